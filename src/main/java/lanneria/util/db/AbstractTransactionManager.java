package lanneria.util.db;

/**
 * Keeps track of nested begin-end transaction pairs with a counter.
 * Subclasses may extend the hooks to do the actual transaction work.
 */
public abstract class AbstractTransactionManager implements ITransactionManager
{

	/**
	 * Each beginTransaction adds one and each endTransaction subtracts one. Only a positive value
	 * counts as being in a transaction.
	 */
	private int m_iTransactionCount = 0; // 0 = not in transaction, 1 = just entered ....
	private String m_strName;

	public AbstractTransactionManager ()
	{
		this (null);
	}

	public AbstractTransactionManager (String name)
	{
		if (name == null)
		{
			name = getClass().getName();
			// This strips the package, e.g. "a.b.Foo" becomes "Foo". A name that starts or ends
			// with a dot is kept whole.
			if ((name.indexOf(".") > 0) && !name.endsWith("."))
				name = name.substring(name.lastIndexOf(".")+1);
		}
		m_strName = name;
	}

	/**
	 * Starts a transaction by incrementing the transaction counter.
	 */
	@Override
	public void beginTransaction ()
	{
		m_iTransactionCount++;
    }

	public int endTransaction (int result)
	{
		// Any non-negative result is treated as a request to commit.
		return endTransaction (result >= 0);
	}

	/**
	 * Decrements the transaction counter and returns the new value.
	 */
	@Override
	public int endTransaction (boolean doCommit)
	{ //TODO If rollback needed, throw exception

		// The doCommit flag is ignored here. The return value is 0 when the outermost pair closes.
		return --m_iTransactionCount;
	}

	/**
	 * Forces an exit regardless of how many outstanding transactions are in progress at that time.
	 */
	@Override
	public void finishTransaction (boolean doCommit)
	{
		// The counter is reset to zero no matter how many begins are still open.
		m_iTransactionCount = 0;
	}

	/**
	 * Returns the name of the transaction manager followed by its hashcode.
	 * If no name was given, the simple class name is taken.
	 */
	@Override
	public String getName ()
	{
		// For example "Foo(12345)", where the number is this object's hashCode.
		return m_strName+("("+hashCode()+")");
	}

	/**
	 * Returns true if this transaction is marked for rollback. Always false here.
	 */
	@Override
	public boolean isForRollback ()
	{
		return false;
	}

	@Override
	public boolean isInTransaction ()
	{
		return (m_iTransactionCount > 0);
	}

	/**
	 * Hook for subclasses; does nothing here.
	 */
	public void postEndTransaction ()
	{
	}

	/**
	 * Hook for subclasses; does nothing here.
	 */
	public void preBeginTransaction ()
	{
	}

	protected void println (String logInfo)
	{
	}

	/**
	 * Mark this transaction for rollback, if possible.
	 */
	@Override
	public void setForRollback ()
	{
	}
}
