package com.bravoria.test.ft;

import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A class file in the loader's own list that cannot be defined. */
public class RationalFtClassLoaderTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void aClassFileThatCannotBeDefinedIsNotFoundRatherThanNull() throws Exception {
        File dir = temp.newFolder("classes");
        new File(dir, "p").mkdir();
        Files.write(new File(dir, "p/Broken.class").toPath(), new byte[] {1, 2, 3, 4});
        RationalFtClassLoader loader = new RationalFtClassLoader(new String[] {dir.getPath()});
        try {
            fail("defined as " + loader.loadClass("p.Broken"));
        } catch (ClassNotFoundException expected) {
        }
    }
}
