// Stand-in for the host server's item revision; items_tag points back at its item.
package com.teamcenter.rac.kernel;

public class TCComponentItemRevision extends TCComponent {
	@Override
	String[] childRelations() {
		return new String[] { "IMAN_master_form_rev", "IMAN_specification", "IMAN_reference", "IMAN_Rendering", "TC_Attaches" };
	}

	/** Its relations, then its pseudo folders (see TCComponentPseudoFolder). */
	@Override
	public com.teamcenter.rac.aif.kernel.AIFComponentContext[] getChildren() throws TCException {
		return TCComponentPseudoFolder.withFolders(this, super.getChildren());
	}

	public TCComponentItem getItem() throws TCException {
		return (TCComponentItem) getReferenceProperty("items_tag");
	}

	@Override
	public String toString() {
		return TCComponent.display(value("item_id")) + "/" + TCComponent.display(value("item_revision_id")) + ";"
				+ super.toString();
	}
}
