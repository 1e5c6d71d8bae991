// Stand-in for the host server's BOM line. The structure lives in the store: an item revision's
// ps_children relation holds occurrences (plain components) whose child relation names the child
// revision and whose own properties are the line's bl_ values (bl_quantity, YSR8_InstallP_bom...).
// bl_item_X reads X of the line's item, bl_rev_X reads X of its revision.
package com.teamcenter.rac.kernel;

import com.teamcenter.rac.aif.kernel.AIFComponentContext;

public class TCComponentBOMLine extends TCComponent {
	private TCComponentBOMWindow window;
	private TCComponentBOMLine parent;
	private TCComponent occurrence;
	private TCComponentItemRevision revision;

	static TCComponentBOMLine line(TCComponentBOMWindow window, TCComponentBOMLine parent, TCComponent occurrence,
			TCComponentItemRevision revision) {
		TCComponentBOMLine line = new TCComponentBOMLine();
		line.session = window.session;
		line.type = "BOMLine";
		line.uid = revision.uid + (occurrence == null ? "" : "/" + occurrence.uid);
		line.window = window;
		line.parent = parent;
		line.occurrence = occurrence;
		line.revision = revision;
		return line;
	}

	@Override
	Object value(String name) {
		if (values.containsKey(name)) {
			return values.get(name);
		}
		if (occurrence != null && occurrence.values.containsKey(name)) {
			return occurrence.value(name);
		}
		try {
			if (name.startsWith("bl_item_")) {
				return revision.getItem().value(name.substring("bl_item_".length()));
			}
			if (name.startsWith("bl_rev_")) {
				return revision.value(name.substring("bl_rev_".length()));
			}
			if (name.equals("bl_uom")) {
				// The line's unit is its item's unit of measure.
				return revision.getItem().value("uom_tag");
			}
		} catch (TCException e) {
			return null;
		}
		if (name.equals("bl_quantity")) {
			return "";
		}
		return revision.value(name);
	}

	@Override
	public void setProperty(String name, String value) throws TCException {
		if (occurrence == null) {
			throw new TCException("顶层 BOM 行不能修改：" + name);
		}
		occurrence.values.put(name, value);
	}

	public TCComponentBOMLine parent() throws TCException {
		return parent;
	}

	public TCComponentItemRevision getItemRevision() throws TCException {
		return revision;
	}

	public TCComponentItem getItem() throws TCException {
		return revision.getItem();
	}

	@Override
	public AIFComponentContext[] getChildren() throws TCException {
		TCComponent[] occurrences = revision.getReferenceListProperty("ps_children");
		AIFComponentContext[] children = new AIFComponentContext[occurrences.length];
		for (int i = 0; i < occurrences.length; i++) {
			TCComponentItemRevision child = (TCComponentItemRevision) occurrences[i].getReferenceProperty("child");
			children[i] = new AIFComponentContext(this, line(window, this, occurrences[i], child), "bl_child_lines");
		}
		return children;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof TCComponentBOMLine && ((TCComponentBOMLine) o).uid.equals(uid)
				&& ((TCComponentBOMLine) o).window == window;
	}

	@Override
	public int hashCode() {
		return uid.hashCode();
	}

	@Override
	public String toString() {
		return revision.toString();
	}
}
