package com.ibm.rational.test.ft.dynamic.bootstrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

/** The agent jar of the install folder, given to a JVM as the attach would give it. */
public class FtAgentTest {

    @Test
    public void theAgentKeepsTheInstrumentationAndStartsTheBootstrap() throws Exception {
        String install = System.getProperty("rational_ft.install.dir", new File("target/install").getAbsolutePath());
        ProcessBuilder builder = new ProcessBuilder(Arrays.asList(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-javaagent:" + new File(install, "javaagent/FtAgent.jar").getPath(),
                "-cp", System.getProperty("java.class.path"), getClass().getName()));
        builder.environment().remove("IBM_RATIONAL_RFT_INSTALL_DIR");
        Process process = builder.redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(output, 0, process.waitFor());
        assertTrue(output, output.contains("FtBootstrapInitializer: RFT Installation Directory is missing"));
        assertTrue(output, output.contains("instrumentation kept: true"));
        assertTrue(new File(install, "../EclipseEnabler/plugins/com.bravoria.test.ft.enabler.wsw_1.0.0/rational_ft_bootstrap.jar").isFile());
    }

    public static void main(String[] args) {
        System.out.println("instrumentation kept: " + (FtAgent.getInstrumentation() != null));
    }
}
