package com.bravoria.test.ft.services.log;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bravoria.test.ft.services.ILogMessage;
import com.bravoria.test.ft.services.LogMessageAdapter;
import com.bravoria.test.ft.services.LogMessageProperty;
import com.bravoria.test.ft.services.TextLog;
import com.bravoria.test.ft.util.Message;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Log messages: properties in order, and masked properties that travel with a message unseen. */
public class LogMessageAdapterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void client() {
        TextLogTest.client();
    }

    @Test
    public void aGuiActionCarriesItsMethodMaskedAndTheLogShowsOnlyTheRest() throws Exception {
        File dir = tmp.newFolder("run1");
        TextLog log = new TextLog("Script1", null);
        log.setLogDirectory(dir.getPath());
        log.setPrintDateTime(false);
        log.open();
        Object[] args = {"atPoint(3,4)"};
        ILogMessage action = log.createGUIActionMessage(2, "click", "(LPoint;)V", args, "button", "okButton");
        assertEquals("click", action.getPropertyValue("masked_property_gui_action_method_name"));
        assertArrayEquals(args, (Object[]) action.getPropertyValue("masked_property_gui_action_method_args"));
        log.writeGUIAction(action);
        log.close();

        String text = new String(Files.readAllBytes(new File(dir, "rational_ft_log.txt").toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.startsWith("+++ " + Message.fmt("iscriptlog.pass") + "   click " + Message.fmt("rft.action.on") + " button okButton"));
        assertTrue(text, text.contains("\tadditional_info = atPoint(3,4) "));
        assertFalse(text, text.contains("masked_property"));
    }

    @Test
    public void maskingHidesEveryPropertyOfThatNameAndAllMaskedMeansNone() {
        LogMessageAdapter m = new LogMessageAdapter();
        assertNull(m.getProperties());
        m.setProperty("secret", "a");
        m.setProperty("shown", "b");
        m.setProperty("secret", "c");
        m.maskProperty("secret");
        Vector shown = m.getProperties();
        assertEquals(1, shown.size());
        assertEquals("shown", ((LogMessageProperty) shown.get(0)).getName());
        assertEquals("the first of equal names", "a", m.getPropertyValue("secret"));
        m.maskProperty("shown");
        assertNull(m.getProperties());
    }

    @Test
    public void aPropertyObjectWithoutNameOrValueIsDropped() {
        LogMessageAdapter m = new LogMessageAdapter(0, 2, "vp");
        m.setProperty(new LogMessageProperty("", "x"));
        m.setProperty(new LogMessageProperty("name", null));
        m.setProperty((LogMessageProperty) null);
        assertNull(m.getProperties());
        m.setProperty(new LogMessageProperty("name", "vp1"));
        assertEquals("vp1", m.getPropertyValue("name"));
    }
}
