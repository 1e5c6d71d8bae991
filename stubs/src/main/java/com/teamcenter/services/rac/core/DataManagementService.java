// Stand-in for the host's data management service. The store is in memory and always current,
// so refreshing only reports the objects that are missing.
package com.teamcenter.services.rac.core;

import com.teamcenter.rac.kernel.ServiceData;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCSession;

public class DataManagementService {
	public static DataManagementService getService(TCSession session) {
		return new DataManagementService();
	}

	public ServiceData refreshObjects(TCComponent[] objects) {
		ServiceData data = new ServiceData();
		for (TCComponent c : objects) {
			if (c == null) {
				data.addError("对象为空");
			}
		}
		return data;
	}
}
