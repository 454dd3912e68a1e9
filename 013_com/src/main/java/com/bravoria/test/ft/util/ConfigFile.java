/*
 * Holds named sections (options, proxies, converters, value managers, role map, configurations) in
 * a HashtableEx keyed by section name, with typed getters that cast whatever the key maps to. load
 * and store move the whole object to and from XML through XmlPersist and record the file's
 * modification time. ConfigFileValue writes a ConfigFile as one 'Section' entry per
 * ConfigFileSection produced by getSections. The table is created lazily, so every getter
 * tolerates a null table and returns null.
 */
package com.bravoria.test.ft.util;

import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.PropertyConverterManager2;
import com.bravoria.test.ft.sys.ProxyManager2;
import com.bravoria.test.ft.sys.ValueConverterManager2;
import com.bravoria.test.ft.sys.ValueManagerManager2;
import com.bravoria.test.ft.sys.XmlPersist;
import com.bravoria.test.ft.ui.RoleMap;

import java.io.File;
import java.util.Enumeration;

/**
 * Configuration file made of named sections, loaded from and stored to
 * XML through XmlPersist.
 */
//
// Exception: com.bravoria.test.ft.util.ConfigReadException
//      Thrown if any error occurs in loading or storing the config file.
public class ConfigFile {

    /** Options section key. Getter: getOptions(). */
	public static String OPTIONS= "options";
	/** Proxies section key. Getter: getProxies(). */
	public static String PROXIES= "proxies";
	/** Property converters section key. Getter: getPropertyConverters(). */
	public static String PROPERTY_CONVERTERS= "propertyConverters";
	/** Value Managers section key. Getter: getValueManagers(). */
	public static String VALUE_MANAGERS= "valueManagers";
	/** Value Converters section key. Getter: getValueConverters(). */
	public static String VALUE_CONVERTERS= "valueConverters";
	/** Role map section key. Getter: getRoles(). */
	public static String ROLE_MAP= "roleMap";
	/** Configurations section key. Getter: getConfigurations(). */
	public static String CONFIGURATIONS= "configurations";

	/**
	 * Null until the first addSection, or a table supplied by the constructor or by load; each
	 * section name maps to at most one section object.
	 */
	private HashtableEx sections= null;
	/**
	 * Zero until load or store succeeds against an existing file; after that it holds that file's
	 * File.lastModified value in milliseconds.
	 */
	private long lastModified;
	
	/** Construct an empty ConfigFile, only the add methods can be used. */
	public ConfigFile()  {
		super();
		sections= null;
		lastModified= 0L;
	}

	/** Constructs a ConfigFile holding the given sections. */
	public ConfigFile(HashtableEx sects)  {
		super();
		sections= sects;
		lastModified= 0L;
	}
	
	/**
	 * adds a section to the configuration file. This can be a predefined section, or an
	 * info section, such as is used for storing Configurations.<br>
	 * An existing section with the same name is replaced.
	 * @param sectionName the key name of the section.
	 * @param section the data. 
	 */
	public void addSection(String sectionName, Object section) {
		// Creating the table here is what makes an instance from the no-argument constructor
		// usable.
		if ( sections == null )  {
			sections= new HashtableEx();
		}
		sections.put(sectionName, section);
		return;
	}

	/**
	 * returns the options section.
	 * @return the instance, null if none defined.
	 */
	public OptionDefinitionsJava getOptions() {
		// Each typed getter casts without checking, so a section of another type stored under this
		// key raises ClassCastException here.
		return (sections != null)?(OptionDefinitionsJava) sections.get(OPTIONS) : null;
	}

	/**
	 * returns the proxies.
	 * @return the instance, null if none defined.
	 */
	public ProxyManager2 getProxies() {
		return (sections != null)?(ProxyManager2) sections.get(PROXIES) : null;
	}

	/**
	 * returns the property converters section.
	 * @return the list, null if none defined.
	 */
	public PropertyConverterManager2 getPropertyConverters() {
		return (sections != null)?(PropertyConverterManager2) sections.get(PROPERTY_CONVERTERS) : null;
	}

	/**
	 * returns the Value Managers section.
	 * @return the list, null if none defined.
	 */
	public ValueManagerManager2 getValueManagers() {
		return (sections != null)?(ValueManagerManager2) sections.get(VALUE_MANAGERS) : null;
	}

	/**
	 * returns the value converters section.
	 * @return the list, null if none defined.
	 */
	public ValueConverterManager2 getValueConverters() {
		return (sections != null)?(ValueConverterManager2) sections.get(VALUE_CONVERTERS) : null;
	}

	/**
	 * returns the roles.
	 * @return the instance, null if none defined.
	 */
	public RoleMap getRoles() {
		return (sections != null)?(RoleMap) sections.get(ROLE_MAP) : null;
	}

	/**
	 * returns the configurations. 
	 * @return the instance, null if none defined.
	 */
	public ConfigurationList getConfigurations() {
		return (sections != null)?(ConfigurationList) sections.get(CONFIGURATIONS) : null;
	}

	/**
	 * sets the specified configuration list into this configFile and stores it.
	 * @param configList list of configurations to write out.
	 * @param cfgFilePath the file path to write the data out to.
	 */
	public void putConfigurations(ConfigurationList configList, String cfgFilePath) {
		// Replaces any existing configurations section, then writes the whole file with all its
		// sections.
		addSection(CONFIGURATIONS, configList);
		store(cfgFilePath);
	}
	
	/**
	 * returns a section in the configuration file.
	 * @param sectionName name (key) of section to return.
	 * @return the data, null if not defined..
	 */
	public Object getSection(String sectionName) {
		return (sections != null)?sections.get(sectionName) : null;
	}

	/**
	 * returns an enumerator for the configuration file sections.
	 * @return an enumeration of ConfigFileSection elements.
	 */
	public Enumeration getSections() {
		return new ConfigFileEnumerator(this);
	}

	/**
	 * returns last modified date if ConfigFile describes a file.
	 * @return last modified value.
	 */
	public long getLastModified() {
		return lastModified;
	}

	/**
	 * Loads the specified data source into the ConfigFile instance.<br>
	 * Clears the instance if the load fails.
	 * @param filepath the address of the configuration file to load.
	 * @exception ConfigReadException if the option config file is on error.
	 */
	public void load(String filepath) throws ConfigReadException {
		ConfigFile newFile= null;
		try  {
			// XmlPersist builds a separate ConfigFile; only its sections table is taken over,
			// replacing this instance's table rather than merging with it.
			newFile= (ConfigFile) (new XmlPersist()).persistIn(filepath, null);
			File cf= new File(filepath);
			// If the file is absent, lastModified keeps its previous value.
			if ( cf.exists() )  {
				lastModified= cf.lastModified();
			}
		}  catch ( Exception ex )  {
			// Any failure, including a result that is not a ConfigFile (ClassCastException), is
			// rethrown as ConfigReadException carrying the formatted message.
			String exceptionMessage= Message.fmt("configfile.load_error", ex.getMessage());
			throw new ConfigReadException(exceptionMessage);
		}  finally  {
			// This also runs on failure: newFile is then null, so the instance ends up with an
			// empty table, not its old contents.
			sections= (newFile == null)?new HashtableEx():newFile.sections;
		}
	}

	/**
	 * Saves the 'file' out to the specified data source address.
	 * @param filepath the address of the configuration file.
	 * @exception ConfigReadException if the option config file is on error.
	 */
	public void store(String filepath) {
		// ConfigReadException is thrown here without a throws clause, which shows it is unchecked,
		// so callers of store are not forced to catch it.
		try  {
			XmlPersist persist= new XmlPersist();
			persist.persistOut(this, filepath, null, true);
			File cf= new File(filepath);
			if ( cf.exists() )  {
				lastModified= cf.lastModified();
			}
		}  catch ( Exception ex )  {
			String exceptionMessage= Message.fmt("configfile.store_error", filepath, ex.getMessage());
			throw new ConfigReadException(exceptionMessage);
		}
	}

	/**
	 * Lists only the seven known sections, each with a placeholder when absent; sections added
	 * under other names do not appear.
	 */
	public String toString() {
		StringBuffer s= new StringBuffer("configFile\r\n");

		/* options= */
		OptionDefinitionsJava options= getOptions();
		s.append( (options != null)?options.toString():"<no options specified>" );
		s.append("\r\n");

		/* proxies= */
		ProxyManager2 proxies= getProxies();
		s.append( (proxies != null)?proxies.toString():"<no proxies specified)>" );
		s.append("\r\n");

		/* propertyConverters= */
		PropertyConverterManager2 pcs= getPropertyConverters();
		s.append( (pcs != null)?pcs.toString():"<no propertyConverters specified>" );
		s.append("\r\n");

		/* valueManagers= */
		ValueManagerManager2 valueMgrs= getValueManagers();
		s.append( (valueMgrs != null)?valueMgrs.toString():"<no valueManagers specified>" );
		s.append("\r\n");

		/* valueConverters= */
		ValueConverterManager2 valueCvrs= getValueConverters();
		s.append( (valueCvrs != null)?valueCvrs.toString():"<no valueConverters specified>" );
		s.append("\r\n");

		/* roleMap= */
		RoleMap roles= getRoles();
		s.append( (roles != null)?roles.toString():"<no role mapping specified>" );
		s.append("\r\n");

		/* configurations= */
		ConfigurationList cfgList= getConfigurations();
		s.append( (cfgList != null)?cfgList.toString():"<no configurations specified>" );
		s.append("\r\n");

		return s.toString();
	}

	/**
	 * Keys come from the table present when the enumerator is built; each nextElement wraps the
	 * key and its current value in a new ConfigFileSection.
	 */
	class ConfigFileEnumerator implements Enumeration {
		HashtableEx sections= null;
		Enumeration sectionKeys= null;
		ConfigFileEnumerator(ConfigFile cf)  {
			// A ConfigFile without sections enumerates nothing.
			sections= (cf.sections != null)?cf.sections:new HashtableEx();
			sectionKeys= sections.keys();
		}
		public boolean hasMoreElements()  {
			return sectionKeys.hasMoreElements();
		}
		public Object nextElement() {
			String key= (String) sectionKeys.nextElement();
			Object value= sections.get(key);
			return new ConfigFileSection(key, value);
		}
	}

	private static FtDebug debug = new FtDebug("ConfigFile");

}
