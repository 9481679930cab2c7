package ixnenor;

import java.util.function.BooleanSupplier;

import ixnenor.threads.Threads;

/**
 * Test helper: waits for a condition with a wide bound instead of one fixed sleep.
 */
public final class Poll {

	private Poll() {
	}

	/**
	 * Checks every 10 ms and returns false once ten seconds pass without the condition holding.
	 */
	public static boolean until(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			Threads.sleep(10);
		}
		return true;
	}
}
