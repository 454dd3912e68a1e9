/*
 * Presents a visual-object-map entry as a cached test object, built from a mapped object, a
 * caller-owned property table and a vector of verification-point test data. The constructor copies
 * each recognition property of the mapped object into its own table. It then splits each test-data
 * item into two tables keyed by test-data type: localized strings for listing types, and data
 * objects for lookup. Name, class, role, weights and rectangles are read live from the mapped
 * object, while property reads go to the caller's table. Hierarchy, invocation and waiting members
 * return null or do nothing.
 */
package com.bravoria.test.ft.vom;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.DomainTestObject;
import com.bravoria.test.ft.object.interfaces.ProcessTestObject;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.recorder.CachedTestObject;
import com.bravoria.test.ft.recorder.TestObjectManager;
import com.bravoria.test.ft.script.ScriptCommandFlags;
import com.bravoria.test.ft.value.MethodInfo;
import com.bravoria.test.ft.vom.vp.VomVpTestData;
import com.bravoria.test.ft.vp.ITestData;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Hashtable;
import java.util.Vector;

public class VOMCachedTestObject extends CachedTestObject
{
	/**
	 * Source for the delegating getters; setMappedObject can replace it, but recoProperties keeps
	 * what was copied from the constructor's object.
	 */
	IMappedTestObject mto;
	/**
	 * This is the caller's own vector, not a copy, so clearCache empties the caller's vector too.
	 */
	Vector vpTestData;
	Hashtable propData;
	Hashtable recoProperties;
	/**
	 * Test-data type to localized string, handed out whole by getTestDataTypes.
	 */
	Hashtable testData;
	/**
	 * Test-data type to data object, read by getTestData and cast to ITestData there.
	 */
	Hashtable controlTestData;
	BufferedImage controlImage;

	public VOMCachedTestObject(TestObject testObj, TestObjectManager testObjMgr, Hashtable propData, Vector td, IMappedTestObject mto) 
	{
		super(testObj, testObjMgr);
		this.mto = mto;
		this.vpTestData = td;
		this.propData = propData;

		// Empty tables are created first so the getters return empty tables, not null, when the
		// mapped object has no property names or the vector is empty.
		this.recoProperties = new Hashtable();
		this.testData = new Hashtable();
		this.controlTestData = new Hashtable();

		// Needs a non-null mapped object because its property names are read at once.
		populateRecognitionProperties(mto);
		populateTestData(td);
	}

	private void populateRecognitionProperties(IMappedTestObject mto)
	{
		String propNames[] = mto.getPropertyNames();
		if( propNames == null || propNames.length <= 0 )
			return;

		int len = propNames.length;
		// Replaces the empty table with one sized to the property count at load factor 1.0, so all
		// len entries fit without a rehash.
		recoProperties  = new Hashtable(len, 1.0f);
		
		for( int i=0; i<len; i++ )
		{
			String key = propNames[i];
			// Hashtable rejects null values, so a property whose value is null makes put throw
			// NullPointerException.
			recoProperties.put(key, mto.getProperty(key));
		}
		return;
		
	}

	private void populateTestData(Vector td)
	{
		if( td==null || td.size() <=0 )
			return;
		
		for( int i=0; i<td.size(); i++ )
		{
			// Every element must be a VomVpTestData or the cast throws ClassCastException.
			VomVpTestData vpTestData = (VomVpTestData) td.get(i);
			// Two items with the same type leave only the later one in both tables.
			testData.put(vpTestData.getTestDataType(), vpTestData.getLocalizedString());
			controlTestData.put(vpTestData.getTestDataType(), vpTestData.getData());
		}
		return;
	}

	/**
	 * Only the two caller-supplied collections are emptied; recognition properties and both
	 * test-data tables built in the constructor remain, so getTestData still answers after
	 * getProperty stops finding anything.
	 */
	public void clearCache() 
	{
		if ( vpTestData != null )
			vpTestData.clear();
		
		if ( propData != null)
			propData.clear();
	}


	public String getDescriptiveName() 
	{
		return mto.getDescriptiveName();
	}

	
	public DomainTestObject getDomain() 
	{
		return null;
	}

	
	public BufferedImage getImage() 
	{
		return controlImage;
	}
	
	public void setImage(BufferedImage ctrlImage) 
	{
		controlImage = ctrlImage;
	}

	
	public CachedTestObject[] getMappableChildren() 
	{
		return null;
	}

	
	public CachedTestObject getMappableParent() 
	{
		return null;
	}

	public IMappedTestObject getMappedObject()
	{
		return mto;
	}

	
	public MethodInfo[] getMethods() 
	{
		return null;
	}

	
	public Hashtable getNonValueProperties() 
	{
		return null;
	}

	
	public String getObjectClassName() 
	{
		return (String) mto.getClassName();
	}

	
	public TestObjectReference getObjectReference() 
	{
		return null;
	}

	
	public CachedTestObject[] getOwnedObjects() 
	{
		return null;
	}

	
	public CachedTestObject getOwner() 
	{
		return null;
	}

	
	public CachedTestObject getParent() 
	{
		return null;
	}

	
	public ProcessTestObject getProcess() 
	{
		return null;
	}

	
	public Hashtable getProperties() 
	{
		return propData;
	}

	
	public Object getProperty(String propertyName) 
	{
		return propData.get(propertyName);
	}

	/**
	 * Unlike getProperty, this asks the mapped object rather than the caller's property table.
	 */
	public Object getPropertyFromMap(String propertyName)
	{
		return mto.getProperty(propertyName);
	}
	
	public Hashtable getRecognitionProperties() 
	{
		return recoProperties;
	}

	public int getRecognitionPropertyWeight(String propertyName) 
	{
		return mto.getPropertyWeight(propertyName);
	}
	
	public String getRole() 
	{
		return mto.getRole();
	}

	
	/**
	 * Screen rectangle and visible area are both the rectangle at index 0 for the mapped object.
	 */
	public Rectangle getScreenRectangle() 
	{
		return VisualObjectMapUtil.getRectangle(mto, 0);
	}

	
	public ScriptCommandFlags getScriptCommandFlags() 
	{
		return null;
	}

	
	public Hashtable getStandardProperties() 
	{
		return super.getStandardProperties();
	}

	
	public ITestData getTestData(String testDataType) 
	{
		return (ITestData) controlTestData.get(testDataType);
	}

	
	public Hashtable getTestDataTypes() 
	{
		return testData;
	}

	
	public TestObject getTestObject() 
	{
		return super.getTestObject();
	}

	
	public CachedTestObject getTopMappableParent() 
	{
		return null;
	}

	
	public CachedTestObject getTopParent() 
	{
		return null;
	}

	
	public Rectangle getVisibleArea() 
	{
		return VisualObjectMapUtil.getRectangle(mto, 0);
	}

	
	public boolean hasImage() 
	{
		return super.hasImage();
	}

	
	public Object invoke(String method, String methodSignature, Object[] args) 
	{
		return null;
	}

	
	public Object invoke(String method) 
	{
		return null;
	}

	
	/**
	 * Reported as a deep, temporal cache of a mapped object that does not represent the screen.
	 */
	public boolean isDeepCache() 
	{
		return true;
	}

	
	public boolean isMappedObject() 
	{
		return true;
	}

	
	public boolean isRepresentingScreen() 
	{
		return false;
	}

	
	public void setRepresentingScreen(boolean b) 
	{
	}

	
	public boolean isSameObject(CachedTestObject cto) 
	{
		return false;
	}


	
	public boolean isTemporal() 
	{
		return true;
	}

	
	public void loadData(boolean justRecognitionInfo) 
	{
	}

	
	public String recognizeOCRText() 
	{
		return super.recognizeOCRText();
	}  

	
	public void setImageTmpName(String fileName) 
	{
		super.setImageTmpName(fileName);
	}

	
	public void setMappedObject(IMappedTestObject mto) 
	{
		this.mto = mto;
	}

	
	public void setProperty(String propertyName, Object propertyValue) 
	{
		super.setProperty(propertyName, propertyValue);
	}

	
	protected void setTestObject(TestObject testObject) 
	{
	    //The underlying test object is intentionally not set for this temporal test object.
	}

	
	public void unregister() 
	{
	}

	
	public ITestData updateTestData(String testDataState, ITestData testData) 
	{
		return null;
	}

	
	public void waitForExistence() 
	{
	}

	
	public void waitForExistence(double ft, double fbt) 
	{
	}

}
