/*
 * Renders and edits the master form of a YSR8_ECN4Revision in the Teamcenter rich client. The
 * constructor loads a layout through FormUtil, fills project defaults from a linked problem report
 * or a project folder, builds the sub-project list and wires the buttons. Two tables share part
 * codes: the upper one (a.111.11.11) lists parts with quantity, price and expense, and the lower
 * one (a.151.11.11) tracks per-part plan dates, linked problem IDs and a delay flag that
 * refrashTable2 recomputes. Saving requires both tables to hold the same set of codes, recomputes
 * subtotal and project total, renumbers rows, writes through FormUtil and then links the problem
 * reports to the revision. The export button writes the upper table to an .xls file on a
 * background thread.
 */
package cn.com.fentevio.ysr.form;

import cn.com.fentevio.ysr.dialog.ProgressReporterDialog;
import cn.com.fentevio.ysr.util.CommonUtil;
import cn.com.fentevio.ysr.util.FormCheckUtil;
import cn.com.fentevio.ysr.util.FormUtil;
import cn.com.fentevio.ysr.util.TCUtil;
import cn.com.fentevio.ysr.util.UIUtil;

import com.teamcenter.rac.aif.AbstractAIFDialog;
import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.aifrcp.AIFUtility;
import com.teamcenter.rac.commands.open.OpenFormDialog;
import com.teamcenter.rac.kernel.TCComponent;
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
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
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
import javax.swing.RowSorter;
import javax.swing.SortOrder;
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

public class YSR8_ECN4RevisionMasterForm extends AbstractRendering {
	private static final long serialVersionUID = 1L;
	/**
	 * Shared by every instance of this class: the time of the last forced refresh of a master
	 * form, which the constructor uses to refresh at most about once a minute across all opened
	 * forms.
	 */
	private static java.util.Date refreshDate = null;
	/**
	 * Sub-project item ID to object name. Rebuilt by setComboBoxValue_ysr8_SubProjectCode and read
	 * by the sub-project combo listener to fill the sub-project name field.
	 */
	private Map<String, String> map = null;
	FormUtil fu = new FormUtil(this);
	/**
	 * Created in loadRendering and null until then, so setRenderingReadWrite and
	 * setModifiableComponents check it for null before use.
	 */
	FormCheckUtil fcu = null;

	TCComponentForm form = null;
	/**
	 * Item of the ECN4 revision that owns this form. Set only in the constructor and read by the
	 * problem-link dialog to list the problem reports that reference it.
	 */
	TCComponentItem ecn4Item = null;
	/**
	 * Column name to column index in the lower table: code 2, problem ID 4, delay flag 10. Filled
	 * only when the form belongs to an ECN4 revision, like the rest of the constructor's setup.
	 */
	private Map<String, Integer> table2Map;
	
	public YSR8_ECN4RevisionMasterForm(TCComponentForm masterForm) throws Exception
	{
		super(masterForm);
		form = masterForm;
		// Finds the ECN4 revision that uses this form as its master form; none of the setup below
		// runs when no such revision is found.
		AIFComponentContext[] ecn4Contexts = form.whereReferencedByTypeRelation(
				new String[]{"YSR8_ECN4Revision"}, new String[] { "IMAN_master_form" });
		if (ecn4Contexts != null && ecn4Contexts.length > 0){
			table2Map = new HashMap<String, Integer>();
			table2Map.put("代号", 2);
			table2Map.put("解决问题ID", 4);
			table2Map.put("是否拖期", 10);
			
			// Only the first referencing revision is used.
			ecn4Item = ((TCComponentItemRevision)ecn4Contexts[0].getComponent()).getItem();
			Date currDate = new Date();
			// The first construction in the session refreshes unconditionally; later ones refresh
			// only when at least one whole minute has passed. Example: a gap of 59,000 ms gives
			// 59000 / 60000 = 0 minutes, so the form is not refreshed.
			if(refreshDate == null){
				masterForm.refresh();
				refreshDate = currDate;
			}else {
				long diff = currDate.getTime() - refreshDate.getTime();
				long minutes = diff / (1000 * 60); 
				if (minutes >= 1) {
					masterForm.refresh();
					refreshDate = currDate;
				}
			}
			
			// Loads the layout for this form type and builds its components before the tables and
			// fields are looked up by key below.
			fu.readRenderingXML("YSR8_ECN4RevisionMasterForm");
			fu.initializeUI(masterForm);
			
			JTable table = (JTable) fu.allComponentMap.get("a.111.11.11");
			table.setAutoCreateRowSorter(true);
			// Replaces the automatic sorter with one that starts sorted ascending on column 2 (the
			// part code). From here on, view row order can differ from model order, which is why
			// removals convert indices with convertRowIndexToModel.
			TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(table.getModel());  
			ArrayList<RowSorter.SortKey> sortKeys = new ArrayList<RowSorter.SortKey>();
			sortKeys.add(new RowSorter.SortKey(2, SortOrder.ASCENDING));
			sorter.setSortKeys(sortKeys); 
			table.setRowSorter(sorter);
			
			// Order matters: loadRendering fills the fields from the form, getDefVal fills project
			// fields only when the stored project code is empty, the sub-project list is built
			// from the project code field those steps set, and listeners are attached last so the
			// combo listener finds map already created.
			loadRendering();
			getDefVal();
			setComboBoxValue_ysr8_SubProjectCode();
			addActionListener();
			
			//刷新表格2
			int count = ((JTable) fu.allComponentMap.get("a.151.11.11")).getRowCount();
			// Recomputes every lower-table row on open without re-reading problem reports (update
			// false), so numbering, actual finish dates and delay flags reflect the loaded data.
			if(count > 0){
				int[] rows = new int[count];
				for (int i = 0; i < rows.length; i++) {
					rows[i] = i;
				}
				refrashTable2(rows, false);
			}
		}
	}

	@Override
	public void displayDialog(AbstractAIFDialog dialog, boolean modal)
	{
		// Resizes the dialog to fit the screen before the framework shows it; the overload below
		// does the same for the open-form dialog.
		fu.fitToScreen(dialog);
		super.displayDialog(dialog, modal);
	}

	@Override
	public void displayDialog(OpenFormDialog dialog, boolean modal)
	{
		fu.fitToScreen(dialog);
		super.displayDialog(dialog, modal);
	}

	public void loadRendering() throws TCException
	{
		// Looks up the owning ECN4 revision again through fu.tcForm and shows its item ID in the
		// Item_ID field, which the export later uses as the file name.
		AIFComponentContext[] ecn4Contexts = fu.tcForm.whereReferencedByTypeRelation(
				new String[]{"YSR8_ECN4Revision"}, new String[] { "IMAN_master_form" });
		if (ecn4Contexts != null && ecn4Contexts.length > 0){
			TCComponentItemRevision ecn4Revision = (TCComponentItemRevision) ecn4Contexts[0].getComponent();
			TCComponentItem ecn4Item = ecn4Revision.getItem();
			
			iTextField textfieldForm = (iTextField)fu.allComponentMap.get("Item_ID");
			textfieldForm.setText(ecn4Item.getProperty("item_id"));
		}
		
		fu.loadRendering();
		
		// The check helper is built here, after the form values are loaded; until this runs, fcu
		// is null.
		fcu = new FormCheckUtil(fu.tcForm, fu.allComponentMap);
		fcu.checkHandler();
	}

	public void setRenderingReadOnly()
	{
		// Locks every component, then re-enables the export button b.111.12.41, so the upper table
		// can still be exported from a read-only form.
		setModifiableComponents(this, false);
		if (getController() != null)
			getController().setFormReadOnly();

		JButton btn = (JButton)fu.allComponentMap.get("b.111.12.41");
		if (btn != null) {
			btn.setEnabled(true);
		}
	}

	public void setRenderingReadWrite()
	{
		// When the check helper reports that checking is needed, it decides which components
		// become editable and the general enabling below is skipped; fu.isCheckOut is set on that
		// path alone.
		if(fcu != null && fcu.isNeedCheck()){
			fcu.setEnable();
			fu.isCheckOut = true;
			return;
		}
		
		setModifiableComponents(this, true);

		// After enabling everything, these stay locked: the change reason, the total-expense
		// button b.061.15 and the two finish-date fields.
		fu.allComponentMap.get("ysr8_ChangeReason").setEnabled(false);

		fu.allComponentMap.get("b.061.15").setEnabled(false);
		
		fu.allComponentMap.get("ysr8_TechFinishDate").setEnabled(false);
		fu.allComponentMap.get("ysr8_PurchFinishDate").setEnabled(false);
	}

	private void setModifiableComponents(Component currcomponent, boolean flag)
	{
		// Refuses to enable components while the check helper requires checking; disabling always
		// goes through.
		if(fcu != null && flag && fcu.isNeedCheck())
			return;
		
		fu.setModifiableComponents(currcomponent, flag);
	}

	public void saveRendering()
	{
		// Save order: the code sets of both tables must match, subtotal and total are recomputed,
		// the upper table is renumbered, the form is written, and problem reports are linked to
		// the revision only after a successful write.
		if(!checkCanSave())
			return;
		
		countYsr8_SubTotalExpense();
		countYsr8_TotalExpense();
		
		Integer idx = 0;
		JTable table = (JTable)fu.allComponentMap.get("a.111.11.11");
		for (int i = 0; i < table.getRowCount(); i++) {
			// Renumbers column 0 in view order, so after sorting by code the visible rows read 1,
			// 2, 3 from the top; setValueAt on the JTable maps each view row to its model row.
			table.setValueAt(++idx, i, 0);
		}

		try {
			// A TCException or ParseException from the write is shown to the user and ends the
			// save before linkPR.
			fu.saveRendering();
		} catch (TCException ex){
			ex.printStackTrace();
			MessageBox.post(ex);
			return;
		} catch (ParseException ex) {
			ex.printStackTrace();
			MessageBox.post(ex);
			return;
		}
		
		linkPR();
	}

	public boolean isRenderingModified() 
	{
		return fu.isRenderingModified();
	}

	@SuppressWarnings("unchecked")
	private void addActionListener() {
		// When a sub-project is chosen its name comes from map; the empty item clears the name,
		// and an item missing from map leaves the name field unchanged.
		final JComboBox<String> cbx = (JComboBox<String>) fu.allComponentMap.get("ysr8_SubProjectCode");
		cbx.addItemListener(new ItemListener() {
				 public void itemStateChanged(ItemEvent e) {
					 iTextField SubProjectName = (iTextField)fu.allComponentMap.get("ysr8_SubProjectName");
					 if (cbx.getSelectedItem().equals("")) {
						 SubProjectName.setText("");
					 } else {
						 if (map.containsKey(cbx.getSelectedItem())) {
							 SubProjectName.setText(map.get(cbx.getSelectedItem()));
						 }
					 }
				 }
			}
		);
		
		// Manual recalculation of the project total; countYsr8_TotalExpense disables this button
		// while it queries and re-enables it on each exit.
		JButton btn = (JButton)fu.allComponentMap.get("b.061.15");
		btn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				countYsr8_TotalExpense();
			}
		});
		
		// Adds a blank row to the upper table with one cell per configured column; column 16
		// defaults to 1 and all others are empty.
		JButton btn3 = (JButton)fu.allComponentMap.get("b.111.12.11");
		btn3.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				UIUtil.JTableInfo ci = (UIUtil.JTableInfo) fu.allComponentInfos.get("a.111.11.11");
				Object[] objData = new Object[ci.childComponentInfos.size()];
				for (int i = 0; i < objData.length; i++) {
					if(i == 16){
						objData[i] = "1";
					}else{
						objData[i] = "";
					}
				}
				ci.dataTableModel.addRow(objData);
			}
		});
		
		// Removes the selected upper rows from the last selection to the first, converting each
		// view index to a model index because the table is sorted. Example: with view rows 2 and 5
		// selected, row 5 goes first, so removing it cannot shift row 2.
		btn3 = (JButton)fu.allComponentMap.get("b.111.12.21");
		btn3.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				UIUtil.JTableInfo ci = (UIUtil.JTableInfo) fu.allComponentInfos.get("a.111.11.11");
				JTable table = (JTable)fu.allComponentMap.get("a.111.11.11");
				int[] rows = table.getSelectedRows();
				if (rows != null && rows.length != 0) {
					for (int i = rows.length - 1; i >= 0; i--) {
						ci.dataTableModel.removeRow(table.convertRowIndexToModel(rows[i]));
					}
				}else {
					MessageBox.post("请选择要移除的行！", "提示", 2);
				}
			}
		});
		
		// Rebuilds both tables from the ECN4 revision: both are cleared, then each item revision
		// under the revision's pseudo folder 加工图纸 adds one row to each table with its revision ID,
		// item ID and name; other child types are skipped.
		btn3 = (JButton)fu.allComponentMap.get("b.111.12.31");
		btn3.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				UIUtil.JTableInfo ci = (UIUtil.JTableInfo) fu.allComponentInfos.get("a.111.11.11");
				try {
					AIFComponentContext[] ecn4Contexts = fu.tcForm.whereReferencedByTypeRelation(
							new String[]{"YSR8_ECN4Revision"}, new String[] { "IMAN_master_form" });
					if (ecn4Contexts != null && ecn4Contexts.length > 0){
						if(ci.dataTableModel.getRowCount() > 0){
							// Removing from the end keeps the remaining indices valid while the
							// loop counts down.
							for (int j = ci.dataTableModel.getRowCount(); j > 0; j--) {
								ci.dataTableModel.removeRow(j-1);
							}
						}
						
						UIUtil.JTableInfo t2 = (UIUtil.JTableInfo) fu.allComponentInfos.get("a.151.11.11");
						if(t2.dataTableModel.getRowCount() > 0){
							for (int j = t2.dataTableModel.getRowCount(); j > 0; j--) {
								t2.dataTableModel.removeRow(j-1);
							}
						}
						
						int newIndex = 1;
						
						TCComponentItemRevision ecn4Revision = (TCComponentItemRevision) ecn4Contexts[0].getComponent();
						TCComponentPseudoFolder pseudoFolder = TCUtil.getRevisionPseudoFolder(ecn4Revision, "加工图纸");
						AIFComponentContext[] comps = pseudoFolder.getChildren();
						if(comps != null && comps.length > 0 && comps[0] != null){
							for (int i = 0; i < comps.length; i++) {
								TCComponent comp = (TCComponent) comps[i].getComponent();
								if(comp instanceof TCComponentItemRevision){
									TCComponentItemRevision itemRevision = (TCComponentItemRevision) comp;
									TCComponentItem item = itemRevision.getItem();
									String item_idVal = item.getProperty("item_id");
									String object_nameVal = item.getProperty("object_name");
									String item_revision_idVal = itemRevision.getProperty("item_revision_id");
									//添加到表格1
									Object[] objData = new Object[ci.childComponentInfos.size()];
									for (int m = 0; m < objData.length; m++) {
										if(m == 0){
											// The number is the current model row count plus one,
											// e.g. the third part added gets 3.
											objData[m] = (ci.dataTableModel.getRowCount()+1) + "";
										}else if(m == 1){
											objData[m] = item_revision_idVal;
										}else if(m == 2){
											objData[m] = item_idVal;
										}else if(m == 3){
											objData[m] = object_nameVal;
										}else if(m == 16){
											objData[m] = "1";
										}else{
											objData[m] = "";
										}
									}
									ci.dataTableModel.addRow(objData);
									
									//添加到表格2
									Vector<String> temp2 = new Vector<String>();
									// Lower-table row with the same number, revision, code and
									// name; the seven cells from problem ID to delay flag start
									// empty, giving 11 cells for columns 0 to 10.
									temp2.add(newIndex++ + "");
									temp2.add(item_revision_idVal);
									temp2.add(item_idVal);//代号
									temp2.add(object_nameVal);//零件名称
									temp2.add("");//解决问题ID
									temp2.add("");//指定加工计划完成时间
									temp2.add("");//要求加工完成时间
									temp2.add("");//实际完成时间
									temp2.add("");//加工拖期原因
									temp2.add("");//技术计划完成时间
									temp2.add("");//是否拖期
									t2.dataTableModel.addRow(temp2);
								}
							}
						}
					}
				} catch (TCException e1) {
					e1.printStackTrace();
				}
			}
		});
		
		btn3 = (JButton)fu.allComponentMap.get("b.111.12.41");
		btn3.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				OutputExcel();
			}
		});

		// Synchronises the lower table from the upper one after confirmation. Option 0 is the
		// first button, so any other result, including closing the dialog, does nothing.
		btn3 = (JButton)fu.allComponentMap.get("b.151.12.11");
		btn3.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int option = JOptionPane.showOptionDialog(null, "确认同步表格，表格数据会清空", "提示", 
						JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, 
						null, new String[] {"确定", "取消"}, "结束操作");
				if (option == 0) {
					//清空表格2
					UIUtil.JTableInfo t2 = (UIUtil.JTableInfo) fu.allComponentInfos.get("a.151.11.11");
					if(t2.dataTableModel.getRowCount() > 0){
						for (int i = t2.dataTableModel.getRowCount(); i > 0; i--) {
							t2.dataTableModel.removeRow(i-1);
						}
					}
					
					UIUtil.JTableInfo ci = (UIUtil.JTableInfo) fu.allComponentInfos.get("a.111.11.11");
					//加载表格1数据到表格2
					if(ci.dataTableModel.getRowCount() > 0){
						JTable table = (JTable)fu.allComponentMap.get("a.111.11.11");
						// Copies number, revision, code and name from each upper row in view
						// order, so the lower rows follow the sorted order; the remaining seven
						// cells start empty.
						for (int i = 0; i < ci.dataTableModel.getRowCount(); i++) {
							Vector<String> temp2 = new Vector<String>();
							temp2.add(getTableValue(table, i, 0));
							temp2.add(getTableValue(table, i, 1));
							temp2.add(getTableValue(table, i, 2));
							temp2.add(getTableValue(table, i, 3));
							temp2.add("");
							temp2.add("");
							temp2.add("");
							temp2.add("");
							temp2.add("");
							temp2.add("");
							temp2.add("");
							t2.dataTableModel.addRow(temp2);
						}
					}
				}
			}
		});
		
		// Deletes selected lower rows but keeps any row whose code appears in no other row, so
		// each code stays represented and checkCanSave can still pass.
		btn3 = (JButton)fu.allComponentMap.get("b.151.12.21");
		btn3.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JTable table = (JTable)fu.allComponentMap.get("a.151.11.11");
				int[] rows = table.getSelectedRows();
				if (rows != null && rows.length != 0) {
					UIUtil.JTableInfo ci = (UIUtil.JTableInfo) fu.allComponentInfos.get("a.151.11.11");
					// Works from the last selected row backwards, comparing against the current
					// table each time. Example: rows 1 and 3 are the only rows with code A and
					// both are selected; row 3 is removed because row 1 still has A, then row 1 is
					// kept as the last A.
					for (int i = rows.length - 1; i >= 0; i--) {
						boolean only = true;
						for (int j = 0; j < table.getRowCount(); j++) {
							if(j == rows[i])
								continue;
							if(getTableValue(table, j, table2Map.get("代号")).equals(getTableValue(table, rows[i], table2Map.get("代号")))){
								only = false;
							}
						}
						System.out.println("only:"+only);
						if (only) {
							continue;
						}else {
							ci.dataTableModel.removeRow(table.convertRowIndexToModel(rows[i]));
						}
					}
					// Renumbers column 0 from 1 after the removals.
					for (int i = 0; i < table.getRowCount(); i++) {
						table.setValueAt(i+1, i, 0);
					}
				}else {
					MessageBox.post("请选择要移除的行！", "提示", 2);
				}
			}
		});
		
		// Duplicates the first selected lower row, copying revision, code and name, and inserts it
		// directly below; the copy has no problem ID or dates, and all rows are then renumbered.
		btn3 = (JButton)fu.allComponentMap.get("b.151.12.31");
		btn3.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JTable table = (JTable)fu.allComponentMap.get("a.151.11.11");
				int[] rows = table.getSelectedRows();
				if (rows != null && rows.length != 0) {
					UIUtil.JTableInfo ci = (UIUtil.JTableInfo) fu.allComponentInfos.get("a.151.11.11");
					
					//添加到表格2
					Vector<String> temp2 = new Vector<String>();
					temp2.add("");
					temp2.add(getTableValue(table, rows[0], 1));
					temp2.add(getTableValue(table, rows[0], 2));//代号
					temp2.add(getTableValue(table, rows[0], 3));//零件名称
					temp2.add("");//解决问题ID
					temp2.add("");//指定加工计划完成时间
					temp2.add("");//要求加工完成时间
					temp2.add("");//实际完成时间
					temp2.add("");//加工拖期原因
					temp2.add("");//技术计划完成时间
					temp2.add("");//是否拖期
					ci.dataTableModel.insertRow(rows[0]+1, temp2);
					
					for (int i = 0; i < ci.dataTableModel.getRowCount(); i++) {
						table.setValueAt(i+1, i, 0);
					}
				}else {
					MessageBox.post("请选择要复制的行！", "提示", 2);
				}
			}
		});

		// Sets the machining plan date (column 5) on the selected lower rows. Rows with a problem
		// ID are refused; for those, column 5 is filled from the problem report by the link
		// handler.
		btn3 = (JButton)fu.allComponentMap.get("b.151.12.41");
		btn3.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				final JTable table = (JTable)fu.allComponentMap.get("a.151.11.11");
				final int[] rows = table.getSelectedRows();
				if (rows == null || rows.length == 0) {
					MessageBox.post("请选择要编辑的行！", "提示", 2);
					return;
				}

				//必须不包含指定问题行
				for (int row : rows) {
					if (!getTableValue(table, row, table2Map.get("解决问题ID")).isEmpty()) {
						MessageBox.post("选中行中包含指定问题行，无法指定加工计划完成时间", "提示", 2);
						return;
					}
				}
				
				// A modal dialog whose parts are placed with setBounds.
				final JDialog dialog = new JDialog(AIFUtility.getActiveDesktop().getFrame(), true);
				dialog.setTitle("加工计划完成时间");
				JLabel label = new JLabel("加工计划完成时间");
				dialog.add(label);
				label.setBounds(20, 20, 120, 24);
				
				final DateButton dateButton = new DateButton(null, "yyyy-MM-dd", false, false, false);
				dialog.add(dateButton);
				dateButton.setBounds(140, 20, 150, 24);
				
				JButton btn1 = new JButton("确定");
				btn1.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						if(dateButton.getDate() == null){
							MessageBox.post(dialog, "请指定加工计划完成时间", "提示", 4);
							return;
						}
						
						for (int row : rows) {
							// %tF formats the date as yyyy-MM-dd, matching the picker's pattern;
							// the rows are then recomputed without re-reading problem reports.
							table.setValueAt(String.format("%tF", dateButton.getDate()), row, 5);
						}
						refrashTable2(rows, false);
						dialog.dispose();
					}
				});
				dialog.add(btn1);
				btn1.setBounds(20, 60, 80, 24);

				JButton btn2 = new JButton("取消");
				btn2.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						dialog.dispose();
					}
				});
				dialog.add(btn2);
				btn2.setBounds(210, 60, 80, 24);

				// The blank label is added last, so the dialog's default BorderLayout gives the
				// centre area to it and leaves the components above at the bounds set by hand.
				dialog.add(new JLabel(""));
				
				// Centres a 350 by 150 dialog; on a screen 1920 pixels wide, x is (1920 - 350) / 2
				// = 785.
				Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
				dialog.setBounds((screenSize.width - 350) / 2,
						(screenSize.height - 150) / 2, 350, 150);
				dialog.setVisible(true);
			}
		});
		
		// Edits the delay reason in column 8. A single selected row must already be flagged 是;
		// several rows must all be flagged 是 and all share the first row's problem ID.
		btn3 = (JButton)fu.allComponentMap.get("b.151.12.51");
		btn3.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				final JTable table = (JTable)fu.allComponentMap.get("a.151.11.11");
				final int[] rows = table.getSelectedRows();
				if (rows == null || rows.length == 0) {
					MessageBox.post("请选择要编辑的行！", "提示", 2);
					return;
				}

				if (rows.length == 1 && !getTableValue(table, rows[0], table2Map.get("是否拖期")).equals("是")) {
					MessageBox.post("选中行未拖期，无需填写拖期原因", "提示", 2);
					return;
				}else if(rows.length > 1){
					for (int row : rows) {
						if(!getTableValue(table, rows[0], table2Map.get("解决问题ID")).equals(getTableValue(table, row, table2Map.get("解决问题ID")))){
							MessageBox.post("选中行包含不同问题零件，无法批量编辑", "提示", 2);
							return;
						}
						if (!getTableValue(table, row, table2Map.get("是否拖期")).equals("是")) {
							MessageBox.post("选中行包含未拖期行，无法批量编辑", "提示", 2);
							return;
						}
					}
				}
				
				final JDialog dialog = new JDialog(AIFUtility.getActiveDesktop().getFrame(), true);
				dialog.setTitle("编辑行");
				
				JLabel label = new JLabel("加工拖期原因");
				dialog.add(label);
				label.setBounds(20, 20, 80, 24);
				
				final JTextArea area = new JTextArea();
				dialog.add(area);
				area.setLineWrap(true);//自动换行
				area.setBounds(100, 20, 200, 75);
				
				JButton btn1 = new JButton("确定");
				btn1.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// An empty reason is rejected; otherwise the text is written unchanged to
						// column 8 of every selected row.
						if(area.getText().isEmpty()){
							MessageBox.post(dialog, "请填写加工拖期原因", "提示", 4);
							return;
						}
						
						for (int row : rows) {
							table.setValueAt(area.getText(), row, 8);
						}
						dialog.dispose();
					}
				});
				dialog.add(btn1);
				btn1.setBounds(20, 100, 80, 24);

				JButton btn2 = new JButton("取消");
				btn2.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						dialog.dispose();
					}
				});
				dialog.add(btn2);
				btn2.setBounds(220, 100, 80, 24);

				dialog.add(new JLabel(""));
				
				Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
				// Same centring as above for a 350 by 200 dialog.
				dialog.setBounds((screenSize.width - 350) / 2,
						(screenSize.height - 200) / 2, 350, 200);
				dialog.setVisible(true);
			}
		});
		
		// Links a problem report to the selected lower rows. Several selected rows must all have
		// different codes, since one part may not carry the same problem twice.
		btn3 = (JButton)fu.allComponentMap.get("b.151.12.61");
		btn3.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				final JTable table = (JTable)fu.allComponentMap.get("a.151.11.11");
				final int[] rows = table.getSelectedRows();
				if (rows == null || rows.length == 0) {
					MessageBox.post("请选择要关联问题的行！", "提示", 2);
					return;
				}

				if(rows.length > 1){
					Set<String> set = new HashSet<String>();
					for (int row : rows) {
						if(set.contains(getTableValue(table, row, table2Map.get("代号")))){
							MessageBox.post("同一零件的不同行不允许关联相同问题", "提示", 2);
							return;
						}
						set.add(getTableValue(table, row, table2Map.get("代号")));
					}
				}
			
				final JDialog dialog = new JDialog(AIFUtility.getActiveDesktop().getFrame(), true);
				dialog.setTitle("关联问题");
			
				final JComboBox<String> combo = new JComboBox<String>();
				//key=PRID value=技术计划完成时间值
				final Map<String, String> techMap = new HashMap<String, String>();
				//key=PRID value=ysr8_MachinPlanDate值
				final Map<String, String> machMap = new HashMap<String, String>();
				// Lists every problem report revision that references the ECN4 item through
				// YSR8_ChangeForm and caches its technical plan date (date-time text) and
				// machining plan date (date text) by problem ID for the OK handler. A lookup
				// failure is reported and the dialog still opens with whatever was listed.
				try {
					AIFComponentContext[] prContexts = ecn4Item.whereReferencedByTypeRelation(
							new String[]{"YSR8_PRRevision"}, new String[] { "YSR8_ChangeForm" });
					if (prContexts != null && prContexts.length > 0){
						for (int i = 0; i < prContexts.length; i++) {
							TCComponentItemRevision prRevision = (TCComponentItemRevision) prContexts[i].getComponent();
							String prID = prRevision.getProperty("item_id");
							combo.addItem(prID);
							TCComponentForm prForm = TCUtil.getItemRevisionMasterForm(prRevision);
							techMap.put(prID, fu.getDateTimeString(prForm.getDateProperty("ysr8_TechPlanDate")));
							machMap.put(prID, fu.getDateString(prForm.getDateProperty("ysr8_MachinPlanDate")));
						}
					}
				} catch (TCException e1) {
					MessageBox.post("加载问题报告时出错", "错误", 4);
					e1.printStackTrace();
				}
				
				dialog.add(combo);
				combo.setBounds(20, 20, 240, 24);
				
				JButton btn1 = new JButton("确定");
				btn1.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// Nothing is selected when no problem report was listed.
						if(combo.getSelectedItem() == null){
							MessageBox.post(dialog, "请选择问题报告", "错误", 4);
							return;
						}
						
						String prID = combo.getSelectedItem().toString();
						JTable table = (JTable)fu.allComponentMap.get("a.151.11.11");
						// For each selected row, scans all rows with the same code, the row itself
						// included. If any already has this problem ID a message is shown and the
						// row is left unchanged; otherwise the problem ID goes to column 4,
						// technical plan date to 9 and machining plan date to 5.
						for (int row : rows) {
							boolean reiterated = false; //验证同一零件的不同行是否关联相同问题
							for (int j = 0; j < table.getRowCount(); j++) {
								if(getTableValue(table, row, table2Map.get("代号")).equals(getTableValue(table, j, table2Map.get("代号")))
										&& getTableValue(table, j, table2Map.get("解决问题ID")).equals(prID)){
									MessageBox.post(dialog, "同一零件的不同行不允许关联相同问题", "提示", 2);
									reiterated = true;
								}
							}
							if(!reiterated){
								table.setValueAt(prID, row, table2Map.get("解决问题ID"));
								table.setValueAt(techMap.get(prID), row, 9);
								table.setValueAt(machMap.get(prID), row, 5);
							}
						}

						// Recomputes the selected rows with update true, which re-reads both plan
						// dates from the latest revision of each linked problem report.
						refrashTable2(rows, true);
						dialog.dispose();
					}
				});
				dialog.add(btn1);
				btn1.setBounds(20, 60, 80, 24);
			
				JButton btn2 = new JButton("取消");
				btn2.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						dialog.dispose();
					}
				});
				dialog.add(btn2);
				btn2.setBounds(180, 60, 80, 24);
			
				dialog.add(new JLabel(""));
			
				Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
				dialog.setBounds((screenSize.width - 300) / 2,
						(screenSize.height - 150) / 2, 300, 150);
				dialog.setVisible(true);
			}
		});
	}

	public void getDefVal() {
		// Fills project fields only when the form has no project code yet. The first problem
		// report that references the ECN4 item is preferred; with none, the first folder
		// referencing the item supplies the project code. A TCException is printed and leaves the
		// remaining fields as they were.
		try {
		String ysr8_ProjectCode = fu.tcForm.getStringProperty("ysr8_ProjectCode");
		if (!ysr8_ProjectCode.equals("")) { return; }

		AIFComponentContext[] ecn4Contexts = fu.tcForm.whereReferencedByTypeRelation(
				new String[]{"YSR8_ECN4Revision"}, new String[] { "IMAN_master_form" });
		if (ecn4Contexts != null && ecn4Contexts.length > 0){
			TCComponentItemRevision ecn4Revision = (TCComponentItemRevision) ecn4Contexts[0].getComponent();
			TCComponentItem ecn4Item = ecn4Revision.getItem();
			
			//查询问题报告
			AIFComponentContext[] prContexts = ecn4Item.whereReferencedByTypeRelation(
					new String[]{"YSR8_PRRevision"}, new String[] { "YSR8_ChangeForm" });
			if (prContexts != null && prContexts.length > 0){
				TCComponentItemRevision prRevision = (TCComponentItemRevision) prContexts[0].getComponent();
				// The problem report form comes from the revision's IMAN_master_form_rev relation;
				// without it no defaults are set.
				TCComponentForm prForm = (TCComponentForm) prRevision.getRelatedComponent("IMAN_master_form_rev");
				if (prForm == null) { return; }

				//ysr8_ProjectCode|ysr8_ProjectName|ysr8_ProjectManager|ysr8_DesignDirector
				//|ysr8_ElectricDirector|ysr8_StationNo|ysr8_TechPlanDate|ysr8_MachinPlanDate
				List<String> propList = new ArrayList<String>();
				propList.add("ysr8_ProjectCode");
				propList.add("ysr8_ProjectName");
				propList.add("ysr8_ProjectManager");
				propList.add("ysr8_StationNo");
				propList.add("ysr8_DesignDirector");
				propList.add("ysr8_ElectricDirector");
				propList.add("ysr8_TechPlanDate");
				propList.add("ysr8_MachinPlanDate");
				Map<String, String> propValueMap = new HashMap<String, String>();

				// Each property is turned into text by its property type: type 2 as a yyyy-MM-dd
				// date (empty when unset), 3 and 4 through getDoubleString, 5 and 7 as an integer,
				// and all others as a string.
				for (String prop : propList) {
					String propValue = "";
					TCFormProperty property1 = (TCFormProperty) prForm.getFormTCProperty(prop);
					switch (property1.getPropertyType()) {
					case 2:
			    		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			    		Date date = prForm.getDateProperty(prop);
			    		if (date != null) {
			    			propValue = sdf.format(date);
			    		}
						break;
					case 3:
					case 4:
						propValue = fu.getDoubleString(prForm.getDoubleProperty(prop));
						break;
					case 5:
					case 7:
						propValue = Integer.toString(prForm.getIntProperty(prop));
						break;
					case 8:
					case 15:
						propValue = prForm.getStringProperty(prop);
						break;
					default:
						propValue = prForm.getStringProperty(prop);
						break;
					}
					propValueMap.put(prop, propValue);
				}
				
				//读取ysr8_ProjectCode_XMQD获取ysr8_CustomerName_XMQD
				propValueMap.put("ysr8_CustomerName", "");
				// Customer name comes from the latest revision of the item whose ID is the project
				// code plus _XMQD, e.g. project code P1 looks up P1_XMQD; it stays empty if the
				// code is empty or that item is not found.
				String ysr8_ProjectCodeVal = propValueMap.get("ysr8_ProjectCode");
				if (!ysr8_ProjectCodeVal.equals("")) {
					TCComponentItem xmqdItem = TCUtil.findItemByID(fu.session, ysr8_ProjectCodeVal + "_XMQD");
					if (xmqdItem != null) {
						TCComponentItemRevision xmqdRevision = xmqdItem.getLatestItemRevision();
						TCComponentForm xmqdForm = TCUtil.getItemRevisionMasterForm(xmqdRevision);
						propValueMap.put("ysr8_CustomerName", xmqdForm.getStringProperty("ysr8_CustomerName"));
					}
				}
				
				//读取object_name ysr8_SubProjectName
				propValueMap.put("ysr8_SubProjectName", "");
				// The sub-project code is the problem report's ysr8_StationNo, and its name is the
				// object_name of the item with that ID.
				String ysr8_SubProjectCodeVal = propValueMap.get("ysr8_StationNo");
				if (!ysr8_SubProjectCodeVal.equals("")) {
					TCComponentItem item = TCUtil.findItemByID(fu.session, ysr8_SubProjectCodeVal);
					if (item != null) {
						String object_name = item.getProperty("object_name");
						propValueMap.put("ysr8_SubProjectName", object_name);
					}
				}
				
				//将获取到的数据赋值给控件
				iTextField textfieldForm = (iTextField)fu.allComponentMap.get("ysr8_ProjectCode");
				textfieldForm.setText(propValueMap.get("ysr8_ProjectCode"));
				
				textfieldForm = (iTextField)fu.allComponentMap.get("ysr8_ProjectName");
				textfieldForm.setText(propValueMap.get("ysr8_ProjectName"));
				
				textfieldForm = (iTextField)fu.allComponentMap.get("ysr8_CustomerName");
				textfieldForm.setText(propValueMap.get("ysr8_CustomerName"));
				
				textfieldForm = (iTextField)fu.allComponentMap.get("ysr8_ProjectManager");
				textfieldForm.setText(propValueMap.get("ysr8_ProjectManager"));
				
				JComboBox<String> cbx = (JComboBox<String>)fu.allComponentMap.get("ysr8_SubProjectCode");
				// This runs before setComboBoxValue_ysr8_SubProjectCode builds the list and before
				// the combo listener is attached, so the name field is set directly below.
				cbx.setSelectedItem(propValueMap.get("ysr8_StationNo"));
				
				textfieldForm = (iTextField)fu.allComponentMap.get("ysr8_SubProjectName");
				textfieldForm.setText(propValueMap.get("ysr8_SubProjectName"));
				
				//ysr8_DesignDirector 首字是否SW，打头为机械问题S的赋值问题报告主表details“设计主管”和SE打头的“电气主管”
				textfieldForm = (iTextField)fu.allComponentMap.get("ysr8_DesignDirector");
				// Station numbers starting with SW take the design director, SE the electric
				// director; any other prefix leaves the field as loaded.
				if (ysr8_SubProjectCodeVal.startsWith("SW")) {
					textfieldForm.setText(propValueMap.get("ysr8_DesignDirector"));
				} else if (ysr8_SubProjectCodeVal.startsWith("SE")) {
					textfieldForm.setText(propValueMap.get("ysr8_ElectricDirector"));
				}
				
				textfieldForm = (iTextField)fu.allComponentMap.get("ysr8_TechPlanDate");
				textfieldForm.setText(propValueMap.get("ysr8_TechPlanDate"));
				
				// The purchase plan date field receives the problem report's machining plan date.
				textfieldForm = (iTextField)fu.allComponentMap.get("ysr8_PurchPlanDate");
				textfieldForm.setText(propValueMap.get("ysr8_MachinPlanDate"));
				
				return;
			}
			
			//查询订单文件夹
			AIFComponentContext[] childContexts = ecn4Item.whereReferenced();
			if(childContexts == null)
				return;
			if(childContexts.length <= 0)
				return;
			TCComponentFolder folder = null;
			String projectId = "";
			for (int i = 0; i < childContexts.length; i++){
				if(childContexts[i].getComponent() instanceof TCComponentFolder){
					folder = (TCComponentFolder)childContexts[i].getComponent();
					projectId = folder.getProperty("project_ids");
					break;
				}
			}
			if(folder == null || projectId.equals(""))
				return;
			
			
			// Project data comes from the latest revision master form of the item named project
			// code plus _XMQD; without that item nothing is filled.
			TCComponentItem xmqdItem = TCUtil.findItemByID(fu.session, projectId + "_XMQD");
			if(xmqdItem == null)
				return;

			
			//ysr8_ProjectCode ysr8_ProjectName ysr8_CustomerName 
			//ysr8_ProjectManager ysr8_DesignDirector ysr8_ElectricDirector
			TCComponentItemRevision xmqdRevision = xmqdItem.getLatestItemRevision();
			TCComponentForm xmqdForm = TCUtil.getItemRevisionMasterForm(xmqdRevision);
			
			List<String> propList = new ArrayList<String>();
			propList.add("ysr8_ProjectName");
			propList.add("ysr8_CustomerName");
			propList.add("ysr8_ProjectManager");
			propList.add("ysr8_DesignDirector");
			propList.add("ysr8_ElectricDirector");
			Map<String, String> propValueMap = new HashMap<String, String>();
			propValueMap.put("ysr8_ProjectCode",projectId);

			for (String prop : propList) {
				String propValue = "";
				TCFormProperty property1 = (TCFormProperty) xmqdForm.getFormTCProperty(prop);
				switch (property1.getPropertyType()) {
				case 2:
		    		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		    		Date date = xmqdForm.getDateProperty(prop);
		    		if (date != null) {
		    			propValue = sdf.format(date);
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
			
			//ysr8_SubProjectCode ysr8_SubProjectName ysr8_DesignDirector 
			AIFComponentContext[] folderContexts = folder.whereReferenced();
			// When nothing references the folder, the method returns before any field is filled.
			if(folderContexts == null)
				return;
			if(folderContexts.length <= 0)
				return;
			
			propValueMap.put("ysr8_SubProjectCode", "");
			propValueMap.put("ysr8_SubProjectName", "");
			
			String object_type = "";
			
			//将获取到的数据赋值给控件
			iTextField textfieldForm = (iTextField)fu.allComponentMap.get("ysr8_ProjectCode");
			textfieldForm.setText(propValueMap.get("ysr8_ProjectCode"));
			
			textfieldForm = (iTextField)fu.allComponentMap.get("ysr8_ProjectName");
			textfieldForm.setText(propValueMap.get("ysr8_ProjectName"));
			
			textfieldForm = (iTextField)fu.allComponentMap.get("ysr8_CustomerName");
			textfieldForm.setText(propValueMap.get("ysr8_CustomerName"));
			
			textfieldForm = (iTextField)fu.allComponentMap.get("ysr8_ProjectManager");
			textfieldForm.setText(propValueMap.get("ysr8_ProjectManager"));
			
			textfieldForm = (iTextField)fu.allComponentMap.get("ysr8_DesignDirector");
			if(object_type.equals("机械子项目")){
				textfieldForm.setText(propValueMap.get("ysr8_DesignDirector"));
			}else if(object_type.equals("电气子项目")){
				textfieldForm.setText(propValueMap.get("ysr8_ElectricDirector"));
			}

			
		}
		} catch (TCException ex) {
			ex.printStackTrace();
		}
	}

	public boolean checkCanSave() {
		// Saving is allowed only when both tables contain the same set of codes in column 2;
		// duplicates and order do not matter. Example: upper A, B with lower A, A, B passes; lower
		// A alone fails on B; lower A, B, C fails on C.
		JTable table = (JTable) fu.allComponentMap.get("a.111.11.11");
		JTable table2 = (JTable) fu.allComponentMap.get("a.151.11.11");
		Set<String> idSet = new HashSet<String>();
		//表格1中每行在表格2存在
		for (int i = 0; i < table.getRowCount(); i++) {
			boolean has = false;
			String id = getTableValue(table, i, 2);//代号
			for (int j = 0; j < table2.getRowCount(); j++) {
				if(getTableValue(table2, j, 2).equals(id)){
					has = true;
					break;
				}
			}
			if (!has) {
				MessageBox.post("上下两表中代号不一致，请核对后再进行保存", "提示", 2);
				return false;
			}
			idSet.add(id);
		}
		
		//表格2中每行在表格1存在
		for (int j = 0; j < table2.getRowCount(); j++) {
			if(!idSet.contains(getTableValue(table2, j, 2))){
				MessageBox.post("上下两表中代号不一致，请核对后再进行保存", "提示", 2);
				return false;
			}
		}
		return true;
	}

	public void countYsr8_SubTotalExpense() {
		// Recomputes each upper row's expense as quantity (column 4) times unit price (column 6),
		// writes it to column 7 through the model and sums the rows into the subtotal field.
		// Example: rows 2 x 3.5 and 4 x 0.5 give 7.0 and 2.0, subtotal 9.0.
		double ysr8_SubTotalExpense = 0.0;
		UIUtil.JTableInfo ci = (UIUtil.JTableInfo) fu.allComponentInfos.get("a.111.11.11");
		for (int i = 0; i < ci.dataTableModel.getRowCount(); i++) {
			Object numStr = ci.dataTableModel.getValueAt(i, 4);
			Object priceStr = ci.dataTableModel.getValueAt(i, 6);
			// Rows missing quantity (column 4) or unit price (column 6) are skipped and keep their
			// old expense; rows whose text is not a number are skipped the same way.
			if(numStr == null || priceStr == null || "".equals(numStr) || "".equals(priceStr)){
				continue;
			}
			double num;
			double price;
			try {
				num = Double.parseDouble(numStr.toString());
				price = Double.parseDouble(priceStr.toString());
			} catch (NumberFormatException ex) {
				continue;
			}
			double expense = num * price;
			
			//本行费用
			String propValue = fu.getDoubleString(expense);
			// A row value starting with a dot gets a leading zero, e.g. .5 becomes 0.5; the
			// subtotal text is written as getDoubleString returns it.
			if(propValue.startsWith(".")){
				propValue = "0"+propValue;
			}
			//更新到控件
			ci.dataTableModel.setValueAt(propValue, i, 7);
			//计算合计费用
			ysr8_SubTotalExpense += expense;
		}
		
		//找到总计费用所在控件
		String propValue = fu.getDoubleString(ysr8_SubTotalExpense);
		iTextField textField = (iTextField)fu.allComponentMap.get("ysr8_SubTotalExpense");
		textField.setText(propValue);
	}

	public void countYsr8_TotalExpense() {
		// Button b.061.15 stays disabled while this runs and is re-enabled on each of the three
		// exits: no project code, a TCException, or normal completion.
		JButton btn = (JButton)fu.allComponentMap.get("b.061.15");
		btn.setEnabled(false);

		countYsr8_SubTotalExpense();
		iTextField textField = (iTextField)fu.allComponentMap.get("ysr8_SubTotalExpense");
		// Reads back and parses the subtotal text that countYsr8_SubTotalExpense has just written.
		String ysr8_SubTotalExpense = textField.getText();
		double ysr8_SubTotalExpenseVal = 0.0;
		if(!ysr8_SubTotalExpense.equals("")){
			ysr8_SubTotalExpenseVal = Double.parseDouble(ysr8_SubTotalExpense);
		}
		// Total = this form's subtotal plus the stored subtotals of all ECN3 and ECN4 revisions
		// with the same project code. If the query also returns this form, its saved subtotal is
		// skipped so only the current one counts.
		double ysr8_TotalExpense = ysr8_SubTotalExpenseVal;

		String projectCode = "";
		try {
			iTextField ysr8_ProjectCode = (iTextField)fu.allComponentMap.get("ysr8_ProjectCode");
			projectCode = ysr8_ProjectCode.getText();
			// Without a project code no query runs and the total field keeps its old text.
			if (projectCode.equals("")) { 
				btn.setEnabled(true);
				return; 
			}
			
			String attrs[] = new String[1];
			String vals[] = new String[1];
			attrs[0] = "ysr8_ProjectCode";
			vals[0] = projectCode;
			//ECN3：按项目编号查询，累加合计费用
			TCComponent[] tcComponents = TCUtil.query(fu.session, "SearchECN3", attrs, vals);
			for(int i=0; i<tcComponents.length; i++){
				TCComponentItemRevision ecn3ItemRevision = (TCComponentItemRevision) tcComponents[i];
				TCComponentForm ecn3Form = TCUtil.getItemRevisionMasterForm(ecn3ItemRevision);
				ysr8_TotalExpense += ecn3Form.getDoubleProperty("ysr8_SubTotalExpense");
			}
		
			//ECN4：按项目编号查询，累加合计费用
			tcComponents = TCUtil.query(fu.session, "SearchECN4", attrs, vals);
			// Example: subtotal 100, ECN3 forms holding 50 and 30, and an ECN4 query returning
			// this form plus one other holding 20 give 100 + 50 + 30 + 20 = 200.
			for(int i=0; i<tcComponents.length; i++){
				TCComponentItemRevision ecn4ItemRevision = (TCComponentItemRevision) tcComponents[i];
				TCComponentForm ecn4Form = TCUtil.getItemRevisionMasterForm(ecn4ItemRevision);
				if (ecn4Form.getUid().equals(form.getUid())) {
					continue;
				}
				ysr8_TotalExpense += ecn4Form.getDoubleProperty("ysr8_SubTotalExpense");
			}
			
		} catch (TCException e) {
			e.printStackTrace();
			btn.setEnabled(true);
			return;
		}

		String propValue = fu.getDoubleString(ysr8_TotalExpense);
		textField = (iTextField)fu.allComponentMap.get("ysr8_TotalExpense");
		textField.setText(propValue);
		btn.setEnabled(true);
	}

	//将问题报告关联到解决的问题
	public void linkPR() {
		// For every problem report revision that references the ECN4 item through YSR8_ChangeForm,
		// adds that report's item under YSR8_SolvedQuestions on the ECN4 revision unless an item
		// with the same item_id is already listed in its pseudo folder 解决的问题. Failures are only
		// printed, so the save still counts as done.
		try {
			AIFComponentContext[] ecn4Contexts = fu.tcForm.whereReferencedByTypeRelation(
					new String[]{"YSR8_ECN4Revision"}, new String[] { "IMAN_master_form" });
			if (ecn4Contexts != null && ecn4Contexts.length > 0){
				TCComponentItemRevision ecn4Revision = (TCComponentItemRevision) ecn4Contexts[0].getComponent();
				TCComponentItem ecn4Item = ecn4Revision.getItem();
				
				//查询问题报告
				AIFComponentContext[] prContexts = ecn4Item.whereReferencedByTypeRelation(
						new String[]{"YSR8_PRRevision"}, new String[] { "YSR8_ChangeForm" });
				if (prContexts != null && prContexts.length > 0){
					for (int i = 0; i < prContexts.length; i++) {
						TCComponentItemRevision prRevision = (TCComponentItemRevision) prContexts[i].getComponent();
						
						//查看"解决的问题"中是否有对应问题报告，没有则添加
						boolean find = false;
						// The pseudo folder is read again for each report; with no folder the
						// report counts as not yet linked and is added.
						TCComponentPseudoFolder folder = TCUtil.getRevisionPseudoFolder(ecn4Revision, "解决的问题");
						if(folder != null){
							AIFComponentContext[] solvedContexts = folder.getChildren("YSR8_SolvedQuestions");
							if(solvedContexts != null && solvedContexts.length > 0){
								for (int j = 0; j < solvedContexts.length; j++) {
									TCComponentItem SolvedQuestions = (TCComponentItem) solvedContexts[j].getComponent();
									if(SolvedQuestions.getProperty("item_id").equals(prRevision.getProperty("item_id"))){
										find = true;
										break;
									}
								}
							}
						}
						if(!find){
							ecn4Revision.add("YSR8_SolvedQuestions", new TCComponent[]{prRevision.getItem()});
						}
					}
				}
			}

		} catch (TCException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Exports columns 0, 2, 3, 4, 5 and 7 of the upper table, below two header rows of project
	 * data, to an .xls file named after the ECN4 item ID in a chosen directory, then opens it. The
	 * export button stays disabled until the worker thread ends or the user cancels the chooser.
	 */
	private void OutputExcel(){
		JButton btn = (JButton)fu.allComponentMap.get("b.111.12.41");
		btn.setEnabled(false);
		
		iTextField textfieldForm = (iTextField)fu.allComponentMap.get("Item_ID");
		String item_IDVal = textfieldForm.getText();
		
		textfieldForm = (iTextField)fu.allComponentMap.get("ysr8_ProjectCode");
		// Field values are read now, on the calling thread, and held in one-element final arrays
		// that the worker thread reads later.
		final String[] ysr8_ProjectCodeVal = new String[]{textfieldForm.getText()};
		textfieldForm = (iTextField)fu.allComponentMap.get("ysr8_ProjectName");
		final String[] ysr8_ProjectNameVal = new String[]{textfieldForm.getText()};
		
		JComboBox<String> cbx = (JComboBox<String>)fu.allComponentMap.get("ysr8_SubProjectCode");
		final String[] ysr8_SubProjectCodeVal = new String[]{cbx.getSelectedItem() == null ? "" : cbx.getSelectedItem().toString()};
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
		
		final String[] reportFileName = new String[] { "" };
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		// Anything but approval leaves reportFileName empty, which re-enables the button and ends
		// the export.
		int returnVal = fileChooser.showOpenDialog(fileChooser);
		if (returnVal == JFileChooser.APPROVE_OPTION){
			String dir = fileChooser.getSelectedFile().getAbsolutePath();
			// Example: directory out and item ID E1 give out\E1.xls.
			reportFileName[0] = dir + "\\" + item_IDVal + ".xls";
		}
		if (reportFileName[0].equals("")){
			btn.setEnabled(true);
			return;
		}

		final JTable table1 = (JTable)fu.allComponentMap.get("a.111.11.11");
		// The progress dialog runs in its own thread while a second thread writes the file;
		// requestCanceling is called after writing ends, whether or not it failed.
		final ProgressReporterDialog reporter = new ProgressReporterDialog();
		reporter.reportProgressMessage("正在导出,请稍候...");
		new Thread(reporter).start();
		new Thread(){
			@Override
			public void run() {
				try {
					//设置导出excel文件属性
					File reportFile = new File(reportFileName[0]);
					// Any existing file at that path is deleted first, and createWorkbook then
					// writes a new one.
					reportFile.delete();
					WritableWorkbook writeWorkBook = Workbook.createWorkbook(reportFile);
					WritableSheet wsheet = writeWorkBook.createSheet("调试整改加工单", 0);
					// Sheet column j holds table column columnIndexes[j], e.g. sheet column 1
					// holds the code from table column 2.
					int[] columnIndexes = new int[] { 0, 2, 3, 4, 5, 7 };
					int rowCount = table1.getRowCount();
					String[] titles = new String[columnIndexes.length];
					for (int i = 0; i < columnIndexes.length; i++)
					{
						titles[i] = table1.getColumnName(columnIndexes[i]);
					}

					int current_row = 0;
					try
					{
						WritableFont titleFont = new WritableFont(WritableFont.createFont("宋体"), 13, WritableFont.BOLD);
						WritableCellFormat titleCellFormat = new WritableCellFormat(titleFont);
						titleCellFormat.setBorder(Border.ALL, BorderLineStyle.MEDIUM);
						titleCellFormat.setAlignment(Alignment.CENTRE);
						titleCellFormat.setVerticalAlignment(VerticalAlignment.CENTRE);
						titleCellFormat.setWrap(true);

						WritableCellFormat titleCellFormat2 = new WritableCellFormat(titleFont);
						titleCellFormat2.setAlignment(Alignment.CENTRE);
						titleCellFormat2.setVerticalAlignment(VerticalAlignment.CENTRE);
						titleCellFormat2.setWrap(true);

						WritableFont contentFont = new WritableFont(WritableFont.createFont("宋体"), 12);
						WritableCellFormat contentCellFormat = new WritableCellFormat(contentFont);
						contentCellFormat.setBorder(Border.ALL, BorderLineStyle.THIN);
						contentCellFormat.setAlignment(Alignment.CENTRE);
						contentCellFormat.setVerticalAlignment(VerticalAlignment.CENTRE);
						contentCellFormat.setWrap(true);

						WritableCellFormat contentCellFormat2 = new WritableCellFormat(contentFont);
						contentCellFormat2.setAlignment(Alignment.CENTRE);
						contentCellFormat2.setVerticalAlignment(VerticalAlignment.CENTRE);
						contentCellFormat2.setWrap(true);

						//表头1
						Label labelTitle = new Label(0, current_row, "项目编号", titleCellFormat2);
						wsheet.addCell(labelTitle);
						Label labelContent = new Label(1, current_row, ysr8_ProjectCodeVal[0], contentCellFormat2);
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
						
						current_row++;
						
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
						
						current_row++;
						
						//列名
						for (int i = 0; i < columnIndexes.length; i++)
						{
							// Row 2 holds the table column names in the bordered title format.
							labelTitle = new Label(i, current_row, titles[i], titleCellFormat);
							wsheet.addCell(labelTitle);
						}
						current_row++;

						//表格数据
						for (int i = 0; i < rowCount; i++){
							for (int j = 0; j < columnIndexes.length; j++)
							{
								Object objValue = getTableValue(table1, i, columnIndexes[j]);
								String val = "";
								if (objValue != null)
								{
									val = String.valueOf(objValue);
								}
								// Data starts below the three header rows: table row i goes to
								// sheet row i + 3, so the first row lands in sheet row 3.
								labelContent = new Label(j, i + current_row, val, contentCellFormat);
								wsheet.addCell(labelContent);
							}
						}

						wsheet.getSettings().setDefaultColumnWidth(20);
						
						// The workbook must be written and closed before it is opened; a
						// WriteException is printed and the file is still opened.
						writeWorkBook.write();
						writeWorkBook.close();
					}
					catch (WriteException e)
					{
						e.printStackTrace();
					}

					// Opens the file through the Windows command shell, which hands it to the
					// program associated with .xls; the path is quoted so spaces do not split it.
					Runtime.getRuntime().exec("cmd /c \"" + reportFileName[0] + "\"");
				} catch (IOException e) {
					e.printStackTrace();
				}
					
				reporter.requestCanceling();
				// The export button is re-enabled once writing and opening have finished or
				// failed.
				btn.setEnabled(true);
			}
		}.start();
	}
	
	/**
	 * Builds the sub-project list from the latest revision of the item whose ID equals the project
	 * code: each child item under its pseudo folder 视图 with object_type 机械子项目 or 电气子项目 adds its
	 * item ID, and map records its name. 整体 is then appended with an empty name and the stored
	 * sub-project is selected.
	 */
	@SuppressWarnings("unchecked")
	private void setComboBoxValue_ysr8_SubProjectCode() {
		JComboBox<String> cbx = (JComboBox<String>) fu.allComponentMap.get("ysr8_SubProjectCode");
		iTextField textfield = (iTextField) fu.allComponentMap.get("ysr8_ProjectCode");
		// map is replaced before the empty-code return, so the combo listener finds a map even
		// when the project code is empty.
		map = new HashMap<String, String>();
		String projectCode = textfield.getText().toString();
		if (projectCode.equals("")) { return; }
		try {
			TCComponentItem systemPartsItem = TCUtil.findItemByID(fu.session, projectCode);
			if (systemPartsItem != null){
				TCComponentItemRevision systemPartsRevision = systemPartsItem.getLatestItemRevision();
				TCComponentPseudoFolder folder = TCUtil.getRevisionPseudoFolder(systemPartsRevision, "视图");
				if(folder != null){
					AIFComponentContext[] comps = folder.getChildren();
					if(comps != null && comps.length > 0 && comps[0] != null){
						for (int i = 0; i < comps.length; i++) {
							TCComponent comp = (TCComponent) comps[i].getComponent();
							if(comp instanceof TCComponentItem){
								String objType = comp.getProperty("object_type");
								if(objType.equals("机械子项目") || objType.equals("电气子项目")){
									cbx.addItem(comp.getProperty("item_id"));
									map.put(comp.getProperty("item_id"), comp.getProperty("object_name"));
								}
							}
						}
					}
				}
			}
			
			cbx.addItem("整体");
			map.put("整体", "");
			
			// The stored sub-project is selected after the list is built and before the listener
			// is attached, so the name field is not changed by this selection.
			String ysr8_SubProjectCodeVal = fu.tcForm.getProperty("ysr8_SubProjectCode");
			if(!ysr8_SubProjectCodeVal.equals("")){
				cbx.setSelectedItem(ysr8_SubProjectCodeVal);
			}
		} catch (TCException e) {
			e.printStackTrace();
		}
	}
	
	//刷新表格2
	private void refrashTable2(int[] rows, boolean update) {
		// Recomputes the given lower-table rows (view indices): number, plan dates from the linked
		// problem report when update is true, actual finish date from the upper table, required
		// machining date and delay flag. Any exception stops the remaining rows and is only
		// printed.
		JTable table = (JTable) fu.allComponentMap.get("a.111.11.11");
		Map<String, String> map = new HashMap<String, String>();
		// Upper code to upper column 10; the first 10 characters of that value become the lower
		// row's actual finish date in column 7.
		for (int i = 0; i < table.getRowCount(); i++) {
			map.put(getTableValue(table, i, 2)//代号
					, getTableValue(table, i, 10));
		}
		
		JTable table2 = (JTable) fu.allComponentMap.get("a.151.11.11");
		try {
			String prID = "";
			TCComponentItem prItem = null;
			TCComponentForm prForm = null;
			for (int row : rows) {
				table2.setValueAt(row+1, row, 0);
				
				String pr = getTableValue(table2, row, table2Map.get("解决问题ID"));
				String techPlan = getTableValue(table2, row, 9);
				String machPlan = getTableValue(table2, row, 5);
				// The problem report form is fetched only when the problem ID differs from the
				// previous row's, so consecutive rows with the same ID share one lookup.
				if(!pr.isEmpty() && update){
					//获取问题报告form
					if(!pr.equals(prID)){
						prItem = TCUtil.findItemByID(fu.session, pr);
						prForm = TCUtil.getItemRevisionMasterForm(prItem.getLatestItemRevision());
						prID = new String(pr);
					}
					
					//更新技术计划完成时间
					techPlan = fu.getDateTimeString(prForm.getDateProperty("ysr8_TechPlanDate"));
					machPlan = fu.getDateString(prForm.getDateProperty("ysr8_MachinPlanDate"));
					if (!machPlan.isEmpty()) {
						// The machining plan gets a midnight time so it has the same date-time
						// shape as the technical plan text; getDate parses any value longer than
						// 10 characters with the time pattern.
						machPlan = machPlan + " 00:00:00";
					}
					System.out.println("techPlan:"+techPlan);
					table2.setValueAt(techPlan, row, 9);
					table2.setValueAt(machPlan, row, 5);
				}
				
				String machFinish = map.get(getTableValue(table2, row, table2Map.get("代号"))); //获取机械装配完成时间
				if(!machFinish.isEmpty()){
					//更新实际完成时间
					table2.setValueAt(machFinish.substring(0, 10), row, 7);
				}
				
				// && binds tighter than ||: the required date and delay flag are cleared when both
				// plan dates are empty or the form has no ysr8_TechFinishDate, while a row with a
				// technical plan but no machining plan is left as it was.
				if(techPlan.isEmpty() && machPlan.isEmpty()
						|| form.getDateProperty("ysr8_TechFinishDate") == null){
					table2.setValueAt("", row, 6);
					table2.setValueAt("", row, table2Map.get("是否拖期"));
					continue;
				}else if(machPlan.isEmpty()){
					continue;
				}
				
				//计算要求加工完成时间
				int day = 0;
				if(!techPlan.isEmpty()){
					day = CommonUtil.getDaysBetween2(getDate(techPlan), 
							form.getDateProperty("ysr8_TechFinishDate"));
				}
				Calendar c = Calendar.getInstance();
				if(day <= 0){
					c.setTime(getDate(machPlan));
					// The first 10 characters of the machining plan are its yyyy-MM-dd date.
					table2.setValueAt(machPlan.substring(0, 10), row, 6);
				}else{
					c.setTime(getDate(machPlan));
					c.add(Calendar.DATE, day);
					table2.setValueAt(fu.getDateString(c.getTime()), row, 6);
				}
				
				//是否拖期：实际完成时间为空时与当前时间比较，否则与实际完成时间比较
				Date machAsk = c.getTime();
				// The deadline is 23:59:59 of the required day. Without an actual finish the row
				// is flagged 是 once now is at or past that instant; with one, it is flagged 是 only
				// when the finish date's midnight is at or after the deadline. Example: required
				// day D with finish on D gives 否, with finish on D + 1 gives 是.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date ask = sdf.parse(fu.getDateString(machAsk) + " 23:59:59");
				if(machFinish.isEmpty()){
					if(!ask.after(new Date())){
						table2.setValueAt("是", row, table2Map.get("是否拖期"));
					}else{
						table2.setValueAt("否", row, table2Map.get("是否拖期"));
					}
				}else{
					if(!ask.after(getDate(machFinish.substring(0, 10)))){
						table2.setValueAt("是", row, table2Map.get("是否拖期"));
					}else{
						table2.setValueAt("否", row, table2Map.get("是否拖期"));
					}
					System.out.println(machAsk+"=="+machFinish+"=="+table2.getValueAt(row, table2Map.get("是否拖期")));
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//日期转换
	private Date getDate(String s) throws ParseException {
		// Null or empty gives null; text longer than 10 characters is parsed as yyyy-MM-dd
		// HH:mm:ss, shorter text as yyyy-MM-dd. Text that does not start with the chosen pattern
		// throws ParseException.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		if(s==null || s.isEmpty()){
			return null;
		}
	    if(s.length() > 10){
	    	sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    }
		return sdf.parse(s);
	}
	
	//转换表格获取值
	private String getTableValue(JTable table, int r, int c) {
		// Reads through the JTable, so r and c are view indices; null cells become the empty
		// string and other cells their toString text.
		if(table.getValueAt(r, c) == null){
			return "";
		}
		return table.getValueAt(r, c).toString();
	}
}
