/*
 * Drives a ScriptGenerator through the record-toolbar interface, without a toolbar, for a script
 * and project fixed at construction. start loads the script definition and its object map and
 * starts the session at insertBeforeLine. insertAction and addObjectsToMap then feed the session
 * and the map, and stop ends the session and writes the definition, the map and any datapool back.
 * cancel aborts without saving. The toolbar-only operations throw RationalTestException, and
 * isStopped and isPaused always return true.
 */
package com.bravoria.test.ft.recorder;

import com.bravoria.test.ft.DatapoolException;

import java.io.File;

import org.eclipse.hyades.edit.datapool.IDatapool;

/**
 * This implements the IRecordToolbar interface on top of a ScriptGenerator,
 * so that record/stop style method chains can operate without the toolbar.
 */
public class PseudoRecorder implements IRecordToolbar {

    private ScriptGenerator session = null;
    private String script = null;
    private String project = null;
    /**
     * Line before which the session inserts recorded code; it defaults to 1.
     */
    private int insertBeforeLine = 1;
    private com.bravoria.test.ft.script.impl.ScriptDefinition scriptDef = null;
    private com.bravoria.test.ft.object.map.ObjectMap objectMap = null;
    /**
     * Loaded or created on demand by getDatapool; stop saves it only when it is present.
     */
    private org.eclipse.hyades.edit.datapool.IDatapool datapool = null;

    public PseudoRecorder (
        String script, String project, int insertBeforeLine) {
        session = new ScriptGenerator ();
        this.script = script;
        this.project = project;
        this.insertBeforeLine = insertBeforeLine;
    }

    /**
     * isNotModel tells a plain script from a visual one; the script is written as text either way.
     */
    public PseudoRecorder (
        String script, String project, int insertBeforeLine, boolean isNotModel) {
        this(script, project, insertBeforeLine);
    }

    /**
     * Must be called before anything that uses scriptDef or objectMap. The map file name from the
     * definition is resolved against the project directory.
     */
    public void start () {
        try {
            scriptDef = com.bravoria.test.ft.script.impl.ScriptDefinition.load (project, script);
            objectMap = com.bravoria.test.ft.object.map.ObjectMap.load (
                new java.io.File (
                project,
                scriptDef.getMapName ()));
            session.start (scriptDef, project, false, insertBeforeLine, objectMap);
         } catch (com.bravoria.test.ft.RationalTestException ex) {
            // Framework exceptions pass through unchanged; anything else is wrapped together with
            // its class name and stack trace text.
            throw ex;
        } catch (Throwable ex) {
            throw new com.bravoria.test.ft.RationalTestException (
                "Exception in PseudoRecorder.start: "+ex.getClass().getName(),
                com.bravoria.test.ft.RationalTestException.stackTraceString(ex));
        }
    }

    /**
     * Stops the session first, then stores the script definition and the map each to its own file.
     */
    public void stop () {
        try {
            // the script definition, object map and datapool are all saved here
            session.stop ();
            // Script save
            com.bravoria.test.ft.script.impl.ScriptDefinition.store (
                scriptDef, scriptDef.getScriptDefinitionFile ());
            // Map save
            com.bravoria.test.ft.object.map.ObjectMap.store (
                objectMap, objectMap.getFile ());
            if (datapool != null) {
                com.bravoria.test.ft.datapool.DatapoolFactory.get().save (datapool);
            }
        } catch (com.bravoria.test.ft.RationalTestException ex) {
            throw ex;
        } catch (Throwable ex) {
            throw new com.bravoria.test.ft.RationalTestException (
                "Exception in PseudoRecorder.start: "+ex.getClass().getName(),
                com.bravoria.test.ft.RationalTestException.stackTraceString(ex));
        }
    }

    public void cancel () {
        // We can simply abort in this case - nothing is saved
        session.abort ();
    }

    public void start (String scriptName, String projectName, boolean option, int line, String extra1, String extra2, String extra3, boolean isNotModel) throws com.bravoria.test.ft.RationalTestException{
        throw new com.bravoria.test.ft.RationalTestException ("Internal Error: PseudoRecorder.start not supported");
    }

    public void abort () {
        throw new com.bravoria.test.ft.RationalTestException ("Internal Error: PseudoRecorder.abort not supported");
    }

    /**
     * Returns true regardless of the session's state.
     */
    public boolean isStopped () {
        return true;
    }

    public boolean isPaused () {
        return true;
    }

    public void addRecordListener (IRecordListener listener) {
        throw new com.bravoria.test.ft.RationalTestException ("Internal Error: PseudoRecorder.addRecordListener not supported");
    }

    public void removeRecordListener (IRecordListener listener) {
        throw new com.bravoria.test.ft.RationalTestException ("Internal Error: PseudoRecorder.removeRecordListener not supported");
    }

    public void pause () {
        throw new com.bravoria.test.ft.RationalTestException ("Internal Error: PseudoRecorder.pause not supported");
    }

    public void insertAction (com.bravoria.test.ft.sys.MethodSpecification methodSpec) {
        session.addMethodSpecification (methodSpec);
    }

    /**
     * Also merges the manager's spy map into the object map, so the objects the action uses are
     * added to it.
     */
    public void insertAction (com.bravoria.test.ft.sys.MethodSpecification methodSpec, TestObjectManager manager) {
        session.addMethodSpecification (methodSpec);
        addObjectsToMap (manager.getSpyMap ());
    }

    public void addObjectsToMap (com.bravoria.test.ft.sys.SpyMap map) {
        objectMap.merge (map);
    }

    public com.bravoria.test.ft.script.IScriptDefinition getScriptDefinition () {
        return scriptDef;
    }

    public com.bravoria.test.ft.object.map.IMappedTestObject getMappedTestObject (String resolvedName) {
        return objectMap.find(resolvedName);
    }

    /**
     * A named datapool is loaded from the project, and a missing file throws DatapoolException.
     * With no name, a new datapool is created only when lookOnly is true; otherwise null is
     * returned. Any result is cached for later calls.
     */
    public org.eclipse.hyades.edit.datapool.IDatapool getDatapool (boolean lookOnly) {
        if (datapool == null) {
            // load the datapool named by the script definition, if any
            String relativeDatapoolName = scriptDef.getDatapoolName();

            if (relativeDatapoolName != null && !relativeDatapoolName.equals("")) {
                File datapoolFile = new File(project, relativeDatapoolName);
                datapool = (IDatapool)com.bravoria.test.ft.datapool.DatapoolFactory.get().load (datapoolFile, true);
                if (datapool == null)
                    throw new DatapoolException(com.bravoria.test.ft.util.Message.fmt("record.datapool.not_found", relativeDatapoolName));
            } else if (lookOnly) {
                // no datapool yet - create one and record it in the script definition
                datapool = com.bravoria.test.ft.datapool.DatapoolFactory.get().constructDatapool();
                // Gives the new datapool one equivalence class before it is named and linked.
                datapool.appendEquivalenceClass(datapool.constructEquivalenceClass());
                // The datapool name is derived from the script's base name. The script definition
                // is stored right away, so the link remains on disk even if cancel follows.
                String relativeDataPoolName = com.bravoria.test.ft.util.FileManager.getDataStoreRelativeName(
                    com.bravoria.test.ft.util.FileManager.getBaseName(script), 22);
                scriptDef.setDatapoolName(relativeDataPoolName);
                File datapoolFile = new File(project, relativeDataPoolName);
                com.bravoria.test.ft.datapool.DatapoolFactory.get().setLoadFileName(datapool, datapoolFile.getPath());
                com.bravoria.test.ft.script.impl.ScriptDefinition.store(
                    scriptDef, scriptDef.getScriptDefinitionFile());
            }
        }

        return datapool;
    }

  /**
   * Answered entirely by the session; no state of this object is used.
   */
  public String getMonitorImage (com.bravoria.test.ft.sys.MethodSpecification methodSpec) {
    return session.getMonitorImage (methodSpec);
  }


}
