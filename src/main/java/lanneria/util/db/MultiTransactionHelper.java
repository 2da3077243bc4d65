package lanneria.util.db;

/**
 * This class helps to manage the transactions in the class of three
 * <code>beginTransaction()</code>,<code>isForRollback</code> and
 * <code>endTransaction()</code> functions. These three functions should
 * always come in pairs, and they occur in the same class. If multiple
 * transactions occur in multiple objects, and in the client side, you want to
 * do one transaction consisting of all the transactions happened on the
 * different objects, use methods <code>finishTransaction</code>,
 * <code>beginTransaction</code> and <code>endTransaction</code>.
 * <p>
 * If two (or multiple) objects use the same instance of this class as their
 * helper to determine transaction scope, the the object who occurs at the first
 * beginTransaction will be responsible for committing or roll back all the
 * required part within this scope.
 */

public class MultiTransactionHelper
{
	/**
	 * The instance of <code>ITransactionManager</code> used in the helper.
	 */

	private ITransactionManager m_tranManager;

	/**
	 * The current transaction level. O means that there is no lock yet.
	 */

	private int m_nTransactionLevel=0;

	/**
	 * In an transaction, if library detects the failure of execution,  the value will 
	 * be set to a negative value, so that whether the wole scope of the transaction
	 * can be rolled back to the start point is automatic asssessed.
	 */

	private int m_nCurrentTransactionStatus=0;

	/**
	 * Constructor
	 *
	 */

    public MultiTransactionHelper(ITransactionManager tranManager)
    {
			m_tranManager  = tranManager;
			// Starts outside any transaction with no recorded error.
			reset();
	}

	public MultiTransactionHelper(RemoteReader reader)
	{
	    // The anonymous subclass gives println an empty body, silencing the manager's messages.
	    this(new ReaderTransactionManager(reader){
	        protected void println(String s)
	        {
	        }
	    });
	}

	/**
	 * 
	 * This is a thread safe beginTransaction method, called by each transaction
	 * user.
	 * <p> 
	 * In each multi-transaction environment, call this method and wrap the
	 * transaction execution code insdie it to keep the rest of the code clean 
	 * from messy protection code.
	 *@return  0
	 */

	public synchronized int beginTransaction()
	{

			// Only the outermost begin reaches the manager and clears any earlier error. Nested
			// calls only raise the level.
			if(m_nTransactionLevel<=0)
			{
				// A stale transaction is ended before the new level is set, since ending it resets
				// this helper.
				m_tranManager.preBeginTransaction();
				m_nTransactionLevel = 1;
				m_nCurrentTransactionStatus = 0;

				println("Calling begintrans for manager.");
			    m_tranManager.beginTransaction();
			    
			}
			else
				m_nTransactionLevel++;        
			println("Tran Level after begintransaction:"+m_nTransactionLevel);
			return 0;

	}

    public void clearError()
    {
        // Clears a recorded failure, so the outermost end no longer passes it to the manager.
        m_nCurrentTransactionStatus = 0;
    }

	/**
	 * Leaves one transaction level; at the outermost level the transaction
	 * manager ends the transaction with the current status.
	 * @return 0
	 */

	public synchronized int endTransaction()
    {
        // Only the call that brings the level from 1 to 0 ends the manager's transaction. At level
        // 0 the call does nothing, so an unmatched end is ignored.
        if (m_nTransactionLevel > 1)
            m_nTransactionLevel--;
        else if (m_nTransactionLevel == 1) {
            // The manager gets the status gathered over all nested levels. A negative value from
            // any level arrives here.
            m_tranManager.endTransaction(m_nCurrentTransactionStatus);
            m_tranManager.postEndTransaction();

            m_nCurrentTransactionStatus = 0;
            m_nTransactionLevel = 0;
        }

        println("Tran Level after end  transaction:" + m_nTransactionLevel);

        return 0;
    }

    /**
	 * End the transaction. If a transaction is active and the passed status
	 * is negative, it is stored as the current status, so that the
	 * transaction will be rolled back.
	 * @param nStatus a negative value marks an error.
	 * @return the value returned by <code>endTransaction()</code>
	 */

	public synchronized int endTransaction(int nStatus)
	{
		// A negative status is sticky: later non-negative statuses never clear it, so one failed
		// inner level makes the outermost end pass the failure. Outside a transaction the status
		// is ignored.
		if(m_nTransactionLevel>0&&nStatus<0)
		   	m_nCurrentTransactionStatus = nStatus;
		return endTransaction();
	}


	/**
	 * When it happens that a transaction manager has transaction level > 0 at
	 * the time before it is finalized, a message is shown about this.
	 * @see	java.lang.Object#finalize()
	 */
	protected void finalize()
	{
		// Only warns; an open transaction is neither ended nor rolled back here.
		if(getTransactionLevel() > 0)
			System.out.println("WARNING: Transaction Manager finalized with transaction level " +  getTransactionLevel() + "." );
	}

	/**
	 * Finish all the transactions inside by calling commit or rollback. This
	 * method can be called in any commit case, which means if it happens that
	 * no transaction is in execution, nothing will happen. 
	 * @param commitFlag Used to indicated whether a commit will be done or rollback 
	 * will be done. true indicates commit, false indicates rollback.
	 */

	public synchronized void finishTransaction(boolean commitFlag)
	{
		// Ends the manager's transaction at once regardless of depth. reset() then sets the level
		// to 0, so endTransaction calls from still-open inner scopes become no-ops.
		if (isInTransaction())
		{
			m_tranManager.finishTransaction(commitFlag);
	  		reset();
		}
	}

	public int getTransactionLevel()
	{
		return m_nTransactionLevel;
	}

	/**
	 * This function checks if the transaction is originated from an
	 * begin transaction statement, and whether the last operation is succeed
	 * or not.If the operation is not succeed, which means there is any rollback
	 * needed is true.
	 *
	 * @return true if transaction requires rollback, false if no rollback needed.
	 * @see #beginTransaction()
	 */

	public boolean isForRollback()
    {
        return isInTransaction() && m_nCurrentTransactionStatus < 0;
	}

    public boolean isInTransaction()
    {
        return m_nTransactionLevel > 0;
    }

    private void println(String message)
    {
    }

	/**
	 * reset the transaction level to 0.
	 */

	public synchronized void reset()
	{	       
		// Only the counters change. The manager is not told, so an open manager transaction is
		// left as it is.
		m_nTransactionLevel = 0;
		m_nCurrentTransactionStatus  = 0;
	}

}
