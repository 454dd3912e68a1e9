package com.bravoria.test.ft.datapool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.datapool.impl.Datapool;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.sys.TestContextClient;
import com.bravoria.test.ft.sys.Transaction;
import com.bravoria.test.ft.util.OptionManager;
import com.bravoria.test.ft.datapool.impl.DatapoolEquivalenceClass;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.hyades.edit.datapool.IDatapool;
import org.eclipse.hyades.edit.datapool.IDatapoolEquivalenceClass;
import org.eclipse.hyades.edit.datapool.IDatapoolRecord;
import org.eclipse.hyades.execution.runtime.datapool.DatapoolException;
import org.eclipse.hyades.execution.runtime.datapool.IDatapoolIterator;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The datapool as the program builds, edits, saves and loads it through DatapoolFactory. */
public class DatapoolFactoryTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final DatapoolFactory factory = DatapoolFactory.get();

    /** The program runs datapool commands in a client test context, on the install folder the build lays out. */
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

    /** A datapool built as -datapool create builds one: one equivalence class, then variables and records. */
    private Datapool newDatapool() {
        Datapool dp = (Datapool) factory.constructDatapool();
        IDatapoolEquivalenceClass ec = dp.constructEquivalenceClass();
        dp.appendEquivalenceClass(ec);
        factory.addVariable(dp, "name", null);
        factory.addVariable(dp, "age", Integer.valueOf(0));
        ec.appendRecord(ec.constructRecord(new Object[] {"ann", Integer.valueOf(31)}));
        ec.appendRecord(ec.constructRecord(new Object[] {"bob", Integer.valueOf(42)}));
        return dp;
    }

    private static Object cell(IDatapool dp, int record, String variable) {
        return dp.getEquivalenceClass(0).getRecord(record).getCell(variable).getCellValue();
    }

    @Test
    public void datapoolSavedAndLoadedKeepsItsVariablesRecordsAndCells() throws Exception {
        File file = new File(tmp.getRoot(), "people.rftdp");
        factory.saveAs(newDatapool(), file);

        Datapool dp = (Datapool) factory.load(file, false);
        assertEquals(2, dp.getVariableCount());
        assertEquals("name", dp.getVariable(0).getName());
        assertEquals(1, dp.getVariableIndex("age"));
        assertEquals(2, dp.getEquivalenceClass(0).getRecordCount());
        assertEquals("bob", cell(dp, 1, "name"));
        assertEquals(Integer.valueOf(31), cell(dp, 0, "age"));
        assertEquals(file, dp.getLoadFile());
    }

    @Test
    public void variableEditsKeepEveryRecordsCellsAlignedAndMissingNamesFail() {
        Datapool dp = newDatapool();
        // addVariable gives every existing record a copy of the initial value
        factory.addVariable(dp, "city", "Rome");
        assertEquals("Rome", cell(dp, 0, "city"));
        assertEquals("Rome", cell(dp, 1, "city"));

        dp.insertVariable(dp.constructVariable(), 0);          // [V?, name, age, city]
        assertNull(dp.getEquivalenceClass(0).getRecord(1).getCell(0).getCellValue());
        assertEquals("bob", cell(dp, 1, "name"));

        dp.moveVariable(dp.getVariableIndex("city"), 0);        // [city, V?, name, age]
        assertEquals("Rome", dp.getEquivalenceClass(0).getRecord(0).getCell(0).getCellValue());
        assertEquals(Integer.valueOf(42), cell(dp, 1, "age"));

        dp.removeVariable(dp.getVariableIndex("name"));
        assertEquals(3, dp.getEquivalenceClass(0).getRecord(0).getCellCount());
        assertEquals(-1, dp.getVariableIndex("name"));
        assertEquals(Integer.valueOf(31), cell(dp, 0, "age"));
        try {
            dp.getEquivalenceClass(0).getRecord(0).getCell("name");
            fail("a removed variable still gave a cell");
        } catch (DatapoolException expected) {
        }
        try {
            dp.insertVariable(dp.constructVariable(), dp.getVariableCount() + 1);
            fail("a variable was inserted past the end");
        } catch (DatapoolException expected) {
        }
    }

    @Test
    public void recordsMoveAndReorderOnlyAsPermutations() {
        Datapool dp = newDatapool();
        DatapoolEquivalenceClass ec = (DatapoolEquivalenceClass) dp.getEquivalenceClass(0);
        ec.appendRecord(ec.constructRecord(new Object[] {"cy", Integer.valueOf(7)}));
        ec.moveRecord(0, 9);                                     // past the end: goes last
        assertEquals("ann", cell(dp, 2, "name"));
        ec.reorder(new int[] {2, 0, 1});
        assertEquals("ann", cell(dp, 0, "name"));
        assertEquals("cy", cell(dp, 2, "name"));
        try {
            ec.reorder(new int[] {0, 0, 1});
            fail("a reused record index was accepted");
        } catch (DatapoolException expected) {
        }
        assertEquals("bob", cell(dp, 1, "name"));              // a rejected order changes nothing
        IDatapoolRecord removed = ec.removeRecord(0);
        assertNull(removed.getEquivalenceClass());
        try {
            ec.getRecord(2);
            fail("a record past the end was returned");
        } catch (DatapoolException expected) {
        }
    }

    @Test
    public void newValuesRecordCopiesTheLastRecordOnce() {
        Datapool dp = newDatapool();
        IDatapoolRecord added = factory.getNewValuesRecord(dp);
        assertEquals(3, dp.getEquivalenceClass(0).getRecordCount());
        assertEquals("bob", added.getCell(0).getCellValue());
        ((org.eclipse.hyades.edit.datapool.IDatapoolCell) added.getCell(0)).setCellValue("cy");
        assertEquals("bob", cell(dp, 1, "name"));              // a copy, not the last record's cells
        assertSame(added, factory.getNewValuesRecord(dp));
        assertEquals(3, dp.getEquivalenceClass(0).getRecordCount());
    }

    @Test
    public void sharedLoadsShareOneDatapoolUntilTheLastUnload() throws Exception {
        File file = new File(tmp.getRoot(), "shared.rftdp");
        factory.saveAs(newDatapool(), file);
        String key = file.getPath();

        org.eclipse.hyades.execution.runtime.datapool.IDatapool first = factory.load(file, true);
        assertSame(first, factory.load(file, true));
        assertNotSame(first, factory.load(file, false));
        factory.unload(first);
        assertTrue(factory.isDatapoolInCache(key));
        factory.unload(first);
        assertFalse(factory.isDatapoolInCache(key));
        assertNotSame(first, factory.load(file, true));
        factory.unload(first);
    }

    @Test
    public void storeRefusesAFileChangedSinceItWasLoaded() throws Exception {
        File file = new File(tmp.getRoot(), "changed.rftdp");
        factory.saveAs(newDatapool(), file);
        Datapool dp = (Datapool) factory.load(file, false);
        assertTrue(file.setLastModified(file.lastModified() + 60000));
        try {
            factory.save(dp);
            fail("a datapool overwrote a file changed after it was loaded");
        } catch (RationalTestException expected) {
        }
        File other = new File(tmp.getRoot(), "other.rftdp");
        factory.saveAs(dp, other);                               // another file is no conflict
        assertEquals("ann", cell(Datapool.load(other), 0, "name"));
    }

    @Test
    public void malformedOrMissingFilesFailAsDatapoolErrors() throws Exception {
        File bad = tmp.newFile("bad.rftdp");
        Files.write(bad.toPath(), "<Datapool><broken".getBytes("UTF-8"));
        for (File f : new File[] {bad, new File(tmp.getRoot(), "absent.rftdp"), null}) {
            try {
                Datapool.load(f);
                fail("loaded " + f);
            } catch (DatapoolException expected) {
            }
        }
    }

    @Test
    public void iteratorsAreSharedPerDatapoolAndUnknownClassesRefused() {
        Datapool dp = newDatapool();
        IDatapoolIterator it = factory.open(dp, null);
        assertTrue(it instanceof SequentialIterator);
        it.dpInitialize(dp);
        assertTrue(factory.iteratorExists(dp));
        assertSame(it, factory.open(dp, RandomIterator.class.getName()));
        factory.close(it);
        assertTrue(factory.iteratorExists(dp));
        factory.close(it);
        assertFalse(factory.iteratorExists(dp));
        assertNotSame(it, factory.open(dp, null, false));
        for (String name : new String[] {"no.such.Iterator", "java.lang.String"}) {
            try {
                factory.open(dp, name, false);
                fail("opened " + name);
            } catch (DatapoolException expected) {
            }
        }
    }
}
