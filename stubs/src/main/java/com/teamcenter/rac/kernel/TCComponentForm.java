// Stand-in for the host server's form: its properties are the form's fields.
package com.teamcenter.rac.kernel;

public class TCComponentForm extends TCComponent {
	public TCProperty getFormTCProperty(String name) throws TCException {
		return getTCProperty(name);
	}
}
