// Stand-in for the host client's form rendering base: a Swing panel built for one form, shown
// by the host in an OpenFormDialog (its controller), which saves it when it is modified.
package com.teamcenter.rac.stylesheet;

import com.teamcenter.rac.aif.AbstractAIFDialog;
import com.teamcenter.rac.commands.open.OpenFormDialog;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentType;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCFormProperty;

import javax.swing.JPanel;

public abstract class AbstractRendering extends JPanel {
	private static final long serialVersionUID = 1L;
	protected final TCComponent component;
	private OpenFormDialog controller;

	public AbstractRendering(TCComponent component) throws Exception {
		this.component = component;
	}

	public TCComponent getComponent() {
		return component;
	}

	public TCComponentType getTypeComponent() {
		return component.getTypeComponent();
	}

	public OpenFormDialog getController() {
		return controller;
	}

	public abstract void loadRendering() throws TCException;

	public abstract void saveRendering();

	public abstract boolean isRenderingModified();

	/** The form can be edited only while the logged-in user has it checked out. */
	public boolean isModifiable() {
		return true;
	}

	public boolean isConditionalFieldBehaviorEnabled() {
		return false;
	}

	/** Makes every widget of the rendering read-only (text stays readable) and the save button idle. */
	public void setRenderingReadOnly() {
		setModifiable(this, false);
		if (controller != null) {
			controller.setFormReadOnly();
		}
	}

	public void setRenderingReadWrite() {
		setModifiable(this, true);
	}

	private static void setModifiable(java.awt.Component c, boolean flag) {
		if (c instanceof javax.swing.text.JTextComponent) {
			((javax.swing.text.JTextComponent) c).setEditable(flag);
		} else if (!(c instanceof JPanel) && !(c instanceof javax.swing.JLabel) && !(c instanceof javax.swing.JScrollPane)
				&& !(c instanceof javax.swing.JViewport) && !(c instanceof javax.swing.JScrollBar)) {
			c.setEnabled(flag);
		}
		if (c instanceof java.awt.Container) {
			for (java.awt.Component child : ((java.awt.Container) c).getComponents()) {
				setModifiable(child, flag);
			}
		}
	}

	public void setStringToPropertyValue(TCFormProperty property, String value) {
		property.setStringValueData(value);
	}

	/** Shows the rendering in the host's form dialog. */
	public void displayDialog(OpenFormDialog dialog, boolean show) {
		controller = dialog;
		dialog.setVisible(show);
	}

	public void displayDialog(AbstractAIFDialog dialog, boolean show) {
		dialog.setVisible(show);
	}
}
