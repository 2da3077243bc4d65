package lanneria.util.db;

import lanneria.util.log.ILogger;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * Default helper whose SQL builders log a to-do message with the subclass name and return null.
 * Subclasses override them.
 */
public class DetailDataObjectHelper extends AbstractDetailDataObjectHelper
{
	public DetailDataObjectHelper(IDBContext idbcontext)
	{
		super(idbcontext);
	}

	public DetailDataObjectHelper(RemoteReader remotereader)
	{
		super(remotereader);
	}

	public DetailDataObjectHelper(RemoteReader remotereader, ILogger ilogger)
	{
		super(remotereader, ilogger);
	}

	protected String getBaseSelectCondition()
	{
		String s = "PENDING: DetailDataObjectHelper::getBaseSelectCondition() method to be implemented in ";
		debugln((new StringBuffer()).append(s).append(getClass().getName()).toString());
		return null;
	}

	protected String getDeleteSql(Collection collection)
	{
		String s = "TODO: getDeletetSql to be implemented in ";
		debugln((new StringBuffer()).append(s).append(getClass().getName()).toString());
		return null;
	}

	/**
	 * getDeleteSql runs twice, so overrides should give the same result without side effects each
	 * time. A null result leaves the collection empty.
	 */
	protected Collection getDeleteSqls(Collection collection)
	{
		Vector vector = new Vector();
		if(getDeleteSql(collection) != null)
			vector.add(getDeleteSql(collection));
		return vector;
	}

	protected String getFieldAlias()
	{
		String s = "TODO: getFieldAlias to be implemented in ";
		debugln((new StringBuffer()).append(s).append(getClass().getName()).toString());
		return null;
	}

	protected String getInsertSql(Object obj, Object obj1)
	{
		String s = "TODO: getInsertSql to be implemented in ";
		debugln((new StringBuffer()).append(s).append(getClass().getName()).toString());
		return null;
	}

	/**
	 * getInsertSql runs twice, under the same rule as the delete case.
	 */
	protected Collection getInsertSqls(Object obj, Object obj1)
	{
		Vector vector = new Vector();
		if(getInsertSql(obj, obj1) != null)
			vector.add(getInsertSql(obj, obj1));
		return vector;
	}

	protected String getLocationFilter()
	{
		return null;
	}

	/**
	 * Returns a plain Object, never null, so callers that dereference it do not fail.
	 */
	protected Object getNewObject()
	{
		String s = "PENDING: DetailDataObjectHelper::getNewObject() method to be implemented in ";
		debugln((new StringBuffer()).append(s).append(getClass().getName()).toString());
		return new Object();
	}

	protected String getUpdateSql(Object obj, Object obj1)
	{
		String s = "TODO: getUpdateSql to be implemented in ";
		debugln((new StringBuffer()).append(s).append(getClass().getName()).toString());
		return null;
	}

	/**
	 * Always empty. getUpdateSql is never called from here.
	 */
	protected Collection getUpdateSqls(Object obj, Object obj1)
	{
		Vector vector = new Vector();
		return vector;
	}

	/**
	 * Returns obj unchanged, with the iterator untouched.
	 */
	protected Object makeObject(Object obj, Iterator iterator)
	{
		String s = "PENDING: DetailDataObjectHelper::makeObject method to be implemented in ";
		debugln((new StringBuffer()).append(s).append(getClass().getName()).toString());
		return obj;
	}
}
