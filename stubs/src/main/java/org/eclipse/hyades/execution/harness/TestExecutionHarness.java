// Stands in for the TPTP test platform's TestExecutionHarness: sets up and starts a test suite
// on this machine, in a JVM of its own, and turns the event lines the run prints into its
// execution history file.
package org.eclipse.hyades.execution.harness;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.hyades.execution.core.IExecutionEnvironment;
import org.eclipse.hyades.execution.core.IExecutor;
import org.eclipse.hyades.execution.core.IOrderedProperty;
import org.eclipse.hyades.execution.core.impl.OrderedPropertyImpl;
import org.eclipse.hyades.execution.local.JavaProcessExecutableObjectStub;
import org.eclipse.hyades.execution.local.NodeImpl;
import org.eclipse.hyades.models.common.testprofile.TPFDeployment;
import org.eclipse.hyades.models.common.testprofile.TPFTest;
import org.eclipse.hyades.models.common.testprofile.TPFTestSuite;

public class TestExecutionHarness {
    private final IExecutableObjectAdapter executableObjectAdapter = new JavaProcessExecutableObjectAdapter();
    private final IExecutionEnvironmentAdapter environmentAdapter = new JavaExecutionEnvironmentAdapter();

    /** Starts the run; returns its executor, or null with the reason in errors. */
    public IExecutor launchTest(TPFTestSuite suite, TPFTest test, TPFDeployment deployment, String port,
                                String historyLocation, String historyName, boolean overwrite,
                                boolean standalone, boolean debug, StringBuffer errors) {
        if (suite == null || suite.getImplementor() == null) {
            errors.append("No test suite with an implementor to run");
            return null;
        }
        try {
            NodeImpl node = new NodeImpl("localhost");
            Environment env = new Environment();
            JavaProcessExecutableObjectStub exe = new JavaProcessExecutableObjectStub();
            executableObjectAdapter.setupExecutableObject(exe, suite, suite.getImplementor(), deployment);
            environmentAdapter.setupExecutionEnvironment(env, suite, suite.getImplementor(), deployment);
            XMLExecutionDataProcessor processor = new XMLExecutionDataProcessor();
            processor.setInitData(suite, node.getName(), historyName, resolve(historyLocation), standalone, port, null);
            processor.init();
            Executor executor = new Executor(exe, env, processor);
            executor.launch();
            return executor;
        } catch (Exception e) {
            errors.append(e.toString());
            return null;
        }
    }

    /** A workspace path (such as /project/folder) becomes a path under the workspace root. */
    private static String resolve(String location) {
        if (location == null) return System.getProperty("user.dir");
        if (new File(location).isDirectory()) return location;
        try {
            return org.eclipse.core.resources.ResourcesPlugin.getWorkspace().getRoot().getLocation().append(location).toOSString();
        } catch (RuntimeException | LinkageError e) {
            return location;
        }
    }

    static class Environment implements IExecutionEnvironment {
        private final Map<String, IOrderedProperty> env = new LinkedHashMap<String, IOrderedProperty>();

        Environment() {
            for (Map.Entry<String, String> e : System.getenv().entrySet()) {
                OrderedPropertyImpl p = new OrderedPropertyImpl();
                p.setName(e.getKey());
                p.appendValue(e.getValue());
                setEnv(p);
            }
        }

        public IOrderedProperty getEnvByName(String name) { return env.get(name); }
        public void setEnv(IOrderedProperty property) { env.put(property.getName(), property); }

        public void addEnv(IOrderedProperty property) {
            IOrderedProperty old = env.get(property.getName());
            if (old == null) { setEnv(property); return; }
            for (Object v : property.getValues()) old.appendValue(v);
        }

        public IOrderedProperty[] getEnv() { return env.values().toArray(new IOrderedProperty[0]); }

        String value(IOrderedProperty p) {
            StringBuilder b = new StringBuilder();
            for (Object v : p.getValues()) {
                if (v == null || v.toString().isEmpty()) continue;
                if (b.length() > 0) b.append(File.pathSeparatorChar);
                b.append(v);
            }
            return b.toString();
        }
    }

    static class Executor implements IExecutor {
        private final JavaProcessExecutableObjectStub exe;
        private final Environment env;
        private final XMLExecutionDataProcessor processor;
        private Process process;

        Executor(JavaProcessExecutableObjectStub exe, Environment env, XMLExecutionDataProcessor processor) {
            this.exe = exe;
            this.env = env;
            this.processor = processor;
        }

        public void launch() throws Exception {
            List<String> cmd = new ArrayList<String>();
            cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
            IOrderedProperty cp = env.getEnvByName("CLASSPATH");
            if (cp != null) { cmd.add("-cp"); cmd.add(env.value(cp)); }
            cmd.addAll(split(exe.getArgs()));
            ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true);
            for (IOrderedProperty p : env.getEnv()) pb.environment().put(p.getName(), env.value(p));
            process = pb.start();
            Thread reader = new Thread("TPTP execution " + exe.getSuiteID()) {
                public void run() { read(); }
            };
            reader.setDaemon(true);
            reader.start();
        }

        private void read() {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    if (line.startsWith("<")) {
                        byte[] b = line.getBytes(StandardCharsets.UTF_8);
                        processor.loadEvent(b, b.length);
                    } else {
                        System.out.println(line);
                    }
                }
            } catch (Exception e) {
                System.err.println("TPTP execution: " + e);
            } finally {
                processor.dataServerExited();
            }
        }

        /** Splits a command line at spaces outside double quotes, dropping the quotes. */
        static List<String> split(String line) {
            List<String> out = new ArrayList<String>();
            StringBuilder cur = new StringBuilder();
            boolean quoted = false, any = false;
            for (char c : line.toCharArray()) {
                if (c == '"') { quoted = !quoted; any = true; }
                else if (c == ' ' && !quoted) {
                    if (any) out.add(cur.toString());
                    cur.setLength(0);
                    any = false;
                } else { cur.append(c); any = true; }
            }
            if (any) out.add(cur.toString());
            return out;
        }
    }
}
