// Stand-in for the host client's check-out state: a component is checked out by the user its
// checked_out_user reference names (seed data, or set by checkOut).
package com.teamcenter.rac.common.viewedit;

import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCSession;

public class ViewEditHelper {
	private final TCSession session;

	public ViewEditHelper(TCSession session) {
		this.session = session;
	}

	public boolean isCheckedOutByUser(TCComponent component) {
		try {
			return component != null && component.getReferenceProperty("checked_out_user") == session.getUser();
		} catch (TCException e) {
			return false;
		}
	}
}
