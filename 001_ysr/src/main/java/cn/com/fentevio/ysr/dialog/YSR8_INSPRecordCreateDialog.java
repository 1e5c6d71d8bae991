/*
 * Builds and runs a dialog that creates one inspection record item for parts or loose parts picked
 * on a quality management board. It then writes completion data back to the parent objects and to
 * the board. The constructor fills the form in a fixed order: fu builds the widgets, loadRendering
 * seeds quantities and detail rows, addActionListener wires the controls, and getDefVal copies
 * header values from the first parent. On save, checkCanSave validates the fields and
 * saveRendering allocates an ID, creates, files and optionally routes the item. writeCreateResult
 * then pushes dates and states to the parents before the board's table is updated. partType,
 * parentPartType, parentObjs, parentObjIdxs and ysr8_ProjectCodeVal are the state these steps
 * share.
 */
package cn.com.fentevio.ysr.dialog;

import cn.com.fentevio.ysr.util.CommonUtil;
import cn.com.fentevio.ysr.util.CreateDialogUtil;
import cn.com.fentevio.ysr.util.KUtil;
import cn.com.fentevio.ysr.util.TCUtil;
import cn.com.fentevio.ysr.util.UIUtil;

import com.teamcenter.rac.aif.AbstractAIFDialog;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentFolder;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCComponentProcessType;
import com.teamcenter.rac.kernel.TCComponentScheduleTask;
import com.teamcenter.rac.kernel.TCComponentTaskTemplate;
import com.teamcenter.rac.kernel.TCComponentTaskTemplateType;
import com.teamcenter.rac.kernel.TCComponentUser;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCProperty;
import com.teamcenter.rac.kernel.TCUserService;
import com.teamcenter.rac.util.DateButton;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.iTextField;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;

/**
 * Each instance serves a single creation. After a successful save it disposes itself. When saving
 * throws, it stays open so the user can correct the input and press save again.
 */
public class YSR8_INSPRecordCreateDialog extends AbstractAIFDialog {
	private static final long serialVersionUID = 1L;
	/**
	 * Shared form helper bound to this dialog. Every widget below is looked up by name in its
	 * allComponentMap or allComponentInfos, and it also carries the session and, after createItem,
	 * newItem and newRevision. It is built during field initialisation, before the constructor
	 * body calls initializeUI.
	 */
	private CreateDialogUtil fu = new CreateDialogUtil(this, "散部件检验记录",
			"YSR8_INSPRecordCreateDialog", "YSR8_INSPRecord");
	/**
	 * Mode codes: 2 for parts, driven by schedule tasks or item forms with scalar values, and 1
	 * for loose parts, driven by item forms whose properties are arrays indexed through
	 * parentObjIdxs.
	 */
	private static final int PARTTYPE_BJ = 2;
	private static final int PARTTYPE_SJ = 1;
	/**
	 * Current mode. It starts as the caller's value, but the part-type combo box listener rewrites
	 * it, so at save time it decides the target folder and the mode passed to the detail dialog.
	 */
	private int partType = PARTTYPE_BJ;
	/**
	 * Mode the dialog was opened with. Unlike partType it never changes, so writeCreateResult
	 * updates the parents in the same way they were loaded, even if the user switched the combo
	 * box.
	 */
	private final int parentPartType;
	/**
	 * Parents picked on the board. Each one is expected to be a TCComponentScheduleTask or a
	 * TCComponentItem, and other types are skipped by every loop.
	 */
	private List<Object> parentObjs = null;
	/**
	 * Parallel to parentObjs: element k is the position, inside the array properties of parent k's
	 * master form, that belongs to this record. For example, 2 selects ysr8_PartCode[2]. It is
	 * read in loose-part mode and in the item branches of writeCreateResult.
	 */
	private List<Integer> parentObjIdxs = null;
	/**
	 * Board that opened the dialog. Its session is reused, and its updateValues receives the map
	 * built on save.
	 */
	private QualityManagementBoardDialog qmb;
	/**
	 * Project code taken from the first parent in getDefVal. saveRendering uses it for the record
	 * ID prefix and the folder search, and getDefVal uses it to find the project list item. It
	 * stays empty when the first parent is not one of the handled types.
	 */
	private String ysr8_ProjectCodeVal = "";

	/**
	 * The loose-part and item paths read both lists at the same index, so parentObjIdxs must be at
	 * least as long as parentObjs.
	 */
	public YSR8_INSPRecordCreateDialog(QualityManagementBoardDialog qmb,
			int partType, List<Object> parentObjs, List<Integer> parentObjIdxs)
			throws TCException {
		super(true);
		this.qmb = qmb;
		this.partType = partType;
		this.parentPartType = partType;
		this.parentObjs = parentObjs;
		this.parentObjIdxs = parentObjIdxs;

		// Builds the widgets with the board's session. Every later step looks components up in the
		// maps this call fills, so it has to run first.
		fu.initializeUI(qmb.fu.session);// 初始化创建窗口
		centerToScreen();

		// loadRendering needs the table built above, and it must run before getDefVal so that the
		// header defaults are applied on top of the seeded rows and totals.
		loadRendering();// 加载渲染
		addActionListener();
		// The listeners are already attached at this point. Therefore getDefVal's selection in the
		// part-type combo box can switch partType away from the constructor value, while
		// parentPartType keeps the original.
		getDefVal();
		// Shown only after every field holds its default value.
		setVisible(true);
	}

	/**
	 * Seeds the form from the parents. For loose parts it adds one detail row per item parent and
	 * sums their inspection quantities into ysr8_TestNumber; for parts it adds no rows. In both
	 * modes the unqualified quantity starts at zero. A quantity that does not parse is logged and
	 * left out of the sum, so "2", "x" and "3.5" give 5.5.
	 */
	private void loadRendering() throws TCException {
		double examinNum = 0;
		if (partType == PARTTYPE_SJ) {
			// a.41.12.11 names the detail table. Its child component infos define the column
			// order, and each row is built by matching every column's property name.
			UIUtil.JTableInfo ci = (UIUtil.JTableInfo) fu.allComponentInfos
					.get("a.41.12.11");
			DateButton ysr8_TestDate = (DateButton) fu.allComponentMap
					.get("ysr8_TestDate");
			ysr8_TestDate.setDate(new Date());// 检验时间默认当天
			for (int k = 0; k < parentObjs.size(); k++) {
				Object parentObj = parentObjs.get(k);
				Integer parentObjIdx = parentObjIdxs.get(k);
				// Only item parents produce rows in this mode; schedule tasks are ignored.
				if (parentObj instanceof TCComponentItem) {
					TCComponentItem item = (TCComponentItem) parentObj;
					TCComponentItemRevision revision = item
							.getLatestItemRevision();
					TCComponentForm form = TCUtil
							.getItemRevisionMasterForm(revision);

					// 物料编码
					TCProperty ysr8_MaterialID = form
							.getFormTCProperty("ysr8_MaterialID");
					// Forms without ysr8_MaterialID fall back to ysr8_PartCode, and the name below
					// falls back in the same way, so both form layouts feed the same columns.
					if (ysr8_MaterialID == null) {
						ysr8_MaterialID = form
								.getFormTCProperty("ysr8_PartCode");
					}
					String[] ysr8_MaterialIDVal = ysr8_MaterialID
							.getStringArrayValue();
					// parentObjIdx picks this record's element from the array property, so it must
					// lie within the array's length.
					String materialID = ysr8_MaterialIDVal[parentObjIdx];
					// 名称
					TCProperty ysr8_MaterialName = form
							.getFormTCProperty("ysr8_MaterialName");
					if (ysr8_MaterialName == null) {
						ysr8_MaterialName = form
								.getFormTCProperty("ysr8_PartName");
					}
					String[] ysr8_MaterialNameVal = ysr8_MaterialName
							.getStringArrayValue();
					String materialName = ysr8_MaterialNameVal[parentObjIdx];
					// 检验数量
					TCProperty ysr8_ExaminingQuantity = form
							.getFormTCProperty("ysr8_ExaminingQuantity");
					String[] ysr8_ExaminingQuantityVal = ysr8_ExaminingQuantity
							.getStringArrayValue();
					String ysr8_ExaminingQuantityNum = ysr8_ExaminingQuantityVal[parentObjIdx];
					// A missing quantity element becomes an empty cell rather than null.
					if (ysr8_ExaminingQuantityNum == null)
						ysr8_ExaminingQuantityNum = "";
					// 返修单号
					String partType = form.getProperty("ysr8_PartType");// 部件类型
					String fxdh = "";
					// With no part type on the form, the repair number depends on the item type.
					// Rectification and debug rectification orders show their own item_id,
					// inspection records show their ysr8_RepairECN element, and any other type
					// leaves it blank. With a part type set, the ysr8_RepairECN element is used
					// whenever that property exists.
					if ("".equals(partType))
					{
						String object_typeVal = item.getProperty("object_type");
						if (object_typeVal.equals("图纸整改单")
								|| object_typeVal.equals("调试整改加工单")) {
							fxdh = item.getProperty("item_id");// 可以将iteid标识显示在表格中
						} else if (object_typeVal.equals("散部件检验记录")) {
							TCProperty ysr8_RepairECN = form
									.getFormTCProperty("ysr8_RepairECN");
							if (ysr8_RepairECN != null) {
								String[] ysr8_RepairECNVals = ysr8_RepairECN
										.getStringArrayValue();
								fxdh = ysr8_RepairECNVals[parentObjIdx];
							}
						}
					} else {
						TCProperty ysr8_RepairECN = form
								.getFormTCProperty("ysr8_RepairECN");
						if (ysr8_RepairECN != null) {
							String[] ysr8_RepairECNVals = ysr8_RepairECN
									.getStringArrayValue();
							fxdh = ysr8_RepairECNVals[parentObjIdx];
						}

					}

					// One cell per table column, filled by column name. Code, name, quantity and
					// repair number come from the parent, the factory survey defaults to 否 and the
					// sub-task state to "1". Every other column is blank.
					Object[] objData = new Object[ci.childComponentInfos
							.size()];
					for (int i = 0; i < objData.length; i++) {
						UIUtil.ComponentInfo cci = ci.childComponentInfos.get(i);
						switch (cci.name) {
						case "ysr8_PartCode":
							objData[i] = materialID;
							break;
						case "ysr8_PartName":
							objData[i] = materialName;
							break;
						case "ysr8_Quantity":
							objData[i] = ysr8_ExaminingQuantityNum;
							break;
						case "ysr8_FactorySurvey":
							objData[i] = "否";
							break;
						case "ysr8_RepairECN":
							objData[i] = fxdh;
							break;
						case "ysr8_SubTaskManuState":
							objData[i] = "1";
							break;
						default:
							objData[i] = "";
						}
					}
					ci.dataTableModel.addRow(objData);
					// A parse failure only drops this parent from the total; its row has already
					// been added above.
					try {
						double rowExaminNum = KUtil.getDoubleFromString(
								ysr8_ExaminingQuantityNum, "本次检验数量");
						examinNum += rowExaminNum;
					} catch (Exception e) {
						System.out.println("获取" + materialID + "-"
								+ materialName + "的本次检验数量出错："
								+ e.getMessage());
						e.printStackTrace();
					}
				}
			}
			iTextField textfield = (iTextField) fu.allComponentMap
					.get("ysr8_TestNumber");
			// The summed loose-part quantity becomes the default inspection quantity, formatted by
			// fu.getDoubleString.
			textfield.setText(fu.getDoubleString(examinNum)); // 检验数量
		} else if (partType == PARTTYPE_BJ) {
			// In part mode, schedule tasks read ysr8_ArrivingQuantity directly, while items read
			// it from their latest revision's master form. Failures are logged per parent.
			for (int k = 0; k < parentObjs.size(); k++) {
				Object parentObj = parentObjs.get(k);
				if (parentObj instanceof TCComponentScheduleTask) {
					TCComponentScheduleTask scheduTask = (TCComponentScheduleTask) parentObj;
					String arrivingNum = scheduTask
							.getProperty("ysr8_ArrivingQuantity");
					try {
						double rowExaminNum = KUtil.getDoubleFromString(
								arrivingNum, "本次检验数量");
						examinNum += rowExaminNum;
					} catch (Exception e) {
						System.out.println("获取" + scheduTask
								+ "的本次检验数量出错：" + e.getMessage());
						e.printStackTrace();
					}
				} else if (parentObj instanceof TCComponentItem) {
					TCComponentItem item = (TCComponentItem) parentObj;
					TCComponentItemRevision revision = item
							.getLatestItemRevision();
					TCComponentForm form = TCUtil
							.getItemRevisionMasterForm(revision);
					String arrivingNum = form
							.getProperty("ysr8_ArrivingQuantity");
					try {
						double rowExaminNum = KUtil.getDoubleFromString(
								arrivingNum, "本次检验数量");
						examinNum += rowExaminNum;
					} catch (Exception e) {
						System.out.println("获取" + item + "的本次检验数量出错："
								+ e.getMessage());
						e.printStackTrace();
					}
				}
			}
		}
		// Runs in both modes, so a new record always starts with zero unqualified parts.
		iTextField textfield = (iTextField) fu.allComponentMap
				.get("ysr8_UnqualifiedQuantity");
		textfield.setText(fu.getDoubleString(0.0)); // 不合格数量
	}

	/**
	 * Duplicates the selected detail row. The copy is inserted at the selected index, so it
	 * appears above the source row, which moves down one place. With no selection it only logs and
	 * returns.
	 */
	private void copyRow() {
		UIUtil.JTableInfo ci = (UIUtil.JTableInfo) fu.allComponentInfos
				.get("a.41.12.11");
		// getSelectedRow gives the first selected row, or -1 when none is selected. With several
		// rows selected, only that first one is copied.
		int row = ci.dataTable.getSelectedRow();
		if (row < 0) {
			System.out.println("没有选择行");
			return;
		}

		System.out.println("选择了第" + row + "行进行复制");
		Object[] objData = new Object[ci.childComponentInfos.size()];
		for (int i = 0; i < objData.length; i++) {
			objData[i] = ci.dataTableModel.getValueAt(row, i);
		}
		ci.dataTableModel.insertRow(row, objData);
	}

	/**
	 * Wires the part-type combo box, the save button, the four detail table buttons and the
	 * assembly-count check. The keys such as b.11.110 are component names from fu's layout, so
	 * each lookup must find its widget.
	 */
	private void addActionListener() {
		JComboBox<String> jcb = (JComboBox<String>) fu.allComponentMap
				.get("ysr8_PartType");
		jcb.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Only SELECTED events count, because a change also fires DESELECTED for the old
				// item. 散件 switches to loose-part mode; every other value, such as 部件 or 配管线,
				// switches to part mode.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					if ("散件".equals(e.getItem())) {
						partType = PARTTYPE_SJ;
					} else {
						partType = PARTTYPE_BJ;
					}
				}
			}
		});

		JButton btn = (JButton) fu.allComponentMap.get("b.11.110");
		btn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Validation, creation and disposal all happen inside saveRendering.
				saveRendering();
			}
		});
		btn = (JButton) fu.allComponentMap.get("b.41.13.41");// 检验明细复制
		btn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				copyRow();
			}
		});
		btn = (JButton) fu.allComponentMap.get("b.41.13.11");// 检验明细添加
		btn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The maker name from the header is passed to the detail dialog together with the
				// current partType. A detail dialog opened after the user switched the combo box
				// therefore uses the new mode.
				iTextField textfield = (iTextField) fu.allComponentMap
						.get("ysr8_ManuPerson");// 制单人
				String ysr8_ManuPersonVal = textfield.getText();

				UIUtil.JTableInfo ci = (UIUtil.JTableInfo) fu.allComponentInfos
						.get("a.41.12.11");
				// 打开检验明细新增页面
				YSR8_INSPRecordDetailEditDialog dlg = new YSR8_INSPRecordDetailEditDialog(
						fu.session, partType, ysr8_ManuPersonVal, false);
				dlg.showDlg();
				// A dialogResult of 0 means the user confirmed. Any other result leaves the table
				// untouched.
				if (dlg.dialogResult() != 0) {
					return;
				}
				// Columns are matched by property name, so the column order can change without
				// touching this code. Columns with no dialog value get an empty string, and the
				// sub-task state starts at "1", as in loadRendering.
				Object[] objData = new Object[ci.childComponentInfos.size()];
				for (int i = 0; i < objData.length; i++) {
					UIUtil.ComponentInfo cci = ci.childComponentInfos.get(i);
					switch (cci.name) {
					case "ysr8_PartCode":
						objData[i] = dlg.ysr8_PartCodeVal;
						break;
					case "ysr8_PartName":
						objData[i] = dlg.ysr8_PartNameVal;
						break;
					case "ysr8_FactorySurvey":
						objData[i] = dlg.ysr8_FactorySurveyVal;
						break;
					case "ysr8_FactorySurveyQuantity":
						objData[i] = dlg.ysr8_FactorySurveyQuantityVal;
						break;
					case "ysr8_SubUnqualifiedQuantity":
						objData[i] = dlg.ysr8_SubUnqualifiedQuantityVal;
						break;
					case "ysr8_UnqualifiedType":
						objData[i] = dlg.ysr8_UnqualifiedTypeVal;
						break;
					case "ysr8_UnqualifiedType2":
						objData[i] = dlg.ysr8_UnqualifiedType2Val;
						break;
					case "ysr8_UnqualifiedType3":
						objData[i] = dlg.ysr8_UnqualifiedType3Val;
						break;
					case "ysr8_UnqualifiedType4":
						objData[i] = dlg.ysr8_UnqualifiedType4Val;
						break;
					case "ysr8_UnqualifiedType5":
						objData[i] = dlg.ysr8_UnqualifiedType5Val;
						break;
					case "ysr8_UnqualifiedDesc":
						objData[i] = dlg.ysr8_UnqualifiedDescVal;
						break;
					case "ysr8_YSRReason":
						objData[i] = dlg.ysr8_YSRReasonVal;
						break;
					case "ysr8_Measures":
						objData[i] = dlg.ysr8_MeasuresVal;
						break;
					case "ysr8_PurchReasonDesc":
						objData[i] = dlg.ysr8_PurchReasonDescVal;
						break;
					case "ysr8_PurchPlanDate1":
						objData[i] = dlg.ysr8_PurchPlanDate1Val;
						break;
					case "ysr8_DrawingReleaseDate":
						objData[i] = dlg.ysr8_DrawingReleaseDateVal;
						break;
					case "ysr8_ProduceReason":
						objData[i] = dlg.ysr8_ProduceReasonVal;
						break;
					case "ysr8_FlowOutReason":
						objData[i] = dlg.ysr8_FlowOutReasonVal;
						break;
					case "ysr8_CompromiseAuthorizer":
						objData[i] = dlg.ysr8_CompromiseAuthorizerVal;
						break;
					case "ysr8_SubTaskManuState":
						objData[i] = "1";
						break;
					default:
						objData[i] = "";
					}
				}
				ci.dataTableModel.addRow(objData);
			}
		});
		btn = (JButton) fu.allComponentMap.get("b.41.13.21");// 检验明细编辑
		btn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				iTextField textfield = (iTextField) fu.allComponentMap
						.get("ysr8_ManuPerson");
				String ysr8_ManuPersonVal = textfield.getText();
				UIUtil.JTableInfo ci = (UIUtil.JTableInfo) fu.allComponentInfos
						.get("a.41.12.11");
				JTable table = (JTable) fu.allComponentMap.get("a.41.12.11");
				// Several rows may be selected, but only rows[0] is loaded and written back; the
				// others keep their values.
				int[] rows = table.getSelectedRows();
				if (rows == null || rows.length == 0) {
					MessageBox.post("请选择要编辑的行！", "提示", 2);
					return;
				}
				// 打开检验明细编辑页面，先填入所选第一行的值
				YSR8_INSPRecordDetailEditDialog dlg = new YSR8_INSPRecordDetailEditDialog(
						fu.session, partType, ysr8_ManuPersonVal, false);
				// Each known column value of the first selected row is converted with toString and
				// put into the dialog's public fields before it opens, so the dialog starts from
				// the current cell values.
				for (int i = 0; i < ci.childComponentInfos.size(); i++) {
					UIUtil.ComponentInfo cci = ci.childComponentInfos.get(i);
					switch (cci.name) {
					case "ysr8_PartCode":
						dlg.ysr8_PartCodeVal = ci.dataTableModel.getValueAt(
								rows[0], i).toString();
						break;
					case "ysr8_PartName":
						dlg.ysr8_PartNameVal = ci.dataTableModel.getValueAt(
								rows[0], i).toString();
						break;
					case "ysr8_FactorySurvey":
						dlg.ysr8_FactorySurveyVal = ci.dataTableModel.getValueAt(
								rows[0], i).toString();
						break;
					case "ysr8_FactorySurveyQuantity":
						dlg.ysr8_FactorySurveyQuantityVal = ci.dataTableModel.getValueAt(
								rows[0], i).toString();
						break;
					case "ysr8_SubUnqualifiedQuantity":
						dlg.ysr8_SubUnqualifiedQuantityVal = ci.dataTableModel.getValueAt(
								rows[0], i).toString();
						break;
					case "ysr8_UnqualifiedType":
						dlg.ysr8_UnqualifiedTypeVal = ci.dataTableModel.getValueAt(
								rows[0], i).toString();
						break;
					case "ysr8_UnqualifiedType2":
						dlg.ysr8_UnqualifiedType2Val = ci.dataTableModel.getValueAt(
								rows[0], i).toString();
						break;
					case "ysr8_UnqualifiedType3":
						dlg.ysr8_UnqualifiedType3Val = ci.dataTableModel.getValueAt(
								rows[0], i).toString();
						break;
					case "ysr8_UnqualifiedType4":
						dlg.ysr8_UnqualifiedType4Val = ci.dataTableModel.getValueAt(
								rows[0], i).toString();
						break;
					case "ysr8_UnqualifiedType5":
						dlg.ysr8_UnqualifiedType5Val = ci.dataTableModel.getValueAt(
								rows[0], i).toString();
						break;
					case "ysr8_UnqualifiedDesc":
						dlg.ysr8_UnqualifiedDescVal = ci.dataTableModel.getValueAt(
								rows[0], i).toString();
						break;
					case "ysr8_YSRReason":
						dlg.ysr8_YSRReasonVal = ci.dataTableModel.getValueAt(
								rows[0], i).toString();
						break;
					case "ysr8_Measures":
						dlg.ysr8_MeasuresVal = ci.dataTableModel.getValueAt(
								rows[0], i).toString();
						break;
					case "ysr8_PurchReasonDesc":
						dlg.ysr8_PurchReasonDescVal = ci.dataTableModel.getValueAt(
								rows[0], i).toString();
						break;
					case "ysr8_PurchPlanDate1":
						dlg.ysr8_PurchPlanDate1Val = ci.dataTableModel.getValueAt(
								rows[0], i).toString();
						break;
					case "ysr8_DrawingReleaseDate":
						dlg.ysr8_DrawingReleaseDateVal = ci.dataTableModel.getValueAt(
								rows[0], i).toString();
						break;
					case "ysr8_ProduceReason":
						dlg.ysr8_ProduceReasonVal = ci.dataTableModel.getValueAt(
								rows[0], i).toString();
						break;
					case "ysr8_FlowOutReason":
						dlg.ysr8_FlowOutReasonVal = ci.dataTableModel.getValueAt(
								rows[0], i).toString();
						break;
					case "ysr8_CompromiseAuthorizer":
						dlg.ysr8_CompromiseAuthorizerVal = ci.dataTableModel.getValueAt(
								rows[0], i).toString();
						break;
					default:
						break;
					}
				}
				
				dlg.showDlg();
				// On cancel the row keeps its old values, since nothing has been written back yet.
				if (dlg.dialogResult() != 0) {
					return;
				}

				// Writes the edited values back to the same row and column positions they were
				// read from. The sub-task state column is not in this switch, so it keeps its
				// value.
				for (int i = 0; i < ci.childComponentInfos.size(); i++) {
					UIUtil.ComponentInfo cci = ci.childComponentInfos.get(i);
					switch (cci.name) {
					case "ysr8_PartCode":
						ci.dataTableModel.setValueAt(dlg.ysr8_PartCodeVal,rows[0],i);
						break;
					case "ysr8_PartName":
						ci.dataTableModel.setValueAt(dlg.ysr8_PartNameVal,rows[0],i);
						break;
					case "ysr8_FactorySurvey":
						ci.dataTableModel.setValueAt(dlg.ysr8_FactorySurveyVal,rows[0],i);
						break;
					case "ysr8_FactorySurveyQuantity":
						ci.dataTableModel.setValueAt(dlg.ysr8_FactorySurveyQuantityVal,rows[0],i);
						break;
					case "ysr8_SubUnqualifiedQuantity":
						ci.dataTableModel.setValueAt(dlg.ysr8_SubUnqualifiedQuantityVal,rows[0],i);
						break;
					case "ysr8_UnqualifiedType":
						ci.dataTableModel.setValueAt(dlg.ysr8_UnqualifiedTypeVal,rows[0],i);
						break;
					case "ysr8_UnqualifiedType2":
						ci.dataTableModel.setValueAt(dlg.ysr8_UnqualifiedType2Val,rows[0],i);
						break;
					case "ysr8_UnqualifiedType3":
						ci.dataTableModel.setValueAt(dlg.ysr8_UnqualifiedType3Val,rows[0],i);
						break;
					case "ysr8_UnqualifiedType4":
						ci.dataTableModel.setValueAt(dlg.ysr8_UnqualifiedType4Val,rows[0],i);
						break;
					case "ysr8_UnqualifiedType5":
						ci.dataTableModel.setValueAt(dlg.ysr8_UnqualifiedType5Val,rows[0],i);
						break;
					case "ysr8_UnqualifiedDesc":
						ci.dataTableModel.setValueAt(dlg.ysr8_UnqualifiedDescVal,rows[0],i);
						break;
					case "ysr8_YSRReason":
						ci.dataTableModel.setValueAt(dlg.ysr8_YSRReasonVal,rows[0],i);;
						break;
					case "ysr8_Measures":
						ci.dataTableModel.setValueAt(dlg.ysr8_MeasuresVal,rows[0],i);
						break;
					case "ysr8_PurchReasonDesc":
						ci.dataTableModel.setValueAt(dlg.ysr8_PurchReasonDescVal,rows[0],i);
						break;
					case "ysr8_PurchPlanDate1":
						ci.dataTableModel.setValueAt(dlg.ysr8_PurchPlanDate1Val,rows[0],i);
						break;
					case "ysr8_DrawingReleaseDate":
						ci.dataTableModel.setValueAt(dlg.ysr8_DrawingReleaseDateVal,rows[0],i);
						break;
					case "ysr8_ProduceReason":
						ci.dataTableModel.setValueAt(dlg.ysr8_ProduceReasonVal,rows[0],i);
						break;
					case "ysr8_FlowOutReason":
						ci.dataTableModel.setValueAt(dlg.ysr8_FlowOutReasonVal,rows[0],i);
						break;
					case "ysr8_CompromiseAuthorizer":
						ci.dataTableModel.setValueAt(dlg.ysr8_CompromiseAuthorizerVal,rows[0],i);
						break;
					default:
						break;
					}
				}
			}
		});
		btn = (JButton) fu.allComponentMap.get("b.41.13.31");// 检验明细移除
		btn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				UIUtil.JTableInfo ci = (UIUtil.JTableInfo) fu.allComponentInfos
						.get("a.41.12.11");
				JTable table = (JTable) fu.allComponentMap.get("a.41.12.11");
				int[] rows = table.getSelectedRows();
				if (rows == null || rows.length == 0) {
					MessageBox.post("请选择要移除的行！", "提示", 2);
					return;
				}

				// Rows are removed from the highest index down, so each removal leaves the lower
				// indices valid. For a selection of {1, 3}, row 3 goes first and then row 1.
				// Ascending order would delete the wrong row after the first shift.
				for (int i = rows.length - 1; i >= 0; i--) {
					ci.dataTableModel.removeRow(rows[i]);
				}
			}
		});

		iTextField component = (iTextField) fu.allComponentMap
				.get("ysr8_AssemNumber");// 装配套数
		// checkNumber is a field initialised before the constructor body runs, so it is already
		// set when this listener is attached.
		component.addFocusListener(checkNumber);
	}

	/**
	 * Focus-loss validator for numeric text fields. Empty text is accepted, and a leading dot gets
	 * a zero prefix, so .5 becomes 0.5. Anything Double cannot parse raises an error box and
	 * clears the field. Because it goes through Double, forms such as 1e3 also pass.
	 */
	private FocusListener checkNumber = new FocusListener() {
		@Override
		public void focusLost(FocusEvent arg0) {
			if (arg0.getComponent() instanceof iTextField) {
				iTextField component = (iTextField) arg0.getComponent();
				String text = component.getText();
				if (text == null || text.isEmpty())
					return;// 为空不判断
				if (text.startsWith(".")) {
					text = "0" + text;
					component.setText(text);
				}
				try {
					// Only whether this parse succeeds matters; the resulting number is discarded.
					new Double(text);
				} catch (NumberFormatException e) {
					MessageBox.post("数量属性必须填写数字", "错误", 1);
					component.setText("");
				}
			}
		}

		@Override
		public void focusGained(FocusEvent arg0) {
		}
	};

	/**
	 * Validates the input, builds the record ID from the project code, creates the item, files it
	 * in the project's inspection folder and optionally starts the audit workflow. It then writes
	 * results to the parents and updates the board before closing. An exception before the
	 * write-back step is reported and leaves the dialog open. If createItem leaves newItem null,
	 * the method does nothing further.
	 */
	private void saveRendering() {
		if (!checkCanSave()) {
			return;
		}
		try {
			// Collects the property values writeCreateResult sets so the board can show them. It
			// may be empty or partial if writeCreateResult fails.
			HashMap<String, String> tableMap = new HashMap<String, String>();
			iTextField textfield = (iTextField) fu.allComponentMap
					.get("Item_ID");
			// The ID is the project code plus -ZJ plus a number from KUtil.getNewINSPRecordNum.
			// For example, code P01 with number 005 gives P01-ZJ005.
			String prefix = ysr8_ProjectCodeVal + "-ZJ";
			String newIndex = KUtil.getNewINSPRecordNum(prefix, fu.session);
			String itemId = prefix + newIndex;
			
			textfield = (iTextField) fu.allComponentMap
					.get("ysr8_UnqualifiedQuantity");
			String unqualifiedStr = textfield.getText();
			// Parsed as a double here, although checkCanSave has already required a whole number.
			double unqualifiedNum = KUtil.getDoubleFromString(unqualifiedStr,
					"不合格数量");// 不合格数量
			System.out.println("不合格数量："+unqualifiedNum);

			// Records with any unqualified parts get an FX- prefix, so the example becomes
			// FX-P01-ZJ005. The number is allocated from the unprefixed prefix either way.
			if (unqualifiedNum > 0) {
				itemId = "FX-" + itemId;
			}
	
			fu.createItem(itemId, "散部件检验记录");
			// The null check on newItem is the only success test for createItem; everything after
			// it assumes the item exists.
			if (fu.newItem != null) {

				// 放入项目质检清单文件夹
				Vector<String> attrVec = new Vector<String>();// 查询属性名
				Vector<String> valVec = new Vector<String>();// 查询参数值
				attrVec.add("项目 ID");
				valVec.add(ysr8_ProjectCodeVal);
				attrVec.add("名称");
				if (partType == PARTTYPE_BJ) {
					String folderName = TCUtil.getPreference2(fu.session,
							4,
							"YSR8_INSPRecordCreate_BJFolder");
					valVec.add(folderName);
				} else if (partType == PARTTYPE_SJ) {
					String folderName = TCUtil.getPreference2(fu.session,
							4,
							"YSR8_INSPRecordCreate_SJFolder");
					valVec.add(folderName);
				}

				String[] attrs = attrVec.toArray(new String[attrVec.size()]);
				String[] vals = valVec.toArray(new String[attrVec.size()]);
				TCComponent[] tcComponents = TCUtil.query(fu.session,
						"SearchINSPFolder", attrs, vals);
				// Only the first hit receives the new item. With no hit, the record is still
				// created but is not filed, and no message is shown.
				if (tcComponents != null && tcComponents.length >= 1) {
					TCComponentFolder parent = (TCComponentFolder) tcComponents[0];
					parent.add("contents",
							new TCComponent[] { fu.newItem });
				}

				// The question comes after filing, so the item exists and is filed whether or not
				// a workflow is started.
				int res = JOptionPane.showConfirmDialog(this, "散部件检验记录"
						+ itemId + "已创建，是否直接发起流程？", "提示",
						JOptionPane.YES_NO_OPTION);
				// 0 is JOptionPane.YES_OPTION. The task template named by preference
				// YSR8_INSPRecordCreate_AuditFW is looked up, and a job named after the item ID is
				// created with the new revision attached.
				if (res == 0) {
					String twName = TCUtil.getPreference2(fu.session,
							4,
							"YSR8_INSPRecordCreate_AuditFW");
					TCComponentTaskTemplateType taskTemplateType = (TCComponentTaskTemplateType) fu.session
							.getTypeComponent("EPMTaskTemplate");
					TCComponentTaskTemplate taskTemplate = taskTemplateType
							.find(twName, 0);
					TCComponentProcessType processType = (TCComponentProcessType) fu.session
							.getTypeComponent("EPMJob");
					processType.create(itemId, "", taskTemplate,
							new TCComponent[] { fu.newRevision },
							new int[] { 1 });

				}
				// Write-back errors are caught separately. The board is still updated with
				// whatever tableMap holds and the dialog still closes, because the record itself
				// already exists.
				try {
					writeCreateResult(tableMap);
				} catch (Exception e1) {
					MessageBox.post(this, "散部件检验记录创建完成，但是填写属性到质检管理看板时出错："
							+ "\b" + e1.toString(), "出错了", 1);
					e1.printStackTrace();
				}
				qmb.updateValues(tableMap); // 更新质量管理看板表格
				disposeDialog();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			MessageBox.post(this, ex);
		}
	}

	// 散部件检验记录创建成功后填写属性到质检管理看板
	private void writeCreateResult(HashMap<String, String> tableMap)
			throws Exception {
		// 检验日期
		DateButton dateButton = (DateButton) fu.allComponentMap
				.get("ysr8_TestDate");
		// checkCanSave has already required this date, so every parent receives the same quality
		// finish date derived from it.
		Date ysr8_TestDateVal = dateButton.getDate();

		// Iterates the parents in the mode the dialog was opened with. Schedule tasks are written
		// directly through typed setters. Item parents are updated through the YSR8UserService
		// call, which receives packed property names and indexed values for their master form's
		// array properties.
		HashMap<String, String> valMap = new HashMap<String, String>();
		if (parentPartType == PARTTYPE_BJ) {
			for (int i = 0; i < parentObjs.size(); i++) {
				Object object = parentObjs.get(i);
				if (object instanceof TCComponentScheduleTask) {
					TCComponentScheduleTask scheduTask = (TCComponentScheduleTask) object;
					// valMap is cleared for each task, so a state of "4" set for one task is not
					// written to later tasks.
					valMap.clear();
					valMap.put("ysr8_SubQualityFinishDate",
							fu.getDateTimeString2(ysr8_TestDateVal));// 分配品质完成日期
					String partNumStr = scheduTask.getProperty("ysr8_PartNumber");
					String examinedStr = scheduTask
							.getProperty("ysr8_ExaminedQuantity");
					double partNum = 0., examined = 0.;
					// The completion check compares doubles exactly. Ten planned and ten examined
					// sets state 4, while 10 and 9.5 leave the state alone. If either value fails
					// to parse, only the date is written.
					try {
						partNum = KUtil
								.getDoubleFromString(partNumStr, "数量");
						examined = KUtil.getDoubleFromString(examinedStr,
								"已检验数量");
						//已检验数量==数量，说明已完成，就修改状态为完成
						if (partNum == examined) {
							valMap.put("ysr8_TaskManuState", "4");// 任务制造状态设置为完成
						}
					} catch (Exception e) {
						System.out.println(scheduTask + "解析数量出错：" + e.getMessage());
						e.printStackTrace();
					}

					// 按属性类型写入计划任务
					for (Map.Entry<String, String> entry : valMap.entrySet()) {
						String propName = entry.getKey();
						String propValue = entry.getValue();
						TCProperty property = scheduTask.getTCProperty(propName);
						switch (property.getPropertyType()) {
						case 2:
							if (!propValue.equals("")) {
								SimpleDateFormat sdf = new SimpleDateFormat(
										"yyyy-MM-dd");
								// SimpleDateFormat.parse reads from the start of the string and
								// ignores any trailing text, so a value that begins with
								// yyyy-MM-dd keeps only its date part.
								Date date = sdf.parse(propValue);
								if (date != null) {
									scheduTask.setDateProperty(propName, date);
								}
							}
							break;
						case 8:
						case 15:
							scheduTask.setStringProperty(propName, propValue);
							break;
						case 3:
						case 4:
							scheduTask.setDoubleProperty(propName,
									Double.parseDouble(propValue));
							break;
						case 5:
						case 7:
							scheduTask.setIntProperty(propName,
									Integer.parseInt(propValue));
							break;
						default:
							scheduTask.setStringProperty(propName, propValue);
						}
					}
					// Merged after every task, so with several tasks the board gets the last
					// task's date. State 4 stays in tableMap once any task has set it, because
					// putAll never removes keys.
					tableMap.putAll(valMap);
				} else if (object instanceof TCComponentItem) {
					TCComponentItem item = (TCComponentItem) object;
					TCComponentItemRevision revision = item
							.getLatestItemRevision();
					TCComponentForm form = TCUtil
							.getItemRevisionMasterForm(revision);

					// proName and proVal accumulate parallel lists joined by @@@@. Each value
					// pairs the parent's array index with the new value, joined by $$$$.
					String params = "";
					String proName = "";
					String proVal = "";

					String object_typeVal = item.getProperty("object_type");
					// Only 图样目录 items collect values. For any other item type the service is still
					// called, with empty name and value lists.
					if (object_typeVal.equals("图样目录")) {
						String propName, propValue;

						// 分配品质完成日期
						propName = "ysr8_SubQualityFinishDate";
						propValue = Integer.toString(parentObjIdxs.get(i)) + "$$$$"
								+ fu.getDateTimeString2(ysr8_TestDateVal);
						tableMap.put("ysr8_SubQualityFinishDate",
								fu.getDateTimeString2(ysr8_TestDateVal));
						// proName is always empty at this point, so the first branch runs. The
						// @@@@ join only matters for the second property.
						if (proName.equals("")) {
							proName = propName;
						} else {
							proName = proName + "@@@@" + propName;
						}
						if (proVal.equals("")) {
							proVal = propValue;
						} else {
							proVal = proVal + "@@@@" + propValue;
						}

						String partNumStr = form
								.getProperty("ysr8_PartNumber");
						String examinedStr = form
								.getProperty("ysr8_ExaminedQuantity");
						double partNum = 0., examined = 0.;
						try {
							partNum = KUtil.getDoubleFromString(partNumStr,
									"数量");
							examined = KUtil.getDoubleFromString(examinedStr,
									"已检验数量");
							// 已检验数量==数量，说明已完成，就修改状态为完成
							if (partNum == examined) {
								propName = "ysr8_TaskManuState";
								propValue = Integer.toString(parentObjIdxs
										.get(i))
										+ "$$$$"
										+ 4;
								// The board gets the unindexed property name with the plain value
								// 4, while the server request carries the indexed form.
								tableMap.put("ysr8_TaskManuState",
										"4");// 任务制造状态设置为完成

								if (proName.equals("")) {
									proName = propName;
								} else {
									proName = proName + "@@@@" + propName;
								}
								if (proVal.equals("")) {
									proVal = propValue;
								} else {
									proVal = proVal + "@@@@" + propValue;
								}
							}
						} catch (Exception e) {
							System.out.println(revision + "解析数量出错："
									+ e.getMessage());
							e.printStackTrace();
						}
					}
					// Packed request, for example for item ABC at index 3 with both properties:
					// ABC^^^^ysr8_SubQualityFinishDate@@@@ysr8_TaskManuState^^^^3$$$$<date
					// text>@@@@3$$$$4.
					params = item.getProperty("item_id") + "^^^^" + proName
							+ "^^^^" + proVal;
					long startime, endtime;
					TCUserService userService = fu.session.getUserService();
					Object[] objParams = new Object[2];
					String cmd = "Update_ItemRevForm_TCProperty";
					objParams[0] = cmd;
					objParams[1] = params;
					startime = System.currentTimeMillis(); // 获取开始时间
					// Sends the command name and the packed request through the session's user
					// service to YSR8UserService. The returned string is only logged, along with
					// the elapsed milliseconds.
					String result = (String) userService.call(
							"YSR8UserService", objParams);
					endtime = System.currentTimeMillis(); // 获取结束时间
					System.out.println("调用C，耗时：" + (endtime - startime) + "毫秒");
					System.out.println(result);
					// Refreshes the form so the client sees the values written on the server side.
					form.refresh();
				}
			}
		} else if (parentPartType == PARTTYPE_SJ) {
			// In loose-part mode only item parents are handled. Rectification and debug
			// rectification orders compare their ysr8_Quantity double element with the examined
			// element. Inspection record parents compare their ysr8_SubUnqualifiedQuantity text
			// element instead. Each type sets ysr8_SubTaskManuState on the form, but
			// ysr8_TaskManuState in tableMap.
			for (int i = 0; i < parentObjs.size(); i++) {
				Object object = parentObjs.get(i);
				if (object instanceof TCComponentItem) {
					TCComponentItem item = (TCComponentItem) object;
					TCComponentItemRevision revision = item
							.getLatestItemRevision();
					TCComponentForm form = TCUtil
							.getItemRevisionMasterForm(revision);
					String params = "";
					String proName = "";
					String proVal = "";
					String object_typeVal = item.getProperty("object_type");
					if (object_typeVal.equals("图纸整改单")) {
						String propName, propValue;
						// 分配品质完成日期
						propName = "ysr8_SubQualityFinishDate";
						propValue = Integer.toString(parentObjIdxs.get(i)) + "$$$$"
								+ fu.getDateTimeString2(ysr8_TestDateVal);
						tableMap.put("ysr8_SubQualityFinishDate",
								fu.getDateTimeString2(ysr8_TestDateVal));
						if (proName.equals("")) {
							proName = propName;
						} else {
							proName = proName + "@@@@" + propName;
						}
						if (proVal.equals("")) {
							proVal = propValue;
						} else {
							proVal = proVal + "@@@@" + propValue;
						}

						TCProperty ysr8_Quantity = form
								.getFormTCProperty("ysr8_Quantity");
						// Quantity is a double array here and needs no parsing. Only the examined
						// text can fail, which skips the state update but keeps the date.
						double[] ysr8_QuantityVals = ysr8_Quantity
								.getDoubleArrayValue();
						double partNum = ysr8_QuantityVals[parentObjIdxs
								.get(i)];

						TCProperty ysr8_ExaminedQuantity = form
								.getFormTCProperty("ysr8_ExaminedQuantity");
						String[] ysr8_ExaminedQuantityVals = ysr8_ExaminedQuantity
								.getStringArrayValue();
						String examinedStr = ysr8_ExaminedQuantityVals[parentObjIdxs
								.get(i)];
						double examined = 0;
						try {
							examined = KUtil.getDoubleFromString(examinedStr,
									"已检验数量");
							// 已检验数量==数量，说明已完成，就修改状态为完成
							if (partNum == examined) {
								propName = "ysr8_SubTaskManuState";
								propValue = Integer.toString(parentObjIdxs
										.get(i))
										+ "$$$$"
										+ 4;
								tableMap.put("ysr8_TaskManuState",
										"4");// 任务制造状态设置为完成

								if (proName.equals("")) {
									proName = propName;
								} else {
									proName = proName + "@@@@" + propName;
								}
								if (proVal.equals("")) {
									proVal = propValue;
								} else {
									proVal = proVal + "@@@@" + propValue;
								}
							}
						} catch (Exception e) {
							System.out.println(revision + "解析数量出错："
									+ e.getMessage());
							e.printStackTrace();
						}
					} else if (object_typeVal.equals("调试整改加工单")) {
						String propName, propValue;
						// 分配品质完成日期
						propName = "ysr8_SubQualityFinishDate";
						propValue = Integer.toString(parentObjIdxs.get(i)) + "$$$$"
								+ fu.getDateTimeString2(ysr8_TestDateVal);
						tableMap.put("ysr8_SubQualityFinishDate",
								fu.getDateTimeString2(ysr8_TestDateVal));
						if (proName.equals("")) {
							proName = propName;
						} else {
							proName = proName + "@@@@" + propName;
						}
						if (proVal.equals("")) {
							proVal = propValue;
						} else {
							proVal = proVal + "@@@@" + propValue;
						}

						TCProperty ysr8_Quantity = form
								.getFormTCProperty("ysr8_Quantity");
						double[] ysr8_QuantityVals = ysr8_Quantity
								.getDoubleArrayValue();
						double partNum = ysr8_QuantityVals[parentObjIdxs
								.get(i)];

						TCProperty ysr8_ExaminedQuantity = form
								.getFormTCProperty("ysr8_ExaminedQuantity");
						String[] ysr8_ExaminedQuantityVals = ysr8_ExaminedQuantity
								.getStringArrayValue();
						String examinedStr = ysr8_ExaminedQuantityVals[parentObjIdxs
								.get(i)];
						double examined = 0;
						try {
							examined = KUtil.getDoubleFromString(examinedStr,
									"已检验数量");
							// 已检验数量==数量，说明已完成，就修改状态为完成
							if (partNum == examined) {
								propName = "ysr8_SubTaskManuState";
								propValue = Integer.toString(parentObjIdxs
										.get(i))
										+ "$$$$"
										+ 4;
								tableMap.put("ysr8_TaskManuState",
										"4");// 任务制造状态设置为完成

								if (proName.equals("")) {
									proName = propName;
								} else {
									proName = proName + "@@@@" + propName;
								}
								if (proVal.equals("")) {
									proVal = propValue;
								} else {
									proVal = proVal + "@@@@" + propValue;
								}
							}
						} catch (Exception e) {
							System.out.println(revision + "解析数量出错："
									+ e.getMessage());
							e.printStackTrace();
						}
					} else if (object_typeVal.equals("散部件检验记录")) {
						String propName, propValue;
						// 分配品质完成日期
						propName = "ysr8_SubQualityFinishDate";
						propValue = Integer.toString(parentObjIdxs.get(i)) + "$$$$"
								+ fu.getDateTimeString2(ysr8_TestDateVal);
						tableMap.put("ysr8_SubQualityFinishDate",
								fu.getDateTimeString2(ysr8_TestDateVal));
						if (proName.equals("")) {
							proName = propName;
						} else {
							proName = proName + "@@@@" + propName;
						}
						if (proVal.equals("")) {
							proVal = propValue;
						} else {
							proVal = proVal + "@@@@" + propValue;
						}

						// For inspection record parents, the planned amount is the parent's
						// unqualified count element. It is read as text and parsed like the
						// examined count.
						TCProperty ysr8_Quantity = form
								.getFormTCProperty("ysr8_SubUnqualifiedQuantity");
						String[] ysr8_QuantityVals = ysr8_Quantity
								.getStringArrayValue();
						String partNumStr = ysr8_QuantityVals[parentObjIdxs
								.get(i)];

						TCProperty ysr8_ExaminedQuantity = form
								.getFormTCProperty("ysr8_ExaminedQuantity");
						String[] ysr8_ExaminedQuantityVals = ysr8_ExaminedQuantity
								.getStringArrayValue();
						String examinedStr = ysr8_ExaminedQuantityVals[parentObjIdxs
								.get(i)];
						double partNum = 0., examined = 0.;
						try {
							partNum = KUtil
									.getDoubleFromString(partNumStr, "数量");
							examined = KUtil.getDoubleFromString(examinedStr,
									"已检验数量");
							// 已检验数量==数量，说明已完成，就修改状态为完成
							if (partNum == examined) {
								propName = "ysr8_SubTaskManuState";
								propValue = Integer.toString(parentObjIdxs
										.get(i))
										+ "$$$$"
										+ 4;
								tableMap.put("ysr8_TaskManuState",
										"4");// 任务制造状态设置为完成

								if (proName.equals("")) {
									proName = propName;
								} else {
									proName = proName + "@@@@" + propName;
								}
								if (proVal.equals("")) {
									proVal = propValue;
								} else {
									proVal = proVal + "@@@@" + propValue;
								}
							}
						} catch (Exception e) {
							System.out.println(revision + "解析数量出错："
									+ e.getMessage());
							e.printStackTrace();
						}
					}
					// Same packed request and service call as in the parts branch. Every item
					// parent triggers one call, even when no property was collected for it.
					params = item.getProperty("item_id") + "^^^^" + proName
							+ "^^^^" + proVal;
					long startime, endtime;
					TCUserService userService = fu.session.getUserService();
					Object[] objParams = new Object[2];
					String cmd = "Update_ItemRevForm_TCProperty";
					objParams[0] = cmd;
					objParams[1] = params;
					startime = System.currentTimeMillis(); // 获取开始时间
					String result = (String) userService.call(
							"YSR8UserService", objParams);
					endtime = System.currentTimeMillis(); // 获取结束时间
					System.out.println("调用C，耗时：" + (endtime - startime) + "毫秒");
					System.out.println(result);
					form.refresh();
				}
			}
		}
	}

	/**
	 * Fills the header from the first parent only; later parents affect only the table and totals.
	 * It then finds the project list item to fill the quality planner, and sets the current user
	 * as tester. Any exception, including one from an empty parentObjs, is shown in a message box,
	 * and the remaining fields keep their defaults.
	 */
	private void getDefVal() {
		// fu's own defaults are applied first, so the values set below override them.
		fu.getDefVal();
		try {
			String ysr8_ProjectManagerVal = "";
			if (partType == PARTTYPE_BJ) {
				Object parentObj = parentObjs.get(0);
				if (parentObj instanceof TCComponentScheduleTask) {
					TCComponentScheduleTask scheduTask = (TCComponentScheduleTask) parentObj;
					// 项目ID
					ysr8_ProjectCodeVal = scheduTask
							.getProperty("ysr8_ProjectCode");
					iTextField textfield = (iTextField) fu.allComponentMap
							.get("ysr8_ProjectCode");
					textfield.setText(ysr8_ProjectCodeVal);
					//项目经理
					ysr8_ProjectManagerVal = scheduTask
							.getProperty("ysr8_ProjectManager");
					textfield = (iTextField) fu.allComponentMap
							.get("ysr8_ProjectManager");
					textfield.setText(ysr8_ProjectManagerVal);
					//厂家名称1/2
					JComboBox<String> cbx = (JComboBox<String>) fu.allComponentMap
							.get("ysr8_ManuFactory1");
					cbx.setSelectedItem(scheduTask
							.getProperty("ysr8_ManuFactory1"));
					cbx = (JComboBox<String>) fu.allComponentMap
							.get("ysr8_ManuFactory2");
					cbx.setSelectedItem(scheduTask
							.getProperty("ysr8_ManuFactory2"));
					textfield = (iTextField) fu.allComponentMap
							.get("ysr8_ManuPerson");
					textfield.setText(scheduTask.getProperty("ysr8_ManuPerson"));
					//装配编码/名称
					String object_nameVal = scheduTask
							.getProperty("object_name");
					// object_name is split on "-". Every part except the last is concatenated
					// without separators as the assembly code, and the last part is the name, so
					// A-B-C gives code AB and name C. With fewer than two parts, both fields are
					// left untouched.
					Vector<String> object_nameVals = CommonUtil.split2Vector(
							object_nameVal, "-");
					if (object_nameVals.size() >= 2) {
						textfield = (iTextField) fu.allComponentMap
								.get("ysr8_AssemCode");
						String code = "";
						for (int i = 0; i < object_nameVals.size() - 1; i++) {
							code += object_nameVals.get(i);
						}
						textfield.setText(code);
						textfield = (iTextField) fu.allComponentMap
								.get("ysr8_AssemName");
						textfield
								.setText(object_nameVals.get(object_nameVals
										.size() - 1));
					}
					//部件类型
					String taskUse = scheduTask.getProperty("ysr8_TaskUse");
					cbx = (JComboBox<String>) fu.allComponentMap
							.get("ysr8_PartType");
					// 加工任务 selects 部件 and 配管线任务 selects 配管线; the listener maps both to part mode.
					// Any other task use leaves the combo box as it was.
					if ("加工任务".equals(taskUse)) {
						cbx.setSelectedItem("部件");
					} else if ("配管线任务".equals(taskUse)) {
						cbx.setSelectedItem("配管线");
					}
					//零件编号版本
					textfield = (iTextField) fu.allComponentMap
							.get("ysr8_DrawingREV");
					textfield.setText(scheduTask.getProperty("ysr8_DrawingREV"));

				} else if (parentObj instanceof TCComponentItem) {
					TCComponentItem item = (TCComponentItem) parentObj;
					TCComponentItemRevision revision = item
							.getLatestItemRevision();
					TCComponentForm form = TCUtil
							.getItemRevisionMasterForm(revision);
					String object_typeVal = item.getProperty("object_type");
					// In part mode, item parents are handled only when of type 图样目录. Other types
					// leave the header blank and ysr8_ProjectCodeVal empty.
					if (object_typeVal.equals("图样目录")) {
						// 项目ID
						ysr8_ProjectCodeVal = form
								.getProperty("ysr8_ProjectCode");
						iTextField textfield = (iTextField) fu.allComponentMap
								.get("ysr8_ProjectCode");
						textfield.setText(ysr8_ProjectCodeVal);
						//项目经理
						ysr8_ProjectManagerVal = form
								.getProperty("ysr8_ProjectManager");
						textfield = (iTextField) fu.allComponentMap
								.get("ysr8_ProjectManager");
						textfield.setText(ysr8_ProjectManagerVal);
						//厂家名称1/2
						TCProperty ysr8_SubManuFactory1 = form
								.getFormTCProperty("ysr8_ManuFactory1");
						String ysr8_SubManuFactory1Vals = ysr8_SubManuFactory1
								.getStringValue();
						JComboBox<String> cbx = (JComboBox<String>) fu.allComponentMap
								.get("ysr8_ManuFactory1");
						cbx.setSelectedItem(ysr8_SubManuFactory1Vals);
						TCProperty ysr8_SubManuFactory2 = form
								.getFormTCProperty("ysr8_ManuFactory2");
						String ysr8_SubManuFactory2Vals = ysr8_SubManuFactory2
								.getStringValue();
						cbx = (JComboBox<String>) fu.allComponentMap
								.get("ysr8_ManuFactory2");
						cbx.setSelectedItem(ysr8_SubManuFactory2Vals);
						textfield = (iTextField) fu.allComponentMap
								.get("ysr8_ManuPerson");
						textfield
								.setText(form.getProperty("ysr8_ManuPerson"));
						//部件类型选中部件
						cbx = (JComboBox<String>) fu.allComponentMap
								.get("ysr8_PartType");
						cbx.setSelectedItem("部件");
						//零件编号版本
						textfield = (iTextField) fu.allComponentMap
								.get("ysr8_DrawingREV");
						textfield.setText(form.getProperty("ysr8_DrawingREV"));
					}
				}
			} else if (partType == PARTTYPE_SJ) {
				Object parentObj = parentObjs.get(0);
				// The first parent's index selects its factory names from the array properties
				// below.
				Integer parentObjIdx = parentObjIdxs.get(0);
				if (parentObj instanceof TCComponentItem) {
					TCComponentItem item = (TCComponentItem) parentObj;
					TCComponentItemRevision revision = item
							.getLatestItemRevision();
					TCComponentForm form = TCUtil
							.getItemRevisionMasterForm(revision);
					String object_typeVal = item.getProperty("object_type");
					if (object_typeVal.equals("图纸整改单")) {
						// 项目ID
						ysr8_ProjectCodeVal = form
								.getProperty("ysr8_ProjectCode");
						iTextField textfield = (iTextField) fu.allComponentMap
								.get("ysr8_ProjectCode");
						textfield.setText(ysr8_ProjectCodeVal);
						//项目经理
						ysr8_ProjectManagerVal = form
								.getProperty("ysr8_ProjectManager");
						textfield = (iTextField) fu.allComponentMap
								.get("ysr8_ProjectManager");
						textfield.setText(ysr8_ProjectManagerVal);
						//厂家名称1/2
						TCProperty ysr8_SubManuFactory1 = form
								.getFormTCProperty("ysr8_SubManuFactory1");
						// Rectification order forms keep one factory per line in the
						// ysr8_SubManuFactory1 and ysr8_SubManuFactory2 arrays.
						String[] ysr8_SubManuFactory1Vals = ysr8_SubManuFactory1
								.getStringArrayValue();
						JComboBox<String> cbx = (JComboBox<String>) fu.allComponentMap
								.get("ysr8_ManuFactory1");
						cbx.setSelectedItem(ysr8_SubManuFactory1Vals[parentObjIdx]);
						TCProperty ysr8_SubManuFactory2 = form
								.getFormTCProperty("ysr8_SubManuFactory2");
						String[] ysr8_SubManuFactory2Vals = ysr8_SubManuFactory2
								.getStringArrayValue();
						cbx = (JComboBox<String>) fu.allComponentMap
								.get("ysr8_ManuFactory2");
						cbx.setSelectedItem(ysr8_SubManuFactory2Vals[parentObjIdx]);
						textfield = (iTextField) fu.allComponentMap
								.get("ysr8_ManuPerson");
						textfield
								.setText(form.getProperty("ysr8_ManuPerson"));
						//部件类型选中散件
						cbx = (JComboBox<String>) fu.allComponentMap
								.get("ysr8_PartType");
						// Selecting 散件 fires the listener, which keeps partType in loose-part
						// mode.
						cbx.setSelectedItem("散件");
						//零件编号版本
						textfield = (iTextField) fu.allComponentMap
								.get("ysr8_DrawingREV");
						textfield.setText(form.getProperty("ysr8_DrawingREV"));
					} else if (object_typeVal.equals("调试整改加工单")) {
						// 项目ID
						ysr8_ProjectCodeVal = form
								.getProperty("ysr8_ProjectCode");
						iTextField textfield = (iTextField) fu.allComponentMap
								.get("ysr8_ProjectCode");
						textfield.setText(ysr8_ProjectCodeVal);
						//项目经理
						ysr8_ProjectManagerVal = form
								.getProperty("ysr8_ProjectManager");
						textfield = (iTextField) fu.allComponentMap
								.get("ysr8_ProjectManager");
						textfield.setText(ysr8_ProjectManagerVal);
						//厂家名称1/2
						TCProperty ysr8_SubManuFactory1 = form
								.getFormTCProperty("ysr8_SubManuFactory1");
						String[] ysr8_SubManuFactory1Vals = ysr8_SubManuFactory1
								.getStringArrayValue();
						JComboBox<String> cbx = (JComboBox<String>) fu.allComponentMap
								.get("ysr8_ManuFactory1");
						cbx.setSelectedItem(ysr8_SubManuFactory1Vals[parentObjIdx]);
						TCProperty ysr8_SubManuFactory2 = form
								.getFormTCProperty("ysr8_SubManuFactory2");
						String[] ysr8_SubManuFactory2Vals = ysr8_SubManuFactory2
								.getStringArrayValue();
						cbx = (JComboBox<String>) fu.allComponentMap
								.get("ysr8_ManuFactory2");
						cbx.setSelectedItem(ysr8_SubManuFactory2Vals[parentObjIdx]);
						textfield = (iTextField) fu.allComponentMap
								.get("ysr8_ManuPerson");
						textfield
								.setText(form.getProperty("ysr8_ManuPerson"));
						//部件类型选中散件
						cbx = (JComboBox<String>) fu.allComponentMap
								.get("ysr8_PartType");
						cbx.setSelectedItem("散件");
						//零件编号版本
						textfield = (iTextField) fu.allComponentMap
								.get("ysr8_DrawingREV");
						textfield.setText(form.getProperty("ysr8_DrawingREV"));
					} else if (object_typeVal.equals("散部件检验记录")) {
						// 项目ID
						ysr8_ProjectCodeVal = form
								.getProperty("ysr8_ProjectCode");
						iTextField textfield = (iTextField) fu.allComponentMap
								.get("ysr8_ProjectCode");
						textfield.setText(ysr8_ProjectCodeVal);
						//项目经理
						ysr8_ProjectManagerVal = form
								.getProperty("ysr8_ProjectManager");
						textfield = (iTextField) fu.allComponentMap
								.get("ysr8_ProjectManager");
						textfield.setText(ysr8_ProjectManagerVal);
						//厂家名称1/2
						TCProperty ysr8_ManuFactory1 = form
								.getFormTCProperty("ysr8_ManuFactory1");
						String ysr8_ManuFactory1Val = ysr8_ManuFactory1
								.getStringValue();
						JComboBox<String> cbx = (JComboBox<String>) fu.allComponentMap
								.get("ysr8_ManuFactory1");
						cbx.setSelectedItem(ysr8_ManuFactory1Val);
						TCProperty ysr8_ManuFactory2 = form
								.getFormTCProperty("ysr8_ManuFactory2");
						String ysr8_ManuFactory2Val = ysr8_ManuFactory2
								.getStringValue();
						cbx = (JComboBox<String>) fu.allComponentMap
								.get("ysr8_ManuFactory2");
						cbx.setSelectedItem(ysr8_ManuFactory2Val);
						textfield = (iTextField) fu.allComponentMap
								.get("ysr8_ManuPerson");
						textfield
								.setText(form.getProperty("ysr8_ManuPerson"));
						//部件类型选中散件
						cbx = (JComboBox<String>) fu.allComponentMap
								.get("ysr8_PartType");
						cbx.setSelectedItem("散件");
						//零件编号版本
						textfield = (iTextField) fu.allComponentMap
								.get("ysr8_DrawingREV");
						textfield.setText(form.getProperty("ysr8_DrawingREV"));
					}
				}
			}

			// 检验员
			TCComponentUser user = (TCComponentUser) this.fu.session.getUser();
			// 质检负责人=项目的表格中质检负责人
			TCComponentItem xmqdItem = TCUtil.findItemByID(this.fu.session,
					ysr8_ProjectCodeVal + "_XMQD");
			if(xmqdItem==null)
				return;
			TCComponentItemRevision xmqdRevision = xmqdItem
					.getLatestItemRevision();
			TCComponentForm xmqdForm = TCUtil
					.getItemRevisionMasterForm(xmqdRevision);
			iTextField textfield = (iTextField) this.fu.allComponentMap
					.get("ysr8_Planner");
			textfield.setText(xmqdForm.getProperty("ysr8_Planner"));
			//检验员
			textfield = (iTextField) this.fu.allComponentMap.get("ysr8_Tester");
			// The logged-in user's user_name becomes the default tester.
			textfield.setText(user.getProperty("user_name").toString());
		} catch (Exception e) {
			MessageBox.post(this, e.toString(), "加载数据出错",
					1);
			e.printStackTrace();
			return;
		}

	}

	/**
	 * Validates before saving and reports the first problem in a message box. The test and
	 * unqualified quantities must be non-negative integers, the tester and test date must be
	 * present, and the assembly count, if given, must parse as a double. Both quantity fields are
	 * rewritten with TCUtil.getNumber's result, so the user sees the value that was checked.
	 */
	public boolean checkCanSave() {
		//检验数量
		iTextField textfield = (iTextField) fu.allComponentMap
				.get("ysr8_TestNumber");
		String ysr8_TestNumberVal = TCUtil.getNumber(textfield.getText());//获取数字
		textfield.setText(ysr8_TestNumberVal);
		if (ysr8_TestNumberVal.equals("")) {
			MessageBox.post("[检验数量]必须填写，请检查...", "错误", 1);
			return false;
		} else {
			try {
				// parseInt accepts only whole numbers, so 2.5 is refused with the integer message.
				int numInt = Integer.parseInt(ysr8_TestNumberVal);
				if (numInt < 0) {
					MessageBox.post(this, "[检验数量]不可为负数", "提示", 2);
					return false;
				}
			} catch (NumberFormatException e) {
				MessageBox.post(this, "[检验数量]请填写整数", "提示", 2);
				e.printStackTrace();
				return false;
			}
		}

		//不合格数量
		textfield = (iTextField) fu.allComponentMap
				.get("ysr8_UnqualifiedQuantity");
		String ysr8_UnqualifiedQuantityVal = TCUtil.getNumber(textfield.getText());//获取数字
		textfield.setText(ysr8_UnqualifiedQuantityVal);
		if (ysr8_UnqualifiedQuantityVal.equals("")) {
			MessageBox.post("[不合格数量]必须填写，请检查...", "错误", 1);
			return false;
		} else {
			try {
				// Same rule as for the test quantity: a negative value or one with a fraction
				// stops the save.
				int numInt = Integer.parseInt(ysr8_UnqualifiedQuantityVal);
				if (numInt < 0) {
					MessageBox.post(this, "[不合格数量]不可为负数", "提示", 2);
					return false;
				}
			} catch (NumberFormatException e) {
				MessageBox.post(this, "[不合格数量]请填写整数", "提示", 2);
				e.printStackTrace();
				return false;
			}
		}

		//检验员
		textfield = (iTextField) fu.allComponentMap.get("ysr8_Tester");
		String ysr8_TesterVal = textfield.getText();
		if (ysr8_TesterVal.equals("")) {
			MessageBox.post("[检验员]必须填写，请检查...", "错误", 1);
			return false;
		}

		//检验时间
		DateButton dateButton = (DateButton) fu.allComponentMap
				.get("ysr8_TestDate");
		Date ysr8_TestDateVal = dateButton.getDate();
		if (ysr8_TestDateVal == null) {
			MessageBox.post("[检验时间]必须填写，请检查...", "错误", 1);
			return false;
		}
		
		//装配套数
		textfield = (iTextField) fu.allComponentMap
				.get("ysr8_AssemNumber");
		String text = textfield.getText();
		// An empty assembly count ends validation with success, so this check has to remain the
		// last one.
		if (text == null || text.isEmpty())
			return true;// 为空不判断
		// Same leading-dot repair as checkNumber: .5 becomes 0.5 and is written back to the field.
		if (text.startsWith(".")) {
			text = "0" + text;
			textfield.setText(text);
		}
		try {
			new Double(text);
		} catch (NumberFormatException e) {
			MessageBox.post("数量属性必须填写数字", "错误", 1);
			textfield.setText("");
			return false;
		}
		
		return true;
	}
}
