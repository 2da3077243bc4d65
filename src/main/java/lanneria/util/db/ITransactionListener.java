/*
 * Callbacks for the start, int-returning finish and cancellation of a transaction.
 */
package lanneria.util.db;

public interface ITransactionListener
{

	public abstract void cancelTransaction();

	public abstract int finishTransaction();

	public abstract void startTransaction();
}
