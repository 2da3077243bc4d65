/*
 * Tests master-detail helpers against the Billing database through an RMI reader. Customers maps
 * tblcustomer rows to Customer objects and owns an Emails detail helper for
 * tblcustomeremailrelation. As the tests expect, an insert writes the master and then its details,
 * and a failing detail undoes the master. A read fills each master and then hands it its detail
 * rows through setDetailInfo. Each test instance has its own customer id and deletes its rows at
 * the end. The assertions compare the helpers' toString output.
 */
package lanneria.util.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import lanneria.util.db.localrmi.RMIReaderFactory;
import lanneria.util.db.resultconvertor.AbstractQueryResultToCollectionConverter;
import lanneria.util.log.ILogger;
import lanneria.util.log.Logger;

/**
 * A master helper over tblcustomer with a detail helper over tblcustomeremailrelation, written as
 * a library caller writes them.
 */
class DataObjectHelperTest {

	/**
	 * Plain holder whose toString, id:name[emails], is the text the assertions compare.
	 */
	static class Customer {
		String id;
		String name;
		List<String> emails = new ArrayList<>();

		Customer(String id, String name, String... emails) {
			this.id = id;
			this.name = name;
			this.emails.addAll(List.of(emails));
		}

		public String toString() {
			return id + ":" + name + emails;
		}
	}

	/**
	 * Detail helper whose rows are built as Vectors of their columns and copied into
	 * Customer.emails.
	 */
	static class Emails extends DetailDataObjectHelper {
		Emails(RemoteReader reader) {
			super(reader);
		}

		Emails(RemoteReader reader, ILogger logger) {
			super(reader, logger);
		}

		/**
		 * A master may arrive as a Customer or as a bare id string; each gives one delete
		 * statement for its relation rows.
		 */
		protected Collection getDeleteSqls(Collection masters) {
			Vector<String> sqls = new Vector<>();
			for (Object master : masters) {
				String id = master instanceof Customer ? ((Customer) master).id : (String) master;
				sqls.add("delete from tblcustomeremailrelation where customerid = " + str(id));
			}
			return sqls;
		}

		/**
		 * One insert per email, keyed by the master key it is given.
		 */
		protected Collection getInsertSqls(Object masterKey, Object email) {
			return new Vector<>(List.of("insert into tblcustomeremailrelation values (" + str((String) masterKey) + ", "
					+ str((String) email) + ")"));
		}

		public Collection getDetail(Object master) {
			return ((Customer) master).emails;
		}

		public void setDetailInfo(Object master, Collection details) {
			for (Object detail : details) {
				((Customer) master).emails.add((String) ((Vector) detail).get(0));
			}
			((Customer) master).emails.sort(null);
		}

		protected String getBaseSelectParams() {
			return "customerid, emailid";
		}

		protected String getBaseSelectCondition() {
			return "from tblcustomeremailrelation";
		}

		protected String getFieldAlias() {
			return "customerid";
		}

		/**
		 * Each detail row starts as an empty Vector that makeObject fills.
		 */
		protected Object getNewObject() {
			return new Vector<>();
		}

		/**
		 * Appends every remaining column in order, so the vector's layout follows the column
		 * iterator.
		 */
		protected Object makeObject(Object row, Iterator columns) {
			while (columns.hasNext()) {
				((Vector) row).add(columns.next());
			}
			return row;
		}
	}

	static class Customers extends MasterDataObjectHelper {
		Customers(RemoteReader reader) {
			super(reader);
		}

		/**
		 * One detail helper, built on the reader this helper is given.
		 */
		protected Collection getDetailHelper(RemoteReader reader) {
			return new Vector<>(List.of(new Emails(reader)));
		}

		protected String getInsertSql(Object o) {
			Customer c = (Customer) o;
			return "insert into tblcustomer values (" + str(c.id) + ", " + str(c.name) + ")";
		}

		protected String getUpdateSql(Object o) {
			Customer c = (Customer) o;
			return "update tblcustomer set customername = " + str(c.name) + " where customerid = " + str(c.id);
		}

		/**
		 * Builds one delete over all given customers by passing their key list to getWithCondition
		 * with an or join.
		 */
		protected String getDeleteSql(Collection customers) {
			return "delete from tblcustomer where " + getWithCondition(getPrimaryColumnID(customers), "or", "customerid");
		}

		protected String getBaseSelectParams() {
			return "customerid, customername";
		}

		protected String getBaseSelectCondition() {
			return "from tblcustomer";
		}

		protected String getFieldAlias() {
			return "customerid";
		}

		protected Object getKey(Object o) {
			return ((Customer) o).id;
		}

		protected Object getNewObject() {
			return new Customer(null, null);
		}

		/**
		 * Reads columns in select order: customerid, then customername.
		 */
		protected Object makeObject(Object o, Iterator columns) {
			Customer c = (Customer) o;
			c.id = (String) columns.next();
			c.name = (String) columns.next();
			return c;
		}

		/**
		 * Gives the collection's toString, so "[]" when no row matches.
		 */
		String read(String id) {
			return String.valueOf(getCollectionWithCondition("customerid = " + str(id)));
		}
	}

	/**
	 * JUnit makes a new instance per test, so each test gets its own id from the clock.
	 */
	private final String id = "D" + (System.nanoTime() % 100000000L);
	private final Customers customers = new Customers(new RMIReaderFactory().getBillingReader());

	@Test
	void masterAndDetailsAreWrittenAndReadBackTogether() {
		Customer customer = new Customer(id, "Dana", "b@x.org", "a@x.org");
		// An error code of 1 is what a successful insert returns here.
		assertEquals(1, customers.insert(customer).getErrorCode());
		assertEquals("[" + id + ":Dana[a@x.org, b@x.org]]", customers.read(id));
		assertTrue(customers.getAllDataCollection().toString().contains(id + ":Dana[a@x.org, b@x.org]"));

		customer.name = "Dana B";
		customer.emails.remove("b@x.org");
		assertTrue(customers.update(customer).getErrorCode() >= 0);
		assertEquals("[" + id + ":Dana B[a@x.org]]", customers.read(id));

		// The result counts deleted masters: one customer gives 1.
		assertEquals(1, customers.delete(List.of(customer)));
		assertEquals("[]", customers.read(id));
	}

	@Test
	void detailsAreReadThroughAHelperMadeWithALogger() {
		// Same reader, but the detail helper is built with a logger.
		Customers withLogger = new Customers(customers.getReader()) {
			protected Collection getDetailHelper(RemoteReader reader) {
				return new Vector<>(List.of(new Emails(reader, new Logger())));
			}
		};
		Customer customer = new Customer(id, "Lee", "c@x.org");
		assertEquals(1, customers.insert(customer).getErrorCode());
		assertEquals("[" + id + ":Lee[c@x.org]]", withLogger.read(id));
		customers.delete(List.of(customer));
	}

	@Test
	void aFailingDetailRollsBackItsMaster() {
		// The same email twice makes the detail insert fail; the master row is gone afterwards and
		// the transaction level is back to 0.
		Customer customer = new Customer(id, "Twice", "same@x.org", "same@x.org");
		assertTrue(customers.insert(customer).getErrorCode() < 0);
		assertEquals("[]", customers.read(id));
		assertEquals(0, customers.getReader().getTransactionLevel());
	}

	@Test
	void deleteAllDeletesCollectionsOfSeveralObjects() {
		List<Customer> four = List.of(new Customer(id + "a", "A", "a@x.org"), new Customer(id + "b", "B", "b@x.org"),
				new Customer(id + "c", "C", "c@x.org"), new Customer(id + "d", "D", "d@x.org"));
		for (Customer customer : four) {
			customers.insert(customer);
		}
		// Takes a collection of collections; two lists of two give a total of 4.
		assertEquals(4, customers.deleteAll(List.of(four.subList(0, 2), four.subList(2, 4))));
		// The like pattern covers the ids ending in a to d.
		assertEquals("[]", String.valueOf(customers.getCollectionWithCondition("customerid like " + customers.str(id + "%"))));
	}

	/**
	 * The customers as a view over tblcustomer, whose base condition is a where restriction.
	 */
	class CustomerView extends Customers {
		CustomerView() {
			// Uses the enclosing test's reader, so a view can be made only inside a test instance.
			super(customers.getReader());
		}

		protected String getViewTableNames() {
			return "tblcustomer";
		}

		protected String getViewBaseSelectCondition() {
			return "customername is not null";
		}
	}

	@Test
	void viewQueriesJoinTheirConditionsAndPlaceHavingBeforeOrderBy() {
		Customer customer = new Customer(id, "Vic", "v@x.org");
		customers.insert(customer);
		String condition = "customerid = " + customers.str(id);
		CustomerView view = new CustomerView();
		// Read through the view, the customer comes back with an empty email list.
		assertEquals("[" + id + ":Vic[]]", String.valueOf(view.getViewCollectionWithCondition(condition)));
		assertEquals(1, view.getCountWithConditionForView("customerid", condition));
		// Turns on group by with a having clause; the test name says having goes before order by.
		CustomerView grouped = new CustomerView() {
			protected boolean shouldApplyViewGroupBy() {
				return true;
			}

			protected String getViewHavingCondition() {
				return "count(*) > 0";
			}
		};
		assertTrue(grouped.getAllViewCollection().toString().contains(id + ":Vic"));
		// Adds master-detail view support and a location filter equal to the test's condition, so
		// only this customer is returned.
		CustomerView filtered = new CustomerView() {
			protected boolean isMasterDetailViewSupported() {
				return true;
			}

			protected boolean shouldApplyViewGroupBy() {
				return true;
			}

			protected String getViewHavingCondition() {
				return "count(*) > 0";
			}

			protected boolean isDistributedLoaded() {
				return true;
			}

			protected String getLocationFilter() {
				return condition;
			}
		};
		assertEquals("[" + id + ":Vic[]]", String.valueOf(filtered.getAllViewCollection()));
		// Key and value fields are both customerid, so the map holds id to id.
		assertEquals(Map.of(id, id), customers.getGroupValuesMapWithCondition("customerid", "customerid", condition));
		customers.delete(List.of(customer));
	}

	@Test
	void convertersReportTheirErrorsAndGiveNoRowsForNoValues() {
		Customer customer = new Customer(id, "Err", "e@x.org");
		customers.insert(customer);
		// Its makeObject throws, and the exception is expected to reach the callers of read and
		// getMapWithCondition.
		Customers broken = new Customers(customers.getReader()) {
			protected Object makeObject(Object o, Iterator columns) {
				throw new IllegalStateException("no such column");
			}
		};
		assertThrows(IllegalStateException.class, () -> broken.read(id));
		assertThrows(IllegalStateException.class, () -> broken.getMapWithCondition("customerid = " + customers.str(id)));
		// No values give an empty map.
		assertEquals(Map.of(), customers.getMapByField(List.of(), "customerid"));
		customers.delete(List.of(customer));
		// A converter that never got a reader; getAllData must fail with DatabaseServerError.
		AbstractQueryResultToCollectionConverter withoutReader = new AbstractQueryResultToCollectionConverter() {
			protected String getBaseSelectSql() {
				return "select customerid from tblcustomer";
			}

			protected String getJoin() {
				return " where ";
			}

			protected Object getNewObject() {
				return null;
			}

			protected String getWithCondition(Collection values, String join, String field) {
				return null;
			}

			protected Object makeObject(Object o, Iterator columns) {
				return columns.next();
			}
		};
		assertThrows(DatabaseServerError.class, withoutReader::getAllData);
	}

	@Test
	void sequencesComeFromTheDatabaseFunction() {
		// A sequence named by the fresh id starts at 1 and rises by one per call; the string
		// variant gives 3, padded to 6 after SQ.
		int first = customers.getNextSequence(id);
		assertEquals(1, first);
		assertEquals(2, customers.getNextSequence(id));
		assertEquals("SQ0003", customers.getNextStringSequnce(id, "SQ", 6));
	}
}
