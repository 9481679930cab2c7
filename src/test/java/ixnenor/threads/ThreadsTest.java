package ixnenor.threads;

import static ixnenor.Poll.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicIntegerArray;

import org.junit.Test;

public class ThreadsTest {

	/**
	 * Synchronized because the callbacks run on the timer's thread.
	 */
	private final List<String> log = Collections.synchronizedList(new ArrayList<String>());

	/** Logs its callbacks and its first tick, and counts its ticks. */
	private class Recorder extends TimerExecutable {
		final AtomicInteger ticks = new AtomicInteger();

		Recorder(String name) {
			super(name);
		}

		@Override
		public void onActivation() {
			log.add("on " + name);
		}

		@Override
		public void run() {
			// Only the first tick is logged, so the log does not depend on how many ticks ran.
			if (ticks.incrementAndGet() == 1) {
				log.add("run " + name);
			}
		}

		@Override
		public void onDeactivation() {
			log.add("off " + name);
		}
	}

	/** A loop that counts how often it visits each index. */
	private static ParallelFor counting(final AtomicIntegerArray hits, int start, int end, int splits) {
		return new ParallelFor(start, end, splits) {
			@Override
			public void insideFor(int index) {
				hits.incrementAndGet(index);
			}
		};
	}

	@Test
	public void parallelForCoversEveryIndexOnce() {
		ExecutorService pool = Threads.getFixedThreadPool(3);
		AtomicIntegerArray hits = new AtomicIntegerArray(20);
		ParallelFor loop = counting(hits, 0, 10, 3);
		loop.execute(pool);
		// The range passed here is used for this call only. resetLoopVars changes the stored
		// range, so 5 to 7 are visited twice. Ends are exclusive.
		loop.execute(pool, 10, 20);
		loop.resetLoopVars(5, 8);
		loop.execute(pool);
		pool.shutdown();
		for (int i = 0; i < 20; i++) {
			assertEquals("index " + i, i >= 5 && i < 8 ? 2 : 1, hits.get(i));
		}
	}

	@Test
	public void parallelForEmptyRangesAndZeroSplits() {
		ExecutorService pool = Threads.getFixedThreadPool(0);
		AtomicIntegerArray hits = new AtomicIntegerArray(10);
		// A start above the end runs nothing.
		ParallelFor loop = counting(hits, 4, 2, 0);
		loop.execute(pool);
		loop.execute(pool, 9, 3);
		loop.resetLoopVars(7, 1);
		loop.execute(pool);
		assertEquals("[0, 0, 0, 0, 0, 0, 0, 0, 0, 0]", hits.toString());
		// Even with zero splits and zero threads, the whole range is covered once.
		loop.execute(pool, 0, 10);
		pool.shutdown();
		assertEquals("[1, 1, 1, 1, 1, 1, 1, 1, 1, 1]", hits.toString());
	}

	@Test(timeout = 60000)
	public void parallelForThrowsFailuresAndWaitsThroughInterrupts() {
		ExecutorService pool = Threads.getFixedThreadPool(2);
		final AtomicIntegerArray hits = new AtomicIntegerArray(10);
		ParallelFor loop = new ParallelFor(0, 10, 2) {
			@Override
			public void insideFor(int index) {
				// The sleep keeps both splits running at once. With 2 splits of 0 to 9, the
				// failure at 7 stops only the second split after 5 and 6. The first split finishes
				// 0 to 4.
				Threads.sleep(20);
				if (index == 7) {
					throw new IllegalStateException("index 7");
				}
				hits.incrementAndGet(index);
			}
		};
		try {
			loop.execute(pool);
			fail("the failure in insideFor was not thrown");
		} catch (IllegalStateException expected) {
		}
		// With the interrupt flag set, execute still waits for every index and leaves the flag
		// set. Indices 0 to 5 reach 2, index 6 stays at 1, and 7 to 9 stay at 0.
		Thread.currentThread().interrupt();
		loop.execute(pool, 0, 6);
		assertTrue(Thread.interrupted());
		pool.shutdown();
		assertEquals("[2, 2, 2, 2, 2, 2, 1, 0, 0, 0]", hits.toString());
	}

	@Test
	public void sleepAndRunWithTimeout() {
		long before = System.nanoTime();
		Threads.sleep(50);
		// 50 ms is 50,000,000 ns.
		assertTrue(System.nanoTime() - before >= 50000000L);

		final AtomicBoolean ran = new AtomicBoolean();
		assertTrue(Threads.runWithTimeout(new Runnable() {
			@Override
			public void run() {
				ran.set(true);
			}
		}, 10000));
		assertTrue(ran.get());

		final AtomicBoolean interrupted = new AtomicBoolean();
		// On timeout the call returns false and interrupts the task.
		assertFalse(Threads.runWithTimeout(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(60000);
				} catch (InterruptedException e) {
					interrupted.set(true);
				}
			}
		}, 50));
		assertTrue(until(interrupted::get));
	}

	@Test
	public void timerRunsStartExecutableAtItsRateUntilStopped() {
		PrecisionTimer timer = new PrecisionTimer("rate", 1);
		final Recorder one = new Recorder("one"), two = new Recorder("two");
		int idOne = timer.addExecutable(one);
		timer.addExecutable(two);
		assertTrue(timer.setStartExecutable(idOne));
		assertFalse(timer.setStartExecutable(-5));
		// The rate can still change before start, and 20 ticks at 200 a second take 0.1 s.
		timer.setUpdatesPerSecond(200);
		timer.start();
		assertEquals(Timer.STATE_RUNNING, timer.getState());
		// At 1 update a second, 20 ticks would take longer than the wait.
		assertTrue(until(() -> one.ticks.get() >= 20));
		timer.stop();
		assertEquals(Timer.STATE_TERMINATED, timer.getState());
		// Only the start executable runs, and two is never activated.
		assertEquals(Arrays.asList("on one", "run one", "off one"), log);
		assertEquals(0, two.ticks.get());
	}

	@Test
	public void pauseResumeAndSkip() {
		PrecisionTimer timer = new PrecisionTimer("pause", 100);
		final Recorder one = new Recorder("one");
		timer.addExecutable(one);
		timer.start();
		assertTrue(until(() -> one.ticks.get() >= 1));

		timer.pause();
		assertEquals(Timer.STATE_PAUSED, timer.getState());
		final int paused = one.ticks.get();
		Threads.sleep(200);
		// While paused, no tick runs, though 200 ms at 100 a second would give about 20.
		assertEquals(paused, one.ticks.get());
		timer.resume();
		assertEquals(Timer.STATE_RUNNING, timer.getState());
		assertTrue(until(() -> one.ticks.get() >= paused + 3));

		// 300 ticks at 100 a second are three seconds without a tick.
		timer.skip(300);
		Threads.sleep(100);
		int skipped = one.ticks.get();
		Threads.sleep(300);
		// One tick is allowed in case one was already under way.
		assertTrue(one.ticks.get() <= skipped + 1);
		timer.stop();
	}

	@Test
	public void switchWhileRunning() {
		PrecisionTimer timer = new PrecisionTimer("switch", 100);
		final Recorder one = new Recorder("one"), two = new Recorder("two");
		int idOne = timer.addExecutable(one);
		timer.addExecutable(two);
		timer.start();
		// With no start executable set, the one added last starts, here two.
		assertTrue(until(() -> two.ticks.get() >= 1));
		assertTrue(timer.switchToExecutable(idOne));
		assertTrue(until(() -> one.ticks.get() >= 1));
		assertFalse(timer.switchToExecutable(-5));
		timer.stop();
		// Switching deactivates the current executable before activating the new one.
		assertEquals(Arrays.asList("on two", "run two", "off two", "on one", "run one", "off one"), log);
	}

	@Test
	public void switchWhilePaused() {
		PrecisionTimer timer = new PrecisionTimer("paused", 100);
		final Recorder one = new Recorder("one"), two = new Recorder("two");
		int idOne = timer.addExecutable(one);
		timer.addExecutable(two);
		timer.start();
		assertTrue(until(() -> two.ticks.get() >= 1));
		timer.pause();
		// Switching also works while paused, and the order of callbacks stays the same.
		assertTrue(timer.switchToExecutable(idOne));
		timer.resume();
		assertTrue(until(() -> one.ticks.get() >= 1));
		timer.stop();
		assertEquals(Arrays.asList("on two", "run two", "off two", "on one", "run one", "off one"), log);
	}

	@Test
	public void removeAndClearExecutables() {
		PrecisionTimer timer = new PrecisionTimer("remove", 100);
		Recorder one = new Recorder("one"), two = new Recorder("two"), three = new Recorder("three");
		int idOne = timer.addExecutable(one);
		timer.addExecutable(two);
		int idThree = timer.addExecutable(three);
		// Removing the start executable leaves none, so start below throws.
		assertTrue(timer.removeExecutable(idThree));
		assertFalse(timer.removeExecutable(idThree));
		// A removed executable is detached, with no timer and ID_INVALID.
		assertNull(three.getTimer());
		assertEquals(TimerExecutable.ID_INVALID, three.getID());
		try {
			timer.start();
			fail("started without a start executable");
		} catch (RuntimeException expected) {
		}

		timer = new PrecisionTimer("removed", 100);
		timer.addExecutable(three);
		timer.addExecutable(new Recorder("four"));
		timer.start();
		assertTrue(timer.removeExecutable(three.getID()));
		try {
			timer.clearExecutables();
			fail("cleared while running");
		} catch (RuntimeException expected) {
			// Misuse on a running timer throws and also terminates it.
			assertEquals(Timer.STATE_TERMINATED, timer.getState());
		}

		timer = new PrecisionTimer("clear", 100);
		timer.addExecutable(three);
		timer.clearExecutables();
		assertNull(three.getTimer());
		// After clearExecutables, three can join another timer. Adding an executable that is
		// already attached throws.
		new PrecisionTimer("again", 100).addExecutable(three);
	}

	@Test
	public void timerMisuse() {
		try {
			new PrecisionTimer("zero", 0);
			fail("0 updates per second");
		} catch (IllegalArgumentException expected) {
		}
		PrecisionTimer timer = new PrecisionTimer("misuse", 100);
		Recorder one = new Recorder("one");
		timer.addExecutable(one);
		try {
			timer.addExecutable(one);
			fail("added twice");
		} catch (IllegalArgumentException expected) {
		}
		timer.start();
		try {
			timer.setStartExecutable(one.getID());
			fail("start executable set after start");
		} catch (RuntimeException expected) {
			assertEquals(Timer.STATE_TERMINATED, timer.getState());
		}
		try {
			timer.addExecutable(new Recorder("late"));
			fail("added after termination");
		} catch (RuntimeException expected) {
		}

		timer = new PrecisionTimer("twice", 100);
		timer.addExecutable(new Recorder("two"));
		timer.start();
		try {
			timer.start();
			fail("started twice");
		} catch (RuntimeException expected) {
			assertEquals(Timer.STATE_TERMINATED, timer.getState());
		}
	}
}
