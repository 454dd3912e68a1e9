package com.bravoria.test.ft.object.library;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.sys.HashtableEx;

/** Custom recognition properties merged over the defaults. */
public class RecognitionAttributesManagerTest {

    @BeforeClass
    public static void install() {
        try {
            FtInstallOptions.setInstallDir(new File("target/install").getAbsolutePath());
        } catch (RationalTestException alreadySetElsewhere) {
        }
    }

    @Test
    public void aCustomDomainMissingFromTheDefaultsIsAdded() {
        HashtableEx classes = new HashtableEx();
        classes.put("MyButton", "props");
        HashtableEx custom = new HashtableEx();
        custom.put("Flex", classes);

        HashtableEx merged = RecognitionAttributesManager.mergeCustomAndDefaultProperties(custom, new HashtableEx());

        assertEquals("props", ((HashtableEx) merged.get("Flex")).get("MyButton"));
    }
}
