// Stand-in for the host server's schedule task; schedule_tag names its schedule and predecessors
// its predecessor tasks.
package com.teamcenter.rac.kernel;

public class TCComponentScheduleTask extends TCComponent {
	/** The users the task is assigned to (its assigned_users). */
	public TCComponent[] getAssignedUsers() throws TCException {
		return getReferenceListProperty("assigned_users");
	}
}
