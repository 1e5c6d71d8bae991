package com.galledex.designchicklist.handlers;

import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;

/**
 * Rows come into the table one by one through TableViewer.add; an input, when one is set, is a
 * list of Row.
 */
public class TableContentProvider implements IStructuredContentProvider {

	@Override
	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof List) {
			return ((List<?>) inputElement).toArray();
		}
		// Any other input, null included, gives an empty table instead of an error.
		return new Object[0];
	}
}
