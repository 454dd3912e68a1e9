package com.bravoria.test.ft.object.library;

import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.sys.DomainImplementation;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.SpyMap;
import com.bravoria.test.ft.sys.SpyMemory;
import com.bravoria.test.ft.sys.SpyValue;
import com.bravoria.test.ft.sys.SpyVector;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.util.ConfigFile;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.UTF8DataOutputStream;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

/**
 * <p>Package: com.bravoria.test.ft.object.library</p>
 * <p>Description: Allows manipulation of recognition properties for object classes.</p>
 */
public class RecognitionAttributesManager {
  private final static String RECOGNITIONATTRIBUTES_KEY = "RecognitionAttributesManager";
  private final static String RECOGNITIONATTRIBUTES_VERID_KEY = "RecognitionAttributesManagerVersionID";

  private static int recognitionPropertyVersionID = 0;

  private static FtDebug debug = new FtDebug("recognitionattributes");

  private static SpyMap recognitionAtt = null;

  public RecognitionAttributesManager() {
    if (recognitionAtt == null) {
      // This attaches to a map another component already placed in spy memory under the same key.
      // Only when none exists is a new one created under that key.
      Object obj = SpyMemory.locate(RECOGNITIONATTRIBUTES_KEY);
      if (obj == null)
        recognitionAtt = new SpyMap(RECOGNITIONATTRIBUTES_KEY, 0);
      else
        recognitionAtt = (SpyMap) obj;
    }
  }

  public static boolean isLoaded() {
    // This checks spy memory itself, not the static field, so it reflects maps created by any
    // instance.
    if (SpyMemory.locate(RECOGNITIONATTRIBUTES_KEY) != null)
      return true;

    return false;
  }

  public String[] getDomains() {
    return recognitionAtt.keys();
  }

  /**
   * Adds a new domain-specific RecognitionAttributes setting.  The object contains information about
   * the domain and control class.
   *
   * @param domain the name of the domain
   * @param recognitionAttributes recognition attributes
   *
   */
  // this method puts a list of domains-controls-props into spymap
  public void add(String domain, RecognitionAttributes recognitionAttributes) {
    SpyMap domainMap = (SpyMap) recognitionAtt.get(domain);
    if (domainMap == null) {
      domainMap = addDomain(domain);
    }
    // Properties are stored as one flat vector of alternating name and value, for example
    // {.class=100, .text=50} becomes [.class, 100, .text, 50]. loadRecognitionPropsFromSpy reads
    // the entries back in pairs.
    SpyVector propsList = new SpyVector(0);
    HashtableEx props = recognitionAttributes.getProperties();
    Enumeration e = props.keys();
    while (e.hasMoreElements()) {
      String name = (String) e.nextElement();
      propsList.addElement(name);
      propsList.addElement(props.get(name));
    }
    // The old vector is read before the put and freed only after it has been replaced, so the map
    // never points at a freed vector. Freeing it first would leave a released vector in the map
    // until the put ran.
    SpyVector v = (SpyVector) domainMap.get(recognitionAttributes.getControlClassName());
    domainMap.put(recognitionAttributes.getControlClassName(), propsList);
    if (v != null) v.free();
  }

  /**
   * Checks whether the domain provided is one of the domains kept in the spy memory
   * returns true if it is else false
   */
  public static boolean doesDomainExistsInSpy(String domainName) {
    boolean bResult = false;
    // The match against this fixed list ignores case, so "java" and "JAVA" also pass.
    String domainList[] = {"Java", "Html", "Flex"};

    debug.debug("THE FLEX DOMAIN EXISTS");
    for (int i = 0; i < domainList.length; i++) {
      if (domainName.equalsIgnoreCase(domainList[i])) {
        bResult = true;
        break;
      }
    }
    return bResult;
  }

  /**
   * Adds recognition support for a set of domain-control-properties.
   *
   * @param recognitionAttributesManager2 controlClass The control class to add
   *
   */
  //this method will put all recognition properties into spymap
  public void add(RecognitionAttributesManager2 recognitionAttributesManager2) {
    if (recognitionAttributesManager2 == null)
      return;
    Enumeration e = recognitionAttributesManager2.getControlClassObjects();
    while (e.hasMoreElements()) {
      DomainImplementation domain = (DomainImplementation) e.nextElement();
      String domainName = domain.getName();
      // The domains stored in the spy memory currently includes Java,Html & Flex.
      if (!doesDomainExistsInSpy(domainName))
        continue;

      SpyMap domainMap = (SpyMap) recognitionAtt.get(domainName);
      // A domain is copied into spy memory when it is not there yet, or always when a custom
      // recognition props file is in use. Each class entry is replaced, but classes already in spy
      // memory that are absent from the new set stay.
      if (domainMap == null || TestContext.isCustomRecognitionPropsFile()) {
        Vector domainAttributes = domain.getObjects();
        int length = domainAttributes.size();

        for (int i = 0; i < length; i++) {
          RecognitionAttributes recognitionattributes = (RecognitionAttributes) domainAttributes.elementAt(i);
          add(domain.getName(), recognitionattributes);
        }
      }
    }

  }

  private static SpyMap addDomain(String domain) {
    SpyMap domainMap = new SpyMap(0);
    recognitionAtt.put(domain, domainMap);
    return domainMap;
  }

  private static HashtableEx allRecognitionProperties = new HashtableEx();
  private static final String CUSTOM_OBJECT_PROPS_FILE_NAME = "CustomObjRecProp.rftop";
  private static final String DEFAULT_OBJECT_PROPS_FILE_NAME = "ObjRecProp.rftop";

  /**
   * Returns the recognition attributes settings for a domain and class
   * @param objectClassName
   * @param domainName
   * @return returns the recognition attributes settings for a domain and class
   */
  public HashtableEx getRecognitionAttributes(String objectClassName, String domainName) {
    if (allRecognitionProperties == null || allRecognitionProperties.size() <= 0) {
      //Get the properties from Spy Memory
      loadRecognitionPropsFromSpy(domainName);
    } else { //check if the properties got updated. If so load the properties from Spy.
      // The shared counter in the spy value pool is compared with the value recorded at the last
      // load. When they differ, every domain already cached is reloaded, not only the one
      // requested.
      if (isRecognitionPropertyModified()) {
        //Get the properties from Spy Memory.
        for (Enumeration e = allRecognitionProperties.keys(); e.hasMoreElements(); ) {
          String domain = (String) e.nextElement();
          loadRecognitionPropsFromSpy(domain);
        }
      }
    }
    // This covers a domain requested for the first time while other domains are already cached.
    HashtableEx props = (HashtableEx) allRecognitionProperties.get(domainName);
    if (props == null || props.size() <= 0) {
      // load this domain's object properties from spy into the allRecognitionProperties map
      loadRecognitionPropsFromSpy(domainName);
    }

    HashtableEx domainProps = (HashtableEx) allRecognitionProperties.get(domainName);
    if (domainProps == null)
      return null;
    return (HashtableEx) domainProps.get(objectClassName);
  }

  /**
   * Loads recognition properties of a domain from spy memory. This should only be called if allRecognitionProperties map is empty
   * or if the recognition properties are changed
   */
  private void loadRecognitionPropsFromSpy(String domainName) {
    debug.debug("***Called loadRecognitionPropsFromSpy()***");
    // The early returns inside the try still go through finally, so the lock is always released.
    SpyMemory.lockEx("RecognitionAttributesLoading");
    try {
      if (recognitionAtt == null) {
        debug.debug("Recognition Attributes in spy memory are null...");
        return;
      }
      SpyMap domainRecogAtt = (SpyMap) recognitionAtt.get(domainName);
      if (domainRecogAtt == null) {
        debug.debug("Recognition Attributes in the spy memory for the domain  " + domainName + " are null");
        return;
      }
      debug.debug("Calling RecognitionAttributesManager::loadRecognitionPropsFromSpy() " + domainName);
      String[] allObjectClassNames = domainRecogAtt.keys();
      HashtableEx objectProps = new HashtableEx();

      for (int i = 0; i < allObjectClassNames.length; i++) {
        SpyVector attrFromSpy = (SpyVector) domainRecogAtt.get(allObjectClassNames[i]);

        HashtableEx tempProps = new HashtableEx();
        Vector tempvec = attrFromSpy.toJavaVector();
        // the vector holds alternating property names and weights
        for (Enumeration e = tempvec.elements(); e.hasMoreElements(); ) {
          // Two nextElement calls run per pass, so the vector must have an even length. An odd
          // count throws NoSuchElementException on the last pass.
          tempProps.put(e.nextElement(), e.nextElement());
        }
        objectProps.put(allObjectClassNames[i], tempProps);
      }
      // The whole class table of the domain is replaced, so classes no longer in spy memory drop
      // out of the cache.
      allRecognitionProperties.put(domainName, objectProps);
      // The version is recorded only after a domain has been loaded. The early returns leave it
      // unchanged, so a later call still sees the properties as modified.
      updateRecognitionPropertyVersionID();//Stores the Version Id that was used while loading properties from Spy Memory
    } finally {
      SpyMemory.unlockEx();
    }

  }

  static Class managerClass;


  /**
   * This method writes the custom recognition properties from the customProps HashTable into the given file.
   * If filename is null then it writes CustomObjRecProp.rftop in the customization directory
   *
   */
  public static boolean applyRecognitionAttributesChanges(HashtableEx customProps, String fileName) throws RecognitionAttributesManagerException {
    // managerClass is the Class object of this class. The three file methods therefore synchronize
    // on one monitor, so writes and reads of the property files do not interleave.
    Class c = managerClass;
    if (c == null) {
      try {
        c = Class.forName("com.bravoria.test.ft.object.library.RecognitionAttributesManager");
      } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
      }
      managerClass = c;
    }
    synchronized (c) {
      String dir;
      if (fileName == null) {
        String path = OperatingSystem.getCustomizationDir();
        if (path == null || path.length() == 0) {
          String msg = Message.fmt("textcontext.no_customization_dir");
          debug.warning(msg);
        }
        dir = path + File.separator;
        fileName = dir + CUSTOM_OBJECT_PROPS_FILE_NAME;
      }

      File customObjRecPropFile = new File(fileName);

      // A failed delete is only logged. FileOutputStream truncates an existing file anyway.
      if (customObjRecPropFile.exists()) {
        // delete current file.
        if (!customObjRecPropFile.delete()) {
          debug.debug("The File can not be deleted");
        }

      }
      try {
        OutputStream customOutputStream = new FileOutputStream(customObjRecPropFile);
        try {
        UTF8DataOutputStream customDataOutputStream = new UTF8DataOutputStream(customOutputStream);
        // add header lines for xml file.
        customDataOutputStream.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        customDataOutputStream.newLine();
        customDataOutputStream.write("<ConfigFile L=\".ConfigFile\">");
        customDataOutputStream.newLine();
        customDataOutputStream.write("\t<Section L=\".ConfigFileSection\">");
        customDataOutputStream.newLine();
        customDataOutputStream.write("\t<Name>RecognitionProperties</Name>");
        customDataOutputStream.newLine();
        customDataOutputStream.write("\t\t<Val L=\".RecognitionAttributesManager\">");
        //get the domain names
        for (Enumeration e = customProps.keys(); e.hasMoreElements(); ) {
          String domaiName = (String) e.nextElement();

          customDataOutputStream.newLine();
          customDataOutputStream.write("\t\t\t<DomainImplementation L=\".DomainImplementation\">");
          customDataOutputStream.newLine();
          customDataOutputStream.write("\t\t\t<Name>" + domaiName + "</Name>");
          HashtableEx objects = (HashtableEx) customProps.get(domaiName);

          debug.debug(domaiName);

          //get the object names
          for (Enumeration eObj = objects.keys(); eObj.hasMoreElements(); ) {

            String objectClassName = (String) eObj.nextElement();

            customDataOutputStream.newLine();
            customDataOutputStream.write("\t\t\t\t<Obj L=\".RecognitionAttributes\">");
            customDataOutputStream.newLine();
            customDataOutputStream.write("\t\t\t\t\t<ObjectClassName>" + objectClassName + "</ObjectClassName>");
            customDataOutputStream.newLine();
            // A sample property (.class weighted 100) is written inside an XML comment before each
            // class's real properties. It serves as an example in the file, and XML parsers skip
            // it.
            customDataOutputStream.write("\t\t\t\t\t<!-- <Property> ");
            customDataOutputStream.newLine();
            customDataOutputStream.write("\t\t\t\t\t\t<Name>.class</Name>");
            customDataOutputStream.newLine();
            customDataOutputStream.write("\t\t\t\t\t\t<Weight>100</Weight>");
            customDataOutputStream.newLine();
            customDataOutputStream.write("\t\t\t\t\t</Property> -->");
            customDataOutputStream.newLine();
            RecognitionAttributes tempRecg = (RecognitionAttributes) objects.get(objectClassName);
            debug.debug(objectClassName);

            HashtableEx props = tempRecg.getProperties();

            for (Enumeration eProps = props.keys(); eProps.hasMoreElements(); ) {
              String propName = (String) eProps.nextElement();
              // Weights must be Strings. Any other value type throws ClassCastException here.
              String weight = (String) props.get(propName);

              customDataOutputStream.write("\t\t\t\t<Property>");
              customDataOutputStream.newLine();
              customDataOutputStream.write("\t\t\t\t\t<Name>" + propName + "</Name>");
              customDataOutputStream.newLine();
              customDataOutputStream.write("\t\t\t\t\t<Weight>" + weight + "</Weight>");
              customDataOutputStream.newLine();
              customDataOutputStream.write("\t\t\t\t</Property>");
            }
            customDataOutputStream.newLine();
            customDataOutputStream.write("\t\t\t\t</Obj>");
          }
          customDataOutputStream.newLine();
          customDataOutputStream.write("\t\t\t</DomainImplementation>");
        }
        customDataOutputStream.newLine();
        customDataOutputStream.write("\t\t</Val>");
        customDataOutputStream.newLine();
        customDataOutputStream.write("\t</Section>");
        customDataOutputStream.newLine();
        customDataOutputStream.write("</ConfigFile>");

        // flush any remaining data to the file.
        customDataOutputStream.close();
        } finally {
        customOutputStream.close();
        }

      } catch (IOException e) {
        // Every IOException becomes this exception, carrying the file name. When no exception is
        // thrown, the method returns true.
        throw new RecognitionAttributesManagerException("Could not create file for writing " + fileName);
      }
    }
    return true;
  }

  /**
   * This method writes the recognition properties from the customProps HashTable into the given file.
   * If filename is null then it writes CustomObjRecProp.rftop in the customization directory
   *
   */

  public static boolean exportRecognitionProperties(String fileName, HashtableEx customProps) throws RecognitionAttributesManagerException {
    Class c = managerClass;
    if (c == null) {
      try {
        c = Class.forName("com.bravoria.test.ft.object.library.RecognitionAttributesManager");
      } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
      }
      managerClass = c;
    }
    boolean applyRecognitionAttributesChanges;
    synchronized (c) {
      // applyRecognitionAttributesChanges locks the same monitor again. This is allowed because
      // Java monitors are reentrant.
      applyRecognitionAttributesChanges = applyRecognitionAttributesChanges(customProps, fileName);
    }
    return applyRecognitionAttributesChanges;
  }

  /**
   * This method loads the recognition properties from the given file
   *
   * @ Returns all the properties in a Hashtable
   *
   */
  public static HashtableEx importRecognitionProperties(String fileName) {
    Class c = managerClass;
    if (c == null) {
      try {
        c = Class.forName("com.bravoria.test.ft.object.library.RecognitionAttributesManager");
      } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
      }
      managerClass = c;
    }
    synchronized (c) {
      return loadProperties(fileName);
    }
  }

  /**
   * This method loads the default properties from the ft install directory and returns them in a Hashtable
   *
   * @ Returns the default properties in a Hashtable
   *
   */
  public static HashtableEx getDefaultFilePropertiesForUI() {
    String fileName;
    String dir;
    String path;
    HashtableEx hashEx;

    path = FtInstallOptions.getInstallDir();
    dir = path + File.separator;
    fileName = dir + DEFAULT_OBJECT_PROPS_FILE_NAME;

    hashEx = loadProperties(fileName);

    return hashEx;
  }

  /**
   * This method loads the customized properties from the customization directory and returns them in a Hashtable
   *
   * @ Get File path where the customized recognition properties file (CustomObjRecProp.rftop) gets created
   * Returns the properties in a Hashtable
   *
   */
  public static HashtableEx getCustomFilePropertiesForUI() {

    String fileName;
    String dir;
    HashtableEx hashEx;

    String path = OperatingSystem.getCustomizationDir();
    if (path == null || path.length() == 0) {
      String msg = Message.fmt("textcontext.no_customization_dir");
      debug.warning(msg);
    }
    dir = path + File.separator;
    fileName = dir + CUSTOM_OBJECT_PROPS_FILE_NAME;

    hashEx = loadProperties(fileName);

    return hashEx;
  }

  /**
   * method : getAllPropsForListOfControls
   *
   * @ Get the RecognitionPropertes Hashtable of the Current Domain
   * @ Gets all the properties for a list of controls selected by the user.
   * Return -> All the properties in a Hashtable
   *
   */
  public static HashtableEx getAllPropsForListOfControls(Object[] ctrlList, HashtableEx controlHash, String domainName, HashtableEx mergeOLP) {
    // Now get the List of Controls that user has selected in the ObjectTree with the same type
    HashtableEx allProps = null;
    int listSize = ctrlList.length;

    // An empty selection returns null rather than an empty table.
    if (listSize <= 0)
      return null;

    String selCtrl = com.bravoria.test.ft.object.library.ui.ObjectLibrary.getValidControlName(ctrlList[0].toString(), domainName, mergeOLP);
    RecognitionAttributes rcgnAttr = (RecognitionAttributes) controlHash.get(selCtrl);
    // The first control's table is cloned so that adding keys below does not change the attributes
    // held in controlHash.
    allProps = (HashtableEx) rcgnAttr.getProperties().clone();

    for (int i = 1; i < listSize; i++) {
      selCtrl = com.bravoria.test.ft.object.library.ui.ObjectLibrary.getValidControlName(ctrlList[i].toString(), domainName, mergeOLP);
      RecognitionAttributes rcognAttr = (RecognitionAttributes) controlHash.get(selCtrl);

      HashtableEx tempHash = (HashtableEx) rcognAttr.getProperties().clone();

      for (Enumeration e = tempHash.keys(); e.hasMoreElements(); ) {
        Object obj = e.nextElement();
        // This builds the union of property names across the selected controls. Every name found
        // on the second or a later control is stored with an empty value, even if the first
        // control already had a weight for it. For example, first {.text=50, .class=100} and
        // second {.class=100} give {.text=50, .class=""}.
        allProps.put(obj, "");
      }
    }
    return allProps;
  }

  /**
   * This returns a table of domain name to a table of control class name to RecognitionAttributes.
   * It returns null only when the file has no recognition section. When loading throws, the error
   * is logged and the table built so far is returned, possibly empty.
   */
  private static HashtableEx loadProperties(String fileName) {
    HashtableEx allProps = new HashtableEx();
    try {
      ConfigFile configFile = new ConfigFile();
      configFile.load(fileName);
      RecognitionAttributesManager2 configRecognitionAttributes = configFile.getRecognitionAttributes();

      if (configRecognitionAttributes == null)
        return null;
      Vector allDomains = configRecognitionAttributes.getDomains();
      for (Enumeration e = allDomains.elements(); e.hasMoreElements(); ) {
        String dName = (String) e.nextElement();
        Vector objectClasses = configRecognitionAttributes.getControlClassObjects(dName);
        // Domains without a class vector are skipped rather than stored as empty tables.
        if (objectClasses == null) {
          continue;
        }
        HashtableEx recognitionAttributesObjects = new HashtableEx();
        for (int i = 0; i < objectClasses.size(); i++) {
          RecognitionAttributes tempRecg = (RecognitionAttributes) objectClasses.elementAt(i);
          // If a class name appears twice in a domain, the later entry wins.
          recognitionAttributesObjects.put(tempRecg.getControlClassName(), tempRecg);
        }
        allProps.put(dName, recognitionAttributesObjects);
      }

      return allProps;

    } catch (Exception e) {
      debug.error("Exception loading customization file " + fileName + ": " + e);
    }
    return allProps;
  }

  /**
   * This method merges the custom props with the default props
   *
   */
  public static HashtableEx mergeCustomAndDefaultProperties(HashtableEx customHashTable, HashtableEx defaultHashTable) {
    // Custom class entries overwrite the default entries of the same name within each domain.
    // Default classes without a custom entry are kept.
    HashtableEx mergedProps = (HashtableEx) defaultHashTable.clone();

    for (Enumeration d = customHashTable.keys(); d.hasMoreElements(); ) {
      String domainName = (String) d.nextElement();

      HashtableEx tempT = (HashtableEx) mergedProps.get(domainName);
      if (tempT == null)
        tempT = new HashtableEx();
      HashtableEx objectClasses = (HashtableEx) customHashTable.get(domainName);
      for (Enumeration p = objectClasses.keys(); p.hasMoreElements(); ) {
        String oControlName = (String) p.nextElement();
        tempT.put(oControlName, objectClasses.get(oControlName));
      }
      mergedProps.put(domainName, tempT);
    }
    return mergedProps;
  }

  /**
   * This method adds the controls to the existing control Class
   *
   */
  public static HashtableEx addControlClass(HashtableEx controlClass, HashtableEx customProps) {

    // Entries from controlClass overwrite same-named entries in customProps. customProps itself is
    // changed and returned.
    for (Enumeration d = controlClass.keys(); d.hasMoreElements(); ) {
      String domainName = (String) d.nextElement();

      HashtableEx tempT = (HashtableEx) customProps.get(domainName);
      if (tempT == null)
        tempT = new HashtableEx();
      HashtableEx objectClasses = (HashtableEx) controlClass.get(domainName);
      for (Enumeration p = objectClasses.keys(); p.hasMoreElements(); ) {
        String oControlName = (String) p.nextElement();
        tempT.put(oControlName, objectClasses.get(oControlName));
      }
      customProps.put(domainName, tempT);
    }
    return customProps;
  }

  /**
   * This method adds modified control classes to the existing control Class
   *
   */
  public static void addOrModifyProperty(HashtableEx controlProps, String domainName, String controlName, HashtableEx customHash, HashtableEx defaultHash) {

    HashtableEx tempCustCtrls = (HashtableEx) customHash.get(domainName);
    HashtableEx tempDefaultCtrls = (HashtableEx) defaultHash.get(domainName);

    int sizeCtrlProps = controlProps.size();
    int sizeDefaultProps = 0;

    HashtableEx tempDefaultProps = null;
    RecognitionAttributes tempRecgnAttr = (RecognitionAttributes) tempDefaultCtrls.get(controlName);
    if (tempRecgnAttr != null) {
      tempDefaultProps = tempRecgnAttr.getProperties();
      sizeDefaultProps = tempDefaultProps.size();
    }
    boolean isModified = false;

    // A control counts as modified when its property count differs from the default. Otherwise it
    // counts as modified when any value is missing from the defaults or differs ignoring case.
    // With no default entry, sizeDefaultProps stays 0, and an empty controlProps is then treated
    // as unmodified.
    if (sizeCtrlProps != sizeDefaultProps)
      isModified = true;

    if (!isModified) {
      for (Enumeration p = controlProps.keys(); p.hasMoreElements(); ) {
        String propName = (String) p.nextElement();
        Object propVal = controlProps.get(propName);
        Object defaultVal = tempDefaultProps.get(propName);

        // Values are compared as strings, so an Integer 100 and the String "100" count as equal.
        if ((defaultVal == null) || (!(propVal.toString().equalsIgnoreCase(defaultVal.toString())))) {
          isModified = true;
          break;
        }
      }
    }

    // The old custom entry is always removed first. A control set back to its default values
    // therefore disappears from the custom table.
    if (tempCustCtrls != null)
      tempCustCtrls.remove(controlName);

    if (isModified) {
      if (tempCustCtrls == null) {
        tempCustCtrls = new HashtableEx();
        customHash.put(domainName, tempCustCtrls);
      }

      RecognitionAttributes recgnAttr = new RecognitionAttributes(controlName, controlProps);
      tempCustCtrls.put(controlName, recgnAttr);
    }

  }

  public static void incrementrecognitionPropertyVersionID() {
    //version number is incremented and just stored in spymemory
    // synchronization must occur here to ensure that spy memory is updated with the correct incremented value

    int nextId = 1;
    // The lock makes the read, increment and write one step, so two callers cannot store the same
    // number. The counter starts at 1 when absent.
    SpyMemory.lockEx(RECOGNITIONATTRIBUTES_KEY + ".incrementrecognitionPropertyVersionID");
    try {
      //Retrieve from SpyMemory
      Object obj = SpyValue.pool.get(RECOGNITIONATTRIBUTES_VERID_KEY);

      if (obj != null)
        nextId = ((Integer) obj).intValue() + 1;

      SpyValue.pool.put(RECOGNITIONATTRIBUTES_VERID_KEY, nextId);
    } finally {
      SpyMemory.unlockEx();
    }
  }

  public static void updateRecognitionPropertyVersionID() {
    //Retrieve from SpyMemory
    Object obj = SpyValue.pool.get(RECOGNITIONATTRIBUTES_VERID_KEY);
    if (obj != null)
      recognitionPropertyVersionID = ((Integer) obj).intValue();
  }

  public static boolean isRecognitionPropertyModified() {
    boolean result = false;
    //Retrieve from SpyMemory
    Object obj = SpyValue.pool.get(RECOGNITIONATTRIBUTES_VERID_KEY);

    // When no counter exists in the pool, the properties never count as modified.
    if ((obj != null) && (((Integer) obj).intValue() != recognitionPropertyVersionID))
      result = true;

    return result;
  }
}
