// Stand-in for the host server's form property: values set on it with the ...Data setters are held
// until the form's setTCProperties saves them to the store; the plain setters save at once.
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

	/** The plain setters (setStringValue, ...) save the value at once, as the server does. */
	@Override
	void put(Object value) {
		staged = false;
		super.put(value);
	}

	/** The ...Data setters only hold the value until the form's setTCProperties. */
	private void stage(Object value) {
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
			stage(null);
		}
	}

	public void setStringValueData(String value) {
		stage(value);
	}

	public void setStringValueArrayData(String[] value) {
		stage(value.clone());
	}

	public void setDateValueData(Date value) {
		stage(value);
	}

	public void setDateValueArrayData(Date[] value) {
		stage(value.clone());
	}

	public void setLogicalValueData(boolean value) {
		stage(value);
	}
}
