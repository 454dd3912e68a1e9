/*
 * Property page that shows, for a file, whether it is a script, the keywords linked to it, and the
 * MT project path of its datastore. createContents casts the page element to a file, derives the
 * datastore location and script name, and builds a ScriptPropertyPageService for them. For a
 * script it fills a two-column grid with caption and value label pairs, and for any other file a
 * single notice label. The page hides the Default and Apply buttons, so it only displays values.
 */
package com.bravoria.test.ft.wswplugin.script;

import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.services.ide.ScriptPropertyPageService;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.mtinterfaces.IKeywordInterfaces;

import org.eclipse.core.resources.IFile;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.dialogs.PropertyPage;

/**
 * Keyword property page.
 *
 */

public class KeywordPropertyPage extends PropertyPage {

 /* hold information about resource this property page is associated with */
  private IFile scriptFile;
  private String scriptName;
  private String datastore;
  private String rmtProjectPath;
  private ScriptPropertyPageService scriptPropertyPageService;
  IKeywordInterfaces ikeyObj;

  
  /**
   * Create composite with two columns.
   * @param parent widget composite.
   * @return newly created composite.
   */
  private Composite createComposite(final Composite parent) {
	  Composite composite = new Composite(parent, SWT.NONE);
    final GridLayout layout = new GridLayout();
    // Two columns so each caption label sits beside its value label.
    layout.numColumns = 2;
    // Zero horizontal margin keeps the grid flush with the property page edges.
    layout.marginWidth = 0;
    composite.setLayout(layout);

    GridData data = new GridData(GridData.FILL_BOTH);
    composite.setLayoutData(data);
    return composite;
  }

  @Override
protected Control createContents(final Composite parent) {
	Composite composite = createComposite(parent);
   
    Object element = getElement();
    // The cast assumes the page is contributed only for file elements; any other element raises
    // ClassCastException.
    scriptFile = (IFile)element;
    // The datastore is the filesystem location of the file's project.
    datastore = scriptFile.getProject().getLocation().toOSString();
    scriptName = RftUIPlugin.getScriptName(scriptFile);
    final DatastoreDefinition dsDef = DatastoreDefinition.get(datastore);
    // Stays null when the datastore has no definition, which later shows the no-project message.
    if (dsDef != null)
    rmtProjectPath = dsDef.getAbsolutePathforMTProject();
    
    
    // A new service is created each time contents are built, bound to this datastore and script
    // name.
    scriptPropertyPageService = new ScriptPropertyPageService(datastore,scriptName);
      
    //do not show default and apply button
    noDefaultAndApplyButton();
   
    
      if(scriptPropertyPageService.isScript()){
    		   //create a label first and then the label with the keyword names
    		   Label keywordLabel = new Label(composite,SWT.NONE);
    		   keywordLabel.setText(Message.fmt("wsw.keywordpropertypage.keywords"));
    		   final Label keywordNameLabel = new Label(composite,SWT.NONE);
    		   final String keywordsAssociated[] = scriptPropertyPageService.getKeywordNamesList();
    		   String KeywordNamesString = "";    		   
    		   int i = 0;
    		   String keywordName = "";
    		   // An empty array, or one whose first entry is an empty string, counts as no
    		   // keywords and shows the no-keyword message.
    		   if(keywordsAssociated.length > 0 && !"".equals(keywordsAssociated[0])) {
    			   for (; i < keywordsAssociated.length; i++) {
    				   // Without ikeyObj, the associated entry itself is shown.
    				   keywordName = keywordsAssociated[i];
    				   if (ikeyObj != null ) {
    					   keywordName= ikeyObj.getKeywordName(rmtProjectPath, keywordsAssociated[i]);
    				   }
    				   // Joins names with commas and no spaces, so entries a and b show as a,b.
    				   KeywordNamesString += (i > 0 ? "," : "") + keywordName;
    			   }
    		   }
    		   else {
    			   KeywordNamesString = Message.fmt("wsw.keywordpropertypage.scriptnokeyword");
    		   }
    		   keywordNameLabel.setText(KeywordNamesString);
    		//create a label first and then the label with the project path
    		   Label mtProjectLabel = new Label(composite,SWT.NONE);
    		   mtProjectLabel.setText(Message.fmt("wsw.keywordpropertypage.mtproject"));
    		   Label mtProjNameLabel = new Label(composite,SWT.NONE);
    		   // A null or empty path shows the no-project message instead of a blank label.
    		   if(rmtProjectPath != null && !rmtProjectPath.equalsIgnoreCase("")){
    			   mtProjNameLabel.setText(rmtProjectPath);
    		   }else {
    			   mtProjNameLabel.setText(Message.fmt("wsw.keywordpropertypage.nomtproject"));
    		   }
      }else{
   	   //create a label for non script file
        Label notScriptLabel = new Label(composite,SWT.NONE);
        notScriptLabel.setText(
            Message.fmt("wsw.scriptpropertypage.notascript"));

      }
     
      
      // The help context is attached to the parent composite, so it covers the whole page.
      RftUIPlugin.getHelpSystem().setHelp(parent, "com.bravoria.test.ft.wswplugin.scriptpropertypage");
      
      return composite;
    }

}
