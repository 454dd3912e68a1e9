package com.bravoria.test.ft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The source-control commands and -disableall, each started through the launcher. */
public class CommandLineIT {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private int exitCode;

    private String start(File config, String... args) throws Exception {
        File install = new File("target/install").getAbsoluteFile();
        List<String> command = new ArrayList<>(Arrays.asList(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Duser.home=" + temp.newFolder().getPath(),
                "-Drational_ft.config.dir=" + config.getPath(),
                "-Drational_ft.install.dir=" + install.getPath(),
                "-cp", new File(install, "rational_ft.jar").getPath(),
                "com.bravoria.test.ft.rational_ft"));
        command.addAll(Arrays.asList(args));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        exitCode = process.waitFor();
        return output;
    }

    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** Checkout and the adds load what they act on when they run and go on to the ClearCase client. */
    @Test
    public void sourceControlCommandsReachTheClearCaseClient() throws Exception {
        File config = temp.newFolder("config");
        String ds = temp.newFolder("datastore").getPath();
        start(config, "-datastore", ds, "-create", "Script1");
        for (String[] job : new String[][] {{"-checkout", "Script1"}, {"-addscripttocc", "Script1"}, {"-adddatastoretocc"}}) {
            List<String> args = new ArrayList<>(Arrays.asList("-datastore", ds));
            args.addAll(Arrays.asList(job));
            String output = start(config, args.toArray(new String[0]));
            assertEquals(output, 1, exitCode);
            assertFalse(output, output.contains("could not be read"));
            assertTrue(output, output.contains("ClearCase"));
        }
    }

    /** An enabled runtime of the configuration loses its enabler files and accessibility entry. */
    @Test
    public void disableAllDeEnablesTheConfiguredRuntimes() throws Exception {
        assumeTrue("the enabler is a window", System.getenv("DISPLAY") != null);
        File config = temp.newFolder("config");
        File jre = temp.newFolder("jre");
        write(new File(jre, "bin/java"), "");
        write(new File(jre, "lib/ext/rational_ft_bootstrap.jar"), "x");
        write(new File(jre, "lib/ext/libftboot.so"), "x");
        File accessibility = new File(jre, "lib/accessibility.properties");
        write(accessibility, "assistive_technologies=com.bravoria.test.ft.bootstrap.Bootstrap\r\n");
        write(new File(config, "configurations.rftcfg"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<ConfigFile L=\".ConfigFile\"><Section L=\".ConfigFileSection\"><Name>configurations</Name>"
                + "<Val L=\".ConfigurationList\"><Configuration L=\".Configuration\"><Name>configuration</Name>"
                + "<ApplicationList L=\".ApplicationList\"></ApplicationList><JVMList L=\".JVMList\">"
                + "<JVM L=\".JVM\"><Name>jre</Name><Path>" + new File(jre, "lib").getPath() + "</Path>"
                + "<RunCommand>java</RunCommand><ClasspathSpec>-classpath</ClasspathSpec><CompileCommand>javac</CompileCommand></JVM>"
                + "</JVMList><BrowserList L=\".BrowserList\"></BrowserList><Defaults L=\".Defaults\"><DefaultJVM/><DefaultJavac/><DefaultBrowser/></Defaults>"
                + "</Configuration></Val></Section></ConfigFile>\n");

        String output = start(config, "-disableall");
        assertEquals(output, 0, exitCode);
        assertFalse(new File(jre, "lib/ext/rational_ft_bootstrap.jar").exists());
        assertFalse(new File(jre, "lib/ext/libftboot.so").exists());
        assertFalse(new String(Files.readAllBytes(accessibility.toPath()), StandardCharsets.UTF_8).contains("Bootstrap"));
    }
}
