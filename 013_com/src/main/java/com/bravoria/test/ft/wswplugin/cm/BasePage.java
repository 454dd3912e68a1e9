/*
 * Shared base for the wizard pages of source-control operations: it holds the selection,
 * workbench, resource and comment box. It delegates the item list and its checks to an IListPart,
 * which is never assigned here, so a subclass must set m_listPart before getSelectionList or
 * validatePage run. validatePage fails when nothing is selected, shows the list part's error text,
 * and otherwise lets the list part decide whether the page is complete.
 */
package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.util.Message;

import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;

public abstract class  BasePage
extends WizardPage
{

protected IListPart m_listPart;

/** this member contains the structured selection */
protected IStructuredSelection m_selection = null;
/** this member contains passed in IResource */
protected IResource m_resource = null;
/** this member contains passed in IWorkbench */
protected IWorkbench m_workbench = null;
/** this member contains the comment text box */
protected Text m_comment = null;

protected String m_sComment;
/** The page id for this CM page object */
protected String m_pageId;

/** The width of the page */
public static int PAGE_WIDTH = 600;
/** The height of the comment text field */
public static int COMMENT_HEIGHT = 50;
/**
 * Constructor for BasePage.
 * @param pageId the page id
 * @param workbench the workbench
 * @param selection the structured selection
 */
public BasePage(String pageId, IWorkbench workbench, IStructuredSelection selection) {
	super(pageId);
	m_selection = selection;
	m_workbench = workbench;
	m_sComment = "";
	m_pageId = pageId;
}

/**
 * Only sets up dialog-unit conversion, which both createButton methods need. A subclass that
 * overrides this should call it before building buttons.
 */
public void createControl( Composite parent ) 
{  
    initializeDialogUnits(parent);
}

/**
 * Helper method to get the list of selected elements from the shuttle
 * 
 * @return List
 */
public List getSelectionList()
{
    return m_listPart.getSelectionList();
} 

public void handleEvent( Event event ) {
}


/**
 * Reads the live text box, so it returns an empty string until a subclass creates m_comment.
 * m_sComment is not consulted.
 */
public String getComment() {
	if (m_comment != null)
		return m_comment.getText();

	return "";
}
protected boolean validatePage() {
	List selection = this.getSelectionList();

	if (selection == null || selection.size() == 0) {
		String sMsg = Message.fmt("wsw.cm.checkin_page.no_items");
		this.setErrorMessage(sMsg);
		return false;
	}
	String errorString = m_listPart.getErrorString();
	// The error text is shown whenever the list part reports any, but the result still comes only
	// from canOperate. A warning can therefore show while the page stays valid.
	if (!"".equals(errorString)) {
		this.setErrorMessage(errorString);
	} else {
		this.setErrorMessage(null);
	}
	return m_listPart.canOperate();
}

/**
* Create a button with the specified text and alignment in the parent. 
* @param parent Composite - the composite of the button parent
* @param lab String - the label of the button
* @param layoutFlags int - the layout flags
* @return Button - the new button
*/
protected Button createButton(Composite parent, String lab, int layoutFlags) {
	// Gives the push button a size hint of 14 by 61 dialog units, converted to pixels with the
	// font metrics set up in createControl.
	Button button = new Button(parent, SWT.PUSH);
	button.setText(lab);
	GridData data = new GridData();
	data = new GridData(layoutFlags);
	data.heightHint = convertVerticalDLUsToPixels(14);
	data.widthHint = convertHorizontalDLUsToPixels(61);
	button.setLayoutData(data);
	button.setFont(parent.getFont());

	return button;
}
/**
 * Create a new button within a parent.
 * @param parent Composite - the composite of parent
 * @param lab String - the label of button
 * @return Button - a button instance
 */
protected Button createButton(Composite parent, String lab) {
	Button button = new Button(parent, SWT.PUSH);
	button.setText(lab);

	GridData data = new GridData();
	data.heightHint = convertVerticalDLUsToPixels(14);
	data.widthHint = convertHorizontalDLUsToPixels(61);
	button.setLayoutData(data);
	button.setFont(parent.getFont());

	return button;
}
	
}
