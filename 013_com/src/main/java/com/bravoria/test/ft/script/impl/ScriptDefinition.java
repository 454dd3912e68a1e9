/*
 * Holds one script's definition and saves it as XML: its name, language, object map name, helper
 * superclass and properties, plus a table from test object names to object-map ids. The static
 * load, store, storeAs and merge methods move definitions between files and datastores. The
 * instance methods locate, rename and remove the script's files on disk, using CM helper objects
 * and directory listings filtered by the inner filter classes. Script names are checked at
 * construction and on every rename. Each definition also adds its own script and helper class
 * names to a shared reserved-word registry, which test object names must avoid. The id-to-name
 * table is built lazily on the first lookup by id, and from then on add, remove and rename keep it
 * in step with the name table.
 */
package com.bravoria.test.ft.script.impl;

import com.bravoria.test.ft.BadArgumentException;
import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.application.Irational_ft;
import com.bravoria.test.ft.cm.BaseCM;
import com.bravoria.test.ft.cm.ClearCase;
import com.bravoria.test.ft.cm.ClearCaseException;
import com.bravoria.test.ft.cm.FileCM;
import com.bravoria.test.ft.cm.RationalCMInterruptedException;
import com.bravoria.test.ft.cm.ScriptCM;
import com.bravoria.test.ft.cm.StateCache;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.recorder.MtoResolvePlaceholder;
import com.bravoria.test.ft.recorder.Placeholders;
import com.bravoria.test.ft.recorder.TemplateManager;
import com.bravoria.test.ft.script.IScriptDefinition;
import com.bravoria.test.ft.services.IMonitor;
import com.bravoria.test.ft.services.Monitor;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.XmlPersist;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.vp.impl.FtVerificationPoint;
import com.bravoria.test.ft.vp.impl.FtVerificationPointData;
import com.bravoria.test.ft.vp.impl.IProperty;
import com.bravoria.test.ft.vp.impl.PropertySet;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Enumeration;

/**
 * The public constructor leaves the map name null and reads the helper superclass from options.
 * The protected constructor takes every persisted field explicitly. In both, the datastore stays
 * unset until setDatastore is called or getDatastore first falls back to the option.
 */
public class ScriptDefinition implements IScriptDefinition {

  /* ------------------------------------------------------------------ */

  private static final FtDebug debug = new FtDebug("def");

  /* ------------------------------------------------------------------ */

  public static final String RATIONAL_TEST_SCRIPT = "RationalTestScript";

  private static ReservedWords reserved = new ReservedWords();

  /* ------------------------------------------------------------------ *

     Primary Data Objects

  * ------------------------------------------------------------------ */

  // The script definition file for this object.
  private File file = null;

  // The script definition file name.
  private String script = null;

  // The fully qualified script name.
  private String scriptName = null;

  // The implementation language of this script.
  private String language = null;

  // The name of the map file associated with this script.
  private String mapName = null;

  // The name of the superclass for the script helper class.
  private String helperSuperClass = null;

  // This map contains the name-to-map_id mapping for each script.
  private ScriptDefinitionNameMap nameSet = null;

  // This map contains the map_id-to-name mapping for each script.
  private HashtableEx idSet = null;

  // The data store in which to place the script definition file.
  private String datastore = null;

  /**
   * Appended to the script base name to form the helper class and helper file names; for example,
   * "Login" becomes "LoginHelper".
   */
  public static final String HELPER_CLASS_SUFFIX = "Helper";

  // Properties for this script.
  private PropertySet properties = null;

  /* ------------------------------------------------------------------ */

  public ScriptDefinition(File file, String scriptName, String language) {
    // init validates the name first, so an invalid script name throws before the helper superclass
    // option is read.
    init(file, scriptName, language);
    this.helperSuperClass = OptionManager.getString( "rt.helper_super_class" );
  }

  /**
   * Validation runs before any field is set or any word is reserved, so a rejected name leaves no
   * trace in the shared reserved-word registry. Both the short script name and its Helper form
   * become reserved, and hasTestObjectName then reports them as taken.
   */
  private void init(File file, String scriptName, String language) {
    verifyScriptName(scriptName);
    setScriptDefinitionFileName(file);

    this.scriptName = scriptName;
    this.language = language;
    // Starts with an empty name table; the protected constructor replaces it with the table it is
    // given.
    this.nameSet = new ScriptDefinitionNameMap();
    String baseName = FileManager.getScriptName(scriptName);
    ReservedWords.addReservedWord(baseName);
    ReservedWords.addReservedWord(baseName + HELPER_CLASS_SUFFIX);

    this.properties = new PropertySet();
  }

  /**
   * Runs the same validation and reservation as the public constructor, then overwrites the map
   * name, helper superclass, name table and properties with the supplied values. Here the helper
   * superclass is not taken from options.
   */
  protected ScriptDefinition(File file, String scriptName, String language,
    String mapName, String helperSuperClass,
    ScriptDefinitionNameMap nameSet, PropertySet properties) {
    init(file, scriptName, language);

    this.mapName = mapName;
    this.helperSuperClass = helperSuperClass;

    this.nameSet = nameSet;
    this.properties = properties;
    // A null property set is replaced with an empty one, so getProperty and setProperty never
    // dereference null.
    if (this.properties == null) {
      this.properties = new PropertySet();
    }
    ReservedWords.addReservedWord(FileManager.getScriptName(scriptName));
  }

  /**
   * A null file leaves both file and script unset. Otherwise only the text after the last period
   * is stripped: "Login.xml" gives "Login", while ".x" is kept whole because the period sits at
   * index 0.
   */
  private void setScriptDefinitionFileName(File file) {
    if (file != null) {
      this.file = file;
      script = this.file.getName();
      int wherePeriod = script.lastIndexOf('.');
      if (wherePeriod > 0) {
        script = script.substring(0, wherePeriod);
      }
    }
  }

  protected ScriptDefinitionNameMap getScriptDefinitionNameMap() {
    return nameSet;
  }

  /* ------------------------------------------------------------------ *

     PERSISTENCE ACTIONS

  * ------------------------------------------------------------------ */

  public static File getFile(String dataStore, String scriptName) {
    // The definition file path comes from the script's base name and FileManager's file type code
    // 3 inside the given datastore.
    String baseName = FileManager.getBaseName( scriptName );
    return FileManager.getFile(dataStore, baseName, 3);
  }

  /**
   * Resolves against getDatastore, so an unset datastore falls back to the configured option or
   * ".".
   */
  public File getScriptDefinitionFile() {
    return getFile( getDatastore(), getScriptName() );
  }

  /**
   * An XML parse failure returns null, so callers must check for null. Any other exception is
   * logged with its stack trace and rethrown as the test exception type, with the file named in
   * the message.
   */
  public static ScriptDefinition load(File file) {
    ScriptDefinition def = null;
    XmlPersist p = null;
    try {
      IManageValueClass[] vc = getValueClassObjects(file);
      p = new XmlPersist(vc);
      def = (ScriptDefinition) p.persistIn(file.getPath(), null);
    }
    catch (XmlPersist.RationalTestXmlException rtx) {
      def = null;
    }
    catch (Exception e) {
      debug.stackTrace("Exception parsing Script Definition: ", e, 0);
      throw new RationalTestException(Message.fmt("scriptdef.load_failure", file));
    }
    return def;
  }

  /**
   * The datastore is set only when loading succeeds, so later path lookups on the returned
   * definition resolve against the datastore it was read from.
   */
  public static ScriptDefinition load(String dataStore, String scriptName) {
    ScriptDefinition def = load(getFile(dataStore, scriptName));
    if (def != null) {
      def.setDatastore(dataStore);
    }
    return def;
  }

  /**
   * Failures are only logged; the caller gets no signal that the file was not written.
   */
  public static void store(ScriptDefinition def, File file) {
    try {
      XmlPersist p = new XmlPersist(getValueClassObjects(file));
      p.persistOut(def, file.getPath(), null);
    }
    catch (Exception e) {
      debug.error("Exception serializing script definition[" + e + "]");
      return;
    }
  }

  public static void store(ScriptDefinition def, String dataStore, String scriptName) {
    store(def, getFile(dataStore, scriptName));
  }

  /* ------------------------------------------------------------------ */

  /**
   * Copy the script definition to another datastore.  Copy the associated script assets
   * into the target datastore, changing the names of the copied files.
   * @param fromDef
   * @param toDataStore
   * @param toFullyQualifiedName
   */
  public static void storeAs( ScriptDefinition fromDef, String toDataStore, String toFullyQualifiedName ) {
    // A null name or the same name does nothing. Otherwise the new name is validated before any
    // file is copied, so an invalid target leaves both datastores untouched.
    if (toFullyQualifiedName == null || toFullyQualifiedName.equals(fromDef.getScriptName())) {
      return;
    }
    verifyScriptName(toFullyQualifiedName);

    // Asset paths are relative to the source datastore; they are joined with the source datastore
    // to read and with the target datastore to write.
    String[] saveAssets = fromDef.getScriptAssets( true );
    String fromDataStore = fromDef.getDatastore();

    if (saveAssets != null) {
      String fromSimpleName = FileManager.getBaseName( fromDef.getScriptName() );
      int fromSimpleNameLength = fromSimpleName.length();
      String toSimpleName = FileManager.getBaseName( toFullyQualifiedName );
      for (int i = 0; i < saveAssets.length; i++) {
        String fromSavedAsset = saveAssets[i];
        StringBuffer toSavedAsset = new StringBuffer(fromSavedAsset);
        // Only the first occurrence of the source simple name is replaced. For example, from
        // "Login" to "Logout", the asset "pkg/LoginHelper.x" has pos 4 and becomes "pkg/" +
        // "Logout" + "Helper.x".
        int pos = fromSavedAsset.indexOf( fromSimpleName );
        // An asset whose path does not contain the source simple name is skipped with a warning
        // and not copied.
        if (pos < 0) {
          debug.warning("Script asset not copied in SaveAs action: " + fromSavedAsset);
          continue;
        }
        else if (pos == 0) {
          fromSavedAsset = toSimpleName + fromSavedAsset.substring( fromSimpleNameLength );
        }
        else {
          fromSavedAsset = fromSavedAsset.substring( 0, pos ) + toSimpleName
            + fromSavedAsset.substring( pos + fromSimpleNameLength );
        }
        // Reads from the unmodified relative path in saveAssets, because fromSavedAsset now holds
        // the renamed path.
        File fromFile = new File( fromDataStore, saveAssets[i] );
        File toFile = new File( toDataStore, fromSavedAsset );
        copyFile( fromFile, toFile );
      }
    }
    // The definition passed in is changed in place: afterwards it describes the copy, with the new
    // name, map name and datastore. setScriptName validates the name again.
    fromDef.setScriptName( toFullyQualifiedName );
    // isPrivateMap throws when no map name is set, so storeAs requires a map name. Only a private
    // map is renamed to follow the script; a shared map name is kept.
    if (fromDef.isPrivateMap()) {
      fromDef.setMapName(
        ObjectMap.getPrivateMapName( toFullyQualifiedName ) );
    }
    fromDef.setDatastore( toDataStore );
    // The definition is written under the target datastore and new name; the source definition
    // file is left in place.
    store(fromDef, getFile(toDataStore, toFullyQualifiedName));
    return;
  }

  /**
   * Renames this script in its current datastore. The files are renamed through ScriptCM, and then
   * this definition is updated and stored under the new name.
   */
  public void renameTo( IActionMonitor monitor, String toFullyQualifiedName ) {
    StringBuffer msgBuf = new StringBuffer();

    if (toFullyQualifiedName == null || toFullyQualifiedName.equals(getScriptName())) {
      return;
    }
    verifyScriptName(toFullyQualifiedName);

    String[] scriptAssets = getScriptAssets( true );
    String theDataStore = getDatastore();

    if (scriptAssets != null) {
      ArrayList al = new ArrayList();

      for (int i = 0; i < scriptAssets.length; i++) {
        // ScriptCM is given absolute paths, built by prefixing each datastore-relative asset path
        // with the datastore.
        al.add( theDataStore + File.separatorChar + scriptAssets[i] );
      }

      // the helper file may not yet exist (and therefore not be filtered
      // by getScriptAssets()
      String helperFile = ScriptDefinition.getScriptHelperFile(
        null, getScriptName()); // relative to the datastore
      // The null datastore makes getScriptHelperFile return a datastore-relative path, which is
      // then prefixed in the same way as the other assets.
      al.add( theDataStore + File.separatorChar + helperFile );

      String toScriptSimpleName = FileManager.getBaseName( toFullyQualifiedName );
      FileManager.getBaseName( getScriptName() );

      ScriptCM scriptCM = new ScriptCM( al, this );

      try {
        // ScriptCM receives only the new simple name; the files stay in their directories.
        scriptCM.renameTo( toScriptSimpleName );
      }
      catch (ClearCaseException  cce) {
        // A CM failure stops the rename only when its message is non-empty. Otherwise execution
        // continues and the definition is still renamed and stored.
        msgBuf.append( cce.getMessage() );
        if (msgBuf.length() != 0) {
          throw new RationalTestException(msgBuf.toString());
        }
      }
    }
    ScriptDefinition fromDef = this;
    // These steps run even when no assets were found; in that case only the definition is updated
    // and written under the new name.
    fromDef.setScriptName( toFullyQualifiedName );
    if (fromDef.isPrivateMap()) {
      fromDef.setMapName(
        ObjectMap.getPrivateMapName( toFullyQualifiedName ) );
    }
    fromDef.setDatastore( theDataStore );
    // The definition file is written under the new name; the file under the old name is not
    // touched here.
    store(fromDef, getFile(theDataStore, toFullyQualifiedName));
  }

  private static void copyFile(File fromFile, File toFile) {
    // The false flag is passed straight to FileManager.copyFile. A false return is only logged, so
    // storeAs continues with the remaining assets.
    boolean status = FileManager.copyFile(fromFile, toFile, false);
    if (!status) {
      debug.warning("File not copied: From["
        + fromFile.getPath() + "] To[" + toFile.getPath() + "]");
    }
    return;
  }

  /* ----------------------------------------------- *

     Merge action

   * ----------------------------------------------- */

  private static IManageValueClass[] getValueClassObjects(File file) {
    // XmlPersist needs one value manager for each persisted type: the definition itself (bound to
    // the file being read or written), the name table and each name table element.
    ScriptDefinitionValue sdv = new ScriptDefinitionValue(file);
    ScriptDefinitionNameMapValue sdnmv = new ScriptDefinitionNameMapValue();
    ScriptDefinitionNameMapElementValue sdnmev = new ScriptDefinitionNameMapElementValue();
    return new IManageValueClass[]{sdv, sdnmv, sdnmev};
  }

  /**
   * Merge the test object names of the source ScriptDefinition into
   * those of the target ScriptDefinition and save the result.
   * Does not merge properties.
   *
   * @param sourceFileName, an absolute path to the source ScriptDefinition
   * file whose names are merged.
   * @param targetFileName, an absolute path to the target ScriptDefinition
   * file to be merged into.
   * @param outFileName, an absolute path to the resulting ScriptDefinition
   *        object; if null, then targetFile is assumed.
   */
  public static void merge(String sourceFileName, String targetFileName, String outFileName) {
    // Both loads can return null on a parse failure. The map names must be equal, because ids are
    // meaningful only within one object map.
    ScriptDefinition sourceDef = load(new File(sourceFileName));
    File targetFile = new File(targetFileName);
    ScriptDefinition targetDef = load(targetFile);
    if (!targetDef.getMapName().equals(sourceDef.getMapName())) {
      throw new RationalTestException( Message.fmt("scriptdef.merge.object_map_mismatch",
        sourceDef.getMapName(), targetDef.getMapName()) );
    }
    Enumeration etnames = sourceDef.getTestObjectNames();
    while (etnames.hasMoreElements()) {
      String name = (String) etnames.nextElement();
      // If the name exists in target, make sure id's match; else a conflict
      // and we can't do a merge.
      if (targetDef.hasTestObjectName(name)) {
        // A name present in both definitions must carry the same id; otherwise the merge aborts
        // before anything is stored, leaving the output file unchanged.
        if (!sourceDef.getMapId(name).equals(targetDef.getMapId(name))) {
          throw new RationalTestException( Message.fmt("scriptdef.merge.incompatible_test_objects", name) );
        }
        continue;
      }
      else { // name is not in target, so add it
        // Copies the source element's id, role and deleted flag. The target's idSet, if already
        // built, is updated by addTestObjectName.
        ScriptDefinitionNameMapElement sdnmElt = (ScriptDefinitionNameMapElement) sourceDef.nameSet.get(name);
        targetDef.addTestObjectName(name, sdnmElt.getId(), sdnmElt.getRole(), sdnmElt.isDeleted());
      }
    }
    // A null output name overwrites the target file in place.
    File outFile = (outFileName != null)? new File(outFileName) : targetFile;
    store(targetDef, outFile);
  }

  /* ------------------------------------------------------------------ *

     GET/SET
     DATASTORE

  * ------------------------------------------------------------------ */

  public void setDatastore(String datastore) {
    this.datastore = datastore;
  }

  /**
   * The datastore is resolved lazily from the "rt.datastore" option, with null or empty meaning
   * ".". The result is cached in the field, so a later change to the option does not affect this
   * definition.
   */
  public String getDatastore() {
    if (datastore == null) {
      String ds = OptionManager.getString("rt.datastore");
      if (ds == null || ds.equals("")) {
        ds = ".";
      }
      datastore = ds;
    }
    return datastore;
  }

  /* ------------------------------------------------------------------ *

     GET/SET
     SCRIPT NAME

  * ------------------------------------------------------------------ */

  public String getScriptName() {
    return scriptName;
  }

  /**
   * An invalid name throws, and the current name is kept.
   */
  public void setScriptName(String name) {
    verifyScriptName(name);
    scriptName = name;
  }

  /* ------------------------------------------------------------------ *

     GET/SET
     LANGUAGE

  * ------------------------------------------------------------------ */

  public String getLanguage() {
    return language;
  }

  public void setLanguage(String language) {
    this.language = language;
  }

  /* ------------------------------------------------------------------ *

     GET/SET
     SCRIPT STUFF

  * ------------------------------------------------------------------ */

  public File getScriptFile() {
    // Always returns an absolute form through the datastore, because getDatastore never returns
    // null.
    return new File(getScriptFile(getDatastore(), scriptName));
  }

  /**
   * File type code 1 selects the script source file. A null or empty datastore gives a
   * datastore-relative name; otherwise the full path under that datastore is returned.
   */
  public static String getScriptFile(String datastore, String scriptName) {
    String path;
    String baseName = FileManager.getBaseName( scriptName );
    int fileType = 1;
    if (datastore == null || datastore.equals("")) {
      path = FileManager.getDataStoreRelativeName(baseName, fileType);
    }
    else {
      path = FileManager.getFile(datastore, baseName, fileType).getPath();
    }
    return path;
  }

  /* ------------------------------------------------------------------ *

     GET/SET
     HELPER STUFF

  * ------------------------------------------------------------------ */

  public File getScriptHelperFile() {
    return new File( getScriptHelperFile( getDatastore(), scriptName ) );
  }

  /**
   * Built from the base name plus "Helper" with file type code 2. For example, "Login" maps to the
   * file for "LoginHelper". A null datastore gives the relative form that renameTo uses.
   */
  public static String getScriptHelperFile(String datastore, String scriptName) {
    String path;
    String mappedName = FileManager.getBaseName( scriptName )
      + HELPER_CLASS_SUFFIX;
    int fileType = 2;
    if (datastore == null || datastore.equals("")) {
      path = FileManager.getDataStoreRelativeName(mappedName, fileType);
    }
    else {
      path = FileManager.getFile(datastore, mappedName, fileType).getPath();
    }
    return path;
  }

  /* ------------------------------------------------------------------ *

     GET/SET
     MAP STUFF

  * ------------------------------------------------------------------ */

  public String getMapName() {
    return mapName;
  }

  public void setMapName(String mapName) {
    this.mapName = mapName;
  }

  /**
   * The map counts as private when its suffix differs, ignoring case, from the suffix FileManager
   * gives for type code 4. Having no map name at all is an error, so callers such as storeAs,
   * renameTo and removePrivateMap need a map name set.
   */
  public boolean isPrivateMap() {
    if (mapName != null) {
      return !FileManager.getFileSuffix(4).equalsIgnoreCase(FileManager.getFileSuffix(mapName));
    }
    throw new RationalTestException("Internal Error: Map not defined in script definition: " + scriptName);
  }

  /* ------------------------------------------------------------------ *

     GET/SET
     SUPERCLASS STUFF

  * ------------------------------------------------------------------ */

  public String getHelperSuperClass() {
    return helperSuperClass;
  }

  public void setHelperSuperClass(String superClass) {
    helperSuperClass = superClass;
  }

  /* ------------------------------------------------------------------ *

     Utilities for doing effective work

  * ------------------------------------------------------------------ */

  public String[] getScriptAssets(boolean relativePath) {
    // Lists two directories. The script file's directory is listed with getAll false, which
    // accepts only recognised file types, and the helper file's directory with getAll true. Both
    // listings use the same "Name." and "NameHelper." prefixes.
    AssetFilter assetFilter = new AssetFilter( FileManager.getScriptName( scriptName ) );
    File thisFile = getScriptFile();
    String scriptFileName = thisFile.getParent();
    assetFilter.setGetAll( false );
    String[] fileNames1 = new File( scriptFileName ).list( assetFilter );
    thisFile = getScriptHelperFile();
    String helperFileName = thisFile.getParent();
    assetFilter.setGetAll( true );
    String[] fileNames2 = new File( helperFileName ).list( assetFilter );
    // File.list returns null when a directory is missing or unreadable; that listing then counts
    // as zero entries.
    int len1 = 0;
    int len2 = 0;
    if (fileNames1 != null) {
      len1 = fileNames1.length;
    }
    if (fileNames2 != null) {
      len2 = fileNames2.length;
    }
    int j = 0;
    // The result holds all script-directory entries first, then all helper-directory entries, with
    // no gaps.
    String[] ret = new String[len1 + len2];
    // With relativePath set, the absolute parent directories are replaced by datastore-relative
    // ones, so callers can join the results with any datastore. storeAs relies on this.
    if (relativePath) {
      // return the relative path
      scriptFileName = FileManager.getDirectory(FileManager.getBaseName(scriptName));
      helperFileName = FileManager.getDirectory(FileManager.getDataStoreRelativeName(
        FileManager.getBaseName(scriptName), 2) );
    }
    for (int i = 0; i < len1; ++i) {
      File relScriptFile = new File( scriptFileName, fileNames1[i] );
      ret[j++] = relScriptFile.getPath();
    }
    for (int i = 0; i < len2; ++i) {
      File relHelperFile = new File( helperFileName, fileNames2[i] );
      ret[j++] = relHelperFile.getPath();
    }
    return ret;
  }

  /**
   * Chooses action code 3 when the script is under CM and code 2 otherwise. No monitor or display
   * closing is done.
   */
  public void removeScriptAssets() {
    ScriptCM scriptCM = new ScriptCM(this, true);
    if (scriptCM.isUnderCM()) {
      removeScriptAssets( null, 3, null);
    } else {
      removeScriptAssets( null, 2, null );
    }
  }

  /**
   * Missing and zero-length files do not count as assets, so AssetFilter leaves them out of every
   * asset listing.
   */
  public static boolean isValidScriptAsset(File f) {
    if (!f.exists() || f.length() <= 0) {
      return false;
    }
    return true;
  }

  public void removeScriptAssets(IActionMonitor monitor, int doWhatAction )
  {
    removeScriptAssets(monitor, doWhatAction, null );
  }

  /**
   * Absolute asset paths are listed before removal so that any open displays of them can be closed
   * first.
   */
  public void removeScriptAssets(IActionMonitor monitor, int doWhatAction,
                                 Irational_ft rational_ft
                                 )
  {
    String msg = "";
    String[] scriptAssets = getScriptAssets( false );
    if (rational_ft != null) {
      rational_ft.closeDisplays(scriptAssets, false);
    }
    // The state cache is enabled only for the duration of the removal; the finally block turns it
    // off even when remove throws.
    StateCache.getInstance().enable();
    BaseCM cm = new ScriptCM( scriptAssets, this, monitor );
    try {
      cm.remove( doWhatAction );
      // The object map cache is dropped only after a successful removal.
      ObjectMap.deleteObjectMapCache
        ( this.getDatastore(), this.getMapName() );
    } catch (ClearCaseException e) {
      // save and display after StateCache is disabled
      msg = e.getMessage();
    } catch (RationalCMInterruptedException ie) {
      // An interruption ends the removal silently, without an error being raised.
      msg = "";           // don't want to show a dialog box
    } finally {
      StateCache.getInstance().disable();
    }

    // A CM error is rethrown only after the state cache is disabled, so the cache is never left
    // enabled.
    if (msg.length() > 0) {
      throw new RationalTestException(msg);
    }
  } // end removeScriptAssets

  /**
   * Only a private map file is removed, with action code 1; a shared map is left alone.
   * isPrivateMap throws when no map name is set.
   */
  public void removePrivateMap( IActionMonitor monitor ) throws ClearCaseException {
    if (isPrivateMap()) {
      String objectMap = getDatastore() + File.separatorChar + getMapName();
      FileCM fileCM = new FileCM( objectMap, monitor );
      fileCM.remove( 1 );
    }
  }

  /* ------------------------------------------------------------------ *

     GET/SET PROPERTIES

  * ------------------------------------------------------------------ */


  public Object getProperty(String name) {
    // Returns null both for a missing property and for a property whose value is null.
    IProperty p = properties.getProperty(name);
    if (p == null) {
      return null;
    }
    else {
      return p.getValue();
    }
  }

  /**
   * Stored in this definition's PropertySet; merge does not carry properties across.
   */
  public void setProperty(String name, Object value) {
    properties.addProperty(name, value);
  }

  public PropertySet getPropertySet() {
    return properties;
  }

  /* ------------------------------------------------------------------ *

     GET/SET
     TEST OBJECT NAME : MAP ID

  * ------------------------------------------------------------------ */

  public void addTestObjectName(String name, String id, String role) {
    addTestObjectName(name, id, role, false);
  }

  /**
   * Using an existing name replaces its element. idSet is updated only if it has already been
   * built; otherwise the first getTestObjectName(String) builds it from nameSet, which already
   * holds this entry. Lookups in idSet use a key carrying only the id, so idSet relies on element
   * equality by id.
   */
  public void addTestObjectName(String name, String id, String role, boolean deleted) {
    ScriptDefinitionNameMapElement elt =
      new ScriptDefinitionNameMapElement(name, id, role, deleted);
    nameSet.put(name, elt);
    if (idSet != null) {
      idSet.put(elt, name);
    }
  }

  public void removeTestObjectName(String name) {
    if (idSet != null) {
      // The element must be looked up in nameSet before it is removed there, because idSet is
      // keyed by that element.
      idSet.remove(nameSet.get(name));
    }
    nameSet.remove(name);
  }

  /**
   * The new name must be neither an existing entry nor a reserved word, and the old name must
   * exist. Reusing the element keeps its id, role and deleted flag. The definition itself is not
   * stored here, so callers must store it to keep the rename.
   */
  public void renameTestObject(String oldName, String newName) {
    if (hasTestObjectName(newName)) {
      throw new BadArgumentException(Message.fmt("scriptdef.rename.to_existing_test_object", newName));
    }

    ScriptDefinitionNameMapElement elt =
      (ScriptDefinitionNameMapElement) nameSet.get(oldName);

    if (elt == null) {
      throw new BadArgumentException(Message.fmt("scriptdef.rename.from_nonexistence_test_object", oldName));
    }
    removeTestObjectName(oldName);
    elt.setName(newName);
    nameSet.put(newName, elt);
    if (idSet != null) {
      idSet.put(elt, newName);
    }
    // Change the name of test object in all of the script's vp's.
    Enumeration e = getVpNames();
    // Each verification point's data file is loaded, and it is rewritten only when
    // updateTestObjectName reports a change. Files that cannot be loaded, or that hold another
    // type, are skipped.
    while (e.hasMoreElements()) {
      String vpName = (String) e.nextElement();
      String fullVpName = getVpFileName(vpName);
      Object o = FtVerificationPointData.load(fullVpName);
      if (o == null) {
        continue;
      }
      if (o instanceof FtVerificationPointData) {
        FtVerificationPointData vpData = (FtVerificationPointData) o;
        if (vpData.updateTestObjectName(oldName, newName) == true) {
          FtVerificationPointData.store( fullVpName, o);
        }

      }
    }
  }

  /**
   * Reserved words count as taken even with no table entry; for example, the script's own class
   * name blocks renaming a test object to it.
   */
  public boolean hasTestObjectName(String name) {
    return nameSet.containsKey(name) || ReservedWords.isReserved(name);
  }

  public String getMapId(String name) {
    Object o = nameSet.get(name);
    if (o == null) {
      return null;
    }
    ScriptDefinitionNameMapElement elt = (ScriptDefinitionNameMapElement) o;
    return elt.getId();
  }

  public String getRole(String name) {
    Object o = nameSet.get(name);
    if (o == null) {
      return null;
    }
    ScriptDefinitionNameMapElement elt = (ScriptDefinitionNameMapElement) o;
    return elt.getRole();
  }

  /**
   * A name with no entry is reported as deleted.
   */
  public boolean isDeletedFromMap(String name) {
    Object o = nameSet.get(name);
    if (o == null) {
      return true;
    }
    ScriptDefinitionNameMapElement elt = (ScriptDefinitionNameMapElement) o;
    return elt.isDeleted();
  }


  /**
   * A name with no entry is ignored; no element is created.
   */
  public void setDeletedFromMap(String name, boolean deleted) {
    Object o = nameSet.get(name);
    if (o != null) {
      ScriptDefinitionNameMapElement elt = (ScriptDefinitionNameMapElement) o;
      elt.setDeleted(deleted);
    }
  }

  /**
   * The inverted table is built on the first call and kept current by later adds, removes and
   * renames. The result is null when no name maps to the id.
   */
  public String getTestObjectName(String id) {
    if (idSet == null) {
      idSet = nameSet.invertNameSet();
    }
    ScriptDefinitionNameMapElement key = new ScriptDefinitionNameMapElement(null, id, null, false);
    return (String) idSet.get(key);
  }

  /**
   * An object without an id throws. An id that already has a name returns that name; otherwise a
   * new unique name is generated and registered with the object's role.
   */
  public String getTestObjectName(IMappedTestObject obj) {
    String id = obj.getId();
    if (id == null) {
      throw new RationalTestException("Script Definition: Internal Error: Reference to node not in map: " + obj.getSimpleDescription());
    }
    String name = getTestObjectName(id);
    if (name != null) {
      return name;
    }
    String baseName = getTestObjectNameBase(obj);

    // If baseName ends with a digit, separate it from the uniqueness
    // number with an underscore.
    char lastChar = baseName.charAt( baseName.length()-1 );
    boolean digitEnding = Character.isDigit( lastChar );
    int number = 2;
    name = baseName;
    // The suffix starts at 2 and increases until the name is unused. For example, base "okButton"
    // gives "okButton2", then "okButton3". A base ending in a digit such as "item1" gives
    // "item1_2", so the counter stays separate from the base's own digits.
    while (getMapId(name) != null) {
      if (digitEnding) {
        name = baseName + "_" + number++;
      }
      else {
        name = baseName + number++;
      }
    }
    addTestObjectName(name, id, obj.getRole());
    return name;
  }

  /**
   * The template state is transient and loaded once per instance, on the first naming call;
   * nameTemplatesLoaded guards that load.
   */
  private transient Placeholders namePlaceholders = null;
  private transient MtoResolvePlaceholder nameResolver = null;
  private transient String htmlNameTemplate = null;
  private transient String javaNameTemplate = null;
  private transient boolean nameTemplatesLoaded = false;
  private static final String DEFAULT_NAME_TEMPLATE = "^%map:name%_^%map:role%";

  /**
   * compose the name base for the test object based on the name template
   * for its domain; default is <code>^%map:name%_^%map:role%</code>.
   * Templates are loaded based on the language of the script.
   * @param obj - Mapped Test Object
   * @return String - name base
   */
  public String getTestObjectNameBase(IMappedTestObject obj) {
      // TemplateManager receives the datastore field as stored, without the option fallback that
      // getDatastore applies.
      if (!nameTemplatesLoaded) {
          TemplateManager temManager = new TemplateManager(datastore);
          javaNameTemplate = loadTemplate(temManager, "java");
          htmlNameTemplate = loadTemplate(temManager, "html");
          nameResolver = new MtoResolvePlaceholder();
          namePlaceholders = new Placeholders(nameResolver);
          nameTemplatesLoaded = true;
      }

      String description = obj.getDescriptiveName();
      // An object with no descriptive name is given its class's simple name, set on the object
      // itself. For example, "javax.swing.JButton" becomes "JButton".
      if (description == null || description.equals("")) {
        String objName = obj.getClassName();
        int wherePeriod = objName.lastIndexOf('.');
        if (wherePeriod >= 0) {
          objName = objName.substring(wherePeriod+1);
        }
        obj.setDescriptiveName(objName);
    }
    // The resolver must see this object before the template is processed, because the placeholders
    // are filled from it.
    nameResolver.updateMappedTestObject( obj );
    String processedTemplate = namePlaceholders.process(getTemplate(obj));
    // The processed template is reduced to an identifier by ProxyUtilities, with 30 as the length
    // argument.
    String name = ProxyUtilities.getIdentifier(processedTemplate, 30);

    // A reserved result gets a leading underscore, so generated names never collide with the
    // script or helper class names.
    if (ReservedWords.isReserved(name)) {
        name = "_" + name;
    }
    return name;
  }


  /**
   * get template from the datastore if it exists; else use a default
   * name in the form of <code>^%map:name%_^%map:role%</code>
   *
   * @param temManager
   * @param templateKind
   * @return String template
   */
  private String loadTemplate(TemplateManager temManager, String templateKind) {
      // Any failure to locate or read the template logs a monitor warning and falls back to the
      // default template instead of throwing.
      String template;
      try {
          File templateFile = temManager.getObjectNameTemplateFile(getLanguage(), templateKind);
          template = new String(temManager.loadTemplate(templateFile));
      }
      catch (Exception e) {
          monitorWarning( Message.fmt( "scriptdef.missing_object_name_template" ) );
          template = DEFAULT_NAME_TEMPLATE;
      }
      return template;
  }

  /**
   * Get the appropriate template for the java implementation or the html implementation;
   * default if neither
   *
   * @param obj
   * @return String - template
   */
  private String getTemplate(IMappedTestObject obj) {
      // The domain is compared ignoring case; domains other than java and html use the default
      // template.
      String objDomain = obj.getDomainName();
      if (objDomain.equalsIgnoreCase("java")) {
          return javaNameTemplate;
      }
      else if (objDomain.equalsIgnoreCase("html")) {
          return htmlNameTemplate;
      }
      return DEFAULT_NAME_TEMPLATE;
  }

  /**
   * Warnings go to the monitor at level 1 when one exists. Any Throwable from the monitor is
   * swallowed, so naming never fails because of logging.
   */
  private void monitorWarning(String warning) {
    try {
      IMonitor monitor = Monitor.getMonitor();
      if (monitor != null) {
        monitor.println(1, warning);
      }
    }
    catch (Throwable t) {
      // monitoring log might not be around
    }
  }

  /**
   * @return Enumeration of Strings for test object names
   */
  public Enumeration getTestObjectNames() {
    return nameSet.keys();
  }

  public int getTestObjectNameCount() {
    return nameSet.size();
  }

  /* ------------------------------------------------------------------ *

     GET/SET VERIFICATION POINTS

  * ------------------------------------------------------------------ */

  public String getVpBaseFileName() {
    // Everything from the last period of the type-6 file path is cut away. For example,
    // ".../Login.x" gives ".../Login". Any failure, including a path with no period, is rethrown
    // as the test exception type.
    try {
      String fullName = FileManager.getFile(getDatastore(),
        FileManager.getBaseName( getScriptName() ),
        6).getPath();
      int wherePeriod = fullName.lastIndexOf('.');
      return fullName.substring(0, wherePeriod);
    }
    catch (Exception e) {
      throw new RationalTestException("What happened here??? : " + e);
    }
  }

  public String getVpFileName(String vpName) {
    File vpFile = getVpFile(vpName);
    return (vpFile != null) ? vpFile.getPath() : null;
  }

  /**
   * renames the baseline file associated with the verification point
   * @param oldVpName
   * @param newVpName
   */
  public void renameVp(String oldVpName, String newVpName)
    throws ClearCaseException
  {
    // Ensure this won't rename over an existing vp.
    if (hasVpName(newVpName)) {
      return;
    }
    // The new name is built from the raw datastore and scriptName fields, while the old file comes
    // through getDatastore. Only the file name part goes to FileCM, so the file stays in its
    // directory.
    String newFileName = FtVerificationPoint.getVPBaselineFileName(datastore, scriptName, newVpName);
    File oldFile = getVpFile(oldVpName); // uses older scriptName for base path

    File newFile = new File(newFileName);
    FileCM fileCM = new FileCM( oldFile.getPath() );
    String newFileNameOnly = newFile.getName();
    fileCM.renameTo( newFileNameOnly );
  }

  /**
   * Removes the verification point file with action code 3 when it is under CM and code 2
   * otherwise. CM errors are rethrown as the test exception type.
   */
  public void removeVpName(String vpName) {
    File vpFile = getVpFile(vpName);
    if (vpFile != null) {
      try {
        BaseCM fileCM = new FileCM( vpFile );
        if (ClearCase.getInstance().getState(vpFile.getPath()).isUnderCM()) {
          fileCM.remove( 3 );
        } else {
          fileCM.remove( 2 );
        }
      }
      catch (ClearCaseException cce) {
        throw new RationalTestException(cce.getMessage());
      }
    }
  }

  /**
   * Checks existence only, so a zero-length file that getVpNames skips still counts here.
   */
  public boolean hasVpName(String vpName) {
    return getVpFile(vpName).exists();
  }

  private File getVpFile(String vpName) {
    String fileName;
    try {
      fileName =
        FtVerificationPoint.getVPBaselineFileName(getDatastore(),
          getScriptName(), vpName);
      return new File(fileName);
    }
    catch (Exception e) {
      throw new RationalTestException("Script Definition: VP File Name failure: " + e);
    }
  }

  /**
   * The prefix keeps the text up to and including the first period. For example, "Login.x" gives
   * "Login.", so files of a script named "Login2" are not matched. A path with no parent yields an
   * empty enumeration.
   */
  public Enumeration getVpNames() {
    File file = FileManager.getFile(getDatastore(),
      FileManager.getBaseName( getScriptName() ),
      6);
    String baseName = file.getName();
    int where = baseName.indexOf('.');
    if (where >= 0) {
      baseName = baseName.substring(0, where + 1);
    }
    String pathName = file.getParent();
    if (pathName != null) {
      file = new File(pathName);
      String[] fileList = file.list(new VpFilter(baseName));
      return new VpEnumeration(fileList);
    }
    return new VpEnumeration(null);
  }

  /**
   * Same listing as getVpNames, except that zero-length files are included.
   */
  public Enumeration getVpNamesIncludeMarkForDeleted() {
    File file = FileManager.getFile(getDatastore(),
      FileManager.getBaseName( getScriptName() ),
      6);
    String baseName = file.getName();
    int where = baseName.indexOf('.');
    if (where >= 0) {
      baseName = baseName.substring(0, where + 1);
    }
    String pathName = file.getParent();
    if (pathName != null) {
      file = new File(pathName);
      VpFilter filter = new VpFilter(baseName);
      filter.includeZeroLengthFiles(true);
      String[] fileList = file.list(filter);
      return new VpEnumeration(fileList);
    }
    return new VpEnumeration(null);
  }

  /* ------------------------------------------------------------------ *

     GET/SET AUXILIARY DATA
     BASELINE FILE STUFF

  * ------------------------------------------------------------------ */

  public String getAuxiliaryDataBaseFileName(String dataType) {
    // Appends the data type and ".base" to the verification point base name. For example,
    // ".../Login" with "img" gives ".../Login.img.base".
    return getVpBaseFileName() + "." + dataType + ".base";
  }

  /**
   * Unlike removeVpName, this always uses action code 3, whatever the file's CM state.
   */
  public void removeAuxiliaryDataName(String vpName, String dataType) {
    File vpFile = getAuxFile(vpName, dataType);
    if (vpFile != null) {
      try {
        new FileCM( vpFile ).remove( 3 );
      }
      catch (ClearCaseException cce) {
        throw new RationalTestException(cce.getMessage());
      }
    }
  }

  public boolean hasAuxiliaryDataName(String vpName, String dataType) {
    return getAuxFile(vpName, dataType).exists();
  }

  /**
   * The verification point file path loses its suffix and gains the data type. Any failure is
   * rethrown as the test exception type.
   */
  private File getAuxFile(String vpName, String dataType) {
    String fileName;
    try {
      File vpFile = getVpFile(vpName);
      fileName = FileManager.stripFileSuffix(vpFile.getPath()) + "." + dataType;
      return new File(fileName);
    }
    catch (Exception e) {
      throw new RationalTestException("Script Definition: Auxiliary File Name failure: " + e);
    }
  }

  /**
   * Return an Enumeration of auxiliary data names for the specified
   * datatype, without their file suffix.
   */
  public Enumeration getAuxiliaryDataNames(String dataType) {
    // Lists files that start with the base name plus "." and whose suffix FileManager does not
    // recognise; the enumeration yields each match's suffix.
    String fileName = getAuxiliaryDataBaseFileName(dataType) + '.';
    String pathPart = FileManager.getDirectory(fileName);
    String nameOnlyPart = FileManager.stripDirectory(fileName);
    if (pathPart != null) {
      File file = new File( pathPart );
      String[] fileList = file.list( new AuxFileFilter( nameOnlyPart ) );
      return new AuxFileEnumeration(fileList);
    }
    return new AuxFileEnumeration(null);
  }

  public Enumeration getAuxiliaryDataFileNames() {
    return null;
  }

  /* ------------------------------------------------------------------ *

     VALIDATION of SCRIPT NAME

  * ------------------------------------------------------------------ */

  protected static void verifyScriptName(String name) {
    // Checks are made in order: the short name must not be a keyword, a reserved word or all
    // digits; no enclosed package part may be all digits; then the first character and every
    // character of the full name are checked.
    String baseName = FileManager.getScriptName( name );
    if (ReservedWords.isKeyword(baseName)) {
      throw new RationalTestException(Message.fmt("scriptdef.script_name_is_keyword", baseName));
    }

    if (ReservedWords.isRationalReserved(baseName)) {
      throw new RationalTestException(Message.fmt("scriptdef.script_name_is_reserved", baseName));
    }

    // isNumeric returns true for an empty string, so an empty short name is rejected here, before
    // charAt(0) below could fail.
    if (isNumeric(baseName)) {
      throw new RationalTestException(Message.fmt("scriptdef.script_name_is_numeric", baseName));
    }

    if (isPackageNumeric(name)) {
      throw new RationalTestException(Message.fmt("scriptdef.script_name_package_is_numeric", name));
    }

    char firstChar = baseName.charAt(0);
    if (!Character.isJavaIdentifierStart(firstChar)) {
      throw new RationalTestException(Message.fmt("scriptdef.script_name_invalid_start_char", baseName));
    }

    // Check every dot-separated part of the full name for valid
    // identifier characters and empty parts.
    if (!isValidScriptName(name)) {
      throw new RationalTestException(Message.fmt("scriptdef.script_name_is_invalid", name));
    }
  }

  /**
   * Every character must be a Java identifier part, and a period may not start the name or follow
   * another period. For example, "a.b" passes, while ".a", "a..b" and "a-b" fail.
   */
  private static boolean isValidScriptName(String name) {
    boolean firstCharOfPart = true;
    int len = name.length();
    for (int i = 0; i < len; i++) {
      char c = name.charAt(i);
      if (c == '.') {
        if (!firstCharOfPart) {
          firstCharOfPart = true;
          continue;
        }
        return false;
      }
      firstCharOfPart = false;
      boolean status = Character.isJavaIdentifierPart(c);
      if (!status) {
        return false;
      }
    }
    return true;
  }

  /**
   * Look for a package name that's all numeric.
   * return true if we find one, false if we don't
   * @param fullName
   * @return true if a package part is all digits
   */
  private static boolean isPackageNumeric(String fullName) {
    // look for package part;
    int whereDot = fullName.lastIndexOf('.');
    // A name with no period, or with only a leading one, has no package part to check.
    if (whereDot <= 0) {
      return false;
    }
    else {
      return isPackageNumeric(fullName, whereDot - 1);
    }
  }

  /**
   * Given a fully qualified name and where in that name to begin,
   * look backwards for a period then look for at least one
   * non-numeric character, in which case start over again
   * from the previous part.
   * @param fullName
   * @param whereDot
   * @return true if a package part is all digits
   */
  private static boolean isPackageNumeric(String fullName, int whereDot) {
    // The scan looks back from whereDot for a preceding period, so only a part with a period on
    // both sides is examined. For example, in "a.1.Login", the part "1" at index 2 lies between
    // periods at 1 and 3 and is all digits, so the result is true.
    int prevDot = -1;
    for (int i = whereDot - 1; i > 0; --i) {
      char c = fullName.charAt(i);
      if (c == '.') {
        prevDot = i;
        break;
      }
    }
    if (prevDot <= 0) {
      return false;
    }
    boolean foundNonNumericChar = false;
    for (int j = prevDot + 1; j <= whereDot; j++) {
      char c = fullName.charAt(j);
      if (!Character.isDigit(c)) {
        foundNonNumericChar = true;
        break;
      }
    }
    if (!foundNonNumericChar) {
      return true;
    }
    else {
      // If this part has a non-digit, the search repeats on the part before it.
      return isPackageNumeric(fullName, prevDot - 1);
    }
  }

  /**
   * Returns true for an empty string, since there are no characters to test.
   */
  private static boolean isNumeric(String name) {
    int len = name.length();
    for (int i = 0; i < len; i++) {
      char c = name.charAt(i);
      if (!Character.isDigit(c)) {
        return false;
      }
    }
    return true;
  }

  /* ------------------------------------------------------------------ */

  private class VpEnumeration implements Enumeration {
    /**
     * A null array, as File.list returns for an unreadable directory, yields an empty enumeration.
     */
    private String[] vpFileNames = null;
    private int next = 0;

    public VpEnumeration(String[] fileNames) {
      vpFileNames = fileNames;
    }

    public boolean hasMoreElements() {
      return (vpFileNames == null) ? false : (next < vpFileNames.length);
    }

    public Object nextElement() {
      // Each listed file name is converted to a verification point name. Calling past the end
      // throws the array's index exception.
      return FtVerificationPoint.getVPName(vpFileNames[next++]);
    }
  }

  /* ------------------------------------------------------------------ */

  private class AuxFileEnumeration implements Enumeration {
    private String[] auxFileNames = null;
    private int next = 0;

    public AuxFileEnumeration(String[] fileNames) {
      auxFileNames = fileNames;
    }

    public boolean hasMoreElements() {
      return (auxFileNames == null) ? false : (next < auxFileNames.length);
    }

    public Object nextElement() {
      // Yields the suffix of each listed file, which is the auxiliary data name
      // getAuxiliaryDataNames promises.
      return FileManager.getFileSuffix(auxFileNames[next++]);
    }
  }

  /* ------------------------------------------------------------------ */

  private class VpFilter implements FilenameFilter {
    private boolean includeZeroLength = false;
    private String scriptSimpleName = null;
    /**
     * Listed files must end with the suffix FileManager gives for type code 6.
     */
    private String vpFileSuffix = FileManager.getFileSuffix(6);

    public VpFilter(String scriptSimpleName) {
      this.scriptSimpleName = scriptSimpleName;
    }

    public void includeZeroLengthFiles(boolean includeZeroLength) {
      this.includeZeroLength = includeZeroLength;
    }

    /**
     * A file must have the script prefix and the verification point suffix. Unless zero-length
     * files are included, it must also be non-empty.
     */
    public boolean accept(File path, String fileName) {
      boolean scriptMatched = (fileName.startsWith(scriptSimpleName)
        && fileName.endsWith(vpFileSuffix));
      if (scriptMatched) {
        if (this.includeZeroLength) {
          return true;
        }
        File file = new File(path, fileName);
        long len = file.length();
        if (len > 0) {
          return true;
        }
      }
      return false;
    }
  }

  /* ------------------------------------------------------------------ */

  private class AuxFileFilter implements FilenameFilter {
    private String scriptSimpleName = null;

    public AuxFileFilter(String scriptSimpleName) {
      this.scriptSimpleName = scriptSimpleName;
    }

    /**
     * A name with no period makes lastIndexOf return -1, so the whole name is tested as the
     * suffix. Only suffixes that FileManager maps to no known type are accepted.
     */
    public boolean accept(File path, String fileName) {
      int where = fileName.lastIndexOf('.');
      String fileSuffix = fileName.substring(where + 1);
      return (fileName.startsWith(scriptSimpleName)
        && FileManager.getFileType(fileSuffix) < 0);
    }
  }

  /* ------------------------------------------------------------------ */

  private class AssetFilter implements FilenameFilter {

    private String scriptSimpleName = null;
    private String scriptHelperSimpleName = null;
    boolean getAll = false;

    public AssetFilter(String scriptSimpleName) {
      // The trailing period keeps "Login." from matching files of a script named "Login2", and
      // likewise for the helper prefix.
      this.scriptSimpleName = scriptSimpleName + ".";
      this.scriptHelperSimpleName = scriptSimpleName + HELPER_CLASS_SUFFIX + ".";
    }

    public void setGetAll( boolean b ) {
      getAll = b;
    }

    public boolean accept(File path, String fileName) {
      boolean scriptMatched = fileName.startsWith(scriptSimpleName)
        || fileName.startsWith(scriptHelperSimpleName);
      if (scriptMatched) {
        // Type code 4 is always excluded. In non-getAll mode, types that are not positive are also
        // excluded, so only recognised types remain.
        int retType = FileManager.getFileType(FileManager.getFileSuffix(fileName));
        if (getAll) {
          scriptMatched =
            retType != 4;
        }
        else {
          scriptMatched =
            retType != 4
            && retType > 0;
        }
      }

      // Finally the file must exist and be non-empty.
      if (scriptMatched) {
        File file = new File(path, fileName);
        scriptMatched = ScriptDefinition.isValidScriptAsset( file );
      }
      return scriptMatched;
    }
  }

  /* ------------------------------------------------------------------ */

  public String toString() {
    // Lists at most 10 test object names. The count field shows how many were listed, or the full
    // table size when the list is cut; for example, 12 names print the first 10, then ", ...",
    // with count 12.
    String mapping = "";
    int max = 10;
    int cnt = 0;
    String mName = mapName;
    Enumeration e = nameSet.keys();
    String tObjNames = "";
    while (e.hasMoreElements()) {
      Object o = e.nextElement();
      if (cnt >= max) {
        tObjNames += ", ...";
        cnt = nameSet.size();
        break;
      }
      tObjNames += "," + o;
      cnt++;
    }
    mapping = "ScriptDefinition[" +
      script + "," +
      mName + "," + cnt + "," +
      helperSuperClass + tObjNames + "]";
    return mapping;
  }

  /* ------------------------------------------------------------------ */


} // end class ScriptDefinition
