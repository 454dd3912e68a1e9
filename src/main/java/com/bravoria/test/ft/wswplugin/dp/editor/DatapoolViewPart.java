/*
 * Shows a datapool loaded from a plain java.io.File in a DatapoolTable inside a workbench view.
 * Callers set the factory, file, shared-instance flag and vendor ID; createPartControl then loads
 * the datapool and builds the table inside a holder composite with a FillLayout. After
 * setDatapoolFile points at another file, reload unloads the old datapool, disposes the holder and
 * builds a fresh holder and table. dispose unloads the current datapool and releases the clipboard
 * created on demand.
 */
package com.bravoria.test.ft.wswplugin.dp.editor;

import java.io.File;

import org.eclipse.hyades.edit.datapool.IDatapool;
import org.eclipse.hyades.edit.datapool.IDatapoolEquivalenceClass;
import org.eclipse.hyades.edit.datapool.IDatapoolFactory;
import org.eclipse.hyades.test.ui.datapool.internal.control.DatapoolTable;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;

/**
 * A view part that shows a datapool file in a datapool table.
 */
abstract public class DatapoolViewPart extends org.eclipse.ui.part.ViewPart 
	implements org.eclipse.hyades.test.ui.datapool.internal.interfaces.IDatapoolPart
{
	/**
	 * Null means nothing is loaded, and isReadOnly then reports true.
	 */
	private java.io.File		 				datapoolFile = null;
	private org.eclipse.hyades.edit.datapool.IDatapool    		 	datapool = null ;
	private org.eclipse.hyades.edit.datapool.IDatapoolFactory 		 	datapoolFactory = null;
	private boolean	sharedInstance = false  ;	
	private boolean isDirty 	                              	= false ;
	private org.eclipse.hyades.test.ui.datapool.internal.control.DatapoolTable 		table = null;
	/**
	 * Set only when createPartControl ran with a factory; reload uses it to test whether the view
	 * was built and to lay out and redraw.
	 */
	private org.eclipse.swt.widgets.Composite 						parent = null;
	private String						vendorID = null ;
	private org.eclipse.swt.dnd.Clipboard									clipboard = null;
	/**
	 * Disposing this holder in reload removes the old table together with all of its widgets,
	 * leaving the parent free for a new holder.
	 */
	private org.eclipse.swt.widgets.Composite						tableHolder = null;
	
	/**
	 * create the controls for the view.
	 */
	public void createPartControl(org.eclipse.swt.widgets.Composite parent) 
	{
		if ( parent != null )
		{
			// Without a factory nothing is built and parent stays null, so a later reload returns
			// at once.
			if (datapoolFactory != null)
			{
				this.tableHolder = new org.eclipse.swt.widgets.Composite(parent, org.eclipse.swt.SWT.NONE);
				this.tableHolder.setLayout(new org.eclipse.swt.layout.FillLayout());
				this.parent = parent;
				// The load happens here, not at view init, so the file and factory must be set
				// before the view's controls are created.
				datapool = datapoolFile == null ? null : 
					datapoolFactory.loadForEdit(datapoolFile, sharedInstance);

				if (datapool != null)
				{
					this.table = new org.eclipse.hyades.test.ui.datapool.internal.control.DatapoolTable(this.tableHolder,
						this, 
						(IDatapoolEquivalenceClass)datapool.getEquivalenceClass(
							datapool.getDefaultEquivalenceClassIndex()), 
						datapoolFactory,
						vendorID);
				}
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

	public boolean isDirty() 
	{
		return isDirty ;
	}

	public void markDirty() {
		isDirty = true ;
		firePropertyChange(IEditorPart.PROP_DIRTY);
	}

	public void markClean() {
		isDirty = false;
	}
	
	public boolean isReadOnly() {
	
		// Unlike the editor part, a missing file reference counts as read-only.
		if (datapoolFile == null) return true;
		
		if(datapoolFile.exists())
			return !datapoolFile.canWrite();
		return false;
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

	public File getDatapoolFile() 
	{
		return datapoolFile ;
	}

	public void setDatapoolFile( File file ) 
	{
		datapoolFile = file ;
	}

	public DatapoolTable getTable()
	{
		return table;
	}
	
	/**
	 * Save the datapool.
	 */
	public void save()
	{
		// Requires createPartControl to have built a table.
		table.save();
	}
	/**
	 * Reload the datapool from the new file. The old table must be removed, and a new one must be created.
	 */
	public void reload() 
	{
		//Has it been created yet?
		if(parent != null && datapoolFactory != null && table != null)
		{
			if(parent.isDisposed())
				return;
		}
		else
		{
			return;
		}
		
		if (datapool != null)
		{
			// The previous datapool is unloaded first; with a null file the field becomes null.
			datapoolFactory.unload(datapool);
		}
		datapool = datapoolFile == null ? null: datapoolFactory.loadForEdit(datapoolFile, sharedInstance);
		
		IDatapool oldDatapool = null;
		
		if(table != null){
			// The listener is removed from the table's current datapool so the table about to be
			// discarded stops receiving its events.
			oldDatapool = table.getDatapool();
			//Unregister only datapool if the table was created.
			if (oldDatapool != null)
				oldDatapool.removeDatapoolListener(table);
		}		
			
		// When the new load yields nothing, the old holder and table are left in place and only
		// the parent is redrawn.
		if(datapool != null)
		{
			tableHolder.dispose();
			tableHolder = new org.eclipse.swt.widgets.Composite(parent, org.eclipse.swt.SWT.NONE);
			tableHolder.setLayout(new org.eclipse.swt.layout.FillLayout());
			
			table = new org.eclipse.hyades.test.ui.datapool.internal.control.DatapoolTable(tableHolder, this, 
				(IDatapoolEquivalenceClass)datapool.getEquivalenceClass(
					datapool.getDefaultEquivalenceClassIndex()), 
				datapoolFactory, vendorID);
			//Register the table as a listener and refresh it.
			datapool.addDatapoolListener(table);
			// Once the table is registered as a listener, it is filled from the new datapool's
			// default equivalence class.
			table.refresh((IDatapoolEquivalenceClass)datapool.getEquivalenceClass(
					datapool.getDefaultEquivalenceClassIndex()));
			// A layout is needed so the new holder is sized inside the parent.
			parent.layout();
		}
		parent.redraw();
	}
	
	public void notifyEdit(){};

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
			clipboard.dispose();
			clipboard = null;
		}
		// Resources held here are released before the view part's own disposal.
		super.dispose();
	}

	public Clipboard getClipboard() 
	{
		if(clipboard == null)
		{
			clipboard = new Clipboard(getSite().getShell().getDisplay());
		}

		return clipboard;
	}

	public IActionBars getActionBars() 
	{
		return getViewSite().getActionBars() ;
	}
	
}
