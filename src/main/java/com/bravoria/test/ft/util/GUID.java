/*
 * Builds an identifier string from a new java.rmi.dgc.VMID by splitting its text at
 * non-alphanumeric characters and re-encoding each hex run in StringUtilities.MAX_RADIX, which
 * shortens the text. Dashes are always dropped; other separators are kept unless a file-name-safe
 * form is requested, in which case every separator is dropped.
 */
package com.bravoria.test.ft.util;

import java.rmi.dgc.VMID;

public class GUID {
    private static final FtDebug debug = new FtDebug("guid");

    private String guid = null;

    public GUID() {
        this(false);
    }

    public GUID(boolean ableToUseInFileName) {
        VMID vmguid = new VMID();
        guid = vmguid.toString();

        if (null != guid) {
            StringBuffer result = new StringBuffer();

            // radix 16 (hex)
            int start = 0;

            int length = guid.length();
            for (int next = 0; next < length; next++) {
                char c = guid.charAt(next);
                // Only ASCII digits and letters count; any other character ends the current run.
                boolean isAlphaNumeric = ((c >= 0x0030 && c <= 0x0039) ||
                                          (c >= 0x0041 && c <= 0x005A) ||
                                          (c >= 0x0061 && c <= 0x007A));

                if ( !isAlphaNumeric ) {
                    // transform parts
                    if (start < next) 
                        append(guid.substring(start, next), result);

                    // save separator
                    if (c != '-' && !ableToUseInFileName) result.append(c);
                    // The separator is skipped, so it never becomes part of a run.
                    start = next + 1;
                } else if (((next - start) >= 15)) {
                    // split long hexadecimal values so that each part
                    // has at most fifteen characters
                    append(guid.substring(start, next), result);
                    // The next chunk starts at the current character, so a 20-digit run yields a
                    // 15-digit chunk here and a 5-digit remainder later.
                    start = next;
                }
            }


            // process remaining section of guid string
            if (start < length) {
                append(guid.substring(start, length), result);
            }

            guid = result.toString();
        }
    }

    /**
     * Null or empty runs are ignored. Each chunk has at most fifteen hex digits (60 bits), so it
     * parses as a positive long, and chunks are appended with no separator between them.
     */
    private void append(String s, StringBuffer buff) {
        if (null != s && s.length() > 0) {
            // guid hex strings are based on 16
            long value = Long.parseLong(s, 16);

            // representation in the maximum radix (alphanumeric)
            String encoded = com.bravoria.test.ft.util.StringUtilities.toString(value,
                com.bravoria.test.ft.util.StringUtilities.MAX_RADIX);


            if (FtDebug.DEBUG) {
                debug.debug("orig: " + s);
                debug.debug("val : " + value);
                debug.debug("new : " + encoded);
            }

            buff.append(encoded);
        }
    }

    public String toString() {
        return guid;
    }
}
