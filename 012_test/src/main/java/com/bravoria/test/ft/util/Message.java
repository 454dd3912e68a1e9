/*
 * Formats localized text from a resource bundle and can prefix it with a message ID taken from a
 * separate properties file. constructResourceBundle loads both tables on the first fmt call that
 * finds the bundle unset. It prefers a dedicated class loader built over a jar path and otherwise
 * uses the loader that loaded Message. The fmt overloads pass their arguments to MessageFormat.
 * The fmtInternalError overloads format the caller's text first and pass the result as the single
 * argument of one fixed internal-error key. A failed key lookup returns a marked "Invalid
 * resource" string instead of throwing.
 */
package com.bravoria.test.ft.util;

import com.bravoria.test.ft.services.FtInstallOptions;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

public class Message
{

    protected static FtDebug  debug               = new FtDebug("message");
    /**
     * Stays null until constructResourceBundle succeeds, and every fmt overload checks it before
     * loading. It therefore acts as the lazy-loading flag for both tables.
     */
    protected static ResourceBundle messages      = null;
    
    // Maps message keys to message ID strings prefixed to the formatted message.
    private static Properties messagesID =  null;
    
    /**
     * Built once and reused by later loads. It stays null if building it fails, which sends
     * loading to the fallback branch.
     */
    private static ClassLoader messageClassLoader = null;

    /**
     * Key of the internal-error pattern that every fmtInternalError overload formats into.
     */
    private static String key = "rft.internal.error";
    // Name of the tag messages properties file
    private static String tagMessageBase = "FtIdMessages.properties";
   
    /**
     * Set only when the ID properties stream is found and loaded, so the bundle can be present
     * while this is still false.
     */
    private static boolean initialized = false;
    
    /**
     *  @return true if the messages file has been initialized. ( by construct Resource bundle)
     */
    public static boolean isInitialized() 
    {
        return initialized;
    }
    

    protected static void constructResourceBundle()
    {
        // Replaced on every load, so IDs from an earlier load are dropped before the new file is
        // read.
        messagesID =  new Properties();
        
        // An installation option can name a different bundle base; without it, FtMessages is used.
        String messageBase = FtInstallOptions.getOption("rational.test.ft.messagesbase"); //$NON-NLS-1$
        
        if(messageBase == null) {
            messageBase = "FtMessages"; //$NON-NLS-1$
        }

        InputStream messageIDInputStream = null;
        try
        {
            // First try the nl jar, then the core jar
            if (messageClassLoader == null)
            {
				try
				{
					// The national-language jar path is preferred; the core jar is used only when
					// that lookup returns null.
					String classPath = ClasspathManager.getRationalFtCoreNlJar();
					if(classPath == null) {
                        classPath = ClasspathManager.getRationalFtCoreJar();
                    }
                    messageClassLoader = new MessageClassLoader(classPath.toString());
                    if (FtDebug.DEBUG) {
                        debug.debug(new StringBuffer("Message class loader path: ").append(classPath.toString()).toString()); //$NON-NLS-1$
                    }                            
				}
				catch ( Throwable e )
				{
					// Any failure here, including a null path from both lookups, is only logged.
					// The loader stays null, so the default-loader branch below runs.
					debug.debug(new StringBuffer("Got an Exception ").append(e.toString()).toString()); //$NON-NLS-1$
				}
            }

            if (messageClassLoader != null)
            {
                // The bundle and the ID file are both read through the same loader.
                messages = ResourceBundle.getBundle(messageBase,Locale.getDefault(),messageClassLoader);
                messageIDInputStream = messageClassLoader.getResourceAsStream(tagMessageBase);
            }
            else  
            {
                messages = ResourceBundle.getBundle(messageBase, Locale.getDefault());
				// The Class reference for Message is resolved by name on first use and then cached
				// in messageClass.
				Class cls = messageClass;
                if (cls == null)
                {
                    try {
						cls = Class.forName("com.bravoria.test.ft.util.Message");
					} catch (ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}
					messageClass = cls;
                }
                // Uses the loader that loaded Message to find the ID properties file.
                messageIDInputStream = cls.getClassLoader().getResourceAsStream(tagMessageBase);
            }
            // A missing ID file is not an error: messages still resolve, just without ID prefixes.
            if( messageIDInputStream != null ) {
                messagesID.load(messageIDInputStream);
                initialized = true;
            }
        }
        catch( Exception exc )
        {
            if (FtDebug.DEBUG) {
                debug.error(new StringBuffer("Error loading message resource[").append(exc).append("]").toString()); //$NON-NLS-1$ //$NON-NLS-2$
                debug.stackTrace("Message Resource Loading Failure",exc,0); //$NON-NLS-1$
            }
            // Any load failure, such as a missing bundle, reaches the fmt caller as this unchecked
            // exception. The cause shows only in debug output.
            throw new RuntimeException("Message resources unavailable"); //$NON-NLS-1$
        }
        finally
        {
            // Closed in finally so the stream is released whether loading succeeded or threw.
            if (messageIDInputStream != null) {
                try {
                    messageIDInputStream.close();
                } catch (IOException e) {
                    // ignore close failure
                }
            }
        }
    }

    public static String fmt(String key)
    {
        if(messages == null) {
            constructResourceBundle();
        }
        
        // The ID lookup sits outside the try, so only the bundle lookup below can produce the
        // invalid-resource text.
        String tagID = messagesID.getProperty(key);
    
        try
        {
            // With a mapping, key "k" with ID "X1" and text "Done" yields "X1: Done".
            if ( tagID != null ) 
                return new StringBuffer(String.valueOf(tagID)).append(": ").append(messages.getString(key)).toString(); //$NON-NLS-1$
            else
                return messages.getString(key);
        }
        catch (java.util.MissingResourceException mre)
        {
            return new StringBuffer("*** Invalid resource[").append(key).append("] ***").toString(); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
	* @param internalMsg - will only be used in building the message   
	* Retrieves the message identified by key and uses internalMsg in building the rft.internal.error message
    * @return string from message bundle
    */

    public static String fmtInternalError(String internalMsg)
    {
        try
        {
            Object []methodInfo = new Object[1];
            // The caller's text becomes argument {0} of the internal-error pattern, so any braces
            // inside it are inserted as plain text.
            methodInfo[0] = new String(internalMsg);
            return fmt(key, methodInfo);
        }
        catch (java.util.MissingResourceException mre)
        {
            return new StringBuffer("*** Invalid resource[").append(key).append("] ***").toString(); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }


    public static String fmt(String key, Object[] args)
    {
        if(messages == null) {
            constructResourceBundle();
        }

        try
        {
            String result = messages.getString(key);

            // With null args the bundle text is returned unformatted, so braces and quotes in it
            // stay exactly as written.
            if (args != null)
            {
                // Example: the text "Found {0} of {1}" with args {3, 5} becomes "Found 3 of 5".
                result = MessageFormat.format(result,args);
            }
        
            // The ID prefix is added after formatting, so it is never parsed by MessageFormat.
            String tagID = messagesID.getProperty(key);

            if ( tagID == null ) 
                return result;
            else
                return new StringBuffer(String.valueOf(tagID)).append(": ").append(result).toString(); //$NON-NLS-1$
        }
        catch (java.util.MissingResourceException mre)
        {
            return new StringBuffer("*** Invalid resource[").append(key).append("] ***").toString(); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
	* @param internalMsg - to be used within the message   
	* Retrieves the message identified by key and uses internalMsg and args in building the rft.internal.error message
    * @return string from message bundle
    */
    public static String fmtInternalError(String internalMsg, Object[] args)
    {
        try
        {
			// An empty message or a null argument array gives the same invalid-resource result as
			// a missing key.
			if(internalMsg.length() == 0 || args == null)
				throw new MissingResourceException("empty resource mapping", "Message", null);
            // Formatting happens in two stages. For example, "bad value {0}" with {"x"} gives "bad
            // value x", which then fills argument {0} of the internal-error pattern.
            String message = MessageFormat.format(internalMsg,args);

            String result = fmt(key, new Object[]{new String(message)});

            return result;
        }
        catch (java.util.MissingResourceException mre)
        {
            return new StringBuffer("*** Invalid resource[").append(key).append("] ***").toString(); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * The fixed-arity overloads only wrap their arguments, in order, into an array for the array
     * form.
     */
    public static String fmt(String key, Object arg0)
    {
        return fmt(key, new Object[] {arg0});
    }

    /**
     * Same wrapping for the internal-error form; each of these overloads ends in the two-argument
     * fmtInternalError.
     */
    public static String fmtInternalError(String internalMsg, Object arg0)
    {
        return fmtInternalError(internalMsg, new Object[] {arg0});
    }

    public static String fmt(String key, Object arg0, Object arg1)
    {
        return fmt(key, new Object[] {arg0, arg1});
    }

    public static String fmtInternalError(String internalMsg, Object arg0, Object arg1)
    {
        return fmtInternalError(internalMsg, new Object[] {arg0, arg1});
    }

    public static String fmt(String key, Object arg0, Object arg1, Object arg2)
    {
        return fmt(key, new Object[] {arg0, arg1, arg2});
    }

    public static String fmtInternalError(String internalMsg, Object arg0, Object arg1, Object arg2)
    {
        return fmtInternalError(internalMsg, new Object[] {arg0, arg1, arg2});
    }

    public static String fmt(String key, Object arg0, Object arg1, Object arg2, Object arg3)
    {
        return fmt(key, new Object[] {arg0, arg1, arg2, arg3});
    }

    public static String fmtInternalError(String internalMsg, Object arg0, Object arg1, Object arg2, Object arg3)
    {
        return fmtInternalError(internalMsg, new Object[] {arg0, arg1, arg2, arg3});
    }

    public static String fmt(String key, Object arg0, Object arg1, Object arg2, Object arg3, Object arg4)
    {
        return fmt(key, new Object[] {arg0, arg1, arg2, arg3, arg4});
    }

    public static String fmtInternalError(String internalMsg, Object arg0, Object arg1, Object arg2, Object arg3, Object arg4)
    {
        return fmtInternalError(internalMsg, new Object[] {arg0, arg1, arg2, arg3, arg4});
    }

    /**
     * Returns defaultID when the ID table has not been loaded or has no entry for the key. It
     * never triggers loading itself.
     */
    public static String GetMessageID(String msgKey, String defaultID)
    {
        String msgID = null;

        if( messagesID != null )
            msgID = messagesID.getProperty(msgKey);
        
        if( msgID == null )
            msgID = defaultID;

        return msgID;
    }

    /**
     * Cached Message Class used by the fallback loading branch.
     */
    static Class messageClass;
    

}
