// Stand-in for the host server's project; project_id and project_name come from the seed data.
package com.teamcenter.rac.kernel;

public class TCComponentProject extends TCComponent {
	/**
	 * [0]: the team members (group members or users), [1]: the project administrators, [2]: the
	 * privileged users.
	 */
	public java.util.List<Object> getTeam() throws TCException {
		java.util.List<Object> team = new java.util.ArrayList<Object>();
		team.add(getReferenceListProperty("project_team_members"));
		TCComponent[] admins = getReferenceListProperty("project_team_administrators");
		team.add(java.util.Arrays.copyOf(admins, admins.length, TCComponentUser[].class));
		TCComponent[] privileged = getReferenceListProperty("project_privileged_users");
		team.add(java.util.Arrays.copyOf(privileged, privileged.length, TCComponentUser[].class));
		return team;
	}

	/** The project administrator. */
	public TCComponentUser getPAUser() throws TCException {
		return (TCComponentUser) getReferenceProperty("project_administrator");
	}

}
