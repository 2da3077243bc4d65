package registration.server;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class SqlParserTest {

	@Test
	void oracleParserRewritesTransactSql() {
		SqlParser parser = new OracleSqlParser();
		assertEquals("select nvl(a, 'X'),  sysdate  from t", parser.parseAndConvertSql("SELECT isnull(a, 'X'), getdate() FROM T"));
		assertEquals("select  concat( concat( a , '-' ) , b )  from t", parser.parseAndConvertSqlEx("select addstringdata(a,'-',b) from t"));
	}

	@Test
	void msSqlParserJoinsAddstringdataWithPlus() {
		SqlParser parser = new MSSqlParser();
		assertEquals("select  a + '-' + b  from t", parser.parseAndConvertSqlEx("select addstringdata(a,'-',b) from t"));
		assertEquals("SELECT isnull(a, 1) FROM T", parser.parseAndConvertSql("SELECT isnull(a, 1) FROM T"));
	}
}
