/*
 * Attaches a right-click menu of common regular-expression tokens to a text component. Choosing an
 * item replaces the component's selection with that token, or inserts it at the caret when nothing
 * is selected. createRegExMenu turns each commonPatterns row into a menu item or a separator and
 * stores the row index as the item's action command, so MenuActionListener can look the token back
 * up. RegExMouseListener shows the menu on the platform popup trigger, shifted so it stays on
 * screen. The static listener field keeps only the most recently attached listener;
 * removeRegExPopupMenu removes every RegExMouseListener attached to the given component.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.util.Message;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

/** <p>
*	Utility for attaching a pop-up RegEx menu to a specific text component. <br>
*	Choosing a menu item inserts its pattern at the selection. The item labels
*	are looked up through Message.
*/

public class RegExPopupMenu {

	/**
	 * Overwritten by every addRegExPopupMenu call; removal looks up the component's own
	 * listeners.
	 */
	private static RegExMouseListener listener = null;

	/**
	 * Each row is {token, message key}, and a row of nulls marks a separator. Row indexes serve as
	 * the items' action commands, and separator rows still count: "[]" is row 5.
	 */
	private static final String []  [] commonPatterns = {	// pattern             message key
                                                                {".",                "regex.anysinglechar"},
                                                                {"*",                "regex.zeroormorechar"},
                                                                {"+",                "regex.oneormorechar"},
                                                                {"?",                "regex.zerooronechar"},
                                                                {null,               null},
                                                			{"[]",               "regex.anyinset"},
                                                			{"[^]",              "regex.anynotinset"},
                                                			{"[a-zA-Z0-9]",      "regex.alphanumset"},
                                                			{"()",               "regex.group"},
                                                			{"|",                "regex.or"},
                                                                {null,               null},
                                                			{"^",                "regex.beginline"},
                                                			{"$",                "regex.endline"},
                                                                {null,               null},
                                                			{"\\w",              "regex.word"},
                                                			{"\\d",              "regex.digit"},
                                                			{"\\s",              "regex.whitespace"}
                      	  } ;

	/**
	 * Attach a RegEx pop-up menu to the desired text component <br>
	 * @param comp the text component to attach the menu to
	 * @param enableMatcher <code>true</code> enables the pattern items, else they are disabled.
	 */

	public static void addRegExPopupMenu(JTextComponent comp, boolean enableMatcher)
	{
		// A new menu and listener are built for each call, and each menu's items insert only into
		// the component given here.
		listener = new RegExMouseListener(createRegExMenu(comp, enableMatcher));
		comp.addMouseListener(listener);
	}

	/**
	* Use this method to remove a RegEx pop-up menu from a text component. <br>
	* @param comp the text component to remove the menu from
	*/
	public static void removeRegExPopupMenu(JTextComponent comp)
	{
	     	if(listener!=null)
      	{
			MouseListener[] attached = comp.getMouseListeners();
			for (int i = 0; i < attached.length; i++)
			{
				if (attached[i] instanceof RegExMouseListener)
				{
					comp.removeMouseListener(attached[i]);
				}
			}
      	}
   	}

	private static JPopupMenu createRegExMenu(JTextComponent comp, boolean enableMatcher)
	{
		JPopupMenu popup = new JPopupMenu();
      MenuActionListener regExItemListener = new MenuActionListener(comp);

      // Row i becomes an item with action command i; for example the "\\d" row is index 15, so its
      // item's command is "15".
      for(int i=0, j=commonPatterns.length; i<j; i++)
      {
			String pattern_key = commonPatterns[i][1];
         if(pattern_key!=null)
			{
				JMenuItem patternItem =
						new JMenuItem(Message.fmt(pattern_key));
         	patternItem.setActionCommand(Integer.toString(i));
            patternItem.addActionListener(regExItemListener);
				// With enableMatcher false the items are still listed but are disabled.
				patternItem.setEnabled(enableMatcher);
            popup.add(patternItem);
         }
         else
			{
            popup.addSeparator();
         }
      }
      return popup;
	}

	private static class MenuActionListener implements ActionListener
	{
		JTextComponent text  = null;

		public MenuActionListener(JTextComponent comp){ text = comp; }
  		public void actionPerformed(ActionEvent ae)
		{
			String ac = ae.getActionCommand();
	    	try
			{
	 			// Maps the command back to its row and inserts that row's column 0. A command that
	 			// is not a number is ignored by the empty catch.
	 			if ( (text != null) && (ac!=null) )
				{
					int index  = Integer.parseInt(ac);
		         text.replaceSelection(commonPatterns[index][0]);
				}
			}
			catch(NumberFormatException e){}
  		}
    }

	private static class RegExMouseListener extends MouseAdapter
	{
     	JPopupMenu menu  = null;

		public RegExMouseListener(JPopupMenu menu) { this.menu = menu; }

		/**
		 * Positions the menu in the component's coordinates but tests it against the screen size,
		 * using the component's screen location. For example, with a 1920x1080 screen, a component
		 * at screen (1800, 900), a click at (50, 100) and a 150x200 menu: the right edge 2000
		 * exceeds 1920, so x becomes -100 and the menu opens left of the pointer. The bottom 1200
		 * exceeds 1080 by 120, so y becomes -20 and the bottom edge lands on the screen edge.
		 */
		protected void activatePopupMenu(MouseEvent evt)
		{
			Component comp = evt.getComponent();
			int x = evt.getX();
			int y = evt.getY();

			// Get absolute coordinates
			Point		COMPONENT_POINT = comp.getLocationOnScreen();
			Dimension  SCREEN          = Toolkit.getDefaultToolkit().getScreenSize();
			int 		MENU_HEIGHT     = menu.getHeight();
			// Before the menu has been shown, its size can be zero, so the preferred size is used
			// instead.
			if(MENU_HEIGHT <=0 )MENU_HEIGHT = (int)menu.getPreferredSize().getHeight();
			int 		MENU_WIDTH      = menu.getWidth();
			if(MENU_WIDTH <=0) MENU_WIDTH = (int)menu.getPreferredSize().getWidth();

			int menuLowerCornerX = MENU_WIDTH + x + COMPONENT_POINT.x;
			int menuLowerCornerY = MENU_HEIGHT + y + COMPONENT_POINT.y;

			int finalDisplayXPoint;
			int finalDisplayYPoint;

			if(menuLowerCornerX <= SCREEN.width)
			{
				// if the absolute coordinates fit in the screen, leave them as I found them
				finalDisplayXPoint = x;
			}
			else
			{
				// else, open the menu to the left of the mouse position
				finalDisplayXPoint = (x - MENU_WIDTH);
			}

			if(menuLowerCornerY <= SCREEN.height)
			{
				// if the absolute coordinates fit in the screen, leave them as I found them
				finalDisplayYPoint = y;
			}
			else
			{
				// else, try to put it so it fits the screen
				finalDisplayYPoint = (y - (menuLowerCornerY - (int)SCREEN.getHeight()));
			}

			menu.show(comp, finalDisplayXPoint, finalDisplayYPoint);
		}

	  	/**
	  	 * Both press and release are checked because platforms differ in which of the two events
	  	 * reports isPopupTrigger.
	  	 */
	  	public void mouseReleased(MouseEvent e)
		{ if (e.isPopupTrigger()) activatePopupMenu(e); }

	  	public void mousePressed(MouseEvent e)
		{ if (e.isPopupTrigger()) activatePopupMenu(e); }
	}
}
