/*
 * Builds a toolbar panel for stepping through differences in a comparator view, with first, back,
 * forward and last buttons, plus check and uncheck buttons when showing a baseline. Mouse releases
 * and Enter or Space key releases on any button both go through performButtonAction, which maps
 * the button's action command to a protected hook that does nothing here and is meant to be
 * overridden. When the panel sits in a VerificationPointComparatorWindow, addNotify picks up that
 * window's navigation menu items, and setDifferenceEnabled then keeps their enabled state matched
 * to the four navigation buttons.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.util.FtDebug;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

public class ComparatorToolbarPanel extends DataPanel {
	private final static FtDebug debug = new FtDebug("ui");
	
	protected JToolBar toolBar;
	ToolbarButton firstButton = null;	
	ToolbarButton backwardButton = null;
	ToolbarButton forwardButton = null;
	ToolbarButton lastButton = null;
	ToolbarButton editButton = null;
	JToggleButton showHiddenCharButton = null;
	
	JMenuItem firstMenuItem = null;
	JMenuItem prevMenuItem = null;	
	JMenuItem nextMenuItem = null;
	JMenuItem lastMenuItem = null;
	
	/**
	 * Every button shares these two listeners and is told apart only by its action command. Field
	 * initializers run before the constructor body, so both exist when the buttons are created.
	 */
	MouseListener mouseListener = new MouseListener(this);
	LocalKeyListener keyListener = new LocalKeyListener();
    
	public ComparatorToolbarPanel(boolean isEditable, boolean isBaseline) {
	    super(isEditable);
	   	this.isEditable = isEditable;
		this.isBaseline = isBaseline;

		setLayout(new BorderLayout());
		
		toolBar = new JToolBar();
		toolBar.setFloatable(false);
		
		/* Add button image icons */
		firstButton = getToolbarButton("jump_to_first_16", 	/* icon file name */
										"comparator.ui.difference.first",
										"First", 			/* actionCommand */
										mouseListener, 
										keyListener,
										true);
		
		// The back button starts disabled while first, forward and last start enabled, until
		// setDifferenceEnabled recomputes all four. The action command strings passed here must
		// match the literals tested in performButtonAction exactly, or the click does nothing.
		backwardButton = getToolbarButton("step_backward_16", 	/* icon file name */
											"comparator.ui.difference.backward", 	/* ensure that it is localized! */ //$NON-NLS-1$
											"Back", /* actionCommand */ //$NON-NLS-1$
											mouseListener, 
											keyListener,
											false);
		
		forwardButton = getToolbarButton("step_forward_16", 
											"comparator.ui.difference.forward", 
											"Forward", 
											mouseListener,
											keyListener,
											true);
		
		lastButton = getToolbarButton("jump_to_last_16", 
									   "comparator.ui.difference.last", 
									   "Last", 
									   mouseListener,
									   keyListener,
									   true);
		
		// Edit, check and uncheck are enabled only when the panel is both baseline and editable,
		// so for example a baseline that is not editable shows check and uncheck but greyed out.
		editButton = getToolbarButton("edit_text_16", 
								   "comparator.ui.edit", 
								   "Edit", 
								   mouseListener,
								   keyListener,
								   isBaseline & isEditable);
		
		showHiddenCharButton = getToggleButton("show_hidden_characters_16", 
								"comparator.ui.showhiddenchar", 
								"ShowHiddenChar", 
								mouseListener,
								keyListener,
								true,
								false);

		checkButton = getToolbarButton("check_16", 
										    "vp.ui.checkall", 							
										    "Check", 
										    mouseListener, 
											keyListener,
											isBaseline && isEditable);
											
		uncheckButton = getToolbarButton("uncheck_16", 
									    "vp.ui.uncheckall", 							
									    "Uncheck", 
									    mouseListener, 
										keyListener,
										isBaseline && isEditable);			
	
		/* Add buttons into the toolBar */
		toolBar.add(firstButton);		
		toolBar.add(backwardButton);
		toolBar.add(forwardButton);
		toolBar.add(lastButton);
		toolBar.addSeparator(new Dimension(10, 10));
			
		// Check and uncheck are always created, but only a baseline panel places them on the
		// toolbar.
		if (isBaseline) {		
			toolBar.add(checkButton);
			toolBar.add(uncheckButton);	
		} 		
		
		add(toolBar, BorderLayout.NORTH);
	}

	/**
	 * Runs when the panel joins a displayable hierarchy, the point where getFrame can find the
	 * enclosing window. The menu items copy the buttons' current enabled state. In any other frame
	 * they stay null, which setDifferenceEnabled checks for.
	 */
	public void addNotify() {
		super.addNotify();	
		JFrame frame = getFrame();
		
		if (frame != null) {
			if (frame instanceof VerificationPointComparatorWindow) {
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
	}

	public void setComponentFocus() {	
	} 
	
	/**
	 * The navigation, check, edit and hidden-character hooks are empty here, so in this class a
	 * button press dispatches but changes nothing.
	 */
	protected void jumpToFirst() {
	}

	protected void jumpToLast() {
	}

	protected void stepBackward() {
	}
	
	protected void stepForward() {
	}
	
	protected void markChecked(boolean check) {
	}
	
	protected void edit() {
	}
	
	protected void showHiddenCharacter() {
	}
	
	/*
	 * Mouse listener
	 * 
	 */
	static class MouseListener extends MouseAdapter {
        /**
         * The class is static, so it reaches the panel only through this explicit reference, set
         * once when the field is initialized.
         */
        final ComparatorToolbarPanel owner;
        
        MouseListener(ComparatorToolbarPanel owner) {
        	this.owner = owner;
        }
        
	    /**
	     * Acts on release rather than press. A source that is not an AbstractButton leaves the
	     * command empty, which matches no branch in performButtonAction. The enabled check keeps a
	     * disabled button from triggering its action.
	     */
	    public void mouseReleased(MouseEvent e) {	
	        Object eObject = e.getSource();
	        String actionCommand = ""; //$NON-NLS-1$
	        boolean enabled = true;
	
	        if (eObject instanceof AbstractButton) {
	            AbstractButton returnedButton = (AbstractButton)eObject;
	            actionCommand = returnedButton.getActionCommand();		
	            enabled = returnedButton.isEnabled();
	        }
	        
	        if (enabled) {
	        	owner.performButtonAction(actionCommand, eObject);
	        }
        }
	}
    
	/**
	 * As an inner class it calls the enclosing panel's performButtonAction directly, mirroring the
	 * mouse path so both inputs behave the same.
	 */
	class LocalKeyListener implements KeyListener {
		public void keyTyped(KeyEvent e) {
			// do nothing here; key release handles the action
		}
		
		public void keyPressed(KeyEvent e) {
			// do nothing here; the action runs once, on release, as a mouse click does
		}
		
		public void keyReleased(KeyEvent e) {
			buttonActionPerformed(e);
		}
		
		private void buttonActionPerformed(KeyEvent e) {
			if (isExpectedKeyCode(e.getKeyCode())) {
				Object source = e.getSource();
				String actionCommand = ""; //$NON-NLS-1$
				boolean enabled = true;
				
				if (source instanceof AbstractButton) {
	                AbstractButton origin = (AbstractButton) source;
	                actionCommand = origin.getActionCommand();
	                enabled = origin.isEnabled();
				}
	            
	            if (enabled) {
	            	performButtonAction(actionCommand, source);
	            }
			}        
		}
		
		/**
		 * Only Enter and Space count as activating a focused button; any other key, such as Tab or
		 * an arrow, returns false and is ignored.
		 */
		protected boolean isExpectedKeyCode(int keyCode) {
			boolean expected = true;
			
            switch (keyCode) {        
	            case KeyEvent.VK_ENTER:
	            case KeyEvent.VK_SPACE:
	                break;
	            
	            default:
	                expected = false;
            }
            return expected;
		}
	}

    /**
     * Matching is exact and case-sensitive against the commands set in the constructor. An unknown
     * or empty command falls through every branch and does nothing.
     */
    protected void performButtonAction(String actionCommand, Object source) {
		if (actionCommand.equals("First")) {  //$NON-NLS-1$
			jumpToFirst();
	    } else if (actionCommand.equals("Back")) {  //$NON-NLS-1$
			stepBackward();
	    } else if (actionCommand.equals("Forward")) {  //$NON-NLS-1$
			stepForward();
	    } else if (actionCommand.equals("Last")) { /* Last  */  //$NON-NLS-1$
			jumpToLast();
	    } else if (actionCommand.equals("Check")) { /* Check */  //$NON-NLS-1$
	    	markChecked(true);
	    } else if (actionCommand.equals("Uncheck")) { /* Uncheck */  //$NON-NLS-1$
	    	markChecked(false);
	    } else if (actionCommand.equals("Edit")) { /* Edit */  //$NON-NLS-1$
	    	edit();
	    } else if (actionCommand.equals("ShowHiddenChar")) { /* Show Hidden Character */  //$NON-NLS-1$
	    	showHiddenCharacter();
	    }

    }

	protected Object getRightObject(int row) {
		return null;
	}
	
	/**
	 * Returns null unless the panel is inside a VerificationPointComparatorWindow, so callers must
	 * test for null. The same holds for the check and uncheck lookups below.
	 */
	protected JMenuItem getHideMenuItem() {
		JMenuItem hide = null;
		
		JFrame frame = getFrame();
		
		if (frame != null) {
			if (frame instanceof VerificationPointComparatorWindow) {
				hide = ((VerificationPointComparatorWindow)frame).editHideMenuItem;
			}
		}
				
		return hide;	
	}
	
	protected JMenuItem getCheckMenuItem() {
		JMenuItem check = null;
		
		JFrame frame = getFrame();
		
		if (frame != null) {
			if (frame instanceof VerificationPointComparatorWindow) {
				check = ((VerificationPointComparatorWindow)frame).editCheckMenuItem;
			}
		}
		
		return check;
	}
	
	protected JMenuItem getUncheckMenuItem() {
		JMenuItem uncheck = null;
		
		JFrame frame = getFrame();
		
		if (frame != null) {
			if (frame instanceof VerificationPointComparatorWindow) {
				uncheck = ((VerificationPointComparatorWindow)frame).editUncheckMenuItem;
			}
		}
		
		return uncheck;
	}
	
	/**
	 * The defaults report no reachable difference, so with these versions setDifferenceEnabled
	 * disables all four navigation buttons.
	 */
	protected boolean hasSelectedFirst() {
		return false;
	}
	
	protected boolean hasSelectedPrev() {
		return false;
	}
	
	protected boolean hasSelectedNext() {
		return false;
	}
	
	protected boolean hasSelectedLast() {
		return false;
	}
	
	/**
	 * Asks the four hooks once each, then applies the same results to the buttons and the menu
	 * items so the two never disagree. Only firstMenuItem is null-checked, because addNotify
	 * assigns all four together or none.
	 */
	protected void setDifferenceEnabled () {
		boolean hasFirst = hasSelectedFirst();
		boolean hasPrev = hasSelectedPrev();
		boolean hasNext = hasSelectedNext();
		boolean hasLast = hasSelectedLast();
		
		firstButton.setEnabled(hasFirst);
		backwardButton.setEnabled(hasPrev);
		forwardButton.setEnabled(hasNext);
		lastButton.setEnabled(hasLast);
		
		if (firstMenuItem != null) {
			firstMenuItem.setEnabled(hasFirst);
			prevMenuItem.setEnabled(hasPrev);
			nextMenuItem.setEnabled(hasNext);
			lastMenuItem.setEnabled(hasLast);
		}
	}
	
	/**
	 * Gives null when the panel is not hosted in a VerificationPointComparatorWindow.
	 */
	protected MetadataComparatorSheet getMetaComparatorSheet() {
		JFrame frame = getFrame();
		MetadataComparatorSheet sheet = null;

		if (frame != null) {
		    if (frame instanceof VerificationPointComparatorWindow) {
		    	sheet = ((VerificationPointComparatorWindow)frame).getMetaComparatorSheet();
		    }
		}
		
		return sheet;
	}	
	
	/**
	 * An empty hook that subclasses can override to refresh after a dialog closes.
	 */
	public void updateAfterDialogClosed() {}
}
