// Stand-in for the host server's workflow process type: starting a process makes a job with a
// root task from the template, the targets attached to it, and the job in each target's
// process_stage_list; the root task lands in the starting user's tasks to perform.
package com.teamcenter.rac.kernel;

public class TCComponentProcessType extends TCComponentType {
	public TCComponent create(String name, String desc, TCComponentTaskTemplate template, TCComponent[] targets,
			int[] attachmentTypes) throws TCException {
		if (template == null) {
			throw new TCException("流程模板不存在");
		}
		TCComponent job = newComponent(TCComponent.class, "EPMJob");
		job.values.put("object_name", name);
		job.values.put("object_desc", desc);
		TCComponentTask root = newComponent(TCComponentTask.class, "EPMTask");
		root.values.put("object_name", template.getProperty("object_name"));
		root.values.put("parent_process", job);
		root.values.put("handlers", template.getReferenceListProperty("handlers"));
		job.values.put("root_task", root);
		// attachmentTypes is ignored: every attachment becomes a target, unlike the host.
		for (TCComponent target : targets) {
			root.add("root_target_attachments", target);
			target.add("process_stage_list", root);
		}
		TCComponent inbox = session.getUser().getReferenceProperty("taskinbox");
		if (inbox != null) {
			for (TCComponent list : inbox.getReferenceListProperty("contents")) {
				if (list.getType().equals("TasksToPerform")) {
					list.add("contents", root);
				}
			}
		}
		return job;
	}
}
