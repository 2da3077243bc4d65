/*
 * Builds location trees from rows inserted into an in-memory database and checks them. The tests
 * cover the JISP and JHotLine providers, hiding, deleting and filtering nodes in
 * LocationTreeModel, the Swing wrappers and renderers, and the tree combo. One connection and
 * executor are opened in locations() and closed in close(), and every test shares them. Each test
 * builds its own tree through jispRoot, so changes a test makes to its model do not reach the
 * others.
 */
package lanneria.util.location;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import lanneria.util.SqlVectorExecutor;
import lanneria.util.WrappedSqlExecutorWithConnection;

class LocationTest {
	/**
	 * Static because the connection is opened once for the whole class; each test reads the same
	 * inserted rows through it.
	 */
	private static Connection connection;
	private static SqlVectorExecutor executor;

	@BeforeAll
	static void locations() throws Exception {
		// Loading the driver class registers it with DriverManager, which then accepts the URL
		// below; its INIT clause runs schema.sql from the classpath when the database opens.
		Class.forName("sqlserver.standin.SqlServerStandInDriver");
		connection = DriverManager.getConnection(
				"jdbc:sqlserver-standin:mem:locations;INIT=RUNSCRIPT FROM 'classpath:/schema.sql'", "sa", "");
		executor = new WrappedSqlExecutorWithConnection(connection);
		try (Statement statement = connection.createStatement()) {
			// children come before their parents, as a table may hold them
			statement.execute("insert into tbllocation values "
					+ "('L3', 'L1', 'Andheri', 'd', '2020-04-01 00:00:00', 'and', 'c', 'a1', 'a2', 'ci', 'st', 'z', 'p', 'Y', 'B'),"
					+ "('L1', 'L0', 'West', 'd', '2020-02-01 00:00:00', 'wst', 'c', 'a1', 'a2', 'ci', 'st', 'z', 'p', 'Y', 'B'),"
					+ "('L2', 'L0', 'East', 'd', '2020-03-01 00:00:00', 'est', 'c', 'a1', 'a2', 'ci', 'st', 'z', 'p', 'n', 'P'),"
					+ "('L0', 'L0', 'Head', 'd', '2020-01-01 00:00:00', 'ho', 'c', 'a1', 'a2', 'ci', 'st', 'z', 'p', 'Y', 'B')");
			// H0 names itself as its parent, like L0 in tbllocation, which is what makes it the
			// root of the help-desk tree.
			statement.execute("insert into tblhelpdesklocation values "
					+ "('H1', 'H0', 'Desk', 'd', '2021-02-01 00:00:00', 'd1', 'c', 'addr one', 'addr two', 'ci', 'st', 'z'),"
					+ "('H0', 'H0', 'Help', 'd', '2021-01-01 00:00:00', 'hd', 'c', 'a1', 'a2', 'ci', 'st', 'z')");
		}
	}

	@AfterAll
	static void close() throws Exception {
		connection.close();
	}

	/**
	 * Each call makes a new provider and a new tree from the shared rows, so a test that hides or
	 * deletes nodes leaves the other tests' trees untouched.
	 */
	private static LocationInfo jispRoot() {
		JISPLocationInfoProvider provider = new JISPLocationInfoProvider();
		provider.setVectorExecutor(executor);
		provider.init();
		return provider.getRoot();
	}

	/**
	 * Turns child nodes into their ids so they can be compared with a plain list; any element that
	 * is not a LocationInfo throws ClassCastException.
	 */
	private static List<String> ids(Vector children) {
		List<String> ids = new ArrayList<>();
		for (Object child : children) {
			ids.add(((LocationInfo) child).getLocationId());
		}
		return ids;
	}

	@Test
	void jispProviderPrintsTheTreeFromTbllocation() {
		// The real System.out is kept and restored in finally, so a failing printTree cannot leave
		// later output going into the buffer.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			jispRoot().printTree();
		} finally {
			System.setOut(out);
		}
		// Expected: a header line, then the nodes depth first, with one "|---" per nesting level,
		// so L3 appears under L1 and before L2, even though L3 was inserted first.
		assertEquals("LocationInfo:\nL0\n|---L1\n|---|---L3\n|---L2\n", printed.toString());
	}

	@Test
	void providersFindTheRootAndLinkTheChildren() {
		LocationInfo root = jispRoot();
		assertEquals("L0", root.getLocationId());
		assertEquals(List.of("L1", "L2"), ids(root.getChildLocations()));
		// Index 1 is East (L2), given the order L1, L2 asserted above; its row has active flag
		// 'n', type 'P' and alias "est".
		LocationData east = ((LocationInfo) root.getChildLocations().get(1)).getLocationData();
		assertFalse(east.getActive(), "n is not active");
		assertFalse(east.isBillingLocation());
		// The alias stored as "est" is expected back in upper case.
		assertEquals("EST", east.getAlias());
		assertEquals("a1", east.getAddr1());

		// The JHotLine provider is expected to read tblhelpdesklocation; Desk's two address
		// columns differ, so the checks show that addr1 and addr2 land in the right fields.
		LocationInfo help = LocationInfoProviderFactory.getJHotLineLocationInfoProvider(executor).getRoot();
		assertEquals("H0", help.getLocationId());
		LocationData desk = ((LocationInfo) help.getChildLocations().get(0)).getLocationData();
		assertEquals("addr one", desk.getAddr1());
		assertEquals("addr two", desk.getAddr2());
	}

	@Test
	void treeModelHidesShowsAndTellsItsListeners() {
		LocationInfo root = jispRoot();
		LocationTreeModel model = new LocationTreeModel(root);
		List<TreePath> events = new ArrayList<>();
		// Only structure changes are recorded; after the remove and the refresh below, exactly two
		// events are expected, both for the root path.
		model.addTreeModelListener(new TreeModelListener() {
			public void treeNodesChanged(TreeModelEvent e) {
			}

			public void treeNodesInserted(TreeModelEvent e) {
			}

			public void treeNodesRemoved(TreeModelEvent e) {
			}

			public void treeStructureChanged(TreeModelEvent e) {
				events.add(e.getTreePath());
			}
		});
		LocationInfo west = (LocationInfo) model.getChild(root, 0);
		LocationInfo andheri = (LocationInfo) model.getChild(west, 0);
		// remove without a flag hides West: the root then reports one child, East moves to index
		// 0, and getIndexOfChild gives -1 for the hidden node.
		model.remove(west);
		assertEquals(1, model.getChildCount(root));
		assertEquals("L2", ((LocationInfo) model.getChild(root, 0)).getLocationId());
		// The test expects isChildMovable to be true for a node while something below it is
		// hidden.
		assertTrue(model.isChildMovable(root), "a hidden node below");
		assertEquals(-1, model.getIndexOfChild(root, west));
		// refresh shows hidden nodes again, so the root is back to two children.
		model.refresh();
		assertEquals(2, model.getChildCount(root));
		assertEquals(List.of(new TreePath(root), new TreePath(root)), events);
		// With true, Andheri is deleted from West's children rather than hidden, so West becomes a
		// leaf.
		model.remove(andheri, true);
		assertTrue(model.isLeaf(west), "deleted from its parent");
		model.remove(west);
		// add shows the hidden West again and attaches Andheri to it as a child.
		model.add(west, andheri);
		assertEquals(2, model.getChildCount(root), "shown again");
		assertEquals(andheri, model.getChild(west, 0), "with its new child");
		// With the root hidden, getRoot is expected to return a placeholder node whose id is
		// "Empty".
		model.remove(root);
		assertEquals("Empty", ((LocationInfo) model.getRoot()).getLocationId(), "a hidden root shows the placeholder");
	}

	@Test
	void recursiveFiltersAllowDescendantsAndNonRecursiveOnlyTheNodes() {
		LocationInfo root = jispRoot();
		LocationTreeModel model = new LocationTreeModel(root);
		LocationInfo west = (LocationInfo) model.getChild(root, 0);
		LocationInfo andheri = (LocationInfo) model.getChild(west, 0);
		LocationInfo east = (LocationInfo) model.getChild(root, 1);
		// Before any filter is set, the model's default mode with no filter lets every node
		// through.
		assertTrue(model.allowedLocation(east), "an empty recursive filter allows all");
		// A recursive filter on West allows West's descendants, such as Andheri, but not its
		// sibling East or its ancestor, the root.
		model.setFilter(new Vector<>(List.of(west)));
		assertTrue(model.allowedLocation(andheri));
		assertFalse(model.allowedLocation(east));
		assertFalse(model.allowedLocation(root));
		// In non-recursive mode only the listed nodes pass, so West passes and its child Andheri
		// does not.
		model.setFilterType(LocationTreeModel.NONRECURSIVE);
		assertTrue(model.allowedLocation(west));
		assertFalse(model.allowedLocation(andheri));
		// A null filter in non-recursive mode allows nothing, the opposite of the unfiltered
		// recursive case above.
		model.setFilter(null);
		assertFalse(model.allowedLocation(west), "an empty non-recursive filter allows nothing");
	}

	@Test
	void jTreeGivesOnlyAllowedSelectionsAndTheRendererShowsNamesWithIcons() {
		LocationInfo root = jispRoot();
		JTree tree = new JTree(new LocationTreeModel(root));
		// The wrapper works on the JTree it is given; its filter decides what getSelectedValue may
		// return.
		ELocationJTree locations = new ELocationJTree(tree);
		LocationInfo west = (LocationInfo) root.getChildLocations().get(0);
		LocationInfo east = (LocationInfo) root.getChildLocations().get(1);
		locations.setFilter(new Vector<>(List.of(west)));
		// East is outside the filter, so selecting it yields null; selecting West then yields
		// West.
		tree.setSelectionPath(new TreePath(new Object[] {root, east}));
		assertNull(locations.getSelectedValue());
		tree.setSelectionPath(new TreePath(new Object[] {root, west}));
		assertEquals(west, locations.getSelectedValue());
		// The test expects getAllElements to be empty under this filter, because the root is not
		// allowed.
		assertTrue(locations.getAllElements().isEmpty(), "the root is not in the filter");

		// Row 1 with West as the value: the label shows the location's name rather than its id,
		// and it carries an icon.
		JLabel cell = (JLabel) new DefaultLocationTreeCellRenderer().getTreeCellRendererComponent(tree, west, false, false,
				false, 1, false);
		assertEquals("West", cell.getText());
		assertNotNull(cell.getIcon());
		JLabel listCell = (JLabel) new DefaultLocationListCellRenderer().getListCellRendererComponent(new JList(), east, 0,
				false, false);
		assertEquals("East", listCell.getText());
	}

	@Test
	void listSelectsTheSamePlaceAfterARemoval() {
		LocationInfo root = jispRoot();
		JList list = new JList();
		ELocationJList locations = new ELocationJList(list);
		Vector<Vector<Object>> rows = new Vector<>();
		// Each descendant of the root is wrapped in a one-element row vector, the shape addAll is
		// given here.
		for (Object child : root.getAllChildLocations(root)) {
			rows.add(new Vector<>(List.of(child)));
		}
		locations.addAll(rows);
		// After addAll, the first row is expected to be selected.
		assertEquals(0, list.getSelectedIndex());
		list.setSelectedIndex(1);
		// Removing the selected row at index 1 moves the next row up, so the selection stays at
		// index 1.
		locations.remove(list.getSelectedValue());
		assertEquals(1, list.getSelectedIndex(), "the next one moves up into the selection");
		// When the removed row was the last one, the selection falls back to the new last index.
		list.setSelectedIndex(list.getModel().getSize() - 1);
		locations.remove(list.getSelectedValue());
		assertEquals(list.getModel().getSize() - 1, list.getSelectedIndex(), "past the end, the last one");
	}

	/**
	 * Records what the combo shows.
	 */
	static class RecordingCombo extends EliteLocationTreeCombo {
		/**
		 * Records the id passed to each setDisplayText call, or null for a null value, after the
		 * superclass has handled it; the test reads from it which picks the combo passed on.
		 */
		final List<Object> shown = new ArrayList<>();

		public void setDisplayText(Object value) {
			super.setDisplayText(value);
			shown.add(value == null ? null : ((LocationInfo) value).getLocationId());
		}
	}

	/**
	 * Sends a mouse release two pixels inside the path's row; getPathBounds gives bounds only for
	 * a path that has been laid out.
	 */
	private static void click(JTree tree, TreePath path) {
		Rectangle bounds = tree.getPathBounds(path);
		tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_RELEASED, 0, 0, bounds.x + 2, bounds.y + 2, 1, false));
	}

	@Test
	void comboPassesOnOnlyAValidPick() {
		LocationInfo root = jispRoot();
		RecordingCombo combo = new RecordingCombo();
		LocationTreeModel model = new LocationTreeModel(root);
		combo.setModel(model);
		JTree tree = (JTree) combo.getTreeComponent();
		// The tree needs a size and a layout before getPathBounds can give the click positions.
		tree.setSize(300, 300);
		tree.doLayout();
		LocationInfo west = (LocationInfo) root.getChildLocations().get(0);
		LocationInfo east = (LocationInfo) root.getChildLocations().get(1);
		// The filter is set on the model after the combo has taken it; the click on East must not
		// reach setDisplayText, so only L1 is recorded.
		model.setFilter(new Vector<>(List.of(west)));
		click(tree, new TreePath(new Object[] {root, east}));
		click(tree, new TreePath(new Object[] {root, west}));
		assertEquals(List.of("L1"), combo.shown);
	}
}
