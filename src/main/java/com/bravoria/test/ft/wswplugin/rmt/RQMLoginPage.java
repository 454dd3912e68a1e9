/*
 * Builds the wizard page where the user enters a repository and credentials for one of four
 * authentication modes, and copies every edit into the shared RQMConnectionInfo. createControl
 * lays out a four-column grid with a repository row and an auth combo. Choosing a mode calls one
 * of four display methods, which dispose the other modes' widgets, create their own rows if absent
 * and record the auth type on info. A single ModifyListener, re-registered after each switch,
 * routes edits by the integer id stored in each widget's data, then asks the wizard container to
 * refresh its buttons. Initial values come from info and are written before any listener is
 * attached.
 */
package com.bravoria.test.ft.wswplugin.rmt;

import com.ibm.rqm.adapter.library.data.NewRequester;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.NestedPage;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class RQMLoginPage extends NestedPage {

	FtDebug debug = new FtDebug("RQMLoginPage"); //$NON-NLS-1$
	/**
	 * Mode names are used both as combo items and as the values passed to info.setAuthType; the
	 * selection handler compares the combo text against them ignoring case.
	 */
	private static final String KERB_AUTH = "KERBEROS"; //$NON-NLS-1$
	private static final String SSL_AUTH = "SSLCERT"; //$NON-NLS-1$
	private static final String KEYSTORE_AUTH = "SMARTCARD"; //$NON-NLS-1$
	/**
	 * Field ids kept in widget data: repository 1, username 2, password 3, Kerberos config 4,
	 * certificate path 5, certificate password 6, keystore alias 7.
	 */
	private Text repoNameField;
	private Text userNameField;
	private Text passwordField;	
	private Text configField;
	private Text certificatePasswordField;
	
	/**
	 * Mode-specific widgets are disposed and recreated on every switch, so the display methods
	 * treat null and disposed alike as absent.
	 */
	Label repostoryLabel = null;
	Label authLabel = null;
	Label userNameLabel = null;
	Label passwordLabel = null;
	Label ConfigLabel = null;
	Label certificatePathLabel = null;
	Label certificatePasswordLabel = null;
	Label keystoreAliasLabel = null;
	
	Combo authCombo = null;
	Combo certificatePathCombo;
	Combo keystoreAliasCombo  = null;
	
	Button browseButton = null;
	
	/**
	 * Index 0 is the username/password entry; only the Windows list adds the keystore mode at
	 * index 3, and createControl uses these indexes to preselect the stored mode.
	 */
	String[] authOptions = new String[] {Message.fmt("wsw.rmt.rqmloginpage.auth.usernamepassword"), KERB_AUTH, SSL_AUTH, KEYSTORE_AUTH}; //$NON-NLS-1$
	String[] authOptionsLinux = new String[] {Message.fmt("wsw.rmt.rqmloginpage.auth.usernamepassword"), KERB_AUTH, SSL_AUTH}; //$NON-NLS-1$
	private RQMConnectionInfo info = null;
	
	
	public RQMLoginPage(String pageName, RQMConnectionInfo info) {
		super(pageName);
		this.info = info;
		// Finishing is decided by the wizard's canFinish, which the page re-triggers through
		// updateButtons.
		setPageComplete(false);
		
	}
	
	private Label createLabel(Composite parent, String text) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(text);
		return label;
	}
	
	/**
	 * Data is the field id read by the modify listener. Id 5, the certificate path, spans two of
	 * the four grid columns so label (1) + combo (2) + browse button (1) fill a row; every other
	 * id spans three beside its label.
	 */
	private Combo createComboItem(Composite parent, int style, Integer Data)
	{
		final Combo temp = new Combo(parent, style);
		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		temp.setData(Data);		
		if( Data == 5)
			gridData.horizontalSpan = 2;
		else			
			gridData.horizontalSpan = 3;
		gridData.widthHint = 220;
		temp.setLayoutData(gridData);
		return temp;	
	}
	/**
	 * Same span rule as createComboItem, but here id 4, the Kerberos config path, is the one
	 * sharing its row with a browse button.
	 */
	private Text createText(Composite parent, Integer data)
	{
		final Text control = new Text(parent, SWT.BORDER | SWT.SINGLE 
				| SWT.WRAP );
		GridData gData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		control.setData(data);
		if( data == 4)
			gData.horizontalSpan = 2;
		else			
			gData.horizontalSpan = 3;	
		
		gData.widthHint = 220;
		control.setLayoutData(gData);
		return control;
	}
	/**
	 * Switches the group to the Kerberos layout: disposes username, password, certificate and
	 * keystore widgets, keeps an existing config row, and creates the config label, field and
	 * browse button when absent. Disposing an already disposed SWT widget does nothing, so the
	 * null checks are enough.
	 */
	private void kerbDisplay(Composite repoGroup)
	{
				
		if (userNameLabel != null)
			userNameLabel.dispose();
		
		if (userNameField != null)
			userNameField.dispose();
		
		if(passwordLabel != null)
			passwordLabel.dispose();
		
		if(passwordField != null)
			passwordField.dispose();		
		
		if(certificatePathLabel != null)
			certificatePathLabel.dispose();
		if(certificatePathCombo != null)
			certificatePathCombo.dispose();
		if(certificatePasswordLabel != null)
			certificatePasswordLabel.dispose();
		
		if(certificatePasswordField != null)
			certificatePasswordField.dispose();
		
		if(keystoreAliasLabel != null)
			keystoreAliasLabel.dispose();
		
		if(keystoreAliasCombo != null)
			keystoreAliasCombo.dispose();
		
		// the browse button of another mode targets a different field
		if(browseButton != null)
			browseButton.dispose();
					
		// New children are appended after all existing ones, so moveBelow chains each new widget
		// behind the auth combo to keep the grid rows in order.
		if(ConfigLabel == null || ConfigLabel.isDisposed()) {
			ConfigLabel = createLabel(repoGroup, Message.fmt("wsw.rmt.rqmloginpage.configlabel")); //$NON-NLS-1$
			ConfigLabel.moveBelow(authCombo);
		}
		
		if (configField == null || configField.isDisposed()) {
			configField = createText(repoGroup,4);
			configField.setEnabled(true);
			configField.moveBelow(ConfigLabel);
		}
		
		if (browseButton == null || browseButton.isDisposed()) {
			browseButton = new Button(repoGroup, SWT.PUSH);
			browseButton.setText(Message.fmt("wsw.rmt.rqmloginpage.browsebutton")); //$NON-NLS-1$
			browseButton.setEnabled(true);
			GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_END);
			gridData.widthHint = 120;
			browseButton.setLayoutData(gridData);
			browseButton.moveBelow(configField);
			browseButton.addSelectionListener(new SelectionAdapter()
			{
				public void widgetSelected(SelectionEvent e)
				{
					FileDialog dialog = new FileDialog(repoGroup.getShell(), SWT.NONE);
					// open returns null when the dialog is cancelled, and the field is then left
					// as it was.
					String path = dialog.open();
				
					if(path != null) {					
						configField.setText(path);
					}
				}
			});
		}
		// Recorded as soon as the layout switches, before any field is edited.
		info.setAuthType(RQMLoginPage.KERB_AUTH);
		
		
		
	}
	/**
	 * Switches to the certificate layout: a path combo plus browse button on one row, then a
	 * masked password row, chained by moveBelow from authCombo through the button.
	 */
	private void SSLDisplay(Composite repoGroup)
	{		
		
		if (userNameLabel != null)
			userNameLabel.dispose();
		
		if (userNameField != null)
			userNameField.dispose();
		
		if(passwordLabel != null)
			passwordLabel.dispose();
		
		if(passwordField != null)
			passwordField.dispose();		
		
		if(ConfigLabel != null)
			ConfigLabel.dispose();
		
		if(configField != null)
			configField.dispose();
		
		if(keystoreAliasLabel != null)
			keystoreAliasLabel.dispose();
		
		if(keystoreAliasCombo != null)
			keystoreAliasCombo.dispose();
		
		// the browse button of another mode targets a different field
		if(browseButton != null)
			browseButton.dispose();
						
		if(certificatePathLabel == null || certificatePathLabel.isDisposed()) {
			certificatePathLabel = createLabel(repoGroup, Message.fmt("wsw.rmt.rqmloginpage.certlocationlabel")); //$NON-NLS-1$
			certificatePathLabel.moveBelow(authCombo);
		}
		
		if (certificatePathCombo == null || certificatePathCombo.isDisposed()) {
			// Editable drop-down, so a path can be typed as well as picked with the browse button.
			certificatePathCombo = createComboItem(repoGroup, SWT.BORDER | SWT.V_SCROLL | 
					SWT.DROP_DOWN,5);
						
			
			certificatePathCombo.moveBelow(certificatePathLabel);			
		}
				
		
		if (browseButton == null || browseButton.isDisposed()) {
			browseButton = new Button(repoGroup, SWT.PUSH);
			browseButton.setText(Message.fmt("wsw.rmt.rqmloginpage.browsebutton")); //$NON-NLS-1$
			browseButton.setEnabled(true);
			GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_END);
			gridData.widthHint = 120;
			browseButton.setLayoutData(gridData);
			browseButton.moveBelow(certificatePathCombo);
			browseButton.addSelectionListener(new SelectionAdapter()
			{
				public void widgetSelected(SelectionEvent e)
				{
					FileDialog dialog = new FileDialog(repoGroup.getShell(), SWT.NONE);
					// Only files with the .p12 extension are listed in the dialog.
					dialog.setFilterExtensions(new String[] { "*.p12" }); //$NON-NLS-1$
					String path = dialog.open();
					
					if (path != null) {						
						certificatePathCombo.setText(path);														
					}
				}
			});
		}
		
		if(certificatePasswordLabel == null || certificatePasswordLabel.isDisposed()) {
			
			certificatePasswordLabel = createLabel(repoGroup, Message.fmt("wsw.rmt.rqmloginpage.passwordlabel")); //$NON-NLS-1$
			// Chained after the browse button so the password row follows the full path row.
			certificatePasswordLabel.moveBelow(browseButton);			
		}
											
		if (certificatePasswordField == null || certificatePasswordField.isDisposed()) {
			certificatePasswordField = createText(repoGroup,6);
			// Masks the certificate password as it is typed.
			certificatePasswordField.setEchoChar('*');			
			certificatePasswordField.moveBelow(certificatePasswordLabel);
		}
		
		info.setAuthType(RQMLoginPage.SSL_AUTH);
	}
	
	/**
	 * Disposes every other mode's widgets, config and browse button included, since this layout
	 * has only an alias row.
	 */
	private void keystoreDisplay(Composite repoGroup)
	{	
		if (userNameLabel != null)
			userNameLabel.dispose();
		
		if (userNameField != null)
			userNameField.dispose();
		
		if(passwordLabel != null)
			passwordLabel.dispose();
		
		if(passwordField != null)
			passwordField.dispose();		
		
		if(ConfigLabel != null)
			ConfigLabel.dispose();
		
		if(configField != null)
			configField.dispose();
		
		if(browseButton != null)
			browseButton.dispose();
		
		if(certificatePathLabel != null)
			certificatePathLabel.dispose();
		
		if(certificatePathCombo != null)
			certificatePathCombo.dispose();
		
		if(certificatePasswordLabel != null)
			certificatePasswordLabel.dispose();
		
		if(certificatePasswordField != null)
			certificatePasswordField.dispose();
		
		if(keystoreAliasLabel == null || keystoreAliasLabel.isDisposed()) {
			keystoreAliasLabel = createLabel(repoGroup, Message.fmt("wsw.rmt.rqmloginpage.keystorelabel")); //$NON-NLS-1$
			keystoreAliasLabel.moveBelow(authCombo);
		}
		
		if(keystoreAliasCombo == null || keystoreAliasCombo.isDisposed()) {
			// Read-only, so only listed aliases can be chosen; they are fetched once when the
			// combo is created, and any exception is only logged, leaving the combo with whatever
			// aliases were added before it.
			keystoreAliasCombo = createComboItem(repoGroup,SWT.BORDER | SWT.V_SCROLL | SWT.DROP_DOWN | 
					SWT.READ_ONLY,7);
			List<String> aliases;
			try {
				aliases = NewRequester.getKeystoreAliases();
				for(int i=0;i<aliases.size();i++)
				{
					keystoreAliasCombo.add(aliases.get(i).toString());
				}
			} catch (Exception e1) {
				debug.debug(e1.getMessage());
			}
			
			keystoreAliasCombo.moveBelow(keystoreAliasLabel);
		}
		info.setAuthType(RQMLoginPage.KEYSTORE_AUTH);
	}
	
	/**
	 * Restores the default layout of username and masked password rows, disposing the Kerberos,
	 * certificate and keystore widgets.
	 */
	private void usernamePasswordDisplay(Composite repoGroup)
	{	
		
		
		if(ConfigLabel != null)
			ConfigLabel.dispose();
		
		if(configField != null)
			configField.dispose();
		
		if(browseButton != null)
			browseButton.dispose();
		
		if(certificatePathLabel != null)
			certificatePathLabel.dispose();
		
		if(certificatePathCombo != null)
			certificatePathCombo.dispose();
		
		if(certificatePasswordLabel != null)
			certificatePasswordLabel.dispose();
		
		if(certificatePasswordField != null)
			certificatePasswordField.dispose();
		
		if(keystoreAliasLabel != null)
			keystoreAliasLabel.dispose();
		
		if(keystoreAliasCombo != null)
			keystoreAliasCombo.dispose();
		
		if (userNameLabel == null || userNameLabel.isDisposed()) {
			userNameLabel = createLabel(repoGroup, Message.fmt("wsw.rmt.rqmloginpage.usernamelabel")); //$NON-NLS-1$
			userNameLabel.moveBelow(authCombo);
		};
		
		if (userNameField == null || userNameField.isDisposed()) {
			userNameField = createText(repoGroup,2);
			userNameField.moveBelow(userNameLabel);
		}
				
		if(passwordLabel == null || passwordLabel.isDisposed()) {
			passwordLabel = createLabel(repoGroup, Message.fmt("wsw.rmt.rqmloginpage.passwordlabel")); //$NON-NLS-1$
			passwordLabel.moveBelow(userNameField);
		}
							
		if (passwordField == null || passwordField.isDisposed()) {
			passwordField = createText(repoGroup,3);
			passwordField.setEchoChar('*');			
			passwordField.moveBelow(passwordLabel);
		}
		// Clears the auth type, unlike the other three modes, which each record their own name.
		info.setAuthType(null);
		
	}

	
	

	public void createControl(Composite parent) {
		final Composite repoGroup = new Composite(parent, SWT.NONE);
		Composite composite = repoGroup;
		// Four equal-width columns: each row is a label plus a field spanning three, or a label, a
		// two-column field and a browse button.
		GridLayout layout = new GridLayout(4, true);
		repoGroup.setLayout(layout);		
		
		repostoryLabel = createLabel(repoGroup, Message.fmt("wsw.rmt.rqmloginpage.repolabel")); //$NON-NLS-1$
		repoNameField = createText(repoGroup,1);
		repoNameField.setFocus();		
		
		// One listener serves every editable widget; it is added only after initial text is set,
		// so prefilling from info does not write back into info.
		final ModifyListener listener = new ModifyListener() {
			public void modifyText(ModifyEvent event) {
				int field = 0;
				String value = null;
				// Combos are recognised by identity because the source must be cast to Combo or
				// Text before its data and text can be read.
				if(event.widget.equals(certificatePathCombo) || event.widget.equals(keystoreAliasCombo))
				{
					field = (Integer)(((Combo)event.getSource()).getData());
					// Values other than passwords are stored trimmed, e.g. "  user " becomes "user".
					value = (((Combo)event.getSource()).getText().trim());
				}
				else
				{
					field = ((Integer)((Text)event.getSource()).getData()).intValue();
					value = ((Text)event.getSource()).getText();
					// Ids 3 and 6 are the two password fields.
					if(field != 3 && field != 6)
						value = value.trim();
				}
				

				// the widget data holds the id of the connection field it edits
				switch (field) {
				case 1:
					info.setRepository(value);
					break;
				case 2:
					info.setUsername(value);
					break;
				case 3:
					info.setPassword(value);
					break;
				case 4:
					info.setKerbConfigPath(value);
					break;
				case 5:
					info.setCertificatePath(value);
					break;
				case 6:
					info.setCertificatePassword(value);
					break;
				case 7:
					info.setKeystoreAlias(value);
					break;
				
				default:
					break;
				}
				// Makes the container call canFinish again, so Finish is enabled once info
				// validates.
				getWizard().getContainer().updateButtons();
				
			}
		};		
		
		authLabel  = createLabel(repoGroup, Message.fmt("wsw.rmt.rqmloginpage.authlabel")); //$NON-NLS-1$
		// Id 8 has no case in the modify listener; the auth combo is handled by the selection
		// listener below instead.
		authCombo = createComboItem(repoGroup,SWT.BORDER | SWT.V_SCROLL | SWT.DROP_DOWN | SWT.READ_ONLY,8);
		authCombo.setEnabled(true);
		
		// Example: an os.name of "Linux" contains no "windows", so the combo gets the three-item
		// list without the keystore mode.
		boolean isWindows = System.getProperty("os.name").toLowerCase().contains("windows"); //$NON-NLS-1$ //$NON-NLS-2$
		if(!isWindows) 
			authCombo.setItems(authOptionsLinux);					
		else 
			authCombo.setItems(authOptions);
		
				
		authCombo.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event e) {			
				
				if(authCombo.getText().equalsIgnoreCase(KERB_AUTH))
				{					
					kerbDisplay(repoGroup);				
					// Remove-then-add keeps repoNameField, which is never disposed, and any mode
					// widget surviving a reselection at a single registration of the listener.
					repoNameField.removeModifyListener(listener);
					configField.removeModifyListener(listener);
					repoNameField.addModifyListener(listener);
					configField.addModifyListener(listener);					
				}
				else if(authCombo.getText().equalsIgnoreCase(SSL_AUTH))
				{					
					SSLDisplay(repoGroup);					
					repoNameField.removeModifyListener(listener);
					certificatePathCombo.removeModifyListener(listener);
					certificatePasswordField.removeModifyListener(listener);
					repoNameField.addModifyListener(listener);
					certificatePathCombo.addModifyListener(listener);
					certificatePasswordField.addModifyListener(listener);					
				}
				else if(authCombo.getText().equalsIgnoreCase(KEYSTORE_AUTH))
				{					
					keystoreDisplay(repoGroup);	
					repoNameField.removeModifyListener(listener);
					keystoreAliasCombo.removeModifyListener(listener);
					repoNameField.addModifyListener(listener);
					keystoreAliasCombo.addModifyListener(listener);
				}				
				else
				{
					usernamePasswordDisplay(repoGroup);	
					repoNameField.removeModifyListener(listener);
					userNameField.removeModifyListener(listener);
					passwordField.removeModifyListener(listener);
					repoNameField.addModifyListener(listener);
					userNameField.addModifyListener(listener);
					passwordField.addModifyListener(listener);						
				}				
				// Recomputes the group size after rows were disposed or added.
				repoGroup.pack();					
				getWizard().getContainer().updateButtons();	
			}
		});	
				
		
		// Preselects the mode already stored in info and calls the matching display method
		// directly to build its rows.
		if(info.isUsingkerbAuth())
		{
			 authCombo.setText(authOptions[1]);
			 kerbDisplay(repoGroup);			
			 // Set before the listener is added, so copying stored values into the fields does not
			 // re-enter info.
			 repoNameField.setText(this.info.getRepository());			
			 configField.setText(this.info.getKerbConfigPath());
			 
			 repoNameField.addModifyListener(listener);
			 configField.addModifyListener(listener);
			
		}	
		else if(info.isUsingSSLAuth())
		{
			 authCombo.setText(authOptions[2]);
			 SSLDisplay(repoGroup);			
			 repoNameField.setText(this.info.getRepository());			
			 certificatePathCombo.setText(this.info.getCertificatePath());
			 certificatePasswordField.setText(this.info.getCertificatePassword());
			 
			 repoNameField.addModifyListener(listener); 
			 certificatePathCombo.addModifyListener(listener);
			 certificatePasswordField.addModifyListener(listener);		
		}
		else	if(info.isUsingkeystoreAuth())
		{
			authCombo.setText(authOptions[3]);
			keystoreDisplay(repoGroup);			
			repoNameField.setText(this.info.getRepository());			
			keystoreAliasCombo.setText(this.info.getKeystoreAlias());
			 
			repoNameField.addModifyListener(listener);
			keystoreAliasCombo.addModifyListener(listener);				
		}			
		else
		{
			authCombo.setText(authOptions[0]);
			usernamePasswordDisplay(repoGroup);			
			repoNameField.setText(this.info.getRepository());			
			userNameField.setText(this.info.getUsername());
			passwordField.setText(this.info.getPassword());
				
			repoNameField.addModifyListener(listener);
			userNameField.addModifyListener(listener);
			passwordField.addModifyListener(listener);
		}	
		
		// Hands the whole group to the wizard as this page's control.
		setControl(composite);
		RftUIPlugin.getHelpSystem().setHelp(parent , "com.bravoria.test.ft.wswplugin.RQMLogin"); //$NON-NLS-1$
		Dialog.applyDialogFont(composite);
	}
	
	
	
}
