/*
 * Business-level contract for master records. The create and update methods take one object or a
 * collection, return a ResultObject and may throw DuplicateEntryException, while remove returns an
 * int. Reads fetch all records or look them up by ID, and getMasterHelper exposes the underlying
 * IMasterDBHelper.
 */
package lanneria.util.db;

import lanneria.util.DuplicateEntryException;
import lanneria.util.ResultObject;

import java.util.Collection;

public interface IMasterBLHelper
{
	public abstract ResultObject create(Object dataObject) throws DuplicateEntryException;

	public abstract ResultObject create(Collection dataObjects) throws DuplicateEntryException;

	public abstract Collection getAllData(Collection collection);

	public abstract Collection getAllData();

	public abstract Object getByID(String id);

	public abstract Collection getCollectionByID(Collection ids);

	public abstract IMasterDBHelper getMasterHelper();

	public abstract int remove(Collection dataObjects);

	public abstract ResultObject update(Object dataObject) throws DuplicateEntryException;

	public abstract ResultObject update(Collection dataObjects) throws DuplicateEntryException;
}
