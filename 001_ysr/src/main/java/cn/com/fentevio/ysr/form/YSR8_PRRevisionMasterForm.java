/*
 * Renders a Teamcenter form as a Swing editor whose components FormUtil builds from an XML layout,
 * and keeps linked combo boxes, default values, an attachment table and a derived rectification
 * date in step with the server. The constructor refreshes the form at most once a minute, shared
 * across all instances. It then builds the UI, wires listeners, loads values, fills project
 * defaults from a schedule's reference form, derives the date from ECN items, and lists station
 * numbers. The attachment table "a.11.11.091.12.11" holds "已上传" rows read from datasets and "新增"
 * rows holding local paths. Removed "已上传" rows are queued in deletePic, and saveRendering applies
 * the queued deletions and the uploads after FormUtil saves the properties.
 */
package cn.com.fentevio.ysr.form;

import cn.com.fentevio.ysr.util.CommonUtil;
import cn.com.fentevio.ysr.util.FileUtil;
import cn.com.fentevio.ysr.util.FormCheckUtil;
import cn.com.fentevio.ysr.util.FormUtil;
import cn.com.fentevio.ysr.util.TCUtil;
import cn.com.fentevio.ysr.util.UIUtil;

import com.teamcenter.rac.aif.AbstractAIFDialog;
import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.commands.open.OpenFormDialog;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCComponentPseudoFolder;
import com.teamcenter.rac.kernel.TCComponentSchedule;
import com.teamcenter.rac.kernel.TCComponentUser;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCFormProperty;
import com.teamcenter.rac.stylesheet.AbstractRendering;
import com.teamcenter.rac.util.DateButton;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.iTextField;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

public class YSR8_PRRevisionMasterForm extends AbstractRendering {
	private static final long serialVersionUID = 1L;
	/**
	 * Static, so one timestamp is shared by every instance of this rendering: a refresh done while
	 * opening any form of this type delays the next refresh for all of them.
	 */
	private static Date refreshDate = null;
	/**
	 * Holds the form, the session and the component and component-info maps, keyed by property or
	 * layout name, that every method here reads.
	 */
	FormUtil fu = new FormUtil(this);
	/**
	 * Object_string names of "已上传" rows removed from the table, waiting for the next save to
	 * detach and delete the matching datasets; a non-empty queue alone makes isRenderingModified
	 * return true.
	 */
	Vector<String> deletePic = new Vector<String>();
	/**
	 * Stays null until the first loadRendering, and is rebuilt on every reload, so null checks
	 * elsewhere cover a call that comes before any load.
	 */
	FormCheckUtil fcu = null;
	/**
	 * Makes fcu.setEnable run at most once per instance, however often the rendering is switched
	 * to read-write while a check is needed.
	 */
	boolean setEnabled = false;

	public YSR8_PRRevisionMasterForm(TCComponentForm form) throws Exception {
		super(form);

		Date currDate = new Date();
		if (YSR8_PRRevisionMasterForm.refreshDate == null) {
			form.refresh();
			YSR8_PRRevisionMasterForm.refreshDate = currDate;
		} else {
			// Integer division truncates, so a gap of 75 s gives 75000/1000/60 = 1 and refreshes,
			// while 40 s gives 0 and skips the refresh.
			long diff = currDate.getTime() - YSR8_PRRevisionMasterForm.refreshDate.getTime();
			long minutes = diff / 1000 / 60;
			if (minutes >= 1) {
				form.refresh();
				YSR8_PRRevisionMasterForm.refreshDate = currDate;
			}
		}

		// The layout must be read and the components created before any of the steps below look
		// them up in allComponentMap.
		fu.readRenderingXML("YSR8_PRRevisionMasterForm");
		fu.initializeUI(form);

		// Listeners go in before loadRendering, so the combo selections it restores also fire the
		// Class to Part to Project cascade handlers.
		addActionListener();

		loadRendering();

		// Runs after loading so that it can see whether the project code and name fields already
		// hold saved values.
		getDefVal();

		// Runs after loadRendering so that the derived date overwrites whatever value the date
		// button loaded.
		setTechFinishDate();

		// Comes last because it needs the project code, which getDefVal may have just filled in.
		setComboBoxValue_ysr8_StationNo();

	}

	@Override
	public void displayDialog(AbstractAIFDialog dialog, boolean modal) {
		// Resizes the dialog to the screen before the framework shows it; the overload below does
		// the same for open-form dialogs.
		fu.fitToScreen(dialog);
		super.displayDialog(dialog, modal);
	}

	@Override
	public void displayDialog(OpenFormDialog dialog, boolean modal) {
		fu.fitToScreen(dialog);
		super.displayDialog(dialog, modal);
	}

	/**
	 * 刷新页面数据
	 */
	@Override
	public void loadRendering() throws TCException {
		// Fills every component from the form. ChangeComboBoxState_ysr8_Class then rebuilds the
		// Part list and resets it to the blank entry, so the stored Part value has to be selected
		// again below, and likewise Project after the Part rebuild.
		fu.loadRendering();

		ChangeComboBoxState_ysr8_Class();

		String ysr8_Part = fu.tcForm.getProperty("ysr8_Part");
		UIUtil.JComboBoxInfo ci = (UIUtil.JComboBoxInfo) fu.allComponentInfos.get("ysr8_Part");
		JComboBox<String> cbx = (JComboBox<String>) fu.allComponentMap.get("ysr8_Part");
		// An empty valueName means no LOV is bound to the combo. A stored value that is an LOV key
		// is shown as its display text; any other value is selected as it stands.
		if (!ci.valueName.equals("") && ci.lovVal != null && ysr8_Part != null && !ysr8_Part.equals("")) {
			if (ci.lovVal.get(ysr8_Part) != null && !ci.lovVal.get(ysr8_Part).equals(""))
				cbx.setSelectedItem(ci.lovVal.get(ysr8_Part));
			else
				cbx.setSelectedItem(ysr8_Part);
		}

		// Rebuilds the Project list from the Part just restored, which also blanks Project until
		// it is restored below.
		ChangeComboBoxState_ysr8_Part();

		String ysr8_Project = fu.tcForm.getProperty("ysr8_Project");
		UIUtil.JComboBoxInfo ci1 = (UIUtil.JComboBoxInfo) fu.allComponentInfos.get("ysr8_Project");
		JComboBox<String> cbx1 = (JComboBox<String>) fu.allComponentMap.get("ysr8_Project");
		if (!ci1.valueName.equals("") && ci1.lovVal != null && ysr8_Project != null && !ysr8_Project.equals("")) {
			if (ci1.lovVal.get(ysr8_Project) != null && !ci1.lovVal.get(ysr8_Project).equals(""))
				cbx1.setSelectedItem(ci1.lovVal.get(ysr8_Project));
			else
				cbx1.setSelectedItem(ysr8_Project);
		}

		loadPic();

		// Built only after the components hold the loaded values, because its constructor receives
		// the filled component map.
		fcu = new FormCheckUtil(fu.tcForm, fu.allComponentMap);
		fcu.checkHandler();
	}

	@Override
	public void setRenderingReadOnly() {
		// Passing false always gets past the fcu guard in setModifiableComponents, so read-only
		// mode locks every component.
		setModifiableComponents(this, false);

		if (getController() != null) {
			getController().setFormReadOnly();
		}

	}

	@Override
	public void setRenderingReadWrite() {
		System.out.println("setRenderingReadWrite");
		// The date button shows the value that setTechFinishDate derived. Switching to edit mode
		// copies a non-null, differing value into ysr8_PRRectificationTime, so the derived date is
		// saved with the form.
		DateButton datebtn = (DateButton) fu.allComponentMap.get("ysr8_PRRectificationTimeV");
		try {
			if (datebtn.getDate() != null && !datebtn.getDate().equals(fu.tcForm.getDateProperty("ysr8_PRRectificationTime"))) {
				fu.tcForm.setDateProperty("ysr8_PRRectificationTime", datebtn.getDate());
			}
		} catch (TCException e) {
			e.printStackTrace();
		}

		if (fcu != null) {
			System.out.println("fcu.isNeedCheck:" + fcu.isNeedCheck());
		}

		// When FormCheckUtil needs a check, it alone decides which components open; the fixed
		// enable list below is then skipped.
		if (fcu != null && fcu.isNeedCheck()) {
			if (!setEnabled) {
				fcu.setEnable();
				setEnabled = true;
			}
		} else {
			// Otherwise everything is opened, ProblemType decides the three cascade combos, and
			// the fields listed below are closed again whatever the state.
			setModifiableComponents(this, true);

			ChangeComboBoxState_ysr8_ProblemType();

			fu.allComponentMap.get("ysr8_ProblemStatus").setEnabled(false);
			fu.allComponentMap.get("ysr8_ProblemDate").setEnabled(false);
			fu.allComponentMap.get("ysr8_RequirementDate").setEnabled(false);
			fu.allComponentMap.get("ysr8_TechStaff_Select").setEnabled(false);
			fu.allComponentMap.get("ysr8_Purcher2_Select").setEnabled(false);
			fu.allComponentMap.get("ysr8_Machiner2_Select").setEnabled(false);
			fu.allComponentMap.get("ysr8_Engineer_Select").setEnabled(false);
			fu.allComponentMap.get("ysr8_TechPlanDate").setEnabled(false);
			fu.allComponentMap.get("ysr8_PurchPlanDate").setEnabled(false);
			fu.allComponentMap.get("ysr8_MachinPlanDate").setEnabled(false);
			fu.allComponentMap.get("ysr8_EnginePlanDate").setEnabled(false);
			fu.allComponentMap.get("ysr8_PRReasonAnalysis").setEnabled(false);
			fu.allComponentMap.get("ysr8_PRDelayReason").setEnabled(false);
			fu.allComponentMap.get("ysr8_PRRectificationTimeV").setEnabled(false);
			fu.allComponentMap.get("ysr8_PurchReason2").setEnabled(false);
			fu.allComponentMap.get("ysr8_PurchReason").setEnabled(false);
			fu.allComponentMap.get("ysr8_PurchFinishDate").setEnabled(false);
			fu.allComponentMap.get("ysr8_MachReason").setEnabled(false);
			fu.allComponentMap.get("ysr8_MachReason2").setEnabled(false);
			fu.allComponentMap.get("ysr8_MachFinishDate").setEnabled(false);
			fu.allComponentMap.get("ysr8_ReasonAnalysis2").setEnabled(false);
			fu.allComponentMap.get("ysr8_FinishDate").setEnabled(false);
			fu.allComponentMap.get("ysr8_ImplementReason").setEnabled(false);
			fu.allComponentMap.get("ysr8_ImplementStaff").setEnabled(false);
			fu.allComponentMap.get("ysr8_ChangeStatus").setEnabled(false);
			fu.allComponentMap.get("ysr8_AfterChange").setEnabled(false);
		}
	}

	/**
	 * 禁用控件变更
	 */
	private void setModifiableComponents(Component currcomponent, boolean flag) {
		// Enabling is refused while a check is needed so that it cannot widen the enablement set
		// by fcu.setEnable; disabling always passes through.
		if (fcu != null && (flag && fcu.isNeedCheck()))
			return;

		fu.setModifiableComponents(currcomponent, flag);

	}

	@Override
	public void saveRendering() {
		// checkCanSave always returns true at present, so saving is never stopped here.
		if (!checkCanSave())
			return;

		try {
			// Attachments are handled only after the properties save; an exception from
			// fu.saveRendering skips saveLocalPic and leaves the queued deletions and "新增" rows
			// for the next save.
			fu.saveRendering();
			saveLocalPic();
		} catch (TCException ex) {
			ex.printStackTrace();
			MessageBox.post(ex);
		} catch (ParseException ex) {
			ex.printStackTrace();
			MessageBox.post(ex);
		}

	}

	@Override
	public boolean isRenderingModified() {

		if (fu.isRenderingModified())
			return true;

		// Pending deletions count as changes even when no property changed, so the framework still
		// offers to save.
		if (deletePic.size() > 0)
			return true;

		UIUtil.JTableInfo ci = (UIUtil.JTableInfo) fu.allComponentInfos.get("a.11.11.091.12.11");
		// Any "新增" row means a local file still waits for upload; rows with a null marker or path
		// are ignored, as saveLocalPic also ignores them.
		for (int l = 0; l < ci.dataTableModel.getRowCount(); l++) {
			if (ci.dataTableModel.getValueAt(l, 0) == null)
				continue;
			if (ci.dataTableModel.getValueAt(l, 1) == null)
				continue;

			String sign = ci.dataTableModel.getValueAt(l, 0).toString();

			if (sign.equalsIgnoreCase("新增"))
				return true;
		}

		return false;
	}

	/**
	 * 添加动态事件
	 */
	private void addActionListener() {
		// The three item listeners form the cascade Class to Part to Project. Only SELECTED events
		// are handled because a selection change also fires a DESELECTED event for the old item.
		JComboBox<String> cbx = (JComboBox<String>) fu.allComponentMap.get("ysr8_ProblemType");
		cbx.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent itemevent) {
				// 仅在选中时处理
				if (itemevent.getStateChange() == ItemEvent.SELECTED) {
					ChangeComboBoxState_ysr8_ProblemType();
				}
			}
		});

		JComboBox<String> cbx1 = (JComboBox<String>) fu.allComponentMap.get("ysr8_Class");
		cbx1.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent itemevent) {
				// 仅在选中时处理
				if (itemevent.getStateChange() == ItemEvent.SELECTED) {
					ChangeComboBoxState_ysr8_Class();
				}
			}
		});

		JComboBox<String> cbx2 = (JComboBox<String>) fu.allComponentMap.get("ysr8_Part");
		cbx2.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent itemevent) {
				// 仅在选中时处理
				if (itemevent.getStateChange() == ItemEvent.SELECTED) {
					ChangeComboBoxState_ysr8_Part();
				}
			}
		});

		// Opens a file chooser and appends the chosen files as "新增" rows.
		JButton btn = (JButton) fu.allComponentMap.get("b.11.11.091.13.11");
		btn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				addLocalPic();
			}
		});
		
		// Removes the selected attachment rows; only "已上传" rows are queued for server deletion,
		// while "新增" rows are just dropped.
		btn = (JButton) fu.allComponentMap.get("b.11.11.091.13.21");
		btn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				UIUtil.JTableInfo ci = (UIUtil.JTableInfo) fu.allComponentInfos.get("a.11.11.091.12.11");
				JTable table = (JTable) fu.allComponentMap.get("a.11.11.091.12.11");

				int[] rows = table.getSelectedRows();
				if (rows == null || rows.length == 0) {
					MessageBox.post("请选择要移除的行！", "提示", 2);
					return;
				}

				// Works from the highest index down, so removing a row never shifts the rows still
				// to be removed: with rows 1 and 3 selected, row 3 goes first and row 1 keeps its
				// index.
				for (int i = rows.length - 1; i >= 0; i--) {
					String sign = ci.dataTableModel.getValueAt(rows[i], 0).toString();
					if (sign.equalsIgnoreCase("已上传"))
						deletePic.add(ci.dataTableModel.getValueAt(rows[i], 1).toString());
					ci.dataTableModel.removeRow(rows[i]);
				}

			}
		});
	}

	/**
	 * 设置计划人员可编辑属性
	 */
	@SuppressWarnings("unused")
	private void setPlannerEdit() {
		// Enables each group of fields only when the current user's user_name equals the form's
		// ysr8_Planner, ysr8_TechStaff or ysr8_Engineer value, and disables the group otherwise.
		TCComponentUser user = fu.session.getUser();
		try {
			if (fu.tcForm.getProperty("ysr8_Planner").equals(user.getProperty("user_name"))) {
				fu.allComponentMap.get("ysr8_ChangeDept").setEnabled(true);
				fu.allComponentMap.get("ysr8_ImplementDept").setEnabled(true);
				fu.allComponentMap.get("ysr8_TechStaff").setEnabled(true);
				fu.allComponentMap.get("ysr8_TechStaff_Select").setEnabled(true);
				fu.allComponentMap.get("ysr8_Purcher2").setEnabled(true);
				fu.allComponentMap.get("ysr8_Purcher2_Select").setEnabled(true);
				fu.allComponentMap.get("ysr8_Machiner2").setEnabled(true);
				fu.allComponentMap.get("ysr8_Machiner2_Select").setEnabled(true);
				fu.allComponentMap.get("ysr8_Engineer").setEnabled(true);
				fu.allComponentMap.get("ysr8_Engineer_Select").setEnabled(true);
				fu.allComponentMap.get("ysr8_TechPlanDate").setEnabled(true);
				fu.allComponentMap.get("ysr8_PurchPlanDate").setEnabled(true);
				fu.allComponentMap.get("ysr8_MachinPlanDate").setEnabled(true);
				fu.allComponentMap.get("ysr8_EnginePlanDate").setEnabled(true);
			} else {
				fu.allComponentMap.get("ysr8_ChangeDept").setEnabled(false);
				fu.allComponentMap.get("ysr8_ImplementDept").setEnabled(false);
				fu.allComponentMap.get("ysr8_TechStaff").setEnabled(false);
				fu.allComponentMap.get("ysr8_TechStaff_Select").setEnabled(false);
				fu.allComponentMap.get("ysr8_Purcher2").setEnabled(false);
				fu.allComponentMap.get("ysr8_Purcher2_Select").setEnabled(false);
				fu.allComponentMap.get("ysr8_Machiner2").setEnabled(false);
				fu.allComponentMap.get("ysr8_Machiner2_Select").setEnabled(false);
				fu.allComponentMap.get("ysr8_Engineer").setEnabled(false);
				fu.allComponentMap.get("ysr8_Engineer_Select").setEnabled(false);
				fu.allComponentMap.get("ysr8_TechPlanDate").setEnabled(false);
				fu.allComponentMap.get("ysr8_PurchPlanDate").setEnabled(false);
				fu.allComponentMap.get("ysr8_MachinPlanDate").setEnabled(false);
				fu.allComponentMap.get("ysr8_EnginePlanDate").setEnabled(false);
			}

			if (fu.tcForm.getProperty("ysr8_TechStaff").equals(user.getProperty("user_name"))) {
				fu.allComponentMap.get("ysr8_ReasonAnalysis").setEnabled(true);
				fu.allComponentMap.get("ysr8_ChangeMeasures").setEnabled(true);
			} else {
				fu.allComponentMap.get("ysr8_ReasonAnalysis").setEnabled(false);
				fu.allComponentMap.get("ysr8_ChangeMeasures").setEnabled(false);
			}

			if (fu.tcForm.getProperty("ysr8_Engineer").equals(user.getProperty("user_name"))) {
				fu.allComponentMap.get("ysr8_FinishDate").setEnabled(true);
				fu.allComponentMap.get("ysr8_ReasonAnalysis2").setEnabled(true);
				fu.allComponentMap.get("ysr8_AfterChange").setEnabled(true);
			} else {
				fu.allComponentMap.get("ysr8_FinishDate").setEnabled(false);
				fu.allComponentMap.get("ysr8_ReasonAnalysis2").setEnabled(false);
				fu.allComponentMap.get("ysr8_AfterChange").setEnabled(true);
			}

		} catch (TCException e) {
			e.printStackTrace();
		}
	}

	private void ChangeComboBoxState_ysr8_ProblemType() {
		JComboBox<String> cbx = (JComboBox<String>) fu.allComponentMap.get("ysr8_ProblemType");

		// Only the ProblemType "出厂验收" makes Class, Part and Project editable; any other choice
		// locks all three.
		if (cbx.getSelectedItem().toString().equals("出厂验收")) {
			fu.allComponentMap.get("ysr8_Class").setEnabled(true);
			fu.allComponentMap.get("ysr8_Part").setEnabled(true);
			fu.allComponentMap.get("ysr8_Project").setEnabled(true);
		} else {
			fu.allComponentMap.get("ysr8_Class").setEnabled(false);
			fu.allComponentMap.get("ysr8_Part").setEnabled(false);
			fu.allComponentMap.get("ysr8_Project").setEnabled(false);
		}

	}

	/**
	 * Finds the first LOV key whose display text matches the selected Class, ignoring case, and
	 * uses that key as the LOV name for Part. If nothing matches or Class is blank, the Part list
	 * stays as it was.
	 */
	private void ChangeComboBoxState_ysr8_Class() {
		UIUtil.JComboBoxInfo ci = (UIUtil.JComboBoxInfo) fu.allComponentInfos.get("ysr8_Class");
		JComboBox<String> cbx = (JComboBox<String>) fu.allComponentMap.get("ysr8_Class");

		String currYsr8_Class = cbx.getSelectedItem().toString();
		if (currYsr8_Class.equals("") || ci.lovVal == null)
			return;

		Iterator<String> iter = ci.lovVal.keySet().iterator();
		while (iter.hasNext()) {
			String lovKey = iter.next();
			String lovValue = ci.lovVal.get(lovKey);
			if (lovValue.equalsIgnoreCase(currYsr8_Class)) {
				UIUtil.JComboBoxInfo ci1 = (UIUtil.JComboBoxInfo) fu.allComponentInfos.get("ysr8_Part");
				JComboBox<String> cbx1 = (JComboBox<String>) fu.allComponentMap.get("ysr8_Part");

				ci1.valueName = lovKey;
				// Clearing lovVal makes getlovValues load the list for the new valueName instead
				// of keeping the old entries.
				ci1.lovVal = null;
				cbx1.removeAllItems();

				// The leading blank entry makes index 0 mean no selection, and the Part handler
				// returns early on a blank value, so the cascade stops there until a real Part is
				// chosen.
				cbx1.addItem("");

				fu.getlovValues(ci1);
				if (ci1.lovVal == null || ci1.lovVal.size() <= 0) {
				} else {
					Iterator<Map.Entry<String, String>> it = ci1.lovVal.entrySet().iterator();
					while (it.hasNext()) {
						Map.Entry<String, String> entry = it.next();
						cbx1.addItem(entry.getValue());
					}
				}

				cbx1.setSelectedIndex(0);

				break;
			}
		}
	}

	/**
	 * Same pattern one level down: the matching Part's LOV key names the LOV that refills Project.
	 */
	private void ChangeComboBoxState_ysr8_Part() {
		UIUtil.JComboBoxInfo ci = (UIUtil.JComboBoxInfo) fu.allComponentInfos.get("ysr8_Part");
		JComboBox<String> cbx = (JComboBox<String>) fu.allComponentMap.get("ysr8_Part");

		String currYsr8_Part = cbx.getSelectedItem().toString();
		if (currYsr8_Part.equals("") || ci.lovVal == null)
			return;

		Iterator<String> iter = ci.lovVal.keySet().iterator();
		while (iter.hasNext()) {
			String lovKey = iter.next();
			String lovValue = ci.lovVal.get(lovKey);
			if (lovValue.equalsIgnoreCase(currYsr8_Part)) {
				UIUtil.JComboBoxInfo ci1 = (UIUtil.JComboBoxInfo) fu.allComponentInfos.get("ysr8_Project");
				JComboBox<String> cbx1 = (JComboBox<String>) fu.allComponentMap.get("ysr8_Project");

				ci1.valueName = lovKey;
				ci1.lovVal = null;
				cbx1.removeAllItems();

				cbx1.addItem("");

				fu.getlovValues(ci1);
				if (ci1.lovVal == null || ci1.lovVal.size() <= 0) {
				} else {
					Iterator<Map.Entry<String, String>> it = ci1.lovVal.entrySet().iterator();
					while (it.hasNext()) {
						Map.Entry<String, String> entry = it.next();
						cbx1.addItem(entry.getValue());
					}
				}

				cbx1.setSelectedIndex(0);

				break;
			}
		}
	}

	/**
	 * Lists the ids of the "机械子项目" and "电气子项目" items found in the "视图" folder of the project
	 * item's latest revision, then "整体". An empty project code adds nothing; a project item that
	 * cannot be found leaves "整体" as the only entry.
	 */
	private void setComboBoxValue_ysr8_StationNo() {
		JComboBox<String> cbx = (JComboBox<String>) fu.allComponentMap.get("ysr8_StationNo");

		iTextField textfield = (iTextField) fu.allComponentMap.get("ysr8_ProjectCode");
		String projectCode = textfield.getText().toString();
		if (projectCode.equals(""))
			return;

		try {
			TCComponentItem systemPartsItem = TCUtil.findItemByID(fu.session, projectCode);
			if (systemPartsItem != null) {
				TCComponentItemRevision systemPartsRevision = systemPartsItem.getLatestItemRevision();
				TCComponentPseudoFolder folder = TCUtil.getRevisionPseudoFolder(systemPartsRevision, "视图");
				if (folder != null) {
					AIFComponentContext[] comps = folder.getChildren();
					// The null check on the first child guards the loop from a folder whose
					// children list starts with a null entry.
					if (comps != null && comps.length > 0 && comps[0] != null) {
						for (int i = 0; i < comps.length; i++) {
							TCComponent comp = (TCComponent) comps[i].getComponent();
							if (comp instanceof TCComponentItem) {
								String objType = comp.getProperty("object_type");
								if (objType.equals("机械子项目") || objType.equals("电气子项目")) {
									cbx.addItem(comp.getProperty("item_id"));
								}
							}
						}
					}
				}
			}

			// Added in every case once a project code exists, so the combo always offers this
			// choice after the project lookup.
			cbx.addItem("整体");

			String ysr8_StationNoVal = fu.tcForm.getProperty("ysr8_StationNo");
			if (!ysr8_StationNoVal.equals("")) {
				cbx.setSelectedItem(ysr8_StationNoVal);
			}

		} catch (TCException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns early when both the project code and name already have values. Otherwise it derives
	 * the code from the owning revision's item id and copies project fields from the reference
	 * form of the schedule found by that code.
	 */
	private void getDefVal() {
		iTextField textfield;
		String projectCode;

		textfield = (iTextField) fu.allComponentMap.get("ysr8_ProjectCode");
		projectCode = textfield.getText().toString();

		textfield = (iTextField) fu.allComponentMap.get("ysr8_ProjectName");
		String projectName = textfield.getText().toString();
		if ((!projectCode.equals("")) && (!projectName.equals(""))) {
			return;
		}

		TCComponentItemRevision itemRevision = null;
		// The code read above served only the early-return test; from here it is rebuilt from the
		// item id alone.
		projectCode = "";
		try {
			AIFComponentContext[] context = fu.tcForm.whereReferencedByTypeRelation(new String[] { "YSR8_PRRevision" }, new String[] { "IMAN_master_form" });

			if (context != null && context.length > 0) {
				itemRevision = (TCComponentItemRevision) context[0].getComponent();
				String itemId = itemRevision.getProperty("item_id");

				// 填充质量问题履历表号
				textfield = (iTextField) fu.allComponentMap.get("ysr8_ProblemNo");
				textfield.setText(itemId);

				// 填充质量问题履历表号中的项目号部分
				Vector<String> itemIdPart = CommonUtil.split2Vector(itemId, "-");
				// Joins every part except the last with "-". If split2Vector yields [P1, A, 007]
				// for "P1-A-007", the loop runs for i = 0 and 1, adds "-" only after i = 0 because
				// 1 != 2, and gives "P1-A". An id without "-" gives no code, and the method
				// returns.
				if (itemIdPart.size() > 1) {
					for (int i = 0; i < itemIdPart.size() - 1; i++) {
						projectCode += itemIdPart.get(i);
						if (i + 1 != itemIdPart.size() - 1)
							projectCode += "-";
					}

					textfield = (iTextField) fu.allComponentMap.get("ysr8_ProjectCode");
					textfield.setText(projectCode);
				}
			}

			if (projectCode.equals(""))
				return;

			HashMap<String, String> valMap = new HashMap<String, String>();
			TCComponentForm sourceForm = null;

			TCComponentSchedule schedule = TCUtil.findScheduleByProjectID(fu.session, projectCode);
			if (schedule == null) {
				return;
			}

			// The schedule's IMAN_reference component is the source form for the project fields
			// below.
			sourceForm = (TCComponentForm) schedule.getRelatedComponent("IMAN_reference");

			// Keys are source form property names and values are target field names; they are
			// identical here, and the chain below maps each name to its text field.
			valMap.put("ysr8_ProjectName", "ysr8_ProjectName");
			valMap.put("ysr8_ProjectManager", "ysr8_ProjectManager");
			valMap.put("ysr8_Planner", "ysr8_Planner");
			valMap.put("ysr8_DesignDirector", "ysr8_DesignDirector");
			valMap.put("ysr8_ElectricDirector", "ysr8_ElectricDirector");

			valMap.put("ysr8_Purcher", "ysr8_Purcher");
			valMap.put("ysr8_Machiner", "ysr8_Machiner");
			valMap.put("ysr8_EngineerDebug", "ysr8_EngineerDebug");
			valMap.put("ysr8_ElecDebug", "ysr8_ElecDebug");

			if (sourceForm == null) {
				return;
			}

			for (Map.Entry<String, String> entry : valMap.entrySet()) {
				String propName = entry.getKey();
				String fieldName = entry.getValue();

				String propValue = "";

				TCFormProperty property1 = (TCFormProperty) sourceForm.getFormTCProperty(propName);
				// Each property is read by its type code: code 2 as a date formatted yyyy-MM-dd,
				// codes 3 and 4 as doubles via FormUtil, codes 5 and 7 as ints, and all others as
				// strings.
				switch (property1.getPropertyType()) {
				case 2:
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					Date date = sourceForm.getDateProperty(propName);
					if (date != null)
						propValue = sdf.format(date);
					break;
				case 3:
				case 4:
					propValue = fu.getDoubleString(sourceForm.getDoubleProperty(propName));
					break;
				case 5:
				case 7:
					propValue = Integer.toString(sourceForm.getIntProperty(propName));
					break;
				case 8:
				case 15:
					propValue = sourceForm.getStringProperty(propName);
					break;
				default:
					propValue = sourceForm.getStringProperty(propName);
					break;
				}

				if (fieldName.equals("ysr8_ProjectName")) {
					iTextField textfieldForm = (iTextField) fu.allComponentMap.get("ysr8_ProjectName");
					textfieldForm.setText(propValue);
				} else if (fieldName.equals("ysr8_ProjectManager")) {
					iTextField textfieldForm = (iTextField) fu.allComponentMap.get("ysr8_ProjectManager");
					textfieldForm.setText(propValue);
				} else if (fieldName.equals("ysr8_Planner")) {
					iTextField textfieldForm = (iTextField) fu.allComponentMap.get("ysr8_Planner");
					textfieldForm.setText(propValue);
				} else if (fieldName.equals("ysr8_DesignDirector")) {
					iTextField textfieldForm = (iTextField) fu.allComponentMap.get("ysr8_DesignDirector");
					textfieldForm.setText(propValue);
				} else if (fieldName.equals("ysr8_ElectricDirector")) {
					iTextField textfieldForm = (iTextField) fu.allComponentMap.get("ysr8_ElectricDirector");
					textfieldForm.setText(propValue);
				}

				else if (fieldName.equals("ysr8_Purcher")) {
					iTextField textfieldForm = (iTextField) fu.allComponentMap.get("ysr8_Purcher");
					textfieldForm.setText(propValue);
				} else if (fieldName.equals("ysr8_Machiner")) {
					iTextField textfieldForm = (iTextField) fu.allComponentMap.get("ysr8_Machiner");
					textfieldForm.setText(propValue);
				} else if (fieldName.equals("ysr8_EngineerDebug")) {
					iTextField textfieldForm = (iTextField) fu.allComponentMap.get("ysr8_EngineerDebug");
					textfieldForm.setText(propValue);
				} else if (fieldName.equals("ysr8_ElecDebug")) {
					iTextField textfieldForm = (iTextField) fu.allComponentMap.get("ysr8_ElecDebug");
					textfieldForm.setText(propValue);
				}
			}

		} catch (TCException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Rebuilds the table from the datasets related to the owning revision by IMAN_specification,
	 * one "已上传" row each with its object_string in column 1. Without an owning revision, or with
	 * no related components, the method returns before the table is cleared.
	 */
	private void loadPic() {
		TCComponentItemRevision itemRevision = null;
		TCComponentDataset dataset = null;

		try {
			AIFComponentContext[] context = fu.tcForm.whereReferencedByTypeRelation(new String[] { "YSR8_PRRevision" }, new String[] { "IMAN_master_form" });
			if (context != null && context.length > 0) {
				itemRevision = (TCComponentItemRevision) context[0].getComponent();
				TCComponent[] components = itemRevision.getRelatedComponents("IMAN_specification");
				if (components == null || components.length <= 0)
					return;

				UIUtil.JTableInfo ci = (UIUtil.JTableInfo) fu.allComponentInfos.get("a.11.11.091.12.11");
				ci.dataTableModel.getDataVector().clear();

				// Rows are as wide as the layout's column count, but only the marker and name
				// columns are filled.
				int cols = ci.childComponentInfos.size();

				for (int i = 0; i < components.length; i++) {
					if (components[i] instanceof TCComponentDataset) {
						dataset = (TCComponentDataset) components[i];
						String name = dataset.getProperty("object_string");
						Object[] objData = new Object[cols];
						objData[0] = "已上传";
						objData[1] = name;
						ci.dataTableModel.addRow(objData);
					}
				}
			}
		} catch (TCException ex) {
			ex.printStackTrace();
		}
	}

	private void addLocalPic() {
		// Each filter pairs a semicolon-separated extension list with the label shown in the
		// chooser.
		String[][] fileTypes = { { ".gif;.bmp;.jpg;.png", "图片文件" }, { ".doc;.docx;.xls;.xlsx", "Office文件" }, { ".zip;.rar", "压缩文件" } };
		File[] files = FileUtil.openFileChoosers(fileTypes);
		// A null result is treated as a cancelled chooser, and no rows are added.
		if (files == null)
			return;

		UIUtil.JTableInfo ci = (UIUtil.JTableInfo) fu.allComponentInfos.get("a.11.11.091.12.11");
		int cols = ci.childComponentInfos.size();

		for (int f = 0; f < files.length; f++) {
			Object[] objData = new Object[cols];
			// The absolute path is stored so that saveLocalPic can open the file later, whatever
			// the working directory.
			objData[0] = "新增";
			objData[1] = files[f].getAbsolutePath();
			ci.dataTableModel.addRow(objData);
		}
	}

	/**
	 * Runs on save. Each queued deletion detaches and deletes one dataset whose object_string
	 * matches it, ignoring case, so only as many same-named attachments are removed as were
	 * queued. Each 新增 path is then uploaded as a new dataset named after the file, and the table
	 * is reloaded so that the new rows show as 已上传.
	 */
	private void saveLocalPic() {
		// Collects the "新增" paths first, so the upload list is fixed before any server changes.
		Vector<String> addPic = new Vector<String>();

		UIUtil.JTableInfo ci = (UIUtil.JTableInfo) fu.allComponentInfos.get("a.11.11.091.12.11");
		for (int l = 0; l < ci.dataTableModel.getRowCount(); l++) {
			if (ci.dataTableModel.getValueAt(l, 0) == null)
				continue;
			if (ci.dataTableModel.getValueAt(l, 1) == null)
				continue;

			String sign = ci.dataTableModel.getValueAt(l, 0).toString();
			if (sign.equalsIgnoreCase("新增")) {
				String fileName = ci.dataTableModel.getValueAt(l, 1).toString();
				addPic.add(fileName);
			}
		}

		TCComponentItemRevision itemRevision = null;
		TCComponentDataset dataset = null;
		try {
			AIFComponentContext[] context = fu.tcForm.whereReferencedByTypeRelation(new String[] { "YSR8_PRRevision" }, new String[] { "IMAN_master_form" });
			if (context != null && context.length > 0) {
				itemRevision = (TCComponentItemRevision) context[0].getComponent();
				TCComponent[] components = itemRevision.getRelatedComponents("IMAN_specification");
				if (components != null && components.length > 0) {
					for (int i = 0; i < components.length; i++) {
						if (!(components[i] instanceof TCComponentDataset))
							continue;
						dataset = (TCComponentDataset) components[i];
						String name = dataset.getProperty("object_string");
						// The queue entry is removed right after its match and the loop breaks at
						// once, so the for-each never continues over the changed vector and each
						// entry deletes exactly one dataset.
						for (String pic : deletePic) {
							if (pic.equalsIgnoreCase(name)) {
								itemRevision.remove("IMAN_specification", dataset);
								dataset.delete();
								deletePic.remove(pic);
								break;
							}
						}
					}
				}
				// 已删除的附件不再保留，避免后续保存误删同名附件
				deletePic.clear();

				for (String pic : addPic) {
					File file = new File(pic);
					// The new dataset takes the bare file name, and the full path is used only to
					// read the file.
					TCComponentDataset newDataset = TCUtil.createDataset(fu.session, file, file.getName());
					itemRevision.add("IMAN_specification", new TCComponent[] { newDataset });
				}
			}
		} catch (TCException ex) {
			ex.printStackTrace();
			MessageBox.post(ex);
			// Returning here skips the reload, so the table keeps its "新增" rows and the form still
			// reports changes.
			return;
		}

		// The reload replaces the "新增" rows with "已上传" rows for the datasets now attached.
		loadPic();
	}

	/**
	 * 校验
	 */
	public boolean checkCanSave() {
		return true;
	}

	/**
	 * Sets the date button to the latest ysr8_TechFinishDate among the "YSR8_ECN" items in the
	 * owning revision's "整改单" folder, and only when ysr8_TechStaff is filled. If any ECN lacks the
	 * date, the method returns and the button keeps its loaded value.
	 */
	private void setTechFinishDate() {
		JTextField ysr8_TechStaff = (JTextField) fu.allComponentMap.get("ysr8_TechStaff");
		if (ysr8_TechStaff.getText().isEmpty()) {
			return;
		}

		try {
			DateButton datebtn = (DateButton) fu.allComponentMap.get("ysr8_PRRectificationTimeV");
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// The start value works as a floor; if it is still this value after the scan, no ECN
			// was found and the button is left alone.
			Date lastEnd = sdf.parse("1900-01-01");

			AIFComponentContext[] context = fu.tcForm.whereReferencedByTypeRelation(new String[] { "YSR8_PRRevision" }, new String[] { "IMAN_master_form" });
			TCComponentItemRevision prRevision = (TCComponentItemRevision) context[0].getComponent();
			TCComponentPseudoFolder folder = TCUtil.getRevisionPseudoFolder(prRevision, "整改单");

			if (folder != null) {
				AIFComponentContext[] comps = folder.getChildren();
				if (comps != null && comps.length > 0 && comps[0] != null) {
					for (int i = 0; i < comps.length; i++) {
						TCComponent comp = (TCComponent) comps[i].getComponent();
						if (comp instanceof TCComponentItem && comp.getType().startsWith("YSR8_ECN")) {
							TCComponentForm ecnForm = TCUtil.getItemRevisionMasterForm(((TCComponentItem) comp).getLatestItemRevision());
							Date techFinishDate = ecnForm.getDateProperty("ysr8_TechFinishDate");
							if (techFinishDate != null) {
								// Dates are compared as yyyy-MM-dd strings, so only the day
								// counts: a later time on the same day does not replace the date
								// already kept.
								if (String.format("%tF", techFinishDate).compareTo(String.format("%tF", lastEnd)) > 0) {
									lastEnd = techFinishDate;
								}
							} else {
								return;
							}

						}
					}

					if (!String.format("%tF", lastEnd).equals("1900-01-01")) {
						datebtn.setDate(lastEnd);
					}
				}
			}
		} catch (Exception e) {
			// Any exception in this method is only printed, and the date button keeps whatever
			// value it held before.
			e.printStackTrace();
		}
	}
}
