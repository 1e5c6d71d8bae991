// Stand-in for the host client's schedule load operation: loads each named schedule with its
// tasks from the stand-in store.
package com.teamcenter.rac.schedule.soainterface;

import com.teamcenter.rac.aifrcp.AIFUtility;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.services.rac.projectmanagement._2011_06.ScheduleManagement;

/**
 * Resolves each UID through the default session and takes the tasks from schedule_tasks; any
 * unknown UID or TCException returns 1 and leaves results as they were.
 */
public class LoadSchedulesRunner {
	private final ScheduleManagement.LoadScheduleContainer[] containers;
	private Object results;

	public LoadSchedulesRunner(ScheduleManagement.LoadScheduleContainer[] containers) {
		this.containers = containers;
	}

	/** 0 when every schedule was found, 1 otherwise. */
	public int execute() {
		TCSession session = (TCSession) AIFUtility.getDefaultSession();
		ScheduleManagement.MultipleScheduleLoadResponses responses = new ScheduleManagement.MultipleScheduleLoadResponses();
		java.util.List<ScheduleManagement.ScheduleLoadResponse> list = new java.util.ArrayList<ScheduleManagement.ScheduleLoadResponse>();
		try {
			for (ScheduleManagement.LoadScheduleContainer container : containers) {
				for (String uid : container.scheduleUids) {
					TCComponent schedule = session.stringToComponent(uid);
					if (schedule == null) {
						return 1;
					}
					ScheduleManagement.ScheduleLoadResponse response = new ScheduleManagement.ScheduleLoadResponse();
					response.schedule = schedule;
					response.scheduleTasks = schedule.getReferenceListProperty("schedule_tasks");
					list.add(response);
				}
			}
		} catch (TCException e) {
			return 1;
		}
		responses.scheduleData = list.toArray(new ScheduleManagement.ScheduleLoadResponse[list.size()]);
		results = responses;
		return 0;
	}

	public Object getResults() {
		return results;
	}
}
