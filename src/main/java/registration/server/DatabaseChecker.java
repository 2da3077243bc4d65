/*
 * Case-insensitive tests of a database type string against the MSSQL, ORACLE and DB2 names. A null
 * type gives false, because the constant is the receiver of equalsIgnoreCase.
 */
package registration.server;

public class DatabaseChecker	{

	public static final String MSSQL = "MSSQL";
	public static final String ORACLE = "ORACLE";
	public static final String DB2 = "DB2";

	public static boolean isDB2(String pType) {
        return (DB2.equalsIgnoreCase(pType));
    }

	public static boolean isMSSql(String pType) {
        return (MSSQL.equalsIgnoreCase(pType));
    }

	public static boolean isOracle(String pType) {
        return (ORACLE.equalsIgnoreCase(pType));
    }
}
