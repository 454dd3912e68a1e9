package com.bravoria.test.ft.cm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bravoria.test.ft.services.ClientSession;
import com.bravoria.test.ft.services.NullActionMonitor;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Undoing an uncheckout of a file that is not under source control (no ClearCase on this machine). */
public class ActionUncheckoutTest {

    /** The program's classes read the install folder the build lays out. */
    @BeforeClass
    public static void install() {
        ClientSession.install();
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void undoBringsBackAFileOutsideCM() throws Exception {
        File file = tmp.newFile("Script1.java");
        Files.write(file.toPath(), "class Script1 {}".getBytes(StandardCharsets.UTF_8));
        ActionUncheckout action = (ActionUncheckout) new ActionUncheckout().cloneFromPrototype(file.getPath());

        action.apply(new NullActionMonitor());
        assertFalse(file.exists());                     // moved to its keep file

        action.undo(new NullActionMonitor());
        assertTrue(file.exists());
        assertEquals("class Script1 {}", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }
}
