package com.bravoria.test.ft.domain.java.swt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bravoria.test.ft.script.Index;
import com.bravoria.test.ft.script.Text;
import com.bravoria.test.ft.services.ClientSession;

/** A menu item whose class this proxy's loader does not see is read by reflection. */
public class MenuItemProxyTest {

    @BeforeClass
    public static void install() {
        ClientSession.install();
    }

    public static class OtherMenuItem {
        public int getStyle() {
            return 8;
        }
    }

    @Test
    public void theStyleOfAnItemOfAnotherLoaderIsRead() {
        assertEquals(8, new MenuItemProxy(new OtherMenuItem()).getStyle());
    }

    public static class OpenItem extends OtherMenuItem {
        public String getText() {
            return "Open";
        }

        public Object getParent() {
            return null;
        }
    }

    @Test
    public void aCachedLabelDoesNotHideAnIndexMatch() {
        MenuItemProxy proxy = new MenuItemProxy(new OpenItem());
        assertTrue(proxy.getSubitem() instanceof Text);
        assertTrue(proxy.isSubitem(new Index(0)));
    }
}
