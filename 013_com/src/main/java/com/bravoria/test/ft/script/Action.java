/*
 * Represents a GUI action to perform on an item or value, as an integer action code paired with an
 * integer value. Static factory methods build instances, the is-methods test the code, and
 * getScriptText renders the action as it would appear in a test script. Only the vertical and
 * horizontal scroll factories set the value; every other factory leaves it at zero. construct,
 * getAction and getValue expose the raw code and value, so callers can take an Action apart and
 * rebuild it. Nothing in the class changes its fields after construction.
 */
package com.bravoria.test.ft.script;

/**
 * This class is used to construct Action parameter values.
 * The following actions are available:
 *
 * <ul>
 *  <li> <code>Action.select()</code> - Select the item or value.
 *  <li> <code>Action.deselect()</code> - Deselect the item or value.
 *  <li> <code>Action.extendSelect()</code> - Add the item or value to the current selection.
 *  <li> <code>Action.deselectAll()</code> - Deselect all items or values.
 *  <li> <code>Action.expand()</code> - Expand.
 *  <li> <code>Action.expandAndSelect()</code> - Expand and select.
 *  <li> <code>Action.expandAndExtendSelect()</code> - Expand and extend the selection.
 *  <li> <code>Action.collapse()</code> - Collapse.
 *  <li> <code>Action.collapseAndSelect()</code> - Collapse and select.
 *  <li> <code>Action.collapseAndExtendSelect()</code> - Collapse and extend the selection.
 *  <li> <code>Action.check()</code> - Check.
 *  <li> <code>Action.uncheck()</code> - Uncheck.
 *  <li> <code>Action.vScroll(int vValue)</code> - Set the vertical scroll to a particular value.
 *  <li> <code>Action.hScroll(int hValue)</code> - Set the horizontal scroll to a particular value.
 *  <li> <code>Action.scrollLineUp()</code> - Scroll up by a line.
 *  <li> <code>Action.scrollLineDown()</code> - Scroll down by a line.
 *  <li> <code>Action.scrollLineLeft()</code> - Scroll left by a line.
 *  <li> <code>Action.scrollLineRight()</code> - Scroll right by a line.
 *  <li> <code>Action.scrollPageUp()</code> - Scroll up by a page.
 *  <li> <code>Action.scrollPageDown()</code> - Scroll down by a page.
 *  <li> <code>Action.scrollPageLeft()</code> - Scroll left by a page.
 *  <li> <code>Action.scrollPageRight()</code> - Scroll right by a page.
 * </ul>
 */
public class Action implements IScriptText {
    /**
     * NO_ACTION is the default of the action field. No named factory returns it, but construct(0,
     * value) does, and getActionImage renders it as "NO_ACTION".
     */
    private static final int NO_ACTION = 0;
    /**
     * Action codes run from 1 to 22 without gaps. getActionImage maps each of them to a name, and
     * getAction returns them unchanged, so changing a number changes what callers outside this
     * class see.
     */
    private static final int SELECT = 1;
    private static final int DESELECT = 2;
    private static final int EXTENDSELECT = 3;
    private static final int DESELECTALL = 4;
    private static final int CHECK = 5;
    private static final int UNCHECK = 6;
    /**
     * Codes 7 to 16 must stay together as one block, because isScrollAction tests a numeric range
     * rather than listing them. A new scroll code placed outside 7 to 16 would not be counted as a
     * scroll action.
     */
    private static final int VSCROLL = 7;
    private static final int HSCROLL = 8;
    private static final int SCROLL_PAGEUP = 9;
    private static final int SCROLL_PAGEDOWN = 10;
    private static final int SCROLL_PAGELEFT = 11;
    private static final int SCROLL_PAGERIGHT = 12;
    private static final int SCROLL_LINEUP = 13;
    private static final int SCROLL_LINEDOWN = 14;
    private static final int SCROLL_LINELEFT = 15;
    private static final int SCROLL_LINERIGHT = 16;
    /**
     * The expand and collapse codes, 17 to 22, come after the scroll block and so fall outside the
     * isScrollAction range.
     */
    private static final int EXPAND = 17;
    private static final int EXPAND_AND_SELECT = 18;
    private static final int EXPAND_AND_EXTENDSELECT = 19;
    private static final int COLLAPSE = 20;
    private static final int COLLAPSE_AND_SELECT = 21;
    private static final int COLLAPSE_AND_EXTENDSELECT = 22;
    /**
     * These mark the lowest and highest defined codes, 1 and 22.
     */
    private static final int ACTION_FIRST = SELECT;
    private static final int ACTION_LAST = COLLAPSE_AND_EXTENDSELECT;

    /**
     * Holds one of the codes above, or any int passed to construct.
     */
    private int action = NO_ACTION;
    /**
     * Only VSCROLL and HSCROLL give this a meaning, as the scroll position. Both
     * getVScrollPosition and getHScrollPosition read this same field, and it stays 0 for every
     * other factory.
     */
    private int value = 0;

    /**
     * Leaves value at its default of 0, which is what every factory except vScroll and hScroll
     * relies on.
     */
    private Action(int action) {
	this.action = action;
    }

    /**
     * Used by vScroll, hScroll and construct. The value is stored as given, with no range check.
     */
    private Action(int action, int value) {
	this.action = action;
	this.value = value;
    }

    /**
     * Maps the code to a fixed uppercase name. Several names differ from the constant names:
     * EXTENDSELECT renders as "EXTEND_SELECT", and DESELECTALL renders as "DESELECT_ALL". For
     * example, construct(3, 0).getActionImage() returns "EXTEND_SELECT", while construct(99,
     * 0).getActionImage() falls past the switch.
     */
    public String getActionImage() {
	switch (action) {
	case NO_ACTION:
	    return "NO_ACTION";
	case SELECT:
	    return "SELECT";
	case DESELECT:
	    return "DESELECT";
	case EXTENDSELECT:
	    return "EXTEND_SELECT";
	case DESELECTALL:
	    return "DESELECT_ALL";
	case CHECK:
	    return "CHECK";
	case UNCHECK:
	    return "UNCHECK";
	case VSCROLL:
	    return "VSCROLL";
	case HSCROLL:
	    return "HSCROLL";
	case SCROLL_PAGEUP:
	    return "SCROLL_PAGEUP";
	case SCROLL_PAGEDOWN:
	    return "SCROLL_PAGEDOWN";
	case SCROLL_PAGELEFT:
	    return "SCROLL_PAGELEFT";
	case SCROLL_PAGERIGHT:
	    return "SCROLL_PAGERIGHT";
	case SCROLL_LINEUP:
	    return "SCROLL_LINEUP";
	case SCROLL_LINEDOWN:
	    return "SCROLL_LINEDOWN";
	case SCROLL_LINELEFT:
	    return "SCROLL_LINELEFT";
	case SCROLL_LINERIGHT:
	    return "SCROLL_LINERIGHT";
	case EXPAND:
	    return "EXPAND";
	case EXPAND_AND_SELECT:
	    return "EXPAND_AND_SELECT";
	case EXPAND_AND_EXTENDSELECT:
	    return "EXPAND_AND_EXTEND_SELECT";
	case COLLAPSE:
	    return "COLLAPSE";
	case COLLAPSE_AND_SELECT:
	    return "COLLAPSE_AND_SELECT";
	case COLLAPSE_AND_EXTENDSELECT:
	    return "COLLAPSE_AND_EXTEND_SELECT";
	}
	// Reached for any code outside 0 to 22, which only construct can produce.
	return "UNKNOWN_ACTION";
    }

    /**
     * Gets the textual representation of how the Action value would
     * appear in a test script.
     * @return The textual representation of how the Action value would
     * appear in a test script.
     */
    public String getScriptText() {
	// Only the two position scrolls render as a call carrying their value. For example,
	// vScroll(40) gives "Action.vScroll(40)". Every other action returns its bare image name, so
	// select() gives "SELECT", not "Action.select()", and its value of 0 is never shown.
	if (action == VSCROLL)
	    return "Action.vScroll(" + value + ")";
	else if (action == HSCROLL)
	    return "Action.hScroll(" + value + ")";
	else
	    return getActionImage();
    }

    /**
     * Gets an Action value that indicates that an action of select should be performed
     * on an item or value.
     * @return An Action value that indicates that an action of select should be performed
     * on an item or value.
     */
    public static Action select() {
	// Each call creates a new instance, and the class does not override equals. Two select()
	// results are therefore neither == nor equal, so compare actions with the is-methods or with
	// getAction.
	return new Action(SELECT);
    }

    /**
     * Gets a value indicating whether or not the Action value indicates a select.
     * @return Whether or not the Action value indicates a select.
     */
    public boolean isSelect() {
	return action == SELECT;
    }

    /**
     * Gets an Action value that indicates that an action of deselect should be performed
     * on an item or value.
     * @return An Action value that indicates that an action of deselect should be performed
     * on an item or value.
     */
    public static Action deselect() {
	return new Action(DESELECT);
    }

    /**
     * Gets a value indicating whether or not the Action value indicates a deselect.
     * @return Whether or not the Action value indicates a deselect.
     */
    public boolean isDeselect() {
	return action == DESELECT;
    }

    /**
     * Gets an Action value that indicates that an action of extend select should be performed
     * on an item or value. This action indicates that the item or value should be added
     * to the current selection.
     * @return An Action value that indicates that an action of extend select should be performed
     * on an item or value.
     */
    public static Action extendSelect() {
	return new Action(EXTENDSELECT);
    }

    /**
     * Gets a value indicating whether or not the Action value indicates a extend select.
     * This will indicate that the item or value should be added to the current selection.
     * @return Whether or not the Action value indicates a extend select.
     */
    public boolean isExtendSelect() {
	return action == EXTENDSELECT;
    }

    /**
     * Gets an Action value that indicates that an action of deselect all should be performed.
     * @return An Action value that indicates that an action of deselect all should be performed.
     */
    public static Action deselectAll() {
	return new Action(DESELECTALL);
    }

    /**
     * Gets a value indicating whether or not the Action value indicates a deselect all.
     * @return Whether or not the Action value indicates a deselect all.
     */
    public boolean isDeselectAll() {
	return action == DESELECTALL;
    }

    /**
     * Gets an Action value that indicates that an action of check should be performed.
     * @return An Action value that indicates that an action of check should be performed.
     */
    public static Action check() {
	return new Action(CHECK);
    }

    /**
     * Gets a value indicating whether or not the Action value indicates a check.
     * @return Whether or not the Action value indicates a check.
     */
    public boolean isCheck() {
	return action == CHECK;
    }

    /**
     * Gets an Action value that indicates that an action of uncheck should be performed.
     * @return An Action value that indicates that an action of uncheck should be performed.
     */
    public static Action uncheck() {
	return new Action(UNCHECK);
    }

    /**
     * Gets a value indicating whether or not the Action value indicates a uncheck.
     * @return Whether or not the Action value indicates a uncheck.
     */
    public boolean isUncheck() {
	return action == UNCHECK;
    }

    /**
     * Gets a value indicating whether the Action value contains a scroll action such
     * as <code>isVScroll</code> or <code>isHScroll</code>. This method is useful for
     * catching all the different scroll actions with one check rather than catching
     * each scroll action separately.
     * @return Whether the Action value contains a scroll action.
     */
    public boolean isScrollAction() {
	// Inclusive range check over codes 7 to 16. For example, scrollPageDown (code 10) and vScroll
	// (code 7) give true, while expand (code 17) and check (code 5) give false.
	return action >= VSCROLL && action <= SCROLL_LINERIGHT;
    }

    /**
     * Gets an Action value that indicates that an action of vertical scroll should be
     * performed to a particular value.
     * @param vValue The value to scroll to.
     * @return An Action value that indicates that an action of vertical scroll should be
     * performed to a particular value.
     */
    public static Action vScroll(int vValue) {
	// Any int is accepted, including a negative one, and it is echoed unchanged by getScriptText.
	return new Action(VSCROLL, vValue);
    }

    /**
     * Gets a value indicating whether or not the Action value indicates a vertical scroll.
     * @return A value indicating whether or not the Action value indicates a vertical scroll.
     */
    public boolean isVScroll() {
	return action == VSCROLL;
    }

    /**
     * Gets an int value that indicates the vertical scroll position.
     * @return An int value that indicates the vertical scroll position
     */
    public int getVScrollPosition() {
	// Returns the shared value field whatever the code is. For example,
	// hScroll(5).getVScrollPosition() returns 5, and select().getVScrollPosition() returns 0, so
	// test isVScroll first.
	return value;
    }

    /**
     * Gets an Action value that indicates that an action of horizontal scroll should be
     * performed to a particular value.
     * @param hValue The value to scroll to.
     * @return An Action value that indicates that an action of horizontal scroll should be
     * performed to a particular value.
     */
    public static Action hScroll(int hValue) {
	return new Action(HSCROLL, hValue);
    }

    /**
     * Gets a value indicating whether or not the Action value indicates a horizontal scroll.
     * @return a value indicating whether or not the Action value indicates a horizontal scroll.
     */
    public boolean isHScroll() {
	return action == HSCROLL;
    }

    /**
     * Gets an int value that indicates the horizontal scroll position.
     * @return An int value that indicates the horizontal scroll position
     */
    public int getHScrollPosition() {
	// Returns the same field as getVScrollPosition. The result is only a horizontal position when
	// isHScroll is true.
	return value;
    }

    /**
     * Gets an Action value that indicates that an action of a vertical scroll page up should be
     * performed.
     * @return An Action value that indicates that an action of a vertical scroll page up should be
     * performed.
     */
    public static Action scrollPageUp() {
	return new Action(SCROLL_PAGEUP);
    }

    /**
     * Gets a value indicating whether or not the Action value indicates a vertical scroll page up.
     * @return A value indicating whether or not the Action value indicates a vertical scroll page up.
     */
    public boolean isScrollPageUp() {
	return action == SCROLL_PAGEUP;
    }

    /**
     * Gets an Action value that indicates that an action of a vertical scroll page down should be
     * performed.
     * @return An Action value that indicates that an action of a vertical scroll page down should be
     * performed.
     */
    public static Action scrollPageDown() {
	return new Action(SCROLL_PAGEDOWN);
    }

    /**
     * Gets a value indicating whether or not the Action value indicates a vertical scroll page down.
     * @return A value indicating whether or not the Action value indicates a vertical scroll page down.
     */
    public boolean isScrollPageDown() {
	return action == SCROLL_PAGEDOWN;
    }

    /**
     * Gets an Action value that indicates that an action of a horizontal scroll page left should be
     * performed.
     * @return An Action value that indicates that an action of a horizontal scroll page left should be
     * performed.
     */
    public static Action scrollPageLeft() {
	return new Action(SCROLL_PAGELEFT);
    }

    /**
     * Gets a value indicating whether or not the Action value indicates a horizontal scroll page left.
     * @return A value indicating whether or not the Action value indicates a horizontal scroll page left.
     */
    public boolean isScrollPageLeft() {
	return action == SCROLL_PAGELEFT;
    }

    /**
     * Gets an Action value that indicates that an action of a horizontal scroll page right should be
     * performed.
     * @return An Action value that indicates that an action of a horizontal scroll page right should be
     * performed.
     */
    public static Action scrollPageRight() {
	return new Action(SCROLL_PAGERIGHT);
    }

    /**
     * Gets a value indicating whether or not the Action value indicates a horizontal scroll page right.
     * @return A value indicating whether or not the Action value indicates a horizontal scroll page right.
     */
    public boolean isScrollPageRight() {
	return action == SCROLL_PAGERIGHT;
    }

    /**
     * Gets an Action value that indicates that an action of a vertical scroll line up should be
     * performed.
     * @return An Action value that indicates that an action of a vertical scroll line up should be
     * performed.
     */
    public static Action scrollLineUp() {
	return new Action(SCROLL_LINEUP);
    }

    /**
     * Gets a value indicating whether or not the Action value indicates a vertical scroll line up.
     * @return A value indicating whether or not the Action value indicates a vertical scroll line up.
     */
    public boolean isScrollLineUp() {
	return action == SCROLL_LINEUP;
    }

    /**
     * Gets an Action value that indicates that an action of a vertical scroll line down should be
     * performed.
     * @return An Action value that indicates that an action of a vertical scroll line down should be
     * performed.
     */
    public static Action scrollLineDown() {
	return new Action(SCROLL_LINEDOWN);
    }

    /**
     * Gets a value indicating whether or not the Action value indicates a vertical scroll line down.
     * @return A value indicating whether or not the Action value indicates a vertical scroll line down.
     */
    public boolean isScrollLineDown() {
	return action == SCROLL_LINEDOWN;
    }

    /**
     * Gets an Action value that indicates that an action of a horizontal scroll line left should be
     * performed.
     * @return An Action value that indicates that an action of a horizontal scroll line left should be
     * performed.
     */
    public static Action scrollLineLeft() {
	return new Action(SCROLL_LINELEFT);
    }

    /**
     * Gets a value indicating whether or not the Action value indicates a horizontal scroll line left.
     * @return A value indicating whether or not the Action value indicates a horizontal scroll line left.
     */
    public boolean isScrollLineLeft() {
	return action == SCROLL_LINELEFT;
    }

    /**
     * Gets an Action value that indicates that an action of a horizontal scroll line right should be
     * performed.
     * @return An Action value that indicates that an action of a horizontal scroll line right should be
     * performed.
     */
    public static Action scrollLineRight() {
	return new Action(SCROLL_LINERIGHT);
    }

    /**
     * Gets a value indicating whether or not the Action value indicates a horizontal scroll line right.
     * @return A value indicating whether or not the Action value indicates a horizontal scroll line right.
     */
    public boolean isScrollLineRight() {
	return action == SCROLL_LINERIGHT;
    }

    /**
     * Gets an Action value that indicates that an action of only expand should be
     * performed.
     * @return An Action value that indicates that an action of only expand should be
     * performed.
     */
    public static Action expand() {
	return new Action(EXPAND);
    }

    /**
     * Gets a value indicating whether or not the Action value indicates only expand.
     * @return A value indicating whether or not the Action value indicates only expand.
     */
    public boolean isExpand() {
	return action == EXPAND;
    }

    /**
     * Gets an Action value that indicates that an action of expand and select should be
     * performed.
     * @return An Action value that indicates that an action of expand and select should be
     * performed.
     */
    public static Action expandAndSelect() {
	return new Action(EXPAND_AND_SELECT);
    }

    /**
     * Gets a value indicating whether or not the Action value indicates expand and select.
     * @return A value indicating whether or not the Action value indicates expand and select.
     */
    public boolean isExpandAndSelect() {
	return action == EXPAND_AND_SELECT;
    }

    /**
     * Gets an Action value that indicates that an action of expand and extend select should be
     * performed.
     * @return An Action value that indicates that an action of expand and extend select should be
     * performed.
     */
    public static Action expandAndExtendSelect() {
	return new Action(EXPAND_AND_EXTENDSELECT);
    }

    /**
     * Gets a value indicating whether or not the Action value indicates expand and extend select.
     * @return A value indicating whether or not the Action value indicates expand and extend select.
     */
    public boolean isExpandAndExtendSelect() {
	return action == EXPAND_AND_EXTENDSELECT;
    }

    /**
     * Gets an Action value that indicates that an action of only collapse should be
     * performed.
     * @return An Action value that indicates that an action of only collapse should be
     * performed.
     */
    public static Action collapse() {
	return new Action(COLLAPSE);
    }

    /**
     * Gets a value indicating whether or not the Action value indicates only collapse.
     * @return A value indicating whether or not the Action value indicates only collapse.
     */
    public boolean isCollapse() {
	return action == COLLAPSE;
    }

    /**
     * Gets an Action value that indicates that an action of collapse and select should be
     * performed.
     * @return An Action value that indicates that an action of collapse and select should be
     * performed.
     */
    public static Action collapseAndSelect() {
	return new Action(COLLAPSE_AND_SELECT);
    }

    /**
     * Gets a value indicating whether or not the Action value indicates collapse and select.
     * @return A value indicating whether or not the Action value indicates collapse and select.
     */
    public boolean isCollapseAndSelect() {
	return action == COLLAPSE_AND_SELECT;
    }

    /**
     * Gets an Action value that indicates that an action of collapse and extend select should be
     * performed.
     * @return An Action value that indicates that an action of collapse and extend select should be
     * performed.
     */
    public static Action collapseAndExtendSelect() {
	return new Action(COLLAPSE_AND_EXTENDSELECT);
    }

    /**
     * Gets a value indicating whether or not the Action value indicates collapse and extend select.
     * @return A value indicating whether or not the Action value indicates collapse and extend select.
     */
    public boolean isCollapseAndExtendSelect() {
	return action == COLLAPSE_AND_EXTENDSELECT;
    }

    /**
     * Gets an Action with a particular action type and value.
     * @param action The action type.
     * @param value The value, such as a scroll position.
     * @return A Action with a particular action type and value.
     */
    public static Action construct(int action, int value) {
	// Accepts any int code without validation. An undefined code makes every is-method return
	// false and makes getScriptText return "UNKNOWN_ACTION". construct(a.getAction(),
	// a.getValue()) rebuilds an Action that behaves exactly like a.
	return new Action(action, value);
    }

    /**
     * Gets the internal action value.
     * @return The internal action value.
     */
    public int getAction() {
	// Uses the same numbering as the private constants, for example 1 for select and 7 for
	// vScroll.
	return action;
    }

    /**
     * Gets the internal value.
     * @return The internal value.
     */
    public int getValue() {
	// Holds the scroll position for vScroll and hScroll, and 0 for every other factory-built
	// action.
	return value;
    }

    public String toString() {
	// Delegating here makes string concatenation and printing yield the script text.
	return getScriptText();
    }
}
