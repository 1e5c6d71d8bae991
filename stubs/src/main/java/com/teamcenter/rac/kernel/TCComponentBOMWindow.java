// Stand-in for the host server's BOM window: shows the structure under one item revision.
package com.teamcenter.rac.kernel;

public class TCComponentBOMWindow extends TCComponent {
	public TCComponentBOMLine setWindowTopLine(TCComponentItem item, TCComponentItemRevision revision,
			TCComponent bomView, TCComponent bomViewRevision) throws TCException {
		TCComponentItemRevision rev = revision != null ? revision : item.getLatestItemRevision();
		TCComponentBOMLine top = TCComponentBOMLine.line(this, null, null, rev);
		values.put("top_line", top);
		return top;
	}

	/**
	 * Empty body: nothing is released, whereas the host closes the window on the server.
	 */
	public void close() throws TCException {
	}
}
