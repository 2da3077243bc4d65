/*
 * Database-level contract for master records. insert and update accept one object or a collection
 * and return a ResultObject, delete returns an int, isEntryExists returns a boolean for one
 * object, and the read methods fetch all rows or rows by ID.
 */
package lanneria.util.db;

import lanneria.util.ResultObject;

import java.util.Collection;

public interface IMasterDBHelper
{
	public abstract int delete(Collection dataObjects);

	public abstract Collection getAllData(Collection collection);

	public abstract Collection getAllDataCollection();

	public abstract Collection getCollectionByID(Collection ids);

	public abstract ResultObject insert(Object dataObject);

	public abstract ResultObject insert(Collection dataObjects);

	public abstract boolean isEntryExists(Object dataObject);

	public abstract ResultObject update(Object dataObject);

	public abstract ResultObject update(Collection dataObjects);
}
