/*
 * Declares the operations the rational_ft application exposes. These cover starting and ending a
 * session; running, creating, recording and compiling scripts; opening, editing, closing and
 * saving displays; managing the enabler and application configuration windows; comparing, merging
 * maps, killing, highlighting and font changes. Only declarations appear here, so what each
 * unnamed parameter means rests on the implementation.
 */
package com.bravoria.test.ft.application;

import java.awt.Color;

/**
 * These are the capabilities that the rational_ft application must
 * implement.
 */

public interface Irational_ft
{

    /**
     * FtClientManager calls methods with these names on rational_ft_client: initSession once when
     * a session's client is created, and terminateSession when that client is closed or replaced.
     */
    public abstract void initSession(String datastore);

    public abstract void terminateSession();

    public abstract void prepareToTerminate();

    /**
     * The only method declared to throw Throwable, so callers of runScript must handle any failure
     * it raises.
     */
    public abstract void runScript(String scriptName, Object args[], int iterationCount);

    public abstract void createEmptyScript(String scriptName, String sharedMap, String sharedDatapool, String helperSuperclass, String language, boolean isNotModel);

    public abstract void recordNewScript(String scriptName, String sharedMap, String sharedDatapool, String helperSuperclass, String language, boolean isNotModel);

    public abstract void recordScript(String scriptName, int insertBefore);

    public abstract void recreateHelper(String scriptName);

    public abstract void compileScript(String scriptName);

    public abstract void displayFile(String filename);

    public abstract void displayFile(String filename, String mapId, String script);

    public abstract void editFile(String filename);

    public abstract void editFile(String filename, String mapId, String script);

    public abstract void closeDisplays(String filenames[], boolean promptForSave);

    public abstract void saveDisplays(String filenames[]);

    public abstract void enableEnvironment(String enablerArg, boolean returnImmediately);

    public abstract boolean isEnablerOpen();

    public abstract void activateEnabler();

    public abstract void closeEnabler();

    public abstract void editApplications(String initialApp, boolean returnImmediately);

    public abstract boolean isAppConfigToolOpen();

    public abstract void activateAppConfigTool();

    public abstract void closeAppConfigTool();

    public abstract void compareVP(String baseline, String actual, String expected);

    public abstract void mergeMap(String mapName, String fromMap, String toMap, String originalMap);

    public abstract void kill();

    public abstract void kill(String reason);

    public abstract void highlight(String script, String testObject, boolean activateIdeWhenComplete);

    public abstract void highlightPreferences(Color borderColor, int borderWidth, int flashInterval, int displayTime);

    public abstract void fontChange();
}
