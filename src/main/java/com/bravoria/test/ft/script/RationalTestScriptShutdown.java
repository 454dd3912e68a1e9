/*
 * A RationalTestScriptError subclass that passes all five values straight to its parent and adds
 * nothing, so only its type tells it apart.
 */
package com.bravoria.test.ft.script;

/**
 * Used internally to notify a script that it is shutting down.
 */
public class RationalTestScriptShutdown extends RationalTestScriptError
{
	
public RationalTestScriptShutdown(String name, String message, String script, int line, String stackTrace)
{
	super(name, message, script, line, stackTrace);
}
	
}
