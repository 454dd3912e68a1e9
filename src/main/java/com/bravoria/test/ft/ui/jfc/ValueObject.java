/*
 * Wraps one value being edited, chooses its display handler once from the initial object, and
 * builds either an inline component or a pop-up RegisteredDialog for it. The display,
 * frameComponent and dialog fields cache what was built, and updateObject later reads edits back
 * from whichever of them exists. Every dialog gets a closing listener that pulls the edits in and
 * retitles the dialog. Descriptions are cached and reset to null whenever they must be recomputed.
 * The value class also serves tree views, through getChildren and updateFromChildren.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.value.DatapoolReference;
import com.bravoria.test.ft.value.jfc.DatapoolReferenceDisplay;
import com.bravoria.test.ft.value.jfc.IDisplayValueClass;
import com.bravoria.test.ft.vp.impl.PropertySet;

import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

import org.eclipse.hyades.edit.datapool.IDatapool;

/**
 * Manages an object to be edited.
 * Provides access to a default editor.
 *
 */

public class ValueObject
{
   private static final FtDebug debug = new FtDebug("ui");

   private Object          theObject;

   /**
    * Chosen once from the object given to the constructor. setObject and updateFromChildren do not
    * re-resolve it.
    */
   private IDisplayValueClass      valueClass;
   private String          description;

   private Component       display;
   private Component       frameComponent;

   // Dialog state

   private RegisteredDialog     dialog;
   /**
    * Label taken from the most recent display or dialog request and used by getTitle.
    */
   private String          property;

   public ValueObject(Object theObject)
   {
      this.theObject = theObject;

      valueClass = ValueClassUtilities.getValueDisplayClass(theObject);
      description = null;

      display = null;
      frameComponent = null;
   }

//////////////////////////////////////////
// Access methods
//

   public Object getObject()
   {
      return theObject;
   }

/**
 * Update the internal object from the UI if appropriate.
 * Get a new description.
 * Return the Object under edit (possibly the same as the one this was constructed with.)
 */

   public Object updateObject()
   {
      if (valueClass != null)
      {
         // The pop-up or secondary component built by the handler takes precedence over display
         // when reading edits back. Before any display exists, the object is returned unchanged.
         Component component = frameComponent == null ? display : frameComponent;

         if (component != null)
         {
            Object oldObject = theObject;

            // The handler may return the same instance, edited in place, or a new one. Either way
            // it becomes the current object.
            theObject = valueClass.getUpdatedObject(theObject,
                                                  component);

            description = valueClass.getPropertyDescription(theObject);
         }
      }

      return theObject;

   }

/**
 * As updateObject, but a datapool reference also writes its column into the given datapool.
 */
   public Object updateObject(IDatapool datapool)
   {
      Component component = frameComponent == null ? display : frameComponent;
      if (datapool != null && component != null && valueClass instanceof DatapoolReferenceDisplay)
      {
         theObject = ((DatapoolReferenceDisplay)valueClass).getDpRefUpdatedObject(theObject, component, datapool);
         description = valueClass.getPropertyDescription(theObject);
         return theObject;
      }
      return updateObject();
   }

   public Object getData()
   {
      return theObject;
   }

   /**
    * The value a verification point tests: the original value behind a datapool reference, else
    * the object itself.
    */
   public Object itemToTest()
   {
      if (theObject instanceof DatapoolReference)
      {  return ((DatapoolReference)theObject).getOriginalValue();
      }
      return theObject;
   }

   /**
    * Takes the given value in place of the current one. A datapool reference keeps its column and
    * takes the value as its original value.
    */
   public Object replace(Object newObject)
   {
      if (theObject instanceof DatapoolReference && !(newObject instanceof DatapoolReference))
      {
         ((DatapoolReference)theObject).setOriginalValue(newObject);
         setObject(theObject);
      }
      else
      {  setObject(newObject);
      }
      return theObject;
   }

   public boolean hasPopup()
   {
      return valueClass != null;
   }

   public String getClassName()
   {
      return theObject == null ? "null" : theObject.getClass().getName();
   }

   public Icon getIcon()
   {
      return theObject instanceof DatapoolReference ? JfcUtilities.loadIcon("dpref_16") : null;
   }

   public String getToolTipText()
   {
      if (theObject instanceof DatapoolReference)
      {  return String.valueOf(((DatapoolReference)theObject).getOriginalValue());
      }
      return getClassName();
   }

/**
 * Set the base object, and discard any display that was created.
 * No other side effects in this method.
 *
 */

   public void setObject(Object theObject)
   {
      this.theObject = theObject;
      Component oldDisplay = display;
      // Dropping the cached components makes the next display request build fresh ones for the new
      // object, and stops updateObject from reading edits out of an old editor.
      display = null;
      frameComponent = null;

      // Recomputed eagerly here, unlike getDescription, which fills the cache lazily. Without a
      // handler it falls back to toString, or to "null" for a null object.
      if (valueClass != null)
      {  description = valueClass.getPropertyDescription(theObject);
      }
      else if (theObject != null)
      {  description = theObject.toString();
      }
      else
      {  description = "null";
      }

      if (oldDisplay instanceof GenericPropertyEditor)
      {
         ((GenericPropertyEditor)oldDisplay).updateDescription(getDescription());
      }
   }

	// Will not return null
   public String getDescription()
   {
      if (description == null)
      {
         if (valueClass != null)
         {
            description = valueClass.getPropertyDescription(theObject);
         }
         else if (theObject != null)
         {  description = theObject.toString();
         }
         else
         {  description = "null";
         }
      }

      return description;
   }

   /**
    * The value set here holds only until updateObject, setObject, updateDialog or toString
    * recomputes the description.
    */
   public void setDescription(String description)
   {
      this.description = description;
   }

   public Component getPropertyDisplay(String property, JFrame frame, JDialog dialog, boolean editable, DirtyBit dirty)
   {
      this.property = property;
      
      // Cached: once built, the same component is returned even if a different property or flag is
      // passed later.
      if (display == null)
      {
         if (valueClass != null)
         {
            display = valueClass.getPropertyDisplay(theObject, editable);

            if (display == null)
            {
               // When the handler has no property display, its value display is used instead and
               // is also kept as frameComponent, so updateObject reads edits from it.
               frameComponent = valueClass.getValueDisplay(theObject, editable, dirty);

               if (frameComponent != null)
               {
                  display = frameComponent;
               }
            }
         }
         else
         {
            display = getNoEditorDisplay(theObject);
         }
      }

      return display;
   }

   private Component getNoEditorDisplay(Object object)
   {
      return new JLabel(Message.fmt("ui.value_object.no_editor", object));
   }

   public Component getValueDisplay(String property, JFrame frame, JDialog dialog, boolean editable, DirtyBit dirty)
   {
      this.property = property;
      
      if (display == null)
      {
         if (valueClass != null)
         {
            // Reverse of getPropertyDisplay: the value display is tried first, and the property
            // display is the fallback kept in frameComponent.
            display = valueClass.getValueDisplay(theObject, editable, dirty);

            if (display == null)
            {
               frameComponent = valueClass.getPropertyDisplay(theObject, editable);

               if (frameComponent != null)
               {
                  display = frameComponent;
               }
            }
         }
         else
         {
            display = getNoEditorDisplay(theObject);
         }
      }

      return display;
   }

   /**
    * The display of a datapool reference offers the given datapool columns; any other value gets
    * its value display.
    */
   public Component getDpRefDisplay(String property, JFrame frame, JDialog dialog, boolean editable, DirtyBit dirty, String[] dpColumns)
   {
      if (!(valueClass instanceof DatapoolReferenceDisplay))
      {  return getValueDisplay(property, frame, dialog, editable, dirty);
      }
      this.property = property;
      if (display == null)
      {
         DatapoolReferenceDisplay dpDisplay = (DatapoolReferenceDisplay)valueClass;
         display = dpDisplay.getDpRefPropertyDisplay(theObject, editable, dpColumns);
         if (display == null)
         {  display = frameComponent = dpDisplay.getDpRefValueDisplay(theObject, editable, dirty, dpColumns);
         }
      }
      return display;
   }

   /**
    * A dialog, not yet shown, that edits a datapool reference against the given columns, with OK
    * and Cancel.
    */
   public RegisteredDialog getDpRefDialog(String property, JFrame frame, JDialog dialog, boolean editable,
                            DirtyBit dirty, Component owner, String[] dpColumns)
   {
      if (!(valueClass instanceof DatapoolReferenceDisplay))
      {  return getDialog(property, frame, dialog, editable, dirty, owner);
      }
      this.property = property;
      display = null;
      frameComponent = null;
      Component component = getDpRefDisplay(property, frame, dialog, editable, dirty, dpColumns);
      this.dialog = new DatapoolRefDialog(frame, dialog, getTitle(), component, owner, this);
      return this.dialog;
   }

   // We pop up a dialog for this case

   public Component getDialogDisplay(String property, JFrame frame, JDialog dialog, boolean editable, DirtyBit dirty)
   {
   	// The dialog form is shown as soon as it is built.
   	return getDialogDisplay(property, frame, dialog, editable, dirty, true);
   }

   // We pop up a dialog for this case

   public Component getDialogDisplay(String property, JFrame frame, JDialog dialog, boolean editable, 
   		DirtyBit bit, boolean visible )
   {
      this.property = property;
      
      // Not cached. Each call rebuilds display, replacing any earlier component.
      if (valueClass != null)
      {
         display = valueClass.getPropertyDisplay(theObject, editable);

         if (display == null)
         {
            frameComponent = valueClass.getValueDisplay(theObject, editable, bit);

            if (frameComponent != null)
            {
               this.dialog = constructDialog(frame, dialog, getTitle(), frameComponent, null);
               this.dialog.setVisible(visible);

               // The returned placeholder shows the current description and refers to the dialog.
               // If the handler offers neither display, display is left null and null is returned.
               display = new GenericPropertyEditor(getDescription(), this.dialog, false);
            }
         }
         else
         {
         	// An inline property display marks the data dirty right away, so bit must be non-null
         	// whenever the handler supplies one.
         	bit.makeDirty();
         }
      }
      else
      {
         display = getNoEditorDisplay(theObject);
      }

      return display;

   }  // End getDialogDisplay

   // Caller folds dialog into its own JDialog object
   // We pop up a dialog for this case

   public RegisteredDialog getDialog(String property, JFrame frame, JDialog dialog, boolean editable, 
                            DirtyBit dirty, Component owner)
   {
      this.property = property;
      
      // A dialog is built once per instance. Later calls return it unchanged.
      if (this.dialog == null)
      {
         // A frameComponent left by an earlier display request is wrapped directly, without asking
         // the handler again.
         if (frameComponent != null)
         {
            this.dialog = constructDialog(frame, dialog, getTitle(), frameComponent, owner);
            this.dialog.setVisible(true);
         }
         else if (valueClass != null)
         {
            display = valueClass.getValueDisplay(theObject, editable, dirty);

            if (display == null)
            {
               frameComponent = valueClass.getPropertyDisplay(theObject, editable);

               if (frameComponent != null)
               {
                  this.dialog = constructDialog(frame, dialog, getTitle(), frameComponent, owner);
                  this.dialog.setVisible(true);
               }
            }
            else
            {
               // A value display is wrapped but not shown here, and the dirty bit is set
               // immediately, so dirty must be non-null in this case.
               this.dialog = constructDialog(frame, dialog, getTitle(), display, owner);
               dirty.makeDirty();
            }
         }
         else
         {
            // With no handler, the dialog holds only a no-editor label and is not shown here.
            display = getNoEditorDisplay(theObject);
            this.dialog = constructDialog(frame, dialog, getTitle(), display, owner);
         }
      }

      return this.dialog;

   }  // End getDialog

/**
 * Add a listener that does dialog access to the object when the dialog closes.
 */
   private RegisteredDialog constructDialog(JFrame frame, JDialog dialog, 
   									String title, 
   									Component display, 
   									Component owner)
   {
      RegisteredDialog theDialog = new RegisteredDialog(frame, dialog, title, display, owner, this);
      // The closing listener is the only path by which edits made in the dialog flow back through
      // updateDialog.
      theDialog.addWindowListener( new WindowListener(this) );
      return theDialog;
   }

   private static class WindowListener extends WindowAdapter
   {
      private final ValueObject owner;
      
      private WindowListener(final ValueObject owner)
      {
         this.owner = owner;
      }
      
      public void windowClosing(WindowEvent e)
      {
         owner.updateDialog((JDialog)e.getSource());
      }
   }

   private String getTitle()
   {
      // The title combines property and description. For example, property "Text" and description
      // "hello" give "Text : hello". A null property gives just the description.
      String theTitle = this.property;
      
      if (getDescription() != null)
      {
         if (theTitle != null)
         {
            theTitle = new StringBuffer()
               .append(theTitle)
               .append(" : ")
               .append(getDescription())
               .toString();
         }
         else
         {
            theTitle = getDescription();
         }
      }
      
      // Ensures a window title is never null, even when both parts are missing.
      if (theTitle == null)
      {  theTitle = "";
      }
      
      return theTitle;
   }

   public void updateDialog(JDialog jdialog)
   {
      updateObject();
      // Cleared after updateObject so that getTitle rebuilds the title from the freshly updated
      // object.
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
   
	public String toString()
	{
      // Pulls any pending edits from the editor first, so the text reflects what is shown in the
      // UI.
      updateObject();
      description = null;
      return getDescription();
	}

/////////////////////////////////////////////////////////
// Access to tree structure
//
   public PropertySet getChildren()
   {
      if (valueClass != null)
      {
         return valueClass.getChildren(theObject);
      }

      // Without a handler the object is treated as having no children.
      return null;
   }

   public void updateFromChildren(Object child, Object updatedChild)
   {
      if (valueClass != null)
      {
         // The handler merges the change from one child into the current object.
         Object updatedObject = valueClass.updateFromChildren(child, updatedChild, theObject);

         // A null result keeps the current object.
         if (updatedObject != null)
         {
            theObject = updatedObject;
         }

         // The description is refreshed only for a non-null object. Otherwise the old description
         // stays cached.
         if (valueClass!=null && theObject != null)
         {  description = valueClass.getPropertyDescription(theObject);
         }
      }
   }

}
