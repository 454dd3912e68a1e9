package com.bravoria.test.ft.script;

import com.bravoria.test.ft.util.Message;

/**
 Represents a get_xxx(STATE) value
 for use inside <b>Test Script</b>
*/
public class State
{


	/**
	 * The codes are also indexes into NAMES and I18N_NAMES, so the order of these constants and of
	 * both arrays must match.
	 */
	private static final int NO_STATE   = 0;
	private static final int NOT_SELECTED 	= 1;
	private static final int SELECTED  	= 2;
	private static final int INDETERMINATE 	= 3;

	private static final String[] NAMES = {"NO_STATE", "NOT_SELECTED", "SELECTED", "INDETERMINATE"};
	/**
	 * Built once when the class is initialized. getStateText hands out this same array, so every
	 * caller shares it and a change to one element is seen by all.
	 */
	private final static String[]	I18N_NAMES = {
						Message.fmt("script.state.no_state"),
						Message.fmt("script.state.not_selected"), 
						Message.fmt("script.state.selected"),
						Message.fmt("script.state.indeterminate")
					      };

	private int state = NO_STATE;
	

	private State ( int state ) 
	{
		// Any value outside 1..3, negatives included, becomes NO_STATE. This keeps state a valid
		// index into NAMES for toString.
		switch ( state ) {
		case 1:
		case 2:
		case 3:
			break;
		default:
			state = NO_STATE;
			break;
		}
		this.state = state;
	}
	
	/**  
	 * Returns a copy of the constant
	 * <code>notSelected</code>.
	 *   
	 * @return the state of a not selected item
	 */
	public static State notSelected() {
		return new State(NOT_SELECTED);
	}

	/**  
	 * Determines whether or not the state is not selected
	 * <code>notSelected</code>.
	 *   
	 * @return whether the state is not selected
	 */
	public boolean isNotSelected() {
		if(state == NOT_SELECTED) {
		  return true;
		} else {
		  return false;
		}
	}

	/**  
	 * Returns a copy of the constant
	 * <code>selected</code>.
	 *   
	 * @return the state of a selected item
	 */
	public static State selected() {
		return new State(SELECTED);
	}

	/**  
	 * Determines whether or not the state is selected
	 * <code>selected</code>.
	 *   
	 * @return whether the state is selected
	 */
	public boolean isSelected() {
		if(state == SELECTED) {
		  return true;	
		} else {
		  return false;
		}
	}
	
	/**  
	 * Returns a copy of the constant
	 * <code>indeterminate</code>.
	 *   
	 * @return the state of an item
	 */
	public static State indeterminate() {
		return new State(INDETERMINATE);
	}
	
	/**  
	 * Determines whether or not the state is indeterminate
	 * <code>indeterminate</code>.
	 *   
	 * @return whether the state is indeterminate
	 */
	public boolean isIndeterminate() {
	  if(state == INDETERMINATE) {
            return true;
	  } else {
            return false;
	  }
	}

	/**  
	 * Constructs a <code>com.bravoria.test.ft.script.State</code> copy for an integer value
	 * @param state The integer value of the state you want
	 * @return The <code>com.bravoria.test.ft.script.State</code> object for an integer
	 */
	public static State construct(int state) {
	  return new State(state);
	}

	/**  
	 * Returns the integer value of a <code>com.bravoria.test.ft.script.State</code>
	 * @return The integer representation of a state object, 0 for invalid state
	 */
	public int getState() {
		return state;
	}
	/**  
	 * Returns the localized names of all states
	 * @return The string representation of all state objects
	 */
	public static String[] getStateText() {
		// Returns the shared array itself, not a copy, indexed by state code 0..3.
		return I18N_NAMES;
	}
	/**
	 * Sets the value of this state
	 * @param state The integer value for the new state, or 0 for invalid
	 */
	public void updateState(int state) {
		switch ( state ) {
		case 1:
		case 2:
		case 3:
			break;
		default:
			state = NO_STATE;
			break;
		}
		this.state = state;
	}

    /**  
	 * Returns the state in a <code>String</code> format
     * @return       the string representation of the <code>State</code> object
     */
	@Override
    public String toString() {
        // state is always 0..3 because the constructor and updateState clamp it.
        return NAMES[ state ];
    }

    /**  
     * equals
     * @param right          the Object to compare with this object
     * @return               true if objects are equals
     */
	@Override
    public boolean equals( Object right ) {
		// validate rights type
		if ( !(right instanceof State) ) return false;
		// validate rights value
		else if ( right == null         ) return false;
		// Only the state code is compared; a State is never equal to anything that is not a State.
		return ( state == ((State)right).state );
    }

	@Override
    public int hashCode() {
		return state;
    }
}
