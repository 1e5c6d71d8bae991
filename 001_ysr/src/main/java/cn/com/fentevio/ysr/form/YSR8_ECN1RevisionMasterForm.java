package cn.com.fentevio.ysr.form;

import cn.com.fentevio.ysr.util.CommonUtil;
import cn.com.fentevio.ysr.util.FormCheckUtil;
import cn.com.fentevio.ysr.util.FormUtil;
import cn.com.fentevio.ysr.util.POIUtil;
import cn.com.fentevio.ysr.util.TCUtil;
import cn.com.fentevio.ysr.util.UIUtil;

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
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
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
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * 整改通知明细版本的表单界面
 * @for YSR8_ECN1Revision
 */
public class YSR8_ECN1RevisionMasterForm extends AbstractRendering
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Shared by every instance of this class in the client, so the constructor's form refresh
	 * happens at most once per whole minute across all forms opened, not once per form.
	 */
	private static Date refreshDate = null;
	
	/**
	 * Built with this rendering; it owns the component map, the component infos with their table
	 * models, the form, the session and the load and save logic that every method here goes
	 * through.
	 */
	FormUtil fu = new FormUtil(this);
	
	/**
	 * Stays null until loadRendering creates it; setRenderingReadWrite and setModifiableComponents
	 * test for null, so they also work before loading.
	 */
	FormCheckUtil fcu = null;
	
	/**
	 * The master form being rendered; refrashTable2 reads its stored ysr8_TechFinishDate when it
	 * derives the required purchase date.
	 */
	TCComponentForm form = null;
	/**
	 * Set only when the form belongs to an ECN1 revision; the link-problem dialog lists the
	 * problem reports that reference this item.
	 */
	TCComponentItem ecn1Item = null;
	/**
	 * Maps a lower-table column name to its model column index: code 1, solved-problem ID 4, delay
	 * flag 9. It is created only inside the constructor's revision branch, so it stays null when
	 * no owning revision is found.
	 */
	private Map<String, Integer> table2Map;
	
	/**
	 * 整改通知明细版本的表单界面
	 */
	public YSR8_ECN1RevisionMasterForm(TCComponentForm tcForm) throws Exception
	{
		super(tcForm);
		// The form is kept in this field as well as in fu, because refrashTable2 reads the tech
		// finish date through this field.
		this.form = tcForm;
		// Finds revisions of type YSR8_ECN1Revision that hold this form under IMAN_master_form;
		// only the first match is used, here and in every later lookup of the same kind.
		AIFComponentContext[] context1 = form.whereReferencedByTypeRelation(
				new String[] { "YSR8_ECN1Revision" },
				new String[] { "IMAN_master_form" });
		// When no owning revision is found, everything below is skipped: no UI is built, no
		// listeners are attached and table2Map stays null.
		if (context1 != null && context1.length > 0) {
			ecn1Item = ((TCComponentItemRevision) context1[0].getComponent()).getItem();
			table2Map = new HashMap<String, Integer>();
			table2Map.put("代号", 1);
			table2Map.put("解决问题ID", 4);
			table2Map.put("是否拖期", 9);
			Date currDate = new Date();
			// The first form opened in the client refreshes at once and starts the shared timer.
			if (refreshDate == null) {
				tcForm.refresh();
				refreshDate = currDate;
			} else {
				// Whole minutes come from integer division: 119,999 ms gives 119 s and 1 minute,
				// so the form is refreshed, while 59,999 ms gives 0 and the cached form is used as
				// it is.
				long diff = currDate.getTime() - refreshDate.getTime();
				long minutes = (diff / 1000) / 60;
				// 距上次刷新已超过1分钟则刷新表单
				if (minutes >= 1) {
					tcForm.refresh();
					refreshDate = currDate;
				}
			}
			// The rendering XML must be read before initializeUI, which creates the components and
			// fills allComponentMap; every lookup below depends on that map.
			fu.readRenderingXML("YSR8_ECN1RevisionMasterForm");
			fu.initializeUI(tcForm);
			JTable table = (JTable) fu.allComponentMap.get("ecn1.141.11.11");
			// 设置表格排序
			TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(table.getModel());
			// With the sorter, the displayed row order can differ from the model order, which is
			// why the removal handlers convert view indices with convertRowIndexToModel.
			table.setRowSorter(sorter);
			table.setFocusable(true);// table获得焦点
			table.setRowSelectionAllowed(true);// 可以选择行
			table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);// 设置单行选择
			// Listeners are attached only after initializeUI, since each handler fetches its
			// button or table from allComponentMap and would find nothing there earlier.
			addActionListener();
			// loadRendering must run before getDefVal, because getDefVal returns early when the
			// loaded project code is not empty.
			loadRendering();
			// 项目编号为空时设置默认值
			getDefVal();
			// 刷新问题报告表格的全部行
			int count = ((JTable) fu.allComponentMap.get("a.151.11.11")).getRowCount();
			// Passes the index of every lower row, 0 to count-1, for example {0, 1, 2} for three
			// rows.
			if (count > 0) {
				int[] rows = new int[count];
				for (int i = 0; i < count; i++) {
					rows[i] = i;
				}
				// update is false, so no problem report is read; only the index column, the copied
				// actual finish date, the required purchase date and the delay flag are recomputed
				// from values already in the table.
				refrashTable2(rows, false);
			}
		}
	}
	
	// ---------------------------------------------------------
	/**
	 * 此方法用于设置对话框的显示
	 */
	@Override
	public void displayDialog(OpenFormDialog dlg, boolean b)
	{
		// The dialog is fitted to the screen before the superclass shows it, so it opens at the
		// fitted size.
		fu.fitToScreen(dlg);
		super.displayDialog(dlg, b);
	}
	
	/**
	 * 此方法用于设置对话框的显示
	 */
	@Override
	public void displayDialog(AbstractAIFDialog dlg, boolean b)
	{
		fu.fitToScreen(dlg);
		super.displayDialog(dlg, b);
	}
	
	/**
	 * 加载表单内容
	 */
	public void loadRendering() throws TCException
	{
		// Shows the owning item's item_id in the Item_ID field, then lets FormUtil load the stored
		// property values.
		AIFComponentContext[] context1 = fu.tcForm.whereReferencedByTypeRelation(
				new String[] { "YSR8_ECN1Revision" },
				new String[] { "IMAN_master_form" });
		if (context1 != null && context1.length > 0) {
			TCComponentItemRevision ecn1Revision = (TCComponentItemRevision) context1[0].getComponent();
			TCComponentItem ecn1Item = ecn1Revision.getItem();
			iTextField textfieldForm = (iTextField) this.fu.allComponentMap.get("Item_ID");
			textfieldForm.setText(ecn1Item.getProperty("item_id"));
		}
		fu.loadRendering();
		// The checker is built only after the values are loaded and gets the same component map;
		// from then on setRenderingReadWrite and setModifiableComponents consult it.
		fcu = new FormCheckUtil(fu.tcForm, fu.allComponentMap);
		fcu.checkHandler();
		JTable table = (JTable) this.fu.allComponentMap.get("ecn1.141.11.11");
		table.setRowSelectionAllowed(true);// 可以选择行
	}
	
	/**
	 * 设置表单是只读模式
	 */
	@Override
	public void setRenderingReadOnly()
	{
		// Disables every component through FormUtil first, since the checker guard in
		// setModifiableComponents only acts when enabling; a few controls are then enabled again
		// below.
		this.setModifiableComponents(this, false);
		if (this.getController() != null)
			this.getController().setFormReadOnly();
		
		// The sync-to-subproject button, its parent and its grandparent container are enabled
		// again after the pass above, so the button can still be pressed on a read-only form.
		JButton btn = (JButton) this.fu.allComponentMap.get("b.141.12.51");
		if (btn != null) {
			btn.setEnabled(true);
			if (btn.getParent() != null) {
				btn.getParent().setEnabled(true);
			}
			if (btn.getParent().getParent() != null) {
				btn.getParent().getParent().setEnabled(true);
			}
		}
		
		// The export-purchase-order button gets the same treatment, so an order can be exported
		// without making the form editable.
		btn = (JButton) this.fu.allComponentMap.get("b.141.12.61");
		if (btn != null) {
			btn.setEnabled(true);
			if (btn.getParent() != null) {
				btn.getParent().setEnabled(true);
			}
			if (btn.getParent().getParent() != null) {
				btn.getParent().getParent().setEnabled(true);
			}
		}
		
		// Both tables are enabled so rows can still be selected and the click handler can show the
		// reason analysis on a read-only form.
		JTable table = (JTable) this.fu.allComponentMap.get("ecn1.141.11.11");
		table.setEnabled(true);
		table = (JTable) this.fu.allComponentMap.get("a.151.11.11");
		table.setEnabled(true);
		
	}
	
	/**
	 * 设置表单是可编辑模式
	 */
	@Override
	public void setRenderingReadWrite()
	{
		// When the checker reports that a check is needed, it alone decides what is editable and
		// FormUtil is marked as checked out; the general enabling below is skipped.
		if (fcu != null && fcu.isNeedCheck()) {
			fcu.setEnable();
			fu.isCheckOut = true;
		} else {
			// Otherwise everything is made editable and four fields are disabled again: the two
			// actual finish dates and both change-reason combos.
			this.setModifiableComponents(this, true);
			// 实际完成时间与更改原因不可编辑
			this.fu.allComponentMap.get("ysr8_TechFinishDate").setEnabled(false);
			this.fu.allComponentMap.get("ysr8_PurchFinishDate").setEnabled(false);
			this.fu.allComponentMap.get("ysr8_ChangeReason").setEnabled(false);
			this.fu.allComponentMap.get("ysr8_ChangeReason1").setEnabled(false);

			// The detail table is enabled explicitly before the change-reason rule is applied to
			// the sale-confirm and description fields.
			JTable table = (JTable) this.fu.allComponentMap.get("ecn1.141.11.11");
			table.setEnabled(true);

			table.setRowSelectionAllowed(true);// 可以选择行
			ChangeComboBoxState_ysr8_ChangeReason();
		}
	}
	
	/**
	 * 设置表单内可编辑的组件
	 * @param c：组件
	 * @param b：是否可编辑，true：可编辑，false：不可编辑
	 */
	private void setModifiableComponents(Component c, boolean b)
	{
		// Enabling is refused while the checker requires a check; disabling always goes through.
		if (fcu != null && b && fcu.isNeedCheck())
			return;
		fu.setModifiableComponents(c, b);
	}
	
	/**
	 * 保存表格内容
	 */
	@SuppressWarnings("deprecation")
	public void saveRendering()
	{
		// Nothing is computed or stored when validation fails; checkCanSave has already posted its
		// message.
		if (!this.checkCanSave())
			return;
		
		// 计算小计费用和总投资费用
		countYsr8_SubTotalExpense();
		// countYsr8_TotalExpense recomputes the subtotals itself and reads the subtotal field
		// back, so the stored total always matches the subtotal shown.
		countYsr8_TotalExpense();
		
		// Numbers the index column 1, 2, 3 and so on in displayed order; with a sorted table,
		// three rows get 1, 2 and 3 from top to bottom as shown.
		Integer idx = 0;
		JTable table = (JTable) this.fu.allComponentMap.get("ecn1.141.11.11");
		for (int i = 0; i < table.getRowCount(); i++) {
			table.setValueAt(idx = idx + 1, i, 0);// 赋值索引列
		}
		
		try {
			// A failed store posts the error and returns, so linkPR only runs after the values
			// were saved.
			fu.saveRendering();
		} catch (TCException e) {
			e.printStackTrace();
			MessageBox.post(e);
			return;
		} catch (ParseException e) {
			e.printStackTrace();
			MessageBox.post(e);
			return;
		}
		// Relations are added only after saving: each linked problem report is recorded as solved,
		// and each changed mechanical part gets a change record pointing at this item.
		this.linkPR();
	}
	
	/**
	 * 判断内容是否改变
	 * @return
	 */
	@Override
	public boolean isRenderingModified()
	{
		// Modification tracking is left entirely to FormUtil.
		return fu.isRenderingModified();
	}
	
	// -----------------------------------------------------
	/**
	 * 注册事件响应
	 */
	private void addActionListener()
	{
		// 更改原因
		JComboBox<String> cbx = (JComboBox<String>) this.fu.allComponentMap.get("ysr8_ChangeReason");
		// Only the SELECTED event is handled, so choosing a new reason applies the rule once
		// instead of also reacting to the DESELECTED event of the old item.
		cbx.addItemListener(new ItemListener() {
			public void itemStateChanged(final ItemEvent event)
			{
				if (event.getStateChange() == ItemEvent.SELECTED)
					ChangeComboBoxState_ysr8_ChangeReason();
			}
		});
		
		// 计划-投资费用统计-计算按钮
		JButton btn = (JButton) this.fu.allComponentMap.get("b.061.16");
		// The calculate button recomputes the subtotals and the project total without saving.
		btn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				countYsr8_TotalExpense();
			}
		});
		
		// 提取BOM按钮
		JButton btn3 = (JButton) this.fu.allComponentMap.get("b.141.12.11");
		btn3.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				extractBom();
			}
		});
		
		// 整改明细-新增
		JButton btn4 = (JButton) this.fu.allComponentMap.get("b.141.12.21");
		btn4.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				// The new row has one empty string per column described in the table's component
				// info; it is added to the model and appears wherever the sorter places it.
				UIUtil.JTableInfo ci = (UIUtil.JTableInfo) fu.allComponentInfos.get("ecn1.141.11.11");
				Object[] objData = new Object[ci.childComponentInfos.size()];
				for (int i = 0; i < objData.length; i++) {
					objData[i] = "";
				}
				ci.dataTableModel.addRow(objData);
			}
		});
		
		// 整改明细-移除
		btn4 = (JButton) this.fu.allComponentMap.get("b.141.12.31");
		btn4.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				UIUtil.JTableInfo ci = (UIUtil.JTableInfo) fu.allComponentInfos.get("ecn1.141.11.11");
				JTable table = (JTable) fu.allComponentMap.get("ecn1.141.11.11");
				int[] rows = table.getSelectedRows();
				// With nothing selected a hint is posted and no row is removed.
				if (rows == null || rows.length == 0) {
					MessageBox.post("请选择要移除的行！", "提示", 2);
					return;
				}
				// 先处理索引值较大的行
				for (int i = rows.length - 1; i >= 0; i--) {
					// 视图行索引转换为模型行索引
					ci.dataTableModel.removeRow(table.convertRowIndexToModel(rows[i]));
				}
			}
		});
		
		// 整改明细-更新
		btn4 = (JButton) this.fu.allComponentMap.get("b.141.12.41");
		btn4.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				UIUtil.JTableInfo ci = (UIUtil.JTableInfo) fu.allComponentInfos.get("ecn1.141.11.11");
				try {
					// Renumbers the model rows as the strings "1", "2", ... and refreshes name,
					// summary, unit and brand from the latest revision of the item whose ID is in
					// the code column.
					for (int i = 0; i < ci.dataTableModel.getRowCount(); i++) {
						ci.dataTableModel.setValueAt(Integer.toString((i + 1)), i, 0);//赋值索引列
						
						// 根据代号查找零件，设置名称、简述、计量单位和品牌型号列
						String ysr8_MaterialID = "";
						// A null code is treated as empty; rows with an empty code, or with a code
						// that matches no item, keep their current values.
						if (ci.dataTableModel.getValueAt(i, 1) != null) {
							ysr8_MaterialID = ci.dataTableModel.getValueAt(i, 1).toString();
						}
						if ( !ysr8_MaterialID.equals("")) {
							// 若有代号，则查找对应零件
							TCComponentItem materialItem = TCUtil.findItemByID(fu.session, ysr8_MaterialID);
							// Name comes from the revision, unit from the item, and summary and
							// brand from the revision's master form; they go to columns 2, 3, 5
							// and 6.
							if (materialItem != null) {
								TCComponentItemRevision materialRevision = materialItem.getLatestItemRevision();
								TCComponentForm materialForm = TCUtil.getItemRevisionMasterForm(materialRevision);
								// 名称
								String object_name = materialRevision.getStringProperty("object_name");
								// 简述
								String ysr8_summary1 = materialForm.getStringProperty("ysr8_summary1");
								// 计量单位
								String uom_tag = materialItem.getProperty("uom_tag");
								// 品牌型号
								String ysr8_Brand1 = materialForm.getStringProperty("ysr8_Brand1");
								// 赋值
								ci.dataTableModel.setValueAt(object_name, i, 2);
								ci.dataTableModel.setValueAt(ysr8_summary1, i, 3);
								ci.dataTableModel.setValueAt(uom_tag, i, 5);
								ci.dataTableModel.setValueAt(ysr8_Brand1, i, 6);
							}
						}
					}//for 	
				} catch (TCException e1) {
					// A Teamcenter error ends the loop, so rows after the failing one are neither
					// renumbered nor refreshed.
					e1.printStackTrace();
				}
			}
		});
		
		// 整改明细-同步到子项目
		btn4 = (JButton) this.fu.allComponentMap.get("b.141.12.51");
		// Adds this item as a change record of the sub-project revision in the after-change
		// folder; this button stays enabled on read-only forms.
		btn4.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				updatePartItemECN();
			}
		});
		
		// 整改明细-导出采购单
		btn4 = (JButton) this.fu.allComponentMap.get("b.141.12.61");
		// Writes the detail table into the purchase-order template; this button also stays enabled
		// on read-only forms.
		btn4.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				outputExcel();
			}
		});
		
		// 问题报告解决整改通知单-同步按钮
		btn4 = (JButton) this.fu.allComponentMap.get("b.151.12.11");
		btn4.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				// showOptionDialog returns the index of the chosen option, so "确定" at index 0
				// equals OK_OPTION (0); "取消" gives 1 and closing the dialog gives CLOSED_OPTION,
				// and both leave the tables unchanged.
				int option = JOptionPane.showOptionDialog(null, "确认同步表格，表格数据会清空", "提示"
			            , JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null
			            , new String[]{"确定", "取消"}, "结束操作");
			    if (option == JOptionPane.OK_OPTION) {
					// All lower rows are deleted from the end of the model backwards, which
					// discards any problem links, dates and delay reasons entered there.
					UIUtil.JTableInfo t2 = (UIUtil.JTableInfo) fu.allComponentInfos.get("a.151.11.11");
					if ( t2.dataTableModel.getRowCount() > 0 ) {
						for ( int i = t2.dataTableModel.getRowCount(); i > 0; i-- ) {
							t2.dataTableModel.removeRow(i - 1);
						}
					}
					UIUtil.JTableInfo ci = (UIUtil.JTableInfo) fu.allComponentInfos.get("ecn1.141.11.11");
					if ( ci.dataTableModel.getRowCount() > 0 ) {
						JTable table = (JTable) fu.allComponentMap.get("ecn1.141.11.11");
						// One lower row is built per upper row, read through the JTable in
						// displayed order; the lower layout puts the summary before the name, so
						// upper columns 3 and 2 are swapped here.
						for ( int i = 0; i < ci.dataTableModel.getRowCount(); i++ ) {
							Vector<String> temp2 = new Vector<String>();
							temp2.add(getTableValue(table, i, 0));//序号
							temp2.add(getTableValue(table, i, 1));//代号
							temp2.add(getTableValue(table, i, 3));//简述
							temp2.add(getTableValue(table, i, 2));//名称
							// The seven remaining lower columns start empty; with the four copied
							// values the row has eleven cells.
							temp2.add("");//	解决问题ID
							temp2.add("");//	采购计划完成时间
							temp2.add("");//	要求采购完成时间
							temp2.add("");//	采购实际完成时间
							temp2.add("");//	采购拖期原因
							temp2.add("");//	是否拖期
							temp2.add("");//	技术计划完成时间
							t2.dataTableModel.addRow(temp2);
						}
					}
			    }
			}
		});
		
		// 问题报告解决整改通知单-移除（同一代号至少保留一行）
		btn4 = (JButton) this.fu.allComponentMap.get("b.151.12.21");
		btn4.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e)
			{
				// Removal here never deletes the last row of a code, so each upper code keeps at
				// least one lower row and checkCanSave can still match the two tables.
				JTable table2 = (JTable) fu.allComponentMap.get("a.151.11.11");
				int[] rows = table2.getSelectedRows();// 获取当前选中行
				if (rows == null || rows.length == 0) {
					MessageBox.post("请选择要移除的行！", "提示", 2);
					return;
				}
				
				UIUtil.JTableInfo ci = (UIUtil.JTableInfo) fu.allComponentInfos.get("a.151.11.11");
				// Works from the last selected row backwards, and uniqueness is tested against the
				// rows left at that moment. Example: rows A, A, B all selected; B is the only B
				// and stays, row 1 (A) has another A and is removed, then row 0 is the only A left
				// and stays.
				for (int i = rows.length - 1; i >= 0; i--) {
					boolean only = true;
					for (int j = 0; j < table2.getRowCount(); j++) {
						if (j != rows[i] && getTableValue(table2, j, table2Map.get("代号")).equals(getTableValue(table2, rows[i], table2Map.get("代号")))) {//相同代号
							only = false;
						}
					}
					System.out.println("only:" + only);
					// A row that is the only one of its code is skipped silently, without a
					// message.
					if ( !only) {//不唯一
						ci.dataTableModel.removeRow(table2.convertRowIndexToModel(rows[i]));
					}
				}
				// 重新设置索引列
				for (int i = 0; i < table2.getRowCount(); i++) {
					// Renumbers every remaining row from 1 in displayed order after the removals.
					table2.setValueAt(i + 1, i, 0);// 赋值索引列
				}
			}
		});
		
		// 问题报告解决整改通知单-复制
		btn4 = (JButton) this.fu.allComponentMap.get("b.151.12.31");
		btn4.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				// Copying lets one code have several lower rows, each of which can be linked to a
				// different problem report.
				JTable table2 = (JTable) fu.allComponentMap.get("a.151.11.11");
				int[] rows = table2.getSelectedRows();// 获取当前选中行
				// Only the first selected row is copied, taking its code, summary and name; the
				// copy's index, problem ID, dates and delay fields start empty.
				if (rows != null && rows.length != 0) {
					UIUtil.JTableInfo ci = (UIUtil.JTableInfo) fu.allComponentInfos.get("a.151.11.11");
					Vector<String> temp2 = new Vector<String>();
					temp2.add("");			// 序号
					temp2.add(getTableValue(table2, rows[0], 1));			// 代号
					temp2.add(getTableValue(table2, rows[0], 2));			// 简述
					temp2.add(getTableValue(table2, rows[0], 3));			// 名称
					temp2.add("");			// 解决问题ID
					temp2.add("");			// 采购计划完成时间
					temp2.add("");			// 要求采购完成时间
					temp2.add("");			// 采购实际完成时间
					temp2.add("");			// 采购拖期原因
					temp2.add("");			// 是否拖期
					temp2.add("");			// 技术计划完成时间
					// The copy is inserted at the first selected index plus one, directly below
					// that row when the table is unsorted, and then every row is renumbered from
					// 1.
					ci.dataTableModel.insertRow(rows[0] + 1, temp2);
					for (int i = 0; i < ci.dataTableModel.getRowCount(); i++) {
						table2.setValueAt(i + 1, i, 0);// 赋值索引列
					}
				}else {
					MessageBox.post("请选择要复制的行！", "提示", 2);
				}
			}
		});
		
		// 问题报告解决整改通知单-指定采购计划完成时间
		btn4 = (JButton) this.fu.allComponentMap.get("b.151.12.41");
		btn4.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				// A purchase plan date can be set by hand only on rows without a solved-problem
				// ID, since linked rows take theirs from the problem report; one linked row in the
				// selection cancels the whole action.
				JTable table = (JTable) fu.allComponentMap.get("a.151.11.11");
				int[] rows = table.getSelectedRows();// 获取当前选中行
				if (rows != null && rows.length != 0) {
					for (int row : rows) {
						if ( !getTableValue(table, row, table2Map.get("解决问题ID")).isEmpty()) {
							MessageBox.post("选中行中包含指定问题行，无法指定采购计划完成时间", "提示", 2);
							return;
						}
					}
					
					// The dialog is modal, so setVisible below blocks until one of its buttons
					// disposes it or it is closed.
					JDialog dialog = new JDialog(AIFUtility.getActiveDesktop().getFrame(), true);// 创建对话框
					dialog.setTitle("采购计划完成时间");
					JLabel label = new JLabel("采购计划完成时间");
					dialog.add(label);
					label.setBounds(20, 20, 120, 24);
					
					DateButton dateButton = new DateButton(null, "yyyy-MM-dd", false, false, false);
					dialog.add(dateButton);
					dateButton.setBounds(140, 20, 150, 24);
					
					JButton btn1 = new JButton("确定");
					btn1.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent event)
						{
							// Without a date a message is posted and the dialog stays open.
							if (dateButton.getDate() == null) {
								MessageBox.post("请指定采购计划完成时间", "提示", 4);
								return;
							}
							
							// %tF writes the chosen date as yyyy-MM-dd into column 5, the purchase
							// plan date, of every selected row.
							for (int row : rows) {
								table.setValueAt(String.format("%tF", dateButton.getDate()), row, 5);
							}
							// update is false, so the entered plan date is kept as it is, and the
							// required purchase date and delay flag of those rows are recomputed
							// from it.
							refrashTable2(rows, false);
							dialog.dispose();
						}
					});
					dialog.add(btn1);
					btn1.setBounds(20, 60, 80, 24);
					
					JButton btn2 = new JButton("取消");
					btn2.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent event)
						{
							dialog.dispose();
						}
					});
					dialog.add(btn2);
					btn2.setBounds(210, 60, 80, 24);
					// The empty label is added last, so under the dialog's default BorderLayout it
					// becomes the center component that the layout sizes, while the earlier
					// components keep the bounds set on them.
					dialog.add(new JLabel(""));
					
					Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize(); // 获取屏幕尺寸
					// Centers the fixed 350 x 150 dialog; on a 1920 x 1080 screen it lands at x =
					// 785, y = 465.
					dialog.setBounds((screenSize.width - 350) / 2, (screenSize.height - 150) / 2, 350, 150);// 设置对话框居中
					
					dialog.setVisible(true);// 设置对话框可见，显示对话框
				}else {
					MessageBox.post("请选择要编辑的行！", "提示", 2);
				}
			}
		});
		
		// 问题报告解决整改通知单-编辑采购拖期原因
		btn4 = (JButton) this.fu.allComponentMap.get("b.151.12.51");
		btn4.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				// The delay reason may be edited only on rows marked as delayed.
				JTable table = (JTable) fu.allComponentMap.get("a.151.11.11");
				int[] rows = table.getSelectedRows();// 获取当前选中行
				if (rows != null && rows.length != 0) {
					// A single selected row must carry the delay flag "是".
					if (rows.length == 1 && !getTableValue(table, rows[0], table2Map.get("是否拖期")).equals("是")) {//无需填写
						MessageBox.post("选中行未拖期，无需填写拖期原因", "提示", 2);
						return;
					}
					
					// Several rows may be edited together only when all share the first row's
					// solved-problem ID and every one is marked delayed; the first mismatch
					// cancels the action.
					if (rows.length > 1) {
						for (int row : rows) {
							if ( !getTableValue(table, rows[0], table2Map.get("解决问题ID")).equals(getTableValue(table, row, table2Map.get("解决问题ID")))) {
								MessageBox.post("选中行包含不同问题零件，无法批量编辑", "提示", 2);
								return;
							}
							if ( !getTableValue(table, row, table2Map.get("是否拖期")).equals("是")) {
								MessageBox.post("选中行包含未拖期行，无法批量编辑", "提示", 2);
								return;
							}
						}
					}
					
					JDialog dialog = new JDialog(AIFUtility.getActiveDesktop().getFrame(), true);// 创建对话框
					dialog.setTitle("编辑行");
					JLabel label = new JLabel("采购拖期原因");
					dialog.add(label);
					label.setBounds(20, 20, 80, 24);
					
					final JTextArea area = new JTextArea();
					dialog.add(area);
					area.setLineWrap(true);
					area.setBounds(100, 20, 200, 75);
					
					JButton btn1 = new JButton("确定");
					btn1.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent event)
						{
							// An empty reason is refused and the dialog stays open.
							if (area.getText().isEmpty()) {
								MessageBox.post("请填写采购拖期原因", "提示", 4);
								return;
							}
							
							// The same text goes into column 8, the purchase delay reason, of
							// every selected row; nothing else is recomputed.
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
						public void actionPerformed(ActionEvent event)
						{
							dialog.dispose();
						}
					});
					dialog.add(btn2);
					btn2.setBounds(220, 100, 80, 24);
					dialog.add(new JLabel(""));
					
					Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize(); // 获取屏幕尺寸
					// Centers a 350 x 200 dialog the same way as the plan-date dialog.
					dialog.setBounds((screenSize.width - 350) / 2, (screenSize.height - 200) / 2, 350, 200);// 设置对话框居中
					
					dialog.setVisible(true);// 设置对话框可见，显示对话框
				}else {
					MessageBox.post("请选择要编辑的行！", "提示", 2);
				}
			}
		});
		
		// 问题报告解决整改通知单-关联问题
		btn4 = (JButton) this.fu.allComponentMap.get("b.151.12.61");
		btn4.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				// Links the selected lower rows to one problem report that references this ECN1
				// item.
				JTable table = (JTable) fu.allComponentMap.get("a.151.11.11");
				int[] rows = table.getSelectedRows();// 获取当前选中行
				if (rows != null && rows.length != 0) {
					// Two selected rows with the same code would both receive the same problem, so
					// such a selection is refused before the dialog opens.
					if (rows.length > 1) {
						Set<String> set = new HashSet<String>();
						for (int row : rows) {
							if (set.contains(getTableValue(table, row, table2Map.get("代号")))) {
								MessageBox.post("同一零件的不同行不允许关联相同问题", "提示", 2);
								return;
							}
							set.add(getTableValue(table, row, table2Map.get("代号")));
						}
					}
					
					JDialog dialog = new JDialog(AIFUtility.getActiveDesktop().getFrame(), true);// 创建对话框
			        dialog.setTitle("关联问题");
					// The combo lists the item_id of each problem report revision that references
					// this item through YSR8_ChangeForm; the two maps hold each report's tech and
					// purchase plan dates as text, keyed by that ID.
					final JComboBox<String> combo = new JComboBox<String>();
					final Map<String, String> techMap = new HashMap<String, String>();
					final Map<String, String> purchMap = new HashMap<String, String>();
					try {
						// Uses ecn1Item from the constructor; when loading fails an error is
						// posted, but the dialog still opens with the reports loaded up to that
						// point.
						AIFComponentContext[] context2 = ecn1Item.whereReferencedByTypeRelation(new String[] { "YSR8_PRRevision" }, new String[] { "YSR8_ChangeForm" });
						if (context2 != null && context2.length > 0) {
							for (int i = 0; i < context2.length; i++) {
								TCComponentItemRevision prRevision = (TCComponentItemRevision) context2[i].getComponent();
								String prID = prRevision.getProperty("item_id");
								combo.addItem(prID);
								// 技术计划完成时间
								TCComponentForm prForm = TCUtil.getItemRevisionMasterForm(prRevision);
								techMap.put(prID, fu.getDateString(prForm.getDateProperty("ysr8_TechPlanDate")));
								// 采购计划完成时间
								purchMap.put(prID, fu.getDateString(prForm.getDateProperty("ysr8_PurchPlanDate")));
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
						public void actionPerformed(ActionEvent event)
						{
							// When no report references the item the combo is empty, and OK then
							// only posts a message.
							if (combo.getSelectedItem() == null) {
								MessageBox.post("请选择问题报告", "错误", 4);
								return;
							}
							
							String prID = combo.getSelectedItem().toString();
							JTable table = (JTable) fu.allComponentMap.get("a.151.11.11");
							// For each selected row, another row with the same code already linked
							// to this report blocks that row alone; the other selected rows are
							// still linked.
							for (int modelRow : rows) {
								boolean reiterated = false;// 重复标记
								for (int j = 0; j < table.getRowCount(); j++) {
									if (getTableValue(table, modelRow, table2Map.get("代号")).equals(getTableValue(table, j, table2Map.get("代号")))// 同一零件
											&& modelRow != j// 不同行
											&& getTableValue(table, j, table2Map.get("解决问题ID")).equals(prID)//关联相同问题
									) {
										// A message is posted for each conflicting row found, so
										// one selected row can produce several messages.
										MessageBox.post("同一零件的不同行不允许关联相同问题", "提示", 2);
										reiterated = true;
									}
								}
								if ( !reiterated) {
									// A linked row gets the report ID in column 4, the report's
									// tech plan date in column 10 and its purchase plan date in
									// column 5.
									table.setValueAt(prID, modelRow, table2Map.get("解决问题ID"));
									table.setValueAt(techMap.get(prID), modelRow, 10);
									table.setValueAt(purchMap.get(prID), modelRow, 5);
								}
							}
							// update is true, so every selected row with a problem ID rereads both
							// plan dates from that report's latest revision before the required
							// date and delay flag are derived; blocked rows are refreshed from the
							// ID they already had.
							refrashTable2(rows, true);
							dialog.dispose();
						}
					});
					dialog.add(btn1);
					btn1.setBounds(20, 60, 80, 24);
					
					JButton btn2 = new JButton("取消");
					btn2.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent event)
						{
							dialog.dispose();
						}
					});
					dialog.add(btn2);
					btn2.setBounds(180, 60, 80, 24);
					dialog.add(new JLabel(""));
					
					Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize(); // 获取屏幕尺寸
					dialog.setBounds((screenSize.width - 300) / 2, (screenSize.height - 150) / 2, 300, 150);// 设置对话框居中
					
					dialog.setVisible(true);// 设置对话框可见，显示对话框
				}else {
					MessageBox.post("请选择要关联问题的行！", "提示", 2);
				}
			}
		});
		
		JTable table = (JTable) fu.allComponentMap.get("ecn1.141.11.11");
		// Clicking the detail table shows the reason analysis, column 7 of the first selected row,
		// in the ZGYY text area.
		table.addMouseListener(new MouseAdapter() {	
			@Override
			public void mouseClicked(MouseEvent e) {
				JTable clickedTable = (JTable) fu.allComponentMap.get("ecn1.141.11.11");
				int[] rows = clickedTable.getSelectedRows();// 获取当前选中行
				if (rows == null || rows.length == 0) {
					return;
				}
				
				// 显示选中行的原因分析
				JTextArea textarea = (JTextArea) fu.allComponentMap.get("ZGYY");
				// getTableValue turns a null cell into an empty string, so an empty cell clears
				// the area.
				if (getTableValue(clickedTable, rows[0], 7) != null) {
					textarea.setText(getTableValue(clickedTable, rows[0], 7));
				}else {
					textarea.setText("");
				}
			}
		});
	}
	
	
	/**
	 * 根据更改原因设置相关组件是否可编辑
	 */
	void ChangeComboBoxState_ysr8_ChangeReason()
	{
		// Acts only when the selected reason is not "G": reason "F" enables the sale-confirm flag
		// and the description, any other reason disables both, and "G" leaves them as they are.
		JComboBox<String> cbx1 = (JComboBox<String>) this.fu.allComponentMap.get("ysr8_ChangeReason");
		// 更改类型
		if ( !cbx1.getSelectedItem().toString().equals("G")) {
			if (cbx1.getSelectedItem().toString().equals("F")) {
				this.fu.allComponentMap.get("ysr8_NeedSaleConfirm").setEnabled(true);
				this.fu.allComponentMap.get("ysr8_Description").setEnabled(true);
			} else {
				this.fu.allComponentMap.get("ysr8_NeedSaleConfirm").setEnabled(false);
				this.fu.allComponentMap.get("ysr8_Description").setEnabled(false);
			}
		}
	}
	
	/**
	 * 默认值
	 */
	public void getDefVal()
	{
		// Fills the project fields from one source, tried in this order: a linked problem report,
		// a single project assigned to the folders holding the item, then the first linked
		// mechanical or electrical part. Values only go into the text fields and are stored when
		// the form is saved. A Teamcenter error is printed and keeps whatever fields were already
		// set.
		try {
			// 1. 当项目编号不为空时，不更新项目相关信息
			// 1.1 项目编号
			if ( !fu.tcForm.getStringProperty("ysr8_ProjectCode").equals("")) {
				// A non-empty stored project code means the defaults were filled before, so
				// nothing is overwritten.
				return;
			}

			// 查找整改通知单版本
			AIFComponentContext[] context1 = fu.tcForm.whereReferencedByTypeRelation(
					new String[] { "YSR8_ECN1Revision" },
					new String[] { "IMAN_master_form" });
			if (context1 != null && context1.length > 0) {
				TCComponentItemRevision ecn1Revision = (TCComponentItemRevision) context1[0].getComponent();
				TCComponentItem ecn1Item = ecn1Revision.getItem();

				// 若关联问题报告，以问题报告的属性为准
				AIFComponentContext[] context2 = ecn1Item.whereReferencedByTypeRelation(
						new String[] { "YSR8_PRRevision" },
						new String[] { "YSR8_ChangeForm" });
				// The first problem report referencing this item wins, and no other source is
				// consulted.
				if (context2 != null && context2.length > 0) {
					TCComponentItemRevision prRevision = (TCComponentItemRevision) context2[0].getComponent();
					this.setPropsInPR(prRevision);
					return;
				}

				// 若关联了项目文件夹，以文件夹为准
				String projectId = "";
				AIFComponentContext[] context4 = ecn1Item.whereReferencedByTypeRelation(
						new String[] { "Folder" }, null);

				// 文件夹只允许有一个指定项目
				TCComponentFolder folder = null;
				List<String> projIds = new ArrayList<String>();
				if (context4 != null && context4.length > 0) {
					for (AIFComponentContext c: context4) {
						folder = (TCComponentFolder) c.getComponent();
						// A folder without assigned projects is skipped.
						String projId = folder.getStringProperty("project_ids");
						if (projId == null || "".equals(projId)) {
							continue;
						}
						// project_ids can be comma-separated, and IDs are merged across folders.
						// Exactly one distinct project is required; several leave the fields
						// untouched, and none falls through to the linked part.
						for (String id:projId.split(",")) {
							if (!projIds.contains(id)) {
								projIds.add(id);
							}
						}
					}
					// Two or more distinct projects are treated as ambiguous: they are printed, no
					// field is filled, and the part lookup is not tried either.
					if (projIds.size() > 1) {
						System.out.println("***********************同步属性时出错，找到多个项目文件夹************************");
						for (String foundId : projIds) {
							System.out.println("找到文件夹指派项目：" + foundId);
						}
						return;
					} else if (projIds.size() == 1) {
						// Exactly one project fills the fields from that project's list;
						// sub-project fields are not touched on this path.
						this.setPropsInNormalFolder(projIds.get(0));
						return;
					}
				}

				// 直接关联了零件，需要判断零件类型，获取归属项目
				// 关联的零件只允许第一个有效，其他都不处理
				AIFComponentContext[] context3 = ecn1Item.whereReferencedByTypeRelation(
						new String[] { "YSR8_MachPartsRevision" },
						new String[] { "YSR8_ChangeRecord" });
				// Parts linked through YSR8_ChangeRecord are searched as mechanical revisions
				// first, electrical revisions only when none are found, and with neither the
				// method ends.
				if (context3 == null || context3.length <= 0) {
					context3 = ecn1Item.whereReferencedByTypeRelation(
							new String[] { "YSR8_ElecPartsRevision" },
							new String[] { "YSR8_ChangeRecord" });
					if (context3 == null || context3.length <= 0) {
						return;
					}
				}

				TCComponentItemRevision partItemRevision = null;
				TCComponentItem partItem = null;
				// Stops at the first result that is an item revision, whatever its type; when that
				// type is neither part type, projectId stays empty and the method returns below.
				for (int i=0; i<context3.length; i++) {
					if (!(context3[i].getComponent() instanceof TCComponentItemRevision)) {
						continue;
					}
					// 零件
					partItemRevision = (TCComponentItemRevision) context3[i].getComponent();
					String type = partItemRevision.getType();
					if (type.equals("YSR8_MachPartsRevision") || type.equals("YSR8_ElecPartsRevision")) {
						partItem = partItemRevision.getItem();
						projectId = partItem.getProperty("project_ids");
					}
					break;
				}

				// An empty project_ids on the part also ends the method without filling anything.
				if (projectId.equals("")) {
					return;
				}

				HashMap<String, String> propValueMap = new HashMap<String, String>();
				propValueMap.put("ysr8_ProjectCode", projectId);

				// （项目编号）_XMQD 项目清单
				TCComponentItem xmqdItem = TCUtil.findItemByID(this.fu.session, projectId + "_XMQD");
				// The project list item ID is the project code plus "_XMQD", so code "P100" gives
				// "P100_XMQD"; without that item only the project code and the sub-project fields
				// get values.
				if (xmqdItem != null) {
					TCComponentItemRevision xmqdRevision = xmqdItem.getLatestItemRevision();
					TCComponentForm xmqdForm = TCUtil.getItemRevisionMasterForm(xmqdRevision);

					List<String> propList = new ArrayList<String>();
					propList.add("ysr8_ProjectName");
					propList.add("ysr8_CustomerName");
					propList.add("ysr8_ProjectManager");
					propList.add("ysr8_DesignDirector");
					propList.add("ysr8_ElectricDirector");

					for (String prop : propList) {
						String propValue = "";
						TCFormProperty property1 = (TCFormProperty) xmqdForm.getFormTCProperty(prop);
						// The property type decides how each value becomes text: dates become
						// yyyy-MM-dd, an unset date stays empty, and unlisted types are read as
						// strings.
						switch (property1.getPropertyType()) {
						case 2:// 日期类型
							Date date = xmqdForm.getDateProperty(prop);
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
							if (date != null) {
								propValue = sdf.format(date);
							}
							break;
						case 3:
						case 4:// 浮点类型
							propValue = this.fu.getDoubleString(xmqdForm.getDoubleProperty(prop));
							break;
						case 5:
						case 7:// 整数类型
							propValue = Integer.toString(xmqdForm.getIntProperty(prop));
							break;
						case 8:
						case 15:// 字符串类型
							propValue = xmqdForm.getStringProperty(prop);
							break;
						default:
							propValue = xmqdForm.getStringProperty(prop);
							break;
						}
						propValueMap.put(prop, propValue);
					}
				}

				// Sub-project code and name come from the part's item, not from the project list.
				propValueMap.put("ysr8_SubProjectCode", partItem.getProperty("item_id"));
				propValueMap.put("ysr8_SubProjectName", partItem.getProperty("object_name"));

				String object_type = partItem.getProperty("object_type");

				// 赋值
				iTextField textfieldForm = (iTextField) this.fu.allComponentMap.get("ysr8_ProjectCode");
				textfieldForm.setText(propValueMap.get("ysr8_ProjectCode"));
				textfieldForm = (iTextField) this.fu.allComponentMap.get("ysr8_ProjectName");
				textfieldForm.setText(propValueMap.get("ysr8_ProjectName"));
				textfieldForm = (iTextField) this.fu.allComponentMap.get("ysr8_CustomerName");
				textfieldForm.setText(propValueMap.get("ysr8_CustomerName"));
				textfieldForm = (iTextField) this.fu.allComponentMap.get("ysr8_ProjectManager");
				textfieldForm.setText(propValueMap.get("ysr8_ProjectManager"));
				textfieldForm = (iTextField) this.fu.allComponentMap.get("ysr8_SubProjectCode");
				textfieldForm.setText(propValueMap.get("ysr8_SubProjectCode"));
				textfieldForm = (iTextField) this.fu.allComponentMap.get("ysr8_SubProjectName");
				textfieldForm.setText(propValueMap.get("ysr8_SubProjectName"));
				textfieldForm = (iTextField) this.fu.allComponentMap.get("ysr8_DesignDirector");

				// The designer field takes the design director for a mechanical sub-project item
				// and the electric director for an electrical one; any other type leaves the field
				// as loaded.
				if (object_type.equals("机械子项目")) {
					textfieldForm.setText(propValueMap.get("ysr8_DesignDirector"));
				} else if (object_type.equals("电气子项目")) {
					textfieldForm.setText(propValueMap.get("ysr8_ElectricDirector"));
				}
			}
		} catch (TCException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 赋默认属性值，在普通文件夹中
	 * @throws TCException
	 */
	private void setPropsInNormalFolder(String projectId) throws TCException {
		// Same project-list lookup as in getDefVal, but only the four project fields and the
		// designer are filled; the sub-project fields are left as they are.
		System.out.println("开始同步YSR8_ProjectForm属性" + " project id = " + projectId);
		HashMap<String, String> propValueMap = new HashMap<String, String>();
		propValueMap.put("ysr8_ProjectCode", projectId);

		// （项目编号）_XMQD 项目清单
		TCComponentItem xmqdItem = TCUtil.findItemByID(this.fu.session, projectId + "_XMQD");
		// Without a project list only the project code has a value in the map.
		if (xmqdItem != null) {
			TCComponentItemRevision xmqdRevision = xmqdItem.getLatestItemRevision();
			TCComponentForm xmqdForm = TCUtil.getItemRevisionMasterForm(xmqdRevision);

			List<String> propList = new ArrayList<String>();
			propList.add("ysr8_ProjectName");
			propList.add("ysr8_CustomerName");
			propList.add("ysr8_ProjectManager");
			propList.add("ysr8_DesignDirector");

			// Converts each property to text by its type, with the same rules as getDefVal.
			for (String prop : propList) {
				String propValue = "";
				TCFormProperty property1 = (TCFormProperty) xmqdForm.getFormTCProperty(prop);
				switch (property1.getPropertyType()) {
				case 2:// 日期类型
					Date date = xmqdForm.getDateProperty(prop);
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					if (date != null) {
						propValue = sdf.format(date);
					}
					break;
				case 3:
				case 4:// 浮点类型
					propValue = this.fu.getDoubleString(xmqdForm.getDoubleProperty(prop));
					break;
				case 5:
				case 7:// 整数类型
					propValue = Integer.toString(xmqdForm.getIntProperty(prop));
					break;
				case 8:
				case 15:// 字符串类型
					propValue = xmqdForm.getStringProperty(prop);
					break;
				default:
					propValue = xmqdForm.getStringProperty(prop);
					break;
				}
				propValueMap.put(prop, propValue);
			}
		}

		//赋值
		iTextField textfieldForm = (iTextField) this.fu.allComponentMap.get("ysr8_ProjectCode");
		textfieldForm.setText(propValueMap.get("ysr8_ProjectCode"));
		textfieldForm = (iTextField) this.fu.allComponentMap.get("ysr8_ProjectName");
		textfieldForm.setText(propValueMap.get("ysr8_ProjectName"));
		textfieldForm = (iTextField) this.fu.allComponentMap.get("ysr8_CustomerName");
		textfieldForm.setText(propValueMap.get("ysr8_CustomerName"));
		textfieldForm = (iTextField) this.fu.allComponentMap.get("ysr8_ProjectManager");
		textfieldForm.setText(propValueMap.get("ysr8_ProjectManager"));
		// Unlike getDefVal, the designer field always gets the design director here, whatever the
		// sub-project type.
		textfieldForm = (iTextField) this.fu.allComponentMap.get("ysr8_DesignDirector");
		textfieldForm.setText(propValueMap.get("ysr8_DesignDirector"));
	}
	
	/**
	 * 赋默认属性值，在问题报告对象属性中
	 * @throws TCException
	 */
	private void setPropsInPR(TCComponentItemRevision prRevision) throws TCException {
		// Reads the problem report's master form through IMAN_master_form_rev; without one nothing
		// is changed.
		TCComponentForm prForm = (TCComponentForm) prRevision.getRelatedComponent("IMAN_master_form_rev");
		if (prForm == null) return;
		
		List<String> propList = new ArrayList<String>();
		propList.add("ysr8_ProjectCode");
		propList.add("ysr8_ProjectName");
		propList.add("ysr8_ProjectManager");
		propList.add("ysr8_StationNo");
		propList.add("ysr8_DesignDirector");
		propList.add("ysr8_ElectricDirector");
		propList.add("ysr8_TechPlanDate");
		propList.add("ysr8_PurchPlanDate");

		HashMap<String, String> propValueMap = new HashMap<String, String>();
		
		// Eight properties are read and turned into text by type; dates come out as yyyy-MM-dd,
		// the same pattern checkCanSave uses to parse the purchase plan date.
		for (String prop : propList) {
			String propValue = "";
			TCFormProperty property1 = (TCFormProperty) prForm.getFormTCProperty(prop);
			switch (property1.getPropertyType()) {
			case 2:// 日期类型
				Date date = prForm.getDateProperty(prop);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				if (date != null) {
					propValue = sdf.format(date);
				}
				break;
			case 3:
			case 4:// 浮点类型
				propValue = this.fu.getDoubleString(prForm.getDoubleProperty(prop));
				break;
			case 5:
			case 7:// 整数类型
				propValue = Integer.toString(prForm.getIntProperty(prop));
				break;
			case 8:
			case 15:// 字符串类型
				propValue = prForm.getStringProperty(prop);
				break;
			default:
				propValue = prForm.getStringProperty(prop);
				break;
			}
			propValueMap.put(prop, propValue);
		}

		// 客户
		propValueMap.put("ysr8_CustomerName", "");
		// Customer name starts empty and is taken from the project list "<code>_XMQD" only when
		// the project code is set and that item exists.
		String ysr8_ProjectCodeVal = propValueMap.get("ysr8_ProjectCode");
		if ( !ysr8_ProjectCodeVal.equals("")) {//项目编号不为空
			// （项目编号）_XMQD 项目清单
			TCComponentItem xmqdItem = TCUtil.findItemByID(this.fu.session, ysr8_ProjectCodeVal + "_XMQD");
			if (xmqdItem != null) {
				TCComponentItemRevision xmqdRevision = xmqdItem.getLatestItemRevision();
				// （项目清单form）
				TCComponentForm xmqdForm = TCUtil.getItemRevisionMasterForm(xmqdRevision);
				propValueMap.put("ysr8_CustomerName", xmqdForm.getStringProperty("ysr8_CustomerName"));
			}
		}

		// 子项目名称
		propValueMap.put("ysr8_SubProjectName", "");
		// The report's station number serves as the sub-project code; the sub-project name is the
		// object_name of the item with that ID, or empty when none is found.
		String ysr8_SubProjectCodeVal = propValueMap.get("ysr8_StationNo");
		if ( !ysr8_SubProjectCodeVal.equals("")) {//子项目编号不为空
			TCComponentItem item = TCUtil.findItemByID(fu.session, ysr8_SubProjectCodeVal);
			if (item != null) {
				String object_name = item.getProperty("object_name");
				propValueMap.put("ysr8_SubProjectName", object_name);
			}
		}
				
		// 赋值
		iTextField textfieldForm = (iTextField) this.fu.allComponentMap.get("ysr8_ProjectCode");
		textfieldForm.setText(propValueMap.get("ysr8_ProjectCode"));		
		textfieldForm = (iTextField) this.fu.allComponentMap.get("ysr8_ProjectName");
		textfieldForm.setText(propValueMap.get("ysr8_ProjectName"));

		textfieldForm = (iTextField) this.fu.allComponentMap.get("ysr8_CustomerName");
		textfieldForm.setText(propValueMap.get("ysr8_CustomerName"));

		textfieldForm = (iTextField) this.fu.allComponentMap.get("ysr8_ProjectManager");
		textfieldForm.setText(propValueMap.get("ysr8_ProjectManager"));
		textfieldForm = (iTextField) this.fu.allComponentMap.get("ysr8_SubProjectCode");
		textfieldForm.setText(propValueMap.get("ysr8_StationNo"));
		
		textfieldForm = (iTextField) this.fu.allComponentMap.get("ysr8_SubProjectName");
		textfieldForm.setText(propValueMap.get("ysr8_SubProjectName"));
		
		textfieldForm = (iTextField) this.fu.allComponentMap.get("ysr8_DesignDirector");
		// The designer field depends on the station number prefix: "SW" takes the design director,
		// "SE" the electric director, and any other prefix leaves the field as loaded.
		if (ysr8_SubProjectCodeVal.startsWith("SW")) {//机械子项目
			textfieldForm.setText(propValueMap.get("ysr8_DesignDirector"));
		} else if (ysr8_SubProjectCodeVal.startsWith("SE")) {
			// 电气负责人
			textfieldForm.setText(propValueMap.get("ysr8_ElectricDirector"));
		}
		
		// Both plan dates are copied as text into the form's own plan date fields.
		textfieldForm = (iTextField) this.fu.allComponentMap.get("ysr8_TechPlanDate");
		textfieldForm.setText(propValueMap.get("ysr8_TechPlanDate"));
		textfieldForm = (iTextField) this.fu.allComponentMap.get("ysr8_PurchPlanDate");
		textfieldForm.setText(propValueMap.get("ysr8_PurchPlanDate"));
	}

	/**
	 * 判断是否可保存
	 * @return
	 */
	public boolean checkCanSave()
	{
		// 原因分析:采购实际完成时间 > 采购计划完成时间，必须填写原因分析
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		// First rule: when both the actual purchase finish date and the purchase plan date are set
		// and the finish is later, a reason text is required.
		DateButton datebtn = (DateButton) this.fu.allComponentMap.get("ysr8_PurchFinishDate");
		Date date1 = datebtn.getDate();

		// The plan date is text in yyyy-MM-dd form and parses to midnight of that day; unparseable
		// text is printed and leaves date2 null, which switches the rule off.
		iTextField textfield = (iTextField) this.fu.allComponentMap.get("ysr8_PurchPlanDate");
		Date date2 = null;
		try {
			if ( !textfield.getText().equals("")) {
				date2 = sdf.parse(textfield.getText());
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		if (date1 != null && date2 != null) {
			iTextField text = (iTextField) this.fu.allComponentMap.get("ysr8_PurchReasonDesc");
			String reasonText = text.getText();

			// Compared to the millisecond, so any finish later than that midnight counts as late.
			if (date1.getTime() > date2.getTime() && reasonText.equals("")) {
				MessageBox.post("由于“采购实际完成时间”晚于“要求采购完成时间”，所以必须填写“原因分析”...", "提示",
						2);
				return false;
			}
		}
		
		// 判断上下两表中货品ID，存在不一致进行提示后再进行保存
		JTable table = (JTable) this.fu.allComponentMap.get("ecn1.141.11.11");
		// Second rule: the set of codes in column 1 must be the same in both tables. Duplicates
		// are allowed, so upper {A, B} with lower {A, A, B} passes, while lower {A} fails because
		// B is missing.
		JTable table2 = (JTable) this.fu.allComponentMap.get("a.151.11.11");
		
		Set<String> idSet = new HashSet<String>();
		// Each upper code must appear in the lower table; the codes seen are collected for the
		// reverse check.
		for (int i = 0; i < table.getRowCount(); i++) {
			boolean has = false;
			String id = getTableValue(table, i, 1);
			for (int j = 0; j < table2.getRowCount(); j++) {
				if (getTableValue(table2, j, 1).equals(id)) {
					has = true;
					break;
				}
			}
			if ( !has) {
				MessageBox.post("上下两表中货品ID不一致，请核对后再进行保存", "提示", 2);
				return false;
			}
			idSet.add(id);
		}
		
		// Each lower code must appear in the upper table; empty codes are compared as the code "".
		for (int j = 0; j < table2.getRowCount(); j++) {
			if ( !idSet.contains(getTableValue(table2, j, 1))) {
				MessageBox.post("上下两表中货品ID不一致，请核对后再进行保存", "提示", 2);
				return false;
			}
		}
		
		return true;
	}

	/**
	 * 提取BOM
	 * 按钮“整改明细”--“提取BOM”
	 */
	public void extractBom()
	{
		// Fills the upper table from the difference between the before and after BOMs of the
		// sub-project, then rebuilds the lower table from it. It refuses to run when the upper
		// table already has rows or the sub-project code is empty.
		UIUtil.JTableInfo ci = (UIUtil.JTableInfo) fu.allComponentInfos.get("ecn1.141.11.11");
		if (ci.dataTableModel.getRowCount() > 0) {
			MessageBox.post("整改明细已有内容，不再提取BOM数据！", "提示", 2);
			return;
		} else {
			iTextField textfieldForm = (iTextField) this.fu.allComponentMap.get("ysr8_SubProjectCode");
			String ysr8_SubProjectCodeVal = textfieldForm.getText();
			if (ysr8_SubProjectCodeVal.equals("")) {
				MessageBox.post("子项目编号为空，无法提取BOM数据！", "提示", 2);
				return;
			}
		}

		TCComponentItemRevision ecn1Revision = null;
		try {
			// 查找整改通知单版本
			AIFComponentContext[] context1 = fu.tcForm.whereReferencedByTypeRelation(
					new String[] { "YSR8_ECN1Revision" },
					new String[] { "IMAN_master_form" });
			// The owning revision is looked up again; without one nothing happens.
			if (context1 != null && context1.length > 0) {
				ecn1Revision = (TCComponentItemRevision) context1[0].getComponent();

				String ysr8_SubProjectCodeVal = ((iTextField) this.fu.allComponentMap.get("ysr8_SubProjectCode")).getText();

				// 更改前的零部件
				// *********************************** before ***********************************
				TCComponentPseudoFolder folder1 = TCUtil.getRevisionPseudoFolder(ecn1Revision, "更改前的零部件");

				// Both pseudo folders must contain a revision matching the sub-project code and
				// each must yield a BOM line; each missing piece posts its own message and stops.
				TCComponentItemRevision beforeBomRevision = TCUtil.getPseudoItem2(folder1, ysr8_SubProjectCodeVal);
				if (beforeBomRevision == null) {
					MessageBox.post("更改前的零件中没有找到子项目，无法提取BOM数据！", "提示", 2);
					return;
				}
				TCComponentBOMLine beforeBomLine = TCUtil.getBOMLine(fu.session, beforeBomRevision);
				if (beforeBomLine == null) {
					MessageBox.post("更改前子项目视图为空，无法提取BOM数据！", "提示", 2);
					return;
				}
				
				// *********************************** after ***********************************
				TCComponentPseudoFolder folder2 = TCUtil.getRevisionPseudoFolder(ecn1Revision, "更改后的零部件");

				TCComponentItemRevision afterBomRevision = TCUtil.getPseudoItem2(folder2, ysr8_SubProjectCodeVal);
				if (afterBomRevision == null) {
					MessageBox.post("更改后的零件中没有找到子项目，无法提取BOM数据！", "提示", 2);
					return;
				}
				TCComponentBOMLine afterBomLine = TCUtil.getBOMLine(fu.session, afterBomRevision);
				if (afterBomLine == null) {
					MessageBox.post("更改后子项目视图为空，无法提取BOM数据！", "提示", 2);
					return;
				}

				Vector<TCComponentBOMLine> beforeComps = new Vector<TCComponentBOMLine>();
				Map<String, TCComponentBOMLine> beforeMap = new LinkedHashMap<String, TCComponentBOMLine>();
				Map<TCComponentBOMLine, String> beforeMapItemId = new LinkedHashMap<TCComponentBOMLine, String>();
				Set<String> beforeSet = new HashSet<String>();
								
				Vector<TCComponentBOMLine> afterComps = new Vector<TCComponentBOMLine>();
				Map<String, TCComponentBOMLine> afterMap = new LinkedHashMap<String, TCComponentBOMLine>();
				Map<TCComponentBOMLine, String> afterMapItemId = new LinkedHashMap<TCComponentBOMLine, String>();
				Set<String> afterSet = new HashSet<String>();
				
				// The child lines of both BOMs are collected; only beforeMap and afterMap, keyed
				// by a string produced by TCUtil, are used below.
				TCUtil.getBOMLineChildComps(beforeBomLine, beforeComps, beforeMap, beforeMapItemId, beforeSet);
				TCUtil.getBOMLineChildComps(afterBomLine, afterComps, afterMap, afterMapItemId, afterSet);
				System.out.println("beforeBomLine.len:" + beforeComps.size());
				System.out.println("afterBomLine.len:" + afterComps.size());
				
				// 数量比较，都存在：新数量 - 旧数量，before中不存在：产品全部数量
				Map<TCComponentBOMLine, Double> resultMap = new HashMap<TCComponentBOMLine, Double>();
				// before中也存在
				for (Map.Entry<String, TCComponentBOMLine> beforeEntry : beforeMap.entrySet()) {
					// For keys in both BOMs the difference after minus before is recorded against
					// the after line: 4 before and 6 after gives 2, 6 before and 4 after gives -2;
					// a comparison result that is not a double[] is left out.
					String key = beforeEntry.getKey();
					if (afterMap.containsKey(key)) {
						Object compResult = TCUtil.compareBOMLineQuantity(beforeMap.get(key), afterMap.get(key));
						if (compResult instanceof double[]) {
							double[] ds = (double[]) compResult;
							resultMap.put(afterMap.get(key), ds[1] - ds[0]);
						}
					}
				}
				// before中不存在
				for (Map.Entry<String, TCComponentBOMLine> afterEntry : afterMap.entrySet()) {
					// Keys found only in the after BOM contribute their total quantity; keys found
					// only in the before BOM are dropped.
					String key = afterEntry.getKey();
					if ( !beforeMap.containsKey(key)) {
						resultMap.put(afterMap.get(key), TCUtil.totalBOMLineQuantity(afterMap.get(key)));
					}
				}
				
				// 提取原因分析
				String ysr8_ReasonAnalysisVal = "";
				// The reason analysis of the first referencing problem report is copied into every
				// new row; without a report or its form it stays empty.
				TCComponentItem ecn1Item = ecn1Revision.getItem();
				AIFComponentContext[] context2 = ecn1Item.whereReferencedByTypeRelation(
						new String[] { "YSR8_PRRevision" },
						new String[] { "YSR8_ChangeForm" });
				if (context2 != null && context2.length > 0) {
					TCComponentItemRevision prRevision = (TCComponentItemRevision) context2[0].getComponent();
					// 问题报告的对象属性
					TCComponentForm prForm = (TCComponentForm) prRevision.getRelatedComponent("IMAN_master_form_rev");// FORM
					if (prForm != null) {
						ysr8_ReasonAnalysisVal = prForm.getProperty("ysr8_ReasonAnalysis");// 原因分析
					}
				}
				
				// 更新整改明细页
				Integer idx = 0;
				List<Vector<String>> dataList = new ArrayList<Vector<String>>();
				// 判断是否已有某个同代号的产品，有则将采购数量相加
				Map<String, Double> prodIdMap = new HashMap<String, Double>();
				// 只取采购件、标准件、电气元件
				for (Map.Entry<TCComponentBOMLine, Double> entry : resultMap.entrySet()) {
					// resultMap is a HashMap, so lines arrive in no fixed order; the sort below
					// puts the rows in code order.
					TCComponentBOMLine bomline = entry.getKey();
					TCComponentItemRevision itemRevision = bomline.getItemRevision();

					// Form
					TCComponentForm form = TCUtil.getItemRevisionMasterForm(itemRevision);
					String bl_item_item_id = bomline.getProperty("bl_item_item_id");
					String changeToPurch = bomline.getProperty("YSR8_ChangeToPurch");
					String isPurch = form.getProperty("ysr8_IsPurch");
					String objectType = bomline.getItem().getProperty("object_type");
					boolean isAdd = false;
					// A line is kept when it is a purchased part with ysr8_IsPurch "是", a standard
					// part whose BOM line has YSR8_ChangeToPurch "是", or an electrical component
					// with ysr8_IsPurch "是"; other types are skipped.
					if (objectType.equals("采购件") && isPurch.equals("是")) {
						isAdd = true;
					} else if (objectType.equals("标准件") && changeToPurch.equals("是")) {
						isAdd = true;
					} else if (objectType.equals("电气元件") && isPurch.equals("是")) {
						isAdd = true;
					}

					// 厂家件（代号以WG 为前缀）
					if (isAdd && bl_item_item_id.startsWith("WG")) {
						// Any kept line whose item ID starts with "WG" is dropped again.
						isAdd = false;
					}

					if (isAdd) {
						Vector<String> vec = new Vector<String>();
						// This running index is replaced later, when rows are copied into the
						// table.
						vec.add((idx = idx + 1) + "");			// 序号
						String prodId = bomline.getProperty("bl_item_item_id");
						// 如果存在相同物料编号，采购数量相加
						if(prodId != null && !"".equals(prodId)){
							// Everything from the first "_P" on is cut off and quantities are
							// summed per remaining code: "A100_P1" with 2 and "A100_P2" with 3
							// both become "A100", totalling 5.
							prodId = prodId.split("_P")[0];
							if (!prodIdMap.containsKey(prodId)) {
								prodIdMap.put(prodId, entry.getValue());
							} else {
								prodIdMap.put(prodId, prodIdMap.get(prodId) + entry.getValue());
							}
						}
						vec.add(prodId);		// 代号
						vec.add(bomline.getProperty("bl_item_object_name"));			// 名称
						vec.add(form.getProperty("ysr8_summary1"));				// 简述
						vec.add(fu.getDoubleString(entry.getValue()));	// 采购数量
						vec.add(bomline.getProperty("bl_uom"));			// 计量单位
						vec.add(form.getProperty("ysr8_Brand1"));			// 品牌型号
						vec.add(ysr8_ReasonAnalysisVal);// 原因分析
						// Eight values plus seven empty cells make a fifteen-cell row, covering
						// the upper columns up to index 14, which refrashTable2 reads as the
						// actual finish date.
						vec.add("");
						vec.add("");
						vec.add("");
						vec.add("");
						vec.add("");
						vec.add("");
						vec.add("");
						
						dataList.add(vec);
					}
				}
				
				// 按代号排序
				int n = dataList.size();
				// Bubble sort by code ascending with String.compareTo, which compares characters,
				// so "A10" sorts before "A9".
				for (int i = 0; i < n; i++) {
					for (int j = 0; j < (n - i - 1); j++) {
						if (dataList.get(j).get(1).compareTo(dataList.get(j + 1).get(1)) > 0) {
							Vector<String> temp = dataList.get(j);
							dataList.set(j, dataList.get(j + 1));
							dataList.set(j + 1, temp);
						}
					}
				}

				// The lower table is emptied from the end before it is rebuilt.
				UIUtil.JTableInfo t2  = (UIUtil.JTableInfo) fu.allComponentInfos.get("a.151.11.11");
				if ( t2.dataTableModel.getRowCount() > 0 ) {
					for ( int i = t2.dataTableModel.getRowCount(); i > 0; i-- ) {
						t2.dataTableModel.removeRow(i - 1);
					}
				}
				int newIndex = 1;
				// 将List内容赋值到表格中
				DecimalFormat df = new DecimalFormat("#");
				// Only the first row of each code is added to both tables; its map entry is then
				// set to null, so later rows with that code are skipped. Rows with an empty code
				// never enter the map and are not added at all.
				for (int i = 0; i < n; i++) {
					Vector<String> temp = dataList.get(i);
					String prodId = temp.get(1);

					// 同一代号只添加一次，采购数量为累加值
					if (prodIdMap.containsKey(prodId) && null != prodIdMap.get(prodId)) {
						temp.set(0, newIndex++ + "");
						// The summed quantity is written with DecimalFormat "#", which rounds to a
						// whole number half-even: 2.5 becomes "2" and 3.5 becomes "4".
						temp.set(4, df.format(prodIdMap.get(prodId)));			// 采购数量
						ci.dataTableModel.addRow(temp);
						prodIdMap.put(prodId, null);

						// The lower row gets the same index and code, with summary and name
						// swapped into the lower column order; its other seven cells start empty.
						Vector<String> temp2 = new Vector<String>();
						temp2.add(temp.get(0));			// 序号
						temp2.add(temp.get(1));			// 代号
						temp2.add(temp.get(3));			// 简述
						temp2.add(temp.get(2));			// 名称
						temp2.add("");			// 解决问题ID
						temp2.add("");			// 采购计划完成时间
						temp2.add("");			// 要求采购完成时间
						temp2.add("");			// 采购实际完成时间
						temp2.add("");			// 采购拖期原因
						temp2.add("");			// 是否拖期
						temp2.add("");			// 技术计划完成时间

						t2.dataTableModel.addRow(temp2);
					}
				}
				
			}
		} catch (TCException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 计算小计费用
	 */
	public void countYsr8_SubTotalExpense()
	{
		// 计算小计费用：ysr8_SubTotalExpense = 采购数量 * 单价 ysr8_Price.
		double ysr8_SubTotalExpense = 0.0;
		// The subtotal of each detail row is quantity (column 4) times unit price (column 9),
		// written as text to column 10, and the sum of all computed rows goes into
		// ysr8_SubTotalExpense; for example 3 x 12.5 gives 37.5.
		UIUtil.JTableInfo ci = (UIUtil.JTableInfo) fu.allComponentInfos.get("ecn1.141.11.11");
		for (int i = 0; i < ci.dataTableModel.getRowCount(); i++) {
			Object numStr = ci.dataTableModel.getValueAt(i, 4);
			Object priceStr = ci.dataTableModel.getValueAt(i, 9);
			// Rows missing a quantity or a price are skipped, and their column 10 keeps its old
			// value. Rows whose text is not a number are skipped the same way.
			if (numStr != null && priceStr != null && !"".equals(numStr) && !"".equals(priceStr)) {
				double num;
				double price;
				try {
					num = Double.parseDouble(numStr.toString());
					price = Double.parseDouble(priceStr.toString());
				} catch (NumberFormatException ex) {
					continue;
				}
				double expense = num * price;

				String propValue = this.fu.getDoubleString(expense);
				// A zero is prefixed when the formatted value begins with a point, so ".5" is
				// shown as "0.5".
				if (propValue.startsWith(".")) {
					propValue = "0" + propValue;
				}
				ci.dataTableModel.setValueAt(propValue, i, 10);

				ysr8_SubTotalExpense += expense;
			}
		}

		// With no computable row the field is set from 0.0.
		String propValue = this.fu.getDoubleString(ysr8_SubTotalExpense);

		iTextField textField = (iTextField) this.fu.allComponentMap.get("ysr8_SubTotalExpense");
		textField.setText(propValue);
	}

	/**
	 * 计算总投资费用
	 */
	public void countYsr8_TotalExpense()
	{
		// 按钮设置为不可用
		JButton btn = (JButton) this.fu.allComponentMap.get("b.061.16");
		// The calculate button stays disabled while the queries run and is enabled again on the
		// empty-code return, on a Teamcenter error and at the end.
		btn.setEnabled(false);

		// 计算小计费用：ysr8_SubTotalExpense = 采购数量 * 单价 ysr8_Price.
		this.countYsr8_SubTotalExpense();

		// 计算总费用：ysr8_TotalExpense = sum(ysr8_SubTotalExpense)
		iTextField textField = (iTextField) this.fu.allComponentMap.get("ysr8_SubTotalExpense");
		// The total reads the subtotal back from the text field countYsr8_SubTotalExpense just
		// wrote, so it starts from the formatted value.
		String ysr8_SubTotalExpense = textField.getText();// 目前表单上的子项费用
		double ysr8_SubTotalExpenseVal = 0;
		if ( !ysr8_SubTotalExpense.equals("")) {
			ysr8_SubTotalExpenseVal = Double.parseDouble(ysr8_SubTotalExpense);
		}

		// The total starts from this form's unsaved subtotal and then adds the stored subtotals of
		// every ECN1 and ECN2 with the same project code. This form's own stored subtotal is
		// skipped in the query results, since the unsaved one already stands for it.
		double ysr8_TotalExpense = ysr8_SubTotalExpenseVal;

		// 根据项目编码，查询该项目的所有整改通知单
		String projectCode = "";
		try {
			iTextField ysr8_ProjectCode = (iTextField) this.fu.allComponentMap.get("ysr8_ProjectCode");
			projectCode = ysr8_ProjectCode.getText();
			// Without a project code no query runs and the total field is left unchanged.
			if (projectCode.equals("")) {
				btn.setEnabled(true);
				return;
			}

			// Both saved queries run with the single criterion ysr8_ProjectCode equal to this
			// form's project code.
			String[] attrs = new String[1];
			String[] vals = new String[1];
			attrs[0] = "ysr8_ProjectCode";
			vals[0] = projectCode;

			// SearchECN1
			TCComponent[] tcComponents = TCUtil.query(this.fu.session, "SearchECN1", attrs, vals);
			// 查询
			if (tcComponents != null) {
				for (int i = 0; i < tcComponents.length; i++) {
					TCComponentItemRevision ecn1ItemRevision = (TCComponentItemRevision) tcComponents[i];
					TCComponentForm ecn1Form = TCUtil.getItemRevisionMasterForm(ecn1ItemRevision);
					// Matching the rendered form is what lets the unsaved subtotal replace its
					// stored one; for example, unsaved 100 plus another ECN1 storing 50 and an
					// ECN2 storing 30 gives a total of 180.
					if (fu.tcForm.equals(ecn1Form)) {
						continue;
					}

					// 累加 ysr8_SubTotalExpense
					ysr8_TotalExpense += ecn1Form.getDoubleProperty("ysr8_SubTotalExpense");
				}
			}

			// SearchECN2
			tcComponents = TCUtil.query(this.fu.session, "SearchECN2", attrs, vals);
			// 查询
			if (tcComponents != null) {
				// No result of the second query is skipped.
				for (int i = 0; i < tcComponents.length; i++) {
					TCComponentItemRevision ecn2ItemRevision = (TCComponentItemRevision) tcComponents[i];
					TCComponentForm ecn2Form = TCUtil.getItemRevisionMasterForm(ecn2ItemRevision);

					// 累加 SubTotalExpense
					ysr8_TotalExpense += ecn2Form.getDoubleProperty("ysr8_SubTotalExpense");
				}
			}
		} catch (TCException e) {
			// A Teamcenter error leaves the total field unchanged.
			e.printStackTrace();

			// 按钮设置为可用
			btn.setEnabled(true);

			return;
		}

		String propValue = this.fu.getDoubleString(ysr8_TotalExpense);

		textField = (iTextField) this.fu.allComponentMap.get("ysr8_TotalExpense");
		textField.setText(propValue);

		// 按钮设置为可用
		btn.setEnabled(true);
	}
	
	/**
	 * 关联问题报告-整改通知单
	 */
	public void linkPR()
	{
		// Records each problem report that references this item as solved by this revision and
		// adds this item as a change record to each changed mechanical part; existing entries are
		// looked for first, so repeated saves add nothing twice.
		try {
			// 查找整改通知单版本
			AIFComponentContext[] context1 = fu.tcForm.whereReferencedByTypeRelation(
					new String[] { "YSR8_ECN1Revision" },
					new String[] { "IMAN_master_form" });
			if (context1 != null && context1.length > 0) {
				TCComponentItemRevision ecn1Revision = (TCComponentItemRevision) context1[0].getComponent();
				TCComponentItem ecn1Item = ecn1Revision.getItem();

				// 问题报告
				// *********************************** PR ***********************************
				// 查找关联的问题报告
				AIFComponentContext[] context2 = ecn1Item.whereReferencedByTypeRelation(
						new String[] { "YSR8_PRRevision" },
						new String[] { "YSR8_ChangeForm" });
				if (context2 != null && context2.length > 0) {
					for (int i = 0; i < context2.length; i++) {
						TCComponentItemRevision prRevision = (TCComponentItemRevision) context2[i].getComponent();
						
						// 解决的问题(YSR8_SolvedQuestions)
						boolean find = false;
						// The "解决的问题" pseudo folder is read again for each report, and the report
						// counts as present when an item there has the same item_id.
						TCComponentPseudoFolder folder = TCUtil.getRevisionPseudoFolder(ecn1Revision, "解决的问题");
						if (folder != null) {
							AIFComponentContext[] context3 = folder.getChildren("YSR8_SolvedQuestions");

							if (context3 != null && context3.length > 0) {
								for (int j = 0; j < context3.length; j++) {
									TCComponentItem SolvedQuestions = (TCComponentItem) context3[j].getComponent();
									if (SolvedQuestions.getProperty("item_id").equals(prRevision.getProperty("item_id"))) {
										find = true;
										break;
									}
								}
							}
						}
						
						// 不存在同一个问题报告，则添加
						if (!find) {
							// The report's item, not its revision, is added under
							// YSR8_SolvedQuestions.
							ecn1Revision.add("YSR8_SolvedQuestions", new TCComponent[] { prRevision.getItem() });
						}
					}
				}

				// 更改后的零部件中的机械零件，添加变更记录
				// *********************************** after ***********************************
				context1 = TCUtil.getRevisionPseudoFolder(ecn1Revision, "更改后的零部件").getChildren("YSR8_AfterChangeObject");
				// Only after-change objects of type YSR8_MachPartsRevision get a change record;
				// electrical parts and other objects are passed over.
				for (int i = 0; i < context1.length; i++) {
					if (((TCComponent) context1[i].getComponent()).isTypeOf("YSR8_MachPartsRevision")) {
						TCComponentItemRevision partRevision = (TCComponentItemRevision) context1[i].getComponent();
						// A part already holding a YSR8_ECN1 item with this revision's item_id is
						// left alone.
						AIFComponentContext[] context4 = TCUtil.getRevisionPseudoFolder(partRevision, "变更记录").getChildren("YSR8_ChangeRecord");
						boolean has = false;
						for (int j = 0; j < context4.length; j++) {
							if (((TCComponent)context4[j].getComponent()).isTypeOf("YSR8_ECN1")) {
								TCComponentItem oldECN = (TCComponentItem) context4[j].getComponent();
								if (oldECN.getProperty("item_id").equals(ecn1Revision.getProperty("item_id"))) {
									has = true;
									break;
								}
							}
						}
						if ( !has) {
							partRevision.add("YSR8_ChangeRecord", new TCComponent[] { ecn1Item });
						}
					}
				}
			}
		} catch (TCException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 整改明细-同步到子项目的变更记录
	 */
	public void updatePartItemECN()
	{
		// Works on the sub-project revision named by the form's sub-project code, so that code
		// must be filled.
		iTextField textfieldForm = (iTextField) this.fu.allComponentMap.get("ysr8_SubProjectCode");
		String ysr8_SubProjectCodeVal = textfieldForm.getText();
		if (ysr8_SubProjectCodeVal.equals("")) {
			MessageBox.post("子项目编号为空，无法同步到子项目！", "提示", 2);
			return;
		}
		try {
			// 查找整改通知单版本
			AIFComponentContext[] context1 = fu.tcForm.whereReferencedByTypeRelation(
					new String[] { "YSR8_ECN1Revision" },
					new String[] { "IMAN_master_form" });
			if (context1 != null && context1.length > 0) {
				TCComponentItemRevision ecn1Revision = (TCComponentItemRevision) context1[0].getComponent();
				TCComponentItem ecn1Item = ecn1Revision.getItem();

				// 更改后的零件
				// *********************************** after ***********************************
				TCComponentPseudoFolder folder2 = TCUtil.getRevisionPseudoFolder(ecn1Revision, "更改后的零部件");

				// The revision is looked up by code in the after-change pseudo folder; without it
				// a message is posted and nothing changes.
				TCComponentItemRevision afterBomRevision = TCUtil.getPseudoItem2(folder2, ysr8_SubProjectCodeVal);
				if (afterBomRevision == null) {
					MessageBox.post("更改后的零件中没有找到子项目，无法同步到子项目！", "提示", 2);
					return;
				}
				// 更改记录：整改通知单
				afterBomRevision.add("YSR8_ChangeRecord", new TCComponent[] { ecn1Item });
			}
		} catch (TCException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 导出采购单
	 */
	public void outputExcel()
	{
		// The template is fetched as a local file; when none is found the export stops without a
		// message.
		File tempFile = TCUtil.findTemplete(this.fu.session, "YSR8_ECNTemplete", "项目外委采购单");
		if (tempFile == null) return;
		
		iTextField textfield = (iTextField) this.fu.allComponentMap.get("ysr8_SubProjectCode");
		String ysr8_SubProjectCodeVal = textfield.getText();
		
		// 文件名 = 子项目编号（去掉SW/SE前缀） + "-JA 设计整改"
		if (ysr8_SubProjectCodeVal.startsWith("SW") || ysr8_SubProjectCodeVal.startsWith("SE")) {
			// The "SW" or "SE" prefix is dropped, "-JA" is appended and " 设计整改" follows, so
			// "SW12345" yields the file name "12345-JA 设计整改.xlsx"; the shortened "12345-JA" is
			// also written into the sheet as the sub-project code.
			ysr8_SubProjectCodeVal = ysr8_SubProjectCodeVal.substring(2);//SW12345->12345
		}
		
		ysr8_SubProjectCodeVal = ysr8_SubProjectCodeVal + "-JA";
		String ysr8_SubProjectNameVal = ysr8_SubProjectCodeVal + " 设计整改";
		
		File reportFile = null;
		// 文件夹选择对话框
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);// 设置只能选择目录
		// Only a directory can be chosen; cancelling leaves reportFile null and ends the export.
		int returnVal = fileChooser.showOpenDialog(fileChooser);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			String dir = fileChooser.getSelectedFile().getAbsolutePath();
			// The path is joined with a backslash, and an existing file of that name is deleted
			// before the template file is moved there, so the template file itself becomes the
			// report.
			reportFile = new File(dir + "\\" + ysr8_SubProjectNameVal + ".xlsx");
			reportFile.delete();
			try {
				Files.move(tempFile.toPath(), reportFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
			} catch (IOException e) {
				e.printStackTrace();
				MessageBox.post(e);
				return;
			}
		}
		
		if (reportFile == null) return;

		try {
			// 查找整改通知单版本
			AIFComponentContext[] context1 = fu.tcForm.whereReferencedByTypeRelation(
					new String[] { "YSR8_ECN1Revision" },
					new String[] { "IMAN_master_form" });
			// The owning revision supplies the item ID written to the sheet; without it the moved
			// template is opened unfilled.
			if (context1 != null && context1.length > 0) {
				TCComponentItemRevision ecn1Revision = (TCComponentItemRevision) context1[0].getComponent();
				TCComponentItem ecn1Item = ecn1Revision.getItem();
				
				// 赋值采购单模板
				FileInputStream fileIn = new FileInputStream(reportFile);
				XSSFWorkbook workbook = new XSSFWorkbook(fileIn);// 获取excel工作簿
				XSSFSheet sheet = workbook.getSheetAt(0);// 获取sheet页
				
				// 赋值项目编码
				textfield = (iTextField) this.fu.allComponentMap.get("ysr8_ProjectCode");
				String ysr8_ProjectCodeVal = textfield.getText();
				// Header cells use zero-based POI indices: row 5 holds the project code (cell 2)
				// and name (cell 4), row 6 the sub-project code and name, row 7 the ECN1 item ID.
				sheet.getRow(5).getCell(2).setCellValue(ysr8_ProjectCodeVal);
				
				// 赋值项目名称
				textfield = (iTextField) this.fu.allComponentMap.get("ysr8_ProjectName");
				String ysr8_ProjectNameVal = textfield.getText();
				sheet.getRow(5).getCell(4).setCellValue(ysr8_ProjectNameVal);
				sheet.getRow(6).getCell(2).setCellValue(ysr8_SubProjectCodeVal);
				sheet.getRow(6).getCell(4).setCellValue(ysr8_SubProjectNameVal);
				sheet.getRow(7).getCell(2).setCellValue(ecn1Item.getProperty("item_id"));

				// 赋值整改明细数据
				UIUtil.JTableInfo ci = (UIUtil.JTableInfo) fu.allComponentInfos.get("ecn1.141.11.11");
				if (ci.dataTableModel.getRowCount() > 0) {
					// 添加行数
					if (ci.dataTableModel.getRowCount() > 1) {
						// For n detail rows, n - 1 rows are inserted at index 10, so together with
						// the row already at that index there is one sheet row per detail row.
						POIUtil.insertRow(sheet, 10, ci.dataTableModel.getRowCount() - 1);
					}
					// 从第11行开始逐行赋值
					int currRowIdx = 10;
					// Cells 0 to 6 take model columns 0 to 6 and cell 7 takes column 11; null
					// cells are written as empty text.
					for (int i = 0; i < ci.dataTableModel.getRowCount(); i++) {
						sheet.getRow(currRowIdx).getCell(0).setCellValue(ci.dataTableModel.getValueAt(i, 0) == null ? "" : ci.dataTableModel.getValueAt(i, 0).toString());
						sheet.getRow(currRowIdx).getCell(1).setCellValue(ci.dataTableModel.getValueAt(i, 1) == null ? "" : ci.dataTableModel.getValueAt(i, 1).toString());
						sheet.getRow(currRowIdx).getCell(2).setCellValue(ci.dataTableModel.getValueAt(i, 2) == null ? "" : ci.dataTableModel.getValueAt(i, 2).toString());
						sheet.getRow(currRowIdx).getCell(3).setCellValue(ci.dataTableModel.getValueAt(i, 3) == null ? "" : ci.dataTableModel.getValueAt(i, 3).toString());
						sheet.getRow(currRowIdx).getCell(4).setCellValue(ci.dataTableModel.getValueAt(i, 4) == null ? "" : ci.dataTableModel.getValueAt(i, 4).toString());
						sheet.getRow(currRowIdx).getCell(5).setCellValue(ci.dataTableModel.getValueAt(i, 5) == null ? "" : ci.dataTableModel.getValueAt(i, 5).toString());
						sheet.getRow(currRowIdx).getCell(6).setCellValue(ci.dataTableModel.getValueAt(i, 6) == null ? "" : ci.dataTableModel.getValueAt(i, 6).toString());
						sheet.getRow(currRowIdx).getCell(7).setCellValue(ci.dataTableModel.getValueAt(i, 11) == null ? "" : ci.dataTableModel.getValueAt(i, 11).toString());
						currRowIdx++;
					}
				}
				
				// 输出到文件
				FileOutputStream fileOut = new FileOutputStream(reportFile.getPath());// 输出流
				// The workbook is written back to the same file it was read from.
				workbook.write(fileOut);// 输出到文件
				fileOut.flush();// 刷新缓冲，将数据写入硬盘
				fileOut.close();
			}
		} catch (TCException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// 用系统默认程序打开文件
		try {
			// The file is opened with the system's default program even when filling failed above.
			Desktop.getDesktop().open(reportFile);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Recomputes derived columns of the given lower rows: sets the index, optionally rereads plan
	 * dates from the linked problem report, copies the actual purchase finish date from the upper
	 * table, then derives the required purchase date (column 6) and the delay flag. Rows with
	 * neither plan date, or a form without a required tech finish date, get both derived columns
	 * cleared.
	 */
	private void refrashTable2(int[] rows, boolean update) {
		JTable table = (JTable) fu.allComponentMap.get("ecn1.141.11.11");
		// Maps each upper code to its actual purchase finish date in column 14; when a code
		// appears in several upper rows, the last one wins.
		Map<String, String> map2 = new HashMap<String, String>();
		for (int i = 0; i < table.getRowCount(); i++) {
			map2.put(getTableValue(table, i, 1), getTableValue(table, i, 14));
		}
		
		JTable table2 = (JTable) fu.allComponentMap.get("a.151.11.11");
		try {
			// 当前数据中如果有同一个问题报告，那么这个问题报告只需要查询一次
			String prID = "";
			// Cache of the last problem report read, so consecutive rows linked to the same report
			// query it only once.
			TCComponentItem prItem = null;
			TCComponentForm prForm = null;
			for (int row : rows ) {
				// The index column is set to the row index plus one.
				table2.setValueAt(row + 1, row, 0);// 赋值索引列
				
				// 查询问题报告中的技术、采购计划完成时间
				String pr = getTableValue(table2, row, table2Map.get("解决问题ID"));
				String techPlan = getTableValue(table2, row, 10);
				String machPlan = getTableValue(table2, row, 5);
				
				// Only when update is true and the row has a problem ID are both plan dates
				// replaced by the report's current values, read from its latest revision.
				if ( !pr.isEmpty() && update) {
					if ( !pr.equals(prID)) {
						prItem = TCUtil.findItemByID(fu.session, pr);
						prForm = TCUtil.getItemRevisionMasterForm(prItem.getLatestItemRevision());
						prID = new String(pr);
					}
					techPlan = fu.getDateString(prForm.getDateProperty("ysr8_TechPlanDate"));
					machPlan = fu.getDateString(prForm.getDateProperty("ysr8_PurchPlanDate"));
					table2.setValueAt(techPlan, row, 10);
					table2.setValueAt(machPlan, row, 5);
				}
				
				// 从整改明细中获取采购实际完成时间
				String machFinish = map2.get(getTableValue(table2, row, table2Map.get("代号")));
				// The lookup relies on checkCanSave's rule that every lower code exists in the
				// upper table; any exception in the loop is caught below and ends processing of
				// the remaining rows. The first ten characters, the yyyy-MM-dd part, go into
				// column 7.
				if ( !machFinish.isEmpty()) {
					table2.setValueAt(machFinish.substring(0, 10), row, 7);
				}
				
				// 若技术计划完成时间和采购计划完成时间都不存在，或者要求技术完成时间不存在，那么不需要自动填充
				if ((techPlan.isEmpty() && machPlan.isEmpty()) || form.getDateProperty("ysr8_TechFinishDate") == null) {
					// 要求采购完成时间
					table2.setValueAt("", row, 6);
					// 是否拖期
					table2.setValueAt("", row, table2Map.get("是否拖期"));
				} else if (machPlan.isEmpty()) {// 无采购计划完成时间时保持原值
					// A tech plan date without a purchase plan date leaves column 6 and the delay
					// flag unchanged.
					continue;
				} else {
					// 若技术计划完成时间比要求技术完成时间晚，那么要求采购完成时间晚相同的天数
					int day = 0;
					// day comes from CommonUtil.getDaysBetween2 between the tech plan date and the
					// form's required tech finish date; without a tech plan date it stays 0.
					if ( !techPlan.isEmpty()) {
						day = CommonUtil.getDaysBetween2(getDate(techPlan), form.getDateProperty("ysr8_TechFinishDate"));
					}
					
					Calendar c = Calendar.getInstance();
					// A zero or negative day keeps the purchase plan date as the required date; a
					// positive day moves it by that many days, so day = 3 gives a date three days
					// later.
					if (day <= 0) {
						c.setTime(getDate(machPlan));
						table2.setValueAt(machPlan.substring(0, 10), row, 6);
					} else {
						c.setTime(getDate(machPlan));
						c.add(Calendar.DATE, day);
						table2.setValueAt(fu.getDateString(c.getTime()), row, 6);
					}
					
					// 根据要求采购完成时间和采购实际完成时间判断是否拖期
					Date machAsk = c.getTime();
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					// The required date counts until 23:59:59 of its day. Without an actual finish
					// date the row is delayed once that moment is not after now; with one,
					// finishing on the required day gives "否" because that midnight is earlier,
					// and finishing a day later gives "是".
					Date ask = sdf.parse(fu.getDateString(machAsk) + " 23:59:59");
					if (machFinish.isEmpty()) {// 无实际采购完成时间，比较要求采购完成时间和现在的时间
						if (ask.after(new Date())) {
							table2.setValueAt("否", row, table2Map.get("是否拖期"));
						} else {
							table2.setValueAt("是", row, table2Map.get("是否拖期"));
						}
					} else {// 有实际采购完成时间，比较要求采购完成时间和采购实际完成时间
						if (ask.after(getDate(machFinish.substring(0, 10)))) {
							table2.setValueAt("否", row, table2Map.get("是否拖期"));
						} else {
							table2.setValueAt("是", row, table2Map.get("是否拖期"));
						}
						System.out.println(machAsk + "==" + machFinish + "==" + table2.getValueAt(row, table2Map.get("是否拖期")));
					}
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Picks the pattern by length: up to ten characters parse as yyyy-MM-dd, longer text as
	 * yyyy-MM-dd HH:mm:ss; null or empty input gives null.
	 */
	private Date getDate(String s) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		if (s != null && !s.isEmpty()) {
			if (s.length() > 10) {// 带时分秒的日期
				sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			}
			return sdf.parse(s);
		} else {
			return null;
		}
	}
	
	/**
	 * Reads through the JTable, so r and c are view indices, and turns null cells into "" so
	 * callers can use equals and isEmpty without null checks.
	 */
	private String getTableValue(JTable table, int r, int c) {
		if (table.getValueAt(r, c) == null) {
			return "";
		}else {
			return table.getValueAt(r, c).toString();
		}
	}
}
