/*
 * Exercises OracleConnet against a local Oracle checklist database by saving check rows with
 * saveCheckResult and reading them back through getTypeContent, getAllData, getCheckedCount and
 * getItemCheckList. The tests assert how stored flags and numbers turn into display strings and
 * how check rounds are chosen. Each test uses its own TUID, and the reads filter by TUID, so tests
 * sharing the database keep apart. One test also inserts a row over plain JDBC to store values the
 * save path never writes.
 */
package com.galledex.designchicklist.program;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** The rules of OracleConnet on the stand-in's checklist database (seeded check items). */
class OracleConnetTest {
	/**
	 * Entries 2 and 3 serve as user and password for the direct JDBC connection below.
	 */
	static final String[] DB = { "127.0.0.1", "chicklist", "chicklist", "chicklist" };

	static Vector<String[]> rows(String[]... rows) {
		Vector<String[]> v = new Vector<String[]>();
		for (String[] r : rows) {
			v.add(r);
		}
		return v;
	}

	/**
	 * The item id is "ITEM-" plus the TUID, which getItemCheckList later looks up; time is the
	 * check round the rows are saved under.
	 */
	static boolean save(String tuid, String step, int time, String[]... rows) {
		return OracleConnet.saveCheckResult(DB, "结构设计检查", tuid, "ITEM-" + tuid, "A", "N1", "2024-03-05",
				"张三", time, rows(rows));
	}

	@Test
	void checkItemsOfATypeAndStep() {
		List<String[]> items = OracleConnet.getTypeContent(DB, "结构设计检查", "标准化检查");
		assertEquals(2, items.size());
		for (String[] item : items) {
			// A non-numeric TYPENUM ("A2") comes back as "0"; a numeric one as it is.
			assertEquals(item[1].equals("标准件选用正确") ? "0" : "1", item[2]);
		}
		// An unknown step yields null, not an empty list.
		assertNull(OracleConnet.getTypeContent(DB, "结构设计检查", "没有的步骤"));
		assertEquals("标准化审查", OracleConnet.getTaskStepName(DB, "结构设计检查", "标准化检查"));
	}

	@Test
	void savedFlagsAndNumbersReadBackAsTheCommentsSay() throws Exception {
		// The question "问\r\n题" must read back as "问题", so line breaks are dropped; an empty
		// question or suggestion reads back as null.
		assertTrue(save("T-MAP", "S", 1,
				new String[] { "1", "S", "内容一", "Y", "不通过", "问\r\n题", "建议", "Y" },
				new String[] { "x", "S", "内容二", "", "通过", "", "", "" }));
		// A direct insert stores ISREFERENCE 2 and a null ISACCEPT, showing that any nonzero
		// reference reads as "Y" and a null accept reads as "".
		try (Connection c = DriverManager.getConnection("jdbc:oracle:thin:@127.0.0.1:1521:chicklist", DB[2], DB[3]);
				PreparedStatement ps = c.prepareStatement("insert into KdesignChicklistRecord"
						+ "(ID,CHECKSTEP,CHECKCONTENT,ISREFERENCE,ISACCEPT,TUID,CHECKTIME,STATUS) values(sys_Guid(),?,?,?,?,?,?,?)")) {
			ps.setString(1, "S");
			ps.setString(2, "内容三");
			ps.setInt(3, 2);
			ps.setNull(4, java.sql.Types.INTEGER);
			ps.setString(5, "T-MAP");
			ps.setInt(6, 1);
			ps.setString(7, "3");
			ps.execute();
		}
		java.util.Map<String, String[]> read = new java.util.HashMap<String, String[]>();
		for (String[] r : OracleConnet.getTypeContent(DB, "T-MAP", "S", 1)) {
			// Rows are keyed by content because their order isn't asserted, and only the first
			// eight columns are compared.
			read.put(r[1], java.util.Arrays.copyOf(r, 8));
		}
		// step, content, reference (0 -> "", else "Y"), result, question, suggestion,
		// accept (null or 0 -> "", else "Y"), status (non-numeric -> "0")
		assertArrayEquals(new String[] { "S", "内容一", "Y", "不通过", "问题", "建议", "Y", "1" }, read.get("内容一"));
		assertArrayEquals(new String[] { "S", "内容二", "", "通过", null, null, "", "0" }, read.get("内容二"));
		assertArrayEquals(new String[] { "S", "内容三", "Y", null, null, null, "", "3" }, read.get("内容三"));
		// Column 10 holds the saved date, matched by prefix since a time part may follow.
		assertTrue(OracleConnet.getTypeContent(DB, "T-MAP", "S", 1).get(0)[10].startsWith("2024-03-05"));
		// The update keeps the row and changes only the designer's answer and the accept flag.
		assertTrue(OracleConnet.saveCheckResult(DB, "S", "T-MAP", 1,
				rows(new String[] { "1", "S", "内容二", "", "通过", "", "已答复", "Y" })));
		// In getAllData rows, columns 3 to 6 are result, question, suggestion and accept.
		for (String[] r : OracleConnet.getAllData(DB, "T-MAP")) {
			if (r[1].equals("内容二")) {
				assertArrayEquals(new String[] { "通过", null, "已答复", "Y" }, java.util.Arrays.copyOfRange(r, 3, 7));
			}
		}
	}

	@Test
	void aSaveThatFailsOnALaterRowStoresNoRowOfTheRound() {
		// The second row's result is longer than the column holds (20), so its insert fails.
		assertEquals(false, save("T-ATOM", "S", 1, new String[] { "1", "S", "一", "", "通过", "", "", "" },
				new String[] { "2", "S", "二", "", "不通过不通过不通过不通过不通过不通过不通过", "", "", "" }));
		// Null here means the first row, which alone would have fit, was not kept either.
		assertNull(OracleConnet.getTypeContent(DB, "T-ATOM", "S", 1));
	}

	@Test
	void roundsCountAndTheLatestRoundOfEachStepIsExported() {
		// A TUID with no saved rows counts zero rounds.
		assertEquals(0, OracleConnet.getCheckedCount(DB, "T-ROUND", "S1"));
		save("T-ROUND", "S1", 1, new String[] { "1", "S1", "一", "", "通过", "", "", "" });
		save("T-ROUND", "S1", 3, new String[] { "1", "S1", "三", "Y", "不通过", "", "", "" });
		save("T-ROUND", "S1", 2, new String[] { "1", "S1", "二", "", "通过", "", "", "" });
		save("T-ROUND", "S2", 1, new String[] { "1", "S2", "甲", "", "通过", "", "", "Y" });
		// The newest round, not the last row read.
		assertEquals(3, OracleConnet.getCheckedCount(DB, "T-ROUND", "S1"));
		// One line per step is expected: S1 from its round 3 row "三", S2 from its only round.
		List<ArrayList<String>> lines = OracleConnet.getItemCheckList(DB, "ITEM-T-ROUND", "结构设计检查",
				new String[] { "S1", "S2" }, "T-ROUND");
		assertEquals(2, lines.size());
		assertEquals(List.of("S1", "三", "Y", "不通过"), lines.get(0).subList(0, 4));
		assertEquals(List.of("S2", "甲", "", "通过"), lines.get(1).subList(0, 4));
		assertEquals("Y", lines.get(1).get(6));
		assertEquals("2024-03-05", lines.get(1).get(8));
		// An unknown TUID gives an empty list from getAllData but null from getTypeName.
		assertTrue(OracleConnet.getAllData(DB, "T-NONE").isEmpty());
		assertNull(OracleConnet.getTypeName(DB, "ITEM-NONE"));
	}
}
