/*
 * Appends error text to a log file named after a merged file plus ".log" and reads it back. log
 * reopens the file in append mode for each message, so successive failures accumulate. getMessage
 * reads the whole file, falling back to a generic formatted message on any error. delete and
 * exists let callers clear and test the log between merges.
 */
package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

public class TypeManagerLog {

  File m_file;
  static final String CCLOG = ".log";
  TypeManagerLog (String fileName) {
    String fileWithLog = new StringBuffer().append (fileName).append(CCLOG).toString();

    m_file= new File(fileWithLog);
  }

  void log(String message) {
    try {
      FtDebug debug = new FtDebug("cm");
      if (FtDebug.DEBUG) debug.error("logging error to" + m_file.getPath());

      // true opens in append mode, keeping earlier messages.
      FileOutputStream stream = new FileOutputStream (m_file.getPath(), true);
      // charset is given explicitly
      OutputStreamWriter w = new OutputStreamWriter (stream, "UTF-8");
      // Closing the PrintWriter also flushes and closes the underlying writer and stream.
      PrintWriter pw = new PrintWriter (w, true);
      pw.println (message);
      pw.close ();
    }
    catch (IOException e) {
    }
  }

  String getMessage() {
    String message = "";
	 
    try {
      FileInputStream stream = new FileInputStream (m_file);
      // The buffer is sized from the file's current length, cast to int.
      byte buffer[] = new byte [ (int) m_file.length()];
      stream.read (buffer, 0, buffer.length);
      stream.close();
      message = new String (buffer, "UTF-8");
    }
    catch (Exception e) {
	   message = new String(Message.fmt("typemanagerlog.generic"));
	 }

    return message;
  }

  void delete () {
    m_file.delete ();
  }

  boolean exists () {
    return m_file.exists ();
  }
}
