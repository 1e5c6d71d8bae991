// Stand-in for the host client's pseudo folder, which shows one relation of its owner.
package com.teamcenter.rac.kernel;

public class TCComponentPseudoFolder extends TCComponent {
	@Override
	String[] childRelations() {
		return new String[] { "contents" };
	}
}
