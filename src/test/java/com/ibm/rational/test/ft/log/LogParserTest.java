package com.ibm.rational.test.ft.log;

import static org.junit.Assert.assertEquals;

import com.bravoria.test.ft.application.ScriptPlayback;
import com.bravoria.test.ft.log.XmlLog;
import com.bravoria.test.ft.services.log.TextLogTest;
import com.ibm.rational.test.ft.extensions.ScriptPlaybackExtensionUtil;

import java.io.File;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** The log parser rewrites an XML log that a script run wrote, in its place. */
public class LogParserTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static NodeList events(File log) throws Exception {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(log).getDocumentElement();
        return root.getElementsByTagName("Event");
    }

    @Test
    public void theRewrittenLogKeepsTheAttributesOfItsElements() throws Exception {
        TextLogTest.client();
        ScriptPlaybackExtensionUtil.setCurrentScriptPlayback(new ScriptPlayback("Script1", null));
        File dir = tmp.newFolder("run1");
        XmlLog log = new XmlLog();
        log.setLogDirectory(dir.getPath());
        log.setLogName(dir.getName());
        log.open();
        log.scriptStart("Script1", TextLogTest.javaScript());
        log.write(0, 9, "boom & <done>");
        log.scriptEnd("Script1", "java");
        log.close();
        ScriptPlaybackExtensionUtil.setCurrentScriptPlayback(null);

        File xml = new File(dir, "rational_ft_log.xml");
        NodeList before = events(xml);
        new LogParser(xml, new File(dir, "rewritten.xml"), new HashMap<String, IterationVerdict>(), new NewXmlLog()).parse();

        NodeList after = events(xml);
        assertEquals(before.getLength(), after.getLength());
        for (int i = 0; i < before.getLength(); i++) {
            Element b = (Element) before.item(i), a = (Element) after.item(i);
            assertEquals(b.getAttributes().getLength(), a.getAttributes().getLength());
            assertEquals(b.getAttribute("Type"), a.getAttribute("Type"));
            assertEquals(b.getAttribute("Result"), a.getAttribute("Result"));
        }
        Element end = (Element) after.item(after.getLength() - 1);
        assertEquals("Script End", end.getAttribute("Type"));
        assertEquals("FAIL", end.getAttribute("Result"));
    }

    @Test
    public void elementsClosingAfterAnIterationIdAreStillWritten() throws Exception {
        com.bravoria.test.ft.services.log.TextLogTest.client();
        File dir = tmp.newFolder("run2");
        File xml = new File(dir, "rational_ft_log.xml");
        java.nio.file.Files.write(xml.toPath(), "<Log><Iteration><Event Type=\"Script End\"/><IterId>7</IterId></Iteration></Log>".getBytes("UTF-8"));
        new LogParser(xml, new File(dir, "rewritten.xml"), new HashMap<String, IterationVerdict>(), new NewXmlLog()).parse();

        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml).getDocumentElement();
        assertEquals("Log", root.getTagName());
        assertEquals(1, root.getElementsByTagName("Iteration").getLength());
        assertEquals("Script End", ((Element) root.getElementsByTagName("Event").item(0)).getAttribute("Type"));
    }

    @Test
    public void aDestinationThatCannotBeWrittenLeavesTheLogAsItWas() throws Exception {
        com.bravoria.test.ft.services.log.TextLogTest.client();
        File dir = tmp.newFolder("run3");
        File xml = new File(dir, "rational_ft_log.xml");
        String log = "<Log><Event Type=\"Script End\"/></Log>";
        java.nio.file.Files.write(xml.toPath(), log.getBytes("UTF-8"));
        new LogParser(xml, tmp.newFolder("notAFile"), new HashMap<String, IterationVerdict>(), new NewXmlLog()).parse();
        assertEquals(log, new String(java.nio.file.Files.readAllBytes(xml.toPath()), "UTF-8"));
    }
}
