// Stand-in for the host client's open command (what a double click in the client runs): it opens
// the master form of the component (an item's latest revision's, a revision's, or the form itself).
// Opening the form in its rendering is the launcher's form part; for now the command prints
// "Open <form type> <form>" on stdout.
package com.teamcenter.rac.commands.open;

import com.teamcenter.rac.aif.AIFDesktop;
import com.teamcenter.rac.aif.AbstractAIFCommand;
import com.teamcenter.rac.aif.kernel.InterfaceAIFComponent;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCException;

public class OpenCommand extends AbstractAIFCommand {
	private final InterfaceAIFComponent component;

	public OpenCommand(AIFDesktop desktop, InterfaceAIFComponent component) {
		this.component = component;
	}

	/** The master form the command opens, or null when the component has none. */
	private TCComponentForm getForm() throws TCException {
		TCComponent c = (TCComponent) component;
		if (c instanceof TCComponentItem) {
			c = ((TCComponentItem) c).getLatestItemRevision();
		}
		if (c != null && !(c instanceof TCComponentForm)) {
			c = c.getRelatedComponent("IMAN_master_form_rev");
		}
		return (TCComponentForm) c;
	}

	@Override
	protected void execute() throws Exception {
		TCComponentForm form = getForm();
		if (form == null) {
			throw new TCException("没有可打开的表单：" + component);
		}
		System.out.println("Open " + form.getType() + " " + form);
	}
}
