package com.bravoria.test.ft.wswplugin.cm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FindCheckoutsMgrTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /** A folder added after two of its subfolders replaces both, so no checkout is searched twice. */
    @Test
    public void folderReplacesAllItsSubfolders() throws Exception {
        File ds = temp.newFolder("ds");
        File a = new File(ds, "a");
        File x = new File(a, "x");
        File y = new File(a, "y");
        assertTrue(x.mkdirs() && y.mkdirs());
        FindCheckoutsMgr mgr = new FindCheckoutsMgr();
        mgr.add(new FindCheckoutsItem(ds.getPath(), x.getPath(), "Project"));
        mgr.add(new FindCheckoutsItem(ds.getPath(), y.getPath(), "Project"));
        FindCheckoutsItem folder = new FindCheckoutsItem(ds.getPath(), a.getPath(), "Project");
        mgr.add(folder);
        assertEquals(1, mgr.m_list.size());
        assertSame(folder, mgr.m_list.getFirst());
    }
}
