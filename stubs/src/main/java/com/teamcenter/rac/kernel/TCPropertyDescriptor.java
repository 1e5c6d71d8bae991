// Stand-in for the host server's property descriptor: a property's type code (TCProperty.PROP_*)
// and whether it holds an array, from the form schema the plug-in ships (form-types.txt).
package com.teamcenter.rac.kernel;

public class TCPropertyDescriptor {
	private final String name;
	private final int type;
	private final boolean array;

	TCPropertyDescriptor(String name, int type, boolean array) {
		this.name = name;
		this.type = type;
		this.array = array;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public boolean isArray() {
		return array;
	}

	/**
	 * Fixed at true, unlike the host's descriptor.
	 */
	public boolean isEnabled() {
		return true;
	}
}
