package com.bravoria.test.ft.datapool.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Arrays;
import java.util.Vector;

import org.eclipse.hyades.edit.datapool.IDatapoolEquivalenceClass;
import com.bravoria.test.ft.services.ClientSession;

import org.junit.BeforeClass;
import org.junit.Test;

/** Moving an equivalence class of a datapool, and a cell value saved and loaded again. */
public class DatapoolTest {

    @BeforeClass
    public static void install() {
        ClientSession.install();
    }

    @Test
    public void aClassMovesToTheLastPositionWithoutBeingLost() {
        Datapool dp = new Datapool();
        IDatapoolEquivalenceClass a = dp.constructEquivalenceClass();
        IDatapoolEquivalenceClass b = dp.constructEquivalenceClass();
        dp.appendEquivalenceClass(a);
        dp.appendEquivalenceClass(b);

        dp.moveEquivalenceClass(0, 1);

        assertEquals(2, dp.getEquivalenceClassCount());
        assertSame(b, dp.getEquivalenceClass(0));
        assertSame(a, dp.getEquivalenceClass(1));
    }

    @Test
    public void aCellLoadedFromItsPersistedRepresentationHoldsTheSavedValue() {
        Vector<String> value = new Vector<String>(Arrays.asList("red", "green"));
        DatapoolCell loaded = new DatapoolCell(null, null);

        loaded.setPersistedRepresentation(new DatapoolCell(null, value).getPersistedRepresentation());

        assertEquals(value, loaded.getCellValue());
    }
}
