// Stand-in for the host server's workflow task: its handlers are in the seed data as components
// of kind RuleHandler (handler_name, handler_type, quorum, arguments[]) in the handlers relation.
// A process is a tree of tasks: child_tasks, parent_task and root_task; its objects are in the
// root task's attachments.
package com.teamcenter.rac.kernel;

import java.util.Arrays;
import java.util.Vector;

public class TCComponentTask extends TCComponent {
	/**
	 * Carries out a user action on the task (the stand-in records it): the decision, comments
	 * and signoff are kept on the task and the task becomes completed.
	 */
	public void performTaskAction(int action, String comments, String password, String decision, TCComponent signoff,
			TCComponent[] attachments, int[] attachmentTypes) throws TCException {
		// Only the action, comments, decision and signoff are recorded. Password, attachments and
		// attachmentTypes are ignored here, while the host sends them to the server with the
		// action.
		values.put("last_action", action);
		values.put("comments", comments);
		values.put("decision", decision);
		if (signoff != null) {
			values.put("signoff", signoff);
		}
		values.put("task_state", "完成");
		values.put("state_value", "8");
	}

	/**
	 * The action argument is ignored here, so a handler matches on name and type alone; the host
	 * looks only among the handlers of that action.
	 */
	public TCComponent getHandler(TCHandlerType handlerType, short action, String handlerName) throws TCException {
		for (TCComponent h : getReferenceListProperty("handlers")) {
			if (h.getProperty("handler_name").equals(handlerName) && h.getProperty("handler_type").equals(handlerType.name())) {
				return h;
			}
		}
		return null;
	}

	public TCComponentTask getRoot() throws TCException {
		TCComponent root = getReferenceProperty("root_task");
		return root == null ? this : (TCComponentTask) root;
	}

	public TCComponentTask getParent() throws TCException {
		return (TCComponentTask) getReferenceProperty("parent_task");
	}

	public TCComponentTask[] getSubtasks() throws TCException {
		TCComponent[] tasks = getReferenceListProperty("child_tasks");
		return Arrays.copyOf(tasks, tasks.length, TCComponentTask[].class);
	}

	public Vector<TCComponent> getAllAttachments(TCAttachmentScope scope) throws TCException {
		TCComponentTask holder = scope == TCAttachmentScope.GLOBAL ? getRoot() : this;
		return new Vector<TCComponent>(Arrays.asList(holder.getReferenceListProperty("attachments")));
	}

	/** The process's audit lines, as stored in audit_info[]. */
	public String getAuditInfo(boolean all) throws TCException {
		return String.join("\n", getRoot().getTCProperty("audit_info").getStringArrayValue());
	}
}
