package com.bravoria.test.ft.script;

import java.util.Iterator;

/**
 * The variables a script shares with the test that runs it; the output variables go back to
 * that test when the script ends.
 */
public interface IVariablesManager
{
	public Iterator<IVariable> getAllOutputVariables();
}
