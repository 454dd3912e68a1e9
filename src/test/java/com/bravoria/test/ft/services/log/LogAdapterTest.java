package com.bravoria.test.ft.services.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bravoria.test.ft.BadArgumentException;
import com.bravoria.test.ft.RationalTestError;
import com.bravoria.test.ft.services.ILogMessage;
import com.bravoria.test.ft.services.LogAdapter;
import com.bravoria.test.ft.services.LogException;
import com.bravoria.test.ft.services.TextLog;
import com.bravoria.test.ft.util.OptionManager;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The rules every log inherits from LogAdapter: script results, the log folder, timers, options. */
public class LogAdapterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void client() {
        TextLogTest.client();
    }

    private TextLog log() throws Exception {
        TextLog log = new TextLog("Script1", null);
        log.setLogDirectory(tmp.newFolder().getPath());
        log.open();
        return log;
    }

    @Test
    public void aFailureOutlivesLaterWarningsAndReachesTheCallingScript() throws Exception {
        TextLog log = log();
        log.scriptStart("Main", TextLogTest.javaScript());
        log.write(1, 9, "warning");
        assertTrue("a warning does not fail the script", log.getCurrentScriptResult());
        log.scriptStart("Called", TextLogTest.javaScript());
        log.write(0, 9, "failure");
        log.write(1, 9, "later warning");
        log.write(2, 9, "later pass");
        assertFalse(log.getCurrentScriptResult());
        assertFalse(log.getTestResult());
        log.scriptEnd("Called", "java");
        assertFalse(log.getLastScriptResult());
        assertFalse("the called script's end entry fails the caller", log.getCurrentScriptResult());
        log.scriptEnd("Main", "java");
        assertFalse(log.getLastScriptResult());
        assertTrue("no script left running", log.getTestResult());
        log.close();
    }

    @Test
    public void aScriptEndWithoutAStartIsAnError() throws Exception {
        TextLog log = log();
        try {
            log.scriptEnd("Script1", "java");
            fail("ended a script that never started");
        } catch (RationalTestError expected) {
        }
        log.close();
    }

    @Test
    public void openingEmptiesTheLogFolderButCannotUseAFile() throws Exception {
        File dir = tmp.newFolder("run1");
        File old = new File(dir, "rational_ft_screensnapshot.jpg");
        assertTrue(old.createNewFile());
        TextLog log = new TextLog("Script1", "run1");
        log.setLogDirectory(dir.getPath());
        log.open();
        log.close();
        assertFalse(old.exists());
        assertTrue(new File(dir, "rational_ft_log.txt").isFile());

        TextLog onFile = new TextLog("Script1", null);
        onFile.setLogDirectory(tmp.newFile("taken").getPath());
        try {
            onFile.open();
            fail("opened a log in a plain file");
        } catch (LogException expected) {
        }
    }

    @Test
    public void timersMustBeStartedBeforeTheyAreRead() {
        LogAdapter log = new LogAdapter("Script1");
        try {
            log.getTimerValue("never");
            fail("read a timer that never started");
        } catch (BadArgumentException expected) {
        }
        try {
            log.timerEnd("never", "java", 0L);
            fail("ended a timer that never started");
        } catch (BadArgumentException expected) {
        }
    }

    @Test
    public void aTestResultNeedsAHeadlineAndPassesOrFails() {
        LogAdapter log = new LogAdapter("Script1");
        ILogMessage passed = log.createTestResultMessage("check", true, "1 of 1");
        assertEquals(2, passed.getResult());
        assertEquals("1 of 1", passed.getPropertyValue("additional_info"));
        assertEquals(0, log.createTestResultMessage("check", false, null).getResult());
        try {
            log.createTestResultMessage(null, true, null);
            fail("made a test result without a headline");
        } catch (BadArgumentException expected) {
        }
    }

    @Test
    public void guiActionLoggingFollowsItsOptionAndLeavesGettersOut() {
        LogAdapter log = new LogAdapter("Script1");
        assertFalse(log.isLogGuiActionEnabled(null));
        log.setLogGUIAction(true);
        try {
            assertTrue(OptionManager.getBoolean("rt.log_action"));
            assertTrue(log.isLogGuiActionEnabled("click"));
            assertFalse(log.isLogGuiActionEnabled("getText"));
            assertTrue("a new log reads the option", new LogAdapter("Other").isLogGuiActionEnabled("click"));
        } finally {
            log.setLogGUIAction(false);
        }
    }
}
