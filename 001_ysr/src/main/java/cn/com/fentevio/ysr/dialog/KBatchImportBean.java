/*
 * Holds one file chosen for batch import: its absolute path, a display name cut from that path, a
 * checkbox flag and a duplicate-name flag, all read by the list renderer in the import dialog.
 * Equality goes by file name alone, so beans from different folders with the same name compare
 * equal, while isDuplicated compares full paths instead.
 */
package cn.com.fentevio.ysr.dialog;

import com.teamcenter.rac.kernel.TCComponentDataset;

import java.io.File;

public class KBatchImportBean {
	
	private String filePath;
	
	private String fileName;
	
	private boolean isSelected;//用于 checkbox 是否被选中
	
	private boolean isDuplicate;//用于前端标记是否文件名重复
	
	private TCComponentDataset dataset;
	
	KBatchImportBean(File f) {
		filePath = f.getAbsolutePath();
		// Only a backslash is searched as a separator; when none is found at an index above zero,
		// the whole path is used as the name.
		int idx = filePath.lastIndexOf("\\");
		if(idx > 0) {
			fileName = filePath.substring(idx+1);
			
		}else {
			fileName = filePath;
		}
		// Every new entry starts ticked.
		isSelected = true;
	}
	
	public void setSelected(boolean selected) {
		this.isSelected = selected;
	}
	
	public boolean isSelected() {
		return this.isSelected;
	}
	
	
	/**
	 * 根据文件路径 判断是否重复
	 */
	public boolean isDuplicated(String item) {
		return filePath.equals(item);
	}
	
	/**
	 * 重置 重复标记
	 */
	public void resetDuplicate() {
		isDuplicate = false;
	}
	
	/**
	 * 获取数据集对象
	 */
	public TCComponentDataset getDataset() {
		return dataset;
	}
	
	/**
	 * 判断文件名是否重复
	 */
	public boolean isDupicated() {
		return isDuplicate;
	}
	
	
	public String getFileName() {
		return fileName;
	}
	
	public String getPath() {
		return this.filePath;
	}
	
	/**
	 * 判定是否相同文件名， 由于文件路径不一样， 所以角色文件名是否相同， 判定相同不能用==，要用equeals方法
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		else if (obj instanceof KBatchImportBean) {
			KBatchImportBean other = (KBatchImportBean) obj;
			return other.fileName.equals(fileName);
		}
		return false;
	}
	
	@Override
	public String toString() {
		return fileName;
	}
	
	public void download(String uidStr) throws Exception {
	}
	
	private File download(File file, String path) throws Exception {
		return null;
	}
}
