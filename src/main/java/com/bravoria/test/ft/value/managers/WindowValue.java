package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.sys.graphical.Window;

/**
 * This class represents the Value Mangager for Window
 */
public class WindowValue implements IManageValueClass
{
    /**
     * Manager for Window. Only the handle is persisted, so a window read back is rebuilt from its
     * long handle alone.
     */
    private static final String CLASSNAME = "com.bravoria.test.ft.sys.graphical.Window";
    private static final String CANONICALNAME = ".Window";
	
    private static final String HANDLE = "Handle";
   
    public WindowValue()
    {
    }
    
    /**
     * Output the object
     *
     * @param   theObject       The object to be output
     * @param   persist         Interface Used to output the persistent data
     * @param   auxData         Interface Use to output any auxiliary data (e.g, images)
     */
    public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData)
    {
		Window window = (Window) theObject;
		// theObject must be non-null; its handle is the single entry written.
		persist.write(HANDLE, window.getHandle());
    }

    /**
     * Input the object
     *
     * @param   persist         Interface Used to input the persistent data
     * @param   auxData         Interface Use to input any auxiliary data (e.g, images)
     */
    public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData)
    {
		// Reads position 0, the handle written by persistOut.
		long handle = persist.readLong(0);
		return new Window(handle);
    }
    
    /**
     * Input the object
     *
     * @param   persist         Interface Used to input the persistent data
     * @param   auxData         Interface Use to input any auxiliary data (e.g, images)
     */
    public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData)
    {
		long handle = persist.readLong(HANDLE);
		return new Window(handle);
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
		// Two nulls score 100 and one null scores 0.
		if ((left != null) && (right != null)) 
		{
	    	if (!(right instanceof Window)) {
				return 0;
	    	}
	    	// The match is decided by Window.equals, giving 100 or 0 with no partial score. Only
	    	// right is type-checked, so left must be a Window.
	    	return ((Window)left).equals((Window)right) ? 100 : 0;
		}
		else
			return (left == right) ? 100 : 0;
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
}
