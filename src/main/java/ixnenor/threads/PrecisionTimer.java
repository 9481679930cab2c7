/*
 * Runs the selected TimerExecutable on a dedicated thread at a fixed tick rate, measuring elapsed
 * time with System.nanoTime and sleeping until a tick's worth has built up. Calls from other
 * threads such as pause, skip and switchToExecutable set runFlag, with flagArgs as its argument,
 * and the timer thread acts on it at the next tick before resetting it to FLAG_RUN. A paused timer
 * thread waits on lock until resume or stop change the state and notify it. start must be called
 * once, after at least one executable was added; stop joins the thread.
 */
package ixnenor.threads;

public class PrecisionTimer extends Timer {

	private static final int FLAG_RUN = 0;
	private static final int FLAG_PAUSE = 1;
	private static final int FLAG_SKIP = 2;
	private static final int FLAG_EXE_CHANGED = 3;

	private final Object lock = new Object();

	private TimerExecutable activeEx = null;

	private volatile byte runFlag = FLAG_RUN;
	private int flagArgs = -1;

	/**
	 * Set by Timer's constructor through setUpdatesPerSecond, which runs before this class's field
	 * initializers; having no initializer, the value is kept.
	 */
	private long nanosPerTick;

	private long timeMoved = 0;
	/**
	 * The field initializer runs after the super constructor, so name already holds the
	 * "P/"-prefixed name used for the thread.
	 */
	private Thread timerThread = new Thread(new Runnable() {

		@Override
		public void run() {
			long lastTime = System.nanoTime();
			System.out.println(name + ": Starting " + activeEx.name);
			activeEx.onActivation();
			while (state == STATE_RUNNING) {
				long now = System.nanoTime();
				timeMoved += now - lastTime;
				lastTime = now;
				if (timeMoved > nanosPerTick) {
					// Drops every whole tick at once and keeps the remainder, so a late thread
					// runs only once instead of catching up: with nanosPerTick 10_000_000 and
					// timeMoved 25_000_000, 20_000_000 is removed, leaving 5_000_000 and one run.
					timeMoved -= nanosPerTick * (timeMoved / nanosPerTick);
				} else {
					try {
						// Sleeps one millisecond less than the remaining time, leaving the last
						// stretch to the loop's repeated time checks; 3.7 ms remaining gives 3, so
						// it sleeps 2 ms.
						long timeRemaining = (nanosPerTick - timeMoved) / 1000000L;
						Thread.sleep(timeRemaining >= 1 ? timeRemaining - 1 : 0);
					} catch (InterruptedException e) {
						System.err.println(name + ": Stopped " + activeEx.name + " due to interruptedException!");
						state = STATE_TERMINATED;
					}
					continue;
				}

				if (runFlag == FLAG_RUN) {
					activeEx.run();
				} else {
					switch (runFlag) {
					case FLAG_PAUSE:
						state = STATE_PAUSED;
						try {
							// Loops on the state so that a wake-up that does not come with a state
							// change keeps the timer paused. The state is checked under the lock
							// before waiting, so a resume or stop that came first is not missed.
							do {
								synchronized (lock) {
									if (state == STATE_PAUSED)
										lock.wait();
								}
							} while (state == STATE_PAUSED);
						} catch (InterruptedException e) {
							System.err.println(name + ": Stopped " + activeEx.name + " due to interruptedException!");
							state = STATE_TERMINATED;
						}
						break;
					case FLAG_SKIP:
						// Makes timeMoved negative, so the time of the next flagArgs ticks passes
						// without runs.
						timeMoved -= nanosPerTick * flagArgs;
						break;
					// The switch happens on the timer thread between ticks, so onDeactivation and
					// onActivation never overlap a run.
					case FLAG_EXE_CHANGED:
						activeEx.onDeactivation();
						selectedExecutableID = flagArgs;
						activeEx = exes.get(flagArgs);
						activeEx.onActivation();
						break;
					}
					runFlag = FLAG_RUN;
					flagArgs = 0;
					// Restarts the clock so time spent handling the flag, such as a whole pause,
					// is not counted as elapsed.
					lastTime = System.nanoTime();
				}

			}

			activeEx.onDeactivation();
			state = STATE_TERMINATED;

		}

	}, name);

	public PrecisionTimer(String name, double updatesPerSecond) {
		super("P/" + name, updatesPerSecond);
	}

	@Override
	public void start() {
		if (state == STATE_NEW) {
			state = STATE_RUNNING;
			TimerExecutable ex = exes.get(selectedExecutableID);
			if (ex != null) {
				activeEx = ex;
				timerThread.start();
			} else {
				throw new RuntimeException(
						"Invalid selected TimerExecutableID! Add at least one TimerExecutable before starting!");
			}
		} else {
			state = STATE_TERMINATED;
			throw new RuntimeException("The timer was already started!");
		}
	}

	@Override
	public void pause() {
		if (state == STATE_RUNNING) {
			runFlag = FLAG_PAUSE;
			try {
				// Polls every 2 ms because the timer thread only reads the flag once the next tick
				// has elapsed.
				while (state != STATE_PAUSED) {
					Thread.sleep(2);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				Thread.currentThread().interrupt();
				return;
			}
			System.out.println(name + ": Paused " + activeEx.name);
		} else {
			System.err.println(name + ": This timer is not running, you cannot pause it!");
		}

	}

	@Override
	public boolean switchToExecutable(int ID) {
		if (exes.containsKey(ID)) {
			selectedExecutableID = ID;
			// With no running timer thread, the executable is swapped directly; while paused, the
			// caller's thread calls the deactivation and activation hooks.
			if (!isActive() || state == STATE_PAUSED) {
				if (state == STATE_PAUSED) {
					activeEx.onDeactivation();
					activeEx = exes.get(ID);
					activeEx.onActivation();
				} else {
					activeEx = exes.get(ID);
				}
			} else {
				flagArgs = ID;
				runFlag = FLAG_EXE_CHANGED;
			}
			return true;
		} else {
			System.err.println(name + ": " + " there is no executable with id " + ID + "!");
			return false;
		}
	}

	@Override
	public void setUpdatesPerSecond(double updatesPerSecond) {
		// For example 60 updates per second gives 16_666_666 ns per tick; timeMoved is cleared so
		// time gathered at the old rate is dropped.
		nanosPerTick = (long) (1e9 / updatesPerSecond);
		timeMoved = 0;
	}

	@Override
	public void skip(int nTicks) {
		if (state == STATE_RUNNING) {
			flagArgs = nTicks >= 0 ? nTicks : 0;
			runFlag = FLAG_SKIP;
		} else {
			System.err.println(name + ": This timer is not running, you cannot skip!");
		}
	}

	@Override
	public void resume() {
		if (state == STATE_PAUSED) {
			state = STATE_RUNNING;
			synchronized (lock) {
				lock.notify();
			}
			System.out.println(name + ": Resumed " + activeEx.name);
		} else {
			System.err.println(name + ": This timer is not paused, you cannot unpause it!");
		}

	}

	@Override
	public void stop() {
		if (state != STATE_TERMINATED) {
			// Setting the state under the lock and notifying ends the pause loop, which re-checks
			// the state, so the thread can leave its loop and be joined.
			if (state == STATE_PAUSED) {
				synchronized (lock) {
					state = STATE_ON_TERMINATION;
					lock.notify();
				}
			}
			state = STATE_ON_TERMINATION;
			try {
				timerThread.join();
				// A timer that was never started has no thread to end it.
				state = STATE_TERMINATED;
			} catch (InterruptedException e) {
				e.printStackTrace();
				Thread.currentThread().interrupt();
				return;
			}
			System.out.println(name + ": Terminated!");
		} else {
			System.err.println(name + ": Is already termiated!");
		}

	}

}
