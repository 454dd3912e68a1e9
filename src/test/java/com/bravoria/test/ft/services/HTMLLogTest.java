package com.bravoria.test.ft.services;

import static org.junit.Assert.assertTrue;

import com.bravoria.test.ft.services.log.TextLogTest;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Paths written into the script of an HTML log stay whole. */
public class HTMLLogTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void client() {
        TextLogTest.client();
    }

    private HTMLLog open(File dir) {
        HTMLLog log = new HTMLLog("Script1", null);
        log.setLogDirectory(dir.getPath());
        log.open();
        return log;
    }

    private static String read(File dir, String name) throws Exception {
        return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void aBackslashInAFailureNoteIsKeptInTheFailureList() throws Exception {
        File dir = tmp.newFolder("note");
        HTMLLog log = open(dir);
        log.write(0, 9, "no file C:\\users\\x.txt");
        log.close();
        String main = read(dir, "rational_ft_log.html");
        assertTrue(main, main.contains("no file C:\\\\users\\\\x.txt</OPTION>')"));
    }

    @Test
    public void anApostropheInAResultPathKeepsTheComparatorLinkWhole() throws Exception {
        File dir = tmp.newFolder("vp");
        HTMLLog log = open(dir);
        ILogMessage vp = log.createVPMessage(0, "Properties", "vp1", "java");
        vp.setProperty("expected", "C:\\O'Neil\\vp1.exp");
        log.write(vp);
        log.close();
        String frame = read(dir, "rational_ft_logframe.html");
        assertTrue(frame, frame.contains("comparator(document.URL,null,'C:/O\\'Neil/vp1.exp',null)"));
    }
}
