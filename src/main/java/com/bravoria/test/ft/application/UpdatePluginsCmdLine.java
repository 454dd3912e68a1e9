/*
 * A command whose run does nothing and returns at once.
 */
package com.bravoria.test.ft.application;

import com.bravoria.test.ft.RationalTestException;

public class UpdatePluginsCmdLine implements ICmdLineObject {
  public void run() throws RationalTestException {
  }
}
