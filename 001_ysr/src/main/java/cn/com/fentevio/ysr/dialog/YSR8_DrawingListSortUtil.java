/*
 * Sorting helpers for lists of drawing rows, where each row is a map from column name to text.
 * Each public method removes duplicate rows (equal maps, first occurrence kept) with a
 * LinkedHashSet and sorts the rest with one nested comparator. It then writes the result back into
 * the same Vector it returns, so the caller's vector changes in place. All comparators read the
 * 图样代号 drawing-code entry, and OSComparator also reads 安装; a row missing a needed entry makes the
 * sort throw NullPointerException.
 */
package cn.com.fentevio.ysr.dialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class YSR8_DrawingListSortUtil {
	/**
	 * Order of the two-letter drawing-code prefixes used by DCComparator. A prefix not listed gets
	 * index 0, the same as SW.
	 */
	private static String[] dc = { "SW", "SC", "SD", "ST" };
	public static Vector<Map<String, String>> sortDC(Vector<Map<String, String>> dataVector){
		Set<Map<String,String>> linkSet=new LinkedHashSet<Map<String,String>>(dataVector);  
		System.out.println("linkSet.size()-----"+linkSet.size());
		List<Map<String,String>> listSort=new ArrayList<Map<String,String>>(linkSet);  
		System.out.println("listSort.size()1-----"+listSort.size());
		Collections.sort(listSort,new DCComparator());
		System.out.println("listSort.size()2-----"+listSort.size());
		dataVector.clear();
		dataVector.addAll(listSort);
		System.out.println("dataVector.size()-----"+dataVector.size());
		return dataVector;
	}
	/**
	 * Sorts by plain String order of the drawing code, so SC10 comes before SC2 because '1' < '2'.
	 */
	public static Vector<Map<String, String>> sortSD(Vector<Map<String, String>> dataVector){
		Set<Map<String,String>> linkSet=new LinkedHashSet<Map<String,String>>(dataVector);  
		List<Map<String,String>> listSort=new ArrayList<Map<String,String>>(linkSet);  
		Collections.sort(listSort,new SDComparator());
		dataVector.clear();
		dataVector.addAll(listSort);
		return dataVector;
	}
	public static Vector<Map<String, String>> sortWP(Vector<Map<String, String>> dataVector){
		Set<Map<String,String>> linkSet=new LinkedHashSet<Map<String,String>>(dataVector);  
		List<Map<String,String>> listSort=new ArrayList<Map<String,String>>(linkSet);  
		Collections.sort(listSort,new WPComparator());
		dataVector.clear();
		dataVector.addAll(listSort);
		return dataVector;
	}
	/**
	 * Groups rows by the installation value in String order, then by drawing code within each
	 * group.
	 */
	public static Vector<Map<String, String>> sortOS(Vector<Map<String, String>> dataVector){
		Set<Map<String,String>> linkSet=new LinkedHashSet<Map<String,String>>(dataVector);  
		List<Map<String,String>> listSort=new ArrayList<Map<String,String>>(linkSet);  
		Collections.sort(listSort,new OSComparator());
		dataVector.clear();
		dataVector.addAll(listSort);
		return dataVector;
	}
	/**
	 * 安装排序，再按图样代号排序
	 */
	private static class OSComparator implements Comparator<Map<String, String>> {
		@Override
		public int compare(Map<String, String> o1, Map<String, String> o2) {
			String id1=o1.get("图样代号");
			String id2=o2.get("图样代号");
			String ins1=o1.get("安装");
			String ins2=o2.get("安装");
			if(ins1.equals(ins2))return id1.compareTo(id2);
			else return ins1.compareTo(ins2);
		}
	}
	/**
	 * 按图样代号前两位种类（dc顺序），再按其余部分排序
	 */
	private static class DCComparator implements Comparator<Map<String, String>> {
		@Override
		public int compare(Map<String, String> o1,Map<String, String> o2) {
			String id1 = o1.get("图样代号");
			String id2 = o2.get("图样代号");
			// Splits each code into a two-letter prefix and the rest; a code shorter than two
			// characters makes substring throw. Example: ST05 against SC99 gives indexes 3 and 1,
			// so SC99 sorts first. SC20 against SC03 compares "20" with "03", so SC03 comes first.
			String dc1 = id1.substring(0, 2);
			String dc2 = id2.substring(0, 2);
			String idn1 = id1.substring(2, id1.length());
			String idn2 = id2.substring(2, id2.length());
			Integer dci1 = 0;
			Integer dci2 = 0;
			for (int i = 0; i < dc.length; i++) {
				if (dc1.equals(dc[i]))
					dci1 = i;
				if (dc2.equals(dc[i]))
					dci2 = i;
			}
			// == compares Integer objects here. It works because the indexes 0-3 come from the
			// Integer cache.
			if(dci1==dci2)return idn1.compareTo(idn2);
			return dci1.compareTo(dci2);
		}
	}
	/**
	 * 图样代号排序
	 */
	private static class SDComparator implements Comparator<Map<String, String>> {
		@Override
		public int compare(Map<String, String> o1, Map<String, String> o2) {
			String id1=o1.get("图样代号");
			String id2=o2.get("图样代号");
			return id1.compareTo(id2);
		}
	}
	/**
	 * 图样代号排序
	 */
	private static class WPComparator implements Comparator<Map<String, String>> {
		@Override
		public int compare(Map<String, String> o1, Map<String, String> o2) {
			String id1=o1.get("图样代号");
			String id2=o2.get("图样代号");
			return id1.compareTo(id2);
		}
	}
	
}
