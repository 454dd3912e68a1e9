/*
 * Declares what an object map editor window exposes to the UI classes: its map, its file, map and
 * datastore names, preferences, frame, saving, named actions, an optional associated script, and
 * the filters used by the Find dialog.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.object.map.ObjectMap;

import java.awt.Frame;

public interface IOmObjectMapEditor {

   //  User interface preferences.
    Object getPreference(String property, Object defaultValue);

    /**
     * Overload of getPreference for integer preferences, taking an int default.
     */
    int getPreference(String property, int defaultValue);

  //  Get the object map associated with this editor.
    ObjectMap getObjectMap();

  //  Get the file name for this object map.
    String getFileName();

//    Get the object map name for this object map.
    String getMapName();

  //  Get the datastore name for this object map.
    String getDatastore();


    void activate();


    boolean save(boolean isAutomatic);

//    The Frame associated with this object map.
    Frame getFrame();

    void performAction(String actionCommand);

//    Determines if the Object Map Editor has an associated script.
    boolean hasAssociatedScript();

//    Determines if the associated script of the Object Map Editor is modifiable.
    boolean isAssociatedScriptEditable();

  //  The script name
    String getScriptName();

  //  The current Find filter for use by the Find dialog box
OmFindFilter getFindFilter();



    OmFindFilterSet getFindFilterSet();

  //  The quick finds run so far, newest first
    com.bravoria.test.ft.ui.map.OmQuickFindSet getQuickFindSet();

  //  Shows the wait cursor over the editor, or the normal one
    void setWatchCursor(boolean on);

  //  Whether the map is the private map of one script
    boolean isPrivateMap();

  //  Sets and saves a preference of the editor
    void setPreference(String property, Boolean value);
}
