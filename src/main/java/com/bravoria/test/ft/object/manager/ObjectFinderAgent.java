/*
 * Collects an object's children into a ProxyTestObject array by running the copy inside that
 * object's own channel. It also reads the description-object flag of a mapped object, treating any
 * exception as false.
 */
package com.bravoria.test.ft.object.manager;

import com.bravoria.test.ft.domain.ChannelRunnable;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

import java.util.ArrayList;

public class ObjectFinderAgent {
	public static  ProxyTestObject [] getChildrenRunnable(final ProxyTestObject object){
		ProxyTestObject[] childList = (ProxyTestObject[])object.getChannel().send(new ChannelRunnable(){
			ArrayList retVal = new ArrayList();
			public  Object send() {
				addChildrenToArrayList (object.getChildren ());
				return retVal.toArray(new ProxyTestObject[0]);
		 	}

			private void addChildrenToArrayList(ProxyTestObject [] children){
				// A null children array adds nothing, so send returns an empty array rather than
				// null.
				if((children == null)|| (retVal == null)) {	
					return;				
				}
				for(int i =0 ; i < children.length; i++){
					retVal.add(children[i]);
				}				
			}
		});
		return childList ;

	}
	public static boolean isDescriptionObject (SpyMappedTestObject path){
		boolean isDescriptionObject=false;
		try {
			isDescriptionObject=path.isDescriptionObject ();
		}catch (Exception e){
			isDescriptionObject=false;
		}
		return isDescriptionObject;
	}
}
