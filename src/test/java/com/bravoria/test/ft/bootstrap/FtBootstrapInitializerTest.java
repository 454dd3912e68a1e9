package com.bravoria.test.ft.bootstrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ibm.rational.test.ft.dynamic.bootstrap.FtBootstrapInitializer;

public class FtBootstrapInitializerTest {

    private static final String INSTALL_VARIABLE = "IBM_RATIONAL_RFT_INSTALL_DIR";

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void stopsWhenTheInstallVariableIsMissing() {
        assumeTrue(System.getenv(INSTALL_VARIABLE) == null);
        PrintStream err = System.err;
        ByteArrayOutputStream trace = new ByteArrayOutputStream();
        System.setErr(new PrintStream(trace, true));
        try {
            FtBootstrapInitializer initializer = new FtBootstrapInitializer();
            assertFalse(initializer.isAlive());
        } finally {
            System.setErr(err);
        }
        assertEquals("true", System.getProperty("rational.test.ft.bootstrap.ignore.eclipse.startTime"));
        assertEquals("FtBootstrapInitializer: RFT Installation Directory is missing",
                trace.toString().trim());
    }

    /** Runs the initializer in its own process, with the install variable set to {@code installDir}. */
    private String initializeIn(File installDir) throws Exception {
        ProcessBuilder builder = new ProcessBuilder(Arrays.asList(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Djava.awt.headless=true", "-Duser.home=" + temp.newFolder().getPath(),
                "-cp", System.getProperty("java.class.path"), getClass().getName()));
        builder.environment().put(INSTALL_VARIABLE, installDir.getPath());
        Process process = builder.redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(output, 0, process.waitFor());
        return output;
    }

    public static void main(String[] args) {
        new FtBootstrapInitializer();
    }

    @Test
    public void findsTheEnablerBesideTheInstallFolderAndStartsItsBootstrap() throws Exception {
        File root = temp.newFolder();
        File plugin = new File(root, "EclipseEnabler/plugins/com.bravoria.test.ft.enabler.wsw_8.1.0");
        plugin.mkdirs();

        String noJar = initializeIn(new File(root, "FunctionalTester"));
        JarFixture.jar(temp.newFolder(), new File(plugin, "rational_ft_bootstrap.jar"), null);
        String started = initializeIn(new File(root, "FunctionalTester"));
        String inside = initializeIn(root);

        assertTrue(noJar, noJar.contains("rational_ft_bootstrap.jar dosen;t exist"));
        assertTrue(started, started.contains("Calling Bootstrap") && started.contains("After calling Bootstrap"));
        assertTrue(inside, inside.contains("eclipseeEnablerDir not found"));
    }
}
