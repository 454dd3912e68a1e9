package com.bravoria.test.ft.domain.java;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeFalse;

import java.awt.GraphicsEnvironment;

import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.bravoria.test.ft.domain.java.jfc.JCheckBoxProxy;
import com.bravoria.test.ft.domain.java.jfc.JFrameProxy;
import com.bravoria.test.ft.domain.java.jfc.JTableProxy;
import com.bravoria.test.ft.domain.java.jfc.JTextProxy;
import com.bravoria.test.ft.services.ClientSession;
import com.bravoria.test.ft.sys.ProxyManager;

/**
 * The Java domain's proxies, registered as the test context registers them: from the proxies
 * section of the install folder's customizations, through the proxy manager.
 */
public class JavaProxyLookupTest {

    @ClassRule
    public static TemporaryFolder temp = new TemporaryFolder();

    @BeforeClass
    public static void registerProxies() throws Exception {
        ClientSession.start(temp.newFolder("home"), temp.newFolder("datastore"));
        // what the Java domain's registerProxies does with the proxies the test context hands it
        ProxyClassMap.initialize(new ProxyManager().getProxies(TestDomainJava.NAME));
    }

    @Test
    public void aJFrameGetsTheJFrameProxy() {
        assumeFalse("a JFrame needs a display", GraphicsEnvironment.isHeadless());
        JFrame frame = new JFrame("Main");
        try {
            assertEquals(JFrameProxy.class, ProxyClassMap.getProxy(frame).getClass());
        } finally {
            frame.dispose();
        }
    }

    /** A class with no entry of its own gets the proxy of its nearest listed superclass. */
    @Test
    public void aSubclassGetsTheProxyOfItsNearestListedSuperclass() {
        assertEquals(JTableProxy.class, ProxyClassMap.getProxy(new JTable() { }).getClass());
        assertEquals(JTextProxy.class, ProxyClassMap.getProxy(new JTextField()).getClass());
        assertEquals(JCheckBoxProxy.class, ProxyClassMap.getProxy(new JToggleButton()).getClass());
    }
}
