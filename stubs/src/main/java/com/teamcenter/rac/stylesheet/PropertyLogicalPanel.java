// Stand-in for the host client's property widget PropertyLogicalPanel; the plug-in only switches it between
// modifiable and not.
package com.teamcenter.rac.stylesheet;

public class PropertyLogicalPanel extends AbstractPropertyComponent {
	private static final long serialVersionUID = 1L;
}
