package com.bravoria.test.ft.services.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bravoria.test.ft.services.HTMLLog;
import com.bravoria.test.ft.services.ILogMessage;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The HTML log: a frame file of rows and, on close, a frameset whose navigation lists point at them. */
public class HTMLLogTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void client() {
        TextLogTest.client();
    }

    private static String read(File dir, String name) throws Exception {
        return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
    }

    private static List<String> values(String main) {
        List<String> values = new ArrayList<>();
        Matcher m = Pattern.compile("VALUE=\"(\\w+)\"").matcher(main);
        while (m.find()) {
            values.add(m.group(1));
        }
        return values;
    }

    @Test
    public void everyFailureWarningAndVerificationPointIsListedAndLinkedToItsRow() throws Exception {
        File dir = new File(tmp.getRoot(), "run1");
        HTMLLog log = new HTMLLog("Script1", "run1");
        log.setLogDirectory(dir.getPath());
        log.open();
        log.scriptStart("Script1", TextLogTest.javaScript());
        log.write(log.createVPMessage(0, "Properties", "vp1", "java"));
        log.write(1, 9, "slow");
        log.write(2, 9, "fine");
        log.scriptEnd("Script1", "java"); // failed, but a script end gets no list entry
        log.close();

        String frame = read(dir, "rational_ft_logframe.html");
        String main = read(dir, "rational_ft_log.html");
        assertTrue(frame.startsWith("\uFEFF<HTML>"));
        assertTrue(frame, frame.trim().endsWith("</HTML>"));
        assertEquals(List.of("fail0", "warn0", "vp0"), values(main));
        for (String id : values(main)) {
            assertTrue(id, frame.contains("ID=\"" + id + "\""));
        }
        assertTrue(main, main.contains("<FRAME NAME=\"log\" SRC=\"rational_ft_logframe.html\""));
    }

    @Test
    public void textIsEscapedForTheRowsAndStaysOneScriptLiteralInTheLists() throws Exception {
        File dir = tmp.newFolder("escaped");
        HTMLLog log = new HTMLLog("Script1", null);
        log.setLogDirectory(dir.getPath());
        log.open();
        ILogMessage m = log.createMessage(0, 9, "it's <b> & \"q\"\nsecond line");
        m.setProperty("reason", "x<y\ny");
        log.write(m);
        log.close();

        String frame = read(dir, "rational_ft_logframe.html");
        assertTrue(frame, frame.contains("it&#39;s &lt;b&gt; &amp; &quot;q&quot;"));
        assertTrue(frame, frame.contains("<LI><I>reason = </I>x&lt;y<BR>y</LI>"));
        assertFalse("no comparator without expected or actual", frame.contains("<APPLET"));
        for (String line : read(dir, "rational_ft_log.html").split("\r?\n")) {
            if (line.trim().startsWith("w2(")) {
                assertTrue(line, line.trim().endsWith("')"));
            }
        }
    }

    @Test
    public void aVerificationPointWithResultFilesGetsAComparatorLink() throws Exception {
        File dir = tmp.newFolder("compare");
        HTMLLog log = new HTMLLog("Script1", null);
        log.setLogDirectory(dir.getPath());
        log.open();
        ILogMessage vp = log.createVPMessage(0, "Properties", "vp1", "java");
        vp.setProperty("expected", "C:\\ds\\vp1.exp");
        vp.setProperty("actual", "C:\\ds\\vp1.act");
        log.write(vp);
        log.close();

        String frame = read(dir, "rational_ft_logframe.html");
        assertTrue(frame, frame.contains("javascript:comparator(document.URL,null,'C:/ds/vp1.exp','C:/ds/vp1.act')"));
        assertTrue(frame, frame.contains("<APPLET CODE=\"com/bravoria/test/ft/bootstrap/HtmlLogComparatorApplet.class\""));
    }
}
