package com.hcl.onetest.ui.dataset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.datapool.DatapoolFactory;
import com.bravoria.test.ft.datapool.DatapoolUtilities;
import com.bravoria.test.ft.script.DataSetManager;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.sys.TestContextClient;
import com.bravoria.test.ft.sys.Transaction;
import com.bravoria.test.ft.util.OptionManager;
import com.hcl.products.onetest.datasets.DataSet;
import com.hcl.products.onetest.datasets.DataSetRow;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.eclipse.hyades.edit.datapool.IDatapool;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Datasets (CSV files with a row of column classes) built and converted through FtDataSetFactory and DatasetUtil. */
public class FtDataSetFactoryTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Scripts and datapool commands run in a client test context, on the install folder the build lays out. */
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

    private static String text(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    @Test
    public void datasetBuiltColumnByColumnHoldsItsClassRowAndData() throws Exception {
        FtDataSetFactory factory = FtDataSetFactory.get();
        DataSet ds = factory.constructDataset(tmp.getRoot().getPath(), "data/people.csv");
        String path = DatasetUtil.getDataSetPathFromDataSet(ds);
        factory.addVariable(path, "name", "");
        factory.addVariable(path, "city", "");
        DatasetUtil.setDatapoolCellValue(ds, null, 0, "ann");
        DatasetUtil.setDatapoolCellValue(ds, null, 1, Color.RED);

        assertEquals(2, DatasetUtil.getColumnCount(ds));
        assertEquals(1, DatasetUtil.getColumnIndex(ds, "city"));
        assertEquals(-1, DatasetUtil.getColumnIndex(ds, "zip"));
        assertEquals("name,city\r\njava.lang.String,java.lang.String\r\nann," + Color.RED.getRGB() + "\r\n",
                text(new File(path)));
        List<DataSetRow> rows = factory.getDataSetRecord(ds, 1, 5);
        assertEquals(1, rows.size());
        assertEquals("ann", rows.get(0).getValue("name"));
    }

    @Test
    public void newColumnsTakeTheirValueInEveryDataRowAndExistingDatasetsAreKept() throws Exception {
        FtDataSetFactory factory = FtDataSetFactory.get();
        DataSet ds = factory.constructDataset(tmp.getRoot().getPath(), "kept.csv");
        File file = ds.getFile();
        factory.addVariable(file.getPath(), "name", "");
        DatasetUtil.setDatapoolCellValue(ds, null, 0, "ann");
        factory.addVariable(file.getPath(), "city", "Rome");
        String expected = "name,city\r\njava.lang.String,java.lang.String\r\nann,Rome\r\n";
        assertEquals(expected, text(file));
        factory.constructDataset(tmp.getRoot().getPath(), "kept.csv");
        assertEquals(expected, text(file));

        File copy = new File(tmp.getRoot(), "copy/kept.csv");
        factory.saveAs(ds, copy);
        assertEquals(expected, text(copy));
        assertTrue(new File(copy.getPath() + ".metadata").isFile());
    }

    @Test
    public void datapoolsConvertIntoDatasetsThatScriptsReadBack() throws Exception {
        File folder = tmp.newFolder("store");
        IDatapool dp = DatapoolUtilities.constructDatapool(new String[] {"name", "age"},
                new Object[][] {{"ann", Integer.valueOf(31)}, {"bob", null}});
        File pool = new File(folder, "pool.rftdp");
        DatapoolFactory.get().saveAs(dp, pool);
        File notAPool = new File(folder, "csv.rftdp");
        Files.write(notAPool.toPath(), "a\r\nb\r\n".getBytes("UTF-8"));

        DatasetUtil.convertDatapoolToDataset(folder.getPath(), false);
        assertEquals("a\r\nb\r\n", text(notAPool));                  // already a dataset: left alone
        assertEquals("name,age\r\njava.lang.String,java.lang.String\r\nann,31\r\nbob,\r\n", text(pool));

        DataSetManager script = new DataSetManager();
        script.dpInitialization(pool, null);
        assertEquals("ann", script.dpString("name"));
        assertEquals(31, script.dpInt(1));
        script.dpNext();
        assertEquals(0, script.dpInt("age"));                           // a null cell reads as empty
        script.dpNext();
        assertTrue(script.dpDone());
        script.dpTermination(false);
    }
}
