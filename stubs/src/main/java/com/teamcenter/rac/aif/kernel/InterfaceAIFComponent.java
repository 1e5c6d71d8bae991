// Stand-in for the host client's component interface: what the plug-in calls, nothing more.
package com.teamcenter.rac.aif.kernel;

public interface InterfaceAIFComponent {
	String getProperty(String name) throws Exception;

	String getType();

	String getUid();

	AbstractAIFSession getSession();

	AIFComponentContext[] getChildren() throws Exception;
}
