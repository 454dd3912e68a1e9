/*
 * Manages one verification point's four data slots (expected, actual, baseline, object under
 * test), reading and writing them as XML files whose names come from a per-instance file-name
 * generator, and compares expected against actual. performTest drives the sequence: it loads the
 * baseline, then, depending on the VP type, fails, records a new baseline through an interactive
 * dialog, or captures actual data. It then compares, logs, saves failing actual data and any
 * missing expected file, and releases proxy references. The slot arrays, the cached file names and
 * the ".VP" reference tag under the current mailslot are state shared by load, capture, store and
 * logging.
 */
package com.bravoria.test.ft.vp.impl;

import com.bravoria.test.ft.application.IRational_ide;
import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.manager.ObjectManager;
import com.bravoria.test.ft.object.manager.ObjectManagerInternal;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.script.IScriptDefinition;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.services.HTMLLog;
import com.bravoria.test.ft.services.ILog;
import com.bravoria.test.ft.services.ILogMessage;
import com.bravoria.test.ft.services.TextLog;
import com.bravoria.test.ft.sys.RegisteredConverters;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.sys.XmlPersist;
import com.bravoria.test.ft.ui.jfc.VpDynamicDialog;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;
import com.bravoria.test.ft.vp.IFtVerificationPoint;
import com.bravoria.test.ft.vp.IFtVerificationPointData;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.ITestObjectDescriptor;
import com.bravoria.test.ft.vp.VerificationPointException;
import com.bravoria.test.runtime.vp.IVerificationPointPersist;

import java.io.File;

/**
 * The <code>FtVerificationPoint</code> is responsible for managing the
 * different kinds of <code>VerificationPoint</code>s.
 * Dynamic, Static, and Manual VerificationPoints all have a
 * <code>FtVerificationPoint</code> under the hood to manage their data and
 * do their comparisons. A <code>FtVerificationPoint</code> can be used
 * directly,  in which case it acts like a Static VerificationPoint
 */
public class FtVerificationPoint implements IFtVerificationPoint, IVerificationPointPersist {

   private static FtDebug debug = new FtDebug("vp");
   /**
    * Shared by all instances; each full constructor takes the current value as its vpCount, so the
    * first VP built gets 0, the next 1, and so on.
    */
   private static transient int vpCounter = 0;

   // VP types
   public static final int STATIC  = 0;
   public static final int MANUAL  = 1;
   public static final int DYNAMIC = 2;

   // VP data types
   public static final int EXPECTED        = 1;
   /**
    * Data types are 1-based slot numbers; every accessor subtracts one to index the four-element
    * arrays, so EXPECTED maps to index 0 and OBJECT_UNDER_TEST to index 3.
    */
   public static final int ACTUAL          = 2;
   public static final int BASELINE        = 3;
   public static final int OBJECT_UNDER_TEST = 4;
   
   /**
    * Upper bound checked by isValidVPName, so with 30 a 31-character name is rejected. It is a
    * mutable static, so changing it affects every later validation and the limit shown in the
    * error message.
    */
   public static int MAX_VP_NAME_LENGTH = 30;

   /**
    * Remains STATIC for instances built by the short constructor, which never assigns it.
    */
   private transient int vpType    = STATIC;
   private transient String datastore = null;
   private transient String script    = null;
   private transient String vpName    = null;
   private transient ObjectMap objectMap = null;
   private transient IScriptDefinition scriptDef = null;
   private transient ILog log            = null;
   private transient TestObject anchor = null;
   /**
    * Stays -1 for instances built by the short constructor, which never reads vpCounter; the
    * generator receives whatever value is here.
    */
   private transient int vpCount = -1;
   private transient FtVpFileNameGenerator vpFileNameGenerator = null;

   /**
    * All three arrays are indexed by type minus one and hold one entry per data type.
    */
   private transient Object[] dataSet = {null,null,null,null};
   /**
    * Records that setData was called for a slot even when the stored value was null; performTest
    * uses this to tell a MANUAL VP with an explicit expected value from one that must fall back to
    * the baseline.
    */
   private transient boolean[] dataDefined = { false, false, false, false };
   /**
    * Cache of resolved file names, filled lazily by getVPFileName and also overwritten by load
    * with the path it reads from.
    */
   private transient String[] dataFileNames = {null,null,null,null};
   /**
    * Suffix passed to every generator call when expected, actual and baseline file names are
    * derived.
    */
   private static final String RFTVP = FileManager.getFileSuffix( 6 );

   public FtVerificationPoint(int vpType, String datastore, String script, String name,
                       ObjectMap map, IScriptDefinition scriptDef, ILog log, TestObject anchor) {
      super();
      // Only MANUAL and DYNAMIC names are validated, and validation runs before trimming, so for
      // these types a name with surrounding spaces is rejected because a space is not an
      // identifier character.
      if ( (vpType == MANUAL) || (vpType == DYNAMIC) )
         checkVPName(name);
      this.vpType = vpType;
      this.datastore = datastore;
      this.script = script;
      this.vpName = name.trim();
      this.objectMap = map;
      this.scriptDef = scriptDef;
      this.log = log;
      // Post-increment: this instance gets the current counter value and the counter advances for
      // the next VP.
      vpCount = vpCounter++;
      // getDatastore runs here, so a null or empty datastore is replaced by the rt.datastore
      // option before the generator sees it.
      vpFileNameGenerator = new FtVpFileNameGenerator( getDatastore(), script, vpCount );
   }

   /**
    * Used by the static getVPFileName to derive file names; it sets no type, log, object map or
    * script definition and leaves vpCount at -1.
    */
   public FtVerificationPoint(String datastore, String script, String name) {
       this.datastore = datastore;
       this.script = script;
       this.vpName = name.trim();
       this.vpFileNameGenerator = new FtVpFileNameGenerator( getDatastore(), script, vpCount );
   }

   /**
    * Turns a rejected name into a VerificationPointException whose message carries the length
    * limit and the offending name.
    */
   private static void checkVPName(String vpName) {
      if (!isValidVPName(vpName))
         throw new VerificationPointException(Message.fmt("vp.name.invalid_name_specification", new Integer(MAX_VP_NAME_LENGTH), vpName));
   }

   /** True if <code>name</code> is a valid VP name. */
   public static boolean isValidVPName( String name ) {
      // Null, empty and over-long names are rejected before any character is examined.
      if ( name == null || name.length() == 0 || name.length() > MAX_VP_NAME_LENGTH )
         return false;
      int length = name.length();
      // The name must read as a Java identifier: "2abc" fails here on its first character, while
      // "abc2" passes.
      if ( !Character.isJavaIdentifierStart(name.charAt(0)) )
         return false;
      // Index 0 is checked again with isJavaIdentifierPart, which every identifier start also
      // satisfies, so the loop only adds rejections for later characters.
      for ( int i = 0; i < length; i++ )
         if ( !Character.isJavaIdentifierPart( name.charAt(i) ) )
            return false;
      return true;
   }

   /**
    * type is 1-based; a value outside 1..4 throws ArrayIndexOutOfBoundsException. The defined flag
    * is set even when data is null.
    */
   public void setData(int type, Object data) {
       dataSet[type-1] = data;
       dataDefined[type-1] = true;
   }

   public Object getData(int type) {
      return dataSet[type-1];
   }
   
   public boolean getDataDefined(int type) {
      return dataDefined[type-1];
   }

   protected ILog getLog() {
       // Falls back to the global log when none was supplied to the constructor.
       return (this.log != null) ? this.log : rational_ft_impl.getLog();
   }
   
   protected String getDatastore() {
      // Resolves the datastore lazily and caches it: a null or empty value is replaced by the
      // rt.datastore option on first use and kept after that.
      if ( (datastore == null) || datastore.equals("") )
          datastore = OptionManager.getString("rt.datastore");
      return datastore;
   }

   /**
    * Perform the test
    * @return true if the test passes; otherwise, it returns false
    */
   public boolean performTest() {
       
     // When the rt.supress_vp_perform_test option is on, nothing is loaded, compared or logged,
     // and the VP reports a pass.
     if ( ! OptionManager.getBoolean("rt.supress_vp_perform_test") ) {

      boolean compareResult = false;
      try {
          // Shows the VP name in the playback monitor; the finally block resets it on every exit
          // path, including early returns and thrown exceptions.
          rational_ft_impl.getPlaybackMonitor().setDescription( 0, vpName + "VP" );
          Object baseline = null;
          try {
              // A failure while loading a missing baseline is ignored, leaving baseline null so
              // the branches below treat it as absent; a baseline file that exists but cannot be
              // read is reported.
              baseline = this.load(BASELINE);
          } catch (Throwable th) {
              String existingBaseline = getVPFileName(BASELINE);
              if (existingBaseline != null && new File(existingBaseline).exists())
                  throw new VerificationPointException(th.getMessage());
          }
          // Resolving the name also caches it, so later logging and storing use the same baseline
          // path.
          String baselineName = getVPFileName(BASELINE);
          boolean haveBaseLine = (baseline != null);

          // STATIC and DYNAMIC VPs need a baseline. Without one, STATIC always fails, and DYNAMIC
          // fails outside interactive mode or otherwise opens the recording dialog and logs the
          // baseline creation instead of comparing. With a baseline, actual data is captured from
          // the object under test.
          if (vpType != MANUAL) {
             if (!haveBaseLine) {
                 if (vpType == STATIC)
                     throw new VerificationPointException(
                             Message.fmt("vp.no_baseline_available", baselineName)); //$NON-NLS-1$
                 else if (!OptionManager.getBoolean("rt.interactive")) {
                     throw new VerificationPointException(Message .fmt("vp.not_in_interactive_mode")); //$NON-NLS-1$
                 }
                 else {
                    // Returns the dialog's finished flag, so an unfinished dialog yields false and
                    // a record-failure log entry; no comparison happens on this path.
                    return logBaselineCreation( recordBaseline() );
                 }
             }
             else
                 this.capture();
         }
         else if (!getDataDefined(EXPECTED)) {
            // Applies to a MANUAL VP without an explicitly defined expected value. On the first
            // run the supplied actual data becomes the new baseline; on later runs the stored
            // baseline becomes the expected value.
            if (!haveBaseLine) {
                 this.store(BASELINE, getData(ACTUAL));
                 return logBaselineCreation(true);
             }
            else
                 setData(EXPECTED, this.load(BASELINE));
          }

          // Only a failed comparison writes the actual data to disk, so passing runs leave no
          // actual file.
          compareResult = compareAndLog();
          if (!compareResult)
              store(ACTUAL, getData(ACTUAL));

          // The expected file is written once, when it does not yet exist; a null file name skips
          // the write entirely.
          String result = getVPFileName(EXPECTED);
          if (result != null) {
              File file = new File(result);
              if (!file.exists()) {
                  store(result, getData(EXPECTED));
              }
          }
    } finally {
        rational_ft_impl.getPlaybackMonitor().resetDescription();
        // Releases every proxy reference tagged .VP under this mailslot, whether it was added by
        // recordBaseline or by capture.
        unregisterAll();
    }
    return compareResult;
  }//end of OptionManager.getBoolean("rt.supress_vp_perform_test")
  else {
    return (true);
  }
   }
   
   /**
    * Compare the data that's stored in ACTUAL and EXPECTED
    * @return true if the comparison passes; otherwise, it returns false
    */
   public boolean compare() {
       // With no expected value, the baseline is copied into the EXPECTED slot, which also marks
       // that slot as defined.
       int percent = 0;
       if ( getData(EXPECTED) == null )
           setData( EXPECTED, getData(BASELINE) );

       Object exp = getData(EXPECTED);
       // The comparison yields a percentage and only exactly 100 passes. Data implementing
       // IFtVerificationPointData compares itself, and anything else goes to the registered
       // converters. With no expected data, both null gives 100, while a non-null actual gives 0.
       if (exp != null) {
           if (exp instanceof IFtVerificationPointData)
              percent = ((IFtVerificationPointData)exp).compare(getData(ACTUAL));
           else
              percent = RegisteredConverters.doCompare(exp, getData(ACTUAL));
       }
       else
        percent = (getData(ACTUAL) == null ? 100 : 0);
       return (percent == 100);
   }

   /**
    * Compare the data that's stored in ACTUAL and EXPECTED and logs the result
    */
   public boolean compareAndLog()
   {
       // On failure the object manager is told about this VP after the fail entry has been logged.
       boolean result = compare();
       
       if ( result ) {
         logResult( 1, vpName );
       }
       else {
         logResult( 0, vpName );
         ObjectManagerInternal.onVpFailure( this );
       }
       return result;
   }

   /**
    * Get the baseline data
    * @return the baseline data
    */
   public Object getBaselineData() {
      return getVPData(BASELINE);
   }

   /**
    * Get the expected data
    * @return the expected data
    */
   public Object getExpectedData() {
      return getVPData(EXPECTED);
   }

   /**
    * Get the actual data
    * @return the actual data
    */
   public Object getActualData() {
      return getVPData(ACTUAL);
   }

   /**
    * Gets the VP data.
    * @return The VP data.
    */
   public Object getVPData(int type) {
      // Returns the slot as it is; unlike load it never reads from disk, so data not yet loaded or
      // captured comes back null.
      return getData(type);
   }

   /**
    * Get the VP name
    *
    * @return - the VP name
    */
   public String getVPName() {
     return vpName;
   }

   /**
    * Load the data
    */
   public Object load(int type) {
       // Cached data is returned without touching disk; only an empty slot triggers a read.
       if ( getData(type) == null ) {
           File tempFile = new File( this.getVPFileName(type) );
           try {
             // The path is recorded before reading, so the file name stays set even if the read
             // fails.
             setVPFileName(type, tempFile.getPath());
             Object theData = new XmlPersist().persistIn(tempFile.getPath(), null);
             // Data in the older property-set format is wrapped in FtVerificationPointData, and
             // any FtVerificationPointData is told which file it came from.
             if (isFtVPData(theData)) {
                theData = new FtVerificationPointData((PropertySet)theData);
             }
             if (theData instanceof FtVerificationPointData)
                ((FtVerificationPointData)theData).setVPFileName( this.getVPFileName(type) );
             setData( type, theData );
           }
           catch (Exception x) {
             // A file that exists but cannot be read always throws. A missing baseline for a
             // non-STATIC VP is tolerated and leaves the slot null, while any other missing file
             // throws a does-not-exist error.
             if (tempFile.exists())
               throw new VerificationPointException(x.getMessage());
             else if ( vpType != STATIC && type == BASELINE )
               ; // it's OK to not have a baseline, we'll add one
             else throw new VerificationPointException(
                    Message.fmt("vp.does_not_exist", tempFile.getPath()));
           }
       }
       return getData(type);
   }

   /**
    * Store the data
    */
   public void store(int type, Object theData) {
      // A null file name means no file is made for this type; that is logged as a message instead
      // of writing anything.
      String to = getVPFileName(type);
      if ( to == null )
          logVpFileSuppressed( type );
      else
          store( (new File(to)).getPath(), theData );
   }

   /**
    * Store the data
    */
   public static void store(String to, Object theData) {
       // The rt.format_xml_output option decides whether the XML is written with formatting.
       boolean formatXml = OptionManager.getBoolean("rt.format_xml_output");
       new XmlPersist().persistOut(theData, to, null, formatXml);
   }
   
   /**
    * Gets the name of the VP; for instance either gets the name from the 
    * expected, actual or baseline. 
    * @param file File name from which the verification point's name is derived.
    * @return Name of the verification point.
    */
   public static String getVPName(String file) {
    	 if (file == null)
    	 	return null;    	 
    	 return FtVpFileNameGenerator.getVPName( file );
   }
   

   /**
    * Gets the expected, actual or baseline file name.
    * @param type FtVerificationPoint.EXPECTED, FtVerificationPoint.ACTUAL, FtVerificationPoint.BASELINE
    * @param datastore Name that identifies the datastore.
    * @param script Script name.
    * @param vpName Name of the verification point
    * @return Expected, actual or baseline file name. 
    */
   public static String getVPFileName(int type, String datastore, String script, String vpName) {
   	 // A short-constructor instance, so the name is derived with vpCount -1 and with the datastore
   	 // resolved from options when null or empty.
   	 FtVerificationPoint ftVP = new FtVerificationPoint(datastore, script, vpName);
   	 return ftVP.getVPFileName(type);
   }

   /**
    * Gets the baseline file name.
    * @param datastore Name that identifies the datastore.
    * @param script Script name.
    * @param vpName Name of the verification point
    * @return Baseline file name. 
    */
   public static String getVPBaselineFileName(String datastore, String script, String vpName) {
      return FtVerificationPoint.getVPFileName(FtVerificationPoint.BASELINE, 
                                               datastore, script, vpName);
   }
   
   /**
    * Gets the expected, actual or baseline file name.
    * @param type FtVerificationPoint.EXPECTED, FtVerificationPoint.ACTUAL, FtVerificationPoint.BASELINE
    * @return Name of the file containing the requested data. 
    */
   public String getVPFileName(int type) {
 	// Names are generated on first request and cached. If the generator returns null, the slot
 	// stays null and the generator is asked again on the next call. OBJECT_UNDER_TEST falls to the
 	// default case and always yields null.
 	if (dataFileNames[type-1] == null) {
 		switch (type) {
 		case EXPECTED:
 			setVPFileName(EXPECTED, vpFileNameGenerator.getExpectedFileName(this, RFTVP));
 			break;
 		case ACTUAL:
 			setVPFileName(ACTUAL, vpFileNameGenerator.getActualFileName(this, RFTVP));
 			break;
 		case BASELINE:
 			setVPFileName(BASELINE, vpFileNameGenerator.getBaselineFileName(this, RFTVP));
 			break;
 		default: break;
 		}
 	}
 	return dataFileNames[type-1];
 }

   private void setVPFileName(int type, String vpFileName) {
      dataFileNames[type-1] = vpFileName;
   }
   
   private boolean isFtVPData(Object data) {
   	return FtVerificationPointData.isOldFormat(data);
   }

   private boolean recordBaseline() {
      // Counts of script test-object names and object-map entries are taken before the dialog so
      // that additions made in it can be detected afterwards.
      ScriptDefinition theScriptDef = (ScriptDefinition)scriptDef;
      int prevSCount = theScriptDef.getTestObjectNameCount();
      int prevOCount = objectMap.size();
      TestObject tObj = (TestObject)getData(OBJECT_UNDER_TEST);
      // Mapped objects get a proxy reference registered for the VP.
      if ( tObj != null && tObj.isMappedObject() )
         tObj = (TestObject)ObjectManager.findObjectAndInvoke( 
                    tObj, "addProxyReference"
                  , "(Ljava.lang.String;Ljava.lang.String;)Lcom.bravoria.test.ft.domain.ProxyTestObject;"
                  , new Object[] { TestContext.getMailslotName(), ".VP" } 
                );

      // The dialog receives the VP name, the object (proxied if it is mapped), the script
      // definition and the object map; isFinished reports whether recording completed.
      VpDynamicDialog dlg = new VpDynamicDialog(vpName, tObj, scriptDef, objectMap);
      dlg.show();
      boolean result = dlg.isFinished();
      if ( result ) {
          // The script definition is written back only when the dialog added names; a read-only
          // definition file throws a VerificationPointException naming the VP.
          if ( prevSCount < theScriptDef.getTestObjectNameCount() ) {
              boolean isWritable = theScriptDef.getScriptDefinitionFile().canWrite();
              if ( isWritable )
                  ScriptDefinition.store( theScriptDef, theScriptDef.getScriptDefinitionFile() );
              else
                  throw new VerificationPointException(Message.fmt("vp.dynamic.script.read_only", vpName));
          }
          // Same rule for the object map: it is saved only when entries were added, and a
          // read-only map file throws.
          if ( prevOCount < objectMap.size() ) {
              boolean isWritable = objectMap.getFile().canWrite();
              if ( isWritable )
                  ObjectMap.store( objectMap, objectMap.getFile() );
              else
                  throw new VerificationPointException(Message.fmt("vp.dynamic.object_map.read_only", vpName));
          }
      }
      return result;
   }

   /**
    * Get the descriptors from the data you requested.
    *
    * @param data The kind of data you are looking for
    * @return the Descriptors from the data you requested
    */
   public ITestObjectDescriptor[] find( int data ) {
       // The slot is cast to FtVerificationPointData; an empty slot returns null.
       Object exp = getData(data);
       ITestObjectDescriptor[] result = null;
       if ( exp != null )
           result = ((FtVerificationPointData)exp).find( scriptDef, objectMap, anchor );
       return result;
   }

   /**
    * Release the objects
    *
    * @param objs The objects to release
    */
   public void unregister(Object[] objs) {
       // A null array counts as empty. Only TestObject elements are dereferenced, under the
       // current mailslot and the .VP tag used when the references were added; other elements are
       // skipped.
       int sz = objs == null ? 0 : objs.length;
       String mailslotName = TestContext.getMailslotName();

       for(int i=0; i < sz; i++)
          if ( objs[i] instanceof TestObject ) {
              ObjectManager.findObjectAndInvoke
                   ( (TestObject)objs[i], "dereference"
                   , "(Ljava.lang.String;Ljava.lang.String;)V", new Object[] { mailslotName, ".VP" } );
          }
   }

   /**
    * Releases all objects registered by this VerificationPoint.
    */
   public void unregisterAll() {
      ObjectManagerInternal.unregisterAll( TestContext.getMailslotName(), ".VP" );
   }

   /**
    * Capture the actual data
    */
   public void capture() {
       // Without expected data, the baseline is loaded (from disk if needed) and used as the
       // expected value. The expected file name is resolved now so that later logging and storing
       // find it.
       if ( getData(EXPECTED) == null )
       {
           setData( BASELINE, load(BASELINE) );
           setData( EXPECTED, getData(BASELINE) );
           getVPFileName(EXPECTED); // force it to be set.
       }

       Object expData = getData(EXPECTED);
       // FtVerificationPointData captures current data itself from the script definition and
       // object map. Otherwise there must be an object under test, and the expected value must be
       // TestData or absent.
       if ( expData != null &&
            expData instanceof FtVerificationPointData )
       {
          // Yeah, this is the old way of doing things
          setData(ACTUAL, ((FtVerificationPointData)expData).getCurrentData( scriptDef, objectMap, anchor ) );
       }
       else {
           TestObject tObj = (TestObject)getData(OBJECT_UNDER_TEST);
           if ( tObj == null )
           {
               throw new VerificationPointException( Message.fmt("vp.dynamic.test_object_is_null", vpName) );
           }
           else if ( expData == null || expData instanceof TestData )
           {
               setData( ACTUAL, capture( tObj, (TestData)expData ) );
           }
           else throw new VerificationPointException( Message.fmt("vp.dynamic.unknown_expected_type", vpName) );
       }

       // Resolving the actual file name here means logResult and store find a name already cached.
       getVPFileName(ACTUAL); // force it to be set to something (so you don't have to test for null)
   }

   /**
    * Captures the appropriate data from the specified object using the template data expectedData.
    *
    * @param actualObj The object to capture data from.
    * @param expectedData The type of data to capture.
    * @return caputured data.
    */
   protected ITestData capture( TestObject actualObj, ITestData expectedData )
   {
      // A mapped object is located and given a proxy reference tagged .VP, which unregisterAll
      // later releases.
      if ( actualObj.isMappedObject() ) {
          // We need to find the object at this point to make sure we have it registered.
          actualObj = (TestObject)ObjectManager.findObjectAndInvoke( 
                      actualObj, "addProxyReference"
                    , "(Ljava.lang.String;Ljava.lang.String;)Lcom.bravoria.test.ft.domain.ProxyTestObject;"
                    , new Object[] { TestContext.getMailslotName(), ".VP" } );
      }

      ITestData theData = null;
      // expectedData must be non-null here, since its type selects what is captured.
      String dataType = expectedData.getType();

      // The two property types are captured as a MaskedPropertySet from getProperties or
      // getStandardProperties; any other type name is passed to the object's own getTestData.
      if ( dataType.equals("properties") )
      {
          theData = new TestData();
          theData.setData( new MaskedPropertySet( actualObj.getProperties(), true ) );
      }
      else if ( dataType.equals("standardProperties") )
      {
          theData = new TestData();
          theData.setData( new MaskedPropertySet( actualObj.getStandardProperties(), true ) );
      }
      else
      {
          theData = actualObj.getTestData( dataType );
      }
      
      // Captured data takes its type, description and name from the template, so it lines up with
      // the expected data for comparison.
      if ( theData != null )
      {
         theData.setType( dataType );
         theData.setDescription( expectedData.getDescription() );
         theData.setName( expectedData.getName() );
      }
      return theData;
   }

   /**
    * Capture the ITestData for this descriptor.
    * @return null if this descriptor is not part of this VP, otherwise the
    *    captured data
    */
   public ITestData capture( ITestObjectDescriptor desc ) {
      // Searches only the first non-null slot, in the order expected, actual, baseline, casting it
      // to FtVerificationPointData. A descriptor missing from that slot is not looked for in the
      // others.
      if (desc != null) {
          if (getData(EXPECTED) != null)
              return ((FtVerificationPointData)getData(EXPECTED)).getData(desc);
          else if (getData(ACTUAL) != null)
              return ((FtVerificationPointData)getData(ACTUAL)).getData(desc);
          else if (getData(BASELINE) != null)
              return ((FtVerificationPointData)getData(BASELINE)).getData(desc);
      }
      return null;
   }

   /**
    * Log results
    */
   public void logResult(int status, String name)
   {
       ILogMessage msg = log.createVPMessage(status, getLogVPType(), name);

       boolean haveBaseLine = getData(BASELINE) != null;
       // The baseline path is shown relative to the datastore, while expected and actual show only
       // the file name. The actual file is attached only when status is not 1, the value
       // compareAndLog passes for a pass.
       if (haveBaseLine && getVPFileName(BASELINE) != null)
           msg.setProperty("baseline", stripDatastore(getVPFileName(BASELINE)));
       if (getVPFileName(EXPECTED) != null)
           msg.setProperty("expected", FileManager.stripDirectory(getVPFileName(EXPECTED)));
       if ((status != 1) && (getVPFileName(ACTUAL) != null))
           msg.setProperty("actual", FileManager.stripDirectory(getVPFileName(ACTUAL)));

       log.write(msg);

       // When the log viewer cannot open a comparator, a failed VP with both expected and actual
       // file names is queued for comparison at the end of the script. The baseline is included
       // only if baseline data was loaded.
       if ( !log.viewerKnowsHowToBringUpComparator() ) {
           // Viewer doesn't know how to bring up a Comparator, queue the files
           // to compare expected vs. actual at the end of the script
           if (status != 1 &&
               getVPFileName(EXPECTED) != null &&
               getVPFileName(ACTUAL) != null )
               rational_ft_impl.addToEndOfScriptCommands(haveBaseLine ? getVPFileName(BASELINE) : null,
                                 getVPFileName(EXPECTED), getVPFileName(ACTUAL));
       }

       // Text and HTML logs trigger an IDE refresh of the expected and actual files when an IDE
       // client is attached.
       if ( log instanceof TextLog ||
            log instanceof HTMLLog    ) {
           IRational_ide ide = rational_ft_impl.getIDEClient();
           if ( ide != null )
               ide.refresh(new String[] { getVPFileName(EXPECTED), getVPFileName(ACTUAL) });
       }
   }
   
   /**
    * Log the type of verification that was performed.<br>
    * Determines the type of the data that was just verified,
    * using the expected, actual or baseline data, whichever is
    * available first.  The type can be either "object_data" or
    * "object_property", depending on whether the data being verified
    * is getTestData output or getProperties output.
    *
    * @return <code>object_data</code> or <code>object_property</code>.
    */
   protected String getLogVPType() {
       // Indices 0, 1 and 2 are the EXPECTED, ACTUAL and BASELINE slots, tried in that order. Only
       // FtVerificationPointData is inspected: if its first entry's data type is either property
       // type, the result is object_property, and anything else gives object_data.
       Object testData = (dataSet[0] != null) ? dataSet[0] :
                      (dataSet[1] != null) ? dataSet[1] :
                      (dataSet[2] != null) ? dataSet[2] : null;

       if (testData != null && testData instanceof FtVerificationPointData) {
           String tag = ((FtVerificationPointData)testData).findFirst().getDataType();
           if (tag.equals("properties") || tag.equals("standardProperties"))
               return "object_property";
           else
               return "object_data";
       } else // assume object data
           return "object_data";
   }

   /**
    * Log creating a baseline
    */
   protected boolean logBaselineCreation(boolean passOrFail) {
      ILogMessage msg = null;

      // A successful creation and a failed recording get different message arguments and text;
      // only a successful creation attaches the baseline path, made relative to the datastore.
      if ( passOrFail ) {
    	  msg = log.createMessage(3, 2, Message.fmt("vp.create_baseline", vpName));
      }
      else {
    	  msg = log.createMessage(2, 2, Message.fmt("vp.dynamic.record_failure", vpName));
      }

      if (passOrFail && getVPFileName(BASELINE) != null)
          msg.setProperty("baseline", stripDatastore(getVPFileName(BASELINE)));

      log.write(msg);
      // When an IDE client is attached, it refreshes the baseline file whether or not creation
      // succeeded.
      IRational_ide ide = rational_ft_impl.getIDEClient();
      if ( ide != null )
          ide.refresh(new String[] { getVPFileName(BASELINE) });
      // Returns its argument, so performTest can log and return the outcome in one step.
      return passOrFail;
   }

   protected boolean logVpFileSuppressed( int type ) {
      // Any type other than EXPECTED or ACTUAL is reported as BASELINE. Always returns true.
      String typeStr = type == EXPECTED ? "EXPECTED" : type == ACTUAL ? "ACTUAL" : "BASELINE";
      ILogMessage msg = log.createMessage(2, 2, Message.fmt("vp.log.no_vp_files_created", typeStr));
      log.write( msg );
      return true;
   }

   /**
    * Strip off the datastore from a path
    * @param path the path to strip the datastore from
    * @return the stripped path
    */
   private String stripDatastore( String path ) {
        String datastore = getDatastore();
        String result = path;
        // Removes a leading datastore prefix and one following separator; for example, datastore
        // /ds and path /ds/a/b give a/b. A path that does not start with the datastore is returned
        // unchanged.
        if ( result.startsWith( datastore ) ) {
            result = result.substring( datastore.length() );
            char firstChar = result.charAt(0);
            if (firstChar == '\\' || firstChar == '/')
                result = result.substring(1);
        }
        return result;
    }

}
