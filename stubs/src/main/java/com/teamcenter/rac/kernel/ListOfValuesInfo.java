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

	/** Each value with its display text. */
	public java.util.Map<Object, String> getValueTable() {
		java.util.Map<Object, String> table = new java.util.LinkedHashMap<Object, String>();
		for (int i = 0; i < values.length; i++) {
			table.put(values[i], displays[i]);
		}
		return table;
	}

	/** The value shown with the display text (the text itself when none is). */
	public Object getRealValue(String display) {
		for (int i = 0; i < values.length; i++) {
			if (displays[i].equals(display)) {
				return values[i];
			}
		}
		return display;
	}

	public java.util.List<com.teamcenter.soa.client.model.LovValue> getValues() {
		java.util.List<com.teamcenter.soa.client.model.LovValue> list = new java.util.ArrayList<com.teamcenter.soa.client.model.LovValue>();
		for (int i = 0; i < values.length; i++) {
			list.add(new com.teamcenter.soa.client.model.LovValue(values[i], displays[i]));
		}
		return list;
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
