package com.bravoria.test.ft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.bravoria.test.ft.services.ClientSession;
import com.bravoria.test.ft.services.LicenseManager;

/** -playback and the TPTP runner through their launchers: the log opens, then the licence check refuses. */
public class PlaybackIT {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private int exitCode;

    private String start(String main, String... args) throws Exception {
        File install = new File("target/install").getAbsoluteFile();
        List<String> command = new ArrayList<>(Arrays.asList(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Duser.home=" + temp.newFolder().getPath(),
                "-Drational_ft.install.dir=" + install.getPath(),
                "-cp", new File(install, "rational_ft.jar").getPath(), main));
        command.addAll(Arrays.asList(args));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        exitCode = process.waitFor();
        return output;
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private File compiledScript() throws Exception {
        File datastore = temp.newFolder("datastore");
        String output = start("com.bravoria.test.ft.rational_ft", "-datastore", datastore.getPath(), "-create", "Script1", "-compile", "Script1");
        assertEquals(output, 0, exitCode);
        return datastore;
    }

    private static String licenceMessage() {
        ClientSession.install();
        return LicenseManager.getLicenseFailureMessage();
    }

    @Test
    public void playbackInEachLogFormatOpensItsLogAndEndsAtTheLicenceCheck() throws Exception {
        String ds = compiledScript().getPath();
        File logs = temp.newFolder("logs");
        String[][] formats = {{"html", "rational_ft_logframe.html"}, {"text", "rational_ft_log.txt"}, {"TPTP", "TPTP.execution"}, {"none", null}};
        for (String[] format : formats) {
            String output = start("com.bravoria.test.ft.rational_ft", "-datastore", ds, "-rt.log_format", format[0],
                    "-logfolder", logs.getPath(), "-log", format[0], "-iterationcount", "all", "-playback", "Script1", "-args", "a", "b");
            assertEquals(output, 1, exitCode);
            assertTrue(output, output.contains("Unhandled exception in rational_ft: com.bravoria.test.ft.RationalTestException\n")
                    && output.contains("at com.bravoria.test.ft.application.ScriptPlayback.checkLicense("));
            if (format[1] != null) {
                String log = read(new File(logs, format[0] + "/" + format[1]));
                assertTrue(log, log.contains(licenceMessage()) && !log.contains("class com.bravoria.test.ft.RationalTestException")
                        && log.contains("at com.bravoria.test.ft.services.LicenseManager.checkLicense("));
            }
        }
        assertFalse(new File(logs, "none").exists());
    }

    @Test
    public void theTptpRunnerReportsTheLicenceRefusalInItsEvents() throws Exception {
        String ds = compiledScript().getPath();
        String events = start("com.bravoria.test.ft.FtTptpRunner", "remote=false", "project=" + ds, "script=Script1", "iterationcount=-1");
        assertEquals(events, 0, exitCode);
        assertTrue(events, events.startsWith("<EXECUTION>") && events.contains(licenceMessage()));
        assertTrue(events, events.contains("<messageEvent id=\"RFT TestSuite Failure\"")
                && events.contains("com.bravoria.test.ft.RationalTestException&#10;&#9;at com.bravoria.test.ft.application.ScriptPlayback.checkLicense("));
    }
}
