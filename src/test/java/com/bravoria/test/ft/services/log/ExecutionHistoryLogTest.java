package com.bravoria.test.ft.services.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.services.ExecutionHistoryLog;
import com.bravoria.test.ft.services.ILogMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** The TPTP execution history: log entries become events that the data processor saves as NAME.execution. */
public class ExecutionHistoryLogTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final String datastore = rational_ft_impl.getDatastore();

    @BeforeClass
    public static void client() {
        TextLogTest.client();
    }

    @After
    public void sessionBack() {
        rational_ft_impl.resetDatastore(datastore);
    }

    /** A project holding the script, as the TPTP runner hands it over. */
    private File project() throws Exception {
        File project = tmp.newFolder("project");
        assertTrue(new File(project, "Script1.java").createNewFile());
        return project;
    }

    /** The events of the saved history, in document order (children after their parent). */
    private static List<Element> events(File execution) throws Exception {
        NodeList all = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(execution)
                .getDocumentElement().getElementsByTagName("*");
        List<Element> events = new ArrayList<>();
        for (int i = 0; i < all.getLength(); i++) {
            Element e = (Element) all.item(i);
            if (e.hasAttribute("eventType")) {
                events.add(e);
            }
        }
        return events;
    }

    @Test
    public void theTptpLogRecordsTheRunBetweenItsStartAndStopEvents() throws Exception {
        File project = project();
        File logs = new File(tmp.getRoot(), "logs");
        rational_ft_impl ft = new rational_ft_impl();
        ft.openTPTPLog(project.getPath(), "Script1", "run1", logs.getPath());
        ExecutionHistoryLog log = ExecutionHistoryLog.getActiveLog();
        log.scriptStart("Script1", TextLogTest.javaScript());
        ILogMessage vp = log.createVPMessage(0, "Properties", "vp1", "java");
        log.write(vp);
        log.scriptEnd("Script1", "java");
        ft.closeTPTPLog("Script1", "run1");
        assertNull(ExecutionHistoryLog.getActiveLog());

        List<Element> events = events(new File(logs, "run1.execution"));
        assertEquals(5, events.size());
        assertEquals("com.ibm.rational.test.ft.start", events.get(0).getAttribute("eventType"));
        Element start = events.get(1);
        assertEquals("com.ibm.rational.test.ft.script_start", start.getAttribute("eventType"));
        assertEquals("ROOT", start.getAttribute("parentId"));
        Element vpEvent = events.get(2);
        assertEquals("com.ibm.rational.test.ft.vp", vpEvent.getAttribute("eventType"));
        assertEquals("2", vpEvent.getAttribute("verdict")); // fail
        assertEquals(start.getAttribute("id"), vpEvent.getAttribute("parentId"));
        assertEquals(start.getAttribute("id"), events.get(3).getAttribute("parentId"));
        assertEquals("com.ibm.rational.test.ft.stop", events.get(4).getAttribute("eventType"));
    }

    @Test
    public void resultsBecomeVerdictsOrMessagesAndDetailsFollowTheirRules() throws Exception {
        File logs = new File(tmp.getRoot(), "logs");
        ExecutionHistoryLog log = new ExecutionHistoryLog(project().getPath(), "Script1", null, logs.getPath());
        log.open();
        assertSame(log, ExecutionHistoryLog.getActiveLog());
        log.write(2, 2, "passed");
        log.write(1, 9, "slow");
        ILogMessage failure = log.createMessage(0, 9, "broke");
        failure.setProperty("exception_name", "java.lang.IllegalStateException");
        failure.setProperty("exception_message", "no window");
        failure.setProperty("line_number", Integer.valueOf(-1));
        failure.setProperty("line_number", Integer.valueOf(42));
        log.write(failure);
        log.close();
        log.close(); // a second close only warns

        List<Element> events = events(new File(logs, "Script1.execution"));
        assertEquals("1", events.get(1).getAttribute("verdict"));
        assertFalse(events.get(2).hasAttribute("verdict"));
        assertEquals("2", events.get(2).getAttribute("severity"));
        Element broke = events.get(3);
        assertEquals("2", broke.getAttribute("verdict"));
        assertTrue(broke.getAttribute("text"), broke.getAttribute("text").endsWith("\nno window"));
        NodeList props = broke.getElementsByTagName("*");
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < props.getLength(); i++) {
            Element p = (Element) props.item(i);
            if (p.hasAttribute("name") && p.hasAttribute("value")) {
                shown.add(p.getAttribute("name") + "=" + p.getAttribute("value"));
            }
        }
        assertEquals(List.of("exception_name=java.lang.IllegalStateException", "line_number=42"), shown);
        List<String> ids = new ArrayList<>();
        for (Element e : events) {
            assertFalse("ids are unique", ids.contains(e.getAttribute("id")));
            ids.add(e.getAttribute("id"));
        }
    }

    @Test
    public void aSnapshotLeftInTheLogFolderIsTakenIntoTheNextEvent() throws Exception {
        File logs = tmp.newFolder("annotated");
        ExecutionHistoryLog log = new ExecutionHistoryLog(project().getPath(), "Script1", "run1", logs.getPath());
        log.open();
        File shot = new File(logs, "rational_ft_user1.png");
        assertTrue(shot.createNewFile());
        File other = new File(logs, "notes.txt");
        assertTrue(other.createNewFile());
        log.write(3, 9, "first");
        assertFalse("attached and removed", shot.exists());
        assertTrue("not a snapshot", other.exists());
        log.close();
    }
}
