/*
 * Tests FormUtil against a form that is created fresh before each test. The form holds one value
 * of each property kind, plus four array properties that back the columns of table t. Setup wraps
 * the form in an AbstractRendering whose own methods do nothing, then has FormUtil read the
 * layout, build the widgets and load the values. Each test then changes widgets or table cells and
 * calls saveRendering or isRenderingModified. A value that does not parse as a number makes the
 * save fail with a ParseException naming the property, and the text property stays as it was.
 */
package cn.com.fentevio.ysr.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.kernel.TCComponentItemType;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.stylesheet.AbstractRendering;
import com.teamcenter.rac.util.DateButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** FormUtil on a form of the test type YSR8_RuleTest (test resources: its schema and layout). */
class FormUtilTest {
	/**
	 * Used to parse the dates set on the form and to format the date read back from t_days.
	 */
	private final SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
	private TCComponentForm form;
	private FormUtil fu;
	private DefaultTableModel table;

	@BeforeEach
	void loadTheForm() throws Exception {
		TCSession session = new TCSession();
		// Item.create makes item RT001 of type YSR8_RuleTest. The master form of its latest
		// revision, reached through IMAN_master_form_rev, is the form under test.
		form = (TCComponentForm) ((TCComponentItemType) session.getTypeComponent("Item"))
				.create("RT001", null, "YSR8_RuleTest", "规则", "", null).getLatestItemRevision()
				.getReferenceProperty("IMAN_master_form_rev");
		form.getFormTCProperty("t_text").setStringValue("甲");
		form.getFormTCProperty("t_int").setIntValue(3);
		form.getFormTCProperty("t_double").setDoubleValue(0.5);
		form.getFormTCProperty("t_date").setDateValue(day.parse("2026-03-15"));
		form.getFormTCProperty("t_flag").setLogicalValue(true);
		form.getFormTCProperty("t_choice").setStringValue("Y");
		form.getFormTCProperty("t_names").setStringValueArray(new String[] { "a", "b" });
		form.getFormTCProperty("t_hours").setDoubleValueArray(new double[] { 8, 0 });
		// The second row has a null date and 0 hours, and the table shows both as blank cells.
		form.getFormTCProperty("t_days").setDateValueArray(new Date[] { day.parse("2026-03-01"), null });
		form.getFormTCProperty("t_codes").setStringValueArray(new String[] { "N", "Y" });
		// The rendering's own load, save and modified check are empty, so the tests exercise only
		// FormUtil's versions of them.
		fu = new FormUtil(new AbstractRendering(form) {
			private static final long serialVersionUID = 1L;

			public void loadRendering() {
			}

			public void saveRendering() {
			}

			public boolean isRenderingModified() {
				return false;
			}
		});
		// The layout YSR8_RuleTestForm is read first; widgets are then built for the form, and
		// only then are the values loaded into them.
		fu.readRenderingXML("YSR8_RuleTestForm");
		fu.initializeUI(form);
		fu.loadRendering();
		// Table t holds one row per array element, with columns in the order t_names, t_hours,
		// t_days, t_codes, as the load and save tests show.
		table = ((UIUtil.JTableInfo) fu.allComponentInfos.get("t")).dataTableModel;
	}

	private Object widget(String name) {
		return fu.allComponentMap.get(name);
	}

	@Test
	void testLoadShowsEachTypeAndTableColumnsAsArrays() {
		assertEquals("3", ((JTextField) widget("t_int")).getText());
		assertEquals("0.5", ((JTextField) widget("t_double")).getText());
		assertEquals("2026-03-15", ((DateButton) widget("t_date")).getText());
		assertTrue(((JCheckBox) widget("t_flag")).isSelected());
		// Lists of values show the display text of the stored value; a zero in a table shows blank.
		assertEquals("是", ((JComboBox<?>) widget("t_choice")).getSelectedItem());
		assertEquals(2, table.getRowCount());
		// Row 1 reads: name b, hours 0 shown blank, date null shown blank, and code Y shown as 是.
		assertEquals(List.of("b", "", "", "是"), List.of(table.getValueAt(1, 0), table.getValueAt(1, 1), table.getValueAt(1, 2), table.getValueAt(1, 3)));
		assertEquals("2026-03-01", table.getValueAt(0, 2));
		assertFalse(fu.isRenderingModified());
	}

	@Test
	void testSaveStoresWidgetsByTypeAndEveryRowOfEachColumn() throws Exception {
		((JTextField) widget("t_int")).setText("4");
		((JCheckBox) widget("t_flag")).setSelected(false);
		((JComboBox<?>) widget("t_choice")).setSelectedItem("否");
		// A row added as text becomes a new last element of each column on save. For example, 是 is
		// stored as its code Y and 1.25 as a double.
		table.addRow(new Object[] { "c", "1.25", "2026-03-03", "是" });
		assertTrue(fu.isRenderingModified());
		fu.saveRendering();
		assertEquals(4, form.getIntProperty("t_int"));
		assertFalse(form.getLogicalProperty("t_flag"));
		assertEquals("N", form.getProperty("t_choice"));
		assertArrayEquals(new String[] { "a", "b", "c" }, form.getFormTCProperty("t_names").getStringArrayValue());
		assertArrayEquals(new double[] { 8, 0, 1.25 }, form.getFormTCProperty("t_hours").getDoubleArrayValue());
		assertEquals("2026-03-03", day.format(form.getFormTCProperty("t_days").getDateValueArray()[2]));
		assertArrayEquals(new String[] { "N", "Y", "Y" }, form.getFormTCProperty("t_codes").getStringArrayValue());
	}

	@Test
	void testTextThatIsNoNumberIsRefusedAndNothingIsStored() throws Exception {
		((JTextField) widget("t_text")).setText("乙");
		table.setValueAt("八", 0, 1);
		// The cell 八 in the hours column does not parse, so the save throws and t_text keeps 甲
		// rather than the 乙 typed in.
		assertEquals("t_hours: 八", assertThrows(ParseException.class, fu::saveRendering).getMessage());
		assertEquals("甲", form.getProperty("t_text"));
	}

	@Test
	void testModifiedComparesShownTextWithTheStoredValue() {
		JTextField text = (JTextField) widget("t_text");
		text.setText("乙");
		assertTrue(fu.isRenderingModified());
		text.setText("甲");
		((JTextField) widget("t_double")).setText("0.5");
		// Text equal to the stored value counts as unmodified: 0.5 for the double, 甲 for the text,
		// and 是 for code Y.
		table.setValueAt("是", 1, 3);
		assertFalse(fu.isRenderingModified());
		// Row 1's hours are stored as 0 and shown blank, so typing 9 there makes the form modified
		// again.
		table.setValueAt("9", 1, 1);
		assertTrue(fu.isRenderingModified());
	}
}
