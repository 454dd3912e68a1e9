/*
 * Inserts script-support commands into an existing script before a given line. run starts a
 * PseudoRecorder on the script at that line and shows a modal ScriptSupportWizard that drives the
 * recorder. It stops the recorder once the dialog closes, so recording lasts as long as the wizard
 * is open.
 */
package com.bravoria.test.ft.application;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.recorder.PseudoRecorder;
import com.bravoria.test.ft.recorder.jfc.ScriptSupportWizard;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.ui.wizarddialog.WizardDialog;
import com.bravoria.test.ft.util.FtDebug;

import java.awt.Frame;

import javax.swing.JOptionPane;

public class ScriptInsertCommand extends ScriptRecordBase implements
		ICmdLineObject {

	private FtDebug  debug       = new FtDebug("services");
	private String   datastore   = null;
	/**
	 * The script line that inserted commands go before, passed unchanged to the PseudoRecorder.
	 */
	private int      insertBeforeLine = 0;
	
	public ScriptInsertCommand( String script,
                              int insertBeforeLine )
	{
		this.setScript(script);
		this.insertBeforeLine = insertBeforeLine;
	}

	/**
	 * @param isNotModel true for a script that is not a visual model
	 */
	public ScriptInsertCommand( String script, int insertBeforeLine, boolean isNotModel )
	{
		this(script, insertBeforeLine);
		this.isNotModel = isNotModel;
	}

	private boolean isNotModel = true;

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.application.ICmdLineObject#run()
	 */
	public void run() throws RationalTestException {
		if( FtDebug.DEBUG ) debug.verbose("CreateDP: run");
	
		datastore = rational_ft_impl.getDatastore();
		
		PseudoRecorder recorder = new PseudoRecorder( getScript(), datastore, insertBeforeLine, isNotModel );
		recorder.start();
	
		ScriptSupportWizard wizard = new ScriptSupportWizard( recorder );
		WizardDialog dlg = new WizardDialog( getParentFrame(), wizard, true );
		dlg.setResizable( true );
		dlg.setModal( true );
		UiUtil.setLocation( dlg );
        // The call blocks because the dialog is modal; stop runs only after the user closes it,
        // whichever way it was closed.
        dlg.setVisible( true );
    
        if( FtDebug.DEBUG ) debug.debug("Script Command Wizard completed");
        
        recorder.stop();
	}

	private Frame getParentFrame() {
		// Uses Swing's shared root frame as the owner of the dialog.
		return JOptionPane.getRootFrame();
	}
	
	public String toString()
	{
		return new String("DatapoolDriver - script[" + script + "]");
	}

}
