/*
 * Collects the string names of rational_ft command-line arguments, grouped by purpose, plus one
 * dotted property name. The class has no behaviour and only gives these constants one shared place
 * to be referred to from.
 */
package com.bravoria.test.ft.application;

/**
 * 
 * This class contains the names of rational_ft command arguments
 *
 */
public class FtCommands {
  //
  // Command line argument names
  //
  
  public static final String DATASTORE = "datastore";
  /**
   * Install directory and mailslot settings; the client and the IDE each have their own mailslot
   * argument name.
   */
  public static final String INSTALLDIR = "installdir";
  public static final String CLIENT_MAILSLOT = "mailslot";
  public static final String IDE_MAILSLOT = "idemailslot";
  public static final String IDE_TYPE = "idetype";
  
  /**
   * Names for a session's host, port and id.
   */
  public static final String SESSION_HOST = "session_host";
  public static final String SESSION_PORT = "session_port";
  public static final String SESSION_ID = "session_id";
  
  /**
   * User, password and project, given under those plain argument names.
   */
  public static final String TM_USER = "user";
  public static final String TM_PASSWORD = "password";
  public static final String TM_PROJECT = "project";
  
  /**
   * Build, log folder and log name arguments.
   */
  public static final String LOG_BUILD = "build";
  public static final String LOG_FOLDER = "logfolder";
  public static final String LOG_NAME = "log";
  
  /**
   * Action names and their option names follow, all in lowercase.
   */
  public static final String STARTIDE = "startide";
  public static final String ACTIVATE = "activate";
  public static final String CREATESCRIPT = "createscript";
  public static final String RECORDSCRIPT = "recordscript";
  public static final String OPENSCRIPT = "openscript";
  public static final String LINE = "line";
  public static final String OPENHELP = "openhelp";
  public static final String RECORD = "record";
  public static final String COMPILE = "compile";
  public static final String PLAYBACK = "playback";
  public static final String DISPLAY = "display";
  public static final String EDIT = "edit";
  public static final String COMPARE = "compare";
  public static final String CREATE = "create";
  public static final String CREATEMAP = "createmap";
  public static final String MERGEMAP = "mergemap";
  public static final String HELPER = "helper";
  public static final String REGENHELPERS = "regenhelpers";
  public static final String SCRIPT_ARGUMENTS = "args";
  public static final String RESET_OPTION = "reset";
  public static final String RESET_ALL_OPTIONS = "resetall";
  public static final String ENABLE = "enable";
  public static final String APPCONFIG = "appconfig";
  public static final String INSERTAFTER = "insertafter";
  public static final String INSERTBEFORE = "insertbefore";
  public static final String MAP = "map";
  public static final String FROM = "from";
  public static final String TO = "to";
  public static final String ORIGINAL = "original";
  public static final String SCRIPT = "script";
  public static final String FROMMAP = "frommap";
  
  public static final String BASELINE = "baseline";

  /**
   * Has the same value as BaseCMCmdLine.CHECKOUT. This constant names the argument, while the
   * BaseCMCmdLine one is the command value compared in FileCMCmdLine.run.
   */
  public static final String CHECKOUT = "checkout";
  public static final String ADD_SCRIPT_TO_CC = "addscripttocc";
  public static final String ADD_DATASTORE_TO_CC = "adddatastoretocc";
  
  /**
   * Unlike the other values, this one is dotted, in the form of a property key rather than an
   * argument name.
   */
  public static final String INSTALL_DIR_PROP = "rational_ft.install.dir";

}
