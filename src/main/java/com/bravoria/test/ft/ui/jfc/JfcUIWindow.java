/*
 * Base frame that sends toolbar buttons, menu items and keyboard activation to one overridable
 * performAction(command, source) hook. Factory methods build buttons and menus that share a single
 * action listener; toolbar buttons also share a key listener that treats Enter and Space as a
 * click. A window listener saves the preferences object once when the window closes.
 * editTestObjectDescription lets the user change the stored description pattern and then calls the
 * updateDescription hook. Subclasses must assign preferences before the window can close.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.ui.WindowUIPreferences;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractButton;
import javax.swing.ComboBoxEditor;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;

public class JfcUIWindow extends JFrame {

	/** Helper debug/trace messages. */
	private static final FtDebug debug = new FtDebug ("ui");

	/** SplitVerticalLocation property. */
	protected static final String SPLIT1LOC = "SplitVerticalLocation";
	/** SplitHorizontalLocation property. */
	protected static final String SPLIT2LOC = "SplitHorizontalLocation";
	/** SplitLocation property. */
	protected static final String SPLITLOC = "SplitLocation";
	/** SplitOrientation property. */
	protected static final String SPLITDIR = "SplitOrientation";
	/** ObjectSelectionDefault property. */
	protected static final String OBJECTSELECTDEFAULT = "ObjectSelectionDefault";
	/** TOOLBARS property. */
	protected static final String TOOLBARS = "TOOLBARS";
	/** TestObjectDescription property. */
	protected static final String TESTOBJECTDESCRIPTION = "TestObjectDescription";

	/**
	 * Offered as the fallback choice in the description editor, and compared with the stored
	 * pattern so that it is not listed twice.
	 */
	protected static final String DEFAULT_TESTOBJECTDESCRIPTION ="^%map:state%: ^%map:domain%: %map:role%^: %map:name%^: %map:.class%" ;

	/** Hides meta-properties.*/
	protected static final String HIDEMETA = "HideMeta";
	/** Zero insets. */
	protected static final Insets insets0 = new Insets(0, 0, 0, 0);



		/**
		 * Starts null and is not set in this class. Subclasses must assign it before the window
		 * closes or a description is edited, because both paths call it without a null check.
		 */
		WindowUIPreferences preferences = null ;

	/** Toolbar identifier. */
	protected static final int TOOLBAR_FILE  = 0x01;
	/** Toolbar identifier. */
	protected static final int TOOLBAR_TESTOBJECT	= 0x02;
	/** Toolbar identifier. */
	protected static final int TOOLBAR_EDIT	= 0x04;
	/** Toolbar identifier. */
	protected static final int TOOLBAR_FIND = 0x08;
	/** Toolbar identifier. */
	protected static final int TOOLBAR_PREFS  = 0x10;
	/** Toolbar identifier. */
	protected static final int TOOLBAR_APPS  = 0x20;
	/** Toolbar identifier. */
	protected static final int TOOLBAR_HELP = 0x40;
	/** Toolbar identifier. */
	protected static final int TOOLBAR_META = 0x80;


	/** Default interface <code>ActionListener</code> listener for <code>JfcUIWindow</code> components. */
	protected LocalActionListener defaultActionListener = null;

	/** Default interface <code>KeyListener</code> listener for <code>JfcUIWindow</code> components. */
	protected LocalKeyListener defaultKeyListener = null;

	/**
	  * <code>JfcUIWindow</code>
	  * constructor.
	  */
	public JfcUIWindow() {
	    super( );

	    defaultActionListener = new LocalActionListener();
	    defaultKeyListener = new LocalKeyListener();
	       // Registered here, so every subclass saves its preferences on close.
	       addWindowListener(new LocalWindowListener(this));
	  }


	 /**
	   * Override this method to perform an action.
	   * @param cmd Command to perform.
	   * @param source Source of action command.
	   */
	  protected void performAction(String cmd, Object source) {
	  }

	  /** Implementation of <code>KeyListener</code>. To support keyboard users.  */
	 class LocalKeyListener implements KeyListener {

	    public void keyTyped(KeyEvent e) {
	 	}
	    /**
	     * Pressing Enter or Space on an enabled button only marks it selected, as visual feedback;
	     * the action runs on release.
	     */
	    public void keyPressed(KeyEvent e) {
	    	if(isExpectedKeyCode(e.getKeyCode())) {
	 	    	Object src = e.getSource();
	     		if(src instanceof AbstractButton) {
		     		AbstractButton btn = (AbstractButton)src;
	     			if(btn.isEnabled()) { btn.setSelected(true); }
	    		}
			}
	     }
	    public void keyReleased(KeyEvent e) {
			if(isExpectedKeyCode(e.getKeyCode())) {
	 	    	Object src = e.getSource();
	     		if(src instanceof AbstractButton) {
	     			AbstractButton btn = (AbstractButton)src;
	     			// On release the selected state is cleared and, for Enter, the button's action
	     			// command goes through performAction, so a held key fires the action once. Space
	     			// is left to the button's own binding, which fires the action listener.
	     			if(btn.isEnabled()) { btn.setSelected(false); if(e.getKeyCode() != KeyEvent.VK_SPACE) { performAction(btn.getActionCommand(), src); } }
	     		}
	    	}
	     }
	   /**
	    * Determines if the given key event matches the cue for performing an action.
	    * @return <code>boolean</code>
	    */
	    protected boolean isExpectedKeyCode(int keyCode) {
	    	// Modifiers are not checked, so Ctrl+Enter also matches.
	    	return (keyCode == KeyEvent.VK_ENTER || keyCode == KeyEvent.VK_SPACE);
	    }
	 }

	 /** Implementation of <code>ActionListener</code>. Delegates to <code>performAction</code>. */
	  class LocalActionListener implements ActionListener {
	    public void actionPerformed(ActionEvent e) {
	 		Object src = e.getSource();
	 		boolean enabled = true;
	 		// Sources that are not buttons reach performAction with an empty command and always
	 		// count as enabled.
	 		String action = "";
	 		if(src instanceof AbstractButton) {
	 			AbstractButton btn = (AbstractButton)src;
	    		action = btn.getActionCommand();
	    		enabled = btn.isEnabled();
	   		}
	    	if(enabled) { performAction(action, src); }
    	}
    }

     /** Implementation of <code>WindowListener</code>. Stores preferences when the Window is closed. */
      static class LocalWindowListener extends WindowAdapter {
        /**
         * Records whether windowClosing already saved, so a later windowClosed does not save a
         * second time. Once true, it stays true for the life of the listener.
         */
        boolean saved;
        private final JfcUIWindow owner;

        LocalWindowListener(JfcUIWindow owner)
        {
            this.owner = owner;
            saved = false;
        }

        public void windowClosed(WindowEvent we)
        {
            // Covers a window closed without a close request, for example by dispose, where
            // windowClosing never ran.
            if (saved == false)
                owner.preferences.save();
        }

        public void windowClosing(WindowEvent we)
        {
            owner.preferences.save ();
            saved = true;
        }
      }

	 /**
	   * Creates a <code>JButton</code> for use with one of the toolbars with
	   * the given icon, tool tip text, command and enablement.
	   * @param icon Name of the button's icon.
	   * @param text Tool tip text
	   * @param command Command to perform on button pressed.
	   * @param enabled Default enablement.
	   * @see <code>performAction</code>
	   * @return <code>JButton</code>
	   */
	public JButton getToolbarButton(String icon, String text, String command, boolean enabled) {
	      // The button shows only an icon, with no margin and no painted border. The action
	      // listener handles clicks and Space and the key listener handles Enter, and both end in
	      // performAction with the given command.
	      JButton b = new JButton(JfcUtilities.loadIcon(icon));
	      b.setToolTipText(text);
	      b.setActionCommand(command);
	      b.addActionListener(defaultActionListener);
	      b.addKeyListener(defaultKeyListener);
	      b.setMargin(insets0);
	      b.setBorderPainted(false);
	      b.setEnabled(enabled);
	      return b;
	  	}

	  	/**
	  	  * Creates a <code>JMenu</code> from a message key, setting the menu
	  	  * mnemonic if available.
	  	  * @param textKey Textual key for the menu.
	  	  * @return <code>JMenu</code>
	  	  */
	 protected JMenu createMenu(String textKey) {

	    JMenu menu = new JMenu(Message.fmt(textKey));
	   	char mnemonic;
	    String mnemonicString = Message.fmt(textKey + ".mnemonic");
	    // '<' is a sentinel for no mnemonic and is used when the message lookup returns null, so a
	    // message whose first character is '<' also sets none.
	    mnemonic= ( (mnemonicString != null) ? mnemonicString.charAt(0) : '<' );
	    if(mnemonic != '<') { menu.setMnemonic(mnemonic); }
	    return menu;
		}

	/** Sets the mnemonic that the message key's ".mnemonic" message names, if there is one. */
	protected void setMenuItemMnemonic(JMenuItem menuItem, String textKey) {
	    String mnemonicString = Message.fmt(textKey + ".mnemonic");
	    char mnemonic = ( (mnemonicString != null) ? mnemonicString.charAt(0) : '<' );
	    if(mnemonic != '<') { menuItem.setMnemonic(mnemonic); }
	}

	/** Creates a menu item from a message key, with an optional icon and mnemonic, and adds it to the menu. */
	protected JMenuItem addMenuItem(JMenu menu, String iconString, String textKey, String command, boolean isEnabled) {
	   JMenuItem menuItem = new JMenuItem(Message.fmt(textKey));
	   // The icon is optional; a null name leaves the item text-only.
	   if(iconString != null) { menuItem.setIcon(JfcUtilities.loadIcon(iconString)); }
	   	char mnemonic;
	    String mnemonicString = Message.fmt(textKey + ".mnemonic");
	    mnemonic = ( (mnemonicString != null) ? mnemonicString.charAt(0) : '<' );
	    if(mnemonic != '<') { menuItem.setMnemonic(mnemonic); }
	    menuItem.addActionListener(defaultActionListener);
	    menuItem.setActionCommand(command);
	    menuItem.setEnabled(isEnabled);
	    menu.add(menuItem);
	    return menuItem;

	}

	/**
	 * Unlike addMenuItem, this attaches no icon or mnemonic and always enables the item; isChecked
	 * only sets the initial check state.
	 */
	protected JCheckBoxMenuItem addCheckedMenuItem(JMenu menu, String textKey, String command, boolean isChecked) {
		JCheckBoxMenuItem menuItem = new JCheckBoxMenuItem(Message.fmt(textKey), isChecked);
		menuItem.addActionListener(defaultActionListener);
		menuItem.setActionCommand(command);
		menuItem.setEnabled(true);
		menu.add(menuItem);
			return menuItem;
	}



	/** Editor para la descriptionm del objeto */
	protected void editTestObjectDescription()
	{
		String td = (String) preferences.getProperty( TESTOBJECTDESCRIPTION );
		String defaultTD = null ;
		// When no pattern is stored or it equals the default, the list holds just the default;
		// otherwise the stored pattern comes first and the default second.
		String[] tdns = ( td == null || DEFAULT_TESTOBJECTDESCRIPTION.equals( td ) ) ? new String[]{ DEFAULT_TESTOBJECTDESCRIPTION } : new String[]{ td, DEFAULT_TESTOBJECTDESCRIPTION };
		final JComboBox cb_td = new JComboBox(tdns) {
			// Choosing an entry only copies its text into the editable field and leaves the
			// model's selection unchanged; a null item becomes an empty string.
			public void setSelectedItem(Object o) {
			  ComboBoxEditor cbe = getEditor();
			  cbe.setItem(o != null ? o.toString() : "");
			}
		};
		cb_td.setEditable(true);

		// Only a true result from the dialog stores the text in the combo box's editor as the new
		// pattern and asks subclasses, through updateDescription, to regenerate their
		// descriptions.
		if( MessageDialog.show( this, new Object[]{ Message.fmt("map.ui.test_object_description.label"), cb_td }, Message.fmt( "map.ui.test_object_description.title" ), MessageDialog.OK_CANCEL, MessageDialog.INFO_MSG, "EditingTestObjectDescriptions.htm") ) {
			td = cb_td.getEditor().getItem().toString();
			preferences.setProperty( TESTOBJECTDESCRIPTION, td );
			updateDescription( td, true );
		}

	}

	/** This method exists to allow subclasses to update their descriptions with the new TestObjectDescription pattern. */
	protected void updateDescription(String pattern, boolean regenerate)
	{
		// empty method
	}

	protected void hideToolbar(JToolBar toolbar, JCheckBoxMenuItem toolbarCB)
	{
		// When toolbar is non-null, toolbarCB is also used, so both must be given together.
		// Unchecking it keeps the menu in step with the hidden toolbar.
		if (toolbar != null)
		{
			toolbar.setVisible(false);
			toolbarCB.setSelected(false);
		}
	}

}
