/*
 * Preference page with one checkbox that turns response-time breakdown on or off. The constructor
 * copies the current setting from the ArmManage singleton into the plugin preference store under
 * ArmEnable, so the checkbox starts from that value. On OK, the checked value is written to
 * RFTArmEnable.config in the install directory, and then the store is saved. Help is attached to
 * the parent composite whenever the page becomes visible.
 */
package com.bravoria.test.ft.wswplugin.options;

import com.bravoria.test.ft.ArmManage;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.JavaSystemUtilities;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class ArmPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {
    private final String ArmEnableKey = "ArmEnable";
    private BooleanFieldEditor ArmEnableFieldEditor;
    Composite parent = null;
    static ArmManage armMag = ArmManage.getInstance();
    private static final FtDebug debug = new FtDebug("wswplugin");
	/**
	 * @see org.eclipse.ui.IWorkbenchPreferencePage#init(IWorkbench)
	 */

	public void init(IWorkbench arg0) {
	}

	public ArmPreferencePage() {
		super(FieldEditorPreferencePage.GRID);
		if (FtDebug.DEBUG)
			debug.debug("Calling ArmPreferencePage()");
		// Overwrites the stored preference with the value ArmManage reports each time the page is
		// built.
		RftUIPlugin.getDefault().getPreferenceStore().setValue(ArmEnableKey, armMag.getArmEnabled());
		
		setPreferenceStore(RftUIPlugin.getDefault().getPreferenceStore());

	} 
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.DialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {
		super.createControl(parent);
		// Kept so that setVisible has a control to attach help to.
		this.parent = parent;
		
	}

	public void setVisible(boolean b) {
		if (b) {
			com.bravoria.test.ft.wswplugin.RftUIPlugin.getHelpSystem().setHelp(parent, "com.bravoria.test.ft.wswplugin.responsetimebreakdown" );
		}
		super.setVisible(b);
	}

	
	protected void createFieldEditors() {
		ArmEnableFieldEditor = new BooleanFieldEditor(ArmEnableKey, Message.fmt("wsw.armpreferencepage.arm.enable_response_time"),
				getFieldEditorParent());
		addField(ArmEnableFieldEditor);

	}
	
	public boolean performOk() {
		
		// The editor is null if createFieldEditors never ran; in that case no file is written.
		if (ArmEnableFieldEditor != null) {
			writeArmEnable(ArmEnableFieldEditor.getBooleanValue());
		}
		return super.performOk();
	}
	
	
	private void writeArmEnable(boolean flag) {
		// The file is opened without append, so it ends up holding only "Arm Enable :true" or "Arm
		// Enable :false".
		String filepath = JavaSystemUtilities.getInstallDir() + File.separatorChar + "RFTArmEnable.config";

		FileOutputStream test = null;
		try { 
			test = new FileOutputStream(filepath, false);
			if (flag == true) {
				test.write("Arm Enable :true".getBytes());
			}else{ 
				test.write("Arm Enable :false".getBytes());
			}
		} catch (FileNotFoundException e) {
			if (FtDebug.DEBUG)
				debug.debug("ArmPreferencePage.writeArmEnable(): Could not find RFTArmEnable.config");
		} catch (IOException e) {
			if (FtDebug.DEBUG)
				debug.debug("ArmPreferencePage.writeArmEnable(): I/O exception for RFTArmEnable.config");
		} finally {
			// Closed in finally, so the stream is released even when the write fails.
			if (test != null) {
				try {
					test.close();
				} catch (IOException e) {
					if (FtDebug.DEBUG)
						debug.debug("ArmPreferencePage.writeArmEnable(): I/O exception for RFTArmEnable.config");
				}
			}
		}
	}
	
	public void performApply() {
		super.performApply();
	}
	public void performDefaults() {
		super.performDefaults();
	}
}
