package com.bravoria.test.ft.datapool;

import static org.junit.Assert.assertEquals;

import com.bravoria.test.ft.services.ClientSession;

import org.eclipse.hyades.edit.datapool.IDatapool;
import org.eclipse.hyades.edit.datapool.IDatapoolEquivalenceClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Random iteration over a datapool that gains a record while it is being walked. */
public class RandomIteratorTest {

    /** The program's classes read the install folder the build lays out. */
    @BeforeClass
    public static void install() {
        ClientSession.install();
    }

    @Test
    public void aRecordAddedDuringTheWalkEndsTheWalkInsteadOfFailing() {
        IDatapool dp = DatapoolUtilities.constructDatapool(new String[] {"name"},
                new Object[][] {{"ann"}, {"bob"}});
        RandomIterator it = new RandomIterator();
        it.dpInitialize(dp, 0);
        it.dpCurrent();                                   // the order is fixed on the first record
        IDatapoolEquivalenceClass ec = (IDatapoolEquivalenceClass) dp.getEquivalenceClass(0);
        ec.appendRecord(ec.constructRecord(new Object[] {"cy"}));

        int seen = 0;
        while (!it.dpDone()) {
            it.dpCurrent();
            seen++;
            it.dpNext();
        }
        assertEquals(2, seen);
    }
}
