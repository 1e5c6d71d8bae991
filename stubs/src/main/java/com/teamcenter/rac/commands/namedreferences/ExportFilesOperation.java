// Stand-in for the host client's export of a dataset's files: copies each file into a folder,
// under its original name or the name given for it.
package com.teamcenter.rac.commands.namedreferences;

import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentTcFile;
import com.teamcenter.rac.kernel.TCException;

public class ExportFilesOperation {
	private final TCComponentTcFile[] files;
	private final String dir;
	private final String[] names;

	public ExportFilesOperation(TCComponentDataset dataset, TCComponentTcFile[] files, String dir, String[] names) {
		this.files = files;
		this.dir = dir;
		this.names = names;
	}

	public void executeOperation() throws TCException {
		for (int i = 0; i < files.length; i++) {
			if (names != null && i < names.length && names[i] != null) {
				files[i].getFile(dir, names[i]);
			} else {
				files[i].getFile(dir);
			}
		}
	}
}
