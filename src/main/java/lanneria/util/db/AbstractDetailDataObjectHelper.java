package lanneria.util.db;

import lanneria.util.ResultObject;
import lanneria.util.db.resultconvertor.AbstractDetailQueryResultToMapConverter;
import lanneria.util.db.resultconvertor.IQueryResultConverter;
import lanneria.util.log.ILogger;
import lanneria.util.log.LogType;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 *  Class to manage maintenance of Join  tables .
 */

public abstract class AbstractDetailDataObjectHelper extends AbstractDataObjectHelper implements IDetailDataProvider
{
	/**
	 * Map queries go through this converter, which calls back into this helper for SQL, reader and
	 * object creation.
	 */
	private IQueryResultConverter m_mapConverter;
/**
 * Creates a detail helper working on the given DB context.
 */
public AbstractDetailDataObjectHelper (IDBContext context)
{
	super(context);
	this.m_mapConverter = new DefaultQueryResultToMapConverter();
}
/**
 * Creates a detail helper working with the given reader.
 */
public AbstractDetailDataObjectHelper (lanneria.util.db.RemoteReader reader)
{
	super(reader);
	this.m_mapConverter = new DefaultQueryResultToMapConverter();
}
/**
 * Creates a detail helper working with the given reader and logger.
 */
public AbstractDetailDataObjectHelper (RemoteReader reader, ILogger logger)
{
	super(reader, logger);
	this.m_mapConverter = new DefaultQueryResultToMapConverter();
}
/**
 * Deletes a collection of data
 */
public int  delete (Collection data)
{
return  super.delete ( data);
}
protected Collection fireQueryAndMakeCollection (String query)
{

System.out.println ("Not Suppoted in Detail Data Object .........!!!!!");
return null;

}
protected Map fireQueryAndMakeMap (String query)
{
	return this.fireQueryAndMakeMap (m_mapConverter, query);
}
protected Vector fireSqlQuery (String query)
{
	return super.fireSqlQuery (query);
}
protected Collection getCollectionByField (Collection master, String field) 
{
System.out.println ("Not Suppoted in Detail Data Object .........!!!!!");
return null;

}
protected Collection getCollectionWithCondition (String condition)
{
System.out.println ("Not Suppoted in Detail Data Object .........!!!!!");
return null;

}
/**
 * Not used for detail data; returns null.
 */
protected String getDeleteSql (Collection data)
{
return null;

}
/**
 * The following methods are available to work with ONLY ONE DETAIL DATASUBSET AT A TIME.
 */
protected abstract Collection getDeleteSqls (Collection master);
/**
 * If it is implementing IDetailDataProvider it should be implemented there
 */
public Collection getDetail (Object master)
{
	// Returns an empty Vector rather than null, so callers can iterate without a null check.
	this.debugln (" Needed to be implemented in all subclasses ....");
return new  Vector ();
}
/**
 * Dummy for inserting data
 */
protected String getInsertSql (Object data)
{
return null;

}
/**
 * insert for sub master detail data
 */
protected String getInsertSql (Object master, Object data)
{
return null;

}
/**
 * Returns the insert queries for a master and one detail.
 */
protected abstract Collection getInsertSqls (Object master, Object detail);
protected Map getMapByField (Collection data, String field)
{
	return this.getMapByField (m_mapConverter, data, field);
}
protected Map getMapWithCondition (String condition)
{
	return this.getMapWithCondition (m_mapConverter, condition);
}
/**
 * Dummy for updating data.
 */
protected String getUpdateSql (Object data)
{
return null;

}
/**
 * The following methods are available to work with ONLY ONE DETAIL DATASUBSET AT A TIME.
 */
protected abstract Collection getUpdateSqls (Object master, Object detail);
protected String getWithCondition (Collection data, String field, String condition)
{
return super.getWithCondition (data, field, condition);
}
/**
 * This method is used to insert a Data Object with  details.
 * @param master
 * @param detail
 * @return ResultObject
 */
public ResultObject  insert (Object master, Object detail)
{
// All queries run in one transaction, and the commit happens only if every entry ran and none
// returned a negative count. On success the result is the count of the last query. If the query
// collection is null or empty, no transaction starts and -1 is returned.
int returnValue = -1; // insert unsuccessful as yet
	
Collection queries = this.getInsertSqls (master, detail);


if ((queries != null) && (!queries.isEmpty ()))
{


boolean doCommit = false;
int count = 0;
int expectedRecordCount = queries.size ();
String query = null;


Iterator iterator = queries.iterator ();


// This is opened before the try, so the finally block always pairs it with endTransaction, even
// when fireUpdate throws.
this.beginTransaction();


try
{
	while (iterator.hasNext())
	{
		query = (String)iterator.next ();
	
		// A null entry is skipped without counting, so it leaves count below the expected size and
		// causes a rollback. For example, 3 queries with one null give a count of 2, not 3, and -1
		// is returned.
		if (query != null)
		{
			returnValue = this.fireUpdate (query);
		
			if (returnValue < 0)
			{
				break;
			}
		
			count++;
		}
	}
	
	if (expectedRecordCount == count)
	{
		doCommit = true;
	}
	else
	{
		this.debugln ("Rollback while inserting into detail ...."+this.getClass());
		returnValue = -1;
	}

} 
finally
{
this.endTransaction ( doCommit);
}
}

return new lanneria.util.ResultObject ( returnValue, detail);

}
/**
Ths method expects a master which is already inserted and some details to be newly inserted, and returns the number
of inserted details or -1 on failure
*/
public int  insert (Object master, Collection details)
{
	int returnValue = -1;
	boolean doCommit = false;

	// A null or empty set with blank details allowed returns 1 without touching the database. A
	// null set with blanks not allowed matches neither branch and returns -1 without logging.
	if (((details == null) || (details.isEmpty ())) && (this.isBlankDetailAllowed ()))
	{
		returnValue = 1;
	}
	else
	{
		if ((details != null) && (!details.isEmpty ()))
		{
			Iterator iterator = details.iterator ();
	
			this.beginTransaction();

			try
			{
				returnValue = 0;
			
				while (iterator.hasNext ())
				{
					if (this.insert (master, iterator.next ()).getErrorCode () < 0)
					{
						break;
					}

					returnValue++;
				}
	
				if (returnValue == details.size ())
				{
					doCommit = true;
				}
			}
			finally
			{
				if  ( !doCommit)
				{
					returnValue = -1;
				}
		
				this.endTransaction ( doCommit);
			}
	
		}
		else if (details != null && details.isEmpty () && !this.isBlankDetailAllowed ())
		{
			this.println ("Blank Detail is not allowed, returning false", ERROR);
			returnValue = -1;
		}
	}
	return returnValue;
}

/**
 * Override to return true so that empty or null detail sets are accepted by insert and update.
 */
protected boolean isBlankDetailAllowed ()
{
return false;
}
/**
This method expects a master detail which is a classs containing a master and a detail combination and this is used when the database object is 
not a table but a view or say multiple tables where this information is to be populated from a master and the relative detail from some other tables.
This parameter also expects a complex detail class which is opposite of the class which is passed inside the master detail class and can be used to populate
some of the fields in the detail class with relevant information.
*/
public void  setDetailInfo (Object master, Collection details)
{
	this.debugln (" Needed to be implemented in all subclasses ....");
}
/**
 * Replaces the master's details by deleting them and inserting the new set, all in one
 * transaction. delete receives a one-element Vector holding only the master.
 */
public int  update (Object master, Collection details)
{
	int returnValue = -1;
	boolean doCommit = false;

	if ((details == null) && (this.isBlankDetailAllowed ()))
	{
		returnValue = 1;
	}
	else
	{
		if ((details != null))
		{
			if (!details.isEmpty ())
			{
				Vector detail = new Vector ();
		
				detail.addElement (master);
						
				this.beginTransaction();

				try
				{
					returnValue = this.delete ( detail);
						
					if (returnValue >= 0)
					{
						returnValue = this.insert (master, details);
						// A non-empty insert returns the number of details on success, so any
						// positive value means every detail was written.
						if (returnValue > 0)
						{
							doCommit = true;
						}
					}
				}
				finally
				{
					this.endTransaction ( doCommit);
				}
			}
			else if (details.isEmpty () && this.isBlankDetailAllowed ())
			{
				// With blank details allowed, an empty set only deletes the existing details.
				Vector detail = new Vector ();

				detail.addElement (master);
				
				this.beginTransaction();

				try
				{	
					returnValue = this.delete ( detail);
						
					if (returnValue >= 0)
					{
						doCommit = true;
					}
				}
				finally
				{
					this.endTransaction ( doCommit);
				}
			}
			else if (details.isEmpty () && !this.isBlankDetailAllowed ())
			{
				this.println ("Blank Detail is not allowed, returning false", LogType.INFO);
				returnValue = -1;
			}

		}
	}
	return returnValue;
}

	/**
	 * This is a non-static inner class, so each converter is bound to the helper that created it
	 * and delegates every call to it.
	 */
	class DefaultQueryResultToMapConverter extends AbstractDetailQueryResultToMapConverter
	{
		protected Collection fireQuery (String query)	
		{
			return AbstractDetailDataObjectHelper.this.fireSqlQuery (query);
		}

		protected String getBaseSelectSql ()	
		{
			return AbstractDetailDataObjectHelper.this.getBaseSelectSqlInternal();
		}

		protected String getJoin ()	
		{
			return AbstractDetailDataObjectHelper.this.getJoin();
		}
		
		public Object getNewObject ()	
		{
			return AbstractDetailDataObjectHelper.this.getNewObject();
		}

		protected RemoteReader getReader ()
		{
			return AbstractDetailDataObjectHelper.this.getReader();
		}
		
		protected String getWithCondition (Collection data, String field, String condition)
		{
			return AbstractDetailDataObjectHelper.this.getWithCondition (data, field, condition);
		}
		public Object makeObject (Object master, Iterator containingInfo) 
		{
			return AbstractDetailDataObjectHelper.this.makeObject (master, containingInfo);
		}
	}
}
