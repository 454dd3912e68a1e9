package com.bravoria.test.ft.value.jfc;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bravoria.test.ft.services.ClientSession;
import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.ui.jfc.PropertySheet;
import com.bravoria.test.ft.vp.impl.PropertySet;
import com.bravoria.test.ft.vp.impl.TestDataTableKeys;

/** Table keys read back from their property sheet. */
public class TestDataTableKeysDisplayTest {

    @BeforeClass
    public static void install() {
        ClientSession.install();
    }

    @Test
    public void aKeyThatIsNotANumberIsReadAsZero() {
        PropertySet keys = new PropertySet();
        keys.addProperty(Integer.valueOf(0), Integer.valueOf(3));
        // a row inserted in the sheet holds text
        keys.addProperty(Integer.valueOf(1), "x");
        PropertySheet sheet = new PropertySheet(keys, false, true, new DirtyBit(), 20);

        TestDataTableKeys read = (TestDataTableKeys) new TestDataTableKeysDisplay()
                .getUpdatedObject(new TestDataTableKeys(), sheet);

        assertEquals(2, read.getKeyCount());
        assertEquals(3, read.getKey(0));
        assertEquals(0, read.getKey(1));
    }
}
