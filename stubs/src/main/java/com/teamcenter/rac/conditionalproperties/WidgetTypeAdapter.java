// Stand-in for the host client's conditional field rules: with none defined, every widget is
// enabled.
package com.teamcenter.rac.conditionalproperties;

import com.teamcenter.rac.stylesheet.InterfacePropertyComponent;

public class WidgetTypeAdapter {
	public static boolean isInterfacePropertyComponentEnabled(InterfacePropertyComponent component) {
		return true;
	}
}
