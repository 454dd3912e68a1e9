/*
 * Keeps a per-user most-recently-used list of playback arguments as an ArgusMRU array under the
 * "scriptList" key of the "playbackArgs" preference group. getPlaybackArgsPreferences fetches or
 * creates the shared instance. The addEntry methods copy the array into a Vector, change it and
 * store a new array back, and getArgument and getMRU read the list for one script or for a
 * dropdown. Each ArgusMRU pairs a script name with an argument and a useMe flag, which hides the
 * argument without dropping the entry.
 */
package com.bravoria.test.ft.services;

import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.ui.WindowUIPreferences;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.UsersPreferences;

import java.util.Vector;

/**
 * Class to store playback argument preferences
 *
 * @see WindowUIPreferences - Base Class
 */

public class PlaybackArgsPreferences extends WindowUIPreferences {
    private static FtDebug debug = new FtDebug("services");

    private static final String PLAYBACK = "playbackArgs";
    private static final String SCRIPT_LIST = "scriptList";
    private static final int LIST_SIZE = 10;

    /**
     * Returns the registered instance, creating and registering one on first use; save runs on
     * every call, not only when the instance is new.
     */
    public static PlaybackArgsPreferences getPlaybackArgsPreferences() {
        PlaybackArgsPreferences prefs = (PlaybackArgsPreferences) UsersPreferences.getPreferences(PLAYBACK);

        if (prefs == null) {
            prefs = new PlaybackArgsPreferences();
            UsersPreferences.setPreferences(PLAYBACK, prefs);
        }
        prefs.save();
        return prefs;
    }

    public PlaybackArgsPreferences() {
        super(PLAYBACK);
    }

    public PlaybackArgsPreferences(HashtableEx prefs) {
        super(PLAYBACK, prefs);
    }


    /**
     * Appends the given entry at the end, with neither the size cap nor the duplicate check of the
     * other overload. On an empty list it stores a copy built from the entry's fields rather than
     * the entry itself.
     */
    public void addEntry(ArgusMRU mru) {
        ArgusMRU mruEntries[] = (ArgusMRU[]) getProperty(SCRIPT_LIST);


        if (mruEntries == null) {
            mruEntries = new ArgusMRU[1];
            mruEntries[0] = new ArgusMRU(mru.getScriptName(), mru.getArgument(), mru.useMe());
            preferences.put(SCRIPT_LIST, mruEntries);
            return;
        }

        Vector v = new Vector();
        for (int i = 0; i < mruEntries.length; i++)
            v.add(mruEntries[i]);

        v.add(mru);
        //we need to store these internally as a simple array
        mruEntries = new ArgusMRU[v.size()];
        for (int i = 0; i < v.size(); i++)
            mruEntries[i] = (ArgusMRU) v.get(i);
        preferences.put(SCRIPT_LIST, mruEntries);
    }

    /**
     * Newest entries go to the front. A null or empty arg never creates a list; on an existing
     * list it turns off useMe on every entry with this script name. A non-empty arg removes an
     * entry with the same script and argument, then inserts a new entry at index 0.
     */
    public void addEntry(String scriptName, String arg) {
        ArgusMRU mruEntries[] = (ArgusMRU[]) getProperty(SCRIPT_LIST);

        if (mruEntries == null) {
            if (arg != null && !arg.equals("")) {
                mruEntries = new ArgusMRU[1];
                mruEntries[0] = new ArgusMRU(scriptName, arg);
                preferences.put(SCRIPT_LIST, mruEntries);
                return;
            } else
                return;
        }
        Vector v = new Vector();
        for (int i = 0; i < mruEntries.length; i++)
            v.add(mruEntries[i]);

        boolean foundMatch = false;
        /* look through the recent values */
        for (int i = 0; i < v.size(); i++) {
            ArgusMRU mru = (ArgusMRU) v.get(i);
            String name = mru.getScriptName();
            if (name.equals(scriptName)) {
                /*if arg is null we will clear it and ensure it won't get reused*/
                if (arg == null || arg.equals("")) {
                    foundMatch = true;
                    // The entry is changed in place in the array read from the property; the block
                    // below, which stores a new array, is skipped when arg is empty.
                    mru.setUseMe(false);
                } else {
                    if (arg.equals(mru.getArgument())) {
                        /*its just going to be replaced. take it out*/
                        v.remove(i);
                    }
                }
            }
        }

        if (arg != null && !arg.equals("")) {
            if (!foundMatch) { /* if arg wasn't null and we haven't dealt with arg*/
                /*make sure we store no more than LIST_SIZE items*/
                if (v.size() >= LIST_SIZE) {
                    v.remove(LIST_SIZE - 1);
                }

                /*add the value to the list*/
                v.add(0, new ArgusMRU(scriptName, arg));
            }

            //we need to store these internally as a simple array
            mruEntries = new ArgusMRU[v.size()];
            for (int i = 0; i < v.size(); i++)
                mruEntries[i] = (ArgusMRU) v.get(i);
            preferences.put(SCRIPT_LIST, mruEntries);
        }
    }

    public ArgusMRU[] getArgusList() {
        return (ArgusMRU[]) getProperty(SCRIPT_LIST);
    }

    /**
     * Returns null when no list exists, and "" when the script has no entry or its first entry has
     * useMe off; otherwise it returns that entry's argument. The first match in array order wins,
     * which for entries added by addEntry(String, String) is the newest.
     */
    public String getArgument(String scriptName) {
        ArgusMRU mruEntries[] = (ArgusMRU[]) getProperty(SCRIPT_LIST);

        if (mruEntries == null || mruEntries.length == 0)
            return null;

        for (int i = 0; i < mruEntries.length; i++) {
            ArgusMRU mru = mruEntries[i];
            if (i == 0) {
                mru.getArgument();
            }
            if (mru.getScriptName().equals(scriptName)) {
                if (mru.useMe())
                    return mru.getArgument();
                else
                    return "";
            }
        }
        return "";
    }

    /**
     * Builds the dropdown contents: each distinct argument once, in list order, at its first
     * position, so arguments [a, b, a] give [a, b]. Returns null, not an empty array, when there
     * is no list.
     */
    public Object[] getMRU() {
        ArgusMRU mruEntries[] = (ArgusMRU[]) getProperty(SCRIPT_LIST);
        if (mruEntries == null || mruEntries.length == 0)
            return null;

        Vector array = new Vector();

        for (int i = 0; i < mruEntries.length; i++) {
            String item = mruEntries[i].getArgument();
            //skip arguments already in the list
            boolean inList = false;
            for (int j = 0; j < i && j < array.size(); j++) {
                String past = (String) array.get(j);
                if (past.equals(item)) {
                    inList = true;
                    break;
                }
            }

            if (!inList) {
                //add to dropdown
                array.add(item);
            }
        }
        return array.toArray();
    }

    public static class ArgusMRU {
        private String scriptName = null;
        private String argument = null;
        private boolean useMe = true;


        public ArgusMRU(String scriptName, String argument) {
            this.scriptName = scriptName;
            this.argument = argument;
            this.useMe = true;
        }

        public ArgusMRU(String scriptName, String argument, boolean useMe) {
            this.scriptName = scriptName;
            this.argument = argument;
            this.useMe = useMe;
        }

        public String getScriptName() {
            return scriptName;
        }

        public String getArgument() {
            return argument;
        }

        public void setUseMe(boolean useMe) {
            this.useMe = useMe;
        }

        public boolean useMe() {
            return useMe;
        }
    }

}
