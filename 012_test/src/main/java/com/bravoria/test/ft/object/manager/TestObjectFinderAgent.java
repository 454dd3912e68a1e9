/*
 * Finds proxy test objects below a starting proxy whose properties satisfy a tree of
 * FindPropertySet nodes. Each node gives a property to compare, whether only direct children count
 * (anchored), whether the start itself is tested (search root), and child nodes that further
 * narrow each match. Every comparison goes through matchTOProp, and every read of children,
 * parents, properties or methods is sent as a ChannelRunnable to the object's own channel. The
 * six-argument search shares a FindCandidates object across its recursion: objects on another
 * channel are pushed onto its deferred stack and later resumed by throwing ChannelSwitchException
 * with a runnable that continues the work on that channel, while results collect in its found
 * list. The three-argument search does no deferral, and findChildrenWithPropertiesAndInvoke uses
 * it to find exactly one object and call a method on it.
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
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.ThreadChannel;
import com.bravoria.test.ft.domain.html.HtmlDocumentProxy;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.RegisteredConverters;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.impl.Property;

import java.lang.reflect.Method;
import java.util.Vector;

/**
 * All members are static and the only class-level state is the debug tracer; per-search state
 * lives in the FindCandidates object that callers pass along.
 */
public class TestObjectFinderAgent {
  private static FtDebug debug = new FtDebug("testobjectfinderagent");

  /**
   * Accumulator shared by one six-argument search across its recursive calls and channel switches.
   * defferedcandidates and fpsofCandidates are parallel stacks: the object at index i was deferred
   * together with the find set at index i, and every push, pop or replacement touches the last
   * index of both, so they stay the same length.
   */
  private static class FindCandidates {
    /**
     * Objects that matched the whole find set; returned instead of the local matches when
     * useFindObject is true.
     */
    public Vector foundcandidates = new Vector();
    public Vector defferedcandidates = new Vector();
    public Vector fpsofCandidates = new Vector();

    public FindCandidates() {
    } // FindCandidates

    /**
     * Uses Vector.contains, so duplicates are judged by equals on the proxies.
     */
    public void addToVectorWithoutDuplicates(
        Vector candidates,
        ProxyTestObject proxy) {
      if (!candidates.contains(proxy)) {
        candidates.add(proxy);
      }
    } // addToVectorWithoutDuplicates()
  } // FindCandidates class

  /**
   * The result is the objects below start that match fps, or, when useFindObject is true and
   * anything has reached findCandidatesObject.foundcandidates, that whole accumulated list.
   * parentfps is the set recorded with any object deferred during the unanchored walk; recursive
   * calls pass the current fps, so a deferred object is later matched against all children of the
   * set that led to it. findCandidatesObject must be non-null whenever fps has children. The
   * deferred loop can throw ChannelSwitchException, which abandons this call so the search resumes
   * on another channel.
   */
  public static ProxyTestObject[] findChildrenWithProperties(
      ProxyTestObject start,
      FindPropertySet fps,
      boolean mappableOnly,
      FindCandidates findCandidatesObject,
      FindPropertySet parentfps,
      boolean useFindObject) {

    // A null start or set yields an empty array, never null.
    if ((start == null) || (fps == null))
      return new ProxyTestObject[0];

    debug.debug("FindChildrenWithProperties::for Class : "
            + start.getClass().getName().toString());

    // The objects matching this part of the find properties
    Vector matches = new Vector();

    // Get the property and match to object
    Property property = (Property) fps.getProperty();
    // A null property means start itself counts as the match for this level, so only the children
    // narrow the search; cross-domain sets with a cleared property rely on this.
    if (property != null) {
      ProxyTestObject[] found = null;
      // don't match yourself
      if(fps.getSearchRoot()) {
        if (matchTOProp(start, property)) {
          matches.add(start);
        }
        //if anchored, do not search agin
        if(fps.getAnchored() == false)
          found = findWithUnanchoredProperty(start, property, mappableOnly, parentfps, findCandidatesObject);
      } else {
        // Anchored looks at direct children only; unanchored walks every descendant and returns
        // null if start itself was deferred to another channel.
        if (fps.getAnchored()) {
          found = findWithAnchoredProperty(start, property, mappableOnly);
        } else {
          found = findWithUnanchoredProperty(start, property, mappableOnly, parentfps, findCandidatesObject);
        }
      }
      if (found != null) {
        for (int index = 0; index < found.length; index++) {
          // The reference receives fps itself, not a copy, so the search-root flag set here stays
          // on fps for the rest of this call and for any caller holding it.
          if(found[index] instanceof DescribedObjectReference) {
            //cross domain find, search objects begin from start
            //must modify its FindSet
            fps.setSearchRoot(true);
            ((DescribedObjectReference)found[index]).setFindProperties(fps);

          }
          matches.add(found[index]);
        }
      }
    } else {
      matches.add(start);
    }

    // Only need to verify the children if there is a next property.
    FindPropertySet[] childProperties = fps.getChildren();
    // Each earlier match is replaced by what its child sets select beneath it. For every match
    // that is not a cross-domain reference, the first child set seeds m3 by a recursive find and
    // each later child set narrows m3; matches left with nothing drop out.
    if ((childProperties != null) && (childProperties.length > 0)) {
      // Snapshot, so matches can be cleared and refilled with the children's results.
      ProxyTestObject[] m2 = (ProxyTestObject[]) matches.toArray(new ProxyTestObject[0]);
      matches.clear();
      for (int x = 0; x < m2.length; x++) {
        //solve Described Object Reference
        if(!(m2[x] instanceof DescribedObjectReference)) {
          Vector m3 = new Vector();
          // There is at least one child property to process
          int count = 0;
          for (count = 0; count < childProperties.length; count++) {
            if(count == 0) {
              ProxyTestObject[] found = findChildrenWithProperties(m2[x], childProperties[count], mappableOnly, findCandidatesObject, fps, useFindObject);
              if ((found != null) && (found.length > 0)) {
                // Yuck, this is a performance hit. We shouldn't be leaving ProxyTestObjects
                // hanging around on the channel just to test them...
                for (int y = 0; y < found.length; y++) {
                  m3.add(found[y]);
                }
              } else {
                // Nothing matched the first child set, so m3 stays empty and this match
                // contributes nothing.
                break;
              }
            } else {
            FindPropertySet[] children = childProperties[count].getChildren();
              // A child set with no children of its own only filters the current m3, so sibling
              // leaf sets combine as an AND on the same objects. For example, with children [A,
              // B], both leaves, m3 first holds every descendant matching A, then just those that
              // also match B.
              if (children == null || children.length == 0) {
                Vector tempList = new Vector();
                tempList = findListWithPropertyMatch(m3,childProperties[count],mappableOnly);
                m3.clear();
                m3 = tempList;
                continue;
              } 
              
              // A child set with its own children starts a fresh find from the same match, and the
              // loop below keeps only results tied to the current m3.
              ProxyTestObject[] found = findChildrenWithProperties(m2[x], childProperties[count], mappableOnly, findCandidatesObject, fps, useFindObject);
              if ((found != null) && (found.length > 0)) {
                Vector tempList = new Vector();
                for (int y = 0; y < found.length; y++) {
                  // True only for a cross-domain reference whose .tid and .targetDomain pair is
                  // not already in tempList.
                  if(checkDescribedObjectCandidate(found[y],tempList)) {
                    //it is a new DescribeObject.
                    //propagate the search to its domain
                    if (childProperties[count].getProperty() != null){
                    // xdomainfps is a copy of fps sharing its children, so these two setters
                    // leave fps, which the caller reuses for its other matches, unchanged.
                    FindPropertySet xdomainfps = new FindPropertySet(fps.getProperty(), fps.getAnchored());
                    xdomainfps.children.addAll(fps.children);
                    xdomainfps.setSearchRoot(true);
                    // A null property makes the resumed search treat the reference's root as
                    // matched and go straight to fps's children.
                    xdomainfps.setProperty(null);
                    ((DescribedObjectReference)found[y]).setFindProperties(xdomainfps);

                    }
                    tempList.add(found[y]);
                  } else if (m3.contains(found[y])) {
                    // Only keep items in the next step that matched
                    tempList.add(found[y]);
                  } else {
                    // Walks up through getParent on each proxy's channel until a parent in m3 is
                    // found or a null parent is reached.
                    if(verifyCandidateAncestry(found[y],m3)) {
                      //every parent is in the search tree,
                      //so a candidate below a matched object is kept
                      tempList.add(found[y]);
                    }
                  }
                }
                // m3 now holds only objects that satisfied this child set and stay linked to
                // earlier results.
                m3 = tempList;
              } else {
                // A child set with children that finds nothing empties m3, discarding this match
                // entirely.
                m3.clear();
                break;
              }
            }
          }


          // Every match collected so far is also copied into the shared found list, skipping
          // duplicates, so they are part of what the resumed runnables return after a channel
          // switch abandons this call.
          matches.addAll(m3);
          for(int i =0; i< matches.size();i++) {
            findCandidatesObject.addToVectorWithoutDuplicates
              (findCandidatesObject.foundcandidates,
               (ProxyTestObject)matches.elementAt(i));
          }
        } else {
          // A cross-domain reference is passed through as is; the find set attached to it drives
          // the search in its own domain.
          matches.add(m2[x]);
        }

        //process the deferred candidates
        while(findCandidatesObject.defferedcandidates.size() > 0 ) {
          int s = findCandidatesObject.defferedcandidates.size();
          ProxyTestObject pto = (ProxyTestObject) findCandidatesObject.defferedcandidates.elementAt(s-1);
          IChannel channel = pto.getChannel();
          if (!channel.isCurrentChannel()) {
            if (channel.isAlive()) {
              throw new ChannelSwitchException(
                checkDefferedAndAddToFoundCandidatesRunnable(findCandidatesObject, mappableOnly, useFindObject), channel);
            } else {
              // Warning channel is dead.
              debug.warning("Candidate on dead channel, ignoring. ("
                + pto.getClass().getName() + ")");
              findCandidatesObject.defferedcandidates.remove(s-1);
              findCandidatesObject.fpsofCandidates.remove(s-1);
            }
          } else {
            // Its return value is ignored here; results accumulate in foundcandidates.
            checkDefferedAndAddToFoundCandidates(findCandidatesObject, mappableOnly, useFindObject);
          }
        }

      }
    }

    // When fps has no children, matches from this level were never copied into foundcandidates, so
    // with useFindObject and a non-empty shared list they are left out of the result.
    if(useFindObject &&  findCandidatesObject.foundcandidates.size() > 0) {
      return (ProxyTestObject[]) findCandidatesObject.foundcandidates.toArray( new ProxyTestObject[0]);
    } else {
      return (ProxyTestObject[]) matches.toArray(new ProxyTestObject[0]);
    }
  } //end method


  /**
   * Processes the top deferred candidate. If it matches every child of its set and the last child
   * is a leaf, it moves to the found list; otherwise it is popped and searched from with its
   * stored set, here on the current channel or by throwing ChannelSwitchException to its live
   * channel. Returns the shared found list when useFindObject holds and it is non-empty, the
   * recursive search's result when one ran, else null; after a channel switch this value becomes
   * the runnable's result.
   */
  private static ProxyTestObject[] checkDefferedAndAddToFoundCandidates (FindCandidates findCandidatesObject, boolean mappableOnly, boolean useFindObject) {
    if(!matchAndAddToFoundCandidates(findCandidatesObject)) {
      //no deferred candidates left, return the result
      if(findCandidatesObject.defferedcandidates.size() == 0 && useFindObject &&  findCandidatesObject.foundcandidates.size() > 0) {
        return (ProxyTestObject[]) findCandidatesObject.foundcandidates.toArray( new ProxyTestObject[0]);
      } 
      int s = findCandidatesObject.defferedcandidates.size();
      ProxyTestObject pto = (ProxyTestObject) findCandidatesObject.defferedcandidates.elementAt(s-1);
      findCandidatesObject.defferedcandidates.remove(s-1);
      // This is the stored parent set, or the last child set substituted by
      // matchAndAddToFoundCandidates with its property cleared; it is passed as both fps and
      // parentfps.
      FindPropertySet proxyfps = (FindPropertySet) findCandidatesObject.fpsofCandidates.elementAt(s-1);
      findCandidatesObject.fpsofCandidates.remove(s-1);
      IChannel channel = pto.getChannel();
      if (channel.isCurrentChannel()) {
        return findChildrenWithProperties(pto, proxyfps, mappableOnly, findCandidatesObject, proxyfps, useFindObject);
      } else {  
        // The entry is already popped, so a switch resumes the search through a fresh runnable,
        // and a dead channel simply loses this candidate.
        if (channel.isAlive()) {
          throw new ChannelSwitchException(
          findChildrenWithPropertiesRunnable(pto, proxyfps, mappableOnly, findCandidatesObject, useFindObject), channel);
        } else {
          // Warning channel is dead.
          debug.warning("Candidate on dead channel, ignoring. ("
            + pto.getClass().getName() + ")");
        }
      }
    }
    // Reached after the candidate matched fully or its channel was dead; null then means no result
    // is available yet.
    if(useFindObject && findCandidatesObject.foundcandidates.size() > 0) {
      return (ProxyTestObject[]) findCandidatesObject.foundcandidates.toArray( new ProxyTestObject[0]);
    }
    return null; 
  }

  /**
   * Wraps the deferred-stack step so it runs on whichever channel the ChannelSwitchException
   * names; all three values are captured, so the same FindCandidates keeps being updated.
   */
  private static ChannelRunnable checkDefferedAndAddToFoundCandidatesRunnable(
      final FindCandidates findCandidatesObject,
      final boolean mappableOnly,
      final boolean useFindObject) {
    return new ChannelRunnable() {
      public Object send() {
        return checkDefferedAndAddToFoundCandidates(findCandidatesObject, mappableOnly, useFindObject);
      }
    };
  }

  /**
   * Resumes a search from a deferred object on its channel, reusing fps as the parent set just as
   * checkDefferedAndAddToFoundCandidates does.
   */
  private static ChannelRunnable findChildrenWithPropertiesRunnable(
      final ProxyTestObject start,
      final FindPropertySet fps,
      final boolean mappableOnly,
      final FindCandidates findCandidatesObject,
      final boolean useFindObject) {
    return new ChannelRunnable() {
      public Object send() {
        return findChildrenWithProperties(start, fps, mappableOnly, findCandidatesObject, fps, useFindObject);
      }
    };
  } // findChildrenWithPropertiesRunnable

  /**
   * Same matching as the six-argument search without deferral: null FindCandidates and parent set
   * go to findWithUnanchoredProperty, so objects on other channels are searched through their
   * channel sends, and no shared list gathers results. Filtering by leaf child sets is gated by
   * install options.
   */
  public static ProxyTestObject[] findChildrenWithProperties(
    ProxyTestObject start,
    FindPropertySet fps,
    boolean mappableOnly) {
  	
    if ((start == null) || (fps == null))
      return new ProxyTestObject[0];

    // The objects matching this part of the find properties
    Vector matches = new Vector();

    // Get the property and match to object
    Property property = (Property) fps.getProperty();
    if (property != null) {
      ProxyTestObject[] found = null;
      // don't match yourself
      if(fps.getSearchRoot()) {
        if (matchTOProp(start, property)) {
          matches.add(start);
        }
        //if anchored, do not search agin
        if(fps.getAnchored() == false)
          found = findWithUnanchoredProperty(start, property, mappableOnly, null, null);
      } else {
        if (fps.getAnchored()) {
          found = findWithAnchoredProperty(start, property, mappableOnly);
        } else {
          found = findWithUnanchoredProperty(start, property, mappableOnly, null, null);
        }
      }
      if (found != null) {
        for (int index = 0; index < found.length; index++) {
          if(found[index] instanceof DescribedObjectReference) {
            //cross domain find, search objects begin from start
            //must modify its FindSet
            fps.setSearchRoot(true);
            ((DescribedObjectReference)found[index]).setFindProperties(fps);
          }
          matches.add(found[index]);
        }
      }
    } else {
      matches.add(start);
    }

    // Only need to verify the children if there is a next property.
    FindPropertySet[] childProperties = fps.getChildren();
    if ((childProperties != null) && (childProperties.length > 0)) {
      ProxyTestObject[] m2 = (ProxyTestObject[]) matches.toArray(new ProxyTestObject[0]);
      matches.clear();
      for (int x = 0; x < m2.length; x++) {
        //solve Described Object Reference
        if(!(m2[x] instanceof DescribedObjectReference)) {
          Vector m3 = new Vector();
          // There is at least one child property to process
          int count = 0;
          for (count = 0; count < childProperties.length; count++) {
            if(count == 0) {
              ProxyTestObject[] found = findChildrenWithProperties(m2[x], childProperties[count], mappableOnly);
              if ((found != null) && (found.length > 0)) {
                // Yuck, this is a performance hit. We shouldn't be leaving ProxyTestObjects
                // hanging around on the channel just to test them...
                for (int y = 0; y < found.length; y++) {
                  m3.add(found[y]);
                }
              } else {
                break;
              }
            } else {
						// Leaf child sets filter m3 in place when the Html script-find option is
						// on and start belongs to the Html domain, or when the optimized-find
						// option is on; both default to true. Otherwise a leaf child set starts a
						// fresh find from the match and is filtered by the ancestry rules below.
						if ((FtInstallOptions.getBooleanOption("rational.test.ft.html.use.scriptfind",true)
								&& (start.getTestDomain().getName().toString().equalsIgnoreCase("Html"))) || FtInstallOptions.getBooleanOption("rational.test.ft.use_optimized_find",true)){
								debug.debug("Taking the intersection of the properties");
								FindPropertySet[] children = childProperties[count].getChildren();
								if (children == null || children.length == 0)
								{
									Vector tempList = new Vector();
									tempList = findListWithPropertyMatch(m3,childProperties[count],mappableOnly);
									m3.clear();
									m3 = tempList;
									continue;
								} // if children not null
							} // if installopt
  
						ProxyTestObject []found = findChildrenWithProperties(m2[x], childProperties[count], mappableOnly);
							if ((found != null) && (found.length > 0)) {
								Vector tempList = new Vector();
								for(int y = 0; y < found.length; y++) {
									if(checkDescribedObjectCandidate(found[y],tempList)) {
									//it is a new DescribeObject.
									//propagate the search to its domain
									if (childProperties[count].getProperty() != null){
										// xdomainfps is a copy of fps sharing its children, so
										// these two setters leave fps, which the caller reuses for
										// its other matches, unchanged.
										FindPropertySet xdomainfps = new FindPropertySet(fps.getProperty(), fps.getAnchored());
										xdomainfps.children.addAll(fps.children);
										xdomainfps.setSearchRoot(true);
										xdomainfps.setProperty(null);
										((DescribedObjectReference)found[y]).setFindProperties(xdomainfps);
									}
									tempList.add(found[y]);
								} else if (m3.contains(found[y])) {
									// Only keep items in the next step that matched
									tempList.add(found[y]);
								} else {
									if(verifyCandidateAncestry(found[y],m3)) {
										//every parent is in the search tree,
										//so a candidate below a matched object is kept
										tempList.add(found[y]);
									}
								}
							}
							m3 = tempList;
							} else {
								m3.clear();
								break;
							}
						}
				} //for childcount
	
				// Unlike the six-argument search, nothing is copied into a shared list.
				matches.addAll(m3);
	
			} else {
				matches.add(m2[x]);
			}
			}
		}
		// The three-argument search always returns its local matches.
		return (ProxyTestObject[]) matches.toArray(new ProxyTestObject[0]);
	} //end method

  
  /**
   * Returns true only when candidate is a DescribedObjectReference and no reference in
   * candidateList has equal .tid and .targetDomain values; non-reference list elements are
   * ignored. For example, a list holding a reference with the same .tid and the same .targetDomain
   * as the candidate makes the result false.
   */
  public static boolean checkDescribedObjectCandidate(ProxyTestObject candidate, Vector candidateList) {
    boolean isCandidate=false;
    if(candidate instanceof  DescribedObjectReference ) {
      isCandidate = true;
      for(int i = 0; i< candidateList.size(); i++) {
        if(candidateList.elementAt(i) instanceof DescribedObjectReference) {
          DescribedObjectReference listElem =
            (DescribedObjectReference) candidateList.elementAt(i);
          if(listElem.getProperty(".tid").equals(candidate.getProperty(".tid")) &&
            listElem.getProperty(".targetDomain").equals(candidate.getProperty(".targetDomain"))
            ) {
            return(false);
          }
        }
      }
    }
    return (isCandidate);
  }
  
  


  /**
   * Only proper ancestors are checked, not candidate itself. For example, for a candidate C under
   * P under G, a list holding G returns true after two parent lookups; a list holding only C
   * returns false once the walk reaches a null parent.
   */
  public static boolean verifyCandidateAncestry(ProxyTestObject candidate, Vector candidateList) {
    ProxyTestObject parent = getParentRunnable(candidate);
    while(parent != null) {
      if(candidateList.contains(parent)) {
        return (true);
      }
      parent = getParentRunnable(parent);
    }
    return false;
  }

  /**
   * Checks only the direct children of start, or a domain's top objects when start is a
   * DomainProxy; with mappableOnly, only mappable children. Cross-domain references are kept
   * without being matched.
   */
  private static ProxyTestObject[] findWithAnchoredProperty(
    ProxyTestObject start,
    Property property,
    boolean mappableOnly) {

    Vector matches = new Vector(4);

    ProxyTestObject[] candidates = null;

      // Only take the direct children.
      if (start instanceof DomainProxy)
        candidates = getTopObjectsRunnable(start);
      else if (mappableOnly)
        candidates = getMappableChildrenRunnable(start);
      else
        candidates = getChildrenRunnable(start);


    if (candidates != null) {
      // Keep described object references and the children that match.
      for (int x = 0; x < candidates.length; x++) {
        if (candidates[x] instanceof DescribedObjectReference)
          matches.add(candidates[x]);
        else {
          if (matchTOProp(candidates[x], property)) {
            matches.add(candidates[x]);
          }
        }
      }
    }
    return (ProxyTestObject[]) matches.toArray(new ProxyTestObject[0]);
  } // findWithAnchoredProperty

  /**
   * Depth-first search below start for objects matching property. Cross-domain references are kept
   * unmatched and not descended into. Each other child is tested and then searched below, except
   * that, when findCandidatesObject is given, a matching child on another channel is deferred with
   * fps and not descended into.
   */
  private static ProxyTestObject[] findWithUnanchoredProperty(
      ProxyTestObject start,
      Property property,
      boolean mappableOnly,
      FindPropertySet fps,
      FindCandidates findCandidatesObject) {

    debug.debug("FindWithUnanchoredProperty::for Class : "
        + start.getClass().getName().toString());

    Vector matches = new Vector(4);

    ProxyTestObject[] candidates = null;

    // Only take top object children.
    if (start instanceof DomainProxy)
      candidates = getTopObjectsRunnable(start);
    else if(mappableOnly) {
      // With a FindCandidates given, a start on another channel is pushed with fps and null is
      // returned, so callers see no match yet; it is handled when the deferred stack is drained.
      if ((findCandidatesObject != null) &&
              !start.getChannel().isCurrentChannel()) {
        debug.debug("FindWithUnanchoredProperty::Adding to the defferedcandidates Vector ");
        findCandidatesObject.defferedcandidates.add(start);
        findCandidatesObject.fpsofCandidates.add(fps);
        return null;
      }
      // For an Html document whose proxy reports the property as optimizable, the document returns
      // candidate elements directly; they are filtered with matchTOProp and returned without the
      // per-child recursion below.
      if (start instanceof HtmlDocumentProxy) {

        if (((HtmlDocumentProxy)start).isPropertyOptimizable(property)) {
          candidates = getElementsDirectly((HtmlDocumentProxy)start, property, true);
          // Keep described object references and the elements that match.
          if (candidates != null) {
            for (int x = 0; x < candidates.length; x++) {
              if (candidates[x] instanceof DescribedObjectReference)
                matches.add(candidates[x]);
              else {
                if (matchTOProp(candidates[x], property)) {
                  matches.add(candidates[x]);
                }
              }
            }
          }
          return (ProxyTestObject[]) matches.toArray(new ProxyTestObject[0]);
        } else candidates = getMappableChildrenRunnable(start);

      } else candidates = getMappableChildrenRunnable(start);

    } else {
      if ((findCandidatesObject != null) &&
            !start.getChannel().isCurrentChannel()) {
        debug.debug("FindWithUnanchoredProperty::Adding to the defferedcandidates Vector ");
        findCandidatesObject.defferedcandidates.add(start);
        findCandidatesObject.fpsofCandidates.add(fps);
        return null;
      }
      if (start instanceof HtmlDocumentProxy) {

        if (((HtmlDocumentProxy)start).isPropertyOptimizable(property)) {
          candidates = getElementsDirectly((HtmlDocumentProxy)start, property, false);
          // Keep described object references and the elements that match.
          if (candidates != null) {
            for (int x = 0; x < candidates.length; x++) {
              if (candidates[x] instanceof DescribedObjectReference)
                matches.add(candidates[x]);
              else {
                if (matchTOProp(candidates[x], property)) {
                  matches.add(candidates[x]);
                }
              }
            }
          }
          return (ProxyTestObject[]) matches.toArray(new ProxyTestObject[0]);
        } else candidates = getChildrenRunnable(start);

      } else candidates = getChildrenRunnable(start);
    }

    if (candidates != null) {
      // Check all children and then search below each of them.
      for (int x = 0; x < candidates.length; x++) {
        if (candidates[x] instanceof DescribedObjectReference)
          matches.add(candidates[x]);
        else {
          if (matchTOProp(candidates[x], property)) {
            // A match on another channel is deferred, and continue skips both adding it and
            // searching below it; draining the deferred stack later searches from that object.
            if ((findCandidatesObject != null) &&
                    !candidates[x].getChannel().isCurrentChannel()) {
              debug.debug("FindWithUnanchoredProperty::Adding to the defferedcandidates Vector while matching it ");
              findCandidatesObject.defferedcandidates.add(candidates[x]);
              findCandidatesObject.fpsofCandidates.add(fps);
              continue;

            } else
              matches.add(candidates[x]);
          }

          // Look for matches at lower levels.
          ProxyTestObject[] found = findWithUnanchoredProperty(candidates[x], property, mappableOnly, fps, findCandidatesObject);
          // Every non-reference child is searched below whether or not it matched, so nested
          // matches are all collected.
          if (found != null) {
            for (int index = 0; index < found.length; index++) {
              matches.add(found[index]);
            }
          }
        }
      }
    }
    return (ProxyTestObject[]) matches.toArray(new ProxyTestObject[0]);
  } // findWithUnanchoredProperty

  //Matches the last deferred candidate against the child properties of its FindSet
  private static boolean matchAndAddToFoundCandidates( FindCandidates findCandidatesObject) {
    // Returns false and leaves the entry in place when the set has no children, any child property
    // fails to match, or an exception occurs. When all match and the last child set has children
    // of its own, that set's property is cleared and it replaces the stored set, still returning
    // false, so the caller pops the candidate and searches below it with the deeper children. Only
    // when the last child set is a leaf is the candidate popped into the found list and true
    // returned. For example, children [A, B] with B holding [C]: an object matching A and B gets B
    // stored, then C is searched below it.
    try {
      int s = findCandidatesObject.defferedcandidates.size();
      ProxyTestObject pto = (ProxyTestObject) findCandidatesObject.defferedcandidates.elementAt(s-1);
      FindPropertySet fps = (FindPropertySet) findCandidatesObject.fpsofCandidates.elementAt(s-1);
      FindPropertySet[] childProperties = fps.getChildren();
      if ((childProperties != null) && (childProperties.length > 0)) {
        // Check if the object matches every child property.
        // If the last property has no children, add the object to the found candidates,
        // else continue the search with the last property's set.
        for(int i=0;i< childProperties.length;i++) {
          if(!matchTOProp(pto,(Property)childProperties[i].getProperty())) {
            return false;
          }
        }
        FindPropertySet lastProp =  childProperties[childProperties.length - 1];
        FindPropertySet[] lastChildProperties = lastProp.getChildren();
        if ((lastChildProperties != null) && (lastChildProperties.length > 0)){
          lastProp.setProperty(null);
          findCandidatesObject.fpsofCandidates.remove(s-1);
          findCandidatesObject.fpsofCandidates.add(lastProp);
          return false;
        } else {
          findCandidatesObject.defferedcandidates.remove(s-1);
          findCandidatesObject.fpsofCandidates.remove(s-1);
          findCandidatesObject.addToVectorWithoutDuplicates(findCandidatesObject.foundcandidates, pto);
          return true;
        }
      }
      return false;
    } catch (Exception e) {
      return false;
    }


  }  // match and add to FoundCandidates

  // Match against a real object at client side
  private static boolean matchTOProp(ProxyTestObject pto, Property property) {

    // ".domain" reads the test domain's name. A name starting with "#" calls a public no-argument
    // getter on the proxy, for example "#tag" calls getTag; any failure there, including a bare
    // "#", leaves the value null. Other names are read with getProperty on pto's channel.
    Object candidateProp = null;
    try {

      // Get the property value from on the object.
       if(property.getProperty().equals(".domain"))
         candidateProp = pto.getTestDomain().getName().toString();
       else {
          if (property.getProperty().toString().startsWith("#")) {
            try {
              String adminProp = property.getProperty().toString().substring(1);
              char ch = adminProp.charAt(0);
              if (Character.isLowerCase(ch)) {
                adminProp = Character.toUpperCase(ch) + adminProp.substring(1);
              }
              String methodName = "get" + adminProp;
              Method method = pto.getClass().getMethod(methodName, new Class[0]);
              candidateProp = invokeProxyRunnable(pto, method);
            } catch (Exception e) {}
          }
          else
            candidateProp = getPropertyRunnable(pto, (String) property.getProperty());

       }


    } // getting the candidateprop

    // If the property is not found then the value is compared against null.
    catch (PropertyNotFoundException pnfe) {
      candidateProp = null;
    } catch (ThreadChannel.ChannelSendFailureException csfe) {
      // A failed channel send or any other exception counts as no match instead of propagating.
      return false;
    } catch (Exception e) {
      return false;
    }
    // Found the property to match, now compare values.
    int doCompareresult = RegisteredConverters.doCompare(property.getValue(), candidateProp);
    if (doCompareresult == 100) {
    return (true);
  } else {
    return (false);
  }
} // matchTOProp


  /**
   * This method does the find and if found will then call the method
   * return the result if the method has one.
   *
   * @param  start             Object to start search.
   * @param  fps               FindObject describing the search.
   * @param  methodName        Name of the method to invoke.
   * @param  methodSignature   Signature of the method to invoke.
   * @param  args              Arguments for the method.
   * @param  mappableOnly      Find mappable objects.
   * @param  invokeOnProxy     Invoke the method on the proxy...
   *
   * @return              Returned object from the method invoke,
   */

  public static Object findChildrenWithPropertiesAndInvoke(
      ProxyTestObject start,
      FindPropertySet fps,
      String methodName,
      String methodSignature,
      Object[] args,
      boolean mappableOnly,
      boolean invokeOnProxy) {
    // Perform the find

    Object result = null;
    // Uses the three-argument search, so nothing is deferred; cross-domain references are then
    // removed, so only local proxies count toward the one-match rule.
    ProxyTestObject[] found = findChildrenWithProperties(start, fps, mappableOnly);
    found = filterDescribedObjectReferences(found);
    if ((found != null) && (found.length != 0)) {
      // More than one match is ambiguous: every found proxy is unregistered before the exception,
      // which reports the count.
      if (found.length > 1) {
        // Clean up by unregistering the ProxyTestObjects.
        for (int x = 0; x < found.length; x++) {
          found[x].unregister();
        }
        throw new AmbiguousRecognitionException(Message.fmt(
            "testobjectfinderagent.ambiguousrec",
            new StringBuffer().append(found.length).toString()));

      } else {
        // A null argument list is treated as no arguments.
        if (args == null)
          args = new Object[0];

        // Invoke the method on the proxy version.
        if (invokeOnProxy) {
          // Check if we need to decaptialize the method name.
          if ((methodName != null) && (Character.isUpperCase(methodName.charAt(0)))) {
            int length = methodName.length();
            if (length > 1) {
              methodName =
                Character.toLowerCase(methodName.charAt(0)) + methodName.substring(1,
                    length);
            }
          }
          // invokeOnProxy calls the method on the proxy itself; otherwise it runs on the object
          // returned by getObject.
          result = invokeProxyRunnable(methodName, found[0], args, methodSignature);
        } else {
          result = invokeRunnable(methodName, found[0], args, methodSignature);
        }
        // The proxy is unregistered right after the call, before the failure check, so it is
        // released on both paths.
        found[0].unregister();
        // Failure is read from FtReflection's static state after the call; only a
        // NoSuchMethodException there becomes MethodNotFoundException, and otherwise the result is
        // returned.
        if (FtReflection.invokeExceptionRaised
            && (FtReflection.getLastException() instanceof NoSuchMethodException)) {
          NoSuchMethodException e =
            (NoSuchMethodException) FtReflection.getLastException();
          throw new MethodNotFoundException(e);
        }
      }
    } else {
      // No match, or only cross-domain references, leaves nothing local to invoke on.
      throw new ObjectNotFoundException(Message.fmt("testobjectfinderagent.notfound"));
    }
    return (result);
  } // findChildrenWithPropertiesAndInvoke

  /**
   * Strips out any Described Object References
   *
   * @param  ptos                 Search results
   * @return                      Search results minus any Described Object Reference.
   */
  private static ProxyTestObject[] filterDescribedObjectReferences(
      ProxyTestObject[] ptos) {
    // Determine if any DescribedObjectReference there aren't any, just return
    // original array.
    int dorCount = 0;
    // A null array passes through as null, and an array with no references is returned as the same
    // instance.
    if (ptos != null) {
      for (int i = 0; i < ptos.length; i++)
        if (ptos[i] instanceof DescribedObjectReference) {
          dorCount++;
        }
    }
    if (dorCount > 0) {
      // For example, five results holding two references yield a new array of three, kept in their
      // original order.
      ProxyTestObject[] filtered = new ProxyTestObject[ptos.length - dorCount];
      int curCount = 0;
      for (int j = 0; j < ptos.length; j++) {
        if (!(ptos[j] instanceof DescribedObjectReference)) {
          filtered[curCount++] = ptos[j];
        }
      }
      return (filtered);
    }
    return (ptos);
  }

  // Channel Runnables
  private static ProxyTestObject[] getTopObjectsRunnable(final ProxyTestObject object) {
    // Each of these helpers wraps one proxy call in a ChannelRunnable, sends it on the object's
    // own channel and casts the returned value; the cast in this one means it is only called with
    // DomainProxy objects.
    return (ProxyTestObject[]) object.getChannel().send(new ChannelRunnable() {
      public Object send() {
        return (((DomainProxy) object).getTopObjects());
      }
    });
  }

  private static ProxyTestObject[] getChildrenRunnable(final ProxyTestObject object) {
    return (ProxyTestObject[]) object.getChannel().send(new ChannelRunnable() {
      public Object send() {
        return (object.getChildren());
      }
    });
  }

  private static ProxyTestObject[] getMappableChildrenRunnable(final ProxyTestObject object) {
    return (ProxyTestObject[]) object.getChannel().send(new ChannelRunnable() {
      public Object send() {
        return (object.getMappableChildren());
      }
    });
  }

    /**
     * Keeps, in order and in a new Vector, the candidates that match fps's property; candidateList
     * itself is not changed. A null property yields an empty Vector, so a leaf child set without a
     * property empties m3 in the search loops.
     */
    public static Vector findListWithPropertyMatch (Vector candidateList,FindPropertySet fps, boolean mappableOnly)
    {
      // Get the property and match to object
      Vector resultList = new Vector();

      Property property = (Property)fps.getProperty();
      if (property != null)
      {
        // Keep only the candidates that match the property.
        int size = candidateList.size();
        for (int i=0; i<size; i++)
        {
          if(matchTOProp((ProxyTestObject)candidateList.elementAt(i),property))
          {
            resultList.add(candidateList.elementAt(i));
          }
        }
        return resultList;
      } // end if

      return resultList;
    } // findListWithPropertyMatch

  /**
   * Exchanges the anchored flag, the property and the search-root flag between the two sets; their
   * children are left as they are.
   */
  private static void swapPropertyValues (FindPropertySet sourceFPS, FindPropertySet targetFPS)
  {
    boolean anchor = targetFPS.getAnchored();
    targetFPS.setAnchored(sourceFPS.getAnchored());
    sourceFPS.setAnchored(anchor);

    Property property = (Property)targetFPS.getProperty();
    targetFPS.setProperty(sourceFPS.getProperty());
    sourceFPS.setProperty(property);



    boolean searchoRoot = targetFPS.getSearchRoot();
    targetFPS.setSearchRoot(sourceFPS.getSearchRoot());
    sourceFPS.setSearchRoot(searchoRoot);

  } //swapPropertyValues

  /**
   * Runs the document's direct element lookup on its channel, forwarding whether only mappable
   * elements are wanted.
   */
  private static ProxyTestObject[] getElementsDirectly(final HtmlDocumentProxy object, final Property property, final boolean mappable)
	{
		return (ProxyTestObject[])object.getChannel().send(new ChannelRunnable()
		{
				public Object send()
				{
				 return (object.getElementsDirectly(property, mappable));
				}
		});
	}

  /**
   * Tag and name lookups on an Html document, each sent on the document's channel; the mappable
   * versions call the document's mappable variants.
   */
  private static ProxyTestObject[] getElementsByTagInDocument(final HtmlDocumentProxy object, final String tag)
  {
    return (ProxyTestObject[])object.getChannel().send(new ChannelRunnable()
    {
      public Object send()
      {
        return (object.getElementsByTagInProxyTestObjects(tag));
      }
    });
  }

  private static ProxyTestObject[] getMappableElementsByTagInDocument(final HtmlDocumentProxy object, final String tag)
  {
    return (ProxyTestObject[])object.getChannel().send(new ChannelRunnable()
    {
      public Object send()
      {
        return(object.getMappableElementsByTagInProxyTestObjects(tag));
      }
    });
  }

  private static ProxyTestObject[] getElementsByNameInDocument(final HtmlDocumentProxy object, final String name)
  {
    return (ProxyTestObject[])object.getChannel().send(new ChannelRunnable()
    {
      public Object send()
      {
        return (object.getElementsByNameInProxyTestObjects(name));
      }
    });
  }

  private static ProxyTestObject[] getMappableElementsByNameInDocument(final HtmlDocumentProxy object, final String name)
  {
    return (ProxyTestObject[])object.getChannel().send(new ChannelRunnable()
    {
      public Object send()
      {
        return (object.getMappableElementsByNameInProxyTestObjects(name));

      }
    });
  }



  /**
   * Runs getParent on the object's channel; a null result ends the ancestry walk in
   * verifyCandidateAncestry.
   */
  private static ProxyTestObject getParentRunnable(final ProxyTestObject object) {
    return (ProxyTestObject) object.getChannel().send(new ChannelRunnable() {
      public Object send() {
        return (object.getParent());
      }
    });
  }

  /**
   * Reads a named property on the object's channel for matchTOProp.
   */
  private static Object getPropertyRunnable(final ProxyTestObject object, final String propertyName) {
    return (object.getChannel().send(new ChannelRunnable() {
      public Object send() {
        return (object.getProperty(propertyName));
      }
    }));
  }

  /**
   * Calls a named method with a signature on the proxy itself through FtReflection, sent on the
   * proxy's channel.
   */
  private static Object invokeProxyRunnable(final String methodName, final ProxyTestObject object,
      final Object[] args, final String methodSignature) {
    return (object.getChannel().send(new ChannelRunnable() {
      public Object send() {
        return (FtReflection.invokeMethodExt(methodName, object, args, methodSignature));
      }
    }));
  }

  /**
   * Used for matchTOProp's "#" getters: any exception from the reflective call yields null, which
   * is then compared as the property value.
   */
  private static Object invokeProxyRunnable(final ProxyTestObject object, final Method method) {
    return (object.getChannel().send(new ChannelRunnable() {
      public Object send() {
        try {
          return (method.invoke(object, new Object[0]));
        } catch (Exception e) {}
          return null;
        }
      }));
  }

  /**
   * Like the named-method overload above, but the method runs on the object returned by getObject,
   * still sent on the proxy's channel.
   */
  private static Object invokeRunnable(final String methodName, final ProxyTestObject object,
      final Object[] args, final String methodSignature) {
    return (object.getChannel().send(new ChannelRunnable() {
      public Object send() {
        return (FtReflection.invokeMethodExt(methodName, object.getObject(), args, methodSignature));
      }
    }));
  }
} // TestObjectFinderAgent
