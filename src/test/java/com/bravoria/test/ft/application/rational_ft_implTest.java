package com.bravoria.test.ft.application;

import static org.junit.Assert.assertFalse;

import com.bravoria.test.ft.services.ClientSession;

import org.junit.BeforeClass;
import org.junit.Test;

/** Asking to bring a tool window to the front when that window is not open. */
public class rational_ft_implTest {

    @BeforeClass
    public static void install() {
        ClientSession.install();
    }

    @Test
    public void activatingAToolThatIsNotOpenDoesNothing() {
        rational_ft_impl impl = new rational_ft_impl();
        assertFalse(impl.isEnablerOpen());
        impl.activateEnabler();
        assertFalse(impl.isAppConfigToolOpen());
        impl.activateAppConfigTool();
        assertFalse(impl.isObjectLibraryOpen());
        impl.activateObjectLibrary();
    }
}
