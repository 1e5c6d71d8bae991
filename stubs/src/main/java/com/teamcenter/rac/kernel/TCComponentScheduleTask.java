// Stand-in for the host server's schedule task; schedule_tag names its schedule and predecessors
// its predecessor tasks. A property that a list of values is attached to (its attached_to[] in the
// seed data names "<type>.<property>") shows the value's display text in getProperty, while
// getStringProperty gives the stored value.
package com.teamcenter.rac.kernel;

import java.util.Arrays;

public class TCComponentScheduleTask extends TCComponent {
	/** The users the task is assigned to (its assigned_users). */
	public TCComponent[] getAssignedUsers() throws TCException {
		return getReferenceListProperty("assigned_users");
	}

	@Override
	public String getProperty(String name) throws TCException {
		String value = super.getProperty(name);
		for (TCComponentListOfValues lov : session.all(TCComponentListOfValues.class)) {
			if (Arrays.asList(lov.getTCProperty("attached_to").getStringArrayValue()).contains(type + "." + name)) {
				return lov.getListOfValues().getDisplayableValue(value);
			}
		}
		return value;
	}
}
