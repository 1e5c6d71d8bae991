// Stand-in for the host client's schedule task helper: a task's schedule is its schedule_tag.
package com.teamcenter.rac.schedule.scheduler.componentutils;

import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCException;

public class TaskHelper {
	/** The workflow templates a schedule task can start. */
	public static java.util.List<TCComponent> getWFTemplatesList(com.teamcenter.rac.kernel.TCSession session) {
		return new java.util.ArrayList<TCComponent>(session.all(com.teamcenter.rac.kernel.TCComponentTaskTemplate.class));
	}

	public static TCComponent getScheduleForTask(TCComponent task) throws TCException {
		return task.getReferenceProperty("schedule_tag");
	}
}
