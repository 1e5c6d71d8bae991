// Stand-in for the host server's schedule loading service data: what a schedule load answers.
package com.teamcenter.services.rac.projectmanagement._2011_06;

import com.teamcenter.rac.kernel.TCComponent;

public interface ScheduleManagement {
	class LoadScheduleContainer {
		public String[] scheduleUids;
	}

	class ScheduleLoadResponse {
		public TCComponent schedule;
		public TCComponent[] scheduleTasks;
	}

	class MultipleScheduleLoadResponses {
		public ScheduleLoadResponse[] scheduleData;
	}
}
