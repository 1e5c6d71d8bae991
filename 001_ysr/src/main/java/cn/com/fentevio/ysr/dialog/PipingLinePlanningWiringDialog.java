/*
 * Shows a small dialog where the user enters this run's pipe wiring quantity and validates it
 * before returning it. The caller builds it with the current quantity plus the already-wired and
 * already-arrived totals, then calls getWiringNum, which builds and shows the dialog and reads res
 * after showDialog returns. The OK button runs checkWiringNum and closes the dialog only when the
 * value passes. Cancel closes it with res left at the constructor value.
 */
package cn.com.fentevio.ysr.dialog;

import com.teamcenter.rac.aif.AbstractAIFDialog;
import com.teamcenter.rac.util.MessageBox;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class PipingLinePlanningWiringDialog extends AbstractAIFDialog {

	private static final long serialVersionUID = -8956889736040215103L;
	/**
	 * 确定按钮
	 */
	private JButton okBtn;
	/**
	 * 取消按钮
	 */
	private JButton celBtn;
	/**
	 * 是否编辑（点击确定）
	 */
	public boolean isChanged = false;
	/**
	 * 本次配管线数量
	 */
	public String wiringNumStr = "";
	/**
	 * 本次配管线数量文本框
	 */
	private JTextField wiringNumField;
	/**
	 * Value handed back by getWiringNum. It starts as the constructor's wiringNum and is replaced
	 * only by a value that passes checkWiringNum, so cancelling or closing returns the original.
	 */
	private double res = -1;

	/**
	 * Together with arrivedNum this sets the upper bound of the check: the entered quantity may
	 * not exceed arrivedNum - wiredNum.
	 */
	private double wiredNum;
	private double arrivedNum;

	/**
	 * 
	 * 利用面板中数据构造本次计划数量设定对话框
	 */
	public PipingLinePlanningWiringDialog(double wiringNum, double wiredNum, double arrivedNum) {
		super(true);
		res = wiringNum;
		wiringNumStr = wiringNum + "";
		this.wiredNum = wiredNum;
		this.arrivedNum = arrivedNum;
	}

	/**
	 * 
	 * 通过对话框编辑，返回编辑后的值，如果未编辑，则返回传入的值
	 */
	public double getWiringNum() throws Exception {
		// The UI is built on every call, and res is read only after showDialog in initUI returns.
		initUI();
		return res;
	}

	/**
	 * 
	 * 创建对话框布局并显示
	 */
	private void initUI() throws Exception {
		this.setTitle("编辑");
		this.setLayout(new BorderLayout());
		this.setPreferredSize(new Dimension(300, 150));
		JPanel mainPanel = new JPanel(new GridBagLayout());
		// Anchor 10 is GridBagConstraints.CENTER and fill 1 is BOTH. The same constraints object
		// is reused for the text field, so only gridx, weightx and insets differ for it.
		GridBagConstraints constraints = new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, 10, 1, new Insets(5, 5, 5, 5), 0, 0);
		mainPanel.add(new JLabel("本次配管线数量："), constraints);
		constraints.gridx++;
		wiringNumField = new JTextField();
		constraints.weightx = 1.0D;
		constraints.insets = new Insets(5, 0, 5, 5);
		mainPanel.add(wiringNumField, constraints);
		// FlowLayout alignment 1 is CENTER, with a 15 px horizontal gap and a 5 px vertical gap
		// between the buttons.
		JPanel btnPanel = new JPanel(new FlowLayout(1, 15, 5));
		okBtn = new JButton("确定");
		celBtn = new JButton("取消");
		okBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				if (checkWiringNum()) {
					// 如果符合校验，则关闭对话框
					PipingLinePlanningWiringDialog.this.disposeDialog();
				}
			}
		});
		celBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				PipingLinePlanningWiringDialog.this.disposeDialog();
			}
		});
		btnPanel.add(okBtn);
		btnPanel.add(celBtn);
		this.add("Center", mainPanel);
		this.add("South", btnPanel);
		this.showDialog();
	}

	/**
	 * 
	 * 检测面板中文本框内的值
	 * 
	 * @return true合法，false非法或未填写
	 */
	protected boolean checkWiringNum() {
		// The checks run in order: empty text, then parse, then must be greater than 0, then must
		// not exceed arrived minus wired. Double.parseDouble trims surrounding whitespace, so " 3"
		// parses, but an all-blank text is not "" and fails as a bad number. For example, with
		// arrivedNum 10 and wiredNum 7, the values 3 and 2.5 pass and 4 is rejected.
		wiringNumStr = wiringNumField.getText();

		if ("".equals(wiringNumStr)) {
			MessageBox.post(this, "请填写本次配管线数量", "提示", 4);
			return false;
		} else {
			double wiringNum;
			try {
				wiringNum = Double.parseDouble(wiringNumStr);
			} catch (NumberFormatException e) {
				MessageBox.post(this, "请填写正确的数字", "提示", 4);
				e.printStackTrace();
				return false;
			}

			if (wiringNum <= 0) {
				MessageBox.post(this, "请填写大于0的数量", "提示", 4);
				return false;
			}

			if (wiringNum > (arrivedNum - wiredNum)) {
				MessageBox.post(this, "配管线数量不可大于（“已到货数量”-“已配管线数量”）", "提示", 4);
				return false;
			}

			// This is the only place res changes after construction.
			res = wiringNum;
		}
		return true;
	}
}
