/*
 * Contract for reading, inserting, updating and deleting detail records tied to a master object,
 * where the mutations return an int and getMapByID returns a Map for a collection of IDs.
 */
package lanneria.util.db;

import java.util.Collection;
import java.util.Map;

public interface IDetailDataProvider
{
	public abstract int delete(Collection masters);

	public abstract int insert(Object master, Collection details);

	public abstract Collection getDetail(Object master);

	public abstract void setDetailInfo(Object master, Collection details);

	public abstract int update(Object master, Collection details);

	public abstract Map getMapByID(Collection ids);
}
