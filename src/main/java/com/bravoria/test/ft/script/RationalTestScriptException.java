/*
 * Script exception that records where in a script it arose, as a script name and line, and builds
 * its own description from them. The nested failure is kept by the parent NestedException, either
 * as name, message and stack-trace strings or as a wrapped Throwable.
 */
package com.bravoria.test.ft.script;

import com.bravoria.test.ft.NestedException;
import com.bravoria.test.ft.util.Message;

/**
 * Represents an exception thrown in a Java script.
 * 
 * <p>This class is subclassed from <code>com.bravoria.test.ft.NestedException</code>.
 * For more information on the following methods, see <code>com.bravoria.test.ft.NestedException</code>.
 * 
 * <p>A RationalTestScriptException is not used to describe errors thrown in the test
 * script library code, see RationalTestScriptError.
 * 
 *
 */
public class RationalTestScriptException extends NestedException
{
	/**
	* <i>(for internal use only)</i>
	*/
	private String scriptName = null;

	/**
	* <i>(for internal use only)</i>
	*/
	private int line = 0;

//======================================================================================


/**
 * <i>(for internal use only)</i>
 */
public RationalTestScriptException(String name, String message, String script, int line,
								String stackTrace)
{
	// The description passed up is formatted from the line and script, while name, message and
	// stackTrace go to the parent unchanged.
	super(Message.fmt("rationaltestscriptexception.description", 
						String.valueOf(line), script), name, message, stackTrace);
	this.scriptName = script;
	this.line = line;
}
//------------------------------------------------------------------------------------


/**
 * <i>(for internal use only)</i>
 */
public RationalTestScriptException(String script, int line, Throwable nested)
{
	// Gives the same description as the other constructor, but the cause is a live Throwable
	// instead of separate strings.
	super(Message.fmt("rationaltestscriptexception.description", 
						String.valueOf(line), script), nested);
	this.scriptName = script;
	this.line = line;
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
	return line;
}
//------------------------------------------------------------------------------------


/**
 * <i>(for internal use only)</i>
 */
public String toString()
{
  // Formats the line, the script name, and the nested exception's name and message taken from the
  // parent. toString therefore reports the inner failure rather than this object's own
  // description.
  return Message.fmt("rationaltestscriptexception.tostring", String.valueOf(line), scriptName, 
							getNestedExceptionName(), getNestedExceptionMessage());
}
//------------------------------------------------------------------------------------


} // end of RationalTestScriptException
