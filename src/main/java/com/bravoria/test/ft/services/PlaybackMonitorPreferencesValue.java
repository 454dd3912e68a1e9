/*
 * Tells the value-persistence framework how to store and restore PlaybackMonitorPreferences.
 * persistOut writes the object's backing table as one named item. Both persistIn forms read item 0
 * back as a HashtableEx and wrap it in a new preferences object through the public constructor.
 * getClassName binds this manager to the preferences class by its fully qualified name.
 */
package com.bravoria.test.ft.services;

import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

public class PlaybackMonitorPreferencesValue implements IManageValueClass
{

    /**
     * This must match PlaybackMonitorPreferences' full class name, or the framework will not route
     * that type here.
     */
    private static final String CLASSNAME = "com.bravoria.test.ft.services.PlaybackMonitorPreferences";
    private static final String VALUECLASSNAME = ".PlaybackMonitorPrefs";
    private static final String PLAYBACKMONITOR_PREFERENCES = "PlaybackMonitorPrefs";

    public void persistOut(Object classOfType, IPersistOut persistOut, IAuxiliaryDataManager manager)
    {
        PlaybackMonitorPreferences autMonitorPrefs = (PlaybackMonitorPreferences)classOfType;

        // A null object writes nothing, so a later read finds no item 0.
        if (autMonitorPrefs != null)
        {
            persistOut.write(PLAYBACKMONITOR_PREFERENCES, autMonitorPrefs.getPreferences());
        }
    }

    public Object persistIn(IPersistIn persistIn, IAuxiliaryDataManager manager)
    {
        // Index 0 matches the single item persistOut writes.
        HashtableEx savedProperties = (HashtableEx)persistIn.read(0);

        return new PlaybackMonitorPreferences(savedProperties);
    }

    public Object persistIn(IPersistInNamed persistIn, IAuxiliaryDataManager manager)
    {
        HashtableEx savedProperties = (HashtableEx)persistIn.read(0);

        return new PlaybackMonitorPreferences(savedProperties);
    }

    public Object createValue(Object classOfType)
    {
        return null;
    }

    public int compare(Object classOfType1, Object classOfType2, ICompareValueClass comparor)
    {
        return 0;
    }

    public String getCanonicalName()
    {
        return VALUECLASSNAME;
    }

    public String getClassName()
    {
        return CLASSNAME;
    }


}
