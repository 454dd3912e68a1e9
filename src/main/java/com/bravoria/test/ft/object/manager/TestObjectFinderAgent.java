/*
 * Searches a tree of test-object proxies for the objects that fit a FindPropertySet hierarchy, and
 * can then invoke a method on the single match. Each set holds one property, an anchored flag
 * (look only at direct or top-level children) or an unanchored walk of the whole subtree, a
 * search-root flag that also tests the start object, and child sets that narrow the result
 * further. Two recursive findChildrenWithProperties overloads do the walk. The one taking
 * FindCandidates pushes candidates that live on another channel onto a stack and resumes them by
 * throwing ChannelSwitchException with a runnable; the other handles custom domains and the
 * quick-find shortcuts. Every call into a proxy goes through its channel's send with a
 * ChannelRunnable. The static flags xpathFindUsed and jqueryFindUsed carry which quick-find path
 * was taken from findWithUnanchoredProperty back up to the caller's child-set loop.
 */
package com.bravoria.test.ft.object.manager;

import com.bravoria.test.ft.AmbiguousRecognitionException;
import com.bravoria.test.ft.MethodNotFoundException;
import com.bravoria.test.ft.ObjectNotFoundException;
import com.bravoria.test.ft.PropertyNotFoundException;
import com.bravoria.test.ft.domain.ChannelRunnable;
import com.bravoria.test.ft.domain.ChannelSwitchException;
import com.bravoria.test.ft.domain.DescribedObjectReference;
import com.bravoria.test.ft.domain.DomainProxy;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.IHtmlCustomDomainEnablement;
import com.bravoria.test.ft.domain.IQuickFind;
import com.bravoria.test.ft.domain.IXPathFind;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.ThreadChannel;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.RegisteredConverters;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.value.RegularExpression;
import com.bravoria.test.ft.vp.impl.Property;

import java.lang.reflect.Method;
import java.util.Vector;

public class TestObjectFinderAgent {
	private static FtDebug debug = new FtDebug("testobjectfinderagent");	
	/**
	 * These two flags are class-wide rather than per call. They are reset at the start of each
	 * five-argument find and in each quick-find branch, so a caller reads them right after its
	 * recursive call to learn whether the results came from a direct xpath or jQuery find.
	 */
	private static boolean xpathFindUsed = false;
	private static boolean jqueryFindUsed = false;
	
	/**
	 * Bookkeeping shared by one multi-channel find. foundcandidates accumulates results.
	 * defferedcandidates and fpsofCandidates work as parallel stacks: entry i of fpsofCandidates
	 * is the set to resume entry i of defferedcandidates with, and both are always pushed, popped
	 * or replaced at the same index.
	 */
	private static class FindCandidates{
		public Vector foundcandidates ;
		public Vector defferedcandidates ;
		public Vector fpsofCandidates ;
		public FindCandidates(){
			foundcandidates = new Vector();
			defferedcandidates = new Vector();
			fpsofCandidates = new Vector();
		}
		/**
		 * Uses contains, so duplicates are judged by equals with a linear scan; the order of first
		 * appearance is kept.
		 */
		public void addToVectorWithoutDuplicates(Vector candidates, ProxyTestObject proxy){
			if (!candidates.contains(proxy))
				candidates.add(proxy);
		}
	}
	
	/**
	 * This overload records cross-channel candidates in findCandidatesObject instead of searching
	 * them at once. It returns an empty array for null start or fps. With a property it collects
	 * matches at this level, and without one start is the only candidate. Child sets then narrow
	 * the candidates, and the deferred stack is drained after each candidate. When useFindObject
	 * is set and anything has been found, the shared foundcandidates are returned instead of the
	 * local matches.
	 */
	public static ProxyTestObject[] findChildrenWithProperties(ProxyTestObject start, FindPropertySet fps, boolean mappableOnly, FindCandidates findCandidatesObject, FindPropertySet parentfps, boolean useFindObject){
		if (start == null || fps == null)
			return new ProxyTestObject[0];
		debug.debug("FindChildrenWithProperties::for Class : "+ start.getClass().getName().toString());
		Vector matches = new Vector();
		
		Property property = (Property)fps.getProperty();
		if (property != null){
			ProxyTestObject[] found = null;
			// check self
			if (fps.getSearchRoot()){
				if (matchTOProp(start, property))
					matches.add(start);
				
				// The property value is used as an XPath expression and its result is returned at
				// once, skipping any child sets. A start that is not an XPath-capable IXPathFind
				// gets a PropertyNotFoundException.
				if (fps.getXpathSupported()){
					if (start instanceof IXPathFind && ((IXPathFind)start).isXpathSupported()){
						String xpath = property.getValue().toString();
						return ((IXPathFind)start).findElementsByXpath(xpath);						
					}
					else
						throw new PropertyNotFoundException(Message.fmt("html.property_not_found", "xpath not supported for this domain"));					
				}
				// get children and match
				if (!fps.getAnchored())
					found = findWithUnanchoredProperty(start, property, mappableOnly, parentfps, findCandidatesObject, null);
			} else {
				if (fps.getXpathSupported()){
					if (start instanceof IXPathFind && ((IXPathFind)start).isXpathSupported()){
						String xpath = property.getValue().toString();
						return ((IXPathFind)start).findElementsByXpath(xpath);						
					}
					else
						throw new PropertyNotFoundException(Message.fmt("html.property_not_found", "xpath not supported for this domain"));					
				}
				// Anchored checks only direct or top-level children. The unanchored walk receives
				// parentfps as the set to record for any deferred candidate, so a deferred object
				// is later resumed against the enclosing set. Under search root with an anchored
				// set, found stays null and only start itself can match.
				if (fps.getAnchored())
					found = findWithAnchoredProperty(start, property, mappableOnly);
				else
					// match children
					found = findWithUnanchoredProperty(start, property, mappableOnly, parentfps, findCandidatesObject, null);
			}
			// setSearchRoot(true) changes fps in place, so later uses of this set, here and in the
			// caller, treat it as a search-root set.
			if (found != null){
				for (int index=0 ; index < found.length; index++){
					if (found[index] instanceof DescribedObjectReference){
						fps.setSearchRoot(true);
						((DescribedObjectReference)found[index]).setFindProperties(fps);
					}
					matches.add(found[index]);
				}
			}
		}
		else
			matches.add(start);
		
		// Each candidate is narrowed by the child sets in order. The first child set seeds a list
		// by searching below the candidate, and every later child set either filters that list or
		// searches again and intersects.
		FindPropertySet[] childProperties = fps.getChildren();
		if (childProperties != null && childProperties.length > 0){
			ProxyTestObject[] candidates = (ProxyTestObject[])matches.toArray(new ProxyTestObject[0]);
			matches.clear();
			for (int x=0 ; x<candidates.length; x++){
				// if this guy is a proxy delegate
				if (candidates[x] instanceof DescribedObjectReference){
					// nothing to do, already has properties
					// HOWEVER, what about an ordinal attached here?
					
					matches.add(candidates[x]);
				} else {
					Vector candidateList = new Vector();
					Vector tempList ;
					
					// An empty seed ends the work for this candidate, and nothing from it is
					// added.
					for (int count=0 ; count<childProperties.length ;count++){
						if (count == 0){
							ProxyTestObject[] found = findChildrenWithProperties(candidates[x], childProperties[count], mappableOnly, findCandidatesObject, fps, useFindObject);
							
							if (found != null && found.length > 0){
								for (int y=0 ; y<found.length ; y++)
									candidateList.add(found[y]);
							} else {
								break;
							}
						}
						else{
							// A leaf child set only filters the current list by its own property
							// instead of searching again. Example: for children [A, B] where B has
							// no children, the objects found for A are kept only if they also
							// match B's property.
							FindPropertySet[] children = childProperties[count].getChildren() ;	
							if(children == null || children.length==0){
								tempList = new Vector();
								tempList = findListWithPropertyMatch(candidateList, childProperties[count],mappableOnly);
								candidateList.clear();
								candidateList = tempList ;
							}else {
								// A child set with its own children is searched again from the
								// candidate. A result is kept if it is already in candidateList,
								// or if one of its ancestors is, or if it is a reference not
								// duplicated in tempList. Example: with candidateList {panel P}, a
								// found button whose parent is P is kept, and a button outside P
								// is dropped.
								ProxyTestObject[] newCandidates = findChildrenWithProperties(candidates[x], childProperties[count], mappableOnly, findCandidatesObject, fps, useFindObject);
								
								if (newCandidates != null && newCandidates.length != 0){
									tempList = new Vector();
									for (int y=0 ; y<newCandidates.length ; y++){
										if (checkDescribedObjectCandidate(newCandidates[y], tempList)){
											// here we need to make sure any references have their FPS's set as x-domain.
											// Only if the property has an actual searchable expression.
											if (childProperties[count].getProperty() != null){
												// A copy sharing the children, so fps keeps its property for the caller's other matches.
												FindPropertySet xdomainfps = new FindPropertySet(fps.getProperty(), fps.getAnchored());
												// With its property cleared and search root set, the
												// reference later resumes by applying only the child
												// sets of fps to its own side.
												xdomainfps.children.addAll(fps.children);
												xdomainfps.setSearchRoot(true);
												xdomainfps.setProperty(null);
												((DescribedObjectReference)newCandidates[y]).setFindProperties(xdomainfps);
											}
											tempList.add(newCandidates[y]);
										} else if (candidateList.contains(newCandidates[y]))
											tempList.add(newCandidates[y]);
										else if (verifyCandidateAncestry(newCandidates[y], candidateList))
											tempList.add(newCandidates[y]);
									}	
									// The filtered list replaces the old one, so each later child
									// set narrows the result further.
									candidateList = tempList ;
								}
								else{
									candidateList.clear();
									break;
								}
							}
						}
					}
					// matches grows across candidates, so the whole list is folded into
					// foundcandidates each time, and the duplicate check keeps entries from
					// doubling.
					matches.addAll(candidateList);				
					for(int i=0; i<matches.size(); i++)				
						findCandidatesObject.addToVectorWithoutDuplicates(findCandidatesObject.foundcandidates, (ProxyTestObject)matches.elementAt(i));	
				}
				// Drains the deferred stack from the top. A live foreign channel throws
				// ChannelSwitchException carrying a runnable that continues the drain there. A
				// dead channel's entry is popped from both stacks. A current-channel entry is
				// processed here, and that processing pops it.
				while(findCandidatesObject.defferedcandidates.size() > 0){
						int defferedCandidatesSize = findCandidatesObject.defferedcandidates.size();
						ProxyTestObject proxy = (ProxyTestObject)findCandidatesObject.defferedcandidates.elementAt(defferedCandidatesSize-1);
						IChannel channel = proxy.getChannel();
						if (!channel.isCurrentChannel()){
							if (channel.isAlive())
								throw new ChannelSwitchException(checkDefferedAndAddToFoundCandidatesRunnable(findCandidatesObject,mappableOnly,useFindObject), channel);
							else {
								debug.warning("Candidate on dead channel, ignoring. ("+proxy.getClass().getName()+")");
								findCandidatesObject.defferedcandidates.remove(defferedCandidatesSize-1);
								findCandidatesObject.fpsofCandidates.remove(defferedCandidatesSize-1);
							}
						}
						else
							checkDefferedAndAddToFoundCandidates(findCandidatesObject,mappableOnly,useFindObject);						
				}
			}
		}
		// Example: with useFindObject true, two results gathered across channels in
		// foundcandidates win over an empty local matches list.
		if(useFindObject && (findCandidatesObject.foundcandidates.size()>0))	
			return	(ProxyTestObject[])findCandidatesObject.foundcandidates.toArray(new ProxyTestObject[0]);
		else
			return	(ProxyTestObject[])matches.toArray(new ProxyTestObject[0]);
	}
	
	/**
	 * Processes the top deferred entry. If the candidate itself satisfies all child properties,
	 * matchAndAddToFoundCandidates moves it to foundcandidates. Otherwise the entry is popped and
	 * searched below with its stored set: directly on the current channel, by a thrown
	 * ChannelSwitchException on another live channel, or dropped with a warning on a dead one.
	 */
	private static ProxyTestObject[] checkDefferedAndAddToFoundCandidates(FindCandidates findCandidatesObject, boolean mappableOnly, boolean useFindObject) {
		if(!matchAndAddToFoundCandidates(findCandidatesObject)){
			// Reached when the stack is already empty and results exist, so the accumulated
			// results are returned without touching the stack.
			if(findCandidatesObject.defferedcandidates.size()==0 && useFindObject && (findCandidatesObject.foundcandidates.size()>0))	
				return	(ProxyTestObject[])findCandidatesObject.foundcandidates.toArray(new ProxyTestObject[0]);
			int defferedCandidatesSize = findCandidatesObject.defferedcandidates.size();
			ProxyTestObject proxy = (ProxyTestObject) findCandidatesObject.defferedcandidates.elementAt(defferedCandidatesSize-1);
			// Proxy and set are popped at the same index to keep the two stacks parallel.
			findCandidatesObject.defferedcandidates.remove(defferedCandidatesSize-1);
			FindPropertySet proxyfps=(FindPropertySet)findCandidatesObject.fpsofCandidates.elementAt(defferedCandidatesSize-1);
			findCandidatesObject.fpsofCandidates.remove(defferedCandidatesSize-1);
			IChannel channel = proxy.getChannel();
			if (channel.isCurrentChannel())
				return findChildrenWithProperties(proxy, proxyfps, mappableOnly, findCandidatesObject,proxyfps,useFindObject);
			else{
				if (channel.isAlive())
					throw new ChannelSwitchException(findChildrenWithPropertiesRunnable(proxy, proxyfps, mappableOnly, findCandidatesObject, useFindObject), channel);
				else
					debug.warning("Candidate on dead channel, ignoring. ("+proxy.getClass().getName()+")");
			}
		}
		if(useFindObject && (findCandidatesObject.foundcandidates.size()>0))
			return	(ProxyTestObject[])findCandidatesObject.foundcandidates.toArray(new ProxyTestObject[0]);
		else	
			return	null;		
	}

	/**
	 * Wraps the drain so that it resumes on the target channel after a ChannelSwitchException.
	 */
	private static ChannelRunnable checkDefferedAndAddToFoundCandidatesRunnable(final FindCandidates findCandidatesObject, final boolean mappableOnly, final boolean useFindObject) {
		return new ChannelRunnable() {
			public Object send() {
				return checkDefferedAndAddToFoundCandidates(findCandidatesObject, mappableOnly,useFindObject);
			}
		};
	}
	/**
	 * Re-enters the search on the deferred object's channel, passing the stored set both as the
	 * set to search and as the parent set to record for further deferrals.
	 */
	private static ChannelRunnable findChildrenWithPropertiesRunnable(final ProxyTestObject start, final FindPropertySet fps,final boolean mappableOnly, final FindCandidates findCandidatesObject,final boolean useFindObject) {
		return new ChannelRunnable() {
			public Object send() {
				return findChildrenWithProperties(start, fps, mappableOnly, findCandidatesObject,fps,useFindObject);
			}
		};
	}
	
	/**
	 * Public entry for a root find, with no parent set.
	 */
	public static ProxyTestObject[] findChildrenWithProperties(ProxyTestObject start, FindPropertySet fps, boolean mappableOnly) {
		return findChildrenWithProperties(start,fps, mappableOnly, true, null);
	}
	/**
	 * This overload never defers: it passes no FindCandidates down. When isRootFps is set it
	 * adjusts custom domains for fps and re-enables all of them at the end. The re-enable runs
	 * only when the method reaches its last return; the quick-find and xpath returns leave before
	 * it.
	 */
	public static ProxyTestObject[] findChildrenWithProperties(ProxyTestObject start, FindPropertySet fps, boolean mappableOnly, boolean isRootFps, FindPropertySet parentFps) {
		
		if (start == null || fps == null) {
			return new ProxyTestObject[0];
		}

		if (isRootFps && start instanceof IHtmlCustomDomainEnablement) {
			// enable the custom domains if this is the root find
			((IHtmlCustomDomainEnablement)start).adjustCustomDomains(fps);
		}		
		
		// Both flags are reset on every call, including recursive ones. After the recursive call
		// below, they therefore reflect the quick-find taken in that subtree.
		xpathFindUsed = false;
		jqueryFindUsed = false;
		// When the whole set is optimizable on start, one direct find returns the final answer. It
		// sets xpathFindUsed so that a caller's loop stops after its first child set.
		if (start instanceof IQuickFind && ((IQuickFind)start).isFindOptimized(fps) && !(start instanceof IXPathFind)) {
			xpathFindUsed = true;
			return ((IQuickFind)start).findElementsDirectly(mappableOnly);
		}

		Vector matches = new Vector();
		
		Property property = (Property)fps.getProperty();
		if (property != null){
			ProxyTestObject[] found = null;
			// check self
			if (fps.getSearchRoot()){
				if (matchTOProp(start, property)) {
					matches.add(start);
				}
				
				if (fps.getXpathSupported()){
					if (start instanceof IXPathFind && ((IXPathFind)start).isXpathSupported()){
						String xpath = property.getValue().toString();
						return ((IXPathFind)start).findElementsByXpath(xpath);						
					}
					else
						throw new PropertyNotFoundException(Message.fmt("html.property_not_found", "xpath not supported for this domain"));					
					
				}
				// get children and match
				if (!fps.getAnchored()) {
					// parentFps is passed through so that quick-find on start can use the
					// enclosing set. No FindCandidates is passed, so nothing is deferred.
					found = findWithUnanchoredProperty(start, property, mappableOnly, null, null, parentFps);
				}
				
			} else {				
				if (fps.getXpathSupported()){
					if (start instanceof IXPathFind && ((IXPathFind)start).isXpathSupported()){
						String xpath = property.getValue().toString();
						return ((IXPathFind)start).findElementsByXpath(xpath);						
					}
					else
						throw new PropertyNotFoundException(Message.fmt("html.property_not_found", "xpath not supported for this domain"));					
					
				}
				
				if (fps.getAnchored()) {
					found = findWithAnchoredProperty(start, property, mappableOnly);
				}
				else {
					// match children
					found = findWithUnanchoredProperty(start, property, mappableOnly, null, null, parentFps);
				}
			}

			// Adjusts custom domains again for fps before the child sets are searched beneath the
			// matches.
			if (start instanceof IHtmlCustomDomainEnablement && fps.getChildren() != null && fps.getChildren().length > 0) {
				// we are stepping into the children, so enable
				((IHtmlCustomDomainEnablement)start).adjustCustomDomains(fps);
			}
			
			if (found != null){
				for (int index=0 ; index < found.length; index++){
					if (found[index] instanceof DescribedObjectReference){
						fps.setSearchRoot(true);
						((DescribedObjectReference)found[index]).setFindProperties(fps);
					}
					matches.add(found[index]);
				}
			}
		}
		else {
			matches.add(start);
		}
		
		FindPropertySet[] childProperties = fps.getChildren();
		if (childProperties != null && childProperties.length > 0){
			ProxyTestObject[] candidates = (ProxyTestObject[])matches.toArray(new ProxyTestObject[0]);
			matches.clear();
			for (int x=0 ; x<candidates.length; x++) {
				// Reset for each candidate so that one candidate's direct find does not end
				// another candidate's child-set loop.
				xpathFindUsed = false;
				// if this guy is a proxy delegate
				if (candidates[x] instanceof DescribedObjectReference){
					// nothing to do, already has properties
					// HOWEVER, what about an ordinal attached here?
					
					matches.add(candidates[x]);
				} 
				else if (start instanceof IQuickFind && ((IQuickFind)start).isFindOptimized(fps) && !(start instanceof IXPathFind)) {
					xpathFindUsed = true;
					ProxyTestObject[] found = ((IQuickFind)candidates[x]).findElementsDirectly(mappableOnly);
					if (found != null && found.length > 0) {
						for (int y=0 ; y<found.length ; y++) {
							matches.add(found[y]);
						}
					}
				} else {
					Vector candidateList = new Vector();
					
					for (int count=0 ; count<childProperties.length ;count++){
						if (count == 0){
							ProxyTestObject[] found = findChildrenWithProperties(candidates[x], childProperties[count], mappableOnly, false, fps);
							
							// With neither flag set, the loop continues to the next child set.
							// With either flag set, the loop breaks and these results stand as
							// they are. An empty result ends this candidate with nothing added.
							if (found != null && found.length > 0){
								for (int y=0 ; y<found.length ; y++) {
									candidateList.add(found[y]);
								}
								// a direct xpath or jquery find already delivers the final candidates
								if (!xpathFindUsed && !jqueryFindUsed)
									continue;
								break;
							}
							else{
								break;
							}
						}
						else{
							
							// Both options default to true. With the Html scriptfind option on for
							// an Html domain, or with optimized find on, a leaf child set just
							// filters the current list. Only when neither applies is every later
							// child set searched again from the candidate and intersected.
							if(((FtInstallOptions.getBooleanOption("rational.test.ft.html.use.scriptfind",true)) && (start.getTestDomain().getName().toString().equalsIgnoreCase("Html"))) || ((FtInstallOptions.getBooleanOption("rational.test.ft.use_optimized_find",true)))){
								debug.debug("Taking the intersection of the properties");
								FindPropertySet[] children = childProperties[count].getChildren() ;	
								if(children == null || children.length==0){
									Vector tempList = new Vector();
									tempList = findListWithPropertyMatch(candidateList, childProperties[count],mappableOnly);
									candidateList.clear();
									candidateList = tempList ;
									continue ;
								}
							}
							// The same intersection as in the deferring overload: keep results
							// already in the list, results under an ancestor in the list, and new
							// non-duplicate references.
							ProxyTestObject[] newCandidates = findChildrenWithProperties(candidates[x], childProperties[count], mappableOnly, false, fps);
							if (newCandidates != null && newCandidates.length != 0) {
								Vector tempList = new Vector();
								for (int y=0 ; y<newCandidates.length ; y++){
									if (checkDescribedObjectCandidate(newCandidates[y], tempList)){
										// here we need to make sure any references have their FPS's set as x-domain.
										// Only if the property has an actual searchable expression.
										if (childProperties[count].getProperty() != null){
											// A copy sharing the children, so fps keeps its property for the caller's other matches.
											FindPropertySet xdomainfps = new FindPropertySet(fps.getProperty(), fps.getAnchored());
											xdomainfps.children.addAll(fps.children);
											xdomainfps.setSearchRoot(true);
											xdomainfps.setProperty(null);
											((DescribedObjectReference)newCandidates[y]).setFindProperties(xdomainfps);										
										}
										tempList.add(newCandidates[y]);
									} else if (candidateList.contains(newCandidates[y]))
										tempList.add(newCandidates[y]);
									else if (verifyCandidateAncestry(newCandidates[y], candidateList))
										tempList.add(newCandidates[y]);
								}
								
								candidateList = tempList ;
							}
							else{
								candidateList.clear();
								break;
							}
						}
					}
					
					matches.addAll(candidateList);
				}
			}
		}
		// Undoes the root-level custom-domain adjustment once the whole search has finished
		// normally.
		if (isRootFps && start instanceof IHtmlCustomDomainEnablement) {
			// re-enable all the custom domains here if this is the root find
			((IHtmlCustomDomainEnablement)start).enableAllHtmlCustomDomains();
		}
		
		return (ProxyTestObject[])matches.toArray(new ProxyTestObject[0]);
	}

	/**
	 * Returns true only for a DescribedObjectReference whose .tid and .targetDomain pair matches
	 * no reference already in candidateList. Callers pass the list being built, so the same remote
	 * object reported twice in one result set is kept once.
	 */
	public static boolean checkDescribedObjectCandidate(ProxyTestObject candidate, Vector candidateList) {
		boolean isCandidate = false ;
		if (candidate instanceof DescribedObjectReference){
			isCandidate = true ;
			for(int i=0; i<candidateList.size(); i++)
				if(candidateList.elementAt(i) instanceof DescribedObjectReference){
					DescribedObjectReference listElem=(DescribedObjectReference)candidateList.elementAt(i);
					if(((listElem.getProperty(".tid")).equals(candidate.getProperty(".tid")))&&(((listElem.getProperty(".targetDomain")).equals(candidate.getProperty(".targetDomain")))))
					{
						isCandidate = false ;
						break;
					}
				} 
		} 
		return isCandidate ;
	}

	/**
	 * Walks the parent chain, one channel call per step, until getParent yields null, and returns
	 * true at the first ancestor found in the list. The candidate itself is not tested; the
	 * callers check contains first.
	 */
	public static boolean verifyCandidateAncestry(ProxyTestObject candidate, Vector candidateList) {
		ProxyTestObject parent = getParentRunnable(candidate);
		
		while (parent != null){
			if (candidateList.contains(parent))
				return true;
			parent = getParentRunnable(parent);
		}
		return false;
	}
	
	/**
	 * Looks only one level down: the top objects for a DomainProxy, otherwise the mappable or all
	 * children, with no recursion. References are kept without matching their properties.
	 */
	private static ProxyTestObject[] findWithAnchoredProperty(ProxyTestObject start, Property property, boolean mappableOnly) {
		Vector matches = new Vector(4);
		// get only top level objects
		ProxyTestObject[] candidates = null;
		if (start instanceof DomainProxy){
			candidates = getTopObjectsRunnable(start);
		} else {
			if (mappableOnly)
				candidates = getMappableChildrenRunnable(start);
			else
				candidates = getChildrenRunnable(start);
		}
		if (candidates != null){
			for (int x=0 ; x < candidates.length; x++){
				if (candidates[x] instanceof DescribedObjectReference || matchTOProp(candidates[x], property)){
					matches.add(candidates[x]);
				}
			}
		}
		return (ProxyTestObject[])matches.toArray(new ProxyTestObject[0]);
	}
	
	/**
	 * Depth-first search of the whole subtree below start. fps is used only as the set recorded
	 * with deferred candidates, while parentFps drives the quick-find choice. It returns null when
	 * start itself is deferred.
	 */
	private static ProxyTestObject[] findWithUnanchoredProperty(ProxyTestObject start, Property property, boolean mappableOnly, FindPropertySet fps, FindCandidates findCandidatesObject,FindPropertySet parentFps) {
		debug.debug("FindWithUnanchoredProperty::for Class : "+ start.getClass().getName().toString());
		Vector matches = new Vector(4);	
		ProxyTestObject[] candidates = null;
		// A DomainProxy goes straight to its top objects and the general loop below, with no
		// deferral or quick find on the domain itself.
		if (start instanceof DomainProxy){
			candidates = getTopObjectsRunnable(start);
		} else {
			if (mappableOnly){
				// With a FindCandidates present and start on another channel, start is pushed with
				// fps for later and nothing is searched now.
				if(findCandidatesObject!= null && !start.getChannel().isCurrentChannel()){
					debug.debug("FindWithUnanchoredProperty::Adding to the defferedcandidates Vector ");
					findCandidatesObject.defferedcandidates.add(start);
					findCandidatesObject.fpsofCandidates.add(fps);
					return null;
				}				
				// Quick-find options are tried in order: a regex find (mappable branch only), a
				// direct find for an optimizable parent set, a jQuery find, and a direct lookup by
				// an optimizable property. The first that applies supplies the candidates, which
				// are filtered and returned without walking children. Results of the xpath and
				// jQuery finds skip the property test because their flags are set.
				boolean isQuickFindValid=false;
				if (start instanceof IQuickFind) {
					xpathFindUsed = false;
					jqueryFindUsed = false;
					// The regex find is handed the child properties of parentFps and its result is
					// returned as is.
					if(parentFps != null && isFindContainsRegexValue(parentFps)) {
						return findElementsMatchingRegex(start,getProperties(parentFps));
					}
					else if(parentFps != null && ((IQuickFind)start).isFindOptimized(parentFps)) {
						xpathFindUsed = true;
						candidates = findElementsDirectly(start,false);
						isQuickFindValid = true;
					}
					else if(((IQuickFind)start).callJqueryFind()) {
						jqueryFindUsed = true;
						candidates = findElementsViaQuery(start,false);
						isQuickFindValid = true;
					} else if (((IQuickFind)start).isPropertyOptimizable(property)) {
						candidates = getElementsDirectly(start, property, true);
						isQuickFindValid = true;
					}
					if (candidates != null){
						for (int x=0 ; x < candidates.length; x++){
							if (candidates[x] instanceof DescribedObjectReference || matchTOProp(candidates[x], property) || xpathFindUsed || jqueryFindUsed){
								matches.add(candidates[x]);
							}
						}
					}
					if(isQuickFindValid)
						return (ProxyTestObject[])matches.toArray(new ProxyTestObject[0]);
				}				
				
				// No quick find applied, so the ordinary mappable children are walked.
				candidates = getMappableChildrenRunnable(start);
			}
			
			else {
				if(findCandidatesObject!= null && !start.getChannel().isCurrentChannel()){
					debug.debug("FindWithUnanchoredProperty::Adding to the defferedcandidates Vector ");
					findCandidatesObject.defferedcandidates.add(start);
					findCandidatesObject.fpsofCandidates.add(fps);
					return null;
				}				
				boolean isQuickFindValid=false;
				if (start instanceof IQuickFind) {
					xpathFindUsed = false;
					jqueryFindUsed = false;
					if(parentFps != null && ((IQuickFind)start).isFindOptimized(parentFps)) {
						xpathFindUsed = true;
						candidates = findElementsDirectly(start,false);
						isQuickFindValid = true;
					} 
					else if(((IQuickFind)start).callJqueryFind()) {
						jqueryFindUsed = true;
						candidates = findElementsViaQuery(start,false);
						isQuickFindValid = true;
					} else if (((IQuickFind)start).isPropertyOptimizable(property)) {
						candidates = getElementsDirectly(start, property, false);
						isQuickFindValid = true;
					}
					if (candidates != null){
						for (int x=0 ; x < candidates.length; x++){
							if (candidates[x] instanceof DescribedObjectReference || matchTOProp(candidates[x], property) || xpathFindUsed || jqueryFindUsed){
								matches.add(candidates[x]);
							}
						}
					}
					if(isQuickFindValid)
						return (ProxyTestObject[])matches.toArray(new ProxyTestObject[0]);
				}				
				
				// No quick find applied, so all children are walked.
				candidates = getChildrenRunnable(start);
			}
		}
		
		// A reference is kept unmatched and not descended into. A matching candidate on another
		// channel is deferred and skipped. Every other candidate is searched recursively whether
		// it matched or not, so matches at any depth are gathered.
		if (candidates != null){
			for (int x=0 ; x < candidates.length; x++){
				if (candidates[x] instanceof DescribedObjectReference){
					matches.add(candidates[x]);
				} else {
					if (matchTOProp(candidates[x], property)){
						if(findCandidatesObject!= null && !candidates[x].getChannel().isCurrentChannel()){
							debug.debug("FindWithUnanchoredProperty::Adding to the defferedcandidates Vector while matching it ");
							findCandidatesObject.defferedcandidates.add(candidates[x]);
							findCandidatesObject.fpsofCandidates.add(fps);
							continue;
						}						
						matches.add(candidates[x]);
					}
					ProxyTestObject[] found = findWithUnanchoredProperty(candidates[x], property, mappableOnly, fps, findCandidatesObject,parentFps);
					if (found != null){
						for (int index=0 ; index < found.length; index++)
							matches.add(found[index]);
					}
				}
			}
		}
		return (ProxyTestObject[])matches.toArray(new ProxyTestObject[0]);
	}
	/**
	 * The property array can contain nulls, one for each child set without a property.
	 */
	private static ProxyTestObject[] findElementsMatchingRegex(final ProxyTestObject object, final Property[] property) {
		return (ProxyTestObject[]) object.getChannel().send(new ChannelRunnable() {
			public Object send() {
				return ((IQuickFind)object).findElementsMatchingRegex(property);
			}
		});
	}

	private static ProxyTestObject[] findElementsViaQuery(final ProxyTestObject object, final boolean mappable) {
		return (ProxyTestObject[]) object.getChannel().send(new ChannelRunnable() {
			public Object send() {
				return ((IQuickFind)object).findElementsViaQuery(mappable);
			}
		});
	}
	/**
	 * Tests the top deferred candidate against the property of each child set in order; any
	 * mismatch returns false and leaves the stack unchanged. If all match and the last child set
	 * has children of its own, that set loses its property and replaces the top set, and false
	 * tells the caller to search below with it. Otherwise the entry is popped into foundcandidates
	 * and true is returned. Any exception, such as an empty stack, yields false.
	 */
	private static boolean matchAndAddToFoundCandidates(FindCandidates findCandidatesObject) {
		try{
			int defferedCandidatesSize = findCandidatesObject.defferedcandidates.size();
			ProxyTestObject pto = (ProxyTestObject)findCandidatesObject.defferedcandidates.elementAt(defferedCandidatesSize-1);
			FindPropertySet fps= (FindPropertySet)findCandidatesObject.fpsofCandidates.elementAt(defferedCandidatesSize-1);
			FindPropertySet[] childProperties = fps.getChildren();
			if (childProperties != null && childProperties.length > 0){
			for(int i=0; i<childProperties.length; i++)
				if(!matchTOProp(pto, (Property)childProperties[i].getProperty()))
					return false;
			FindPropertySet lastProp = childProperties[childProperties.length-1];
			FindPropertySet[] lastChildProperties = lastProp.getChildren();
			if (lastChildProperties != null && lastChildProperties.length > 0){
				lastProp.setProperty(null);						
				// Removing the last element and appending keeps the replacement at the top of the
				// stack, in line with the proxy it belongs to.
				findCandidatesObject.fpsofCandidates.remove(defferedCandidatesSize-1);
				findCandidatesObject.fpsofCandidates.add(lastProp);
				return false;
			}else{
			findCandidatesObject.defferedcandidates.remove(defferedCandidatesSize-1);
			findCandidatesObject.fpsofCandidates.remove(defferedCandidatesSize-1);
			findCandidatesObject.addToVectorWithoutDuplicates(findCandidatesObject.foundcandidates, pto);
			return true;
			}
			}return false;						
		}
		catch(Exception e){
			
		}		
		return false;
	}

	
	/**
	 * Resolves the candidate's value in one of four ways: ".domain" from the test domain name;
	 * "#name" through a no-argument getter found by reflection, with the first letter upper-cased
	 * ("#state" calls getState); "baseclass" delegated to baseClassMatch; anything else read over
	 * the channel. A match requires doCompare to return exactly 100.
	 */
	private static boolean matchTOProp(ProxyTestObject pto, Property property){
		Object candidateProp = null;
		try{
			if (property.getProperty().equals(".domain")){
				//we can get this without exporting the object by querying the
				//underlying domain, which already is known for the proxy testObject by the stub
				candidateProp = pto.getTestDomain().getName().toString();
			}
			else if (property.getProperty().toString().startsWith("#")){
				// Any reflection failure leaves the value null, so the object is compared as if it
				// lacked the property. A bare "#" fails here in the same way.
				try {
					String adminProp = property.getProperty().toString().substring(1);
					char ch = adminProp.charAt(0);
					if (Character.isLowerCase(ch))
						adminProp = Character.toUpperCase(ch)+adminProp.substring(1);
					String methodName = "get" + adminProp;
					Method method = pto.getClass().getMethod(methodName);					
					candidateProp  = invokeProxyRunnable(pto,method);
				} catch (Exception e) {
					// iff get method is not found, just swallow the exception
					// since it should be treated like a prop that is not found.
				}
			}
			else{
				if(property.getProperty().equals("baseclass"))
					return pto.baseClassMatch(property.getValue().toString());
				candidateProp = getPropertyRunnable(pto, (String)property.getProperty());
			}
		}
		catch(PropertyNotFoundException pe){
		}
		catch(ThreadChannel.ChannelSendFailureException ce) {
			return false;
		}
		catch(Exception e){
			return false;
		}
		
		// A PropertyNotFoundException also reaches this comparison, with a null candidate value.
		if (RegisteredConverters.doCompare(property.getValue(), candidateProp) == 100)
			return true;
		else 
			return false;
	}
	
	/**
	 * Runs a root find, drops references, and requires exactly one object. With more than one, all
	 * are unregistered and an ambiguity exception carries the count; with none,
	 * ObjectNotFoundException is thrown. The method is invoked on the proxy itself when
	 * invokeOnProxy is set, otherwise on the object returned by getObject.
	 */
	public static Object findChildrenWithPropertiesAndInvoke(ProxyTestObject start, FindPropertySet fps, String methodName, String methodSignature, Object[] args, boolean mappableOnly, boolean invokeOnProxy) {
		Object result = null;
		ProxyTestObject[] found = findChildrenWithProperties(start, fps, mappableOnly);
		// filter out all DescribedObjectReferences, they may leak proxy objects
		found = filterDescribedObjectReferences(found);
		if (found != null && found.length != 0){
			if (found.length > 1){
				for(int x=0 ; x<found.length ; x++)
					found[x].unregister();
				throw new AmbiguousRecognitionException(Message.fmt("testobjectfinderagent.ambiguousrec", ""+found.length));
			}
			if (args == null)
				args = new Object[0];
			if(invokeOnProxy){
				// Lowers only the first letter for the proxy call, for example "GetText" becomes
				// "getText". A one-letter name is left unchanged.
				if(methodName != null && Character.isUpperCase(methodName.charAt(0)))
				{
				int length = methodName.length();
				if(length > 1)
					methodName = new StringBuilder().append(Character.toLowerCase(methodName.charAt(0))).append(methodName.substring(1, length)).toString();
				}
				result = invokeProxyRunnable(methodName,found[0],args,methodSignature);
			}else
				result = invokeRunnable(methodName,found[0],args,methodSignature);
			// The object is unregistered even when the invocation recorded a failure, before that
			// failure is examined.
			found[0].unregister();
			// Reads the static last-exception state left by invokeMethodExt. Only a
			// NoSuchMethodException becomes MethodNotFoundException; other recorded failures are
			// not raised here.
			if(FtReflection.invokeExceptionRaised && (FtReflection.getLastException() instanceof NoSuchMethodException))
			{
			NoSuchMethodException e = (NoSuchMethodException)FtReflection.getLastException();
			throw new MethodNotFoundException(e);
			}
		} else {
			throw new ObjectNotFoundException(Message.fmt("testobjectfinderagent.notfound"));
		}
		return result;
	}
	

	/**
	 * Two passes: count the references, then copy the rest in order. The input array is returned
	 * unchanged when it holds no references or is null.
	 */
	private static ProxyTestObject[] filterDescribedObjectReferences(ProxyTestObject[] ptos) {
		int dorCount = 0;
		if (ptos != null){
			for (int i=0; i<ptos.length; i++){
				if (ptos[i] instanceof DescribedObjectReference)
					dorCount++;
			}
		}
		if (dorCount > 0){
			ProxyTestObject[] filtered = new ProxyTestObject[ptos.length - dorCount];
			int curCount = 0;
			for (int j=0; j<ptos.length; j++){
				if (!(ptos[j] instanceof DescribedObjectReference))
					filtered[curCount++] = ptos[j];
			}
			return filtered;
		} else {
			return ptos;
		}
	}
	
	/**
	 * Each of these helpers runs a single call on the object's own channel through send and casts
	 * what comes back.
	 */
	private static ProxyTestObject[] getTopObjectsRunnable(final ProxyTestObject object) {
		return (ProxyTestObject[]) object.getChannel().send(new ChannelRunnable() {
			public Object send() {
				return ((DomainProxy)object).getTopObjects();
			}
		});
	}
	private static ProxyTestObject[] getChildrenRunnable(final ProxyTestObject object) {
		return (ProxyTestObject[]) object.getChannel().send(new ChannelRunnable() {
			public Object send() {
				return object.getChildren();
			}
		});
	}
	private static ProxyTestObject[] getMappableChildrenRunnable(final ProxyTestObject object) {
		return (ProxyTestObject[]) object.getChannel().send(new ChannelRunnable() {
			public Object send() {
				return object.getMappableChildren();
			}
		});
	}
	/**
	 * Keeps, in their original order, the candidates that match the set's property. A set without
	 * a property yields an empty list, so such a leaf child set empties the candidate list.
	 */
	public static Vector findListWithPropertyMatch(Vector candidateList ,FindPropertySet fps ,boolean mappableOnly) {
		Vector resultList = new Vector();
		Property property = (Property)fps.getProperty();
		if (property != null){
			int size = candidateList.size();
		    for(int i=0;i<size;i++){
		   		if(matchTOProp((ProxyTestObject)candidateList.elementAt(i),property))
		   			resultList.add(candidateList.elementAt(i));
		    }
		    return resultList;
		}return resultList;
	}
	
	/**
	 * Exchanges the anchored flag, the property and the search-root flag between the two sets;
	 * children are left untouched.
	 */
	private static void swapPropertyValues(FindPropertySet sourceFPS, FindPropertySet targetFPS){
		boolean anchor = targetFPS.getAnchored();
		targetFPS.setAnchored(sourceFPS.getAnchored());
		sourceFPS.setAnchored(anchor);
		
		Property property = (Property)targetFPS.getProperty();
		targetFPS.setProperty(sourceFPS.getProperty());
		sourceFPS.setProperty(property);
		
		boolean searchoRoot = targetFPS.getSearchRoot();
		targetFPS.setSearchRoot(sourceFPS.getSearchRoot());
		sourceFPS.setSearchRoot(searchoRoot);
		
	}
	
	private static ProxyTestObject[] findElementsDirectly(final ProxyTestObject object,final boolean mappable){
		return (ProxyTestObject[]) object.getChannel().send(new ChannelRunnable() {
			public Object send() {
				return ((IQuickFind)object).findElementsDirectly(mappable);
			}
		});
	}
	
	private static ProxyTestObject[] getElementsDirectly(final ProxyTestObject object,final Property property,final boolean mappable){
		return (ProxyTestObject[]) object.getChannel().send(new ChannelRunnable() {
			public Object send() {
				return ((IQuickFind)object).getElementsDirectly(property,mappable);
			}
		});
	}	
	
	private static ProxyTestObject[] getElementsByTagInDocument(final ProxyTestObject object,final String tag) {
		return (ProxyTestObject[]) object.getChannel().send(new ChannelRunnable() {
			public Object send() {
				return ((IQuickFind)object).getElementsByTagInProxyTestObjects(tag); 
			}
		});
	}
	
	private static ProxyTestObject[] getMappableElementsByTagInDocument(final ProxyTestObject object,final String tag) {
		return (ProxyTestObject[]) object.getChannel().send(new ChannelRunnable() {
			public Object send() {
				return ((IQuickFind)object).getMappableElementsByTagInProxyTestObjects(tag); 
			}
		});
	}
	
	private static ProxyTestObject[] getElementsByNameInDocument(final ProxyTestObject object,final String name) {
		return (ProxyTestObject[]) object.getChannel().send(new ChannelRunnable() {
			public Object send() {
				return ((IQuickFind)object).getElementsByNameInProxyTestObjects(name); 
			}
		});
	}
	
	private static ProxyTestObject[] getMappableElementsByNameInDocument(final ProxyTestObject object,final String name) {
		return (ProxyTestObject[])object.getChannel().send(new ChannelRunnable() {
			public Object send() {
				return ((IQuickFind)object).getMappableElementsByNameInProxyTestObjects(name); 
			}
		});
	}
	
	private static ProxyTestObject getParentRunnable(final ProxyTestObject object) {
		return (ProxyTestObject)object.getChannel().send(new ChannelRunnable() {
			public Object send() {
				return object.getParent();
			}
		});
	}
	private static Object getPropertyRunnable(final ProxyTestObject object, final String propertyName) {
		return object.getChannel().send(new ChannelRunnable() {
			public Object send() {
				return object.getProperty(propertyName);			
			}
		});
	}
	
	/**
	 * Invokes the named method on the proxy itself; invokeRunnable below targets the object behind
	 * it.
	 */
	private static Object invokeProxyRunnable(final String methodName, final ProxyTestObject object, final Object[] args, final String methodSignature) {
		return object.getChannel().send(new ChannelRunnable() {
			public Object send() {
				return FtReflection.invokeMethodExt(methodName,object,args,methodSignature);
				
			}
		});
	}
	
	/**
	 * Any exception from the reflective call becomes a null value.
	 */
	private static Object invokeProxyRunnable(final ProxyTestObject object, final Method method) {
		return object.getChannel().send(new ChannelRunnable() {
			public Object send() {
				try{
				return method.invoke(object);
				}
				catch(Exception e){
					return null;
				}
				
			}
		});
	}
	private static Object invokeRunnable(final String methodName, final ProxyTestObject object, final Object[] args, final String methodSignature) {
		return object.getChannel().send(new ChannelRunnable() {
			public Object send() {
				return FtReflection.invokeMethodExt(methodName,object.getObject(),args,methodSignature);
			}
		});
	}

	/**
	 * Scans the child properties in order and skips nulls. It returns false at once for a .class
	 * equal to Html.HtmlBrowser, or for a plain .class value not starting with "Html.". Otherwise
	 * it returns true if any value is a RegularExpression. Example: [.class "Html.A", .text regex]
	 * gives true; a plain .class without that prefix gives false even if a regex came earlier.
	 */
	private static boolean isFindContainsRegexValue(FindPropertySet fps) {
		boolean isRegex = false;
		Property[] props = getProperties(fps);
		for(int i=0;i<props.length;i++) {
			if(props[i] == null)
				continue;
			if(props[i].getProperty().toString().equalsIgnoreCase(".class") && props[i].getValue().toString().equalsIgnoreCase("Html.HtmlBrowser"))
				return false;
			else if(props[i].getProperty().toString().equalsIgnoreCase(".class") && !(props[i].getValue() instanceof RegularExpression) && !props[i].getValue().toString().startsWith("Html.")) {
				return false;
			}
			else if(props[i].getValue() instanceof RegularExpression)
				isRegex = true;
		}
		return isRegex;
	}
	
	/**
	 * One slot per child set, holding null where that child set has no property.
	 */
	private static Property[] getProperties(FindPropertySet fps) {
		FindPropertySet[] pSet = fps.getChildren();
		Property[] props = new Property[pSet.length];
		if (pSet.length > 0) {
			for(int index=0;index<pSet.length;index++) 
				props[index] = (Property)pSet[index].getProperty();
			return props;
		}
		return props;
	}
}
