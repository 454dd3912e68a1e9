/*
 * Holds a configuration as a table of named sections, each an object such as option definitions,
 * proxies, converters, a role map or a configuration list, and reads and writes that table as XML
 * through XmlPersist. load replaces the table with the one from the persisted ConfigFile and
 * records the file's modification time; store writes this object back and updates that time. Most
 * typed getters look a section up by its name constant and cast it, turning any failure into a
 * ConfigFileException. A static flag for custom imaging is shared by all instances.
 */
package com.bravoria.test.ft.util;

import com.bravoria.test.ft.object.library.RecognitionAttributesManager2;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.PropertyConverterManager2;
import com.bravoria.test.ft.sys.ProxyManager2;
import com.bravoria.test.ft.sys.TestObjectManager2;
import com.bravoria.test.ft.sys.ValueConverterManager2;
import com.bravoria.test.ft.sys.ValueManagerManager2;
import com.bravoria.test.ft.sys.XmlPersist;
import com.bravoria.test.ft.ui.RoleMap;

import java.io.File;
import java.util.Enumeration;

public class ConfigFile
{
  /**
   * These are the keys under which each section is kept in the sections table; the typed getters
   * below read them.
   */
  public static String OPTIONS = "options";
  public static String RECOGNITION_ATTRIBUTES = "RecognitionProperties";
  public static String PROXIES = "proxies";
  public static String PROPERTY_CONVERTERS = "propertyConverters";
  public static String VALUE_MANAGERS = "valueManagers";
  public static String VALUE_CONVERTERS = "valueConverters";
  public static String ROLE_MAP = "roleMap";
  public static String CONFIGURATIONS = "configurations";
  public static String TEST_OBJECTS = "testObjects";

  public static String IMAGE_VP_LIB = "imageVPLibrary";
  
  /**
   * Static, so the setting applies to every ConfigFile in the process rather than to one loaded
   * file.
   */
  private static boolean useCustomImaging = false;

  /**
   * Null until a section is added, a table is passed in, or load runs; the getters treat null as
   * "no section" and return null.
   */
  private HashtableEx sections = null;
  private static FtDebug debug = new FtDebug("ConfigFile");

  /**
   * Modification time of the file last loaded or stored; it stays 0 until load or store finds the
   * file on disk.
   */
  private long lastModified;
  
  public ConfigFile()
  {
  	lastModified = 0;
  }

  public ConfigFile(HashtableEx sections)
  {
    this.sections = sections;
    lastModified = 0;
  }

  /**
   * Creates the table on first use and replaces any section already stored under the same name.
   */
  public void addSection(String name, Object value)
  {
    if (sections == null)
      sections = new HashtableEx();
    sections.put(name, value);
  }

  public OptionDefinitionsJava getOptions()
  {
    try
    {
      // A section stored under this key with another type makes the cast fail, which is reported
      // as a ConfigFileException with a message formatted from a message key.
      return (sections != null ? (OptionDefinitionsJava) sections.get(OPTIONS) : null);
    }
    catch (Exception e)
    {
      String msg = Message.fmt("configfile.getoptions_error");
      throw new ConfigFileException(msg);
    }
  }

  public RecognitionAttributesManager2 getRecognitionAttributes()
  {
    try
    {
      return (sections != null ? (RecognitionAttributesManager2) sections.get(RECOGNITION_ATTRIBUTES) : null);
    }
    catch (Exception e)
    {
      String msg = Message.fmt("configfile.getoptions_error");
      throw new ConfigFileException(msg);
    }
  }
  
  public ProxyManager2 getProxies()
  {
    try
    {
      return (sections != null ? (ProxyManager2) sections.get(PROXIES) : null);
    }
    catch (Exception e)
    {
      String msg = Message.fmt("configfile.getproxies_error");
      throw new ConfigFileException(msg);
    }
  }

  public PropertyConverterManager2 getPropertyConverters()
  {
    try
    {
      return (sections != null ? (PropertyConverterManager2) sections.get(PROPERTY_CONVERTERS) : null);
    }
    catch (Exception e)
    {
      String msg = Message.fmt("configfile.getpropertyconverters_error");
      throw new ConfigFileException(msg); 
    }
  }

  public ValueManagerManager2 getValueManagers()
  {
    try
    {
      return (sections != null ? (ValueManagerManager2) sections.get(VALUE_MANAGERS) : null);
    }
    catch (Exception e)
    {
      String msg = Message.fmt("configfile.getvaluemanagers_error");
      throw new ConfigFileException(msg);
    }
  }

  public ValueConverterManager2 getValueConverters()
  {
    try
    {
      return (sections != null ? (ValueConverterManager2) sections.get(VALUE_CONVERTERS) : null);
    }
    catch (Exception e)
    {
      String msg = Message.fmt("configfile.getvalueconverters_error");
      throw new ConfigFileException(msg);
    }
  }
  
  public RoleMap getRoles()
  {
    try
    {
      return (sections != null ? (RoleMap) sections.get(ROLE_MAP) : null);
    }
    catch (Exception e)
    {
      String msg = Message.fmt("configfile.getroles_error");
      throw new ConfigFileException(msg);
    }
  }
  
  public ConfigurationList getConfigurations()
  {
    try
    {
      return (sections != null ? (ConfigurationList) sections.get(CONFIGURATIONS) : null);
    }
    catch (Exception e)
    {
      String msg = Message.fmt("configfile.getconfigurations_error");
      throw new ConfigFileException(msg);
    }
  }
  
  public TestObjectManager2 getTestObjects()
  {
    try
    {
      // Unlike the other getters, a failed lookup or cast yields null instead of an exception.
      return (sections != null ? (TestObjectManager2) sections.get(TEST_OBJECTS) : null);
    }
    catch (Exception e)
    {
      return null;
    }
  }
  
  public static boolean shouldUseCustomImaging() {
  	return useCustomImaging;
  }
  
  public static void setUseCustomImaging(boolean val) {
  	useCustomImaging = val;
  }
  
  /**
   * Store all the new configurations into the appropriate file.
   * @param configList the list of new configurations
   */
  public void putConfigurations(ConfigurationList configList, String filename)
  {
    // Replaces any existing configurations section, then writes the whole configuration, not just
    // this section, to filename.
    addSection(CONFIGURATIONS, configList);
    store(filename);
  }
  
  public Object getSection(String name)
  {
    return (sections != null ? sections.get(name) : null);
  }

  public Enumeration getSections()
  {
    // The enumerator takes the table when it is created, so sections must be non-null by then.
    return new ConfigFileEnumerator(this);
  }

  public long getLastModified()
  {
  	return lastModified;
  }
  
  public void load(String filename) throws ConfigReadException
  {
    ConfigFile config = null;
    try
    {
      // XmlPersist rebuilds a whole ConfigFile from the file; only its sections table is kept.
      config = (ConfigFile) new XmlPersist().persistIn(filename, null);
      
      // Cache the file-update time
      File f = new File(filename);
      if (f.exists())
	      lastModified = f.lastModified();
      
    }
    catch (Exception e)
    {
      String msg = Message.fmt("configfile.load_error", e.getMessage());
      throw new ConfigReadException(msg);
    }
    finally
    {
      // Runs even when reading fails, so after an error this object holds an empty table rather
      // than its previous sections.
      sections = (config == null ? new HashtableEx() : config.sections);
    }
  }

  public void store(String filename)
  {
    try
    {
      // Writes this object with all its sections, then refreshes lastModified so it matches the
      // file just written.
      new XmlPersist().persistOut(this, filename, null, true); 
      // Cache the file-update time
      File f = new File(filename);
      if (f.exists())
	      lastModified = f.lastModified();
    }
    catch (Exception e)
    {
      // Write failures are also reported as ConfigReadException, carrying the file name and the
      // cause's message.
      String msg = Message.fmt("configfile.store_error", filename, e.getMessage());
      throw new ConfigReadException(msg);
    }
  }

  public String toString()
  {
    // Prints the sections in a fixed order separated by CRLF, with a placeholder for each missing
    // one. Recognition properties and the image library are not printed, and a section of the
    // wrong type makes this throw through its getter.
    StringBuffer buf = new StringBuffer("configFile\r\n");
    OptionDefinitionsJava options = getOptions();
    buf.append(options != null ? options.toString() : "<no options specified>");
    buf.append("\r\n");
    ProxyManager2 proxies = getProxies();
    buf.append(proxies != null ? proxies.toString() : "<no proxies specified)>");
    buf.append("\r\n");
    PropertyConverterManager2 propertyConverters = getPropertyConverters();
    buf.append(propertyConverters != null ? propertyConverters.toString() : "<no propertyConverters specified>");
    buf.append("\r\n");
    ValueManagerManager2 valueManagers = getValueManagers();
    buf.append(valueManagers != null ? valueManagers.toString() : "<no valueManagers specified>");
    buf.append("\r\n");
    ValueConverterManager2 valueConverters = getValueConverters();
    buf.append(valueConverters != null ? valueConverters.toString() : "<no valueConverters specified>");
    buf.append("\r\n");
    RoleMap roleMap = getRoles();
    buf.append(roleMap != null ? roleMap.toString() : "<no role mapping specified>");
    buf.append("\r\n");
    ConfigurationList configList = getConfigurations();
    buf.append(configList != null ? configList.toString() : "<no configurations specified>");
    buf.append("\r\n");
    TestObjectManager2 testObjects = getTestObjects();
    buf.append(testObjects != null ? testObjects.toString() : "<no test objects specified>");
    buf.append("\r\n");
    return buf.toString();
  }

  /**
   * Yields one ConfigFileSection per key, pairing the key with its value.
   */
  class ConfigFileEnumerator implements Enumeration
  {
    HashtableEx sections = null;
    Enumeration configFileKeys = null;
  
    ConfigFileEnumerator(ConfigFile configFile)
    {
      sections = configFile.sections;
      configFileKeys = sections.keys();
    }
  
    public boolean hasMoreElements()
    {
      return configFileKeys.hasMoreElements();
    }
  
    public Object nextElement()
    {
      String key = (String)configFileKeys.nextElement();
      // The value is read when the element is requested, so a section replaced in the same table
      // after the enumerator was made shows its new value.
      Object value = sections.get(key);
      return new ConfigFileSection(key, value);
    }
  }
}
