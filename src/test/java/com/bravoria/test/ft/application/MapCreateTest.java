package com.bravoria.test.ft.application;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.sys.TestContextClient;
import com.bravoria.test.ft.sys.Transaction;
import com.bravoria.test.ft.util.OptionManager;

/**
 * Creating a map named by its full path inside a datastore given with a trailing separator.
 */
public class MapCreateTest {

    /** A client test context on the install folder the build lays out, as the command line runs in. */
    @BeforeClass
    public static void client() {
        try {
            FtInstallOptions.setInstallDir(new File("target/install").getAbsolutePath());
        } catch (RationalTestException alreadySetElsewhere) {
        }
        try {
            OptionManager.getOptions();                          // a client already (one per JVM)
        } catch (Transaction.NotInTransactionException notYetAClient) {
            TestContextClient.create(null);
        }
    }

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void aFullPathUnderADatastoreEndingInASeparatorKeepsTheMapName() throws Exception {
        String datastore = temp.getRoot().getPath() + File.separator;
        new MapCreate(datastore, datastore + "shared.rftmap", null, false, false).run();
        assertTrue(new File(temp.getRoot(), "shared.rftmap").exists());
    }
}
