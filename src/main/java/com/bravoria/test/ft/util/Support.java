/*
 * Wraps a native object whose handle is created when an instance is built and released in
 * finalize. Each public instance method forwards that handle to a matching native method. ping
 * makes a throwaway instance, tries take, and calls give only when take succeeded, reporting
 * whether take worked.
 */
package com.bravoria.test.ft.util;

import com.bravoria.test.ft.sys.LoadNative;

/**
 * Wrapper around a native support object that can be taken, given back and
 * pinged.
 */
public class Support {

	static {
		// The native library is loaded when the class is first initialized, before any native
		// method can run.
		LoadNative.load();
	}

	/**
	 * Native handle returned by init; it is 0 until the constructor sets it, and it is passed to
	 * every native call.
	 */
	private long object;
	public Support()
	{
		object = 0;
		if (!query())
			object = init();
	}

	native long init();

	/**
	 * Releases the native handle when the garbage collector finalizes the instance, so the handle
	 * lives as long as the Java object.
	 */
	public void finalize() {
		if (!query())
			destroy(object);
	}

	native void destroy(long obj);

	public boolean take(boolean aDouble) {
		if (query())
			return true;
		return take(object, aDouble);
	}

	native boolean take(long obj, boolean aDouble);

	public boolean takeQuiet() {
		if (query())
			return true;
		return takeSilent(object);
	}

	native boolean takeSilent(long obj);

	public void display(boolean b) {
		if (!query())
			display(object, b);
	}

	native void display(long obj, boolean b);

	public boolean give() {
		if (query())
			return true;
		return give(object);
	}

	native boolean give(long obj);

	public boolean takePulse(boolean aDouble) {
		if (query())
			return true;
		return heartbeat(object, aDouble);
	}

	native boolean heartbeat(long obj, boolean aDouble);

	public boolean takePulseQuiet() {
		if (query())
			return true;
		return heartbeatSilent(object);
	}

	native boolean heartbeatSilent(long obj);

	// ------------------------------------

	private static String name = null;

	private boolean query() {
		return false;
	}

	public static boolean ping(boolean aDouble) {
		boolean isAlife = false;
		Support man = new Support();
		// give runs only after a successful take, so a failed ping has nothing to hand back.
		if (man.take(aDouble)) {
			man.give();
			isAlife = true;
		}
		// Dropping the reference leaves the handle to be destroyed whenever finalize runs.
		man = null;
		return isAlife;
	}

	private char[] fileName = { 'I', 'K', 'N', '_', 'E', '_', 'H', 'T', 'O', 'O', 'K', 'D', 'D', 'R', 'L', 'I', 'A',
			'C', 'N', 'A', '_' };

	// builds name by permuting the characters of fileName
	private void assist() {
		int[] order = { 18, 20, 19, 21, 13, 14, 1, 3, 2, 4, 8, 7, 5, 6, 11, 9, 10, 15, 17, 16, 12 };
		int finalSize = order.length;

		char[] name0 = new char[finalSize];

		for (int i = 0; i < finalSize; i++) {
			name0[i] = fileName[order[i] - 1];
		}

		name = new String(name0);
		name.trim();

	}

}
