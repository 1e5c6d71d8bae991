/*
 * Builds a window that filters debugging work-hour records from the VL30N_WH_PS_TORD database
 * view, lists them in a table, exports that table to an Excel sheet and shows details for a chosen
 * row. The search button turns the filter controls into one SQL string and runs it through
 * TCUtil.getDBInfo3. For each record it looks up the item revision and fills the table model and
 * WorkingHourRevisions together, so model row i and element i describe the same record. Row
 * clicks, picture viewing and export all work from that paired state.
 */
package cn.com.fentevio.ysr.dialog;

import cn.com.fentevio.ysr.util.DialogUtil;
import cn.com.fentevio.ysr.util.TCUtil;
import cn.com.fentevio.ysr.util.UIUtil;

import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;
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
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTextArea;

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
 * Controls are fetched from dialogUtil.allComponentMap by string key, and each lookup casts
 * straight to the kind of control it expects under that key.
 */
public class YSR8_DebugingInfoDlg extends JFrame {
	private static final long serialVersionUID = 1L;
	/**
	 * Created with this frame as its first argument; its session, allComponentMap and
	 * allComponentInfos are read by every handler below.
	 */
	DialogUtil dialogUtil = new DialogUtil(this, "项目调试信息统计表", "YSR8_DebugingInfoDlg");
	/**
	 * Kept in step with the table model, because a revision is added only together with its row;
	 * the index of a selected row therefore picks its revision in viewYSR8_PRPic and
	 * ViewSelDebugInfo. Cleared at the start of each search.
	 */
	Vector<TCComponentItemRevision> WorkingHourRevisions = new Vector<TCComponentItemRevision>();
	
	/**
	 * Each of these four maps is keyed by the code stored in the database and gives the text to
	 * show for it. The search loop translates the TRAVELTYPE, WORKPLACE, DEBUGPHASE and DEPT
	 * columns through them, and a code missing from its map gives a null cell.
	 */
	LinkedHashMap<String, String> lovysr8_TravelType;//出差类型
	LinkedHashMap<String, String> lovysr8_WorkPlace;//工作地点
	LinkedHashMap<String, String> lovysr8_DebugPhase;//调试阶段
	LinkedHashMap<String, String> lovysr8_Dept;//所在部门

	/**
	 * A TCException from any of the four LOV lookups leaves the constructor before the UI is
	 * built, so no window appears. addActionListener runs after initializeUI because it fetches
	 * the buttons and the table by key from the component map.
	 */
	public YSR8_DebugingInfoDlg(TCSession session) throws TCException {

		// 获取LOV的定义
		lovysr8_TravelType = TCUtil.getlovValues(session, "ysr8_TravelORDEN_LOV1");
		lovysr8_WorkPlace = TCUtil.getlovValues(session, "YSR8_WH02_LOV");
		lovysr8_DebugPhase = TCUtil.getlovValues(session, "YSR8_WH03_LOV");
		lovysr8_Dept = TCUtil.getlovValues(session, "YSR8_WH01_LOV");
		
		dialogUtil.initializeUI(session);// 初始化UI
		setLocationRelativeTo(null);// 设置窗口位于屏幕中央
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);// 设置关闭的操作

		loadRendering();// 加载渲染器
		addActionListener();// 控件事件监听

		setVisible(true);
	}

	private void loadRendering() throws TCException {

	}

	/**
	 * Wires three buttons to search, export and picture view, and the result table to the
	 * row-detail view. A key that is absent from the map gives null here, and adding the listener
	 * then throws a NullPointerException.
	 */
	private void addActionListener() {
		JButton btn = (JButton)dialogUtil.allComponentMap.get("b.11.12.12");
		btn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	searchYSR8_DebugingInfo();
            }
        });
		btn = (JButton)dialogUtil.allComponentMap.get("b.11.12.13");
		btn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	outputYSR8_DebugingInfo();
            }
        });
		
		btn = (JButton)dialogUtil.allComponentMap.get("b.11.12.14");
		btn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	viewYSR8_PRPic();
            }
        });
		
		// Every mouse click on the table, including one on the row already selected, reloads the
		// detail fields for the first selected row.
		final JTable table = (JTable)dialogUtil.allComponentMap.get("a.31.11.11");
		table.addMouseListener(new MouseAdapter() {  
            public void mouseClicked(MouseEvent e) {  
                System.out.println("mouseClicked"  
                        + "------------------------------- ");  
                ViewSelDebugInfo();
            }  
        });
	}
	
	//查询项目调试信息
	private void searchYSR8_DebugingInfo(){
		// The revision list and the table are cleared together so their indices stay aligned for
		// the new result.
		WorkingHourRevisions.clear();
		
		UIUtil.JTableInfo ci = (UIUtil.JTableInfo)dialogUtil.allComponentInfos.get("a.31.11.11");
		int nRowCount = ci.dataTableModel.getRowCount();
		// Rows are removed from the last one back so each removeRow index is still valid; the data
		// vector is then cleared as well.
		for(int i = nRowCount - 1; i >= 0; i--)  { 
			ci.dataTableModel.removeRow(i);
		}   
		ci.dataTableModel.getDataVector().clear();
		
		//清空表单
		iTextField textField = (iTextField)dialogUtil.allComponentMap.get("ysr8_ProjectManager");
		textField.setText("");
		textField = (iTextField)dialogUtil.allComponentMap.get("ysr8_Planner");
		textField.setText("");
		textField = (iTextField)dialogUtil.allComponentMap.get("ysr8_DesignDirector");
		textField.setText("");
		textField = (iTextField)dialogUtil.allComponentMap.get("ysr8_ElectricDirector");
		textField.setText("");
		textField = (iTextField)dialogUtil.allComponentMap.get("ysr8_EngineerDebug");
		textField.setText("");
		textField = (iTextField)dialogUtil.allComponentMap.get("ysr8_Machiner");
		textField.setText("");
		JTextArea textArea = (JTextArea)dialogUtil.allComponentMap.get("ysr8_WorkContent1");
		textArea.setText("");
		textArea = (JTextArea)dialogUtil.allComponentMap.get("ysr8_WorkContent");
		textArea.setText("");

		// 文本输入中的单引号需转义后才能拼入SQL
		//ysr8_ProjectCode
		iTextField textField1 = (iTextField)dialogUtil.allComponentMap.get("ysr8_ProjectCode");
		String ysr8_ProjectCodeVal = textField1.getText().toString().replace("'", "''");
		
		//ysr8_Applicant
		textField1 = (iTextField)dialogUtil.allComponentMap.get("ysr8_Applicant");
		String ysr8_ApplicantVal = textField1.getText().toString().replace("'", "''");

		//ysr8_Operators
		textField1 = (iTextField)dialogUtil.allComponentMap.get("ysr8_Operators");
		String ysr8_OperatorsVal = textField1.getText().toString().replace("'", "''");
		
		//ysr8_DeptCondition
		JComboBox<String> cbx = (JComboBox<String>)dialogUtil.allComponentMap.get("ysr8_DeptCondition");
		UIUtil.JComboBoxInfo cii = (UIUtil.JComboBoxInfo)dialogUtil.allComponentInfos.get("ysr8_DeptCondition");
		// The combo shows LOV display text, and the loop below maps it back to the stored key by a
		// case-insensitive match on the value, stopping at the first hit. If nothing matches, the
		// displayed text itself is kept and used as the filter value.
		String ysr8_DeptConditionVal = cbx.getSelectedItem().toString();
		
		// The labelled break leaves the whole if block once a key is found; the same pattern
		// repeats for province, travel type and section.
		lp2:
		if(cii.lovVal != null){
			Iterator<String> iter = cii.lovVal.keySet().iterator();
			while(iter.hasNext()){
				String lovKey = iter.next();
				String lovValue = cii.lovVal.get(lovKey);
				if(lovValue.equalsIgnoreCase(ysr8_DeptConditionVal)){
					ysr8_DeptConditionVal = lovKey;
					break lp2;
				}
			}
		}
		
		//ysr8_DeclarationDate1
		DateButton db = (DateButton)dialogUtil.allComponentMap.get("ysr8_DeclarationDate1");
		// A DateButton with no date gives null, which leaves this bound empty and drops its
		// condition.
		Date date = db.getDate();
		String ysr8_DeclarationDate1Val = "";
		// One pattern formats both filter dates and the declaration dates shown in the result
		// rows, so a bound reaches the SQL as minute-precision text.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		if(date != null){
			ysr8_DeclarationDate1Val = sdf.format(date);
		} 


		//ysr8_Province
		cbx = (JComboBox<String>)dialogUtil.allComponentMap.get("ysr8_Province");
		cii = (UIUtil.JComboBoxInfo)dialogUtil.allComponentInfos.get("ysr8_Province");
		String ysr8_ProvinceVal = cbx.getSelectedItem().toString();
		
		lp2:
		if(cii.lovVal != null){
			Iterator<String> iter = cii.lovVal.keySet().iterator();
			while(iter.hasNext()){
				String lovKey = iter.next();
				String lovValue = cii.lovVal.get(lovKey);
				if(lovValue.equalsIgnoreCase(ysr8_ProvinceVal)){
					ysr8_ProvinceVal = lovKey;
					break lp2;
				}
			}
		}
		
		//ysr8_City
		textField1 = (iTextField)dialogUtil.allComponentMap.get("ysr8_City");
		String ysr8_CityVal = textField1.getText().toString().replace("'", "''");
		
		//c_ysr8_TravelType
		cbx = (JComboBox<String>)dialogUtil.allComponentMap.get("c_ysr8_TravelType");
		cii = (UIUtil.JComboBoxInfo)dialogUtil.allComponentInfos.get("c_ysr8_TravelType");
		String ysr8_TravelTypeVal = cbx.getSelectedItem().toString();
		
		lp3:
			if(cii.lovVal != null){
				Iterator<String> iter = cii.lovVal.keySet().iterator();
				while(iter.hasNext()){
					String lovKey = iter.next();
					String lovValue = cii.lovVal.get(lovKey);
					if(lovValue.equalsIgnoreCase(ysr8_TravelTypeVal)){
						ysr8_TravelTypeVal = lovKey;
						break lp3;
					}
				}
			}

		//ysr8_Section
		cbx = (JComboBox<String>)dialogUtil.allComponentMap.get("ysr8_Section");
		cii = (UIUtil.JComboBoxInfo)dialogUtil.allComponentInfos.get("ysr8_Section");
		String ysr8_SectionVal = cbx.getSelectedItem().toString();
		
		lp4:
			if(cii.lovVal != null){
				Iterator<String> iter = cii.lovVal.keySet().iterator();
				while(iter.hasNext()){
					String lovKey = iter.next();
					String lovValue = cii.lovVal.get(lovKey);
					if(lovValue.equalsIgnoreCase(ysr8_SectionVal)){
						ysr8_SectionVal = lovKey;
						break lp4;
					}
				}
			}
		
		//ysr8_DeclarationDate2
		db = (DateButton)dialogUtil.allComponentMap.get("ysr8_DeclarationDate2");
		date = db.getDate();
		String ysr8_DeclarationDate2Val = "";
		if(date != null){
			ysr8_DeclarationDate2Val = sdf.format(date);
		}
		// Combo values are escaped only after the LOV lookup, so the match is made against the
		// unescaped display text.
		ysr8_DeptConditionVal = ysr8_DeptConditionVal.replace("'", "''");
		ysr8_ProvinceVal = ysr8_ProvinceVal.replace("'", "''");
		ysr8_TravelTypeVal = ysr8_TravelTypeVal.replace("'", "''");
		ysr8_SectionVal = ysr8_SectionVal.replace("'", "''");
		System.out.println("ysr8_ProjectCode-----" + ysr8_ProjectCodeVal);
		// X_ITEM_ID and X_REVISION_ID from each record are used below to locate the revision that
		// is paired with its table row.
		String sql = "SELECT X_ITEM_PUID, X_ITEMREV_PUID, X_ITEM_ID, X_REVISION_ID, X_SEQUENCE_ID, " +
		"YSR8_DECLARATIONDATE, YSR8_TRAVELORDCODE, YSR8_WORKPLACE, YSR8_DEBUGPHASE, " + 
		"YSR8_DEPT, YSR8_TOTALHOURS, YSR8_WORKDAYHOURS, YSR8_OVERTIMEHOURS, YSR8_HOVERTIMEHOURS, " +
		"YSR8_DHOURS, YSR8_JHOURS, YSR8_MHOURS, YSR8_CHOURS, YSR8_THOURS, " + 
		"YSR8_RHOURS, YSR8_OPERATORS, YSR8_OPERATORSNUM, " +
		"YSR8_APPLICANT, YSR8_REMARK, YSR8_PROJECTCODE, Y_ITEM_PUID, Y_ITEMREV_PUID, Y_ITEM_ID, Y_REVISION_ID, " + 
		"Y_SEQUENCE_ID, Y_YSR8_PROJECTCODE, YSR8_SECTION, Z_ITEM_PUID, Z_ITEMREV_PUID, Z_ITEM_ID, Z_REVISION_ID, " + 
		"Z_SEQUENCE_ID, " +
		"YSR8_PROVINCE, " +
		"YSR8_CITY, " +
		"YSR8_TRAVELTYPE " +
		"FROM VL30N_WH_PS_TORD";
		// Each non-empty filter adds one clause: the first opens with WHERE and later ones join
		// with AND. For example, project code A'B (escaped to A''B) and applicant x give WHERE
		// (YSR8_PROJECTCODE LIKE '%A''B%') AND (YSR8_APPLICANT LIKE '%x%'). With every filter
		// empty, the whole view is read.
		String where = "";
		if(!ysr8_ProjectCodeVal.equals("")){
			if(where.equals("")){
				where = " WHERE (YSR8_PROJECTCODE LIKE '%"+ysr8_ProjectCodeVal+"%')";
			}else{
				where += " AND (YSR8_PROJECTCODE LIKE '%"+ysr8_ProjectCodeVal+"%')";
			}
		}
		
		if(!ysr8_ApplicantVal.equals("")){
			if(where.equals("")){
				where = " WHERE (YSR8_APPLICANT LIKE '%"+ysr8_ApplicantVal+"%')";
			}else{
				where += " AND (YSR8_APPLICANT LIKE '%"+ysr8_ApplicantVal+"%')";
			}
		}
		
		if(!ysr8_OperatorsVal.equals("")){
			if(where.equals("")){
				where = " WHERE (YSR8_OPERATORS LIKE '%"+ysr8_OperatorsVal+"%')";
			}else{
				where += " AND (YSR8_OPERATORS LIKE '%"+ysr8_OperatorsVal+"%')";
			}
		}
		
		// Department, province, travel type and section are matched exactly against the LOV key,
		// while the text fields use LIKE with wildcards on both sides.
		if(!ysr8_DeptConditionVal.equals("")){
			if(where.equals("")){
				where = " WHERE (YSR8_DEPT = '"+ysr8_DeptConditionVal+"')";
			}else{
				where += " AND (YSR8_DEPT = '"+ysr8_DeptConditionVal+"')";
			}
		}
		// DeclarationDate1 is the upper bound and DeclarationDate2 the lower bound; either can be
		// set alone, and both together give a closed range.
		if(!ysr8_DeclarationDate1Val.equals("")){
			if(where.equals("")){
				where = " WHERE (YSR8_DECLARATIONDATE <= '"+ysr8_DeclarationDate1Val+"')";
			}else{
				where += " AND (YSR8_DECLARATIONDATE <= '"+ysr8_DeclarationDate1Val+"')";
			}
		}
		if(!ysr8_ProvinceVal.equals("")){
			if(where.equals("")){
				where = " WHERE (YSR8_PROVINCE = '"+ysr8_ProvinceVal+"')";
			}else{
				where += " AND (YSR8_PROVINCE = '"+ysr8_ProvinceVal+"')";
			}
		}
		if(!ysr8_CityVal.equals("")){
			if(where.equals("")){
				where = " WHERE (YSR8_CITY LIKE '%"+ysr8_CityVal+"%')";
			}else{
				where += " AND (YSR8_CITY LIKE '%"+ysr8_CityVal+"%')";
			}
		}
		
		if(!ysr8_TravelTypeVal.equals("")){
			if(where.equals("")){
				where = " WHERE (YSR8_TRAVELTYPE = '"+ysr8_TravelTypeVal+"')";
			}else{
				where += " AND (YSR8_TRAVELTYPE = '"+ysr8_TravelTypeVal+"')";
			}
		}
		if(!ysr8_SectionVal.equals("")){
			if(where.equals("")){
				where = " WHERE (YSR8_SECTION = '"+ysr8_SectionVal+"')";
			}else{
				where += " AND (YSR8_SECTION = '"+ysr8_SectionVal+"')";
			}
		}
		
		if(!ysr8_DeclarationDate2Val.equals("")){
			if(where.equals("")){
				where = " WHERE (YSR8_DECLARATIONDATE >= '"+ysr8_DeclarationDate2Val+"')";
			}else{
				where += " AND (YSR8_DECLARATIONDATE >= '"+ysr8_DeclarationDate2Val+"')";
			}
		}

		sql += where;
		System.out.println("sql-----" + sql);
		final Vector<Hashtable<String, Object>> datavec = TCUtil.getDBInfo3(dialogUtil.session, sql);
		// A null result leaves the table empty after the clearing above.
		if(datavec == null) return;
		try{
			for(Hashtable<String, Object> hashtable : datavec){
				Vector<String> vec = new Vector<String>();
				// The row number is taken from the revisions kept so far, so skipped records leave
				// no gap: if the second record has no item, the third is numbered 2.
				vec.add(String.valueOf(WorkingHourRevisions.size() + 1));
				// Only the date is formatted; the four LOV columns are shown by display text, and
				// the remaining values are shown as returned.
				vec.add(sdf.format(hashtable.get("YSR8_DECLARATIONDATE")));
				vec.add(hashtable.get("YSR8_TRAVELORDCODE").toString());

				vec.add(lovysr8_TravelType.get(hashtable.get("YSR8_TRAVELTYPE").toString()));
				vec.add(lovysr8_WorkPlace.get(hashtable.get("YSR8_WORKPLACE").toString()));
				vec.add(lovysr8_DebugPhase.get(hashtable.get("YSR8_DEBUGPHASE").toString()));
				vec.add(lovysr8_Dept.get(hashtable.get("YSR8_DEPT").toString()));

				vec.add(hashtable.get("YSR8_TOTALHOURS").toString());
				vec.add(hashtable.get("YSR8_WORKDAYHOURS").toString());
				vec.add(hashtable.get("YSR8_OVERTIMEHOURS").toString());
				vec.add(hashtable.get("YSR8_HOVERTIMEHOURS").toString());
				vec.add(hashtable.get("YSR8_DHOURS").toString());
				vec.add(hashtable.get("YSR8_JHOURS").toString());
				vec.add(hashtable.get("YSR8_MHOURS").toString());
				vec.add(hashtable.get("YSR8_CHOURS").toString());
				vec.add(hashtable.get("YSR8_THOURS").toString());
				vec.add(hashtable.get("YSR8_RHOURS").toString());
				vec.add(hashtable.get("YSR8_OPERATORS").toString());
				vec.add(hashtable.get("YSR8_OPERATORSNUM").toString());

				vec.add(hashtable.get("YSR8_APPLICANT").toString());
				vec.add(hashtable.get("YSR8_REMARK").toString());
				vec.add(hashtable.get("YSR8_PROJECTCODE").toString());
				// The row is added to the table only after its revision is found. If the item or
				// revision is not found, the row is skipped and later rows are still loaded.
				
				final TCComponentItem item = TCUtil.findItemByID(dialogUtil.session, hashtable.get("X_ITEM_ID").toString());
				
				if(item == null){
					System.out.println("没有找到工时日报Item...---" + hashtable.get("X_ITEM_ID").toString());
					continue;
				}else{
					final TCComponentItemRevision revision = TCUtil.getItemRevisionFromItem(item, hashtable.get("X_REVISION_ID").toString());
					if(revision == null){
						System.out.println("没有找到工时日报ItemRevision...---" + hashtable.get("X_ITEM_ID").toString() + "----" + hashtable.get("X_REVISION_ID").toString());
						continue;
					}
					// The revision is appended at the same index as the table row added with it.
					ci.dataTableModel.addRow(vec);
					WorkingHourRevisions.add(revision);
				}
			}
		}catch(TCException e){
			// A TCException from an item or revision lookup stops the loop; rows already added
			// stay, still paired with their revisions.
			e.printStackTrace();
		}
	}
	
	//导出项目调试信息
	private void outputYSR8_DebugingInfo(){
		// The export reads the table as it is displayed, so it writes what the last search shows,
		// in view order.
		final JTable table = (JTable)dialogUtil.allComponentMap.get("a.31.11.11");
		
		final JButton btn = (JButton)dialogUtil.allComponentMap.get("b.11.12.13");
		// The button stays disabled while the writer thread runs, so a second export cannot be
		// started from it meanwhile.
		btn.setEnabled(false);
		
		// The progress dialog runs in its own thread and is closed by requestCanceling when the
		// writer finishes.
		final ProgressReporterDialog reporter = new ProgressReporterDialog();
		reporter.reportProgressMessage("正在导出,请稍候...");   		
		new Thread(reporter).start();

		new Thread() {
			public void run() {
				try {
					Date date = new Date();
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
					String time = sdf.format(date);
					// The file goes to the temp directory with a second-resolution timestamp in
					// its name, so exports made in different seconds never share a file name.
					String toPath = System.getProperty("java.io.tmpdir") + "项目调试信息统计表" + time + ".xls";

					// 打开文件
					WritableWorkbook writeWorkBook = Workbook.createWorkbook(new File(toPath));
					// 生成工作表，参数0表示这是第一页
					WritableSheet wsheet = writeWorkBook.createSheet("项目调试信息统计表", 0);

					// 列标题
					int columnCount = table.getColumnCount();
					// 数据行
					int rowCount = table.getRowCount();
					String[] titles = new String[columnCount];// 数据列名
					for (int i = 0; i < columnCount; i++) {
						titles[i] = table.getColumnName(i);
					}   
					int current_row = 0;
					try {
						// 定义样式
						WritableFont titleFont = new WritableFont(
								WritableFont.createFont("宋体"), 13,
								WritableFont.BOLD);
						WritableCellFormat titleCellFormat = new WritableCellFormat(titleFont);// 标题行的格式
						titleCellFormat.setBorder(Border.ALL, BorderLineStyle.MEDIUM);// 添加边框
						titleCellFormat.setAlignment(Alignment.CENTRE);// 设置居中
						titleCellFormat.setVerticalAlignment(VerticalAlignment.CENTRE);// 垂直居中
						titleCellFormat.setWrap(true);

						WritableFont contentFont = new WritableFont(
								WritableFont.createFont("宋体"), 12);
						WritableCellFormat contentCellFormat = new WritableCellFormat(contentFont);// 数据行的格式
						contentCellFormat.setBorder(Border.ALL, BorderLineStyle.THIN);// 添加边框
						contentCellFormat.setAlignment(Alignment.CENTRE);// 设置居中
						contentCellFormat.setVerticalAlignment(VerticalAlignment.CENTRE);// 垂直居中
						contentCellFormat.setWrap(true);

						// 输出标题行
						for (int i = 0; i < columnCount; i++) {
							Label labelTitle = new Label(i, current_row,
									titles[i], titleCellFormat);
							wsheet.addCell(labelTitle);
						}

						current_row++; // 列标题占一行，所以行号加1

						// 输出数据行
						for (int i = 0; i < rowCount; i++) {
							for (int j = 0; j < columnCount; j++) {
								// "" + objValue turns a null cell, such as one from an unmapped
								// LOV code, into the text null.
								Object objValue = table.getValueAt(i, j);
								// Table cell (row i, column j) goes to sheet column j and row i +
								// 1, one below the title row.
								Label labelContent = new Label(j, i
										+ current_row, "" + objValue,
										contentCellFormat);
								wsheet.addCell(labelContent);
							}
						}
						wsheet.getSettings().setDefaultColumnWidth(20);

						// 写数据并关闭文件
						writeWorkBook.write();
						// After closing, the workbook is opened with cmd /c and the quoted path,
						// which starts the program Windows associates with .xls; a WriteException
						// is only printed, and that open command still runs.
						writeWorkBook.close();
					} catch (WriteException e) {
						e.printStackTrace();
					}

					// 打开导出文件
					Runtime.getRuntime().exec("cmd /c \"" + toPath + "\"");
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}

				// Reached after success or an IOException, so the progress dialog closes and the
				// button is enabled again either way.
				reporter.requestCanceling();
				btn.setEnabled(true);
			}
		}.start();
	}
	
	//查看项目图片
	private void viewYSR8_PRPic(){
		final JTable table = (JTable)dialogUtil.allComponentMap.get("a.31.11.11");
		// Only the first selected row is used, and its index picks the revision from
		// WorkingHourRevisions.
		int[] rows = table.getSelectedRows();
		if(rows == null || rows.length == 0){
			MessageBox.post("请选择要查看图片的行！", "提示", 2);
			return;
		}
		// Opened with this frame as owner, then given the session and the chosen revision through
		// init.
		ShowPicFrame spf=new ShowPicFrame(this, true);
		System.out.println("rows[0]-----------------" + rows[0]);
		System.out.println("prRevisions.size()-----------------" + WorkingHourRevisions.size());
		spf.init(dialogUtil.session, WorkingHourRevisions.get(rows[0]));
		spf.setModal(true);
	}
	//查看选中行的调试信息
	private void ViewSelDebugInfo(){
		// Runs on each table click; with no selection it does nothing.
		JTable table = (JTable)dialogUtil.allComponentMap.get("a.31.11.11");
		int[] rows = table.getSelectedRows();
		if(rows == null || rows.length == 0){
			return;
		}
		try {
			TCComponentItemRevision workingHourRevision = WorkingHourRevisions.get(rows[0]);
			// Both work-content areas come from the selected revision's master form, and that
			// form's project code then locates the plan shown in the other fields.
			TCComponentForm workingHourRevisionForm = TCUtil.getItemRevisionMasterForm(workingHourRevision);
			JTextArea textArea = (JTextArea)dialogUtil.allComponentMap.get("ysr8_WorkContent1");
			textArea.setText(workingHourRevisionForm.getProperty("ysr8_WorkContent1"));
			
			textArea = (JTextArea)dialogUtil.allComponentMap.get("ysr8_WorkContent");
			textArea.setText(workingHourRevisionForm.getProperty("ysr8_WorkContent"));
			
			SetDebugPlanInfo(workingHourRevisionForm.getProperty("ysr8_ProjectCode"));
			
		} catch (TCException ex) {
			ex.printStackTrace(); 
			// A failure is printed and also shown to the user in a message box.
			MessageBox.post(ex);
		}
		
	}
	
	/**
	 * Fills the plan fields from the master form of the latest revision of the item whose ID is
	 * the project code plus "-TSGH". If no such item exists, the fields are cleared.
	 */
	private void SetDebugPlanInfo(String ysr8_ProjectCode){
		try {
			TCComponentItem tsghItem = TCUtil.findItemByID(dialogUtil.session, ysr8_ProjectCode + "-TSGH");
			if(tsghItem == null){
				// Every plan field, the two DateButtons included, is cleared so no values from an
				// earlier row remain.
				for(String name : new String[]{"ysr8_ProjectManager", "ysr8_Planner", "ysr8_DesignDirector", "ysr8_ElectricDirector", "ysr8_EngineerDebug", "ysr8_Machiner"})
					((iTextField)dialogUtil.allComponentMap.get(name)).setText("");
				((DateButton)dialogUtil.allComponentMap.get("ysr8_DebugStartT")).setText("");
				((DateButton)dialogUtil.allComponentMap.get("ysr8_DebugFinishT")).setText("");
				return;
			}
			TCComponentItemRevision tsghRevision = tsghItem.getLatestItemRevision();
			TCComponentForm tsghForm = TCUtil.getItemRevisionMasterForm(tsghRevision);
			
			iTextField textField = (iTextField)dialogUtil.allComponentMap.get("ysr8_ProjectManager");
			textField.setText(tsghForm.getProperty("ysr8_ProjectManager"));
			
			textField = (iTextField)dialogUtil.allComponentMap.get("ysr8_Planner");
			textField.setText(tsghForm.getProperty("ysr8_Planner"));
			
			textField = (iTextField)dialogUtil.allComponentMap.get("ysr8_DesignDirector");//设计主管
			textField.setText(tsghForm.getProperty("ysr8_DesignDirector"));
			
			textField = (iTextField)dialogUtil.allComponentMap.get("ysr8_ElectricDirector");//电气主管
			textField.setText(tsghForm.getProperty("ysr8_ElectricDirector"));
			
			textField = (iTextField)dialogUtil.allComponentMap.get("ysr8_EngineerDebug");//工程调试
			textField.setText(tsghForm.getProperty("ysr8_EngineerDebug"));
			
			textField = (iTextField)dialogUtil.allComponentMap.get("ysr8_Machiner");//装配
			textField.setText(tsghForm.getProperty("ysr8_Machiner"));
			

			// The dates are set from the form's property text as it is, not parsed into a Date.
			DateButton db = (DateButton)dialogUtil.allComponentMap.get("ysr8_DebugStartT");//开始时间
			db.setText(tsghForm.getProperty("ysr8_DebugStartT"));

			db = (DateButton)dialogUtil.allComponentMap.get("ysr8_DebugFinishT");//完工时间
			db.setText(tsghForm.getProperty("ysr8_DebugFinishT"));
			
		} catch (TCException ex) {
			ex.printStackTrace(); 
			MessageBox.post(ex);
		}
		
	}
}
