// Stand-in for the host server's item: its revisions are in revision_list, oldest first.
package com.teamcenter.rac.kernel;

public class TCComponentItem extends TCComponent {
	@Override
	String[] childRelations() {
		return new String[] { "IMAN_master_form", "revision_list", "IMAN_reference" };
	}

	public TCComponentItemRevision getLatestItemRevision() throws TCException {
		TCComponent[] revs = getReferenceListProperty("revision_list");
		return revs.length == 0 ? null : (TCComponentItemRevision) revs[revs.length - 1];
	}

	/** The revisions with a release status (release_status_list), newest first. */
	public TCComponentItemRevision[] getReleasedItemRevisions() throws TCException {
		java.util.List<TCComponentItemRevision> released = new java.util.ArrayList<TCComponentItemRevision>();
		for (TCComponent rev : getReferenceListProperty("revision_list")) {
			if (rev.getReferenceListProperty("release_status_list").length > 0) {
				released.add(0, (TCComponentItemRevision) rev);
			}
		}
		return released.toArray(new TCComponentItemRevision[released.size()]);
	}

	@Override
	public String toString() {
		return TCComponent.display(value("item_id")) + "-" + super.toString();
	}
}
