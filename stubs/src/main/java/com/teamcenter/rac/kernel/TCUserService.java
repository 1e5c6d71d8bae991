// Stand-in for the host client's call of server-side user methods. The site's server method
// YSR8UserService can't be had; the stand-in carries out the operations the plug-in sends it on
// the stand-in store.
package com.teamcenter.rac.kernel;

public class TCUserService {
	private final TCSession session;

	TCUserService(TCSession session) {
		this.session = session;
	}

	public Object call(String method, Object[] args) throws TCException {
		if (!"YSR8UserService".equals(method) || args == null || args.length == 0) {
			throw new TCException("未知的服务端方法：" + method);
		}
		String op = String.valueOf(args[0]);
		if (op.equals("Set_ByPass") || op.equals("Close_ByPass")) {
			session.byPass = op.equals("Set_ByPass");
			return String.valueOf(session.byPass);
		}
		if (op.equals("Update_Item_TCProperty") || op.equals("Update_Form_TCProperty")
				|| op.equals("Update_ItemRevForm_TCProperty")) {
			return updateProperties(op, String.valueOf(args[1]));
		}
		throw new TCException("YSR8UserService 不支持的操作：" + op);
	}

	/**
	 * "key^^^^name1@@@@name2^^^^value1@@@@value2": sets each named property to its value (as text)
	 * on the component the key names: the uid of an item or form, or, for
	 * Update_ItemRevForm_TCProperty, the item id whose latest revision's master form is set.
	 */
	private String updateProperties(String op, String params) throws TCException {
		String[] parts = params.split("\\^\\^\\^\\^", -1);
		String[] names = parts[parts.length > 1 ? 1 : 0].split("@@@@", -1);
		String[] values = parts[parts.length - 1].split("@@@@", -1);
		if (parts.length != 3 || names.length != values.length) {
			throw new TCException(op + " 参数格式错误：" + params);
		}
		TCComponent target;
		if (op.equals("Update_ItemRevForm_TCProperty")) {
			TCComponentItem item = ((TCComponentItemType) session.getTypeComponent("Item")).find(parts[0]);
			target = item == null || item.getLatestItemRevision() == null ? null
					: item.getLatestItemRevision().getReferenceProperty("IMAN_master_form_rev");
		} else {
			target = session.stringToComponent(parts[0]);
		}
		if (target == null || (op.equals("Update_Item_TCProperty") ? !(target instanceof TCComponentItem)
				: !(target instanceof TCComponentForm))) {
			throw new TCException(op + " 找不到对象：" + parts[0]);
		}
		for (int i = 0; i < names.length; i++) {
			target.values.put(names[i], values[i]);
		}
		return "OK";
	}
}
