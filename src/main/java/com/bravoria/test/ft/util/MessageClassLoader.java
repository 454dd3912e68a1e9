/*
 * Class loader over a given classpath that Message uses to find message bundles, and which
 * declines to use Message itself.
 */
package com.bravoria.test.ft.util;

/**
	Provide functionality for an alternate classloader
*/
public class MessageClassLoader extends FtClassLoader {

    static FtDebug debug = new FtDebug("MessageFtClassLoader");

    public MessageClassLoader( String classpath )
    {
	super( classpath );
    }

    //As this class is used by Message to load message resources don't recurse infinitely with Message
   public boolean supportsResourceMessaging()
   {
	return false;//Prevent this class from utilizing Message resources.
   }
}
