/*
 * Wizard page that lists the selected resources for the add-to-CM operation. It also offers an
 * optional request-mastership button, a comment box and a keep-checked-out checkbox. When the
 * previous page is an AddToCMDataStoreChoicePage, that page's add-all and add-visuals choices are
 * copied into the list part when the control is created, and copied again on each later show if
 * they changed. Page completion is recomputed through validatePage after creation, on each show
 * and on each mastership change. The keep-checked-out and reserved flags start from plugin
 * preferences, and AddToCMWizard reads them through the two getters when finishing.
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
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;

/**
 * This wizard page displays the resources that can be added to clear case.
 */
public class AddToCMPage extends BaseCMActionPage
                             implements Listener
{
   protected Button m_clearCaseCheckoutAfterAddButton;
   /**
    * Starts from a preference in createControl and then follows the checkbox.
    */
   protected boolean m_bKeepCheckedOut = false;
   /**
    * Set only from a preference in createControl; no control on this page changes it.
    */
   protected boolean m_bReservedCheckOut = false;
   protected boolean m_bAddAll = false;
   protected boolean m_bAddVisuals = false;
   protected Button m_buttonRequestMastership;
   /**
    * True only after createControl has copied the choice page's settings; setVisible does not
    * rebuild the list before that.
    */
   protected boolean m_bAlreadySet = false;

	/**
	 * Constructor for AddToCMPage
	 */
	public AddToCMPage(String pageId, IWorkbench workbench, IStructuredSelection currentSelection)
	{
		super(pageId, workbench, currentSelection);
		// Subclasses must assign m_listPart here, because the base class's getSelectionList and
		// validatePage use it without a null check.
		m_listPart = new CMListPart( this );
                m_listPart.setCheckboxHeaderString(Message.fmt("wsw.cm.addtocmpage.add"));
                m_listPart.setCheckboxHeaderSize(10);
	}
	
        /**
         * Keeps the list in step with the choice page when the user goes back, changes a setting
         * and returns.
         */
        public void setVisible(boolean bVisible)
        {
           if( getPreviousPage() instanceof AddToCMDataStoreChoicePage )
           {
              if( bVisible )
              {
                 boolean bAddAll =
                    ((AddToCMDataStoreChoicePage)getPreviousPage()).getSelectionSetting();
                 boolean bAddVisuals =
                    ((AddToCMDataStoreChoicePage)getPreviousPage()).getAppVisualsSelectionSetting();

                 // Example: createControl stored add-all false, and the user goes back and checks
                 // add-all; on return true != false, so the list part is rebuilt from m_selection
                 // with the new setting.
                 if( ( bAddAll != m_bAddAll || bAddVisuals != m_bAddVisuals ) && m_bAlreadySet )
                 {
                    m_bAddAll = bAddAll;
                    m_bAddVisuals = bAddVisuals;
                    m_listPart.setAddAll( m_bAddAll );
                    m_listPart.setAddVisuals( m_bAddVisuals );
                    m_listPart.updateSelectionTable( m_selection );
                 }
                 
                 setPageComplete( validatePage() );
              }
              else
              {
                 // While hidden the page is marked incomplete, so the wizard's canFinish, which
                 // also checks isPageComplete when a choice page exists, answers false.
                 setPageComplete( false );
              }
           }
           // Called after the completion state is set, so the page shows with its current state.
           super.setVisible( bVisible );
           
        }        
        
        /**
         * Called after a mastership request; re-enables the button only if the request finished
         * and the list part still reports that mastership is needed.
         */
        public void mastershipStateChanged(boolean bRequestComplete)
        {
           if( bRequestComplete )
           {
              // The button exists only if createControl decided to show it.
              if( m_buttonRequestMastership != null )
              {
                 boolean bShouldEnableRequestMastership = m_listPart.shouldDisplayRequestMastership();
                 m_buttonRequestMastership.setEnabled( bShouldEnableRequestMastership );
              }
           }
           // Runs whether or not the request completed, so item states on the page are always
           // redrawn.
           m_listPart.refreshControl( ISelectionItem.ADDTOCM_OPERATION );
           setPageComplete( validatePage() );
        }
   
        
	public boolean getKeepCheckedOut()
	{
	   // Reflects the checkbox as last toggled, or the preference value if it was never touched.
	   return m_bKeepCheckedOut;
	}
	
        public boolean getReservedCheckOut()
        {
           // Comes only from the preference read in createControl.
           return m_bReservedCheckOut;
        }
        
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) 
	{
	   // Builds the page top-down: list part, optional mastership button, comment label and box,
	   // then the checkbox.
	   super.createControl(parent);
	   
	   // create a group in which to place the list part
	   Composite topComposite = new Composite(parent, SWT.NONE);
	   GridLayout layout = new GridLayout();
	   layout.numColumns = 1;
	   topComposite.setLayout(layout);
	   topComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

           // pull out "add_all" flag if necessary
           if( getPreviousPage() instanceof AddToCMDataStoreChoicePage )
           {
              // Read before the list part builds its control, so the first table already reflects
              // the choice page's settings.
              m_bAddAll =
                 ((AddToCMDataStoreChoicePage)getPreviousPage()).getSelectionSetting();
              // now set the add_all setting in the cmlist part
              m_listPart.setAddAll( m_bAddAll );
              
              m_bAddVisuals =
                 ((AddToCMDataStoreChoicePage)getPreviousPage()).getAppVisualsSelectionSetting();
              // now set the add_visuals setting in the cmlist part
              m_listPart.setAddVisuals( m_bAddVisuals );
              
              m_bAlreadySet = true;
           }
           // now create the control for the list part
          m_listPart.createControl(topComposite, ISelectionItem.ADDTOCM_OPERATION, m_selection );
          
           IPreferenceStore store = RftUIPlugin.getDefault().getPreferenceStore();
           m_bKeepCheckedOut =
              store.getBoolean( "com.bravoria.test.ft.wswplugin.use.clearcase.checkout_after_checkin");

           m_bReservedCheckOut = store.getBoolean( "com.bravoria.test.ft.wswplugin.use.clearcase.reserve");
           
           // If the list part says no mastership is needed, no button is made and
           // m_buttonRequestMastership stays null.
           boolean bShouldDisplayRequestMastership = m_listPart.shouldDisplayRequestMastership();
           if( bShouldDisplayRequestMastership )
           {
              m_buttonRequestMastership =
                 createPushButton(topComposite, Message.fmt("wsw.cm.checkin_page.request_master"), false );
              m_buttonRequestMastership.addSelectionListener( 
            	    new SelectionAdapter() 
            	    {
                        public void widgetSelected(SelectionEvent e) 
                        {
                           // Disabled while the request runs; mastershipStateChanged enables it
                           // again when the request completes.
                           m_buttonRequestMastership.setEnabled( false );
                           m_listPart.requestMastership();
                        }
                     });
            }
           
           Label commentLabel = new Label(topComposite, SWT.LEFT);
           commentLabel.setText(Message.fmt("wsw.comment_label"));

           // create the comment control
           m_comment = new Text( topComposite, SWT.MULTI | SWT.WRAP | SWT.BORDER | SWT.V_SCROLL);
           GridData data = new GridData( GridData.FILL_BOTH );
          data.heightHint = COMMENT_HEIGHT;
           m_comment.setLayoutData( data );
       
           m_bKeepCheckedOut =
              store.getBoolean( "com.bravoria.test.ft.wswplugin.use.clearcase.checkout_after_checkin");
          
           m_clearCaseCheckoutAfterAddButton = new Button(topComposite, SWT.CHECK | SWT.LEFT );
           m_clearCaseCheckoutAfterAddButton.setText(Message.fmt("wsw.cm.addtocm_page.checkout_after_add"));
           m_clearCaseCheckoutAfterAddButton.setSelection(m_bKeepCheckedOut);
           m_clearCaseCheckoutAfterAddButton.addListener(SWT.Selection, this );
           data = new GridData();
           m_clearCaseCheckoutAfterAddButton.setLayoutData(data);
           m_clearCaseCheckoutAfterAddButton.addSelectionListener( new SelectionAdapter(){
                  public void widgetSelected(SelectionEvent e){
                     // Keeps m_bKeepCheckedOut in step with the box so getKeepCheckedOut returns
                     // the user's last choice.
                     m_bKeepCheckedOut = m_clearCaseCheckoutAfterAddButton.getSelection();
                  }
           });
          
	   setControl(topComposite);
           Dialog.applyDialogFont(topComposite);
           // Sets the first completion state; with no selected items validatePage shows an error
           // and returns false.
           setPageComplete(validatePage());
           RftUIPlugin.getHelpSystem().setHelp( topComposite, "com.bravoria.test.ft.wswplugin.addtocmpage"); //$NON-NLS-1$
	}
}
