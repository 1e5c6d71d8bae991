// Stand-in for the host server's group.
package com.teamcenter.rac.kernel;

public class TCComponentGroup extends TCComponent {
	public String getFullName() throws TCException {
		return getProperty("full_name");
	}
}
