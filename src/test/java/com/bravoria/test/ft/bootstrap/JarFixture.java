package com.bravoria.test.ft.bootstrap;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.tools.ToolProvider;

/**
 * Test fixture: a folder and a jar holding classes that are not on the test class path
 * (fixture.Greeter, which calls fixture.Name) and a resource (data/note.txt).
 */
final class JarFixture {
    static final String GREETER = "fixture.Greeter";
    static final String NOTE = "data/note.txt";
    static final String NOTE_TEXT = "a note";

    private JarFixture() {
    }

    /** Compiles the fixture classes and writes the note into a new folder under {@code root}. */
    static File folder(File root) throws IOException {
        File src = new File(root, "src/fixture");
        File classes = new File(root, "classes");
        src.mkdirs();
        classes.mkdirs();
        write(new File(src, "Greeter.java"), "package fixture; public class Greeter implements "
                + "java.util.function.Supplier<String> { public String get() { return Name.text(); } }");
        write(new File(src, "Name.java"), "package fixture; class Name { static String text() { return \"hello\"; } }");
        int rc = ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.getPath(),
                new File(src, "Greeter.java").getPath(), new File(src, "Name.java").getPath());
        assertTrue("fixture classes did not compile", rc == 0);
        new File(classes, "data").mkdirs();
        write(new File(classes, NOTE), NOTE_TEXT);
        return classes;
    }

    /** Writes a jar of everything under {@code folder}, with the given manifest (or none). */
    static File jar(File folder, File jar, Manifest manifest) throws IOException {
        try (JarOutputStream out = manifest == null ? new JarOutputStream(new FileOutputStream(jar))
                : new JarOutputStream(new FileOutputStream(jar), manifest)) {
            add(out, folder, "");
        }
        return jar;
    }

    private static void add(JarOutputStream out, File dir, String prefix) throws IOException {
        for (File f : dir.listFiles()) {
            if (f.isDirectory()) {
                add(out, f, prefix + f.getName() + "/");
            } else {
                out.putNextEntry(new JarEntry(prefix + f.getName()));
                out.write(Files.readAllBytes(f.toPath()));
                out.closeEntry();
            }
        }
    }

    static void write(File file, String text) throws IOException {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    static String read(java.io.InputStream in) throws IOException {
        try (java.io.InputStream is = in) {
            return new String(is.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
