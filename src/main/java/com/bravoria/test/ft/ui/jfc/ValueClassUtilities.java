/*
 * Resolves which value-manager and which display handler apply to a Java object or class, looking
 * each up by fully qualified class name and walking up the superclass chain until a match is found
 * or the chain ends. Manager lookups go to RegisteredConverters. Display lookups use two static
 * name-keyed tables built lazily on first use: one for library and framework types, one for
 * wrapper, primitive, String and JComboBox names. Each object overload only rejects null and
 * forwards to its class overload. The tables are never rebuilt, so every caller receives the same
 * shared display instances.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.RegisteredConverters;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.jfc.BooleanDisplay;
import com.bravoria.test.ft.value.jfc.ByteDisplay;
import com.bravoria.test.ft.value.jfc.CaptionTextDisplay;
import com.bravoria.test.ft.value.jfc.CharacterDisplay;
import com.bravoria.test.ft.value.jfc.ColorDisplay;
import com.bravoria.test.ft.value.jfc.ComboBoxDisplay;
import com.bravoria.test.ft.value.jfc.ConstrainedIntegerDisplay;
import com.bravoria.test.ft.value.jfc.DateTimeDisplay;
import com.bravoria.test.ft.value.jfc.DimensionDisplay;
import com.bravoria.test.ft.value.jfc.DoubleDisplay;
import com.bravoria.test.ft.value.jfc.EnumerationTypeDisplay;
import com.bravoria.test.ft.value.jfc.FloatDisplay;
import com.bravoria.test.ft.value.jfc.FontDisplay;
import com.bravoria.test.ft.value.jfc.HrefDisplay;
import com.bravoria.test.ft.value.jfc.IDisplayValueClass;
import com.bravoria.test.ft.value.jfc.IntegerDisplay;
import com.bravoria.test.ft.value.jfc.LongDisplay;
import com.bravoria.test.ft.value.jfc.MaskedPropertySetDisplay;
import com.bravoria.test.ft.value.jfc.NameSetDisplay;
import com.bravoria.test.ft.value.jfc.NumericRangeDisplay;
import com.bravoria.test.ft.value.jfc.ObjectArrayDisplay;
import com.bravoria.test.ft.value.jfc.ObjectReferenceDisplay;
import com.bravoria.test.ft.value.jfc.PointDisplay;
import com.bravoria.test.ft.value.jfc.PropertyWeightDisplay;
import com.bravoria.test.ft.value.jfc.ReadOnlyStringDisplay;
import com.bravoria.test.ft.value.jfc.RecognitionIndexDisplay;
import com.bravoria.test.ft.value.jfc.RecognitionStringDisplay;
import com.bravoria.test.ft.value.jfc.RectangleDisplay;
import com.bravoria.test.ft.value.jfc.RegularExpressionDisplay;
import com.bravoria.test.ft.value.jfc.ScriptStateDisplay;
import com.bravoria.test.ft.value.jfc.ShortDisplay;
import com.bravoria.test.ft.value.jfc.StringDisplay;
import com.bravoria.test.ft.value.jfc.TestDataDisplay;
import com.bravoria.test.ft.value.jfc.TestDataElementListDisplay;
import com.bravoria.test.ft.value.jfc.TestDataMenuDisplay;
import com.bravoria.test.ft.value.jfc.TestDataTableDisplay;
import com.bravoria.test.ft.value.jfc.TestDataTableHeadersDisplay;
import com.bravoria.test.ft.value.jfc.TestDataTableKeysDisplay;
import com.bravoria.test.ft.value.jfc.TestDataTableRegionsDisplay;
import com.bravoria.test.ft.value.jfc.TestDataTreeNodesDisplay;
import com.bravoria.test.ft.value.jfc.TextDisplay;
import com.bravoria.test.ft.value.jfc.TextWhiteSpaceModeDisplay;
import com.bravoria.test.ft.value.managers.IManageValueClass;

/**
 * Utilities to map from classes to IManageValueClass and IDisplayValueClass objects.
 *
 */

 
public class ValueClassUtilities
{
   private static final FtDebug debug = new FtDebug("ui");

   /**
    * Finds the IManageValueClass that can handle an object.
    * Null if no value class for the object.
    */

   public static IManageValueClass getValueClass(Object theObject)
   {
      // A null object has no runtime class to look up, so the result is null rather than an
      // exception.
      if (theObject == null)
      {
         return null;
      }

      // Lookup starts from the runtime class, so an instance of a subclass is first tried under
      // its own name before its ancestors.
      return getValueClass(theObject.getClass());

   }  // End getValueClass

   /**
    * Finds the IManageValueClass that can handle an object indicated by a class.
    * Null if no value class for the object.
    */

   public static IManageValueClass getValueClass(Class theClass)
   {
      // Reaching a null class ends the superclass walk. Object, interfaces and primitive classes
      // all return null from getSuperclass.
      if (theClass == null)
      {
         return null;
      }

      // The key is Class.getName, so arrays use the JVM form, such as "[Ljava.lang.Object;", and
      // nested classes contain '$'.
      IManageValueClass imvc = RegisteredConverters.managerForClass(theClass.getName());

      if (imvc == null)
      {
         // Only superclasses are searched, never implemented interfaces. For example, a class
         // extending java.awt.Rectangle with no registration of its own resolves to whatever is
         // registered for java.awt.Rectangle, or continues up to java.lang.Object and then yields
         // null.
         return getValueClass(theClass.getSuperclass());

      }
      else
      {
         return imvc;

      }

   }  // End getValueClass

   /**
    * Finds the IDisplayValueClass that can handle an object.
    * Null if no value class for the object.
    */

   public static IDisplayValueClass getValueDisplayClass(Object theObject)
   {
      if (theObject == null)
      {
         return null;
      }

      return getValueDisplayClass(theObject.getClass());

   }  // End getValueDisplayClass

   /**
    * Finds the IDisplayValueClass that can handle an object indicated by a class.
    * Null if no value class for the object.
    */

   private static IDisplayValueClass getValueDisplayClass(Class theClass)
   {
      // A null class ends the recursion below, so an unmatched chain yields null after
      // java.lang.Object is tried.
      if (theClass == null)
      {
         return null;
      }

      String nameToLookUp = theClass.getName();

      // Must run before the get below, because displayClasses stays null until this first call.
      loadDisplayClassMap(); // Loads the map lazily on first use

      // Matching is by exact name only. A subclass is caught by the superclass step further down,
      // not here.
      Object theDisplayClass = displayClasses.get(nameToLookUp);

      // If display class is not found - try to find it in the primitive map

      if(theDisplayClass==null)
      {
          // The primitives table is consulted only after a miss in displayClasses, so a name
          // present in both would resolve to the displayClasses entry.
          loadPrimitivesMap();
          // Both wrapper and primitive names are keys here, so Integer.class ("java.lang.Integer")
          // and int.class ("int") both find IntegerDisplay.
          theDisplayClass=primitives.get(nameToLookUp);
      }

      // If display class is not found - try to find it in the superclass
      if (theDisplayClass==null)
      {
          // Both tables are searched again at each ancestor. For example, a subclass of
          // javax.swing.JComboBox misses both under its own name, then its superclass JComboBox
          // hits the primitives table and yields ComboBoxDisplay.
          theDisplayClass=getValueDisplayClass(theClass.getSuperclass());
      }

      // Every value stored in either table is an IDisplayValueClass, so the cast holds for any
      // non-null result.
      return (IDisplayValueClass)theDisplayClass;

   }  // End getValueDisplayClass

   /**
    * Loads the map from class name to IDisplayValueClass.
    */

   private static void loadDisplayClassMap()
   {
      // Built only once. Later calls return immediately, and the display instances stored here are
      // shared by every lookup.
      if (displayClasses == null)
      {
         displayClasses = new HashtableEx(32);

         // Only an exact Object[] matches. String[] has the name "[Ljava.lang.String;", and its
         // superclass is java.lang.Object, so it does not reach this entry.
         displayClasses.put("[Ljava.lang.Object;", new ObjectArrayDisplay());

         displayClasses.put("java.awt.Color", new ColorDisplay());
         displayClasses.put("java.awt.Rectangle", new RectangleDisplay());
         displayClasses.put("java.awt.Point", new PointDisplay());
         displayClasses.put("java.awt.Dimension", new DimensionDisplay());

         displayClasses.put("java.util.Date", new DateTimeDisplay());

         displayClasses.put("com.bravoria.test.ft.vp.impl.MaskedPropertySet", new MaskedPropertySetDisplay());
         displayClasses.put("com.bravoria.test.ft.vp.impl.TextWhiteSpaceMode", new TextWhiteSpaceModeDisplay());
         displayClasses.put("com.bravoria.test.ft.vp.impl.TestData", new TestDataDisplay());
         displayClasses.put("com.bravoria.test.ft.vp.impl.TestDataElementList", new TestDataElementListDisplay());
         displayClasses.put("com.bravoria.test.ft.vp.impl.TestDataMenu", new TestDataMenuDisplay());
         displayClasses.put("com.bravoria.test.ft.vp.impl.TestDataTreeNodes", new TestDataTreeNodesDisplay());
         displayClasses.put("com.bravoria.test.ft.vp.impl.TestDataTableData", new TestDataTableDisplay());
         displayClasses.put("com.bravoria.test.ft.value.FontInfo", new FontDisplay());
         displayClasses.put("com.bravoria.test.ft.value.PropertyWeight", new PropertyWeightDisplay());
         displayClasses.put("com.bravoria.test.ft.value.NameSet", new NameSetDisplay());

         displayClasses.put("com.bravoria.test.ft.vp.impl.ObjectReference", new ObjectReferenceDisplay());

         displayClasses.put("com.bravoria.test.ft.value.NumericRange", new NumericRangeDisplay());
         displayClasses.put("com.bravoria.test.ft.value.RegularExpression", new RegularExpressionDisplay());
         displayClasses.put("com.bravoria.test.ft.value.EnumerationType", new EnumerationTypeDisplay());
         displayClasses.put("com.bravoria.test.ft.value.ConstrainedInteger", new ConstrainedIntegerDisplay());
         displayClasses.put("com.bravoria.test.ft.value.RecognitionIndex", new RecognitionIndexDisplay());
         displayClasses.put("com.bravoria.test.ft.value.RecognitionString", new RecognitionStringDisplay());
         displayClasses.put("com.bravoria.test.ft.value.ReadOnlyString", new ReadOnlyStringDisplay());

         displayClasses.put("com.bravoria.test.ft.script.CaptionText", new CaptionTextDisplay());

         displayClasses.put("com.bravoria.test.ft.vp.impl.TestDataTableRegions", new TestDataTableRegionsDisplay());
         displayClasses.put("com.bravoria.test.ft.vp.impl.TestDataTableKeys", new TestDataTableKeysDisplay());
         displayClasses.put("com.bravoria.test.ft.vp.impl.TestDataTableHeaders", new TestDataTableHeadersDisplay());
         displayClasses.put("com.bravoria.test.ft.script.Href", new HrefDisplay());
         displayClasses.put("com.bravoria.test.ft.script.Text", new TextDisplay());
         displayClasses.put("com.bravoria.test.ft.script.State", new ScriptStateDisplay());
      }

   }  // End loadDisplayClassMap

   /**
    * Loads the map from primitive and wrapper class names to IDisplayValueClass.
    */

   private static void loadPrimitivesMap()
   {
       // Same one-time lazy build as displayClasses. This must run before primitives is read.
       if (primitives==null)
       {
           primitives = new HashtableEx(32);

           // The helper registers one display instance under two keys: the wrapper name and the
           // name that Class.getName reports for the primitive type.
           put("java.lang.Long", "long", new LongDisplay());
           put("java.lang.Integer", "int", new IntegerDisplay());
           put("java.lang.Short", "short", new ShortDisplay());
           put("java.lang.Byte", "byte", new ByteDisplay());
           put("java.lang.Double", "double", new DoubleDisplay());
           put("java.lang.Float", "float", new FloatDisplay());
           put("java.lang.Boolean", "boolean", new BooleanDisplay());
           put("java.lang.Character", "char", new CharacterDisplay());
           // String and JComboBox have no primitive form, so each is stored under a single name.
           primitives.put("java.lang.String", new StringDisplay());
           primitives.put("javax.swing.JComboBox", new ComboBoxDisplay());
       }
   }

   /**
    * Requires primitives to be non-null already, so it is only called from inside
    * loadPrimitivesMap after the table is created.
    */
   private static void put(String longName, String shortName, Object object)
   {
       primitives.put(longName, object);
       primitives.put(shortName, object);
   }

   /**
    * Null until the first display lookup, then it holds a fixed map from class name to display
    * handler.
    */
   private static HashtableEx displayClasses = null;

   /**
    * Null until a lookup misses displayClasses for the first time.
    */
   private static HashtableEx primitives = null;

}
