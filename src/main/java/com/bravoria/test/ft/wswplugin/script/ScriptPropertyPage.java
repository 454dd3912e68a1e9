/*
 * Builds an Eclipse property page for a script file and saves its changes back through a
 * ScriptPropertyPageService keyed by the project's location and the script name. createContents
 * sets the shared fields (file, datastore, script name, service, original datapool name), then
 * either shows the map name, helper superclass, datapool and iterator controls or, for a
 * non-script asset, only a notice. The browse handlers only fill the text fields. performOk runs
 * the checkout wizard first and then writes the helper superclass, datapool and iterator, using a
 * null helperSuperClass as the sign that no script controls were built.
 */
package com.bravoria.test.ft.wswplugin.script;

import com.hcl.onetest.ui.dataset.FtDataSetFactory;
import com.bravoria.test.ft.script.RationalTestScript;
import com.bravoria.test.ft.services.ide.ScriptPropertyPageService;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.PluginUtil;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.assets.ScriptAssetPart;
import com.bravoria.test.ft.wswplugin.cm.CheckoutOnDemandWizard;
import com.bravoria.test.ft.wswplugin.dp.SelectDatapoolDialog;
import com.bravoria.test.ft.wswplugin.superscript.SelectSuperScriptAction;

import org.eclipse.core.resources.IFile;
import org.eclipse.jdt.core.IType;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.PropertyPage;

public class ScriptPropertyPage extends PropertyPage {
    
    /**
     * Width hint for the helper superclass and datapool text fields; FILL_HORIZONTAL can still
     * widen them.
     */
    private static final int SIZING_TEXT_FIELD_WIDTH = 250;
    /**
     * Stays null when the asset is not a script, which performOk and the layout branch rely on.
     */
    private Text helperSuperClass;
    private Button browseHelperButton;
    private Text datapool;
    private Button browseDPButton;
    private Combo iteratorCombo;

    private IFile scriptFile;
    private String scriptName;
    /**
     * The project's file system location in OS form, used as the datastore for the service and for
     * the private datapool prompt.
     */
    private String datastore;
    /**
     * Holds the datapool name read when the page was built; browsing and saving never change it,
     * so it stays the original name for comparison in performOk and for preselection in the
     * dialog.
     */
    private String datapoolName;
    private ScriptPropertyPageService scriptPropertyPageService;

    /**
     * Two-column grid with no horizontal margin that fills its parent both ways: labels go in the
     * first column, controls in the second.
     */
    private Composite createComposite(Composite parent)
    {
        Composite composite = new Composite(parent, SWT.NULL);
        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        layout.marginWidth = 0;
        composite.setLayout(layout);
        composite.setLayoutData(new GridData(GridData.FILL_BOTH));
        return composite;
    }


    protected Control createContents(Composite parent) {
        Composite composite = createComposite(parent);
        Object element = getElement();
        // The page is assumed to be registered on files; any other element type makes this cast
        // throw a ClassCastException.
        scriptFile =  (IFile) element;
        datastore = scriptFile.getProject().getLocation().toOSString();
        scriptName = RftUIPlugin.getScriptName(scriptFile);
        scriptPropertyPageService = new ScriptPropertyPageService(datastore,scriptName);
        if(scriptPropertyPageService.isScript()) {
            //Treat the asset as a script
            Label mapLabel = new Label(composite, SWT.NONE);
            mapLabel.setText(Message.fmt("wsw.scriptpropertypage.map"));

            Label mapNameLabel = new Label(composite, SWT.NONE);
            mapNameLabel.setText(scriptPropertyPageService.getMapName());

            Label helperSuperClassLabel = new Label(composite, SWT.NONE);
            helperSuperClassLabel.setText(Message.fmt("wsw.scriptpropertypage.helpersuperclass"));
            // A nested two-column composite lets the text field and its browse button share the
            // outer grid's second column.
            Composite textComposite = new Composite(composite, SWT.NONE);
            GridLayout layout = new GridLayout();
            layout.numColumns = 2;
            layout.marginWidth = 0;
            textComposite.setLayout(layout);
            textComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
            helperSuperClass = new Text(textComposite, SWT.BORDER);
            GridData helperSuperClassData = new GridData(GridData.FILL_HORIZONTAL);
            helperSuperClassData.widthHint = SIZING_TEXT_FIELD_WIDTH;
            helperSuperClass.setLayoutData(helperSuperClassData);
            helperSuperClass.setText(scriptPropertyPageService.getHelperSuperClass());
            browseHelperButton = new Button(textComposite, SWT.PUSH);
            browseHelperButton.setText(Message.fmt("wsw.scriptpropertypage.mapbrowselabel"));
            browseHelperButton.addSelectionListener(new SelectionAdapter() {
    public void widgetSelected(SelectionEvent event)
{
                                                handlebrowseHelperButtonPressed();
                                            }

});

            Label dpLabel = new Label(composite, SWT.NONE);
            dpLabel.setText(Message.fmt("wsw.scriptpropertypage.dp"));
            // Reuses the same two-column, zero-margin layout for the datapool row.
            textComposite = new Composite(composite, SWT.NONE);
            textComposite.setLayout(layout);
            textComposite.setLayoutData( new GridData(GridData.FILL_HORIZONTAL));
            datapool = new Text(textComposite, SWT.BORDER);
            GridData dt = new GridData(GridData.FILL_HORIZONTAL);
            dt.widthHint = SIZING_TEXT_FIELD_WIDTH;
            datapool.setLayoutData(dt);
            datapoolName = scriptPropertyPageService.getDatapoolName(); 
            datapool.setText(datapoolName);
            browseDPButton = new Button(textComposite, SWT.PUSH);
            browseDPButton.setText(Message.fmt("wsw.scriptpropertypage.dpbrowselabel"));
            browseDPButton.addSelectionListener(new SelectionAdapter() {
    public void widgetSelected(SelectionEvent event)
{
                                                handlebrowseDPButtonPressed();
                                            }

});

            Label iteratorLabel = new Label(composite, SWT.NONE);
            iteratorLabel.setText(Message.fmt("wsw.selectnewscriptassetspage.selectiteratorlabel"));
            iteratorCombo = new Combo(composite, SWT.READ_ONLY | SWT.DROP_DOWN  | SWT.BORDER);
            GridData comboData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
            iteratorCombo.setLayoutData(comboData);
            // The combo shows iterator descriptions rather than class names; performOk maps the
            // chosen description back to a class name.
            iteratorCombo.setItems(getIteratorDescriptions());
            String iteratorClass = scriptPropertyPageService.getIteratorClass();
            // A missing or blank iterator class selects the first description; otherwise the
            // stored class name is turned into its description.
            if (iteratorClass == null || iteratorClass.trim().equals(""))
                iteratorCombo.select(0);
            else
                iteratorCombo.setText(getIteratorDescription(iteratorClass));
        }
        else {
            //Other assets get no default and apply buttons
            noDefaultAndApplyButton();
            Label l = new Label(composite,SWT.NONE);
            l.setText(Message.fmt("wsw.scriptpropertypage.notascript"));   
        }
        // Attaches the page's context help id to the parent composite.
        RftUIPlugin.getHelpSystem().setHelp(parent, "com.bravoria.test.ft.wswplugin.scriptpropertypage");
        return composite;
    }
    
    private void handlebrowseHelperButtonPressed()
    {

        SelectSuperScriptAction selectAction = new SelectSuperScriptAction(scriptFile.getProject());
        // The action lets the user pick a type; getType returns null when nothing was chosen, and
        // then the field is left unchanged.
        selectAction.run();
        IType type = selectAction.getType();
        if (type == null)
            return ;
        String helperName = type.getFullyQualifiedName();    
        // RationalTestScript's fully qualified name is shortened to its simple name, while any
        // other class keeps its full name.
        if (helperName.equals(RationalTestScript.class.getName())) {
            helperName = "RationalTestScript"; 
        }
        helperSuperClass.setText(helperName); 
    }
    private void handlebrowseDPButtonPressed()
    {
          SelectDatapoolDialog dialog = new SelectDatapoolDialog(RftUIPlugin.getShell());      
          // The dialog preselects the original datapool name, not the current text. Its result
          // only updates the text field and is saved in performOk.
          dialog.setAttributes(scriptFile.getProject(), datapoolName);
          if (dialog.open() == Dialog.OK) {
              datapool.setText(dialog.getDatapool());
          }
    }
    
      
    @Override
    public boolean performOk() {

        // Nothing to save when the asset is not a script
        if (helperSuperClass == null)
            return true;

        // Check out this file if necessary
        CheckoutOnDemandWizard wizard = new CheckoutOnDemandWizard();
        // Checks the script out first so the writes below can proceed; a result of 1 means Cancel,
        // and returning true then closes the page without saving anything.
        int rc = wizard.run(scriptFile);
        if (rc == 1) // Cancel
            return true;

        scriptPropertyPageService.setScriptProperties(helperSuperClass.getText());
        
        // Refresh the helper folder after changing the helper superclass
        try {PluginUtil.refreshHelperFolder(scriptFile);} catch(Exception e) {}
        
        // Offer to delete the private datapool when the script is relinked to another datapool
        String newName = datapool.getText();
        scriptPropertyPageService.setDatapoolName(newName);
        // The prompt appears only when moving away from the private datapool. For example, if the
        // original name equals the localized local datapool label and the new text names a shared
        // datapool, the user is asked. Changing from one shared datapool to another does not
        // prompt.
        if (newName != null && isPrivateDatapool(datapoolName) && !isPrivateDatapool(newName)) {
            PluginUtil.askToDeletePrivateDatapool(datastore,scriptName);
        }
        
        // Converts the chosen description back to a class name with a case-insensitive match; text
        // with no matching description is stored as it is.
        String iterText = iteratorCombo.getText();
        FtDataSetFactory.IteratorClassName[] iterators = FtDataSetFactory.get().getIteratorClassNames();
        for (int i = 0; i < iterators.length; i++) {
            if (iterators[i].getDescription().equalsIgnoreCase(iterText)) {
                iterText = iterators[i].getName();
                break;
            }
        }
        scriptPropertyPageService.setIteratorClass(iterText);
        
        // Refreshes the script asset view after all properties are written.
        ScriptAssetPart.update();
        
        return true;
    }
    
      @Override
      public void performDefaults() {
          helperSuperClass.setText(scriptPropertyPageService.getDefaultHelperSuperClass());
      }
    
    /**
     * Compares against the localized label for the local datapool, so a null name is never
     * private.
     */
    private boolean isPrivateDatapool(String datapoolName) {
        if ((datapoolName != null) && (datapoolName.equals(Message.fmt("wsw.local_datapool")))) {
            return true;
        }    
        return false;
    }
    
    /**
     * Returns an empty array when the factory gives no iterator list, so the combo then has no
     * items.
     */
    private String[] getIteratorDescriptions() {
        FtDataSetFactory.IteratorClassName[] iterators = FtDataSetFactory.get().getIteratorClassNames();
        int length = iterators != null ? iterators.length : 0;
        String[] result = new String[length];
        for (int i = 0; i < length; i++) {
            result[i] = iterators[i].getDescription();
        }
        return result;
    }
    
    /**
     * Maps an iterator class name to its description, or returns the name unchanged when no
     * iterator has that name.
     */
    private String getIteratorDescription(String current) {
        String result = current;
        FtDataSetFactory.IteratorClassName[] iterators = FtDataSetFactory.get().getIteratorClassNames();
        for (int i = 0; i < iterators.length; i++) {
            if (iterators[i].getName().equals(result)) {
                result = iterators[i].getDescription();
                break;
            }
        }
        return result;
    }
}
