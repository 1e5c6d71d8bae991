// Stand-in for the host client's date picker: a button showing the date in its format; a click
// asks for a new date as text (empty clears it).
package com.teamcenter.rac.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JOptionPane;

public class DateButton extends JButton {
	private static final long serialVersionUID = 1L;
	private final SimpleDateFormat format;
	private Date date;

	/** The first argument is the date shown at first, or the owner frame (then no date). */
	public DateButton(Object dateOrOwner, String pattern, boolean showTime, boolean nullable, boolean popup) {
		this.format = new SimpleDateFormat(pattern);
		setDate(dateOrOwner instanceof Date ? (Date) dateOrOwner : null);
		addActionListener(e -> {
			String text = JOptionPane.showInputDialog(this, format.toPattern(), getText());
			if (text != null) {
				setDate(text);
			}
		});
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
		setText(date == null ? "" : format.format(date));
	}

	public void setDate(String text) {
		try {
			setDate(text == null || text.trim().isEmpty() ? null : format.parse(text.trim()));
		} catch (ParseException e) {
			MessageBox.post("日期格式应为 " + format.toPattern() + "：" + text, "错误", MessageBox.ERROR);
		}
	}

	public String getDateString() {
		return getText();
	}
}
