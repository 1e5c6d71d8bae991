// Stand-in for the host client's comment label of a rendering.
package com.teamcenter.rac.stylesheet;

import javax.swing.JLabel;

public class PropertyComment extends JLabel {
	private static final long serialVersionUID = 1L;

	public boolean isLabelEditable() {
		return false;
	}
}
