/*
 * Fans transaction calls out to a collection of managers, so one begin or end drives them all in
 * iteration order. Ending with commit stops at the first manager that fails or returns a negative
 * state and rolls back every manager after it, while earlier ones stay committed.
 */
package lanneria.util.db;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public class TransactionGroupManager extends AbstractTransactionManager implements ITransactionManager
{
	private Collection m_collTransManagers;
	private String m_strName;

	public TransactionGroupManager()
	{
		super("GROUPList");
		m_collTransManagers = new Vector();
	}

	/**
	 * Sets the manager collection that the group methods iterate over; the no-argument
	 * constructor starts with an empty one.
	 */
	public TransactionGroupManager(Collection collTransManagers)
	{
		if (collTransManagers != null)
			this.m_collTransManagers = collTransManagers;
		else
			throw new NullPointerException("Transaction Managers Collection cannot be NULL.");
	}

	/**
	 * Duplicates are skipped, judged by the collection's contains.
	 */
	public void addToGroup(ITransactionManager manager)
	{
		if (!getTransactionManagers().contains(manager))
			m_collTransManagers.add(manager);
	}

	public void beginTransaction()
	{
		super.beginTransaction();
		for (Iterator it = getTransactionManagers().iterator(); it.hasNext();)
			((ITransactionManager) it.next()).beginTransaction();
	}

	/**
	 * Returns how many managers ended normally, or -1 after a failed commit; with commit false,
	 * failures are only printed and not counted. Example: with three managers where the second
	 * returns -2 on commit, the first counts 1, the third is ended with false on the same
	 * iterator, and the result is -1.
	 */
	private int endAllManagerTransactions(Iterator it, boolean commit)
	{
		int result = 0;

		for (ITransactionManager manager; it.hasNext();)
		{
			manager = (ITransactionManager) it.next();
			try
			{
				int subResult = manager.endTransaction(commit);
				println("Ending transaction in manager " + manager.getName());

				if (subResult < 0 && commit)
				{
					println("Error while ending transaction with " + commit + ": " + subResult);
					// The recursive call consumes the rest of the shared iterator, so the loop
					// must break right after it.
					endAllManagerTransactions(it, false);
					result = -1;
					break;
				}
				result++;
			} catch (Exception e)
			{
				println("Exception while ending transaction with " + commit + ": " + e);
				if (commit)
				{
					endAllManagerTransactions(it, false);
					result = -1;
					break;
				}
			}
		}

		return result;
	}

	private int endAllManagerTransactions(boolean commit)
	{
		return endAllManagerTransactions(getTransactionManagers().iterator(), commit);
	}

	public int endTransaction(boolean commit)
	{
		super.endTransaction(commit);
		return endAllManagerTransactions(commit);
	}

	public String getName()
	{
		return m_strName + super.getName();
	}

	private Collection getTransactionManagers()
	{
		return m_collTransManagers;
	}

	public void postEndTransaction()
	{
		for (Iterator it = getTransactionManagers().iterator(); it.hasNext();)
			((ITransactionManager) it.next()).postEndTransaction();
	}

	public void preBeginTransaction()
	{
		for (Iterator it = getTransactionManagers().iterator(); it.hasNext();)
			((ITransactionManager) it.next()).preBeginTransaction();
	}

	public void setName(String name)
	{
		m_strName = name + ":";
	}
}
