/*
 * Combines source object maps into a target map in a datastore. It holds the arguments from
 * construction and passes them unchanged to ObjectMap.combineMaps when run is called. Any
 * exception from that call reaches the caller.
 */
package com.bravoria.test.ft.application;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.util.FtDebug;

/**
 * The Object Map "combine" command executes the combine maps from the command
 * line.
 */
public class MapCombine implements ICmdLineObject {
    private static final FtDebug debug = new FtDebug("map");
    String datastore = null;
    String targetMapName = null;
    String[] source = null;
    boolean updateScriptDefs = false;

    /**
     * Create a new object to do the object map "combine" command
     * 
     * @param datastore - the map's datastore
     * @param target - target map name
     * @param source - source map names
     * @param updateScript - whether to update the script definitions
     */
    public MapCombine(String datastore, String target, String[] source,
            boolean updateScript) {
        this.datastore = datastore;
        this.targetMapName = target;
        this.source = source;
        this.updateScriptDefs = updateScript;
    }

    /**
     * Run the Object Map "combine" command by calling into the object map api
     * and updating the specified map
     * 
     * @throws RationalTestException if anything goes wrong setting up or
     *             completing the combine
     */
    public void run() throws RationalTestException {
        if (FtDebug.DEBUG) {
            // The message is built only when debugging is on, so image is never called otherwise.
            debug.debug("Map Combine[" + targetMapName + " -> " + image(source)
                    + "]");
        }
        ObjectMap.combineMaps(datastore, targetMapName, source,
                updateScriptDefs);
    }

    /**
     * Renders the names as a bracketed, comma-separated list, for example {"a","b"} becomes
     * "[a,b]". A null or empty array gives "[]", so logging never fails on a missing source list.
     */
    private String image(String[] strings) {
        String result = "[";
        int length = (strings != null) ? strings.length : 0;
        for (int i = 0; i < length; i++) {
            if (i != 0) {
                result += ",";
            }
            result += strings[i];
        }
        result += "]";
        return result;
    }
}
