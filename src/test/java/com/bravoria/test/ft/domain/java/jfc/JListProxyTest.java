package com.bravoria.test.ft.domain.java.jfc;

import static org.junit.Assert.assertEquals;

import java.io.File;

import javax.swing.JList;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.script.Text;

public class JListProxyTest {

    @BeforeClass
    public static void installFolder() {
        FtInstallOptions.setInstallDir(new File("target/install").getAbsolutePath());
    }

    /** An entry with no text does not stop the search for a repeated item text. */
    @Test
    public void theSecondOfTwoEqualItemsIsFoundPastAnEmptyEntry() {
        JListProxy proxy = new JListProxy(new JList(new Object[] { null, "Blue", "Blue" }));
        assertEquals(2, proxy.getItemIndex(new Text("Blue", 1)));
        assertEquals(new Text("Blue", 1), proxy.getSubitem(2));
    }
}
