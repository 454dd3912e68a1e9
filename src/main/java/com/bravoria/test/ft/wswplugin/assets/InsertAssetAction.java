/*
 * Inserts a reference to the first selected asset into the script being edited, with the code call
 * chosen by asset type: test objects and verification points go into an editor, while datapools go
 * through addDpToCurrentScript alone.
 */
package com.bravoria.test.ft.wswplugin.assets;

import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.script.CodeInsert;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.actions.SelectionProviderAction;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.texteditor.ITextEditor;

public class InsertAssetAction extends SelectionProviderAction 
{

	public InsertAssetAction(ISelectionProvider viewer) {

		super(viewer, Message.fmt("wsw.insertassetaction.name"));
		setDescription(Message.fmt("wsw.insertassetaction.desc"));
		RftUIPlugin.getHelpSystem().setHelp(this, "com.bravoria.test.ft.wswplugin.insertassetaction");

	}

	public void run() {

		Object o = getStructuredSelection().getFirstElement();
		String code = "";
		CodeInsert codeInsert = new CodeInsert();
		IEditorPart activeEditor = null;
		// When a simplified script editor is open, its active page is preferred and the form
		// editor itself is the fallback; otherwise the plugin's current editor is used.
		Object editor = RftUIPlugin.getSimplifiedScriptEditor();
		if (editor != null)
			activeEditor = ((FormEditor) editor).getActiveEditor();
		else {
			editor = RftUIPlugin.getEditor();
		}
		if (activeEditor != null)
			editor = activeEditor;
		// Any other element type inserts nothing.
		if (o instanceof TestObject) {
			code = ((TestObject) o).getLabel();
			codeInsert.addTestObjectToCurrentScript(code,
				(ITextEditor) editor);
		}
		else if (o instanceof VerificationPoint) {
			code = ((VerificationPoint) o).getLabel();
			codeInsert.addVpToCurrentScript(code,null,
				(ITextEditor) editor);
		}
		else if (o instanceof Datapool) {
			code = ((Datapool) o).getLabel();
			codeInsert.addDpToCurrentScript(code);
		}
	}

}
