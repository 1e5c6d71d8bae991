// Stand-in for the host client's UI helper that hands out the session.
package com.teamcenter.rac.ui.common;

import com.teamcenter.rac.aifrcp.AIFUtility;
import com.teamcenter.rac.kernel.TCSession;

public class RACUIUtil {
	public static TCSession getTCSession() {
		return (TCSession) AIFUtility.getDefaultSession();
	}
}
