/*
 * Wraps a DescribedObjectReference so that a test object can be found at run time from its
 * recorded properties instead of from a live proxy. find() calls getTestContext(), which looks for
 * a TestContext whose process id and supported domains match the description's .pid and
 * .targetDomain properties. If none matches and a .window handle is present, it tries to enable
 * the owning process through DynamicEnabler and searches once more. The matched context is then
 * asked, through a DomainTestObject for the target domain, to turn the description into a
 * TestObject. describedObject, set by every constructor, is the only state these methods share.
 */
package com.bravoria.test.ft.object;

import com.bravoria.test.ft.UnableToHookException;
import com.bravoria.test.ft.domain.DescribedObjectReference;
import com.bravoria.test.ft.object.interfaces.DomainTestObject;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.sys.DynamicEnabler;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.SpyMap;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.sys.graphical.Window;

//
// To Described Object Reference -
//
// class representing a reference to test objects
//

public class TODescribedObjectReference extends TestObjectReference {

	// the DescribedObject
   DescribedObjectReference describedObject = null;



	/**
	 * Delegates to the two-argument constructor with a null anchor, then assigns the cast target
	 * to describedObject again.
	 */
	public TODescribedObjectReference(Object target) {
		this(target, null);
      describedObject = (DescribedObjectReference)(target);
   }



	/**
	 * Only the target is kept and the anchor is not stored; a target that is not a
	 * DescribedObjectReference fails the cast with ClassCastException.
	 */
	public TODescribedObjectReference(Object target, TestObjectReference anchor) {
      describedObject = (DescribedObjectReference)target;
	}


        /**
         * Both anchor and scf are ignored; only the cast target is stored.
         */
        public TODescribedObjectReference(Object target, TestObjectReference anchor, long scf)
    {
      describedObject = (DescribedObjectReference)target;
    }


   /**
   *    Version that coordinates with SpyMap -
   */
   /**
   *    Version that takes the property map of a recognition candidate.
   */
   public TODescribedObjectReference(SpyMap spyMap) {
      HashtableEx propertyMap = new HashtableEx();
      String[] keys = spyMap.keys();
      for (int i = 0; keys != null && i < keys.length; i++) {
         Object value = spyMap.get(keys[i]);
         if (value != null)
            propertyMap.put(keys[i], value);
      }
      describedObject = new DescribedObjectReference(propertyMap);
   }

   public TODescribedObjectReference(HashtableEx spyMap) {

      // create the DescribedObjectReference -

      describedObject = new DescribedObjectReference(spyMap);

   }



	/**
	 * <p>Identifies this as a "described object" TestObjectReference. This method is
	 * is overridden by the TODescribedObjectReference class.
	 *
	** returns indication that this is a "described object".
	 */
	public boolean isDescribed() {
		// Overrides the base class's false, so callers can tell a described reference apart from
		// mapped, bound or process references.
		return true;
   }


   public TestObject find() {
      debug.debug("TODescribedObjectReference.find()");

      TestObject to = null;

      // get the TestContext which has the domain -

      TestContext.Reference domainMapTC = getTestContext();

      // When no context is found, even after an enablement attempt, find() logs an error and
      // returns null instead of throwing.
      if (domainMapTC != null) {

         // this describedObject is in the domain described by a target
         // domain in the spyMap -

         // find the *domain* TestObject -

         String targetDomain = (String)describedObject.getProperty(".targetDomain");

         debug.debug(" targetDomain = " + targetDomain);

         // The domain object is built only to get its remote object id; the call below runs
         // getDescribedObject on that proxy in the target process, passes describedObject as the
         // only argument and casts the result to TestObject.
         DomainTestObject domainTO = new DomainTestObject(domainMapTC, targetDomain);

         // now we ask this domain to find the described object -

         to = (TestObject)domainMapTC.invoke(TestContext.MSGTYPE_SYNCH_OBJECT_IN_PROXY,
            domainTO.getObjectReference().getRemoteProxyReference().getObjectId(),
            "getDescribedObject",
            "(L.DescribedObject;)L.ProxyTestObject;",
            new Object[] { describedObject } );

         } else {
            debug.error("** ToDescribedObjectReference: no test context found for DescribedObject");
         }


      return to;
   }


   /**
    * The test context found by getTestContext(), as an array for callers that try each context in
    * turn; null when none is found.
    */
   public TestContext.Reference[] getTestContextArray() {
      TestContext.Reference testContext = getTestContext();
      return testContext != null ? new TestContext.Reference[] {testContext} : null;
   }

   public TestContext.Reference getTestContext() {

      // first get the targetDomain of the describedObject -

      String targetDomain = (String)describedObject.getProperty(".targetDomain");

      // -1 stands for a missing .pid property; the search then matches only a context whose
      // process id is -1.
      int pid = -1;

      Integer pid_ = (Integer)describedObject.getProperty(".pid");

      if (pid_ != null) {
         pid = pid_.intValue();
      }

      Long window_ = (Long)describedObject.getProperty(".window");

      // Zero stands for a missing .window property, and in that case no enablement is attempted.
      long window = 0;

      if (window_ != null) {
         window = window_.longValue();
      }

      // This first search covers the case where a context for the domain already exists, so no
      // hooking is needed.
      TestContext.Reference testContext = getTestContext(pid, targetDomain);

      if (testContext == null) {

         String targetSubDomain = (String)describedObject.getProperty(".targetSubDomain");

         // try and infest the process that should hold the domain -

         debug.debug("Didn't find targetDomain, try infesting ..");

         boolean DIERet = false;

         // infest the process holding the targetDomain -

         try {
            // An UnableToHookException is only logged; DIERet stays false and the error branch
            // below runs.
            if (window != 0)
               DIERet = DynamicEnabler.hookProcess(new Window(window), targetSubDomain).didEnablementOccur();
         } catch (UnableToHookException uthe) {
            debug.debug(uthe.getMessage());
         }

         // After a successful enablement the search is repeated once; it can still return null,
         // and the debug message records which outcome happened.
         if (DIERet == true) {

            // the enablement succeded - try again -

            testContext = getTestContext(pid, targetDomain);

            debug.debug("Infested process and " + ((testContext!=null)?"found ":"did not find")
               + " domain "+targetDomain);

         } else {
            debug.error("Did not infest process " + pid
               + " for targetDomain=" + targetDomain + " targetSubDomain=" + targetSubDomain);
         }


      } else {
         debug.debug("TestContext with target domain ("+targetDomain+") already exists.");
      }


      return testContext;
   }


   protected TestContext.Reference getTestContext(int pid, String targetDomain) {

      // next look at all testContexts - if one of them already has
      // a domain with the specified target domain, then return it -

      debug.debug("Looking for pid=" + pid + " domain=" + targetDomain);

      TestContext.Reference domainTC = null;

      // Scans every known context in order; the first one whose process id equals pid and whose
      // supported domain names include targetDomain (compared with equals) is returned.
      TestContext.Reference[] testContexts = TestContext.getTestContexts();

      for (int tcCount=0; tcCount<testContexts.length; tcCount++) {

         // pid check -

         debug.debug("TestContext["+tcCount+"].pid="+testContexts[tcCount].getProcessId());
         if (testContexts[tcCount].getProcessId() == pid) {

            // see if this testContext can find domain that this
            // object is in -

            Object domainNames[] = testContexts[tcCount].getSupportedDomainNames();

            for (int dCount = 0; dCount<domainNames.length; dCount++) {
               if (domainNames[dCount].equals(targetDomain)) {
                  domainTC = testContexts[tcCount];
               }
            }

         }

         // spin till we find the domain -

         if (domainTC != null) {
            // Ends the outer scan at the first matching context; the inner loop keeps going, but
            // any further match names the same context.
            break;
         }

      }

      return domainTC;
   }


}
