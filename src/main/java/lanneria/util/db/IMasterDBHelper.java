package lanneria.util.db;

import lanneria.util.ResultObject;

import java.util.Collection;

/**
 * Database-level counterpart. Insert and update report through ResultObject and declare no checked
 * exception.
 */
public interface IMasterDBHelper
{
	public abstract int delete(Collection collection);

	public abstract Collection getAllData(Collection collection);

	public abstract Collection getAllDataCollection();

	public abstract Collection getCollectionByID(Collection collection);

	public abstract ResultObject insert(Object obj);

	public abstract ResultObject insert(Collection collection);

	public abstract boolean isEntryExists(Object obj);

	public abstract ResultObject update(Object obj);

	public abstract ResultObject update(Collection collection);
}
