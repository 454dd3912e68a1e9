/*
 * Drives a recording session for one script. start opens or creates the script definition and
 * object map, then starts a session recorder and the low-level action recorder. stop merges the
 * objects seen during recording into the map and writes the helper, the map and the definition.
 * pause and resume stop and restart the session around a period in which inserted actions are
 * cached, then replay them. A static Mutex serializes these transitions, while the started, paused
 * and terminated flags decide which ones are allowed; invalid ones are only logged. createScript
 * and createHelper build or refresh script assets on their own.
 */
package com.bravoria.test.ft.recorder;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.cm.ScriptCM;
import com.bravoria.test.ft.cm.StateCache;
import com.bravoria.test.ft.datapool.DatapoolFactory;
import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.script.IScript;
import com.bravoria.test.ft.script.IScriptDefinition;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.services.IMonitor;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.Mutex;
import com.bravoria.test.ft.sys.SpyMap;
import com.bravoria.test.ft.sys.SpyMemory;
import com.bravoria.test.ft.sys.Transaction;
import com.bravoria.test.ft.sys.graphical.LowLevelRecorder;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import org.eclipse.hyades.edit.datapool.IDatapool;

/** 
 * The <code>Recorder</code> class enables you to encode the actions your
 * demonstrate in client applications as script methods.
 * 
 */
public class Recorder
{
  private static FtDebug debug = new FtDebug("record");
  /**
   * Created lazily by start and reused across pause and resume.
   */
  private ISession session = null;
  private IScriptDefinition scriptDef = null;
  private ObjectMap objectMap = null;
  private String script = null;
  private String datastore = null;
  private boolean newScript = false;
  private String sharedMapName = null;
  /**
   * True from a successful start until stop or abort; during a pause it stays true alongside
   * paused.
   */
  private boolean started = false;
  private boolean paused = false;
  /**
   * Cleared by start and set by stop, abort or a failed start; it starts true, so calling stop before any start returns at
   * once.
   */
  private boolean terminated = true;
  /**
   * Set by the first start that is not a resume and never cleared here; every monitor output
   * depends on it.
   */
  private boolean monitorCommands = false;
  /**
   * Created by start when absent and cleared by stop and abort; being static, it is shared by all
   * Recorder instances.
   */
  private static SpyMap mapOfObjects = null;
  /**
   * The transaction under which mapOfObjects was created, kept so its spy memory can be freed; -1
   * when none exists.
   */
  private int mapOfObjectsTransactionId = -1;
  /**
   * Created by pause; holds actions inserted while paused until resume replays them.
   */
  private Vector methodSpecCache = null;

   // Serialize multi-threaded access.
  private static Mutex recorderMutex = new Mutex("recorderMutex");
  private static final int recorderMutexTimeout = 10000; // 10 secs

  /**
   * <code>Recorder()</code> constructs a new recorder object.
   */
  public Recorder()
  {
    started = false;
  }

  /**
   * The language of the scripts this recorder creates (java unless given).
   */
  private String language = "java";

  /**
   * Whether a new script is not a visual model; the 8-argument start sets it.
   */
  private boolean isNotModel = true;

  /**
   * The datapool that getDatapool loaded or made for the script being recorded.
   */
  private IDatapool datapool = null;

  /**
   * <code>Recorder(String)</code> constructs a recorder for scripts of the given language.
   */
  public Recorder(String language)
  {
    this();
    if (language != null && !language.equals(""))
      this.language = language;
  }

  /**
   * Creates a new script of this recorder's language, as createScript(String,String,String)
   * does, with its shared datapool, helper superclass and keyword.
   *
   * @param isNotModel true for a script that is not a visual model
   */
  public void createScript(String scriptName, String projName, String mapFileName,
      String datapoolName, String helperSuperclass, String kwFileName, String keyword,
      String[] keywordSteps, boolean isNotModel) throws Exception
  {
    if (started || paused)
      throw new RationalTestException(Message.fmt("record.createscript.while_recording", scriptName));

    ScriptDefinition scriptDef = new ScriptDefinition(
      ScriptDefinition.getFile(projName, scriptName), projName, scriptName, language, isNotModel);
    scriptDef.setDatastore(projName);
    newScriptCleanup(scriptDef, projName);

    ObjectMap objMap = getObjectMap(scriptDef, mapFileName, projName);
    if (mapFileName == null || mapFileName.equals(""))
      ObjectMap.store(objMap, new File(projName, scriptDef.getMapName()));
    if (datapoolName != null && !datapoolName.equals(""))
      scriptDef.setDatapoolName(datapoolName);
    if (helperSuperclass != null && !helperSuperclass.equals(""))
      scriptDef.setHelperSuperClass(helperSuperclass);
    if (keyword != null && !keyword.equals(""))
      scriptDef.addKeywordName(keyword);

    LocalSessionRecorder session = new LocalSessionRecorder();
    session.start(scriptDef, projName, true, -1, null);
    session.stop();

    ScriptHelper scriptHelper = new ScriptHelper(scriptDef, projName, null);
    scriptHelper.generateHelper();
    ScriptDefinition.store(scriptDef, ScriptDefinition.getFile(projName, scriptDef.getScriptName()));
  }

  /**
   * Creates a helper superclass (a script base class extending RationalTestScript) named
   * className in the datastore.
   */
  public void createHelperSuper(String className, String datastore, String language) throws Exception
  {
    createClass(className, datastore, language,
      "public abstract class %s extends com.bravoria.test.ft.script.RationalTestScript");
  }

  /**
   * Creates a utility (library) class named className in the datastore.
   */
  public void createLibrary(String className, String datastore, String language) throws Exception
  {
    createClass(className, datastore, language, "public class %s");
  }

  private void createClass(String className, String datastore, String language, String declaration)
    throws IOException
  {
    ScriptDefinition.verifyScriptName(className, language);
    if (language != null && !language.equalsIgnoreCase("java"))
      throw new RationalTestException(className + ": " + language);
    String simpleName = FileManager.getScriptName(className);
    int dot = className.lastIndexOf('.');
    File file = new File(datastore, className.replace('.', File.separatorChar) + ".java");
    if (file.exists())
      throw new RationalTestException(file.getPath());
    file.getParentFile().mkdirs();
    StringBuffer source = new StringBuffer();
    if (dot > 0)
      source.append("package ").append(className.substring(0, dot)).append(";\n\n");
    source.append(String.format(declaration, simpleName)).append("\n{\n}\n");
    java.io.FileOutputStream out = new java.io.FileOutputStream(file);
    try
    {
      out.write(source.toString().getBytes());
    }
    finally
    {
      out.close();
    }
  }

  /**
   * Regenerates the helper of an existing script from its definition and object map,
   * without changing the script.
   *
   * @param scriptName The name of the script to update.
   * @param projName The name of the project containing the script.
   * @throws Exception an error occurred.
   */
  public void createHelper(String scriptName, String projName) throws Exception
  {
    // load the existing ScriptDefinition and its object map
    File scriptFile = ScriptDefinition.getFile(projName, scriptName);
    ScriptDefinition scriptDef = ScriptDefinition.load(scriptFile);
    scriptDef.setDatastore(projName);
    String mapName = scriptDef.getMapName();
    ObjectMap objMap = ObjectMap.load(new File(projName, mapName));

    // generate a helper for this scriptDef
    ScriptHelper helper = new ScriptHelper(scriptDef, projName, objMap);
    // The definition is rewritten only when generateHelper reports a change and the script file is
    // writable.
    if (helper.generateHelper() && scriptFile.canWrite())
      ScriptDefinition.store(scriptDef, scriptFile);
  }

  /**
   * Creates a new script. Starts a recording session and immediately stops it,
   * then generates the helper and stores the script definition.
   *
   * @param scriptName The name of the script to create.
   * @param projName The name of the project to create the script in.
   * @param mapFileName The name of map file to associate with the script.
   *                  If null or empty, a private map named after the script
   *                  is used and stored.
   * @throws Exception an error occurred.
   */

  public void createScript(String scriptName, String projName, String mapFileName) throws Exception
  {
    // Creating a script is refused while this recorder is recording or paused.
    if (started || paused)
      throw new RationalTestException(Message.fmt("record.createscript.while_recording", scriptName));

    // create a new ScriptDefinition and corresponding files.  From this
    // we will generate the object map and helper class
    ScriptDefinition scriptDef =
      new ScriptDefinition(ScriptDefinition.getFile(projName, scriptName), projName, scriptName, language, true);

    scriptDef.setDatastore(projName);

    // Removes the assets of any existing script with this name first, so the new definition starts
    // empty.
    newScriptCleanup(scriptDef, projName);

    // get the object map; a private map is stored right away
    ObjectMap objMap = getObjectMap(scriptDef, mapFileName, projName);
    // Only a private map is written here; a named map is only recorded in the definition, loaded
    // if it exists, and not created.
    if (mapFileName == null || mapFileName.equals(""))
      ObjectMap.store(objMap, new File(projName, scriptDef.getMapName()));

    // A separate session, independent of the session field, is started as new with app -1 and no
    // object map, then stopped at once.
    LocalSessionRecorder session = new LocalSessionRecorder();
    session.start(scriptDef, projName, true, -1, null);
    session.stop();

    // generate the helper
    ScriptHelper scriptHelper = new ScriptHelper(scriptDef, projName, null);
    scriptHelper.generateHelper();
    // even if the helper hasn't been changed we need to store the scriptDef here
    ScriptDefinition.store(
      scriptDef,
      ScriptDefinition.getFile(projName, scriptDef.getScriptName()));
  }

  /**
   * Determines the object map for the script and sets its name in the script
   * definition. An existing map is loaded; otherwise an empty map is returned.
   *
   * @param scriptDef The script definition.
   * @param mapName The name of map file to associate with the script. If
   *                  null or empty, the script's own map is used, named
   *                  after the script if it has none yet.
   * @param datastore project datastore
   */
  private ObjectMap getObjectMap(IScriptDefinition scriptDef, String mapName, String datastore)
  {
    ObjectMap objMap = null;

    // use the specified map name if supplied
    if (mapName != null && !mapName.equals(""))
    {
      String mapFileName = mapName;
      // 4 is the object map file type
      if (FileManager.getFileType(FileManager.getFileSuffix(mapName)) != 4)
        mapFileName += "." + FileManager.getFileSuffix(FileManager.OBJECT_MAP);
      File check = new File(datastore, mapFileName);
      if (check.exists())
      {
        // The definition points at the map file whether or not it exists; a missing file leaves
        // objMap null, and an empty map is returned.
        scriptDef.setMapName(mapFileName);
        objMap = ObjectMap.load(check);
      }
      else
        scriptDef.setMapName(mapFileName);

      try
      {
        // register the script with the map in the datastore definition
        DatastoreDefinition def = DatastoreDefinition.get(datastore);
        // The datastore entry gets the name as passed, not mapFileName, and any failure to
        // register is ignored.
        def.addMapScript(scriptDef.getScriptName(), mapName);
      }
      catch (Exception e)
      {
      }
    }

    // otherwise use the script's own map
    else
    {
      // create map file name based on existing name or default name
      String fileName = scriptDef.getMapName();
      if (fileName == null || fileName.equals(""))
      {
        // A script with no map yet gets a private map name derived from its own name.
        fileName = ObjectMap.getPrivateMapName(scriptDef.getScriptName());

        // set script definition accordingly
        scriptDef.setMapName(fileName);
      }

      // attempt to load existing object map
      File check = new File(datastore, fileName);
   
      // Only a file that ScriptDefinition accepts as a valid asset is loaded; otherwise the map
      // stays null.
      if (ScriptDefinition.isValidScriptAsset(check))
        objMap = ObjectMap.load(check);
    }

    // ensure we have an empty objectMap if nothing was found
    if (objMap == null)
      objMap = new ObjectMap();

    return objMap;
  }

  private void newScriptCleanup(IScriptDefinition scriptDef, String datastore)
  {
    // remove the assets of an existing script with the same name
    FtDebug debugger = new FtDebug("cm");
    // Assets are removed only when ScriptCM reports that the script exists; the state cache is
    // enabled just for the removal.
    if (ScriptCM.exists(scriptDef))
    {
      StateCache.getInstance().enable();
      scriptDef.removeScriptAssets();
      StateCache.getInstance().disable();
    }
  }

  /**
   * Starts recording.
   *
   * @param scriptName The name of the script.
   * @param projName The name of the project.
   * @param newScript true if this is a new script. false if it exists and we will modify it.
   * @param app The application id to start the recording session with.
   * @param mapFileName The name of the map file to associate with the script, or null.
   * @throws Exception an error occurred.
   */

  public void start(String scriptName, String projName, boolean newScript, int app, String mapFileName)
    throws Exception
  {
    // Holds the shared mutex for the whole transition; the outer finally always releases it.
    recorderMutex.acquire(recorderMutexTimeout);
    try
    {
      // Calling start while recording is only logged. Resume also comes through here, with started
      // and paused both true, and passes this check.
      if (started && !paused)
      {
        debug.error("Tried to start recording while already recording?");
      }
      else
      {
        // Remembered so that a resume does not announce a fresh start.
        boolean wasPaused = paused;

        try
        {
        // create a session if a session does not exist
          if (session == null)
          {
            session = new LocalSessionRecorder();
          }

          this.script = scriptName;
          this.datastore = projName;
          this.newScript = newScript;
          this.terminated = false;

          // Obtain the script scriptDef for the script.
          if (this.newScript)
          {
            // A new script always gets a fresh definition with its old assets removed. An existing
            // one is loaded only when no definition is held, so a resume keeps the current one.
            this.scriptDef = new ScriptDefinition(ScriptDefinition.getFile(projName, script), projName, script, language, isNotModel);

            scriptDef.setDatastore(projName);
            newScriptCleanup(scriptDef, datastore);
          }
          else if (scriptDef == null)
          {
            this.scriptDef = ScriptDefinition.load(ScriptDefinition.getFile(projName, script));
            scriptDef.setDatastore(projName);
          }

          // Get the object map for this project
          if (objectMap == null)
          {
            // Kept across pause and resume, since stop(true) does not free it; stop and abort
            // clear it, so the next start loads it again.
            objectMap = getObjectMap(scriptDef, mapFileName, projName); 
          }

          // Start the recording session
          session.start(scriptDef, projName, newScript, app, objectMap);

          // Maintain an array of objects that have been visited.  This is so that information
          // about the objects isn't repreatedly recorded by spy.
          if (mapOfObjects == null)
          {
            // The id is kept so stop and abort can free the spy memory allocated under it.
            mapOfObjectsTransactionId = Transaction.getNextTransactionId();
            mapOfObjects = new SpyMap(mapOfObjectsTransactionId);
          }

          started = false; // don't allow nested recordings to get out of sync
          paused = false;

          // Start recording action.
          ActionRecorder.start(session, new LowLevelRecorder(), mapOfObjectsTransactionId, mapOfObjects);
          
          // Set only after ActionRecorder.start returns, so a failure there leaves the recorder
          // not started.
          started = true;
        }
        catch (Exception e)
        {
          // The failure is logged and started is cleared; the same exception is then rethrown.
          debug.error(scriptName + " start failed with: " + e);
          started = false;
          terminated = true;
          throw e;
        }

        // Only announce the start when not resuming from a pause
        if (!wasPaused)
        {
          monitorCommands = true;
          monitor("record.monitor.started", new Object[] { scriptName });
        }

      }
    }
    finally
    {
      recorderMutex.release();
    }
  }

  /**
   * Starts recording as start(String,String,boolean,int,String) does; a new script also takes the
   * shared datapool and helper superclass given, and whether it is a visual model.
   */
  public void start(String scriptName, String projName, boolean newScript, int insertBeforeLine,
      String mapFileName, String datapoolName, String helperSuperclass, boolean isNotModel)
    throws Exception
  {
    this.isNotModel = isNotModel;
    datapool = null;
    start(scriptName, projName, newScript, insertBeforeLine, mapFileName);
    if (newScript && scriptDef instanceof ScriptDefinition)
    {
      if (datapoolName != null && !datapoolName.equals(""))
        ((ScriptDefinition)scriptDef).setDatapoolName(datapoolName);
      if (helperSuperclass != null && !helperSuperclass.equals(""))
        scriptDef.setHelperSuperClass(helperSuperclass);
    }
  }

  /**
   * The datapool of the script being recorded, loaded for editing. With createPrivateIfNecessary
   * a script that has none gets a private datapool, written when it is saved.
   */
  public IDatapool getDatapool(boolean createPrivateIfNecessary)
  {
    if (datapool != null || scriptDef == null)
      return datapool;
    String dpName = scriptDef.getDatapoolName();
    if (dpName != null)
    {
      File file = new File(datastore, dpName);
      if (file.exists())
        datapool = DatapoolFactory.get().loadForEdit(file, false);
    }
    if (datapool == null && createPrivateIfNecessary && scriptDef instanceof ScriptDefinition)
    {
      datapool = DatapoolFactory.get().constructDatapool();
      datapool.appendEquivalenceClass(datapool.constructEquivalenceClass());
      String privateName = FileManager.getPrivateDatapoolName(script);
      ((ScriptDefinition)scriptDef).setDatapoolName(privateName);
      DatapoolFactory.get().setLoadFileName(datapool, new File(datastore, privateName).getPath());
    }
    return datapool;
  }

  /**
   * Stops recording and writes the helper, the object map and the script definition.
   *
   * @throws Exception an error occurred.
   */
  public void stop() throws Exception
  {

    recorderMutex.acquire(recorderMutexTimeout);
    try
    {
      // make stop request idempotent
      if (terminated)
        return;

      terminated = true;

      // a paused recording is resumed first so that cached actions are written
      if (paused)
        resume();

      // stop(false) merges the spy map into objectMap before the map is stored below, and clears
      // started.
      stop(false);

      try
      {
        // regenerate the helper class
        ScriptHelper scriptHelper = new ScriptHelper(scriptDef, datastore, objectMap);
        // The helper, the map and the definition are written in this order. If any write throws,
        // the finally still frees the map and spy memory, and the exception propagates.
        scriptHelper.generateHelper();

        String mapFileName = scriptDef.getMapName();
        ObjectMap.store(objectMap, new File(datastore, mapFileName));

        // regardless of whether or not the helper makes changes, the scriptDef is saved
        ScriptDefinition.store(
                (ScriptDefinition)scriptDef,
                ScriptDefinition.getFile(datastore, scriptDef.getScriptName()));

      }
      finally
      {
        started = false;
        paused = false;
        terminated = true;

                // free created assets
        if (objectMap != null)
          objectMap.freeObjectMap();
        objectMap = null;
        mapOfObjects = null;
        // The spy memory is freed only when a transaction id was allocated.
        if (mapOfObjectsTransactionId >= 0)
          SpyMemory.free(mapOfObjectsTransactionId);
        mapOfObjectsTransactionId = -1;
      }

      // Reached only when all three writes succeeded.
      monitor("record.monitor.stopped", new Object[] { script });
    }
    finally
    {
      recorderMutex.release();
    }
  }

  /**
   * Stops recording.
   *
   * @param willResume true if recording will be resumed later with the call to resume().
   *
   * @throws Exception an error occurred.
   */
  private void stop(boolean willResume) throws Exception
  {
    if (started)
    {
      try
      {
        // only stop ActionRecorder if it isn't already stopped by a pause
        if (!paused)
          ActionRecorder.stop();
        
        // Add the object map created during the recording session to the
        // object map.
        addObjectsToMap(mapOfObjects);

        // On a pause, a marker comment holding the placeholder %script:pauseInsertBefore% is added
        // as the last action. paused is still false at this point, so insertAction passes it
        // straight to the session.
        if (willResume)
          insertAction(MethodSpecification.comment("%script:pauseInsertBefore%"), false);

        // The session cache is written before the session is told to stop.
        session.writeSessionCache();

        // Tell the session recorder that recording has stopped.
        session.stop();

      }
      finally
      {
        // Set the state variable to indicate the recorder has stopped/paused.
        // The 'started' flag is only cleared if we aren't pausing.
        if (!willResume)
          started = false;

        // set pause flag according to state of stop
        paused = willResume;
      }
    }
    else
    {
      debug.error("Tried to stop recording while not started?");
    }
  }

  /**
   * Aborts recording, leaving the recorder neither started nor paused.
   */

  public void abort()
  {
    recorderMutex.acquire(recorderMutexTimeout);
    try
    {
      if (started)
      {
        try
        {
          // The action recorder is aborted before the session; the finally clears both flags even
          // if either call throws.
          ActionRecorder.abort();

          session.abort();

        }
        finally
        {
          // Set the state variable to indicate the recorder has stopped.
          started = false;
          paused = false;
        }
      }

      else
      {
        debug.error("Tried to abort recording while not started?");
      }

      // Assets are released whether or not a recording was active, so abort also cleans up after a
      // failed start.
      if (objectMap != null)
        objectMap.freeObjectMap();
      objectMap = null;
      mapOfObjects = null;
      terminated = true;
      // The id is copied and cleared before the free, so the field is -1 even if SpyMemory.free
      // throws.
      int transactionId = mapOfObjectsTransactionId;
      mapOfObjectsTransactionId = -1;
      if (transactionId >= 0)
        SpyMemory.free(transactionId);

      // Reported at level 1, unlike the other messages, which use 2.
      monitor(IMonitor.WARNING_MSG, "record.monitor.aborted", new Object[] { script });
    }
    finally
    {
      recorderMutex.release();
    }
  }

  /**
   * Pauses the recorder for interactive recording.
   */
  public void pause() throws Exception
  {
    recorderMutex.acquire(recorderMutexTimeout);
    try
    { 
      if (started)
      {
        // stop(true) keeps started set and sets paused, leaving objectMap and the session in place
        // for resume.
        if (!paused)
          stop(true);
        else
          debug.error("Tried to pause recording while already paused?");
      }
      else
        debug.error("Tried to pause recording while not started?");

      // The cache is created on the first pause and reused afterwards; resume empties it.
      if (methodSpecCache == null)
      {
        methodSpecCache = new Vector(20, 20); // init default vector size
      }
      monitor("record.monitor.paused", new Object[] { script });
    }
    finally
    {
      recorderMutex.release();
    }
  }

  /**
   * Resumes recording from pause state for interactive recording.
   */
  public void resume() throws Exception
  {
    recorderMutex.acquire(recorderMutexTimeout);
    try
    {
      if (started)
      {
        if (paused)
        {
          // Restarts through start with newScript false and app 0. Because started and paused are
          // both set, start accepts the call, reuses scriptDef and objectMap, and skips the start
          // announcement.
          start(scriptDef.getScriptName(), datastore, false, 0, null);
          // Cached actions are replayed only after start has cleared paused, so insertAction sends
          // them to the session instead of caching them again.
          emitMethodSpecCache();
        }
        else
          debug.error("Tried to resume recording while not paused?");
      }
      else
        debug.error("Tried to resume recording while not started?");
      
      monitor("record.monitor.resumed", new Object[] { script });
    }
    finally
    {
      recorderMutex.release();
    }
  }

  /**
   * Sends each cached action to the session in insertion order without monitor output, then
   * empties the cache.
   */
  private void emitMethodSpecCache()
  {
    int len = methodSpecCache.size();
    for (int i = 0; i < len; i++)
    {
      insertAction((MethodSpecification)methodSpecCache.elementAt(i), false);
    }
    methodSpecCache.removeAllElements();
  }

  /**
   * Adds the specified action to the scripting session.
   *
   * @param actionSpec - the specification object detailing the action to add
   */
   public void insertAction(MethodSpecification actionSpec)
  {
    // Monitor output for the action follows monitorCommands.
    insertAction(actionSpec, monitorCommands);
  }

  public void insertAction(MethodSpecification actionSpec, boolean emitMonitor)
  {
    // While paused, the action is held in the cache for resume instead of reaching the session.
    if (paused)
    {
      methodSpecCache.addElement(actionSpec);
    }
    // safeguard
    else if (!started)
    {
      // Inserting while neither started nor paused throws RecorderException.
      throw new RecorderException(Message.fmt("recorder.cannot_insert_when_stopped"));
    }

    else
      ((LocalSessionRecorder)session).addMethodSpecification(actionSpec, false);

    if (emitMonitor)
      monitor(actionSpec);

  }

  /**
   * Adds a specified set of objects to the object map.
   *
   * @param mapOfObjects The spy map with the objects to merge.
   */
  public void addObjectsToMap(SpyMap mapOfObjects)
  {
    recorderMutex.acquire(recorderMutexTimeout);
    try
    {
      // objectMap must be set, which holds from start until stop or abort clears it.
      objectMap.merge(mapOfObjects);
    }
    finally
    {
      recorderMutex.release();
    }
  }

  public IScriptDefinition getScriptDefinition()
  {
    return scriptDef;
  }

  public String getMonitorImage(MethodSpecification mSpec)
  {
    return session.getMonitorImage(mSpec);
  }

  public IMappedTestObject getMappedTestObject(String name)
  {
    // Looks the name up in the current objectMap, which stop and abort set to null.
    return objectMap.find(name);
  }

  private void monitor(String str, Object[] objects)
  {
    monitor(IMonitor.INFO_MSG, str, objects);
  }

  /**
   * Prints only when monitorCommands is set and a monitor is available; any Throwable from
   * formatting or printing is swallowed, so monitoring never interrupts recording.
   */
  private void monitor(int level, String str, Object[] objects)
  {
    try
    {
      if (monitorCommands)
      {
        IMonitor monitor = com.bravoria.test.ft.services.Monitor.getMonitor();
        if (monitor != null)
          monitor.println(level, Message.fmt(str, objects));
      }
    }
    catch (Throwable t)
    {
    }
  }

  private void monitor(MethodSpecification mSpec)
  {
    if (monitorCommands)
    {
      try
      {
        String monitorImage = session.getMonitorImage(mSpec);
        // Actions whose monitor image is null or empty produce no output.
        if (monitorImage != null && !monitorImage.equals(""))
          monitor(IMonitor.INFO_MSG, "record.monitor.action", new Object[] { monitorImage });
      }
      catch (Throwable e)
      {
      }
    }

  }

  /**
   * Adapts a ScriptGenerator to ISession and adds monitor output for the specifications added
   * through it; its monitor calls go to the enclosing Recorder.
   */
  private class LocalSessionRecorder implements ISession
  {

    ScriptGenerator session = null;

    private LocalSessionRecorder()
    {
      session = new ScriptGenerator();
    }

    public void start(IScript script, String projName, boolean newScript, int app, ObjectMap objectMap)
      throws IOException, InvalidScriptFormatException
    {
      session.start(script, projName, newScript, app, objectMap);
    }

    public int stop() throws Exception
    {
      return session.stop();
    }

    public void abort()
    {
      session.abort();
    }

    public void addMethodSpecification(MethodSpecification spec)
    {
      session.addMethodSpecification(spec);
      // This overload always monitors the specification; the two-argument one does so only when
      // asked.
      monitor(spec);
    }

    public void addMethodSpecification(MethodSpecification spec, boolean emitMonitor)
    {
      session.addMethodSpecification(spec);
      if (emitMonitor)
        monitor(spec);
    }

    public void addMethodSpecification(MethodSpecification[] specArray)
    {
      session.addMethodSpecification(specArray);

      // The array is handed to the session whole, and each element is then monitored when
      // monitorCommands is set.
      if (monitorCommands)
      {
        if (specArray != null)
        {
          int specLen = specArray.length;
          for (int i = 0; i < specLen; i++)
          {
            monitor(specArray[i]);
          }
        }
      }
    }

    public void writeSessionCache()
    {
      session.writeSessionCache();
    }

    public String getMonitorImage(MethodSpecification spec)
    {
      return session.getMonitorImage(spec);
    }

  }
  /**
   * An exception that is thrown when an action is inserted while the recorder is stopped.
   *
   */
  public static class RecorderException extends RationalTestException
  {

    /**
     * <code>RecorderException()</code> constructs an exception with a <code>null</code>
     * message.
     */
    public RecorderException()
    {
      super();
    }

    /**
     * <code>RecorderException()</code> constructs an exception with the specified message
     *
     * @param msg the reason for the exception
     */
    public RecorderException(String msg)
    {
      super(msg);
    }

  }

}
