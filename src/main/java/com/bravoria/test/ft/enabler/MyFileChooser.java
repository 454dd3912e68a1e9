/*
 * Extends JFileChooser so that approving succeeds only when JVM.validateFile accepts the chosen
 * file; otherwise a localized error dialog naming the file appears and the chooser stays open.
 */
package com.bravoria.test.ft.enabler;

import com.bravoria.test.ft.util.Message;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
* MyFileChooser
*<br><br>
*/

public class MyFileChooser extends JFileChooser
{

	public MyFileChooser(String s)
	{
		super(s);
	}


	/**
	* Accepts the selection only if it is a valid JVM location.<br><br>
	*/

	public void approveSelection()
	{
		File result = super.getSelectedFile();
		File f = JVM.validateFile(result);
		// A null result from validateFile means the selection is not accepted as a JVM location.
		if (f != null)
			super.approveSelection();
		else
			JOptionPane.showMessageDialog(this, Message.fmt("enabler.filechoosermsg1", result), Message.fmt("enabler.filechoosermsg2"), JOptionPane.ERROR_MESSAGE);
	}
}
