/*
 * Command-line action that shows the application configuration tool, reusing a live window when
 * one is already tracked.
 */
package com.bravoria.test.ft.application;

import com.bravoria.test.ft.ui.DisplayStatus;
import com.bravoria.test.ft.ui.DisplayStatusManager;

public class AppConfigTool
    implements ICmdLineObject
{

    boolean returnImmediately;
    String initialAppToSelect = null;

    public AppConfigTool(String openLocation, boolean returnImmediately)
    {
        initialAppToSelect = null;
        initialAppToSelect = openLocation;
        this.returnImmediately = returnImmediately;
    }

    public void run()
    {
        // The tool's display is registered under the key "AppConfigTool". A null or dead status
        // means there is no usable window, so a new one is opened with the initial selection.
        // Otherwise the existing window is only activated and both constructor arguments are
        // ignored.
        DisplayStatus acdisplay = DisplayStatusManager.getDisplayStatusManager().get("AppConfigTool");
        if (acdisplay == null || acdisplay.isDead())
            com.bravoria.test.ft.config.AppConfigTool.open(initialAppToSelect, returnImmediately);
        else
            acdisplay.activate();
    }

    public String toString()
    {
        // Gives both settings, e.g. "AppConfigTool initialAppToSelect=x returnImmediately=true"; a
        // null selection prints as "null".
        return new String((new StringBuffer()).append("AppConfigTool initialAppToSelect=").append(initialAppToSelect).append(" returnImmediately=").append(returnImmediately).toString());
    }
}
