/*
 * Page with a single checkbox that controls whether the debug perspective is used, kept under one
 * key in the plugin preference store with a default of true. The value is read in
 * createFieldEditors and performDefaults and written only in performOk. checkState is overridden
 * so that the page reports itself valid.
 */
package com.bravoria.test.ft.wswplugin.options;

import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class IDEAdvPreferencePage extends
        FieldEditorPreferencePage implements IWorkbenchPreferencePage {

    BooleanFieldEditor useDebugPerspective;
    boolean useDebugPerspectiveSetting;

    Composite parent;

    public IDEAdvPreferencePage() {
        super(FieldEditorPreferencePage.FLAT);
    }

    public void createControl(Composite parent)
    {
        super.createControl(parent);
        Dialog.applyDialogFont(parent);
        this.parent = parent;
    }

    /**
     * @see org.eclipse.jface.preference.PreferencePage#setVisible(boolean)
     */
    public void setVisible(boolean visible) {

        if (visible) {
           RftUIPlugin.getHelpSystem().setHelp(parent, "com.bravoria.test.ft.wswplugin.ideadvpreferencepage");
        }

        super.setVisible(visible);
    }

    protected void createFieldEditors() {

        IPreferenceStore store =  RftUIPlugin.getDefault().getPreferenceStore();
        String label = Message.fmt("wsw.ideadvpreferencepage.usedebugperspective");
        useDebugPerspective =
                new BooleanFieldEditor(label, label, getFieldEditorParent());

        // The default is registered before the value is read, so a store with no saved value
        // yields true.
        store.setDefault("com.bravoria.test.ft.wswplugin.use.debug.perspective", true);
        useDebugPerspectiveSetting = store.getBoolean("com.bravoria.test.ft.wswplugin.use.debug.perspective");

        // add useDebugPerspective button
        addField(useDebugPerspective);

        useDebugPerspective.setValue(useDebugPerspectiveSetting);
    }

    public void init(IWorkbench workbench) {
    }

    protected void performDefaults() {
        IPreferenceStore store =  RftUIPlugin.getDefault().getPreferenceStore();
        // Reads the registered default without touching the saved value; the store changes only on
        // OK.
        useDebugPerspectiveSetting = store.getDefaultBoolean("com.bravoria.test.ft.wswplugin.use.debug.perspective");
        useDebugPerspective.setValue(useDebugPerspectiveSetting);
    }

    public boolean performOk()
    {
        IPreferenceStore store =  RftUIPlugin.getDefault().getPreferenceStore();
        useDebugPerspectiveSetting = useDebugPerspective.getValue();
        // Writes the checkbox value first, then lets super.performOk run the usual field-editor
        // store step.
        store.setValue("com.bravoria.test.ft.wswplugin.use.debug.perspective",
                useDebugPerspectiveSetting);
        return super.performOk();
    }

    /**
     * Whenever the base class rechecks validity, the page is marked valid without asking its field
     * editors.
     */
    protected void checkState()
    {
        // the fields are always valid
        setValid(true);
    }
}
