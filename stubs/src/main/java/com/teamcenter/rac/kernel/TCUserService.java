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
			return updateItemRevFormTCProperty(String.valueOf(args[1]));
		}
		throw new TCException("YSR8UserService 不支持的操作：" + op);
	}

	/**
	 * "item id^^^^names^^^^values", names and values each joined by "@@@@": sets each property of
	 * the master form of the item's latest revision. A value "index$$$$text" sets only that slot of
	 * an array property, which grows as needed; an empty text clears the value or slot.
	 */
	private String updateItemRevFormTCProperty(String params) throws TCException {
		String[] parts = params.split("\\^\\^\\^\\^", -1);
		TCComponentItem item = ((TCComponentItemType) session.getTypeComponent("Item")).find(parts[0]);
		if (item == null || parts.length < 3) {
			throw new TCException("Update_ItemRevForm_TCProperty：找不到零组件或参数错误：" + params);
		}
		TCComponent form = item.getLatestItemRevision().getRelatedComponent("IMAN_master_form_rev");
		String[] names = parts[1].split("@@@@", -1);
		String[] texts = parts[2].split("@@@@", -1);
		for (int i = 0; i < names.length && i < texts.length; i++) {
			if (names[i].isEmpty()) {
				continue;
			}
			int slot = texts[i].indexOf("$$$$");
			if (slot < 0) {
				form.values.put(names[i], texts[i]);
			} else {
				int index = Integer.parseInt(texts[i].substring(0, slot));
				java.util.List<String> array = new java.util.ArrayList<String>(
						java.util.Arrays.asList(new TCProperty(form, names[i]).getStringArrayValue()));
				while (array.size() <= index) {
					array.add("");
				}
				array.set(index, texts[i].substring(slot + 4));
				form.values.put(names[i], array.toArray(new String[array.size()]));
			}
		}
		return "true";
	}
}
