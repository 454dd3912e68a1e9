package com.bravoria.test.ft.tptp.execution.harness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.hyades.execution.core.IExecutionEnvironment;
import org.eclipse.hyades.execution.core.IOrderedProperty;
import org.eclipse.hyades.execution.core.impl.OrderedPropertyImpl;
import org.eclipse.hyades.execution.local.JavaProcessExecutableObjectStub;
import org.eclipse.hyades.execution.local.NodeImpl;
import org.eclipse.hyades.models.common.configuration.CFGArtifact;
import org.eclipse.hyades.models.common.configuration.CFGArtifactLocationPair;
import org.eclipse.hyades.models.common.configuration.CFGMachineConstraint;
import org.eclipse.hyades.models.common.testprofile.TPFDeployment;
import org.eclipse.hyades.models.common.testprofile.TPFTestSuite;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.bravoria.test.ft.execution.runner.FtHyadesRunner;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.script.impl.HyadesAssetManager;
import com.bravoria.test.ft.services.ClientSession;
import com.bravoria.test.ft.services.FtSystemUtils;

/**
 * The TPTP harness prepares a run of a Functional Tester test suite through the three adapters:
 * deployment (copies the project to a remote node), environment (CLASSPATH, install folder) and
 * executable object (the command line of the runner), in that order, then cleans up.
 */
public class TptpRunPreparationTest {

    @ClassRule
    public static TemporaryFolder session = new TemporaryFolder();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void client() throws Exception {
        ClientSession.start(session.newFolder("home"), session.newFolder("datastore"));
    }

    @After
    public void forgetDeployment() {
        JavaExecutionDeploymentAdapter.targetProjectPath = null;
        JavaExecutionDeploymentAdapter.hostProjectPath = null;
    }

    /** The harness's environment of a run: named, ordered variables. */
    static class Env implements IExecutionEnvironment {
        final Map<String, IOrderedProperty> vars = new LinkedHashMap<>();

        public IOrderedProperty getEnvByName(String name) { return vars.get(name); }
        public void setEnv(IOrderedProperty p) { vars.put(p.getName(), p); }
        public void addEnv(IOrderedProperty p) {
            if (vars.containsKey(p.getName())) {
                for (Object v : p.getValues()) vars.get(p.getName()).appendValue(v);
            } else {
                setEnv(p);
            }
        }
        public IOrderedProperty[] getEnv() { return vars.values().toArray(new IOrderedProperty[0]); }

        Env with(String name, Object... values) {
            OrderedPropertyImpl p = new OrderedPropertyImpl();
            p.setName(name);
            for (Object v : values) p.appendValue(v);
            setEnv(p);
            return this;
        }

        List<Object> values(String name) {
            return vars.containsKey(name) ? Arrays.asList(vars.get(name).getValues()) : null;
        }
    }

    /** A Functional Tester project holding a compiled Script1 and the test suite the product makes for it. */
    private TPFTestSuite suite(String project) throws Exception {
        File ds = new File(tmp.getRoot(), project);
        DatastoreDefinition.createDatastore(ds.getPath());
        assertTrue(new File(ds, "Script1.java").createNewFile());
        TPFTestSuite suite = (TPFTestSuite) HyadesAssetManager.get().createTestSuite(ds.getPath(), "Script1");
        String suiteFile = suite.eResource().getURI().toFileString();
        assertTrue(new File(suiteFile.replace(".testsuite", ".class")).createNewFile());
        return suite;
    }

    /** A deployment of the suite to the named host. */
    private static TPFDeployment deployment(TPFTestSuite suite, String host) {
        CFGArtifact artifact = new CFGArtifact();
        artifact.getDeployableInstances().add(suite);
        CFGMachineConstraint location = new CFGMachineConstraint() {{ set("hostname", host); }};
        CFGArtifactLocationPair pair = new CFGArtifactLocationPair() {{
            list("artifact").add(artifact);
            list("location").add(location);
        }};
        TPFDeployment deployment = new TPFDeployment();
        deployment.getArtifactLocations().add(pair);
        return deployment;
    }

    /** A node of the harness that keeps what it receives under the temporary folder. */
    private NodeImpl node() {
        String tmpdir = System.getProperty("java.io.tmpdir");
        System.setProperty("java.io.tmpdir", tmp.getRoot().getPath());
        try {
            return new NodeImpl("target");
        } finally {
            System.setProperty("java.io.tmpdir", tmpdir);
        }
    }

    /** Prepares the run as the harness does and returns the runner's arguments. */
    private static String[] prepare(NodeImpl node, TPFTestSuite suite, TPFDeployment deployment, Env env) {
        StringBuffer errors = new StringBuffer();
        new JavaExecutionDeploymentAdapter().deployTestAssets(node, deployment, false, errors, env);
        new JavaExecutionEnvironmentAdapter().setupExecutionEnvironment(env, suite, suite.getImplementor(), deployment);
        JavaProcessExecutableObjectStub exe = new JavaProcessExecutableObjectStub();
        new JavaProcessExecutableObjectAdapter().setupExecutableObject(exe, suite, suite.getImplementor(), deployment);
        assertEquals(suite.getId(), exe.getSuiteID());
        assertEquals("", errors.toString());
        String args = exe.getArgs();
        String main = "com.bravoria.test.ft.FtTptpRunner ";
        assertTrue(args, args.contains(main));
        return split(args.substring(args.indexOf(main) + main.length()));
    }

    /** The runner's arguments as the process receives them (split at spaces outside quotes, quotes dropped). */
    private static String[] split(String line) {
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        boolean quoted = false;
        for (char c : line.toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
            } else if (c == ' ' && !quoted) {
                if (cur.length() > 0) out.add(cur.toString());
                cur.setLength(0);
            } else {
                cur.append(c);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    private static Env installed(File install) {
        return new Env().with(JavaExecutionEnvironmentAdapter.INSTALL_DIRECTORY_VAR, install.getPath())
                .with("CLASSPATH", "lib/a.jar;lib/tptp-models.jar;lib/b.jar", "tptp-models.jar");
    }

    @Test
    public void aLocalRunStartsTheRunnerOnTheProjectWithTheFtJarOnItsClasspath() throws Exception {
        TPFTestSuite suite = suite("My Project");
        File install = tmp.newFolder("install");
        Env env = installed(install);

        String[] args = prepare(node(), suite, deployment(suite, "localhost"), env);

        assertNull("nothing deployed", env.values("RATIONAL_FT_PROJECT_DIRECTORY"));
        List<Object> cp = env.values("CLASSPATH");
        assertEquals("lib/a.jar;lib/;lib/b.jar", cp.get(0));
        assertEquals("", cp.get(1));
        assertEquals(install.getPath() + File.separator + FtSystemUtils.FT_JAR, cp.get(cp.size() - 1));
        assertTrue(Arrays.asList(args).contains("remote=false"));
        FtHyadesRunner runner = new FtHyadesRunner(args);
        assertEquals("Script1", runner.getScriptName());
        assertEquals(new File(tmp.getRoot(), "My Project").getPath(), runner.getProject());
    }

    @Test
    public void aRemoteRunGetsACopyOfTheProjectThatCleanUpRemoves() throws Exception {
        TPFTestSuite suite = suite("Proj");
        File host = new File(tmp.getRoot(), "Proj");
        assertTrue(new File(host, "Proj.rftvs").createNewFile());
        assertTrue(new File(host, "bin").mkdir());
        assertTrue(new File(host, "bin/Proj.dll").createNewFile());
        assertTrue(new File(host, "bin/Proj.pdb").createNewFile());
        NodeImpl node = node();
        TPFDeployment deployment = deployment(suite, "[rft-target]"); // no such host, and no lookup
        Env env = installed(tmp.newFolder("install"));

        String[] args = prepare(node, suite, deployment, env);

        String target = JavaExecutionDeploymentAdapter.targetProjectPath;
        assertEquals(List.of(target), env.values("RATIONAL_FT_PROJECT_DIRECTORY"));
        File copy = new File(target);
        assertEquals("Proj", copy.getName());
        assertTrue(new File(copy, "resources/DatastoreDefinition.rftdsd").isFile());
        assertTrue(new File(copy, "bin/Proj.dll").isFile());
        assertTrue(new File(copy, "bin/Proj.pdb").isFile());
        assertEquals(host.getAbsolutePath(), JavaExecutionDeploymentAdapter.hostProjectPath);
        assertTrue(Arrays.asList(args).contains("remote=true"));
        assertTrue(Arrays.asList(args).contains("hostProjectPath=" + URLEncoder.encode(host.getAbsolutePath(), "UTF-8")));
        assertEquals(target, new FtHyadesRunner(args).getProject());

        new JavaExecutionDeploymentAdapter().cleanUpTestAssets(node, deployment, false, new StringBuffer(), env);
        assertFalse("the GUID folder goes", copy.getParentFile().exists());
        assertNull(JavaExecutionDeploymentAdapter.targetProjectPath);
        assertNull(JavaExecutionDeploymentAdapter.hostProjectPath);
    }

    @Test
    public void aLaunchWithoutDeploymentForgetsThePreviousRemoteOne() throws Exception {
        TPFTestSuite suite = suite("Proj");
        JavaExecutionDeploymentAdapter.targetProjectPath = "/elsewhere/Proj";
        JavaExecutionDeploymentAdapter.hostProjectPath = "/host/Proj";
        Env env = installed(tmp.newFolder("install"));

        String[] args = prepare(node(), suite, null, env);

        assertNull(JavaExecutionDeploymentAdapter.targetProjectPath);
        assertNull(JavaExecutionDeploymentAdapter.hostProjectPath);
        assertTrue(Arrays.asList(args).contains("remote=false"));
        for (String a : args) assertFalse(a, a.startsWith("hostProjectPath="));
    }

    @Test
    public void theLastScriptOptionsOfTheSuiteReachTheRunnerAndABlankOneMeansNone() throws Exception {
        TPFTestSuite suite = suite("Proj");
        List<Object> props = suite.getEnvironmentVariables().getProperties();
        props.add("ScriptOptions%-a first");
        props.add("Other%x");
        props.add("ScriptOptions%");
        props.add("ScriptOptions%-b \"two words\"");

        String[] args = prepare(node(), suite, null, installed(tmp.newFolder("install")));
        assertEquals("scriptOptions=" + URLEncoder.encode("-b \"two words\"", "UTF-8"), args[args.length - 1]);

        props.add("ScriptOptions% ");
        args = prepare(node(), suite, null, installed(tmp.newFolder("install2")));
        for (String a : args) assertFalse(a, a.startsWith("scriptOptions="));
    }
}
