/*
 * Checks that a ResultSetCollection over an in-memory H2 query yields each row once, in query
 * order, as a collection of that row's column values. A second iteration is expected to find
 * nothing, because the walk consumes the result set's cursor.
 */
package lanneria.util.db.rscollection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.Test;

class ResultSetCollectionTest {

	@Test
	void rowsAreWalkedOnceAndToStringWalksNothing() throws Exception {
		try (Connection connection = DriverManager.getConnection("jdbc:h2:mem:rows", "sa", "");
				Statement statement = connection.createStatement()) {
			statement.execute("create table t (a int, b varchar(5))");
			statement.execute("insert into t values (1, 'x'), (2, 'y')");
			Collection rows = new ResultSetCollection(statement.executeQuery("select a, b from t order by a"));
			// toString runs before the loop; if it advanced the cursor, the loop would miss rows
			// and the list comparison would fail.
			rows.toString();
			List<List<Object>> seen = new ArrayList<>();
			for (Object row : rows) {
				List<Object> values = new ArrayList<>();
				for (Object value : (Collection) row) {
					values.add(value);
				}
				assertEquals(2, ((Collection) row).size());
				seen.add(values);
			}
			assertEquals(List.of(List.of(1, "x"), List.of(2, "y")), seen);
			// The rows are not kept after the walk, so a fresh iterator over the same collection
			// must be empty.
			Iterator again = rows.iterator();
			assertFalse(again.hasNext());
		}
	}
}
