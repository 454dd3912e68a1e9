/*
 * Modal JFace dialog that asks for a password for a dataset file, using the file's name as the
 * field label. Each edit of the password field reruns validate, which shows or hides a red error
 * label and enables or disables OK. OK starts disabled until the first valid entry. In change mode
 * an extra field comes first, and validate skips the dataset's isValidId check. The typed text is
 * kept in a field and read through getPassword after the dialog closes.
 */
package com.bravoria.test.ft.wswplugin.launcher;

import com.hcl.products.onetest.datasets.DataSet;
import com.hcl.products.onetest.datasets.DataSetFactory;
import com.bravoria.test.ft.util.Message;

import java.io.File;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class PasswordDialog extends Dialog {
	private Text passwordField;

	private String password;

	/**
	 * Must be set through setChangePassword before the dialog area is built, because
	 * createDialogArea reads it only once.
	 */
	private boolean change;

	private File datapool;

	private Text oldPasswordField;

	private Label errorLabel;

	public PasswordDialog(Shell parentShell, File datapool) {
		super(parentShell);
		this.datapool = datapool;
	}

	protected Control createDialogArea(Composite parent) {
		Composite comp = (Composite) super.createDialogArea(parent);
		getShell().setText(Message.fmt("dss_enter_password_dlg_title"));

		GridLayout layout = (GridLayout) comp.getLayout();
		// Two columns so that each label sits beside its field; the error label takes the next
		// free cell.
		layout.numColumns = 2;

		if (change) {
			Label passwordLabel = new Label(comp, SWT.RIGHT);
			passwordLabel.setText(Message.fmt("dss_password_dlg_label"));
			oldPasswordField = new Text(comp, SWT.SINGLE | SWT.BORDER | SWT.PASSWORD);
			GridData data = new GridData(GridData.FILL_HORIZONTAL);
			oldPasswordField.setLayoutData(data);

			oldPasswordField.addModifyListener(new ModifyListener() {

				public void modifyText(ModifyEvent modifyEvent) {
					// Copies the main field's text, not this field's, before revalidating.
					password = passwordField.getText();
					getButton(IDialogConstants.OK_ID).setEnabled(validate());
				}

			});
		}
		Label passwordLabel = new Label(comp, SWT.RIGHT);
		passwordLabel.setText(datapool.getName());
		passwordField = new Text(comp, SWT.SINGLE | SWT.BORDER | SWT.PASSWORD);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		passwordField.setLayoutData(data);

		passwordField.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent modifyEvent) {
				password = passwordField.getText();
				boolean valid = validate();
				if (valid) {
					errorLabel.setVisible(false);
				} else {
					errorLabel.setVisible(true);
				}
				getButton(IDialogConstants.OK_ID).setEnabled(valid);
			}

		});

		errorLabel = new Label(comp, SWT.NONE);
		errorLabel.setText(Message.fmt("dss_password_invalid"));
		errorLabel.setVisible(false);
		// A Color holds an OS resource; the dispose listener frees it together with the label.
		final Color myColor = new Color(Display.getDefault(), 255, 0, 0);
		errorLabel.setForeground(myColor);
		errorLabel.addDisposeListener(new DisposeListener() {

			public void widgetDisposed(DisposeEvent disposeEvent) {
				myColor.dispose();
			}

		});

		return comp;

	}

	private boolean validate() {
		// password is set by a modify listener before any validate call, so it is non-null here;
		// the dataset is looked up again on every call.
		boolean validate = !password.isEmpty();
		DataSet ds = DataSetFactory.getDataSet(datapool.getAbsolutePath());
		if(!change){
			validate = validate && ds.getMetaData().isValidId(passwordField.getText());
		}
		return validate;
	}


	protected Control createButtonBar(Composite parent) {
		Control c = super.createButtonBar(parent);
		// Disabled at first because no text has been validated yet.
		getButton(Dialog.OK).setEnabled(false);

		return c;
	}

	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);

	}

	/**
	 * The last text of the main field, or null if that field was never edited.
	 */
	public String getPassword() {
		return password;
	}

	public void setChangePassword(boolean b) {
		change = b;

	}

}
