package com.bravoria.test.ft.services;

import static org.junit.Assert.assertTrue;

import com.bravoria.test.ft.services.log.TextLogTest;
import com.bravoria.test.ft.util.OptionManager;

import java.io.File;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;

/** Where the string tables of a datastore are looked for. */
public class StringTableServiceTest {

    @BeforeClass
    public static void client() {
        TextLogTest.client();
    }

    @Test
    public void aDatastoreNamedWithoutAFolderStillGivesItsTables() {
        String old = OptionManager.getString("rt.datastore");
        OptionManager.set("rt.datastore", "proj");
        try {
            String[] names = StringTableService.getStringTableResourceCandidates(Locale.FRENCH);
            String last = names[names.length - 1];
            assertTrue(last, last.startsWith("proj" + File.separator) && last.contains(File.separator + "proj."));
        } finally {
            OptionManager.set("rt.datastore", old);
        }
    }
}
