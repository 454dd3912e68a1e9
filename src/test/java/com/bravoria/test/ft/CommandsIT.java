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

/** Runs the datastore commands other than -create through the launcher, one program run a command line. */
public class CommandsIT {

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

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void compileCompilesTheScriptAndItsHelper() throws Exception {
        String ds = temp.newFolder("datastore").getPath();
        start("-datastore", ds, "-create", "pkg.Login");
        String output = start("-datastore", ds, "-compile", "pkg.Login");
        assertEquals(output, 0, exitCode);
        assertTrue(new File(ds, "pkg/Login.class").isFile());
        assertTrue(new File(ds, "resources/pkg/LoginHelper.class").isFile());
    }

    @Test
    public void aCompileThatFailsOrHasNoScriptIsReported() throws Exception {
        File datastore = temp.newFolder("datastore");
        String ds = datastore.getPath();
        start("-datastore", ds, "-create", "pkg.Broken");
        File script = new File(datastore, "pkg/Broken.java");
        Files.write(script.toPath(), (read(script) + "\n}}").getBytes(StandardCharsets.UTF_8));
        String output = start("-datastore", ds, "-compile", "pkg.Broken");
        assertEquals(output, 1, exitCode);
        assertTrue(output, output.contains("Script Compile Failure: The compiler ended with exit code 1: "));
        assertFalse(new File(datastore, "pkg/Broken.class").exists());

        output = start("-datastore", ds, "-compile", "pkg.Missing");
        assertEquals(output, 1, exitCode);
        assertTrue(output, output.contains("Missing.rftdef of the script pkg.Missing does not exist"));
    }

    @Test
    public void combineMapsGathersScriptsAndMapsIntoTheTargetMap() throws Exception {
        File datastore = temp.newFolder("datastore");
        String ds = datastore.getPath();
        start("-datastore", ds, "-create", "pkg.A", "-create", "pkg.B");
        String output = start("-datastore", ds, "-map", "shared.rftmap", "-combinemaps",
                "resources/pkg/A.rftdef", "resources/pkg/B.rftxmap");
        assertEquals(output, 0, exitCode);
        assertTrue(read(new File(datastore, "shared.rftmap")).contains("<ObjectMap L=\".ObjectMap\">"));

        output = start("-datastore", ds, "-map", "shared.rftmap", "-updatescriptdefs", "true", "-combinemaps", "resources/pkg/B.rftdef");
        assertEquals(output, 0, exitCode);
        assertTrue(read(new File(datastore, "resources/pkg/B.rftdef")).contains("<Map>shared.rftmap</Map>"));
        assertFalse(new File(datastore, "resources/pkg/B.rftxmap").exists());

        output = start("-datastore", ds, "-map", "other.rftmap", "-combinemaps", "pkg.A");
        assertEquals(output, 1, exitCode);
        assertTrue(output, output.contains("pkg.A is neither a script definition nor an object map."));
        assertFalse(new File(datastore, "other.rftmap").exists());
    }

    @Test
    public void mergeMapWritesTheSourceMapOverTheTargetAndNeedsBoth() throws Exception {
        File datastore = temp.newFolder("datastore");
        String ds = datastore.getPath();
        start("-datastore", ds, "-create", "pkg.A", "-create", "pkg.B");
        File from = new File(datastore, "resources/pkg/A.rftxmap");
        String next = "(?s).*<Name>\\.NextId</Name>\\s*<Value>";
        assertTrue(read(from).matches(next + "0<.*"));
        Files.write(from.toPath(), read(from).replaceFirst("(<Name>\\.NextId</Name>\\s*<Value>)0<", "$17<")
                .getBytes(StandardCharsets.UTF_8));
        String output = start("-datastore", ds, "-from", "resources/pkg/A.rftxmap", "-to", "resources/pkg/B.rftxmap", "-mergemap");
        assertEquals(output, 0, exitCode);
        assertTrue(read(new File(datastore, "resources/pkg/B.rftxmap")).matches(next + "7<.*"));

        output = start("-datastore", ds, "-from", "none.rftmap", "-to", "resources/pkg/B.rftxmap", "-mergemap");
        assertEquals(output, 1, exitCode);
        assertTrue(output, output.contains("The object map none.rftmap was not found in the datastore " + ds));
    }

    @Test
    public void regenHelpersRewritesTheHelperOfEveryScript() throws Exception {
        File datastore = temp.newFolder("datastore");
        String ds = datastore.getPath();
        start("-datastore", ds, "-create", "pkg.A", "-create", "pkg.B");
        File helper = new File(datastore, "resources/pkg/BHelper.java");
        Files.write(helper.toPath(), "// stale".getBytes(StandardCharsets.UTF_8));
        String output = start("-datastore", ds, "-regenhelpers");
        assertEquals(output, 0, exitCode);
        assertTrue(output, output.contains("Regenerating the helper of pkg.A") && output.contains("Regenerating the helper of pkg.B"));
        assertTrue(read(helper).contains("class BHelper"));
    }

    @Test
    public void createHelperSuperWritesTheSuperclass() throws Exception {
        File datastore = temp.newFolder("datastore");
        String output = start("-datastore", datastore.getPath(), "-createhelpersuper", "pkg.Base");
        assertEquals(output, 0, exitCode);
        assertTrue(read(new File(datastore, "pkg/Base.java")).contains("class Base"));
    }
}
