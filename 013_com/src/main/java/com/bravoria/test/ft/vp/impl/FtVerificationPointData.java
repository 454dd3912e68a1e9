/*
 * Holds the recorded data of a verification point as a PropertySet whose DATA entry is a tree of
 * TestObjectProperties descriptors and whose AUXDATA entry lists registered auxiliary files. The
 * static load and store methods move the object to and from XML, and load also wraps older files
 * that hold only a bare PropertySet. At playback getCurrentData deep-copies the set, resolves each
 * unmasked descriptor to a live test object through the script definition and object map, and
 * fills the copy with fresh data. compare then pairs the copy's unmasked descriptors with the
 * expected tree by their "#id" property and averages the per-descriptor scores from
 * compare(Object, Object).
 */
package com.bravoria.test.ft.vp.impl;

import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.manager.ObjectManager;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.script.IScriptDefinition;
import com.bravoria.test.ft.script.ScriptCommandFlags;
import com.bravoria.test.ft.sys.RegisteredConverters;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.sys.XmlPersist;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.OptionManager;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.vp.IFtVerificationPointData;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.ITestObjectDescriptor;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Manages the information associated with a verification point
 * where the verification point is a FT verification point.
 */
public class FtVerificationPointData
	implements IFtVerificationPointData, IAuxiliaryDataManager, ICompareValueClass {

	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	static final public String PROPERTIES                    = "properties";
	/**
	 * These are the data type names that getCurrentData handles itself, capturing either all
	 * properties or only the standard properties of the live object; any other type is asked of
	 * the test object.
	 */
	static final public String STANDARD                      = "standardProperties";
	/**
	 * Key in a descriptor's test object properties whose ScriptCommandFlags value find passes on
	 * when building the TestObject.
	 */
	static final public String TESTOBJECTSTATE               = ".testObjectState";

	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	private static FtDebug debug  = new FtDebug("vp");

	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	private PropertySet properties = null;
	/**
	 * Path of the data file; it is transient, and load sets it again from the path it read, so it
	 * is only known for objects that were loaded or given a name.
	 */
	private transient String fileName = null;

	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	static final protected String DATA      = "#DATA";
	/**
	 * Keys into properties: DATA maps to the root descriptor tree and AUXDATA to a Vector of
	 * auxiliary file names.
	 */
	static final protected String AUXDATA   = "#AUXILARY DATA";

	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	/**
	 * Creates an instance of this class.
	 */
	public FtVerificationPointData() { }

	public FtVerificationPointData(final String lFileName) {
		fileName = lFileName;
	}

	public FtVerificationPointData(final PropertySet lProperties) {
		properties = lProperties;
	}

	public FtVerificationPointData(final String lFileName, final PropertySet lProperties) {
		fileName   = lFileName;
		properties = lProperties;
	}

	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	public PropertySet internalGetPropertySet(){
		// Returns the live set, not a copy, so changes made through it change this object.
		return properties;
	}

	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	//

	/**
	 * Loads verification point data from the given file, wrapping old format property sets.
	 *
	 * @param lDataStoreFileName The file to read.
	 */
	public static Object load(final String lDataStoreFileName) {
		// Reads the object with no extra options; a null result is returned as it is.
		Object obj = new XmlPersist().persistIn(
			lDataStoreFileName, null);
		if(obj != null){
			// Older files deserialize to a bare PropertySet whose DATA value is a
			// TestObjectProperties; those are wrapped so that callers get the same class as for
			// newer files.
			if(obj instanceof PropertySet && FtVerificationPointData.isOldFormat(obj)){
				obj = new FtVerificationPointData(
					lDataStoreFileName, (PropertySet) obj);
			}
			// The file name is set whether the object was wrapped or read directly, so
			// getAuxiliaryDataFileName later works from where the object was loaded; results of
			// other types are returned unchanged.
			if(obj instanceof FtVerificationPointData){
				((FtVerificationPointData) obj).setVPFileName(lDataStoreFileName);
			}
		}
		return obj;
	}

	/**
	 * Tells the two file forms apart by the type of the DATA value alone.
	 */
	protected static boolean isOldFormat(Object obj){
		return((obj != null) && 
			(obj instanceof PropertySet) &&
			(((PropertySet) obj).getProperty(DATA).getValue() instanceof TestObjectProperties)
		);
	} 
	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	//

	/**
	 * Writes the given object to the given file.
	 *
	 * @param lDataStoreFileName The file to write.
	 * @param lScriptAssetObject The object to write.
	 */
	public static void store(final String lDataStoreFileName, final Object lScriptAssetObject) {
		// The option only controls the layout of the written XML, not its content.
		boolean prettyPrint = OptionManager.getBoolean(
			"rt.format_xml_output");
		new XmlPersist().persistOut(lScriptAssetObject, lDataStoreFileName, null, prettyPrint);
	}

	public void setVPFileName(String lFileName){
		fileName = lFileName;
	}

	public String getVPFileName(){
		return fileName;
	}

	public String getAuxiliaryDataFileName(final String lExtension){
		// Builds the name from the verification point file name, stripping its suffix with
		// FileManager and adding '.' and the given extension, so the file name must have been set
		// first.
		final String vpFileName = getVPFileName();
		return (new StringBuffer()).append(FileManager.stripFileSuffix(vpFileName)).append('.').append(lExtension).toString();
	}


	/**
	 * 
	 * @param aDataStoreFileName The name of the registered auxiliary FT data file.
	 */
	public void registerAuxiliaryData(String aDataStoreFileName) {
		// The Vector is created on first use and stored through setProperty, which also creates
		// the property set if needed; names are appended in order without checking for duplicates.
		Vector v = (Vector) getProperty(AUXDATA);
		if(v == null){
			v = new Vector(10);
			setProperty(AUXDATA, v);
		}
		v.addElement(aDataStoreFileName);
	}

	/**
	 * This method is called when the name of a test object name is modified.
	 * When the name is modified, this method is called to update references in the verification point.
	 * 
	 * @param aOldName The old name of the test object in the object map.
	 * @param aNewName The new name of the test object in the object map.
	 *
	 * @return 'true' if an update was done, 'false' otherwise.
	 */
	public boolean updateTestObjectName(String aOldName, String aNewName) {
		boolean ok = false;
		// Only a descriptor tree stored under DATA is searched; with no tree the result is false.
		Object obj = getProperty(DATA);
		if((obj != null) && (obj instanceof ITestObjectDescriptor)) {
			ok = updateTestObjectName((ITestObjectDescriptor) obj, aOldName, aNewName);
		}
		return ok;
	}

	private boolean updateTestObjectName(ITestObjectDescriptor aDescriptor, String aOldName, String aNewName) {
		// Searches depth first, testing a node before its children, and stops at the first
		// "#scriptname" equal to the old name, so at most one descriptor is renamed per call.
		Object obj = aDescriptor.getTestObjectProperty("#scriptname");
		if((obj != null) && (obj.equals(aOldName))) {
			aDescriptor.setTestObjectProperty("#scriptname", aNewName);
			return(true);
		}
		else {
			int count;
			ITestObjectDescriptor[] children = aDescriptor.getChildren();
			// A null child array is treated as having no children.
			count = (children != null) ? children.length : 0;
			for(int i=0; i<count; i++) {
				if(updateTestObjectName(children[i], aOldName, aNewName)){
					return(true);
				}
			}
		}
		return(false);
	}

	public ITestObjectDescriptor[] find(IScriptDefinition aDefinition, ObjectMap aMap, TestObject aAuthTestObject) {
		// Yields null when no tree is stored; otherwise the array has one entry per unmasked
		// descriptor, in tree order with each parent before its children.
		TestObjectProperties top = (TestObjectProperties) getProperty(DATA);
		if(top != null) {
			// collect all unmasked descriptors of the verification point.
			Vector v = new Vector();
			findActive(top, v);
			int count = v.size();
			ITestObjectDescriptor[] tods = new ITestObjectDescriptor[count];
			for(int i=0; i<count; i++) {
				tods[i] = (ITestObjectDescriptor) v.elementAt(i);
				// Each descriptor is resolved against the live application here; the TestObject
				// found is not kept, and only the descriptors are returned.
				find((TestObjectProperties) tods[i], aDefinition, aMap, aAuthTestObject);
			}
			return tods;
		}
		return null;
	}

	private void findActive(ITestObjectDescriptor aTOD, Vector aVector) {
		// Pre-order walk in which a masked node is skipped but its children are still visited, so
		// unmasked descriptors under a masked parent are collected.
		if(aTOD.getMasked() == false) {
			aVector.addElement(aTOD);
		}
		ITestObjectDescriptor[] top = aTOD.getChildren();
		for(int i=0; i<top.length; i++) {
			findActive(top[i], aVector);
		}
	}

	private TestObject find(TestObjectProperties aTOD, IScriptDefinition aDefinition, ObjectMap aMap, TestObject aAuthTestObject) {
		TestObject testObject = null;
		// get the script name of this object.
		String objName = (String) aTOD.getTestObjectProperty("#scriptname");
		ScriptCommandFlags scf = (ScriptCommandFlags) aTOD.getTestObjectProperty(TESTOBJECTSTATE);
		// When no state is stored the flags are -1, which is passed to the TestObject constructor
		// as it is.
		long flags = (scf != null) ? scf.getFlags() : -1;
		// convert the script name to an object map identifier.
		String mapId = aDefinition.getMapId(objName);
		// find the test object on the screen.
		TestObject realObject = new TestObject(aMap.getSharedInstance(aMap.find(mapId)), aAuthTestObject, flags);
		
		// Calls addProxyReference on the located object with this test context's mailslot name and
		// ".VP", and returns the TestObject that call yields.
		testObject = (TestObject) ObjectManager.findObjectAndInvoke(realObject, "addProxyReference", "(Ljava.lang.String;Ljava.lang.String;)Lcom.bravoria.test.ft.domain.ProxyTestObject;", new Object[] { TestContext.getMailslotName(), ".VP" });
		
		return testObject;
	}

	/**
	 * 
	 * @return First object in the verification point tree that is unmasked.  null if 
	 * no object can be found.
	 */
	public ITestObjectDescriptor findFirst() {
		// The root is returned when it is unmasked and holds data; otherwise the search moves on
		// to its children, and a null root gives null.
		ITestObjectDescriptor tod = (ITestObjectDescriptor) getProperty(DATA);
		if(tod != null){
			if(tod.getMasked() || tod.getData() == null) {
				tod = findFirstUnmasked(tod);
			}
		}
		return tod;
	}

	/**
	 * Checks all direct children before descending into any of them, so a nearer descriptor wins.
	 * For example, if the root's first child A has an unmasked grandchild with data and the second
	 * child B is itself unmasked with data, B is returned.
	 */
	private ITestObjectDescriptor findFirstUnmasked(ITestObjectDescriptor aTOD) {
		ITestObjectDescriptor[] children = aTOD.getChildren();
		ITestObjectDescriptor tod;
		int i;
		//
		// look first for children of a parent.  this lets us get parents before children.
		for(i=0; i<children.length; i++) {
			tod = children[i];
			if(tod.getMasked() == false && tod.getData() != null) {
				return tod;
			}
		}
		for(i=0; i<children.length; i++) {
			tod = findFirstUnmasked(children[i]);
			if(tod != null) {
				return tod;
			}
		}
		return null;
	}

	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	/**
	 * Compares the current data to the expected data and returns the percentage of 
	 * unmasked data in this IVerificationPointData that matched the data in the test script.
	 * This is done by comparing the test object data.
	 *
	 * @param lExpectedData A reference to an IFtVerificationPointData object.  This object
	 * is usually the same class type as the original class upon which this method is called.
	 * 
	 * @return An integer between 0 and 100 indicating the percentage that this
	 * IVerificationPointData matched the parameter lExpectedData.  A return value of 100
	 * indicates an exact match while 0 indicates the two objects were totally different.
	 */
	public int compare(final Object lExpectedData) {
		int total = 0;
		// collect all unmasked descriptors of the verification point.
		Vector v = new Vector(20);
		// Descriptors are gathered from this object, which holds the actual data, so the average
		// is taken over the actual tree's unmasked nodes.
		findUnmasked(getTestObjectData(), v);
		if(lExpectedData != null && (lExpectedData instanceof IFtVerificationPointData)){
			TestObjectProperties emtop = ((FtVerificationPointData) lExpectedData).getTestObjectData();
			final int count = v.size();
			if(count > 0){
				for(int i=0; i<count; i++) {
					TestObjectProperties atop = (TestObjectProperties) v.elementAt(i);
					Object value = atop.getTestObjectProperty("#id");
					final String id = (value != null) ? value.toString() : null;
					// Pairs are matched by "#id" anywhere in the expected tree; a descriptor with
					// no match adds 0 but still counts in the divisor.
					final ITestObjectDescriptor etod = findRight(id, emtop);
					if(etod != null) {
						total += compare(atop.getData(), etod.getData());
					}
				}
				// Integer division truncates. For example, three unmasked descriptors scoring 100,
				// 50 and unmatched give 150 / 3 = 50, while scores of 100, 0 and 0 give 33. Having
				// no unmasked descriptors or no expected data leaves 0.
				total = total / count;
			}
		}
		return total;
	}

	private void findUnmasked(ITestObjectDescriptor aTOD, Vector aList) {
		// Same pre-order collection as findActive, except that a null root adds nothing.
		if(aTOD != null){
			if(!aTOD.getMasked()) {
				aList.addElement(aTOD);
			}
			ITestObjectDescriptor[] top = aTOD.getChildren();
			for(int i=0; i<top.length; i++) {
				findUnmasked(top[i], aList);
			}
		}
	}

	private ITestObjectDescriptor findRight(final String aID, final ITestObjectDescriptor aTOD) {
		// Pre-order search that returns the first descriptor whose "#id" string equals aID; a null
		// aID never matches, because equals is called on the stored id.
		Object value = aTOD.getTestObjectProperty("#id");
		final String id = (value != null) ? value.toString() : null;
		if((id != null) && id.equals(aID)) {
			return aTOD;
		} 
		ITestObjectDescriptor tod;
		final ITestObjectDescriptor[] children = aTOD.getChildren();
		for(int i=0; i<children.length; i++) {
			tod = findRight(aID, children[i]);
			if(tod != null) {
				return tod;
			}
		}
		return(null);
	}

	/**
	 * Compares the lActualData against the lExpectedData and returns the percent 
	 * that the actual data matches the expected data.  The percentage may be 100% if both parameters
	 * are equal, 0% if they do not match at all and some other percentage if some intermediate
	 * matching occurs.
	 *
	 * @param lActualData The current object.  The actual data to be compared.
	 *
	 * @param lExpectedData The expected data.  The baseline data to which the actual data is
	 * to be compared.
	 *
	 * @return An integer value between 0 and 100 indicating the percentage that the actual
	 * matches the expected data.  100 indicates an exact match and 0 indicates total unmatch.
	 */
	public int compare(Object lActualData, Object lExpectedData) {
		// The same reference, including both values being null, is a full match; if exactly one
		// value is null the result is 0.
		if(lActualData == lExpectedData) {
			return 100;
		}
		int total = 0;
		if(lActualData != null && lExpectedData != null){
			// The value manager is chosen by the actual value's class name and is given this
			// object so that it can call back for nested values; without a manager the result is
			// all or nothing, decided by equals.
			IManageValueClass mgr = RegisteredConverters.managerForClass(lActualData.getClass().getName());
			if(mgr != null){
				total = mgr.compare(lActualData, lExpectedData, this);
			}
			else {
				total = (lActualData.equals(lExpectedData)) ? 100 : 0;
			}
		}
		return total;
	}

	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	/**
	 * Returns the current data of the object that this verification point references.
	 * The current data is the real data associated with the object referenced by this verification point.
	 *
	 * @param lDefinition A reference to the script definition.
	 *
	 * @param lMap A reference to the object map for the application.
	 *
	 * @param lAuthTestObject Specifies the authentication TestObject.
	 * 
	 * @return A copy of this object, except all the data has been refreshed.
	 */
	public IFtVerificationPointData getCurrentData(IScriptDefinition lDefinition, ObjectMap lMap, TestObject lAuthTestObject) {
		// Works on a deep copy so that refreshing the data leaves this object's recorded values
		// intact; the copy has no file name.
		final FtVerificationPointData copy = new FtVerificationPointData();
		copy.properties = copyPropertySet(properties);
		updateData(copy.getTestObjectData(), lDefinition, lMap, lAuthTestObject);
		return copy;
	}
	/**
	 * 
	 * @param lSrc The source object to copy.
	 */
	private PropertySet copyPropertySet(Object lSrc) {
		// Nested TestObjectProperties, PropertySet and MaskedPropertySet values are copied
		// recursively; any other value, such as the AUXDATA Vector, is shared with the source.
		if(lSrc == null) { return null; }
		PropertySet copy = new PropertySet();
		Enumeration en = ((PropertySet) lSrc).getProperties();
		while(en.hasMoreElements()) {
			IProperty prop = (IProperty) en.nextElement();
			Object obj = prop.getValue();
			if(obj instanceof TestObjectProperties){
				copy.addProperty(prop.getProperty(), copyTestObject(obj));
			} 
			else if(obj instanceof PropertySet) {
				copy.addProperty(prop.getProperty(), copyPropertySet(obj));
			} 
			else if(obj instanceof MaskedPropertySet) {
				copy.addProperty(prop.getProperty(), copyMaskedPropertySet(obj));
			}
			else {
				copy.addProperty(prop.getProperty(), obj);
			}
		}
		return copy;
	}
	/**
	 * 
	 * @param lSrc The source object to copy.
	 */
	private MaskedPropertySet copyMaskedPropertySet(Object lSrc) {
		// Same recursion as copyPropertySet, but it keeps each property's mask flag.
		if(lSrc == null) { return null; }
		MaskedPropertySet copy = new MaskedPropertySet();
		Enumeration en = ((MaskedPropertySet) lSrc).getProperties();
		while(en.hasMoreElements()) {
			IMaskedProperty prop = (IMaskedProperty) en.nextElement();
			Object obj = prop.getValue();
			boolean masked = prop.getMasked();
			if(obj instanceof TestObjectProperties){
				copy.addProperty(prop.getProperty(), copyTestObject(obj), masked);
			} 
			else if(obj instanceof PropertySet) {
				copy.addProperty(prop.getProperty(), copyPropertySet(obj), masked);
			} 
			else if(obj instanceof MaskedPropertySet) {
				copy.addProperty(prop.getProperty(), copyMaskedPropertySet(obj), masked);
			}
			else {
				copy.addProperty(prop.getProperty(), obj, masked);
			}
		}
		return copy;
	}
	/**
	 * 
	 * @param lSrc The source object to copy.
	 */
	private ITestObjectDescriptor copyTestObject(Object lSrc) {
		if(lSrc == null) { return null; }
		TestObjectProperties top = (TestObjectProperties) lSrc;
		// Copies the test object and property sets, the mask flag and every child, which gives a
		// descriptor tree built from new nodes.
		TestObjectProperties copy = new TestObjectProperties(
			copyPropertySet(top.getTestObject()), copyMaskedPropertySet(top.getProperties()));
		copy.setMasked(top.getMasked());
		ITestObjectDescriptor[] children = top.getChildren();
		for(int i=0; i<children.length; i++) {
			copy.addChild(copyTestObject(children[i]));
		}
		return copy;
	}

	private void updateData(ITestObjectDescriptor lTod, IScriptDefinition lDefinition, ObjectMap lMap, TestObject lAuthTestObject) {
		// Masked descriptors keep their recorded data, but their children are still refreshed.
		if(!lTod.getMasked()) {
			lTod.setData(getCurrentData(lTod, lDefinition, lMap, lAuthTestObject), lTod.getDataType());
		}
		ITestObjectDescriptor[] children = lTod.getChildren();
		for(int i=0; i<children.length; i++) {
			updateData(children[i], lDefinition, lMap, lAuthTestObject);
		}
	}

	/**
	 * 
	 * @param lTestObjectDescriptor TestObjectProperties
	 */
	public ITestData getData(ITestObjectDescriptor lTestObjectDescriptor) {
		return ((TestObjectProperties) lTestObjectDescriptor).getData();
	}
	/**
	 * 
	 * @param lTestObjectDescriptor TestObjectProperties
	 */
	public ITestData getCurrentData(ITestObjectDescriptor lTestObjectDescriptor, IScriptDefinition lDefinition, ObjectMap lMap, TestObject lAuthTestObject) {
		TestObjectProperties top = (TestObjectProperties) lTestObjectDescriptor;
		// The live object is resolved before the type is checked, so the lookup happens even when
		// the method then returns null.
		TestObject toToVerify = find(top, lDefinition, lMap, lAuthTestObject);			
		final String dataType = top.getDataType();
		if(dataType != null) {
			if(dataType.equals(PROPERTIES)) {
				TestData td = new TestData();
				td.setType(PROPERTIES);
				// Every captured property is marked masked in the new set.
				td.setProperty("data", new MaskedPropertySet(toToVerify.getProperties(), true), false);
				return td;
			} 
			else if(dataType.equals(STANDARD)) {
				TestData td = new TestData();
				td.setType(STANDARD);
				td.setProperty("data", new MaskedPropertySet(toToVerify.getStandardProperties(), true), false);
				return td;
			}
		} 
		else if(top.getData() == null) {
			return null;// no data type and no recorded data.
		}
		// Other types, and a null type when recorded data exists, are read from the live object
		// through getTestData.
		return toToVerify.getTestData(dataType);
	}
	/**
	 * 
	 * @param lTestObjectDescriptor TestObjectProperties
	 */
	public void setData(ITestObjectDescriptor lTestObjectDescriptor, ITestData lData) {
		TestObjectProperties top = (TestObjectProperties) lTestObjectDescriptor;
		// Keeps the descriptor's existing data type.
		top.setData(lData, top.getDataType());
	}

	/**
	 * 
	 * @param lField The name of the property to retrieve.
	 */
	public Object getProperty(String lField) {
		// Null is returned both when no set exists and when the key is absent, and a stored null
		// value looks the same.
		if(properties == null) {
			return null;
		}
		IProperty p = properties.getProperty(lField);
		if(p == null) {
			return null;
		}
		return p.getValue();
	}
	/**
	 * 
	 * @param lField The name of the property to create or update.
	 * @param lValue The value to associate with the property.
	 */
	public void setProperty(String lField, Object lValue) {
		if(properties == null) {
			properties = new PropertySet();
		}
		// A key that already exists has its value replaced in place rather than getting a second
		// entry.
		properties.addProperty(lField, lValue);
	}

	public String[] getPropertyKeys() {
		String[] keys = null;
		if(properties == null) {
			return null;
		}
		Enumeration en = properties.getProperties();
		// The array size is taken from the count before the walk; names are turned into strings in
		// stored order, and a null name stays null.
		keys = new String[properties.getPropertyCount()];
		int count = 0;
		while(en.hasMoreElements()) {
			Object obj = ((IProperty) en.nextElement()).getProperty();
			if(obj != null) {
				obj = obj.toString();
			}
			keys[count++] = (String) obj;
		}
		return keys;
	}

	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	public TestObjectProperties getTestObjectData() {
		return (TestObjectProperties) getProperty(DATA);
	}
	/**
	 * 
	 * @param lData The test object data to set.
	 */
	public void setTestObjectData(TestObjectProperties lData) {
		setProperty(DATA, lData);
	}

}
