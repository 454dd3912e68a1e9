/*
 * Edits a datapool file in an editor built on DatapoolEditorPart, loading it for editing through
 * FtDatapoolFactory and registering an adapter as its datapool listener. init requires a file
 * editor input; it also adds a workspace listener that closes the editor when the file is removed
 * and installs copy, cut and paste handlers bound to the table. dispose removes that listener
 * again. notifyEdit runs the checkout wizard on the file and refreshes the test explorer.
 */
package com.bravoria.test.ft.wswplugin.dp;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.cm.CheckoutOnDemandWizard;
import com.bravoria.test.ft.wswplugin.dp.actions.CopyAction;
import com.bravoria.test.ft.wswplugin.dp.actions.CutAction;
import com.bravoria.test.ft.wswplugin.dp.actions.PasteAction;
import com.bravoria.test.ft.wswplugin.dp.editor.DatapoolEditorPart;
import com.bravoria.test.ft.wswplugin.project.TestExplorerPart;
import com.bravoria.test.ft.wswplugin.rational_ide;

import java.io.File;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.hyades.edit.datapool.IDatapool;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.actions.ActionFactory;

public class DatapoolEditor extends DatapoolEditorPart 
{
	private static final FtDebug debug = new FtDebug("wswplugin");
	
	/**
	 * Loaded in init from the input file's file-system path.
	 */
	private IDatapool datapool;
	private IFile inputFile = null;  // used for resource change listener
	/**
	 * Registered as the datapool's listener in init.
	 */
	private FtDatapoolAdapter dpAdapter = null;
			
	/*
	 * @see IEditorPart#init
	 */
	public void init(IEditorSite site, IEditorInput input) throws PartInitException 	{
	
		rational_ide.getIDE();
		
		if (FtDebug.DEBUG){
			debug.debug("DatapoolEditor init");
		}
						
		// The same factory instance is given to the base part and used below to load the datapool.
		FtDatapoolFactory datapoolFactory = new FtDatapoolFactory();
		super.setSharedInstance(true);
		super.setDatapoolFactory(datapoolFactory);
		
		super.setVendorID("com.bravoria.test.ft.wswplugin.datapool.vendorid");

		super.init( site,input);
		
		if(input != null && input instanceof IFileEditorInput){
			inputFile = ((IFileEditorInput)input).getFile();
		}
		// Any input that is not an IFileEditorInput leaves inputFile null and fails init with
		// PartInitException.
		if (inputFile == null) {
			throw new PartInitException("DatapoolEditor requires a file editor input");
		}
		
		File physicalFile = new File(inputFile.getLocation().toString());
		datapool = datapoolFactory.loadForEdit(physicalFile, true);
		
		dpAdapter = DatapoolUtil.getDatapoolAdapter(datapool);
		datapool.addDatapoolListener(dpAdapter);
		
		// show the file name as the content description
		setContentDescription(inputFile.getName());
		
		// add resourceChangeListener to this file... if it is deleted,we should close this editor.
		
		if (inputFile != null) {
		    // Added here and removed in dispose; the listener matches deltas against inputFile's
		    // full path.
		    inputFile.getWorkspace().addResourceChangeListener(resourceListener);
		}

		IActionBars actionBars = getActionBars();

		// Each action is bound to the editor's table and installed as the global handler, so the
		// workbench Copy, Paste and Cut commands act on the table.
		CopyAction copyaction = new CopyAction(getTable());

		PasteAction pasteaction = new PasteAction(getTable());

		CutAction cutaction = new CutAction(getTable());

		actionBars.setGlobalActionHandler(ActionFactory.COPY.getId(), copyaction);
		actionBars.setGlobalActionHandler(ActionFactory.PASTE.getId(), pasteaction);
		actionBars.setGlobalActionHandler(ActionFactory.CUT.getId(), cutaction);	

		actionBars.updateActionBars();
	}

	/*
	* @see IWorkbenchPart#dispose
	*/
	public void dispose() {
		super.dispose();
		if (inputFile != null)
	 		inputFile.getWorkspace().removeResourceChangeListener(resourceListener);
	}

	/**
	 * resourceChangeListener
	 * Accepts IResourceChangeEvents; If the file is deleted or moved, close the editor.
	 */
	private IResourceChangeListener resourceListener = new IResourceChangeListener() {
			public void resourceChanged(IResourceChangeEvent event) {
				IResourceDelta mainDelta = event.getDelta();
				if (mainDelta == null)
					return;
		
				// findMember narrows the workspace-wide delta to this file; unrelated changes give
				// null and are ignored.
				IResourceDelta affectedElement = mainDelta.findMember(inputFile.getFullPath());
				if ( affectedElement != null) {
					processDelta(affectedElement);
				}
			}

			// Only REMOVED leads to action; ADDED and CHANGED are ignored. Closing goes through
			// update because resource events can arrive off the UI thread.
			private boolean processDelta(IResourceDelta delta) {
				debug.debug( "dpEditor resourceChange kind=" + delta.getKind() + " inputFile=" + inputFile);
				Runnable changeRunnable = null;
				switch (delta.getKind()) {
					case IResourceDelta.ADDED :
						// is this possible?
						// a add event means the file didn't exist before
						break;
					case IResourceDelta.REMOVED :
						// close the editor.
						changeRunnable = new Runnable() {
							public void run() {
								// Closes with save set to true.
								getSite().getPage().closeEditor(DatapoolEditor.this, true);
							}
						};
						break;
					case IResourceDelta.CHANGED :
						break;
				}

				if ( changeRunnable != null)
					update(changeRunnable);

				return true;
			}
	};


	/**
	 * Posts the runnable asynchronously to the display of the first workbench window; with no
	 * window it runs inline on the calling thread.
	 */
	private void update(Runnable runnable) {
		IWorkbenchWindow windows[] = RftUIPlugin.getWorkbenchWindows();
		if ( (windows != null) && (windows.length > 0) ) {
			// post it to any window
			Display display = windows[0].getShell().getDisplay();
			display.asyncExec(runnable);
		} else {
			runnable.run();
		}
	}

	/**
	 * Defers closing to the SWT display thread with asyncExec, so the call returns before the
	 * editor is closed.
	 */
	public void close( final boolean save) {
		// close on the swt thread
		Display dis = getSite().getShell().getDisplay();
		
		dis.asyncExec(
			new Runnable() { 
				public void run()
				{
					getSite().getPage().closeEditor(DatapoolEditor.this,save);
				}
			 }
		);			
	}
	  

	/**
	 * Returns without action when the input is not a file, and a wizard return code of 1 skips the
	 * test explorer refresh.
	 */
	public void notifyEdit() {
		IEditorInput input = getEditorInput();
		IFile file = null;
		if (input != null) {
			if (input instanceof IFileEditorInput) {
				file = ((IFileEditorInput)input).getFile();
			}
		}
		
		if (file == null)
			return;
		
		CheckoutOnDemandWizard wizard = new CheckoutOnDemandWizard();
		int rc = wizard.run(file);
		if (rc == 1) {
			return;
		}
		TestExplorerPart.refresh();
	}
}
