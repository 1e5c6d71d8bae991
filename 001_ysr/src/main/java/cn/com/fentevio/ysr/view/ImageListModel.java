package cn.com.fentevio.ysr.view;

import java.util.ArrayList;

import javax.swing.AbstractListModel;

public class ImageListModel extends AbstractListModel<ArrayList<Object>> {
	private static final long serialVersionUID = 1L;
	private ArrayList<ArrayList<Object>> itemDatas = new ArrayList<ArrayList<Object>>();

	/**
	 * No interval event is fired here, so callers must trigger a repaint or relayout themselves.
	 */
	public void addElement(ArrayList<Object> itemData) {
		itemDatas.add(itemData);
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
	 * Empties the backing list without notifying listeners.
	 */
	public void RemoveAll() {
		itemDatas.removeAll(itemDatas);
	}
}
