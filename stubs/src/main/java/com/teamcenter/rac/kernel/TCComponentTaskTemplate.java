// Stand-in for the host server's workflow template; its task names are in task_names[].
package com.teamcenter.rac.kernel;

public class TCComponentTaskTemplate extends TCComponent {
}
