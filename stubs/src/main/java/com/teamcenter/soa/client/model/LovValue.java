// Stand-in for the host's list of values entry: a value and its display text.
package com.teamcenter.soa.client.model;

public class LovValue {
	private final Object value;
	private final String displayValue;

	public LovValue(Object value, String displayValue) {
		this.value = value;
		this.displayValue = displayValue;
	}

	public Object getValue() {
		return value;
	}

	public String getDisplayValue() {
		return displayValue;
	}
}
