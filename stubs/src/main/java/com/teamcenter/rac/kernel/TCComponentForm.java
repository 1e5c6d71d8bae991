// Stand-in for the host server's form: its properties are the form's fields, typed by the form
// schema (form-types.txt). Form properties hold edits until setTCProperties saves them.
package com.teamcenter.rac.kernel;

import com.teamcenter.rac.aif.kernel.AIFComponentContext;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class TCComponentForm extends TCComponent {
	public TCFormProperty getFormTCProperty(String name) throws TCException {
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

	/** The components whose given relation holds this form, among those of the given types. */
	public AIFComponentContext[] whereReferencedByTypeRelation(String[] types, String[] relations) throws TCException {
		List<AIFComponentContext> list = new ArrayList<AIFComponentContext>();
		for (TCComponent c : new ArrayList<TCComponent>(session.store.values())) {
			for (String t : types) {
				if (!c.isTypeOf(t)) {
					continue;
				}
				for (String r : relations) {
					List<TCComponent> refs = new ArrayList<TCComponent>(java.util.Arrays.asList(c.getReferenceListProperty(r)));
					// The revision's master form relation is a kind of master form relation.
					refs.addAll(java.util.Arrays.asList(c.getReferenceListProperty(r + "_rev")));
					for (TCComponent ref : refs) {
						if (ref == this) {
							list.add(new AIFComponentContext(this, c, r));
						}
					}
				}
			}
		}
		return list.toArray(new AIFComponentContext[list.size()]);
	}
}
