// Stand-in for the host client's parent/child pair returned by getChildren.
package com.teamcenter.rac.aif.kernel;

public class AIFComponentContext {
	private final InterfaceAIFComponent parent;
	private final InterfaceAIFComponent component;
	private final Object context;

	/**
	 * This stub keeps the parent and the context but exposes neither, unlike the host's class,
	 * which returns both.
	 */
	public AIFComponentContext(InterfaceAIFComponent parent, InterfaceAIFComponent component, Object context) {
		this.parent = parent;
		this.component = component;
		this.context = context;
	}

	public InterfaceAIFComponent getComponent() {
		return component;
	}
}
