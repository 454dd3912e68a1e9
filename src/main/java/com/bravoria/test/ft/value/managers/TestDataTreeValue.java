package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.vp.ITestDataTreeNodes;
import com.bravoria.test.ft.vp.impl.MaskedPropertySet;
import com.bravoria.test.ft.vp.impl.TestDataTree;

/**
 * This class represents the Value Mangager for TestDataTree
 */
public class TestDataTreeValue extends AbstractTestDataValue
{
    /**
     * Manager for TestDataTree values. The persisted form is a single property set entry named by
     * DATA, while comparison looks only at the tree nodes.
     */
    private static FtDebug	debug = new FtDebug("value");

    private static final String CLASSNAME = "com.bravoria.test.ft.vp.impl.TestDataTree";
    private static final String CANONICALNAME = ".TestDataTree";

    /**
     * Entry name shared by persistOutVPData and the named persistInVPData. Both sides must use the
     * same name or stored data cannot be read back.
     */
    private static final String DATA = "Data";

    public TestDataTreeValue()
    {
    }

    /**
     * Output the object
     *
     * @param	theObject	The object to be output
     * @param	persist		Interface Used to output the persistent data
     * @param	auxData		Interface Use to output any auxiliary data (e.g, images)
     */
    public void persistOutVPData(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData)
    {
		TestDataTree	data = (TestDataTree) theObject;

	// Output the property set
		persist.write(DATA, data.getPropertySet());
    }

    /**
     * Input the object
     *
     * @param	persist		Interface Used to input the persistent data
     * @param	auxData		Interface Use to input any auxiliary data (e.g, images)
     */
    public Object persistInVPData(IPersistIn persist, IAuxiliaryDataManager auxData)
    {
	// Read the PropertySets
		MaskedPropertySet	data = (MaskedPropertySet) persist.read(0);
		// The tree is rebuilt from the property set alone, then its node set is given a
		// back-reference to that tree. getTreeNodes may return null, and then there is nothing to
		// link.
		TestDataTree tree = new TestDataTree(data);
		ITestDataTreeNodes n = tree.getTreeNodes();
		if(n != null){
			n.setTree(tree);
		}
		return tree;
    }

    /**
     * Input the object
     *
     * @param	persist		Interface Used to input the persistent data
     * @param	auxData		Interface Use to input any auxiliary data (e.g, images)
     */
    public Object persistInVPData(IPersistInNamed persist, IAuxiliaryDataManager auxData)
    {
	// Read the PropertySets
		MaskedPropertySet	data = (MaskedPropertySet) persist.read(DATA);
		// Same rebuild as the indexed reader, but the property set is found by the DATA name
		// instead of position 0.
		TestDataTree tree = new TestDataTree(data);
		ITestDataTreeNodes n = tree.getTreeNodes();
		if(n != null){
			n.setTree(tree);
		}
		return tree;
	}

    /**
     * Compare the two objects
     *
     * @param	left		The object on the left side of the compare
     * @param	right		The object on the right side of the compare
     * @param	compareClass	Interface used to compare any child objects
     * @return	An integer that indicates how closely the objects compare: 100 for an exact match.
     */
	public int compare(Object left, Object right, ICompareValueClass compareClass)
	{

		// Two nulls score 100 and one null scores 0.
		if ((left != null) && (right != null)) 
		{
			// Only right is type-checked; left is cast directly and must be a TestDataTree. The
			// score is whatever compareClass gives for the two node sets; the property sets are
			// not compared here.
			if (!(right instanceof TestDataTree)) {
				return 0;
			}
			ITestDataTreeNodes l = ((TestDataTree)left).getTreeNodes();
			ITestDataTreeNodes r = ((TestDataTree)right).getTreeNodes();
			return compareClass.compare(l,r);
		}
		else
			return (left == right) ? 100 : 0;
	}

    /**
     * Create a copy of the sourceToCopy object
     *
     * @param sourceToCopy	The object to be copied, if null create new instance
     * @return	Created object
     */
    public Object createValue(Object sourceToCopy)
    {
	return null;
    }

    /**
     * @return	The canonical name for this object
     */
    public String getCanonicalName()
    {
		return CANONICALNAME;
    }

    /**
     * @return	The name of the class that this object manages
     */
    public String getClassName()
    {
		return CLASSNAME;
    }

    /**
     * Replace each member value of the 'match' object with the members of the 'matchWith'
     * object and returns the 'match' object.
     *
     * @param   match		The object to be replaced, no new Object is to be allocated
     * @param   matchWith	The object to be matched with
     * @param   replaceClass	Interface used to replace child object member values
     * @return  The modified object
     */
    public Object replace(Object match, Object matchWith, IReplaceValueClass replaceClass)
    {
		// A null on either side returns matchWith unchanged, which may itself be null.
		if ((match == null) || (matchWith == null)) {
		    return matchWith;
		}
		MaskedPropertySet propSet1 = ((TestDataTree)match).getPropertySet();
		MaskedPropertySet propSet2 = ((TestDataTree)matchWith).getPropertySet();
		// The result is a new TestDataTree built from the merged property set rather than match
		// itself.
		propSet1 = (MaskedPropertySet)replaceClass.replace(propSet1, propSet2);
		return new TestDataTree(propSet1);
    }

}
