/*
 * Wraps two native functions from the rtcmd library. execWait hands the native call two buffers,
 * which EnvVars reads afterwards as the command's output; execNoWait takes no buffers. The library
 * is loaded when the class initializes, so a missing library fails the first use of any member.
 * main is a manual test that runs one command repeatedly.
 */
package com.bravoria.test.util;

public class RTcmd {

  /**
   * The test below accepts SHOW, MIN or HIDE as the window mode; EnvVars passes HIDE with an empty
   * directory and window name.
   */
  public static final native int nExecWait (String cmd_to_exec,
                                            String working_directory,
                                            String window_mode,
                                            String window_name,
                                            StringBuffer out_fd,
                                            StringBuffer err_fd);
  public static final int execWait(String cmd_to_exec,
                                   String working_directory,
                                   String window_mode,
                                   String window_name,
                                   StringBuffer out_fd,
                                   StringBuffer err_fd) {
    return nExecWait(cmd_to_exec, working_directory, window_mode, window_name, out_fd, err_fd);
  }


  public static final native int nExecNoWait (String cmd_to_exec,
                                              String working_directory,
                                              String window_mode,
                                              String window_name);
  public static final int execNoWait(String cmd_to_exec,
                                     String working_directory,
                                     String window_mode,
                                     String window_name) {
    return nExecNoWait(cmd_to_exec, working_directory, window_mode, window_name);
  }

  static {
    // If rtcmd is not on the library path, this throws UnsatisfiedLinkError during class
    // initialization.
    System.loadLibrary("rtcmd");
  }

  static public void main(String[] args) {

      // Required parameters are "cmd_to_exec" "working_directory" window_mode window_name
 	  if (args.length < 4) {
        System.out.println("Test \"cmd_to_exec\" \"working_dir\" SHOW|MIN|HIDE window_name");
        return;
      } 

      String window_mode = null;
      String window_name = null;
      window_mode ="SHOW";
      window_name ="Test";
      String cmd_to_exec=args[0];
      String working_directory=args[1];
      window_mode=args[2];
	  window_name=args[3];
 	  // Any other mode is rejected before the native code sees it, and the comparison is case
 	  // sensitive.
 	  if (!(window_mode.equals("SHOW")
	       || window_mode.equals("MIN")
	       || window_mode.equals("HIDE"))) {
          System.out.println("Test \"cmd_to_exec\" \"working_dir\" SHOW|MIN|HIDE");
          return;
      }

      // Three runs, each with new buffers, so one run's output does not carry into the next.
      for (int i=0;i<3;i++) {
          StringBuffer out_fd = new StringBuffer();
          StringBuffer err_fd = new StringBuffer();
          int res=RTcmd.execWait(cmd_to_exec, working_directory, window_mode, window_name, out_fd, err_fd);
          System.out.println("Sent '" +cmd_to_exec +"', '" + working_directory
                              + ", window " + window_mode
                              + ", received '" + res + "'");
          System.out.println("out='" + out_fd.toString() + "'");
          System.out.println("err='" + err_fd.toString() + "'");
      }
  }	
   
}
