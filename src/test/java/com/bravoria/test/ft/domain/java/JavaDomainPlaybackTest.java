package com.bravoria.test.ft.domain.java;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.bravoria.test.ft.application.InternalCommandLineParam;
import com.bravoria.test.ft.application.Option;
import com.bravoria.test.ft.application.ScriptPlayback;
import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.services.ClientSession;
import com.bravoria.test.ft.services.ILog;
import com.bravoria.test.ft.sys.FtReflection;
import com.ibm.rational.test.ft.extensions.ScriptPlaybackExtensionUtil;

/**
 * The Java domain in an application under test: a JFrame with two buttons and a text field runs in
 * a JVM of its own, started with the bootstrap as its assistive technology, which starts the Java
 * domain there. In that JVM, behind the licence check, a script made with -create and -compile
 * finds the frame and both buttons by their properties, reads the text field's text and verifies
 * it: one verification point passes, one fails. A property that a button lacks gets the
 * application's readable text.
 */
public class JavaDomainPlaybackTest {

    @ClassRule
    public static TemporaryFolder temp = new TemporaryFolder();

    private static final File INSTALL = new File("target/install").getAbsoluteFile();

    private static final String SCRIPT =
            "\t\tTestObject[] frames = getRootTestObject().find(atDescendant(\"class\", \"javax.swing.JFrame\", \"title\", \"Two Buttons\"));\n"
            + "\t\tTestObject[] ok = frames[0].find(atDescendant(\"class\", \"javax.swing.JButton\", \"text\", \"OK\"));\n"
            + "\t\tTestObject[] cancel = frames[0].find(atDescendant(\"class\", \"javax.swing.JButton\", \"text\", \"Cancel\"));\n"
            + "\t\tlogInfo(\"found \" + frames.length + \" frame, \" + ok.length + \" OK and \" + cancel.length + \" Cancel button\");\n"
            + "\t\tString text = (String) frames[0].find(atDescendant(\"class\", \"javax.swing.JTextField\"))[0].getProperty(\"text\");\n"
            + "\t\tlogInfo(\"the text field holds \" + text);\n"
            + "\t\ttry { ok[0].getProperty(\"colour\"); } catch (com.bravoria.test.ft.PropertyNotFoundException e) { logInfo(e.getMessage()); }\n"
            + "\t\tvpManual(\"TextIsHello\", \"hello\", text).performTest();\n"
            + "\t\tvpManual(\"TextIsGoodbye\", \"goodbye\", text).performTest();\n";

    /**
     * The application under test: a plain Swing program, whose class path holds itself and the
     * bootstrap jar, so the bootstrap loads the Java domain from the install folder's core jar. In
     * the same JVM, the script's side runs from the program's jar in a class loader of its own, as
     * the launcher runs the program. Arguments: install folder, datastore, home, log folder, then
     * the script side's class path.
     */
    public static class Application {
        public static void main(String[] args) throws Exception {
            SwingUtilities.invokeAndWait(() -> {
                JFrame frame = new JFrame("Two Buttons");
                frame.setLayout(new FlowLayout());
                frame.add(new JButton("OK"));
                frame.add(new JButton("Cancel"));
                frame.add(new JTextField("hello", 12));
                frame.pack();
                frame.setVisible(true);
            });
            URL[] path = new URL[args.length - 4];
            for (int i = 4; i < args.length; i++)
                path[i - 4] = new File(args[i]).toURI().toURL();
            ClassLoader client = new URLClassLoader(path, ClassLoader.getPlatformClassLoader());
            Thread.currentThread().setContextClassLoader(client);
            try {
                client.loadClass(JavaDomainPlaybackTest.class.getName()).getMethod("play", String[].class)
                        .invoke(null, (Object) Arrays.copyOf(args, 4));
            } catch (Throwable t) {
                t.printStackTrace();
                System.exit(1);
            }
            System.exit(0);
        }
    }

    /** The script's side: the client session, then what ScriptPlayback runs once the licence check passed. */
    public static void play(String[] args) throws Exception {
        ClientSession.start(new File(args[2]), new File(args[1]));
        new Option("rt.bring_up_logviewer", "false").run();
        new Option("rt.log_format", "text").run();
        ScriptPlayback playback = new ScriptPlayback("Find", null);
        playback.setCliParms(new InternalCommandLineParam() {});
        playback.setLogFolder(args[3]);
        playback.setLogName("Find");
        ScriptPlaybackExtensionUtil.setCurrentScriptPlayback(playback);
        ILog log = playback.getScriptPlaybackLog();
        ClassLoader loader = DatastoreDefinition.get(rational_ft_impl.getDatastore()).getPlaybackClassLoader(null);
        playback.runScript(FtReflection.invokeConstructorExt(loader.loadClass("Find"), FtReflection.NilArgs, FtReflection.NilCls),
                playback.getArgs(), playback.getIterationCount());
        log.close();
    }

    private static String java(List<String> args) throws Exception {
        List<String> command = new ArrayList<>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath()));
        command.addAll(args);
        File out = temp.newFile();
        ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(out);
        builder.environment().put("LD_PRELOAD", INSTALL + "/libftevent.so");
        Process process = builder.start();
        boolean ended = process.waitFor(5, TimeUnit.MINUTES);
        process.destroyForcibly();
        String output = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
        assertTrue("still running after 5 minutes: " + output, ended);
        assertEquals(output, 0, process.exitValue());
        return output;
    }

    private static String launch(File datastore, String... args) throws Exception {
        List<String> command = new ArrayList<>(Arrays.asList("-Duser.home=" + temp.newFolder().getPath(),
                "-Drational_ft.install.dir=" + INSTALL, "-cp", new File(INSTALL, "rational_ft.jar").getPath(),
                "com.bravoria.test.ft.rational_ft", "-datastore", datastore.getPath()));
        command.addAll(Arrays.asList(args));
        return java(command);
    }

    private static String path(Class<?> c) throws Exception {
        return new File(c.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
    }

    @Test
    public void aScriptFindsTheFrameAndItsButtonsAndVerifiesTheTextField() throws Exception {
        assumeFalse("the application under test needs a display", GraphicsEnvironment.isHeadless());
        File datastore = temp.newFolder("datastore");
        File logs = temp.newFolder("logs");
        launch(datastore, "-create", "Find");
        File script = new File(datastore, "Find.java");
        String source = new String(Files.readAllBytes(script.toPath()), StandardCharsets.UTF_8)
                .replace("\t{\n\t}", "\t{\n" + SCRIPT + "\t}")
                .replace("import resources.FindHelper;", "import resources.FindHelper;\nimport com.bravoria.test.ft.object.interfaces.TestObject;");
        Files.write(script.toPath(), source.getBytes(StandardCharsets.UTF_8));
        launch(datastore, "-compile", "Find");

        String tests = path(JavaDomainPlaybackTest.class);
        String output = java(Arrays.asList("-cp", new File(INSTALL, "rational_ft_bootstrap.jar") + File.pathSeparator + tests,
                "-Djavax.accessibility.assistive_technologies=com.bravoria.test.ft.bootstrap.Bootstrap",
                "-Drational_ft.install.dir=" + INSTALL, "-Djava.library.path=" + INSTALL,
                "--add-opens", "java.desktop/java.awt=ALL-UNNAMED",
                Application.class.getName(), INSTALL.getPath(), datastore.getPath(), temp.newFolder("home").getPath(),
                logs.getPath(), new File(INSTALL, "rational_ft.jar").getPath(), tests, path(Test.class)));
        assertTrue(output, !output.contains("Exception") && !output.contains("Bootstrap:"));

        String log = new String(Files.readAllBytes(new File(logs, "Find/rational_ft_log.txt").toPath()), StandardCharsets.UTF_8);
        assertTrue(log, log.contains("found 1 frame, 1 OK and 1 Cancel button"));
        assertTrue(log, log.contains("the text field holds hello"));
        assertTrue(log, log.contains("The property colour was not found in javax.swing.JButton."));
        assertTrue(log, entry(log, "name = TextIsHello").startsWith("+++"));
        assertTrue(log, entry(log, "name = TextIsGoodbye").startsWith("***"));
    }

    /** The log entry (a block of lines) that holds the given line. */
    private static String entry(String log, String line) {
        for (String entry : log.split("\n\n"))
            if (entry.contains(line))
                return entry.trim();
        return "";
    }
}
