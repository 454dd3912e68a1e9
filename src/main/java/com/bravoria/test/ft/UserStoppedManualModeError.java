package com.bravoria.test.ft;

/**
 * Thrown when a user stops a script while it is in manual mode.
 * 
 * This is an error, so it stops the script without being anticipated or caught.
 * 
 * 
 * @see UserStoppedScriptError
 * @see ManualModeError
 */
public class UserStoppedManualModeError
	extends ManualModeError
{
    
/**
 * Constructs a new UserStoppedManualModeError.
 */
public UserStoppedManualModeError()
{
    // Being a ManualModeError subclass, this is caught by any handler for ManualModeError, so
    // those handlers also receive a user stop made in manual mode.
    super();
}

/**
 * Constructs a new UserStoppedManualModeError with the specified cause.
 * @param e - the cause to associate with this exception
 */
public UserStoppedManualModeError(Throwable e)
{
    super(e);
}

/**
 * Constructs a new UserStoppedManualModeError with the specified detail and cause.
 * @param msg - the detail to associate with this exception
 * @param e - the cause to associate with this exception
 */
public UserStoppedManualModeError(String msg, Throwable e)
{
    super(msg, e);
}

}
