/*
 * Finds Eclipse views, editors and their tab items for a path of mapped objects by sending
 * requests through the channel of the first top-level object. find checks the last element of the
 * path first: a CTabItem that has an eclipseId property is resolved with FindCTabItem. Otherwise
 * the path is scanned from the bottom for a Composite with an eclipseId, which is resolved with
 * FindComposite. Matching proxies are wrapped in a partial FindResult that records the path level
 * where the match happened.
 */
package com.bravoria.test.ft.domain.java.eclipse;

import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.java.Java2TestDomainImplementation;
import com.bravoria.test.ft.domain.java.ProxyClassMap;
import com.bravoria.test.ft.object.manager.FindResult;
import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.value.RecognitionIndex;

import java.util.Enumeration;

import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Composite;

public class Finder {	

	/**
	 * These recognition property names and weights are added to each tab item proxy, using the
	 * item's position in the reply as its index.
	 */
	private static final String MAPPABLECLASSINDEX = ".mappableClassIndex";
	private static final int MAPPABLECLASSINDEXWEIGHT = 50;
    protected final static String CLASSINDEX = ".classIndex";
    protected final static int CLASSINDEXWEIGHT = 50;

			
	private static ProxyTestObject[] getCompositeProxy (Java2TestDomainImplementation javaDomain, String eclipseId) {
	
		Enumeration enumer = javaDomain.getTopLevelObjects();
		// Only the first top-level object is used; its channel carries the request, and the reply
		// is cast to an Object array of Composites.
		ProxyTestObject proxy = (ProxyTestObject) enumer.nextElement();
		Object composite[] = (Object []) proxy.getChannel().send(new FindComposite(eclipseId));
		// One proxy is made per returned composite, in reply order; an empty reply gives an empty
		// array, which find still counts as found.
		ProxyTestObject[] ctp = new ProxyTestObject[composite.length];
		for (int i=0, length = composite.length; i<length; i++) {
			ctp[i] = ProxyClassMap.getProxy((Composite)composite[i]);
		}
		return ctp;

	}	
	
	private static ProxyTestObject[] getCTabItemProxy(SpyMappedTestObject theSpyMappedObject, Java2TestDomainImplementation javaDomain){
		// Without an eclipseId the method returns null, which find treats as not found and then
		// falls through to the Composite search.
		String eclipseId = (String)theSpyMappedObject.getProperty("eclipseId");
		if (eclipseId !=null) {
			Enumeration enumer = javaDomain.getTopLevelObjects();
			ProxyTestObject proxy = (ProxyTestObject) enumer.nextElement();
			Object item [] = (Object []) proxy.getChannel().send(new FindCTabItem(eclipseId));
			ProxyTestObject[] ctp = new ProxyTestObject[item.length];
			for (int i=0, length = item.length; i<length; i++) {
				ctp[i] = ProxyClassMap.getProxy((CTabItem)item[i]);
			    // With three matching items, the proxies get indexes 0, 1 and 2 under both
			    // properties, each with weight 50.
			    ctp[i].addRecognitionProperty(MAPPABLECLASSINDEX, new RecognitionIndex(i), MAPPABLECLASSINDEXWEIGHT);
			    ctp[i].addRecognitionProperty(CLASSINDEX, new RecognitionIndex(i), CLASSINDEXWEIGHT);        
			}
			return ctp;
		} else {
			return null;
		}
		
	}
	public static FindResult find (IMappedTestObject[] pathToFind, Java2TestDomainImplementation javaDomain){
		
		// DO NOT PROCEED, IF ECLIPSE CALLS ARE UNAVAILABLE 
		if (! com.bravoria.test.ft.domain.java.eclipse.IsEclipse.isEclipse()) {
			return null;
		}
		
		FindResult findResult  = null;
		ProxyTestObject[] returnProxyTestObject = (ProxyTestObject[]) null;
		// Every path element must be a SpyMappedTestObject, or this cast throws
		// ClassCastException.
		SpyMappedTestObject[] smtp = (SpyMappedTestObject []) pathToFind;
		// The last element is the object being sought; an empty path makes this -1, and the array
		// access below throws.
		int smtpLastIndex = smtp.length - 1; 
		int foundLevel = -1;
		
		String className = (String)smtp[smtpLastIndex].getClassName();
		if (className.equals("org.eclipse.swt.custom.CTabItem")) {
			returnProxyTestObject = getCTabItemProxy(smtp[smtpLastIndex], javaDomain);
			if (returnProxyTestObject != null) {
				foundLevel = smtpLastIndex;
			}
		}
		
		if (foundLevel == -1) {	
			
			// Even if '.class' names do not provide definite info about TestObjects 
			// Execute a simple for-loop to search from one of bottom to top for TestObject 
			// and search for eclipse TestObject
			for (int i=smtpLastIndex; i>=0; i--) {
				className = (String)smtp[i].getClassName();
				if (className.equals("org.eclipse.swt.widgets.Composite")){
					String eclipseId = (String)smtp[i].getProperty("eclipseId");
					if( eclipseId != null ){
						returnProxyTestObject = getCompositeProxy(javaDomain, eclipseId);
						if (returnProxyTestObject != null) {
							foundLevel = i; 
						}
					// The break sits inside the eclipseId check, so only the lowest Composite with
					// an eclipseId is tried; for a path of length 4 with such Composites at
					// indexes 1 and 3, only index 3 is queried.
					break;
					}				
				}			
			}

		}	
		
		// Every returned proxy gets the same level; two composites found at path index 2 give {2,
		// 2}.
		if ((foundLevel > -1) && (returnProxyTestObject != null) ) {
		int[] level = new int[returnProxyTestObject.length];
			for (int i = 0; i < returnProxyTestObject.length; i++)
				level[i] = foundLevel;
			// The third argument is a one-element array holding 0.
			findResult = new FindResult(FindResult.FOUND_PARTIALLY, returnProxyTestObject, new int[1], level);
		}
		return findResult;
		
	}

}
