package com.bravoria.test.ft.util;

import static org.junit.Assert.assertEquals;

import java.util.Properties;

import org.junit.After;
import org.junit.Test;

public class JavaSystemUtilsTest {

    @After
    public void clear() {
        JavaSystemUtils.setIvoryPluginProperties(null);
    }

    @Test
    public void coreJarVersionLeavesOutTheFileExtension() {
        Properties plugins = new Properties();
        plugins.setProperty(JavaSystemUtils.CORE_COMPONENTS_PLUGIN, "/opt/ft/core_8.1.jar");
        JavaSystemUtils.setIvoryPluginProperties(plugins);

        assertEquals("8.1", JavaSystemUtils.getCoreJarVersion(null));

        plugins.setProperty(JavaSystemUtils.CORE_COMPONENTS_PLUGIN, "/opt/ft/core_8.1.0.v2010.jar");
        assertEquals("8.1.0", JavaSystemUtils.getCoreJarVersion(null));
    }
}
