/*
 * Callback interface through which rational_ft drives a connected IDE client. Through it,
 * rational_ft queries the client's type and open datastores, and tells it to add datastores,
 * refresh views, open files or help, and create or record scripts. Command-line actions such as
 * Activate, CheckDatastore and CreateScript obtain an implementation from
 * rational_ft_impl.getIDEClient and call activate, hasDatastore, addDatastore and createNewScript
 * on it.
 */
package com.bravoria.test.ft.application;

import com.bravoria.test.ft.value.FontInfo;

/**
 * rational_ft tells the GUI client using this interface to perform certain
 * actions.
 *
 */
public interface IRational_ide
{

    /**
     * The connected and disconnected mailslot types are this value followed by "e" and "x"
     * respectively.
     */
    public static final String MAILSLOT_TYPE_IDE = "_*ide*_";
    public static final String MAILSLOT_TYPE_TMCONNECTED = "_*ide*_e";
    public static final String MAILSLOT_TYPE_TMDISCONNECTED = "_*ide*_x";

    /**
     * Asks the GUI if it indeed has the specified datastore open
     */
    public abstract boolean hasDatastore(String datastore);

    /**
     * Tells the GUI to add the datastore to its view
     * 
     * @param datastore the datastore to add
     * @param baseline the baseline name for the datastore, may be null
     */
    public abstract void addDatastore(String datastore, String baseline);

    /**
     * Tells the GUI to open corresponding help system
     */
    public abstract void openHelp(String topicURL);

    /**
     * Tells the GUI to refresh the display of the specified list of paths
     */
    public abstract void refresh(String subTrees[]);

    /**
     * Tells the GUI to refresh the display of the specified folder
     */
    public abstract void refreshFolder(String folderName);

    /**
     * Tell the GUI to reload a change to the font
     */
    public abstract void fontChange();

    /**
     * Tell the remote GUI to bring itself to the foreground
     */
    public abstract void activate();

    /**
     * Tell the remote GUI that a script has started
     */
    public abstract void scriptStarted();

    /**
     * Tell the remote GUI to enter record mode
     */
    public abstract void setRecordMode();

    /**
     * Tell the remote GUI to open a file with all default values
     */
    public abstract void openFile(String fileName);

    /**
     * Tell the remote GUI to open a file at a specific line
     */
    public abstract void openFile(String fileName, int lineNumber);

    /**
     * Tell the remote GUI to record a script
     */
    public abstract void recordNewScript(String datastore, String scriptName);

    /**
     * Tell the remote GUI to create an new script
     */
    public abstract void createNewScript(String datastore);

    /**
     * Gets the type of the IDE client (the -idetype name)
     */
    public abstract String getIDEType();

    /**
     * Tell the remote GUI that a long operation started, and that it completed
     */
    public abstract void setOperationStarted();

    public abstract void setOperationCompleted();

    /**
     * The fonts the IDE uses for dialogs, banners, text and the tool's editors and comparators.
     */
    public abstract FontInfo getDialogFont();

    public abstract FontInfo getBannerFont();

    public abstract FontInfo getTextFont();

    public abstract FontInfo getOMEFont();

    public abstract FontInfo getVPCFont();

    public abstract FontInfo getVPEFont();

    /**
     * Tells whether the IDE has the datapool file open in an editor
     */
    public abstract boolean isDatapoolOpenInIDE(String datapool);

    /**
     * Tell the remote GUI to save the open editors of these files
     */
    public abstract void saveFiles(String[] fileNames);

    /**
     * The name of the mailslot the IDE listens on
     */
    public abstract String getMailslotName();

    /**
     * Tell the remote GUI that a log was written
     */
    public abstract void updateLog(String log);
}
