/*
 * Adapts a RemoteReader to AbstractTransactionManager by handing begin, end and finish to the
 * reader's own transaction calls. Every failure from the reader is swallowed, which leaves the
 * default return values in place.
 */
package lanneria.util.db;

public class ReaderTransactionWrapper extends AbstractTransactionManager
{
	private RemoteReader m_reader;
	public ReaderTransactionWrapper(RemoteReader reader)
	{
		super("ReaderWrapper");
		m_reader = reader;
		if(reader==null)
			throw new NullPointerException("READER NULL in ReaderTransactionWrapper.");
	}
	public void beginTransaction()
	{
		try
		{
			println("Begin Transaction called..");
			m_reader.beginTransaction();
		}
		catch(Throwable e)
		{

		}
	}
	public int endTransaction(int nFlag)
	{
		// Stays -1 when the remote call throws; otherwise it is whatever the reader returns.
		int nValue = -1;
		try
		{
			println("End Transaction called..");
			nValue = m_reader.endTransaction(nFlag);
		}
		catch(Throwable e)
		{

		}
		return nValue;
	}
	public int endTransaction(boolean bValidate)
	{
		// true is sent to the reader as 1 and false as -1.
		return endTransaction(bValidate?1:-1);
	}

	public void finishTransaction(boolean bFlag)
	{
		try
		{
			println("Finish Transaction called..");
			m_reader.abortTransaction(bFlag);
		}
		catch(Throwable e)
		{

		}
	}
	private int getTransactionLevel()
	{
		int nLevel = -1;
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
		boolean bFlag = false;
		try
		{
			// A level above zero counts as an open transaction, and any failure counts as none.
			bFlag = m_reader.getTransactionLevel()>0;
		}
		catch(Throwable e)
		{
			bFlag = false;
		}
		return bFlag;
	}

	/**
	 * Only logs, since the reader keeps its own transaction state.
	 */
	public void postEndTransaction()
	{
		println("Postbegin called.");
	}
	public void preBeginTransaction()
	{
		println("Prebegin called.");
	}
}
