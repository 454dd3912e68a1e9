/*
 * Modal dialog that asks for an integer weight from 0 to 100 inclusive. The constructor builds a
 * label and text field above a fixed-height row of OK, Cancel and Help buttons, binds Escape to
 * cancel and F1 to help, and then sizes the window. OK is enabled only while the field holds text.
 * Pressing it validates the text: invalid input shows a message and keeps the dialog open, while
 * valid input is stored in propWeight and the dialog closes through applicationExit, as cancel
 * does. Callers read getPropertyWeight afterwards; it stays "" if the user cancelled.
 */
package com.bravoria.test.ft.object.library.ui;

import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.ui.DisplayStatusManager;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.ui.jfc.DialogButton;
import com.bravoria.test.ft.ui.jfc.MessageDialog;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
    This dialog obtains property weight input from
    the user.
 */
public class WeightInputDialog
extends JDialog
{
    
	/**
	 * Key under which this dialog is removed from the DisplayStatusManager when it closes.
	 */
	public static final String NAME = "WeightInputDialog";

	private static final int BUTTON_SPACER_X = 5;
	private static final int BUTTON_SPACER_Y = 5;
	private static final int TEXTFIELD_SIZE = 40;

	/**
	 * Inclusive bounds checked by isValidWeight after the text parses as an int.
	 */
	private static final int TABLE_MIN_VALUE = 0;
	private static final int TABLE_MAX_VALUE = 100;
 static FtDebug debug = new FtDebug("weightinputdialog");
 /**
  * Set by applicationExit so that dispose runs only on the first call.
  */
 private boolean displayClosed = false;
 /**
  * Receives the screen-fitted size computed in setSizeAndLocation.
  */
 private Dimension minSize = null;

/* to get the title bar */
 private String titleBarText = Message.fmt("weightinputdialog.titlebar_text");

 private JLabel a_propWeightLabel = new JLabel("");
 private JTextField a_propWeight = new JTextField(TEXTFIELD_SIZE);

 /* subpanel to contain the "main" widgets of this dialog */
 private JPanel mainSubpanel = new JPanel();
 private JPanel mainPanel = new JPanel();
 private JPanel a_panel = new JPanel();
 /**
  * A FixedHeightPanel, so the content pane's vertical BoxLayout never stretches the button row
  * taller than its preferred height.
  */
 private JPanel buttonPanel = new FixedHeightPanel( this );

 /* the buttons along the bottom of the dialog */
 private DialogButton okButton = null;
 private DialogButton cancelButton = null;
 private DialogButton helpButton = null;

 /* The data entered by the user */
 private String propWeight = "";

 /** Class constructor. */
    public WeightInputDialog(JFrame owner) {
	// Passing true makes the dialog modal.
	super(owner, true);

	displayClosed = false;
		setTitle(titleBarText);
		setResizable(false);
		ButtonListener buttonListener = new ButtonListener();
		String   mnemonicMessage;
		mnemonicMessage = Message.fmt("weightinputdialog.ok.mnemonic");
		okButton = new DialogButton(Message.fmt("weightinputdialog.ok"),
									mnemonicMessage);
		okButton.addActionListener( buttonListener );
		// OK starts disabled because the field starts empty; the document listener below enables
		// it once text is present.
		okButton.setEnabled( false );
		mnemonicMessage = Message.fmt("weightinputdialog.cancel.mnemonic");
		cancelButton = new DialogButton(Message.fmt("weightinputdialog.cancel"),
									mnemonicMessage);
		cancelButton.addActionListener( buttonListener );
		mnemonicMessage = Message.fmt("weightinputdialog.help.mnemonic");
		helpButton = new DialogButton(Message.fmt("weightinputdialog.help"),
									mnemonicMessage);
		helpButton.addActionListener( buttonListener );

		/* dialog bottom - buttons */
		okButton.setAlignmentY(Component.CENTER_ALIGNMENT);
		cancelButton.setAlignmentY(Component.CENTER_ALIGNMENT);
		helpButton.setAlignmentY(Component.CENTER_ALIGNMENT);
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(Box.createHorizontalStrut(BUTTON_SPACER_X));
		buttonPanel.add(okButton);
		buttonPanel.add(Box.createHorizontalStrut(BUTTON_SPACER_X));
		buttonPanel.add(cancelButton);
		buttonPanel.add(Box.createHorizontalStrut(BUTTON_SPACER_X));
		buttonPanel.add(helpButton);

		/* main subpanel - text component */
		a_propWeightLabel.setLabelFor( a_propWeight );
		a_propWeightLabel.setText( Message.fmt("weightinputdialog.propweightlabel"));
		// The mnemonic is the first character of the localized message, so that message must not
		// be empty.
		a_propWeightLabel.setDisplayedMnemonic(Message.fmt("weightinputdialog.propweightlabel.mnemonic").charAt(0));

		DocumentListener docListener = new  DocumentListener() {
			public void changedUpdate(DocumentEvent e) {
			    updateChanges( e );
			};
			public void insertUpdate(DocumentEvent e) {
			    updateChanges( e );
			};
			public void removeUpdate(DocumentEvent e) {
			    updateChanges( e );
			};

			private void updateChanges(DocumentEvent e) {
			    if( okButton != null ) {
				boolean b = false;
				Document doc = e.getDocument();

				// Only the length is tested, so whitespace-only or non-numeric text enables OK;
				// such text is then rejected by isValidWeight in doOK.
				if( doc.getLength() > 0 ) {
					b = true;
				}
				okButton.setEnabled( b );
			    }
			}
		};

		a_propWeight.getDocument().addDocumentListener( docListener );


		a_panel.setLayout(new BoxLayout(a_panel, BoxLayout.X_AXIS));

		a_propWeightLabel.setAlignmentY(Component.TOP_ALIGNMENT);
		a_propWeight.setAlignmentY(Component.TOP_ALIGNMENT);

		a_panel.add(a_propWeightLabel);
		a_panel.add(Box.createHorizontalStrut(BUTTON_SPACER_X));
		a_panel.add(a_propWeight);

		mainSubpanel.setLayout(new BoxLayout(mainSubpanel, BoxLayout.Y_AXIS));
		mainSubpanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		a_panel.setAlignmentX(Component.LEFT_ALIGNMENT);
		mainSubpanel.add(a_panel);

		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
		mainPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, getBackground().darker()));
		mainPanel.add(mainSubpanel);

		mainPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		buttonPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

		Container contentPane = getContentPane();
		contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));
		contentPane.add(mainPanel);
		contentPane.add(buttonPanel);

		// With OK as the default button, Enter runs the same validation path as clicking it.
		getRootPane().setDefaultButton( okButton );

		// add an action listener and an input map entry
		// that react to the escape key
		KeyStroke escKeyStroke = KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 );
		// WHEN_IN_FOCUSED_WINDOW lets Escape reach this binding whichever component in the dialog
		// has focus.
		cancelButton.getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW ).
		    put(escKeyStroke, "Cancel" );
		cancelButton.getActionMap().put("Cancel",
		    new AbstractAction("Cancel"){
			public void actionPerformed(ActionEvent evt) {
			    doEscape();
			}
		    }
		);
		// add an action listener and an input map entry
		// that react to the help key
		KeyStroke helpKeyStroke = KeyStroke.getKeyStroke( KeyEvent.VK_F1, 0 );
		helpButton.getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW ).
		    put(helpKeyStroke, "Help" );
		helpButton.getActionMap().put("Help",
		    new AbstractAction("Help"){
			public void actionPerformed(ActionEvent evt) {
			    // The F1 binding checks help availability, whereas the Help button's listener
			    // calls showHelp directly.
			    if (UiUtil.isHelpAvailable())
				showHelp();
			}
		    }
		);
		// Set the dialog size and location
		setSizeAndLocation();

    }

    private void setSizeAndLocation() 
    {
		Rectangle bounds = null;
		// pack must come first so that the preferred size reflects the laid-out components; the
		// width is then padded by 40 before UiUtil fits a rectangle to the screen. That rectangle
		// becomes both minSize and the bounds.
		pack();
		Dimension dim = getPreferredSize();
		dim.width += 40;
		Rectangle r = UiUtil.getDefaultScreenRectangle(dim.width, dim.height);
		minSize = r.getSize();
		if (bounds == null)
		    bounds = r;
		else {
		    bounds.width = minSize.width;
		    bounds.height = minSize.height;
		    bounds = UiUtil.checkPrefRect(bounds, bounds.width,
			bounds.height);
		}
		setBounds( bounds );
    }

    // subclass of JPanel that allows this JPanel to be anchored
    // against the window and not changed in height during a resize
    static class FixedHeightPanel extends JPanel {
	final WeightInputDialog dialog;

        FixedHeightPanel( WeightInputDialog dialog ) {
	     this.dialog = dialog;
	}
        public Dimension getMaximumSize() {
	    // The maximum height equals the preferred height while the maximum width stays open, so
	    // any extra vertical space goes to mainPanel.
	    int height = super.getPreferredSize().height;
	    int width = super.getMaximumSize().width;
	    return new Dimension( width, height );
	}
    }

 // internal listener for the dialog buttons
   class ButtonListener implements ActionListener {
	public ButtonListener() {
	}

	public void actionPerformed( ActionEvent event ) {
	    // The buttons are told apart by comparing the action command with the same localized
	    // labels used to build them; a command that matches none does nothing.
	    if( event.getActionCommand().equals( Message.fmt("weightinputdialog.ok") ) ) {
		doOK();
	    } else if( event.getActionCommand().equals( Message.fmt("weightinputdialog.cancel") ) ) {
		doEscape();
	    } else if( event.getActionCommand().equals( Message.fmt("weightinputdialog.help") ) ) {
		showHelp();
	    }
	}
    }

    //------------------------------------------------------------------
    /**
     * Perform the OK action
    */
    public void doOK() 
    {
	// verify the property weight
	String weight = a_propWeight.getText();
	// On invalid input the method returns before assigning propWeight, so the dialog stays open
	// and the earlier value is kept.
	if( isValidWeight( weight ) == false ) {
	    String[] messageArr = { Message.fmt("weightinputdialog.invalid_input") };
	    MessageDialog.show( messageArr, 
				Message.fmt("weightinputdialog.invalid_input_title"),
				1, 3, null, false );
	    return;
	    }

	propWeight = weight;
	applicationExit();
    }

    /**
    * Checks the valid weight
    * @return True if it is valid, false otherwise.
    */
  private boolean isValidWeight(String weight) 
    {
	int iVal = 0;
	try
	{
	    // parseInt rejects empty text, surrounding spaces, decimals and values beyond int range,
	    // and each of these returns false. For example, "50" passes, "101" parses but fails the
	    // range check, and " 5" fails to parse.
	    iVal = Integer.parseInt(weight);
	} catch( Exception exc ) {
	    System.err.println( "rational_ft: " + exc );
	    return false;
	}
	if( (iVal >= TABLE_MIN_VALUE) && (iVal <= TABLE_MAX_VALUE) )
	     return true;

	 return false;
    }

	  public void doEscape()
	  {
		// Cancelling leaves propWeight untouched, so a fresh dialog that is cancelled reports "".
		applicationExit();
	  }
	/**
	 * Show help topic
	 */
	public void showHelp() 
	{
	    try 
	    {
			String page = "r_object_recognition_editor.html#Property_Weight";
			UiUtil.showHelp(page);
	     } catch (Exception e) {
			// A failure while opening help is only logged as a warning and never reaches the user.
			debug.warning(e.toString());
	    }
	}

    /**
     * Returns the property weight
    * @return The property weight
     */

    public String getPropertyWeight()
    {
	return propWeight;
    }
	  /**
	   * Perform clean up and exit application.
	   */
	  public void applicationExit() 
	  {
		if (FtDebug.DEBUG) {
		  debug.verbose("applicationExit");
		}
		// The old flag is captured before it is set, so dispose runs only on the first call; the
		// DisplayStatusManager removal and trimWorkingSetSize run on every call.
		boolean displayClosedAlready = displayClosed;
		displayClosed = true;
		DisplayStatusManager.getDisplayStatusManager().remove( NAME );
		if (!displayClosedAlready) {
		  dispose();
		}
	  OperatingSystem.trimWorkingSetSize();
	  }
}
