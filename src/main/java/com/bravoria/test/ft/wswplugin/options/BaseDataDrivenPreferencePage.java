/*
 * Base for preference pages built from option metadata for one category. For that category it
 * fetches the merged options and creates one editor per option. Boolean options get a checkbox
 * editor, options with a list of legal values get a combo, and all others get a text field. The
 * editors sit in optionEditors in option order, and performDefaults and performOk walk them by
 * index. performOk stores each editor, saves the merged options and refreshes the test explorer.
 * Page validity follows only the error message: setting one makes the page invalid, and clearing
 * it makes it valid.
 */
package com.bravoria.test.ft.wswplugin.options;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.MergedOption;
import com.bravoria.test.ft.util.MergedOptions;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionDefaults;
import com.bravoria.test.ft.wswplugin.project.TestExplorerPart;
import com.bravoria.test.ft.wswplugin.rational_ide;

import java.util.Locale;
import java.util.Vector;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public abstract class BaseDataDrivenPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {
	/**
	 * Matches the option list from createFieldEditors, with size as its length. size stays 0 until
	 * then, so performDefaults and performOk do nothing before the editors exist.
	 */
	IFieldEditor[] optionEditors;

	int size;

	String categoryName;

	Composite parent;

	Composite preferencePage;
	protected FtDebug debug = new FtDebug("Main User Interface");

	public BaseDataDrivenPreferencePage(String optionCategoryName) {
		super(FieldEditorPreferencePage.GRID);
		categoryName = optionCategoryName;
		setDescription(MergedOptions.getCategoryDescription(optionCategoryName));
	}

	/**
	 * @see org.eclipse.ui.IWorkbenchPreferencePage#init(IWorkbench)
	 */
	public void init(IWorkbench workbench) {
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.DialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {
		super.createControl(parent);
		Dialog.applyDialogFont(parent);
		// Kept so that setVisible can attach the category's help to it.
		this.parent = parent;
	}

	public void setVisible(boolean b) {
		if (b) {
			// For example, category "Playback" gives "com.bravoria.test.ft.wswplugin.playback".
			// Locale.ENGLISH keeps the lowercase form the same in every default locale.
			com.bravoria.test.ft.wswplugin.RftUIPlugin.getHelpSystem().setHelp(parent,
					"com.bravoria.test.ft.wswplugin." + categoryName.toLowerCase(Locale.ENGLISH));
		}
		super.setVisible(b);
	}

	/**
	 * @see org.eclipse.jface.preference.FieldEditorPreferencePage#createFieldEditors()
	 */
	protected void createFieldEditors() {
		rational_ide.getIDE();
		if (!OptionDefaults.isLatestVersion()){
	        MergedOptions.refreshOptionValues();// reload the option values when they are not the latest version
		}
		
		Vector options = MergedOptions.getOptions(categoryName);
		size = options.size();
		optionEditors = new IFieldEditor[size];
		String defaultBoolean = Message.fmt("wsw.basedatadrivenpreferencepage.defaultboolean");
		String defaultCheck = Message.fmt("wsw.basedatadrivenpreferencepage.defaultchecktitle");
		// Must run before the loop, because every editor is created on the preferencePage
		// composite that this sets.
		initPreferencePage();
		for (int i = 0; i < size; i++) {
			MergedOption option = (MergedOption) options.elementAt(i);

			if (option.getOptionType() == MergedOption.BOOLEAN_TYPE) {
				optionEditors[i] = new OptionsBooleanFieldEditor(option.getName(), preferencePage, defaultBoolean);
				addField((OptionsBooleanFieldEditor) optionEditors[i]);
			}

			else {
				Vector legalValues = option.getLegalValues();

				// If the option is enumerated,create a Combo Field Editor
				if (legalValues != null) {
					int legalValuesSize = legalValues.size();
					String[] legalValuesStrings = new String[legalValuesSize];

					for (int j = 0; j < legalValuesSize; j++) {
						// Each legal value must be a String; any other entry makes this cast throw
						// ClassCastException.
						legalValuesStrings[j] = (String) legalValues.elementAt(j);

					}

					optionEditors[i] = new ComboOptionFieldEditor(option.getName(), legalValuesStrings, preferencePage, defaultCheck);
					addField((ComboOptionFieldEditor) optionEditors[i]);
				}

				// Otherwise, create a text field
				else {
					optionEditors[i] = new DefaultOptionFieldEditor(option.getName(), preferencePage, defaultCheck);
					addField((DefaultOptionFieldEditor) optionEditors[i]);
				}
			}
		}

	}

	protected void performDefaults() {
		// Only resets the editors; unlike performOk, it stores nothing and refreshes nothing.
		for (int i = 0; i < size; i++) {
			optionEditors[i].doLoadDefault();
		}
	}

	public boolean performOk() {
		for (int i = 0; i < size; i++) {
			optionEditors[i].doStore();
		}

		// The editors write their values first, then the whole merged option set is saved once,
		// and the explorer is refreshed to show it.
		MergedOptions.store();
		TestExplorerPart.refresh();
		return super.performOk();
	}

	/**
	 * Overridden so that the field editors' own checks do not change page validity; only
	 * setErrorMessage does.
	 */
	protected void checkState() {
		setValid(true);
	}

	public void setErrorMessage(String newMessage) {
		super.setErrorMessage(newMessage);
		if (newMessage != null)
			setValid(false);
		else
			setValid(true);
	}

	protected Composite getPreferencePage() {
		return preferencePage;
	}

	protected void initPreferencePage() {
		// Playback pages get an extra composite with its own grid inside the field editor parent,
		// and their editors are laid out in it. Every other category puts its editors directly on
		// the field editor parent.
		if ("Playback".equalsIgnoreCase(categoryName)) { //$NON-NLS-1$
			preferencePage = new Composite(getFieldEditorParent(), SWT.NULL);
			preferencePage.setLayout(new GridLayout());
		}
		else
			preferencePage = getFieldEditorParent();
	}
}
