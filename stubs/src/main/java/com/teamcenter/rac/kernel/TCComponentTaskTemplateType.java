// Stand-in for the host server's workflow template type: finds templates by name.
package com.teamcenter.rac.kernel;

public class TCComponentTaskTemplateType extends TCComponentType {
	/**
	 * templateClass is ignored here, unlike the host, which filters templates by it.
	 */
	public TCComponentTaskTemplate find(String name, int templateClass) throws TCException {
		for (TCComponentTaskTemplate t : session.all(TCComponentTaskTemplate.class)) {
			if (t.getProperty("object_name").equals(name)) {
				return t;
			}
		}
		return null;
	}
}
