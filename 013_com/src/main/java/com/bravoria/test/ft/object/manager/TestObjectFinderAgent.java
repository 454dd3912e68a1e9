/*
 * Searches a tree of proxy test objects for the ones that match a tree of property criteria, and
 * can call one method on a single match. findChildrenWithProperties applies the current
 * FindPropertySet's property to startObject's direct children (anchored) or to its whole subtree
 * (unanchored). It then recurses into each child criterion from every match and keeps only the
 * results that all child criteria reach through a shared ancestor chain. Described object
 * references are returned without being searched into, and the find criteria are attached to them
 * so their subtree can be searched later. Every proxy access (children, parent, properties, method
 * calls) runs on the proxy's channel through small ChannelRunnable wrappers.
 */
package com.bravoria.test.ft.object.manager;

import com.bravoria.test.ft.AmbiguousRecognitionException;
import com.bravoria.test.ft.MethodNotFoundException;
import com.bravoria.test.ft.ObjectNotFoundException;
import com.bravoria.test.ft.PropertyNotFoundException;
import com.bravoria.test.ft.domain.ChannelRunnable;
import com.bravoria.test.ft.domain.DescribedObjectReference;
import com.bravoria.test.ft.domain.DomainProxy;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.RegisteredConverters;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.impl.Property;

import java.lang.reflect.Method;
import java.util.Vector;

public class TestObjectFinderAgent {
   
  /**
   * Works in two phases. First, this node's property selects root matches from startObject. Then
   * each child criterion is searched from every root match, and the results are intersected.
   * Example: with child criteria A and B, a root R first collects what A finds. A B result
   * survives only if it is itself in that set or has an ancestor in it. The returned list
   * therefore holds objects found by the last child criterion.
   */
  public static ProxyTestObject[] findChildrenWithProperties(ProxyTestObject startObject, FindPropertySet fps, boolean mappable) {
    if (startObject == null || fps == null) {
      return new ProxyTestObject[0];
    }

    Vector foundObjects = new Vector();
    Property currentProperty = (Property)fps.getProperty();
    if (currentProperty != null) {
      ProxyTestObject[] searchResult = null;
      // With searchRoot set, startObject itself is tested. An anchored search then stops there,
      // while an unanchored search also scans all descendants.
      if (fps.getSearchRoot()) {  // search from root
        if (matchTOProp(startObject, currentProperty)) {
          foundObjects.add(startObject);
        }  
        if (!fps.getAnchored()) {  // unanchored search
          searchResult = findWithUnanchoredProperty(startObject, currentProperty, mappable);
        }
      } else {		// search in children of current object
        if (fps.getAnchored()) {   // anchored search
          searchResult = findWithAnchoredProperty(startObject, currentProperty, mappable);
        } else {										// unanchored search
          searchResult = findWithUnanchoredProperty(startObject, currentProperty, mappable);
        }
      }
      if (searchResult != null) {
		  int searchResultLength = searchResult.length;
		  for (int i=0; i<searchResultLength; i++) {
			// setSearchRoot changes the fps object itself, so the flag also holds for everything
			// that later reads fps, including the child pass below.
			if (searchResult[i] instanceof DescribedObjectReference) {
			   fps.setSearchRoot(true);  // further search should be done on subtree of this DO, not anchored/unanchored any more
			   ((DescribedObjectReference)searchResult[i]).setFindProperties(fps);
            }
			foundObjects.add(searchResult[i]);
		  }
      }
    } else {   
    // current leaf node - no property definition
      foundObjects.add(startObject);
    }


    // The child pass runs only when child criteria exist; otherwise the matches above are the
    // result.
    FindPropertySet[] fpsChildren = fps.getChildren();
    if ((fpsChildren != null) && (fpsChildren.length > 0)) {
	  // The roots are copied out and the list is cleared, so the list is refilled only with
	  // results from the child criteria, not with the roots themselves.
	  ProxyTestObject[] foundRoots = (ProxyTestObject[])foundObjects.toArray(new ProxyTestObject[0]); 
	  foundObjects.clear();
	  int foundRootsLength = foundRoots.length;
	  for (int i=0; i<foundRootsLength; i++) {
		  // Described object references skip child matching and are passed through to the result
		  // unchanged.
		  if (!(foundRoots[i] instanceof DescribedObjectReference)) {
		    Vector candidateObjects = new Vector();
			boolean noResults = false;
			int fpsChildrenLength = fpsChildren.length;
			for (int j=0; j<fpsChildrenLength; j++) {	 
			  // The first child criterion seeds the candidate list. If it finds nothing, noResults
			  // makes this root contribute nothing.
			  if (j == 0) {  // just initialize the result list
			    ProxyTestObject[] founds = findChildrenWithProperties(foundRoots[i], fpsChildren[j], mappable);
				if ((founds != null) && (founds.length > 0)) {
					int foundsLength = founds.length;
				  	for (int k=0; k<foundsLength; k++) {			  
				     	candidateObjects.add(founds[k]);  
				  	}
				} else {
					noResults = true;
					break;
				}
			  } else {
		        // Each later criterion keeps only those of its results that relate to the current
		        // candidates, and the survivors become the candidates for the next criterion.
		        ProxyTestObject[] founds = findChildrenWithProperties(foundRoots[i], fpsChildren[j], mappable);
			    if ((founds != null) && (founds.length > 0)) {

					Vector overlappings = new Vector();
					int foundsLength = founds.length;
				    for (int k=0; k<foundsLength; k++) {
					    // A described object reference is accepted unless one with the same .tid
					    // and .targetDomain is already in this pass's overlappings.
					    if ((checkDescribedObjectCandidate(founds[k], overlappings))) { // a duplicate described object node should NOT match.
							//no need to verify ancestor tree below this node; it is added to candidateObjects directly.
							FindPropertySet mdfps = new FindPropertySet(fps.getProperty(), fps.getAnchored());
							mdfps.children.addAll(fps.children); // a copy, so fps keeps its property for the other roots
							if (fpsChildren[j].getProperty() != null) {
								mdfps.setSearchRoot(true); // further search should be done on subtree of this DO, not anchored/unanchored any more
                                mdfps.setProperty(null);
                                ((DescribedObjectReference)founds[k]).setFindProperties(mdfps);
							}
							overlappings.add(founds[k]);
						} else if (candidateObjects.contains(founds[k])) { // match the requirement, no need to verify ancestor tree below this node
			    	    	overlappings.add(founds[k]);
			    	    } else { // not match, find all the ancestors of this leaf to see if they contain any in candidate list
                      // The result is kept when one of its ancestors is a candidate, meaning it
                      // lies inside a subtree matched by an earlier criterion.
                      if (verifyCandidateAncestry(founds[k], candidateObjects)) {
                        overlappings.add(founds[k]);
                      }
                    }
				  }
                
				  // Retain this away for the next pass to check against
				  candidateObjects = overlappings;
				} else { //doesn't match one of the children fps - break out now
                  // A criterion with no results empties the candidates. Because noResults stays
                  // false on this path, the empty list is what gets added for this root.
                  candidateObjects.clear();
                  break;
              }
			  }
			} // for - children
		   
			if (!noResults){ // These were found from a top level branch, add them to the resultset
				foundObjects.addAll(candidateObjects);
			}
        } else {
			// Just put this directly in.
			foundObjects.add(foundRoots[i]);
		}
      }
    }
    return (ProxyTestObject[])foundObjects.toArray(new ProxyTestObject[0]);
  }

  // true if candidate is a described object reference not already present (same .tid and .targetDomain) in currentCandidates
  public static boolean checkDescribedObjectCandidate(ProxyTestObject candidate, Vector currentCandidates) {
    // Ordinary proxies return false here, so the caller falls through to its membership and
    // ancestry checks.
    if (!(candidate instanceof DescribedObjectReference)) {
		return false;
	}

    boolean allowed = true;
   	for (int q=0; q<currentCandidates.size(); q++) {
	   if (!(currentCandidates.elementAt(q) instanceof DescribedObjectReference)) {
		   continue;
	   }
	   
	   DescribedObjectReference doRef = (DescribedObjectReference)currentCandidates.elementAt(q);
	   // Only other described object references are compared. A duplicate needs both .tid and
	   // .targetDomain to be equal.
	   if (doRef.getProperty(".tid").equals(candidate.getProperty(".tid")) && 
	       doRef.getProperty(".targetDomain").equals(candidate.getProperty(".targetDomain"))) {
		   allowed = false;
		   break;
	   }
	}    

	return allowed;		
  }
  
  // return true if any ancestor of candidateTO is in currentCandidates
  public static boolean verifyCandidateAncestry(ProxyTestObject candidateTO, Vector currentCandidates) {
    // Starts at the parent, so candidateTO itself is not checked; the caller tests direct
    // membership first. The walk stops at the first ancestor found in the list, or when getParent
    // returns null above the top of the tree.
    ProxyTestObject candidateParent = getParentRunnable(candidateTO);
    while (candidateParent != null) {
      // Could be in list or could be proxy
      if (currentCandidates.contains(candidateParent)) { 
    	  break;
      }
      candidateParent = getParentRunnable(candidateParent);
    }

    if (candidateParent != null) { // Found it.
      return true;
    }
    
    return false;
  } 
  
  /**
   * Tests only the immediate children and never recurses. A DomainProxy start object uses its top
   * objects as its children.
   */
  private static ProxyTestObject[] findWithAnchoredProperty(ProxyTestObject startObject, Property property, boolean mappable) {
	  
	Vector foundObjects = new Vector(4);  
	Object propertyValue = null;
  
	ProxyTestObject[] children;
	if (startObject instanceof DomainProxy) {
		children = getTopObjectsRunnable(startObject);
	} else if (mappable) {
		children = getMappableChildrenRunnable(startObject);  // automatically handle DescribedObject
    } else {
		children = getChildrenRunnable(startObject); // automatically handle DescribedObject
	}
	
	if (children != null) {
		int childrenLength = children.length;
        for (int i=0; i<childrenLength; i++) {
			if ((children[i] instanceof DescribedObjectReference) || 
				(matchTOProp(children[i], property))) {  //leave this flat check for anchored.
			   foundObjects.add(children[i]);
			}
		}
	}
    
	return (ProxyTestObject[])foundObjects.toArray(new ProxyTestObject[0]);
  }

  /**
   * Depth-first: each matching child is added before the matches among its descendants. Described
   * object references are returned but neither tested nor searched into.
   */
  private static ProxyTestObject[] findWithUnanchoredProperty(ProxyTestObject startObject, Property property, boolean mappable) {
	  
	Vector foundObjects = new Vector(4);  
	Object propertyValue = null;  

	ProxyTestObject[] children;

	if (startObject instanceof DomainProxy) {
		children = getTopObjectsRunnable(startObject);
	} else if (mappable) {
		children = getMappableChildrenRunnable(startObject);  // automatically handle DescribedObject
	} else {
		children = getChildrenRunnable(startObject); // automatically handle DescribedObject
	}

	if (children != null) {
		int childrenLength = children.length;
    	for (int i=0; i<childrenLength; i++) {
    		if (children[i] instanceof DescribedObjectReference) {  // we want to return this DO, did NOT do further search
	            foundObjects.add(children[i]);
			} else {
			    if (matchTOProp(children[i], property)) {
				    foundObjects.add(children[i]);
			    }
			    ProxyTestObject[] tmpObjs = findWithUnanchoredProperty(children[i], property, mappable);
			    if (tmpObjs != null) {
					int tmpObjsLength= tmpObjs.length;
				    for (int j=0; j<tmpObjsLength; j++) {
				    	foundObjects.add(tmpObjs[j]);
				    }
			    }
			}
		}
	}
    
	return (ProxyTestObject[])foundObjects.toArray(new ProxyTestObject[0]);
  }
  
  /**
   * Three kinds of property name are handled. ".domain" reads the test domain's name. A name
   * starting with "#" maps to a public no-argument getter, so "#text" becomes a call to getText.
   * Any other name is read as a normal proxy property. A failed lookup leaves the value null, and
   * the comparison still runs.
   */
  private static boolean matchTOProp(ProxyTestObject thisTO, Property property) {	
	Object propertyValue = null;  

	try {
		// Handle the 'fake' properties we are interested in: 
        if (property.getProperty().equals(".domain")) {  
        	propertyValue = thisTO.getTestDomain().getName().toString();
        } else {
        	//if it is a method, we use getXXX
			if (property.getProperty().toString().startsWith("#")) {
				Object tmpTO = property.getProperty();
				Method meth = null;
				try {
					String methodName = tmpTO.toString().substring(1);
				    // Only a lowercase first character is changed, so "#Text" and "#text" both
				    // lead to getText.
				    char charAt = methodName.charAt(0);   //capitalize the first char
				    if (Character.isLowerCase(charAt)) {
						methodName = Character.toUpperCase(charAt) + methodName.substring(1);
					}
				    methodName = "get"+methodName; //append get
				    // getMethod finds only public methods with no parameters, including inherited
				    // ones. If none exists, the exception is swallowed below.
				    meth = thisTO.getClass().getMethod(methodName);
				    propertyValue = (Object)invokeProxyRunnable(thisTO, meth);
				} catch (Exception ee) {
					// swallow this seems to be this is not a method name 
					// if problem, set propertyValue to null.
				}
			} else {
               	propertyValue = getPropertyRunnable(thisTO, (String)property.getProperty());  
			}
	 	}
	} catch (PropertyNotFoundException e) {
		// swallow this if it fails because we tried to get a non-standard property
         //if problem, set propertyValue to null.
	}

	// The object matches only when doCompare returns exactly 100.
	int cpareResult = RegisteredConverters.doCompare(property.getValue(), propertyValue);
	return (cpareResult == 100);
  }
  
  /**
   * Requires exactly one non-described match. Several matches are unregistered and raise
   * AmbiguousRecognitionException; no match raises ObjectNotFoundException. Otherwise the method
   * is invoked either on the proxy or on its underlying object.
   */
  public static Object findChildrenWithPropertiesAndInvoke(ProxyTestObject rootTO, FindPropertySet fps,
														    String cmd, String retType, Object[] inArgs, boolean mappable, 
														    boolean invokeOnProxy) {
      Object retVal = null;
      ProxyTestObject[] children = findChildrenWithProperties(rootTO, fps, mappable);		 
	  ProxyTestObject[] filteredChildren = filterDescribedObjectReferences(children);
      if ((filteredChildren != null) && (filteredChildren.length != 0)) {
          if (filteredChildren.length > 1) {

			  for (int i=0; i<filteredChildren.length; i++) {	 
				// Every candidate is unregistered before the exception is thrown, so none stays
				// registered.
				filteredChildren[i].unregister();
			}
			  
            throw new AmbiguousRecognitionException(Message.fmt("testobjectfinderagent.ambiguousrec",""+filteredChildren.length)); //throw runtime exception
          } else {
            // A null argument list is replaced with an empty array before the call.
            if (inArgs == null) {
                inArgs = new Object[0];
            }
            if (invokeOnProxy) {
                // For proxy calls, the first character of cmd is lowercased, so "GetText" becomes
                // "getText". A one-character cmd is left unchanged.
                if ((cmd != null) && (Character.isUpperCase(cmd.charAt(0)))) {
                    int length = cmd.length();
                    if (length > 1)
                        cmd = Character.toLowerCase(cmd.charAt(0)) + cmd.substring(1, length);
                }
                //invoke the method 'cmd' on proxyObject -- it's possible that cmd is a fake method
				retVal = invokeProxyRunnable(cmd, filteredChildren[0], inArgs, retType);			                   
            } else {
				// Without invokeOnProxy, the method runs on the object that the proxy wraps, from
				// getObject, not on the proxy itself.
				retVal = invokeRunnable(cmd, filteredChildren[0], inArgs, retType);             
            }
            // At this point, the matching proxyObject should be unregistered						
			filteredChildren[0].unregister();
            // The FtReflection static exception state is inspected, and only a
            // NoSuchMethodException is turned into an exception here. For any other recorded
            // exception, the returned value is simply passed back.
            if (FtReflection.invokeExceptionRaised && FtReflection.getLastException() instanceof NoSuchMethodException) {
              NoSuchMethodException nsme = (NoSuchMethodException)FtReflection.getLastException();
              throw new MethodNotFoundException(nsme);
            }
            
          }
      } else {
		throw new ObjectNotFoundException (Message.fmt("testobjectfinderagent.notfound")); 
      }
      return retVal;
  }   
  
  /**
   * Counts the references first, then copies the remaining entries into an exactly sized array.
   * With no references, the same array is returned, including null.
   */
  private static ProxyTestObject[] filterDescribedObjectReferences(ProxyTestObject[] pto) {
	  int describedObjectCount = 0;
	  if (pto != null) {
		  for (int i=0; i<pto.length; i++) {
			  if (pto[i] instanceof DescribedObjectReference) {
				  describedObjectCount++;
			  }
		  }
	  }
	  if (describedObjectCount > 0) {
		  // Example: 5 entries, 2 of them references, give an array of 3 in their original order.
		  ProxyTestObject[] filteredPTO = new ProxyTestObject[pto.length-describedObjectCount];
		  int filterIndex = 0;
		  for (int i=0; i<pto.length; i++) {
			  if (!(pto[i] instanceof DescribedObjectReference)) {
				 filteredPTO[filterIndex++] = pto[i];
			  }
		  }
		  return filteredPTO;
	  } else {
		return pto;
	  }
  }
  
	/**
	 * Each wrapper below runs one proxy call inside send on the proxy's own channel and casts the
	 * returned result.
	 */
	private static ProxyTestObject[] getTopObjectsRunnable(final ProxyTestObject pto) {
	    ChannelRunnable getTopObjects = new ChannelRunnable() {
	    	public Object send () {
               return ((DomainProxy)pto).getTopObjects();
	    	};};
	    return (ProxyTestObject[]) pto.getChannel().send (getTopObjects);
	}
  
	private static ProxyTestObject[] getChildrenRunnable(final ProxyTestObject pto) {
	    ChannelRunnable getChildren = new ChannelRunnable() {
	    	public Object send () {
               return pto.getChildren();
	    	};};
	    return (ProxyTestObject[]) pto.getChannel().send (getChildren);
	}
	
	private static ProxyTestObject[] getMappableChildrenRunnable(final ProxyTestObject pto) {
	    ChannelRunnable getMappableChildren = new ChannelRunnable() {
	    	public Object send () {
               return pto.getMappableChildren();
	    	};};
	    return (ProxyTestObject[]) pto.getChannel().send (getMappableChildren);
	}
  
  private static ProxyTestObject getParentRunnable(final ProxyTestObject pto) {
    ChannelRunnable getParent = new ChannelRunnable() {
	  public Object send () {
			return pto.getParent();
	  };};
    return (ProxyTestObject) pto.getChannel().send (getParent);	
  }
  
  private static Object getPropertyRunnable(final ProxyTestObject pto, final String prop) {
    ChannelRunnable getProperty = new ChannelRunnable() {
  	  public Object send () {
  			  return pto.getProperty(prop);
  	  };};
      return pto.getChannel().send (getProperty);	
  }
  
  private static Object invokeProxyRunnable(final String cmd, final ProxyTestObject obj, 
		  									final Object[] inArgs, final String retType) {
    ChannelRunnable invokeProxy = new ChannelRunnable() {
  	  public Object send () {
  			return FtReflection.invokeMethodExt(cmd, obj, inArgs, retType);
  	  };};
      return obj.getChannel().send (invokeProxy);	
  }
  
  private static Object invokeProxyRunnable(final ProxyTestObject obj, final Method meth) {
	    ChannelRunnable invokeProxy = new ChannelRunnable() {
	  	  public Object send () {
	  		  try {
	  		    // Any exception from the getter is swallowed and null is returned, so matchTOProp
	  		    // compares against null.
	  		    return meth.invoke(obj);
	  		  } catch (Exception e) {
		    	  //swallow the exception
	  		  }
	  		  return null;
	  	  };};
	      return obj.getChannel().send (invokeProxy);	
	  }  
  
  private static Object invokeRunnable(final String cmd, final ProxyTestObject obj, 
			final Object[] inArgs, final String retType) {
	    ChannelRunnable invoke = new ChannelRunnable() {
	  	  public Object send () {
	  			return FtReflection.invokeMethodExt(cmd, obj.getObject(), inArgs, retType);
	  	  };};
	      return obj.getChannel().send (invoke);	
  }  

}
