// Stand-in for the host server's file object: a copy in the stand-in volume, exported on request.
package com.teamcenter.rac.kernel;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class TCComponentTcFile extends TCComponent {
	public File getFile(String dir) throws TCException {
		return getFile(dir, getProperty("original_file_name"));
	}

	public File getFile(String dir, String name) throws TCException {
		File target = new File(dir, name);
		try {
			Files.copy(new File(getProperty("volume_file")).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new TCException("文件导出失败：" + e.getMessage());
		}
		return target;
	}

	public File getFmsFile() throws TCException {
		return new File(getProperty("volume_file"));
	}
}
