// Stand-in for the host client's property widget base; the plug-in only switches it between
// modifiable and not.
package com.teamcenter.rac.stylesheet;

import javax.swing.JPanel;

public class AbstractPropertyComponent extends JPanel implements InterfacePropertyComponent {
	private static final long serialVersionUID = 1L;
	private String property = "";

	public String getProperty() {
		return property;
	}

	public void setModifiable(boolean modifiable) {
		setEnabled(modifiable);
	}
}
