/*
 * Holds the results of a load test in static, process-wide state. setSize allocates one status row
 * and one flag per thread, worker threads write their own cells and bump the shared success
 * counter, and printStatus renders a table plus percentages. setSize must run before any write,
 * and the report needs at least one thread.
 */
package registration.client;

/**
 * Collects success counts and per-thread, per-iteration status of a load test.
 */
class Success {
	private static int n=0;
	
	private static String[][] threadInfo = null;
	private static int[] threadFlags = null;
	/**
	 * Pads the string on the left with spaces, or cuts it, to the given width.
	 */
	private static String formatString(String s,int t) {
		String ss=s;
		if (ss == null) { ss = "  -";}
		if (ss.length() > t) {
			ss = ss.substring(0,t);
		} else if (ss.length() < t) {
			ss = space(t-ss.length())+ss;
		}
		return ss;
	}
	public static int getMax() {
		// Assumes every row has the same length, as setSize makes them; for 3 threads of 10
		// iterations the maximum is 30.
		return threadInfo.length * threadInfo[0].length;
	}
	private static String getNumToString(int i, int j) {
		return formatString(String.valueOf(i),j);
	}
	public static float getSuccessPercentate() {
		float perc = 0.0f;
		int max = getMax();
		if (max != 0) {
			// With 24 successes out of 30, this gives 80.0.
			perc = (100.0f*n)/max;
		}
		return perc;
	}
	public static int getValue() {
		return n;
	}
	/**
	 * Synchronized because many firer threads increment the counter at once.
	 */
	public synchronized static void increment() {
		n=n+1;
	}
	public static void printStatus() {
		System.out.println("===============================");
		System.out.println("Status codes: 0=Success, ");
		System.out.println("              1=Can't Instantiate regClient,");
		System.out.println("              2=database not connected");
		System.out.println("===============================");
		System.out.println();
		System.out.println("Total Threads=" + threadInfo.length + ", In Each thread Count=" + threadInfo[0].length);
		System.out.println("Success: "+getValue()+"/"+getMax()+" .... "+getSuccessPercentate()+"%");
		System.out.println();
		int[] statusCount = {0,0,0};
		System.out.print("Thread Status");
		for (int i=0;i<threadInfo[0].length;++i) {
			System.out.print(" "+getNumToString(i,3) + "   ");
		}
		System.out.println();
		 for (int i=0; i < threadInfo.length;++i) {
		 	String[] elem = threadInfo[i];
			System.out.print(getNumToString(i,3)+"   ");
			System.out.print(getNumToString(threadFlags[i],3)+"   ");
			// Flags index statusCount directly, so every flag must be 0, 1 or 2.
			statusCount[threadFlags[i]] += 1;
			for (int j=0; j <elem.length;++j) {
				System.out.print(" "+formatString(elem[j],4)+"  ");		
			}
			System.out.println();
		}
		System.out.println();
		System.out.println("Status Counts");
		int sum = threadInfo.length;
		for (int i=0; i < statusCount.length; ++i) {
			System.out.println("Status " + i + " = "+statusCount[i]+" -> "+ (100f*statusCount[i]/sum) + "%. ");
		}
	}
	public static void setSize(int threadCount, int iterationCount) {
		threadInfo = new String[threadCount][iterationCount];
		threadFlags = new int[threadCount];
	}
	public static void setThreadFlag(int threadId, int flag) {
		threadFlags[threadId] = flag;
	}
	
	public static void setThreadIterationStatus(int threadId, int iterationId, String info) {
		threadInfo[threadId][iterationId] = info;
	}
	private static String space(int count) {
		String s = "";
		for (int i=0;i<count;++i) {
			s = s + " ";
		}
		return s;
	}

}
