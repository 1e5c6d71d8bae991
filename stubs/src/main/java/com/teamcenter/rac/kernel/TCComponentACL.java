// Stand-in for the host server's access control list: its accessors (users, groups, roles) are
// in the seed data.
package com.teamcenter.rac.kernel;

public class TCComponentACL extends TCComponent {
	public TCComponent[] getAccessors() throws TCException {
		return getReferenceListProperty("accessors");
	}
}
