/*
 * Builds a Teamcenter rich-client window that searches problem revisions by project, importance,
 * status, submitter, type and date range. It shows one board row per problem and handled change
 * form, with on-time verdicts for each stage, and exports the board into an Excel template with
 * the problems' pictures. The constructor builds the widgets through DialogUtil, installs the
 * sorter and the color renderer, and wires the buttons. searchYSR8_PR reads the filters, queries,
 * keeps only workflow targets and passes the sorted revisions to searchYSR8_PR_Sub, which fills
 * the result table row by row. The field prRevisions links each displayed row number in column 0
 * to its problem revision, so the export, the picture viewer and the detail pane can reach the
 * revision behind a row; all three rely on a search having filled the table and that map first.
 */
package cn.com.fentevio.ysr.dialog;

import cn.com.fentevio.ysr.util.CommonUtil;
import cn.com.fentevio.ysr.util.DialogUtil;
import cn.com.fentevio.ysr.util.TCUtil;
import cn.com.fentevio.ysr.util.UIUtil;

import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCComponentTcFile;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCFormProperty;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.DateButton;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.iTextField;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.util.IOUtils;
import org.apache.poi.xssf.usermodel.XSSFClientAnchor;
import org.apache.poi.xssf.usermodel.XSSFDrawing;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * A top-level window rather than a dialog. Every widget is fetched by a string key from the maps
 * DialogUtil fills, so a key missing from the layout yields null, and the first call on that
 * component throws a NullPointerException.
 */
public class ProblemBoardDialog extends JFrame{

	/**
	 * 问题综合看板
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Created with this frame, the window title and a layout key. After initializeUI it supplies
	 * the session, the component maps that every method reads, and getDateString, which turns
	 * dates into the strings that the row building compares.
	 */
	DialogUtil dialogUtil = new DialogUtil(this, "问题综合看板", "YSR8_PRRevisionSearchDialog");
	/**
	 * Maps the column-0 text of a result row to its problem revision. One revision can sit under
	 * several keys when the problem has several handled change forms. Each search clears it,
	 * refills it and re-keys it at the end, then the export and the picture viewer read it using
	 * the number shown in the table.
	 */
	HashMap<String, TCComponentItemRevision> prRevisions = new HashMap<String, TCComponentItemRevision>();
	/**
	 * The result table a.31.11.11. The constructor installs its sorter and renderer, and each
	 * search empties it through its model before adding new rows.
	 */
	private JTable table;


	/**
	 * initializeUI has to run before anything else here, because every later lookup reads the maps
	 * it fills. A TCException from it reaches the caller, and the constructor stops before
	 * setVisible.
	 */
	public ProblemBoardDialog(TCSession session) throws TCException {
		dialogUtil.initializeUI(session);

		table = (JTable)dialogUtil.allComponentMap.get("a.31.11.11");

		// Compares column-0 row numbers as integers, so "9" sorts before "10" (9 - 10 = -1), where
		// text order would put "10" first. A value that is not a whole number makes the pair
		// compare as equal instead of throwing.
		Comparator<Object> comparator = new Comparator<Object>() {

		    @Override
		    public int compare(Object arg0, Object arg1) {
		        try {
		            int a = Integer.parseInt(arg0.toString());
		            int b = Integer.parseInt(arg1.toString());

		            return a - b;

		        } catch (NumberFormatException e) {
		        }

		        return 0;
		    }

		};

		// The automatic sorter is replaced a few lines below by an explicit TableRowSorter. Only
		// that second sorter stays on the table.
		table.setAutoCreateRowSorter(true);
		ArrayList<RowSorter.SortKey> sortKeys = new ArrayList<>();
		// The initial sort is column 2 ascending, which is the position where rows put
		// ysr8_Importance. That column has no comparator of its own, so its text decides the
		// order.
		sortKeys.add(new RowSorter.SortKey(2,SortOrder.ASCENDING));
		TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(table.getModel());
		// The numeric comparator applies only when the rows are sorted by column 0.
		sorter.setComparator(0, comparator);
		sorter.setSortKeys(sortKeys);
		table.setRowSorter(sorter);

        // The renderer's maps are keyed by row-vector positions. allBackgroundInfos gives, for one
        // position, pairs of cell text and color. allBColorColumn links column 0 to position 28, 5
        // to 46, and 2 and 27 to themselves. Position 28 holds ysr8_ProblemStatus, 46 the picture
        // flag, 2 ysr8_Importance and 27 ysr8_ChangeStatus, matching the order in which
        // searchYSR8_PR_Sub appends row values.
        ProblemBoardDialogTableColorRender tcr = new ProblemBoardDialogTableColorRender();
		HashMap<String, Color> bgc = new HashMap<String, Color>();
		bgc.put("已关闭", Color.GREEN);
		tcr.allBackgroundInfos.put(28, bgc);
		tcr.allBColorColumn.put(0, 28);
		// A fresh map is created for each position. Reusing the previous one would make the texts
		// and colors meant for one position appear under another, because put stores the map
		// itself.
		bgc = new HashMap<String, Color>();
		bgc.put("有", Color.PINK);
		tcr.allBackgroundInfos.put(46, bgc);
		tcr.allBColorColumn.put(5, 46);
		bgc = new HashMap<String, Color>();
		bgc.put("高", Color.RED);
		bgc.put("中", Color.YELLOW);
		bgc.put("低", Color.GREEN);
		tcr.allBackgroundInfos.put(2, bgc);
		tcr.allBColorColumn.put(2, 2);
		bgc = new HashMap<String, Color>();
		bgc.put("整改件已装", Color.RED);
		bgc.put("待验证", Color.RED);
		bgc.put("整改", Color.RED);
		tcr.allBackgroundInfos.put(27, bgc);
		tcr.allBColorColumn.put(27, 27);
		// Registered for Object.class, so the renderer serves every column that reports Object as
		// its class.
		table.setDefaultRenderer(Object.class, tcr);


		// Centers the window on the screen and makes closing it dispose only this frame.
		this.setLocationRelativeTo(null);
		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		loadRendering();
		// setVisible comes last, once the sorter, renderer and listeners are all in place.
		addActionListener();
		setVisible(true);
	}

	private void loadRendering() throws TCException{

	}

	/**
	 * Wires the search, export and picture buttons, and the result table's mouse clicks, to the
	 * methods that serve them. Each component is looked up by its layout key and cast to its Swing
	 * type.
	 */
	private void addActionListener(){
		JButton btn = (JButton) dialogUtil.allComponentMap.get("b.11.12.11");
		btn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				searchYSR8_PR();
			}
		});

		btn = (JButton) dialogUtil.allComponentMap.get("b.11.12.21");
		btn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				outputYSR8_PR();
			}
		});

		btn = (JButton) dialogUtil.allComponentMap.get("b.11.12.31");
		btn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				viewYSR8_PRPic();
			}
		});

		// Fetched from the map again instead of read from the field. Both refer to the component
		// stored under the same key.
		JTable table = (JTable) dialogUtil.allComponentMap.get("a.31.11.11");
		table.addMouseListener(new MouseAdapter() {
			// mouseClicked arrives after the press has already moved the selection, so ViewSelInfo
			// reads the row that was just clicked.
			public void mouseClicked(MouseEvent e) {
				ViewSelInfo();
			}
		});
	}

	// 查询问题
	private void searchYSR8_PR() {
		// Emptied first so that row numbers from an earlier search can no longer resolve to
		// revisions, even if this search fails partway.
		prRevisions.clear();
		// 清空明细表
		UIUtil.JTableInfo ci20 = (UIUtil.JTableInfo)dialogUtil.allComponentInfos.get("a.21.11.11");
		// The detail pane is emptied too. Rows are removed from last to first, so each removal
		// leaves the indices still to be removed unchanged; the data vector is cleared afterwards.
		int rowCount = ci20.dataTableModel.getRowCount();
		for (int i = rowCount - 1; i >= 0; i--) {
			ci20.dataTableModel.removeRow(i);
		}
		ci20.dataTableModel.getDataVector().clear();

		// 清空结果表
		UIUtil.JTableInfo ci = (UIUtil.JTableInfo)dialogUtil.allComponentInfos.get("a.31.11.11");
		rowCount = ci.dataTableModel.getRowCount();
		// Result rows are removed through the table's own model, cast to DefaultTableModel, while
		// the count comes from the JTableInfo model.
		for (int i = rowCount - 1; i >= 0; i--) {
			((DefaultTableModel)table.getModel()).removeRow(i);
		}
		ci.dataTableModel.getDataVector().clear();


		// Console trace of the row count left after the clearing above.
		System.out.println("tableRow:" + ci.dataTableModel.getRowCount());
		// 0.获取查询参数
		// ①查询项目代码
		iTextField textField = (iTextField)dialogUtil.allComponentMap.get("c_ysr8_ProjectCode");
		// An empty project code adds no criterion and skips the project lookup below.
		String ysr8_ProjectCode = textField.getText().toString();
		// ②查询重要程度
		JComboBox<String> cbx = (JComboBox<String>)dialogUtil.allComponentMap.get("c_ysr8_Importance");
		// The combo shows LOV display values, but the query needs the stored key. The loop finds
		// the key whose display value matches, ignoring case, and puts that key in place of the
		// text. For example, with an entry "k1" to "High", a selection of "high" is sent as "k1".
		// Text with no match is sent unchanged, and an empty selection adds no criterion.
		UIUtil.ComponentInfo cii = (UIUtil.JComboBoxInfo)dialogUtil.allComponentInfos.get("c_ysr8_Importance");
		String ysr8_Importance = cbx.getSelectedItem().toString();
		if(((UIUtil.JComboBoxInfo) cii).lovVal != null) {
			Iterator iter = ((UIUtil.JComboBoxInfo) cii).lovVal.keySet().iterator();
			while (iter.hasNext()) {
				String lovKey = iter.next().toString();
				String lovValue = ((UIUtil.JComboBoxInfo) cii).lovVal.get(lovKey).toString();
				if(lovValue.equalsIgnoreCase(ysr8_Importance)){
					ysr8_Importance = lovKey;
					break;
				}
			}
		}
		// ③查询状态
		cbx = (JComboBox<String>)dialogUtil.allComponentMap.get("c_ysr8_ProblemStatus");
		// Same display-to-key translation as for importance, here against the status LOV.
		cii = (UIUtil.JComboBoxInfo)dialogUtil.allComponentInfos.get("c_ysr8_ProblemStatus");
		String ysr8_ProblemStatus = cbx.getSelectedItem().toString();
		if(((UIUtil.JComboBoxInfo) cii).lovVal != null) {
			Iterator iter = ((UIUtil.JComboBoxInfo) cii).lovVal.keySet().iterator();
			while (iter.hasNext()) {
				String lovKey = iter.next().toString();
				String lovValue = ((UIUtil.JComboBoxInfo) cii).lovVal.get(lovKey).toString();
				if(lovValue.equalsIgnoreCase(ysr8_ProblemStatus)){
					ysr8_ProblemStatus = lovKey;
					break;
				}
			}
		}
		// ④查询提出人
		textField = (iTextField)dialogUtil.allComponentMap.get("c_ysr8_Submiter");
		String ysr8_Submiter = textField.getText().toString();
		// ⑤查询问题点分类项
		cbx = (JComboBox<String>)dialogUtil.allComponentMap.get("c_ysr8_ProblemType");
		// Same translation again, against the problem-type LOV.
		cii = (UIUtil.JComboBoxInfo)dialogUtil.allComponentInfos.get("c_ysr8_ProblemType");
		String ysr8_ProblemType = cbx.getSelectedItem().toString();
		if(((UIUtil.JComboBoxInfo) cii).lovVal != null) {
			Iterator iter = ((UIUtil.JComboBoxInfo) cii).lovVal.keySet().iterator();
			while (iter.hasNext()) {
				String lovKey = iter.next().toString();
				String lovValue = ((UIUtil.JComboBoxInfo) cii).lovVal.get(lovKey).toString();
				if(lovValue.equalsIgnoreCase(ysr8_ProblemType)){
					ysr8_ProblemType = lovKey;
					break;
				}
			}
		}
		// ⑥查询创建时间段
		DateButton db = (DateButton)dialogUtil.allComponentMap.get("c_ysr8_ProblemDate1");
		// A picked start day becomes the formatted day plus " 00:00", and a picked end day the
		// formatted day plus " 23:59", so both bounding days fall fully inside the range. A day
		// left unset yields an empty string and no criterion.
		Date date = db.getDate();
		String ysr8_ProblemDate1 = "";
		// In this pattern, month and day carry no leading zeros, and the query receives the dates
		// in that shape.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
		if(date != null){
			ysr8_ProblemDate1 = sdf.format(date) + " 00:00";
		}

		db = (DateButton)dialogUtil.allComponentMap.get("c_ysr8_ProblemDate2");
		date = db.getDate();
		String ysr8_ProblemDate2 = "";
		if(date != null){
			ysr8_ProblemDate2 = sdf.format(date) + " 23:59";
		}

		// 查询项目负责人和主计划
		Vector<String> attrVec = new Vector<String>();
		Vector<String> valVec = new Vector<String>();
		// Runs only when a project code was entered. The query
		// SearchProjectRevisionWithProjectCode returns project revisions; the first hit's master
		// form is refreshed so current values are read, and it fills the project manager and
		// planner fields. Further hits are ignored, and no hit leaves those fields as they were.
		if(!ysr8_ProjectCode.isEmpty()){
			attrVec.add("ysr8_ProjectCode");
			valVec.add(ysr8_ProjectCode);

			try {
				String[] attrs = attrVec.toArray(new String[attrVec.size()]);
				String[] vals = valVec.toArray(new String[attrVec.size()]);
				TCComponent[] tcComponents = TCUtil.query(dialogUtil.session, "SearchProjectRevisionWithProjectCode", attrs, vals);
				if(tcComponents != null && tcComponents.length > 0){
					TCComponentItemRevision psRevision = (TCComponentItemRevision) tcComponents[0];
					TCComponentForm psRevisionForm = TCUtil.getItemRevisionMasterForm(psRevision);
					psRevisionForm.refresh();

					iTextField textfieldForm = (iTextField)dialogUtil.allComponentMap.get("ysr8_ProjectManager");
					textfieldForm.setText(psRevisionForm.getProperty("ysr8_ProjectManager"));

					textfieldForm = (iTextField)dialogUtil.allComponentMap.get("ysr8_Planner");
					textfieldForm.setText(psRevisionForm.getProperty("ysr8_Planner"));
				}
			} catch (TCException ex) {
				// A failure here reports the error and abandons the whole search, leaving both
				// tables empty.
				ex.printStackTrace();
				MessageBox.post(ex);
				return;
			}
		}

		// 1.查询出所有满足条件的问题版本
		Vector<String> attrVec1 = new Vector<String>();
		// Names and values are appended in pairs, so each value sits at the same index as its
		// criterion name. Filters left empty are left out entirely rather than sent as empty
		// strings.
		Vector<String> valVec1 = new Vector<String>();
		if(!ysr8_ProjectCode.isEmpty()){
			attrVec1.add("ysr8_ProjectCode");
			valVec1.add(ysr8_ProjectCode);
		}
		if(!ysr8_Importance.isEmpty()){
			attrVec1.add("ysr8_Importance");
			valVec1.add(ysr8_Importance);
		}
		if(!ysr8_ProblemStatus.isEmpty()){
			attrVec1.add("ysr8_ProblemStatus");
			valVec1.add(ysr8_ProblemStatus);
		}
		if(!ysr8_Submiter.isEmpty()){
			attrVec1.add("ysr8_Submiter");
			valVec1.add(ysr8_Submiter);
		}
		if(!ysr8_ProblemType.isEmpty()){
			attrVec1.add("ysr8_ProblemType");
			valVec1.add(ysr8_ProblemType);
		}
		if(!ysr8_ProblemDate1.isEmpty()){
			attrVec1.add("ysr8_ProblemDate1");
			valVec1.add(ysr8_ProblemDate1);
		}
		if(!ysr8_ProblemDate2.isEmpty()){
			attrVec1.add("ysr8_ProblemDate2");
			valVec1.add(ysr8_ProblemDate2);
		}

		try {
			String[] attrs = attrVec1.toArray(new String[attrVec1.size()]);
			String[] vals = valVec1.toArray(new String[attrVec1.size()]);
			// Runs the saved query SearchPRRevision with only the filled criteria.
			TCComponent[] tcComponents = TCUtil.query(dialogUtil.session, "SearchPRRevision", attrs, vals);

            // Keeps only revisions that an EPMTask references through Fnd0EPMTarget, that is,
            // revisions attached as targets of a workflow task. The rest are printed to the
            // console and dropped.
            Vector<TCComponent> validComponents = new Vector<>();
            for (TCComponent prComponent : tcComponents) {
                AIFComponentContext[] parents = prComponent.whereReferencedByTypeRelation(new String[]{"EPMTask"},
                        new String[]{"Fnd0EPMTarget"});
                if (parents.length == 0) {
                    System.out.println(prComponent);
                } else {
                    validComponents.add(prComponent);
                }
            }

			// Copied back into an array because TCsort takes and returns one.
			tcComponents = new TCComponent[validComponents.size()];
            for (int i = 0; i < validComponents.size(); i++) {
                tcComponents[i] = validComponents.get(i);
            }

			// Sorting by item_id fixes the order in which rows are built and numbered, before the
			// table's own sorter reorders the view.
			tcComponents = TCUtil.TCsort(tcComponents, "item_id");

			// Fills the result table and prRevisions. A TCException inside it is caught there, so
			// the renumbering below still runs on the rows already added.
			searchYSR8_PR_Sub(tcComponents);

		} catch (TCException ex) {
			ex.printStackTrace();
			MessageBox.post(ex);
			return;
		}


		// Renumbers the rows in view order. The sorter has reordered rows by column 2, so the
		// numbers given at build time no longer run 1..n from top to bottom. Each view row's old
		// number is read, replaced by its position plus one, and the revision is re-keyed under
		// the new number. For example, view row 0 holding "3" becomes "1", and prRevisions["1"]
		// takes the revision that was stored under "3".
		JTable table = (JTable)dialogUtil.allComponentMap.get("a.31.11.11");
		rowCount = table.getRowCount();
		// The old mapping is copied out first because the new keys overlap the old ones. Re-keying
		// in place could overwrite the entry for "2" before the row that still holds "2" is read.
		HashMap<String, TCComponentItemRevision> _prRevisions = new HashMap<String, TCComponentItemRevision>();
		Iterator<Map.Entry<String, TCComponentItemRevision>> iter = prRevisions.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, TCComponentItemRevision> entry = iter.next();
			_prRevisions.put(entry.getKey(), entry.getValue());
		}
		prRevisions.clear();
		// Writing column 0 does not move any rows, because the sort key is column 2. View index i
		// therefore stays on the same row for the whole loop.
		for(int i=0;i<rowCount;i++){
			String oldIdx = table.getValueAt(i, 0).toString();
			String newIdx = (i+1) + "";
			table.setValueAt(newIdx, i, 0);
			prRevisions.put(newIdx, _prRevisions.get(oldIdx));
		}
	}

	/**
	 * Turns each problem revision into table rows. For every item related through YSR8_ChangeForm
	 * whose object_type is one of four handled kinds, it builds one row that mixes the problem's
	 * master form with the latest revision of that change form, and computes verdicts for the
	 * technical, purchase or machining, and engineer stages. A problem with none of those items
	 * gets a single row built from its own form. Every row is appended to the result model and
	 * registered in prRevisions under its row number.
	 */
	private void searchYSR8_PR_Sub(TCComponent[] tcComponents){
		// Top level of a three-level LOV cascade, fetched once per call. Every row uses it to turn
		// its part and project keys into display values.
		LinkedHashMap<String, String> ysr8_ClassLovVal = TCUtil.getlovValues(dialogUtil.session, "YSR8_Pr03_LOV");

		UIUtil.JTableInfo ci = (UIUtil.JTableInfo)dialogUtil.allComponentInfos.get("a.31.11.11");
		try {
			// Row counter shared by all problems. Each row takes the next number, so a problem
			// with two handled change forms gets two consecutive numbers.
			Integer idx = 0;
			for(int i=0;i<tcComponents.length;i++){
				TCComponentItemRevision prRevision = (TCComponentItemRevision)tcComponents[i];
				// The problem's item_id, matched below against the solving-problem lists of the
				// multi-line change forms.
				String prId = prRevision.getProperty("item_id");
				
				System.out.println("加载问题：" + prId);
				TCComponentForm prRevisionForm = TCUtil.getItemRevisionMasterForm(prRevision);
				// Refreshed before reading so that the values come from the server rather than a
				// cached copy.
				prRevisionForm.refresh();
				// The technical staff value is read once and reused by every row this problem
				// produces.
				String ysr8_TechStaffVal = prRevisionForm.getProperty("ysr8_TechStaff");

				// Becomes true once any related item has one of the four handled types. Otherwise
				// the fallback row after the loop is built.
				boolean bFind = false;

				// Each component related through YSR8_ChangeForm is checked. Components that are
				// not items, and items of other types, add no row.
				TCComponent[] context3 = prRevision.getRelatedComponents("YSR8_ChangeForm");
				// Today's date in the same string form as the stored dates. It serves as the end
				// point when a stage has a plan but no finish.
				String today = dialogUtil.getDateString(new Date());
				if(context3 != null && context3.length > 0){
					for(int j=0;j<context3.length;j++){
						if(context3[j] instanceof TCComponentItem){
							TCComponentItem item = (TCComponentItem)context3[j];
							String objectType = item.getProperty("object_type");
							// Branch for items of type "整改采购单". Only the latest revision of the
							// item is read; it supplies the drawing numbers, the technical finish
							// date and the purchase finish dates.
							if(objectType.equalsIgnoreCase("整改采购单")){
								bFind = true;
								TCComponentItemRevision ecn1Revision = (TCComponentItemRevision)item.getLatestItemRevision();
								TCComponentForm ecn1RevisionForm = TCUtil.getItemRevisionMasterForm(ecn1Revision);
								ecn1RevisionForm.refresh();

								// The row is a 47-entry vector with fixed positions: 0 row number,
								// 1 to 11 problem fields, 12 drawing numbers, 13 to 16 technical
								// stage, 17 to 19 purchase stage, 20 to 22 blanks, 23 to 26
								// engineer stage, 27 to 30 status and type, 31 to 33 class, part
								// and project, 34 to 45 allowance, verdict and reason per stage,
								// and 46 the picture flag. The renderer, export and viewer read
								// positions such as 0, 2, 27, 28 and 46 by number, so entries must
								// not be added or reordered.
								Vector<String> vec = new Vector<String>();
								vec.add((idx=idx+1) + "");
								vec.add(prRevisionForm.getProperty("ysr8_ProblemNo"));
								vec.add(prRevisionForm.getProperty("ysr8_Importance"));
								vec.add(prRevisionForm.getProperty("ysr8_ProblemDate"));
								vec.add(prRevisionForm.getProperty("ysr8_RequirementDate"));
								vec.add(prRevisionForm.getProperty("ysr8_Submiter"));
								vec.add(prRevisionForm.getProperty("ysr8_SubmitTimes"));

								// Read as display text with getProperty, not through
								// getDateProperty like the plan dates, and later passed to
								// getDaysBetween as it is.
								String ysr8_ReplyDate = prRevisionForm.getProperty("ysr8_ReplyDate");
								vec.add(ysr8_ReplyDate);
								vec.add(prRevisionForm.getProperty("ysr8_StationNo"));
								vec.add(prRevisionForm.getProperty("ysr8_ProblemExplain"));
								vec.add(prRevisionForm.getProperty("ysr8_ReasonAnalysis"));
								vec.add(prRevisionForm.getProperty("ysr8_ChangeMeasures"));

								// ysr8_Ecn1PicNo and ysr8_Ecn1SolveQueId are read as parallel
								// lists: entry k of the second names the problem that entry k of
								// the first belongs to. idSet gathers the picture numbers whose
								// entry names this problem.
								String[] drawingNo2 = ecn1RevisionForm.getFormTCProperty("ysr8_Ecn1PicNo").getStringArrayValue();
			                    Set<String> idSet = new HashSet<String>();
			                    if(drawingNo2.length > 0) {
                                    String[] problemID = ecn1RevisionForm.getFormTCProperty("ysr8_Ecn1SolveQueId").getStringArrayValue();
                                    for (int k = 0; k < drawingNo2.length; k++) {
                                        if (problemID[k] != null && problemID[k].equals(prId)) {
                                            idSet.add(drawingNo2[k]);
                                        }
                                    }
                                }

								// Joins the form's drawing numbers with "，", skipping null and
								// empty ones. When idSet is empty every number is taken; otherwise
								// only those in idSet. With values A, B and C and idSet {A, C},
								// the text is "A，C，" before trimming.
								TCFormProperty ysr8_DrawingNo = (TCFormProperty)ecn1RevisionForm.getFormTCProperty("ysr8_DrawingNo");
								String[] ysr8_DrawingNoVals = ysr8_DrawingNo.getStringArrayValue();
								String ysr8_DrawingNoVal = "";
								for (int m = 0; m < ysr8_DrawingNoVals.length; m++) {
									if(ysr8_DrawingNoVals[m] != null && !ysr8_DrawingNoVals[m].isEmpty() && (idSet.size() <= 0 || idSet.contains(ysr8_DrawingNoVals[m]))){
										ysr8_DrawingNoVal += ysr8_DrawingNoVals[m];
										ysr8_DrawingNoVal += "，";
									}
								}
								// Drops the trailing separator, so "A，C，" becomes "A，C". When
								// nothing was collected the entry stays empty and is shown as "-"
								// later.
								if (ysr8_DrawingNoVal.length() > 0) {
									vec.add(ysr8_DrawingNoVal.substring(0, ysr8_DrawingNoVal.length() - 1));
								} else {
									vec.add(ysr8_DrawingNoVal);
								}

								vec.add(prRevisionForm.getProperty("ysr8_ChangeDept"));
								vec.add(ysr8_TechStaffVal);
								// Plan and finish dates go through getDateString. The isEmpty
								// checks below treat an empty result as an unset date.
								String ysr8_TechPlanDate = dialogUtil.getDateString(prRevisionForm.getDateProperty("ysr8_TechPlanDate"));
								vec.add(ysr8_TechPlanDate);

								// Days from the reply date to the technical plan, shown at
								// position 34. The value is 0 when either date is missing.
								int techPlanDate = 0;
								if(!ysr8_ReplyDate.isEmpty() && !ysr8_TechPlanDate.isEmpty()){
									techPlanDate = CommonUtil.getDaysBetween(ysr8_ReplyDate, ysr8_TechPlanDate);
								}

								String ysr8_TechFinishDate = dialogUtil.getDateString(ecn1RevisionForm.getDateProperty("ysr8_TechFinishDate"));
								vec.add(ysr8_TechFinishDate);
								String techResult = "";
								int days = 0;
								// Technical verdict. With both plan and finish,
								// getDaysBetween(plan, finish) above 0 gives NG, and 0 or less
								// gives OK; for example, 2 gives NG and 0 gives OK. With only a
								// plan, the count runs to today: above 0 gives NG, otherwise the
								// verdict stays blank. Without a plan the verdict stays blank.
								if(!ysr8_TechPlanDate.isEmpty() && !ysr8_TechFinishDate.isEmpty()){
									days = CommonUtil.getDaysBetween(ysr8_TechPlanDate, ysr8_TechFinishDate);
									if(days > 0){
										techResult = "NG";
									}else{
										techResult = "OK";
									}
								}else if(!ysr8_TechPlanDate.isEmpty() && ysr8_TechFinishDate.isEmpty()){
									days = CommonUtil.getDaysBetween(ysr8_TechPlanDate, today);
									if(days > 0){
										techResult = "NG";
									}else{
										techResult = "";
									}
								}

								// The purchase owner and plan come from the problem's own form;
								// the finish date comes from the change form below.
								vec.add(prRevisionForm.getProperty("ysr8_Purcher2"));
								String ysr8_PurchPlanDate = dialogUtil.getDateString(prRevisionForm.getDateProperty("ysr8_PurchPlanDate"));
								vec.add(ysr8_PurchPlanDate);
								String ysr8_PurchFinishDate = "";
								// 采购完成时间取值方案：取本问题各物料号对应采购完成日期中的最大值
								if(drawingNo2.length > 0) {
                                    // For each entry of ysr8_Ecn1SolveQueId that names this
                                    // problem, the goods id at the same index is looked up in
                                    // ysr8_MaterialID, and the date at the matching index of
                                    // ysr8_SubPurchFinishDate is taken. The latest of these dates
                                    // is kept.
                                    String[] Ecn1SolveQueId = ecn1RevisionForm.getFormTCProperty("ysr8_Ecn1SolveQueId").getStringArrayValue();
                                    String[] Ecn1GoodsId = ecn1RevisionForm.getFormTCProperty("ysr8_Ecn1GoodsId").getStringArrayValue();
                                    String[] MaterialID = ecn1RevisionForm.getFormTCProperty("ysr8_MaterialID").getStringArrayValue();
                                    Date[] subPurchFinishDate = ecn1RevisionForm.getFormTCProperty("ysr8_SubPurchFinishDate").getDateValueArray();
                                    for (int k = 0; k < Ecn1SolveQueId.length; k++) {
                                        if (Ecn1SolveQueId[k] != null && Ecn1SolveQueId[k].equals(prId)) {
                                            Date PurchFinishDate = null;
                                            // 在物料号中找到对应的PurchFinishDate
                                            for (int k1 = 0; k1 < MaterialID.length; k1++) {
                                                // If a goods id appears more than once in
                                                // MaterialID, the last match wins.
                                                if (MaterialID[k1].equals(Ecn1GoodsId[k])) {
                                                    PurchFinishDate = subPurchFinishDate[k1];
                                                }
                                            }
                                            // One matched line without a date blanks the whole
                                            // result and ends the scan. The column therefore shows
                                            // a date only when every line for this problem has
                                            // one.
                                            if (PurchFinishDate == null) {
                                                ysr8_PurchFinishDate = "";
                                                break;
                                            }

                                            // Keeps the later date. When getDaysBetween(current,
                                            // candidate) is above 0, the candidate replaces the
                                            // current value; for example, a result of 3 swaps it
                                            // in and -3 keeps the current one.
                                            if (!ysr8_PurchFinishDate.isEmpty()) {
                                                if (CommonUtil.getDaysBetween(ysr8_PurchFinishDate, dialogUtil.getDateString(PurchFinishDate)) > 0) {
                                                    ysr8_PurchFinishDate = dialogUtil.getDateString(PurchFinishDate);
                                                }
                                            } else {
                                                ysr8_PurchFinishDate = dialogUtil.getDateString(PurchFinishDate);
                                            }
                                        }
                                    }
                                } else{
                                    // Without drawing numbers, the form-level ysr8_PurchFinishDate
                                    // is used instead of the per-line dates.
                                    ysr8_PurchFinishDate = dialogUtil.getDateString(ecn1RevisionForm.getDateProperty("ysr8_PurchFinishDate"));
                                }
								vec.add(ysr8_PurchFinishDate);
								String purchResult = "";
								// purchPlanDay is the purchase allowance: days from the technical
								// plan to the purchase plan, or from the reply date when there is
								// no technical plan, and 0 when neither is set. It is shown at
								// position 37.
								int purchPlanDay = 0;
								if(!ysr8_PurchPlanDate.isEmpty()){
								    if(!ysr8_TechPlanDate.isEmpty()){
                                        purchPlanDay = CommonUtil.getDaysBetween(ysr8_TechPlanDate, ysr8_PurchPlanDate);
                                    }else if(!ysr8_ReplyDate.isEmpty()){
                                        purchPlanDay = CommonUtil.getDaysBetween(ysr8_ReplyDate, ysr8_PurchPlanDate);
                                    }

                                    // When the technical verdict is NG and a technical finish
                                    // exists, purchase is judged against its allowance counted
                                    // from that actual finish, and only if the allowance is not 0.
                                    // With an allowance of 5, a result of 7 days from technical
                                    // finish to purchase finish gives 7 - 5 = 2, which is NG; 4
                                    // days gives -1, which is OK. Without a purchase finish the
                                    // count runs to today, and a result of 0 or less stays blank.
                                    if(!ysr8_TechPlanDate.isEmpty() && techResult.equals("NG")){
                                        if(!ysr8_TechFinishDate.isEmpty() && purchPlanDay != 0){
                                            if(ysr8_PurchFinishDate.isEmpty()){
                                                days = CommonUtil.getDaysBetween(ysr8_TechFinishDate, today) - purchPlanDay;
                                                if(days <= 0){
                                                    purchResult = "";
                                                }else{
                                                    purchResult = "NG";
                                                }
                                            }else{
                                                days = CommonUtil.getDaysBetween(ysr8_TechFinishDate, ysr8_PurchFinishDate) - purchPlanDay;
                                                if(days <= 0){
                                                    purchResult = "OK";
                                                }else{
                                                    purchResult = "NG";
                                                }
                                            }
                                        }
                                    }else if(!ysr8_TechPlanDate.isEmpty() && ysr8_TechFinishDate.isEmpty()){

                                    }else{
                                        // Reached when there is no technical plan, or when the
                                        // technical stage was judged OK. A technical plan without
                                        // a finish skips purchase judging entirely. Here purchase
                                        // is judged against its own plan: getDaysBetween(plan,
                                        // finish) above 0 is NG, otherwise OK. With no finish, a
                                        // count to today above 0 is NG, otherwise blank.
                                        if(!ysr8_PurchFinishDate.isEmpty()){
                                            days = CommonUtil.getDaysBetween(ysr8_PurchPlanDate, ysr8_PurchFinishDate);
                                            if(days > 0){
                                                purchResult = "NG";
                                            }else{
                                                purchResult = "OK";
                                            }
                                        }else{
                                            days = CommonUtil.getDaysBetween(ysr8_PurchPlanDate, today);
                                            if(days > 0){
                                                purchResult = "NG";
                                            }else{
                                                purchResult = "";
                                            }
                                        }
                                    }
                                }

								// Positions 20 to 22, the machining columns, stay blank for this
								// form type.
								vec.add("");
								vec.add("");
								vec.add("");

								vec.add(prRevisionForm.getProperty("ysr8_ImplementDept"));
								vec.add(prRevisionForm.getProperty("ysr8_Engineer"));
								// 装配工程师的计划完成时间
								String ysr8_EnginePlanDate = dialogUtil.getDateString(prRevisionForm.getDateProperty("ysr8_EnginePlanDate"));
								// Position 25 holds the engineer plan, and position 26, filled
								// next, the engineer finish from the problem form.
								vec.add(ysr8_EnginePlanDate);

								int engineerPlanDay = 0;
								if(!ysr8_PurchPlanDate.isEmpty() && !ysr8_EnginePlanDate.isEmpty()){
									engineerPlanDay = CommonUtil.getDaysBetween(ysr8_PurchPlanDate, ysr8_EnginePlanDate);
								}else if(!ysr8_PurchPlanDate.isEmpty() && !ysr8_EnginePlanDate.isEmpty()){
									engineerPlanDay = CommonUtil.getDaysBetween(ysr8_PurchPlanDate, ysr8_EnginePlanDate);
								}

								String ysr8_FinishDate = dialogUtil.getDateString(prRevisionForm.getDateProperty("ysr8_FinishDate"));
								vec.add(ysr8_FinishDate);

								String engineerResult = "";
								// The engineer allowance is computed from the nearest earlier plan
								// that exists: the purchase plan, else the technical plan, else
								// the reply date, each counted to the engineer plan. It is shown
								// at position 43.
								if(!ysr8_EnginePlanDate.isEmpty()){
									if(!ysr8_PurchPlanDate.isEmpty()){
										engineerPlanDay = CommonUtil.getDaysBetween(ysr8_PurchPlanDate, ysr8_EnginePlanDate);
									}else if(!ysr8_TechPlanDate.isEmpty()){
										engineerPlanDay = CommonUtil.getDaysBetween(ysr8_TechPlanDate, ysr8_EnginePlanDate);
									}else if(!ysr8_ReplyDate.isEmpty()){
										engineerPlanDay = CommonUtil.getDaysBetween(ysr8_ReplyDate, ysr8_EnginePlanDate);
									}

									// With a purchase plan, a purchase judged NG and finished
									// moves the engineer's start to the actual purchase finish:
									// the days from it to the engineer finish, or to today, minus
									// the allowance. Above 0 is NG. For example, an allowance of
									// 10 and 12 days gives 2, NG. A purchase judged OK compares
									// the engineer plan with the finish, or today, directly. Any
									// other purchase outcome leaves the engineer verdict blank.
									if(!ysr8_PurchPlanDate.isEmpty()){
										if(purchResult.equals("NG") && !ysr8_PurchFinishDate.isEmpty()){
											if(!ysr8_FinishDate.isEmpty()){
												days = CommonUtil.getDaysBetween(ysr8_PurchFinishDate, ysr8_FinishDate) - engineerPlanDay;
												if(days <= 0){
													engineerResult = "OK";
												}else{
													engineerResult = "NG";
												}
											}else{
												days = CommonUtil.getDaysBetween(ysr8_PurchFinishDate, today) - engineerPlanDay;
												if(days <= 0){
													engineerResult = "";
												}else{
													engineerResult = "NG";
												}
											}
										}else if(purchResult.equals("OK")){
											if(!ysr8_FinishDate.isEmpty()){
												days = CommonUtil.getDaysBetween(ysr8_EnginePlanDate, ysr8_FinishDate);
												if(days <= 0){
													engineerResult = "OK";
												}else{
													engineerResult = "NG";
												}
											}else{
												days = CommonUtil.getDaysBetween(ysr8_EnginePlanDate, today);
												if(days <= 0){
													engineerResult = "";
												}else{
													engineerResult = "NG";
												}
											}
										}else{
											if(ysr8_PurchFinishDate.isEmpty()){
												engineerResult = "";
											}
										}
									}else if(!ysr8_TechPlanDate.isEmpty()){
										// With no purchase plan but a technical plan, the same
										// scheme runs on the technical stage. A technical stage
										// judged NG and finished moves the start to its actual
										// finish; one judged OK compares the engineer plan with
										// the finish directly.
										if(techResult.equals("NG") && !ysr8_TechFinishDate.isEmpty()){
											if(!ysr8_FinishDate.isEmpty()){
												days = CommonUtil.getDaysBetween(ysr8_TechFinishDate, ysr8_FinishDate) - engineerPlanDay;
												if(days <= 0){
													engineerResult = "OK";
												}else{
													engineerResult = "NG";
												}
											}else{
												days = CommonUtil.getDaysBetween(ysr8_TechFinishDate, today) - engineerPlanDay;
												if(days <= 0){
													engineerResult = "";
												}else{
													engineerResult = "NG";
												}
											}
										}else if(techResult.equals("OK")){
											if(!ysr8_FinishDate.isEmpty()){
												days = CommonUtil.getDaysBetween(ysr8_EnginePlanDate, ysr8_FinishDate);
												if(days <= 0){
													engineerResult = "OK";
												}else{
													engineerResult = "NG";
												}
											}else{
												days = CommonUtil.getDaysBetween(ysr8_EnginePlanDate, today);
												if(days <= 0){
													engineerResult = "";
												}else{
													engineerResult = "NG";
												}
											}
										}else{
											if(ysr8_TechFinishDate.isEmpty()){
												engineerResult = "";
											}
										}
									}else{
										// With neither a purchase nor a technical plan, the
										// engineer plan is compared directly with the engineer
										// finish, or with today when there is none.
										if(!ysr8_FinishDate.isEmpty()){
											days = CommonUtil.getDaysBetween(ysr8_EnginePlanDate, ysr8_FinishDate);
											if(days <= 0){
												engineerResult = "OK";
											}else{
												engineerResult = "NG";
											}
										}else{
											days = CommonUtil.getDaysBetween(ysr8_EnginePlanDate, today);
											if(days <= 0){
												engineerResult = "";
											}else{
												engineerResult = "NG";
											}
										}
									}
								}

								// Positions 27 to 30 hold change status, problem status, a blank
								// and the problem type. Positions 27 and 28 are the ones the
								// constructor registered with the renderer.
								vec.add(prRevisionForm.getProperty("ysr8_ChangeStatus"));
								vec.add(prRevisionForm.getProperty("ysr8_ProblemStatus"));
								vec.add("");
								vec.add(prRevisionForm.getProperty("ysr8_ProblemType"));

								// Class, part and project are stored as values of a cascading LOV.
								// The class is matched on its display value in YSR8_Pr03_LOV, and
								// the matching key names the LOV of parts. In that LOV the stored
								// part is matched on its key and replaced by its display value,
								// and that part key in turn names the LOV of projects, handled the
								// same way. A level with no match leaves the stored text as it is,
								// and the class itself is shown as stored.
								String ysr8_ClassVal = prRevisionForm.getProperty("ysr8_Class");
								String ysr8_PartVal = prRevisionForm.getProperty("ysr8_Part");
								String ysr8_ProjectVal = prRevisionForm.getProperty("ysr8_Project");
								Iterator iter = ysr8_ClassLovVal.keySet().iterator();
								while (iter.hasNext()) {
									String lovKey = iter.next().toString();
									String lovValue = ysr8_ClassLovVal.get(lovKey).toString();
									if (lovValue.equalsIgnoreCase(ysr8_ClassVal)) {
										// These lower-level LOVs are fetched again for every row
										// whose class matches; nothing is cached between rows.
										LinkedHashMap<String, String> ysr8_PartLovVal = TCUtil.getlovValues(dialogUtil.session, lovKey);
										Iterator iter1 = ysr8_PartLovVal.keySet().iterator();
										while (iter1.hasNext()) {
											String lovKey1 = iter1.next().toString();
											String lovValue1 = ysr8_PartLovVal.get(lovKey1).toString();
											if(lovKey1.equalsIgnoreCase(ysr8_PartVal)){
												ysr8_PartVal = lovValue1;

												LinkedHashMap<String, String> ysr8_ProjectLovVal = TCUtil.getlovValues(dialogUtil.session, lovKey1);
												Iterator iter2 = ysr8_ProjectLovVal.keySet().iterator();
												while (iter2.hasNext()) {
													String lovKey2 = iter2.next().toString();
													String lovValue2 = ysr8_ProjectLovVal.get(lovKey2).toString();
													if(lovKey2.equalsIgnoreCase(ysr8_ProjectVal)){
														ysr8_ProjectVal = lovValue2;
														break;
													}
												}
												break;
											}
										}
										break;
									}
								}
								vec.add(ysr8_ClassVal);
								vec.add(ysr8_PartVal);
								vec.add(ysr8_ProjectVal);

								// Allowance counts are written as text, so a 0 shows as "0" and is
								// not turned into "-" later.
								vec.add(Integer.toString(techPlanDate));
								vec.add(techResult);
								// Reasons are joined with "，". Two empty parts still give "，",
								// which is not empty, so it is not replaced by "-".
								vec.add(ecn1RevisionForm.getProperty("ysr8_TechReasonAnalysis") + "，" + ecn1RevisionForm.getProperty("ysr8_TechReasonDesc"));

								vec.add(Integer.toString(purchPlanDay));
								vec.add(purchResult);
								vec.add(ecn1RevisionForm.getProperty("ysr8_PurchReasonDesc"));

								// Positions 40 to 42, the machining verdict columns, stay blank
								// for this form type.
								vec.add("");
								vec.add("");
								vec.add("");

								vec.add(Integer.toString(engineerPlanDay));
								vec.add(engineerResult);
								vec.add(prRevisionForm.getProperty("ysr8_ImplementReason") + "，" + prRevisionForm.getProperty("ysr8_ReasonAnalysis2"));

								// The picture flag at position 46 starts as "无". It becomes "有" as
								// soon as one IMAN_specification dataset has one of the five
								// listed image types, matched ignoring case.
								vec.add("无");
								TCComponent[] components = prRevision.getRelatedComponents("IMAN_specification");
								if(components != null && components.length > 0){
									for (int k = 0; k < components.length; k++) {
										// In this branch IMAN_specification objects that are not
										// datasets are skipped.
										if(!(components[k] instanceof TCComponentDataset)) continue;
										TCComponentDataset dataset = (TCComponentDataset) components[k];
										String object_typeVal = dataset.getProperty("object_type");
										if(object_typeVal.equalsIgnoreCase("JPEG") || object_typeVal.equalsIgnoreCase("GIF")
												|| object_typeVal.equalsIgnoreCase("Image") || object_typeVal.equalsIgnoreCase("图像")
												|| object_typeVal.equalsIgnoreCase("便携式网络图形缩略图")){
											vec.set(46, "有");
											break;
										}
									}
								}

								// Every empty entry becomes "-", so the table, the colors and the
								// export see no empty text from this row.
								for(int k=0; k<vec.size(); k++){
									if(vec.get(k).isEmpty()){
										vec.set(k, "-");
									}
								}
								// The row is keyed by its build-time number; searchYSR8_PR re-keys
								// it after sorting.
								ci.dataTableModel.addRow(vec);
								prRevisions.put(vec.get(0), prRevision);
							}else if(objectType.equalsIgnoreCase("图纸整改单")){
								// Branch for type "图纸整改单". Material ids take the place of drawing
								// numbers at position 12, the purchase columns 17 to 19 stay
								// blank, and the machining columns 20 to 22 are filled. The
								// engineer stage then follows machining instead of purchase.
								bFind = true;
								TCComponentItemRevision ecn2Revision = (TCComponentItemRevision)item.getLatestItemRevision();
								TCComponentForm ecn2RevisionForm = TCUtil.getItemRevisionMasterForm(ecn2Revision);
								ecn2RevisionForm.refresh();

								Vector<String> vec = new Vector<String>();
								vec.add((idx=idx+1) + "");
								vec.add(prRevisionForm.getProperty("ysr8_ProblemNo"));
								vec.add(prRevisionForm.getProperty("ysr8_Importance"));
								vec.add(prRevisionForm.getProperty("ysr8_ProblemDate"));
								vec.add(prRevisionForm.getProperty("ysr8_RequirementDate"));
								vec.add(prRevisionForm.getProperty("ysr8_Submiter"));
								vec.add(prRevisionForm.getProperty("ysr8_SubmitTimes"));

								String ysr8_ReplyDate = prRevisionForm.getProperty("ysr8_ReplyDate");
								vec.add(ysr8_ReplyDate);
								vec.add(prRevisionForm.getProperty("ysr8_StationNo"));
								vec.add(prRevisionForm.getProperty("ysr8_ProblemExplain"));
								vec.add(prRevisionForm.getProperty("ysr8_ReasonAnalysis"));
								vec.add(prRevisionForm.getProperty("ysr8_ChangeMeasures"));

								// ysr8_Ecn2Id is paired by index with ysr8_Ecn2SolveQueId. The ids
								// whose entry names this problem narrow the material list below.
								String[] materialID2 = ecn2RevisionForm.getFormTCProperty("ysr8_Ecn2Id").getStringArrayValue();
                                Set<String> idSet = new HashSet<String>();
                                if(materialID2.length > 0) {
                                    String[] problemID = ecn2RevisionForm.getFormTCProperty("ysr8_Ecn2SolveQueId").getStringArrayValue();
                                    for (int k = 0; k < materialID2.length; k++) {
                                        if (problemID[k] != null && problemID[k].equals(prId)) {
                                            idSet.add(materialID2[k]);
                                        }
                                    }
                                }

								// Same joining rule as the drawing numbers: only ids in idSet
								// unless idSet is empty, separated by "，", with the last separator
								// trimmed.
								TCFormProperty ysr8_MaterialID = (TCFormProperty)ecn2RevisionForm.getFormTCProperty("ysr8_MaterialID");
								String[] ysr8_MaterialIDVals = ysr8_MaterialID.getStringArrayValue();
								String ysr8_MaterialIDVal = "";
								for (int m = 0; m < ysr8_MaterialIDVals.length; m++) {
                                    if(ysr8_MaterialIDVals[m] != null && !ysr8_MaterialIDVals[m].isEmpty() && (idSet.size() <= 0 || idSet.contains(ysr8_MaterialIDVals[m]))){
                                        ysr8_MaterialIDVal += ysr8_MaterialIDVals[m];
                                        ysr8_MaterialIDVal += "，";
                                    }
								}
								if (ysr8_MaterialIDVal.length() > 0) {
									vec.add(ysr8_MaterialIDVal.substring(0, ysr8_MaterialIDVal.length() - 1));
								} else {
									vec.add(ysr8_MaterialIDVal);
								}

								vec.add(prRevisionForm.getProperty("ysr8_ChangeDept"));
								vec.add(ysr8_TechStaffVal);
								String ysr8_TechPlanDate = dialogUtil.getDateString(prRevisionForm.getDateProperty("ysr8_TechPlanDate"));
								vec.add(ysr8_TechPlanDate);

								int techPlanDate = 0;
								if(!ysr8_ReplyDate.isEmpty() && !ysr8_TechPlanDate.isEmpty()){
									techPlanDate = CommonUtil.getDaysBetween(ysr8_ReplyDate, ysr8_TechPlanDate);
								}

								String ysr8_TechFinishDate = dialogUtil.getDateString(ecn2RevisionForm.getDateProperty("ysr8_TechFinishDate"));
								vec.add(ysr8_TechFinishDate);
								String techResult = "";
								int days = 0;
								if(!ysr8_TechPlanDate.isEmpty() && !ysr8_TechFinishDate.isEmpty()){
									days = CommonUtil.getDaysBetween(ysr8_TechPlanDate, ysr8_TechFinishDate);
									if(days > 0){
										techResult = "NG";
									}else{
										techResult = "OK";
									}
								}else if(!ysr8_TechPlanDate.isEmpty() && ysr8_TechFinishDate.isEmpty()){
									days = CommonUtil.getDaysBetween(ysr8_TechPlanDate, today);
									if(days > 0){
										techResult = "NG";
									}else{
										techResult = "";
									}
								}

								// Positions 17 to 19, the purchase columns, stay blank for this
								// form type.
								vec.add("");
								vec.add("");
								vec.add("");

								// Machining owner and plan go to positions 20 and 21. Position 22
								// receives the purchase finish date computed next.
								vec.add(prRevisionForm.getProperty("ysr8_Machiner2"));
								String ysr8_MachinPlanDate = dialogUtil.getDateString(prRevisionForm.getDateProperty("ysr8_MachinPlanDate"));
								vec.add(ysr8_MachinPlanDate);
								String ysr8_PurchFinishDate = "";
								// 图纸整改，采购完成时间取值方案：最大值，且整改措施不为“装配图”
								if(materialID2.length > 0) {
                                    // Latest purchase finish over the lines that name this
                                    // problem, as in the "整改采购单" branch. The difference is that a
                                    // material whose ysr8_SubChangeScheme entry is "装配图"
                                    // contributes no date.
                                    String[] Ecn2SolveQueId = ecn2RevisionForm.getFormTCProperty("ysr8_Ecn2SolveQueId").getStringArrayValue();
                                    String[] Ecn2Id = ecn2RevisionForm.getFormTCProperty("ysr8_Ecn2Id").getStringArrayValue();
                                    String[] subChangeScheme = ecn2RevisionForm.getFormTCProperty("ysr8_SubChangeScheme").getStringArrayValue();
                                    String[] MaterialID = ecn2RevisionForm.getFormTCProperty("ysr8_MaterialID").getStringArrayValue();
                                    Date[] subPurchFinishDate = ecn2RevisionForm.getFormTCProperty("ysr8_SubPurchFinishDate").getDateValueArray();
                                    for (int k = 0; k < Ecn2SolveQueId.length; k++) {
                                        if (Ecn2SolveQueId[k] != null && Ecn2SolveQueId[k].equals(prId)) {
                                            Date PurchFinishDate = null;
                                            // 在物料号中找到对应的PurchFinishDate
                                            for (int k1 = 0; k1 < MaterialID.length; k1++) {
                                                // A line whose only matching materials carry "装配图"
                                                // stays null, and the check below then blanks the
                                                // whole result.
                                                if (MaterialID[k1].equals(Ecn2Id[k]) && !subChangeScheme[k1].equals("装配图")) {
                                                    PurchFinishDate = subPurchFinishDate[k1];
                                                }
                                            }
                                            if (PurchFinishDate == null) {
                                                ysr8_PurchFinishDate = "";
                                                break;
                                            }

                                            if (!ysr8_PurchFinishDate.isEmpty()) {
                                                if (CommonUtil.getDaysBetween(ysr8_PurchFinishDate, dialogUtil.getDateString(PurchFinishDate)) > 0) {
                                                    ysr8_PurchFinishDate = dialogUtil.getDateString(PurchFinishDate);
                                                }
                                            } else {
                                                ysr8_PurchFinishDate = dialogUtil.getDateString(PurchFinishDate);
                                            }
                                        }
                                    }
                                } else{
                                    // With no material ids, the form-level purchase finish date is
                                    // used.
                                    ysr8_PurchFinishDate = dialogUtil.getDateString(ecn2RevisionForm.getDateProperty("ysr8_PurchFinishDate"));
                                }
								vec.add(ysr8_PurchFinishDate);
								String machinResult = "";
								// Machining allowance: days from the technical plan, else from the
								// reply date, to the machining plan, and 0 when neither exists.
								// The verdict follows the purchase rules of the "整改采购单" branch,
								// with the machining plan in place of the purchase plan and the
								// computed purchase finish as the finish date.
								int machinPlanDay = 0;
								if(!ysr8_MachinPlanDate.isEmpty()){
								    if(!ysr8_TechPlanDate.isEmpty()){
								        machinPlanDay = CommonUtil.getDaysBetween(ysr8_TechPlanDate, ysr8_MachinPlanDate);
                                    }else if(!ysr8_ReplyDate.isEmpty()){
                                        machinPlanDay = CommonUtil.getDaysBetween(ysr8_ReplyDate, ysr8_MachinPlanDate);
                                    }

                                    if(!ysr8_TechPlanDate.isEmpty() && techResult.equals("NG")){
                                        if(!ysr8_TechFinishDate.isEmpty() && machinPlanDay != 0){
                                            if(ysr8_PurchFinishDate.isEmpty()){
                                                days = CommonUtil.getDaysBetween(ysr8_TechFinishDate, today) - machinPlanDay;
                                                if(days <= 0){
                                                    machinResult = "";
                                                }else{
                                                    machinResult = "NG";
                                                }
                                            }else{
                                                days = CommonUtil.getDaysBetween(ysr8_TechFinishDate, ysr8_PurchFinishDate) - machinPlanDay;
                                                if(days <= 0){
                                                    machinResult = "OK";
                                                }else{
                                                    machinResult = "NG";
                                                }
                                            }
                                        }
                                    }else if(!ysr8_TechPlanDate.isEmpty() && ysr8_TechFinishDate.isEmpty()){

                                    }else{
                                        if(!ysr8_PurchFinishDate.isEmpty()){
                                            days = CommonUtil.getDaysBetween(ysr8_MachinPlanDate, ysr8_PurchFinishDate);
                                            if(days > 0){
                                                machinResult = "NG";
                                            }else{
                                                machinResult = "OK";
                                            }
                                        }else{
                                            days = CommonUtil.getDaysBetween(ysr8_MachinPlanDate, today);
                                            if(days > 0){
                                                machinResult = "NG";
                                            }else{
                                                machinResult = "";
                                            }
                                        }
                                    }
                                }

								vec.add(prRevisionForm.getProperty("ysr8_ImplementDept"));
								vec.add(prRevisionForm.getProperty("ysr8_Engineer"));
								// 装配工程师的计划完成时间
								String ysr8_EnginePlanDate = dialogUtil.getDateString(prRevisionForm.getDateProperty("ysr8_EnginePlanDate"));
								vec.add(ysr8_EnginePlanDate);

								// Set below only when an engineer plan exists; otherwise it stays
								// 0.
								int engineerPlanDay = 0;

								String ysr8_FinishDate = dialogUtil.getDateString(prRevisionForm.getDateProperty("ysr8_FinishDate"));
								vec.add(ysr8_FinishDate);

                                String engineerResult = "";
                                // Allowance chain for this type: the machining plan, else the
                                // technical plan, else the reply date, each counted to the
                                // engineer plan.
                                if(!ysr8_EnginePlanDate.isEmpty()){
                                    if(!ysr8_MachinPlanDate.isEmpty()){
                                        engineerPlanDay = CommonUtil.getDaysBetween(ysr8_MachinPlanDate, ysr8_EnginePlanDate);
                                    }else if(!ysr8_TechPlanDate.isEmpty()){
                                        engineerPlanDay = CommonUtil.getDaysBetween(ysr8_TechPlanDate, ysr8_EnginePlanDate);
                                    }else if(!ysr8_ReplyDate.isEmpty()){
                                        engineerPlanDay = CommonUtil.getDaysBetween(ysr8_ReplyDate, ysr8_EnginePlanDate);
                                    }

                                    // A machining stage judged NG with a purchase finish moves the
                                    // engineer's start to that finish, minus the allowance. One
                                    // judged OK compares the engineer plan with the engineer
                                    // finish, or today, directly.
                                    if(!ysr8_MachinPlanDate.isEmpty()){
                                        if(machinResult.equals("NG") && !ysr8_PurchFinishDate.isEmpty()){
                                            if(!ysr8_FinishDate.isEmpty()){
                                                days = CommonUtil.getDaysBetween(ysr8_PurchFinishDate, ysr8_FinishDate) - engineerPlanDay;
                                                if(days <= 0){
                                                    engineerResult = "OK";
                                                }else{
                                                    engineerResult = "NG";
                                                }
                                            }else{
                                                days = CommonUtil.getDaysBetween(ysr8_PurchFinishDate, today) - engineerPlanDay;
                                                if(days <= 0){
                                                    engineerResult = "";
                                                }else{
                                                    engineerResult = "NG";
                                                }
                                            }
                                        }else if(machinResult.equals("OK")){
                                            if(!ysr8_FinishDate.isEmpty()){
                                                days = CommonUtil.getDaysBetween(ysr8_EnginePlanDate, ysr8_FinishDate);
                                                if(days <= 0){
                                                    engineerResult = "OK";
                                                }else{
                                                    engineerResult = "NG";
                                                }
                                            }else{
                                                days = CommonUtil.getDaysBetween(ysr8_EnginePlanDate, today);
                                                if(days <= 0){
                                                    engineerResult = "";
                                                }else{
                                                    engineerResult = "NG";
                                                }
                                            }
                                        }else{
                                            if(ysr8_PurchFinishDate.isEmpty()){
                                                engineerResult = "";
                                            }
                                        }
                                    }else if(!ysr8_TechPlanDate.isEmpty()){
                                        // Without a machining plan, the technical stage takes its
                                        // place, following the same rules as in the "整改采购单"
                                        // branch.
                                        if(techResult.equals("NG") && !ysr8_TechFinishDate.isEmpty()){
                                            if(!ysr8_FinishDate.isEmpty()){
                                                days = CommonUtil.getDaysBetween(ysr8_TechFinishDate, ysr8_FinishDate) - engineerPlanDay;
                                                if(days <= 0){
                                                    engineerResult = "OK";
                                                }else{
                                                    engineerResult = "NG";
                                                }
                                            }else{
                                                days = CommonUtil.getDaysBetween(ysr8_TechFinishDate, today) - engineerPlanDay;
                                                if(days <= 0){
                                                    engineerResult = "";
                                                }else{
                                                    engineerResult = "NG";
                                                }
                                            }
                                        }else if(techResult.equals("OK")){
                                            if(!ysr8_FinishDate.isEmpty()){
                                                days = CommonUtil.getDaysBetween(ysr8_EnginePlanDate, ysr8_FinishDate);
                                                if(days <= 0){
                                                    engineerResult = "OK";
                                                }else{
                                                    engineerResult = "NG";
                                                }
                                            }else{
                                                days = CommonUtil.getDaysBetween(ysr8_EnginePlanDate, today);
                                                if(days <= 0){
                                                    engineerResult = "";
                                                }else{
                                                    engineerResult = "NG";
                                                }
                                            }
                                        }else{
                                            if(ysr8_TechFinishDate.isEmpty()){
                                                engineerResult = "";
                                            }
                                        }
                                    }else{
                                        if(!ysr8_FinishDate.isEmpty()){
                                            days = CommonUtil.getDaysBetween(ysr8_EnginePlanDate, ysr8_FinishDate);
                                            if(days <= 0){
                                                engineerResult = "OK";
                                            }else{
                                                engineerResult = "NG";
                                            }
                                        }else{
                                            days = CommonUtil.getDaysBetween(ysr8_EnginePlanDate, today);
                                            if(days <= 0){
                                                engineerResult = "";
                                            }else{
                                                engineerResult = "NG";
                                            }
                                        }
                                    }
                                }

                                // Same status and type positions as in the other branches.
                                vec.add(prRevisionForm.getProperty("ysr8_ChangeStatus"));
                                vec.add(prRevisionForm.getProperty("ysr8_ProblemStatus"));
                                vec.add("");
                                vec.add(prRevisionForm.getProperty("ysr8_ProblemType"));

                                // Same LOV cascade as in the "整改采购单" branch, turning part and
                                // project keys into display values.
                                String ysr8_ClassVal = prRevisionForm.getProperty("ysr8_Class");
                                String ysr8_PartVal = prRevisionForm.getProperty("ysr8_Part");
                                String ysr8_ProjectVal = prRevisionForm.getProperty("ysr8_Project");
                                Iterator iter = ysr8_ClassLovVal.keySet().iterator();
                                while (iter.hasNext()) {
                                    String lovKey = iter.next().toString();
                                    String lovValue = ysr8_ClassLovVal.get(lovKey).toString();
                                    if (lovValue.equalsIgnoreCase(ysr8_ClassVal)) {
                                        LinkedHashMap<String, String> ysr8_PartLovVal = TCUtil.getlovValues(dialogUtil.session, lovKey);
                                        Iterator iter1 = ysr8_PartLovVal.keySet().iterator();
                                        while (iter1.hasNext()) {
                                            String lovKey1 = iter1.next().toString();
                                            String lovValue1 = ysr8_PartLovVal.get(lovKey1).toString();
                                            if(lovKey1.equalsIgnoreCase(ysr8_PartVal)){
                                                ysr8_PartVal = lovValue1;

                                                LinkedHashMap<String, String> ysr8_ProjectLovVal = TCUtil.getlovValues(dialogUtil.session, lovKey1);
                                                Iterator iter2 = ysr8_ProjectLovVal.keySet().iterator();
                                                while (iter2.hasNext()) {
                                                    String lovKey2 = iter2.next().toString();
                                                    String lovValue2 = ysr8_ProjectLovVal.get(lovKey2).toString();
                                                    if(lovKey2.equalsIgnoreCase(ysr8_ProjectVal)){
                                                        ysr8_ProjectVal = lovValue2;
                                                        break;
                                                    }
                                                }
                                                break;
                                            }
                                        }
                                        break;
                                    }
                                }
                                vec.add(ysr8_ClassVal);
                                vec.add(ysr8_PartVal);
                                vec.add(ysr8_ProjectVal);

                                // The technical result goes to positions 34 to 36, blanks to 37 to
                                // 39, and the machining allowance, verdict and the
                                // ysr8_PurchReasonDesc text to 40 to 42.
                                vec.add(Integer.toString(techPlanDate));
                                vec.add(techResult);
                                vec.add(ecn2RevisionForm.getProperty("ysr8_TechReasonAnalysis") + "，" + ecn2RevisionForm.getProperty("ysr8_TechReasonDesc"));

                                vec.add("");
                                vec.add("");
                                vec.add("");

                                vec.add(Integer.toString(machinPlanDay));
                                vec.add(machinResult);
                                vec.add(ecn2RevisionForm.getProperty("ysr8_PurchReasonDesc"));

                                vec.add(Integer.toString(engineerPlanDay));
                                vec.add(engineerResult);
                                vec.add(prRevisionForm.getProperty("ysr8_ImplementReason") + "，" + prRevisionForm.getProperty("ysr8_ReasonAnalysis2"));

                                // Same image-type test for the picture flag as in the other
                                // branches.
                                vec.add("无");
                                TCComponent[] components = prRevision.getRelatedComponents("IMAN_specification");
                                if(components != null && components.length > 0){
                                    for (int k = 0; k < components.length; k++) {
                                        if(components[k] instanceof TCComponentDataset){
                                            TCComponentDataset dataset = (TCComponentDataset) components[k];
                                            String object_typeVal = dataset.getProperty("object_type");
                                            if(object_typeVal.equalsIgnoreCase("JPEG") || object_typeVal.equalsIgnoreCase("GIF")
                                                    || object_typeVal.equalsIgnoreCase("Image") || object_typeVal.equalsIgnoreCase("图像")
                                                    || object_typeVal.equalsIgnoreCase("便携式网络图形缩略图")){
                                                vec.set(46, "有");
                                                break;
                                            }
                                        }
                                    }
                                }

                                // Blanks become "-" before the row is added and registered.
                                for(int k=0; k<vec.size(); k++){
                                    if(vec.get(k).isEmpty()){
                                        vec.set(k, "-");
                                    }
                                }
                                ci.dataTableModel.addRow(vec);
                                prRevisions.put(vec.get(0), prRevision);
                            }else if(objectType.equalsIgnoreCase("调试整改采购单")){
								// Branch for type "调试整改采购单". It uses the same columns and rules as
								// the "整改采购单" branch, reading the Ecn3 picture, solving-problem
								// and goods lists of the latest revision.
								bFind = true;
								TCComponentItemRevision ecn3Revision = (TCComponentItemRevision)item.getLatestItemRevision();
								TCComponentForm ecn3RevisionForm = TCUtil.getItemRevisionMasterForm(ecn3Revision);
								ecn3RevisionForm.refresh();

								Vector<String> vec = new Vector<String>();
								vec.add((idx=idx+1) + "");
								vec.add(prRevisionForm.getProperty("ysr8_ProblemNo"));
								vec.add(prRevisionForm.getProperty("ysr8_Importance"));
								vec.add(prRevisionForm.getProperty("ysr8_ProblemDate"));
								vec.add(prRevisionForm.getProperty("ysr8_RequirementDate"));
								vec.add(prRevisionForm.getProperty("ysr8_Submiter"));
								vec.add(prRevisionForm.getProperty("ysr8_SubmitTimes"));

								String ysr8_ReplyDate = prRevisionForm.getProperty("ysr8_ReplyDate");
								vec.add(ysr8_ReplyDate);
								// This branch reads "ysr8_StationNo" for the station column, as
								// the other branches do.
								vec.add(prRevisionForm.getProperty("ysr8_StationNo"));
								vec.add(prRevisionForm.getProperty("ysr8_ProblemExplain"));
								vec.add(prRevisionForm.getProperty("ysr8_ReasonAnalysis"));
								vec.add(prRevisionForm.getProperty("ysr8_ChangeMeasures"));

								// The parallel lists ysr8_Ecn3PicNo and ysr8_Ecn3SolveQueId select
								// the drawing numbers that belong to this problem.
								String[] drawingNo2 = ecn3RevisionForm.getFormTCProperty("ysr8_Ecn3PicNo").getStringArrayValue();
                                Set<String> idSet = new HashSet<String>();
                                if(drawingNo2.length > 0) {
                                    String[] problemID = ecn3RevisionForm.getFormTCProperty("ysr8_Ecn3SolveQueId").getStringArrayValue();
                                    for (int k = 0; k < drawingNo2.length; k++) {
                                        if (problemID[k] != null && problemID[k].equals(prId)) {
                                            idSet.add(drawingNo2[k]);
                                        }
                                    }
                                }

								TCFormProperty ysr8_DrawingNo = (TCFormProperty)ecn3RevisionForm.getFormTCProperty("ysr8_DrawingNo");
								String[] ysr8_DrawingNoVals = ysr8_DrawingNo.getStringArrayValue();
								String ysr8_DrawingNoVal = "";
								for (int m = 0; m < ysr8_DrawingNoVals.length; m++) {
                                    if(ysr8_DrawingNoVals[m] != null && !ysr8_DrawingNoVals[m].isEmpty() && (idSet.size() <= 0 || idSet.contains(ysr8_DrawingNoVals[m]))){
                                        ysr8_DrawingNoVal += ysr8_DrawingNoVals[m];
                                        ysr8_DrawingNoVal += "，";
                                    }
								}
								if (ysr8_DrawingNoVal.length() > 0) {
									vec.add(ysr8_DrawingNoVal.substring(0, ysr8_DrawingNoVal.length() - 1));
								} else {
									vec.add(ysr8_DrawingNoVal);
								}

								vec.add(prRevisionForm.getProperty("ysr8_ChangeDept"));
								vec.add(ysr8_TechStaffVal);
								String ysr8_TechPlanDate = dialogUtil.getDateString(prRevisionForm.getDateProperty("ysr8_TechPlanDate"));
								vec.add(ysr8_TechPlanDate);

								// Days from the reply date to the technical plan, for position 34.
								int techPlanDate = 0;
								if(!ysr8_ReplyDate.isEmpty() && !ysr8_TechPlanDate.isEmpty()){
									techPlanDate = CommonUtil.getDaysBetween(ysr8_ReplyDate, ysr8_TechPlanDate);
								}

								String ysr8_TechFinishDate = dialogUtil.getDateString(ecn3RevisionForm.getDateProperty("ysr8_TechFinishDate"));
								vec.add(ysr8_TechFinishDate);
								String techResult = "";
								int days = 0;
								// Technical verdict rules as in the first branch: finish against
								// plan, or today against plan when the stage is unfinished.
								if(!ysr8_TechPlanDate.isEmpty() && !ysr8_TechFinishDate.isEmpty()){
									days = CommonUtil.getDaysBetween(ysr8_TechPlanDate, ysr8_TechFinishDate);
									if(days > 0){
										techResult = "NG";
									}else{
										techResult = "OK";
									}
								}else if(!ysr8_TechPlanDate.isEmpty() && ysr8_TechFinishDate.isEmpty()){
									days = CommonUtil.getDaysBetween(ysr8_TechPlanDate, today);
									if(days > 0){
										techResult = "NG";
									}else{
										techResult = "";
									}
								}

								vec.add(prRevisionForm.getProperty("ysr8_Purcher2"));
								String ysr8_PurchPlanDate = dialogUtil.getDateString(prRevisionForm.getDateProperty("ysr8_PurchPlanDate"));
								vec.add(ysr8_PurchPlanDate);
								String ysr8_PurchFinishDate = "";
								// 调试整改，采购完成时间取值方案：取本问题各物料号对应采购完成日期中的最大值
								if(drawingNo2.length > 0) {
                                    // Latest per-line purchase finish, with no scheme exclusion. A
                                    // matched line without a date blanks the result.
                                    String[] Ecn3SolveQueId = ecn3RevisionForm.getFormTCProperty("ysr8_Ecn3SolveQueId").getStringArrayValue();
                                    String[] Ecn3GoodsId = ecn3RevisionForm.getFormTCProperty("ysr8_Ecn3GoodsId").getStringArrayValue();
                                    String[] MaterialID = ecn3RevisionForm.getFormTCProperty("ysr8_MaterialID").getStringArrayValue();
                                    Date[] subPurchFinishDate = ecn3RevisionForm.getFormTCProperty("ysr8_SubPurchFinishDate").getDateValueArray();
                                    for (int k = 0; k < Ecn3SolveQueId.length; k++) {
                                        if (Ecn3SolveQueId[k] != null && Ecn3SolveQueId[k].equals(prId)) {
                                            Date PurchFinishDate = null;
                                            // 在物料号中找到对应的PurchFinishDate
                                            for (int k1 = 0; k1 < MaterialID.length; k1++) {
                                                if (MaterialID[k1].equals(Ecn3GoodsId[k])) {
                                                    PurchFinishDate = subPurchFinishDate[k1];
                                                }
                                            }
                                            if (PurchFinishDate == null) {
                                                ysr8_PurchFinishDate = "";
                                                break;
                                            }

                                            if (!ysr8_PurchFinishDate.isEmpty()) {
                                                if (CommonUtil.getDaysBetween(ysr8_PurchFinishDate, dialogUtil.getDateString(PurchFinishDate)) > 0) {
                                                    ysr8_PurchFinishDate = dialogUtil.getDateString(PurchFinishDate);
                                                }
                                            } else {
                                                ysr8_PurchFinishDate = dialogUtil.getDateString(PurchFinishDate);
                                            }
                                        }
                                    }
                                } else{
                                    ysr8_PurchFinishDate = dialogUtil.getDateString(ecn3RevisionForm.getDateProperty("ysr8_PurchFinishDate"));
                                }
								vec.add(ysr8_PurchFinishDate);
								String purchResult = "";
								int purchPlanDay = 0;
								// Purchase allowance and verdict follow the same scheme as the
								// first branch.
								if(!ysr8_PurchPlanDate.isEmpty()){
								    if(!ysr8_TechPlanDate.isEmpty()){
                                        purchPlanDay = CommonUtil.getDaysBetween(ysr8_TechPlanDate, ysr8_PurchPlanDate);
                                    }else if(!ysr8_ReplyDate.isEmpty()){
                                        purchPlanDay = CommonUtil.getDaysBetween(ysr8_ReplyDate, ysr8_PurchPlanDate);
                                    }

                                    if(!ysr8_TechPlanDate.isEmpty() && techResult.equals("NG")){
                                        if(!ysr8_TechFinishDate.isEmpty() && purchPlanDay != 0){
                                            if(ysr8_PurchFinishDate.isEmpty()){
                                                days = CommonUtil.getDaysBetween(ysr8_TechFinishDate, today) - purchPlanDay;
                                                if(days <= 0){
                                                    purchResult = "";
                                                }else{
                                                    purchResult = "NG";
                                                }
                                            }else{
                                                days = CommonUtil.getDaysBetween(ysr8_TechFinishDate, ysr8_PurchFinishDate) - purchPlanDay;
                                                if(days <= 0){
                                                    purchResult = "OK";
                                                }else{
                                                    purchResult = "NG";
                                                }
                                            }
                                        }
                                    }else if(!ysr8_TechPlanDate.isEmpty() && ysr8_TechFinishDate.isEmpty()){

                                    }else{
                                        if(!ysr8_PurchFinishDate.isEmpty()){
                                            days = CommonUtil.getDaysBetween(ysr8_PurchPlanDate, ysr8_PurchFinishDate);
                                            if(days > 0){
                                                purchResult = "NG";
                                            }else{
                                                purchResult = "OK";
                                            }
                                        }else{
                                            days = CommonUtil.getDaysBetween(ysr8_PurchPlanDate, today);
                                            if(days > 0){
                                                purchResult = "NG";
                                            }else{
                                                purchResult = "";
                                            }
                                        }
                                    }
                                }

								vec.add("");
								vec.add("");
								vec.add("");

								vec.add(prRevisionForm.getProperty("ysr8_ImplementDept"));
								vec.add(prRevisionForm.getProperty("ysr8_Engineer"));
								// 装配工程师的计划完成时间
								String ysr8_EnginePlanDate = dialogUtil.getDateString(prRevisionForm.getDateProperty("ysr8_EnginePlanDate"));
								vec.add(ysr8_EnginePlanDate);

								int engineerPlanDay = 0;

								String ysr8_FinishDate = dialogUtil.getDateString(prRevisionForm.getDateProperty("ysr8_FinishDate"));
								vec.add(ysr8_FinishDate);

								String engineerResult = "";
								// Engineer allowance chain: the purchase plan, else the technical
								// plan, else the reply date.
								if(!ysr8_EnginePlanDate.isEmpty()){
									if(!ysr8_PurchPlanDate.isEmpty()){
										engineerPlanDay = CommonUtil.getDaysBetween(ysr8_PurchPlanDate, ysr8_EnginePlanDate);
									}else if(!ysr8_TechPlanDate.isEmpty()){
										engineerPlanDay = CommonUtil.getDaysBetween(ysr8_TechPlanDate, ysr8_EnginePlanDate);
									}else if(!ysr8_ReplyDate.isEmpty()){
										engineerPlanDay = CommonUtil.getDaysBetween(ysr8_ReplyDate, ysr8_EnginePlanDate);
									}

									if(!ysr8_PurchPlanDate.isEmpty()){
										if(purchResult.equals("NG") && !ysr8_PurchFinishDate.isEmpty()){
											if(!ysr8_FinishDate.isEmpty()){
												days = CommonUtil.getDaysBetween(ysr8_PurchFinishDate, ysr8_FinishDate) - engineerPlanDay;
												if(days <= 0){
													engineerResult = "OK";
												}else{
													engineerResult = "NG";
												}
											}else{
												days = CommonUtil.getDaysBetween(ysr8_PurchFinishDate, today) - engineerPlanDay;
												if(days <= 0){
													engineerResult = "";
												}else{
													engineerResult = "NG";
												}
											}
										}else if(purchResult.equals("OK")){
											if(!ysr8_FinishDate.isEmpty()){
												days = CommonUtil.getDaysBetween(ysr8_EnginePlanDate, ysr8_FinishDate);
												if(days <= 0){
													engineerResult = "OK";
												}else{
													engineerResult = "NG";
												}
											}else{
												days = CommonUtil.getDaysBetween(ysr8_EnginePlanDate, today);
												if(days <= 0){
													engineerResult = "";
												}else{
													engineerResult = "NG";
												}
											}
										}else{
											if(ysr8_PurchFinishDate.isEmpty()){
												engineerResult = "";
											}
										}
									}else if(!ysr8_TechPlanDate.isEmpty()){
										if(techResult.equals("NG") && !ysr8_TechFinishDate.isEmpty()){
											if(!ysr8_FinishDate.isEmpty()){
												days = CommonUtil.getDaysBetween(ysr8_TechFinishDate, ysr8_FinishDate) - engineerPlanDay;
												if(days <= 0){
													engineerResult = "OK";
												}else{
													engineerResult = "NG";
												}
											}else{
												days = CommonUtil.getDaysBetween(ysr8_TechFinishDate, today) - engineerPlanDay;
												if(days <= 0){
													engineerResult = "";
												}else{
													engineerResult = "NG";
												}
											}
										}else if(techResult.equals("OK")){
											if(!ysr8_FinishDate.isEmpty()){
												days = CommonUtil.getDaysBetween(ysr8_EnginePlanDate, ysr8_FinishDate);
												if(days <= 0){
													engineerResult = "OK";
												}else{
													engineerResult = "NG";
												}
											}else{
												days = CommonUtil.getDaysBetween(ysr8_EnginePlanDate, today);
												if(days <= 0){
													engineerResult = "";
												}else{
													engineerResult = "NG";
												}
											}
										}else{
											if(ysr8_TechFinishDate.isEmpty()){
												engineerResult = "";
											}
										}
									}else{
										if(!ysr8_FinishDate.isEmpty()){
											days = CommonUtil.getDaysBetween(ysr8_EnginePlanDate, ysr8_FinishDate);
											if(days <= 0){
												engineerResult = "OK";
											}else{
												engineerResult = "NG";
											}
										}else{
											days = CommonUtil.getDaysBetween(ysr8_EnginePlanDate, today);
											if(days <= 0){
												engineerResult = "";
											}else{
												engineerResult = "NG";
											}
										}
									}
								}


								// Status and type at positions 27 to 30, as in every branch.
								vec.add(prRevisionForm.getProperty("ysr8_ChangeStatus"));
								vec.add(prRevisionForm.getProperty("ysr8_ProblemStatus"));
								vec.add("");
								vec.add(prRevisionForm.getProperty("ysr8_ProblemType"));

								String ysr8_ClassVal = prRevisionForm.getProperty("ysr8_Class");
								String ysr8_PartVal = prRevisionForm.getProperty("ysr8_Part");
								String ysr8_ProjectVal = prRevisionForm.getProperty("ysr8_Project");
								Iterator iter = ysr8_ClassLovVal.keySet().iterator();
								while (iter.hasNext()) {
									String lovKey = iter.next().toString();
									String lovValue = ysr8_ClassLovVal.get(lovKey).toString();
									if (lovValue.equalsIgnoreCase(ysr8_ClassVal)) {
										LinkedHashMap<String, String> ysr8_PartLovVal = TCUtil.getlovValues(dialogUtil.session, lovKey);
										Iterator iter1 = ysr8_PartLovVal.keySet().iterator();
										while (iter1.hasNext()) {
											String lovKey1 = iter1.next().toString();
											String lovValue1 = ysr8_PartLovVal.get(lovKey1).toString();
											if(lovKey1.equalsIgnoreCase(ysr8_PartVal)){
												ysr8_PartVal = lovValue1;

												LinkedHashMap<String, String> ysr8_ProjectLovVal = TCUtil.getlovValues(dialogUtil.session, lovKey1);
												Iterator iter2 = ysr8_ProjectLovVal.keySet().iterator();
												while (iter2.hasNext()) {
													String lovKey2 = iter2.next().toString();
													String lovValue2 = ysr8_ProjectLovVal.get(lovKey2).toString();
													if(lovKey2.equalsIgnoreCase(ysr8_ProjectVal)){
														ysr8_ProjectVal = lovValue2;
														break;
													}
												}
												break;
											}
										}
										break;
									}
								}
								vec.add(ysr8_ClassVal);
								vec.add(ysr8_PartVal);
								vec.add(ysr8_ProjectVal);

								// Positions 34 to 39 carry the technical and purchase results, and
								// 40 to 42 stay blank for this type.
								vec.add(Integer.toString(techPlanDate));
								vec.add(techResult);
								vec.add(ecn3RevisionForm.getProperty("ysr8_TechReasonAnalysis") + "，" + ecn3RevisionForm.getProperty("ysr8_TechReasonDesc"));

								vec.add(Integer.toString(purchPlanDay));
								vec.add(purchResult);
								vec.add(ecn3RevisionForm.getProperty("ysr8_PurchReasonDesc"));

								vec.add("");
								vec.add("");
								vec.add("");

								vec.add(Integer.toString(engineerPlanDay));
								vec.add(engineerResult);
								vec.add(prRevisionForm.getProperty("ysr8_ImplementReason") + "，" + prRevisionForm.getProperty("ysr8_ReasonAnalysis2"));

								// Picture flag, set from the problem's image datasets.
								vec.add("无");
								TCComponent[] components = prRevision.getRelatedComponents("IMAN_specification");
								if(components != null && components.length > 0){
									for (int k = 0; k < components.length; k++) {
										if(!(components[k] instanceof TCComponentDataset)) continue;
										TCComponentDataset dataset = (TCComponentDataset) components[k];
										String object_typeVal = dataset.getProperty("object_type");
										if(object_typeVal.equalsIgnoreCase("JPEG") || object_typeVal.equalsIgnoreCase("GIF")
												|| object_typeVal.equalsIgnoreCase("Image") || object_typeVal.equalsIgnoreCase("图像")
												|| object_typeVal.equalsIgnoreCase("便携式网络图形缩略图")){
											vec.set(46, "有");
											break;
										}
									}
								}

								for(int k=0; k<vec.size(); k++){
									if(vec.get(k).isEmpty()){
										vec.set(k, "-");
									}
								}
								ci.dataTableModel.addRow(vec);
								prRevisions.put(vec.get(0), prRevision);
							}else if(objectType.equalsIgnoreCase("调试整改加工单")){
								// Branch for type "调试整改加工单". It uses the same columns and rules as
								// the "图纸整改单" branch, with the Ecn4 lists and without the "装配图"
								// exclusion.
								bFind = true;
								TCComponentItemRevision ecn4Revision = (TCComponentItemRevision)item.getLatestItemRevision();
								TCComponentForm ecn4RevisionForm = TCUtil.getItemRevisionMasterForm(ecn4Revision);
								ecn4RevisionForm.refresh();

								Vector<String> vec = new Vector<String>();
								vec.add((idx=idx+1) + "");
								vec.add(prRevisionForm.getProperty("ysr8_ProblemNo"));
								vec.add(prRevisionForm.getProperty("ysr8_Importance"));
								vec.add(prRevisionForm.getProperty("ysr8_ProblemDate"));
								vec.add(prRevisionForm.getProperty("ysr8_RequirementDate"));
								vec.add(prRevisionForm.getProperty("ysr8_Submiter"));
								vec.add(prRevisionForm.getProperty("ysr8_SubmitTimes"));

								String ysr8_ReplyDate = prRevisionForm.getProperty("ysr8_ReplyDate");
								vec.add(ysr8_ReplyDate);
								vec.add(prRevisionForm.getProperty("ysr8_StationNo"));
								vec.add(prRevisionForm.getProperty("ysr8_ProblemExplain"));
								vec.add(prRevisionForm.getProperty("ysr8_ReasonAnalysis"));
								vec.add(prRevisionForm.getProperty("ysr8_ChangeMeasures"));

								// ysr8_Ecn4Id and ysr8_Ecn4SolveQueId are read in parallel to pick
								// this problem's material ids.
								String[] materialID2 = ecn4RevisionForm.getFormTCProperty("ysr8_Ecn4Id").getStringArrayValue();
                                Set<String> idSet = new HashSet<String>();
                                if(materialID2.length > 0) {
                                    String[] problemID = ecn4RevisionForm.getFormTCProperty("ysr8_Ecn4SolveQueId").getStringArrayValue();
                                    for (int k = 0; k < materialID2.length; k++) {
                                        if (problemID[k] != null && problemID[k].equals(prId)) {
                                            idSet.add(materialID2[k]);
                                        }
                                    }
                                }

								TCFormProperty ysr8_MaterialID = (TCFormProperty)ecn4RevisionForm.getFormTCProperty("ysr8_MaterialID");
								String[] ysr8_MaterialIDVals = ysr8_MaterialID.getStringArrayValue();
								String ysr8_MaterialIDVal = "";
								for (int m = 0; m < ysr8_MaterialIDVals.length; m++) {
                                    if(ysr8_MaterialIDVals[m] != null && !ysr8_MaterialIDVals[m].isEmpty() && (idSet.size() <= 0 || idSet.contains(ysr8_MaterialIDVals[m]))){
                                        ysr8_MaterialIDVal += ysr8_MaterialIDVals[m];
                                        ysr8_MaterialIDVal += "，";
                                    }
								}
								if (ysr8_MaterialIDVal.length() > 0) {
									vec.add(ysr8_MaterialIDVal.substring(0, ysr8_MaterialIDVal.length() - 1));
								} else {
									vec.add(ysr8_MaterialIDVal);
								}

								vec.add(prRevisionForm.getProperty("ysr8_ChangeDept"));
								vec.add(ysr8_TechStaffVal);
								String ysr8_TechPlanDate = dialogUtil.getDateString(prRevisionForm.getDateProperty("ysr8_TechPlanDate"));
								vec.add(ysr8_TechPlanDate);

								int techPlanDate = 0;
								if(!ysr8_ReplyDate.isEmpty() && !ysr8_TechPlanDate.isEmpty()){
									techPlanDate = CommonUtil.getDaysBetween(ysr8_ReplyDate, ysr8_TechPlanDate);
								}

								String ysr8_TechFinishDate = dialogUtil.getDateString(ecn4RevisionForm.getDateProperty("ysr8_TechFinishDate"));
								vec.add(ysr8_TechFinishDate);
								String techResult = "";
								int days = 0;
								if(!ysr8_TechPlanDate.isEmpty() && !ysr8_TechFinishDate.isEmpty()){
									days = CommonUtil.getDaysBetween(ysr8_TechPlanDate, ysr8_TechFinishDate);
									if(days > 0){
										techResult = "NG";
									}else{
										techResult = "OK";
									}
								}else if(!ysr8_TechPlanDate.isEmpty() && ysr8_TechFinishDate.isEmpty()){
									days = CommonUtil.getDaysBetween(ysr8_TechPlanDate, today);
									if(days > 0){
										techResult = "NG";
									}else{
										techResult = "";
									}
								}

								vec.add("");
								vec.add("");
								vec.add("");

								vec.add(prRevisionForm.getProperty("ysr8_Machiner2"));
								String ysr8_MachinPlanDate = dialogUtil.getDateString(prRevisionForm.getDateProperty("ysr8_MachinPlanDate"));
								vec.add(ysr8_MachinPlanDate);
								String ysr8_PurchFinishDate = "";
								// 加工整改，采购完成时间取值方案：最大值
								if(materialID2.length > 0) {
                                    // Latest purchase finish over this problem's lines, matching
                                    // ysr8_Ecn4Id against ysr8_MaterialID.
                                    String[] Ecn4SolveQueId = ecn4RevisionForm.getFormTCProperty("ysr8_Ecn4SolveQueId").getStringArrayValue();
                                    String[] Ecn4Id = ecn4RevisionForm.getFormTCProperty("ysr8_Ecn4Id").getStringArrayValue();
                                    String[] MaterialID = ecn4RevisionForm.getFormTCProperty("ysr8_MaterialID").getStringArrayValue();
                                    Date[] subPurchFinishDate = ecn4RevisionForm.getFormTCProperty("ysr8_SubPurchFinishDate").getDateValueArray();
                                    for (int k = 0; k < Ecn4SolveQueId.length; k++) {
                                        if (Ecn4SolveQueId[k] != null && Ecn4SolveQueId[k].equals(prId)) {
                                            Date PurchFinishDate = null;
                                            // 在物料号中找到对应的PurchFinishDate
                                            for (int k1 = 0; k1 < MaterialID.length; k1++) {
                                                if (MaterialID[k1].equals(Ecn4Id[k])) {
                                                    PurchFinishDate = subPurchFinishDate[k1];
                                                }
                                            }
                                            if (PurchFinishDate == null) {
                                                ysr8_PurchFinishDate = "";
                                                break;
                                            }

                                            if (!ysr8_PurchFinishDate.isEmpty()) {
                                                if (CommonUtil.getDaysBetween(ysr8_PurchFinishDate, dialogUtil.getDateString(PurchFinishDate)) > 0) {
                                                    ysr8_PurchFinishDate = dialogUtil.getDateString(PurchFinishDate);
                                                }
                                            } else {
                                                ysr8_PurchFinishDate = dialogUtil.getDateString(PurchFinishDate);
                                            }
                                        }
                                    }
                                } else{
                                    ysr8_PurchFinishDate = dialogUtil.getDateString(ecn4RevisionForm.getDateProperty("ysr8_PurchFinishDate"));
                                }
								vec.add(ysr8_PurchFinishDate);
								String machinResult = "";
								int machinPlanDay = 0;
								// Machining allowance and verdict, following the same rules as the
								// "图纸整改单" branch.
								if(!ysr8_MachinPlanDate.isEmpty()){
								    if(!ysr8_TechPlanDate.isEmpty()){
								        machinPlanDay = CommonUtil.getDaysBetween(ysr8_TechPlanDate, ysr8_MachinPlanDate);
                                    }else if(!ysr8_ReplyDate.isEmpty()){
                                        machinPlanDay = CommonUtil.getDaysBetween(ysr8_ReplyDate, ysr8_MachinPlanDate);
                                    }

                                    if(!ysr8_TechPlanDate.isEmpty() && techResult.equals("NG")){
                                        if(!ysr8_TechFinishDate.isEmpty() && machinPlanDay != 0){
                                            if(ysr8_PurchFinishDate.isEmpty()){
                                                days = CommonUtil.getDaysBetween(ysr8_TechFinishDate, today) - machinPlanDay;
                                                if(days <= 0){
                                                    machinResult = "";
                                                }else{
                                                    machinResult = "NG";
                                                }
                                            }else{
                                                days = CommonUtil.getDaysBetween(ysr8_TechFinishDate, ysr8_PurchFinishDate) - machinPlanDay;
                                                if(days <= 0){
                                                    machinResult = "OK";
                                                }else{
                                                    machinResult = "NG";
                                                }
                                            }
                                        }
                                    }else if(!ysr8_TechPlanDate.isEmpty() && ysr8_TechFinishDate.isEmpty()){

                                    }else{
                                        if(!ysr8_PurchFinishDate.isEmpty()){
                                            days = CommonUtil.getDaysBetween(ysr8_MachinPlanDate, ysr8_PurchFinishDate);
                                            if(days > 0){
                                                machinResult = "NG";
                                            }else{
                                                machinResult = "OK";
                                            }
                                        }else{
                                            days = CommonUtil.getDaysBetween(ysr8_MachinPlanDate, today);
                                            if(days > 0){
                                                machinResult = "NG";
                                            }else{
                                                machinResult = "";
                                            }
                                        }
                                    }
                                }

								vec.add(prRevisionForm.getProperty("ysr8_ImplementDept"));
								vec.add(prRevisionForm.getProperty("ysr8_Engineer"));
								// 装配工程师的计划完成时间
								String ysr8_EnginePlanDate = dialogUtil.getDateString(prRevisionForm.getDateProperty("ysr8_EnginePlanDate"));
								vec.add(ysr8_EnginePlanDate);

								int engineerPlanDay = 0;

								String ysr8_FinishDate = dialogUtil.getDateString(prRevisionForm.getDateProperty("ysr8_FinishDate"));
								vec.add(ysr8_FinishDate);

								String engineerResult = "";
								// Engineer allowance chain: the machining plan, else the technical
								// plan, else the reply date.
								if(!ysr8_EnginePlanDate.isEmpty()){
									if(!ysr8_MachinPlanDate.isEmpty()){
										engineerPlanDay = CommonUtil.getDaysBetween(ysr8_MachinPlanDate, ysr8_EnginePlanDate);
									}else if(!ysr8_TechPlanDate.isEmpty()){
										engineerPlanDay = CommonUtil.getDaysBetween(ysr8_TechPlanDate, ysr8_EnginePlanDate);
									}else if(!ysr8_ReplyDate.isEmpty()){
										engineerPlanDay = CommonUtil.getDaysBetween(ysr8_ReplyDate, ysr8_EnginePlanDate);
									}

									if(!ysr8_MachinPlanDate.isEmpty()){
										if(machinResult.equals("NG") && !ysr8_PurchFinishDate.isEmpty()){
											if(!ysr8_FinishDate.isEmpty()){
												days = CommonUtil.getDaysBetween(ysr8_PurchFinishDate, ysr8_FinishDate) - engineerPlanDay;
												if(days <= 0){
													engineerResult = "OK";
												}else{
													engineerResult = "NG";
												}
											}else{
												days = CommonUtil.getDaysBetween(ysr8_PurchFinishDate, today) - engineerPlanDay;
												if(days <= 0){
													engineerResult = "";
												}else{
													engineerResult = "NG";
												}
											}
										}else if(machinResult.equals("OK")){
											if(!ysr8_FinishDate.isEmpty()){
												days = CommonUtil.getDaysBetween(ysr8_EnginePlanDate, ysr8_FinishDate);
												if(days <= 0){
													engineerResult = "OK";
												}else{
													engineerResult = "NG";
												}
											}else{
												days = CommonUtil.getDaysBetween(ysr8_EnginePlanDate, today);
												if(days <= 0){
													engineerResult = "";
												}else{
													engineerResult = "NG";
												}
											}
										}else{
											if(ysr8_PurchFinishDate.isEmpty()){
												engineerResult = "";
											}
										}
									}else if(!ysr8_TechPlanDate.isEmpty()){
										if(techResult.equals("NG") && !ysr8_TechFinishDate.isEmpty()){
											if(!ysr8_FinishDate.isEmpty()){
												days = CommonUtil.getDaysBetween(ysr8_TechFinishDate, ysr8_FinishDate) - engineerPlanDay;
												if(days <= 0){
													engineerResult = "OK";
												}else{
													engineerResult = "NG";
												}
											}else{
												days = CommonUtil.getDaysBetween(ysr8_TechFinishDate, today) - engineerPlanDay;
												if(days <= 0){
													engineerResult = "";
												}else{
													engineerResult = "NG";
												}
											}
										}else if(techResult.equals("OK")){
											if(!ysr8_FinishDate.isEmpty()){
												days = CommonUtil.getDaysBetween(ysr8_EnginePlanDate, ysr8_FinishDate);
												if(days <= 0){
													engineerResult = "OK";
												}else{
													engineerResult = "NG";
												}
											}else{
												days = CommonUtil.getDaysBetween(ysr8_EnginePlanDate, today);
												if(days <= 0){
													engineerResult = "";
												}else{
													engineerResult = "NG";
												}
											}
										}else{
											if(ysr8_TechFinishDate.isEmpty()){
												engineerResult = "";
											}
										}
									}else{
										if(!ysr8_FinishDate.isEmpty()){
											days = CommonUtil.getDaysBetween(ysr8_EnginePlanDate, ysr8_FinishDate);
											if(days <= 0){
												engineerResult = "OK";
											}else{
												engineerResult = "NG";
											}
										}else{
											days = CommonUtil.getDaysBetween(ysr8_EnginePlanDate, today);
											if(days <= 0){
												engineerResult = "";
											}else{
												engineerResult = "NG";
											}
										}
									}
								}

								vec.add(prRevisionForm.getProperty("ysr8_ChangeStatus"));
								vec.add(prRevisionForm.getProperty("ysr8_ProblemStatus"));
								vec.add("");
								vec.add(prRevisionForm.getProperty("ysr8_ProblemType"));

								String ysr8_ClassVal = prRevisionForm.getProperty("ysr8_Class");
								String ysr8_PartVal = prRevisionForm.getProperty("ysr8_Part");
								String ysr8_ProjectVal = prRevisionForm.getProperty("ysr8_Project");
								Iterator iter = ysr8_ClassLovVal.keySet().iterator();
								while (iter.hasNext()) {
									String lovKey = iter.next().toString();
									String lovValue = ysr8_ClassLovVal.get(lovKey).toString();
									if (lovValue.equalsIgnoreCase(ysr8_ClassVal)) {
										LinkedHashMap<String, String> ysr8_PartLovVal = TCUtil.getlovValues(dialogUtil.session, lovKey);
										Iterator iter1 = ysr8_PartLovVal.keySet().iterator();
										while (iter1.hasNext()) {
											String lovKey1 = iter1.next().toString();
											String lovValue1 = ysr8_PartLovVal.get(lovKey1).toString();
											if(lovKey1.equalsIgnoreCase(ysr8_PartVal)){
												ysr8_PartVal = lovValue1;

												LinkedHashMap<String, String> ysr8_ProjectLovVal = TCUtil.getlovValues(dialogUtil.session, lovKey1);
												Iterator iter2 = ysr8_ProjectLovVal.keySet().iterator();
												while (iter2.hasNext()) {
													String lovKey2 = iter2.next().toString();
													String lovValue2 = ysr8_ProjectLovVal.get(lovKey2).toString();
													if(lovKey2.equalsIgnoreCase(ysr8_ProjectVal)){
														ysr8_ProjectVal = lovValue2;
														break;
													}
												}
												break;
											}
										}
										break;
									}
								}
								vec.add(ysr8_ClassVal);
								vec.add(ysr8_PartVal);
								vec.add(ysr8_ProjectVal);

								// Technical reasons come from the change form, and the
								// ysr8_PurchReasonDesc text lands at position 42 beside the
								// machining verdict.
								vec.add(Integer.toString(techPlanDate));
								vec.add(techResult);
								vec.add(ecn4RevisionForm.getProperty("ysr8_TechReasonAnalysis") + "，" + ecn4RevisionForm.getProperty("ysr8_TechReasonDesc"));

								vec.add("");
								vec.add("");
								vec.add("");

								vec.add(Integer.toString(machinPlanDay));
								vec.add(machinResult);
								vec.add(ecn4RevisionForm.getProperty("ysr8_PurchReasonDesc"));

								vec.add(Integer.toString(engineerPlanDay));
								vec.add(engineerResult);
								vec.add(prRevisionForm.getProperty("ysr8_ImplementReason") + "，" + prRevisionForm.getProperty("ysr8_ReasonAnalysis2"));

								vec.add("无");
								TCComponent[] components = prRevision.getRelatedComponents("IMAN_specification");
								if(components != null && components.length > 0){
									for (int k = 0; k < components.length; k++) {
										if(!(components[k] instanceof TCComponentDataset)) continue;
										TCComponentDataset dataset = (TCComponentDataset) components[k];
										String object_typeVal = dataset.getProperty("object_type");
										if(object_typeVal.equalsIgnoreCase("JPEG") || object_typeVal.equalsIgnoreCase("GIF")
												|| object_typeVal.equalsIgnoreCase("Image") || object_typeVal.equalsIgnoreCase("图像")
												|| object_typeVal.equalsIgnoreCase("便携式网络图形缩略图")){
											vec.set(46, "有");
											break;
										}
									}
								}

								for(int k=0; k<vec.size(); k++){
									if(vec.get(k).isEmpty()){
										vec.set(k, "-");
									}
								}
								ci.dataTableModel.addRow(vec);
								prRevisions.put(vec.get(0), prRevision);
							}
						}
					}
				}
				// Fallback row for a problem with no handled change form. Every value comes from
				// the problem's own master form, including the purchase and machining finish
				// dates, and the verdict rules are simpler.
				if(!bFind){
					Vector<String> vec = new Vector<String>();
                    vec.add((idx=idx+1) + "");
					vec.add(prRevisionForm.getProperty("ysr8_ProblemNo"));
					vec.add(prRevisionForm.getProperty("ysr8_Importance"));
					vec.add(prRevisionForm.getProperty("ysr8_ProblemDate"));
					vec.add(prRevisionForm.getProperty("ysr8_RequirementDate"));
					vec.add(prRevisionForm.getProperty("ysr8_Submiter"));
					vec.add(prRevisionForm.getProperty("ysr8_SubmitTimes"));

					// Here the reply date is read through getDateProperty and getDateString,
					// unlike the change-form branches, which take its display text.
					String ysr8_ReplyDate = dialogUtil.getDateString(prRevisionForm.getDateProperty("ysr8_ReplyDate"));
					vec.add(ysr8_ReplyDate);
					vec.add(prRevisionForm.getProperty("ysr8_StationNo"));
					vec.add(prRevisionForm.getProperty("ysr8_ProblemExplain"));
					vec.add(prRevisionForm.getProperty("ysr8_ReasonAnalysis"));
					vec.add(prRevisionForm.getProperty("ysr8_ChangeMeasures"));

					// Position 12 stays blank, because there are no drawing or material numbers
					// without a change form.
					vec.add("");
					vec.add(prRevisionForm.getProperty("ysr8_ChangeDept"));

					vec.add(ysr8_TechStaffVal);
					String ysr8_TechPlanDate = dialogUtil.getDateString(prRevisionForm.getDateProperty("ysr8_TechPlanDate"));
					vec.add(ysr8_TechPlanDate);
					// Position 16, the technical finish, stays blank; there is no change form to
					// read it from.
					vec.add("");

					vec.add(prRevisionForm.getProperty("ysr8_Purcher2"));
					String ysr8_PurchPlanDate = dialogUtil.getDateString(prRevisionForm.getDateProperty("ysr8_PurchPlanDate"));
					vec.add(ysr8_PurchPlanDate);
					// The purchase and machining finish dates come straight from the problem form,
					// at positions 19 and 22.
					String ysr8_PurchFinishDate = dialogUtil.getDateString(prRevisionForm.getDateProperty("ysr8_PurchFinishDate"));
					vec.add(ysr8_PurchFinishDate);

					vec.add(prRevisionForm.getProperty("ysr8_Machiner2"));
					String ysr8_MachinPlanDate = dialogUtil.getDateString(prRevisionForm.getDateProperty("ysr8_MachinPlanDate"));
					vec.add(ysr8_MachinPlanDate);
					String ysr8_MachFinishDate = dialogUtil.getDateString(prRevisionForm.getDateProperty("ysr8_MachFinishDate"));
					vec.add(ysr8_MachFinishDate);

					vec.add(prRevisionForm.getProperty("ysr8_ImplementDept"));
					vec.add(prRevisionForm.getProperty("ysr8_Engineer"));
					String ysr8_EnginePlanDate = dialogUtil.getDateString(prRevisionForm.getDateProperty("ysr8_EnginePlanDate"));
					vec.add(ysr8_EnginePlanDate);
					String ysr8_FinishDate = dialogUtil.getDateString(prRevisionForm.getDateProperty("ysr8_FinishDate"));
					vec.add(ysr8_FinishDate);

					vec.add(prRevisionForm.getProperty("ysr8_ChangeStatus"));
					vec.add(prRevisionForm.getProperty("ysr8_ProblemStatus"));
					vec.add("");
					vec.add(prRevisionForm.getProperty("ysr8_ProblemType"));

					// Same LOV cascade as in the change-form branches.
					String ysr8_ClassVal = prRevisionForm.getProperty("ysr8_Class");
					String ysr8_PartVal = prRevisionForm.getProperty("ysr8_Part");
					String ysr8_ProjectVal = prRevisionForm.getProperty("ysr8_Project");
					Iterator iter = ysr8_ClassLovVal.keySet().iterator();
					while (iter.hasNext()) {
						String lovKey = iter.next().toString();
						String lovValue = ysr8_ClassLovVal.get(lovKey).toString();
						if (lovValue.equalsIgnoreCase(ysr8_ClassVal)) {
							LinkedHashMap<String, String> ysr8_PartLovVal = TCUtil.getlovValues(dialogUtil.session, lovKey);
							Iterator iter1 = ysr8_PartLovVal.keySet().iterator();
							while (iter1.hasNext()) {
								String lovKey1 = iter1.next().toString();
								String lovValue1 = ysr8_PartLovVal.get(lovKey1).toString();
								if(lovKey1.equalsIgnoreCase(ysr8_PartVal)){
									ysr8_PartVal = lovValue1;

									LinkedHashMap<String, String> ysr8_ProjectLovVal = TCUtil.getlovValues(dialogUtil.session, lovKey1);
									Iterator iter2 = ysr8_ProjectLovVal.keySet().iterator();
									while (iter2.hasNext()) {
										String lovKey2 = iter2.next().toString();
										String lovValue2 = ysr8_ProjectLovVal.get(lovKey2).toString();
										if(lovKey2.equalsIgnoreCase(ysr8_ProjectVal)){
											ysr8_ProjectVal = lovValue2;
											break;
										}
									}
									break;
								}
							}
							break;
						}
					}
					vec.add(ysr8_ClassVal);
					vec.add(ysr8_PartVal);
					vec.add(ysr8_ProjectVal);

					// Verdicts start blank and day counts start at 0; each is set only inside the
					// checks below.
					String techResult = "";
					String purchResult = "";
					String machinResult = "";
					int days = 0;
					int techDays = 0;
					int purchDays = 0;
					int machinDays = 0;
					// Any technical plan makes the technical verdict NG here, with the days from
					// reply to plan shown. Without a plan, both stay 0 and blank.
					if(!ysr8_TechPlanDate.isEmpty()){
						techDays = CommonUtil.getDaysBetween(ysr8_ReplyDate, ysr8_TechPlanDate);
						techResult = "NG";
					}
					vec.add(Integer.toString(techDays));
					vec.add(techResult);
					vec.add("");
					// Purchase. With a technical plan, only the allowance from that plan is shown
					// and the verdict stays blank. Otherwise the allowance runs from the reply
					// date, and the verdict compares the purchase plan with the purchase finish
					// (above 0 is NG, else OK). When the purchase is unfinished, it compares the
					// plan with today instead (above 0 is NG, else blank).
					if(!ysr8_PurchPlanDate.isEmpty()){
						if(!ysr8_TechPlanDate.isEmpty()){
							purchDays = CommonUtil.getDaysBetween(ysr8_TechPlanDate, ysr8_PurchPlanDate);
							purchResult = "";
						}else if(!ysr8_PurchFinishDate.isEmpty()){
							purchDays = CommonUtil.getDaysBetween(ysr8_ReplyDate, ysr8_PurchPlanDate);
							days = CommonUtil.getDaysBetween(ysr8_PurchPlanDate, ysr8_PurchFinishDate);
							if(days > 0){
								purchResult = "NG";
							}else{
								purchResult = "OK";
							}
						}else if(!ysr8_PurchPlanDate.isEmpty() && ysr8_PurchFinishDate.isEmpty()){
							purchDays = CommonUtil.getDaysBetween(ysr8_ReplyDate, ysr8_PurchPlanDate);
							days = CommonUtil.getDaysBetween(ysr8_PurchPlanDate, today);
							if(days > 0){
								purchResult = "NG";
							}else{
								purchResult = "";
							}
						}
					}
					vec.add(Integer.toString(purchDays));
					vec.add(purchResult);
					vec.add("");

					days = 0;
					// Machining follows the purchase pattern, using ysr8_MachinPlanDate and
					// ysr8_MachFinishDate.
					if(!ysr8_MachinPlanDate.isEmpty()){
						if(!ysr8_TechPlanDate.isEmpty()){
							machinDays = CommonUtil.getDaysBetween(ysr8_TechPlanDate, ysr8_MachinPlanDate);
							machinResult = "";
						}else if(!ysr8_MachFinishDate.isEmpty()){
							machinDays = CommonUtil.getDaysBetween(ysr8_ReplyDate, ysr8_MachinPlanDate);
							days = CommonUtil.getDaysBetween(ysr8_MachinPlanDate, ysr8_MachFinishDate);
							if(days > 0){
								machinResult = "NG";
							}else{
								machinResult = "OK";
							}
						}else if(ysr8_MachFinishDate.isEmpty()){
							machinDays = CommonUtil.getDaysBetween(ysr8_ReplyDate, ysr8_MachinPlanDate);
							days = CommonUtil.getDaysBetween(ysr8_MachinPlanDate, today);
							if(days > 0){
								machinResult = "NG";
							}else{
								machinResult = "";
							}
						}
					}
					vec.add(Integer.toString(machinDays));
					vec.add(machinResult);
					// The machining reason at position 42 joins ysr8_MachReason2 and
					// ysr8_MachReason.
					vec.add(prRevisionForm.getProperty("ysr8_MachReason2") + "，" + prRevisionForm.getProperty("ysr8_MachReason"));

					String engineerResult = "";
					int engineerPlanDay = 0;
					// This allowance chain has four levels: the machining plan, the purchase plan,
					// the technical plan and the reply date, each counted to the engineer plan.
					if(!ysr8_EnginePlanDate.isEmpty()){
						if(!ysr8_MachinPlanDate.isEmpty()){
							engineerPlanDay = CommonUtil.getDaysBetween(ysr8_MachinPlanDate, ysr8_EnginePlanDate);
						}else if(!ysr8_PurchPlanDate.isEmpty()){
							engineerPlanDay = CommonUtil.getDaysBetween(ysr8_PurchPlanDate, ysr8_EnginePlanDate);
						}else if(!ysr8_TechPlanDate.isEmpty()){
							engineerPlanDay = CommonUtil.getDaysBetween(ysr8_TechPlanDate, ysr8_EnginePlanDate);
						}else if(!ysr8_ReplyDate.isEmpty()){
							engineerPlanDay = CommonUtil.getDaysBetween(ysr8_ReplyDate, ysr8_EnginePlanDate);
						}

						if(!ysr8_MachinPlanDate.isEmpty()){
							// A machining stage judged NG moves the engineer's start to the
							// purchase finish date when one exists. The days from it to the
							// engineer finish, or to today, minus the allowance decide the
							// verdict: above 0 is NG.
							if(machinResult.equals("NG") && !ysr8_PurchFinishDate.isEmpty()){
								if(!ysr8_FinishDate.isEmpty()){
									days = CommonUtil.getDaysBetween(ysr8_PurchFinishDate, ysr8_FinishDate) - engineerPlanDay;
									if(days <= 0){
										engineerResult = "OK";
									}else{
										engineerResult = "NG";
									}
								}else{
									days = CommonUtil.getDaysBetween(ysr8_PurchFinishDate, today) - engineerPlanDay;
									if(days <= 0){
										engineerResult = "";
									}else{
										engineerResult = "NG";
									}
								}
							}else if(machinResult.equals("OK")){
								if(!ysr8_FinishDate.isEmpty()){
									days = CommonUtil.getDaysBetween(ysr8_EnginePlanDate, ysr8_FinishDate);
									if(days <= 0){
										engineerResult = "OK";
									}else{
										engineerResult = "NG";
									}
								}else{
									days = CommonUtil.getDaysBetween(ysr8_EnginePlanDate, today);
									if(days <= 0){
										engineerResult = "";
									}else{
										engineerResult = "NG";
									}
								}
							}else{
								if(ysr8_PurchFinishDate.isEmpty()){
									engineerResult = "";
								}
							}
						}else if(!ysr8_PurchPlanDate.isEmpty()){
							// Without a machining plan, a purchase plan takes its place with the
							// same rules.
							if(purchResult.equals("NG") && !ysr8_PurchFinishDate.isEmpty()){
								if(!ysr8_FinishDate.isEmpty()){
									days = CommonUtil.getDaysBetween(ysr8_PurchFinishDate, ysr8_FinishDate) - engineerPlanDay;
									if(days <= 0){
										engineerResult = "OK";
									}else{
										engineerResult = "NG";
									}
								}else{
									days = CommonUtil.getDaysBetween(ysr8_PurchFinishDate, today) - engineerPlanDay;
									if(days <= 0){
										engineerResult = "";
									}else{
										engineerResult = "NG";
									}
								}
							}else if(purchResult.equals("OK")){
								if(!ysr8_FinishDate.isEmpty()){
									days = CommonUtil.getDaysBetween(ysr8_EnginePlanDate, ysr8_FinishDate);
									if(days <= 0){
										engineerResult = "OK";
									}else{
										engineerResult = "NG";
									}
								}else{
									days = CommonUtil.getDaysBetween(ysr8_EnginePlanDate, today);
									if(days <= 0){
										engineerResult = "";
									}else{
										engineerResult = "NG";
									}
								}
							}else{
								if(ysr8_PurchFinishDate.isEmpty()){
									engineerResult = "";
								}
							}
						}else if(!ysr8_TechPlanDate.isEmpty()){
							// With only a technical plan, the engineer verdict stays blank.
							engineerResult = "";
						}else{
							// With no earlier plan at all, the engineer plan is compared directly
							// with the finish, or with today.
							if(!ysr8_FinishDate.isEmpty()){
								days = CommonUtil.getDaysBetween(ysr8_EnginePlanDate, ysr8_FinishDate);
								if(days <= 0){
									engineerResult = "OK";
								}else{
									engineerResult = "NG";
								}
							}else{
								days = CommonUtil.getDaysBetween(ysr8_EnginePlanDate, today);
								if(days <= 0){
									engineerResult = "";
								}else{
									engineerResult = "NG";
								}
							}
						}
					}

					vec.add(Integer.toString(engineerPlanDay));
					vec.add(engineerResult);
					vec.add(prRevisionForm.getProperty("ysr8_ImplementReason") + "，" + prRevisionForm.getProperty("ysr8_ReasonAnalysis2"));

					vec.add("无");
					TCComponent[] components = prRevision.getRelatedComponents("IMAN_specification");
					if(components != null && components.length > 0){
						for (int k = 0; k < components.length; k++) {
							if(components[k] instanceof TCComponentDataset){
								TCComponentDataset dataset = (TCComponentDataset) components[k];
								String object_typeVal = dataset.getProperty("object_type");
								if(object_typeVal.equalsIgnoreCase("JPEG") || object_typeVal.equalsIgnoreCase("GIF")
										|| object_typeVal.equalsIgnoreCase("Image") || object_typeVal.equalsIgnoreCase("图像")
										|| object_typeVal.equalsIgnoreCase("便携式网络图形缩略图")){
									vec.set(46, "有");
									break;
								}
							}
						}
					}

					for(int k=0; k<vec.size(); k++){
						if(vec.get(k).isEmpty()){
							vec.set(k, "-");
						}
					}
					// Added and registered in the same way as the change-form rows.
					ci.dataTableModel.addRow(vec);
					prRevisions.put(vec.get(0), prRevision);
				}
			}
		} catch (TCException ex) {
			// A server error stops the loop. Rows already added stay in the table, and the caller
			// still renumbers them.
			ex.printStackTrace();
			MessageBox.post(ex);
			return;
		}
	}

	// 输出看板
	private void outputYSR8_PR() {
		// Fetches the board template as a local file. When none is returned, the export stops
		// without a message.
		File tempFile = TCUtil.findTemplete(dialogUtil.session, "YSR8_ProblemBoardTemplete", "问题综合看板");
		if(tempFile == null){return;}

		File reportFile = null;
		// The user picks a target folder; cancelling returns without writing anything.
		JFileChooser fileChooser = new JFileChooser();
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        int returnVal = fileChooser.showOpenDialog(fileChooser);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
        	String dir = fileChooser.getSelectedFile().getAbsolutePath();

        	Date date = new Date();
    		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
    		String time = sdf.format(date);
    		// The report name is "问题综合看板" plus a 14-digit yyyyMMddHHmmss stamp, joined to the
    		// folder with a backslash, so each export gets its own name.
    		reportFile = new File(dir + "\\" + "问题综合看板" + time +".xlsx");
    		// The template file is moved, not copied, to the report path. Any file already at that
    		// path is deleted first, and REPLACE_EXISTING covers the rest. A failed move is
    		// reported and ends the export.
    		reportFile.delete();
    		try {
    			Files.move(tempFile.toPath(), reportFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
    		} catch (IOException e) {
    			e.printStackTrace();
    			MessageBox.post(e);
    			return;
    		}
        }else{
        	return;
        }

        // An effectively final copy, so the worker thread can use it.
        File reportFile_Sub = reportFile;
        JTable table = (JTable)dialogUtil.allComponentMap.get("a.31.11.11");
        JButton btn = (JButton) dialogUtil.allComponentMap.get("b.11.12.21");
        // The export button is disabled for the whole run and re-enabled at the end of the worker,
        // so a second export cannot start in the meantime.
        btn.setEnabled(false);

        // The progress dialog runs on its own thread and is stopped by requestCanceling when the
        // worker finishes.
        ProgressReporterDialog reporter = new ProgressReporterDialog();
		reporter.reportProgressMessage("正在导出,请稍候...");
		new Thread(reporter).start();
		// The workbook is filled off the event thread, so the window stays responsive while files
		// download and pictures are embedded.
		Thread thread = new Thread(){
			public void run(){
				FileInputStream fileIn = null;
				FileOutputStream fileOut = null;
				try {
					fileIn = new FileInputStream(reportFile_Sub);

		            XSSFWorkbook sworkbook = new XSSFWorkbook(fileIn);
		            XSSFSheet sheet = sworkbook.getSheetAt(0);

		            // Thin borders on all four sides for the cells created here. Cells that come
		            // from the template keep their own style.
		            CellStyle style = sworkbook.createCellStyle();
					style.setBorderBottom((short)1);
					style.setBorderLeft((short)1);
					style.setBorderRight((short)1);
					style.setBorderTop((short)1);

		            // One drawing per sheet; every picture anchor is added to it.
		            XSSFDrawing drawing = sheet.createDrawingPatriarch();

		            // Counts come from the view, so the export follows the table's current
		            // sorting.
		            int columnCount = table.getColumnCount();//获取最大列号
			        int rowCount = table.getRowCount();//获取最大行号
			        Vector<String> pngFile = new Vector();
			        // 复制粘贴行
			        if(rowCount > 0){
			        	// Sheet row 1 is the template data row. insertRow adds rowCount rows
			        	// beneath it with its height and cell styles, pushing any later rows down.
			        	insertRow(sheet, 1, rowCount);
			        }

			        // 写单元格
			        for (int i=0;i<rowCount;i++){
			        	// Data go to sheet rows 1 to rowCount, the template row included.
			        	Row row = sheet.getRow(i + 1);
			        	row.setHeightInPoints(sheet.getDefaultRowHeightInPoints());

			        	// The revision is found through the row number in column 0. Only rows
			        	// flagged "有" at position 46 collect their image datasets, in attachment
			        	// order.
			        	TCComponentItemRevision prRevision = prRevisions.get(table.getValueAt(i, 0).toString());
			        	Vector<TCComponentDataset> prDatasets = new Vector<TCComponentDataset>();
			        	if(prRevision != null && table.getValueAt(i, 46).toString().equalsIgnoreCase("有")){
			        		TCComponent[] components = prRevision.getRelatedComponents("IMAN_specification");
			        		if(components != null && components.length > 0){
								for (int k = 0; k < components.length; k++) {
									if(!(components[k] instanceof TCComponentDataset)) continue;
									TCComponentDataset dataset = (TCComponentDataset) components[k];
									String object_typeVal = dataset.getProperty("object_type");
									if(object_typeVal.equalsIgnoreCase("JPEG") || object_typeVal.equalsIgnoreCase("GIF")
											|| object_typeVal.equalsIgnoreCase("Image") || object_typeVal.equalsIgnoreCase("图像")
											|| object_typeVal.equalsIgnoreCase("便携式网络图形缩略图")){
										prDatasets.add(dataset);
										System.out.println("prDatasets.add(dataset)=======" + prDatasets.size());
									}
								}
			        		}
			        	}

			        	// Column 0 gets i + 1, which matches the view numbering set at the end of
			        	// the search.
			        	Cell cell = row.createCell(0);
	        			cell.setCellStyle(style);
	        			cell.setCellValue((i + 1) + "");

	        			// j is the sheet column. Table columns 1 to 8 land in the same sheet
	        			// columns, sheet column 9 is reserved for the first picture, and every
	        			// later table column c lands in c + 1; for example, table column 12 goes
	        			// to sheet column 13.
	        			int j = 1;
			            for (int c=1;c<columnCount;c++) {//从第1列读取
			            	Object objValue = table.getValueAt(i, c);
	        				// getCell relies on the row having a cell at j; the template row and
	        				// the rows copied by insertRow supply them.
	        				cell = row.getCell(j);
	        				cell.setCellValue(objValue.toString());

			            	// 第8列后插入附件中的第一个图片
			            	if(c == 8){
			            		// After column 8, one extra column is created for the first
			            		// picture. It gets the bordered style whether or not a picture
			            		// follows.
			            		j = j + 1;
			            		cell = row.createCell(j);
			            		cell.setCellStyle(style);
			            		if(prDatasets.size() > 0){
				            		TCComponentDataset dataset = prDatasets.get(0);
					            	// Only the first file of the first collected dataset is placed
					            	// in this column.
					            	TCComponentTcFile[] tcfiles = dataset.getTcFiles();
									if(tcfiles != null && tcfiles.length > 0){
									    // 插图片

										String name = dataset.getProperty("object_string");
										String fileExt = tcfiles[0].getProperty("file_ext");
										// The file is saved as object_string plus its file
										// extension in CommonUtil.tmpDir. Any old file of that
										// name is deleted first, so the download lands fresh.
										File file = new File(CommonUtil.tmpDir, name + "." + fileExt);
										if (file.exists()) {//如果存在，先删除
											file.delete();
										}
										file = tcfiles[0].getFile(CommonUtil.tmpDir, name + "." + fileExt);
										if (file.exists()) {//如果存在
											FileInputStream tempInput = new FileInputStream(file);
											byte[] imageByte = IOUtils.toByteArray(tempInput);

											// Anchored to the single cell at column j of sheet row
											// i + 1.
											XSSFClientAnchor anchor = new XSSFClientAnchor(0, 0, 255, 255, j, i + 1, j + 1, (i + 1) + 1);
											anchor.setAnchorType(3);
											// An extension that addPic does not know gives -1 and
											// no picture, but the file is still listed for
											// deletion.
											int pic = addPic(sworkbook, imageByte, fileExt);
											if (pic >= 0) {
												drawing.createPicture(anchor, pic);
											}
											pngFile.add(file.getCanonicalPath());
											IOUtils.closeQuietly(tempInput);
										}
									}
			            		}
			            	}
			            	// j advances once per table column, plus once more after column 8 for
			            	// the picture column.
			            	j = j + 1;
			            }
			            // Further pictures go one per column after the last table column. j
			            // advances only when the dataset has a file.
			            if(prDatasets.size() > 1){
			            	for(int k=1;k<prDatasets.size();k++){
			            		TCComponentDataset dataset = prDatasets.get(k);
								TCComponentTcFile[] tcfiles = dataset.getTcFiles();
								if(tcfiles != null && tcfiles.length > 0){
									cell = row.createCell(j);

									String name = dataset.getProperty("object_string");
									String fileExt = tcfiles[0].getProperty("file_ext");
									fileExt = fileExt.toLowerCase();
									// These files are named by object_string alone, without the
									// extension.
									File file = new File(CommonUtil.tmpDir, name);
									if (file.exists()) {//如果存在，先删除
										file.delete();
									}
									file = tcfiles[0].getFile(CommonUtil.tmpDir, name);
									if (file.exists()) {//如果存在
										FileInputStream tempInput = new FileInputStream(file);
										byte[] imageByte = IOUtils.toByteArray(tempInput);

										XSSFClientAnchor anchor = new XSSFClientAnchor(0, 0, 255, 255, j, i + 1, j + 1, (i + 1) + 1);
										anchor.setAnchorType(3);
										int pic = addPic(sworkbook, imageByte, fileExt);
										if (pic >= 0) {
											drawing.createPicture(anchor, pic);
										}
										pngFile.add(file.getCanonicalPath());
										IOUtils.closeQuietly(tempInput);
									}

									j = j + 1;
								}
			            	}
			            }
			        }

					// The filled workbook is written back over the report file it was read from.
					fileOut = new FileOutputStream(reportFile_Sub.getPath());
					sworkbook.write(fileOut);
					fileOut.flush();

					// Downloaded picture files are removed once the workbook has been written.
					Iterator<String> iterator = pngFile.iterator();
					while (iterator.hasNext()) {
						File file = new File(iterator.next());
						if (file.exists()) {
							file.delete();
						}
					}

					// Opens the finished report through cmd /c with its quoted path, so Windows
					// starts the program associated with the file type.
					Runtime.getRuntime().exec("cmd /c \"" + reportFile_Sub.getPath() + "\"");
				} catch (Exception e) {
					// Any failure is only printed to the console; the finally block below closes
					// both streams.
					e.printStackTrace();
				}finally{
					if(fileOut != null){
						try {
							fileOut.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if(fileIn != null){
						try {
							fileIn.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

				// Runs after the try and finally blocks, so the progress dialog closes and the
				// button comes back after a caught failure too.
				reporter.requestCanceling();
		        btn.setEnabled(true);
			}
		};
		thread.start();
	}

	/**
	 * Maps a file extension, ignoring case, to the matching POI picture type, adds the bytes to
	 * the workbook and returns the picture index. Both "jpeg" and "jpg" map to JPEG; any other
	 * unknown extension returns -1 and adds nothing.
	 */
	private int addPic(XSSFWorkbook sworkbook, byte[] imageByte, String ext){
		switch (ext.toLowerCase()) {
		case "dib":
			return sworkbook.addPicture(imageByte, XSSFWorkbook.PICTURE_TYPE_DIB);
		case "emf":
			return sworkbook.addPicture(imageByte, XSSFWorkbook.PICTURE_TYPE_EMF);
		case "wmf":
			return sworkbook.addPicture(imageByte, XSSFWorkbook.PICTURE_TYPE_WMF);
		case "pict":
			return sworkbook.addPicture(imageByte, XSSFWorkbook.PICTURE_TYPE_PICT);
		case "jpeg":
			return sworkbook.addPicture(imageByte, XSSFWorkbook.PICTURE_TYPE_JPEG);
		case "jpg":
			return sworkbook.addPicture(imageByte, XSSFWorkbook.PICTURE_TYPE_JPEG);
		case "png":
			return sworkbook.addPicture(imageByte, XSSFWorkbook.PICTURE_TYPE_PNG);
		case "bmp":
			return sworkbook.addPicture(imageByte, XSSFWorkbook.PICTURE_TYPE_BMP);
		case "gif":
			return sworkbook.addPicture(imageByte, XSSFWorkbook.PICTURE_TYPE_GIF);
		case "tiff":
			return sworkbook.addPicture(imageByte, XSSFWorkbook.PICTURE_TYPE_TIFF);
		case "eps":
			return sworkbook.addPicture(imageByte, XSSFWorkbook.PICTURE_TYPE_EPS);
		case "wpg":
			return sworkbook.addPicture(imageByte, XSSFWorkbook.PICTURE_TYPE_WPG);
		default:
			return -1;
		}
	}

	/**
	 * Shows the pictures of the first selected row. It needs a selection, a revision registered
	 * for the row's number, and the flag "有" at position 46. Without a selection or a flag it
	 * stops with a prompt; without a registered revision it stops silently.
	 */
	private void viewYSR8_PRPic(){
		JTable table = (JTable)dialogUtil.allComponentMap.get("a.31.11.11");
		int[] rows = table.getSelectedRows();
		if(rows == null || rows.length == 0){
			MessageBox.post("请选择要查看图片的行！", "提示", 2);
			return;
		}

		// A row number missing from prRevisions, for example before any search, ends the call
		// without a message.
		TCComponentItemRevision prRevision = prRevisions.get(table.getValueAt(rows[0], 0).toString());
		if(prRevision == null){return;}

		if(!table.getValueAt(rows[0], 46).toString().equalsIgnoreCase("有")){
			MessageBox.post("请选择包含图片的行！", "提示", 2);
			return;
		}

		// The viewer gets this frame as its owner; init receives the session and the row's
		// revision.
		ShowPicFrame spf = new ShowPicFrame(this, true);
		try {
			// Console trace of the row number and its revision's item_id.
			System.out.println("View:" + table.getValueAt(rows[0], 0).toString() + "=======" + (prRevisions.get(table.getValueAt(rows[0], 0).toString()) == null ? "空" : prRevisions.get(table.getValueAt(rows[0], 0).toString()).getProperty("item_id")));
		} catch (TCException e) {
			e.printStackTrace();
		}
		spf.init(dialogUtil.session, prRevisions.get(table.getValueAt(rows[0], 0).toString()));
		spf.setModal(true);
	}

	/**
	 * Copies columns 0 to 11 of the first selected result row into the detail table a.21.11.11,
	 * replacing whatever it held. It does nothing when no row is selected.
	 */
	private void ViewSelInfo() {
		JTable table31 = (JTable)dialogUtil.allComponentMap.get("a.31.11.11");
		int[] rows = table31.getSelectedRows();
		if(rows == null || rows.length == 0){
			return;
		}

		// 清空明细表
		UIUtil.JTableInfo ci20 = (UIUtil.JTableInfo)dialogUtil.allComponentInfos.get("a.21.11.11");
		// Rows are removed from last to first so that indices still to be removed do not shift.
		int rowCount = ci20.dataTableModel.getRowCount();
		for (int i = rowCount - 1; i >= 0; i--) {
			ci20.dataTableModel.removeRow(i);
		}
		ci20.dataTableModel.getDataVector().clear();
		Vector<String> vec = new Vector<String>();
		// Values are read through the view, so the row and the columns follow the table's current
		// sorting and column order.
		vec.add(table31.getValueAt(rows[0], 0).toString());
		vec.add(table31.getValueAt(rows[0], 1).toString());
		vec.add(table31.getValueAt(rows[0], 2).toString());
		vec.add(table31.getValueAt(rows[0], 3).toString());
		vec.add(table31.getValueAt(rows[0], 4).toString());
		vec.add(table31.getValueAt(rows[0], 5).toString());
		vec.add(table31.getValueAt(rows[0], 6).toString());
		vec.add(table31.getValueAt(rows[0], 7).toString());
		vec.add(table31.getValueAt(rows[0], 8).toString());
		vec.add(table31.getValueAt(rows[0], 9).toString());
		vec.add(table31.getValueAt(rows[0], 10).toString());
		vec.add(table31.getValueAt(rows[0], 11).toString());
		ci20.dataTableModel.addRow(vec);
	}

	/**
	 * Makes room for new rows below starRow and builds them as copies of starRow's height, cell
	 * styles and cell types, without values. Example: with starRow 1, rows 3 and a last row of 5,
	 * rows 2 to 5 move to 5 to 8, and rows 2, 3 and 4 are recreated from row 1.
	 */
	private void insertRow(Sheet sheet ,int starRow,int rows){
        // When starRow is the last row, there is nothing below it to move.
        if(starRow<sheet.getLastRowNum()){
            // The two flags carry row heights along with the moved rows and leave the original
            // heights untouched.
            sheet.shiftRows(starRow + 1, sheet.getLastRowNum(),rows,true,false);
        }
        //把被移动的行数都立新创建，然后再把要插入的行当作模板复制下来
        for(int i=1;i<=rows;i++){
            Row sourceRow = null;
            Row targetRow = null;
            Cell sourceCell = null;
            Cell targetCell = null;

            sourceRow=sheet.getRow(starRow);
            // Each new row copies the template row's height.
            targetRow=sheet.createRow(starRow+i);
            targetRow.setHeight(sourceRow.getHeight());
            // getLastCellNum is one past the last cell, so the loop covers every cell of the
            // source row. Only style and type are copied, never values.
            for(short m=sourceRow.getFirstCellNum();m<sourceRow.getLastCellNum();m++){
                sourceCell=sourceRow.getCell(m);
                targetCell=targetRow.createCell(m);
                targetCell.setCellStyle(sourceCell.getCellStyle());
                targetCell.setCellType(sourceCell.getCellType());
            }
        }
    }

}
