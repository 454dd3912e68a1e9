/*
 * Contract for a modal dialog that collects a build, folder and log name; after doModal, getLog
 * hands back the test log it produced.
 */
package com.bravoria.test.tm;

public interface ICreateTestLogDlg 
{
    int IDOK     = 1;
    int IDCANCEL = 2;
    int IDABORT  = 3;

    void   setBuild(String build);
    String getBuild();

	void   setFolder(String folder);
	String getFolder();

	void   setLogName(String logName);
	String getLogName();

    void setPromptOnOverwrite(boolean promptOnOverwrite);

    void setCaption(String caption);
    ITestLog getLog();
    int doModal();
}
