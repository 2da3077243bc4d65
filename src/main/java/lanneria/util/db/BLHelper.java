/*
 * Coordinates transactions across several transaction managers sorted into named groups, and tells
 * listeners when a whole transaction starts, finishes or is cancelled. Plain managers, undo
 * managers and remote readers are registered under a group key; each reader is wrapped once and
 * goes into the reader group. Begin and end calls first pick the groups to act on through the
 * nested group manager, then go through a multi-transaction helper that keeps the nesting level;
 * listeners fire only when that level is zero. Every begin or end call leaves the selection on all
 * groups when it returns, so a group key applies to that one call only.
 */
package lanneria.util.db;

import lanneria.util.log.ILogger;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.WeakHashMap;

import javax.swing.undo.UndoManager;

public class BLHelper extends AbstractBaseHelper
{
	/**
	 * Group keys: registering without a key uses the default group, and readers always go into the
	 * reader group.
	 */
	public static final String DEFAULT_TRANSACTION_GROUP="TRG000";
	public static final String READER_TRANSACTION_GROUP="TRG001";
	public static final String SYSTEM_TRANSACTION_GROUP="TRG002";

	//////////////////////////////////////////////////////////////////
	// class members
	//////////////////////////////////////////////////////////////////
	private Vector				m_vTransactionListener;
	/**
	 * Maps each group key to one TransactionGroupManager holding every manager registered under
	 * that key; setDBContext replaces it with a new empty map when the context changes.
	 */
	private Hashtable			m_hTransactionGroup;
	/**
	 * Runs begin and end over the currently selected groups; the multi-transaction helper wraps it
	 * and keeps the nesting level.
	 */
	private BLGroupTransactionManager m_mgrBLGroup;
	private MultiTransactionHelper m_hlpMultiTransaction;
	/**
	 * Readers are fetched lazily from the DB context by their getters and registered in the reader
	 * group when set.
	 */
	private RemoteReader 		m_billingReader;
    private	RemoteReader 		m_helpdeskReader;
    private	RemoteReader 		m_radiusLogReader;

	/**
	 * Private and changed only by beginGroupTransaction; it is separate from the helper's
	 * transaction level.
	 */
	private int 				m_nTransactionCounter=0;

	/**
	 * Maps each remote reader to the wrapper made for it, so registering the same reader again
	 * reuses that wrapper.
	 */
	private WeakHashMap m_whReaderCache;

	//////////////////////////////////////////////////////////////////
	//	constructors
	//////////////////////////////////////////////////////////////////
	public BLHelper() {
		this((ILogger) null);
	}

	public BLHelper(IDBContext dbContext) {
		this(dbContext, null);
	}

	/**
	 * With a null context the reader getters return null until setDBContext or a setter supplies
	 * readers.
	 */
	public BLHelper(IDBContext aDBCtx, ILogger aLogger)
	{
		super(aDBCtx, aLogger);
		if (aDBCtx!=null)
			initFromContext(aDBCtx);
	}

	public BLHelper(ILogger aLogger)
	{
		this(null, aLogger);
	}

	/**
	 * Adds the manager to the key's existing TransactionGroupManager, or creates one named after
	 * the key. The manager must not be null because its name is read for the log line; the
	 * register methods check this before calling.
	 */
	protected void addTransactionGroup(String groupKey, ITransactionManager grpManager)
	{
		printBLHelperLog("Adding transaction group in [" + getClass().getName() + "] : " + groupKey + " with manager " + grpManager.getName() + "(" + grpManager.getClass().getName() + ")");
		if (m_hTransactionGroup.containsKey(groupKey))
		{
			TransactionGroupManager hashValue=((TransactionGroupManager) m_hTransactionGroup.get(groupKey));
			hashValue.addToGroup(grpManager);
		}
		else
		{
			Collection collManagers=new Vector();
			collManagers.add(grpManager);
			TransactionGroupManager mgrGroup=new TransactionGroupManager(collManagers);
			m_hTransactionGroup.put(groupKey, mgrGroup);
			printBLHelperLog("New Group created: " + groupKey);
			mgrGroup.setName(groupKey);
		}
	
		// A manager that joins while a transaction is open is started at once so it ends together
		// with the others. Example: at level 1 a newly registered reader wrapper is begun here; at
		// level 0 it waits for the next beginTransaction.
		if ((getTransactionLevel() > 0) && (! grpManager.isInTransaction()))
		{
			printBLHelperLog("Transaction started in new manager " + grpManager.getName() + " for sync. with BLHelper.");
			grpManager.beginTransaction();
		}
	}

	protected void addTransactionListener(ITransactionListener listener)
	{
		if (m_vTransactionListener == null)
			m_vTransactionListener = new Vector();

		// Duplicates are not checked, so a listener added twice is called twice.
		m_vTransactionListener.add(listener);
	}

	protected void beginGroupTransaction()
	{
		m_nTransactionCounter++;
	}

	protected void beginTransaction()
	{
		printBLHelperLog("Begin transaction called for all groups.");
		// Starts the group manager directly and then through the multi-transaction helper; the
		// group manager skips managers already in a transaction, so a nested begin does not
		// restart them. Listeners hear of the start only when no transaction was open.
		m_mgrBLGroup.setSelectedGroupKeys(null);
		if (m_hlpMultiTransaction.getTransactionLevel() == 0)
			fireStartTransactionListener();
		m_mgrBLGroup.beginTransaction();
		m_hlpMultiTransaction.beginTransaction();
		printBLHelperLog("Begin transaction completed for all groups. Transaction level: " + getTransactionLevel());
	}

	protected void beginTransaction(String groupKey)
	{
		// Unlike the all-groups form, the level is raised before the selected group starts, and
		// the selection returns to all groups afterwards. An unknown key selects no group, so the
		// group manager starts no manager.
		printBLHelperLog("BeginTrans for group " + groupKey + " and TransLevel: " + getTransactionLevel());
		if (m_hlpMultiTransaction.getTransactionLevel() == 0)
			fireStartTransactionListener();

		m_mgrBLGroup.setSelectedGroupKey(groupKey);
		m_hlpMultiTransaction.beginTransaction();
		m_mgrBLGroup.beginTransaction();
		m_mgrBLGroup.setSelectedGroupKeys(null);
		printBLHelperLog("Transaction Started for group " + groupKey);
	}

	protected void endTransaction(int result)
	{
		// Maps a numeric result to commit or rollback: 0 or more commits, below 0 rolls back; e.g.
		// 1 gives true, -1 gives false.
		if (result >= 0)
			endTransaction(true);
		else
			endTransaction(false);
	}

	protected void endTransaction(String groupKey, boolean transResult)
	{
		// Captured before the end call, so if the helper was already marked for rollback, the
		// outermost end fires cancel even when this call reports success.
		boolean previouslyForRollback=m_hlpMultiTransaction.isForRollback();
		m_mgrBLGroup.setSelectedGroupKey(groupKey);		
		m_hlpMultiTransaction.endTransaction((transResult) ? 1 : -1);
		
		// Listeners hear only when the outermost level closes; nested ends just lower the level.
		if (m_hlpMultiTransaction.getTransactionLevel() == 0)
		{
			if ((transResult) && (! previouslyForRollback))
				fireFinishTransactionListener();
			else
				fireCancelTransactionListener();
		}
		m_mgrBLGroup.setSelectedGroupKeys(null);
	}

	/**
	 * A null group key selects all groups.
	 */
	protected void endTransaction(boolean success)
	{
		endTransaction(null, success);
	}

	protected void fireCancelTransactionListener()
	{
		// Takes the current list and starts a fresh one, so listeners registered for this
		// transaction are dropped once it is cancelled and must be added again for the next one.
		final Vector listeners=this.m_vTransactionListener;
		this.m_vTransactionListener=new Vector();

		Runnable task=new Runnable()
		{
			public void run()
			{
				for (Iterator iter = listeners.iterator(); iter.hasNext();)
					((ITransactionListener) iter.next()).cancelTransaction();
			}
		};
		// Listeners run on a new non-daemon thread that nobody waits on, so they may still be
		// running when the caller continues, and the JVM does not exit before they finish.
		Thread thread=new Thread(task);
		thread.setDaemon(false);
		thread.start();
	}

	protected void fireFinishTransactionListener()
	{
		final Vector listeners=this.m_vTransactionListener;
		this.m_vTransactionListener=new Vector();

		Runnable task=new Runnable()
		{
			public void run()
			{
				for (Iterator iter = listeners.iterator(); iter.hasNext();)
					((ITransactionListener) iter.next()).finishTransaction();
			}
		};
		// Same hand-off as cancel: the taken list is notified on its own non-daemon thread.
		Thread thread=new Thread(task);
		thread.setDaemon(false);
		thread.start();
	}

	protected void fireStartTransactionListener()
	{
		// Takes a copy of the list when fired, like finish and cancel take the list, but keeps the
		// list, so the same listeners later receive finish or cancel.
		final Vector listeners=new Vector(this.m_vTransactionListener);
		Runnable task=new Runnable()
		{
			public void run()
			{
				for (Iterator iter = listeners.iterator(); iter.hasNext();)
					((ITransactionListener) iter.next()).startTransaction();
			}
		};
		Thread thread=new Thread(task);
		thread.setDaemon(false);
		thread.start();
	}

	public RemoteReader getBillingReader()
	{
		// Fetched from the context on first use; if there is no context or it yields null, the
		// field stays null and the context is asked again on the next call.
		if ((m_billingReader == null) && (getDBContext() != null))
			setBillingReader(getDBContext().getBillingReader());

		return m_billingReader;
	}

    public RemoteReader getHelpDeskReader()
    {
        if ((m_helpdeskReader == null) && (getDBContext() != null))
            setHelpDeskReader(getDBContext().getHelpDeskReader());

        return m_helpdeskReader;
    }

    public RemoteReader getRadiusLogReader()
    {
        if ((m_radiusLogReader == null) && (getDBContext() != null))
            setRadiusLogReader(getDBContext().getRadiusLogReader());

        return m_radiusLogReader;
    }

	public IReader getReader()
	{
		// A null billing reader returns null; a reader that is not an IReader throws
		// ClassCastException.
		return (IReader) getBillingReader();
	}

	public int getTransactionLevel()
	{
		return (m_hlpMultiTransaction.getTransactionLevel());
	}

	//////////////////////////////////////////////////////////////////
	//	initBaseHelper
	//////////////////////////////////////////////////////////////////
	protected void initBaseHelper()
	{
		// Creates empty listener, group and cache collections, and builds the group manager around
		// this helper so it reads the group map at each call.
		super.initBaseHelper();
		m_vTransactionListener=new Vector();
		m_hTransactionGroup=new Hashtable();
		m_whReaderCache=new WeakHashMap();
		m_mgrBLGroup=new BLGroupTransactionManager(this);
		m_hlpMultiTransaction=new MultiTransactionHelper(m_mgrBLGroup);
	}

	private void initContextListeners(IDBContext dbContext)
	{
		printBLHelperLog("Context Listeners initialized.");
		// Each reader the context later publishes under the "Reader" property is registered in the
		// reader group; a null new value is ignored by the register method.
		if (dbContext != null)
			dbContext.addPropertyChangeListener(
					"Reader",
					new PropertyChangeListener()
					{
						public void propertyChange(PropertyChangeEvent event)
						{
							registerTransactionManager(READER_TRANSACTION_GROUP, (RemoteReader) event.getNewValue());
						}
					});
	}

	private void initFromContext(IDBContext aDBCtx)
	{
	}

	protected boolean isTransactionEnd()
	{
		return (m_nTransactionCounter == 0);
	}

	private void printBLHelperLog(String logLine)
	{
		// Keeps only the simple class name: lanneria.util.db.BLHelper becomes BLHelper, and a name
		// with no dot stays whole because lastIndexOf gives -1 and the substring starts at 0.
		String className=getClass().getName();
		className=className.substring(className.lastIndexOf(".")+1);
	}

	protected void registerTransactionManager(ITransactionManager trnsManager)
	{
		registerTransactionManager(DEFAULT_TRANSACTION_GROUP, trnsManager);
	}

	protected void registerTransactionManager(RemoteReader reader)
	{
		registerTransactionManager(READER_TRANSACTION_GROUP, reader);
	}

	protected void registerTransactionManager(String groupKey, ITransactionManager grpManager)
	{
		// A null key or manager is ignored without any error.
		if ((groupKey != null) && (grpManager != null))
			addTransactionGroup(groupKey, grpManager);
	}

	protected void registerTransactionManager(String groupKey, RemoteReader reader)
	{
		if ((groupKey != null) && (reader != null))
		{
			// Reusing the cached wrapper keeps one manager object per reader, e.g. when the same
			// reader arrives both from a setter and from the context's reader map.
			ITransactionManager trManager=(ITransactionManager) m_whReaderCache.get(reader);
			if (trManager == null)
			{
				// The anonymous subclass silences the wrapper's println output.
				trManager=new ReaderTransactionWrapper(reader)
				{
					protected void println(String str)
					{
					}
				};
				m_whReaderCache.put(reader, trManager);
			}
			registerTransactionManager(groupKey, trManager);
		}
	}

	protected void registerTransactionManager(String groupKey, UndoManager undoManager)
	{
		// A new wrapper is made on each call, unlike readers, which are cached.
		if ((groupKey != null) && (undoManager != null))
			registerTransactionManager(groupKey, new UndoTransactionManager(undoManager));
	}

	protected void removeAllTransactionListeners()
	{
		if ((m_vTransactionListener != null) && (! m_vTransactionListener.isEmpty()))
			m_vTransactionListener.removeAllElements();
	}

	protected void removeTransactionGroup(String groupKey)
	{
		// Drops the whole group with every manager in it; a transaction open in those managers is
		// not ended here.
		if ((groupKey != null) && (m_hTransactionGroup.containsKey(groupKey)))
			m_hTransactionGroup.remove(groupKey);
	}

	protected void removeTransactionListener(ITransactionListener listener)
	{
		// Vector.remove takes out only the first occurrence, so a listener added twice stays
		// registered once.
		if (m_vTransactionListener.contains(listener))
			m_vTransactionListener.remove(listener);
	}

	public void setBillingReader(RemoteReader reader)
	{
		// A null reader is logged as 0 and left out of the groups.
		printBLHelperLog("SET BILLING READER CALLED WITH READER " + java.util.Objects.hashCode(reader));
		m_billingReader=reader;
		registerTransactionManager(READER_TRANSACTION_GROUP, m_billingReader);
	}

	//////////////////////////////////////////////////////////////////
	//	setDBContext method
	//////////////////////////////////////////////////////////////////
	public void setDBContext(IDBContext aDBContext)
	{
		// Compared by reference; setting the same context again keeps all groups and cached
		// wrappers.
		if (aDBContext != super.getDBContext())
		{
			super.setDBContext(aDBContext);
			// A new context discards every group, including the default group and its managers,
			// and every cached reader wrapper; only the readers the new context offers are
			// registered again.
			m_hTransactionGroup=new Hashtable();
			m_whReaderCache=new WeakHashMap();
			if (aDBContext != null)
			{
				initContextListeners(aDBContext);
				initFromContext(aDBContext);
				Map availableReaders=aDBContext.getAvailableReaders();
				if (availableReaders != null)
				{
					Collection readers=availableReaders.values();
					if (readers != null)
					{
						for (Iterator readerIter=readers.iterator(); readerIter.hasNext();)
							registerTransactionManager(READER_TRANSACTION_GROUP, (RemoteReader) readerIter.next());
					}
				}
			}
		}
	}

	public void setHelpDeskReader(RemoteReader reader)
	{
		m_helpdeskReader = reader;
        registerTransactionManager(READER_TRANSACTION_GROUP, m_helpdeskReader);
	}

	public void setRadiusLogReader(RemoteReader reader)
	{
		m_radiusLogReader = reader;
        registerTransactionManager(READER_TRANSACTION_GROUP, m_radiusLogReader);
	}

	protected void unregisterTransactionManager(ITransactionManager trnsManager)
	{
		unregisterTransactionManager(DEFAULT_TRANSACTION_GROUP, trnsManager);
	}

	/**
	 * Removes the whole group under the key whatever manager is passed, so the other managers in
	 * that group go as well.
	 */
	protected void unregisterTransactionManager(String groupKey, ITransactionManager trnsManager)
	{
		removeTransactionGroup(groupKey);
	}

	/////////////////////////////////////////////////////////////////
	// BLGroupTransactionManager
	/////////////////////////////////////////////////////////////////
	static class BLGroupTransactionManager extends AbstractTransactionManager implements ITransactionManager
	{
		private final BLHelper	blHelper;
		/**
		 * Holds group manager objects, not keys; null until the first selection.
		 */
		private Collection	m_collSelectedGroups;

		public BLGroupTransactionManager(BLHelper helper)
		{
			super("BLGroup");
			blHelper=helper;
			m_collSelectedGroups=null;
		}

		public void beginTransaction()
		{
			println("BLHELPER: BeginTrans Starting Transaction-------");
			println("BLHELPER: BeginTrans Groups: " + blHelper.m_hTransactionGroup.size());
			ITransactionManager tManager;
			if (getSelectedGroups() != null)
			{
				for (Iterator grpIter=getSelectedGroups().iterator(); grpIter.hasNext();)
				{
					tManager=(ITransactionManager) grpIter.next();
					// Groups already in a transaction are skipped, so nested begins do not restart
					// them.
					if (! tManager.isInTransaction())
					{
						tManager.beginTransaction();
						println("BLHELPER: Transaction started  first time in " + tManager.getName());
					}
				}
			}
			else
				println("WARNING: Selected Groups NULL. beginTransaction not called in any group.");

			println("BLHELPER: BeginTrans Completed-----------------");
		}

		public int endTransaction(boolean success)
		{
			// Returns how many groups were ended, or -1 if a commit failed; a rollback of two
			// groups returns 2 even when they report negative results, since failures count only
			// while success is true.
			int nEnded=0;
			boolean transFailed=false;
			ITransactionManager tManager;
			println("BLHELPER: EndTrans called.");
			if (getSelectedGroups() != null)
			{
				int result;
				for (Iterator grpIter=getSelectedGroups().iterator(); grpIter.hasNext();)
				{
					tManager=(ITransactionManager) grpIter.next();
					result=tManager.endTransaction(success);
					println("Transaction ended in group manager " + tManager.getName());
					nEnded++;
					// After the first failed commit, the remaining groups are ended with success
					// false so they roll back; groups ended before it are not revisited. Example:
					// three groups where the second returns -1: the first commits, the third rolls
					// back, the result is -1.
					if ((result < 0) && success)
					{
						transFailed=true;
						System.out.println("ERROR: End Transaction failed for a group, all next groups will be rolled back.");
						success=false;
					}
				}
			}
			else
				println("WARNING: Selected Groups NULL. beginTransaction not called in any group.");
			if (transFailed)
				nEnded=-1;
			return (nEnded);
		}

		private Collection getSelectedGroups()
		{
			// No selection falls back to all groups.
			if (m_collSelectedGroups == null)
				setSelectedGroupKeys(null);

			return m_collSelectedGroups;
		}

		private Map getTransactionGroups()
		{
			return blHelper.m_hTransactionGroup;
		}

		public void postEndTransaction()
		{
			// Forwards to each selected group, following the same selection rule as begin and end.
			if (getSelectedGroups() != null)
			{
				for (Iterator grpIter=getSelectedGroups().iterator(); grpIter.hasNext();)
					((ITransactionManager) grpIter.next()).postEndTransaction();
			}
			else
				println("WARNING: Selected Groups NULL. beginTransaction not called in any group.");
		}

		public void preBeginTransaction()
		{
			println("BLHELPER: PreBeginTransaction Called.");
			if (getSelectedGroups() != null)
			{
				for (Iterator grpIter=getSelectedGroups().iterator(); grpIter.hasNext();)
					((ITransactionManager) grpIter.next()).preBeginTransaction();
			}
			else
				println("WARNING: Selected Groups NULL. preBeginTransaction not called in any group.");
		}

		/**
		 * Progress messages sent here are dropped; the failed-commit message goes to standard
		 * output instead.
		 */
		protected void println(String string)
		{
		}

		public void setSelectedGroupKey(String key)
		{
			// A null key means all groups.
			if (key != null)
			{
				Collection collSelGroups=new ArrayList();
				collSelGroups.add(key);
				setSelectedGroupKeys(collSelGroups);
			}
			else
				setSelectedGroupKeys(null);
		}

		public void setSelectedGroupKeys(Collection groupKeys)
		{
			// Reads the helper's current map, so after setDBContext replaces it the next selection
			// uses the new map.
			Map hGroups=getTransactionGroups();
			if (hGroups != null)
			{
				if (groupKeys != null)
				{
					Iterator keyIter=groupKeys.iterator();
					Object key;
					Object group;
					m_collSelectedGroups=new ArrayList();
					while (keyIter.hasNext())
					{
						key=keyIter.next();
						// Unknown keys are skipped, so the selection can be empty, and begin and
						// end then touch no group.
						group=hGroups.get(key);
						println("Group " + key + " selected for operation.");
						if (group != null)
							m_collSelectedGroups.add(group);
						else
							println("WARNING: Group '" + key + "' not present in groups map.");
					}
				}
				else
				{
					// Hashtable.values() is a live view, so groups added after this selection are
					// still included.
					m_collSelectedGroups=hGroups.values();
					println("All groups selected for operation.");
				}
			}
		}
	}
}
