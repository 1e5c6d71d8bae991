/*
 * Supplies the text of an eight-column table from Row objects, mapping column indexes 0 to 7 onto
 * the row's fields; it supplies no images.
 */
package com.galledex.designchicklist.handlers;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class TableLabelProvider extends LabelProvider implements
		ITableLabelProvider {

	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	@Override
	public String getColumnText(Object element, int columnIndex) {
		if (element instanceof Row) {
			Row row = (Row) element;
			switch (columnIndex) {
			case 0:
				return row.getnum();
			case 1:
				return row.gettype();
			case 2:
				return row.getcontext();
			case 3:
				return row.getnoin();
			case 4:
				return row.getresult();
			case 5:
				return row.getsugges();
			case 6:
				return row.getmakes();
			case 7:
				return row.getisaccept();
			}
		}
		// Elements that are not Rows, and column indexes outside 0 to 7, get null text.
		return null;
	}
}
