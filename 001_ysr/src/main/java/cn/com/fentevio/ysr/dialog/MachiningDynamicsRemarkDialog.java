/*
 * Edits one purchase remark, stored as "ysr8_PurchRemark", for the objects handed over by the
 * parent manage dialog. editRemark builds the UI. The UI loads the current value from the first
 * edited object through getRemark and shows it in a text area. On OK, saveRemark writes the text
 * to every edited object, then records whether it changed, passes it to the parent table through
 * updateValues and closes. currTable selects which object types are handled and how the value is
 * encoded; in table 2 the stored property is an array, and each object addresses its own slot by
 * its entry in editObjectListIdxs.
 */
package cn.com.fentevio.ysr.dialog;

import cn.com.fentevio.ysr.util.TCUtil;

import com.teamcenter.rac.aif.AbstractAIFDialog;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCComponentScheduleTask;
import com.teamcenter.rac.kernel.TCProperty;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.kernel.TCUserService;
import com.teamcenter.rac.util.MessageBox;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class MachiningDynamicsRemarkDialog extends AbstractAIFDialog
{
	private static final long serialVersionUID = 5789155622890673496L;

	// UI控件
	private JTextArea remarkArea;
	private JButton okBtn, celBtn;

	// 组件
	private TCSession session;

	// 变量
	public boolean isChanged = false;
	/**
	 * The text as loaded, which saveRemark compares against. Together with isChanged it is public
	 * so the parent can read both.
	 */
	public String remark = "";
	/**
	 * Only 1 and 2 have branches. Any other value reads "" and writes to no object, but saveRemark
	 * still updates the parent table.
	 */
	private int currTable;
	/**
	 * editObjects, editObjectListIdxs and editObjectMaterialID are read by the same position i, so
	 * for table 2 the three lists must line up and be at least as long as editObjects.
	 */
	private MachiningDynamicsManageDialog.EditObjectInfo editObjectInfo;

	// 父级
	private MachiningDynamicsManageDialog mdm;

	public MachiningDynamicsRemarkDialog(MachiningDynamicsManageDialog mdm, int currTable, MachiningDynamicsManageDialog.EditObjectInfo editObjectInfo)
	{
		super(true);

		this.mdm = mdm;
		// The session is borrowed from the parent; saveRemark uses it to reach the server user
		// service.
		this.session = mdm.fu.session;
		this.currTable = currTable;
		this.editObjectInfo = editObjectInfo;
	}

	/**
	 * 外部调用
	 *
	 * @throws Exception
	 */
	public void editRemark() throws Exception
	{
		// 初始化UI、事件
		initUI();
	}

	/**
	 * 初始化UI、事件
	 *
	 * @throws Exception
	 */
	private void initUI() throws Exception
	{
		// 获取备注
		this.remark = getRemark();
		// A property read can yield null, and saveRemark calls this.remark.equals, so null is
		// turned into "" here first.
		if (this.remark == null)
		{
			this.remark = "";
		}

		// 设置基本参数
		this.setTitle("编辑备注");
		this.setLayout(new BorderLayout());
		this.setPreferredSize(new Dimension(300, 250));

		// 主面板
		JPanel mainPanel = new JPanel(new GridBagLayout());

		// 约束参数
		GridBagConstraints s;

		// 备注Label
		s = new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0);
		mainPanel.add(new JLabel("备注："), s);

		// 备注TextArea
		s.gridy++;
		this.remarkArea = new JTextArea();
		this.remarkArea.setText(remark);
		JScrollPane scroll = new JScrollPane(this.remarkArea);
		// Only the text area row gets weight, so it takes all extra space while the label row
		// stays at its natural height.
		s.weightx = s.weighty = 1;
		s.insets = new Insets(0, 5, 0, 5);
		mainPanel.add(scroll, s);

		// 按钮面板
		JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 15, 5));
		this.okBtn = new JButton("确定");
		this.celBtn = new JButton("取消");

		// 确定按钮事件
		this.okBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent arg0)
			{
				try
				{
					// disposeDialog is the last step of saveRemark, so on an exception the dialog
					// stays open. Objects written before the failing one keep their new value.
					saveRemark();
				}
				catch (Exception e)
				{
					MessageBox.post(MachiningDynamicsRemarkDialog.this, e.toString(), "保存时出错", 1);
					e.printStackTrace();
				}
			}
		});

		// 取消按钮事件
		this.celBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				disposeDialog();
			}
		});

		// 按钮面板添加按钮
		btnPanel.add(this.okBtn);
		btnPanel.add(this.celBtn);

		// 对话框添加控件
		this.add("Center", mainPanel);
		this.add("South", btnPanel);

		// 显示
		this.showDialog();
	}

	/**
	 * 保存备注
	 *
	 * @throws Exception
	 */
	protected void saveRemark() throws Exception
	{
		// 获取控件中的值
		String remark = this.remarkArea.getText();

		// Created once and shared by every loop pass. Its only key is ysr8_PurchRemark with the
		// same text, so it holds at most one entry. For items of other types proName and proVal
		// stay empty, and the service is still called with empty name and value parts.
		HashMap<String, String> valMap = new HashMap<String, String>();
		if (currTable == 1)
		{
			for (int i = 0; i < editObjectInfo.editObjects.size(); i++)
			{
				if (editObjectInfo.editObjects.get(i) instanceof TCComponentScheduleTask)
				{
					TCComponentScheduleTask scheduTask = (TCComponentScheduleTask) editObjectInfo.editObjects.get(i);
					// Schedule tasks are written directly on the client; only items go through the
					// server call below.
					scheduTask.setStringProperty("ysr8_PurchRemark", remark);
				}
				else if (editObjectInfo.editObjects.get(i) instanceof TCComponentItem)
				{
					TCComponentItem item = (TCComponentItem) editObjectInfo.editObjects.get(i);
					// The master form of the latest revision is fetched so it can be refreshed
					// after the server changes it.
					TCComponentItemRevision revision = item.getLatestItemRevision();
					TCComponentForm form = TCUtil.getItemRevisionMasterForm(revision);

					String object_typeVal = item.getProperty("object_type");
					if (object_typeVal.equals("图样目录"))
					{
						valMap.put("ysr8_PurchRemark", remark);
					}

					String params = "";
					String proName = "";
					String proVal = "";
					if (object_typeVal.equals("图样目录"))
					{
						// Joins names and values with "@@@@" in map order; with the single entry
						// this gives proName "ysr8_PurchRemark" and proVal equal to the remark.
						for (Map.Entry<String, String> entry : valMap.entrySet())
						{
							String propName = entry.getKey();
							if (proName.equals(""))
								proName = propName;
							else
								proName += ("@@@@" + propName);
							String propValue = entry.getValue();
							if (proVal.equals(""))
								proVal = propValue;
							else
								proVal += ("@@@@" + propValue);
						}
					}

					// 格式：ItemID^^^^属性名@@@@属性名^^^^属性值@@@@属性值
					params = item.getProperty("item_id") + "^^^^" + proName + "^^^^" + proVal;
					TCUserService userService = this.session.getUserService();
					// Example: item_id "A1" and remark "ok" give "A1^^^^ysr8_PurchRemark^^^^ok".
					Object[] objParams = new Object[] { "Update_ItemRevForm_TCProperty", params };
					long startime = System.currentTimeMillis();
					// The result is cast to String and only printed. Nothing here checks it, so a
					// failure reported in it does not stop the save or the isChanged update.
					String result = (String) userService.call("YSR8UserService", objParams);
					long endtime = System.currentTimeMillis();
					System.out.println("调用C，耗时：" + (endtime - startime) + "毫秒");
					System.out.println(result);

					// Refreshes the client copy of the form so it shows the value the server just
					// wrote.
					form.refresh();
				}
			}
		}
		else if (currTable == 2)
		{
			for (int i = 0; i < editObjectInfo.editObjects.size(); i++)
			{
				Object editObject = editObjectInfo.editObjects.get(i);
				if (editObject instanceof TCComponentItem)
				{
					TCComponentItem item = (TCComponentItem) editObject;
					TCComponentItemRevision revision = item.getLatestItemRevision();
					TCComponentForm form = TCUtil.getItemRevisionMasterForm(revision);

					String object_typeVal = item.getProperty("object_type");
					if (object_typeVal.equals("图纸整改单"))
					{
						valMap.put("ysr8_PurchRemark", remark);
					}
					else if (object_typeVal.equals("调试整改加工单"))
					{
						valMap.put("ysr8_PurchRemark", remark);
					}
					else if (object_typeVal.equals("散部件检验记录"))
					{
						valMap.put("ysr8_PurchRemark", remark);
					}

					String params = "";
					String proName = "";
					String proVal = "";
					if (object_typeVal.equals("图纸整改单"))
					{
						for (Map.Entry<String, String> entry : valMap.entrySet())
						{
							String propName = entry.getKey();
							if (proName.equals(""))
								proName = propName;
							else
								proName += ("@@@@" + propName);
							String propValue = entry.getValue();
							// Several names are listed, but valMap only ever holds
							// ysr8_PurchRemark, so that entry is the one prefixed. Example: list
							// index 3 and remark "ok" give "3$$$$ok", so the server writes into
							// slot 3 of the array.
							if (propName.equals("ysr8_SubManuFactory1") //
									|| propName.equals("ysr8_SubManuFactory2") //
									|| propName.equals("ysr8_SubPurchPlanDate") //
									|| propName.equals("ysr8_DrawingReleaseDate") //
									|| propName.equals("ysr8_SubPurchFinishDate") //
									|| propName.equals("ysr8_SubTaskManuState") //
									|| propName.equals("ysr8_PurchRemark"))
								propValue = Integer.toString(editObjectInfo.editObjectListIdxs.get(i)) + "$$$$" + propValue;
							if (proVal.equals(""))
								proVal = propValue;
							else
								proVal += ("@@@@" + propValue);
						}
					}
					else if (object_typeVal.equals("调试整改加工单"))
					{
						for (Map.Entry<String, String> entry : valMap.entrySet())
						{
							String propName = entry.getKey();
							if (proName.equals(""))
								proName = propName;
							else
								proName += ("@@@@" + propName);
							String propValue = entry.getValue();
							if (propName.equals("ysr8_SubManuFactory1") //
									|| propName.equals("ysr8_SubManuFactory2") //
									|| propName.equals("ysr8_SubPurchPlanDate") //
									|| propName.equals("ysr8_DrawingReleaseDate") //
									|| propName.equals("ysr8_SubPurchFinishDate") //
									|| propName.equals("ysr8_SubTaskManuState") //
									|| propName.equals("ysr8_PurchRemark"))
								propValue = Integer.toString(editObjectInfo.editObjectListIdxs.get(i)) + "$$$$" + propValue;
							if (proVal.equals(""))
								proVal = propValue;
							else
								proVal += ("@@@@" + propValue);
						}
					}
					else if (object_typeVal.equals("散部件检验记录"))
					{
						for (Map.Entry<String, String> entry : valMap.entrySet())
						{
							String propName = entry.getKey();
							if (proName.equals(""))
								proName = propName;
							else
								proName += ("@@@@" + propName);
							String propValue = entry.getValue();
							// Inspection records use their own list of indexed names, which also
							// includes ysr8_PurchRemark, so the value is encoded the same way as
							// above.
							if (propName.equals("ysr8_PurchPlanDate1") //
									|| propName.equals("ysr8_DrawingReleaseDate") //
									|| propName.equals("ysr8_SubPurchFinishDate") //
									|| propName.equals("ysr8_SubTaskManuState") //
									|| propName.equals("ysr8_PurchRemark"))
								propValue = Integer.toString(editObjectInfo.editObjectListIdxs.get(i)) + "$$$$" + propValue;
							if (proVal.equals(""))
								proVal = propValue;
							else
								proVal += ("@@@@" + propValue);
						}
					}

					// 格式：ItemID^^^^属性名@@@@属性名^^^^行号$$$$属性值@@@@行号$$$$属性值
					params = item.getProperty("item_id") + "^^^^" + proName + "^^^^" + proVal;
					TCUserService userService = this.session.getUserService();
					Object[] objParams = new Object[] { "Update_ItemRevForm_TCProperty", params };
					System.out.println(params);
					long startime = System.currentTimeMillis();
					String result = (String) userService.call("YSR8UserService", objParams);
					long endtime = System.currentTimeMillis();
					// Also reads editObjectMaterialID by position i, which fails if that list is
					// shorter than editObjects.
					System.out.println(item.getProperty("item_id") + "    " + editObjectInfo.editObjectMaterialID.get(i) + "     调用C，耗时：" + (endtime - startime) + "毫秒     " + result);

					// Runs inside the OK button handler, so the dialog waits at least one second
					// per item before each form refresh.
					Thread.sleep(1000);
					form.refresh();
				}
			}
		}

		// 备注是否有变化
		System.out.println(this.remark + "|" + remark);
		// isChanged compares the text as loaded against the saved text; a load that found no
		// remark starts from "", so saving it unchanged counts as no change.
		if (!this.remark.equals(remark))
		{
			this.isChanged = true;
		}

		// 更新表
		HashMap<String, String> tableMap = new HashMap<String, String>();
		// The parent receives the new text under the key "remark", whether or not it changed.
		tableMap.put("remark", remark);
		mdm.updateValues(tableMap);

		// 关闭对话框
		disposeDialog();
	}

	/**
	 * 获取备注
	 *
	 * @return
	 * @throws Exception
	 */
	private String getRemark() throws Exception
	{
		// The placeholder is shown in the text area and becomes this.remark. Since the save loops
		// then do nothing, any edited text differs from it and sets isChanged.
		if (editObjectInfo.editObjects.size() == 0)
		{
			return "<没有数据>";
		}

		// 获取当前字段
		if (currTable == 1)
		{
			// Only the first object is read. With several selected, the dialog shows the first
			// one's remark but saveRemark writes the text to all of them.
			if (editObjectInfo.editObjects.get(0) instanceof TCComponentScheduleTask)
			{
				TCComponentScheduleTask scheduTask = (TCComponentScheduleTask) editObjectInfo.editObjects.get(0);
				return scheduTask.getStringProperty("ysr8_PurchRemark");
			}
			else if (editObjectInfo.editObjects.get(0) instanceof TCComponentItem)
			{
				TCComponentItem item = (TCComponentItem) editObjectInfo.editObjects.get(0);
				TCComponentItemRevision revision = item.getLatestItemRevision();
				TCComponentForm form = TCUtil.getItemRevisionMasterForm(revision);

				String object_typeVal = item.getProperty("object_type");
				if (object_typeVal.equals("图样目录"))
				{
					// For table 1 items the form property holds a single string, with no row
					// index.
					return form.getStringProperty("ysr8_PurchRemark");
				}
			}
		}
		else if (currTable == 2)
		{
			if (editObjectInfo.editObjects.get(0) instanceof TCComponentItem)
			{
				TCComponentItem item = (TCComponentItem) editObjectInfo.editObjects.get(0);
				TCComponentItemRevision revision = item.getLatestItemRevision();
				TCComponentForm form = TCUtil.getItemRevisionMasterForm(revision);

				String object_typeVal = item.getProperty("object_type");
				if (object_typeVal.equals("图纸整改单"))
				{
					TCProperty ysr8_PurchRemarkProp = form.getFormTCProperty("ysr8_PurchRemark");
					String[] ysr8_PurchRemarkVal = ysr8_PurchRemarkProp.getStringArrayValue();
					// In table 2 the form property is an array, and the first object's list index
					// picks the slot. Example: an array of length 2 and index 2 fail the length
					// check and fall through to "".
					if (ysr8_PurchRemarkVal != null && ysr8_PurchRemarkVal.length > editObjectInfo.editObjectListIdxs.get(0))
					{
						return ysr8_PurchRemarkVal[editObjectInfo.editObjectListIdxs.get(0)];
					}
				}
				else if (object_typeVal.equals("调试整改加工单"))
				{
					TCProperty ysr8_PurchRemarkProp = form.getFormTCProperty("ysr8_PurchRemark");
					String[] ysr8_PurchRemarkVal = ysr8_PurchRemarkProp.getStringArrayValue();
					if (ysr8_PurchRemarkVal != null && ysr8_PurchRemarkVal.length > editObjectInfo.editObjectListIdxs.get(0))
					{
						return ysr8_PurchRemarkVal[editObjectInfo.editObjectListIdxs.get(0)];
					}
				}
				else if (object_typeVal.equals("散部件检验记录"))
				{
					TCProperty ysr8_PurchRemarkProp = form.getFormTCProperty("ysr8_PurchRemark");
					String[] ysr8_PurchRemarkVal = ysr8_PurchRemarkProp.getStringArrayValue();
					if (ysr8_PurchRemarkVal != null && ysr8_PurchRemarkVal.length > editObjectInfo.editObjectListIdxs.get(0))
					{
						return ysr8_PurchRemarkVal[editObjectInfo.editObjectListIdxs.get(0)];
					}
				}
			}
		}
		// Reached for unknown table numbers, unhandled object types, or rows past the end of the
		// stored array: there is no remark yet.
		return "";
	}
}
