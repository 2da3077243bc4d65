/*
 * Drives the load test. main reads the thread count, iterations and host, sizes Success, and runs
 * this object as a thread. That thread starts one QueryFirer per thread index and polls until all
 * have ended, after which main prints the Success report. Settings come from the ServerUseTest
 * resource bundle: RANDOM_MAX and RANDOM_SEED bound and seed the random values, ShowResult is
 * passed to each firer, and Queries lists the keys of the query strings. One seeded Random is
 * shared by this driver and every firer.
 */
package registration.client;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Random;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Load test that starts a number of {@link QueryFirer} threads against the
 * server, with queries and settings read from the ServerUseTest bundle.
 */
public class ServerUseTest extends Thread {
	private int threads = -1;
	private int count = -1;
	private Vector queries = null;
	private Random random = null;
	private String host = null;
	// maximum random number to be used
	private static int MAXRANDOM = 100;

	/**
	 * Loaded once on first use and then reused by every lookup.
	 */
	private static ResourceBundle resourceBundle = null;
	private int waitTime = 2500;

	// this block will run first
	static {
		try {
			getResourceBundle();
			// Runs at class load; if the bundle or RANDOM_MAX is missing, the error is printed and
			// MAXRANDOM stays 100.
			MAXRANDOM = getResourceInt("RANDOM_MAX");
		} catch (Throwable e) {
			System.out.println("Thrown: " + e);

		}
	}
	public ServerUseTest(int threads, int count, String host) {
		// Unlike the static block, these lookups are not caught, so a missing RANDOM_SEED stops
		// construction.
		this.random = new Random(getResourceInt("RANDOM_SEED"));
		this.queries = this.getStringVector("Queries");
		this.init(threads, count);
		this.setHost(host);
	}

	/**
	 * Splits on commas and spaces, so "q1, q2" gives q1 and q2.
	 */
	private static Vector convertToVector(String list) {
		StringTokenizer st = new StringTokenizer(list,", ");
		Vector v = new Vector();
		while (st.hasMoreElements()) {
			String s = (String) st.nextElement();
			v.add(s);
		}
		return v;
	}

	private int getRandomValue() {
		return this.random.nextInt(MAXRANDOM);
	}
	private static boolean getResourceBoolean(String name) {
		return Boolean.valueOf(getResourceBundle().getString(name)).booleanValue();
	}
	private static ResourceBundle getResourceBundle() {
		if (resourceBundle == null) {
			resourceBundle = ResourceBundle.getBundle("ServerUseTest");
		}
		return resourceBundle;
	}
	private static int getResourceInt(String name) {
		return Integer.parseInt(getResourceBundle().getString(name));
	}
	/**
	 * Each listed name is a key of its own. Its query is trimmed and lowercased, which lets
	 * QueryFirer's insert/update prefix test match. A missing key is skipped with a message.
	 */
	private Vector getStringVector(String name) {
		Vector v = new Vector();
		try {
			ResourceBundle rb = getResourceBundle();
			Vector namev = convertToVector(rb.getString(name));
			Enumeration e = namev.elements();
			while (e.hasMoreElements()) {
				String n = (String) e.nextElement();
				try {
					v.addElement(rb.getString(n).trim().toLowerCase());
				} catch (Exception ex) {
					System.out.println("Can't find: " + n);
				}
			}
		} catch (Exception e2) {
			System.out.println("Exception : " + e2);
		}
		return v;
	}
	/**
	 * -1 picks a random value in [0, MAXRANDOM). The wait is threads × count × 10 ms, at least
	 * 1000; for example 20 × 10 × 10 = 2000 ms.
	 */
	private void init(int threads, int count) {
		if (threads == -1) {
			threads = this.getRandomValue();
		}
		if (count == -1) {
			count = this.getRandomValue();
		}
		this.threads = threads;
		this.count = count;
		this.waitTime = threads * count * 10;
		if (this.waitTime < 1000) {
			this.waitTime = 1000;
		}
		System.out.println("Using " + this.threads + " threads.");
		System.out.println("Using " + this.count + " count.");
	}
	public static void main(String[] args) {
		try {
			int threads = Integer.parseInt(args[0]);
			int count = Integer.parseInt(args[1]);
			String host = args[2];
			ServerUseTest thread = new ServerUseTest(threads, count, host);
			// Success must be sized, with the counts in use, before the firers start writing into it.
			Success.setSize(thread.threads, thread.count);
			thread.start();
			
			// Polls every five seconds until the driver thread has waited out all firers.
			while (thread.isAlive()) {
				try {
					Thread.sleep(5*1000);
				System.out.print(".....");
				}catch (Exception ex){}
			}
			System.out.println();
			Success.printStatus();
		} catch (ArrayIndexOutOfBoundsException e) {
			System.out.println(
				"usage: java ServerUseTest <threads> <count> <host-rmi>");
		} catch (Throwable t2) {
			System.out.println("error: " + t2);
		}
		System.out.println("Finished");
	}

	public void run() {
		// With main true, each firer runs on its own thread; false would run each one to
		// completion inline, one after another.
		boolean main = true;
		boolean showQueryResult = getResourceBoolean("ShowResult");
		QueryFirer[] qf = new QueryFirer[this.threads];
		for (int i = 0; i < this.threads; ++i) {
			qf[i] = this.startQueryFirer(i, main, showQueryResult);
		}
		// wait until all firers have finished
		int length = 1;

		// v is the list being scanned and nv collects the removals, so finished firers are never
		// removed from the Vector under enumeration.
		Vector v = new Vector(Arrays.asList(qf));
		Vector nv = (Vector) v.clone();
		while (v.size() > 0) {
			Enumeration e = v.elements();
			while (e.hasMoreElements()) {
				QueryFirer q = (QueryFirer) e.nextElement();
				if (q.isAlive() == false) {
					nv.remove(q);
				}
			}
			v = (Vector) nv.clone();
			System.out.print("remaining: " + v.size());
			if (v.size() > 0) {
				try {
					// Waits one to three times waitTime; with waitTime 2000 that is 2000, 4000 or
					// 6000 ms.
					Thread.sleep(this.waitTime * (1 + this.random.nextInt(3)));
				} catch (Exception ex){}
			}
		}	
		System.out.println();
		System.out.println("All threads finished");
	}
	private void setHost(String host) {
		this.host = host;
	}
	private QueryFirer startQueryFirer(int i, boolean main, 	boolean showQueryResult) {
		QueryFirer q = new QueryFirer(i);
		q.setCount(this.count);
		q.setHost(this.host);
		q.setQueries(queries);
		q.setRandom(this.random);
		q.setShowResult(showQueryResult);
		if (main) {
			q.start();
		} else {
			q.run();
		}
		return q;
	}

}
