// Stand-in for the host client's schedule interface: answers a task's predecessors from the
// dependency cache, which is filled only when the schedule has been loaded (see
// populateDependencyCache, which the plug-in calls by reflection).
package com.teamcenter.rac.schedule.project.server.RACInterface;

import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.services.rac.projectmanagement._2011_06.ScheduleManagement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RACInterface {
	private final Map<TCComponent, List<TCComponent>> dependencyCache = new HashMap<TCComponent, List<TCComponent>>();

	@SuppressWarnings("unused")
	private void populateDependencyCache(ScheduleManagement.ScheduleLoadResponse response) throws TCException {
		for (TCComponent task : response.scheduleTasks) {
			dependencyCache.put(task, new ArrayList<TCComponent>(Arrays.asList(task.getReferenceListProperty("predecessors"))));
		}
	}

	@SuppressWarnings("rawtypes")
	public List getPredecessorTasks(TCComponent task) {
		List<TCComponent> predecessors = dependencyCache.get(task);
		return predecessors == null ? new ArrayList<TCComponent>() : new ArrayList<TCComponent>(predecessors);
	}
}
