package com.bravoria.test.util;

public class EnvVars {
    /**
     * Reads a variable by running "cmd.exe /c echo %name%" and returns null when it is unset or
     * cannot be read.
     */
    public static String getEnv(String varName) {
        // refuse names that would let cmd.exe run further commands
        if (varName != null && varName.matches(".*[&|<>^\"%\\r\\n].*")) {
            return null;
        }
        String delim = "%";
        String var = null;
        String line_out = null;
        try {
            var = delim + varName + delim;
            String cmd = "cmd.exe /c echo " + var;

            int maxout = 0;
            StringBuffer out = new StringBuffer();
            StringBuffer err = new StringBuffer();

            RTcmd.execWait(cmd, "", "HIDE", "", out, err);

            line_out = out.toString(); // errors are ignored at this time

            // return result
            line_out = line_out.trim(); // strip ending '\n'

        } catch (Exception e) {
            // ignore exceptions
        }
        // cmd.exe echoes %name% unchanged when the variable is unset, so that echo means not
        // found.
        if (line_out != null && line_out.length() > 0 && !var.equals(line_out)) {
            return line_out; // success - environment variable was found
        }
        return null;

    }

    public static void main(String[] args) {
        String var = "COMPUTERNAME";
        String val = getEnv(var);
        System.out.println(var + "=" + val);
    }
}
