/*
 * Packs the state a test object must be in before a command acts on it into one bit field. The
 * positive states (enabled, showing, ready) are the absence of bits, so DEFAULT_FLAGS is 0, and
 * the ready states LOADED, LOADING and UNINITIALIZED share one mask. check compares a required
 * flag set against an observed state. The setters edit single bits in place, and getScriptText
 * turns a value into "|"-joined names for script source. NO_FLAGS (-1) turns off all checking.
 */
package com.bravoria.test.ft.script;

/** Command flags that specify the required state of a test object before a command is performed on it.
 *
 * <dl>
 * <dt>ENABLED</dt>
 * <dd><p>Means that test object must be in an enabled state before it can be acted upon.</p></dd>
 * <dt>DISABLED</dt>
 * <dd><p>Means that test object must be disabled before it can be acted upon.</p></dd>
 * <dt>SHOWING</dt>
 * <dd><p>Means that test object must be visible before it can be acted upon.<p></dd>
 * <dt>NOT_SHOWING</dt>
 * <dd><p>Means that test object must actually be hidden (not visible) before it can be acted
 * upon.</p></dd>
 * <dt>READY</dt>
 * <dd><p>Means that test object must be in a ready state before it can be acted upon.</p></dd>
 * <dt>LOADED</dt>
 * <dd><p>Means that test object must be in a fully loaded state before it can be acted upon.</p></dd>
 * <dt>LOADING</dt>
 * <dd><p>Means that test object must be in the process of loading before it can be acted upon.</p></dd>
 * <dt>UNINITIALIZED</dt>
 * <dd><p>Means that test object must be in an uninitialized state before it can be acted upon.</p></dd>
 * <dt>MAY_EXIT</dt>
 * <dd><p>Specifies that a particular action may cause the AUT to close.</p></dd>
 * <dt>WINDOWS_ONLY</dt>
 * <dd><p>The action is only enabled in a Windows environment.</p></dd>
 * <dt>UNIX_ONLY</dt>
 * <dd><p>The action is only enabled in a Unix environment.</p></dd>
 * <dt>DEFAULT_FLAGS</dt>
 * <dd><p>Specifies that action only required the default
 * flags. It is the equivalent passing "0" value as the flags parameter.</p></dd>
 * <dt>NO_FLAGS</dt>
 * <dd><p>Specifies that no flags are necessary on this action. This state is
 * to circumvent the flags validation (state checking).</p></dd>
 * </dl>
 * <p><b>Note:</b>Test object state flags can be specified as a combination of one state
 * for conditions such as enabled, showing, ready. Specify multiple flags using the addition
 * operator.</p>
 *
 **/
public class ScriptCommandFlags implements IScriptText
{
	/** Specifies that the action can only be performed if the test object is enabled. */
	public static final int ENABLED = 0x0;

	/** Specifies that the action can only be performed if the test object is disabled. */
	public static final int DISABLED = 0x1;

	/** Specifies that the action can only be performed if the test object is visible. */
	public static final int SHOWING = 0x0;

	/** Specifies that the action can only be performed if the test object is not visible. */
	public static final int NOT_SHOWING = 0x2;

	/** Specifies that the action can only be performed if the test object is ready. */
	public static final int READY = 0x0;

	/** Specifies that the action can only be performed if the test object has been fully loaded. */
	public static final int LOADED = 0x4;

	/** Specifies that the action can only be performed if the test object is in the process of being loaded. */
	public static final int LOADING = 0x8;

	/** Specifies that the action can only be performed if the test object is not yet initialized. */
	public static final int UNINITIALIZED = 0x10;

	/** Specifies that the action may cause the AUT to be terminated */
	public static final int MAY_EXIT = 0x20;

	/** Specifies that the action is only enabled on WINDOWS*/
	public static final int WINDOWS_ONLY = 0x40;

	/** Specifies that the action is only enabled on UNIX*/
	public static final int UNIX_ONLY = 0x80;

	/** Specifies that the action only required the defaults. */
	public static final int DEFAULT_FLAGS = 0x0;


	/** Specifies that the action only performs the action on the specified object.
     * This state is used to circumvent the flags validation (state checking).
     */
	public static final int NO_FLAGS = -1;


    /**
     * Stored as a long, so NO_FLAGS (-1) is held as -1L with every bit set; that is why each
     * setter resets it to 0 before editing bits.
     */
    private long flags = DEFAULT_FLAGS;
    /**
     * Sums to 0x1C (4 + 8 + 16), the mask covering the three ready-state bits; READY adds nothing
     * because it is 0.
     */
    private final int READY_SETTINGS = READY + LOADED + LOADING + UNINITIALIZED;

    public ScriptCommandFlags(long flags) {
        this.flags = flags;
    }
    /**
     * Either side being NO_FLAGS means no state checking. Otherwise the enabled and showing bits
     * must match exactly, and the ready part is a numeric comparison of the masked values.
     * Example: required LOADED (4) against an observed state of LOADING (8) gives 4 <= 8, which
     * passes; against an observed 0 it gives 4 <= 0, which fails. A required READY (0) always
     * passes the ready part.
     */
    public boolean check( long state ) {
        if(flags == NO_FLAGS || state == NO_FLAGS)
            return true;
	    boolean check = isEnabled() == ((state & DISABLED) == 0) &&
		    isShowing() == ((state & NOT_SHOWING) == 0) &&
		    getReadyState() <= (state & READY_SETTINGS);
        return check;
    }

    public boolean isEnabled() { return (flags & DISABLED) == 0; }
    public boolean isShowing() { return (flags & NOT_SHOWING) == 0; }
    /**
     * The cast applies to flags before the mask, so the long is narrowed to int first; the ready
     * bits lie in the low byte and survive the narrowing.
     */
    public int  getReadyState() { return (int) flags & READY_SETTINGS; }
    public boolean isMayExit() { return (flags & MAY_EXIT) != 0; }
	public boolean isWindowsOnly() { return (flags & WINDOWS_ONLY) != 0; }
	public boolean isUnixOnly() { return (flags & UNIX_ONLY) != 0; }

    public void setEnabled(boolean enabled) {
	    // Without this reset, clearing one bit of -1 would leave every other bit set.
	    if (flags == NO_FLAGS)
		    flags = DEFAULT_FLAGS;
	    if (enabled)
		    flags &= ~DISABLED;
	    else
            flags |= DISABLED;
    }

    public void setShowing(boolean showing) {
	    if (flags == NO_FLAGS)
		    flags = DEFAULT_FLAGS;
	    if (showing)
		    flags &= ~NOT_SHOWING;
	    else
            flags |= NOT_SHOWING;
    }

    public void setReady(int flag) {
	    if (flags == NO_FLAGS)
		    flags = DEFAULT_FLAGS;
	    // The three ready bits are kept mutually exclusive: READY clears all of them, and each
	    // other case sets its bit and clears the other two. Any other value leaves flags
	    // unchanged, apart from the NO_FLAGS reset.
	    switch(flag) {
		    case READY:
			    flags &= ~READY_SETTINGS;
                break;
		    case LOADED:
			    flags |= LOADED;
			    flags &= ~(LOADING + UNINITIALIZED);
			    break;
		    case LOADING:
			    flags |= LOADING;
			    flags &= ~(LOADED + UNINITIALIZED);
			    break;
		    case UNINITIALIZED:
			    flags |= UNINITIALIZED;
			    flags &= ~(LOADED + LOADING);
			    break;
        }
    }

    private void setFlag(int flag) {
	    if (flags == NO_FLAGS)
		    flags = DEFAULT_FLAGS;
	    // Unlike setReady, several cases here use XOR, which flips a bit instead of clearing it,
	    // so the result depends on the prior value. Example: from 0, the DEFAULT_FLAGS case yields
	    // 0x1F (1^2^4^8^16).
	    switch(flag) {
		    case DEFAULT_FLAGS:
			    flags ^= DISABLED;
			    flags ^= NOT_SHOWING;
			    flags ^= LOADED;
			    flags ^= LOADING;
			    flags ^= UNINITIALIZED;
			    break;
		    case DISABLED:
			    flags |= DISABLED;
			    break;
		    case NOT_SHOWING:
			    flags |= NOT_SHOWING;
			    break;
		    case LOADED:
			    flags |= LOADED;
			    flags ^= LOADING;
			    flags ^= UNINITIALIZED;
			    break;
		    case LOADING:
			    flags ^= LOADED;
			    flags |= LOADING;
			    flags ^= UNINITIALIZED;
			    break;
		    case UNINITIALIZED:
			    flags ^= LOADED;
			    flags ^= LOADING;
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

    public String getScriptText() {
        return getScriptText(flags);
    }

    /**
     * Only one ready name is emitted, with priority LOADED, then LOADING, then UNINITIALIZED.
     * Example: 0x26 (NOT_SHOWING, LOADED, MAY_EXIT) gives "NOT_SHOWING|LOADED|MAY_EXIT". A nonzero
     * value with none of the named bits, such as 0x100, returns null.
     */
    public static String getScriptText(long flags) {
        if(flags == NO_FLAGS) return "NO_STATE";
        if(flags == 0) return "DEFAULT";

        String s =  null;

        if( (flags & DISABLED) != 0)  s = add(s, "DISABLED");
        if( (flags & NOT_SHOWING) != 0)  s = add(s, "NOT_SHOWING");

        if( (flags & LOADED) != 0)  s = add(s, "LOADED");
        else if( (flags & LOADING) != 0)  s = add(s, "LOADING");
        else if( (flags & UNINITIALIZED) != 0)  s = add(s, "UNINITIALIZED");

        if( (flags & MAY_EXIT) != 0)  s = add(s, "MAY_EXIT");
        if( (flags & WINDOWS_ONLY) != 0)  s = add(s, "WINDOWS_ONLY");
        if( (flags & UNIX_ONLY) != 0)  s = add(s, "UNIX_ONLY");

        return s;
    }

    /**
     * The flag constant names joined by the script language's or-operator; 0 gives
     * "DEFAULT_FLAGS". Only one ready name is emitted, as in getScriptText.
     */
    public static String getFlagsText(long flags, String orOperator) {
        if(flags == NO_FLAGS) return "NO_STATE";
        if(flags == DEFAULT_FLAGS) return "DEFAULT_FLAGS";
        String s = getScriptText(flags);
        return s == null ? null : s.replace("|", orOperator);
    }

    /**
     * Returning s2 when nothing has been collected yet keeps a "|" from leading the joined text.
     */
    private static String add(String s1, String s2) {
        if(s1 == null)
            return s2;
        return s1 + "|" + s2;
    }

    public String toString() {
        // Unlike getScriptText, which would return "DEFAULT", the zero value is spelled out as the
        // three positive states for readability.
        if(flags == DEFAULT_FLAGS) return "ENABLED|VISIBLE|READY";
        return this.getScriptText();
    }

    public long getFlags() {
        return flags;
    }

}
