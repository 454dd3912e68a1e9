/*
 * Wraps a process name that must be either a plain String or a RegularExpression; any other type,
 * including null, makes the constructor and the setter throw. equals accepts another ProcessName
 * or a bare String. Two regular expressions are compared with RegularExpression.equals. A regular
 * expression and a plain name are compared by matching the pattern against the name. Two plain
 * names are compared ignoring case.
 */
package com.bravoria.test.ft.script;

import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.value.RegularExpression;
import com.bravoria.test.util.regex.Regex;

/**
 * The class
 * <b>com.bravoria.test.ft.script.ProcessName</b>
 * represents a value for a process name
 */
public class ProcessName {

    private Object processName = null;

    /**
     * Construct a ProcessName.
     * @param processName a String or a RegularExpression
     */
    public ProcessName(Object processName) {
        // The field is assigned before the type test, so when the test fails the rejected value
        // has already been stored before the exception is thrown.
        this.processName = processName;
        if (!(processName instanceof RegularExpression) && (!(processName instanceof String))) {
            throw new IllegalArgumentException(Message.fmt("improperprocessname"));
        }
    }

    /**
     * Return the process name.
     * @return Process name inside the process name object.
     */
    public Object getProcessName() {
        return processName;
    }

    /**
     * Set the process name.
     * @param processName a String or a RegularExpression
     */
    public void setProcessName(Object processName) {
        // The same order as in the constructor applies here: the field holds the new value even
        // when the exception is thrown.
        this.processName = processName;
         if (!(processName instanceof RegularExpression) && (!(processName instanceof String))) {
             throw new IllegalArgumentException(Message.fmt("improperprocessname"));
        }
    }

    /**
     * Compares against a ProcessName or a String, ignoring case and
     * matching regular expressions against plain names.
     * @param obj the object to compare
     * @return true if the process names match
     */
    public boolean equals(Object obj) {
        ProcessName localProcessName = null;
        // A bare String is wrapped in a new ProcessName, so the comparison below handles both
        // argument kinds the same way.
        if (obj instanceof ProcessName) localProcessName = (ProcessName)obj;
         else if (obj instanceof String) localProcessName = new ProcessName((String)obj);
         else return false;
        if (processName == null) return (localProcessName.getProcessName() == null);
        // When both sides are patterns, they are compared as objects and not by matching one
        // against the other.
        if (isRegularExpression() && localProcessName.isRegularExpression())
             return processName.equals(localProcessName.getProcessName()); 
        if (isRegularExpression()) {
            RegularExpression regexp = (RegularExpression) processName;
            Regex regex = new Regex(regexp.getPattern(), 1);
            // Only this side is a pattern, so the other side's String is tested against it.
            return regex.matches((String) localProcessName.getProcessName());
        }
        if (localProcessName.isRegularExpression()) {
            RegularExpression regexp = (RegularExpression) localProcessName.getProcessName();
            Regex regex = new Regex(regexp.getPattern(), 1);
            return regex.matches((String) getProcessName());
        }
        // When neither side is a pattern, the names compare ignoring case, so "Notepad.exe" equals
        // "notepad.exe".
        return ((String) processName).equalsIgnoreCase((String) localProcessName.getProcessName());
    }

    /**
     * 
     * @return String
     */
    public String toString() {
        return processName.toString();
    }

    /**
     * equals uses this to decide which side, if any, is treated as a pattern.
     */
    public boolean isRegularExpression() {
        return (processName instanceof RegularExpression);
    }

}
