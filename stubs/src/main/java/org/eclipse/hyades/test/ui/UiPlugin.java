// Stands in for the TPTP workbench's UI plug-in: its id and the running workbench.
package org.eclipse.hyades.test.ui;

import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

public class UiPlugin {
    private static final UiPlugin INSTANCE = new UiPlugin();

    public static UiPlugin getDefault() { return INSTANCE; }

    public static String getID() { return "org.eclipse.hyades.test.ui"; }

    public IWorkbench getWorkbench() { return PlatformUI.getWorkbench(); }
}
