package ixnenor.threads;

import java.util.HashMap;

public abstract class Timer {

	public static final byte STATE_ON_TERMINATION = -1;
	public static final byte STATE_NEW = 0;
	public static final byte STATE_PAUSED = 1;
	public static final byte STATE_RUNNING = 2;
	public static final byte STATE_TERMINATED = 3;

	private static int curID = 0;

	private static int generateID() {
		// IDs start at 1 and are unique across all timers, because the counter is static; they
		// never reach ID_INVALID (-1).
		return ++curID;
	}

	public final String name;

	protected volatile byte state = STATE_NEW;
	protected HashMap<Integer, TimerExecutable> exes = new HashMap<>(5);

	protected int selectedExecutableID = TimerExecutable.ID_INVALID;

	public Timer(String name, double updatesPerSecond) {
		if (updatesPerSecond <= 0)
			throw new IllegalArgumentException(
					"Negative updates per second? Please stop using this library or read the doc...");
		this.name = name;
		// This is an overridable call in the constructor, so subclass fields are still at their
		// defaults while it runs.
		setUpdatesPerSecond(updatesPerSecond);
	}

	/**
	 * Adds another executable to this timer. While the timer is new, the added
	 * executable becomes the one that runs when you call start.
	 * 
	 * @param executable
	 *            The executable to add; must not belong to another timer.
	 * @return The ID given to the executable.
	 */
	public int addExecutable(TimerExecutable executable) {
		if (state != STATE_TERMINATED && state != STATE_ON_TERMINATION) {
			// An executable may belong to only one timer at a time, and to it only once.
			if (executable != null && executable.appliedTimer == null) {
				executable.appliedTimer = this;
				executable.ID = generateID();
				exes.put(executable.ID, executable);
				// Before start, the most recently added executable is made the start executable.
				if (state == STATE_NEW)
					selectedExecutableID = executable.ID;
				System.out.println(name + ": Added " + executable.name + "\tID:" + executable.ID);
				return executable.ID;
			} else {
				throw new IllegalArgumentException("Your executable is either null or was added to another timer!");
			}
		} else {
			throw new RuntimeException("This timer was terminated, no executable can be added now!");
		}

	}

	/**
	 * Sets the start executable by id.
	 * 
	 * @param ID
	 *            The id of the executable shown on creation.
	 * @return Whether the executable id was suitable.
	 */
	public boolean setStartExecutable(int ID) {
		if (state == STATE_NEW) {
			if (exes.containsKey(ID)) {
				selectedExecutableID = ID;
				return true;
			} else {
				return false;
			}
		} else {
			// A misuse after start puts the timer into the terminated state before the exception
			// is thrown.
			state = STATE_TERMINATED;
			throw new RuntimeException("This timer was already started!");
		}

	}

	public boolean removeExecutable(int ID) {
		// Removing the running executable ends the whole process, not only the timer.
		if (selectedExecutableID == ID && isActive()) {
			state = STATE_TERMINATED;
			System.err.println("You cannot remove an executable you are running!");
			System.exit(-123);
			return false;
		} else {
			TimerExecutable ex = exes.remove(ID);
			if (ex == null) {
				return false;
			}
			if (ID == selectedExecutableID) {
				selectedExecutableID = TimerExecutable.ID_INVALID;
				if (state == STATE_NEW)
					System.err.println(name + ": You removed the starting executable, reset the start executable ID!");
			}
			// The executable is detached, so it can be added to another timer afterwards.
			ex.ID = TimerExecutable.ID_INVALID;
			ex.appliedTimer = null;
			System.out.println(name + ": Removed " + ex.name + "\tID:" + ID);
			return true;
		}
	}

	public void clearExecutables() {
		if (!isActive()) {
			for (TimerExecutable ex : exes.values()) {
				System.out.println(name + ": Removed " + ex.name + "\tID:" + ex.ID);
				ex.ID = TimerExecutable.ID_INVALID;
				ex.appliedTimer = null;
			}
			exes.clear();
			selectedExecutableID = TimerExecutable.ID_INVALID;
			if (state == STATE_NEW)
				System.err.println(name + ": You removed the starting executable, reset the start executable ID!");
		} else {
			state = STATE_TERMINATED;
			throw new RuntimeException("You cannot remove an executable while the timer is activ!");
		}
	}

	public boolean isActive() {
		// ON_TERMINATION counts as active, because the timer thread may still be running the
		// executable.
		return (state == STATE_RUNNING || state == STATE_PAUSED || state == STATE_ON_TERMINATION);
	}

	public byte getState() {
		return state;
	}

	public abstract void start();

	public abstract void pause();

	/**
	 * 
	 * @param ID
	 *            The id of the executable to switch to.
	 * @return Whether the switching was successful (true) or an executable with
	 *         this ID could not be found (false).
	 */
	public abstract boolean switchToExecutable(int ID);

	public abstract void setUpdatesPerSecond(double updatesPerSecond);

	public abstract void skip(int nTicks);

	public abstract void resume();

	public abstract void stop();
}
