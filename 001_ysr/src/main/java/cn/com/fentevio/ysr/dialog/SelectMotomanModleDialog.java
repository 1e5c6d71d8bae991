/*
 * Builds a modal picker in the constructor, then blocks in showDialog until the user confirms or
 * cancels. The type combo box and the classes vector are filled in the same order, so a combo
 * index is also an index into classes. Each new type selection refills the model table through
 * loadModels. Confirm copies the chosen row and the remark into the public ret* fields, then sets
 * the result before disposing.
 */
package cn.com.fentevio.ysr.dialog;

import cn.com.fentevio.ysr.util.TCUtil;

import com.teamcenter.rac.aif.AbstractAIFDialog;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.MessageBox;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * 机器人型号选择对话框
 * The robot types are the classification classes under the class Motoman (psmlb0 rows whose
 * PKLASSI is Motoman, read through TCUtil.GetCls_Class); a type's name PNAME is the robot type.
 * The instances of the chosen class give its models, the body model in PSM01 and the cabinet
 * model in PSM02 (TCUtil.GetCls_InstanceInfo2). The remark is typed in the dialog.
 * The constructor shows the dialog and waits: afterwards dialogResult() is 0 when a model was
 * confirmed, and the ret* fields hold the choice ("" otherwise).
 */
public class SelectMotomanModleDialog extends AbstractAIFDialog {

	private static final long serialVersionUID = 1L;
	/**
	 * 机器人分类的父类ID
	 */
	private static final String MOTOMAN_CLASS = "Motoman";
	/**
	 * 机器人型号
	 */
	public String retJQRXH = "";
	/**
	 * 本体型号
	 */
	public String retBTXH = "";
	/**
	 * 备注
	 */
	public String retBZ = "";
	/**
	 * 控制柜型号
	 */
	public String retKZGXH = "";

	/**
	 * Used for both the class lookup and the per-type instance lookup, so it must already be
	 * logged in when the constructor runs.
	 */
	private TCSession session;
	/**
	 * 机器人分类（PCID, PNAME）
	 */
	private Vector<Hashtable<String, Object>> classes;
	private JComboBox<String> typeCbx;
	private DefaultTableModel modelTableModel;
	private JTable modelTable;
	private JTextField remarkField;
	/**
	 * The dialog is modal, so this constructor returns only after the dialog is closed.
	 */
	public SelectMotomanModleDialog(TCSession session) {
		super(true);
		// 对话框结果 dialogResult()：0确定，1取消
		this.dialogResultId = 1;
		this.session = session;
		initUI();
		// Runs after initUI, so the table already lists the models of the first type when the
		// dialog appears.
		this.showDialog();
	}

	/**
	 * 创建对话框布局
	 */
	private void initUI() {
		this.setTitle("选择机器人型号");
		this.setLayout(new BorderLayout());
		this.setPreferredSize(new Dimension(500, 400));

		JPanel topPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
		topPanel.add(new JLabel("机器人型号："));
		typeCbx = new JComboBox<String>();
		typeCbx.setPreferredSize(new Dimension(250, 24));
		// When the lookup gives null, the combo box stays empty, loadModels finds index -1, and
		// the table stays empty.
		classes = TCUtil.GetCls_Class(session, MOTOMAN_CLASS);
		if (classes != null) {
			for (Hashtable<String, Object> hashtable : classes) {
				typeCbx.addItem(hashtable.get("PNAME").toString());
			}
		}
		// A change of selection fires DESELECTED for the old item and SELECTED for the new one;
		// filtering on SELECTED reloads the table once per change.
		typeCbx.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent itemevent) {
				if (itemevent.getStateChange() == ItemEvent.SELECTED) {
					loadModels();
				}
			}
		});
		topPanel.add(typeCbx);

		// Cells are read-only because the table is only for choosing a row, not for editing
		// models.
		modelTableModel = new DefaultTableModel(new Object[] { "本体型号", "控制柜型号" }, 0) {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		modelTable = new JTable(modelTableModel);
		// Single selection keeps getSelectedRow in confirm unambiguous.
		modelTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		modelTable.getTableHeader().setReorderingAllowed(false);

		JPanel bottomPanel = new JPanel(new GridBagLayout());
		// Anchor 10 is GridBagConstraints.CENTER and fill 1 is BOTH, so the remark field stretches
		// with the weightx set below.
		GridBagConstraints constraints = new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, 10, 1, new Insets(5, 5, 5, 5), 0, 0);
		bottomPanel.add(new JLabel("备注："), constraints);
		constraints.gridx++;
		constraints.weightx = 1.0D;
		remarkField = new JTextField();
		bottomPanel.add(remarkField, constraints);

		JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 15, 5));
		JButton okBtn = new JButton("确定");
		JButton celBtn = new JButton("取消");
		okBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				confirm();
			}
		});
		celBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				SelectMotomanModleDialog.this.disposeDialog();
			}
		});
		btnPanel.add(okBtn);
		btnPanel.add(celBtn);
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.gridwidth = 2;
		bottomPanel.add(btnPanel, constraints);

		this.add(topPanel, BorderLayout.NORTH);
		this.add(new JScrollPane(modelTable), BorderLayout.CENTER);
		this.add(bottomPanel, BorderLayout.SOUTH);
		// The listener was added after the items, so selecting the first item fired nothing; this
		// call loads its models.
		loadModels();
	}

	/**
	 * 按选中的机器人型号列出本体型号和控制柜型号
	 */
	private void loadModels() {
		// Clearing first means a type with no models, or a failed lookup, shows an empty table
		// rather than the previous type's rows.
		modelTableModel.setRowCount(0);
		int index = typeCbx.getSelectedIndex();
		if (classes == null || index < 0) {
			return;
		}
		// Each key is a body model and its value the cabinet model, so a body model can appear in
		// only one row; LinkedHashMap keeps the lookup's order.
		LinkedHashMap<String, String> models = TCUtil.GetCls_InstanceInfo2(session,
				classes.get(index).get("PCID").toString());
		if (models == null) {
			return;
		}
		for (Map.Entry<String, String> entry : models.entrySet()) {
			modelTableModel.addRow(new Object[] { entry.getKey(), entry.getValue() });
		}
	}

	/**
	 * 确定：需选中一个本体型号
	 */
	private void confirm() {
		int row = modelTable.getSelectedRow();
		if (row < 0) {
			// The dialog stays open and dialogResultId stays 1, so the user can still pick a row
			// or cancel.
			MessageBox.post(this, "请选择本体型号！", "提示", 2);
			return;
		}
		// A row exists only if loadModels found a selected type, so the selected item is not null
		// here.
		retJQRXH = typeCbx.getSelectedItem().toString();
		retBTXH = modelTableModel.getValueAt(row, 0).toString();
		retKZGXH = modelTableModel.getValueAt(row, 1).toString();
		retBZ = remarkField.getText();
		// Set before disposing so the caller sees 0 once the constructor returns.
		dialogResultId = 0;
		this.disposeDialog();
	}
}
