// Stand-in for the host server's workflow task: its handlers are in the seed data as components
// of kind RuleHandler (handler_name, handler_type, quorum, arguments[]) in the handlers relation.
package com.teamcenter.rac.kernel;

public class TCComponentTask extends TCComponent {
	/**
	 * Carries out a user action on the task (the stand-in records it): the decision, comments
	 * and signoff are kept on the task and the task becomes completed.
	 */
	public void performTaskAction(int action, String comments, String password, String decision, TCComponent signoff,
			TCComponent[] attachments, int[] attachmentTypes) throws TCException {
		values.put("last_action", action);
		values.put("comments", comments);
		values.put("decision", decision);
		if (signoff != null) {
			values.put("signoff", signoff);
		}
		values.put("task_state", "完成");
		values.put("state_value", "8");
	}

	public TCComponent getHandler(TCHandlerType handlerType, short action, String handlerName) throws TCException {
		for (TCComponent h : getReferenceListProperty("handlers")) {
			if (h.getProperty("handler_name").equals(handlerName) && h.getProperty("handler_type").equals(handlerType.name())) {
				return h;
			}
		}
		return null;
	}
}
