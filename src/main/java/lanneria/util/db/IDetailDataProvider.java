package lanneria.util.db;

import java.util.Collection;
import java.util.Map;

/**
 * Detail-record operations. Where two arguments are taken, the single object comes first.
 */
public interface IDetailDataProvider
{
	public abstract int delete(Collection collection);

	public abstract int insert(Object obj, Collection collection);

	public abstract Collection getDetail(Object obj);

	public abstract void setDetailInfo(Object obj, Collection collection);

	public abstract int update(Object obj, Collection collection);

	public abstract Map getMapByID(Collection collection);
}
