/*
 * Pairs a property's left and right values so that they can be shown, edited and compared side by
 * side. One display handler is chosen from the left value, or from the right when the left is
 * null. An equality flag is computed at construction and recomputed whenever the left value is
 * pulled back from its editor. Cell and dialog builders share and cache the display,
 * frameComponent and dialog fields. Closing a dialog triggers updateDialog, which copies edits
 * into the left ValueObject, recompares, and refreshes the dialog title and editor text. Only the
 * left side is ever written back.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.sys.RegisteredConverters;
import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.value.jfc.IDisplayValueClass;

import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Manages an object to be compared.
 * Provides access to a default editor.
 *
 */

public class ValueComparatorObject
{
   private static final FtDebug debug = new FtDebug("ui");

   /**
    * The ValueObject wrappers as passed in. Either one may be null.
    */
   private ValueObject     left;
   private ValueObject     right;
   /**
    * Raw values unwrapped from left and right. The left one is replaced by updateLeftObject and
    * setLeftObject. The right one is read only at construction.
    */
   private Object          theLeftObject    = null;
   private Object          theRightObject    = null;

   /**
    * False unless the four-argument constructor is used.
    */
   private boolean         masked;
   /**
    * Resolved once at construction and never recomputed, even if the left object is later replaced
    * by one of another type.
    */
   private IDisplayValueClass valueClass;
   private String          description;

   /**
    * display is the component currently used for this value. frameComponent holds a difference
    * editor when the handler supplies one, and edits are read back from it in preference to
    * display.
    */
   private Component       display;
   private Component       frameComponent;

   // Difference editor state

   private RegisteredDialog dialog;
   /**
    * Recorded by getDifferenceDialog, but not read back anywhere in this class.
    */
   private Component       dialogOwner;
   private Object          property;

   // Equal
   private boolean         equal = true;

   public ValueComparatorObject(Object property, ValueObject left, ValueObject right)
   {
      this.property = property;
      this.left = left;
      this.right = right;

      if (left != null)
      {  theLeftObject = left.getObject();
      }

      if (right != null)
      {  theRightObject = right.getObject();
      }

      // The left value decides the handler. For example, a null left value and a java.awt.Color
      // right value give ColorDisplay, and two nulls give no handler.
      valueClass = theLeftObject != null ? ValueClassUtilities.getValueDisplayClass(theLeftObject) : 
      	ValueClassUtilities.getValueDisplayClass(theRightObject);

      description = null;
      display = null;
      frameComponent = null;

      // Compare left and right objects

      equal = compare(theLeftObject, theRightObject);
   }

   /**
    * Runs the three-argument constructor first, so equality is already computed before masked is
    * set.
    */
   public ValueComparatorObject(Object property, ValueObject left, ValueObject right, boolean masked)
   {
      this(property, left, right);
      this.masked = masked;
   }


//////////////////////////////////////////
// Access methods
// Left object
//

   public boolean getMasked()
   {
      return masked;
   }

   public ValueObject getLeftObject()
   {
      return left;
   }

   /**
    * Update the left object from the UI if appropriate.
    * Get a new description.
    * Return the left ValueObject.
    */

   public ValueObject updateLeftObject()
   {
      if (valueClass != null)
      {
         // Edits are read from the difference editor if one was built, otherwise from the plain
         // display. If neither has been built yet, nothing is read.
         Component component = frameComponent == null ? display : frameComponent;

         if (component != null)
         {
            theLeftObject = valueClass.getUpdatedObject(theLeftObject,
                                                  component);
            // setObject on the wrapper also discards that wrapper's own cached display and
            // recomputes its description.
            if (left != null)
            {  left.setObject(theLeftObject);
            }

            // Equality is recomputed only here and in the constructor, so it reflects edits only
            // after this method runs.
            equal = compare(theLeftObject, theRightObject);

            description = valueClass.getPropertyDescription(theLeftObject);
         }
      }

      return left;

   }

   /**
    * Set the ValueObject for the left column.
    * No side effects other than description caching.
    */

   public void setLeftObject(ValueObject vObject) 
   {
   	// Only the description is refreshed. valueClass and equal keep their earlier values, and a
   	// null vObject leaves the old raw left value and description in place.
   	left = vObject;
   	if (left != null)
   	{
   		theLeftObject = left.getObject();
   		if (valueClass != null)
   		{  description = valueClass.getPropertyDescription(theLeftObject);
   		} 
   		else if (theLeftObject != null)
   		{  description = theLeftObject.toString();
   		}
   		else
   		{	description = "null";
   		}
   	}
   }
   
///////////////////////////////////////
// Access methods
// Right object
//

   public ValueObject getRightObject()
   {
      return right;
   }

///////////////////
// Generic
//

	// Will not return null
   public String getDescription()
   {
      // Computed lazily and cached. Setting description to null forces a rebuild from the current
      // left value on the next call.
      if (description == null)
      {
         if (valueClass != null)
         {
            description = valueClass.getPropertyDescription(theLeftObject);
         }
         else if (theLeftObject != null)
         {  description = theLeftObject.toString();
         }
         else
         {  description = "null";
         }
      }

      return description;
   }

   public Object getProperty()
   {
      return property;
   }

   public Component getDataDifferenceDisplay(JFrame frame, JDialog dialog,
   										boolean editable, DirtyBit dirty, boolean visible)
   {
      // Built once and then reused. A difference editor across both values is preferred, then a
      // left-only property display. Without a handler, a text field shows toString of the left
      // value, or "" for null.
      if (display == null)
      {
         if (valueClass != null)
         {
         	frameComponent = valueClass.getDifferenceDisplay( theLeftObject, theRightObject, editable, dirty, visible );
         	if ( frameComponent != null )
         	{
         		display = frameComponent;
         	}
         	else
         	{
         		display = valueClass.getPropertyDisplay(theLeftObject, editable);
         	}
         }
         else
         {  
         	display = new JTextField( theLeftObject != null ? theLeftObject.toString() : "" );
         }
      }

      return display;

   }  // End getDataDifferenceDisplay

   public Component getDifferenceDialogDisplay(String title, JFrame frame, JDialog dialog,
                                      boolean editable, DirtyBit dirty, boolean visible)
   {
      // Unlike the method above, this rebuilds on every call and overwrites any cached display.
      if (valueClass != null)
      {
         frameComponent = valueClass.getDifferenceDisplay(theLeftObject, theRightObject, editable, dirty, visible);

         if (frameComponent != null)
         {
            // The dialog has no owner component and is shown at once. The returned
            // GenericPropertyEditor is the component that stands in for the value and refers to
            // the dialog.
            this.dialog = constructDialog(frame, dialog, title, frameComponent, null);
            this.dialog.setVisible(true);

            display = new GenericPropertyEditor(title, this.dialog, false); 
         }
         else
         {
            display = valueClass.getPropertyDisplay(theLeftObject, editable);
         }
      }
      else
      {
         display = getNoEditorDisplay(theLeftObject);
      }

      return display;

   }  // End getDifferenceDialogDisplay
      
   private Component getNoEditorDisplay(Object object)
   {
      return new JLabel(Message.fmt("ui.value_object.no_editor", object));
   }

   public RegisteredDialog getDifferenceDialog(String title, JFrame frame,
                                 JDialog dialog, boolean editable, Component owner, DirtyBit dirty, boolean visible)
   {
      dialogOwner = owner;

      // A dialog that already exists is returned unchanged, whatever title or flags are passed on
      // later calls.
      if (this.dialog == null)
      {
         // Reuses a difference editor left over from an earlier display call instead of asking the
         // handler again.
         if (frameComponent != null)
         {
            this.dialog = constructDialog(frame, dialog, title, frameComponent, owner);
            this.dialog.setVisible(true);
         }
         else if (valueClass != null)
         {
            frameComponent = valueClass.getDifferenceDisplay( theLeftObject, theRightObject, 
            												editable, dirty, visible );

            if (frameComponent != null)
            {
               this.dialog = constructDialog(frame, dialog, title, frameComponent, owner);
               this.dialog.setVisible(true);
            }
            else
            {
               display = valueClass.getPropertyDisplay(theLeftObject, editable);

               // In this fallback, the dialog is built around the plain property display but is
               // not made visible here.
               this.dialog = constructDialog(frame, dialog, title, display, owner);
            }
         }
         else
         {
            display = getNoEditorDisplay(theLeftObject);
            // Without a handler, the title comes from getTitle rather than the title argument, and
            // the dialog is not shown here.
            this.dialog = constructDialog(frame, dialog, getTitle(), display, owner);
         }
      }

      return this.dialog;

   }  // End getDifferenceDialog

   private RegisteredDialog constructDialog(JFrame frame, JDialog dialog,
   												String title, 
   												Component display,
   												Component owner)
   {
      RegisteredDialog theDialog = new RegisteredDialog(frame, dialog, title, display, owner, this);
      // Every dialog built here gets the closing listener, which is how edits in the dialog reach
      // the left value.
      theDialog.addWindowListener( new WindowListener(this) );
      return theDialog;
   }

   private static class WindowListener extends WindowAdapter
   {
      private final ValueComparatorObject owner;
      
      private WindowListener(final ValueComparatorObject owner)
      {
         this.owner = owner;
      }
      
      public void windowClosing(WindowEvent e)
      {
         // The event source is cast to JDialog, so this listener expects to be attached only to
         // JDialog windows.
         owner.updateDialog((JDialog)e.getSource());
      }
   }
   
   private void updateDialog(JDialog jdialog)
   {
      updateLeftObject();
      // Cleared after the update so that getTitle and getDescription below rebuild it from the new
      // left value.
      description = null;
      if (jdialog != null)
      {
         jdialog.setTitle( getTitle() );
      }
      if (display instanceof GenericPropertyEditor)
      {
         ((GenericPropertyEditor)display).updateDescription(getDescription());
      }
   }
   
   private String getTitle()
   {
      String theTitle;
      // For example, a property whose toString is "Text" gives "Text:Comparator". A null property
      // gives just "Comparator".
      if (property != null)
      {	theTitle = new StringBuffer().append(property.toString()).append(":Comparator").toString();
      }
      else
      {
         theTitle = "Comparator";
      }
      return theTitle;
   }

	public String toString()
	{
      getLeftObject();
      // Forces the description to be recomputed from the current left value instead of returning a
      // cached one.
      description = null;
      return getDescription();
	}

	// Compare left and right objects
	private boolean compare(Object leftObject, Object rightObject)
	{
		// If we are comparing null with non-null object - equal=false
		
		if (leftObject == null && rightObject != null ||
			leftObject != null && rightObject == null    ) 
			{
			// Exactly one side is null, so the values differ.
			return false;
			}
		
		// If we are comparing some not-null objects - equal = their.compare compared to 100
			
		if (leftObject != null && rightObject != null)
		{
			// doCompare results are treated as a score, and only exactly 100 counts as equal. For
			// example, 99 makes the pair unequal.
			if (RegisteredConverters.doCompare(leftObject, rightObject) != 100)
			{
				return false;
			}
		}
		
		// If we are comparing both null objects or for all the cases above equal 100 - equal=true
			
		return true;
		
	} // End compare
	
	// Returns Equal
	public boolean getEqual()
	{
		return equal;
	}

} // End ValueComparatorObject
