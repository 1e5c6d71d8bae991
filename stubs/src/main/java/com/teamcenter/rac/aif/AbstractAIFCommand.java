// Stand-in for the host client's command base: a command runs without blocking its caller and
// reports its own failures.
package com.teamcenter.rac.aif;

public abstract class AbstractAIFCommand {
	public abstract void executeModeless();
}
