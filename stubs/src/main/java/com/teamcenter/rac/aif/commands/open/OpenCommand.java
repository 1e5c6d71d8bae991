// Stand-in for the host client's open command: opens an item, item revision or form in the
// rendering class registered for the form's type (form-renderings.properties, shipped by the
// plug-in), or for a type with none in the host's default form view (property names and values,
// read-only), shown in an OpenFormDialog (read-write only when the user has the form checked out).
// An item opens its latest revision's master form. It prints "Open <form type> <form>" on stdout.
package com.teamcenter.rac.aif.commands.open;

import com.teamcenter.rac.aif.AbstractAIFCommand;
import com.teamcenter.rac.commands.open.OpenFormDialog;
import com.teamcenter.rac.common.viewedit.ViewEditHelper;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCFormProperty;
import com.teamcenter.rac.stylesheet.AbstractRendering;
import com.teamcenter.rac.util.MessageBox;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Properties;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

public class OpenCommand extends AbstractAIFCommand {
	private final TCComponent component;

	public OpenCommand(Frame desktop, TCComponent component) {
		this.component = component;
	}

	/** The master form the component opens. */
	static TCComponentForm form(TCComponent c) throws TCException {
		if (c instanceof TCComponentItem) {
			c = ((TCComponentItem) c).getLatestItemRevision();
		}
		if (c instanceof TCComponentItemRevision) {
			c = c.getReferenceProperty("IMAN_master_form_rev");
		}
		if (!(c instanceof TCComponentForm)) {
			throw new TCException("没有可打开的表单：" + c);
		}
		return (TCComponentForm) c;
	}

	/** Builds the registered rendering of the component's form. */
	public AbstractRendering rendering() throws Exception {
		TCComponentForm form = form(component);
		Properties registry = new Properties();
		for (URL url : Collections.list(OpenCommand.class.getClassLoader().getResources("form-renderings.properties"))) {
			try (InputStream in = url.openStream()) {
				registry.load(in);
			}
		}
		String className = registry.getProperty(form.getType());
		if (className == null) {
			return new DefaultFormRendering(form);
		}
		return (AbstractRendering) Class.forName(className).getConstructor(TCComponentForm.class).newInstance(form);
	}

	/** The host's default form view: the form's property names and values, read-only. */
	static class DefaultFormRendering extends AbstractRendering {
		private static final long serialVersionUID = 1L;

		DefaultFormRendering(TCComponentForm form) throws Exception {
			super(form);
			setLayout(new BorderLayout());
			loadRendering();
		}

		@Override
		public void loadRendering() throws TCException {
			TCFormProperty[] properties = ((TCComponentForm) component).getAllFormProperties();
			Object[][] rows = new Object[properties.length][];
			for (int i = 0; i < rows.length; i++) {
				rows[i] = new Object[] { properties[i].getPropertyName(), properties[i].getDisplayValue() };
			}
			JTable table = new JTable(rows, new Object[] { "属性", "值" });
			table.setDefaultEditor(Object.class, null);
			add(new JScrollPane(table), BorderLayout.CENTER);
		}

		@Override
		public void saveRendering() {
		}

		@Override
		public boolean isRenderingModified() {
			return false;
		}

		@Override
		public boolean isModifiable() {
			return false;
		}
	}

	/** Opens the form dialog on the Swing event thread; a failure is shown in a message box. */
	@Override
	public void executeModeless() {
		Runnable open = () -> {
			try {
				TCComponentForm form = form(component);
				System.out.println("Open " + form.getType() + " " + form);
				AbstractRendering rendering = rendering();
				// Once a rendering is built, the form window sets it read-write when the user has
				// the form checked out, as it does whenever the form's edit state changes; else it
				// offers no save.
				OpenFormDialog dialog = new OpenFormDialog(rendering);
				if (new ViewEditHelper(form.getSession()).isCheckedOutByUser(form) && rendering.isModifiable()) {
					rendering.setRenderingReadWrite();
				} else {
					dialog.setFormReadOnly();
				}
				rendering.displayDialog(dialog, true);
			} catch (Exception e) {
				MessageBox.post(e);
			}
		};
		if (SwingUtilities.isEventDispatchThread()) {
			open.run();
		} else {
			SwingUtilities.invokeLater(open);
		}
	}
}
