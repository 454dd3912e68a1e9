package com.bravoria.test.ft.datapool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.datapool.impl.Datapool;
import com.bravoria.test.ft.script.DatapoolScriptSupport;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.sys.TestContextClient;
import com.bravoria.test.ft.sys.Transaction;
import com.bravoria.test.ft.util.OptionManager;

import java.io.File;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

import org.eclipse.hyades.execution.runtime.datapool.DatapoolException;
import org.eclipse.hyades.execution.runtime.datapool.IDatapool;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Walking a datapool's records from a script: DatapoolScriptSupport over the program's iterators. */
public class DatapoolIterationTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The program runs scripts in a client test context, on the install folder the build lays out. */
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

    private static IDatapool people() {
        return (IDatapool) DatapoolUtilities.constructDatapool(new String[] {"name", "age", "member"},
                new Object[][] {{"ann", "31", "yes"}, {"bob", Integer.valueOf(42), "maybe"}, {"cy", "7", null}});
    }

    private File saved() {
        File file = new File(tmp.getRoot(), "people.rftdp");
        DatapoolFactory.get().saveAs((org.eclipse.hyades.edit.datapool.IDatapool) people(), file);
        return file;
    }

    /** As RationalTestScript.runMain does for a script with a datapool. */
    private static DatapoolScriptSupport script(File file, int iterationCount) {
        DatapoolScriptSupport script = new DatapoolScriptSupport();
        script.dpInitialization(file, -1, null);
        script.dpInitialize(script.getDatapool(), -1, iterationCount);
        return script;
    }

    private static DatapoolScriptSupport script(File file) {
        return script(file, -1);
    }

    @Test
    public void scriptWalksEveryRecordOfItsDatapoolInOrder() {
        File file = saved();
        DatapoolScriptSupport script = script(file);
        StringBuilder seen = new StringBuilder();
        int ages = 0;
        while (!script.dpDone()) {
            seen.append(script.dpString("name")).append(' ');
            ages += script.dpInt("age");
            script.dpNext();
        }
        script.dpTermination(false);
        assertEquals("ann bob cy ", seen.toString());
        assertEquals(80, ages);
        assertFalse(DatapoolFactory.get().isDatapoolInCache(file.getPath()));
    }

    @Test
    public void missingVariablesFailUnlessTheScriptGaveADefault() {
        DatapoolScriptSupport script = script(saved());
        try {
            script.dpValue("zip");
            fail("a missing variable gave a value");
        } catch (DatapoolException expected) {
        }
        assertEquals("00100", script.dpString("zip", "00100"));
        assertEquals(5, script.dpInt("zip", 5));
        assertEquals("ann", script.dpString("name", "x"));
        script.dpTermination(false);
    }

    @Test
    public void cellsConvertToTheTypeAsked() {
        BaseDatapoolIterator it = new SequentialIterator();
        it.dpInitialize(people());
        assertEquals(31L, it.dpLong("age"));
        assertTrue(it.dpBoolean("member"));                    // yes/no count as booleans
        assertEquals('a', it.dpChar(0));
        it.dpNext();
        assertEquals((byte) 42, it.dpByte("age"));
        for (Runnable bad : new Runnable[] {() -> it.dpBoolean("member"), () -> it.dpString("zip")}) {
            try {
                bad.run();
                fail("an unconvertible or missing cell gave a value");
            } catch (DatapoolException expected) {
            }
        }
        it.dpNext();
        try {
            it.dpChar("member");
            fail("an empty cell gave a char");
        } catch (DatapoolException expected) {
        }
    }

    @Test
    public void iteratorsEndAfterTheLastRecordAndStartOverOnReset() {
        SequentialIterator it = new SequentialIterator();
        it.dpInitialize(people());
        for (int i = 0; i < 3; i++)
            it.dpNext();
        assertTrue(it.dpDone());
        assertNull(it.dpCurrent());
        it.dpReset();
        assertFalse(it.dpDone());
        assertEquals("ann", it.dpString("name"));

        RandomIterator random = new RandomIterator();
        random.dpInitialize(people());
        Set<String> names = new HashSet<String>();
        StringBuilder order = new StringBuilder();
        for (; !random.dpDone(); random.dpNext()) {
            names.add(random.dpString("name"));
            order.append(random.dpString("name"));
        }
        assertEquals(3, names.size());                        // each record once
        random.dpReset();
        StringBuilder again = new StringBuilder();
        for (; !random.dpDone(); random.dpNext())
            again.append(random.dpString("name"));
        assertEquals(order.toString(), again.toString());
    }

    @Test
    public void iteratorNeedsADatapoolAndAnExistingEquivalenceClass() {
        for (int index : new int[] {1, -1}) {
            try {
                new SequentialIterator().dpInitialize(people(), index);
                fail("equivalence class " + index + " was accepted");
            } catch (DatapoolException expected) {
            }
        }
        try {
            new SequentialIterator().dpInitialize(null, 0);
            fail("an iterator started without a datapool");
        } catch (DatapoolException expected) {
        }
    }

    @Test
    public void aCalledScriptSharesTheIteratorAndMovesItOnUnlessToldToShareTheRecord() {
        File file = saved();
        DatapoolScriptSupport caller = script(file);
        assertEquals("ann", caller.dpString("name"));
        DatapoolScriptSupport sharing = script(file, DatapoolScriptSupport.DP_SHARE_CURRENT_RECORD);
        assertEquals("ann", sharing.dpString("name"));
        DatapoolScriptSupport called = script(file);
        assertEquals("bob", called.dpString("name"));
        assertEquals("bob", caller.dpString("name"));
        called.dpTermination(false);
        sharing.dpTermination(false);
        caller.dpTermination(false);
        assertFalse(DatapoolFactory.get().isDatapoolInCache(file.getPath()));
    }

    @Test
    public void valuesSetByAScriptAreStoredInItsDatapoolFile() {
        File file = saved();
        DatapoolScriptSupport script = script(file);
        script.dpNext();
        script.setDatapool("age", "43");
        script.storeDatapool();
        script.dpTermination(false);
        Datapool dp = Datapool.load(file);
        assertEquals("43", dp.getEquivalenceClass(0).getRecord(1).getCell("age").getCellValue());
    }

    @Test
    public void keywordIteratorReadsColumnsThroughItsKeywordMap() {
        KeywordDatapoolIterator it = new KeywordDatapoolIterator();
        it.dpInitialize(people());
        it.setIterator(new int[] {2, 0});
        Hashtable<String, String> map = new Hashtable<String, String>();
        map.put("Who", "name");
        it.setKeywordColumnMap(map);
        assertEquals("cy", it.dpString("Who"));
        assertEquals("7", it.dpString("age"));                // unmapped names are column names
        it.dpNext();
        assertEquals("ann", it.dpValue("Who"));
        it.dpNext();
        assertTrue(it.dpDone());
    }
}
