package com.bravoria.test.tm;

/** 
 * A Create Test Log dialog, which is the controlling dialog 
 * that allows users to start the creation of a new test log.
*/

public class CreateTestLogDlg extends Unknown implements ICreateTestLogDlg
{
    /**
     * Constructed with no wrapped pointer (see Unknown()), so isValid() stays false unless
     * mThisIUnknownPtr is set after construction.
     */
    public native void setBuild(String build);
    public native String getBuild();

	public native void setFolder(String folder);
	public native String getFolder();

	public native void setLogName(String logName);
	public native String getLogName();

    public native void setPromptOnOverwrite(boolean promptOnOverwrite);
	public native boolean getPromptOnOverwrite();

    public native void setCaption(String caption);
    public native ITestLog getLog();
    public native int doModal();

	public RepoServer mTMSServer=null;
	/**
	 * Package-private, so code outside this package obtains dialogs from
	 * IRepoServer.getCreateTestLogDlg.
	 */
	CreateTestLogDlg(){}
}
