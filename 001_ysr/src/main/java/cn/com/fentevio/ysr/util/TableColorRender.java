/*
 * Colors String cells of a Swing table by rule: a cell's column maps to a key column, and the text
 * in that key column on the same row picks a foreground or background color. allFColorColumn with
 * allForegroundInfos drives text color, and allBColorColumn with allBackgroundInfos drives
 * background; callers fill these public maps before the table paints. Rendering delegates to one
 * shared DefaultTableCellRenderer and then overrides the colors it set.
 */
package cn.com.fentevio.ysr.util;

import java.awt.Color;
import java.awt.Component;
import java.util.HashMap;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class TableColorRender implements TableCellRenderer {
	/**
	 * One static instance backs every TableColorRender, so colors set for one cell stay on the
	 * component until the next call resets them.
	 */
	public static final DefaultTableCellRenderer DEFAULT_RENDERER = new DefaultTableCellRenderer();
	//前景色
	public HashMap<Integer, HashMap<String, Color>> allForegroundInfos = new HashMap<Integer, HashMap<String, Color>>();
	/**
	 * Maps a displayed column to the column whose value selects the color; allForegroundInfos is
	 * keyed by that key column, e.g. {2->0} with {0->{NG->red}} paints column 2 red in rows whose
	 * column 0 reads NG.
	 */
	public HashMap<Integer, Integer> allFColorColumn = new HashMap<Integer, Integer>();
	
	//背景色
	public HashMap<Integer, HashMap<String, Color>> allBackgroundInfos = new HashMap<Integer, HashMap<String, Color>>();
	public HashMap<Integer, Integer> allBColorColumn = new HashMap<Integer, Integer>();
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		
		// Clears the colors left over from the previous cell before the default renderer prepares
		// the component.
		DEFAULT_RENDERER.setForeground(null);
		DEFAULT_RENDERER.setBackground(null);
		Component renderer = DEFAULT_RENDERER
		.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		
		// Cells that are null or not a String get the table's default colors.
		if (value != null) {
			if (value instanceof String) {
				Color foreground = table.getForeground();
				Color background = table.getBackground();
				
				// Selection only swaps the background to dark blue; a matching background rule
				// below still overrides it.
				if (isSelected) {
					background = new Color(10, 36, 106);//选中行的蓝色
				}
				
				//设置前景色
				Boolean bSetFG = false;
				Integer infoCol = allFColorColumn.get(column);
				if (infoCol != null) {
					HashMap<String, Color> fgc = allForegroundInfos.get(infoCol);
					if (fgc != null) {
						// A null key column cell is looked up as a null key.
						Object keyCell = table.getValueAt(row, infoCol);
						String infoValue = keyCell == null ? null : keyCell.toString();
						Color color = fgc.get(infoValue);
						if (color != null) {
							foreground = color;
							bSetFG = true;
						}
					}
				}
				
				//设置背景色
				Boolean bSetBG = false;
				infoCol = allBColorColumn.get(column);
				if (infoCol != null) {
					HashMap<String, Color> bgc = allBackgroundInfos.get(infoCol);
					if (bgc != null) {
						Object keyCell = table.getValueAt(row, infoCol);
						String infoValue = keyCell == null ? null : keyCell.toString();
						Color color = bgc.get(infoValue);
						if (color != null) {
							background = color;
							bSetBG = true;
						}
					}
				}
				
				// Selected rows with no rule color get white text on the blue; when either rule
				// matched, the other color keeps its table or selection value.
				if (!bSetFG && !bSetBG) { // 非特殊颜色行
					if(isSelected)
						foreground = Color.WHITE;
				}

				renderer.setForeground(foreground);
				renderer.setBackground(background);
			}
		}

		return renderer;
	}
}
