/*
 * Holds shared string keys for the process name, browser name and sapl object properties.
 */
package com.bravoria.test.ft.object.manager;

public class ObjectManagerConstants
{
    public static final String PROCESSNAME_PROPERTY =".processName"; //$NON-NLS-1$
    public static final String BROWSERNAME_PROPERTY =".browserName"; //$NON-NLS-1$
    public static final String SAPL_PROPERTY ="sapl"; //$NON-NLS-1$
}
