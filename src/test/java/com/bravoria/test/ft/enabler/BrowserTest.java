package com.bravoria.test.ft.enabler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.bravoria.test.ft.services.ClientSession;

/** The browser overlay list is read whole, and browsers without a folder compare safely. */
public class BrowserTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @BeforeClass
    public static void install() {
        ClientSession.install();
    }

    @Test
    public void anOverlayListWithAccentsIsReadAsItIs() throws IOException {
        File dir = new File(temp.getRoot(), "chrome/overlayinfo/navigator/content");
        dir.mkdirs();
        String text = "<RDF:li>chrome://caf\u00e9/content/x.xul</RDF:li>\n";
        FileWriter fw = new FileWriter(new File(dir, "overlays.rdf"));
        fw.write(text);
        fw.close();

        assertEquals(text, new Browser().new Overlays(temp.getRoot()).contents);
    }

    @Test
    public void aBrowserWithoutAFolderIsNotEqualToOneWithAFolder() {
        Browser other = new Browser();
        other.setDir(temp.getRoot());
        assertFalse(new Browser().equals(other));
    }
}
