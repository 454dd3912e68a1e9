/*
 * Translates display text through a string table loaded from a properties file in the datastore,
 * or returns the text unchanged when localization is off or no table can be read. A single static
 * table is loaded lazily on the first lookup and swapped out when the locale changes. The name of
 * the file that loaded is kept in SpyValue.pool so later loads skip the candidate search. Before
 * reading, the candidate files are handed to an IDownloadFiles service if the ServiceBroker has
 * one.
 */
package com.bravoria.test.ft.services;

import com.bravoria.test.ft.sys.SpyValue;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.OptionManager;
import com.bravoria.test.util.ServiceBroker;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

/**
 * The StringTableService enables the localization of displayed text.  If the appropriate string table
 * resource file is not found then untranslated text is used instead.
 * <p>
 * The <i>name</i> of the string table resource is determined by the datastore setting and the
 * string table locale (or the current default Locale if none has been set).  The candidate names are of the form:
 * <i>datastore</i>(_<i>Language</i>(_<i>Country</i>(_<i>Variant</i>))).<i>extension</i>, where <i>datastore</i>
 * is the last folder name of the datastore.  They are sought in the string table location of the datastore,
 * most specific first.
 * <p>
 * <h2>To enable localization</h2>
 *      To enable localization support, set the install option called "rational.test.ft.services.enable_localization" to "true".
 *
 * <h2>To set the locale</h2>
 *
 *      If the locale is not set, the default locale will be used.
 *      To set a Greek locale, for example, use the following call :
 *      <blockquote>
 *
 *		StringTableService.setStringTableLocale(new Locale("el"));
 *
 *      </blockquote>
 */

public class StringTableService {
    /**
     * Null until the first lookup or a locale change, then always a LocalizedStringTable or a
     * DefaultStringTable.
     */
    private static IStringTable stringTable = null;
    /**
     * Key in SpyValue.pool under which the path of the last table file that loaded is stored.
     */
    private static final String LOADEDSTRINGTABLE_KEY = "LoadedStringTable";
    /**
     * Translate a String into the currently set locale.
     * 
     * @param str the String to translate.
     * @return The translated string if one is available, otherwise the String.
     */
    public static String getString(String str){
        return getInstance().getString(str);
    }
     /**
      * Set the locale of the string table and reload the string table for that locale.
      * 
      * @param newLocale The locale to use for subsequent strings.
      */
    public static void setStringTableLocale(java.util.Locale newLocale){
        // The stored path belongs to the old locale, so it is removed to make
        // getStringTableAsProperties search the candidates for the new locale again.
        if (SpyValue.pool.containsKey(LOADEDSTRINGTABLE_KEY))
            SpyValue.pool.remove(LOADEDSTRINGTABLE_KEY);
        stringTable = loadStringTable(newLocale);
    }
   /**
    * 
    * @return true if a locale resource is available.
    */
    public static boolean isLocalizedResourceAvailable() {
        // A DefaultStringTable means localization is switched off or no candidate file could be
        // read.
        return !(getInstance() instanceof DefaultStringTable);
    }
    private static IStringTable getInstance() {
        if (stringTable == null)
            stringTable = loadStringTable();
        return stringTable;
    }
 
    /**
     * A null locale makes the candidate search use Locale.getDefault().
     */
    private static IStringTable loadStringTable () {
        return loadStringTable(null);
    }
    private static IStringTable loadStringTable (java.util.Locale newLocale) {
        // With the install option missing or false, no files are searched and every string comes
        // back untranslated.
        if (!FtInstallOptions.getBooleanOption("rational.test.ft.services.enable_localization", false))
            return new DefaultStringTable();
        Properties props = getStringTableAsProperties(newLocale);
        if (props != null)
            return new LocalizedStringTable(props);
        else
            return new DefaultStringTable();
    }
    private static Properties getStringTableAsProperties(java.util.Locale newLocale) {
        boolean reusingOldName = false;
        // A stored path from an earlier load is tried on its own, whatever locale is requested.
        String stringTableName = (String)SpyValue.pool.get(LOADEDSTRINGTABLE_KEY);
        String stringTableNameArr[];
        if (stringTableName != null) {
            //See if it has already been loaded.  This is done by setting a key
            //in SpyValue.pool.
            reusingOldName = true;
            stringTableNameArr = new String[] {stringTableName};
        }
        else {
            //We have not been loaded before, so try the candidate names.
            stringTableNameArr = getStringTableResourceCandidates(newLocale);
        }
        
        
        // Download the files first if a download service is available.
        {
            // The interface class is resolved once and cached in the static field; if it cannot be
            // found, loadClass throws NoClassDefFoundError.
            if (downloadFilesClass == null)
                downloadFilesClass = loadClass("com.bravoria.test.ft.services.IDownloadFiles");
            ServiceBroker sb = ServiceBroker.getServiceBroker();
            IDownloadFiles downloadFiles = (IDownloadFiles) sb.findService(downloadFilesClass.getName());
            if (downloadFiles != null) {
                String dataStore = OptionManager.getString("rt.datastore");
                if (dataStore != null && (dataStore.endsWith("/") || dataStore.endsWith("\\")))
                    dataStore = dataStore.substring(0, dataStore.length()-1);
                // The download service receives datastore-relative names, made by cutting the
                // datastore path plus one separator character off the front of each candidate.
                String [] files = new String [stringTableNameArr.length];
                for (int i=0; i<files.length; i++) {
                    files[i] = stringTableNameArr[i];
                    files[i] = files[i].substring(dataStore.length()+1);
                }
                downloadFiles.download(files);

            }
        }
        
        //Use the first string table that can be read.
        for (int i = 0; i < stringTableNameArr.length; i++) {
            try {
                FileInputStream attachIS = new FileInputStream(stringTableNameArr[i]);
                if (attachIS == null)
                    continue;
                // Only a name found by searching is stored, so a reused name is not written again.
                if (!reusingOldName)
                    //If we have loaded the attachment this time, let us
                    // save the name for later.
                    SpyValue.pool.put(LOADEDSTRINGTABLE_KEY, stringTableNameArr[i]);
                Properties props = new Properties();
                try {
                    props.load(attachIS);
                } finally {
                    attachIS.close();
                }
                return props;
            } catch (IOException exc) {
            }
        }
        // Null when no candidate could be read, which makes loadStringTable fall back to a
        // DefaultStringTable.
        return null;
    }
    public static String[] getStringTableResourceCandidates(java.util.Locale locale) {
        // Stays empty when the rt.datastore option is null, so an empty array is returned.
        Vector files = new Vector(4);
        java.lang.String dataStore = OptionManager.getString("rt.datastore");
        if (dataStore != null) {
          // Remove a trailing separator from the datastore.
          if (dataStore.endsWith("/") || dataStore.endsWith("\\"))
            dataStore = dataStore.substring(0, dataStore.length()-1);
          // Takes the last folder name together with its leading separator, whichever of '/' or
          // '\' comes later, so that it can be appended straight to libPack.
          String packageName = dataStore.substring(dataStore.lastIndexOf("/") > dataStore.lastIndexOf("\\") 
                                ? dataStore.lastIndexOf("/") : dataStore.lastIndexOf("\\"));
          String libPack = dataStore + System.getProperty("file.separator") + FileManager.getFileDataStoreLocation(24);
          java.util.Locale currLocal;
          if (locale != null)
              currLocal = locale;
          else
              currLocal = java.util.Locale.getDefault();
          String language = currLocal.getLanguage();
          String country = currLocal.getCountry();
          String variant = currLocal.getVariant();
    
          String shortList = libPack+packageName;
          String suffix = "."+FileManager.getFileSuffix(24);
          // A locale part is used only when it and every broader part are non-empty. For datastore
          // "/ws/store" and en_US with no variant, the names are libPack + "/store_en_US",
          // "/store_en" and "/store", each followed by the suffix.
          if (!variant.equals("") && !country.equals("") && !language.equals("")) 
                files.add(shortList+"_"+language+"_"+country+"_"+variant+suffix);
          if (!country.equals("") && !language.equals("")) 
                files.add(shortList+"_"+language+"_"+country+suffix);
          if (!language.equals("")) 
                files.add(shortList+"_"+language+suffix);
          // The name without a locale is always the last candidate and acts as the fallback.
          files.add(shortList+suffix);
        }
        
        return (String[])files.toArray(new String[0]);
    }
    private static class LocalizedStringTable implements IStringTable {
        Properties stringTable;
        public LocalizedStringTable (Properties props) {
            stringTable = props;
        }
        public String getString(String str) {
            // A missing or blank entry returns the key unchanged; otherwise the value is trimmed,
            // so "Open=  Ouvrir " gives "Ouvrir".
            String retVal = stringTable.getProperty(str, null);
            if (retVal == null || retVal.trim().equals(""))
                return str;
            else
                return retVal.trim();
        }
    }
    /**
     * Identity table used when localization is off or no string table file could be read.
     */
    private static class DefaultStringTable implements IStringTable {
        public String getString(String str) {
            return str;
        }
    }
    private interface IStringTable {
        public String getString(String str);
    }

    	static Class downloadFilesClass;
	static Class loadClass (String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError (e.getMessage());
		}
	}

    
}
