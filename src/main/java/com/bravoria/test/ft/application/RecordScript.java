package com.bravoria.test.ft.application;

import com.bravoria.test.ft.util.Message;

/**
Instructs the IDE to record a new script.
**/
public class RecordScript extends ScriptBase implements ICmdLineObject
{
  String script;

  /**
   * This command instructs the IDE to record a new script.
   * @param script - The name of the script.
   */
  public RecordScript(String script)
  {
	  setScript(script);
  }

  /**
   *  Instructs the IDE to record a script with the name passed.
   *  Throws an InvalidCommandLineException if the IDE can't be found.
   */
  public void run()
  {
    IRational_ide  ide = rational_ft_impl.getIDEClient();
    if(ide != null)
      ide.recordNewScript (rational_ft_impl.getDatastore(), getScript());
    else {
      String msg = Message.fmt("rational_ft.cmd_line.no_ide3");
      throw  new InvalidCommandLineException (msg);
    }
  }

  public String toString()
  {
    return new String("RecordScript");
  }
}
