package com.bravoria.test.ft.script.impl;

import com.bravoria.test.ft.BadArgumentException;
import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.application.Irational_ft;
import com.bravoria.test.ft.cm.CMFileTransaction;
import com.bravoria.test.ft.cm.CMScriptTransaction;
import com.bravoria.test.ft.cm.ClearCase;
import com.bravoria.test.ft.cm.ClearCaseException;
import com.bravoria.test.ft.cm.ClearCaseState;
import com.bravoria.test.ft.cm.IFileContent;
import com.bravoria.test.ft.cm.RationalCMInterruptedException;
import com.bravoria.test.ft.datapool.impl.DatapoolSet;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.recorder.MtoResolvePlaceholder;
import com.bravoria.test.ft.recorder.Placeholders;
import com.bravoria.test.ft.recorder.ScriptEncodingManager;
import com.bravoria.test.ft.recorder.ScriptIo;
import com.bravoria.test.ft.recorder.TemplateManager;
import com.bravoria.test.ft.script.IScriptDefinition;
import com.bravoria.test.ft.services.IActionMonitor;
import com.bravoria.test.ft.services.IMonitor;
import com.bravoria.test.ft.services.Monitor;
import com.bravoria.test.ft.sys.ComponentModel;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.XmlPersist;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;
import com.bravoria.test.ft.util.OptionNotFoundException;
import com.bravoria.test.ft.value.RegularExpression;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.vom.VisualObjectMapUtil;
import com.bravoria.test.ft.vp.impl.FtVerificationPoint;
import com.bravoria.test.ft.vp.impl.FtVerificationPointData;
import com.bravoria.test.ft.vp.impl.IProperty;
import com.bravoria.test.ft.vp.impl.PropertySet;
import com.bravoria.test.ft.vp.impl.TestData;
import com.bravoria.test.ft.vp.impl.TestDataBufferedImage;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 *  Defines a script definition. A script definition consists of a
 * pair of script files with a name and language. The script definition
 * corresponds directly to a test script. Each script is associated
 * with an object map and an optional datapool.
 */
public class ScriptDefinition implements IScriptDefinition, IFileContent {

		// Debug formatting
   		private static final FtDebug debug = new FtDebug("def");

	    // Constant for talking to the FileManager about helper script files.
	private static final String HELPER_CLASS_SUFFIX = FileManager.getHelperClassNameSuffix();

		// Script definition file name
	private File file = null;

		// Script file name (base script file)
	private String	script	= null;
		// Script Name
	private String	scriptName = null;
		// Script language (Java, VB, etc)
	private String	language = null;
		// Associated Object Map
	private String	mapName = null;
	    // Datapool filename.
	private String  datapoolName = null;
		// Datapool iterator class name.
	private String  datapoolIteratorClassName = null;
		// Helper super class
	private String  helperSuperClass = null;
		// Script file encoding
	private String  scriptEncoding = null;

    	// Mapping of test object names to their map elements
	private ScriptDefinitionNameMap nameSet = null;
    	// Inverted mapping of map elements to test object names
	private HashtableEx idSet = null;
    	// Associated Datastore
	private String	datastore = null;
    	// Properties
	private PropertySet properties = null;

    	// Used for name templates
	private transient boolean nameTemplatesLoaded = false;
	private transient TemplateManager templateManager = null;
	/**
	 * Filled lazily by getTemplate, one entry per domain, including the default template stored
	 * after a failed load.
	 */
	private transient Hashtable domainNameTemplates = new Hashtable(8);
	/** Default template used when creating test object names */
	public	static final String DEFAULT_NAME_TEMPLATE = "%map:name%";

		// used to retrieve of the test object name templates
		// for the supported domains
	private transient Placeholders namePlaceholders = null;
	private transient MtoResolvePlaceholder nameResolver = null;

		// used to determine when names collide with reserved words
	private static ReservedWords reserved = new ReservedWords();

		// how big Identifiers can be created
	private static int maxIdLength = -1;
	//List of Keywords associated to the Script
	private String keywordNames = null;
	//Visual Script Name
	private String visualScriptName = null;
	/**
	 * Read by addVisualScriptName, so a constructor must assign it before calling that.
	 */
	private boolean isNotModel = false;

    /**
     * Create a new script definition.
     *
     * @param scriptDefinitionFileName file name to save the script
     *    definition (with path!)
     * @param datastore the associated datastore
     * @param scriptName the script name (without file extension... or datastore)
     * @param language the programming language (Java, VB, VBS, etc)
     * @param isNotModel indicates whether this is not a visual model
     */

	public ScriptDefinition(File scriptDefinitionFileName, String datastore,
			String scriptName, String language, boolean isNotModel) {
		// isNotModel must be set before addVisualScriptName, which reads it. datastore must be set
		// before the helper superclass lookup, which is keyed on it.
		this.isNotModel = isNotModel;
		this.datastore = datastore;
		init(scriptDefinitionFileName, scriptName, language) ;
		addVisualScriptName(scriptName, language);
		this.helperSuperClass =
			ScriptPreferences.getScriptPreferences().getHelperSuperclass(
					this.datastore);

    	this.scriptEncoding = ScriptEncodingManager.getEncodingManager().getEncoding();

		if (FtDebug.DEBUG)
			debug.debug(new StringBuffer("ScriptDefinition: HELPER_SUPER_CLASS: ").append(this.helperSuperClass).toString()) ;
	}

    /**
     *
     * @param datastore the associated datastore
     * @param scriptName the script name (without file extension... or datastore)
     * @param language the programming language (Java, VB, VBS, etc)
     * @param isNotModel indicates whether this is not a visual model
     */
	public ScriptDefinition(String datastore,
			String scriptName, String language, boolean isNotModel) {
		// Same steps as init, but without a definition file, so file and script stay null.
		this.isNotModel = isNotModel;
		this.datastore = datastore;

    	// verify the provided script name
	    verifyScriptName(scriptName, language);

		this.scriptName = scriptName;
		addVisualScriptName(scriptName, language);
    	this.language = language ;
		this.nameSet = new ScriptDefinitionNameMap() ;
    	String simpleScriptName = FileManager.getScriptName(scriptName);
		// The simple script name and its helper class name are registered as reserved for the
		// language. Test object names that would match them are then prefixed or rejected instead
		// of colliding.
		ReservedWords.addReservedWord(simpleScriptName, language);
	    // Add the default name of the helper class to the reserved words as well.
	    ReservedWords.addReservedWord(simpleScriptName + HELPER_CLASS_SUFFIX, language);
		properties = new PropertySet() ;
    		// set helper super class
		this.helperSuperClass =
			ScriptPreferences.getScriptPreferences().getHelperSuperclass(
					this.datastore);

    	this.scriptEncoding = ScriptEncodingManager.getEncodingManager().getEncoding();

		if (FtDebug.DEBUG)
			debug.debug(new StringBuffer("ScriptDefinition: HELPER_SUPER_CLASS: ").append(this.helperSuperClass).toString()) ;
	}

	private void init(File scriptDefinitionFileName, String scriptName, String language)
	{
			// verify the provided script name
		verifyScriptName(scriptName, language);

			// Set the script definition file
		setScriptDefinitionFileName(scriptDefinitionFileName) ;

		this.scriptName = scriptName;
    		this.language = language;
		this.nameSet = new ScriptDefinitionNameMap();
		String simpleScriptName = FileManager.getScriptName(scriptName);
		ReservedWords.addReservedWord(simpleScriptName, language);
			// Add the default name of the helper class to the reserved words as well.
		ReservedWords.addReservedWord(simpleScriptName + HELPER_CLASS_SUFFIX, language);
		this.properties = new PropertySet();
	}

    /**
     * Create a script definition. The existence of the unique nameMap
     * means that the script definition is assumed to be fully initialized.
		 *
		 * @param 	scriptDefinitionFileName	the script definition file, perhaps empty
		 * @param	scriptName	the script file name
		 * @param	language		the script language
		 * @param mapName the object map name
		 * @param datapoolName the datapool filename, or ""
		 * @param datapoolIteratorClassName the datapool iterator class name, or null
		 * @param helperSuperClass the name of the derived script helper class
		 * @param nameMap the name map
		 * @param properties a container for arbitrary, optional properties
		 * @param scriptEncoding the encoding of the script file.
     */
	protected  ScriptDefinition(File scriptDefinitionFileName,
								String scriptName, String language,
								String mapName,
								String datapoolName,
								String datapoolIteratorClassName,
								String helperSuperClass,
								ScriptDefinitionNameMap nameMap,
								PropertySet properties,
								String scriptEncoding)
	{
		// init runs first because setDatapoolName reads scriptName when it resolves the local
		// datapool. The name map that init creates is replaced by the one given. datastore stays
		// null here until setDatastore is called, as load does.
		init(scriptDefinitionFileName, scriptName, language);
		setMapName(mapName) ;
		setDatapoolName(datapoolName) ;
		setDatapoolIteratorClassName(datapoolIteratorClassName) ;
		this.helperSuperClass = helperSuperClass;
		this.nameSet = nameMap ;
		this.properties = properties;
		this.scriptEncoding = scriptEncoding ;

			// fallback when no properties were supplied
		if (this.properties == null)
			this.properties = new PropertySet() ;

		ReservedWords.addReservedWord(FileManager.getScriptName(scriptName), language);
	}

	// Same as above, additionally associating a keyword with the script.
	protected  ScriptDefinition(File scriptDefinitionFileName,
		String scriptName,
		String language,
		String mapName,
		String datapoolName,
		String datapoolIteratorClassName,
		String helperSuperClass,
		ScriptDefinitionNameMap nameMap,
		PropertySet properties,
		String scriptEncoding,
		String keywordName)
	{
		init(scriptDefinitionFileName, scriptName, language);
		setMapName(mapName) ;
		setDatapoolName(datapoolName) ;
		setDatapoolIteratorClassName(datapoolIteratorClassName) ;
		this.helperSuperClass = helperSuperClass;
		this.nameSet = nameMap ;
		this.properties = properties;
		this.scriptEncoding = scriptEncoding ;
		// A null or blank keyword list simply takes keywordName as given.
		addKeywordName(keywordName);
			// fallback when no properties were supplied
		if (this.properties == null)
			this.properties = new PropertySet() ;
		ReservedWords.addReservedWord(FileManager.getScriptName(scriptName), language);
	}

	protected  ScriptDefinition(File scriptDefinitionFileName,
		String scriptName,
		String language,
		String mapName,
		String datapoolName,
		String datapoolIteratorClassName,
		String helperSuperClass,
		ScriptDefinitionNameMap nameMap,
		PropertySet properties,
		String scriptEncoding,
		String keywordName,
		String visualScriptName)
	{
		init(scriptDefinitionFileName, scriptName, language);
		// This constructor never assigns isNotModel, so it is still false here and the visual
		// script name is kept whenever the language is "java".
		addVisualScriptName(visualScriptName, language);
		setMapName(mapName) ;
		setDatapoolName(datapoolName) ;
		setDatapoolIteratorClassName(datapoolIteratorClassName) ;
		this.helperSuperClass = helperSuperClass;
		this.nameSet = nameMap ;
		this.properties = properties;
		this.scriptEncoding = scriptEncoding ;
		addKeywordName(keywordName);
			// fallback when no properties were supplied
		if (this.properties == null)
			this.properties = new PropertySet() ;
		ReservedWords.addReservedWord(FileManager.getScriptName(scriptName), language);
	}

	/**
	 * Only models (isNotModel false) whose language is exactly "java", compared case-sensitively,
	 * get a visual script name. language must be non-null whenever scriptName is.
	 */
	public void addVisualScriptName(String scriptName, String language) {
		if (scriptName != null && !isNotModel
				&& language.equals("java")) {
			visualScriptName = scriptName;
		}
	}

	/**This method adds a given keyword to the script.
	 * @param keywordName The keyword name to add to the script.*/
	public void addKeywordName(String keywordName) {
		 // Keywords are kept as one comma-joined string, so a keyword must not contain a comma or
		 // it would read back as two. A keyword already present is not added again: adding "a",
		 // "b", "a" leaves "a,b". When the list is empty the argument is stored as given, even
		 // null.
		 if( keywordNames==null || keywordNames.trim().equals("")) {
		 	keywordNames = keywordName;
		 }
		 else {
		 	if(isKeywordFound(keywordName)<0)
		 	keywordNames = keywordNames + "," + keywordName;
		 }
	}

	/**This method removes all the keywords associated to the script.
	 */
	public void removeAllKeywordNames(){
		keywordNames = null;
	}

	/**This method removes a given keyword from the script.
	 * @param keyword The keyword name to remove from the script.
	 * @return true if the keyword was found and removed*/
	 public boolean removeKeywordName(String keyword) {

		boolean isSuccesRemove = false;

		if(keywordNames==null || keywordNames.trim().equals("") ){
			return isSuccesRemove;
		}else{
			// Every entry equal to keyword is dropped and the string is rebuilt: removing "b" from
			// "a,b,c" leaves "a,c", and removing the only keyword leaves "".
			int location = isKeywordFound(keyword);
			if(location >= 0){
				String [] keywords = splitKeywords(keywordNames, ",");
				// One slot smaller is enough because at least one entry matched.
				String [] newKeywords = new String[keywords.length-1];
				keywordNames = "";
				for(int i = 0, j = 0; i < keywords.length; i++){
					if(! keywords[i].equals(keyword)){
						newKeywords[j] = new String (keywords[i]);
						if(keywordNames.trim().length()>0)
						keywordNames = keywordNames.concat(",");
						keywordNames = keywordNames.concat(newKeywords[j++]);
					}
				}
			}else{
				return isSuccesRemove;
			}
		}
		isSuccesRemove=true;
		return isSuccesRemove;
	}

	/**This methood verifies if a given keyword is a keyword associated to the script.
	 * @param keyword The name of the keyword to validate
	 * @return the index of the keyword, or -1 if not found*/
	public int isKeywordFound(String keyword){
		// The match is exact and case-sensitive. Empty tokens are skipped, so in "a,,b" the
		// keyword "b" is at index 1.
		String [] keywords = splitKeywords(keywordNames, ",");
		if(keywords!=null){
			for(int i=0; i<keywords.length; i++){
				if(keywords[i].equals(keyword)){
					return i;
				}
			}
		}else{
			return -1;
		}
		return -1;
	}

	/**This method returns a string with the keywords associated to the script separated
	 * by commas.*/
	public String getKeywordNames(){
		if(keywordNames == null || keywordNames.trim().equals(""))
			return "";
		return keywordNames;
	}

	/**This method returns True if the script has at least one keyword associated to the script.
	 * */
	public boolean isScriptAssocKeyword(){
	  String keywordName = getKeywordNames();

	  if(keywordName!=null && keywordName !="")
		return true;

	  return false;
	}

	/**This method returns an array with the keywords associated to the script.
	 * */
	public String[] getKeywordNamesList(){
		if(keywordNames == null || keywordNames.trim().equals("")){
			// An empty list is reported as a single empty string, not as a zero-length array.
			String [] keywords = {""};
			return keywords;
		}else{
			return splitKeywords(keywordNames, ",");
		}
	}

	/****************************************************************************
	 *	This method gets a String and splits it in tokens using the given 		*
	 *	delimiter.                                                              *
	 *  																		*
	 *	Function performed:  													*
	 *	-It creates an array of Strings with the tokens.						*
	 *																			*
	 *	@param text The String to split.                                        *
	 *	@param delim The delimiter use to split the String.                     *
	 *                                                                          *
	 *	@return The array of strings, or null if there are no tokens.           *
	 *																			*
	 ****************************************************************************/
	public String[] splitKeywords(String text, String delim) {

		//Initialize the array of strings
		String tokens[] = (String [])null;

		//If text and delimiter are not null.
		if(!(text==null || delim==null)){

			//Create the string tokenizer using the received text and the received delimiter
			StringTokenizer strtok = new StringTokenizer(text,delim);

			//Getting the amount of words returned.
			int nrWords = strtok.countTokens();

			//If there are words
			//Create the arrays of strings
			if(nrWords>0){
				// StringTokenizer treats each character of delim as a separator and skips empty
				// tokens, so "a,,b" gives two tokens. A null text, a null delim or no tokens
				// returns null rather than an empty array.
				tokens=new String[nrWords];

				String token = null;
			 	int i = 0;

				while(strtok.hasMoreTokens()){
					token = strtok.nextToken();
					//populate the array with the words
					tokens[i++] = new String(token);
				}
			}
		}

		return tokens;
	}

        // Sets the file name we will use when storing this object
        private void setScriptDefinitionFileName(File scriptDefinitionFileName)
        {
                // Only the last extension is removed: "a.b.c" gives "a.b", and a name whose only
                // dot comes first, like ".x", is kept whole. A null file leaves file and script
                // unchanged.
                if (scriptDefinitionFileName != null)
                {
                        this.file = scriptDefinitionFileName;
                        this.script = file.getName();
                        int nIndex = this.script.lastIndexOf('.');

                                // Remove the file extension.
                        if (nIndex > 0)
                        {
                                this.script = this.script.substring(0, nIndex);
                        }
                }
        }

	/**
	 * Returns a reference to the name map
	 */
	protected ScriptDefinitionNameMap getScriptDefinitionNameMap(){
		return nameSet;
	}

	/**
	* Returns the file name where the given script definition is stored
	*/
	public static File getFile(String ds,String file) {
		return FileManager.getFile(ds, FileManager.getBaseName(file), FileManager.SCRIPT_DEFINITION);
	}

	public File getScriptDefinitionFile() {
			return getFile(getDatastore(), getScriptName());
	}
	/**
	 * Loads a script definition
	 */
        public static ScriptDefinition load(File scriptDefinitionFileName)
        {
				if (FtDebug.DEBUG)
					debug.debug(new StringBuffer("ScriptDef: load: ").append(scriptDefinitionFileName).toString()) ;

        		try {

					// The value managers are built per call because the ScriptDefinitionValue is
					// tied to the file being read.
					IManageValueClass[] vms = getValueManagers(scriptDefinitionFileName) ;
					XmlPersist xp = new XmlPersist(vms);
					ScriptDefinition retVal = (ScriptDefinition)xp.persistIn(scriptDefinitionFileName.getPath(),null);
					// The datastore comes from where the file lies, not from the file's contents.
					String dsPath = DatastoreDefinition.getDatastorePathForFile(scriptDefinitionFileName);
					retVal.setDatastore(dsPath);
						// create the test suite on the fly if it does not exist yet
					try {
						// Test suite creation has its own catch, so a failure there is only logged
						// and the loaded definition is still returned.
						debug.debug("++++++ create test suite: " + retVal.getScriptName());

							// issue only if test suite not created
						if (!HyadesAssetManager.get().hasTestSuite(dsPath, retVal.getScriptName()))
							HyadesAssetManager.get().createTestSuite(dsPath, retVal.getScriptName());
					} catch (Throwable exc) {
						debug.warning("Unable to construct TPTP test suite on the fly: " + exc.getClass().getName());
					}

		        	return retVal;
        	} catch (Exception exc) {
				// Any other failure is logged and rethrown with a message key naming the file.
				// This includes a null result from persistIn, which fails on setDatastore, so load
				// never returns null.
				debug.stackTrace("Exception parsing Script Definition: ", exc, 0);
                throw new RationalTestException(Message.fmt("scriptdef.load_failure",scriptDefinitionFileName));
            }
        }


	/**
	* Loads a script definition using the given datastore and script name
  */
	public static ScriptDefinition load(String ds, String script) {
		ScriptDefinition retval =  ScriptDefinition.load(getFile(ds, script));
		// The datastore given by the caller replaces the one derived from the file path.
		if (retval != null) retval.setDatastore(ds);
        return retval;
    }

    /**
     * Stores the script definition in the given file
     */
    static public void store(ScriptDefinition scriptDefinition, File scriptDefinitionFileName)
    {
				if (FtDebug.DEBUG)
					debug.debug("ScriptDef: store: " + scriptDefinitionFileName) ;

    	try {
				// Any persistence failure becomes a RationalTestException carrying the original
				// exception's text.
				IManageValueClass[] vms = getValueManagers(scriptDefinitionFileName) ;
    		XmlPersist xp = new XmlPersist(vms);
    		xp.persistOut(scriptDefinition, scriptDefinitionFileName.getPath(),null);
    	} catch (Exception exc) {
			debug.error("Exception serializing script definition[" + exc + "]") ;
    		throw new RationalTestException("Exception [" + exc + "]");
    	}
    }
    /**
     * Stores the script definition using the given datastore and script name
     */
    public static void store(ScriptDefinition scriptDefinition, String ws, String script) {
    	store(scriptDefinition, ScriptDefinition.getFile(ws, script));
	}


    /**
     * Save the  current script definition and set a new script file name
     */
    public static void storeAs(ScriptDefinition scriptDefinition, String ds, String script) {

			// Does nothing when script is null or equals the current name. Otherwise the script's
			// own files are copied, not moved, from the old datastore to ds and renamed after the
			// new script, and the definition is then stored under the new name in ds.
			if (FtDebug.DEBUG)
				debug.debug("ScriptDef: storeAs: " + script) ;

    	    //Only Transfer/Store script assets if the original and new script names are different.
        if(script!=null && (!script.equals(scriptDefinition.getScriptName()))) {

    	       	// make sure we're still valid...
            verifyScriptName(script, scriptDefinition.getLanguage());

            // Datastore-relative names are used so that each asset can be resolved against both
            // the old datastore and ds.
            String[] assets = scriptDefinition.getScriptAssets(true);
    	   	    String oldDS = scriptDefinition.getDatastore();
    	   	    if(assets!=null) {
    	         	String oldName = FileManager.getBaseName(scriptDefinition.getScriptName());
                   int oldNameLength = oldName.length();
                   String newName = FileManager.getBaseName(script);
			    for (int i = 0; i < assets.length; i++) {
			    	String asset = assets[i];
                		// Only the first occurrence of the old base name is replaced.
                		int loc = asset.indexOf(oldName);
                		if(loc>=0) {
                    //The old name may be just one of many name components, e.g. for
                    //old name "foo" and new name "bar":
                    //"foo.java" -> "bar.java"
                    //"xyfooa.java" -> "xybara.java"
                    //"x.foo_bar.jpg" -> "x.bar_bar.jpg"
                        String target = null;
                        if(loc==0)
                           target = newName + asset.substring(oldNameLength);
				else
					target = asset.substring(0,loc)+newName+asset.substring(loc+oldNameLength);
				// A failed copy is only logged, and the save continues.
				copyFile(new File(oldDS, asset), new File(ds, target));
			    } else
			         debug.warning("Script asset not copied in SaveAs action: " + asset);
			}
      }
            // setScriptName validates the new name again. A private map or datapool is renamed
            // after the script, while shared ones keep their names.
            scriptDefinition.setScriptName(script);
			if (scriptDefinition.isPrivateMap()) {
				scriptDefinition.setMapName(ObjectMap.getPrivateMapName(script));
			}
			if((scriptDefinition.getDatapoolName()!=null)&&(scriptDefinition.isPrivateDatapool())) {
			// Set Datapool for saveas script
				scriptDefinition.setDatapoolName(FileManager.getPrivateDatapoolName(script));
			}
     	   //Need to remove any testsuite we might have copied
			try {
  	   		File ts = FileManager.getFile(ds, FileManager.getBaseName(script), FileManager.TEST_SUITE);
	  	   		if(ts.exists())
	  	   			ts.delete();
	  	   		// The test suite is rebuilt for the new name, and any failure is only logged.
	  	   		HyadesAssetManager.get().createTestSuite(ds, scriptDefinition.getScriptName());
			} catch (Throwable e) {
				debug.warning("Unable to regenerate testsuite for copied script " + script);
			}

			// The datastore switches to ds only after the assets were listed and copied from the
			// old one.
			scriptDefinition.setDatastore(ds);

	        ScriptDefinition.store(scriptDefinition, ScriptDefinition.getFile(ds, script));
        }
    }

    private static void copyFile(File from, File to) {
    		boolean copied = FileManager.copyFile(from, to, false/*no exception*/);
    		if (!copied) {
    			debug.warning("File not copied: From[" + from.getPath() + "] To[" + to.getPath() + "]");
    		}
    }

    /**
     * Does nothing for a null or unchanged name. Assets are passed to the CM transaction as
     * absolute paths, made of the datastore plus the relative name. A ClearCaseException with an
     * empty message is not rethrown.
     */
    public void renameTo(IActionMonitor execStatusMonitor, String script) {
       StringBuffer sbErrorMessage = new StringBuffer();
    	    //Only rename script assets if the original and new script names are different.
        if(script!=null && (!script.equals(getScriptName()))) {
       	// make sure we're still valid...
            	ScriptDefinition.verifyScriptName(script, this.getLanguage());

            String[] partialAssets = getScriptAssets(true);
    	   	    String datastore = getDatastore();
    	   	    if(partialAssets!=null) {
		    	ArrayList assets = new ArrayList();
                	for(int i=0; i < partialAssets.length; i++) {
			    String oldPath = new StringBuffer(datastore).append(File.separatorChar).append(partialAssets[i]).toString();
			    assets.add(oldPath);
                	}

      	CMScriptTransaction scriptCM = new CMScriptTransaction(assets, this);
     	try {
     	  	    scriptCM.renameTo(script);
     	} catch(ClearCaseException e){
     		sbErrorMessage.append(e.getMessage());
     		if(sbErrorMessage.length() != 0){
  	       		throw new RationalTestException(sbErrorMessage.toString());
     		}
  		}
        }
        }
    }

    /**
     * Switches the definition to sNewScriptName and renames a private map and datapool to match.
     * The test suite is updated only if its file exists, and failures there are only logged. The
     * definition is then stored under the new name.
     */
    public void update(String sOldScriptName, String sNewScriptName) {

        setScriptName(sNewScriptName);
        setVisualScriptName(sNewScriptName);
        // Set Map for renamed script
        if (isPrivateMap()) {
                setMapName(ObjectMap.getPrivateMapName(sNewScriptName));
        }
        if (this.getDatapoolName() != null && isPrivateDatapool()) {
                // Set Datapool for renamed script
                setDatapoolName(FileManager.getPrivateDatapoolName(sNewScriptName));
        }
        File testSuite = getTestSuiteFile();
        if (testSuite.exists()) {
                try {
                        HyadesAssetManager.get().update(datastore, sOldScriptName, sNewScriptName);
                } catch (Throwable exc) {
                        debug.stackTrace("Create Suite", exc, 2);
                }
        }
        setDatastore(datastore);
        store(this, getFile(datastore, sNewScriptName));
    }

    static private IManageValueClass[] getValueManagers(File scriptDefinitionFileName) {

 		ScriptDefinitionValue scriptDefValue = new ScriptDefinitionValue(scriptDefinitionFileName) ;
 		ScriptDefinitionNameMapValue nameSetValue = new ScriptDefinitionNameMapValue();
 		ScriptDefinitionNameMapElementValue nameElementValue = new ScriptDefinitionNameMapElementValue();

       	IManageValueClass vms[] = { scriptDefValue, nameSetValue, nameElementValue} ;
       	return vms ;
    }

    /**
     * Merge Script Definitions from two script definition fileNames
     * The MapNames must be the same
     * Put results in script definition mergedFileLocation
     */
     static public void merge(String aScriptDefinition, String bScriptDefinition,
                 String mergedFileLocation) {
        // Entries of a that are missing from b are copied into b with their id, role and deleted
        // flag, and names present in both must have the same id. Every check throws before store,
        // so a failed merge writes no definition file. The result goes to mergedFileLocation, or
        // over b's file when that is null.
        File af = new File(aScriptDefinition);
        ScriptDefinition a = load(af) ;
        File bf = new File(bScriptDefinition);
        ScriptDefinition b = load(bf) ;

        if(!b.getMapName().equals(a.getMapName())) {
            throw new RationalTestException(Message.fmt("scriptdef.merge.object_map_mismatch",a.getMapName(),b.getMapName()));
        }
        Enumeration enumx = a.getTestObjectNames();
        while(enumx.hasMoreElements()) {
            // Reserved words are judged by b's language, because b receives the names.
            String testObj = (String)enumx.nextElement();

            //Test to make sure a and b aren't overusing reserved words
            if(ReservedWords.isReserved(testObj, b.getLanguage())) {
                 throw new BadArgumentException(Message.fmt("scriptdef.merge.to_reserved_word",testObj));
            }
            if(b.hasTestObjectName(testObj)) {
            //test objects have to be same or come to error
              if(!b.getMapId(testObj).equals(a.getMapId(testObj))) {
                 throw new RationalTestException(Message.fmt("scriptdef.merge.incompatible_test_objects",testObj));
              }
            } else {
            //transfer from a to b
                ScriptDefinitionNameMapElement value = (ScriptDefinitionNameMapElement)a.nameSet.get(testObj);
                b.addTestObjectName(testObj,value.getId(),value.getRole(),value.isDeleted());
            }

        }
        //overwrite b with merged
        store(b, (mergedFileLocation != null) ? new File(mergedFileLocation) : bf);

     }

     public void setDatastore(String ds) {
		this.datastore = ds;
     }
     public String getDatastore() {
     	// With no datastore set, the rt.datastore option is used, or "." when it is null or empty.
     	// The result is cached in the field, so later option changes do not affect this instance.
     	if (datastore == null) {
     		String d = OptionManager.getString("rt.datastore");
     		if (d == null || d.equals("")) d = ".";
     		datastore = d;
     	}
        return datastore;
     }

    /**
     * Get the script file name
     */
     	public String getScriptName() {
        		return this.scriptName;
        }
    	/**
    	 * Set the script file name
    	 */
       	public void setScriptName(String script) {
    		verifyScriptName(script, getLanguage()) ;
          	this.scriptName = script ;
        }

		public String getVisualScriptName() {
			if(visualScriptName == null || visualScriptName.trim().equals("")) {
			 	return "";
			 }
		return visualScriptName;
	}
	public void setVisualScriptName(String visualScriptName) {
		if(! (this.visualScriptName == null || this.visualScriptName.trim().equals("")))
			this.visualScriptName = visualScriptName;
	}
    /**
     * Get the script language (Java, VB, etc)
     */
     	public String getLanguage() {
        		return this.language;
        }
    	/**
    	 * Set the script file language
    	 */
       	public void setLanguage(String language) {
          	this.language = language ;
        }
	/**
	 * Returns the associated script file.
	 */
	public File getScriptFile()
	{
    		return new File(getScriptFile(getDatastore(), this.scriptName, getLanguage()));
    }

    public File getModelFile()
    {
        return new File(getScriptFile(getDatastore(), visualScriptName, FileManager.getFileSuffix(FileManager.VISUAL_SCRIPT_MODEL)));
    }

	/**
	 * Returns the script file as an absolute file name.
	 */
	public static String getScriptFile(String ws, String script, String lang) {
		return FileManager.getScriptFile(ws, script, lang);
	}

	/**
	 * Returns the associated script helper file.
	 */
	public File getScriptHelperFile() {
		return new File(getScriptHelperFile(getDatastore(), this.scriptName, getLanguage()));
	}

	/**
	 * Returns the script helper file as an absolute file name.
	 */
	public static String getScriptHelperFile(String ws, String script, String lang) {
		return FileManager.getScriptHelperFile(ws, script, lang);
	}

	/**
	 * Returns the currentMap name
	 */
     	public String getMapName() {
        	return this.mapName;
        }
    	/**
    	 * Set the map name
    	 */
       	public void setMapName(String mapName) {
       		//Ignore leading "/" or "\"
    		if(mapName!=null && (mapName.startsWith("/") || mapName.startsWith("\\")))
    			this.mapName = mapName.substring(1);
    		else this.mapName = mapName;
        }

    	/**
    	 * Is this is a private (script specific) map
    	 */
		public boolean isPrivateMap() {
			// A map is private when its suffix differs, ignoring case, from
			// FileManager.getFileSuffix(FileManager.OBJECT_MAP). With no map set this throws rather than answering.
			if (mapName != null)
				return !FileManager.getFileSuffix(FileManager.OBJECT_MAP).
						equalsIgnoreCase(FileManager.getFileSuffix(mapName));

			throw new RationalTestException("Internal Error: Map not defined in script definition: " + this.scriptName);

		}

	    	/**
		 * Returns the datapool name. The name can be anywhere.
	     */
     	public String getDatapoolName() {
        	return this.datapoolName;
        }
    	/**
    	 * Set the datapool name. The name can be anywhere.
    	 */
       	public void setDatapoolName(String datapoolName) {
                   if (datapoolName != null) {
                        datapoolName = datapoolName.trim();
                        // The localized local-datapool marker is replaced by a path under
                        // FileManager.getFileDataStoreLocation(FileManager.LOCAL_DATAPOOL), named after the script's base
                        // name with the type-22 suffix. When that file is absent under the
                        // datastore, the name becomes "" rather than null. A null datastore makes
                        // new File(null, child) use child alone, so the check then resolves
                        // against the working directory.
                        if (datapoolName.equals(Message.fmt("scriptdefinition.local_datapool"))) {
                            // user may be using local datapool.  ex) scriptName.zip
                            datapoolName = FileManager.getFileDataStoreLocation(FileManager.LOCAL_DATAPOOL) +
                            					File.separator+FileManager.getBaseName(this.scriptName) + "." +
                            					FileManager.getFileSuffix(FileManager.LOCAL_DATAPOOL);

                            File f = new File(this.datastore, datapoolName);
                            if (!f.exists()) {
                                datapoolName = "";
                                }
                        }

                   }
                   this.datapoolName = datapoolName ;
        }
        /**
         * Get the testsuite file.
         */
		public File getTestSuiteFile() {
			// Reads the datastore field directly, so the rt.datastore fallback of getDatastore()
			// does not apply here.
			return FileManager.getFile(datastore, FileManager.getBaseName(this.scriptName), FileManager.TEST_SUITE);
		}


    	public String getScriptEncoding() {
		return this.scriptEncoding ;
    	}
    	/**
    	 * Delete the private datapool
    	 */
    	public void removePrivateDatapool(){
    		if(getDatapoolName() == null)
    			return;

    		if(!isPrivateDatapool())
    			return;

    		File file = new File(datastore, datapoolName);
    		if(file != null){
    			try {
    				CMFileTransaction fileCM = new CMFileTransaction(file);
    				// Uses removal mode 3 for a file under ClearCase and 2 otherwise. Afterwards
    				// the datapool name is "" rather than null. A shared datapool or a null name
    				// is left alone.
    				ClearCaseState state = ClearCase.getInstance().getState(file.getPath());
    				if(state.isUnderCM()){
    					fileCM.remove(3);
    				}else{
    					fileCM.remove(2);
    				}
    			}catch(ClearCaseException e){
    				throw new RationalTestException(e.getMessage());
    			}
    			datapoolName = "";
    		}
    	}

	public boolean isPrivateDatapool() {
		// Same rule using FileManager.getFileSuffix(FileManager.DATAPOOL_DATA). It throws on a null datapool name, which
		// is why callers test getDatapoolName() first.
		if (datapoolName != null)
	    	return !FileManager.getFileSuffix(FileManager.DATAPOOL_DATA).
	    		equalsIgnoreCase(FileManager.getFileSuffix(datapoolName));

		throw new RationalTestException("Internal Error: Datapool not defined in script definition: " + this.scriptName);
	}

	/** The dataset is the datapool under its later name. */
	public String getDatasetName() {
		return getDatapoolName();
	}

	public void setDatasetName(String datasetName) {
		setDatapoolName(datasetName);
	}

	public boolean isPrivateDataset() {
		return isPrivateDatapool();
	}

	/** The datapools this script names: its datapool, when it has one. */
	public DatapoolSet getDatapoolSet() {
		DatapoolSet set = new DatapoolSet();
		set.addDatapool(datapoolName);
		return set;
	}

			/**
     	 * Returns the datapool iterator class name.
	     */
     	public String getDatapoolIteratorClassName() {
        	return this.datapoolIteratorClassName;
        }
    	/**
    	 * Set the datapool iterator class name.
    	 */
       	public void setDatapoolIteratorClassName(String iteratorClassName) {
                   this.datapoolIteratorClassName = iteratorClassName ;
        }

    /**
     * Get the name of the helper super class.
     */
    public String getHelperSuperClass() {
        	return this.helperSuperClass;
    }
    /**
     * Set the name of the helper super class
     */
    public void setHelperSuperClass(String clsName) {
    	 	this.helperSuperClass = clsName;
    }

    /**
     * Returns all script-related files, excluding shared assets.
     */
	public String[] getScriptAssets(boolean datastoreRelativeNames) {
    	return getScriptAssets(datastoreRelativeNames,false);
	}

	private class AssetFilter implements FilenameFilter {
		private String scriptSimpleName = null;
		private String scriptHelperSimpleName = null;
		private String scriptVSjpg = null;
		private String scriptVSMap = null;
		private String scriptVSVp = null;
		boolean getAll = false;
		boolean visuals = false;

		public AssetFilter(String scriptSimpleName) {
			// The trailing dot stops "Foo" from matching "FooBar.java": only names starting "Foo."
			// or with the helper name followed by a dot count.
			this.scriptSimpleName = scriptSimpleName + ".";
			this.scriptHelperSimpleName = scriptSimpleName + HELPER_CLASS_SUFFIX + ".";
			this.scriptVSjpg = "jpg";
			this.scriptVSMap = "rftvmap";
			this.scriptVSVp = "rftvdata";
		}
		/**
		 * getAll is a field shared by every list call, so callers set it just before each
		 * directory listing.
		 */
		public void setGetAll(boolean tf) {
			getAll = tf;
		}
		/**
		 * When visuals is set, names ending in "jpg", "rftvmap" or "rftvdata" are accepted
		 * whatever their prefix, as plain endings without a dot.
		 */
		public boolean accept(File dir, String name) {
			boolean isUnsharedPartOfScript =  name.startsWith(scriptSimpleName) || name.startsWith(scriptHelperSimpleName);
			if(isUnsharedPartOfScript) {
				// Types 4 and 21 are excluded here. Without getAll, only names with a positive
				// file type pass, so unknown suffixes are listed only in the helper-directory
				// pass.
				int fileType = FileManager.getFileType(FileManager.getFileSuffix(name));
					//maps and datapools are not reported here
				isUnsharedPartOfScript = (fileType != 4 && fileType != 21);
				if(!getAll)
					isUnsharedPartOfScript = isUnsharedPartOfScript && fileType>0;
					return isUnsharedPartOfScript;
			}
			else if (visuals && (name.endsWith(scriptVSjpg) || name.endsWith(scriptVSMap) || name.endsWith(scriptVSVp)))
				return true;
			return false;
		}
	}

    /**
     * Returns script-related files
     * (datastore relative or with full path, optionally including the shared map and datapool)
     */
	public String[] getScriptAssets(boolean datastoreRelativeNames, boolean includeSharedAssets) {

		// Result order is: files of the script directory, files of the helper directory, then the
		// shared map and shared datapool when requested. A directory that cannot be listed
		// contributes nothing.
		String[] result;

		AssetFilter filter = new AssetFilter(FileManager.getScriptName(scriptName));
		int lengthLocal;
		int lengthResources;
		int lengthShared;
		int index;

		// ask for list for files associated with this script
		File scriptFile = getScriptFile();
		String scriptDir = scriptFile.getParent();
		filter.setGetAll(false);
		String[] local = (new File(scriptDir)).list(filter);
		lengthLocal = local != null ? local.length : 0;

		// ask for list of resources associated with this script
		File scriptHelperFile = getScriptHelperFile();
		String helperDir = scriptHelperFile.getParent();
		filter.setGetAll(true);
		String[] resources = (new File(helperDir)).list(filter);
		lengthResources = resources != null ? resources.length : 0;

		lengthShared = 0;
		if (includeSharedAssets) {
			if (!isPrivateMap())
				lengthShared++;

			if (datapoolName != null && !isPrivateDatapool())
				lengthShared++;
		}

		// The array is sized before it is filled, so the shared-asset conditions here and below
		// must stay identical. For example, 2 script files, 3 helper files and a shared map give 6
		// entries.
		result = new String[lengthLocal + lengthResources + lengthShared];

		index = 0;

		// Directories are swapped for datastore-relative ones only after listing, which needs the
		// real directories.
		if (datastoreRelativeNames) {
			// need to remove user and product path, but preserve sub-md info
			scriptDir = FileManager.getDirectory(FileManager.getBaseName(scriptName));
			helperDir = FileManager.getDirectory(FileManager.getDataStoreRelativeName(FileManager.getBaseName(scriptName), FileManager.SCRIPT_DEFINITION));
		}

		for (int i = 0 ; i < lengthLocal; i++)
			result[index++] = (new File(scriptDir, local[i])).getPath();
		for (int i = 0 ; i < lengthResources; i++)
			result[index++] = (new File(helperDir, resources[i])).getPath();
		if (includeSharedAssets) {
			// For full paths, shared names get the datastore prefix with exactly one separator.
			// Relative results use the bare map and datapool names.
			String datastore = datastoreRelativeNames ? "" : getDatastore();
			if (datastore != "" && !datastore.endsWith("\\") && !datastore.endsWith("/"))
				datastore = datastore + File.separator;

			if (!isPrivateMap())
				result[index++] = datastore + getMapName();

			if (datapoolName != null && !isPrivateDatapool())
				result[index++] = datastore + getDatapoolName();
		}

		return result;
	}

	/**
	* Returns the script assets including the visual object map files.
	*
	*/

  	public String[] getVisualScriptAssets(boolean datastoreRelativeNames, boolean includeSharedAssets) {

		// Same order and rules as getScriptAssets, with visual object map images and their VP
		// files inserted after the helper files. All four directories are listed with the same
		// filter.
		String[]	result;

		AssetFilter filter = new AssetFilter(FileManager.getScriptName(scriptName));
		int lengthLocal;
		int lengthResources;
		int lengthVisuals;
		int lengthVPs;
		int lengthShared;
		int index;

		// ask for list for files associated with this script
		File scriptFile = getScriptFile();
		String scriptDir = scriptFile.getParent();
		filter.setGetAll(false);
		String[] local = (new File(scriptDir)).list(filter);
		lengthLocal = local != null ? local.length : 0;

		// ask for list of resources associated with this script
		File scriptHelperFile = getScriptHelperFile();
		String helperDir = scriptHelperFile.getParent();
		filter.setGetAll(true);
		String[] resources = (new File(helperDir)).list(filter);
		lengthResources = resources != null ? resources.length : 0;

		// add VOM files
		String visualDir = VisualObjectMapUtil.getImageDir(getDatastore());
		filter.setGetAll(true);
		filter.visuals = true;
		String[] vom = (new File(visualDir)).list(filter);
		lengthVisuals = vom != null ? vom.length : 0;

		// add VOM VP files
		String visualVPDir = VisualObjectMapUtil.getVOMVpDir(getDatastore());
		filter.setGetAll(true);
		String[] vps = (new File(visualVPDir)).list(filter);
		lengthVPs = vps != null ? vps.length : 0;

		lengthShared = 0;
		if (includeSharedAssets) {
			if (!isPrivateMap())
				lengthShared++;

			if (datapoolName != null && !isPrivateDatapool())
				lengthShared++;
		}

		result = new String[lengthLocal + lengthResources + lengthVisuals + lengthVPs + lengthShared];

		index = 0;

		if (datastoreRelativeNames) {
			// need to remove user and product path, but preserve sub-md info
			scriptDir = FileManager.getDirectory(FileManager.getBaseName(scriptName));
			helperDir = FileManager.getDirectory(FileManager.getDataStoreRelativeName(FileManager.getBaseName(scriptName), FileManager.SCRIPT_DEFINITION));
			// Relative visual paths are FileManager.getFileDataStoreLocation(FileManager.VISUAL_OBJECT_MAP) followed by
			// "visuals", with "vp" below that for VP files.
			visualDir = FileManager.getFileDataStoreLocation(FileManager.VISUAL_OBJECT_MAP)+File.separator+"visuals";
			visualVPDir = visualDir+File.separator+"vp";
		}

		for (int i = 0 ; i < lengthLocal; i++)
			result[index++] = (new File(scriptDir, local[i])).getPath();
		for (int j = 0 ; j < lengthResources; j++) {
			result[index++] = (new File(helperDir, resources[j])).getPath();
		}
		for (int k = 0 ; k < lengthVisuals; k++)
			result[index++] = (new File(visualDir, vom[k])).getPath();
		for (int m = 0 ; m < lengthVPs; m++)
			result[index++] = (new File(visualVPDir, vps[m])).getPath();


		if (includeSharedAssets) {
			String datastore = (datastoreRelativeNames)? "" : getDatastore();
			if (datastore != "" && !datastore.endsWith("\\") && !datastore.endsWith("/"))
				datastore = datastore + File.separator;

			if (!isPrivateMap())
				result[index++] = datastore + getMapName();

			if (datapoolName != null && !isPrivateDatapool())
				result[index++] = datastore + getDatapoolName();
		}

		return result;
 	}

	/**
	 * Remove all assets associated with this script
	 */
	 public void removeScriptAssets ()   {

		 		// Control whether code is managed under version control system
   	   		CMScriptTransaction scriptCM = new CMScriptTransaction(this);
   	   		// Uses removal mode 3 when the script is under ClearCase and 2 otherwise, with no
   	   		// monitor and no display server.
   	   		if(scriptCM.isUnderCM())
	        			removeScriptAssets(null, 3, null);
	        		else
	        			removeScriptAssets(null, 2, null);
	  }

	/**
	 * returns true if the file exists and is not zero length
	 */
	public static boolean isValidScriptAsset(File file) {
		// A file that exists but is empty counts as invalid, the same as a missing one.
		if (file.exists() && file.length() > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Remove all assets associated with this script
	 * @param monitor
	 * @param nHow how to delete the file(s)
	 */
	public void removeScriptAssets (IActionMonitor monitor, int nHow)   {
		removeScriptAssets(monitor, nHow, null);
	}

	/**
	 * Remove all assets associated with this script
	 * @param monitor
	 * @param nHow how to delete the file(s)
	 * @param displayServer closes any displays of the assets, may be null
	 */
	public void removeScriptAssets (IActionMonitor monitor, int nHow, Irational_ft displayServer) {

    		// Full paths are used so displays can be closed before the files go. Only the script's
    		// own assets are listed, not the shared map or datapool.
    		String[] assets = getScriptAssets(false);

    		if (displayServer != null) {
			displayServer.closeDisplays(assets, false);
		}

    		CMScriptTransaction scriptCM = new CMScriptTransaction(assets, this, monitor);
	 	try {

	 		scriptCM.remove(nHow);
	 		// The object map cache is dropped only after a successful removal.
	 		ObjectMap.deleteObjectMapCache(getDatastore(), getMapName());
    } catch(ClearCaseException e) {
	 			String sErrorMessage = e.getMessage();
	 			// An empty message is replaced by the exception's class name so the error is never
	 			// blank. A cancelled CM operation returns without an error.
	 			if (sErrorMessage.length() > 0)  {
	 			    throw new RationalTestException(sErrorMessage);
	 			} else {
	 			    throw new RationalTestException(e.getClass().getName());
	 			} // end of if-else
    } catch(RationalCMInterruptedException e) {
	 		   return; // don't error when the CM process is cancelled
	 	}


	}

	/**
	 * Remove the object map if it is private
	 * @param monitor
	 * @exception ClearCaseException
	 *
	 */
	public void removePrivateMap (IActionMonitor monitor) throws ClearCaseException {

		    // A shared map is never removed here. A private one uses mode 3 under ClearCase and 1
		    // otherwise.
		    if(isPrivateMap()) {
				String sLocalMap = new StringBuffer(getDatastore())
							  .append(File.separatorChar).append(getMapName()).toString();

		 		CMFileTransaction fileCM = new CMFileTransaction(sLocalMap, monitor);
	    		if(fileCM.isUnderCM())
	    		   fileCM.remove(3);
	    		else
	    		   fileCM.remove(1);
		    }
	}

	// Property Management ****************************************************

	  public Object getProperty(String property) {
               IProperty prop = this.properties.getProperty(property);
               // Returns null both for a missing property and for one stored with a null value.
               if (prop == null)
                        return null ;
               return prop.getValue() ;
    }

    public void setProperty(String property, Object value) {
	    this.properties.addProperty(property, value) ;
    }

    public PropertySet getPropertySet() {
	    return this.properties ;
    }

	// ScriptDefinitionNameMap Management *************************************

		/**
		 * Adds a test object name to the script definition. This
		 * is the test object name to identifier mapping (all other
		 * values are nonmutable and derived from this).
		 */
	public void addTestObjectName(String name, String id, String role)
	{
		addTestObjectName(name, id, role, false) ;
	}

		/**
		 * Adds a test object name to the script definition. This
		 * is the test object name to identifier mapping (all other
		 * values are nonmutable and derived from this).
		 */
	public void addTestObjectName(String name, String id, String role, boolean deleted)
	{
		ScriptDefinitionNameMapElement e =
			new ScriptDefinitionNameMapElement(name, id, role, deleted);
		nameSet.put(name, e);
		if (idSet != null) idSet.put(e, name);
	}


		/**
		 * Remove the test object for the given name
		 * @param	testObjectName	the test object name to remove
		 */
	public void removeTestObjectName(String testObjectName)
	{
		// The idSet entry has to go first because it is found through the element still held in
		// nameSet. Swapping the two lines would leave a stale inverse entry.
		if (idSet != null) idSet.remove(nameSet.get(testObjectName));
		nameSet.remove(testObjectName);
	}

		/**
		 * Rename a test object
		 * @param	currentTestObjectName	the current test object name
		 * @param	newTestObjectName	the new test object name
		 */
	public void renameTestObject(String currentTestObjectName, String newTestObjectName)
	{
				// Every check runs before anything changes, so a rejected rename leaves the name
				// map as it was.
				if (FtDebug.DEBUG)
						debug.debug("Rename TO: " + currentTestObjectName + " -> " + newTestObjectName) ;

			 // Make sure we're not renaming to a reserved word
			if(ReservedWords.isReserved(newTestObjectName, getLanguage()))
                            throw new BadArgumentException(Message.fmt("scriptdef.rename.to_reserved_word",newTestObjectName));

				// Make sure we're not overwriting an existing test object
			if(hasTestObjectName(newTestObjectName))
                throw new BadArgumentException(Message.fmt("scriptdef.rename.to_existing_test_object",newTestObjectName));

				// Retrieve the test object by current name
			ScriptDefinitionNameMapElement e =
				(ScriptDefinitionNameMapElement)nameSet.get(currentTestObjectName);
			if (e == null)
                throw new BadArgumentException(Message.fmt("scriptdef.rename.from_nonexistence_test_object",currentTestObjectName));

				// remove the existing test object name and add the new name
			removeTestObjectName(currentTestObjectName);
			// The same element moves to the new name, keeping its id, role and deleted flag.
			e.setName(newTestObjectName);
			nameSet.put(newTestObjectName, e);
		            if (idSet != null) idSet.put(e, newTestObjectName);

			// rename the test object name in all associated VP files
		Enumeration enumx = getVpNames();
                if (FtDebug.DEBUG)
                	debug.debug("Rename has VPs: " + (enumx != null)) ;
		while (enumx.hasMoreElements()) {
			String vpName = (String)enumx.nextElement();
			String vpFile = getVpFileName(vpName);
                        if (FtDebug.DEBUG)
                        	debug.debug("Rename TO in VP: " + vpFile) ;
			// A VP file is rewritten only when its data actually referred to the old name.
			Object vpData = FtVerificationPointData.load(vpFile);
			if (vpData != null && vpData instanceof FtVerificationPointData) {
    			if (((FtVerificationPointData)vpData).updateTestObjectName(currentTestObjectName, newTestObjectName)) {
                    /* Write the TestData object to file */
        			FtVerificationPointData.store(vpFile, vpData);
    			}
			}
		}
	}



		// Replaces the map id of the named test object.
    public void updateMapId (String testObjectName, String mapId) {
        
        // Retrieve the test object by current name
        ScriptDefinitionNameMapElement e = (ScriptDefinitionNameMapElement)nameSet.get(testObjectName);
        if (e == null)
            throw new BadArgumentException(Message.fmt("scriptdef.rename.from_nonexistence_test_object",testObjectName));
        // A new element replaces the old one instead of being changed in place, so idSet can drop
        // the old key and take the new one. The role is kept, but deleted is always false, so any
        // deleted mark is cleared.
        ScriptDefinitionNameMapElement e1 = new ScriptDefinitionNameMapElement(testObjectName,mapId,e.getRole(),false);
        nameSet.remove(testObjectName);
        nameSet.put(testObjectName,e1);
        if (idSet != null) {
            idSet.remove(e);
            idSet.put(e1,testObjectName);
        }
    }
    // Renames a test object inside the script file.
    public void renewNameInScriptFile(String currentTestObjectName, String newTestObjectName) {
        Hashtable testObjNames = new Hashtable();
        testObjNames.put(currentTestObjectName,newTestObjectName);
        
        try {
            String currentEncoding = null;
            try {
                currentEncoding= OptionManager.getString("rt.script_encoding");
            } catch (OptionNotFoundException exc) {
            }   // Continue
            String encoding = getScriptEncoding() ;               
            
            // The script is read and rewritten in its own stored encoding by setting
            // rt.script_encoding to it. The earlier value is set back afterwards, even when
            // reading or rewriting fails. Any failure is swallowed, including one caused by the object not being used
            // in the script.
            boolean changedEncoding = false;
            if ((encoding != null) && (!encoding.equals(""))
                && (!encoding.equals(currentEncoding))) {
                // force the encoding to match the script
                try {
                    OptionManager.set("rt.script_encoding", encoding);
                    changedEncoding = true;
                } catch (OptionNotFoundException exc) {
                }
            }
            
            try {
                ScriptIo scriptIo = new ScriptIo(getScriptFile());
                scriptIo.initializeFromScript();
                scriptIo.renewTestObjectNames(testObjNames);
            } finally {
                if (changedEncoding) {
                    OptionManager.set("rt.script_encoding", currentEncoding);
                }
            }
        } catch(Throwable exc) {
            //Exception could happen here because the original test object isn't
            //even referenced in the script.
            if (FtDebug.DEBUG)
                debug.stackTrace("Error renewing TestObject methods in script", exc, 1);
        }
    }

	// Updates the test object name and id in all VP files of this script.
	public void updateVPfilesWithNameAndId(String currentTestObjectName, String oldId, String newTestObjectName, String newId) {
		Enumeration enumx = getVpNames();

                if (FtDebug.DEBUG)
                	debug.debug("Rename has VPs: " + (enumx != null)) ;

		while (enumx.hasMoreElements()) {
			String vpName = (String)enumx.nextElement();
			String vpFile = getVpFileName(vpName);
                        if (FtDebug.DEBUG)
                        	debug.debug("Rename TO in VP: " + vpFile) ;

			Object vpData = FtVerificationPointData.load(vpFile);
			if (vpData != null && vpData instanceof FtVerificationPointData) {

    			// Only VP files whose data reports a change are written back.
    			if (((FtVerificationPointData)vpData).updateTestObjectNameAndId(currentTestObjectName, oldId, newTestObjectName, newId)) {
                    /* Write the TestData object to file */
        			FtVerificationPointData.store(vpFile, vpData);
    			}
			}
		}
	}

		/**
		 * Rename all test objects
		 * This is typically called as a result of updating (regenerating) the
		 * ScriptDefinition and/or type library.
		 *
		 * @param	objectMap	the object map providing the new names
		 * @return	a table mapping old names to new names
		 */
	public Hashtable renameAllTestObjects(ObjectMap objectMap)
	{
				if (FtDebug.DEBUG)
						debug.debug("Rename ALL") ;

	    // All VP files are loaded once up front and kept in memory, so each file is read once and
	    // written at most once however many objects are renamed.
	    Vector vps = new Vector() ;

			// load all valid VPs
		Enumeration enumx = getVpNames();
		while (enumx.hasMoreElements()) {
				// get the name of a VP
			String vpName = (String)enumx.nextElement();

				// generate the file name for the VP
			String vpFile = getVpFileName(vpName);

				// attempt to load VP data
			Object vpData = FtVerificationPointData.load(vpFile);
			if (vpData != null && vpData instanceof FtVerificationPointData) {
				vps.addElement(vpData) ;
			}
		}

		int vpCount = vps.size() ;
		FtVerificationPointData vpDatas[] = new FtVerificationPointData[vpCount] ;
		boolean vpChanged[] = new boolean[vpCount] ;
		for (int i = 0 ; i < vpCount ; i++) {
			vpDatas[i] = (FtVerificationPointData) vps.elementAt(i) ;
			vpChanged[i] = false ;
		}

		Hashtable result = new HashtableEx(256) ;

		Enumeration nameEnum = getTestObjectNames() ;

		int testObjectNameCount = getTestObjectNameCount() ;

		// Names are copied into an array first because the loop below removes entries from nameSet
		// and adds new ones, which would disturb an enumeration still reading from it.
		String oldNames[] = new String[testObjectNameCount] ;
		for (int i = 0 ; i < testObjectNameCount ; i++) {
			oldNames[i] = (String) nameEnum.nextElement() ;
		}

			// work each object name
		for (int nameIndex = 0 ; nameIndex < testObjectNameCount ; nameIndex++) {
			String oldName = oldNames[nameIndex] ;
			// The old name is removed before the lookup below, so getTestObjectName misses on the
			// id and builds a fresh name from the current map entry. The old name is free again by
			// then, so an object whose description did not change gets its old name back, unless
			// an earlier object in this loop has just taken it.
			String mapId = getMapId(oldName) ;

							// remove the existing old name
			removeTestObjectName(oldName) ;

							// get the new name from the map
			String newName = getTestObjectName(objectMap.find(mapId)) ;

			if (!oldName.equals(newName)) {
							// update the name of all of the VPs
				for (int j = 0 ; j < vpCount ; j++) {
					boolean changed = vpDatas[j].updateTestObjectName(oldName, newName);
					// The flag is only ever raised, so a VP touched by any rename is written once
					// at the end, even if later renames leave it alone.
					vpChanged[j] = vpChanged[j] || changed ;  // only set to true
				}
			}
			// Every old name is reported, including names that came out unchanged.
			result.put(oldName, newName) ;
		}

		// only write the changed VPs to disk
		for (int i = 0 ; i < vpCount ; i++) {
			if (vpChanged[i]) {
				FtVerificationPointData.store(vpDatas[i].getVPFileName(), vpDatas[i]);
			}
		}

		return result ;
	}


		/**
		 * Returns true if the script definition has the given test object
		 * name.
		 */
	public boolean hasTestObjectName(String testObjectName)
	{
		return nameSet.containsKey(testObjectName);
	}

		/**
		 * Returns the identifier of the test object with the given name,
		 * or null if the test object does not exist.
		 */
	public String getMapId(String testObjectName)
	{
		Object value = nameSet.get(testObjectName);
		if (value == null) return null;
			if (FtDebug.DEBUG)
				debug.debug("ScriptDefinition: getMapId: " + testObjectName + ": " + value) ;

		return ((ScriptDefinitionNameMapElement)value).getId() ;
	}

		/**
		 * Returns the role of the test object with the given name.
		 * Returns the role or null if the test object does not
		 * exist or does not have a role.
		 */
	public String getRole(String testObjectName)
	{
		Object value = nameSet.get(testObjectName);
		if (value == null) return null;
		return ((ScriptDefinitionNameMapElement)value).getRole();
	}

		/**
		 * Returns true if the test object with the given name is marked
		 * as deleted from the map or does not exist.
		 */
	public boolean isDeletedFromMap(String testObjectName)
	{
		Object value = nameSet.get(testObjectName);
		if (value == null) return true;
		return ((ScriptDefinitionNameMapElement)value).isDeleted();
	}

		/**
		 * Sets the delete state (whether the object is deleted in the map)
		 */
	public void setDeletedFromMap(String testObjectName, boolean deleted)
	{
	    Object value = nameSet.get(testObjectName);
		if (value == null) return ;
		((ScriptDefinitionNameMapElement)value).setDeleted(deleted);
	}

		/**
		 * Returns the test object name with the given identifier
		 */
	public String getTestObjectName(String mapId)
	{
		// The inverse map is built from nameSet on first use. After that, add, remove, rename and
		// updateMapId keep it in step, which is why they touch it only when it already exists.
		if (idSet == null) {
			idSet = nameSet.invertNameSet();
		}
		// The probe element carries only the map id, so this lookup depends on element equality
		// being decided by the id alone.
		return (String)idSet.get(new ScriptDefinitionNameMapElement(null, mapId, null, false));
	}

		/**
		 * Returns the test object name with the given identifier. Ideally,
		 * we expect this method to be called by unique-keyed maps since
		 * there may not be a one-to-one correspondence in a role-keyed map.
		 *
		 * @param	mappedTestObject	the mapped test object (from an object map)
		 */
		public String getTestObjectName(IMappedTestObject mappedTestObject)
		{
				// verify we have an identifier
				String mapId = getValidMapId(mappedTestObject);

				// look for name by id
				String name = getTestObjectName(mapId);
				// An object already named in this script keeps its name. Otherwise a name is built
				// from the domain template, characters the script encoding cannot hold are
				// stripped, a number is added if needed, and the new name is registered under the
				// object's id and role.
				if (name == null) {
					// we did not find the name by id, start to build new
					String descriptiveName = ScriptEncodingManager.getEncodingManager().stripEncodeableCharacters(
																getTestObjectNameBase(mappedTestObject));
					name = getUniqueName(descriptiveName);
					addTestObjectName(name, mapId, mappedTestObject.getRole());
				}
				if (FtDebug.DEBUG)
					debug.debug("getTestObjectName: generated name: " + name + ": " + mapId) ;
				return name;
		}

		/**
		 * Returns the test object name with the given identifier. Ideally,
		 * we expect this method to be called by unique-keyed maps since
		 * there may not be a one-to-one correspondence in a role-keyed map.
		 *
		 * @param	mappedTestObject	the mapped test object (from an object map)
		 * @param	str the test object base name
		 */
		public String getTestObjectName(IMappedTestObject mappedTestObject, String str)
		{
				// verify we have an identifier
				String mapId = getValidMapId(mappedTestObject);

				// look for name by id
				String name = getTestObjectName(mapId);
				// Unlike the overload above, str is used as given: no template is applied and no
				// characters are stripped before the name is made unique.
				if (name == null) {
					// we did not find the name by id, start to build new
					name = getUniqueName(str);
					addTestObjectName(name, mapId, mappedTestObject.getRole());
				}
				if (FtDebug.DEBUG)
					debug.debug("getTestObjectName: generated name: " + name + ": " + mapId) ;
				return name;
		}

		/**
		 * Returns the description itself when no test object uses it yet. The description must not
		 * be empty, because its last character is read before any lookup.
		 */
		private String getUniqueName(String description)
		{
			// naming scheme:
			// 	For a first instance "foo" that exists, add "foo2".
			//	If "foo2" exists, then add "foo3", etc.
			//	If "foo" ends in a number, then add "_2", "_3", etc. instead.

			boolean endsInNumber = Character.isDigit(description.charAt(description.length() - 1));
			String name = description.toString();
			if (endsInNumber) {
				// The first free candidate wins: if "button" is taken the loop tries "button2",
				// "button3" and so on, and if "item1" is taken it tries "item1_2", "item1_3", so
				// the added digits never run into the trailing number. A candidate counts as taken
				// when getMapId finds it in the name map.
				for (int i = 2; getMapId(name) != null; ++i) {
					name = description + "_" + i;
				}
			} else {
				for (int i = 2; getMapId(name) != null; ++i) {
					name = description + i;
				}
			}
			return name;
		}

		private String getValidMapId(final IMappedTestObject mappedTestObject)
		{
				String mapId = mappedTestObject.getId();
				// An object without an id is not in the map, so no name can be tied to it.
				if (mapId == null) {
					throw new RationalTestException("Script Definition: Internal Error: Reference to node not in map: " + mappedTestObject.getSimpleDescription());
				}
				return mapId;
		}

		/**
		 * Returns the base test object name derived from the name template
		 * of the test object's domain.
		 *
		 * @param	mappedTestObject	the mapped test object (from an object map)
		 */
		public String getTestObjectNameBase(final IMappedTestObject mappedTestObject)
		{
				// load templates one time, it's all based on our language

			if (!nameTemplatesLoaded) {
				// Runs once per instance, guarded by nameTemplatesLoaded. The language read here
				// fixes the template manager and the case sensitivity, so a later setLanguage does
				// not rebuild them.
				String lang = getLanguage() ;
				templateManager = new TemplateManager(datastore, lang) ;
				nameResolver = new MtoResolvePlaceholder();
					
					if (FtDebug.DEBUG) 
						debug.debug("getTestObjectNameBase for [" + lang + "] language");

						// for Java set resolution to case sensitive, else case insensitive
					if (lang.equalsIgnoreCase("java")) {
						nameResolver.setCaseSensitivity(MtoResolvePlaceholder.CASE_CAMEL);
					} else {
						nameResolver.setCaseSensitivity(MtoResolvePlaceholder.CASE_PASCAL);
					}

					namePlaceholders = new Placeholders(nameResolver);

				nameTemplatesLoaded = true ;
			}

			return getTestObjectNameBase(mappedTestObject, templateManager,
					nameResolver, namePlaceholders,
					getTemplate(mappedTestObject), getLanguage());
		}

		/**
		 * Returns the base test object name derived from the given template.
		 *
		 * @param	mappedTestObject	the mapped test object (from an object map)
		 * @param	templateManager manages test object name templates
		 * @param	resolver used to resolve %map:value/ refs into their values
		 * @param	placeholders used to process the test object name template
		 * @param	template to use in the derivation of the test object name
		 * @param	language to be used during token rejection (eg Java)
		 */
		public static String getTestObjectNameBase(final IMappedTestObject mappedTestObject,
							final TemplateManager templateManager,
							final MtoResolvePlaceholder resolver,
							final Placeholders placeholders,
							String template, String language)
		{
			String descriptiveName = mappedTestObject.getDescriptiveName();
			if (descriptiveName == null || descriptiveName.equals("")) {
				// With no descriptive name, the class name without its package becomes the
				// descriptive name, e.g. "javax.swing.JButton" gives "JButton". It is written back
				// to the object so tokens that read the descriptive name see it. A
				// RegularExpression class name uses its original text.
				Object mapClName = mappedTestObject.getClassName();
   				// Account for regex's which can be table column names here
				String clName = mapClName instanceof RegularExpression ? ((RegularExpression)mapClName).getOriginalValue().toString() : mapClName.toString();

				int dotLoc = clName.lastIndexOf('.');
				if (dotLoc >= 0) clName = clName.substring(dotLoc + 1);
				mappedTestObject.setDescriptiveName(clName);
			}
			// The placeholders resolve template tokens through this resolver (the instance
			// overload builds them that way), so the object must be handed to the resolver before
			// the template is processed.
			resolver.updateMappedTestObject(mappedTestObject);

			// process the template and resolve any tokens
			descriptiveName = placeholders.process(template);

			// attempt fall-backs if descriptiveName is empty
			if (descriptiveName == null || descriptiveName.equals("")) {
				// When the template yields nothing, the role is used next, then the simple class
				// name.
				descriptiveName = mappedTestObject.getRole();
            			if (descriptiveName == null || descriptiveName.equals("")) {
					descriptiveName = getSimpleClassName(mappedTestObject);
                		}
			}

			// limit the identifier length to a value between 10 and 128
			if (maxIdLength < 0) {
				// maxIdLength is static and is -1 only until this first read, so the option is
				// read once per process and later changes to it are ignored. The value is clamped:
				// 5 becomes 10, 300 becomes 128, and 40 stays 40.
				maxIdLength = OptionManager.getInteger("rt.max_identifier_length");
				if (maxIdLength < 10) maxIdLength = 10;
				if (maxIdLength > 128) maxIdLength = 128;
			}

			// strip characters
			descriptiveName = ProxyUtilities.convertToIdentifier(descriptiveName, maxIdLength) ;

			// prefix reserved words
			if (ReservedWords.isReserved(descriptiveName, language)) {
				// A name reported as reserved for the language gets a leading underscore, so a
				// reserved "name" becomes "_name".
				descriptiveName = "_" + descriptiveName ;
			}

			return descriptiveName;
		}

		/**
		 * Returns the class name of a MappedTestObject without its package.
		 *
		 *@return the simple class name of a MappedTestObject.
		 **/
		private static String getSimpleClassName(IMappedTestObject mto)
		{
				// the class name may be a RegularExpression
			Object cls = mto.getClassName();
			if (cls instanceof RegularExpression) cls = ((RegularExpression)cls).getPattern() ;
			String clsName = (cls != null ? cls.toString() : "") ;
			int last = clsName.lastIndexOf('.');
			if (last > 0) {
				clsName = clsName.substring(last + 1);
			}
			return clsName;
		}

		/**
		 * Any failure to find or read the domain's template file falls back to
		 * DEFAULT_NAME_TEMPLATE after a warning on the monitor.
		 */
		private String loadTemplate(TemplateManager tman, String domain) {
			try {
				File file = tman.getObjectNameTemplateFile(domain);
				return new String( tman.loadTemplate( file ) );
			} catch (Exception exc) {
				if (FtDebug.DEBUG)
					debug.stackTrace("ScriptDef: loadTemplate: "+domain, exc, 2) ;

				monitorWarning(Message.fmt("scriptdef.missing_object_name_template", domain));
			}
			return DEFAULT_NAME_TEMPLATE;

		}

		private String getTemplate(IMappedTestObject mto)
		{
				String domain = mto.getDomainName();
				String result = DEFAULT_NAME_TEMPLATE;
				// Each domain is loaded once per instance. A failed load caches
				// DEFAULT_NAME_TEMPLATE too, so the missing-template warning appears only once per
				// domain.
				if (domainNameTemplates.containsKey(domain)) {
						result = (String)domainNameTemplates.get(domain);
				} else {
						String template = loadTemplate(templateManager, domain);
						domainNameTemplates.put(domain, template);
						result = template;
				}
				return result;
		}

		private void monitorWarning(String message)
		{
			// Every Throwable is ignored so that a missing or failing monitor never interrupts
			// name generation.
			try {
				IMonitor mon = Monitor.getMonitor();
				if (mon != null) {
					mon.println(1, message);
				}
			} catch (Throwable ignore) {
			}
		}

		/**
		 * Returns an enumeration of test object names.
		 *
		 * @return an enumeration of test object names
		 */
	public Enumeration getTestObjectNames()
	{
		return nameSet.keys();
	}


	/**
	 * Returns the test object count
	 *
	 * @return the test object count
	 */
	public int getTestObjectNameCount()
	{
			return nameSet.size() ;
	}


	// Verification Point Name Management *************************************

		/**
		 * Return the vp base file name (full path without suffix)
		 */


	public String getVpBaseFileName () {

		try {
			File dummy = FileManager.getFile(getDatastore(),
						               FileManager.getBaseName(getScriptName()), 6);
			String result = dummy.getPath();
			// The path is cut at its last dot. A path without a dot fails here and is reported as
			// a RationalTestException.
			int dotLoc = result.lastIndexOf('.');
			return result.substring(0,dotLoc);
		} catch(Exception exc) {
			throw new RationalTestException("What happened here??? : " + exc);
		}
	}

		/**
		 * Return the vp file name (full path of file)
		 */
	public String getVpFileName(String name)
	{
		File file = getVpFile(name);
		return (file != null) ? file.getPath() : null ;
	}

   /**
     * Rename a VP
     * @param	vpName	the existing vp name
     * @param	newVpName	the new vp name
     */
     public void renameVp(String vpName, String newVpName) throws ClearCaseException {

	 // Nothing happens when a VP with the new name already exists. Otherwise the CM transaction
	 // renames the file, within its directory, to the new baseline file name.
	 if(hasVpName(newVpName)) {
	    return ; // not needed
	 }
	 String newVpFileName = FtVerificationPoint.getVPBaselineFileName(datastore, scriptName, newVpName);
	 File currVpFile = getVpFile(vpName);
	 File newFile = new File(newVpFileName);

     	 CMFileTransaction fileCM = new CMFileTransaction(currVpFile.getPath());
     	 fileCM.renameTo(newFile.getName());
    }

	public File getImageFile(String vpName) {
		String imFName = null;
		File imFile = null;

		String vpFName = FtVerificationPoint.getVPBaselineFileName(getDatastore(), getScriptName(), vpName);

		// A zero-length VP file has no image. Both bare image data and image data wrapped in VP
		// data give the image path, and an empty path gives null.
		if (isVpZeroLengthFile(vpFName))
			return null;

		Object vpData = FtVerificationPointData.load(vpFName);
		if (vpData instanceof TestDataBufferedImage){
			imFName = ((TestDataBufferedImage)vpData).getFullImageFileName();
		} else if (vpData instanceof FtVerificationPointData && ((FtVerificationPointData)vpData).getTestData() instanceof TestDataBufferedImage ) {
			imFName = ((FtVerificationPointData)vpData).getFullImageFileName() ;
		}
		if (imFName != null && !imFName.equals("")) {
			imFile = new File(imFName);
		}

		return imFile;
	}

	public boolean isVpZeroLengthFile(String fileName) {
		File file = new File(fileName);
		if (file == null) {
			return false;
		}
		// A missing file has length 0, so it also counts as zero length.
		if (file.length() > 0) {
			return false;
		}
		return true;
	}

	/**
	 * Remove the named VP
	 */
	public void removeVpName(String name)
	{
		File file = getVpFile(name);

		if (file != null) {

			try {

				boolean isImageVP = false;
				CMFileTransaction imfileCM = null;
				File imfile = getImageFile(name);
				if (imfile != null) {
					isImageVP = true;
				}

				// image vp delete
				CMFileTransaction fileCM = new CMFileTransaction(file);
				if (isImageVP)
				imfileCM = new CMFileTransaction(imfile);
				// The VP file's ClearCase state sets the mode for both files, 3 under ClearCase
				// and 2 otherwise. The image file is removed together with its VP.
				ClearCaseState state = ClearCase.getInstance().getState(file.getPath());
				if(state.isUnderCM()){
					fileCM.remove(3);
					if (isImageVP)
					imfileCM.remove(3);
					}
				else {
					fileCM.remove(2);
					if (isImageVP)
					imfileCM.remove(2);
					}
				}catch(ClearCaseException e){
					throw new RationalTestException(e.getMessage());
				}
			}

	}

	/**
	 * Return whether the vp for given name exists
	 */
	public boolean hasVpName(String name)
	{
		return getVpFile(name).exists();
	}

	private File getVpFile(String name) {
		try {
			return new File(FtVerificationPoint.getVPBaselineFileName(getDatastore(), getScriptName(), name));
		} catch(Exception exc) {
			throw new RationalTestException("Script Definition: VP File Name failure: " + exc);
		}
	}

		/**
		 * Return an enumeration of VP names for this script
		 */
	public Enumeration getVpNames() {
			File dummy = FileManager.getFile(getDatastore(), FileManager.getBaseName(getScriptName()), FileManager.VERIFICATION_POINT);
			String name = dummy.getName();
			// The prefix runs up to and including the first dot of the type-6 file name, so
			// "A.B.C" gives "A.". Matching files must also end with the type-6 suffix. Zero-length
			// files are left out here and kept by getVpNamesIncludeMarkForDeleted.
			int dotLoc = name.indexOf('.');
			if (dotLoc >= 0) name = name.substring(0, dotLoc + 1);

			String parent = dummy.getParent();
			if (parent != null) {
				File dir = new File(parent);
				return new VpEnumeration(dir.list(new VpFilter(name)));
			}
			// Without a parent directory the enumeration is empty. A directory that cannot be
			// listed also yields null and so an empty enumeration.
			return new VpEnumeration(null);
	}

	public Enumeration getVpNamesIncludeMarkForDeleted() {
			File dummy = FileManager.getFile(getDatastore(), FileManager.getBaseName(getScriptName()), FileManager.VERIFICATION_POINT);
			String name = dummy.getName();
			int dotLoc = name.indexOf('.');
			if (dotLoc >= 0) name = name.substring(0, dotLoc + 1);

			String parent = dummy.getParent();
			if (parent != null) {
				File dir = new File(parent);
				VpFilter filter = new VpFilter(name);
				filter.includeZeroLengthFiles(true);
				return new VpEnumeration(dir.list(filter));
			}
			return new VpEnumeration(null);
	}

	private class VpFilter implements FilenameFilter {
		private boolean includeZeroLength = false ;
		private String scriptSimpleName = null;
		private String vpFileSuffix = null ;

		public VpFilter(String scriptSimpleName) {
			this.vpFileSuffix = FileManager.getFileSuffix(FileManager.VERIFICATION_POINT);
			this.scriptSimpleName = scriptSimpleName;
		}

		public void includeZeroLengthFiles(boolean tf)
		{
			includeZeroLength = tf ;
		}
		public boolean accept(File dir, String name) {
			boolean bGoodName = name.startsWith(scriptSimpleName) && name.endsWith(vpFileSuffix);
			if (bGoodName) {
					// indicate all VPs as true
				if (includeZeroLength) {
						return true ;
				} else {
					File file = new File(dir, name);
							// indicate only if not zero length
					return (file.length() > 0) ;
				}
			} else {
					// bad name
				return false ;
			}
		}
	}

	private class VpEnumeration implements Enumeration {
		private String[] vpFileNames = null ;
		private int next = 0 ;
		public VpEnumeration(String vpFileNames[]) {
			this.vpFileNames = vpFileNames ;
		}

		public boolean hasMoreElements() {
			// A null array behaves as an empty one.
			if (this.vpFileNames != null && next < this.vpFileNames.length) {
				return true ;
			} else {
				return false ;
			}
		}

		public Object nextElement() {
			return FtVerificationPoint.getVPName(this.vpFileNames[next++]) ;
		}
	}

	// Auxiliary Data Name Management *************************************

		/**
		 * Return the auxiliary data file name (full path of file)
		 */
	public String getAuxiliaryDataBaseFileName(String vpName)
	{
		// For example, base "/d/S" and VP "v1" give "/d/S.v1.base".
		return new StringBuffer(getVpBaseFileName()).append(".").append(vpName).append(".base").toString();
	}

		/**
		 * Remove the named auxiliary data file
		 */
	public void removeAuxiliaryDataName(String vpName, String auxDataName)
	{
		File file = getAuxFile(vpName, auxDataName);

		if (file != null) {
			try {
				CMFileTransaction fileCM = new CMFileTransaction(file);
				// Always uses removal mode 3, whether or not the file is under ClearCase.
				fileCM.remove(3);
			}catch(ClearCaseException e){
				throw new RationalTestException(e.getMessage());
			}
		}
	}

	/**
	 * Return whether the auxiliary data file for the given names exists
	 */
	public boolean hasAuxiliaryDataName(String vpName, String auxDataName)
	{
		return getAuxFile(vpName, auxDataName).exists();
	}

	private File getAuxFile(String vpName, String auxDataName) {
		try {
			File vpFile = getVpFile(vpName);
			// The VP file path without its suffix, followed by "." and auxDataName.
			return new File(new StringBuffer(FileManager.stripFileSuffix(vpFile.getPath())).append(".").append(auxDataName).toString());
		} catch(Exception exc) {
			throw new RationalTestException("Script Definition: Auxiliary File Name failure: " + exc);
		}
	}


	public Enumeration getAuxiliaryDataFileNames ()
	{
		return null;
	}

		/**
		 * Return an enumeration of AuxiliaryData
		 */
	public Enumeration getAuxiliaryDataNames(String vpName)
	{
		// With the trailing dot added, files starting "S.v1.base." are matched. The enumeration
		// yields each matching name's suffix.
		String name = new StringBuffer(getAuxiliaryDataBaseFileName(vpName)).append('.').toString();

		String parent = FileManager.getDirectory(name);
		name = FileManager.stripDirectory(name);

		if (parent != null) {
			File dir = new File(parent);
			return new AuxFileEnumeration(dir.list(new AuxFileFilter(name)));
		}
		return new AuxFileEnumeration(null);
	}

	private class AuxFileFilter implements FilenameFilter {
		private String scriptSimpleName = null;

		public AuxFileFilter(String scriptSimpleName) {
			this.scriptSimpleName = scriptSimpleName;
		}

		public boolean accept(File dir, String name) {

			String suffix = name;
			int dotLoc = name.lastIndexOf('.');
			suffix = suffix.substring(dotLoc + 1);
			// Only files whose last suffix is not a known file type count as auxiliary data. A
			// name without a dot is judged on the whole name.
			if (name.startsWith(scriptSimpleName) && (FileManager.getFileType(suffix) < 0))
				return true;
			return false;
		}
	}

	private class AuxFileEnumeration implements Enumeration {
		private String[] auxFileNames = null ;
		private int next = 0 ;
		public AuxFileEnumeration(String auxFileNames[]) {
			this.auxFileNames = auxFileNames ;
		}

		public boolean hasMoreElements() {
			if (this.auxFileNames != null && next < this.auxFileNames.length) {
				return true ;
			} else {
				return false ;
			}
		}

		public Object nextElement() {
			String result = this.auxFileNames[next++] ;
			return FileManager.getFileSuffix(result);
		}
	}

	// Utility ****************************************************************

		/**
		 * Verifies the script name
		 * @throws RationalTestException if the script name is not valid
		 */
		public static void verifyScriptName(String scriptName, String language) {

			// verify the provided script name
			String simpleScriptName = FileManager.getScriptName(scriptName);

			// Checks run in this order and the first failure throws. An empty simple name is
			// rejected as numeric before charAt(0) is reached, because isNumeric accepts an empty
			// string.
			if(ReservedWords.isKeyword(simpleScriptName, language))
     				throw new RationalTestException(Message.fmt("scriptdef.script_name_is_keyword",simpleScriptName));

			if(ReservedWords.isRationalReserved(simpleScriptName, language))
     				throw new RationalTestException(Message.fmt("scriptdef.script_name_is_reserved",simpleScriptName));

			if(isNumeric(simpleScriptName))
     				throw new RationalTestException(Message.fmt("scriptdef.script_name_is_numeric",simpleScriptName));

			// The full dotted name is checked so package parts are covered, e.g. "a.12.Foo" is
			// rejected.
			if(isPackageNumeric(scriptName))
				throw new RationalTestException(Message.fmt("scriptdef.script_name_package_is_numeric",scriptName));

   			if(!Character.isJavaIdentifierStart(simpleScriptName.charAt(0)))
     				throw new RationalTestException(Message.fmt("scriptdef.script_name_invalid_start_char"));

   			if(!isValidName(scriptName))
     				throw new RationalTestException(Message.fmt("scriptdef.script_name_is_invalid"));
		}

		/**
		 * Verifies the folder name
		 *
		 * @throws RationalTestException if the folder name is not valid
		 */
		public static void verifyTestFolderName(String folderName, String language) {

			// An empty folder name is accepted. Both kinds of separator become dots, so "a/b\c" is
			// checked as "a.b.c". The keyword check uses that whole name, while the reserved check
			// uses only its last part.
			if(folderName.equals(""))
				return;
			String specialFolderName = FileManager.checkForSpecialFolders(folderName);
			if(!specialFolderName.equals(""))
				throw new RationalTestException(Message.fmt("scriptdef.special_folder", specialFolderName));


			String name = folderName.replace('/', '.');
			name = name.replace('\\', '.');
			String simpleName = FileManager.getScriptName(name);

			if(ReservedWords.isKeyword(name, language))
     				throw new RationalTestException(Message.fmt("scriptdef.script_name_is_keyword",name));

			if(ReservedWords.isRationalReserved(simpleName, language))
     				throw new RationalTestException(Message.fmt("scriptdef.folder_name_is_reserved",name));

			if(isPackageNumeric(name))
				throw new RationalTestException(Message.fmt("scriptdef.folder_is_numeric",name));

   			if(!Character.isJavaIdentifierStart(simpleName.charAt(0)))
     				throw new RationalTestException(Message.fmt("scriptdef.folder_name_invalid_start_char"));

   			if(!isValidName(name))
     				throw new RationalTestException(Message.fmt("scriptdef.folder_name_is_invalid"));
		}

	public static  boolean isValidName(String name) {

		// Starting as if just after a dot rejects a leading dot. Two dots in a row are rejected
		// but a trailing dot is not: ".a" and "a..b" fail, while "a.b." and "" pass.
		boolean prevCharIsDot = true;
		for(int i = 0, length = name.length(); i < length; i++){
		char ch = name.charAt(i);

			if(ch == '.'){
				if(prevCharIsDot)
					return false;
				prevCharIsDot = true;
			}else if(!Character.isJavaIdentifierPart(ch)){
				return false;
			}else{
				prevCharIsDot = false;
			}
		}
		return true;
  	}

  	/**
  	 * Determine if the last package name is numeric beginning with the rightmost package
  	 * @param scriptName The complete script name (including package name)
  	 * @return True if the rightmost package is numeric
  	 */
  	private static boolean isPackageNumeric(String scriptName){
  		int dotLoc = scriptName.lastIndexOf('.');
  		// Packages are examined from right to left, skipping the last segment: "a.12.Foo" gives
  		// true and "a.b.Foo" gives false.
  		if(dotLoc<=0)
  			return false;
  		return isPackageNumeric(scriptName, dotLoc - 1);
  	}

  	/**
  	 * Determine if the requested package is numeric
  	 * @param scriptName The complete script name (including package name)
  	 * @param last The location of the last character of the package
  	 * @return True if the package is numbers only
  	 */
  	private static boolean isPackageNumeric(String scriptName, int last){
    		//Search for the previous . or the beginning of the string
    		int dotLoc = -1;
    		for(int i = last-1; i >= 0; --i){
    			if(scriptName.charAt(i) == '.'){
    				dotLoc = i;
    				break;
    			}
    		}
    		if(last < 0)
    			return false;

    		//Check the characters after the dot
    		for(int i = dotLoc+1; i <= last; i++)
    			if(!Character.isDigit(scriptName.charAt(i)))
    				return isPackageNumeric(scriptName, dotLoc-1);
    		return true;
	}

  	/**
  	 * Determines if the supplied string is a number
  	 * @param simpleScriptName The string
  	 * @return True if the string is numeric
  	 */
  	private static boolean isNumeric(String simpleScriptName) {
		//true if script name is all digits

		for(int i = 0, length = simpleScriptName.length(); i < length; i++){
			if(!Character.isDigit(simpleScriptName.charAt(i)))
     				return false;
		}
		// An empty string counts as numeric.
		return true;
	}


       /**
         * Returns a string summary of the script definition.
         */
		public String toString()
		{
			String map = mapName;
			String names = "";
			Enumeration enumx = nameSet.keys();
			int count = 0;
			while (enumx.hasMoreElements()) {
				Object key = enumx.nextElement();
				// At most ten names are listed. When there are more, ", ..." follows and count
				// becomes the full size, so 12 names print ten names, ", ..." and 12. The names
				// follow the helper superclass directly, each led by a comma.
				if (count >= 10) {
					names += ", ...";
					count = nameSet.size();
					break;
				}
				names += "," + key;
				count++;
			}

			return new StringBuffer("ScriptDefinition[").append(script).append(",").append(map).append(",").
			           append(count).append(",").append(helperSuperClass).append(names).append("]").toString();
		}


		/**
		 * Return the component model
		 */
	public ComponentModel getComponentModel ()
	{

		String lang = getLanguage();

		ComponentModel model = null;
		if(lang.equalsIgnoreCase("vb") || (lang.equalsIgnoreCase("cs"))) {
			model = new ComponentModel("Net", null );
		}
		else if(lang.equalsIgnoreCase("java")) {
			model = new ComponentModel("Java", null );
		}
		// Any language other than vb, cs or java, compared ignoring case, gives null.
		return model;
	}

	/**
	 * Retrieves the script's current default arguments.
	 * @return  the script's default arguments, or null if the default arguments weren't set.
	 */
	public String getDefaultArguments() {
		return (String) getProperty("DefaultArgs");
	}

	/**
	 * Sets the script's default arguments.
	 * @param argStr  The argument string to set as the script's default arguments.
	 */
	public void setDefaultArguments(String argStr) {
		setProperty("DefaultArgs", argStr);
	}

	// Returns the zero length image file that marks the image of the given VP as deleted,
	// or null if there is none.
	public File getImgFileMarkedForDeleted(String vpFName) {
		String imFName = FileManager.replaceFileSuffix(vpFName, FileManager.VP_IMAGE);
		File imfile = new File(imFName);
		// An existing image file of length zero marks the image as deleted. A missing or non-empty
		// file gives null.
		if (imfile != null && imfile.exists()&&(imfile.length()==0) ) {
			return imfile;
		}
		return null;
	}

	/**
	 * Replaces the script name in the image file name stored in an image VP file.
	 */
	public void updateImageVPFiles(String oldName, String newName, String loc) {
		debug.debug("Updating the image file name in the VP file new") ;

		boolean shouldUpdate = false ;
		Object vpData = FtVerificationPointData.load( loc ) ;
		TestData oldvpData = null ;

		// A file that does not load, or holds no image data, is left untouched.
		if ( vpData == null )
			return ;

		if ( vpData instanceof TestDataBufferedImage ) {
			oldvpData = ( TestData ) vpData ;
			shouldUpdate = true ;
		} else if ( vpData instanceof FtVerificationPointData
				    && ( ( FtVerificationPointData ) vpData ).getTestData() instanceof TestDataBufferedImage )
		{
			oldvpData = ( ( FtVerificationPointData ) vpData ).getTestData() ;
			shouldUpdate = true ;
		}

		if ( shouldUpdate && oldvpData != null ) {

			String oldImageName = ( String ) oldvpData.getProperty( "imagefile" ) ;
			// The first occurrence of the old simple script name in the stored image path becomes
			// the new one. For example, renaming "pkg.Old" to "pkg.New" turns "Old.v1.img" into
			// "New.v1.img".
			String newImageName = oldImageName.replaceFirst( getScriptNameOnly( oldName ), getScriptNameOnly( newName ) ) ;
			oldvpData.updateProperty( "imagefile", newImageName ) ;

			FtVerificationPointData.store( loc, oldvpData ) ;
		}
	}

	/**
	 * Returns the last part of a dotted script name, e.g. "T8" for "Juggler.Test.T8".
	 *
	 * @param source
	 * @return the script name without packages
	 */
	private String getScriptNameOnly( String source ) {
		int lastIndexOfDot = source.lastIndexOf( "." ) ;
		if ( lastIndexOfDot != -1 )
			return source.substring( lastIndexOfDot + 1 ) ;
		else
			return source ;
	}
}
