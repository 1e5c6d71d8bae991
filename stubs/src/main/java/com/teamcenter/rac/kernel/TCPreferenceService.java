// Stand-in for the host client's preference service: string and string-array values loaded from
// the Preferences block of the seed data.
package com.teamcenter.rac.kernel;

import java.util.HashMap;
import java.util.Map;

public class TCPreferenceService {
	final Map<String, String[]> values = new HashMap<String, String[]>();

	public String getStringValue(String name) {
		String[] v = values.get(name);
		return v == null || v.length == 0 ? null : v[0];
	}

	public String[] getStringValues(String name) {
		String[] v = values.get(name);
		return v == null ? null : v.clone();
	}

	/** Sets the values of a preference (the launcher points host addresses at its stand-ins). */
	public void setStringValues(String name, String[] v) {
		values.put(name, v.clone());
	}

	/**
	 * Scope is ignored: every scope reads the same single set of values here, unlike the host,
	 * which keeps them per scope.
	 */
	public String getString(int scope, String name) {
		return getStringValue(name);
	}

	public String[] getStringArray(int scope, String name) {
		return getStringValues(name);
	}
}
