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
    public abstract void initSession(String s);

    public abstract void terminateSession();

    public abstract void prepareToTerminate();

    /**
     * The only method declared to throw Throwable, so callers of runScript must handle any failure
     * it raises.
     */
    public abstract void runScript(String s, Object aobj[], int iterationCount);

    public abstract void createEmptyScript(String s, String sharedMap, String sharedDatapool, String helperSuperclass, String language, boolean isNotModel);

    public abstract void recordNewScript(String s, String sharedMap, String sharedDatapool, String helperSuperclass, String language, boolean isNotModel);

    public abstract void recordScript(String s, int i);

    public abstract void recreateHelper(String s);

    public abstract void compileScript(String s);

    public abstract void displayFile(String s);

    public abstract void displayFile(String s, String s1, String s2);

    public abstract void editFile(String s);

    public abstract void editFile(String s, String s1, String s2);

    public abstract void closeDisplays(String s[], boolean flag);

    public abstract void saveDisplays(String s[]);

    public abstract void enableEnvironment(String s, boolean flag);

    public abstract boolean isEnablerOpen();

    public abstract void activateEnabler();

    public abstract void closeEnabler();

    public abstract void editApplications(String s, boolean flag);

    public abstract boolean isAppConfigToolOpen();

    public abstract void activateAppConfigTool();

    public abstract void closeAppConfigTool();

    public abstract void compareVP(String s, String s1, String s2);

    public abstract void mergeMap(String s, String s1, String s2, String s3);

    public abstract void kill();

    public abstract void kill(String s);

    public abstract void highlight(String s, String s1, boolean flag);

    public abstract void highlightPreferences(Color color, int i, int j, int k);

    public abstract void fontChange();
}
