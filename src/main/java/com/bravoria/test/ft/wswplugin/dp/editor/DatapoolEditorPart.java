/*
 * Opens a workspace file as a datapool and shows its default equivalence class in a DatapoolTable
 * inside a workbench editor. The factory, shared-instance flag and vendor ID must be set before
 * the workbench calls init, because init loads the datapool through the factory and
 * createPartControl hands all three to the table. markDirty sets the dirty flag and fires
 * PROP_DIRTY. doSave writes through the factory, clears the flag, fires the property change again
 * and refreshes the workspace resource. dispose unloads the datapool and releases the clipboard
 * that getClipboard creates on demand.
 */
package com.bravoria.test.ft.wswplugin.dp.editor;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.hyades.edit.datapool.IDatapoolEquivalenceClass;
import org.eclipse.hyades.edit.datapool.IDatapoolFactory;
import org.eclipse.hyades.test.ui.datapool.internal.control.DatapoolTable;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;

/**
 * An editor part for editing a datapool file in a datapool table.
 */
abstract public class DatapoolEditorPart extends org.eclipse.ui.part.EditorPart 
	implements org.eclipse.hyades.test.ui.datapool.internal.interfaces.IDatapoolPart
{
	/**
	 * Loaded in init; stays null when the input is not a file editor input, and then
	 * createPartControl builds no table.
	 */
	private org.eclipse.hyades.edit.datapool.IDatapool datapool = null ;
	private org.eclipse.hyades.edit.datapool.IDatapoolFactory datapoolFactory = null;
	/**
	 * Passed unchanged to loadForEdit; it starts out false unless setSharedInstance is called
	 * before init.
	 */
	private boolean sharedInstance  ;
	private boolean isDirty = false;
	private org.eclipse.hyades.test.ui.datapool.internal.control.DatapoolTable table = null;
	private String  vendorID = null;
	private org.eclipse.swt.dnd.Clipboard clipboard = null;
	/**
	 * Kept from init so refresh can update the same workspace resource after a save.
	 */
	private org.eclipse.core.resources.IFile dpfile = null;

	public DatapoolEditorPart() 
	{
		super();
	}

	public void doSave( org.eclipse.core.runtime.IProgressMonitor monitor) 
	{
		// The flag is cleared before PROP_DIRTY fires, so listeners that query isDirty in response
		// already read false.
		datapoolFactory.save( datapool ) ;
		markClean() ;
		super.firePropertyChange( IEditorPart.PROP_DIRTY  ) ;
		refresh();
	}

	public void doSaveAs()
	{
	}

	public void gotoMarker( org.eclipse.core.resources.IMarker marker ) 
	{
	}
	/**
	 * Initializes the editor part with a site and input.
	 */
	public void init(org.eclipse.ui.IEditorSite site, org.eclipse.ui.IEditorInput input) throws org.eclipse.ui.PartInitException {
			
		setSite( site );
		setInput( input );
		
		// get the data pool file from the editor input
		if (input != null && input instanceof org.eclipse.ui.IFileEditorInput) {
			dpfile = ((org.eclipse.ui.IFileEditorInput)input).getFile();									
		}					
		if (dpfile != null) {
			// loadForEdit takes a java.io.File, so the workspace file is turned into its absolute
			// file system path.
			java.io.File physicalFile = new java.io.File(dpfile.getLocation().toString());
			// Requires setDatapoolFactory to have been called already, since the factory is not
			// looked up here.
			datapool = datapoolFactory.loadForEdit(physicalFile, sharedInstance);
		}
		
	}

	public boolean isDirty() 
	{
		return isDirty ;
	}

	public boolean isSaveAsAllowed() 
	{
		return false ;
	}
	
	/**
	 * create the controls for the editor.
	 */
	public void createPartControl(org.eclipse.swt.widgets.Composite parent) 
	{
		if ( parent != null )
		{
			// If init loaded nothing, table stays null, and setFocus and getTable cope with that.
			if (datapool != null && datapoolFactory != null)
			{
				table = new org.eclipse.hyades.test.ui.datapool.internal.control.DatapoolTable(
					parent, 
					this, 
					(IDatapoolEquivalenceClass)
						datapool.getEquivalenceClass(
							datapool.getDefaultEquivalenceClassIndex()), 
					datapoolFactory,
					vendorID );
			}
		}
	}
	/**
	 * Passing the focus request to the viewer's control.
	 */
	public void setFocus() 
	{
		if (table != null && table.getViewer() != null && table.getViewer().getControl() != null )
		{
			table.getViewer().getControl().setFocus();
		}
	}
	
	/**
	 * Reads the input again instead of dpfile. Without a file input the answer is false; a file
	 * with no local location uses the resource's own read-only flag; an existing file is read-only
	 * when it cannot be written; a missing file counts as writable.
	 */
	public boolean isReadOnly() {
		
		java.io.File physicalFile;
		
		IEditorInput editorInput = getEditorInput();
		IFile file = null;
		if (editorInput != null && editorInput instanceof IFileEditorInput) {
			file = ((IFileEditorInput)editorInput).getFile();			
		}
		
		if (file == null){
			return false;
		}
		
		// get the data pool file path
		org.eclipse.core.runtime.IPath path = file.getLocation();
	    if (path == null) {
	        return file.isReadOnly();
	    } else {
	        physicalFile = new java.io.File(path.toString());
	    }		
		
		if(physicalFile.exists()) {
			return !physicalFile.canWrite();
		}
		return false;
	}

	public void markDirty() 
	{
		isDirty = true ;
		// markClean fires nothing, so callers that clear the flag must fire PROP_DIRTY themselves,
		// as doSave does.
		firePropertyChange( IEditorPart.PROP_DIRTY ) ;
	}

	public void markClean() 
	{
		isDirty = false ;
	}

	public IDatapoolFactory getDatapoolFactory() 
	{
		return datapoolFactory ;
	}

	public void setDatapoolFactory( IDatapoolFactory datapoolFactory ) 
	{
		this.datapoolFactory = datapoolFactory ;
	}

	public boolean getSharedInstance() 
	{
		return sharedInstance ;
	}

	public void setSharedInstance( boolean sharedInstance ) 
	{
		this.sharedInstance = sharedInstance ;
	}

	public DatapoolTable getTable()
	{
		return table;
	}

	public String getVendorID() 
	{
		return vendorID ;
	}

	public void setVendorID( String vendorID ) 
	{
		this.vendorID = vendorID ;
	}

	public void dispose() 
	{
		if ( datapool != null )
		{
			datapoolFactory.unload( datapool ) ;
		}
		if ( clipboard != null )
		{
			clipboard.dispose() ;
			clipboard = null ;
		}
	}

	public Clipboard getClipboard() 
	{
		// Created on first request and reused afterwards until dispose releases it.
		if(clipboard == null)
		{
			clipboard = new Clipboard(getEditorSite().getShell().getDisplay());
		}

		return clipboard;
	}

	public IActionBars getActionBars() 
	{
		return getEditorSite().getActionBars() ;
	}
	
	public void notifyEdit(){};
	
	/**
	 * The dpfile could have been changed outside the workspace, so it is
	 * refreshed to pick up its current characteristics (like size, date etc).
	 */
	private void refresh(){
		
		if (dpfile != null) {
			try {
				// DEPTH_ZERO refreshes only the datapool file itself, not any children.
				dpfile.refreshLocal(IResource.DEPTH_ZERO, null);
			} catch (CoreException e) {}
		}
	}
	
}
