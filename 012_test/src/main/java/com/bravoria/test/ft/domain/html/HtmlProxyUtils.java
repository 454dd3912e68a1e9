/*
 * Finds HTML elements for an object search by property: it first decides whether a recognition
 * property can be looked up directly, then collects the matching element proxies.
 * isPropertyOptimizable screens a property and, as a side effect, records in the isDocument field
 * whether the proxy is a document. getElementsByTagInAllDocuments later reads that field, so its
 * last search step depends on the most recent isPropertyOptimizable call on the shared instance.
 * getElementsDirectly turns a .class, .name or .id property into a lookup; .class goes through the
 * tag search across every nested document, then through the mappable filter or a plain copy into
 * an array.
 */
package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.sys.ContextObject;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.RegularExpression;
import com.bravoria.test.ft.vp.impl.Property;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

public class HtmlProxyUtils  {


  protected static FtDebug debug = new FtDebug("HtmlDomain");
     
  private HtmlProxyUtils() {
	  
  }
  
  /**
   * Set by isPropertyOptimizable and read by getElementsByTagInAllDocuments to choose how the
   * proxy itself is searched. Because it sits on the shared instance, it holds whatever the latest
   * screened proxy was.
   */
  private boolean isDocument = false;
  
  public static HtmlProxyUtils myInstance = null;
  /**
   * Creates the single instance on the first call and returns it afterwards, so every caller
   * shares the isDocument field.
   */
  public static HtmlProxyUtils getInstance() {
	  if(myInstance == null) {
		  myInstance = new HtmlProxyUtils();
	  }
	  return myInstance;
  }
  
  public boolean isDocument(HtmlProxy htmlProxy) {
 	  if (htmlProxy instanceof HtmlDocumentProxy) {
 		  return true;
 	  }
 	  return false; 
   }
  
  
  /**
	 * @param val
	 * @return boolean indicating if the property is optimisable
	 */
   public boolean isPropertyOptimizable(Property val , HtmlProxy htmlProxy) {
		// if the proxy is toolbar or tab, return as false
		if ((htmlProxy instanceof BrowserToolbarProxy) || (htmlProxy instanceof BrowserTabProxy)) {
			if (FtDebug.DEBUG) 
				debug.verbose("isPropretyOptimizable returns false for proxy " + htmlProxy.getClass().getName());
			return false;
		}
		 
		// The document flag is recorded before any property check, so it is updated even when the
		// property proves not optimizable. Toolbar and tab proxies return earlier and leave the
		// previous value.
		isDocument = isDocument(htmlProxy);
		boolean isIE = false;
		// The IE case needs a document proxy whose application name contains MSIE. The cast is
		// reached only when isDocument is true, because && stops first.
		if ((isDocument == true) && (((HtmlDocumentProxy) htmlProxy).getApplicationName().indexOf("MSIE")>= 0)) isIE = true;
	    // Direct lookup is considered on the script-find path (option on by default, document
	    // proxy, IE) or when the domain uses the JS approach; every other case falls through to
	    // the final false.
	    if (((FtInstallOptions.getBooleanOption("rational.test.ft.html.use.scriptfind", true)) && isDocument && isIE)
			|| (htmlProxy.getDomain().JSApproachEnabled)) {
			try {
				// check if object properties can be captured
              String propertyCaptured = val.getProperty().toString();
              // Both strings are built before the regular-expression check, so a null property or
              // value throws here and ends in the catch, giving false.
              String valVal = val.getValue().toString();
				if (val.getValue() instanceof RegularExpression){
					return false;
				}
				// .class qualifies on any proxy, while .name and .id qualify only when the proxy
				// is a document.
				if (propertyCaptured.equalsIgnoreCase(".class") || (propertyCaptured.equalsIgnoreCase(".name") && isDocument)
						|| (propertyCaptured.equalsIgnoreCase(".id") && isDocument)) { 
						if (propertyCaptured.equalsIgnoreCase(".class")) //if class, check if it is only html based contral
						{
							// For example Html.A returns true, while Html.TextNode, or a value
							// without the Html. prefix, returns false.
							if (valVal.startsWith("Html.") && valVal.indexOf("TextNode") < 0){
								return true; // this is the case where we want to based html element hierarchy 
							} else {
								return false;
							}
						} else {
							return true;
						}
				}
			} catch (Exception ex) {
				if (FtDebug.DEBUG) debug.stackTrace("Exception caught trying to find if the property is Optimizable",ex,2);
			}
		}
		return false;
	}


  
 

	/**
	 * Finds the elements matching a .class, .name or .id property directly.
	 *
	 * @param referenceProp
	 *            the property to look for
	 * @param mappable
	 *            whether only mappable elements are returned
	 * @param htmlProxy
	 *            the proxy to search from
	 * @return the elements that were found, or null
	 */
	public ProxyTestObject[] getElementsDirectly( 
			Property referenceProp, boolean mappable, HtmlProxy htmlProxy) {
		// Property names are compared ignoring case. Any name other than .class, .name or .id
		// reaches the final null, as does a .class value that splits into fewer than two parts.
		if (referenceProp.getProperty().toString().equalsIgnoreCase(".class")) {					
			// The value is upper-cased before splitting, so Html.input.text gives HTML, INPUT,
			// TEXT and the tag searched is INPUT.
			String[] htmlTag = HtmlProxy.split(referenceProp.getValue().toString().toUpperCase(), "\\."); // tag of the direct element
			if (htmlTag.length > 1) {
				ProxyTestObject[] children=  getElementsByTagInProxyTestObjects(htmlTag[1], htmlProxy, mappable);
				try {
					// INPUT elements and three-part class values are narrowed further, because the
					// tag alone does not tell Html.INPUT.text from Html.INPUT.button.
					if (("INPUT".equalsIgnoreCase(htmlTag[1]) || (htmlTag.length > 2))) {
			            List filteredChildren = new ArrayList();
			            for (int i = 0; i < children.length; i++) {								
			                String classsPropValue = (String) (((HtmlProxy) children[i]).getPropertyInternal(".class"));
			                // This comparison uses the original, not upper-cased, value with
			                // equals, so it is case-sensitive against each child's own .class
			                // value.
			                if (referenceProp.getValue().equals(classsPropValue))
			                    filteredChildren.add(children[i]);
						} // end for
					
						ProxyTestObject[] inputTypeBasedChildren = new ProxyTestObject[filteredChildren.size()];
						for (int count = 0; count < filteredChildren.size(); count++) {
							inputTypeBasedChildren[count] = (ProxyTestObject) filteredChildren.get(count);
						}
						return inputTypeBasedChildren;
					}
				} catch (Exception e) {
					// On any exception here, such as a null children array, the error is logged
					// and the unfiltered children are returned below.
					debug.error("Error occurred. Not able to find out input type based children : " + e);
				}

				return children;
			}
		} else if (referenceProp.getProperty().toString().equalsIgnoreCase(".name")) {
			 String htmlName = referenceProp.getValue().toString();
			 if (mappable)
				 return htmlProxy.getMappableElementsByNameInProxyTestObjects(htmlName);
			 else
				 return htmlProxy.getElementsByNameInProxyTestObjects(htmlName);
		 }
		 else if (referenceProp.getProperty().toString().equalsIgnoreCase(".id")) {
			 String htmlId = referenceProp.getValue().toString();
			 if (mappable) {
				 // Lookup by id is used only under the JS approach, where the proxy is cast to a
				 // document proxy; otherwise the id string is passed to the by-name lookup.
				 if (htmlProxy.getDomain().JSApproachEnabled)
					 return ((HtmlDocumentProxy) htmlProxy).getMappableElementsByIdInProxyTestObjects(htmlId);
				 else
					 return htmlProxy.getMappableElementsByNameInProxyTestObjects(htmlId);
			 } else {
				 if (htmlProxy.getDomain().JSApproachEnabled)
					 return ((HtmlDocumentProxy) htmlProxy).getElementsByIdInProxyTestObjects(htmlId);
				 else
					 return htmlProxy.getElementsByNameInProxyTestObjects(htmlId);
			 }
			 
		 }
		return null;
	} // end getElementsDirectly


   /**
    * This API will return all the elements with the given tag,
    * searched in all the documents.
	 * 
	 * @param tag
	 * @param htmlProxy
	 * @param mappable
	 * @return ProxyTestObject[]
	 */
	public ProxyTestObject[] getElementsByTagInProxyTestObjects(String tag, HtmlProxy htmlProxy,
			boolean mappable) {
		Vector v = new Vector();
		
		if (FtDebug.DEBUG_HTML)	debug.verbose("HtmlProxyUtil:getElementsByTagInProxyTestObjects:: started TAG is : " + htmlProxy.getPropertyInternal(".tag"));
		
		// The empty Vector created above is replaced by this result.
		v = getElementsByTagInAllDocuments(tag, htmlProxy);
		
		if(mappable) {
			return getMappableElementsFromVector(v);
		}else {
			return getElementsFromVector(v);
		}
		
	}
	
	/**
	 * Goes through the v, and returns the proxies for only mappable elements
	 * @param v
	 * @return
	 */
	public ProxyTestObject[] getMappableElementsFromVector(Vector v) {
		// Removes unmappable entries from the caller's vector in place. After a removal the index
		// and the bound both step back, so the element shifted into slot i is also checked. For
		// example, with [a, b, c] where b is unmappable, b is removed at i=1, i returns to 1, and
		// c is checked next.
		int n = v.size();
		for (int i = 0; i < n; i++) {
			ProxyTestObject child = (ProxyTestObject) v.elementAt(i);
			if (!child.shouldBeMapped()) {
				v.removeElementAt(i);
				i = i - 1;
				n = n - 1;
			}
		}
		
		int numberFound = v.size();
		if (FtDebug.DEBUG_HTML)	debug.verbose("HtmlProxyUtil:getMappableElementsByTagInProxyTestObjects:: length of the children: " + v.size());
		ProxyTestObject[] proxies = new ProxyTestObject[numberFound];
		for (int i = 0; i < numberFound; i++) {
			proxies[i] = (ProxyTestObject) v.elementAt(i);
		}
		if (FtDebug.DEBUG_HTML)	debug.verbose("HtmlProxyUtil:getElementsByTagInProxyTestObjects:: end");
		return proxies;
	}
	
	/**
	 * Searches in all documents and returns the results
	 * @param tag
	 * @param htmlProxy
	 * @return
	 */
	public Vector getElementsByTagInAllDocuments(String tag, HtmlProxy htmlProxy) {
		
		Vector tagElementsVector = new Vector();
		Enumeration children = null;
		// A null document leaves readyStateProp null, so the check below returns early; every
		// later step can rely on curDoc being set.
		HtmlDocumentProxy curDoc = htmlProxy.getDocument();
		ContextObject contextobj = new ContextObject(htmlProxy);
		Object readyStateProp = null;  
		
		if(curDoc != null) {
			readyStateProp = curDoc.getPropertyInternal("readyState");
		}
		// A missing or uninitialized ready state yields an empty vector without searching any
		// document.
		if (readyStateProp == null	|| readyStateProp.toString().equalsIgnoreCase("uninitialized")) {
			return tagElementsVector; // return empty vector, we know we have nothing in it.
		}

		Vector docProxies = null;
		Vector docProxiesTemp = null;
		int totalDocumentsFound = 0;
	
		if (curDoc != null) {
			
			// The size taken here fixes how many entries the document loops below visit.
			docProxiesTemp = curDoc.getAllDocumentsInsideRecursively();
			totalDocumentsFound = docProxiesTemp.size();

		}
		
		if(htmlProxy.getDomain().JSApproachEnabled) {
				
				docProxies = new Vector(totalDocumentsFound);
				for (int i = 0; i < totalDocumentsFound; i++) {
					
					// Under the JS approach the recursive search yields Long handles, which are
					// turned into proxies through the domain using this proxy's channel and
					// wrapper. Otherwise the returned entries are used directly as document
					// proxies.
					ProxyTestObject p = htmlProxy.getDomain().getProxy(((Long)docProxiesTemp.elementAt(i)).longValue(), htmlProxy.channel, htmlProxy.jswarapper); 
					if (FtDebug.DEBUG) debug.debug("Adding proxy " + p.getClass().getName() + "  to the documentproxy vector");
					docProxies.add(p);
					
				}
				
		   } else {
				docProxies = docProxiesTemp;
		   }
		   	
			    if (FtDebug.DEBUG_HTML) debug.verbose("Returned from getAllDocumentsInsideRecursively function");
				if (docProxies == null	|| docProxies.size() == 0) {

					//no documents were found for looking for controls
				} else {
					
					if(FtDebug.DEBUG_HTML) debug.verbose("getElementsByTagInAllDocuments:: Total no of Documents found : " + totalDocumentsFound);
					// if the tag is HtmlDocument, we already have the document
					// proxies
					// return separately.
					if (tag.equalsIgnoreCase("HtmlDocument")) {
						if (FtDebug.DEBUG_HTML)	debug.verbose("Looking for HtmlDocument objects. will return document proxies vector");
						return docProxies;
					}
					// loop thru each of the documents and find the
					// controls
					for (int i = 0; i < totalDocumentsFound; i++) {
						if (FtDebug.DEBUG) debug.debug("Going to call getElementsByTagEnumeration  on " + docProxies.elementAt(i).getClass().getName());
                        
                        if(htmlProxy.getDomain().JSApproachEnabled) {
                          if (FtDebug.DEBUG_HTML) debug.verbose("will call getElementByTagEnumeration on the jsHtmlDocument ");
						  // The raw script enumeration is wrapped before use, and the release step
						  // later casts it to HtmlProxy.HtmlElementEnumeration just like the
						  // non-JS result.
						  children = htmlProxy.jswarapper.getElementsByTagEnumeration(docProxies.elementAt(i), tag);
                          if (children != null) children = curDoc.new JSObjectHtmlElementEnumeration(htmlProxy.getDomain(), children, htmlProxy.jswarapper);                          
                        } else {
						  children = ((HtmlDocumentProxy)docProxies.elementAt(i)).getElementsByTag(tag);
                        }
						htmlProxy.addChildrenToVector(children, tagElementsVector, contextobj);
						// Each enumeration is released once its elements are copied into the
						// vector.
						if (children != null) {
							((HtmlProxy.HtmlElementEnumeration) children).release();
						}
					}
				}
				// also search from the proxy itself
				if (isDocument) {
					if (FtDebug.DEBUG_HTML)	debug.verbose("Called GetElementsBytag method on Document:: TAG :" + tag);
					// isDocument is the value left by the latest isPropertyOptimizable call; it is
					// not recomputed from htmlProxy here.
					children = htmlProxy.getElementsByTag(tag);
				} else {
					Enumeration elements = null;
					
					// A non-document proxy searches under its own handle, and the result is
					// wrapped the same way as the JS-approach document results.
					elements = htmlProxy.getElementsByTagEnumeration(htmlProxy.getHandle(), tag);
					if (elements != null) children = curDoc.new JSObjectHtmlElementEnumeration(htmlProxy.getDomain(), elements, htmlProxy.jswarapper);
				}	
				
				htmlProxy.addChildrenToVector(children, tagElementsVector, contextobj);
				if (children != null) {
					((HtmlProxy.HtmlElementEnumeration) children).release();
					children = null;
				}
                if (FtDebug.DEBUG_HTML) debug.verbose("No of controls found in internal documents are : " + tagElementsVector.size());
				return tagElementsVector;
	}
	
	
	/**
	 * Copies the vector into an array in order, without filtering; an empty vector gives an empty
	 * array.
	 */
	public ProxyTestObject[] getElementsFromVector(Vector v) {
		int numberFound = v.size();
		if (FtDebug.DEBUG_HTML)	debug.verbose("HtmlProxyUtil:getElementsByTagInProxyTestObjects:: length of the children: " + v.size());
		ProxyTestObject[] proxies = new ProxyTestObject[numberFound];
		for (int i = 0; i < numberFound; i++) {
			proxies[i] = (ProxyTestObject) v.elementAt(i);
		}
		if (FtDebug.DEBUG_HTML)	debug.verbose("HtmlProxyUtil:getElementsByTagInProxyTestObjects:: end");
		return proxies;
	}

	
}
