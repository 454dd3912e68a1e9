/*
 * Shows a modal, resizable error dialog with an error icon, a wrapped message and a read-only
 * multi-line text holding the longer detail. JFace builds the dialog area first, storing it in
 * composite, and then the button bar. By default the bar gets only a details button, and each
 * press adds or removes the detail text; in show-detail mode the text is built at once beside an
 * OK button. detailCreated records whether the detail text currently exists and selects the branch
 * taken by both createButtonsForButtonBar and toggleDetailsArea. The static helpers build a dialog
 * and block in open until it closes.
 */
package com.bravoria.test.ft.wswplugin;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * The ErrorMessageDialog is similar to the MessageDialog, but has a
 * detailed text section that can be shown and hidden with a details button,
 * or shown from the start.
 */
public class ErrorMessageDialog extends Dialog {
	/**
	 * Detail widget, rebuilt on each expand and disposed on collapse, so it is usable only while
	 * detailCreated is true.
	 */
	private Text text;
	private Button detailsButton;
	/**
	 * True while the detail text exists; the five-argument constructor presets it so the button
	 * bar builds the text immediately.
	 */
	private boolean detailCreated = false;
	/**
	 * Dialog area from createDialogArea; its parent is the contents composite that receives the
	 * detail text in show-detail mode.
	 */
	private Composite composite;
	private String message;
	private String title;
	private String messageDetail;	

	/**
	 * Creates an instance of the receiver with the specified title and
	 * message.
	 * 
	 * @param parentShell	The parent of this dialog
	 * @param title			The title of this dialog
	 * @param message		The error message
	 * @param messageDetail	The longer detailed error message
	 */
	public ErrorMessageDialog( Shell parentShell,
                                      String title,
                                      String message,
                                      String messageDetail){
		super(parentShell);
		this.title = title;
		this.message = message;
		this.messageDetail = messageDetail;
		// Resizable so the user can enlarge the detail area, and modal to the whole application.
		setShellStyle(SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL);
	}

    /**
     * Creates an instance of the receiver with the specified title and
     * message and opens the drop-down panel to show the details.
     *
     * @param parentShell   The parent of this dialog
     * @param title         The title of this dialog
     * @param message       The error message
     * @param messageDetail The longer detailed error message
     * @param showDetail    Indicate whether to show the drop-down panel or not
     */
    public ErrorMessageDialog(Shell parentShell,
                                      String title,
                                      String message,
                                      String messageDetail,
									  boolean showDetail){
        super(parentShell);
        this.title = title;
        this.message = message;
        this.messageDetail = messageDetail;
		this.detailCreated = showDetail;
        setShellStyle(SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL);
    }

	protected void buttonPressed(int buttonId) {
		// 13 is the id given to the details button in createButtonsForButtonBar; other ids, such
		// as the OK button's 0, go to Dialog's default handling.
		if (buttonId == 13) {
			toggleDetailsArea();
		} else {
			super.buttonPressed(buttonId);
		}
	}
	
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(title);
	}
	protected void createButtonsForButtonBar(Composite parent) {
		// Runs after createDialogArea, so composite is already set. In show-detail mode the text
		// is appended to the contents composite, after the button bar composite that already
		// exists, and OK becomes the default button.
		if (!detailCreated){
			detailsButton = createButton(parent, 13, IDialogConstants.SHOW_DETAILS_LABEL, false);
		}else{
			text = createDropDownText(composite.getParent());			
			Button button = createButton(parent, 0, IDialogConstants.OK_LABEL, true);
		}
	}

	protected Control createDialogArea(Composite parent) {
		composite = (Composite) super.createDialogArea(parent);
		GridLayout layout = (GridLayout) composite.getLayout();
		// Two columns: the error icon goes in the first and the message in the second, matching
		// the order the labels are created.
		layout.numColumns = 2;
		Image image = JFaceResources.getImageRegistry().get(
				"dialog_error_image");
		// When the registry has no error image, no icon label is made and the message label takes
		// the first cell.
		if (image != null) {
			Label label = new Label(composite, SWT.NULL);
			image.setBackground(label.getBackground());
			label.setImage(image);
			label.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_CENTER
					| GridData.VERTICAL_ALIGN_BEGINNING));
		}
		if (message != null) {
			Label label = new Label(composite, SWT.WRAP);
			label.setText(message);
			GridData data = new GridData(GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL
					| GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_CENTER);
			// 300 dialog units sets the preferred width at which the wrapping message breaks, so
			// it scales with the font.
			data.widthHint = convertHorizontalDLUsToPixels(300);;
			label.setLayoutData(data);
			label.setFont(parent.getFont());
		}
		
		return composite;
	}

	protected Text createDropDownText(Composite parent) {
		text = new Text(parent, SWT.MULTI | SWT.READ_ONLY |  SWT.BORDER | SWT.WRAP);
		GridData data = new GridData(GridData.FILL_BOTH);
		// Preferred size is 350 by 150 pixels; FILL_BOTH lets the text grow when the shell is
		// resized.
		data.heightHint = 150;
		data.widthHint = 350;
		text.setLayoutData(data);
		// messageDetail must not be null, because SWT Text.setText rejects null.
		text.setText(messageDetail);
		// Keeps the flag in step with the widget so the next toggle disposes it.
		detailCreated = true;
		return text;
	}
	
	/**
	 * Opens an error dialog with the specified title and message.
	 * <p>
	 * Note that during the execution of this method, the current thread
	 * spins a secondary event loop which runs until the dialog closes.
	 * </p>
	 * 
	 * @param parent	The parent shell of the dialog, or null if none
	 * @param title		The dialog's title
	 * @param message	The message
	 * @param messageDetail The longer message text detail
	 * @return code returned from dialog
	 */
	public static int openError(Shell parent, String title, String message, String messageDetail) {
		ErrorMessageDialog dialog = new ErrorMessageDialog(parent, title, message, messageDetail);
		return dialog.open();
	}
    /**
     * Opens an error dialog with the specified title and message.
     * The drop-down message details are shown by default.
     * <p>
     * Note that during the execution of this method, the current thread
     * spins a secondary event loop which runs until the dialog closes.
     * </p>
     * 
     * @param parent    The parent shell of the dialog, or null if none
     * @param title     The dialog's title
     * @param message   The message
     * @param messageDetail The longer message text detail
     * @return code returned from dialog
     */
    public static int openErrorDetail(Shell parent, String title, String message, String messageDetail) {
        // Opens in show-detail mode, so the dialog has an OK button, and pressing it returns 0.
        ErrorMessageDialog dialog = new ErrorMessageDialog(parent, title, message, messageDetail, true);
        return dialog.open();
    }

	/*
	 * Expands or collapses the details area and resizes the shell by the
	 * change in content height.
	 */
	private void toggleDetailsArea() {
		// Shell size and natural contents height are captured before the change so that only the
		// difference is applied.
		Point windowSize = this.getShell().getSize();

		Point oldSize = this.getContents().computeSize(SWT.DEFAULT,
				SWT.DEFAULT);
		// The branch follows detailCreated, so successive presses alternate between disposing and
		// rebuilding the text and relabelling the button.
		if (detailCreated) {
			text.dispose();
			detailCreated = false;
			detailsButton.setText(IDialogConstants.SHOW_DETAILS_LABEL);
		} else {
			// Rebuilt under getContents(), the same composite used in show-detail mode, so the
			// text is appended as its last child.
			text = createDropDownText((Composite) getContents());
			detailsButton.setText(IDialogConstants.HIDE_DETAILS_LABEL);
		}
		// Example: with a 400x300 shell and contents 250 high before expanding and 410 after, the
		// shell becomes 400x460. Collapsing applies the negative difference, and the width never
		// changes.
		Point newSize = this.getContents().computeSize(SWT.DEFAULT,
				SWT.DEFAULT);
		this.getShell().setSize(new Point(windowSize.x, windowSize.y + (newSize.y + -oldSize.y)));
	}

}
