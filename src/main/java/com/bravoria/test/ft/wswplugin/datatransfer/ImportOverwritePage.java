/*
 * Shows a check list of the import's items that already exist in the destination project, so the
 * user can choose which ones to overwrite. When the page becomes visible, it reads the project,
 * destination and import file from the preceding ImportPage and builds a fresh content provider
 * over them. getSelectedFilesArray turns the checked rows into file-system paths. A checked script
 * adds its asset paths, and a checked log file adds every file in its folder. Because project and
 * contentProvider are set only in setVisible(true), the page must be shown before
 * getSelectedFilesArray returns anything but an empty array.
 */
package com.bravoria.test.ft.wswplugin.datatransfer;

import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.PluginUtil;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.log.Logstore;

import java.util.ArrayList;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * ImportOverwritePage lists the items of the import that match items in the
 * selected project.
 * The user can then choose which of these items to overwrite in the target
 */
public class ImportOverwritePage extends WizardPage
{
	/**
	 * These are the height and width hints in pixels for the check-list table.
	 */
	private static final int SIZING_SELECTION_WIDGET_HEIGHT = 250;
	private static final int SIZING_SELECTION_WIDGET_WIDTH = 300;

	/**
	 * The parent is stored in createControl so that setVisible can attach the help context to it.
	 */
	private Composite parent;
	
	/**
	 * This stays null until the page is first shown, and while it is null getSelectedFilesArray
	 * returns an empty array.
	 */
	private IProject project;
	private CheckboxTableViewer listViewer;
    private ImportOverwriteContentProvider contentProvider;
	/**
	 * This records the last value passed to setVisible, which isVisible reports.
	 */
	private boolean fVisible;
	
    /**
     * This holds the checked elements found by the most recent getSelectedFilesArray call. It is
     * null before that method has run with a non-null element list.
     */
    private ArrayList selectionList;
    
	/**
	 * Creates the overwrite page.
	 */
	public ImportOverwritePage()
	{
		// The title message is used as the page name here and again as the visible title in
		// createControl.
		super(Message.fmt("wsw.importoverwritepage.title"));
	}

	/**
	 * Method declared on IDialogPage
	 */
	public void createControl(Composite parent)
	{
		// top level group
		Composite composite = new Composite(parent, SWT.NONE);

		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.makeColumnsEqualWidth = true;
		composite.setLayout(layout);

		// selection group
		listViewer = CheckboxTableViewer.newCheckList(composite, SWT.BORDER);
		// FILL_BOTH lets the table grow with the dialog, and the hints set its starting size.
		GridData data = new GridData(GridData.FILL_BOTH);
		data.heightHint = SIZING_SELECTION_WIDGET_HEIGHT;
		data.widthHint = SIZING_SELECTION_WIDGET_WIDTH;
		listViewer.getTable().setLayoutData(data);
        
        // use the custom provider
        listViewer.setLabelProvider(new ImportOverwriteLabelProvider());
		
		setTitle(Message.fmt("wsw.importoverwritepage.title"));
		setDescription(Message.fmt("wsw.importoverwritepage.desc"));
		
		// The select and deselect buttons are added after the table, so they sit below it in the
		// one-column layout.
		addSelectionButtons(composite);
		setControl(composite);
		Dialog.applyDialogFont(composite);
		this.parent = parent;
	}

	private void addSelectionButtons(Composite composite)
	{
		Composite buttonComposite = new Composite(composite, SWT.RIGHT);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		buttonComposite.setLayout(layout);
		// END alignment together with horizontal grab pushes the two-button row to the right edge.
		GridData data =
			new GridData(
				GridData.HORIZONTAL_ALIGN_END
					| GridData.GRAB_HORIZONTAL);
		data.grabExcessHorizontalSpace = true;
		buttonComposite.setLayoutData(data);
		
        // select all button
		Button selectButton = new Button(buttonComposite, SWT.PUSH);
		selectButton.setText(Message.fmt("wsw.importoverwritepage.select_all_title"));
		SelectionListener listener = new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
                // This checks every row currently shown by the viewer, which is every matching
                // import item.
                listViewer.setAllChecked(true);
			}
		};
		selectButton.addSelectionListener(listener);

        // deselect all button
		Button deselectButton = new Button(buttonComposite, SWT.PUSH);
		deselectButton.setText(Message.fmt("wsw.importoverwritepage.deselect_all_title"));
		listener = new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				listViewer.setAllChecked(false);
			}
		};
		deselectButton.addSelectionListener(listener);
	}

	public void setVisible(boolean b)
	{
		super.setVisible(b);
		fVisible = b;
		if (b)
		{
			// The help context is reattached each time the page is shown.
			RftUIPlugin.getHelpSystem().setHelp(parent, "com.bravoria.test.ft.wswplugin.importoverwritepage");
            // The previous page must be an ImportPage, or the cast fails. Its current values are
            // read on every show, so any edits made there are picked up.
            ImportPage page = (ImportPage)getPreviousPage();
            project = page.getProject();
            contentProvider = new ImportOverwriteContentProvider(page.getDestination(), page.getImportFileName());
            listViewer.setContentProvider(contentProvider);
			
			// The workspace root is only the input object; the content provider decides which
			// items are listed.
			listViewer.setInput(RftUIPlugin.getWorkspace().getRoot());
		}
	}

	public boolean isVisible()
	{
		return fVisible;
	}
	/**
	 * declared in WizardPage interface.
	 */
	public void setErrorMessage(String newMessage)
	{
		// Clearing the normal message first means only the error is shown. setMessage below does
		// the reverse.
		super.setMessage(null);
		super.setErrorMessage(newMessage);
	}
	
	/**
	 * declared in WizardPage interface.
	 */
	public void setMessage(String newMessage)
	{
		super.setErrorMessage(null);
		super.setMessage(newMessage);
	}

    
	public String[] getSelectedFilesArray()
	{
		if(project == null)
			return new String[0];

        
		// Check all items in the project to see if the checkbox is checked
		// and return the paths of those items
		Object[] children = contentProvider.getElements(project);
		// The element list is asked for again here and matched against the viewer's check state
		// one element at a time.
		if (children != null)
		{
			ArrayList selectedFiles = new ArrayList();
            // Both lists are rebuilt on every call. Only checked elements go into selectionList,
            // while selectedFiles also gathers the related files.
            selectionList = new ArrayList();
            
            for(int i=0; i<children.length; i++)
			{
				Object element = children[i];
				if (listViewer.getChecked(element))
				{
                    selectionList.add(element);
					selectedFiles.add(element);
                    
                    IResource res = (IResource)element;
                    if (PluginUtil.isScript(res))
                    {
                        // For scripts, add the script's assets as well
                        String datastore = res.getProject().getLocation().toOSString();
                        String script = RftUIPlugin.getScriptName((IResource)element);
                        ScriptDefinition scriptDef = ScriptDefinition.load(datastore, script);
                        // Assets are stored as String paths and are copied unchanged into the
                        // result.
                        String[] assets = scriptDef.getScriptAssets(false);
                        for (int j=0;j<assets.length;j++)
                            selectedFiles.add(assets[j]);
                    }
                    else if (Logstore.isLogstore(res.getProject()))
                    {
                        // if it's a logfile, get all its siblings too
                        try
                        {
                            // The checked file is itself one of its parent's members, so its path
                            // appears twice in the result. If listing the members fails, only the
                            // checked file is kept.
                            IResource[] members = res.getParent().members();
                            for (int j=0;j<members.length;j++)
                                selectedFiles.add(members[j]);
                        }
                        catch (Exception e)
                        {
                            // ignore
                        }
                        
                    }
				}
			}
            
            // Each slot holds either the location of an IResource or a String asset path. For
            // example, one checked script with two assets gives three paths.
            String[] selectedFilesPath = new String[selectedFiles.size()];
            for (int i=0;i<selectedFiles.size();i++)
            {
				Object o = selectedFiles.get(i);
                if (o instanceof org.eclipse.core.resources.IResource)
                {
                    IResource res = (IResource)selectedFiles.get(i);
                    selectedFilesPath[i] = res.getLocation().toOSString();
                }
                else if (o instanceof String)
                {
                    selectedFilesPath[i] = (String)o;
                }
            }
			return selectedFilesPath;
		}
			
		// This empty array is returned when the provider gives no element list.
		return new String[0];
	}
    
    /**
     * Returns the selected items
     * @return the selection list
     */
    public ArrayList getSelectionList()
    {
        return selectionList;
    }
}
