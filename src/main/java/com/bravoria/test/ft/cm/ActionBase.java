/*
 * Holds the one File an action works on; subclasses read m_file in apply and undo, and
 * cloneFromPrototype calls setFile so each clone gets its own path.
 */
package com.bravoria.test.ft.cm;

import java.io.File;

/**
 * This class provides some of the common functionality that all Actions will need.
 * It provides the file object that the action will operate on as well as "set"
 * methods for the file.
 * 
 * @see		IAction
 */ 

public class ActionBase
{
    /**
     * Null until a setFile overload runs; subclasses dereference it in apply and undo without
     * checking.
     */
    protected File	m_file = null;
    // Set once the action has been applied, so that undo knows there is something to undo.
    protected boolean	m_bComplete = false;
    
    public ActionBase() 
    {
    }

    /**	Assigns the <code>java.io.File</code> object contained in the member
     * variable <b>m_file</b> to the <code>java.io.File</code> in the <code>file</code>
     * parameter.
     * @param file The <code>java.io.File</code> object to make the member variable
     * <b>m_file</b> refer to.
     */
    public void setFile( File file ) {
        m_file = file;
    }
    
    /**	Sets the member variable <b>m_file</b> to a new <code>java.io.File</code>
     * for the given path.
     * @param sFilePath A string containing path information to a file.
     */
    public void setFile( String sFilePath )
    {
        m_file = new File( sFilePath );
    }
}
