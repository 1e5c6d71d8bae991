/*
 * Shows a Teamcenter rich-client window that searches quotation item revisions, lists them in a
 * sortable table, edits four item properties and exports the table to Excel. The search reads the
 * filter combos, text fields and date buttons, runs a saved query and adds one row per revision.
 * It also records each row's owning item in itemMap under the row's model index. The edit button
 * opens a modal dialog for the first selected row, sends the new values through a server user
 * service and rewrites that row's cells. The export runs on background threads, temporarily
 * removing the percent sign from the possibility column. Editing relies on a prior search having
 * filled both the table and itemMap in the same row order.
 */
package cn.com.fentevio.ysr.dialog;

import cn.com.fentevio.ysr.util.CommonUtil;
import cn.com.fentevio.ysr.util.DialogUtil;
import cn.com.fentevio.ysr.util.POIUtil;
import cn.com.fentevio.ysr.util.TCUtil;
import cn.com.fentevio.ysr.util.UIUtil;

import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCComponentUser;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.kernel.TCUserService;
import com.teamcenter.rac.util.DateButton;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.iTextField;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

public class YSR8_QERevisionSearchDialog extends JFrame {

	private static final long serialVersionUID = 1L;

	/**
	 * Builds the window's components during initializeUI; every widget used below is fetched from
	 * allComponentMap or allComponentInfos by its layout key, and the result table is always under
	 * a.21.11.11.
	 */
	DialogUtil dialogUtil = new DialogUtil(this, "报价委托台账", "YSR8_QERevisionSearchDialog");
	/**
	 * Cleared and refilled by each search in the same order as the table model rows; nothing in
	 * this window reads it back.
	 */
	Vector<TCComponentItemRevision> quotationRevisions = new Vector<TCComponentItemRevision>();

	TCSession session;
	/**
	 * Maps a zero-based table model row to its quotation item, so the edit dialog must convert a
	 * view row to a model row before lookup.
	 */
	Map<Integer, TCComponentItem> itemMap = new HashMap<Integer, TCComponentItem>();

	public YSR8_QERevisionSearchDialog(TCSession session) throws TCException {

		this.session = session;
		dialogUtil.initializeUI(session);
		// The table must already exist here, so initializeUI has to run before this cast.
		JTable table = (JTable)dialogUtil.allComponentMap.get("a.21.11.11");
		 //创建比较器 
		Comparator<Object> comparator = new Comparator<Object>() { 
			// Sorts column 0 numerically rather than as text, so a row numbered "10" follows "9"
			// instead of "1"; any non-numeric cell compares as equal, keeping its relative place.
			public int compare(Object arg0, Object arg1) { 
				int x, y; //总是返回一个数，根据这个数字的正负确定排列顺序 
				try{ 
					x = Integer.parseInt(arg0.toString()); 
					y = Integer.parseInt(arg1.toString()); 
					return x - y; 
				}catch (NumberFormatException e) { 
					// 如果捕捉到异常，说明arg0和arg1可能不是数字，视为相等 
					return 0; 
				} 
			} 
		}; 
		// The automatic sorter set here is replaced at once by the custom sorter below, which
		// keeps the numeric comparator on column 0 and the default ascending key.
		table.setAutoCreateRowSorter(true);
		ArrayList<RowSorter.SortKey> sortKeys = new ArrayList<RowSorter.SortKey>();
		sortKeys.add(new RowSorter.SortKey(0, SortOrder.ASCENDING));//默认按第一列正序排列 
		TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(table.getModel());//自定义表格的排列辅助对象 
		sorter.setComparator(0, comparator); //按照自己定义的默认比较方法加以设置 
		sorter.setSortKeys(sortKeys); //关键字排列辅助 
		table.setRowSorter(sorter); //设置这个辅助对象 

		// Passing null centres the window on the screen.
		this.setLocationRelativeTo(null);
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		loadRendering();

		table = (JTable)dialogUtil.allComponentMap.get("a.21.11.11");

		addActionListener();

		setVisible(true);
	}

	private void loadRendering() throws TCException {

	}

	private void addActionListener() {
		//时间名称
		JComboBox<String> cb = (JComboBox<String>)dialogUtil.allComponentMap.get("DateName");
		// The four labels added below must match the keys of the DateNames map in the search,
		// which turns the chosen label into a query attribute prefix.
		cb.setEditable(false);
		cb.addItem("受理时间");
		cb.addItem("报价完成时限");
		cb.addItem("完成时间");
		cb.addItem("预计启动时间");

		//报价状态
		JComboBox<String> qs = (JComboBox<String>)dialogUtil.allComponentMap.get("QuotationStatus");
		// The status filter choices come from a session preference and are added in the order
		// returned.
		String[] values = TCUtil.getPreference(session,4,"ysr8_QuotationStatus_lov");
		for(int i=0;i<values.length;i++){
			qs.addItem(values[i]);
		}

		// The three buttons trigger search, edit and export respectively.
		JButton btn = (JButton)dialogUtil.allComponentMap.get("b.11.12.11");
		btn.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) { 
				searchYSR8_QERevision();	  
			}
		}); 

		btn = (JButton)dialogUtil.allComponentMap.get("b.11.12.12");
		btn.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) { 
				JTable table = (JTable)dialogUtil.allComponentMap.get("a.21.11.11");
				int[] rows = table.getSelectedRows();
				// Only the first selected row is checked and edited, even when several rows are
				// selected.
				if(rows.length>0)
				{
					TCComponentUser user =session.getUser();
					String[] YSR8_PMSB_Editors = TCUtil.getPreference(dialogUtil.session,4,"YSR8_PMSB_Editor");	
					Boolean isYSR8_PMSB_Editor =false;
					try {
						// Editing is allowed when the current user matches the project manager
						// shown in column 10 of the first selected row, or appears in the
						// YSR8_PMSB_Editor preference. If reading the user name fails, the user is
						// treated as not allowed.
						if (table.getValueAt(rows[0], 10).toString().equals(user.getProperty("user_name")))
						{
							isYSR8_PMSB_Editor =true;
						}
						if (!isYSR8_PMSB_Editor){
							for(int i=0;i<YSR8_PMSB_Editors.length;i++){
								if(YSR8_PMSB_Editors[i].equals(user.getProperty("user_name")))
								{
									isYSR8_PMSB_Editor=true;
								}
							}
						}
					} catch (TCException e1) {
						e1.printStackTrace();
					}
					if (!isYSR8_PMSB_Editor)
					{
						MessageBox.post("必须是项目经理或指定报价台账编辑人员才能进行编辑！","提示",2);
						return;
					}

					// rows[0] is a view index; the edit method converts it to a model index to
					// find the item.
					editYSR8_QERevision(rows[0]);
				}
				else
				{					MessageBox.post("请选择要编辑的数据！","提示",2);}
			}
		});    

		btn = (JButton)dialogUtil.allComponentMap.get("b.11.12.13");
		btn.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) { 
				outputYSR8_QERevision();
			}
		}); 

	}


	private void searchYSR8_QERevision() {

		// Both shared collections are reset so that model row indices restart at zero and line up
		// with the table rebuilt below.
		quotationRevisions.clear();
		itemMap.clear();

		UIUtil.JTableInfo tableInfo = (UIUtil.JTableInfo)dialogUtil.allComponentInfos.get("a.21.11.11");
		int nRowCount = tableInfo.dataTableModel.getRowCount();
		// Rows are removed from the end backwards so each removal leaves the remaining indices
		// unchanged.
		for (int i = nRowCount - 1; i >= 0; i--) {
			tableInfo.dataTableModel.removeRow(i);}//清空表格内容
		tableInfo.dataTableModel.getDataVector().clear();

		//表名称与属性名对应关系
		Map<String, String> DateNames = new HashMap<String, String>();
		DateNames.put("受理时间", "ReceiveDate");
		DateNames.put("报价完成时限", "SysPlanDate");
		DateNames.put("完成时间", "FinishedDate");
		DateNames.put("预计启动时间","EstimatedDate");
		//日期类型
		JComboBox<String> cb = (JComboBox<String>)dialogUtil.allComponentMap.get("DateName");
		String DateName = cb.getSelectedItem().toString();
		//报价状态
		JComboBox<String> qs = (JComboBox<String>)dialogUtil.allComponentMap.get("QuotationStatus");
		String QuotationStatus = qs.getSelectedItem().toString();
		//项目经理
		iTextField itf = (iTextField)dialogUtil.allComponentMap.get("c_ysr8_ProjectManager");
		String ProjectManager = itf.getText();
		//销售
		itf = (iTextField)dialogUtil.allComponentMap.get("c_ysr8_Sales");
		String Sales = itf.getText();
		//工单制造商
		itf = (iTextField)dialogUtil.allComponentMap.get("c_ysr8_OrderManufacturer");
		String OrderManufacturer = itf.getText();
		//客户名称
		itf = (iTextField)dialogUtil.allComponentMap.get("c_ysr8_CustomerName");
		String CustomerName = itf.getText();
		//开始日期
		DateButton db = (DateButton)dialogUtil.allComponentMap.get("c_ysr8_Date1");
		Date date1 = new Date();
		date1 = db.getDate();
		String ysr8_Date1 = "";
		// The pattern does not zero-pad the month or day, so a one-digit month yields a one-digit
		// field in the criterion string.
		SimpleDateFormat sdf  = new SimpleDateFormat( "yyyy-M-d" );
		if (date1!=null)
		{
			// The start date is widened to the first minute of its day and the end date to its
			// last minute, making the range include both chosen days.
			ysr8_Date1 = sdf.format(date1) + " " + "00:00";
		}
		//结束日期
		db = (DateButton)dialogUtil.allComponentMap.get("c_ysr8_Date2");
		Date date2 = new Date();
		date2 = db.getDate();
		String ysr8_Date2 = "";
		if (date2!=null)
		{
			ysr8_Date2 = sdf.format(date2) + " " + "23:59";
		}

		// At least one filter must be given; the chosen date type alone does not count as a
		// filter.
		if (QuotationStatus.equals("") && ProjectManager.isEmpty() && Sales.isEmpty() && OrderManufacturer.isEmpty() && CustomerName.isEmpty() && ysr8_Date1.isEmpty() && ysr8_Date2.isEmpty()) {
			MessageBox.post("请输入查询条件！","提示",2);
			return;
		}

		if (DateName.isEmpty() && (!ysr8_Date1.isEmpty() || !ysr8_Date2.isEmpty())) {
			MessageBox.post("请选择日期类型！","提示",2);
			return;
		}

		Vector<String> attrVec = new Vector<String>();
		Vector<String> valVec = new Vector<String>();

		//日期条件
		if (!DateName.equals(""))
		{
			if (!ysr8_Date1.equals("")){
				// The query attribute is the mapped prefix plus 1 for the start or 2 for the end,
				// e.g. choosing 受理时间 with both dates gives ReceiveDate1 and ReceiveDate2.
				attrVec.add(DateNames.get(DateName)+"1");
				valVec.add(ysr8_Date1);
			}
			if (!ysr8_Date2.equals("")){
				attrVec.add(DateNames.get(DateName)+"2");
				valVec.add(ysr8_Date2);
			}
		}

		// Each non-empty text filter adds one attribute/value pair; the two vectors stay parallel,
		// which the query call depends on.
		if (!ProjectManager.equals("")) {
			attrVec.add("ProjectManager");
			valVec.add(ProjectManager);
		}

		if (!Sales.equals("")) {
			attrVec.add("Sales");
			valVec.add(Sales);
		}

		if (!OrderManufacturer.equals("")) {
			attrVec.add("OrderManufacturer");
			valVec.add(OrderManufacturer);
		}

		if (!CustomerName.equals("")) {
			attrVec.add("CustomerName");
			valVec.add(CustomerName);
		}

		if (!QuotationStatus.equals("")) {
			attrVec.add("QuotationStatus");
			valVec.add(QuotationStatus);
		}

		try {
			String[] attrs = attrVec.toArray(new String[attrVec.size()]);
			String[] vals = valVec.toArray(new String[attrVec.size()]);
			// Every hit is cast to an item revision, so the saved query is expected to return only
			// revisions.
			TCComponent[] tcComponents = TCUtil.query(dialogUtil.session,"SearchQuotationRevision",attrs,vals);

			//格式化3位一逗号
			DecimalFormat df = new DecimalFormat(",###,###"); 

			Integer idx = 0;
			for (int i = 0; i < tcComponents.length; i++) {
				TCComponentItemRevision quotationRevision = (TCComponentItemRevision) tcComponents[i];
				TCComponentItem quotationItem = quotationRevision.getItem();
				// The key is read before idx is incremented below, so model row 0 maps to key 0
				// while column 0 shows the one-based number 1.
				itemMap.put(idx, quotationItem);
				quotationRevisions.add(quotationRevision);

				TCComponentForm quotationRevisionForm = TCUtil.getItemRevisionMasterForm(quotationRevision);

				Vector<String> vec  =  new  Vector<String>();
				// The column order built from here on fixes the indices used elsewhere: 10 project
				// manager, 17 estimated date, 18 possibility, 19 status, 24 remarks.
				vec.add((idx=++idx).toString());      
				String sItemId = quotationRevision.getProperty("item_id");
				vec.add(sItemId);
				vec.add(quotationItem.getProperty("object_name"));

				// The item id is split on hyphens; with more than four parts, parts 3, 1 and 4
				// fill the next three columns, e.g. A-B-C-D-E gives D, B and E, otherwise all
				// three stay blank.
				Vector<String> itemInfos = CommonUtil.split2Vector(sItemId, "-");
				String sHY ="";
				String sGB = "";
				String sYT = "";
				if(itemInfos.size()>4)
				{
					sHY= itemInfos.get(3);
					sGB= itemInfos.get(1);
					sYT= itemInfos.get(4);
				}
				vec.add(quotationRevisionForm.getProperty("ysr8_OrderManufacturer"));
				vec.add(quotationRevisionForm.getProperty("ysr8_CustomerName"));
				vec.add(sHY);
				vec.add(sGB);
				vec.add(sYT);
				vec.add(quotationRevisionForm.getProperty("ysr8_SytemName"));
				vec.add(quotationRevisionForm.getProperty("ysr8_Sales"));
				vec.add(quotationRevisionForm.getProperty("ysr8_ProjectManager"));

				// Dates are rendered as ISO yyyy-MM-dd through %tF, and a missing date becomes an
				// empty cell.
				vec.add(quotationRevisionForm.getDateProperty("ysr8_ReceiveDate")==null?"":String.format("%tF", quotationRevisionForm.getDateProperty("ysr8_ReceiveDate")));
				vec.add(quotationRevisionForm.getDateProperty("ysr8_SysPlanDate")==null?"":String.format("%tF", quotationRevisionForm.getDateProperty("ysr8_SysPlanDate")));
				vec.add(quotationRevisionForm.getDateProperty("ysr8_FinishedDate")==null?"":String.format("%tF", quotationRevisionForm.getDateProperty("ysr8_FinishedDate")));				
				
				//生成sfas说明
	            String ysr8_sfas="";
	            String ysr8_FinishedDate =quotationRevisionForm.getProperty("ysr8_FinishedDate");
	            if (!ysr8_FinishedDate.isEmpty() && ysr8_FinishedDate !=null) {
	                // A positive day count between the planned and finished dates marks the row
	                // NG; zero or negative marks it OK, and no finish date leaves the cell blank.
	                int lateDays = CommonUtil.getDaysBetween(quotationRevisionForm.getProperty("ysr8_SysPlanDate"), ysr8_FinishedDate);
	                if (lateDays > 0) {
	                    ysr8_sfas = "NG";
	                }
	                else{
	                    ysr8_sfas = "OK";
	                }
	            }
	            else
	            {
	                ysr8_sfas = "";
	            }
	            vec.add(ysr8_sfas);

				vec.add(quotationRevisionForm.getProperty("ysr8_RobotModelAndNum"));
				vec.add(quotationRevisionForm.getProperty("ysr8_ProjectLevel"));


				vec.add(quotationItem.getDateProperty("ysr8_EstimatedDate")==null?"":String.format("%tF", quotationItem.getDateProperty("ysr8_EstimatedDate")));
				// A non-empty possibility value is shown with a trailing percent sign, which the
				// export strips and restores.
				vec.add(quotationItem.getProperty("ysr8_Possibility").isEmpty()?"":quotationItem.getProperty("ysr8_Possibility")+"%");

				String ysr8_QuotationStatus = quotationItem.getProperty("ysr8_QuotationStatus");
                // When the item has no status of its own, the cell falls back to the project code
                // from the first project revision whose quotation number equals this item id; if
                // none is found it stays blank.
                if (ysr8_QuotationStatus.isEmpty()) {

                    Vector<String> attrVecxmkb = new Vector<String>();
        			Vector<String> valVecxmkb = new Vector<String>();
        			
        			if (!sItemId.equals("")) {
        				attrVecxmkb.add("ysr8_QuotationNo");
        				valVecxmkb.add(sItemId);
        			}

        			String[] attrsxmkb = attrVecxmkb.toArray(new String[attrVecxmkb.size()]);
        			String[] valsxmkb = valVecxmkb.toArray(new String[attrVecxmkb.size()]);        			
        			
        			TCComponent[] tcxmkbComponents = TCUtil.query(dialogUtil.session,"SearchProjectRevisionWithQuotationNo",attrsxmkb,valsxmkb);

        			if (tcxmkbComponents.length > 0) {

        				TCComponentItemRevision psRevision = (TCComponentItemRevision) tcxmkbComponents[0];
        				TCComponentForm psRevisionForm = TCUtil.getItemRevisionMasterForm(psRevision);
                        ysr8_QuotationStatus = psRevisionForm.getProperty("ysr8_ProjectCode");
        				
        			}
                }
                
                vec.add(ysr8_QuotationStatus);

				//报价金额
				String ysr8_OfferAmount= quotationRevisionForm.getProperty("ysr8_OfferAmount");
				//报价系数
				String ysr8_xs= quotationRevisionForm.getProperty("ysr8_Ratio");
				//折算金额

				double dOfferAmount=0.00;
				double dxs=0.00;
				double dZSJE=0.00;

				// An unparsable amount is shown as the raw text, and its numeric value stays 0, so
				// the converted amount also becomes 0.
				try{
					dOfferAmount= Double.parseDouble(ysr8_OfferAmount);
					vec.add(df.format(dOfferAmount));
				}catch (NumberFormatException e) {
					System.out.println("报价单"+sItemId+"的报价金额"+ysr8_OfferAmount+"为空或不是小数格式！"); 
					vec.add(ysr8_OfferAmount);
				}
				vec.add(ysr8_xs);
				try{
					dxs= Double.parseDouble(ysr8_xs);
				}catch (NumberFormatException e) {
					System.out.println("报价单"+sItemId+"的系数"+ysr8_xs+"为空或不是小数格式！"); 
				}

				// The converted amount is amount times ratio, e.g. 10000 and 1.2 give 12000, shown
				// as "12,000"; an unparsable ratio counts as 0.
				dZSJE=dOfferAmount*dxs;

				vec.add(df.format(dZSJE));


				vec.add(quotationItem.getStringProperty("ysr8_HistoricRev"));
				vec.add(quotationItem.getProperty("ysr8_QuotationRemarks"));

				// The row's position in the model matches the idx key stored in itemMap above.
				tableInfo.dataTableModel.addRow(vec);

			}
		} catch (TCException ex) {
			ex.printStackTrace();
			MessageBox.post(ex);
		}

	}


	private void outputYSR8_QERevision() {
		final JTable table = (JTable)dialogUtil.allComponentMap.get("a.21.11.11");
		final JButton btn = (JButton)dialogUtil.allComponentMap.get("b.11.12.12");
        // The button is disabled for the whole export and re-enabled only after the percent signs
        // are restored.
        btn.setEnabled(false);

        final ProgressReporterDialog reporter = new ProgressReporterDialog();
        reporter.reportProgressMessage("正在导出,请稍候...");

		// The progress dialog runs on its own thread and is closed by requestCanceling once the
		// Excel file has been written.
		new Thread(reporter).start();
        new Thread(){
            public void run(){
            	
            	//去掉%
        		for (int i = 0; i < table.getRowCount(); i++) {
        			// Column 18 is the possibility column; its percent signs are removed so the
        			// exported cells hold bare numbers, then added back afterwards.
        			String p=table.getValueAt(i, 18).toString();
        			if (!p.isEmpty())
        			{
        				table.setValueAt(p.replace("%", ""), i, 18);
        			}
        		}
        		
                // Writes the visible table into the named template; the table's cells are restored
                // only after this call returns.
                POIUtil.outputExcel(dialogUtil.session, table,"YSR8_QERevisionTemplate","报价委托台账模板","报价委托台账");
                reporter.requestCanceling();

            	//增加%
        		for (int i = 0; i < table.getRowCount(); i++) {
        			String p=table.getValueAt(i, 18).toString();
        			if (!p.isEmpty())
        			{
        				table.setValueAt(p+"%", i, 18);
        			}
        		}
               
                btn.setEnabled(true);
            }
        }.start();
		
		
	}
	
	private void editYSR8_QERevision(int row) {
		// row 是视图行号，排序后需换算为模型行号再取对应的 Item
		TCComponentItem item = itemMap.get(((JTable)dialogUtil.allComponentMap.get("a.21.11.11")).convertRowIndexToModel(row));
		// The dialog is modal, so setVisible at the end blocks until OK or Cancel disposes it.
		final JDialog dialog = new JDialog(this, true);
		JLabel estimatedDateLabel = new JLabel("预计启动时间");
		estimatedDateLabel.setBounds(10, 10, 100, 22);
		JLabel possibilityLabel = new JLabel("可能性");
		possibilityLabel.setBounds(10, 40, 100, 22);
		JLabel quotationStatusLabel = new JLabel("方案报价状态");
		quotationStatusLabel.setBounds(10, 70, 100, 22);
		JLabel remarksLabel = new JLabel("备注");
		remarksLabel.setBounds(10, 100, 100, 22);

		final DateButton estimatedDateButton = new DateButton(null, "yyyy-MM-dd", false, false, false);
		estimatedDateButton.setBounds(120, 10, 150, 22);
		final iTextField possibilityField = new iTextField();
		possibilityField.setBounds(120, 40, 120, 22);
		JLabel percentLabel = new JLabel("%");
		percentLabel.setBounds(250, 40, 20, 22);
		String[] statusValues = TCUtil.getPreference(session, 4, "ysr8_QuotationStatus_lov");
		// A blank first entry lets an item with no status show an empty selection; a stored value
		// missing from the list leaves the blank entry selected.
		String[] statusChoices = new String[statusValues.length + 1];
		statusChoices[0]="";
		for (int i = 1; i < statusChoices.length; i++)
			statusChoices[i] = statusValues[i - 1];
		
		final JComboBox<String> quotationStatusBox = new JComboBox<String>(statusChoices);

		quotationStatusBox.setBounds(120, 70, 150, 22);
		//备注
		final JTextArea remarksArea = new JTextArea(); 
		remarksArea.setBounds(70, 100, 200, 122);
		remarksArea.setBorder(BorderFactory.createLoweredBevelBorder());
		remarksArea.setLineWrap(true);
		remarksArea.setWrapStyleWord(true);

		try {
			// If reading any property fails, the remaining fields stay empty and the dialog still
			// opens.
			estimatedDateButton.setDate(item.getDateProperty("ysr8_EstimatedDate"));
			possibilityField.setText(item.getProperty("ysr8_Possibility"));
			quotationStatusBox.setSelectedItem(item.getProperty("ysr8_QuotationStatus"));
			remarksArea.setText(item.getProperty("ysr8_QuotationRemarks"));
		} catch (TCException e1) {
			e1.printStackTrace();
		}

		JButton okButton = new JButton("确定");
		okButton.setBounds(50, 230, 90, 22);
		JButton cancelButton = new JButton("取消");
		cancelButton.setBounds(150, 230, 90, 22);

		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					JTable table = (JTable)dialogUtil.allComponentMap.get("a.21.11.11");
					String params = "";
					String proName ="";
					StringBuilder proVal = new StringBuilder("");
					// Names and values are joined with @@@@ in the same order, and the uid, the
					// names and the values are joined with ^^^^, so the server side pairs them by
					// position.
					proName = "ysr8_EstimatedDate@@@@ysr8_Possibility@@@@ysr8_QuotationStatus@@@@ysr8_QuotationRemarks";
					proVal.append(dialogUtil.getDateString(estimatedDateButton.getDate())).append("@@@@").append(possibilityField.getText()).append("@@@@");
					proVal.append(quotationStatusBox.getSelectedItem().toString()).append("@@@@").append(remarksArea.getText());
					params = new StringBuilder(String.valueOf(item.getUid())).append("^^^^").append(proName).append("^^^^").append(proVal.toString()).toString();
					String cmd = "Update_Item_TCProperty";
					Object[] objParams = new Object[2];
					objParams[0] = cmd;
					objParams[1] = params;
					TCUserService userService = dialogUtil.session.getUserService();
					// The user service receives the command name and the packed string; its result
					// is only printed.
					String result = (String)userService.call("YSR8UserService", objParams);
					System.out.println(new StringBuilder("更新报价委托Item属性：").append(result).toString());
					
					// row is the view index, which is what JTable.setValueAt expects, so the
					// visible row is updated even after sorting.
					table.setValueAt(estimatedDateButton.getDate()==null?"":String.format("%tF", estimatedDateButton.getDate()), row, 17);
					// The percent sign is added back to match how search results display
					// possibility.
					table.setValueAt(possibilityField.getText()+"%", row, 18);
					table.setValueAt(quotationStatusBox.getSelectedItem().toString(), row, 19);
					table.setValueAt(remarksArea.getText(), row, 24);
				} catch (TCException e1) {
					e1.printStackTrace();
				}
				// The dialog closes whether or not the update succeeded; on a TCException the
				// table cells are left unchanged.
				dialog.dispose();
			}
		});

		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dialog.dispose();
			}
		});

		dialog.add(estimatedDateLabel);
		dialog.add(possibilityLabel);
		dialog.add(quotationStatusLabel);
		dialog.add(percentLabel);
		dialog.add(estimatedDateButton);
		dialog.add(possibilityField);
		dialog.add(quotationStatusBox);
		dialog.add(okButton);
		dialog.add(cancelButton);
		dialog.add(remarksLabel);
		dialog.add(remarksArea);
		// The blank label is added last and takes the content pane's default centre slot, so the
		// earlier components keep the bounds set above.
		dialog.add(new JLabel(""));

		dialog.setBounds(600, 200, 310, 295);
		dialog.setVisible(true);
	}

}
