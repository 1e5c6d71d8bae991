// Stand-in for the host server's attachment scope of a workflow task: GLOBAL is the whole
// process (the root task's attachments), LOCAL the task's own.
package com.teamcenter.rac.kernel;

public enum TCAttachmentScope {
	GLOBAL, LOCAL
}
