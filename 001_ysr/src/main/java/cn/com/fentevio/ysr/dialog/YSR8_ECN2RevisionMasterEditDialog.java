/*
 * Edits the expected completion time for one row of a caller's table. The constructor builds the
 * UI through DialogUtil, seeds the date picker from the form property's date array at the chosen
 * row, wires the save and cancel buttons, and then shows the dialog. Saving validates the date and
 * writes it, with quantity and status columns, back into the table row. Saving also stores the
 * formatted date in a public field and sets dialogResultId, so the caller can read the outcome
 * once the dialog is disposed.
 */
package cn.com.fentevio.ysr.dialog;

import cn.com.fentevio.ysr.util.DialogUtil;
import cn.com.fentevio.ysr.util.TCUtil;

import com.teamcenter.rac.aif.AbstractAIFDialog;
import com.teamcenter.rac.aifrcp.AIFUtility;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCProperty;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.DateButton;
import com.teamcenter.rac.util.MessageBox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JTable;

/** 
 * 编辑表格某一行的子件预计完成时间
 */
public class YSR8_ECN2RevisionMasterEditDialog extends AbstractAIFDialog{
	private static final long serialVersionUID = 1L;
	private DialogUtil dialogUtil = new DialogUtil(this, "元件修改", "YSR8_ECN2RevisionMasterEditDialog");
	private TCComponentForm ecn2Form = null;
	private JTable table = null;
	private int listIdx = -1;
	/**
	 * Set to the formatted date only on a successful save; it stays empty after a cancel.
	 */
	public String return_ysr8_SubPurchFinishDateVal = ""; // 返回值

	public YSR8_ECN2RevisionMasterEditDialog(TCSession session,JTable table,TCComponentForm ecn2Form,int listIdx) throws TCException {
		super(true);
		this.table = table;
		this.ecn2Form = ecn2Form;
		// The caller passes a 1-based row number, and it is stored 0-based. The same index is used
		// for the form's date array and for the table row.
		this.listIdx = listIdx - 1;
	    //初始化基本配置
		dialogUtil.initializeUI(session);
		centerToScreen();
		// 加载UI
		loadRendering();
		// 监听事件
		addActionListener();
		// 获取基础信息
		getDefVal();

		setVisible(true);
	}

	/**
	 * 加载UI
	 * @throws TCException 
	 */
	private void loadRendering() throws TCException {
		// 获取预计完成时间
		DateButton ysr8_SubPurchFinishDate = (DateButton) dialogUtil.allComponentMap.get("ysr8_SubPurchFinishDate");
		// 表单属性
		TCProperty ysr8_SubPurchFinishDatePro = ecn2Form.getFormTCProperty("ysr8_SubPurchFinishDate");
		// 默认时间为当前时间
		ysr8_SubPurchFinishDate.setDate(new Date());
		// The stored date replaces today's default only when the array reaches this row and the
		// entry is not null. For example, index 2 needs an array of length 3 or more.
		Date[] ysr8_SubPurchFinishDateVals = ysr8_SubPurchFinishDatePro.getDateValueArray();
		if (ysr8_SubPurchFinishDateVals != null && ysr8_SubPurchFinishDateVals.length > listIdx) {
			if (ysr8_SubPurchFinishDateVals[listIdx] != null) {
				ysr8_SubPurchFinishDate.setDate(ysr8_SubPurchFinishDateVals[listIdx]);
			}
		}
	}

	
	private void addActionListener() {
		// 保存
		JButton btn = (JButton) dialogUtil.allComponentMap.get("b.21.12");
		btn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				saveRendering();
			}
		});
		// 取消
		btn = (JButton) dialogUtil.allComponentMap.get("b.21.14");
		btn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Result 1 means cancelled and result 0 means saved.
				dialogResultId = 1;
				disposeDialog();
			}
		});
	}

	private void saveRendering() {
		
		//检查能否提交
		if (!checkCanSave()) {
			return;
		}
		
		// 预计完成时间
		DateButton ysr8_SubPurchFinishDate = (DateButton) dialogUtil.allComponentMap.get("ysr8_SubPurchFinishDate");
		// 校验信息
		if (ysr8_SubPurchFinishDate.getDate() == null) {
			// 提示信息
			MessageBox.post(AIFUtility.getActiveDesktop(), "没有选择时间，无法保存", "提示", 4);
			// 提示信息
			System.out.println("没有选择时间，无法保存");
			return;
		}
		
		// 时间格式化
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The 24-hour pattern with seconds is the text written into column 11 and returned to the
		// caller.
		String ysr8_SubPurchFinishDateVal = sdf.format(ysr8_SubPurchFinishDate.getDate());
		// 数量
		int quantity = Integer.parseInt(TCUtil.getNumber(table.getValueAt(listIdx, 5).toString()));
		table.setValueAt(quantity + "", listIdx, 19);
		table.setValueAt(quantity + "", listIdx, 20);
		table.setValueAt("3", listIdx, 18);
		// 新预计时间回填界面
		table.setValueAt(ysr8_SubPurchFinishDateVal, listIdx, 11);
		return_ysr8_SubPurchFinishDateVal = ysr8_SubPurchFinishDateVal;

		dialogResultId = 0;
		disposeDialog();
	}
	
	/**
	 * 基础数据获取
	 */
	private void  getDefVal() {
		//赋值基本值
		dialogUtil.getDefVal();
	}
	
	/**
	 * 检查能否提交
	 */
	public boolean  checkCanSave() {
		
		return true;
	}
	
	
}
