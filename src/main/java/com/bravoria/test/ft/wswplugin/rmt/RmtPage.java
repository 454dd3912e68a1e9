package com.bravoria.test.ft.wswplugin.rmt;

import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.project.DatastoreUtil;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.dialogs.PropertyPage;

/**
 * Property page for RFT and MT tool integration.
 *
 */
public class RmtPage extends PropertyPage {

	/**
	 * Basic layout code for the page
	 */
	private Composite createComposite(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		// Each row is a label followed by its value, so every label must be created directly
		// before its Text.
		layout.numColumns = 2;
		layout.marginWidth = 0;
		composite.setLayout(layout);
		return composite;
	}
	
	/**
	 * @see PreferencePage#createContents(Composite)
	 */
	protected Control createContents(Composite parent) {
		
		// Must run before the page's controls are built, so the read-only page shows no Restore
		// Defaults or Apply buttons.
		noDefaultAndApplyButton();
		
		Composite composite = createComposite(parent);
		// Get the complete path to the project
		Object element = getElement();
		// The page must be contributed on projects only; any other element fails this cast.
		String datastore = ((IProject) element).getLocation().toOSString();
		
		// Add the context-sensitive help for this page
		RftUIPlugin.getHelpSystem().setHelp(parent, "com.bravoria.test.ft.wswplugin.manualtesterpreferencepage");

		// Project Registration Status Field
		Label labelRegisteredTopic = new Label(composite, SWT.LEFT);
		// A read-only Text, unlike a Label, lets the value be selected and copied.
		Text textRegisteredValue = new Text(composite, SWT.READ_ONLY);
	
		labelRegisteredTopic.setText(Message.fmt("wsw.testmanagerpage.registrationstatus"));
		DatastoreDefinition datastoreDefinition = DatastoreDefinition.get(datastore);
		if(datastoreDefinition.isAssociatedwithRMT()){
			//rftproject is associated
			if(!new File(datastoreDefinition.getAbsolutePathforMTProject()).exists() || !RMTUtil.isRftProjectDirty(datastoreDefinition))
				textRegisteredValue.setText(Message.fmt("wsw.rmtpage.association"));
			else
				textRegisteredValue.setText(Message.fmt("wsw.rmtpage.dirty_association"));
		}else{
			//not associated
			textRegisteredValue.setText(Message.fmt("wsw.rmtpage.notassociated"));
		}
		
		//get MT associated project 
		// Project Name Field
		Label labelProjectNameTopic = new Label(composite, SWT.LEFT);
		Text textProjectNameValue = new Text(composite, SWT.READ_ONLY);
		String na = Message.fmt("wsw.rmtpage.na");
		String value = datastoreDefinition.getRMTProjectName();
		
		// If value is null, set entry to "N/A"
		if (value == null)
			value = na;
		
		labelProjectNameTopic.setText(Message.fmt("wsw.rmtpage.projectname"));
		textProjectNameValue.setText(value);
		
		// Project Location Path Field
		Label labelProjectPathTopic = new Label(composite, SWT.LEFT);
		Text textProjectPathValue = new Text(composite,SWT.READ_ONLY);		
		
		// The parent of the RFT project's folder is the base against which a relative MT project
		// path is resolved.
		File file = new File(datastoreDefinition.getLocation());
		String rftProjectParentDir = file.getParent();
		String rftProjParent = rftProjectParentDir;
		// getParent() ends with a separator only for a root such as "C:\", which becomes "C:" so
		// that joining it with a relative path does not give a doubled separator.
		if(rftProjectParentDir.endsWith(File.separator)){
			int length = rftProjectParentDir.lastIndexOf(File.separator);
			rftProjParent = rftProjectParentDir.substring(0,length);
		}
		value = datastoreDefinition.getRMTProjectPath();
		
		// If value is null, set entry to "N/A"; a relative path is resolved against the RFT project's parent
		if (value == null)
			value = na;
		else 
			if (value.startsWith("..")) { 
				value = DatastoreUtil.replaceString(value, "..", rftProjParent);
			}
		
		labelProjectPathTopic.setText(Message.fmt("wsw.rmtpage.projectpath"));
		textProjectPathValue.setText(value);
		// Script source path location Field
		Label labelScriptSourcePathTopic = new Label(composite, SWT.LEFT);
		Text textScriptSourcePathValue = new Text(composite,SWT.READ_ONLY);	
		value = datastoreDefinition.getLocation();
		
		// If value is null, set entry to "N/A"
		if (value == null)
			value = na;
		
		labelScriptSourcePathTopic.setText(Message.fmt("wsw.rmtpage.rftprojectpath"));
		textScriptSourcePathValue.setText(value);
		
		// Set the current focus to the Registered Status value since that is the most important
		textRegisteredValue.setFocus(); 
		
		return composite;
	}
	
	/**
	 * Reset the values for these fields to its defaults.
	 */
	@Override
	protected void performDefaults() {
		super.performDefaults();
	}
	
	/**
	 * The page is read-only, so there is nothing to apply; always accepts.
	 */
	@Override
	public boolean performOk() {
		      
        return true;
    }

	/**
	 * Nothing to set up.
	 */
	public void init(IWorkbench workbench) {
	}


}
