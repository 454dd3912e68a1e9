/*
 * Second wizard page, where the user either starts an empty map or picks workspace files whose
 * test objects are copied into the new map. When shown, it fills the table from the project chosen
 * on the previous NewMapPage. handleEvent and the table's selection listener keep the chosen
 * assets, the reconnect flag and page completion in fields. At finish, getFromFilesArray turns the
 * selection into datastore paths while reporting progress, and getWorkLeftSize then tells the
 * wizard how much of its 2000-unit task is left. Hiding the page resets every choice to the
 * empty-map default.
 */
package com.bravoria.test.ft.wswplugin.map;

import com.bravoria.test.ft.cm.CMScriptTransaction;
import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.PluginUtil;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.providers.TestObjectHoldersContentProvider;
import com.bravoria.test.ft.wswplugin.providers.TestObjectHoldersLabelProvider;

import java.util.ArrayList;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Widget;

/**
 *
 * The wizardPage, to ask user whether to copy test objects from other map files, or
 * create empty map files (in this case, test object hierachy tree will not be shown).
 */
public class NewMapCopyTestObjectsPage extends WizardPage implements Listener
{
    protected Button radioCreateEmptyMap; 
    protected Button radioCopyTestObjects;
    protected TableViewer assetsTable;    
    protected Button checkReconnect;
    private Composite parent;
    /**
     * Elements selected in the table, set by the selection listener. Null means nothing is copied,
     * and getFromFilesArray then returns an empty list.
     */
    private Object[] assets = null;
    /**
     * True only while the selection holds a script and the reconnect box is checked.
     */
    private boolean useNewMap = false;
    /**
     * monitorWorkSize and monitorIncrement are set by getFromFilesArray and read by
     * getWorkLeftSize, so getWorkLeftSize is only meaningful after getFromFilesArray has run.
     */
    private int monitorWorkSize;
    private int monitorIncrement;
    
    public NewMapCopyTestObjectsPage() 
    {
        super(Message.fmt("wsw.newmapcopytestobjectspage.title"));
        setImageDescriptor(RftUIImages.MAP_WIZARD_BANNER);
    }

    public void createControl(Composite parent) 
    {
        Composite composite = new Composite(parent, SWT.NONE);

        GridLayout layout = new GridLayout();
        layout.numColumns = 1;
        layout.makeColumnsEqualWidth = true;
        composite.setLayout(layout);

        createMainGroup(composite);

        setTitle(Message.fmt("wsw.newmapcopytestobjectspage.title"));
        setDescription(Message.fmt("wsw.newmapcopytestobjectspage.desc"));
        setControl(composite);
        Dialog.applyDialogFont(composite);
        // Kept so setVisible can attach the help context to the parent.
        this.parent = parent;
    }
    
    private void createMainGroup(Composite topComposite) {
        radioCreateEmptyMap = new Button(topComposite, SWT.RADIO);
        radioCreateEmptyMap.setText(Message.fmt("wsw.newmapcopytestobjectspage.empty"));
        // Empty map is the default, which matches the enableAssetsGroup(false) call below, so the
        // page starts complete.
        radioCreateEmptyMap.setSelection(true);
        radioCopyTestObjects = new Button(topComposite, SWT.RADIO);
        radioCopyTestObjects.setText(Message.fmt("wsw.newmapcopytestobjectspage.copy"));
        assetsTable = new TableViewer(topComposite, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
        Table table = assetsTable.getTable();
        GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
        gd.heightHint = 100;
        gd.grabExcessVerticalSpace = true;
        table.setLayoutData(gd);
        assetsTable.setContentProvider(new TestObjectHoldersContentProvider());
        assetsTable.setLabelProvider(new TestObjectHoldersLabelProvider());
        checkReconnect = new Button(topComposite, SWT.CHECK);
        checkReconnect.setText(Message.fmt("wsw.newmapcopytestobjectspage.checkreconnect"));
        // Reconnect stays disabled until the selection listener finds a script among the selected
        // files.
        checkReconnect.setEnabled(false);

        radioCreateEmptyMap.addListener(SWT.Selection, this);
        radioCopyTestObjects.addListener(SWT.Selection, this);
        checkReconnect.addListener(SWT.Selection, this);
        enableAssetsGroup(false);
        assetsTable.addSelectionChangedListener(new ISelectionChangedListener() {
        	public void selectionChanged(SelectionChangedEvent e) {
        		// An empty selection blocks Finish until something is picked again.
        		if (e.getSelection().isEmpty())
        			setPageComplete(false);
        		else if (e.getSelection() instanceof IStructuredSelection) {
        			IStructuredSelection ss = (IStructuredSelection)e.getSelection();
        			if ( ! ss.isEmpty()) {
       					assets = ss.toArray();
	        			// check contents
        				boolean hasFile = false;
    					boolean hasScript = false;
	        			// Stops at the first script. A script is also an IFile, so hasFile is
	        			// already true by then. A selection with no IFile leaves both flags false.
	        			for (int i=0; i<assets.length; i++) {
	        				if (assets[i] instanceof IFile) {
	        					hasFile = true;
	    						if (PluginUtil.isScript((IFile)assets[i])) {
	    							hasScript = true;
	    							break;
	    						}
	        				}
	        			}
	        			checkReconnect.setEnabled(hasScript);
	        			// The checkbox only counts while a script is selected. Otherwise useNewMap
	        			// is forced false, even if the box was left checked.
	        			useNewMap = hasScript? checkReconnect.getSelection() : false;
	        			setPageComplete(hasFile);
	        			if (hasFile)
	        				setErrorMessage(null);
	        			else {
	        				// Dropping the selection when it has no file means getFromFilesArray
	        				// copies nothing.
	        				assets = null;
	        				setErrorMessage(Message.fmt("wsw.newmapcopytestobjectspage.selectasset"));
	        			}
        			}
        		}
        	}
        });
    }
    private void enableAssetsGroup(boolean enable) 
    {
        // Completion is the inverse of enable. Empty-map mode is complete at once, while copy mode
        // waits for the selection listener to find a file.
        setPageComplete( !enable );
        assetsTable.getTable().setEnabled(enable);
        assetsTable.refresh();
        // When enabling, the checkbox state is left to the selection listener, which enables it
        // only for scripts.
        if ( ! enable ) checkReconnect.setEnabled(false);
    }
    public void setVisible(boolean visible) 
    {
        super.setVisible(visible);

        if (visible) {
		    	RftUIPlugin.getHelpSystem().setHelp(parent, "com.bravoria.test.ft.wswplugin.copytestobjectspage"); 
		
            // The previous page is assumed to be NewMapPage, and its current project becomes the
            // table input.
            NewMapPage scriptPage = (NewMapPage)getPreviousPage();
            IProject proj = scriptPage.getProject();
            assetsTable.setInput(proj);						
        } else {
        	    // Leaving the page resets it to the empty-map default, so a stale selection or
        	    // reconnect flag cannot reach finish.
        	    assets = null;
        	    useNewMap = false;
        	    radioCreateEmptyMap.setSelection(true);
        	    radioCopyTestObjects.setSelection(false);
        	    enableAssetsGroup(false);
        }
    }

    public void handleEvent(Event e) {
        Widget source = e.widget;

        if (source == radioCreateEmptyMap) {
    	    	// Switching back to the empty map discards any selection, so nothing is copied.
    	    	assets = null;
    	    	useNewMap = false;
            enableAssetsGroup(false);
        } else if (source == radioCopyTestObjects) {
            enableAssetsGroup(true);
        } else if (source == checkReconnect) {
        		// The checkbox can only fire while enabled, which means a script is selected.
        		useNewMap = checkReconnect.getSelection();
        }
    }
    
    /**
     * Sets or clears the error message.
     *
     * @param message the message, or <code>null</code> to clear
     */
    public void setErrorMessage(String message)
    {
        // Showing an error clears the normal message, and setMessage does the reverse, so only one
        // of the two is shown at a time.
        super.setMessage(null);
        super.setErrorMessage(message);
    }

    /**
     * Sets or clears the message.
     *
     * @param message the message, or <code>null</code> to clear
     * @see #setErrorMessage
     */
    public void setMessage(String message)
    {
        super.setErrorMessage(null);
        super.setMessage(message);
    }
    
    public boolean getUseNewMap() { return useNewMap; }
    
	public ArrayList<String> getFromFilesArray(IProgressMonitor monitor, String datastore)
    {
        ArrayList<String> fileVec = new ArrayList<String>(32);
        monitorWorkSize = ( (assets != null) ? assets.length : 0);
        // Up to 1000 progress units are spread over the assets. For example, 4 assets give 250
        // each (1000 in all), 3 give 333 each (999), and 1500 give 1 each with only the first 1000
        // reported.
        monitorIncrement = ( (monitorWorkSize < 1000 && monitorWorkSize > 0) ? 1000 / monitorWorkSize : 1);
        for (int i=0; i<monitorWorkSize; i++) {
        		// Elements that are not IFiles contribute no path.
        		IFile fromFile = (assets[i] instanceof IFile) ? (IFile)assets[i] : null;
        		String fromFileLoc = null;
    			if (fromFile != null) {
    				// A map is used by its datastore item path. A script is turned into a
    				// datastore-relative name built from the script's base name.
    				if (PluginUtil.isMap(fromFile))
    					fromFileLoc = PluginUtil.getDatastoreItemPath(fromFile);
    				else if (PluginUtil.isScript(fromFile)) {
	    				String fromScript = RftUIPlugin.getScriptName(fromFile);
	    	            // With reconnect on, the script is first checked out through a CM
	    	            // transaction when needed.
	    	            if (useNewMap) {
	         				// check out the script file
	        				ScriptDefinition scriptDef = ScriptDefinition.load(datastore, fromScript);
		    	            CMScriptTransaction cm = new CMScriptTransaction(scriptDef);
		    	            cm.checkoutIfNecessary("", true, false);	    
	                }
    					fromFileLoc = FileManager.getDataStoreRelativeName(
	    					FileManager.getBaseName(fromScript), 
	    					3);
	    			
	    			}
    	            
            }
            if (fromFileLoc != null)
	        		fileVec.add(fromFileLoc);

            // Reporting stops after 1000 assets, the same cap that getWorkLeftSize assumes.
            if (i<1000)
            		monitor.worked(monitorIncrement);
        }
        return fileVec;
    }
    
	public int getWorkLeftSize() {
		// Remaining units of 2000. Four assets give 2000 - 1000 = 1000, three give 2000 - 999 =
		// 1001, zero assets give 2000 (increment 1 times 0), and 1000 or more give 1000.
		return (monitorWorkSize < 1000) ? 2000 - (monitorIncrement * monitorWorkSize) : 1000;
	}

}
