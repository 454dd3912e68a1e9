/*
 * Adds a one-time information dialog in front of the inherited map-opening behaviour. Before
 * delegating to the superclass run, it reads a boolean flag from the plug-in preference store.
 * While that flag is unset, it shows a check dialog each time the action runs.
 */
package com.bravoria.test.ft.wswplugin.assets;

import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.IRftUIConstants;
import com.bravoria.test.ft.wswplugin.MessageCheckDialog;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * Adds a <tt>TestObject</tt> in the TestMate Windows environment.
 */
public class AddTestObjectAction extends OpenMapAction {	
	
    /**
     * Creates an <tt>AddTestObjectAction</tt> that uses the provider to select
     * <tt>TestObject</tt>s.
     */
	public AddTestObjectAction(ISelectionProvider provider) {
		super(provider);
		
		setText(Message.fmt("wsw.addtestobjectaction.name"));
		setToolTipText(Message.fmt("wsw.addtestobjectaction.desc"));
		
		WorkbenchHelp.setHelp(this, new Object[] {IRftUIConstants.PLUGIN_ID + ".addtestobjectaction"});
	}	
	
	
    /**
     * Opens a map, and displays a one time informative dialog about peculiar
     * behavior in the Java environment.
     */
	public void run() {
		IPreferenceStore ps = RftUIPlugin.getDefault().getPreferenceStore();		
		// The key is the class's toString, for example "class
		// com.bravoria.test.ft.wswplugin.assets.AddTestObjectAction". An IPreferenceStore returns
		// false for a key that was never set, so the dialog appears on first use.
		boolean b = ps.getBoolean(AddTestObjectAction.class.toString());		
		
		if (b == false) {
			String title = Message.fmt("wsw.tool_title");
			String messageToggle = null;
			String message = Message.fmt("wsw.addtestobjectaction.dialog");
			boolean result = MessageCheckDialog.openCheckInformation(RftUIPlugin.getShell(), title, messageToggle, message);			
			// Only a true result stores the flag, so later runs skip the dialog. Any other result
			// leaves it unset, and the dialog shows again next time.
			if (result == true) {
				ps.setValue(AddTestObjectAction.class.toString(), true);
			}			
		}
		
		// The map opens whether or not the dialog was shown.
		super.run();
	}
}
