/*
 * Checks the where fragment DBHelper.getWithCondition builds from a key list. The helper has a
 * null reader because only text is produced. With more than ten keys and an or join, keys are
 * sorted and consecutive numbers under one prefix collapse into ranges. Otherwise the keys stay a
 * plain list joined by the given word. Single quotes are doubled in both forms.
 */
package lanneria.util.db;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class DBHelperConditionTest {
	private final DBHelper helper = new DBHelper((RemoteReader) null);

	@Test
	void moreThanTenKeysBecomeRangesAndSingles() {
		// Twelve keys; once sorted, L00001-L00003 and L00009-L00013 become ranges, while L00005,
		// M00004, O'B and X stay single.
		List<String> keys = Arrays.asList("L00012", "L00001", "L00003", "L00002", "L00009", "L00010", "L00011",
				"M00004", "L00005", "X", "O'B", "L00013");
		assertEquals(" ( "
				+ " ( id >= 'L00001' AND id <= 'L00003' ) " + " OR " + " ( id = 'L00005' ) " + " OR "
				+ " ( id >= 'L00009' AND id <= 'L00013' ) " + " OR " + " ( id = 'M00004' ) " + " OR "
				+ " ( id = 'O''B' ) " + " OR " + " ( id = 'X' ) " + " ) ",
				helper.getWithCondition(keys, " or ", "id"));
	}

	@Test
	void tenKeysOrAnAndStayAList() {
		assertEquals("( id = 'a' or id = 'b''s' )", helper.getWithCondition(Arrays.asList("a", "b's"), "or", "id"));
		// Eleven keys but an and join, so no ranges are formed.
		List<String> keys = Arrays.asList("L1", "L2", "L3", "L4", "L5", "L6", "L7", "L8", "L9", "L10", "L11");
		assertEquals("( id = 'L1' and id = 'L2' and id = 'L3' and id = 'L4' and id = 'L5' and id = 'L6' and "
				+ "id = 'L7' and id = 'L8' and id = 'L9' and id = 'L10' and id = 'L11' )",
				helper.getWithCondition(keys, "and", "id"));
	}
}
