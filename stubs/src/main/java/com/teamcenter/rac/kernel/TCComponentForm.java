// Stand-in for the host server's form: its properties are the form's fields, typed by the form
// schema (form-types.txt). Form properties hold edits until setTCProperties saves them.
package com.teamcenter.rac.kernel;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class TCComponentForm extends TCComponent {
	/** Null, as on the host, for a property the form type's schema lacks and the form does not hold. */
	public TCFormProperty getFormTCProperty(String name) throws TCException {
		if (!values.containsKey(name) && !session.schemaProperties(type).isEmpty() && session.descriptor(type, name) == null) {
			return null;
		}
		return new TCFormProperty(this, name);
	}

	@Override
	public TCProperty getTCProperty(String name) throws TCException {
		return getFormTCProperty(name);
	}

	/** One property for each field of the form type's schema, then each other stored value. */
	public TCFormProperty[] getAllFormProperties() throws TCException {
		Set<String> names = new LinkedHashSet<String>(session.schemaProperties(type));
		for (String name : values.keySet()) {
			if (!(values.get(name) instanceof TCComponent) && !(values.get(name) instanceof TCComponent[])) {
				names.add(name);
			}
		}
		List<TCFormProperty> props = new ArrayList<TCFormProperty>();
		for (String name : names) {
			props.add(new TCFormProperty(this, name));
		}
		return props.toArray(new TCFormProperty[props.size()]);
	}

	public void setTCProperties(TCProperty[] properties) throws TCException {
		for (TCProperty p : properties) {
			if (p.component != this) {
				throw new TCException("属性不属于此表单：" + p.getPropertyName());
			}
			if (p instanceof TCFormProperty) {
				((TCFormProperty) p).commit();
			}
		}
	}

}
