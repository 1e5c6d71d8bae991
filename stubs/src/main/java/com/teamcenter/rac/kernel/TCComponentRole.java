// Stand-in for the host server's role.
package com.teamcenter.rac.kernel;

public class TCComponentRole extends TCComponent {
	/** The members holding this role in the group. */
	public TCComponentGroupMember[] getGroupMembers(TCComponentGroup group) throws TCException {
		java.util.List<TCComponentGroupMember> list = new java.util.ArrayList<TCComponentGroupMember>();
		for (TCComponentGroupMember m : session.all(TCComponentGroupMember.class)) {
			if (m.getGroup() == group && m.getRole() == this) {
				list.add(m);
			}
		}
		return list.toArray(new TCComponentGroupMember[list.size()]);
	}

	public String getRoleName() throws TCException {
		return getProperty("role_name");
	}
}
