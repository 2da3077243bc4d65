/*
 * A load-test worker: each thread opens its own client to the host, checks that the server's
 * database is connected, then runs count iterations, each picking a random query from the shared
 * list. Queries starting with insert or update go through executeUpdate, and the rest go through
 * executeSqlVector. Outcomes go to the static Success tables as one flag per thread (0 started, 1
 * client could not be created, 2 database not connected) and one status per iteration.
 * Success.setSize must therefore have been called with at least id+1 threads and count iterations.
 */
package registration.client;

import java.util.Random;
import java.util.Vector;

/**
 * Thread that connects to the server and fires randomly chosen queries,
 * recording the outcome of each iteration in {@link Success}.
 */
class QueryFirer extends Thread {
	private Vector queries;
	private Random random;
	private int count;
	private int id;
	private String host;
	private boolean showResult;

	public QueryFirer(int id) {
		super();
		this.setCount(10);
		this.setRandom(new Random());
		this.setQueries(null);
		this.setShowResult(false);
		this.id = id;
	}

	public void run() {
		System.out.print(" start thread " + this.id + " ");
		Client client = null;
		boolean error = false;
		try {
			client = new regClient(host);
		} catch (Throwable t) {
			error = true;
			System.out.println(
				"Thread-id: "
					+ this.id
					+ " .... Thrown: "
					+ t
					+ " ... aborting");
			Success.setThreadFlag(this.id, 1);
		}

		if (client != null && !client.isDatabaseConnected()) {
			error = true;
			System.out.println(
				"Thread-id: "
					+ this.id
					+ " .... database is not connected ");
			Success.setThreadFlag(this.id, 2);
			client.unRegister();
		}

		if (!error) {
			Success.setThreadFlag(this.id, 0);
			// The query list must be non-empty, because Random.nextInt(0) throws
			// IllegalArgumentException outside the iteration's try block.
			String[] qu = (String[]) this.queries.toArray(new String[] {});
			int i = 0;
			while (i < this.count && !error) {
				String query = qu[this.random.nextInt(qu.length)];
				try {
					System.out.print(" start " + this.id +":"+i+ " ");
					boolean success = false;
					// The prefix test is case-sensitive, so queries must be lowercase, as
					// ServerUseTest supplies them.
					if (query.startsWith("insert")
						|| query.startsWith("update")) {
						int value = client.executeUpdate(query);
						// A negative row count is the failure signal; zero or more counts as
						// success.
						if (value < 0) {
							System.err.println(
								"Thread-id: "
									+ this.id
									+ ", Count: "
									+ i
									+ " .... update/insert error \""
									+ query
									+ "\".... ");
							Success.setThreadIterationStatus(
								this.id,
								i,
								"EUPD");
						} else {
							success = true;
						}

					} else {
						Vector v = client.executeSqlVector(query);
						System.out.print(" finish " + this.id +":"+i+ " ");

						if (v == null) {
							System.err.println(
								"Thread-id: "
									+ this.id
									+ ", Count: "
									+ i
									+ " .... Server returned null for the query \""
									+ query
									+ "\".... ");
							Success.setThreadIterationStatus(
								this.id,
								i,
								"RNUL");
						} else {
							// a non-null result counts as success
							success = true;
							System.out.println("QUERY: " + query);
							System.out.println("RESULT: " + v);
							System.out.println("SIZE: " + v.size());
						}
					}
					if (success) {
						Success.increment();
						Success.setThreadIterationStatus(this.id, i, "OK");
					}
				} catch (Throwable t2) {
					System.err.println(
						"Thread-id: "
							+ this.id
							+ ", Count: "
							+ i
							+ " .... Thrown: "
							+ t2
							+ " ...");
					Success.setThreadIterationStatus(
						this.id,
						i,
						"THROW");
				}
				i++;
			}
			// Reached only on the error-free path; the not-connected path unregisters above, and a
			// failed constructor leaves nothing to unregister.
			client.unRegister();
		}
		System.out.print(" finish thread " + this.id + " ");
	}

	/**
	 * @param i
	 */
	public void setCount(int i) {
		count = i;
	}
	
	/** 
	 * @param string
	 */
	public void setHost(String string) {
		host = string;
	}

	/**
	 * @param vector
	 */
	public void setQueries(Vector vector) {
		if (vector != null) {
			queries = vector;
		} else {
			queries = new Vector();
		}
	}

	/**
	 * @param random
	 */
	public void setRandom(Random random) {
		if (random != null) {
			this.random = random;
		} else {
			this.random = new Random();
		}
	}
	/**
	 * @param b
	 */
	public void setShowResult(boolean b) {
		showResult = b;
	}

	protected void unreferenced() {
	}

}
