package com.bravoria.test.ft.keyword;

import com.bravoria.test.ft.recorder.Recorder;
import com.bravoria.test.ft.recorder.jfc.Toolbar;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.ui.jfc.MessageDialog;
import com.bravoria.test.ft.ui.wizarddialog.WizardDialog;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

/**
 * Toolbar for keyword-recording
 * @see com.bravoria.test.ft.recorder.jfc.Toolbar
 */
public class KeywordToolbar extends Toolbar {
	
	/**
	 * Constructor
	 * @param displayTooltips turn tooltips on or off
	 * @param canDisplayMonitor whether the monitor button can be displayed
	 * @param recorder the recorder
	 * @param language the script language
	 * @see com.bravoria.test.ft.recorder.jfc.Toolbar
	 */
	public KeywordToolbar(boolean displayTooltips, boolean canDisplayMonitor, Recorder recorder, String language) {
		super(displayTooltips, canDisplayMonitor, recorder, language);
	}
	
	/**
	 * Replaces the base toolbar layout instead of extending it: only the buttons from addButtons,
	 * then the monitor button when one was created.
	 */
	protected void initToolbar() {
		//super's implementation is not called
		addButtons();
		if(displayMonitorButton != null) {
			addButton(displayMonitorButton);
		}
	}
	
	/**
	 * @see com.bravoria.test.ft.recorder.jfc.Toolbar#start
	 */
	public void start(String script, String datastore, boolean newScript, int insertBeforeLine,
				String sharedMapName, String sharedDatapoolName, String helperSuperclass) {
		// The recording state is set to 1 only after the base start returns; if it throws, the
		// state is left unchanged.
		super.start(script, datastore, newScript, insertBeforeLine,
			sharedMapName, sharedDatapoolName, helperSuperclass, true);
		KeywordRecordStore.setRecordingState(1);
	}//end start
	
	/**
	 * Any exception from either branch is shown to the user in a dialog rather than passed to the
	 * caller.
	 */
	protected void performAction(String actionCommand, boolean startFromDrag) {
		try {
			if (FtDebug.DEBUG) {
				debug.debug(new StringBuffer("Perform Action: ").append(actionCommand).toString());
			}
			if(actionCommand.equals(DATAPOOL_DRIVER)) {
				datapoolDriverButton_clicked(startFromDrag);
			} else {
				super.performAction(actionCommand, startFromDrag);
			}
		} catch (Exception e) {
			String msg = e.getMessage();
			// Some exceptions carry no message, so the exception's own text is shown instead of an
			// empty dialog.
			if (msg == null) {
				msg = e.toString();
			}
			String[] messageArr = new String[] {msg};
			MessageDialog.show(getParentFrame(), messageArr, 
							   Message.fmt("toolbar.error_title"), 
							   1, 1, null);
	    }
	}//end performAction
	
	/**
	 * Handle the data driving button
	 */
	protected void datapoolDriverButton_clicked(boolean startFromDrag) {
		// Remember whether the toolbar was already paused, so a toolbar paused before the wizard
		// stays paused afterwards.
		boolean state = this.paused;
		pause();
		dpMouseListener.clearState();
		try {
			if (FtDebug.DEBUG) {debug.debug("DPD: load wiz");}
			KeywordDatapoolWizard wizard = new KeywordDatapoolWizard(this, getParentFrame(), firstTimeDataDriving);
			// Only the first wizard built by this toolbar gets true; the flag is cleared even if
			// the dialog later fails.
			firstTimeDataDriving = false;
			if (FtDebug.DEBUG) {debug.debug("DPD: new dialog");}
			WizardDialog wizardDialog = new WizardDialog(getParentFrame(), wizard, true);
			wizardDialog.setResizable(true);
			wizardDialog.setModal(true);
			UiUtil.setLocation(wizardDialog);
			if (FtDebug.DEBUG) {debug.debug("DPD: setVisible");}
			wizard.setParentDialog(wizardDialog);
			// From a drag, the wizard opens in object selection and shows the dialog itself.
			if(startFromDrag) {
				wizard.startInObjectSelection(wizardDialog);
			} else {
				wizardDialog.setVisible(true);
			}
			if(startFromDrag) {
				//when doing drag-and-drop selection, don't exit until the dialog is gone
				while(wizardDialog.isDisplayable()) {
					try {//sleep until dialog is closed
						Thread.sleep(1000);
					} catch(Exception e) { }//catch only: sleep interrupted
				}//end while dialog not closed
				// Off Windows, a release with a null event is sent to the listener; it must accept
				// a null event.
				if(!com.bravoria.test.ft.sys.OperatingSystem.isWindows()) {
					dpMouseListener.mouseReleased(null);//reenable mouse listener when not on Windows
				}//end if not Windows
			}//end if need to wait for dialog to close
		} catch(Throwable e) {
			debug.stackTrace("Datapool Driver Wizard Failure", e, 0);
		}
		if (FtDebug.DEBUG) {debug.debug("DPD: resume");}
		// Resume only if this method did the pausing.
		if(!state) {
			resume();
		}
	}//end datapoolDriverButton_clicked
	
	public static void updateKeywordObjects(boolean Visible, KeywordToolbar toolbar){
		return; 
	}
	
}
