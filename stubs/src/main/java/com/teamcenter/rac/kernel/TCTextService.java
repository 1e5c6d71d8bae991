// Stand-in for the host client's text service: the stand-in has one locale, so display labels are
// their own localized text.
package com.teamcenter.rac.kernel;

public class TCTextService {
	public String[] getTextValues(String[] keys) throws TCException {
		return keys == null ? null : keys.clone();
	}

	public String getTextValue(String key) throws TCException {
		return key;
	}
}
