// Stand-in for the host client's workflow template chooser: a combo box of templates.
package com.teamcenter.rac.schedule.commands.properties;

import java.util.List;

import javax.swing.JComboBox;

public class WorkflowTemplateComboBox extends JComboBox<Object> {
	private static final long serialVersionUID = 1L;

	public WorkflowTemplateComboBox() {
		addItem("");
	}

	public void addItems(List<?> items) {
		for (Object item : items) {
			addItem(item);
		}
	}
}
