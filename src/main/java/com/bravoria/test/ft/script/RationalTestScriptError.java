/*
 * Script error that carries, besides the message kept by its parent, an error name, script name,
 * line and a stack trace held as a string. The getters return these values unchanged, and toString
 * formats them through a message template.
 */
package com.bravoria.test.ft.script;

import com.bravoria.test.ft.RationalTestError;
import com.bravoria.test.ft.util.Message;

/**
 * Represents a Java error that occurs in the test script library code.
 * 
 * <p>Errors are subclassed from <code>com.bravoria.test.ft.RationalTestError</code>.
 * For more information on the following methods, see <code>com.bravoria.test.ft.RationalTestError</code>.
 * 
 */
public class RationalTestScriptError extends RationalTestError
{
	
	/**
	* <i>(for internal use only)</i>
	*/
	private String errorName = null;
	
	/**
	* <i>(for internal use only)</i>
	*/
	private String scriptName = null;

	/**
	* <i>(for internal use only)</i>
	*/
	private int line = 0;

	/**
	* <i>(for internal use only)</i>
	*/
	private String stackTrace = null;


//======================================================================================


/**
 * <i>(for internal use only)</i>
 */
public RationalTestScriptError(String name, String message, String script, int line,
								String stackTrace)
{
	// Only the message goes to the parent. The other four values live in this class's fields.
	super(message);
	this.errorName = name;
	this.scriptName = script;
	this.line = line;
	this.stackTrace = stackTrace;
}
//------------------------------------------------------------------------------------

/**
 * <i>(for internal use only)</i>
 */
public String	getErrorName()
{
	return errorName;
}
//------------------------------------------------------------------------------------

/**
 * <i>(for internal use only)</i>
 */
public String	getScriptName()
{
	return scriptName;
}
//------------------------------------------------------------------------------------

/**
 * <i>(for internal use only)</i>
 */
public int	getlineNumber()
{
	// Returns the line value exactly as passed in. Nothing here checks that it is positive.
	return line;
}
//------------------------------------------------------------------------------------

/**
 * <i>(for internal use only)</i>
 */
public String	getStackTraceString()
{
	// This is the string given to the constructor, separate from the stack trace the Throwable
	// records for itself.
	return stackTrace;
}
//------------------------------------------------------------------------------------


/**
 * <i>(for internal use only)</i>
 */
public String toString()
{
  // The line is turned into text first. The four values go to the rationaltestscripterror.tostring
  // template in this order: line, script name, error name, message.
  return Message.fmt("rationaltestscripterror.tostring", String.valueOf(line), scriptName, errorName, getMessage());
}
//------------------------------------------------------------------------------------


} // end of RationalTestScriptError
