/*
 * Provides a text field that never grows taller than its preferred height. When built with a
 * column count, it also never grows wider than its preferred width, so stretching layouts keep it
 * compact. A mouse listener opens a cut, copy, paste and delete popup on the platform popup
 * trigger while the field is editable. The menu is built on first use and cached in the field, and
 * a separate listener on the items maps each item's action command to the matching text operation.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.util.Message;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

/**
 * A TextField whose maximum height is its preferred height (and, when created with
 * a column count, whose maximum width is its preferred width), with an edit popup menu.
 */
public class FixedHeightTextField extends JTextField {

	/**
	 * Set only by the column-count constructor; when true, getMaximumSize caps the width as well.
	 */
	boolean fixedWidth = false;
        /**
         * Null until the first popup request; createPopupMenu fills it and the four item fields
         * together.
         */
        private JPopupMenu textPopupMenu = null;
        private JMenuItem editCutMenuItem = null;
        private JMenuItem editCopyMenuItem = null;
        private JMenuItem editPasteMenuItem = null;
        private JMenuItem editDeleteMenuItem = null;


    public FixedHeightTextField() {
        super();
        this.fixedWidth = false;
        addMouseListener(new TreeMouseListener(this));
    }

	public FixedHeightTextField(int columns) {
        super(columns);
        this.fixedWidth = true;
        addMouseListener(new TreeMouseListener(this));
    }

    /**
     * Keeps the superclass maximum but replaces its height, and optionally its width, with the
     * preferred size, so box layouts do not stretch the field.
     */
    public Dimension getMaximumSize() {
		Dimension dim = super.getMaximumSize();
		dim.height = getPreferredSize().height;
		if (fixedWidth) {dim.width = getPreferredSize().width;}
		return dim;
	}


	protected static class TreeMouseListener extends MouseAdapter {
        final FixedHeightTextField owner;
	    protected TreeMouseListener(FixedHeightTextField theTree) {
	        owner = theTree;
	    }

	    /**
	     * Enables cut, copy and delete only when text is selected, and paste whenever the field is
	     * editable, then shows the menu at the mouse position; nothing is shown for a read-only
	     * field.
	     */
	    protected void activatePopupMenu(MouseEvent event) {
	        if (owner.textPopupMenu == null) {
                owner.createPopupMenu();
            }

            JTextField source = (JTextField)event.getSource();
            boolean editEnabled = source.isEditable();


            if (editEnabled) {
                String selectedText = source.getSelectedText();
                boolean haveSelectedText = (selectedText != null && !selectedText.equals(""));

                owner.editCutMenuItem.setEnabled(haveSelectedText);
                owner.editCopyMenuItem.setEnabled(haveSelectedText);
                owner.editPasteMenuItem.setEnabled(editEnabled);
                owner.editDeleteMenuItem.setEnabled(haveSelectedText);
                owner.textPopupMenu.show(event.getComponent(), event.getX(), event.getY());
            }
	    }

		/**
		 * The popup trigger is checked on both press and release because platforms differ in which
		 * of the two events reports it.
		 */
		public void mouseReleased(MouseEvent event) {
            if (event.isPopupTrigger()) {

                boolean beEditable = ((JTextField)event.getSource()).isEditable();
                if(beEditable){	activatePopupMenu(event);	}
            }
        }

	    public void mousePressed(MouseEvent event) {
            if (event.isPopupTrigger()) {

                boolean beEditable = ((JTextField)event.getSource()).isEditable();
                if(beEditable){	activatePopupMenu(event);	}
            }
	    }
	}
    private static class MenuMouseListener extends MouseAdapter {
        final FixedHeightTextField owner;

        private MenuMouseListener(FixedHeightTextField theOwner) {
            owner = theOwner;
        }
        /**
         * Runs the item's action on mouse release and does nothing for a disabled item. A source
         * that is not a button passes an empty command, which matches no action.
         */
        public void mouseReleased(MouseEvent e) {
            Object source = e.getSource();
            String actionCommand = "";
            boolean enabled = true;
            if (source instanceof AbstractButton) {
                actionCommand = ((AbstractButton)source).getActionCommand();
                enabled = ((AbstractButton)source).isEnabled();
            }
            if (enabled) {
                owner.performAction(actionCommand, source);
            }
        }
    }

    /**
     * Unknown commands are ignored, and Delete replaces the selection with an empty string without
     * touching the clipboard.
     */
    protected void performAction(String action, Object source) {
        if (action.equals("Edit.Cut")) {
            cut();
        } else if (action.equals("Edit.Copy")) {
            copy();
        } else if (action.equals("Edit.Paste")) {
            paste();
        } else if (action.equals("Edit.Delete")) {
            replaceSelection("");
        }
    }

    private void createPopupMenu() {
        textPopupMenu = new JPopupMenu();

        MenuMouseListener menuMouseListener = new MenuMouseListener(this);

        editCutMenuItem = addMenuItem(textPopupMenu, "ui.menubar.cut", "cut_16",
                "Edit.Cut", menuMouseListener);
        editCopyMenuItem = addMenuItem(textPopupMenu, "ui.menubar.copy", "copy_16",
                "Edit.Copy", menuMouseListener);
        editPasteMenuItem = addMenuItem(textPopupMenu, "ui.menubar.paste", "paste_16",
                "Edit.Paste", menuMouseListener);
        editDeleteMenuItem = addMenuItem(textPopupMenu, "ui.menubar.delete", "delete_16",
                "Edit.Delete", menuMouseListener);
    }

    /**
     * Label and mnemonic come from the message bundle under menuOption and menuOption plus
     * ".mnemonic". An icon that fails to load is skipped, so the item still appears with text
     * only.
     */
    private JMenuItem addMenuItem(JPopupMenu menu, String menuOption, String iconName,
                                  String action, MenuMouseListener menuMouseListener) {
        JMenuItem menuItem = new JMenuItem(Message.fmt(menuOption));

        // set icon
        ImageIcon icon = null;
        try {
            icon = UiUtil.createImageIcon(iconName);
        }
        catch (Throwable t) {
            // ignore image failures
        }
        if (icon != null) {
            menuItem.setIcon(icon);
        }

        // set mnemonic
        char mnemonic = Message.fmt(menuOption + ".mnemonic") != null ?
                Message.fmt(menuOption + ".mnemonic").charAt(0) : (char)0x3c;
        // The mnemonic is applied only when it differs from the fallback character used when the
        // bundle returns no mnemonic.
        if (mnemonic != 0x3c) {
            menuItem.setMnemonic(mnemonic);
        }

        menuItem.setActionCommand(action);
        menuItem.addMouseListener(menuMouseListener);
        menu.add(menuItem);

        return menuItem;
    }
}
