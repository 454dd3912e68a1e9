/*
 * Hosts the AppConfigTool panel in a JDialog, owned by a parent dialog and optionally modal. The
 * constructor stores itself in the static d and clears AppConfigToolFrame.f, and the frame does
 * the reverse, so after any construction only the latest window is referenced. After building the
 * panel it checks AppConfigTool.done and reports the missing shared configuration file by name.
 */
package com.bravoria.test.ft.config;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.util.ConfigurationManager;
import com.bravoria.test.ft.util.Message;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Creates an instance of the Application Configuration Tool dialog.
 */
public class AppConfigToolDialog extends JDialog {

	/**
	 * Points to the most recently constructed dialog; the frame's constructor resets it to null.
	 */
	static AppConfigToolDialog d = null;
	private String titleBarText = Message.fmt("appconfigtool.titlebar_text");
	private AppConfigTool mainPanel;

	public AppConfigToolDialog(JDialog parent, boolean modal) {
		super(parent, modal);
		d = this;
		AppConfigToolFrame.f = null;

		try {
			// Failure to set the look and feel is ignored, so the dialog still opens with the
			// current look.
			UiUtil.setDefaultLookAndFeel();
		} catch( RationalTestException ex ) {
			/* suppress */
		}

		//Do window stuff
		setTitle( titleBarText );
		setResizable(true);
		
		// Add mainPanel
		mainPanel = new AppConfigTool(this);
		getContentPane().add(mainPanel);
		// Read only after the panel has been constructed, so the flag reflects what that
		// construction found.
		if (AppConfigTool.done) {
			// Warn that the shared configuration file is missing
			JOptionPane.showMessageDialog(AppConfigTool.instance,
				Message.fmt("appconfigtool.noconfigfile1") + " " + ConfigurationManager.getSharedFileName(),
				Message.fmt("appconfigtool.noconfigfile2"), JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Retrieves the name of the
	 * currently selected application.
	 */
	public String getSelectedApplication() {
		// Returns null when the panel is missing instead of throwing.
		return mainPanel == null ? null : mainPanel.getSelectedApplication();
	}

}
