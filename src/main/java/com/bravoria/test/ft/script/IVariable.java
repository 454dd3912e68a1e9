package com.bravoria.test.ft.script;

/**
 * A variable that a script shares with the test that runs it: its name and current value.
 */
public interface IVariable
{
	public String getName();

	public Object getValue();
}
