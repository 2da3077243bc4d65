package lanneria.util.db;

/**
 * Runs transactions by turning off auto-commit on the reader and then committing or rolling back
 * directly. State is kept in its own flag, not in the reader's level.
 */
public class ReaderTransactionManager extends AbstractTransactionManager
{
	private RemoteReader m_reader;
	private boolean bTransactionFlag = false;
	public ReaderTransactionManager(RemoteReader reader) 
	{
		super("ReaderManager");
		m_reader = reader;
		if(reader==null)
			throw new NullPointerException("READER NULL in ReaderTransactionWrapper.");
	}
	public void beginTransaction()
	{
		try
		{
			println("Begin Transaction called in ReaderManager.");
			// Errors are swallowed here, and the flag below is set even if this call failed.
			m_reader.setAutoCommit(false);
		}
		catch(Throwable e)
		{

		}
		bTransactionFlag = true;
	}
	public int endTransaction(int nFlag)
	{
		println("ENDTRANS with : " + nFlag);
		try
		{
			// Zero or positive commits and negative rolls back. nFlag is returned, or -1 when the
			// commit or rollback throws.
			if(nFlag>=0)
			{
				m_reader.commit();
			}
			else
			{
				m_reader.rollback();
			}

			// Auto-commit is restored and the flag is cleared only after a successful commit or
			// rollback. If either throws, the flag stays true.
			postEndTransaction();
			bTransactionFlag = false;
		}
		catch(Throwable e)
		{
			e.printStackTrace();
			nFlag = -1;
		}
		return nFlag;
	}

	public int endTransaction(boolean bValidate)
	{
		int nValue = -1;
		try
		{
			nValue = endTransaction(bValidate?1:-1);
		}
		catch(Throwable e)
		{

		}
		return nValue;
	}

	public void finishTransaction(boolean bFlag)
	{
		// Commits or rolls back here, since the reader's abortTransaction acts only for its own
		// helper, and clears the flag.
		endTransaction(bFlag);
	}
	private int getTransactionLevel()
	{
		// -111 marks a level that could not be read; it only appears in log lines.
		int nLevel = -111;
		try
		{
			nLevel = m_reader.getTransactionLevel();
		}
		catch(Exception e)
		{
		}
		return nLevel;
	}
	public boolean isInTransaction()
	{
		return bTransactionFlag;
	}
	public void postEndTransaction()
	{
		try
		{
			m_reader.setAutoCommit(true);
		}
		catch(Throwable e)
		{
		}
	}
	public void preBeginTransaction()
	{
		println("Transaction level before Prebegin: " + getTransactionLevel() + " reader: " + m_reader.getClass());
		try
		{
			// The open work is rolled back and bTransactionFlag cleared.
			if(isInTransaction())
			{
				System.out.println("WARNING: Previous transaction is not ended properly, all previous transactions will be rolled back.");
				finishTransaction(false);
			}
		}
		catch(Throwable e)
		{
		}
		println("Transaction level after Prebegin: " + getTransactionLevel() + " reader: " + m_reader.getClass());
	}
	public void setForRollback()
	{
		try
		{
			println("Reader transaction set for rollback!.");
			// Opens and ends a reader-level transaction with -1.
			m_reader.beginTransaction();
			m_reader.endTransaction(-1);
		}
		catch(Exception e)
		{

		}
	}
}
