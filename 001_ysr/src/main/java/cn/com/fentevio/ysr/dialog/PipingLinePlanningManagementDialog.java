/*
 * Builds a Teamcenter rich-client window that searches piping-line schedule tasks and shows them
 * in a colour-coded table. From that table a coordination manager can edit a task, record newly
 * wired quantities, or export the table to an Excel file. A search gathers form criteria on the
 * Swing thread. A worker thread then runs a saved query, pairs each hit with a purchase task of
 * the same project and name, filters the hits, sorts them by that purchase task's finish date and
 * queues one table row per task. allObjectMap1 links each row's number in column 0 back to its
 * schedule task, and the edit and submit paths use that link together with fixed column indexes.
 * Date1 and Date2 carry the chosen date range from the form into the worker's in-memory filtering.
 */
package cn.com.fentevio.ysr.dialog;

import cn.com.fentevio.ysr.util.CommonUtil;
import cn.com.fentevio.ysr.util.DialogUtil;
import cn.com.fentevio.ysr.util.KUtil;
import cn.com.fentevio.ysr.util.TCUtil;
import cn.com.fentevio.ysr.util.UIUtil;

import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.kernel.TCComponentSchedule;
import com.teamcenter.rac.kernel.TCComponentScheduleTask;
import com.teamcenter.rac.kernel.TCComponentTask;
import com.teamcenter.rac.kernel.TCComponentUser;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.DateButton;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.iTextField;
import com.teamcenter.services.rac.core.DataManagementService;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;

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
 * Window whose widgets are all created by DialogUtil. Every widget lookup below goes through
 * fu.allComponentMap or fu.allComponentInfos by its string id, and a.31.11.11 is the single
 * results table.
 */
public class PipingLinePlanningManagementDialog extends JFrame{
	private static final long serialVersionUID = 1L;
	/**
	 * Created with this frame as owner during field initialization, so it exists before the
	 * constructor body calls initializeUI. initializeUI must run before any widget lookup.
	 */
	DialogUtil fu = new DialogUtil(this,"配管线计划管理","YSR8_PipingLinePlanningManagementDialog");
	/**
	 * Key is the row number shown in column 0 minus one, and the value is that row's schedule
	 * task. Each search clears and refills it, so keys from an earlier search are gone once a new
	 * one starts.
	 */
	HashMap<Integer,Object> allObjectMap1 = new HashMap<Integer,Object>();
	
	/**
	 * Fixed column positions in the row vector built by searchMachiningInfo_SchedulTask. 7 is the
	 * task's ysr8_PartNumber, 8 the purchase task's arrived quantity, 10 ysr8_WiringQuantity, 11
	 * ysr8_WiredQuantity, 14 ysr8_WiringStartDate and 22 the task state. Changing the cell order
	 * there means changing these too.
	 */
	private static final int TASKSTATE_INDEX=22;
	private static final int WIRING_INDEX=10;
	private static final int WIRED_INDEX=11;
	private static final int ARRIVED_INDEX=8;
	private static final int TOTAL_INDEX=7;
	
	private static final int START_INDEX=14;

	/**
	 * Set by searchMachiningInfo from the two date pickers and read by the worker thread when it
	 * filters by purchase dates. Null means that side of the range is open.
	 */
	private Date Date1=null;
	private Date Date2=null;
	
	/**
	 * Order matters here: initializeUI builds the widgets that loadRendering and addActionListener
	 * look up, and the window is shown only after both have run.
	 */
	public PipingLinePlanningManagementDialog(TCSession session) throws TCException{
		fu.initializeUI(session);
		JTable table=(JTable) fu.allComponentMap.get("a.31.11.11");
		// Header sorting reorders rows in the view. That is why selected rows are mapped to tasks
		// through the number in column 0 rather than through their position.
		table.setAutoCreateRowSorter(true);
		this.setLocationRelativeTo (null);
		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		loadRendering();
		addActionListener();
		this.setVisible(true);
	}
	/**
	 * Installs the colour renderer for every column. It also fills the state filter combo with the
	 * five options that searchMachiningInfo and the worker's filter compare against by exact text.
	 */
	private void loadRendering() throws TCException {
		JTable table = (JTable) fu.allComponentMap.get("a.31.11.11");
		table.setDefaultRenderer(Object.class, new ColorTableRenderer());
		JComboBox<String> cbx = (JComboBox<String>) fu.allComponentMap.get("ysr8_TaskManuState");
		cbx.addItem("配管线中");
		cbx.addItem("已完成配管线");
		cbx.addItem("已到货待配线");
		cbx.addItem("未到货");
		cbx.addItem("已检验");
	}
	/**
	 * Colours each cell by reading other cells of the same row; being installed for Object.class,
	 * it is called for every cell. DefaultTableCellRenderer keeps a colour passed to setBackground
	 * as its unselected background, so selected rows still show the table's selection colour.
	 */
	public class ColorTableRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 1L;
		private Color DEFBLUE = new Color(51,153,255);
		private Color DEFORANGE = new Color(249,116,7);
		@Override
		public Component getTableCellRendererComponent(JTable t, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			// The focused cell is blue. Other cells are reset to white on each call because the
			// one renderer instance is reused for every cell.
			if (hasFocus) {
				setBackground(DEFBLUE);
		   } else {
			   setBackground(Color.WHITE);
			   
			   String state = (t.getValueAt(row, TASKSTATE_INDEX) == null)? "" : t.getValueAt(row, TASKSTATE_INDEX).toString();
			   String WiringStartDate = (t.getValueAt(row, START_INDEX) == null)? "" : t.getValueAt(row, START_INDEX).toString();
			   String Quantity = (t.getValueAt(row, TOTAL_INDEX) == null)? "" : t.getValueAt(row, TOTAL_INDEX).toString();
			   String ArrivedQuantity = (t.getValueAt(row, ARRIVED_INDEX) == null)? "" : t.getValueAt(row, ARRIVED_INDEX).toString();
			   String WiredQuantity = (t.getValueAt(row, WIRED_INDEX) == null)? "" : t.getValueAt(row, WIRED_INDEX).toString();
			   String PurchFinishDate = (t.getValueAt(row, 17) == null)? "" : t.getValueAt(row, 17).toString();//加工完成时间
			   // Checks run in order and the first match wins. Green: state is 已报检, 分批 or 已检验 and
			   // the total quantity text equals the wired text, e.g. 10 and 10. Yellow: a wiring
			   // start date is set but column 17, the task's ysr8_PurchFinishDate, is empty.
			   // Orange: arrived quantity is neither empty nor "0" and there is no start date,
			   // e.g. arrived 3 with an empty start. Rows matching none of these stay white.
			   if((state.equals("已报检") || state.equals("分批") || state.equals("已检验")) && Quantity.equals(WiredQuantity)){	//数量与已配管线数相等
				   setBackground(Color.GREEN); //绿色
			   }else if(!WiringStartDate.equals("") && PurchFinishDate.equals("")){	//有开工日期，但没有加工完成时间
				   setBackground(Color.YELLOW); //黄色
			   }else if(!ArrivedQuantity.equals("") && !ArrivedQuantity.equals("0") && WiringStartDate.equals("")){//有已到货数量，但没有开工日期
				   setBackground(DEFORANGE); //橙色
			   }
			}
			return super.getTableCellRendererComponent(t,
					value,
					isSelected,
					hasFocus,
					row,
					column );
		}
	}
	/**
	 * Binds the four buttons: b.11.110 search, b.11.111 edit, b.21.18 export and b.21.19 submit.
	 * Only the submit handler catches exceptions itself and shows them in a message box.
	 */
	private void addActionListener() {
		JButton btn = (JButton) fu.allComponentMap.get("b.11.110");
		btn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				searchMachiningInfo();
			}
		});
		btn = (JButton) fu.allComponentMap.get("b.11.111");
		btn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				editMachiningInfo();
			}
		});
		btn = (JButton) fu.allComponentMap.get("b.21.18");
		btn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				outputMachiningInfo();
			}
		});
		btn = (JButton) fu.allComponentMap.get("b.21.19");
		btn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					submitInspectionProcess2();
				} catch (Exception e1) {
					MessageBox.post(PipingLinePlanningManagementDialog.this,e1.toString(),"出错了",1);
					e1.printStackTrace();
				} 
			}
		});
	}
	private void searchMachiningInfo() {
		// Clears the task map and the table model before reading the form, so old rows and their
		// task links are dropped together.
		allObjectMap1.clear();
		UIUtil.JTableInfo ci1 = (UIUtil.JTableInfo) fu.allComponentInfos.get("a.31.11.11");
		// Rows are removed from the last index down, so each removal leaves the indexes still to
		// visit unchanged.
		for(int i=ci1.dataTableModel.getRowCount()-1;i>=0;i--){
			ci1.dataTableModel.removeRow(i);
		}
		ci1.dataTableModel.getDataVector().clear();

		iTextField textField = (iTextField) fu.allComponentMap.get("XMH");
		String XMH = textField.getText();
		
		JComboBox<String> cbx = (JComboBox<String>) fu.allComponentMap.get("JGC");
		UIUtil.JComboBoxInfo cii = (UIUtil.JComboBoxInfo) fu.allComponentInfos.get("JGC");
		String JGC = cbx.getSelectedItem().toString();
		// The combo shows LOV display values. This loop turns the selected display text back into
		// its LOV key by case-insensitive match, and leaves the text unchanged when no value
		// matches or no LOV is attached.
		if(cii.lovVal != null){
			for(Iterator<String> iter =cii.lovVal.keySet().iterator();iter.hasNext();){
				String lovKey=iter.next();
				String lovValue=cii.lovVal.get(lovKey);
				if(lovValue.equalsIgnoreCase(JGC)){
					JGC=lovKey;
					break;
				}
			}
		}
		
		Date1=null;
		Date2=null;
		DateButton db = (DateButton) fu.allComponentMap.get("ysr8_FixturePlanDate1");
		Date1 = db.getDate();
		String Date1s="";
		// The start date gets 00:00 and the end date 23:59, so a range picked from day A to day B
		// covers both whole days.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
		if(Date1 != null){
			Date1s=sdf.format(Date1) + " 00:00";
		}
		db = (DateButton) fu.allComponentMap.get("ysr8_FixturePlanDate2");
		Date2 = db.getDate();
		String Date2s="";
		if(Date2 != null){
			Date2s=sdf.format(Date2) + " 23:59";
		}
		
		textField = (iTextField) fu.allComponentMap.get("FZR");
		String FZR = textField.getText();
		textField = (iTextField) fu.allComponentMap.get("JJPXDD");
		String JJPXDD = textField.getText();
		cbx = (JComboBox<String>) fu.allComponentMap.get("ysr8_TaskManuState");
		final String ysr8_TaskManuState = cbx.getSelectedItem().toString();

		// attrVec and valVec are parallel lists of query entry names and values. Each optional
		// criterion is added only when its field is not empty, while task use 6 is always
		// included.
		Vector<String> attrVec = new Vector<String>();
		Vector<String> valVec = new Vector<String>();
		attrVec.add("任务用途");
		valVec.add("6");
		if(!XMH.equals("")){
			attrVec.add("项目 ID");
			valVec.add(XMH);
		}
		if(!JGC.equals("")){
			attrVec.add("加工厂1");
			valVec.add(JGC);
		}
		if(!FZR.equals("")){
			attrVec.add("加工负责人");
			valVec.add(FZR);
		}
		if(!JJPXDD.equals("")){
			attrVec.add("夹具配线担当");
			valVec.add(JJPXDD);
		}
		// type names the date pair sent to the query, formed as type plus 1 or 2. It stays empty
		// for 已到货待配线, 未到货 and no state; for those, the dates are applied later in memory against
		// the purchase task's dates instead.
		String type="";	//区分日期来源
		if(!ysr8_TaskManuState.equals("")){
			// Each state option maps to fixed state codes passed to the query as given, e.g. 配管线中
			// sends 2;5 and 未到货 sends 1.
			if(ysr8_TaskManuState.equals("配管线中")){
				attrVec.add("任务加工状态");
				valVec.add("2;5");
				type="配线开始";
				
			}else if(ysr8_TaskManuState.equals("已完成配管线")){
				attrVec.add("任务加工状态");
				valVec.add("3;4");
				type="配线完成";
				
			}else if(ysr8_TaskManuState.equals("已到货待配线")){
				//不加状态条件，查询后再过滤
			}else if(ysr8_TaskManuState.equals("未到货")){
				attrVec.add("任务加工状态");
				valVec.add("1");
				
			}else if(ysr8_TaskManuState.equals("已检验")){
				attrVec.add("任务加工状态");
				valVec.add("4");
				type="配线完成";
			}
		}
		if(!Date1s.equals("") && !type.equals("")){
			attrVec.add(type+"1");
			valVec.add(Date1s);
		}
		if(!Date2s.equals("") && !type.equals("")){
			attrVec.add(type+"2");
			valVec.add(Date2s);
		}
		final String[] attrs = attrVec.toArray(new String[attrVec.size()]);
		final String[] vals = valVec.toArray(new String[attrVec.size()]);
		// The query and row building run on a new thread so the window stays responsive. All four
		// buttons are disabled for its duration and re-enabled on the Swing thread when it ends.
		// This includes a failed search, because searchMachiningInfo_SchedulTask catches its own
		// exceptions.
		new Thread(new Runnable() {
			@Override
			public void run() {
				JButton btn = (JButton) fu.allComponentMap.get("b.11.110");
				btn.setText("查询中...");
				setEnableBtns(false);
				searchMachiningInfo_SchedulTask(attrs,vals,ysr8_TaskManuState);
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						setEnableBtns(true);
						btn.setText("查询");
					}
				});
			}
		}).start();
	}
	/**
	 * Enables or disables all four action buttons together, so no edit, export or submit can start
	 * while a search is running.
	 */
	private void setEnableBtns(boolean b) {
		JButton btn = (JButton) fu.allComponentMap.get("b.11.110");
		btn.setEnabled(b);
		btn = (JButton) fu.allComponentMap.get("b.11.111");
		btn.setEnabled(b);
		btn = (JButton) fu.allComponentMap.get("b.21.18");
		btn.setEnabled(b);
		btn = (JButton) fu.allComponentMap.get("b.21.19");
		btn.setEnabled(b);
	}
	/**
	 * Runs on the worker thread. The first loop looks up each queried task's purchase task, drops
	 * tasks that fail the state or date rules, and records purchase-side values and a sort date
	 * per task. The second loop builds and queues a row for each kept task in sort order. Any
	 * exception is printed and shown in a message box; rows queued before it stay in the table.
	 */
	private void searchMachiningInfo_SchedulTask(String[] attrs, String[] vals, String ysr8_TaskManuState) {
		UIUtil.JTableInfo ci = (UIUtil.JTableInfo) fu.allComponentInfos.get("a.31.11.11");
		
		try {
			TCComponent[] tcComponents = TCUtil.query(fu.session, "SearchSchedulTaskPLP", attrs, vals);
			HashMap<TCComponent,Date> map = new HashMap<TCComponent,Date>();
			SimpleDateFormat dateFormat =  new SimpleDateFormat("yyyy-MM-dd");
			// These four maps carry values from the purchase task found in the first loop to the
			// row built in the second, keyed by the schedule task. A task without a purchase task
			// gets empty strings.
			HashMap<TCComponentScheduleTask,String> ysr8_ArrivedQuantitys = new HashMap<TCComponentScheduleTask,String>();
			HashMap<TCComponentScheduleTask,String> ysr8_ArrivingQuantitys = new HashMap<TCComponentScheduleTask,String>();
			HashMap<TCComponentScheduleTask,String> ysr8_PurchPlanDates = new HashMap<TCComponentScheduleTask,String>();
			HashMap<TCComponentScheduleTask,String> ysr8_PurchFinishDates = new HashMap<TCComponentScheduleTask,String>();
			for(int i=0;i<tcComponents.length;i++){
				TCComponentScheduleTask scheduTask = (TCComponentScheduleTask) tcComponents[i];
				//根据任务名称搜索相同的采购任务
				TCComponentScheduleTask searScheduleTask = searchScheduleTask(scheduTask.getProperty("ysr8_ProjectCode"),"2",scheduTask.getProperty("object_name"));
				//获取采购日期
				Date MachPlanDate = null; 
				Date MachFinishDate = null;
				String ArrivedQuantity = "";
				// Without a matching purchase task, both purchase dates stay null and the arrived
				// quantity stays empty. The date checks below then drop the task whenever a bound
				// is set and the state is 已到货待配线, 未到货 or empty.
				if(searScheduleTask != null){
					MachPlanDate = searScheduleTask.getDateProperty("ysr8_PurchPlanDate");
					MachFinishDate = searScheduleTask.getDateProperty("ysr8_PurchFinishDate");
					ArrivedQuantity = searScheduleTask.getProperty("ysr8_ArrivedQuantity");
				}
				//根据计划状态过滤任务
				if(!ysr8_TaskManuState.equals("")  && !ysr8_TaskManuState.equals("未到货") && !ysr8_TaskManuState.equals("已检验")){
					// State filtering applies only to 已完成配管线, 配管线中 and 已到货待配线. The query already
					// narrowed 未到货 and 已检验 by code, and an empty selection keeps every task.
					String TaskManuState = scheduTask.getProperty("ysr8_TaskManuState");	//任务加工状态 ysr8_TaskManuState
					String Quantity = scheduTask.getProperty("ysr8_PartNumber");		//数量
					String WiredQuantity = scheduTask.getProperty("ysr8_WiredQuantity");		//已加工数量
					String WiringStartDate = scheduTask.getProperty("ysr8_WiringStartDate");	//开工日期
					String PurchFinishDate = scheduTask.getProperty("ysr8_PurchFinishDate");	//加工完成时间
					// 已完成配管线 keeps a task only when its state text is 已报检 or 已检验 and its part
					// number text equals its wired quantity text.
					if(ysr8_TaskManuState.equals("已完成配管线")){  //已完成
						if(!TaskManuState.equals("已报检") && !TaskManuState.equals("已检验") || (!Quantity.equals(WiredQuantity)) ){	//状态不是已报检或已检验，或数量不等于已配管线数量
							continue;
						}
					}else if(ysr8_TaskManuState.equals("配管线中")){  //配管线中
						// 配管线中 keeps a task only when it has a wiring start date, has no
						// ysr8_PurchFinishDate, and its part number differs from its wired
						// quantity. For example, with a start date set and no finish, 10 parts
						// with 4 wired is kept, while 10 wired is dropped.
						if(WiringStartDate.equals("") || !PurchFinishDate.equals("") || ( !WiringStartDate.equals("") && Quantity.equals(WiredQuantity)) ){	//没有开工日期、已有完成时间或已全部配完
							continue;
						}
					}else if(ysr8_TaskManuState.equals("已到货待配线")){
						System.out.println(scheduTask.getProperty("object_name") + "=="+ WiringStartDate + "=="+ Quantity+"=="+ArrivedQuantity);
						// 已到货待配线 keeps a task only when its purchase task reports an arrived
						// quantity other than empty or "0" and the task itself has no wiring start
						// date.
						if(ArrivedQuantity.equals("") || ArrivedQuantity.equals("0")){	//已到货数量为空或为0
							continue;
						}else if(!WiringStartDate.equals("")){  //有开工日期
							continue;
						}
					}
				}
				//日期1：计划类型为已到货待配线时，按采购完成时间筛选；为未到货或为空时，按采购计划时间筛选
				if(Date1 != null && (ysr8_TaskManuState.equals("已到货待配线") && !(MachFinishDate != null && MachFinishDate.compareTo(Date1) >= 0)  ||
						(ysr8_TaskManuState.equals("未到货") && !(MachPlanDate != null && MachPlanDate.compareTo(Date1) >= 0)) ||
						(ysr8_TaskManuState.equals("") && !(MachPlanDate != null && MachPlanDate.compareTo(Date1) >= 0)) )){
					// Reached when the lower bound fails. Because && binds tighter than ||, 已到货待配线
					// needs the purchase finish date on or after Date1, while 未到货 and no state
					// need the purchase plan date there. A missing date fails. Other states were
					// already date-filtered by the query.
					continue;
				}
				//日期2：计划类型为已到货待配线时，按采购完成时间筛选；为未到货或为空时，按采购计划时间筛选
				if(Date2 != null && (ysr8_TaskManuState.equals("已到货待配线") && !(MachFinishDate != null && MachFinishDate.compareTo(Date2) <= 0)  ||
						(ysr8_TaskManuState.equals("未到货") && !(MachPlanDate != null && MachPlanDate.compareTo(Date2) <= 0)) ||
						(ysr8_TaskManuState.equals("") && !(MachPlanDate != null && MachPlanDate.compareTo(Date2) <= 0)) )){
					// Same rule for the upper bound: the chosen purchase date must be on or before
					// Date2.
					continue;
				}
				
				Date ysr8_PurchFinishDate = null;
				if(searScheduleTask != null){
					ysr8_PurchFinishDate = searScheduleTask.getDateProperty("ysr8_PurchFinishDate");
					ysr8_ArrivedQuantitys.put(scheduTask, ArrivedQuantity);
					ysr8_ArrivingQuantitys.put(scheduTask,searScheduleTask.getProperty("ysr8_ArrivingQuantity"));
					ysr8_PurchPlanDates.put(scheduTask, fu.getDateString(MachPlanDate));
					ysr8_PurchFinishDates.put(scheduTask, fu.getDateString(MachFinishDate));
				}else{
					ysr8_ArrivedQuantitys.put(scheduTask, "");
					ysr8_ArrivingQuantitys.put(scheduTask, "");
					ysr8_PurchPlanDates.put(scheduTask, "");
					ysr8_PurchFinishDates.put(scheduTask, "");
				}
				// Tasks with no purchase finish date get a fixed far-future date. The ascending
				// sort then puts them after all dated tasks, and Pipingsort never compares a null.
				if(ysr8_PurchFinishDate == null){
					ysr8_PurchFinishDate=dateFormat.parse("9900-01-01");
				}
				map.put(scheduTask, ysr8_PurchFinishDate);
			}
			// From here on the array holds only the kept tasks, earliest purchase finish date
			// first.
			tcComponents = Pipingsort(map);//根据采购完成时间由早到晚排序
			
			// Row numbers continue from the model's row count, which is zero after the clear in
			// searchMachiningInfo. Rows are therefore numbered 1, 2, 3 and their tasks stored
			// under 0, 1, 2.
			Integer idx = ci.dataTableModel.getRowCount();
			for(int i=0;i<tcComponents.length;i++){
				TCComponentScheduleTask scheduTask = (TCComponentScheduleTask) tcComponents[i];
				// Refreshed so the row shows current server values rather than those loaded with
				// the query result.
				scheduTask.refresh();
				String ysr8_ProjectCodeVal = scheduTask.getProperty("ysr8_ProjectCode");
				// The project schedule is found by appending -00 to the project code. Its
				// IMAN_reference form supplies the machiner, purchaser and factory cells, which
				// stay empty when the schedule is not found.
				TCComponentSchedule schedule = TCUtil.findScheduleByID(fu.session, ysr8_ProjectCodeVal+"-00");
				TCComponentForm projectForm = null;
				if(schedule != null){
					projectForm = (TCComponentForm)schedule.getRelatedComponent("IMAN_reference");
				}
				// Cell order here defines the column indexes used by the constants, the renderer
				// and updateValues. Cells 12 and 13 come from the purchase task, 16 and 17 from
				// the task's own purchase dates, and 21 from the project form's factory.
				Vector<String> vec = new Vector<String>();
				vec.add((idx = idx + 1) + "");
				vec.add(scheduTask.getProperty("ysr8_ProjectCode"));  //页面上展示的是项目ID
				vec.add(scheduTask.getProperty("object_name"));
				if(projectForm != null){
					vec.add(projectForm.getProperty("ysr8_Machiner"));
				}else{
					vec.add("");
				}
				if(projectForm != null){
					vec.add(projectForm.getProperty("ysr8_Purcher"));
				}else{
					vec.add("");
				}
				vec.add(scheduTask.getProperty("ysr8_WiringPerson"));	//配管线队
				vec.add(scheduTask.getProperty("ysr8_ManuFactory1"));
				vec.add(scheduTask.getProperty("ysr8_PartNumber"));
				vec.add(ysr8_ArrivedQuantitys.get(scheduTask));
				vec.add(ysr8_ArrivingQuantitys.get(scheduTask));
				vec.add(scheduTask.getProperty("ysr8_WiringQuantity"));
				vec.add(scheduTask.getProperty("ysr8_WiredQuantity"));
				vec.add(ysr8_PurchPlanDates.get(scheduTask));
				vec.add(ysr8_PurchFinishDates.get(scheduTask));
				vec.add(fu.getDateString(scheduTask.getDateProperty("ysr8_WiringStartDate")));
				vec.add(fu.getDateString(scheduTask.getDateProperty("finish_date")));
				vec.add(fu.getDateString(scheduTask.getDateProperty("ysr8_PurchPlanDate")));
				vec.add(fu.getDateString(scheduTask.getDateProperty("ysr8_PurchFinishDate")));
				vec.add(scheduTask.getProperty("ysr8_GasWiring"));
				vec.add(scheduTask.getProperty("ysr8_CircuitWiring"));
				vec.add(scheduTask.getProperty("ysr8_Remark"));
				
				if(projectForm != null){
					vec.add(projectForm.getProperty("ysr8_Factory"));
				}else{
					vec.add("");
				}
				
				vec.add(scheduTask.getProperty("ysr8_TaskManuState"));
				vec.add(fu.getDateString(scheduTask.getDateProperty("ysr8_SubQualityFinishDate")));
				vec.add(scheduTask.getProperty("ysr8_SubQualityResult"));
				// The vector is handed to the Swing thread so the model is changed only there.
				// Each iteration creates its own vector, so queued rows do not share data.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						ci.dataTableModel.addRow(vec);
					}
				});
				// Stored under the row number minus one, the same key that editMachiningInfo and
				// submitInspectionProcess2 compute from column 0.
				allObjectMap1.put(idx-1, scheduTask);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			MessageBox.post(ex);
		}
	}
	/**
	 *  根据任务名称搜索相同的采购任务
	 * @param projectCode
	 * @param taskUse
	 * @param name
	 * @return
	 * @throws TCException 
	 */
	private TCComponentScheduleTask searchScheduleTask(String projectCode, String taskUse, String name) throws TCException {
		//1、初始化参数
		Vector<String> attrVec = new Vector<String>();
		Vector<String> valVec = new Vector<String>();
		attrVec.add("项目编号");
		valVec.add(projectCode);
		attrVec.add("任务用途");
		valVec.add(taskUse);
		attrVec.add("名称");
		valVec.add(name);
		String[] attrs = attrVec.toArray(new String[attrVec.size()]);
		String[] vals = valVec.toArray(new String[attrVec.size()]);
		//2、调用TC查询方法
		TCComponent[] tcComponents = TCUtil.query(fu.session, "SearchSchedulTaskPLP_02", attrs, vals);
		// Returns the first hit, or null when the query returns null or nothing; further hits are
		// ignored.
		if(tcComponents == null){
			return null;
		}
		if(tcComponents.length > 0){
			return (TCComponentScheduleTask) tcComponents[0];
		}else{
			return null;
		}
	}
	/**
	 * Opens the edit window for the first selected row only. It refuses rows whose state is 已报检 or
	 * 已检验, and users whose user_name differs from the coordination-manager preference value. A
	 * TCException is only printed.
	 */
	private void editMachiningInfo() {
		try {
			JTable table = (JTable) fu.allComponentMap.get("a.31.11.11");
			int[] rows = table.getSelectedRows();
			if(rows == null || rows.length == 0){
				MessageBox.post("请选择要编辑的数据！", "提示", 2);
				return;
			}
			Object taskState = table.getValueAt(rows[0], TASKSTATE_INDEX);
			if((taskState != null) && (taskState.toString().equals("已报检") || taskState.toString().equals("已检验"))){
				MessageBox.post("任务状态不为[已报检、已检验]的数据才能进行编辑！", "提示", 2);
				return;
			}
			//1、判断权限
			TCComponentUser user = fu.session.getUser();
			// The preference value is compared to the login name as one whole string, so exactly
			// one user name passes. The same check repeats in submitInspectionProcess2.
			String coordinationManager = TCUtil.getPreference2(fu.session, 4, "YSR8_MachiningDynamics_CoordinationManager");
			Boolean iscoordinationManager = false;
			if(coordinationManager.equals(user.getProperty("user_name"))){
				iscoordinationManager = true;
			}
			if(!iscoordinationManager){
				MessageBox.post("必须是外协施工管理人员才能进行编辑！", "提示", 2);
				return;
			}
			//2、根据行号获得对应采购任务对象
			int idx=Integer.parseInt(table.getValueAt(rows[0], 0).toString());
			TCComponentScheduleTask scheduTask = (TCComponentScheduleTask) allObjectMap1.get(idx-1);
			//3、打开编辑界面
			new PipingLinePlanningManagementEditDialog(this,scheduTask);
		} catch (TCException e) {
			e.printStackTrace();
		}
	}
	
    /**
     * Writes the table as shown, in its current sort order, to a timestamped .xls file in the
     * system temp directory, then asks the Windows shell to open it. The export button stays
     * disabled and a progress dialog stays open until the background thread finishes.
     */
    private void outputMachiningInfo() {
    	final JButton btn = (JButton) fu.allComponentMap.get("b.21.18");
    	btn.setEnabled(false);
    	final JTable table1 = (JTable) fu.allComponentMap.get("a.31.11.11");
          final ProgressReporterDialog reporter=new ProgressReporterDialog();
          reporter.reportProgressMessage("正在导出,请稍候...");
          new Thread(reporter).start();
          
          new Thread(){
            @Override
			public void run(){
              try {
                java.util.Date date = new java.util.Date();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                String time=sdf.format(date);
                
                // The yyyyMMddHHmmss stamp gives exports made in different seconds different file
                // names.
                String toPath = System.getProperty("java.io.tmpdir")+"加工动态"+time+".xls";
                WritableWorkbook writeWorkBook = Workbook.createWorkbook(new File(toPath));
                WritableSheet wsheet = writeWorkBook.createSheet("加工动态", 0);
                int columnCount = table1.getColumnCount();
                int rowCount = table1.getRowCount();
                String titles[] = new String[columnCount];
                for(int i=0;i<columnCount;i++){
                  titles[i]= table1.getColumnName(i);
                }
                int current_row=0;
                try {
                  WritableFont titleFont = new WritableFont(WritableFont.createFont("宋体"), 13, WritableFont.BOLD);
                  WritableCellFormat titleCellFormat = new WritableCellFormat(titleFont);
                  titleCellFormat.setBorder(Border.ALL, BorderLineStyle.MEDIUM);  // 设置边框线
                  titleCellFormat.setAlignment(Alignment.CENTRE);// 对齐方式
                  titleCellFormat.setVerticalAlignment(VerticalAlignment.CENTRE); 
                  titleCellFormat.setWrap(true); 
                  
                  WritableFont contentFont = new WritableFont(WritableFont.createFont("宋体"), 12);
                  WritableCellFormat contentCellFormat = new WritableCellFormat(contentFont);
                  contentCellFormat.setBorder(Border.ALL, BorderLineStyle.THIN);  // 设置边框线
                  contentCellFormat.setAlignment(Alignment.CENTRE);// 对齐方式
                  contentCellFormat.setVerticalAlignment(VerticalAlignment.CENTRE); 
                  contentCellFormat.setWrap(true); 

                  // Sheet row 0 holds the column titles and table row i goes to sheet row i+1. An
                  // empty cell becomes the text null through String.valueOf.
                  for(int i=0;i<columnCount;i++){
                    Label labelTitle = new Label(i, current_row, titles[i], titleCellFormat);
                    wsheet.addCell(labelTitle);
                  }
                  current_row+=1;
                  for(int i=0;i<rowCount;i++){
                    for(int j=0;j<columnCount;j++){
                      Object objValue=table1.getValueAt(i, j);
                      Label labelContent = new Label(j, i+current_row, String.valueOf(objValue), contentCellFormat);
                      wsheet.addCell(labelContent);
                    }
                  }
                  //设置表格的列宽
                  wsheet.getSettings().setDefaultColumnWidth(20);
                  //写入表格
                  writeWorkBook.write();        
                  //关闭工作簿
                  writeWorkBook.close(); 
                    
                } catch (WriteException e) {
                  e.printStackTrace();
                }
                // cmd /c with the quoted path opens the file with the program Windows associates
                // with .xls.
                Runtime.getRuntime().exec("cmd /c \""+toPath+"\"");
              } catch (IOException e) { 
                e.printStackTrace();
              }
              // Also reached after either catch, so the progress dialog closes and the button
              // comes back even when writing or opening fails.
              reporter.requestCanceling();
              btn.setEnabled(true);
            }
          }.start();
    }
	/**
	 * Records a new batch of wired quantity for the first selected row. When the total is reached,
	 * it marks the task finished and completes its workflow step. Exceptions propagate to the
	 * button handler, which shows them.
	 */
	private void submitInspectionProcess2() throws Exception {
		JTable table = (JTable) fu.allComponentMap.get("a.31.11.11");
		int[] rows = table.getSelectedRows();
		if (rows == null || rows.length == 0) {
			MessageBox.post(this, "请选择要编辑的数据！", "提示", 2);
			return;
		}
		// The state cell must read 已到货 or 分批. A null state cell throws here, and the button
		// handler reports it.
		if (!table.getValueAt(rows[0], TASKSTATE_INDEX).toString().equals("已到货") && !table.getValueAt(rows[0], TASKSTATE_INDEX).toString().equals("分批")) {
			MessageBox.post(this,"任务状态为[已到货]或[分批]的数据才能提交报检流程！", "提示", 2);
			return;
		}
		
		//1、判断权限
		TCComponentUser user = fu.session.getUser();
		String coordinationManager = TCUtil.getPreference2(fu.session, 4, "YSR8_MachiningDynamics_CoordinationManager");
		Boolean iscoordinationManager = false;
		if(coordinationManager.equals(user.getProperty("user_name"))){
			iscoordinationManager = true;
		}
		if(!iscoordinationManager){
			MessageBox.post(this,"必须是外协施工管理人员才能进行编辑！", "提示", 2);
			return;
		}
		
	    Object wiredNumStr = table.getValueAt(rows[0], WIRED_INDEX);
	    Object arrivedNumStr = table.getValueAt(rows[0], ARRIVED_INDEX);
	    Object totalNumStr = table.getValueAt(rows[0], TOTAL_INDEX);
	    double wiredNum=KUtil.getDoubleFromString(wiredNumStr, "已配管线数量");
	    double arrivedNum=KUtil.getDoubleFromString(arrivedNumStr, "已到货数量");
	    double totalNum=KUtil.getDoubleFromString(totalNumStr, "数量");
	    // A new batch is allowed only while the wired quantity is below the arrived quantity: 4
	    // wired of 6 arrived passes, 6 of 6 does not.
	    if(wiredNum >= arrivedNum){
			MessageBox.post(this,"无法提交，需满足条件：“已配管线数量”<“已到货数量”", "提示", 4);
	    	return;
	    }
	    Object wiringNumStr = table.getValueAt(rows[0], WIRING_INDEX);
	    double wiringNum=KUtil.getDoubleFromString(wiringNumStr, "本次配管线数量");
	    // The wiring dialog gets the current batch, wired and arrived amounts and returns the new
	    // batch size. Zero or less means no change, and nothing is written.
	    double newNum=new PipingLinePlanningWiringDialog(wiringNum, wiredNum, arrivedNum).getWiringNum();
	    if(newNum <= 0){
	    	System.out.println("未进行修改");
	    }else{
	    	System.out.println("本次配管线数量："+newNum);
		    //2、根据行号获得对应采购任务对象
	    	int idx=Integer.parseInt(table.getValueAt(rows[0], 0).toString());
			TCComponentScheduleTask scheduTask = (TCComponentScheduleTask) allObjectMap1.get(idx-1);
		    // Worked example with total 10, arrived 6 and wired 4: a batch of 2 gives 6, below 10,
		    // so state code 5 and 分批. Later, with arrived 10 and a batch of 4, the sum is 10, so
		    // state code 3, 已报检 and completeTask. A sum above the total matches neither branch,
		    // and only the quantities are written.
		    wiredNum=wiredNum+newNum;
			// The bypass is switched on before the property writes and switched off in the finally
			// block, even when a write throws.
			CommonUtil.setByPass(true); 
			try {
		    scheduTask.setStringProperty("ysr8_WiringQuantity",fu.getDoubleString(newNum));
			// Each server write is mirrored into its table cell, so the row shows the new value
			// without a new search.
			table.setValueAt(fu.getDoubleString(newNum),rows[0],WIRING_INDEX);
			
		    scheduTask.setStringProperty("ysr8_WiredQuantity",fu.getDoubleString(wiredNum));
			table.setValueAt(fu.getDoubleString(wiredNum),rows[0],WIRED_INDEX);
			System.out.println("wiredNum:"+wiredNum+"&totalNum:"+totalNum);
			if(wiredNum==totalNum){
				scheduTask.setStringProperty("ysr8_TaskManuState", "3");
				table.setValueAt("已报检",rows[0],TASKSTATE_INDEX);
				// ysr8_PurchFinishDate is set to now in both branches and shown in column 17,
				// which turns off the renderer's yellow case for this row.
				scheduTask.setDateProperty("ysr8_PurchFinishDate", new Date());
				table.setValueAt(fu.getDateString(new Date()),rows[0],17);
				completeTask(scheduTask);
			}else if(wiredNum<totalNum){	//判断任务是否完成
				scheduTask.setStringProperty("ysr8_TaskManuState", "5");
				table.setValueAt("分批",rows[0],TASKSTATE_INDEX);
				scheduTask.setDateProperty("ysr8_PurchFinishDate", new Date());
				table.setValueAt(fu.getDateString(new Date()),rows[0],17);
			}
			} finally {
			CommonUtil.setByPass(false); 
			}
			MessageBox.post(this,"报检成功！", "提示", 2);
	    }
	}

	/**
	 * Sets state code 3, then tries to finish the task's workflow step. Among
	 * fnd0ActuatedInteractiveTsks it keeps the last Signoff and the last task of type “认可”任务, and
	 * continues only when both exist. For each child of the latter of type 执行签发任务 whose fnd0state
	 * is not 完成, it refreshes the user's inboxes and performs task action 106 with the Signoff.
	 * Any failure propagates to submitInspectionProcess2.
	 */
	private void completeTask(TCComponentScheduleTask scheduTask) throws Exception {
		scheduTask.setStringProperty("ysr8_TaskManuState", "3");
		TCComponent[] tasks = scheduTask.getRelatedComponents("fnd0ActuatedInteractiveTsks");
		if(tasks!=null && tasks.length>0){
			TCComponent task1 = null;
			TCComponent task2 = null;
			for (int i = 0; i < tasks.length; i++) {
				TCComponent task = tasks[i];
				String object_type = task.getProperty("object_type");
				System.out.println("object_type object_name1======"+task.getUid()+"======"+task.getProperty("object_type")+"======"+task.getProperty("object_name"));
				if(object_type.equals("Signoff")){
					task1 = task;
				}else if(object_type.equals("“认可”任务")){
					task2 = task;
				}
			}
			if(task1 != null && task2 != null){
				TCComponent[] childTasks = task2.getRelatedComponents("child_tasks");
				if(childTasks!=null && childTasks.length>0){
					for (int j = 0; j < childTasks.length; j++) {
						TCComponent childTask = childTasks[j];
						String childObject_type = childTask.getProperty("object_type");
						System.out.println("object_type object_type2======"+childTask.getUid()+"======"+childTask.getProperty("object_type")+"======"+childTask.getProperty("object_name"));

						if(childObject_type.equals("执行签发任务")){
							TCComponentTask targetTask = (TCComponentTask) childTask;
							String taskState = targetTask.getProperty("fnd0state");
							System.out.println("任务状态: " + taskState);
							if(!taskState.equals("完成")){	//避免报错
								System.out.println("代码自动完成");
								TCComponentUser curUser = fu.session.getUser();
								TCComponent userBox = curUser.getReferenceProperty( "userinbox" );
								TCComponent taskBox = curUser.getReferenceProperty( "taskinbox" );
								System.out.println(taskBox);
								DataManagementService service = DataManagementService.getService( fu.session );
								// The inboxes are refreshed on the server side and on the local
								// objects before the action, so it runs against current inbox
								// contents.
								service.refreshObjects( new TCComponent[] { taskBox, userBox } );
			
								taskBox.refresh();
								userBox.refresh();
								System.out.println(childTask);
								targetTask.performTaskAction(106, "代码自动完成", "", "认可", task1, null, null );
							}else{
								System.out.println("跳过自动完成");
							}
						}
					}
				}
			}
		}
	}
	/**
	 * Writes changed values into every selected row by property name, using the row vector's
	 * column positions. These are 5 wiring person, 6 factory, 14 start date, 16 purchase plan
	 * date, and 18 to 20 for gas wiring, circuit wiring and remark. Keys not listed are ignored,
	 * and nothing is sent to the server here.
	 */
	protected void updateValues(HashMap<String, String> tableMap) {
		JTable table = (JTable) fu.allComponentMap.get("a.31.11.11");
		int[] rows = table.getSelectedRows();
		for (int i : rows) {
			for(Map.Entry<String, String> e:tableMap.entrySet()){
				if(e.getKey().equals("ysr8_WiringPerson")){
					table.setValueAt(e.getValue(),i,5);
				}else if(e.getKey().equals("ysr8_ManuFactory1")){
					table.setValueAt(e.getValue(),i,6);
				}else if(e.getKey().equals("ysr8_WiringStartDate")){
					table.setValueAt(e.getValue(),i,START_INDEX);
				}else if(e.getKey().equals("ysr8_PurchPlanDate")){
					table.setValueAt(e.getValue(),i,16);
				}else if(e.getKey().equals("ysr8_GasWiring")){
					table.setValueAt(e.getValue(), i, 18);
				}else if(e.getKey().equals("ysr8_CircuitWiring")){
					table.setValueAt(e.getValue(),i, 19);
				}else if(e.getKey().equals("ysr8_Remark")){
					table.setValueAt(e.getValue(),i, 20);
				}

			}
		}
		
	}
	/**
	 * 按map中的日期升序排列其中的对象
	 * @param map
	 * @return 排序后的对象数组
	 */
	private TCComponent[] Pipingsort(HashMap<TCComponent,Date> map) {
		// The result array is sized from the map and filled in date order. Tasks with equal dates
		// come out in no particular order, because the input order comes from a HashMap.
		int count=map.size();
		
		List<Map.Entry<TCComponent,Date>> list = new ArrayList<Map.Entry<TCComponent,Date>>(map.entrySet());
		Collections.sort(list, new Comparator<Map.Entry<TCComponent, Date>>() { 
			//升序排序 
			@Override
			public int compare(Map.Entry<TCComponent, Date> mapping1, Map.Entry<TCComponent, Date> mapping2) { 
			    // Relies on every date being non-null, which the caller guarantees with its
			    // far-future fallback.
			    return mapping1.getValue().compareTo(mapping2.getValue());
			}
		}); 
		TCComponent[] TCComponent1=new TCComponent[count];
		int i=0;
		for(Map.Entry<TCComponent,Date> mapping : list){ 
			TCComponent1[i]=mapping.getKey();
			i++;
		} 	
		return TCComponent1;
	}
}
