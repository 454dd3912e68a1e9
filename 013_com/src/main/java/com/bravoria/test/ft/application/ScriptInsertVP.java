/*
 * Inserts a verification point into an existing script before a given line. run starts a
 * PseudoRecorder at that line and shows a modal SelectObjectWizard that uses the recorder and a
 * TestObjectManager. The recording is kept with stop if the wizard finished, or discarded with
 * cancel otherwise. The manager is unregistered afterwards in either case.
 */
package com.bravoria.test.ft.application;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.recorder.PseudoRecorder;
import com.bravoria.test.ft.recorder.TestObjectManager;
import com.bravoria.test.ft.recorder.jfc.SelectObjectWizard;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.ui.wizarddialog.WizardDialog;
import com.bravoria.test.ft.util.FtDebug;

import java.awt.Frame;

import javax.swing.JOptionPane;

public class ScriptInsertVP extends ScriptRecordBase implements
		ICmdLineObject {

	private FtDebug  debug       = new FtDebug("services");
	private String   datastore   = null;
	private int      insertBeforeLine = 0;
	
	public ScriptInsertVP( String script,
                           int insertBeforeLine )
	{
		this.setScript(script);
		this.insertBeforeLine = insertBeforeLine;
	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.application.ICmdLineObject#run()
	 */
	public void run() throws RationalTestException {
		if( FtDebug.DEBUG ) debug.verbose("CreateDP: run");
	
		datastore = rational_ft_impl.getDatastore();
		
		PseudoRecorder recorder = new PseudoRecorder( getScript(), datastore, insertBeforeLine );
		recorder.start();

		TestObjectManager indexer = new TestObjectManager();
		
		SelectObjectWizard wizard = new SelectObjectWizard( recorder, 
                                                            indexer );
		WizardDialog dlg = new WizardDialog( getParentFrame(), wizard );
		dlg.setResizable( true );
		dlg.setModal( true );
		UiUtil.setLocation( dlg );
        dlg.setVisible( true );
    
        // Read after the modal dialog returns, so it reflects how the user left the wizard.
        boolean bIsDone = wizard.isFinished();
        
        if( FtDebug.DEBUG ) debug.debug("VP Wizard completed: " + bIsDone );

        if( bIsDone )
            recorder.stop();
        else
            recorder.cancel();
        
        // Runs on both the finish and the cancel paths.
        indexer.unregister();

        indexer = null;
	}

	private Frame getParentFrame() {
		return JOptionPane.getRootFrame();
	}
	
	public String toString()
	{
		return new String("DatapoolDriver - script[" + script + "]");
	}

}
