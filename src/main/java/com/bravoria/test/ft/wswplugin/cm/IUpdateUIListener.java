/*
 * Declares a single callback, refreshState, taking no arguments and returning nothing.
 */
package com.bravoria.test.ft.wswplugin.cm;

public interface IUpdateUIListener {
    public void refreshState();
}
