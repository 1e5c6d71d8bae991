/*
 * Builds a window that queries project-management records, enriches each hit with related
 * sale-order, sale-project, schedule, BOM and sub-project data, and shows one table row per
 * project. The constructor wires the search, edit and export buttons. A search rebuilds the table
 * and two form lists that stay index-aligned with its rows. The edit action reads those lists by
 * row index and packs six cell values for the edit dialog, which hands them back through
 * setChengeValue to refresh the row and recompute its derived amounts. Export runs on a background
 * thread while a progress dialog is shown.
 */
package cn.com.fentevio.ysr.dialog;

import cn.com.fentevio.ysr.util.CommonUtil;
import cn.com.fentevio.ysr.util.DialogUtil;
import cn.com.fentevio.ysr.util.POIUtil;
import cn.com.fentevio.ysr.util.TCUtil;
import cn.com.fentevio.ysr.util.UIUtil;

import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentACL;
import com.teamcenter.rac.kernel.TCComponentACLType;
import com.teamcenter.rac.kernel.TCComponentBOMLine;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCComponentSchedule;
import com.teamcenter.rac.kernel.TCComponentUser;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.DateButton;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.iTextField;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.SwingConstants;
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

public class YSR8_PMSBRevisionSearchDialog extends JFrame {
	private static final long serialVersionUID = 1L;

	/**
	 * Builds the window's components from the layout named by the third argument. Every widget
	 * below is fetched from its allComponentMap or allComponentInfos by key, so the keys must
	 * match that layout.
	 */
	DialogUtil fu = new DialogUtil(this, "项目管理台账", "YSR8_PMSBRevisionSearchDialog");

	/**
	 * One entry per table row holding the schedule form found for that row's project code, or null
	 * when no schedule or no form reference exists, so indexes still line up with the rows.
	 */
	Vector<TCComponentForm> pfForms = new Vector<TCComponentForm>();
	/**
	 * Master form of the project revision behind each table row, in row order. The edit action
	 * uses a selected row index to pick the form to change.
	 */
	Vector<TCComponentForm> psRevisionForms = new Vector<TCComponentForm>();
	/**
	 * Maps the editable and monetary column titles to fixed model column indexes. These indexes
	 * depend on the order in which searchYSR8_PMSBR appends cells to a row, so adding or moving a
	 * cell there shifts them all.
	 */
	Map<String, Integer> col = new HashMap<String, Integer>();

	TCSession session;


	/**
	 * Callers get a visible window as soon as this returns, because setVisible runs only after the
	 * column map, renderers and listeners are in place.
	 */
	public YSR8_PMSBRevisionSearchDialog(TCSession session) throws TCException {
		this.session = session;
		fu.initializeUI(session);
		this.setLocationRelativeTo(null);
		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

		col.put("交货时间(变更后)", 25);
		col.put("合同金额", 33);
		col.put("订单成本", 34);
		col.put("系数", 35);
		col.put("折算金额", 36);
		col.put("发货前预验收率", 38);
		col.put("发货前金额", 39);
		col.put("验收比率", 40);
		col.put("验收金额", 41);
		col.put("具备验收条件时间", 32);
		col.put("备注", 44);


		// Right-aligns the five amount columns. They hold numbers formatted with thousands
		// separators, and the lookups must follow the col entries above.
		JTable table = (JTable) fu.allComponentMap.get("a.21.11.11");
		DefaultTableCellRenderer right = new DefaultTableCellRenderer();
		right.setHorizontalAlignment(SwingConstants.RIGHT);
		table.getColumnModel().getColumn(col.get("合同金额")).setCellRenderer(right);
		table.getColumnModel().getColumn(col.get("订单成本")).setCellRenderer(right);
		table.getColumnModel().getColumn(col.get("折算金额")).setCellRenderer(right);
		table.getColumnModel().getColumn(col.get("发货前金额")).setCellRenderer(right);
		table.getColumnModel().getColumn(col.get("验收金额")).setCellRenderer(right);

		loadRendering();
		addActionListener();

		this.setVisible(true);
	}

	//装载渲染
	private void loadRendering() throws TCException {

	}

	//添加监听器
	private void addActionListener() {
		// These captions must match the keys of the DateNames map in searchYSR8_PMSBR, which turns
		// the chosen caption into a query attribute name.
		JComboBox<String> cb = (JComboBox<String>) fu.allComponentMap.get("DateName");
		cb.setEditable(false);
		cb.addItem("项目启动");
		cb.addItem("第一次发货");
		cb.addItem("发货完成");
		cb.addItem("具备验收条件");

		//查询
		JButton btnS = (JButton) fu.allComponentMap.get("b.11.12.11");
		btnS.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				searchYSR8_PMSBR();
			}
		});

		//编辑
		JButton btn = (JButton) fu.allComponentMap.get("b.11.12.12");
		btn.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				editYSR8_ProjectForm();
			}
		});

		//导出
		btn = (JButton) fu.allComponentMap.get("b.11.12.13");
		btn.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				outputYSR8_PMSBR();
			}
		});

	}

	//查询
	private void searchYSR8_PMSBR() {
		// The caption shows the search is running and is restored to 查询 on every exit: the two
		// validation returns, a TCException, and normal completion.
		JButton btn = (JButton) fu.allComponentMap.get("b.11.12.11");
		btn.setText("查询中...");
		// Used for every money cell. For example 300000.0 becomes "300,000.00". Because the
		// pattern has no required integer digit, a zero result prints as ".00".
		DecimalFormat df = new DecimalFormat(",###,###.00");

		pfForms.clear();
		psRevisionForms.clear();

		UIUtil.JTableInfo ci = (UIUtil.JTableInfo) fu.allComponentInfos.get("a.21.11.11");
		int nRowCount = ci.dataTableModel.getRowCount();
		// Rows are removed from the last one back to the first so each removal leaves the
		// remaining indexes valid. The form lists were cleared just above so they restart in step
		// with the empty table.
		for(int i=nRowCount-1;i>=0;i--){
			ci.dataTableModel.removeRow(i);
		}
		ci.dataTableModel.getDataVector().clear();

		// Turns the caption selected in DateName into the base name of the date attribute in the
		// saved query. A suffix 1 or 2 then gives the lower or upper bound.
		Map<String, String> DateNames = new HashMap<String, String>();
		DateNames.put("项目启动", "StartDate");
		DateNames.put("第一次发货", "ActualFactoryDate");
		DateNames.put("发货完成", "FinalDeliveryTime");
		DateNames.put("具备验收条件", "ActualAcceptanceDate");

		JComboBox<String> cb = (JComboBox<String>) fu.allComponentMap.get("DateName");

		iTextField itf = (iTextField) fu.allComponentMap.get("c_ysr8_ProjectCode");
		String code = itf.getText();
		itf = (iTextField) fu.allComponentMap.get("c_ysr8_ProjectManager");
		String manager = itf.getText();
		itf = (iTextField) fu.allComponentMap.get("c_ysr8_Planner");
		String planner = itf.getText();
		DateButton db = (DateButton) fu.allComponentMap.get("c_ysr8_Date1");
		Date date1 = db.getDate();
		String ysr8_Date1 = "";
		// The lower bound is extended to the start of its day and the upper bound to the end of
		// its day, so both chosen days fall inside the range.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
		if (date1 != null) {
			ysr8_Date1 = sdf.format(date1) + " 00:00";
		}
		db = (DateButton) fu.allComponentMap.get("c_ysr8_Date2");
		Date date2 = db.getDate();
		String ysr8_Date2 = "";
		if (date2 != null) {
			ysr8_Date2 = sdf.format(date2) + " 23:59";
		}
		// At least one condition is required, so an empty form cannot query every project.
		if (code.isEmpty() && manager.isEmpty() && planner.isEmpty() && ysr8_Date1.isEmpty() && ysr8_Date2.isEmpty()) {
			MessageBox.post("请输入查询条件！", "提示", 2);
			btn.setText("查询");
			return;
		}
		// A date range cannot be applied unless a date type is chosen, because the attribute name
		// is built from that type.
		if (((String) cb.getSelectedItem()).isEmpty() && (!ysr8_Date1.isEmpty() || !ysr8_Date2.isEmpty())) {
			MessageBox.post("请选择日期类型！", "提示", 2);
			btn.setText("查询");
			return;
		}
		String select = (String) cb.getSelectedItem();

		Vector<String> attrVec = new Vector<String>();
		Vector<String> valVec = new Vector<String>();
		// attrVec and valVec are parallel lists. Only filled fields are added, so each query
		// attribute is paired with its value at the same position.
		if (!code.equals("")) {
			attrVec.add("ProjectCode");
			valVec.add(code);
		}
		if (!manager.equals("")) {
			attrVec.add("ProjectManager");
			valVec.add(manager);
		}
		if (!planner.equals("")) {
			attrVec.add("Planner");
			valVec.add(planner);
		}
		if (!ysr8_Date1.equals("")) {
			attrVec.add(DateNames.get(select) + "1");
			// For 发货完成 the bound is sent as a plain day in %tF form, with month and day padded to
			// two digits and no time. The other date types use the unpadded day with a time
			// appended.
			valVec.add(select.equals("发货完成") ? String.format("%tF", date1) : ysr8_Date1);
		}
		if (!ysr8_Date2.equals("")) {
			attrVec.add(DateNames.get(select) + "2");
			valVec.add(select.equals("发货完成") ? String.format("%tF", date2) : ysr8_Date2);
		}

		try {
			TCComponentUser user = (TCComponentUser) fu.session.getUser();
			String group = fu.session.getGroup().toString();
			if (group.indexOf(".") > 0) {
				group = group.substring(0, group.indexOf("."));
			}
			Boolean inACL = false;
			Boolean isManager = false;
			//判断是否在合同台账的管理者列表中
			TCComponentACLType type = (TCComponentACLType) fu.session.getTypeComponent("AM_ACL");
			// Accessors of the named ACL whose text contains " (" are compared with the current
			// user's text. A match sets inACL, which alone unhides the order cost column.
			TCComponentACL acl = type.find("YSR8_SaleOrder_acl");
			//获取非群（大写）、组用户。
			TCComponent[] accessors = acl.getAccessors();
			for (TCComponent c : accessors) {
				if (c.toString().indexOf(" (") > 0) {
					if (user.toString().equals(c.toString())) {
						inACL = true;
						break;
					}
				}
			}
			//判断是否在项目管理台账管理者名单中
			String[] Managers = TCUtil.getPreference(fu.session, 4, "YSR_PMSBManagers");
			for (String c : Managers) {
				if (user.getProperty("user_name").equals(c)) {
					isManager = true; break;
				}
			}

			//查询项目启动。
			String[] attrs = attrVec.toArray(new String[attrVec.size()]);
			String[] vals = valVec.toArray(new String[attrVec.size()]);
			System.out.println(attrs);
			// Each hit is cast to an item revision. Hits with an empty project code are skipped
			// completely, so they add no row and no entry in either form list.
			TCComponent[] tcComponents = TCUtil.query(fu.session, "SearchPMSBPS", attrs, vals);
			Integer idx = 0;
			for (int i=0; i < tcComponents.length;i++) {
				TCComponentItemRevision psRevision = (TCComponentItemRevision)tcComponents[i];
				TCComponentForm psRevisionForm = TCUtil.getItemRevisionMasterForm(psRevision);
				String ysr8_ProjectCode = psRevisionForm.getProperty("ysr8_ProjectCode");
				System.out.println(ysr8_ProjectCode);
				if (!ysr8_ProjectCode.equals("")) {
					{
						// psRevisionForms and pfForms each get exactly one element for every row
						// added further down. The edit action depends on row i pairing with
						// element i of both lists.
						psRevisionForms.add(psRevisionForm);
						//查询项目编码对应的进度表。
						TCComponentSchedule schedule = TCUtil.findScheduleByProjectID(session, ysr8_ProjectCode);
						if (schedule != null) {
							//获取进度表单。
							TCComponent form = schedule.getRelatedComponent("IMAN_reference");
							if (form instanceof TCComponentForm) {
								pfForms.add((TCComponentForm)form);
							} else {
								pfForms.add(null);
							}
						} else {
							pfForms.add(null);
						}
					} {
						Vector<String> vec = new Vector<String>();

						Double jqrsl = 0.0;//机器人数量
						String jqrxhStr = "";//机器人型号
						try {
							// A robot quantity that will not parse leaves the count at 0, and the
							// row is still built.
							jqrsl = fu.getDoubleFromString(psRevisionForm.getProperty("ysr8_MotomanQuantity"));
						} catch (NumberFormatException e) {
							System.out.println("机器人数" + psRevisionForm.getProperty("ysr8_MotomanQuantity") + "不符合小数格式！");
						}
						jqrxhStr = psRevisionForm.getFormTCProperty("ysr8_MotomanType").getStringValue();

	
						//获取相关信息。
						vec.add("" + (++idx));
						vec.add(psRevisionForm.getStringProperty("ysr8_QuotationNo"));
						vec.add(ysr8_ProjectCode);
						vec.add(psRevisionForm.getProperty("ysr8_ProjectCategory"));
						vec.add(psRevisionForm.getStringProperty("ysr8_OrderManufacturer"));
						vec.add(psRevisionForm.getStringProperty("ysr8_CustomerName"));
						vec.add(psRevisionForm.getStringProperty("ysr8_Sales"));
						vec.add(psRevisionForm.getStringProperty("ysr8_ProjectManager"));
						vec.add(psRevisionForm.getStringProperty("ysr8_Planner"));
						vec.add(psRevisionForm.getStringProperty("ysr8_Factory"));
						vec.add(psRevisionForm.getStringProperty("ysr8_Section"));
						vec.add(psRevisionForm.getProperty("ysr8_Use"));
						vec.add(psRevisionForm.getProperty("ysr8_Product"));
						vec.add(psRevisionForm.getStringProperty("ysr8_ProjectName"));

						Double jjsl = 0.0;
						Double fjsl = 0.0;
						Double aql = 0.0;
						Double bwj = 0.0;

			 			// The system-parts item whose ID equals the project code is looked up.
			 			// Only the first hit's latest revision is used, and only its direct BOM
			 			// children of type Mach Parts Revision are counted.
			 			TCComponent[] comps = TCUtil.query(fu.session, "零组件...", new String[]{"ItemID", "Type"}, new String[]{ysr8_ProjectCode, "YSR8_SystemParts"});
						if(comps != null && comps.length > 0) {
							TCComponentItemRevision spRevision = ((TCComponentItem)comps[0]).getLatestItemRevision();
							TCComponentBOMLine pbomLine = TCUtil.getBOMLine(fu.session, spRevision);
							if(pbomLine != null) {
								AIFComponentContext[] context = pbomLine.getChildren();
								for(int j = 0; j < context.length; j++) {
									TCComponentBOMLine bomLine = (TCComponentBOMLine) context[j].getComponent();
									TCComponentItemRevision cspRevision = bomLine.getItemRevision();
									if(cspRevision.getProperty("object_type").equals("Mach Parts Revision")) {
										String quantity = bomLine.getProperty("bl_quantity");
										// An empty BOM quantity counts as one. For example,
										// children with quantities "" and "3" and classes 夹具 and
										// any other class give a fixture count of 1 and a
										// non-fixture count of 3.
										quantity = quantity.isEmpty() ? "1" : quantity;
										TCComponentForm cspRevisionForm = TCUtil.getItemRevisionMasterForm(cspRevision);
										String ysr8_SubProjectClassVal = cspRevisionForm.getProperty("ysr8_SubProjectClass");
										if (ysr8_SubProjectClassVal.equals("夹具")) { //夹具
											jjsl += Double.parseDouble(quantity);
										} else if (ysr8_SubProjectClassVal.equals("安全栏")) { //安全栏
											aql += Double.parseDouble(quantity);
										} else if (ysr8_SubProjectClassVal.equals("变位机")) { //变位机
											bwj += Double.parseDouble(quantity);
										} else { //非夹具
											fjsl += Double.parseDouble(quantity);
										}
									}
								}
							}
						}
						// The four counts go into columns 14 to 17, in the same order as the
						// buckets above: fixtures, others, safety fences, positioners.
						vec.add(fu.getDoubleString(jjsl));
						vec.add(fu.getDoubleString(fjsl));
						vec.add(fu.getDoubleString(aql));
						vec.add(fu.getDoubleString(bwj));

						vec.add(fu.getDoubleString(jqrsl));
						vec.add(jqrxhStr);

						TCComponentItemRevision soRevision = null;
						TCComponentForm soRevisionForm = null;
						TCComponentItemRevision spRevision = null;
						TCComponentForm spRevisionForm = null;
						attrVec = new Vector<String>();
						valVec = new Vector<String>();
						attrVec.add("ysr8_ProjectCode");
						valVec.add(ysr8_ProjectCode);
						attrs = attrVec.toArray(new String[attrVec.size()]);
						vals = valVec.toArray(new String[attrVec.size()]);
						// The sale order and the sale project are both looked up by project code,
						// and only the first hit of each is used. Where both exist, the sale
						// order's values are used for amount, cost and payment method.
						TCComponent[] tcdhtzComponents = TCUtil.query(fu.session, "SearchSaleOrder", attrs, vals);
						if (tcdhtzComponents.length > 0) {
							soRevision = (TCComponentItemRevision)tcdhtzComponents[0];
							soRevisionForm = TCUtil.getItemRevisionMasterForm(soRevision);
						}
						TCComponent[] tcqdtzComponents = TCUtil.query(fu.session, "SearchSaleProject", attrs, vals);
						if (tcqdtzComponents.length > 0) {
							spRevision = (TCComponentItemRevision)tcqdtzComponents[0];
							spRevisionForm = TCUtil.getItemRevisionMasterForm(spRevision);
						}

						String ysr8_ApproverDateVal = "";
						// Dots in the approval date are replaced by dashes so it matches the
						// dash-separated dates in the other columns.
						if (soRevisionForm != null) ysr8_ApproverDateVal = soRevisionForm.getProperty("ysr8_ApproverDate").replace(".", "-");
						vec.add(ysr8_ApproverDateVal);

						ysr8_ApproverDateVal = "";
						if (spRevisionForm != null) ysr8_ApproverDateVal = spRevisionForm.getProperty("ysr8_ApproverDate");
						vec.add(ysr8_ApproverDateVal.replace(".", "-"));

						vec.add(psRevisionForm.getDateProperty("ysr8_StartDate")==null ? "" : String.format("%tF", psRevisionForm.getDateProperty("ysr8_StartDate")));

						String ysr8_ReleseDateVal = "";
						if (soRevisionForm != null) ysr8_ReleseDateVal = String.format("%tF", soRevisionForm.getDateProperty("ysr8_ReleseDate"));
						vec.add(ysr8_ReleseDateVal);

						// The critical date fills column 24. It is also the fallback reference
						// when the status column below is computed.
						String ysr8_DeliveryDate = psRevisionForm.getDateProperty("ysr8_CriticalDate")==null ? "" : String.format("%tF", psRevisionForm.getDateProperty("ysr8_CriticalDate"));
						vec.add(ysr8_DeliveryDate);

						// The planned delivery date fills column 25, the column that col maps to
						// 交货时间(变更后) and that the edit dialog changes.
						String ysr8_PlanDeliveryDate = psRevisionForm.getDateProperty("ysr8_PlanDeliveryDate")==null ? "" : String.format("%tF", psRevisionForm.getDateProperty("ysr8_PlanDeliveryDate"));
						vec.add(ysr8_PlanDeliveryDate);

						String ysr8_DeliveryDateVal = "";
						// The sale order's delivery date is used first. The sale project's value
						// is taken only when no sale order form was found.
						if (soRevisionForm != null) ysr8_DeliveryDateVal = String.format("%tF", soRevisionForm.getDateProperty("ysr8_DeliveryDate"));
						if (ysr8_DeliveryDateVal == "" && spRevisionForm != null) ysr8_DeliveryDateVal = String.format("%tF", spRevisionForm.getDateProperty("ysr8_DeliveryDate"));
						vec.add(ysr8_DeliveryDateVal);

						vec.add(psRevisionForm.getDateProperty("ysr8_ActualFactoryDate")==null ? "" : String.format("%tF", psRevisionForm.getDateProperty("ysr8_ActualFactoryDate")));
						vec.add(psRevisionForm.getProperty("ysr8_FinalDeliveryTime"));

						String ysr8_aqccqk = "";
						String ysr8_ActualFactoryDate = psRevisionForm.getDateProperty("ysr8_ActualFactoryDate")==null ? "" : String.format("%tF", psRevisionForm.getDateProperty("ysr8_ActualFactoryDate"));
						// The status is OK when CommonUtil.getDaysBetween returns zero or less for
						// the reference date and the actual factory date, and NG otherwise. The
						// planned delivery date is the reference; the critical date is used when
						// it is blank. The cell stays blank when there is no actual factory date
						// or neither reference date.
						if (ysr8_ActualFactoryDate != null && !ysr8_ActualFactoryDate.isEmpty()) {
							if (ysr8_PlanDeliveryDate != null && !ysr8_PlanDeliveryDate.isEmpty()) {
								int lateDays = CommonUtil.getDaysBetween(ysr8_PlanDeliveryDate, ysr8_ActualFactoryDate);
								if (lateDays <= 0) {
									ysr8_aqccqk = "OK";
								} else {
									ysr8_aqccqk = "NG";
								}
							} else if (ysr8_DeliveryDate != null && !ysr8_DeliveryDate.isEmpty()) {
								int lateDays = CommonUtil.getDaysBetween(ysr8_DeliveryDate, ysr8_ActualFactoryDate);
								if (lateDays <= 0) {
									ysr8_aqccqk = "OK";
								} else {
									ysr8_aqccqk = "NG";
								}
							} else {
								ysr8_aqccqk = "";
							}
						} else {
							ysr8_aqccqk = "";
						}
						vec.add(ysr8_aqccqk);
						vec.add(psRevisionForm.getDateProperty("ysr8_ProductionDate")==null ? "" : String.format("%tF", psRevisionForm.getDateProperty("ysr8_ProductionDate")));
						vec.add(psRevisionForm.getDateProperty("ysr8_FinalAcceptance")==null ? "" : String.format("%tF", psRevisionForm.getDateProperty("ysr8_FinalAcceptance")));
						vec.add(psRevisionForm.getDateProperty("ysr8_ActualAcceptanceDate")==null ? "" : String.format("%tF", psRevisionForm.getDateProperty("ysr8_ActualAcceptanceDate")));

						String ysr8_ContractAmount = "";
						String ysr8_Cost = "";
						if (soRevisionForm != null) {
							ysr8_ContractAmount = soRevisionForm.getProperty("ysr8_ContractAmount");
							ysr8_Cost = soRevisionForm.getProperty("ysr8_Cost");
						} else if (spRevisionForm != null) {
							ysr8_ContractAmount = spRevisionForm.getProperty("ysr8_ContractAmount");
							ysr8_Cost = spRevisionForm.getProperty("ysr8_Cost");
						}
						vec.add(df.format(fu.getDoubleFromString(ysr8_ContractAmount)));
						// The cost column keeps its position but is blank for users not found in
						// the ACL, so the later column indexes do not move.
						if (inACL) vec.add(df.format(fu.getDoubleFromString(ysr8_Cost)));
						else vec.add("");

						//获取项目管理台账的系数字段。
						String XS = "1";
						//判断项目管理台账中的系数字段,获取项目管理台账中的使用用途字段。
						String ysr8_Coefficient = psRevisionForm.getProperty("ysr8_Ratio");
						// A stored ratio wins. Without one, the uses 搬运 and 打磨 get 1.5 and every
						// other use gets 1.
						if (ysr8_Coefficient != null && !ysr8_Coefficient.isEmpty()) {
							XS = ysr8_Coefficient;
						} else {
							String ysr8_Use = psRevisionForm.getProperty("ysr8_Use");
							if (ysr8_Use.equals("搬运") || ysr8_Use.equals("打磨")) {
								XS = "1.5";
							}
						}


						// The coefficient and converted amount are blanked, not removed, for users
						// not in the manager preference, so column positions stay fixed.
						if (isManager) vec.add(XS);
						else vec.add("");


						Double zsje = 0.0;
						if (ysr8_ContractAmount != null && !ysr8_ContractAmount.isEmpty()) {
							// The converted amount is the contract amount times the coefficient.
							// For example 200000 × 1.5 gives 300000, shown as "300,000.00".
							double dxs = Double.parseDouble(XS);
							double dContractAmount = Double.parseDouble(ysr8_ContractAmount);
							zsje = dContractAmount*dxs;
						}


						if (isManager) vec.add(df.format(zsje));
						else vec.add("");

						//付款条件
						String FKTJ = "";
						if (soRevisionForm != null) {
							FKTJ = soRevisionForm.getProperty("ysr8_PaymentMethod");
						} else if (spRevisionForm != null) {
							FKTJ = spRevisionForm.getProperty("ysr8_PaymentMethod");
						}
						vec.add(FKTJ);


						String ysr8_PreAcceptanceRate = psRevisionForm.getProperty("ysr8_PreAcceptanceRate");
						vec.add(ysr8_PreAcceptanceRate);

						Double fhqje = 0.0;
						// The pre-shipment amount is the contract amount times the pre-acceptance
						// rate. A rate that will not parse is logged and the amount stays 0.
						if (!ysr8_ContractAmount.isEmpty() && !ysr8_PreAcceptanceRate.isEmpty()) {
							try{
								double dysr8_ContractAmount = Double.parseDouble(ysr8_ContractAmount);
								double dysr8_PreAcceptanceRate = Double.parseDouble(ysr8_PreAcceptanceRate);
								fhqje = dysr8_ContractAmount*dysr8_PreAcceptanceRate;
							} catch (NumberFormatException e) {
								System.out.println("发货前预验收率" + ysr8_PreAcceptanceRate + "不符合小数格式！");
							}
						}
						vec.add(df.format(fhqje));

						String ysr8_AcceptanceRate = psRevisionForm.getProperty("ysr8_AcceptanceRate");
						vec.add(psRevisionForm.getProperty("ysr8_AcceptanceRate"));

						Double ysje = 0.0;
						// The acceptance amount follows the same rule with the acceptance rate.
						// The formula matches the one setChengeValue uses after an edit.
						if (!ysr8_ContractAmount.isEmpty() && !ysr8_AcceptanceRate.isEmpty()) {
							try{
								double dysr8_ContractAmount = Double.parseDouble(ysr8_ContractAmount);
								double dysr8_AcceptanceRate = Double.parseDouble(ysr8_AcceptanceRate);
								ysje = dysr8_ContractAmount*dysr8_AcceptanceRate;
							} catch (NumberFormatException e) {
								System.out.println("验收比率" + ysr8_AcceptanceRate + "不符合小数格式！");
							}
						}
						vec.add(df.format(ysje));


						// The insertion-ordered set merges selection units from every sub-project
						// start into one list, keeping first-seen order and dropping duplicates.
						Set<String> ChoiceUnitSet = new LinkedHashSet<String>();
						String ysr8_ChoiceUnit = "";
						String ysr8_SubProjectCode = "";
						Double ysr8_Count = 0.0;
						if (!ysr8_ProjectCode.equals("")) {
							{

								//查询项目管理台账编码对应的子项目启动item。
								Vector<String> attrVecdhtz = new Vector<String>();
								Vector<String> valVecdhtz = new Vector<String>();
								attrVecdhtz.add("ysr8_ProjectCode");
								valVecdhtz.add(ysr8_ProjectCode);
								String[] attrsdhtz = attrVecdhtz.toArray(new String[attrVecdhtz.size()]);
								String[] valsdhtz = valVecdhtz.toArray(new String[attrVecdhtz.size()]);
								// For each sub-project start item found for the project code, only
								// the first released revision is read. Items with no released
								// revision add nothing.
								TCComponent[] TaskStarts = TCUtil.query(fu.session, "SearchTaskStartItem", attrsdhtz, valsdhtz);
								if (TaskStarts != null && TaskStarts.length > 0) {

									//遍历子项目启动item。
									for (TCComponent TaskStart : TaskStarts) {
										//获取子项目启动Rev。
										TCComponentItemRevision[] tsRevisions =  ((TCComponentItem)TaskStart).getReleasedItemRevisions();
										if (tsRevisions.length > 0){
											TCComponentItemRevision tsRevision = tsRevisions[0];
											System.out.println(tsRevision + "----" + tsRevisions.length);
											TCComponentForm tsRevisionForm = TCUtil.getItemRevisionMasterForm(tsRevision);
											//获取子项目启动Rev的选型范围。
											String[] ChoiceUnit = tsRevisionForm.getProperty("ysr8_ChoiceUnit").split(",");
											if (ChoiceUnit.length > 0) {
												for (int j = 0; j < ChoiceUnit.length; j++) {
													ChoiceUnitSet.add(ChoiceUnit[j].trim());
												}
											}
											ysr8_SubProjectCode += ";" + tsRevisionForm.getProperty("ysr8_SubProjectCode");
											// Every element of the count array is parsed and added
											// to one total across all sub-project starts.
											String[] stringVals = tsRevisionForm.getFormTCProperty("ysr8_Count").getStringArrayValue();
											for (int l = 0; l < stringVals.length; l++) {
												double doubleVal = Double.parseDouble(stringVals[l]);
												ysr8_Count += doubleVal;
											}
										}
									}
								}
							}
						}
						if (ChoiceUnitSet.size() > 0) {
							for (String s : ChoiceUnitSet) {
								ysr8_ChoiceUnit += "," + s;
							}
							ysr8_ChoiceUnit = ysr8_ChoiceUnit.substring(0);
						}
						// Each unit was added with a leading comma, so dropping the first
						// character leaves a plain comma-separated list.
						vec.add((ysr8_ChoiceUnit.length() > 0) ? ysr8_ChoiceUnit.substring(1) : "");
						vec.add(fu.getDoubleString(ysr8_Count));
						vec.add(psRevisionForm.getStringProperty("ysr8_ProjectSRemark"));

						// Blank cells show "-". Because the contract amount can become "-",
						// setChengeValue's parsing of it then fails and the derived amount is set
						// to "0".
						for (int k = 0; k < vec.size(); k++) {
							if ("".equals(vec.get(k))) {
								vec.set(k, "-");
							}
						}
						ci.dataTableModel.addRow(vec);
					}
				}
			}
		} catch (TCException ex) {
			// A Teamcenter error stops the whole search. Rows already added stay in the table, and
			// the form lists stay in step with them.
			ex.printStackTrace();
			MessageBox.post(ex);
			btn.setText("查询");
			return;
		}
		btn.setText("查询");
	}


	//编辑。
	private void editYSR8_ProjectForm() {
		try {
			JTable table = (JTable)fu.allComponentMap.get("a.21.11.11");
			// Several rows can be selected, but only the first selected row is edited.
			int[] rows = table.getSelectedRows();
			if (rows == null || rows.length == 0) {
				MessageBox.post("请选择要编辑的数据！", "提示", 2);
				return;
			}
			System.out.println("psRevisionForms:" + psRevisionForms.size() + "--pfForms:" + pfForms.size());
			TCComponentUser user = (TCComponentUser) fu.session.getUser();
			// Only user names listed in this preference may open the edit dialog. A user found in
			// the list gets no further checks.
			String[] YSR8_PMSB_Editors = TCUtil.getPreference(fu.session, 4, "YSR8_PMSB_Editor");
			Boolean isYSR8_PMSB_Editor = false;
			for (int i = 0; i < YSR8_PMSB_Editors.length; i++) {
				if (YSR8_PMSB_Editors[i].equals(user.getProperty("user_name"))) {
					isYSR8_PMSB_Editor = true;
				}
			}
			if (!isYSR8_PMSB_Editor) {
				MessageBox.post("必须是指定项目管理台账编辑人员才能进行编辑！", "提示", 2);
				return;
			}
			// The six values are joined with "@@@@" in the order setChengeValue splits them:
			// changed delivery time, coefficient, pre-acceptance rate, acceptance rate,
			// acceptance-ready date and remark.
			String Val0 =
			table.getValueAt(rows[0], col.get("交货时间(变更后)")) + "@@@@" +
			table.getValueAt(rows[0], col.get("系数")) + "@@@@" +
			table.getValueAt(rows[0], col.get("发货前预验收率")) + "@@@@" +
			table.getValueAt(rows[0], col.get("验收比率")) + "@@@@" +
			table.getValueAt(rows[0], col.get("具备验收条件时间")) + "@@@@" +
			table.getValueAt(rows[0], col.get("备注"));
			// The schedule form in the second slot may be null when the project had no schedule
			// form.
			TCComponentForm[] editForms = new TCComponentForm[] {psRevisionForms.get(rows[0]), pfForms.get(rows[0])};
			// The row index is passed so the dialog can call setChengeValue on this window for the
			// same row when it returns the edited values.
			new YSR8_PMSBRevisionEditDialog(fu.session, this, rows[0], editForms, Val0);
		} catch (TCException e) {
			e.printStackTrace();
		}
	}

	private void outputYSR8_PMSBR() {
		final JTable table = (JTable)fu.allComponentMap.get("a.21.11.11");
		// The b.11.12.12 button is disabled until the export thread finishes, then enabled again.
		final JButton btn = (JButton) fu.allComponentMap.get("b.11.12.12");
		btn.setEnabled(false);
		final ProgressReporterDialog reporter = new ProgressReporterDialog();
		reporter.reportProgressMessage("正在导出,请稍候...");
		// The progress dialog runs on its own thread. The worker below ends it with
		// requestCanceling once POIUtil has written the workbook from the table and the named
		// template.
		new Thread(reporter).start();
		new Thread() {
			public void run() {
				POIUtil.outputExcel(fu.session, table, "YSR8_PMSBRevisionTemplate", "项目管理台账模板", "项目管理台账");
				reporter.requestCanceling();
				btn.setEnabled(true);
			}
		}.start();
	}

	/**
	 * Writes every table cell as text into a new .xls workbook in the temp folder, with a bold,
	 * wrapped, centred header row, then asks the Windows shell to open the file.
	 */
	private void output_old(JTable table) {
		try {
			Date date = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			String time = sdf.format(date);
			// A timestamp down to the second keeps each export's file name distinct from earlier
			// ones in the temp folder.
			String toPath = System.getProperty("java.io.tmpdir") + "项目管理台账" + time + ".xls";
			WritableWorkbook writeWorkBook = Workbook.createWorkbook(new File(toPath));
			//创建sheet(sheet名称，第几个sheet)
			WritableSheet wsheet = writeWorkBook.createSheet("项目管理台账", 0);
			// 获得表格列数
			int columnCount = table.getColumnCount();
			// 获得表格行数
			int rowCount = table.getRowCount();
			// 获得表格列标题
			String[] titles = new String[columnCount];
			for (int i = 0; i < columnCount; i++) {
				titles[i] = table.getColumnName(i);
			}
			int current_row = 0;

			try {
				//字体格式化（字体，字号，加粗）
				WritableFont titleFont = new WritableFont(WritableFont.createFont("宋体"), 13, WritableFont.BOLD);
				WritableCellFormat titleCellFormat = new WritableCellFormat(titleFont);
				titleCellFormat.setBorder(Border.ALL, BorderLineStyle.MEDIUM);// 设置边框线样式
				titleCellFormat.setAlignment(Alignment.CENTRE);// 设置文字显示居中
				titleCellFormat.setVerticalAlignment(VerticalAlignment.CENTRE);
				titleCellFormat.setWrap(true);//设置自动换行

				//内容字段样式
				WritableFont contentFont = new WritableFont(WritableFont.createFont("宋体"), 12);
				WritableCellFormat contentCellFormat = new WritableCellFormat(contentFont);
				contentCellFormat.setBorder(Border.ALL, BorderLineStyle.THIN);
				contentCellFormat.setAlignment(Alignment.CENTRE);// 设置文字显示居中
				contentCellFormat.setVerticalAlignment(VerticalAlignment.CENTRE);
				contentCellFormat.setWrap(true);//设置自动换行

				// 写表头
				for (int i = 0; i < columnCount; i++) {
					Label labelTitle = new Label(i, current_row, titles[i], titleCellFormat);
					wsheet.addCell(labelTitle);
				}
				current_row++;
				/* 依次写表体内容 */
				for (int i = 0; i < rowCount; i++) {
					for (int j = 0; j < columnCount; j++) {
						Object objValue = table.getValueAt(i, j);
						// Body rows start one row lower because row 0 holds the column titles. A
						// null cell is written as the text "null".
						Label labelContent = new Label(j, i + current_row, String.valueOf(objValue), contentCellFormat);
						wsheet.addCell(labelContent);
					}
				}
				wsheet.getSettings().setDefaultColumnWidth(20);//设置默认列宽（单位英文字符）
				// 保存表格内容
				writeWorkBook.write();
				writeWorkBook.close();
			} catch (WriteException e) {
				e.printStackTrace();
			}
			// This runs even when writing failed with a WriteException, because that exception is
			// caught inside and only logged.
			Runtime.getRuntime().exec("cmd /c \"" + toPath + "\"");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Receives the edit dialog's result for one row in the same "@@@@" layout that
	 * editYSR8_ProjectForm builds. It writes back the edited cells and recomputes the three
	 * amounts that depend on the contract amount.
	 */
	protected void setChengeValue(int row, String value) {
		DecimalFormat df = new DecimalFormat(",###,###.00");
		// The limit of -1 keeps trailing empty parts, so an empty remark still yields a sixth
		// element instead of a shorter array.
		String[] values = value.split("@@@@", -1);
		UIUtil.JTableInfo ci = (UIUtil.JTableInfo) fu.allComponentInfos.get("a.21.11.11");
		ci.dataTableModel.setValueAt(values[0], row, col.get("交货时间(变更后)"));
		ci.dataTableModel.setValueAt(values[1], row, col.get("系数"));
		try {
			// The converted amount is recomputed from the displayed contract amount with commas
			// removed. For example "200,000.00" with coefficient "1.5" gives "300,000.00". A "-"
			// amount or a coefficient that will not parse sets the cell to "0".
			Double ysr8_ContractAmount = new Double(ci.dataTableModel.getValueAt(row, col.get("合同金额")).toString().replace(",", ""));
			Double XS = new Double(values[1]);
			ci.dataTableModel.setValueAt(df.format(ysr8_ContractAmount*XS), row, col.get("折算金额"));
		} catch (NumberFormatException e) {
			ci.dataTableModel.setValueAt("0", row, col.get("折算金额"));
		}

		ci.dataTableModel.setValueAt(values[2], row, col.get("发货前预验收率"));
		try {
			// This rate applies to the raw contract amount, the same formula a search uses to fill
			// 发货前金额. The commas from the display format are stripped
			// before parsing, for example "1,234.50" becomes 1234.50.
			Double ysr8_ContractAmount = new Double(ci.dataTableModel.getValueAt(row, col.get("合同金额")).toString().replace(",", ""));
			Double XS = new Double(values[2]);
			ci.dataTableModel.setValueAt(df.format(ysr8_ContractAmount*XS), row, col.get("发货前金额"));
		} catch (NumberFormatException e) {
			ci.dataTableModel.setValueAt("0", row, col.get("发货前金额"));
		}

		// The acceptance amount is recomputed the same way from the new acceptance rate, with "0"
		// written when either value will not parse.
		ci.dataTableModel.setValueAt(values[3], row, col.get("验收比率"));
		try {
			Double ysr8_ContractAmount = new Double(ci.dataTableModel.getValueAt(row, col.get("合同金额")).toString().replace(",", ""));
			Double XS = new Double(values[3]);
			ci.dataTableModel.setValueAt(df.format(ysr8_ContractAmount*XS), row, col.get("验收金额"));
		} catch (NumberFormatException e) {
			ci.dataTableModel.setValueAt("0", row, col.get("验收金额"));
		}

		ci.dataTableModel.setValueAt(values[4], row, col.get("具备验收条件时间"));

		// The remark is written only when a sixth part arrived, so a shorter value string leaves
		// the existing remark unchanged.
		if(values.length > 5) {
			ci.dataTableModel.setValueAt(values[5], row, col.get("备注"));
		}
	}

}
