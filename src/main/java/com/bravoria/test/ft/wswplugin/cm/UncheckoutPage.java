/*
 * Builds a wizard page for undoing checkouts: a list part set up for the uncheckout operation over
 * the given selection, followed by one checkbox whose state getKeepFiles reports. The constructor
 * creates the list part and marks the page complete. createControl then lays out the widgets,
 * seeds the checkbox from a plug-in preference and re-checks completeness through validatePage.
 * Each checkbox toggle calls validatePage again through handleEvent.
 */
package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.IWorkbench;

 public class UncheckoutPage extends BaseCMActionPage implements Listener{

    /**
     * The page starts complete, so Finish is available without any input.
     */
    public UncheckoutPage(String pageId, IWorkbench workbench, IStructuredSelection selection) {
        super( pageId, workbench, selection);
        m_listPart = new CMListPart(this);
        m_listPart.setCheckboxHeaderString(Message.fmt("wsw.cm.uncheckinpage"));
        m_listPart.setCheckboxHeaderSize(11);
        setPageComplete(true);
        m_selection = selection;
    }

    /**
     * Reflects the checkbox as last toggled, or false before createControl has run.
     */
    public boolean getKeepFiles() {
        return m_bKeepFiles;
    }

    public void setVisible(boolean visible) {
        super.setVisible(visible);
    }

    public void createControl(Composite parent) {
        Composite topComposite = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.numColumns = 1;
        topComposite.setLayout(layout);
        topComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // The one-column grid stacks children in creation order, so the list part's controls sit
        // above the checkbox.
        m_listPart.createControl(topComposite, ISelectionItem.UNCHECKOUT_OPERATION, m_selection);
        String sButtonText = Message.fmt("wsw.page.uncheckout");

        IPreferenceStore store = RftUIPlugin.getDefault().getPreferenceStore();
        // The initial state comes from the preference, false when unset. Toggling the box changes
        // only this page's field, never the preference.
        m_bKeepFiles = store.getBoolean("com.bravoria.test.ft.wswplugin.use.clearcase.keep_behavior");
        m_keepFilesButton = new Button(topComposite, SWT.CHECK | SWT.LEFT);
        m_keepFilesButton.setSelection(m_bKeepFiles);
        m_keepFilesButton.setText(sButtonText);
        // Each toggle re-validates the page through handleEvent, and the
        // adapter below records the new state.
        m_keepFilesButton.addListener(SWT.Selection, this);
        // SWT notifies listeners in the order they were added, so handleEvent validates before
        // this adapter updates m_bKeepFiles.
        m_keepFilesButton.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e) {
                m_bKeepFiles = m_keepFilesButton.getSelection();
            }

        });
        GridData data = new GridData();
        m_keepFilesButton.setLayoutData(data);
        setControl(topComposite);
        // Replaces the unconditional true set in the constructor with the result of validatePage,
        // now that the controls exist.
        setPageComplete(validatePage());
        // Runs after every widget is created so the dialog font reaches all of them.
        Dialog.applyDialogFont(topComposite);
        RftUIPlugin.getHelpSystem().setHelp(topComposite, "com.bravoria.test.ft.wswplugin.uncheckoutpage");
    }

    public void handleEvent(Event ev) {
        setPageComplete(validatePage());
    }

    /**
     * Kept from the constructor so createControl can pass it to the list part.
     */
    private IStructuredSelection m_selection = null;
    private boolean m_bKeepFiles = false;
    private Button m_keepFilesButton;
}
