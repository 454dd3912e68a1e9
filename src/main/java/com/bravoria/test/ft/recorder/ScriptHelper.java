/*
 * Rebuilds a script's helper source from templates. The helper template first sets up the file.
 * Then one method is inserted for each test object found in the object map, and one block for each
 * verification point, all before a single insert line. A ScriptResolvePlaceholder carries the
 * script, map, object and verification point names into each template, so its setters run before
 * each insert. The definition's deleted-from-map flags are updated along the way, and the return
 * value tells callers whether to store the definition again.
 */
package com.bravoria.test.ft.recorder;

import com.bravoria.test.ft.ObjectNotInMapException;
import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.script.IScriptDefinition;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.io.File;
import java.util.Enumeration;

/**
 * This class generates the helper class of a script from its script definition
 * and object map.
 */
public class ScriptHelper
{
  protected static FtDebug debug = new FtDebug("scriptgen");
  private IScriptDefinition scriptDef = null;
  private String project = null;
  private ObjectMap objectMap = null;

  /**
   * Creates a helper generator. The object map may only be null if the script
   * definition has no test objects.
   */
  public ScriptHelper(IScriptDefinition scriptDef, String datastore, ObjectMap objMap)
  {
    // Fields are assigned before validation. A null definition is always rejected, and a null map
    // only when the definition lists test objects, because generateHelper looks each of them up in
    // the map.
    this.scriptDef = scriptDef;
    this.project = datastore;
    this.objectMap = objMap;

    if (scriptDef == null)
      throw new RationalTestException(Message.fmt("helper.invalid_scriptdef"));

    if (objMap == null && hasTestObjectEntries(scriptDef))
      throw new RationalTestException(Message.fmt("helper.invalid_objectmap"));
  }

  /**
   * Creates a helper generator for a script whose object map is read from the datastore.
   */
  public ScriptHelper(IScriptDefinition scriptDef, String datastore)
  {
    this(scriptDef, datastore, loadObjectMap(scriptDef, datastore));
  }

  private static ObjectMap loadObjectMap(IScriptDefinition scriptDef, String datastore)
  {
    String mapName = scriptDef != null ? scriptDef.getMapName() : null;
    if (mapName == null || mapName.equals(""))
      return null;
    File mapFile = new File(datastore, mapName);
    return mapFile.exists() ? ObjectMap.load(mapFile) : null;
  }

  private boolean hasTestObjectEntries(IScriptDefinition scriptDef)
  {
    Enumeration entries = scriptDef.getTestObjectNames();
    // A null enumeration counts as having no test objects.
    return entries != null && entries.hasMoreElements();
  }

  /**
   * Generates methods for the specified script definition and marks any test objects
   * which don't have an entry in the object map as deleted.
   *
   * @returns true if the deleted state of any test object in the script definition
   * changed as a result of this update.
   */
  public boolean generateHelper()
    throws Exception
  {
    boolean changed = false;
    // The helper file is held by ScriptIo until complete is called at the end.
    ScriptIo iof = new ScriptIo(scriptDef.getScriptHelperFile());
    TemplateManager manager = new TemplateManager(project, scriptDef.getLanguage());
    IScriptResolvePlaceholder resolver = new ScriptLanguageManager(project, scriptDef).getScriptResolvePlaceholder();
    resolver.setHelperSuperClass(scriptDef.getHelperSuperClass());

    // The helper file is rebuilt from the language's helper template, resolved with the script
    // name and helper super class.
    iof.initializeFromTemplate(manager.getHelperTemplateFile(), resolver);

    // get the name of the scriptDef's private map
    resolver.setHelperMap(scriptDef.getMapName());

    // Find where to place new items in the helper file.
    int insertBefore = resolver.getHelperInsertBefore();

    // Obtain a template for the method.
    byte[] methodTemplate = manager.loadTemplate(manager.getHelperMethodTemplateFile());

    for (Enumeration e = scriptDef.getTestObjectNames(); e != null && e.hasMoreElements();)
    {
      String variableName = (String)e.nextElement();
      String mapId = scriptDef.getMapId(variableName);

      // Look up the object name in the project's object map.  If it is found then
      // insert the helper method.  If it is not found, then do not insert it and
      // mark it as deleted within the script definition.
      IMappedTestObject mappedTestObject = null;

      // Each object's map id, not its variable name, is looked up; a lookup that throws
      // ObjectNotInMapException is treated like a null result.
      try
      {
        mappedTestObject = objectMap.find(mapId);
      }
      catch (ObjectNotInMapException e1)
      {
      }

      if (mappedTestObject != null)
      {
        // Name, class and mapped object are set before the insert, so the method template resolves
        // its placeholders for this object.
        resolver.setHelperMethodName(variableName, mappedTestObject.getTestObjectClassName());
        resolver.setMappedTestObject(mappedTestObject);
        iof.insertTemplateBeforeLine(methodTemplate, resolver, insertBefore);

        // if it's been un-deleted, set this flag so the scriptdef can be updated
        if (scriptDef.isDeletedFromMap(variableName))
        {
          scriptDef.setDeletedFromMap(variableName, false);
          changed = true;
        }
      }
      else
      {
        // An object missing from the map sets changed only when it was not already marked deleted,
        // so callers store the definition again.
        if (!scriptDef.isDeletedFromMap(variableName))
        {
          scriptDef.setDeletedFromMap(variableName, true);
          changed = true;
        }
      }
    }
    
    // Obtain a template for the verification point.
    byte[] template = manager.loadTemplate(manager.getHelperVpTemplateFile());
    for (Enumeration e = scriptDef.getVpNames(); e != null && e.hasMoreElements();)
    {
      String vpName = (String) e.nextElement();
      resolver.setHelperVpName(vpName);
      // Each verification point gets the template inserted before the same line used for the
      // methods.
      iof.insertTemplateBeforeLine(template, resolver, insertBefore);
    }


    // write out the helper file
    iof.complete();

    return changed;
  }
}
