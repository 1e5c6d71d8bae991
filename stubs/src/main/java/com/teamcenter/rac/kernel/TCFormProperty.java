// Stand-in for the host server's form property: values set on it are held until the form's
// setTCProperties saves them to the store.
package com.teamcenter.rac.kernel;

import java.util.Date;

public class TCFormProperty extends TCProperty {
	private boolean staged;
	private Object stagedValue;

	TCFormProperty(TCComponent component, String name) {
		super(component, name);
	}

	@Override
	Object value() {
		return staged ? stagedValue : super.value();
	}

	@Override
	void put(Object value) {
		staged = true;
		stagedValue = value;
	}

	/** Writes the held value to the store. */
	void commit() {
		if (staged) {
			component.values.put(name, stagedValue);
			staged = false;
		}
	}

	public Boolean getLogicalValue2() {
		return getLogicalValue();
	}

	public void setPropValueNull(boolean isNull) {
		if (isNull) {
			put(null);
		}
	}

	public void setStringValueData(String value) {
		put(value);
	}

	public void setStringValueArrayData(String[] value) {
		put(value.clone());
	}

	public void setDateValueData(Date value) {
		put(value);
	}

	public void setDateValueArrayData(Date[] value) {
		put(value.clone());
	}

	public void setLogicalValueData(boolean value) {
		put(value);
	}
}
