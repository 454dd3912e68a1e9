package com.bravoria.test.ft.services.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bravoria.test.ft.application.ScriptPlayback;
import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.keyword.playback.KWPlaybackMonitor;
import com.bravoria.test.ft.keyword.playback.KeywordPlayback;
import com.bravoria.test.ft.keyword.playback.KeywordScriptPlayback;
import com.bravoria.test.ft.services.ILog;
import com.bravoria.test.ft.util.Message;
import com.ibm.rational.test.ft.extensions.ScriptPlaybackExtensionUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Keyword playback: a script's log goes into the keyword engine's history, under the monitor's text. */
public class KeywordPlaybackLogTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final String datastore = rational_ft_impl.getDatastore();

    @BeforeClass
    public static void client() {
        TextLogTest.client();
    }

    @After
    public void playbackDone() {
        ScriptPlaybackExtensionUtil.setCurrentScriptPlayback(null);
        rational_ft_impl.resetDatastore(datastore);
    }

    /** A script as runMain runs it: it logs its start, a failure and its end through the playback's log. */
    public static class LoginScript {
        public void runMain(Object[] args, String method) {
            ILog log = ScriptPlayback.getLog();
            log.scriptStart("Login", TextLogTest.javaScript());
            log.write(0, 9, "no window in " + method);
            log.scriptEnd("Login", "java");
        }
    }

    /** The engine as initialize and execute leave it (its session is made once per JVM, so not here). */
    private static KeywordPlayback engine(final String logFolder) {
        return new KeywordPlayback() {
            {
                logDirectory = logFolder;
                keywordName = "Login";
                scriptName = LoginScript.class.getName();
            }
        };
    }

    /** What the engine's history received while the action ran. */
    private static String history(Runnable action) {
        PrintStream out = System.out;
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        System.setOut(new PrintStream(seen, true));
        try {
            action.run();
        } finally {
            System.setOut(out);
        }
        return new String(seen.toByteArray(), StandardCharsets.UTF_8);
    }

    @Test
    public void aKeywordScriptRunLogsIntoTheEngineHistoryAndReportsItsFailure() throws Exception {
        File project = tmp.newFolder("project");
        File logs = new File(tmp.getRoot(), "logs");
        rational_ft_impl.resetDatastore(project.getPath());
        KeywordScriptPlayback playback = new KeywordScriptPlayback(project.getPath(), LoginScript.class.getName(), "testMain", null);
        playback.initializeLog(engine(logs.getPath()));
        String history = history(() -> {
            try {
                playback.run();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        assertEquals(history, 1, playback.getResult()); // 1: the script failed
        String[] events = history.split("\r?\n");
        assertEquals(history, 5, events.length);
        assertTrue(events[2], events[2].contains("<verdictEvent") && events[2].contains("no window in testMain"));
        assertTrue(events[4], events[4].contains("ft.stop"));
        assertFalse("the engine's folder is its own to make", logs.exists());
    }

    @Test
    public void theMonitorsStateAndLineHeadEachHistoryEntry() throws Exception {
        KeywordPlayback engine = engine(tmp.newFolder("logs").getPath());
        KeywordScriptPlayback playback = new KeywordScriptPlayback(tmp.getRoot().getPath(), "Script1");
        playback.initializeLog(engine);
        ILog log = playback.getLog(false);
        KWPlaybackMonitor monitor = new KWPlaybackMonitor();
        String history = history(() -> {
            log.open();
            monitor.setDescription(1, "Hello");
            monitor.setScriptLine(12);
            log.write(2, 9, "typed");
            monitor.setDescription(0, "Waiting for window");
            monitor.setScriptLine(0);
            log.write(3, 9, "waited");
            log.close();
        });

        String typing = "[Login " + LoginScript.class.getName() + ":12] "
                + Message.fmt("playbackmonitoradapter.state.typing") + "  Hello: <verdictEvent";
        assertTrue(history, history.contains(typing));
        assertTrue(history, history.contains("[Login " + LoginScript.class.getName() + ":] Waiting for window: <messageEvent"));
        assertEquals("Waiting for window", monitor.getDescription());
    }
}
