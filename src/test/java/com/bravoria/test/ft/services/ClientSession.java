package com.bravoria.test.ft.services;

import java.io.File;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.util.FtLocaleMessage;
import com.bravoria.test.ft.util.ILocaleMessage;
import com.bravoria.test.util.ServiceBroker;

/**
 * Starts in this JVM, once, the client session that the command-line program starts before its
 * commands run (install folder, messages, rational_ft_impl.initTheSession), and points the
 * session at the given datastore. A JVM holds one session, so later calls only move it.
 */
public final class ClientSession {

    private ClientSession() {
    }

    /** The install folder the build laid out (or the one this JVM was given) and the messages. */
    public static void install() {
        String install = System.getProperty("rational_ft.install.dir", new File("target/install").getAbsolutePath());
        System.setProperty("rational_ft.install.dir", install);
        try {
            FtInstallOptions.setInstallDir(install);
        } catch (RationalTestException alreadySet) {
            // the JVM keeps the install folder it was first given
        }
        ServiceBroker.getServiceBroker().provideService(ILocaleMessage.class.getName(), new FtLocaleMessage());
    }

    public static void start(File home, File datastore) {
        install();
        if (TestContext.getRunningTestContext() == null
                || !TestContext.getRunningTestContextReference().isClient()) {
            System.setProperty("user.home", home.getPath());
            new rational_ft_impl().initTheSession(datastore.getPath());
        } else {
            rational_ft_impl.resetDatastore(datastore.getPath());
        }
    }
}
