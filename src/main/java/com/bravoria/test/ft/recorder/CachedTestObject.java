/*
 * Wraps a TestObject and memoizes its expensive reads (class name, descriptive name, role,
 * property tables, recognition data, test data, domain, process and parent links) in fields that
 * stay null until first fetched. Getters fill a field lazily from the wrapped object, loadData
 * fills a fixed set eagerly, and clearCache empties them so the next read goes back to the object.
 * Related objects such as parents, children, owners and found objects are wrapped by asking the
 * TestObjectManager, so navigation always yields CachedTestObject instances. With no TestObject
 * the instance is temporal: getters return what is cached or null, and operations that need the
 * live object throw MethodNotSupportedException. No synchronization is used.
 */
package com.bravoria.test.ft.recorder;

import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.DomainTestObject;
import com.bravoria.test.ft.object.interfaces.GuiTestObject;
import com.bravoria.test.ft.object.interfaces.ProcessTestObject;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.manager.ObjectManager;
import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.script.ScriptCommandFlags;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.value.MethodInfo;
import com.bravoria.test.ft.vp.ITestData;

import java.util.Enumeration;
import java.util.Hashtable;

/** 
 * The CachedTestObject caches data of a TestObject. A CachedTestObject without
 * an underlying TestObject is temporal. The CachedTestObject is not thread safe.
 */
public class CachedTestObject
{  
	/**
	 * Creates a cached test object without loading any data.
	 * 
	 * @param   testObject  	the object returned by the testDomain
	 * @param   testObjMgr    	the testObjMgr that created the
	 * CachedTestObject
	 *
	 * @see     TestObjectManager
	 * @see     TestObject
	 * @see     CachedTestObject#getTestObject
	 */
    public CachedTestObject( TestObject testObject,
							 TestObjectManager testObjMgr)
    {
		// Unlike the other constructors this skips commonInit and parent resolution, so no proxy
		// call happens here; className and descriptiveName are fetched on first request. A null
		// testObject gives a temporal instance.
		this.testObject = testObject;
		this.testObjMgr = testObjMgr;
    }
	
    /**
     * Creates a cached test object together with its mappable parent.
     * 
     * @param   testObject  	the object returned by the testDomain
     * @param   testObjMgr    	the testObjMgr that created the
     * CachedTestObject
     * @param   toolbar        the recorder toolbar
     *
     * @see     TestObjectManager
     * @see     TestObject
     * @see     CachedTestObject#getTestObject
     */
    public CachedTestObject( TestObject testObject, 
              TestObjectManager testObjMgr,
              IRecordToolbar toolbar )
    {
        // commonInit dereferences testObject, so this constructor needs a non-null object; it
        // caches the class name and descriptive name at once.
        commonInit(testObject, testObjMgr);

        // Get node's direct parent if a mappable component.
        TestObject parentObject = testObject.getMappableParent();
        // The mappable parent is wrapped eagerly through the manager, passing the toolbar and
        // false on. A null parent leaves the field null, so getMappableParent asks the TestObject
        // again later.
        mappableParent = parentObject == null ? null : 
         testObjMgr.createCachedTestObject(parentObject, toolbar, false);
        // parent shares the mappable-parent instance, so getParent returns the mappable parent
        // instead of calling testObject.getParent. Only when no mappable parent exists does
        // getParent fetch the direct parent lazily.
        parent = mappableParent;
    }
	
	
   /**
    * Creates a cached test object together with its mappable parent.
    * 
    * @param   testObject  	the object returned by the testDomain
    * @param   testObjMgr    	the testObjMgr that created the
    * CachedTestObject
	* @param   objectMap        the object map
	*
    * @see     TestObjectManager
    * @see     TestObject
    * @see     CachedTestObject#getTestObject
    */
   public CachedTestObject( TestObject testObject, 
						 TestObjectManager testObjMgr,
						 ObjectMap objectMap )
   {
       // Same steps as the toolbar constructor, but the ObjectMap is forwarded to the manager when
       // wrapping the parent; testObject must be non-null.
       commonInit(testObject, testObjMgr);

       // Get node's direct parent if a mappable component.
       TestObject parentObject = testObject.getMappableParent();
       mappableParent = parentObject == null ? null : 
        testObjMgr.createCachedTestObject(parentObject, objectMap, false);
       // As in the toolbar constructor, parent aliases mappableParent, so getParent and
       // getMappableParent hand back the same instance.
       parent = mappableParent;
   }
   
   /**
    * Shared by the two parent-resolving constructors. It stores both references, then reads the
    * class name directly and the descriptive name through invokeProxy, which may yield null.
    */
   private void commonInit(TestObject testObject,
                                                TestObjectManager testObjMgr)
   {
       this.testObjMgr = testObjMgr;
       this.testObject = testObject;
       
       className = testObject.getObjectClassName();
       descriptiveName = 
                       invokeProxy(testObject, "getDescriptiveName");
   }
   
      /**
      * This method caches all the expensive but immutable data values
      * that we know will be used in processing.
      */
    public void loadData(boolean isRecognizeOnly)
    {
        // A temporal object loads nothing and deepCache stays false. Each field is fetched only
        // while still null, so a repeated call, or a call after a getter already filled a field,
        // makes no extra requests.
        if (testObject != null)
        {
            if (recognitionProperties == null) 
                        recognitionProperties = testObject.getRecognitionProperties();
            if (scriptCommandFlags == null) 
                        scriptCommandFlags = testObject.getScriptCommandFlags();
            if (testDomain == null) testDomain = testObject.getDomain();
            if (role == null) 
                        role = invokeProxy(testObject, "getRole");
            // The remaining items are only loaded for a deep cache.
            if (!isRecognizeOnly) {
                // With isRecognizeOnly false the property tables and test data are cached as well.
                // testDataTypes is loaded before testData because initTestData enumerates the type
                // table through getTestDataTypes.
                if (testDataTypes == null ) 
                            testDataTypes = testObject.getTestDataTypes();
                if (properties == null ) 
                            properties = testObject.getProperties();
                if (standardProperties == null) 
                            standardProperties = testObject.getStandardProperties();
                if (testData == null ) 
                            testData = initTestData(testObject);
                // deepCache is set even when every deep field was already present; only clearCache
                // resets it.
                deepCache = true;
            }
        }
    }    
 
      /**
        * Returns true if deep caching has been done.
        */
    public boolean isDeepCache()
    {
        return deepCache;
    }
    	   
   /**
    * Gets an object that stores the identifiers of a specific test object
    * within an application.
	*
    * @return    a TestObjectReference for this object
    */
    public TestObjectReference getObjectReference()
    {
		// The reference is fetched once and kept. A temporal object returns whatever was cached,
		// which is null unless it was set earlier.
		if( (testObject != null) && (ref == null))
		  ref = testObject.getObjectReference();
		
		return ref;
    }

    /**
     * Delegates to the underlying test object; not supported for temporal objects.
     */
    public boolean equals( Object obj )
    {
        // The argument is passed unchanged to the wrapped TestObject's equals, so the result
        // depends on how that object compares itself with whatever is given, whether a
        // CachedTestObject or a TestObject.
        String kn = "com.bravoria.test.ft.recorder.CachedTestObject";
        if( testObject != null )
        	return (testObject.equals(obj));
        else
        {
            // A temporal object cannot be compared. The message is formatted from the
            // methodnotsupported resource key with the class name and method name as arguments;
            // the other live-only methods below build it the same way.
            String msg = Message.fmt( "methodnotsupportedexception.methodnotsupported",
            		            kn, "equals" );
           throw new MethodNotSupportedException(msg);        	
        }
    }

    /**
     * Retrieves the value of a specified property in the object map for the
     * test object associated with this object, if any. 
	 * 
     * @param name The property whose value is desired.
     * @return The value of the property, or null for a temporal object.
     */
    public Object getPropertyFromMap( String name )
    {
        // Not cached: every call reads the object map through the wrapped object.
        return testObject != null ? testObject.getPropertyFromMap(name) : null;
    }
   
    /**
     * Returns whether the underlying test object is a mapped object;
     * false for a temporal object.
     */
   public boolean isMappedObject()
   {
       return testObject != null ? testObject.isMappedObject() : false;
   }
	/**
	 * Determines whether the underlying test object is the same object as the
	 * test object of the given cached test object.
	 * 
     * @param obj the object to be checked
	 */
    public boolean isSameObject( CachedTestObject obj )
    {
        String kn = "com.bravoria.test.ft.recorder.CachedTestObject";
        // obj must be non-null. Its wrapped TestObject, which is null when obj is temporal, is
        // handed to isSameObject.
        if( testObject != null )
            return testObject.isSameObject( obj.getTestObject() );
        else
        {
            String msg = Message.fmt( "methodnotsupportedexception.methodnotsupported",
                                      kn, "isSameObject" );
            throw new MethodNotSupportedException(msg);         
        }

    }
	
      /**
	 * Retrieves the test domain of this object.
	 *
	 * @return the domain test object, or null for a temporal object without a cached domain.
     */
    public DomainTestObject getDomain()
    {
        // Shares the testDomain field with loadData, so a domain loaded there is reused and the
        // TestObject is asked at most once until clearCache.
        if (testObject != null && testDomain == null)
        {
            testDomain = testObject.getDomain();
        }
        return testDomain;
    }

    /**
     * Returns the name of the class of this object.     
     * 
     * @return the class name of the object as a string.
     */
    public String getObjectClassName()
    {
        // className is normally set by commonInit; this lazy path serves the plain constructor and
        // reads after clearCache.
        if (testObject != null && className == null )
            className = testObject.getObjectClassName();
        return className;
    }
    
	
    /**
		* Gets the ProcessTestObject for the process in which the object 
        * resides or from which the object was produced.
	*
	*  @return    a ProcessTestObject representing the process in which the
	*             test object resides
	*/
   public ProcessTestObject getProcess()
   {
      // The process is fetched once and kept in pto until clearCache.
      if (testObject != null && pto == null) {
      	pto = testObject.getProcess();
      }
      return pto;
   }

 /**
  * Returns the parent of this object.
  *
  * @return the parent cached object
  */
    public CachedTestObject getParent()
    {
        // Because the toolbar and ObjectMap constructors set parent to the mappable parent, this
        // branch runs only when that was null or the cache was cleared. The manager wraps whatever
        // testObject.getParent returns.
        if( testObject != null && parent == null )
        {
           TestObject pTestObject = testObject.getParent();
           parent = testObjMgr.createCachedTestObject( pTestObject );
        }
		
	return parent;
    }   
    

    /**
     * Returns the mappable parent of this object. If no such parent exists, null is returned. 
     *
     * @return the mappable parent cached object
     */
      public CachedTestObject getMappableParent()
      {
          // A null mappable parent is never stored, so every call on an object without one asks
          // the TestObject again.
          if( testObject != null && mappableParent == null )
          {
             TestObject pTestObject = testObject.getMappableParent();
             if (pTestObject != null)
                mappableParent = testObjMgr.createCachedTestObject( pTestObject );
          }
          return mappableParent;
      }   
    

    /**
     * Retrieves the array of test object children for an object.
	*
     * @return an array of CachedTestObject, or null for a temporal object
     *
     * @see #getParent
     * @see #getMappableParent
     * @see #getTopParent
     * @see #getTopMappableParent
     */
       public CachedTestObject[] getChildren()
       {
		// Children are not cached: each call queries the TestObject and wraps every child anew
		// through the manager, keeping their order. A temporal object gets null, not an empty
		// array.
		CachedTestObject[] children = null;
		
		if( testObject != null )
		{
			TestObject[] objChildren = testObject.getChildren();
			children = new CachedTestObject[ objChildren.length ];
			for( int i = 0; i < objChildren.length; i++ )
			  children[ i ] = testObjMgr.createCachedTestObject( objChildren[ i ] );
		}
		
		return children;
       } 

       /**
        * Retrieves the array of mappable test object children for an object.
        * @return an array of CachedTestObject, or null for a temporal object
        *
        * @see #getParent
        * @see #getMappableParent
        * @see #getTopParent
        * @see #getTopMappableParent
        */
          public CachedTestObject[] getMappableChildren()
          {
           // Same pattern as getChildren, using the mappable children instead.
           CachedTestObject[] children = null;
           
           if( testObject != null )
           {
               TestObject[] objChildren = testObject.getMappableChildren();
               children = new CachedTestObject[ objChildren.length ];
               for( int i = 0; i < objChildren.length; i++ )
                 children[ i ] = testObjMgr.createCachedTestObject( objChildren[ i ] );
           }
           
           return children;
          } 
      
       /**
        * Finds the topmost parent of this object.
           *
           * @return the top CachedTestObject that represents the parent of the current object
        */
          public CachedTestObject getTopParent()
          {
           CachedTestObject top = null;
           
           // A live object gets its top parent from testObject.getTopParent, resolved once and
           // cached until clearCache. A temporal object has no such call, so it falls back to
           // walking its cached parent links through getTopMappableParent.
           if( testObject != null )
           { 
            if( topParent == null )
            { 
              TestObject topObj = testObject.getTopParent(); 	
               
              topParent = testObjMgr.createCachedTestObject( topObj );
            }
            
            top = topParent;
           }     
           else // We need to call getTopMappableParent.
            return getTopMappableParent();
           
           return top;
          } 
          
          /**
           * Finds the topmost mappable parent of this object.
           *
           * @return the top mappable CachedTestObject that represents the parent of the current object
           */
             public CachedTestObject getTopMappableParent()
             {
              CachedTestObject top = null;
              
              if( testObject != null )
              { 
               // topMappableParent is resolved through the manager once and reused until
               // clearCache.
               if( topMappableParent == null )
               { 
                 TestObject topObj = testObject.getTopMappableParent(); 	
                  
                 topMappableParent = testObjMgr.createCachedTestObject( topObj );
               }
               
               top = topMappableParent;
              }              
              else // Walk the parent objects to the top.
              {
               // Temporal case: follow getParent links until one returns null and keep the last
               // non-null one. Example: this to A to B to null sets temp to A, then B, and returns
               // B; with no parent at all, this itself is returned.
               CachedTestObject temp = this;          
               top = getParent();
               
               while( top != null )
               {
                temp = top;
                top = temp.getParent(); 
               }
               top = temp;
              }
              
              return top;
             } 
	
	   /**
	     * Retrieves an object's property value.
		 *
	     * @param name - a String the name of the property
	     * @return an Object containing the value of the property, or null for a
	     *         temporal object.
	     */
   public Object getProperty( String name ) 
   {
       // Not cached: property values are read live on every call.
       return testObject != null ? testObject.getProperty(name) : null;
   } 

   /**
      * Sets an object's property value.
      * <P>
      * The following example sets the "Caption" property of a test object:
      * <PRE>
	  * obj.setProperty("Caption","My Caption");
      * </PRE>
      * </P> 
      * @param name the name of the property to set
      * @param value an Object representing the value corresponding to "name"
      * @exception MethodNotSupportedException called on a temporal object.
      */
   public void setProperty( String name, Object value )
   {
       // Writes go straight to the TestObject. The cached properties table is left as it is;
       // clearCache makes getProperties read it again.
       if( testObject != null )
           testObject.setProperty( name, value );
       else
       {
           String kn = "com.bravoria.test.ft.recorder.CachedTestObject";
           String msg = Message.fmt( "methodnotsupportedexception.methodnotsupported",
                                     kn, "setProperty" );
           throw new MethodNotSupportedException(msg);         
       }

   } 	

    /**
      * Retrieves an object's properties.
      *
      * @return a Hashtable of the object's properties and their values
      */
      
    public Hashtable getProperties()
     {
         // Shares the properties field with the deep pass of loadData.
         if( testObject != null && properties == null )
	    properties = testObject.getProperties();
	 return properties;
    }	
   
   /**
     * Gets the standard properties of a test object.
	*
     * @return a Hashtable of the object's properties and their values; never null
     *
     * @see #getProperties
     */
     public Hashtable getStandardProperties()
     {
         if( testObject != null && standardProperties == null )
            standardProperties = testObject.getStandardProperties();
		
	// When nothing can be fetched, a new empty table is returned on each call and not stored, so
	// callers never receive null.
	return standardProperties != null ? standardProperties : new Hashtable(10);
     }     

   /**
     * Retrieves the non-value properties of the object.
	*  @return    a Hashtable of the non-value properties, or null for a
	*             temporal object
	*/
    public Hashtable getNonValueProperties()
     {
         // Read live on every call and never cached.
         return  testObject != null ? testObject.getNonValueProperties() : null;
     }
    
   /**
    * Retrieves the existence the test object.
    *
    * @return true if the object exist, and false if it does not
    *
    * @exception MethodNotSupportedException called on a temporal object.
    */
    public boolean exists()
    {
        if( testObject != null )
	  return testObject.exists();
        else	
		{
           String kn = "com.bravoria.test.ft.recorder.CachedTestObject";
           String msg = Message.fmt( "methodnotsupportedexception.methodnotsupported",
                                     kn, "exists" );
           throw new MethodNotSupportedException(msg);         
        }
    }	
	
    /**
     * Finds the test object corresponding to the underlying test object.
	 *
     * @return a new CachedTestObject for the found object, or null for a
     * temporal object.
     */
    public CachedTestObject find()
    { 
        // Each call runs a new find and wraps the result through the manager; the result is not
        // cached.
        CachedTestObject gto = null;
        
        if( testObject != null )
        {
            TestObject findTestObj = testObject.find();
            
            gto = testObjMgr.createCachedTestObject( findTestObj );
        }
        
        return gto;
    }    	
    
    /** 
    * Returns the name/value pairs used to recognize the test object.
    * <P><STRONG>NOTE:</STRONG>
    * When used in conjunction with the corresponding recognition property weights 
    * it is possible to see how this object is recognized.</P>
    * @return property names and property values on which this test object
    * is recognized.
    */
   public Hashtable getRecognitionProperties()
   {
		// Shares this field with the shallow pass of loadData, so either path fills it once.
		if( testObject != null && recognitionProperties == null )
			recognitionProperties = testObject.getRecognitionProperties();
		
	return recognitionProperties;		
   }    
     
   /**
		* Obtains the weight of the specified recognition property.
		* @param propertyName name of property to lookup
		* @return integer value of weight
		* @see #getRecognitionProperties
		* @exception MethodNotSupportedException called on a temporal object.
		*/
   public int getRecognitionPropertyWeight( String propertyName )
   {
	   // The initial -1 is never returned: a live object overwrites it and a temporal one throws.
	   int w = -1;
	   
       if( testObject != null )
	        w = testObject.getRecognitionPropertyWeight( propertyName );
       else
       {
           String kn = "com.bravoria.test.ft.recorder.CachedTestObject";
           String msg = Message.fmt( "methodnotsupportedexception.methodnotsupported",
        		   kn, "getRecognitionPropertyWeight" );
          throw new MethodNotSupportedException(msg);         
       }
	   
       return w;
   }
  
	/**
	 * Fetched once and kept. loadData and initTestData read the types through this method, so they
	 * reuse the same table.
	 */
	public Hashtable getTestDataTypes()
	{
		if( testObject != null && testDataTypes == null )
			testDataTypes = testObject.getTestDataTypes();
		
		return testDataTypes;
	}
	
    /**
    * Returns an ITestData object corresponding to the specified name.
    * The accepted names can be determined by calling <CODE>getTestDataTypes</CODE>.
    * @param name A test data name.
    * @return An ITestData object corresponding to the name.
    * @see ITestData
    */
   public ITestData getTestData( String name )
   {
      // Before a deep cache the data is fetched live and not stored. After loadData(false) it
      // comes from the table built by initTestData, where a name outside the types yields null.
      if( testObject != null && testData == null )
		return testObject.getTestData( name );
		
	return testData != null ? ((ITestData)testData.get( name )) : null;
   }

	/**
	* Updates the specified test data in the manner dependent upon the object.
	* 
	* @param name Name of the test data
	* @param data The data used for the update.
	* @see #getTestDataTypes
	*/
	public ITestData updateTestData( String name, ITestData data )
	{
	   // Passed straight through; the cached testData table is not updated.
	   return testObject != null ? testObject.updateTestData( name, data ) : null;
	}

	/**
		* Waits for the test object to exist, up to a maximum
		*  wait time.
		*
		* @exception MethodNotSupportedException called on a temporal object.
		*/
   public void waitForExistence(double timeout, double poll_time)
   {
       if( testObject != null )
 	       testObject.waitForExistence( timeout, poll_time );
       else
       {
           String kn = "com.bravoria.test.ft.recorder.CachedTestObject";
           String msg = Message.fmt( "methodnotsupportedexception.methodnotsupported",
        		   kn, "waitForExistence" );
          throw new MethodNotSupportedException(msg);         
       }
   }
      
	/**
		* Waits for the test object to exist, up to the default
		*  maximum wait time.
		*
		* @exception MethodNotSupportedException - attempting to invoke
	  *                                           this method on a temporal
	  *                                           test object.
		*/
   public void waitForExistence()
   {
       if( testObject != null )
 	       testObject.waitForExistence();
       else
       {
           String kn = "com.bravoria.test.ft.recorder.CachedTestObject";
           String msg = Message.fmt( "methodnotsupportedexception.methodnotsupported",
        		   kn, "waitForExistence" );
          throw new MethodNotSupportedException(msg);         
       }
   }
	
   /**
    * Retrieves the flags object for this test object, used to control custom
    * command behavior.
    *
    * @return A flags object
    */
   public ScriptCommandFlags getScriptCommandFlags()
   {
      // Shares the field with the shallow pass of loadData.
      if( testObject != null && scriptCommandFlags == null )
	   		scriptCommandFlags = testObject.getScriptCommandFlags();
	

	return scriptCommandFlags;
   }        
         
   /**
    * Unregisters the underlying test object. 
    *
    * @exception MethodNotSupportedException called on a temporal object.
    */
   public void unregister()
   {
       if( testObject != null )
          testObject.unregister();
       else
       {
           String kn = "com.bravoria.test.ft.recorder.CachedTestObject";
           String msg = Message.fmt( "methodnotsupportedexception.methodnotsupported",
        		   kn,"unregister" );
          throw new MethodNotSupportedException(msg);         
       }
   }   
    
    /**
    * Returns the owner of this object.
    *
    * @return the cached object which is the current object's owner
    * @exception MethodNotSupportedException called on a temporal object.
    */   
   public CachedTestObject getOwner()
   {
       // Unlike getParent, the owner is not cached; each call wraps a fresh lookup through the
       // manager.
       CachedTestObject owner = null;
       
       if( testObject != null )
       {
		   TestObject obj = testObject.getOwner();
		   owner = testObjMgr.createCachedTestObject( obj );		   
       }
       else
       {
           String kn = "com.bravoria.test.ft.recorder.CachedTestObject";
           String msg = Message.fmt( "methodnotsupportedexception.methodnotsupported",
        		   kn,"getOwner" );
          throw new MethodNotSupportedException(msg); 
       }
	   
	   return owner;
   } //getOwner
   
   /**
    * Returns an array of cached test objects containing all the objects owned by this object.
    *
    * @return an array of owned objects
    * @exception MethodNotSupportedException called on a temporal object.
    */   
   public CachedTestObject[] getOwnedObjects()
   {
       // Each owned object is wrapped through the manager in the same order. A temporal object
       // throws here instead of returning null as getChildren does.
       CachedTestObject[] ownedObjects = null;
       
       if( testObject != null )
       {
		   TestObject[] objects = testObject.getOwnedObjects();
		   ownedObjects = new CachedTestObject[ objects.length ];
		   
		   for( int i = 0; i < objects.length; i++ )
		      ownedObjects[ i ] = testObjMgr.createCachedTestObject( objects[ i ] );
       }
       else
       {
           String kn = "com.bravoria.test.ft.recorder.CachedTestObject";
           String msg = Message.fmt( "methodnotsupportedexception.methodnotsupported",
        		   kn,"getOwnedObjects" );
          throw new MethodNotSupportedException(msg);           
       }
	   
	   return ownedObjects;
   } //getOwnedObjects   


   /**
       * Retrieves an array of MethodInfo objects for the methods of this test object. 
    *
	* @return     an array of MethodInfo	
	*/
   public MethodInfo[] getMethods()
   {
       if( testObject != null )
	 return testObject.getMethods();
       else
       {
           String kn = "com.bravoria.test.ft.recorder.CachedTestObject";
           String msg = Message.fmt( "methodnotsupportedexception.methodnotsupported",
        		   kn, "getMethods" );
          throw new MethodNotSupportedException(msg);          
       }

   }
   /**
	* Invokes an object's method.
	*
	* @param   methodName the name of a method to execute on the test object
	* @param   returnType the datatype of the value to return, can be null
	* @param   params     the parameters to the method
	*
	* @return the result of the invocation
	*/
   public Object invoke( String methodName, String returnType, Object[] params)
   {
       // Both invoke overloads run live on the TestObject; results are never cached.
       if( testObject != null )
	 return testObject.invoke(methodName, returnType, params);	   
       else
       {
           String kn = "com.bravoria.test.ft.recorder.CachedTestObject";
           String msg = Message.fmt( "methodnotsupportedexception.methodnotsupported",
        		   kn,"invoke" );
          throw new MethodNotSupportedException(msg);         
       }
   }

   /**
     * Invokes an object's method without parameters.
	*
	* @param   methodName     the name of a method to execute on the test object
	*
	* @return the result of the invocation
	*/
   public Object invoke( String methodName )
   {
       if( testObject != null )
		   return testObject.invoke(methodName);	   
       else
       {
           String kn = "com.bravoria.test.ft.recorder.CachedTestObject";
           String msg = Message.fmt( "methodnotsupportedexception.methodnotsupported",
        		   kn, "invoke");
          throw new MethodNotSupportedException(msg);         
       }
   }   
   
   /**
	* Indicates whether the cached test object is temporal, that is, has no
	* underlying test object.
	*
	* @return  true if the cached test object is temporal.
    */
   public boolean isTemporal()
   {
       return testObject == null;
   }
   
	/**
	 * Returns the underlying TestObject associated with this CachedTestObject,
	 * or null for a temporal object.
     */
    public TestObject getTestObject()
    {
        return testObject;
    }

    /**
     * Whether this object stands for the whole screen rather than one object on it.
     */
    public boolean isRepresentingScreen()
    {
        return representingScreen;
    }

    public void setRepresentingScreen(boolean representingScreen)
    {
        this.representingScreen = representingScreen;
    }

    /**
     * Whether an image of the object can be taken: only graphical objects show on the screen.
     */
    public boolean hasImage()
    {
        return testObject instanceof GuiTestObject;
    }

    /**
     * The part of the object that shows on the screen; null for an object that does not show.
     */
    public java.awt.Rectangle getVisibleArea()
    {
        return hasImage() ? ((GuiTestObject) testObject).getVisibleArea() : null;
    }

    /**
     * An image of the part of the object that shows on the screen.
     */
    public java.awt.image.BufferedImage getImage()
    {
        java.awt.Rectangle area = getVisibleArea();
        return area != null ? getImage(area, null) : null;
    }

    /**
     * An image of a rectangle of the screen; fname names the image file it is meant for.
     */
    public java.awt.image.BufferedImage getImage(java.awt.Rectangle rect, String fname)
    {
        return hasImage() ? ((GuiTestObject) testObject).getImage(rect, fname)
            : com.bravoria.test.ft.sys.graphical.LeadImage.capture(rect, fname);
    }

    /**
     * The file that holds a temporary image of the object, which OCR reads when it is set.
     */
    private String imageTmpName = null;

    public void setImageTmpName(String fileName)
    {
        imageTmpName = fileName;
    }

    /**
     * The text that OCR reads in the image of the object (its temporary image file, or else an
     * image taken now); null when there is no image.
     */
    public String recognizeOCRText()
    {
        java.awt.image.BufferedImage image = null;
        if (imageTmpName != null)
        {
            try
            {
                image = javax.imageio.ImageIO.read(new java.io.File(imageTmpName));
            }
            catch (java.io.IOException e)
            {
            }
        }
        if (image == null)
            image = getImage();
        return image != null ? com.bravoria.test.ft.ocr.OcrExtensionUtil.recognizeOCRText(image) : null;
    }
	
	/**
	 * Sets the underlying TestObject associated with this CachedTestObject.
     */
    protected void setTestObject( TestObject testObject )
    {
        // Replacing the object does not clear cached values, which still hold what was read from
        // the previous object until clearCache runs.
        this.testObject = testObject;
    }	
	
	/**
	 * Returns a descriptive name of the test object.
	 * 
	 * @return  the descriptive name of the testObject
     */
    public String getDescriptiveName()
    {
        // The name is cached only once invokeProxy returns non-null; a null result leaves the
        // field empty, so later calls try again.
        if (testObject != null && descriptiveName == null)
        {
            descriptiveName = invokeProxy(testObject, "getDescriptiveName");
        }
        
        return descriptiveName;
    }
    
    /**
     * This method is used to obtain a default name for this object
     * The default name shall be the descriptive name if supplied
     * and the role if not.
     */
     public String getDefaultDescriptiveName()
     {
         // Fallback that stays in place if getRole or getIdentifier throws.
         String defaultName = "<unknown>";
         
         String name = getDescriptiveName();
         
         try {
         
             // The role stands in for a missing descriptive name. The chosen text then goes
             // through ProxyUtilities.getIdentifier with 80 as its second argument.
             if (name == null)
                 name = getRole();
                 
            defaultName = ProxyUtilities.getIdentifier(name, 80);
         } catch(Exception e) {
         }
         
         return defaultName;
         
     }
	
	/**
	 * Returns the role of the test object.
	 * 
	 * @return  role string
	 *
     * @see #getDescriptiveName
     */
    public String getRole()
    {
        // Same retry-on-null caching as getDescriptiveName; the shallow pass of loadData also
        // fills this field.
        if (testObject != null && role == null)
        {
            role = invokeProxy(testObject, "getRole");
        }
        
        return role;
    }    
    
	/**
	 * Returns the mapped test object associated with this object, if any.
     */
   public IMappedTestObject getMappedObject()
   {
       // mto is only ever set through setMappedObject; it is not fetched from the TestObject.
       return mto;
   }   
	
      
   /**
    * Sets the mapped test object if there is one associated with this object.
	*
		* @param mto - a IMappedTestObject
       */
      public void setMappedObject(IMappedTestObject mto)
      {
          this.mto = mto;
      }     
	
  /**
	* Clears all the data values that have previously been loaded in
	* the CachedTestObject instance.
    */
	public void clearCache( )
	{
		// Only a live object is cleared, since a temporal one could not load anything again.
		// testObject and testObjMgr are kept. mto is cleared too, so a mapped object must be set
		// again afterwards.
		if( testObject != null )
		{
			className = null;
			descriptiveName = null;
			mappableParent = null;
			mto = null;
			parent = null;
			pto = null;
			properties = null;
			recognitionProperties = null;
			ref = null;
			role = null;
			scriptCommandFlags = null;
			standardProperties = null;
			testData = null;
			testDataTypes = null;
			testDomain = null;
			topMappableParent = null;
			topParent = null;
            deepCache = false;
		}
	}

       // Returns Hashtable containing test data values.
   private Hashtable initTestData( TestObject testObject )
   {
         // Builds one entry per test-data type name, each fetched from the given TestObject. The
         // keys come from the cached type table through getTestDataTypes.
         Hashtable data = new Hashtable();
         Enumeration keys = getTestDataTypes().keys();
         String key = null;
         
         while( keys.hasMoreElements() )
         {
             key = (String)keys.nextElement();
             data.put( key, testObject.getTestData( key ) );
         }
         
         return data;
   }
   
   /**
    * Calls the named method through ObjectManager.findObjectAndInvoke with no arguments and
    * converts a non-null result with toString; null stays null.
    */
   private String invokeProxy(TestObject target, String proxyMethod)  
   { 
       Object name = 
               ObjectManager.findObjectAndInvoke(
               true, target, proxyMethod, null, null);
       return name != null ? name.toString() : null;
   }
 
	/**
	 * Package-visible cache fields. Null means not loaded yet, and clearCache resets all of them.
	 */
	String className; 
	String descriptiveName; 
	CachedTestObject mappableParent;
	IMappedTestObject mto;
	CachedTestObject parent;
	ProcessTestObject pto;
	Hashtable properties; 
	Hashtable recognitionProperties; 
	TestObjectReference ref;
	String role; 
	ScriptCommandFlags scriptCommandFlags; 
	Hashtable standardProperties; 
	Hashtable testData; 
	Hashtable testDataTypes; 
	DomainTestObject testDomain;
	CachedTestObject topMappableParent;
	CachedTestObject topParent;
	/**
	 * Null makes the instance temporal.
	 */
	TestObject testObject;
	/**
	 * Used to wrap every related TestObject this class returns.
	 */
	TestObjectManager testObjMgr; 
        /**
         * True after loadData(false) ran on a live object; reset by clearCache.
         */
        private boolean deepCache = false;
        private boolean representingScreen = false;
	
   private static String CLASS_NAME = "com.bravoria.test.ft.recorder.CachedTestObject";
	
}
