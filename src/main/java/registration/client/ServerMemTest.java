/*
 * Opens count separate clients to one RMI URL one after another, then starts one thread per
 * client. Each thread waits a random 0 to 99 ms before running a customer count query, so the
 * queries reach the server at about the same time. test then sleeps ten seconds; because the
 * threads are not daemons, the JVM still waits for them to end.
 */
package registration.client;

import java.util.Random;

/**
 * Creates a number of client connections to the server and runs a query on
 * each of them concurrently.
 */
public class ServerMemTest {
	/**
	 * Thread that runs a single count query after a short random delay.
	 */
	static class InternalThread extends Thread {
		private regClient r = null;
		private static Random rnd = null;
		public InternalThread(regClient r) {
			this.r = r;
		}

		public static Random getRandom() {
			if (rnd == null) {
				rnd = new Random();
			}
			return rnd;
		}

		public void run() {
			try {
				// nextFloat is in [0, 1), so the delay is 0 to 99 ms after truncation.
				Thread.sleep((int) (getRandom().nextFloat() * 100));
			} catch (Exception e) {
			}
			r.executeSqlVector("select count(*) from tblcustomer");

		}

	}
	public static void doSomething(regClient[] c) {
		for (int i = 0; i < c.length; ++i) {
			regClient r = c[i];
			Thread t = new InternalThread(r);
			t.start();
		}
	}

	public static void main(String[] args) {
		try {
			test(args);
			System.out.println("finished");
		} catch (ArrayIndexOutOfBoundsException ex) {
			System.out.println("Arguments: <rmi-url> <count>");
		} catch (Exception e2) {
			System.out.println("Exception: " + e2);
			e2.printStackTrace();
		}

	}
	public static void test(String[] args) throws Exception {
		int count = 10;
		String url = args[0];
		count = Integer.parseInt(args[1]);
		// Zero or negative counts are raised to one client.
		if (count <= 0) {
			count = 1;
		}
		regClient[] c = new regClient[count];
		System.out.println("connecting for " + count + " time");
		for (int i = 0; i < c.length; ++i) {
			System.out.print("creating instance: " + (i + 1) + " ...");
			c[i] = new regClient(url);
			System.out.println("....created");
		}
		System.out.println("doing some operations....");
		doSomething(c);
		System.out.println("sleeping for 10 seconds");
		Thread.sleep(10000);
		System.out.println("Sleep finished");

		System.out.println("Waiting for operations to finish");
	}
}
