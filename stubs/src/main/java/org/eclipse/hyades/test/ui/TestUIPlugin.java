// Stands in for the TPTP workbench's Test UI plug-in: its preferences, kept in memory with
// the platform's defaults.
package org.eclipse.hyades.test.ui;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;

public class TestUIPlugin {
    private static final TestUIPlugin INSTANCE = new TestUIPlugin();
    private final PreferenceStore store = new PreferenceStore();

    private TestUIPlugin() {
        store.setDefault("localhost_port", "10002");
        store.setDefault("saveInterval", 5000L);
    }

    public static TestUIPlugin getInstance() { return INSTANCE; }

    public IPreferenceStore getPreferenceStore() { return store; }
}
