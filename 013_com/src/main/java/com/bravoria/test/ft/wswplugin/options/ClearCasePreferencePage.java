/*
 * Shows five ClearCase check boxes on a workbench preference page and keeps each box's state in a
 * matching boolean field. createContents builds the container and calls createClearCaseGroup. That
 * method reads each current value from the plug-in's preference store, sets the box, and attaches
 * a selection listener that copies the box state into its field. performDefaults reloads the
 * fields and boxes from the store's default values, and performOk writes the five fields back to
 * the store, so nothing reaches the store until OK. Toggling the integration box also enables or
 * disables the show-details, reserve and checkout-after-checkin boxes.
 */
package com.bravoria.test.ft.wswplugin.options;

import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.IRftUIConstants;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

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
import org.eclipse.ui.help.DialogPageContextComputer;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * Implements the "ClearCase" preference page within the RFT section of the
 * Workbench Preferences page.
 **/

public class ClearCasePreferencePage
    extends PreferencePage
    implements IWorkbenchPreferencePage, Listener
{
    /**
     * Each Button below is paired with the boolean after it. The boolean holds the box state that
     * performOk will store, and it is updated both by the box's selection listener and by
     * performDefaults.
     */
    Button                              m_clearCaseIntegrationButton;
    boolean                             m_bUseClearCaseIntegrationSetting;
    Button                              m_clearCaseShowDetailsButton;
    boolean                             m_bClearCaseShowDetailsSetting;
    Button                              m_clearCaseKeepBehaviorButton;
    boolean                             m_bClearCaseKeepBehaviorSetting;
    Button                              m_clearCaseReserveButton;
    boolean                             m_bClearCaseReserveSetting;
    Button                              m_clearCaseCheckoutAfterCheckinButton;
    boolean                             m_bClearCaseCheckoutAfterCheckinSetting;

    /**
     * Sets the page description from the message key before any controls exist.
     */
    public ClearCasePreferencePage() {
        setDescription( Message.fmt( "wsw.clearcasepreferencepage.pref.desc"));
    }
/**
 * (non-Javadoc)
 * @see org.eclipse.ui.IWorkbenchPreferencePage#init(IWorkbench)
 */
    public void init(IWorkbench workbench) {
    }
    
/**
 * Restore the default values of the settings and the buttons.
 * (non-Javadoc)
 * @see org.eclipse.jface.preference.PreferencePage#performDefaults()
 */
    protected void performDefaults() {
        // Reads the store's default values, not the current ones, and changes only the fields and
        // boxes. The store itself is written only if performOk runs afterwards.
        IPreferenceStore preferenceStore = RftUIPlugin.getDefault().getPreferenceStore();
        super.performDefaults();
     // Used on OK to do actual update
        m_bUseClearCaseIntegrationSetting = preferenceStore.getDefaultBoolean( IRftUIConstants.USE_CLEARCASE_INTEGRATION);
        m_bClearCaseShowDetailsSetting = preferenceStore.getDefaultBoolean( IRftUIConstants.CLEARCASE_SHOW_DETAILS);
        m_bClearCaseKeepBehaviorSetting = preferenceStore.getDefaultBoolean( IRftUIConstants.CLEARCASE_KEEP_BEHAVIOR);
        m_bClearCaseReserveSetting = preferenceStore.getDefaultBoolean( IRftUIConstants.CLEARCASE_RESERVE);
        m_bClearCaseCheckoutAfterCheckinSetting = preferenceStore.getDefaultBoolean( IRftUIConstants.CLEARCASE_CHECKOUT_AFTER_CHECKIN);
    // Update the user display
        m_clearCaseIntegrationButton.setSelection(m_bUseClearCaseIntegrationSetting);
        // Setting the fields first and then the boxes keeps both in step. setSelection on a check
        // box does not fire the selection listeners that normally copy box state into the fields.
        m_clearCaseShowDetailsButton.setSelection(m_bClearCaseShowDetailsSetting);
        m_clearCaseKeepBehaviorButton.setSelection(m_bClearCaseKeepBehaviorSetting);
        m_clearCaseReserveButton.setSelection(m_bClearCaseReserveSetting);
        m_clearCaseCheckoutAfterCheckinButton.setSelection(m_bClearCaseCheckoutAfterCheckinSetting);
        m_clearCaseShowDetailsButton.setEnabled(m_bUseClearCaseIntegrationSetting);
        m_clearCaseReserveButton.setEnabled(m_bUseClearCaseIntegrationSetting);
        m_clearCaseCheckoutAfterCheckinButton.setEnabled(m_bUseClearCaseIntegrationSetting);
    }
    
/**
 * Store the current settings in the preference store.
 * @see org.eclipse.jface.preference.IPreferencePage#performOk()
 */
    public boolean performOk() {
        IPreferenceStore preferenceStore;
    //	Isolate the preference store operations
        preferenceStore = RftUIPlugin.getDefault().getPreferenceStore();
        // All five cached fields are written every time, whether or not the user changed them.
        preferenceStore.setValue( IRftUIConstants.USE_CLEARCASE_INTEGRATION, m_bUseClearCaseIntegrationSetting);
        preferenceStore.setValue( IRftUIConstants.CLEARCASE_SHOW_DETAILS, m_bClearCaseShowDetailsSetting);
        preferenceStore.setValue( IRftUIConstants.CLEARCASE_KEEP_BEHAVIOR, m_bClearCaseKeepBehaviorSetting);
        preferenceStore.setValue( IRftUIConstants.CLEARCASE_RESERVE, m_bClearCaseReserveSetting);
        preferenceStore.setValue( IRftUIConstants.CLEARCASE_CHECKOUT_AFTER_CHECKIN, m_bClearCaseCheckoutAfterCheckinSetting);

        // Returns whatever the superclass reports, which decides whether the dialog may close.
        return super.performOk();
    }
    
/**
 *  The page is always valid.
 */
    protected void checkState() {
		// No combination of check boxes is rejected, so the page is marked valid whatever the
		// boxes show.
		setValid( true);
    }
    
/**
 * Handle an event (we listen for certain events using AddListener with this
 * class as the receiver).
 * @see org.eclipse.swt.widgets.Listener#handleEvent(org.eclipse.swt.widgets.Event)
 */
    public void handleEvent(Event event) {
    }
    
/**
 *  Creates the page contents: a container holding the ClearCase
 *  check boxes, connected to the page's help context.
 */
    protected Control createContents(Composite parent) {
        // A single-column GridLayout stacks the check boxes vertically, one per row.
        Composite container = new Composite( parent, SWT.NONE);
        container.setLayout(new GridLayout());
        container.setLayoutData( new GridData( GridData.VERTICAL_ALIGN_FILL | GridData.HORIZONTAL_ALIGN_FILL) );

     // Now add the pieces
        createClearCaseGroup( container);
    // Connect the help data available to this page to its GUI representation.
        WorkbenchHelp.setHelp( parent, new DialogPageContextComputer( this, IRftUIConstants.PLUGIN_ID + ".clearcasepreferencepage"));
        // The returned container becomes the page's control. The help context is attached to
        // parent, so the whole page area shares this page's help id.
        return container;
    }

/**
 * Create the ClearCase check boxes, initialized from the preference store.
 * 
 * @param panel
 *            the parent composite
 */
    private void createClearCaseGroup( Composite panel)
    {
        // Each box follows the same order: create it, read the current stored value into its
        // field, show that value, then attach a listener that keeps the field in step with later
        // clicks.
        IPreferenceStore preferenceStore = RftUIPlugin.getDefault().getPreferenceStore();
        
        m_clearCaseIntegrationButton = createButton( panel, Message.fmt("wsw.clearcasepreferencepage.integrate"));
        m_bUseClearCaseIntegrationSetting = preferenceStore.getBoolean( IRftUIConstants.USE_CLEARCASE_INTEGRATION);
        m_clearCaseIntegrationButton.setSelection( m_bUseClearCaseIntegrationSetting);
        // This listener refers to boxes created further down. That works because it only runs on a
        // user click, after createClearCaseGroup has created all five. The keep box is not enabled
        // or disabled here.
        m_clearCaseIntegrationButton.addSelectionListener( new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // For example, clearing this box sets the field false and disables the three
                // dependent boxes. Their own fields keep their last values and are still stored by
                // performOk.
                m_bUseClearCaseIntegrationSetting = m_clearCaseIntegrationButton.getSelection();
                m_clearCaseShowDetailsButton.setEnabled(m_bUseClearCaseIntegrationSetting);
                m_clearCaseReserveButton.setEnabled(m_bUseClearCaseIntegrationSetting);
                m_clearCaseCheckoutAfterCheckinButton.setEnabled(m_bUseClearCaseIntegrationSetting);
                
            }
        });
        
        m_clearCaseShowDetailsButton = createButton( panel, Message.fmt("wsw.clearcasepreferencepage.show_details"));
        m_bClearCaseShowDetailsSetting = preferenceStore.getBoolean( IRftUIConstants.CLEARCASE_SHOW_DETAILS);
        m_clearCaseShowDetailsButton.setSelection( m_bClearCaseShowDetailsSetting);
        m_clearCaseShowDetailsButton.addSelectionListener( new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // Copies the box state into the field that performOk stores. The keep, reserve and
                // checkout-after-checkin boxes below follow the same pattern.
                m_bClearCaseShowDetailsSetting = m_clearCaseShowDetailsButton.getSelection();
            }            
        });
        m_clearCaseKeepBehaviorButton = createButton( panel, Message.fmt("wsw.clearcasepreferencepage.keep"));
        m_bClearCaseKeepBehaviorSetting = preferenceStore.getBoolean( IRftUIConstants.CLEARCASE_KEEP_BEHAVIOR);
        m_clearCaseKeepBehaviorButton.setSelection( m_bClearCaseKeepBehaviorSetting);
        m_clearCaseKeepBehaviorButton.addSelectionListener( new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                m_bClearCaseKeepBehaviorSetting = m_clearCaseKeepBehaviorButton.getSelection();
            }            
        });
        m_clearCaseReserveButton = createButton( panel, Message.fmt("wsw.clearcasepreferencepage.reserve_checkout"));
        m_bClearCaseReserveSetting = preferenceStore.getBoolean( IRftUIConstants.CLEARCASE_RESERVE);
        m_clearCaseReserveButton.setSelection( m_bClearCaseReserveSetting);
        m_clearCaseReserveButton.addSelectionListener( new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                m_bClearCaseReserveSetting = m_clearCaseReserveButton.getSelection();
            }            
        });
        m_clearCaseCheckoutAfterCheckinButton = createButton( panel, Message.fmt("wsw.clearcasepreferencepage.checkout_after_checkin"));
        m_bClearCaseCheckoutAfterCheckinSetting = preferenceStore.getBoolean( IRftUIConstants.CLEARCASE_CHECKOUT_AFTER_CHECKIN);
        m_clearCaseCheckoutAfterCheckinButton.setSelection( m_bClearCaseCheckoutAfterCheckinSetting);
        m_clearCaseCheckoutAfterCheckinButton.addSelectionListener( new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                m_bClearCaseCheckoutAfterCheckinSetting = m_clearCaseCheckoutAfterCheckinButton.getSelection();
            }            
        });
        m_clearCaseShowDetailsButton.setEnabled(m_bUseClearCaseIntegrationSetting);
        m_clearCaseReserveButton.setEnabled(m_bUseClearCaseIntegrationSetting);
        m_clearCaseCheckoutAfterCheckinButton.setEnabled(m_bUseClearCaseIntegrationSetting);
    }

/**
 * This is a helper method that creates a single check box.
 * 
 * @param parent
 *            the parent composite
 * @param string
 *            the text to put on the button
 */
    private Button createButton(Composite parent, String string) {
        // SWT.CHECK makes a check box rather than a push button, and SWT.LEFT aligns its text to
        // the left.
        Button result = new Button( parent, SWT.CHECK | SWT.LEFT);

        result.setText( string);
        // Registers the page as an untyped listener for selection events, so each click also
        // reaches handleEvent, besides the SelectionAdapter the caller adds.
        result.addListener( SWT.Selection, this);
        // A default GridData gives each box its preferred size in its own row of the single-column
        // layout.
        result.setLayoutData( new GridData());
        return result;
    }
}
