/*
 * Command-line action that opens a file in a display, editable or read-only, with an optional map
 * id and script, and optionally waits until the display is closed. Display failures are reported
 * as CommandLineProcessingException for the "display" command.
 */
package com.bravoria.test.ft.application;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.ui.Display;
import com.bravoria.test.ft.ui.DisplayStatus;
import com.bravoria.test.ft.util.FtDebug;

public class DisplayFile implements ICmdLineObject
{
    private String project;
    private String filename;
    private boolean isEditable;
    private String mapId;
    private String script;
    private boolean waitForClose;
    private FtDebug debug;

    public DisplayFile(String project, String filename, boolean isEditable, String mapId, String script, boolean waitForClose)
    {
        this.project = null;
        this.filename = null;
        this.isEditable = false;
        this.mapId = null;
        this.script = null;
        this.waitForClose = false;
        debug = new FtDebug("rational_ft");
        this.project = project;
        this.filename = filename;
        this.isEditable = isEditable;
        this.mapId = mapId;
        this.script = script;
        this.waitForClose = waitForClose;
    }

    public void run()
    {
        try
        {
            // Display.display takes the file name before the project, the reverse of the
            // constructor's order; the returned status is used only when waiting.
            DisplayStatus statusTrack = Display.display(filename, project, isEditable, mapId, script);
            // Without waitForClose, run returns as soon as the display has been opened.
            if (waitForClose)
                statusTrack.waitForDisplayToComplete();
        }
        catch (RationalTestException ex)
        {
            // The caught exception's message is kept, tagged with the command name "display" so
            // the user sees which command failed.
            throw new CommandLineProcessingException("display", ex.getMessage());
        }
    }

    public String toString()
    {
        // Lists the project, file name, edit flag, map id and script in brackets; waitForClose is
        // not shown.
        return new String((new StringBuffer()).append("DisplayFile - path[").append(project).append("] filename[").append(filename).append("] edit[").append(isEditable).append("] mapId[").append(mapId).append("]").append(" script[").append(script).append("]").toString());
    }
}
