/*
 * Nests begin/end calls over one wrapped manager with a counter: only the outermost begin starts a
 * real transaction, and commitTransaction ends it only after matching endTransaction calls bring
 * the count to zero.
 */
package lanneria.util.db;

public class TransactionGroupHandler
{
	private int m_nGroupCounter;
	private ITransactionManager m_trManager;

	public TransactionGroupHandler(ITransactionManager trManager)
	{
		m_nGroupCounter = 0;
		m_trManager = trManager;
	}

	public void beginTransaction()
	{
		if (m_nGroupCounter == 0 && !(m_trManager.isInTransaction()))
			m_trManager.beginTransaction();
		m_nGroupCounter++;
	}

	public int commitTransaction(boolean commit)
	{
		int state = -1;

		// Inside a group this returns -1 without ending anything.
		if (m_nGroupCounter == 0 && m_trManager.isInTransaction())
			state = m_trManager.endTransaction(commit);

		return state;
	}

	public void endTransaction()
	{
		if (isTransaction())
			m_nGroupCounter--;
	}
	
	public void finishTransaction(boolean commit)
	{
		m_trManager.finishTransaction(commit);
		m_nGroupCounter = 0;
	}

	public boolean isTransaction()
	{
		return m_nGroupCounter > 0;
	}
}
