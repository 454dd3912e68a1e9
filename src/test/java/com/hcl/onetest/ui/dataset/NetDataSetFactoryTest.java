package com.hcl.onetest.ui.dataset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.sys.TestContextClient;
import com.bravoria.test.ft.sys.Transaction;
import com.bravoria.test.ft.util.OptionManager;
import com.hcl.products.onetest.datasets.DataSet;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Datasets loaded and edited by id through NetDataSetFactory. */
public class NetDataSetFactoryTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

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

    @Test
    public void valueIsSetInTheRequestedRow() throws Exception {
        File file = tmp.newFile("people.csv");
        Files.write(file.toPath(), "name\r\njava.lang.String\r\nann\r\nbob\r\n".getBytes("UTF-8"));
        NetDataSetFactory factory = NetDataSetFactory.get();
        int id = factory.loadDataset(file.getPath(), null);

        assertTrue(factory.setDatasetValue(id, 2, "name", "cy"));
        assertEquals("name\r\njava.lang.String\r\nann\r\ncy\r\n", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
    }
}
