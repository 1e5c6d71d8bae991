// Stand-in for the host client's pseudo folder, which shows one relation of its owner (an item
// revision) under the relation's display name, its property_name. The display names are the
// plug-in's relation schema (relation-names.properties on the class path, "relation=display
// name"); a revision shows a folder for each named relation it holds, even an empty one. The
// folder's children, and what is added to or removed from its relation, are its owner's.
package com.teamcenter.rac.kernel;

import com.teamcenter.rac.aif.kernel.AIFComponentContext;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class TCComponentPseudoFolder extends TCComponent {
	private static Properties names;
	private TCComponent owner;
	private String relation;

	/** Relation name to display name, from every relation-names.properties on the class path. */
	private static synchronized Properties names() {
		if (names == null) {
			names = new Properties();
			try {
				for (URL url : Collections.list(TCComponentPseudoFolder.class.getClassLoader().getResources("relation-names.properties"))) {
					try (Reader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
						names.load(in);
					}
				}
			} catch (IOException e) {
				throw new IllegalStateException("relation-names.properties: " + e, e);
			}
		}
		return names;
	}

	/** The owner's children followed by a pseudo folder for each named relation it holds. */
	static AIFComponentContext[] withFolders(TCComponent owner, AIFComponentContext[] children) {
		List<AIFComponentContext> list = new ArrayList<AIFComponentContext>(Arrays.asList(children));
		for (Map.Entry<String, Object> e : owner.values.entrySet()) {
			if (e.getValue() instanceof TCComponent[] && names().containsKey(e.getKey())) {
				TCComponentPseudoFolder folder = new TCComponentPseudoFolder();
				folder.session = owner.session;
				folder.type = "PseudoFolder";
				folder.uid = owner.uid + ":" + e.getKey();
				folder.owner = owner;
				folder.relation = e.getKey();
				folder.values.put("property_name", names().getProperty(e.getKey()));
				list.add(new AIFComponentContext(owner, folder, e.getKey()));
			}
		}
		return list.toArray(new AIFComponentContext[list.size()]);
	}

	@Override
	String[] childRelations() {
		return relation == null ? new String[] { "contents" } : new String[] { relation };
	}

	@Override
	public TCComponent[] getReferenceListProperty(String name) throws TCException {
		return owner != null && name.equals(relation) ? owner.getReferenceListProperty(name) : super.getReferenceListProperty(name);
	}

	@Override
	public void add(String relation, TCComponent component) throws TCException {
		if (owner != null) {
			owner.add(relation, component);
		} else {
			super.add(relation, component);
		}
	}

	@Override
	public void remove(String relation, TCComponent component) throws TCException {
		if (owner != null) {
			owner.remove(relation, component);
		} else {
			super.remove(relation, component);
		}
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof TCComponentPseudoFolder && ((TCComponentPseudoFolder) o).uid.equals(uid);
	}

	@Override
	public int hashCode() {
		return uid.hashCode();
	}

	@Override
	public String toString() {
		return TCComponent.display(value("property_name"));
	}
}
