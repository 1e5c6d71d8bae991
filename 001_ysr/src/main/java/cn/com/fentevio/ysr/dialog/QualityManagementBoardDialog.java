/*
 * Shows a quality-inspection board with two sortable tables: table 1 lists schedule tasks and
 * drawing lists, and table 2 lists one row per array slot of ECN2, ECN4 and inspection-record
 * forms. The search button runs searchQualityInfo on a worker thread. It clears both tables and
 * turns the filter widgets into saved-query criteria, and each search method then adds rows on the
 * Swing thread while mapping each row's zero-based sequence number to its source component and
 * slot. currTable, set by pressing a table, picks the table and the maps that edit, create and
 * updateValues use. Export writes both tables to a temporary spreadsheet and opens it.
 */
package cn.com.fentevio.ysr.dialog;

import cn.com.fentevio.ysr.util.CommonUtil;
import cn.com.fentevio.ysr.util.DialogUtil;
import cn.com.fentevio.ysr.util.KUtil;
import cn.com.fentevio.ysr.util.TCUtil;
import cn.com.fentevio.ysr.util.UIUtil;

import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.kernel.TCComponentGroup;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCComponentRole;
import com.teamcenter.rac.kernel.TCComponentScheduleTask;
import com.teamcenter.rac.kernel.TCComponentUser;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCProperty;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.DateButton;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.iTextField;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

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
 * A JFrame whose widgets come from DialogUtil by string key. Every lookup below goes through
 * fu.allComponentMap (widgets) or fu.allComponentInfos (table and combo metadata), so a key
 * missing from the layout gives null and fails at its first use.
 */
public class QualityManagementBoardDialog extends JFrame {
	private static final long serialVersionUID = 1L;
	/**
	 * Builds the window from the layout named by the third argument. initializeUI must run before
	 * any widget lookup, which is why the constructor calls it before touching the tables.
	 */
	DialogUtil fu = new DialogUtil(this, "质检管理看板", "YSR8_QualityManagementBoardDialog");
	/**
	 * Backing component for each table 1 row, keyed by the row's zero-based sequence number (the
	 * number shown in column 0 minus one) rather than its view position, so lookups still work
	 * after the user sorts the table. Values are TCComponentScheduleTask or TCComponentItem.
	 */
	HashMap<Integer, Object> allObjectMap1 = new HashMap<Integer, Object>();
	/**
	 * Array slot for each table 1 row. Both table 1 search methods store 0 here, because schedule
	 * tasks and drawing lists produce one row per object.
	 */
	HashMap<Integer, Integer> allObjectMap1Idx = new HashMap<Integer, Integer>();
	/**
	 * Backing TCComponentItem for each table 2 row, keyed the same way as allObjectMap1. One item
	 * can back several rows, one per array slot that passed the filters.
	 */
	HashMap<Integer, Object> allObjectMap2 = new HashMap<Integer, Object>();
	/**
	 * Index into the form's parallel array properties that a table 2 row was built from. It is
	 * handed to the edit and create dialogs so they work on the matching element.
	 */
	HashMap<Integer, Integer> allObjectMap2Idx = new HashMap<Integer, Integer>();
	/**
	 * Stays 0 until the user presses a table, then becomes 1 or 2. Edit and create do nothing
	 * while it is 0, while updateValues treats any value other than 1 as table 2.
	 */
	int currTable = 0;
	/**
	 * Maps LOV keys to display text for the sub-task state column of table 2. checkSJ and
	 * editQualityInfo then compare that display text, so they depend on keys 3 and 5 displaying as
	 * 已报检 and 分批.
	 */
	LinkedHashMap<String, String> lovysr8_SubTaskManuState;
	LinkedHashMap<String, String> lovysr8_ysr8_SubQualityResult;
	
	/**
	 * Kept as a field so the worker thread can reset its label once the search ends.
	 */
	private JButton searBtn;
	
	public TCSession session;
	
	/**
	 * Column positions in table 2. They must match the order in which the ECN2, ECN4 and
	 * inspection-record methods add values to each row vector: 0 sequence, 1 ID, 7 state, 8
	 * arrived, 10 examined, 12 quality finish date, 13 result, 14 and 15 factories.
	 */
	private static final int SJ_STATE_INDEX = 7;
	private static final int SJ_ARRIVED_INDEX = 8;
	private static final int SJ_EXAMINED_INDEX = 10;
	private static final int SJ_ID_INDEX = 1;
	private static final int SJ_ZJWCSJ_INDEX = 12;
	private static final int SJ_ZJJL_INDEX = 13;
	private static final int SJ_JGC1_INDEX = 14;
	private static final int SJ_JGC2_INDEX = 15;
	
	/**
	 * Column positions in table 1, matching the vectors built for schedule tasks and drawing
	 * lists: 2 name, 12 purchase finish date, 14 result, 15 and 16 factories. Columns 5, 6, 8, 9
	 * and 13 are used further down as bare numbers.
	 */
	private static final int BJ_NAME_INDEX = 2;
	private static final int BJ_SJWCSJ_INDEX = 12;
	private static final int BJ_ZJJL_INDEX = 14;
	private static final int BJ_JGC1_INDEX = 15;
	private static final int BJ_JGC2_INDEX = 16;
	
	/**
	 * Filter dates from the latest search, kept in fields because the ECN and inspection-record
	 * methods re-check each array slot against them after the saved query returns whole forms.
	 */
	private Date date1 = null;
	private Date date2 = null;

	/**
	 * Loads both LOVs, builds the widgets, turns on sorting for both tables, wires the listeners
	 * and shows the frame. Closing disposes only this window. A TCException from the LOV lookups
	 * or UI setup propagates before setVisible, so no frame is shown.
	 */
	public QualityManagementBoardDialog(TCSession session) throws TCException {
		this.session = session;
		lovysr8_SubTaskManuState = TCUtil.getlovValues(session, "YSR8_ScheduleTask02_LOV");
		lovysr8_ysr8_SubQualityResult = TCUtil.getlovValues(session, "YSR8_INSPR3_LOV");
		fu.initializeUI(session);
		JTable table = (JTable) fu.allComponentMap.get("a.41.11.11");
		// Sorting changes the view row order, which is why later code reads the sequence number
		// from column 0 instead of using the row index as a map key.
		table.setAutoCreateRowSorter(true);
		table = (JTable) fu.allComponentMap.get("a.61.11.11");
		table.setAutoCreateRowSorter(true);
        setLocationRelativeTo(null);
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		loadRendering();
		addActionListener();
		setVisible(true);
	}
	
    private void loadRendering() throws TCException {
    }
    
    /**
     * Toggles the search, edit, export and create buttons together so none can start while a
     * search is filling the tables. Callers run it on the Swing thread.
     */
    private void setEnableBtns(boolean b) {
    	JButton btn = (JButton) fu.allComponentMap.get("b.11.16");
    	btn.setEnabled(b);
    	btn = (JButton) fu.allComponentMap.get("b.11.17");
    	btn.setEnabled(b);
    	btn = (JButton) fu.allComponentMap.get("b.21.14");
    	btn.setEnabled(b);
    	btn = (JButton) fu.allComponentMap.get("b.21.15");
    	btn.setEnabled(b);
    }
	
	/**
	 * Wires the four buttons and the two tables. Search runs off the event thread because it
	 * issues server queries. Edit and create run on the event thread, and export starts its own
	 * worker.
	 */
	private void addActionListener() {
		searBtn = (JButton) fu.allComponentMap.get("b.11.16");
		searBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A plain thread keeps the Teamcenter queries off the event thread. The search
				// methods push each row back with invokeAndWait.
				new Thread(new Runnable() {
					public void run() {
						// Queued with invokeLater, so the label change and disabling may land
						// after the search has already started. The search itself does not read
						// them.
						SwingUtilities.invokeLater(() -> {
							searBtn.setText("查询中...");
							setEnableBtns(false);
						});
						try {
							searchQualityInfo();
						} catch (Exception e) {
							e.printStackTrace();
							MessageBox.post(QualityManagementBoardDialog.this, e.toString(), "查询出错", 1);
						}
						// Restores the buttons and the label on the event thread whether or not
						// the search failed.
						SwingUtilities.invokeLater(() -> {
							setEnableBtns(true);
							searBtn.setText("查询");
						});
					}
				}).start();
			}
		});
		JButton btn = (JButton) fu.allComponentMap.get("b.11.17");
		btn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				editQualityInfo();
			}
		});
		
		// Export and create listeners run on the event thread, and only export moves its work to
		// another thread.
		btn = (JButton) fu.allComponentMap.get("b.21.14");
		btn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				outputQualityInfo();
			}
		});
		btn = (JButton) fu.allComponentMap.get("b.21.15");
		btn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				createQualityInfo();
			}
		});
		
		JTable table1 = (JTable) fu.allComponentMap.get("a.41.11.11");
		JTable table2 = (JTable) fu.allComponentMap.get("a.61.11.11");
		// Pressing a row marks that table as current and clears the other table's selection, so
		// edit and create act on one table's rows only.
		table1.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				currTable = 1;
				table2.clearSelection();
			}
		});
		table2.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				currTable = 2;
				table1.clearSelection();
			}
		});
	}
	
	/**
	 * Clears both tables, reads the project number (XMH), factory (JGC) and date range, then runs
	 * saved queries for the BJ and SJ checkboxes. Each filter set is built twice and differs only
	 * in which factory field gets JGC. The second set is queried only when JGC is not empty, so a
	 * factory filter matches factory 1 or factory 2. Every search method appends to the current
	 * table, so results of consecutive queries accumulate.
	 */
	private void searchQualityInfo() throws Exception {
		UIUtil.JTableInfo ci1 = (UIUtil.JTableInfo) fu.allComponentInfos.get("a.41.11.11");
		UIUtil.JTableInfo ci2 = (UIUtil.JTableInfo) fu.allComponentInfos.get("a.61.11.11");
		// Runs on the event thread and waits, so the tables are empty before any search method
		// reads getRowCount to seed its sequence numbers. Numbering therefore restarts at 1 for
		// each search.
		SwingUtilities.invokeAndWait(() -> {
			allObjectMap1.clear();
			allObjectMap2.clear();
			allObjectMap2Idx.clear();
			int rowCount = ci1.dataTableModel.getRowCount();
			// Rows are removed from the end so the remaining indices do not shift during the loop.
			for (int rowIdx = rowCount-1; rowIdx >= 0; rowIdx--) {
				ci1.dataTableModel.removeRow(rowIdx);
			}
			ci1.dataTableModel.getDataVector().clear();
			rowCount = ci2.dataTableModel.getRowCount();
			for (int rowIdx = rowCount-1; rowIdx >= 0; rowIdx--) {
				ci2.dataTableModel.removeRow(rowIdx);
			}
			ci2.dataTableModel.getDataVector().clear();
		});
		
		iTextField textField = (iTextField) fu.allComponentMap.get("XMH");
		// An empty project number and "*" are treated alike below: both mean every project.
		String XMH = textField.getText().toString();
		
		JComboBox<?> cbx = (JComboBox<?>) fu.allComponentMap.get("JGC");
		UIUtil.JComboBoxInfo comboInfo = (UIUtil.JComboBoxInfo) fu.allComponentInfos.get("JGC");
		// If no LOV value matches case-insensitively in the loop below, JGC keeps the display text
		// itself and that text is sent as the criterion.
		String JGC = cbx.getSelectedItem().toString();
		if (comboInfo.lovVal != null) {
			// 将显示值换成对应的LOV键
			for (Iterator iter = comboInfo.lovVal.keySet().iterator(); iter.hasNext();) {
				String lovKey = (String) iter.next();
				String lovValue = comboInfo.lovVal.get(lovKey);
				if (lovValue.equalsIgnoreCase(JGC)) {
					JGC = lovKey;
					break;
				}
			}
		}
		
		date1 = null;
		date2 = null;
		
		DateButton db = (DateButton) fu.allComponentMap.get("c_ysr8_Date1");
		date1 = db.getDate();
		String ysr8_Date1 = "";
		// Year-month-day without zero padding. The start date gets 00:00 and the end date 23:59,
		// so the query covers both whole days. An unset date leaves its string empty, and that
		// criterion is dropped.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
		if (date1 != null) {
			ysr8_Date1 = sdf.format(date1) + " 00:00";
		}
		db = (DateButton) fu.allComponentMap.get("c_ysr8_Date2");
		date2 = db.getDate();
		String ysr8_Date2 = "";
		if (date2 != null) {
			ysr8_Date2 = sdf.format(date2) + " 23:59";
		}
		
		JCheckBox ckb1 = (JCheckBox) fu.allComponentMap.get("BJ");
		JCheckBox ckb2 = (JCheckBox) fu.allComponentMap.get("SJ");
		// Part-level rows: schedule tasks first, then replacement or addition drawing lists, all
		// written into table 1.
		if (ckb1.isSelected()) {
			Vector<String> attrVec = new Vector<String>();
			Vector<String> valVec = new Vector<String>();
			Vector<String> attrVec2 = new Vector<String>();
			Vector<String> valVec2 = new Vector<String>();
			attrVec.add("任务用途");
			// Several allowed values for one criterion are passed as a single string separated by
			// semicolons, here task uses 2 and 6.
			valVec.add("2;6");
			attrVec2.add("任务用途");
			valVec2.add("2;6");
			// With a concrete project number, state 4 is allowed as well as 3 and 5. With no
			// project, the query uses the wildcard "*" and states 3 and 5 only.
			// searchQualityInfo_SchedulTask also drops, in the no-project case, tasks whose
			// arrived and examined quantities match.
			if (!XMH.equals("") && !XMH.equals("*")) {
				attrVec.add("项目 ID");
				valVec.add(XMH);
				attrVec2.add("项目 ID");
				valVec2.add(XMH);
				attrVec.add("任务加工状态");
				valVec.add("3;4;5");
				attrVec2.add("任务加工状态");
				valVec2.add("3;4;5");
			} else {
				attrVec.add("项目 ID");
				valVec.add("*");
				attrVec2.add("项目 ID");
				valVec2.add("*");
				attrVec.add("任务加工状态");
				valVec.add("3;5");
				attrVec2.add("任务加工状态");
				valVec2.add("3;5");
			}
			if (!JGC.equals("")) {
				attrVec.add("加工厂1");
				valVec.add(JGC);
				attrVec2.add("加工厂2");
				valVec2.add(JGC);
			}
			if (!ysr8_Date1.equals("")) {
				attrVec.add("ysr8_PurchFinishDate1");
				valVec.add(ysr8_Date1);
				attrVec2.add("ysr8_PurchFinishDate1");
				valVec2.add(ysr8_Date1);
			}
			if (!ysr8_Date2.equals("")) {
				attrVec.add("ysr8_PurchFinishDate2");
				valVec.add(ysr8_Date2);
				attrVec2.add("ysr8_PurchFinishDate2");
				valVec2.add(ysr8_Date2);
			}
			
			String[] attrs = attrVec.toArray(new String[attrVec.size()]);
			// Sized from attrVec because each attribute above is added with exactly one value, so
			// both vectors have the same length.
			String[] vals = valVec.toArray(new String[attrVec.size()]);
			System.out.println(attrVec+"::"+valVec);
			searchQualityInfo_SchedulTask(XMH, attrs, vals);
			// The isEmpty test agrees with the earlier equals("") test, so the second query runs
			// only when its set carries the factory 2 criterion.
			if (!JGC.isEmpty()) {
				attrs = attrVec2.toArray(new String[attrVec2.size()]);
				vals = valVec2.toArray(new String[attrVec2.size()]);
				searchQualityInfo_SchedulTask(XMH, attrs, vals);
			}
			
			Vector<String> attrVec1 = new Vector<String>();
			Vector<String> valVec1 = new Vector<String>();
			Vector<String> attrVec21 = new Vector<String>();
			Vector<String> valVec21 = new Vector<String>();
			
			// Drawing-list criteria use form attribute names. Unlike the task query, they leave
			// out the project criterion entirely when no project is given.
			attrVec1.add("ysr8_Classfication");
			valVec1.add("2");
			attrVec21.add("ysr8_Classfication");
			valVec21.add("2");
			attrVec1.add("ysr8_TaskManuState");
			valVec1.add("3;5");
			attrVec21.add("ysr8_TaskManuState");
			valVec21.add("3;5");
			if (!XMH.equals("") && !XMH.equals("*")) {
				attrVec1.add("ysr8_ProjectCode");
				valVec1.add(XMH);
				attrVec21.add("ysr8_ProjectCode");
				valVec21.add(XMH);
			}
			if (!ysr8_Date1.equals("")) {
				attrVec1.add("ysr8_PurchFinishDate1");
				valVec1.add(ysr8_Date1);
				attrVec21.add("ysr8_PurchFinishDate1");
				valVec21.add(ysr8_Date1);
			}
			if (!ysr8_Date2.equals("")) {
				attrVec1.add("ysr8_PurchFinishDate2");
				valVec1.add(ysr8_Date2);
				attrVec21.add("ysr8_PurchFinishDate2");
				valVec21.add(ysr8_Date2);
			}
			if (!JGC.equals("")) {
				attrVec1.add("ysr8_ManuFactory1");
				valVec1.add(JGC);
				attrVec21.add("ysr8_ManuFactory2");
				valVec21.add(JGC);
			}
			
			String[] attrs1 = attrVec1.toArray(new String[attrVec1.size()]);
			String[] vals1 = valVec1.toArray(new String[attrVec1.size()]);
			System.out.println(attrVec1+"::"+valVec1);
			searchQualityInfo_YSR8_DrawingList(XMH, attrs1, vals1);
			if (!JGC.isEmpty()) {
				attrs1 = attrVec21.toArray(new String[attrVec21.size()]);
				vals1 = valVec21.toArray(new String[attrVec21.size()]);
				searchQualityInfo_YSR8_DrawingList(XMH, attrs1, vals1);
			}
		}
		
		// Component-level rows for table 2: ECN2 and ECN4 forms first, then inspection-record
		// forms. Here the date criteria are named 到货1 and 到货2 instead of the purchase-finish
		// names.
		if (ckb2.isSelected()) {
			Vector<String> attrVec = new Vector<String>();
			Vector<String> valVec = new Vector<String>();
			Vector<String> attrVec2 = new Vector<String>();
			Vector<String> valVec2 = new Vector<String>();
			
			if (!XMH.equals("") && !XMH.equals("*")) {
				attrVec.add("ysr8_ProjectCode");
				valVec.add(XMH);
				attrVec2.add("ysr8_ProjectCode");
				valVec2.add(XMH);
			} else {
				attrVec.add("ysr8_ProjectCode");
				valVec.add("*");
				attrVec2.add("ysr8_ProjectCode");
				valVec2.add("*");
			}
			attrVec.add("任务加工状态");
			valVec.add("3;5");
			attrVec2.add("任务加工状态");
			valVec2.add("3;5");
			if (!JGC.equals("")) {
				attrVec.add("ysr8_ManuFactory1");
				valVec.add(JGC);
				attrVec2.add("ysr8_ManuFactory2");
				valVec2.add(JGC);
			}
			if (!ysr8_Date1.equals("")) {
				attrVec.add("到货1");
				valVec.add(ysr8_Date1);
				attrVec2.add("到货1");
				valVec2.add(ysr8_Date1);
			}
			if (!ysr8_Date2.equals("")) {
				attrVec.add("到货2");
				valVec.add(ysr8_Date2);
				attrVec2.add("到货2");
				valVec2.add(ysr8_Date2);
			}
			
			String[] attrs = attrVec.toArray(new String[attrVec.size()]);
			String[] vals = valVec.toArray(new String[attrVec.size()]);
			System.out.println(attrVec+"::"+valVec);
			// JGC also goes to the ECN methods because their forms hold a factory per array slot,
			// and each slot is re-checked against it after the query.
			searchQualityInfo_YSR8_ECN2(JGC, attrs, vals);
			searchQualityInfo_YSR8_ECN4(JGC, attrs, vals);
			if (!JGC.isEmpty()) {
				attrs = attrVec2.toArray(new String[attrVec2.size()]);
				vals = valVec2.toArray(new String[attrVec2.size()]);
				searchQualityInfo_YSR8_ECN2(JGC, attrs, vals);
				searchQualityInfo_YSR8_ECN4(JGC, attrs, vals);
			}
			
			// Same criteria as the ECN queries, rebuilt for the inspection-record query.
			Vector<String> attrVec1 = new Vector<String>();
			Vector<String> valVec1 = new Vector<String>();
			Vector<String> attrVec21 = new Vector<String>();
			Vector<String> valVec21 = new Vector<String>();
			
			if (!XMH.equals("") && !XMH.equals("*")) {
				attrVec1.add("ysr8_ProjectCode");
				valVec1.add(XMH);
				attrVec21.add("ysr8_ProjectCode");
				valVec21.add(XMH);
			} else {
				attrVec1.add("ysr8_ProjectCode");
				valVec1.add("*");
				attrVec21.add("ysr8_ProjectCode");
				valVec21.add("*");
			}
			attrVec1.add("任务加工状态");
			valVec1.add("3;5");
			attrVec21.add("任务加工状态");
			valVec21.add("3;5");
			if (!JGC.equals("")) {
				attrVec1.add("ysr8_ManuFactory1");
				valVec1.add(JGC);
				attrVec21.add("ysr8_ManuFactory2");
				valVec21.add(JGC);
			}
			if (!ysr8_Date1.equals("")) {
				attrVec1.add("到货1");
				valVec1.add(ysr8_Date1);
				attrVec21.add("到货1");
				valVec21.add(ysr8_Date1);
			}
			if (!ysr8_Date2.equals("")) {
				attrVec1.add("到货2");
				valVec1.add(ysr8_Date2);
				attrVec21.add("到货2");
				valVec21.add(ysr8_Date2);
			}
			
			String[] attrs1 = attrVec1.toArray(new String[attrVec1.size()]);
			String[] vals1 = valVec1.toArray(new String[attrVec1.size()]);
			System.out.println(attrVec1+"::"+valVec1);
			// The repair search takes no JGC. Its factory filter is only the query criterion on
			// the form-level factory fields, and slots are not re-checked.
			searchMachiningInfo_YSR8_SingleRepairBJ(attrs1, vals1);
			if (!JGC.isEmpty()) {
				String[] attrs2 = attrVec21.toArray(new String[attrVec21.size()]);
				String[] vals2 = valVec21.toArray(new String[attrVec21.size()]);
				searchMachiningInfo_YSR8_SingleRepairBJ(attrs2, vals2);
			}
		}
	}

	/**
	 * Queries SearchSchedulTaskQM and appends one table 1 row for each returned task that passes
	 * the quantity filter. Sequence numbers continue from the current row count, so the factory 2
	 * call numbers its rows after the factory 1 call. The row's 22 values follow the table 1
	 * column order that the BJ constants and updateValues index into.
	 */
	private void searchQualityInfo_SchedulTask(String XMH, String[] attrs, String[] vals) throws Exception {
		UIUtil.JTableInfo ci = (UIUtil.JTableInfo) fu.allComponentInfos.get("a.41.11.11");
		TCComponent[] tcComponents = TCUtil.query(fu.session, "SearchSchedulTaskQM", attrs, vals);
		Integer idx = ci.dataTableModel.getRowCount();
		for (int i = 0; i < tcComponents.length; ++i) {
			TCComponentScheduleTask scheduTask = (TCComponentScheduleTask) tcComponents[i];
			// Refreshed so the quantities compared below come from the server rather than a cached
			// copy.
			scheduTask.refresh();
			String ysr8_TaskUse = scheduTask.getProperty("ysr8_TaskUse"); 
			// With a project number every task is kept. Without one, a task needs a non-null
			// arrived quantity that differs as text from the examined quantity: "10" against "6"
			// is kept, "10" against "10" is dropped, and "10" against "10.0" is kept.
			String ysr8_ArrivedQuantity = "";
			String ysr8_ExaminedQuantity = scheduTask.getProperty("ysr8_ExaminedQuantity");
			// Pipeline tasks hold their arrived and arriving counts in the wired and wiring
			// properties, and other task uses hold them in the arrived and arriving properties.
			// Both go into columns 6 and 7.
			if (ysr8_TaskUse.equals("配管线任务")) {
				ysr8_ArrivedQuantity = scheduTask.getProperty("ysr8_WiredQuantity");
			} else {
				ysr8_ArrivedQuantity = scheduTask.getProperty("ysr8_ArrivedQuantity");
			}
			
			// 当项目ID为空时，要求已到货数量不为空且与已检验数量不相等
			if ((!"".equals(XMH) && !"*".equals(XMH))
					|| (ysr8_ArrivedQuantity != null && !ysr8_ArrivedQuantity.equals(ysr8_ExaminedQuantity))) {
				Vector<String> vec = new Vector<String>();
				// ++idx makes the shown number 1-based. key = idx - 1 below is the zero-based map
				// key that edit and create recover from column 0.
				vec.add(""+(++idx));
				vec.add(scheduTask.getProperty("ysr8_ProjectCode"));
				String object_nameVal = scheduTask.getProperty("object_name");
				vec.add(object_nameVal);
				
				String itemID = "";
				// The part item ID is taken from the text after the first "】", as the first two
				// parts split2Vector returns for "-", joined again with "-". Fewer than two parts
				// leaves the owner and release-date columns empty.
				if (object_nameVal.indexOf("】") >= 0) {
					object_nameVal = object_nameVal.substring(object_nameVal.indexOf("】") + 1, object_nameVal.length());
				}
				Vector<String> itemIdPart = CommonUtil.split2Vector(object_nameVal, "-");
				if (itemIdPart.size() > 1) {
					itemID = itemIdPart.get(0) + "-" + itemIdPart.get(1);
				}
				
				String owning_userVal = "";
				String date_releasedVal = "";
				if (!itemID.equals("")) {
					// A missing item leaves the owner and release date empty instead of failing
					// the row.
					TCComponentItem partItem = TCUtil.findItemByID(fu.session, itemID);
					if (partItem != null) {
						owning_userVal = partItem.getProperty("owning_user");
						date_releasedVal = fu.getDateString(partItem.getDateProperty("date_released"));
					}
				}
				vec.add(owning_userVal);
				vec.add(scheduTask.getProperty("ysr8_PartNumber"));
				vec.add(scheduTask.getProperty("ysr8_TaskManuState"));    // 加工动态任务状态
				vec.add(ysr8_ArrivedQuantity);      // 已到货数量
				if (ysr8_TaskUse.equals("配管线任务")) {
					vec.add(scheduTask.getProperty("ysr8_WiringQuantity"));  // 到货数量
				} else {
					vec.add(scheduTask.getProperty("ysr8_ArrivingQuantity"));  // 到货数量
				}
				vec.add(ysr8_ExaminedQuantity);
				vec.add(scheduTask.getProperty("ysr8_ExaminingQuantity"));
				vec.add(scheduTask.getProperty("ysr8_TaskUse"));
				vec.add(scheduTask.getProperty("ysr8_Factory"));
				vec.add(fu.getDateString(scheduTask.getDateProperty("ysr8_PurchFinishDate")));
				vec.add(fu.getDateString(scheduTask.getDateProperty("ysr8_SubQualityFinishDate")));
				vec.add(scheduTask.getProperty("ysr8_SubQualityResult"));
				vec.add(scheduTask.getProperty("ysr8_ManuFactory1"));
				vec.add(scheduTask.getProperty("ysr8_ManuFactory2"));
				vec.add(scheduTask.getProperty("ysr8_ManuPerson"));                            //制造处经手人 
				vec.add(date_releasedVal);
				vec.add(scheduTask.getProperty("start_date"));
				vec.add(scheduTask.getProperty("ysr8_PurchPlanDate"));
				vec.add(scheduTask.getProperty("ysr8_DrawingReleaseDate"));
				// invokeAndWait adds the row and its map entries together on the event thread, and
				// keeps the worker from running ahead of the table model.
				final int key = idx-1;
				SwingUtilities.invokeAndWait(() -> {
					ci.dataTableModel.addRow(vec);
					allObjectMap1.put(key, scheduTask);
					allObjectMap1Idx.put(key, 0);
				});
			}
		}
	}
	
	/**
	 * Queries SearchDrawingListForQM for item revisions, reads values from each revision's master
	 * form and appends table 1 rows. The map stores the item, not the revision, so edit and create
	 * later go through the item's latest revision.
	 */
	private void searchQualityInfo_YSR8_DrawingList(String XMH, String[] attrs, String[] vals) throws Exception {
		UIUtil.JTableInfo ci = (UIUtil.JTableInfo) fu.allComponentInfos.get("a.41.11.11");
		TCComponent[] tcComponents = TCUtil.query(fu.session, "SearchDrawingListForQM", attrs, vals);
		Integer idx = ci.dataTableModel.getRowCount();
		for (int i = 0; i < tcComponents.length; ++i) {
			// 获取对象
			TCComponentItemRevision dlRevision = (TCComponentItemRevision) tcComponents[i];
			TCComponentItem dlItem = dlRevision.getItem();
			// 获取form
			TCComponentForm dlForm = TCUtil.getItemRevisionMasterForm(dlRevision);
			dlForm.refresh();

			// Without a project, a row is kept only when arrived is non-null and differs as text
			// from examined. With a project, rows with matching quantities are also kept until a
			// quality finish date is set.
			String ysr8_ArrivedQuantity = dlForm.getProperty("ysr8_ArrivedQuantity");
			String ysr8_ExaminedQuantity = dlForm.getProperty("ysr8_ExaminedQuantity");
			Date ysr8_SubQualityFinishDate = dlForm.getDateProperty("ysr8_SubQualityFinishDate");
			
			// 当项目ID不为空时，要求已到货和已检验数量不相等 或 质检完成时间为空
			if(("".equals(XMH) || "*".equals(XMH))) {
				// 如果项目号为空 ，只比对已经到货和已经检验是否相同
				if (ysr8_ArrivedQuantity == null || ysr8_ArrivedQuantity.equals(ysr8_ExaminedQuantity)) {
					continue;
				}
			} else {
				if (ysr8_ArrivedQuantity == null || (ysr8_ArrivedQuantity.equals(ysr8_ExaminedQuantity) && ysr8_SubQualityFinishDate != null)) {
					continue;
				}
			}
			Vector<String> vec = new Vector<String>();
			vec.add(""+(++idx));
			vec.add(dlForm.getProperty("ysr8_ProjectCode")); // 项目号
			// 求 替换追加重复图号
			String object_nameVal = "替换追加" + dlItem.getProperty("item_id");
			// The 替换追加 prefix marks drawing-list rows. checkBJData removes these four characters
			// again when it compares sub-projects and names.
			vec.add(object_nameVal);
			vec.add(dlForm.getProperty("owning_user"));      // 重复通知单创建人
			vec.add(dlForm.getProperty("ysr8_AddOrReplaceQuantity"));// 追加或替换数量 
			vec.add(dlForm.getProperty("ysr8_TaskManuState"));// 采购动态状态
			vec.add(ysr8_ArrivedQuantity);                   // 已到货数量
			vec.add(dlForm.getProperty("ysr8_ArrivingQuantity"));    // 到货数量
			vec.add(ysr8_ExaminedQuantity);                  // 已检验数量
			vec.add(dlForm.getProperty("ysr8_ExaminingQuantity"));   // 检验中数量
			vec.add(dlForm.getProperty("ysr8_TaskUse"));
			// Empty cells here and at column 19 keep the drawing-list row aligned with the 22
			// schedule-task columns.
			vec.add("");
			vec.add(fu.getDateString(dlForm.getDateProperty("ysr8_PurchFinishDate")));
			vec.add(fu.getDateString(dlForm.getDateProperty("ysr8_SubQualityFinishDate")));
			vec.add(dlForm.getProperty("ysr8_SubQualityResult"));
			vec.add(dlForm.getProperty("ysr8_ManuFactory1"));
			vec.add(dlForm.getProperty("ysr8_ManuFactory2"));
			vec.add(dlForm.getProperty("ysr8_ManuPerson"));                            //制造处经手人 
			vec.add(dlForm.getProperty("ysr8_ReleaseDate"));
			vec.add("");
			vec.add(dlForm.getProperty("ysr8_PurchPlanDate"));// 采购计划完成时间
			vec.add(dlForm.getProperty("ysr8_DrawingReleaseDate"));
			
			final int key = idx-1;
			SwingUtilities.invokeAndWait(() -> {
				ci.dataTableModel.addRow(vec);
				allObjectMap1.put(key, dlItem);
				allObjectMap1Idx.put(key, 0);
			});
		}
	}
	
	/**
	 * Decides whether a table 2 row is shown, using the display-text state in column 7. 已报检
	 * passes. 分批 passes only when arrived (column 8) exceeds examined (column 10) as numbers, so
	 * 10 against 6 passes and 6 against 6 fails. Any other state fails. A parse error in either
	 * quantity is logged with the row's ID, and the row is dropped.
	 */
	private boolean checkSJ(Vector<String> data) {
		if ("已报检".equals(data.get(SJ_STATE_INDEX))) {
			return true;
		} else if ("分批".equals(data.get(SJ_STATE_INDEX))) {
			String arrivedNumStr = data.get(SJ_ARRIVED_INDEX);
			String examinedNumStr = data.get(SJ_EXAMINED_INDEX);
			try {
				double arrivedNum = KUtil.getDoubleFromString(arrivedNumStr, "已到货数量");
				double examinedNum = KUtil.getDoubleFromString(examinedNumStr, "已检验数量");
				return arrivedNum > examinedNum;
			} catch (Exception e) {
				System.out.println("检查散件 单号 = "+data.get(SJ_ID_INDEX) + " 出错：" + e.getMessage());
				return false;
			}
		} else {
			return false;
		}
	}
	
	/**
	 * Queries SearchECN2ForMD and walks each ECN2 form's parallel array properties by slot. It
	 * appends one table 2 row per slot that passes the state, date, factory and quantity filters
	 * and checkSJ. idx starts at row count + 1 and advances only when a row is added, so numbers
	 * stay consecutive. The map key is idx - 1, and the slot j is stored alongside it.
	 */
	private void searchQualityInfo_YSR8_ECN2(String jgc, String[] attrs, String[] vals) throws Exception {
		UIUtil.JTableInfo ci = (UIUtil.JTableInfo) fu.allComponentInfos.get("a.61.11.11");
		TCComponent[] tcComponents = TCUtil.query(fu.session, "SearchECN2ForMD", attrs, vals);
		Integer idx = ci.dataTableModel.getRowCount()+1;
		for (int i = 0; i < tcComponents.length; ++i) {
			// 获取对象
			TCComponentItemRevision ecn2Revision = (TCComponentItemRevision) tcComponents[i];
			System.out.println(">>加载ECN2: "+ecn2Revision);
			TCComponentItem ecn2Item = ecn2Revision.getItem();
			// 获取form
			TCComponentForm ecn2Form = TCUtil.getItemRevisionMasterForm(ecn2Revision);
			// Refreshed so the arrays read below come from the server.
			ecn2Form.refresh();
			// 序列号
			TCProperty ysr8_SerialNo = ecn2Form.getFormTCProperty("ysr8_SerialNo");
			// The serial-number array sets the slot count, so a form without serial numbers yields
			// no rows.
			int[] ysr8_SerialNoVals = ysr8_SerialNo.getIntArrayValue();
			if (ysr8_SerialNoVals == null || ysr8_SerialNoVals.length == 0) {
				continue;
			}
			int length = ysr8_SerialNoVals.length;
			// Arrays of the slot count, filled with empty strings and nulls, replace any array
			// property that comes back null or empty. Indexing such a property by slot then stays
			// in range.
			String[] nullArray = new String[length];
			Date[] nullDates = new Date[length];
			for(int j = 0; j < length; j++) {
				nullArray[j] = "";
				nullDates[j] = null;
			}
			// 分承制方1
			TCProperty ysr8_SubManuFactory1 = ecn2Form.getFormTCProperty("ysr8_SubManuFactory1");	
			String[] ysr8_SubManuFactory1Vals = ysr8_SubManuFactory1.getStringArrayValue();
			if (ysr8_SubManuFactory1Vals == null || ysr8_SubManuFactory1Vals.length == 0) {
				ysr8_SubManuFactory1Vals = nullArray;
			}
			// 分承制方2
			TCProperty ysr8_SubManuFactory2 = ecn2Form.getFormTCProperty("ysr8_SubManuFactory2");	
			String[] ysr8_SubManuFactory2Vals = ysr8_SubManuFactory2.getStringArrayValue();
			if (ysr8_SubManuFactory2Vals == null || ysr8_SubManuFactory2Vals.length == 0) {
				ysr8_SubManuFactory2Vals = nullArray;
			}
			// 零件号
			TCProperty ysr8_MaterialID = ecn2Form.getFormTCProperty("ysr8_MaterialID");
			String[] ysr8_MaterialIDVals = ysr8_MaterialID.getStringArrayValue();
			if (ysr8_MaterialIDVals == null || ysr8_MaterialIDVals.length == 0) {
				ysr8_MaterialIDVals = nullArray;
			}
			// 零件名称
			TCProperty ysr8_MaterialName = ecn2Form.getFormTCProperty("ysr8_MaterialName");
			String[] ysr8_MaterialNameVals = ysr8_MaterialName.getStringArrayValue();
			if (ysr8_MaterialNameVals == null || ysr8_MaterialNameVals.length == 0) {
				ysr8_MaterialNameVals = nullArray;
			}
			// 数量
			TCProperty ysr8_Quantity = ecn2Form.getFormTCProperty("ysr8_Quantity");
			// Quantity gets no replacement array. A null or empty array is handled where the row
			// is built, by writing an empty cell.
			double[] ysr8_QuantityVals = ysr8_Quantity.getDoubleArrayValue();
			
			// 图纸设计   原设计人
			TCProperty ysr8_OriginalDesigner = ecn2Form.getFormTCProperty("ysr8_OriginalDesigner");
			String[] ysr8_OriginalDesignerVals = ysr8_OriginalDesigner.getStringArrayValue();
			if (ysr8_OriginalDesignerVals == null || ysr8_OriginalDesignerVals.length == 0) {
				ysr8_OriginalDesignerVals = nullArray;
			}
			// 图纸发放  图纸计划完成时间
			TCProperty ysr8_DrawingReleaseDate = ecn2Form.getFormTCProperty("ysr8_DrawingReleaseDate");
			Date[] ysr8_DrawingReleaseDateVals = ysr8_DrawingReleaseDate.getDateValueArray();
			if (ysr8_DrawingReleaseDateVals == null || ysr8_DrawingReleaseDateVals.length == 0) {
				ysr8_DrawingReleaseDateVals = nullDates;
			}
			// 分承制方 采购计划完成时间
			TCProperty ysr8_SubPurchPlanDate = ecn2Form.getFormTCProperty("ysr8_SubPurchPlanDate");
			Date[] ysr8_SubPurchPlanDateVals = ysr8_SubPurchPlanDate.getDateValueArray();
			if (ysr8_SubPurchPlanDateVals == null || ysr8_SubPurchPlanDateVals.length == 0) {
				ysr8_SubPurchPlanDateVals = nullDates;
			}
			// 分承制方 采购实际完成时间
			TCProperty ysr8_SubPurchFinishDate = ecn2Form.getFormTCProperty("ysr8_SubPurchFinishDate");
			Date[] ysr8_SubPurchFinishDateVals = ysr8_SubPurchFinishDate.getDateValueArray();
			if (ysr8_SubPurchFinishDateVals == null || ysr8_SubPurchFinishDateVals.length == 0) {
				ysr8_SubPurchFinishDateVals = nullDates;
			}
			// 分承制方 加工动态
			TCProperty ysr8_SubTaskManuState = ecn2Form.getFormTCProperty("ysr8_SubTaskManuState");
			String[] ysr8_SubTaskManuStateVals = ysr8_SubTaskManuState.getStringArrayValue();
			if (ysr8_SubTaskManuStateVals == null || ysr8_SubTaskManuStateVals.length == 0) {
				ysr8_SubTaskManuStateVals = nullArray;
			}
			// 分承制方 质检完成时间
			TCProperty ysr8_SubQualityFinishDate = ecn2Form.getFormTCProperty("ysr8_SubQualityFinishDate");
			Date[] ysr8_SubQualityFinishDateVals = ysr8_SubQualityFinishDate.getDateValueArray();
			if (ysr8_SubQualityFinishDateVals == null || ysr8_SubQualityFinishDateVals.length == 0) {
				ysr8_SubQualityFinishDateVals = nullDates;
			}
			// 分承制方 质检结论
			TCProperty ysr8_SubQualityResult = ecn2Form.getFormTCProperty("ysr8_SubQualityResult");
			String[] ysr8_SubQualityResultVals = ysr8_SubQualityResult.getStringArrayValue();
			if (ysr8_SubQualityResultVals == null || ysr8_SubQualityResultVals.length == 0) {
				ysr8_SubQualityResultVals = nullArray;
			}
			// The result array's length is passed as the expected size for the four quantity
			// arrays read through KUtil.getNewlyAddedArrayProperty.
			int cnt = ysr8_SubQualityResultVals.length;
			// 已到货数量  到货数量
			TCProperty ysr8_ArrivedQuantity = KUtil.getNewlyAddedArrayProperty("ysr8_ArrivedQuantity", ecn2Form, cnt);
			String[] ysr8_ArrivedQuantityVals = ysr8_ArrivedQuantity.getStringArrayValue();
			TCProperty ysr8_ArrivingQuantity = KUtil.getNewlyAddedArrayProperty("ysr8_ArrivingQuantity", ecn2Form, cnt);
			String[] ysr8_ArrivingQuantityVals = ysr8_ArrivingQuantity.getStringArrayValue(); 
			// 检验中数量  已检验数量
			TCProperty ysr8_ExaminingQuantity = KUtil.getNewlyAddedArrayProperty("ysr8_ExaminingQuantity", ecn2Form, cnt);
			String[] ysr8_ExaminingQuantityVals = ysr8_ExaminingQuantity.getStringArrayValue(); 
			TCProperty ysr8_ExaminedQuantity = KUtil.getNewlyAddedArrayProperty("ysr8_ExaminedQuantity", ecn2Form, cnt);
			String[] ysr8_ExaminedQuantityVals = ysr8_ExaminedQuantity.getStringArrayValue();
			for(int j = 0; j < ysr8_SerialNoVals.length; j++) {
				// 只查加工动态是分批和已报检的记录
				String ysr8_SubTaskManuStateVal = ysr8_SubTaskManuStateVals[j];
				// Only slots in state 3 or 5 are considered. A slot without a state is skipped,
				// and so is every slot when the state array was empty, since the replacement holds
				// empty strings.
				if (ysr8_SubTaskManuStateVal == null || !(ysr8_SubTaskManuStateVal.equals("3") || ysr8_SubTaskManuStateVal.equals("5"))) {
					continue;
				}
				// 查询框中输入了实际完成时间从 实际完成时间到
				String ysr8_SubPurchFinishDateVal = fu.getDateString(ysr8_SubPurchFinishDateVals[j]);
				if (date1 != null) {
					String date1Val = fu.getDateString(date1);
					if (ysr8_SubPurchFinishDateVal.equals("") || ysr8_SubPurchFinishDateVal.compareTo(date1Val) < 0) {
						continue;
					}
				}
				if (date2 != null) {
					String date2Val = fu.getDateString(date2);
					if (ysr8_SubPurchFinishDateVal.equals("") || ysr8_SubPurchFinishDateVal.compareTo(date2Val) > 0) {
						continue;
					}
				}
				// 查询框中输入了加工厂要进行判断
				if (jgc != null && !jgc.isEmpty()) {
					// 加工厂1和加工厂2都不等于输入的加工厂则不回显
					if (!jgc.equals(ysr8_SubManuFactory1Vals[j]) && !jgc.equals(ysr8_SubManuFactory2Vals[j])) {
						continue;
					}
				}
				// 要求已到货数量不为空，且与已检验数量不相等或质检完成时间为空
				if(ysr8_ArrivedQuantityVals[j] == null || (ysr8_ArrivedQuantityVals[j].equals(ysr8_ExaminedQuantityVals[j])
						&& ysr8_SubQualityFinishDateVals[j] != null)) {
					continue;
				}
				// A slot reaching here has an arrived quantity that differs from examined, or no
				// quality finish date. For example, arrived "5", examined "5" with a finish date
				// was skipped, while the same quantities without a finish date are kept.
				Vector<String> vec = new Vector<String>();
				vec.add(""+(idx)); // 序号
				vec.add(ecn2Item.getProperty("item_id"));        // ECN2  ID
				vec.add(ecn2Form.getProperty("ysr8_Factory"));
				vec.add(ecn2Form.getProperty("ysr8_ProjectCode")); // 项目号
				vec.add(ysr8_MaterialIDVals[j]); // 零件号
				vec.add(ysr8_MaterialNameVals[j]);// 零件名称  
				if (ysr8_QuantityVals != null && ysr8_QuantityVals.length != 0) {
					vec.add(Double.toString(ysr8_QuantityVals[j]));
				} else {
					vec.add("");
				}
				// The state key is shown through the LOV so that checkSJ sees its display text.
				vec.add(lovysr8_SubTaskManuState.get(ysr8_SubTaskManuStateVal)); // 分承制方  加工动态 
				vec.add(ysr8_ArrivedQuantityVals[j]);												 // 已到货数量
				vec.add(ysr8_ArrivingQuantityVals[j]);                                              // 到货数量
				vec.add(ysr8_ExaminedQuantityVals[j]);											     // 已检验数量
				vec.add(ysr8_ExaminingQuantityVals[j]);			     // 检验中数量
				vec.add(fu.getDateString(ysr8_SubQualityFinishDateVals[j]));// 分承制方  质检完成时间
				vec.add(ysr8_SubQualityResultVals[j]);										         // 分承制方 质检结论
				vec.add(ysr8_SubManuFactory1Vals[j]);                         // 加工厂1
				vec.add(ysr8_SubManuFactory2Vals[j]);                         // 加工厂2
				vec.add(ecn2Form.getProperty("ysr8_ManuPerson"));                           // 制造处经手人 
				vec.add("");                                                  // 技术状态
				vec.add(ysr8_OriginalDesignerVals[j]);											     // 原设计人
				vec.add(ecn2Form.getProperty("ysr8_TechFinishDate")); // 技术办完成时间
				vec.add(fu.getDateString(ysr8_DrawingReleaseDateVals[j]));// 图纸计划完成时间
				vec.add(fu.getDateString(ysr8_SubPurchPlanDateVals[j])); // 分承制方 采购计划完成时间
				vec.add(ysr8_SubPurchFinishDateVal);    // 分承制方 采购实际完成时间
				vec.add(""); // 上次校验时间
				// The vector is built before checkSJ because the check reads it by column
				// position. Rejected rows use up no sequence number.
				if (checkSJ(vec)) {
					final int key = idx-1;
					final int slot = j;
					SwingUtilities.invokeAndWait(() -> {
						ci.dataTableModel.addRow(vec);
						allObjectMap2.put(key, ecn2Item);
						allObjectMap2Idx.put(key, slot);
					});
					++idx;
				}
			}
		}
	}
	
	/**
	 * Performs the same slot-by-slot expansion as the ECN2 search over SearchECN4ForMD, but runs
	 * the factory check before the date check. The filters combine with AND, so this order does
	 * not change which rows appear.
	 */
	private void searchQualityInfo_YSR8_ECN4(String jgc, String[] attrs, String[] vals) throws Exception {
		UIUtil.JTableInfo ci = (UIUtil.JTableInfo) fu.allComponentInfos.get("a.61.11.11");
		TCComponent[] tcComponents = TCUtil.query(fu.session, "SearchECN4ForMD", attrs, vals);
		Integer idx = ci.dataTableModel.getRowCount()+1;
		for (int i = 0; i < tcComponents.length; ++i) {
			// 获取对象
			TCComponentItemRevision ecn4Revision = (TCComponentItemRevision) tcComponents[i];
			System.out.println(">>加载ECN4: "+ecn4Revision);
			TCComponentItem ecn4Item = ecn4Revision.getItem();
			// 获取form
			TCComponentForm ecn4Form = TCUtil.getItemRevisionMasterForm(ecn4Revision);
			ecn4Form.refresh();
			// 序列号
			TCProperty ysr8_SerialNo = ecn4Form.getFormTCProperty("ysr8_SerialNo");
			int[] ysr8_SerialNoVals = ysr8_SerialNo.getIntArrayValue();
			if (ysr8_SerialNoVals == null || ysr8_SerialNoVals.length == 0) {
				continue;
			}
			int length = ysr8_SerialNoVals.length;
			String[] nullArray = new String[length];
			Date[] nullDates = new Date[length];
			for(int j = 0; j < length; j++) {
				nullArray[j] = "";
				nullDates[j] = null;
			}
			// 分承制方1
			TCProperty ysr8_SubManuFactory1 = ecn4Form.getFormTCProperty("ysr8_SubManuFactory1");	
			String[] ysr8_SubManuFactory1Vals = ysr8_SubManuFactory1.getStringArrayValue();
			if (ysr8_SubManuFactory1Vals == null || ysr8_SubManuFactory1Vals.length == 0) {
				ysr8_SubManuFactory1Vals = nullArray;
			}
			// 分承制方2
			TCProperty ysr8_SubManuFactory2 = ecn4Form.getFormTCProperty("ysr8_SubManuFactory2");	
			String[] ysr8_SubManuFactory2Vals = ysr8_SubManuFactory2.getStringArrayValue();
			if (ysr8_SubManuFactory2Vals == null || ysr8_SubManuFactory2Vals.length == 0) {
				ysr8_SubManuFactory2Vals = nullArray;
			}
			// 零件号
			TCProperty ysr8_MaterialID = ecn4Form.getFormTCProperty("ysr8_MaterialID");
			String[] ysr8_MaterialIDVals = ysr8_MaterialID.getStringArrayValue();
			if (ysr8_MaterialIDVals == null || ysr8_MaterialIDVals.length == 0) {
				ysr8_MaterialIDVals = nullArray;
			}
			// 零件名称
			TCProperty ysr8_MaterialName = ecn4Form.getFormTCProperty("ysr8_MaterialName");
			String[] ysr8_MaterialNameVals = ysr8_MaterialName.getStringArrayValue();
			if (ysr8_MaterialNameVals == null || ysr8_MaterialNameVals.length == 0) {
				ysr8_MaterialNameVals = nullArray;
			}
			// 数量
			TCProperty ysr8_Quantity = ecn4Form.getFormTCProperty("ysr8_Quantity");
			double[] ysr8_QuantityVals = ysr8_Quantity.getDoubleArrayValue();
		
			// 图纸设计   原设计人
			TCProperty ysr8_OriginalDesigner = ecn4Form.getFormTCProperty("ysr8_OriginalDesigner");
			String[] ysr8_OriginalDesignerVals = ysr8_OriginalDesigner.getStringArrayValue();
			if (ysr8_OriginalDesignerVals == null || ysr8_OriginalDesignerVals.length == 0) {
				ysr8_OriginalDesignerVals = nullArray;
			}
			// 图纸发放  图纸计划完成时间
			TCProperty ysr8_DrawingReleaseDate = ecn4Form.getFormTCProperty("ysr8_DrawingReleaseDate");
			Date[] ysr8_DrawingReleaseDateVals = ysr8_DrawingReleaseDate.getDateValueArray();
			if (ysr8_DrawingReleaseDateVals == null || ysr8_DrawingReleaseDateVals.length == 0) {
				ysr8_DrawingReleaseDateVals = nullDates;
			}
			// 分承制方 采购计划完成时间
			TCProperty ysr8_SubPurchPlanDate = ecn4Form.getFormTCProperty("ysr8_SubPurchPlanDate");
			Date[] ysr8_SubPurchPlanDateVals = ysr8_SubPurchPlanDate.getDateValueArray();
			if (ysr8_SubPurchPlanDateVals == null || ysr8_SubPurchPlanDateVals.length == 0) {
				ysr8_SubPurchPlanDateVals = nullDates;
			}
			// 分承制方 采购实际完成时间
			TCProperty ysr8_SubPurchFinishDate = ecn4Form.getFormTCProperty("ysr8_SubPurchFinishDate");
			Date[] ysr8_SubPurchFinishDateVals = ysr8_SubPurchFinishDate.getDateValueArray();
			if (ysr8_SubPurchFinishDateVals == null || ysr8_SubPurchFinishDateVals.length == 0) {
				ysr8_SubPurchFinishDateVals = nullDates;
			}
			// 分承制方 加工动态
			TCProperty ysr8_SubTaskManuState = ecn4Form.getFormTCProperty("ysr8_SubTaskManuState");
			String[] ysr8_SubTaskManuStateVals = ysr8_SubTaskManuState.getStringArrayValue();
			if (ysr8_SubTaskManuStateVals == null || ysr8_SubTaskManuStateVals.length == 0) {
				ysr8_SubTaskManuStateVals = nullArray;
			}
			// 分承制方 质检完成时间
			TCProperty ysr8_SubQualityFinishDate = ecn4Form.getFormTCProperty("ysr8_SubQualityFinishDate");
			Date[] ysr8_SubQualityFinishDateVals = ysr8_SubQualityFinishDate.getDateValueArray();
			if (ysr8_SubQualityFinishDateVals == null || ysr8_SubQualityFinishDateVals.length == 0) {
				ysr8_SubQualityFinishDateVals = nullDates;
			}
			// 分承制方 质检结论
			TCProperty ysr8_SubQualityResult = ecn4Form.getFormTCProperty("ysr8_SubQualityResult");
			String[] ysr8_SubQualityResultVals = ysr8_SubQualityResult.getStringArrayValue();
			if (ysr8_SubQualityResultVals == null || ysr8_SubQualityResultVals.length == 0) {
				ysr8_SubQualityResultVals = nullArray;
			}
			int cnt = ysr8_SubQualityResultVals.length;
			// 已到货数量  到货数量
			TCProperty ysr8_ArrivedQuantity = KUtil.getNewlyAddedArrayProperty("ysr8_ArrivedQuantity", ecn4Form, cnt);
			String[] ysr8_ArrivedQuantityVals = ysr8_ArrivedQuantity.getStringArrayValue();
			TCProperty ysr8_ArrivingQuantity = KUtil.getNewlyAddedArrayProperty("ysr8_ArrivingQuantity", ecn4Form, cnt);
			String[] ysr8_ArrivingQuantityVals = ysr8_ArrivingQuantity.getStringArrayValue(); 
			// 检验中数量  已检验数量
			TCProperty ysr8_ExaminingQuantity = KUtil.getNewlyAddedArrayProperty("ysr8_ExaminingQuantity", ecn4Form, cnt);
			String[] ysr8_ExaminingQuantityVals = ysr8_ExaminingQuantity.getStringArrayValue(); 
			TCProperty ysr8_ExaminedQuantity = KUtil.getNewlyAddedArrayProperty("ysr8_ExaminedQuantity", ecn4Form, cnt);
			String[] ysr8_ExaminedQuantityVals = ysr8_ExaminedQuantity.getStringArrayValue();
			for(int j = 0; j < ysr8_SerialNoVals.length; j++) {
				// 只查加工动态是分批和已报检的记录
				String ysr8_SubTaskManuStateVal = ysr8_SubTaskManuStateVals[j];
				if (ysr8_SubTaskManuStateVal == null || !(ysr8_SubTaskManuStateVal.equals("3") || ysr8_SubTaskManuStateVal.equals("5"))) {
					continue;
				}
				// 查询框中输入了加工厂、实际完成时间要进行判断
				// 输入了加工厂时，加工厂1或加工厂2须与之相同
				if (!jgc.isEmpty()) {
					// A slot passes when either of its factories equals jgc as text. Slots from a
					// replacement array hold empty strings, which cannot equal the non-empty jgc
					// tested here.
					if (!ysr8_SubManuFactory1Vals[j].equals(jgc) 
							&& !ysr8_SubManuFactory2Vals[j].equals(jgc)) {
						continue;
					}
				}
				// 查询框中输入了实际完成时间从 实际完成时间到
				String ysr8_SubPurchFinishDateVal = fu.getDateString(ysr8_SubPurchFinishDateVals[j]);
				if (date1 != null) {
					String date1Val = fu.getDateString(date1);
					if (ysr8_SubPurchFinishDateVal.equals("") || ysr8_SubPurchFinishDateVal.compareTo(date1Val) < 0) {
						continue;
					}
				}
				if (date2 != null) {
					String date2Val = fu.getDateString(date2);
					if (ysr8_SubPurchFinishDateVal.equals("") || ysr8_SubPurchFinishDateVal.compareTo(date2Val) > 0) {
						continue;
					}
				}
				// 要求已到货数量不为空，且与已检验数量不相等或质检完成时间为空
				if(ysr8_ArrivedQuantityVals[j] == null 
						|| (ysr8_ArrivedQuantityVals[j].equals(ysr8_ExaminedQuantityVals[j]) 
								&& ysr8_SubQualityFinishDateVals[j] != null)) {
					continue;
				}
				Vector<String> vec = new Vector<String>();
				vec.add(""+(idx)); // 序号
				vec.add(ecn4Item.getProperty("item_id"));        // ECN4   ID
				vec.add(ecn4Form.getProperty("ysr8_Factory"));
				vec.add(ecn4Form.getProperty("ysr8_ProjectCode")); // 项目号
				vec.add(ysr8_MaterialIDVals[j]); // 零件号
				vec.add(ysr8_MaterialNameVals[j]);// 零件名称  
				if (ysr8_QuantityVals != null && ysr8_QuantityVals.length != 0) {
					vec.add(Double.toString(ysr8_QuantityVals[j]));
				} else {
					vec.add("");
				}
				vec.add(lovysr8_SubTaskManuState.get(ysr8_SubTaskManuStateVals[j])); // 分承制方  加工动态 
				vec.add(ysr8_ArrivedQuantityVals[j]);												 // 已到货数量
				vec.add(ysr8_ArrivingQuantityVals[j]);                                              // 到货数量
				vec.add(ysr8_ExaminedQuantityVals[j]);											     // 已检验数量
				vec.add(ysr8_ExaminingQuantityVals[j]);			     // 检验中数量
				vec.add(fu.getDateString(ysr8_SubQualityFinishDateVals[j]));// 分承制方  质检完成时间
				vec.add(ysr8_SubQualityResultVals[j]);										         // 分承制方 质检结论
				vec.add(ysr8_SubManuFactory1Vals[j]);                         // 加工厂1
				vec.add(ysr8_SubManuFactory2Vals[j]);                         // 加工厂2
				vec.add(ecn4Form.getProperty("ysr8_ManuPerson"));                           // 制造处经手人 
				vec.add("");                                                  // 技术状态
				vec.add(ysr8_OriginalDesignerVals[j]);											     // 原设计人
				vec.add(ecn4Form.getProperty("ysr8_TechFinishDate")); // 技术办完成时间
				vec.add(fu.getDateString(ysr8_DrawingReleaseDateVals[j]));// 图纸计划完成时间
				vec.add(fu.getDateString(ysr8_SubPurchPlanDateVals[j])); // 分承制方 采购计划完成时间
				vec.add(ysr8_SubPurchFinishDateVal);    // 分承制方 采购实际完成时间
				vec.add(""); // 上次校验时间
				if (checkSJ(vec)) {
					final int key = idx-1;
					final int slot = j;
					SwingUtilities.invokeAndWait(() -> {
						ci.dataTableModel.addRow(vec);
						allObjectMap2.put(key, ecn4Item);
						allObjectMap2Idx.put(key, slot);
					});
					++idx;
				}
			}
		}
	}
	
	/**
	 * Queries SearchINSPRecordRevision and expands each inspection-record form by part-code slot
	 * into table 2 rows. There is no separate per-slot state or factory test. The factory column 2
	 * is left empty, column 6 holds the unqualified count, and column 23 holds the slot's repair
	 * ECN.
	 */
	private void searchMachiningInfo_YSR8_SingleRepairBJ(String[] attrs, String[] vals) throws Exception {
		UIUtil.JTableInfo ci = (UIUtil.JTableInfo) fu.allComponentInfos.get("a.61.11.11");
		TCComponent[] tcComponents = TCUtil.query(fu.session, "SearchINSPRecordRevision", attrs, vals);
		Integer idx = ci.dataTableModel.getRowCount()+1;
		for (int i = 0; i < tcComponents.length; ++i) {
			// 获取对象
			TCComponentItemRevision ipRevision = (TCComponentItemRevision) tcComponents[i];
			TCComponentItem ipItem = ipRevision.getItem();
			// 获取form
			TCComponentForm ipForm = TCUtil.getItemRevisionMasterForm(ipRevision);
			ipForm.refresh();
			
			// 零件号
			TCProperty ysr8_PartCode = ipForm.getFormTCProperty("ysr8_PartCode");
			// The part-code array sets the slot count, so a form without part codes yields no
			// rows.
			String[] ysr8_PartCodeVals = ysr8_PartCode.getStringArrayValue();
			if (ysr8_PartCodeVals == null || ysr8_PartCodeVals.length == 0) {
				continue;
			}
			int length = ysr8_PartCodeVals.length;
			String[] nullArray = new String[length];
			Date[] nullDates = new Date[length];
			for(int j = 0; j < length; j++) {
				nullArray[j] = "";
				nullDates[j] = null;
			}
			// 零件名称
			TCProperty ysr8_PartName = ipForm.getFormTCProperty("ysr8_PartName");
			String[] ysr8_PartNameVals = ysr8_PartName.getStringArrayValue();
			if (ysr8_PartNameVals == null || ysr8_PartNameVals.length == 0) {
				ysr8_PartNameVals = nullArray;
			}
			// 不合格品数量
			TCProperty ysr8_SubUnqualifiedQuantity = ipForm.getFormTCProperty("ysr8_SubUnqualifiedQuantity");
			String[] ysr8_SubUnqualifiedQuantityVals = ysr8_SubUnqualifiedQuantity.getStringArrayValue();
			if (ysr8_SubUnqualifiedQuantityVals == null || ysr8_SubUnqualifiedQuantityVals.length == 0) {
				ysr8_SubUnqualifiedQuantityVals = nullArray;
			}
		
			// 图纸设计  设计完成时间
			TCProperty ysr8_DrawingReleaseDate = ipForm.getFormTCProperty("ysr8_DrawingReleaseDate");
			Date[] ysr8_DrawingReleaseDateVals = ysr8_DrawingReleaseDate.getDateValueArray();
			if (ysr8_DrawingReleaseDateVals == null || ysr8_DrawingReleaseDateVals.length == 0) {
				ysr8_DrawingReleaseDateVals = nullDates;
			}
			// 分承制方 采购计划完成时间
			TCProperty ysr8_PurchPlanDate1 = ipForm.getFormTCProperty("ysr8_PurchPlanDate1");
			Date[] ysr8_PurchPlanDate1Vals = ysr8_PurchPlanDate1.getDateValueArray();
			if (ysr8_PurchPlanDate1Vals == null || ysr8_PurchPlanDate1Vals.length == 0) {
				ysr8_PurchPlanDate1Vals = nullDates;
			}
			// 分承制方 采购实际完成时间
			TCProperty ysr8_SubPurchFinishDate = ipForm.getFormTCProperty("ysr8_SubPurchFinishDate");
			Date[] ysr8_SubPurchFinishDateVals = ysr8_SubPurchFinishDate.getDateValueArray();
			if (ysr8_SubPurchFinishDateVals == null || ysr8_SubPurchFinishDateVals.length == 0) {
				ysr8_SubPurchFinishDateVals = nullDates;
			}
			// 分承制方 加工动态
			TCProperty ysr8_SubTaskManuState = ipForm.getFormTCProperty("ysr8_SubTaskManuState");
			String[] ysr8_SubTaskManuStateVals = ysr8_SubTaskManuState.getStringArrayValue();
			if (ysr8_SubTaskManuStateVals == null || ysr8_SubTaskManuStateVals.length == 0) {
				ysr8_SubTaskManuStateVals = nullArray;
			}
			// 分承制方 质检完成时间
			TCProperty ysr8_SubQualityFinishDate = ipForm.getFormTCProperty("ysr8_SubQualityFinishDate");
			Date[] ysr8_SubQualityFinishDateVals = ysr8_SubQualityFinishDate.getDateValueArray();
			if (ysr8_SubQualityFinishDateVals == null || ysr8_SubQualityFinishDateVals.length == 0) {
				ysr8_SubQualityFinishDateVals = nullDates;
			}
			// 分承制方 质检结论
			TCProperty ysr8_SubQualityResult = ipForm.getFormTCProperty("ysr8_SubQualityResult");
			String[] ysr8_SubQualityResultVals = ysr8_SubQualityResult.getStringArrayValue();
			if (ysr8_SubQualityResultVals == null || ysr8_SubQualityResultVals.length == 0) {
				ysr8_SubQualityResultVals = nullArray;
			}
			int cnt = ysr8_SubQualityResultVals.length;
			// 已到货数量  到货数量
			TCProperty ysr8_ArrivedQuantity = KUtil.getNewlyAddedArrayProperty("ysr8_ArrivedQuantity", ipForm, cnt);
			String[] ysr8_ArrivedQuantityVals = ysr8_ArrivedQuantity.getStringArrayValue();
			// Here the quantity arrays also get empty-string replacements. A missing arrived array
			// then gives "" rather than null, which passes the null test below.
			if (ysr8_ArrivedQuantityVals == null || ysr8_ArrivedQuantityVals.length == 0) {
				ysr8_ArrivedQuantityVals = nullArray;
			}
			TCProperty ysr8_ArrivingQuantity = KUtil.getNewlyAddedArrayProperty("ysr8_ArrivingQuantity", ipForm, cnt);
			String[] ysr8_ArrivingQuantityVals = ysr8_ArrivingQuantity.getStringArrayValue();
			if (ysr8_ArrivingQuantityVals == null || ysr8_ArrivingQuantityVals.length == 0) {
				ysr8_ArrivingQuantityVals = nullArray;
			}
			// 检验中数量  已检验数量
			TCProperty ysr8_ExaminingQuantity = KUtil.getNewlyAddedArrayProperty("ysr8_ExaminingQuantity", ipForm, cnt);
			String[] ysr8_ExaminingQuantityVals = ysr8_ExaminingQuantity.getStringArrayValue();
			if (ysr8_ExaminingQuantityVals == null || ysr8_ExaminingQuantityVals.length == 0) {
				ysr8_ExaminingQuantityVals = nullArray;
			}
			TCProperty ysr8_ExaminedQuantity = KUtil.getNewlyAddedArrayProperty("ysr8_ExaminedQuantity", ipForm, cnt);
			String[] ysr8_ExaminedQuantityVals = ysr8_ExaminedQuantity.getStringArrayValue();
			if (ysr8_ExaminedQuantityVals == null || ysr8_ExaminedQuantityVals.length == 0) {
				ysr8_ExaminedQuantityVals = nullArray;
			}
			// ECN编号 
			TCProperty ysr8_RepairECN = KUtil.getNewlyAddedArrayProperty("ysr8_RepairECN", ipForm, cnt);
			String[] ysr8_RepairECNVals = ysr8_RepairECN.getStringArrayValue();
			if (ysr8_RepairECNVals == null || ysr8_RepairECNVals.length == 0) {
				ysr8_RepairECNVals = nullArray;
			}
			for(int j = 0; j < ysr8_PartCodeVals.length; j++) {
				// 查询框中输入了实际完成时间从 实际完成时间到
				String ysr8_SubPurchFinishDateVal = fu.getDateString(ysr8_SubPurchFinishDateVals[j]);
				if (date1 != null) {
					String date1Val = fu.getDateString(date1);
					if (ysr8_SubPurchFinishDateVal.equals("") || ysr8_SubPurchFinishDateVal.compareTo(date1Val) < 0) {
						continue;
					}
				}
				if (date2 != null) {
					String date2Val = fu.getDateString(date2);
					if (ysr8_SubPurchFinishDateVal.equals("") || ysr8_SubPurchFinishDateVal.compareTo(date2Val) > 0) {
						continue;
					}
				}
				// 要求已到货数量不为空，且与已检验数量不相等或质检完成时间为空
				if(ysr8_ArrivedQuantityVals[j] == null || (ysr8_ArrivedQuantityVals[j].equals(ysr8_ExaminedQuantityVals[j])
						&& ysr8_SubQualityFinishDateVals[j] != null)) {
					continue;
				}
				Vector<String> vec = new Vector<String>();
				vec.add(""+idx); // 序号
				vec.add(ipItem.getProperty("item_id"));           // 单号（IP_ID）
				vec.add("");                                          // 加工厂
				vec.add(ipForm.getProperty("ysr8_ProjectCode"));            // 项目号
				vec.add(ysr8_PartCodeVals[j]);        // 零件号
				vec.add(ysr8_PartNameVals[j]);        // 零件名称
				vec.add(ysr8_SubUnqualifiedQuantityVals[j]); // 不合格品数量
				// The state is shown through the LOV, so slots in states other than 3 and 5 carry
				// other text and checkSJ drops them. This is the only per-slot state filter for
				// repair records.
				vec.add(lovysr8_SubTaskManuState.get(ysr8_SubTaskManuStateVals[j])); // 分承制方  加工动态
				vec.add(ysr8_ArrivedQuantityVals[j]);											     // 已到货数量
				vec.add(ysr8_ArrivingQuantityVals[j]);                                          // 到货数量
				vec.add(ysr8_ExaminedQuantityVals[j]);                                                 // 已检验数量
				vec.add(ysr8_ExaminingQuantityVals[j]);                                                     // 检验中数量
				vec.add(fu.getDateString(ysr8_SubQualityFinishDateVals[j]));// 分承制方 质检完成时间
				vec.add(ysr8_SubQualityResultVals[j]); // 分承制方 质检结论
				vec.add(ipForm.getProperty("ysr8_ManuFactory1"));                             // 加工厂1
				vec.add(ipForm.getProperty("ysr8_ManuFactory2"));                            // 加工厂2
				vec.add(ipForm.getProperty("ysr8_ManuPerson"));                             // 制造处经手人 
				vec.add(ipForm.getProperty("ysr8_PartType"));                                 // 零件类别
				vec.add("");                                                    // 技术状态
				vec.add("");                                  // 原设计人
				vec.add(fu.getDateString(ysr8_DrawingReleaseDateVals[j]));// 设计完成时间
				vec.add(fu.getDateString(ysr8_PurchPlanDate1Vals[j])); // 分承制方 采购计划完成时间
				vec.add(ysr8_SubPurchFinishDateVal);    // 分承制方 采购实际完成时间
				// After the replacement above the array has at least one element, so this branch
				// takes the slot's value.
				if (ysr8_RepairECNVals.length > 0) {
					vec.add(ysr8_RepairECNVals[j]); // ECN编号
				} else {
					vec.add("");
				}
				if (checkSJ(vec)) {
					final int key = idx-1;
					final int slot = j;
					SwingUtilities.invokeAndWait(() -> {
						ci.dataTableModel.addRow(vec);
						allObjectMap2.put(key, ipItem);
						allObjectMap2Idx.put(key, slot);
					});
					++idx;
				}
			}
		}
	}
	
	/**
	 * Opens the edit dialog for the selected rows of the current table once every check passes:
	 * the user holds QualitySurvey in some group, rows are selected, no row has arrived equal to
	 * examined, table 2 rows are in 已报检 or 分批, and no item-backed row's latest master form is
	 * checked out. A failed check shows a message and stops. A TCException is only printed.
	 */
	private void editQualityInfo() {
		try {
			TCComponentUser user = fu.session.getUser();
			Map<TCComponentGroup, List<TCComponentRole>> groupMap =  user.getGroupRolesTable();
			Iterator<Map.Entry<TCComponentGroup, List<TCComponentRole>>> iter = groupMap.entrySet().iterator();
			Boolean find = false;
			while (iter.hasNext()) {
				Map.Entry<TCComponentGroup, List<TCComponentRole>> entry = iter.next();
				List<TCComponentRole> roleList = entry.getValue();
				// The role name is matched across all of the user's groups, and the first match
				// ends both loops.
				for (TCComponentRole role : roleList) {
					if (role.getRoleName().equals("QualitySurvey")) {
						find = true;
						break;
					}
				}
				if (find) break;
			}
			if (!find) {
				MessageBox.post(QualityManagementBoardDialog.this, "只有[质量检验]角色用户能够编辑数据！", "提示", 2);
				return;
			}
			// With currTable 0, meaning no table has been pressed yet, neither branch runs and
			// nothing is shown.
			if (currTable == 1) {
				JTable table = (JTable) fu.allComponentMap.get("a.41.11.11");
				int[] rows = table.getSelectedRows();
				if (rows == null || rows.length == 0) {
					MessageBox.post(QualityManagementBoardDialog.this, "请选择要编辑的数据！", "提示", 2);
					return;
				}
				// 检查
				for(int rowIdx : rows) {
					Object name = table.getValueAt(rowIdx, BJ_NAME_INDEX);
					// Columns 6 and 8 are arrived and examined in table 1, compared as their
					// displayed text.
					String ysr8_ArrivedQuantityVal = table.getValueAt(rowIdx, 6).toString();
					String ysr8_ExaminedQuantityVal = table.getValueAt(rowIdx, 8).toString();
					if (ysr8_ArrivedQuantityVal.equals(ysr8_ExaminedQuantityVal)) {
						MessageBox.post(QualityManagementBoardDialog.this, 
								"任务“" + name + "”的已检验数量等于已到货数量，因此不允许再编辑！", "提示", 2);
						return;
					}
				}
				ArrayList<Object> editObjectList = new ArrayList<Object>();
				ArrayList<Integer> editObjectListIdx = new ArrayList<Integer>();
				ArrayList<Integer> editRows = new ArrayList<Integer>();
				for(int rowIdx : rows) {
					// Column 0 holds the 1-based sequence number written at search time, so idx -
					// 1 finds the map entry even after sorting. rowIdx itself is the view index
					// and is what editRows keeps.
					int idx = Integer.parseInt(table.getValueAt(rowIdx, 0).toString());
					// Schedule tasks skip the checkout test. Only item-backed rows open their
					// latest revision's master form.
					if (allObjectMap1.get(idx-1) instanceof TCComponentItem) {
						TCComponentItem item = (TCComponentItem)allObjectMap1.get(idx-1);
						TCComponentItemRevision revision = item.getLatestItemRevision();
						TCComponentForm form = TCUtil.getItemRevisionMasterForm(revision);
						if (form.isCheckedOut()) {
							MessageBox.post("版本表单"+form+"已被签出无法编辑！", "提示", 2);
							return;
						}
					}
					editObjectList.add(allObjectMap1.get(idx-1));
					editObjectListIdx.add(allObjectMap1Idx.get(idx-1));
					editRows.add(Integer.valueOf(rowIdx));
				}
				// The dialog receives this frame so it can call updateValues or updateValue back.
				// The three lists run in parallel, one entry per selected row.
				new QualityManagementBoardEditDialog(session, this, currTable, editObjectList, editObjectListIdx, editRows);
			} else if (currTable == 2) {
				JTable table = (JTable) fu.allComponentMap.get("a.61.11.11");
				int[] rows = table.getSelectedRows();
				if (rows == null || rows.length == 0) {
					MessageBox.post("请选择要编辑的数据！", "提示", 2);
					return;
				}
				// 检查
				for(int rowIdx : rows) {
					Object name = table.getValueAt(rowIdx, 2);
					String ysr8_ArrivedQuantityVal = "";
					// Table 2 cells can be null, so empty strings replace them before the
					// comparison. Two empty quantities count as equal and block editing.
					if (table.getValueAt(rowIdx, SJ_ARRIVED_INDEX) != null) {
						ysr8_ArrivedQuantityVal = table.getValueAt(rowIdx, SJ_ARRIVED_INDEX).toString();
					}
					String ysr8_ExaminedQuantityVal = "";
					if (table.getValueAt(rowIdx, SJ_EXAMINED_INDEX) != null) {
						ysr8_ExaminedQuantityVal = table.getValueAt(rowIdx, SJ_EXAMINED_INDEX).toString();
					}
					if (ysr8_ArrivedQuantityVal.equals(ysr8_ExaminedQuantityVal)) {
						MessageBox.post(QualityManagementBoardDialog.this, 
								"任务“" + name + "”的已检验数量等于已到货数量，因此不允许再编辑！", "提示", 2);
						return;
					}
					Object state = table.getValueAt(rowIdx, SJ_STATE_INDEX);
					// state is compared to the LOV display text written at search time.
					if (state == null || !(state.equals("已报检") || state.equals("分批"))) {
						MessageBox.post("任务状态为[已报检]或[分批]的数据才能进行编辑！", "提示", 2);
						return;
					}
				}
				ArrayList<Object> editObjectList = new ArrayList<Object>();
				ArrayList<Integer> editObjectListIdx = new ArrayList<Integer>();
				ArrayList<Integer> editRows = new ArrayList<Integer>();
				for(int rowIdx : rows) {
					int idx = Integer.parseInt(table.getValueAt(rowIdx, 0).toString());
					if (allObjectMap2.get(idx-1) instanceof TCComponentItem) {
						TCComponentItem item = (TCComponentItem)allObjectMap2.get(idx-1);
						TCComponentItemRevision revision = item.getLatestItemRevision();
						TCComponentForm form = TCUtil.getItemRevisionMasterForm(revision);
						if (form.isCheckedOut()) {
							MessageBox.post("版本表单"+form+"已被签出无法编辑！", "提示", 2);
							return;
						}
					}
					editObjectList.add(allObjectMap2.get(idx-1));
					editObjectListIdx.add(allObjectMap2Idx.get(idx-1));
					editRows.add(Integer.valueOf(rowIdx));
				}
				new QualityManagementBoardEditDialog(session, this, currTable, editObjectList, editObjectListIdx, editRows);
			}
		} catch (TCException e2) {
			e2.printStackTrace();
		}
	}
	
	/**
	 * Exports both tables to one .xls workbook in the JVM temp directory and asks the Windows
	 * shell to open it, on a worker thread while a progress dialog runs. Cells are read in view
	 * order, so the sheets keep the user's current sorting. Each value goes through
	 * String.valueOf, so empty cells become the text "null".
	 */
	private void outputQualityInfo() {
		JButton btn = (JButton) fu.allComponentMap.get("b.21.14");
		// Disabled here on the event thread and re-enabled from the worker thread at the end.
		btn.setEnabled(false);
		JTable table1 = (JTable) fu.allComponentMap.get("a.41.11.11");
		JTable table2 = (JTable) fu.allComponentMap.get("a.61.11.11");
		ProgressReporterDialog reporter = new ProgressReporterDialog();
		reporter.reportProgressMessage("正在导出,请稍候...");
		new Thread(reporter).start();
		new Thread() {
			public void run() {
				try {
					// 取得当前系统时间作为输出EXCEL的名字
					Date date = new Date();
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
					// The yyyyMMddHHmmss timestamp is appended to the base name so exports made in
					// different seconds get different files.
					String time = sdf.format(date);
					// 先将EXCEL写到临时目录下
					String toPath = System.getProperty("java.io.tmpdir") + "加工动态" + time + ".xls";
					// Sheet 0 below mirrors table 1 and sheet 1 mirrors table 2, each with the
					// same title and content formats.
					WritableWorkbook writeWorkBook = Workbook.createWorkbook(new File(toPath));
					// 在Excel工作簿中建一工作表
					WritableSheet wsheet = writeWorkBook.createSheet("加工动态", 0);
					// 取得表格中的列数
					int columnCount = table1.getColumnCount();
					// 取得表格中的数据行数
					int rowCount = table1.getRowCount();
					// 设置EXCEL表中首行
					String[] titles = new String[columnCount];
					for (int i = 0; i < columnCount; i++) {
						// 设置column的值
						titles[i] = table1.getColumnName(i);
					}
					// 将table中的数据输出到EXCEL文件中
					int current_row = 0;
					// 创建一个格式化类，进行Excel的set操作
					try {
						WritableFont titleFont = new WritableFont(WritableFont.createFont("宋体"), 13, WritableFont.BOLD);
						WritableCellFormat titleCellFormat = new WritableCellFormat(titleFont);
						titleCellFormat.setBorder(Border.ALL, BorderLineStyle.MEDIUM);
						titleCellFormat.setAlignment(Alignment.CENTRE);
						titleCellFormat.setVerticalAlignment(VerticalAlignment.CENTRE);
						titleCellFormat.setWrap(true);
						WritableFont contentFont = new WritableFont(WritableFont.createFont("宋体"), 12);
						WritableCellFormat contentCellFormat = new WritableCellFormat(contentFont);
						contentCellFormat.setBorder(Border.ALL, BorderLineStyle.THIN);
						contentCellFormat.setAlignment(Alignment.CENTRE);
						contentCellFormat.setVerticalAlignment(VerticalAlignment.CENTRE);
						contentCellFormat.setWrap(true);
						// 将表头写入EXCEL文件
						for (int i = 0; i < columnCount; i++) {
							// Row 0 holds the header, so table row i goes to sheet row i + 1.
							Label labelTitle = new Label(i, current_row, titles[i], titleCellFormat);
							wsheet.addCell(labelTitle);
						}
						// 将表中的数据写入EXCEL中
						current_row += 1;
						for (int i = 0; i < rowCount; i++) {
							for (int j = 0; j < columnCount; j++) {
								// 取得该单元格的内容
								Object objValue = table1.getValueAt(i, j);
								// 将table中的数据、数据格式写入EXCEL中
								Label labelContent = new Label(j, i + current_row, String.valueOf(objValue),
										contentCellFormat);
								wsheet.addCell(labelContent);
							}
						}
						// 设置默认列宽
						wsheet.getSettings().setDefaultColumnWidth(20);
					} catch (WriteException e) {
						// A write error on one sheet is printed, and the export carries on with
						// the next sheet and the file write.
						e.printStackTrace();
					}

					// Reuses the same steps for table 2, resetting column count, row count, titles
					// and current_row first.
					wsheet = writeWorkBook.createSheet("散件加工动态", 1);
					columnCount = table2.getColumnCount();
					// 取得表格中的数据行数
					rowCount = table2.getRowCount();
					// 设置EXCEL表中首行
					titles = new String[columnCount];
					for (int i = 0; i < columnCount; i++) {
						// 设置column的值
						titles[i] = table2.getColumnName(i);
					}
					// 将table中的数据输出到EXCEL文件中
					current_row = 0;
					// 创建一个格式化类，进行Excel的set操作
					try {
						WritableFont titleFont = new WritableFont(WritableFont.createFont("宋体"), 13, WritableFont.BOLD);
						WritableCellFormat titleCellFormat = new WritableCellFormat(titleFont);
						titleCellFormat.setBorder(Border.ALL, BorderLineStyle.MEDIUM);
						titleCellFormat.setAlignment(Alignment.CENTRE);
						titleCellFormat.setVerticalAlignment(VerticalAlignment.CENTRE);
						titleCellFormat.setWrap(true);
						WritableFont contentFont = new WritableFont(WritableFont.createFont("宋体"), 12);
						WritableCellFormat contentCellFormat = new WritableCellFormat(contentFont);
						contentCellFormat.setBorder(Border.ALL, BorderLineStyle.THIN);
						contentCellFormat.setAlignment(Alignment.CENTRE);
						contentCellFormat.setVerticalAlignment(VerticalAlignment.CENTRE);
						contentCellFormat.setWrap(true);
						// 将表头写入EXCEL文件
						for (int i = 0; i < columnCount; i++) {
							Label labelTitle = new Label(i, current_row, titles[i], titleCellFormat);
							wsheet.addCell(labelTitle);
						}
						// 将表中的数据写入EXCEL中
						current_row += 1;
						for (int i = 0; i < rowCount; i++) {
							for (int j = 0; j < columnCount; j++) {
								// 取得该单元格的内容
								Object objValue = table2.getValueAt(i, j);
								// 将table中的数据、数据格式写入EXCEL中
								Label labelContent = new Label(j, i + current_row, String.valueOf(objValue),
										contentCellFormat);
								wsheet.addCell(labelContent);
							}
						}

						// 设置默认列宽
						wsheet.getSettings().setDefaultColumnWidth(20);
					} catch (WriteException e) {
						e.printStackTrace();
					}

					// 将新建的工作表写入Excel工作簿文件
					try {
						// write puts the sheets into the file and must come before close.
						writeWorkBook.write();
						writeWorkBook.close();
					} catch (WriteException e) {
						e.printStackTrace();
					}
					// cmd /c passes the quoted path to the shell, which opens the file with its
					// associated program.
					Runtime.getRuntime().exec("cmd /c \"" + toPath + "\"");
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Also reached after an IOException, since that is caught above, so the progress
				// dialog is stopped and the button comes back.
				reporter.requestCanceling();
				btn.setEnabled(true);
			}
		}.start();

	}
	
	/**
	 * Starts repair-record creation for the selected rows. The checks run in order: QualitySurvey
	 * role, at least one selected row, no checked-out master form, then checkBJData for table 1 or
	 * checkSJData for table 2. YSR8_INSPRecordCreateDialog gets mode 2 for table 1 and mode 1 for
	 * table 2, with the backing objects and their slots.
	 */
	private void createQualityInfo() {
		try {
			TCComponentUser user = fu.session.getUser();
			Map<TCComponentGroup, List<TCComponentRole>> groupMap =  user.getGroupRolesTable();
			Iterator<Map.Entry<TCComponentGroup, List<TCComponentRole>>> iter = groupMap.entrySet().iterator();
			Boolean find = false;
			while (iter.hasNext()) {
				Map.Entry<TCComponentGroup, List<TCComponentRole>> entry = iter.next();
				List<TCComponentRole> roleList = entry.getValue();
				for (TCComponentRole role : roleList) {
					if (role.getRoleName().equals("QualitySurvey")) {
						find = true;
						break;
					}
				}
				if (find) break;
			}
			if (!find) {
				MessageBox.post("只有[质量检验]角色用户能够进行返修单创建！", "提示", 2);
				return;
			}
			if (currTable == 1) {
				JTable table = (JTable) fu.allComponentMap.get("a.41.11.11");
				int[] rows = table.getSelectedRows();
				if (rows == null || rows.length < 1) {
					MessageBox.post("请至少选择一项进行返修单创建！", "提示", 2);
					return;
				}
				List<Object> parentObjs = new ArrayList<Object>();
				List<Integer> parentIdxs = new ArrayList<Integer>();
				List<Object[]> checkData = new ArrayList<Object[]>();
				for(int row : rows) {
					int idx = Integer.parseInt(table.getValueAt(row, 0).toString());
					if (allObjectMap1.get(idx-1) instanceof TCComponentItem) {
						TCComponentItem item = (TCComponentItem)allObjectMap1.get(idx-1);
						TCComponentItemRevision revision = item.getLatestItemRevision();
						TCComponentForm form = TCUtil.getItemRevisionMasterForm(revision);
						if (form.isCheckedOut()) {
							MessageBox.post("版本表单"+form+"已被签出无法编辑！", "提示", 2);
							return;
						}
					}
					parentObjs.add(allObjectMap1.get(idx-1));
					parentIdxs.add(allObjectMap1Idx.get(idx-1));
					// data holds name, purchase finish date, result and both factories, in the
					// order checkBJData reads them.
					Object[] data = new Object[5];
					data[0] = table.getValueAt(row, BJ_NAME_INDEX);
					data[1] = table.getValueAt(row, BJ_SJWCSJ_INDEX);
					data[2] = table.getValueAt(row, BJ_ZJJL_INDEX);
					data[3] = table.getValueAt(row, BJ_JGC1_INDEX);
					data[4] = table.getValueAt(row, BJ_JGC2_INDEX);
					checkData.add(data);
				}
				if (!checkBJData(checkData)) {
					return;
				}
				new YSR8_INSPRecordCreateDialog(this, 2, parentObjs, parentIdxs);
			} else if (currTable == 2) {
				JTable table = (JTable) fu.allComponentMap.get("a.61.11.11");
				int[] rows = table.getSelectedRows();
				if (rows == null || rows.length < 1) {
					MessageBox.post("请至少选择一项进行返修单创建！", "提示", 2);
					return;
				}
				List<Object> parentObjs = new ArrayList<Object>();
				List<Integer> parentIdxs = new ArrayList<Integer>();
				List<Object[]> checkData = new ArrayList<Object[]>();
				for(int row : rows) {
					int idx = Integer.parseInt(table.getValueAt(row, 0).toString());
					if (allObjectMap2.get(idx-1) instanceof TCComponentItem) {
						TCComponentItem item = (TCComponentItem)allObjectMap2.get(idx-1);
						TCComponentItemRevision revision = item.getLatestItemRevision();
						TCComponentForm form = TCUtil.getItemRevisionMasterForm(revision);
						if (form.isCheckedOut()) {
							MessageBox.post("版本表单"+form+"已被签出无法编辑！", "提示", 2);
							return;
						}
					}
					parentObjs.add(allObjectMap2.get(idx-1));
					parentIdxs.add(allObjectMap2Idx.get(idx-1));
					// data holds quality finish date, result and both factories, in the order
					// checkSJData reads them.
					Object[] data = new Object[4];
					data[0] = table.getValueAt(row, SJ_ZJWCSJ_INDEX);
					data[1] = table.getValueAt(row, SJ_ZJJL_INDEX);
					data[2] = table.getValueAt(row, SJ_JGC1_INDEX);
					data[3] = table.getValueAt(row, SJ_JGC2_INDEX);
					checkData.add(data);
				}
				if (!checkSJData(checkData)) {
					return;
				}
				new YSR8_INSPRecordCreateDialog(this, 1, parentObjs, parentIdxs);
			}
		} catch (TCException e2) {
			e2.printStackTrace();
		}
	}
	
	/**
	 * Validates table 1 selections before a repair record is made. All rows must share the first
	 * row's sub-project, rows with the same name must share one purchase finish date, and every
	 * result must be filled. Results must be all 合格 or none, as decided by the first row, and with
	 * none 合格 every row must share the first row's factories. The first breach posts a message and
	 * returns false, and an empty list passes.
	 */
	private boolean checkBJData(List<Object[]> checkData) {
		if (checkData.size() == 0) return true;
		// Maps each task name to the first purchase finish date seen for it, null included, so a
		// later row with the same name must match it exactly.
		Map<Object, Object> nameAndTime = new HashMap<Object, Object>();
		boolean isQualified = false;
		// The first row's result decides which of the two result rules applies to every row.
		Object temp = checkData.get(0)[2];
		if (temp != null && "合格".equals(temp)) {
			isQualified = true;
		}
		Object jgc1temp = null;
		Object jgc2temp = null;
		
		// The first row sets the sub-project every other row must share. Drawing-list names lose
		// the 4-character prefix and end at the first "_"; task names end at the first "-" at or
		// after index 12. A drawing-list name lacking "_" throws StringIndexOutOfBoundsException;
		// a task name without such a "-" counts whole.
		String subProject = checkData.get(0)[0].toString();
		if (subProject.startsWith("替换追加")) {
			subProject = subProject.substring(4, subProject.indexOf("_"));
		} else {
			// For example, a name whose first "-" at or after index 12 sits at index 15 keeps its
			// first 15 characters as the sub-project.
			int dashIdx = subProject.indexOf("-", 12);
			if (dashIdx >= 0) {
				subProject = subProject.substring(0, dashIdx);
			}
		}
		
		for(Object[] data : checkData) {
			Object name = data[0];
			Object time = data[1];
			String taskName = name.toString();
			
			// 对勾选数据的项目号进行判断,不一致直接不予运行
			if (name != null && !"".equals(name)) {
				// For drawing-list rows the prefix is removed from name too, so nameAndTime is
				// keyed on the item-ID part, while taskName is also cut at the first "_" for the
				// sub-project test.
				if (name.toString().startsWith("替换追加")) {
					taskName = taskName.substring(4, taskName.indexOf("_"));
					name = name.toString().substring(4);
				}
				// startsWith lets a task name that holds the sub-project followed by more text
				// pass.
				if (!taskName.startsWith(subProject)) {
					MessageBox.post("选中的行不属于同一个子项目，不允许批量编辑！", "提示", 2);
					return false;
				}
			}
			if (name != null && !"".equals(name)) {
				if (nameAndTime.containsKey(name)) {
					// Two rows for the same name with both dates empty pass. One empty and one
					// set, or two different dates, fail.
					if (time == null) {
						if (nameAndTime.get(name) != null) {
							MessageBox.post(this, "任务“" + name + "”具有多个实际完成日期", "提示", 2);
							return false;
						}
					} else {
						if (nameAndTime.get(name) == null || !time.equals(nameAndTime.get(name))) {
							MessageBox.post(this, "任务“" + name + "”具有多个实际完成日期", "提示", 2);
							return false;
						}
					}
				} else {
					nameAndTime.put(name, time);
				}
			}
			Object zjjl = data[2];
			// An empty result blocks creation whichever 合格 rule applies.
			if (zjjl == null || "".equals(zjjl)) {
				MessageBox.post(this, "质检结论为空的行不允许创建", "提示", 2);
				return false;
			}
			if (isQualified) { // 质检结论为合格的需要检查质检结论值
				if (zjjl == null || !"合格".equals(zjjl)) {				
					MessageBox.post(this, "质检结论不允许选择的行中同时存在“合格”及其他内容", "提示", 2);
					return false;					
				}				
			} else { // 需要检查质检结论与“合格”不同时同在
				if (zjjl != null && "合格".equals(zjjl)) {
					MessageBox.post(this, "质检结论不允许选择的行中同时存在“合格”及其他内容", "提示", 2);
					return false;
				}
			}
		}
		// The factory check applies only to batches with no 合格 result. Null factories count as
		// empty strings, so two unset fields are equal.
		if (!isQualified) {
			// 加工厂1
			jgc1temp = checkData.get(0)[3];
			if (jgc1temp == null) jgc1temp = "";
			// 加工厂2
			jgc2temp = checkData.get(0)[4];
			if (jgc2temp == null) jgc2temp = "";
			for(Object[] data : checkData) {
				Object jgc1 = data[3];
				if (jgc1 == null) jgc1 = "";
				Object jgc2 = data[4];
				if (jgc2 == null) jgc2 = "";
				if (!jgc1temp.equals(jgc1)) {
					MessageBox.post(this, "所有选择行的“质检结论”不等于“合格”情况下，“加工厂1”和“加工厂2”属性必须相同", "提示", 2);
					return false;
				}
				if (!jgc2temp.equals(jgc2)) {
					MessageBox.post(this, "所有选择行的“质检结论”不等于“合格”情况下，“加工厂1”和“加工厂2”属性必须相同", "提示", 2);
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Validates table 2 selections. Every row must have an empty quality finish date (data[0],
	 * held in the variable name) and a filled result. Results must be all 合格 or none, following
	 * the first row, and with none 合格 every row must share the first row's factories. Unlike
	 * checkBJData, it does not compare sub-projects or dates between rows.
	 */
	private boolean checkSJData(List<Object[]> checkData) {
		if (checkData.size() == 0) return true;
		boolean isQualified = false;
		Object temp = checkData.get(0)[1];
		if (temp != null && "合格".equals(temp)) {
			isQualified = true;
		}
		Object jgc1temp = null;
		Object jgc2temp = null;
		for(Object[] data : checkData) {
			Object name = data[0];
			// Any non-empty finish date rejects the whole batch, so only rows whose quality finish
			// date is still unset get a repair record.
			if (name != null && !"".equals(name)) {
				MessageBox.post(this, "质检完成时间必须为空", "提示", 2);
				return false;
			}
			Object zjjl = data[1];
			if (zjjl == null || "".equals(zjjl)) {
				MessageBox.post(this, "质检结论为空的行不允许创建", "提示", 2);
				return false;
			}
			if (isQualified) { // 质检结论为合格的需要检查质检结论值
				if (zjjl == null || !"合格".equals(zjjl)) {				
					MessageBox.post(this, "质检结论不允许选择的行中同时存在“合格”及其他内容", "提示", 2);
					return false;					
				}				
			} else { // 需要检查质检结论与“合格”不同时同在
				if (zjjl != null && "合格".equals(zjjl)) {
					MessageBox.post(this, "质检结论不允许选择的行中同时存在“合格”及其他内容", "提示", 2);
					return false;
				}
			}
		}
		if (!isQualified) {
			// 加工厂1
			jgc1temp = checkData.get(0)[2];
			if (jgc1temp == null) jgc1temp = "";
			// 加工厂2
			jgc2temp = checkData.get(0)[3];
			if (jgc2temp == null) jgc2temp = "";
			for(Object[] data : checkData) {
				Object jgc1 = data[2];
				if (jgc1 == null) jgc1 = "";
				Object jgc2 = data[3];
				if (jgc2 == null) jgc2 = "";
				if (!jgc1temp.equals(jgc1)) {
					MessageBox.post(this, "所有选择行的“质检结论”不等于“合格”情况下，“加工厂1”和“加工厂2”属性必须相同", "提示", 2);
					return false;
				}
				if (!jgc2temp.equals(jgc2)) {
					MessageBox.post(this, "所有选择行的“质检结论”不等于“合格”情况下，“加工厂1”和“加工厂2”属性必须相同", "提示", 2);
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Writes values returned by another dialog into the selected rows of the current table, keyed
	 * by property name. The result and finish date are overwritten whenever present, the date cut
	 * to 10 characters. Examined and examining are filled only where the cell is empty, and a
	 * state code 1 to 5 becomes its display text. The current selection decides the rows, so it
	 * must still match the edited rows.
	 */
	protected void updateValues(HashMap<String, String> tableMap) {
		JTable table;
		
		// Any currTable other than 1 selects table 2.
		if (currTable == 1) {
			table = (JTable) fu.allComponentMap.get("a.41.11.11");
		} else {
			table = (JTable) fu.allComponentMap.get("a.61.11.11");
		}		
		int[] rows = table.getSelectedRows();
		
		for(int row : rows) {
			for(String s : tableMap.keySet()) {
				// 部件
				if (currTable == 1) {
					if (s.equals("ZJJLVal")) {
						table.setValueAt(tableMap.get(s), row, BJ_ZJJL_INDEX);
					} else if (s.equals("ysr8_SubQualityFinishDate")) {
						if (tableMap.get(s).length() > 10) {
							// A value longer than 10 characters keeps only characters 0 to 9. A
							// 16-character value, for example, loses its last 6.
							table.setValueAt(tableMap.get(s).substring(0, 10), row, 13);
						} else {
							table.setValueAt(tableMap.get(s), row, 13);
						}
					} else if (s.equals("ysr8_ExaminedQuantity")) {
						// In table 1, column 8 is examined and column 9 is examining. An existing
						// value is left untouched.
						if (table.getValueAt(row, 8) == null
								|| table.getValueAt(row, 8).toString().isEmpty()) {
							table.setValueAt(tableMap.get(s), row, 8);
						}
					} else if (s.equals("ysr8_ExaminingQuantity")) {
						if (table.getValueAt(row, 9) == null
								|| table.getValueAt(row, 9).toString().isEmpty()) {
							table.setValueAt(tableMap.get(s), row, 9);
						}
					} else if (s.equals("ysr8_TaskManuState")) {
						// These codes are the same state keys used in the search criteria. A code
						// outside 1 to 5 leaves the state cell unchanged.
						if (tableMap.get(s).equals("1")) {
							table.setValueAt("未到货", row, 5);
						} else if (tableMap.get(s).equals("2")) {
							table.setValueAt("已到货", row, 5);
						} else if (tableMap.get(s).equals("3")) {
							table.setValueAt("已报检", row, 5);
						} else if (tableMap.get(s).equals("4")) {
							table.setValueAt("已检验", row, 5);
						} else if (tableMap.get(s).equals("5")) {
							table.setValueAt("分批", row, 5);
						}
					}
				} else {
					if (s.equals("ZJJLVal")) {
						table.setValueAt(tableMap.get(s), row, SJ_ZJJL_INDEX);
					} else if (s.equals("ysr8_SubQualityFinishDate")) {
						if (tableMap.get(s).length() > 10) {
							table.setValueAt(tableMap.get(s).substring(0, 10), row, SJ_ZJWCSJ_INDEX);
						} else {
							table.setValueAt(tableMap.get(s), row, SJ_ZJWCSJ_INDEX);
						}
					} else if (s.equals("ysr8_ExaminedQuantity")) {
						if (table.getValueAt(row, SJ_EXAMINED_INDEX) == null
								|| table.getValueAt(row, SJ_EXAMINED_INDEX).toString().isEmpty()) {
							table.setValueAt(tableMap.get(s), row, SJ_EXAMINED_INDEX);
						}
					} else if (s.equals("ysr8_ExaminingQuantity")) {
						// SJ_EXAMINED_INDEX + 1 is column 11, the examining quantity in table 2.
						if (table.getValueAt(row, SJ_EXAMINED_INDEX+1) == null
								|| table.getValueAt(row, SJ_EXAMINED_INDEX+1).toString().isEmpty()) {
							table.setValueAt(tableMap.get(s), row, SJ_EXAMINED_INDEX+1);
						}
					} else if (s.equals("ysr8_TaskManuState")) {
						if (tableMap.get(s).equals("1")) {
							table.setValueAt("未到货", row, SJ_STATE_INDEX);
						} else if (tableMap.get(s).equals("2")) {
							table.setValueAt("已到货", row, SJ_STATE_INDEX);
						} else if (tableMap.get(s).equals("3")) {
							table.setValueAt("已报检", row, SJ_STATE_INDEX);
						} else if (tableMap.get(s).equals("4")) {
							table.setValueAt("已检验", row, SJ_STATE_INDEX);
						} else if (tableMap.get(s).equals("5")) {
							table.setValueAt("分批", row, SJ_STATE_INDEX);
						}
					}
				}				
			}
		}
	}

	/**
	 * Sets the examining and examined cells of one row in the current table, where idx is a view
	 * row index such as an entry of editRows. Table 1 uses columns 9 and 8, and table 2 uses
	 * columns 11 and 10. With currTable 0 nothing changes.
	 */
	protected void updateValue(String examining, String examined, int idx) {
		System.out.println(currTable+"==="+examining+"==="+examined+"==="+idx);
		if (currTable == 1) {
			JTable table = (JTable) fu.allComponentMap.get("a.41.11.11");
			table.setValueAt(examining, idx, 9);
			table.setValueAt(examined, idx, 8);
		} else if (currTable == 2) {
			JTable table = (JTable) fu.allComponentMap.get("a.61.11.11");
			table.setValueAt(examining, idx, SJ_EXAMINED_INDEX+1);
			table.setValueAt(examined, idx, SJ_EXAMINED_INDEX);		
		}
		
	}
}
