/*
 * Finds the live proxies that match a recorded path of mapped test objects, using a best-first
 * search over proxy hierarchies. It also resolves the proxy under a screen point, builds mapped
 * descriptions of proxies with their parents, owners, siblings and children, and keeps client
 * registrations of proxies. find and findWithAnchor load the path into per-level arrays and a
 * candidate queue held in instance fields, then run the search on the base channel. When a
 * candidate lives on another channel, a ChannelSwitchException carrying a fresh runnable restarts
 * the search there, so the fields must outlive each call. Marshaller reaches each public method by
 * name and JVM descriptor through a TestContext.Reference.
 */
package com.bravoria.test.ft.object.manager;

import com.bravoria.test.ft.PropertyNotFoundException;
import com.bravoria.test.ft.RationalTestError;
import com.bravoria.test.ft.UnsupportedAnchorException;
import com.bravoria.test.ft.domain.ChannelObjectMethodInvoker;
import com.bravoria.test.ft.domain.ChannelRunnable;
import com.bravoria.test.ft.domain.ChannelSwitchException;
import com.bravoria.test.ft.domain.DomainProxy;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.INestedDomain;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.domain.TestDomainImplementation;
import com.bravoria.test.ft.object.interfaces.GuiTestObject;
import com.bravoria.test.ft.object.interfaces.IGraphical;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.script.ScriptCommandFlags;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.RegisteredConverters;
import com.bravoria.test.ft.sys.RegisteredObject;
import com.bravoria.test.ft.sys.RegisteredObjectReference;
import com.bravoria.test.ft.sys.RegisteredObjects;
import com.bravoria.test.ft.sys.RemoteProxyReference;
import com.bravoria.test.ft.sys.SpyMap;
import com.bravoria.test.ft.sys.SpyMappedPair;
import com.bravoria.test.ft.sys.SpyMemory;
import com.bravoria.test.ft.sys.SpyPriorityQueue;
import com.bravoria.test.ft.sys.SpyVector;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.sys.Transaction;
import com.bravoria.test.ft.sys.graphical.TopLevelWindow;
import com.bravoria.test.ft.sys.graphical.Window;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.awt.Point;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The instance is fetched through the registered objects under CLASSNAME, and it holds the state
 * of a single search in its fields, so a new find or findWithAnchor replaces the state of the
 * previous one.
 */
public class ObjectManagerAgent {
    
    /* class static */
    public static final int SCORE_FOR_WRONG_CLASS   = 1000000;
    /**
     * Equal to SCORE_FOR_WRONG_CLASS, and both are above MAX_SCORE_TO_CONSIDER, so
     * scoreOneCandidate drops a proxy in the wrong state just as it drops one of the wrong class.
     */
    public static final int SCORE_FOR_INVALID_STATE = 1000000;
    /**
     * Applies to a proxy's own score before its parent's score is added, so a queued candidate's
     * accumulated score can be higher than this value.
     */
    public static final int MAX_SCORE_TO_CONSIDER   = 100000;
    
    /**
     * Serves as the registration key read by getTheObjectManagerAgent and as the target class in
     * every Marshaller call, so it must stay equal to the fully qualified name of this class.
     */
    public static final String CLASSNAME = "com.bravoria.test.ft.object.manager.ObjectManagerAgent";
    
    /**
     * Shared by the static nested classes, such as RecognitionProperties, for their warnings and
     * stack traces.
     */
    private static FtDebug debug = new FtDebug("ObjectManagerAgent");

    /**
     * Indexed by level, with 0 the root of the recorded path and length-1 the object to find;
     * findWithAnchorInternal relies on this when it lines the array up with a ProxyPath.
     */
    private SpyMappedTestObject[] pathToFind;
    /**
     * For each level, true takes the next level's candidates from getMappableChildren and false
     * takes them from getOwnedObjects.
     */
    private boolean[] pathToFindIsParent;
    /**
     * One scorer per level, built from the matching entry of pathToFind; only the last one carries
     * the script command flags.
     */
    private RecognitionProperties[] recognitionProperties;
    /**
     * Rebuilt over the caller's matchesVector for every search. Entries are read back as
     * SpyVectors and turned into RecognitionCandidates, with index 0 handled first.
     */
    private SpyPriorityQueue candidates;
    /**
     * Captured when a search starts, and stamped on every candidate and mapped object made during
     * it.
     */
    private int transactionId = 0;
    
    /**
     * Filled once from the running test context when the class loads.
     */
    private static RegisteredObjects registeredObjects = null;
    static {
        registeredObjects = TestContext.getRunningTestContext().getRegisteredObjects();
    }
    private boolean justLookAtSecondCandidate = false;
    
    /**
     * Set only by findWithAnchor. It is read again when the runnable re-runs on another channel,
     * so it must stay unchanged until the search ends.
     */
    private Long anchorId;
    
    public static ObjectManagerAgent getTheObjectManagerAgent() {
        return (ObjectManagerAgent)registeredObjects.getRegisteredObject(CLASSNAME);
    }
    
    /**
     * pathVector alternates a mapped object and a Boolean parent flag, so n is half its size; for
     * example, a size of 6 gives 3 levels and a trailing odd element is ignored.
     */
    private void pathToArray(SpyVector pathVector, long script_command_flags) {
        int n = pathVector.size()/2;
        pathToFind = new SpyMappedTestObject[n];
        pathToFindIsParent = new boolean[n];
        recognitionProperties = new RecognitionProperties[n];
        for (int i=0; i < n; i++) {
            pathToFind[i] = (SpyMappedTestObject)pathVector.get(i*2);
            pathToFindIsParent[i] = ((Boolean)pathVector.get((i*2)+1)).booleanValue();
            recognitionProperties[i] = new RecognitionProperties(pathToFind[i]);
        }
        // Only the target level gets the flags, so the enabled or state check in scoreProxy
        // applies to the final object and not to its ancestors.
        if (n>0) {
            recognitionProperties[n-1].setScriptCommandFlags(script_command_flags);    
        }
    }
    
    
    /**
     * Entry point from Request message.
     */
    public void find(SpyVector pathVector, SpyVector matchesVector, long script_command_flags) {
        // The path and queue must be set before the runnable is sent, because findInternal reads
        // only these fields.
        pathToArray(pathVector, script_command_flags);
        transactionId = Transaction.getCurrentTransactionId(); 
        candidates = new SpyPriorityQueue(matchesVector);
        justLookAtSecondCandidate = false;
        // The search runs on the base channel; results are left in candidates, which was built
        // over matchesVector.
        TestContext.getBaseChannel().send(newFindRunnable());
    }
    
    /**
     * Entry point from Request message.  The search starts from the
     * anchor object.
     */
    public void findWithAnchor(SpyVector pathVector, SpyVector matchesVector, Long anchorId, long script_command_flags) {
        // Unlike find, the search is seeded from anchorId instead of from the domains found in
        // matchesVector.
        pathToArray(pathVector, script_command_flags);
        transactionId = Transaction.getCurrentTransactionId();
        candidates = new SpyPriorityQueue(matchesVector);
        this.anchorId = anchorId;
        TestContext.getBaseChannel().send(newFindWithAnchorRunnable());
    }
    
    /**
     * A new runnable is built each time because a ChannelSwitchException carries it to the other
     * channel, where it re-enters findInternal on the same fields.
     */
    private ChannelRunnable newFindRunnable() {
        return new ChannelRunnable() {
            public Object send() {
                ObjectManagerAgent.this.findInternal();
                return null;
            }
        };
    }
    
    /**
     * Re-entering through this runnable after a channel switch rebuilds the anchor's path on the
     * new channel.
     */
    private ChannelRunnable newFindWithAnchorRunnable() {
        return new ChannelRunnable() {
            public Object send() {
                ObjectManagerAgent.this.findWithAnchorInternal();
                return null;
            }
        };
    }
    
    /**
     * Places the target level against the anchor's depth. If the target is shallower, it is the
     * anchor's ancestor at that level: it is queued with score 0 when the class names on its path
     * match, and otherwise UnsupportedAnchorException is thrown. If the target is deeper, the
     * anchor is queued at its own level and findInternal searches below it. When the two levels
     * are equal, nothing is queued.
     */
    private void findWithAnchorInternal()
    {
        int score          = 0;
        int absoluteScore  = 0;
        int parentScore    = -1;
        
        // Stays null, so candidates created here have no parent candidate and no inherited score.
        SpyVector match         = null;
        
        // The anchor must still be registered in the running context; otherwise the Error below is
        // thrown.
        ProxyTestObject anchorProxy = (ProxyTestObject)TestContext.
                                       getRunningTestContext()
                                       .getRegisteredObjects()
                                       .getRegisteredObject(this.anchorId);
        if (anchorProxy != null)
        {
            IChannel channel =(IChannel)anchorProxy.getChannel();
            // The anchor's hierarchy can only be walked on its own channel, so the anchor runnable
            // is re-sent there.
            if (! channel.isCurrentChannel()) {
                throw new ChannelSwitchException(newFindWithAnchorRunnable(), channel);
            }
            
            // Walks from the anchor up to its root; the root is level 0, so for root, frame,
            // button the anchor level is 2.
            ProxyPath pathAnchorProxy = new ProxyPath(anchorProxy);
            int anchorproxyLevel = pathAnchorProxy.getPathLevel();
            
            // For example, a path of 2 entries gives a target level of 1.
            int searchCandidateLevel = pathToFind.length - 1;
            
            // For example, with target level 1 and anchor level 3, anchorChild is the anchor's
            // ancestor at level 1, and the loop below checks levels 1 and 0.
            if (searchCandidateLevel < anchorproxyLevel)
            {
                ProxyTestObject anchorChild = pathAnchorProxy.getProxyAtLevel(searchCandidateLevel);
                
                // Checks class names case-insensitively from the target level down to the root;
                // the first mismatch clears anchorChild and ends the loop.
                for ( int i=searchCandidateLevel; i >= 0; i--)
                {
                    ProxyTestObject parentPathProxy = pathAnchorProxy.getProxyAtLevel(i);
                    // check to make sure that the class names will match. If they don't, exit loop with null 
                    if (! parentPathProxy.getObjectClassName().equalsIgnoreCase(pathToFind[i].getClassName()) )
                    {
                        debug.trace("ObjectManagerAgent.findWithAnchorInternal - failed class match!");
                        debug.trace("     ***** proxy.getObjectClassName() = " + parentPathProxy.getObjectClassName() );
                        debug.trace("     ***** pathToFind[i].getClassName() = " + pathToFind[i].getClassName() );
                        anchorChild = null;
                        break;
                    }
                }
                
                if ( anchorChild != null )
                {
                    // Queued with score 0 as a finished match, so the caller gets this ancestor
                    // without any property scoring.
                    RecognitionCandidate c1 = new RecognitionCandidate (absoluteScore, searchCandidateLevel, anchorChild, match, this.transactionId ); 
                    candidates.addElement(score, c1);
                    return;
                }
                
                throw new UnsupportedAnchorException(Message.fmt("objectmanageragent.anchornotachild"));
            } 
            else if ( searchCandidateLevel > anchorproxyLevel)
            {
                // Seeds the queue with the anchor at its own level through the same scored
                // constructor that scoreOneCandidate uses, so findInternal expands it into
                // children at the next level and does not score it again.
                RecognitionCandidate c1 = new RecognitionCandidate (absoluteScore, anchorproxyLevel, anchorProxy, match, this.transactionId );
                candidates.addElement(score, c1);
                findInternal();
                return;
            }
            
            return;
        }
        else 
            throw new Error("ObjectManagerAgent.findWithAnchorInternal - can't getRegisteredObject from anchorId");
            
    }
       
    /**
     * Best-first loop over the queue. A domain entry is replaced by its top-level objects, queued
     * unscored. An unscored entry is scored at its level, and a scored entry below the last level
     * is expanded into its children. A scored entry at the last level is a full match: the loop
     * keeps working on the second entry while it can and stops otherwise, leaving the match at the
     * head. The loop also ends when the queue is empty or the head belongs to another test
     * context.
     */
    private void findInternal() {
        
        while (!candidates.isEmpty()) {
            // The queue holds raw SpyVectors, so every read makes a new RecognitionCandidate view
            // of the head without removing it.
            RecognitionCandidate candidate = new RecognitionCandidate((SpyVector) candidates.valueAt(0));
            // A head from another test context is left queued and the search stops here.
            if (!candidate.getTestContext().isCurrentContext()) {
                return;
            }

            Object id = candidate.getRegisteredObjectId();
            // Every queued id must still resolve to a ProxyTestObject in the running context,
            // because proxy is used without a null check.
            ProxyTestObject proxy = 
                (ProxyTestObject) TestContext.getRunningTestContext().getRegisteredObjects().getRegisteredObject(id);
            
            IChannel channel = (IChannel) proxy.getChannel();
            // The queue is in fields and the head has not been popped yet, so the search resumes
            // with this same candidate on the other channel.
            if (! channel.isCurrentChannel()) {
                throw new ChannelSwitchException(newFindRunnable(), channel);
            }
            
            if (proxy instanceof DomainProxy) {
                TestDomainImplementation domain = proxy.getTestDomain();
                
                // Popped before the expansion, so the new top-level candidates compete with the
                // rest of the queue.
                candidates.pop(); // remove this candidate from the queue
                
                Enumeration values = domain.getTopLevelObjects();
                
                // A domain with no top-level objects simply drops out of the search.
                if (values == null)
                    continue;
                
                // Passing null as parent makes these roots of candidate chains with no inherited
                // score.
                addTopLevelCandidatesUnscored(values, null);
                continue;
            }
            
            // Scoring can queue zero candidates when the score is over the cutoff, one when the
            // proxy is mappable, or many when an unmappable proxy passes its children through at
            // the same level.
            if (candidate.isUnscored()) {
                candidates.pop(); // remove us from the queue
                
                int level = candidate.getLevel();
                
                scoreOneCandidate(proxy, candidate.getParentCandidate(), level);
                // go on to next candidate
            } else {                
                // The head is a complete match, so it is never popped; only the second entry is
                // worked on from here on.
                if (candidate.getLevel() == (pathToFind.length - 1)) {
                    // go on to next candidate
                    if (expandSecondCandidate())
                        continue;
                    else
                        break;
                }
                
                // expand this candidate into more candidates
                if ( !candidate.getTestContext().isCurrentContext() ) {
                    // we expanded the one before it and now the test context is different
                    // so this candidate is invalid, so leave it on the table until the top
                    // level again
                    if (expandSecondCandidate())
                        continue;
                    else
                        break;
                }
                        
                // Popped only now, because both branches above must leave the head in place.
                candidates.pop(); // remove us from the queue
    
                boolean found = false;
                ProxyTestObject[] children;
                
                int level = candidate.getLevel();
                
                // The flag of the current level decides whether the next level is reached through
                // the mappable parent relation or the owner relation.
                if (pathToFindIsParent[level]) {
                    children = proxy.getMappableChildren();
                } else {
                    children = proxy.getOwnedObjects();
                }
                
                // Children are scored at level + 1 with this candidate as parent, so their scores
                // include its accumulated score.
                found = addNestedCandidates(children, candidate, level + 1);
                
                // found is false when there were no children to add
            }
        }
    }
    
    /**
     * Works on the entry just behind the head. Returns false when there are fewer than two
     * entries, when that entry is in another test context, or when it is a scored candidate
     * already at the last level. Otherwise it pops the entry, scores or expands it, and returns
     * true so findInternal goes round again.
     */
    private boolean expandSecondCandidate()
    {
        if (candidates.size() <= 1)
            return false;
        
        RecognitionCandidate candidate = new RecognitionCandidate((SpyVector) candidates.valueAt(1));
        
        // make sure the testcontext hasn't become invalid
        if (! candidate.getTestContext().isCurrentContext()) // if it is valid continue, else 'return false'
            return false;
        
        int level = candidate.getLevel();
        // An unscored candidate always needs scoring, whatever its level, so only scored ones are
        // tested for completeness.
        if (! candidate.isUnscored()) { // if not unscored then we have to ascertain
                                         // if it is at the last level, in which case it
                                         // doesn't have to be expanded into children
            if (level >= pathToFind.length - 1)             
                return false;
        }
        
        // Removes the second entry and leaves the head match in place.
        candidates.popSecond();
        
        Object id = candidate.getRegisteredObjectId();
        
        // The proxy is used without the channel check that findInternal makes before it touches a
        // proxy.
        ProxyTestObject proxy = 
        (ProxyTestObject) TestContext.getRunningTestContext().getRegisteredObjects().getRegisteredObject(id);
        
        if (candidate.isUnscored()) {
            // calc score
            scoreOneCandidate(proxy, candidate.getParentCandidate(), level);
        }
        
        else {  // create nested candidates
        
            boolean found = false;
            ProxyTestObject[] children;
            
            // As in findInternal, the flag of the candidate's own level picks the child relation.
            if (pathToFindIsParent[candidate.getLevel()]) {
                children = proxy.getMappableChildren();
            } else {
                children = proxy.getOwnedObjects();
            }
            
            // The children take the next level and inherit this candidate's accumulated score as
            // their parent.
            found = addNestedCandidates(children, candidate, (candidate.getLevel() + 1));
            
            // if found is not true here, we allow it to pass
        }
        
        return true;
    }
    
    /**
     * A null array counts as empty. Returns true whenever there is at least one child, even if
     * scoring queues none of them.
     */
    private boolean addNestedCandidates(ProxyTestObject[] children, RecognitionCandidate parent, 
            int level) {
        boolean rc = false;
        int max = children != null ? children.length : 0;
        for (int i=0; i < max; i++) {
            rc = true;
            scoreOneCandidate(children[i], parent, level);
        }
        return rc;
    }
    
    /**
     * Scores a mappable proxy against its level and queues it, adding the parent's accumulated
     * score. An unmappable proxy is not queued; its children are scored at the same level with the
     * same parent, so unmapped containers between mapped objects are passed through. This recurses
     * through addNestedCandidates until mappable proxies or leaves are reached.
     */
    private void scoreOneCandidate(ProxyTestObject proxy, 
            RecognitionCandidate parent, 
            int level)
    {
        if (proxy.shouldBeMapped()) // add candidate
        {
            // For example, class matches and a weight of 100 with a compare result of 75 give 100
            // × 25 = 2500.
            int score = recognitionProperties[level].scoreProxy(proxy);
            
            // The cutoff uses the proxy's own score alone; a proxy over 100000 is dropped and none
            // of its descendants are searched.
            if (score > MAX_SCORE_TO_CONSIDER)
                return;
            // For example, a parent at 300 and an own score of 500 queue the proxy at 800, so
            // deeper matches carry the cost of their ancestors.
            if (parent != null)
                score += parent.getScore();
            
            RecognitionCandidate c1 =
                new RecognitionCandidate(score, level, proxy, parent, transactionId);
            candidates.addElement(score, c1);
        } 
        else 
        // this candidate doesn't have a TestObject, so take the level that we were
        // at, put the next level into candidates
        {
            ProxyTestObject[] children;
            // The relation is the one from level, which is the level the children take, because
            // unmapped proxies do not use up a path level.
            if (pathToFindIsParent[level]) {
                children = proxy.getMappableChildren();
            } else {
                children = proxy.getOwnedObjects();
            }
            
            if (children != null) {
                addNestedCandidates(children, parent, level);
            }
        }
    }
    
    /**
     * Each root is queued with priority -1 and not with a computed score; findInternal later
     * scores it at its level.
     */
    private void addTopLevelCandidatesUnscored(Enumeration objects, RecognitionCandidate parent) {
        while (objects.hasMoreElements()) {
            ProxyTestObject root = (ProxyTestObject) objects.nextElement();
            RecognitionCandidate c0 = new RecognitionCandidate(0, root, parent, transactionId);
            candidates.addElement(-1, c0);
        }
    }
    
    /**
     * Registers the proxy transiently and ties the id to the current transaction and the running
     * context reference.
     */
    private RegisteredObjectReference registerTransactionObject(ProxyTestObject proxy) {
        return new RegisteredObjectReference(
                Transaction.getCurrentTransactionId(),
                TestContext.getRunningTestContextReference(),
                proxy.registerTransiently());
    }
    
    /**
     * Same as proxyAtPoint(pt, false), with no early return for a disabled top-level object.
     */
    public ProxyTestObject proxyAtPoint(Point pt) {
    	return proxyAtPoint(pt, false);
    }

    /**
     * Finds the proxy under pt in the top-level window there, then keeps resolving inside the
     * window hosted by each nested domain it hits. lastProxy is set only once, so a null from any
     * nested step falls back to the first proxy found, not to the last nested one.
     */
    public ProxyTestObject proxyAtPoint(Point pt, boolean keepGoing) {
        Window window = new TopLevelWindow(pt);
        
        // No window at the point means no proxy, and no domain is asked.
        if (window.isNullWindow())
            return null;
        
        ProxyTestObject proxy = proxyAtPointInternal(pt, window, keepGoing);
        
        ProxyTestObject lastProxy = proxy;
        
        // Each pass replaces window with the nested domain's own top-level window, so a chain of
        // nested domains is followed until a plain proxy or null comes back.
        while (proxy != null && proxy instanceof INestedDomain) {
            long hWnd = ((INestedDomain)proxy).getTopLevelWindowHandle();
            window = new Window(hWnd);
            proxy = proxyAtPointInternal(pt, window, keepGoing);
        }
        
        if (proxy == null && lastProxy != null) 
        {
            proxy = lastProxy;
        }
            
        return proxy;
    }
    
    /**
     * Asks each graphical domain in turn for its top-level object in window; the first domain that
     * yields a proxy at pt wins. With keepGoing, a disabled top-level object is returned at once,
     * without hit-testing its children.
     */
    public ProxyTestObject proxyAtPointInternal(Point pt, Window window, boolean keepGoing) {
        if (window.isNullWindow())
            return null;
        
        // Domains are tried in the order this enumeration gives, so when two domains claim the
        // window, the earlier one wins.
        Enumeration domains = TestContext.getRunningTestContext().getDomainImplementations();
        
        while (domains.hasMoreElements()) {
            TestDomainImplementation domain = (TestDomainImplementation) domains.nextElement();
            
            if (!domain.isGraphical())
                continue;
            
            ProxyTestObject rootProxy = domain.getTopLevelObject(window);
            
            if (rootProxy == null)
                continue;

            if (keepGoing)
            {
            	// Runs on the root's channel through getScriptCommandFlags; a null result skips
            	// the check.
            	ScriptCommandFlags flags = getScriptCommandFlags(rootProxy);
            	// a disabled top level object is returned itself instead of searching its children
            	if (flags != null && !flags.isEnabled())
            		return rootProxy;
            }
            
            // Null when the root is unmappable and has no child at pt; then the next domain is
            // tried.
            ProxyTestObject proxy = childProxyAtPoint(rootProxy, pt);
            
            if (proxy != null)
                return proxy;
        }
        
        return null;
    }
    
    /**
     * Uses keepGoing false. A point with no proxy gives an empty array, because
     * getMappableAncestorPath returns an array of zero length for null.
     */
    public ProxyTestObject[] proxyPathAtPoint(Point pt) {
        ProxyTestObject proxy = proxyAtPoint(pt);

        return getMappableAncestorPath(proxy);
    }

    // Gets the entire stack of components from root to leaf
    // that ends with the given proxy.
    private ProxyTestObject[] getMappableAncestorPath(ProxyTestObject proxy)
    {
        // Builds the chain root-first by prepending each object. Each step prefers the mappable
        // parent, falls back to the owner, and ends when both are null; a null proxy gives an
        // empty array.
        Vector parents = new Vector();
        ProxyTestObject childProxy = proxy;
        try
        {
            while (childProxy != null)
            {
                // Prepending keeps the root at index 0 and the given proxy last.
                parents.insertElementAt(childProxy, 0);
                ProxyTestObject parent;
                // Called by name through ChannelObjectMethodInvoker, not through a direct call on
                // the proxy.
                parent = (ProxyTestObject)ChannelObjectMethodInvoker.invokeMethod(childProxy, "getMappableParent", null, null);
                if (parent != null)
                {
                    // get the mappable parent
                    childProxy = parent;
                }
                else
                {
                    // get the Owner
                    childProxy = (ProxyTestObject)ChannelObjectMethodInvoker.invokeMethod(childProxy, "getOwner", null, null);
                }
            }
        }
        catch (RuntimeException e)
        {
            // The failure is logged and rethrown unchanged, so the caller gets no partial path.
            debug.error("caught exception while adding References to registeringControllingProxy: " + e);
            throw e;
        }
        int count = parents.size();
        ProxyTestObject[] result = new ProxyTestObject[count];
        for (int i = 0; i < count; i++)
        {
            result[i] = (ProxyTestObject)parents.elementAt(i);
        }
        return result;
    }

    /**
     * Uses keepGoing true, so a disabled top-level object is returned itself. Returns null when
     * nothing is under the point; otherwise it returns a transient reference for the proxy.
     */
    public RegisteredObjectReference registeredObjectAtPoint(Point pt) {
        debug.debug("ObjectManagerAgent.registeredObjectAtPoint");
        ProxyTestObject proxy = proxyAtPoint(pt, true);
        if (proxy == null)
            return null;
        
        return registerTransactionObject(proxy);
    }
    
    /**
     * Returns a reference to the first graphical domain's top-level object for window that should
     * be mapped. An unmappable object is skipped, so a later domain can still claim the window;
     * null when none qualifies.
     */
    public RegisteredObjectReference objectForTopLevelWindow(TopLevelWindow window) {
        Enumeration domains = TestContext.getRunningTestContext().getDomainImplementations();
        
        while (domains.hasMoreElements()) {
            TestDomainImplementation domain = (TestDomainImplementation) domains.nextElement();
            
            if (!domain.isGraphical())
                continue;
            
            ProxyTestObject proxy = domain.getTopLevelObject(window);
            
            if (proxy == null) 
                continue;
            
            // Asked by name through ChannelObjectMethodInvoker, like the other calls in this file
            // that go across channels.
            Boolean b = (Boolean) ChannelObjectMethodInvoker.invokeMethod(proxy, "shouldBeMapped", null, null);

            if (b.booleanValue())
                return registerTransactionObject(proxy);
        }
        
        return null;
    }
    
    /**
     * The descent runs as a runnable sent on the proxy's own channel, and its result is returned
     * as sent back.
     */
    public static ProxyTestObject childProxyAtPoint(
            ProxyTestObject proxy,
            Point screenPt) {
        
        ChannelRunnable runnable;
        runnable = new ChildProxyAtPointRunnable(proxy, screenPt);
        
        return (ProxyTestObject)proxy.getChannel().send(runnable);
    }
    
    
    /**
     * Drops every registration held for this client mailslot and proxy class in the running
     * context.
     */
    public void unregisterAll(String clientMailslotName, String proxyClassName)
    {
        TestContext currentContext = TestContext.getRunningTestContext();
        currentContext.getRegisteredObjects().dereferenceAll(clientMailslotName, proxyClassName);
    }
    
    
    /**
     * A null array is ignored. Ids that are not found are logged with their index and skipped, and
     * the loop goes on with the rest.
     */
    public void unregisterProxies(Object[] objectIdArray, String clientMailslotName, String proxyClassName)
    {
        if (objectIdArray == null)
            return;

        // fetched once for the whole loop
        TestContext currentContext = TestContext.getRunningTestContext();        
        RegisteredObjects registeredObjects = currentContext.getRegisteredObjects();
        
        for (int i = 0; i < objectIdArray.length; i++)
        {
            RegisteredObject obj = registeredObjects.findId(objectIdArray[i]);
            if (obj != null)
            {
                registeredObjects.dereference(obj, clientMailslotName, proxyClassName);
            }
            else
            {
                debug.warning("unregisterProxies[" + i + "] NOT FOUND");
            }
        }
    }
    
    /**
     * Every id must resolve to a ProxyTestObject. Each one gets a reference recorded for the
     * client mailslot and proxy class, and the result holds one RemoteProxyReference per id in the
     * same order, carrying the registered id and the test object class name.
     */
    public static Object[] registerProxies(Object[] objectIdArray, String clientMailslotName, String proxyClassName)
    {
        // fetched once for the whole loop
        TestContext currentContext = TestContext.getRunningTestContext();        
        RegisteredObjects registeredObjects = currentContext.getRegisteredObjects();
        
        int count = objectIdArray.length;
        Object[] remoteProxyReferenceArray = new Object[count];
        for (int i = 0; i < count; i++)
        {
            ProxyTestObject registeredObject = (ProxyTestObject)registeredObjects.getRegisteredObject(objectIdArray[i]);
            RegisteredObjects.addReference(registeredObject, clientMailslotName, proxyClassName);
            remoteProxyReferenceArray[i] = new RemoteProxyReference(TestContext.getRunningTestContextReference(),
            registeredObject.getRegisteredId(),
            registeredObject.getTestObjectClassName());
        }
        return remoteProxyReferenceArray;
    }
    
    /**
     * The mailslot comes from the client context of the current transaction, so this must run
     * inside a transaction.
     */
    public static Object[] getRegisteredProxies()
    {
        String clientMailslot = Transaction.getClientTestContextRef().getMailslotName();
        TestContext currentContext = TestContext.getRunningTestContext();
        return currentContext.getRegisteredObjects().getAllObjectsReferencedBy(clientMailslot);
    }
        
    /**
     * Maps only this object and its parent and owner chains: no children, no siblings, no
     * propagation, and only visible objects.
     */
    public SpyMappedTestObject getMappedTestObject(
            ProxyTestObject proxy,
            SpyMap map,
            int transactionId) {
        return getMappedTestObject(proxy, map, transactionId, 0, 0, false, true);
    }
    
    /**
     * Builds or reuses the mapped description of proxy, keyed by its unique id in map, and links
     * its parent and owner. spreadness adds siblings and deepness adds that many levels of
     * children. A proxy already in map is returned at once, without relinking or expanding; this
     * also ends cycles and stops repeats during the recursion.
     */
    public SpyMappedTestObject getMappedTestObject(
            ProxyTestObject proxy,
            SpyMap map,
            int transactionId,
            int deepness,
            int spreadness,
            boolean propagateGetMappedTestObject,
            boolean isVisibleOnly) {
        if (proxy == null)
            return null;
        
        IChannel channel = (IChannel) proxy.getChannel();


        // The unique id is the map key, so a null or empty id is treated as an internal error.
        String id = 
            (String) ChannelObjectMethodInvoker.
            invokeMethod(
                    proxy,
                    "getUniqueId",
                    null, null);
        
        if (id == null || id.equals(""))
            throw new RationalTestError("Proxy[" + proxy.getClass().getName() + "]: Internal Error: TestObject unique id can not be null");
        
        // Because the runnable stores the new object in map before the parent and sibling
        // recursion, later visits to this proxy end here.
        SpyMappedTestObject mappedTestObject = (SpyMappedTestObject) map.get(id);
        
        if (mappedTestObject != null)
            return mappedTestObject;
        
        // Built on the proxy's own channel.
        mappedTestObject = (SpyMappedTestObject) channel.send(
                new getMappedTestObjectRunnable(proxy, map, transactionId, id));
        
        // set the parent and owner as well
        
        ProxyTestObject parent = 
            (ProxyTestObject) ChannelObjectMethodInvoker.invokeMethod(
                    proxy,
                    "getMappableParent",
                    null, null);
        
        if (parent != null)
        {
        	// Only a spreadness of 2 is passed to the parent; any other value passes 0. With 1,
        	// siblings are mapped at this level only; with 2, every ancestor also maps its own
        	// siblings, up to the root.
        	int newSpread = spreadness;
        	if (spreadness == 2)
        		newSpread = 2;
        	else
        		newSpread = 0;
                // The parent always gets deepness 0, so walking up never expands the parent's
                // other children as children.
                SpyMappedTestObject mappedParent = getMappedTestObject(parent, map, transactionId, 0, 0 + newSpread, propagateGetMappedTestObject, isVisibleOnly);
                mappedTestObject.setParent(mappedParent);
                
            // Siblings come from the parent's mappable children; ones already mapped, such as the
            // caller during a child expansion, come straight back from the map.
            if (spreadness != 0)
            {
            	ProxyTestObject[] siblings = (ProxyTestObject[]) ChannelObjectMethodInvoker.invokeMethod(parent, "getMappableChildren", null, null);
            	if (siblings != null)
            	{
            		int num = siblings.length;
            		for (int i = 0; i < num; i++)
            		{
                    	// ok, now, since this may get called from the middle of a recursive call (say to get all direct children)
                    	// make sure not to duplicate the child that is actually being traversed in the call.  We are in the
                    	// sub-children!
                    	if (siblings[i] == proxy)
                    		continue; // already taken care of
                    	
                    	// Siblings get this call's deepness only when propagation is on, otherwise
                    	// 0, and are mapped with the reduced spread in both cases.
                    	if (isVisibleOnly == false || isVisible(siblings[i]))
                    		getMappedTestObject(siblings[i], map, transactionId, (propagateGetMappedTestObject) ? deepness : 0, 0 + newSpread, propagateGetMappedTestObject, isVisibleOnly);
            		}
            	}
            }
        }
        
        // The owner is mapped with the three-argument defaults, so ownership never spreads or
        // descends.
        ProxyTestObject owner = 
            (ProxyTestObject) ChannelObjectMethodInvoker.
            invokeMethod(proxy, "getOwner", null, null);
        
        if (owner != null)
        {
            SpyMappedTestObject mappedOwner = getMappedTestObject(owner, map, transactionId);
            mappedTestObject.setOwner(mappedOwner);
        }
        
        // Each visible child is mapped one level shallower, with no spread and no propagation. Its
        // own parent lookup finds this object already in map.
        if (deepness > 0)
        {
            ProxyTestObject[] children = 
                (ProxyTestObject[]) ChannelObjectMethodInvoker.invokeMethod(proxy, "getMappableChildren", null, null);
            if (children != null && children.length > 0)
            {
                int numChildren = children.length;
                for (int i = 0; i < numChildren; i++)
                {
                	if (isVisibleOnly == false || isVisible(children[i]))
                	{
	                    SpyMappedTestObject mappedChild = 
	                        getMappedTestObject(children[i], map, transactionId, deepness - 1, 0, false, isVisibleOnly);
	                    mappedChild.setParent(mappedTestObject);
	                }
                }
            }
            else if (proxy instanceof INestedDomain)
            {
            	// Any failure here ends the nested walk, and this object is returned with whatever
            	// mapping finished before it.
            	try
            	{
	            	// get the top-level window and then domain and up from there.
	            	long hWnd = ((INestedDomain)proxy).getTopLevelWindowHandle();
	            	
	            	Window window = new Window(hWnd);
	            	
	            	Enumeration domains = TestContext.getRunningTestContext().getDomainImplementations();
	            	
	            	while (domains.hasMoreElements()) 
	            	{
	            			TestDomainImplementation domain = (TestDomainImplementation) domains.nextElement();
	            			
	            			if (! domain.isGraphical())
	            				continue;
	            			
	            			// The first graphical domain that knows the window is not enough here:
	            			// every graphical domain that knows it is mapped.
	            			ProxyTestObject rootProxy = domain.getTopLevelObject(window);

	            			if (rootProxy == null)
	            				continue;

	            			// An unmappable root is passed through and its mappable children are
	            			// mapped in its place, as scoreOneCandidate does.
	            			if (rootProxy.shouldBeMapped())
	            			{
	            				getMappedTestObject(rootProxy, map, transactionId, deepness - 1, 0, false, isVisibleOnly);
	            			}
	            			else
	            			{
	            				ProxyTestObject[] rootChildren = rootProxy.getMappableChildren();
	            				int lastChild = (rootChildren != null) ? rootChildren.length : 0;
	            				for (int i=0; i < lastChild; i++)
	            				{
	            					getMappedTestObject(rootChildren[i], map, transactionId, deepness - 1, 0, false, isVisibleOnly);
	            				}
	            				
	            			}
	            		}
            	}
            	catch (java.lang.Throwable t)
            	{ // just leave
            	}
            }
        }
        
        return mappedTestObject;
    }
    
    /**
     * A proxy without an isShowing method, or one that returns null, is counted as visible.
     */
    private boolean isVisible(ProxyTestObject proxy)
    {
    	if (FtReflection.hasMethod("isShowing", proxy))
    	{
    		Boolean retcode = (Boolean) ChannelObjectMethodInvoker.invokeMethod(proxy, "isShowing", null, null);
    		return retcode != null ? retcode.booleanValue() : true;
    	}
    	else
    		return true;
    }
    
    /**
     * Runs on the proxy's channel. It fills a new SpyMappedTestObject with artificial entries and
     * with the proxy's recognition properties and weights, then stores it in map under id before
     * returning.
     */
    static private class getMappedTestObjectRunnable extends ChannelRunnable {
        ProxyTestObject proxy;
        SpyMap map;
        int transactionId;
        String id;
        
        public getMappedTestObjectRunnable(
                ProxyTestObject proxy,
                SpyMap map,
                int transactionId,
                String id) {
            this.proxy = proxy;
            this.map = map;
            this.transactionId = transactionId;
            this.id = id;
        }
        
        public Object send() {
            // Stamped with the transaction id of the request, not the agent's search transaction.
            SpyMappedTestObject mappedTestObject = new SpyMappedTestObject(transactionId);
            
            // set the id
            mappedTestObject.put("##temp", id, 0);
            
            // set the name
            String name = null;
            
            // A failing getDescriptiveName leaves the name null instead of cancelling the whole
            // mapping.
            try
            {
                name = proxy.getDescriptiveName();
            }
            catch (Exception e)
            {
                // the name stays null
            }
            
            // Only a non-null name is passed through getIdentifier with 100.
            if (name != null)
                name = ProxyUtilities.getIdentifier(name, 100);
            
            mappedTestObject.put("#name", name, 0);
            
            // set the role
            mappedTestObject.put("#role", proxy.getRole(), 0);
            
            // set the domain.
            mappedTestObject.put("#domain", proxy.getTestDomain().getName(), 0);
            
            // set the testobject.  If the package prefix is the standard TestObject package, take it off
            String testObjectClassName = proxy.getTestObjectClassName(); 
            // 39 is the length of the standard interfaces prefix, so
            // com.bravoria.test.ft.object.interfaces.GuiTestObject is stored as GuiTestObject;
            // other packages are kept in full.
            if (testObjectClassName.startsWith("com.bravoria.test.ft.object.interfaces."))
            	testObjectClassName = testObjectClassName.substring(39);
            mappedTestObject.put("#testobject", testObjectClassName, 0);
            
            // set the proxy.  If the package prefix is the standard proxy package, take it off
            testObjectClassName = proxy.getClass().getName(); 
            if (testObjectClassName.startsWith("com.bravoria.test.ft.domain."))
            	testObjectClassName = testObjectClassName.substring(27);
            mappedTestObject.put("#proxy", testObjectClassName, 0);
            
            // set className
            mappedTestObject.put(".class", proxy.getObjectClassName(), 100);
            
            // put the list of recognition properties and their values and
            // weights into the mappedTestObject.
            
            Hashtable recog = proxy.getRecognitionProperties();
            
            // Values SpyMemory cannot hold are converted first from a registered client-side
            // property class, then from a registered real class. The class is checked again after
            // the first step, so one value can go through both.
            Enumeration keys = recog.keys();
            
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                Object val = recog.get(key);
                int w = proxy.getRecognitionPropertyWeight(key); 
                if (!SpyMemory.isSupported(val) ) // need to convert
                {
                    // here we convert registered property classes first
                    String propertyClassName = val.getClass().getName();
                    if (RegisteredConverters.isRegisteredPropertyClassName(propertyClassName))
                    {
                        // we're talking client-side property class, so convert it to a real class
                        val =RegisteredConverters.convertPropertyClassObject(val);
                    }
                    // then convert registered real classes as well
                    if (RegisteredConverters.isRegisteredClassName(val.getClass().getName()))
                    {
                        val = RegisteredConverters.convertToSpyValueClass(val, transactionId);
                    }
                }
                // Each property is stored with the weight the proxy gives for it.
                mappedTestObject.put(key, val, w); 
            }
            
            // Stored before returning so that getMappedTestObject's recursion reuses this object
            // rather than building a second one.
            map.put(id, mappedTestObject);
            
            return mappedTestObject;
        }
    }
    
    /**
     * A null proxy, or a null result from the channel, counts as false.
     */
    public boolean suppressKeyAction(ProxyTestObject proxy) {
        if (proxy == null)
            return false;
        
        IChannel channel = (IChannel) proxy.getChannel();
        // suppressKeyAction runs on the proxy's own channel, and the Boolean is sent back.
        Boolean b = (Boolean) channel.send(new SuppressKeyActionRunnable(proxy));
        return b != null ? b.booleanValue() : false;
    }
    
    static private class SuppressKeyActionRunnable extends ChannelRunnable {
        ProxyTestObject proxy;
        public SuppressKeyActionRunnable(ProxyTestObject proxy) {
            this.proxy = proxy;
        }
        
        public Object send() {
            return new Boolean(proxy.suppressKeyAction());
        }
    }

    /**
     * Returns null for a null proxy; otherwise the anchor comes from the proxy's own channel.
     */
    public MethodSpecification getScriptCommandAnchor(ProxyTestObject proxy) {
        if (proxy == null)
            return null;
        
        IChannel channel = (IChannel) proxy.getChannel();
        return (MethodSpecification) channel.send(new ScriptCommandAnchorRunnable(proxy));
    }
    
    
    private static class ScriptCommandAnchorRunnable extends ChannelRunnable 
    {
        ProxyTestObject proxy;
        public ScriptCommandAnchorRunnable(ProxyTestObject proxy) {
            this.proxy = proxy;
        }
        
        public Object send() {
            return this.proxy.getScriptCommandAnchor();
        }
    }
    
    /**
     * Returns null for a null proxy; proxyAtPointInternal treats a null result as no flags to
     * check.
     */
    public ScriptCommandFlags getScriptCommandFlags(ProxyTestObject proxy) {
        if (proxy == null)
            return null;
        
        IChannel channel = (IChannel) proxy.getChannel();
        return (ScriptCommandFlags) channel.send(new ScriptCommandFlagsRunnable(proxy));
    }
    
    private static class ScriptCommandFlagsRunnable extends ChannelRunnable 
    {
        ProxyTestObject proxy;
        public ScriptCommandFlagsRunnable(ProxyTestObject proxy) {
            this.proxy = proxy;
        }
        
        public Object send() {
            return this.proxy.getScriptCommandFlags();
        }
    }
    
    
    /**
     * Client-side stubs. Each one invokes a method on the agent registered as CLASSNAME by name
     * and JVM descriptor, and the descriptor must match the target's parameter list for the right
     * overload to be chosen.
     */
    public static class Marshaller {
        
        public static void find(TestContext.Reference testContext, Object[] args) {
            testContext.invoke( 
                    CLASSNAME,
                    "find",
                    "(Lcom/bravoria/test/ft/sys/SpyVector;Lcom/bravoria/test/ft/sys/SpyVector;J)V",
                    args);
        }
        
        public static void findWithAnchor(TestContext.Reference testContext, Object[] args) {
            debug.debug("ObjectManagerAgent.findWithAnchor - about to marshall");
            testContext.invoke( 
                    CLASSNAME,
                    "findWithAnchor",
                    "(Lcom/bravoria/test/ft/sys/SpyVector;Lcom/bravoria/test/ft/sys/SpyVector;Ljava/lang/Long;J)V",
                    args);
        }
        
        public static RegisteredObjectReference registeredObjectAtPoint(TestContext.Reference testContext, Object[] args) {
            return (RegisteredObjectReference) testContext.invoke(
                    CLASSNAME, 
                    "registeredObjectAtPoint",
                    "(Ljava/awt/Point;)Lcom/bravoria/test/ft/sys/RegisteredObjectReference;",
                    args);
        }
        
        /**
         * The descriptor selects the one-argument proxyAtPoint, so keepGoing is false on this
         * path.
         */
        public static GuiTestObject guiTestObjectAtPoint(TestContext.Reference testContext, Object[] args) {
            return (GuiTestObject) testContext.invoke(
                    CLASSNAME, 
                    "proxyAtPoint",
                    "(Ljava/awt/Point;)Lcom/bravoria/test/ft/domain/ProxyTestObject;",
                    args);
        }
        
        public static GuiTestObject[] guiTestObjectPathAtPoint(TestContext.Reference testContext, Object[] args)
        {
            Object retObj = testContext.invoke(
                    CLASSNAME,
                    "proxyPathAtPoint",
                    "(Ljava/awt/Point;)[Lcom/bravoria/test/ft/domain/ProxyTestObject;",
                    args);
            // A null result is passed on, not turned into an empty array.
            if (retObj == null)
                return null;
            
            Object[] proxies = (Object[]) retObj;
            
            // create a GuiTestObject for everything in the returned array
            int len = proxies.length;
            // Each returned proxy is wrapped as a GuiTestObject over its object reference, keeping
            // the root-first order.
            GuiTestObject[] gtos = new GuiTestObject[len];
            for (int i = 0; i < len; ++i)
                gtos[i] = new GuiTestObject(((TestObject)proxies[i]).getObjectReference());
            
            return gtos;
        }
        
        public static RegisteredObjectReference objectForTopLevelWindow(TestContext.Reference testContext, Object[] args) {
            return (RegisteredObjectReference) testContext.invoke(
                    CLASSNAME,
                    "objectForTopLevelWindow",
                    "(Lcom/bravoria/test/ft/sys/graphical/TopLevelWindow;)Lcom/bravoria/test/ft/sys/RegisteredObjectReference;",
                    args);
        }
        
        /**
         * The descriptor with IIIZZ selects the seven-argument overload, so args must carry
         * deepness, spreadness and both flags.
         */
        public static SpyMappedTestObject getMappedTestObject(TestContext.Reference testContext, Object[] args) {
            return (SpyMappedTestObject) testContext.invoke(
                    CLASSNAME,
                    "getMappedTestObject",
                    "(Lcom/bravoria/test/ft/domain/ProxyTestObject;Lcom/bravoria/test/ft/sys/SpyMap;IIIZZ)Lcom/bravoria/test/ft/object/map/SpyMappedTestObject;",
                    args);
        }
        
        /**
         * A null result from the invoke counts as false.
         */
        public static boolean suppressKeyAction(TestContext.Reference testContext, Object[] args) {
            Object o = testContext.invoke(
                    CLASSNAME,
                    "suppressKeyAction",
                    "(Lcom/bravoria/test/ft/domain/ProxyTestObject;)Z",
                    args);
            
            return o != null ? ((Boolean) o).booleanValue() : false;
        }
        
        public static MethodSpecification getScriptCommandAnchor(TestContext.Reference testContext, Object[] args)
        {
            return (MethodSpecification) testContext.invoke(CLASSNAME,
                    "getScriptCommandAnchor",
                    "(Lcom/bravoria/test/ft/domain/ProxyTestObject;)Lcom/bravoria/test/ft/sys/MethodSpecification;",
                    args);
        }
        
        public static ScriptCommandFlags getScriptCommandFlags(TestContext.Reference testContext, Object[] args)
        {
            return (ScriptCommandFlags) testContext.invoke(CLASSNAME,
                    "getScriptCommandFlags",
                    "(Lcom/bravoria/test/ft/domain/ProxyTestObject;)Lcom/bravoria/test/ft/script/ScriptCommandFlags;",
                    args);
        }
        
        /**
         * The argument array is built here from the two names.
         */
        public static void unregisterAll(TestContext.Reference testContext, String clientMailslotName, String proxyClassName)
        {
            testContext.invoke(CLASSNAME,
                    "unregisterAll",
                    "(Ljava/lang/String;Ljava/lang/String;)V",
                    new Object[] {clientMailslotName, proxyClassName});
        }
        
        public static void unregisterProxies(TestContext.Reference testContext, Object[] objectIdArray, String clientMailslotName, String proxyClassName)
        {
            testContext.invoke(CLASSNAME,
                    "unregisterProxies",
                    "([Ljava.lang.Object;Ljava/lang/String;Ljava/lang/String;)V",
                    new Object[] {objectIdArray, clientMailslotName, proxyClassName});
        }
        
        public static Object[] registerProxies(TestContext.Reference testContext, Object[] objectIdArray, String clientMailslotName, String proxyClassName)
        {
            return (Object[]) testContext.invoke(CLASSNAME,
                    "registerProxies",
                    "([Ljava.lang.Object;Ljava/lang/String;Ljava/lang/String;)[Ljava.lang.Object;",
                    new Object[] {objectIdArray, clientMailslotName, proxyClassName});
        }  
        
        /**
         * Passes null arguments, because the target takes none.
         */
        public static Object[] getRegisteredProxies(TestContext.Reference testContext)
        {
            return (Object[]) testContext.invoke(CLASSNAME,
                    "getRegisteredProxies",
                    "()[Ljava.lang.Object;",
                    null);
        } 
    }
    
    /**
     * Hit-tests downward from parent with getChildAtPoint until no child is at the point. The
     * deepest hit is returned whether or not it is mappable; parent itself is the result only when
     * mappable and no child is hit. parent must implement IGraphical.
     */
    static private class ChildProxyAtPointRunnable extends ChannelRunnable {
        ProxyTestObject parent;
        Point screenPt;
        public ChildProxyAtPointRunnable(ProxyTestObject parent, Point screenPt) {
            this.parent = parent;
            this.screenPt = screenPt;
        }
        
        public Object send() {
            // Stays null when the parent is unmappable and nothing is at the point.
            Object goodest = null;
            if (parent.shouldBeMapped())
            {
            	goodest = parent;
            }

            IGraphical curParent = (IGraphical) parent;

            // descend to the deepest child at the point
            while ((curParent = (IGraphical) curParent.getChildAtPoint(screenPt)) != null) {
               goodest = curParent;
            }
            
            return goodest;
        }
    }
    
    /**
     * Scoring data for one path level, taken from one recorded mapped object: its class name, its
     * non-artificial properties with values converted from spy form and their weights, and
     * optional script command flags.
     */
    static class RecognitionProperties {
        String className = null;
        Vector properties = new Vector(); // of PropertyCacheEntry's
        /**
         * -1 means no state check; pathToArray sets a real value only on the last level.
         */
        long expectedScriptCommandFlags = -1;
        
        RecognitionProperties(SpyMappedTestObject propsSource) {
            SpyMappedPair.MappedPair mp = new SpyMappedPair.MappedPair();
            
            String[] propKeys = propsSource.keys();
            
            for (int i=0; i < propKeys.length; i++) {
                String key = propKeys[i];
                
                // .class is kept apart, so scoreProxy tests it as a gate and not as a weighted
                // property.
                if (key.equals(".class")) {
                    propsSource.get(".class", mp);
                    className = (String)mp.value1;
                } else if (propsSource.isArtificialProperty(key)) 
                {
                    // ignore - don't process artificial properties
                }
                else {
                    propsSource.get(key, mp);
                    properties.addElement(
                            new PropertyCacheEntry(key,
                                    RegisteredConverters.convertFromSpyValueClass(mp.value1),
                                    mp.value2));
                }
            }
        }
        
        /**
         * Merges more properties into the cache: an existing name gets its value and weight
         * overwritten in place, and a new name is appended with its value converted from spy form.
         * A null pair is ignored.
         */
        void addRecognitionProperies(SpyMappedPair mp) {
            if (mp == null)
                return;
            
            SpyMappedPair.MappedPair newmp = new SpyMappedPair.MappedPair();
            
            String[] keys = mp.keys();
            
            // A snapshot of the entries that existed before the merge, so names appended in this
            // call are not searched again.
            PropertyCacheEntry[] ouroldp = new PropertyCacheEntry[properties.size()];
            
            for (int i=0; i < ouroldp.length; i++)
                ouroldp[i] = (PropertyCacheEntry) properties.elementAt(i);
            
            for (int i=0; i < keys.length; i++) {
                String key = keys[i];
                
                mp.get(key, newmp);
                
                boolean wasNew = true;
                for (int k=0; k < ouroldp.length; k++) {
                    if (ouroldp[k].name.equals(key)) {
                        ouroldp[k].value = newmp.value1;
                        ouroldp[k].weight = newmp.value2;
                        wasNew = false;
                        break;
                    }
                }
                
                if (wasNew) {
                    properties.addElement(
                            new PropertyCacheEntry(key, 
                                    RegisteredConverters.convertFromSpyValueClass(newmp.value1),
                                    newmp.value2));
                }
            }
        }
        
        /**
         * 0 is a perfect match. A class name that differs, compared with case, returns
         * SCORE_FOR_WRONG_CLASS, and failing flags return SCORE_FOR_INVALID_STATE. Otherwise each
         * cached property adds weight × (100 − compare result); for example, weights 50 and 20
         * with results 100 and 60 give 0 + 800 = 800.
         */
        int scoreProxy(ProxyTestObject proxy) {
            int score = 0;
            
            if (!proxy.getObjectClassName().equals(className))
                return SCORE_FOR_WRONG_CLASS;
            
            // Flags are read and checked only when a level was given them.
            if (expectedScriptCommandFlags != -1)
            {
            	ScriptCommandFlags flags = proxy.getScriptCommandFlags();
            	if (! flags.check(expectedScriptCommandFlags))
            		return SCORE_FOR_INVALID_STATE;
            }

            int sz = properties.size();
            
            for (int i=0; i < sz; i++) {
                PropertyCacheEntry e = (PropertyCacheEntry) properties.elementAt(i);
                
                int sc = 0;
                try {
                    try {
						// A missing property is compared as null, so its score comes from what the
						// recorded value gives against null.
						sc = RegisteredConverters.doCompare(e.value, proxy.getProperty(e.name));
					} catch (PropertyNotFoundException e1) {
						sc = RegisteredConverters.doCompare(e.value, null);
					}
                } catch (Throwable t) {
                    debug.warning("exception comparing property(" + e.name + "): " + t);
                    debug.stackTrace("exception was at: ", t, 2);
                }
                // a failed comparison counts as a full mismatch
                score += e.weight * (100 - sc);
            }
            
            return score;
        }
        
        void setScriptCommandFlags(long scriptFlags)
        {
            expectedScriptCommandFlags = scriptFlags;
        }
    }
    
    /**
     * A mutable record, because addRecognitionProperies updates the value and weight of matching
     * entries in place.
     */
    static class PropertyCacheEntry {
        String name;
        Object value;
        int weight;
        
        PropertyCacheEntry(String propertyName, Object propertyValue, int propertyWeight) {
            name = propertyName;
            value = propertyValue;
            weight = propertyWeight;
        }
    }
    
    /**
     * Path from the root down to one proxy, with level 0 as the root. Each proxy takes two slots,
     * its relation Boolean then itself, so level 2 is read at index 5.
     */
    private class ProxyPath {
        // stores pairs of variables: (Boolean_parent-MAP-relationship, ProxyTestObject) 
        public Vector path = null;
        private ProxyTestObject targetProxy = null;
        /**
         * The target's own entry is always tagged PARENT. Every ancestor's tag records whether it
         * was reached as a mappable parent or as a mappable owner.
         */
        private final Boolean PARENT = Boolean.TRUE;
        private final Boolean OWNER  = Boolean.FALSE;
        
        public ProxyPath(ProxyTestObject p)
        {
            targetProxy = p;
            makePathToProxy();
        }
        
        /**
         * Only levels 0 through getPathLevel are valid; a larger level makes Vector.elementAt
         * throw.
         */
        public ProxyTestObject getProxyAtLevel(int testLevel)
        {
            ProxyTestObject p;
            if (path!= null )
            {
                p = (ProxyTestObject)path.elementAt(2*testLevel + 1 );
                return p;
            }
            return null; 
        }
        
        /**
         * The number of proxies in the path, counting the root and the target.
         */
        public int getPathLength()
        {
            if (path != null)
                return (path.size()/2);
            return 0;
        }
        
        /**
         * The depth of the target, with the root at 0; a direct child of the root gives 1.
         */
        public int getPathLevel()
        {
        	if (path != null)
            {
                return ( (path.size())/2 - 1 );
            }
            return -1;
        }
        
        /**
         * Builds the whole path at construction, so the levels reflect the hierarchy at that
         * moment.
         */
        private void makePathToProxy ()
        {
            path = new Vector(24);
            addPathElement(targetProxy, path, PARENT); 
            if (path.size() == 0) // something wrong - could be an orphan
                throw new Error("targetProxy is null");
        }

        /**
         * Inserting at index 0 and then recursing into the ancestor puts each ancestor's pair in
         * front of its descendant's, so the root ends up first. The mappable parent is preferred;
         * without one, the nearest mappable owner is used, and the recursion stops when neither
         * exists.
         */
        private void addPathElement(ProxyTestObject p, Vector pathV, Boolean relationToNext)
        {
            // add the pair to the bottom of the pathV
            pathV.insertElementAt(p, 0); // add proxy alias first
            pathV.insertElementAt(relationToNext, 0); // add MAP-relationship to next
            // get the parent or the owner, and recurse up
            ProxyTestObject gp = getMappableParent(p);

            if (gp!= null)
                addPathElement(gp, pathV, PARENT);
            else
            {
                gp = getMappableOwner(p);
                if (gp != null)
                {
                    addPathElement(gp, pathV, OWNER);
                }
            }
        }

        private ProxyTestObject getMappableParent(ProxyTestObject p)
        {
            return p.getMappableParent(); 
        }


        /**
         * Climbs the owner chain past unmappable owners and returns the first mappable one, or
         * null when the chain runs out.
         */
        private ProxyTestObject getMappableOwner(ProxyTestObject p)
        {
            ProxyTestObject gp = null;
            ProxyTestObject tgp = p;
            do 
            {
                tgp = tgp.getOwner();
                if (tgp != null && (tgp.shouldBeMapped()) )
                {
                    gp = tgp;
                    break;
                }
            } while (tgp != null);

            return gp;
        }

    }
    
}
