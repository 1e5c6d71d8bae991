// Stand-in for the host server's access control list type: finds lists by name.
package com.teamcenter.rac.kernel;

public class TCComponentACLType extends TCComponentType {
	public TCComponentACL find(String name) throws TCException {
		for (TCComponentACL acl : session.all(TCComponentACL.class)) {
			if (acl.getProperty("object_name").equals(name)) {
				return acl;
			}
		}
		return null;
	}
}
