/*
 * Holds one history event for a file: event, comment, user name, path and a date both as text and
 * as an ordinal. The constructor flattens line breaks in the comment to single spaces.
 * getDatastoreRelativeName strips the datastore prefix from the path, and getElementName further
 * strips the extension, both returning null on failure.
 */
package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.script.impl.DatastoreDefinition;

import java.io.File;

/**
 * Stores a single history event.
 *
 */
public class HistoryElement {
  protected String m_sEvent;
  protected String m_sComment;
  protected String m_sName;
  protected String m_sPath;
  protected String m_sDate;
  protected int m_nDate;

  public HistoryElement (String oEvent, String sComment, String sName, String sPath, String sDate, int nDate) {
    final int NL = '\r';
    m_sEvent = oEvent;

    StringBuffer sb = new StringBuffer(sComment);
    // Each '\r', together with a directly following '\n', is replaced by one space, so "fix\r\nbug" becomes "fix
    // bug"; after each replacement the search restarts on the shortened buffer.
    int index = sComment.indexOf(NL);
    while(index != -1) {
      int end = (index + 1 < sb.length() && sb.charAt(index + 1) == '\n') ? index + 2 : index + 1;
      sb.replace(index, end, " ");
      index = sb.toString().indexOf(NL);
    }
    m_sComment = sb.toString();

    m_sName = sName;
    m_sPath = sPath;
    m_sDate = sDate;
    m_nDate = nDate;
  }
  public String getEvent() {
    return m_sEvent;
  }
  public String getComment() {
    return m_sComment;
  }
  public String getPath() {
    return m_sPath;
  }
  public String getUserName() {
    return m_sName;
  }
  public String getDate() {
    return m_sDate;
  }
  public int getDateOrdinal() {
    return m_nDate;
  }

  /**
   * Drops the text after the last dot of the relative name, e.g. "scripts\Login.x" gives
   * "scripts\Login"; a name without a dot, or any exception, gives null.
   */
  public String getElementName() {
    try {
      String sDatastoreRelativeName = getDatastoreRelativeName();
      if(sDatastoreRelativeName == null)
        return null;

      int index = sDatastoreRelativeName.lastIndexOf('.');
      if(index == -1) {
        return null;
      }
      return sDatastoreRelativeName.substring(0, index);
    }
    catch(Exception e) {
      return null;
    }
  }

  public String getDatastore() {
    return DatastoreDefinition.getDatastorePathForFile(new File(m_sPath));
  }

  /**
   * The datastore path plus one separator character is cut off, e.g. datastore "D:\ds" and path
   * "D:\ds\a\b.x" give "a\b.x"; with no datastore the full path is returned, and an exception
   * gives null.
   */
  public String getDatastoreRelativeName() {
    try {
      String sDatastore = getDatastore();
      if(sDatastore == null)
        return m_sPath;

      return m_sPath.substring(sDatastore.length() + 1, m_sPath.length());
    }
    catch(Exception e) {
      return null;
    }
  }
}
