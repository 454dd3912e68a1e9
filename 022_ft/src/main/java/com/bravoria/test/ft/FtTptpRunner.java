package com.bravoria.test.ft;

/**
 * Starts the Functional Tester Hyades runner.
 */
public class FtTptpRunner {
  public static void main(String args[]) {
    // Same launcher, but the install-directory loader starts the Hyades runner class.
    rational_ft.main(args, "com.bravoria.test.ft.execution.runner.FtHyadesRunner");
  }
}
