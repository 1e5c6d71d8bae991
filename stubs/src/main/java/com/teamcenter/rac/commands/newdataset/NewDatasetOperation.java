// Stand-in for the host client's new-dataset operation: creates the dataset, uploads the file as
// its named reference and attaches it to each target with IMAN_specification.
package com.teamcenter.rac.commands.newdataset;

import com.teamcenter.rac.aif.kernel.InterfaceAIFComponent;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentDatasetType;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCSession;

import java.awt.Frame;

public class NewDatasetOperation {
	private final TCSession session;
	private final String name;
	private final String desc;
	private final String type;
	private final String fileName;
	private final String namedReference;
	private final InterfaceAIFComponent[] targets;
	private TCComponentDataset dataset;

	/**
	 * Parent, datasetId, datasetRev, tool, openAfterCreate, fileFormat and copyFile are ignored
	 * here, so nothing opens after creation even when openAfterCreate is true, as it would in the
	 * host client.
	 */
	public NewDatasetOperation(TCSession session, Frame parent, String name, String desc, String datasetId,
			String datasetRev, String type, String tool, boolean openAfterCreate, String fileName, String fileFormat,
			String namedReference, boolean copyFile, InterfaceAIFComponent[] targets) {
		this.session = session;
		this.name = name;
		this.desc = desc;
		this.type = type;
		this.fileName = fileName;
		this.namedReference = namedReference;
		this.targets = targets;
	}

	public void executeOperation() throws TCException {
		TCComponentDatasetType datasetType = (TCComponentDatasetType) session.getTypeComponent("Dataset");
		dataset = datasetType.create(name, desc, type);
		if (fileName != null && !fileName.isEmpty()) {
			dataset.setFiles(new String[] { fileName }, new String[] { namedReference });
		}
		if (targets != null) {
			for (InterfaceAIFComponent target : targets) {
				((TCComponent) target).add("IMAN_specification", dataset);
			}
		}
	}

	public TCComponentDataset getNewDataset() {
		return dataset;
	}
}
