package com.bravoria.test.ft.util;

/**
 * Plain holder for three optional values. Each stays null until its setter is called.
 */
public class Defaults
{

	private	String defaultJVM		= null;
	private	String defaultJavac		= null;
	private	String defaultBrowser   = null;

	/**
	 * @param jvm The default JVM.
	 */
	public void setDefaultJVM(String jvm)
	{
		defaultJVM = jvm;
	}

	/**
	 * @param javac The default javac.
	 */
	public void setDefaultJavac(String javac)
	{
		defaultJavac = javac;
	}


	/**
	 * @param browser The default browser.
	 */
	public void setDefaultBrowser(String browser)
	{
		defaultBrowser = browser;
	}

	/**
	 * @return The default JVM.
	 */
	public String getDefaultJVM()
	{
		return defaultJVM;
	}

	/**
	 * @return The default javac.
	 */
	public String getDefaultJavac()
	{
		return defaultJavac;
	}

	/**
	 * @return The default browser.
	 */
	public String getDefaultBrowser()
	{
		return defaultBrowser;
	}

	/**
	 * Lists only the values that are set. With just the JVM set to "java" this gives "Defaults
	 * defaultJVM=java".
	 */
	public String toString()
	{
		StringBuffer buf = new StringBuffer("Defaults");
		if( defaultJVM != null )
		{
			buf.append( new StringBuffer(" defaultJVM=").append(getDefaultJVM()).toString() );
		}
		if( defaultJavac != null )
		{
			buf.append( new StringBuffer(" defaultJavac=").append(getDefaultJavac()).toString() );
		}
		if( defaultBrowser != null )
		{
			buf.append( new StringBuffer(" defaultBrowser=").append(getDefaultBrowser()).toString() );
		}
		return buf.toString();
	}

}
