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
		if (op.equals("Update_ItemRevForm_TCProperty")) {
			return updateItemRevFormProperties(String.valueOf(args[1]));
		}
		if (op.equals("Update_Item_TCProperty") || op.equals("Update_Form_TCProperty")) {
			return updateProperties(op, String.valueOf(args[1]));
		}
		throw new TCException("YSR8UserService 不支持的操作：" + op);
	}

	/**
	 * Update_ItemRevForm_TCProperty, "item id^^^^name@@@@name^^^^value@@@@value": writes the values
	 * to the master form of the item's latest revision. A value "n$$$$text" sets entry n of an
	 * array property; dates come as "yyyy-MM-dd-HH-mm-ss" (or "yyyy-MM-dd"), an empty one clears.
	 */
	private String updateItemRevFormProperties(String params) throws TCException {
		String[] parts = params.split("\\^\\^\\^\\^", -1);
		if (parts.length != 3) {
			throw new TCException("Update_ItemRevForm_TCProperty 参数错误：" + params);
		}
		TCComponentItem item = ((TCComponentItemType) session.getTypeComponent("Item")).find(parts[0]);
		TCComponent form = item == null ? null : item.getLatestItemRevision().getReferenceProperty("IMAN_master_form_rev");
		if (form == null) {
			throw new TCException("没有找到对象的版本表单：" + parts[0]);
		}
		String[] names = parts[1].split("@@@@", -1);
		String[] texts = parts[2].split("@@@@", -1);
		for (int i = 0; i < names.length && i < texts.length; i++) {
			if (names[i].isEmpty()) {
				continue;
			}
			boolean date = new TCProperty(form, names[i]).getPropertyType() == TCProperty.PROP_date;
			String text = texts[i];
			int at = text.indexOf("$$$$");
			if (at < 0) {
				form.values.put(names[i], date ? formDate(text) : text);
				continue;
			}
			int index = Integer.parseInt(text.substring(0, at));
			Object old = form.values.get(names[i]);
			Object[] stored = old instanceof Object[] ? (Object[]) old : new Object[0];
			Object[] entries = date ? new java.util.Date[Math.max(stored.length, index + 1)] : new String[Math.max(stored.length, index + 1)];
			for (int k = 0; k < entries.length; k++) {
				Object v = k < stored.length ? stored[k] : null;
				entries[k] = date ? TCComponent.toDate(v) : TCComponent.display(v);
			}
			entries[index] = date ? formDate(text.substring(at + 4)) : text.substring(at + 4);
			form.values.put(names[i], entries);
		}
		return "true";
	}

	private static java.util.Date formDate(String text) throws TCException {
		if (text.isEmpty()) {
			return null;
		}
		try {
			return new java.text.SimpleDateFormat(text.length() > 10 ? "yyyy-MM-dd-HH-mm-ss" : "yyyy-MM-dd").parse(text);
		} catch (java.text.ParseException e) {
			throw new TCException("日期格式错误：" + text);
		}
	}

	/**
	 * Update_Item_TCProperty and Update_Form_TCProperty, "uid^^^^name1@@@@name2^^^^value1@@@@value2":
	 * sets each named property to its value (as text) on the item or form the uid names.
	 */
	private String updateProperties(String op, String params) throws TCException {
		String[] parts = params.split("\\^\\^\\^\\^", -1);
		String[] names = parts[parts.length > 1 ? 1 : 0].split("@@@@", -1);
		String[] values = parts[parts.length - 1].split("@@@@", -1);
		if (parts.length != 3 || names.length != values.length) {
			throw new TCException(op + " 参数格式错误：" + params);
		}
		TCComponent target = session.stringToComponent(parts[0]);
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
