package com.bravoria.test.ft.application;

import com.bravoria.test.ft.enabler.EnablerSupport;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.util.Configuration;
import com.bravoria.test.ft.util.ConfigurationManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

/**
 * Abstract class with the script name and the line number of the script for
 * reference.
 *
 */
public abstract class ScriptBase
{
  FtDebug		debug				= new FtDebug("scriptbase");

  /**
   * The script name.
   */
  public String			script			= null;

  protected static int	line			= 0;

  /**
   * Sets the script name.
   * @param script The script name.
   */
  public void setScript(String script)
  {
	  this.script = script;
  }

  /**
   * Get the name of the script associated with this object.
   */
  public String getScript()
  {
	 return script;
  }

  /**
   * Script line number.
   * @param line The line number of script associated with this object.
   */
  public static void setLine(int line)
  {
    ScriptBase.line = line;
  }

  /**
   * Get the line number of the script associated with this object.
   */
  public static int getLine()
  {
    return line;
  }

  /**
   * Enables the browser java plugin via EnablerSupport
   */
  protected void enableJavaApplet()
  {
	if ( rational_ft_impl.isJavaAppletEnabled() )
	{
		//do not do anything if applets are already enabled.
		return;
	}

	if ( OperatingSystem.isWindows() )
	{
		String javaPlugin = null;
		try
		{
			javaPlugin = OperatingSystem.getBrowserJavaPluginFilePath();
		}
		catch (Exception ex)
		{
			//no usable browser plugin could be found; just return.
			return;
		}

		if ( javaPlugin != null )
		{
			Configuration config = null;
			try
			{
				config = ConfigurationManager.getCurrentConfig(true);
			}
			catch (Exception ex)
			{
				String msg = Message.fmt("scriptbase.get_config_error");
				throw new ScriptPlaybackException(msg);
			}

			EnablerSupport.enableNoUI(javaPlugin, config);

			//Store the config so that the changes are reflected in the
			//current session.
			try
			{
				ConfigurationManager.storeCurrentConfig();
			}
			catch (Exception ex)
			{
				debug.debug("Couldnt store the current config");
			}
		}
		rational_ft_impl.setJavaApplettEnabled(true);
	}
  }
}
