// Stand-in for the host server's list of values type: finds lists by lov_name.
package com.teamcenter.rac.kernel;

import java.util.ArrayList;
import java.util.List;

public class TCComponentListOfValuesType extends TCComponentType {
	public TCComponentListOfValues[] find(String lovName) throws TCException {
		List<TCComponentListOfValues> list = new ArrayList<TCComponentListOfValues>();
		for (TCComponentListOfValues lov : session.all(TCComponentListOfValues.class)) {
			if (lov.getProperty("lov_name").equals(lovName)) {
				list.add(lov);
			}
		}
		return list.toArray(new TCComponentListOfValues[list.size()]);
	}
}
