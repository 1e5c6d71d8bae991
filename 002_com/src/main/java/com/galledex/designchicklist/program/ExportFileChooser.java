/*
 * File chooser that saves as .xls: it appends the extension to the chosen path and asks before an
 * existing file is overwritten.
 */
package com.galledex.designchicklist.program;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class ExportFileChooser extends JFileChooser {
	
	public ExportFileChooser(String path) {
		super(path);
	}

	@Override
	public void approveSelection() {
		String filePath = getSelectedFile().getPath();
		// E.g. a selection of C:\out\report is checked as C:\out\report.xls.
		String path = filePath + ".xls";
		File file = new File(path);
		if (file.exists()) { // 文件存在时提示是否覆盖掉
			int copy = JOptionPane.showConfirmDialog(null, "文件已存在，是否要覆盖！",
					"保存", JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE);
			// Answering No leaves the chooser open, because approveSelection is not called.
			if (copy == JOptionPane.YES_OPTION) {
				file.delete();
				super.approveSelection();
			}
		} else {
			super.approveSelection();
		}
	}
}
