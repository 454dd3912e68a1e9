package com.bravoria.test.ft.script;

public class ScriptCommandFlags {

	// these are the command enablement flags
	public static final int ENABLED      = 0;
	public static final int DISABLED     = 1;

	// these are the visibility flags
	public static final int SHOWING      = 0;
	public static final int NOT_SHOWING  = 2;

	// these are the readiness flags
	public static final int READY	        = 0;
	public static final int LOADED	        = 0 + 4;
	public static final int LOADING		    = 0 + 8;
	public static final int UNINITIALIZED	= 0 + 16;

	// This flag will be or'd in where appropriate
	public static final int MAY_EXIT	= 32;

	// These flags indicate the platforms on which this command chain
	// is valid.
	// These are documentation only -- they may not be used for checking at runtime
	public static final int WINDOWS_ONLY = 64; 	// The command is available on windows only
	public static final int UNIX_ONLY = 128; 	// The command is available on unix only

	/**
	 * Zero means enabled, showing and ready, because each of those is the cleared-bit state.
	 */
	public static final int DEFAULT_FLAGS = 0;			// Default enabled, showing, and ready

	// this tells  the sub-object that there is no data to test
	public static final int NO_FLAGS = -1;	// No state data was returned

	/**
	 * 0|4|8|16 = 28, the mask of the readiness bits.
	 */
	private final int READY_SETTINGS = READY | LOADED | LOADING | UNINITIALIZED;

	private long flags = DEFAULT_FLAGS;

	public ScriptCommandFlags(long flags) {
		this.flags = flags;
	}

	/**
	 * Static, so one not-ready result affects the next check on every instance.
	 */
	static boolean browserReady = true;

	public boolean check(long requiredFlags) {
		// NO_FLAGS (-1) on either side means there is no state to compare, so the check passes.
		if (flags == NO_FLAGS || requiredFlags == NO_FLAGS) return true;

		// Enablement must match exactly. A required DISABLED bit demands a disabled target, not
		// just allows one.
		if (isEnabled() != ((requiredFlags & DISABLED) == 0)) return false;
		if (isShowing() != ((requiredFlags & NOT_SHOWING) == 0)) return false;
		// Readiness compares as numbers. For example, required LOADED (4) accepts READY (0) or
		// LOADED (4) but rejects LOADING (8) and UNINITIALIZED (16).
		if (getReadyState() > (requiredFlags & READY_SETTINGS)) {
			browserReady = false;
			return false;
		}
		// after a not-ready result, pause briefly once the state is ready again
		if (!browserReady) {
			try {
				// Waits 100 ms once after a not-ready state becomes ready. An interrupt only cuts
				// the wait short.
				Thread.sleep(100);
			} catch (InterruptedException e) {}
				browserReady = true;
		}
		return true;
	}

	public boolean isEnabled() {
		if ((flags & DISABLED) == 0) return true;
		return false;
	}

	public boolean isShowing() {
		if ((flags & NOT_SHOWING) == 0) return true;
		return false;
	}

	public int getReadyState() {
		return (int) (flags & READY_SETTINGS);
	}

	public boolean isMayExit() {
		if ((flags & MAY_EXIT) != 0) return true;
		return false;
	}

	public boolean isWindowsOnly() {
		if ((flags & WINDOWS_ONLY) != 0) return true;
		return false;
	}

	public boolean isUnixOnly() {
		if ((flags & UNIX_ONLY) != 0) return true;
		return false;
	}

	public void setEnabled(boolean state) {
		// -1 has every bit set and would read as disabled and hidden, so it is cleared before any
		// bit is changed.
		if (flags == NO_FLAGS) flags = 0;

		if (state) {
			flags &= ~DISABLED;
		} else {
			flags |= DISABLED;
		}
	}

	public void setShowing(boolean state) {
		if (flags == NO_FLAGS) flags = 0;

		if (state) {
			flags &= ~NOT_SHOWING;
		} else {
			flags |= NOT_SHOWING;
		}
	}

	public void setReady(int state) {
		if (flags == NO_FLAGS) flags = 0;

		// Each readiness case leaves at most one readiness bit set. Values not listed change
		// nothing.
		switch (state) {
		case READY:
			flags &= ~READY_SETTINGS;
			break;

		case LOADED:
			flags |= LOADED;
			flags &= ~(LOADING | UNINITIALIZED);
			break;

		case LOADING:
			flags |= LOADING ;
			flags &= ~(LOADED | UNINITIALIZED);
			break;

		case UNINITIALIZED:
			flags |= UNINITIALIZED;
			flags &= ~(LOADED | LOADING);
			break;
		}
	}

	private void setFlag(int newFlag) {
		if (flags == NO_FLAGS) flags = 0;

		switch (newFlag) {
		// This is the reset flag for state information.
		case DEFAULT_FLAGS:
			// Resets enablement, visibility and readiness but keeps MAY_EXIT and the platform
			// bits.
			flags &= ~(NOT_SHOWING | DISABLED | READY_SETTINGS);
			break;

		case DISABLED:
			flags |= DISABLED;
			break;
		case NOT_SHOWING:
			flags |= NOT_SHOWING;
			break;

		case LOADED:
			flags |= LOADED;
			flags &= ~(LOADING | UNINITIALIZED);
			break;

		case LOADING:
			flags |= LOADING ;
			flags &= ~(LOADED | UNINITIALIZED);
			break;

		case UNINITIALIZED:
			flags &= ~(LOADING | LOADED);
			flags |= UNINITIALIZED;
			break;

		case MAY_EXIT:
			flags |= MAY_EXIT;
			break;

		case WINDOWS_ONLY:
			flags |= WINDOWS_ONLY;
			break;

		case UNIX_ONLY:
			flags |= UNIX_ONLY;
			break;
		}
	}

	public String getFlagsText() {
		return getFlagsText(flags);
	}

	public static String getFlagsText(long flags) {
		return getFlagsText(flags, "|");
	}

	public static String getFlagsText(long flags, String orOperator) {
		if (flags == NO_FLAGS) return "NO_STATE";
		if (flags == DEFAULT_FLAGS) return "DEFAULT_FLAGS";

		String result = null;

		if ((flags & DISABLED) != 0) {
			result = add(result, "DISABLED", orOperator);
		}

		if ((flags & NOT_SHOWING) != 0) {
			result = add(result, "NOT_SHOWING", orOperator);
		}

		// Only one readiness name is printed, with LOADED taking precedence over LOADING, and
		// LOADING over UNINITIALIZED.
		if ((flags & LOADED) != 0) {
			result = add(result, "LOADED", orOperator);
		} else if ((flags & LOADING) != 0) {
			result = add(result, "LOADING", orOperator);
		}	else if ((flags & UNINITIALIZED) != 0) {
			result = add(result, "UNINITIALIZED", orOperator);
		}

		if ((flags & MAY_EXIT) != 0) {
			result = add(result, "MAY_EXIT", orOperator);
		}

		if ((flags & WINDOWS_ONLY) != 0) {
			result = add(result, "WINDOWS_ONLY", orOperator);
		}

		if ((flags & UNIX_ONLY) != 0) {
			result = add(result, "UNIX_ONLY", orOperator);
		}

		// Null when only unnamed bits are set, for example flags 256.
		return result;
	}

	private static String add(String text1, String text2, String orOperator) {
		if (text1 == null) return text2;

		return new StringBuffer(text1).append(orOperator).append(text2).toString();
	}

	public String toString() {
		// A zero value prints here as ENABLED|VISIBLE|READY, while getFlagsText gives
		// DEFAULT_FLAGS.
		if (flags == 0) return "ENABLED|VISIBLE|READY";
		return getFlagsText();
	}

	public long getFlags() {
		return flags;
	}
}
