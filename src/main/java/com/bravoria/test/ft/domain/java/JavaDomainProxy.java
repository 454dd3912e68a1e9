/*
 * Domain proxy for the Java runtime itself, not a widget. Its properties come from the JVM system
 * properties, setting them is refused, and it supplies no recognition data. Static method calls
 * and constructor calls are forwarded to the base channel after the signature string is parsed
 * into parameter classes.
 */
package com.bravoria.test.ft.domain.java;

import com.bravoria.test.ft.domain.ChannelObjectMethodInvoker;
import com.bravoria.test.ft.domain.DomainProxy;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.ReflectionUtilities;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.util.Hashtable;

public class JavaDomainProxy extends DomainProxy {
    private static FtDebug debug = new FtDebug("domain");

    public JavaDomainProxy(Object theObjectInTheSUT) {
        super(theObjectInTheSUT);
    }

    public Hashtable getTestDataTypes() {
        return null;
    }

    public Hashtable getRecognitionProperties() {
        return null;
    }

    public int getRecognitionPropertyWeight(String propertyName) {
        return 0;
    }

    /**
     * The table is built from the current System.getProperties(); getStandardProperties returns
     * the same result.
     */
    public Hashtable getProperties() {
        return new HashtableEx(System.getProperties());
    }

    public Hashtable getStandardProperties() {
        return getProperties();
    }

    public Object getProperty(String propertyName) {
        return System.getProperty(propertyName);
    }

    public void setProperty(String propertyName, Object value) {
        throw new RuntimeException(Message.fmt("javadomainproxy.setproperty"));
    }

    /**
     * Throws Error, so any caller that reaches it fails outright.
     */
    public boolean shouldBeMapped() {
        throw new Error("JavaDomainProxy.shouldBeMapped was called?");
    }

    public Object invokeStaticMethod(String className, String method, String signature, Object[] args) {
        if (FtDebug.DEBUG) {
            debug.verbose("invokeStaticMethod "
                + className
                + "."
                + method
                + "  sig="
                + signature);
        }
        IChannel channel = TestContext.getBaseChannel();
        // The signature string is turned into parameter classes so the channel can pick the exact
        // overload.
        Class[] classes = ReflectionUtilities.processSignature(signature, false);
        return ChannelObjectMethodInvoker.invokeStaticMethod(
            channel,
            className,
            method,
            classes,
            args);
    }

    public Object invokeConstructor(String className, String signature, Object[] args) {
        if (FtDebug.DEBUG) {
            debug.verbose("invokeConstructor "
                + className
                + "  sig="
                + signature);
        }
        IChannel channel = TestContext.getBaseChannel();
        Class[] classes = ReflectionUtilities.processSignature(signature, false);
        // Constructor lookup uses the same parsed signature and the same base channel as static
        // calls.
        return ChannelObjectMethodInvoker.invokeConstructor(channel, className, classes, args);
    }

}
