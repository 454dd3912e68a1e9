/*
 * Turns persisted items into RecognitionAttributes objects. Both persistIn overloads take item 0
 * as the control class name, then read the remaining items two at a time as a property name and
 * its weight. The weight string is stored in the property table only when it parses to a value
 * from 0 to 100. The named overload also checks that item 0 is named ObjectClassName and that each
 * pair is named Name then Weight, raising RecognitionAttributesManagerException on any mismatch.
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

public class RecognitionAttributes2Value implements IManageValueClass
{
	/**
	 * Fully qualified name of the type this manager builds, returned by getClassName.
	 */
	private static final String CLASSNAME = "com.bravoria.test.ft.object.library.RecognitionAttributes";
	private static final String CANONICALNAME = ".RecognitionAttributes";
	/**
	 * Element names the named persistIn overload expects: ObjectClassName first, then repeating
	 * Name and Weight pairs.
	 */
	private static final String OBJECT_CLASSNAME = "ObjectClassName";
	private static final String NAME = "Name";
	private static final String WEIGHT = "Weight";

@Override
public int compare(Object value1, Object value2, ICompareValueClass nestedCompare) {
	return 0;
}

@Override
public Object createValue(Object sourceToCopy) {
	return null;
}

@Override
public String getCanonicalName() 
{
	return CANONICALNAME;
}

@Override
public String getClassName() 
{
	return CLASSNAME;
}

	@Override
	public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData) 
	{
		RecognitionAttributes recognitionAttributes = new RecognitionAttributes();
		int count = persist.getItemCount();

		recognitionAttributes.setControlClassName((String)persist.read(0));
		HashtableEx temProperty = new HashtableEx();
		String nameValue = null, weightValue = null;

		// Index i advances by two per pass because the weight read pre-increments it; with five
		// items, pairs are read at 1–2 and 3–4.
		for (int i = 1; i < count; i++)
		{
			nameValue = (String)persist.read(i);
			weightValue = (String)persist.read(++i);
			Integer.parseInt(weightValue);
			int val = (Integer.parseInt(weightValue));
			// An out-of-range weight such as 150 or -1 aborts the whole read instead of being
			// skipped, and a non-numeric weight makes parseInt throw NumberFormatException.
			if (val >= 0 && val <= 100)
				temProperty.put(nameValue, weightValue);
			else
				throw new RecognitionAttributesManagerException(Message.fmt("objectlibrary.weightforproperty.notinteger", 
																nameValue, persist.read(0)));
		}
		recognitionAttributes.addProperties(temProperty);	
		return recognitionAttributes;
	}

	@Override
	public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData) throws RecognitionAttributesManagerException
	{
		RecognitionAttributes recognitionAttributes = new RecognitionAttributes();
		int count = persist.getItemCount();

		//Read and decompose the .rftop 
		if (count >= 1)
		{
			//The first element must be the object class name
			String element = persist.getName(0);
			if (element.equals(OBJECT_CLASSNAME))
			{
				recognitionAttributes.setControlClassName((String)persist.read(0));
				String nameElement = null, weightElement = null;
				String nameValue = null, weightValue = null;
				HashtableEx temProperty = new HashtableEx();
				int i = 1;
				while( i < count)
				{
					nameElement = persist.getName(i);
					weightElement = persist.getName(i + 1);
					// Each pass checks the names at i and i+1, so a property must appear as a Name
					// element immediately followed by its Weight element.
					if (nameElement.equals(NAME) && weightElement.equals(WEIGHT))
					{
					    nameValue = (String)persist.read(i);
					    weightValue = (String)persist.read(++i);
					    int val = (Integer.parseInt(weightValue));
						if (val >= 0 && val <= 100)
						{
					      temProperty.put(nameValue, weightValue);
					      // Together with the pre-increment on the weight read, this moves i past
					      // the weight, so items named ObjectClassName, Name, Weight, Name, Weight
					      // give pairs at 1–2 and 3–4 and stop at 5.
					      i++;
					    }
					    else
							//the weight is out of range [0,100]
							throw new RecognitionAttributesManagerException(Message.fmt("objectlibrary.weightforproperty.notinteger", 
																nameValue, persist.read(0)));       
					}
					else
					{
						//the property name and the weight are not in the expected order, throw exception
						throw new RecognitionAttributesManagerException(Message.fmt("objectlibrary.propertyvsweight.configerror", 
																persist.read(0)));
					}   
				}
				recognitionAttributes.addProperties(temProperty);	
			}
			else
			{
				//the name of the first element is not the object class name, throw exception
				throw new RecognitionAttributesManagerException(Message.fmt("objectlibrary.elementobject.expected", OBJECT_CLASSNAME));
			}
		}
		else
		{
			//there is no element in this object 
			throw new RecognitionAttributesManagerException(Message.fmt("objectlibrary.elementobject.empty"));
		}
		
		return recognitionAttributes;
	}

	@Override
	public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData) {
	}
}
