/*
 * Asks the test client to highlight the selected test object in the application under test. The
 * object is identified by its script's name and its label, and the client is obtained for the
 * project's file-system path. Any exception from that call leads to a question dialog. A Yes
 * answer opens the application configuration through a client obtained with an empty path.
 */
package com.bravoria.test.ft.wswplugin.assets;

import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.IRftUIConstants;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.actions.SelectionProviderAction;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * Highlights a <tt>TestObject</tt> in the application under test.
 * If highlighting fails, offers to open the application
 * configuration.
 */
public class HighlightTestObjectAction extends SelectionProviderAction {	
		
    /**
     * Creates a <tt>HighlightTestObjectAction</tt>
     */
	public HighlightTestObjectAction(ISelectionProvider provider) {
		super(provider, Message.fmt("wsw.highlighttestobjectaction.name"));
		setDescription(Message.fmt("wsw.highlighttestobjectaction.desc"));		
		
		WorkbenchHelp.setHelp(this, new Object[] {IRftUIConstants.PLUGIN_ID + ".highlighttestobjectaction"});
	}	
	
	
    /**
     * Isolates a <tt>TestObject</tt> in the application under test.
     */
	public void run() {
		IStructuredSelection ss = getStructuredSelection();
		ss.iterator();
		// Only the first element is used, and the code expects it to be a TestObject.
		TestObject selectedObject = (TestObject)ss.getFirstElement();
		
		IResource res = selectedObject.getScript();
		String script = RftUIPlugin.getScriptName(res);	
		String name = selectedObject.getLabel();			
		String path = res.getProject().getLocation().toOSString();
		
		try {
			RftUIPlugin.getFtClient(path, false).highlight(script, name, true);
		} catch (Exception e) {
			String title = Message.fmt("wsw.tool_title");
			String question = Message.fmt("wsw.highlighttestobjectaction.noapp");
			// openQuestion returns true when the user answers Yes.
			if (MessageDialog.openQuestion(RftUIPlugin.getShell(), title, question)) {
				RftUIPlugin.getFtClient("", false).editApplications(null, true);				
			}
		}	
	}	
}
