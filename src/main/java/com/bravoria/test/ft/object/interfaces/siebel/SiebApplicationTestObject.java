package com.bravoria.test.ft.object.interfaces.siebel;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.RootTestObject;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

/**
 * The test object class for the SiebApplication class.
 */
public class SiebApplicationTestObject extends SiebTestObject {

  /**
   * The identifier for the SiebApplication class.
   */
  public final static String CLASSNAME = "SiebApplication";

  /**
   * Constructs a SiebApplicationTestObject from the object wrapped by the
   * provided SpyMappedTestObject.
   * 
   * @param mappedObject testobject definition for this test object
   */
  public SiebApplicationTestObject(final SpyMappedTestObject mappedObject) {
      super(mappedObject);
  }

  /**
   * Constructs a SiebApplicationTestObject from the object wrapped by the
   * provided SpyMappedTestObject. Uses the supplied anchor object to aid later
   * automatic resolution of this test object at runtime.
   * 
   * @param mappedObject testobject definition for this test object
   * @param anchor the object held to reference this test object
   */
  public SiebApplicationTestObject(final SpyMappedTestObject mappedObject,
      final TestObject anchor) {
      super(mappedObject, anchor);
  }

  /**
   * Constructs a SiebApplicationTestObject from the object wrapped by the
   * provided SpyMappedTestObject. Uses the supplied anchor object to aid later
   * automatic resolution of this test object at runtime.
   * 
   * @param mappedObject testobject definition for this test object
   * @param anchor the object held to reference this test object
   * @param scriptCommandFlags specify flag values
   */
  public SiebApplicationTestObject(final SpyMappedTestObject mappedObject,
      final TestObject anchor, final long scriptCommandFlags) {
      super(mappedObject, anchor, scriptCommandFlags);
  }

  /**
   * Constructs a SiebApplicationTestObject from a test object reference.
   * 
   * @param ref test object reference
   */
  public SiebApplicationTestObject(final TestObjectReference ref) {
      super(ref);
  }

  /**
   * Copy constructor.
   * 
   * @param obj SiebApplicationTestObject to copy
   */
  public SiebApplicationTestObject(final TestObject obj) {
      super(obj);
  }

  /**
   * The keys string is forwarded as one String argument. A null value throws NullPointerException
   * here when it is copied.
   */
  public void processKeyboardAccelerator(String keys) {
      Object[] args = new Object[1];
      args[0] = new String(keys);
      invokeProxyWithGuiDelay("ProcessKeyboardAccelerator", "(L.String;)", args);
  }

  public void sync() {
      invokeProxyWithGuiDelay("Sync");
  }

  public int getClassCount(String className) {
      Object[] args = new Object[1];
      args[0] = new String(className);
      Object result = invokeProxyWithGuiDelay("GetClassCount", "(L.String;)", args);
     // The proxy must return an Integer; a null result throws NullPointerException on unboxing.
     return (Integer) result;
  }

  /**
   * The argument order must follow "(L.String;I;)": the class name first, then the index boxed as
   * Integer.
   */
  public String getRepositoryNameByIndex(String className, int index) {
      Object[] args = new Object[2];
      args[0] = new String(className);
      args[1] = new Integer(index);
      Object result =  invokeProxyWithGuiDelay("GetRepositoryNameByIndex", "(L.String;I;)", args);
      return (((String)result).toString());
  }

  public String getRepositoryName(String className, String uIName) {
      Object[] args = new Object[2];
      args[0] = new String(className);
      args[1] = new String(uIName);
      Object result = invokeProxyWithGuiDelay("GetRepositoryName", "(L.String;L.String;)", args);
      return (((String)result).toString());
  }

  /**
   * The error code is unboxed straight from the proxy result, so a null result throws rather than
   * meaning "no error".
   */
  public int getLastErrorCode() {
      Object result = invokeProxyWithGuiDelay("GetLastErrorCode");
      return (Integer) result;
  }

  /**
   * A null message from the proxy throws NullPointerException on toString instead of returning
   * null.
   */
  public String getLastErrorMessage() {
      Object result = invokeProxyWithGuiDelay("GetLastErrorMessage");
      return (((String)result).toString());
  }

  /**
   * The timeout is passed in whole seconds, boxed to Integer for the "(I;)" signature. The
   * returned int is whatever the proxy sends back, with no translation here.
   */
  public int setTimeOut(int newTimeOutInSecs) {
      Object[] args = new Object[1];
      args[0] = new Integer(newTimeOutInSecs);
      Object result = invokeProxyWithGuiDelay("SetTimeOut", "(I;)", args);
      return (Integer) result;
  }

  public int getLastOpTime() {
      Object result = invokeProxyWithGuiDelay("GetLastOpTime");
      return (Integer) result;
  }

  public int getBusyTime() {
      Object result = invokeProxyWithGuiDelay("GetBusyTime");
      return (Integer) result;
  }

  public String getLastOpId() {
      Object result = invokeProxyWithGuiDelay("GetLastOpId");
      return (((String)result).toString());
  }

  public String getSessionId() {
      Object result = invokeProxyWithGuiDelay("GetSessionId");
      return (((String)result).toString());
  }

    /**
     * Returns the requested Siebel application object
     * 
     * @param applicationName application name
     * @return SiebApplicationTestObject
     */
    public static SiebApplicationTestObject getSiebelApplication(String applicationName)
    {
        // This starts as null, so a missing root or no matching child returns null instead of
        // throwing.
        SiebApplicationTestObject siebelApplication = null;
        RootTestObject rto = RootTestObject.getRootTestObject();
        if (rto != null) 
        {
            // CLASSNAME is passed with the name, so the search also carries the SiebApplication
            // class and not the name alone.
            TestObject app = getChildOfNameAndType(rto, applicationName, CLASSNAME);
            if (app != null)
            {
                // The cast assumes the match is a SiebApplicationTestObject; any other type throws
                // ClassCastException.
                siebelApplication = (SiebApplicationTestObject)app;
            }
        }
        return siebelApplication;
    }

    /**
     * Returns the SiebScreen with the given repository name
     * 
     * @param repositoryName repository name of the screen to return
     * @return new SiebScreenTestObject for the named screen
     */
    public SiebScreenTestObject getScreen(final String repositoryName)
    {
        // The literal "SiebScreen" must match SiebScreenTestObject's class name, or the cast or
        // lookup will not line up.
        return (SiebScreenTestObject)getChildOfNameAndType(this, repositoryName, "SiebScreen");
    }
    
    /**
     * Returns a dictionary containing all the SiebScreen children of this Siebel Application object
     * 
     * @return new SiebScreenTestObjectDictionary
     */
    public SiebScreenTestObjectDictionary getScreens()
    {
        // This reads only direct children of this application of type "SiebScreen", taken at the
        // moment of the call.
        TestObject[] tos = getChildrenOfType(this, "SiebScreen");
        return SiebScreenTestObjectDictionary.createDictionary(tos);
    }

    /**
     * Returns the SiebToolbar with the given repository name
     * 
     * @param repositoryName repository name of the toolbar to return
     * @return new SiebToolbarTestObject for the named toolbar
     */
    public SiebToolbarTestObject getToolbar(final String repositoryName)
    {
        return (SiebToolbarTestObject)getChildOfNameAndType(this, repositoryName, "SiebToolbar");
    }
    
    /**
     * Returns a dictionary containing all the SiebToolbar children of this Siebel Application object
     * 
     * @return new SiebToolbarTestObjectDictionary
     */
    public SiebToolbarTestObjectDictionary getToolbars()
    {
        TestObject[] tos = getChildrenOfType(this, "SiebToolbar");
        return SiebToolbarTestObjectDictionary.createDictionary(tos);
    }

    /**
     * Returns the SiebMenuTestObject with the given repository name
     * 
     * @param repositoryName repository name of the Siebel menu to return
     * @return new SiebMenuTestObject for the named menu
     */
    public SiebMenuTestObject getMenuItem(final String repositoryName)
    {
        return (SiebMenuTestObject)getChildOfNameAndType(this, repositoryName, "SiebMenu");
    }
    
    /**
     * Returns a dictionary containing all the SiebMenuTestObject children of this Siebel Application object
     * 
     * @return new SiebMenuTestObjectDictionary
     */
    public SiebMenuTestObjectDictionary getMenuItems()
    {
        TestObject[] tos = getChildrenOfType(this, "SiebMenu");
        return SiebMenuTestObjectDictionary.createDictionary(tos);
    }
    
    /**
     * Return the page tabs object at the point in time of the call.
     * SiebPageTabsTestObject exists (if at all) as a child of the application itself.
     * @return SiebPageTabsTestObject (can return null)
     */
    public SiebPageTabsTestObject getTabPage() {
      TestObject[] tos = getChildrenOfType(this, "SiebPageTabs");
      // Null is returned unless exactly one page-tabs child exists. Zero or several children both
      // give null, so callers cannot tell those cases apart.
      if (tos != null && tos.length == 1){
        return (SiebPageTabsTestObject)tos[0];
      }
      return null;
    }
}
