package com.bravoria.test.ft.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bravoria.test.ft.application.ScriptPlayback;
import com.bravoria.test.ft.services.DatapoolStore;
import com.bravoria.test.ft.services.ILogMessage;
import com.bravoria.test.ft.services.log.TextLogTest;
import com.ibm.rational.test.ft.extensions.ScriptPlaybackExtensionUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** The XML log: each script a nested Event tree in rational_ft_log.xml, closed into a whole document. */
public class XmlLogTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void client() {
        TextLogTest.client();
    }

    private ScriptPlayback playback;

    /** The log closes inside a script playback, which tells it the launcher mode. */
    @Before
    public void playback() {
        playback = new ScriptPlayback("Script1", null);
        ScriptPlaybackExtensionUtil.setCurrentScriptPlayback(playback);
    }

    @After
    public void playbackDone() {
        ScriptPlaybackExtensionUtil.setCurrentScriptPlayback(null);
    }

    /** As script playback makes a log of an extension type: folder and name set, then opened. */
    private XmlLog open(File dir) {
        XmlLog log = new XmlLog();
        log.setLogDirectory(dir.getPath());
        log.setLogName(dir.getName());
        log.open();
        return log;
    }

    private static ILogMessage from(XmlLog log, int result, int event, String headline, String scriptId) {
        ILogMessage m = log.createMessage(result, event, headline);
        m.setProperty("script_id", scriptId);
        return m;
    }

    private static Element root(File dir) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File(dir, "rational_ft_log.xml")).getDocumentElement();
    }

    private static Element child(Element parent, int index) {
        int n = 0;
        for (Node c = parent.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c instanceof Element && n++ == index) {
                return (Element) c;
            }
        }
        return null;
    }

    @Test
    public void aScriptRunIsWrittenAsOneEventTreeAndTheFolderGetsItsViewerFiles() throws Exception {
        File dir = new File(tmp.getRoot(), "logs/run1");
        XmlLog log = open(dir);
        log.scriptStart("Script1", TextLogTest.javaScript());
        log.write(log.createVPMessage(2, "Properties", "vp1", "java"));
        log.write(0, 9, "boom");
        log.scriptEnd("Script1", "java");
        log.close();

        Element root = root(dir);
        assertEquals("TestLog", root.getTagName());
        Element script = child(root, 0);
        assertEquals("0", script.getAttribute("dpIter"));
        assertEquals("Script Start", child(script, 0).getAttribute("Type"));
        assertEquals("Verification Point", child(script, 1).getAttribute("Type"));
        assertEquals("PASS", child(script, 1).getAttribute("Result"));
        assertEquals("General", child(script, 2).getAttribute("Type"));
        assertEquals("FAIL", child(script, 2).getAttribute("Result"));
        assertEquals("Script End", child(script, 3).getAttribute("Type"));
        assertEquals("FAIL", child(script, 3).getAttribute("Result"));
        assertTrue(new File(tmp.getRoot(), "logs/Log_Assistive_Files").isDirectory());
    }

    @Test
    public void aCalledScriptsEventsNestInTheCallUntilTheCallerLogsAgain() throws Exception {
        File dir = tmp.newFolder("call");
        XmlLog log = open(dir);
        log.scriptStart("Main", TextLogTest.javaScript());
        log.write(from(log, 3, 3, "call Other", "Main.java"));
        log.write(from(log, 2, 9, "inside Other", "Other.java"));
        log.write(from(log, 3, 9, "back in Main", "main.JAVA"));
        log.scriptEnd("Main", "java");
        log.close();

        Element script = child(root(dir), 0);
        Element call = child(script, 1);
        assertEquals("Call Script", call.getAttribute("Type"));
        assertEquals("inside Other", child(call, 1).getAttribute("Headline"));
        assertEquals("back in Main", child(script, 2).getAttribute("Headline"));
        assertEquals("Script End", child(script, 3).getAttribute("Type"));
    }

    @Test
    public void anApplicationEndIsTypedAsSuchAndACallWithNoScriptNameIsClosed() throws Exception {
        File dir = tmp.newFolder("appEnd");
        XmlLog log = open(dir);
        log.write(3, 5, "app ended");
        log.write(3, 3, "call without a script name");
        log.write(3, 9, "after the call");
        log.close();

        Element root = root(dir);
        assertEquals("Application End", child(root, 0).getAttribute("Type"));
        assertEquals("Call Script", child(root, 1).getAttribute("Type"));
        assertEquals("after the call", child(root, 2).getAttribute("Headline"));
    }

    @Test
    public void closingALogThatHasNoFolderThrowsNothing() {
        new XmlLog().closeLog();
    }

    @Test
    public void propertiesKeepPositiveLinesAndDatapoolValuesAndLoseCarriageReturns() throws Exception {
        File dir = tmp.newFolder("props");
        XmlLog log = open(dir);
        ILogMessage m = log.createMessage(3, 9, "first\r\nsecond");
        m.setProperty("line_number", Integer.valueOf(0));
        m.setProperty("line_number", Integer.valueOf(12));
        m.setProperty("dpStore", new DatapoolStore("first name", "Ann\r\nLee"));
        m.setProperty("empty", null);
        log.write(m);
        log.close();

        String xml = new String(Files.readAllBytes(new File(dir, "rational_ft_log.xml").toPath()), StandardCharsets.UTF_8);
        assertTrue(xml, xml.contains("Headline=\"first\nsecond\"") && xml.contains("firstname=\"Ann\nLee\""));
        Element event = child(root(dir), 0);
        assertEquals("INFORMATION", event.getAttribute("Result"));
        NodeList props = event.getElementsByTagName("Property");
        assertEquals(2, props.getLength());
        assertEquals("12", ((Element) props.item(0)).getAttribute("line_number"));
        assertEquals("", ((Element) props.item(1)).getAttribute("empty"));
    }

    @Test
    public void underQualityManagerTheFolderIsArchivedWithoutTheHtml() throws Exception {
        playback.setLauncher_mode("RQM");
        File dir = new File(tmp.getRoot(), "logs/rqm");
        XmlLog log = open(dir);
        log.write(2, 9, "fine");
        assertTrue(new File(dir, "rational_ft_log.html").createNewFile());
        log.close();

        List<String> entries = new ArrayList<>();
        try (ZipFile zip = new ZipFile(new File(dir, "log.rftlog"))) {
            zip.stream().forEach(e -> entries.add(e.getName()));
        }
        assertEquals(Collections.singletonList("rational_ft_log.xml"), entries);
        assertTrue(new String(Files.readAllBytes(new File(dir, "rational_ft_log.xml").toPath()), StandardCharsets.UTF_8).contains("fine"));
    }

    @Test
    public void aSnapshotNoJpegWriterTakesNamesNoImageFile() throws Exception {
        File dir = tmp.newFolder("argb");
        XmlLog log = open(dir);
        ILogMessage note = from(log, 2, 9, "a snapshot with transparency", "Script1.java");
        note.setProperty("user_screen_snapshot", new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB));
        log.write(note);
        log.close();

        Object image = note.getPropertyValue("user_screen_snapshot");
        // the property names a file only when that file was written; else it keeps the image
        assertTrue(String.valueOf(image), image instanceof BufferedImage || new File(dir, image.toString()).exists());
    }
}
