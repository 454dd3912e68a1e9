package com.bravoria.test.ft.services;

import com.bravoria.test.ft.sys.SpyValue;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.OptionManager;
import com.bravoria.test.util.IServiceBroker;
import com.bravoria.test.util.ServiceBroker;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

/**
 * Provides access to a string table for localized resources. 
 */
public class StringTableService { 
	
	// keeps cached the string table
    private static IStringTable stringTable = null;
    
    // hashtable key for the string table object
    private static final String LOADEDSTRINGTABLE_KEY = "LoadedStringTable";

    /**
     * Provides access to a string table for localized resources.
     * If a resource is not found, the key is returned as the string.
     * This method loads the default string table for the current 
     * locale.
     * 
     * @param key a <code>String</code> which identifies the 
     * resource to return.
     * 
     * @return a <code>String</code> which has the text 
     * associated with that key, or the original text 
     * if no key is found. 
     */
    public static String getString ( String key) { 
        // Returns the key itself when no localized entry exists.
        return getInstance().getString(key);
    } 
        
    /**
     * Set the localization string table loaded to the one from the specified locale so 
     * future calls to <code>getString()</code> are localized with that locale. 
     * 
	 * @param locale A <code>java.util.Locale</code> which specifies which locale 
	 * method should use.
	 */
    public static void setStringTableLocale (Locale locale) { 
    	// reset cached string table in SpyValue.pool
    	if (SpyValue.pool.containsKey(LOADEDSTRINGTABLE_KEY))
    			SpyValue.pool.remove(LOADEDSTRINGTABLE_KEY);
    	
    	// load the string table for the given locale
    	stringTable = loadStringTable(locale);
    } 

    /**
     * Return true if localized resource is available. 
     * 
     * @return true if localized resourced is available.
     */
    public static boolean isLocalizedResourceAvailable () { 
        // True only when localization is enabled and a table file was actually loaded.
        return !(getInstance() instanceof DefaultStringTable);
    } 
        
    /*
     * Returns a stringTable.
     */
    private static IStringTable getInstance() {
        // Loaded on first use with the default locale, unless setStringTableLocale() already set a
        // table.
        if (stringTable == null) {
            // we lazy load the default locale resource
            stringTable = loadStringTable();
        }
        return stringTable;
    }


    /*
     * The default string table simply returns the key unchanged.
     */
    private static class DefaultStringTable implements IStringTable {
        
        public String getString(String key) {
            return key;
        }
    }
    
    private interface IStringTable {
        public String getString(String key);
    }

    private static class LocalizedStringTable implements IStringTable {
        Properties stringTable;
        
        public LocalizedStringTable(Properties stringTable) {
            this.stringTable = stringTable;            
        }
        
        public String getString(String key) {
            String entry = stringTable.getProperty(key, null);
            // A blank entry counts as missing and returns the key; values that are found come back
            // trimmed.
            if (entry == null || entry.trim().equals("")) {
                return key;
            } else {
                return entry.trim();
            }
        }
    }

    private static IStringTable loadStringTable() {
		return loadStringTable(null);
	}    

    /*
	 * Load the string table corresponding to a specified locale
	 * and return an IStringTable corresponding to that locale.
	 * 
	 * If the corresponding locale cannot be loaded, return the
	 * DefaultStringTable implementation.
	 */
    private static IStringTable loadStringTable(Locale locale) {
        // if localization is disabled, disregard string table
        if (!FtInstallOptions.getBooleanOption("rational.test.ft.services.enable_localization", false) ) {
            // Localization is off unless the option is set, so keys are returned unchanged and
            // nothing is downloaded or recorded.
            return new DefaultStringTable();
        }
        
        Properties stringTable = getStringTableAsProperties(locale);
        
        if (stringTable != null) {
            return new LocalizedStringTable(stringTable);
        } else {
            return new DefaultStringTable();
        }
    }

    private static Properties getStringTableAsProperties(Locale locale)  {
        String[] candidates = null;
        boolean inSpyMem = false;
        // The pool holds the path of the table file loaded earlier in this run. When it is set,
        // only that file is tried, whatever locale is asked for, which is why
        // setStringTableLocale() removes the entry before reloading.
        String loadedTable = (String) SpyValue.pool.get(LOADEDSTRINGTABLE_KEY);        
        if (loadedTable != null) { 
            // if a string table has already been loaded for this run,
            // don't bother to reload; don't re-add it to the hashtable either
            inSpyMem = true;
            candidates = new String[]{loadedTable};
        }
        else {
            // otherwise, loadedTable is null; set the candidates for the property file
            candidates = getStringTableResourceCandidates(locale);
        }
        
        // download the string table files if a download service is available
        
        IServiceBroker brkr = ServiceBroker.getServiceBroker();
        // The IDownloadFiles class is looked up once and cached; the broker finds the service by
        // its class name.
        if (downloadFilesClass == null) {
					try {
  					downloadFilesClass = Class.forName("com.bravoria.test.ft.services.IDownloadFiles");
				}
				catch (ClassNotFoundException x) {
					throw new NoClassDefFoundError(x.getMessage());
				}
        }
			  IDownloadFiles download = (IDownloadFiles) brkr.findService(downloadFilesClass.getName());
	    
     
        if (download != null) {
             String datastore = OptionManager.getString("rt.datastore");
            if (datastore != null && (datastore.endsWith("/") || datastore.endsWith("\\"))) {
                datastore = datastore.substring(0, datastore.length()-1);
            }
            String[] relativeFileNames = new String[candidates.length];
            for (int x = 0; x < candidates.length; x++) {
               // Download paths are relative to the datastore. The extra 1 drops the separator:
               // with datastore "/data/proj" (10 characters), each candidate loses its first 11
               // characters, "/data/proj/".
               relativeFileNames[x] = candidates[x].substring(datastore.length() + 1);
            }
            download.download(relativeFileNames);
        }    

        // Candidates run from most to least specific, and the first file that opens and loads
        // wins. An IOException, such as a missing file, moves on to the next candidate.
        for (int x = 0; x < candidates.length; x++) {
            FileInputStream fis = null;
            try {
               fis = new FileInputStream(candidates[x]);
               if (fis == null) {
                  continue;
               }
               // The path is recorded only on a fresh lookup, so a reused path is not stored
               // again.
               if (!inSpyMem) {
                   // remember which string table was loaded; setStringTableLocale() clears it
                   SpyValue.pool.put(LOADEDSTRINGTABLE_KEY, candidates[x]);
               }
               Properties p = new Properties();           
               p.load(fis);
               fis.close();
               return p;
            } catch (IOException f) {
               if (fis != null) {
                  try {
                     fis.close();
                  } catch (IOException e) {
                  }
               }
               continue;
            }
        }
        // Returns null when no candidate could be read; the caller then falls back to
        // DefaultStringTable.
        return null;
    }

    /**
		 * Returns all the possible resource filenames for the <code>Locale</code>
		 * object suffixes in order defined by <code>StringTableService</code>.
		 * 
		 * @return A <code>String</code> array of possible filenames for this
		 *         specified <code>Locale</code>, or all filenames for the default
		 *         <code>Locale</code> if the passed-in locale is <code>null</code>.
		 */
	public static String[] getStringTableResourceCandidates(Locale locale) {

		Vector candidates = new Vector(4);

		final int FILESUFFIXCATOGORY = 24;
				
		// for each one of the language, country, variant suffixes, see 
		// if you can find a property file that has that ...

		String datastore = OptionManager.getString("rt.datastore");
		// With no datastore option the array is empty, so no table is found and keys come back
		// unchanged.
		if (datastore != null) {
			// A trailing separator is removed so that the last path component can be found as the
			// datastore name.
			if (datastore.endsWith("/") || datastore.endsWith("\\")) {
				datastore = datastore.substring(0, datastore.length()-1);
			}

			
			// The later of '/' and '\\' is taken, so paths that mix both separators still give the
			// last component.
			int nameStartIndex =  datastore.lastIndexOf("/") > datastore.lastIndexOf("\\") ? datastore.lastIndexOf("/") : datastore.lastIndexOf("\\");
			// The name keeps its leading separator, which joins it onto the resource directory at
			// the next step.
			String datastoreName = nameStartIndex < 0 ? System.getProperty("file.separator") + datastore : datastore.substring(nameStartIndex);

			datastore += System.getProperty("file.separator") + FileManager.getFileDataStoreLocation(FILESUFFIXCATOGORY);

			Locale currentLocale;
			if (locale != null) {
				currentLocale = locale;
			}
			else {
				currentLocale = Locale.getDefault();
			}
			String language = currentLocale.getLanguage();
			String country = currentLocale.getCountry();
			String variant = currentLocale.getVariant();

			String base = datastore + datastoreName;
			String suffix = "." + FileManager.getFileSuffix(FILESUFFIXCATOGORY);
			
			// Each name adds one more locale part. Locale("fr", "CA") yields base_fr_CA, base_fr
			// and then the bare base, each followed by the suffix.
			if (!"".equals(variant) && !"".equals(country) && !"".equals(language))
				candidates.add(base + "_" + language + "_" + country + "_" + variant + suffix);
			if (!"".equals(country) && !"".equals(language))
				candidates.add(base + "_" + language + "_" + country + suffix);
			if (!"".equals(language))
				candidates.add(base + "_" + language + suffix);

			// The bare base name is always the last candidate, so some table is tried even when
			// the locale is empty.
			candidates.add(base + suffix);
		}

		return (String[]) candidates.toArray(new String[0]);
	}

    static Class downloadFilesClass;
  

 
  
}
