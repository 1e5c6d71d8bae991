/*
 * Tests the project list form's dialog by finding each widget through named(), which matches the
 * component name the form gives it after its property. Each test opens or reopens the form through
 * Forms, works its combos, the "..." user picker and the 同步属性 and 保存 buttons. It then checks both
 * the widgets and the stored form's properties. Combos show labels while the stored form holds
 * codes: category 单机 is stored as "3", and start type 项目启动通知 as "1". closeWindows disposes all
 * windows after each test.
 */
package cn.com.fentevio.ysr.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.com.fentevio.ysr.Windows;

import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.util.DateButton;
import com.teamcenter.rac.util.iTextField;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class YSR8_ProjectSRevisionMasterFormTest {
	/** The widget the form names after its property. */
	private static Component named(Container root, String name) {
		// Returns the first component in the traversal order of Windows.find whose name matches.
		for (Component c : Windows.find(root, Component.class)) {
			if (name.equals(c.getName())) {
				return c;
			}
		}
		// A missing widget fails the test here instead of surfacing later as a
		// NullPointerException.
		throw new AssertionError("no widget " + name);
	}

	@AfterEach
	void closeWindows() throws Exception {
		Windows.closeAll();
	}

	@Test
	void projectListShowsItsTeamPicksAUserSynchronizesSavesAndReopens() throws Exception {
		YSR8_ProjectSRevisionMasterForm form = Forms.open("P2026002_XMQD", "P2026002_XMQD/A");
		Dialog window = Forms.dialogOf(form);
		assertEquals("销售部", ((JComboBox<?>) named(window, "ysr8_OriginateDept")).getSelectedItem());
		assertEquals("系统2", ((JComboBox<?>) named(window, "ysr8_ProjectCategory")).getSelectedItem());
		assertTrue(((DateButton) named(window, "ysr8_ProductionDate")).isEnabled());
		JTable team = Windows.find(window, JTable.class).get(0);
		// The team table fills after the dialog appears, so this waits until row 1 exists before
		// reading it.
		Windows.until(() -> team.getRowCount() >= 2);
		assertEquals("设计部/Designer", team.getValueAt(0, 1));
		assertEquals("王五", team.getValueAt(1, 2));

		// 系统1 has no production date.
		SwingUtilities.invokeAndWait(() -> ((JComboBox<?>) named(window, "ysr8_ProjectCategory")).setSelectedItem("系统1"));
		// Choosing 系统1 both disables the production date and clears it.
		assertFalse(((DateButton) named(window, "ysr8_ProductionDate")).isEnabled());
		assertNull(((DateButton) named(window, "ysr8_ProductionDate")).getDate());

		Forms.pickUser(Windows.button(window, "..."), "李四 (lisi)");
		// The picker entry carries a login in brackets, but the field keeps only the display name.
		assertEquals("李四", ((iTextField) named(window, "ysr8_ProjectManager")).getText());

		try (Windows.Output out = new Windows.Output()) {
			SwingUtilities.invokeAndWait(() -> {
				((JComboBox<?>) named(window, "ysr8_StartType")).setSelectedItem("");
				Windows.button(window, "同步属性").doClick();
			});
			out.await("MessageBox 提示: 请先选择接收启动类型...");
		}
		SwingUtilities.invokeAndWait(() -> {
			((JComboBox<?>) named(window, "ysr8_StartType")).setSelectedItem("项目启动通知");
			Windows.button(window, "同步属性").doClick();
			Windows.button(window, "保存").doClick();
		});
		// The sale order found by the order code gives its quotation number and system type.
		assertEquals("BJ-2026-018-2", ((iTextField) named(window, "ysr8_QuotationNo")).getText());
		TCComponentForm stored = (TCComponentForm) form.getComponent();
		// Synchronizing replaced the category shown earlier with the sale order's, stored as code
		// "3".
		assertEquals("3", stored.getProperty("ysr8_ProjectCategory"));
		assertEquals("1", stored.getProperty("ysr8_StartType"));
		// The stored manager is the sale order's, not the user picked above, because synchronizing
		// ran after the pick.
		assertEquals("王五", stored.getProperty("ysr8_ProjectManager"));

		Dialog reopened = Forms.dialogOf(Forms.reopen(form));
		// Reopening maps the stored code "3" back to its label.
		assertEquals("单机", ((JComboBox<?>) named(reopened, "ysr8_ProjectCategory")).getSelectedItem());
		assertEquals("BJ-2026-018-2", ((iTextField) named(reopened, "ysr8_QuotationNo")).getText());
		Windows.closeAll();
	}

	@Test
	void synchronizingFromASaleProjectAndSavingCodesMissingOrBlank() throws Exception {
		YSR8_ProjectSRevisionMasterForm form = Forms.open("P2026002_XMQD", "P2026002_XMQD/A");
		TCComponentForm stored = (TCComponentForm) form.getComponent();
		// No sale order has the order code, the sale project SP0001 has; the stored use is a code
		// its list no longer holds.
		Windows.masterForm("SO2026002").setStringProperty("ysr8_ProjectCode", "");
		TCComponentForm sale = Windows.masterForm("SP0001");
		for (String p : new String[] { "ysr8_ProjectCode=P2026002", "ysr8_ProjectCategory=1", "ysr8_OrderManufacturer=一汽轿车",
				"ysr8_CustomerName=一汽轿车", "ysr8_Sales=赵六", "ysr8_ProjectManager=王五", "ysr8_Planner=李四",
				"ysr8_ProjectName=后地板焊装线", "ysr8_ProjectContent=焊装线", "ysr8_ApproverDate=2026-03-10" }) {
			// Each entry is split at its "=" into a property name and a value.
			sale.setStringProperty(p.split("=")[0], p.split("=")[1]);
		}
		// "9" is a use code the combo's list does not hold, so saving must keep it rather than
		// blank it.
		stored.setStringProperty("ysr8_Use", "9");
		Dialog window = Forms.dialogOf(Forms.reopen(form));
		SwingUtilities.invokeAndWait(() -> {
			((JComboBox<?>) named(window, "ysr8_StartType")).setSelectedItem("项目启动通知");
			Windows.button(window, "同步属性").doClick();
		});
		// The receive date comes from the sale project's approval date.
		assertEquals("2026-03-10", ((DateButton) named(window, "ysr8_ReceiveDate")).getText());

		SwingUtilities.invokeAndWait(() -> {
			((JComboBox<?>) named(window, "ysr8_ProjectLevel")).setSelectedItem("");
			Windows.button(window, "保存").doClick();
		});
		// The category "1" comes from the sale project, the blank level is stored as an empty
		// string, and the unknown use code survives the save unchanged.
		assertEquals("1", stored.getProperty("ysr8_ProjectCategory"));
		assertEquals("", stored.getProperty("ysr8_ProjectLevel"));
		assertEquals("9", stored.getProperty("ysr8_Use"));
	}
}
