/*
 * Contract for placeholder resolvers: supply the delimiter character and turn an item and its spec
 * into replacement text.
 */
package com.bravoria.test.ft.recorder;

public
interface IResolvePlaceholder
{
	public static final String DELETE_LINE = "*** DELETE LINE CONTAINING THIS PLACEHOLDER ***";
	public char placeholderDelimiter();
	public String resolve(String item, String spec, int caret);
}
