// Stand-in for the host server's item type: finds items by item_id and creates new ones with a first revision and master forms.
package com.teamcenter.rac.kernel;

import java.util.ArrayList;
import java.util.List;

public class TCComponentItemType extends TCComponentType {
	public TCComponentItem find(String itemId) throws TCException {
		TCComponentItem[] items = findItems(itemId);
		return items.length == 0 ? null : items[0];
	}

	public TCComponentItem[] findItems(String itemId) throws TCException {
		List<TCComponentItem> list = new ArrayList<TCComponentItem>();
		for (TCComponentItem item : session.all(TCComponentItem.class)) {
			if (itemId.equals(item.getProperty("item_id"))) {
				list.add(item);
			}
		}
		return list.toArray(new TCComponentItem[list.size()]);
	}

	/**
	 * This stub ignores the unitOfMeasure argument, so the new item gets no uom_tag, unlike
	 * Teamcenter, which sets the item's unit of measure from it.
	 */
	public TCComponentItem create(String itemId, String revId, String itemType, String name, String desc,
			TCComponent unitOfMeasure) throws TCException {
		if (itemId == null || itemId.isEmpty() || findItems(itemId).length > 0) {
			throw new TCException("零组件 ID 为空或已存在：" + itemId);
		}
		String typeName = itemType == null || itemType.isEmpty() ? "Item" : itemType;
		TCComponentItem item = newComponent(TCComponentItem.class, typeName);
		TCComponentItemRevision rev = newComponent(TCComponentItemRevision.class, typeName + "Revision");
		TCComponentForm itemForm = newComponent(TCComponentForm.class, typeName + " Master");
		TCComponentForm revForm = newComponent(TCComponentForm.class, typeName + "Revision Master");
		String revisionId = revId == null || revId.isEmpty() ? "A" : revId;
		for (TCComponent c : new TCComponent[] { item, rev, itemForm, revForm }) {
			c.values.put("object_name", name);
			c.values.put("object_desc", desc == null ? "" : desc);
			c.values.put("owning_user", session.getUser());
			c.values.put("creation_date", new java.util.Date());
		}
		item.values.put("item_id", itemId);
		rev.values.put("item_id", itemId);
		rev.values.put("item_revision_id", revisionId);
		rev.values.put("items_tag", item);
		item.values.put("revision_list", new TCComponent[] { rev });
		item.values.put("IMAN_master_form", new TCComponent[] { itemForm });
		rev.values.put("IMAN_master_form_rev", new TCComponent[] { revForm });
		return item;
	}
}
