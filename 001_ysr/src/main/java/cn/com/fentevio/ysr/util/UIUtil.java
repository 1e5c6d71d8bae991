package cn.com.fentevio.ysr.util;

import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCFormProperty;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.DateButton;
import com.teamcenter.rac.util.PropertyLayout;
import com.teamcenter.rac.util.iTextField;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.table.DefaultTableModel;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Builds a form's or dialog's Swing widgets from a tree of component descriptions and moves values
 * between the widgets and the form's properties.
 * <p>
 * The tree comes from a layout file, read by {@link #readRenderingXML(String)} from
 * cn/com/fentevio/ysr/layout/NAME.xml, or is built in code. Each &lt;component&gt; element is one
 * node; its attributes are the node's fields of the same name (name, type, row, col, title,
 * width, height, isProComponent, readOnly, canWrite, defVal, defValType, valueType, valueName,
 * areaWidth, areaHeight) and its child elements are its childComponentInfos. The type picks the
 * widget: JScrollPane, JPanel, JPanelEtchedBorder, JTabbedPane (each child a tab, named by its
 * title), JLabel, iTextField, JTextArea, DateButton, JComboBox, JCheckBox, JRadioButton (those of
 * one parent form one group), JButton or JTable, whose children are its columns. A node whose
 * isProComponent is true carries the form property of its name; a table column carries the
 * property as an array, one value a row.
 */
public class UIUtil {
	private static final String DATE_FORMAT = "yyyy-MM-dd";
	private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * The fields are public and named like the layout attributes. readComponent sets them by
	 * reflection, so renaming a field breaks every layout that uses it. Only int, boolean and
	 * String fields can come from a layout.
	 */
	public class ComponentInfo {
		public String name = "";
		public String type = "";
		public int row;
		public int col;
		public String title = "";
		public int width;
		public int height;
		public boolean isProComponent;
		public boolean readOnly;
		public String defVal = "";
		public String defValType = "";
		public List<ComponentInfo> childComponentInfos = new ArrayList<ComponentInfo>();
		public JTableInfo parentTableInfo;
	}

	public class iTextFieldInfo extends ComponentInfo {
	}

	public class JTextAreaInfo extends ComponentInfo {
		public int areaWidth;
		public int areaHeight;
	}

	public class JComboBoxInfo extends ComponentInfo {
		/** lov, Cls_Class or list. */
		public String valueType = "";
		/** The list of values or class the items come from. */
		public String valueName = "";
		public boolean canWrite;
		/** LOV value to its display text. */
		public LinkedHashMap<String, String> lovVal;
		/** Classification rows with PCID and PNAME. */
		public Vector<Hashtable<String, Object>> key_values;
		public Vector<Object> objvalues;
		/** The items of a "list" combo box. */
		public Vector<String> values;
	}

	public class JTableInfo extends ComponentInfo {
		public JTable dataTable;
		public DefaultTableModel dataTableModel;
	}

	public HashMap<String, Component> allComponentMap = new HashMap<String, Component>();
	public HashMap<String, ComponentInfo> allComponentInfos = new HashMap<String, ComponentInfo>();
	public ComponentInfo firstComponentInfo;
	public TCFormProperty[] formProperties;
	public Hashtable<TCFormProperty, Component> indices = new Hashtable<TCFormProperty, Component>();
	public TCSession session;
	public boolean isCheckOut;
	/** The name of the layout read, which is the rendering's class name. */
	public String fromType = "";

	// ---- layout ----

	/** Reads the layout named so into firstComponentInfo and allComponentInfos. */
	public void readRenderingXML(String name) {
		fromType = name;
		String resource = "/cn/com/fentevio/ysr/layout/" + name + ".xml";
		// try-with-resources closes the stream on every path.
		try (InputStream in = UIUtil.class.getResourceAsStream(resource)) {
			if (in == null) {
				throw new IllegalStateException("layout not found: " + resource);
			}
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
			firstComponentInfo = readComponent(root, null);
		} catch (IllegalStateException e) {
			// A missing layout is rethrown as it is, so its message is not wrapped a second time.
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException("layout " + resource + ": " + e, e);
		}
	}

	private ComponentInfo readComponent(Element e, JTableInfo table) throws IllegalAccessException {
		String type = e.getAttribute("type");
		ComponentInfo ci;
		if (type.equals("JComboBox")) {
			ci = new JComboBoxInfo();
		} else if (type.equals("JTextArea")) {
			ci = new JTextAreaInfo();
		} else if (type.equals("JTable")) {
			ci = new JTableInfo();
		} else if (type.equals("iTextField")) {
			ci = new iTextFieldInfo();
		} else {
			ci = new ComponentInfo();
		}
		// The walk goes up to Object, so subclass fields such as areaWidth and valueType are read
		// as well as the base fields.
		for (Class<?> c = ci.getClass(); c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (!e.hasAttribute(f.getName())) {
					continue;
				}
				String v = e.getAttribute(f.getName());
				if (f.getType() == int.class) {
					// A non-numeric int attribute throws here and surfaces as the wrapped
					// IllegalStateException. A boolean attribute is true only for "true", ignoring
					// case.
					f.setInt(ci, Integer.parseInt(v));
				} else if (f.getType() == boolean.class) {
					f.setBoolean(ci, Boolean.parseBoolean(v));
				} else if (f.getType() == String.class) {
					f.set(ci, v);
				}
			}
		}
		ci.parentTableInfo = table;
		// Nodes are keyed by name, and a later duplicate replaces the earlier one. Properties are
		// looked up by this name, so property names must be unique in a layout.
		allComponentInfos.put(ci.name, ci);
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				// Only a table's direct children get it as parentTableInfo and become columns; the
				// children of a column get null.
				ci.childComponentInfos.add(readComponent((Element) n, ci instanceof JTableInfo ? (JTableInfo) ci : null));
			}
		}
		return ci;
	}

	/** Builds the widgets of the given nodes and their children into the container. */
	public void getFormPanel(Container parent, List<ComponentInfo> componentInfos) throws TCException {
		// There is one group per call, so only the radio buttons under the same parent are
		// exclusive.
		ButtonGroup radios = new ButtonGroup();
		for (ComponentInfo ci : componentInfos) {
			Component widget = createComponent(ci);
			// Table columns never get here, because they are not built as widgets; shows() handles
			// them through their table.
			allComponentMap.put(ci.name, widget);
			if (widget instanceof JRadioButton) {
				radios.add((JRadioButton) widget);
			}
			Component placed = widget;
			if (widget instanceof JTextArea || widget instanceof JTable) {
				// Text areas and tables are sized through their scroll pane, which is why
				// createComponent does not size them itself.
				placed = new JScrollPane(widget);
				if (ci.width > 0 && ci.height > 0) {
					placed.setPreferredSize(new Dimension(ci.width, ci.height));
				}
			}
			// A scroll pane holds one view, so of several children the last one is shown.
			if (parent instanceof JScrollPane) {
				((JScrollPane) parent).setViewportView(placed);
			} else if (parent instanceof JTabbedPane) {
				((JTabbedPane) parent).addTab(ci.title, placed);
			} else if (parent.getLayout() instanceof BorderLayout) {
				parent.add(placed, BorderLayout.CENTER);
			} else {
				// Any other parent is taken to use PropertyLayout, as the panels built in
				// createComponent do. The node's row and col place it.
				parent.add(ci.row + "." + ci.col + ".left.center", placed);
			}
			// A table's children are its columns, not widgets, so the recursion skips tables.
			if (widget instanceof Container && !(widget instanceof JTable) && !ci.childComponentInfos.isEmpty()) {
				getFormPanel((Container) widget, ci.childComponentInfos);
			}
		}
	}

	private Component createComponent(ComponentInfo ci) throws TCException {
		Component c;
		String type = ci.type;
		if (type.equals("JScrollPane")) {
			c = new JScrollPane();
		} else if (type.equals("JTabbedPane")) {
			c = new JTabbedPane();
		} else if (type.equals("JPanel") || type.equals("JPanelEtchedBorder")) {
			JPanel panel = new JPanel(new PropertyLayout());
			if (type.equals("JPanelEtchedBorder")) {
				panel.setBorder(ci.title.isEmpty() ? BorderFactory.createEtchedBorder()
						: BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), ci.title));
			}
			c = panel;
		} else if (type.equals("JLabel")) {
			c = new JLabel(ci.title);
		} else if (type.equals("iTextField")) {
			iTextField field = new iTextField();
			field.setPreferredSize(new Dimension(ci.width > 0 ? ci.width : 150, ci.height > 0 ? ci.height : 23));
			c = field;
		} else if (type.equals("JTextArea")) {
			JTextAreaInfo ai = (JTextAreaInfo) ci;
			// areaHeight gives the rows and areaWidth the columns, 3 and 30 when unset.
			JTextArea area = new JTextArea(ai.areaHeight > 0 ? ai.areaHeight : 3, ai.areaWidth > 0 ? ai.areaWidth : 30);
			area.setLineWrap(true);
			c = area;
		} else if (type.equals("DateButton")) {
			c = new DateButton(null, DATE_FORMAT, false, false, false);
		} else if (type.equals("JComboBox")) {
			c = createComboBox((JComboBoxInfo) ci);
		} else if (type.equals("JCheckBox")) {
			c = new JCheckBox(ci.title);
		} else if (type.equals("JRadioButton")) {
			c = new JRadioButton(ci.title);
		} else if (type.equals("JButton")) {
			c = new JButton(ci.title);
		} else if (type.equals("JTable")) {
			c = createTable((JTableInfo) ci);
		} else {
			throw new TCException("layout " + fromType + ": unknown component type " + type + " of " + ci.name);
		}
		// A fixed size needs both width and height. A combo box with only a width keeps its
		// natural height.
		if (ci.width > 0 && ci.height > 0 && !(c instanceof JTextArea) && !(c instanceof JTable)) {
			c.setPreferredSize(new Dimension(ci.width, ci.height));
		} else if (ci.width > 0 && c instanceof JComboBox) {
			c.setPreferredSize(new Dimension(ci.width, c.getPreferredSize().height));
		}
		return c;
	}

	/** The items a combo box offers, as shown: LOV display texts, class names or list values. */
	private Vector<String> comboItems(JComboBoxInfo ci) {
		Vector<String> items = new Vector<String>();
		// The leading empty item lets a combo box show and store no value.
		items.add("");
		if (ci.valueType.equalsIgnoreCase("lov")) {
			getlovValues(ci);
			if (ci.lovVal != null) {
				items.addAll(ci.lovVal.values());
			}
		} else if (ci.valueType.equalsIgnoreCase("Cls_Class")) {
			ci.key_values = TCUtil.GetCls_Class(session, ci.valueName);
			if (ci.key_values != null) {
				for (Hashtable<String, Object> row : ci.key_values) {
					items.add(row.get("PNAME").toString());
				}
			}
		} else if (ci.values != null) {
			items.addAll(ci.values);
		}
		return items;
	}

	private JComboBox<String> createComboBox(JComboBoxInfo ci) {
		JComboBox<String> box = new JComboBox<String>(comboItems(ci));
		box.setEditable(ci.canWrite);
		return box;
	}

	private JTable createTable(JTableInfo ti) {
		Vector<String> titles = new Vector<String>();
		for (ComponentInfo column : ti.childComponentInfos) {
			titles.add(column.title);
		}
		ti.dataTableModel = new DefaultTableModel(titles, 0) {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isCellEditable(int row, int column) {
				// A cell is editable only when neither the table nor its column is read-only.
				return !ti.readOnly && !ti.childComponentInfos.get(column).readOnly;
			}
		};
		ti.dataTable = new JTable(ti.dataTableModel);
		ti.dataTable.getTableHeader().setReorderingAllowed(false);
		int columnsWidth = 0;
		for (int i = 0; i < ti.childComponentInfos.size(); i++) {
			ComponentInfo column = ti.childComponentInfos.get(i);
			if (column instanceof JComboBoxInfo) {
				// Each combo column gets its own box. Building it loads the column's lovVal or
				// key_values, which shown and stored use to translate cell values.
				ti.dataTable.getColumnModel().getColumn(i).setCellEditor(new DefaultCellEditor(createComboBox((JComboBoxInfo) column)));
			}
			if (column.type.equals("JCheckBox")) {
				// A check box column holds Booleans: shown and edited as a check box.
				ti.dataTable.getColumnModel().getColumn(i).setCellRenderer(ti.dataTable.getDefaultRenderer(Boolean.class));
				ti.dataTable.getColumnModel().getColumn(i).setCellEditor(new DefaultCellEditor(new JCheckBox()));
			}
			if (column.width > 0) {
				ti.dataTable.getColumnModel().getColumn(i).setPreferredWidth(column.width);
			}
			columnsWidth += ti.dataTable.getColumnModel().getColumn(i).getPreferredWidth();
		}
		// Columns wider together than the table keep their widths and scroll sideways.
		if (ti.width > 0 && columnsWidth > ti.width) {
			ti.dataTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		}
		return ti.dataTable;
	}

	// ---- values ----

	/** The text a widget or table cell shows for one stored value of the property. */
	private String shown(TCFormProperty p, ComponentInfo ci, int index) {
		// For an array property the callers keep index within the array.
		String raw = p.isNotArray() ? p.getStringValue() : p.getStringArrayValue()[index];
		switch (p.getPropertyType()) {
		case 2:
			Date date = p.isNotArray() ? p.getDateValue() : p.getDateValueArray()[index];
			// Table cells of the forms listed in withTime show date and time; every other date
			// shows the day only.
			return ci.parentTableInfo != null && withTime() ? getDateTimeString(date) : getDateString(date);
		case 3:
		case 4:
			double d = p.isNotArray() ? p.getDoubleValue() : p.getDoubleArrayValue()[index];
			// An empty value shows as empty, and in a table a 0 also shows as empty, so saving
			// stores "" for it. For example 2.50 shows as "2.5".
			return raw.isEmpty() || (ci.parentTableInfo != null && d == 0) ? "" : getDoubleString(d);
		case 5:
		case 7:
			// These types are shown as their int value.
			return String.valueOf(p.isNotArray() ? p.getIntValue() : p.getIntArrayValue()[index]);
		default:
			break;
		}
		if (ci instanceof JComboBoxInfo) {
			JComboBoxInfo cbi = (JComboBoxInfo) ci;
			// A LOV value shows as its display text and a class id (matched ignoring case) as its
			// name. Anything not found shows raw.
			if (cbi.lovVal != null && cbi.lovVal.containsKey(raw)) {
				return cbi.lovVal.get(raw);
			}
			if (cbi.key_values != null) {
				for (Hashtable<String, Object> row : cbi.key_values) {
					if (row.get("PCID").toString().equalsIgnoreCase(raw)) {
						return row.get("PNAME").toString();
					}
				}
			}
		}
		return raw;
	}

	/** These forms keep the time of day in their table dates. */
	private boolean withTime() {
		return fromType.equals("YSR8_ECN2RevisionMasterForm") || fromType.equals("YSR8_ECN4RevisionMasterForm")
				|| fromType.equals("YSR8_INSPRecordRevisionMasterForm");
	}

	/** The stored value for text shown in a combo box: the LOV value or class id it displays. */
	private String stored(ComponentInfo ci, String text) {
		if (ci instanceof JComboBoxInfo) {
			JComboBoxInfo cbi = (JComboBoxInfo) ci;
			if (cbi.lovVal != null) {
				for (Map.Entry<String, String> e : cbi.lovVal.entrySet()) {
					// The first display text that matches, ignoring case, wins. Text that matches
					// nothing, such as text typed into an editable box, is stored as typed.
					if (e.getValue().equalsIgnoreCase(text)) {
						return e.getKey();
					}
				}
			}
			if (cbi.key_values != null) {
				for (Hashtable<String, Object> row : cbi.key_values) {
					if (row.get("PNAME").toString().equalsIgnoreCase(text)) {
						return row.get("PCID").toString();
					}
				}
			}
		}
		return text;
	}

	/** True when the node's widget is built, or for a table column, its table. */
	private boolean shows(ComponentInfo ci) {
		// A node missing from the layout (null) is not shown, so its property is neither loaded
		// nor saved.
		return ci != null && (ci.parentTableInfo != null ? ci.parentTableInfo.dataTableModel != null : allComponentMap.containsKey(ci.name));
	}

	/** Fills the widgets from formProperties and records which widget shows which property. */
	public void loadPropertiesValue() throws TCException {
		// indices is rebuilt on every load.
		indices.clear();
		Map<JTableInfo, Integer> rows = new LinkedHashMap<JTableInfo, Integer>();
		for (TCFormProperty p : formProperties) {
			ComponentInfo ci = allComponentInfos.get(p.getPropertyName());
			if (ci != null && ci.parentTableInfo != null && ci.parentTableInfo.dataTableModel != null) {
				// A table gets as many rows as its longest column array. With 3 and 5 values there
				// are 5 rows, and rows 3 and 4 of the shorter column stay empty.
				rows.merge(ci.parentTableInfo, p.getStringArrayValue().length, Math::max);
			}
		}
		for (Map.Entry<JTableInfo, Integer> e : rows.entrySet()) {
			e.getKey().dataTableModel.setRowCount(e.getValue());
		}
		for (TCFormProperty p : formProperties) {
			ComponentInfo ci = allComponentInfos.get(p.getPropertyName());
			if (!shows(ci)) {
				continue;
			}
			if (ci.parentTableInfo != null) {
				int column = ci.parentTableInfo.childComponentInfos.indexOf(ci);
				int count = p.getStringArrayValue().length;
				for (int r = 0; r < ci.parentTableInfo.dataTableModel.getRowCount(); r++) {
					String text = r < count ? shown(p, ci, r) : "";
					// A check box cell is checked only for the text "true", ignoring case.
					ci.parentTableInfo.dataTableModel.setValueAt(ci.type.equals("JCheckBox") ? (Object) Boolean.valueOf(text) : text, r, column);
				}
				continue;
			}
			Component c = allComponentMap.get(ci.name);
			if (c instanceof JTextField) {
				((JTextField) c).setText(shown(p, ci, 0));
			} else if (c instanceof JTextArea) {
				((JTextArea) c).setText(p.getStringValue());
			} else if (c instanceof DateButton) {
				((DateButton) c).setDate(p.getDateValue());
			} else if (c instanceof JToggleButton) {
				((JToggleButton) c).setSelected(p.getBoolValue());
			} else if (c instanceof JComboBox) {
				((JComboBox<?>) c).setSelectedItem(shown(p, ci, 0));
			} else {
				// Properties shown by labels, buttons or panels are not recorded in indices.
				continue;
			}
			indices.put(p, c);
		}
		// The rows are filled cell by cell: a table's row sorter orders them once they are all in.
		for (JTableInfo table : rows.keySet()) {
			table.dataTableModel.fireTableDataChanged();
		}
	}

	/** Sets formProperties from the widgets and returns the properties to save. */
	public Vector<TCFormProperty> GetPropertiesValue() throws ParseException, TCException {
		Vector<TCFormProperty> changed = new Vector<TCFormProperty>();
		for (TCFormProperty p : formProperties) {
			ComponentInfo ci = allComponentInfos.get(p.getPropertyName());
			if (!shows(ci)) {
				continue;
			}
			if (ci.parentTableInfo != null) {
				DefaultTableModel model = ci.parentTableInfo.dataTableModel;
				int column = ci.parentTableInfo.childComponentInfos.indexOf(ci);
				String[] texts = new String[model.getRowCount()];
				for (int r = 0; r < texts.length; r++) {
					Object v = model.getValueAt(r, column);
					// Cells are trimmed and null becomes "". A check box cell stores "true" or
					// "false".
					texts[r] = stored(ci, v == null ? "" : v.toString().trim());
				}
				setValue(p, texts);
			} else {
				Component c = allComponentMap.get(ci.name);
				String text;
				if (c instanceof DateButton) {
					// Dates and toggles are set directly and skip setValue's parsing.
					p.setDateValueData(((DateButton) c).getDate());
					changed.add(p);
					continue;
				} else if (c instanceof JToggleButton) {
					p.setLogicalValueData(((JToggleButton) c).isSelected());
					changed.add(p);
					continue;
				} else if (c instanceof JTextField) {
					text = ((JTextField) c).getText().trim();
				} else if (c instanceof JTextArea) {
					text = ((JTextArea) c).getText();
				} else if (c instanceof JComboBox) {
					JComboBox<?> box = (JComboBox<?>) c;
					// An editable box's editor holds what was typed, even when it was never
					// committed as the selection.
					Object item = box.isEditable() ? box.getEditor().getItem() : box.getSelectedItem();
					text = stored(ci, item == null ? "" : item.toString().trim());
				} else {
					continue;
				}
				setValue(p, new String[] { text });
			}
			// Every shown property is returned, whether or not its value changed.
			changed.add(p);
		}
		return changed;
	}

	/** Parses texts by the property's type into its value (an array property takes them all). */
	private void setValue(TCFormProperty p, String[] texts) throws ParseException, TCException {
		switch (p.getPropertyType()) {
		case 2: {
			Date[] dates = new Date[texts.length];
			for (int i = 0; i < texts.length; i++) {
				dates[i] = texts[i].isEmpty() ? null
						: new SimpleDateFormat(texts[i].length() > 10 ? DATE_TIME_FORMAT : DATE_FORMAT).parse(texts[i]);
			}
			if (p.isNotArray()) {
				p.setDateValueData(dates.length > 0 ? dates[0] : null);
			} else {
				p.setDateValueArrayData(dates);
			}
			return;
		}
		case 3:
		case 4:
		case 5:
		case 7:
			for (int i = 0; i < texts.length; i++) {
				String t = texts[i];
				if (!t.isEmpty()) {
					try {
						// The text is only checked to parse as a double after TCUtil.getNumber;
						// the normalized text is stored. Empty text passes as it is.
						texts[i] = TCUtil.getNumber(t);
						Double.parseDouble(texts[i]);
					} catch (NumberFormatException e) {
						// The message names the property and the text as the user entered it.
						throw new ParseException(p.getPropertyName() + ": " + t, 0);
					}
				}
			}
			break;
		default:
			break;
		}
		if (p.isNotArray()) {
			// A single-value property takes the first text, or "" when there is none.
			p.setStringValueData(texts.length > 0 ? texts[0] : "");
		} else {
			p.setStringValueArrayData(texts);
		}
	}

	// ---- helpers ----

	public String getDateString(Date date) {
		return date == null ? "" : new SimpleDateFormat(DATE_FORMAT).format(date);
	}

	public String getDateTimeString(Date date) {
		return date == null ? "" : new SimpleDateFormat(DATE_TIME_FORMAT).format(date);
	}

	/** "yyyy-MM-dd-HH-mm-ss", the form values sent to the server take (empty for no date). */
	public String getDateTimeString2(Date date) {
		return date == null ? "" : new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(date);
	}

	/** Loads the combo box's list of values (valueName) into its lovVal. */
	public void getlovValues(JComboBoxInfo ci) {
		ci.lovVal = TCUtil.getlovValues(session, ci.valueName);
	}

	/** Parses "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd"; empty or unreadable text gives null. */
	public Date getDateFromString(String text) {
		if (text == null || text.trim().isEmpty()) {
			return null;
		}
		try {
			return new SimpleDateFormat(text.trim().length() > 10 ? DATE_TIME_FORMAT : DATE_FORMAT).parse(text.trim());
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Up to six decimals, without trailing zeros (0.5 gives "0.5", 2.0 gives "2"). */
	public String getDoubleString(double d) {
		// There is no grouping, and the default rounding is half-even: 1234567 gives "1234567" and
		// 1.23456789 gives "1.234568".
		return new DecimalFormat("#.######").format(d);
	}

	/** Empty or null text gives 0; full-width digits are read as ASCII ones. */
	public double getDoubleFromString(String text) {
		if (text == null || text.trim().isEmpty()) {
			return 0;
		}
		// Text that still isn't a number throws NumberFormatException.
		return Double.parseDouble(TCUtil.getNumber(text.trim()));
	}

	/** Shrinks the window to the screen's usable area when it is larger, and centres it. */
	public void fitToScreen(Window window) {
		Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		Dimension size = window.getSize();
		// A window that was never sized or packed is 0 by 0, so its preferred size is used.
		if (size.width == 0 && size.height == 0) {
			size = window.getPreferredSize();
		}
		window.setSize(Math.min(size.width, screen.width), Math.min(size.height, screen.height));
		// The window is centred in the usable area, whose origin need not be 0,0.
		window.setLocation(screen.x + (screen.width - window.getWidth()) / 2, screen.y + (screen.height - window.getHeight()) / 2);
	}

	/** Enables or disables a component tree; text stays readable where it can't be edited. */
	public void setModifiableComponents(Component component, boolean flag) {
		if (component == null) {
			return;
		}
		if (component instanceof javax.swing.text.JTextComponent) {
			((javax.swing.text.JTextComponent) component).setEditable(flag);
		} else if (!(component instanceof JPanel) && !(component instanceof JLabel) && !(component instanceof JScrollPane)) {
			component.setEnabled(flag);
		}
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				setModifiableComponents(child, flag);
			}
		}
	}
}
