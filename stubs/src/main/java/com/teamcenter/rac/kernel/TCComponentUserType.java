// Stand-in for the host server's user type: finds users by user_id.
package com.teamcenter.rac.kernel;

public class TCComponentUserType extends TCComponentType {
	public TCComponentUser find(String userId) throws TCException {
		for (TCComponentUser u : session.all(TCComponentUser.class)) {
			if (userId.equals(u.getProperty("user_id"))) {
				return u;
			}
		}
		return null;
	}
}
