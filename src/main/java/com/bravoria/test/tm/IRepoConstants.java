/*
 * Strings TestRunner uses to name the Java script type and to set a new script source's connection
 * options.
 */
package com.bravoria.test.tm;

public interface IRepoConstants
{
    String TMS_SCRIPT_TYPE_NAME_JAVA                    = "Java Script";

    String TMS_SCRIPTSOURCE_CONN_OPTION_DEFAULTDS       = "Default Datastore";
    String TMS_SCRIPTSOURCE_CONN_OPTION_SCRIPTTYPE      = "Type";
}
