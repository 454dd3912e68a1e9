package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.vp.impl.MaskedPropertySet;
import com.bravoria.test.ft.vp.impl.TestData;

import java.awt.Panel;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * This class represents the Value Mangager for TestData
 */
public class TestDataValue extends AbstractTestDataValue
{
	/**
	 * Manager for TestData values. Like the tree manager it persists one property set under DATA,
	 * but compare works on the property sets instead of tree nodes.
	 */
	private static FtDebug	debug = new FtDebug("value");

	private static final String CLASSNAME = "com.bravoria.test.ft.vp.impl.TestData";
	private static final String CANONICALNAME = ".TestData";

	private static final String DATA = "Data";
	public static Panel	panel = new Panel();

	public TestDataValue()
	{
	}

	/**
	 * Output the object
	 *
	 * @param   theObject       The object to be output
	 * @param   persist         Interface Used to output the persistent data
	 * @param   auxData         Interface Use to output any auxiliary data (e.g, images)
	 */
	public void persistOutVPData(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData)
	{
		TestData data = (TestData) theObject;
		// Output the property set
		persist.write(DATA, data.getPropertySet());
	}

	/**
	* Input the object
	*
	* @param   persist         Interface Used to input the persistent data
	* @param   auxData         Interface Use to input any auxiliary data (e.g, images)
	*/
	public Object persistInVPData(IPersistIn persist, IAuxiliaryDataManager auxData)
	{
		// Read the PropertySets
 		MaskedPropertySet	 data  =(MaskedPropertySet) persist.read(0);
		// Position 0 is the only entry persistOutVPData writes.
		return new TestData(data);
	}

	/**
	* Input the object
	*
	* @param   persist         Interface Used to input the persistent data
	* @param   auxData         Interface Use to input any auxiliary data (e.g, images)
	*/
	public Object persistInVPData(IPersistInNamed persist, IAuxiliaryDataManager auxData)
	{
		// Read the PropertySets
 		MaskedPropertySet	 data  =(MaskedPropertySet) persist.read(DATA);
		return new TestData(data);
	}

	/**
	 * Compare the two objects
	 *
	 * @param   left                    The object on the left side of the compare
	 * @param   right                   The object on the right side of the compare
	 * @param   compareClass    Interface used to compare any child objects
	 * @return  An integer that indicates how closely the objects compare: 100 for an exact match.
     */
	public int compare(Object left, Object right, ICompareValueClass compareClass)
	{
		int answer = 0;

		// Two nulls score 100 and one null scores 0. A right side that is not TestData scores 0,
		// while left is cast without a check.
		if ((left != null) && (right != null)) {
			if ( !(right instanceof TestData) ) {
				return answer;
			} 
	
		 ((TestData)left).getDataType();
		 // The score comes entirely from compareClass on the two property sets.
		 return compareClass.compare(((TestData)left).getPropertySet(), ((TestData)right).getPropertySet());
	}else 
		return (left == right) ? 100 : 0;
	
}

	/**
	 * Copies in 1 KB chunks, writing only the i bytes each read returns so the last short chunk is
	 * not padded. Any exception is logged through debug and not rethrown, so callers get no signal
	 * of failure. An existing destination file is overwritten.
	 */
	public static void copyFile(String srcFName,String destFName){
		FileInputStream  fis= null;
		FileOutputStream fos= null;
		try{
			fis= new FileInputStream(srcFName);
			fos= new FileOutputStream(destFName);
			int i;byte[] buf=new byte[1024];
			while((i = fis.read(buf)) != -1 )
				fos.write(buf,0,i);
		}
		catch(Exception e){
			debug.debug("Exception while copying file : "+e);
		}
		finally{
			try{ if(fis != null) fis.close(); }catch(Exception e){ debug.debug("Exception while copying file : "+e); }
			try{ if(fos != null) fos.close(); }catch(Exception e){ debug.debug("Exception while copying file : "+e); }
		}
	}

	/**
	 * Create a copy of the sourceToCopy object
	 *
	 * @param sourceToCopy      The object to be copied, if null create new instance
	 * @return  Created object
	 */
	public Object createValue(Object sourceToCopy)
	{
		return null;
	}

	/**
	 * @return  The canonical name for this object
	 */
	public String getCanonicalName()
	{
		return CANONICALNAME;
	}

	/**
	* @return  The name of the class that this object manages
	*/
	public String getClassName()
	{
		return CLASSNAME;
	}

	/**
     	* Replace each member value of the 'match' object with the members of the 'matchWith'
     	* object and returns the 'match' object.
     	*
     	* @param   match           The object to be replaced, no new Object is to be allocated
     	* @param   matchWith       The object to be matched with
     	* @param   replaceClass    Interface used to replace child object member values
     	* @return  The modified object
     	*/
	public Object replace(Object match, Object matchWith, IReplaceValueClass replaceClass)
	{
		// A null on either side returns matchWith unchanged, which may itself be null.
		if ((match == null) || (matchWith == null)) {
			return matchWith;
		}
		TestData td = null;
		TestData tmatch = (TestData)match;
		TestData tmatchWith = (TestData)matchWith;
		
		MaskedPropertySet leftMPS = tmatch.getPropertySet();
		MaskedPropertySet rightMPS = tmatchWith.getPropertySet();
		
		// Property sets are merged by replaceClass, and a new TestData wraps the result instead of
		// modifying match.
		MaskedPropertySet rmp = (MaskedPropertySet)replaceClass.replace(leftMPS, rightMPS);
		td = new TestData(rmp);
		return td;
			
	}

}
