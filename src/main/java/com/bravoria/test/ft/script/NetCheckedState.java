/*
 * Holds one of three checked states for a .NET subitem: 0 for checked, 1 for not checked and 2 for
 * indeterminate. The constructor is private, so instances come only from the static factories. Any
 * out-of-range value is turned into indeterminate, both at construction and in updateState.
 * Because of that, state always stays a valid index into NAMES, which toString depends on.
 * getStateText hands out localized labels in the same order, and equals compares only the state
 * number.
 */
package com.bravoria.test.ft.script;

import com.bravoria.test.ft.util.Message;

/**
 * The class
 * <b>com.bravoria.test.ft.script.NetCheckedState</b>
 * represents a .NET subitem checked state value that can be passed as a
 * parameter to a GuiTestObject verification point.
 */
public class NetCheckedState {

/**
 * Static constants.
 */
private static final int CHECKED = 0;
/**
 * These values double as array indexes, so they must stay 0, 1 and 2 in the same order as NAMES
 * and I18N_NAMES.
 */
private static final int NOT_CHECKED = 1;
private static final int INDETERMINATE = 2;
/**
 * toString uses these fixed, non-localized names, indexed by state.
 */
private static final String[] NAMES = {"CHECKED", "NOT_CHECKED", "INDETERMINATE"};
/**
 * Built once when the class loads. getStateText returns this same array object, so a caller that
 * writes into it changes the labels for every later caller.
 */
private static final String[] I18N_NAMES = {
	Message.fmt("script.netcheckedstate.checked"),
	Message.fmt("script.netcheckedstate.not_checked"),
	Message.fmt("script.netcheckedstate.indeterminate")
};

/**
 * Always overwritten by the constructor, so this initial value of 2 is never observed.
 */
private int state = 2;

/**
 * Create a NetCheckedState.
 *
 * @param	state
 *			The state.
 */
private NetCheckedState(int state) 
{
	// Clamps invalid input instead of rejecting it, so construct(5) and construct(-1) both produce
	// an indeterminate state.
	if (state < CHECKED || state > INDETERMINATE) {
		state = INDETERMINATE;
	}
	this.state = state;
}

/**
 * Create a NetCheckedState object with a state of not checked.
 *
 * @return	A NetCheckedState object for not checked.
 */
static public NetCheckedState notChecked() 
{
	return new NetCheckedState(NOT_CHECKED);
}

/**
 * Determine whether the object's verification state is not checked.
 *
 * @return	true if the state is not checked.
 */
public boolean isNotChecked() 
{
	return (state == NOT_CHECKED);
}

/**
 * Create a NetCheckedState object with a verification state of checked.
 *
 * @return	A NetCheckedState object for checked.
 */
public static NetCheckedState checked() 
{
	return new NetCheckedState(CHECKED);
}

/**
 * Determine whether the object's verification state is checked.
 *
 * @return	true if the state is checked.
 */
public boolean isChecked() 
{
	return (state == CHECKED);
}

/**
 * Create a NetCheckedState object with a verification state of indeterminate.
 *
 * @return	A NetCheckedState object for indeterminate.
 */
public static NetCheckedState indeterminate() 
{
	return new NetCheckedState(INDETERMINATE);
}

/**
 * Determine whether the object's verification state is indeterminate.
 *
 * @return	true if the state is indeterminate.
 */
public boolean isIndeterminate() 
{
	return (state == INDETERMINATE);
}

/**
 * Create a NetCheckedState object with the given state.
 *
 * @param	state
 *			The state.
 * @return	A NetCheckedState object for the given state.
 */
public static NetCheckedState construct(int state) 
{
	// Accepts any int, and out-of-range values become INDETERMINATE in the constructor. For
	// example, construct(1) equals notChecked().
	return new NetCheckedState(state);
}

/**
 * Get the value of the verification state.
 *
 *@return	The state as an integer value.
 */
public int getState() 
{
	return state;
}

/**
 * Get the text of the state.
 *
 * @return	An array of the localized state text.
 */	
public static String[] getStateText() 
{
	return I18N_NAMES;
}

/**
 * Change the verification state.
 *
 * @param	state
 *			The state.
 */
public void updateState(int state) 
{
	// Uses the same clamp as the constructor, so a mutated object also keeps state within 0 to 2.
	if (state < CHECKED || state > INDETERMINATE) {
		state = INDETERMINATE;
	}
	this.state = state;
}

/**
 * Get the verification state as a string.
 *
 * @return	The state as a string.
 */	
public String toString() 
{
	// This index never goes out of bounds, because both the constructor and updateState keep state
	// between 0 and 2.
	return NAMES[state];
}

/**
 * Determine whether the object is equal to the specified Object.
 *
 * @param	other	
 *			The Object to compare. 
 * @return	true or false
 */
public boolean equals(Object other) 
{
	if (!(other instanceof NetCheckedState)) {
		return false;
	}
	// Equality depends only on the state number, so checked() equals construct(0) even though they
	// are separate objects.
	return (other != null ? (state == ((NetCheckedState)other).state) : false);
}
}
