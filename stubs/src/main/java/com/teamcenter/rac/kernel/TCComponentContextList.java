// Stand-in for the host server's list of query results.
package com.teamcenter.rac.kernel;

import com.teamcenter.rac.aif.kernel.AIFComponentContext;

public class TCComponentContextList {
	private final AIFComponentContext[] contexts;

	TCComponentContextList(AIFComponentContext[] contexts) {
		this.contexts = contexts;
	}

	public AIFComponentContext get(int index) {
		return contexts[index];
	}

	public int getListCount() {
		return contexts.length;
	}

	public TCComponent[] toTCComponentArray() {
		TCComponent[] comps = new TCComponent[contexts.length];
		for (int i = 0; i < comps.length; i++) {
			comps[i] = (TCComponent) contexts[i].getComponent();
		}
		return comps;
	}
}
