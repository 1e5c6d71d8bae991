// Stand-in for the host server's group membership: one user in one group with one role (seed
// kind GroupMember with group, role and user references).
package com.teamcenter.rac.kernel;

public class TCComponentGroupMember extends TCComponent {
	public TCComponentUser getUser() throws TCException {
		return (TCComponentUser) getReferenceProperty("user");
	}

	public TCComponentGroup getGroup() throws TCException {
		return (TCComponentGroup) getReferenceProperty("group");
	}

	public TCComponentRole getRole() throws TCException {
		return (TCComponentRole) getReferenceProperty("role");
	}

	@Override
	public String toString() {
		try {
			return getGroup() + "/" + getRole() + "/" + getUser();
		} catch (TCException e) {
			return super.toString();
		}
	}
}
