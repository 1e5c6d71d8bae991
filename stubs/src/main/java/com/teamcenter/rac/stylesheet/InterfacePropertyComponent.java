// Stand-in for the host client's interface of a widget bound to one property.
package com.teamcenter.rac.stylesheet;

public interface InterfacePropertyComponent {
	String getProperty();
}
