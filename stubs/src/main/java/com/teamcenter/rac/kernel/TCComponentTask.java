// Stand-in for the host server's workflow task: its handlers are in the seed data as components
// of kind RuleHandler (handler_name, handler_type, quorum, arguments[]) in the handlers relation.
package com.teamcenter.rac.kernel;

public class TCComponentTask extends TCComponent {
	public TCComponent getHandler(TCHandlerType handlerType, short action, String handlerName) throws TCException {
		for (TCComponent h : getReferenceListProperty("handlers")) {
			if (h.getProperty("handler_name").equals(handlerName) && h.getProperty("handler_type").equals(handlerType.name())) {
				return h;
			}
		}
		return null;
	}
}
