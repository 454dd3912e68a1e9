/*
 * Shows a title-area dialog with the comment of a history element taken from the selection. The
 * comment sits in a read-only text box, and the only button is OK, which closes the dialog. The
 * constructor picks the element. create() builds the controls through the JFace callbacks and then
 * sets the title from the element's name. createDialogArea fills the text only when an element was
 * found.
 */
package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.cm.HistoryElement;
import com.bravoria.test.ft.util.Message;

import java.util.Iterator;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class PropertiesDialog extends TitleAreaDialog
{
    private Button				m_okButton;
    private HistoryElement m_historyElement;
 
    /**
     * Only the first selected object is examined. If it is not a HistoryElement, or the selection
     * is null or empty, m_historyElement stays null and the dialog shows an empty comment under
     * the default title.
     */
    public PropertiesDialog(Shell shell, IStructuredSelection sel)
    {
        super(shell);
        
        if (sel == null)
            return;
        
		Iterator it = sel.iterator();
		if(it.hasNext())
		{
            Object o = it.next();
            if (o instanceof HistoryElement)
            	m_historyElement = ((HistoryElement)o);
		}

    }
    
	/**
	 * @see org.eclipse.jface.window.Window#configureShell(Shell)
	 */
	protected void configureShell(Shell shell) 
	{
		super.configureShell(shell);
		shell.setText(Message.fmt("wsw.tool_title")); //$NON-NLS-1$
	}
	
	public void create()
	{
	    // super.create() builds the shell, the dialog area and the button bar through
	    // configureShell, createDialogArea and createButtonsForButtonBar, so the title can only be
	    // set after it returns.
	    super.create();
	    initializeControls();
	    validatePage();
	    if (m_historyElement != null)
	        this.setTitle(Message.fmt("wsw.cm.properties_dialog.label",m_historyElement.getElementName()));	    
	}
	protected void createButtonsForButtonBar(Composite parent)
	{
	    // Only an OK button is created, so the dialog offers no Cancel button.
	    m_okButton = super.createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
	}

	/**
	 * @see TitleAreaDialog#createDialogArea(Composite)
	 */
	protected Control createDialogArea(Composite parent) 
	{
	    Composite titleArea = (Composite)super.createDialogArea(parent);
	    
	    Composite dialogArea = new Composite(titleArea, SWT.NONE);
	    GridLayout layout = new GridLayout();
		layout.marginHeight = convertVerticalDLUsToPixels(7);
		layout.marginWidth = convertHorizontalDLUsToPixels(7);
		layout.verticalSpacing = convertVerticalDLUsToPixels(4);
		layout.horizontalSpacing = convertHorizontalDLUsToPixels(4);
		dialogArea.setLayout(layout);
		dialogArea.setLayoutData(new GridData(GridData.FILL_BOTH));
		dialogArea.setFont(titleArea.getFont());

		Label l = new Label(dialogArea, SWT.LEFT);
		l.setText(Message.fmt("wsw.cm.properties_dialog.comment"));
		
		l.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		
		Text t = new Text(dialogArea, 
		        SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.READ_ONLY);
		if (m_historyElement != null)
		    t.setText(m_historyElement.getComment());
		
		// The hints ask for about 600 by 50 pixels for the comment box; FILL_BOTH lets it grow
		// with the dialog, and the vertical scroll bar handles longer comments.
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.widthHint = 600;
		gd.heightHint = 50;
		t.setLayoutData(gd);
	    
	    return titleArea;
	}
	
    private void initializeControls()
    {

    }
    
    protected void okPressed()
    {
        close();
    }
    
    public void setOriginalFile(IFile file)
    {

    }     
        
    private boolean validatePage()
    {
        return true;
    }

}
