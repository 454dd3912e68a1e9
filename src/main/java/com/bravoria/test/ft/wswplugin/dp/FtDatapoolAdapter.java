/*
 * Listener on datapool edits that acts only on variable renames; each of its other callbacks is
 * empty. On a rename it saves the datapool, marks the datapool view clean, then updates scripts
 * that refer to the old variable name. For a private datapool it rewrites references inside the
 * document of the editor returned by RftUIPlugin.getTextEditor and saves that document. Otherwise
 * it looks up scripts through the datastore definition and, if any are found, opens
 * ChangeMultipleScriptsWizard to change them.
 */
package com.bravoria.test.ft.wswplugin.dp;

import com.bravoria.test.ft.datapool.DatapoolFactory;
import com.bravoria.test.ft.script.DatapoolScriptSupport;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.PluginUtil;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import java.util.Enumeration;
import java.util.Hashtable;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.hyades.edit.datapool.DatapoolAdapter;
import org.eclipse.hyades.edit.datapool.IDatapool;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.FindReplaceDocumentAdapter;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.ITextEditor;

	/**
	 * Datapool listener
	 */
public class FtDatapoolAdapter extends DatapoolAdapter {
		
	public void variableAdded(IDatapool datapool, int newVariableIndex) {
	}

	public void variableRemoved(IDatapool datapool, int variableIndex) {
	}

	public void variableMoved(IDatapool datapool, int sourceVariableIndex, int targetVariableIndex) {
	}

	public void variableChanged(IDatapool datapool, int variableIndex) {
	}

	public void variableChanged(IDatapool datapool, int variableIndex, String oldName) {
		
		// Returns early when the new name is null or equals oldName, so a change that is not a
		// rename does nothing.
		String newName = datapool.getVariable(variableIndex).getName();
		if ( newName == null )
			return;
		if ( newName.equals(oldName))
			return;
		
		// The datapool is saved before any script is touched, and the view is then marked clean
		// because its contents match the saved file.
		DatapoolFactory.get().save(datapool);
		
		// mark the dirty flag to be false
		DatapoolView view = (DatapoolView)(Object)DatapoolUtil.getDatapoolView();
		if ( view != null )
			view.markClean();
		
		// update the script references for a private datapool
		String datapoolName = DatapoolFactory.get().getLoadFileName(datapool);
		if ( FileManager.isPrivateDatapool(datapoolName)) {
			// need to find the right editor for this datapool
			ITextEditor editor = RftUIPlugin.getTextEditor();
			if ( editor != null ) {
				IDocumentProvider provider = editor.getDocumentProvider();
				if ( provider != null ) {
                    IDocument document = provider.getDocument(editor.getEditorInput());
                    if ( document != null ) {
						FindReplaceDocumentAdapter findAdapter = new FindReplaceDocumentAdapter(document);
						// to find all possibilities
						Hashtable<String,String> dpRefHash = DatapoolUtil.getScriptDatapoolRefs(DatapoolScriptSupport.class);
						Enumeration<String> enumeration = dpRefHash.keys();
						while(enumeration.hasMoreElements()) {
							String dpRef = enumeration.nextElement();
							String completeString = dpRef+"(\""+oldName+"\")";
							try {
								IRegion region = findAdapter.find(0, completeString, true, true, false, false);
								if ( region == null )
									continue;
								int loc = region.getOffset();
								while(loc>-1) {
									// Skips the prefix, the opening parenthesis and the quote.
									// With a prefix 8 characters long found at offset 100, the
									// name starts at 110, and oldName.length() characters there
									// are replaced by newName.
									int realLoc = loc+dpRef.length()+2;
									document.replace(realLoc, oldName.length(), newName);
									// The search resumes past the start of the match just
									// replaced, so that match is not found again.
									region = findAdapter.find(loc+newName.length(), completeString, true, true, false, false);
									if ( region == null )
										loc = -1;
									else
										loc = region.getOffset();
								}
							}catch (BadLocationException e ) {								
							};
						}
						// The document is saved once, after every prefix has been processed, with
						// no progress monitor and overwrite set to true.
						try {
							provider.saveDocument(null, editor.getEditorInput(), document, true);
						} catch (CoreException e) {
						}
                    }
				}
			}
		} else {
			// get a script list that uses the datapool
			IFile dpRes = (IFile)RftUIPlugin.getFileResource(datapoolName);				
			// save datapool variable name changes in embedded editor
			PluginUtil.saveOpenedDatapoolInEditor(dpRes, false);
			// get the datastore
			String datastore = dpRes.getProject().getLocation().toOSString();
			// Requires datapoolName to start with the project location. For example "/ws/P" and
			// "/ws/P/dp/a" give "/dp/a", the name passed to getDatapoolScripts.
			String shortDpName = datapoolName.substring(datastore.length());
			DatastoreDefinition dd = DatastoreDefinition.get(datastore);
			DatastoreDefinition.refresh(datastore);
			Enumeration<String> enumeration =dd.getDatapoolScripts(shortDpName);
			// is there any script that uses it?
			int scriptCount = 0;
			// Counts the script names that are not null; only whether the count is zero matters.
			while ( enumeration.hasMoreElements() ) {
				String script = enumeration.nextElement();
				if ( script != null )
					scriptCount++;
			}
			if ( scriptCount == 0 )
				return;
			// let the wizard to change the scripts
			ChangeMultipleScriptsWizard wizard = new ChangeMultipleScriptsWizard(datapoolName,oldName,newName);
			// The wizard gets no selection, and its work runs with a progress monitor.
			wizard.init( RftUIPlugin.getDefault().getWorkbench(), null );
			wizard.setNeedsProgressMonitor( true );
			WizardDialog dialog = new WizardDialog(RftUIPlugin.getShell(), wizard);
			// create must run before getShell so the shell exists to receive the title and the 600
			// by 400 pixel size.
			dialog.create();
			dialog.getShell().setText(Message.fmt("wsw.tool_title"));
			dialog.getShell().setSize(600,400);
			dialog.open();
		}
	}

	public void recordAdded(IDatapool datapool, int EquivClassIndex, int newRecordIndex) {
	}
	
	public void recordRemoved(IDatapool datapool, int EquivClassIndex, int recordIndex) {
	}

	public void recordMoved(IDatapool datapool, int EquivClassIndex, int sourceRecordIndex, int targetRecordIndex) {
	}

	public void recordChanged(IDatapool datapool, int EquivClassIndex, int recordIndex) {
	}

	public void cellChanged(IDatapool datapool, int equivalenceClassIndex, int recordIndex, int variableIndex) {
	}

	public void equivalenceClassReordered(IDatapool datapool, int equivalenceClassIndex) {
	}

	public void equivalenceClassAdded(IDatapool datapool, int newEquivalenceClassIndex) {
	}

	public void equivalenceClassRemoved(IDatapool datapool, int equivalenceClassIndex) {
	}

	public void equivalenceClassMoved(IDatapool datapool, int sourceEquivalenceClassIndex, int targetEquivalenceClassIndex) {
	}

	public void equivalenceClassChanged(IDatapool datapool, int equivalenceClassIndex) {
	}

	public void save(IDatapool datapool) {
	}
			
}
