package com.bravoria.test.ft.wswplugin.dialogs;

import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.ProgressIndicator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

//Utility class that display a please wait dialog during processing.

public class WaitDialog extends Dialog
{
	// Give this class the ability to create himself.
    private static WaitDialog waitDialog = null;
	/**
	 * These are static but set by the constructor, so every instance shows the title and message
	 * of the most recently built dialog.
	 */
	private static String waitMessage;
	private static String title;

	// The progress indicator.
    protected  ProgressIndicator progressIndicator;
    
    // helps to format the dislog.
    protected  Label taskLabel;
    protected  Label subTaskLabel;
    
    // cursor definition.
    protected Cursor arrowCursor; 
    protected Cursor waitCursor; 
  
  //Create the dialog.
    public WaitDialog(Shell parent, String title, String waitMessage) {
        super(parent);
        // Border and title only, with no close trim, so the user cannot dismiss the dialog. Only
        // close() removes it.
        setShellStyle(SWT.BORDER|	SWT.TITLE);
        // open() returns at once, so the caller keeps working while the dialog is shown.
        setBlockOnOpen(false);
        this.waitMessage = waitMessage;
        this.title = title;
    }

    /* (non-Javadoc)
     * Method declared on Window.
     */
    public boolean close() {
        // Cursors are OS resources and must be disposed here. Nulling them lets configureShell
        // build a fresh one if the dialog is opened again.
        Shell shell = getShell();
        // reset the cursor if the dialog is being closed while
        // the cursor is busy
        if (shell != null && !shell.isDisposed())
            shell.setCursor(null);
            
        if (arrowCursor != null)
            arrowCursor.dispose();
        if (waitCursor != null)
            waitCursor.dispose();
            
        arrowCursor = null;
        waitCursor = null;
        return super.close();
    }

    /* (non-Javadoc)
     * Method declared in Window.
     */
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText(title);
        // An existing wait cursor is reused rather than allocated again.
        if (waitCursor == null)
            waitCursor = new Cursor(shell.getDisplay(), SWT.CURSOR_WAIT);
        shell.setCursor(waitCursor);        
    }

    /* (non-Javadoc)
     * Method declared in Dialog.
     */
    protected void createButtonsForButtonBar(Composite parent) {
        // do not want to create an OK button
    }

    /* (non-Javadoc)
     * Method declared in Dialog.
     */
    protected Control createDialogArea(Composite parent) {
        // Two columns: the icon and the message share the first row. The progress bar and the
        // sub-task label span both columns.
        Composite composite = (Composite) super.createDialogArea(parent);
        // create an image and a message area in a cloumn layout
        ((GridLayout)composite.getLayout()).numColumns = 2;
        // create a label for the icon
        Label iconLabel = new Label(composite, SWT.LEFT);
        GridData gridData = new GridData();
        iconLabel.setLayoutData(gridData);
        iconLabel.setFont(parent.getFont());
        Image image = composite.getDisplay().getSystemImage(SWT.ICON_INFORMATION);
        if (image != null)
            iconLabel.setImage(image);
        // Create a label for the task name
        taskLabel = new Label(composite, SWT.LEFT | SWT.WRAP);
        taskLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        taskLabel.setText(waitMessage);
        taskLabel.setFont(parent.getFont());

        // create the animated progress indicator
        progressIndicator = new ProgressIndicator(composite);
        gridData = new GridData();
        gridData.heightHint = 15;
        gridData.horizontalAlignment = GridData.FILL;
        gridData.grabExcessHorizontalSpace = true;
        gridData.horizontalSpan = 2;
        progressIndicator.setLayoutData(gridData);
        progressIndicator.beginAnimatedTask();

        subTaskLabel = new Label(composite, SWT.LEFT | SWT.WRAP);
        gridData = new GridData(GridData.FILL_HORIZONTAL);        
        gridData.heightHint = 35;
        gridData.horizontalSpan = 2;        
        subTaskLabel.setLayoutData(gridData);
        subTaskLabel.setFont(parent.getFont());

        return composite;
    }

    /* (non-Javadoc)
     * Method declared in Window.
     */
    protected Point getInitialSize() {
		// Width is fixed at 450 pixels. Height is computed from the content at that width.
		return getShell().computeSize(450, SWT.DEFAULT);
    }
    
    /*
	 * Static member function to call to indicate an operation is starting.
	 */
    public static void setOperationStarted() {
    	String title = Message.fmt("wsw.tool_title");
    	String message = Message.fmt("wsw.please_wait");
    	setOperationStarted(title, message);
    }
    
    /*
	 * Private member function to create the dialog box.
	 */
    private static void setOperationStarted(String title, String message) {
    	// Each call replaces the static reference, so setOperationCompleted reaches only the
    	// latest dialog.
    	waitDialog = new WaitDialog(RftUIPlugin.getShell(), title, message);
    	waitDialog.open();
    }


    /*
  	 * Static member function to call to indicate the operation is completed.
  	 */
    public static void setOperationCompleted() {
     	// Does nothing if no operation was ever started.
     	if (waitDialog != null) {
     	  	waitDialog.close();
       	}        	
    }
    
}
