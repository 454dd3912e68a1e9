package com.bravoria.test.ft.ui;

/**
 * An interface that is used to define the required methods that a specific
 * dialog for view must support.
 *
 */
public interface IDisplay {

    /**
     * Has the display component been closed.
     */
    public boolean isClosed();

    /**
     * Is the display currently visible.
     */
    public boolean isVisible();

    /**
     * Is the display currently dirty (i.e. changed and has not been saved).
     */
    public boolean isDirty();

    /**
     * Get the actual filename of the file being displayed or manage it in
     * some way in the current application.
     *
     * @return a String containing the name of the file associated with the display
     */
    public String getFileName();

    /**
     * Bring up the display if it is not visible and then make sure it is
     * visible at the top of all other windows AND is the focus.
     *
     */
    public void activate();

    /**
     * Close the display and perform any other cleanup of internal data
     *
     * @param saveDisplay should the data be saved upon close
     */
    public void close(boolean saveDisplay);

    /**
     * Save the Data now
     */
    public void saveData();

    /**
     * Kill the object and free it.
     *
     */
    public void kill();

    /**
     * Update the hilight for the Tree and Grid to use based on the strings
     * that are handed in. The type string is used to set the VP Window tree to the
     * test to be displayed and the name string is used to set which property
     * is to be selected.
     *
     * @param type The property name to select in the VP tree viewer
     * @param display The string of the property to select in the VP Data Grid
     */
    public void updateState(String type, String display);

    /**
     * The title of the modal dialog the display has open, or null when it has none (displays
     * that open no modal dialogs keep this).
     */
    default String getModalDialogTitle() {
        return null;
    }
}
