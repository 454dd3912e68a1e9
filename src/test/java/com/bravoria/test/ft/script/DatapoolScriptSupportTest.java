package com.bravoria.test.ft.script;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.eclipse.hyades.edit.datapool.IDatapool;
import org.junit.BeforeClass;
import org.junit.Test;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.datapool.DatapoolUtilities;
import com.bravoria.test.ft.datapool.SequentialIterator;
import com.bravoria.test.ft.services.FtInstallOptions;

/** A script's datapool walk over a chosen equivalence class. */
public class DatapoolScriptSupportTest {

    /** Datapools trace through the install folder the build lays out. */
    @BeforeClass
    public static void install() {
        try {
            FtInstallOptions.setInstallDir(new File("target/install").getAbsolutePath());
        } catch (RationalTestException alreadySetElsewhere) {
        }
    }

    @Test
    public void classZeroIsWalkedEvenWhenAnotherIsTheDefault() {
        IDatapool dp = DatapoolUtilities.constructDatapool(new String[] {"name"},
                new Object[][] {{"ann"}});
        dp.appendEquivalenceClass(dp.constructEquivalenceClass());
        dp.setDefaultEquivalenceClassIndex(1);
        DatapoolScriptSupport script = new DatapoolScriptSupport();
        script.dpInitialization(dp, new SequentialIterator());
        script.dpInitialize(dp, 0, 0);
        assertEquals("ann", script.dpString("name"));
    }
}
