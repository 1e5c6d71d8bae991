// Stand-in for the host client's command base: a command the client builds for a user action
// and then carries out.
package com.teamcenter.rac.aif;

public abstract class AbstractAIFCommand {
	/** Carries the command out without holding the caller for a dialog it opens. */
	public void executeModeless() throws Exception {
		execute();
	}

	protected abstract void execute() throws Exception;
}
