package com.bravoria.test.ft.util;

import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.TestContext;

/**
 * Contains wrapper methods to access file-related functionality on
 * the node.
 */
public class FileUtil {

    /**
     * Read contents of file into a byte array.
     *
     * @param  fileName    Fully-qualified file name
     *
     * @return             Byte array containing entire contents of file
     */
	public static byte[] getBytes( String fileName )
	{

		/* 
		 * invoke readFile via reflection through the test context's class loader
		 */
		ClassLoader tLoader = TestContext.getClassLoader();
		Object[] args = new Object[]{fileName};
		
		Class[] newClassArgTypes = new Class[]{String.class};
		// The argument and type arrays must line up one-to-one. The result is cast to byte[], so
		// any other return type throws ClassCastException.
		return (byte[])FtReflection.invokeMethod("readFile", tLoader, args,newClassArgTypes);
	}
	
    /**
     * Read contents of file into a byte array.
     *
     * @param  fileName    File name, by itself or as partial path
     * @param  directory   Directory containing file
     *
     * @return             Byte array containing entire contents of file
     */
	public static byte[] getBytes(String fileName, String directory)
	{
    	// The parts are joined with "/" on every host, so "dir/" and "a" give "dir//a".
    	return getBytes(directory+"/"+fileName);
    }
}
