package com.bravoria.test.ft.value.jfc;

import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.vp.impl.PropertySet;

import java.awt.Component;

/**
 * Display side of a value class; implementations build the table cell, detail, and comparison
 * components for objects of one class kind. getPropertyDescription must accept a null property,
 * while the other display methods are handed non-null objects. The component returned by
 * getValueDisplay is later passed back to getUpdatedObject, so an implementation must be able to
 * read the user's edits back out of the same component it built. Whatever getUpdatedObject returns
 * is what gets saved. A display that lets the user edit must report each change through the
 * DirtyBit it was given, or the caller cannot tell that anything changed. getChildren and
 * updateFromChildren work as a pair. The PropertySet from getChildren is what comes back as
 * propertySet once edited. origValue is passed along so that fields the display does not manage
 * can be kept in the updated value.
 */
public interface IDisplayValueClass
{
   /**
    * Returns the textual description of what the property represents, as shown in the
    *  main table.
    *
    * @param prop  The property from which to derive the description.  May be null.
    * @return A textual description of the property.
    */
   public String getPropertyDescription( Object prop );

   /**
    * Returns a suitable display component for the given property.  This is used
    *  to display the property in the main table as the last column.
    *
    * @param prop  The property from which to derive the component display.  will be non-null.
    * @param editable  True if the user may edit the displayed value, otherwise false.
    * @return A component that can be used to drive the display of an object that is the same
    *         class kind as the prop.
    */
   public Component getPropertyDisplay( Object prop, boolean editable );

   /**
    * Returns a suitable display component for the given object, whose class kind is the
    *  receiver.   The returned component is intended to be used in a dialog
    *  where the user wishes to see the details of an object that is the same
    *  value class as the receiver.  Thus, all of the same requirements must be met
    *  requirements on the component as are implied by JPanel.   This means, for example,
    *  that the preferred size and size are such that the panel will be properly displayed
    *  within the parent dialog.
    *
    * @param obj  The object to display in the component. Not null.
    * @param editable  True if the user may edit the displayed value, otherwise false.
    * @param dirtyBitAdder  A hook to inform the user of this display component when
    *         the object the receiver represents has been "changed" by the user.
    * @return A component that can be used to drive the display of an object that is the same
    *         class kind as the prop.
    */
   public Component getValueDisplay( Object obj, boolean editable, DirtyBit dirtyBitAdder );

   /**
    * Returns a suitable display component for the differences between the given
    *  objects, whose class kind is the receiver.   The returned component is
    * intended for use in the comparison window.
    *
    * @param actual The object representing the value denoted by the first document.
    *                  The returned display is eventually responsible for properly
    *                  dealing with disappearing children and properties for which
    *                  the other document provides an original value, that value
    *                  will be returned in the case when the value object is
    *                  serialized (e.g., in getUpdatedObject).
    * @param expected The value denoted by the second document.
    * @param editable  True if the user may edit the displayed values, otherwise false.
    * @param dirtyBitAdder  A hook to inform the user of this difference display component when
    *         the object the receiver represents has been "changed" by the user.
    * @param showDifferences  if true, then differences are shown, otherwise the contents of
    *                  the first document is simply displayed.
    * @return A component that can be used to drive the display of an object that is the same
    *         value class kind as the prop.
    */
   public Component getDifferenceDisplay( Object actual, Object expected, boolean editable,
                                          DirtyBit dirtyBitAdder, boolean showDifferences );

   /**
    * Returns a properly "updated" version of the object, reflecting changes
    *  the user has made to the system.   This will be called from the
    *  data window to determine the contents of the data pool column that
    *  corresponds to the object the receiver is a value class of.  The
    *  value that is returned is the value that will be saved.
    *
    * @param obj  The object that is the same kind as the receiver.
    * @param c  The component returned from a previous call to getValueDisplay.
    * @return The appropriately updated value.
    */
   public Object getUpdatedObject( Object obj, Component c );

   /**
    * Return a collection of PropertySets representing values of children
    * of value displayed in this component.
    *
    * @return A corresponding PropertySet
    */
   public PropertySet getChildren( Object val );

   /**
    * Return updated version of value whose children are displayed in this component.
    *
    * @param origValue original value, in case it has fields we arent managing
    * @param currentVal current value
    * @param propertySet property set containing updated data for children
    *
    * @return the updated value
    */
   public Object updateFromChildren( Object origValue, Object currentVal, Object propertySet );
}
