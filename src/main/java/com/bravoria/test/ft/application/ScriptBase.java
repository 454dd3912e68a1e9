/*
 * Common base for the script command-line actions. Each instance has its own script name, while
 * the line number and the session host, port and id are static and shared by every subclass and
 * instance. A single static setter call therefore affects every action run afterwards until the
 * value is set again.
 */
package com.bravoria.test.ft.application;

import com.bravoria.test.ft.enabler.EnablerSupport;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.util.Configuration;
import com.bravoria.test.ft.util.ConfigurationManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

abstract public class ScriptBase {
    
    String script = null;

    /**
     * OpenScript treats 0 as meaning no line.
     */
    protected static int line = 0;
    
    protected static String sessionHost = null;
    protected static int sessionPort = 0;
    protected static int sessionId = 0;
    
    public void setScript(String script) {
        this.script = script;
    }
    
    public String getScript() {
        return script;
    }
    
    public static void setLine(int line) {
        ScriptBase.line = line;
    }

    public static int getLine() {
        return line;
    }
    
    public static void setSessionHost(String host) {
        ScriptBase.sessionHost = host;
    }

    public static String getSessionHost() {
        return ScriptBase.sessionHost;
    }
    
    public static void setSessionPort(int port) {
        ScriptBase.sessionPort = port;
    }
    
    public static int getSessionPort() {
        return ScriptBase.sessionPort;
    }
    
    public static void setSessionId(int id) {
        ScriptBase.sessionId = id;
    }
    
    public static int getSessionId() {
        return ScriptBase.sessionId;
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
				new FtDebug("scriptbase").debug("Couldnt store the current config");
			}
		}
		rational_ft_impl.setJavaApplettEnabled(true);
	}
  }

}
