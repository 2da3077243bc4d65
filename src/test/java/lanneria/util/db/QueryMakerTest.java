/*
 * Checks that QueryMakerFactory chooses a QueryMaker from a type name or a DatabaseType constant.
 * Each maker writes its own dialect for concatenation, null checks, decode, date literals, date
 * queries and outer joins. main is checked by capturing standard output.
 */
package lanneria.util.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;

class QueryMakerTest {

	@Test
	void mainPrintsTheDefaultQueryMakerAndTheOneAskedFor() {
		// Standard output is swapped for a buffer and restored in finally, even if main throws.
		PrintStream out = System.out;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		System.setOut(new PrintStream(captured, true));
		try {
			QueryMakerFactory.main(new String[] {"DB2"});
		} finally {
			System.setOut(out);
		}
		assertTrue(captured.toString().contains("Default QueryMaker Class: lanneria.util.db.SqlQueryMaker"));
		assertTrue(captured.toString().contains("QueryMaker Class: lanneria.util.db.DB2QueryMaker"));
	}

	@Test
	void eachDatabaseTypeWritesItsOwnFragments() {
		QueryMakerFactory factory = new QueryMakerFactory();
		QueryMaker mssql = factory.getQueryMaker("mssql");
		QueryMaker oracle = factory.getQueryMaker(DatabaseType.ORACLE);
		QueryMaker db2 = factory.getQueryMaker("DB2");
		// GregorianCalendar months start at 0, so 2 is March: 7 March 2005, 09:05:00.
		java.util.Date date = new GregorianCalendar(2005, 2, 7, 9, 5, 0).getTime();

		assertEquals("a + b", mssql.concat("a", "b"));
		assertEquals("select  convert( char(12) , getdate(), 103 ) ", mssql.getCurrentDateSql(QueryMaker.DATE_DD_MM_YYYY));
		// The day offset 3 goes into dateadd.
		assertEquals("select  convert( char(12) , dateadd( DD,3, getdate()), 101 ) ", mssql.getNextDateSql(2, 3));
		assertEquals(" ( case when x is null  then 1 else 0 end ) ", mssql.decode("x", "null", "1", "0"));
		assertEquals("'03/07/2005 09:05:00'", mssql.makeDate(date));
		assertEquals(" *= ", mssql.leftJoin());

		assertEquals("concat(concat(a,b), c)", oracle.concat("a", "b", "c"));
		// The empty literal '' comes out as a single-space literal.
		assertEquals("nvl(x, ' ')", oracle.isNull("x", "''"));
		assertEquals(" decode( x, 1, 'y', 'n') ", oracle.decode("x", "1", "'y'", "'n'"));
		assertEquals(" to_date('03/07/2005 09:05:00', 'mm/dd/yyyy HH24:MI:SS') ", oracle.makeDate(date));
		// The output's getdate() is renamed to a placeholder before the strings are compared.
		assertEquals("select  convert_char( 12, sysdate_placeholder, 108 ) from dual",
				oracle.getCurrentDateSql(QueryMaker.DATE_HH_MM_SS).replace("getdate()", "sysdate_placeholder"));

		assertEquals("int(col)", db2.convert("int", "col"));
		assertEquals(" timestamp( '2005-03-07 09:05:00' )", db2.makeDate(date));
		assertEquals(" ( case when x = 1 then a else b end ) ", db2.decode("x", "1", "a", "b"));
		assertEquals(" += ", db2.rightJoin());
	}
}
