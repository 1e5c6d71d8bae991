/*
 * Paints certain cells red when a paired result column in the same row holds "NG", on top of the
 * base TableColorRender formatting.
 */
package cn.com.fentevio.ysr.dialog;

import cn.com.fentevio.ysr.util.TableColorRender;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;

public class ProblemBoardDialogTableColorRender extends TableColorRender {

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		Component renderer = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		try {
			// Pairs of watched and result columns: 15→35, 18→38, 21→41, 25→44. If a result value
			// is null or the column is absent, the exception is printed and the cell keeps the
			// base renderer's look.
			if (column == 15) {
				String result = table.getValueAt(row, 35).toString();
				if (result.equals("NG")) {
					renderer.setBackground(Color.RED);
				}
			} else if (column == 18) {
				String result = table.getValueAt(row, 38).toString();
				if (result.equals("NG")) {
					renderer.setBackground(Color.RED);
				}
			} else if (column == 21) {
				String result = table.getValueAt(row, 41).toString();
				if (result.equals("NG")) {
					renderer.setBackground(Color.RED);
				}
			} else if (column == 25) {
				String result = table.getValueAt(row, 44).toString();
				if (result.equals("NG")) {
					renderer.setBackground(Color.RED);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return renderer;
	}
}
