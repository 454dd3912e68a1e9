/*
 * Turns a key-input call on a mapped test object into an enter command. Its string parameter joins
 * all non-null arguments in order, then unwraps any single character enclosed in braces; calls on
 * other objects yield null.
 */
package com.ibm.rational.test.ft.clearscript.command;

import com.ibm.rational.test.ft.clearscript.model.clearscript.Parameter;
import com.ibm.rational.test.ft.clearscript.model.clearscript.commands.Command;
import com.bravoria.test.ft.sys.MethodSpecification;

public class InputKeyCharsMethodHandler extends AbstractMethodTypeHandler{

	public Command getCommand(MethodSpecification mSpec) {
		if (this.isIMappedTestObject(mSpec)) {
			Object[] args = mSpec.getArgs();
			String keyString = "";
			// With no arguments the key string stays empty, so an enter command with an empty
			// parameter is still produced.
			if (args != null && args.length > 0) {
				StringBuilder sb = new StringBuilder();
				for (Object arg : args) {
					if ( arg != null) {
						sb.append(arg);
					}
				}
				keyString = sb.toString();
			}
			keyString = removeBraces(keyString);
			Parameter param = miscF.createStringParameter(keyString);
			return caf.createEnterCommand(getTargetSpec(mSpec), param);
		}
		return null;
	}

	private static char startBraces = '{';
	private static char endBraces = '}';

	private static String removeBraces (String keyString) {
		StringBuilder sb = new StringBuilder();
		char ch;
		int count = keyString.length();
		for(int i=0;i<count;i++)
		{
			ch = keyString.charAt(i);
			// A brace, exactly one character and a closing brace collapse to that character, e.g.
			// "{*}" becomes "*" and "{{}" becomes "{"; longer groups such as "{TAB}" pass through
			// unchanged.
			if (ch == startBraces && i + 2 < count && keyString.charAt(i + 2) == endBraces)
			{
				sb.append(keyString.charAt(i + 1));
				// Skips the wrapped character and the closing brace; the loop's own increment then
				// moves past them.
				i += 2;
			}
			else
			{
				sb.append(ch);
			}
		}
		return sb.toString();//return the result String
	}

	/**
	 * Prints removeBraces output for sample inputs, e.g. "!@@@@#{{}{TAB}{{}{{}" yields
	 * "!@@@@#{{TAB}{{".
	 */
	public static void main(String[] args) {
		System.out.println(removeBraces("{{}"));
		System.out.println(removeBraces("{*}"));
		System.out.println(removeBraces("{TAB}"));
		System.out.println(removeBraces("!@@@@#{{}{TAB}{{}{{}"));
	}

}
