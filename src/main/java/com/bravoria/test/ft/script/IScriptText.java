package com.bravoria.test.ft.script;

/**
 * An argument value that knows how it is written in a test script.
 */
public interface IScriptText
{
	public String getScriptText();
}
