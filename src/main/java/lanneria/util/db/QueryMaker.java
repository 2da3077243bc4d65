package lanneria.util.db;

import java.io.Serializable;
import java.util.Date;

/**
* This interface provides the methods for generating query for the particular database type.
* A number of methods are created for this interface for generating the SQL specific for the
* underlying database type.
*/
public interface QueryMaker extends Serializable
{
	/**
	 * These copy the ids of the matching DateFormat values. They are computed by a method call, so
	 * they are not compile-time constants and are never inlined into callers; callers always see
	 * DateFormat's current ids.
	 */
	int DATE_DD_MM_YYYY = DateFormat.DD_MM_YYYY.getId();
	int DATE_MM_DD_YYYY = DateFormat.MM_DD_YYYY.getId();
	int DATE_HH_MM_SS = DateFormat.HH_MM_SS.getId();
	int DATE_DD_MM_YYYY_HH_MM_SS = DateFormat.DD_MM_YYYY_HH_MM_SS.getId();
	int DATE_MM_DD_YYYY_HH_MM_SS = DateFormat.MM_DD_YYYY_HH_MM_SS.getId();

	/**
	 * decodeOr and decodeAnd each take two field, value and result triples. Each database type's
	 * implementation produces its own SQL for them.
	 */
	String decodeOr(String strFld1, String strVar1, String strIsTrue1, String strFld2, String strVar2,
	        String strIsTrue2);
	String decodeAnd(String strFld1, String strVar1, String strIsTrue1, String strFld2, String strVar2,
	        String strIsTrue2);
	String decode(String strVal, String strIfTrue, String strThenResult, String strElseResult);
	/**
	 * The concat overloads join two or three SQL expressions using the syntax of the underlying
	 * database.
	 */
	String concat(String p1, String p2);
	String concat(String p1, String p2, String p3);

	String rightJoin();
	String leftJoin();
	String getVar(String strVar);
	String convert(String strType, String strExpr);
	String convert(String strType, String strExpr, String strParam);
	String convert(int length, String strExpr, String strParam);
	String getCurrentDateSql();
	String getCurrentDateSql(int formatTo);
	String makeDate(int nMonth, int nDay, int nYear);
	String makeDate(int nMonth, int nDay, int nYear, String strTime);
	String makeDate(String strMonth, String strDay, String strYear, String strTime);
	String makeDate(Date date);
	String makeDate(String strDate);
	String makeDate(String strMonth, String strDay, String strYear);
	// strDate holds the month, day and year value, strTime the hours, minutes and seconds
	String makeDate(String strDate, String strTime);
	String getCurrentDateTimeSql();
	String getCurrentDateTimeSql(int formatTo);
	String getNextDateSql(int dwmy, int inc);
	String getNextDateSql(int formatTo, int dwmy, int inc);
	String isNull(String strExpr, String strValue);

}
