/*
 * Runs the object selection wizard in verification point mode over a pseudo recorder bound to one
 * script, its datastore and an insertion line. run starts the recorder, gives the wizard its own
 * test object manager and shows it in a modal dialog. After the dialog closes, the recorder is
 * stopped if the wizard reports finished and cancelled otherwise, and then the manager is
 * unregistered.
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

public class ScriptInsertVP extends ScriptRecordBase implements ICmdLineObject
{
  /* Debug output*/
  private FtDebug debug = new FtDebug("services");

  /** the datastore of the script */
  private String datastore = null;
  private int insertBeforeLine = 0;
  private boolean isNotModel = true;
    
  public ScriptInsertVP (String script, int insertBeforeLine, boolean isNotModel)
  {
    setScript(script);
    this.insertBeforeLine = insertBeforeLine;
    this.isNotModel = isNotModel;
  }

  public void run()
    throws RationalTestException
  {
    if(FtDebug.DEBUG)
      debug.verbose("CreateDP: run");
    // Put up the VP wizard
    datastore = rational_ft_impl.getDatastore();
    PseudoRecorder p= new PseudoRecorder(getScript(), datastore, insertBeforeLine, isNotModel);
		p.start();
    /* Separate test object manager for the wizard, unregistered when done */
    TestObjectManager tom = new TestObjectManager();
    SelectObjectWizard wizard = new SelectObjectWizard(p, tom);
    wizard.setForVPCreation(true);
    // Unlike the two-argument form, modality here comes only from the setModal call below.
    WizardDialog dlg = new WizardDialog(getParentFrame(), wizard);
    dlg.setResizable(true);
    dlg.setModal(true);
    UiUtil.setLocation( dlg );
    dlg.setVisible(true);
    // Read after the modal dialog has returned, so it holds the wizard's final state rather than
    // its state before display.
    boolean isFinished = wizard.isFinished();
		if(FtDebug.DEBUG)
      debug.debug("VP Wizard completed: " + isFinished);

    // Stop or cancel depends only on this flag; any close that leaves the wizard unfinished takes
    // the cancel path.
    if(isFinished)
      p.stop();
    else
      p.cancel();
		
    tom.unregister();
    wizard = null;
  }
  private java.awt.Frame getParentFrame()
  {
    return JOptionPane.getRootFrame();
  }

  public  String toString()
  {
    return new String("DatapoolDriver - script["
               + script + "]");
  }
}
