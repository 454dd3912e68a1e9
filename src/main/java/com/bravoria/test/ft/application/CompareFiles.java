/*
 * Command-line action that opens a comparison display for a project, a baseline and left and right
 * values, then blocks until that display completes.
 */
package com.bravoria.test.ft.application;

import com.bravoria.test.ft.ui.Display;
import com.bravoria.test.ft.ui.DisplayStatus;
import com.bravoria.test.ft.util.FtDebug;

public class CompareFiles implements ICmdLineObject
{
    private String project;
    private String baseline;
    private String left;
    private String right;
    private FtDebug debug;

    public CompareFiles(String project, String baseline, String left, String right)
    {
        this.project = null;
        this.baseline = null;
        this.left = null;
        this.right = null;
        debug = new FtDebug("rational_ft");
        this.project = project;
        this.baseline = baseline;
        this.left = left;
        this.right = right;
    }

    /**
     * @param waitForClose whether run waits until the comparison display is closed
     */
    public CompareFiles(String project, String baseline, String left, String right, boolean waitForClose)
    {
        this(project, baseline, left, right);
        this.waitForClose = waitForClose;
    }

    private boolean waitForClose = true;

    public void run()
    {
        // Display.compare may return null; in that case run returns at once without waiting.
        // Otherwise the calling thread waits until the display finishes.
        DisplayStatus statusTrack = Display.compare(project, baseline, left, right);
        if (statusTrack != null && waitForClose)
            statusTrack.waitForDisplayToComplete();
    }

    public String toString()
    {
        // Lists all four values in brackets, e.g. "CompareFiles - path[p] baseline[b] left[l]
        // right[r]".
        return (new StringBuffer()).append("CompareFiles - path[").append(project).append("] baseline[").append(baseline).append("] left[").append(left).append("] right[").append(right).append("]").toString();
    }
}
