// Stand-in for the host server's file object: a copy in the stand-in volume (or, for files of the
// seed data, a class path resource), exported on request.
package com.teamcenter.rac.kernel;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class TCComponentTcFile extends TCComponent {
	public File getFile(String dir) throws TCException {
		return getFile(dir, getProperty("original_file_name"));
	}

	public File getFile(String dir, String name) throws TCException {
		File target = new File(dir, name);
		try {
			File volumeFile = new File(getProperty("volume_file"));
			if (volumeFile.isFile()) {
				Files.copy(volumeFile.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			} else {
				// Files of the seed data ship as class path resources that volume_file names.
				try (InputStream in = TCComponentTcFile.class.getClassLoader().getResourceAsStream(getProperty("volume_file"))) {
					if (in == null) {
						throw new IOException("no file " + volumeFile);
					}
					Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
			}
		} catch (IOException e) {
			throw new TCException("文件导出失败：" + e.getMessage());
		}
		return target;
	}

	/**
	 * Gives the volume file itself, which does not exist for seed files kept as class path
	 * resources; the host downloads a local copy through FMS instead.
	 */
	public File getFmsFile() throws TCException {
		return new File(getProperty("volume_file"));
	}
}
