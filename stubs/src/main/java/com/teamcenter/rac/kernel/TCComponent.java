// Stand-in for the host server's business object: an in-memory component of the stand-in store
// with typed properties (String, String[], Date, numbers, booleans) and named relations, which
// are properties holding components. A date set in year 1 is stored as no date, as the host does.
package com.teamcenter.rac.kernel;

import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.aif.kernel.InterfaceAIFComponent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TCComponent implements InterfaceAIFComponent {
	static final String DATE_FORMAT = "yyyy-MM-dd HH:mm";

	final Map<String, Object> values = new LinkedHashMap<String, Object>();
	TCSession session;
	String type;
	String uid;

	public TCComponent() {
	}

	/** Joins the component to the session's store under a new uid. */
	void init(TCSession session, String type) {
		this.session = session;
		this.type = type;
		this.uid = session.register(this);
	}

	public TCSession getSession() {
		return session;
	}

	public String getUid() {
		return uid;
	}

	public String getType() {
		return type;
	}

	public TCComponentType getTypeComponent() {
		return session.getTypeComponent(type);
	}

	/** True for its own type and for each stand-in class it extends ("Item", "Form", ...). */
	public boolean isTypeOf(String typeName) {
		if (typeName.equals(type)) {
			return true;
		}
		for (Class<?> c = getClass(); c != Object.class; c = c.getSuperclass()) {
			if (c.getSimpleName().equals("TCComponent" + typeName)) {
				return true;
			}
		}
		return false;
	}

	// ---- properties ----

	Object value(String name) {
		if (values.containsKey(name)) {
			return values.get(name);
		}
		if (name.equals("object_type")) {
			return type;
		}
		if (name.equals("object_string")) {
			return toString();
		}
		if (name.equals("project_ids") && values.containsKey("project_list")) {
			// The ids of the projects the object is assigned to (its project_list).
			StringBuilder ids = new StringBuilder();
			for (Object p : (Object[]) values.get("project_list")) {
				ids.append(ids.length() > 0 ? "," : "").append(display(((TCComponent) p).value("project_id")));
			}
			return ids.toString();
		}
		return null;
	}

	static String display(Object v) {
		if (v == null) {
			return "";
		}
		if (v instanceof Date) {
			return new SimpleDateFormat(DATE_FORMAT).format((Date) v);
		}
		if (v instanceof Object[]) {
			StringBuilder sb = new StringBuilder();
			for (Object o : (Object[]) v) {
				sb.append(sb.length() > 0 ? "," : "").append(display(o));
			}
			return sb.toString();
		}
		if (v instanceof Double && ((Double) v) == Math.rint((Double) v)) {
			return String.valueOf(((Double) v).longValue());
		}
		return v.toString();
	}

	static Date toDate(Object v) {
		if (v instanceof Date) {
			return (Date) v;
		}
		if (v == null || v.toString().trim().isEmpty()) {
			return null;
		}
		String s = v.toString().trim();
		// Longest first: a shorter pattern would read a longer text and drop its end.
		for (String f : new String[] { "yyyy-MM-dd HH:mm:ss", DATE_FORMAT, "yyyy-MM-dd" }) {
			try {
				return new SimpleDateFormat(f).parse(s);
			} catch (ParseException e) {
				// next format
			}
		}
		return null;
	}

	static double toDouble(Object v) {
		if (v instanceof Number) {
			return ((Number) v).doubleValue();
		}
		String s = display(v).trim();
		return s.isEmpty() ? 0 : Double.parseDouble(s);
	}

	public String getProperty(String name) throws TCException {
		if (name.equals("object_type") && !values.containsKey(name)) {
			return typeDisplayName();
		}
		return display(value(name));
	}

	/** The type's display name: display_name of a seeded type block (kind Type) of it, else the type. */
	String typeDisplayName() {
		for (TCComponentType t : session == null ? new ArrayList<TCComponentType>() : session.all(TCComponentType.class)) {
			if (t.type.equals(type) && t.values.containsKey("display_name")) {
				return display(t.values.get("display_name"));
			}
		}
		return type;
	}

	public String getStringProperty(String name) throws TCException {
		return display(value(name));
	}

	public Date getDateProperty(String name) throws TCException {
		return toDate(value(name));
	}

	public int getIntProperty(String name) throws TCException {
		return (int) toDouble(value(name));
	}

	public double getDoubleProperty(String name) throws TCException {
		return toDouble(value(name));
	}

	public boolean getLogicalProperty(String name) throws TCException {
		return Boolean.parseBoolean(display(value(name)));
	}

	public TCProperty getTCProperty(String name) throws TCException {
		return new TCProperty(this, name);
	}

	public TCComponent getReferenceProperty(String name) throws TCException {
		TCComponent[] refs = getReferenceListProperty(name);
		return refs.length > 0 ? refs[0] : null;
	}

	public TCComponent[] getReferenceListProperty(String name) throws TCException {
		Object v = value(name);
		if (v instanceof TCComponent) {
			return new TCComponent[] { (TCComponent) v };
		}
		if (v instanceof TCComponent[]) {
			return ((TCComponent[]) v).clone();
		}
		return new TCComponent[0];
	}

	public void setProperty(String name, String value) throws TCException {
		values.put(name, value);
	}

	public void setStringProperty(String name, String value) throws TCException {
		values.put(name, value);
	}

	/** A date in year 1 is the host's "no date" (the plug-in writes 0001-01-01 to clear one). */
	public void setDateProperty(String name, Date value) throws TCException {
		if (value != null) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(value);
			if (calendar.get(Calendar.YEAR) <= 1) {
				value = null;
			}
		}
		values.put(name, value);
	}

	public void setIntProperty(String name, int value) throws TCException {
		values.put(name, value);
	}

	public void setDoubleProperty(String name, double value) throws TCException {
		values.put(name, value);
	}

	public void setReferenceProperty(String name, TCComponent value) throws TCException {
		values.put(name, value);
	}

	// ---- relations ----

	/** The relations getChildren() lists without a name. */
	String[] childRelations() {
		return new String[0];
	}

	public AIFComponentContext[] getChildren(String relation) throws TCException {
		List<AIFComponentContext> list = new ArrayList<AIFComponentContext>();
		for (TCComponent c : getReferenceListProperty(relation)) {
			list.add(new AIFComponentContext(this, c, relation));
		}
		return list.toArray(new AIFComponentContext[list.size()]);
	}

	public AIFComponentContext[] getChildren() throws TCException {
		List<AIFComponentContext> list = new ArrayList<AIFComponentContext>();
		for (String relation : childRelations()) {
			list.addAll(Arrays.asList(getChildren(relation)));
		}
		return list.toArray(new AIFComponentContext[list.size()]);
	}

	public TCComponent getRelatedComponent(String relation) throws TCException {
		return getReferenceProperty(relation);
	}

	public TCComponent[] getRelatedComponents(String relation) throws TCException {
		return getReferenceListProperty(relation);
	}

	public TCComponent[] getRelatedComponents() throws TCException {
		List<TCComponent> list = new ArrayList<TCComponent>();
		for (String relation : childRelations()) {
			list.addAll(Arrays.asList(getReferenceListProperty(relation)));
		}
		return list.toArray(new TCComponent[list.size()]);
	}

	public void add(String relation, TCComponent[] components) throws TCException {
		for (TCComponent c : components) {
			add(relation, c);
		}
	}

	public void add(String relation, TCComponent component) throws TCException {
		List<TCComponent> list = new ArrayList<TCComponent>(Arrays.asList(getReferenceListProperty(relation)));
		list.add(component);
		values.put(relation, list.toArray(new TCComponent[list.size()]));
	}

	public void remove(String relation, TCComponent component) throws TCException {
		List<TCComponent> list = new ArrayList<TCComponent>(Arrays.asList(getReferenceListProperty(relation)));
		list.remove(component);
		values.put(relation, list.toArray(new TCComponent[list.size()]));
	}

	/** The components whose given relation holds this form, among those of the given types. */
	public AIFComponentContext[] whereReferencedByTypeRelation(String[] types, String[] relations) throws TCException {
		List<AIFComponentContext> list = new ArrayList<AIFComponentContext>();
		for (TCComponent c : new ArrayList<TCComponent>(session.store.values())) {
			for (String t : types) {
				if (!c.isTypeOf(t)) {
					continue;
				}
				// No relations named: any relation or reference of the component.
				for (String r : relations != null ? relations : c.values.keySet().toArray(new String[0])) {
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

	/** Every stored component that holds this one in a relation or reference, with that relation. */
	public AIFComponentContext[] whereReferenced() throws TCException {
		List<AIFComponentContext> list = new ArrayList<AIFComponentContext>();
		for (TCComponent c : session.all(TCComponent.class)) {
			for (Map.Entry<String, Object> e : c.values.entrySet()) {
				Object v = e.getValue();
				if (v == this || (v instanceof TCComponent[] && Arrays.asList((TCComponent[]) v).contains(this))) {
					list.add(new AIFComponentContext(this, c, e.getKey()));
				}
			}
		}
		return list.toArray(new AIFComponentContext[list.size()]);
	}

	public String getPropertyDisplayableValue(String name) throws TCException {
		return getProperty(name);
	}

	public String[] getProperties(String[] names) throws TCException {
		String[] result = new String[names.length];
		for (int i = 0; i < names.length; i++) {
			result[i] = getProperty(names[i]);
		}
		return result;
	}

	public boolean isCheckedOut() throws TCException {
		return getReferenceProperty("checked_out_user") != null;
	}

	// ---- life cycle: the store is in memory, so these only keep the calls' order ----

	public void refresh() throws TCException {
	}

	public void lock() throws TCException {
	}

	public void unlock() throws TCException {
	}

	public void save() throws TCException {
	}

	public void delete() throws TCException {
		session.unregister(this);
	}

	@Override
	public String toString() {
		Object name = values.get("object_name");
		return name == null ? type : display(name);
	}
}
