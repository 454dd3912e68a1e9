package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.vp.impl.MaskedPropertySet;
import com.bravoria.test.ft.vp.impl.TestDataProperties;

/**
 *
 * An implementation of the class IManageValueClass that manages the comparison 
 * of textual data stored in a MaskedPropertySet object stored in
 * a TestDataProperties object.
 *
 * @see com.bravoria.test.ft.vp.impl.TestDataProperties
 * @see com.bravoria.test.ft.vp.impl.MaskedPropertySet
 */


public class TestDataPropertiesValue extends AbstractTestDataValue
{

   private static FtDebug debug = new FtDebug("vp");
   /**
    * Returned by getClassName and getCanonicalName to name the value class this manager handles.
    */
   private static final String CLASSNAME = "com.bravoria.test.ft.vp.impl.TestDataProperties";
   private static final String CANONICALNAME = ".TestDataProperties";

   // persistent names for elements of a TestData Object
   private static final String DATA = "Data";

  /**
	* This method does not create any value and always returns null.
	*
	* @param sourceToCopy Ignored.
	*
	* @return Null.  
	*/


   public java.lang.Object createValue (Object sourceToCopy)
   {

		   return null;
   }


  /**
	* Writes the MaskedPropertySet held by the TestDataProperties object.
	*
	*/


   public void persistOutVPData (Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData)
   {
		TestDataProperties data = (TestDataProperties)theObject;
		persist.write(DATA, data.getPropertySet());    
   }
  /**
	* Reads the MaskedPropertySet by position and wraps it in a TestDataProperties object.
	*
	*/


   public Object persistInVPData (IPersistIn persist, IAuxiliaryDataManager auxData)

   {
	       // Positional read takes the first item, which is the single DATA entry that
	       // persistOutVPData writes.
	       MaskedPropertySet ms = (MaskedPropertySet)persist.read(0);
		   return new TestDataProperties(ms);
   }

  /**
	* Reads the MaskedPropertySet by name and wraps it in a TestDataProperties object.
	*
	*/


   public Object persistInVPData (IPersistInNamed persist, IAuxiliaryDataManager auxData)
   {
	       // The name must match the DATA name used by persistOutVPData, or the property set is
	       // not found.
	       MaskedPropertySet ms = (MaskedPropertySet)persist.read(DATA);
	       return new TestDataProperties(ms);
   }


  /**
	*
	* This method compares two <code> MaskedPropertySet </code> values and returns a value 
	* between	0 and 100 percent, indicating the degree to which the two objects are the 
	* same.  This method calls ICompareValueClass.compare(Object,Object) to determine the 
	* degree to which  the two <code>MaskedPropertySet </code> values match.
	*
	* @param  expected The expected <code> TestDataProperties </code> object.
	* @param  actual   The actual <code> TestDataProperties </code> object.
	* @param  compare An ICompareValueClass that can compare the items in the 
	* TestDataProperties object.
	* @return An integer between 0 and 100 percent that indicates the degree to which
    * the two objects match.  0 if either object is null or the actual object is of
    * a different type.  100 if both references are the same.
	* @see ICompareValueClass#compare
	* 
	*/


   public int compare (Object expected, Object actual, ICompareValueClass compare)
   {

		   // Identical references, including two nulls, score 100 before any null check or cast.
		   if (expected == actual)
		   return 100;
		   if (expected == null || actual == null)
		   return 0;
		   // Only the actual side is type-checked, so an actual of another type scores 0 rather
		   // than failing the cast below.
		   if ((actual instanceof TestDataProperties) == false)
		   return 0;
	       TestDataProperties expectedProperties = (TestDataProperties)expected;
	       TestDataProperties actualProperties = (TestDataProperties)actual;
		   // The score is whatever the comparator returns for the two property sets; it is not
		   // rescaled here.
		   return compare.compare(expectedProperties.getPropertySet(), actualProperties.getPropertySet());
   }

   public String getCanonicalName ()
   {
           return CANONICALNAME;
   }

   public String getClassName ()
   {
         return CLASSNAME;
   }



}
