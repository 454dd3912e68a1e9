/*
 * Navigation contract for browser frames; every operation returns a boolean result.
 */
package com.bravoria.test.ft.object.interfaces;

public interface IBrowserObject {
    public abstract boolean back();

    public abstract boolean forward();

    public abstract boolean home();

    public abstract boolean loadUrl(String theURL, String targetFrame);

    public abstract boolean loadUrl(String theURL);
}
