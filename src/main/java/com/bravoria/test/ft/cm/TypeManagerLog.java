/*
 * Appends and reads merge error messages in a UTF-8 log file whose path is the target location
 * with ".log" added, so "dir/a.map" logs to "dir/a.map.log".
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

    final static String CCLOG = ".log";

    File m_file;

    TypeManagerLog(String sLocation)  {
        String sFile = sLocation + CCLOG;
        m_file = new File(sFile);
    }

    void log(String sMessage) {

        try {

        FtDebug debug = new FtDebug("cm");
        if (FtDebug.DEBUG) debug.error("logging error to" + m_file.getPath());

        // Append mode lets repeated failures accumulate lines; any IOException while writing is
        // silently dropped.
        FileOutputStream fos = new FileOutputStream(m_file.getPath(), true);

        // write the log as UTF-8
        OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");

        PrintWriter outFile = new PrintWriter(osw, true);

        outFile.println(sMessage);
        outFile.close();
        }
        catch (IOException e) {}
    }

    String getMessage() {
        String sMessage = "";
        try {
        // The whole file is read with one read call and decoded as UTF-8; a missing or unreadable
        // log yields the generic message instead of throwing.
        FileInputStream fis = new FileInputStream(m_file);
        byte[] contents = new byte[(int) m_file.length()];
        fis.read(contents, 0, contents.length);
        fis.close();
            sMessage = new String(contents, "UTF-8");
        }
        catch (Exception e) {
            sMessage = new String(Message.fmt("typemanagerlog.generic"));
        }
        return sMessage;
    }

    void delete() {
        m_file.delete();

    }

    boolean exists() {
        return m_file.exists();
    }
}
