package com.bravoria.test.ft.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

import com.bravoria.test.ft.datapool.DatapoolFactory;
import com.bravoria.test.ft.datapool.DatapoolUtilities;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.services.ClientSession;
import com.bravoria.test.ft.services.ILog;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.graphical.LowLevelPlayer;
import com.bravoria.test.ft.util.Message;
import com.ibm.rational.test.ft.extensions.ScriptPlaybackExtensionUtil;

/**
 * Playback of a datastore's script behind the licence check: a script made with -create and
 * -compile, played as -playback Play -args a b plays it once the check has passed.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // a run beyond the datapool leaves it unfinished in this JVM: last
public class ScriptPlaybackTest {

    @ClassRule
    public static TemporaryFolder temp = new TemporaryFolder();

    private static File datastore;
    private static File logs;

    private static String launch(String... args) throws Exception {
        File install = new File("target/install").getAbsoluteFile();
        List<String> command = new ArrayList<>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Duser.home=" + temp.newFolder().getPath(), "-Drational_ft.install.dir=" + install.getPath(),
                "-cp", new File(install, "rational_ft.jar").getPath(), "com.bravoria.test.ft.rational_ft",
                "-datastore", datastore.getPath()));
        command.addAll(Arrays.asList(args));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(output, 0, process.waitFor());
        return output;
    }

    private static void body(String script, String body) throws Exception {
        File file = new File(datastore, script.replace('.', '/') + ".java");
        String source = read(file).replace("\t{\n\t}", "\t{\n" + body + "\t}");
        Files.write(file.toPath(), source.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** Play: two arguments, a loop of notes, a VP that passes and one that fails, a call of pkg.Second. */
    @BeforeClass
    public static void datastore() throws Exception {
        datastore = temp.newFolder("datastore");
        logs = temp.newFolder("logs");
        launch("-create", "pkg.Second", "-datapool", "people.rftdp", "-create", "Play");
        body("Play", "\t\tfor (int i = 1; i <= 2; i++)\n"
                + "\t\t\tlogInfo(\"note \" + i + \" of \" + args[0] + args[1] + \" for \" + dpString(\"name\"));\n"
                + "\t\tvpManual(\"same\", \"x\", \"x\").performTest();\n"
                + "\t\tvpManual(\"differs\", \"x\", dpString(\"name\")).performTest();\n"
                + "\t\tcallScript(\"pkg.Second\", new Object[] {dpString(\"name\")});\n");
        body("pkg.Second", "\t\tlogInfo(\"called for \" + args[0]);\n");
        launch("-compile", "Play", "-compile", "pkg.Second");
        ClientSession.start(temp.newFolder("home"), datastore);
        DatapoolFactory.get().saveAs(DatapoolUtilities.constructDatapool(
                new String[] {"name"}, new Object[][] {{"ann"}, {"bob"}, {"cy"}}), new File(datastore, "people.rftdp"));
        new Option("rt.bring_up_logviewer", "false").run();
    }

    /** The command line's playback, as RationalFtMain queues it and hands it its settings. */
    private static ScriptPlayback playback(String logFormat, int iterationCount) {
        new Option("rt.log_format", logFormat).run();
        ScriptPlayback playback = new ScriptPlayback("Play", null);
        playback.setCliParms(new InternalCommandLineParam() {});
        playback.addArgs(new Object[] {"a", "b"});
        playback.setIterationCount(iterationCount);
        playback.setLogFolder(logs.getPath());
        playback.setLogName(logFormat + iterationCount);
        return playback;
    }

    /** ScriptPlayback.run from the opened log on, but for the licence check that refuses here. */
    private static void play(ScriptPlayback playback) throws Exception {
        ScriptPlaybackExtensionUtil.setCurrentScriptPlayback(playback);
        PlaybackResult.getInstance().setErrorMessage(null);
        ILog log = playback.getScriptPlaybackLog();
        rational_ft_impl.checkSystemValuesEffectingScriptPlayback();
        ClassLoader loader = DatastoreDefinition.get(rational_ft_impl.getDatastore()).getPlaybackClassLoader(null);
        Object script = FtReflection.invokeConstructorExt(loader.loadClass("Play"), FtReflection.NilArgs, FtReflection.NilCls);
        LowLevelPlayer hotKeys = new LowLevelPlayer();
        hotKeys.setHotKeyListener(playback.new ScriptPlaybackHotKeyListener());
        hotKeys.setHotKeys(ScriptPlayback.getStop_playback_hotkey(), ScriptPlayback.getPause_playback_hotkey());
        hotKeys.start();
        try {
            playback.runScript(script, playback.getArgs(), playback.getIterationCount());
        } finally {
            hotKeys.end();
        }
        log.close();
    }

    private static String log(String name, String file) throws Exception {
        return read(new File(logs, name + "/" + file));
    }

    private static long files(String name, String suffix) {
        return Arrays.stream(new File(logs, name).list()).filter(f -> f.endsWith(suffix)).count();
    }

    /** The text log's entries with the given result mark (+++ passed, *** failed) that hold the line. */
    private static long entries(String text, String mark, String line) {
        return Arrays.stream(text.split("\n\n")).filter(e -> e.trim().startsWith(mark) && e.contains(line)).count();
    }

    @Test
    public void everyRowPlaysIntoEachLogFormatWithItsNotesVerdictsAndCalledScript() throws Exception {
        for (String format : new String[] {"text", "html", "TPTP", "none"}) {
            play(playback(format, -1));
            assertNull(format, PlaybackResult.getInstance().getErrorMessage());
        }

        String text = log("text-1", "rational_ft_log.txt");
        for (String name : new String[] {"ann", "bob", "cy"}) {
            for (String log : new String[] {text, log("html-1", "rational_ft_logframe.html"), log("TPTP-1", "TPTP-1.execution")})
                assertTrue(log, log.contains("note 1 of ab for " + name) && log.contains("note 2 of ab for " + name)
                        && log.contains("called for " + name));
        }
        assertEquals(text, 3, entries(text, "+++", "\tname = same\n"));
        assertEquals(text, 3, entries(text, "***", "\tname = differs\n"));
        for (String name : new String[] {"text-1", "html-1"}) {
            assertEquals(name, 3, files(name, ".differs.act.rftvp"));
            assertEquals(name, 6, files(name, ".exp.rftvp"));
        }
        assertTrue(log("TPTP-1", "TPTP-1.execution").contains("name=\"name\" value=\"differs\""));
        assertFalse("no log, no folder", new File(logs, "none-1").exists());
    }

    @Test
    public void twoIterationsPlayTwoRowsAndOneBeyondTheDatapoolFails() throws Exception {
        play(playback("text", 2));
        String text = log("text2", "rational_ft_log.txt");
        assertTrue(text, text.contains("for bob") && !text.contains("for cy"));

        play(playback("text", 4));
        text = log("text4", "rational_ft_log.txt");
        assertTrue(text, text.contains("called for cy"));
        String[] entries = text.split("\n\n");
        assertTrue(text, entries[entries.length - 1].startsWith("*** ") && entries[entries.length - 1].contains(Message.fmt("script.overiterated", 4, 4)));
        assertNotNull("the run is reported failed", PlaybackResult.getInstance().getErrorMessage());
    }
}
