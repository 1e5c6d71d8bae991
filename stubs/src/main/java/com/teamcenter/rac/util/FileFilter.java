// Stand-in for the host client's file filter: accepts the files whose name matches a wildcard
// pattern such as "*.xlsx" (case ignored).
package com.teamcenter.rac.util;

import java.io.File;
import java.util.regex.Pattern;

public class FileFilter extends javax.swing.filechooser.FileFilter implements java.io.FileFilter {
	private final String pattern;
	private final Pattern regex;

	public FileFilter(String pattern) {
		this.pattern = pattern;
		this.regex = Pattern.compile(Pattern.quote(pattern).replace("*", "\\E.*\\Q").replace("?", "\\E.\\Q"),
				Pattern.CASE_INSENSITIVE);
	}

	@Override
	public boolean accept(File file) {
		return file.isFile() && regex.matcher(file.getName()).matches();
	}

	@Override
	public String getDescription() {
		return pattern;
	}
}
