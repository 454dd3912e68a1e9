package com.bravoria.test.ft.application;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Method;
import java.nio.file.Files;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * The log types inside the host: the workbench's OSGi framework, laid out by workbench/run.sh, with
 * the plug-in's bundles; the playback bundle lists the types that its plugin.xml declares.
 */
public class LogExtensionHostTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void stop() throws Exception {
        EclipseStarter.shutdown();
    }

    @Test
    public void playbackListsTheDeclaredLogTypes() throws Exception {
        File root = new File(System.getProperty("user.dir"));
        Process layout = new ProcessBuilder("bash", "workbench/run.sh", "--layout").directory(root).inheritIO().start();
        assertEquals(0, layout.waitFor());

        // the workbench's configuration, with the plug-in's activators started below, once the
        // program knows its install folder (the workbench has it from the environment)
        File configuration = tmp.newFolder("configuration");
        String ini = new String(Files.readAllBytes(new File(root, "workbench/target/eclipse/configuration/config.ini").toPath()),
                StandardCharsets.UTF_8);
        Files.write(new File(configuration, "config.ini").toPath(),
                ini.replaceAll("(plugins/com\\.[a-z.]+)@start", "$1").getBytes(StandardCharsets.UTF_8));
        BundleContext context = EclipseStarter.startup(new String[] { "-configuration", configuration.getPath(),
                "-data", tmp.newFolder("workspace").getPath(), "-install", new File(root, "workbench/target/eclipse").getPath() },
                null);

        Bundle ui = bundle(context, "com.bravoria.test.ft.wswplugin");
        ui.loadClass("com.bravoria.test.ft.services.FtInstallOptions").getMethod("setInstallDir", String.class)
                .invoke(null, new File(root, "target/install").getAbsolutePath());
        bundle(context, "com.bravoria.test.ft.core").start();
        Bundle playback = bundle(context, "com.ibm.rational.test.ft.playback");
        playback.start();
        assertEquals(Bundle.ACTIVE, playback.getState());

        Class<?> util = playback.loadClass("com.bravoria.test.ft.application.LogExtensionUtil");
        assertArrayEquals(new String[] { "xml" }, (String[]) util.getMethod("getAddedLogExtensionTypes").invoke(null));
        // the type is looked up as declared, case and all; html is made by ScriptPlayback itself
        Method defined = util.getMethod("isLogTypeDefined", String.class);
        assertTrue((Boolean) defined.invoke(null, "xml"));
        assertFalse((Boolean) defined.invoke(null, "XML"));
        assertFalse((Boolean) defined.invoke(null, "html"));
    }

    private static Bundle bundle(BundleContext context, String name) {
        for (Bundle b : context.getBundles()) {
            if (name.equals(b.getSymbolicName()))
                return b;
        }
        throw new AssertionError("no bundle " + name);
    }
}
