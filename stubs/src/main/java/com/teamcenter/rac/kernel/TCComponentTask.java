// Stand-in for the host server's workflow task: its handlers are in the seed data as components
// of kind RuleHandler (handler_name, handler_type, quorum, arguments[]) in the handlers relation.
// A process is a tree of tasks: child_tasks, parent_task and root_task; its objects are in the
// root task's attachments.
package com.teamcenter.rac.kernel;

import java.util.Arrays;
import java.util.Vector;

public class TCComponentTask extends TCComponent {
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
