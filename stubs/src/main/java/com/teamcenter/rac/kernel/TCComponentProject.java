// Stand-in for the host server's project; project_id and project_name come from the seed data.
package com.teamcenter.rac.kernel;

public class TCComponentProject extends TCComponent {
	public String getProjectID() throws TCException {
		return getProperty("project_id");
	}
}
