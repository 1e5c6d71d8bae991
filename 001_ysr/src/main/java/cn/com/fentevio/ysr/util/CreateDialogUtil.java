package cn.com.fentevio.ysr.util;

import com.teamcenter.rac.aif.AbstractAIFDialog;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCFormProperty;

import java.text.ParseException;
import java.util.Vector;

import javax.swing.JFrame;

public class CreateDialogUtil extends DialogUtil {

	public String itemType = "";
	public TCComponentItem newItem = null;
	public TCComponentItemRevision newRevision = null;
	public TCComponentForm newForm = null;

	public CreateDialogUtil(AbstractAIFDialog rendering, String title,
			String dialogName, String itemType) {
		super(rendering, title, dialogName);
		this.itemType = itemType;
	}

	public CreateDialogUtil(JFrame rendering, String title, String dialogName,
			String itemType) {
		super(rendering, title, dialogName);
		this.itemType = itemType;
	}

	/**
	 * Creates the item, then writes the dialog values into its revision master form.
	 * formProperties must be loaded from the new form before GetPropertiesValue is called. If a
	 * value does not parse, the item stays created but its form values are not set, and a
	 * TCException tells the caller so.
	 */
	public void createItem(String item_ID, String name) throws TCException {
		newItem = TCUtil.createItem(session, item_ID, name, itemType);
		newRevision = newItem.getLatestItemRevision();
		newForm = TCUtil.getItemRevisionMasterForm(newRevision);

		try {
			formProperties = newForm.getAllFormProperties();
			Vector<TCFormProperty> formPropertys = super.GetPropertiesValue();
			TCFormProperty[] formPropertyArray = new TCFormProperty[formPropertys
					.size()];
			formPropertys.toArray(formPropertyArray);
			newForm.setTCProperties(formPropertyArray);
		} catch (ParseException e) {
			e.printStackTrace();
			throw new TCException(e.getMessage());
		}
	}

}
