/*
 * Extends OSProcess with public result fields defaulting to 0, null and false.
 */
package com.bravoria.test.ft.sys;

public class OSProcessInformation extends OSProcess
{
	public int exitCode= 0;
	public String errorMessage= null;
	public boolean processNotAvailable= false;
}
