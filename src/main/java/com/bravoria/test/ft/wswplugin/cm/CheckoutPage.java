/*
 * Wizard page that collects the check-out options for the selected items: whether the check-out is
 * reserved and, when any listed file is hijacked, whether to convert the hijacked file to a
 * check-out or overwrite it. The reserved flag starts from the plugin preference and also picks
 * the mode the list part is drawn in, so toggling it redraws the list and revalidates the page.
 * Callers read the hijack choice through getConvertHijackToCheckout.
 */
package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.IRftUIConstants;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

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
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.help.DialogPageContextComputer;
import org.eclipse.ui.help.WorkbenchHelp;

public class CheckoutPage extends BaseCMActionPage implements Listener
{	
	private IStructuredSelection m_selection = null;
	protected boolean m_bReserved;
	/**
	 * Defaults to convert and changes only through the radio buttons. Those exist only when a
	 * hijacked file is listed, so without one it stays true.
	 */
	protected boolean m_bConvertToCheckout = true; // only valid for hijacked files.
	private IWorkbench m_workbench = null;
	Button m_buttonReserved = null;
	private Button m_buttonConvertToCheckout = null;
	private Button m_buttonOverWriteExisting = null;

	public CheckoutPage(String pageName, IWorkbench workbench,	IStructuredSelection selection)
	{
		super(pageName, workbench, selection);
		m_listPart = new CMListPart(this);
		m_listPart.setCheckboxHeaderString(Message.fmt("wsw.cm.checkoutpage"));
		m_listPart.setCheckboxHeaderSize(7);
		// Starts complete; createControl recomputes it through validatePage once the controls
		// exist.
		setPageComplete(true);
		m_selection = selection;
		m_workbench = workbench;
		m_bReserved = false;
	}
		
	public void setVisible(boolean make_visible)
	{
		super.setVisible(make_visible);
	}
	public void createControl(Composite parent) 
	{
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		composite.setLayout(gridLayout);
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// Get the reserved preference for this plugin.
		String strPrefReserved = IRftUIConstants.CLEARCASE_RESERVE;
		IPreferenceStore pStore = RftUIPlugin.getDefault().getPreferenceStore();
		m_bReserved = pStore.getBoolean(strPrefReserved);

		// The list mode follows the reserved flag, reserved or unreserved checkout, and the same
		// choice is repeated whenever the checkbox changes.
		m_listPart.createControl(composite, m_bReserved ? ISelectionItem.CHECKOUT_RESERVED_OPERATION : ISelectionItem.CHECKOUT_UNRESERVED_OPERATION, m_selection);
		
		// add the hijack options only if any of the files are hijacked
		String hijack = Message.fmt("wsw.cm.hijacked_script");
		
		// The hijack options appear only when the list part reports a hijacked item; otherwise
		// both radio fields stay null and handleEvent never matches them.
		if(m_listPart.isHijacked())
		{	
			Label label = new Label(composite, SWT.LEFT);
			label.setText(Message.fmt("wsw.cm.hijacked_script"));
				
			GridData gridData = new GridData();
			gridData.horizontalIndent = 7;

			String convert = Message.fmt("wsw.cm.convert_to_checkout");

			m_buttonConvertToCheckout = new Button(composite, SWT.LEFT | SWT.RADIO);
			m_buttonConvertToCheckout.setText(convert);
			m_buttonConvertToCheckout.setSelection(m_bConvertToCheckout);
			m_buttonConvertToCheckout.addListener(SWT.Selection, this);
			
			m_buttonConvertToCheckout.setLayoutData(gridData);

		
			// A fresh GridData is needed for the second radio button, since SWT layout data must
			// not be shared between controls.
			gridData = new GridData();
			gridData.horizontalIndent = 7;

			String overwrite = Message.fmt("wsw.cm.overwrite_existing");

			// In SWT, radio buttons with the same parent form one group, so the two choices stay
			// mutually exclusive.
			m_buttonOverWriteExisting = new Button(composite, SWT.LEFT | SWT.RADIO);
			m_buttonOverWriteExisting.setText(overwrite);
			m_buttonOverWriteExisting.setSelection(!m_bConvertToCheckout);
			m_buttonOverWriteExisting.addListener(SWT.Selection, this);
		
			m_buttonOverWriteExisting.setLayoutData(gridData);
		}

		// checkbox for a reserved checkout
		GridData gData = new GridData();
		String checkout_as_reserved = Message.fmt("wsw.reserved_check_out");

		m_buttonReserved = new Button(composite, SWT.LEFT | SWT.CHECK);
		m_buttonReserved.setText(checkout_as_reserved);
		m_buttonReserved.setSelection(m_bReserved);
		m_buttonReserved.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				m_bReserved = m_buttonReserved.getSelection();
				// The list is redrawn in the mode matching the new checkbox state before the page
				// is revalidated.
				m_listPart.refreshControl(m_bReserved ? ISelectionItem.CHECKOUT_RESERVED_OPERATION : ISelectionItem.CHECKOUT_UNRESERVED_OPERATION);
				setPageComplete(validatePage());
			}
		});
	
		m_buttonReserved.setLayoutData(gData);


		setControl(composite);
		setPageComplete(validatePage());
		
		// Set the help context id for the page
		String contextID = IRftUIConstants.PLUGIN_ID + ".checkoutpage";
		WorkbenchHelp.setHelp(composite, new DialogPageContextComputer(this, contextID));
	}
	
	public void handleEvent(Event event){
		Widget wd = event.widget;
		// The flag is read from the selection state of the radio that fired, since the deselected
		// radio fires too, in either order; events from other widgets leave it unchanged.
		if (wd == m_buttonConvertToCheckout){
			m_bConvertToCheckout = m_buttonConvertToCheckout.getSelection();
		}
		else if (wd == m_buttonOverWriteExisting){
			m_bConvertToCheckout = !m_buttonOverWriteExisting.getSelection();
		}
	}
	
	public boolean getConvertHijackToCheckout(){
		return m_bConvertToCheckout;
	}	
}
