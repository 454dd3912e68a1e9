package com.bravoria.test.ft.script;

import static org.junit.Assert.assertFalse;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.services.FtInstallOptions;

/** Headers of grids and tables, given as script arguments. */
public class HeaderTest {

    /** Values trace through the install folder the build lays out. */
    @BeforeClass
    public static void install() {
        try {
            FtInstallOptions.setInstallDir(new File("target/install").getAbsolutePath());
        } catch (RationalTestException alreadySetElsewhere) {
        }
    }

    @Test
    public void aHeaderWithNoValueDiffersFromOneWithAValue() {
        assertFalse(new Header(null).equals(new Header(new Link("Name"))));
    }
}
