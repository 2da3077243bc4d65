/*
 * Checks how the two SQL dialect parsers rewrite T-SQL. The Oracle parser lowercases the whole
 * query, maps isnull to nvl and getdate() to sysdate, turns datediff into floor arithmetic and
 * nests addstringdata into concat calls. The MS SQL parser joins addstringdata with + and leaves
 * the rest as it is.
 */
package registration.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.math.BigDecimal;
import java.time.Duration;

import org.junit.jupiter.api.Test;

class SqlParserTest {

	@Test
	void oracleParserRewritesTransactSql() {
		SqlParser parser = new OracleSqlParser();
		// Even the table name T becomes lowercase, and sysdate keeps the spaces left where
		// getdate() was.
		assertEquals("select nvl(a, 'X'),  sysdate  from t", parser.parseAndConvertSql("SELECT isnull(a, 'X'), getdate() FROM T"));
		// Three arguments nest into two concat calls, the first two arguments joined first.
		assertEquals("select  concat( concat( a , '-' ) , b )  from t", parser.parseAndConvertSqlEx("select addstringdata(a,'-',b) from t"));
	}

	@Test
	void oracleParserLeavesOtherConvertsAsTheyAre() {
		SqlParser parser = new OracleSqlParser();
		// The preemptive timeout turns a parser that keeps looping on an unrewritten "convert"
		// into a failure.
		assertTimeoutPreemptively(Duration.ofSeconds(5), () -> {
			assertEquals("select convertedamount, total from t", parser.parseAndConvertSql("select convertedamount, total from t"));
			assertEquals("select convert(varchar, amount) from t", parser.parseAndConvertSql("select convert(varchar, amount) from t"));
		});
	}

	@Test
	void oracleDatediffTakesTheStartFromTheEnd() {
		SqlParser parser = new OracleSqlParser();
		// datediff(dd, start, end) becomes floor(end - start), with the nested getdate() turned
		// into sysdate.
		assertEquals("select    floor( sysdate - startdate )  from t", parser.parseAndConvertSql("select datediff(dd, startdate, getdate() ) from t"));
		// For minutes, the day difference is multiplied by 24 * 60.
		assertEquals("select    floor( ( b - a ) * 24 * 60)  from t", parser.parseAndConvertSql("select datediff(minute, a, b ) from t"));
		// With no space before the closing parenthesis, one extra space follows the result.
		assertEquals("select    floor( sysdate - startdate )   from t", parser.parseAndConvertSql("select datediff(dd, startdate, getdate()) from t"));
	}

	@Test
	void oracleParserLeavesADateaddOfAnotherUnitAndKeepsNumbersWhole() {
		SqlParser parser = new OracleSqlParser();
		assertEquals("select dateadd(yy, 1, d) from t", parser.parseAndConvertSql("select dateadd(yy, 1, d) from t"));
		// The result must equal the Double 1234567.891; the 2 does not round it.
		assertEquals(1234567.891, new OracleSqlParser().convertObject(new BigDecimal("1234567.891"), 2));
	}

	@Test
	void everyAddstringdataIsRewritten() {
		String query = "select addstringdata(a,b) as ab, addstringdata(c,d) as cd from t";
		// Both occurrences are rewritten, not just the first.
		assertEquals("select  concat( a , b )  as ab,  concat( c , d )  as cd from t", new OracleSqlParser().parseAndConvertSqlEx(query));
		assertEquals("select  a + b  as ab,  c + d  as cd from t", new MSSqlParser().parseAndConvertSqlEx(query));
	}

	@Test
	void msSqlParserJoinsAddstringdataWithPlus() {
		SqlParser parser = new MSSqlParser();
		assertEquals("select  a + '-' + b  from t", parser.parseAndConvertSqlEx("select addstringdata(a,'-',b) from t"));
		// The MS SQL parser keeps isnull and the original letter case.
		assertEquals("SELECT isnull(a, 1) FROM T", parser.parseAndConvertSql("SELECT isnull(a, 1) FROM T"));
	}
}
