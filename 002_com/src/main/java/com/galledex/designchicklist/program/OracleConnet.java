/*
 * Reads and writes design checklist data in an Oracle database over JDBC: checklist types and
 * steps from KdesignChicklistType, and per-task check records from KdesignChicklistRecord. Each
 * data method first calls getConnection with a four-element parameter array, which replaces the
 * shared static conn and stmt. It then runs prepared statements, copies rows into String arrays or
 * lists, and in its finally block passes conn, stmt and the shared rs to close. Flags stored as
 * 0/1 in ISREFERENCE and ISACCEPT become "Y" or "" when read and turn back into 1 or 0 when saved.
 * Both saveCheckResult methods turn off auto-commit so that one save's rows are committed or
 * rolled back together.
 */
package com.galledex.designchicklist.program;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OracleConnet {

	private static String URL = "jdbc:oracle:thin:@localhost:1521:tmdb";
	private static String USERNAME = "infodba";
	private static String PASSWORD = "<password>";

	/**
	 * Shared by every method: each getConnection call overwrites it, and each data method closes
	 * it in its finally block, so a connection is only usable until the method that opened it
	 * returns.
	 */
	private static Connection conn = null;

	private static Statement stmt = null;
	/**
	 * Holds the most recently executed result set so that close can release it; each query method
	 * overwrites it.
	 */
	private static ResultSet rs = null;

	public static Connection getConnection(String[] dbpram) {
		try {
			Class.forName("oracle.jdbc.driver.OracleDriver");
			conn = DriverManager.getConnection("jdbc:oracle:thin:@"
					+ dbpram[0] + ":1521:" + dbpram[1], dbpram[2], dbpram[3]);
			// The plain statement is created here so that close always has a stmt to release, even
			// though most callers use prepared statements.
			stmt = conn.createStatement();
		} catch (Exception e) {
			// On failure conn is set to null, and callers then stop at their null check.
			conn = null;
			e.printStackTrace();
		}
		return conn;
	}

	/**
	 * Returns step display name, content and TYPENUM for every template row matching both display
	 * type and display step, or null when nothing matches or the query fails.
	 */
	public static List<String[]> getTypeContent(String[] dbpram,
			String typename, String typestep) {
		try {
			if (OracleConnet.getConnection(dbpram) == null)
				return null;
			PreparedStatement ps = conn
					.prepareStatement("select * from KDESIGNCHICKLISTTYPE where chicktypeshow=? and chickstepshow  =?");
			ps.setString(1, typename);
			ps.setString(2, typestep);
			rs = ps.executeQuery();
			List<String[]> typeContentList = new ArrayList<String[]>();

			while (rs.next()) {
				String[] rss = new String[3];
				rss[0] = rs.getString("CHICKSTEPSHOW");
				rss[1] = rs.getString("CHICKCONTENT");
				rss[2] = rs.getString("TYPENUM");

				// TYPENUM is kept only when it is all digits, so "12" stays while "A1" or ""
				// becomes "0"; the column must not be null, since isInteger reads it directly.
				if (!isInteger(rss[2]))
					rss[2] = "0";
				typeContentList.add(rss);
			}

			if (typeContentList.size() > 0)
				return typeContentList;
			else
				return null;

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			OracleConnet.close(conn, stmt, rs);
		}
		return null;
	}

	/**
	 * Loads the saved rows of one task (TUID), step and check round as eleven-element arrays:
	 * step, content, reference flag, result, question, suggestion, accept flag, status, checker,
	 * code number and date.
	 */
	public static List<String[]> getTypeContent(String[] dbpram, String UID,
			String typestep, int chicktime) {
		try {
			if (OracleConnet.getConnection(dbpram) == null)
				return null;
			PreparedStatement ps = conn
					.prepareStatement("select * from KdesignChicklistRecord where TUID=?"
							+ " and CHECKSTEP  =? and CHECKTIME =?");
			ps.setString(1, UID);
			ps.setString(2, typestep);
			ps.setInt(3, chicktime);
			rs = ps.executeQuery();
			List<String[]> typeContentList = new ArrayList<String[]>();

			while (rs.next()) {
				String[] rss = new String[11];
				rss[0] = rs.getString("CHECKSTEP");
				rss[1] = rs.getString("CHECKCONTENT");
				rss[2] = rs.getString("ISREFERENCE");
				// ISREFERENCE "0" becomes "" and any other value "Y"; unlike ISACCEPT below there
				// is no null default, so this column must hold a value.
				if (rss[2].equals("0"))
					rss[2] = "";
				else
					rss[2] = "Y";

				rss[3] = rs.getString("RESULT");
				rss[4] = rs.getString("QUESTIONANDADVICE");
				rss[5] = rs.getString("SUGGESTION");
				rss[6] = rs.getString("ISACCEPT");
				// A null ISACCEPT is first set to "0", so it ends up as "" like an explicit 0.
				if (rss[6] == null)
					rss[6] = "0";
				if (rss[6].equals("0"))
					rss[6] = "";
				else
					rss[6] = "Y";

				rss[7] = rs.getString("STATUS");

				// STATUS is normalised the same way as TYPENUM: non-digit text becomes "0".
				if (!isInteger(rss[7]))
					rss[7] = "0";
				rss[8] = rs.getString("CHECKER");
				rss[9] = rs.getString("CODENO");
				rss[10] = rs.getString("CHECKDATE");
				typeContentList.add(rss);
			}

			if (typeContentList.size() > 0)
				return typeContentList;
			else
				return null;

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			OracleConnet.close(conn, stmt, rs);
		}
		return null;
	}

	/**
	 * Returns one (CHICKTYPE, TUID) pair per record row of the item, so an item with several rows
	 * yields repeated pairs; null when there are none.
	 */
	public static List<String[]> getTypeName(String[] dbpram, String UID) {
		try {
			if (OracleConnet.getConnection(dbpram) == null)
				return null;
			PreparedStatement ps = conn
					.prepareStatement("select CHICKTYPE,TUID from KdesignChicklistRecord where ITEMID=?");
			ps.setString(1, UID);
			rs = ps.executeQuery();
			List<String[]> typenametList = new ArrayList<String[]>();

			while (rs.next()) {
				String[] typename = new String[2];
				typename[0] = rs.getString("CHICKTYPE");
				typename[1] = rs.getString("TUID");
				typenametList.add(typename);
			}

			if (typenametList.size() > 0)
				return typenametList;
			else
				return null;

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			OracleConnet.close(conn, stmt, rs);
		}
		return null;
	}

	/**
	 * Returns (internal step, display step) pairs for every template row of one type, or null when
	 * the type has none.
	 */
	public static List<String[]> getStepName(String[] dbpram, String typename) {
		try {
			if (OracleConnet.getConnection(dbpram) == null)
				return null;
			PreparedStatement ps = conn
					.prepareStatement("select * from KdesignChicklistType where CHICKTYPE=?");
			ps.setString(1, typename);
			rs = ps.executeQuery();
			List<String[]> typenametList = new ArrayList<String[]>();

			while (rs.next()) {
				String[] stepname = new String[2];
				stepname[0] = rs.getString("CHICKSTEP");
				stepname[1] = rs.getString("CHICKSTEPSHOW");
				typenametList.add(stepname);
			}

			if (typenametList.size() > 0)
				return typenametList;
			else
				return null;

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			OracleConnet.close(conn, stmt, rs);
		}
		return null;
	}

	/**
	 * Maps a display step name back to the internal CHICKSTEP of the given type.
	 */
	public static String getTaskStepName(String[] dbpram, String typename,
			String showStepName) {
		try {
			if (OracleConnet.getConnection(dbpram) == null)
				return null;
			PreparedStatement ps = conn
					.prepareStatement("select * from KdesignChicklistType where CHICKTYPE=? and CHICKSTEPSHOW=?");
			ps.setString(1, typename);
			ps.setString(2, showStepName);
			rs = ps.executeQuery();
			String stepname = null;

			// When several template rows match, the last one read wins; with none, stepname stays
			// null.
			while (rs.next()) {
				stepname = rs.getString("CHICKSTEP");
			}

			return stepname;
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			OracleConnet.close(conn, stmt, rs);
		}
		return null;
	}

	/**
	 * Returns the latest check round of a task step: 0 when no record exists, -1 when the
	 * connection or a query fails. With stored rounds 1, 1 and 2 the result is 2.
	 */
	public static int getCheckedCount(String[] dbpram, String UID,
			String stepname) {
		try {
			if (OracleConnet.getConnection(dbpram) == null)
				return -1;
			PreparedStatement ps = conn
					.prepareStatement("select checkTime from KdesignChicklistRecord where TUID=?"
							+ " and CHECKSTEP=?");
			ps.setString(1, UID);
			ps.setString(2, stepname);
			rs = ps.executeQuery();
			int count = -1;

			while (rs.next()) {
				count = rs.getInt("checkTime");
			}
			// The first query only shows whether any record exists; count keeps -1 only when no
			// row was read.
			if (count == -1) {
				return 0;
			}

			ps = conn
					.prepareStatement("select max(checkTime) from KdesignChicklistRecord where TUID=?"
							+ " and CHECKSTEP=?");
			ps.setString(1, UID);
			ps.setString(2, stepname);
			rs = ps.executeQuery();

			while (rs.next()) {
				count = rs.getInt("max(checkTime)");
			}
			return count;

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			OracleConnet.close(conn, stmt, rs);
		}
		return -1;

	}

	/**
	 * Like the four-argument getTypeContent but across all rounds of a task, with seven columns
	 * and without status, checker, code or date; an empty result gives an empty list, not null.
	 */
	public static List<String[]> getAllData(String[] dbpram, String tuid) {
		try {
			if (OracleConnet.getConnection(dbpram) == null)
				return null;
			PreparedStatement ps = conn
					.prepareStatement("select * from KdesignChicklistRecord where TUID=?");
			ps.setString(1, tuid);
			rs = ps.executeQuery();
			List<String[]> typeContentList = new ArrayList<String[]>();

			while (rs.next()) {
				String[] rss = new String[7];
				rss[0] = rs.getString("CHECKSTEP");
				rss[1] = rs.getString("CHECKCONTENT");
				rss[2] = rs.getString("ISREFERENCE");
				if (rss[2].equals("0"))
					rss[2] = "";
				else
					rss[2] = "Y";

				rss[3] = rs.getString("RESULT");
				rss[4] = rs.getString("QUESTIONANDADVICE");
				rss[5] = rs.getString("SUGGESTION");
				rss[6] = rs.getString("ISACCEPT");
				if (rss[6] == null)
					rss[6] = "0";
				if (rss[6].equals("0"))
					rss[6] = "";
				else
					rss[6] = "Y";
				typeContentList.add(rss);
			}

			return typeContentList;

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			OracleConnet.close(conn, stmt, rs);
		}
		return null;
	}

	/**
	 * Inserts one record per data entry, all sharing the given type, task, item, revision, code,
	 * checker, date and round.
	 */
	public static boolean saveCheckResult(String[] dbpram, String chicktype,
			String tuid, String itemID, String itemRevId, String codeNo,
			String checkDate, String checker, int checkTime,
			Vector<String[]> data) {
		try {
			if (OracleConnet.getConnection(dbpram) == null)
				return false;
			// Auto-commit is off so the inserts form one transaction.
			conn.setAutoCommit(false);

			stmt.execute("select count(*) from KdesignChicklistRecord");
			rs = stmt.getResultSet();
			stmt = conn.createStatement();

			// Each entry is laid out as status, step, content, reference flag, result, question,
			// suggestion, accept flag at indexes 0 to 7.
			for (int i = 0; i < data.size(); i++) {
				String[] lineData = data.get(i);
				if (lineData[7] == null)
					lineData[7] = "";
				for (int j = 0; j < lineData.length; j++) {
					// The pattern is recompiled for every cell; a null cell throws here, so
					// lineData[7] is defaulted before this loop reads it.
					Pattern CRLF = Pattern
							.compile("(\r\n|\r|\n|\n\r)");//去除回车换行符
					java.util.regex.Matcher m = CRLF.matcher(lineData[j]);
					if (m.find()) {
						lineData[j] = m.replaceAll("");
					}

				}

				Object refObj = lineData[3];
				
				Object refObj1 = lineData[7];
				int ref = 0, ref1 = 0;
				// Only the exact text "Y" stores 1; "y", "" or anything else stores 0, for both
				// flags.
				if (refObj.toString().equals("Y"))
					ref = 1;
				else
					ref = 0;

				if (refObj1.toString().equals("Y"))
					ref1 = 1;
				else
					ref1 = 0;

				// ID comes from Oracle's sys_Guid(), and checkDate must be a YYYY-MM-DD string, or
				// TO_DATE fails and the whole save rolls back.
				PreparedStatement ps = conn.prepareStatement("insert into KdesignChicklistRecord"
						+ "(ID,CHICKTYPE,CHECKSTEP,CHECKCONTENT,ISREFERENCE,RESULT,QUESTIONANDADVICE,SUGGESTION,ISACCEPT,CHECKER,TUID,ITEMID,ITEMREVID,CODENO,CHECKDATE,CHECKTIME,STATUS)"
						+ " values(sys_Guid(),?,?,?,?,?,?,?,?,?,?,?,?,?,TO_DATE(?,'YYYY-MM-DD'),?,?)");
				ps.setString(1, chicktype);
				ps.setString(2, lineData[1]);
				ps.setString(3, lineData[2]);
				ps.setInt(4, ref);
				ps.setString(5, lineData[4]);
				ps.setString(6, lineData[5]);
				ps.setString(7, lineData[6]);
				ps.setInt(8, ref1);
				ps.setString(9, checker);
				ps.setString(10, tuid);
				ps.setString(11, itemID);
				ps.setString(12, itemRevId);
				ps.setString(13, codeNo);
				ps.setString(14, checkDate);
				ps.setInt(15, checkTime);
				// STATUS is bound last because it is the last column in the insert list, though it
				// comes from index 0 of the entry.
				ps.setString(16, lineData[0]);
				ps.execute();
			}
			// The commit is issued only after every row is inserted; if an insert fails the
			// earlier rows are rolled back and the connection is closed.
			conn.commit();

			return true;

		} catch (SQLException e) {
			e.printStackTrace();
			try {
				conn.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
		} finally {
			OracleConnet.close(conn, stmt, rs);
		}
		return false;
	}

	/**
	 * Returns code number, checker and check date of one task step round in that order, which
	 * differs from the SELECT order. With several rows the last one wins; with none the array
	 * holds three nulls rather than the method returning null.
	 */
	public static String[] getChickData(String[] dbpram, String tuid,
			String step, int maxtime) {
		try {
			if (OracleConnet.getConnection(dbpram) == null)
				return null;
			String[] resultList = new String[3];

			PreparedStatement ps = conn.prepareStatement("select CODENO,CHECKDATE,CHECKER from KdesignChicklistRecord where TUID=?"
					+ " and checkTime=?"
					+ " and CHECKSTEP = ?");
			ps.setString(1, tuid);
			ps.setInt(2, maxtime);
			ps.setString(3, step);
			rs = ps.executeQuery();
			while (rs.next()) {
				resultList[0] = rs.getString("CODENO");
				resultList[1] = rs.getString("CHECKER");
				resultList[2] = rs.getString("CHECKDATE");
			}

			return resultList;

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			OracleConnet.close(conn, stmt, rs);
		}
		return null;
	}

	/**
	 * Runs the same query as getChickData and fills the array in the same order.
	 */
	public static String[] getChickName(String[] dbpram, String tuid,
			String step, int maxtime) {
		try {
			if (OracleConnet.getConnection(dbpram) == null)
				return null;
			String[] resultList = new String[3];

			PreparedStatement ps = conn.prepareStatement("select CODENO,CHECKDATE,CHECKER from KdesignChicklistRecord where TUID=?"
					+ " and checkTime=?"
					+ " and CHECKSTEP = ?");
			ps.setString(1, tuid);
			ps.setInt(2, maxtime);
			ps.setString(3, step);
			rs = ps.executeQuery();
			while (rs.next()) {
				resultList[0] = rs.getString("CODENO");
				resultList[1] = rs.getString("CHECKER");
				resultList[2] = rs.getString("CHECKDATE");
			}

			return resultList;

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			OracleConnet.close(conn, stmt, rs);
		}
		return null;
	}

	/**
	 * For each requested step, returns the rows of the newest check round of the item in the given
	 * type, each as nine strings; steps without records add nothing, and an empty steps array
	 * gives an empty list.
	 */
	public static List<ArrayList<String>> getItemCheckList(String[] dbpram,
			String itemId, String typename, String[] steps) {
		try {
			if (OracleConnet.getConnection(dbpram) == null)
				return null;
			List<ArrayList<String>> resultList = new ArrayList<ArrayList<String>>();
			for (int i = 0; i < steps.length; i++) {
				// The subquery finds the highest checkTime for the same item, type and step, so
				// earlier rounds are left out.
				PreparedStatement ps = conn.prepareStatement("select CHECKSTEP,checkContent,ISREFERENCE,result,QUESTIONANDADVICE,suggestion,ISACCEPT,CHECKER,CHECKDATE   from KdesignChicklistRecord where ITEMID=?"
						+ " and checkTime=(select max(checkTime) from KdesignChicklistRecord where itemId=?"
						+ " and CHICKTYPE = ?"
						+ " and CHECKSTEP = ?"
						+ ") and CHICKTYPE = ?"
						+ " and CHECKSTEP = ?");
				ps.setString(1, itemId);
				ps.setString(2, itemId);
				ps.setString(3, typename);
				ps.setString(4, steps[i]);
				ps.setString(5, typename);
				ps.setString(6, steps[i]);
				rs = ps.executeQuery();
				while (rs.next()) {
					ArrayList<String> lineList = new ArrayList<String>();
					lineList.add(rs.getString("CHECKSTEP"));
					lineList.add(rs.getString("checkContent"));
					// getInt reads SQL NULL as 0, so a missing flag shows as "" like a stored 0.
					lineList.add(rs.getInt("ISREFERENCE") == 1 ? "Y" : "");
					lineList.add(rs.getString("result"));
					lineList.add(rs.getString("questionAndAdvice"));
					lineList.add(rs.getString("suggestion"));
					lineList.add(rs.getInt("ISACCEPT") == 1 ? "Y" : "");
					lineList.add(rs.getString("CHECKER"));
					// java.sql.Date prints as yyyy-mm-dd, and a null date becomes the text "null"
					// through String.valueOf.
					lineList.add(String.valueOf(rs.getDate("CHECKDATE")));
					resultList.add(lineList);
				}

			}

			return resultList;

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			OracleConnet.close(conn, stmt, rs);
		}
		return null;
	}

	/**
	 * Same as the item version except that both the outer query and the max(checkTime) subquery
	 * filter by TUID.
	 */
	public static List<ArrayList<String>> getItemCheckList(String[] dbpram,
			String itemId, String typename, String[] steps, String UID) {
		try {
			if (OracleConnet.getConnection(dbpram) == null)
				return null;
			List<ArrayList<String>> resultList = new ArrayList<ArrayList<String>>();
			for (int i = 0; i < steps.length; i++) {
				PreparedStatement ps = conn.prepareStatement("select CHECKSTEP,checkContent,ISREFERENCE,result,QUESTIONANDADVICE,suggestion,ISACCEPT,CHECKER,CHECKDATE   from KdesignChicklistRecord where TUID=?"
						+ " and checkTime=(select max(checkTime) from KdesignChicklistRecord where TUID=?"
						+ " and CHICKTYPE = ?"
						+ " and CHECKSTEP = ?"
						+ ") and CHICKTYPE = ?"
						+ " and CHECKSTEP = ?");
				ps.setString(1, UID);
				ps.setString(2, UID);
				ps.setString(3, typename);
				ps.setString(4, steps[i]);
				ps.setString(5, typename);
				ps.setString(6, steps[i]);
				rs = ps.executeQuery();
				while (rs.next()) {
					ArrayList<String> lineList = new ArrayList<String>();
					lineList.add(rs.getString("CHECKSTEP"));
					lineList.add(rs.getString("checkContent"));
					lineList.add(rs.getInt("ISREFERENCE") == 1 ? "Y" : "");
					lineList.add(rs.getString("result"));
					lineList.add(rs.getString("questionAndAdvice"));
					lineList.add(rs.getString("suggestion"));
					lineList.add(rs.getInt("ISACCEPT") == 1 ? "Y" : "");
					lineList.add(rs.getString("CHECKER"));
					lineList.add(String.valueOf(rs.getDate("CHECKDATE")));
					resultList.add(lineList);
				}

			}

			return resultList;

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			OracleConnet.close(conn, stmt, rs);
		}
		return null;
	}

	/**
	 * Builds a one-element list and returns without touching the database.
	 */
	public static void main(String[] args) {
		List<String> typeList = new ArrayList<String>();
		typeList.add("原材料");

	}

	/**
	 * Closes connection, statement and result set in that order, skipping nulls; an SQLException
	 * is printed rather than thrown.
	 */
	public static void close(Connection con, Statement sm, ResultSet rs) {
		try {
			if (con != null) {
				con.close();
			}
			if (sm != null) {
				sm.close();
			}
			if (rs != null) {
				rs.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Updates suggestion and accept flag on existing records matched by task, step, round and
	 * content; entries with no matching record change nothing, and nothing is inserted.
	 */
	public static boolean saveCheckResult(String[] dbpram, String chickstep,
			String uID, int checkTime, Vector<String[]> date) {
		try {
			if (OracleConnet.getConnection(dbpram) == null)
				return false;
			conn.setAutoCommit(false);

			for (int i = 0; i < date.size(); i++) {
				String[] lineData = date.get(i);
				if (lineData[7] == null)
					lineData[7] = "";
				for (int j = 0; j < lineData.length; j++) {
					Pattern CRLF = Pattern
							.compile("(\r\n|\r|\n|\n\r)");//去除回车换行符
					java.util.regex.Matcher m = CRLF.matcher(lineData[j]);
					if (m.find()) {
						lineData[j] = m.replaceAll("");
					}
				}

				int ref = 0;

				// A null accept flag is read as not accepted.
				if (lineData[7].toString().equals("Y"))
					ref = 1;
				else
					ref = 0;

				// Suggestion comes from index 6 and content from index 2, the same entry layout as
				// the insert version.
				PreparedStatement ps = conn
						.prepareStatement("update KdesignChicklistRecord set SUGGESTION=?"
								+ " where TUID=?"
								+ " and CHECKSTEP =?"
								+ " and CHECKTIME = ?"
								+ " and CHECKCONTENT = ?");
				ps.setString(1, lineData[6]);
				ps.setString(2, uID);
				ps.setString(3, chickstep);
				ps.setInt(4, checkTime);
				ps.setString(5, lineData[2]);
				ps.execute();

				// The second update is part of the same transaction, so a failure here also undoes
				// the suggestion update and the earlier entries.
				ps = conn
						.prepareStatement("update KdesignChicklistRecord set ISACCEPT=?"
								+ " where TUID=?"
								+ " and CHECKSTEP =?"
								+ " and CHECKTIME = ?"
								+ " and CHECKCONTENT = ?");
				ps.setInt(1, ref);
				ps.setString(2, uID);
				ps.setString(3, chickstep);
				ps.setInt(4, checkTime);
				ps.setString(5, lineData[2]);
				ps.execute();

			}
			conn.commit();

			return true;

		} catch (SQLException e) {
			e.printStackTrace();
			try {
				conn.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
		} finally {
			OracleConnet.close(conn, stmt, rs);
		}
		return false;
	}

	/**
	 * Returns true only for non-empty, all-digit text: "007" is true, while "", "-5" and "1.5" are
	 * false; the argument must not be null.
	 */
	public static boolean isInteger(String p_Input) {
		Pattern pattern = Pattern.compile("[0-9]*");
		if (!p_Input.equals("")) {
			java.util.regex.Matcher isNum = pattern.matcher(p_Input);
			return isNum.matches();
		} else
			return false;
	}
}
