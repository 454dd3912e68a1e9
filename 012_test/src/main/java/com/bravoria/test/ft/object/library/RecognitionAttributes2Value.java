/*
 * Rebuilds a RecognitionAttributes object from a persisted item list, where item 0 is the control
 * class name and the remaining items are property/weight pairs. Each weight is parsed as an
 * integer and kept only if it lies in 0..100. The positional reader relies on item order alone,
 * while the named reader also checks that item 0 is named ObjectClassName and that each pair is
 * named Name then Weight.
 */
package com.bravoria.test.ft.object.library;

import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

public class RecognitionAttributes2Value implements IManageValueClass {
	/**
	 * getClassName and getCanonicalName return these two strings.
	 */
	private static final String CLASSNAME     = "com.bravoria.test.ft.object.library.RecognitionAttributes";
	private static final String CANONICALNAME = ".RecognitionAttributes";

	/**
	 * Element names the named reader checks before reading any values.
	 */
	private static final String OBJECT_CLASSNAME = "ObjectClassName";
	private static final String NAME			 = "Name";
	private static final String WEIGHT			 = "Weight";
	
	public int compare(Object left, Object right, ICompareValueClass nested) {
		return 0;
	}

	public Object createValue(Object sourceToCopy) {
		return null;
	}

	public String getCanonicalName() {
		return CANONICALNAME;
	}

	public String getClassName() {
		return CLASSNAME;
	}

	public Object persistIn(IPersistIn persist, IAuxiliaryDataManager aux) {
		RecognitionAttributes raObj = new RecognitionAttributes();
		int elems = persist.getItemCount();
		// first item is the controlclassname
		raObj.setControlClassName( (String) persist.read( 0 ) );
		String propName = null;
		String propValue = null;
		HashtableEx temProperty = new HashtableEx();


		// remaining items are name/weight pairs
		for ( int i = 1; i < elems; i++ ) {
			propName = (String) persist.read(i);
			propValue = (String) persist.read( ++i );
			// A non-numeric weight throws NumberFormatException from parseInt, which is not caught
			// here.
			int iValue = Integer.parseInt(propValue);
			// Both bounds are inclusive, so a weight of 100 is kept and 101 throws; the table
			// stores the original string rather than the parsed int.
			if (iValue>=0 && iValue <=100) {
				temProperty.put( propName, propValue );							
			} else {
			throw new RecognitionAttributesManagerException( Message.fmt("objectlibrary.weightforproperty.notinteger", propName,
							persist.read(0)));
			}				
		}
		// Properties are added only after every pair has been validated.
		raObj.addProperties(temProperty);
		return raObj;
	}

	public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager aux) throws RecognitionAttributesManagerException {
		RecognitionAttributes raObj = new RecognitionAttributes();
		
		int elems = persist.getItemCount();
		
		// Rejects an empty list before getName(0) is called.
		if(elems<1)
			throw new RecognitionAttributesManagerException(Message.fmt("objectlibrary.elementobject.empty"));	
		
		String elm = persist.getName(0);	
		if(!(elm.equals(OBJECT_CLASSNAME)))
			throw new RecognitionAttributesManagerException(Message.fmt("objectlibrary.elementobject.expected",OBJECT_CLASSNAME));
		
		raObj.setControlClassName((String)persist.read(0));
		String propName = null;
		String propValue = null;
		HashtableEx temProperty = new HashtableEx();
				
		// remaining elements must be Name/Weight pairs
		for (int i = 1; i < elems; i++) {
			
			propName = persist.getName(i);
            // Looks one element ahead so both names of a pair are checked before either value is
            // read.
            String nextProp = persist.getName(i + 1);
            
			if(!(propName.equals(NAME)) || !(nextProp.equals(WEIGHT))) {
				throw new RecognitionAttributesManagerException(Message.fmt("objectlibrary.propertyvsweight.configerror",persist.read(0)));
			}

			propValue = (String) persist.read(i);
			String weightValue = (String) persist.read(++i);
			int iValue = Integer.parseInt(weightValue);
				
			if (iValue>=0 && iValue <=100) {
				// The key is the value stored under the Name element, not the element name itself.
				temProperty.put(propValue, weightValue);							
			} else {
				throw new RecognitionAttributesManagerException(Message.fmt("objectlibrary.weightforproperty.notinteger", propValue,
								persist.read(0)));
			}
		}
				
		raObj.addProperties(temProperty);
		return raObj;
	}

	public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData) {
	}

}
