package com.bravoria.test.ft.util;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * NOT PUBLIC - FOR INTERNAL USE ONLY.  THIS CLASS MAY BE REMOVED OR
 * CHANGED AT ANY TIME.
 * 
 * Writes file in UTF-8 format.
 */

public class UTF8DataOutputStream extends DataOutputStream {

	private String lineSeparator = "";

	public UTF8DataOutputStream(OutputStream out) {
		super(out);

		try {
			// If reading the property fails, the separator stays empty and newLine writes nothing.
			lineSeparator = System.getProperty("line.separator");
		} // end try block
		catch (Exception e) {
			//Catch exception if any
		}
	} // end UTF8DataOutputStream constructor

	public final void newLine() throws IOException {
		write(lineSeparator);
	}

	public final void write(String text) throws IOException {
		// Writes the raw UTF-8 bytes with no length prefix, unlike writeUTF.
		byte[] byteStr = text.getBytes("UTF-8");
		super.write(byteStr);
	}

} // end UTF8DataOutputStream class
