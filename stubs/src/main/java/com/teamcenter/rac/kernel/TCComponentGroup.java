// Stand-in for the host server's group.
package com.teamcenter.rac.kernel;

public class TCComponentGroup extends TCComponent {
	/** The roles held in this group, then its subgroups (those whose parent is this group). */
	public TCComponent[] getRolesAndGroups() throws TCException {
		java.util.Set<TCComponent> found = new java.util.LinkedHashSet<TCComponent>();
		for (TCComponentGroupMember m : session.all(TCComponentGroupMember.class)) {
			if (m.getGroup() == this) {
				found.add(m.getRole());
			}
		}
		for (TCComponentGroup g : session.all(TCComponentGroup.class)) {
			if (g.getReferenceProperty("parent") == this) {
				found.add(g);
			}
		}
		return found.toArray(new TCComponent[found.size()]);
	}

	public String getGroupName() throws TCException {
		return getProperty("name");
	}

	public String getFullName() throws TCException {
		return getProperty("full_name");
	}
}
