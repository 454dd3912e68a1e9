/*
 * Second page of the new-script wizard, where the user picks either a local map or a shared map
 * from the project's map list. Every change to the radios, the checkbox, the list selection or the
 * filter text is pushed at once into the previous page, a NewScriptPage, through setMap and
 * setMapDefault. An empty map string means a local map. Each time the page is shown, setVisible
 * reloads the list from that page's project and restores the project's default map. PatternFilter
 * keeps the list items whose label text matches a prefix pattern and stores the survivors in
 * filteredMaps. After each refresh the pattern listener uses that result to auto-select a single
 * match or report that nothing matched.
 */
package com.bravoria.test.ft.wswplugin;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.launcher.StringMatcher;
import com.bravoria.test.ft.wswplugin.providers.MapContentProvider;
import com.bravoria.test.ft.wswplugin.providers.MapLabelProvider;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.help.DialogPageContextComputer;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * New script page step 2 - select a datamap file to associate with the
 * new script
 */
public class SelectMapPage extends WizardPage implements Listener
{
	/**
	 * button for specifying local datamap
	 */
	protected Button    radioUseLocal;
	/**
	 * button for specifying shared datamap
	 */
	protected Button    radioUseShared;
	/**
	 * These pattern controls, the list label and the table are visible only while the shared-map
	 * option is chosen.
	 */
	protected Label     patternLabel;
	protected Text      patternText;
	protected Label   	mapslistLabel;
	/**
	 * display datamap files
	 */	
	protected TableViewer     mapsList;
	/**
	 * button to make the chosen shared datamap the default for testing this project
	 */
	protected Button    checkMapDefault;
	/**
	 * the list of filtered shared datamap files
	 */	
	protected Object[] filteredMaps;
	/**
	 * Kept so setVisible can attach the help context to the dialog area.
	 */
	private Composite parent;
    
	/**
	 * Create a datamap selection page
	 */    
	public SelectMapPage()
	{
		super( 
		 Message.fmt("wsw.selectmappage.title")
		);  
		setImageDescriptor(RftUIImages.MAP_WIZARD_BANNER);

	}
    
	/*
	 * (non-Javadoc)
	 * Method declared in IDialogPage
	 */
	public void createControl(Composite parent)
	{
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.makeColumnsEqualWidth = true;
		composite.setLayout(layout);
		
		// All the page's controls, including checkMapDefault, must exist before setControl,
		// because handleEvent and setVisible use them directly.
		createMapsGroup(composite);
		
		setTitle( Message.fmt("wsw.selectmappage.title") );  //$NON-NLS-1$ NON-NLS-2$
		setDescription( Message.fmt("wsw.selectmappage.desc") );
		setControl( composite );
		
		this.parent = parent;
	}
   
	/**
	 * This <code>Listener</code> method handles various controls.   
	 */
	public void handleEvent(Event event) 
	{        
		Widget source = event.widget;          
		// Assumes the page before this one is always a NewScriptPage.
		NewScriptPage pg = (NewScriptPage)getPreviousPage();

		if (source == radioUseLocal)
		{        	           	
			// An empty map string tells the previous page to use a local map.
			pg.setMap( "" );
			enableMapsGroup(false);
		}
		else if (source == radioUseShared)
		{ 	
			//  Reset the list contents each time it is enabled
			mapsList.setInput(pg.getProject());
			enableMapsGroup(true);
		}
		
		// Runs for every event, including toggles of the checkbox itself, so the previous page
		// always has the current checkbox state.
		pg.setMapDefault(checkMapDefault.getSelection());
	}
    
	/**
	 * Clears the normal message first, so only the error is shown.
	 */
	public void setErrorMessage(String msg)
	{
		super.setMessage(null);
		super.setErrorMessage(msg);        
	}
    
	/**
	 * Clears any error first, so a new message replaces an earlier "no match" error.
	 */
	public void setMessage(String msg)
	{
		super.setErrorMessage(null);
		super.setMessage(msg);
	}
    
	/**
	 * create the controls for the shared datamap list
	 */
	private void createMapsGroup(Composite parent)
	{
		radioUseLocal = new Button(parent, SWT.RADIO);        
		radioUseLocal.setText( Message.fmt("wsw.selectmappage.uselocal") );  //$NON-NLS-1$ NON-NLS-2$
		// Local map is the initial choice, which matches the hidden list set up at the end of this
		// method.
		radioUseLocal.setSelection(true);
		radioUseLocal.addListener(SWT.Selection, this);

		radioUseShared = new Button(parent, SWT.RADIO);
		radioUseShared.setText( Message.fmt("wsw.selectmappage.useshared") );  //$NON-NLS-1$ NON-NLS-2$
		radioUseShared.addListener(SWT.Selection, this);
		
		patternLabel = new Label(parent, SWT.NONE);
		patternLabel.setText( Message.fmt("wsw.selectmappage.pattern") );  //$NON-NLS-1$ NON-NLS-2$
		patternText = new Text(parent, SWT.BORDER);
		patternText.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		mapslistLabel= new Label(parent, SWT.NONE);
		mapslistLabel.setText( Message.fmt("wsw.selectmappage.mapslist.pattern") );

		// Single selector list of maps
		mapsList = new TableViewer(parent,SWT.SINGLE  | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER )		
			{
				// A single click records the selection without waiting for the selection-changed
				// listener.
				protected void handleSelect(SelectionEvent event)
				{
					updateSelection();
				}
				protected void handleDoubleSelect(SelectionEvent event)
				{
					updateSelection();
					
					// If user double-clicks we can expedite the finish process by closing after we've updated our local state
					if (getWizard().performFinish())
					{
						WizardDialog parentWd = (WizardDialog) getWizard().getContainer();
						parentWd.close();
					}
				}
				
				protected void updateSelection()
				{
					ISelection sel = getSelection();
					updateSelection(sel);
					// The table is single-select, so element 0 is the chosen resource; its
					// datastore-relative path becomes the map name.
					String mapPath = PluginUtil.getDatastoreItemPath( (IResource)((IStructuredSelection)sel).toArray()[0] );
					NewScriptPage pg = (NewScriptPage)getPreviousPage();
					pg.setMap(mapPath);					
					pg.setMapDefault(checkMapDefault.getSelection());
				}
			};
		GridData rgd = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
		rgd.heightHint = 100;
		rgd.grabExcessVerticalSpace = true;
		mapsList.getTable().setLayoutData(rgd);
		mapsList.setContentProvider(new MapContentProvider());
		mapsList.setLabelProvider(new MapLabelProvider());		
		mapsList.setSorter(new SimpleSorter(this));
		
		// An empty selection makes the page incomplete; otherwise the chosen map path and checkbox
		// state are stored and the page is complete.
		mapsList.addSelectionChangedListener(
			new ISelectionChangedListener() 
			{
				public void selectionChanged(SelectionChangedEvent event) 
				{
					if (event.getSelection().isEmpty()) 
					{
						setPageComplete(false);
					} 
					else 
					{
						if (event.getSelection() instanceof IStructuredSelection) 
						{
							IStructuredSelection sel = (IStructuredSelection) event.getSelection();
							if( !sel.isEmpty() )
							{
								Object[] elems = sel.toArray();
								
							// Get the selected map relative to the project and save it in the wizard

								NewScriptPage pg = (NewScriptPage)getPreviousPage();
								pg.setMap(PluginUtil.getDatastoreItemPath( (IResource) elems[0]));					
								pg.setMapDefault(checkMapDefault.getSelection());
								setPageComplete(true);
							}
						}
					}
				}
			}
		);

		// The matcher starts null, so every map is shown until text is typed.
		PatternFilter filter = new PatternFilter(this);
		mapsList.addFilter(filter);

		patternText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent event) {			
				Text text= ((Text) event.widget);				
	    			
				// An empty pattern becomes "*", so clearing the text shows every map again.
				filter.setPattern(text.getText());
				if (text.getText().equals("")) 
				{
				mapslistLabel.setText( Message.fmt("wsw.selectmappage.mapslist") ); 
				} 
				else 
				{
				mapslistLabel.setText( Message.fmt("wsw.selectmappage.mapslist.pattern"));
				}
				
				// refresh runs PatternFilter.filter, which updates filteredMaps before the count
				// checks below.
				mapsList.refresh();
				setMessage( Message.fmt("wsw.selectmappage.title"));
				
				// For example, with maps labelled "alpha" and "beta", typing "a" leaves only
				// "alpha", so it is selected and revealed and the page becomes complete.
				if (filteredMaps.length == 1) 
				{
					mapsList.setSelection(new StructuredSelection(filteredMaps[0]), true);
					setPageComplete(true);
				} 
				else 
				{					
					// With several matches or none, the selection is cleared; with none, the error
					// message also replaces the title message.
					mapsList.setSelection(null);
					if (filteredMaps.length == 0)
						setErrorMessage( Message.fmt("wsw.selectmappage.error"));
					
					setPageComplete(false);
				}

			}
		});
				
		checkMapDefault = new Button(parent, SWT.CHECK);
		checkMapDefault.addListener(SWT.Selection, this);
		// This text is replaced with the project name in setVisible.
		checkMapDefault.setText( Message.fmt("wsw.selectmappage.checkmapdefault", "xxxxxxxxxxxxxxxxxxxxxxxxxxxxxx"));
		
		// The page opens in local mode: the shared controls are hidden and the page is complete.
		enableMapsGroup(false);

	}
    
	/**
	 * Get setting of Make Map Default Checkbox
	 */
	public boolean getMapDefault()
	{

		return checkMapDefault.getSelection();
		
	}

	/**
	 * enable or disable list of shared datamap files
	 */
	private void enableMapsGroup(boolean enable)
	{
		// Shared mode leaves the page incomplete until a map is selected; local mode needs nothing
		// more.
		setPageComplete(!enable);
		
		patternLabel.setVisible(enable);
		patternText.setVisible(enable);
		mapslistLabel.setVisible(enable);
		mapsList.getTable().setVisible(enable);
		mapsList.refresh();
	}

	/**
	 * Force update of screen when user moves back and forth between wizard pages
	 */
	public void setVisible(boolean visible) 
	{
		super.setVisible(visible);
		
		if ( visible == true ) 
		{
			WorkbenchHelp.setHelp(parent, 
			   new DialogPageContextComputer(this, 
				  IRftUIConstants.PLUGIN_ID + ".selectmappage")
			);

			NewScriptPage pg = (NewScriptPage)getPreviousPage();

			// Restore state using project maps directory and default map
			IResource newProject = pg.getProject();
			// Re-read on every show, because the user may have changed the project on the previous
			// page.
			mapsList.setInput(newProject);
		
			// The default map name is looked up by the project's OS path and, at 509, appended
			// directly to that location string.
			String defaultMap = RftUIPlugin.getDefaultMapName(newProject.getLocation().toOSString());			
			if ( defaultMap == null || defaultMap.equals("") )
			{
				radioUseLocal.setSelection(true);
				radioUseShared.setSelection(false);
				enableMapsGroup(false);
				pg.setMap("");
				pg.setMapDefault(checkMapDefault.getSelection());
			}
			else
			{
				radioUseLocal.setSelection(false);
				radioUseShared.setSelection(true);
				
				// Setup for create script in an existing project, restore to the default map, if it exists 

				Path mapFile = new Path(newProject.getLocation().toOSString() + defaultMap);
				IFile file = RftUIPlugin.getWorkspace().getRoot().getFileForLocation(mapFile);
				if ( file != null )
				{
					// Selecting the file also fires the selection listener, which stores its
					// datastore path before defaultMap is stored below.
					mapsList.setSelection(new StructuredSelection(file),true);
					checkMapDefault.setSelection(true);
					pg.setMap(defaultMap);
					pg.setMapDefault(checkMapDefault.getSelection());
				}
				else			// didn't find default map, so no
				{				// project default either...
					// If the default map cannot be resolved to a workspace file, the project's
					// stored default is cleared and the checkbox unticked.
					RftUIPlugin.setDefaultMapName(newProject.getLocation().toOSString(), "");
					checkMapDefault.setSelection(false);
					pg.setMap("");
					pg.setMapDefault(checkMapDefault.getSelection());
				}
				enableMapsGroup(true);
			}
            
			checkMapDefault.setText( Message.fmt("wsw.selectmappage.checkmapdefault", newProject.getName()));
			// Runs last, so it overrides the incomplete state set by enableMapsGroup(true) when
			// shared mode is restored with a map selected.
			setPageComplete(!radioUseShared.getSelection() || !mapsList.getSelection().isEmpty());
		}
	}
    
	/**
	 * Hides list items whose label text does not match the pattern, and records the survivors in
	 * the owning page.
	 */
	static class PatternFilter extends ViewerFilter{

		protected StringMatcher fMatcher;
		private final SelectMapPage owner;
		
		PatternFilter(SelectMapPage oner) {
			owner = oner;
			fMatcher= null;
		}

		public boolean select(Viewer viewer, Object parentElement, Object element) {

			if (fMatcher == null) {
				return true;
			}
    		
			// Matching uses the displayed label, not the resource itself.
			ILabelProvider lprov = (ILabelProvider) owner.mapsList.getLabelProvider();
			return fMatcher.match(lprov.getText(element));
		}

		public void setPattern(String pattern) {
			// The appended "*" turns the text into a prefix pattern, so "ma" becomes "ma*".
			fMatcher= new StringMatcher(pattern+"*", true, false);
		}


		/**
		 *	this method is overridden simply to capture the filtered maps
		 */
		public Object[] filter(Viewer viewer, Object parent, Object[] elements)
		{
			// The result is stored on the page before it is returned, so the modify listener can
			// count matches after refresh.
			owner.filteredMaps = super.filter(viewer,parent,elements);
			return(owner.filteredMaps);
		}
	}

	/**
	 * class to sort the dialog
	 */
	static class SimpleSorter extends ViewerSorter
	{
		private final SelectMapPage owner;
		
		SimpleSorter(SelectMapPage oner)
		{
			owner = oner;
		}
    
  		/**
  		 * Returning true means any property change on an element re-sorts the list.
  		 */
  		public boolean isSorterProperty(Object element,
  		  Object property)
  		{
  			return true;
  		}
    
  	}

}
