// Stand-in for the host client's grid layout. Components are added with the constraint
// "row.column.align.valign" (rows and columns from 1; align left, center or right; valign top,
// center or bottom). Each column is as wide as its widest component and each row as high as its
// highest; the constructor takes the gap between columns, the gap between rows and the left, top,
// right and bottom margins.
package com.teamcenter.rac.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Lays out only visible components that have a constraint; sizes() and offsets() stack rows and
 * columns in number order with one gap between numbers in use, so rows 1 and 5 alone sit one gap
 * apart. align() then shifts a component within its cell: a 100-wide column and a 60-wide
 * component leave room 40, so center puts it 20 in and right puts it 40 in.
 */
public class PropertyLayout implements LayoutManager2 {
	private final int columnGap;
	private final int rowGap;
	private final int left;
	private final int top;
	private final int right;
	private final int bottom;
	private final Map<Component, String[]> cells = new HashMap<Component, String[]>();

	public PropertyLayout() {
		this(5, 5, 5, 5, 5, 5);
	}

	public PropertyLayout(int columnGap, int rowGap, int left, int top, int right, int bottom) {
		this.columnGap = columnGap;
		this.rowGap = rowGap;
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	@Override
	public void addLayoutComponent(Component comp, Object constraints) {
		String[] parts = String.valueOf(constraints).split("\\.");
		if (parts.length < 2) {
			throw new IllegalArgumentException("PropertyLayout constraint must be row.column[.align.valign]: " + constraints);
		}
		Integer.parseInt(parts[0]);
		Integer.parseInt(parts[1]);
		cells.put(comp, parts);
	}

	@Override
	public void addLayoutComponent(String name, Component comp) {
		addLayoutComponent(comp, name);
	}

	@Override
	public void removeLayoutComponent(Component comp) {
		cells.remove(comp);
	}

	/** The row (index 0) or column (index 1) number of a component. */
	private int cell(Component c, int index) {
		return Integer.parseInt(cells.get(c)[index]);
	}

	/** Sizes of the rows (index 0) or columns (index 1), by number. */
	private TreeMap<Integer, Integer> sizes(Container parent, int index) {
		TreeMap<Integer, Integer> sizes = new TreeMap<Integer, Integer>();
		for (Component c : parent.getComponents()) {
			if (c.isVisible() && cells.containsKey(c)) {
				Dimension d = c.getPreferredSize();
				sizes.merge(cell(c, index), index == 0 ? d.height : d.width, Math::max);
			}
		}
		return sizes;
	}

	private static int total(TreeMap<Integer, Integer> sizes, int gap) {
		int sum = 0;
		for (int s : sizes.values()) {
			sum += s;
		}
		return sum + Math.max(0, sizes.size() - 1) * gap;
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		Insets in = parent.getInsets();
		return new Dimension(total(sizes(parent, 1), columnGap) + left + right + in.left + in.right,
				total(sizes(parent, 0), rowGap) + top + bottom + in.top + in.bottom);
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}

	@Override
	public Dimension maximumLayoutSize(Container target) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	@Override
	public void layoutContainer(Container parent) {
		Insets in = parent.getInsets();
		TreeMap<Integer, Integer> rows = sizes(parent, 0);
		TreeMap<Integer, Integer> columns = sizes(parent, 1);
		Map<Integer, Integer> rowY = offsets(rows, in.top + top, rowGap);
		Map<Integer, Integer> columnX = offsets(columns, in.left + left, columnGap);
		for (Component c : parent.getComponents()) {
			if (!c.isVisible() || !cells.containsKey(c)) {
				continue;
			}
			String[] parts = cells.get(c);
			int row = cell(c, 0);
			int column = cell(c, 1);
			Dimension d = c.getPreferredSize();
			int x = columnX.get(column) + align(parts.length > 2 ? parts[2] : "left", columns.get(column) - d.width);
			int y = rowY.get(row) + align(parts.length > 3 ? parts[3] : "top", rows.get(row) - d.height);
			c.setBounds(x, y, d.width, d.height);
		}
	}

	private static Map<Integer, Integer> offsets(TreeMap<Integer, Integer> sizes, int start, int gap) {
		Map<Integer, Integer> offsets = new HashMap<Integer, Integer>();
		int at = start;
		for (Map.Entry<Integer, Integer> e : sizes.entrySet()) {
			offsets.put(e.getKey(), at);
			at += e.getValue() + gap;
		}
		return offsets;
	}

	private static int align(String how, int room) {
		if (how.equals("center")) {
			return room / 2;
		}
		if (how.equals("right") || how.equals("bottom")) {
			return room;
		}
		return 0;
	}

	@Override
	public float getLayoutAlignmentX(Container target) {
		return 0;
	}

	@Override
	public float getLayoutAlignmentY(Container target) {
		return 0;
	}

	@Override
	public void invalidateLayout(Container target) {
	}
}
