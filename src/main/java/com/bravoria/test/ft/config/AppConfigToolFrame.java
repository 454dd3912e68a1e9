/*
 * Hosts the AppConfigTool panel in a top-level resizable JFrame with its own icon. The constructor
 * stores itself in the static f and clears AppConfigToolDialog.d, so only the newest tool window
 * is referenced. Unlike the dialog, it shows no warning about a missing configuration file.
 */
package com.bravoria.test.ft.config;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.util.Message;

import javax.swing.JFrame;

/**
 * Creates an instance of the Application Configuration Tool frame.
 *
 */
public class AppConfigToolFrame extends JFrame {

	static AppConfigToolFrame f = null;
	private String titleBarText = Message.fmt("appconfigtool.titlebar_text");
	private AppConfigTool mainPanel;

	public AppConfigToolFrame() {
		f = this;
		// The dialog's constructor clears f in the same way, so the two static fields are never
		// both set by the latest construction.
		AppConfigToolDialog.d = null;

		try {
			// A look-and-feel failure is ignored and the frame opens anyway.
			UiUtil.setDefaultLookAndFeel();
		} catch( RationalTestException ex ) {
			/* suppress */
		}

		//Do window stuff
		setTitle( titleBarText );
		setResizable(true);

		// Any Throwable while loading the icon is swallowed, leaving the default window icon.
		try { setIconImage(UiUtil.createImage("appconfigtool_16")); }
			catch( Throwable ex ) { }

		// Add mainPanel
		mainPanel = new AppConfigTool(this);
		getContentPane().add(mainPanel);
	}

}
