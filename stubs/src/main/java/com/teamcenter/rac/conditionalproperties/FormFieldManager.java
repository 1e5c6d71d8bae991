// Stand-in for the host client's conditional form field switch; the stand-in has no conditional
// field rules.
package com.teamcenter.rac.conditionalproperties;

public class FormFieldManager {
	public static boolean isCustomizationEnabled() {
		return false;
	}
}
