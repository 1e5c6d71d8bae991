package com.galledex.designchicklist;

import com.teamcenter.rac.aif.kernel.AbstractAIFSession;
import com.teamcenter.rac.aifrcp.AIFUtility;

/**
 * The plug-in's activator: the shared instance, and the client's session service that
 * com.common.util.TCUtil takes the session from.
 */
public class Activator {

	private static Activator plugin = new Activator();

	private SessionService sessionService = new SessionService();

	public static Activator getDefault() {
		return plugin;
	}

	public SessionService getSessionService() {
		return sessionService;
	}

	/**
	 * Hands out the client's logged-in session when it is of the class named, else null.
	 */
	public static class SessionService {
		public AbstractAIFSession getSession(String sessionClass) throws ClassNotFoundException {
			AbstractAIFSession session = AIFUtility.getDefaultSession();
			// A null default session is an instance of no class, so it also gives null; an unknown
			// class name throws ClassNotFoundException.
			if (Class.forName(sessionClass).isInstance(session)) {
				return session;
			}
			return null;
		}
	}
}
