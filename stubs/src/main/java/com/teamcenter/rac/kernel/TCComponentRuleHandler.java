// Stand-in for the host server's workflow rule handler; arguments[] come from the seed data.
package com.teamcenter.rac.kernel;

public class TCComponentRuleHandler extends TCComponent {
	public String[] getArguments() throws TCException {
		return getTCProperty("arguments").getStringArrayValue();
	}
}
