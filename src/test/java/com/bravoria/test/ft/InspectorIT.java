package com.bravoria.test.ft;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** -inspector through the launcher (needs a display): the inspector finds its own frame and polls. */
public class InspectorIT {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void theInspectorStaysOpenUntilItIsClosed() throws Exception {
        File install = new File("target/install").getAbsoluteFile();
        File log = temp.newFile("out.txt");
        Process process = new ProcessBuilder(Arrays.asList(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Duser.home=" + temp.newFolder().getPath(),
                "-Drational_ft.install.dir=" + install.getPath(),
                "-cp", new File(install, "rational_ft.jar").getPath(),
                "com.bravoria.test.ft.rational_ft", "-inspector"))
                .redirectErrorStream(true).redirectOutput(log).start();
        try {
            boolean ended = process.waitFor(8, TimeUnit.SECONDS);
            String output = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
            assertFalse("the inspector closed itself: " + output, ended);
            assertTrue(output, output.isEmpty());
        } finally {
            process.destroy();
            process.waitFor(10, TimeUnit.SECONDS);
        }
    }
}
