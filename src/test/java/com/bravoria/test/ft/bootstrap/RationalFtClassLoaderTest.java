package com.bravoria.test.ft.bootstrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.function.Supplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.bravoria.test.ft.RationalFtClassLoader;
import com.bravoria.test.ft.rational_ft;

public class RationalFtClassLoaderTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void loadsClassesFromTheInstallJarsInTheLaunchersDomain() throws Exception {
        File jar = JarFixture.jar(JarFixture.folder(temp.newFolder()), temp.newFile("rational_ft_core.jar"), null);
        RationalFtClassLoader loader = new RationalFtClassLoader(new String[] {jar.getPath()},
                rational_ft.class.getClassLoader());

        Class<?> greeter = loader.loadClass(JarFixture.GREETER);

        assertSame(loader, greeter.getClassLoader());
        assertSame(rational_ft.class.getProtectionDomain(), greeter.getProtectionDomain());
        assertEquals("hello", ((Supplier<?>) greeter.getDeclaredConstructor().newInstance()).get());
    }

    @Test
    public void jarsAndFoldersServeResourcesAsStreamsUrlsAndBytes() throws Exception {
        File folder = JarFixture.folder(temp.newFolder());
        File jar = JarFixture.jar(folder, temp.newFile("res.jar"), null);
        for (File path : new File[] {folder, jar}) {
            RationalFtClassLoader loader = new RationalFtClassLoader(new String[] {path.getPath()});

            assertEquals(JarFixture.NOTE_TEXT, JarFixture.read(loader.getResourceAsStream(JarFixture.NOTE)));
            assertEquals(JarFixture.NOTE_TEXT, JarFixture.read(loader.getResource(JarFixture.NOTE).openStream()));
            assertEquals(JarFixture.NOTE_TEXT, new String(loader.readFile("data\\note.txt"), "UTF-8"));
        }
    }

    @Test
    public void resourcesComeFromTheOwnPathsFirstButClassesFromTheParentFirst() throws Exception {
        File parentFolder = JarFixture.folder(temp.newFolder());
        JarFixture.write(new File(parentFolder, "note.txt"), "parent");
        JarFixture.write(new File(parentFolder, "only-parent.txt"), "parent only");
        File own = JarFixture.folder(temp.newFolder());
        JarFixture.write(new File(own, "note.txt"), "own");
        BootstrapClassLoader parent = new BootstrapClassLoader(parentFolder.getPath());
        RationalFtClassLoader loader = new RationalFtClassLoader(new String[] {own.getPath()}, parent);

        assertEquals("own", JarFixture.read(loader.getResourceAsStream("note.txt")));
        assertEquals("own", new String(loader.readFile("note.txt"), "UTF-8"));
        assertEquals("parent only", new String(loader.readFile("only-parent.txt"), "UTF-8"));
        assertEquals("parent only", JarFixture.read(loader.getResourceAsStream("only-parent.txt")));
        assertEquals("parent only", JarFixture.read(loader.getResource("only-parent.txt").openStream()));
        assertSame(parent, loader.loadClass(JarFixture.GREETER).getClassLoader());
    }

    @Test
    public void prependedPathsKeepTheirOrderAheadOfTheOthers() throws Exception {
        String[] paths = new String[3];
        for (int i = 0; i < 3; i++) {
            File dir = temp.newFolder("dir" + i);
            JarFixture.write(new File(dir, "note.txt"), "dir" + i);
            paths[i] = dir.getPath();
        }
        RationalFtClassLoader loader = new RationalFtClassLoader(new String[] {paths[2], null});

        loader.prepend(new String[] {paths[0], null, paths[1]});

        assertEquals("dir0", JarFixture.read(loader.getResourceAsStream("note.txt")));
    }

    @Test
    public void missingPathsNonArchivesAndUnknownClassesAreRefused() throws Exception {
        String missing = new File(temp.getRoot(), "missing.jar").getPath();
        String notAnArchive = temp.newFile("notes.txt").getPath();
        for (String bad : new String[] {missing, notAnArchive}) {
            try {
                new RationalFtClassLoader(new String[] {bad});
                fail("accepted " + bad);
            } catch (Error expected) {
                assertTrue(expected.getMessage(), expected.getMessage().contains(bad));
            }
        }
        try {
            new RationalFtClassLoader(new String[] {temp.newFolder().getPath()}).loadClass("fixture.Missing");
            fail("loaded a class that no path holds");
        } catch (ClassNotFoundException expected) {
        }
    }
}
