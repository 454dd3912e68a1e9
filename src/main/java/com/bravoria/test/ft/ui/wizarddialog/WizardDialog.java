/*
 * Hosts an IWizard in a Swing dialog made of a white banner (page title, description and image), a
 * card-layout area with one card per page, and a row of buttons. Construction runs
 * WizardDialogCommon, which links the wizard to this container, has the wizard add its pages and
 * controls, builds the buttons for the wizard's mode and shows the starting page. Navigation
 * always goes through showPage, which makes a page current, shows its card and refreshes the
 * banner and the buttons. Button presses reach the back, next, finish, cancel and help handlers
 * through one shared listener. The fields wizard and currentPage are the state everything shares,
 * and close sets wizard to null.
 */
package com.bravoria.test.ft.ui.wizarddialog;

import com.bravoria.test.ft.recorder.jfc.VerificationPointDataWizardPage;
import com.bravoria.test.ft.util.Message;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Acts as the IWizardContainer for one wizard, so pages can call back into it (updateTitleBar,
 * updateButtons and the rest) while they are current.
 */
public class WizardDialog extends JDialog implements IWizardContainer
{
	/**
	 * the size of the spacer placed between the buttons, which does not go 
	 * away when you resize the wizard
	 */
	final static int BUTTON_SPACER_SIZE = 10;


	/////////////////////////
	// instance variables  //
	/////////////////////////
	
	private IWizard wizard;	
	/**
	 * Stays null until showPage first runs, and stays null if the wizard gives no starting page;
	 * the button handlers other than help read it without a check.
	 */
	private IWizardPage currentPage = null;

	//these panels are in top to bottom order
	JPanel bannerPanel = new JPanel();
	/**
	 * Cards are keyed by page name, so two pages with the same name would share one key.
	 */
	JPanel contentPanel = new JPanel();  //must use card layout for this!
	JPanel buttonPanel = new JPanel();

	//sub-panels of the banner panel
	JPanel bannerTextPanel = new JPanel();    //title and description text

	//banner area
	JLabel  titleLabel = new JLabel();
	JLabel  descriptionLabel = new JLabel();
	JLabel  imageLabel = new JLabel();
	

	//button panel area
	JButton backButton = null;
	/**
	 * Back and Next are created only when the wizard asks for previous and next buttons; otherwise
	 * they stay null, and updateButtons and SymAction handle the null.
	 */
	JButton nextButton = null;
	/**
	 * Holds the Finish or the Ok button, or stays null when the wizard needs only a Close button.
	 */
	JButton finishButton = null;
	/**
	 * Created in every mode; addButtons labels it Close or Cancel, and both labels lead to
	 * cancelPressed.
	 */
	JButton cancelButton = new JButton();
	JButton helpButton = new JButton();
		
	/**
	 * Guards addNotify so the insets are added to the size only the first time a peer is created.
	 */
	boolean frameSizeAdjusted = false;


	/////////////////////////
	// Constructors  //
	/////////////////////////

	
	/************************************
	*
	*	WizardDialogCommon()
	*
	*	shared setup so that the
	*	multiple constructors do not
	*	repeat the same instructions
	*
	*************************************/
	public void WizardDialogCommon(IWizard wizardDescription)
	{

		//----------------------------
		// set up the wizard
		//----------------------------

		//remember the wizard shown by this dialog
		wizard = wizardDescription;  
								
		//let the wizard know that we are its container
		wizard.setContainer(this);

		//----------------------------
		// set up the dialog
		//----------------------------

		//----------------------------
		//Sets the size of the window.
		//----------------------------
		this.getContentPane().setLayout(new BoxLayout(this.getContentPane(), BoxLayout.Y_AXIS));

		// This starting size is replaced at the end of WizardDialogCommon by the content pane's
		// preferred size.
		this.setSize(500, 400);  //500 wide x 400 tall

		//this attribute keeps the dialog box from being resized
		this.setResizable(false);

		//hides the dialog so we can work on it behind the curtain
		this.setVisible(false);

		// Leaves a 5-pixel gap above the banner inside the vertical BoxLayout.
		this.getContentPane().add(Box.createVerticalStrut(5));

		//---------------------------------------
		//Build and place the header panel
		//---------------------------------------
		bannerPanel.setAlignmentY(Component.TOP_ALIGNMENT);  //ensure top alignment when resizing
		bannerPanel.setLayout(new BoxLayout(bannerPanel, BoxLayout.X_AXIS));

		bannerPanel.setBackground(Color.white);
		bannerPanel.setBounds(0,0,500,0);
		// Draws a 1-pixel line along the bottom edge only, in a darker shade of the dialog
		// background, to separate the banner from the page area.
		bannerPanel.setBorder(BorderFactory.createMatteBorder(0,0,1,0, this.getContentPane().getBackground().darker()));

		this.getContentPane().add(bannerPanel);

		//header sub panel
		//left panel that holds the title and description
		bannerTextPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		// The title and the description fill the first two of the three equal rows.
		bannerTextPanel.setLayout(new GridLayout(3, 1, 0, 0));  //3 rows even spacing, no horiz gap, no vert gap
		bannerTextPanel.setBackground(Color.white);  //white
		bannerTextPanel.setBounds(0,0,400,0);
		
		titleLabel.setBounds(0,0,400,0);
		
		// Must run after the content pane exists, because the bold font is derived from the
		// content pane's font.
		setTitleLabelFont(titleLabel);
		
		bannerTextPanel.add(titleLabel);
		
		bannerPanel.add(Box.createHorizontalStrut(5));
		bannerPanel.add(bannerTextPanel);

		descriptionLabel.setBounds(0,0,400,0);
		bannerTextPanel.add(descriptionLabel);
		
		// The label stays hidden until updateTitleBar finds a page image.
		imageLabel.setBounds(401, 0, 0, 0);  //just to the right of the title
		bannerPanel.add(imageLabel);
		
		bannerPanel.add(Box.createHorizontalStrut(5));

		//---------------------------------------------
		//Build and place the canvas panel
		//---------------------------------------------
		contentPanel.setLayout(new CardLayout(5,5));  //five pixels horizontally and vertically for style

		contentPanel.setBounds(0, 0, 500, 400);

		//calls the abstraction that initializes the contentPanel
		this.initContentPanel();
		contentPanel.setBorder(BorderFactory.createMatteBorder(0,0,1,0, getContentPane().getBackground().darker()));

		this.getContentPane().add(contentPanel);

		//---------------------------------------------
		//Build and place the button panel
		//----------------------------------------------

		buttonPanel.setAlignmentY(Component.TOP_ALIGNMENT);
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));

		buttonPanel.setBounds(0, 400, 50, 50);
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(12,10,10,10)); //top, left, bottom, right (for style)

		// Buttons must exist before showStartingPage, since showPage ends in updateButtons, which
		// reads the button fields.
		this.addButtons(buttonPanel);
		
		this.getContentPane().add(buttonPanel);

		//-----------------------------------------------
		// show page and set the window title
		//-----------------------------------------------
		this.showStartingPage();
				
		// Runs after the starting page is shown, so the wizard's window title replaces any title
		// set earlier.
		this.updateWindowTitle();
		
		//after building we want the overall dialog to be just big enough
		this.setSize(this.getContentPane().getPreferredSize());
	}
	
	/******************************************
	*
	*    WizardDialog()
	*
	*******************************************/
	public WizardDialog(Frame owner, IWizard wizardDescription)
	{
		super(owner);

		// Neither this constructor nor the Dialog one sets a window title, so the title comes only
		// from wizard.getWindowTitle.
		this.WizardDialogCommon(wizardDescription);
	}
	
	/***************************************
	*	WizardDialog()
	*
	*	Create a WizardDialog
	*	attached to the specified parent dialog
	*	and using the specified wizard.
	*
	****************************************/
	public WizardDialog(Dialog parent, IWizard wizardDescription)
	{
		super(parent);

		this.WizardDialogCommon(wizardDescription);
	}

	/*******************************************
	*
	*    WizardDialog()
	*
	*********************************************/
	public WizardDialog(Frame owner, IWizard wizardDescription, String windowTitle) 
	{
		this(owner, wizardDescription);
		// Runs after construction, so the given title overrides the one taken from the wizard.
		this.setTitle(windowTitle);
	}

	/*******************************************
	*
	*    WizardDialog(), modal or not, over a frame, over a dialog, or over no window
	*
	*********************************************/
	public WizardDialog(Frame owner, IWizard wizardDescription, boolean modal)
	{
		this(owner, wizardDescription);
		setModal(modal);
	}

	public WizardDialog(Dialog parent, IWizard wizardDescription, boolean modal)
	{
		this(parent, wizardDescription);
		setModal(modal);
	}

	public WizardDialog(IWizard wizardDescription, boolean modal)
	{
		this((Frame) null, wizardDescription);
		setModal(modal);
	}

	/******************************************
	*
	*    WizardDialog()
	*
	*
	*******************************************/
	private WizardDialog()
	{

	}

	
	
	//over ride the JDialog.setVisible 
	public void setVisible(boolean b)
	{
		super.setVisible(b);
		// Raises the dialog above other windows when it is shown; hiding it skips this.
		if(b)
			toFront();
	}



	//over ride addNotify to grow the dialog by its insets once
	//NOTE: remember, the size of the window is the size of the window 
	//      which includes the title, borders, etc.
	public void addNotify()
	{
		// The size is read before super.addNotify, while it still equals the content size set at
		// the end of WizardDialogCommon.
		Dimension currentSize = this.getSize();	
		super.addNotify();

		//ensure window is only adjusted once (and not centered or anything of that sort)
		if(frameSizeAdjusted)
			return;

		frameSizeAdjusted = true;
		
		// Insets are only known once the peer exists, which is why this runs after
		// super.addNotify.
		Insets insets = this.getInsets();  //ask for the insets so we can set the overall size
		
		
		//----------------------------------------------
		// resize the window to show the client area and the insets
		//----------------------------------------------
		this.setSize(insets.left + insets.right + currentSize.width, insets.top + insets.bottom + currentSize.height);
	}

	/************************************
	*
	*	setTitleLabelFont(JLabel target)
	*
	*	changes the default font for the 
	*       title label to be bold, the size
	*       of the default ui font
	*
	*
	*************************************/
	private void setTitleLabelFont(JLabel target)
	{
		Font defaultFont = getContentPane().getFont();
             
		// OR-ing keeps any italic bit: PLAIN (0) becomes BOLD (1), and ITALIC (2) becomes
		// BOLD|ITALIC (3).
		int style = defaultFont.getStyle() | Font.BOLD; //preserve style but make it bold if it is not already bold
		int fontSize = defaultFont.getSize();
		target.setFont(new Font(defaultFont.getName(), style, fontSize));	
	}




	/************************************
	*
	*	addButtons(JPanel target)
	*
	*	adds the buttons to the given panel
	*
	*
	*************************************/
	private void addButtons(JPanel target)
	{
		//JButtons used by the wizard
		SymAction lSymAction = new SymAction();

		// The glue takes up the spare width, which pushes all the buttons to the right edge.
		target.add(Box.createHorizontalGlue());
		target.add(Box.createHorizontalStrut(BUTTON_SPACER_SIZE));
		
		// In this mode Back, Next and Finish are never created, so they stay null and
		// updateButtons makes Close the default button.
		if(wizard.needsCancelButtonOnly())  //read-only data wizards do not need a next, back or finish
		{
			//----------------------------------------------
			// configure the Cancel Button
			//----------------------------------------------
			cancelButton.setText(Message.fmt("jfccommon.close"));
			cancelButton.addActionListener(lSymAction);
			target.add(cancelButton);
			target.add(Box.createHorizontalStrut(BUTTON_SPACER_SIZE));

			//----------------------------------------------
			// configure the Help Button
			//----------------------------------------------
			helpButton.setText(Message.fmt("jfccommon.help"));
			helpButton.addActionListener(lSymAction);
			target.add(helpButton);
			
			target.add(Box.createHorizontalStrut(BUTTON_SPACER_SIZE));
			
			return;
		}

		// Finish is created in both branches but only configured and added after the if, so Back
		// and Next come before it in the row.
		if(wizard.needsPreviousAndNextButtons())
		{
			//----------------------------------------------
			// configure the Back Button
			//----------------------------------------------
			backButton = new JButton(Message.fmt("wizarddialog.back_button"));			
			backButton.addActionListener(lSymAction);
            target.add(backButton);
            target.add(Box.createHorizontalStrut(BUTTON_SPACER_SIZE));

			//----------------------------------------------
			// configure the Next Button
			//----------------------------------------------
			nextButton = new JButton(Message.fmt("wizarddialog.next_button"));
			nextButton.addActionListener(lSymAction);
			target.add(nextButton);
			target.add(Box.createHorizontalStrut(BUTTON_SPACER_SIZE));
			

			//----------------------------------------------
			//create a Finish Button
			//----------------------------------------------
			finishButton = new JButton(Message.fmt("wizarddialog.finish_button"));
		}
		else //wizard only needs the Ok button 
		{
			//----------------------------------------------
			//create an Ok Button
			//----------------------------------------------
			finishButton = new JButton(Message.fmt("jfccommon.ok"));
		}
		// Both the Finish and the Ok label lead to finishPressed.
		finishButton.addActionListener(lSymAction);
		target.add(finishButton);
		target.add(Box.createHorizontalStrut(BUTTON_SPACER_SIZE));

		//----------------------------------------------
		// configure the Cancel Button
		//----------------------------------------------
		cancelButton.setText(Message.fmt("jfccommon.cancel"));
		cancelButton.addActionListener(lSymAction);
		target.add(cancelButton);
		target.add(Box.createHorizontalStrut(BUTTON_SPACER_SIZE));

		//----------------------------------------------
		// configure the Help Button
		//----------------------------------------------
		helpButton.setText(Message.fmt("jfccommon.help"));
		helpButton.addActionListener(lSymAction);
		target.add(helpButton);

		target.add(Box.createHorizontalStrut(BUTTON_SPACER_SIZE));
		
	}
	
	/**
	*
	* add all of the wizard pages and all of the controls
	* to the Canvas panel in card layout 
	*
	*/
	protected void initContentPanel() {
		// Pages must be added before their controls can be created; the controls are put straight
		// into the card panel.
		wizard.addPages();  //get the pages
		wizard.createPageControls(contentPanel);  //create and add the controls	
	}



	//Implementation of the IWizardContainer
	public IWizardPage getCurrentPage()
	{
		return currentPage;
	}
	
	public ImageIcon getDefaultPageImage()
	{
		// The dialog supplies no default page image.
		return null;
	}
	
	/******************
	*
	*    setWindowTitle()
	*    Sets the window title
	*
	*******************/
	public void setWindowTitle(String title)
	{		
		this.setTitle(title);
	}

	
	/********************************
	*	showPage()
	*
	*	Makes the given page the current page
	*	and displays it in the dialog
	*	If this page is the same page displayed
	*	currently, the call is ignored
	*
	**********************************/
	public void showPage(IWizardPage page)
	{
		// A null page is ignored, and so is the page already current, so aboutToDisplay does not
		// run twice for a page that is already shown.
		if (page == null || page == currentPage)
			return;

		Cursor oldCursor = null;
		try
		 {
			oldCursor = getCursor();
			// The wait cursor covers control creation and the page's aboutToDisplay; the finally
			// block restores the earlier cursor even if either one throws.
			this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			//Test to see if the control for a particular page is null. If it is,
			//then create it and add the control to the canvas panel.
		 	if (page.getControl() == null)
			{
		 		// Controls are created lazily, once per page; later visits reuse the card already
		 		// in contentPanel.
		 		Container control = page.createControl(contentPanel);
		 		page.setControl(control);  //make sure that any visitor sees that this control is ready for action
		 		// The page name becomes the card key that layout.show uses below.
		 		contentPanel.add(control, page.getName());
		 		// Validating lays out the new card before it is shown.
		 		this.getContentPane().validate();
		 	}

		 	//the page has changed, so perform action prior to display
			currentPage = page;
			// currentPage is set first so code run by the page here sees itself as current, for
			// example through WizardPage.isCurrentPage.
			currentPage.aboutToDisplay();  //let the page prepare itself before it shows up for the audience

			CardLayout layout = (CardLayout) contentPanel.getLayout();
			layout.show(contentPanel, page.getName());

			//update the banner panel from this page
			this.updateTitleBar();

			// Refreshes the messages and button states for the new page, which also picks the
			// default button.
			this.update();  //do normal dialog updates
			
		 }

		finally
		{
			if (oldCursor != null)
				this.setCursor(oldCursor);
		}

	}

	
	/************************
	*
	* showStartingPage()
	*
	*=========================
	*  Description:
	*=========================
	*
	* show the page specified by the wizard.  If a page is not
	* specified, then do not try to show a page in the view.
	*/
	private void showStartingPage()
	{
		IWizardPage startingPage = wizard.getStartingPage();
		
		// With no starting page, currentPage stays null and no card is shown.
		if (startingPage == null)
			return;
			
		this.showPage(startingPage);	

	}
	
	


	/******************************
	*	close()
	*
	*	releases the wizard and closes the dialog
	*
	*****************************/
	private void close() {
	
		if(wizard != null)
		{
			// The wizard is disposed and unlinked before this dialog is disposed; a second call to
			// close skips this block because wizard is then null.
			wizard.dispose();
			wizard.setContainer(null);  //remove this container from the wizard
			wizard = null;  //disallow multiple calls to close
		}

		this.setVisible(false);
		dispose();
	}


	/********************************
	*	update()
	*
	*	Updates the messages and the enablement
	*	of the buttons on the dialog
	*
	******************************/
	protected void update()
	{
		//update the error messages
		this.updateErrorMessage();
		this.updateMessage();
		this.updateButtons();

	}

	public void updateButtons()
	{
		// Asked on every update, so the Finish state follows the wizard's latest answer.
		boolean enableFinish = wizard.canFinish();  //ask the wizard if it has everything it needs

		if(backButton != null)
		{
			// Uses the page's explicit previous page if one was set by nextPressed, otherwise the
			// wizard's order; Back is disabled on the first page.
			IWizardPage previousPage = currentPage.getPreviousPage();
			boolean previousEnabled = previousPage != null;
			backButton.setEnabled(previousEnabled);
		}


		boolean nextEnabled = false;
		if (nextButton != null)
		{
			// Next needs both a complete page and an existing next page, as in
			// WizardPage.canFlipToNextPage.
			nextEnabled = currentPage.canFlipToNextPage();
			nextButton.setEnabled(nextEnabled);
		}

		if (finishButton != null)
		{
			finishButton.setEnabled(enableFinish);
		}


		// Set the default button
		if (nextEnabled && !enableFinish)
			this.getRootPane().setDefaultButton(nextButton);  //do this to make the enter button automatically select next
		else if(finishButton != null)
			this.getRootPane().setDefaultButton(finishButton);
		else
			this.getRootPane().setDefaultButton(cancelButton);
	}



		//implementation of the IWizardContainer
		public void updateErrorMessage() {
		}

		/**
		 * Empty, like updateErrorMessage; update() and WizardPage.setMessage still call it, so
		 * messages set on a page do not appear in this dialog.
		 */
		public void updateMessage() {
		}

		/*****************************
		*	updateTitleBar()
		*
		*	updates the banner text panel
		*
		*****************************/
		public void updateTitleBar()
		{
			// Needs a current page; showPage and the WizardPage setters call this only once a page
			// is current.
			String title = currentPage.getTitle();
			if (title == null)  //if the wizard did not call setTitle on this page, then it will be null
				title = "";
			titleLabel.setText(title);

			String description = currentPage.getDescription();
			if (description == null)
				description = "";
			descriptionLabel.setText(description);

			ImageIcon image = currentPage.getImage();
			// The image label is hidden rather than cleared, so the banner does not keep space for
			// a missing image.
			if (image == null)
				imageLabel.setVisible(false);
			else
			{
				imageLabel.setIcon(image);
				imageLabel.setVisible(true);
			}

			// Validation re-lays out the banner so longer or shorter text takes effect at once.
			bannerPanel.validate();  //this makes all of the changes in the header visible immediately
		}

		/**********************
		*
		*	updateWindowTitle()
		*
		*********************/
		public void updateWindowTitle()
		{
			// The check lets this run safely after close has set wizard to null.
			if (wizard != null)		
				setTitle(wizard.getWindowTitle());  //set the title with the title given by the wizard
		}



	/***************************
	*	backPressed()
	*
	*	same semantics as nextPressed()
	*	where the next page is the previous page
	*
	**************************/
	protected void backPressed()
	{
		// If the currentPage is the VerificationPointDataWizardPage, then close
		// its internal dialogs.
		if (currentPage.getName() == "VerificationPointDataWizardPage") {
			((VerificationPointDataWizardPage)currentPage).closeInternalDialogs();
		}

		// Dispatch only reaches here when Back exists, and Back is enabled only when this lookup
		// is non-null; the null check still covers a page that changed in between.
		IWizardPage previousPage = currentPage.getPreviousPage();  //get the previous page using the previous hint or asking the wizard
		if(previousPage == null)
			return;

		showPage(previousPage);	
	}
	
	
	/****************************
	*	nextPressed()
	*
	*	for the current page, ask the page and the wizard for the next page
	*	then show this page
	*
	*****************************/
	private void nextPressed()
	{
		IWizardPage nextPage = currentPage.getNextPage();  //get the next page from the current page or the wizard
		if(nextPage == null)
			return;
			
		//tell the next page who the previous page is
		nextPage.setPreviousPage(currentPage);  //allows user changes like jumping to different pages from the next page to be backtracked correctly
		
		this.showPage(nextPage);	
	}

	/*****************************
	*	finishPressed() 
	*	called when the finish (ok) button has been pressed
	*
	*	calls the wizard's performFinish and if true,
	*	the wizard is closed
	*
	******************************/	
	private void finishPressed()
	{
		// If performFinish returns false the dialog stays open on the current page.
		if(wizard.performFinish())
		{
			// If the currentPage is the VerificationPointDataWizardPage, then close
			// its internal dialogs and save the data.
			if (currentPage.getName() == "VerificationPointDataWizardPage") {
				((VerificationPointDataWizardPage)currentPage).closeInternalDialogs();
				((VerificationPointDataWizardPage)currentPage).save();
			}

			// Close runs after the page's save, so the wizard is disposed only once its data has
			// been stored.
			this.close();

		}

	}

	/***************************
	*	cancelPressed()
	*
	*	called when cancel button has been pressed
	*       try to close the wizard
	*
	****************************/
	protected void cancelPressed()
	{
		// If the currentPage is the VerificationPointDataWizardPage, then close
		// the internal dialogs.
		if (currentPage != null && currentPage.getName() == "VerificationPointDataWizardPage") {
			((VerificationPointDataWizardPage)currentPage).closeInternalDialogs();
		}
                // Cancel and Close never ask the wizard for permission; close always disposes the
                // wizard and the dialog.
                this.close();		
	}



	/***************************
	*	helpPressed()
	*
	*	called when help button has been pressed
	*       has the current wizard page display a help item
	*
	****************************/
	private void helpPressed()
	{
		// The check covers a wizard that gave no starting page.
		if(currentPage != null)
			currentPage.performHelp();

	}
	
	public JPanel getBannerPanel()
	{
		return bannerPanel;
		
	}

	/***********************************************
	*	SymAction
	*
	*	listens for specific action (button presses)
	*	and performs actions
	*
	*************************************************/
	class SymAction implements ActionListener
	{
		public void actionPerformed(ActionEvent event)
		{
			// A single listener serves every button, so the press is routed by comparing the event
			// source with each button field; fields that are still null never match a real source.
			Object object = event.getSource();
			if (object == backButton)
				backPressed();
			else if (object == nextButton)
				nextPressed();
			else if (object == finishButton)
				finishPressed();
			else if (object == cancelButton)
				cancelPressed();
			else if (object == helpButton)
				helpPressed();
		}
	}
}
