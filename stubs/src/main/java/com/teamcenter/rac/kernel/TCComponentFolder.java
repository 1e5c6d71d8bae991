// Stand-in for the host server's folder: its items are in contents.
package com.teamcenter.rac.kernel;

public class TCComponentFolder extends TCComponent {
	@Override
	String[] childRelations() {
		return new String[] { "contents" };
	}
}
