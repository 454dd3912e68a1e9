package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.util.Message;

import java.util.List;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.IWorkbench;

/**
 * This class represents the page for the add to ClearCase wizard. It determines
 * what is to be added to the versioned object base from the selection.
 * This page is used for the datastore.
 * 
 * @.group wswComp
 */
public class AddToCMDataStorePage extends AddToCMPage implements Listener {
	/**
	 * Construct this object.
	 */
    public AddToCMDataStorePage(String pageName, IWorkbench workbench, IStructuredSelection structuredSelection) {
        super(pageName, workbench, structuredSelection);
        
		// initialise the display create the list part
		m_listPart = new CMListPart(this);
		// The page starts incomplete and stays so until validatePage succeeds.
		setPageComplete(false);
	}
	
	/**
	 * Determines whether the page is valid.
	 * 
	 * @return <B>true </B> if all input on the page are valid, <B>false </B> if
	 *         not.
	 */
	protected boolean validatePage() {
		// Valid only when the list part has a non-null, non-empty selection and canOperate agrees.
		// Otherwise an error message is shown.
		boolean bValid = false;
		int nCount = 0;
		
		List l = m_listPart.getSelectionList();
		if(l != null && l.size() != 0) {
			setMessage( Message.fmt("wsw.addtocm_wiz_desc"));

			// turn on the buttons based on the root structure selection
			bValid = m_listPart.canOperate();
		}
		else {
			setMessage(Message.fmt("wsw.cm.addtocm_page.no_items"), IMessageProvider.ERROR);
		}			

		return bValid;
	}	
}
