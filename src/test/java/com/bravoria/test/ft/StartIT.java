package com.bravoria.test.ft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Runs the program through its launcher against the install folder that the build laid out. */
public class StartIT {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private int exitCode;

    private String start(String... args) throws Exception {
        File install = new File("target/install").getAbsoluteFile();
        List<String> command = new ArrayList<>(Arrays.asList(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Duser.home=" + temp.newFolder().getPath(),
                "-Drational_ft.install.dir=" + install.getPath(),
                "-cp", new File(install, "rational_ft.jar").getPath(),
                "com.bravoria.test.ft.rational_ft"));
        command.addAll(Arrays.asList(args));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        exitCode = process.waitFor();
        return output;
    }

    @Test
    public void helpPrintsTheUsage() throws Exception {
        String output = start("-help");
        assertTrue(output, output.startsWith("Usage: rational_ft -datastore <directory>"));
        assertEquals(0, exitCode);
    }

    @Test
    public void createWritesTheScriptItsHelperAndDefinition() throws Exception {
        File datastore = temp.newFolder("datastore");
        start("-datastore", datastore.getPath(), "-create", "pkg.Login");
        assertEquals(0, exitCode);
        assertTrue(new File(datastore, "pkg/Login.java").isFile());
        assertTrue(new File(datastore, "resources/pkg/LoginHelper.java").isFile());
        assertTrue(new File(datastore, "resources/pkg/Login.rftdef").isFile());
        String script = new String(Files.readAllBytes(new File(datastore, "pkg/Login.java").toPath()),
                StandardCharsets.UTF_8);
        assertTrue(script, script.contains("class Login"));
    }

    @Test
    public void aDatastoreThatDoesNotExistIsRefused() throws Exception {
        File missing = new File(temp.getRoot(), "missing");
        String output = start("-datastore", missing.getPath(), "-create", "Login");
        assertEquals(1, exitCode);
        assertTrue(output, output.contains("does not exist: " + missing.getPath()));
        assertFalse(missing.exists());
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void optionsAreSetAndResetInCommandLineOrder() throws Exception {
        File datastore = temp.newFolder("datastore");
        String output = start("-datastore", datastore.getPath(), "-rt.format_xml_output", "false",
                "-create", "pkg.Flat", "-reset", "rt.format_xml_output", "-create", "pkg.Deep");
        assertEquals(output, 0, exitCode);
        String flat = read(new File(datastore, "resources/pkg/Flat.rftdef"));
        assertTrue(flat, flat.contains("<ScriptName>pkg.Flat</ScriptName>") && !flat.contains("\n\t"));
        String deep = read(new File(datastore, "resources/pkg/Deep.rftdef"));
        assertTrue(deep, deep.contains("\n\t<ScriptName>pkg.Deep</ScriptName>"));
    }

    @Test
    public void aScriptCreatedInARunIsReadBackByTheSameRun() throws Exception {
        File datastore = temp.newFolder("datastore");
        String output = start("-datastore", datastore.getPath(), "-create", "pkg.Order", "-helper", "pkg.Order");
        assertEquals(output, 0, exitCode);
        assertTrue(new File(datastore, "resources/pkg/OrderHelper.java").isFile());
    }

    @Test
    public void anUnknownOptionIsRefused() throws Exception {
        File datastore = temp.newFolder("datastore");
        String[][] lines = {{"-rt.no_such_option", "5"}, {"-reset", "rt.no_such_option"}};
        for (String[] line : lines) {
            List<String> args = new ArrayList<>(Arrays.asList("-datastore", datastore.getPath()));
            args.addAll(Arrays.asList(line));
            args.addAll(Arrays.asList("-create", "Late"));
            String output = start(args.toArray(new String[0]));
            assertEquals(output, 1, exitCode);
            assertTrue(output, output.startsWith("Invalid rational_ft command line: ") && output.contains("rt.no_such_option"));
        }
        assertFalse(new File(datastore, "Late.java").exists());
    }

    @Test
    public void commandLineErrorsAreReportedBeforeAnyCommandRuns() throws Exception {
        String ds = temp.newFolder("datastore").getPath();
        String[][] lines = {
            {"-datastore"}, {"-datastore", ds, "-datastore", ds}, {"-datastore", ds, "-create", "A", "stray"},
            {"-datastore", ds, "-to", "b.rftmap", "-mergemap"}, {"-datastore", ds, "-configfile", ds},
            {"-datastore", ds, "-insertbefore", "0", "-insertvp", "A"}, {"-datastore", ds, "-iterationcount", "-5"},
            {"-datastore", ds, "-insertafter", "x"}, {"-datastore", ds, "-line", "0"},
            {"-datastore", ds, "-compare", "a.rftvp"}};
        for (String[] line : lines) {
            String output = start(line);
            assertEquals(Arrays.toString(line) + output, 1, exitCode);
            assertTrue(output, output.startsWith("Invalid rational_ft command line: ") && !output.contains("***"));
        }
        assertEquals(0, new File(ds).list().length);
    }
}
