package ixnenor.threads;

import java.util.concurrent.ExecutorService;

/**
 * Concurrent for loop applied to arrays.
 */
public abstract class ParallelFor {

	/**
	 * The start and end positions of the for loop ({@code end > start}).
	 */
	protected int globalStart, globalEnd;

	/**
	 * How much iterations is done by each Runnable.
	 */
	private int splitLen;

	/**
	 * The amount of threads used in this loop.
	 */
	protected final int SPLITS;

	/**
	 * The runnables that will be given to the executor service of choice.
	 */
	private final Runnable[] runs;

	/**
	 * The amount of threads working. Will decrement when a worker is done.
	 */
	private volatile int working = 0;

	/**
	 * The last exception thrown by insideFor in the current run; execute throws it again.
	 */
	private RuntimeException failure = null;

	/**
	 * The lock for synchronisation.
	 */
	private final Object lock = new Object();

	/**
	 * Creates a concurrent for loop. It uses local runnables so you can access
	 * local variables without any problems! Useful for exponential array
	 * iteration.
	 * 
	 * @param start
	 *            The start of the iterations (including); {@code start < len}.
	 * @param end
	 *            The end of the iterations (excluding); {@code end > start}.
	 * @param splits
	 *            How many parts should the task be split into.
	 */
	public ParallelFor(final int start, final int end, final int splits) {
		// A non-positive split count falls back to one runnable, so the division by SPLITS below
		// can never divide by zero.
		SPLITS = splits > 0 ? splits : 1;
		globalStart = start;
		// An end before start is raised to start, giving an empty loop instead of a negative split
		// length.
		globalEnd = Math.max(end, start);
		runs = new Runnable[SPLITS];
		recreateRunnable();
	}

	/**
	 * Resets the critical loop vars like start and end. Does not change the
	 * Runnables!
	 * 
	 * @param start
	 *            The start of the iterations (including); {@code start < len}.
	 * @param end
	 *            The end of the iterations (excluding); {@code end > start}.
	 */
	public void resetLoopVars(final int start, final int end) {
		globalStart = start;
		globalEnd = end > start ? end : start;
		// Only splitLen is recomputed; the runnables read the fields when they run, so they pick
		// up the new range.
		splitLen = (globalEnd - globalStart) / SPLITS;
	}

	/**
	 * The method that creates the Runnables. It is local so all the local
	 * variables are accessible!
	 */
	private void recreateRunnable() {

		// Create all splits
		splitLen = (globalEnd - globalStart) / SPLITS;
		// All runnables but the last cover exactly splitLen indices. Example: start 0, end 10, 3
		// splits gives splitLen 3, so the runnables cover 0-2, 3-5 and 6-9.
		for (int i = 0; i < runs.length - 1; i++) {
			final int temp = i;
			runs[i] = new Runnable() {

				// Copies the loop counter into the instance, because the runnable's code is built
				// once and run many times.
				private final int rblIndex = temp;

				@Override
				public void run() {
					try {
						for (int index = 0; index < splitLen; index++) {
							insideFor(index + globalStart + rblIndex * splitLen);
						}
					} catch (RuntimeException e) {
						failure = e;
					} finally {
						workerDone();
					}
				}

			};
		}

		// Create last split, which also takes the remainder up to globalEnd
		runs[runs.length - 1] = new Runnable() {

			@Override
			public void run() {
				// The last split starts after the other splits and runs to globalEnd, so it also
				// takes the remainder that the integer division dropped.
				try {
					for (int index = globalStart + (runs.length - 1) * splitLen; index < globalEnd; index++) {
						insideFor(index);
					}
				} catch (RuntimeException e) {
					failure = e;
				} finally {
					workerDone();
				}
			}

		};
	}

	/**
	 * Notifies the lock when all workers are done and the execute method can
	 * return.
	 */
	private synchronized void workerDone() {
		working--;
		// The waiting thread is woken only once every submitted runnable has finished.
		if (working <= 0) {
			synchronized (lock) {
				lock.notify();
			}
		}
	}

	/**
	 * Executes the parallel for loop using the given executor service.
	 * 
	 * @param start
	 *            The start of the iterations (including); {@code start < len}.
	 * @param end
	 *            The end of the iterations (excluding); {@code end > start}.
	 * @param exer
	 *            The executor service that runs this loop. This is recommended to
	 *            be a fixed sized thread exec service.
	 */
	public void execute(final ExecutorService exer, int start, int end) {
		globalStart = start;
		globalEnd = Math.max(end, start);
		splitLen = (globalEnd - globalStart) / SPLITS;
		// The lock is held while submitting, so no worker can call notify before this thread
		// reaches wait; otherwise a notify could be lost and the wait would never end.
		synchronized (lock) {
			// The counter is reset before each run so that a ParallelFor object can be executed
			// again.
			working = runs.length;
			failure = null;
			for (Runnable runnable : runs) {
				exer.submit(runnable);
			}
			// Waits until every worker is done, also through spurious wake-ups and interrupts; an
			// interrupt is kept for the caller.
			boolean interrupted = false;
			while (working > 0) {
				try {
					lock.wait();
				} catch (InterruptedException e) {
					interrupted = true;
				}
			}
			if (interrupted) {
				Thread.currentThread().interrupt();
			}
		}
		if (failure != null) {
			throw failure;
		}
	}

	/**
	 * Executes the parallel for loop using the given executor service.
	 * 
	 * @param exer
	 *            The executor service that runs this loop. This is recommended to
	 *            be a fixed sized thread exec service.
	 */
	public void execute(final ExecutorService exer) {
		synchronized (lock) {
			working = runs.length;
			failure = null;
			for (Runnable runnable : runs) {
				exer.submit(runnable);
			}
			// Waits until every worker is done, also through spurious wake-ups and interrupts; an
			// interrupt is kept for the caller.
			boolean interrupted = false;
			while (working > 0) {
				try {
					lock.wait();
				} catch (InterruptedException e) {
					interrupted = true;
				}
			}
			if (interrupted) {
				Thread.currentThread().interrupt();
			}
		}
		if (failure != null) {
			throw failure;
		}
	}

	/**
	 * The method that needs to be filled!
	 * 
	 * @param index
	 *            The current loop index.
	 */
	public abstract void insideFor(final int index);

}
