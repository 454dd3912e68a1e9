package com.bravoria.test.ft.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.bravoria.test.ft.services.ClientSession;

/** The search path and the lookups an FtClassLoader hands to its related loaders. */
public class FtClassLoaderTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @BeforeClass
    public static void install() {
        ClientSession.install();
    }

    @Test
    public void prependingAPathThatNamesAnEntryTwiceKeepsItOnceInFront() throws Exception {
        String a = temp.newFolder("a").getPath(), b = temp.newFolder("b").getPath(), c = temp.newFolder("c").getPath();
        FtClassLoader loader = new FtClassLoader(c, null);
        loader.prepend(a + File.pathSeparator + b + File.pathSeparator + a);
        assertEquals(a + File.pathSeparator + b + File.pathSeparator + c, loader.toString());
    }

    @Test
    public void aRelatedLoaderThatFailsDoesNotLeaveTheClassMarkedAsLoading() throws Exception {
        FtClassLoader loader = new FtClassLoader(null, null);
        loader.addRelatedClassLoader(new ClassLoader(null) {
            protected Class loadClass(String name, boolean resolve) {
                throw new IllegalStateException("broken loader");
            }
        });
        try {
            loader.loadClass("no.such.Missing");
            fail("the related loader's failure was lost");
        } catch (IllegalStateException expected) {
        }
        assertFalse(loader.isLoadingClass("no.such.Missing"));
    }

    @Test
    public void pluginLoadersThatListEachOtherDoNotAskEachOtherForAResourceForever() throws Exception {
        FtClassLoader a = new FtClassLoader(null, null), b = new FtClassLoader(null, null);
        java.lang.reflect.Field plugins = FtClassLoader.class.getDeclaredField("relatedPluginClassLoaders");
        plugins.setAccessible(true);
        plugins.set(a, new java.util.HashSet<>(java.util.Set.of(b)));
        plugins.set(b, new java.util.HashSet<>(java.util.Set.of(a)));
        assertNull(a.getResource("no/such/resource.txt"));
        assertNull(a.getResourceAsStream("no/such/resource.txt"));
    }
}
