/*
 * Opens a script support wizard over a pseudo recorder bound to one script, its datastore and an
 * insertion line. run starts the recorder before building the wizard on it, shows the wizard in a
 * modal dialog, and stops the recorder after the dialog closes.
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

public class ScriptInsertCommand  extends ScriptRecordBase implements ICmdLineObject
{
  /* Debug output*/
  private FtDebug debug = new FtDebug("services");

  /** the datastore of the script */
  private String datastore = null;
  private int insertBeforeLine = 0;
  private boolean isNotModel = true;
    
  public ScriptInsertCommand (String script, int insertBeforeLine, boolean isJava)
  {
    setScript(script);
    this.insertBeforeLine = insertBeforeLine;
    // The constructor's isJava argument is stored here as isNotModel and handed unchanged to the
    // recorder.
    this.isNotModel = isJava;
  }

  public void run()
    throws RationalTestException
  {
    if(FtDebug.DEBUG)
      debug.verbose("CreateDP: run");
    // Put up the script support wizard
    datastore = rational_ft_impl.getDatastore();
    PseudoRecorder p= new PseudoRecorder(getScript(), datastore, insertBeforeLine, isNotModel);
		// The recorder is started before the wizard is built on it, so the wizard works with a
		// running recorder.
		p.start();
    ScriptSupportWizard wizard = new ScriptSupportWizard(p);
    WizardDialog dlg = new WizardDialog(getParentFrame(), wizard, true);
    dlg.setResizable(true);
    dlg.setModal(true);
    UiUtil.setLocation( dlg );
    // Because the dialog is modal, this call returns only after the wizard is closed, so stop
    // below runs once the user is done.
    dlg.setVisible(true);
		if(FtDebug.DEBUG)
      debug.debug("Script Command Wizard completed");
		p.stop();
  }
  private java.awt.Frame getParentFrame()
  {
    // The dialog's owner is the JOptionPane shared root frame.
    Frame parentFrame = JOptionPane.getRootFrame();
    return parentFrame;
  }

  public  String toString()
  {
    return new String("DatapoolDriver - script["
               + script + "]");
  }
}
