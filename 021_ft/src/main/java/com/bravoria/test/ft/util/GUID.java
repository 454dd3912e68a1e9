package com.bravoria.test.ft.util;

import java.rmi.dgc.VMID;

/**
 * Generate a unique identifier derived from a <code>VMID</code>.
 */
public class GUID {

    private static final FtDebug debug = new FtDebug("guid");

    /**
     * The GUID string.
     */
    private String guid = null;

    /**
     * Construct a globally unique identifier
     */
    public GUID() {
        this(false);
    }
    
    /**
     * Construct a globally unique identifier
     */
    public GUID(boolean ableToUseInFileName) {
        guid = new VMID().toString();
        if (guid != null) {
            StringBuffer result = new StringBuffer();
            int start = 0;
            int length = guid.length();
            for (int next = 0; next < length; next++) {
                char c = guid.charAt(next);
                boolean isAlphaNumeric = (c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z');
                if (!isAlphaNumeric) {
                    if (start < next) append(guid.substring(start, next), result);
                    if (c != '-' && ableToUseInFileName == false) result.append(c);
                    start = next + 1;
                }
                else if ((next - start) >= 15) {
                    // use no more than 15 to avoid overflow issues
                    append(guid.substring(start, next), result);
                    start = next;
                }
            }
            if (start < length) append(guid.substring(start, length), result);
            guid = result.toString();
        }        
    }

    private void append(String s, StringBuffer buff) {
        if (s != null && s.length() > 0) {
            // A run containing letters past 'f' makes parseLong throw NumberFormatException.
            long l = Long.parseLong(s, 16);
            String s2 = StringUtilities.toString(l, StringUtilities.MAX_RADIX);
            if (FtDebug.DEBUG) {
                debug.debug("orig: " + s);
                debug.debug("val : " + l);
                debug.debug("new : " + s2);
            }
            buff.append(s2);
        }
    }

    /**
     * Return the globally-unique identifier in string form.
     *
     * @return Return the globally-unique identifier in string form.
     */
    public String toString() {
        return guid;
    }


}
