/*
 * Maps Application objects to and from the persistence layer, and expands $(...) and $R(...)
 * references inside strings. persistOut writes the name first and then seven more fields under
 * constant keys. The positional persistIn reads them back by index in that same order, while the
 * named persistIn reads them by key. Both forms build the Application from the name before setting
 * the rest. translate is static and works on any stored string, and readAndTranslate reads a value
 * and expands it in one call.
 */
package com.bravoria.test.ft.config;

import com.bravoria.test.ft.NoSuchRegistryKeyException;
import com.bravoria.test.ft.NotSupportedOnUnixException;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

public class ApplicationValue implements IManageValueClass {
   
   // @todo: Be incredibly careful of renaming these and changing their 
   // order.  
	
	private static final String CLASSNAME = "com.bravoria.test.ft.util.Application";
	private static final String CANONICALNAME = ".Application";
    
    /**
     * These key strings are the names persistOut writes under and the named persistIn looks up, so
     * renaming one stops data stored under the old key from being found.
     */
    private static final String KIND       = "Kind";
    private static final String NAME       = "Name";
    private static final String PATH       = "Path";
    private static final String COMMAND    = "Command";
    private static final String JVM        = "Jvm";
    private static final String CLASSPATH  = "Classpath";
    private static final String ARGS       = "Args";
    private static final String WORKINGDIR = "WorkingDir";
     
    public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData)
    {
        Application application = (Application)theObject;
        
        // name very important:
        persist.write(NAME, application.getName());
        
        // This write order fixes the indexes used by the positional persistIn: Name is 0, Kind 1,
        // Path 2, and so on through WorkingDir at 7. Adding or moving a write shifts them.
        persist.write(KIND,       application.getKind());
        persist.write(PATH,       application.getPath());
        persist.write(COMMAND,    application.getCommand());
        persist.write(JVM,        application.getJvm());
        persist.write(CLASSPATH,  application.getClasspath());
        persist.write(ARGS,       application.getArgs());
        persist.write(WORKINGDIR, application.getWorkingDir());
    }

    public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData)
    {
        String name  = (String)persist.read(0); // name must be first (it is passed to the constructor)
    
		Application application = new Application(name);
				
        application.setKind((String)persist.read(1));
		application.setPath((String)persist.read(2));
        application.setCommand((String)persist.read(3));
        application.setJvm((String)persist.read(4));
        application.setClasspath((String)persist.read(5));
        application.setArgs((String)persist.read(6));
        application.setWorkingDir((String)persist.read(7));
		
		return application;
    }
    
    public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData)
    {
        // Values are read by key, so unlike the positional form the storage order does not matter
        // here.
        String name  = (String)persist.read(NAME);

		Application application = new Application(name);

        application.setKind(        (String)persist.read(KIND));
		application.setPath((String)persist.read(PATH));
        application.setCommand(     (String)persist.read(COMMAND));
        application.setJvm(         (String)persist.read(JVM));
        application.setClasspath(    (String)persist.read(CLASSPATH));
        application.setArgs(         (String)persist.read(ARGS));
        application.setWorkingDir(  (String)persist.read(WORKINGDIR));

		
		return application;
    }

    public static String readAndTranslate(IPersistIn persist, int n) {
    	String val = (String)persist.read(n);
		return translate(val);
    }

    public static String readAndTranslate(IPersistInNamed persist, String s) {
    	String val = (String)persist.read(s);
		return translate(val);
    }

    /**
     * Copies val character by character, replacing $(name) with that environment variable and
     * $R(key) with the registry value for key. An unresolved lookup appends nothing. For example,
     * with HOME set to /u, "$(HOME)/bin" gives "/u/bin". A '$' not followed by '(' is kept as is,
     * and "$R" not followed by '(' keeps both characters. Null input returns null.
     */
    public static String translate(String val) {
    	
		if (val == null)
			return null;
    	
    	String translatedVal = "";
    	boolean registryValue = false;
    	    	
    	for (int i=0; i< val.length(); i++) {
    		// Reset for every character so a $R prefix only affects the reference directly after
    		// it.
    		registryValue = false;
    		if (val.charAt(i) == '$') {
				// i is moved past the R so that the '(' check below looks at the character after
				// it.
				if ((i + 1 < val.length()) && (val.charAt(i + 1) == 'R')) {
					registryValue = true;
    				i++;
    			}
    			
    			// if this is the $(xxx) syntax
    			String envVar = "";
    			if ((i + 1 < val.length()) && (val.charAt(i + 1) == '(')) {
    				// eat next two chars, advance i, break when we cant match '(xxx)' 
    				i++;
    				i++;
    				// Collects characters up to the closing ')'. If no ')' is found the loop runs
    				// to the end of val and nothing from the '$' on is appended, so "a$(X" gives
    				// "a".
    				while (i < val.length()) {
    					if (val.charAt(i) != ')') {
    						envVar += val.substring(i, i+1);
    						i ++;
    					} else {
							String translatedEnvVar = null;
							if (registryValue) {
								try {
									translatedEnvVar = OperatingSystem.getRegistryValue(envVar);
								} catch (NotSupportedOnUnixException e) {
									// will be the case on unix systems;
								} catch (NoSuchRegistryKeyException e) {
									// ignored, nothing is appended
								}
							} else {
								translatedEnvVar = OperatingSystem.getenv(envVar);
							}
							if (translatedEnvVar != null)
								translatedVal += translatedEnvVar;
						
							// Leaves i on the ')' so that the outer loop's increment moves past
							// it.
							break;
    					}
    				}
    	    		
    			} else {
					// i was already advanced past the R, so substring(i - 1, i + 1) restores both
					// the '$' and the 'R'.
					if (registryValue)
						translatedVal += val.substring(i - 1, i + 1);
					else 
      	  				translatedVal +=val.substring(i, i+1);
    			}
    		} else {
    			translatedVal +=val.substring(i, i+1);
    		}
    	}
    	
    	return translatedVal;
    }

    public int compare(Object left, Object right, ICompareValueClass nested)
    {
        return 0;
    }

    public Object createValue(Object sourceToCopy)
    {
        return null;
    }

    public String getCanonicalName()
    {
        return CANONICALNAME;
    }

    public String getClassName()
    {
        return CLASSNAME;
    }
}
