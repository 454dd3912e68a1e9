/*
 * Parses and builds automation ID strings, which are "|"-separated chains of segments in which
 * each segment is a run of key{value type} groups. getRecognitionProperties parses the last
 * segment into a table, converting each value through the registered converter for its type, and
 * the name, class and value getters read single keys from that table. getPlayerId and
 * getTopParentAutomationId instead work on the first segment. Keys whose type is not fixed at
 * playback get a "_type" suffix, which getTypeInfo reads and removeTypeInfo strips.
 */
package com.bravoria.test.ft.domain.flex;

import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.RegisteredConverters;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.property.IConvertPropertyClass;

import java.net.URLDecoder;
import java.util.Hashtable;

/**
 * A class holding various utility functions used by the classes in this package
 *
 */ 

public class FlexUtil
{
   private static FtDebug debug = new FtDebug("FlexUtil");
   /**
    * Not final, so any caller can reassign it.
    */
   public static String FLEX_SEPARATOR="_RFT_SEP_";

   // Name of the property holding the delay before a Flex GUI action.
   public static final String DELAY_BEFORE_FLEX_GUI_ACTION = "rt.time.delay_before_flex_gui_action";
   
   // Default delay before a Flex GUI action.
   public static final double FLEX_DEFAULT_GUI_ACTION_DELAY = 0.25;   

   /**
    * Everything before the last "|", e.g. "app|panel|btn" gives "app|panel"; an ID without "|"
    * gives "".
    */
   public static String getParentHierarchy(String automationId)
   {
      String parentHierarchy = "";
      int lastIndex = automationId.lastIndexOf("|");
      int firstIndex = automationId.indexOf("|");
      
      if (lastIndex != -1)
      {
         parentHierarchy = automationId.substring(0, lastIndex);
      }
      
      debug.debug("getParentHierarchy returns<<child>><<"+automationId+">><<parent>><<"+parentHierarchy+">>");      
      return parentHierarchy;
   }
   
   /**
    * Needs at least two segments: "app|btn" gives "app", while "app" gives "". Because split drops
    * trailing empty strings, "app|" also gives "".
    */
   public static String getTopParentAutomationId(String automationId)
   {
   	String[] tokens= tokenizeAutomationId(automationId);
   	
   	if (tokens.length>1)
   		return tokens[0];
   	else return "";
   }
   
   	/**
   	 * Builds a segment in the same group format that getRecognitionProperties parses, e.g.
   	 * movieValue "main.swf?x=1" gives className "main". If ".swf" is absent, indexOf returns -1
   	 * and substring throws StringIndexOutOfBoundsException.
   	 */
   	public static String getApplicationAutomationId(String playerId, String movieValue)
	{
		String className=movieValue.substring(0, movieValue.indexOf(".swf"));
		String automationId="label{ string}id{"+playerId+" string}automationIndex{index:-1 string}automationClassName{FlexApplication string}automationName{"+playerId+" string}className{"+className+" string}";
		return automationId;
	}
	
   /**
    * split takes a regular expression, so the pipe must be escaped; an unescaped "|" would match
    * the empty string and split between every character.
    */
   private static String[] tokenizeAutomationId(String automationId)
  {
  	String[] tokens;
  	tokens = automationId.split("\\|");  	
	for(int j = 0; j < tokens.length; j ++)
	{
		debug.debug("tokens["+j+"] = " + tokens[j]);
	}
	return tokens;
  }

	/**
	 * Matches the type name case-insensitively: "string" and "Date" use the String converter,
	 * "Boolean" boolean, "int" or "integer" int, "Number" double. Unknown types, or types with no
	 * registered converter, return the raw string unchanged.
	 */
	public static Object convertProperty(String value, String type)
	{
		debug.debug("convertProperty called for value="+value+", type="+type);
		if (value==null || type==null)
			return null;
			
		IConvertPropertyClass conv = null;	
		Class stringClass=null;
		if (type.equalsIgnoreCase("string"))	
		{
			if (stringClass == null) {
				try {
					stringClass = Class.forName("java.lang.String");
				} catch (ClassNotFoundException e) {
					// Rethrown as an Error so callers need no checked-exception handling.
					throw new NoClassDefFoundError(e.getMessage());
				}
			}
			conv = RegisteredConverters.forPropertyClass(stringClass);
		}else
		if (type.equalsIgnoreCase("Boolean"))
		{
			conv = RegisteredConverters.forPropertyClass(Boolean.TYPE);
		}else
		if (type.equalsIgnoreCase("integer") || type.equalsIgnoreCase("int"))
		{
			conv = RegisteredConverters.forPropertyClass(Integer.TYPE);
		}else
		if (type.equalsIgnoreCase("Number"))
		{
			conv = RegisteredConverters.forPropertyClass(Double.TYPE);
		}else
		if (type.equalsIgnoreCase("Date"))
		{
			if (stringClass == null) {
				try {
					stringClass = Class.forName("java.lang.String");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
			}
			conv = RegisteredConverters.forPropertyClass(stringClass);
		}
		else
		{
			debug.debug("No property converter available for "+type);
			
		}
		if (conv == null)
			return value;
		else return conv.convert(value);
	}

	/**
	 * Suffixes that removeTypeInfo will strip; "object" is accepted here even though
	 * convertProperty has no converter for it.
	 */
	private static boolean isValidType(String possibleType)
	{
		if (possibleType.equalsIgnoreCase("string") ||
				possibleType.equalsIgnoreCase("boolean") ||
				possibleType.equalsIgnoreCase("object")||
				possibleType.equalsIgnoreCase("int") ||
				possibleType.equalsIgnoreCase("integer") ||
				possibleType.equalsIgnoreCase("Number") ||
				possibleType.equalsIgnoreCase("Date"))
				return true;
		else 
			return false;				
	}
	
	/**
	 * Fallback used by getTypeInfo when a name carries no suffix.
	 */
	public static String typeForProperty(String prop)
	{
		String type=null;
		if (prop.equalsIgnoreCase("editable") )
			type = "boolean";
		else
			type = "string";
		return type;

	}

	/**
	 * Takes the text after the last underscore without checking it with isValidType:
	 * "width_Number" gives "Number", but "first_name" gives "name".
	 */
	public static String getTypeInfo (String propertyName)
	{
		int posLastUnd;
		if ((posLastUnd=propertyName.lastIndexOf('_'))>-1)
			return propertyName.substring(posLastUnd+1);
		else
			return typeForProperty(propertyName);
	}

	/**
	 * Strips only recognised types: "size_int" becomes "size", while "first_name" is returned
	 * unchanged.
	 */
	public static String removeTypeInfo (String propertyName)
	{
		int posLastUnd = propertyName.lastIndexOf('_');
		if (posLastUnd > -1)
		{
			String possibleType= propertyName.substring(posLastUnd+1);
			if (isValidType(possibleType))
			{	
				return propertyName.substring(0,posLastUnd);
			}
			else return propertyName;
		}
		else return propertyName;
	}
	
	/**
	 * Keys listed here are stored by getRecognitionProperties without a type suffix; every other
	 * key gets "_" plus its type.
	 */
	public static boolean typeKnownAtPlayback(String key)
	{
		if (key.equalsIgnoreCase("className") || key.equalsIgnoreCase("automationName") ||
			key.equalsIgnoreCase("label") || key.equalsIgnoreCase("automationIndex") ||
			key.equalsIgnoreCase("automationClassName") || key.equalsIgnoreCase("id") || key.equalsIgnoreCase("editable"))
			return true;
		else
			return false;	
	}
	
	/**
	 * Only the last segment is parsed. For "label{OK string}enabled{true Boolean}", label maps to
	 * the converted "OK" and enabled_Boolean to the converted "true".
	 */
	public static Hashtable getRecognitionProperties(String automationId)
	{
		Hashtable recProps = new HashtableEx();
		String controlStr = automationId;
		if (automationId.indexOf('|') >-1)
		{
			String[] tokens = tokenizeAutomationId(automationId);
			controlStr=tokens[tokens.length - 1];
		}		
		// Braces are found by first occurrence, so a value cannot itself contain '{' or '}'.
		int startBraces = controlStr.indexOf('{');
		int endBraces = controlStr.indexOf('}');
				
		while (startBraces>-1)
		{			
			String key = controlStr.substring(0, startBraces);
			String val = controlStr.substring(startBraces + 1, endBraces);
			// The value and the type are the first two whitespace-separated words. A group with no
			// whitespace makes valTokens[1] throw ArrayIndexOutOfBoundsException.
			String[] valTokens=val.split("\\s");
			if (FtDebug.DEBUG)
				debug.debug("key= "+key+" , value = "+valTokens[0]+" , valueType = "+valTokens[1]);

			if (valTokens[0] != null)
			{
				Object propVal=convertProperty(valTokens[0], valTokens[1]);
				if (propVal!=null)
				{
					// Suffixing must happen before put, so that lookups of untyped keys need the
					// type appended, e.g. "enabled_Boolean".
					if (!typeKnownAtPlayback(key))
					{
						key=key.concat("_");
						key=key.concat(valTokens[1]);
					}
					recProps.put(key, propVal);
				}
			}
			
			// Moves past the consumed group; the loop ends once no '{' remains.
			controlStr = controlStr.substring(endBraces + 1);
			if (FtDebug.DEBUG)
				debug.debug("Now controlStr becomes = "+controlStr);
				
			startBraces = controlStr.indexOf('{');
			endBraces = controlStr.indexOf('}');
		}
		return recProps;
	}

   /**
    * Prefers automationClassName and falls back to className. Names under "mx.controls" are cut to
    * their last part ("mx.controls.Button" gives "Button"). Any exception, such as startsWith on a
    * null name, is logged and yields null.
    */
   public static String getClassName(String automationId)
   {
      debug.debug("getClassName called for >>> " + automationId);      
	   String controlAutomationName = "";
	   try{
			controlAutomationName = getRecognitionPropValue("automationClassName", automationId);	   
			if (controlAutomationName == null || controlAutomationName.length() == 0 ){
				controlAutomationName = getRecognitionPropValue("className", automationId);		
			}
			if (controlAutomationName.startsWith("mx.controls")){
				controlAutomationName = controlAutomationName.substring(controlAutomationName.lastIndexOf(".")+1);
			}
		debug.debug("getClassName return >>>>"+controlAutomationName+"<<<<");      
		return controlAutomationName;
	   }
	   catch (Exception ex)
	   {
		debug.debug(ex.toString());
	   	return null;
	   }       
   }
   /**
    * Returns null both when the key is missing and when parsing throws.
    */
   public static String getAutomationName(String automationId)
   {
      	debug.debug("getAutomationName called for >>> " + automationId);   
	   String controlAutomationName = "";
	   try{
            controlAutomationName = getRecognitionPropValue("automationName", automationId);       
		   debug.debug("getautomationName return >>>>"+controlAutomationName+"<<<<");      
		   return controlAutomationName;
	   }
	   catch (Exception ex)
	   {
		debug.debug(ex.toString());
	   	return null;
	   }       
  }

  /**
   * Reads "id" from the first segment rather than the last. An ID made only of pipes splits to an
   * empty array, in which case the whole string is parsed instead.
   */
  public static String getPlayerId (String automationId)
  {
		String playerId=null;  	
  		String applicationId=automationId;
		String[] tokens= tokenizeAutomationId(automationId);
		if (tokens.length>0) 
			applicationId=tokens[0];
		Hashtable props = FlexUtil.getRecognitionProperties(applicationId);
		playerId = (String)props.get("id");
		return playerId;
  }
  
  /**
   * Null or empty input returns null. Input that URLDecoder rejects, such as a malformed "%zz"
   * escape, is returned unchanged.
   */
  public static String decodeURL(String urlString)
  {
  	String decodedString=null;
  	
  	try
  	{
		if (urlString!=null && urlString.length()>0)
		{
			decodedString = URLDecoder.decode(urlString,"UTF-8");
		}
  	}catch(Exception e)
  	{
  		decodedString=urlString;
  	}
  	return decodedString;
  }

  /**
   * Re-parses the whole ID on every call. Untyped keys need their "_type" suffix to be found, and
   * the cast assumes the converter produced a String.
   */
  public static String getRecognitionPropValue(String propertyName, String automationId)
  {
	String propertyValue=null;
  	
	Hashtable props=getRecognitionProperties(automationId);
	Object objPropertyValue=props.get(propertyName);
	if (objPropertyValue!=null)
	{
		propertyValue=(String)objPropertyValue;
	}
	return propertyValue;
  }
}
