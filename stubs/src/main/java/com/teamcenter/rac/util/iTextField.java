// Stand-in for the host client's text field widget: a plain Swing text field.
package com.teamcenter.rac.util;

import javax.swing.JTextField;

public class iTextField extends JTextField {
	private static final long serialVersionUID = 1L;

	public iTextField() {
		super();
	}

	public iTextField(String text) {
		super(text);
	}

	public iTextField(int columns) {
		super(columns);
	}
}
