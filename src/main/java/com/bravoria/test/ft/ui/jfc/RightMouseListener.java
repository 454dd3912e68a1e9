/*
 * Gives a Swing JTable a right-click context menu for a data panel: it selects the clicked row and
 * enables menu items that match that row's value. Items convert the value to or from a regular
 * expression, numeric range or datapool reference, or run open, update, edit and apply actions.
 * Mouse presses and releases go through activatePopupMenu and mouseRightClick, which disable every
 * item and then enable items for the value from getValueObject. Each item's release is routed by
 * MenuMouseListener to performMenuAction, which calls convertPattern or a method of the parent
 * DataPanel. The show flags decide which item fields are built, and createTablePopupMenu must run
 * before any popup is shown, because the enable and disable methods dereference those fields
 * behind the same flags.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.datapool.DatapoolFactory;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.value.DatapoolReference;
import com.bravoria.test.ft.value.NumericRange;
import com.bravoria.test.ft.value.RegularExpression;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

import org.eclipse.hyades.edit.datapool.IDatapool;

public abstract class RightMouseListener extends MouseAdapter {

   /**
    * Shared by all instances under the "ui" debug category.
    */
   protected static final FtDebug debug     = new FtDebug("ui");
   
   /**
    * Created empty in the main constructor; items are added only by createTablePopupMenu.
    */
   protected JPopupMenu tablePopupMenu      = null;
   /**
    * Each item field stays null unless createTablePopupMenu built it under its show flag, so every
    * later access is guarded by that same flag.
    */
   protected JMenuItem  caseReMenuItem      = null;
   protected JMenuItem  evalReMenuItem      = null;
   protected JMenuItem  reMenuItem  	    = null;
   protected JMenuItem  unreMenuItem		= null;
   protected JMenuItem  nrMenuItem			= null;
   protected JMenuItem  unnrMenuItem		= null;
   protected JMenuItem  dpMenuItem          = null;
   protected JMenuItem  undpMenuItem        = null;
   protected JMenuItem  openMenuItem        = null;
   protected JMenuItem  updateMenuItem      = null;
   protected JMenuItem  editCutMenuItem     = null;
   protected JMenuItem  editCopyMenuItem    = null;
   protected JMenuItem  editPasteMenuItem   = null;
   protected JMenuItem  editDeleteMenuItem  = null;
   protected JMenuItem  editInsertMenuItem  = null;
   protected JMenuItem  ApplytoAllDescendants = null;
   protected JMenuItem  ApplytoAllSiblings    = null;
   
	
   protected JPopupMenu.Separator sep1 = null;
   protected JPopupMenu.Separator sep2 = null;
   
   /**
    * Read whenever the menu is built or re-enabled, so changing it affects the next right-click,
    * not items already built.
    */
   protected boolean	isEditable		= false;
   protected boolean	isBaseline		= false;
   protected boolean    isComparator	= false;
   /**
    * Enabled state for the two apply items, read by setMenuItemEnabled; subclasses set them
    * through setShowApplyD and setShowApplyS.
    */
   protected boolean    showApplyD      = false;
   protected boolean    showApplyS      = false;
   protected boolean    showApply       = false;
   
   /**
    * Passed to every item, so a release on any item comes back to this listener's
    * menuMouseReleased.
    */
   protected MenuMouseListener  menuListener = null;
   
   protected boolean	showOpen			= false;
   protected boolean	showConvert			= true;
   protected boolean    showConvertToDp     = false;
   protected boolean    showEdit			= false;
   protected boolean	showInsert			= false;
   protected boolean	showMerged			= false;
   		
   /**
    * May be null; each delegating method below then does nothing or returns a null or false
    * default.
    */
   protected DataPanel  parentPanel         = null;
   
  	/**
   	 * Passes its arguments on to the ten-argument constructor with
   	 * conversion to datapool references always turned on.
   	 * @param isEditable Indicates whether the popup menu is activated for an editable panel
   	 * @param isComparator Indicates whether the popup menu is activated for a Comparator dialog
   	 * @param isBaseline Indicates whether the popup menu is activated for a baseline panel
   	 * @param showOpen Indicates whether an Open menu item is needed on the popup menu
   	 * @param showConvert Indicates whether conversion menu items are needed on the popup menu
   	 * @param parentPanel DataPanel associated with this subclasss of RightMouseListener.
   	 */
   public RightMouseListener(boolean isEditable, 
   							 boolean isComparator,
							 boolean isBaseline,
							 boolean showOpen, 
							 boolean showConvert,
							 boolean showObjectDp,
							 boolean showEdit, 
							 boolean showInsert, 
							 DataPanel parentPanel)
   {
   	this(isEditable, isComparator, isBaseline, showOpen, showConvert, true,
	  		showObjectDp, showEdit, showInsert, parentPanel);
   }
   
  /**
   * @param showMerged Indicates whether Add to Merged menu items is needed on the popup menu.
   */
   public RightMouseListener(boolean isEditable, 
   							 boolean isComparator,
							 boolean isBaseline,
							 boolean showOpen, 
							 boolean showConvert,
							 boolean showObjectDp,
							 boolean showEdit, 
							 boolean showInsert,
							 boolean showMerged, 
							 DataPanel parentPanel)
   {
      this.isEditable 	= isEditable;
      this.isComparator = isComparator;
      this.isBaseline 	= isBaseline;
	  this.showOpen 	= showOpen;
	  this.showConvert  = showConvert;
	  this.showConvertToDp = showObjectDp;
	  this.showEdit 	= showEdit;
	  this.showInsert	= showInsert;
	  this.showMerged 	= showMerged;
	  this.parentPanel 	= parentPanel;
	  // The menu starts empty here; this constructor does not call createTablePopupMenu, so
	  // callers or subclasses must.
	  tablePopupMenu 	= new JPopupMenu();
      // Holds a reference to this listener, so it must be created before any item is added with
      // it.
      menuListener 		= new MenuMouseListener(this);  	
   }  
   
  /**
   * Builds the popup menu right away.
   */
   public RightMouseListener(boolean isEditable, 
   							 boolean showOpen, 
							 boolean showObjectDp,
							 boolean showEdit,
							 DataPanel parentPanel)
   {
   	  // All flags are already stored by the delegated constructor, so the menu can be built
   	  // straight away with Open, conversion and edit sections as requested.
   	  this(isEditable, false, false, showOpen, true, showObjectDp, showEdit, false, parentPanel);
   	  createTablePopupMenu();
   }
   
   public RightMouseListener(boolean isEditable, 
   							 boolean showOpen, 
							 boolean showObjectDp,
							 boolean showEdit,
							 DataPanel parentPanel,
							 boolean showApply)
   {
   	  // The delegated constructor leaves showApply false, so it is set afterwards.
   	  this(isEditable, false, false, showOpen, true, showObjectDp, showEdit, false, parentPanel);
   	  this.showApply = showApply;
   	  // This call comes after showApply is set, so the apply items are built.
   	  createTablePopupMenu();
   }

  
   public RightMouseListener(boolean isEditable, 
   							 boolean showOpen, 
							 boolean showObjectDp,
							 boolean showEdit,
							 boolean showInsert, 
							 DataPanel parentPanel)
   {
   	  // No menu is built here; a subclass must call createTablePopupMenu before the first popup.
   	  this(isEditable, false, false, showOpen, true, showObjectDp, showEdit, showInsert, parentPanel);
   }
   

   public RightMouseListener( )
   {
      // Defaults to an editable table with conversion items, no Open or edit items and no parent
      // panel; the menu is not built.
      this(true, false, false, false, true, false, false, false, null);
   } 
   

public void mouseReleased(MouseEvent  e) 
{

	// Swing platforms differ in whether press or release reports the popup trigger, so both
	// handlers check it.
	if (e.isPopupTrigger())
	{
		activatePopupMenu(e);
	}
	else
	{
		mouseLeftClicked(e);
	}
	
	// The parent panel refreshes its edit state after every release, popup or not.
	if (parentPanel != null)
	{
		parentPanel.setEditEnabled();
	}
	
	return;
}

public void mousePressed(MouseEvent  e) 
{

	if (e.isPopupTrigger())
	{
		activatePopupMenu(e);
	} 

	return;
}  


protected void activatePopupMenu(MouseEvent  e)
{
		mouseRightClick(e);

		// A menu with no items is not shown.
		if(tablePopupMenu.getSubElements().length > 0)
			tablePopupMenu.show(e.getComponent(), e.getX(), e.getY());

	return;
}  


protected void mouseLeftClicked(MouseEvent  e)
{
}


protected void createTablePopupMenu()
{
	if (showOpen)
	{
		// Open starts enabled, but every right-click first disables it in setMenuItemDisabled.
		openMenuItem 		= addMenuItem(tablePopupMenu, "ui.popup.open", null, "Open", menuListener, true);
		tablePopupMenu.addSeparator();		
	}

	// A comparator's baseline can take the other side's value.
	if (isComparator && isBaseline)
	{
		// Built disabled; nothing in this class enables it later.
		updateMenuItem 		= addMenuItem(tablePopupMenu, "ui.popup.update", null, "Update", menuListener, false);
		tablePopupMenu.addSeparator();
	}

	if (showConvert)
	{
		//Case-Sensitive
		caseReMenuItem 	= addMenuItem(tablePopupMenu, "ui.popup.caseregexp", "regexp_case_16", "CaseRegExp", menuListener, false, true);
		
		//Evaluate
		evalReMenuItem 	= addMenuItem(tablePopupMenu, "ui.popup.evalregexp", "expeval_16", "EvalRegExp", menuListener, false);
		
		// Convert
		reMenuItem 		= addMenuItem(tablePopupMenu, "ui.popup.regexp", 	 "regexp_16", "RegExp", menuListener, false);
		unreMenuItem 	= addMenuItem(tablePopupMenu, "ui.popup.undo_regexp", "unregexp_16", "UnRegExp", menuListener, false);
		
		// Convert
		nrMenuItem 		= addMenuItem(tablePopupMenu, "ui.popup.numrange", 	 "numrange_16", "NumRange", menuListener, false);
		unnrMenuItem 	= addMenuItem(tablePopupMenu, "ui.popup.undo_numrange", "unnumrange_16", "UnNumRange", menuListener, false);

		if (showConvertToDp)
		{
			// Datapool reference items exist only when conversion and datapool conversion are both
			// requested.
			dpMenuItem 		= addMenuItem(tablePopupMenu, "ui.popup.dpref", 	"dpref_16", "DpRef", menuListener, false);
			undpMenuItem 	= addMenuItem(tablePopupMenu, "ui.popup.undo_dpref",   "undpref_16", "UnDpRef", menuListener, false);
		}
			
	}  
	
	if(showEdit)
	{
		tablePopupMenu.addSeparator();
		// Copy is built enabled; cut, paste and delete follow isEditable at build time.
		editCutMenuItem 	= addMenuItem(tablePopupMenu, "ui.menubar.cut", 	"cut_16", 	 "Edit.Cut", menuListener, isEditable);
		editCopyMenuItem 	= addMenuItem(tablePopupMenu, "ui.menubar.copy", 	"copy_16", 	 "Edit.Copy", menuListener, true);
		editPasteMenuItem	= addMenuItem(tablePopupMenu, "ui.menubar.paste", 	"paste_16",  "Edit.Paste", menuListener, isEditable);
		editDeleteMenuItem 	= addMenuItem(tablePopupMenu, "ui.menubar.delete", 	"delete_16", "Edit.Delete", menuListener, isEditable);

		if (showInsert)
		{
			editInsertMenuItem = addMenuItem(tablePopupMenu, "ui.menubar.insert", "insert_data_16", "Edit.Insert", menuListener, isEditable);			
		}
	}
	
	if(showApply)
	{
		tablePopupMenu.addSeparator();
		// Apply items start enabled, but setMenuItemDisabled turns them off on each right-click
		// until showApplyD or showApplyS allow them.
		ApplytoAllDescendants	= addMenuItem (tablePopupMenu, "ui.popup.applydescendants",null,"ApplyDescendants", menuListener, true);
		ApplytoAllSiblings		= addMenuItem(tablePopupMenu, "ui.popup.applysiblings",null,"ApplySiblings", menuListener, true);	
	}
	
	return;
}

protected JMenuItem addMenuItem(JPopupMenu pmenu,
								String mnemonicXStr,
								String iconStr,
								String actionComStr,
								MouseListener menuListener,
								boolean isEnabled)
{
	// Items added through this form are never checkable.
	return addMenuItem(pmenu, mnemonicXStr, iconStr, actionComStr, menuListener, isEnabled, false);
}								

protected JMenuItem addMenuItem(JPopupMenu pmenu,
								String mnemonicXStr,
								String iconStr,
								String actionComStr,
								MouseListener menuListener,
								boolean isEnabled, 
								boolean isCheckable)
{
	JMenuItem menuItem = null;
	menuItem = createMenuItem(mnemonicXStr, iconStr, actionComStr, menuListener, isEnabled, isCheckable);

	pmenu.add(menuItem);
	
	return menuItem;
}

	protected JMenuItem createMenuItem(String mnemonicXStr,
								String iconStr,
								String actionComStr,
								MouseListener menuListener,
								boolean isEnabled,
								boolean isCheckable)
	{			
	
	JMenuItem menuItem = null;
	
	if (! isCheckable)
	{
		// The label is the localized text for the key, not the key itself.
		menuItem = new JMenuItem(Message.fmt(mnemonicXStr));
	} 
	else
	{
		menuItem = new JCheckBoxMenuItem(Message.fmt(mnemonicXStr));
	}
	
	// The icon is set only when a name is given and loading it returns an icon.
	ImageIcon icon = (iconStr != null? JfcUtilities.loadIcon(iconStr) : null);
	
	if(icon != null)
	{
		menuItem.setIcon(icon);
	}
	
	// The mnemonic is looked up under the label key plus ".mnemonic", and only its first character
	// is used.
	String mnemonicStr = Message.fmt(mnemonicXStr + ".mnemonic");
	// '<' stands for "no mnemonic", so a null lookup skips setMnemonic, and so would a mnemonic
	// that really starts with '<'.
	char jmi = (mnemonicStr != null ? mnemonicStr.charAt(0) : '<');

	if (jmi != '<')
	{
		menuItem.setMnemonic(jmi);
	} 
	
	// performMenuAction matches on this string, not on the label.
	menuItem.setActionCommand(actionComStr);
	menuItem.addMouseListener(menuListener);
	// Disabled items still receive mouse events; menuMouseReleased checks this state before
	// acting.
	menuItem.setEnabled(isEnabled);

	return menuItem;
}				

 
 
protected void mouseRightClick(MouseEvent  e)
{
	// The source must be a JTable, otherwise the cast throws ClassCastException.
	JTable srcTable	= (JTable)e.getSource();
	
	int row = srcTable.rowAtPoint(e.getPoint());

	// The clicked row becomes the only selected row, so later actions work on the row under the
	// pointer.
	srcTable.clearSelection();
	srcTable.addRowSelectionInterval(row,row);
	
	// Clears state left from the previous row before enabling items for this one.
	setMenuItemDisabled();
	
	Object valueObject = getValueObject(row);
	
	// With no value, conversion and Open items stay disabled and the edit items keep their
	// previous state.
	if(valueObject != null)
	{
		setPopupMenuItemEnabled(valueObject);
	} 
	
	return;
}


protected abstract Object getValueObject(int row);


protected void setPopupMenuItemEnabled(Object valueObject)
{
	boolean isOpenEnabled = false;

	if(valueObject instanceof ValueObject)
	{ 
		// Open is allowed only for a ValueObject that reports a popup.
		if (((ValueObject)valueObject).hasPopup())
		{
			isOpenEnabled = true;
		} 
	} 

	if (showApply)
	{
		//may have some pre-conditions. It's blank for now.
		setApplyMenuItemsEnabled();
	}
		
	if (isEditable)
	{
		// On a comparator's non-baseline side the items stay as setMenuItemDisabled left them,
		// Open included.
		if (isComparator && ! isBaseline)
		{
			// menu items disabled
		}
		else if( valueObject instanceof ValueObject )
		{
			// The conversion choice is made on the wrapped value, not on the ValueObject.
			Object vo2 = ((ValueObject)valueObject).getObject();

			boolean isReEnabled    = false;
			boolean isUnReEnabled    = false;
			boolean isNrEnabled	= false;
			boolean isUnNrEnabled = false;
			boolean isDpEnabled = false;		
			boolean isUnDpEnabled = false;
				

			// A value that is already converted offers only its own undo, plus the case and
			// evaluate items for a regular expression.
			if(vo2 instanceof RegularExpression)
			{
				isUnReEnabled = true;	
				
				setMenuItemEnabled(vo2, isOpenEnabled, isReEnabled, isUnReEnabled, isNrEnabled, isUnNrEnabled, isDpEnabled, isUnDpEnabled);
			}
			else if(vo2 instanceof NumericRange)
			{
				isUnNrEnabled = true;
				
				setMenuItemEnabled(vo2, isOpenEnabled, isReEnabled, isUnReEnabled, isNrEnabled, isUnNrEnabled, isDpEnabled, isUnDpEnabled);
			}
			else if(vo2 instanceof DatapoolReference)
			{
				isUnDpEnabled = true;
				setMenuItemEnabled(vo2, isOpenEnabled, isReEnabled, isUnReEnabled, isNrEnabled, isUnNrEnabled, isDpEnabled, isUnDpEnabled);
			}
			else
			{
				boolean convertVal = false;
				
				// Any Number can become a range; a String only if NumericRange.canConvert accepts
				// it. For Integer 5 both regexp and range are enabled; for a String that
				// canConvert rejects only regexp is.
				if (vo2 instanceof Number || vo2 instanceof String)
				{
					if (vo2 instanceof String)
					{
						 convertVal = NumericRange.canConvert((String)vo2);
					}
					else
					{
						convertVal = true;
					}
				}
				
				// A datapool reference needs the parent panel to allow it and a datapool editor
				// display for the value.
				isDpEnabled = (canConvertToDpRef() && (JfcUtilities.hasDatapoolEditorDisplay(vo2)));
				isReEnabled = true;
				isNrEnabled = convertVal;
		
				setMenuItemEnabled(vo2, isOpenEnabled, isReEnabled, isUnReEnabled, isNrEnabled, isUnNrEnabled, isDpEnabled, isUnDpEnabled);
			}	
		}
		else
		{
			// A value that is not a ValueObject gets no conversions; Open is false here as well.
			setMenuItemEnabled(valueObject, isOpenEnabled, false, false, false, false, false, false);
		}
	}
	
	// Edit items are set on every right-click, but never in a comparator; when not editable, copy
	// is disabled along with the rest.
	if (! isComparator && showEdit)
	{
		setEditMenuItemEnabled(isEditable);
	}
	
	return;
}


protected void setMenuItemDisabled()
{
	// The guards match createTablePopupMenu so only built items are touched; edit and Update items
	// are not reset here.
	if (showOpen)
	{
		openMenuItem.setEnabled(false);
	}
	
	if (showConvert)
	{
		
		caseReMenuItem.setEnabled(false);
		evalReMenuItem.setEnabled(false);
		reMenuItem.setEnabled(false);
		unreMenuItem.setEnabled(false);
		nrMenuItem.setEnabled(false);
		unnrMenuItem.setEnabled(false);

		if (showConvertToDp)
		{
			dpMenuItem.setEnabled(false);
			undpMenuItem.setEnabled(false);
		}

	} 
	
	if(showApply)
	{
		ApplytoAllDescendants.setEnabled(false);
		ApplytoAllSiblings.setEnabled(false);
	}
		
}

protected void setMenuItemEnabled(Object vo2,
								boolean openEnNewable,
								boolean reEnable,
								boolean unReEnable,
								boolean nrEnable,
								boolean unNrEnable)
{
	// Items reached through this form never enable datapool conversion.
	setMenuItemEnabled(vo2, openEnNewable, reEnable, unReEnable, nrEnable, unNrEnable, false, false);
}								

protected void setMenuItemEnabled(Object vo2,
								boolean openEnNewable,
								boolean reEnable,
								boolean unReEnable,
								boolean nrEnable,
								boolean unNrEnable,
								boolean dpEnable, 
								boolean undpEnable) 
{
	if (showOpen)		openMenuItem.setEnabled(openEnNewable);
	
	// A read-only panel overrides whatever conversions the caller allowed; Open is still set as
	// given.
	if (!isEditable)	//overwrite
	{
		reEnable      = false;
		unReEnable    = false;
		nrEnable	  = false;
		unNrEnable    = false;
		dpEnable 	  = false;
		undpEnable    = false;	
	}
	
	//assumption: if reEnable, then vo2  not instance of RegularExpression;
	//if unReEnable, then vo2 is instance of RegularExpression.
	boolean isCaseSensitive = true;
	
	// Case sensitivity is read only from a regular expression being offered for undo; otherwise it
	// defaults to true and is not applied.
	if (unReEnable && vo2 != null && vo2 instanceof RegularExpression)
	{
		isCaseSensitive = ((RegularExpression)vo2).isCaseSensitiveComparison();
	}
	
	if (showConvert)
	{
		
		// Case and evaluate items act on an existing regular expression, so they follow the
		// undo-regexp flag.
		caseReMenuItem.setEnabled(unReEnable);
		if (unReEnable)
		{
			caseReMenuItem.setSelected(isCaseSensitive);
		}
		
		evalReMenuItem.setEnabled(unReEnable);
		reMenuItem.setEnabled(reEnable);
		unreMenuItem.setEnabled(unReEnable);
		nrMenuItem.setEnabled(nrEnable);
		unnrMenuItem.setEnabled(unNrEnable);

		if (showConvertToDp)
		{
			dpMenuItem.setEnabled(dpEnable);
			undpMenuItem.setEnabled(undpEnable);
		}
	}
	
	if(showApply)
	{
		 // Takes the values a subclass left in showApplyD and showApplyS, false by default.
		 ApplytoAllDescendants.setEnabled(showApplyD);
		 ApplytoAllSiblings.setEnabled(showApplyS);
	}
}		

/**
 * Empty hook; subclasses set showApplyD and showApplyS here.
 */
protected void setApplyMenuItemsEnabled()
{
}

/**
 * Expects the edit items to exist, which holds because it is only called when showEdit is set.
 */
protected void setEditMenuItemEnabled(boolean flag)
{
	editCutMenuItem.setEnabled(flag);
	editCopyMenuItem.setEnabled(flag);
	editPasteMenuItem.setEnabled(flag);
	editDeleteMenuItem.setEnabled(flag);
	
	if (showInsert)
	{
		editInsertMenuItem.setEnabled(flag);
	}
	
	return;
}

/**
 * Static, so it reaches the menu only through the owner it was given.
 */
protected static class  MenuMouseListener extends MouseAdapter
{
   private final RightMouseListener owner;
   
   protected MenuMouseListener(RightMouseListener owner)
   {
      this.owner = owner;
   }

   public void mouseReleased(MouseEvent  e) 
   {
   	  // Items react to the mouse release, not to an ActionEvent.
   	  owner.menuMouseReleased(e);
   }

}

protected void menuMouseReleased(MouseEvent  e)
{ 
	Object source = e.getSource();
	
	String actionCommand = "";	
	// A source that is not a button gives an empty command, which matches no branch of
	// performMenuAction.
	boolean isEnabled = true;
	
	if (source instanceof AbstractButton)
	{
		actionCommand = ((AbstractButton)source).getActionCommand();
		isEnabled = ((AbstractButton)source).isEnabled();
	}
	
	// Disabled items still deliver mouse events, so their command is dropped here.
	if ( isEnabled)
	{
		
		performMenuAction(actionCommand);
		
	}
	
	return;
}
 
protected void performMenuAction(String actionCommand)
{ 
	// Selected maps to code 5 (case-sensitive on) and unselected to code 6 (off).
	if (actionCommand.equals("CaseRegExp"))
	{
		if (caseReMenuItem.isSelected()) {
			convertPattern(5);
		}else{
			convertPattern(6);
		}
	}
	else if (actionCommand.equals("EvalRegExp"))
	{
		convertPattern(4);
	}
	else if (actionCommand.equals("RegExp"))
	{
		convertPattern(0);
	}
    else if (actionCommand.equals("UnRegExp"))
   	{
   		convertPattern(1);
   	}
   	else if (actionCommand.equals("NumRange"))
   	{
   		convertPattern(2);;
   	}
   	else if (actionCommand.equals("UnNumRange"))
   	{
   		convertPattern(3);		
   	}
    else if (actionCommand.equals("Open"))
	{
		open();
	}
	else if (actionCommand.equals("Edit.Cut"))
	{
		cut();
	}
	else if (actionCommand.equals("Edit.Copy"))
	{
		copy();
	}
	else if (actionCommand.equals("Edit.Paste"))
	{
		paste();
	}
	else if (actionCommand.equals("Edit.Delete"))
	{
		delete();
	}
	else if (actionCommand.equals("Edit.Insert"))
	{
		insert();
	}
	else if (actionCommand.equals("Update"))
	{
		update();		
	} 
	else if (actionCommand.equals("AddMerged"))
	{
		// No item built by this class uses this command.
		addToMerged();			
	}
	else if (actionCommand.equals("DpRef"))
	{
		 // The datapool codes are reversed from their menu order: 8 converts and 7 undoes.
		 convertPattern(8);	
	}
	else if (actionCommand.equals("UnDpRef"))
	{
		 convertPattern(7);		
	}
	else if (actionCommand.equals("ApplyDescendants"))
	{
		 ApplytoDescendants();	
	}
	else if (actionCommand.equals("ApplySiblings"))
	{
		 ApplytoSiblings();	
	}
   	
	return;
}

protected void dpRef()
{
	// Each delegate below does nothing when there is no parent panel.
	if (parentPanel != null) parentPanel.dpRef();

	return;
}

protected void addToMerged()
{
	if (parentPanel != null) parentPanel.addToMerged();

	return;
}


protected void open()
{
	if (parentPanel != null) parentPanel.open();

	return;
}


 /* ----    Edit functions ---- */
protected void cut()
{   
	if (parentPanel != null) parentPanel.cut();
	
	return;
} 


protected void copy()
{
	if (parentPanel != null) parentPanel.copy();
	
	return;
} 


protected void paste()
{
	if (parentPanel != null) parentPanel.paste();
	
	return;
} 


protected void delete()
{
	if (parentPanel != null) parentPanel.delete();

	return;
}


protected void insert()
{
	if (parentPanel != null) parentPanel.insert();

	return;
}


protected void update()
{
	if (parentPanel != null) parentPanel.update();

	return;
} 

/**
 * Without a parent panel, datapool conversion is never offered.
 */
protected boolean canConvertToDpRef()
{
	boolean retval = false; 
	
	if (parentPanel != null)
	{
		retval = parentPanel.canConvertToDpRef();
	}
	return retval ; 
}

/**
 * Null without a parent panel; convertPattern then skips the IDE check and passes null to the
 * dialog.
 */
protected IDatapool getDatapool()
{
	IDatapool retval = null;
	
	if (parentPanel != null)
	{
		retval = parentPanel.getDatapool();
	}
	
	return retval;
}

protected String[] getDatapoolColumns()
{
	String[] retval = null;
	
	if (parentPanel != null)
	{
		retval = parentPanel.getDatapoolColumns();
	}
	
	return retval;
}


/**
 * Implemented by subclasses with the codes listed on the two-argument form.
 */
protected abstract void convertPattern(int convert);


/*
 * Conversion codes: 0 regular expression, 1 undo regular expression,
 * 2 numeric range, 3 undo numeric range, 4 evaluate regular expression,
 * 5 / 6 case-sensitive comparison on / off, 7 undo datapool reference,
 * 8 datapool reference.
 */
protected Object convertPattern(int convert, Object inputObject)
{
	// Any code outside 0 to 8, or a value of the wrong type, returns the input unchanged.
	Object outputObject = inputObject;
	// A null input is returned as is for every code except 0, which wraps even null.
	if ((inputObject == null) && (convert != 0)) {
		return outputObject;
	}
	else if (convert == 0)
	{
        // A value that is already a RegularExpression is left alone; "abc" becomes new
        // RegularExpression("abc", true, true).
        if ((outputObject == null) || !(outputObject instanceof RegularExpression)) {
		// If the object is null, treat as a special case of a nonRE value
		outputObject = new RegularExpression(inputObject, true, true);
        } // end if but continue
	}
	else if (convert == 1)
	{
		if (outputObject instanceof RegularExpression)
		{
			// Undo returns the value the expression was built from.
			outputObject = ((RegularExpression)outputObject).getOriginalValue();
		} 
	}
	else if (convert == 2)
	{
		// After a Number is wrapped the String test below fails, so a value is wrapped once at
		// most; other types pass through.
		if (outputObject instanceof Number)
		{
			outputObject = new NumericRange((Number)outputObject, 0, true);
		}
		
		if(outputObject instanceof String)
		{
			outputObject = new NumericRange((String)outputObject, 0, true);
		}		
	}			
	else if (convert == 3)
	{
		if (outputObject instanceof NumericRange)
		{
			outputObject = ((NumericRange)outputObject).getOriginalValue();
		} 
	}
	else if (convert == 4)
	{
		// The evaluator is owned by the panel's frame, then its dialog, then no owner; each case
		// casts the value to RegularExpression, which the menu enables only for such values.
		if (parentPanel != null)
		{
			JFrame frame = parentPanel.getFrame();
			
			if (frame != null)
			{
				new RegExEvaluatorDialog(frame, (RegularExpression)outputObject).show();
				return outputObject;
			}
			
			JDialog dialog = parentPanel.getParentDialog();
			
			if (dialog != null)
			{
				new RegExEvaluatorDialog(dialog, (RegularExpression)outputObject).show();				
				return outputObject;
			}
		}
		
		new RegExEvaluatorDialog((JDialog)null, (RegularExpression)outputObject).show();
	}
	else if (convert == 5)
	{
		// Codes 5 and 6 change the expression in place and return the same object.
		if (outputObject instanceof RegularExpression)
		{
			((RegularExpression)outputObject).setCaseSensitiveComparison(true);
		}
	}
	else if (convert == 6)
	{
		if (outputObject instanceof RegularExpression)
		{
			((RegularExpression)outputObject).setCaseSensitiveComparison(false);
		}
	}
	else if (convert == 7)  
	{
		if (outputObject instanceof DatapoolReference)
		{
			outputObject = ((DatapoolReference)outputObject).getOriginalValue();
		} 
	}
	else if (convert == 8)
	{ 
		IDatapool dpId = getDatapool();
		
		if (dpId != null)
		{
			// If the datapool's file is open in the IDE, an error is shown and the value comes
			// back unchanged.
			if(UiUtil.isDatapoolOpenInIDE(DatapoolFactory.get().getLoadFileName(dpId)))
			{			
				MessageDialog.show(parentPanel,new String[]{Message.fmt("ui.datapoolreferencedisplay.datapoolopeninide")},new String(Message.fmt("ui.datapoolreferencedisplay.datapoolopeninide.title")),MessageDialog.OK,MessageDialog.ERROR_MSG,null,false);
						return outputObject;
			}
		}					 
		
		// Without a parent panel no dialog is shown and the input is returned unchanged; otherwise
		// the dialog's result becomes the output.
		String[] columns = getDatapoolColumns();
		
		if (parentPanel != null)
		{
			DatapoolReferenceDialog dlg = new DatapoolReferenceDialog(parentPanel, inputObject, columns, dpId);
			outputObject = dlg.show();
		}

	} 
	return outputObject;
}


 
/**
 * Empty hooks; subclasses supply the apply actions.
 */
protected void ApplytoDescendants()
{
	
	return;
}

protected void ApplytoSiblings()
{

	return;
}

/**
 * Must be set before createTablePopupMenu, since the enable and disable methods use it to decide
 * whether the datapool items exist.
 */
protected void setShowConvertToDp(boolean flag)
{
	this.showConvertToDp = flag;
}	


/**
 * Affects enabling from the next right-click on; items already built keep their build-time state
 * until then.
 */
public void setEditable(boolean flag)
{
	this.isEditable = flag;
}

protected void setShowApplyD(boolean flag)
{
	this.showApplyD = flag;
}

protected void setShowApplyS(boolean flag)
{
	this.showApplyS = flag;
}

/**
 * Like setShowConvertToDp, must be set before createTablePopupMenu so the apply items exist
 * whenever the flag is read.
 */
protected void setShowApply(boolean flag)
{
	this.showApply = flag;
}


 
}
