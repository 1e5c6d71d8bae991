// Part of the host stand-in: reads the plain seed data file into the session's store.
//
// Format, one block a component:
//   @key Kind TypeName      Kind picks the stand-in class TCComponent<Kind> ("" for TCComponent);
//                           "Session" names the login and "Preferences" holds preferences
//   name = text             a string property
//   name[] = a | b | c      a string array ("name[] =" alone is empty)
//   name -> key1, key2      a relation or reference to other blocks
//   seed_file = path        (in a TcFile block) a class path resource, copied into the volume
//   uid = text              the component's uid (which preferences or seeded databases may name), instead of a new one
// Lines starting with # are comments.
package com.teamcenter.rac.kernel;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class SeedLoader {
	private final TCSession session;
	private final Map<String, TCComponent> byKey = new HashMap<String, TCComponent>();
	private final List<String[]> references = new ArrayList<String[]>();

	SeedLoader(TCSession session) {
		this.session = session;
	}

	void load(String resource) {
		try {
			Enumeration<URL> urls = TCSession.class.getClassLoader().getResources(resource);
			while (urls.hasMoreElements()) {
				read(urls.nextElement());
			}
		} catch (IOException e) {
			throw new IllegalStateException("seed data " + resource + ": " + e, e);
		}
		for (String[] ref : references) {
			TCComponent owner = byKey.get(ref[0]);
			List<TCComponent> targets = new ArrayList<TCComponent>();
			for (String key : ref[2].split(",")) {
				if (!key.trim().isEmpty()) {
					TCComponent target = byKey.get(key.trim());
					if (target == null) {
						throw new IllegalStateException("seed data: @" + ref[0] + " names unknown @" + key.trim());
					}
					targets.add(target);
				}
			}
			assign(owner, ref[1], targets.toArray(new TCComponent[targets.size()]));
		}
		for (TCComponentTcFile file : session.all(TCComponentTcFile.class)) {
			if (file.values.containsKey("seed_file")) {
				String path = file.values.get("seed_file").toString();
				try (InputStream in = TCSession.class.getClassLoader().getResourceAsStream(path)) {
					if (in == null) {
						throw new IOException("no resource " + path);
					}
					File copy = File.createTempFile("tcfile", "-" + new File(path).getName(), TCComponentDataset.volume());
					Files.copy(in, copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
					file.values.put("volume_file", copy.getAbsolutePath());
				} catch (IOException e) {
					throw new IllegalStateException("seed data seed_file " + path + ": " + e, e);
				}
			}
		}
	}

	private void assign(TCComponent owner, String name, TCComponent[] targets) {
		if (owner == null) {
			TCComponent first = targets.length > 0 ? targets[0] : null;
			if (name.equals("user")) {
				session.user = (TCComponentUser) first;
			} else if (name.equals("group")) {
				session.group = (TCComponentGroup) first;
			} else if (name.equals("role")) {
				session.role = (TCComponentRole) first;
			}
			return;
		}
		owner.values.put(name, targets);
		if (name.equals("revision_list")) {
			for (TCComponent rev : targets) {
				rev.values.put("items_tag", owner);
				rev.values.putIfAbsent("item_id", owner.values.get("item_id"));
			}
		}
	}

	private void read(URL url) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8));
		try {
			String key = null;
			TCComponent current = null;
			boolean prefs = false;
			String line;
			while ((line = in.readLine()) != null) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				}
				if (line.startsWith("@")) {
					String[] head = line.substring(1).split("\\s+", 3);
					key = head[0];
					String kind = head.length > 1 ? head[1] : "";
					prefs = kind.equals("Preferences");
					current = kind.equals("Session") || prefs ? null : create(kind, head.length > 2 ? head[2] : kind);
					if (current != null) {
						byKey.put(key, current);
					}
					continue;
				}
				int arrow = line.indexOf("->");
				int eq = line.indexOf('=');
				if (arrow > 0 && (eq < 0 || arrow < eq)) {
					references.add(new String[] { current == null ? null : key, line.substring(0, arrow).trim(),
							line.substring(arrow + 2).trim() });
					continue;
				}
				String name = line.substring(0, eq).trim();
				String text = line.substring(eq + 1).trim();
				Object value = text;
				if (name.endsWith("[]")) {
					name = name.substring(0, name.length() - 2).trim();
					value = text.isEmpty() ? new String[0] : text.split("\\s*\\|\\s*", -1);
				}
				if (prefs) {
					session.getPreferenceService().values.put(name,
							value instanceof String[] ? (String[]) value : new String[] { text });
				} else if (current != null && name.equals("uid")) {
					session.store.remove(current.uid);
					current.uid = text;
					session.store.put(text, current);
				} else if (current != null) {
					current.values.put(name, value);
				}
			}
		} finally {
			in.close();
		}
	}

	private TCComponent create(String kind, String typeName) {
		try {
			Class<?> clazz = Class.forName(TCComponent.class.getName() + kind);
			TCComponent c = (TCComponent) clazz.getDeclaredConstructor().newInstance();
			c.init(session, typeName);
			return c;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("seed data: unknown kind " + kind, e);
		}
	}
}
