/*
 * An unchecked exception that logs an error on the FtDebug channel spymemory as soon as it is
 * built, before anyone throws it.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.util.FtDebug;

public class OutOfSpyMemException extends RuntimeException {

    public OutOfSpyMemException() {
        FtDebug dbg = new FtDebug("spymemory");
        dbg.error("Out of Spy Memory Exception!");
    }
    public OutOfSpyMemException(String s) {
        super(s);
        FtDebug dbg = new FtDebug("spymemory");
        dbg.error("Out of Spy Memory Exception -" + s);
    }
}
