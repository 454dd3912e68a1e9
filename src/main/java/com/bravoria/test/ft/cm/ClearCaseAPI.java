/*
 * Declares the Java side of the native ClearCase interface: element state queries, view checks,
 * checkout, checkin, uncheckout, add, remove, rename, merge, update and listing. Every method
 * except the constructor is native, so its body lives in the rtclearcaseif library that ClearCase
 * loads. Calling one before that library is loaded raises UnsatisfiedLinkError. Operations that
 * change an element report failure as ClearCaseException. Queries such as getViewStorageDirHost
 * return a value that callers in this package check for null.
 */
package com.bravoria.test.ft.cm;

/**
 * ClearCase extends this type and overrides the mutating calls to run the native method and then
 * update its StateCache entry. Calls made through ClearCase.getInstance therefore keep the cache
 * in step. getClearCasePath is static so that isClearCaseInstalled can call it before any instance
 * exists, and a null result means ClearCase is treated as not installed. The protected
 * listFilesInternal and getStateInternal are reached through ClearCase.listFiles, which filters
 * the names, and ClearCase.getState, which turns the integer into a cached ClearCaseState bitmask.
 */
public class ClearCaseAPI{

    /**
     * Protected, so instances come only from subclasses or this package; ClearCase creates its
     * single instance in getInstance. This constructor loads nothing, so the native library must
     * be loaded separately, which the ClearCase constructor does when isClearCaseInstalled is
     * true.
     */
    protected ClearCaseAPI() {}

    /**
     * Determine if the current view path (dir or file) is reserved by the current view.
     * @param filePath the file or directory in ClearCase view to check.
     * @return true if the path exists and is reserved by
     * the current view. false, otherwise.
     * @throws ClearCaseException if unable to determine whether the path is
     * reserved.
     */
    public native boolean isAlreadyReservedByCurrentView (String filePath) throws ClearCaseException;
    /**
     * Get the ClearCase state of a file for gray the menu
     * @param viewPath the element path
     * @return integer represents the state which corresponds to STATE_* in ClearCaseState
     */
    public native int getStateForGray(String viewPath);
    /**
     * Get view tags of a file which has been checked out resrved
     * @param viewPath the element path in ClearCase view
     * @return list of view tags
     */
    public native String[] getCheckedOutReservedViewTags (String viewPath);
    /**
     * Get the host of the view storage directory of a view path.
     * @param viewPath the element path in ClearCase view
     * @return the host name
     */
    public native String getViewStorageDirHost (String viewPath);
    /**
     * Get the version identifier. 
     * @param path the element path in ClearCase view
     * @return string represent the version number 
     */
    public native String getVersionIdentifier(String path);
    /**
     * Add an element to ClearCase. 
     * @param path the element path to add
     * @param login the login name
     * @param comment description for checking in
     * @exception  throws a ClearCaseException if adding to ClearCase is not successful.
     */
    public native void addElementToClearCase(String path, String login, String comment)
        throws ClearCaseException;
    /**
     * Register types of a new element to ClearCase. 
     * @param login the view tag, in this case, login name
     */
    public native void registerTypes (String login) throws ClearCaseException;    						
    /**
     * Updating a file from ClearCase to local client. 
     * @param viewPath the element path to update.
     * @throws ClearCaseException if update is unsuccessful
     */
    public native void update(String viewPath) throws ClearCaseException;
    /**
     * Diffs a file. 
     * @param viewPath the element path to diff.
     * @throws ClearCaseException if diffs unsuccessful
     */
    public native void diff(String viewPath) throws ClearCaseException;
    /**
     * Check out a file. 
     * @param viewPath the element path to check out.
     * @param comment comment to save in ClearCase for the reserved, unresered checkout operation.
     * @param keepDateUnchanged set it to true will instruct ClearCase to keep the checked out file's timestamp unchanged. 
     * @param reserveCheckout tells the type of checkout. set it to true will check out the item of interest in a reserved manner.
     * @param appendMode set it to true will instruct ClearCase to append file to the checked out file.
     * @param noMergeIfAlreadyCheckedOut set it to true will put nomerge flag in command if the element is checked out already  
     * @throws ClearCaseException if checkout is unsuccessful
     */
    public native void checkout(String viewPath, String comment, boolean keepDateUnchanged, boolean reserveCheckout, boolean appendMode, boolean noMergeIfAlreadyCheckedOut)
        throws ClearCaseException;
    /**
     * Renaming a file. 
     * @param viewPath the element path to rename.
     * @param newViewPath the new element path.
     * @throws ClearCaseException if rename is unsuccessful
     */
    public native void rename(String viewPath, String newViewPath)
        throws ClearCaseException;
    /**
     * verify that file has been modified. 
     * @param viewPath the element path to check.
     * @return if the file has been modified, return true;
     * @throws ClearCaseException if the verification is unsuccessful
     */
    public native boolean isVersionDifferent  (String viewPath) throws ClearCaseException;
    /**
     * Check in a file. 
     * @param viewPath the element path to check in.
     * @param comment comment to save in ClearCase for the reserved, unresered checkin operation.
     * @throws ClearCaseException if check in is unsuccessful
     */
    public native void checkin(String viewPath, String comment) throws ClearCaseException;
    /**
     * verify the viewPath is in a view 
     * @param viewPath the file or directory in ClearCase view to check.
     */
    public native boolean isDirInView (String viewPath);
    /**
     * Verify a file is latest. 
     * @param viewPath the element path to check.
     * @return true if it is verified as latest.
     * @throws ClearCaseException if check is unsuccessful
     */
    public native boolean isLatest (String viewPath)
        throws ClearCaseException;
    /**
     * Reserve checkout a file. 
     * @param viewPath the element path to reserve.
     * @throws ClearCaseException if checkout is unsuccessful
     */
    public native void reserveCheckout(String viewPath) throws ClearCaseException;
    /**
     * Unreserve checkout a file. 
     * @param viewPath the element path to unreserve checkout.
     * @throws ClearCaseException if unreserve checkout is unsuccessful
     */
    public native void unreserveCheckout(String viewPath) throws ClearCaseException;
    /**
     * Determine if the view of a path is a dynamic view. 
     * @param viewPath the element path to verify.
     * @throws ClearCaseException if verify is unsuccessful
     */
    public native boolean isDynamicView(String viewPath)
        throws ClearCaseException;
    /**
     * Remove a file. 
     * @param viewPath the element path to remove.
     * @throws ClearCaseException if remove is unsuccessful
     */
    public native void rmname(String viewPath) throws ClearCaseException;
    /**
     * Get the path of where ClearCase is installed.. 
     * @return the clearcase path
     */
    public static native String getClearCasePath();
    /**
     * Check up a file has exists as well as under ClearCase. 
     * @param filePath the element path.
     * @return true if exists.
     */
    public native boolean doesElementExist(String filePath);
    /**
     * Uncheck out a file. 
     * @param viewPath the element path to uncheck out.
     * @throws ClearCaseException if uncheck out is unsuccessful
     */
    public native void uncheckout(String viewPath)
        throws ClearCaseException;
    /**
     * set the directory to the view path; 
     * @param viewPath the view path.
     */
    public native String setDir(String viewPath);
    /**
     * merge an element. 
     * @param viewPath the element path to merge.
     * @param logit
     * @throws ClearCaseException if merge is unsuccessful
     */
    public native void merge(String viewPath, boolean logit) throws ClearCaseException;    
    /**
     * List file under ClearCase. 
     * @param folder the folder to check
     * @return files list.
     */
    protected native String[] listFilesInternal(String folder) throws ClearCaseException;
    /**
     * Get a file's status from ClearCase
     * @param viewPath the file name to check
     * @return file status from ClearCase
     * @see ClearCaseState
     */
    protected native int getStateInternal (String viewPath);
    /**
     * Get information on the checkouts of a file.
     * @param viewPath the file name to check.
     * @return String[] of checked out info.
     */
    public native String[] findCheckouts (String viewPath);
    /**
     * Gives the file the named ClearCase element type when it does not have it yet.
     */
    public native void setTypeIfNecessary(String viewPath, String type) throws ClearCaseException;
    /**
     * True when the current replica masters the branch of the file; the state may come from a cache.
     */
    public native boolean isMasterOfBranch(String viewPath, boolean useCache);
    public native void requestMastership(String viewPath) throws ClearCaseException;
    /**
     * Get the history events of a file.
     */
    public native HistoryElement[] findHistory(String viewPath) throws ClearCaseException;
    /**
     * Shows the differences between versions of a file chosen from its history, each given by its
     * version-extended name and its date.
     */
    public native void historyDiff(String viewPath, String[] versions, String[] dates) throws ClearCaseException;
}
