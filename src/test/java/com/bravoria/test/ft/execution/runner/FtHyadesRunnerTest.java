package com.bravoria.test.ft.execution.runner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.hyades.models.common.testprofile.TPFTestSuite;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.script.impl.HyadesAssetManager;
import com.bravoria.test.ft.services.ClientSession;
import com.bravoria.test.ft.services.IDownloadFiles;
import com.bravoria.test.util.ServiceBroker;

/**
 * The TPTP runner of a Functional Tester test: its command-line parameters (as the execution
 * adapter writes them, values URL-encoded), and, for a remote run, the download of the project's
 * files from the host. Its main ends the JVM, so the whole run is started as the harness starts
 * it: in a JVM of its own.
 */
public class FtHyadesRunnerTest {

    @ClassRule
    public static TemporaryFolder session = new TemporaryFolder();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static String datastore;

    @BeforeClass
    public static void client() throws Exception {
        ClientSession.start(session.newFolder("home"), session.newFolder("datastore"));
        datastore = rational_ft_impl.getDatastore();
    }

    @After
    public void sessionBack() {
        ServiceBroker.getServiceBroker().removeService(IDownloadFiles.class.getName());
        rational_ft_impl.resetDatastore(datastore);
    }

    private static String enc(String value) throws Exception {
        return URLEncoder.encode(value, "UTF-8");
    }

    @Test
    public void aRemoteRunFetchesTheTestSuiteItLacksFromTheHostProject() throws Exception {
        File host = new File(tmp.getRoot(), "host/Proj");
        DatastoreDefinition.createDatastore(host.getPath());
        TPFTestSuite suite = (TPFTestSuite) HyadesAssetManager.get().createTestSuite(host.getPath(), "Script1");
        String suiteName = host.toPath().relativize(Path.of(suite.eResource().getURI().toFileString())).toString();
        File target = tmp.newFolder("guid", "Proj");
        FtHyadesRunner runner = new FtHyadesRunner(new String[] {"remote=true",
                "\"project=" + enc(target.getPath()) + "\"", "\"script=Script1\"",
                "\"hostProjectPath=" + enc(host.getPath()) + "\"", "iterationcount=-1"});
        rational_ft_impl.resetDatastore(target.getPath());
        // what the runner does for a remote run before playback
        ServiceBroker.getServiceBroker().provideService(IDownloadFiles.class.getName(), runner);

        assertNotNull(HyadesAssetManager.get().loadTestSuite(new File(target, suiteName)));
        assertTrue(new File(target, suiteName).isFile());
    }

    @Test
    public void theRunnerTheHarnessStartsReportsAFailedRunToTheClient() throws Exception {
        File install = new File(System.getProperty("rational_ft.install.dir"));
        File ds = new File(tmp.getRoot(), "Proj");
        DatastoreDefinition.createDatastore(ds.getPath());
        Process run = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Duser.home=" + tmp.newFolder("home").getPath(), "-Drational_ft.install.dir=" + install.getPath(),
                "-cp", new File(install, "rational_ft.jar").getPath(), "com.bravoria.test.ft.FtTptpRunner",
                "remote=false", "project=" + enc(ds.getPath()), "iterationcount=-1") // no script
                .redirectErrorStream(true).start();
        String events = new String(run.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(events, 0, run.waitFor());
        assertTrue(events, events.startsWith("<messageEvent id=\"RFT TestSuite Failure\""));
        assertTrue(events, events.contains("BadArgumentException: Missing required argument: Script name"));
    }

    @Test
    public void aFileTheHostLacksIsSkippedAndTheOthersStillArrive() throws Exception {
        File host = tmp.newFolder("host");
        Files.write(new File(host, "b.txt").toPath(), "b".getBytes(StandardCharsets.UTF_8));
        assertTrue(new File(host, "sub").mkdir());
        Files.write(new File(host, "sub/c.txt").toPath(), "c".getBytes(StandardCharsets.UTF_8));
        File target = new File(tmp.getRoot(), "target");
        FtHyadesRunner runner = new FtHyadesRunner(new String[] {"remote=true",
                "project=" + enc(target.getPath()), "hostProjectPath=" + enc(host.getPath())});

        assertTrue(runner.download(new String[] {"missing.txt", "b.txt", "sub\\c.txt"}));

        assertFalse(new File(target, "missing.txt").exists());
        assertEquals("b", Files.readString(new File(target, "b.txt").toPath()));
        assertEquals("c", Files.readString(new File(target, "sub/c.txt").toPath()));
    }

    @Test
    public void parametersAreUnquotedDecodedAndTheLastOfAKeyCounts() throws Exception {
        FtHyadesRunner runner = new FtHyadesRunner(new String[] {"script=First", "\"project=" + enc("/p/My Proj") + "\"",
                "\"script=" + enc("pkg.Script 2") + "\"", "scriptOptions=" + enc("-x 1"), "logfolder=/logs/a%20b",
                });
        assertEquals("pkg.Script 2", runner.getScriptName());
        assertEquals("/p/My Proj", runner.getProject());
        assertEquals("/logs/a%20b", runner.getLogDirectory());
    }

    @Test
    public void withoutALogFolderTheRunLogsToOneNewTemporaryFolder() {
        FtHyadesRunner runner = new FtHyadesRunner(new String[] {"script=Script1"});
        File logs = new File(runner.getLogDirectory());
        assertEquals(new File(System.getProperty("java.io.tmpdir")), logs.getParentFile());
        assertTrue(logs.getName(), logs.getName().matches("RFT_TPTP\\d+"));
        assertFalse("only named", logs.exists());
        assertEquals(logs.getPath(), runner.getLogDirectory());
    }
}
