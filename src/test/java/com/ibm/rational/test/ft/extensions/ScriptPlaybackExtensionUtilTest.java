package com.ibm.rational.test.ft.extensions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.bravoria.test.ft.application.InternalCommandLineParam;
import com.bravoria.test.ft.application.ScriptPlayback;
import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.services.ClientSession;
import com.ibm.rational.test.ft.sdk.IScriptExecutionArgs;
import com.ibm.rational.test.ft.sdk.RFTCore;

/** The playback a runner creates becomes the one whose settings the SDK hands to scripts. */
public class ScriptPlaybackExtensionUtilTest {

    @ClassRule
    public static TemporaryFolder temp = new TemporaryFolder();

    @BeforeClass
    public static void session() throws Exception {
        ClientSession.start(temp.newFolder("home"), temp.newFolder("datastore"));
    }

    /** The parameters a runner gives for a run started from a test manager. */
    private static InternalCommandLineParam params(String script, String logName, int iterations, Object... args) {
        return new InternalCommandLineParam() {
            {
                projectPath = temp.getRoot().getPath();
                scriptName = script;
                iterationCount = iterations;
                scriptArgs = args.length == 0 ? null : Arrays.asList(args);
            }
            public String getLogName() {
                return logName;
            }
            public String getTestManagerLogFolder() {
                return "/logs/" + logName;
            }
            public String getLauncherMode() {
                return "rqm";
            }
        };
    }

    @Test
    public void aPlaybackMadeFromTheParametersBecomesTheCurrentOne() {
        IScriptPlayback playback = ScriptPlaybackExtensionUtil.getScriptPlayback(params("pkg.Script1", "run1", 3, "a", 2));
        assertSame(playback, ScriptPlaybackExtensionUtil.getCurrentScriptPlayback());
        IScriptExecutionArgs sdk = RFTCore.getScriptExecutionArgs();
        assertEquals("run1", sdk.getLogName());
        assertEquals("/logs/run1", sdk.getLogFolder());
        assertEquals("rqm", sdk.getScriptPlaybackLauncher_mode());
        assertArrayEquals(new Object[] {"a", 2}, ((ScriptPlayback) playback).getArgs());
        assertEquals(3, ((ScriptPlayback) playback).getIterationCount());
        assertEquals(temp.getRoot().getPath(), ((ScriptPlayback) playback).getProjectPath());
    }

    @Test
    public void theLatestPlaybackCountsAndWithNoneThereIsNoLog() {
        ScriptPlaybackExtensionUtil.getScriptPlayback(params("pkg.Script1", "first", 1));
        IScriptPlayback second = ScriptPlaybackExtensionUtil.getScriptPlayback(params("pkg.Script2", "second", -5));
        assertEquals("second", RFTCore.getScriptExecutionArgs().getLogName());
        assertEquals(1, ((ScriptPlayback) second).getIterationCount());
        assertEquals(0, ((ScriptPlayback) second).getArgs().length);

        ScriptPlaybackExtensionUtil.setCurrentScriptPlayback(null);
        assertNull(ScriptPlaybackExtensionUtil.getCurrentScriptPlayback());
        assertNull(rational_ft_impl.getLog());
    }
}
