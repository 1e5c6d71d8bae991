/*
 * Works out which attributes of a Teamcenter form the current user may edit or must fill. It reads
 * these from a rule handler on the workflow task the user has open for the form, then applies the
 * result to the form's Swing controls. checkHandler must run first: it finds the user's inbox task
 * for the form's process stage, reads the EPMC_check_form_attribute handler's arguments and fills
 * isNeedCheck, vtModifiableAttr and vtReqAttr. setEnable then walks allComponents, keyed by
 * attribute name, and enables or disables each control according to vtModifiableAttr.
 */
package cn.com.fentevio.ysr.util;

import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.kernel.TCComponentRuleHandler;
import com.teamcenter.rac.kernel.TCComponentTask;
import com.teamcenter.rac.kernel.TCComponentUser;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCHandlerType;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.DateButton;
import com.teamcenter.rac.util.iTextField;

import java.awt.Color;
import java.awt.Component;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextArea;

public class FormCheckUtil {

	private TCComponentForm tcform;
	/**
	 * Attribute name to editor control; the constructor replaces this empty map with the caller's
	 * map, whose controls setEnable switches on or off.
	 */
	private HashMap<String, Component> allComponents = new HashMap<String, Component>();

	/**
	 * Only checkHandler sets this to true, when the form's type is listed under -form_type; only
	 * the setter sets it back.
	 */
	public boolean isNeedCheck = false;//form类型是否匹配
	/**
	 * Both vectors are appended to on each checkHandler call and never cleared.
	 */
	public Vector<String> vtModifiableAttr = new Vector<String>();//form可写属性
	public Vector<String> vtReqAttr = new Vector<String>();//form必填属性

	public FormCheckUtil(TCComponentForm tcform, HashMap<String, Component> allComponents) {

		this.tcform = tcform;
		this.allComponents = allComponents;
	}
	public boolean isNeedCheck() {
		return isNeedCheck;
	}

	public void setNeedCheck(boolean isNeedCheck) {
		this.isNeedCheck = isNeedCheck;
	}

	/**
	 * Leaves all results untouched when the form has no stages, no matching task is found, or the
	 * task lacks the handler. A TCException is printed and swallowed.
	 */
	public void checkHandler() {
		try {
			TCComponent[] stages = tcform.getReferenceListProperty("process_stage_list");
			if (stages == null || stages.length == 0) {
				return;
			}
			Vector<TCComponent> componentV = new Vector<TCComponent>();
			for (TCComponent c : stages) {
				System.out.println("componentV=============" + c);
				componentV.add(c);
			}
			String strProcessStage = tcform.getProperty("process_stage");
			String strProcess = "";
			// The process name is the text after the first '/' up to a later ',':
			// "owner/Release,Approve" gives "Release". With no comma, the rest after '/' is used;
			// with no '/', indexOf is -1, so the text starts at index 0.
			if (strProcessStage.indexOf(",") > (strProcessStage.indexOf("/") + 1)) {
				strProcess = strProcessStage.substring(strProcessStage.indexOf("/") + 1,
						strProcessStage.indexOf(","));
			} else {
				strProcess = strProcessStage.substring(strProcessStage.indexOf("/") + 1);
			}
			System.out.println("strProcess = " + strProcess);
			TCComponentTask task = null;
			TCSession session = tcform.getSession();
			TCComponentUser user = session.getUser();
			// 获取工作任务列表
			TCComponent taskinbox = user.getReferenceProperty("taskinbox");
			TCComponent[] tasks = taskinbox.getReferenceListProperty("contents");
			for (int i = 0; i < tasks.length; i++) {
				if (tasks[i].getType().equals("TasksToPerform")) {
					TCComponent[] mytasks = tasks[i].getReferenceListProperty("contents");
					System.out.println("mytasks.length=============" + mytasks.length);
					for (int j = 0; j < mytasks.length; j++) {
						TCComponent parentProcess = (TCComponent) mytasks[j].getReferenceProperty("parent_process");
						System.out.println("parentProcess=============" + parentProcess);
						// Only tasks whose parent process prints as the parsed process name are
						// considered.
						if (strProcess.equals(parentProcess.toString())) {
							TCComponent taskparent = null;
							String strTaskType = mytasks[j].getType();
							System.out.println("strTaskType = " + strTaskType);
							// Tasks of these types are compared themselves; any other type is
							// replaced by its parent_task.
							if (strTaskType.equals("EPMConditionTask") || strTaskType.equals("EPMDoTask")
									|| strTaskType.equals("EPMTask") || strTaskType.equals("EPMAcknowledgeTask")
									|| strTaskType.equals("EPMReviewTask")) {
								taskparent = mytasks[j];
							} else {
								taskparent = mytasks[j].getReferenceProperty("parent_task");
							}
							// Matching starts at stages[1], so stages[0] is never compared. break
							// leaves only this loop, so later inbox tasks are still checked and
							// the last match wins.
							for (int k = 1; k < stages.length; k++) {
								System.out.println("taskparent.getUid()======" + taskparent.getUid()
										+ "======component[k].getUid()======" + stages[k].getUid());
								if (taskparent.equals(stages[k])) {
									task = (TCComponentTask) taskparent;
									break;
								}
							}

						}
					}

				}

			}
			if (task == null) {
				return;
			}
			System.out.println("task = " + task);
			String strFormType = tcform.getType();
			System.out.println("strFormType = " + strFormType);
			TCComponent handlerComponent = task.getHandler(TCHandlerType.RULE, (short) 2,
					"EPMC_check_form_attribute");
			System.out.println("handlerComponent = " + handlerComponent);
			if (handlerComponent != null && handlerComponent instanceof TCComponentRuleHandler) {
				TCComponentRuleHandler handler = (TCComponentRuleHandler) handlerComponent;
				String[] args = handler.getArguments();
				if (args != null && args.length > 0) {
					for (int i = 0; i < args.length; i++) {
						System.out.println("args[" + i + "]:::::::::::" + args[i]);
						// Each argument has the form -name=value, and the value is the text
						// between the first and second '='.
						String argumentValue = args[i].split("=")[1];
						if (args[i].startsWith("-form_type")) {
							// Full-width semicolons become ASCII ones first, so "TypeA；TypeB"
							// splits into TypeA and TypeB, and a match on either sets the flag.
							argumentValue = argumentValue.replace("；", ";");
							if (argumentValue.contains(";")) {
								String[] arrValue = argumentValue.split(";");
								for (int j = 0; j < arrValue.length; j++) {
									if (strFormType.equals(arrValue[j])) {
										isNeedCheck = true;
										break;
									}
								}
							} else {
								if (strFormType.equals(argumentValue)) {
									isNeedCheck = true;
								}
							}
							System.out.println("Form类型（form_type）::::" + argumentValue);
						} else if (args[i].startsWith("-modifiable_attr")) {
							// Names are added as written, without trimming, so "a; b" adds "a" and
							// " b".
							argumentValue = argumentValue.replace("；", ";");
							if (argumentValue.contains(";")) {
								String[] arrValue = argumentValue.split(";");
								for (int j = 0; j < arrValue.length; j++) {
									vtModifiableAttr.add(arrValue[j]);
								}
							} else {
								vtModifiableAttr.add(argumentValue);
							}
							System.out.println("Form可写属性（modifiable_attr）::::" + argumentValue);
						} else if (args[i].startsWith("-require_attr")) {
							argumentValue = argumentValue.replace("；", ";");
							if (argumentValue.contains(";")) {
								String[] arrValue = argumentValue.split(";");
								for (int j = 0; j < arrValue.length; j++) {
									vtReqAttr.add(arrValue[j]);
								}
							} else {
								vtReqAttr.add(argumentValue);
							}
							System.out.println("Form必填属性（require_attr）::::" + argumentValue);
						}
					}
				}
			}
			System.out.println("isNeedCheck = " + isNeedCheck);
			System.out.println("vtModifiableAttr = " + vtModifiableAttr);
			System.out.println("vtReqAttr = " + vtReqAttr);

		} catch (TCException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Does nothing while vtModifiableAttr is empty, so before checkHandler, or when the handler
	 * lists no modifiable attributes, every control keeps its state.
	 */
	public void setEnable() {
		System.out.println("setEnable()...start");
		if (vtModifiableAttr.size() > 0) {
			Iterator iter = allComponents.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				String name = (String) entry.getKey();
				java.awt.Component component = (java.awt.Component) entry.getValue();
				// An unlisted control is disabled if it is one of the input types below; any other
				// component is enabled.
				if (!vtModifiableAttr.contains(name)) {
					if (component instanceof iTextField || component instanceof DateButton
							|| component instanceof JButton || component instanceof JRadioButton
							|| component instanceof JCheckBox || component instanceof JTextArea
							|| component instanceof JTable || component instanceof JComboBox) {
						component.setEnabled(false);
					} else {
						component.setEnabled(true);
					}
				} else {
					// Listed controls are enabled. Text fields and areas are also made editable,
					// and areas and combo boxes get a white background. A listed JRadioButton
					// matches none of these branches and keeps its state.
					if (component instanceof iTextField) {
						com.teamcenter.rac.util.iTextField textField = (com.teamcenter.rac.util.iTextField) component;
						System.out.println("iTextField-" + name + "=======setEnabled");
						textField.setEnabled(true);
						textField.setEditable(true);
					} else if (component instanceof JTextArea) {
						JTextArea areaField = (JTextArea) component;
						System.out.println("JTextArea-" + name + "=======setEnabled");
						areaField.setEnabled(true);
						areaField.setEditable(true);
						areaField.setBackground(Color.WHITE);
					} else if (component instanceof JComboBox) {
						JComboBox cbo = (JComboBox) component;
						System.out.println("JComboBox-" + name + "=======setEnabled");
						cbo.setEnabled(true);
						cbo.setBackground(Color.white);
					} else if (component instanceof DateButton) {
						DateButton datebtn = (DateButton) component;
						System.out.println("DateButton-" + name + "=======setEnabled");
						datebtn.setEnabled(true);
					} else if (component instanceof JButton) {
						JButton btn = (JButton) component;
						System.out.println("JButton-" + name + "=======setEnabled");
						btn.setEnabled(true);
					} else if (component instanceof JCheckBox) {
						JCheckBox btn = (JCheckBox) component;
						System.out.println("JCheckBox-" + name + "=======setEnabled");
						btn.setEnabled(true);
					} else if (component instanceof JTable) {
						JTable table = (JTable) component;
						System.out.println("JTable-" + name + "=======setEnabled");
						table.setEnabled(true);
					}
				}

			}

		}
		System.out.println("setEnable()...end");
	}
}
