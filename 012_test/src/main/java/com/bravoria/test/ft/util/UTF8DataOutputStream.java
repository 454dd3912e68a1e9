/*
 * Writes strings to the wrapped stream as raw UTF-8 bytes, and ends lines with the platform line
 * separator, which the constructor reads once.
 */
package com.bravoria.test.ft.util;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.AccessController;

import sun.security.action.GetPropertyAction;

public class UTF8DataOutputStream extends DataOutputStream {

  private String lineSeparator = "";

  public UTF8DataOutputStream( OutputStream out ) 
  {
    super( out );
    lineSeparator = (String)AccessController.
                           doPrivileged( new GetPropertyAction("line.separator") );
  }

  public final void newLine() throws IOException {
    write(lineSeparator);
  }
  
  public final void write( String text ) throws IOException {
    // No length prefix is written, unlike writeUTF, so readers must know where each string ends;
    // "é" becomes two bytes.
    byte[] byteStr = text.getBytes( "UTF-8" );
    super.write( byteStr );
  }
}
