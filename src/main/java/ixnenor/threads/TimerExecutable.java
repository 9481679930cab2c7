/*
 * A unit of work a Timer runs each tick; addExecutable sets appliedTimer and ID, removal resets
 * them, and onActivation and onDeactivation surround each active period.
 */
package ixnenor.threads;

public abstract class TimerExecutable implements Runnable {

	public static final int ID_INVALID = -1;

	public final String name;

	Timer appliedTimer = null;
	int ID = ID_INVALID;

	public TimerExecutable(String name) {
		this.name = name;
	}

	public Timer getTimer() {
		return appliedTimer;
	}

	public int getID() {
		return ID;
	}

	public abstract void onActivation();

	@Override
	public abstract void run();

	public abstract void onDeactivation();

}
