// Stands in for the TPTP workbench's UI strings.
package org.eclipse.hyades.test.ui.internal.resources;

public class UiPluginResourceBundle {
    public static String COPY_TEXT = "&Copy";
    public static String CUT_TEXT = "Cu&t";
    public static String CUT_LDESC = "Cut the selection to the clipboard";
    public static String PASTE_TEXT = "&Paste";
    public static String PASTE_LDESC = "Paste the clipboard contents";
}
