/*
 * Holds a verification point's data: a property set whose "#DATA" entry is a tree of test-object
 * descriptors, plus a separate metadata set and an optional file name. Files are read and written
 * through XmlPersist, and load wraps an older plain property-set layout into this class. To
 * refresh the data, the unmasked descriptors are walked in order. Each one is resolved to a live
 * TestObject, anchored on the object resolved for its parent, its current data is captured
 * (properties, standard properties, a screen image or the object's own test data), and the object
 * is released with unregister. compare scores this tree against another verification point by
 * matching descriptors on "#id", and replace merges two property sets through registered value
 * managers.
 */
package com.bravoria.test.ft.vp.impl;

import com.bravoria.test.ft.object.interfaces.GuiTestObject;
import com.bravoria.test.ft.object.interfaces.RootTestObject;
import com.bravoria.test.ft.object.interfaces.ScreenTestObject;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.interfaces.TopLevelTestObject;
import com.bravoria.test.ft.object.manager.ObjectManager;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.script.IScriptDefinition;
import com.bravoria.test.ft.script.ScriptCommandFlags;
import com.bravoria.test.ft.services.IPlaybackMonitorDisplay;
import com.bravoria.test.ft.sys.RegisteredConverters;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.sys.XmlPersist;
import com.bravoria.test.ft.sys.graphical.LeadImage;
import com.bravoria.test.ft.util.ConfigFile;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IReplace;
import com.bravoria.test.ft.value.managers.IReplaceValueClass;
import com.bravoria.test.ft.vp.IFtVerificationPointData;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.ITestObjectDescriptor;
import com.bravoria.test.ft.vp.VerificationPointException;
import com.bravoria.test.util.IServiceBroker;
import com.bravoria.test.util.ServiceBroker;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Instances act as the stored value of a verification point and also as the compare and replace
 * handler for such values. The persisted content lives in properties, while vpMetaData and
 * fileName are kept apart from it.
 */
public class FtVerificationPointData implements
		IFtVerificationPointData,
		IAuxiliaryDataManager,
		ICompareValueClass,
		IReplaceValueClass
{
	/**
	 * Data-type names checked by the private getCurrentData: "properties" captures all properties,
	 * "standardProperties" captures the standard ones and "image" captures a screen image. compare
	 * also uses IMAGE to recognise image data.
	 */
	public static final String PROPERTIES = "properties";
	public static final String STANDARD = "standardProperties";
	/**
	 * Key under which a descriptor may hold ScriptCommandFlags, read by the private find. It may
	 * be absent, in which case the state passed on is -1.
	 */
	public static final String TESTOBJECTSTATE = ".testObjectState";
	public static final String IMAGE = "image";	
	
	/**
	 * Values of an image's description property. TO means stored region offsets are relative to
	 * the object's visible area, and SCREEN means they are absolute screen coordinates. compare
	 * also treats SCREEN image data on the right as a whole-screen comparison.
	 */
	public static final String TO = "testObject"; 
	public static final String SCREEN = "Screen"; 
	/**
	 * Image VP types. FULL captures the whole visible area, while REGION and OCR capture a
	 * rectangle built from the stored ordinates and size.
	 */
	public static final String FULL = "full";  
	public static final String REGION = "region"; 	
	public static final String OCR = "ocr"; 

	public static final String DATAVP = "data";		
	public static final String PROPERTYVP = "property";		
	public static final String IMAGEVP = "image";			

	private static FtDebug debug = new FtDebug ("vp");

	
	/**
	 * Persisted content of the VP, null until set. getProperty answers null while it is null, and
	 * setProperty creates it on first use.
	 */
	private PropertySet properties = null;
	/**
	 * Marked transient, and restored by load from the name of the file that was read.
	 */
	private transient String fileName = null;
	/**
	 * DATA is the key of the root TestObjectProperties tree. AUXDATA is the key of the Vector of
	 * registered auxiliary-data identifiers.
	 */
	protected static final String DATA = "#DATA";			
	protected static final String AUXDATA = "#AUXILARY DATA";


	/**
	 * Every constructor creates an empty metadata set, so the metadata methods can use vpMetaData
	 * directly.
	 */
	public FtVerificationPointData ()
	{
		vpMetaData = new PropertySet();
	}
	
	/**
	 * Creates VP data bound to a file, with no properties set.
	 * @param fileName
	 */
	public FtVerificationPointData (String fileName)
	{
		vpMetaData = new PropertySet();
		this.fileName = fileName;
	}
	
	/**
	 * Holds the given set by reference; it is not copied.
	 */
	public FtVerificationPointData (PropertySet properties)
	{
		vpMetaData = new PropertySet();
		this.properties = properties;
	}
	
	public FtVerificationPointData (String fileName, PropertySet properties)
	{
		vpMetaData = new PropertySet();
		this.fileName = fileName;
		this.properties = properties;
	}
	
	
	/**
	 * Gives direct access to the underlying property set.
	 * @return PropertySet
	 */
	public PropertySet internalGetPropertySet()
	{
		return properties;
	}

	/**
	 * Reads whatever object the XML file holds. A PropertySet in the old layout is wrapped into a
	 * new instance. Any FtVerificationPointData, wrapped or read directly, gets fileName set so
	 * that auxiliary file names can later be derived from it. Other objects, and null, are
	 * returned unchanged.
	 */
	public static Object load (String fileName)
	{
		if (FtDebug.DEBUG) debug.debug("VPData: Load: " + fileName);
		Object value = new XmlPersist().persistIn (fileName, null);
		if (value != null)
		{
			// if we loaded and old property sheet version upgrade it to the FtVerificationPointData format
			if (value instanceof PropertySet && isOldFormat(value))
			{
				value = new FtVerificationPointData (fileName, (PropertySet) value);
			}
			
			if (value instanceof FtVerificationPointData)
			{
				FtVerificationPointData result = (FtVerificationPointData) value;
				result.setVPFileName(fileName);
				return result;
		}
		}
		return value;
	}
	
	/**
	 * True only for a PropertySet whose "#DATA" property exists and holds a TestObjectProperties
	 * value.
	 */
	protected static boolean isOldFormat(Object data)
	{
		if (   ( data==null)
			|| (!(data instanceof PropertySet))
			|| (((PropertySet)data).getProperty(DATA) == null)
			|| (!(((PropertySet)data).getProperty(DATA).getValue() instanceof TestObjectProperties)))
		{
			return false;
		}
		return true;
	}
	
	/**
	 * Writes data as XML. The "rt.format_xml_output" option decides whether the output is
	 * formatted.
	 */
	public static void store (String fileName, Object data)
	{
		if (FtDebug.DEBUG) debug.debug("VPData: Store: " + fileName);		
		boolean format = OptionManager.getBoolean ("rt.format_xml_output");
		new XmlPersist().persistOut (data, fileName, null, format);
	}

	protected static final String DESCRIPTION = "description";

	/**
	 * Metadata kept apart from properties. Instances created by getCurrentData and replace start
	 * with an empty metadata set instead of a copy.
	 */
	private PropertySet vpMetaData;
	/**
	 * Null property names are ignored.
	 */
	public void addVPMetaData (String property, Object value)
	{
		if (property != null)
		{
			vpMetaData.addProperty (property, value);
		}
	}

	public PropertySet getVPMetaData()
	{
		return vpMetaData;	
	}

	public void removeVPMetaData (String property)
	{
		if (property != null)
		{
			vpMetaData.deleteProperty (property);
		} 
	}

	/**
	 * Replaces the whole metadata set with the given instance, which is shared rather than copied.
	 */
	public void setVPMetaData (PropertySet metaData)
	{
		vpMetaData = metaData;
	}

	/**
	 * Returns the stored value, or null when the name is null or not present.
	 */
	public Object getVPMetaData (String property)
	{
		if (property != null)
		{
			IProperty metadata = vpMetaData.getProperty (property);
			return (metadata != null) ? metadata.getValue() : null;
		} 
		return null;
	}

	/**
	  	set the 'file name' of the verification point being manipulated
	  	@param fileName 	the file name assiciated with this verification point.  "null" is acceptable
	*/
	public void setVPFileName (String fileName)
	{
		this.fileName = fileName;
	}
	
	/**
	  	get the 'file name' of the verification point being manipulated
	  	@return 	the file name assiciated with this verification point.  "null" is acceptable
	*/	
	public String getVPFileName ()
	{
		return this.fileName;
	}
	
	
	/**
	 * Swaps the VP file's suffix for the identifier: FileManager.stripFileSuffix removes the
	 * suffix, then '.' and the identifier are appended.
	 */
	public String getAuxiliaryDataFileName (String identifier)
	{	
		String fileName = getVPFileName ();
		// Only debug builds reject a missing file name here; otherwise null is passed on to
		// stripFileSuffix.
		if (FtDebug.DEBUG && fileName == null) throw new RuntimeException ("Invalid VP: Persistence Attributes Not Set");
		
		// replace the file suffix with the identifier
		fileName = FileManager.stripFileSuffix(fileName) + '.' + identifier;
		
		return fileName;
	}
	
	
	//
	//	records the identifier of auxiliary data created for this VP
	//
	public void registerAuxiliaryData (String identifier)
	{
		Vector auxData = (Vector) getProperty (AUXDATA);
		if (auxData == null)
		{
			auxData = new Vector (10);
			setProperty (AUXDATA, auxData);
		}
		
		auxData.addElement(identifier);
	}


	/**
	 * Acts only when "#DATA" holds a descriptor tree. It returns true once a descriptor with the
	 * current script name has been renamed.
	 */
	public boolean updateTestObjectName (String currentTestObjectName, String newTestObjectName)
	{
		if (FtDebug.DEBUG) debug.debug("Rename TO: " + currentTestObjectName + " -> " + newTestObjectName);
		boolean modified = false;
		Object testObject = getProperty (DATA);
		if ((testObject != null) && (testObject instanceof ITestObjectDescriptor))
		{
			modified = updateTestObjectName ((ITestObjectDescriptor) testObject, currentTestObjectName, newTestObjectName);
		}
		return modified;
	}


	/**
	 * Matches on the current script name only, and writes the new script name and the new "#id"
	 * onto the first match.
	 */
	public boolean updateTestObjectNameAndId (
			String currentTestObjectName,
			String oldId,
			String newTestObjectName,
			String newId)
	{
		if (FtDebug.DEBUG) debug.debug("Rename TO: " + currentTestObjectName + " -> " + newTestObjectName);
		boolean modified = false;
		Object testObject = getProperty (DATA);
		if ((testObject != null) && (testObject instanceof ITestObjectDescriptor))
		{
			modified =
				updateTestObjectNameAndId (
					(ITestObjectDescriptor) testObject,
					currentTestObjectName,
					oldId,
					newTestObjectName,
					newId);
		}
		return modified;
	}




	/**
	 * Searches in preorder and stops at the first descriptor whose "#scriptname" equals the
	 * current name, so only one descriptor is renamed even when several share that name.
	 */
	private boolean updateTestObjectName (ITestObjectDescriptor testObject, String currentTestObjectName, String newTestObjectName)
	{
		Object scriptName = testObject.getTestObjectProperty ("#scriptname");
		if (FtDebug.DEBUG) debug.debug ("updateTestObjectName found: " + scriptName);
		if (  (scriptName != null)
			&& (scriptName.equals (currentTestObjectName)))
		{
			if (FtDebug.DEBUG) debug.debug ("updateTestObjectName: update: " + newTestObjectName);
			testObject.setTestObjectProperty ("#scriptname", newTestObjectName);
			return true;
		}
		else
		{
			// A null children array is treated as having no children.
			ITestObjectDescriptor children[] = testObject.getChildren();
			int length = (children != null) ? children.length : 0;
			for (int i = 0; i < length; ++i)
			{		
				if (updateTestObjectName (children[i], currentTestObjectName, newTestObjectName))
				{
					return true;
				}
			}
		}
		return false;
	}
	
	
	/**
	 * Same preorder search as updateTestObjectName, and the same single match, but it also
	 * overwrites "#id" with newId.
	 */
	private boolean updateTestObjectNameAndId (
								ITestObjectDescriptor testObject,
								String currentTestObjectName,
								String oldId,
								String newTestObjectName,
								String newId)
	{
		Object scriptName = testObject.getTestObjectProperty ("#scriptname");
		if (FtDebug.DEBUG) debug.debug ("updateTestObjectName found: " + scriptName);
		if (  (scriptName != null)
			&& (scriptName.equals (currentTestObjectName)))
		{
			if (FtDebug.DEBUG) debug.debug ("updateTestObjectName: update: " + newTestObjectName);
			testObject.setTestObjectProperty ("#scriptname", newTestObjectName);
			testObject.setTestObjectProperty ("#id", newId);
			return true;
		}
		else
		{
			ITestObjectDescriptor children[] = testObject.getChildren();
			int length = (children != null) ? children.length : 0;
			for (int i = 0; i < length; ++i)
			{		
				if (updateTestObjectNameAndId (children[i], currentTestObjectName, oldId, newTestObjectName, newId))
				{
					return true;
				}
			}
		}
		return false;
	}

	//
	// VP contents iteration
	//	
	
	public ITestObjectDescriptor[] find (IScriptDefinition scriptDef, ObjectMap objectMap, TestObject anchor)
	{
		TestObjectProperties testObject = (TestObjectProperties) getProperty (DATA);
		if (testObject != null)
		{
			Vector topList = new Vector ();
			findActive (testObject, topList);
			int length = topList.size();
			ITestObjectDescriptor result[] = new ITestObjectDescriptor [length];
			TestObject theTO = null;
			TestObject thePreviousTO = anchor;
			for (int index = 0; index < length; ++index)
			{
				result[index] = (ITestObjectDescriptor)topList.elementAt (index);
				theTO = find ((TestObjectProperties)result[index], scriptDef, objectMap, thePreviousTO);
				
				if  ((thePreviousTO != null)
					&& (thePreviousTO != anchor))
				{
					thePreviousTO.unregister();
				}
				
				thePreviousTO = theTO;
			}
			
			if ((theTO != null))
			{
				theTO.unregister();
			}

			return result;
		}
		
		return null;
	}
	
	/**
	 * Masked descriptors are left out, but their children are still visited. Here getChildren must
	 * return an array, not null.
	 */
	private void findActive (ITestObjectDescriptor testObject, Vector topList)
	{
		if (testObject.getMasked() == false)
		{
			topList.addElement (testObject);
		} 
		
		ITestObjectDescriptor children[] = testObject.getChildren();
		for (int index = 0; index < children.length; ++index)
		{		
			findActive (children[index], topList);
		}
	}
	
	/**
	 * The map id comes from the script definition by "#scriptname", falling back to the
	 * descriptor's stored "#id". The TestObject is built from the object map's shared instance for
	 * that id, the anchor and the state flags. It is then replaced by the object returned from
	 * invoking addProxyReference with the mailslot name and ".VP".
	 */
	private TestObject find (TestObjectProperties testObjProps, IScriptDefinition scriptDef, ObjectMap objectMap, TestObject anchor)
	{
		TestObject result = null;
		String scriptName = (String) testObjProps.getTestObjectProperty ("#scriptname");
		//
		// the state may not be serialized
		//
		ScriptCommandFlags scriptCommandFlags = (ScriptCommandFlags) testObjProps.getTestObjectProperty (TESTOBJECTSTATE);
		if (FtDebug.DEBUG) debug.debug("VP Find: state: " + scriptCommandFlags);
		if (FtDebug.DEBUG) debug.debug("VP Find: anchor: " + anchor);
		long testObjState = scriptCommandFlags != null ? scriptCommandFlags.getFlags() : -1;
		String id = scriptDef.getMapId (scriptName);
		if (id == null)
		{	// if no id exists then try on with the id from the property
			id = (String) testObjProps.getTestObjectProperty ("#id");
		}
		result = new TestObject (objectMap.getSharedInstance(objectMap.find(id)), anchor, testObjState);
	
		result =  (TestObject)ObjectManager.findObjectAndInvoke(
												result,
												"addProxyReference",
												"(L.String;L.String;)",
												new Object[] {TestContext.getMailslotName(), ".VP"});

		return  result;
	}
	
	
	//
	//	returns the first unmasked descriptor that has data
	//	
	
	public ITestObjectDescriptor findFirst ()
	{
		ITestObjectDescriptor testObject = (ITestObjectDescriptor) getProperty (DATA);
		if ( (testObject != null)
			 && ((testObject.getMasked() == true) || (testObject.getData() == null)) )
		{
			testObject = findFirstUnmasked (testObject);
		}
		return testObject;
	}
	
	/**
	 * Each level's direct children are checked before recursing, but the recursion finishes one
	 * child's whole subtree before moving to the next. So the search is not strictly
	 * breadth-first. Example: the root has masked children A and B, A has a masked child A1 whose
	 * child A2 qualifies, and B has a qualifying child B1. The result is A2, because A's subtree
	 * is searched before B's.
	 */
	private ITestObjectDescriptor findFirstUnmasked (ITestObjectDescriptor testObject)
	{
		//
		// check the direct children before descending further
		//
		ITestObjectDescriptor children[] = testObject.getChildren();
		for (int i = 0; i < children.length; ++i)
		{
			ITestObjectDescriptor child = children[i];
			if ( (child.getMasked() == false)
				 && (child.getData() != null) )
			{
				return child;
			}
		}
		
		for (int i = 0; i < children.length; ++i)
		{
			ITestObjectDescriptor child = findFirstUnmasked (children[i]);
			if (child != null)
			{
				return child;
			}
		}
		
		return null;
	}


	//
	// ICompareValueClass implementation
	//
	
	public int compare (Object right)
	{
		int score = 0;
		
		Vector unmasked = new Vector(20);

		//
		//	go get the list of things to compare
		//
		findUnmasked (getTestObjectData(), unmasked);

		if (  (right != null)
				&& (right instanceof IFtVerificationPointData) )
		{
			// Although the check is on the interface, the value is cast to this class.
			TestObjectProperties rightData = ((FtVerificationPointData)right).getTestObjectData();
			//
			// if, THEY are a 'full vp', then do the full vp compare 
 			//
			TestData rtdata = (TestData)rightData.getData();
			// When the right root holds a Screen image, the two root data values are compared
			// directly and masks are not consulted.
			if (	rtdata!= null &&
					rtdata.getDataType().equals(IMAGE) &&
					rtdata.getDescription().equals(SCREEN) 
			 	)
			{
				score += compare(getTestObjectData().getData(), rtdata);
				return score;
			}
			//
			int length = unmasked.size();
			if (length > 0)
			{
				for (int index = 0; index < length; ++index)
				{
					ITestObjectDescriptor leftTestObject = (TestObjectProperties)unmasked.elementAt(index);
					Object mapid = leftTestObject.getTestObjectProperty("#id");
					String id = (mapid != null) ? mapid.toString() : null;
					ITestObjectDescriptor rightTestObj = findRight (id, rightData);
					if (rightTestObj != null)
					{
						score += compare (leftTestObject.getData(), rightTestObj.getData());
					}
				}
				// Integer division, so the fraction is truncated. Zero unmasked descriptors skip
				// the division and leave the score at 0.
				score /= length;
			}
		}
		
		return score;
	}
	
	/**
	 * Same preorder collection as findActive, but a null root is tolerated.
	 */
	private void findUnmasked (ITestObjectDescriptor testObject, Vector unmasked)
	{
		if (testObject != null)
		{
			if (testObject.getMasked() == false)
			{
				unmasked.addElement (testObject);
			} 
			
			ITestObjectDescriptor children[] = testObject.getChildren();
			for (int index = 0; index < children.length; ++index)
			{		
				findUnmasked (children[index], unmasked);
			}
		}
	}

	/**
	 * Returns the first descriptor in preorder whose "#id" text equals leftId. A null leftId never
	 * matches, because a match needs a non-null rightId.
	 */
	private ITestObjectDescriptor findRight (String leftId, ITestObjectDescriptor right)
	{
		Object mapid = right.getTestObjectProperty("#id");
		String rightId = (mapid != null) ? mapid.toString() : null;
		if ((rightId != null) && (rightId.equals(leftId)))
		{
			return right;
		}
		ITestObjectDescriptor children[] = right.getChildren();
		for (int i = 0; i < children.length; ++i)
		{
			ITestObjectDescriptor child = findRight (leftId, children[i]);
			if (child != null)
			{
				return child;
			}
		}
		return null;
	}
	
	/**
	 * Scoring is left entirely to the converter registered for the value types.
	 */
	public int compare (Object left, Object right)
	{
		if (FtDebug.DEBUG) { debug.verbose ("+++ compare [" + left + "] to [" + right + "]"); }
		
		return RegisteredConverters.doCompare (left, right);
	}
	
	//
	// IFtVerificationPointData data interface implementation
	//
		
	public IFtVerificationPointData getCurrentData (IScriptDefinition scriptDef, ObjectMap objectMap, TestObject anchor)
	{
		FtVerificationPointData result = new FtVerificationPointData();
		result.properties = copyPropertySet (this.properties);
		updateData (result.getTestObjectData(), scriptDef, objectMap, anchor);
		return result;
	}
	

	/**
	 * Nested TestObjectProperties, PropertySet and MaskedPropertySet values are copied
	 * recursively, checked in that order so the first match wins. Any other value is shared by
	 * reference. A null input gives null.
	 */
	public PropertySet copyPropertySet (Object properties)
	{
		if (properties == null)
		{
			return null;
		}
		
		PropertySet result = new PropertySet();

		Enumeration props = ((PropertySet)properties).getProperties();
		while (props.hasMoreElements())
		{
			IProperty prop = (IProperty) props.nextElement();
			Object value = prop.getValue();
			if (value instanceof TestObjectProperties)
			{
				result.addProperty (prop.getProperty(), copyTestObject (value));	
			}
			else if (value instanceof PropertySet)
			{
				result.addProperty (prop.getProperty(), copyPropertySet (value));
			}
			else if (value instanceof MaskedPropertySet)
			{
				result.addProperty (prop.getProperty(), copyMaskedPropertySet (value));
			}
			else
			{
				result.addProperty (prop.getProperty(), value);
			}
		}
		
		return result;
	}

	/**
	 * Same copying rules as copyPropertySet, and each property's mask flag is carried over.
	 */
	private MaskedPropertySet copyMaskedPropertySet (Object properties)
	{
		if (properties == null)
		{
			return null;
		}
		
		MaskedPropertySet result = new MaskedPropertySet();

		Enumeration props = ((MaskedPropertySet)properties).getProperties();
		while (props.hasMoreElements())
		{
			IMaskedProperty prop = (IMaskedProperty) props.nextElement();
			Object value = prop.getValue();
			boolean masked = prop.getMasked();
			if (value instanceof TestObjectProperties)
			{
				result.addProperty (prop.getProperty(), copyTestObject (value), masked);	
			}
			else if (value instanceof PropertySet)
			{
				result.addProperty (prop.getProperty(), copyPropertySet (value), masked);
			}
			else if (value instanceof MaskedPropertySet)
			{
				result.addProperty (prop.getProperty(), copyMaskedPropertySet (value), masked);
			}
			else
			{
				result.addProperty (prop.getProperty(), value, masked);
			}
		}

		return result;
	}
	
	/**
	 * Copies the test-object property set, the masked properties, the mask flag and every child,
	 * recursively.
	 */
	private ITestObjectDescriptor copyTestObject (Object testObj)
	{
		if ( testObj == null )
			return null;
		TestObjectProperties base = (TestObjectProperties) testObj;
		ITestObjectDescriptor result = new TestObjectProperties (	copyPropertySet(base.getTestObject()), 
																	copyMaskedPropertySet (base.getProperties()) );
		result.setMasked (base.getMasked());
		ITestObjectDescriptor children[] = base.getChildren();
		for (int i = 0; i < children.length; ++i)
		{
			result.addChild (copyTestObject (children[i]));
		}

		return result;
	}

		
	/**
	 * An unmasked descriptor is resolved from the parent's object, its data is captured and
	 * stored, and that object becomes the anchor for its children. A masked descriptor keeps no
	 * data of its own here, and its children inherit the same anchor. After the children are done,
	 * the object this call resolved is released.
	 */
	private void updateData (ITestObjectDescriptor testObject, IScriptDefinition scriptDef, ObjectMap objectMap, TestObject anchor)
	{
		TestObject theAnchor = anchor;
		if (testObject.getMasked() == false)
		{
			TestObject theTO = find ((TestObjectProperties)testObject, scriptDef, objectMap, anchor);
			ITestData data = null;
			boolean captured = false;
			// captured stays false if the capture throws. The finally block then releases the
			// object before the exception propagates, so a failed capture leaves no registration
			// behind.
			try
			{
				data = getCurrentData (testObject, theTO, scriptDef, objectMap, anchor);
				captured = true;
			}
			finally
			{
				if (!captured && (theTO != null))
				{
					theTO.unregister();
				}
			}
			theAnchor = theTO;
			// A null capture result is stored as well, and the descriptor's existing data type is
			// kept.
			testObject.setData (data, testObject.getDataType());
		} 
		
		ITestObjectDescriptor children[] = testObject.getChildren();
		for (int index = 0; index < children.length; ++index)
		{		
			updateData (children[index], scriptDef, objectMap, theAnchor);
		}
		//also, release the theTO
		if ((theAnchor != null) && (theAnchor != anchor))
		{
			theAnchor.unregister();
		}	
			
	}

	
	/**
	 * target must be a TestObjectProperties, because of the cast.
	 */
	public ITestData getData (ITestObjectDescriptor target)
	{
		TestObjectProperties testObject = (TestObjectProperties)target;
		return testObject.getData ();
	}

	/**
	 * Resolves the descriptor's object, captures its current data and always releases the object,
	 * even when the capture fails.
	 */
	public ITestData getCurrentData (ITestObjectDescriptor target, IScriptDefinition scriptDef, ObjectMap objectMap, TestObject anchor)
	{
		TestObject theTO = find ((TestObjectProperties)target, scriptDef, objectMap, anchor);
		try
		{
			return getCurrentData (target, theTO, scriptDef, objectMap, anchor);
		}
		finally
		{
			theTO.unregister();
		}
	}
	

	/**
	 * Chooses the capture by the descriptor's data type. Property types yield a TestData holding a
	 * MaskedPropertySet under "data", and "image" captures a screen rectangle. Other types, or a
	 * null type when stored data exists, fall through to theTO.getTestData(type). A null type with
	 * no stored data returns null.
	 */
	private ITestData getCurrentData (ITestObjectDescriptor target, TestObject theTO, IScriptDefinition scriptDef, ObjectMap objectMap, TestObject anchor)
	{
		// Becomes false only when this call hides the playback monitor, so the finally block shows
		// it again only in that case.
		boolean IsPlaybackMonitorVisible = true;
		TestObjectProperties testObject = (TestObjectProperties)target;
		String type = testObject.getDataType();
		ITestData data = null;
		if (type != null)
		{
			if (type.equals(PROPERTIES))
			{
				data = new TestData ();
				((TestData)data).setProperty (
												"data", 
												new MaskedPropertySet (theTO.getProperties(), true),
												false);
			}
			else if (type.equals(STANDARD))
			{
				data = new TestData ();
				((TestData)data).setProperty (
												"data", 
												new MaskedPropertySet (theTO.getStandardProperties(), true),
												false);
			}
			else if (type.equals(IMAGE))
			{
				IServiceBroker serviceBroker = ServiceBroker.getServiceBroker(); 
				// the playback monitor class is looked up on first use
				if (playbackMonitorClass == null)
				{
					try 
					{
						playbackMonitorClass = Class.forName("com.bravoria.test.ft.services.IPlaybackMonitor");
					} 
					catch (ClassNotFoundException e) 
					{
						throw new NoClassDefFoundError(e.getMessage());
					}
				}
				IPlaybackMonitorDisplay pbmon = (IPlaybackMonitorDisplay)serviceBroker.findService (playbackMonitorClass.getName());				
				// A visible playback monitor is hidden for the capture and shown again in the
				// finally block further down.
				if (pbmon != null && pbmon.isVisible())
				{
					pbmon.setVisible(false);
					IsPlaybackMonitorVisible = false;
				}
	
			    try
			    {
			    	try
			    	{
						// Only GUI objects other than the screen are prepared: the top-level
						// parent is activated and the object is made visible. Any exception raised
						// in this block, including the one for a false result, is rethrown as a
						// VerificationPointException that carries only the message.
						if ( (theTO instanceof GuiTestObject) && ! (theTO instanceof ScreenTestObject) )
						{ 
							TestObject to = theTO.getTopMappableParent();
							if( to != null && to instanceof TopLevelTestObject)
												((TopLevelTestObject)to).activate();
							boolean res = ((GuiTestObject)theTO).ensureObjectIsVisible();
							if (res == false)
							{	// thrown here and rewrapped by the catch block below
								debug.debug( "ensureObjectIsVisible returned false for " + theTO );

								String errMsg = Message.fmt( "vp.capture.ensureobjectisvisible.failed" );
								throw new VerificationPointException(errMsg);
							}
						}
							
			    	}
			    	catch (Exception e)
			    	{
			    		debug.debug("Exception while trying to activate or ensureObjectIsVisible");
			    		throw new VerificationPointException(e.getMessage());
			    	}
				
					TestDataBufferedImage actdata = new TestDataBufferedImage();
					BufferedImage im = null;
					Rectangle objRect = null;
					Rectangle rect = new Rectangle(); 
					int x=0,y=0,wid=0,ht=0,fx=0,fy=0;
					// The stored base image data supplies the image VP type, the description, the
					// region and the base file name.
					ITestData tempObject = testObject.getData();
		
				    TestDataBufferedImage testData = null;	
				    if (tempObject != null && tempObject instanceof TestDataBufferedImage)   
				            testData = (TestDataBufferedImage) tempObject;
	
					String ivpType = testData.getImageVpType(); 
					String tObj = (String)testData.getProperty(DESCRIPTION);
					// objRect is the visible area of the screen or of the GUI object; for other
					// object kinds it stays null.
					if(theTO instanceof ScreenTestObject)			
									objRect = RootTestObject.getScreenTestObject().getVisibleArea();
					else if(theTO instanceof GuiTestObject)
									objRect =  ((GuiTestObject)theTO).getVisibleArea();
		
					// Builds the capture rectangle from the stored region. Example: with objRect
					// at (100, 50) and stored x=10, y=20, width=30, height=40, a TO-based region
					// becomes (110, 70, 30, 40). A SCREEN-based region stays at (10, 20). With any
					// other description, fx and fy stay 0.
					if ((ivpType.equals(REGION) ) || (ivpType.equals(OCR)))
					{
						debug.debug("region based");
						x = testData.getOrdinateX();
						y = testData.getOrdinateY();
						wid = testData.getWidth();
						ht = testData.getHeight();
						if (tObj.equals(TO)) //TO based region
						{
								fx = objRect.x + x;
								fy = objRect.y + y;
						}
						else if (tObj.equals(SCREEN))
						{
								fx = x;
							    fy = y;
						}
						rect.setLocation(fx, fy);						
						rect.setSize (wid, ht);

						// A region outside the visible area is only logged; the capture still goes
						// ahead with that rectangle.
						if  ( ! ( objRect.contains(rect) || objRect.equals(rect) ) )
						{
							debug.debug("ERROR!! region is not within the test object (or screen's) limits");
							debug.debug("TO region : " + objRect);
							debug.debug ("selected region : " + rect);
						}
	
						
						debug.debug ("capture: It is region vp: rect is " + rect);	
					}
		
					else if (ivpType.equals(FULL))	// its full vp
					{
						debug.debug ("its full vp");
						rect.setBounds(objRect);
					}
					else
					{
						debug.debug ("ERROR : not region or full image. not handling.");		
					}
		
					// the actual image file name is derived from the base image file name
					String name = testData.getFullImageFileName();
					// Derives the actual-image name from the base name, for example "vp1.base.png"
					// becomes "vp1.act.png".
					String iFName = name.replaceFirst("base.png", "act.png");
					
									
					if (FtDebug.DEBUG) debug.debug ("FtVerificationPointData :: GetCurrentData .. LeadImage.ACTUAL image Filename=> " + iFName);
		
					String ocrName = null;				
					// The image is written to iFName here only when custom imaging is not
					// configured.
					im = LeadImage.capture (rect, iFName);
					
		
					if (!ConfigFile.shouldUseCustomImaging())
					{
						LeadImage.Write (im, iFName);
					}
		
					actdata.setImageVpType(ivpType);
					if (ivpType.equals(OCR))
					{
						if (FtDebug.DEBUG) debug.debug ("FtVerificationPointData :: GetCurrentData .. image Filename=> " + ocrName);
					}
		
					if (FtDebug.DEBUG) debug.debug ("FtVerificationPointData :: GetCurrentData .. Setting image Filename property to=> " + iFName);
					actdata.setImageFile(iFName);
					
					// Region ordinates and size are copied only for REGION and OCR, so a full
					// capture keeps the defaults of a new TestDataBufferedImage.
					if (ivpType.equals(REGION) || ivpType.equals(OCR))
					{	
						actdata.setOrdinateX(x);
						actdata.setOrdinateY(y);
						actdata.setWidth(wid);
						actdata.setHeight(ht);
					}
		
					data = actdata;
			    } 
				finally
			    {
				if ( pbmon != null && ! IsPlaybackMonitorVisible)
					pbmon.setVisible(true);
			    }
					
			} //end IMAGE
	    } //end of if test
		else if (testObject.getData() == null)
		{
			return null;
		}
		// Types not handled above are captured by the test object itself.
		if (data == null)
		{
			 data = theTO.getTestData (type);
		}
		// Type, description and name are taken from the stored data, so the fresh capture stays
		// labelled like the baseline it will be compared with.
		ITestData old = target.getData();
		if (data != null && old != null)
		{
			// carry over type, description and name from the stored data
			data.setType(old.getType());
			data.setDescription(old.getDescription());
			data.setName(old.getName());
		}
		return data;		
	}
	
	
	/**
	 * Stores the data under the descriptor's existing data type. target must be a
	 * TestObjectProperties.
	 */
	public void setData (ITestObjectDescriptor target, ITestData data)
	{
		TestObjectProperties testObject = (TestObjectProperties)target;
		testObject.setData (data, testObject.getDataType());
	}


	/**
	 * Returns null both when there is no property set and when the name is missing, so a stored
	 * null value cannot be told apart from an absent one.
	 */
	public Object getProperty (String propertyName)
	{
		if (properties == null)
		{
			return null;
		}
		
		IProperty prop = properties.getProperty (propertyName);
		if (prop == null)
		{
			return null;
		}
		else
		{
			return prop.getValue();
		}
	}


	/**
	 * Creates the property set on first use.
	 */
	public void setProperty (String propertyName, Object value)
	{
		if (properties == null)
		{
			properties = new PropertySet();
		}
		properties.addProperty (propertyName, value);
	}


	/**
	 * Replaces the set by reference; it is not copied.
	 */
	public void setProperties (PropertySet propset)
	{
		properties = propset;
	}
	
	
	public void removeProperty (String propertyName)
	{
		if (properties != null)
		{
			properties.deleteProperty (propertyName);
		}
	}
	
	
	/**
	 * Returns null when there is no property set. The array is sized from getPropertyCount and
	 * filled in enumeration order, with keys converted through toString and null keys kept as
	 * null.
	 */
	public String[] getPropertyKeys ()
	{
		if (properties == null)
		{
			return null;
		}

		Enumeration e = properties.getProperties();

		int count = properties.getPropertyCount();
		String[] result = new String[count];		
		int index = 0;
		while (e.hasMoreElements())
		{
			IProperty prop = (IProperty) e.nextElement();
			Object key = prop.getProperty();
			if (key != null)
			{
				key = key.toString();
			}
			
			result[index++] = (String)key;
		}
		
		return result;
	}

	
	/**
	 * Returns the root descriptor of "#DATA", cast to TestObjectProperties.
	 */
	public TestObjectProperties getTestObjectData ()
	{
		return (TestObjectProperties) getProperty (DATA);
	}

	
	/**
	 * Returns the root's data if present. Otherwise it scans one level at a time for the first
	 * child with data, descending only into the first child's children. Example: if the root and
	 * its children A and B have no data and A's child A1 has data, A1's data is returned, and B's
	 * children are never examined.
	 */
	public TestData getTestData ()
	{
		TestObjectProperties props = getTestObjectData();
		if (props == null)
		{
			return null;
		}
		
		TestData td = (TestData) props.getData();
		if (td == null)
		{
			ITestObjectDescriptor children[] = props.getChildren();
			while ((td == null) && (children != null))
			{
				for (int index = 0, length = children.length; index < length; index++)
				{
					td = (TestData) children[index].getData();
					if (td != null)
					{
						break;
					}
				}
				
				if (td == null)
				{
					// An empty children array sets children to null, which ends the loop with a
					// null result.
					children = (children.length > 0) ? children[0].getChildren() : null;
				}
			}
			return td;
		}
		return td;
	}
	

	public void setTestObjectData (TestObjectProperties data)
	{
		setProperty (DATA, data);
	}
	
	
	//
	// IReplaceValueClass
	//
	
	public Object replace (Object right)
	{
		if ((right != null) && (right instanceof IFtVerificationPointData))
		{
			PropertySet leftSet = internalGetPropertySet();
			PropertySet rightSet = ((FtVerificationPointData)right).internalGetPropertySet();
			// The merged result must be a PropertySet, or this cast fails.
			return new FtVerificationPointData ((PropertySet) replace (leftSet, rightSet));
		}
		
		return right;
	}
	
	/**
	 * Both values are unwrapped from ObjectReference first. The manager registered for the left
	 * value's class performs the replacement if it implements IReplace, and this instance is
	 * passed as its callback. Otherwise, or when either side is null, right is returned.
	 */
	public Object replace (Object left, Object right)
	{
		if ((left != null) && (right != null))
		{
			// obtain instance value objects.
			if (left instanceof ObjectReference)
			{
				left = ((ObjectReference)left).getObject();
			}
			
			if (right instanceof ObjectReference)
			{
				right = ((ObjectReference)right).getObject();
			}
			
			
			IManageValueClass value =
				RegisteredConverters.managerForClass (left.getClass());
				
			if ( (value != null)
				 && (value instanceof IReplace))
			{
				return ((IReplace) value).replace (left, right, this);
			}
			
			return right;
		}
		else
		{
			return right;
		}
	}


	/**
	 * Deletes the property before adding it again. Unlike most debug output in this class, these
	 * two messages are not guarded by FtDebug.DEBUG.
	 */
	public void updateProperty (String propertyName, Object value){
		debug.debug("updateProperty : propertyName=" +propertyName +" , value="+value);
		removeProperty(propertyName);
		setProperty (propertyName, value);
		debug.debug("updateProperty: getProperty("+propertyName+") = " +getProperty(propertyName));
		
	}

	
	/**
	 * Caches the base image name. Once a non-null name has been found, it is returned on every
	 * later call, even if "#DATA" changes.
	 */
	private String fullImageName = null;

	
	/**
	 * gets the full image file name for the base image
	 * @return full image file name on the Agent.Does not validate if this file really exists.
	 * Calling agent has responsibility to do validation.
	 */

	public String getFullImageFileName ()
	{
		if (fullImageName != null) 
		{
			debug.debug("FtVerificationPointData :: getFullImageFileName()"+fullImageName);
			return fullImageName;
		}
	
		TestData testdata = getTestData();
		if(testdata==null) return null;
		
		if(testdata instanceof TestDataBufferedImage){
			fullImageName= ((TestDataBufferedImage)testdata).getFullImageFileName();
   	    }
		return fullImageName;

	}
	
	
	/**
	 * Set on the first image capture by the private getCurrentData and shared by all instances.
	 */
	static Class playbackMonitorClass;
}
