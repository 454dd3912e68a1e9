/*
 * Editor action that turns the files and folders selected in a viewer into callScript lines and
 * writes them over the current text selection of the script editor. run first requires an open
 * script and a non-empty editor selection. It then walks the structured selection from the
 * provider given to the constructor, building one tab-indented line per script found. Items from a
 * project other than the open script's are skipped and reported only after the insertion, so valid
 * lines are still inserted. Other errors are shown with MessageDialog and end the run without
 * changing the document.
 */
package com.bravoria.test.ft.wswplugin;

import com.bravoria.test.ft.util.Message;

import java.util.Iterator;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.ui.actions.SelectionProviderAction;
import org.eclipse.ui.help.WorkbenchHelp;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Action that inserts callScript statements for the selected scripts
 * into the current script editor.
 *
 */
public class InsertCallScriptAction extends SelectionProviderAction {
	
	/**
	 * Constructor for the action, setting its text, tool tip and help.
	 *
	 */
	public InsertCallScriptAction(ISelectionProvider area) {
		super(area, Message.fmt("wsw.insertcallscriptaction.name"));
		setText(Message.fmt("wsw.insertcallscriptaction.name"));
		setToolTipText(Message.fmt("wsw.insertcallscriptaction.desc"));
		WorkbenchHelp.setHelp(this, new Object[] {IRftUIConstants.PLUGIN_ID + "." + "insertcallscriptaction"});
	}

	/**
	 * Replaces the editor's text selection with a callScript statement for
	 * each selected script of the current script's project.
	 */
	public void run() {
		//get the script 
		IResource script = RftUIPlugin.getScript();
		if (script == null) {
			String title= Message.fmt("wsw.error_title");
			MessageDialog.openError(RftUIPlugin.getShell(), title, Message.fmt("wsw.insertcallscriptaction.noscript"));
			return;
		}

		ITextEditor edit = RftUIPlugin.getTextEditor();
		//get the start position to insert
		ISelectionProvider provider = edit.getSelectionProvider();
		ISelection selection = provider.getSelection();
		// The cast assumes the editor's selection provider returns a text selection; its offset
		// and length later locate the replacement.
		ITextSelection tselection = (ITextSelection) selection;
		if (selection.isEmpty()) {
			String title= Message.fmt("wsw.error_title");
			MessageDialog.openError(RftUIPlugin.getShell(), title, Message.fmt("wsw.insertcallscriptaction.nolineselected"));
			return;
		}
		String scripts="";
		//boolean value set true only if the user is going across projects
		boolean error=false; 
		//need to iterate through the resources
		for (Iterator it = getStructuredSelection().iterator(); it.hasNext();) {
			Object obj = it.next();
			if (obj instanceof IFile) {
				IFile file = (IFile) obj;				
				// A file outside the script's project only sets the error flag and adds no line.
				if (!script.getProject().equals(file.getProject())) {
					// Compare project, in order to give user error message				
					// They're not same project, can not call script
					error=true;
				} else if (PluginUtil.isScript(file)) {
					String sc = RftUIPlugin.getScriptName(file);
					// Example: for a script whose name is Foo, this appends two tabs,
					// callScript("Foo"); and a newline.
					scripts+="\t\tcallScript(\""+sc+"\");\n";
				}
			} else if (obj instanceof IContainer) {
				// Only the direct members of a selected container are checked; subfolders are not
				// descended into.
				IContainer cont = (IContainer) obj;
				if (!script.getProject().equals(cont.getProject())) {
					error=true;					
				} else {
					// If listing the members fails, the exception is dropped and that container
					// adds no lines.
					try {
						IResource[] res = cont.members();
						for (int i = 0; i < res.length ; i++) {
							if (PluginUtil.isScript(res[i])) {
								String sc = RftUIPlugin.getScriptName(res[i]);
								scripts+="\t\tcallScript(\""+sc+"\");\n";
							}
						}
					} catch (Exception e) {
					}
				}
				
			}
		}
		// Nothing usable was selected, for example only cross-project items, so the document is
		// left untouched.
		if(scripts.equals("")){
			String title= Message.fmt("wsw.error_title");
			MessageDialog.openError(RftUIPlugin.getShell(), title, Message.fmt("wsw.insertcallscriptaction.checkselection"));
			return;
		}
		IDocumentProvider dp = edit.getDocumentProvider();
		IDocument doc = dp.getDocument(edit.getEditorInput());
		try {
			// Replaces the selected range; a zero-length selection simply inserts at the caret.
			doc.replace(tselection.getOffset(),tselection.getLength(),scripts);
		} catch (BadLocationException e) {
			String title= Message.fmt("wsw.error_title");
			MessageDialog.openError(RftUIPlugin.getShell(), title, Message.fmt("wsw.insertcallscriptaction.nolineselected"));
			return;
		}
		// Caret goes just past the inserted text, e.g. offset 100 plus 40 inserted characters
		// gives 140.
		TextSelection tsnew = new TextSelection(tselection.getOffset()+scripts.length(),0);
		provider.setSelection(tsnew);
		// Reported after insertion, so lines from the script's own project are kept even when some
		// items were rejected.
		if (error) {
			String title= Message.fmt("wsw.error_title");
			MessageDialog.openError(RftUIPlugin.getShell(), title, Message.fmt("wsw.insertcallscriptaction.notfromdatastore"));
		}
	}
}
