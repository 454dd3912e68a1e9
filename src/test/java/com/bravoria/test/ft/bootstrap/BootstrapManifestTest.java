package com.bravoria.test.ft.bootstrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BootstrapManifestTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void readsTheManifestVersionAndOtherMainAttributesOfAJar() throws Exception {
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "8.1.0");
        manifest.getMainAttributes().put(Attributes.Name.IMPLEMENTATION_VENDOR, "vendor");
        File jar = JarFixture.jar(temp.newFolder(), temp.newFile("rational_ft.jar"), manifest);

        assertEquals("8.1.0", Bootstrap.getManifestVersion(jar));
        assertEquals("vendor", Bootstrap.getManifestProperty(jar, Attributes.Name.IMPLEMENTATION_VENDOR));
        assertNull(Bootstrap.getManifestProperty(jar, Attributes.Name.IMPLEMENTATION_VERSION));
    }

    @Test
    public void missingUnreadableOrManifestlessJarsGiveNull() throws Exception {
        File noManifest = JarFixture.jar(temp.newFolder(), temp.newFile("bare.jar"), null);
        File notAJar = temp.newFile("text.jar");
        JarFixture.write(notAJar, "not a zip");

        assertNull(Bootstrap.getManifestVersion(noManifest));
        assertNull(Bootstrap.getManifestVersion(notAJar));
        assertNull(Bootstrap.getManifestVersion(new File(temp.getRoot(), "missing.jar")));
    }
}
