/*
 * Converts a DatastoreDefinition to and from the persistence layer's records, for the
 * value-manager framework. persistOut writes eleven named fields. The positional persistIn must
 * read them back in that same order, at indexes 0 to 10. The named persistIn also fills defaults
 * when a record lacks the version or subtype keys. Every definition built gets the datastore path
 * this manager was created with. String fields pass through getString, so empty strings come back
 * as null.
 */
package com.bravoria.test.ft.script.impl;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

public class DatastoreDefinitionValue implements IManageValueClass
{

    private static FtDebug debug = new FtDebug("def");

    /**
     * Returned by getClassName and getCanonicalName, which the framework uses to match this
     * manager to the value class it handles.
     */
    private static final String CLASSNAME = "com.bravoria.test.ft.script.impl.DatastoreDefinition";
    private static final String CANONICALNAME = ".DatastoreDefinition";

    private static final String PROJECT_NAME = "ProjectName";
    private static final String PROJECT_PATH = "ProjectPath";
    private static final String SCRIPT_SOURCE_NAME = "ScriptSourceName";
    private static final String SCRIPT_SOURCE_PATH = "ScriptSourcePath";
    private static final String SCRIPT_SOURCE_UID = "ScriptSourceUID";
    private static final String DEFAULT_MAP_NAME = "DefaultMapName";
    private static final String MAJOR_VERSION_NUMBER = "MajorVersion";
    private static final String MINOR_VERSION_NUMBER = "MinorVersion";
    private static final String PROJECT_SUBTYPE = "ProjectSubType";
    private static final String NAME = "Name";
    private static final String RMT_PROJECT_NAME = "RMTProjectName";
    private static final String RMT_PROJECT_PATH = "RMTProjectPath";
    private static final String KEYWORD_SHARE_PREFIX = "KeywordSharePrefix";

    /**
     * Never written out. It is handed to every DatastoreDefinition that persistIn builds, so
     * definitions read back are bound to this manager's datastore.
     */
    private transient String datastore = null;

    public DatastoreDefinitionValue(String datastore)
    {
        this.datastore = datastore;
    }

    @Override
    public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData)
    {

        DatastoreDefinition datastoreDef = (DatastoreDefinition) theObject;

        // The write order here sets the indexes that the positional persistIn relies on.
        // Reordering, adding or removing a write means changing its read indexes too.
        persist.write(PROJECT_NAME, datastoreDef.getProjectName());
        persist.write(PROJECT_PATH, datastoreDef.getProjectPath());
        persist.write(SCRIPT_SOURCE_UID, datastoreDef.getScriptSourceUID());
        persist.write(DEFAULT_MAP_NAME, datastoreDef.getDefaultMapName());
        persist.write(MAJOR_VERSION_NUMBER, datastoreDef.getMajorVersionNumber());
        persist.write(MINOR_VERSION_NUMBER, datastoreDef.getMinorVersionNumber());
        persist.write(PROJECT_SUBTYPE, datastoreDef.getProjectSubType());
        persist.write(NAME, datastoreDef.getName());
        persist.write(RMT_PROJECT_NAME, datastoreDef.getRMTProjectName());
        persist.write(RMT_PROJECT_PATH, datastoreDef.getRMTProjectPath());
        persist.write(KEYWORD_SHARE_PREFIX, datastoreDef.getKeywordSharePrefix());

    }

    @Override
    public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData)
    {

        // Reads by position. Index 0 is ProjectName and index 10 is KeywordSharePrefix, matching
        // the write order in persistOut.
        DatastoreDefinition datastoreDef = new DatastoreDefinition(datastore);

        datastoreDef.setProjectName(getString(persist.read(0)));
        datastoreDef.setProjectPath(getString(persist.read(1)));
        datastoreDef.setScriptSourceUID(getString(persist.read(2)));
        datastoreDef.setDefaultMapName(getString(persist.read(3)));
        // The version numbers are read as ints, not through getString, because they are written as
        // numbers.
        datastoreDef.setMajorVersionNumber(persist.readInt(4));
        datastoreDef.setMinorVersionNumber(persist.readInt(5));
        datastoreDef.setProjectSubType(getString(persist.read(6)));
        datastoreDef.setName(getString(persist.read(7)));
        datastoreDef.setRMTProjectName(getString(persist.read(8)));
        datastoreDef.setRMTProjectPath(getString(persist.read(9)));
        datastoreDef.setKeywordSharePrefix(getString(persist.read(10)));

        return datastoreDef;
    }

    @Override
    public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData)
    {

        DatastoreDefinition datastoreDef = new DatastoreDefinition(datastore);

        datastoreDef.setProjectName(getString(persist.read(PROJECT_NAME)));
        datastoreDef.setProjectPath(getString(persist.read(PROJECT_PATH)));
        datastoreDef.setScriptSourceUID(getString(persist.read(SCRIPT_SOURCE_UID)));
        datastoreDef.setDefaultMapName(getString(persist.read(DEFAULT_MAP_NAME)));
        // A missing MajorVersion key sets the version to 1.0. MinorVersion is read only when
        // MajorVersion is present.
        if (persist.read(MAJOR_VERSION_NUMBER) != null)
        {
            datastoreDef.setMajorVersionNumber(persist.readInt(MAJOR_VERSION_NUMBER));
            datastoreDef.setMinorVersionNumber(persist.readInt(MINOR_VERSION_NUMBER));
        } else
        {
            datastoreDef.setMajorVersionNumber(1);
            datastoreDef.setMinorVersionNumber(0);
        }
        // A missing ProjectSubType defaults to "java". A present but empty value still becomes
        // null through getString.
        if (persist.read(PROJECT_SUBTYPE) != null)
        {
            datastoreDef.setProjectSubType(getString(persist.read(PROJECT_SUBTYPE)));
        } else
        {
            datastoreDef.setProjectSubType("java");
        }
        datastoreDef.setName(getString(persist.read(NAME)));
        datastoreDef.setRMTProjectName(getString(persist.read(RMT_PROJECT_NAME)));
        datastoreDef.setRMTProjectPath(getString(persist.read(RMT_PROJECT_PATH)));
        datastoreDef.setKeywordSharePrefix(getString(persist.read(KEYWORD_SHARE_PREFIX)));

        return datastoreDef;
    }

    /**
     * Turns both null and "" into null, so an empty string never reaches the definition, and any
     * other string passes through unchanged. A value that is not a String throws
     * ClassCastException.
     */
    private String getString(Object value)
    {
        String stringValue = (String) value;
        if (stringValue == null || stringValue.equals(""))
        {
            stringValue = null;
        }
        return stringValue;
    }

    @Override
    public int compare(Object left, Object right, ICompareValueClass nested)
    {
        return 0;
    }

    @Override
    public Object createValue(Object object2Copy)
    {
        return null;
    }

    @Override
    public String getCanonicalName()
    {
        return CANONICALNAME;

    }

    @Override
    public String getClassName()
    {
        return CLASSNAME;
    }

}
