/*
 * Shows a preference page of six check boxes that read and write ClearCase options in the plugin's
 * preference store. The page is built only when the CM type reported by ClearCase is 1 and the
 * constructor found ClearCase installed; otherwise it shows just a description and an empty
 * composite. While the page is open, each check box has a boolean field that its selection
 * listener keeps in step with it. performOk copies those fields into the store and picks a CM
 * service. performDefaults reloads the fields and check boxes from the store's defaults.
 */
package com.bravoria.test.ft.wswplugin.options;

import com.bravoria.test.ft.cm.ClearCase;
import com.bravoria.test.ft.services.CMServiceSetter;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * 
 *  This preference page is used to configure the behavior of the ClearCase interface.
 */
public class ClearCasePreferencePage extends PreferencePage implements IWorkbenchPreferencePage, Listener {
    
    /**
     * Each Button below is paired with a boolean that mirrors its checked state; the listener
     * added in createClearCaseGroup updates the boolean on every click, and performOk writes only
     * the booleans, never reading the buttons directly.
     */
    private Button m_clearCaseIntegrationButton;
    private boolean m_bUseClearCaseIntegrationSetting;
    
    private Button m_clearCaseShowDetailsButton;
    private boolean m_bClearCaseShowDetailsSetting;
    
    private Button m_clearCaseShowDecorationsButton;
    private boolean m_bClearCaseShowDecorationsSetting;
    
    private Button m_clearCaseKeepBehaviorButton;
    private boolean m_bClearCaseKeepBehaviorSetting;
    
    private Button m_clearCaseReserveButton;
    private boolean m_bClearCaseReserveSetting;
    
    private Button m_clearCaseCheckoutAfterCheckinButton;
    private boolean m_bClearCaseCheckoutAfterCheckinSetting;
    
    /**
     * Set once in the constructor and only when the CM type is 1, so it stays false for any other
     * CM type; later methods test it together with the CM type to decide whether the check boxes
     * exist.
     */
    private boolean isClearCaseInstalled = false;
    
    /**
     * 
     * ClearCasePreferencePage constructor.
     */
    public ClearCasePreferencePage() {
        // CM type 1 is ClearCase
        if ( 1 == ClearCase.GetCMType() ) {
            // The install check runs once per page instance, so its result decides the description
            // and whether any controls are built for the life of this page.
            isClearCaseInstalled = ClearCase.isClearCaseInstalled();
            if (isClearCaseInstalled) {
                setDescription( Message.fmt("wsw.clearcasepreferencepage.pref.desc") ); //$NON-NLS-1$
            } else {
                setDescription( Message.fmt("wsw.clearcasepreferencepage.clearcaseisnotinstalled") ); //$NON-NLS-1$
            }
        }
    }

    /* 
     * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
     */
    public void init(IWorkbench workbench) {
    }
    
    /**
     * Recreate the body of this page using default values.
     */
    protected void performDefaults() {
        // The buttons are created only by createClearCaseGroup, which createContents calls under
        // this same condition, so the guard keeps the setSelection calls below away from buttons
        // that were never created.
        if ( 1 == ClearCase.GetCMType() && isClearCaseInstalled ) {
            IPreferenceStore store = RftUIPlugin.getDefault().getPreferenceStore();
        
            super.performDefaults();
            
            // Only the fields and check boxes are reset here; the store keeps its current values
            // until performOk writes the fields back.
            m_bUseClearCaseIntegrationSetting = store.getDefaultBoolean("com.bravoria.test.ft.wswplugin.use.clearcase.integration"); //$NON-NLS-1$
            m_bClearCaseShowDecorationsSetting = store.getDefaultBoolean("com.bravoria.test.ft.wswplugin.use.clearcase.show_decorations"); //$NON-NLS-1$
            m_bClearCaseShowDetailsSetting = store.getDefaultBoolean("com.bravoria.test.ft.wswplugin.use.clearcase.show_details"); //$NON-NLS-1$
            m_bClearCaseKeepBehaviorSetting = store.getDefaultBoolean("com.bravoria.test.ft.wswplugin.use.clearcase.keep_behavior"); //$NON-NLS-1$
            m_bClearCaseReserveSetting = store.getDefaultBoolean("com.bravoria.test.ft.wswplugin.use.clearcase.reserve"); //$NON-NLS-1$
            m_bClearCaseCheckoutAfterCheckinSetting = store.getDefaultBoolean("com.bravoria.test.ft.wswplugin.use.clearcase.checkout_after_checkin"); //$NON-NLS-1$
        
            // The check boxes must be updated by hand because programmatic setSelection does not
            // notify the selection listeners that normally keep the fields in step.
            m_clearCaseIntegrationButton.setSelection( m_bUseClearCaseIntegrationSetting );
            m_clearCaseShowDetailsButton.setSelection( m_bClearCaseShowDetailsSetting );
            m_clearCaseShowDecorationsButton.setSelection( m_bClearCaseShowDecorationsSetting );
            m_clearCaseKeepBehaviorButton.setSelection(m_bClearCaseKeepBehaviorSetting);
            m_clearCaseReserveButton.setSelection(m_bClearCaseReserveSetting);
            m_clearCaseCheckoutAfterCheckinButton.setSelection(m_bClearCaseCheckoutAfterCheckinSetting);
        }
    }
    
    /**
     * Store the values in the preference store
     */
    public boolean performOk() {
        // When the guard fails, nothing is written and the page still returns the result of the
        // superclass performOk.
        if ( 1 == ClearCase.GetCMType() && isClearCaseInstalled ) {
            IPreferenceStore store = RftUIPlugin.getDefault().getPreferenceStore();
            // For example, if the user clears the integration box and presses OK, the field is
            // false, false is stored under the integration key, and setService is called with 2; a
            // checked box stores true and passes 1.
            store.setValue("com.bravoria.test.ft.wswplugin.use.clearcase.integration", m_bUseClearCaseIntegrationSetting); //$NON-NLS-1$
            CMServiceSetter cms = new CMServiceSetter();
            if (!m_bUseClearCaseIntegrationSetting) {
                cms.setService(2);
            } else {
                cms.setService(1);
            }
            store.setValue("com.bravoria.test.ft.wswplugin.use.clearcase.show_details", m_bClearCaseShowDetailsSetting); //$NON-NLS-1$
            store.setValue("com.bravoria.test.ft.wswplugin.use.clearcase.show_decorations", m_bClearCaseShowDecorationsSetting); //$NON-NLS-1$
            store.setValue("com.bravoria.test.ft.wswplugin.use.clearcase.keep_behavior", m_bClearCaseKeepBehaviorSetting); //$NON-NLS-1$
            store.setValue("com.bravoria.test.ft.wswplugin.use.clearcase.reserve", m_bClearCaseReserveSetting); //$NON-NLS-1$
            store.setValue("com.bravoria.test.ft.wswplugin.use.clearcase.checkout_after_checkin", m_bClearCaseCheckoutAfterCheckinSetting); //$NON-NLS-1$
        }
        // The superclass result is returned whatever branch was taken above.
        return super.performOk();
    }
    
    /**
     * Validity is set to true only for CM type 1; for any other type this method leaves the page's
     * validity as it already is.
     */
    protected void checkState() {
        if ( 1 == ClearCase.GetCMType() ) {
        	setValid(true);
        }
    }
    
    /**
     * @see org.eclipse.swt.widgets.Listener#handleEvent(org.eclipse.swt.widgets.Event)
     */
    public void handleEvent(Event e) {
    }
    
    /**
     * @see org.eclipse.jface.preference.IPreferencePage#createContents(org.eclipse.swt.widgets.Composite)
     */
    protected Control createContents(Composite parent) {
        
        // The composite is always returned, so the page has a body even when no check boxes are
        // added.
        Composite composite = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        composite.setLayout(layout);
        GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
        composite.setLayoutData(data);
        
        // When this test fails, the page shows only the description chosen in the constructor,
        // such as the not-installed message.
        if ( 1 == ClearCase.GetCMType() && isClearCaseInstalled) {
            createClearCaseGroup(composite);
            
            // the help page for this preference page
            String helpPageID = "com.bravoria.test.ft.wswplugin.clearcasepreferencepage"; //$NON-NLS-1$
            // The help context is set on the parent passed in, not on the new composite.
            RftUIPlugin.getHelpSystem().setHelp(parent, helpPageID);
        }
        
        // Applied after the check boxes are added so they pick up the dialog font as well.
        Dialog.applyDialogFont(composite);
        return composite;
    }
    
	/**
	 * Each of the six options follows the same four steps: create the check box, load the current
	 * store value into its field, set the box from that field, then attach a listener that copies
	 * the box state back into the field. The boxes are added in this order, which is the order
	 * they appear on the page.
	 */
	private void createClearCaseGroup(Composite composite) {
        if ( 1 == ClearCase.GetCMType() ) {
            IPreferenceStore store = RftUIPlugin.getDefault().getPreferenceStore();
            String option = Message.fmt("wsw.clearcasepreferencepage.integrate"); //$NON-NLS-1$
            
            // Use ClearCase?
            m_clearCaseIntegrationButton = createButton(composite, option);
            // getBoolean returns the stored value, or the store's default when none has been set,
            // so the page opens showing the effective setting.
            m_bUseClearCaseIntegrationSetting = store.getBoolean("com.bravoria.test.ft.wswplugin.use.clearcase.integration"); //$NON-NLS-1$
            m_clearCaseIntegrationButton.setSelection(m_bUseClearCaseIntegrationSetting);
            m_clearCaseIntegrationButton.addSelectionListener( new SelectionAdapter(){
                public void widgetSelected(SelectionEvent e) {
                    // Only the field changes on a click; the store is untouched until performOk.
                    m_bUseClearCaseIntegrationSetting = m_clearCaseIntegrationButton.getSelection();
                }
            });
            
            // Show Decorations
            option = Message.fmt("wsw.clearcasepreferencepage.showdecorations"); //$NON-NLS-1$
            m_clearCaseShowDecorationsButton = createButton(composite, option);
            // From here on every option uses the same pattern as the integration box, each with
            // its own store key and field.
            m_bClearCaseShowDecorationsSetting = store.getBoolean("com.bravoria.test.ft.wswplugin.use.clearcase.show_decorations"); //$NON-NLS-1$
            m_clearCaseShowDecorationsButton.setSelection(m_bClearCaseShowDecorationsSetting);
            m_clearCaseShowDecorationsButton.addSelectionListener( new SelectionAdapter(){
                public void widgetSelected(SelectionEvent e) {
                    m_bClearCaseShowDecorationsSetting = m_clearCaseShowDecorationsButton.getSelection();
                }
            });
            
            // Provide Detailed Information
            option = Message.fmt("wsw.clearcasepreferencepage.show_details"); //$NON-NLS-1$
            m_clearCaseShowDetailsButton = createButton(composite, option);
            m_bClearCaseShowDetailsSetting = store.getBoolean("com.bravoria.test.ft.wswplugin.use.clearcase.show_details"); //$NON-NLS-1$
            m_clearCaseShowDetailsButton.setSelection(m_bClearCaseShowDetailsSetting);
            m_clearCaseShowDetailsButton.addSelectionListener( new SelectionAdapter(){
                public void widgetSelected(SelectionEvent e) {
                    m_bClearCaseShowDetailsSetting = m_clearCaseShowDetailsButton.getSelection();
                }
            });
            
            // Keep Old Behavior of Accepting Read-only Files
            option = Message.fmt("wsw.clearcasepreferencepage.keep"); //$NON-NLS-1$
            m_clearCaseKeepBehaviorButton = createButton(composite, option);
            m_bClearCaseKeepBehaviorSetting = store.getBoolean("com.bravoria.test.ft.wswplugin.use.clearcase.keep_behavior"); //$NON-NLS-1$
            m_clearCaseKeepBehaviorButton.setSelection(m_bClearCaseKeepBehaviorSetting);
            m_clearCaseKeepBehaviorButton.addSelectionListener( new SelectionAdapter(){
                public void widgetSelected(SelectionEvent e) {
                    m_bClearCaseKeepBehaviorSetting = m_clearCaseKeepBehaviorButton.getSelection();
                }
            });
            
            // Reserve Checked-out Files
            option = Message.fmt("wsw.clearcasepreferencepage.reserve_checkout"); //$NON-NLS-1$
            m_clearCaseReserveButton = createButton(composite, option);
            m_bClearCaseReserveSetting = store.getBoolean("com.bravoria.test.ft.wswplugin.use.clearcase.reserve"); //$NON-NLS-1$
            m_clearCaseReserveButton.setSelection(m_bClearCaseReserveSetting);
            m_clearCaseReserveButton.addSelectionListener( new SelectionAdapter(){
                public void widgetSelected(SelectionEvent e) {
                    m_bClearCaseReserveSetting = m_clearCaseReserveButton.getSelection();
                }
            });
            
            // Check-out Files after Check-in
            option = Message.fmt("wsw.clearcasepreferencepage.checkout_after_checkin"); //$NON-NLS-1$
            // The last option; the six keys written in performOk match the six keys read in this
            // method.
            m_clearCaseCheckoutAfterCheckinButton = createButton(composite, option);
            m_bClearCaseCheckoutAfterCheckinSetting = store.getBoolean("com.bravoria.test.ft.wswplugin.use.clearcase.checkout_after_checkin"); //$NON-NLS-1$
            m_clearCaseCheckoutAfterCheckinButton.setSelection(m_bClearCaseCheckoutAfterCheckinSetting);
            m_clearCaseCheckoutAfterCheckinButton.addSelectionListener( new SelectionAdapter(){
                public void widgetSelected(SelectionEvent e) {
                    m_bClearCaseCheckoutAfterCheckinSetting = m_clearCaseCheckoutAfterCheckinButton.getSelection();
                }
            });
        }
    }
    
    private Button createButton(Composite parent, String label) {
        // Each check box is left-aligned and gets a fresh GridData, so with the default one-column
        // GridLayout of the composite every option sits on its own row.
        Button button = new Button(parent, SWT.CHECK | SWT.LEFT);
        button.setText(label);
        // Registers this page through handleEvent, in addition to the SelectionAdapter that
        // createClearCaseGroup attaches to the returned button.
        button.addListener( SWT.Selection, this );
        GridData data = new GridData();
        button.setLayoutData(data);
        return button;
    }
    
}
