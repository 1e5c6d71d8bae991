// Stand-in for the host client's form window: shows a rendering with a save and a close button.
// Save writes the rendering when it is modified; setFormReadOnly disables it, as does a form that
// the logged-in user has not checked out. The window keeps within the screen; the rendering scrolls
// inside it.
package com.teamcenter.rac.commands.open;

import com.teamcenter.rac.common.viewedit.ViewEditHelper;
import com.teamcenter.rac.stylesheet.AbstractRendering;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class OpenFormDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	private final JButton save = new JButton("保存");

	public OpenFormDialog(AbstractRendering rendering) {
		super((java.awt.Frame) null, rendering.getComponent().toString(), false);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		JButton close = new JButton("关闭");
		save.addActionListener(e -> {
			if (rendering.isRenderingModified()) {
				rendering.saveRendering();
			}
		});
		close.addActionListener(e -> dispose());
		save.setEnabled(new ViewEditHelper(rendering.getComponent().getSession()).isCheckedOutByUser(rendering.getComponent()));
		JPanel buttons = new JPanel(new FlowLayout());
		buttons.add(save);
		buttons.add(close);
		getContentPane().add(new JScrollPane(rendering), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		setSize(Math.min(getWidth(), screen.width), Math.min(getHeight(), screen.height));
	}

	public void setFormReadOnly() {
		save.setEnabled(false);
	}
}
