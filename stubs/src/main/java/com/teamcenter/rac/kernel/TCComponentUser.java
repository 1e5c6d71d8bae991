// Stand-in for the host server's user; user_id and user_name come from the seed data.
package com.teamcenter.rac.kernel;

public class TCComponentUser extends TCComponent {
	public String getUserId() throws TCException {
		return getProperty("user_id");
	}

	public String getOSUserName() throws TCException {
		return getProperty("os_username");
	}

	@Override
	public String toString() {
		return TCComponent.display(value("user_name")) + " (" + TCComponent.display(value("user_id")) + ")";
	}
}
