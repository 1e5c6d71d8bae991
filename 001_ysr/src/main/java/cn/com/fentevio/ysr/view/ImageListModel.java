package cn.com.fentevio.ysr.view;

import java.util.ArrayList;

import javax.swing.AbstractListModel;

public class ImageListModel extends AbstractListModel<ArrayList<Object>> {
	private static final long serialVersionUID = 1L;
	private ArrayList<ArrayList<Object>> itemDatas = new ArrayList<ArrayList<Object>>();

	/**
	 * Adds the part and tells the list, which lays out and selects by the events.
	 */
	public void addElement(ArrayList<Object> itemData) {
		itemDatas.add(itemData);
		fireIntervalAdded(this, itemDatas.size() - 1, itemDatas.size() - 1);
	}

	public int getSize() {
		return itemDatas.size();
	}

	public ArrayList<Object> getElementAt(int index) {
		// Out-of-range high indexes return null instead of throwing; negative indexes still reach
		// the list.
		if (index >= itemDatas.size()) {
			return null;
		}
		return itemDatas.get(index);
	}

	/**
	 * Empties the backing list and tells the list, which drops its selection of the parts.
	 */
	public void RemoveAll() {
		int size = itemDatas.size();
		itemDatas.removeAll(itemDatas);
		if (size > 0) {
			fireIntervalRemoved(this, 0, size - 1);
		}
	}
}
