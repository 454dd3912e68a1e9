/*
 * Implements ICMAPI for a workspace with no change management. Check-in, checkout, mastership and
 * merge calls do nothing. State queries report STATE_NOT_IN_VIEW and boolean queries report false.
 * Only the rename methods and Unlink touch the disk, working directly through java.io.File.
 */
package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.util.FtDebug;

import java.io.File;

/**
 * This class represents a null Change Management system which does nothing.
 *
 */
public class NoCM implements ICMAPI {
  static FtDebug m_debug = new FtDebug("cm");

  // The following methods implement the ICMAPI interface
  public void setTypeIfNecessary (String sFile, String sType) {

  }

  public void checkout (String sFile, String sComment, boolean reserve, boolean dontChildrenCheckout, boolean dontUnlockParent, boolean diffHours) throws ClearCaseException{
  }

  /**
   * No directory is ever considered part of a view.
   */
  public boolean isDirInView(String fnDir) {
    return false;
  }

  protected boolean isDirInViewInternal(String dir) {
    return false;
  }


  public void checkin(String sFile, String sComment) throws ClearCaseException {

  }

  public void uncheckout(String sFile) throws ClearCaseException {

  }

  public void reserveCheckout(String sFile) throws ClearCaseException {

  }

  public void unreserveCheckout(String sFile) throws ClearCaseException {

  }

  public void rmname(String path) throws ClearCaseException {
  }

  /**
   * Not part of ICMAPI; deletes the file directly on disk.
   */
  public void Unlink(String path) {
    File f = new File(path);
    f.delete();
  }

  /**
   * Moves the file with File.renameTo and discards the result, so a failed move throws nothing;
   * renameFileSystem returns the same result instead.
   */
  public void rename(String oldPath, String newPath) throws ClearCaseException {
    File f = new File(oldPath);
    f.renameTo(new File(newPath));
  }

  public boolean renameFileSystem(String oldPath, String newPath)  throws ClearCaseException{
    File f = new File(oldPath);
    return f.renameTo(new File(newPath));
  }


  public void addElementToClearCase(String sFile, String sType, String sComment) throws ClearCaseException {

  }

  public void merge(String sDatastore, boolean merge212, boolean merge21) throws ClearCaseException {

  }

  /**
   * Static, so callers can ask before choosing an ICMAPI implementation; it always answers false.
   */
  public static boolean isClearCaseInstalled() {
    return false;
  }
  
  public boolean isAlreadyReservedByCurrentView (String sFile) throws ClearCaseException {
    return false;
  }

  /**
   * Gives the same STATE_NOT_IN_VIEW answer as getState.
   */
  public int getStateForGray(String sFile) {
    return STATE_NOT_IN_VIEW;
  }

  public String[] getCheckedOutReservedViewTags(String file) { return null;}

  /**
   * Returns a single space rather than null or an empty string, as getVersionIdentifier does.
   */
  public String getViewStorageDirHost(String sFile) { return " "; }

  public  String getVersionIdentifier(String sFile){ return " "; }

  public void registerTypes(String fnDatastore) throws ClearCaseException {}

  public void update(String path) throws ClearCaseException {}

  public void diff(String sFile) throws ClearCaseException {}
  public void historyDiff (String sFile, String[] versionExtendedNames1,  String[] versionExtendedNames2) throws ClearCaseException {}

  public boolean isMasterOfBranch(String sFile) throws ClearCaseException {
    return false;
  }

  public void requestMastership(String sFile) throws ClearCaseException {}

  public void checkoutNonMastered(String sFile, String branch) throws ClearCaseException {}

  /**
   * Every comparison and mastership query reports false, so any branch guarded by one of them is
   * never taken.
   */
  public boolean isVersionDifferent (String sFile) throws ClearCaseException {
    return false;
  }
  public boolean isLatest (String sFile) throws ClearCaseException {
    return false;
  }

  public boolean isDifferentFromLatest (String sFile) throws ClearCaseException {
    return false;
  }

  public boolean isDynamicView(String sFile) throws ClearCaseException {
    return false;
  }

  /**
   * Returns null, not an empty array.
   */
  public HistoryElement [] findHistory(String newFile) {
    return null;
  }

  public String [] findCheckouts(String sFile) {
    return null;
  }

  public boolean isModelMultiStream(String file) { return false; }
  public int getState(String fn) { return ICMAPI.STATE_NOT_IN_VIEW; }
}
