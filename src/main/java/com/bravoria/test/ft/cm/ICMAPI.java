/*
 * Declares the change management operations that callers perform on file and directory paths:
 * checkout and checkin, element creation, renames, state queries, mastership, history, diff and
 * merge. Most operations that change files report failure by throwing ClearCaseException. The
 * state queries getState and getStateForGray return one of the STATE_ codes. NoCM implements every
 * method as a no-op or a fixed answer.
 */
package com.bravoria.test.ft.cm;

  public interface ICMAPI {
    /**
     * The codes run 0 to 3 rather than being separate bits: STATE_CHECKED_OUT (3) equals
     * STATE_NOT_UNDER_CM | STATE_UNDER_CM, so a bitwise test for either bit also matches a
     * checked-out file; compare with ==.
     */
    static final int STATE_NOT_IN_VIEW=0x0;
    static final int STATE_NOT_UNDER_CM = 0x1;
    static final int STATE_UNDER_CM = 0x2;
    static final int STATE_CHECKED_OUT = 0x3;

    void setTypeIfNecessary (String file, String type);
	 boolean isDirInView(String dir);
    void checkout (String file, String comment, boolean reserve, boolean preserve, boolean unlock, boolean addView) throws ClearCaseException;
    void checkin (String file, String comment) throws ClearCaseException;
    void uncheckout (String file) throws ClearCaseException;
    void reserveCheckout (String file) throws ClearCaseException;
    void unreserveCheckout (String file) throws ClearCaseException;
    void rmname (String path) throws ClearCaseException;
    void rename (String oldPath, String newPath) throws ClearCaseException;
    /**
     * Unlike rename, this reports success as a boolean; NoCM returns File.renameTo's result here.
     */
    boolean renameFileSystem (String oldPath, String newPath) throws ClearCaseException;
    void addElementToClearCase (String file, String type, String comment) throws ClearCaseException;
    boolean isAlreadyReservedByCurrentView (String file) throws ClearCaseException;
     int getStateForGray(String file);
     String getViewStorageDirHost(String file);
     String getVersionIdentifier(String file);
	  void registerTypes(String datastore) throws ClearCaseException;
    void update(String file) throws ClearCaseException;
    void diff(String file) throws ClearCaseException;
    void historyDiff(String file, String []versionExtendedNames1, String []versionExtendedNames2) throws ClearCaseException;
      //Mastership stuff
    boolean isMasterOfBranch(String file) throws ClearCaseException;
    void requestMastership(String file) throws ClearCaseException;
    void checkoutNonMastered(String file, String version) throws ClearCaseException;
    boolean isVersionDifferent(String file) throws ClearCaseException;
    boolean isLatest(String file) throws ClearCaseException;
    boolean isDifferentFromLatest(String file) throws ClearCaseException;
    boolean isDynamicView(String file) throws ClearCaseException;

    /**
     * NoCM returns null here and from findCheckouts, so callers must accept null as well as an
     * empty array.
     */
    HistoryElement[] findHistory(String newFile);


    String [] findCheckouts(String sFile);

	 boolean isModelMultiStream(String file);


    void merge (String from, boolean raftOnly, boolean sourceControlOnly) throws ClearCaseException;
    int getState(String file);
    String[] getCheckedOutReservedViewTags(String file);
}
