package com.bravoria.test.ft.keyword.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The keyword engine (a host) has KeywordPlayback play a script that -create and -compile made. */
public class KeywordPlaybackTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private void launch(File datastore, String... args) throws Exception {
        File install = new File("target/install").getAbsoluteFile();
        String[] command = {new File(System.getProperty("java.home"), "bin/java").getPath(), "-Duser.home=" + temp.newFolder().getPath(),
                "-Drational_ft.install.dir=" + install.getPath(), "-cp", new File(install, "rational_ft.jar").getPath(),
                "com.bravoria.test.ft.rational_ft", "-datastore", datastore.getPath(), args[0], args[1]};
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(output, 0, process.waitFor());
    }

    @Test
    public void theEnginePlaysACompiledScriptIntoItsHistoryAndGetsItsVerdict() throws Exception {
        File datastore = temp.newFolder("datastore");
        launch(datastore, "-create", "Login");
        File script = new File(datastore, "Login.java");
        Files.write(script.toPath(), new String(Files.readAllBytes(script.toPath()), StandardCharsets.UTF_8).replace("\t{\n\t}",
                "\t{\n\t\tlogInfo(\"typed the user\");\n\t\tvpManual(\"same\", \"x\", \"x\").performTest();\n"
                + "\t\tvpManual(\"differs\", \"x\", \"y\").performTest();\n\t}").getBytes(StandardCharsets.UTF_8));
        launch(datastore, "-compile", "Login");
        File logs = temp.newFolder("logs", "kw");   // the engine's folder, which it makes itself
        System.setProperty("rational_ft.install.dir", new File("target/install").getAbsolutePath());

        KeywordPlayback engine = new KeywordPlayback();
        engine.initialize(datastore.getPath(), logs.getPath(), "kw", null);
        PrintStream out = System.out;
        ByteArrayOutputStream history = new ByteArrayOutputStream();
        System.setOut(new PrintStream(history, true));
        int result;
        try {
            result = engine.execute("Log in", "Login", "testMain");
        } finally {
            System.setOut(out);
        }

        String events = history.toString(StandardCharsets.UTF_8);
        assertEquals(events, 1, result);   // 1: a verification point failed
        assertTrue(events, events.contains("[Log in Login") && events.contains("typed the user"));
        assertTrue(events, events.contains("<verdictEvent") && events.contains("differs"));
        // the VP files are written to the engine's folder and handed to it with their events
        assertTrue(events, events.contains("<annotation afilename=\"Login.0001.0000.differs.act.rftvp\""));
        assertEquals(0, logs.list().length);
    }
}
