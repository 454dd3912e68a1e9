package com.bravoria.test.ft.object.library;

import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.SpyMap;
import com.bravoria.test.ft.sys.SpyMemory;
import com.bravoria.test.ft.sys.SpyValue;
import com.bravoria.test.ft.sys.SpyVector;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.UTF8DataOutputStream;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Keeps recognition properties in shared spy memory as domain, then control class name, then a
 * flat vector of name and weight pairs. Each process also holds a cache in
 * allRecognitionProperties, which it reloads when the version id in SpyValue.pool changes.
 */
public class RecognitionAttributesManager
{
	// Keys used to store the recognition attributes and their version in spy memory
    private static final String RECOGNITIONATTRIBUTES_KEY        = "RecognitionAttributesManager" ;
    /**
     * Pool key for the counter that marks a change to the properties in spy memory.
     */
    private static final String RECOGNITIONATTRIBUTES_VERID_KEY  = RECOGNITIONATTRIBUTES_KEY+"VersionID";
    /**
     * Version id this process last loaded, compared with the pool value to tell whether cached
     * domains are stale.
     */
    private static int          recognitionPropertyVersionID = 0; 
	
	protected static FtDebug debug = new FtDebug("recognitionattributes");
	protected static SpyMap recognitionAtt = null;
	
	/**
	 * Attaches to the recognition attributes map in spy memory, creating it
	 * if it does not exist yet.
	 */
	public RecognitionAttributesManager() {
		super();
		
		// Only the first instance looks up the map; later instances reuse the static reference.
		if (recognitionAtt == null)
		{
			// Reuses a map that already exists under this key, so every user of spy memory sees
			// the same data. isLoaded reports true once it exists.
			Object obj = SpyMemory.locate(RECOGNITIONATTRIBUTES_KEY);
			if (obj == null)
				recognitionAtt = new SpyMap(RECOGNITIONATTRIBUTES_KEY, 0);
			else
				recognitionAtt = (SpyMap)obj;			
		}
	}	
	
	/**
	 * <b> isLoaded </b>
	 * This method check if the .rftop are already loaded
	 * 
	 * @return true  if the .rftop are already loaded
	 * @return false if the .rftop are not loaded yet 
	 */
	public static boolean isLoaded()
	{
		if (SpyMemory.locate(RECOGNITIONATTRIBUTES_KEY) != null)
			return true;
		return false;
	}

	/**
	 * <b> getDomains </b>
	 * This method returns  the list of domains which has recognition properties
	 * 
	 * @return the list of domains 
	 */
	public String[] getDomains()
	{
		return recognitionAtt.keys();
	}
	
	/**
	 * @param domain
	 * @param recognitionAttributes
	 */
	public void add(String domain, RecognitionAttributes recognitionAttributes)
	{
		
		SpyMap domainMap = (SpyMap)recognitionAtt.get(domain);
		
		if (domainMap == null)
			domainMap = addDomain(domain); 
		SpyVector v = null;
		// Flattens the table into alternating name and weight entries, the layout
		// loadRecognitionPropsFromSpy reads back in pairs. For example, {".class"="100",
		// "text"="50"} becomes [".class","100","text","50"] in table enumeration order.
		SpyVector propsList = new SpyVector(0);
		HashtableEx props = recognitionAttributes.getProperties();
		
		Enumeration e = props.keys();
		while(e.hasMoreElements())
		{
			String name  = (String)e.nextElement();
		 	propsList.addElement(name);	
	 		propsList.addElement(props.get(name));
		}	
	 
        // The old vector is fetched before the put and freed only after the new list replaces it,
        // so the map never points at a freed vector.
        v = (SpyVector)domainMap.get(recognitionAttributes.getControlClassName());
	 		domainMap.put(recognitionAttributes.getControlClassName(), propsList);	
	 		if (v != null)
	 			v.free();
	}
	
	public static boolean doesDomainExistsInSpy(String domainName){ 
		boolean bResult=false;
		// Case-insensitive match against these three names only, so "HTML" returns true.
		String []domainList={"Java","Html","Flex"};
		debug.debug("THE FLEX DOMAIN EXISTS");
	    
		for( int i =0; i<domainList.length;i++){
			if (domainName.equalsIgnoreCase(domainList[i]))
				bResult = true;
		}
		
		return bResult;
	}
	
	/**
	 * @param domain
	 * @return the new map for the domain
	 */
	private static SpyMap addDomain(String domain)
	{
		// Unnamed map, reachable only through its domain entry in recognitionAtt.
		SpyMap domainMap = new SpyMap(0);			
		recognitionAtt.put(domain, domainMap);
		return domainMap;
	}

	/**
	 * Per-process cache: domain, then control class name, then a HashtableEx mapping property name
	 * to weight.
	 */
	private static HashtableEx allRecognitionProperties = new HashtableEx();
	
	protected final static String DEFAULT_OBJECT_PROPS_FILE_NAME = "ObjRecProp.rftop";
	protected final static String CUSTOM_OBJECT_PROPS_FILE_NAME = "CustomObjRecProp.rftop";
	/**
	 * For a specific object get its recognition properties  
	 * 
	 * @param  objectClassName Java class name of a object for which recognition properties 
	 *                         are needed.
	 *                         Example:- java.awt.Button, com.bravoria.test.ft.object.html.HtmlBrowser 
	 * @param  domainName domain name to where the objectClassName belongs to.
	 * 						Example:- Java, Html, Flex.
	 * 
	 * @return HashtableEx holds recognition properties of a control/object as key value pairs 
	 * 					   i.e. recognition property name as the key and weight as value  
	 */
	 public HashtableEx getRecognitionAttributes(String objectClassName, String domainName)
	{ 
		//If the recognition properties in spy memory have changed since they were
		//last loaded, reload every domain already cached; if nothing is cached yet,
		//load the requested domain.
	    if (allRecognitionProperties != null && allRecognitionProperties.size() > 0) {
	      // When the pool version differs, every cached domain is reloaded, not just the requested
	      // one.
	      if (isRecognitionPropertyModified()) {
	    	  
			Enumeration e = allRecognitionProperties.keys();
			while(e.hasMoreElements()) {
				String domain = (String)e.nextElement();
				loadRecognitionPropsFromSpy(domain);
			}
		}
	      }
	    
	    else {
	    	loadRecognitionPropsFromSpy(domainName);
	    }
	    
	    HashtableEx props = (HashtableEx)allRecognitionProperties.get(domainName);
	    // A domain that is missing or empty in the cache is loaded even when the version has not
	    // changed, for example on the first request for a second domain.
	    if(props == null || (props != null && props.size() <= 0)) {
	    	loadRecognitionPropsFromSpy(domainName);
	    }
	    	
	    
   		HashtableEx domainProps = (HashtableEx)allRecognitionProperties.get(domainName);
   		if (domainProps == null)
   			return null;

   		// Null when the domain has no entry for this class.
   		return (HashtableEx)domainProps.get(objectClassName);	 
	}
	
	
	  // Loads the props of the specified domain from the SpyMap into allRecognitionProperties
	  private void loadRecognitionPropsFromSpy(String domainName) {
		  debug.debug("***Called loadRecognitionPropsFromSpy()***");
		  
		  // Exclusive lock while the spy vectors are read. The finally block releases it on the
		  // early returns too.
		  SpyMemory.lockEx("RecognitionAttributesLoading");
		  
		  try{
	   
		  // On either null case, the cache and the seen version stay unchanged.
		  if (recognitionAtt == null) {
			  debug.debug("Recognition Attributes in spy memory are null...");
		      return;
		  }
		  SpyMap domainRecogAtt=(SpyMap)recognitionAtt.get(domainName);
		  
		  if(domainRecogAtt == null){
			  debug.debug("Recognition Attributes in the spy memory for the domain  " + domainName + " are null");
			  return;
		  }
		  debug.debug("Calling RecognitionAttributesManager::loadRecognitionPropsFromSpy() " + domainName);
		  String []allObjectClassNames = domainRecogAtt.keys();
		    
		    HashtableEx objectProps = new HashtableEx();
		    
		    for(int i=0;i<allObjectClassNames.length;i++){
		    	SpyVector attrFromSpy = (SpyVector)domainRecogAtt.get(allObjectClassNames[i]);
		    	
		    	HashtableEx tempProps = new HashtableEx();
		    	Vector tempvec=attrFromSpy.toJavaVector();
			    Enumeration e=tempvec.elements();
			 
			    // the vector holds property name and weight pairs
			    while (e.hasMoreElements()){
			    	// Takes two elements per pass, name then weight. This relies on the
			    	// even-length vectors built by add.
			    	tempProps.put(e.nextElement(),e.nextElement());
			    }
				 
				objectProps.put(allObjectClassNames[i], tempProps);  
		    }
		    
		    
		    // Replaces the domain as a whole, so classes removed from spy memory drop out of the
		    // cache.
		    allRecognitionProperties.put(domainName,objectProps);	
		    // Marks the current pool version as seen, so isRecognitionPropertyModified stays false
		    // until the next increment.
		    updateRecognitionPropertyVersionID();
		  } finally {
		      SpyMemory.unlockEx();
		    }
	  }

	/**
	 * Writes the custom recognition properties to an rftop file. An existing file is
	 * deleted and a new one is created.
	 * @param customProps - custom properties with the domain name as key.
	 * @param fileName - file to write to; if null, the custom properties file in the customization directory is used.
	 */
    public static boolean applyRecognitionAttributesChanges(HashtableEx customProps,String fileName) 
    		throws RecognitionAttributesManagerException 
    {
    	// Serializes writers in this JVM. exportRecognitionProperties takes the same monitor, and
    	// Java monitors are reentrant.
    	synchronized(RecognitionAttributesManager.class)
    	{
    		if( fileName==null) {
	            String path = OperatingSystem.getCustomizationDir();
	            // Only a warning is logged here; the write still goes ahead.
	            if (path == null || path.length() == 0) {
	                String msg = Message.fmt("textcontext.no_customization_dir");
	                debug.warning(msg);
	            }
	    		String dir = path+File.separator;
	    		fileName = dir+CUSTOM_OBJECT_PROPS_FILE_NAME;
	    	
	    	}
	    	File customObjRecPropFile = new File(fileName);
	    	// A failed delete is only logged. FileOutputStream truncates an existing file when it
	    	// opens it anyway.
	    	if (customObjRecPropFile.exists())
	    	{
	    		boolean result = customObjRecPropFile.delete();
	    		if( result == false)
	    		{
	    			debug.debug("The File can not be deleted");
	    		}
	    	}
	    	OutputStream customOutputStream = null;
	    	try
	    	{  
	    		customOutputStream = new FileOutputStream(customObjRecPropFile);
	    		UTF8DataOutputStream customDataOutputStream = new UTF8DataOutputStream(customOutputStream);
	    		
	    		customDataOutputStream.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
	    		customDataOutputStream.newLine();
	    		customDataOutputStream.write("<ConfigFile L=\".ConfigFile\">");
	    		customDataOutputStream.newLine();
	    		customDataOutputStream.write("\t<Section L=\".ConfigFileSection\">");
	    		customDataOutputStream.newLine();
	    		customDataOutputStream.write("\t<Name>RecognitionProperties</Name>");
	    		customDataOutputStream.newLine();
	    		customDataOutputStream.write("\t\t<Val L=\".RecognitionAttributesManager\">");
	    	
	    	// traverse all the domains and write to the properties files
	    		Enumeration e = customProps.keys();
	       		while(e.hasMoreElements())
	       		{
	       			String domaiName = (String)e.nextElement();
	       			customDataOutputStream.newLine();
	       			customDataOutputStream.write("\t\t\t<DomainImplementation L=\".DomainImplementation\">");
	       			customDataOutputStream.newLine();
	        		customDataOutputStream.write("\t\t\t<Name>"+domaiName+"</Name>");
	        	
	    			HashtableEx objects =  (HashtableEx)customProps.get(domaiName);
	    			
	    			debug.debug(domaiName);
	    	// traverse all the objects within each domain and write to the properties files
	    			Enumeration eObj = objects.keys();
	    			while(eObj.hasMoreElements())
	    			{
	    				String objectClassName = (String)eObj.nextElement();
	    				customDataOutputStream.newLine();
	    				customDataOutputStream.write("\t\t\t\t<Obj L=\".RecognitionAttributes\">");
	    				customDataOutputStream.newLine();
	    				customDataOutputStream.write("\t\t\t\t\t<ObjectClassName>"+objectClassName+"</ObjectClassName>");
	    				customDataOutputStream.newLine();
	    				// A sample .class property placed inside an XML comment as a template; it
	    				// is not read back as a property.
	    				customDataOutputStream.write("\t\t\t\t\t<!-- <Property> ");
	    				customDataOutputStream.newLine();
	    				customDataOutputStream.write("\t\t\t\t\t\t<Name>.class</Name>");
	    				customDataOutputStream.newLine();
	    				customDataOutputStream.write("\t\t\t\t\t\t<Weight>100</Weight>");
	    				customDataOutputStream.newLine();
	    				customDataOutputStream.write("\t\t\t\t\t</Property> -->");
	    				customDataOutputStream.newLine();
	    				
	    				// In customProps the innermost values are RecognitionAttributes objects,
	    				// not the HashtableEx tables used in the cache.
	    				RecognitionAttributes tempRecg = (RecognitionAttributes)objects.get(objectClassName); 
	    				
	    				debug.debug(objectClassName);
	    					
	    	// traverse all the properties within each object and write to the properties files
	    				HashtableEx props = tempRecg.getProperties();
	    				
	    				Enumeration eProps = props.keys();
	    				while (eProps.hasMoreElements())
	    				{
	    					String propName = (String)eProps.nextElement();
	    						
	    					// Weights are expected as strings, matching how persistIn stores them.
	    					String weight   = (String)props.get(propName);
	    					customDataOutputStream.write("\t\t\t\t<Property>");
	    					customDataOutputStream.newLine();
	    					customDataOutputStream.write("\t\t\t\t\t<Name>"+propName+"</Name>");
	    					customDataOutputStream.newLine();
	    					customDataOutputStream.write("\t\t\t\t\t<Weight>"+weight+"</Weight>");
	    					customDataOutputStream.newLine();
	    					customDataOutputStream.write("\t\t\t\t</Property>");
	    				}
	    				customDataOutputStream.newLine();
	    				customDataOutputStream.write("\t\t\t\t</Obj>");
	    			}
	    			customDataOutputStream.newLine();
	       			customDataOutputStream.write("\t\t\t</DomainImplementation>");
	       		}
	       		customDataOutputStream.newLine();
	        	customDataOutputStream.write("\t\t</Val>");
	        	customDataOutputStream.newLine();
	        	customDataOutputStream.write("\t</Section>");
	    		customDataOutputStream.newLine();
	        	customDataOutputStream.write("</ConfigFile>");
	       		
	     
	       		customDataOutputStream.close();
	       		customOutputStream.close();
	        } 
	        //in case of an io problem or file not found throw exception
	        catch (IOException e) {
	        	// Any IOException, including a missing directory, is reported with the target file
	        	// name.
	        	throw new RecognitionAttributesManagerException ("Could not create file for writing "+fileName);
	        }
	        finally {
	        	if (customOutputStream != null)
	        		try { customOutputStream.close(); } catch (IOException ignored) { }
	        }
    	}
       	return true;
   		

	}
    
    
    /**
	 * exportRecognitionProperties
	 * Export the recognition properties to the given file. This method basically calls
	 * <b><code> applyRecognitionAttributesChanges(customProps,fileName) </code></b> defined in this class.
	 * @param  fileName the file name that the properties are exported to.
	 * @param customProps the custom Properties.
	 * @return true  if the .rftop file is exported successfully.
	 */
    public static boolean exportRecognitionProperties(String fileName,HashtableEx customProps) 
    				throws RecognitionAttributesManagerException {
    	
    	synchronized(RecognitionAttributesManager.class)
    	{
  
    		return applyRecognitionAttributesChanges(customProps,fileName); 

    	}

    }   
    	
	/**
	 * mergeCustomAndDefaultProperties
	 * This method merges the custom and default properties. Default properties will be overwritten by custom properties w.r.t to domains and objectClassNames.
	 * 
	 * @param customHashTable 
	 * @param defaultHashTable
	 *
	 */
    
 	public static HashtableEx mergeCustomAndDefaultProperties(HashtableEx customHashTable,HashtableEx defaultHashTable){
 		
 		// Custom entries replace default ones per control class. Classes the custom table does not
 		// name keep their defaults.
 		HashtableEx mergedProps = (HashtableEx)defaultHashTable.clone();
	    	
	    Enumeration d =  customHashTable.keys();
	    while(d.hasMoreElements()){
	    	String domainName = (String)d.nextElement();
		   
		   HashtableEx tempT =  (HashtableEx)mergedProps.get(domainName);
		   if (tempT == null) tempT = new HashtableEx();
		   
	       HashtableEx objectClasses =  (HashtableEx)customHashTable.get(domainName);
		   Enumeration p = objectClasses.keys();
		   
		    while(p.hasMoreElements()){
		    	String oControlName = (String)p.nextElement();
		    	// Replaces the class's whole RecognitionAttributes, not individual properties.
		    	tempT.put(oControlName,objectClasses.get(oControlName));
		    }
		    
		  mergedProps.put(domainName,tempT);	
	    	
	    } 
 		
 		
 		return mergedProps; 
 	}
 	

	/**
	 * Add all the control classes in the hash given as first argument to the custom properties supplied as the second argument.
	 * Overwrites the control class values in the custom props if they exists.
	 * 
	 * 
	 * @param controlClass the HashTable containing the control classes to be merged
	 * @param customProps customHashTable the custom properties
	 * 
	 * @return the merged properties as a HashTableEx
	 */
    
 	public static HashtableEx addControlClass(HashtableEx controlClass,HashtableEx customProps){
 		 		
	    Enumeration d =  controlClass.keys();
	    while(d.hasMoreElements()){
	    	String domainName = (String)d.nextElement();
		   
		   HashtableEx tempT =  (HashtableEx)customProps.get(domainName);
		   if (tempT == null) tempT = new HashtableEx();
		   
	       HashtableEx objectClasses =  (HashtableEx)controlClass.get(domainName);
		   Enumeration p = objectClasses.keys();
		   
		    while(p.hasMoreElements()){
		    	String oControlName = (String)p.nextElement();
		    	
		    	// customProps is changed in place and also returned.
		    	tempT.put(oControlName,objectClasses.get(oControlName));
		    }
		    
		  customProps.put(domainName,tempT);	
	    	
	    } 
 		
 		return customProps; 
 	}
 	
 	/**
	 * Add or modify a control properties for a domain in the customHash.
	 * The control is removed from the custom properties if its properties equal the default ones.
	 * 
	 * @param controlProps   new custom or the modified properties to overwrite the old ones.
	 * @param domainName	 domain for which the properties have to be set.
	 * @param controlName	 Name of the control for this domain which the property needs to be modified.
	 * @param  customHash    HashtableEx for the custom properties and with domain name as the key 
	 * @param  defaultHash   HashtableEx for the default properties and with domain name as the key 
	 * 
	 */
    
 	public static void addOrModifyProperty(HashtableEx controlProps,String domainName,String controlName, HashtableEx customHash, HashtableEx defaultHash){
 		
 		// A custom entry is kept only when it differs from the default. It differs when the
 		// property counts differ, or when any value is missing from the defaults or unequal
 		// ignoring case. For example, with a default of {".class"="100"}, new props
 		// {".class"="100"} remove the custom entry, while {".class"="50"} store one.
 		RecognitionAttributes recgnAttr;
 		
 		//HashtableEx and key as the control/object classname
 		HashtableEx tempCustCtrls =  (HashtableEx)customHash.get(domainName);
 		HashtableEx tempDefaultCtrls = (HashtableEx)defaultHash.get(domainName);//has domain as key
 		HashtableEx tempDefaultProps = null;
 		
 		Enumeration p;
 		String propName;
 		Object propVal;
 		Object defaultVal; 
 		int sizeCtrlProps = controlProps.size();
 		int sizeDefaultProps = 0;
 			
 	    boolean isModified = false;
	    
	    recgnAttr = (RecognitionAttributes)tempDefaultCtrls.get(controlName);
	    
		if(recgnAttr != null){
	       	tempDefaultProps = recgnAttr.getProperties();
	       	sizeDefaultProps = tempDefaultProps.size();
       			
	    }
        	
	    	
       
	    

	    // When there is no default entry, the default size is 0. The loop below then runs only for
	    // an empty controlProps and never reads tempDefaultProps.
	    if(sizeCtrlProps != sizeDefaultProps) isModified = true;
	        
	    if(!isModified){	        
	        p = controlProps.keys();
	    
	        while(p.hasMoreElements()){
	   		propName = (String)p.nextElement();
	   		propVal = controlProps.get(propName);
	       	defaultVal = tempDefaultProps.get(propName);       
	       	        	
	       
	       	if(defaultVal == null || !propVal.toString().equalsIgnoreCase(defaultVal.toString())){ 
	       		isModified = true;
	       		break;
	      		}
	      }
		} 	
	    	 
	    // The entry is always removed first, so a control that matches its defaults falls back to
	    // them.
	    if(tempCustCtrls!=null) tempCustCtrls.remove(controlName);
	    
	    //we need to add modified control props to the custom props HashTable
	    if(isModified){
	    	
	      if(tempCustCtrls == null){
	    		
	         tempCustCtrls = new HashtableEx();
	         customHash.put(domainName,tempCustCtrls); 
	    			
	       }
	    	
        	
	    // controlProps is stored by reference.
	    recgnAttr = new RecognitionAttributes (controlName,controlProps);
	    		
	    tempCustCtrls.put(controlName, recgnAttr);
        	
	    	
	    }   
 		
 		
 	}

 	
	/**
	 * Increments the shared counter under an exclusive lock so concurrent increments are not lost.
	 * The counter starts at 1 when absent. Every process's isRecognitionPropertyModified then
	 * reports a change.
	 */
	public static void incrementrecognitionPropertyVersionID()
	{
		SpyMemory.lockEx("RecognitionAttributesManager.incrementrecognitionPropertyVersionID");
		try
		{
			int nextId = 1;
			Object obj = SpyValue.pool.get(RECOGNITIONATTRIBUTES_VERID_KEY);
			if (obj != null) nextId = ((Integer)obj).intValue() + 1;
			SpyValue.pool.put(RECOGNITIONATTRIBUTES_VERID_KEY, nextId);
		}
		finally
		{
	    	SpyMemory.unlockEx();
		}
	}
	
  public static void updateRecognitionPropertyVersionID() {
    // Reads the pool without taking the spy lock.
    Object obj = SpyValue.pool.get(RECOGNITIONATTRIBUTES_VERID_KEY);
    if (obj != null) {
      recognitionPropertyVersionID = ((Integer)obj).intValue();
    }
  }
    
  /**
   * False while no counter exists, so a cache is not reloaded before the first increment.
   */
  public static boolean isRecognitionPropertyModified() {
	    boolean result = false;
	    Object obj = SpyValue.pool.get(RECOGNITIONATTRIBUTES_VERID_KEY);
	    if (obj != null) {
	      if (((Integer)obj).intValue() != recognitionPropertyVersionID)
	        result = true;
	    }
	    return result;
	  }  
        
}
