package com.bravoria.test.ft.domain.java.jfc;

import static org.junit.Assert.assertEquals;

import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JToggleButton;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bravoria.test.ft.services.FtInstallOptions;

public class JCheckBoxProxyTest {

    @BeforeClass
    public static void installFolder() {
        FtInstallOptions.setInstallDir(new File("target/install").getAbsolutePath());
    }

    @Test
    public void aCheckBoxHasTheCheckBoxRoleAndAToggleButtonTheToggleButtonRole() {
        assertEquals("CheckBox", new JCheckBoxProxy(new JCheckBox("Bold")).getRole());
        assertEquals("ToggleButton", new JCheckBoxProxy(new JToggleButton("Bold")).getRole());
    }
}
