// Stand-in for the host server's BOM window type.
package com.teamcenter.rac.kernel;

public class TCComponentBOMWindowType extends TCComponentType {
	public TCComponentBOMWindow create(TCComponent revisionRule) throws TCException {
		// The revision rule is ignored here; the host configures the window by it.
		return newComponent(TCComponentBOMWindow.class, "BOMWindow");
	}
}
