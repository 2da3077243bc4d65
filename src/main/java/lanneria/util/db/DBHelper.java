/*
 * Builds SQL fragments and runs queries, updates and stored procedures through a reader that is
 * either passed in or looked up lazily from the DB context. Dialect-specific fragments such as
 * dates, conversions, decode and concat are delegated to the QueryMaker that setReader takes from
 * the reader, so every such call goes through getQueryMaker, which relies on getReader having set
 * it. Literal values are rendered by the str overloads and makeString: strings are quoted with
 * single quotes doubled, booleans become 'Y' or 'N', and dates become query-maker date
 * expressions. Transaction calls pass straight through to the reader.
 */
package lanneria.util.db;

import com.elitecore.utils.EliteStringUtilities;

import lanneria.util.ConstantDate;
import lanneria.util.DateConverter;
import lanneria.util.ObjectToDBStringMaker;
import lanneria.util.PrimaryKeyInfo;
import lanneria.util.PrimaryKeyUtility;
import lanneria.util.ResultObject;
import lanneria.util.log.ILogger;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

public class DBHelper extends AbstractBaseHelper implements ObjectToDBStringMaker
{
	/**
	 * Assigned only in setReader: either the given reader itself when it implements IReader, or a
	 * RemoteReaderWrapper around it.
	 */
	private IReader m_reader;
	/**
	 * Taken from the reader in setReader; it stays null until a non-null reader has been set.
	 */
	private QueryMaker m_queryMaker;

	public DBHelper(IDBContext dbContext)
	{
		super(dbContext);
		// Only the logger is taken from the context here; the reader is left null and fetched on
		// first use.
		init(dbContext);
	}


	public DBHelper(RemoteReader reader)
	{
		// The reader is set at construction time and the logger is null.
		init(reader,null);
	}

	public DBHelper(RemoteReader reader,ILogger logger)
	{
		init(reader,logger);
	}

	/* ******* Private Method ********** */

	private void init(IDBContext dbContext)
	{
		ILogger logger = null;
		
		// With a null context the logger stays null.
		if(dbContext != null)
		{			
			logger = dbContext.getLogger();
		} 		
		init(dbContext,logger);
	}

	private void init(IDBContext dbContext,ILogger logger)
	{
		// The reader is resolved lazily from the DB context in getReader()
		init((RemoteReader)null,logger);		
	}

	private void init(RemoteReader reader,ILogger logger)
	{
		// setReader ignores a null reader, so m_reader stays null and getReader later falls back
		// to the DB context.
		setReader(reader);
		setLogger(logger);
	}
	
	/* ******** Protected Methods **************** */
	
	protected String addOperator(String dbquery,String sqlLine,String sqlOperator)
	{
		// Joins only when the existing query has non-blank text, and the operator must carry its
		// own spaces: addOperator("a=1","b=2"," and ") gives "a=1 and b=2", while a null or blank
		// dbquery gives just "b=2".
		if(!isEmpty(dbquery))
		{
			dbquery = new StringBuffer()
				.append(dbquery)
				.append(sqlOperator)
				.append(sqlLine)
				.toString();
		}
		else
		{
			dbquery = sqlLine;
		}		
		return dbquery;
	}

	protected void beginTransaction()
	{
		getReader().beginTransaction();
	}	

	/**
	 * Class object for IReader, loaded by name on the first non-null setReader and then reused by
	 * every instance.
	 */
	static Class iReaderClass = null;
	static Class loadClass(String className) 
	{
		try{
			return Class.forName(className);		
		}
		catch(ClassNotFoundException e){
			// Turns the checked lookup failure into an Error so callers need not declare it.
			throw new NoClassDefFoundError(e.getMessage());		
		}
	}

	public String concat(String queryLine,String sCol1,String sCol2)
	{
		return getQueryMaker().concat(queryLine,sCol1,sCol2);
	}

	public String concat(String sCol1,String sCol2)
	{
		return getQueryMaker().concat(sCol1,sCol2);
	}
	
	
	public String convert(int size,String sColumn,String convertType)
	{
		return getQueryMaker().convert(size,sColumn,convertType);
	}

	public String convert(String type,String sColumn)
	{
		return getQueryMaker().convert(type,sColumn);
	}	

	public String convert(String type,String sColumn,String convertType)
	{
		return getQueryMaker().convert(type,sColumn,convertType);		
	}

	protected String dateStr(Date d)
	{
		String s = null;
		// The constant date becomes the server-side getdate() call; any other date goes through
		// DateConverter, and the result is not wrapped in quotes here.
		if(isConstantDate(d))
		{
			s = " getdate() ";
		}
		else
		{
			s = DateConverter.makeDateToString(d);
		}
		return s;
	}

	public String dayAdd(int days,String monthsExpr)
	{
		// Builds " dateadd( <dd var> ,days ,'expr')". Because str(String) quotes its argument, the
		// expression is emitted as a string literal, so dayAdd(3,"x") ends with ",3 ,'x')".
		return new StringBuffer()
			.append(" dateadd( ")
			.append(getQueryMaker().getVar("dd"))
			.append(" ,")
			.append(str(days))
			.append(" ,")
			.append(str(monthsExpr))
			.append(")")
			.toString();		
	}

	public String decode(String compareColumn,String ifFound,String thenPart,String elseExpr)
	{
		return getQueryMaker().decode(compareColumn,ifFound,thenPart,elseExpr);
	}

	public String decodeAnd(String firstCompareColumn,String matchOne,String secondCompareColumn,String matchTwo,String thenPart,String elseExpr)
	{	
		return getQueryMaker().decodeAnd(firstCompareColumn,matchOne,secondCompareColumn,matchTwo,thenPart,elseExpr);
	}
	public String decodeOr(String firstCompareColumn,String matchOne,String secondCompareColumn,String matchTwo,String thenPart,String elseExpr)
	{
		return getQueryMaker().decodeOr(firstCompareColumn,matchOne,secondCompareColumn,matchTwo,thenPart,elseExpr);		
	}


	protected void endTransaction(int commitOrRollBack)
	{
		getReader().endTransaction(commitOrRollBack);
	}

	protected void endTransaction(boolean isCommit)
	{
		// false is sent to the reader as -1 and true as 1.
		int commitOrRollback = -1;
		if(isCommit)
		{
			commitOrRollback = 1;
		}
		getReader().endTransaction(commitOrRollback);
	}

	protected Collection fireQueryAndGetCollection(String query)               
	{
		// Unlike fireSqlQuery, this returns null when no reader is available, and on any Throwable
		// it logs the error and returns null instead of propagating it.
		if(getQueryLogging()) 
		{ 
			debugln("Firing the QUERY: " + query);
		}
		Collection result = null;
		IReader reader = getReader();
		if(reader != null)
		{
			try
			{
				result = reader.executeSqlCollection(query);
			
				if(getQueryLogging())
				{
					debugln("Result: " + result);
				}
			
			}catch(Throwable et)
			{
				println("Exception while executing query",ERROR);
				printStackTrace(et,ERROR);
				result = null;
			}
		}		
		
		return result;
	}	

	protected Vector fireSqlQuery(String query)               
	{
		if(getQueryLogging()) 
		{ 
			debugln("Firing the QUERY: " + query);
		}
			
		// The reader is called directly, with no null guard and no catch, so any failure reaches
		// the caller.
		Vector result = getReader().executeSqlVector(query);
		
		if(getQueryLogging())
		{
			debugln("Result: " + result);
		}
		return result;
	}	

	
	/********** Executed as an update; returns an empty vector on success, null otherwise ***********/
	protected Collection fireStoredProcedure(String query)
	{
		Vector result = null;
		if(getQueryLogging()) 
		{
			debugln("Firing the SP: " + query);
		}
		// This warning is logged on every call, whether or not query logging is on.
		debugln("WARNING : STORED PROCEDURE IS EXECUTED AS FIREUPDATE IN DBHELPER.");
		int recordCount = getReader().executeUpdate(query);
		// Any count of zero or more counts as success.
		if(recordCount >= 0)
		{
			result =  new Vector(); 
		}
		if(getQueryLogging())
		{
			debugln("Result: " + result);
		}
		return result;
	}	

	protected int fireStoredProcedureInt(String query)
	{
		int result = 0;
		if(getQueryLogging()) 
		{
			debugln("Firing the SP: " + query);
		}
		debugln("WARNING : STORED PROCEDURE IS EXECUTED AS FIREUPDATE IN DBHELPER.");
		// Returns the reader's update count unchanged.
		result = getReader().executeUpdate(query);

		if(getQueryLogging())
		{
			debugln("Result: " + result);
		}
		return result;
	}	

	protected ResultObject fireStoredProcedureInt(String query,java.util.Collection inputParam,java.util.Collection outputParam)
	{
		ResultObject resultobj = null;
		if(getQueryLogging()) 
		{
			debugln("Firing the SP: " + query);
		}
		debugln("WARNING : STORED PROCEDURE IS EXECUTED AS FIREUPDATE IN DBHELPER.");
		// The input and output parameter collections are passed unchanged to the reader's
		// three-argument executeUpdate.
		resultobj = getReader().executeUpdate(query,inputParam,outputParam);

		if(getQueryLogging())
		{
			debugln("Result: " + resultobj.getErrorCode());
		}
		return resultobj;
	}


						
	protected int fireUpdate(String query)               
	{
		if(getQueryLogging()) 
		{	
 			debugln("Firing the UPDATE: " + query);
		}
		
		int result = getReader().executeUpdate(query);
		if(getQueryLogging())
		{
			debugln("Result: " + result);
		}
		return result;
	}



	/**
	 * Falls back to true when asking the reader throws.
	 */
	protected static boolean getAutoCommit(IReader spreader)
	{
		boolean ret = true;
		try
		{
			ret = spreader.isAutoCommit();
		}
		catch(Exception e)
		{
			System.out.println("Exception: " + e);
			e.printStackTrace();
			ret = true;
		}
		return ret;
	}

	
	
	/**
	* Method returns the Current Date and Time at the 
	* datadbase server. 
	* @return Date Returns the current date, which is 
	*					returned from the database server 
	*/			
	protected Date getCurrentDate()
	{
		// The query text is fixed rather than taken from the query maker.
		String sysDate="select getdate() from dual";
		
		Vector resultVec =fireSqlQuery(sysDate);
		// Reads the first column of the first row, so the query must return at least one row with
		// a Date in that column.
		java.util.Date date =(java.util.Date)((Vector)resultVec.firstElement()).elementAt(0);
		return date;
	}
		
	public String getCurrentDateSql()
	{
		return getQueryMaker().getCurrentDateSql();
	}

	public String getCurrentDateSql(int format)
	{
		return getQueryMaker().getCurrentDateSql(format);
	}

	public String getCurrentDateTimeSql()
	{
		return getQueryMaker().getCurrentDateTimeSql();
	}

	public String getCurrentDateTimeSql(int format)
	{
		return getQueryMaker().getCurrentDateTimeSql(format);
	}
	
	
	public String getNextDateSql(int unit,int amount)
	{
		return getQueryMaker().getNextDateSql(unit,amount);
	}

	public String getNextDateSql(int format, int unit,int amount)
	{
		return getQueryMaker().getNextDateSql(format,unit,amount);
	}

	/**
	 * This method will get the next primary key for
	 * given table name and primary key column name..
	 */
	 
	protected int getNextIntPrimaryKey(String sTableName,String sPrimaryKeyColumnName)
	{
		return PrimaryKeyUtility.getNextPrimaryKey(getReader(),sTableName,sPrimaryKeyColumnName);
	}	

	/**
	 * This method will get the next primary key sequence for
	 * given table name and primary key column name..
	 */
	 
	protected String getNextPrimaryKey(String sTableName,String sPrimaryKeyColumnName,String sPrefix,int seqLength)
	{
		// The reader is cast to RemoteReader, so this only works when the reader in use is one.
		return PrimaryKeyUtility.getNextPrimaryKey((RemoteReader)getReader(),sTableName,sPrimaryKeyColumnName,sPrefix,seqLength);
	}	

	protected PrimaryKeyInfo getNextPrimaryKeyObject(String tableName,String primaryKeyColumn , int seglength )
	{
		// Requires a DB context; its unique agent alias is passed to the key utility along with
		// the table, column and length.
		String alias = getDBContext().getUniqueAgentAlias();
		return PrimaryKeyUtility.getNextPrimaryKeyObject(getReader(),tableName,primaryKeyColumn,alias,seglength);
	}			

	protected int getNextSequence(String seqName)
	{
		// Stays -1 when the name is null or the query returns no row or no value.
		int iResult = -1;
		if(seqName != null)
		{
			String query = new StringBuffer()
				.append("select elite_next_primary_key_id(")
				.append(str(seqName))
				.append(") from dual")
				.toString();

			Collection result = fireSqlQuery(query);
			if(result != null && !result.isEmpty())
			{
				Iterator i = result.iterator();
				Collection col = (Collection)i.next();
				if(col != null && !col.isEmpty())
				{
					// The first column of the first row is read as a Number and truncated to an
					// int.
					iResult = ((Number)col.iterator().next()).intValue();
				}	
			}		
		}
		return iResult;
	}

	/**
	 * Pads the sequence number with zeros after the prefix up to stringLen: prefix "AB", length 6
	 * and next value 42 give "AB42", then two zeros are inserted at index 2 to give "AB0042". A
	 * result longer than stringLen is neither padded nor cut. Returns null when the prefix is
	 * null, stringLen is zero or less, or the sequence is negative.
	 */
	protected String getNextStringSequnce(String seqName,String prefix,int stringLen)
	{		
		String result = null;	
		if(prefix != null && stringLen > 0)
		{
			int next = getNextSequence(seqName);

			if(next >= 0)
			{
				String strNext = String.valueOf(next);
				int seqLen = strNext.length();

				StringBuffer nextSequence = new StringBuffer();
				nextSequence.append(prefix);
				nextSequence.append(String.valueOf(next));

				int remainingChar = stringLen - nextSequence.length();
				int prefixLen = prefix.length();

				// Pad with zeros between the prefix and the number up to the requested length
				for(int i = 0; i < remainingChar ; i++)
				{
					nextSequence.insert(prefixLen,"0");
				}

				result = nextSequence.toString();
			}
		}

		return result;
	}
	
	protected QueryMaker getQueryMaker()
	{
		if(m_queryMaker == null)
		{
			// Called only for its side effect: resolving the reader runs setReader, which fills
			// m_queryMaker.
			getReader();
		}
	
		return m_queryMaker;
	}	

	public IReader getReader()
	{
		// The reader is looked up once by the context's reader name and then cached; without a
		// context this returns null.
		if(m_reader == null)
		{
			IDBContext dbContext = getDBContext();
			if(dbContext != null)
			{
				String readerName = dbContext.getReaderName();
				setReader(dbContext.getReader(readerName));
			}
		}
		return m_reader;
	}
	
	public String getVar(String sVar)
	{
		return getQueryMaker().getVar(sVar);
	}

	/**
	 * Builds a parenthesised list of equality tests joined by sWith, with quotes in each key
	 * doubled. For example keys a and b with "or" and column c give "( c = 'a' or c = 'b' )". More
	 * than 10 keys joined with "or" are handed to QueryConditionGenerator instead. Returns null
	 * for a null key collection, a null sWith or an empty collection, and each element must be a
	 * String.
	 */
	protected String getWithCondition(Collection key, String sWith,String sCol)
	{
		String result = null;
		if(key != null && sWith != null)
		{
			if(sWith != null)
			{
				sWith = sWith.trim();
			}

			int size = key.size();

			if(size > 10 && "or".equalsIgnoreCase(sWith))
			{
				result = new QueryConditionGenerator(sCol).getFormattedString(key);
			}
			else if(size > 0)
			{
				StringBuffer lineStr = new StringBuffer();

				String query = new StringBuffer()
								.append("' ")
								.append(sWith)
								.append(" ")
								.append(sCol)
								.append(" = '")
								.toString();

				Iterator i = key.iterator();

				lineStr.append(new StringBuffer()
							.append("( ")
							.append(sCol)
							.append(" = '")
							.append(escapeQuotes((String)i.next()))
							.toString());			

				while(i.hasNext())
				{
					lineStr.append(query);
					lineStr.append(escapeQuotes((String)i.next()));
				}
				lineStr.append("' )");

				result = new String(lineStr);
			}
		}
		return result;
	}

	/**
	 * Array form of the collection version: it has no size threshold and no
	 * QueryConditionGenerator path, and sWith is used untrimmed and unchecked.
	 */
	protected String getWithCondition(String key[], String sWith,String sCol)
	{
		String result = null;
		if(key != null && key.length > 0)
		{
			StringBuffer lineStr = new StringBuffer();

				String query = new StringBuffer()
								.append("' ")
								.append(sWith)
								.append(" ")
								.append(sCol)
								.append(" = '")
								.toString();

			lineStr.append(new StringBuffer()
							.append("( ")
							.append(sCol)
							.append(" = '")
							.append(escapeQuotes(key[0]))
							.toString());			

			for(int indx = 1; indx <key.length; indx++)
			{
				lineStr.append(query);
				lineStr.append(escapeQuotes(key[indx]));
			}
			lineStr.append("' )");

			result = new String(lineStr);
		}
		return result;
	}

	private String escapeQuotes(String s)
	{
		// Doubles each single quote, so O'Neil becomes O''Neil, while null stays null.
		return s == null ? null : EliteStringUtilities.searchAndReplace(s,'\'',"''");
	}
	/**
	 * Gives every helper in the collection this helper's DB context; each element must be an
	 * IHelper. A null or empty collection only prints a message to standard output.
	 */
	protected void initHelperParameters(Collection helperCollection)
	{
		if(helperCollection != null && !helperCollection.isEmpty())
		{
			Iterator  helperIter =  helperCollection.iterator();
		
			IHelper helper = null;
			while(helperIter.hasNext())
			{
				helper = (IHelper)helperIter.next();
				helper.setDBContext(getDBContext());
			}
			
		}
		else
		{			
			System.out.println("dbHelper in setServerContext is 'null' for class: "+ getClass().getName());
		}	
	}

	

	protected void initHelperParameters(IHelper dbHelper)
	{
		if(dbHelper != null)
		{
			dbHelper.setDBContext(getDBContext());
			
		}
		else
		{
			System.out.println("dbHelper in setDBCOntext is 'null' for class: "+ getClass().getName());
		}	
	}

	protected boolean isConstantDate(Date d)
	{
		// Matches the DB_DATE constant either by equals or by identity.
		if	(ConstantDate.DB_DATE.equals(d) || ConstantDate.DB_DATE == d)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Whitespace-only text counts as empty, as does null.
	 */
	protected boolean isEmpty(String s)
	{
		boolean empty = false;
		
		if(s == null)
		{
			empty = true;
		}
		else if(s.trim().length() == 0)
		{
			empty = true;
		}
		return empty;
	}

	/**
	 * Gives the result of (expr) if expr is null it will return
	 *
	 * @param			sLeft	String
	 * @param			sRight	String
	 * @return			String	If (sLeft == null) return sRight else return sLeft
	 */
	
	public String isNull(String sLeft, String sRight)
	{
		return getQueryMaker().isNull(sLeft,sRight);
	}

	public String makeDate(int month,int day,int yyyy)
	{
		return getQueryMaker().makeDate(month,day,yyyy);
	}

	public String makeDate(int lmonth,int lday,int lyyyy,String strTime)
	{                 
		return getQueryMaker().makeDate(lmonth,lday,lyyyy,strTime);
	}

	public String makeDate(String sDate)
	{
		return getQueryMaker().makeDate(sDate);
	}	

	public String makeDate(String sDate,String sTime)
	{
		return getQueryMaker().makeDate(sDate,sTime);
	}

	public String makeDate(String sMonth,String sDay,String sYear)
	{
		return getQueryMaker().makeDate(sMonth,sDay,sYear);
	}
	
	public String makeDate(String sMonth,String sDay,String sYear,String sTime)
	{
		return getQueryMaker().makeDate(sMonth,sDay,sYear,sTime);
	}

	public String makeDate(Date date)
	{
		return getQueryMaker().makeDate(date);
	}

	/**
	 * Order of checks: the constant date gives getdate(), null gives the unquoted SQL null, and
	 * any other date is rendered by the query maker.
	 */
	protected String makeDateStr(Date d)
	{
		String s = null;
		if(isConstantDate(d))
		{
			s = " getdate() ";
		}
		else if(d == null)
		{
			s = "null";
		}
		else
		{
			s = getQueryMaker().makeDate(d);
		}
		return s;
	}

	/**
	 * Dispatches on the runtime type. Any other type, including null, yields null and logs a debug
	 * line.
	 */
	public String makeString(Object param)
	{
		String result=null;
		if(param instanceof java.lang.String)
		{
			result = str((String)param);			
		}
		else if(param instanceof Number)
		{
			result = str((Number)param);			
		}
		else if(param instanceof java.util.Date)
		{
			result = makeDateStr((Date)param);
		}
		else if(param instanceof Boolean)
		{
			result = str((Boolean)param);
		}
		else
		{
			result = null;
			debugln("makeString returning null");
		}

		return result;
	}	

	public String monthAdd(int months,String monthsExpr)
	{
		// Same shape as dayAdd but with the month unit variable, and the expression is likewise
		// quoted as a string literal.
		return new StringBuffer()
			.append(" dateadd( ")
			.append(getQueryMaker().getVar("mm"))
			.append(" ,")
			.append(str(months))
			.append(" ,")
			.append(str(monthsExpr))
			.append(")")
			.toString();
	}

	public void releaseReader()
	{
	}

	public void setReader(RemoteReader reader)
	{
		if(reader != null)
		{
			iReaderClass = (iReaderClass != null ? iReaderClass : loadClass("lanneria.util.db.IReader"));
			
			// A reader that already implements IReader is used as is, and anything else is wrapped
			// so the rest of the class can always work through IReader.
			if(iReaderClass.isAssignableFrom(reader.getClass()))
			{
				m_reader = (IReader) reader;
			}
			else
			{
				m_reader = new RemoteReaderWrapper(reader);
			}
		

			// The query maker is always replaced by the new reader's one; a null one is only
			// logged, and later delegating calls depend on it being present.
			m_queryMaker = m_reader.getQueryMaker();
			if(m_queryMaker == null)
			{
				println("ReaderQueryMaker is null",LOG);
			}
		}
	}

	/**
	*	For Convenience ... will return right Query formatter for many data type
	*/
	
	

	protected String str(byte l)
	{
		return String.valueOf(l);
	}

	protected String str(char c)
	{
		// A char is quoted like a one-character string.
		return str(String.valueOf(c));
	}

	protected String str(double l)
	{
		return String.valueOf(l);
	}

	protected String str(float l)
	{
		return String.valueOf(l);
	}

	protected String str(int l)
	{
		return String.valueOf(l);
	}	

	protected String str(long l)
	{
		return String.valueOf(l);
	}

	protected String str(Boolean b)
	{
		// A null Boolean is rendered as 'N', the same as false.
		String strBool = "'N'";
		if(b != null)
		{
			strBool = str(b.booleanValue());
		}
		return strBool;
	}	

	protected String str(Number num)
	{
		return String.valueOf(num);
	}
	
	protected String str(String s)
	{
		// Strings are rendered by strComment, so they are quoted and escaped.
		return strComment(s);
	}	

	protected String str(Date d)
	{
		return makeDateStr(d);
	}	

	protected String str(boolean b)
	{
		String bool = "'N'";
		if(b)
		{
			bool = "'Y'";
		}
		return bool;
	}

	protected String strComment(String s)
	{
		// Null becomes the unquoted SQL null; otherwise the text is wrapped in single quotes with
		// inner quotes doubled, so it's becomes 'it''s'.
		if(s==null)
		{
			return "null";
		}

		return new StringBuffer()
				.append("'")
				.append(EliteStringUtilities.searchAndReplace(s,'\'',"''"))
				.append("'")
				.toString();
	}
									

	
}
