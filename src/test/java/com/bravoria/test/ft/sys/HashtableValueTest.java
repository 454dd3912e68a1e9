package com.bravoria.test.ft.sys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Proxy;
import java.util.Hashtable;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bravoria.test.ft.services.ClientSession;
import com.bravoria.test.ft.ui.WindowUIPreferences;
import com.bravoria.test.ft.value.managers.IPersistInNamed;

/** A table of window preferences read back from named items. */
public class HashtableValueTest {

    /** Install options behind the debug log. */
    @BeforeClass
    public static void install() {
        ClientSession.install();
    }

    static class Prefs extends WindowUIPreferences {
        String named;
        Prefs() { super((HashtableEx)null); }
        public void setName(String window) { named = window; super.setName(window); }
    }

    @Test
    public void aPairStoredValueFirstNamesItsPreferences() {
        final Prefs prefs = new Prefs();
        final Object[] items = { prefs, "editor" };
        final String[] names = { "Val", "Key" };
        IPersistInNamed in = (IPersistInNamed)Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] { IPersistInNamed.class }, (proxy, method, args) -> {
                switch (method.getName()) {
                    case "getItemCount": return items.length;
                    case "read": return items[(Integer)args[0]];
                    case "getName": return names[(Integer)args[0]];
                    default: throw new UnsupportedOperationException(method.getName());
                }
            });

        Hashtable table = (Hashtable)new HashtableValue().persistIn(in, null);
        assertSame(prefs, table.get("editor"));
        assertEquals("editor", prefs.named);
    }
}
