/*
 * Renders and edits the master form of a YSR8_ECN2Revision: the constructor finds the revision
 * that references the form, builds the Swing UI from rendering XML through FormUtil, wires
 * listeners, loads values, fills empty project fields and recomputes the second table. All
 * component access goes through fu.allComponentMap and fu.allComponentInfos, keyed by the
 * rendering keys, so initializeUI must run before any lookup. Table one (a.141.11.11) holds the
 * rectification rows and table two (a.151.11.11) holds schedule rows for the same item codes.
 * Saving checks that both tables hold the same codes, computes expenses, saves through FormUtil
 * and then links problem reports, change records and drawings to the revision.
 */
package cn.com.fentevio.ysr.form;

import cn.com.fentevio.ysr.dialog.ProgressReporterDialog;
import cn.com.fentevio.ysr.dialog.YSR8_ECN2RevisionMasterEditDialog;
import cn.com.fentevio.ysr.util.CommonUtil;
import cn.com.fentevio.ysr.util.FormCheckUtil;
import cn.com.fentevio.ysr.util.FormUtil;
import cn.com.fentevio.ysr.util.TCUtil;
import cn.com.fentevio.ysr.util.UIUtil.JTableInfo;

import com.teamcenter.rac.aif.AbstractAIFDialog;
import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.aifrcp.AIFUtility;
import com.teamcenter.rac.commands.open.OpenFormDialog;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentBOMLine;
import com.teamcenter.rac.kernel.TCComponentFolder;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCComponentPseudoFolder;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCFormProperty;
import com.teamcenter.rac.stylesheet.AbstractRendering;
import com.teamcenter.rac.util.DateButton;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.iTextField;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import jxl.Workbook;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.VerticalAlignment;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

/**
 * Generic form work such as reading, saving and enabling fields is delegated to FormUtil; this
 * class adds the ECN2 rules, the two tables and the server-side linking.
 */
public class YSR8_ECN2RevisionMasterForm extends AbstractRendering {
	
	private static final long	serialVersionUID	= 1L;

	/**
	 * Static, so every instance of this rendering shares it. The constructor refreshes the form
	 * from the server only when a whole minute has passed since the last refresh by any instance.
	 */
	private static Date refreshDate = null;
	
	/**
	 * Bound to this rendering. It holds the component maps, the loaded tcForm and the session that
	 * every method reads through.
	 */
	FormUtil fu = new FormUtil(this);
	/**
	 * Stays null until loadRendering runs; setRenderingReadWrite and setModifiableComponents treat
	 * null as "no check required".
	 */
	FormCheckUtil fcu = null;
	/**
	 * The form passed to the constructor; refrashTable2 reads ysr8_TechFinishDate from it when
	 * deciding delays.
	 */
	TCComponentForm form = null;
	/**
	 * Set only when an ECN2 revision references this form. Problem report lookups in getDefVal,
	 * linkPR and the association dialog all start from this item.
	 */
	TCComponentItem ecn2Item = null;
	/**
	 * Column index in table two for each header label: item code 2, solved-problem ID 4, overdue
	 * flag 10. It is filled only inside the constructor's ECN2 branch.
	 */
	private Map<String, Integer> table2Map;
	
	/**
	 * The steps run in a fixed order: rendering XML is read and the UI initialized before any
	 * component is looked up, listeners are attached, values are loaded, project fields are
	 * defaulted, and finally table two is recomputed for every row.
	 */
	public YSR8_ECN2RevisionMasterForm(TCComponentForm tcForm) throws Exception {
		super(tcForm);
		this.form = tcForm;

		// 查找引用本表单的ECN2版本
		AIFComponentContext[] ecnRefs = form.whereReferencedByTypeRelation(
				new String[] {
					"YSR8_ECN2Revision"
				}, new String[] {
					"IMAN_master_form"
				});
		// Only the first referencing revision is used; when there is none, the whole UI setup
		// below is skipped and the fields stay unset.
		if (ecnRefs != null && ecnRefs.length > 0) {
			TCComponentItemRevision ecn2Revision = (TCComponentItemRevision) ecnRefs[0]
					.getComponent();
			ecn2Item = ecn2Revision.getItem();
	
			// These indices match the eleven-column rows that the sync button and extractBom build
			// for table two.
			table2Map = new HashMap<>();
			table2Map.put("代号", 2);
			table2Map.put("解决问题ID", 4);
			table2Map.put("是否拖期", 10);
			
			//定义刷新日期
			Date currDate = new Date();
			// The first form opened in the JVM always refreshes. A second form opened 40 s later
			// gives a difference of 40000 ms, which is 0 whole minutes, so it skips the refresh;
			// one opened 75 s later gives 1 minute and refreshes, resetting the timestamp.
			if(refreshDate == null){
				tcForm.refresh();	
				refreshDate = currDate;
			}else{
				long diff = currDate.getTime() - refreshDate.getTime();// 差值为毫秒
				// Integer division drops the remainder, so 119999 ms still counts as 1 minute and
				// 59999 ms as 0.
				long minutes = diff/1000/60;
				
				if(minutes >= 1){
					tcForm.refresh();	
					refreshDate = currDate;
				}
			}
			
			fu.readRenderingXML("YSR8_ECN2RevisionMasterForm");
			fu.initializeUI(tcForm);

			// Table one; every later reference to this key means the rectification detail table.
			final JTable table = (JTable) fu.allComponentMap.get("a.141.11.11");
			
			// The auto-created sorter is replaced two lines below by a sorter that uses a custom
			// order for column 2.
			table.setAutoCreateRowSorter(true);
			@SuppressWarnings("unchecked")
			TableRowSorter<TableModel> sorter = new TableRowSorter(table.getModel());
			// Values whose first two characters are "SW" sort before all others; within each group
			// plain string order applies. For "SW01" against "AB9", c1 is "SW" and c2 is "AB", so
			// -1 is returned. For "SWX" against "SWA" both are SW, so compareTo decides and "SWA"
			// comes first.
			Comparator<Object> comparator = new Comparator<Object>() {
				@Override
				public int compare(Object o1, Object o2) {
					String s1 = "";
					String s2 = "";
					String c1 = "";
					String c2 = "";
					
					if (o1 != null) {
						s1 = o1.toString();
					}
					if (o2 != null) {
						s2 = o2.toString();
					}
					
					// Values shorter than two characters keep an empty prefix, so they never count
					// as SW and substring cannot go out of range. A null cell is compared as the
					// empty string.
					if (s1.length() > 1) {
						c1 = s1.substring(0, 2);
					}
					if (s2.length() > 1) {
						c2 = s2.substring(0, 2);
					}
					
					// Exactly one side being SW decides the order; two SW values or two non-SW
					// values fall through to the plain string comparison.
					if (c1.equals("SW") && !c2.equals("SW")) {
						return -1;
					} else if (!c1.equals("SW") && c2.equals("SW")) {
						return 1;
					}
					return s1.compareTo(s2);
				}
			};
			// Column 2 of table one holds the item code.
			sorter.setComparator(2, comparator);
			table.setRowSorter(sorter);

			// Must follow initializeUI because every listener is attached to a component fetched
			// from allComponentMap.
			addActionListener();
			
			// loadRendering creates fcu and fills the fields. getDefVal then reads the stored
			// project code and name to decide whether to default them.
			loadRendering();
			getDefVal();

			//触发计算表二内容
			int count = ((JTable) fu.allComponentMap.get("a.151.11.11")).getRowCount();
			// Passes every row index 0..count-1 with update=false, so delays are recomputed from
			// the stored plan dates without fetching problem reports again.
			if (count > 0) {
				int[] rows = new int[count];
				for (int i = 0; i < count; i++) {
					rows[i] = i;
				}
				refrashTable2(rows, false);
			}
		}
	}
	
	/**
	 * The dialog is sized to the screen before the base class shows it.
	 */
	@Override
	public void displayDialog(OpenFormDialog openFormDialog, boolean tabLable) 
	{
		fu.fitToScreen(openFormDialog);
		super.displayDialog(openFormDialog, tabLable);
	}
	
	/**
	 * Same sizing for the generic dialog overload.
	 */
	@Override 
	public void displayDialog(AbstractAIFDialog dialog, boolean tabLable) 
	{
		fu.fitToScreen(dialog);
		super.displayDialog(dialog, tabLable);
	}

	/**
 * 加载表单
 * @throws TCException
 */
	public void loadRendering() throws TCException {
		// Looks up the referencing ECN2 revision again so that the Item_ID field shows its item id
		// before FormUtil loads the stored properties.
		AIFComponentContext[] ecnRefs =  fu.tcForm.whereReferencedByTypeRelation(new String[] { "YSR8_ECN2Revision" }, new String[] { "IMAN_master_form" });
		if(ecnRefs != null && ecnRefs.length > 0)
		{
			TCComponentItemRevision ecn2Revision = (TCComponentItemRevision)ecnRefs[0].getComponent();
			TCComponentItem ecn2Item = ecn2Revision.getItem();
			iTextField textfieldForm;
			textfieldForm = (iTextField)fu.allComponentMap.get("Item_ID");
			textfieldForm.setText(ecn2Item.getProperty("item_id"));
		}
	    
		// FormCheckUtil is built only after FormUtil has loaded the values, and checkHandler runs
		// at once. setRenderingReadWrite later asks it whether edits must be restricted.
		fu.loadRendering();
		
		//初始化检查控制类
		fcu = new FormCheckUtil(fu.tcForm, fu.allComponentMap);
        fcu.checkHandler();
	}
	
	/**
	 * 设置表单为显示状态，且为不能修改
	 */
	public void setRenderingReadOnly()
	{
		// Everything is disabled first; the blocks below re-enable only what must stay usable on a
		// read-only form.
		setModifiableComponents((Component)this, false);
		
		// The controller can be absent, so the read-only switch on it is guarded.
		if(this.getController() != null){
			this.getController().setFormReadOnly();
		}

		//同步到子项目、图纸整改单按钮可用
		{
		// The sync-to-sub-project button is enabled together with its parent and grandparent
		// containers, so a disabled container cannot keep it unclickable.
		JButton btn = (JButton)fu.allComponentMap.get("b.141.12.41");
	 	if (btn != null)
	 	{
	 		btn.setEnabled(true);
	 	  	if (btn.getParent() != null)
		    {
	 	  		btn.getParent().setEnabled(true);
		    }
	      	if (btn.getParent().getParent() != null)
	      	{
	      		btn.getParent().getParent().setEnabled(true);
	      	}
		}
	 	
	 	// Same treatment for the Excel export button, which only reads the form.
	 	btn = (JButton)fu.allComponentMap.get("b.141.12.51");
	 	if (btn != null)
	 	{
	 		btn.setEnabled(true);
	 	  	if (btn.getParent() != null)
		    {
	 	  		btn.getParent().setEnabled(true);
		    }
	      	if (btn.getParent().getParent() != null)
	      	{
	      		btn.getParent().getParent().setEnabled(true);
	      	}
		}
		
		//表格可重新排序
		JTable table = (JTable) fu.allComponentMap.get("a.141.11.11");
		// Re-enabling table one keeps selection and sorting working, so the row click that shows
		// the change reason and the export still behave on a read-only form.
		table.setEnabled(true);
		
		//表二可重新排序
		table = (JTable) fu.allComponentMap.get("a.151.11.11");
		// Table two is re-enabled for the same reason.
		table.setEnabled(true);
		}
	}
	   
	/**
	 * 设置表单为编辑状态
	 */
	public void setRenderingReadWrite()
	{
		// When FormCheckUtil says a check applies, it alone decides which fields become editable
		// and isCheckOut is flagged; the full enable and the field-by-field rules in the else
		// branch are skipped.
		if(fcu != null && fcu.isNeedCheck()) {
			fcu.setEnable();
			fu.isCheckOut = true;
		} else {
			// Full enable, then the fields below are switched back off because they are filled by
			// code or fixed.
			setModifiableComponents(this, true);
		
			//设置文本框属性ysr8_PurchFinishDate不可更改
			fu.allComponentMap.get("ysr8_TechFinishDate").setEnabled(false);
			// Purchase finish date is set by PartModify and technical finish date is not entered
			// here.
			fu.allComponentMap.get("ysr8_PurchFinishDate").setEnabled(false);
			
			//设置文本框及按钮属性ysr8_ChangeReason不可更改
			fu.allComponentMap.get("ysr8_ChangeReason").setEnabled(false);
			// Both change-reason components are locked; their dependent fields are still adjusted
			// by the call below.
			fu.allComponentMap.get("ysr8_ChangeReason1").setEnabled(false);
			
			//设置计算按钮属性ysr8_TotalExpense不可更改
			fu.allComponentMap.get("b.061.16").setEnabled(false);
			
			// Applies the enable state of the fields that depend on the current change reason.
			ChangeComboBoxState_ysr8_ChangeReason();
		}
	}
	
	/**
	 * Enabling is suppressed while a check applies so that fcu's decisions are not overwritten;
	 * disabling always passes through to FormUtil.
	 */
	private void setModifiableComponents(Component currcomponent, boolean b) {
		if (fcu != null && b && fcu.isNeedCheck()) {
			return;
		}
		fu.setModifiableComponents(currcomponent, b);
	}
	
    /**
	 * 保存表单
	 */
	public void saveRendering()
	{
		// Validation comes first so that nothing is renumbered or saved when the two tables
		// disagree or a delay reason is missing.
		if(!checkCanSave()) {
			return;
		}
		
		// countYsr8_TotalExpense recomputes the subtotal again, so the subtotal call before it
		// only repeats the same result.
		countYsr8_SubTotalExpense();
		countYsr8_TotalExpense();

		// Column 0 is rewritten as 1..n in the displayed, possibly sorted, order because
		// setValueAt takes view indices. After sorting by code, view row 0 gets 1 whatever its
		// model position.
		Integer idx = 0;
		JTable table = (JTable) fu.allComponentMap.get("a.141.11.11");
		for (int i = 0; i < table.getRowCount(); i++) {
			table.setValueAt(++idx, i, 0);
		}
		
		// On either failure the error is shown and the method returns before linkPR, so no
		// relations are added for data that did not save.
		try {     
			fu.saveRendering();
		} catch (TCException ex) { 
			ex.printStackTrace(); 
            MessageBox.post(ex); 
            return;
        } catch (ParseException ex) {
			ex.printStackTrace(); 
            MessageBox.post(ex); 
            return;
		} 
		
		// Runs only after a successful save and updates server relations from the saved table
		// contents.
		linkPR();
	}
	
	/**
	 * Modification tracking is left entirely to FormUtil.
	 */
	public boolean isRenderingModified()
	{
		return fu.isRenderingModified();
	}
	
	/**
	 * 执行按钮的ActionListener方法
	 */
	private void addActionListener()
	{
		{
			// The combo box drives the enable state of the fields that depend on the change
			// reason.
			JComboBox<String> cbx = (JComboBox<String>) fu.allComponentMap.get("ysr8_ChangeReason");
			cbx.addItemListener(new ItemListener()
		      {   
		        public void itemStateChanged(ItemEvent itemevent)   
		        {
		          // Only SELECTED events count, so the DESELECTED event for the previous item does
		          // not run the update a second time.
		          if(itemevent.getStateChange() == ItemEvent.SELECTED)
				  {
		        	  ChangeComboBoxState_ysr8_ChangeReason();
				  }
		        }
		      });
		}
		
		{
		// Manual trigger for the total-expense calculation; the handler disables the button while
		// it queries the server.
		JButton btn = (JButton)fu.allComponentMap.get("b.061.16");
	 	btn.addActionListener( new ActionListener()
	    {
			@Override
			public void actionPerformed(ActionEvent e) 
			{
				countYsr8_TotalExpense();
			}
	    });
	 	
	 	// Extracts rows from the BOM difference into table one; it refuses when the table already
	 	// has rows.
	 	JButton btn3 = (JButton)fu.allComponentMap.get("b.141.12.11");
	 	btn3.addActionListener( new ActionListener()
	    {
			@Override
			public void actionPerformed(ActionEvent e) 
			{
				extractBom();
			}
	    });
	 	
	 	// Adds an empty row to table one.
	 	JButton btn4 = (JButton)fu.allComponentMap.get("b.141.12.21");
	 	btn4.addActionListener( new ActionListener()
	 	{
			@Override
			public void actionPerformed(ActionEvent e) 
			{
				// The row length comes from the column definitions in the rendering XML, so it
				// always matches the table model.
				final JTableInfo ci = (JTableInfo) fu.allComponentInfos.get("a.141.11.11");
				Object[] objData = new Object[ci.childComponentInfos.size()];
				for (int i = 0; i < objData.length; ++i) {
					// Column 18 gets "1", the same task state that extractBom gives every
					// extracted row.
					if (i == 18) {
						objData[i] = "1";
					} else {
						objData[i] = "";
					}
				}
				ci.dataTableModel.addRow(objData);
			}
	    });
	 	
	 	// Removes the selected rows from table one.
	 	btn4 = (JButton)fu.allComponentMap.get("b.141.12.31");
	 	btn4.addActionListener( new ActionListener()
	 	{
			@Override
			public void actionPerformed(ActionEvent e) 
			{
				final JTableInfo ci = (JTableInfo) fu.allComponentInfos.get("a.141.11.11");
				final JTable table = (JTable) fu.allComponentMap.get("a.141.11.11");
				// getSelectedRows returns view indices in ascending order.
				int[] rows = table.getSelectedRows();
				if (rows == null || rows.length == 0) {
					MessageBox.post("请选择要移除的行！", "提示", 2);
					return;
				}
				// Removing from the highest view index down leaves the lower selected view indices
				// unchanged. Each is converted to a model index so that sorting does not remove
				// the wrong row.
				for (int i=rows.length-1; i>=0; --i) {
					ci.dataTableModel.removeRow(table.convertRowIndexToModel(rows[i]));
				}
			}
		});
	 	
	 	// Adds this ECN2 item as a change record on the after-change sub-project revision.
	 	btn4 = (JButton)fu.allComponentMap.get("b.141.12.41");
	 	btn4.addActionListener( new ActionListener()
    	{
			@Override
			public void actionPerformed(ActionEvent e) 
			{
				updatePartItemECN();
			}
	    });
	 	
	 	// Exports table one and the header fields to an Excel file.
	 	btn4 = (JButton)fu.allComponentMap.get("b.141.12.51");
	 	btn4.addActionListener( new ActionListener()
	    {
			@Override
			public void actionPerformed(ActionEvent e) 
			{
				OutputExcel();
			}
	    });
	 	
	 	// Opens the row edit dialog for the first selected row of table one.
	 	btn4 = (JButton)fu.allComponentMap.get("b.141.12.61");
	 	btn4.addActionListener( new ActionListener()
	    {
			@Override
			public void actionPerformed(ActionEvent e) 
			{
				PartModify();
			}
	    });
	 	
	 	// Rebuilds table two from table one after the user confirms; all existing table two rows,
	 	// with their plan dates and problem links, are discarded.
	 	btn4 = (JButton)fu.allComponentMap.get("b.151.12.11");
	 	btn4.addActionListener( new ActionListener()
	 	{
			@Override
			public void actionPerformed(ActionEvent e) 
			{
				// showOptionDialog returns the index of the chosen button, so the first button
				// returns 0, which equals OK_OPTION; closing the dialog returns -1 and does
				// nothing.
				int option = JOptionPane.showOptionDialog(null, "确认同步表格，表格数据会清空", "提示", JOptionPane.YES_NO_OPTION,
						JOptionPane.INFORMATION_MESSAGE, null, new String[] {
								"确定", "取消"
						}, "结束操作");
				if (option == JOptionPane.OK_OPTION) {
					final JTableInfo t2 = (JTableInfo) fu.allComponentInfos.get("a.151.11.11");
					// Clears table two from the last row down so that each index is still valid
					// when it is removed.
					if (t2.dataTableModel.getRowCount() > 0) {
						for (int i= t2.dataTableModel.getRowCount(); i>0; --i) {
							t2.dataTableModel.removeRow(i-1);
						}
					}
					
					// Table one's model row count is used, but values are read through the view,
					// so table two is built in table one's displayed order.
					final JTableInfo ci = (JTableInfo) fu.allComponentInfos.get("a.141.11.11");
					if (ci.dataTableModel.getRowCount() > 0) {
						final JTable table = (JTable) fu.allComponentMap.get("a.141.11.11");
						// Each table one row becomes one table two row; codes that appear more
						// than once produce one row per occurrence.
						for (int i=0; i < ci.dataTableModel.getRowCount(); ++i) {
							
							//复制表一的行号、版本、代号、名称（第0、1、2、4列）
							Vector<String> temp2 = new Vector<>();
							
							{
								// Table one columns 0, 1, 2 and 4 (row number, version, code,
								// name) fill table two columns 0 to 3, and the seven blanks fill
								// columns 4 to 10.
								temp2.add(getTableValue(table, i, 0));
								temp2.add(getTableValue(table, i, 1));
								temp2.add(getTableValue(table, i, 2));
								temp2.add(getTableValue(table, i, 4));
								temp2.add("");
								temp2.add("");
								temp2.add("");
								temp2.add("");
								temp2.add("");
								temp2.add("");
								temp2.add("");
							}
							t2.dataTableModel.addRow(temp2);
						}
					}
					
				}
				}
	 	});
	 	
	 	// Removes rows from table two, but never the last remaining row for an item code.
	 	btn4 = (JButton)fu.allComponentMap.get("b.151.12.21");
	 	btn4.addActionListener( new ActionListener()
	 	{
			@Override
			public void actionPerformed(ActionEvent e) 
			{
				// Table two rows are checked per code because checkCanSave requires every table
				// one code to keep at least one row here.
				final JTable table = (JTable) fu.allComponentMap.get("a.151.11.11");
				int[] rows = table.getSelectedRows();
				if (rows == null || rows.length == 0) {
					MessageBox.post("请选择要移除的行！", "提示", 2);
					return;
				}

				final JTableInfo ci = (JTableInfo) fu.allComponentInfos.get("a.151.11.11");
				// Rows are handled from the last selected down, and each check sees the rows still
				// in the table. Selecting both rows of a code that has exactly two removes the
				// later one and then refuses the earlier one, which has become the only row.
				for (int i=rows.length-1; i>=0; --i) {
					boolean only = true;
					// Compares the code of every other row against this row's code.
					for (int j=0; j<table.getRowCount(); ++j) {
						if (j != rows[i]) {
							if (getTableValue(table, j, table2Map.get("代号")).equals(getTableValue(table, rows[i], table2Map.get("代号")))) {
								only = false;
							}
						}
					}
					System.out.println("only:" + only);
					
					// A refused row shows a message and stays; the loop goes on with the remaining
					// selected rows.
					if (only) {
						MessageBox.post("同一零件至少保留一行", "提示", 2);
					} else {
						ci.dataTableModel.removeRow(table.convertRowIndexToModel(rows[i]));
					}
				}
				// Row numbers in column 0 are rewritten as 1..n in view order after removals.
				for (int i=0; i<table.getRowCount(); ++i) {
					table.setValueAt(i + 1, i, 0);
				}
			}
		});
	 	
	 	// Duplicates the first selected row of table two so that one part can be linked to several
	 	// problems.
	 	btn4 = (JButton)fu.allComponentMap.get("b.151.12.31");
	 	btn4.addActionListener( new ActionListener()
	 	{
			@Override
			public void actionPerformed(ActionEvent e) 
			{
				final JTable table = (JTable) fu.allComponentMap.get("a.151.11.11");
				int[] rows = table.getSelectedRows();
				if (rows == null || rows.length == 0) {
					MessageBox.post("请选择要复制的行！", "提示", 2);
					return;
				}
				
				final JTableInfo ci = (JTableInfo) fu.allComponentInfos.get("a.151.11.11");
				// Only version, code and name (columns 1 to 3) are copied; the problem link, dates
				// and delay fields start blank.
				Vector<String> temp2 = new Vector<>();
				temp2.add("");
				temp2.add(getTableValue(table, rows[0], 1)); //版本
				temp2.add(getTableValue(table, rows[0], 2)); //代号
				temp2.add(getTableValue(table, rows[0], 3)); //名称
				{
					temp2.add("");
					temp2.add("");
					temp2.add("");
					temp2.add("");
					temp2.add("");
					temp2.add("");
					temp2.add("");
				}
				// The new row goes directly below the first selected row; any further selected
				// rows are ignored.
				ci.dataTableModel.insertRow(rows[0]+1, temp2);

				// All rows are renumbered 1..n after the insert.
				for (int i=0; i<ci.dataTableModel.getRowCount(); ++i) {
					table.setValueAt(i + 1, i, 0);
				}
			}
		});
	 	
	 	// Sets the machining plan completion date on selected rows that have no linked problem.
	 	btn4 = (JButton)fu.allComponentMap.get("b.151.12.41");
	 	btn4.addActionListener( new ActionListener()
	 	{
			@Override
			public void actionPerformed(ActionEvent e) 
			{
				// Rows linked to a problem take their machining plan date from the problem report,
				// so they are refused here.
				final JTable table = (JTable) fu.allComponentMap.get("a.151.11.11");
				int[] rows = table.getSelectedRows();
				if (rows == null || rows.length == 0) {
					MessageBox.post("请选择要编辑的行！", "提示", 2);
					return;
				}
				
				//选中行中不能有已关联问题的行
				for (int row: rows) {
					// A non-empty solved-problem ID in any selected row cancels the whole edit.
					if (!getTableValue(table, row, table2Map.get("解决问题ID")).isEmpty()) {
						MessageBox.post("选中行中包含指定问题行，无法指定加工计划完成时间", "提示", 2);
						return;
					}
				}
				
				// Modal, so setVisible blocks until one of the buttons disposes the dialog.
				JDialog dialog = new JDialog(AIFUtility.getActiveDesktop().getFrame(), true);
				dialog.setTitle("加工计划完成时间");
				
				JLabel label = new JLabel("加工计划完成时间");
				dialog.add(label);
				label.setBounds(20, 20, 120, 24);
				
				// Date-only picker with pattern yyyy-MM-dd.
				final DateButton dateButton = new DateButton(null, "yyyy-MM-dd", false, false, false);
				dialog.add(dateButton);
				dateButton.setBounds(140, 20, 150, 24);
				
				JButton btn = new JButton("确定");
				btn.addActionListener( new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e)
					{
						// A missing date keeps the dialog open.
						if (dateButton.getDate() == null) {
							MessageBox.post("请指定加工计划完成时间", "提示", 4);
							return;
						}
						
						for (int row: rows) {
							// %tF formats the date as yyyy-MM-dd; " 00:00:00" is appended to match
							// the full-timestamp form that getDate parses and that refrashTable2
							// cuts back to 10 characters.
							table.setValueAt(String.format("%tF", dateButton.getDate())+" 00:00:00", row, 5);
						}
						
						// update=false, so refrashTable2 uses the column 5 value just written
						// instead of fetching a problem report.
						refrashTable2(rows, false);
						
						dialog.dispose();
					}
				});
				dialog.add(btn);
				btn.setBounds(20, 60, 80, 24);
				
				btn = new JButton("取消");
				btn.addActionListener( new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent e) 
					{
						dialog.dispose();
					}
				});
				dialog.add(btn);
				btn.setBounds(210, 60, 80, 24);
				
				// The empty label added last becomes the one component the dialog's default
				// BorderLayout positions, so the earlier components keep the bounds set on them.
				dialog.add(new JLabel(""));
				
				Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
				// Centers a 350 by 150 dialog on the screen; a 1920-wide screen gives x = (1920 -
				// 350) / 2 = 785.
				dialog.setBounds((screenSize.width-350)/2, (screenSize.height-150)/2, 350, 150);
				dialog.setVisible(true);
			}
		});
	 	
	 	// Enters a delay reason for overdue rows of table two.
	 	btn4 = (JButton)fu.allComponentMap.get("b.151.12.51");
	 	btn4.addActionListener( new ActionListener()
	 	{
			@Override
			public void actionPerformed(ActionEvent e) 
			{
				final JTable table = (JTable) fu.allComponentMap.get("a.151.11.11");
				final int[] rows = table.getSelectedRows();
				if (rows == null || rows.length == 0) {
					MessageBox.post("请选择要编辑的行！", "提示", 2);
					return;
				}
				
				//只选中一行时，该行必须是拖期行
				if (rows.length == 1) {
					// With one row selected, the row's overdue flag must be "是" (yes).
					if (!getTableValue(table, rows[0], table2Map.get("是否拖期")).equals("是")) {
						MessageBox.post("选中行未拖期，无需填写拖期原因", "提示", 2);
						return;
					}
				}
				
				//判断选中行多行时，必须同一问题，而且都是拖期行
				if (rows.length > 1) {
					// With several rows selected, all must share the first row's problem ID and
					// all must be overdue; the first failing row stops the edit.
					for (int row: rows) {
						if (!getTableValue(table, rows[0], table2Map.get("解决问题ID")).equals(getTableValue(table, row, table2Map.get("解决问题ID")))) {
							MessageBox.post("选中行包含不同问题零件，无法批量编辑", "提示", 2);
							return;
						}
						if (!getTableValue(table, row, table2Map.get("是否拖期")).equals("是")) {
							MessageBox.post("选中行包含未拖期行，无法批量编辑", "提示", 2);
							return;
						}
					}
				}
				
				// Built the same way as the plan-date dialog: absolute bounds plus a trailing
				// empty label.
				JDialog dialog = new JDialog(AIFUtility.getActiveDesktop().getFrame(), true);
				dialog.setTitle("编辑行");
				
				JLabel label = new JLabel("加工拖期原因");
				dialog.add(label);
				label.setBounds(20, 20, 80, 24);
				
				final JTextArea area = new JTextArea();
				dialog.add(area);
				area.setLineWrap(true);
				area.setBounds(100, 20, 200, 75);
				
				JButton btn = new JButton("确定");
				btn.addActionListener( new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e)
					{
						// An empty reason keeps the dialog open.
						if (area.getText().isEmpty()) {
							MessageBox.post("请填写加工拖期原因", "提示", 4);
							return;
						}
						
						for (int row: rows) {
							// Column 8 of table two holds the delay reason; the same text is
							// written to every selected row.
							table.setValueAt(area.getText(), row, 8);
						}
						
						dialog.dispose();
					}
				});
				dialog.add(btn);
				btn.setBounds(20, 100, 80, 24);
				
				btn = new JButton("取消");
				btn.addActionListener( new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent e) 
					{
						dialog.dispose();
					}
				});
				dialog.add(btn);
				btn.setBounds(220, 100, 80, 24);
				
				dialog.add(new JLabel(""));
				
				Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
				dialog.setBounds((screenSize.width-350)/2, (screenSize.height-200)/2, 350, 200);
				dialog.setVisible(true);
			}
		});
	 	
	 	// Links selected table two rows to one of the problem reports attached to this ECN2 item.
	 	btn4 = (JButton)fu.allComponentMap.get("b.151.12.61");
	 	btn4.addActionListener( new ActionListener()
	 	{
			@Override
			public void actionPerformed(ActionEvent e) 
			{
				final JTable table = (JTable) fu.allComponentMap.get("a.151.11.11");
				final int[] rows = table.getSelectedRows();
				if (rows == null || rows.length == 0) {
					MessageBox.post("请选择要关联问题的行！", "提示", 2);
					return;
				}
				
				// Two selected rows of the same code would be linked to the same problem, which
				// the rule below forbids, so such a selection is refused before the dialog opens.
				if (rows.length > 1) {
					//多行的时候，同一零件的不同行不允许关联相同问题
					Set<String> set = new HashSet<>();
					for (int row: rows) {
						if (set.contains(getTableValue(table, row, table2Map.get("代号")))) {
							MessageBox.post("同一零件的不同行不允许关联相同问题", "提示", 2);
							return;
						}
						set.add(getTableValue(table, row, table2Map.get("代号")));
					}
					
				}
				
				JDialog dialog = new JDialog(AIFUtility.getActiveDesktop().getFrame(), true);
				dialog.setTitle("关联问题");
				
				// Lists the item ids of every problem report revision that references ecn2Item
				// through YSR8_ChangeForm.
				final JComboBox<String> combo = new JComboBox<>();
				// Problem id to technical plan date and problem id to machining plan date, both
				// read when the dialog is built.
				final Map<String, String> techMap = new HashMap<>();
				final Map<String, String> machMap = new HashMap<>();
				// A load error is reported, but the dialog still opens with whatever reports were
				// read before the error.
				try {
					AIFComponentContext[] prRefs = ecn2Item.whereReferencedByTypeRelation(
						new String[] {"YSR8_PRRevision"}, new String[] {"YSR8_ChangeForm"});
					if (prRefs != null && prRefs.length > 0) {
						for (int k=0; k<prRefs.length; ++k) {
							TCComponentItemRevision prRevision = (TCComponentItemRevision) prRefs[k].getComponent();
							String prID = prRevision.getProperty("item_id");
							combo.addItem(prID);
							
							TCComponentForm prForm = TCUtil.getItemRevisionMasterForm(prRevision);
							techMap.put(prID, fu.getDateString((prForm.getDateProperty("ysr8_TechPlanDate"))));
							// The machining date gets " 00:00:00" appended to match the timestamp
							// form stored in column 5.
							machMap.put(prID, fu.getDateString(prForm.getDateProperty("ysr8_MachinPlanDate")) + " 00:00:00"); 
						}
					}
				} catch (TCException e1) {
					// Message type 4 is used for errors here, where type 2 is used for the hint
					// messages.
					MessageBox.post("加载问题报告时出错", "错误", 4);
					e1.printStackTrace();
				}
				dialog.add(combo);
				combo.setBounds(20, 20, 240, 24);
				
				JButton btn = new JButton("确定");
				btn.addActionListener( new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e)
					{
						// An empty combo, meaning no problem reports, gives null here and keeps
						// the dialog open.
						if (combo.getSelectedItem() == null) {
							MessageBox.post("请选择问题报告", "错误", 4);
							return;
						}
						
						String prID = combo.getSelectedItem().toString();
						final JTable table = (JTable) fu.allComponentMap.get("a.151.11.11");
						
						for (int row: rows) {
							//判断表格中已存在同一问题
							boolean reiterated = false; //是否存在重复行
							// Every other row is checked for the same code already linked to the
							// chosen problem.
							for (int j=0; j<table.getRowCount(); ++j) {
								
								String pr = getTableValue(table, j, table2Map.get("解决问题ID"));
								// The row itself is skipped, so relinking a row to its own current
								// problem is allowed.
								if (row != j) {
									//如果是问题代号相同 且解决问题ID相同 警告
									if (getTableValue(table, row, table2Map.get("代号")).equals(getTableValue(table, j, table2Map.get("代号"))) &&
											pr.equals(prID)) {
										MessageBox.post("同一零件的不同行不允许关联相同问题", "提示", 2);
										
										reiterated = true;
									}
									
									
								}
							}
							
							//如果没有重复行则填充解决问题ID及计划
							if (!reiterated) {
								// A clash warns and leaves only that row unchanged; otherwise the
								// problem ID goes to column 4, the technical plan to column 9 and
								// the machining plan to column 5.
								table.setValueAt(prID, row, table2Map.get("解决问题ID"));
								table.setValueAt(techMap.get(prID), row, 9);
								table.setValueAt(machMap.get(prID), row, 5);
							}
						}
						
						// update=true makes refrashTable2 re-read the plan dates from the latest
						// revision of each linked problem, overwriting the values just written
						// from the maps.
						refrashTable2(rows, true);
						
						dialog.dispose();
					}
				});
				dialog.add(btn);
				btn.setBounds(20, 60, 80, 24);
				
				btn = new JButton("取消");
				btn.addActionListener( new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent e) 
					{
						dialog.dispose();
					}
				});
				dialog.add(btn);
				btn.setBounds(180, 60, 80, 24);
				dialog.add(new JLabel(""));
				
				Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
				dialog.setBounds((screenSize.width-300)/2, (screenSize.height-150)/2, 300, 150);
				dialog.setVisible(true);
				
			}
		});
		}
		
		// A click on table one shows the change reason and content of the first selected row.
		JTable table = (JTable) fu.allComponentMap.get("a.141.11.11");
		// A click that leaves nothing selected does nothing.
		table.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				final JTable table = (JTable) fu.allComponentMap.get("a.141.11.11");
				final int[] rows = table.getSelectedRows();
				if (rows == null || rows.length == 0) {
					return;
				}
				System.out.println("mouseClicked------------------------------- " + rows[0]);
				
				//更改备注栏,显示整改缘由
				JTextArea textarea = (JTextArea)fu.allComponentMap.get("ZGYY");
				// Column 6 of table one holds the change reason text, as filled by extractBom.
				textarea.setText(getTableValue(table, rows[0], 6));
			}
		});

	}
	  
	/**
	 * 联动按钮的ActionListener方法
	 */
	void ChangeComboBoxState_ysr8_ChangeReason()
	{
   	  // Called from the combo listener and from setRenderingReadWrite.
   	  JComboBox<String> cbx1 = (JComboBox<String>) fu.allComponentMap.get("ysr8_ChangeReason");
      // "G" leaves both dependent fields in whatever state they already have.
      if(!cbx1.getSelectedItem().toString().equals("G"))
      {
        // "F" enables the sales-confirmation and description fields.
        if(cbx1.getSelectedItem().toString().equals("F"))
	    {
	      fu.allComponentMap.get("ysr8_NeedSaleConfirm").setEnabled(true);
          fu.allComponentMap.get("ysr8_Description").setEnabled(true);
	    }
	    else
	    {
	      // Any other value except "G" disables both fields.
	      fu.allComponentMap.get("ysr8_NeedSaleConfirm").setEnabled(false);
          fu.allComponentMap.get("ysr8_Description").setEnabled(false);
	    }
	  }
	}
	
	/**
	 * Fills the project header fields from the given problem report's master form and from the
	 * items its values point to.
	 */
	private void setPropsInPR(TCComponentItemRevision prRevision) throws TCException {
		// The form is fetched through the IMAN_master_form_rev relation; a revision without one
		// leaves every field unchanged.
		TCComponentForm prForm = (TCComponentForm) prRevision.getRelatedComponent("IMAN_master_form_rev");
		
		if (prForm == null) {
			return;
		}

		// These eight properties are read and turned into display strings; the two directors are
		// chosen between further down.
		List<String> propList = new ArrayList<String>();
		propList.add("ysr8_ProjectCode");
		propList.add("ysr8_ProjectName");
		propList.add("ysr8_ProjectManager");
		propList.add("ysr8_StationNo");
		propList.add("ysr8_DesignDirector");
		propList.add("ysr8_ElectricDirector");
		propList.add("ysr8_TechPlanDate");
		propList.add("ysr8_MachinPlanDate");

		// Property name to display string; empty when a date is unset.
		Map<String, String> propValueMap = new HashMap<>();
		for (String prop : propList) {
			String propValue = "";
			TCFormProperty property = (TCFormProperty) prForm
					.getFormTCProperty(prop);
			// Each property is converted by the type code its TCFormProperty reports, and each
			// branch uses the matching typed getter.
			switch (property.getPropertyType()) {
			// Dates are formatted as yyyy-MM-dd; an unset date gives "".
			case 2:
				SimpleDateFormat sdf3 = new SimpleDateFormat(
						"yyyy-MM-dd");
				Date date = prForm.getDateProperty(prop);
				if (date != null) {
					propValue = sdf3.format(date);
				}
				break;
			// Double values go through FormUtil's number formatting.
			case 3:
			case 4:
				propValue = fu.getDoubleString(prForm.getDoubleProperty(prop));
				break;
			// Integer values are printed in decimal.
			case 5:
			case 7:
				propValue = Integer.toString(prForm.getIntProperty(prop));
				break;
			case 8:
			case 15:
				propValue = prForm.getStringProperty(prop);
				break;
			// Any other type code is read as a string, the same as the two explicit string cases.
			default:
				propValue = prForm.getStringProperty(prop);
				break;

			}
			propValueMap.put(prop, propValue);
		}
		
		// Defaults to empty, so the customer field is cleared when no project list item is found.
		propValueMap.put("ysr8_CustomerName", "");
		String ysr8_ProjectCodeVal = propValueMap.get("ysr8_ProjectCode");
		// The customer name comes from the latest revision master form of the item whose id is the
		// project code plus "_XMQD".
		if (!ysr8_ProjectCodeVal.equals("")) {
			TCComponentItem xmqdItem = TCUtil.findItemByID(fu.session,
					ysr8_ProjectCodeVal + "_XMQD");
			if (xmqdItem != null) {
				TCComponentItemRevision xmqdRevision = xmqdItem
						.getLatestItemRevision();
				TCComponentForm xmqdForm = TCUtil
						.getItemRevisionMasterForm(xmqdRevision);

				propValueMap.put("ysr8_CustomerName", xmqdForm.getStringProperty("ysr8_CustomerName"));
			}
		}
		
		// The sub-project name is the object_name of the item whose id equals the station number;
		// if none is found it stays empty.
		propValueMap.put("ysr8_SubProjectName", "");
		String ysr8_SubProjectCodeVal = propValueMap.get("ysr8_StationNo");
		// An empty station number skips the lookup.
		if (!ysr8_SubProjectCodeVal.equals("")) {
			TCComponentItem item = TCUtil.findItemByID(fu.session, ysr8_SubProjectCodeVal);
			if (item != null) {
				String object_name = item.getProperty("object_name");
				propValueMap.put("ysr8_SubProjectName", object_name);
			}
		}
		
		// The station number is shown as the sub-project code.
		iTextField textfieldForm = (iTextField) fu.allComponentMap.get("ysr8_ProjectCode");
		textfieldForm.setText(propValueMap.get("ysr8_ProjectCode"));
		textfieldForm = (iTextField) fu.allComponentMap.get("ysr8_ProjectName");
		textfieldForm.setText(propValueMap.get("ysr8_ProjectName"));
		textfieldForm = (iTextField) fu.allComponentMap.get("ysr8_CustomerName");
		textfieldForm.setText(propValueMap.get("ysr8_CustomerName"));
		textfieldForm = (iTextField) fu.allComponentMap.get("ysr8_ProjectManager");
		textfieldForm.setText(propValueMap.get("ysr8_ProjectManager"));
		textfieldForm = (iTextField) fu.allComponentMap.get("ysr8_SubProjectCode");
		textfieldForm.setText(propValueMap.get("ysr8_StationNo"));
		textfieldForm = (iTextField) fu.allComponentMap.get("ysr8_SubProjectName");
		textfieldForm.setText(propValueMap.get("ysr8_SubProjectName"));

		
		// 如果部件前缀为电气，则将设计主管替换为电气主管
		textfieldForm = (iTextField) fu.allComponentMap.get("ysr8_DesignDirector");
		// The prefix of the station number picks the director: "SW" shows the design director,
		// "SE" the electric director, and any other prefix leaves the field as it was.
		if (ysr8_SubProjectCodeVal.startsWith("SW")) {
			textfieldForm.setText(propValueMap.get("ysr8_DesignDirector"));
		} else if (ysr8_SubProjectCodeVal.startsWith("SE")) {
			textfieldForm.setText(propValueMap.get("ysr8_ElectricDirector"));
		}
		
		// The technical plan date goes to the technical plan field, and the report's machining
		// plan date goes to the purchase plan field.
		textfieldForm = (iTextField) fu.allComponentMap.get("ysr8_TechPlanDate");
		textfieldForm.setText(propValueMap.get("ysr8_TechPlanDate"));
		// checkCanSave later compares this purchase plan date with the purchase finish date.
		textfieldForm = (iTextField) fu.allComponentMap.get("ysr8_PurchPlanDate");
		textfieldForm.setText(propValueMap.get("ysr8_MachinPlanDate"));
	}
	
	/**
	 * 根据项目编号同步项目属性
	 */
	private void setPropsInNormalFolder(String projectId) throws TCException {
		
		// Used when the ECN2 item sits in exactly one project's folders.
		System.out.println("开始同步YSR8_ProjectForm属性 project id = "
				+ projectId);
		
		// The project code is always set, even when the project list item below is missing.
		Map<String, String> propValueMap = new HashMap<String, String>();
		propValueMap.put("ysr8_ProjectCode", projectId);

		// 查询项目清单
		TCComponentItem xmqdItem = TCUtil.findItemByID(fu.session,
				projectId + "_XMQD");
		// Without an item whose id is projectId plus "_XMQD", the map holds only the project code
		// and the other four lookups below return null.
		if (xmqdItem != null) {
			TCComponentItemRevision xmqdRevision = xmqdItem
					.getLatestItemRevision();
			TCComponentForm xmqdForm = TCUtil
					.getItemRevisionMasterForm(xmqdRevision);

			// Same type-code conversion as setPropsInPR, for four project list properties.
			List<String> propList = new ArrayList<String>();
			propList.add("ysr8_ProjectName");
			propList.add("ysr8_CustomerName");
			propList.add("ysr8_ProjectManager");
			propList.add("ysr8_DesignDirector");

			for (String prop : propList) {
				String propValue = "";
				TCFormProperty property = (TCFormProperty) xmqdForm
						.getFormTCProperty(prop);
				switch (property.getPropertyType()) {
				case 2:
					SimpleDateFormat sdf3 = new SimpleDateFormat(
							"yyyy-MM-dd");
					Date date = xmqdForm.getDateProperty(prop);
					if (date != null) {
						propValue = sdf3.format(date);
					}
					break;
				case 3:
				case 4:
					propValue = fu.getDoubleString(xmqdForm.getDoubleProperty(prop));
					break;
				case 5:
				case 7:
					propValue = Integer.toString(xmqdForm.getIntProperty(prop));
					break;
				case 8:
				case 15:
					propValue = xmqdForm.getStringProperty(prop);
					break;
				default:
					propValue = xmqdForm.getStringProperty(prop);
					break;

				}
				propValueMap.put(prop, propValue);
			}
		}
		
		// Sub-project fields are not touched on this path.
		iTextField textfieldForm;
		textfieldForm = (iTextField)fu.allComponentMap.get("ysr8_ProjectCode");
		textfieldForm.setText(propValueMap.get("ysr8_ProjectCode"));
		textfieldForm = (iTextField)fu.allComponentMap.get("ysr8_ProjectName");
		textfieldForm.setText(propValueMap.get("ysr8_ProjectName"));
		textfieldForm = (iTextField)fu.allComponentMap.get("ysr8_CustomerName");
		textfieldForm.setText(propValueMap.get("ysr8_CustomerName"));
		textfieldForm = (iTextField)fu.allComponentMap.get("ysr8_ProjectManager");
		textfieldForm.setText(propValueMap.get("ysr8_ProjectManager"));
		textfieldForm = (iTextField)fu.allComponentMap.get("ysr8_DesignDirector");
		textfieldForm.setText(propValueMap.get("ysr8_DesignDirector"));
		
	}
	
	/**
	 * 更改表单模板默认值
	 */
	public void getDefVal()
	{
		// Only TCException is caught; it is printed and the fields keep whatever was set before
		// the failure.
		try
		{
			//项目编号和项目名称都已有值时不再同步
		    String ysr8_ProjectCodeStr = fu.tcForm.getStringProperty("ysr8_ProjectCode");
		    String ysr8_ProjectNameStr = fu.tcForm.getStringProperty("ysr8_ProjectName");
		    // Defaulting runs only when the project code or the project name is empty, so filled
		    // values are never overwritten.
		    if(ysr8_ProjectCodeStr.equals("") || ysr8_ProjectNameStr.equals(""))
		    {
		    	//查找是否有问题报告
				AIFComponentContext[] prRefs = ecn2Item.whereReferencedByTypeRelation(
					new String[] {"YSR8_PRRevision"}, new String[] {"YSR8_ChangeForm"});
				// Source priority: the first problem report that references the item wins; folders
				// are tried only when there is none, and change records only when folders yield no
				// project.
				if (prRefs != null && prRefs.length > 0) {
					TCComponentItemRevision prRevision = (TCComponentItemRevision) prRefs[0].getComponent();
					setPropsInPR(prRevision);
				} else {
					//查找是否有普通文件夹
					AIFComponentContext[] folderRefs = ecn2Item.whereReferencedByTypeRelation(
							new String[] { "Folder" }, null);
					// Only Folder objects that reference the ECN2 item are searched here.
					TCComponentFolder folder = null;
					List<String> projIds = new ArrayList<>();
					if (folderRefs != null && folderRefs.length > 0) {
						for (AIFComponentContext folderRef : folderRefs) {
							folder = (TCComponentFolder) folderRef.getComponent();
							String projId = folder.getStringProperty("project_ids");
							if (projId == null || "".equals(projId)) {
								continue;
							}
							// project_ids is split on commas and duplicates are dropped. Exactly
							// one project across all folders is required; several leave the
							// fields untouched, and none falls through to the linked part.
							for (String id : projId.split(",")) {
								if (!projIds.contains(id)) {
									projIds.add(id);
								}
							}
						}
						
						// An ambiguous project is printed and the method returns with no field
						// changed.
						if (projIds.size() > 1) {
							System.out.println("***********************同步属性时出错，找到多个项目文件夹************************");
							for (String string : projIds) {
								System.out.println("找到文件夹指派项目：" + string);
							}
							return;
						} else if (projIds.size() == 1) {
							setPropsInNormalFolder(projIds.get(0));
						}
					}
					// Also reached when no folders reference the item at all, since projIds is
					// then still empty.
					if (projIds.isEmpty()) {
						
						//查找是否有变更记录
						//先搜索机械零件,然后是电气零件
						AIFComponentContext[] machRefs = ecn2Item.whereReferencedByTypeRelation(
							new String[] {"YSR8_MachPartsRevision"}, new String[] {"YSR8_ChangeRecord"});
						// Electrical part revisions are searched only when no mechanical part
						// revision references the item through YSR8_ChangeRecord.
						if (machRefs == null || machRefs.length <= 0) {
							machRefs = ecn2Item.whereReferencedByTypeRelation(
									new String[] {"YSR8_ElecPartsRevision"}, new String[] {"YSR8_ChangeRecord"});
						}
						
						// Without any referencing part revision the fields stay empty.
						if (machRefs != null && machRefs.length > 0) {
							String projectId = "";
							TCComponentItemRevision partItemRevision = null;
							TCComponentItem partItem = null;
							
							//查询机械项目编号或者电气项目编号
							for (int i = 0; i < machRefs.length; ++i) {
								// Non-revision references are skipped; the break below stops at
								// the first revision found.
								if (!(machRefs[i].getComponent() instanceof TCComponentItemRevision)) {
									continue;
								}
								partItemRevision = (TCComponentItemRevision)machRefs[i].getComponent();
								String type = partItemRevision.getType();
								// Only that first revision is used. If its type matches neither
								// part type, projectId stays "" and the method returns below.
								if (type.equals("YSR8_MachPartsRevision") || type.equals("YSR8_ElecPartsRevision")) {
									partItem = partItemRevision.getItem();
									projectId = partItem.getProperty("project_ids");
								}
								// The loop never looks past the first item revision, whatever its
								// type.
								break;
							}

							System.out.println("projectId=============" + projectId);
							// project_ids on the part item is required; an empty value leaves
							// every field untouched.
							if (projectId.equals("")) {
								return;
							}
							
							// Same lookup as setPropsInNormalFolder, with the electric director
							// added so the choice below can use it.
							Map<String, String> propValueMap = new HashMap<String, String>();
							propValueMap.put("ysr8_ProjectCode", projectId);
							
							// 查询项目清单
							TCComponentItem xmqdItem = TCUtil.findItemByID(fu.session,
									projectId + "_XMQD");
							if (xmqdItem != null) {
								TCComponentItemRevision xmqdRevision = xmqdItem
										.getLatestItemRevision();
								TCComponentForm xmqdForm = TCUtil
										.getItemRevisionMasterForm(xmqdRevision);

								List<String> propList = new ArrayList<String>();
								propList.add("ysr8_ProjectName");
								propList.add("ysr8_CustomerName");
								propList.add("ysr8_ProjectManager");
								propList.add("ysr8_DesignDirector");
								propList.add("ysr8_ElectricDirector");

								for (String prop : propList) {
									String propValue = "";
									TCFormProperty property = (TCFormProperty) xmqdForm
											.getFormTCProperty(prop);
									switch (property.getPropertyType()) {
									case 2:
										SimpleDateFormat sdf3 = new SimpleDateFormat(
												"yyyy-MM-dd");
										Date date = xmqdForm.getDateProperty(prop);
										if (date != null) {
											propValue = sdf3.format(date);
										}
										break;
									case 3:
									case 4:
										propValue = fu.getDoubleString(xmqdForm.getDoubleProperty(prop));
										break;
									case 5:
									case 7:
										propValue = Integer.toString(xmqdForm.getIntProperty(prop));
										break;
									case 8:
									case 15:
										propValue = xmqdForm.getStringProperty(prop);
										break;
									default:
										propValue = xmqdForm.getStringProperty(prop);
										break;

									}
									propValueMap.put(prop, propValue);
								}
								
							}
							
							// partItem is set whenever projectId is non-empty, because both are
							// assigned in the same branch.
							propValueMap.put("ysr8_SubProjectCode", partItem.getProperty("item_id"));
							propValueMap.put("ysr8_SubProjectName", partItem.getProperty("object_name"));
							// The part item's object_type decides which director is shown.
							String object_type = partItem.getProperty("object_type");
							
							iTextField textfieldForm;
							textfieldForm = (iTextField)fu.allComponentMap.get("ysr8_ProjectCode");
							textfieldForm.setText(propValueMap.get("ysr8_ProjectCode"));
							textfieldForm = (iTextField)fu.allComponentMap.get("ysr8_ProjectName");
							textfieldForm.setText(propValueMap.get("ysr8_ProjectName"));
							textfieldForm = (iTextField)fu.allComponentMap.get("ysr8_CustomerName");
							textfieldForm.setText(propValueMap.get("ysr8_CustomerName"));
							textfieldForm = (iTextField)fu.allComponentMap.get("ysr8_ProjectManager");
							textfieldForm.setText(propValueMap.get("ysr8_ProjectManager"));
							textfieldForm = (iTextField)fu.allComponentMap.get("ysr8_SubProjectCode");
							textfieldForm.setText(propValueMap.get("ysr8_SubProjectCode"));
							textfieldForm = (iTextField)fu.allComponentMap.get("ysr8_SubProjectName");
							textfieldForm.setText(propValueMap.get("ysr8_SubProjectName"));
							
							// 如果部件属性是电气项目，则将设计主管替换为电气主管
							textfieldForm = (iTextField)fu.allComponentMap.get("ysr8_DesignDirector");
							// "机械子项目" (mechanical sub-project) shows the design director, "电气子项目"
							// (electrical sub-project) the electric director, and any other type
							// leaves the field unchanged.
							if(object_type.equals("机械子项目")){
								textfieldForm.setText(propValueMap.get("ysr8_DesignDirector"));
							}
							else if(object_type.equals("电气子项目")){
								textfieldForm.setText(propValueMap.get("ysr8_ElectricDirector"));
							}
							
						}
					}
				}
		    }
		}
		catch (TCException ex)
		{
			// The failure is only printed; the form still opens.
			ex.printStackTrace();
		}
	}
	
	/**
	 * 检查是否可以保存，如果不可以，给出提示
	 * @return
	 */
	public boolean checkCanSave() {
		// Both rules below must hold before saveRendering continues; each failure shows a message
		// and returns false.
		DateButton datebtn = (DateButton)fu.allComponentMap.get("ysr8_PurchFinishDate");
		Date date1 = datebtn.getDate();
		
		iTextField textfield = (iTextField)fu.allComponentMap.get("ysr8_PurchPlanDate");
		// An empty plan field or an unparsable plan text leaves date2 null, which skips the delay
		// rule.
		Date date2 = null;
		try {
		// getDate accepts both yyyy-MM-dd and yyyy-MM-dd HH:mm:ss depending on length.
		if (!textfield.getText().equals("")) {
			date2 = getDate(textfield.getText());
		}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		//如果“采购实际完成时间” 晚于 “要求采购完成时间” ，则必须填写原因分析
		if (date1 != null && date2 != null) {
			
			iTextField text = (iTextField)fu.allComponentMap.get("ysr8_PurchReasonDesc");
			String string = text.getText();

			// Full timestamps are compared, so a finish one second after the plan already demands
			// a reason; a finish equal to the plan does not.
			if (date1.getTime() > date2.getTime() && string.equals("")) {
				MessageBox.post("由于“采购实际完成时间”晚于“要求采购完成时间”，所以必须填写“原因分析”...", "提示", 2);
				return false;
			}
		}
		
		// The second rule requires table one and table two to contain the same set of codes in
		// column 2; row counts and duplicates do not matter.
		JTable table = (JTable) fu.allComponentMap.get("a.141.11.11");
		final JTable table2 = (JTable) fu.allComponentMap.get("a.151.11.11");
		
		Set<String> idSet = new HashSet<>();
		
		// Each table one code must appear in some table two row. Table one {A, B} with table two
		// {A, A, B} passes; table two {A} fails on B.
		for (int i = 0; i < table.getRowCount(); ++i) {
			boolean has = false;
			String id = getTableValue(table, i, 2);
			
			for (int j = 0; j < table2.getRowCount(); ++j) {
				if (getTableValue(table2, j, 2).equals(id)) {
					has = true;
					break;
				}
			}
			
			if (!has) {
				MessageBox.post("上下两表中代号不一致，请核对后再进行保存", "提示", 2);
				return false;
			}
			
			// Codes seen in table one are collected for the reverse check.
			idSet.add(id);
		}
		
		// Each table two code must appear in table one, so a leftover table two row for a deleted
		// part also blocks saving.
		for (int j = 0; j < table2.getRowCount(); ++j) {
			if (!idSet.contains(getTableValue(table2, j, 2))) {
				MessageBox.post("上下两表中代号不一致，请核对后再进行保存", "提示", 2);
				return false;
			}
		}
		
		// Reached only when both rules hold.
		return true;
	}
	
	/**
	 * 一键提取BOM
	 */
	public void extractBom() {
		
		//根据条件判断，如果现有行内容，则不允许一键提取BOM
		JTableInfo ci = (JTableInfo) fu.allComponentInfos.get("a.141.11.11");
		// Extraction only fills an empty table one, so rows the user already edited are never
		// overwritten.
		if (ci.dataTableModel.getRowCount() > 0) {
			MessageBox.post("整改明细已有内容，不再提取BOM数据！", "提示", 2);
			return;
		}
		
		iTextField textfieldForm = (iTextField) fu.allComponentMap.get("ysr8_SubProjectCode");
		String ysr8_SubProjectCodeVal = textfieldForm.getText();
		
		// The sub-project code names the BOM to compare; without it nothing can be found.
		if (ysr8_SubProjectCodeVal.equals("")) {
			MessageBox.post("子项目编号为空，无法提取BOM数据！", "提示", 2);
			return;
		}

		TCComponentItemRevision ecn2Revision = null;
		try {
			// Any TCException inside this block is printed, and rows already added to the tables
			// stay in place.
			AIFComponentContext[] ecnRefs =  fu.tcForm.whereReferencedByTypeRelation(
					new String[] { "YSR8_ECN2Revision" },
					new String[] { "IMAN_master_form" });
			if(ecnRefs != null && ecnRefs.length > 0) {
				ecn2Revision = (TCComponentItemRevision)ecnRefs[0].getComponent();
			} else{
				return;
			}
			
			//查找“更改前的零部件”中是否含有子项目
		    TCComponentPseudoFolder folder1 = TCUtil.getRevisionPseudoFolder(ecn2Revision, "更改前的零部件");
		    // The sub-project revision must sit in both the before-change and the after-change
		    // pseudo-folders, and each needs a BOM view.
		    TCComponentItemRevision beforeBomRevision = TCUtil.getPseudoItem2(folder1, ysr8_SubProjectCodeVal);
		    if (beforeBomRevision == null) {
				MessageBox.post("更改前的零件中没有找到子项目，无法提取BOM数据！", "提示", 2);
		        return;
		    }
		    
			// Every missing piece shows its own message and stops before any table is touched.
			TCComponentBOMLine beforeBomLine = TCUtil.getBOMLine(fu.session, beforeBomRevision);
			if (beforeBomLine == null) {
				MessageBox.post("更改前子项目视图为空，无法提取BOM数据！", "提示", 2);
				return;
			}
			
			
			// Same lookup in the after-change folder; the after item also supplies the first row.
			TCComponentPseudoFolder folder2 = TCUtil.getRevisionPseudoFolder(ecn2Revision, "更改后的零部件");
			TCComponentItemRevision afterBomRevision = TCUtil.getPseudoItem2(folder2, ysr8_SubProjectCodeVal);
		    if (afterBomRevision == null) {
				MessageBox.post("更改后的零件中没有找到子项目，无法提取BOM数据！", "提示", 2);
		        return;
		    }
			TCComponentItem afterBomItem = afterBomRevision.getItem();
			TCComponentBOMLine afterBomLine = TCUtil.getBOMLine(fu.session, afterBomRevision);
			if (afterBomLine == null) {
				MessageBox.post("更改后子项目视图为空，无法提取BOM数据！", "提示", 2);
				return;
			}			
			
			// TCUtil.getBOMLineChildComps fills these four collections for each side; only the
			// keyed maps are used in the comparison below.
			Vector<TCComponentBOMLine> beforeComps = new Vector<>();
			Map<String, TCComponentBOMLine> beforeMap = new LinkedHashMap<>();
			Map<TCComponentBOMLine, String> beforeMapItemId = new LinkedHashMap<>();
			Set<String> beforeSet = new HashSet<>();
			
			Vector<TCComponentBOMLine> afterComps = new Vector<>();
			Map<String, TCComponentBOMLine> afterMap = new LinkedHashMap<>();
			Map<TCComponentBOMLine, String> afterMapItemId = new LinkedHashMap<>();
			Set<String> afterSet = new HashSet<>();
			
			// The before and after child lines are collected separately and then compared by map
			// key.
			TCUtil.getBOMLineChildComps(beforeBomLine, beforeComps, beforeMap, beforeMapItemId, beforeSet);
			TCUtil.getBOMLineChildComps(afterBomLine, afterComps, afterMap, afterMapItemId, afterSet);
			
			System.out.println("beforeBomLine.len:" + beforeComps.size());
			System.out.println("afterBomLine.len:" + afterComps.size());
			
			// After-change BOM line to quantity to extract, in insertion order.
			Map<TCComponentBOMLine, Double> resultMap = new LinkedHashMap<>();
			// A key present on both sides with the same revision contributes only an increase in
			// quantity; with a different revision it contributes the full after-change quantity.
			for (Map.Entry<String, TCComponentBOMLine> beforeEntry : beforeMap.entrySet()) {
				String key = beforeEntry.getKey();
				System.out.println("beforekey:" + key);
				
				//如果交集中有包含
				if (afterMap.containsKey(key)) {
					//零件版本相同的情况下
					if (TCUtil.compareBOMLineRevId(beforeMap.get(key), afterMap.get(key))) {
						// Only a double[] result is used, with index 0 as the before quantity and
						// index 1 as the after quantity.
						Object compResult = TCUtil.compareBOMLineQuantity(beforeMap.get(key), afterMap.get(key));
						if (compResult instanceof double[]) {
							//更改后的零件数量大于更改前的零件数量
							double[] ds = (double[]) compResult;
							// Before 3 and after 5 gives 2; a decrease or an unchanged quantity
							// contributes no row.
							if (ds[1] > ds[0]) {
								resultMap.put(afterMap.get(key), ds[1]-ds[0]);
							}
						}
					} else {
					//零件版本不同的情况下
						resultMap.put(afterMap.get(key), TCUtil.totalBOMLineQuantity(afterMap.get(key)));
					}
				}
			}
			// Keys found only after the change contribute their full quantity; keys found only
			// before the change are ignored.
			for (Map.Entry<String, TCComponentBOMLine> afterEntry : afterMap.entrySet()) {
				String key = afterEntry.getKey();
				System.out.println("afterkey:" + key);
				
				//更改前没有的零件
				if (!beforeMap.containsKey(key)) {
					// New parts enter with the total quantity TCUtil computes for the line.
					resultMap.put(afterMap.get(key), TCUtil.totalBOMLineQuantity(afterMap.get(key)));
				}
				
			}			
			//查询问题报告的变更原因分析
			String ysr8_ReasonAnalysisVal = "";
			// The problem report search uses the item of ecn2Revision, the same item held in
			// ecn2Item.
			TCComponentItem ecn1Item = ecn2Revision.getItem();
			AIFComponentContext[] prRefs = ecn1Item.whereReferencedByTypeRelation(
				new String[] {"YSR8_PRRevision"}, new String[] {"YSR8_ChangeForm"});
			// The change reason analysis of the first problem report fills column 6 of every
			// extracted row; without a report or its form it stays empty.
			if (prRefs != null && prRefs.length > 0) {
				TCComponentItemRevision prRevision = (TCComponentItemRevision) prRefs[0].getComponent();
				TCComponentForm prForm = (TCComponentForm) prRevision.getRelatedComponent("IMAN_master_form_rev");
				if (prForm != null) {
					ysr8_ReasonAnalysisVal = prForm.getProperty("ysr8_ReasonAnalysis");
				}
			}
			
			
			// dataList collects the rows before sorting; prodIdMap sums quantities per base code
			// so that repeated codes become one row.
			List<Vector<String>> dataList = new ArrayList<>();
			Map<String, Double> prodIdMap = new HashMap<>();
			
			//一、更改后的子项目  数量为1
			Vector<String> vec = new Vector<>();
			// The first row is the after-change sub-project itself with quantity 1.
			vec.add("1"); //0 行号
			vec.add(afterBomRevision.getProperty("item_revision_id")); //1 版本
			String prodId = afterBomItem.getProperty("item_id"); //物料代号
			if (prodId != null && !"".equals(prodId)) {
				// Only the text before the first "_P" is kept, so "AB123_P2" and "AB123" count as
				// the same code "AB123".
				prodId = prodId.split("_P")[0];
				if (!prodIdMap.containsKey(prodId)) {
					prodIdMap.put(prodId, 1.0);
				} else {
					prodIdMap.put(prodId, prodIdMap.get(prodId) + 1.0);
				}
			}
			vec.add(prodId);  //2 物料代号
			vec.add(""); //3 物料代号4
			vec.add(afterBomItem.getProperty("object_name")); //4 物料名称
			vec.add("1"); //5 计算数量
			vec.add(ysr8_ReasonAnalysisVal); //6 变更缘由及内容
			vec.add("");
			vec.add("");
			vec.add("");
			vec.add("");
			vec.add("");
			vec.add("");
			vec.add("");
			vec.add("");
			vec.add("");
			vec.add("");
			vec.add("");
			vec.add("1"); //18 整改任务状态为待下发
			dataList.add(vec);			
			
			
			// Extracted parts are numbered from 2; the numbers are rewritten after sorting.
			Integer idx = 1;
			for (Map.Entry<TCComponentBOMLine, Double> entry : resultMap.entrySet()) {
				TCComponentBOMLine bomline = entry.getKey();
				TCComponentItemRevision itemRevision = bomline.getItemRevision();
				TCComponentForm form = TCUtil.getItemRevisionMasterForm(itemRevision);
				
				//bl_item_item_id 则是物料代号
				String bl_item_item_id = bomline.getProperty("bl_item_item_id");
				
				// The line's YSR8_ChangeToPurch value and its item's object_type decide whether
				// the part is extracted.
				String changeToPurch = bomline.getProperty("YSR8_ChangeToPurch");
				String objectType = bomline.getItem().getProperty("object_type");
				
				boolean isAdd = false;
				
				//标准件，如果改变到采购不属性为空或者否  则添加
				if(objectType.equals("标准件") && (changeToPurch.equals("否") || changeToPurch.equals(""))){
					// Standard parts ("标准件") are kept only when the property is "否" (no) or empty.
					isAdd = true;
				} else if(objectType.equals("零部件") || objectType.equals("机械子项目") || objectType.equals("厂标件")){
					isAdd = true;
				}
				
				//物料代号以WG开头的不提取
				if(isAdd == true && bl_item_item_id.startsWith("WG")){
					// Codes starting with "WG" are dropped whatever their type.
					isAdd = false;
				}
				
				// Accepted rows follow the same 19-column layout as the first row.
				if (isAdd) {
					Vector<String> vec1 = new Vector<>();
					vec1.add(""+(++idx)); //0 行号
					vec1.add(itemRevision.getProperty("item_revision_id")); //1 版本
					
					String prodId1 = bomline.getProperty("bl_item_item_id"); //物料代号
					if (prodId1 != null && !"".equals(prodId1)) {
						// Quantities accumulate under the base code; "X_P1" with 2 and "X_P2" with
						// 3 give X a total of 5.
						prodId1 = prodId1.split("_P")[0];
						if (!prodIdMap.containsKey(prodId1)) {
							prodIdMap.put(prodId1, entry.getValue());
						} else {
							prodIdMap.put(prodId1, prodIdMap.get(prodId1) + entry.getValue());
						}
					}
					vec1.add(prodId1);  //2 物料代号
					//如果是标准件
					if(objectType.equals("标准件")){
						// Standard parts also show ysr8_summary1 from their revision's master form
						// in column 3.
						vec1.add(form.getProperty("ysr8_summary1")); //3 物料代号4
					}else{
						vec1.add(""); //3 物料代号4
					}
					
					vec1.add(bomline.getProperty("bl_item_object_name")); //4 物料名称
					// This per-line quantity is replaced by the summed total from prodIdMap before
					// the row is added.
					vec1.add(fu.getDoubleString(entry.getValue())); //5 计算数量
					vec1.add(ysr8_ReasonAnalysisVal); //6 变更缘由及内容
					vec1.add("");
					vec1.add("");
					vec1.add("");
					vec1.add("");
					vec1.add("");
					vec1.add("");
					vec1.add("");
					vec1.add("");
					vec1.add("");
					vec1.add("");
					vec1.add("");
					vec1.add("1"); //18 整改任务状态为待下发
					dataList.add(vec1);
				}
			}
			
			// Bubble sort on code column 2 in ascending string order. Only strictly greater
			// neighbours are swapped, so rows with equal codes keep their extraction order.
			int n = dataList.size();
			for (int i = 0; i < n; ++i) {
				for (int j = 0; j < n-i-1; ++j) {
					if (dataList.get(j).get(2).compareTo(dataList.get(j+1).get(2)) > 0) {
						Vector<String> temp = dataList.get(j);
						dataList.set(j, dataList.get(j+1));
						dataList.set(j+1, temp);
					}
				}
			}
			
			// Table two is rebuilt to match the extracted rows, discarding any old schedule rows.
			final JTableInfo t2 = (JTableInfo) fu.allComponentInfos.get("a.151.11.11");
			if (t2.dataTableModel.getRowCount() > 0) {
				for (int i= t2.dataTableModel.getRowCount(); i>0; --i) {
					t2.dataTableModel.removeRow(i-1);
				}
			}
			
			// Rows that are actually added are numbered 1..n.
			int newIndex = 1;
			// The "#" pattern prints whole numbers with Java's default half-even rounding, so 2.5
			// prints as "2" and 3.5 as "4".
			DecimalFormat df = new DecimalFormat("#");
			for (int i = 0; i < n; ++i) {
				Vector<String> temp = dataList.get(i);
				String prodId1 = temp.get(2);
				
				System.out.println(prodId1);
				
				// The first row for a code takes that code's summed quantity; setting the entry to
				// null afterwards skips every later row with the same code. Codes A(2) and A(3)
				// give one row A with 5.
				if (prodIdMap.containsKey(prodId1)) {
					if (prodIdMap.get(prodId1) != null) {
						temp.set(0, String.valueOf(newIndex++));
						temp.set(5, df.format(prodIdMap.get(prodId1)));
						ci.dataTableModel.addRow(temp);
						// Once a code's entry is null, later rows with that code are skipped.
						prodIdMap.put(prodId1, null);
						
						// The table two row copies row number, version, code and name, then seven
						// blanks for columns 4 to 10.
						Vector<String> temp2 = new Vector<>();
						temp2.add(temp.get(0));  //行号
						temp2.add(temp.get(1));  //版本
						temp2.add(temp.get(2));  //代号
						temp2.add(temp.get(4));  //名称
						{
							temp2.add("");
							temp2.add("");
							temp2.add("");
							temp2.add("");
							temp2.add("");
							temp2.add("");
							temp2.add("");
						}
						t2.dataTableModel.addRow(temp2);
					}
				}	
			}
			
		} catch (TCException ex) {
			// Only printed; the user gets no message.
			ex.printStackTrace();
		}
	}

	/**
	 * 计算各行划价金额及汇总划拨经费
	 */
	public void countYsr8_SubTotalExpense() {
		
		// Sums quantity times unit price over all rows of table one into the subtotal field.
		double ysr8_SubTotalExpense = 0.0;
		// Model rows are read directly, so the sort order does not matter here.
		final JTableInfo ci = (JTableInfo) fu.allComponentInfos.get("a.141.11.11");
		for (int i= 0; i<ci.dataTableModel.getRowCount(); i++) {
			Object numStr = ci.dataTableModel.getValueAt(i, 5); //数量字符串
			Object priceStr = ci.dataTableModel.getValueAt(i, 8); //单价字符串
			// Rows whose quantity or price is missing or not a number are skipped.
			if (numStr == null || priceStr == null || "".equals(numStr) || "".equals(priceStr)) {
				continue;
			}
			
			// Column 5 is the quantity and column 8 the unit price.
			double num; //数量
			double price; //单价
			try {
				num = Double.parseDouble(numStr.toString());
				price = Double.parseDouble(priceStr.toString());
			} catch (NumberFormatException ex) {
				continue;
			}
			// Quantity 4 at price 12.5 gives 50, written to column 9 and added to the subtotal.
			double expense = num * price;  //划价金额
			
			String propValue = fu.getDoubleString(expense);
			// A leading "0" is added when FormUtil's formatting yields a value that starts with a
			// point, so ".5" becomes "0.5".
			if(propValue.startsWith(".")){
				propValue = "0" + propValue;
			}
			ci.dataTableModel.setValueAt(propValue, i, 9);
			
			// Skipped rows add nothing, so an empty table gives a subtotal of 0.
			ysr8_SubTotalExpense += expense;
		}
		
		// The subtotal gets the same leading-zero fix as each row's amount.
		String propValue = fu.getDoubleString(ysr8_SubTotalExpense);
		if(propValue.startsWith(".")){
			propValue = "0" + propValue;
		}
		
		// countYsr8_TotalExpense reads the subtotal back from this field.
		iTextField textField = (iTextField)fu.allComponentMap.get("ysr8_SubTotalExpense");
		textField.setText(propValue);
	}
	
	/**
	 * 计算总划拨经费
	 */
	public void countYsr8_TotalExpense() {
		// The button stays disabled while the server queries run and is re-enabled on each return
		// path below.
		JButton btn = (JButton)fu.allComponentMap.get("b.061.16");
		btn.setEnabled(false);
		
		//计算汇总划拨经费
		countYsr8_SubTotalExpense();
		
		//先获取汇总划拨经费
		iTextField textField = (iTextField)fu.allComponentMap.get("ysr8_SubTotalExpense");
		// The subtotal is parsed back from the text just written; an empty field counts as 0.
		String ysr8_SubTotalExpense = textField.getText();
		
		double ysr8_SubTotalExpenseVal = 0.0;
		// An empty field counts as 0.
		if (!ysr8_SubTotalExpense.equals("")) {
			ysr8_SubTotalExpenseVal = Double.parseDouble(ysr8_SubTotalExpense);
		}
		
		// The total starts with this form's own subtotal, taken from the screen rather than the
		// server.
		double ysr8_TotalExpense = ysr8_SubTotalExpenseVal;
		
		//获取整改，问题单的划拨经费
		String projectCode = "";
		try {
			iTextField ysr8_ProjectCode = (iTextField)fu.allComponentMap.get("ysr8_ProjectCode");
			projectCode = ysr8_ProjectCode.getText();
			// Without a project code the queries are skipped and the total field keeps its
			// previous value.
			if(projectCode.equals("")) {
				btn.setEnabled(true);
				return;
			}
			String[] attrs = new String[1];
			String[] vals = new String[1];
			
			attrs[0] = "ysr8_ProjectCode";
			vals[0] = projectCode;
			
			// Adds the stored subtotal of every revision the SearchECN1 query returns for this
			// project code.
			TCComponent[] tcComponents = TCUtil.query(fu.session, "SearchECN1", attrs, vals);
			if(tcComponents != null) {
				for(int i = 0;i < tcComponents.length;i++) {
					TCComponentItemRevision ecn1ItemRevision = (TCComponentItemRevision)tcComponents[i];
					TCComponentForm ecn1Form = TCUtil.getItemRevisionMasterForm(ecn1ItemRevision); 
					ysr8_TotalExpense += ecn1Form.getDoubleProperty("ysr8_SubTotalExpense");
				}
			}
			
			// Adds the stored subtotal of each other ECN2 revision returned for the project code.
			tcComponents = TCUtil.query(fu.session, "SearchECN2", attrs, vals);
			if(tcComponents != null) {
				for(int i = 0;i < tcComponents.length;i++) {
					TCComponentItemRevision ecn2ItemRevision = (TCComponentItemRevision)tcComponents[i];
					TCComponentForm ecn2Form = TCUtil.getItemRevisionMasterForm(ecn2ItemRevision); 
					// This form is skipped because its current subtotal is already counted from
					// the screen. With 50 here, ECN1 results of 100 and 20 and another ECN2 at 30,
					// the total is 200.
					if (fu.tcForm.equals(ecn2Form)) {
						continue;
					}
					ysr8_TotalExpense += ecn2Form.getDoubleProperty("ysr8_SubTotalExpense");
				}
			}
		} catch (TCException e) {
			e.printStackTrace();
			btn.setEnabled(true);
			return;
		}
		// The total is written without the leading-zero fix used for the subtotal.
		String propValue = fu.getDoubleString(ysr8_TotalExpense);
		textField = (iTextField)fu.allComponentMap.get("ysr8_TotalExpense");
		textField.setText(propValue);
		
		// Success path re-enable.
		btn.setEnabled(true);
	}
	
	/**
	 * Runs after each successful save and performs three relation updates on the referencing ECN2
	 * revision; a TCException stops the remaining steps and is only printed.
	 */
	public void linkPR() {
		try {
			// The first referencing ECN2 revision receives the relations; without one nothing is
			// linked.
			AIFComponentContext[] ecnRefs = fu.tcForm.whereReferencedByTypeRelation(
					new String[] {"YSR8_ECN2Revision"}, new String[] {"IMAN_master_form"});
			if (ecnRefs == null || ecnRefs.length <= 0) {
				return;
			}
			TCComponentItemRevision ecn2Revision = (TCComponentItemRevision) ecnRefs[0].getComponent();
						
			// 将问题报告提交的问题添加到文件夹中的解决的问题
			AIFComponentContext[] prRefs = ecn2Item.whereReferencedByTypeRelation(
				new String[] {"YSR8_PRRevision"}, new String[] {"YSR8_ChangeForm"});
			// Each problem report referencing the item through YSR8_ChangeForm is added under
			// YSR8_SolvedQuestions once.
			if (prRefs != null && prRefs.length > 0) {
				for (int i=0; i<prRefs.length; ++i) {
					TCComponentItemRevision prRevision = (TCComponentItemRevision) prRefs[i].getComponent();

					// Presence is matched by item_id against the items already in the
					// pseudo-folder "解决的问题" (solved problems), so a report is not added twice.
					boolean find = false;
					// The pseudo-folder is fetched again for each report, so items added in
					// earlier iterations are seen.
					TCComponentPseudoFolder folder = TCUtil.getRevisionPseudoFolder(ecn2Revision, "解决的问题");
					if (folder != null) {
						AIFComponentContext[] solvedRefs = folder.getChildren("YSR8_SolvedQuestions");
						if (solvedRefs != null && solvedRefs.length > 0) {
							for (int j=0; j<solvedRefs.length; ++j) {
								TCComponentItem SolvedQuestions = (TCComponentItem) solvedRefs[j].getComponent();
								if (SolvedQuestions.getProperty("item_id").equals(
										prRevision.getProperty("item_id"))) {
									find = true;
									break;
								}
							}
						}
					}
					// The problem report's item, not its revision, is added.
					if (!find) {
						ecn2Revision.add("YSR8_SolvedQuestions", new TCComponent[] {prRevision.getItem()});
					}
				}
			}
			
			//将本整改单添加到更改后的机械零件版本的变更记录中
			TCComponentPseudoFolder afterpf = TCUtil.getRevisionPseudoFolder(ecn2Revision, "更改后的零部件");
			// Only mechanical part revisions in the after-change folder receive this ECN2 item as
			// a change record.
			AIFComponentContext[] afterRefs = afterpf.getChildren("YSR8_AfterChangeObject");
			// Revisions of any other type are skipped.
			for(int i = 0; i < afterRefs.length; ++i) {
				if(((TCComponent)afterRefs[i].getComponent()).isTypeOf("YSR8_MachPartsRevision")) {
					TCComponentItemRevision partRevision = (TCComponentItemRevision) afterRefs[i].getComponent();
					// Existing records are read from the part revision's pseudo-folder "变更记录"
					// (change records).
					AIFComponentContext[] recordRefs = TCUtil.getRevisionPseudoFolder(partRevision, "变更记录").getChildren("YSR8_ChangeRecord");
					boolean has = false;
					for(int j = 0; j < recordRefs.length; ++j) {
						// Only YSR8_ECN2 records are compared, by item_id against this revision's
						// item_id.
						if(((TCComponent)recordRefs[j].getComponent()).isTypeOf("YSR8_ECN2")) {
							TCComponentItem oldECN = (TCComponentItem) recordRefs[j].getComponent();
							if(oldECN.getProperty("item_id").equals(ecn2Revision.getProperty("item_id"))) {
								has = true;
								break;
							}
						}
					}
					// Added only when no matching record exists, so saving repeatedly does not
					// create duplicates.
					if (!has) {
						partRevision.add("YSR8_ChangeRecord", new TCComponent[] {ecn2Item});
					}
				}
			}
			
			// 将整改明细中的零件添加到文件夹中的整改图纸
			final JTableInfo ci = (JTableInfo) fu.allComponentInfos.get("a.141.11.11");
			// The drawings relation is synchronised with table one: attachments matched by a row
			// are kept, attachments no row matches are removed, and rows with no attachment get
			// one.
			TCComponentPseudoFolder ChangePictureFolder = TCUtil.getRevisionPseudoFolder(ecn2Revision, "整改图纸");
			AIFComponentContext[] pictureRefs = ChangePictureFolder.getChildren("YSR8_ChangePicture");
			// Each existing attachment starts as false; a row that resolves to it flips it to
			// true.
			HashMap<TCComponent, Boolean> changePictures = new HashMap<>();  //true：保留， false：需移除
			// Every current YSR8_ChangePicture child starts marked for removal.
			for (int s = 0; s < pictureRefs.length; ++s) {
				changePictures.put((TCComponent)pictureRefs[s].getComponent(), false);
			}
			
			// Each row resolves code column 2 and version column 1 to an item revision. A missing
			// value, item or revision skips the row.
			for (int i = 0; i < ci.dataTableModel.getRowCount(); ++i) {
				if (ci.dataTableModel.getValueAt(i, 1) == null || ci.dataTableModel.getValueAt(i, 2) == null)
					continue;
				String ysr8_MaterialIDVal = ci.dataTableModel.getValueAt(i, 2).toString();  //代号
				String ysr8_VersionVal = ci.dataTableModel.getValueAt(i, 1).toString();  //版本
				TCComponentItem partItem = TCUtil.findItemByID(fu.session, ysr8_MaterialIDVal);  //物料	
				if (partItem == null) continue;
				// TCUtil selects the revision of the item whose id matches the version text.
				TCComponentItemRevision partItemRevision = TCUtil.getItemRevisionFromItem(partItem, ysr8_VersionVal);  //指定版本的零件
				if (partItemRevision == null) continue;
				
				// Folder P1 and P2 with rows resolving to P2 and P3: P3 is added, P2 is kept and
				// P1 is removed.
				if (!changePictures.containsKey(partItemRevision)) {
					ecn2Revision.add("YSR8_ChangePicture", new TCComponent[] {partItemRevision});
				} else {
					changePictures.put(partItemRevision, true);
				}
			}
			// Revisions added in the loop above are not in the map, so this pass never removes
			// them.
			for (Map.Entry<TCComponent, Boolean> e: changePictures.entrySet()) {
				if (!e.getValue()) {
					ChangePictureFolder.remove("YSR8_ChangePicture", e.getKey());
				}
			}

		} catch (TCException ex) {
			ex.printStackTrace();
		}
		
	}
	
	
	/**
	 * 更改零部件视图中子项目的关联流程
	 */
	public void updatePartItemECN() {
		
		// The sub-project code names the after-change revision that receives the record.
		iTextField textfieldForm = (iTextField) fu.allComponentMap.get("ysr8_SubProjectCode");
		String ysr8_SubProjectCodeVal = textfieldForm.getText();
		
		// An empty code stops with a message before any server access.
		if (ysr8_SubProjectCodeVal.equals("")) {
			MessageBox.post("子项目编号为空，无法同步到子项目！", "提示", 2);
			return;
		}
		
		try {
			// Without a referencing ECN2 revision the method does nothing.
			AIFComponentContext[] ecnRefs =  fu.tcForm.whereReferencedByTypeRelation(
					new String[] { "YSR8_ECN2Revision" },
					new String[] { "IMAN_master_form" });
			if(ecnRefs != null && ecnRefs.length > 0) {
				TCComponentItemRevision ecn2Revision = (TCComponentItemRevision)ecnRefs[0].getComponent();
				TCComponentItem ecn2Item = ecn2Revision.getItem();

				//查找“更改后的零部件”中是否含有子项目
			    TCComponentPseudoFolder folder2 = TCUtil.getRevisionPseudoFolder(ecn2Revision, "更改后的零部件");
				// The sub-project revision must be in the after-change pseudo-folder; when it is,
				// this ECN2 item is added to its YSR8_ChangeRecord relation.
				TCComponentItemRevision afterBomRevision = TCUtil.getPseudoItem2(folder2, ysr8_SubProjectCodeVal);
			    if (afterBomRevision == null) {
					MessageBox.post("更改后的零件中没有找到子项目，无法同步到子项目！", "提示", 2);
			        return;
			    }
				
				//添加变更记录
			    afterBomRevision.add("YSR8_ChangeRecord", new TCComponent[] {ecn2Item});
			}
		} catch (TCException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Exports the header fields and table one to an .xls file. The file is written on a worker
	 * thread while a progress dialog runs on another, and the button stays disabled until the
	 * worker ends.
	 */
	public void OutputExcel() {
		JButton btn = (JButton)fu.allComponentMap.get("b.141.12.51");
		// Disabled until the worker thread finishes or the user cancels the file chooser.
		btn.setEnabled(false);
		
		iTextField textfieldForm = (iTextField)fu.allComponentMap.get("Item_ID");
		String item_IDVal = textfieldForm.getText();

		textfieldForm = (iTextField)fu.allComponentMap.get("ysr8_ProjectCode");
		// Header values are captured in final one-element arrays on the calling thread, so the
		// anonymous thread can read them.
		final String[] ysr8_ProjectCodeVal = new String[]{textfieldForm.getText()};
		textfieldForm = (iTextField)fu.allComponentMap.get("ysr8_ProjectName");
		final String[] ysr8_ProjectNameVal = new String[]{textfieldForm.getText()};
		textfieldForm = (iTextField)fu.allComponentMap.get("ysr8_SubProjectCode");
		final String[] ysr8_SubProjectCodeVal = new String[]{textfieldForm.getText()};
		textfieldForm = (iTextField)fu.allComponentMap.get("ysr8_SubProjectName");
		final String[] ysr8_SubProjectNameVal = new String[]{textfieldForm.getText()};
		textfieldForm = (iTextField)fu.allComponentMap.get("ysr8_DesignDirector");
		final String[] ysr8_DesignDirectorVal = new String[]{textfieldForm.getText()};
		textfieldForm = (iTextField)fu.allComponentMap.get("ysr8_Changer");
		final String[] ysr8_ChangerVal = new String[]{textfieldForm.getText()};
		textfieldForm = (iTextField)fu.allComponentMap.get("ysr8_ApplicationDate");
		final String[] ysr8_ApplicationDateVal = new String[]{textfieldForm.getText()};
		textfieldForm = (iTextField)fu.allComponentMap.get("ysr8_PurchPlanDate");
		final String[] ysr8_PurchPlanDateVal = new String[]{textfieldForm.getText()};

		//选择存储的路径
		final String[] reportFileName = {""};
		// Only a directory is chosen; the file name comes from the Item_ID field.
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		int returnVal = fileChooser.showOpenDialog(fileChooser);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			String dir = fileChooser.getSelectedFile().getAbsolutePath();
			// "dir\ItemID.xls" is built with a backslash separator.
			reportFileName[0] = dir + "\\" + item_IDVal + ".xls"; 
		}
		// Cancelling leaves the name empty, which re-enables the button and returns.
		if(reportFileName[0].equals("")) {
			btn.setEnabled(true);
			return;
		}
		
		final JTable table1 = (JTable) fu.allComponentMap.get("a.141.11.11");
		 
		// The progress reporter runs on its own thread and is cancelled at the end of the export
		// thread.
		final ProgressReporterDialog reporter = new ProgressReporterDialog();
		reporter.reportProgressMessage("正在导出,请稍候...");
		new Thread(reporter).start();
		
		// The export thread writes the workbook, opens it, closes the progress dialog and
		// re-enables the button.
		new Thread(){
			public void run() {
		        try {
		            File reportFile = new File(reportFileName[0]);
		            // Any existing file with the same name is deleted first.
		            reportFile.delete();
		            WritableWorkbook writeWorkBook = Workbook.createWorkbook(reportFile);
		            WritableSheet wsheet = writeWorkBook.createSheet("图纸整改单", 0);
		            
		            // Table one columns exported, in this order; columns 6 and 8 onward are
		            // omitted.
		            int columnCount[] = new int[]{0,1,2,3,4,5,7}; 
		            int rowCount = table1.getRowCount();
		            String titles[] = new String[columnCount.length];
		            for (int i = 0; i < columnCount.length; i++)
		            	titles[i] = table1.getColumnName(columnCount[i]);
		            
		        	WritableCellFormat contentCellFormat ;
		        	WritableCellFormat contentCellFormat2 ;
		        	WritableCellFormat titleCellFormat ;
					WritableCellFormat titleCellFormat2 ;
		            
					Label labelTitle;
	            	Label labelContent;
					
					// Sheet rows: 0 and 1 hold header label and value pairs in columns 0 to 7, row
					// 2 holds the column titles, and the data starts at row 3.
					int current_row = 0;
					
		            try {
		                WritableFont titleFont = new WritableFont(WritableFont.createFont("宋体"), 13, WritableFont.BOLD);
		            	
		                titleCellFormat = new WritableCellFormat(titleFont);  //设置标题格式
		                titleCellFormat.setBorder(Border.ALL, BorderLineStyle.MEDIUM);
		                titleCellFormat.setAlignment(Alignment.CENTRE);
		                titleCellFormat.setVerticalAlignment(VerticalAlignment.CENTRE);
		                titleCellFormat.setWrap(true);
		                
		                titleCellFormat2 = new WritableCellFormat(titleFont);
		            	titleCellFormat2.setAlignment(Alignment.CENTRE);
		            	titleCellFormat2.setVerticalAlignment(VerticalAlignment.CENTRE);
		            	titleCellFormat2.setWrap(true);
		                
		            	WritableFont contentFont = new WritableFont(WritableFont.createFont("宋体"), 12);
		                
		                contentCellFormat = new WritableCellFormat(contentFont);//设置目录格式
		                contentCellFormat.setBorder(Border.ALL, BorderLineStyle.THIN);
		                contentCellFormat.setAlignment(Alignment.CENTRE);
		                contentCellFormat.setVerticalAlignment(VerticalAlignment.CENTRE);
		                contentCellFormat.setWrap(true);

		                contentCellFormat2 = new WritableCellFormat(contentFont);
		            	contentCellFormat2.setAlignment(Alignment.CENTRE);
		            	contentCellFormat2.setVerticalAlignment(VerticalAlignment.CENTRE);
		            	contentCellFormat2.setWrap(true);
		            	
		                // Header cells use the unbordered formats; the title and data cells below
		                // use the bordered ones.
		                labelTitle = new Label(0, current_row, "项目编号", titleCellFormat2);
		                wsheet.addCell(labelTitle);
		                labelContent = new Label(1, current_row, ysr8_ProjectCodeVal[0], contentCellFormat2);		            	
		                wsheet.addCell(labelContent);
		                labelTitle = new Label(2, current_row, "项目名称", titleCellFormat2);
		                wsheet.addCell(labelTitle);
		                labelContent = new Label(3, current_row, ysr8_ProjectNameVal[0], contentCellFormat2);		            	
		                wsheet.addCell(labelContent);
		                labelTitle = new Label(4, current_row, "子项目编号", titleCellFormat2);
		                wsheet.addCell(labelTitle);
		                labelContent = new Label(5, current_row, ysr8_SubProjectCodeVal[0], contentCellFormat2);		            	
		                wsheet.addCell(labelContent);
		                labelTitle = new Label(6, current_row, "子项目名称", titleCellFormat2);
		                wsheet.addCell(labelTitle);
		                labelContent = new Label(7, current_row, ysr8_SubProjectNameVal[0], contentCellFormat2);		            	
		                wsheet.addCell(labelContent);
		                
		                // Second header row: design director, changer, application date and
		                // required completion date.
		                ++current_row;
		                labelTitle = new Label(0, current_row, "设计主管", titleCellFormat2);
		                wsheet.addCell(labelTitle);
		                labelContent = new Label(1, current_row, ysr8_DesignDirectorVal[0], contentCellFormat2);		            	
		                wsheet.addCell(labelContent);
		                labelTitle = new Label(2, current_row, "整改人", titleCellFormat2);
		                wsheet.addCell(labelTitle);
		                labelContent = new Label(3, current_row, ysr8_ChangerVal[0], contentCellFormat2);		            	
		                wsheet.addCell(labelContent);
		                labelTitle = new Label(4, current_row, "申请日期", titleCellFormat2);
		                wsheet.addCell(labelTitle);
		                labelContent = new Label(5, current_row, ysr8_ApplicationDateVal[0], contentCellFormat2);		            	
		                wsheet.addCell(labelContent);
		                labelTitle = new Label(6, current_row, "要求加工完成时间", titleCellFormat2);
		                wsheet.addCell(labelTitle);
		                labelContent = new Label(7, current_row, ysr8_PurchPlanDateVal[0], contentCellFormat2);		            	
		                wsheet.addCell(labelContent);
		                
		                // Row 2 holds the table column titles.
		                ++current_row;
		                
		                // Each exported column's header name is written in bordered bold cells.
		                for (int i = 0; i < columnCount.length; i++)
		                {
		                	labelTitle = new Label(i, current_row, titles[i], titleCellFormat);
			                wsheet.addCell(labelTitle);
		                }

		                ++current_row;
		                
		                // Rows are read by view index, so the file follows the table's displayed
		                // order; a null cell becomes "".
		                for (int i = 0; i < rowCount; ++i)
		                {
		                	for(int j = 0;j < columnCount.length;j++) {
		                		Object objValue = table1.getValueAt(i, columnCount[j]);
		                		String val = "";
		                		if (objValue != null) {
		                			val = String.valueOf(objValue);
		                		}
		                		
		                		// current_row is 3 here, so table row 0 lands on sheet row 3.
		                		labelContent = new Label(j, i+current_row, val,contentCellFormat);
		                		wsheet.addCell(labelContent);
		                	}
		                }
		                
			            wsheet.getSettings().setDefaultColumnWidth(20);
		                writeWorkBook.write();
		                writeWorkBook.close();
		              } catch (WriteException e) {
		            	  e.printStackTrace();
		              } 
		            
		    		// The written file is opened through cmd with its full path quoted.
		    		Runtime.getRuntime().exec("cmd /c \"" + reportFileName[0] + "\"");
		        } catch (IOException e) {
		            e.printStackTrace();
		        }
				// Both steps run even after a write or I/O error, which is only printed.
				reporter.requestCanceling();
				
				btn.setEnabled(true);
		        
			}
		}.start();
	}
	
	/**
	 * Opens the edit dialog for the first selected row of table one, and may set the purchase
	 * finish date once every relevant row is finished.
	 */
	public void PartModify() {
		try {	

			JTable table = (JTable) fu.allComponentMap.get("a.141.11.11");
			int[] rows = table.getSelectedRows();
			if (rows == null || rows.length == 0) {
				MessageBox.post("请选择要编辑的数据！", "提示", 2);
				return;
			}
			
			// Only rows whose column 7 is "原件修改" (original-part modification) and whose column 14
			// is "工程科" (engineering section) can be edited; a null in either refuses.
			if (table.getValueAt(rows[0], 7) == null || table.getValueAt(rows[0], 14) == null || !table.getValueAt(rows[0], 7).toString().equals("原件修改") || !table.getValueAt(rows[0],14).toString().equals("工程科")) {
				MessageBox.post("本条数据不在编辑范围内，不能进行编辑！", "提示", 2);
				return;
			} 
			// A task state of "3" or "4" in column 18 refuses with the "modification already
			// completed" message.
			if (table.getValueAt(rows[0], 18) != null && (table.getValueAt(rows[0], 18).toString().equals("3") || table.getValueAt(rows[0], 18).toString().equals("4"))) {
				MessageBox.post("本条数据已完成修改，不能进行编辑！", "提示", 2);
				return;
			} 
			
			//第5列与第20列的值相同时视为已完成修改
			if (table.getValueAt(rows[0], 5) != null && table.getValueAt(rows[0], 20) != null && (table.getValueAt(rows[0], 5).toString().equals(table.getValueAt(rows[0], 20).toString()))) {
				MessageBox.post("本条数据已完成修改，不能进行编辑！", "提示", 2);
				return;
			} 
			
			//前面判断如果不是原件修改则不能点击进入
			int dialogResult = 1;
	        // Filled from the dialog with the date it returns.
	        String ysr8_SubPurchFinishDateVal = "";
		    
			// The dialog opens only when an ECN2 revision references the form.
			AIFComponentContext[] ecnRefs = fu.tcForm.whereReferencedByTypeRelation(
					new String[] { "YSR8_ECN2Revision" },
					new String[] { "IMAN_master_form" });
			if (ecnRefs != null && ecnRefs.length > 0) {
    			// Column 0 holds the row number that saveRendering writes; it is passed to the
    			// dialog as the row's index.
    			int idx = Integer.parseInt(table.getValueAt(rows[0], 0).toString());
    			System.out.println("当前序号：" + idx);
    			// The dialog receives the live table and the form; its result is read after it
    			// returns.
    			YSR8_ECN2RevisionMasterEditDialog dialog = new YSR8_ECN2RevisionMasterEditDialog(fu.session, table, fu.tcForm, idx);
    			dialogResult = dialog.dialogResult();
                ysr8_SubPurchFinishDateVal = dialog.return_ysr8_SubPurchFinishDateVal;
    			System.out.println("########################################"+ ysr8_SubPurchFinishDateVal);
    			// A result of 0 applies the returned date; any other result changes nothing.
    			if (dialogResult == 0) {
    				System.out.println("====================================" + table.getValueAt(rows[0], 4));

    		        //更新表格中的“采购截止时间/反馈时间”
    		        table.setValueAt(ysr8_SubPurchFinishDateVal, rows[0], 11);
    		        
    		        //如果表格里的零件整改任务状态都已经完成，且采购截止时间/反馈时间不为空，则需要自动填“采购实际完成时间”
    		        Boolean bIsAllEnd = true;
    		        // Starting point for the latest-date search.
    		        String lastEnd = "1900-01-01 00:00:00";
    		        // Finds the latest column 11 time over the rows that count. The plain string
    		        // comparison orders correctly because every value uses the fixed-width
    		        // yyyy-MM-dd HH:mm:ss layout.
    		        for (int j=0; j<table.getRowCount(); ++j) {
    		        	String endTime = table.getValueAt(j, 11).toString();
    		        	String subTaskManuState = table.getValueAt(j, 18).toString();
    		        	// Rows marked "装配图" (assembly drawing) in column 7 are ignored both for
    		        	// completeness and for the latest date.
    		        	if ("装配图".equals(table.getValueAt(j, 7).toString())) {
    		        		continue;
    		        	}
    		        	// Any counted row with an empty column 11 or a state other than "3" or "4"
    		        	// stops the search and leaves the finish date alone.
    		        	if (endTime.isEmpty() || (!subTaskManuState.equals("3") && !subTaskManuState.equals("4"))) {
   		        			bIsAllEnd = false;
   		        			break;
    		        	}
    		        	// Only strictly later values replace the current latest time.
    		        	if (endTime.compareTo(lastEnd) > 0) {
    		        		lastEnd = endTime;
    		        	}
    		        }
    		        
    		        // When every counted row is done, the purchase finish date becomes the latest
    		        // time found.
    		        if (bIsAllEnd) {
    		        	System.out.println("@@@@@@@@@");

    		        	// If no row was counted, lastEnd is still the initial value, and that is
    		        	// what gets set.
    		        	Date end = getDate(lastEnd);
    		        	DateButton ysr8_PurchFinishDate = (DateButton) fu.allComponentMap.get("ysr8_PurchFinishDate");
    		        	ysr8_PurchFinishDate.setDate(end);
    		        }
    		        
                } 
			} 
	        
		} catch (TCException | ParseException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Recomputes table two's row number, plan dates, finish date, required date and overdue flag
	 * for the given rows. Rows are addressed by index in both tables, and any exception ends
	 * processing of the remaining rows.
	 */
	private void refrashTable2(int[] rows, boolean update) {
		
		// Table one provides, per code, the column 7 status and the column 11 purchase end time.
		final JTable table = (JTable) fu.allComponentMap.get("a.141.11.11");
		
		//代号=>第7列状态
		Map<String, String> map1 = new HashMap<>();
		// When a code repeats in table one, the last row's values are the ones kept.
		Map<String, String> map2 = new HashMap<>();
		// Built from every table one row before any table two row is processed.
		for (int i = 0; i < table.getRowCount(); ++i) {
			map1.put(getTableValue(table, i, 2), getTableValue(table, i, 7));
			map2.put(getTableValue(table, i, 2), getTableValue(table, i, 11));  //采购结束时间
		}
		
		//更新表二的内容
		final JTable table2 = (JTable) fu.allComponentMap.get("a.151.11.11");
		try {
			// The last fetched problem ID and its form are kept, so consecutive rows linked to the
			// same problem reuse them without another server lookup.
			String prID = "";
			TCComponentItem prItem = null;
			TCComponentForm prForm = null;
			
			// Each row is handled in the order given.
			for (int row: rows) {
				// The row number is set to index plus one.
				table2.setValueAt(row+1, row, 0);
				String pr = getTableValue(table2, row, table2Map.get("解决问题ID"));
				
				String techPlan = getTableValue(table2, row, 9);
				String machPlan = getTableValue(table2, row, 5);
				
				// Plan dates are re-read from the problem report only with update=true and a
				// linked problem; otherwise the values already in columns 9 and 5 are used.
				if (!pr.isEmpty() && update) {
					// A different ID than the cached one fetches the latest revision's master form
					// of that problem item.
					if (!pr.equals(prID)) {
						prItem = TCUtil.findItemByID(fu.session, pr);
						prForm = TCUtil.getItemRevisionMasterForm(prItem.getLatestItemRevision());
						prID = new String(pr);
					}
					
					// A non-empty machining plan date gets " 00:00:00" so that getDate parses it
					// with the full pattern.
					techPlan = fu.getDateString(prForm.getDateProperty("ysr8_TechPlanDate"));
					machPlan = fu.getDateString(prForm.getDateProperty("ysr8_MachinPlanDate"));
					if (!machPlan.isEmpty()) {
						machPlan = machPlan + " 00:00:00";
					}
					
					table2.setValueAt(techPlan, row, 9);
					table2.setValueAt(machPlan, row, 5);
				}

				// The purchase end time comes from table one by code; only its date part is shown
				// in column 7.
				String machFinish = map2.get(getTableValue(table2, row, table2Map.get("代号"))); //采购结束时间
				if (!machFinish.isEmpty()) {
					table2.setValueAt(machFinish.substring(0, 10), row, 7);
				}
				
				// With no plan date at all, or no technical finish date on the form, the required
				// date (column 6) and the overdue flag are cleared. When only the technical plan
				// is set, neither branch runs and both columns stay as they were.
				if ((techPlan.isEmpty() && machPlan.isEmpty()) || form.getDateProperty("ysr8_TechFinishDate") == null) {
					table2.setValueAt("", row, 6);
					table2.setValueAt("", row, table2Map.get("是否拖期")); //如果无论是技术计划完成还是加工计划完成都为空  则是否拖期为空
				} else if (!machPlan.isEmpty()) {
					// day stays 0 without a technical plan date, so the required date is then the
					// machining plan date.
					int day = 0;
					if (!techPlan.isEmpty()) {
						// The value CommonUtil.getDaysBetween2 returns for the technical plan date
						// and the form's technical finish date decides the shift below.
						day = CommonUtil.getDaysBetween2(getDate(techPlan), form.getDateProperty("ysr8_TechFinishDate"));
					}
					
					Calendar c = Calendar.getInstance();
					// A day count of 0 or less keeps the machining plan date as the required date.
					if (day <= 0) {
						c.setTime(getDate(machPlan));
						table2.setValueAt(machPlan.substring(0, 10), row, 6);
					} else {
						// A positive count moves the required date later by that many days; a plan
						// date day count of 3 pushes the required date 3 days past the machining
						// plan date.
						c.setTime(getDate(machPlan));
						c.add(Calendar.DATE, day);
						table2.setValueAt(fu.getDateString(c.getTime()), row, 6);
					}
					
					//状态不为“装配图”时计算是否拖期
					if (!map1.get(getTableValue(table2, row, table2Map.get("代号"))).equals("装配图")) {
						// Overdue is judged against the end of the required day.
						Date machAsk = c.getTime();
						
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						// The deadline is the required day at 23:59:59.
						Date ask = sdf.parse(fu.getDateString(machAsk) + " 23:59:59");
						// Without a finish time the row is overdue once the deadline is no longer
						// in the future.
						if (machFinish.isEmpty()) {
							if (ask.after(new Date())) {
								table2.setValueAt("否", row, table2Map.get("是否拖期"));
							} else {
								table2.setValueAt("是", row, table2Map.get("是否拖期"));
							}
						} else {
							// The finish day is taken at midnight. Finishing on the required day
							// stays before the deadline and gives "否" (no); finishing the next day
							// gives "是" (yes).
							if (!ask.after(getDate(machFinish.substring(0, 10)))) {
								table2.setValueAt("是", row, table2Map.get("是否拖期"));
							} else {
								table2.setValueAt("否", row, table2Map.get("是否拖期"));
							}
						}
					} else {
						table2.setValueAt("", row, table2Map.get("是否拖期")); //如果问题状态为装配图，则是否拖期为空
					}
				}
			}
		} catch (Exception e) {
			// Only printed; the rows after the failing one keep their old values.
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Parses either a date-only string or a full timestamp; null or empty gives null instead of an
	 * exception.
	 */
	private Date getDate(String s) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		
		// Callers treat a null result as an unset date.
		if (s == null || s.isEmpty()) {
			return null;
		}
		
		// Anything longer than the 10 characters of yyyy-MM-dd is parsed with the full yyyy-MM-dd
		// HH:mm:ss pattern, so "… 00:00:00" values parse as midnight.
		if (s.length() > 10) {
			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");				
		}
		
		return sdf.parse(s);
	}
	
	/**
	 * Reads a cell by view index; a null cell gives "", so callers can compare and call isEmpty
	 * without null checks.
	 */
	private	String getTableValue(JTable table, int r, int c) {
		if (table.getValueAt(r, c) == null) {
			return "";
		}
		return table.getValueAt(r, c).toString();
	}
}
