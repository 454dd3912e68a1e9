package com.bravoria.test.ft.bootstrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.function.Supplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BootstrapClassLoaderTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void loadsAClassAndTheClassesItUsesFromAJar() throws Exception {
        File jar = JarFixture.jar(JarFixture.folder(temp.newFolder()), temp.newFile("agent.jar"), null);
        BootstrapClassLoader loader = new BootstrapClassLoader(jar.getPath());

        Class<?> greeter = loader.loadClass(JarFixture.GREETER);

        assertSame(loader, greeter.getClassLoader());
        assertEquals("hello", ((Supplier<?>) greeter.getDeclaredConstructor().newInstance()).get());
    }

    @Test
    public void aFolderServesClassesAndResourcesAsStreamsUrlsAndBytes() throws Exception {
        BootstrapClassLoader loader = new BootstrapClassLoader(JarFixture.folder(temp.newFolder()).getPath());

        assertSame(loader, loader.loadClass(JarFixture.GREETER).getClassLoader());
        assertEquals(JarFixture.NOTE_TEXT, JarFixture.read(loader.getResourceAsStream(JarFixture.NOTE)));
        assertEquals(JarFixture.NOTE_TEXT, JarFixture.read(loader.getResource(JarFixture.NOTE).openStream()));
        assertEquals(JarFixture.NOTE_TEXT, new String(loader.readFile(JarFixture.NOTE), "UTF-8"));
    }

    @Test
    public void aJarServesResourcesAsStreamsUrlsAndBytes() throws Exception {
        File jar = JarFixture.jar(JarFixture.folder(temp.newFolder()), temp.newFile("agent.jar"), null);
        BootstrapClassLoader loader = new BootstrapClassLoader(jar.getPath());

        assertEquals(JarFixture.NOTE_TEXT, JarFixture.read(loader.getResourceAsStream(JarFixture.NOTE)));
        assertEquals(JarFixture.NOTE_TEXT, new String(loader.readFile("data\\note.txt"), "UTF-8"));
        assertEquals(JarFixture.NOTE_TEXT, JarFixture.read(loader.getResource(JarFixture.NOTE).openStream()));
    }

    @Test
    public void namesFoundNowhereGiveNullOrClassNotFound() throws Exception {
        BootstrapClassLoader loader = new BootstrapClassLoader(temp.newFolder().getPath());

        assertNull(loader.getResourceAsStream("data/none.txt"));
        assertNull(loader.getResource("data/none.txt"));
        assertNull(loader.readFile("data/none.txt"));
        try {
            loader.loadClass("fixture.Missing");
            fail("loaded a class that no path holds");
        } catch (ClassNotFoundException expected) {
        }
    }

    @Test
    public void aClassThatCannotBeDefinedGivesClassNotFound() throws Exception {
        File folder = temp.newFolder();
        new File(folder, "fixture").mkdirs();
        JarFixture.write(new File(folder, "fixture/Broken.class"), "not a class file");
        BootstrapClassLoader loader = new BootstrapClassLoader(folder.getPath());

        try {
            loader.loadClass("fixture.Broken");
            fail("loaded a class from a broken class file");
        } catch (ClassNotFoundException expected) {
            assertEquals(ClassFormatError.class, expected.getCause().getClass());
        }
    }

    @Test
    public void prependedPathsAreSearchedFirst() throws Exception {
        File first = temp.newFolder("first");
        File second = temp.newFolder("second");
        JarFixture.write(new File(first, "note.txt"), "first");
        JarFixture.write(new File(second, "note.txt"), "second");
        BootstrapClassLoader loader = new BootstrapClassLoader(second.getPath());

        loader.prepend(first.getPath());

        assertEquals("first", JarFixture.read(loader.getResourceAsStream("note.txt")));
    }

    @Test
    public void badPathElementsAreRefusedAfterTheGoodOnesAreAdded() throws Exception {
        File good = temp.newFolder();
        JarFixture.write(new File(good, "note.txt"), "good");
        BootstrapClassLoader loader = new BootstrapClassLoader(temp.newFolder().getPath());
        String missing = new File(temp.getRoot(), "missing").getPath();
        String notAnArchive = temp.newFile("notes.txt").getPath();

        for (String bad : new String[] {missing, notAnArchive}) {
            try {
                loader.append(bad + File.pathSeparator + good.getPath());
                fail("accepted " + bad);
            } catch (BootstrapInvalidDirOrJarException expected) {
            }
        }
        assertEquals("good", JarFixture.read(loader.getResourceAsStream("note.txt")));
        try {
            new BootstrapClassLoader("");
            fail("accepted an empty path");
        } catch (Error expected) {
        }
    }
}
