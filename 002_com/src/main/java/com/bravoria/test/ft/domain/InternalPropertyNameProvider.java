package com.bravoria.test.ft.domain;

import com.bravoria.test.ft.object.manager.interfaces.MarshallerAgent;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.RegisteredObjectReference;
import com.bravoria.test.ft.value.RecognitionString;

import java.util.Iterator;
import java.util.List;

/**
 * This name provider gives the first non-empty value of the given properties
 * of the control as its name. The properties are tried in the order of the
 * given list.
 */
public class InternalPropertyNameProvider implements ISimpleNameProvider {
	List<String> propertyList;
	
	/**
	 * This name provider gives the list of properties of the control
	 * @param pNameList list of properties to fetch names of the control.
	 * 			Important to note that the properties provider expects the 
	 * 			properties to be in the priority order.
	 */
	public InternalPropertyNameProvider(List<String> pNameList){
		// The list is kept by reference, so later changes to it change the lookups.
		propertyList = pNameList;
	}
	
	@Override
	public String getSimpleName(RegisteredObjectReference ref,
			MethodSpecification mSpec, IMouseActionInfo mActionInfo) {

		// A null or empty list, or a stale reference, gives no name without reading any property.
		if(ref == null || propertyList == null || propertyList.size() == 0){
			return null;
		}
		
		if(ref.isStale())
			return null;
		
		String propKey;
		Object propVal;
		String retVal;
		for(Iterator<String> itr = propertyList.iterator(); itr.hasNext();){
			propKey = itr.next();
			propVal = null;
			
			// A property that fails to read is skipped, and the next one is tried.
			try{
				propVal = MarshallerAgent.getProperty(ref,propKey);
			}catch(Exception e){
				//do nothing.
			}
			
			// Whitespace-only values are skipped. Values of other types are ignored.
			if(propVal instanceof String){
				retVal = ((String)propVal).trim();
				if(!retVal.isEmpty()){
					return retVal;
				}
			}else if(propVal instanceof RecognitionString){
				// only the plain recognition string is used.
				retVal = ((RecognitionString)propVal).getRecognitionString();
				if(retVal != null){
					retVal = retVal.trim();
					if(!retVal.isEmpty()){
						return retVal;
					}
				}
			}
		}//end of for loop for properties processing.
		
		// Null when no property gives non-empty text.
		return null;
	}

	
}
