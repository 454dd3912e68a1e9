package com.bravoria.test.ft.domain.flex;

import com.bravoria.test.ft.PropertyNotFoundException;
import com.bravoria.test.ft.UnableToPerformActionException;
import com.bravoria.test.ft.UnsupportedMethodException;
import com.bravoria.test.ft.domain.BaseChannelScreen;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.domain.TestDomainImplementation;
import com.bravoria.test.ft.object.interfaces.IGraphical;
import com.bravoria.test.ft.object.library.RecognitionAttributesManager;
import com.bravoria.test.ft.object.library.RecognitionAttributesManagerException;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.ScriptCommandFlags;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.IndexerInfo;
import com.bravoria.test.ft.value.MethodInfo;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * FlexObjectProxy is a sub class of ProxyTestObject and implements IGraphical.
 */
public class FlexObjectProxy extends ProxyTestObject implements IGraphical
{
	protected static final String PROPERTY_AUTOMATIONINDEX = "automationIndex";
	protected static final String PROPERTY_AUTOMATIONCLASSNAME = "automationClassName";
	protected static final String PROPERTY_AUTOMATIONNAME = "automationName";
	protected static final String PROPERTY_CLASSNAME = "className";
	protected static final String PROPERTY_CURRENTSTATE = "currentState";
	protected static final String PROPERTY_ENABLED = "enabled";
	protected static final String PROPERTY_FOCUSENABLED = "focusEnabled";
	protected static final String PROPERTY_ID = "id";
	protected static final String PROPERTY_MOUSEENABLED = "mouseEnabled";
	protected static final String PROPERTY_TABENABLED = "tabEnabled";
	protected static final String PROPERTY_TABINDEX = "tabIndex";
	protected static final String PROPERTY_TOOLTIP = "toolTip";
	protected static final String PROPERTY_VISIBLE = "visible";

	protected FlexTestDomainImplementation domain; 
    protected ScriptCommandFlags preDownState = null; 
    protected String m_className = null;
    private String m_playerId = null;
    
    private IChannel channel;

    /**
     * The automationID of the object with respect to the playerID used to initiate the socket channel
     */
    protected String m_automationID = null;
    
    protected static final int MAX_NAME = 64; // maximum number of characters in a base name
    
    /**
     * Arguments are joined with this text on playback and split on it when a recorded event
     * becomes a method spec.
     */
    protected static final String ARG_SEPARATOR = "_RFT_SEP_";
    protected static final String COLUMN_SEPARATOR = "_RFT_COL_SEP_";
	
    protected HashtableEx addedRecProps = null;
    protected HashtableEx addedRecPropsWeight = null;
    
    protected static FtDebug debug = new FtDebug( "FlexDomain" ); 
    
    /**
     * Starts at 0 until set, and is passed along whenever proxies of related objects are looked
     * up.
     */
    protected long transactionId = 0;

    protected static final String[] ScrollDirectionValue = { "SCROLL_HORIZONTAL", "SCROLL_VERTICAL" };
    protected static final String[] ScrollDetailsValue = { "ATBOTTOM", "ATLEFT", "ATRIGHT", "ATTOP", "ATLINEDOWN",
            "ATLINELEFT", "ATLINERIGHT", "ATLINEUP", "PAGEDOWN", "PAGELEFT", "PAGERIGHT", "PAGEUP", "THUMBPOSITION",
            "THUMBTRACK" };
    
	/**
	 * Constructor FlexObjectProxy is called with theDomain and theAutomationID as arguments
	 * @param		theDomain - Instance of FlexTestDomainImplementation
	 * @param		theAutomationID - String defining the automationID of the FlexObjectProxy. 
	 */
	public FlexObjectProxy( FlexTestDomainImplementation theDomain, String theAutomationID  ) {
		// This constructor leaves channel null.
		super( theAutomationID );
		domain = theDomain;
		m_automationID = theAutomationID;
		
		if( FtDebug.DEBUG )
		debug.debug( "FlexObjectProxy created for " + theAutomationID  );
	}

	/**
	 * Constructor FlexObjectProxy is called with theDomain, channel and theAutomationID as arguments
	 * @param		theDomain - Instance of FlexTestDomainImplementation
	 * @param		channel - the channel to the player
	 * @param		theAutomationID - String defining the automationID of the FlexObjectProxy. 
	 */
	public FlexObjectProxy( FlexTestDomainImplementation theDomain, IChannel channel, String theAutomationID  )
	{
		super( theAutomationID );
		domain = theDomain;
		this.channel = channel;
		m_automationID = theAutomationID;
		
		if( FtDebug.DEBUG )
		debug.debug( "FlexObjectProxy created for " + theAutomationID );
	}
	
	/**
	 * This method returns transaction id of the current FlexObjectProxy instance.
	 * The transaction id is passed to the domain when proxies of related objects are looked up.
	 * @return long indicating the transactionId
	 */
	public long getTransactionId()
	{
		return transactionId;
	}
	
	/**
	 * This method sets the transaction id of the current FlexObjectProxy instance.
	 * @param transactionId - long indicating the transactionId
	 */
	public void setTransactionId(long transactionId)
	{
		this.transactionId = transactionId;
	}
	
	/**
	 * This method returns the test object class name, that the proxy represents 
	 * for recording.
	 * 
	 * @return	String Flex Object Test Object class name for recording 
	 */
	public String getTestObjectClassName( )
	{
		return "FlexObjectTestObject";
	}
	
	/**
	 * Returns TestDomainImplementation instance for FlexTestDomainImplementation. This method is
	 * called to interact with the Flex Domain.
	 * @return	TestDomainImplementation instance - instance of FlexTestDomainImplementation.
	 */
	public TestDomainImplementation getTestDomain( )
	{
		return domain;
	}

	/**
	 * This method returns descriptive name for the object, basically the automation name of the object.
	 * In case this is null or empty, it returns back the class name of the object
	 * 
	 * @return  String
	 */
	public String getDescriptiveName( )
	{
		// The automation name is URL-decoded before use.
		String automationClassName = FlexUtil.getAutomationName( (String)theTestObject );
		String descriptiveName = FlexUtil.decodeURL( automationClassName );
		
		// A null or empty name falls back to the object class name.
		if(  ( descriptiveName == null ) || descriptiveName.length( ) == 0 )
		{
			descriptiveName = getObjectClassName( );
		}
		// MAX_NAME, 64 characters, is passed as the limit on the identifier built from the name.
		return ProxyUtilities.getIdentifier( descriptiveName , MAX_NAME );
	}

	/**
	 * This method returns the role of the object
	 * 
	 * @return  String
	 */
	public String getRole( )
	{
		return "Flex";
	}

	/**
	 * This method returns the Object class name, that has been used to represent the object
	 * 
	 * @return  String  
	 */
	public String getObjectClassName( )
	{
		// The class name is read from the automation id once and cached; later calls never refresh
		// it.
		if( m_className == null ) 
			m_className = FlexUtil.getClassName( (String)theTestObject ); 
		return m_className;
	}

	/**
	 * This method returns the automation ID of the object
	 * 
	 * @return	String 
	 */
	public String getUniqueId( )
	{
		return theTestObject.toString( );
	}

	/**
	 * This method identifies whether the object should be mapped in tree or not .
	 * @return	boolean indicating whether the object should be mapped or not.
	 */
	public boolean shouldBeMapped( ) 
	{
		return true;
	}

	/**
	 * This method returns the parent of the current object
	 * @return	ProxyTestObject instance : this would be the FlexObjectProxy
	 */
	public ProxyTestObject getParent( ) 
	{
		ProxyTestObject parent = null;
		String parentHierarchy = FlexUtil.getParentHierarchy( (String)theTestObject ) ;
		// A hierarchy of zero or one character is treated as having no parent, so null is
		// returned.
		if( ( parentHierarchy != null ) && ( parentHierarchy.length( ) >  1) )
			parent = domain.getProxy( parentHierarchy, getTransactionId() ) ;
		return parent;
	}

	/**
	 * This method returns the mappable parent of the current object
	 * @return	ProxyTestObject instance : this would be the FlexObjectProxy
	 */
	public ProxyTestObject getMappableParent( )
	{
		return this.getParent( );
	}

	/**
	 * This method returns the topmost parent of the current object
	 * @return	ProxyTestObject instance : this would be the FlexObjectProxy
	 */
	public ProxyTestObject getTopParent()
	{
		if(FtDebug.DEBUG)
			debug.debug("getTopParent() called for FlexObjctProxy");
		String parentId = FlexUtil.getTopParentAutomationId((String)theTestObject);
		// An empty top-parent id means the object has no top parent, and null is returned.
		if(parentId.length()>0)
		{
			return domain.getProxy(parentId, getTransactionId());
		}
		return null;
	}

	/**
	 * This method returns the topmost mappable parent of the current object
	 * @return	ProxyTestObject instance : this would be the FlexObjectProxy
	 */
	public ProxyTestObject getTopMappableParent()
	{
		if(FtDebug.DEBUG)
			debug.debug("getTopMappableParent() called for "+getObjectClassName());
		return getTopParent();
	}

	/**
	 * This method returns array of ProxyTestObject FlexObjectProxy containing the
	 * children of the current object 
	 * @return	Array of ProxyTestObject of FlexObjectProxy containing the children of the current object
	 */
	public ProxyTestObject[] getChildren( )
	{
		if( FtDebug.DEBUG )
			debug.debug( "getChildren() called for " + getObjectClassName() );

		ProxyTestObject[] children = null;

		// Returns null, not an empty array, when the domain reports no children.
		String[] childIds = domain.getChildren( getPlayerId( ), (String) theTestObject );
		
		if( ( childIds != null ) && ( childIds.length > 0 ) )
		{
			children = new ProxyTestObject[childIds.length];
			
			for( int i = 0; i < childIds.length; i++ )
			{
				// A null or empty child id leaves a null slot at that index, so the array length
				// always matches the number of ids returned.
				if( ( childIds[i] != null ) && ( ! childIds[i].equals( "" ) ) )
				{
					children[i] = domain.getProxy( childIds[i], this.getTransactionId() );
				}
			}
			return children;
		}
		return children;
	}

	/**
	 * This method returns array of ProxyTestObject of mappable children of the current object
	 * This method is same as getchildren and all children are mappable
	 * @return	Array of ProxyTestObject of FlexObjectProxy containing the mappable children of the current object
	 */
	public ProxyTestObject[] getMappableChildren( )
	{
		debug.debug( "getMappableChildren() called for " + getObjectClassName() );
		return this.getChildren( );
	}

	/**
	 * This method returns the owner of the current object
	 * @return null
	 */
	public ProxyTestObject getOwner( )
	{
		debug.debug( "getOwner() called for " + getObjectClassName() );
		return null;
	}

	/**
	 * This method returns the owned children of the current object
	 * @return null
	 */
	public ProxyTestObject[] getOwnedObjects( )
	{
		debug.debug( "getOwnedObjects() called for " + getObjectClassName() );
		return null;
	}

	/**
	 * This method returns boolean to suppress the key event in the recording
	 * @return	boolean value indicating whether the key event can be suppressed or not
	 */
	public boolean suppressKeyAction( )
	{ 
		return true; 
	}

	/**
	 * This method processes the mouse event received by the domain during recording 
	 * by setting the mouse event filter on the action
	 * @param action - instance of IMouseActionInfo that holds the action info
	 **/
	
	public void processMouseEvent(IMouseActionInfo action) {
		debug.debug("processMouseEvent called for "+getObjectClassName());
		action.setMouseEventFilter(7);
	}


	/**
	 * This method returns scriptcommand flags 
	 * @return ScriptCommandFlag instance
	 */
	public ScriptCommandFlags getScriptCommandFlags( ) 
	{
		if( FtDebug.DEBUG )
			debug.debug( "getScriptCommandFlags() called for " + getObjectClassName() );

		return new ScriptCommandFlags( 0L );
	}

	/**
	 * This method returns method spec for the recorded event
	 * @param eventName - Method name
	 * @param eventArgs - arguments of the event, separated by _RFT_SEP_
	 * @return MethodSpecification instance - this holds both the method name and arguments
	 */
	public MethodSpecification GetMethodSpec( String eventName, String eventArgs )
	{
		if( FtDebug.DEBUG )
			debug.debug( "GetMethodSpec called for " + getObjectClassName() );

		try
		{

			Object[] argsArr = null;
			// Each call stores a fresh zero-flag set in preDownState as a side effect, even when
			// null is returned below.
			preDownState = getScriptCommandFlags();

			// With null or empty eventArgs, argsArr stays null and the event is recorded under its
			// own name with no arguments, Click included.
			if( ( eventArgs != null ) && ( eventArgs.length() > 0 ) && ( eventArgs.compareTo("") != 0 ) )
			{
				String[] commandArray = eventArgs.split( ARG_SEPARATOR );
				debug.debug("The eventname and the eventArgs " +eventName);
				int arrayLegth = commandArray.length;
				
				if( arrayLegth > 0 )
				{
					argsArr = new Object[ arrayLegth ];

					// Click events carry a single integer modifier code in eventArgs, so only
					// argsArr[0] is filled. If the text is not a number, parseInt throws, the
					// catch below logs it and null is returned. An unknown code leaves argsArr[0]
					// null.
					if( !eventName.equalsIgnoreCase("Click")) 
					{

						// A changeFocus event that has args is not recorded as a method; null
						// tells the caller there is no spec.
						if(eventName.equalsIgnoreCase("changeFocus")){
							return null;	
						}
						else {
							String className = this.getClass().getName();

							int index = className.indexOf("FlexObjectProxy");
							// The name test uses the runtime class. A subclass whose name does not
							// contain "FlexObjectProxy" keeps the recorded event name and its
							// split args unchanged.
							if( index < 0 || getObjectClassName().equalsIgnoreCase("FlexObject")){	
								for(int i = 0;i < arrayLegth;i++)
								{
									argsArr[i] = commandArray[i];
								}
							}

							else {
								// On the base proxy, for any object class other than "FlexObject",
								// the event is recorded as a generic performAction call with the
								// original event name as its first argument. For example, event
								// "select" with args "a_RFT_SEP_b" becomes performAction("select",
								// "a", "b").
								argsArr = new Object[ arrayLegth + 1];
								argsArr[0] = eventName;
								int i = 1;
								for(int j=0;j<arrayLegth;j++)
								{
									argsArr[i] = commandArray[j];
									i++;
								}
								eventName = "performAction";

							}
						}

					} else 
						{
						int key = Integer.parseInt(eventArgs);
						argsArr[0] = getMouseModifier(key);
						}
					}
			}
			return MethodSpecification.proxyMethod( this, eventName, argsArr, preDownState );
		}
		catch( Throwable exc )
		{
			debug.error( "Exception constructing proxy method spec[" + exc + "]" );
		}
		return null;
	}
	
	/**
	 * This method returns MethodSpecification for the input point
	 * @param pt - Point
	 * @return null
	 */
	public MethodSpecification getMethodSpecForPoint( Point pt )
	{
		return null;
	}

	/**
	 * This method returns the recognition properties as hashtable
	 * @return hashtable with all the recognition properties
	 */
	HashtableEx propertiesAndweights= new HashtableEx();
	public Hashtable getRecognitionProperties( )
	{
		if( FtDebug.DEBUG_HTML )
			debug.verbose( getClass( ).getName( ) + ".getRecognitionProperties: start / <" + getObjectClassName( ) + ">" );

			
		// The attribute table is loaded lazily and shared with getRecognitionPropertyWeight. It is
		// refetched only while null or empty, so the first successful load is reused for the life
		// of the proxy.
		if( (propertiesAndweights == null) || (propertiesAndweights.size( ) <= 0 ) )   
		{
			propertiesAndweights = new RecognitionAttributesManager( ).getRecognitionAttributes( getObjectClassName( ), getTestDomain( ).getName( ) );
			if( propertiesAndweights == null )
			{
				// Falls back to the generic "FlexObject" attributes when the object's own class
				// has none. If both lookups give null, an exception is thrown instead of returning
				// an empty table.
				propertiesAndweights = new RecognitionAttributesManager( ).getRecognitionAttributes( "FlexObject", getTestDomain( ).getName( ) );
				if( propertiesAndweights == null )
					throw new RecognitionAttributesManagerException("Recognition Attributes of class " + getObjectClassName( ) + " are not found" );
			}
		}
		
		HashtableEx result = new HashtableEx( );
		Enumeration e = propertiesAndweights.keys( );
		
		while( e.hasMoreElements( ) )
		{
			String propName = (String) e.nextElement( );
			try
			{
				
				Object prop = FlexUtil.getRecognitionPropValue( propName , (String) theTestObject );

				// A property that is null or whose lookup throws is left out of the result, so its
				// key is absent rather than mapped to null.
				if(prop!=null) // skip properties without a value
				{
					result.put( propName, prop );
					
				}
			}
			catch(Exception propException )
			{
				debug.debug("getProperty Failed for property name " + propName + " " + propException.getMessage() );
			}
		}

		if( FtDebug.DEBUG )
			debug.verbose( "FlexProxy.getRecognitionProperties: about to set additional recognition properties" );
		
		// Add any additional recognition properties to result
		addAdditionalRecognitionProperties( result );
		
		if( FtDebug.DEBUG )
			debug.verbose( getClass( ).getName( ) + ".getRecognitionProperties: end" );

		return result;
	}
	
	
	
	/**
	 * Adds any additionally specified recognition properties to result.
	 */
	protected void addAdditionalRecognitionProperties( Hashtable result )
	{
		if( additionalRecognitionProperties != null )
		{
			int length = additionalRecognitionProperties.size( );
			for( int i=0; i<length; i++ )
			{
				AdditionalRecognitionProperty prop = (AdditionalRecognitionProperty )additionalRecognitionProperties.elementAt( i );
				// Only properties with a weight of zero or more reach the result; a negative
				// weight keeps the stored entry out of recognition.
				if( prop.weight >= 0 )
				{
					// weight less than 0 indicates that we don't want this property used for recognition.
					result.put( prop.name, prop.value );
				}
			}
		}
	}
	
	
	
	private class  AdditionalRecognitionProperty
	{
		String name;
		Object value;
		int weight;
		
		private AdditionalRecognitionProperty( String name, Object value, int weight )
		{
			this.name = name;
			this.value = value;
			this.weight = weight;
		}
	}
	
	private Vector additionalRecognitionProperties = null;


	/**
	 * This method returns the weight of the recognition property called 
	 * @param propertyName	- String containing the property name
	 * @return integer value indicating the weight of the recognition property
	 */
	public int getRecognitionPropertyWeight( String propertyName )
	{
		// A null name has weight 0, and the attribute table is not loaded for it.
		if( propertyName == null )
			return 0;
		
		if( (propertiesAndweights == null) || (propertiesAndweights.size( ) <= 0 ) )   
		{
			propertiesAndweights = new RecognitionAttributesManager( ).getRecognitionAttributes( getObjectClassName( ), getTestDomain( ).getName( ) );
			if( propertiesAndweights == null )
			{
				propertiesAndweights = new RecognitionAttributesManager( ).getRecognitionAttributes( "FlexObject", getTestDomain( ).getName( ) );
				if( propertiesAndweights == null )
					throw new RecognitionAttributesManagerException("Recognition Attributes of class " + getObjectClassName( ) + " are not found" );
			}
		}
		
		if( propertiesAndweights.get( propertyName ) != null  )
		{
			// Weights in the attribute table are kept as strings and parsed here. For example, the
			// stored value "100" gives 100.
			String weight = new String( (String)propertiesAndweights.get( propertyName ) );

			if( FtDebug.DEBUG_HTML )
				debug.verbose( "" + propertyName + " recognition property weight = " + new Long(weight) );

			return Integer.parseInt( weight ); 
			
		}
		else
			return getAddedRecognitionPropertyWeight( propertyName );
	}

	
	
	/**
	 * Retrieves the weight of an additionally specified recognition property
	 */
	protected int getAddedRecognitionPropertyWeight( String propertyName )
	{
		int weight = 0;

		if( additionalRecognitionProperties != null )
		{
			int length = additionalRecognitionProperties.size( );
			for( int i=0; i<length; i++ )
			{
				AdditionalRecognitionProperty prop = (AdditionalRecognitionProperty )additionalRecognitionProperties.elementAt( i );
				// Names in the list are unique because addRecognitionProperty updates an existing
				// entry in place, so at most one entry matches.
				if( prop.name.equals( propertyName ) )
					weight = prop.weight;
			}
		}
		
		if( FtDebug.DEBUG_HTML )
			debug.verbose( "" + propertyName + " additional recognition property weight = " + new Long( weight ) );

		return weight;
	}
	
	

	
	/**
	 * Retrieves value of an added recognition property for persistence.
	 */
	protected Object getAddedRecognitionPropertyValue( String propertyName )
	{
		Object result = null;
		
		if( addedRecProps != null )
			result = addedRecProps.get( propertyName );
		if( result == null )
		{
			AdditionalRecognitionProperty prop = getAddedRecognitionProperty( propertyName );
			if( prop != null )
				result = prop.value;
		}
			
		return( result );
	}



	/**
	 * This method adds any additional recognition properties to the existing set of recognition properties
	 * @param property	- String contains the property name
	 * @param value - the value of the property
	 * @param weight - integer indicating the weight of the property
	 */
	public void addRecognitionProperty( String property, Object value, int weight )
	{
		boolean newElement = true;
		
		if( additionalRecognitionProperties == null )
		{
			additionalRecognitionProperties = new Vector( 20 );
		}
		else
		{
			// Adding a name that already exists overwrites its value and weight, and never creates
			// a duplicate. The first add only creates the list, which is empty, so no lookup is
			// needed.
			AdditionalRecognitionProperty propObj = getAddedRecognitionProperty( property );
			if( propObj != null )
			{
				propObj.value = value;
				propObj.weight = weight;
				newElement = false;
			}
		}
		
		if( newElement )
			additionalRecognitionProperties.addElement( new AdditionalRecognitionProperty( property, value, weight ) );
	}
	

	
	/**
	 * This method gets the additionally specified recognition property object, if one exists.
	 */
	protected AdditionalRecognitionProperty getAddedRecognitionProperty( String propertyName )
	{
		AdditionalRecognitionProperty result = null;

		if( additionalRecognitionProperties != null )
		{
			int length = additionalRecognitionProperties.size( );
			for( int i=0; i<length; i++ )
			{
				AdditionalRecognitionProperty prop = (AdditionalRecognitionProperty )additionalRecognitionProperties.elementAt( i );
				if( prop.name.equals( propertyName ) )
				{
					result = prop;
					break;
				}	
			}
		}
		return( result );
	}
	
	/**
	 * This method returns true if some additional recognition properties have been added to the set
	 * of persistent properties.
	 */
	public boolean hasAddedRecognitionProperties( )
	{
		if( (addedRecProps != null) && ( addedRecProps.size( ) > 0 ) )
			return( true );
		if( (additionalRecognitionProperties != null) && ( additionalRecognitionProperties.size( ) > 0 ) )
			return( true );
		return( false );
	}

	/**
	 * Returns the set of properties passed to the test script: the recognition properties
	 * together with the standard Flex properties.
	 * @return	Hashtable object containing a list of relevant properties
	 */
	public Hashtable getProperties( )
	{
		HashtableEx propertyTable = new HashtableEx( );
		Hashtable recogprops=null;
		recogprops=this.getRecognitionProperties( );
		propertyTable.putAll(recogprops);

		propertyTable.put( PROPERTY_CURRENTSTATE, this.getProperty( PROPERTY_CURRENTSTATE ));
		propertyTable.put( PROPERTY_ENABLED, this.getProperty( PROPERTY_ENABLED ));
		
		
		propertyTable.put( PROPERTY_FOCUSENABLED, this.getProperty( PROPERTY_FOCUSENABLED ));
		propertyTable.put( PROPERTY_MOUSEENABLED, this.getProperty( PROPERTY_MOUSEENABLED ));
		propertyTable.put( PROPERTY_TABENABLED, this.getProperty( PROPERTY_TABENABLED ));
		propertyTable.put( PROPERTY_TABINDEX, this.getProperty( PROPERTY_TABINDEX ));
		propertyTable.put( PROPERTY_TOOLTIP, this.getProperty( PROPERTY_TOOLTIP ));
		propertyTable.put( PROPERTY_VISIBLE, this.getProperty( PROPERTY_VISIBLE ));

		
		
		return propertyTable;
	}

	/**
	 * This method is used to create a string containing all the property names seperated by specified delimiter.
	 * @param lstProps - ArrayList containing the set of property names
	 * @return	String containing the property names to be looked for , seperated by delimiter _RFT_SEP_
	 */
	private String getPropertyStr( ArrayList lstProps )
	{
		// The list must hold at least one name. The names are joined with ARG_SEPARATOR and no
		// separator follows the last one, so ["enabled", "visible"] gives
		// "enabled_RFT_SEP_visible".
		String propStr = "";

		for( int i = 0; i < lstProps.size() -1 ; i++ )
		{
			propStr += lstProps.get( i ) + ARG_SEPARATOR; 
		}

		propStr += lstProps.get( lstProps.size() - 1);
		return propStr;
	}

	/**
	 * This method returns an ArrayList of all the relevant propertyNames for fetching the specific 
	 * property values
	 * @return	propertyNames - ArrayList of all the relevant properties for recording 
	 */
	protected ArrayList getPropertiesList( )
	{
		ArrayList lstProps = new ArrayList();

		lstProps.add( PROPERTY_CURRENTSTATE );
		lstProps.add( PROPERTY_ENABLED ) ;
		lstProps.add( PROPERTY_FOCUSENABLED ) ;
		lstProps.add( PROPERTY_MOUSEENABLED ) ;
		lstProps.add( PROPERTY_TABENABLED ) ;
		lstProps.add( PROPERTY_TABINDEX ) ;
		lstProps.add( PROPERTY_TOOLTIP ) ;
		lstProps.add( PROPERTY_VISIBLE ) ;

		return lstProps;
	}

	
	/**
	 * This method returns the list of StandardProperties, that the domain supports
	 * @return	a Hashtable containing the relevant properties
	 */
	public Hashtable getStandardProperties( )
	{
		return this.getProperties( );
	}

	/**
	 * Gets the value of the named property through the domain
	 * @param	propertyName - String containing the name of the property whose value is required
	 * @return	propertyValue - the value of the property
	 */
	public Object getProperty( String propertyName )
	{

		Object prop = null;
		
		// ".class" is an alias that is read as the automationClassName property.
		if ( propertyName.equals(".class") )
			propertyName = PROPERTY_AUTOMATIONCLASSNAME;
		
		prop = domain.getProperty( getPlayerId( ), (String) theTestObject, propertyName );
		
		if( prop != null )
			return prop;
						
		// When the domain has no value and added properties exist, their entry is returned even if
		// it is null, and no exception is thrown.
		if( addedRecProps != null )
		{
			prop = addedRecProps.get( propertyName );
			return prop;
		}
		
		throw new PropertyNotFoundException( getObjectClassName( ) + "." + propertyName );		
	}
	
	public void setProperty( String propertyName, Object value )
	{
		if( propertyName != null )
		{
			// A null value is silently ignored. A non-null value is cast to String before it is
			// sent to the domain.
			if( value!= null )
				domain.setProperty( getPlayerId( ), (String)theTestObject, propertyName, (String)value );
		}
		else
		{
			throw new PropertyNotFoundException( getObjectClassName( ) + " setProperty called for propertyName - null " );
		}
	}

	/**
	 * @See com.bravoria.test.ft.domain.TestObjectBase#getNonValueProperties()
	 */
	public Hashtable getNonValueProperties( ) 
	{
		return new HashtableEx();
	}

	/**
	 * This method returns the value of an indexer
	 * @param	string, Object[]
	 * @return	Object, currently returning null
	 */
	public Object getIndexer( String name, Object[] indexes )
	{
		return null;
	}

	/**
	 * To get information for the index
	 * @return	IndexerInfo[]
	 */
	public IndexerInfo[] getIndexers()
	{
		return new IndexerInfo[ 0 ];
	}

	/**
	 * To set the value of indexer
	 * @param	string, Object[], Object value
	 */
	public void setIndexer( String name, Object[] indexes, Object value )
	{
		// cannot acept indexes or value with setIndexer 
		throw new UnsupportedMethodException( getObjectClassName( ), "Not implemented" );
	}

	/**
	 * To get the list of all the Methods associated with the Proxy
	 * @return	MethodInfo[]
	 */
	public MethodInfo[] getMethods()
	{
		return null;
	}

	/**
	 * Returns the test datatypes supported by this proxy
	 * @return Hashtable
	 */
	public Hashtable getTestDataTypes()
	{
		return new HashtableEx();
	}
	
	/**
	 * This method returns the playerId for the current proxy
	 * @return playerId - String containing the playerId associated with the proxy
	 */
	protected String getPlayerId( )
	{
		// The player id comes from the automation id and is cached on first use. Every domain call
		// from this proxy is routed to that player.
		if( m_playerId == null ) 
			m_playerId = FlexUtil.getPlayerId( (String)theTestObject ); 
		return m_playerId;
	}
	
	/**
	 * This method reports whether the object is visible
	 * @return boolean value specifying whether the object is showing
	 */
	public boolean ensureObjectIsVisible( )
	{
		return isShowing( );
	}

	/**
	 * To get the showing state for the object
	 * @return	boolean value specifying whether the object is showing or not
	 */
	public boolean isShowing( )
	{
		debug.debug( getObjectClassName( ) + " isShowing called" );

		boolean isShowing = false;
		
		String playerId = getPlayerId( );
		Object propValue = domain.getProperty( playerId, (String)theTestObject,"visible" );
		
		if( propValue != null )
		{
			// The property's text form is parsed by Boolean.valueOf, so only "true" in any letter
			// case counts as showing. A missing value counts as not showing.
			isShowing =  (boolean) Boolean.valueOf( propValue.toString( ) );
		}
		return isShowing;
	}

	/**
	 * To get the enabled state for the object
	 * @returns boolean true for enabled and false for disabled
	 */
	public boolean isEnabled( )
	{
		boolean enabled = false;
		
		debug.debug( getObjectClassName( ) + "isEnabled called" );

		Object propValue = domain.getProperty( getPlayerId( ), (String) theTestObject, PROPERTY_ENABLED );
		if( propValue != null )
		{
			// The same parsing applies as in isShowing: only "true" in any letter case counts as
			// enabled.
			enabled =  (boolean) Boolean.valueOf( propValue.toString( ) );
		}
		return enabled;
	
		
	}

	/**
	 * Gets the IsOpaque state from the alpha property
	 * @return	boolean true if the object IsOpaque and false otherwsie
	 */
	public boolean isOpaque( )
	{
		Integer opaque= (Integer)domain.getProperty( getPlayerId( ), (String) theTestObject, "alpha" ); 
		
		if(opaque.intValue()>0)
		{
			return true;
		}
	
		return false;
	}

	/**
	 * Override hasFocus()
	 * @return boolean
	 */
	public boolean hasFocus( )
	{
		debug.debug( "FlexDummyProxy hasFocus called" );
		return true;
	}

	/**
	 * Checks whether the point lies inside the showing object
	 * @param	Point to check if object contains
	 * @return	boolean isPointInObjet to indicate if current object is present inside point or not
	 */
	public boolean isPointInObject( Point pt )
	{
		boolean isPointInObject = false;
		
		if ( isShowing() )
		{
			isPointInObject = getScreenRectangle().contains( pt );
		}
		return isPointInObject;
	}

	/**
	 * Overrides Get child at point to catch test object of individual item inside container
	 * @param	pt - Point representing the point to fetch the position from
	 * @return	ProxyTestObject instance - FlexObjectProxy containing the object associated with point pt 
	 */
	public Object getChildAtPoint( Point pt )
	{
		debug.debug( getObjectClassName( ) + " getChildAtPoint called " + pt );
		ProxyTestObject  childAtPt = null;
		
		String automationId = domain.getChildAtPoint( getPlayerId( ), pt.x, pt.y );
		debug.debug( getObjectClassName( ) + " getChildAtPoint automationId = " + automationId );
		
		// A hit that resolves to this object itself, compared ignoring case, counts as no child,
		// so null is returned rather than a proxy for self.
		if( ( automationId != null ) && ( automationId.length( ) > 0 ) && ( !automationId.equalsIgnoreCase((String) theTestObject ) ) )
			childAtPt = domain.getProxy( automationId, getTransactionId() );

		return childAtPt;
	}

	/**
	 * Returns the TestObject representing automation child of the composite object
	 * @param	id - integer
	 * @return	ProxyTestObject FlexObjectProxy object
	 */
	public FlexObjectProxy getAutomationChildAt( int id )
	{
		debug.debug( getObjectClassName( ) + " getAutomationChildAt called " + id );
		ProxyTestObject  childAtIndex = null;
		
		String automationId = domain.getAutomationChildAt( getPlayerId( ), (String)theTestObject, id );
		debug.debug( getObjectClassName( ) + " getAutomationChildAt automationId = " + automationId );
		
		// The same self-exclusion applies as in getChildAtPoint; an empty or null id also gives
		// null.
		if( ( automationId != null ) && ( automationId.length( ) > 0 ) && ( !automationId.equalsIgnoreCase((String) theTestObject ) ) )
			childAtIndex = domain.getProxy( automationId, getTransactionId() );

		return (FlexObjectProxy)childAtIndex;
	}

	/**
	 * Returns the objects bounding box, to works out the screen coordinates of the Test Object
	 * @return	Rectangle	Returns Rectangle object containing the x,y, width and height for the object
	 */
	public Rectangle getScreenRectangle( )
	{
		Rectangle screenRect = null;
		debug.debug( getObjectClassName( ) + " getScreenRectangle called" );
		
		screenRect = domain.getRectangle( getPlayerId( ), (String) theTestObject );
		
		return screenRect;
	}

	/**
	 * Returns visible part of objects bounding box, which is the screen rectangle of the object
	 * @return Rectangle - clipped - Rectangle object containing the x,y, width and height for the object
	 */
	public Rectangle getClippedScreenRectangle( )
	{
		debug.debug( getObjectClassName( ) + " getClippedScreenRectangle called" );
		return getScreenRectangle( );
	}

	/**
	 * Overrides getClientRect to return size of object, positioned at 0,0.
	 * @return	Rectangle the client rectangle for the Object 
	 */
	public Rectangle getClientRectangle( )
	{
		// On any failure, an empty rectangle at 0,0 is returned instead of the error being raised.
		Rectangle clientRect = new Rectangle( 0, 0, 0, 0 );
		try 
		{
			Rectangle screenRect = getScreenRectangle( ); 
			// The client rectangle always has its origin at 0,0, so later points from it are
			// relative to the object.
			clientRect = new Rectangle( 0, 0, screenRect.width, screenRect.height );
		} 
		catch( Exception e ) 
		{
			debug.error( "Error: " + e.getMessage() + " getting screen rect for: " + getObjectClassName() );
		}
		return clientRect;
	}

	/**
	 * Utility method to return the point of the center of the window.
	 * @return	Point representing the center of the object
	 */
	public Point getScreenPoint( )
	{
		Rectangle rect = getClientRectangle( );
		// This gives the centre relative to the object, not the screen. For a 100x40 object it is
		// (50,20), and nClick, drag and hover then move it onto the screen with
		// getScreenPoint(pt).
		return new Point( ( rect.x + ( rect.width / 2 ) ), ( rect.y + (rect.height / 2) ) );
	}

	/**
	 * Utility method to return the point of the Point relative to the screen
	 * @param 	Point
	 * @return Point representing the screen point of the given point
	 */
	public Point getScreenPoint( Point pt )
	{
		Rectangle rect = getScreenRectangle( );
		// The caller's Point is translated in place and returned, so passing the same Point twice
		// offsets it twice.
		pt.translate( rect.x, rect.y );  
		return pt;
	}
	

	/**
	 * To click using the normal object point
	 */
	public void click( )
	{
		debug.debug( getObjectClassName( ) + "<<<<<<<<<<<<< click called>>>>>>>>>>" );
		domain.playback( getPlayerId( ), (String)theTestObject, "Click","" );
	}
	
	public void changeFocus()
	{
		debug.debug( "INSIDE THE CHANGE FOCUS IN FLEXOBJECT PROXY");
	domain.playback( getPlayerId( ), (String)theTestObject, "ChangeFocus","" );
	}
	
	public void changeFocus(boolean shiftKey, String keyCode)
	{
		// The shift flag is sent to playback as the text "true" or "false".
		String shiftKeyStr = new StringBuffer().append(shiftKey).toString();
	    domain.playback( getPlayerId( ), (String)theTestObject, "ChangeFocus",shiftKeyStr);
	
	}

	public void changeFocus(String keyCode)
	 {
		 changeFocus(false,keyCode);
	 }
	 
	public void changeFocus(boolean shiftKey)
	 {
		 changeFocus(shiftKey,"TAB");
	 }

	/**
	 * To click using the normal object poin
	 * @param	MouseModifers MouseModifers instance
	 */
	public void click( MouseModifiers modifiers )
	{
		click( modifiers, getScreenPoint( ) );
	}

	/**
	 * To click at the screenPoint mentioned, in relation to the Test Object
	 * @param	Point
	 */
	public void click( Point pt )
	{

		click( MouseModifiers.left( ), pt );
	}
	

	/**
	 * To click at the screenpoint mentioned in relation to the Test Object
	 * using a Mouse Modifier
	 * @param	modifier, Point
	 */
	public void click( MouseModifiers modifiers, Point pt )
	{
		nClick( 1, modifiers, pt );
	}


	/**
	 * To ddouble click the Test Object
	 */
	public void doubleClick( )
	{
		doubleClick( MouseModifiers.left( ) ); 
	}

	/**
	 * Double Click the Test Object using the normal object point
	 * @param MouseModifiers Modifier Object
	 */
	public void doubleClick( MouseModifiers modifiers )
	{
		doubleClick( modifiers, getScreenPoint( ) ); 
	}

	/**
	 * Double Click the test object at the point specified in relation to the object
	 * @param Point
	 */
	public void doubleClick( Point pt )
	{
		doubleClick( MouseModifiers.left( ), pt ); 
	}

	/**
	 * Double Click the test object at the point specified in relation to the object
	 * @param	Modifier and Point
	 */
	public void doubleClick( MouseModifiers modifiers, Point pt )
	{
		nClick( 2, modifiers, pt );
	}

	/**
	 * NClick the Test Object using the test object pt
	 * @param	int , MouseModifers and Point
	 */
	public void nClick( int clickCount, MouseModifiers modifiers, Point pt )
	{
		Point screenPoint = getScreenPoint( pt );
		
		Rectangle clippedRect = getClippedScreenRectangle( );
		
		// The translated point must fall inside a non-empty clipped rectangle; otherwise no mouse
		// event is sent and an exception is thrown.
		if( ( ( clippedRect.isEmpty( ) ) == false ) && ( ( clippedRect.contains( screenPoint ) ) == true ) )
			BaseChannelScreen.nClick( clickCount, modifiers, screenPoint );
		else
			throw new UnableToPerformActionException( "No point found for object" );
	}

	//
    // drag 
    //
    
    /**
     * drag from the object's mid-point
     */
    public void drag( )
    {
    		drag( MouseModifiers.left( ) );
    }
    
    /**
     * drag from the object's mid-point
     */
    public void drag( MouseModifiers modifiers )
    {
    		Rectangle rect = getClientRectangle( );
    		// The drag runs from the object's centre to its bottom-right inner corner. For a
    		// 100x40 object that is from (50,20) to (99,39), before both points are moved onto the
    		// screen.
    		Point endPoint = new Point( rect.width - 1, rect.height - 1 );
    		
    		drag( modifiers, getScreenPoint( ), endPoint );
    }
    
    /**
     * To perform the drag operation on the test object in relation to the object
     * @param	Start Point and End Point
     */
	public void drag( Point pt1, Point pt2 )
	{
		drag( MouseModifiers.left( ), pt1, pt2 );
	}

	/**
	 * To perform the drag operation on the test object in relation to the object
	 * using mouse modifiers
	 * @param	Modifier, Start Point and End Point
	 */
	public void drag( MouseModifiers modifiers, Point pt1, Point pt2 )
	{
		BaseChannelScreen.drag( modifiers, getScreenPoint( pt1 ), getScreenPoint( pt2 ) );
	}

	/**
	 * To perform the click drag operation on the test object in relation to the object
	 * using mouse modifiers
	 * @param	Modifier, Start Point and End Point and Click count
	 */
	public void nClickDrag( int clickCount, MouseModifiers modifiers, Point pt1, Point pt2 )
	{
		BaseChannelScreen.nClickDrag( clickCount, modifiers, getScreenPoint( pt1 ), getScreenPoint( pt2 ) );
	}

	/**
	 * To perform the drag operation on the test object in relation to the object
	 * and the screen point specified
	 * @param	Screen Point and object Point
	 */
	public void dragToScreenPoint( Point screenPt )
    {
		dragToScreenPoint( getScreenPoint( ), screenPt );
	}

	/**
	 * To perform the drag operation on the test object in relation to the object
	 * and the screen point specified
	 * @param	object Point and screen point
	 */
	public void dragToScreenPoint( Point objectPt, Point screenPt )
    {
		dragToScreenPoint( MouseModifiers.left( ), objectPt, screenPt );
	}

	/**
	 * To perform the drag operation on the test object in relation to the object
	 * and the screen point specified with the mouse modifiers
	 * @param	Mouse modifier, object point and screen point
	 */
	public void dragToScreenPoint( MouseModifiers modifiers,Point objectPt, Point screenPt )
    {
		BaseChannelScreen.drag( modifiers, getScreenPoint( objectPt ), screenPt );
	}

	/**
	 * To perform the click drag operation on the test object in relation to the object
	 * and the screen point specified with the mouse modifiers
	 * @param	Mouse modifier, object point and screen point and click count
	 */
	public void nClickDragToScreenPoint( int clickCount, MouseModifiers modifiers, Point objectPt, Point screenPt )
    {
		BaseChannelScreen.nClickDrag( clickCount, modifiers, getScreenPoint( objectPt ), screenPt );
	}

	//
	// mouse move
	//
	
	/**
	 * To perform mouse Move on the Test Object in relation to the object
	 * @param	Point
	 */	
	public void mouseMove( Point pt )
	{
		mouseMove( MouseModifiers.left( ), pt );
	}

	/**
	 * To perform mouse Move on the Test Object in relation to the object
	 * with the mouse modifiers specified
	 * @param	Modifier and Point
	 */	
	public void mouseMove( MouseModifiers modifiers, Point pt )
	{
		BaseChannelScreen.mouseMove( modifiers, getScreenPoint( pt ) );
	}

	/**
	 * To perform hover on the Test Object
	 * @param	double secondDelay - the delay in time , to hover over the object
	 */	
	public void hover( double secondDelay )
	{
		hover( secondDelay, getScreenPoint( ) );
	}

	/**
	 * To perform hover on the Test Object
	 * with the center point of the object
	 */	
	public void hover( )
	{
		hover( getScreenPoint( ) );
	}

	/**
	 * To perform hover on the Test Object with
	 * the point specified of the object
	 * @param	Point representing the point on the object to be hovered
	 */	
	public void hover( Point pt )
	{
		// Hovers with a delay of 0.0 seconds at the given point on the object.
		BaseChannelScreen.hover( 0.0, getScreenPoint( pt ) );
	}

	/**
	 * To perform hover on the Test Object with
	 * the point specified of the objec  for the time period specified by secondDelay
	 * @param	double secondDelay - the delay in time , to hover over the object
	 * @param	Point representing the point on the object to be hovered
	 */	
	public void hover( double secondDelay, Point pt )
	{
		BaseChannelScreen.hover( secondDelay, getScreenPoint( pt ) );
	}

	
	/**
	 * Return value of test object in string format
	 * @return	null
	 */	
	public String getValue()
	{
		return null;
	}
	
	
	/**
	 * Return label of test object in string format, taken from its automation name
	 * @return	the automation name, or null if it could not be read
	 */	
    public String getLabel( )
    {
    	String labelValue = null;
    	
        try
		{
			// Any failure while reading the name is logged, and null is returned.
			labelValue  = FlexUtil.getRecognitionPropValue( PROPERTY_AUTOMATIONNAME, (String) theTestObject );	
		}
		catch( Exception e)
		{
			debug.debug( "Exception while trying to get the Automation Name" + e );
		}
        return labelValue;
    }
    
    // Maps the recorded modifier key code to the mouse modifiers used for playback
    private MouseModifiers getMouseModifier( int key )
    {
    	
    	MouseModifiers mouseModifier = null;
    	
        // Recorded modifier codes 1 to 7 map to fixed MouseModifiers values; any other code
        // returns null.
        switch( key )
        {
            case 1:
            	mouseModifier = new MouseModifiers(65);
                break;            
            case 2:
            	mouseModifier = new MouseModifiers(33);
                break;
            case 3:
            	mouseModifier = new MouseModifiers(97);
                break;
            case 4:
            	mouseModifier = new MouseModifiers(129);
                break;
            case 5:
            	mouseModifier = new MouseModifiers(193);
                break;
            case 6:
            	mouseModifier = new MouseModifiers(161);
                break;
            case 7:
            	mouseModifier = new MouseModifiers(225);
                break;
        
        }
   
    	return mouseModifier;
    }
    
    
    /**
	 * This method returns the data drivable command
	 * @return null
	 */	
    public MethodSpecification getDataDrivableCommand( )
    {
    	return null;
    }
    
    /**
	 * This method returns a topparent that is visible on the screen
	 * @return null
	 */	
    public ProxyTestObject getVisualTopParent( )
    {
    	return null;
    }

    public void performAction(String eventName)
	{
		String methodName = eventName;
		
		String args = null;
		// Plays back with null args, whereas click and changeFocus send an empty string.
		domain.playback( getPlayerId( ), (String)theTestObject, methodName, args );
	     
	}
    
   
    
    public void performAction(String eventName,String eventArgs)
    { 
		String methodName = eventName;
		
		String args = eventArgs;
		domain.playback( getPlayerId( ), (String)theTestObject, methodName, args );
	}
    
    
    public void performAction(String eventName, String args1,String args2)
    {
		String methodName = eventName;
		// Arguments are joined with ARG_SEPARATOR, the same text GetMethodSpec splits recorded
		// args on. For example, "a" and "b" are sent as "a_RFT_SEP_b".
		String args = args1 + ARG_SEPARATOR + args2;
		
		domain.playback( getPlayerId( ), (String)theTestObject, methodName, args );
	}
    
    
    public void performAction(String eventName,String args1,String args2,String args3)
	{
		String methodName = eventName;
		String args = args1 + ARG_SEPARATOR + args2 + ARG_SEPARATOR + args3;
		
		
		domain.playback( getPlayerId( ), (String)theTestObject, methodName, args );
	}

    
    
	public void performAction(String eventName,String args1,String args2,String args3,String args4)
	{
		String methodName = eventName;
		String args = args1 + ARG_SEPARATOR + args2 + ARG_SEPARATOR + args3 + ARG_SEPARATOR + args4;
		
		
		domain.playback( getPlayerId( ), (String)theTestObject, methodName, args );
	}
	
	public void performAction(String eventName,  Object[] eventArgs)
	{
		String methodName = eventName;
		String args = "";
		// Elements are joined with ARG_SEPARATOR through string concatenation, so a null element
		// is sent as "null" and an empty array sends "".
		for (int i = 0; i < eventArgs.length; i++)
			{ 
				
				if(i != 0)
				{
					args += ARG_SEPARATOR;
				}
				
				args += eventArgs[i];
			}
		
		domain.playback( getPlayerId( ), (String)theTestObject, methodName, args );	
	}
}
