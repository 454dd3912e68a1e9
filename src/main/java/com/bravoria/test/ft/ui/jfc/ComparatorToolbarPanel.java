/*
 * Base panel for the comparator views: it builds a fixed toolbar of difference-navigation and
 * check/uncheck buttons, plus a right-click popup that turns table values into or out of regular
 * expressions and numeric ranges. A mouse release on a toolbar button goes through MouseListener
 * to performButtonAction, which calls navigation and check methods that are empty in this class. A
 * release on a popup item goes through MenuMouseListener to performMenuAction and then
 * convertPattern(int). Once the panel is attached, addNotify uses getFrame to find an enclosing
 * VerificationPointComparatorWindow and copies each button's enabled state onto that window's
 * navigation menu items. After that, setDifferenceEnabled keeps the buttons and menu items in
 * step.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import javax.swing.JButton;

public class ComparatorToolbarPanel extends DataPanel
{
	private static final FtDebug debug = new FtDebug("ui");

	/**
	 * Shared by every button built in getToolbarButton so that icon buttons get no margin.
	 */
	private static final java.awt.Insets zeroInsets = new java.awt.Insets(0, 0, 0, 0);
	JButton firstButton = null,
		backwardButton = null,
		forwardButton = null,
		lastButton = null,
		checkButton = null,
		uncheckButton = null,
		editButton = null;
	
	protected javax.swing.JToolBar toolBar;
	/**
	 * Fixed at construction. Both must be true for Check, Uncheck and Edit to start enabled and
	 * for mouseRightClick to show a popup.
	 */
	protected boolean isEditable, isBaseline;
	/**
	 * Cache for the first JFrame ancestor, filled by getFrame.
	 */
	protected javax.swing.JFrame frame = null;
	
	/////////////////////////////////
	// for table
	/////////////////////////////////
	javax.swing.JPopupMenu tablePopupMenu = null;
	/**
	 * Built once in createTablePopupMenu and reused; mouseRightClick decides which of them appear
	 * on each click.
	 */
	javax.swing.JMenuItem
		reMenuItem = null,
		unreMenuItem = null,
		nrMenuItem = null,
		unnrMenuItem = null;
	/**
	 * Taken from the enclosing window in addNotify. They stay null when the panel is not inside a
	 * VerificationPointComparatorWindow, which is why setDifferenceEnabled tests firstMenuItem for
	 * null.
	 */
	javax.swing.JMenuItem
		firstMenuItem = null,
		prevMenuItem = null,
		nextMenuItem = null,
		lastMenuItem = null; 
	/////////////////////////////////
	// end of table stuff vars
	/////////////////////////////////
	
	MouseListener	mouseListener = new MouseListener(this);
	/**
	 * Lets Enter and Space act on the focused toolbar button, as a click does.
	 */
	LocalKeyListener keyListener = new LocalKeyListener();
	/**
	 * Acts only on popup-trigger releases and hands them to mouseRightClick, which casts the event
	 * source to JTable.
	 */
	RightMouseListener rightListener = new RightMouseListener(this);

	/**
	 * Navigation starts with First, Forward and Last enabled and Back disabled. For example,
	 * isBaseline true and isEditable false adds Check and Uncheck to the toolbar, but both start
	 * disabled.
	 */
	public ComparatorToolbarPanel(boolean isEditable, boolean isBaseline) {
		super(isEditable);
		super.isBaseline = isBaseline;
		this.isEditable = isEditable;
		this.isBaseline = isBaseline;
		this.setLayout(new java.awt.BorderLayout());
		toolBar = new javax.swing.JToolBar();
		toolBar.setFloatable(false);
		
		// get the toolbar buttons
		firstButton		= getToolbarButton("jump_to_first_16","Jump to First Difference","First", true);
		backwardButton	= getToolbarButton("step_backward_16","Backward to previous Difference","Back", false);
		forwardButton	= getToolbarButton("step_forward_16","Forward to Next Difference","Forward", true);
		lastButton		= getToolbarButton("jump_to_last_16","Jump to Last Difference","Last", true);
		checkButton		= getToolbarButton("check_16","Check All","Check", isBaseline && isEditable);
		uncheckButton	= getToolbarButton("uncheck_16","Uncheck All","Uncheck", isBaseline && isEditable);
		editButton		= getToolbarButton("edit_text_16","edit text","Edit", isBaseline & isEditable);

		// add buttons to toolbar
		toolBar.add(firstButton);
		toolBar.add(backwardButton);
		toolBar.add(forwardButton);
		toolBar.add(lastButton);
		toolBar.addSeparator(new java.awt.Dimension(10,10));
		// Check and Uncheck are placed on the toolbar only for a baseline panel.
		if(isBaseline) {
			toolBar.add(checkButton);
			toolBar.add(uncheckButton);
		}
		add(toolBar,"North");
		createTablePopupMenu();
	}
	
	/**
	 * Runs once the panel joins a displayable hierarchy, so the parent chain to the frame exists
	 * here, which it does not in the constructor. The menu items copy the button states so the
	 * menu and the toolbar start out agreeing.
	 */
	public void addNotify() {
		super.addNotify();
		
		// get menuitems
		javax.swing.JFrame frame = getFrame();
		if(frame!=null && frame instanceof VerificationPointComparatorWindow) {
			// get the menu items
			firstMenuItem = ((VerificationPointComparatorWindow)frame).firstMenuItem;
			firstMenuItem.setEnabled(firstButton.isEnabled());
			prevMenuItem = ((VerificationPointComparatorWindow)frame).prevMenuItem;
			prevMenuItem.setEnabled(backwardButton.isEnabled());
			nextMenuItem = ((VerificationPointComparatorWindow)frame).nextMenuItem;
			nextMenuItem.setEnabled(forwardButton.isEnabled());
			lastMenuItem = ((VerificationPointComparatorWindow)frame).lastMenuItem;
			lastMenuItem.setEnabled(lastButton.isEnabled());
		}
	}
	
	/**
	 * Buttons get no ActionListener. A click acts through mouseListener on release, and only while
	 * the button is enabled; the action command is the key that performButtonAction matches.
	 */
	public javax.swing.JButton getToolbarButton(String image, String toolTip, String actionCommand, boolean enabled) {
		javax.swing.JButton button;
		button = new javax.swing.JButton(JfcUtilities.loadIcon(image));
		button.setToolTipText(toolTip);
		button.setActionCommand(actionCommand);
		button.addMouseListener(mouseListener);
		button.setMargin(zeroInsets);
		button.setBorderPainted(false);
		button.setEnabled(enabled);
		return button;
	}

	/**
	 * All four items share one listener. None is added to the menu here; mouseRightClick adds the
	 * right ones for each click.
	 */
	private void createTablePopupMenu() {
		tablePopupMenu = new javax.swing.JPopupMenu();

		MenuMouseListener listener = new MenuMouseListener(this);

		reMenuItem = createMenuItem("map.ui.properties.regexp", "regexp_16", "RegExp", listener);
		unreMenuItem = createMenuItem("map.ui.properties.undo_regexp", "regexp_16", "UnRegExp", listener);
		nrMenuItem = createMenuItem("map.ui.properties.numrange", "numrange_16", "NumRange", listener);
		unnrMenuItem = createMenuItem("map.ui.properties.undo_numrange", "numrange_16", "UnNumRange", listener);
	}
	
	/**
	 * The label comes from labelKey and the mnemonic from labelKey plus ".mnemonic", both via
	 * Message.fmt. A null icon name or a failed icon load leaves the item with no icon.
	 */
	private javax.swing.JMenuItem createMenuItem(String labelKey, String icon, String cmd, MenuMouseListener listener) {
		javax.swing.JMenuItem menuitem = new javax.swing.JMenuItem(Message.fmt(labelKey));
		javax.swing.ImageIcon imageIcon = null;
		if(icon!=null) {
			imageIcon = JfcUtilities.loadIcon(icon);
		}
		if(imageIcon!=null) {
			menuitem.setIcon(imageIcon);
		}
		String key = Message.fmt(labelKey+".mnemonic");
		// '<' marks "no mnemonic": both a null lookup and text that starts with '<' skip
		// setMnemonic, and otherwise only the first character is used.
		char mkey = (key!=null) ? key.charAt(0) : '<';
		if(mkey!='<') {
			menuitem.setMnemonic(mkey);
		}
		menuitem.setActionCommand(cmd);
		menuitem.addMouseListener(listener);
		return menuitem;
	}

	public void setComponentFocus() {}
	
	/**
	 * A source that is not an AbstractButton yields an empty command, which performMenuAction
	 * ignores.
	 */
	public static class MenuMouseListener extends java.awt.event.MouseAdapter {
		private final ComparatorToolbarPanel owner;
		public MenuMouseListener(ComparatorToolbarPanel owner) {
			this.owner = owner;
		}
		public void mouseReleased(java.awt.event.MouseEvent event) {
			Object obj = event.getSource();
			String cmd = "";
			boolean enabled = true;
			if(obj instanceof javax.swing.AbstractButton) {
				cmd = ((javax.swing.AbstractButton)obj).getActionCommand();
				enabled = ((javax.swing.AbstractButton)obj).isEnabled();
			}
			if(enabled) owner.performMenuAction(cmd);
		}
	}
	
	/**
	 * Passes the event source along with the command; a disabled button's release is dropped.
	 */
	static class MouseListener extends java.awt.event.MouseAdapter {
		private final ComparatorToolbarPanel owner;
		
		MouseListener(ComparatorToolbarPanel owner) {
			this.owner = owner;
		}
		
		public void mouseReleased(java.awt.event.MouseEvent e)
		{
			Object obj = e.getSource();
			String cmd = "";
			boolean enabled = true;
			if(obj instanceof javax.swing.AbstractButton) {
				cmd = ((javax.swing.AbstractButton)obj).getActionCommand();
				enabled = ((javax.swing.AbstractButton)obj).isEnabled();
			}
			if(enabled) owner.performButtonAction(cmd, obj);
		}
	}

	public void jumpToFirst() {}
	public void jumpToLast() {}
	public void stepBackward() {}
	public void stepForward() {}
	public void markChecked(boolean _checked) {}
	public void edit() {}

	/**
	 * Matches the action commands set in the constructor. Any other command does nothing.
	 */
	protected void performButtonAction(String cmd, Object obj)
	{
		if(cmd.equals("First"))	{
			jumpToFirst();
		} else if(cmd.equals("Back")) {
			stepBackward();
		} else if(cmd.equals("Forward")) {
			stepForward();
		} else if(cmd.equals("Last")) {
			jumpToLast();
		} else if(cmd.equals("Check")) {
			markChecked(true);
		} else if(cmd.equals("Uncheck")) {
			markChecked(false);
		} else if(cmd.equals("Edit")) {
			edit();
		}
	}

	/**
	 * Selects only the clicked row, then fills the popup according to that row's value. A
	 * RegularExpression offers undo regexp, a NumericRange offers undo range, and any other value
	 * offers regexp, plus numeric range if it is a Number. For example, a row holding Integer 5
	 * shows RegExp and NumRange.
	 */
	public void	mouseRightClick(java.awt.event.MouseEvent e) {
		if(!isEditable || !isBaseline) return;
		javax.swing.JTable	table = (javax.swing.JTable)e.getSource();
		int	row = table.rowAtPoint(e.getPoint());
		table.clearSelection();
		table.addRowSelectionInterval(row, row);
		// The items are reused across clicks, so last click's items must be cleared first.
		tablePopupMenu.removeAll();
		Object obj = getValueObject(row);
		if (obj instanceof ValueObject) {
			obj = ((ValueObject)obj).getObject();
			if(obj instanceof com.bravoria.test.ft.value.RegularExpression) {
				tablePopupMenu.add(unreMenuItem);
			} else if(obj instanceof com.bravoria.test.ft.value.NumericRange) {
				tablePopupMenu.add(unnrMenuItem);
			} else {
				tablePopupMenu.add(reMenuItem);
				if(obj instanceof Number) {
					tablePopupMenu.add(nrMenuItem);
				}
			}
		} else {
			tablePopupMenu.add(reMenuItem);
		}
		tablePopupMenu.show(e.getComponent(), e.getX(), e.getY());
	}

	public Object getValueObject(int row) { return null; }
	/**
	 * Maps each command to the type code 0 to 3 that convertPattern uses.
	 */
	public void performMenuAction(String cmd) {
		if(cmd.equals("RegExp")) {
			convertPattern(0);
		} else if(cmd.equals("UnRegExp")) {
			convertPattern(1);
		} else if(cmd.equals("NumRange")) {
			convertPattern(2);
		} else if(cmd.equals("UnNumRange")) {
			convertPattern(3);
		}
	}

	public void convertPattern(int _type) {
	}

	/**
	 * Code 0 wraps a value in a RegularExpression unless it already is one, and code 1 unwraps a
	 * RegularExpression to its original value. Code 2 wraps a Number in a NumericRange with 0 and
	 * true, and code 3 unwraps a NumericRange. In every other case, including null, the object
	 * comes back unchanged; for example, code 2 with "abc" returns "abc".
	 */
	public Object convertPattern(int _type, Object obj) {
		if(obj!=null) {
			if(_type==0) {
				if(!(obj instanceof com.bravoria.test.ft.value.RegularExpression)) {
					obj = new com.bravoria.test.ft.value.RegularExpression(obj, true);
				}
			} else if(_type==1) {
				if(obj instanceof com.bravoria.test.ft.value.RegularExpression) {
					obj = ((com.bravoria.test.ft.value.RegularExpression)obj).getOriginalValue();
				}
			} else if(_type==2) {
				if(obj instanceof Number) {
					obj = new com.bravoria.test.ft.value.NumericRange((Number)obj, 0, true);
				}
			} else if(_type==3) {
				if(obj instanceof com.bravoria.test.ft.value.NumericRange) {
					obj = ((com.bravoria.test.ft.value.NumericRange)obj).getOriginalValue();
				}
			}
		}
		return obj;
	}

	/**
	 * Returns the cached frame without walking again once one is found. If there is no JFrame
	 * ancestor, the result is null and the next call walks the parents again.
	 */
	protected javax.swing.JFrame getFrame() {
		if(frame!=null) return frame;
		java.awt.Component parent = getParent();
		while(parent!=null) {
			if(parent instanceof javax.swing.JFrame) {
				break;
			}
			parent = parent.getParent();
		}
		frame = (javax.swing.JFrame)parent;
		return frame;
	}
	
	class LocalKeyListener extends java.awt.event.KeyAdapter {
		public void keyPressed(java.awt.event.KeyEvent e) {
			// the action runs once, on release, as a mouse click does
		}

		public void keyReleased(java.awt.event.KeyEvent e) {
			buttonActionPerformed(e);
		}

		private void buttonActionPerformed(java.awt.event.KeyEvent e) {
			int key = e.getKeyCode();
			if (key != java.awt.event.KeyEvent.VK_ENTER && key != java.awt.event.KeyEvent.VK_SPACE)
				return;
			Object source = e.getSource();
			if (source instanceof javax.swing.AbstractButton && ((javax.swing.AbstractButton)source).isEnabled())
				performButtonAction(((javax.swing.AbstractButton)source).getActionCommand(), source);
		}
	}

	static class RightMouseListener extends java.awt.event.MouseAdapter {
		private final ComparatorToolbarPanel owner;
		
		RightMouseListener(ComparatorToolbarPanel owner) {
			this.owner = owner;
		}
		
		public void mouseReleased(java.awt.event.MouseEvent e) {
			if(e.isPopupTrigger()) {
				owner.mouseRightClick(e);
			}
		}
	}
	
	/**
	 * This getter and the next two return null unless the panel sits in a
	 * VerificationPointComparatorWindow.
	 */
	protected javax.swing.JMenuItem getHideMenuItem() {
		javax.swing.JMenuItem mi = null;
		javax.swing.JFrame frame = getFrame();
		if(frame!=null && frame instanceof VerificationPointComparatorWindow) {
			// get the menu items
			mi = ((VerificationPointComparatorWindow)frame).editHideMenuItem;
		}
		return mi;
	}
	
	protected javax.swing.JMenuItem getCheckMenuItem() {
		javax.swing.JMenuItem mi = null;
		javax.swing.JFrame frame = getFrame();
		if(frame!=null && frame instanceof VerificationPointComparatorWindow) {
			// get the menu items
			mi = ((VerificationPointComparatorWindow)frame).editCheckMenuItem;
		}
		return mi;
	}
	
	protected javax.swing.JMenuItem getUncheckMenuItem() {
		javax.swing.JMenuItem mi = null;
		javax.swing.JFrame frame = getFrame();
		if(frame!=null && frame instanceof VerificationPointComparatorWindow) {
			// get the menu items
			mi = ((VerificationPointComparatorWindow)frame).editUncheckMenuItem;
		}
		return mi;
	}

	/**
	 * All four return false in this class, so setDifferenceEnabled then disables every navigation
	 * control.
	 */
	protected boolean hasSelectedFirst() { return false; }
	protected boolean hasSelectedPrev() { return false; }
	protected boolean hasSelectedNext() { return false; }
	protected boolean hasSelectedLast() { return false; }
	
	/**
	 * Each hasSelected result is computed once and applied to both the button and its menu item,
	 * so the two always agree. addNotify assigns all four items together, so testing firstMenuItem
	 * covers the rest.
	 */
	protected void setDifferenceEnabled() {
		boolean selFirst = hasSelectedFirst();
		boolean selPrev = hasSelectedPrev();
		boolean selNext = hasSelectedNext();
		boolean selLast = hasSelectedLast();
		firstButton.setEnabled(selFirst);
		backwardButton.setEnabled(selPrev);
		forwardButton.setEnabled(selNext);
		lastButton.setEnabled(selLast);
		if(firstMenuItem!=null) {
			firstMenuItem.setEnabled(selFirst);
			prevMenuItem.setEnabled(selPrev);
			nextMenuItem.setEnabled(selNext);
			lastMenuItem.setEnabled(selLast);
		}
	}
	
	/**
	 * Returns null when there is no enclosing VerificationPointComparatorWindow.
	 */
	protected MetadataComparatorSheet getMetaComparatorSheet() {
		javax.swing.JFrame frame = getFrame();
		if(frame != null && frame instanceof VerificationPointComparatorWindow) {
			return ((VerificationPointComparatorWindow)frame).getMetaComparatorSheet();
		}
		return null;
	}
}
