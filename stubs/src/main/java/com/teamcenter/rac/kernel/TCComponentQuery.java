// Stand-in for the host server's saved query. Its seed block names query_name, the stand-in class
// it searches (target, e.g. ItemRevision; a target that is no stand-in class names a type), its
// entries[] and, for each entry, the property it compares (attributes[]; "a.b" follows reference a,
// "<a.b" goes back to the components that hold it in relation a) and, optionally, how
// (operators[]: "=" the default, "!=", or ">=" and "<=" for bounds, dates compared as dates and
// other values as text; an attribute ending in " >=" or " <=" says the same). An entry with an
// empty value is left out; "*" in a value matches any text, values compare without regard to case,
// and as in the host's query syntax ";" separates values of which any may match. An array property
// matches when one of its values does; a value matches the displayed text or the stored one. An
// optional types[] (or a type line) keeps only components of those types.
package com.teamcenter.rac.kernel;

import com.teamcenter.rac.aif.kernel.AIFComponentContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

public class TCComponentQuery extends TCComponent {
	public TCComponent[] execute(String[] entries, String[] values) throws TCException {
		List<String> names = Arrays.asList(getTCProperty("entries").getStringArrayValue());
		String[] attributes = getTCProperty("attributes").getStringArrayValue();
		Class<? extends TCComponent> target;
		List<String> types = new ArrayList<String>(Arrays.asList(getTCProperty("types").getStringArrayValue()));
		if (!getProperty("type").isEmpty()) {
			types.add(getProperty("type"));
		}
		try {
			target = Class.forName(TCComponent.class.getName() + getProperty("target")).asSubclass(TCComponent.class);
		} catch (ClassNotFoundException e) {
			target = TCComponent.class;
			types.add(getProperty("target"));
		}
		List<TCComponent> found = new ArrayList<TCComponent>();
		for (TCComponent c : session.all(target)) {
			boolean match = types.isEmpty() || types.stream().anyMatch(c::isTypeOf);
			for (int i = 0; match && i < entries.length; i++) {
				int at = names.indexOf(entries[i]);
				if (at < 0) {
					throw new TCException("查询 " + getProperty("query_name") + " 没有条目：" + entries[i]);
				}
				if (values[i] != null && !values[i].isEmpty()) {
					String attribute = attributes[at];
					String operator = operator(at);
					if (attribute.endsWith(" >=") || attribute.endsWith(" <=")) {
						operator = attribute.substring(attribute.length() - 2);
						attribute = attribute.substring(0, attribute.length() - 3);
					}
					match = matches(c, attribute, operator, values[i]);
				}
			}
			if (match) {
				found.add(c);
			}
		}
		return found.toArray(new TCComponent[found.size()]);
	}

	private String operator(int entry) throws TCException {
		String[] operators = getTCProperty("operators").getStringArrayValue();
		return entry < operators.length && !operators[entry].isEmpty() ? operators[entry] : "=";
	}

	private static boolean matches(TCComponent c, String attribute, String operator, String value) throws TCException {
		int dot = attribute.indexOf('.');
		if (dot > 0 && attribute.startsWith("<")) {
			String relation = attribute.substring(1, dot);
			for (TCComponent holder : c.session.all(TCComponent.class)) {
				if (Arrays.asList(holder.getReferenceListProperty(relation)).contains(c)
						&& matches(holder, attribute.substring(dot + 1), operator, value)) {
					return true;
				}
			}
			return false;
		}
		if (dot > 0) {
			for (TCComponent ref : c.getReferenceListProperty(attribute.substring(0, dot))) {
				if (matches(ref, attribute.substring(dot + 1), operator, value)) {
					return true;
				}
			}
			return false;
		}
		boolean any = false;
		for (String alternative : value.split(";")) {
			any |= compare(c, attribute, operator, alternative.trim());
		}
		return operator.equals("!=") ? !any : any;
	}

	/** Whether the property holds the value (for "!=" too: the caller negates it). */
	private static boolean compare(TCComponent c, String attribute, String operator, String value) throws TCException {
		if (operator.equals(">=") || operator.equals("<=")) {
			// Dates compare as dates, other values as text.
			Date bound = TCComponent.toDate(value);
			for (Object v : values(c, attribute)) {
				String own = TCComponent.display(v);
				Date d = TCComponent.toDate(v);
				int order = d != null && bound != null ? d.compareTo(bound) : own.compareTo(value);
				if (!own.isEmpty() && (operator.equals(">=") ? order >= 0 : order <= 0)) {
					return true;
				}
			}
			return false;
		}
		List<Object> texts = values(c, attribute);
		texts.add(c.getProperty(attribute));
		String regex = Pattern.quote(value).replace("*", "\\E.*\\Q");
		for (Object text : texts) {
			if (Pattern.compile(regex, Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(TCComponent.display(text)).matches()) {
				return true;
			}
		}
		return false;
	}

	/** The stored values of the property: each of an array, else the one value. */
	private static List<Object> values(TCComponent c, String attribute) {
		Object v = c.value(attribute);
		return new ArrayList<Object>(v instanceof Object[] ? Arrays.asList((Object[]) v) : Arrays.asList(v));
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
