/*
 * Runs the datapool wizard for a script through a pseudo recorder that inserts changes before a
 * given line. run starts the recorder, shows the wizard in a modal dialog, and then stops or
 * cancels the recorder depending on whether the user finished the wizard. start always comes
 * before the dialog, and exactly one of stop or cancel follows it.
 */
package com.bravoria.test.ft.application;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.recorder.PseudoRecorder;
import com.bravoria.test.ft.recorder.jfc.DatapoolWizard;
import com.bravoria.test.ft.ui.wizarddialog.WizardDialog;
import com.bravoria.test.ft.util.FtDebug;

import java.awt.Frame;

import javax.swing.JOptionPane;

public class DatapoolDriver extends ScriptRecordBase implements ICmdLineObject
{
	private FtDebug debug = new FtDebug("services");
	private String datastore = null;
	private int insertBeforeLine = 0;

	public DatapoolDriver(String scriptName, int lineNumber)
	{
		setScript(scriptName);
		// The line number is passed unchanged to the pseudo recorder.
		insertBeforeLine = lineNumber;
	}

	public void run() throws RationalTestException
	{
		if (FtDebug.DEBUG) debug.verbose("CreateDP: run");
		datastore = rational_ft_impl.getDatastore();

		// Create an object for the pseudo recorder.
		PseudoRecorder pseudoRecorder = new PseudoRecorder(getScript(), datastore, insertBeforeLine);

		pseudoRecorder.start();
		// create a Wizard dialog using pseudo recorder
		DatapoolWizard wizard = new DatapoolWizard(pseudoRecorder, getParentFrame(), true);
		WizardDialog dialog = new WizardDialog(getParentFrame(), wizard, true);
		dialog.setResizable(true);
		dialog.setModal(true);
		// The wizard is linked to the dialog before it is shown, because setVisible on a modal
		// dialog blocks until the dialog closes.
		wizard.setParentDialog(dialog);
		dialog.setVisible(true);
		boolean buttonPressed = wizard.isFinished();

		if (FtDebug.DEBUG) debug.debug("DatapoolDriver Wizard completed: "+buttonPressed);

		// Keep the recorded changes only if the wizard was finished.
		if (buttonPressed)
		{
			pseudoRecorder.stop();
		}
		else
		{
			pseudoRecorder.cancel();
		}
	}

	private Frame getParentFrame()
	{
		return JOptionPane.getRootFrame();
	}

	public String toString()
	{
		return new String(new StringBuffer().append("DatapoolDriver")
			.append(" - script[").append(script).append("]").toString());
	}
}
