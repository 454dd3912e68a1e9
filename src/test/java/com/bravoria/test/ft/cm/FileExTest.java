package com.bravoria.test.ft.cm;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

/** Keep-file names for files whose folder has a dot in its name. */
public class FileExTest {

    @Test
    public void keepFileOfAnExtensionlessFileStaysInItsFolder() {
        File dir = new File(System.getProperty("java.io.tmpdir"), "project.v2");
        FileEx keep = new FileEx(new File(dir, "readme").getPath()).makeNewKeepFile();
        assertEquals(dir, keep.getParentFile());
        assertEquals("readme_keep", keep.getName());
    }
}
