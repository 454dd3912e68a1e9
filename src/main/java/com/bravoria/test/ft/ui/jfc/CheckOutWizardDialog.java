/*
 * Shows a modal dialog that asks whether to check out an element and whether the checkout should
 * be reserved, and reports the answer as one of three int codes. The static show method finds the
 * top-level window above the given component, builds the dialog under it, and blocks while it is
 * visible. The Finish and Cancel buttons send their action commands through one shared listener to
 * performAction, and closing the window goes straight to close. close stores the result and hides
 * the dialog, which ends the modal wait in show; show then turns the stored result and reserved
 * flags into a code. ButtonAreaLayout arranges the button row, by default giving all buttons the
 * same width and aligning them to the right.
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
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;

public class CheckOutWizardDialog extends JDialog {

	private static final FtDebug debug = new FtDebug("ui");

	/** A checkout */
	public static final int CHECKOUT_UNRESERVED 	= 0;
	/** A reserved checkout */
	public static final int CHECKOUT_RESERVED 		= 1;
	/** The element will not be checked out */
	public static final int NOT_CHECKOUT 			= 2;

	/**
	 * One listener is shared by every button, and it sends each action command to performAction.
	 */
	private ButtonListener defaultListener 	= new ButtonListener();
	/**
	 * Set to the Finish button when the buttons are created, and cleared after the first
	 * activation gives it focus.
	 */
	DialogButton  initialFocusComponent 		= null;
	/**
	 * Stays false unless Finish is pressed, so closing or cancelling both lead show to return
	 * NOT_CHECKOUT.
	 */
	private boolean result 			= false;
	private boolean reserved 			= false;
	private DialogCheckBox reserveCheckBox 	= null;

	private Window parent = null;

	/**
	 * The constructors are private, so only show creates dialogs; the true argument to super makes
	 * the dialog modal.
	 */
	private CheckOutWizardDialog(Frame parent,
		String title,
		String description,
		String icon, String message) {
		super(parent, title, true);
		initialize(description, icon, message);
		this.parent = parent;
	}

	private CheckOutWizardDialog(Dialog parent,
		String title,
		String description,
		String icon, String message	) {
		super(parent, title, true);
		initialize(description, icon, message);
		this.parent = parent;
	}

	private void initialize(String description, String iconPath, String message) {
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		setResizable(false);
		setVisible(false);

		JPanel panel1 = new JPanel();
		panel1.setLayout(new BorderLayout());
		panel1.add(createDescriptionArea(description, iconPath), BorderLayout.NORTH);
		panel1.add(createResearvedArea(message), BorderLayout.CENTER);
		panel1.add(createButtonArea(), BorderLayout.SOUTH);
		contentPane.add(panel1, BorderLayout.CENTER);

		addWindowListener(
			new WindowAdapter() {
			// Gives focus to the initial button once, then clears the reference so later
			// activations do not move focus back to it.
			public void windowActivated(WindowEvent event) {
				if(initialFocusComponent != null) {
					initialFocusComponent.requestFocus();
					initialFocusComponent = null;
				}
			}

			// Closing the window counts as a refusal.
			public void windowClosing(WindowEvent event) {
				close(false);
			}
		});
	}

	/** Creates a dialog for the operations allowed by the user when performing 
	*	a checkout.
	*	@param c Component to use as a parent
	*	@param title The title of the dialog
	*	@param icon The iconpath of the image used for a new parent frame
	*	@param description The description of operations the user may perform
	*	@param name The iconpath of the image shown next to the description
	*	@param message The message of the action
	*	@return <code>int</code> the result of the action (checkout reserved/unreserved/no thanks)
	*/
	public static int show(Component c, 
		String title, String icon, String description,
		String name, String message) {
	
		// The icon argument is passed on to getParentWindow, where it is used only if there is no
		// parent component.
		Window t = getParentWindow(c, icon);
		CheckOutWizardDialog dialog = null;
		if(t instanceof Dialog) 	
			dialog = new CheckOutWizardDialog((Dialog)t, title, description, name, message);
		else
			dialog = new CheckOutWizardDialog((Frame)t, title, description, name, message);

		dialog.pack();
		dialog.setLocationRelativeTo(c);
		dialog.result = false;
		// Blocks because the dialog is modal, and returns after close hides it, so result and
		// reserved hold the user's choice.
		dialog.show();

		if(dialog.result) {
			if(dialog.reserved)
				return CHECKOUT_RESERVED;
			return CHECKOUT_UNRESERVED;
		}
		return NOT_CHECKOUT;
	}
	 
	/**
	 * Walks up getParent from the component to its top-most ancestor; the self-parent check stops
	 * the loop if a component is its own parent. With a null component, the shared root frame from
	 * JOptionPane is used instead, and its icon is set from the given image path or a default
	 * dialog image.
	 */
	private static Window getParentWindow(Component parentComponent, String title) {

		Component c = parentComponent; 
		Component t = c;
		while(t != null) {
			c = t;
			t = c.getParent(); 
			if (c == t) break;
		}  

		t = c;
		if(t == null) {
			t = JOptionPane.getRootFrame();
			if (title != null) 
				((Frame)t).setIconImage(UiUtil.createImage(title));
			else
				((Frame)t).setIconImage(UiUtil.createDialogImage());
		}

		return (Window)t;
	}

  	/**
  	 * Sets the result before hiding the dialog, because hiding it lets the waiting show call go on
  	 * and read the field.
  	 */
  	final void close(boolean result) {
		this.result = result;
		setVisible(false);
		dispose();
	}

	/** Creates the description area used to show the action at hand
	*	@param description The description of the actions that the user may perform
	*	@param icon The iconpath of the image location
	*	@return <code>Container</code> container holding the information
	*/
	protected Container createDescriptionArea(String description, String icon) {

		JPanel wrapper =  new JPanel();
		wrapper.setLayout(new BorderLayout());

		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		JTextArea subtitle = new JTextArea(Message.fmt("ui.checkoutwizarddialog.checkout.subtitle"));
		subtitle.setEditable(false);

		Font f = getFont();
		if (f == null)
			f = subtitle.getFont();
		// The subtitle uses a bold version of the dialog's font, two points larger.
		subtitle.setFont(new Font(f.getName(), Font.BOLD, f.getSize()+2));
		panel.add(subtitle, BorderLayout.NORTH);

		JTextArea body = new JTextArea(description);
		// Fifty columns fix the preferred width, and the word wrap below breaks long descriptions
		// onto more lines without growing that width.
		body.setColumns(50);
		body.setLineWrap(true);
		body.setWrapStyleWord(true);
		body.setEditable(false);
		panel.add(body, BorderLayout.CENTER);

		wrapper.add(panel, BorderLayout.WEST);
		JLabel iconLabel = new JLabel(JfcUtilities.loadIcon(icon));
		iconLabel.setForeground(UIManager.getColor("OptionPane.messageForeground"));

		wrapper.add(iconLabel, BorderLayout.EAST);
		return wrapper;
	}

	/** Creates the message area
	*	@param message The message of the instructions to perform
	*	@return <code>Container</code> container holding the information
	*/
	protected Container createResearvedArea(String message) {
		JPanel panel =  new JPanel();
		panel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		panel.setLayout(new BorderLayout());

		// The fillers' 10 by 10 minimum size keeps space above and to the left of the message and
		// check box.
		JPanel filler =  new JPanel() {
			public Dimension getMinimumSize() {
				return new Dimension(10, 10);
			}
		};

		JPanel filler2 =  new JPanel() {
			public Dimension getMinimumSize() {
				return new Dimension(10, 10);
			}
		};

		panel.add(filler2, BorderLayout.NORTH);
		panel.add(filler, BorderLayout.WEST);

		JPanel checkPanel = new JPanel();
		checkPanel.setLayout(new BorderLayout());
		checkPanel.add(new JLabel(message), BorderLayout.NORTH);
		JPanel middle = new JPanel() {
			public Dimension getMinimumSize() {
				return new Dimension(50, 100);
			}
		};
		checkPanel.add(middle, BorderLayout.CENTER);
		// The box starts unchecked, and performAction reads its state only when Finish is pressed.
		reserveCheckBox = new DialogCheckBox(Message.fmt("ui.checkoutwizarddialog.reserved"), false,
			Message.fmt("ui.checkoutwizarddialog.reserved.mnemonic"));
		checkPanel.add(reserveCheckBox, BorderLayout.SOUTH);
		panel.add(checkPanel, BorderLayout.CENTER);

		panel.add(middle, BorderLayout.SOUTH);

		return panel;
	}

	/** Creates the button area
	*	@return <code>Container</code> the container holding the information
	*/
	protected Container createButtonArea() {
		JPanel panel = new JPanel();
		panel.setBorder(UIManager.getBorder("OptionPane.buttonAreaBorder"));
		// The true argument sets equal button widths and 6 is the gap in pixels;
		// addButtonComponents depends on this layout type when it casts.
		panel.setLayout(new ButtonAreaLayout(true, 6));
		addButtonComponents(panel);
		return panel;
	}

	/** Adds the component button layout
	*/
	protected void addButtonComponents(Container container) {
		// Finish is added first and gets the initial focus; the labels and mnemonics come from
		// message keys.
		DialogButton b1 = createButton(Message.fmt("ui.checkoutwizarddialog.finish"), "finish", true, Message.fmt("ui.checkoutwizarddialog.finish.mnemonic"));
		container.add(b1);

		DialogButton b2 = createButton(Message.fmt("ui.checkoutwizarddialog.cancel"), "cancel", true, null);
		container.add(b2);
		initialFocusComponent = b1;

		((ButtonAreaLayout)container.getLayout()).setSyncAllWidths(true);
	}

	/** Creates a dialog button
	*	@param title The title of the button
	*	@param actionCommand The action command the button will hold
	*	@param enabled true for enabled, otherwise false
	*	@param mnemonic The mnemonic key to activate the button
	*	@return <code>DialogButton</code> the button
	*/
	private DialogButton  createButton(String title, String actionCommand,  boolean enabled, String mnemonic) {
		// The button is built from the given mnemonic argument as passed in.
		Object mnem = null;
		if(mnemonic != null)
			mnem = Message.fmt(mnemonic);
		DialogButton  b = new DialogButton(title, mnemonic);
		b.setActionCommand(actionCommand);
		b.addActionListener(defaultListener);
		b.setEnabled(enabled);
		return b;
	}

	/** Performs an action given a certain action command
	*	@param actionCommand The command to be performed
	*	@param source The source calling the action to be performed
	*/
	protected void performAction(String actionCommand, Object source) {
		if(actionCommand.equals("finish")) {
			// Reads the check box before close, because show reads reserved once the modal wait
			// ends.
			reserved = reserveCheckBox.isSelected();
			close(true);
		}
		else if(actionCommand.equals("cancel")) {
			close(false);
		}
	}

	/**
	 * Lays out children in one row 10 pixels below the top inset, in the order they were added.
	 * The preferred size equals the minimum size, which adds 20 pixels to the insets: 10 above the
	 * row and 10 below it.
	 */
	public static class ButtonAreaLayout implements LayoutManager {
		/** Indicates whether or not  to force equal width on the children. */
		protected boolean syncAllWidths   = false;
		/** The amount of padding between children widgets. */
		protected int     padding     = 0;
		/** Indicates whether or not  to center the children as a group. */
		protected boolean centersChildren = false;

		/** Creates a ButtonAreaLayout.
		  *
		  * @param syncAllWidths  indicates whether or not  to make all the children 
		  * of this GUI layout component have the same width.
		  * @param padding  The number of pixels to place between the children.
		  */
		public ButtonAreaLayout(boolean syncAllWidths, int padding) {
			this.syncAllWidths = syncAllWidths;
			this.padding = padding;
			this.centersChildren = false;
		}

		public void   setSyncAllWidths (boolean syncAllWidths)    { this.syncAllWidths = syncAllWidths; }
		public boolean getSyncAllWidths ()                    { return syncAllWidths;     }

		public void   setPadding (int padding)                { this.padding = padding; }
		public int    getPadding ()                           { return padding;           }
	 
		public void   setCentersChildren (boolean centersChildren) { this.centersChildren = centersChildren; }
		public boolean getCentersChildren ()                   { return centersChildren;      }
	 
		public void addLayoutComponent(String name, Component comp) {}
		public void removeLayoutComponent(Component comp) {}

		/**
		 * Children are sized to their preferred sizes, and with syncAllWidths every child gets the
		 * widest preferred width.
		 */
		public void layoutContainer(Container target) {
			int x, y, padding;

			Component[] children = target.getComponents();

			if (children != null && children.length > 0) {
				int        numChildren = children.length;
				Dimension [] compSize   = new Dimension[numChildren];

				x = 0;
				y = target.getInsets().top + 10;
				padding = this.padding;
				if (syncAllWidths) {
					int maxWidth = 0;
					for( int i = 0; i < numChildren; ++i) {
						compSize[i] = children[i].getPreferredSize();
						maxWidth = Math.max(maxWidth, compSize[i].width);
					}

					// For example, two buttons of width 80 with padding 6 in a 300-pixel container
					// give a total of 166. When not centring, x starts at 134 and the second
					// button sits at 220, ending at the right edge.
					int totalWidth = ((maxWidth * numChildren) + (numChildren-1)*padding);
					if (getCentersChildren()) {
						x = (target.getSize().width - totalWidth) / 2;
						// From here on, padding holds the step from one child's x to the next.
						padding = maxWidth + padding;
					}
					else {
						if (numChildren > 1) {
							x = (target.getSize().width - totalWidth);
							padding = maxWidth + padding;
						}
						else
							x = (target.getSize().width-maxWidth)/2; // center it
					}

					for( int i = 0; i < numChildren; ++i) {
						children[i].setBounds(x, y, maxWidth, compSize[i].height);
						x += padding;
					}
				}
				else {
					int totalWidth = 0;
					for( int i = 0; i < numChildren; ++i) {
						compSize[i] = children[i].getPreferredSize();
						totalWidth += compSize[i].width;
					}
					totalWidth = totalWidth + (numChildren-1)*padding;
					if (getCentersChildren())
						x = (target.getSize().width - totalWidth) / 2;
					else {
						if (numChildren > 1) {
							// Spreads the leftover width into the gaps. Widths 60 and 80 with
							// padding 6 in 300 pixels give a total of 146, so padding becomes 160
							// and the children start at 0 and 220.
							padding  = (target.getSize().width - totalWidth) / (numChildren - 1) + padding;
							x = 0;
						}
						else
							x = (target.getSize().width-totalWidth)/2; // center it
					}

					for( int i = 0; i < numChildren; ++i) {
						children[i].setBounds(x, y, compSize[i].width, compSize[i].height);
						x += padding + compSize[i].width;
					}
				}
			}
		}

		public Dimension minimumLayoutSize(Container target) {
			int padding, extraHeight;

			if (target != null) {
				Component[] children = target.getComponents();

				if (children != null && children.length > 0) {
					int numChildren = children.length;
					padding = this.padding;

					int internalY = 0;
					Insets insets = target.getInsets();
					// The extra 20 pixels match the 10-pixel offset that layoutContainer adds
					// above the row, plus the same amount below it.
					extraHeight = insets.top + insets.bottom + 20;
					if (syncAllWidths) {
						int maxWidth = 0;
						for( int i = 0; i < numChildren; ++i) {
							Dimension compSize = children[i].getPreferredSize();
							internalY = Math.max(internalY, compSize.height);
							maxWidth = Math.max(maxWidth, compSize.width);
						}
          
						return new Dimension( (maxWidth*numChildren) + ((numChildren-1)*padding), extraHeight + internalY);
					}
					else {
						int totalWidth = 0;
						for( int i = 0; i < numChildren; ++i) {
							Dimension compSize = children[i].getPreferredSize();
							internalY = Math.max(internalY, compSize.height);
							totalWidth += compSize.width;
						}
						return new Dimension( totalWidth + ((numChildren-1)*padding), extraHeight + internalY);
					}
				} 
			}
			// An empty or null container needs no space.
			return new Dimension( 0, 0);
		}

		public Dimension preferredLayoutSize(Container target) {
			return minimumLayoutSize(target);
		}
	}

	/**
	 * Gets the command from the source button and ignores events from disabled buttons. Sources
	 * that are not buttons give an empty command, which performAction does not handle.
	 */
	class ButtonListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			String  actionCommand = "";
			Object  source = event.getSource();
			boolean enabled = true;

			if (source instanceof AbstractButton) {
				AbstractButton b = (AbstractButton) source;
				actionCommand = b.getActionCommand();
				enabled = b.isEnabled();
			}
	
			if (enabled)
			performAction(actionCommand, source);
		}
	}
}
