/*
 * Read-only property page that shows one Eclipse project's datastore registration details as
 * label/value pairs in a two-column grid. createContents looks up the project's
 * DatastoreDefinition by its OS location and asks the TestManager singleton whether it is logged
 * in and whether the path is registered. The registration row always appears, followed by the
 * project name and path rows, and the script source name and path rows are added only when the
 * project is registered. The Defaults and Apply buttons are removed, and performOk accepts without
 * saving, because nothing on the page is editable.
 */
package com.bravoria.test.ft.wswplugin.tm;

import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.services.TestManager;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.IRftUIConstants;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.dialogs.PropertyPage;
import org.eclipse.ui.help.DialogPageContextComputer;
import org.eclipse.ui.help.WorkbenchHelp;

public class TestManagerPage extends PropertyPage {
	
	/**
	 * Two columns pair each Label with the Text created right after it, so controls must be added
	 * in label-then-value order; the horizontal margin is set to zero.
	 */
	private Composite createComposite(Composite parent) {
		Composite result= new Composite(parent, SWT.NONE);
		GridLayout layout= new GridLayout();
		layout.marginWidth= 0;
		layout.numColumns = 2;
		result.setLayout(layout);
		return result;
	}
	
	protected Control createContents(Composite parent) {
		noDefaultAndApplyButton();
		
		Composite composite= createComposite(parent);
		// The page's element is cast to IProject, so the page must be shown for projects. Its OS
		// location keys both the definition lookup and the TestManager queries.
		IProject project = (IProject) getElement();
		String path = project.getLocation().toOSString();

		WorkbenchHelp.setHelp(parent, new DialogPageContextComputer(this, IRftUIConstants.PLUGIN_ID + ".testmanagerpage"));

		TestManager tm = TestManager.getInstance();
		boolean registered = false;
		
		Label titleLabel = new Label(composite,SWT.LEFT);
		Text	titleText = new Text(composite, SWT.READ_ONLY);
		titleLabel.setText(Message.fmt("wsw.testmanagerpage.registrationstatus"));
		
		DatastoreDefinition dsDef = DatastoreDefinition.get(path);
		// A null TestManager or a logged-out session shows the not-logged-in text; registered
		// stays false, so the script source rows are never built and tm is not dereferenced later.
		if ((tm == null) || (tm.isLoggedIn() == false)){
			// Not logged in
			titleText.setText(Message.fmt("wsw.testmanagerpage.notlogged"));
			// The empty label fills the first column of the next row, so the integration-disabled
			// message lines up under the value column.
			Label l = new Label(composite,SWT.LEFT);
			l.setText("");
			l = new Label(composite,SWT.LEFT);

			String message = Message.fmt("wsw.testmanagerpage.tmintegrationdisabled");
			l.setText(message);
		}else{
			// Any nonzero status counts as registered here; for example, status 2 shows as
			// registered and adds the script source rows.
			registered = (tm.getDatastoreRegisterationStatus(path) != 0 );
			
			if (registered){
				titleText.setText(Message.fmt("wsw.testmanagerpage.registered"));
			}
			else{
				titleText.setText(Message.fmt("wsw.testmanagerpage.notregistered"));
				Label l = new Label(composite,SWT.LEFT);
				l.setText("");

				l = new Label(composite,SWT.LEFT);
				String message = Message.fmt("wsw.testmanagerpage.tmintegrationdisabled");
				l.setText(message);
			}
		}
		
		// The not-available text replaces any null from the definition or TestManager, so no Text
		// is given null.
		String na = Message.fmt("wsw.testmanagerpage.na");

		Label projectNameLabel = new Label(composite, SWT.LEFT);
		Text  projectNameText = new Text(composite, SWT.READ_ONLY);
		
		// Only null is replaced; an empty name is shown as an empty field.
		String projectName = dsDef.getProjectName();
		if (projectName == null){
			projectName = na;
		}
		
		projectNameLabel.setText(Message.fmt("wsw.testmanagerpage.projectname"));
		projectNameText.setText(projectName);

		Label projectPathLabel = new Label(composite, SWT.LEFT);
		Text  projectPathText = new Text(composite, SWT.READ_ONLY);
		String projectPath = dsDef.getProjectPath();
		if (projectPath == null){
			projectPath = na;
		}

		projectPathLabel.setText(Message.fmt("wsw.testmanagerpage.projectpath"));
		projectPathText.setText(projectPath);
		
		if (registered){
			// The script source is looked up by the UID stored in the definition and passed
			// unchanged to the name and path getters.
			Object scriptSource = tm.getScriptSource(dsDef.getScriptSourceUID());
			
			Label scriptSourceNameLabel = new Label(composite, SWT.LEFT);
			Text  scriptSourceNameText = new Text(composite, SWT.READ_ONLY);
			
			String scriptSourceName = tm.getScriptSourceName(scriptSource);
			if(scriptSourceName == null){
				scriptSourceName = na;
			}
			scriptSourceNameLabel.setText(Message.fmt("wsw.testmanagerpage.scriptsourcename"));
			scriptSourceNameText.setText( scriptSourceName);
			
			Label scriptSourcePathLabel = new Label(composite, SWT.LEFT);
			Text  scriptSourcePathText = new Text(composite, SWT.READ_ONLY);
			
			String scriptSourcePath = tm.getScriptSourcePath(scriptSource);
			if (scriptSourcePath == null) {
				scriptSourcePath = na;
			}
			scriptSourcePathLabel.setText(Message.fmt("wsw.testmanagerpage.scriptsourcepath"));
			scriptSourcePathText.setText(scriptSourcePath);
		}
		
		// Focus goes to the registration status value, the first row of the grid.
		titleText.setFocus();

		return composite;
	}
	
	protected void performDefaults() {
		super.performDefaults();
	}
	
	/**
	 * Nothing is editable, so OK returns true and saves nothing.
	 */
	public boolean performOk() {
		return true;
	}
	
	public void init(IWorkbench workbench) {
	}
}
