// Stand-in for the host server's dataset: its named references are real files, copied into the
// stand-in's volume folder (standin.volume, default a temp folder) as TCComponentTcFile objects.
package com.teamcenter.rac.kernel;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TCComponentDataset extends TCComponent {
	static File volume() throws IOException {
		File dir = new File(System.getProperty("standin.volume", System.getProperty("java.io.tmpdir") + "/standin-volume"));
		Files.createDirectories(dir.toPath());
		return dir;
	}

	/** Stores a copy of the file in the volume and names it in ref_list, with its reference type. */
	void addFile(File file, String refName) throws TCException {
		try {
			File copy = File.createTempFile("tcfile", "-" + file.getName(), volume());
			Files.copy(file.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
			TCComponentTcFile tcFile = getTypeComponent().newComponent(TCComponentTcFile.class, "ImanFile");
			String name = file.getName();
			tcFile.values.put("original_file_name", name);
			tcFile.values.put("object_name", name);
			tcFile.values.put("file_ext", name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "");
			tcFile.values.put("volume_file", copy.getAbsolutePath());
			add("ref_list", tcFile);
			List<String> refs = new ArrayList<String>(Arrays.asList(getTCProperty("ref_names").getStringArrayValue()));
			refs.add(refName == null ? "" : refName);
			values.put("ref_names", refs.toArray(new String[refs.size()]));
		} catch (IOException e) {
			throw new TCException("无法保存文件：" + file + " " + e.getMessage());
		}
	}

	public void setFiles(String[] paths, String[] refNames) throws TCException {
		for (int i = 0; i < paths.length; i++) {
			addFile(new File(paths[i]), refNames[i]);
		}
	}

	public void replaceFiles(File[] files, String[] names, String[] types, String[] refNames) throws TCException {
		values.put("ref_list", new TCComponent[0]);
		values.put("ref_names", new String[0]);
		for (int i = 0; i < files.length; i++) {
			addFile(files[i], refNames != null && refNames.length > i ? refNames[i] : "");
		}
	}

	/** The names of the files held under the reference type. */
	public String[] getFileNames(String refName) throws TCException {
		java.util.List<String> names = new ArrayList<String>();
		String[] refs = getTCProperty("ref_names").getStringArrayValue();
		TCComponentTcFile[] files = getTcFiles();
		for (int i = 0; i < files.length; i++) {
			if (refName == null || refName.equals(refs[i])) {
				names.add(files[i].getProperty("original_file_name"));
			}
		}
		return names.toArray(new String[names.size()]);
	}

	/** Exports the named file of the reference type into the folder. */
	public File getFile(String refName, String fileName, String dir) throws TCException {
		String[] refs = getTCProperty("ref_names").getStringArrayValue();
		TCComponentTcFile[] files = getTcFiles();
		for (int i = 0; i < files.length; i++) {
			if ((refName == null || refName.equals(refs[i])) && files[i].getProperty("original_file_name").equals(fileName)) {
				return files[i].getFile(dir);
			}
		}
		return null;
	}

	public TCComponentTcFile[] getTcFiles() throws TCException {
		TCComponent[] refs = getReferenceListProperty("ref_list");
		return Arrays.copyOf(refs, refs.length, TCComponentTcFile[].class);
	}

	/** Opens the first file in the desktop's program for it, from a copy in the temp folder. */
	public void open() throws TCException, IOException {
		TCComponentTcFile[] files = getTcFiles();
		if (files.length == 0) {
			throw new TCException("数据集没有文件：" + this);
		}
		File copy = files[0].getFile(Files.createTempDirectory("standin-open").toString());
		System.out.println("open " + copy);
		if (java.awt.Desktop.isDesktopSupported() && java.awt.Desktop.getDesktop().isSupported(java.awt.Desktop.Action.OPEN)) {
			java.awt.Desktop.getDesktop().open(copy);
		}
	}
}
