// Stand-in for the host server's project type: finds projects by project_id.
package com.teamcenter.rac.kernel;

public class TCComponentProjectType extends TCComponentType {
	public TCComponentProject find(String projectId) throws TCException {
		for (TCComponentProject p : session.all(TCComponentProject.class)) {
			if (p.getProperty("project_id").equals(projectId)) {
				return p;
			}
		}
		return null;
	}
}
