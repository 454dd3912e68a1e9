package com.bravoria.test.ft.domain.html.generichtmlsubdomain;

import static org.junit.Assert.assertNull;

import com.bravoria.test.ft.script.List;
import com.bravoria.test.ft.script.Text;
import com.bravoria.test.ft.services.ClientSession;
import org.junit.BeforeClass;
import org.junit.Test;

public class GenericDropdownMenuProxyTest {

    @BeforeClass
    public static void install() {
        ClientSession.install();
    }

    @Test
    public void pathPastAMenuThatOpensNoSubmenuIsNotFound() {
        final GenericDropdownMenuItemProxy file = new GenericDropdownMenuItemProxy(null, new GenericThresholdsliderProxyTest.OtherChannel(), 2) {
            public Object getPropertyInternal(String name) {
                return ".text".equals(name) ? "File" : null;
            }
        };
        // "File" is active, but no submenu is open under it
        GenericDropdownMenuProxy menu = new GenericDropdownMenuProxy(null, new GenericThresholdsliderProxyTest.OtherChannel(), 1) {
            public GenericDropdownMenuItemProxy getActiveDropdownMenuItem() {
                return file;
            }
            public GenericDropdownMenuProxy getActiveChildDropdownMenu() {
                return null;
            }
        };
        assertNull(menu.getDropdownMenuItem(new List(new Text("File"), new Text("Recent"), new Text("a.txt"))));
    }
}
