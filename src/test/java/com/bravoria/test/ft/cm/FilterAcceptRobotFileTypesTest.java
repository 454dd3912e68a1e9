package com.bravoria.test.ft.cm;

import static org.junit.Assert.assertArrayEquals;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import static org.junit.Assert.assertTrue;

/** Listing a folder through the filter of the program's file types. */
public class FilterAcceptRobotFileTypesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aFileWithoutExtensionIsLeftOutOfTheListing() throws Exception {
        tmp.newFile("Script1.java");
        tmp.newFile("README");
        String[] names = tmp.getRoot().list(new FilterAcceptRobotFileTypes());
        assertArrayEquals(new String[] {"Script1.java"}, names);
    }

    @Test
    public void scriptDefinitionFilesAreAccepted() {
        assertTrue(new FilterAcceptRobotFileTypes().accept(null, "Login.rftdef"));
    }
}
