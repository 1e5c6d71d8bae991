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

	public TCComponentItemRevision[] getReleasedItemRevisions() throws TCException {
		return new TCComponentItemRevision[0];
	}

	@Override
	public String toString() {
		return TCComponent.display(value("item_id")) + "-" + super.toString();
	}
}
