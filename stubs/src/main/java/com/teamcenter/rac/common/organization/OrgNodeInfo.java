// Stand-in for the host client's organisation tree entry: a group (type 0), a role in it (1) or
// a user holding that role (2), shown by its text.
package com.teamcenter.rac.common.organization;

import com.teamcenter.rac.kernel.TCComponent;

public class OrgNodeInfo {
	private final int type;
	private final TCComponent component;
	private final String text;

	OrgNodeInfo(int type, TCComponent component, String text) {
		this.type = type;
		this.component = component;
		this.text = text;
	}

	public int getType() {
		return type;
	}

	public TCComponent getComponent() {
		return component;
	}

	@Override
	public String toString() {
		return text;
	}
}
