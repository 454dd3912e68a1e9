/*
 * A file chooser that closes only when EclipseShell.looksLikeEclipseShell accepts the selected
 * file; otherwise it shows a message naming the file and stays open.
 */
package com.bravoria.test.ft.enabler;

import com.bravoria.test.ft.ui.jfc.MessageDialog;
import com.bravoria.test.ft.util.Message;

import java.io.File;

import javax.swing.JFileChooser;

public class MyFileChooser_e extends JFileChooser
{
	public MyFileChooser_e(String current)
	{
		super(current);
	}

	public void approveSelection()
	{
		File f = super.getSelectedFile();

		if(EclipseShell.looksLikeEclipseShell(f))
		{
			super.approveSelection();
		}
		else
		{
			MessageDialog.show(this, new String[] { Message.fmt("enabler.filechoosermsg6", f)}, Message.fmt("enabler.filechoosermsg7"), MessageDialog.OK, MessageDialog.ERROR_MSG, null, false);
		}
	}
}
