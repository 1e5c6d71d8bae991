// Stand-in for the host server's list of values content: the stored values and their display texts.
package com.teamcenter.rac.kernel;

public class ListOfValuesInfo {
	private final String[] values;
	private final String[] displays;

	ListOfValuesInfo(String[] values, String[] displays) {
		this.values = values;
		this.displays = displays;
	}

	public String[] getStringListOfValues() {
		return values.clone();
	}

	public Object[] getListOfValues() {
		return values.clone();
	}

	public String[] getLOVDisplayValues() {
		return displays.clone();
	}

	public String getDisplayableValue(Object value) {
		for (int i = 0; i < values.length; i++) {
			if (values[i].equals(value)) {
				return displays[i];
			}
		}
		return value == null ? "" : value.toString();
	}
}
