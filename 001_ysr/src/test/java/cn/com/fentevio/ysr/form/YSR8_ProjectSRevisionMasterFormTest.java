package cn.com.fentevio.ysr.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.com.fentevio.ysr.Windows;

import com.teamcenter.rac.aif.commands.open.OpenCommand;
import com.teamcenter.rac.aifrcp.AIFUtility;
import com.teamcenter.rac.common.organization.OrganizationTree;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.util.DateButton;
import com.teamcenter.rac.util.iTextField;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

import standin.Launcher;

class YSR8_ProjectSRevisionMasterFormTest {
	/** The widget the form names after its property. */
	private static Component named(Container root, String name) {
		for (Component c : Windows.find(root, Component.class)) {
			if (name.equals(c.getName())) {
				return c;
			}
		}
		throw new AssertionError("no widget " + name);
	}

	@Test
	void projectListShowsItsTeamPicksAUserSynchronizesSavesAndReopens() throws Exception {
		Launcher.start("form", "P2026002_XMQD");
		Dialog window = Windows.dialog("P2026002_XMQD/A");
		YSR8_ProjectSRevisionMasterForm form = Windows.find(window, YSR8_ProjectSRevisionMasterForm.class).get(0);
		assertEquals("销售部", ((JComboBox<?>) named(window, "ysr8_OriginateDept")).getSelectedItem());
		assertEquals("系统2", ((JComboBox<?>) named(window, "ysr8_ProjectCategory")).getSelectedItem());
		assertTrue(((DateButton) named(window, "ysr8_ProductionDate")).isEnabled());
		JTable team = Windows.find(window, JTable.class).get(0);
		for (int i = 0; i < 50 && team.getRowCount() < 2; i++) {
			Thread.sleep(100);
		}
		assertEquals("设计部/Designer", team.getValueAt(0, 1));
		assertEquals("王五", team.getValueAt(1, 2));

		// 系统1 has no production date.
		SwingUtilities.invokeAndWait(() -> ((JComboBox<?>) named(window, "ysr8_ProjectCategory")).setSelectedItem("系统1"));
		assertFalse(((DateButton) named(window, "ysr8_ProductionDate")).isEnabled());
		assertNull(((DateButton) named(window, "ysr8_ProductionDate")).getDate());

		SwingUtilities.invokeLater(() -> Windows.button(window, "...").doClick());
		Dialog pick = Windows.dialog("选择人员");
		SwingUtilities.invokeAndWait(() -> {
			OrganizationTree tree = Windows.find(pick, OrganizationTree.class).get(0);
			for (int row = 0; row < tree.getRowCount(); row++) {
				tree.expandRow(row);
			}
			for (int row = 0; row < tree.getRowCount(); row++) {
				TreePath path = tree.getPathForRow(row);
				if (path.getLastPathComponent().toString().equals("李四 (lisi)")) {
					tree.setSelectionPath(path);
				}
			}
			Windows.button(pick, "选择").doClick();
		});
		SwingUtilities.invokeAndWait(() -> {
			// the click that opened the dialog sets the field once the dialog has closed
		});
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
		assertEquals("3", stored.getProperty("ysr8_ProjectCategory"));
		assertEquals("1", stored.getProperty("ysr8_StartType"));
		assertEquals("王五", stored.getProperty("ysr8_ProjectManager"));

		SwingUtilities.invokeAndWait(window::dispose);
		new OpenCommand(AIFUtility.getActiveDesktop(), stored).executeModeless();
		Dialog reopened = Windows.dialog("P2026002_XMQD/A");
		assertEquals("单机", ((JComboBox<?>) named(reopened, "ysr8_ProjectCategory")).getSelectedItem());
		assertEquals("BJ-2026-018-2", ((iTextField) named(reopened, "ysr8_QuotationNo")).getText());
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
		});
	}
}
