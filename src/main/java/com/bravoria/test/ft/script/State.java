/*
 * Models a selection state (none, not selected, selected, indeterminate) as one int from 0 to 3.
 * That int indexes parallel arrays of script names and translated names.
 */
package com.bravoria.test.ft.script;

import com.bravoria.test.ft.util.Message;

// use one ivar to keep track of state of object...
//   NO_STATE
//	 NOT_SELECTED
//	 SELECTED
//	 INDETERMINATE
public class State implements IScriptText {
	private static final int NO_STATE = 0;
	private static final int NOT_SELECTED = 1;
	private static final int SELECTED = 2;
	private static final int INDETERMINATE = 3;

	private static final String [] NAMES = new String [] {
		"NO_STATE",
		"NOT_SELECTED",
		"SELECTED",
		"INDETERMINATE"
	};

	/**
	 * Translated through Message.fmt once, when the class is initialized, in the same order as
	 * NAMES so a state value indexes both arrays.
	 */
	private static final String [] I18N_NAMES = new String [] {
		Message.fmt("script.state.no_state"),
		Message.fmt("script.state.not_selected"),
		Message.fmt("script.state.selected"),
		Message.fmt("script.state.indeterminate")
	};

	private int state = 0;

	private State (int state) {
		// Out-of-range values become NO_STATE (0), so NAMES[state] can never go out of bounds;
		// updateState applies the same rule.
		if(state < 0 || state > 3) state = 0;
		this.state = state;
	}
	public String getScriptText  () {
		return NAMES[state];
	}

    public static State notSelected() {
        return new State(NOT_SELECTED);
    }

    public boolean isNotSelected() {
        return state == NOT_SELECTED;
    }

    public static State selected() {
        return new State(SELECTED);
    }

    public boolean isSelected() {
        return state == SELECTED;
    }

    public static State indeterminate() {
        return new State(INDETERMINATE);
    }

    public boolean isIndeterminate() {
        return state == INDETERMINATE;
    }

    public static State construct(int iState) {
        return new State(iState);
    }

    public int getState() {
        return state;
    }
    
    /**
     * Returns the shared static array itself, so a change made by a caller is seen by every later
     * caller.
     */
    public static String [] getStateText() {
        return I18N_NAMES;
    }

    public void updateState(int iState) {
        if(iState < 0 || iState > 3) iState = 0;
		this.state = iState;
    }
    public String toString() {
        return getScriptText();
    }

    public boolean equals(Object other) {
        if (!(other instanceof State)) return false;
        // Equality depends only on the state value, so two separately built selected() states are
        // equal.
        return other != null ? (state == ((State)other).state) : false;
    }

    public int hashCode() {
        return state;
    }

}
