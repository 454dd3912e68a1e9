/*
 * Opens the datapool wizard for a script, with a PseudoRecorder standing in for a recording
 * session. run starts the recorder on the script at insertBeforeLine and shows the wizard modally
 * with the recorder as its target. It then stops the recorder if the wizard finished, or cancels
 * it otherwise.
 */
package com.bravoria.test.ft.application;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.recorder.PseudoRecorder;
import com.bravoria.test.ft.recorder.jfc.DatapoolWizard;
import com.bravoria.test.ft.ui.wizarddialog.WizardDialog;
import com.bravoria.test.ft.util.FtDebug;

import java.awt.Frame;

import javax.swing.JOptionPane;

/**
 * DatapoolDriver
 */
public class DatapoolDriver extends ScriptRecordBase implements com.bravoria.test.ft.application.ICmdLineObject
{
	/**
	 * This instance's debugger.
	 */
    private FtDebug debug = new FtDebug("services");

	/**
	 * The name of the datastore associated with this project.
	 */
	private String datastore = null;
	
	/**
	 * Line the recorder inserts before; the constructor always overwrites this default and the one
	 * below.
	 */
	private int insertBeforeLine = 0;
	
	private boolean isNotModel = true;

	/**
	 * Constructor for DatapoolDriver.
	 */
	public DatapoolDriver( String script, int insertBeforeLine, boolean isNotModel )
	{
		setScript(script);
		this.insertBeforeLine = insertBeforeLine;
		this.isNotModel = isNotModel;
	}
	
	public void run() throws RationalTestException
	{
		if (FtDebug.DEBUG )
			debug.verbose("CreateDP: run");

		datastore = rational_ft_impl.getDatastore();

		PseudoRecorder recorder = new PseudoRecorder(getScript(), datastore, insertBeforeLine, isNotModel);
		// The recorder is started before the wizard is built, so the wizard works against a
		// running session.
		recorder.start();
		
		DatapoolWizard wizard = new DatapoolWizard(recorder, getParentFrame(), true);	
		WizardDialog wizardDialog = new WizardDialog(getParentFrame(), wizard, true);
		wizardDialog.setResizable( true);
		wizardDialog.setModal(true);
		wizard.setParentDialog(wizardDialog);
		// The dialog is modal, so this call blocks until the wizard closes and isFinished can be
		// read.
		wizardDialog.setVisible(true);
		
		boolean finished = wizard.isFinished();
		if (FtDebug.DEBUG )
			debug.debug("DatapoolDriver Wizard completed: " + finished);

		if (finished)
			recorder.stop();
		else
			recorder.cancel();
	}

	/**
	 * Return the parent frame.
	 */
	private Frame getParentFrame() {

		return JOptionPane.getRootFrame();
		
	} /* getParentFrame() */
	
	/**
	 * Implementation of ICmdLineObject interface.
	 */
	public String toString()
	{
		return new String("DatapoolDriver - script[" + script + "]");
	}
}
