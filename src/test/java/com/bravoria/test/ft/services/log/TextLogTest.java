package com.bravoria.test.ft.services.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.script.IScriptDefinition;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.services.ILogMessage;
import com.bravoria.test.ft.services.LogManager;
import com.bravoria.test.ft.services.TextLog;
import com.bravoria.test.ft.sys.TestContextClient;
import com.bravoria.test.ft.sys.Transaction;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The text log as script playback opens it in the log folder, feeds it and closes it. */
public class TextLogTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Logs are made in a client test context, on the install folder the build lays out; no viewer. */
    @BeforeClass
    public static void client() {
        try {
            FtInstallOptions.setInstallDir(new File("target/install").getAbsolutePath());
        } catch (RationalTestException alreadySetElsewhere) {
        }
        try {
            OptionManager.getOptions();                          // a client already (one per JVM)
        } catch (Transaction.NotInTransactionException notYetAClient) {
            TestContextClient.create(null);
        }
        OptionManager.set("rt.bring_up_logviewer", Boolean.FALSE);
    }

    /** The definition a running script hands to scriptStart: a Java script without a datapool. */
    public static IScriptDefinition javaScript() {
        return (IScriptDefinition) Proxy.newProxyInstance(IScriptDefinition.class.getClassLoader(),
                new Class[] {IScriptDefinition.class}, (p, m, a) -> m.getName().equals("getLanguage") ? "java" : null);
    }

    private TextLog open(File dir) {
        TextLog log = new TextLog("Script1", null);
        log.setLogDirectory(dir.getPath());
        log.setPrintDateTime(false);
        log.open();
        return log;
    }

    private static List<String> lines(File dir) throws Exception {
        return Files.readAllLines(new File(dir, "rational_ft_log.txt").toPath(), StandardCharsets.UTF_8);
    }

    @Test
    public void playbackWritesEachEntryWithItsResultAndDetailsToTheLogFile() throws Exception {
        File dir = new File(tmp.getRoot(), "Script1");
        TextLog log = open(dir);
        log.scriptStart("Script1", javaScript());
        ILogMessage vp = log.createVPMessage(2, "Properties", "vp1", "java");
        vp.setProperty("line_number", Integer.valueOf(7));
        log.write(vp);
        log.write(0, 9, "boom");
        log.scriptEnd("Script1", "java");
        log.close();

        List<String> lines = lines(dir);
        assertEquals("--- " + Message.fmt("iscriptlog.info") + "   " + Message.fmt("iscriptlog.note_script_start", "Script1"), lines.get(0));
        assertTrue(lines.toString(), lines.contains("+++ " + Message.fmt("iscriptlog.pass") + "   " + Message.fmt("iscriptlog.note_vp_pass", "vp1")));
        assertTrue(lines.toString(), lines.contains("\tline_number = 7"));
        assertTrue(lines.toString(), lines.contains("\tvp_type = Properties"));
        assertTrue(lines.toString(), lines.contains("*** " + Message.fmt("iscriptlog.fail") + "   boom"));
        // the script end carries the script's result: it failed
        assertTrue(lines.toString(), lines.contains("*** " + Message.fmt("iscriptlog.fail") + "   " + Message.fmt("iscriptlog.note_script_end", "Script1")));
        assertFalse(log.getLastScriptResult());
    }

    @Test
    public void theFilterHidesEntriesButNotScriptBoundariesNorTheirResult() throws Exception {
        File dir = tmp.newFolder("filtered");
        TextLog log = open(dir);
        log.setCurrentLogFilter(-1);
        log.setCurrentLogFilter(5); // above 3: ignored, the previous level stays
        assertEquals(-1, log.getCurrentLogFilter());
        log.scriptStart("Script1", javaScript());
        log.write(0, 9, "hidden failure");
        log.write(3, 9, "hidden note");
        log.scriptEnd("Script1", "java");
        log.close();

        String text = String.join("\n", lines(dir));
        assertFalse(text, text.contains("hidden"));
        assertTrue(text, text.contains("*** " + Message.fmt("iscriptlog.fail") + "   " + Message.fmt("iscriptlog.note_script_end", "Script1")));
    }

    @Test
    public void onlyPositiveLineNumbersAreWrittenAndUnknownResultsAreMarked() throws Exception {
        File dir = tmp.newFolder("details");
        TextLog log = open(dir);
        ILogMessage m = log.createMessage(-1, 9, null); // no such result (codes above the filter are not written)
        m.setProperty("line_number", Integer.valueOf(0));
        m.setProperty("line_number", "12");
        m.setProperty("line_number", null);
        m.setProperty("note", null);
        log.write(m);
        log.close();

        List<String> lines = lines(dir);
        assertEquals("??? UNKN", lines.get(0));
        assertEquals("\tnote = null", lines.get(1));
        assertEquals("", lines.get(2));
        assertEquals(3, lines.size());
    }

    @Test
    public void theLogIsFoundInItsFolderAndARerunClearsThatFolderFirst() throws Exception {
        File logs = tmp.newFolder("logs");
        File dir = new File(logs, "run1");
        open(dir).close();
        assertTrue(new File(dir, "snapshots").mkdir());
        assertTrue(new File(dir, "snapshots/rational_ft_user1.jpg").createNewFile());
        assertEquals(new File(dir, "rational_ft_log.txt").getPath(), LogManager.getLogFile(dir.getPath()));

        // as script playback does before it makes the log of the next run
        LogManager.removeScriptLogAssets(logs.getPath(), "run1", "Script1");
        assertNull(LogManager.getLogFile(dir.getPath()));
        assertEquals(0, dir.list().length);
    }
}
