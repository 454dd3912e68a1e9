/*
 * Gives the monitor an append that inserts styled text at the current end of the document, so the
 * log grows one formatted line at a time.
 */
package com.bravoria.test.ft.services;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;

public class MonitorStyledDocument extends DefaultStyledDocument
{
	private FtDebug ftDebug = new FtDebug("monitor");

	/**
	 * A BadLocationException is logged as a warning and the text is dropped, so callers never see
	 * it.
	 */
	public void append(String portableNewline, SimpleAttributeSet sas)
	{
		String message;
		try
		{
			super.insertString(getLength(), portableNewline, sas);
		}
		catch (BadLocationException be)
		{
			message = Message.fmt("monitor.out_failure", be);
			ftDebug.warning(message);
		}
	}
}
