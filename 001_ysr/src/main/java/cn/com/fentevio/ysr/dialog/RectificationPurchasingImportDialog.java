/*
 * Imports arrival data for rectification purchase orders from an Excel file in three button-driven
 * steps: load, check, import. DialogUtil builds the window and exposes its components by key
 * through allComponentMap and allComponentInfos. loadExcel fills table a.21.11.11 and enables the
 * check button. checkData finds each row's order, caches its latest revision master form and type
 * in allECN/allECNType, fills the summed and required quantities with √/× marks, then enables
 * import. importData runs importData_Sub on a background thread that writes only the √ rows back
 * to the cached forms, so the check must run before the import.
 */
package cn.com.fentevio.ysr.dialog;

import cn.com.fentevio.ysr.util.CommonUtil;
import cn.com.fentevio.ysr.util.DialogUtil;
import cn.com.fentevio.ysr.util.FileUtil;
import cn.com.fentevio.ysr.util.TCUtil;
import cn.com.fentevio.ysr.util.UIUtil;

import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCProperty;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.iTextField;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;

public class RectificationPurchasingImportDialog extends JFrame {
	private static final long serialVersionUID = 1L;

	/**
	 * Builds the frame from the named layout; every button, field and table below is fetched from
	 * its maps by key.
	 */
	DialogUtil fu = new DialogUtil(this, "整改采购件到货数据导入", "YSR8_RectificationPurchasingImportDialog");

	// 用于记录已找到的整改采购单
	// 键：ECNID
	// 值：整改采购单最新版本的表单
	HashMap<String, TCComponentForm> allECN = new HashMap<String, TCComponentForm>();
	/**
	 * Object type for each ECN ID, filled together with allECN in checkData and read by
	 * importData_Sub. Both maps are cleared on each loadExcel.
	 */
	HashMap<String, String> allECNType = new HashMap<String, String>();

	public RectificationPurchasingImportDialog(TCSession session) throws TCException {
		// This must run before loadRendering and addActionListener, because both look up buttons
		// in the maps it fills.
		fu.initializeUI(session);
		this.setLocationRelativeTo(null);
		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		loadRendering();
		addActionListener();
		this.setVisible(true);
	}

	private void loadRendering() throws TCException {
		JButton btn;
		// Check (b.11.16) and import (b.11.17) start disabled. loadExcel enables check when rows
		// were loaded, and a completed checkData enables import.
		btn = (JButton) fu.allComponentMap.get("b.11.16");
		btn.setEnabled(false);
		btn = (JButton) fu.allComponentMap.get("b.11.17");
		btn.setEnabled(false);
	}

	private void addActionListener() {
		JButton btn;
		btn = (JButton) fu.allComponentMap.get("b.11.14");
		btn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					loadExcel();
				} catch (Exception e1) {
					MessageBox.post(RectificationPurchasingImportDialog.this, "出错了：\n" + e1.getMessage(), "提示", 1);
					e1.printStackTrace();
				}
			}
		});

		btn = (JButton) fu.allComponentMap.get("b.11.16");
		btn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				checkData();
			}
		});

		btn = (JButton) fu.allComponentMap.get("b.11.17");
		btn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				importData();
			}
		});
	}

	/**
	 * 选择文件，并根据文件内容填充table
	 */
	private void loadExcel() throws Exception {
		// Each pair is an extension and its description for the file chooser. A null result means
		// the user cancelled, and the current table is left as it is.
		String[][] fileENames = new String[][] { { ".xlsx", "MS-Excel文件(*.xlsx)" }, { ".xls", "MS-Excel文件(*.xls)" } };
		File file = FileUtil.openFileChooser(fileENames);
		if (file == null) {
			return;
		}

		iTextField textField;
		textField = (iTextField) fu.allComponentMap.get("SJWJ");
		textField.setText(file.getName());

		UIUtil.JTableInfo ci;
		ci = (UIUtil.JTableInfo) fu.allComponentInfos.get("a.21.11.11");
		int rowCount = ci.dataTableModel.getRowCount();
		// Rows are removed from the last one down, so indices stay valid while the model shrinks.
		for (int i = rowCount - 1; i >= 0; i--) {
			ci.dataTableModel.removeRow(i);
		}
		ci.dataTableModel.getDataVector().clear();
		ci.dataTableModel.setRowCount(0);

		List<ArrayList<String>> listData = FileUtil.readExcel(file);
		// The caches are cleared so that a new file queries Teamcenter again instead of reusing
		// forms from the previous file.
		allECN.clear();
		allECNType.clear();
		for (ArrayList<String> arrayList : listData) {
			Vector<String> vec = new Vector<String>();

			// The purchase ID in Excel column 1 is split on "-", and rows with fewer than two
			// parts are skipped. The trailing digits of the last part become ECNIDX; for example,
			// the last part "X12" gives 12. A last part with no trailing digits makes getDigit
			// throw, which aborts the whole load.
			String purchID = arrayList.get(1).toString();
			Vector<String> purchIDPart = CommonUtil.split2Vector(purchID, "-");
			if (purchIDPart.size() < 2) {
				continue;
			}
			String ecnIdx = purchIDPart.get(purchIDPart.size() - 1);
			int ecnIdxint = getDigit(ecnIdx);

			// Table column indices used by checkData and importData_Sub: 0 part, 1 purchase ID, 2
			// name, 3 row quantity, 4 date, 5 summed arrivals, 6 required, 7 ECNID, 8 ECNIDX, 9
			// mark, 10 message. They are taken from Excel columns 0, 1, 3, 4, 5 and 2.
			vec.add(arrayList.get(0));// 零部件编号
			vec.add(purchID);// 采购ID(物料需求取号ID)
			vec.add(arrayList.get(3).toString());// 物料名称
			vec.add(arrayList.get(4));// 完成数量
			vec.add(arrayList.get(5).toString());// 实际/完成日期
			vec.add("");// table中“到货数量之和”列待填写
			vec.add("");// table中“要求数量”列待填写
			vec.add(arrayList.get(2));// ECNID
			vec.add(Integer.toString(ecnIdxint));// ECNIDX
			vec.add("");// table中“check”列待填写
			vec.add("");// table中“check结果”列待填写
			ci.dataTableModel.addRow(vec);
		}

		JButton btn;
		btn = (JButton) fu.allComponentMap.get("b.11.16");
		btn.setEnabled(ci.dataTableModel.getRowCount() > 0);
	}

	// 从字符串str中获取其结尾的数字，并转化为int类型
	private int getDigit(String str) throws Exception {
		// Walks backwards from the end and prepends digits until the first non-digit. For example,
		// "A1B07" yields "07" and then 7. A digit run too long for an int throws
		// NumberFormatException.
		int len = str.length();
		String resStr = "";
		for (int i = len - 1; i >= 0; i--) {
			char c = str.charAt(i);
			if (!Character.isDigit(c)) {
				break;
			}
			resStr = c + resStr;
		}
		int res = 0;
		// 若未从字符串末尾获取到数字，则抛出异常
		if ("".equals(resStr)) {
			throw new Exception("无法从字符串中提取末尾数字：" + str);
		}
		res = new Integer(resStr);
		return res;
	}

	/**
	 * 检查<p>
	 * （1）找到对应的整改采购单；<p>
	 * （2）“已到货数量”（到货数量之和）小于“数量”（要求数量）了吗？
	 */
	private void checkData() {
		UIUtil.JTableInfo ci = (UIUtil.JTableInfo) fu.allComponentInfos.get("a.21.11.11");
		// Running arrival sum per "ECNID-ECNIDX" within one check pass, so several Excel rows for
		// the same order line add up.
		HashMap<String, Double> arrived = new HashMap<String, Double>();
		try {
			for (int i = 0; i < ci.dataTableModel.getRowCount(); i++) {
				String currFinishQuantity = ci.dataTableModel.getValueAt(i, 3).toString();
				String ecnID = ci.dataTableModel.getValueAt(i, 7).toString();
				String ecnIdx = ci.dataTableModel.getValueAt(i, 8).toString();

				// Each ECN ID is looked up in Teamcenter at most once per loaded file; later rows
				// reuse the cached form.
				TCComponentForm ecnRevisionForm = allECN.get(ecnID);
				System.out.println(ecnID);
				if (ecnRevisionForm == null) {
					// 先从allECN中获取整改采购单的form，如果获取不到则调用TCUtil.findItemByID方法获取
					TCComponentItem ecnItem = TCUtil.findItemByID(fu.session, ecnID);
					if (ecnItem == null) {
						// 找不到整改采购单：
						ci.dataTableModel.setValueAt("×", i, 9);
						ci.dataTableModel.setValueAt("找不到匹配的整改采购单！", i, 10);
						continue;
					} else {
						String objectType = ecnItem.getProperty("object_type");
						// Only these two object types are accepted, compared case-insensitively;
						// any other type is marked like a missing order.
						if (!(objectType.equalsIgnoreCase("整改采购单") || objectType.equalsIgnoreCase("调试整改采购单"))) {
							// 找不到整改采购单：
							ci.dataTableModel.setValueAt("×", i, 9);
							ci.dataTableModel.setValueAt("找不到匹配的整改采购单！", i, 10);
							continue;
						}
						allECNType.put(ecnID, objectType);
						TCComponentItemRevision ecnRevision = ecnItem.getLatestItemRevision();
						ecnRevisionForm = TCUtil.getItemRevisionMasterForm(ecnRevision);
						allECN.put(ecnID, ecnRevisionForm);// 将找到的整改采购单放入allECN中
					}
				}

				if (ecnRevisionForm != null) {
					String objectType = allECNType.get(ecnID);
					TCProperty ysr8_SerialNo = null;
					TCProperty ysr8_FinishQuantity = null;
					TCProperty ysr8_Quantity = null;

					if (objectType.equalsIgnoreCase("整改采购单")) {
						ysr8_SerialNo = ecnRevisionForm.getFormTCProperty("ysr8_SerialNo");
						ysr8_FinishQuantity = ecnRevisionForm.getFormTCProperty("ysr8_FinishQuantity");
						ysr8_Quantity = ecnRevisionForm.getFormTCProperty("ysr8_Quantity");
					} else if (objectType.equalsIgnoreCase("调试整改采购单")) {
						ysr8_SerialNo = ecnRevisionForm.getFormTCProperty("ysr8_SerialNo");
						ysr8_FinishQuantity = ecnRevisionForm.getFormTCProperty("ysr8_FinishQuantity");
						ysr8_Quantity = ecnRevisionForm.getFormTCProperty("ysr8_Quantity");
					}
					// The three form properties are parallel arrays. The index whose SerialNo
					// equals the row's ECNIDX selects that line's finished and required
					// quantities.
					int[] ysr8_SerialNoVals = ysr8_SerialNo.getIntArrayValue();
					double[] ysr8_FinishQuantityVals = ysr8_FinishQuantity.getDoubleArrayValue();
					double[] ysr8_QuantityVals = ysr8_Quantity.getDoubleArrayValue();

					double ysr8_FinishQuantityVal = 0;// ysr8_FinishQuantity中填列的数量
					double ysr8_QuantityVal = 0;// ysr8_Quantity中填列的数量
					boolean find = false;// 是否找到匹配的ysr8_SerialNo
					for (int m = 0; m < ysr8_SerialNoVals.length; m++) {
						if (ysr8_SerialNoVals[m] == Integer.parseInt(ecnIdx)) {
							ysr8_FinishQuantityVal = ysr8_FinishQuantityVals[m];
							ysr8_QuantityVal = ysr8_QuantityVals[m];
							find = true;
							break;
						}
					}
					if (!find) {// 找不到匹配采购ID的货品信息
						ci.dataTableModel.setValueAt("×", i, 9);
						ci.dataTableModel.setValueAt("找不到匹配采购ID的货品信息！", i, 10);
						continue;
					}

					// 到货数量之和=ysr8_FinishQuantityVal+currFinishQuantity
					String arrivedKey = ecnID + "-" + ecnIdx;
					// Worked case: the form shows 2 finished and 10 required. A row of 3 gives 5,
					// which is stored. A next row of 4 starts from 5 and gives 9, stored. A row of
					// 2 then gives 11 > 10, so it is marked × and not stored, and later rows for
					// that key continue from 9.
					if (arrived.containsKey(arrivedKey)) {
						ysr8_FinishQuantityVal = arrived.get(arrivedKey);
					}
					ysr8_FinishQuantityVal += Double.parseDouble(currFinishQuantity);
					if (ysr8_FinishQuantityVal <= ysr8_QuantityVal) {
						arrived.put(arrivedKey, ysr8_FinishQuantityVal);
					}
					// Column 5 holds the cumulative sum, not the row's own quantity;
					// importData_Sub writes this sum as the new finished quantity.
					ci.dataTableModel.setValueAt(fu.getDoubleString(ysr8_FinishQuantityVal), i, 5);
					// 要求数量=ysr8_QuantityVal
					// 将“到货数量之和”、“要求数量”、“check”记录到table中
					ci.dataTableModel.setValueAt(fu.getDoubleString(ysr8_QuantityVal), i, 6);

					// 到货数量之和>要求数量→×
					// 到货数量之和<要求数量→√
					if (ysr8_FinishQuantityVal > ysr8_QuantityVal) {
						ci.dataTableModel.setValueAt("×", i, 9);
						ci.dataTableModel.setValueAt("到货数量之和超出要求数量，请确认！", i, 10);
						continue;
					} else if (ysr8_FinishQuantityVal < ysr8_QuantityVal) {
						ci.dataTableModel.setValueAt("√", i, 9);
						ci.dataTableModel.setValueAt("到货数量之和小于要求数量...", i, 10);
						continue;
					} else {
						// A sum exactly equal to the required quantity is marked √ with no new
						// message; at import this is the case that also writes the finish date.
						ci.dataTableModel.setValueAt("√", i, 9);
						continue;
					}
				} else {
					// 找不到整改采购单：
					ci.dataTableModel.setValueAt("×", i, 9);
					ci.dataTableModel.setValueAt("找不到匹配的整改采购单！", i, 10);
				}
			}
		} catch (TCException e) {
			// A TCException stops the pass midway, leaving the import button unchanged and later
			// rows with their earlier marks.
			e.printStackTrace();
			return;
		}

		JButton btn;
		btn = (JButton) fu.allComponentMap.get("b.11.17");
		// Import is enabled after a full pass even when some rows are ×, because importData_Sub
		// skips those rows.
		btn.setEnabled(true);
	}

	/**
	 * 导入数据
	 */
	private void importData() {
		// The progress reporter runs on its own thread and the import on another, so the window
		// stays responsive; the reporter is asked to cancel once importData_Sub returns.
		final ProgressReporterDialog reporter = new ProgressReporterDialog();
		reporter.reportProgressMessage("正在导入,请稍候...");
		new Thread(reporter).start();// 打开进度条

		new Thread() {
			@Override
			public void run() {
				fu.session.setStatus("正在导入...");
				// The count is reset for each run and reported in the final message.
				c = 0;
				importData_Sub();
				fu.session.setStatus("就绪");
				reporter.requestCanceling();
				MessageBox.post("导入完成,共导入" + c + "条数据", "导入结果", 4);
			}
		}.start();
	}

	// 已导入的数据条数
	private int c = 0;

	/**
	 * 子线程方法：导入数据
	 */
	private void importData_Sub() {
		JButton btn;
		btn = (JButton) fu.allComponentMap.get("b.11.17");
		// The import button is disabled so the same rows are not written again until checkData
		// re-enables it.
		btn.setEnabled(false);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			UIUtil.JTableInfo ci = (UIUtil.JTableInfo) fu.allComponentInfos.get("a.21.11.11");
			for (int i = 0; i < ci.dataTableModel.getRowCount(); i++) {
				String check = ci.dataTableModel.getValueAt(i, 9).toString();
				String ecnID = ci.dataTableModel.getValueAt(i, 7).toString();
				String ecnIdx = ci.dataTableModel.getValueAt(i, 8).toString();

				// Only rows marked √ are written. They rely on allECN and allECNType having been
				// filled for their ECN ID by checkData.
				if (check.equals("√")) {// 确保只导入所有正确数据
					System.out.println("正在导入：" + ecnID + "----" + ecnIdx);
					String finishDate = ci.dataTableModel.getValueAt(i, 4).toString();// 完成日期
					String finishQuantity = ci.dataTableModel.getValueAt(i, 5).toString();// 到货数量之和
					String quantity = ci.dataTableModel.getValueAt(i, 6).toString();// 要求数量
					double finishQuantityDouble = Double.parseDouble(finishQuantity);
					double quantityDouble = Double.parseDouble(quantity);

					TCComponentForm ecnRevisionForm = allECN.get(ecnID);
					String objectType = allECNType.get(ecnID);
					TCProperty ysr8_SerialNo = null;
					TCProperty ysr8_FinishQuantity = null;
					TCProperty ysr8_SubPurchFinishDate = null;

					if (objectType.equalsIgnoreCase("整改采购单")) {
						ysr8_SerialNo = ecnRevisionForm.getFormTCProperty("ysr8_SerialNo");
						ysr8_FinishQuantity = ecnRevisionForm.getFormTCProperty("ysr8_FinishQuantity");
						ysr8_SubPurchFinishDate = ecnRevisionForm.getFormTCProperty("ysr8_SubPurchFinishDate");
					} else if (objectType.equalsIgnoreCase("调试整改采购单")) {
						ysr8_SerialNo = ecnRevisionForm.getFormTCProperty("ysr8_SerialNo");
						ysr8_FinishQuantity = ecnRevisionForm.getFormTCProperty("ysr8_FinishQuantity");
						ysr8_SubPurchFinishDate = ecnRevisionForm.getFormTCProperty("ysr8_SubPurchFinishDate");
					}
					// The same parallel arrays as in checkData. The matched index is overwritten
					// in place and the whole array is written back.
					int[] ysr8_SerialNoVals = ysr8_SerialNo.getIntArrayValue();
					double[] ysr8_FinishQuantityVals = ysr8_FinishQuantity.getDoubleArrayValue();
					Date[] ysr8_SubPurchFinishDateVals = ysr8_SubPurchFinishDate.getDateValueArray();

					// The bypass flag is set for the writes and cleared afterwards, even if an
					// exception occurs.
					CommonUtil.setByPass(true);
					try {
					for (int m = 0; m < ysr8_SerialNoVals.length; m++) {
						// A summed quantity equal to the required one writes both the quantity and
						// the date parsed as yyyy-MM-dd from column 4; otherwise only the quantity
						// is written. A date in another format throws ParseException, and the
						// finally block clears the bypass before the exception ends the loop.
						if (ysr8_SerialNoVals[m] == Integer.parseInt(ecnIdx)) {
							// 填写对应采购ID的“完成数量”
							if (finishQuantityDouble == quantityDouble) {
								// 完成数量=要求数量→填写完成数量、完成日期
								ysr8_FinishQuantityVals[m] = finishQuantityDouble;
								ysr8_FinishQuantity.setDoubleValueArray(ysr8_FinishQuantityVals);
								ysr8_SubPurchFinishDateVals[m] = sdf.parse(finishDate);
								ysr8_SubPurchFinishDate.setDateValueArray(ysr8_SubPurchFinishDateVals);
								TCProperty[] formPropertyArray = new TCProperty[] { ysr8_FinishQuantity, ysr8_SubPurchFinishDate };
								// setTCProperties sends the changed properties of the form in one
								// call.
								ecnRevisionForm.setTCProperties(formPropertyArray);
							} else {
								// 完成数量≠要求数量→填写完成数量
								ysr8_FinishQuantityVals[m] = finishQuantityDouble;
								ysr8_FinishQuantity.setDoubleValueArray(ysr8_FinishQuantityVals);
								TCProperty[] formPropertyArray = new TCProperty[] { ysr8_FinishQuantity };
								ecnRevisionForm.setTCProperties(formPropertyArray);
							}
							break;
						}
					}
					} finally {
						CommonUtil.setByPass(false);
					}
					// The count rises for every √ row, whether or not a SerialNo matched.
					c++;// 记录导入了多少条数据
				} else {
					System.out.println(ecnID + "----" + ecnIdx + "  未通过检查检查");
				}
			}
		} catch (TCException e) {
			// Either exception stops the remaining rows; rows already written stay written and the
			// count covers only the rows processed before the failure.
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
}
