package com.bravoria.test.ft.wswplugin.cm;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FindCheckoutsItemTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private FindCheckoutsItem item(File ds, File dir) {
        return new FindCheckoutsItem(ds.getPath(), dir.getPath(), "Project");
    }

    /** Two sibling folders where one name is a prefix of the other: neither contains the other. */
    @Test
    public void prefixSiblingIsNotContained() throws Exception {
        File ds = temp.newFolder("ds");
        File a = new File(ds, "a");
        File ab = new File(ds, "ab");
        assertTrue(a.mkdir() && ab.mkdir());
        assertFalse(item(ds, a).contains(item(ds, ab)));
        assertFalse(item(ds, ab).contains(item(ds, a)));
    }

    /** A real subfolder and the folder itself are still contained. */
    @Test
    public void subfolderAndSameFolderAreContained() throws Exception {
        File ds = temp.newFolder("ds");
        File a = new File(ds, "a");
        File sub = new File(a, "sub");
        assertTrue(sub.mkdirs());
        assertTrue(item(ds, a).contains(item(ds, sub)));
        assertTrue(item(ds, a).contains(item(ds, a)));
        assertFalse(item(ds, sub).contains(item(ds, a)));
    }
}
