package lanneria.util.db;

import lanneria.util.ResultObject;
import lanneria.util.log.ILogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * <p/>
 * This abstract class is for other classes that need to be implemented for
 * master detail tables.
 * <p/>
 * For specific master/detail tables, the generic class <code>
 * DetailDataObjectHelper</code> should be extended. The "getDetailHelper" method
 * will return a collection that has all the specific helpers extended from
 * <code>DetailDataObjectHelper</code>. This first thing should be called in
 * the constructor of this class. There must be a relation between objects of
 * master table and detail tables, i.e. "has a " relationship. The <code>
 * IDetailDataProvider</code> interface shows what behaviors should be
 * expected.
 * <p/>
 */

public abstract class MasterDataObjectHelper extends AbstractDataObjectHelper {
  /**
   * Detail helpers in the order they are applied for delete, insert, update and detail loading.
   * Null or empty means the master has no details.
   */
  private Collection detailDataObjectHelper;

  /**
   * Constructor
   *
   * @param c
   */
  public MasterDataObjectHelper(IDBContext c) {
    // Every constructor fills the detail helpers right after super(...) returns. getDetailHelper
    // is overridable and runs before subclass field initializers, so overrides must not depend on
    // subclass instance fields.
    super(c);
    setDetailDataObjectHelper(getDetailHelper(c));
  }

  /**
   * Constructor
   *
   * @param c
   * @param reader
   */
  public MasterDataObjectHelper(IDBContext c, RemoteReader reader) {
    // Uses the IDBContext variant of getDetailHelper, which by default warns and returns an empty
    // list.
    super(c);
    setDetailDataObjectHelper(getDetailHelper(c));
  }

  /**
   * Constructor
   *
   * @param reader
   */
  public MasterDataObjectHelper(RemoteReader reader) {
    // The RemoteReader constructors use the abstract getDetailHelper(RemoteReader), which every
    // subclass must implement.
    super(reader);
    setDetailDataObjectHelper(getDetailHelper(reader));
  }

  /**
   * Constructor
   *
   * @param reader
   * @param log
   */
  public MasterDataObjectHelper(RemoteReader reader, ILogger log) {
    super(reader, log);
    setDetailDataObjectHelper(getDetailHelper(reader));
  }

  /**
   * All detail objects will be deleted first before deleting a master object.
   *
   * @param DataObjects
   *          is collection of objects in class of
   *          <code>getDataObjectClass()</code>.
   * @see AbstractDataObjectHelper#delete(Collection)
   */

  public int delete(Collection DataObjects) {
    int nResult = -1;
    boolean bSuccess = false;

    // This transaction encloses the one deleteDetail begins. It ends as successful only when both
    // steps return a non-negative count. An exception leaves bSuccess false.
    beginTransaction();

    // Details are deleted before the master rows. deleteDetail returns 0 when there are no
    // helpers, so the master delete still runs. A negative result skips it.
    try {
      // Note that when you doing transaction, 0 should be the same as 1. Maybe
      // this shouldn't be one of the conditions to be checked.
      if ((nResult = deleteDetail(DataObjects)) >= 0)
        nResult = super.delete(DataObjects);

      if (nResult >= 0)
        bSuccess = true;

      return nResult;
    } finally {
      endTransaction(bSuccess);
    }

  }

  /**
   * This function will be called inside <code>delete</code> function, if all
   * objects have been successfully deleted, this function will be committed.
   *
   * @param DataObjects
   * @return int Number of detail helpers that deleted successfully, -1 on error
   * @see #delete(Collection)
   */

  protected int deleteDetail(Collection DataObjects) {
    // Returns 0 without beginning a transaction when there are no helpers.
    int nDel = 0;
    boolean bSuccess = false;

    Collection details = getDetailDataObjectHelper();
    if ((details != null) && !details.isEmpty()) {
      Iterator it = details.iterator();
      Collection parents = DataObjects;
      beginTransaction();
      try {
        // Every helper receives the whole parent collection. The loop stops at the first helper
        // returning a negative count, so later helpers are never called and the count falls short
        // of details.size().
        while (it.hasNext()) {
          IDetailDataProvider helper = (IDetailDataProvider) it.next();
          if (helper.delete(parents) < 0)
            break;
          nDel++;
        }
        if (details.size() == nDel) {
          bSuccess = true;
        }
      } finally {
        // Any shortfall or exception reports -1, so the caller sees failure even when some helpers
        // succeeded.
        if (!bSuccess)
          nDel = -1;
        endTransaction(bSuccess);
      }
    }
    return nDel;
  }

  protected Collection fireQueryAndMakeCollection(String q) {
    // Base class query paths are routed through the detail merge, so their results carry detail
    // info wherever a helper provides it.
    return getCollectionWithDetail(super.fireQueryAndMakeCollection(q));
  }

  protected java.util.Map fireQueryAndMakeMap(String q) {
    return getMapWithDetail(super.fireQueryAndMakeMap(q));
  }

  /**
   * @see AbstractDataObjectHelper#getAllDataCollection()
   */

  public Collection getAllDataCollection() {
    return getCollectionWithDetail(super.getAllDataCollection());
  }

  /**
   * Return all objects in a Map format after retrieving all of them from
   * database.
   */
  public Map getAllDataMap() {
    return getMapWithDetail(super.getAllDataMap());
  }

  /**
   * Put detail info into the objects in the collection based on column name.
   * The field value is the ones in <code>c</code> object.
   */
  protected Collection getCollectionByField(Collection c, String fieldName) {
    return getCollectionWithDetail(super.getCollectionByField(c, fieldName));
  }

  /**
   * Put detail info into the collection of objects ready from the condition
   *
   * @param whereClause
   *          An example WHERE clause could be like : "where state = 'CA'"
   * @return Collection of objects in class of <code>getDataObjectClass()</code>
   */
  protected Collection getCollectionWithCondition(String whereClause) {
    return getCollectionWithDetail(super.getCollectionWithCondition(whereClause));
  }

  /**
   * Based on the master collection, plus the detail information.
   */
  protected Collection getCollectionWithDetail(Collection master) {
    Collection details = getDetailDataObjectHelper();
    Vector finalList = new Vector();
    if ((details != null) && !details.isEmpty()) {
      Iterator itHelpers = details.iterator();
      // Keys are computed once from the master objects and reused for every helper. Each helper
      // receives all of them in one getMapByID call.
      Vector ids = getPrimaryColumnID(master);

      while (itHelpers.hasNext()) {
        Iterator itMaster = master.iterator();

        IDetailDataProvider helper = (IDetailDataProvider) itHelpers.next();
        Map detailMap = helper.getMapByID(ids);
        while (itMaster.hasNext()) {
          Object master_obj = itMaster.next();
          Object id = getKey(master_obj);

          // Masters without an entry in detailMap are kept unchanged.
          if (detailMap.containsKey(id)) {
            helper.setDetailInfo(master_obj, (Collection) detailMap.get(id));
          }

          // for multi-helpers case.
          if (finalList.contains(master_obj))
            finalList.remove(master_obj);

          // Removing before adding keeps each master once when several helpers pass over it.
          // Matching uses equals(), so master objects equal to each other also collapse to one
          // entry.
          finalList.add(master_obj);
        }
      }
    }

    // Without helpers, or with an empty master, the loop adds nothing. The result is then a new
    // Vector holding the master objects as given.
    if (finalList.isEmpty())
      finalList.addAll(master);

    return finalList;
  }

  /**
   * @see AbstractDataObjectHelper#getDeleteSql(Collection)
   */
  protected String getDeleteSql(Collection c) {
    debugln("PENDING: MasterDataObjectHelper::getInsertSql() method to be " + "implemented in " + this.getClass().getName());
    return null;
  }

  protected Collection getDetailDataObjectHelper() {
    return detailDataObjectHelper;
  }

  /**
   * By default, this method returns an empty collection.
   *
   * @param c
   * @return Collection of objects extended from
   *         <code>DetailDataObjectHelper</code>
   */
  protected Collection getDetailHelper(IDBContext c) {
    // The default keeps the master usable with no details. Only a printed warning marks the
    // missing override.
    System.out.println("WARNING: getDetailHelper(IDBContext c) not overridden " + "in " + this.getClass().getName());
    return new ArrayList();
  }

  /**
   * The collection that is returned depends on the detail helper number i.e. on
   * detailed tables associated with this master table. The number may also
   * depend on each case, the SQL queries and whether condition group condition
   * columns is handled. One possiblity is Collection of size 1 is returned
   * where the single member of the collection will be Collection of Collections
   * this collection can have any number of collections one for each table. when
   * deleting items this mechanism can be used. But the discretion is left to
   * the implementation.
   *
   * @return Collection of objects extended from
   *         <code>DetailDataObjectHelper</code>.
   */
  protected abstract Collection getDetailHelper(RemoteReader reader);

  /**
   * Returns null for this version. To be implemented.
   */
  protected String getFieldAlias() {
    debugln("TODO: getFieldAlias to be implemented in " + this.getClass().getName());
    return null;
  }

  /**
   * @see AbstractDataObjectHelper#getInsertSql(Object)
   */
  protected String getInsertSql(Object o) {
    debugln("PENDING: MasterDataObjectHelper::getInsertSql() method to be " + "implemented in " + this.getClass().getName());
    return null;
  }

  /**
   * It returns an object, which will be used as index of detail information.
   * Returns null unless overridden.
   *
   * @see IDetailDataProvider#getMapByID(Vector)
   * @see IDetailDataProvider#setDetailInfo(Object, Collection)
   * @see IDetailDataProvider#getDetail(Object)
   */
  protected Object getKey(Object o) {
    // Unless overridden every key is null, so detail lookups, inserts and updates all receive null
    // as the master key.
    debugln("TODO: getKey to be implemented in " + this.getClass().getName());
    return null;
  }

  /**
   * @see AbstractDataObjectHelper#getMapByField(Collection, String)
   */
  protected Map getMapByField(Collection c, String fieldName) {
    return getMapWithDetail(super.getMapByField(c, fieldName));
  }

  /**
   * Put detail info into the maps of objects ready from the condition
   *
   * @param whereClause
   *          An example WHERE clause could be like : "where state = 'CA'"
   * @return Map of objects in class of <code>getDataObjectClass()</code>
   */
  protected Map getMapWithCondition(String whereClause) {
    return getMapWithDetail(super.getMapWithCondition(whereClause));
  }

  /**
   * Based on the master map, plus the detail information
   */
  protected Map getMapWithDetail(Map master) {
    // Requires a non-null helper collection. The master map is filled in place and returned as the
    // same instance.
    Iterator itHelpers = getDetailDataObjectHelper().iterator();
    Map finalMap = master;
    // Helpers are queried with getKey() of the values, but results are matched by the map's own
    // keys. So each map key must equal getKey() of its value.
    Vector ids = getPrimaryColumnID(master.values());
    Set objs = finalMap.keySet();
    while (itHelpers.hasNext()) {
      Iterator itMaster = objs.iterator();

      IDetailDataProvider helper = (IDetailDataProvider) itHelpers.next();
      Map detailMap = helper.getMapByID(ids);
      while (itMaster.hasNext()) {
        Object id = itMaster.next();
        if (detailMap.containsKey(id)) {
          Collection detail = (Collection) detailMap.get(id);
          Object order = finalMap.get(id);
          helper.setDetailInfo(order, detail);
          // Replacing the value of an existing key is not a structural change, so it does not
          // break the ongoing keySet iteration.
          finalMap.put(id, order);
        }
      }
    }
    return finalMap;
  }

  /**
   * Returns the collection of primary column ids returned by getKey() based on
   * objects in dataObjects.
   *
   * @param dataObjects
   * @return Vector of the keys of the given objects
   */
  protected Vector getPrimaryColumnID(Collection dataObjects) {
    Iterator objects = dataObjects.iterator();
    Vector dataObjectIds = new Vector();
    // One entry per object in iteration order. Nulls and duplicates are kept.
    while (objects.hasNext())
      dataObjectIds.addElement(getKey(objects.next()));

    return dataObjectIds;
  }

  /**
   * @see AbstractDataObjectHelper#getUpdateSql(Object)
   */
  protected String getUpdateSql(Object o) {
    debugln("PENDING: MasterDataObjectHelper::getInsertSql() method to be " + "implemented in " + this.getClass().getName());
    return null;
  }

  /**
   * Gets the base sql for the view of this class. The base sql is based on the
   * base from super class, plus the columns and the select from detailed
   * tables.
   * <p/>
   * But if there are table and columns defined, but no join condition is
   * provided, at least <code>getViewBaseSelectCondition()</code> must be
   * provided to avoid union.
   *
   * @see AbstractDataObjectHelper#getViewBaseSelectParams()
   */
  protected String getViewBaseSql() {

    StringBuffer base_sql = new StringBuffer();
    if (isMasterDetailViewSupported()) {

      StringBuffer from_param = new StringBuffer();
      StringBuffer select_clause = new StringBuffer();
      StringBuffer where_clause = new StringBuffer();
      // Example: master params "a", tables "T", condition "x" and one view helper with "b", "D",
      // "T.id = D.id" give "select a, b from T, D where  x and T.id = D.id".
      select_clause.append("select " + getViewBaseSelectParams());
      from_param.append(" from " + getViewTableNames());
      // The " where " keyword is added only when table names exist. Otherwise the condition text
      // is used as given.
      if (getViewTableNames() != null)
        where_clause.append(" where  " + getViewBaseSelectCondition());
      else
        where_clause.append(getViewBaseSelectCondition());

      Collection helpers = getDetailDataObjectHelper();
      if ((helpers != null) && !helpers.isEmpty()) {
        Iterator helper_iterator = helpers.iterator();
        while (helper_iterator.hasNext()) {
          Object helper = null;
          IMasterDetailViewProvider view_helper = null;

          helper = helper_iterator.next();
          if (helper instanceof IMasterDetailViewProvider)
            view_helper = (IMasterDetailViewProvider) helper;

          // Only helpers that implement IMasterDetailViewProvider and have non-blank select params
          // add columns, tables and a condition. A null select params value throws
          // NullPointerException.
          if ((view_helper != null) && !view_helper.getViewDetailBaseSelectParams().trim().equals("")) {
            select_clause.append(", " + view_helper.getViewDetailBaseSelectParams());
            from_param.append(", " + view_helper.getViewDetailTableNames());
            // When no condition exists yet, the prefix from getViewFirstJoinForBaseSelectSql()
            // starts the clause instead of " and ".
            if (where_clause.toString().trim().equals("")) {
              where_clause.append(getViewFirstJoinForBaseSelectSql() + view_helper.getViewDetailBaseSelectCondition());
            } else {
              where_clause.append(" and " + view_helper.getViewDetailBaseSelectCondition());
            }
          }
        }
      }

      base_sql.append(select_clause.toString());
      base_sql.append(from_param.toString());
      if (isDistributedLoaded()) {
        String locationfilter = getLocationFilter();
        if (locationfilter != null) {
          if (where_clause.toString().trim().equals(""))
            where_clause.append(getViewFirstJoinForBaseSelectSql() + locationfilter);
          else
            where_clause.append(" and " + locationfilter);
        }

      }
      base_sql.append(where_clause.toString());
    } else
      base_sql.append(super.getViewBaseSql());

    return base_sql.toString();
  }

  /**
   * Generates the group by, order by and having parts for the view sql. The
   * group by and having parts are only added when
   * <code>shouldApplyViewGroupBy()</code> is true; the order by part is added
   * when there are view order by columns.
   */
  protected String getViewMasterDetailGroupByCondition() {
    StringBuffer base_sql = new StringBuffer();
    StringBuffer groupby = new StringBuffer();
    StringBuffer orderby = new StringBuffer();
    StringBuffer havingby = new StringBuffer();
    // Having is added only together with group by and only for a non-blank condition. Order by
    // depends only on non-null order columns, so an empty string still adds the order by keyword.
    if (shouldApplyViewGroupBy()) {
      groupby.append(" " + getGroupByClause() + getViewGroupByColumns());
      if ((getViewHavingCondition() != null) && !getViewHavingCondition().trim().equals(""))
        havingby.append(" " + getHavingClause() + getViewHavingCondition());
    }

    if ((getViewOrderByColumns() != null))
      orderby.append(" " + getOrderByClause() + getViewOrderByColumns());

    base_sql.append(groupby.toString());
    base_sql.append(havingby.toString());
    base_sql.append(orderby.toString());
    return base_sql.toString();
  }

  /**
   * Inserts the master object and then its detail items in one transaction.
   */
  public ResultObject insert(Object o) {
    ResultObject rc = null;
    boolean bSuccess = false;
    int nRetCode = -1;
    rc = new ResultObject(nRetCode, o);
    // Master and details are inserted in one transaction. Details run only when the master insert
    // returns a positive code.
    beginTransaction();
    try {
      rc = super.insert(o);
      nRetCode = rc.getErrorCode();
      if (rc.getErrorCode() > 0) {
        int nDetail = insertDetail(o);
        if (nDetail > 0) {
          bSuccess = true;
        } else {
          nRetCode = nDetail;
        }
      }
    } finally {
      // The returned code is the master's code when the master fails or everything succeeds, and
      // -1 when details fail. If super.insert throws, rc is still the initial object and gets -1.
      rc.setErrorCode(nRetCode);
      endTransaction(bSuccess);
    }
    return rc;
  }

  /**
   * @return -1 if error, 1 if there are no detail helpers, otherwise the
   *         number of detail helpers that inserted successfully.
   */
  protected int insertDetail(Object parent) {
    int nIns = 0; // number of successfully inserted items.
    Collection details = getDetailDataObjectHelper();

    boolean bSuccess = false;

    // No helpers counts as 1, so insert, which requires a positive result, treats it as success.
    if ((details == null) || details.isEmpty()) {
      nIns = 1;
    } else {
      Iterator iterator = details.iterator();

      beginTransaction();
      try {
        while (iterator.hasNext()) {
          // Each helper gets the master key and its own part of the parent. Unlike delete and
          // update, a result of 0 counts as failure and stops the loop.
          IDetailDataProvider helper = (IDetailDataProvider) iterator.next();

          // details are inserted wiht the master key.
          if (helper.insert(getKey(parent), helper.getDetail(parent)) <= 0)
            break;
          nIns++;
        }
        if (nIns == details.size())
          bSuccess = true;
      } finally {
        if (!bSuccess)
          nIns = -1;
        endTransaction(bSuccess);
      }
    }
    return nIns;
  }

  protected void setDetailDataObjectHelper(Collection helpers) {
    if ((helpers != null) && !helpers.isEmpty()) {
      Iterator it = helpers.iterator();
      while (it.hasNext()) {
        // Every element must be a DetailDataObjectHelper or a ClassCastException is thrown. Each
        // gets this helper's reader before the collection is stored.
        DetailDataObjectHelper helper = (DetailDataObjectHelper) it.next();
        helper.setReader(getReader());
      }
    }
    detailDataObjectHelper = helpers;
  }

  /**
   * @see AbstractDataObjectHelper#update(Object)
   */
  public ResultObject update(Object dataObject) {

    int nResult = -1;
    boolean bSuccess = false;
    ResultObject rc = new ResultObject(nResult, dataObject);
    beginTransaction();
    try {
      // A negative master result skips the detail update and leaves nResult at -1. That value is
      // written into rc and the transaction ends as failed.
      rc = super.update(dataObject);
      if (rc.getErrorCode() >= 0) {
        nResult = updateDetail(dataObject);
      }
      // No detail helpers yields 0, which still counts as success.
      if (nResult >= 0)
        bSuccess = true;
    } finally {
      rc.setErrorCode(nResult);
      endTransaction(bSuccess);
    }
    return rc;
  }

  /**
   * @return -1 if error, 0 if there are no detail helpers, otherwise the
   *         number of detail helpers that updated successfully.
   */

  protected int updateDetail(Object parent) {

    int nUpd = 0;

    boolean bSuccess = false;
    Collection details = getDetailDataObjectHelper();

    if ((details != null) && !details.isEmpty()) {
      Iterator iterator = details.iterator();
      Vector v = new Vector();
      v.add(getKey(parent));
      // handle problem for fetching foreign key from master table and
      // assess it to detail
      beginTransaction();
      try {

        while (iterator.hasNext()) {
          // Each element must be both an AbstractDataObjectHelper and an IDetailDataProvider, or
          // the cast throws ClassCastException.
          IDetailDataProvider helper = (IDetailDataProvider) (AbstractDataObjectHelper) iterator.next();
          // Each helper receives the master key and its own detail collection. A negative result
          // stops the loop and rolls back, while 0 is accepted.
          Collection c = helper.getDetail(parent);
          if (helper.update(getKey(parent), c) < 0) {
            break;
          }
          nUpd++;
        }

        if (details.size() == nUpd) {
          bSuccess = true;
        } else {
          debugln("Rollback from detail ...." + this.getClass());
        }
      } finally {
        if (!bSuccess)
          nUpd = -1;
        endTransaction(bSuccess);
      }
    }
    return nUpd;
  }
}
