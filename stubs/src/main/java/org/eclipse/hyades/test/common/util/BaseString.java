// Stands in for the TPTP test platform's BaseString: string helpers.
package org.eclipse.hyades.test.common.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class BaseString {
    public static String getStackTrace(Throwable t) {
        StringWriter w = new StringWriter();
        t.printStackTrace(new PrintWriter(w));
        return w.toString();
    }
}
