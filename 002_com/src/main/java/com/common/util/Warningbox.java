/*
 * Shows a small modal dialog of fixed size, with one message line under the given title, and
 * closes it when its only button is pressed.
 */
package com.common.util;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

class Warningbox extends JDialog {
	private final JPanel contentPanel = new JPanel();

	public Warningbox(JFrame parent, String content, String title) {
		// true makes the dialog modal, so the caller's setVisible(true) waits for it to close.
		super(parent, true);
		setBounds(300, 300, 298, 154);
		// The icon path is resolved relative to this class's package on the classpath.
		setIconImage(Toolkit.getDefaultToolkit().getImage(
				getClass().getResource("icons/defaultIcon.png")));
		setTitle(title);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		// With a null layout, every child needs explicit bounds, as set below.
		contentPanel.setLayout(null);
		JLabel lblNewLabel = new JLabel(content);
		lblNewLabel.setBounds(34, 10, 219, 43);
		contentPanel.add(lblNewLabel);
		JButton btnNewButton = new JButton("确定");
		btnNewButton.setBounds(94, 83, 80, 23);
		contentPanel.add(btnNewButton);
		btnNewButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				dispose();
			}
		});
	}

}
