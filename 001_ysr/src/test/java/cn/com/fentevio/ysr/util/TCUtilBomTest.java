package cn.com.fentevio.ysr.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.com.fentevio.ysr.Windows;

import com.teamcenter.rac.kernel.TCComponentBOMLine;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCComponentPseudoFolder;
import com.teamcenter.rac.kernel.TCSession;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** The BOM rules the ECN forms' BOM extraction rests on, on the seeded SW260501 A and B. */
class TCUtilBomTest {
	private final TCSession session = new TCSession();

	private Map<String, TCComponentBOMLine> lines(TCComponentItemRevision revision) {
		Map<String, TCComponentBOMLine> map = new LinkedHashMap<String, TCComponentBOMLine>();
		// Fresh collections on each call, so lines of one revision never carry over into the map
		// of another; only the keyed map is returned.
		TCUtil.getBOMLineChildComps(TCUtil.getBOMLine(session, revision), new Vector<TCComponentBOMLine>(), map,
				new LinkedHashMap<TCComponentBOMLine, String>(), new HashSet<String>());
		return map;
	}

	/** The revision that the ECN's pseudo folder of this name holds for the sub-project. */
	private TCComponentItemRevision changed(String folder) throws Exception {
		TCComponentItemRevision ecn = Windows.item(session, "ECN1-0501").getLatestItemRevision();
		// The changed revision is picked out of the ECN's pseudo folder by the sub-project's item
		// id, SW260501.
		TCComponentPseudoFolder pseudo = TCUtil.getRevisionPseudoFolder(ecn, folder);
		return TCUtil.getPseudoItem2(pseudo, "SW260501");
	}

	@Test
	void testQuantitiesRollUpThroughTheParentsPerItemAndInstallPosition() throws Exception {
		Map<String, TCComponentBOMLine> after = lines(changed("更改后的零部件"));
		// Each line is keyed by item and install position, found at any depth, first one kept.
		assertEquals(List.of("CG001", "ASM01", "BZ001P1", "JG001", "CG003", "DQ001", "WG001", "CG002_P1", "CG002_P2", "BZ002", "BZ001P2"),
				List.copyOf(after.keySet()));
		// The screw: 4 in each of the 2 assemblies, and 2 more at the other position.
		assertEquals(8, TCUtil.totalBOMLineQuantity(after.get("BZ001P1")));
		assertEquals(2, TCUtil.totalBOMLineQuantity(after.get("BZ001P2")));
		assertEquals(3, TCUtil.totalBOMLineQuantity(after.get("CG001")));
	}

	@Test
	void testBeforeAndAfterCompareByQuantityAndRevision() throws Exception {
		// Fetched once and reused, so the map below is built from the very revision whose id is
		// checked here.
		TCComponentItemRevision before = changed("更改前的零部件");
		// A held revision is taken as it is, not its item's latest.
		assertEquals("A", before.getProperty("item_revision_id"));
		assertEquals("B", changed("更改后的零部件").getProperty("item_revision_id"));
		Map<String, TCComponentBOMLine> a = lines(before);
		Map<String, TCComponentBOMLine> b = lines(changed("更改后的零部件"));
		// Differing quantities come back as a double[] of before and after, equal ones as
		// Boolean.TRUE, so a caller must test the type before casting.
		assertArrayEquals(new double[] { 2, 3 }, (double[]) TCUtil.compareBOMLineQuantity(a.get("CG001"), b.get("CG001")));
		assertArrayEquals(new double[] { 4, 8 }, (double[]) TCUtil.compareBOMLineQuantity(a.get("BZ001P1"), b.get("BZ001P1")));
		assertEquals(Boolean.TRUE, TCUtil.compareBOMLineQuantity(a.get("CG003"), b.get("CG003")));
		assertTrue(TCUtil.compareBOMLineRevId(a.get("ASM01"), b.get("ASM01")));
		assertFalse(TCUtil.compareBOMLineRevId(a.get("JG001"), b.get("JG001")));
	}
}
