/*
 * Colors date cells in a table red by comparing a planned date with its paired finish date or,
 * when the finish is empty, with today. getTableCellRendererComponent first takes the component
 * built by TableColorRender, then acts only on four plan columns at fixed offsets from index 15:
 * 15 paired with 16, 18 with 19, 21 with 22, and 25 with 26. Each cell value is read through
 * toString, and a lone "-" counts as no date. The day count comes from CommonUtil.getDaysBetween,
 * and a positive count turns the plan cell's background red.
 */
package cn.com.fentevio.ysr.dialog;

import cn.com.fentevio.ysr.util.CommonUtil;
import cn.com.fentevio.ysr.util.TableColorRender;

import java.awt.Color;
import java.awt.Component;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JTable;

/**
 * 作用：根据计划日期和完成日期（无完成日期时和今天）的比较，把超出的日期标红
 */
public class MachiningDynamicsColorRender extends TableColorRender{
	
	    @Override
		public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {
            // 先调用父类的getTableCellRendererComponent方法, 这里不做赘述
            Component component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
             
            // 起始处理列的索引, 其余处理列按此偏移
            int flag = 15;
           
            // Only the plan cell itself is recolored; the finish cell in the next column is read
            // here but rendered by the superclass alone. For example, rendering column 15 reads
            // columns 15 and 16 of the same row.
            if(column==flag) {
            	
            	// toString is called on the raw value, so cells in these columns must not be null.
            	// "-" is the placeholder that the checks below treat as empty.
            	String ysr8_TechPlanDateVal = table.getValueAt(row, flag).toString();
        		String ysr8_TechFinishDateVal = table.getValueAt(row, flag+1).toString();
        		// There are three cases. With both dates present, the plan is compared with the
        		// finish. With only the plan present, it is compared with today. With the plan
        		// missing, nothing is colored, whatever the finish holds.
        		if(!ysr8_TechFinishDateVal.equals("-") && !ysr8_TechPlanDateVal.equals("-")){			
        			int nday = CommonUtil.getDaysBetween(ysr8_TechPlanDateVal, ysr8_TechFinishDateVal);
        			System.out.println("ysr8_TechFinishDateVal-ysr8_TechPlanDateVal===="+ysr8_TechFinishDateVal+"===="+ysr8_TechPlanDateVal+"===="+nday);
        			// A zero or negative count leaves the background as the superclass set it.
        			if(nday>0) {
        				component.setBackground(Color.RED);
        			}
        		}else if(!ysr8_TechPlanDateVal.equals("-")){
        			// Today is turned into a yyyy-MM-dd string, which is passed to getDaysBetween
        			// here in place of a finish date.
        			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");	
        			String currDate = sdf.format(new Date());
            		int nday = CommonUtil.getDaysBetween(ysr8_TechPlanDateVal, currDate);
        			System.out.println("currDate-ysr8_TechPlanDateVal===="+currDate+"===="+ysr8_TechPlanDateVal+"===="+nday);
        			if(nday>0) {
        				component.setBackground(Color.RED);
        			}
        		}
            	
            }else if(column==(flag+3)) {
            	
            	String ysr8_PurchPlanDateVal = table.getValueAt(row, flag+3).toString();
        		String ysr8_PurchFinishDateVal = table.getValueAt(row, flag+4).toString();
        		if(!ysr8_PurchPlanDateVal.equals("-") && !ysr8_PurchFinishDateVal.equals("-")){			
        			int nday = CommonUtil.getDaysBetween(ysr8_PurchPlanDateVal, ysr8_PurchFinishDateVal);
        			System.out.println("ysr8_PurchFinishDateVal-ysr8_PurchPlanDateVal===="+ysr8_PurchFinishDateVal+"===="+ysr8_PurchPlanDateVal+"===="+nday);
        			if(nday>0) {
        				component.setBackground(Color.RED);
        			}
        		}else if(!ysr8_PurchPlanDateVal.equals("-")){
        			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");	
        			String currDate = sdf.format(new Date());
            		int nday = CommonUtil.getDaysBetween(ysr8_PurchPlanDateVal, currDate);
        			System.out.println("currDate-ysr8_PurchPlanDateVal===="+currDate+"===="+ysr8_PurchPlanDateVal+"===="+nday);
        			if(nday>0) {
        				component.setBackground(Color.RED);
        			}
        		}
            	
            }else if(column==(flag+6)) {
            	
            	String ysr8_MachinPlanDateVal = table.getValueAt(row, flag+6).toString();
        		String ysr8_PurchFinishDate2Val = table.getValueAt(row, flag+7).toString();
        		if(!ysr8_MachinPlanDateVal.equals("-") && !ysr8_PurchFinishDate2Val.equals("-")){			
        			int nday = CommonUtil.getDaysBetween(ysr8_MachinPlanDateVal, ysr8_PurchFinishDate2Val);
        			System.out.println("ysr8_PurchFinishDateVal-ysr8_MachinPlanDateVal===="+ysr8_PurchFinishDate2Val+"===="+ysr8_MachinPlanDateVal+"===="+nday);
        			if(nday>0) {
        				component.setBackground(Color.RED);
        			}
        		}else if(!ysr8_MachinPlanDateVal.equals("-")){
        			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");	
        			String currDate = sdf.format(new Date());
            		int nday = CommonUtil.getDaysBetween(ysr8_MachinPlanDateVal, currDate);
        			System.out.println("currDate-ysr8_PurchPlanDateVal===="+currDate+"===="+ysr8_MachinPlanDateVal+"===="+nday);
        			if(nday>0) {
        				component.setBackground(Color.RED);
        			}
        		}
            	
            }else if(column==(flag+10)) {
            	
            	String ysr8_EnginePlanDateVal = table.getValueAt(row, flag+10).toString();
        		String ysr8_FinishDateVal = table.getValueAt(row, flag+11).toString();
        		if(!ysr8_EnginePlanDateVal.equals("-") && !ysr8_FinishDateVal.equals("-")){			
        			int nday = CommonUtil.getDaysBetween(ysr8_EnginePlanDateVal, ysr8_FinishDateVal);
        			System.out.println("ysr8_PurchFinishDateVal-ysr8_EnginePlanDateVal===="+ysr8_FinishDateVal+"===="+ysr8_EnginePlanDateVal+"===="+nday);
        			if(nday>0) {
        				component.setBackground(Color.RED);
        			}
        		}else if(!ysr8_EnginePlanDateVal.equals("-")){
        			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");	
        			String currDate = sdf.format(new Date());
            		int nday = CommonUtil.getDaysBetween(ysr8_EnginePlanDateVal, currDate);
        			System.out.println("currDate-ysr8_PurchPlanDateVal===="+currDate+"===="+ysr8_EnginePlanDateVal+"===="+nday);
        			if(nday>0) {
        				component.setBackground(Color.RED);
        			}
        		}
            	
            }
                    
            // Any column outside the four plan columns returns the superclass component unchanged.
            return component;
        }

	
}
