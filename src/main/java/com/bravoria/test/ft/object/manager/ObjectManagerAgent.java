/*
 * Finds test objects in the application under test by matching a recorded path of mapped objects
 * level by level, and also answers screen-point, ancestor-path, registration and object-map
 * queries about proxies. find and findWithAnchor load the per-search state (path arrays,
 * recognition properties, the candidate priority queue, the deferred and incorrect-state lists,
 * the transaction id) and then run findInternal on the base channel. findInternal repeatedly looks
 * at the front candidate and scores it, expands it to the next path level, or accepts it, until
 * the queue empties or a scored candidate at the last level stays at the front. Work that must
 * touch a proxy runs as a ChannelRunnable on that proxy's channel; a proxy on another live channel
 * causes a ChannelSwitchException carrying a runnable that resumes from the stored state.
 * Marshaller holds static stubs that call these agent methods by name and JVM descriptor through a
 * test context.
 */
package com.bravoria.test.ft.object.manager;

import com.bravoria.test.ft.ObjectIsDisposedException;
import com.bravoria.test.ft.PropertyNotFoundException;
import com.bravoria.test.ft.RationalTestError;
import com.bravoria.test.ft.UnregisteredObjectException;
import com.bravoria.test.ft.UnsupportedAnchorException;
import com.bravoria.test.ft.domain.ChannelObjectMethodInvoker;
import com.bravoria.test.ft.domain.ChannelRunnable;
import com.bravoria.test.ft.domain.ChannelSwitchException;
import com.bravoria.test.ft.domain.DescribedObject;
import com.bravoria.test.ft.domain.DescribedObjectReference;
import com.bravoria.test.ft.domain.DomainManager;
import com.bravoria.test.ft.domain.DomainProxy;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.IGetInterestingRecogProsForDynFind;
import com.bravoria.test.ft.domain.INestedDomain;
import com.bravoria.test.ft.domain.IQuickFind;
import com.bravoria.test.ft.domain.NativeProxyReleasedException;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.domain.RegisteredDescribedObjectReference;
import com.bravoria.test.ft.domain.RegisteredTimeoutObjectReference;
import com.bravoria.test.ft.domain.TestDomainImplementation;
import com.bravoria.test.ft.domain.TimeOutProxyTestObject;
import com.bravoria.test.ft.object.interfaces.IGraphical;
import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.object.map.MappedTestObjectProperty;
import com.bravoria.test.ft.object.map.SpyMappedDescribedObjectReference;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.script.Anchor;
import com.bravoria.test.ft.script.Property;
import com.bravoria.test.ft.script.ScriptCommandFlags;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.sys.ContextObject;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.IMethodSpecUtility;
import com.bravoria.test.ft.sys.InvalidSpyMemReference;
import com.bravoria.test.ft.sys.MethodSpecUtility;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.RegisteredConverters;
import com.bravoria.test.ft.sys.RegisteredObject;
import com.bravoria.test.ft.sys.RegisteredObjectReference;
import com.bravoria.test.ft.sys.RegisteredObjects;
import com.bravoria.test.ft.sys.RemoteProxyReference;
import com.bravoria.test.ft.sys.SpyMap;
import com.bravoria.test.ft.sys.SpyMappedPair;
import com.bravoria.test.ft.sys.SpyMemory;
import com.bravoria.test.ft.sys.SpyPriorityQueue;
import com.bravoria.test.ft.sys.SpyValueClass;
import com.bravoria.test.ft.sys.SpyVector;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.sys.Transaction;
import com.bravoria.test.ft.sys.graphical.TopLevelWindow;
import com.bravoria.test.ft.sys.graphical.Window;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;
import com.bravoria.test.util.IServiceBroker;
import com.bravoria.test.util.ServiceBroker;

import java.awt.Point;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The search fields below are per-search state overwritten by each find or findWithAnchor call and
 * read by the runnables created during that search, so one instance serves one search at a time.
 */
public class ObjectManagerAgent 
{
	/* scoring the proxy for being the wrong class, plus some reasonable padding (100*score for most contributing factor -- there are 10 of these potential contributing factors)
	 */
	public static final int SCORE_FOR_WRONG_CLASS = 1000000;
	/**
	 * Returned by scoreProxyState when a proxy fails the expected script command flags; like the
	 * wrong-class penalty it is ten times the cut-off, so either penalty alone puts a candidate
	 * past MAX_SCORE_TO_CONSIDER.
	 */
	public static final int SCORE_FOR_INVALID_STATE = 1000000;
	/**
	 * Cut-off for all scoring: scoreOneCandidate drops scores above it, while
	 * findInternalIgnoringLevel and the description-object check keep only scores strictly below
	 * it, so a score exactly equal to it passes the first test but fails the second.
	 */
	public static final int MAX_SCORE_TO_CONSIDER = 100000;

	// sibling inclusion modes for getMappedTestObject
	public static final int NO_SIBLINGS = 0;
	/**
	 * Maps the siblings of the requested object only; the parent is then mapped with NO_SIBLINGS.
	 */
	public static final int IMMEDIATE_SIBLINGS = 1;
	/**
	 * Passed unchanged to the parent, so every ancestor up the chain also maps its own siblings.
	 */
	public static final int ALL_SIBLINGS = 2;

	private static FtDebug debug = new FtDebug("ObjectManagerAgent");

	/**
	 * Levels of the path being searched, index 0 first; the last index is the level of the object
	 * being found.
	 */
	private SpyMappedTestObject[] pathToFind;
	/**
	 * Parallel to pathToFind: true means level i+1 is reached through getMappableChildren, false
	 * means through getOwnedObjects of level i+1's domain.
	 */
	private boolean[] pathToFindIsParent;
	/**
	 * Parallel to pathToFind; only the last entry gets the caller's script command flags, so state
	 * checks apply only to the target level.
	 */
	private RecognitionProperties[] recognitionProperties;
	/**
	 * Candidates ordered by priority; findInternal treats index 0 as the best candidate and
	 * expandSecondCandidate compares index 1 with it. Unscored entries are queued at priority -1.
	 */
	private SpyPriorityQueue candidates;
	/**
	 * Described object references met while expanding; doDeferredScoring removes the ones it can
	 * resolve and leaves the rest in place for a later pass.
	 */
	private SpyVector deferredCandidates;
	/**
	 * Candidates whose properties match but whose state penalty pushes them past the cut-off, kept
	 * only when their proxy is showing.
	 */
	private SpyPriorityQueue incorrectStateCandidates;
	/**
	 * Captured at the start of each search and stamped on every RecognitionCandidate it creates.
	 */
	private int transactionId = 0;
	private static RegisteredObjects registeredObjects = null;
	/**
	 * Parsed from the caller's string; any nonzero value makes findInternal re-search below the
	 * cached candidates when the queue runs dry.
	 */
	private int dyanmicFindEnabled = 0;
	
	// set while recording html xpaths
	public static boolean isXpathRecord = false;
	/**
	 * One-shot flag paired with isXpathRecord; handleMTOforXpathRecord clears it after attaching
	 * the document parent once.
	 */
	private static boolean isXpathMTO = false;
	/**
	 * Built by findInternal from pathToFind at level 0, moved to the current candidate's level on
	 * each pass and set to null once a result is accepted; scoreAndAddPartiallyFoundCandidates
	 * also moves its index.
	 */
	public static ContextObject contextobject=null;
	/**
	 * Read once at class load from a boolean install option that defaults to false; returned by
	 * enableFFCrossDomainHack.
	 */
	static boolean enable;
	
	// The ObjectManagerAgent's RegisteredObject id
	public static final String CANONICALNAME = ".ObjectManagerAgent";

	/**
	 * Looks up whatever is registered under CANONICALNAME in the running context's registry and
	 * casts it, so it depends on the static initializer having set registeredObjects.
	 */
	public static ObjectManagerAgent getTheObjectManagerAgent()
	{
		return (ObjectManagerAgent)registeredObjects.getRegisteredObject(CANONICALNAME);
	}

	/**
	 * Registers converters first, then publishes a MethodSpecUtility under the IMethodSpecUtility
	 * interface name so other code can fetch it from the service broker.
	 */
	private static void registerServices()
	{
		RegisteredConverters.registerServices();
		IServiceBroker sb = ServiceBroker.getServiceBroker();
		sb.provideService(IMethodSpecUtility.class.getName(), new MethodSpecUtility());
	}

	
	/**
	 * Runs once at class load: caches the running context's registry, registers services and reads
	 * the cross-domain install option before any instance method can run.
	 */
	static
	{
		registeredObjects = TestContext.getRunningTestContext().getRegisteredObjects();
		registerServices();
		contextobject = null;
		enable = FtInstallOptions.getBooleanOption("rft.browser.enablecrossdomainfix", false);
	}

	/**
	 * The vector holds flat pairs (mapped object, Boolean isParent), so count is half its size;
	 * for a size of 6 there are 3 levels, read from indices 0/1, 2/3 and 4/5, and an odd trailing
	 * element is ignored.
	 */
	private void pathToArray(SpyVector pathToFindVector, long scriptCommandFlags)
	{
		int count = pathToFindVector.size()/2;
		pathToFind = new SpyMappedTestObject[count];
		pathToFindIsParent = new boolean[count];
		recognitionProperties = new RecognitionProperties[count];
		for (int i = 0; i < count; i++)
		{
			pathToFind[i] = (SpyMappedTestObject)pathToFindVector.get(i*2);
			pathToFindIsParent[i] = ((Boolean)pathToFindVector.get(i*2 + 1)).booleanValue();
			recognitionProperties[i] = new RecognitionProperties(pathToFind[i]);
		}
		// Only the target level receives the flags; the other levels keep -1, which
		// scoreProxyState treats as no state check. An empty path skips this to avoid indexing -1.
		if (count > 0) recognitionProperties[count-1].setScriptCommandFlags(scriptCommandFlags);
	}

	// find entry points

	public void find(SpyVector pathToFindVector, SpyVector candidatesVector, SpyVector deferredCandidates, SpyVector incorrectStateCandidates, String dynamicFindEnabled, long scriptCommandFlags)
	{
		debug.detail("find({0}, {1}, {2}, {3}, {4})", new Object[]{pathToFindVector, candidatesVector, deferredCandidates, incorrectStateCandidates, String.valueOf(scriptCommandFlags)});
		// All per-search fields are replaced before the runnable is sent, since findInternal and
		// every runnable it creates read them rather than parameters.
		pathToArray(pathToFindVector, scriptCommandFlags);
		transactionId = Transaction.getCurrentTransactionId();
		candidates = new SpyPriorityQueue(candidatesVector);
		// Kept as the caller's own vector, so deferred candidates added during the search are
		// visible to the caller.
		this.deferredCandidates = deferredCandidates;
		this.incorrectStateCandidates = new SpyPriorityQueue(incorrectStateCandidates);
		// The Marshaller passes "1" or "0"; any non-numeric string would make parseInt throw
		// before the search starts.
		dyanmicFindEnabled = Integer.parseInt(dynamicFindEnabled);
		IChannel channel = TestContext.getBaseChannel();
		// The search starts on the base channel; if findInternal meets a proxy on another live
		// channel it throws ChannelSwitchException with a new find runnable and that channel.
		channel.send(newFindRunnable());
	}
	
	/**
	 * Same setup as find except that dyanmicFindEnabled is not set, so it keeps the value left by
	 * the previous find; the anchor's id and absolute path travel in the runnable.
	 */
	public void findWithAnchor(SpyVector pathToFindVector, SpyVector candidatesVector, SpyVector deferredCandidates, SpyVector incorrectStateCandidates, SpyVector anchorPath, Long anchorId, long scriptCommandFlags)
	{
		debug.detail("findWithAnchor({0}, {1}, {2}, {3}, {4}, {5}, {6})", new Object[]{pathToFindVector, candidatesVector, deferredCandidates, incorrectStateCandidates, anchorPath, anchorId, String.valueOf(scriptCommandFlags)});

		// initialize the path vector, so we can create runnables for advancing the candidates
		pathToArray(pathToFindVector, scriptCommandFlags);
		transactionId = Transaction.getCurrentTransactionId();
		this.deferredCandidates = deferredCandidates;
		candidates = new SpyPriorityQueue(candidatesVector);
		this.incorrectStateCandidates = new SpyPriorityQueue(incorrectStateCandidates);

		// dispatch the find on the base channel
		IChannel channel = TestContext.getBaseChannel();
		// anchorPath arrives as a flat vector and is wrapped in ProxyPath so levels, test contexts
		// and proxies can be read by index.
		channel.send(newFindWithAnchorRunnable(anchorId, new ProxyPath(anchorPath)));
	}

	/**
	 * Walks deferredCandidates once, counting down numCandidates; resolved entries are removed and
	 * unresolved ones are stepped over. With [A, B, C] where A resolves and B does not: A is
	 * removed at index 0 so B shifts to 0, B fails and current becomes 1, then C is tried at 1.
	 */
	public void doDeferredScoring(SpyMappedTestObject[] pathToFindVector, SpyPriorityQueue candidatesVector, SpyVector deferredCandidates)
	{
		debug.detail("doDeferredScoring for " + deferredCandidates.size() + " candidates");
		int current = 0;
		int numCandidates = deferredCandidates.size();
		while (numCandidates > 0)
		{
			RecognitionCandidate candidate = new RecognitionCandidate((SpyVector)deferredCandidates.get(current));
			DescribedObject describedObject = candidate.getDescribedObject();
			// The described object names its domain in .targetDomain; a missing or unknown domain
			// leaves the candidate deferred.
			String domainName = (String)describedObject.getProperty(".targetDomain");
			debug.info("deferred candidate: targetDomain=" + domainName + " Score=" + candidate.getScore() + " Level=" + candidate.getLevel());
			TestDomainImplementation domain = TestContext.getRunningTestContext().findDomainImplementation(domainName);
			if (domain != null)
			{
				// A null proxy means the domain cannot yet resolve the description, so the
				// candidate stays for a later pass.
				ProxyTestObject proxy = domain.getDescribedObject(describedObject);
				if (proxy != null)
				{
					IChannel channel = proxy.getChannel();
					// Scoring runs on the resolved proxy's channel, with the deferred candidate's
					// parent and level, and adds to the shared candidates queue.
					channel.send(newScoreOneRunnable(proxy, candidate));
					// current is not advanced after a removal because the next element has shifted
					// into this index.
					deferredCandidates.remove(current);
				}
				else
					current++;
			}
			else
				current++;
			numCandidates--;
		}
	}

	// utility functions for creating runnables for the channel

	private ChannelRunnable newFindRunnable()
	{
		// Resumes the whole search from the stored fields; used both for the initial dispatch and
		// when findInternal moves to another channel.
		return new ChannelRunnable()
		{
			public Object send() { findInternal(); return null; }
		};
	}

	private ChannelRunnable newScoreOneRunnable(ProxyTestObject proxy, RecognitionCandidate candidate)
	{
		return new ScoreOneRunnable(proxy, candidate);
	}
	
	/**
	 * Carries a proxy resolved from a deferred described reference to its own channel and scores
	 * it with the parent and level recorded on the deferred candidate.
	 */
	private class ScoreOneRunnable extends ChannelRunnable
	{
		private ProxyTestObject proxy;
		private RecognitionCandidate candidate;

		public ScoreOneRunnable(ProxyTestObject proxy, RecognitionCandidate candidate)
		{
			this.proxy = proxy;
			this.candidate = candidate;
		}

		public Object send() { scoreOneCandidate(proxy, candidate.getParentCandidate(), candidate.getLevel()); return null; }
	}

	/**
	 * Used when the second candidate's proxy is on another channel: that channel expands it and
	 * then continues the main loop there.
	 */
	private ChannelRunnable newExpandSecondCandidateRunnable()
	{
		return new ChannelRunnable()
		{
			public Object send() { expandSecondCandidate(); findInternal(); return null; }
		};
	}

	private ChannelRunnable newFindWithAnchorRunnable(Long anchorId, ProxyPath anchorPath)
	{
		return new FindWithAnchorRunnable(anchorId, anchorPath);
	}

	/**
	 * Rebuilt with the same anchor id and path when the anchor proxy is on another channel, so the
	 * anchor search restarts there.
	 */
	class FindWithAnchorRunnable extends ChannelRunnable
	{
		private Long anchorId;
		private ProxyPath anchorPath;

		public FindWithAnchorRunnable(Long anchorId, ProxyPath path)
		{
			this.anchorId = anchorId;
			this.anchorPath = path;
		}

		public Object send() { findWithAnchorInternal(anchorId, anchorPath); return null; }
	}

	// implementation of find methods dispatched by channel

	private void findWithAnchorInternal(Long anchorId, ProxyPath anchorPath)
	{
		if (FtDebug.DEBUG) debug.debug("ObjectManagerAgent.findWithAnchorInternal");
		/*
		*  At this point we have:
		*      a path to find and a list of recognition properties to use
		*      an id of the anchor registered object and its (absolute) path
		*  Get the anchor object from Registered and compare paths.
		*/
		int score = 0;
		// targetLevel stays -1 only if the anchor is not registered, in which case an Error is
		// thrown below.
		int targetLevel = -1;
		SpyVector parentCandidate = null;
		RegisteredObjects roTable = TestContext.getRunningTestContext().getRegisteredObjects();
		// The anchor must be registered in the running context; a null lookup ends the search with
		// an Error rather than an empty result.
		ProxyTestObject anchorProxy = (ProxyTestObject)roTable.getRegisteredObject(anchorId);
		if(anchorProxy != null)
		{
            IChannel channel = anchorProxy.getChannel();
            // The anchor's own channel must run the search; a live foreign channel gets a fresh
            // runnable, a dead one ends the search with an Error.
            if(!channel.isCurrentChannel())
            {
                if(channel.isAlive()) {
                    // re-issue the findWithAnchorInternal on the Channel with the anchor:
                    throw new ChannelSwitchException(newFindWithAnchorRunnable(anchorId, anchorPath), channel);
                }
                else
                {
                    if (FtDebug.DEBUG) debug.error("ObjectManagerAgent.findWithAnchorInternal - bad anchorId (" + anchorId + ") or anchorProxy not registered");
                    throw new Error("ObjectManagerAgent.findWithAnchorInternal - can't getRegisteredObject from anchorId");
                }
            }
			// Example: a path of 4 levels gives targetLevel 3. With an anchor path of length 5 the
			// target lies on the anchor's own ancestor path at level 3 and is taken directly; with
			// an anchor path of length 2 the anchor becomes a level 1 candidate and the normal
			// search continues from it.
			targetLevel = pathToFind.length - 1;   // this is the level of the object that we look for
			int anchorLength = anchorPath.getPathLength();	 // this is the level of the anchor we start from
			if (FtDebug.DEBUG && debug.getTraceLevel() > 2){
				debug.trace("\t- length of path to find = " + targetLevel);
				debug.trace("\t- length of path to anchor = " + anchorLength);
				anchorPath.dump(debug);
				}
			if (targetLevel < anchorLength) {
				TestContext.Reference tcRef = anchorPath.getTestContext(targetLevel);
				ProxyTestObject targetProxy = null;
				// A proxy is taken from the anchor path only when that level belongs to the
				// running test context; otherwise targetProxy stays null and the anchor is
				// rejected.
				if (tcRef.equals(TestContext.getRunningTestContextReference())) {
					targetProxy = anchorPath.getProxyAtLevel(targetLevel);
				}
				//bogus path specified - throw exception:
				if (targetProxy == null) {
					UnsupportedAnchorException uae = new UnsupportedAnchorException (Message.fmt("objectmanageragent.anchornotachild"));
					throw(uae);
				}
				// Queued with score 0 and no parent; findInternal is not run in this branch, so
				// this candidate is the result as queued.
				RecognitionCandidate targetCandidate =
					new RecognitionCandidate(score, targetLevel, targetProxy, parentCandidate, transactionId, false);
				candidates.addElement(score, targetCandidate);				
			}
			else {  // targetLevel >= anchorLength
				// The anchor stands in for the path prefix above it with score 0, and findInternal
				// expands it toward the remaining levels.
				RecognitionCandidate anchorCandidate = new RecognitionCandidate(score, anchorLength - 1, anchorProxy, parentCandidate, transactionId, false);
				candidates.addElement(score, anchorCandidate);
				findInternal();
			}
		}
		else
		{
			if (FtDebug.DEBUG) debug.error("ObjectManagerAgent.findWithAnchorInternal - bad anchorId (" + anchorId + ") or anchorProxy not registered");
			throw new Error("ObjectManagerAgent.findWithAnchorInternal - can't getRegisteredObject from anchorId");
		}
	}

	/**
	 * Used for domain-find results: the candidate is queued at its domain-given score and is not
	 * rescored.
	 */
	private void addToCandidateList(int score, ProxyTestObject proxy, RecognitionCandidate parentCandidate, int level)
	{
		RecognitionCandidate child = new RecognitionCandidate(score, level, proxy, parentCandidate, transactionId, false);
		candidates.addElement(score, child);
		return;
	}
	
	// findInternalIgnoringLevel: For the parent and return the proxy objects for which props ignored(excluding the property specified at " level ")are matched
	
	private ProxyTestObject[] findInternalIgnoringLevel(ProxyTestObject proxy,int level)
	{
		// This local array shadows the candidates queue field, so nothing in this method changes
		// the queue; results are returned for the caller to score.
		ProxyTestObject[] candidates = null;
		int score=0;
		Vector matches = new Vector();
		if(proxy != null){
			
			FindPropertySet fps = null;
			// Every search includes the level's class; proxies that can pick the properties worth
			// using for a dynamic find add those after the class property at index 0.
			Property classProperty = new Property(".class",recognitionProperties[level].className);
			if(proxy instanceof IGetInterestingRecogProsForDynFind)
			{				
				Vector recogProps = ((IGetInterestingRecogProsForDynFind)proxy).getInterestingRecogPropsForDynFind(recognitionProperties[level].properties);
				if(recogProps ==null || recogProps.size()== 0)
					fps = FindPropertySet.generatePropertySet(classProperty);
				else
				{
					recogProps.insertElementAt(classProperty,0);
					fps = FindPropertySet.generatePropertySet(new Anchor(false,(Property[])recogProps.toArray(new Property[0])));
				}
			}
			else
				fps = FindPropertySet.generatePropertySet(classProperty);
			
			// Children of proxy matching the generated property set are fetched first and then
			// filtered by full scoring.
			candidates = TestObjectFinderAgent.findChildrenWithProperties(proxy, fps, true);
			if(candidates!= null)
			{
				for(int x=0 ;x < candidates.length; x++){
					// Each match is rescored against the whole level (properties plus state) and
					// kept only below the cut-off, so the property set above is only a prefilter.
					score = scoreOneCandidatewithoutAdding(candidates[x], level);
					if ( score < ObjectManagerAgent.MAX_SCORE_TO_CONSIDER) {
						matches.add(candidates[x]);
					}
				}
				
			}
		}
		// Always returns an array, empty when proxy is null or nothing passes, never null.
		return (ProxyTestObject[]) matches.toArray(new ProxyTestObject[0]);	
					
	}

	private void findInternal()
	{
		debug.detail("findInternal()");
		// Deferred references that can now be resolved are sent for scoring before the queue is
		// read, so they compete with the existing candidates.
		doDeferredScoring(pathToFind, candidates, deferredCandidates);
		// Level threshold for snapshots; it only rises by one per snapshot, so snapshots are taken
		// at most as often as it is passed.
		int cachededLevel =0;
		SpyPriorityQueue cachedCandidates = null;
		contextobject= new  ContextObject(pathToFind,0);
		// Each pass examines the front candidate and then returns, pops and processes it, or
		// throws to move to another channel; every path that continues removes at least the front
		// entry or adds work.
		while (true)
		{			
			// An empty queue ends the search; with dynamic find on, each candidate of the last
			// snapshot has its children scored against the last level, and the results stay in the
			// queue for the caller.
			if (candidates.isEmpty())
			{
				// If dynamic Find is enabled search again below the cached candidates,
				// ignoring the properties that may have changed
				if(dyanmicFindEnabled != 0)
				{
									
					int i=0;
					while(cachedCandidates != null && i<cachedCandidates.size())
					{
						RecognitionCandidate topCandidate = new RecognitionCandidate((SpyVector)cachedCandidates.valueAt(i));
						findInternalScriptFindEnabled(topCandidate );
						
						i++;
					}							
				}
				else
				{
					if (FtDebug.DEBUG) debug.verbose("candidates.isEmpty()");
				}
				return;
			}
			// Read without popping; it is popped only on the branches that consume it, so an
			// accepted result stays at the front.
			RecognitionCandidate topCandidate = new RecognitionCandidate((SpyVector)candidates.valueAt(0));
			TestContext.Reference topCandidateTcRef = topCandidate.getTestContext();
			contextobject.setContextPathToFindIndex(topCandidate.getLevel());
			// Example: top at level 0 with cachededLevel 0 takes a snapshot and raises it to 1;
			// another level 0 top takes none; a level 2 top then snapshots again and raises it to
			// 2.
			if(cachededLevel<=topCandidate.getLevel())
			{
				cachedCandidates = cacheCandidates();
				cachededLevel++;
			}
			// A candidate from another test context cannot be handled here, so the search returns
			// with it still queued.
			if (!topCandidateTcRef.isCurrentContext())
			{
				if (FtDebug.DEBUG) debug.verbose("topCandidate is from different testCOntext.");
				return;
			}
			Object registeredObjectId = topCandidate.getRegisteredObjectId();
			ProxyTestObject proxy = null;
			try
			{
				// Disposed or released proxies are turned into null and the candidate is popped at
				// the bottom of the loop.
				proxy = (ProxyTestObject)TestContext.getRunningTestContext().getRegisteredObjects().getRegisteredObject(registeredObjectId);
			}
			catch (ObjectIsDisposedException e)
			{
				proxy = null;
				debug.warning("Top candidate is a disposed object, skipping [" + e.getMessage() + "}");
			}
			catch (NativeProxyReleasedException e)
			{
				proxy = null;
				debug.warning("Top candidate might be a disposed object, skipping");
			}
			if (proxy != null)
			{
				IChannel channel = proxy.getChannel();
				if (channel.isCurrentChannel())
				{
					// If we got this far, it means we have a proxy
					// that is on the same channel and has a path that is long enough
					// to match. We have maybe scored it before, maybe not, so we will score it now
					// NOTE: unscored candidate could also be a mappable parent or owner, so we need to deal with that

					if ((Object)proxy instanceof DomainProxy)
					{
						TestDomainImplementation domainImplementation = proxy.getTestDomain();
						candidates.pop();  // modify this if find can be domain specific forever
						debug.detail("proxy domain = {0}", new Object[] {domainImplementation});
						FindResult result = domainImplementation.find(pathToFind);
						
						if(result != null)
						{
							try
							{
								Integer status = result.getStatus();
								// UNSUPPORTED, unknown statuses, a null result and any exception
								// all fall through to enumerating the domain's top-level objects.
								if(status.compareTo(FindResult.UNSUPPORTED) != 0)
								{
									if(status.equals(FindResult.FOUND))
									{
										ProxyTestObject childObject = null;
										ProxyTestObject[] testObjects = result.getFoundTestObjects();
										int[]scores = result.getScores();
										int len = testObjects.length;
										for(int i = 0; i<len; i++)
										{
											childObject = testObjects[i];
											if(childObject != null)
											{
												int score = scores[i];
												// Fully found objects go straight to the last level
												// with the domain's scores and no parent candidate,
												// and the method returns without re-verifying them.
												addToCandidateList(score,childObject,null, (pathToFind.length - 1));
											}
											
										}
										return;
									}
									else if (status.equals(FindResult.NOT_FOUND))
									{
										// domain specific find found none.. RETURN
										return;
									}
									else if(status.equals(FindResult.FOUND_PARTIALLY))
									{
										// found objects part of the way down the path to find;
										// add them as unscored candidates at their levels
										int level = 0;
										ProxyTestObject testObject = null;
										 ProxyTestObject[] testObjects = result.getFoundTestObjects();
										int length = testObjects.length;
										for(int i = 0; i<length; i++)
										{
											testObject = testObjects[i];
											level = result.getLevel(i);
											
											// Partial results go in unscored at the level the
											// domain reports; a level of -1 means the object has
											// no place on the path and is skipped.
											if(level != -1)
											{
												addPartiallyFoundCandidatesUnscored(testObject,level,null);
											}
										}
										continue;
									}
									
								}
							}
							catch(Exception e)
							{
								if(FtDebug.DEBUG)
									debug.debug("Exception raised in ObjectManagerAgent:FindInternal() while doing domain specific find() : " + e.getMessage());
							}
						}//result != null
		
						Enumeration enumeration = domainImplementation.getTopLevelObjects();
						if (enumeration == null)
						{
							if (FtDebug.DEBUG) debug.verbose("domainImplementation.getTopLevelObjects returned NULL!!!");
							// The domain proxy was already popped, so continuing moves on to the
							// next candidate.
							continue;
						}
						// The owner check is skipped only when the first path level asks to ignore
						// its owner.
						boolean ignoreOwner = pathToFind != null && pathToFind.length > 0 && pathToFind[0].isIgnoreOwner();
						// Each top-level proxy is queued on its own channel; without ignoreOwner
						// only proxies with no owner are added.
						addTopLevelCandidatesUnscored(enumeration, null, ignoreOwner);
						if (FtDebug.DEBUG) debug.verbose("Adding top level (unscored) candidates!");
					}
					else
					{
						if (topCandidate.isUnscored())
						{
							// we have an unscored candidate, score it and continue
							candidates.pop();
							
							int level = topCandidate.getLevel();
							RecognitionCandidate parentCandidate = topCandidate.getParentCandidate();
							if (FtDebug.DEBUG) debug.verbose("top candidate was unscored, scoring it now, class=" + proxy.getClass().getName());
							// For a description-object level a poor match is not dropped; the
							// proxy's children are searched for matches to the same level and
							// those are scored under the same parent instead.
							if(ObjectFinderAgent.isDescriptionObject(pathToFind[level]))
							{
								
								int score = scoreOneCandidatewithoutAdding(proxy,level);
								if ( score < ObjectManagerAgent.MAX_SCORE_TO_CONSIDER)
									scoreOneCandidate(proxy, parentCandidate, level);
								else{									
									
								ProxyTestObject []pto = findInternalIgnoringLevel(proxy,level);
								for(int i = 0;i<pto.length;i++)
									scoreOneCandidate(pto[i], parentCandidate, level);
								}								
							}
							else
								scoreOneCandidate(proxy, parentCandidate, level);
							continue;
						} // if topCandidate.isUnscored
						else if (topCandidate.getLevel() == (pathToFind.length - 1))
						{
							// several candidates may share the best score, so try the second one first
							if(expandSecondCandidate())
								continue;

							// we have a candidate that has the same path length -- scored low enough to be acceptable
							if (FtDebug.DEBUG && debug.getTraceLevel() >= 3){
								debug.verbose("the top candidate has the right path length, score = " + topCandidate.getScore());
								RecognitionCandidate candy = topCandidate;
								int i = topCandidate.getLevel();
								// Walks the parent chain for tracing only; i follows the level
								// downward as each parent is printed.
								while (true)  {
									try
									{
										proxy = (ProxyTestObject)registeredObjects.getRegisteredObject(candy.getRegisteredObjectId());
										if (FtDebug.DEBUG)
										{
											String d = null;
											try
											{
												d = proxy.getDescriptiveName();
												d = ProxyUtilities.convertToIdentifier(d,64);
											}
											catch (Throwable t)	{}
											if (d == null) d = proxy.getRole();
											debug.verbose("top candidate path[" + i + "] = " + d + " score="+ candy.getScore());
										}
									}
									catch (UnregisteredObjectException e)
									{
										debug.debug("Unregistered object exception on getParentCandidate: probably nested domain");
										debug.debug(e.getMessage());
									}
									catch (ObjectIsDisposedException e)
									{
										debug.warning("Top candidate is disposed");
									}
									candy = candy.getParentCandidate();
									i--;
									if (candy == null) break;
								}
							}
							// The accepted candidate is left at the front of the queue, where the
							// caller reads it.
							contextobject= null;
							return;
						}
						else
						{
							// we have a candidate that needs mappable children, or needs mappable parents(or owners)
							boolean alreadyPopped = false;
							if(proxy instanceof IQuickFind) // Only For Html
							{
								if(FtDebug.DEBUG)
									debug.debug("Html Domain specific find is going to be called: with CLASSINDEX changes for : " +proxy);
								
								// In case of IQuickFind the find by id or name is called first.
								// If the object can not be found that way and dynamic finds are enabled,
								// the domain specific find ignoring id and name is called.
								candidates.pop();
								if(FtDebug.DEBUG)
									debug.debug("Popped the top candidate , which should be the current element, alreadyPopped set to true");
								alreadyPopped = true;
								FindResult result = null;
								boolean findById = true;
								
								// Find by id or name is tried first when its install option is on
								// (default on); if it gives nothing or CAN_NOT_FIND and the
								// dynamic ignore-id-or-name option is on, a dynamic find runs
								// instead and findById becomes false.
								if(FtInstallOptions.getBooleanOption("rational.test.ft.html.use.findbyidorname",true))
								{
									result = ((IQuickFind)proxy).find(pathToFind, topCandidate.getLevel());
								}
								if((result == null || result.getStatus().equals(FindResult.CAN_NOT_FIND))
									&& FtInstallOptions.getBooleanOption("rational.test.ft.html.enabledynamicallyignoreidorname",false))
								{
									result = ((IQuickFind)proxy).findElementWithDynamicFind(pathToFind,topCandidate.getLevel());
									findById = false;
								}
								
								if(result != null)
								{
									try
									{
										Integer status = result.getStatus();
										if(status.compareTo(FindResult.UNSUPPORTED) != 0)
										{
											// Found and partly found results are handled alike,
											// walking the array from its last entry to its first.
											if(status.equals(FindResult.FOUND) ||status.equals(FindResult.FOUND_PARTIALLY))
											{
												ProxyTestObject[] testObjects = result.getFoundTestObjects();
												int length = testObjects.length;
																									
												boolean scoreForFindBYIdorName = ((IQuickFind)proxy).isScoreForFindBYIdorName();
												for(int i = length -1; i>=0; i--)
												{
													ProxyTestObject testObject = testObjects[i];
													// By-id results are scored on their channel when the
													// score-by-id-or-name option is on (its default
													// comes from the proxy), ignoring some properties
													// only if the dynamic ignore option is also on;
													// otherwise by-id results are queued unscored.
													// Dynamic results are scored ignoring some
													// properties when that option is on (default on),
													// and otherwise queued through the unscored path
													// that still scores them while ignoring id and name.
													if(findById && FtInstallOptions.getBooleanOption("rational.test.ft.html.use.enablescorebyidorname",scoreForFindBYIdorName))
													{	
														if(!FtInstallOptions.getBooleanOption("rational.test.ft.html.enabledynamicallyignoreidorname",false))
															scoreAndAddPartiallyFoundCandidatesChannel(testObject,result.getLevel(i),topCandidate, false);
														else
															scoreAndAddPartiallyFoundCandidatesChannel(testObject,result.getLevel(i),topCandidate, true);														
													}													
													else if(findById){													
														addPartiallyFoundCandidatesUnscored(testObject,result.getLevel(i),topCandidate);
														}
													else if(FtInstallOptions.getBooleanOption("rational.test.ft.html.enabletoscorefordynamicallyignoreprops",true))
														{
														scoreAndAddPartiallyFoundCandidatesChannel(testObject,result.getLevel(i),topCandidate, true);

														}
													else
														addPartiallyFoundCandidatesUnscoredIgnoringIdAndName(testObject,result.getLevel(i),topCandidate);
												}
												// NOT_FOUND ends the search; any other outcome,
												// including a caught exception, falls through to
												// ordinary child expansion of the already popped
												// candidate.
												continue;
											}
											else if(status.equals(FindResult.NOT_FOUND))
												return;									
										}
									}
									catch(Exception e)
									{
										if(FtDebug.DEBUG)
											debug.debug("Exception raised in ObjectManagerAgent:FindInternal() while doing Html domain specific find() : " + e.getMessage());
									}
								}
							}
							
							// If the top is from another context, expanding the second candidate
							// may still make progress; if not, the search stops.
							if (!topCandidate.getTestContext().isCurrentContext())
							{
								// second candidate may be expandable
								if(!expandSecondCandidate())
								{
									if (FtDebug.DEBUG) debug.verbose("the top candidate is from another context!!!");
									return;
								}
								continue;
							}
							if (!alreadyPopped)
							{
								if (FtDebug.DEBUG) debug.debug("Popping out top candidate before getting mappable children");
								candidates.pop();
							}
							else
								if (FtDebug.DEBUG) debug.debug("Not popping the top candidate as it was already popped out!");
							ProxyTestObject[] children;
							if (FtDebug.DEBUG) debug.debug("Will getmappable children of "+proxy);
							 // level is below the last index here, because a scored candidate at
							 // the last level was handled above, so level + 1 indexes a valid path
							 // entry.
							 children = pathToFindIsParent[topCandidate.getLevel()] 
							                                                         ? proxy.getMappableChildren(new ContextObject(pathToFind[topCandidate.getLevel() +1]))
							                                                         		: proxy.getOwnedObjects(pathToFind[topCandidate.getLevel() + 1].getDomainName());
							 
							// Children are scored at the next level under this candidate;
							// described references among them are deferred instead.
							boolean hasChildren = addNestedCandidates(children, topCandidate, proxy, topCandidate.getLevel() + 1);
							if (!hasChildren && FtDebug.DEBUG) debug.verbose("the top candidate is a non-container Zombie (path too short)");
						} // else topCandidate.getLevel() == pathToFind.length - 1
					} // else proxy instanceof DomainProxy
				} // if channel is current
				else
				{
					// proxy is not null and not disposed, but is on a different channel
					if (channel.isAlive())
					{
						// reissue the find() on the top level object's channel
						throw new ChannelSwitchException(newFindRunnable(), channel);
					}
					else
					{
						// ignore this proxy thread
						// this proxy is obsolete, could happen if the app exits as we are finding
						debug.warning("Candidate on dead channel, ignoring. (" + proxy.getClass().getName() + ")");
						// A candidate on a dead channel is dropped so the loop can move on to the
						// next one.
						candidates.pop();
					}
				} // else not current channel, but not disposed
			}  // if proxy not null
			else
			{
				// the top candidate could not be resolved, drop it
				candidates.pop();
			}
		} // while true
	}
	
	/** 
	 * Copies the current candidates into a new queue.
	 */
	
	private SpyPriorityQueue cacheCandidates()
	{
		
		// The snapshot queue is named "cache" and tagged with the current transaction id, and
		// holds the same values at the same priorities as the live queue.
		int transId = Transaction.getCurrentTransactionId();
		if (FtDebug.DEBUG) debug.debug("cacheCandidates for TransID = " + transId);
		SpyPriorityQueue cachedCandidates = new SpyPriorityQueue("cache",transId);
		for(int i=0;i<candidates.size(); i++)
		{
			if (FtDebug.DEBUG) debug.debug("candidates" + candidates.priorityAt(i) +((SpyVector)candidates.valueAt(i)));
			cachedCandidates.addElement(candidates.priorityAt(i),candidates.valueAt(i));
			if (FtDebug.DEBUG) debug.debug("cachedCandidates" + cachedCandidates.priorityAt(i) +((SpyVector)cachedCandidates.valueAt(i)));	
			
		}
		return cachedCandidates;
	}

	// scores the children of the candidate that match the last level of the path, ignoring that level
	private void findInternalScriptFindEnabled(RecognitionCandidate topCandidate)
	{
		// Any lookup failure leaves proxy null and the candidate is skipped.
		Object registeredObjectId = topCandidate.getRegisteredObjectId();
		
		ProxyTestObject  proxy=null;
		try {
			proxy = (ProxyTestObject)TestContext.getRunningTestContext().getRegisteredObjects().getRegisteredObject(registeredObjectId);
		}
		catch(Exception e)	 {
			if (FtDebug.DEBUG) debug.verbose("exception in findInternalScriptFindEnabled.");
		}
		if(proxy==null)
			return ;
		// Whatever level the cached candidate has, its children are matched against the last path
		// level and scored under it at that level.
		ProxyTestObject []pto = findInternalIgnoringLevel(proxy,pathToFind.length -1);
				
		for(int i=0;i<pto.length;i++)
		scoreOneCandidate(pto[i], topCandidate,(pathToFind.length - 1));
	}
	
	/**
	 * Returns true when it did work (scored or expanded the second candidate) and false when there
	 * was nothing worth doing; findInternal loops again on true.
	 */
	private boolean expandSecondCandidate()
	{
		if(candidates.size() <= 1)
			return false;
		//expand the second one
		RecognitionCandidate secondCandidate = new RecognitionCandidate((SpyVector)candidates.valueAt(1));
		if(!secondCandidate.getTestContext().isCurrentContext())
		{
			if(FtDebug.DEBUG) debug.verbose("expandSecondCandidate - 2nd is from different context)");
			return false;
		}
		int  level = secondCandidate.getLevel();
		boolean isUnscored = secondCandidate.isUnscored();
		// A scored second candidate already at the last level is a complete rival; it is left in
		// place for the caller.
		if(!isUnscored && level >= (pathToFind.length -1)){
			if(FtDebug.DEBUG) debug.verbose("expandSecondCandidate - 2nd is already expanded)");
			return false;
		}

		RecognitionCandidate topCandidate = new RecognitionCandidate((SpyVector)candidates.valueAt(0));
		int ambiguous_recognition_threshold = OptionManager.getInteger("rt.ambiguous_recognition_threshold");
		// Example: with a threshold of 5000, a top score of 1000 and a second of 7000, the gap of
		// 6000 exceeds it and the second is popped and dropped; a second of 4000 would be
		// expanded.
		if(!isUnscored && (secondCandidate.getScore() - topCandidate.getScore() > ambiguous_recognition_threshold)){
			if (FtDebug.DEBUG) debug.verbose("Not expanding second candidate - no point");
			candidates.popSecond();			
			return false;
		}
		
		Object registeredObjectId = secondCandidate.getRegisteredObjectId();		
		ProxyTestObject  proxy = (ProxyTestObject)TestContext.getRunningTestContext().getRegisteredObjects().getRegisteredObject(registeredObjectId);		
		IChannel channel = proxy.getChannel();
		// Expansion must run on the second proxy's channel; the runnable expands there and then
		// continues findInternal.
		if (!channel.isCurrentChannel())
		{
			throw new ChannelSwitchException(newExpandSecondCandidateRunnable(), channel);
		}

		// The second entry is removed before it is processed, so the top candidate stays at the
		// front.
		candidates.popSecond();
		if(secondCandidate.isUnscored())
		{					
			RecognitionCandidate parentCandidate = secondCandidate.getParentCandidate();
			scoreOneCandidate(proxy, parentCandidate, level);
			if(FtDebug.DEBUG) debug.verbose("expandSecondCandidate - 2nd was unscored, scoring it now)");
			return true;
		}
		ProxyTestObject[] children;
		 // Same child-or-owned selection as findInternal, one level below the second candidate.
		 children = pathToFindIsParent[secondCandidate.getLevel()] 
		                                                         ? proxy.getMappableChildren(new ContextObject(pathToFind[secondCandidate.getLevel() +1]))
		                                                         		: proxy.getOwnedObjects(pathToFind[secondCandidate.getLevel() + 1].getDomainName());
		boolean hasChildren = addNestedCandidates(children, secondCandidate, proxy, secondCandidate.getLevel() + 1);
		
		if (FtDebug.DEBUG) debug.verbose("** We expanded the second candidate and found "+ ((hasChildren) ? "" : "NO ") + "children!!");
		return true;
	}
	
	/**
	 * utility function to see if the parent candidate has one or more children of the right class to match the next level to find
	 */
	private boolean addNestedCandidates(ProxyTestObject[] children, RecognitionCandidate parentCandidate, ProxyTestObject parentProxy, int level)
	{
		boolean hasChildren = false;
		// For ordinary levels every given child counts; described references are deferred for
		// doDeferredScoring and the rest are scored under parentCandidate at level.
		if(!ObjectFinderAgent.isDescriptionObject(pathToFind[level]))
		{
			int n = children != null ? children.length : 0;
			for (int i = 0; i < n; i++)
			/* a described object reference is deferred for possible scoring later, as it could match by description */
			{
				hasChildren = true;
				if((Object)children[i] instanceof DescribedObjectReference)
				{
					debug.debug("addNestedCandidates found DescribedObjectReference ");
					RecognitionCandidate child = new RecognitionCandidate(level, (DescribedObjectReference)(Object)children[i], parentCandidate, transactionId);
					deferredCandidates.addElement(child);
 				}
				else
				{
					scoreOneCandidate(children[i], parentCandidate, level);
				}
			}
			return hasChildren;
		} 
		else
		{
			// For description-object levels the given children are ignored and parentProxy's
			// children are searched by properties; findInternalIgnoringLevel never returns null,
			// so this branch reports true even when nothing matched.
			ProxyTestObject[] proxy = findInternalIgnoringLevel(parentProxy,level);
			if(proxy != null)
			{
				for(int j = 0;j<proxy.length;j++)
				scoreOneCandidate(proxy[j], parentCandidate, level);
				hasChildren = true;
				return hasChildren;
			}// if not null
		}
		
		return hasChildren;
	}

	private void scoreOneCandidate(ProxyTestObject proxy, RecognitionCandidate parentCandidate, int level)
	{
		scoreOneCandidate(proxy, parentCandidate, level, false);
	}
	
	private void scoreOneCandidateByIgnoringProps(ProxyTestObject proxy, RecognitionCandidate parentCandidate, int level)
	{
		scoreOneCandidate(proxy, parentCandidate, level, true);
	}


	// a swing SharedOwnerFrame at this level may stand for an unmapped parent, so the next level is checked as well
	private boolean isMappedToUnmapped(ProxyTestObject proxy, int level) {
		// Only the class name recorded for the level is checked, against the Swing shared owner
		// frame class name.
		if(recognitionProperties[level].className.equals("javax.swing.SwingUtilities$SharedOwnerFrame"))
			return true;
		return false;
	}
	
	/**
	 * Scores proxy at level and queues it with its parent's score added; a non-mappable proxy is
	 * replaced by its mappable children or owned objects, and a shared-owner-frame level may be
	 * skipped.
	 */
	private void scoreOneCandidate(ProxyTestObject proxy, RecognitionCandidate parentCandidate, int level, boolean ignoreProps)
	{
		// A proxy that should not be mapped is not scored itself; its children or owned objects
		// for the same level are passed to addNestedCandidates, which may call back here.
		if (!proxy.shouldBeMapped())
		/* before bothering to score it, make sure we have the mappable object! */
		{
			debug.detail("scoreOneCandidate - ignore this ");
			ProxyTestObject[] children;
			children = pathToFindIsParent[level] 
		   ? proxy.getMappableChildren(new ContextObject(pathToFind[level]))
		   		: proxy.getOwnedObjects(pathToFind[level].getDomainName());
	
			if (children != null)
			{
				debug.detail("scoreOneCandidate - NOT proxy.shouldBeMapped() HAS CHILDREN");
				addNestedCandidates(children, parentCandidate, proxy, level);
			}
			else
			{
				debug.detail("scoreOneCandidate - NOT proxy.shouldBeMapped() no children");
			}
		}
		/* if we don't really have the mappable object, something is wrong and we don't want to be here! */
		if (!proxy.shouldBeMapped()) {
			return;
		}
		// Example: levels [shared owner frame, JDialog] and a JDialog proxy at level 0 score the
		// wrong-class penalty at level 0; since that level is the shared owner frame, level 1 is
		// tried, and if it scores 0 the candidate is placed at level 1.
		int total_len = recognitionProperties.length;
		int score = 0;
		
		/** check for the recognition properties for all remaining levels
		  * till a non-shared owner frame / mapped parent is obtained.
		  */
		for(; level < total_len; level++) { 
		score = recognitionProperties[level].scoreProxyProperties(proxy, ignoreProps);
		if (score > ObjectManagerAgent.MAX_SCORE_TO_CONSIDER) {
			if(isMappedToUnmapped(proxy,level)) {
				// if we have prossible mapped parent (sharedOwnerFrame), check for the next level
				debug.detail("scoreOneCandidate() - isMappedToUnmapped. -- checking for the next level");
				}
			else {
				debug.detail("scoreOneCandidate >MAX_SCORE: " + proxy.getObjectClassName());
				return;
				}
			}
		else
			break;
		}
		// If the loop ran off the end, the last score was above the cut-off, so this return also
		// keeps level from indexing past recognitionProperties.
		if (score > ObjectManagerAgent.MAX_SCORE_TO_CONSIDER) {
			debug.detail("scoreOneCandidate >MAX_SCORE: " + proxy.getObjectClassName());
			return;
		}
		int stateScore = 0;
		// The state score comes from the level finally chosen, which is the target level only if
		// the flags were set there.
		stateScore = recognitionProperties[level].scoreProxyState(proxy);
		int parentScore = 0;
		if (score > ObjectManagerAgent.MAX_SCORE_TO_CONSIDER)
		{
			debug.detail("scoreOneCandidate >MAX_SCORE: " + proxy.getObjectClassName());
			return;
		}
		// Priorities accumulate down the path: a parent at 2000 and an own score of 500 queue the
		// child at 2500.
		if(parentCandidate != null)
			parentScore = parentCandidate.getScore();
		// The last argument marks whether the proxy failed its expected state.
		RecognitionCandidate child = new RecognitionCandidate(score + parentScore, level, proxy, parentCandidate, transactionId, (stateScore != 0));
		// A state failure that pushes the total past the cut-off sends the candidate to
		// incorrectStateCandidates, at its score without the state penalty, only if the proxy is
		// showing; otherwise it is dropped.
		if(score + stateScore > ObjectManagerAgent.MAX_SCORE_TO_CONSIDER)
		{
			if (proxy.getScriptCommandFlags().isShowing())
				incorrectStateCandidates.addElement(score + parentScore, child);
			return;
		}
		candidates.addElement(score + parentScore, child);
		if(FtDebug.DEBUG) debug.detail("scoreOneCandidate(): level = {0}, proxy class = {1}, score = {2}, state score = {3}, parent score = {4}", new Object[]{String.valueOf(level), proxy.getObjectClassName(), String.valueOf(score), String.valueOf(stateScore), String.valueOf(parentScore)});

	}


	private void addTopLevelCandidatesUnscored(Enumeration enumeration, RecognitionCandidate parentCandidate, boolean ignoreOwner)
	{
		// Each proxy is handled on its own channel because the owner check and queueing touch the
		// proxy.
		while (enumeration.hasMoreElements())
		{
			ProxyTestObject proxy = (ProxyTestObject)enumeration.nextElement();
			proxy.getChannel().send(new AddCandidatesUnscoredRunnable(proxy, parentCandidate, candidates, transactionId, ignoreOwner));
		}
	}
	
	private int scoreOneCandidatewithoutAdding(ProxyTestObject candidate, int level)
	{
		// Scores without touching any queue, so it can be used to test a proxy before deciding how
		// to add it.
		int score = recognitionProperties[level].scoreProxyProperties(candidate, false); 
		int statescore = recognitionProperties[level].scoreProxyState(candidate);
		return score+statescore;
	}
	
	private void scoreAndAddPartiallyFoundCandidatesChannel(ProxyTestObject proxy,
			int level, RecognitionCandidate topCandidate, boolean ignoreSomeProps) {
		try
		{
		// Failures are only logged, so one bad proxy does not stop the caller's loop over found
		// objects.
		proxy.getChannel().send(new ScoreAndAddPartiallyFoundCandidatesRunnable(proxy,level,topCandidate, ignoreSomeProps));

		}
		catch(Exception e){
			debug.stackTrace("Exception in scoreAndAddPartiallyFoundCandidatesChannel",e,0);
		}
		
	}

	/**
	 * Runs scoreAndAddPartiallyFoundCandidates on the channel of the proxy.
	 */
	public class ScoreAndAddPartiallyFoundCandidatesRunnable extends ChannelRunnable
	{
		private int level=0;
		private ProxyTestObject proxy=null;
		private RecognitionCandidate topCandidate=null;
		boolean ignoreSomeProps =false;
		public ScoreAndAddPartiallyFoundCandidatesRunnable(ProxyTestObject proxy,
				int level, RecognitionCandidate topCandidate, boolean ignoreSomeProps)
		{
			this.proxy  =proxy;
			this.level = level;
			this.topCandidate= topCandidate;
			this.ignoreSomeProps = ignoreSomeProps;
		
		}
		
		public Object send() { scoreAndAddPartiallyFoundCandidates(proxy, level,topCandidate, ignoreSomeProps); return null;}
		
	}
	
	// scores the proxy and its mappable parents up to the level of the top candidate,
	// then queues the proxy with the summed score
	private void scoreAndAddPartiallyFoundCandidates( ProxyTestObject proxy,
			int level, RecognitionCandidate topCandidate, boolean ignoreSomeProps)
	{
		int topLevel= topCandidate.getLevel();
		ProxyTestObject parent= proxy;
		int indexLevel=0;
		int myScore =0;
		indexLevel=level;
		while(indexLevel > topLevel && parent != null)
		{
			// Stops summing once past the cut-off; the check below then rejects the candidate.
			if (myScore > MAX_SCORE_TO_CONSIDER)
				break;
			contextobject.setContextPathToFindIndex(indexLevel);
			myScore+= recognitionProperties[indexLevel].scoreProxyProperties(parent, ignoreSomeProps);
			// The ContextObject for the level above is passed so the parent is looked up for that
			// level.
			parent = parent.getMappableParent(new ContextObject(pathToFind[indexLevel-1]));
			indexLevel--;
		}
		myScore += topCandidate.getScore();
		// A chain that ends before reaching the top's level leaves indexLevel above topLevel and
		// the proxy is rejected.
		if(indexLevel > topLevel || myScore > MAX_SCORE_TO_CONSIDER){
			if(debug.getTraceLevel() >= 3){
				debug.verbose("scoreOneCandidate >MAX_SCORE: " + proxy.getObjectClassName());
			}
			return;
		}

		int stateScore = recognitionProperties[level].scoreProxyState(proxy);
		// The candidate has no parent candidate; its priority already includes the top's score,
		// but its chain of parents is not linked.
		RecognitionCandidate child = new RecognitionCandidate(myScore, level, proxy, null, transactionId, (stateScore != 0));
		// Unlike scoreOneCandidate, only the state score itself is compared with the cut-off here.
		if(stateScore > MAX_SCORE_TO_CONSIDER)
		{
			if (proxy.getScriptCommandFlags().isShowing())
			{
				incorrectStateCandidates.addElement(myScore, child);
			}
			return;
		}
		else
			candidates.addElement(myScore, child);
	}
	
	private void addPartiallyFoundCandidatesUnscored(ProxyTestObject proxy,
			int level, RecognitionCandidate topCandidate)
	{
		addPartiallyFoundCandidatesUnscored(proxy, level, topCandidate, false);
		
	}
	private void addPartiallyFoundCandidatesUnscoredIgnoringIdAndName(ProxyTestObject proxy,
			int level, RecognitionCandidate topCandidate)
	{
		addPartiallyFoundCandidatesUnscored(proxy, level, topCandidate, true);
	}
	
	private void addPartiallyFoundCandidatesUnscored(ProxyTestObject proxy,
			int level, RecognitionCandidate topCandidate, boolean ignoreSomeProps) {
		try
		{
		// ignoreOwner is always true here, so partly found objects are added whether or not they
		// have an owner.
		proxy.getChannel().send(new AddCandidatesUnscoredRunnable(proxy, topCandidate, candidates, transactionId, true /* fake this*/, level,ignoreSomeProps));
		}
		catch(Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Holds its own queue reference and transaction id, captured when it was built, and applies
	 * them on the proxy's channel.
	 */
	private class AddCandidatesUnscoredRunnable extends ChannelRunnable
	{
		private ProxyTestObject proxy;
		private RecognitionCandidate parentCandidate;
		private SpyPriorityQueue candidates;
		private int transactionId;
		private boolean ignoreOwner;
		private int level = 0;
		private boolean ignoreSomeProps = false;

		public AddCandidatesUnscoredRunnable(ProxyTestObject proxy, RecognitionCandidate parentCandidate, SpyPriorityQueue candidates, int transactionId, boolean ignoreOwner)
		{
			this.proxy = proxy;
			this.parentCandidate = parentCandidate;
			this.candidates = candidates;
			this.transactionId = transactionId;
			this.ignoreOwner = ignoreOwner;
		}
		
		public AddCandidatesUnscoredRunnable(ProxyTestObject proxy, RecognitionCandidate parentCandidate, SpyPriorityQueue candidates, int transactionId,boolean ignoreOwner, int level,boolean ignoreSomeProps)
		{
			this(proxy, parentCandidate, candidates, transactionId,ignoreOwner);
			this.level= level;
			this.ignoreSomeProps = ignoreSomeProps;
		}
		

		public Object send()
		{
			// Proxies with an owner are skipped unless ignoreOwner is set; a level not given to
			// the constructor defaults to 0.
			if (ignoreOwner || proxy.getOwner() == null)
			{
				/* only add top level windows to the queue as unscored candidates */
				RecognitionCandidate child = new RecognitionCandidate(level, proxy, parentCandidate, transactionId);
				// With ignoreSomeProps the proxy is scored at once, ignoring its ignorable
				// properties; otherwise it is queued at priority -1 for findInternal to score.
				if (ignoreSomeProps)
					scoreOneCandidateByIgnoringProps(proxy, parentCandidate, level);
				else candidates.addElement(-1, child);	
				if (FtDebug.DEBUG && debug.getTraceLevel() >= 3) debug.verbose("addTopLevelCandidatesUnscored  " + proxy.getObjectClassName());
			}
			else
			{
				if (FtDebug.DEBUG && debug.getTraceLevel() >= 3) debug.verbose("Ignore top level candidate with an owner: " + proxy.getObjectClassName());
			}
			return null;
		}
	}

	/**
	 * Registers the proxy transiently and wraps its id with the current transaction and running
	 * context; described references also carry their property map.
	 */
	private RegisteredObjectReference registerTransactionObject(ProxyTestObject proxy)
	{
		if((Object)proxy instanceof DescribedObjectReference)
		{
			/* it is possible this is not created registered with the correct transaction id !  */
			return new RegisteredDescribedObjectReference(Transaction.getCurrentTransactionId(), TestContext.getRunningTestContextReference(), proxy.registerTransiently(),((DescribedObjectReference)(Object)proxy).getPropertyMap());
		}
		return new RegisteredObjectReference(Transaction.getCurrentTransactionId(), TestContext.getRunningTestContextReference(), proxy.registerTransiently());
	}
	
	/**
	 * Get the proxy at a point on domain
	 */
	public ProxyTestObject proxyAtPoint(Point screenPt, String domainToSearch)
	{
		// Wraps the single domain name in an array so the main overload can be used.
		String[] allowedDomains = { domainToSearch };
		return proxyAtPoint(screenPt, false, allowedDomains);
	}
	
	public ProxyTestObject proxyAtPoint(Point screenPt, String[] allowedDomains)
	{
		return proxyAtPoint(screenPt, false, allowedDomains);
	}

	/**
	 * Get the proxy at a point over all domains
	 * If useTopLevelWhenDisabled is true, stop searching when a disabled
	 * top level object is found and return it
	 */
	public ProxyTestObject proxyAtPoint(Point screenPt, boolean useTopLevelWhenDisabled, String[] allowedDomains)
	{
		if (FtDebug.DEBUG) {
		   debug.debug("proxyAtPoint: point(" + screenPt.x + "," + screenPt.y + ")");
		}
		// The top-level window under the point bounds the search; no window there means no proxy.
		TopLevelWindow topLevelWindow = new TopLevelWindow(screenPt);
		if (topLevelWindow.isNullWindow()) {
		   if (FtDebug.DEBUG) {
			   debug.debug("proxyAtPoint: TopLevelWindow.isNullWindow()");
		   }
		   return null;
		}
		ProxyTestObject theProxy = proxyAtPointInternal(screenPt, topLevelWindow, useTopLevelWhenDisabled, allowedDomains);
		ProxyTestObject originalProxy = theProxy;
		
		// Nested domains are entered through their own top-level window handle; if a nested search
		// comes up empty the first proxy found is returned. Example: A (nested) leads to B
		// (nested) and then to null, so A is returned, not B.
		while (theProxy != null && theProxy instanceof INestedDomain)
		{
			if (FtDebug.DEBUG) {
			   debug.debug("proxyAtPoint: found a nested domain proxy");
		    }
			long topWindowHandle = ((INestedDomain)theProxy).getTopLevelWindowHandle();
			Window appletWindow = new Window(topWindowHandle);
			theProxy = proxyAtPointInternal(screenPt, appletWindow, useTopLevelWhenDisabled, allowedDomains);
		}
		if (theProxy == null && originalProxy != null) {
			theProxy = originalProxy;
		}
		return theProxy;
	}
	
	/**
	 * proxyAtPointInternal()
	 * return proxy at point from given topWindow
	 */
	public ProxyTestObject proxyAtPointInternal(Point screenPt, Window topWindow, 
		boolean useTopObjectWhenDisabled, String[] allowedDomains)
	{
		// Domains are tried in enumeration order; the first graphical, allowed domain whose top
		// object has a child under the point gives the answer, and a domain with a top object but
		// no child passes on to the next one.
		ProxyTestObject topObject;
		if (topWindow.isNullWindow())
		{
			if (FtDebug.DEBUG) debug.debug("proxyAtPointInternal: TopLevelWindow.isNullWindow()");
			return null;
		}
		if (FtDebug.DEBUG && debug.getTraceLevel() == 3)
		{
			debug.verbose("proxyAtPointInternal: topWindow: " + topWindow.getWindowClassname() 
				+ ": " + topWindow.getWindowCaption());
		}
		Enumeration domains = TestContext.getRunningTestContext().getDomainImplementations();
		if (FtDebug.DEBUG)
		{
			debug.debug("ProxyAtPointInternal topWindow rectangle = " + topWindow.getScreenRectangle());
		}
		while (domains.hasMoreElements())
		{
			ProxyTestObject proxy;
			TestDomainImplementation domainImplementation = (TestDomainImplementation)domains.nextElement();
			
			if (domainImplementation.isGraphical() 
				&& DomainManager.isDomainAllowed(allowedDomains, domainImplementation.getName()))
			{
				if (FtDebug.DEBUG) debug.verbose("proxyAtPointInternal: domain: " + domainImplementation.getName());
				// start with a Window object containing the current (x,y)
				Window pointWindow = new Window(screenPt);
				// then perform search at point (x,y)
				topObject = domainImplementation.getTopLevelObject(topWindow, pointWindow);
				if (topObject != null)
				{
					if (FtDebug.DEBUG) debug.debug("proxyAtPointInternal: Found top level object for topWindow");
					if (useTopObjectWhenDisabled)
					{
						// With useTopObjectWhenDisabled, a disabled top object is returned without
						// looking at its children.
						ScriptCommandFlags flags = getScriptCommandFlags(topObject);
						if (flags != null) {
							if (!flags.isEnabled()) {
								if (FtDebug.DEBUG) debug.debug("proxyAtPointInternal: return topObject because it is disabled");
								return topObject;
							}
						}
					}
					if (FtDebug.DEBUG) debug.debug("Calling child proxy at point");
					proxy = childProxyAtPoint(topObject, screenPt);
					if (proxy != null)
					{
					   String proxyClassName = proxy.getClass().getName();
					   // A frame proxy, or a browser proxy while the cross-domain option is on,
					   // ends the whole search with null instead of trying the next domain.
					   if (proxyClassName.equalsIgnoreCase("com.bravoria.test.ft.domain.html.FrameProxy") ||
					  ( proxyClassName.equalsIgnoreCase("com.bravoria.test.ft.domain.html.HtmlBrowserProxy") && enableFFCrossDomainHack()))
					   {
						   if (FtDebug.DEBUG) debug.debug("CrossDomainSupport - Discarding this candidate  " + proxyClassName +
								   ", at point " + screenPt);
						   return null;
					   }
						if (FtDebug.DEBUG)
						{
							debug.verbose("ProxyTestObject.proxyAtPoint - Found object!  class =" + proxy.getClass().getName());
						}
						return proxy;
					}
				}
				else
				{
					if (FtDebug.DEBUG) debug.verbose("proxyAtPointInternal: DomainImplementation: getTopLevelObject == null");
				}
			}
		}
		return null;
	}

    private boolean enableFFCrossDomainHack() {
		return enable;
	}

	public ProxyTestObject[] proxyPathAtPoint(Point screenPt, String[] allowedDomains)
	{
		// The timeout proxy is returned alone because it has no ancestors to walk; a null proxy
		// gives an empty path.
		ProxyTestObject proxy = proxyAtPoint(screenPt, false, allowedDomains);
        /* check for timeout in progress */
        if(proxy!= null && proxy instanceof TimeOutProxyTestObject) {
            ProxyTestObject[] proxyPath = new ProxyTestObject[1];
            proxyPath[0] = proxy;
            return proxyPath;
        }

		return getMappableAncestorPath(proxy, null);
	}
	
	public ProxyTestObject[] subPathAtPoint(ProxyTestObject proxy, Point screenPt)
	{
		if (proxy instanceof IGraphical)
		{
			// Returns the path from proxy down to the child, inclusive of both; childProxyAtPoint
			// may give proxy itself, which yields a one-element path.
			ProxyTestObject child = childProxyAtPoint(proxy, screenPt);
			if (child != null) return getMappableAncestorPath(child, proxy);
		}
		return null;
	}
	
	public ProxyTestObject[] getAncestorPath(ProxyTestObject proxy)
	{
		if (proxy instanceof IGraphical) {
			return getMappableAncestorPath(proxy, null);
		}
		return null;
	}
	
	// top is a stop point, if null top will be unlimited
	private ProxyTestObject[] getMappableAncestorPath(ProxyTestObject proxy, ProxyTestObject top)
	{
		// Built root first by inserting at index 0, preferring the mappable parent and falling
		// back to the owner; example: button, panel, frame becomes [frame, panel, button]. The
		// walk stops after adding top, or at the root when top is null or never met.
		Vector v = new Vector();
		ProxyTestObject p = proxy;
		try {
			while(p != null)
			{
				v.insertElementAt(p, 0);
				if (p.equals(top)) break;
				// Called by name through the invoker rather than directly, as each proxy may live
				// on another channel.
				ProxyTestObject parent =  (ProxyTestObject)ChannelObjectMethodInvoker.invokeMethod(p, "getMappableParent", null, null);
				if(parent != null)
					p = parent;
				else
					// get the owner of this object and add it to the path
					p =  (ProxyTestObject)ChannelObjectMethodInvoker.invokeMethod(p, "getOwner", null, null);  // parent of the proxyTree
			} 
		} catch (RuntimeException e) {
			debug.error("caught exception while adding References to registeringControllingProxy: " + e);
			throw e;
		}
		int n = v.size();
		ProxyTestObject[] proxyPath = new ProxyTestObject[n];
		for (int i = 0; i < n; i++) proxyPath[i] = (ProxyTestObject)v.elementAt(i);
		return proxyPath;
	}

	/**
	 * Function to find whole application for object at a point
	 */
	public RegisteredObjectReference registeredObjectAtPoint(Point screenPt, String[] allowedDomains) throws InterruptedException
	{
		debug.debug("ObjectManagerAgent.registeredObjectAtPoint");
		// Passes true so a disabled top-level object is returned as is; a timeout proxy becomes a
		// timeout reference holding its reason under TIMEOUT_CAUSE.
		ProxyTestObject proxy = proxyAtPoint(screenPt, true, allowedDomains);
        /* check for timeout in progress */
        if(proxy!= null && proxy instanceof TimeOutProxyTestObject) {

            HashtableEx timeoutobj = new HashtableEx();
            /* get the timeout cause from the timeout obj */
            Object obj= (Object) ((TimeOutProxyTestObject) proxy).errorReason;
            timeoutobj.put("TIMEOUT_CAUSE", obj);
            return new RegisteredTimeoutObjectReference(timeoutobj);
        }
        if (proxy == null)
		{
			return null;
		}

		return registerTransactionObject(proxy);
	}

	/**
	 * Returns the child of the described object under the given point, or the described object itself.
	 * @param parent the described parent object
	 * @param screenPt the point under the mouse
	 * @return Registered Object Reference. Returned by RegisterTransactionObject
	 */

	public RegisteredObjectReference registeredObjectAtPoint(DescribedObject parent, Point screenPt)
	{
		debug.debug("ObjectManagerAgent.registeredObjectAtPoint(DescribedObject, Point)");
		ProxyTestObject parentObj = findDescribedObject(parent);
		if (parentObj == null)
		{
			return null;
		}
		// childProxyAtPoint returns the parent itself when it is mappable, so the fallback only
		// applies when the parent is not mappable and nothing lies under the point.
		ProxyTestObject proxy = childProxyAtPoint(parentObj,screenPt);
		if(proxy == null)
		{
			proxy = parentObj;
		}
		return registerTransactionObject(proxy);
	}
	
	/**
	 * Following function finds the ProxyTestObject corresponding to described object. 
	 * @param describedObject the described object
	 * @return ProxyTestObject
	 */

	protected ProxyTestObject findDescribedObject(DescribedObject describedObject)
	{
		
		// Only the first domain whose name equals .targetDomain is asked, and its answer is
		// returned even if null.
		String targetDomain = (String)describedObject.getProperty(".targetDomain");
		if (targetDomain != null)
		{
			Enumeration domains = TestContext.getRunningTestContext().getDomainImplementations();
			while (domains.hasMoreElements())
			{
				TestDomainImplementation domainImplementation = (TestDomainImplementation)domains.nextElement();
				if (domainImplementation.getName().equals(targetDomain))
				{
					return domainImplementation.getDescribedObject(describedObject);
				}
			}
		}
		else
		{
			debug.error("DescribedObject is missing .targetDomain property.");
		}
		return null;
	}

	public RegisteredObjectReference objectForTopLevelWindow(TopLevelWindow topWindow, String[] allowedDomains)
	{
		if (FtDebug.DEBUG) debug.verbose("ObjectManagerAgent.objectForTopLevelWindow");
		// Top objects that should not be mapped are skipped and the search continues with the next
		// domain.
		Enumeration domains = TestContext.getRunningTestContext().getDomainImplementations();
		while (domains.hasMoreElements())
		{
			TestDomainImplementation domainImplementation = (TestDomainImplementation)domains.nextElement();
			if (domainImplementation.isGraphical() 
				&& DomainManager.isDomainAllowed(allowedDomains, domainImplementation.getName()))
			{
				ProxyTestObject topObject = domainImplementation.getTopLevelObject(topWindow);
				if(topObject != null)
				{
				
					boolean bMapIt = ((Boolean)ChannelObjectMethodInvoker.invokeMethod(topObject, "shouldBeMapped", null, null)).booleanValue();
					if (bMapIt) {
						return registerTransactionObject(topObject);
					}
				}
			}
        }
        return null;
	}

    private static class ChildProxyAtPointRunnable extends ChannelRunnable
    {
        ProxyTestObject parent;
        Point screenPt;

        public ChildProxyAtPointRunnable(ProxyTestObject parent, Point screenPt)
        {
            this.parent = parent;
            this.screenPt = screenPt;
        }

        /**
         * Descends through getChildAtPoint while staying on one channel; a child on a different
         * channel is returned at once so the caller can continue on that channel. Returns the
         * deepest child found, or null if none.
         */
        public Object send()
        {
            ProxyTestObject childAtPoint = null;
            if (parent instanceof IGraphical) 
            {
                ProxyTestObject child = parent;
                ProxyTestObject temp = parent;
                while (child instanceof IGraphical && (child = (ProxyTestObject)((IGraphical)child).getChildAtPoint(screenPt)) != null)
                {
                    // a child on another channel is returned so the search can continue there
                    if (!child.getChannel().equals(temp.getChannel())) {
                        childAtPoint = child;
                        break;
                    }
                    childAtPoint = child;
                    temp = child;
                }
            }
            return childAtPoint;
        }
    }

    /**
	 * childProxyAtPoint()
	 * Returns '*Proxy' for the child under given point, or 'null'.
	 */
	public static ProxyTestObject childProxyAtPoint(ProxyTestObject parent, Point screenPt)
	{
		// Starts with the parent when it is mappable, then sends one runnable per channel: each
		// non-null result becomes the deepest child and its channel is used for the next step,
		// until a step returns null or a non-graphical child.
		IChannel channel = parent.getChannel();
        ProxyTestObject childAtPoint = null;
        if (parent.shouldBeMapped()){
            childAtPoint = parent;
        }

		ProxyTestObject child = parent;
        ChannelRunnable request = new ChildProxyAtPointRunnable(child, screenPt);
        while (child instanceof IGraphical && (child = (ProxyTestObject)channel.send(request)) != null)
		{
			childAtPoint = child;
			channel = child.getChannel();

            // A revoked request ends the walk with a timeout proxy that carries the request's text
            // as its reason.
            if(request.isRevoked()){
                TimeOutProxyTestObject toprxy=new TimeOutProxyTestObject("TimedOut");
                toprxy.errorReason = ((Object)request).toString();
                return  toprxy;
            }
            request = new ChildProxyAtPointRunnable(child, screenPt);
		}
        if(request.isRevoked()){
            return  new TimeOutProxyTestObject("TimedOut");
        }
        return childAtPoint;
	}

	public void unregisterAll(String mailslot, String suffix)
	{
		// Drops every reference held by mailslot plus suffix; on Mac, a suffix of "." or ".US"
		// also releases window resources.
		TestContext.getRunningTestContext().getRegisteredObjects().dereferenceAll(mailslot, suffix);
		
		/* cleanup the cocoa stuff */
		if(OperatingSystem.isMac()){
		if(OperatingSystem.isMac() && (suffix.equals(".") || suffix.equals(".US"))){
			Window.cleanupResource();
			}
			
		}
	}
	
	// unregister these objects
	// they were registered with unregisterAll()
	// or registeredObjectAtPoint()
	public void unregisterProxies(Object[] objectIds, String mailslot, String suffix)
	{
		// A null array is a no-op, and ids no longer registered are warned about and skipped.
		if (objectIds == null) return;
		RegisteredObjects registeredObjects = TestContext.getRunningTestContext().getRegisteredObjects();
		for (int i = 0; i < objectIds.length; i++)
		{
			RegisteredObject ro = registeredObjects.findId(objectIds[i]);
			if (ro != null) {
				registeredObjects.dereference(ro, mailslot, suffix);
			}
                        else {
                            debug.warning("unregisterProxies[" + i + "] NOT FOUND");
                        }
		}
	}
	// register these objects (usually best done with one call to reduce communication "chatter")
	public static Object[] registerProxies(Object[] objectIds, String mailslot, String suffix)
	{
		// Each id gets a reference for mailslot plus suffix and is returned as a remote reference
		// with its registered id and test object class name, in the same order as the ids.
		RegisteredObjects registeredObjects = TestContext.getRunningTestContext().getRegisteredObjects();
        int n = objectIds.length;
        Object[] proxies = new Object[n];
        for (int i = 0; i < n; i++)
		{
			ProxyTestObject proxy = (ProxyTestObject)registeredObjects.getRegisteredObject(objectIds[i]);
            RegisteredObjects.addReference(proxy, mailslot, suffix);
			proxies[i] = new RemoteProxyReference(
				TestContext.getRunningTestContextReference(), 
				proxy.getRegisteredId(),
				proxy.getTestObjectClassName());
        }
        return proxies;
	}
    
    public static void markProxiesDirty()
    {
        debug.debug("markProxies dirty called");
        TestContext.getRunningTestContext().markProxiesDirty();
    }
	// get the names of references registered for a process (mailslot)
	public static Object[] getRegisteredProxies(String mailslot, String suffix)
	{
		// The key is mailslot and suffix concatenated, matching how references are held.
		return TestContext.getRunningTestContext().getRegisteredObjects().getAllObjectsReferencedBy(mailslot + suffix);
	}
	
	//
	//Support for ObjectMap
	//
	private static class getMappedTestObjectRunnable extends ChannelRunnable
	{
		ProxyTestObject proxy;
		SpyMap map;
		int transactionId;
		String uniqueId;

		public getMappedTestObjectRunnable(ProxyTestObject proxy, SpyMap map, int transactionId, String uniqueId)
		{
			this.proxy = proxy;
			this.map = map;
			this.transactionId = transactionId;
			this.uniqueId = uniqueId;
		}

		/**
		 * Runs on the proxy's channel and stores the result in map under uniqueId before
		 * returning, so later lookups with the same id reuse it. Descriptive entries get weight 0,
		 * .class gets 100 and recognition properties keep the proxy's weights.
		 */
		public Object send()
		{
			SpyMappedTestObject mto = new SpyMappedTestObject(transactionId);
			// "##temp" records the unique id so handleMTOforXpathRecord can later remove this
			// entry from the map.
			mto.put("##temp", uniqueId, 0);

			String name = null;
			try{name = proxy.getDescriptiveName();} catch (Exception ex) {}

			//get the technology class
			String objectClassName = proxy.getObjectClassName();

			// With no descriptive name, the class name after its last dot is used:
			// "javax.swing.JButton" gives "JButton".
			if (name == null || name.equals(""))
			{
				name = objectClassName;
				int dotLoc = name.lastIndexOf('.');
				if (dotLoc >= 0)
				{
					name = name.substring(dotLoc + 1);
				}
			}
			mto.put("#simplename", name, 0);

			if (name != null)
			{
				// The simple name is stored as is; #name is the identifier form, at most 128
				// characters.
				name = ProxyUtilities.convertToIdentifier(name, 128);
			} 
			mto.put("#name", name, 0);

			//get the user class ( same as testObjectClass, we no longer differentiate)
			mto.put("#role", proxy.getRole(), 0);

			//get the domain name
			mto.put("#domain", proxy.getTestDomain().getName(), 0);

			//get the testobject class
			String toClassName = proxy.getTestObjectClassName();
			mto.put("#testobject", toClassName, 0);

			//get the proxy class name (make shorter, i.e. strip "com.bravoria.test.ft.domain")
			toClassName = proxy.getClass().getName();
			if (toClassName.startsWith("com.bravoria.test.ft.domain."))
			{
				// substring(27) keeps the dot that ends the prefix, so
				// com.bravoria.test.ft.domain.html.FrameProxy becomes .html.FrameProxy.
				toClassName = toClassName.substring(27);
			}
			mto.put("#proxy", toClassName, 0);
			

			//get the class property
			mto.put(".class", objectClassName, 100);

			if (FtDebug.DEBUG && debug.getTraceLevel() >= 3)
			{
				debug.verbose("--- #name=" + name);
				debug.verbose("--- #role=" + proxy.getRole());
				debug.verbose("--- #domain=" + proxy.getTestDomain().getName());
				debug.verbose("--- #testobject=" + proxy.getTestObjectClassName());
				debug.verbose("--- #proxy=" + toClassName);
			}

			Hashtable props = proxy.getRecognitionProperties();
			Enumeration keys = props.keys();
			while (keys.hasMoreElements())
			{
				String key = (String)keys.nextElement();
				Object value = props.get(key);
				int weight = proxy.getRecognitionPropertyWeight(key);
				// Values the spy memory cannot hold are converted: first by a property class
				// converter, then, checking the possibly converted value, by a value class
				// converter.
				if (!SpyMemory.isSupported(value))
				{
					if (RegisteredConverters.isRegisteredPropertyClassName(value.getClass()))
					{
						value = RegisteredConverters.convertPropertyClassObject(value);
					}
					if (RegisteredConverters.isRegisteredClassName(value.getClass()))
					{
						value = RegisteredConverters.convertToSpyValueClass(value, transactionId);
					}
				}
				mto.put(key, value, weight);
			}
			map.put(uniqueId, mto);
			return mto;
		}
	}

	public IMappedTestObject getMappedTestObject(ProxyTestObject proxy, SpyMap map, int transactionId)
	{
		// Maps just the object with its ancestors and owner: no children, no siblings, visible
		// objects only.
		return getMappedTestObject(proxy, map, transactionId, 0, 0, false, true);
	}

	public IMappedTestObject getMappedTestObject(ProxyTestObject proxy, SpyMap map, int transactionId, int includeChildrenToDepth, int includeSiblings, boolean includeSiblingChildren, boolean onlyVisibleChildren)
	{
		if (proxy == null) return null;
		ProxyTestObject parent = null;
		IChannel channel = proxy.getChannel();
		// The unique id keys the map, so an object reached twice (shared parent, owner or sibling)
		// is mapped once; because the entry is stored before parents are walked, a repeat visit
		// returns the cached object.
		String id = (String)ChannelObjectMethodInvoker.invokeMethod(proxy, "getUniqueId", null, null);
		if (id == null || id.equals("")) {
			throw new RationalTestError("Proxy["+proxy.getClass().getName()+"]: Internal Error: TestObject unique id can not be null");
		}
		IMappedTestObject mto = (IMappedTestObject)map.get(id);
		if (mto != null) return mto;
		mto = (IMappedTestObject)channel.send(new getMappedTestObjectRunnable(proxy, map, transactionId, id));
		parent = (ProxyTestObject)ChannelObjectMethodInvoker.invokeMethod(proxy, "getMappableParent", null, null);
		// html xpath recording
		if(FtInstallOptions.getBooleanOption("functional.tester.html.xpath.record", false))
		{
			if(FtDebug.DEBUG)
				debug.debug("ObjectManagerAgent.getMappedTestObject mto.getProxyClassName(): "+mto.getProxyClassName());
			if (parent==null &&  mto.getDomainName().equalsIgnoreCase("Html") && !mto.getProxyClassName().contains("HtmlDocumentProxy")) //To get its Parent which should be HtmlDocument.
			{
				try {
					parent   = (ProxyTestObject)ChannelObjectMethodInvoker.invokeMethod(proxy, "getMappableDocument", null, null);
					if (parent!=null)
					{
						isXpathRecord = true;
						isXpathMTO = true;
					}
				}
				catch (Exception e){
					// getMappableDocument not Supported
					if(FtDebug.DEBUG)
						debug.error("ObjectManagerAgent.getMappedTestObject: " +e.getMessage());
				}
			}
		}
		if (parent != null)
		{
			// Only ALL_SIBLINGS is passed upward; IMMEDIATE_SIBLINGS maps this object's siblings
			// while the parent is mapped without its own.
			int includeParentSiblings = (includeSiblings == ALL_SIBLINGS) ? ALL_SIBLINGS : NO_SIBLINGS;
			IMappedTestObject parentMTO = null;
			if( ((Object)parent instanceof DescribedObjectReference) == false) {
                parentMTO = getMappedTestObject(parent, map, transactionId, 0, includeParentSiblings, includeSiblingChildren, onlyVisibleChildren);
            }
			else
			{
				// A described reference parent is wrapped rather than mapped, so the recursion
				// stops there.
				parentMTO = new SpyMappedDescribedObjectReference(transactionId,(DescribedObjectReference)(Object) parent);
			}

			if (isXpathRecord) {
				// The xpath case returns here, so siblings, owner and children are not mapped for
				// this object.
				return handleMTOforXpathRecord(map, mto, parentMTO);
			} else {
				mto.setParent(parentMTO);

				if (includeSiblings != NO_SIBLINGS)
				{
					ProxyTestObject[] siblings = (ProxyTestObject[])ChannelObjectMethodInvoker.invokeMethod(parent, "getMappableChildren", null, null);
					if (siblings != null)
					{
						int length = siblings.length;
						for (int i=0; i<length; i++)
						{
							// Siblings are compared by reference, and each gets
							// includeChildrenToDepth only when includeSiblingChildren is set.
							if (siblings[i] != proxy)
							{
								if (!onlyVisibleChildren || isVisible(siblings[i]))
								{
									getMappedTestObject(siblings[i], map, transactionId, includeSiblingChildren ? includeChildrenToDepth : 0, includeParentSiblings,includeSiblingChildren, onlyVisibleChildren);
								}
							}
						}
					}
				}

			}

		}

		ProxyTestObject owner = (ProxyTestObject)ChannelObjectMethodInvoker.invokeMethod(proxy, "getOwner", null, null);
		if (owner != null && !((Object)owner instanceof DescribedObjectReference))
		{
			// The owner is always mapped with the defaults, whatever options this call has.
			IMappedTestObject ownerMTO = getMappedTestObject(owner, map, transactionId);
			mto.setOwner(ownerMTO);
		}
		else if(owner!=null)
		{
			debug.debug("Owner is a described object reference , resolving ...");
			mto.setOwner(new SpyMappedDescribedObjectReference(transactionId,(DescribedObjectReference)(Object) owner));
		}
		if (includeChildrenToDepth > 0)
		{
			ProxyTestObject[] children = (ProxyTestObject[])ChannelObjectMethodInvoker.invokeMethod(proxy, "getMappableChildren", null, null);
			if (children != null && children.length > 0)
			{
				int length = children.length;
				// Depth drops by one per level: depth 2 maps children with depth 1, which maps
				// grandchildren with depth 0.
				int max = includeChildrenToDepth - 1;
				for (int i=0; i<length; i++)
				{
					if (onlyVisibleChildren && !isVisible(children[i]))
						continue;
					IMappedTestObject child = getMappedTestObject(children[i], map, transactionId, max, 0, false, onlyVisibleChildren);
					// Reparents the child to this object even if its own call set a parent or it
					// came from the map.
					child.setParent(mto);
				}
			}
			else
			{
				/* If no classic children, then we should look for a nested domain as children */
				if (proxy instanceof INestedDomain)
				{
					try
					{
						INestedDomain nd = (INestedDomain) proxy;
						long topWindowHandle = nd.getTopLevelWindowHandle();						
						Window appletWindow = new Window(topWindowHandle);
						Enumeration domains = TestContext.getRunningTestContext().getDomainImplementations();
						while (domains.hasMoreElements())
						{
							TestDomainImplementation domainImplementation = (TestDomainImplementation)domains.nextElement();			
							if (domainImplementation.isGraphical()) 
							{
								ProxyTestObject topObject = domainImplementation.getTopLevelObject(appletWindow);
								if(topObject != null)
								{
									if (topObject.shouldBeMapped()) {
										getMappedTestObject(topObject, map, transactionId, includeChildrenToDepth - 1, 0, false, onlyVisibleChildren);
									} else {
										ProxyTestObject[] appletKids = topObject.getMappableChildren();
										int length = appletKids != null ? appletKids.length : 0;
										for (int i=0; i<length; i++) {
											getMappedTestObject(appletKids[i], map, transactionId, includeChildrenToDepth - 1, 0, false, onlyVisibleChildren);
										}
									}
								}
								else
								{
									if (FtDebug.DEBUG) debug.verbose("getMappedTestObject: DomainImplementation: getTopLevelObject == null");
								}
							}
						}
					}
					catch(Throwable t) 
					{
						// the nested domain is included opportunistically, so failures are only traced
						if (FtDebug.DEBUG) debug.stackTrace("Error including nested domain in map", t, 1);
					}
				}
			}
		}
		return mto;
	}
	
	/*
		For an xpath mapped object the found document is set as its parent; otherwise the
		temporary entry of the object is removed from the map and the object is returned as it is.
	*/
	private IMappedTestObject handleMTOforXpathRecord(SpyMap map,IMappedTestObject mto, IMappedTestObject parentMTO) {

		// isXpathMTO is cleared on first use, so only the call that found the document attaches
		// it; later calls while isXpathRecord is set take the removal branch.
		if (isXpathMTO) {
			mto.setParent(parentMTO);
			isXpathMTO = false;
		} else {
			// remove the map entry keyed by the "##temp" unique id
			MappedTestObjectProperty property = mto.getPropertyData("##temp");
			if (property!=null) {
				Object value = property.getValue();
				if(value!=null){				
					try{
						map.remove(value.toString());
					}
					catch(InvalidSpyMemReference e){
						//ignore this exception if remove fails from map
					}
				}
			}
		}
		return mto;	
	}

	private boolean isVisible(ProxyTestObject proxy)
	{
		// Proxies without an isShowing method, or returning null from it, count as visible.
		if (FtReflection.hasMethod("isShowing", proxy))
		{
			Boolean showing = (Boolean)ChannelObjectMethodInvoker.invokeMethod(proxy, "isShowing", null, null);
			return showing != null ? showing.booleanValue() : true;
		}
		return true;
	}

	//
	//Support for key action suppression check
	// if the component needs specific type of key suppression, e.g. if the key can change component properties like window state, location etc.
	//
	private static class SuppressKeyActionRunnable extends ChannelRunnable
	{
		ProxyTestObject proxy;

		public SuppressKeyActionRunnable(ProxyTestObject proxy)
		{
			this.proxy = proxy;
		}
		public Object send()
		{
			return new Boolean(proxy.suppressKeyAction());
		}
	}
	
	public boolean suppressKeyAction(ProxyTestObject proxy) {
		// A null proxy or a null reply counts as no suppression.
		if (proxy == null) return false;
		IChannel channel = proxy.getChannel();
		Boolean suppress = (Boolean)channel.send(new SuppressKeyActionRunnable(proxy));
		return suppress != null ? suppress.booleanValue() : false;
	}

	//
	//Support for script command anchor
	//
	private static class ScriptCommandAnchorRunnable extends ChannelRunnable
	{
		ProxyTestObject proxy;

		public ScriptCommandAnchorRunnable(ProxyTestObject proxy)
		{
			this.proxy = proxy;
		}
		public Object send()
		{
			return proxy.getScriptCommandAnchor();
		}
	}
	
	/**
	 * Fetched on the proxy's channel; a null proxy gives null.
	 */
	public MethodSpecification getScriptCommandAnchor(ProxyTestObject proxy) {
		if (proxy == null) return null;
		IChannel channel = proxy.getChannel();
		return (MethodSpecification)channel.send(new ScriptCommandAnchorRunnable(proxy));
	}

	//
	//Support for script command flags
	//
	private static class ScriptCommandFlagsRunnable extends ChannelRunnable
	{
		ProxyTestObject proxy;

		public ScriptCommandFlagsRunnable(ProxyTestObject proxy)
		{
			this.proxy = proxy;
		}
		public Object send()
		{
			return proxy.getScriptCommandFlags();
		}
	}
	
	/**
	 * Fetched on the proxy's channel; proxyAtPointInternal uses this to test whether a top object
	 * is enabled.
	 */
	public ScriptCommandFlags getScriptCommandFlags(ProxyTestObject proxy) {
		if (proxy == null) return null;
		IChannel channel = proxy.getChannel();
		return (ScriptCommandFlags)channel.send(new ScriptCommandFlagsRunnable(proxy));
	}

	//
	//Begin anchor matching stuff
	//
	static class RecognitionProperties
	{
		/**
		 * Splits the mapped object: .class becomes className, converted from a spy value if
		 * needed; artificial properties are skipped; the rest are cached with converted values and
		 * their weights.
		 */
		RecognitionProperties(SpyMappedTestObject mappedObject)
		{
			SpyMappedPair.MappedPair pair = new SpyMappedPair.MappedPair();
			String[] propertyNames = mappedObject.keys();
			for (int i=0; i<propertyNames.length; i++)
			{
				String propertyName = propertyNames[i];
				if (propertyName.equals(".class"))
				{
					mappedObject.get(".class", pair);
					className = pair.value1;
					if (className instanceof SpyValueClass)
					{
						className = RegisteredConverters.convertFromSpyValueClass(className);
					}
				}
				else if(!mappedObject.isArtificialProperty(propertyName))
				{
					mappedObject.get(propertyName, pair);
					properties.addElement(
						new PropertyCacheEntry(
							propertyName, 
							RegisteredConverters.convertFromSpyValueClass(pair.value1), 
							pair.value2));
				}
			}
        }
        
        /**
         * Merges extra properties into the cache: a name already cached gets the new value and
         * weight in place, unconverted; a new name is appended with a converted value. A null
         * argument does nothing.
         */
        void addRecognitionProperies(SpyMappedPair recognitionProps)
        {
            if(recognitionProps == null) {
                return;
            }
            SpyMappedPair.MappedPair pair = new SpyMappedPair.MappedPair();
            String[] propertyNames = recognitionProps.keys();
            // Names are matched against a snapshot of the entries taken before the merge, not
            // against entries appended during it.
            PropertyCacheEntry[] elements = new PropertyCacheEntry[properties.size()];
            for (int i=0; i<elements.length; i++)
            {
                elements[i] = (PropertyCacheEntry) properties.elementAt(i);
            }
            //traverse through the pro names, if found overwrite the cache
            // else add to the property list.
            for (int i=0; i<propertyNames.length; i++) {
                String propertyName = propertyNames[i];
                recognitionProps.get(propertyName, pair);
                boolean found = false;
                for(int j=0; j < elements.length; j++) {
                    if(elements[j].name.equals(propertyName)) {
                        //then we need to replace value1 and value2 of that
						elements[j].value = pair.value1;
                        elements[j].weight = pair.value2;
                        found = true;
                        break;
                    }
                }
                if(!found){
                    properties.addElement(
						new PropertyCacheEntry(
							propertyName, 
							RegisteredConverters.convertFromSpyValueClass(pair.value1), 
							pair.value2));                                        
                }
            }
        }

		//return the weighted sum of the property mismatches, or SCORE_FOR_WRONG_CLASS for a class mismatch
	   int scoreProxyProperties(ProxyTestObject proxy, boolean ignoreProps)
       {
            // Returns the weighted sum of property mismatches, or SCORE_FOR_WRONG_CLASS when the
            // class does not match; 0 is a perfect match.
            int score = 0;
            int compareScore = -1;
            String proxyObjectClassName = proxy.getObjectClassName();
            // Proxy classes starting with "Html" are matched case-insensitively and exactly
            // against a String class name, scoring 100 or 0 with no converter comparison.
            if(className instanceof String && proxyObjectClassName !=null && proxyObjectClassName.indexOf("Html")==0) { //Should be first checked as its holding unique behavior for domain html 
			compareScore = proxyObjectClassName.equalsIgnoreCase((String)className)? 100: 0;
			}
			if (compareScore==-1){
            compareScore = RegisteredConverters.doCompare(className, proxyObjectClassName);}
			
			
            // The class matches on a converter score of 100 or when compareClassNames accepts the
            // pair.
            if (compareScore == 100 || CompareClassNames.compareClassNames(className, proxyObjectClassName))
            {
				// Arrives here when object type is the required type
                int nProperties= properties.size();

				// getIgnorableProperties() is called once for all properties
				String[] ignorableProps = proxy.getIgnorableProperties();
				
				
                for (int i= 0; i < nProperties; i++)
                {
					PropertyCacheEntry property = (PropertyCacheEntry)properties.elementAt(i);
					// first check the lookup op
					String newVal = RegisteredConverters.doLookup(property.value);
					if (newVal != null)
					{
						property.value = newVal;
					}

					int propertyScore = 0;
                    try
                    {
                    try
                    {
                    	// When the proxy does not use the class index, the stored value is
                    	// compared with itself instead of with the proxy's value.
                    	if(property.name.equalsIgnoreCase(".classindex") && !proxy.isClassIndexConsidered()) {
							debug.debug("Property CLASSINDEX is IGNORED while scoring the candidate");
							propertyScore = RegisteredConverters.doCompare(property.value, property.value);
						}

						/* with dynamic finds an ignorable property only has to be present, not equal */
						else if(ignoreProps && isIgnorableProperty(ignorableProps ,property.name)){							
							Object proxyPropValue = proxy.getProperty(property.name);
							// With a non-empty expected value, any non-empty proxy value scores
							// 100 and an empty or missing one 0; an empty expected value is
							// compared normally.
							if (property.value != null && !property.value.toString().equals("")){
								if(proxyPropValue != null && !proxyPropValue.toString().equals(""))
									propertyScore = 100;
								else
									propertyScore = 0;
							}
							else
								propertyScore = RegisteredConverters.doCompare(property.value,proxyPropValue);
						}
                    	else
                    	{
							// trim the strings before getting them compared       
							Object propVal1 = property.value;                    							
							Object propVal2 = proxy.getProperty(property.name);
							
							// Surrounding whitespace on either side does not affect string
							// comparison.
							if(propVal1 != null && propVal1 instanceof String) {
								propVal1 = ((String)propVal1).trim();
							}
							
							if(propVal2 != null && propVal2 instanceof String) {
								propVal2 = ((String)propVal2).trim();	
							}							
							propertyScore = RegisteredConverters.doCompare(propVal1, propVal2);                    	                    		
                    	}
                    }
                    catch (PropertyNotFoundException ex)
                    {
						// A property the proxy lacks is compared with null instead of failing the
						// score.
						propertyScore = RegisteredConverters.doCompare(property.value, null);
                    }
                    }
                    catch (Throwable ex)
                    {
                        // On any other failure propertyScore stays 0, so the property costs its
                        // full weight times 100.
                        debug.warning("exception comparing property("+property.name+"): " + ex);
						debug.stackTrace("exception was at: ", ex, 2);
                    }
					// Example: weight 50 and a compare score of 60 add 50 * 40 = 2000; a weight
					// 100 property that does not match at all adds 10000, so ten of those reach
					// MAX_SCORE_TO_CONSIDER.
					int delta = property.weight * (100 - propertyScore);
					score += delta;
					if (FtDebug.DEBUG && delta > 0 && debug.getTraceLevel() > 3)
					{
						debug.verbose("Property " + property.name + " expectedValue=" + property.value + " actualValue=" + proxy.getProperty(property.name) + " deltaScore=" + delta); 

					}
                }
            }
            else
            {
                score = SCORE_FOR_WRONG_CLASS;
            }
            return score;
		}

        // returns a very high penalty if the proxy does not have the expected state (invisible, disabled)
	int scoreProxyState(ProxyTestObject proxy)
	{
		int score = 0;
		// -1 means no flags were set for this level, which holds for every level except the last.
		if (expectedScriptCommandFlags != -1 && !proxy.getScriptCommandFlags().check(expectedScriptCommandFlags))
		{
			score = SCORE_FOR_INVALID_STATE;
		}
		return score;
	}

	void setScriptCommandFlags(long scriptCommandFlags)
	{
		expectedScriptCommandFlags = scriptCommandFlags;
	}

		Object className = null;
		Vector properties = new Vector();
		/**
		 * -1 until setScriptCommandFlags is called; any other value enables the state check.
		 */
		long expectedScriptCommandFlags = -1;
		/*
		* check if this property is ignorable 
		*/
		boolean isIgnorableProperty(String[] ignorableProps, String property)
		{
			// A null list counts as empty; names are matched exactly and case-sensitively.
			int size = ignorableProps != null?ignorableProps.length:0;
			for (int i=0; i<size; i++) {
				if(ignorableProps[i].equals(property))
					return true;
				}
			return false;
		}
	}


	/**
	 * class PropertyCacheEntry
	 */
	public static class PropertyCacheEntry
	{
		PropertyCacheEntry(String name, Object value, int weight)
		{
			this.name = name;
			this.value = value;
			this.weight = weight;
		}
		
		public String getName() {
			return name;
		}
	
		public void setName(String name) {
			this.name = name;
		}
		
		public Object getValue() {
			return value;
		}
	
		public void setValue(Object value) {
			this.value = value;
		}
	
		public int getWeight() {
			return weight;
		}
	
		public void setWeight(int weight) {
			this.weight = weight;
		}
	
		/**
		 * Left mutable so scoring and merging can update cached entries in place.
		 */
		String name;
		Object value;
		int weight;
	}

	public boolean getTestObjectPath(Long proxy, SpyVector pathVector)
	{
		// Fills path from the object upward across channels; each runnable adds nodes on one
		// channel and returns the described reference it stopped at, or null at the top.
		ProxyPath path = new ProxyPath(pathVector);
		ProxyTestObject node = (ProxyTestObject)TestContext.getRunningTestContext().getRegisteredObjects().getRegisteredObject(proxy);
		while (node != null)
		{
			IChannel channel = node.getChannel();
			node = (ProxyTestObject)channel.send(new GetTestObjectPathRunnable(node, path));
			if (node != null && (Object)node instanceof DescribedObjectReference) 
			{
				// A described reference is resolved through its target domain and the walk
				// continues from the resolved proxy.
				String targetDomainName = (String)((DescribedObjectReference)(Object)node).getProperty(".targetDomain");
				TestDomainImplementation targetDomain = TestContext.getRunningTestContext().findDomainImplementation(targetDomainName);
				if (targetDomain != null)
				{
					/* resolve inline unlike getproxies api which returns the reference for another pass */
					DescribedObject describedObject = new DescribedObject(((DescribedObjectReference)(Object)node).getPropertySpyMap(), node.getTestObjectClassName());
					node = targetDomain.getDescribedObject(describedObject);
					debug.debug("resolved described object inline to " + node.getClass().getName());
				}
				else
				{
					/* return the object reference if you can't resolve the pathway */
					path.add((DescribedObjectReference)(Object)node);
					return true;
				}
			}
			else if (node != null) 
			{
				/* I can't handle this method returning something different than these two possibilities */
				debug.error("GetObjectPathRunnable returned " + node.getClass().getName() + ", expected null or DescribedObjectReference!");
			}
		}
		return false;
	}

	protected static class GetTestObjectPathRunnable extends ChannelRunnable
	{
		private ProxyTestObject proxy;
		private ProxyPath path;

		public GetTestObjectPathRunnable(ProxyTestObject proxy, ProxyPath path)
		{
			this.proxy = proxy;
			this.path = path;
		}

		public Object send()
		{
			ProxyTestObject node = proxy;
			/* make sure we start from the first mappable anchor in the path */
			if( node != null && !((Object)node instanceof DescribedObjectReference) && !node.shouldBeMapped())
			{
				if (FtDebug.DEBUG) debug.verbose("ObjectManagerAgent GetTestObjectPathRunnable - non-mappable anchor was used");
				node = node.getMappableParent();
			}
			while (node != null && !((Object)node instanceof DescribedObjectReference))
			{
				/* this object is good */
				path.add(node);
				// Prefers the mappable parent and falls back to the owner when there is none.
				ProxyTestObject parent = node.getMappableParent();
				/* if no direct mappable parent, check the direct parent */
				if (parent == null) {
					parent = node.getOwner();
				}
				node = parent;
			}
			return node;
		}
	}

	public RegisteredObjectReference getMappableParent(Long proxyId)
	{
		// Returns the mappable parent, registered transiently under the current transaction, or
		// null when there is none.
		ProxyTestObject proxy = (ProxyTestObject)TestContext.getRunningTestContext().getRegisteredObjects().getRegisteredObject(proxyId);
		IChannel channel = proxy.getChannel();
		ProxyTestObject parent = (ProxyTestObject)channel.send(new GetMappableParentRunnable(proxy));
		if (parent != null)
		{
			return new RegisteredObjectReference(Transaction.getCurrentTransactionId(), TestContext.getRunningTestContextReference(), parent.registerTransiently());
		}
		return null;
	}

	class GetMappableParentRunnable extends ChannelRunnable
	{
		ProxyTestObject proxy;

		public GetMappableParentRunnable(ProxyTestObject proxy)
		{
			this.proxy = proxy;
		}

		public Object send()
		{
			return proxy.getMappableParent();
		}
	}

	/**
	 * Client-side stubs: each invokes the agent method of the same name (registered as
	 * CANONICALNAME) in the given test context, by name and JVM descriptor.
	 */
	public static class Marshaller
	{
		/**
		 * JVM type descriptors used to build the method descriptors that pick the agent overload
		 * to call.
		 */
		private static final String PROXY = "Lcom/bravoria/test/ft/domain/ProxyTestObject;";
		private static final String VECTOR = "Lcom/bravoria/test/ft/sys/SpyVector;";

		/**
		 * args: path, candidates, deferred candidates, incorrect state candidates, script command
		 * flags. Dynamic find follows the rt.dynamic_find_enable option.
		 */
		public static void find(TestContext.Reference testContext, Object[] args)
		{
			// Reads the dynamic find option on the calling side and sends it as "1" or "0"; the
			// flags in args[4] become the last argument, matching find's descriptor (four vectors,
			// a String, a long, void).
			String dynamicFind = OptionManager.getBoolean("rt.dynamic_find_enable") ? "1" : "0";
			testContext.invoke(CANONICALNAME, "find",
				"(" + VECTOR + VECTOR + VECTOR + VECTOR + "Ljava/lang/String;J)V",
				new Object[] {args[0], args[1], args[2], args[3], dynamicFind, args[4]});
		}

		public static void findWithAnchor(TestContext.Reference testContext, Object[] args)
		{
			// args are passed through as they are, so they must already follow findWithAnchor's
			// parameter order.
			testContext.invoke(CANONICALNAME, "findWithAnchor",
				"(" + VECTOR + VECTOR + VECTOR + VECTOR + VECTOR + "Ljava/lang/Long;J)V", args);
		}

		/** args: screen point, allowed domains. */
		public static com.bravoria.test.ft.object.interfaces.GuiTestObject guiTestObjectAtPoint(TestContext.Reference testContext, Object[] args)
		{
			// The descriptor selects the proxyAtPoint overload taking a point and a domain array.
			return (com.bravoria.test.ft.object.interfaces.GuiTestObject) testContext.invoke(CANONICALNAME, "proxyAtPoint",
				"(Ljava/awt/Point;[Ljava/lang/String;)" + PROXY, args);
		}

		public static com.bravoria.test.ft.object.interfaces.GuiTestObject[] guiTestObjectPathAtPoint(TestContext.Reference testContext, Object[] args)
		{
			return toGuiTestObjects(testContext.invoke(CANONICALNAME, "proxyPathAtPoint",
				"(Ljava/awt/Point;[Ljava/lang/String;)[" + PROXY, args));
		}

		/** args: the parent proxy, screen point. */
		public static com.bravoria.test.ft.object.interfaces.GuiTestObject[] subPathAtPoint(TestContext.Reference testContext, Object[] args)
		{
			return toGuiTestObjects(testContext.invoke(CANONICALNAME, "subPathAtPoint",
				"(" + PROXY + "Ljava/awt/Point;)[" + PROXY, args));
		}

		public static com.bravoria.test.ft.object.interfaces.GuiTestObject[] getAncestorPath(TestContext.Reference testContext, RegisteredObjectReference proxy)
		{
			return toGuiTestObjects(testContext.invoke(CANONICALNAME, "getAncestorPath",
				"(" + PROXY + ")[" + PROXY, new Object[] {proxy}));
		}

		/**
		 * Fills path from the object upward; true when it stopped at a described object.
		 */
		public static boolean getTestObjectPath(TestContext.Reference testContext, Object objectId, SpyVector path)
		{
			Object o = testContext.invoke(CANONICALNAME, "getTestObjectPath",
				"(Ljava/lang/Long;" + VECTOR + ")Z", new Object[] {objectId, path});
			// A null reply counts as false.
			return o != null && ((Boolean) o).booleanValue();
		}

		/** args: proxy, map, transaction id, child depth, siblings, sibling children, only visible. */
		public static IMappedTestObject getMappedTestObject(TestContext.Reference testContext, Object[] args)
		{
			return (IMappedTestObject) testContext.invoke(CANONICALNAME, "getMappedTestObject",
				"(" + PROXY + "Lcom/bravoria/test/ft/sys/SpyMap;IIIZZ)Lcom/bravoria/test/ft/object/map/IMappedTestObject;", args);
		}

		public static boolean suppressKeyAction(TestContext.Reference testContext, Object[] args)
		{
			Object o = testContext.invoke(CANONICALNAME, "suppressKeyAction", "(" + PROXY + ")Z", args);
			return o != null && ((Boolean) o).booleanValue();
		}

		public static MethodSpecification getScriptCommandAnchor(TestContext.Reference testContext, Object[] args)
		{
			return (MethodSpecification) testContext.invoke(CANONICALNAME, "getScriptCommandAnchor",
				"(" + PROXY + ")Lcom/bravoria/test/ft/sys/MethodSpecification;", args);
		}

		public static ScriptCommandFlags getScriptCommandFlags(TestContext.Reference testContext, Object[] args)
		{
			return (ScriptCommandFlags) testContext.invoke(CANONICALNAME, "getScriptCommandFlags",
				"(" + PROXY + ")Lcom/bravoria/test/ft/script/ScriptCommandFlags;", args);
		}

		public static void unregisterAll(TestContext.Reference testContext, String mailslot, String suffix)
		{
			testContext.invoke(CANONICALNAME, "unregisterAll", "(Ljava/lang/String;Ljava/lang/String;)V",
				new Object[] {mailslot, suffix});
		}

		public static void unregisterProxies(TestContext.Reference testContext, Object[] objectIds, String mailslot, String suffix)
		{
			testContext.invoke(CANONICALNAME, "unregisterProxies", "([Ljava/lang/Object;Ljava/lang/String;Ljava/lang/String;)V",
				new Object[] {objectIds, mailslot, suffix});
		}

		public static Object[] registerProxies(TestContext.Reference testContext, Object[] objectIds, String mailslot, String suffix)
		{
			return (Object[]) testContext.invoke(CANONICALNAME, "registerProxies",
				"([Ljava/lang/Object;Ljava/lang/String;Ljava/lang/String;)[Ljava/lang/Object;",
				new Object[] {objectIds, mailslot, suffix});
		}

		/** args: screen point, allowed domains. */
		public static RegisteredObjectReference registeredObjectAtPoint(TestContext.Reference testContext, Object[] args)
		{
			return (RegisteredObjectReference) testContext.invoke(CANONICALNAME, "registeredObjectAtPoint",
				"(Ljava/awt/Point;[Ljava/lang/String;)Lcom/bravoria/test/ft/sys/RegisteredObjectReference;", args);
		}

		/** args: the described parent object, screen point. */
		public static RegisteredObjectReference registeredObjectAtPoint2(TestContext.Reference testContext, Object[] args)
		{
			// Same agent method name as registeredObjectAtPoint; the descriptor selects the
			// DescribedObject and Point overload.
			return (RegisteredObjectReference) testContext.invoke(CANONICALNAME, "registeredObjectAtPoint",
				"(Lcom/bravoria/test/ft/domain/DescribedObject;Ljava/awt/Point;)Lcom/bravoria/test/ft/sys/RegisteredObjectReference;", args);
		}

		public static RegisteredObjectReference getMappableParent(TestContext.Reference testContext, RegisteredObjectReference proxy)
		{
			// Sends only the object id, as a Long, matching the agent's getMappableParent(Long).
			return (RegisteredObjectReference) testContext.invoke(CANONICALNAME, "getMappableParent",
				"(Ljava/lang/Long;)Lcom/bravoria/test/ft/sys/RegisteredObjectReference;", new Object[] {proxy.getObjectId()});
		}

		/** args: top-level window, allowed domains. */
		public static RegisteredObjectReference objectForTopLevelWindow(TestContext.Reference testContext, Object[] args)
		{
			return (RegisteredObjectReference) testContext.invoke(CANONICALNAME, "objectForTopLevelWindow",
				"(Lcom/bravoria/test/ft/sys/graphical/TopLevelWindow;[Ljava/lang/String;)Lcom/bravoria/test/ft/sys/RegisteredObjectReference;", args);
		}

		public static Object[] getRegisteredProxies(TestContext.Reference testContext, String mailslot, String suffix)
		{
			return (Object[]) testContext.invoke(CANONICALNAME, "getRegisteredProxies",
				"(Ljava/lang/String;Ljava/lang/String;)[Ljava/lang/Object;", new Object[] {mailslot, suffix});
		}

		private static com.bravoria.test.ft.object.interfaces.GuiTestObject[] toGuiTestObjects(Object result)
		{
			// A null reply passes through as null; otherwise each element is treated as a
			// TestObject and rewrapped from its object reference, keeping the order.
			if (result == null)
				return null;
			Object[] proxies = (Object[]) result;
			com.bravoria.test.ft.object.interfaces.GuiTestObject[] gtos = new com.bravoria.test.ft.object.interfaces.GuiTestObject[proxies.length];
			for (int i = 0; i < proxies.length; ++i)
				gtos[i] = new com.bravoria.test.ft.object.interfaces.GuiTestObject(((com.bravoria.test.ft.object.interfaces.TestObject) proxies[i]).getObjectReference());
			return gtos;
		}
	}
}
