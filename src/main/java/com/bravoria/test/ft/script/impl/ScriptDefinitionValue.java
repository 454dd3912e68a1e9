/*
 * Converts a ScriptDefinition to and from persisted entries. persistOut writes its named entries
 * in a fixed order, and the positional persistIn reads them back by that same index order, so the
 * two must change together. The named persistIn looks entries up by name instead, and falls back
 * through other map entry names when Map is missing or empty. Both readers pass the stored map
 * path through toHostFileName, and they stamp every ScriptDefinition with the file given to the
 * constructor.
 */
package com.bravoria.test.ft.script.impl;

import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;
import com.bravoria.test.ft.vp.impl.PropertySet;

import java.io.File;

/**                                                                                                                                                                          
 *                                                                                                                                                                           
 *  Represents how a <code>ScriptDefinition</code> is persisted to disk.
 */

public class ScriptDefinitionValue implements IManageValueClass 
{
    private static FtDebug debug = new FtDebug("def"); //$NON-NLS-1$
    private static final String CLASSNAME = "com.bravoria.test.ft.script.impl.ScriptDefinition"; //$NON-NLS-1$
    private static final String VALUECLASSNAME = ".ScriptDefinition"; //$NON-NLS-1$
    /**
     * SCRIPTNAME, SHAREDMAP and MAP are protected, so the same entry names are visible to
     * subclasses and to the rest of the package.
     */
    protected static final String SCRIPTNAME = "ScriptName"; //$NON-NLS-1$
    private static final String LANGUAGE = "Language"; //$NON-NLS-1$
    protected static final String SHAREDMAP = "SharedMap"; //$NON-NLS-1$
    private static final String TRANSIENTMAP = "TransientMap"; //$NON-NLS-1$
    private static final String LOCALMAP = "LocalMap"; //$NON-NLS-1$
    protected static final String MAP = "Map"; //$NON-NLS-1$
    private static final String HELPERSUPER = "HelperSuper"; //$NON-NLS-1$
    private static final String NAMEMAP = "ScriptNameMap"; //$NON-NLS-1$
    private static final String PROPERTIES = "Properties"; //$NON-NLS-1$
    private static final String DATAPOOL = "Datapool"; //$NON-NLS-1$
    private static final String DATAPOOLITERATOR = "DatapoolIterator"; //$NON-NLS-1$
    private static final String ENCODING = "Encoding"; //$NON-NLS-1$
    private static final String KEYWORD = "Keyword"; //$NON-NLS-1$
    private static final String VISUALSCRIPT = "VisualScript"; //$NON-NLS-1$
    
    /**
     * This file is recorded on every ScriptDefinition this manager reads; persistOut never writes
     * it.
     */
    private File scriptDefinitionFileName = null;

    /**
     * Create a value manager for script definitions read from the given file.
     *
     * @param scriptDefinitionFileName the script definition file
     */
    public ScriptDefinitionValue(File scriptDefinitionFileName)
    {
        this.scriptDefinitionFileName = scriptDefinitionFileName;
    }

    /**
     * Writes the parts of a script definition as named entries.
     *
     * @param obj the <code>ScriptDefinition</code> to be persisted
     * @param kid the output to write to
     * @param helper auxiliary data manager
     */
    public void persistOut(Object obj, IPersistOut kid, IAuxiliaryDataManager helper)
    {
	
        ScriptDefinition sc = (ScriptDefinition)obj;

        kid.write(SCRIPTNAME, sc.getScriptName());
        kid.write(LANGUAGE, sc.getLanguage());
        // The map path is stored through FileManager.toUnixFileName, and both readers turn it back
        // with toHostFileName.
        kid.write(MAP, FileManager.toUnixFileName(sc.getMapName()));
        // The datapool comes early, right after the map, because the datastore reads both from
        // the head of the file to cache which scripts use them.
        kid.write(DATAPOOL, sc.getDatapoolName() != null ? FileManager.toUnixFileName(sc.getDatapoolName()) : null);
	kid.write(HELPERSUPER, sc.getHelperSuperClass());
	kid.write(NAMEMAP, sc.getScriptDefinitionNameMap());
        kid.write(PROPERTIES, sc.getPropertySet());
        kid.write(DATAPOOLITERATOR, sc.getDatapoolIteratorClassName());
        kid.write(ENCODING, sc.getScriptEncoding());
        kid.write(KEYWORD, sc.getKeywordNames());
        kid.write(VISUALSCRIPT, sc.getVisualScriptName());
   }
    
    /**
     * Reads a script definition from entries in persisted order.
     *
     * @param childIfc the persisted input
     * @param helper auxiliary data manager
     * @return the script definition read in
     */

    public Object persistIn(IPersistIn childIfc, IAuxiliaryDataManager helper)
    {
    	
        // Indexes 0 to 5 must match the write order in persistOut: script name, language, map,
        // helper superclass, name map, properties. A missing or reordered entry shifts every later
        // read and breaks its cast.
        int i = 0;
        
	
	String scriptName = (String) childIfc.read(i++);

        String language = (String) childIfc.read(i++);

	String map = (String) childIfc.read(i++);
	// Definitions written with six entries have no datapool and nothing after the properties.
	boolean sixEntries = childIfc.getItemCount() <= 6;
	String datapool = sixEntries ? null : (String) childIfc.read(i++);
	String helperSuperClass = (String) childIfc.read(i++);

        ScriptDefinitionNameMap nameMap =
            (ScriptDefinitionNameMap) childIfc.read(i++);

	PropertySet properties =
            (PropertySet) childIfc.read(i++);
	return new ScriptDefinition(scriptDefinitionFileName,
				    scriptName,
				    language,
				    toHostFileName(map),
				    toHostFileName(datapool),
				    sixEntries ? null : (String) childIfc.read(i++),
				    helperSuperClass,
				    nameMap,
				    properties,
				    sixEntries ? null : (String) childIfc.read(i++),
				    sixEntries ? null : (String) childIfc.read(i++),
				    sixEntries ? null : (String) childIfc.read(i++));
             
    }

    /*
      Convert a persisted Unix file name to the host format; null or empty gives null
    */
    private String toHostFileName(String unixFileName) {
	// Testing first means FileManager.toHostFileName is never given a null or empty name.
	return (unixFileName != null && !unixFileName.equals("")) 
	    ? FileManager.toHostFileName(unixFileName) 
	    : null;
    }

    /**
     * Reads a script definition from named entries.
     *
     * @param kidIfc the persisted named input
     * @param helper auxiliary data manager
     * @return the script definition read in
     */
    public Object persistIn(IPersistInNamed kidIfc, IAuxiliaryDataManager helper)
    {

	// The map is taken from Map, then SharedMap, then LocalMap, then TransientMap, and the first
	// entry that is neither null nor empty wins. Example: an empty Map with SharedMap "shared.map"
	// gives "shared.map", and LocalMap is never read.
	Object mapFile = kidIfc.read(MAP);
	
	if(mapFile == null || mapFile.equals("") ) { //$NON-NLS-1$
	    // No map file named; fall back to the shared, local and transient map entries
	    mapFile = kidIfc.read(SHAREDMAP);
	    
	    if (mapFile == null || mapFile.equals("")) {    //$NON-NLS-1$
		mapFile = kidIfc.read(LOCALMAP);
		if (mapFile == null || mapFile.equals("")) {    //$NON-NLS-1$
		    mapFile = kidIfc.read(TRANSIENTMAP);
		}
	    }
	}

        // Every other field is read by name, so entries may come in any order here, unlike in the
        // positional reader; an entry holding the wrong type makes its cast throw
        // ClassCastException.
        return new ScriptDefinition(scriptDefinitionFileName,
				    (String)kidIfc.read(SCRIPTNAME),
				    (String) kidIfc.read(LANGUAGE),
				    toHostFileName((String) mapFile),
				    toHostFileName((String) kidIfc.read(DATAPOOL)),
				    (String) kidIfc.read(DATAPOOLITERATOR),
				    (String) kidIfc.read(HELPERSUPER),
				    (ScriptDefinitionNameMap) kidIfc.read(NAMEMAP),
				    (PropertySet) kidIfc.read(PROPERTIES),
				    (String) kidIfc.read(ENCODING),
				    (String) kidIfc.read(KEYWORD),
				    (String) kidIfc.read(VISUALSCRIPT));

    }
    
    /** 
    * IManageValueClass interface. Always returns 0.
    */ 
    public int compare(Object obj1, Object obj2, ICompareValueClass comparer)
    {
		return 0;    
    }
    
    /**
    * IManageValueClass interface. Always returns null.
    */
    public Object createValue(Object obj)
    {
        return null;
    }
    
    /**
    * Returns the value name.       
    *
    * @return String
    */
    public java.lang.String getCanonicalName()
    {	
        return VALUECLASSNAME;
    }
    
    /**
    * Returns the name of the managed class.
    *
    * @return String
    */
    public java.lang.String getClassName()
    {
        return CLASSNAME;
    }
    
}
