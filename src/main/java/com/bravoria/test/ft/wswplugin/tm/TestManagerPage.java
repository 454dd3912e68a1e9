/*
 * Builds a read-only project property page that shows the project's TestManager registration
 * status and datastore details as label and value pairs in a two-column grid. createContents
 * queries the service for the status of the project location, handles two specific status codes by
 * resetting a path or fixing the registration according to the user's choice, then derives
 * registered from bit 0x100. Project name and path always come from the DatastoreDefinition for
 * that location, while script source name and path are added only when registered. No settings are
 * stored: OK simply closes the page, and the default and apply buttons are removed.
 */
package com.bravoria.test.ft.wswplugin.tm;

import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.services.TestManager;
import com.bravoria.test.ft.services.TestManagerException;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.dialogs.UIMessage;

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
 * @see PropertyPage
 */
public class TestManagerPage extends PropertyPage
{
	/**
	 * Creates a two-column composite for the page contents.
	 */
	private Composite createComposite(Composite parent)
	{
		// SWT.NULL is style 0; the horizontal margin is zeroed on the two-column layout.
		Composite composite = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginWidth = 0;
		composite.setLayout(layout);

		return composite;
	}

	/**
	 * @see PreferencePage#createContents(Composite)
	 */
	protected Control createContents(Composite parent)
	{
		noDefaultAndApplyButton();
		Composite composite = createComposite(parent);
		// The page element must be an IProject, or the cast fails.
		IProject element = (IProject)this.getElement();
		String datastore = element.getLocation().toOSString();

		RftUIPlugin.getHelpSystem().setHelp(parent, "com.bravoria.test.ft.wswplugin.testmanagerpage"); //$NON-NLS-1$

		TestManager tm = TestManager.getInstance();
		Label labelRegisteredTopic = new Label(composite, SWT.LEFT);
		Text textRegisteredValue = new Text(composite, SWT.READ_ONLY);
		labelRegisteredTopic.setText(Message.fmt("wsw.testmanagerpage.registrationstatus")); //$NON-NLS-1$
		
		boolean registered = false;
		if ((tm != null) && (tm.isLoggedIn()))
		{
			int regStatus;
			UIMessage messageDialog = new UIMessage();
			try
			{
				regStatus = tm.getDatastoreRegisterationStatus(datastore);
				// 257 already has bit 0x100 set, so after the reset the project still shows as
				// registered.
				if (regStatus == 257)
				{
					tm.resetScriptSourceDatapath(datastore);
				}
				else
				  if (regStatus == 258)
				  {
					  String datastoreName = element.getName();
					  boolean canRegister = tm.canRegisterDatastore();
		    		if (canRegister)
				    {
		    			int register = messageDialog.askYesNoCancelQuestion(Message.fmt("wsw.action.dsssdeletedfromtmwarning_choice", datastoreName)); //$NON-NLS-1$
		    			// Yes fixes with true and counts as registered (256); No fixes with false
		    			// and shows not registered; Cancel makes no fix and also shows not
		    			// registered.
		    			if (register == messageDialog.YES())
				    	{
				    		tm.fixRegistration(datastore, datastoreName, true);
				    		regStatus = 256;
				    	}
		    			else if (register == messageDialog.NO())
						{
							tm.fixRegistration(datastore, datastoreName, false);
							regStatus = 0;
						}
						else
							regStatus = 0;
				    }
		    		else
		    		{
				      // Without permission to register, the user is only warned and the page shows
				      // not registered.
				      messageDialog.showWarning(Message.fmt("wsw.action.dsssdeletedfromtmwarning", datastoreName)); //$NON-NLS-1$
				      regStatus = 0;
		    		}
				  }
			}
			catch (TestManagerException tme)
			{
				// Any service failure, including one from fixRegistration, shows its message and
				// falls back to not registered.
				messageDialog.showWarning(tme.getMessage());
				regStatus = 0;
			}

			registered = ((regStatus & 0x100) != 0);
			if (registered)
				textRegisteredValue.setText(Message.fmt("wsw.testmanagerpage.registered")); //$NON-NLS-1$
			else
			{
				textRegisteredValue.setText(Message.fmt("wsw.testmanagerpage.notregistered")); //$NON-NLS-1$
				// The empty label fills the first column so the explanation lands in the value
				// column of the next row.
				new Label(composite, SWT.LEFT).setText(""); //$NON-NLS-1$
				new Label(composite, SWT.LEFT | SWT.WRAP).setText(Message.fmt("wsw.testmanagerpage.tmintegrationdisabled")); //$NON-NLS-1$
			}
		}
		else
		{
			textRegisteredValue.setText(Message.fmt("wsw.testmanagerpage.notlogged")); //$NON-NLS-1$
			new Label(composite, SWT.LEFT).setText(""); //$NON-NLS-1$
			new Label(composite, SWT.LEFT | SWT.WRAP).setText(Message.fmt("wsw.testmanagerpage.tmintegrationdisabled")); //$NON-NLS-1$
		}

		// Read regardless of login state, so project name and path appear even when not logged in.
		DatastoreDefinition dd = DatastoreDefinition.get(datastore);
		
		Label labelProjectNameTopic = new Label(composite, SWT.LEFT);
		Text textProjectNameValue = new Text(composite, SWT.READ_ONLY);
		String na = Message.fmt("wsw.testmanagerpage.na"); //$NON-NLS-1$
		String value = dd.getProjectName();
		// A missing value shows the localized not-available text instead.
		if (value == null)
			value = na;
		labelProjectNameTopic.setText(Message.fmt("wsw.testmanagerpage.projectname")); //$NON-NLS-1$
		textProjectNameValue.setText(value);
		
		Label labelProjectPathTopic = new Label(composite, SWT.LEFT);
		Text textProjectPathValue = new Text(composite, SWT.READ_ONLY);
		value = dd.getProjectPath();
		if (value == null)
			value = na;
		labelProjectPathTopic.setText(Message.fmt("wsw.testmanagerpage.projectpath")); //$NON-NLS-1$
		textProjectPathValue.setText(value);
		
		// registered can only be true when tm was non-null and logged in, so tm is non-null here.
		if (registered)
		{
			String uid = dd.getScriptSourceUID();
			// The script source is looked up by the UID stored in the datastore definition, not
			// from the status query.
			Object scriptSource = tm.getScriptSource(uid);

			Label labelScriptSourceNameTopic = new Label(composite, SWT.LEFT);
			Text textScriptSourceNameValue = new Text(composite, SWT.READ_ONLY);
			value = tm.getScriptSourceName(scriptSource);
			if (value == null)
				value = na;
			labelScriptSourceNameTopic.setText(Message.fmt("wsw.testmanagerpage.scriptsourcename")); //$NON-NLS-1$
			textScriptSourceNameValue.setText(value);
			
			Label labelScriptSourcePathTopic = new Label(composite, SWT.LEFT);
			Text textScriptSourcePathValue = new Text(composite, SWT.READ_ONLY);
			value = tm.getScriptSourcePath(scriptSource);
			if (value == null)
				value = na;
			labelScriptSourcePathTopic.setText(Message.fmt("wsw.testmanagerpage.scriptsourcepath")); //$NON-NLS-1$
			textScriptSourcePathValue.setText(value);
		}

		// Focus goes to the status field, which is read-only.
		textRegisteredValue.setFocus();

		return composite;
	}

	/**
	 * @see PreferencePage#performDefaults()
	 */
	protected void performDefaults()
	{
		// Only delegates, since nothing on this page has defaults.
		super.performDefaults();
	}

	public void init(IWorkbench workbench)
	{
	}

	public boolean performOk()
	{
	  // Always accepts, because every field is read-only and nothing is saved.
	  return true;
	}
}
