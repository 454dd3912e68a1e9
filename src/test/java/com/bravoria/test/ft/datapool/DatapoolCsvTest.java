package com.bravoria.test.ft.datapool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.bravoria.test.ft.DatapoolException;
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

/** Datapools imported from and exported to separated-values files (DatapoolUtilities). */
public class DatapoolCsvTest {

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

    private static Object cell(IDatapool dp, int record, int variable) {
        return dp.getEquivalenceClass(0).getRecord(record).getCell(variable).getCellValue();
    }

    private File write(String name, String text) throws Exception {
        File f = new File(tmp.getRoot(), name);
        Files.write(f.toPath(), text.getBytes("UTF-8"));
        return f;
    }

    @Test
    public void exportedDatapoolImportsBackWithItsHeadersAndValues() throws Exception {
        IDatapool dp = DatapoolUtilities.constructDatapool(new String[] {"name", "note"},
                new Object[][] {{"ann", "a, \"b\""}, {"bob", null}});
        File csv = new File(tmp.getRoot(), "out.csv");
        DatapoolUtilities.storeCSV(dp, csv, ",", true);

        IDatapool back = DatapoolUtilities.loadCSV(csv, ",", true);
        assertEquals(2, back.getVariableCount());
        assertEquals("note", back.getVariable(1).getName());
        assertEquals(2, back.getEquivalenceClass(0).getRecordCount());
        assertEquals("a, \"b\"", cell(back, 0, 1));
        assertNull(cell(back, 1, 1));                           // <NULL> stands for a null cell
    }

    @Test
    public void quotedValuesSpanLinesAndShortRowsGetEmptyColumns() throws Exception {
        IDatapool dp = DatapoolUtilities.loadCSV(write("q.csv", "x\n\"1\n2\",\"say \"\"hi\"\"\",z\n"));
        assertEquals(3, dp.getVariableCount());
        assertEquals("1", dp.getVariable(0).getName());          // default names are column numbers
        assertEquals(2, dp.getEquivalenceClass(0).getRecordCount());
        assertNull(cell(dp, 0, 2));
        assertEquals("1" + System.lineSeparator() + "2", cell(dp, 1, 0));
        assertEquals("say \"hi\"", cell(dp, 1, 1));
    }

    @Test
    public void specificationFileSetsSeparatorAndColumnNames() throws Exception {
        write("s.spc", "3B\nignored\n*** BEGIN FIELD SPECIFICATIONS ***\n2,city\n*** END ***\n");
        IDatapool dp = DatapoolUtilities.loadCSV(write("s.csv", "a;Rome\n"), ",", true);
        assertEquals("1", dp.getVariable(0).getName());
        assertEquals("city", dp.getVariable(1).getName());
        assertEquals(1, dp.getEquivalenceClass(0).getRecordCount());   // spec names: the first row is data
        assertEquals("Rome", cell(dp, 0, 1));
    }

    @Test
    public void missingFilesAreDatapoolErrors() {
        for (File f : new File[] {new File(tmp.getRoot(), "absent.csv"), null}) {
            try {
                DatapoolUtilities.loadCSV(f);
                fail("imported " + f);
            } catch (DatapoolException expected) {
            }
        }
        try {
            DatapoolUtilities.storeCSV(DatapoolUtilities.constructDatapool(null, null),
                    new File(tmp.getRoot(), "no/such/dir/x.csv"), ",", false);
            fail("exported into a missing folder");
        } catch (DatapoolException expected) {
        }
    }
}
