/*
 * A modal save-confirmation dialog built on an SWT Dialog. open() creates the shell, places a
 * prompt label and two buttons at fixed pixel offsets, centres the shell on the screen, and then
 * runs the event loop until the shell is disposed. The confirm button sets a flag through
 * chickEnter and then closes; cancel only closes. Callers read isEnter after open returns.
 */
package com.galledex.designchicklist.ui;

import java.awt.Dimension;
import java.awt.Toolkit;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class IsSave extends Dialog {

	private Shell dialogShell;
	private Button enter;
	private Button cancel;
	private Label label1;
	/**
	 * Set to true only by chickEnter and never reset, so calling open() again on the same instance
	 * still reports true.
	 */
	boolean issave = false;

	/**
	* Displays this org.eclipse.swt.widgets.Dialog inside a new Shell.
	*/
	public static void main(String[] args) {
		
		try {
			Display display = Display.getDefault();
			Shell shell = new Shell(display);
			IsSave inst = new IsSave(shell, SWT.NULL);
			inst.open();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public IsSave(Shell parent, int style) {
		super(parent, style);
	}

	/**
	 * Blocks the caller until dialogShell is disposed, so isEnter already holds the choice when
	 * this returns; any exception is printed and swallowed, leaving the flag as it was.
	 */
	public void open() {
		try {
			Shell parent = getParent();
			dialogShell = new Shell(parent, SWT.DIALOG_TRIM
					| SWT.APPLICATION_MODAL);
			FormLayout dialogShellLayout = new FormLayout();
			dialogShell.setLayout(dialogShellLayout);
			dialogShell.layout();
			dialogShell.pack();
			// The fixed size replaces the packed size, and this is the size the centring step
			// below reads.
			dialogShell.setSize(168, 123);
			{
				label1 = new Label(dialogShell, SWT.NONE);
				FormData label1LData = new FormData();
				// A numerator of 0 attaches to the left or top edge, so each offset is a plain
				// pixel position.
				label1LData.left = new FormAttachment(0, 1000, 52);
				label1LData.top = new FormAttachment(0, 1000, 32);
				label1LData.width = 73;
				label1LData.height = 18;
				label1.setLayoutData(label1LData);
				label1.setText("是否保存");
			}
			{
				cancel = new Button(dialogShell, SWT.PUSH | SWT.CENTER);
				FormData cancelLData = new FormData();
				cancelLData.left = new FormAttachment(0, 1000, 89);
				cancelLData.top = new FormAttachment(0, 1000, 62);
				cancelLData.width = 43;
				cancelLData.height = 22;
				cancel.setLayoutData(cancelLData);
				cancel.setText("取消");
				cancel.addSelectionListener(new SelectionListener() {
					public void widgetSelected(SelectionEvent event) {
						close();
					}
					public void widgetDefaultSelected(SelectionEvent event) {
					}
				});
			}
			{
				enter = new Button(dialogShell, SWT.PUSH | SWT.CENTER);
				FormData enterLData = new FormData();
				enterLData.left = new FormAttachment(0, 1000, 29);
				enterLData.top = new FormAttachment(0, 1000, 62);
				enterLData.width = 48;
				enterLData.height = 22;
				enter.setLayoutData(enterLData);
				enter.setText("确定");
				enter.addSelectionListener(new SelectionListener() {
					public void widgetSelected(SelectionEvent event) {
						// The flag is set before close() disposes the shell, so it is recorded
						// before the loop in open() ends.
						chickEnter();
						close();
					}
					public void widgetDefaultSelected(SelectionEvent event) {
					}
				});
			}

			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

			Point frameSize = dialogShell.getSize();

			// Clamping keeps the centring offsets from going negative; for example, a width of 168
			// on a 1920-pixel screen gives x = (1920 - 168) / 2 = 876.
			if (frameSize.y > screenSize.height) {
				frameSize.y = screenSize.height;

			}

			if (frameSize.x > screenSize.width) {
				frameSize.x = screenSize.width;
			}

			

			System.out.print(frameSize.x + " " + frameSize.y + "\r\n"

			+ screenSize.width + " " + screenSize.height);

			// Center the dialog on the screen
			dialogShell.setLocation((screenSize.width - frameSize.x) / 2,

			(screenSize.height - frameSize.y) / 2);
			
			dialogShell.setText("确认保存");

			dialogShell.open();
			Display display = dialogShell.getDisplay();
			while (!dialogShell.isDisposed()) {
				if (!display.readAndDispatch())
					display.sleep();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void chickEnter(){
		issave = true;
	}
	
	/**
	 * Requires open() to have run first, since dialogShell is only assigned there; disposing it
	 * ends the event loop in open().
	 */
	public void close(){
		dialogShell.dispose();
	}
	
	public boolean isEnter(){
		return issave;
	}

}
