package com.bravoria.test.ft.sys;

/**
 * Facts about the running Java virtual machine that decide where native libraries are loaded
 * from: 64-bit machines load them from a subfolder of the install folder.
 */
public class JavaVirtualMachine
{
	public static final String WINDOWS_64BIT_INSTALL_PATH = "bin64";
	public static final String LINUX_64BIT_INSTALL_PATH = "lib64";

	public static boolean is64BitJVM()
	{
		String model = System.getProperty("sun.arch.data.model");
		if (model != null)
			return model.equals("64");
		return System.getProperty("os.arch", "").indexOf("64") != -1;
	}

	public static boolean isWindows()
	{
		return System.getProperty("os.name", "").startsWith("Windows");
	}
}
