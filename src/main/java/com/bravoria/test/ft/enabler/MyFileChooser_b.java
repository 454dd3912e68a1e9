/*
 * Extends JFileChooser so that approving succeeds only when Browser recognizes the chosen file as
 * an IE or Netscape browser; otherwise a localized error dialog naming the file appears and the
 * chooser stays open.
 */
package com.bravoria.test.ft.enabler;

import com.bravoria.test.ft.util.Message;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
* MyFileChooser_b
*<br><br>
*/

public class MyFileChooser_b extends JFileChooser
{

	public MyFileChooser_b(String s)
	{
		super(s);
	}


	/**
	* Accepts the selection only if it looks like an IE or Netscape browser.<br><br>
	*/

	public void approveSelection()
	{
		File result = super.getSelectedFile();

		// Either test is enough, and the Netscape check runs only when the IE check fails.
		boolean valid = Browser.looksLikeIEBrowser(result) || Browser.looksLikeNetscapeBrowser(result);
		if (valid)
			super.approveSelection();
		else
			JOptionPane.showMessageDialog(this, Message.fmt("enabler.filechoosermsg3", result), Message.fmt("enabler.filechoosermsg4"), JOptionPane.ERROR_MESSAGE);
	}
}
