package com.bravoria.test.ft.script;

/**
 * Allows access to a test project.
 */
public interface ITestProject extends com.bravoria.test.ft.script.IDatastore
{
   /**
    * Gets the name of this test project.
    *
    * @return The name of this test project.
    *
    */
    public String getName();

   /**
    * Gets the directory location in which this test project resides.
    *
    * @return The location of this test project.
    *
    */
    public String getLocation();

   /**
    * Invokes a specified script in this test project.
    *
    * @param scriptName The name of the script to invoke.
    * @param arguments A list of Object parameters to pass to the called script.
    * @param flags Flags controlling how the script is run.
    */
    public void callScript(String scriptName, Object[] arguments, int flags);

   /**
    * Invokes a specified script in this test project.
    *
    * @param scriptName The name of the script to invoke.
    * @param arguments A list of Object parameters to pass to the called script.
    *
    */
    public void callScript(String scriptName, Object[] arguments);

   /**
    * Invokes a specified script in this test project without passing
    * any arguments.
    *
    * @param scriptName The name of the script to invoke.
    *
    */
    public void callScript(String scriptName);

   /**
    * Loads the specified Java class found in this test project.
    *
    * @param className The name of the Java class that is fully qualified with the package
    * name.
    *
    * @return Class
    *
    */
	public Class loadClass(String className);

   /**
    * Loads the specified script from this test project.
    *
    * @param scriptName A fully qualified script name.
    */
    public com.bravoria.test.ft.script.RationalTestScript loadScript(String scriptName);
}
