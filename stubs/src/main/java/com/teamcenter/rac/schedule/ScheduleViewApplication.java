// Stand-in for the host client's schedule manager application. The stand-in has no schedule
// application open, so getApplication() gives null.
package com.teamcenter.rac.schedule;

import com.teamcenter.rac.kernel.TCComponent;

public class ScheduleViewApplication {
	private static ScheduleViewApplication application;

	public static ScheduleViewApplication getApplication() {
		return application;
	}

	public TCComponent getCurrentProject() {
		return null;
	}
}
