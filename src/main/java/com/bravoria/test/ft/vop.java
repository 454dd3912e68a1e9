package com.bravoria.test.ft;

/**
 * The binding to the VOP optical character recognition library (libvop, found on the library
 * path): load says whether it is there; the rest read an image file and find texts in the XML it
 * gives.
 */
public class vop
{
	private static Boolean loaded = null;

	/**
	 * Loads the library once; false when it cannot be found.
	 */
	public static synchronized boolean load()
	{
		if (loaded == null)
		{
			try
			{
				System.loadLibrary("vop");
				loaded = Boolean.TRUE;
			}
			catch (Throwable t)
			{
				loaded = Boolean.FALSE;
			}
		}
		return loaded.booleanValue();
	}

	/**
	 * Sets the folder of the engine's resources (fonts).
	 */
	public static native void SetPath(String path);

	/**
	 * Recognizes the image file and returns what it read, as XML.
	 */
	public static native String ProcessFile(String imageFile);

	/**
	 * Finds the text in the XML of ProcessFile and returns the matches, as XML.
	 */
	public static native String Find(String xml, String text);
}
