/*
 * Abstract base for the checkin/checkout wizard pages: it holds the selection, resource,
 * workbench, list part and comment fields that subclasses fill in, and offers helpers that build
 * SWT controls with preset GridData. Radio buttons register the page itself as their listener, so
 * selecting one calls handleEvent, which sets page completion from validatePage, the hook
 * subclasses override. createControl only initializes dialog units, and subclasses must call it
 * before the push-button helpers, which convert dialog units to pixels.
 */
package com.bravoria.test.ft.wswplugin.cm;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;

/*
 * This is the superclass for the checkin/checkout wizard pages.
 */
public abstract class BasePage extends WizardPage implements Listener{
    protected IStructuredSelection m_selection = null;
    protected IResource m_resource = null;
    protected IWorkbench m_workbench = null;
    protected IListPart m_listPart;
    protected String m_sComment;
    protected Text m_comment = null;
    protected String m_pageId;
    public static int PAGE_WIDTH = 600;
    
	/*
	 * @param pageId the id of the page.
	 */

	public BasePage(String pageId) {
		super(pageId);	
        m_pageId = pageId;
 	}

	/* (non-Javadoc)
	 * Initializes the dialog units; sub-classes build the controls.
	 * @see org.eclipse.jface.dialogs.DialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {
		// Sub-classes implement this.		
		initializeDialogUnits(parent);
	}
	
	
	/**
	 * Create a radio button
	 */
	protected Button createRadioButton(Composite parent, String sLabel, boolean bSelection) {
		GridData data = new GridData();
		data.horizontalIndent = 7;
		Button button = new Button(parent, SWT.RADIO | SWT.LEFT);
		button.setText(sLabel);
		button.setSelection(bSelection);
		// Selecting a radio button re-runs validatePage through handleEvent.
		button.addListener(SWT.Selection, this);
		button.setLayoutData(data);
		return button;
	}
	
	/**
	 * Create a check button
	 */
	protected Button createCheckButton(Composite parent, String sLabel, boolean bSelection) {
		GridData data = new GridData();
		// Unlike radio buttons, check buttons get no listener, so toggling one does not
		// re-validate the page.
		Button button = new Button(parent, SWT.CHECK | SWT.LEFT);
		button.setText(sLabel);
		button.setSelection(bSelection);
		button.setLayoutData(data);
		return button;
	}
    
	/**
	 * Create a push button
	 */
	protected Button createPushButton(Composite parent, String sLabel, int nPosition) {
		Button button = new Button(parent, SWT.PUSH);
		button.setText(sLabel);
		GridData data = new GridData();
		// nPosition is taken as GridData style bits, so the caller chooses the alignment or fill
		// of the button.
		data = new GridData(nPosition);
		data.heightHint = convertVerticalDLUsToPixels(14);
		int widthHint = convertHorizontalDLUsToPixels(61);
		// The width is the larger of 61 dialog units and the label's preferred width; for example,
		// if 61 DLUs convert to 90 pixels and the label needs 120, the hint is 120.
		data.widthHint = Math.max(widthHint, button.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x);
		button.setLayoutData(data);
		return button;
	}
    
    protected Button createPushButton(Composite parent, String sLabel, boolean bUseStandardWidth) {
		Button button = new Button(parent, SWT.PUSH);
        button.setText(sLabel);
		GridData data = new GridData();
        data.heightHint = convertVerticalDLUsToPixels(14);
        if (bUseStandardWidth) {
    		// Without the standard width, widthHint keeps the GridData default of SWT.DEFAULT
    		// (-1), so the max below picks the button's computed width.
    		data.widthHint = convertHorizontalDLUsToPixels(61);
        }
        data.widthHint = Math.max(data.widthHint,
                button.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x);
		button.setLayoutData(data);
        button.setFont(parent.getFont());
		return button;
    }
    
    
	protected Combo createCombo(Composite parent) {
		Combo combo = new Combo(parent, SWT.NONE);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		// The combo fills the row but asks for at least 200 pixels of preferred width.
		data.widthHint = 200;
		combo.setLayoutData(data);
		return combo;
	}
	protected Text createText(Composite parent) {
		int SIZING_TEXT_FIELD_WIDTH  = 250;
		Text text = new Text(parent, SWT.BORDER);
		// horizontal
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.widthHint = SIZING_TEXT_FIELD_WIDTH;
		text.setLayoutData(data);
		return text;	
	}

	/**
	 * Implement Listener
	 */
	public void handleEvent(Event ev) {
		setPageComplete(validatePage());
	}
	/**
	 * Subclasses override this to check their fields; the default marks the page complete.
	 */
	protected boolean validatePage() {
		// Validate everything and return false if anything isn't ok.
		return true;
	}
}
