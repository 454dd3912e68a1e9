/*
 * Builds an Eclipse property page for a project that shows a version string and lets the user edit
 * two defaults for new scripts: an object map and a helper superclass. createContents builds the
 * version row first, because that step sets the project field and creates the
 * DatastorePropertyPageService that the map and superclass rows then read from. The superclass
 * browse button opens a JDT type dialog limited to library files found by walking the project,
 * plus the RationalTestScript type when it can be found. The page passes itself to that dialog as
 * the runnable context, so any work the dialog runs goes through a progress dialog. performOk
 * writes both fields back, treating the localized local-map label as "no default map", while
 * performDefaults only resets the fields.
 */
package com.bravoria.test.ft.wswplugin.project;

import com.bravoria.test.ft.script.RationalTestScript;
import com.bravoria.test.ft.services.ide.DatastorePropertyPageService;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.PluginUtil;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.map.SelectMapDialog;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.search.IJavaSearchScope;
import org.eclipse.jdt.core.search.SearchEngine;
import org.eclipse.jdt.ui.IJavaElementSearchConstants;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.PropertyPage;
import org.eclipse.ui.dialogs.SelectionDialog;

/**
 * Property page for a datastore project. Shows the datastore version and
 * the defaults (object map and helper superclass) used for new scripts.
 */
public class DatastorePropertyPage extends PropertyPage implements IRunnableContext {
    
    private Text helperSuperClass;
    private IProject project;
    private Button browseButton, browseForMapButton;
	private Text mapField;
	private Label selectMapLabel;
	
    private DatastorePropertyPageService datastorePropertyPageService;

    /**
     * Preferred width hint given to both the map and superclass text fields; FILL_HORIZONTAL can
     * still stretch them wider.
     */
    int SIZING_TEXT_FIELD_WIDTH = 200;
    /**
     * Localized label shown in the map field when no default map is set; performOk compares the
     * field text to it, so a field holding exactly this text clears the stored default instead of
     * setting it.
     */
    private String LOCAL_MAP = Message.fmt( "wsw.local_map" ); //$NON-NLS-1$

    /**
     * Order matters: createVersionGroup assigns project and datastorePropertyPageService, and both
     * later builders read them, so building the map or superclass rows first would dereference
     * null fields.
     */
    protected Control createContents(Composite parent) {
        createVersionGroup(parent);
        Composite group = createNewScriptComposite(parent);   
         
        // Each builder adds two cells (a label, then a text-and-button composite) to the
        // two-column group, so each fills exactly one grid row.
        createSelectMapGroup(group);
        createSuperClassGroup(group);
        RftUIPlugin.getHelpSystem().setHelp(parent, "com.bravoria.test.ft.wswplugin.datastorepropertypage");  //$NON-NLS-1$
        
        return group;
    }    

    // -- groups --- //
    private Composite createNewScriptComposite(Composite parent) {
        // Two columns hold labels on the left and input composites on the right; a zero
        // marginWidth keeps the group's contents aligned with the version row.
        Group composite = new Group(parent, SWT.NONE);
        composite.setText(Message.fmt("wsw.datastorepropertypage.defaults_new_scripts")); //$NON-NLS-1$
        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
		layout.marginWidth = 0;
        composite.setLayout(layout);
        composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        return composite;
    }    

    /*
     * Creates the version string group.
     */
    private void createVersionGroup(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
		layout.marginWidth = 0;
        composite.setLayout(layout);
        composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    
        Object element = getElement();
        // The page's element must be an IProject, or this cast throws ClassCastException.
        project = (IProject)element;
        
        Label versionLabel = new Label(composite, SWT.NONE);
        versionLabel.setText(Message.fmt("wsw.datastorepropertypage.version")); //$NON-NLS-1$

        Label versionNumberLabel = new Label(composite, SWT.NONE);

        // The service is keyed by the project location in '/' form from IPath.toString, while the
        // default-map calls use toOSString.
        String datastore = project.getLocation().toString();
        datastorePropertyPageService = new DatastorePropertyPageService(datastore);
        String versionNumber = datastorePropertyPageService.getDatastoreVersion();
        
        versionNumberLabel.setText(versionNumber);        
    }

    private void createSuperClassGroup(Composite parent) {
        Label helperSuperClassLabel = new Label(parent, SWT.NONE);
        helperSuperClassLabel.setText(Message.fmt("wsw.datastorepropertypage.helpersuperclass")); //$NON-NLS-1$
       
        Composite textComposite = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
		layout.marginWidth = 0;
        textComposite.setLayout(layout);
        textComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        // Text Field
        helperSuperClass = new Text(textComposite, SWT.BORDER);
        GridData helperSuperClassData = new GridData(GridData.FILL_HORIZONTAL);
        helperSuperClassData.widthHint = SIZING_TEXT_FIELD_WIDTH;
		helperSuperClass.setLayoutData(helperSuperClassData);
        
        // The initial superclass text comes from the service, so it shows whatever the datastore
        // currently stores.
        String helperSuperClassName = datastorePropertyPageService.getHelperSuperClass();
        helperSuperClass.setText(helperSuperClassName);
        // Places the cursor in the superclass field when the page opens.
        helperSuperClass.setFocus();
        
        // Browse Button
        browseButton = new Button(textComposite, SWT.PUSH);
        browseButton.setText(Message.fmt("wsw.datastorepropertypage.browselabel")); //$NON-NLS-1$
        browseButton.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent event) {
				handleBrowseButtonPressed();	
			}
		});		
    }
    
    private void createSelectMapGroup(Composite parent) {
	    selectMapLabel = new Label(parent, SWT.NONE);
	    selectMapLabel.setText(Message.fmt("wsw.selectnewscriptassetspage.selectmaplabel")); //$NON-NLS-1$

	    //Create associated group with text field & browse button
	    Composite textComposite = new Composite(parent, SWT.NONE);
	    GridLayout layout = new GridLayout();
	    layout.numColumns = 2;
		layout.marginWidth = 0;
	    textComposite.setLayout(layout);
	    textComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	    
	    //Create map text field
	    mapField = new Text(textComposite, SWT.BORDER | SWT.READ_ONLY);
	    GridData data = new GridData(GridData.FILL_HORIZONTAL);
	    data.widthHint = SIZING_TEXT_FIELD_WIDTH;
		mapField.setLayoutData(data);
	    
	    //Create Browse button
	    browseForMapButton = new Button(textComposite, SWT.PUSH);

	    // A null and an empty map name both fall back to the LOCAL_MAP label, which performOk
	    // later turns back into clearing the default.
	    String mapName = Datastore.getDefaultMapName( project.getLocation().toOSString() ); 
	    if ( mapName != null && !mapName.equals( "" ) ) { //$NON-NLS-1$
    	    mapField.setText(mapName);
		} else {
		    mapField.setText(LOCAL_MAP);
		}
	    
	    browseForMapButton.setText(Message.fmt("wsw.selectnewscriptassetspage.browsemaplabel")); //$NON-NLS-1$
	    browseForMapButton.addSelectionListener(new SelectionAdapter(){
	        public void widgetSelected(SelectionEvent event) {
	            SelectMapDialog dialog = new SelectMapDialog(getShell());
	            // The current field text, possibly the LOCAL_MAP label, is handed to the dialog as
	            // its starting selection.
	            dialog.setAttributes(project, mapField.getText());
	            int result = dialog.open();
	            // Cancel leaves the field as it was.
	            if (result == Dialog.OK) {
	                mapField.setText(dialog.getMap());
	            }
	        }
	    });
	}
    
    // ------------------- Action Helpers ----------------------//
    private IType chooseSuperClass() {
        // The search scope is built only from getElements(), so the dialog lists classes from
        // library files of this project and, when found, the RationalTestScript type.
        IJavaSearchScope scope = SearchEngine.createJavaSearchScope(getElements());           
        IType type = null;

        try {
            // The "*" pattern lists every class in scope and false allows a single selection;
            // passing this makes the page's run method the dialog's runnable context.
            SelectionDialog dialog = JavaUI.createTypeDialog(getShell(), this, scope, IJavaElementSearchConstants.CONSIDER_CLASSES, false, "*");//$NON-NLS-1$
            dialog.setTitle(Message.fmt("wsw.datastorepropertypage.browsetitle")); //$NON-NLS-1$
            dialog.setMessage(Message.fmt("wsw.datastorepropertypage.browsemessage")); //$NON-NLS-1$

            dialog.open();
            
            // Cancel or close returns null, which handleBrowseButtonPressed treats as "leave the
            // field unchanged".
            if (dialog.getReturnCode() != IDialogConstants.OK_ID)
                return type;
        
            Object[] resultArray = dialog.getResult();
            // Only the first result is used, since the dialog allows a single selection.
            if (resultArray != null && resultArray.length > 0)
                type = (IType)resultArray[0];
        
        } catch(JavaModelException e) {
            // A model error is shown to the user and the method falls through to return null.
            ErrorDialog.openError(getShell(), Message.fmt("wsw.datastorepropertypage.browsetitle"), null, e.getStatus()); //$NON-NLS-1$
        }
        return type;
    }     

    /**
     * Collects library elements recursively, then appends the RationalTestScript type in one extra
     * slot; for example, 3 libraries give a 4-slot array, and if the type is not found that last
     * slot stays null and the array is rebuilt from the list with just the 3 libraries.
     */
    private IJavaElement[] getElements() {
        List<IJavaElement> elements = new ArrayList<IJavaElement>();
        getElements(project, elements);
        
        // Add RationalTestScript as a special case
        IJavaElement[] je = new IJavaElement[elements.size() + 1]; 
        for(int i = 0; i < elements.size(); i++) {
            je[i] = elements.get(i);
        }
        try {
            IJavaProject jProject = JavaCore.create(project); 
            je[elements.size()] = jProject.findType(RationalTestScript.class.getName());
        } catch(JavaModelException e) {}
        // A failed lookup (exception) and a missing type (null) both end here with the extra slot
        // dropped.
        if (je[elements.size()] == null) je = elements.toArray(new IJavaElement[elements.size()]);
     
        return je;
    }
    
    /**
     * Recursive walk: each file that PluginUtil reports as a library and not a script is converted
     * with JavaCore.create and added; each non-file member is descended into only if
     * isNotASpecialFolder accepts it. Non-containers and inaccessible containers add nothing, and
     * a CoreException ends the walk of that container's members while results already added stay
     * in the list.
     */
    private void getElements(Object element, List<IJavaElement> elements) {
        if(element instanceof IContainer) {
            IContainer container = (IContainer)element;
            
            if(container.isAccessible()) {
                try {         
                    IResource[] members = container.members();
                    for(int i = 0; i < members.length; i++) {
                        IResource res = members[i];
                        // handle libraries but not scripts
                        if(res.getType() == IResource.FILE) {
                            if(PluginUtil.isLibrary(res)) {
                                if(!PluginUtil.isScript(res)) {
                                    IJavaElement javaElement = JavaCore.create(res);
                                    elements.add(javaElement); 
                                }
                            }
                        } // not a file; drill down another level
                        else if(PluginUtil.isNotASpecialFolder(res)) {
                            getElements(res, elements);
                        }
                    }
                } catch(CoreException e) {
                
                }
            } 
        }
    }
    
    // IRunnableContext interface
    public void run(boolean fork, boolean cancelable, IRunnableWithProgress runnable) throws InvocationTargetException, InterruptedException {
        // Runs the given runnable under a new progress monitor dialog on this page's shell,
        // passing fork and cancelable through unchanged.
        ProgressMonitorDialog dialog = new ProgressMonitorDialog(getShell());
        dialog.run(fork, cancelable, runnable);
    }
    
    // ----------------------------- Handlers ------------------------------- //     
    private void handleBrowseButtonPressed() {
        IType type = chooseSuperClass();
        if(type == null) {
            return;
        }
        
        String helperName = type.getFullyQualifiedName();
        // RationalTestScript is stored by its simple name; any other type keeps its fully
        // qualified name, e.g. a chosen class com.example.Helper is written as
        // "com.example.Helper".
        if(helperName.equals(RationalTestScript.class.getName()))
            helperName = "RationalTestScript";
        
        helperSuperClass.setText(helperName);
    }
    
    // ----------------------------- Property Page Methods -------------------- //
    @Override
    public boolean performOk() {
        // The superclass text is saved on every OK, whether or not it changed, and empty text is
        // saved as is.
        String superclass = helperSuperClass.getText();
        datastorePropertyPageService.setHelperSuperClass(superclass);

        String map = mapField.getText();
        // OS-specific path form, matching the form used when the default map was read.
        String datastore = project.getLocation().toOSString();
        
	    // The LOCAL_MAP label means "no default" and clears the stored map; any other text becomes
	    // the new default.
	    if (map.equals(LOCAL_MAP)) {
	        Datastore.clearDefaultMapName( datastore );
	    } else {
	        Datastore.setDefaultMapName(datastore, map);
	    }

	    // Called only after both defaults have been written.
	    TestExplorerPart.update();

        // Always returns true, so the page accepts the values without validation.
        return true;
    }
    
    @Override
    public void performDefaults() {
        // Only the fields change here; nothing is stored until performOk runs.
        helperSuperClass.setText(datastorePropertyPageService.getDefaultHelperSuperClass());
        mapField.setText(LOCAL_MAP);
    }

}
