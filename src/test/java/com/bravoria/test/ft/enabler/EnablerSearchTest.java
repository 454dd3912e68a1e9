package com.bravoria.test.ft.enabler;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.bravoria.test.ft.services.ClientSession;

/** The enabler's searches of a folder for Java runtimes and browsers (-enable ALL). */
public class EnablerSearchTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @BeforeClass
    public static void install() {
        ClientSession.install();
    }

    private File file(String path) throws IOException {
        File f = new File(temp.getRoot(), path);
        f.getParentFile().mkdirs();
        f.createNewFile();
        return f;
    }

    @Test
    public void aRuntimeIsFoundByItsLibraryAndListedByItsFolder() throws IOException {
        file("jdk1/bin/java");
        file("jdk1/lib/libjava.so");
        file("jdk1/lib/libjava.txt");

        JVMList found = Search.doSearch(temp.getRoot().getPath());

        assertEquals(1, found.length());
        assertEquals(new File(temp.getRoot(), "jdk1/lib"), found.getJVM(0).getDir());
    }

    @Test
    public void aBrowserIsFoundByItsChromeLayout() throws IOException {
        file("mozilla/chrome/installed-chrome.txt");
        file("mozilla/chrome/overlayinfo/navigator/content/overlays.rdf");
        new File(temp.getRoot(), "mozilla/components").mkdirs();
        file("mozilla/mozilla");
        file("mozilla/libxpistub.so");
        file("half/chrome/installed-chrome.txt");   // no components folder: not a browser

        BrowserList found = SearchBrowsers.doSearch(temp.getRoot().getPath());

        assertEquals(1, found.length());
        assertEquals("Netscape", found.getBrowser(0).getKind());
    }
}
