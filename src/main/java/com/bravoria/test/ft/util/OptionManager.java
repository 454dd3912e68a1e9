package com.bravoria.test.ft.util;

import com.bravoria.test.ft.application.LogExtensionUtil;
import com.bravoria.test.ft.script.IOptionName;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.SpyMap;
import com.bravoria.test.ft.sys.SpyVector;
import com.bravoria.test.ft.sys.TestContext;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The OptionManager class defines, stores, and manages option definitions
 * and their values.
 *
 * Option types: 1 string, 2 boolean, 3 integer, 4 long, 5 float, 6 double.
 */
public class OptionManager extends Object implements IOptionName
{

  /**
   * Set only by markAsClient. While it is false, getOptions asks TestContext for the current
   * client options on every call instead of using myOptions.
   */
  private static boolean iAmAClient = false; 

  private static SpyMap myOptions = null;

  public OptionManager()
  {
    markAsClient();
  }


  /**
   * Throws Error, not an exception, when the running context is not a client. On success it caches
   * that client's options map.
   */
  private static void markAsClient()
  {
    if(!TestContext.getRunningTestContextReference().isClient())
      throw new Error("OptionManager is marking a non-client as a client!");

    iAmAClient = true;

    myOptions = TestContext.getRunningTestContextReference().getClientOptions();
  }

  public static SpyMap getOptions()
  {
    return iAmAClient ? myOptions :
      TestContext.getCurrentClientOptions(); // return a reference to the real options
  }


  /**
   * The order matters. Definition defaults go in first, then user defaults overwrite them, and
   * rt.datastore is set last so it always equals appClientPath. When there are no definitions the
   * method returns before any of this, so rt.datastore is not set.
   */
  public void init(String appClientPath)
  {
    Vector optionDefinitions = OptionDefinitions.getOptionsAsVector();

    if(optionDefinitions == null) // nothing to initialize without definitions
      return; // just zip back because of error

    add(optionDefinitions);

    // notifyRunFromTestManager must be called before init for the defaults to be loaded from
    // appClientPath.
    if (runFromTestManager) {
      OptionDefaults.load(appClientPath);
      if(FtDebug.DEBUG) debug.verbose(new StringBuffer("Load user default options from \"").append(appClientPath).append("\"").toString());
    }
    else {
      OptionDefaults.load();
    }

    HashtableEx optionDefaults = OptionDefaults.getDefaults();

    merge(optionDefaults);

    // Set datastore option
    set("rt.datastore", appClientPath);
  }
  public static void resetDatastore(String rtDatastorePath) {set("rt.datastore", rtDatastorePath);}

  /**
   * Writes straight to myOptions, so the constructor must already have set it.
   */
  private void add(Vector optionDefinitions)
  {
    int length = optionDefinitions.size();
    for(int i=0 ; i < length ; i++)
    {
      OptionDefinition definition = (OptionDefinition)optionDefinitions.elementAt(i);

      myOptions.put(definition.getName(), definition.getDefaultValue());
    }
  }


  /**
   * Each put overwrites any definition default of the same name. Names with no definition are
   * added too.
   */
  private void merge(HashtableEx optionDefaults)
  {
    // Verify that we have options to retrieve
    if(optionDefaults == null)
      return;

    Enumeration keys = optionDefaults.keys();
    while(keys.hasMoreElements())
    {
      String name = (String)keys.nextElement();
      myOptions.put(name, optionDefaults.get(name));
    }
  }


  /**
   * A false result from validate means only a wrong type. Unknown names and out-of-range values
   * throw inside validate. For example, an integer option given 5L is stored as Integer 5, while
   * 3000000000L cannot be narrowed and raises InvalidOptionTypeException.
   */
  public static void set(String name, Object value)
    throws InvalidOptionTypeException
  {
    // If options isn't cached locally, grab a ref
    if(myOptions == null || !iAmAClient)
      myOptions = getOptions();

    boolean passed = validate(name, value);
    
    if(passed)
      myOptions.put(name, value);
    else // If not valid, try fixing type, then validate again/retry
    {
      Object fixedValue = fixType(name, value);

      // Maybe fixType FUBAR'ed -- check for null
      if(fixedValue != null)
      {
        boolean success = validate(name, fixedValue);
        if (success)
        {
          myOptions.put(name, fixedValue); // store new value
          return;
        }
      }

      // We have an invalid type if we get here.
      String className = value == null ? "null" : value.getClass().getName();
      
      String msg = Message.fmt("optionmanager.set.wrong_type", 
                                name, 
                                className, 
                                getTypeAsString(name));
                                
      throw new InvalidOptionTypeException(msg);
    }
  }


  /**
   * Out-of-range values throw InvalidOptionException rather than returning false.
   */
  public static boolean validate(String name, Object value)
    throws InvalidOptionTypeException
  {
    if (exists(name, true))
    {
      if(! isCorrectType(name, value))
        return false; // incorrect type
        
      if(isInRange(name, value))
        return true; // value valid/ok
        
        
      // value within range != true -- we didn't pass - create exception
      if(isStringValue(name))
      {
        // it's a string so show legal values
        String strValue = value == null ? "null" : value.toString();
        
        OptionDefinition option = OptionDefinitions.getOption(name);
 
        Vector legalValues = option.getLegalValuesAsVector();
        StringBuffer strLegalValues = new StringBuffer();
        int length = legalValues.size();
        for(int i=0 ; i<length ; i++)
        {
          if(i > 0) strLegalValues.append(", ");
          strLegalValues.append(legalValues.elementAt(i));         
        }

        String msg = Message.fmt("optionmanager.set.not_legalvalue", 
                                  name, 
                                  strValue, 
                                  strLegalValues.toString());
                                  
        throw new InvalidOptionException(msg);
      }
      else
      {
        // not a string, so don't show legal values
        String strValue = value == null ? "null" : value.toString();
        
        String msg = Message.fmt("optionmanager.set.value_not_in_range", 
                                  name, 
                                  strValue);
                                  
        throw new InvalidOptionException(msg);
      }      
      
    }
    else 
      return false; // option doesn't exist in option list
    
  }


  /**
   * A user default takes precedence over the definition default. The value goes through set, so it
   * is validated and type-fixed.
   */
  public static void reset(String name)
    throws OptionNotFoundException
  {
    if(exists(name, true))
    {
      Object value = OptionDefaults.get(name);

      if(value == null) // see if we have a default value for this non-custom option
        value = OptionDefinitions.getDefaultValue(name);

      set(name, value);
    }
  }


  /**
   * Walks the cached myOptions directly rather than calling getOptions.
   */
  public static void resetAll()
  {
    String[] optionNames = myOptions.keys();
    for(int i=0 ; i < optionNames.length ; i++)
    {
      reset(optionNames[i]);
    }
  }


  public static Object get(String name)
  {
    SpyMap options = getOptions(); // get a ref to the options table

    if(options != null) // ref somehow came back null, probably an error
    {
      Object obj = options.get(name);

      // containsKey separates a stored null, which is returned, from an absent name, which throws
      // OptionNotFoundException.
      if((obj != null) || options.containsKey(name)) // Check contains too -- need to return valid null values
      {
        return obj;
      }
    }

    String msg = Message.fmt("optionmanager.option_not_found", name);

    throw new OptionNotFoundException(msg);
  }


  public static String getString(String name)
  {
    try
    {
      // A stored null is returned as null.
      return (String)get(name);
    }
    catch(ClassCastException e)
    {
      throw new InvalidOptionTypeException(OptionAdapter.getInvalidTypeMsg(name, 1)); // string
    }
  }


  public static boolean getBoolean(String name)
  {
      try
      {
          // Only a wrong class becomes InvalidOptionTypeException. A stored null makes unboxing
          // throw NullPointerException, and the same holds for the other numeric getters.
          return ((Boolean)get(name)).booleanValue();
      }
      catch(ClassCastException e)
      {
          throw new InvalidOptionTypeException(OptionAdapter.getInvalidTypeMsg(name, 2)); // boolean
      }
  }


  public static int getInteger(String name)
  {
    try
    {
      return ((Integer)get(name)).intValue();
    }
    catch(ClassCastException e)
    {
      throw new InvalidOptionTypeException(OptionAdapter.getInvalidTypeMsg(name, 3)); // integer
    }
  }


  public static long getLong(String name)
  {
    try
    {
      return ((Long)get(name)).longValue();
    }
    catch(ClassCastException e)
    {
      throw new InvalidOptionTypeException(OptionAdapter.getInvalidTypeMsg(name, 4)); // long
    }
  }


  public static float getFloat(String name)
  {
    try
    {
      return ((Float)get(name)).floatValue();
    }
    catch(ClassCastException e)
    {
      throw new InvalidOptionTypeException(OptionAdapter.getInvalidTypeMsg(name, 5)); // float
    }
  }


  public static double getDouble(String name)
  {
    try
    {
      return ((Double)get(name)).doubleValue();
    }
    catch(ClassCastException e)
    {
      throw new InvalidOptionTypeException(OptionAdapter.getInvalidTypeMsg(name, 6)); // double
    }
  }


  private static boolean exists(String name,
                                boolean throwException)
  {
    boolean optionExists = false;

    SpyMap options = getOptions();

    if(options != null) // ref somehow came back null, probably an error
    {
      optionExists = options.containsKey(name);
    }

    if(throwException && !optionExists)
    {
      String msg = Message.fmt("optionmanager.option_not_found", name);
      throw new OptionNotFoundException(msg);
    }

    return optionExists;
  }


  /**
   * Only string options accept null. An unknown type code gives false, and a name with no
   * definition throws OptionNotFoundException.
   */
  private static boolean isCorrectType(String name, Object value)
  {
    boolean okay = false;

    OptionDefinition definition = OptionDefinitions.getOption(name);
    if(definition != null)
    {
      switch(definition.getOptionType())
      {
        case 1:  okay = value == null || value instanceof String;    break; // string
        case 3:  okay = value instanceof Integer;     break; // integer
        case 4:  okay = value instanceof Long;        break; // long
        case 5:  okay = value instanceof Float;       break; // float
        case 6:  okay = value instanceof Double;      break; // double
        case 2:  okay = value instanceof Boolean;     break; // boolean
      }

      return okay;
    }

    throw new OptionNotFoundException(Message.fmt("optionmanager.option_not_found", name));
  }


  /**
   * Returns null when no conversion applies. Float targets can round: 16777217L becomes
   * 1.6777216E7, and Double 1e40 becomes Float Infinity.
   */
  private static Object fixType(String name, Object value)
  {
    OptionDefinition definition = OptionDefinitions.getOption(name);
    if(definition != null)
    {
      switch(definition.getOptionType())
      {
      case 1: // string
      case 2: // boolean
        return null; // no conversion possible?
      case 3: // integer
        if(value instanceof Long)
        {
          // Convert long to integer -- if not within range of Integer then abort
          long val = ((Long)value).longValue();
          // Narrowing is allowed only inside int range. For example, 2147483648L is rejected.
          if(val > Integer.MAX_VALUE || val < Integer.MIN_VALUE)
            return null;
          int ival = ((Long)value).intValue();
          return new Integer(ival);
        }
        return null; // no conversion possible?
      case 4: // long
        if(value instanceof Integer)
        {
          return new Long(((Integer)value).intValue());
        }
        return null; // no conversion possible?
      case 5: // float
        if(value instanceof Integer)
        {
          return new Float(((Integer)value).intValue());
        }
        if(value instanceof Long)
        {
          return new Float(((Long)value).longValue());
        }
        if(value instanceof Double)
        {
          return new Float(((Double)value).doubleValue());
        }
        return null; // no conversion possible?
      case 6: // double
        if(value instanceof Integer)
        {
          return new Double(((Integer)value).intValue());
        }
        if(value instanceof Long)
        {
          return new Double(((Long)value).longValue());
        }
        if(value instanceof Float)
        {
          return new Double(((Float)value).doubleValue());
        }
        return null; // no conversion possible?
      }
    }

    return null;
  }


  private static String getTypeAsString(String name)
  {
    return OptionDefinitions.getOption(name).getTypeAsString();
  }


  /**
   * For rt.log_format, a type known to LogExtensionUtil is appended to the definition's own legal
   * values. This changes the shared list, so later checks of that value pass at once.
   */
  private static boolean isInRange(String name, Object value)
  {
    OptionDefinition option = OptionDefinitions.getOption(name);

    if(option.isInRange(value))
    {
      return true;
    }
    else if(name.equalsIgnoreCase("rt.log_format") && value instanceof String)
    {
      // if not in range, check various log types defined in LogExtensionUtil, and
      // add the new one to the legal values, if its defined
      if(LogExtensionUtil.isLogTypeDefined((String)value))
      {
        SpyVector logLegalValues = option.getLegalValues();
        if(logLegalValues != null) logLegalValues.addElement((String)value);

        return true;
      }
    }

    return false;
  }



  private static boolean isStringValue(String name)
  {
    OptionDefinition option = OptionDefinitions.getOption(name);

    if(option.getOptionType() == OptionAdapter.STRING_TYPE)
      return true;
    else
      return false;
  }


  public static void notifyRunFromTestManager() {
    runFromTestManager = true;
  }

  private static boolean runFromTestManager = false;

  private static FtDebug debug = new FtDebug("optionManager");
}
