// Stand-in for the host server's saved query. Its seed block names query_name, the stand-in class
// it searches (target, e.g. ItemRevision), its entries[] and, for each entry, the property it
// compares (attributes[]; "a.b" follows reference a). An entry with an empty value is left out;
// "*" in a value matches any text, and values compare without regard to case. A query whose block
// names target_type finds only components of that type (its fixed clause).
package com.teamcenter.rac.kernel;

import com.teamcenter.rac.aif.kernel.AIFComponentContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class TCComponentQuery extends TCComponent {
	public TCComponent[] execute(String[] entries, String[] values) throws TCException {
		List<String> names = Arrays.asList(getTCProperty("entries").getStringArrayValue());
		String[] attributes = getTCProperty("attributes").getStringArrayValue();
		Class<? extends TCComponent> target;
		try {
			target = Class.forName(TCComponent.class.getName() + getProperty("target")).asSubclass(TCComponent.class);
		} catch (ClassNotFoundException e) {
			throw new TCException("查询目标类型错误：" + getProperty("target"));
		}
		List<TCComponent> found = new ArrayList<TCComponent>();
		String fixedType = getProperty("target_type");
		for (TCComponent c : session.all(target)) {
			boolean match = fixedType.isEmpty() || c.isTypeOf(fixedType);
			for (int i = 0; match && i < entries.length; i++) {
				int at = names.indexOf(entries[i]);
				if (at < 0) {
					throw new TCException("查询 " + getProperty("query_name") + " 没有条目：" + entries[i]);
				}
				if (values[i] != null && !values[i].isEmpty()) {
					match = matches(c, attributes[at], values[i]);
				}
			}
			if (match) {
				found.add(c);
			}
		}
		return found.toArray(new TCComponent[found.size()]);
	}

	private static boolean matches(TCComponent c, String attribute, String value) throws TCException {
		int dot = attribute.indexOf('.');
		if (dot > 0) {
			for (TCComponent ref : c.getReferenceListProperty(attribute.substring(0, dot))) {
				if (matches(ref, attribute.substring(dot + 1), value)) {
					return true;
				}
			}
			return false;
		}
		String regex = Pattern.quote(value).replace("*", "\\E.*\\Q");
		return Pattern.compile(regex, Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(c.getProperty(attribute))
				.matches();
	}

	public AIFComponentContext[] getExecuteResults(String[] entries, String[] values) throws TCException {
		TCComponent[] comps = execute(entries, values);
		AIFComponentContext[] contexts = new AIFComponentContext[comps.length];
		for (int i = 0; i < comps.length; i++) {
			contexts[i] = new AIFComponentContext(this, comps[i], null);
		}
		return contexts;
	}

	public TCComponentContextList getExecuteResultsList(String[] entries, String[] values) throws TCException {
		return new TCComponentContextList(getExecuteResults(entries, values));
	}

	@Override
	public String toString() {
		return TCComponent.display(value("query_name"));
	}
}
