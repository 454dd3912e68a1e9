/*
 * Builds a checkbox that chooses whether resources are added to ClearCase. The box starts from a
 * preference, and finished saves the choice back to it. ClearCase must be installed and
 * integration switched on for the box to be usable. Worker threads decide whether adding is
 * allowed: setDatastore records whether the datastore location is in a view, and the two gray
 * methods read that under one lock and call setCanAdd. setCanAdd passes the change to the display
 * thread. getAddToClearCase gives true only when the user's choice and all these states agree.
 */
package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.cm.ClearCase;
import com.bravoria.test.ft.cm.ClearCaseState;
import com.bravoria.test.ft.wswplugin.PluginUtil;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;

/**
 *  Checkbox part that lets the user choose whether resources are added to ClearCase.
 */
public class AddToClearCasePart
{
   /**
    * The user's own choice; kept when adding is disallowed so it can come back later.
    */
   private boolean m_bAddToClearCase;
   /**
    * Written only by internalSetCanAdd on the display thread.
    */
   private boolean m_bAddToClearCaseAllowed = true;
   private boolean m_bIsClearCaseInstalled = false;
   private boolean m_bUseClearCase = false;
	private Button m_addResourceToClearCaseButton;
	private Listener m_client;
   
   /**
    * Assigned only the Boolean.TRUE or Boolean.FALSE constants, so comparing by identity with
    * Boolean.TRUE works; it is read and written only while holding m_datastoreLock.
    */
   private Boolean m_bDatastoreInView = Boolean.FALSE;
   private final Object m_datastoreLock = new Object();
	
	/**
	 * Method AddToClearCasePart.
	 * @param parent is the parent composite used to create a subgroup for the add to ClearCase button
	 */
	public AddToClearCasePart(Composite parent, String sMessage, Listener requestor)
	{
	   // The install and integration flags are read only when GetCMType returns 1; otherwise both
	   // stay false, which hides and disables the button.
	   if( 1 == ClearCase.GetCMType() ){
	      m_bIsClearCaseInstalled = ClearCase.isClearCaseInstalled();
	      m_bUseClearCase =
	         PluginUtil.useClearCaseIntegration();		
	   }
	
		// button to check whether scripts should be added to data store
	   create(parent, sMessage);
	   
	   // Set after create, so the selection listener checks m_client for null.
	   m_client = requestor;
	}
	
	/**
	 * Method create.
	 * @param parent
	 * @param sMessage
	 */
		private void create(Composite parent, String sMessage) 
		{
		   // create a composite to contain the clear case checkbox
                   Composite addToClearCaseGroup = new Composite(parent, SWT.NONE);

			GridLayout layout = new GridLayout();
			layout.numColumns = 1;
			addToClearCaseGroup.setLayout(layout);
                        addToClearCaseGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

			m_addResourceToClearCaseButton = new Button( addToClearCaseGroup, SWT.CHECK | SWT.RIGHT );
			m_addResourceToClearCaseButton.setText( sMessage );
			
			IPreferenceStore store =
                	RftUIPlugin.getDefault().getPreferenceStore();
			m_bAddToClearCase = 
			store.getBoolean( "com.bravoria.test.ft.wswplugin.use.clearcase.add_behavior" );
   
			m_addResourceToClearCaseButton.setSelection( m_bAddToClearCase );
			GridData data = new GridData( GridData.HORIZONTAL_ALIGN_BEGINNING );
			data.horizontalSpan = 1;
			m_addResourceToClearCaseButton.setLayoutData( data );			
			
			SelectionListener listener = new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					if( e.widget == m_addResourceToClearCaseButton ) {
						m_bAddToClearCase = m_addResourceToClearCaseButton.getSelection();
						if( m_client != null ) {
							// Tells the requestor the choice changed; no event object is passed.
							m_client.handleEvent( null );
						}
					}
				}
			};
			m_addResourceToClearCaseButton.addSelectionListener( listener );
			
			
                        // The button is enabled only when integration is on and visible only when
                        // ClearCase is installed.
                        m_addResourceToClearCaseButton.setEnabled(m_bUseClearCase);
                        m_addResourceToClearCaseButton.setVisible(m_bIsClearCaseInstalled);


		}

	/**
	 * Method getAddToClearCase.
	 * @return boolean
	 */
	public boolean getAddToClearCase()
	{
		// True only when ClearCase is installed and in use, the box was chosen and adding is currently allowed.
		if( m_bAddToClearCase && m_bAddToClearCaseAllowed && m_bUseClearCase && m_bIsClearCaseInstalled ) {
			return true;
		}else {
		   return false;
		}			
	}

	/**
	 * Method setEnabled.
	 * @param bEnabled
	 */
	public void setEnabled(boolean bEnabled)
	{
		m_addResourceToClearCaseButton.setEnabled( bEnabled );
	}

	/**
	 * Method setSelection.
	 * @param bChecked
	 */
	public void setSelection(boolean bChecked)
	{
		m_addResourceToClearCaseButton.setSelection( bChecked );
	}
	
	/**
	 * Must run on the display thread because it touches the button. If adding is allowed, the
	 * user's choice shows again; otherwise the box is disabled and unchecked, but
	 * m_bAddToClearCase keeps its value. Example: user checked, then disallowed (box clear), then
	 * allowed again, and the box is checked again.
	 */
	private void internalSetCanAdd( boolean bCanAdd )
	{
	   if( bCanAdd && m_bUseClearCase ){
	      m_bAddToClearCaseAllowed = true;
	      setEnabled( true );
	      setSelection( m_bAddToClearCase );
	   }else{
	      m_bAddToClearCaseAllowed = false;
	      setEnabled(false);
	      setSelection( false );
	   }		
	}	

	
	public void finished()
	{
                 // A disallowed, grayed-out box does not overwrite the saved preference.
                 if( m_bAddToClearCaseAllowed )
                 {
                    IPreferenceStore store =
                          RftUIPlugin.getDefault().getPreferenceStore();
                    store.setValue ( "com.bravoria.test.ft.wswplugin.use.clearcase.add_behavior", m_bAddToClearCase );		
                    
                 }		
	}	
	
	/**
	 * May be called from the worker threads below, so the widget change is queued with asyncExec
	 * on the display thread.
	 */
	public void setCanAdd( boolean bCanAdd )
	{
		boolean bfCanAdd = bCanAdd;
		
		Display display = RftUIPlugin.getDisplay(null);
		
		display.asyncExec(new Runnable()
                							{
                								public void run() 
                								{
                                                   // The dialog may have closed before the queued
                                                   // runnable runs, so a disposed button is left alone.
                                                   if( !m_addResourceToClearCaseButton.isDisposed() ) {
                                                      internalSetCanAdd( bfCanAdd );
                                                   }
                								}
                							}
                						);
		
	}
	
	
        /**
	 * Method setDatastore.
	 * @param sDatastoreLocation
	 */
	public void setDatastore( String sDatastoreLocation )
	{
	   // Asks ClearCase on a separate thread, so the caller does not wait for the query. The gray
	   // methods see whatever value the last finished setDatastore thread stored, or FALSE if none
	   // has finished.
	   final String sfDatastoreLocation = sDatastoreLocation;
	   
	   Thread t = new Thread( new Runnable(){
	      public void run()
	      {
	         synchronized( m_datastoreLock )
	         {  		   
	            ClearCaseState datastoreState = 
	               ClearCase.getInstance().getState(sfDatastoreLocation);
	            if( datastoreState.isInView() )
	            {
	               m_bDatastoreInView = Boolean.TRUE;
	            }else{
	               m_bDatastoreInView = Boolean.FALSE;
	            }
	         }
	         
	      }
	   } );
	   t.start();
	}

	
	/**
	 * Method grayBasedOnLocation.
	 * @param sLocation
	 */
	public void grayBasedOnLocation(String sLocation)
	{
	   // Allows adding only if the datastore is in a view and sLocation is not yet under CM.
	   // Example: datastore in view and file not under CM gives setCanAdd(true); a file already
	   // under CM gives false.
	   final String sfLocation = sLocation;
	   
	   Thread t = new Thread( new Runnable(){
			public void run() 
			{
			   synchronized( m_datastoreLock )
			   {  		   
			      if( m_bDatastoreInView != Boolean.TRUE )
			      {
			         setCanAdd( false );
			         return;
			      }
			      ClearCaseState state = 
			         ClearCase.getInstance().getState( sfLocation );
			      if( ! state.isUnderCM() ){
			         setCanAdd( true );
			      }else{
			         setCanAdd(false);
			      }
			   }//end synchronized     
			}
		} );
	   t.start();	

	}
	
        /**
	 * Method grayBasedOnDatastoreLocation.
	 */
	public void grayBasedOnDatastoreLocation()
	{
	   // Allows adding exactly when the last recorded datastore state is in view.
	   Thread t= new Thread( new Runnable(){
			public void run() 
			{
                        synchronized( m_datastoreLock )
			{  		   
			   if( m_bDatastoreInView == Boolean.TRUE )
			   {
			      setCanAdd( true );
			   }else{
			      setCanAdd( false );
			   }
                        }
                        }
		} );
		// Only this worker is a daemon thread, so it does not keep the JVM running.
		t.setDaemon(true);
		t.start();	

	}
	
	
}//end of class
