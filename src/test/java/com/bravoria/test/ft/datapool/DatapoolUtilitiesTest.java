package com.bravoria.test.ft.datapool;

import static org.junit.Assert.assertEquals;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.sys.TestContextClient;
import com.bravoria.test.ft.sys.Transaction;
import com.bravoria.test.ft.util.OptionManager;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.hyades.edit.datapool.IDatapool;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The first bytes of an imported CSV file. */
public class DatapoolUtilitiesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void client() {
        try {
            FtInstallOptions.setInstallDir(new File("target/install").getAbsolutePath());
        } catch (RationalTestException alreadySetElsewhere) {
        }
        try {
            OptionManager.getOptions();
        } catch (Transaction.NotInTransactionException notYetAClient) {
            TestContextClient.create(null);
        }
    }

    private IDatapool load(String name, byte[] bytes) throws Exception {
        File f = new File(tmp.getRoot(), name);
        Files.write(f.toPath(), bytes);
        return DatapoolUtilities.loadCSV(f, ",", false);
    }

    private static Object first(IDatapool dp) {
        return dp.getEquivalenceClass(0).getRecord(0).getCell(0).getCellValue();
    }

    @Test
    public void aFileShorterThanThreeBytesGainsNoBytes() throws Exception {
        assertEquals("a", first(load("short.csv", "a".getBytes("UTF-8"))));
    }

    @Test
    public void theUtf8MarkIsNotPartOfTheFirstValue() throws Exception {
        assertEquals("x", first(load("bom.csv", "\uFEFFx,y\n".getBytes("UTF-8"))));
    }
}
