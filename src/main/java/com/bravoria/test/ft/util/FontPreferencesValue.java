/*
 * Saves and restores FontPreferences values for the value-manager framework. persistOut writes the
 * name, style and size under the keys "name", "style" and "size". It skips a null or empty name,
 * and any style or size equal to -1. The two persistIn overloads read the three fields back, one
 * by position (0, 1, 2) and one by key, and build a new FontPreferences from them. getClassName
 * and getCanonicalName return the same text as CLASSNAME and CANONICALNAME.
 */
package com.bravoria.test.ft.util;

import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

public class FontPreferencesValue implements IManageValueClass {
    private static final String CLASSNAME = "com.bravoria.test.ft.util.FontPreferences";
    private static final String CANONICALNAME = ".ui.FontPrefs";
    private static final String NAME = "name";
    private static final String STYLE = "style";
    private static final String SIZE = "size";

    public FontPreferencesValue() {
    }

    public void persistOut(Object value, IPersistOut out, IAuxiliaryDataManager aux) {
        // A null value writes nothing. Any value that is not a FontPreferences throws
        // ClassCastException at this cast.
        FontPreferences val = (FontPreferences)value;
        if (val != null) {
            String name = val.getName();
            if (name != null && name.length() != 0) {
                out.write("name", name);
            }

            int style = val.getStyle();
            // -1 is treated as "no value" for both style and size, so those fields are left out of
            // the output.
            if (style != -1) {
                out.write("style", style);
            }

            int size = val.getSize();
            if (size != -1) {
                out.write("size", size);
            }

        }
    }

    public Object persistIn(IPersistIn in, IAuxiliaryDataManager auxiliaryDataManager) {
        String name = (String)in.read(0);
        int style = in.readInt(1);
        int size = in.readInt(2);
        return new FontPreferences(name, style, size);
    }

    public Object persistIn(IPersistInNamed in, IAuxiliaryDataManager auxiliaryDataManager) {
        String name = (String)in.read("name");
        int style = in.readInt("style");
        int size = in.readInt("size");
        return new FontPreferences(name, style, size);
    }

    /**
     * Every pair of values compares as equal here.
     */
    public int compare(Object obj1, Object obj2, ICompareValueClass mgr) {
        return 0;
    }

    public Object createValue(Object obj) {
        return null;
    }

    public String getCanonicalName() {
        return ".ui.FontPrefs";
    }

    public String getClassName() {
        return "com.bravoria.test.ft.util.FontPreferences";
    }
}
