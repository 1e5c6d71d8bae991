// Stand-in for the host server's dataset type ("DatasetType"): finds dataset type definitions by
// name.
package com.teamcenter.rac.kernel;

public class TCComponentDatasetDefinitionType extends TCComponentType {
	public TCComponentDatasetDefinition find(String name) throws TCException {
		for (TCComponentDatasetDefinition d : session.all(TCComponentDatasetDefinition.class)) {
			if (d.getProperty("object_name").equals(name)) {
				return d;
			}
		}
		return null;
	}
}
