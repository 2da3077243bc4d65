/*
 * Transaction lifecycle contract with preBeginTransaction and postEndTransaction hooks around
 * begin and end. Ending accepts either an int result or a commit flag. A rollback mark is set by
 * setForRollback and read by isForRollback, and a name identifies the manager.
 */
package lanneria.util.db;

public interface ITransactionManager
{

	public abstract void beginTransaction();

	public abstract int endTransaction(int result);

	public abstract int endTransaction(boolean doCommit);

	public abstract void finishTransaction(boolean doCommit);

	public abstract String getName();

	public abstract boolean isForRollback();

	public abstract boolean isInTransaction();

	public abstract void postEndTransaction();

	public abstract void preBeginTransaction();

	public abstract void setForRollback();
}
