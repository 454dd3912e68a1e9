package com.bravoria.test.ft.domain.java.jfc;

import java.io.File;

import javax.swing.JScrollBar;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.plaf.nimbus.NimbusLookAndFeel;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bravoria.test.ft.SubitemNotFoundException;
import com.bravoria.test.ft.script.Location;
import com.bravoria.test.ft.services.FtInstallOptions;

public class JScrollBarProxyTest {

    @BeforeClass
    public static void installFolder() {
        FtInstallOptions.setInstallDir(new File("target/install").getAbsolutePath());
    }

    /** A look and feel whose arrow buttons are plain buttons has no arrow button subitem to give. */
    @Test(expected = SubitemNotFoundException.class)
    public void aScrollBarOfAnotherLookAndFeelReportsTheArrowButtonNotFound() throws Exception {
        LookAndFeel before = UIManager.getLookAndFeel();
        UIManager.setLookAndFeel(new NimbusLookAndFeel());
        JScrollBar bar;
        try {
            bar = new JScrollBar(JScrollBar.VERTICAL);
        } finally {
            UIManager.setLookAndFeel(before);
        }
        new JScrollBarProxy(bar).getSubitem(new Location(Location.SCROLL_UPBUTTON));
    }
}
