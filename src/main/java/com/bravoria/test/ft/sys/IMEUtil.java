package com.bravoria.test.ft.sys;

import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

/**
 * Checks text against the platform's code page, for writing characters it can't hold as
 * escapes.
 */
public class IMEUtil
{
	/**
	 * Returns one flag per character of str: true when the default code page can hold it.
	 */
	public static boolean[] verifyCharsInCodepage(String str)
	{
		CharsetEncoder encoder = Charset.defaultCharset().newEncoder();
		boolean[] ok = new boolean[str.length()];
		for (int i = 0; i < ok.length; i++)
			ok[i] = encoder.canEncode(str.charAt(i));
		return ok;
	}
}
