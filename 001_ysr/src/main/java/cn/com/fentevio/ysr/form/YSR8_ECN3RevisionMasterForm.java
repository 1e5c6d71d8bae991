/*
 * Renders the ECN3 revision master form in the Teamcenter rich client and runs its buttons. The
 * constructor finds the owning ECN3 revision and refreshes the form if needed. It then builds the
 * UI through FormUtil, prefills the project fields, fills the sub-project combo, wires the
 * listeners and recomputes the lower table. Two tables share state: the upper parts table
 * "a.111.11.11" and the lower problem table "a.151.11.11". Save is refused unless both tables hold
 * the same set of part IDs. Saving recomputes expenses, renumbers rows, writes through FormUtil
 * and then links every referencing problem report to the revision.
 */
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
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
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

import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * ECN3表单界面渲染
 */
public class YSR8_ECN3RevisionMasterForm extends AbstractRendering {
	private static final long serialVersionUID = 1L;
	/**
	 * Static, so it is shared by every instance in the JVM: it holds when any instance last
	 * refreshed its form, and reopening a form within a minute of that skips the server refresh.
	 */
	private static Date refreshDate = null;
	/**
	 * Maps each sub-project item ID to its object name for the combo listener; it is built in
	 * setComboBoxValue_ysr8_SubProjectCode, which runs before the listener is added.
	 */
	private Map<String,String> map = null;
	TCComponentForm form = null;
	/**
	 * Item of the owning ECN3 revision; the relate-problem dialog reads it to list the problem
	 * reports that reference this item.
	 */
	TCComponentItem ecn3Item = null;
	/**
	 * Column indices in the lower table, looked up by header text: part code is column 1, solved
	 * problem ID is column 4 and the delayed flag is column 9; it stays null if the constructor
	 * returns early.
	 */
	private Map<String, Integer> table2Map;
	FormUtil fu = new FormUtil(this);
    /**
     * Created in loadRendering; until then it is null, which is why setRenderingReadWrite and
     * setModifiableComponents test it before use.
     */
    FormCheckUtil fcu = null;

	public YSR8_ECN3RevisionMasterForm(TCComponentForm tcForm) throws Exception {
		super(tcForm);
		this.form=tcForm;
		// If no ECN3 revision holds this form as its master form, the constructor returns here, so
		// none of the UI below is built and table2Map stays null.
		AIFComponentContext[] ecn3Contexts = form.whereReferencedByTypeRelation(new String[]{"YSR8_ECN3Revision"}, new String[]{"IMAN_master_form"});
		if(ecn3Contexts == null)return;
		if(ecn3Contexts.length <= 0)return;
		ecn3Item = ((TCComponentItemRevision)ecn3Contexts[0].getComponent()).getItem();
		
		// Keys are the Chinese column headers, so handlers can read columns by meaning instead of
		// by index.
		table2Map = new HashMap<>();
		table2Map.put("代号", 1);
		table2Map.put("解决问题ID", 4);
		table2Map.put("是否拖期", 9);
		
		Date currDate = new Date();
		if(refreshDate == null){ //初始化-刷新
			tcForm.refresh();
			refreshDate = currDate;
		}else{// 重新打开页面-判断是否需要刷新
			// The elapsed milliseconds are divided by 60000 with integer truncation; for example
			// 119 seconds gives 1 and refreshes, while 59 seconds gives 0 and reuses the cached
			// data.
			long diff = currDate.getTime() - refreshDate.getTime();
			long minutes = diff / (1000 * 60);
			//距上次刷新超过1分钟则刷新数据
			if(minutes >= 1){
				tcForm.refresh();
				refreshDate = currDate;
			}
		}
		
		//加载界面
		fu.readRenderingXML("YSR8_ECN3RevisionMasterForm");
		fu.initializeUI(tcForm);
		//设置表格排序
		JTable table = (JTable)fu.allComponentMap.get("a.111.11.11"); 
	    // The auto-created sorter is replaced at once by an explicit one sorted on column 1
	    // ascending. View row indices can then differ from model indices, so the handlers convert
	    // between them.
	    table.setAutoCreateRowSorter(true);
	    TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(table.getModel());
	    ArrayList<RowSorter.SortKey> sortKeys=new ArrayList<RowSorter.SortKey>();
	    sortKeys.add(new RowSorter.SortKey(1, SortOrder.ASCENDING));
	    sorter.setSortKeys(sortKeys);
	    table.setRowSorter(sorter);

	    // Order matters here. Field values load first, getDefVal then prefills an unsaved form,
	    // and the combo fill reads the project code those two steps leave. The listeners are
	    // attached last.
	    loadRendering();
		 
	    getDefVal();	
	    setComboBoxValue_ysr8_SubProjectCode();
		
		addActionListener();
		
		// Every lower row is recomputed once on open with update=false, so plan dates already in
		// the table are used without reading the problem reports again.
		int count = ((JTable)fu.allComponentMap.get("a.151.11.11")).getRowCount();
		if(count > 0){
			int[] rows = new int[count];
			for(int i = 0; i < count; i ++){
				rows[i] = i;
			}
			refrashTable2(rows,false);
		}
	}
	
	@Override
	public void displayDialog(AbstractAIFDialog dialog, boolean modal) {
		// The dialog is resized to fit the screen before the platform shows it; the same happens
		// in the OpenFormDialog overload below.
		fu.fitToScreen(dialog);
		super.displayDialog(dialog, modal);
	}
	
	@Override
	public void displayDialog(OpenFormDialog dialog , boolean modal) {
		fu.fitToScreen(dialog);
		super.displayDialog(dialog, modal);
	}
	
	/**
	 * Writes the owning item's item_id into the Item_ID field, lets FormUtil load the stored
	 * property values, and then builds the FormCheckUtil from the filled component map.
	 */
	public void loadRendering() throws TCException {

		AIFComponentContext[] ecn3Contexts = fu.tcForm.whereReferencedByTypeRelation(new String[]{"YSR8_ECN3Revision"}, new String[]{"IMAN_master_form"});
		if(ecn3Contexts != null){
			if(ecn3Contexts.length > 0){
				TCComponentItemRevision ecn3Revision = (TCComponentItemRevision)ecn3Contexts[0].getComponent();
				TCComponentItem ecn3Item = ecn3Revision.getItem();

				iTextField textfieldForm = (iTextField)fu.allComponentMap.get("Item_ID");
				textfieldForm.setText(ecn3Item.getProperty("item_id"));    
				
			}
		}
		fu.loadRendering();

	    // FormCheckUtil is built only after fu.loadRendering, so it sees the components with their
	    // loaded values.
	    fcu = new FormCheckUtil(fu.tcForm, fu.allComponentMap);
	    fcu.checkHandler();
	}
    
	/**
	 * Makes the whole form read-only and then re-enables the export button "b.111.12.41" and its
	 * two enclosing containers, so a report can still be exported from a read-only form.
	 */
	public void setRenderingReadOnly()
	{
		// 界面设置为只读，导出按钮保持可用
		setModifiableComponents(this, false);
		if (getController() != null) {
			getController().setFormReadOnly();
		}
		JButton btn = (JButton)fu.allComponentMap.get("b.111.12.41");
		if(btn!=null){
			btn.setEnabled(true);
			if(btn.getParent()!=null){
				btn.getParent().setEnabled(true);
			}
			if(btn.getParent().getParent()!=null){
				btn.getParent().getParent().setEnabled(true);
			}
		}
	}
	
	/**
	 * If FormCheckUtil reports that a check is needed, only its own enabling runs and isCheckOut
	 * is set. Otherwise every component becomes editable except the change reason and the two
	 * finish dates.
	 */
	public void setRenderingReadWrite() {
        if (fcu != null && fcu.isNeedCheck())
        {
            fcu.setEnable();
            fu.isCheckOut = true;
            return;
        }
        setModifiableComponents(this, true);
        fu.allComponentMap.get("ysr8_ChangeReason").setEnabled(false);
        fu.allComponentMap.get("ysr8_TechFinishDate").setEnabled(false);
        fu.allComponentMap.get("ysr8_PurchFinishDate").setEnabled(false);
	}

	private void setModifiableComponents(Component component, boolean flag) {
		// Enabling is skipped while a check is pending, so the selective state set by
		// FormCheckUtil is not overridden; disabling always goes through.
		if (fcu != null && flag && fcu.isNeedCheck())
			return;

		fu.setModifiableComponents(component, flag);
	}
	
	/**
	 * Steps run in a fixed order: validate the tables, recompute expenses, renumber the rows,
	 * write through FormUtil, then link problem reports. A failed check or a failed write stops
	 * before any later step.
	 */
	public void saveRendering() {
		if(!checkCanSave()){
			return;
		}
		
		// The expense fields are recomputed here so that fu.saveRendering stores totals that match
		// the current quantities and prices.
		countYsr8_SubTotalExpense();
		countYsr8_TotalExpense();
		
		Integer idx = 0;
		JTable table = (JTable)fu.allComponentMap.get("a.111.11.11");
		// setValueAt on the JTable uses view indices, so column 0 becomes 1..n in the displayed
		// sort order, and that numbering is what gets saved.
		for(int i = 0; i < table.getRowCount();i++){
			 table.setValueAt(++idx, i, 0); 
		}
		  
		// A TCException or ParseException from the write is shown to the user and returns before
		// linkPR, so problem reports are linked only after a successful save.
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
		
		linkPR();
	}

	public boolean isRenderingModified() {
		return fu.isRenderingModified();
	}
	
	/*--------------------------------自定义过程代码 开始----------------------------------*/
	private void	addActionListener(){
		// Selecting the empty entry clears the sub-project name. An entry found in map sets its
		// stored name, and "整体" maps to "" so it clears the name too. An entry not in map leaves
		// the name unchanged.
		final JComboBox<String> cbx = (JComboBox<String>)fu.allComponentMap.get("ysr8_SubProjectCode");
		cbx.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				iTextField SubProjectName = (iTextField)fu.allComponentMap.get("ysr8_SubProjectName");
				if(cbx.getSelectedItem().equals("")){
					SubProjectName.setText("");
				}else{
					if(map.containsKey(cbx.getSelectedItem())){
						SubProjectName.setText(map.get(cbx.getSelectedItem()));
					}
				}
			}
		});
	
		//统计总价
		JButton btn = (JButton)fu.allComponentMap.get("b.061.15");
 		// The total button recomputes both the row totals and the project-wide total on demand.
 		btn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {  
				countYsr8_TotalExpense();
			}
		});	
		//增加
 		btn = (JButton)fu.allComponentMap.get("b.111.12.11");
 		// The new row gets one empty string for each column info of the table, so its width always
 		// matches the configured columns.
 		btn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				UIUtil.JTableInfo ci = (UIUtil.JTableInfo) fu.allComponentInfos.get("a.111.11.11");
				Object[] objData = new Object[ci.childComponentInfos.size()];
				for(int i = 0; i < objData.length;i++){
					objData[i] = "";
				}
				ci.dataTableModel.addRow(objData);
			}
		});
		//删除
 		btn = (JButton)fu.allComponentMap.get("b.111.12.21");
 		btn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {  
				
				UIUtil.JTableInfo ci = (UIUtil.JTableInfo) fu.allComponentInfos.get("a.111.11.11");
				JTable table = (JTable) fu.allComponentMap.get("a.111.11.11"); 
				// Selected rows are view indices. They are handled from the highest down and each
				// is converted to a model index at the moment it is removed, because removing rows
				// shifts later indices.
				int[] rows = table.getSelectedRows();
				if(rows == null || rows.length == 0) {
					MessageBox.post("请选择要移除的行！", "提示", 2);
					return;
				}
				
				for(int i = rows.length - 1;i >= 0; i--){
					ci.dataTableModel.removeRow(table.convertRowIndexToModel(rows[i]));
				}
			}
		});	
		
		//信息补全
 		btn = (JButton)fu.allComponentMap.get("b.111.12.31");
 		// For each model row, the handler writes a 1-based sequence string in column 0. It then
 		// looks up the item whose ID is in column 1 and fills columns 2, 3, 5 and 6 from that
 		// item, its latest revision and the revision's master form.
 		btn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {  
				
				UIUtil.JTableInfo ci = (UIUtil.JTableInfo) fu.allComponentInfos.get("a.111.11.11");
				 try{
						for (int i = 0; i < ci.dataTableModel.getRowCount(); i++) {
							 
							ci.dataTableModel.setValueAt(Integer.toString(i + 1), i, 0); // 排序号码
							String ysr8_MaterialID = "";
							if (ci.dataTableModel.getValueAt(i, 1) != null) {
								ysr8_MaterialID = ci.dataTableModel.getValueAt(i, 1).toString();
							}
							// Rows with a blank ID, or an ID that matches no item, are skipped
							// after numbering; a TCException stops the loop and leaves later rows
							// unfilled.
							if (ysr8_MaterialID.equals("")) {
								continue;
							}

							//从采购件主数据中获取物品ID
							TCComponentItem materialItem = TCUtil.findItemByID(fu.session, ysr8_MaterialID);
							if(materialItem == null){
								continue;
							}
							TCComponentItemRevision materialRevision = materialItem.getLatestItemRevision();
							TCComponentForm materialForm = TCUtil.getItemRevisionMasterForm(materialRevision);

							String object_name = materialRevision.getStringProperty("object_name");
							String ysr8_summary1 = materialForm.getStringProperty("ysr8_summary1");
							String uom_tag = materialItem.getProperty("uom_tag");//工程单位
							String ysr8_Brand1 = materialForm.getStringProperty("ysr8_Brand1");// 品牌/制造商

							ci.dataTableModel.setValueAt(object_name, i, 2);// 描述
							ci.dataTableModel.setValueAt(ysr8_summary1, i, 3);// 名称
							ci.dataTableModel.setValueAt(uom_tag, i, 5);// 工程单位
							ci.dataTableModel.setValueAt(ysr8_Brand1, i, 6);// 品牌/制造商
						}

					} catch (TCException ex) {
						ex.printStackTrace();
					}
			}
		});	
		//导出报告
 		btn = (JButton)fu.allComponentMap.get("b.111.12.41");
 		btn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {  
				outputExcel();
			}
		});	
 		
 		/*-------------------------问题关联表相关操作-------------------------*/
 		//同步问题关联
 		btn = (JButton)fu.allComponentMap.get("b.151.12.11");
 		// After confirmation the handler clears the lower table and rebuilds it with one row per
 		// upper row. The rows take the sequence, part ID, name and description from upper columns
 		// 0, 1, 3 and 2, and the other seven columns are left blank.
 		btn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {  
				int option = JOptionPane.showOptionDialog(null,"确认同步表格，表格数据会清空","提示",JOptionPane.YES_NO_OPTION,JOptionPane.INFORMATION_MESSAGE,null,new String[]{"确定","取消"},"结束操作");
				// Index 0 is the first custom option, "确定", so any other choice or closing the
				// dialog leaves the table untouched.
				if(option == 0)
				{
					UIUtil.JTableInfo t2 = (UIUtil.JTableInfo) fu.allComponentInfos.get("a.151.11.11");
					//清空table2表格内容
					if(t2.dataTableModel.getRowCount() > 0){
						int classNum = t2.dataTableModel.getRowCount();
						// Rows are removed from the last index down so that each removal does not
						// shift the rows still to be removed.
						for(int i = classNum; i > 0; i--){
							t2.dataTableModel.removeRow(i - 1);//删除某行内容
						}
					}
					
					UIUtil.JTableInfo ci = (UIUtil.JTableInfo) fu.allComponentInfos.get("a.111.11.11");
					if(ci.dataTableModel.getRowCount() > 0){
						JTable table = (JTable)fu.allComponentMap.get("a.111.11.11"); 
						// The loop bound comes from the model, but values are read through the
						// view, so the rebuilt lower rows follow the upper table's displayed
						// order.
						for(int i = 0; i < ci.dataTableModel.getRowCount(); i++){ 
							Vector<String> temp2 = new Vector<String>();
							temp2.add(getTableValue(table,i,0));//序号
							temp2.add(getTableValue(table,i,1));//原物料号
							temp2.add(getTableValue(table,i,3));//名称
							temp2.add(getTableValue(table,i,2));//描述
							temp2.add("");//解决问题ID
							temp2.add("");//采购计划完成
							temp2.add("");//通知日期
							temp2.add("");//机械完成时间
							temp2.add("");//采购拖期原因
							temp2.add("");//是否拖期
							temp2.add("");//技术计划完成
							t2.dataTableModel.addRow(temp2); 
						}
					}
				}
			}
		});	
 		//移除
 		btn = (JButton)fu.allComponentMap.get("b.151.12.21");
 		// A selected lower row is removed only if another row has the same part code, so every
 		// part keeps at least one row and checkCanSave can still pass. For example, if both rows
 		// of part A are selected, the later one goes and the first is then unique and stays.
 		btn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {  
				JTable table = (JTable) fu.allComponentMap.get("a.151.11.11");
				int[] rows = table.getSelectedRows();
				if(rows == null || rows.length == 0) {
					MessageBox.post("请选择要移除的行！", "提示", 2);
					return;
				}
				
				UIUtil.JTableInfo ci = (UIUtil.JTableInfo) fu.allComponentInfos.get("a.151.11.11");
				// Going from the last selected row down keeps the smaller selected indices valid
				// after each removal.
				for(int i = rows.length - 1; i >= 0; i--){
					boolean only = true;
					for (int j = 0; j < table.getRowCount(); j++) {
						if (j != rows[i]) {// 不和自己比较
							if (getTableValue(table,j,table2Map.get("代号")).equals(getTableValue(table,rows[i],table2Map.get("代号")))) {
								only = false;
							}
						}
					}
					System.out.println("only:" + only);
					if (!only) {
						ci.dataTableModel.removeRow(table.convertRowIndexToModel(rows[i]));
					}
				}
				
				// Rows are renumbered 1..n afterwards so the sequence has no gaps.
				for(int i = 0; i < table.getRowCount(); i++){
					table.setValueAt(i + 1, i, 0);
				}
			}
		});	
 		//复制
 		btn = (JButton)fu.allComponentMap.get("b.151.12.31");
 		// Duplicates only the first selected row, placing the copy right after it with the part ID
 		// and columns 2 and 3 copied. This is how one part gets several rows, each of which can
 		// link a different problem.
 		btn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {  
				JTable table = (JTable) fu.allComponentMap.get("a.151.11.11");
				int[] rows = table.getSelectedRows();
				if(rows == null || rows.length == 0) {
					MessageBox.post("请选择要复制的行！", "提示", 2);
					return;
				}
				UIUtil.JTableInfo ci = (UIUtil.JTableInfo) fu.allComponentInfos.get("a.151.11.11");
				
				Vector<String> temp2 = new Vector<String>();
				temp2.add("");//序号
				temp2.add(getTableValue(table,rows[0],1));//原物料号
				temp2.add(getTableValue(table,rows[0],2));//名称
				temp2.add(getTableValue(table,rows[0],3));//描述
				temp2.add("");//解决问题ID
				temp2.add("");//采购计划完成
				temp2.add("");//通知日期
				temp2.add("");//机械完成时间
				temp2.add("");//采购拖期原因
				temp2.add("");//是否拖期
				temp2.add("");//技术计划完成
				// insertRow receives a view index plus one; the whole sequence is then renumbered
				// 1..n below.
				ci.dataTableModel.insertRow(rows[0] + 1, temp2);	
				
				for(int i = 0; i < ci.dataTableModel.getRowCount(); i++){
					table.setValueAt(i + 1, i, 0);
				}
			}
		});	
 		//采购计划完成
 		btn = (JButton)fu.allComponentMap.get("b.151.12.41");
 		// Sets the purchase plan date by hand. Rows that already have a problem ID are refused,
 		// because linking a problem fills that date from the problem report.
 		btn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {  
				JTable table = (JTable) fu.allComponentMap.get("a.151.11.11");
				int[] rows = table.getSelectedRows();
				if(rows == null || rows.length == 0) {
					MessageBox.post("请选择要编辑的行！", "提示", 2);
					return;
				}
				for(int row:rows){
					if(!getTableValue(table,row,table2Map.get("解决问题ID")).isEmpty()){
						MessageBox.post("选中行中包含指定问题行，无法指定采购计划完成时间", "提示", 2);
						return;
					}
				}
			
				// The dialog is modal, so setVisible below blocks until OK or Cancel disposes it;
				// rows and table are read inside the nested listener after that.
				final JDialog dialog = new JDialog(AIFUtility.getActiveDesktop().getFrame(), true);
				dialog.setTitle("采购计划完成时间");
				
				JLabel label = new JLabel("采购计划完成时间");
				dialog.add(label);
				label.setBounds(20,20,120,24);
				
				// The date is formatted with %tF, which is yyyy-MM-dd. Those 10 characters are
				// what refrashTable2 later parses and cuts with substring(0, 10).
				final DateButton dateButton = new DateButton(null, "yyyy-MM-dd", false, false, false);
				dialog.add(dateButton);
				dateButton.setBounds(140,20,150,24);
				
				JButton btn1 = new JButton("确定");
				btn1.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						if(dateButton.getDate() == null){
							MessageBox.post("请指定采购计划完成时间", "提示", 4);
							return;
						}
						for(int row:rows){
							table.setValueAt(String.format("%tF", dateButton.getDate()), row, 5);
						}
						// Only the edited rows are recomputed, with update=false, so the date just
						// typed is used as the purchase plan.
						refrashTable2(rows,false);
						dialog.dispose();
					}
				});
				dialog.add(btn1);
				btn1.setBounds(20,60,80,24);
				
				JButton btn2 = new JButton("取消");
				btn2.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						dialog.dispose();
					}
				});
				dialog.add(btn2);
				btn2.setBounds(210,60,80,24);
				
				// Components are placed with fixed bounds. The trailing empty label is added last,
				// so it is the one the dialog's default BorderLayout sizes, and the earlier
				// components keep their set bounds.
				dialog.add(new JLabel(""));

				Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
				// Centers a 350x150 dialog; on a 1920-pixel-wide screen, x = (1920 - 350) / 2 =
				// 785.
				dialog.setBounds((screenSize.width-350)/2, (screenSize.height-150)/2, 350, 150);
				dialog.setVisible(true);

			}
		});
 		//编辑
 		btn = (JButton)fu.allComponentMap.get("b.151.12.51");
 		// Edits the purchase delay reason in column 8. A single row must already be flagged "是".
 		// Several rows must all be flagged "是" and must share the problem ID of the first selected
 		// row.
 		btn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {  
				JTable table = (JTable) fu.allComponentMap.get("a.151.11.11");
				int[] rows = table.getSelectedRows();
				if(rows == null || rows.length == 0) {
					MessageBox.post("请选择要编辑的行！", "提示", 2);
					return;
				}
				if(rows.length == 1){
					if(!getTableValue(table,rows[0],table2Map.get("是否拖期")).equals("是")){
						MessageBox.post("选中行未拖期，无需填写拖期原因", "提示", 2);
						return;
					}
				}
				if(rows.length > 1){
					for(int row:rows){
						if(!getTableValue(table,rows[0],table2Map.get("解决问题ID")).equals(getTableValue(table,row,table2Map.get("解决问题ID")))){
							MessageBox.post("选中行包含不同问题零件，无法批量编辑", "提示", 2);
							return;
						}
						if(!getTableValue(table,row,table2Map.get("是否拖期")).equals("是")){
							MessageBox.post("选中行包含未拖期行，无法批量编辑", "提示", 2);
							return;
						}
					}
				}
				
				final JDialog dialog = new JDialog(AIFUtility.getActiveDesktop().getFrame(), true);
				dialog.setTitle("编辑行");
				
				JLabel label = new JLabel("采购拖期原因");
				dialog.add(label);
				label.setBounds(20,20,80,24);

				final JTextArea area = new JTextArea();
				dialog.add(area);
				area.setLineWrap(true);
				area.setBounds(100,20,200,75);
				
				JButton btn1 = new JButton("确定");
				btn1.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						
						if(area.getText().isEmpty()){
							MessageBox.post("请填写采购拖期原因", "提示", 4);
							return;
						}
						
						// The same non-empty reason text goes to every selected row; no recompute
						// follows, because the reason does not affect the delay calculation.
						for(int row:rows){
							table.setValueAt(area.getText(), row, 8);
						}
						dialog.dispose();
					}
				});
				dialog.add(btn1);
				btn1.setBounds(20,100,80,24);
				
				JButton btn2 = new JButton("取消");
				btn2.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						dialog.dispose();
					}
				});
				dialog.add(btn2);
				btn2.setBounds(220,100,80,24);
				
				dialog.add(new JLabel(""));

				Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
				dialog.setBounds((screenSize.width-350)/2, (screenSize.height-200)/2, 350, 200); 
				dialog.setVisible(true);
			}
		});
 		
 		/*--------------关联问题报告--------------*/
 		btn = (JButton)fu.allComponentMap.get("b.151.12.61");
 		// Links a problem report to the selected rows. With several rows selected, their part
 		// codes must all differ, because one part may not link the same problem on two rows.
 		btn.addActionListener(new ActionListener() {
 			
			public void actionPerformed(ActionEvent e) {  
				JTable table = (JTable) fu.allComponentMap.get("a.151.11.11");
				int[] rows = table.getSelectedRows();
				if(rows == null || rows.length == 0) {
					MessageBox.post("请选择要关联问题的行！", "提示", 2);
					return;
				}

				if(rows.length > 1){
					Set<String> set = new HashSet<String>();
					for(int row:rows){
						if(set.contains(getTableValue(table,row,table2Map.get("代号")))){
							MessageBox.post("同一零件的不同行不允许关联相同问题", "提示", 2);
							return;
						}
						set.add(getTableValue(table,row,table2Map.get("代号")));
					}
				}
				
				final JDialog dialog = new JDialog(AIFUtility.getActiveDesktop().getFrame(), true);
				dialog.setTitle("关联问题");
				
				final JComboBox<String> combo = new JComboBox<String>();
				final Map<String,String> techMap = new HashMap<String,String>();
				final Map<String,String> purchMap = new HashMap<String,String>();
				try {
					// The combo lists the item_id of every problem report revision that references
					// the ECN3 item through YSR8_ChangeForm. The tech and purchase plan dates of
					// each report are cached by ID for the OK handler.
					AIFComponentContext[] prContexts = ecn3Item.whereReferencedByTypeRelation(new String[]{"YSR8_PRRevision"}, new String[]{"YSR8_ChangeForm"});
					if(prContexts != null){
						if(prContexts.length > 0){
							
							for(int i = 0; i < prContexts.length; i++){
								TCComponentItemRevision prRevision = (TCComponentItemRevision)prContexts[i].getComponent();
								
								String  prID = prRevision.getProperty("item_id");
								combo.addItem(prID);//添加问题报告号
								
								TCComponentForm prForm = TCUtil.getItemRevisionMasterForm(prRevision);
								techMap.put(prID,fu.getDateTimeString(prForm.getDateProperty("ysr8_TechPlanDate")));//技术计划完成
								purchMap.put(prID,fu.getDateString(prForm.getDateProperty("ysr8_PurchPlanDate")));//采购计划完成
							}
						}
					}

				} catch (TCException e1) {
					MessageBox.post("加载问题报告时出错", "错误", 4);
					e1.printStackTrace();
				}

				dialog.add(combo);
				combo.setBounds(20,20,240,24);
				
				JButton btn1 = new JButton("确定");
				btn1.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						if (combo.getSelectedItem() == null){
							MessageBox.post("请选择问题报告", "错误", 4);
							return;
						}
						String prID = combo.getSelectedItem().toString();
						JTable table = (JTable) fu.allComponentMap.get("a.151.11.11");
						
						// For each selected row, every row with the same part code, including the
						// row itself, is checked for the chosen ID. A match shows a message and
						// skips the row; otherwise the ID goes to column 4, the tech plan to
						// column 10 and the purchase plan to column 5.
						for(int row:rows){
							boolean reiterated = false;
							for(int j = 0; j < table.getRowCount(); j++){
								if(getTableValue(table,row,table2Map.get("代号")).equals(getTableValue(table,j,table2Map.get("代号")))){
									if(getTableValue(table,j,table2Map.get("解决问题ID")).equals(prID)){
										MessageBox.post("同一零件的不同行不允许关联相同问题","提示",2);
										reiterated = true;//重复设置
									}
								}
							}
							if(!reiterated){
								table.setValueAt(prID, row,table2Map.get("解决问题ID"));
								table.setValueAt(techMap.get(prID), row, 10);
								table.setValueAt(purchMap.get(prID), row, 5);
							}
						}
						// update=true makes refrashTable2 read the plan dates again from the
						// linked report. It runs over all selected rows, including any that were
						// skipped.
						refrashTable2(rows,true);
						dialog.dispose();
					}
				});
				dialog.add(btn1);
				btn1.setBounds(20,60,80,24);
				
				JButton btn2 = new JButton("取消");
				btn2.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						dialog.dispose();
					}
				});
				dialog.add(btn2);
				btn2.setBounds(180,60,80,24);
				
				dialog.add(new JLabel(""));
				Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
				dialog.setBounds((screenSize.width-300)/2, (screenSize.height-150)/2, 300, 150); 
				dialog.setVisible(true);
			}
		});	
	}

    /**
     * Prefills project data only when the form has no saved project code. If a problem report
     * references the ECN3 item, the first one's master form is the source. Otherwise the project
     * is taken from the first folder that holds the item.
     */
    public void getDefVal() {
		try {
						
			if(!fu.tcForm.getStringProperty("ysr8_ProjectCode").equals("")){
				return;
			}
			
			AIFComponentContext[] ecn3Contexts = fu.tcForm.whereReferencedByTypeRelation(new String[]{"YSR8_ECN3Revision"}, new String[]{"IMAN_master_form"});
			if(ecn3Contexts == null){
				return;
			}
			if(ecn3Contexts.length <= 0){
				return;
			}
			
			TCComponentItemRevision ecn3Revision = (TCComponentItemRevision)ecn3Contexts[0].getComponent();
			TCComponentItem ecn3Item = ecn3Revision.getItem();
			
			AIFComponentContext[] prContexts = ecn3Item.whereReferencedByTypeRelation(new String[]{"YSR8_PRRevision"}, new String[]{"YSR8_ChangeForm"});
			if(prContexts != null && prContexts.length > 0){
					TCComponentItemRevision prRevision = (TCComponentItemRevision)prContexts[0].getComponent();
					// Only the first referencing problem report is used; if it has no master form
					// the method fills nothing.
					TCComponentForm prForm = (TCComponentForm)prRevision.getRelatedComponent("IMAN_master_form_rev");
					if(prForm == null){
						return;
					}

					List<String> propList = new ArrayList<String>();
					propList.add("ysr8_ProjectCode");
					propList.add("ysr8_ProjectName");
					propList.add("ysr8_ProjectManager");
					propList.add("ysr8_StationNo");
					propList.add("ysr8_DesignDirector");//机械项目总设
					propList.add("ysr8_ElectricDirector");//电气项目总设
					propList.add("ysr8_TechPlanDate");//技术计划完成
					propList.add("ysr8_PurchPlanDate");//采购计划完成

					HashMap<String, String> propValueMap = new HashMap<String, String>();
					// Each property becomes a string according to its property type, so every
					// field can be set with setText; a null date stays "".
					for (String prop : propList) {
						String propValue = "";
						TCFormProperty formProperty = (TCFormProperty) prForm.getFormTCProperty(prop);

						switch(formProperty.getPropertyType()){
						case 2: // Date
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
							Date date = prForm.getDateProperty(prop);
							if(date != null){
								propValue = sdf.format(date);
							}
							break;
						case 3: // Double
						case 4: // Float
							Double doubleValue = prForm.getDoubleProperty(prop);
							propValue = fu.getDoubleString(doubleValue);
							break;
						case 5: // Int
						case 7: // Short
							int intValue = prForm.getIntProperty(prop);
							propValue = Integer.toString(intValue);
							break;
						case 8:
						case 15:
							propValue = prForm.getStringProperty(prop);
							break;
						default:
							propValue = prForm.getStringProperty(prop);
						}

						propValueMap.put(prop, propValue);
					}

					propValueMap.put("ysr8_CustomerName","");//客户名称

					//根据项目代号-->项目主数据-->客户名称
					String ysr8_ProjectCodeVal = propValueMap.get("ysr8_ProjectCode");
					if(!ysr8_ProjectCodeVal.equals("")){
						TCComponentItem xmqdItem = TCUtil.findItemByID(fu.session, ysr8_ProjectCodeVal + "_XMQD");
						if(xmqdItem != null){
							TCComponentItemRevision xmqdRevision = xmqdItem.getLatestItemRevision();
							TCComponentForm xmqdForm = TCUtil.getItemRevisionMasterForm(xmqdRevision);
							propValueMap.put("ysr8_CustomerName", xmqdForm.getStringProperty("ysr8_CustomerName"));
						}
					}
					
					propValueMap.put("ysr8_SubProjectName","");//分项-子项目名称

					//根据分项代号-->分项数据-->分项名称
					String ysr8_SubProjectCodeVal = propValueMap.get("ysr8_StationNo");
					if(!ysr8_SubProjectCodeVal.equals("")){
						TCComponentItem item = TCUtil.findItemByID(fu.session, ysr8_SubProjectCodeVal);
						if(item != null){
							String object_name = item.getProperty("object_name");
							propValueMap.put("ysr8_SubProjectName", object_name);	
						}
					}
					
					//项目编号
					iTextField textfieldForm = (iTextField)fu.allComponentMap.get("ysr8_ProjectCode");
					textfieldForm.setText(propValueMap.get("ysr8_ProjectCode"));
					//项目名称
					textfieldForm = (iTextField)fu.allComponentMap.get("ysr8_ProjectName");
					textfieldForm.setText(propValueMap.get("ysr8_ProjectName"));
					//客户名称
					textfieldForm = (iTextField)fu.allComponentMap.get("ysr8_CustomerName");
					textfieldForm.setText(propValueMap.get("ysr8_CustomerName"));
					//项目经理
					textfieldForm = (iTextField)fu.allComponentMap.get("ysr8_ProjectManager");
					textfieldForm.setText(propValueMap.get("ysr8_ProjectManager"));
					//分项代号
					JComboBox<String> cbx = (JComboBox<String>)fu.allComponentMap.get("ysr8_SubProjectCode");
					cbx.setSelectedItem(propValueMap.get("ysr8_StationNo"));
					//分项名称
					textfieldForm = (iTextField)fu.allComponentMap.get("ysr8_SubProjectName");
					textfieldForm.setText(propValueMap.get("ysr8_SubProjectName"));
					//项目总设
					textfieldForm = (iTextField)fu.allComponentMap.get("ysr8_DesignDirector");	
					// A station "SW01" shows the mechanical director and "SE02" the electrical
					// one; any other prefix leaves the field as loaded.
					if(ysr8_SubProjectCodeVal.startsWith("SW")){
						textfieldForm.setText(propValueMap.get("ysr8_DesignDirector"));	
					}
					else if(ysr8_SubProjectCodeVal.startsWith("SE")){
						textfieldForm.setText(propValueMap.get("ysr8_ElectricDirector"));	
					}
					//技术计划完成时间
					textfieldForm = (iTextField)fu.allComponentMap.get("ysr8_TechPlanDate");
					textfieldForm.setText(propValueMap.get("ysr8_TechPlanDate"));
					//采购计划完成时间
					textfieldForm = (iTextField)fu.allComponentMap.get("ysr8_PurchPlanDate");	
					textfieldForm.setText(propValueMap.get("ysr8_PurchPlanDate"));
			}
			else{
				AIFComponentContext[] ecn3Referencers = ecn3Item.whereReferenced();
				if(ecn3Referencers == null){
					return;
				}
				
				if(ecn3Referencers.length <= 0){
					return;
				}
				
				TCComponentFolder folder = null;
				String projectId = "";
				
				// Only the first referencing folder is used; its project_ids string is taken as
				// the project code for the "_XMQD" lookup.
				for(int i = 0; i < ecn3Referencers.length; i++){
					
					
					if(ecn3Referencers[i].getComponent() instanceof TCComponentFolder){
						
						folder = (TCComponentFolder)ecn3Referencers[i].getComponent();
						projectId = folder.getProperty("project_ids");
						break;
					}
				}
				
				if(folder == null || projectId.equals("")){
					return;
				}
				
				//根据项目ID从项目主数据中获取项目创建时指定的数据
				TCComponentItem xmqdItem = TCUtil.findItemByID(fu.session, projectId + "_XMQD");
				if(xmqdItem == null){
					return;
				}
				TCComponentItemRevision xmqdRevision = xmqdItem.getLatestItemRevision();
				TCComponentForm xmqdForm = TCUtil.getItemRevisionMasterForm(xmqdRevision);

				List<String> propList = new ArrayList<String>();
				propList.add("ysr8_ProjectName");
				propList.add("ysr8_CustomerName");
				propList.add("ysr8_ProjectManager");
				propList.add("ysr8_DesignDirector");//机械项目总设人
				propList.add("ysr8_ElectricDirector");//电气项目总设人

				HashMap<String, String> propValueMap = new HashMap<String, String>();
				propValueMap.put("ysr8_ProjectCode", projectId);
				for (String prop : propList) {
					String propValue = "";
					TCFormProperty formProperty = (TCFormProperty) xmqdForm.getFormTCProperty(prop);

					switch(formProperty.getPropertyType()){
					case 2: // Date
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						Date date = xmqdForm.getDateProperty(prop);
						if(date != null){
							propValue = sdf.format(date);
						}
						break;
					case 3: // Double
					case 4: // Float
						Double doubleValue = xmqdForm.getDoubleProperty(prop);
						propValue = fu.getDoubleString(doubleValue);
						break;
					case 5: // Int
					case 7: // Short
						int intValue = xmqdForm.getIntProperty(prop);
						propValue = Integer.toString(intValue);
						break;
					case 8:
					case 15:
						propValue = xmqdForm.getStringProperty(prop);
						break;
					default:
						propValue = xmqdForm.getStringProperty(prop);
					}

					propValueMap.put(prop, propValue);
				}

				propValueMap.put("ysr8_SubProjectCode","");//分项代号
				propValueMap.put("ysr8_SubProjectName", "");// 分项名称
				String object_type = "";
				//项目编号
				iTextField textfieldForm = (iTextField)fu.allComponentMap.get("ysr8_ProjectCode");
				textfieldForm.setText(propValueMap.get("ysr8_ProjectCode"));
				//项目名称
				textfieldForm = (iTextField)fu.allComponentMap.get("ysr8_ProjectName");
				textfieldForm.setText(propValueMap.get("ysr8_ProjectName"));
				//客户名称
				textfieldForm = (iTextField)fu.allComponentMap.get("ysr8_CustomerName");
				textfieldForm.setText(propValueMap.get("ysr8_CustomerName"));
				//项目经理
				textfieldForm = (iTextField)fu.allComponentMap.get("ysr8_ProjectManager");
				textfieldForm.setText(propValueMap.get("ysr8_ProjectManager"));
				//机械项目总设
				textfieldForm = (iTextField)fu.allComponentMap.get("ysr8_DesignDirector");	
				if(object_type.equals("机械子项目")){
					textfieldForm.setText(propValueMap.get("ysr8_DesignDirector"));	
				}
				else if(object_type.equals("电气子项目")){
					textfieldForm.setText(propValueMap.get("ysr8_ElectricDirector"));	
				}
			}
		} catch (TCException ex) {
			ex.printStackTrace();
		}		
	}    
	
	// 保存的时候校验
	public boolean checkCanSave(){
		JTable table = (JTable)fu.allComponentMap.get("a.111.11.11");
		JTable table2 = (JTable)fu.allComponentMap.get("a.151.11.11");
		Set<String> idSet = new HashSet<String>();
		for(int i = 0; i < table.getRowCount();i++){
			boolean has = false;
			String id = getTableValue(table,i,1);//零件号
			for(int j=0;j<table2.getRowCount();j++){
				if(getTableValue(table2,j,1).equals(id)){
					has = true;
					break;
				}
			}
			if(!has){
				MessageBox.post("上下两表中货品ID不一致，请核对后再进行保存", "提示", 2);
				return false;
			}
			idSet.add(id);
		}
		
		// The second pass catches lower rows whose part was deleted from the upper table, which
		// the first pass cannot see.
		for(int j=0;j<table2.getRowCount();j++){
			if(!idSet.contains(getTableValue(table2,j,1))){
				MessageBox.post("上下两表中货品ID不一致，请核对后再进行保存", "提示", 2);
				return false;
			}
		}
		return true;
	}
	
	//计算表格总价
	public void countYsr8_SubTotalExpense() {
		UIUtil.JTableInfo ci = (UIUtil.JTableInfo) fu.allComponentInfos.get("a.111.11.11");
		double ysr8_SubTotalExpense = 0;
		for (int i = 0; i < ci.dataTableModel.getRowCount(); i++) {
			Object numStr = ci.dataTableModel.getValueAt(i, 4);//数量
			Object priceStr = ci.dataTableModel.getValueAt(i, 9);//不含税单价

			// Rows with a missing or blank quantity or price are skipped and keep their old total.
			// Text that is not a number is skipped the same way.
			if (numStr != null && priceStr != null) {
				if (!"".equals(numStr) && !"".equals(priceStr)) {

					double num;
					double price;
					try {
						num = Double.parseDouble(numStr.toString());
						price = Double.parseDouble(priceStr.toString());
					} catch (NumberFormatException ex) {
						continue;
					}
					double expense = num * price;
					String propValue = fu.getDoubleString(expense);
					// A formatted value that starts with a dot gets a leading zero, so ".5" is
					// shown as "0.5".
					if(propValue.startsWith(".")){
						propValue = "0" + propValue;
					}
					ci.dataTableModel.setValueAt(propValue, i, 10);//不含税总价
					ysr8_SubTotalExpense += expense;
				}
			}
		}

		String propValue = fu.getDoubleString(ysr8_SubTotalExpense);
		iTextField textField = (iTextField) fu.allComponentMap.get("ysr8_SubTotalExpense");
		textField.setText(propValue);
	}
	
	//计算费用
	public void countYsr8_TotalExpense(){
		JButton btn = (JButton)fu.allComponentMap.get("b.061.15");
		btn.setEnabled(false);
		countYsr8_SubTotalExpense();
		
		iTextField textField = (iTextField) fu.allComponentMap.get("ysr8_SubTotalExpense");
		String ysr8_SubTotalExpense = textField.getText();
		double ysr8_SubTotalExpenseVal = 0.0;
		// The subtotal is read back from the field just written, so the total always uses this
		// form's on-screen value, not its saved one.
		if(!ysr8_SubTotalExpense.equals("")){
			ysr8_SubTotalExpenseVal = Double.parseDouble(ysr8_SubTotalExpense);
		}
		// The total is this form's on-screen subtotal plus the saved subtotals of every other ECN3
		// and ECN4 revision returned for the same project code.
		double ysr8_TotalExpense = ysr8_SubTotalExpenseVal;
		String projectCode = "";
		
		try{
			iTextField ysr8_ProjectCode = (iTextField)fu.allComponentMap.get("ysr8_ProjectCode");
			projectCode = ysr8_ProjectCode.getText();
			if(projectCode.equals("")){
				btn.setEnabled(true);
				return;
			}
			
			String[] attrs = new String[1];
			String[] vals = new String[1];
			attrs[0] = "ysr8_ProjectCode";
			vals[0] = projectCode;

			TCComponent[] tcComponents = TCUtil.query(fu.session, "SearchECN3", attrs, vals);	
			for(int i = 0;i < tcComponents.length;i++){
				TCComponentItemRevision ecn3ItemRevision = (TCComponentItemRevision)tcComponents[i];
				TCComponentForm ecn3Form = TCUtil.getItemRevisionMasterForm(ecn3ItemRevision);
				// This form's own saved record is skipped by UID, because its on-screen subtotal
				// is already counted. For example, 100 on screen plus 50 from another ECN3 plus 30
				// from an ECN4 gives 180.
				if(ecn3Form.getUid().equals(fu.tcForm.getUid())){
					continue;
				}
				ysr8_TotalExpense += ecn3Form.getDoubleProperty("ysr8_SubTotalExpense");
			}	
			
			tcComponents = TCUtil.query(fu.session, "SearchECN4", attrs, vals);	
			for(int i = 0;i < tcComponents.length;i++){
				TCComponentItemRevision ecn4ItemRevision = (TCComponentItemRevision)tcComponents[i];
				TCComponentForm ecn4Form = TCUtil.getItemRevisionMasterForm(ecn4ItemRevision);
				ysr8_TotalExpense += ecn4Form.getDoubleProperty("ysr8_SubTotalExpense");
			}
		}catch(TCException e){
			e.printStackTrace();
			btn.setEnabled(true);
			return;
		}
		
		String propValue = fu.getDoubleString(ysr8_TotalExpense);
		textField = (iTextField) fu.allComponentMap.get("ysr8_TotalExpense");
		textField.setText(propValue);
		btn.setEnabled(true);
	}
	
	//关联问题解决
	public void linkPR(){
		try{
			AIFComponentContext[] ecn3Contexts = fu.tcForm.whereReferencedByTypeRelation(new String[]{"YSR8_ECN3Revision"}, new String[]{"IMAN_master_form"});
			if(ecn3Contexts == null){
				return;
			}
			if(ecn3Contexts.length <= 0){
				return;
			}
			
			TCComponentItemRevision ecn3Revision = (TCComponentItemRevision)ecn3Contexts[0].getComponent();
			TCComponentItem ecn3Item = ecn3Revision.getItem();
			AIFComponentContext[] prContexts = ecn3Item.whereReferencedByTypeRelation(new String[]{"YSR8_PRRevision"}, new String[]{"YSR8_ChangeForm"});
			if(prContexts != null){
				if(prContexts.length > 0){
					for(int i = 0; i < prContexts.length; i++){
						TCComponentItemRevision prRevision = (TCComponentItemRevision)prContexts[i].getComponent();
						
						boolean find = false;
						// The folder is read again for each report, so a report added earlier in
						// the loop is seen by later checks.
						TCComponentPseudoFolder folder = TCUtil.getRevisionPseudoFolder(ecn3Revision,"解决的问题");
						if(folder != null){
							AIFComponentContext[] solvedContexts = folder.getChildren("YSR8_SolvedQuestions");
							if(solvedContexts!=null){
								if(solvedContexts.length>0){
									for(int j=0;j<solvedContexts.length;j++){
										TCComponentItem solvedQuestion = (TCComponentItem)solvedContexts[j].getComponent();
										if(solvedQuestion.getProperty("item_id").equals(prRevision.getProperty("item_id"))){
											find = true;
											break;
										}
									}
								}
							}
						}
						
						if(!find){
							ecn3Revision.add("YSR8_SolvedQuestions",new TCComponent[]{prRevision.getItem()});
						}
					}
				}
			}

		}catch(TCException ex){
			ex.printStackTrace();
		}
	}
	
	//输出报告
	public void outputExcel(){
		// Builds the purchase order workbook. The template file is moved into the chosen directory
		// under a name built from the sub-project code, the header cells and one row per upper
		// table row are filled, and the result is opened.
		File tempFile = TCUtil.findTemplete(fu.session, "YSR8_ECNTemplete", "项目外委采购单");
		if(tempFile == null){
			return;
		}

		JComboBox<String> cbx = (JComboBox<String>)fu.allComponentMap.get("ysr8_SubProjectCode");//分项代号
		String ysr8_SubProjectCodeVal = cbx.getSelectedItem() == null ? "" : cbx.getSelectedItem().toString();
		// The SW or SE prefix is dropped and "-JG" is appended, so "SW0101" gives "0101-JG" and
		// the file "0101-JG 调试整改.xlsx"; with no selection the code is just "-JG".
		if(ysr8_SubProjectCodeVal.startsWith("SW") || ysr8_SubProjectCodeVal.startsWith("SE")){
			ysr8_SubProjectCodeVal = ysr8_SubProjectCodeVal.substring(2);
		}
		ysr8_SubProjectCodeVal += "-JG";
		
		String ysr8_SubProjectNameVal = ysr8_SubProjectCodeVal + " 调试整改";
		
		File reportFile = null;
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		int returnVal = fileChooser.showOpenDialog(fileChooser);
		// 0 is JFileChooser.APPROVE_OPTION; on cancel reportFile stays null and the method returns
		// below.
		if(returnVal == 0){
			String dir = fileChooser.getSelectedFile().getAbsolutePath();
			reportFile = new File(dir + "\\" + ysr8_SubProjectNameVal + ".xlsx");
			reportFile.delete();
			try {
				// The template file is moved, not copied, to the report path, replacing any file
				// of that name.
				Files.move(tempFile.toPath(), reportFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
			} catch (IOException e) {
				e.printStackTrace();
				MessageBox.post(e);
				return;
			}
		}
		if(reportFile == null){
			return;
		}

		try {
			
			AIFComponentContext[] ecn3Contexts = fu.tcForm.whereReferencedByTypeRelation(new String[]{"YSR8_ECN3Revision"}, new String[]{"IMAN_master_form"});
			if(ecn3Contexts == null){
				return;
			}
			if(ecn3Contexts.length <= 0){
				return;
			}
			
			TCComponentItemRevision ecn3Revision = (TCComponentItemRevision)ecn3Contexts[0].getComponent();
			TCComponentItem ecn3Item = ecn3Revision.getItem();

			FileInputStream fileIn = new FileInputStream(reportFile);
			XSSFWorkbook workbook = new XSSFWorkbook(fileIn);
			XSSFSheet sheet = workbook.getSheetAt(0);

			iTextField textfield = (iTextField)fu.allComponentMap.get("ysr8_ProjectCode");
			String ysr8_ProjectCodeVal = textfield.getText();
			// Row and cell indices are 0-based in POI, so getRow(5).getCell(2) is the sixth row,
			// third column of the first sheet.
			sheet.getRow(5).getCell(2).setCellValue(ysr8_ProjectCodeVal);//项目编号
			textfield = (iTextField)fu.allComponentMap.get("ysr8_ProjectName");
			String ysr8_ProjectNameVal = textfield.getText();
			sheet.getRow(5).getCell(4).setCellValue(ysr8_ProjectNameVal);//项目名称
			sheet.getRow(6).getCell(2).setCellValue(ysr8_SubProjectCodeVal);//子项目代号
			sheet.getRow(6).getCell(4).setCellValue(ysr8_SubProjectNameVal);//子项目名称
			sheet.getRow(7).getCell(2).setCellValue(ecn3Item.getProperty("item_id"));//变更单ID

			UIUtil.JTableInfo ci = (UIUtil.JTableInfo) fu.allComponentInfos.get("a.111.11.11");

			// For n upper rows, n - 1 extra rows are requested from POIUtil.insertRow at index 10,
			// and the data is then written to rows 10 through 10 + n - 1.
			if (ci.dataTableModel.getRowCount() > 0) {
				//插入行
				if(ci.dataTableModel.getRowCount() > 1){
					POIUtil.insertRow(sheet, 10, ci.dataTableModel.getRowCount() - 1);
				}
				int currRowIdx = 10;
				for (int i = 0; i < ci.dataTableModel.getRowCount(); i++) {

					// Values come from the model, not the view, so rows follow model order and
					// column 0 holds whatever numbering was last written.
					sheet.getRow(currRowIdx).getCell(0).setCellValue(ci.dataTableModel.getValueAt(i, 0) == null ? "" : ci.dataTableModel.getValueAt(i, 0).toString());// 排序号
					sheet.getRow(currRowIdx).getCell(1).setCellValue(ci.dataTableModel.getValueAt(i, 1) == null ? "" : ci.dataTableModel.getValueAt(i, 1).toString());// 货品ID
					sheet.getRow(currRowIdx).getCell(2).setCellValue(ci.dataTableModel.getValueAt(i, 2) == null ? "" : ci.dataTableModel.getValueAt(i, 2).toString());// 描述
					sheet.getRow(currRowIdx).getCell(3).setCellValue(ci.dataTableModel.getValueAt(i, 3) == null ? "" : ci.dataTableModel.getValueAt(i, 3).toString());// 名称
					sheet.getRow(currRowIdx).getCell(4).setCellValue(ci.dataTableModel.getValueAt(i, 4) == null ? "" : ci.dataTableModel.getValueAt(i, 4).toString());// 数量
					sheet.getRow(currRowIdx).getCell(5).setCellValue(ci.dataTableModel.getValueAt(i, 5) == null ? "" : ci.dataTableModel.getValueAt(i, 5).toString());// 工程单位
					sheet.getRow(currRowIdx).getCell(6).setCellValue(ci.dataTableModel.getValueAt(i, 6) == null ? "" : ci.dataTableModel.getValueAt(i, 6).toString());// 品牌/制造商
					sheet.getRow(currRowIdx).getCell(7).setCellValue(ci.dataTableModel.getValueAt(i, 11) == null ? "" : ci.dataTableModel.getValueAt(i, 11).toString());// 备注

					currRowIdx++;
				}
			}

			FileOutputStream fileOut = new FileOutputStream(reportFile.getPath());
			workbook.write(fileOut);
			fileOut.flush();
			fileOut.close();

		} catch (TCException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 打开EXCEL文件
		try {
			// The report is opened through the Windows shell with "cmd /c" and the quoted path.
			// This step runs even if writing the workbook threw, because those errors are only
			// printed.
			Runtime.getRuntime().exec("cmd /c \"" + reportFile.getPath() + "\"");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	//加载分项代号下拉框
	private void setComboBoxValue_ysr8_SubProjectCode() {

		// 分项代号
		final JComboBox<String> cbx = (JComboBox<String>) fu.allComponentMap.get("ysr8_SubProjectCode");
		// 项目编号
		iTextField textfield = (iTextField) fu.allComponentMap.get("ysr8_ProjectCode");

		// The map is replaced on every call. An empty project code returns before any item is
		// added, so the combo and the map stay empty.
		map = new HashMap<String,String>();
		String projectCode = textfield.getText().toString();
		if(projectCode.equals("")){
			return;
		}
		
		try {
			TCComponentItem systemPartsItem = TCUtil.findItemByID(fu.session, projectCode);
			if (systemPartsItem != null) {
				TCComponentItemRevision systemPartsRevision = systemPartsItem.getLatestItemRevision();
				TCComponentPseudoFolder folder = TCUtil.getRevisionPseudoFolder(systemPartsRevision, "视图");
				//获取数据
				if (folder != null) {
					// From the "视图" folder of the project item's latest revision, only items whose
					// type is mechanical or electrical sub-project are listed. Each is listed by
					// item_id, with its object_name stored in map.
					AIFComponentContext[] comps = folder.getChildren();
					if (comps != null && comps.length > 0 && comps[0] != null) {
						for (int i = 0; i < comps.length; i++) {
							
							TCComponent comp = (TCComponent) comps[i].getComponent();
							if (comp instanceof TCComponentItem) {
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
			// "整体" is always appended with an empty name, even when the project item or its folder
			// is missing.
			cbx.addItem("整体");
			map.put("整体", "");

			//选中分项代号
			String ysr8_SubProjectCodeVal = fu.tcForm.getProperty("ysr8_SubProjectCode");
			// The saved sub-project code is selected after the items exist, so an existing form
			// reopens with its stored choice.
			if(!ysr8_SubProjectCodeVal.equals("")){
				cbx.setSelectedItem(ysr8_SubProjectCodeVal);
			}
						
		} catch (TCException e) {
			e.printStackTrace();
		}
	}
 
	//刷新问题筛选界面表格
	private void refrashTable2(int[] rows,boolean update){
		System.out.println("refrashTable2");
		JTable table = (JTable)fu.allComponentMap.get("a.111.11.11");
		Map<String,String> machFinishMap = new HashMap<String,String>();
		// Maps each upper part ID (column 1) to its mechanical finish value (column 14); a
		// repeated ID keeps the last row's value.
		for(int i = 0; i < table.getRowCount(); i++){
			machFinishMap.put(getTableValue(table,i,1), getTableValue(table,i,14));
		}
		
		JTable table2 = (JTable)fu.allComponentMap.get("a.151.11.11"); 
		try{
			//设置表格中数据
			String prID="";
			TCComponentItem prItem=null;
			TCComponentForm prForm=null;
			for(int row:rows){
				table2.setValueAt(row+1, row, 0);
				String pr = getTableValue(table2,row,table2Map.get("解决问题ID"));
				String techPlan=getTableValue(table2,row,10);//技术计划完成
				String purchPlan=getTableValue(table2,row,5);//采购计划完成
				
				//关联问题后,从问题报告获取计划完成时间
				if(!pr.isEmpty()&&update){
					// The last report fetched is cached by ID, so consecutive rows linked to the
					// same problem do not query the server again.
					if(!pr.equals(prID)){
						prItem = TCUtil.findItemByID(fu.session, pr);
						prForm = TCUtil.getItemRevisionMasterForm(prItem.getLatestItemRevision());
						prID=new String(pr);
					}
					techPlan=fu.getDateTimeString(prForm.getDateProperty("ysr8_TechPlanDate"));
					purchPlan=fu.getDateString(prForm.getDateProperty("ysr8_PurchPlanDate"));
					table2.setValueAt(techPlan, row,10);
					table2.setValueAt(purchPlan, row,5);
				}
				
				String machFinish = machFinishMap.get(getTableValue(table2,row,table2Map.get("代号")));//机械完成时间
				if(!machFinish.isEmpty()){
						// Only the first 10 characters, the yyyy-MM-dd date part, of the
						// mechanical finish value are copied into column 7.
						table2.setValueAt(machFinish.substring(0,10), row, 7);
				}
				
				//是否拖期判断
				if(!(techPlan.isEmpty() && purchPlan.isEmpty()) && form.getDateProperty("ysr8_TechFinishDate") != null){
						if(!purchPlan.isEmpty()){
							//获取技术滞后时间
							int day = 0;
							if(!techPlan.isEmpty()){
								// day is the CommonUtil day count from the tech plan to the tech
								// finish date. When it is positive, the notice date is the
								// purchase plan date moved later by that many days; otherwise it
								// equals the purchase plan date.
								day = CommonUtil.getDaysBetween2(getDate(techPlan),form.getDateProperty("ysr8_TechFinishDate"));
							}
							//修改通知日期
							Calendar c = Calendar.getInstance();
							if(day<=0){
								c.setTime(getDate(purchPlan));
								table2.setValueAt(purchPlan.substring(0, 10), row,6);
							}else{
								 c.setTime(getDate(purchPlan));
								 c.add(Calendar.DATE, day);
								 table2.setValueAt(fu.getDateString(c.getTime()),row,6);//通知日期
							}
							
							Date machAsk = c.getTime();
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							// The deadline is the end of the notice day, 23:59:59. With no finish,
							// the row is "是" once that deadline is not after now. With a finish
							// date, the row is "否" only if the deadline is after that date at
							// midnight. For example, notice day P+3 and finish on P+3 gives "否",
							// and finish on P+4 gives "是".
							Date ask = sdf.parse(fu.getDateString(machAsk)+ " 23:59:59");
							if(machFinish.isEmpty()){
								if (ask.after(new Date())){
									table2.setValueAt("否", row,table2Map.get("是否拖期"));
								}else{
									table2.setValueAt("是", row,table2Map.get("是否拖期"));
								}
							}else{
								if (ask.after(getDate(machFinish.substring(0, 10)))){
									table2.setValueAt("否", row,table2Map.get("是否拖期"));
								}else{
									table2.setValueAt("是", row,table2Map.get("是否拖期"));
								}
								System.out.println(machAsk + "==" + machFinish + "==" + table2.getValueAt(row, table2Map.get("是否拖期")));
							}
						}
				}else{
					table2.setValueAt("", row, 6);
					table2.setValueAt("", row,table2Map.get("是否拖期"));
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	//获取表格数据
	private String getTableValue(JTable table,int r,int c){
		if(table.getValueAt(r, c) == null){
			return "";
		}
		return table.getValueAt(r, c).toString();
	}
	
	//获取时间
	private Date getDate(String s) throws ParseException{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		if(s==null||s.isEmpty()){
			return null;
		}
		if(s.length()>10){
			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		}
		return sdf.parse(s);
	}
	/*--------------------------------自定义过程代码 结束----------------------------------*/ 
}
