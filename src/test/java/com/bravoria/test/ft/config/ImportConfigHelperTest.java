package com.bravoria.test.ft.config;

import static org.junit.Assert.assertEquals;

import com.bravoria.test.ft.services.ClientSession;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Choosing what to import from a configuration export file. */
public class ImportConfigHelperTest {

    /** The program's classes read the install folder the build lays out. */
    @BeforeClass
    public static void install() {
        ClientSession.install();
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void importingTheCustomizationListsOnlyCustomizationFiles() throws Exception {
        File zip = new File(tmp.getRoot(), "export.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String name : new String[] {"export/configuration/", "export/configuration/configurations.rftcfg",
                    "export/customization/", "export/customization/ivory.rftcust"}) {
                out.putNextEntry(new ZipEntry(name));
                out.closeEntry();
            }
        }
        List<String> listed = new ArrayList<String>();
        for (String name : ImportConfigHelper.getFileList(zip.getPath(), "customization"))
            if (name != null)
                listed.add(name);
        assertEquals(List.of("export/customization/ivory.rftcust"), listed);
    }

    @Test(expected = FileNotFoundException.class)
    public void importingAnEntryTheFileLacksFails() throws Exception {
        File zip = new File(tmp.getRoot(), "export.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("customization\\ivory.rftcust"));
            out.closeEntry();
        }
        ImportConfigHelper.importFiles(zip.getPath(), new String[] {"customization\\missing.rftcust"}, false, false);
    }
}
