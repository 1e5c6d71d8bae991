// Stand-in for the host client's logged-in session. It owns the in-memory store of components,
// seeded at start from the plain data file seed.txt (see SeedLoader), and hands out the type
// components and services the plug-in calls.
package com.teamcenter.rac.kernel;

import com.teamcenter.rac.aif.AIFDesktop;
import com.teamcenter.rac.aif.AbstractAIFCommand;
import com.teamcenter.rac.aif.kernel.AbstractAIFSession;
import com.teamcenter.rac.aif.commands.open.OpenCommand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps every component in one insertion-ordered store keyed by uids "uid1", "uid2" and so on,
 * taken from a counter, so all() and the finders built on it walk components in registration
 * order, and stringToComponent is a plain map lookup. Type objects are made once per name and
 * cached with uid "type:<name>". A name missing from TYPE_CLASSES gets a plain TCComponentType.
 */
public class TCSession extends AbstractAIFSession {
	private static final Map<String, Class<? extends TCComponentType>> TYPE_CLASSES = new HashMap<String, Class<? extends TCComponentType>>();
	static {
		TYPE_CLASSES.put("Item", TCComponentItemType.class);
		TYPE_CLASSES.put("ListOfValues", TCComponentListOfValuesType.class);
		TYPE_CLASSES.put("ImanQuery", TCComponentQueryType.class);
		TYPE_CLASSES.put("User", TCComponentUserType.class);
		TYPE_CLASSES.put("Dataset", TCComponentDatasetType.class);
		TYPE_CLASSES.put("MSExcelX", TCComponentDatasetType.class);
		TYPE_CLASSES.put("DatasetType", TCComponentDatasetDefinitionType.class);
		TYPE_CLASSES.put("EPMTask", TCComponentTaskType.class);
		TYPE_CLASSES.put("BOMWindow", TCComponentBOMWindowType.class);
		TYPE_CLASSES.put("TC_Project", TCComponentProjectType.class);
		TYPE_CLASSES.put("Envelope", TCComponentEnvelopeType.class);
		TYPE_CLASSES.put("AM_ACL", TCComponentACLType.class);
		TYPE_CLASSES.put("EPMTaskTemplate", TCComponentTaskTemplateType.class);
		TYPE_CLASSES.put("EPMJob", TCComponentProcessType.class);
	}

	private static final Map<String, Integer> TYPE_CODES = new HashMap<String, Integer>();
	static {
		TYPE_CODES.put("string", TCProperty.PROP_string);
		TYPE_CODES.put("longstring", TCProperty.PROP_long_string);
		TYPE_CODES.put("int", TCProperty.PROP_int);
		TYPE_CODES.put("short", TCProperty.PROP_short);
		TYPE_CODES.put("double", TCProperty.PROP_double);
		TYPE_CODES.put("float", TCProperty.PROP_float);
		TYPE_CODES.put("date", TCProperty.PROP_date);
		TYPE_CODES.put("logical", TCProperty.PROP_logical);
		TYPE_CODES.put("reference", TCProperty.PROP_typed_reference);
	}

	/** Form type to its properties, from every form-types.txt on the class path. */
	private final Map<String, Map<String, TCPropertyDescriptor>> schema = new HashMap<String, Map<String, TCPropertyDescriptor>>();
	final Map<String, TCComponent> store = new LinkedHashMap<String, TCComponent>();
	private final Map<String, TCComponentType> types = new HashMap<String, TCComponentType>();
	private final TCPreferenceService preferenceService = new TCPreferenceService();
	private int lastUid;
	TCComponentUser user;
	TCComponentGroup group;
	TCComponentRole role;
	private String status = "";
	boolean byPass;

	/** Logs in: loads the seed data and takes the user, group and role its Session block names. */
	public TCSession() {
		loadSchema();
		new SeedLoader(this).load("seed.txt");
	}

	/**
	 * Reads the form schema: a line "[form type]" starts a type, then one property a line,
	 * "name type" with type one of TYPE_CODES' keys, and "[]" after the type for an array.
	 */
	private void loadSchema() {
		try {
			for (java.net.URL url : java.util.Collections.list(TCSession.class.getClassLoader().getResources("form-types.txt"))) {
				Map<String, TCPropertyDescriptor> current = null;
				for (String line : new String(url.openStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).split("\\R")) {
					line = line.trim();
					if (line.isEmpty() || line.startsWith("#")) {
						continue;
					}
					if (line.startsWith("[")) {
						current = schema.computeIfAbsent(line.substring(1, line.length() - 1).trim(),
								k -> new java.util.LinkedHashMap<String, TCPropertyDescriptor>());
						continue;
					}
					String[] parts = line.split("\\s+");
					boolean array = parts[1].endsWith("[]");
					Integer code = TYPE_CODES.get(array ? parts[1].substring(0, parts[1].length() - 2) : parts[1]);
					if (current == null || code == null) {
						throw new IllegalStateException("form-types.txt: bad line " + line);
					}
					current.put(parts[0], new TCPropertyDescriptor(parts[0], code, array));
				}
			}
		} catch (java.io.IOException e) {
			throw new IllegalStateException("form-types.txt: " + e, e);
		}
	}

	TCPropertyDescriptor descriptor(String type, String property) {
		Map<String, TCPropertyDescriptor> props = schema.get(type);
		return props == null ? null : props.get(property);
	}

	java.util.Collection<String> schemaProperties(String type) {
		Map<String, TCPropertyDescriptor> props = schema.get(type);
		return props == null ? new ArrayList<String>() : props.keySet();
	}

	String register(TCComponent component) {
		String uid = "uid" + (++lastUid);
		store.put(uid, component);
		return uid;
	}

	void unregister(TCComponent component) {
		store.remove(component.uid);
	}

	/** Every stored component of the given stand-in class (the stand-in's own lookup). */
	public <T extends TCComponent> List<T> all(Class<T> clazz) {
		List<T> list = new ArrayList<T>();
		for (TCComponent c : store.values()) {
			if (clazz.isInstance(c)) {
				list.add(clazz.cast(c));
			}
		}
		return list;
	}

	public TCComponentType getTypeComponent(String name) {
		TCComponentType type = types.get(name);
		if (type == null) {
			try {
				Class<? extends TCComponentType> clazz = TYPE_CLASSES.getOrDefault(name, TCComponentType.class);
				type = clazz.getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
			type.session = this;
			type.type = name;
			type.uid = "type:" + name;
			types.put(name, type);
		}
		return type;
	}

	public TCTypeService getTypeService() {
		return new TCTypeService(this);
	}

	public TCPreferenceService getPreferenceService() {
		return preferenceService;
	}

	public TCTextService getTextService() {
		return new TCTextService();
	}

	public TCUserService getUserService() {
		return new TCUserService(this);
	}

	public TCComponentUser getUser() {
		return user;
	}

	public TCComponentGroup getGroup() {
		return group;
	}

	public TCComponentRole getRole() {
		return role;
	}

	public TCComponent stringToComponent(String uid) throws TCException {
		return store.get(uid);
	}

	/** The command a double click runs: opens the component ({ desktop, component }). */
	public AbstractAIFCommand getOpenCommand(Object[] args) {
		return new OpenCommand((AIFDesktop) args[0], (TCComponent) args[1]);
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
