package com.bravoria.test.ft.wswplugin.config;

import com.bravoria.test.ft.config.ImportConfigHelper;
import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.Message;

import java.io.File;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Wizard page choosing the configuration export file to import. The page is complete while the
 * name is a readable export file holding at least one entry.
 */
public class ImportConfigPage extends WizardPage {
	private Text fileNameField;

	public ImportConfigPage() {
		super("ImportConfigPage");
		setTitle(Message.fmt("wsw.importselectfiles.title"));
		setImageDescriptor(RftUIImages.IMPORT_EXPORT_CONFIG_BANNER);
		setPageComplete(false);
	}

	public void createControl(Composite parent) {
		initializeDialogUnits(parent);
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(3, false));

		new Label(composite, SWT.NONE).setText(Message.fmt("wsw.importconfigpage.file_label"));
		fileNameField = new Text(composite, SWT.BORDER);
		fileNameField.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		fileNameField.addListener(SWT.Modify, e -> setPageComplete(validateFile()));

		Button browse = new Button(composite, SWT.PUSH);
		browse.setText(Message.fmt("wsw.importconfigpage.browse"));
		browse.addListener(SWT.Selection, e -> {
			FileDialog dialog = new FileDialog(getShell(), SWT.OPEN);
			dialog.setFilterExtensions(new String[] { "*." + FileManager.getFileSuffix(31) });
			String name = dialog.open();
			if (name != null)
				fileNameField.setText(name);
		});

		setControl(composite);
		Dialog.applyDialogFont(composite);
	}

	private boolean validateFile() {
		try {
			if (ImportConfigHelper.validateFile(new File(getImportFileName()))) {
				setErrorMessage(null);
				return true;
			}
		} catch (Exception e) {
			// reported below as an invalid file
		}
		setErrorMessage(Message.fmt("wsw.importconfigpage.invalid_file"));
		return false;
	}

	public String getImportFileName() {
		return fileNameField.getText().trim();
	}
}
