package com.hcl.onetest.ui.dataset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bravoria.test.ft.DatapoolException;
import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.datapool.DatapoolFactory;
import com.bravoria.test.ft.datapool.DatapoolUtilities;
import com.bravoria.test.ft.datapool.RandomIterator;
import com.bravoria.test.ft.script.DataSetManager;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.sys.TestContextClient;
import com.bravoria.test.ft.sys.Transaction;
import com.bravoria.test.ft.util.OptionManager;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A script reading and writing a dataset (CSV) through DataSetManager. */
public class DataSetManagerTest {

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

    /** A dataset made as the program makes one from an old datapool. */
    private File dataset(Object[][] rows) throws Exception {
        File file = new File(tmp.getRoot(), "people.rftdp");
        DatapoolFactory.get().saveAs(DatapoolUtilities.constructDatapool(new String[] {"name", "age", "member"}, rows), file);
        DatasetUtil.convertDatapoolToDataset(file.getPath(), false);
        return file;
    }

    private File people() throws Exception {
        return dataset(new Object[][] {{"ann", "31", "true"}, {"bob", "0", "no"}, {"cy", "", "false"}});
    }

    private static DataSetManager script(File file, String iteratorClassName) {
        DataSetManager script = new DataSetManager();
        script.dpInitialization(file, iteratorClassName);
        return script;
    }

    private static String text(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    @Test
    public void scriptReadsEveryRowOfItsDatasetInOrder() throws Exception {
        DataSetManager script = script(people(), null);
        StringBuilder seen = new StringBuilder();
        int ages = 0;
        for (; !script.dpDone(); script.dpNext()) {
            seen.append(script.dpString("name")).append(script.dpBoolean(2) ? "+ " : " ");
            ages += script.dpInt("age");
        }
        script.dpTermination(false);
        assertEquals("ann+ bob cy ", seen.toString());
        assertEquals(31, ages);
    }

    @Test
    public void defaultsStandInForMissingColumnsAndEmptyOrZeroValues() throws Exception {
        DataSetManager script = script(people(), null);
        script.dpNext();
        assertEquals(7, script.dpInt("age", 7));                 // a stored 0 counts as missing
        assertEquals("bob", script.dpString("name", "x"));
        script.dpNext();
        assertEquals("x", script.dpString("age", "x"));
        assertEquals(2.5, script.dpDouble("age", 2.5), 0);
        assertEquals("x", script.dpString("zip", "x"));
        try {
            script.dpString("zip");
            fail("a missing column gave a value");
        } catch (DatapoolException expected) {
        }
    }

    @Test
    public void aDefaultForAMissingColumnLeavesTheDatasetOpen() throws Exception {
        DataSetManager script = script(people(), null);
        script.dpNext();
        assertEquals("x", script.dpString("zip", "x"));
        script.dpReset();
        assertEquals("ann", script.dpString("name"));
        script.dpTermination(false);
    }

    @Test
    public void valuesSetByTheScriptReachTheDatasetFileOnlyWhenStored() throws Exception {
        File file = people();
        String before = text(file);
        DataSetManager script = script(file, null);
        script.dpNext();
        script.setDataset("age", "43");
        script.setDataset("city", "Rome");
        assertEquals(43, script.dpInt("age"));
        assertEquals(before, text(file));
        script.storeDataSet();
        script.dpTermination(false);

        DataSetManager again = script(file, null);
        assertEquals("31", again.dpString("age"));
        again.dpNext();
        assertEquals("43", again.dpString("age"));
        assertEquals("Rome", again.dpString("city"));
        again.dpNext();
        assertEquals("", again.dpString("city"));
        again.dpTermination(false);
    }

    @Test
    public void randomIteratorReadsEveryRowOnce() throws Exception {
        DataSetManager script = script(people(), RandomIterator.class.getName());
        Set<String> names = new HashSet<String>();
        for (; !script.dpDone(); script.dpNext())
            assertTrue(names.add(script.dpString("name")));
        script.dpTermination(false);
        assertEquals(3, names.size());
    }

    @Test
    public void emptyOrUninitializedDatasetsRefuseReads() throws Exception {
        DataSetManager script = script(dataset(new Object[0][]), null);
        assertTrue(script.dpDone());
        try {
            script.dpString("name");
            fail("an empty dataset gave a value");
        } catch (DatapoolException expected) {
        }
        DataSetManager none = new DataSetManager();
        try {
            none.dpDone();
            fail("a dataset was used before its initialization");
        } catch (DatapoolException expected) {
        }
        DataSetManager full = script(people(), null);
        assertFalse(full.dpDone());
        try {
            full.getColumnName(3);
            fail("a column past the last one was named");
        } catch (DatapoolException expected) {
        }
    }

    @Test
    public void resetGoesBackToTheFirstRowsValues() throws Exception {
        DataSetManager script = script(people(), null);
        script.dpNext();
        script.dpNext();
        assertEquals("cy", script.dpString("name"));
        script.dpReset();
        assertEquals("ann", script.dpString("name"));
        assertEquals(31, script.dpInt("age"));
        script.dpTermination(false);
    }

    @Test
    public void aDatasetFileThatIsMissingIsRefused() throws Exception {
        try {
            script(new File(tmp.getRoot(), "gone.rftdp"), null);
            fail("a missing dataset file was opened");
        } catch (DatapoolException expected) {
        }
    }
}
