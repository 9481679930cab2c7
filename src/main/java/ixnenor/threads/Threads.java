package ixnenor.threads;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Utility class for this library including a fixed thread pool and more
 * threading utils.
 */
public final class Threads {

	/**
	 * The amount of processors. It may contain available processor even if it is
	 * currently used by another process.
	 */
	public static final int PROCESSOR_COUNT = Runtime.getRuntime().availableProcessors();

	/**
	 * Not instantiable.
	 */
	private Threads() {
	}

	// // // Thread pool util

	/**
	 * Creates an {@link ExecutorService} that is set up with a fixed thread pool.
	 * Useful for parallel for example!
	 * 
	 * @param threadCount
	 *            The thread count with min 1 and max unlimited.
	 * @return An {@link ExecutorService} using a fixed thread pool.
	 */
	public static ExecutorService getFixedThreadPool(int threadCount) {
		// A thread count of zero or less is turned into one, because a fixed pool needs at least
		// one thread.
		return Executors.newFixedThreadPool(threadCount > 0 ? threadCount : 1);
	}

	/**
	 * Sleeps for a given amount of time. Catches the interruption itself, so the
	 * caller needs no try and catch blocks.
	 * 
	 * @param millis
	 *            The amount of milliseconds to sleep for.
	 */
	public static void sleep(int millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * Runs a thread for a constant amount of time. If the timout is reached the
	 * thread is interrupted and this method returns false, otherwise it returns
	 * true.
	 * 
	 * @param rbl
	 *            A runnable to be executed on a thread for a given amount of time.
	 * @param timeoutMillis
	 *            The time in milliseconds
	 * @return {@code true} if the execution was finished withing the time limit,
	 *         {@code false} if the timeout was reached. In that case the method
	 *         interrupts the thread that runs the {@link Runnable}.
	 */
	public static boolean runWithTimeout(Runnable rbl, int timeoutMillis) {

		Thread t = new Thread(rbl);
		t.start();
		try {
			// Waits for at most timeoutMillis; join with 0 would wait forever.
			t.join(timeoutMillis);
		} catch (Exception e) {
		}
		if (t.isAlive()) {
			// Only asks the thread to stop; code that ignores interrupts keeps running after this
			// returns false.
			t.interrupt();
			return false;
		}
		return true;
	}

}
