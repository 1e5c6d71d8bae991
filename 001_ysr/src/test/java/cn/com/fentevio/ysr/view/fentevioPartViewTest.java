package cn.com.fentevio.ysr.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.com.fentevio.ysr.Windows;

import com.teamcenter.rac.aif.AbstractAIFUIApplication;
import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.kernel.TCComponentQuery;
import com.teamcenter.rac.kernel.TCComponentQueryType;
import com.teamcenter.rac.kernel.TCSession;

import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import standin.Launcher;

class fentevioPartViewTest {
	@Test
	void testViewShowsThePartsOfTheSelectedFolder() throws Exception {
		AbstractAIFUIApplication app = Launcher.start("view", "机械零部件");
		Display display = Display.getCurrent();
		Shell shell = display.getShells()[0];
		fentevioPartView view = (fentevioPartView) shell.getData();
		JList<?> list = waitForList(display, "机械零部件", 3);
		// Three parts (the document is left out); the part without a dataset shows the default
		// 32x32 picture, the others their own SolidWorks PNG, not the plain image dataset's.
		assertEquals(List.of("P39001-底座 48", "P39002-气缸组件 40", "P39003-六角螺栓M8 32"), cells(list));

		try (Windows.Output out = new Windows.Output()) {
			SwingUtilities.invokeAndWait(() -> {
				list.setSelectedIndex(1);
				list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
			});
			assertTrue(out.text().contains("Open 采购件Revision Master P39002/B"));
		}
		// No rendering is registered for the type: the host's default view shows the form's values.
		JTable values = Windows.find(Windows.dialog("P39002/B"), JTable.class).get(0);
		assertEquals("P39002/B", Windows.call(() -> values.getValueAt(0, 1)));

		TCSession session = (TCSession) app.getSession();
		TCComponentQuery folders = (TCComponentQuery) ((TCComponentQueryType) session.getTypeComponent("ImanQuery")).find("文件夹...");
		view.selectionChanged(null, new StructuredSelection(
				new AIFComponentContext(null, folders.execute(new String[] { "名称" }, new String[] { "电气元件" })[0], "contents")));
		waitForList(display, "电气元件", 1);
		assertEquals(List.of("E39001-接近开关 36"), cells(list));
		// The other folder's second part was selected; the selection went with its parts.
		assertEquals(-1, (int) Windows.call(list::getSelectedIndex));

		view.selectionChanged(null, new StructuredSelection(Windows.item("P39001")));
		pump(display, 500);
		assertEquals(List.of("E39001-接近开关 36"), cells(list));
		assertEquals(1, Windows.find(list.getTopLevelAncestor(), JLabel.class).stream()
				.filter(l -> "电气元件—所有零部件".equals(l.getText())).count());
		shell.dispose();
	}

	/** Runs the SWT loop until the view's heading names the folder and the list holds its cells. */
	private static JList<?> waitForList(Display display, String folderName, int size) throws Exception {
		for (int i = 0; i < 100; i++) {
			for (Frame frame : Frame.getFrames()) {
				List<JLabel> heading = Windows.find(frame, JLabel.class);
				List<JList> lists = Windows.find(frame, JList.class);
				if (!lists.isEmpty() && heading.stream().anyMatch(l -> (folderName + "—所有零部件").equals(l.getText()))
						&& lists.get(0).getModel().getSize() == size) {
					return lists.get(0);
				}
			}
			pump(display, 100);
		}
		throw new AssertionError("the view shows no folder " + folderName);
	}

	private static void pump(Display display, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				Thread.yield();
			}
		}
	}

	/** Each cell as the renderer draws it: its text and the width of its picture. */
	private static List<String> cells(JList<?> list) throws Exception {
		List<String> cells = new ArrayList<String>();
		SwingUtilities.invokeAndWait(() -> {
			@SuppressWarnings("unchecked")
			JList<Object> l = (JList<Object>) list;
			for (int i = 0; i < l.getModel().getSize(); i++) {
				JLabel cell = (JLabel) l.getCellRenderer().getListCellRendererComponent(l, l.getModel().getElementAt(i), i, false, false);
				Icon icon = cell.getIcon();
				cells.add(cell.getText() + " " + icon.getIconWidth());
			}
		});
		return cells;
	}
}
