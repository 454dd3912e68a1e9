/*
 * Builds a one-column composite holding a checkbox that records whether a new resource should be
 * added to ClearCase. The box is shown only when ClearCase is installed and enabled only when the
 * plugin's ClearCase integration is on. Both are read once, when the part is built. Each user
 * toggle updates the stored flag and then calls the optional listener with a null event.
 */
package com.bravoria.test.ft.wswplugin;

import com.bravoria.test.ft.cm.ClearCase;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Listener;

class AddToClearCasePart {
	
	boolean m_bAddToClearCase;
    
	/**
	 * Field initializers run before the constructor body, so these values are ready when create
	 * reads them.
	 */
	private boolean m_bIsClearCaseInstalled = ClearCase.isClearCaseInstalled();
    private boolean m_bUseClearCase = PluginUtil.useClearCaseIntegration();
    
	Button m_addResourceToClearCaseButton;	
	Listener m_client;

	AddToClearCasePart(Composite parent, String text, Listener client){
        // create runs before m_client is assigned, but a user click can only come later, so
        // widgetSelected sees the listener.
        create(parent, text);
		m_client = client; 
	}
	
	private void create(Composite parent, String text){
	    Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		m_addResourceToClearCaseButton = new Button(composite, SWT.CHECK | SWT.RIGHT);
		m_addResourceToClearCaseButton.setText(text);
		m_addResourceToClearCaseButton.setSelection(m_bAddToClearCase);
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		data.horizontalSpan = 1;
		m_addResourceToClearCaseButton.setLayoutData(data);
		SelectionAdapter selectionAdapter = new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				if (e.widget == m_addResourceToClearCaseButton)
				{
					m_bAddToClearCase = m_addResourceToClearCaseButton.getSelection();
					if ( m_client != null )
						m_client.handleEvent( null ); 
				}
			}
		};
		
		m_addResourceToClearCaseButton.addSelectionListener(selectionAdapter);
	    m_addResourceToClearCaseButton.setEnabled(m_bUseClearCase);
	    m_addResourceToClearCaseButton.setVisible(m_bIsClearCaseInstalled);	   
	}
	
	public boolean getAddToClearCase(){
	    return m_bAddToClearCase;
	}
	
	/**
	 * Only the checkbox changes here. SWT sends no selection event for a call made in code, so
	 * m_bAddToClearCase keeps its old value until the user clicks.
	 */
	public void setSelection(boolean selection){
	    m_addResourceToClearCaseButton.setSelection(selection);
	}
}
