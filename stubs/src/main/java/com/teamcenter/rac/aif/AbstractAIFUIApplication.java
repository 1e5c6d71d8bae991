// Stand-in for the host client's UI application.
package com.teamcenter.rac.aif;

import com.teamcenter.rac.aif.kernel.AbstractAIFSession;

public class AbstractAIFUIApplication extends AbstractAIFApplication {
	public AbstractAIFUIApplication(AbstractAIFSession session, AIFDesktop desktop) {
		super(session, desktop);
	}
}
