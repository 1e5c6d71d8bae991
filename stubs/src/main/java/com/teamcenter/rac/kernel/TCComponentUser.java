// Stand-in for the host server's user; user_id and user_name come from the seed data. A user with no
// seeded person is its own person (the person's user_name is the user's).
package com.teamcenter.rac.kernel;

public class TCComponentUser extends TCComponent {
	/** Each group the user is a member of, with the user's roles in it. */
	public java.util.Map<TCComponentGroup, java.util.List<TCComponentRole>> getGroupRolesTable() throws TCException {
		java.util.Map<TCComponentGroup, java.util.List<TCComponentRole>> table = new java.util.LinkedHashMap<TCComponentGroup, java.util.List<TCComponentRole>>();
		for (TCComponentGroupMember m : session.all(TCComponentGroupMember.class)) {
			if (m.getUser() == this) {
				table.computeIfAbsent(m.getGroup(), g -> new java.util.ArrayList<TCComponentRole>()).add(m.getRole());
			}
		}
		return table;
	}

	/**
	 * A user with no seeded person stands as its own person, where the host returns a separate
	 * person component.
	 */
	@Override
	Object value(String name) {
		return name.equals("person") && !values.containsKey(name) ? this : super.value(name);
	}

	public String getUserId() throws TCException {
		return getProperty("user_id");
	}

	@Override
	public String toString() {
		return TCComponent.display(value("user_name")) + " (" + TCComponent.display(value("user_id")) + ")";
	}
}
