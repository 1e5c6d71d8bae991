// Stand-in for the host client's logged-in session. It owns the in-memory store of components,
// seeded at start from the plain data file seed.txt (see SeedLoader), and hands out the type
// components and services the plug-in calls.
package com.teamcenter.rac.kernel;

import com.teamcenter.rac.aif.kernel.AbstractAIFSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TCSession extends AbstractAIFSession {
	private static final Map<String, Class<? extends TCComponentType>> TYPE_CLASSES = new HashMap<String, Class<? extends TCComponentType>>();
	static {
		TYPE_CLASSES.put("Item", TCComponentItemType.class);
		TYPE_CLASSES.put("ListOfValues", TCComponentListOfValuesType.class);
		TYPE_CLASSES.put("ImanQuery", TCComponentQueryType.class);
		TYPE_CLASSES.put("User", TCComponentUserType.class);
		TYPE_CLASSES.put("Dataset", TCComponentDatasetType.class);
		TYPE_CLASSES.put("DatasetType", TCComponentDatasetDefinitionType.class);
		TYPE_CLASSES.put("EPMTask", TCComponentTaskType.class);
		TYPE_CLASSES.put("BOMWindow", TCComponentBOMWindowType.class);
		TYPE_CLASSES.put("TC_Project", TCComponentProjectType.class);
		TYPE_CLASSES.put("Envelope", TCComponentEnvelopeType.class);
	}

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
		new SeedLoader(this).load("seed.txt");
	}

	String register(TCComponent component) {
		String uid = "uid" + (++lastUid);
		store.put(uid, component);
		return uid;
	}

	void unregister(TCComponent component) {
		store.remove(component.uid);
	}

	/** Every stored component of the given stand-in class. */
	<T extends TCComponent> List<T> all(Class<T> clazz) {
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

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus() {
		return status;
	}
}
