/*
 * Resolves message keys to user-facing text from a ResourceBundle chosen by the default locale. It
 * optionally fills in placeholders with MessageFormat. The bundle is loaded on the first fmt call
 * and then shared by every overload. The multi-argument overloads only pack their arguments into
 * an array for the array form.
 */
package com.bravoria.test.ft.util;

import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.services.InvalidInstallOptionException;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Message handling
 */
public class Message
{
    /** Debug object for writing messages to the console */
    protected static FtDebug debug = new FtDebug("message");

    /** Resource bundle containing the messages */
    protected static ResourceBundle messages;

    // Static initialization
    static
    {
        messages = null;
    }

    // Construct a ResourceBundle used to retrieve the messages according
    // to current Locale.
    protected static void constructResourceBundle()
    {
        // This base name is used when the install option lookup throws
        // InvalidInstallOptionException.
        String ftMessages = "FtMessages";
        try {
            ftMessages = FtInstallOptions.getOption("rational.test.ft.messagesbase");
        } catch(InvalidInstallOptionException e) {
        }
        try {
            // The install class loader, when present, lets the bundle be found on that loader's
            // classpath; otherwise getBundle searches from the caller.
            ClassLoader cl = FtInstallOptions.getClassLoader();

            if(cl != null)
                messages = ResourceBundle.getBundle(ftMessages, Locale.getDefault(), cl);
            else
                messages = ResourceBundle.getBundle(ftMessages, Locale.getDefault());
        } catch(Exception e) {
            // Any lookup failure, including a missing bundle, becomes an unchecked exception with
            // a fixed text, and the cause is not attached.
            throw new RuntimeException("Message resources unavailable");
        }
    }

    public static String fmt(String resource)
    {
        if(messages == null)
            constructResourceBundle();
        try {
            // A message returned without parameters is not passed through MessageFormat, so quotes
            // and braces appear literally.
            return messages.getString(resource);
        } catch(MissingResourceException e) {
            // A missing key produces marker text instead of an exception, so the failure shows up
            // in the output.
            return "*** Invalid resource[" + resource + "] ***";
        }
    }

    public static String fmt(String resource, Object[] params)
    {
        if(messages == null)
            constructResourceBundle();
        try {
            String result = messages.getString(resource);
            if(params != null)
                result = MessageFormat.format(result, params);
            return result;
        } catch(MissingResourceException e) {
            return "*** Invalid resource[" + resource + "] ***";
        }
    }

    public static String fmt(String resource, Object param)
    {
        return fmt(resource, new Object[]
                {
                        param
                });
    }

    public static String fmt(String resource, Object param1, Object param2)
    {
        return fmt(resource, new Object[]
                {
                        param1, param2
                });
    }

    public static String fmt(String resource, Object param1, Object param2, Object param3)
    {
        return fmt(resource, new Object[]
                {
                        param1, param2, param3
                });
    }

    public static String fmt(String resource, Object param1, Object param2, Object param3, Object param4)
    {
        return fmt(resource, new Object[]
                {
                        param1, param2, param3, param4
                });
    }

    public static String fmt(String resource, Object param1, Object param2, Object param3, Object param4, Object param5)
    {
        return fmt(resource, new Object[]
                {
                        param1, param2, param3, param4, param5
                });
    }
}
