package com.bravoria.test.ft.script;

/**
*	This class represents an action that can be done to a selectable GUI Item
* (as a script subword) or its Subitems.  For example, a tree is selectable, or
* an item in the tree is selectable.  Unlike the Area class which represents state of a GUIItem,
* the Action class represents change of state of a GUIItem or Subitem.
*
*/
public class Action
{

    //
    // Subordinate actions
    //
    private static final int NO_ACTION = 0;
    /**
     * These codes are what getAction returns and construct accepts, so changing a number changes
     * the meaning of codes passed between callers.
     */
    private static final int SINGLE_SELECT = 1;
    private static final int DESELECT = 2;
    private static final int EXTENDSELECT = 3;
    private static final int DESELECTALL = 4;
    
    private static final int CHECK = 5;
    private static final int UNCHECK = 6;
    private static final int UNDETERMINED = 7; // three-state checkbox

    /**
     * VSCROLL through SCROLL_LINERIGHT (8 to 17) must stay contiguous, because isScrollAction
     * tests them as a range.
     */
    private static final int VSCROLL = 8;
    private static final int HSCROLL = 9;
    
    private static final int SCROLL_PAGEUP = 10;
    private static final int SCROLL_PAGEDOWN = 11;
    private static final int SCROLL_PAGELEFT = 12;
    private static final int SCROLL_PAGERIGHT = 13;
    private static final int SCROLL_LINEUP = 14;
    private static final int SCROLL_LINEDOWN = 15;
    private static final int SCROLL_LINELEFT = 16;
    private static final int SCROLL_LINERIGHT = 17;

    private static final int EXPAND = 18;
    private static final int EXPAND_AND_SELECT = 19;
    private static final int EXPAND_AND_EXTENDSELECT = 20;
    private static final int COLLAPSE = 21;
    private static final int COLLAPSE_AND_SELECT = 22;
    private static final int COLLAPSE_AND_EXTENDSELECT = 23;    
    
    /**
     * Real actions span 1 to 23; NO_ACTION (0) lies outside this span.
     */
    private static final int ACTION_FIRST = SINGLE_SELECT;
    private static final int ACTION_LAST = COLLAPSE_AND_EXTENDSELECT;

    //
    // Data Members
    //
    private int action = NO_ACTION;
    /**
     * Only vScroll, hScroll and construct set a value; every other factory leaves it 0.
     */
    private int value = 0;


    /**
     *	Constructs an action that has no associated value.
     */
    private Action(int action)
    {
        // The constructors are private, so instances come only from the static factories or
        // construct.
        this.action = action;
    }

    /**
     *	Constructs an action that has an associated value.
     *
     * @param action - the Action ID
     * @param value - a value for this Action
     */
    private Action(int action, int value)
    {
        this.action = action;
        this.value = value;
    }

    /**
     *	Returns a string representation of the Identifing action.<p>
     *
     * @return String REPRESENTING EACH action
     */
    public String getActionImage()
    {
            // Most names match the constants, but the extend-select and deselect-all codes gain an
            // underscore, for example EXTENDSELECT gives "EXTEND_SELECT". Any code outside 0 to 23
            // gives "UNKNOWN_ACTION".
            switch (action) {
                case NO_ACTION: return "NO_ACTION";
                case SINGLE_SELECT: return "SINGLE_SELECT";
                case EXTENDSELECT: return "EXTEND_SELECT";
                case DESELECT: return "DESELECT";
                case DESELECTALL: return "DESELECT_ALL";
                case CHECK: return "CHECK";
                case UNCHECK: return "UNCHECK";
                case UNDETERMINED: return "UNDETERMINED";
                case VSCROLL: return "VSCROLL";
                case HSCROLL: return "HSCROLL";
                case SCROLL_PAGEUP : return "SCROLL_PAGEUP";
                case SCROLL_PAGEDOWN : return "SCROLL_PAGEDOWN";
                case SCROLL_PAGELEFT : return "SCROLL_PAGELEFT";
                case SCROLL_PAGERIGHT : return "SCROLL_PAGERIGHT";
                case SCROLL_LINEUP : return "SCROLL_LINEUP";
                case SCROLL_LINEDOWN : return "SCROLL_LINEDOWN";
                case SCROLL_LINELEFT : return "SCROLL_LINELEFT";
                case SCROLL_LINERIGHT : return "SCROLL_LINERIGHT";
                case EXPAND : return "EXPAND";
                case EXPAND_AND_SELECT : return "EXPAND_AND_SELECT" ;
                case EXPAND_AND_EXTENDSELECT : return "EXPAND_AND_EXTEND_SELECT" ;
                case COLLAPSE : return "COLLAPSE" ;
                case COLLAPSE_AND_SELECT : return "COLLAPSE_AND_SELECT" ;
                case COLLAPSE_AND_EXTENDSELECT : return "COLLAPSE_AND_EXTEND_SELECT" ;

                default: return "UNKNOWN_ACTION";
            }
    }


    /**
     * Selects an item in the GUIItem or the GUIItem itself (only value in this case)
     *
     * @return new Action representing this select
     */
    public static Action select()
    {
            return new Action(SINGLE_SELECT);
    }


    /**
     * Identifies if this Action is select.
     *
     * @return <code>true</code> if this Action is a select, else <code>false</code>.
     */
    public boolean isSelect()
    {
            // True only for a plain select. EXPAND_AND_SELECT and COLLAPSE_AND_SELECT do not
            // count.
            return (action == SINGLE_SELECT ? true : false);
    }


//-------------------- Deselect methods -------------------------

    /**
     * Deselects an item in the GUIItem or the GUIItem itself (only value in this case)
     *
     * @return new Action representing this deselect
     */
    public static Action deselect()
    {
            return new Action(DESELECT);
    }


    /**
     * Identifies if this Action is deselect.
     *
     * @return <code>true</code> if this Action is a deselect, else <code>false</code>.
     */
    public boolean isDeselect()
    {
            return (action == DESELECT ? true : false);
    }



    //---------- Extend Select methods ----------------

    /**
     * Extend SSelects an item in the GUIItem or the GUIItem itself (only value in this case)
     *
     * @return new Action representing this extend select
     */
    public static Action extendSelect()
    {
            return new Action(EXTENDSELECT);
    }


    /**
     * Identifies if this Action is extend select.
     *
     * @return <code>true</code> if this Action is a extend select, else <code>false</code>.
     */
    public boolean isExtendSelect()
    {
            // True only for a plain extend select. The expand and collapse variants do not count.
            return (action == EXTENDSELECT ? true : false);
    }



//---------- Deselect All methods ----------------

    /**
     * Deselects all items in the GUIItem or the GUIItem itself (only value in this case)
     *
     * @return new Action representing this deselect all
     */
    public static Action deselectAll()
    {
            return new Action(DESELECTALL);
    }


    /**
     * Identifies if this Action is deselect all.
     *
     * @return <code>true</code> if this Action is a deselect all, else <code>false</code>.
     */
    public boolean isDeselectAll()
    {
            return (action == DESELECTALL ? true : false);
    }



//---------- Check methods ----------------

    /**
     * Checks an item (Button) in the GUIItem or the GUIItem itself (only value in this case)
     *
     * @return new Action representing this check
     */
    public static Action check()
    {
            return new Action(CHECK);
    }


    /**
     * Identifies if this Action is check.
     *
     * @return <code>true</code> if this Action is a check, else <code>false</code>.
     */
    public boolean isCheck()
    {
            return (action == CHECK ? true : false);
    }



//---------- Uncheck methods ----------------

    /**
     * Unchecks an item in the GUIItem or the GUIItem itself (only value in this case)
     *
     * @return new Action representing this uncheck
     */
    public static Action uncheck()
    {
            return new Action(UNCHECK);
    }


    /**
     * Identifies if this Action is uncheck.
     *
     * @return <code>true</code> if this Action is a uncheck, else <code>false</code>.
     */
    public boolean isUncheck()
    {
            return (action == UNCHECK ? true : false);
    }



//---------- Undetermined methods ----------------

    /**
     * Checks an item state to undetermined in the GUIItem or the GUIItem itself (only value in this case)
     *
     * @return new Action representing this undetermined state change
     */
    public static Action undetermined()
    {
            return new Action(UNDETERMINED);
    }


    /**
     * Identifies if this Action is undetermined.
     *
     * @return <code>true</code> if this Action is a undetermined, else <code>false</code>.
     */
    public boolean isUndetermined()
    {
            return (action == UNDETERMINED ? true : false);
    }


//---------- Scroll methods ----------------

    /**
     * Identifies if this Action is scroll.
     *
     * @return <code>true</code> if this Action is a scroll, else <code>false</code>.
     */
    public boolean isScrollAction()
    {
        // This covers the positional VSCROLL and HSCROLL as well as every page and line scroll.
        return (action >= VSCROLL && action <= SCROLL_LINERIGHT);
    }

    /**
     * Scrolls to a position in the GUIItem or the GUIItem
     * itself (only value in this case).
     */
    public static Action vScroll(int toPosition)
    {
            // The target position is kept in value and read back through getVScrollPosition.
            return new Action(VSCROLL, toPosition);
    }

    /**
     * Identifies if this Action is a VScroll.
     *
     * @return <code>true</code> if this Action is a VScroll, else <code>false</code>.
     */
    public boolean isVScroll()
    {
        return (action == VSCROLL);
    }

    /**
     * Gets the associated VScroll position.
     *
     * @return associated VScroll position.
     */
    public int getVScrollPosition()
    {
        // Returns value whatever the action is, so it is meaningful only when isVScroll is true.
        return value;
    }

    /**
     * Scrolls to a position in the GUIItem or the GUIItem
     * itself (only value in this case).
     */
    public static Action hScroll(int toPosition)
    {
        return new Action(HSCROLL, toPosition);
    }

    /**
     * Identifies if this Action is a HScroll.
     *
     * @return <code>true</code> if this Action is a HScroll, else <code>false</code>.
     */
    public boolean isHScroll()
    {
        return (action == HSCROLL);
    }

    /**
     * Gets the associated HScroll position.
     *
     * @return associated HScroll position.
     */
    public int getHScrollPosition()
    {
            // Returns the same value field as getVScrollPosition, without checking the action.
            return value;
    }


    /**
     * Scrolls up a page.
     */
    public static Action scrollPageUp()
    {
            return new Action(SCROLL_PAGEUP);
    }
    /**
     * Identifies if this Action is a Scroll page up.
     *
     * @return <code>true</code> if this Action is a Scroll page up, else <code>false</code>.
     */
    public boolean isScrollPageUp()
    {
        return (action == SCROLL_PAGEUP);
    }

    /**
     * Scrolls down a page.
     */
    public static Action scrollPageDown()
    {
            return new Action(SCROLL_PAGEDOWN);
    }
    /**
     * Identifies if this Action is a Scroll page down.
     *
     * @return <code>true</code> if this Action is a Scroll page down, else <code>false</code>.
     */
    public boolean isScrollPageDown()
    {
        return (action == SCROLL_PAGEDOWN);
    }

    /**
     * Scrolls left in a page.
     */
    public static Action scrollPageLeft()
    {
            return new Action(SCROLL_PAGELEFT);
    }
    /**
     * Identifies if this Action is a Scroll page left.
     *
     * @return <code>true</code> if this Action is a Scroll page left, else <code>false</code>.
     */
    public boolean isScrollPageLeft()
    {
        return (action == SCROLL_PAGELEFT);
    }

    /**
     * Scrolls right in a page.
     */
    public static Action scrollPageRight()
    {
            return new Action(SCROLL_PAGERIGHT);
    }
    /**
     * Identifies if this Action is a Scroll page right.
     *
     * @return <code>true</code> if this Action is a Scroll page right, else <code>false</code>.
     */
    public boolean isScrollPageRight()
    {
            return (action == SCROLL_PAGERIGHT);
    }

    /**
     * Scrolls up a line.
     */
    public static Action scrollLineUp()
    {
            return new Action(SCROLL_LINEUP);
    }
    /**
     * Identifies if this Action is a Scroll line up.
     *
     * @return <code>true</code> if this Action is a Scroll line up, else <code>false</code>.
     */
    public boolean isScrollLineUp()
    {
        return (action == SCROLL_LINEUP);
    }

    /**
     * Scrolls down a line.
     */
    public static Action scrollLineDown()
    {
            return new Action(SCROLL_LINEDOWN);
    }
    /**
     * Identifies if this Action is a Scroll line down.
     *
     * @return <code>true</code> if this Action is a Scroll line down, else <code>false</code>.
     */
    public boolean isScrollLineDown()
    {
        return (action == SCROLL_LINEDOWN);
    }

    /**
     * Scrolls left in a line.
     */
    public static Action scrollLineLeft()
    {
            return new Action(SCROLL_LINELEFT);
    }
    /**
     * Identifies if this Action is a Scroll line left.
     *
     * @return <code>true</code> if this Action is a Scroll line left, else <code>false</code>.
     */
    public boolean isScrollLineLeft()
    {
        return (action == SCROLL_LINELEFT);
    }

    /**
     * Scrolls right in a line.
     */
    public static Action scrollLineRight()
    {
            return new Action(SCROLL_LINERIGHT);
    }
    /**
     * Identifies if this Action is a Scroll line right.
     *
     * @return <code>true</code> if this Action is a Scroll line right, else <code>false</code>.
     */
    public boolean isScrollLineRight()
    {
            return (action == SCROLL_LINERIGHT);
    }

//---------- Expand/collapse action ----------------

    /**
     * expand the current node.
     */
    public static Action expand()
    {
            return new Action(EXPAND);
    }
    /**
     * Identifies if this Action is a expand a node.
     *
     * @return <code>true</code> if this Action is a expands a node, else <code>false</code>.
     */
    public boolean isExpand()
    {
        return (action == EXPAND);
    }

    /**
     * expand the current node and select an item.
     */
    public static Action expandAndSelect()
    {
            return new Action(EXPAND_AND_SELECT);
    }
    /**
     * Identifies if this Action is a expand a node and select an item.
     *
     * @return <code>true</code> if this Action is a expands a node and select an item, else <code>false</code>.
     */
    public boolean isExpandAndSelect()
    {
        return (action == EXPAND_AND_SELECT);
    }

    /**
     * expand the current node and extend select an item.
     */
    public static Action expandAndExtendSelect()
    {
            return new Action(EXPAND_AND_EXTENDSELECT);
    }
    /**
     * Identifies if this Action is a expand a node and extend select an item.
     *
     * @return <code>true</code> if this Action is a expands a node and extend select an item, else <code>false</code>.
     */
    public boolean isExpandAndExtendSelect()
    {
        return (action == EXPAND_AND_EXTENDSELECT);
    }

    /**
     * collapse the current node.
     */
    public static Action collapse()
    {
            return new Action(COLLAPSE);
    }
    /**
     * Identifies if this Action is a collapse a node.
     *
     * @return <code>true</code> if this Action is collapse a node, else <code>false</code>.
     */
    public boolean isCollapse()
    {
        return (action == COLLAPSE);
    }

    /**
     * collapse the current node and select an item.
     */
    public static Action collapseAndSelect()
    {
            return new Action(COLLAPSE_AND_SELECT);
    }
    /**
     * Identifies if this Action is a collapse a node and select an item.
     *
     * @return <code>true</code> if this Action is a collapse a node and select an item, else <code>false</code>.
     */
    public boolean isCollapseAndSelect()
    {
        return (action == COLLAPSE_AND_SELECT);
    }

    /**
     * collapse the current node and extend select an item.
     */
    public static Action collapseAndExtendSelect()
    {
            return new Action(COLLAPSE_AND_EXTENDSELECT);
    }
    /**
     * Identifies if this Action is a collapse a node and extend select an item.
     *
     * @return <code>true</code> if this Action is a collapse a node and extend select an item, else <code>false</code>.
     */
    public boolean isCollapseAndExtendSelect()
    {
        return (action == COLLAPSE_AND_EXTENDSELECT);
    }
//----------

    /**
     * Return a new Action with the given action and value
     * The action must be a valid Action command. It is not flagged
     * as an invalid command, but probable execution behavior is indeterminate
     */
    public static Action construct(int action, int value)
    {
        // The code is not range-checked. construct(8, 40) carries the same fields as vScroll(40),
        // while an unknown code prints as "UNKNOWN_ACTION" in getActionImage.
        return new Action(action, value);
    }



    /**
     * Returns the associated action flag.
     *
     * @return associated action flag.
     */
    public int getAction()
    {
            return action;
    }


    /**
     * Returns the associated action value (if any).
     *
     * @return associated action value.
     */
    public int getValue()
    {
        return value;
    }


    /**
     *	Returns a string representation of the action.
     */
    public String toString()
    {
            // Shows the numeric code and value, for example "8 40" for vScroll(40) or "1 0" for
            // select(). Use getActionImage for the name.
            return getAction()  + " " + getValue();
    }
}
