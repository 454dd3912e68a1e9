/*
 * Builds and shows a modal Swing message dialog whose text, icon and buttons follow the
 * JOptionPane conventions, and reports which kind of button closed it. The static show overloads
 * all lead into one that finds a parent window, constructs the dialog, packs and centers it, then
 * blocks in show until a button handler calls close, which stores the boolean result and disposes
 * the window. Construction runs initialize, which stores the options before building the message
 * area and the button area, because both builders read those fields. A shared ButtonListener sends
 * every button's action command to performAction. A Details button can toggle a scrolling text
 * area, built from the trailing message entries, into the window's center, while ButtonAreaLayout
 * places the buttons in a single row.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;

/**
 * A replacement for Swing's JOptionPane class that has more flexible sizing
 * and button options.  Can also use toggle button to show more info in a
 * scrolling area.  Methods for common options mirror JOptionPane.
 */
public class MessageDialog extends JDialog {
	/**
	 * Debug channel; every use below is guarded by FtDebug.DEBUG.
	 */
	private static final FtDebug debug = new FtDebug("ui");

	// settings for buttons
	public static final int OK = 1;
	/**
	 * Button style values, read only by getButtons; any other value adds none of the OK, Yes, No
	 * or Cancel buttons.
	 */
	public static final int OK_CANCEL = 2;
	public static final int YES_NO = 3;
	public static final int YES_NO_CANCEL = 4;
	// settings for icon
	public static final int ERROR_MSG = 1;
	/**
	 * Message-type values, read by getIcon; they reuse 1 to 4 like the button styles, so passing
	 * one where the other is expected compiles and runs without complaint.
	 */
	public static final int WARNING_MSG = 2;
	public static final int INFO_MSG = 3;
	public static final int QUESTION_MSG = 4;

	/**
	 * Passed to UiUtil.showHelp by the "help" command; when null no Help button is created.
	 */
	private String helpPage = null;
	/**
	 * This default is always replaced, since both constructors call initialize.
	 */
	private int messageType = INFO_MSG;
	/**
	 * Message entries as passed in; with showDetail, entry 0 goes in the message area and entries
	 * 1 onward feed the detail text.
	 */
	private Object[] display = null;
	private int buttonStyle = OK_CANCEL;
	/**
	 * One listener instance is attached to every button, so all presses go through performAction
	 * on this dialog.
	 */
	private ButtonListener defaultListener = new ButtonListener();
	/**
	 * First button in the row, set by addButtonComponents and focused on each window activation;
	 * stays null when no buttons were created.
	 */
	DialogButton initialFocusComponent = null;

	/**
	 * Value returned by show: true only after a "yes" command, false after "no", "cancel" or
	 * closing the window without a button, since show resets it to false first.
	 */
	protected boolean result = false;
	/**
	 * Also makes the dialog resizable and splits the message array as described for display.
	 */
	private boolean showDetail = false;
	/**
	 * True while the detail area is hidden; each Details press flips it before acting, so the
	 * first press shows the area.
	 */
	private boolean hideShow = true;
	/**
	 * Set only by the "cancel" command, which only the YES_NO_CANCEL style produces; the Cancel
	 * button of OK_CANCEL sends "no" and leaves this false.
	 */
	private boolean fCanceled = false;

	// tracks the "Details" button which could change label on press
	private DialogButton detailButton = null;

	// the detail area for extra information if applicable
	private Container detailArea = null;

	/**
	 * Not read by the static show, which keeps each dialog it builds in a local variable and
	 * reads the result from it after the modal call returns.
	 */
	private static MessageDialog dialog = null;

	/**
	 * Constructs a MessageDialog object.
	 * @param parent a Dialog object
	 * @param display an array of objects to display in the area above the buttons.
	 * @param title The title of the dialog
	 * @param buttonStyle One of OK, OK_CANCEL, YES_NO or YES_NO_CANCEL
	 * @param messageType One of ERROR_MSG, WARNING_MSG,
	 *   QUESTION_MSG, or INFO_MSG
	 * @param helpPage the help page to go to
	 * @param showDetail a boolean that indicates whether to show extra info
	 */
	private MessageDialog(Dialog parent, Object[] display, String title,
			int buttonStyle, int messageType, String helpPage,
			boolean showDetail) {
		// Modal, so show blocks the caller until close hides the window.
		super(parent, title, true /*modal*/);
		this.initialize(display, buttonStyle, messageType, helpPage,
				showDetail);
	}

	/**
	 * Constructs a MessageDialog object.
	 *
	 * @param parent a Frame object
	 * @param display an array of objects to display in the area above the buttons.
	 * @param title The title of the dialog
	 * @param buttonStyle One of OK, OK_CANCEL, YES_NO or YES_NO_CANCEL
	 * @param messageType One of ERROR_MSG, WARNING_MSG,
	 *   QUESTION_MSG, or INFO_MSG
	 * @param helpPage the help page to go to
	 * @param showDetail a boolean that indicates whether to show extra info
	 */
	public MessageDialog(Frame parent, Object[] display, String title,
			int buttonStyle, int messageType, String helpPage,
			boolean showDetail) {
		super(parent, title, true /*modal*/);
		this.initialize(display, buttonStyle, messageType, helpPage,
				showDetail);
	}

	/**
	 * The method initialize builds the underlying dialog without showing it.
	 *
	 * @param display The array of strings and components to display.
	 * @param buttonStyle The style of buttons to display. (OK, OK_CANCEL, YES_NO, YES_NO_CANCEL)
	 * @param messageType The type of the message. (INFO, ERROR, etc)
	 * @param helpPage The HTML page for the help button.
	 * @param showDetail If true, show the Details button.
	 */
	private void initialize(Object[] display, int buttonStyle,
			int messageType, String helpPage, boolean showDetail) {

		// Fields are set before the builders below run, because createMessageArea reads display
		// and showDetail, and getButtons reads buttonStyle, helpPage and showDetail.
		this.display = display;
		this.buttonStyle = buttonStyle;
		this.messageType = messageType;
		this.helpPage = helpPage;
		this.showDetail = showDetail;

		// Assemble into content pane.
		Container pane = getContentPane();
		// Message and buttons go NORTH, leaving CENTER free for the detail area that
		// showHideDetailArea adds and removes.
		pane.setLayout(new BorderLayout());

		// Only a dialog with details can be resized, so the user can enlarge the scrolling text
		// area.
		setResizable(showDetail);
		setVisible(false);
		// two panes, one with message info, another with the buttons
		JPanel dialogPane = new JPanel();
		// BoxLayout stacks children top to bottom in the order added, so the message area must be
		// added before the button area.
		dialogPane.setLayout(new BoxLayout(dialogPane, BoxLayout.Y_AXIS));
		dialogPane.add(createMessageArea(), BorderLayout.CENTER);
		dialogPane.add(createButtonArea(), BorderLayout.SOUTH);
		// This must stay the content pane's first child, because showHideDetailArea removes the
		// detail area by index 1.
		pane.add(dialogPane, BorderLayout.NORTH);

		// Focus is requested on every activation rather than once, so the first button regains
		// keyboard focus whenever the dialog comes to the front.
		addWindowListener(new WindowAdapter() {
			public void windowActivated(WindowEvent winEvent) {
				if (initialFocusComponent != null) {
					initialFocusComponent.requestFocusInWindow();
				}
			}
		});
	}

	/**
	 * Displays a dialog similar to JOptionPane.showMessageDialog().
	 * @param message the message to display.  Can be a string, component,
	 *   object[] or combination (i.e. anything, including null).
	 * @param title The title of the dialog
	 * @param buttonStyle One of OK, OK_CANCEL, YES_NO or YES_NO_CANCEL
	 * @param messageType One of ERROR_MSG, WARNING_MSG,
	 *   QUESTION_MSG, or INFO_MSG
	 * @param helpPage the help page to go to
	 * @param showDetail a boolean that indicates whether to show extra info
	 */
	public static boolean show(Object[] message,
			String title, int buttonStyle, int messageType, String helpPage,
			boolean showDetail) {

		// With no parent component, getParentWindow falls back to the shared JOptionPane root
		// frame and the dialog is centered on the screen.
		return MessageDialog.show((Component) null, message, title,
				buttonStyle, messageType, helpPage, /*icon by name*/"blank_16",
				showDetail);
	}

	/**
	 * Displays a dialog similar to JOptionPane.showMessageDialog().
	 * @param parent The parent component. (For centering)
	 * @param message the message to display
	 * @param title The title of the dialog
	 * @param buttonStyle One of OK, OK_CANCEL, YES_NO or YES_NO_CANCEL
	 * @param messageType One of ERROR_MSG, WARNING_MSG,
	 *   QUESTION_MSG, or INFO_MSG
	 * @param helpPage the help page to go to
	 */
	public static boolean show(Component parent, Object[] message,
			String title, int buttonStyle, int messageType, String helpPage) {
		// Same as the next overload with details turned off.
		return show(parent, message, title, buttonStyle, messageType,
				helpPage, /*icon by name*/"blank_16", false);
	}

	/**
	 * Displays a dialog similar to JOptionPane.showMessageDialog().
	 * @param parent The parent component. (For centering)
	 * @param message the message to display
	 * @param title The title of the dialog
	 * @param buttonStyle One of OK, OK_CANCEL, YES_NO or YES_NO_CANCEL
	 * @param messageType One of ERROR_MSG, WARNING_MSG,
	 *   QUESTION_MSG, or INFO_MSG
	 * @param helpPage the help page to go to
	 * @param showDetail a boolean that indicates whether to show extra info
	 */
	public static boolean show(Component parent, Object[] message,
			String title, int buttonStyle, int messageType, String helpPage,
			boolean showDetail) {

		return MessageDialog.show(parent, message, title, buttonStyle,
				messageType, helpPage, /*icon by name*/"blank_16", showDetail);
	}

	/**
	 * Displays a dialog similar to JOptionPane.showMessageDialog().
	 * Backed by a single, central implementation.
	 * @param parent The parent component. (For centering)
	 * @param message the message to display
	 * @param title The title of the dialog
	 * @param buttonStyle One of OK, OK_CANCEL, YES_NO or YES_NO_CANCEL
	 * @param messageType One of ERROR_MSG, WARNING_MSG,
	 *   QUESTION_MSG, or INFO_MSG
	 * @param helpPage the help page to go to
	 * @param iconName the icon to display on the Window frame
	 * @param showDetail a boolean that indicates whether to show extra info
	 */
	public static boolean show(Component parent, Object[] message,
			String title, int buttonStyle, int messageType, String helpPage,
			String iconName, boolean showDetail) {

		if (FtDebug.DEBUG)
			debug.debug("MessageDialog showDetail: " + title);

		// find a parent to center the dialog on
		Window parentWin = getParentWindow(parent, iconName);

		if (FtDebug.DEBUG)
			debug.debug("MessageDialog showDetail: create dialog");

		// getParentWindow never returns null here because it falls back to the root frame; a
		// Dialog parent gets the Dialog constructor, a Frame the Frame one, and any other window
		// is replaced by the root frame.
		MessageDialog dialog = (parentWin instanceof Dialog) ? new MessageDialog(
				(Dialog) parentWin, message, title, buttonStyle, messageType,
				helpPage, showDetail) : new MessageDialog(
				(parentWin instanceof Frame) ? (Frame) parentWin : JOptionPane.getRootFrame(),
				message, title, buttonStyle, messageType, helpPage, showDetail);

		// center the panel and show it
		dialog.pack();

		// The root frame stands in when no real parent window was found, so dialogs owned by it
		// are centered on the screen; others go through UiUtil.setLocationCentered.
		if ((parentWin == null) || (parentWin.equals(JOptionPane.getRootFrame())))
			UiUtil.setLocationCenteredOnScreen(dialog);
		else
			UiUtil.setLocationCentered(dialog);

		// Reset so that closing the window with its title-bar control, which hides it without any
		// button action, yields false.
		dialog.result = false;
		// Blocks until the modal dialog is hidden, either by close or by the window's close
		// control; result is then read back.
		dialog.show();

		return dialog.result;
	}

	/**
	 * Returns the window containing a component, or the shared root frame if
	 * there is none.  Used to center the dialog.  Also sets the icon of the
	 * root frame when it is used.
	 */
	private static Window getParentWindow(Component comp, String iconName) {

		// Walk up the ancestors until a Window is found.
		Component parent = comp;
		// ancestor trails one step behind parent, so after the loop it holds the last non-window
		// component reached.
		Component ancestor = parent;

		// Example: a button inside a panel inside a JFrame stops at the JFrame; a component not
		// yet placed in any window climbs to its topmost container, parent becomes null, and
		// ancestor keeps that container.
		while (parent != null && !(parent instanceof Window)) {
			ancestor = parent;
			parent = parent.getParent();

			// Stops the walk if a component reports itself as its own parent, which would
			// otherwise loop forever.
			if (parent == ancestor)
				break;
		}

		// the Window, or the topmost ancestor if none exists
		parent = (parent == null) ? ancestor : parent;

		// if no valid window exists use the root frame
		if (parent == null || !(parent instanceof Window)) {

			// Reached when comp is null or has no Window above it; the JOptionPane root frame
			// becomes the owner, and only in this case is its icon changed.
			Frame root = JOptionPane.getRootFrame();

			// The shorter show overloads all pass "blank_16", so this branch usually sets that
			// icon as well.
			if (iconName != null)
				root.setIconImage(UiUtil.createImage(iconName));
			else
				//blank
				root.setIconImage(UiUtil.createImage("blank_16"));

			parent = root;
		}

		// The cast holds because both paths above leave a Window in parent.
		return (Window) parent;
	}

	/**
	 * Saves the value on which button was selected and hides the dialog.
	 */
	final void close(boolean b) {
		// The result must be stored before hiding, because hiding the modal dialog lets show
		// resume and read it.
		result = b;
		this.setVisible(false);
		// dispose releases the native window, but the object stays readable, so show can still
		// fetch result.
		this.dispose();
	}

	/**
	 * Returns if the cancel button has been pressed.
	 */
	public boolean isCanceled() {
		// Meaningful only after the dialog has closed; see fCanceled.
		return fCanceled;
	}

	/**
	 * Performs the action associated with the actionCommand provided.
	 * @param actionCommand The command to perform
	 * @param source The source of the action
	 */
	protected void performAction(String actionCommand, Object source) {
		// Commands come from createButton: OK and Yes both send "yes", while No and OK_CANCEL's
		// Cancel both send "no"; "help" and "detail" leave the dialog open.
		if (actionCommand.equals("yes"))
			close(true);
		else if (actionCommand.equals("no"))
			close(false);
		else if (actionCommand.equals("cancel")) {
			// Unlike "no", this also records the cancel so isCanceled can tell the two apart.
			close(false);
			fCanceled = true;
		} else if (actionCommand.equals("help"))
			UiUtil.showHelp(helpPage);
		else if (actionCommand.equals("detail")) {
			showHideDetailArea();
			// Re-lays out the content pane after the detail area was added or removed.
			validate();
		}
	}

	/**
	 * Lengthens/shorten dialog by SCROLL_HEIGHT pixels and if it was hidden shows
	 * the detail area otherwise hide it.
	 */
	private void showHideDetailArea() {
		hideShow = !hideShow; // invert last state (hide/show)

		// make dialog longer so the results come out
		Dimension curDim = getSize();

		// The detail area is built on the first show and reused on later toggles, so its text
		// reflects display as it was at that first press.
		if (!hideShow) {
			if (detailArea == null)
				detailArea = createDetailArea();

			getContentPane().add(detailArea, BorderLayout.CENTER);
			// Width is kept and height grows by SCROLL_HEIGHT, e.g. a 400x180 dialog becomes
			// 400x280; hiding subtracts the same 100, so the size returns to where it was if the
			// user has not resized in between.
			setSize(curDim.width /*last horizontal measurement*/,
					curDim.height + SCROLL_HEIGHT);
			// The button label switches between the show and hide texts from the message catalog.
			detailButton.setText(Message.fmt("ui.messagedialog.hidedetail"));

		} else {
			setSize(curDim.width /*last horizontal measurement*/,
					curDim.height - SCROLL_HEIGHT);
			// Index 1 is the detail area, because dialogPane was added first in initialize and is
			// the only other child.
			getContentPane().remove(1); // remove the scrolled area
			detailButton.setText(Message.fmt("ui.messagedialog.showdetail"));
		}
	}

	/**
	 * Creates the area that contains the message and data.
	 */
	protected Container createMessageArea() {
		// Returns a BorderLayout panel whose center holds the message rows in a GridBagLayout,
		// with padding panels west, east and north; the icon goes into the west panel.
		JPanel top = new JPanel();
		top.setLayout(new BorderLayout());
		// create the center area and the padding areas around it
		JPanel centerPanel = new JPanel();
		// Its minimum size reserves room for the message-type icon that addIcon places here.
		JPanel westPanel = new JPanel() {
			public Dimension getMinimumSize() {
				return new Dimension(100, 100);
			}
		};
		JPanel eastPanel = new JPanel() {
			public Dimension getMaximumSize() {
				// keeps the padding from growing
				return new Dimension(100, 100);
			}
		};
		JPanel northPanel = new JPanel() {
			public Dimension getMaximumSize() {
				// keeps the padding from growing
				return new Dimension(100, 10);
			}
		};

		// add to a border panel with pads at the West, East and North
		JPanel borderCenterPanel = new JPanel();
		borderCenterPanel.setLayout(new BorderLayout());
		borderCenterPanel.add(northPanel, BorderLayout.NORTH);
		borderCenterPanel.add(westPanel, BorderLayout.WEST);
		borderCenterPanel.add(eastPanel, BorderLayout.EAST);
		borderCenterPanel.add(centerPanel, BorderLayout.CENTER);
		// One column: every message piece spans the row and is placed at the next gridy, so pieces
		// stack vertically, left-anchored, with a 3 px gap below each.
		centerPanel.setLayout(new GridBagLayout());
		GridBagConstraints cc = new GridBagConstraints();
		// adding to the center area of the middle pane
		cc.gridy = 0;
		cc.gridx = 0;
		cc.gridwidth = GridBagConstraints.REMAINDER;
		cc.gridheight = 1;
		cc.anchor = GridBagConstraints.WEST;
		cc.insets = new Insets(0, 0 /*left*/, 3 /*bottom*/, 0);

		// set the display limit, if necessary add the subparts
		if (showDetail) // handle detail button display
			addMessageComponents(centerPanel, cc,
					(display == null || display.length == 0) ? null : display[0],
					/*display limit*/SHORTTEXT_LENGTH);
		else
			addMessageComponents(centerPanel, cc, display, /*display limit*/
					SHORTTEXT_LENGTH);

		top.add(borderCenterPanel, BorderLayout.CENTER);
		addIcon(westPanel);

		return top;
	}

	/**
	 * Process recursively, examining object type.  If too long a string will
	 * break into multiple strings. Replaces newlines with separate strings.
	 * @param parent the container to add all the components to
	 * @param cc a GridBagConstraints object
	 * @param display object(s) to display
	 * @param displayLimit the max number of character per line
	 */
	protected void addMessageComponents(Container parent,
			GridBagConstraints cc, Object display, int displayLimit) {

		// Null entries, including nulls inside arrays, are skipped without adding a row.
		if (display == null)
			return;

		// Components are the base case: every other branch turns its input into a component and
		// recurses into here, which adds one row and advances gridy.
		if (display instanceof Component) {
			if (display instanceof JScrollPane
					|| display instanceof javax.swing.JPanel) {
				// Scroll panes and JPanels fill both ways and take all extra height; other
				// components, including the Box used for long text, only stretch horizontally.
				cc.fill = GridBagConstraints.BOTH;
				cc.weighty = 1.0;
			} else
				cc.fill = GridBagConstraints.HORIZONTAL;

			cc.weightx = 1.0;
			parent.add((Component) display, cc);
			// Weights and fill are reset so the next row does not inherit them from this one.
			cc.weightx = 0;
			cc.weighty = 0;
			cc.fill = GridBagConstraints.NONE;
			cc.gridy++;

		} else if (display instanceof Object[]) {
			// Arrays, including nested ones, are flattened in order, each element adding its own
			// rows.
			Object[] displayList = (Object[]) display;

			for (int ii = 0; ii < displayList.length; ii++) {
				addMessageComponents(parent, cc, displayList[ii], displayLimit);
			}
		} else if (display instanceof Icon) {
			// Icons become centered labels and are then added through the component branch.
			JLabel iconLabel = new JLabel((Icon) display, SwingConstants.CENTER);
			iconLabel.setForeground(UIManager.getColor("OptionPane.messageForeground"));
			addMessageComponents(parent, cc, iconLabel, displayLimit);
		} else {
			// strings, numbers
			String text = display.toString();
			// Any other value is shown through toString, e.g. an Integer 42 becomes the row "42";
			// an empty result adds nothing.
			int size = text.length();

			if (size <= 0)
				return;

			// Newlines split the text one at a time: "ab\n\ncd" gives "ab", then "\ncd" gives a
			// blank " " label followed by "cd"; a trailing newline adds no row, since the empty
			// remainder returns early.
			int newline = text.indexOf('\n');

			// should explode on newline boundaries
			if (newline >= 0) {
				if (newline == 0) {
					// substitute with blank label for newlines
					addMessageComponents(parent, cc, new JLabel(" "),
							displayLimit);
				} else {
					// strip the string to the newline before processing!
					addMessageComponents(parent, cc, text.substring(0, newline),
							displayLimit);
				}
				// process rest of string recursively
				addMessageComponents(parent, cc, text.substring(newline + 1),
						displayLimit);
			} else if (size > displayLimit) {
				// break up lines longer than amount to display
				Box box = Box.createVerticalBox();
				// Lines longer than displayLimit (SHORTTEXT_LENGTH, 200 characters) are wrapped at
				// spaces into a vertical Box, which is added as a single row.
				burstStringInto(box, text, displayLimit);
				addMessageComponents(parent, cc, box, displayLimit);
			} else {
				// just print out the display text
				JLabel comp = new JLabel(text, SwingConstants.LEFT);
				// Uses the look-and-feel's option pane text color, as the other message labels do.
				comp.setForeground(UIManager.getColor("OptionPane.messageForeground"));
				addMessageComponents(parent, cc, comp, displayLimit);
			}
		}
	}

	/**
	 * Add the icon on the far left of the panel.
	 */
	protected void addIcon(Container iconArea) {

		Icon icon = getIcon();

		// When getIcon yields null, the west padding panel stays empty.
		if (icon != null) {
			JLabel label = new JLabel(icon);
			label.setVerticalAlignment(SwingConstants.CENTER);
			label.setHorizontalAlignment(SwingConstants.LEFT);

			iconArea.add(label, BorderLayout.WEST);
		}
	}

	/**
	 * Gets the Icon used in the message dialog based on the default icons used
	 * by JOptionPane. Returns image of last resort if no other found.
	 */
	protected Icon getIcon() {

		// get the icon associated with the message type
		switch (messageType) {

		// Each type tries the current look-and-feel icon first and falls back to a bundled image
		// from UiUtil when the look and feel has none.
		case ERROR_MSG:
			Icon err = UIManager.getIcon("OptionPane.errorIcon");

			if (err == null)
				err = UiUtil.createImageIcon("error");

			return err;
		case WARNING_MSG:
			Icon warn = UIManager.getIcon("OptionPane.warningIcon");

			if (warn == null)
				warn = UiUtil.createImageIcon("warning");

			return warn;
		case INFO_MSG:
			Icon info = UIManager.getIcon("OptionPane.informationIcon");

			if (info == null)
				info = UiUtil.createImageIcon("inform");

			return info;
		case QUESTION_MSG:
			Icon qes = UIManager.getIcon("OptionPane.questionIcon");

			if (qes == null)
				qes = UiUtil.createImageIcon("question");

			return qes;
		// Any other messageType value gets a banner image instead of an option pane icon.
		default:
			return UiUtil.createImageIcon("banners/default_wiz");
		}
	}

	/**
	 * Breaks up string into displayable lines in the message window.
	 *
	 * @param parent the container that lines should be added to
	 * @param text the string to be displayed
	 * @param width the max number of character per line
	 */
	protected void burstStringInto(Container parent, String text, int width) {
		int size = text.length();

		if (size <= 0)
			return;

		// Example with width 10 and "hello world again" (17 chars): the last space at or before
		// index 10 is at 5, giving "hello" and "world again"; the latter is still over 10 and
		// splits at its space at 5 into "world" and "again".
		if (text.length() > width) {
			// split the string if over the limit and recursively print
			int nWordWrap = text.lastIndexOf(' ', width);

			// A result of 0 (only a leading space) or -1 (no space up to width) makes it look for
			// the first space after width instead, so an overlong word stays whole on its line.
			if (nWordWrap <= 0)
				nWordWrap = text.indexOf(' ', width); /*look to the right*/

			// if there is a split point use it otherwise don't
			if (nWordWrap > 0 && nWordWrap < size) {
				// Both halves recurse, so each may be split again; the space at nWordWrap itself
				// is dropped.
				burstStringInto(parent, text.substring(0, nWordWrap), width);

				// shave off split part of string and recursively print
				burstStringInto(parent, text.substring(nWordWrap + 1), width);
				return;
			}
		}
		// just print out the display text
		JLabel comp = new JLabel(text, SwingConstants.LEFT);
		// Reached when the text fits or has no usable space, e.g. a single 250-character token
		// stays one overlong label.
		comp.setForeground(UIManager.getColor("OptionPane.messageForeground"));
		parent.add(comp);
	}

	/**
	 * Created the area that contains the buttons.
	 */
	protected Container createButtonArea() {

		JPanel buttonArea = new JPanel();
		// Uses the look-and-feel's option pane button-area border.
		buttonArea.setBorder(UIManager.getBorder("OptionPane.buttonAreaBorder"));

		// layout the buttons evenly spread and centered
		ButtonAreaLayout layout = new ButtonAreaLayout(/*show sync*/true,
				/*pad*/6);
		// Equal-width buttons with 6 px between them, centered in the row.
		buttonArea.setLayout(layout);
		// Index 0 makes the first button returned by getButtons the focus target, which is OK or
		// Yes for the standard styles.
		addButtonComponents(buttonArea, getButtons(), /*index to set focus*/0);

		return buttonArea;
	}

	/**
	 * Add various buttons depending on the style.
	 */
	protected void addButtonComponents(Container parent,
			DialogButton[] buttons, int initialFocusIndex) {
		// With no buttons nothing is added and initialFocusComponent stays null, so the activation
		// listener requests no focus.
		if (buttons == null || buttons.length <= 0)
			return;

		final int size = buttons.length;

		for (int counter = 0; counter < size; counter++) {
			DialogButton current = buttons[counter];
			parent.add(current);

			// set the initial focus button
			if (counter == initialFocusIndex)
				initialFocusComponent = current;
		}
	}

	/**
	 * Builds the row left to right: OK or Yes, No, Cancel, Help, Details. E.g. YES_NO_CANCEL with
	 * a help page gives Yes ("yes"), No ("no"), Cancel ("cancel") and Help ("help").
	 */
	protected DialogButton[] getButtons() {

		Vector buttons = new Vector(10);

		if (buttonStyle == OK || buttonStyle == OK_CANCEL)
			buttons.addElement(createButton("ui.messagedialog.ok", "yes",
					/*enabled*/true, "ui.messagedialog.ok.mnemonic"));

		if (buttonStyle == YES_NO || buttonStyle == YES_NO_CANCEL)
			buttons.addElement(createButton("ui.messagedialog.yes", "yes",
					/*enabled*/true, "ui.messagedialog.yes.mnemonic"));

		if (buttonStyle == YES_NO || buttonStyle == YES_NO_CANCEL)
			buttons.addElement(createButton("ui.messagedialog.no", "no",
					/*enabled*/true, "ui.messagedialog.no.mnemonic"));

		// This Cancel sends "no", so in OK_CANCEL it acts like No: result is false and isCanceled
		// stays false.
		if (buttonStyle == OK_CANCEL)
			buttons.addElement(createButton("ui.messagedialog.cancel", "no",
					/*enabled*/true, null));

		// Only this button sends "cancel", the one command that sets fCanceled.
		if (buttonStyle == YES_NO_CANCEL)
			buttons.addElement(createButton("ui.messagedialog.cancel", "cancel",
					/*enabled*/true, null));

		if (helpPage != null)
			buttons.addElement(createButton("ui.messagedialog.help", "help",
					/*enabled*/true, null));

		// detail button if specified
		if (showDetail) {
			// Kept in a field because showHideDetailArea relabels it on each toggle.
			detailButton = createButton("ui.messagedialog.showdetail", "detail",
					/*enabled*/true, "ui.messagedialog.detail.mnemonic");

			buttons.addElement(detailButton);
		}

		// create and copy over the buttons to return
		DialogButton[] rvalue = new DialogButton[buttons.size()];

		// Copies the Vector into a typed array; insertion order is the on-screen order.
		for (int ii = 0; ii < rvalue.length; ii++)
			rvalue[ii] = (DialogButton) buttons.elementAt(ii);

		return rvalue;
	}

	/**
	 * Create a button and assign a mnemonic if one is present.
	 */
	private DialogButton createButton(String name, String actionCommand,
			boolean enabled, String mnemonicKey) {

		// Note that button text should be translated and mnemonic keys
		// should be marked in the message catalog.

		String key = null;

		// A null mnemonicKey leaves key null, as for Cancel and Help; otherwise the mnemonic is
		// looked up in the message catalog like the label.
		if (mnemonicKey != null)
			key = Message.fmt(mnemonicKey);

		DialogButton button = new DialogButton(Message.fmt(name), key);

		// performAction matches the action command, not the label, so translated labels do not
		// change behaviour.
		button.setActionCommand(actionCommand);
		button.addActionListener(defaultListener);
		button.setEnabled(enabled);

		return button;
	}

	/**
	 * Constructs the detail area that gives more information about whatever object was
	 * displayed in the main window.
	 */
	protected Container createDetailArea() {
		// add the scroll pane and an area that gives specifics about error
		JScrollPane scroll = new JScrollPane();
		scroll.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

		// actual scroll area
		JTextArea scrollArea = new JTextArea();
		StringBuffer strBuf = new StringBuffer();

		// Starts at 1 because entry 0 is shown in the message area; entries are joined with no
		// separator, and null entries are skipped.
		for (int ii = 1; display != null && ii < display.length; ii++)
			if (display[ii] != null)
				strBuf.append(display[ii].toString());

		scrollArea.setText(strBuf.toString());
		// Word wrapping in a read-only area, so long detail text wraps at the viewport width
		// instead of scrolling sideways.
		scrollArea.setLineWrap(true);
		scrollArea.setWrapStyleWord(true);
		scrollArea.setEditable(false);
		scroll.setViewportView(scrollArea);

		return scroll;
	}

	// Dispatches button presses to performAction
	class ButtonListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// assign the command to the actual button pressed
			String actionCommand = "";
			Object source = e.getSource();
			boolean enabled = true;

			if (source instanceof AbstractButton) {
				AbstractButton btn = (AbstractButton) source;
				actionCommand = btn.getActionCommand();
				enabled = btn.isEnabled();
			}

			if (enabled) // perform action associated with button
				performAction(actionCommand, source);
		}
	}

	// make the buttons centered and evenly spread passing in the spacing
	// in pixels as a parameter. To ensure all of the buttons are the same
	// size use syncAllWidths. With it, wider widths will extend over into
	// the padding.
	public static class ButtonAreaLayout implements LayoutManager {
		/**
		 * When true, every button is laid out at the widest preferred width.
		 */
		protected boolean syncAllWidths;
		/**
		 * Pixels between neighbouring buttons in centered mode; it is also counted in the minimum
		 * width.
		 */
		protected int padding;
		/**
		 * True from the constructor, so the row is centered with fixed padding; false spreads the
		 * buttons from x 0 across the row, and the gaps absorb the spare width.
		 */
		protected boolean centersChildren;

		public ButtonAreaLayout(boolean syncAllWidths, int padValue) {
			this.syncAllWidths = syncAllWidths;
			this.padding = padValue;
			centersChildren = true;
		}

		public void setSyncAllWidths(boolean sync) {
			syncAllWidths = sync;
		}

		public boolean getSyncAllWidths() {
			return syncAllWidths;
		}

		public void setPadding(int pad) {
			padding = pad;
		}

		public int getPadding() {
			return padding;
		}

		public void setCentersChildren(boolean centers) {
			centersChildren = centers;
		}

		public boolean getCentersChildren() {
			return centersChildren;
		}

		/**
		 * Children are read from the container on every layout, so nothing is recorded here or in
		 * removeLayoutComponent.
		 */
		public void addLayoutComponent(String s, Component c) {
		}

		public void layoutContainer(Container target) {
			Component components[] = target.getComponents();

			if (components != null && components.length > 0) {
				// Counts every child, hidden ones included.
				int nvisible = components.length;
				int xx;
				int yy;
				Dimension preferredSizes[] = new Dimension[nvisible];

				// start 10 pixels from top
				yy = target.getInsets().top + 10;

				if (syncAllWidths) {

					// equal button sizes
					int maxWidth = 0;

					for (int counter = 0; counter < nvisible; counter++) {
						// put information on each button
						preferredSizes[counter] = components[counter]
								.getPreferredSize();
						maxWidth = Math.max(maxWidth,
								preferredSizes[counter].width);
					}
					// assign start and increment dims
					int startx, incx;

					// Example with a 400 px row, pad 6 and preferred widths 60, 80, 70: maxWidth
					// is 80, the total is 3*80+2*6 = 252, startx is (400-252)/2 = 74 and the step
					// is 86, giving x = 74, 160, 246.
					if (getCentersChildren()) {
						int windowWidth = target.getSize().width;
						int allChildrenSize = (maxWidth * nvisible)
								+ (nvisible - 1) * padding;
						// startx is negative when the row is narrower than the buttons need.
						startx = (windowWidth - allChildrenSize) / 2;
						incx = maxWidth + padding;
					} else {
						// Spread mode: with the same widths the step is (400-240)/2+80 = 160, so x
						// = 0, 160, 320 and the last button ends at 400; a single button is
						// centered instead, which also avoids dividing by zero.
						if (nvisible > 1) {
							startx = 0;
							incx = ((target.getSize().width - maxWidth * nvisible) / (nvisible - 1))
									+ maxWidth;
						} else {
							// single button only case
							startx = (target.getSize().width - maxWidth) / 2;
							incx = 0;
						}
					}
					xx = startx;

					// now do all the layout work
					for (int counter = 0; counter < nvisible; counter++) {
						// Each button is as wide as the widest one but keeps its own preferred
						// height, top-aligned at yy.
						components[counter].setBounds(xx, yy, maxWidth,
								preferredSizes[counter].height);
						xx += incx;
					}
				} else {
					// button sizes may vary
					int nwidth = 0;

					for (int ii = 0; ii < nvisible; ii++) {
						preferredSizes[ii] = components[ii].getPreferredSize();
						nwidth += preferredSizes[ii].width;
					}
					int allChildrenSize = nwidth + (nvisible - 1) * padding;
					int startx;
					int incx;

					// Same 400 px row without syncing: the widths sum to 210 and the total is 222,
					// so startx is 89 and the buttons land at x = 89, 155, 241, the last ending at
					// 311.
					if (getCentersChildren()) {
						int windowWidth = target.getSize().width;
						startx = (windowWidth - allChildrenSize) / 2;
						incx = padding;
					} else {
						// Spread mode: each gap is the row width minus the button widths, divided
						// by the number of gaps; a single button is centered.
						if (nvisible > 1) {
							startx = 0;
							incx = (target.getSize().width - nwidth)
									/ (nvisible - 1);
						} else {
							// single button only case
							startx = (target.getSize().width - allChildrenSize)
									/ 2;
							incx = 0;
						}
					}
					xx = startx;

					// place the buttons horizontally in the layout
					for (int ii = 0; ii < nvisible; ii++) {
						components[ii].setBounds(xx, yy,
								preferredSizes[ii].width,
								preferredSizes[ii].height);
						// The step adds this button's own width to the gap, since widths differ.
						xx += incx + preferredSizes[ii].width;
					}
				}
			}
		}

		public Dimension minimumLayoutSize(Container target) {
			if (target != null) {
				Component components[] = target.getComponents();

				if (components != null && components.length > 0) {
					int nvisible = components.length;
					int nwidth = 0;
					int nheight = 0;
					Insets insets = target.getInsets();
					// The 20 extra pixels cover the 10 px top offset used in layoutContainer plus
					// an equal margin below the tallest button.
					int heightAdd = insets.top + insets.bottom + 20;

					if (syncAllWidths) {

						// maximum width among all buttons
						int maxWidth = 0;

						for (int ii = 0; ii < nvisible; ii++) {
							Dimension dim = components[ii].getPreferredSize();
							nheight = Math.max(nheight, dim.height);
							maxWidth = Math.max(maxWidth, dim.width);
						}
						// Same width formula as the centered layout, e.g. 252 for the example
						// above; the height is the insets plus 20 plus the tallest button.
						return new Dimension(
								(maxWidth * nvisible) + (nvisible - 1)
										* padding, heightAdd + nheight);
					}
					// sum of the button widths plus padding between each item
					else {
						for (int ii = 0; ii < nvisible; ii++) {
							Dimension dim = components[ii].getPreferredSize();
							nheight = Math.max(nheight, dim.height);
							nwidth += dim.width;
						}
						return new Dimension(nwidth + (nvisible - 1) * padding,
								heightAdd + nheight);
					}
				}
			}
			// A null target or one without children needs no space.
			return new Dimension(0, 0);
		}

		public Dimension preferredLayoutSize(Container parent) {
			// Preferred size equals the minimum computed above, so pack gives the button row no
			// extra width or height.
			return minimumLayoutSize(parent);
		}

		public void removeLayoutComponent(Component c) {
		}
	}

	/**
	 * Added to the dialog height when the detail area appears and subtracted when it goes.
	 */
	private static final int SCROLL_HEIGHT = 100; //lengthen when showing scroll area

	/**
	 * Characters per message line before burstStringInto wraps it.
	 */
	private static final int SHORTTEXT_LENGTH = 200; //used for breaking long strings into lines
}
