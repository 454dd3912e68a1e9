/*
 * Signals an FtClassLoader path entry that does not exist, is neither a directory nor a .jar or
 * .zip file, or fails to open as a zip.
 */
package com.bravoria.test.ft.util;

import com.bravoria.test.ft.RationalTestException;

/**
 * For FtClassLoader.
 */
public class InvalidDirOrJarException
    extends RationalTestException
{

    public InvalidDirOrJarException()
    {
    }

    public InvalidDirOrJarException( String message )
    {
	super( message );
    }
}
