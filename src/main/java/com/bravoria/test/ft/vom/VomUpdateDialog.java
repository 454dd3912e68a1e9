/*
 * Shows a VomUpdateWizard in a modal, always-on-top dialog whose creation is queued on the SWT
 * display thread, so show() returns at once. The runnable copies the wizard's finished state into
 * this object after setVisible returns. abort() can be called from elsewhere to stop a queued
 * runnable or dispose a dialog already built.
 */
package com.bravoria.test.ft.vom;

import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.ui.wizarddialog.WizardDialog;
import com.bravoria.test.ft.vom.renderer.ILayoutRenderer;

import java.awt.Frame;

import javax.swing.JOptionPane;

import org.eclipse.swt.widgets.Display;

public class VomUpdateDialog {
	boolean finished = false;
	/**
	 * Volatile because abort() may write it from a different thread than the one that runs the
	 * queued runnable.
	 */
	volatile boolean aborted = false;
	String vomFilePath;
	IMappedTestObject mto;
	String dataStore;
	WizardDialog wizardDialog = null;
	VOMFindResult findResult;
	ILayoutRenderer layoutRenderer = null;

	public VomUpdateDialog(String dsPath, VOMFindResult findResult, ILayoutRenderer layoutRend) {
		this.dataStore = dsPath;
		this.findResult = findResult;
		this.vomFilePath = findResult.getOmFilePath();
		this.mto = findResult.getTopObject();
		this.layoutRenderer = layoutRend;
	}

	public void show() {
		Display display = Display.getDefault();
		if (display != null) {
			display.asyncExec(new Runnable() {
				public void run() {
					// abort() ran before this runnable started, so no dialog is built.
					if (aborted)
						return;
					VomUpdateWizard wizard = new VomUpdateWizard(vomFilePath, mto, dataStore, findResult, layoutRenderer);
					wizardDialog = new WizardDialog(getParentFrame(), wizard);
					wizardDialog.setResizable(true);
					UiUtil.setLocationCascade(wizardDialog);
					wizardDialog.setModal(true);
                    wizardDialog.setAlwaysOnTop(true);
					wizardDialog.setVisible(true);
					finished = wizard.isFinished();
				}
			});
		}
	}

	private Frame getParentFrame() {
		Frame frame = JOptionPane.getRootFrame();
		try {
			// A failure while setting the icon is ignored and the root frame is still used as
			// parent.
			frame.setIconImage(UiUtil.createDialogImage());
		} catch (Exception e) {
		}
		return frame;
	}

	public boolean isFinished() {
		// False after an abort, even if the wizard itself finished.
		if(finished && !aborted)
			return true;
		return false;
	}

	public void abort() {
		aborted = true;
		if (wizardDialog != null) {
			wizardDialog.setVisible(false);
			wizardDialog.setEnabled(false);
			wizardDialog.dispose();
		}
	}
}
