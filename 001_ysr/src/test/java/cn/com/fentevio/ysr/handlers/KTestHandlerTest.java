/*
 * Runs the KTest command through Launcher and checks its printed output. It then inspects the
 * modal TEST dialog the command leaves open: its content pane holds a label, a text field, another
 * label and a titled panel, laid out in one row from left to right.
 */
package cn.com.fentevio.ysr.handlers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.com.fentevio.ysr.Windows;

import java.awt.Component;
import java.awt.Dialog;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.junit.jupiter.api.Test;

import standin.Launcher;

class KTestHandlerTest {
	@Test
	void testCommandOpensTheTestDialogInOneRow() throws Exception {
		try (Windows.Output out = new Windows.Output()) {
			Launcher.start("cn.com.fentevio.ysr.commands.KTest");
			assertTrue(out.text().contains("Let's test"));
		}

		Dialog dialog = Windows.dialog("TEST");
		assertTrue(dialog.isModal());
		Component[] cells = new Component[4];
		// The content pane's children are read on the Swing event thread through invokeAndWait, so
		// the array is filled before the assertions run.
		SwingUtilities.invokeAndWait(() -> {
			JPanel content = (JPanel) ((javax.swing.JDialog) dialog).getContentPane();
			for (int i = 0; i < 4; i++) {
				cells[i] = content.getComponent(i);
			}
		});
		assertEquals("T1", ((JLabel) cells[0]).getText());
		assertTrue(cells[1] instanceof JTextField);
		assertEquals("T2", ((JLabel) cells[2]).getText());
		assertEquals("test", ((TitledBorder) ((JPanel) cells[3]).getBorder()).getTitle());
		// Row 1, columns 1 to 4, aligned to the top: one line, left to right.
		for (int i = 1; i < 4; i++) {
			assertEquals(cells[0].getY(), cells[i].getY());
			// Each cell starts at or after the right edge of the one before it, so no two cells
			// overlap.
			assertTrue(cells[i].getX() >= cells[i - 1].getX() + cells[i - 1].getWidth());
		}
		SwingUtilities.invokeAndWait(dialog::dispose);
	}
}
