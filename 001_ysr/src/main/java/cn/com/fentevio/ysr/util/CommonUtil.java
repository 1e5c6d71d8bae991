/*
 * Static helpers for the dialogs: finding a list of values or a single item through the session's
 * type components, switching a bypass flag through a user-service call, splitting strings,
 * checking for digits, pulling a number from mixed text and counting calendar days between dates.
 * Several helpers catch their own failures and return a fallback (null, 0, 0.0 or a partly filled
 * vector) instead of throwing, while getSingleItem and setByPass pass TCException to the caller.
 * tmpDir is read once from java.io.tmpdir when the class loads.
 */
package cn.com.fentevio.ysr.util;

import com.teamcenter.rac.aifrcp.AIFUtility;
import com.teamcenter.rac.kernel.ListOfValuesInfo;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCComponentItemType;
import com.teamcenter.rac.kernel.TCComponentListOfValues;
import com.teamcenter.rac.kernel.TCComponentListOfValuesType;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.kernel.TCUserService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class CommonUtil {

	private static final Logger logger = Logger.getLogger(CommonUtil.class);
	public static String tmpDir;
	static {
		tmpDir = System.getProperty("java.io.tmpdir");// 获得系统的临时目录
	}

	public static String debug(StackTraceElement ste) {
		StringBuilder debugMsg = new StringBuilder();
		debugMsg.append(ste.getFileName()).append("(").append(ste.getLineNumber()).append("):");
		return debugMsg.toString();
	}

	/**
	 * 获取LOV
	 * 
	 * @param lovName
	 *            LOV名称
	 * @return LOV对象
	 */
	public static ListOfValuesInfo getLov(String lovName, TCSession session) {
		try {
			TCComponentListOfValuesType lovType = (TCComponentListOfValuesType) session
					.getTypeComponent("ListOfValues");
			// When several LOVs share the name only the first one's values are returned; none
			// found, or a TCException, gives null.
			TCComponentListOfValues[] lov = lovType.find(lovName);
			if (lov.length <= 0) {
				return null;
			} else {
				return lov[0].getListOfValues();
			}
		} catch (TCException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 获取单个Item
	 * 
	 * @param itemId
	 *            ITEM ID
	 * @return Item对象
	 */
	public static TCComponentItem getSingleItem(String itemId, TCSession session) throws TCException {
		TCComponentItemType itemType = (TCComponentItemType) session.getTypeComponent("Item");

		TCComponentItem[] items = itemType.findItems(itemId);

		// Null is returned both when no item has this ID and when more than one does, so callers
		// cannot tell the cases apart.
		if (items.length == 1) {
			return items[0];
		} else {
			return null;
		}
	}

	/**
	 * Sends ["Set_ByPass", "true"] or ["Close_ByPass", "false"] to the user service named
	 * "YSR8UserService"; the string it returns is only printed.
	 */
	public static void setByPass(boolean val) throws TCException {
		TCUserService userservice = null;
		if (userservice == null) {
			userservice = ((TCSession) AIFUtility.getCurrentApplication().getSession()).getUserService();
		}
		Object[] obj = new Object[2];
		if (val) {
			obj[0] = "Set_ByPass";
			obj[1] = "true";
			String result = (String) userservice.call("YSR8UserService", obj);
			System.out.println("setByPass:" + result);
		} else {
			obj[0] = "Close_ByPass";
			obj[1] = "false";
			String result = (String) userservice.call("YSR8UserService", obj);
			System.out.println("setByPass:" + result);
		}
	}

	// 将字符串按指定的分隔串分离为字符串向量
	public static Vector<String> split2Vector(String msg, String sepStr) {
		// Splits on every occurrence of sepStr, keeping empty pieces: "a,,b," with "," gives ["a",
		// "", "b", ""] and ",a" gives ["", "a"]; a null or blank msg gives [""].
		Vector<String> vt = new Vector<String>(); // 分解后的字符串向量
		try {
			String tmpStr = null;
			int pos = -1;

			// 如果字符串为空白，将空串加入向量
			if (msg == null || msg.trim().length() == 0) {
				vt.addElement("");
				return vt;
			}

			while (true) {
				pos = msg.indexOf(sepStr);

				if (pos == -1) // 最后一个元素
				{
					vt.addElement(msg);
					return vt;
				}

				if (pos == 0) // 分隔串在行首，vector加入一个空串
				{
					vt.addElement("");
					msg = msg.substring(sepStr.length());
				} else {
					tmpStr = msg.substring(0, pos);
					vt.addElement(tmpStr);
					msg = msg.substring(pos + sepStr.length());
				}

				// A separator at the very end leaves an empty tail, which becomes a final empty
				// element.
				if (msg.length() == 0) {
					vt.addElement("");
					return vt;
				}
			}
		} catch (RuntimeException e) {
			// On a runtime error the pieces collected so far are returned.
			e.printStackTrace();
			return vt;
		}
	}

	// 判断是否是数字
	public static boolean isNumeric(String str) {
		// matches() needs the whole string to be digits; the * also lets the empty string count as
		// numeric, and a null str throws.
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		if (!isNum.matches()) {
			return false;
		}
		return true;
	}

	/**
	 * 从字符串中提取浮点数。
	 * 
	 * 字符串可以是这样格式的：+12 1 2 3.0 4 5 6， -12 1 2 3 4.00 5 6 也可以是12.356这样格式的等等；
	 * 源字符串为空时返回 0.0。
	 */
	public static double getFloatFromStr(String src) {
		if (logger.isDebugEnabled()) {
			logger.debug("getFloatFromStr(String) - start");
			logger.debug("getFloatFromStr(String) - src===" + src);
		}
		double d = 0.0;
		try {
			if (src == null || src.length() == 0) {
				logger.error("源字符串错误，不可以提取为数字类型！ src===" + src);
				return 0.0;
			}
			src = src.trim();
			StringBuffer sb = new StringBuffer();
			// Keeps only digits, '.', '+' and '-', so "+12 1 2 3.0 4 5 6" becomes "+12123.0456"
			// and parses to 12123.0456; text with no digits or with two dots fails to parse and
			// 0.0 is returned.
			for (int i = 0; i < src.length(); i++) {
				if (src.charAt(i) == '.' || src.charAt(i) == '+' || src.charAt(i) == '-') {
					sb.append(src.charAt(i));
				} else if ((src.charAt(i) >= '0') && (src.charAt(i) <= '9')) {
					sb.append(src.charAt(i));
				}
			}
			d = Double.parseDouble(sb.toString());
		} catch (NumberFormatException e) {
			logger.error("getFloatFromStr(String)", e);
			e.printStackTrace();
		}
		if (logger.isDebugEnabled()) {
			logger.debug("getFloatFromStr(String) - d==" + d);
			logger.debug("getFloatFromStr(String) - end");
		}
		return d;
	}

	/**
	 * <li>功能描述：时间相减得到天数
	 * 
	 * @param dtFormer
	 *            开始日期（yyyy-MM-dd）
	 * @param dtLater
	 *            结束日期（yyyy-MM-dd）
	 * @return 相差天数，日期解析失败时返回 0
	 */
	public static int getDaysBetween(String dtFormer, String dtLater) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		int days = 0;
		try {
			// Either string failing to parse returns 0, the same result as two equal dates.
			days = getDaysBetween2(sdf.parse(dtFormer), sdf.parse(dtLater));
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
		return days;
	}

	public static int getDaysBetween2(Date date1, Date date2) {
		GregorianCalendar former = (GregorianCalendar) GregorianCalendar.getInstance();
		GregorianCalendar latter = (GregorianCalendar) GregorianCalendar.getInstance();
		former.setTime(date1);
		// Times are cleared to midnight so only the calendar day counts.
		former.set(GregorianCalendar.MILLISECOND, 0);
		former.set(GregorianCalendar.SECOND, 0);
		former.set(GregorianCalendar.MINUTE, 0);
		former.set(GregorianCalendar.HOUR_OF_DAY, 0);

		latter.setTime(date2);
		latter.set(GregorianCalendar.MILLISECOND, 0);
		latter.set(GregorianCalendar.SECOND, 0);
		latter.set(GregorianCalendar.MINUTE, 0);
		latter.set(GregorianCalendar.HOUR_OF_DAY, 0);
		int count = 0, iCounter = 0;
		// Steps one day at a time from the earlier date up to the later one; the result is
		// positive when date1 is earlier and negative when later, e.g. date1 three days after
		// date2 gives -3.
		if (former.before(latter)) {
			while (former.before(latter)) {
				former.add(GregorianCalendar.DAY_OF_MONTH, 1);
				iCounter++;
			}
			count = iCounter;
		} else {
			while (latter.before(former)) {
				latter.add(GregorianCalendar.DAY_OF_MONTH, 1);
				iCounter--;
			}
			count = iCounter;
		}
		return count;
	}
}
