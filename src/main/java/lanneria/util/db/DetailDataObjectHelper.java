/*
 * Supplies default behaviour for the abstract detail-object helper. Most SQL builders log a
 * pending or to-do message through debugln and return null. The delete and insert collection
 * methods add a singular result to a Vector only when it is non-null, so by default they return
 * empty collections. getUpdateSqls returns an empty Vector without consulting getUpdateSql, and
 * getLocationFilter returns null without logging.
 */
package lanneria.util.db;

import lanneria.util.log.ILogger;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public class DetailDataObjectHelper extends AbstractDetailDataObjectHelper
{
	public DetailDataObjectHelper(IDBContext context)
	{
		super(context);
	}

	public DetailDataObjectHelper(RemoteReader reader)
	{
		super(reader);
	}

	public DetailDataObjectHelper(RemoteReader reader, ILogger logger)
	{
		super(reader, logger);
	}

	protected String getBaseSelectCondition()
	{
		debugln("PENDING: DetailDataObjectHelper::getBaseSelectCondition() method to be implemented in " + getClass().getName());
		return null;
	}

	protected String getDeleteSql(Collection data)
	{
		debugln("TODO: getDeletetSql to be implemented in " + getClass().getName());
		return null;
	}

	protected Collection getDeleteSqls(Collection master)
	{
		Vector vector = new Vector();
		// getDeleteSql is called a second time when its first result is non-null, so an override
		// runs twice per call.
		if(getDeleteSql(master) != null)
			vector.add(getDeleteSql(master));
		return vector;
	}

	protected String getFieldAlias()
	{
		debugln("TODO: getFieldAlias to be implemented in " + getClass().getName());
		return null;
	}

	protected String getInsertSql(Object master, Object data)
	{
		debugln("TODO: getInsertSql to be implemented in " + getClass().getName());
		return null;
	}

	protected Collection getInsertSqls(Object master, Object detail)
	{
		Vector vector = new Vector();
		// getInsertSql is likewise called twice when it returns non-null.
		if(getInsertSql(master, detail) != null)
			vector.add(getInsertSql(master, detail));
		return vector;
	}

	protected String getLocationFilter()
	{
		return null;
	}

	protected Object getNewObject()
	{
		debugln("PENDING: DetailDataObjectHelper::getNewObject() method to be implemented in " + getClass().getName());
		// Returns a plain Object rather than null, so callers get a non-null value even without an
		// override.
		return new Object();
	}

	protected String getUpdateSql(Object master, Object data)
	{
		debugln("TODO: getUpdateSql to be implemented in " + getClass().getName());
		return null;
	}

	protected Collection getUpdateSqls(Object master, Object detail)
	{
		// Always empty, even if getUpdateSql is overridden, unless this method is overridden too.
		return new Vector();
	}

	/**
	 * Returns obData unchanged, with the iterator untouched.
	 */
	protected Object makeObject(Object obData, Iterator detailDataIter)
	{
		debugln("PENDING: DetailDataObjectHelper::makeObject method to be implemented in " + getClass().getName());
		return obData;
	}
}
