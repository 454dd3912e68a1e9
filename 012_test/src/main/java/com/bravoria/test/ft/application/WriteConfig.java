/*
 * Runs a native routine on an executable path and fails the command when it does not succeed. The
 * static block loads the native library when the class is initialised, before run can call the
 * native method. A false result becomes a WriteConfigException that keeps a reference to the
 * WriteConfig that raised it.
 */
package com.bravoria.test.ft.application;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.sys.LoadNative;
import com.bravoria.test.ft.util.Message;

public class WriteConfig implements ICmdLineObject {

  public WriteConfig(String fullPathToExecutable) {
    this.fullPathToExecutable = fullPathToExecutable;
  }

  public void run() {
    // run the native
    if (!redirectTestingAssemblyToUse10Framework(fullPathToExecutable)) 
      throw new WriteConfigException(this, Message.fmt("writeconfig.not_able_to_write_config"));
  }

  static {
    LoadNative.load();
  }

  private native boolean redirectTestingAssemblyToUse10Framework(String fullPathToExecutable);

  private String fullPathToExecutable = null;

  /**
   * The owner field lets a handler tell which command failed.
   */
  public static class WriteConfigException extends RationalTestException {
    public WriteConfigException (WriteConfig object, String message) {
      super(message);
      owner = object;
    }

    final WriteConfig owner;
  }

}
