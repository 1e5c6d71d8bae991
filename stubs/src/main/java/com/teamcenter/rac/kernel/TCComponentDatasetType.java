// Stand-in for the host server's dataset type: creates datasets and finds them by name.
package com.teamcenter.rac.kernel;

public class TCComponentDatasetType extends TCComponentType {
	public TCComponentDataset create(String name, String desc, String datasetType) throws TCException {
		TCComponentDataset dataset = newComponent(TCComponentDataset.class, datasetType == null ? type : datasetType);
		dataset.values.put("object_name", name);
		dataset.values.put("object_desc", desc == null ? "" : desc);
		dataset.values.put("owning_user", session.getUser());
		return dataset;
	}

	public TCComponentDataset find(String name) throws TCException {
		for (TCComponentDataset d : session.all(TCComponentDataset.class)) {
			if (d.getProperty("object_name").equals(name)) {
				return d;
			}
		}
		return null;
	}
}
