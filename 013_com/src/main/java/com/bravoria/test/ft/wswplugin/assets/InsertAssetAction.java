/*
 * Writes a call for the selected asset into the active text editor, replacing its current text
 * selection. Other element types insert nothing. Afterwards the caret moves to the end of the
 * inserted text, and for test objects a text operation runs on the editor.
 */
package com.bravoria.test.ft.wswplugin.assets;

import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.IRftUIConstants;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.actions.SelectionProviderAction;
import org.eclipse.ui.help.WorkbenchHelp;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Inserts an <tt>ITestAsset</tt> into java code.
 */
public class InsertAssetAction extends SelectionProviderAction {	
	
    /**
     * Creates an <tt>InsertAssetAction</tt> that will place
     * the selected <tt>ITestAsset</tt> in the provider's java
     * editor.
     */
	public InsertAssetAction(ISelectionProvider provider) {
		super(provider, Message.fmt("wsw.insertassetaction.name"));
		setDescription(Message.fmt("wsw.insertassetaction.desc"));		
		
		WorkbenchHelp.setHelp(this, new Object[] {IRftUIConstants.PLUGIN_ID + ".insertassetaction"});
	}	

	
    /**
     * Inserts the selected <tt>ITestAsset</tt> into the active
     * java editor.
     */	
	public void run() {		
		ITextEditor javaEditor = RftUIPlugin.getTextEditor();
    	ITextSelection textSelection = (ITextSelection)javaEditor.getSelectionProvider().getSelection();
    	
    	// An empty text selection gives no position to write at, so an error is shown and the
    	// document is left unchanged.
    	if (textSelection.isEmpty() == true) {
    		String title = Message.fmt("wsw.error_title");
    		MessageDialog.openError(RftUIPlugin.getShell(), title, Message.fmt("wsw.insertassetaction.nolineselected"));
    		return;
    	}
    	
		IDocument doc = javaEditor.getDocumentProvider().getDocument(javaEditor.getEditorInput());
		
		IStructuredSelection ss = getStructuredSelection();
		Object selectedObject = ss.getFirstElement();
		String s = "";	
		if (selectedObject instanceof TestObject) {
			// Example: the label "okButton" yields "okButton().".
			s = ((TestObject)selectedObject).getLabel() + "().";
		}
		
		else if (selectedObject instanceof VerificationPoint) {
			// Example: the label "login" yields "loginVP().performTest();".
			s = ((VerificationPoint)selectedObject).getLabel() + "VP().performTest();";
		} else {	
			return;
		}
		
		try {
			// The selected range is overwritten, and a zero-length selection becomes a plain
			// insert at the caret. A BadLocationException returns before the caret is moved.
			doc.replace(textSelection.getOffset(),textSelection.getLength(),s);
		} catch (BadLocationException e) {
			//nothing to do here
			return;
		}
		
		// Example: an offset of 100 with "okButton()." inserted (11 characters) puts an empty
		// selection at 111.
		TextSelection sel = new TextSelection(textSelection.getOffset() + s.length(),0);
		javaEditor.getSelectionProvider().setSelection(sel);
		ITextOperationTarget jtes = (ITextOperationTarget)javaEditor.getAdapter(ITextOperationTarget.class);
		
		if (selectedObject instanceof TestObject) {
			// open content assist proposals after the inserted test object call
			jtes.doOperation(13);	
		}
	}
}
