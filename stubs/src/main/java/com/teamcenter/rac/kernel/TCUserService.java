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
		throw new TCException("YSR8UserService 不支持的操作：" + op);
	}
}
