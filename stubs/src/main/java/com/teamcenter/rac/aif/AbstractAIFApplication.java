// Stand-in for the host client's application: its session, desktop and the selected targets.
package com.teamcenter.rac.aif;

import com.teamcenter.rac.aif.kernel.AbstractAIFSession;
import com.teamcenter.rac.aif.kernel.InterfaceAIFComponent;

public class AbstractAIFApplication {
	private final AbstractAIFSession session;
	private final AIFDesktop desktop;
	private InterfaceAIFComponent[] targets = new InterfaceAIFComponent[0];

	public AbstractAIFApplication(AbstractAIFSession session, AIFDesktop desktop) {
		this.session = session;
		this.desktop = desktop;
	}

	public AbstractAIFSession getSession() {
		return session;
	}

	public AIFDesktop getDesktop() {
		return desktop;
	}

	/** What the user selected: the launcher's part. */
	public void setTargetComponents(InterfaceAIFComponent[] targets) {
		this.targets = targets == null ? new InterfaceAIFComponent[0] : targets.clone();
	}

	public InterfaceAIFComponent getTargetComponent() {
		return targets.length == 0 ? null : targets[0];
	}

	public InterfaceAIFComponent[] getTargetComponents() {
		return targets.clone();
	}
}
