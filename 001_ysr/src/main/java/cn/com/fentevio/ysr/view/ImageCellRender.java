/*
 * Renders each list entry that is an ArrayList as a picture with a caption under it. Element 0 is
 * read as the part item, giving an "item_id-object_name" caption, and element 4 as the image file
 * whose path becomes the icon; any other value keeps the default rendering.
 */
package cn.com.fentevio.ysr.view;

import com.teamcenter.rac.kernel.TCComponentItem;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.SwingConstants;

public class ImageCellRender extends DefaultListCellRenderer {
	private static final long serialVersionUID = 1L;

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (value instanceof ArrayList) {
			@SuppressWarnings("unchecked")
			ArrayList<Object> itemData = (ArrayList<Object>) value;
			TCComponentItem partItem = (TCComponentItem) itemData.get(0);
			File imageFile = (File) itemData.get(4);
			// With no image file the cell keeps the plain text and empty icon set by the
			// superclass call.
			if (imageFile == null)
				return this;
			try {
				ImageIcon icon = new ImageIcon(imageFile.getPath()); // 读取图像并构造ImageIcon对象
				setIcon(icon);
				setText(partItem.getProperty("item_id") + "-" + partItem.getProperty("object_name"));
				setVerticalTextPosition(SwingConstants.BOTTOM);
				setHorizontalTextPosition(SwingConstants.CENTER);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return this;
	}

}
