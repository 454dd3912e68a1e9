/*
 * Highlights the first selected test object. It reads the object's label and script, takes the
 * script's project location as the datastore, and passes these to HighlightService together with
 * the IDE and a UIMessage for feedback.
 */
package com.bravoria.test.ft.wswplugin.assets;

import com.bravoria.test.ft.application.IRational_ide;
import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.services.ide.HighlightService;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.dialogs.UIMessage;
import com.bravoria.test.ft.wswplugin.rational_ide;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.ui.actions.SelectionProviderAction;

public class HighlightTestObjectAction extends SelectionProviderAction {

	public HighlightTestObjectAction(ISelectionProvider viewer) {

		super(viewer, Message.fmt("wsw.highlighttestobjectaction.name"));
		setDescription(Message.fmt("wsw.highlighttestobjectaction.desc"));
		RftUIPlugin.getHelpSystem().setHelp(this, "com.bravoria.test.ft.wswplugin.highlighttestobjectaction");
		setImageDescriptor(RftUIImages.HIGHLIGHT_ICON);

	}

	public void run() {

		// The first selected element must be a TestObject; any other type fails this cast.
		TestObject testObject =
			(TestObject) getStructuredSelection().getFirstElement();
		IResource script = testObject.getScript();
		String scriptName = RftUIPlugin.getScriptName(script);
		String testObjectName = testObject.getLabel();
		// The datastore is the file system path of the project that holds the script.
		String datastore = script.getProject().getLocation().toOSString();
		UIMessage uiMessage = new UIMessage();
		IRational_ide ide  = rational_ide.getIDE();
		new HighlightService (ide, uiMessage).run(datastore, scriptName,
				                                          testObjectName);
	}

}
