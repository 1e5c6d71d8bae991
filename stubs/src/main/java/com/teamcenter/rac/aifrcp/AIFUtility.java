// Stand-in for the host client's access point to the current application, desktop and session.
// The launcher sets the application when it starts.
package com.teamcenter.rac.aifrcp;

import com.teamcenter.rac.aif.AIFDesktop;
import com.teamcenter.rac.aif.AbstractAIFUIApplication;
import com.teamcenter.rac.aif.kernel.AbstractAIFSession;
import com.teamcenter.rac.aif.kernel.InterfaceAIFComponent;

public class AIFUtility {
	private static AbstractAIFUIApplication application;

	public static void setCurrentApplication(AbstractAIFUIApplication app) {
		application = app;
	}

	public static AbstractAIFUIApplication getCurrentApplication() {
		return application;
	}

	public static AIFDesktop getActiveDesktop() {
		return application.getDesktop();
	}

	public static AbstractAIFSession getDefaultSession() {
		return application.getSession();
	}

	public static InterfaceAIFComponent getTargetComponent() {
		return application.getTargetComponent();
	}
}
