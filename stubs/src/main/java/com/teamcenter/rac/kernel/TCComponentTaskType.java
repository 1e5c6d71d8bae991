// Stand-in for the host server's workflow task type ("EPMTask"): finds tasks by name.
package com.teamcenter.rac.kernel;

public class TCComponentTaskType extends TCComponentType {
	public TCComponentTask find(String name) throws TCException {
		for (TCComponentTask t : session.all(TCComponentTask.class)) {
			if (t.getProperty("object_name").equals(name)) {
				return t;
			}
		}
		return null;
	}
}
