// Stand-in for the host server's property handle: reads and writes one property of a component
// in the stand-in store.
package com.teamcenter.rac.kernel;

import java.util.Date;

/**
 * Reads and writes one named property directly in the owning component's value map, with array
 * values kept as Object arrays. In this stub isEnabled and isModifiable always return true, unlike
 * Teamcenter, where they reflect whether the property can be edited. getPropertyDescriptor gives
 * null for a property outside the shipped form schema, whereas Teamcenter gives the type's
 * descriptor.
 */
public class TCProperty {
	public static final int PROP_date = 2;
	public static final int PROP_double = 3;
	public static final int PROP_float = 4;
	public static final int PROP_int = 5;
	public static final int PROP_logical = 6;
	public static final int PROP_short = 7;
	public static final int PROP_string = 8;
	public static final int PROP_typed_reference = 9;
	public static final int PROP_long_string = 15;

	final TCComponent component;
	final String name;

	public TCProperty(TCComponent component, String name) {
		this.component = component;
		this.name = name;
	}

	Object value() {
		return component.value(name);
	}

	void put(Object value) {
		component.values.put(name, value);
	}

	public String getName() {
		return name;
	}

	public String getPropertyName() {
		return name;
	}

	public String getStringValue() {
		Object v = value();
		return v instanceof Object[] ? TCComponent.display(v) : (v == null ? "" : TCComponent.display(v));
	}

	public String[] getStringArrayValue() {
		Object v = value();
		if (v instanceof String[]) {
			return ((String[]) v).clone();
		}
		if (v instanceof Object[]) {
			Object[] a = (Object[]) v;
			String[] s = new String[a.length];
			for (int i = 0; i < a.length; i++) {
				s[i] = TCComponent.display(a[i]);
			}
			return s;
		}
		return v == null ? new String[0] : new String[] { TCComponent.display(v) };
	}

	public String getDisplayValue() {
		return TCComponent.display(value());
	}

	public Date getDateValue() {
		return TCComponent.toDate(value());
	}

	public int getIntValue() {
		return (int) TCComponent.toDouble(value());
	}

	public double getDoubleValue() {
		return TCComponent.toDouble(value());
	}

	public boolean getLogicalValue() {
		return Boolean.parseBoolean(TCComponent.display(value()));
	}

	public void setStringValue(String value) throws TCException {
		put(value);
	}

	public void setStringValueArray(String[] value) throws TCException {
		put(value == null ? new String[0] : value.clone());
	}

	public void setDoubleValueArray(double[] value) throws TCException {
		Double[] boxed = new Double[value.length];
		for (int i = 0; i < value.length; i++) {
			boxed[i] = value[i];
		}
		put(boxed);
	}

	public void setDateValueArray(Date[] value) throws TCException {
		put(value.clone());
	}

	/** Sets the value from its text; an empty text clears it. */
	public void setValueFromString(String value) throws TCException {
		put(value == null || value.isEmpty() ? null : value);
	}

	public void setDateValue(Date value) throws TCException {
		put(value);
	}

	public void setIntValue(int value) throws TCException {
		put(value);
	}

	public void setDoubleValue(double value) throws TCException {
		put(value);
	}

	public void setLogicalValue(boolean value) throws TCException {
		put(value);
	}

	public void setReferenceValue(TCComponent value) throws TCException {
		put(value);
	}

	/** The property's descriptor in the form schema, or null for a property outside it. */
	public TCPropertyDescriptor getPropertyDescriptor() {
		return component.session == null ? null : component.session.descriptor(component.type, name);
	}

	/** The type the schema gives, else the type the stored value carries (PROP_ constants). */
	public int getPropertyType() {
		TCPropertyDescriptor d = getPropertyDescriptor();
		if (d != null) {
			return d.getType();
		}
		Object v = value();
		if (v instanceof Object[] && ((Object[]) v).length > 0) {
			v = ((Object[]) v)[0];
		}
		if (v instanceof Date) {
			return PROP_date;
		}
		if (v instanceof Integer) {
			return PROP_int;
		}
		if (v instanceof Number) {
			return PROP_double;
		}
		if (v instanceof Boolean) {
			return PROP_logical;
		}
		if (v instanceof TCComponent) {
			return PROP_typed_reference;
		}
		return PROP_string;
	}

	public boolean isNotArray() {
		TCPropertyDescriptor d = getPropertyDescriptor();
		return d != null ? !d.isArray() : !(value() instanceof Object[]);
	}

	public boolean isEnabled() {
		return true;
	}

	public boolean isPropValueNull() {
		Object v = value();
		return v == null || (v instanceof String && ((String) v).isEmpty());
	}

	public boolean getBoolValue() {
		return getLogicalValue();
	}

	private Object[] array() {
		Object v = value();
		return v instanceof Object[] ? (Object[]) v : v == null ? new Object[0] : new Object[] { v };
	}

	public Date[] getDateValueArray() {
		Object[] a = array();
		Date[] d = new Date[a.length];
		for (int i = 0; i < a.length; i++) {
			d[i] = TCComponent.toDate(a[i]);
		}
		return d;
	}

	public double[] getDoubleArrayValue() {
		Object[] a = array();
		double[] d = new double[a.length];
		for (int i = 0; i < a.length; i++) {
			d[i] = TCComponent.toDouble(a[i]);
		}
		return d;
	}

	public int[] getIntArrayValue() {
		Object[] a = array();
		int[] d = new int[a.length];
		for (int i = 0; i < a.length; i++) {
			d[i] = (int) TCComponent.toDouble(a[i]);
		}
		return d;
	}

	public boolean isModifiable() {
		return true;
	}

	@Override
	public String toString() {
		return getDisplayValue();
	}
}
