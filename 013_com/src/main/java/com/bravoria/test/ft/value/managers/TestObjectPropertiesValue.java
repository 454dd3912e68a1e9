/*
 * Saves a TestObjectProperties node and its descendants, and compares two of them by their
 * property sets alone. persistOut writes the mask, the test object, the properties and then each
 * child, in that order. A null node is written instead as a single null Props element. The
 * positional persistIn depends on that order, and the named one treats a stream of a single item
 * as the null case.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.vp.ITestObjectDescriptor;
import com.bravoria.test.ft.vp.impl.MaskedPropertySet;
import com.bravoria.test.ft.vp.impl.PropertySet;
import com.bravoria.test.ft.vp.impl.TestObjectProperties;

public class TestObjectPropertiesValue implements IManageValueClass {

    private static final String CLASSNAME                  = "com.bravoria.test.ft.vp.impl.TestObjectProperties";
    private static final String VALUECLASSNAME             =  ".TestObjProps";
    
    // element tags
    private static final String MASKED              = "Mask";
    private static final String TEST_OBJECT         = "TestObj";
    private static final String PROPERTIES		      = "Props";
    private static final String CHILD               = "Child";
    
	public void persistOut(Object object, IPersistOut persistOut, IAuxiliaryDataManager auxData) {
		TestObjectProperties node = (TestObjectProperties)object;
		
		// A null node is written as one Props element holding null, so the readers still find
		// exactly one item.
		if(node != null) {
	  	  	persistOut.write(MASKED, node.getMasked() );
	  		
	  		persistOut.write(TEST_OBJECT, node.getTestObject(), true);
	  		persistOut.write(PROPERTIES, node.getProperties(), true);
	  		
	  		// write out children
	  		ITestObjectDescriptor[] children = node.getChildren();
	  		int count = (children != null) ? children.length : 0;
	  		for (int i = 0; i < count; i++) {
	  			persistOut.write(CHILD, children[i]);
	  		}
		}
		else
			persistOut.write(PROPERTIES, null);
	}
	
	public Object persistIn(IPersistIn persistIn, IAuxiliaryDataManager auxData) {

		TestObjectProperties testObj = null;
		// Item 0 is the mask. If it reads as null, the stream is taken to be a null node and null
		// is returned.
		Object aMasked = persistIn.read(0);
		if(aMasked != null) {
			boolean masked = ((Boolean)aMasked).booleanValue();
			// Create the test object
			PropertySet testObject =
				(PropertySet) persistIn.read(1);

			// Create the masked property set
			MaskedPropertySet properties =
				(MaskedPropertySet)persistIn.read(2);
			
   			testObj = new TestObjectProperties(testObject, properties);
   			testObj.setMasked(masked);
   			
   			int count = persistIn.getItemCount();
   			// Items from index 3 onward are children, following the mask, the test object and the
   			// properties.
   			for (int i = 3; i < count; i++) {
   				testObj.addChild((TestObjectProperties)persistIn.read(i));
   			}
		}

		 return(testObj);
    }

    public Object persistIn(IPersistInNamed persistIn, IAuxiliaryDataManager auxData) {

		TestObjectProperties node = null;
		
		int count = persistIn.getItemCount();
		// A single item marks the null node that persistOut writes; anything more is a full node.
		if(count > 1) {
			boolean masked = persistIn.readBoolean(MASKED);
			
			PropertySet testObj =
				(PropertySet) persistIn.read(TEST_OBJECT);
			
 			Object pSetObj = persistIn.read(PROPERTIES);
 			MaskedPropertySet pSet = null;
			// Any Props value that is not a MaskedPropertySet leaves pSet null instead of failing
			// a cast.
			if(pSetObj != null && pSetObj instanceof MaskedPropertySet) {
				pSet = (MaskedPropertySet) pSetObj;
			}

			node = new TestObjectProperties(testObj, pSet);
			
			node.setMasked(masked);
			
			// read all the children
			for (int i = 0; i < count; i++) {
	   			String name = persistIn.getName(i);
	   			// only interested in children
				if (name.equals(CHILD)) {
					TestObjectProperties child = (TestObjectProperties)persistIn.read(i);
	   				node.addChild(child);
				}
			}
		}					
		return(node);
    }

    public int compare(Object object1, Object object2, ICompareValueClass compare) {
        TestObjectProperties testObject1 = (TestObjectProperties)object1;
        TestObjectProperties testObject2 = (TestObjectProperties)object2;
        
        // Two nulls score 100 and a single null scores 0.
        if (testObject1 == null || testObject2 == null)
        	return ((testObject1 == testObject2) ? 100 : 0);

        // Compare the enclosing properties of the two objects.
        return compare.compare( testObject1.getProperties(), testObject2.getProperties() );
    }
    
	public Object createValue(Object object) {
    		return(null);
    }
    
	public String       getValueName()   {   return    VALUECLASSNAME;   }
    public String       getClassName()   {   return    CLASSNAME;        }
    
}
// end TestObjectPropertiesValue
