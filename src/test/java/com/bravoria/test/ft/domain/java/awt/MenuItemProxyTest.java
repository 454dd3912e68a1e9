package com.bravoria.test.ft.domain.java.awt;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Menu;
import java.awt.MenuItem;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bravoria.test.ft.script.Index;
import com.bravoria.test.ft.script.Text;
import com.bravoria.test.ft.services.ClientSession;

public class MenuItemProxyTest {

    @BeforeClass
    public static void install() {
        ClientSession.install();
    }

    @Test
    public void anIndexMatchDoesNotTurnALabelledItemIntoAnIndex() {
        Menu menu = new Menu("File");
        MenuItem open = new MenuItem("Open");
        menu.add(open);
        MenuItemProxy proxy = new MenuItemProxy(open);
        assertTrue(proxy.isSubitem(new Index(0)));
        assertTrue(proxy.getSubitem() instanceof Text);
    }

    @Test
    public void aCachedLabelDoesNotHideAnIndexMatch() {
        Menu menu = new Menu("File");
        MenuItem open = new MenuItem("Open");
        menu.add(open);
        MenuItemProxy proxy = new MenuItemProxy(open);
        assertTrue(proxy.getSubitem() instanceof Text);
        assertTrue(proxy.isSubitem(new Index(0)));
    }

    @Test
    public void anItemOfAMenuWithoutAMenuBarIsNotShowing() {
        Menu menu = new Menu("File");
        MenuItem open = new MenuItem("Open");
        menu.add(open);
        assertFalse(new MenuItemProxy(open).isShowing());
    }
}
