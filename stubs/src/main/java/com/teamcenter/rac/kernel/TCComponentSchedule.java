// Stand-in for the host server's schedule; its tasks are in the schedule_tasks relation.
package com.teamcenter.rac.kernel;

public class TCComponentSchedule extends TCComponent {
}
