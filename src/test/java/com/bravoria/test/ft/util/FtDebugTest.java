package com.bravoria.test.ft.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

import com.bravoria.test.ft.services.ClientSession;

/** The log and trace settings kept in the per-user file rft_log_trace.properties. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FtDebugTest {

    @ClassRule
    public static TemporaryFolder temp = new TemporaryFolder();

    private static File prefs;

    @BeforeClass
    public static void home() throws Exception {
        // FtDebug reads (and first writes) the file under the user's home when its class loads
        System.setProperty("user.home", temp.newFolder("home").getPath());
        ClientSession.install();
        FtDebug.LogGetLevel();
        prefs = new File(UserFileManager.getWritablePerUserDirectory(), "rft_log_trace.properties");
    }

    private static void write(String... lines) throws Exception {
        Files.write(prefs.toPath(), (String.join("\r\n", lines) + "\r\n").getBytes(StandardCharsets.UTF_8));
    }

    private static Properties read() throws Exception {
        Properties p = new Properties();
        for (String line : Files.readAllLines(prefs.toPath(), StandardCharsets.UTF_8)) {
            int eq = line.indexOf('=');
            if (eq > 0)
                p.setProperty(line.substring(0, eq), line.substring(eq + 1));
        }
        return p;
    }

    @Test
    public void a_settingsAreWrittenFirstAndSavedChangesReadBack() throws Exception {
        Properties first = read();
        assertEquals("4", first.getProperty("logLevel"));
        assertEquals("false", first.getProperty("enableTrace"));
        assertEquals(FtDebug.DEFAULT_LOG_COMPONENT_FILTERS, first.getProperty("logComponentLevelFilter"));
        assertEquals(FtDebug.GetRftUserDirectory() + File.separator + "rft_log.txt", FtDebug.LogGetFileName());
        assertEquals("1", FtDebug.GetLogComponentFilters().getProperty("ObjectManagerAgent"));

        FtDebug.LogSetComponentLevel("ObjectManagerAgent", FtDebug.LEVEL_SEVERE);
        FtDebug.TraceSetComponentLevel("recorder", FtDebug.LEVEL_DETAIL);
        FtDebug.LogSetMaxBackupFiles(7);
        FtDebug.TraceSetEclipseLogFormatEnabled(true); // saves
        assertTrue(FtDebug.TraceGetFileName().endsWith(File.separator + "rft_trace.log"));

        FtDebug.LogSetComponentLevel("ObjectManagerAgent", FtDebug.LEVEL_INFO);
        FtDebug.LogSetMaxBackupFiles(3);
        FtDebug.LoadLogAndTracePreferences();
        assertEquals("6", FtDebug.GetLogComponentFilters().getProperty("ObjectManagerAgent"));
        assertEquals("1", FtDebug.GetTraceComponentFilters().getProperty("recorder"));
        assertEquals(7, FtDebug.s_logBackupFilesCountLimit);
        assertTrue(FtDebug.s_newTraceEnable);
    }

    @Test
    public void b_aHandWrittenFileIsReadByItsRules() throws Exception {
        File logs = new File(temp.getRoot(), "logs/deep");
        write("logLevel=abc", "traceLevel=null", "logFileSize=512", "enableTrace=TRUE", "no equals sign", "=x",
                "logFilePath=" + logs.getPath(),
                "traceComponentLevelFilter= native , 2;default,1;;bad;IEEnabler,x",
                "logComponentLevelFilter=native,2;default,3;NSEnabler, 2");
        FtDebug.LoadLogAndTracePreferences();
        assertEquals(FtDebug.DEFAULT_LOG_LEVEL, FtDebug.LogGetLevel());
        assertEquals(FtDebug.DEFAULT_TRACE_LEVEL, FtDebug.TraceGetLevel());
        assertEquals(512, FtDebug.LogGetFileSizeLimit());
        assertTrue(FtDebug.TraceGetEnabled());
        assertTrue(logs.isDirectory());
        assertEquals(logs.getPath() + File.separator + "rft_log.txt", FtDebug.LogGetFileName());

        Properties trace = FtDebug.GetTraceComponentFilters();
        assertEquals("2", trace.getProperty("native"));
        assertEquals("4", trace.getProperty("IEEnabler"));
        assertNull(trace.getProperty("default"));
        assertEquals(2, trace.size());
        Properties log = FtDebug.GetLogComponentFilters();
        assertEquals("2", log.getProperty("native"));
        assertEquals("4", log.getProperty("NSEnabler"));
        assertEquals(2, log.size());
    }

    @Test
    public void c_outOfRangeSettingsAreIgnoredAndNoFileIsMadeOnSave() throws Exception {
        FtDebug.LogSetLevel(FtDebug.LEVEL_ERROR);
        FtDebug.LogSetLevel(8);
        FtDebug.TraceSetLevel(-1);
        FtDebug.LogSetFileSizeLimit(0);
        FtDebug.LogSetMaxBackupFiles(0);
        assertEquals(FtDebug.LEVEL_ERROR, FtDebug.LogGetLevel());
        assertTrue(FtDebug.TraceGetLevel() >= 0);
        assertTrue(FtDebug.LogGetFileSizeLimit() > 0);
        assertTrue(FtDebug.s_logBackupFilesCountLimit > 0);
        FtDebug.LogSetComponentLevel("", 3);
        FtDebug.LogSetComponentLevel("ignored", 9);
        assertFalse(FtDebug.GetLogComponentFilters().containsKey("ignored"));

        assertTrue(prefs.delete());
        FtDebug.SaveLogAndTracePreferences();
        assertFalse(prefs.exists());
    }

    @Test
    public void d_levelNamesAndNumbersMatch() {
        String[][] levels = FtDebug.GetLevelValues();
        assertEquals(FtDebug.LEVEL_FATAL + 1, levels.length);
        assertEquals(FtDebug.LEVEL_WARNING, FtDebug.GetLevelIntegerFromLevelName("warning", levels));
        assertEquals(-1, FtDebug.GetLevelIntegerFromLevelName("loud", levels));
        assertEquals(levels[FtDebug.LEVEL_ERROR][0], FtDebug.GetLevelNameFromLevelString("5", levels));
        assertEquals(levels[FtDebug.LEVEL_FATAL][0], FtDebug.GetLevelNameFromLevelInteger(levels, FtDebug.LEVEL_FATAL));
        assertEquals("", FtDebug.GetLevelNameFromLevelInteger(levels, 8));
    }

    @Test
    public void e_anArgumentWithABraceIsLoggedWhileTracing() {
        boolean tracing = FtDebug.TraceGetEnabled();
        FtDebug.TraceSetEnabled(true);
        try {
            new FtDebug("test").log(FtDebug.LEVEL_FATAL, "value {0}", new Object[] {"a{b'c"});
        } finally {
            FtDebug.TraceSetEnabled(tracing);
        }
    }
}
