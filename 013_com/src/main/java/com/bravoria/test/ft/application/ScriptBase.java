/*
 * Common base for the script command-line actions. Each instance has its own script name, while
 * the line number and the session host, port and id are static and shared by every subclass and
 * instance. A single static setter call therefore affects every action run afterwards until the
 * value is set again.
 */
package com.bravoria.test.ft.application;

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

}
