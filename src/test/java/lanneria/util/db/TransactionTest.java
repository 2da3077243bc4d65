/*
 * Tests transaction coordination over Billing readers from RMIReaderFactory. The pieces are a
 * group that ends several managers in order, wrappers around readers, nested levels in
 * TransactionGroupHandler and MultiTransactionHelper, and BLHelper subclasses with listeners.
 * Tests insert tblcustomer rows keyed by the instance's id. They read commit or rollback from the
 * row count. Rows that were committed are then deleted.
 */
package lanneria.util.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.rmi.NoSuchObjectException;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import lanneria.util.db.localrmi.RMIReaderFactory;
import lanneria.util.db.localrmi.RMIReaderWrapper;

class TransactionTest {
	private final String id = "X" + (System.nanoTime() % 100000000L);
	private final RMIReaderFactory factory = new RMIReaderFactory();

	/**
	 * The count as text, "0" or "1" here.
	 */
	private static String count(Reader reader, String id) {
		return String.valueOf(((Vector) reader.executeSqlVector("select count(*) from tblcustomer where customerid = '" + id + "'").get(0)).get(0));
	}

	private static String insert(String id) {
		return "insert into tblcustomer values ('" + id + "', 'tx')";
	}

	/**
	 * A manager whose commit fails.
	 */
	static class FailingManager extends AbstractTransactionManager {
		/**
		 * Ends like its parent, then reports -1 for a commit and 0 for a rollback, so a group sees
		 * it fail on commit.
		 */
		public int endTransaction(boolean commit) {
			super.endTransaction(commit);
			return commit ? -1 : 0;
		}
	}

	@Test
	void aGroupRollsBackTheManagersAfterTheFirstThatFails() {
		Reader first = factory.getBillingReader();
		Reader last = factory.getBillingReader();
		// The order matters: the first wrapper, then the failing manager, then the last wrapper.
		TransactionGroupManager group = new TransactionGroupManager(new Vector<>(List.of(new ReaderTransactionWrapper(first),
				new FailingManager(), new ReaderTransactionWrapper(last))));
		group.beginTransaction();
		assertTrue(group.isInTransaction());
		first.executeUpdate(insert(id + "a"));
		last.executeUpdate(insert(id + "b"));
		// The group returns the failure: the first reader's row stays committed and the last
		// reader's row is rolled back.
		assertEquals(-1, group.endTransaction(true));
		assertEquals("1", count(first, id + "a"), "committed before the failure");
		assertEquals("0", count(first, id + "b"), "rolled back after it");
		first.executeUpdate("delete from tblcustomer where customerid like '" + id + "%'");
	}

	@Test
	void aGroupMadeEmptyEndsTheManagersAddedLater() {
		Reader reader = factory.getBillingReader();
		TransactionGroupManager group = new TransactionGroupManager();
		// A manager added after construction still takes part; the group ends it with result 1.
		group.addToGroup(new ReaderTransactionWrapper(reader));
		group.beginTransaction();
		reader.executeUpdate(insert(id));
		assertEquals(1, group.endTransaction(true));
		assertEquals("1", count(reader, id));
		reader.executeUpdate("delete from tblcustomer where customerid = '" + id + "'");
	}

	@Test
	void aCommitLostOnTheWayToTheServerIsAFailure() {
		registration.server.Reader gone = (registration.server.Reader) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] {registration.server.Reader.class}, (proxy, method, args) -> {
					throw new NoSuchObjectException("the server's reader is gone");
				});
		// Every call on the wrapped proxy throws a remote exception, so ending the transaction
		// gives -1.
		ReaderTransactionManager manager = new ReaderTransactionManager(new RMIReaderWrapper(gone));
		manager.beginTransaction();
		assertEquals(-1, manager.endTransaction(1));
	}

	@Test
	void aHandlerEndsTheManagersTransactionOnlyAtTheOutermostLevel() {
		Reader reader = factory.getBillingReader();
		// Two begins open two levels; only the second end closes the outer one.
		TransactionGroupHandler handler = new TransactionGroupHandler(new ReaderTransactionManager(reader));
		handler.beginTransaction();
		handler.beginTransaction();
		reader.executeUpdate(insert(id));
		handler.endTransaction();
		// After one end the outer level is still open, so a commit is refused with -1.
		assertEquals(-1, handler.commitTransaction(false), "still inside the outer level");
		handler.endTransaction();
		assertFalse(handler.isTransaction());
		assertEquals(1, handler.commitTransaction(true));
		assertEquals("1", count(reader, id), "the inner call rolled nothing back");
		reader.executeUpdate("delete from tblcustomer where customerid = '" + id + "'");
	}

	/**
	 * Begins, inserts through getReader and ends with the flag: true commits, false rolls back.
	 */
	static class CustomerBL extends BLHelper {
		void insert(String id, boolean success) {
			beginTransaction();
			getReader().executeUpdate(TransactionTest.insert(id));
			endTransaction(success);
		}
	}

	@Test
	void blHelperGroupsCommitAndRollBackTheirReaders() {
		CustomerBL bl = new CustomerBL();
		bl.setBillingReader(factory.getBillingReader());
		// false leaves no row, true leaves one, and the level is back to 0 after each call.
		bl.insert(id, false);
		assertEquals("0", count((Reader) bl.getReader(), id));
		bl.insert(id, true);
		assertEquals("1", count((Reader) bl.getReader(), id));
		assertEquals(0, bl.getTransactionLevel());
		bl.getReader().executeUpdate("delete from tblcustomer where customerid = '" + id + "'");
	}

	@Test
	void multiTransactionHelperKeepsAnInnerFailureForTheOutermostEnd() {
		Reader reader = factory.getBillingReader();
		// An inner end with -1 marks the helper for rollback, so the outer end with 1 still rolls
		// back: count 0.
		MultiTransactionHelper helper = new MultiTransactionHelper(new ReaderTransactionManager(reader));
		helper.beginTransaction();
		helper.beginTransaction();
		reader.executeUpdate(insert(id));
		helper.endTransaction(-1);
		assertTrue(helper.isForRollback());
		helper.endTransaction(1);
		assertEquals(0, helper.getTransactionLevel());
		assertEquals("0", count(reader, id));
	}

	@Test
	void aTransactionBegunAfterAnAbortIsCommitted() throws Exception {
		Reader reader = factory.getBillingReader();
		reader.beginTransaction();
		reader.executeUpdate(insert(id + "a"));
		// Abort rolls back the first insert; the next begin starts again at level 1, and its end
		// commits only the b row and restores autocommit.
		reader.abortTransaction(false);
		reader.beginTransaction();
		assertEquals(1, reader.getTransactionLevel());
		reader.executeUpdate(insert(id + "b"));
		reader.endTransaction();
		assertTrue(reader.isAutoCommit());
		assertEquals("0", count(reader, id + "a"));
		assertEquals("1", count(reader, id + "b"));
		reader.executeUpdate("delete from tblcustomer where customerid like '" + id + "%'");
	}

	@Test
	void finishTransactionEndsTheWorkOfAHelperThatIsNotTheReaders() throws Exception {
		Reader reader = factory.getBillingReader();
		// A helper built on the reader itself; finishTransaction(false) rolls back and leaves the
		// reader in autocommit.
		MultiTransactionHelper helper = new MultiTransactionHelper(reader);
		helper.beginTransaction();
		reader.executeUpdate(insert(id));
		helper.finishTransaction(false);
		assertTrue(reader.isAutoCommit());
		assertEquals("0", count(reader, id));

		TransactionGroupHandler handler = new TransactionGroupHandler(new ReaderTransactionManager(reader));
		handler.beginTransaction();
		reader.executeUpdate(insert(id));
		// finishTransaction(true) commits, so the rollback that follows leaves the row in place.
		handler.finishTransaction(true);
		reader.rollback();
		assertEquals("1", count(reader, id));
		reader.executeUpdate("delete from tblcustomer where customerid = '" + id + "'");
	}

	@Test
	void blHelperWithoutABillingReaderInItsContextHasNoReader() {
		CustomerBL bl = new CustomerBL();
		// Every call on this context returns null, so there is no billing reader.
		bl.setDBContext((IDBContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {IDBContext.class},
				(proxy, method, args) -> null));
		assertNull(bl.getReader());
	}

	@Test
	void blHelperTellsItsListenersOfAStartForAllGroups() throws Exception {
		// Released by startTransaction; the insert below begins a transaction even though it rolls
		// back, and the wait allows up to 5 seconds.
		CountDownLatch started = new CountDownLatch(1);
		CustomerBL bl = new CustomerBL();
		bl.setBillingReader(factory.getBillingReader());
		bl.addTransactionListener(new ITransactionListener() {
			public void cancelTransaction() {
			}

			public int finishTransaction() {
				return 0;
			}

			public void startTransaction() {
				started.countDown();
			}
		});
		bl.insert(id, false);
		assertTrue(started.await(5, TimeUnit.SECONDS));
	}
}
