/*
 * Mirrors the runtime option rt.dynamic_find_enable in a page with a single checkbox. The
 * constructor copies the current runtime value into the plugin preference store before attaching
 * that store, and createFieldEditors shows the runtime value. OK and Apply both go through
 * updatePreference, which records the choice in the merged options, saves them and pushes the
 * value back to OptionManager.
 */
package com.bravoria.test.ft.wswplugin.options;

import com.bravoria.test.ft.util.MergedOption;
import com.bravoria.test.ft.util.MergedOptions;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class DynamicFindEnablePreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {
	
	private BooleanFieldEditor dynamicFindFieldEditor;
	private final String dynamicFindEnableKey="DynamicFindEnable";
	Composite parent;
	public DynamicFindEnablePreferencePage()
	{
		super(FieldEditorPreferencePage.FLAT);
		boolean dynamicFindEnableValue=OptionManager.getBoolean("rt.dynamic_find_enable");
		// Seeds the plugin store under a page-local key, so the page's store holds the current
		// runtime value from the start.
		RftUIPlugin.getDefault().getPreferenceStore().setValue(dynamicFindEnableKey,dynamicFindEnableValue);
		setPreferenceStore(RftUIPlugin.getDefault().getPreferenceStore());
	}

	/**
	 * @see org.eclipse.ui.IWorkbenchPreferencePage#init(IWorkbench)
	 */
	public void init(IWorkbench workbench) {
    }
	
	public void createControl(Composite parent)
	{
		super.createControl(parent);
		this.parent = parent;
	}
    /**
     * @see org.eclipse.jface.preference.PreferencePage#setVisible(boolean)
     */
    public void setVisible(boolean visible) {

        if (visible) {
           // Help is attached each time the page is shown, using the parent saved in
           // createControl.
           RftUIPlugin.getHelpSystem().setHelp(parent, "com.bravoria.test.ft.wswplugin.dynamicfindenabled");
        }

        super.setVisible(visible);
    }
    /* (non-Javadoc)
	 * @see org.eclipse.jface.preference.FieldEditorPreferencePage#createFieldEditors()
	 */
	protected void createFieldEditors() {
        // add dynamic find enable field editors
        dynamicFindFieldEditor =
            new BooleanFieldEditor(
                Message.fmt("wsw.pref.rft.playback.dynfind"),
                Message.fmt("wsw.pref.rft.playback.dynfind.tooltip"),
                getFieldEditorParent());

        dynamicFindFieldEditor.setValue(OptionManager.getBoolean("rt.dynamic_find_enable"));

        addField(dynamicFindFieldEditor);
	}
	
    /* (non-Javadoc)
     * @see org.eclipse.jface.dialogs.IDialogPage#performOk()
     */
    public boolean performOk() {
        updatePreference();
        return super.performOk();
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.preference.IPreferencePage#performApply()
     */
    public void performApply() {
        updatePreference();
        super.performApply();
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.preference.IPreferencePage#performDefaults()
     */
    public void performDefaults() {
        super.performDefaults();
        MergedOption dynamicFindOption = MergedOptions.getOption("rt.dynamic_find_enable");
        // Resets the checkbox to the merged option's default rather than to the plugin store's
        // default; nothing is saved until OK or Apply.
        dynamicFindFieldEditor.setValue(((Boolean) dynamicFindOption.getDefault()).booleanValue());
    }

    /*
	 * Write back to the options store.
	 */
	private void updatePreference() {

		// Skips the write entirely when the field editor was never created.
		if (dynamicFindFieldEditor != null) {

			MergedOption dynamicFindEnableoption = MergedOptions.getOption("rt.dynamic_find_enable");

			// An override is recorded only when the choice differs from the default; a choice that
			// matches the default clears any existing override.
			if (((Boolean) dynamicFindEnableoption.getDefault()).booleanValue()!= dynamicFindFieldEditor.getBooleanValue()) {
				dynamicFindEnableoption.overrideDefaultValue(dynamicFindFieldEditor.getBooleanValue());
			} else {
				dynamicFindEnableoption.restoreDefaultValue();
			}

			// Saves the merged options first, then sets the live runtime value so that later
			// OptionManager reads see the new choice.
			MergedOptions.store();
            OptionManager.set("rt.dynamic_find_enable", dynamicFindFieldEditor.getBooleanValue());
		}

	}

}
