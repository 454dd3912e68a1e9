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

/** Event ids of the execution history after a called script has ended. */
public class ExecutionHistoryLogTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void client() {
        TextLogTest.client();
    }

    private static void script(ExecutionHistoryLog log, int startOrEnd, String name) {
        ILogMessage m = log.createMessage(3, startOrEnd, name);
        m.setProperty("script_name", name);
        log.write(m);
    }

    @Test
    public void afterACalledScriptEndsIdsTakeTheCallersNameAgain() throws Exception {
        File project = tmp.newFolder("project");
        File logs = new File(tmp.getRoot(), "logs");
        ExecutionHistoryLog log = new ExecutionHistoryLog(project.getPath(), "Outer", null, logs.getPath());
        log.open();
        script(log, 0, "Outer");
        script(log, 0, "Inner");
        script(log, 1, "Inner");
        log.write(3, 9, "back in outer");
        log.close();

        String history = new String(Files.readAllBytes(new File(logs, "Outer.execution").toPath()), StandardCharsets.UTF_8);
        int at = history.indexOf("back in outer");
        String event = history.substring(history.lastIndexOf('<', at), history.indexOf('>', at));
        assertTrue(event, event.contains("id=\"Outer_"));
    }
}
