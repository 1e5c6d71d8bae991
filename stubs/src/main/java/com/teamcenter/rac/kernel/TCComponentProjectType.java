// Stand-in for the host server's project type: finds projects by project_id.
package com.teamcenter.rac.kernel;

public class TCComponentProjectType extends TCComponentType {
	/** Puts the object in the project (its project_list) and the project in its objects. */
	public void assignToProject(TCComponentProject project, TCComponent object) throws TCException {
		object.add("project_list", project);
		project.add("project_data", object);
	}

	public TCComponentProject find(String projectId) throws TCException {
		for (TCComponentProject p : session.all(TCComponentProject.class)) {
			if (p.getProperty("project_id").equals(projectId)) {
				return p;
			}
		}
		return null;
	}
}
