package com.bravoria.test.ft.domain;

import com.bravoria.test.ft.BadArgumentException;
import com.bravoria.test.ft.InvalidTestDataTypeException;
import com.bravoria.test.ft.object.interfaces.IGraphical;
import com.bravoria.test.ft.object.manager.FindPropertySet;
import com.bravoria.test.ft.object.manager.TestObjectFinderAgent;
import com.bravoria.test.ft.script.Property;
import com.bravoria.test.ft.script.ScriptCommandFlags;
import com.bravoria.test.ft.sys.ContextObject;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.RegisteredObject;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.value.IndexerInfo;
import com.bravoria.test.ft.value.MethodInfo;

import java.awt.Point;
import java.awt.Rectangle;
import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The public ProxyTestObject class is the abstract proxy implementation supported by various
 * test domain implementations. Test domain specific proxies extend this class.
 */
public abstract class ProxyTestObject extends RegisteredObject implements IProxyBase, IDataDriven {

	//Proxy public class name constants.
	public static final String BROWSERTESTOBJECT_CLASSNAME= "BrowserTestObject"; //$NON-NLS-1$
	public static final String BROWSERTABTESTOBJECT_CLASSNAME= "BrowserTabTestObject"; //$NON-NLS-1$
	public static final String DOCUMENTTESTOBJECT_CLASSNAME= "DocumentTestObject"; //$NON-NLS-1$
	public static final String DOMAINTESTOBJECT_CLASSNAME= "DomainTestObject"; //$NON-NLS-1$
	public static final String FILEDIALOGTESTOBJECT_CLASSNAME= "FileDialogTestObject"; //$NON-NLS-1$
	public static final String FRAMETESTOBJECT_CLASSNAME= "FrameTestObject"; //$NON-NLS-1$
	public static final String GUISUBITEMTESTOBJECT_CLASSNAME= "GuiSubitemTestObject"; //$NON-NLS-1$
	public static final String GUITESTOBJECT_CLASSNAME= "GuiTestObject"; //$NON-NLS-1$
	public static final String INTERNALFRAMETESTOBJECT_CLASSNAME= "InternalFrameTestObject"; //$NON-NLS-1$
	public static final String PROCESSTESTOBJECT_CLASSNAME= "ProcessTestObject"; //$NON-NLS-1$
	public static final String SCROLLTESTOBJECT_CLASSNAME= "ScrollTestObject"; //$NON-NLS-1$
	public static final String SCROLLSUBITEMTESTOBJECT_CLASSNAME= "ScrollGuiSubitemTestObject"; //$NON-NLS-1$
	public static final String STATELESSGUISUBITEMTESTOBJECT_CLASSNAME= "StatelessGuiSubitemTestObject"; //$NON-NLS-1$
	public static final String SUBITEMTESTOBJECT_CLASSNAME= "SubitemTestObject"; //$NON-NLS-1$
	public static final String TESTOBJECT_CLASSNAME= "TestObject"; //$NON-NLS-1$
	public static final String TEXTGUITESTOBJECT_CLASSNAME= "TextGuiTestObject"; //$NON-NLS-1$
	public static final String TEXTGUISUBITEMTESTOBJECT_CLASSNAME= "TextGuiSubitemTestObject"; //$NON-NLS-1$
	public static final String TEXTSCROLLTESTOBJECT_CLASSNAME= "TextScrollTestObject"; //$NON-NLS-1$
	public static final String TEXTSELECTGUISUBITEMTESTOBJECT_CLASSNAME= "TextSelectGuiSubitemTestObject"; //$NON-NLS-1$
	public static final String SELECTGUISUBITEMTESTOBJECT_CLASSNAME= "SelectGuiSubitemTestObject"; //$NON-NLS-1$
	public static final String SELECTSCROLLGUISUBITEMTESTOBJECT_CLASSNAME= "SelectScrollGuiSubitemTestObject"; //$NON-NLS-1$
	public static final String TOGGLEGUITESTOBJECT_CLASSNAME= "ToggleGUITestObject"; //$NON-NLS-1$
	public static final String TOGGLETESTOBJECT_CLASSNAME= "ToggleTestObject"; //$NON-NLS-1$

	public static final String TOPLEVELTESTOBJECT_CLASSNAME= "TopLevelTestObject"; //$NON-NLS-1$
	public static final String TOPLEVELSUBITEMTESTOBJECT_CLASSNAME= "TopLevelSubitemTestObject"; //$NON-NLS-1$
	public static final String TRACKBARTESTOBJECT_CLASSNAME= "TrackbarTestObject"; //$NON-NLS-1$
	public static final String CROSSDOMAINCONTAINER_CLASSNAME= "CrossDomainContainer"; //$NON-NLS-1$
	public static final String EMBEDDEDBROWSERTESTOBJECT_CLASSNAME= "EmbeddedBrowserTestObject"; //$NON-NLS-1$
	public static final String FRAMESUBITEMTESTOBJECT_CLASSNAME= "FrameSubitemTestObject"; //$NON-NLS-1$
	public static final String ECLIPSETOPLEVELTESTOBJECT_CLASSNAME= "EclipseTestObject"; //$NON-NLS-1$
	public static final String SHELLTESTOBJECT_CLASSNAME= "ShellTestObject"; //$NON-NLS-1$
	
	public static final String PALETTEGUISUBITEMTESTOBJECT_CLASSNAME= "PaletteGuiSubitemTestObject"; //$NON-NLS-1$
	public static final String GEFEDITPARTTESTOBJECT_CLASSNAME= "GefEditPartTestObject"; //$NON-NLS-1$
	public static final String TABITEMTESTOBJECT_CLASSNAME= "TabitemTestObject"; //$NON-NLS-1$
	public static final String MESSAGEBOXTESTOBJECT_CLASSNAME= "MessageBoxTestObject"; //$NON-NLS-1$
	public static final String COLORDIALOGTESTOBJECT_CLASSNAME= "ColorDialogTestObject"; //$NON-NLS-1$

    protected static final FtDebug debug = new FtDebug("proxy"); //$NON-NLS-1$
    
public ProxyTestObject(Object theObjectInTheSUT) {
	super(theObjectInTheSUT);
}

/**
 * Returns this proxy.
 */
public ProxyTestObject getProxy() {
	return this;
}

public boolean equals(Object other) {
	if (other == null) {
		return false;
	}
	if (other instanceof ProxyTestObject)
		other = ((ProxyTestObject)other).getObject();
	// A proxy argument is unwrapped first, so this proxy equals another proxy on the same object
	// and also the raw object itself, using that object's own equals.
	return theTestObject.equals(other);
}

public boolean isSameObject(Object other) {
	if (other == null) {
		return false;
	}

	if (other instanceof ProxyTestObject)
		other = ((ProxyTestObject)other).getObject();

	// This compares references, so objects that are only equal, and not the same object, give
	// false here.
	if (getObject() == other) {
		return true;
	}
	else {
		return false;
	}
}

/**
 * isValidObject
 * 
 * Returns true by default; subclasses may override.
 */
public boolean isValidObject() {
	return true;
}

/**
 * Returns the test object class name as specified in 
 * com.bravoria.test.ft.domain.ProxyTestObject. 
 */
public abstract String getTestObjectClassName();

/**
 * Returns the specific Test Domain of this ProxyTestObject.
 */
public abstract TestDomainImplementation getTestDomain();

/**
 * Returns a descriptive name for the object.
 */
public abstract String getDescriptiveName();

/**
 * Returns the object role if present.
 */
public String getRole() { return null; }

/**
 * Returns the object class name from the SUT object, not the proxy object class name.
 */
public String getObjectClassName() {
	String className= null;
	Object objectInSut= getObject();
	if (objectInSut != null) {
		// When there is no object, the class name is null.
		className= objectInSut.getClass().getName();
	}
	return className;
}

/**
 * Returns an object's custom class name; null by default.
 */
public String getObjectCustomClassName() { return null; }

/**
 * Returns the object unique Id if present.
 */
public abstract String getUniqueId();

/**
 * Returns true if this ProxyTestObject should be mapped.
 * This is used mainly in the context of object mapping to add items to the map.
 */
public abstract boolean shouldBeMapped();

/**
 * Returns the object's parent.
 */
public abstract ProxyTestObject getParent();

/**
 * Returns the object's parent.
 * This method gives ContextObject info and knowledge of the context stack.
 */
public ProxyTestObject getParent(ContextObject context) {
	return getParent();
}

/**
 * Returns the parent object that is mappable.
 */
public abstract ProxyTestObject getMappableParent();

/**
 * Returns the parent object that is mappable.
 * This method gives ContextObject info and knowledge of the context stack.
 */
public ProxyTestObject getMappableParent(ContextObject context) {
	return getMappableParent();
}

/**
 * Returns the top-level parent of this object.
 */
public abstract ProxyTestObject getTopParent();

/**
 * Returns the top-level 'mappable' parent of this object.
 */
public abstract ProxyTestObject getTopMappableParent();

/**
 * Returns the object children.
 * This method gives ContextObject info and knowledge of the context stack.
 */
public ProxyTestObject[] getChildren(ContextObject context) {
	return getChildren();
}

/**
 * Returns the object children.
 */
public abstract ProxyTestObject[] getChildren();

/**
 * Returns the mappable object children.
 */
public abstract ProxyTestObject[] getMappableChildren();

/**
 * Returns the mappable object children.
 * This method gives ContextObject info and knowledge of the context stack.
 */
public ProxyTestObject[] getMappableChildren(ContextObject context) {
	return getMappableChildren();
}

/**
 * Returns the object owner
 */
public abstract ProxyTestObject getOwner();

/**
 * Returns the objects owned by the current object.
 */
public abstract ProxyTestObject[] getOwnedObjects();

/**
 * Returns the objects owned by the current object.
 * Used for mapping to request a filtered set of the 
 * owned objects for mapping.
 */
public ProxyTestObject[] getOwnedObjects(String flag) {
	return getOwnedObjects();
}

/**
 * Returns a value that denotes whether or not to suppress keyboard actions
 * for this object.
 * @return true, if keyboard actions should be suppressed for this object,
 * false, otherwise.
 */
public boolean suppressKeyAction() {
	return false;
}

/**
 * getScriptCommandAnchor()
 * If not null, the ScriptCommand should be anchored at the result of the method 
 * specification returned by this method.
 * By default, no anchor is returned.
 * The MethodSpecification should be a method call that returns an object; 
 * i.e. the result is not undefined.
 */
public MethodSpecification getScriptCommandAnchor() {
	return null;
}

/**
 * getScriptCommandFlags()
 * These flags determine the behavior of the command created by the 
 * invocation of this proxy method. By default all flags are set.
 */
public ScriptCommandFlags getScriptCommandFlags() {
	// -1L has all 64 bits set, so every flag is on.
	return new ScriptCommandFlags(-1L);
}

/**
 * Processes the mouse event info (passed in) on the calling object.
 */
public abstract void processMouseEvent(IMouseActionInfo actionInfo);

/**
 * Returns the appropriate Method Specification for selecting a point on the object.
 * The screen coordinates of the point are passed in. If the point is not valid on the 
 * ProxyTestObject null is returned.
 */
public abstract MethodSpecification getMethodSpecForPoint(Point screenPos);

/**
 * Returns a hashtable of all recognition properties specified for
 * this ProxyTestObject.
 */
public abstract Hashtable getRecognitionProperties();

/**
 * Returns the recognition weight of the specific property passed in.
 * If no specific weight is specified, 0 will be returned.
 */
public abstract int getRecognitionPropertyWeight(String name);

/**
 * Adds a recognition property to this ProxyTestObject.
 */
public abstract void addRecognitionProperty(String name, Object value, int weight);

/**
 * Returns true if this ProxyTestObject has any added
 * recognition properties.
 */
public abstract boolean hasAddedRecognitionProperties();

/**
 * Returns a hashtable of all properties and their values for this ProxyTestObject.
 */
public abstract Hashtable getProperties();

/**
 * Returns the names of ignorable properties; none by default.
 */
public String[] getIgnorableProperties(){
    // This returns an empty array, never null, so callers can iterate it without a check.
    return new String[0];
}

/**
 * Returns a hashtable of standard properties for this ProxyTestObject.
 */
public abstract Hashtable getStandardProperties();

/**
 * Returns the value of the named property for this ProxyTestObject.
 */
public abstract Object getProperty(String name);

/**
 * Sets a property value for this ProxyTestObject.
 */
public abstract void setProperty(String name, Object value);

/**
 * Returns a Hashtable of non-value properties for this ProxyTestObject.
 * These properties are in addition to the standard properties.
 * 
 * @return A list of Property names as Strings and their values.
 */
public abstract Hashtable getNonValueProperties();

/**
 * Returns the value at the specified index for the indexed property specified.
 * 
 * @param propertyName The name of the Property
 * @param indexers An array of indices for the property.
 * @return The value for the property with the given name at the given index
 */
public abstract Object getIndexer(String propertyName, Object[] indexers);

/**
 * Returns an array of the indexed properties supported by the domain proxy.
 */
public abstract IndexerInfo[] getIndexers();

/**
 * Sets the value at the specified index for the indexed property specified.
 * 
 * @param propertyName The name of the Property
 * @param indexers An array of indices for the property.
 * @param theValue The value to set
 */
public abstract void setIndexer(String propertyName, Object[] indexers, Object theValue);

/**
 * Returns an array of the methods implemented by the domain proxy.
 */
public abstract MethodInfo[] getMethods();

/**
 * Returns a Hashtable of IDataDriver data types (by Strings), which are the supported data types
 * for the component.
 * 
 * @return A list of data types that are supported by this component.
 */
public abstract java.util.Hashtable getTestDataTypes();

/**
 * Returns the specified data from the component.
 * By default every data type is invalid.
 */
public com.bravoria.test.ft.vp.ITestData getTestData(String dataType) {
	// The base class rejects every data type; subclasses that support data must override this.
	throw new InvalidTestDataTypeException(Message.fmt("proxy.test_data.invalid_type", dataType)); //$NON-NLS-1$
}

/**
 * updateTestData
 * Provide a way to fill in, modify, or revise ITestData object with new
 * information that may have become available.
 * The dataType should be one of the IDataDriver.getTestDataTypes().
 * The data is the ITestData to be updated.
 * By default the data is fetched again through getTestData(dataType).
 */
public com.bravoria.test.ft.vp.ITestData updateTestData(String dataType,
														com.bravoria.test.ft.vp.ITestData data) {
	// The data argument is ignored here, and the result is whatever getTestData returns.
	return getTestData(dataType);
}

/**
 * getDataDrivableCommands()
 * Returns a list of data drivable commands for this object instance.  A
 * data drivable command is one that can be used through datapool selection
 * to influence a different behavior or flow of the test script.
 * Currently only radio button groups are supported.
 * Returns null if there are no commands.
 * 
 * @param childrenCheckMode Toggles if the children should be checked for commands as well.
 */
public MethodSpecification[] getDataDrivableCommands(int childrenCheckMode) {
    Vector v = new Vector(20);
    addDataDrivableCommands(this, v, childrenCheckMode);
    int count = v.size();
    // When nothing is found the result is null, not an empty array.
    MethodSpecification[] result = count > 0? new MethodSpecification[count] : null;
    for (int i = 0; i < count; i++) {
        result[i] = (MethodSpecification)v.elementAt(i);
    }
    return result;
}

/**
 * Adds data drivable commands.  This is an internal helper method for getDataDrivableCommands().
 * 
 * @param childrenCheckMode 0 skips the children, 1 checks the direct children only,
 * any other value checks all descendants.
 */
protected void addDataDrivableCommands(ProxyTestObject po,
                                     Vector v,
                                     int childrenCheckMode) {
    if (po instanceof IGraphical) {
        // An object that is not showing is skipped together with its whole subtree, because the
        // return comes before the children are visited.
        if (!((IGraphical)po).isShowing()) {
            return;
        }
        // A disabled object contributes no command, but its children are still searched below. An
        // object that is not IGraphical is never asked for a command, yet its children are still
        // walked.
        if (((IGraphical)po).isEnabled()) {
            //add commands to make selections
            MethodSpecification m = po.getDataDrivableCommand();
            if (m != null) {
                m.setDataDrivable(true);
                v.addElement(m);
            }
            if (FtDebug.DEBUG) debug.debug(po.getDescriptiveName() + ": " + m); //$NON-NLS-1$
        }
    }
    
    if (childrenCheckMode != 0) {
        //a single level of children switches to no further depth
        int mode = (childrenCheckMode == 1) ? 0 : childrenCheckMode;
        ProxyTestObject[] members = po.getMappableChildren();
        int count = members != null ? members.length : 0;
        for (int i = 0; i < count; i++) {
            // The call is dispatched on po, so an override in the child's class decides how its
            // own subtree is handled.
            po.addDataDrivableCommands(members[i], v, mode);
        }
    }
}

/**
 * getDataDrivableCommand()
 * Returns a method call to do datapool drivable actions on the 
 * members of this object.  The method returned is a single command for
 * all operations.
 * If there is more than one such command it is returned as part of an instruction sequence.
 */
public MethodSpecification getDataDrivableCommand() {
    if (this instanceof IGraphical) {
        ProxyTestObject[] m = getMappableChildren();
        int count = m != null ? m.length : 0;
        if (count > 0) {
            Vector v = new Vector(32);
            for(int i = 0; i < count; i++) {
                if ("RadioButton".equals(m[i].getRole()) && m[i] instanceof IRadioButtonProxy) { //$NON-NLS-1$
                    v.addElement(m[i]);
                }
            }
            if (v.size() > 0) {
                return getRadioCommands(v);
            }
        }
    }
    return null;
}

/**
 * getRadioCommands()
 * Returns a method call to do the datapool drivable actions for the 
 * radio members of this object.  The method returned is a single command for
 * all operations.
 */
private MethodSpecification getRadioCommands(Vector members) {
    int count = members.size();
    //create a table of groups and members
    Hashtable t = new Hashtable(64);
    for (int i = 0; i < count; i++) {
        IRadioButtonProxy p = (IRadioButtonProxy)members.elementAt(i);
        Object key = p.getRadioButtonGroup();
        // Buttons without a group share one bucket under this placeholder, since a Hashtable
        // rejects null keys.
        if (key == null) key = "<UNDEFINED>";
        Vector v = (Vector)t.get(key);
        if (v == null) {
            v = new Vector(32);
            t.put(key, v);
        }
        v.addElement(p);
    }
    
    
    // Hashtable key order is unspecified, so the order of the group commands in the sequence does
    // not follow the order of the children.
    Enumeration e = t.keys();
    Vector processed = new Vector(t.size());
    while (e.hasMoreElements()) {
        Object key = e.nextElement();
        MethodSpecification m = getRadioGroupCommand(key, t);
        if (m != null) {
            processed.addElement(m);
        }
    }
    
    count = processed.size();
    // One group returns its command directly and several are wrapped in a sequence; if no group
    // gave a command, the result is null.
    if (count == 1) {
        return (MethodSpecification)processed.elementAt(0);
    } else if (count > 1) {
        return MethodSpecification.sequence(processed);
    }
    
    return null;
}

/**
 * getRadioGroupCommand()
 * Returns a method call to do the datapool drivable actions for the 
 * radio members of the given group.
 */
private MethodSpecification getRadioGroupCommand(Object key, Hashtable groups) {
    Vector v = (Vector)groups.get(key);
    //pick up a member and build its properties list
    IRadioButtonProxy p = null;
    // Every group vector gets at least one element when it is created, so p is never null after
    // the loop.
    int count = v.size();
    //search from the last member for the selected one; without a selection
    //the first member is used
    for (int i = count-1; i >= 0; i--) {
        p = (IRadioButtonProxy)v.elementAt(i);
        if (p.isRadioSelected()) {
            break;
        }
    }
    // The whole group table is passed, so the button can choose properties that tell it apart
    // across all groups.
    Property[] properties = p.getDataDrivenRecognitionProperties(groups);
    count = properties != null ? properties.length : 0;
    //if there are few enough properties we specify them one-by-one in the "atChild" method
    //otherwise, we build an array of "atProperty" calls as the Property array
    boolean useSimpleForm = count <= 2;
    String ddp = p.getVariableDataDrivenRecognitionProperty(properties);
    // For example, two properties give atChild(n1, v1, n2, v2) with four arguments, while three
    // properties give a three-element array of atProperty calls that is wrapped below as the
    // single argument.
    Object[] propertyArgs = new Object[useSimpleForm ? count*2 : count];
    for (int i = 0; i < count; i++) {
        String name = properties[i].getPropertyName();
        Object value = properties[i].getPropertyValue();
        //check if it is the property we will represent as data driven
        if (name.equals(ddp)) {
            value = getRadioGroupDataDrivenProperty(ddp, value, v);
        }
        if (useSimpleForm) {
            propertyArgs[i*2] = name;
            propertyArgs[i*2+1] = value;
        } else {
            Object args[] = new Object[]{name, value};
            propertyArgs[i] = MethodSpecification.scriptMethod("atProperty", args); //$NON-NLS-1$
        }
    }
    
    if (!useSimpleForm) {
        // The atProperty calls become a single Property[] constructor, which is the only argument
        // passed to atChild.
        propertyArgs = new Object[]{MethodSpecification.arrayConstructor(".script.Property", propertyArgs)}; //$NON-NLS-1$
    }
    
    MethodSpecification childSelector = MethodSpecification.scriptMethod("atChild", propertyArgs); //$NON-NLS-1$
    // clickRadio is recorded on this container, not on the button, and uses the container's anchor
    // and flags.
    MethodSpecification postDownSelection = MethodSpecification.proxyMethod(this, "clickRadio", new Object[]{childSelector}, getScriptCommandAnchor(), getScriptCommandFlags()); //$NON-NLS-1$
    return postDownSelection;
}

/**
 * getRadioGroupDataDrivenProperty()
 * Returns the datapool reference for the specified value. For a String value the
 * property values of all group members are included when every member has one.
 */
private MethodSpecification getRadioGroupDataDrivenProperty(String ddp, Object value, Vector component) {
    MethodSpecification ret;
    int count;
    // Values that are not Strings always get a plain datapool reference, with no member values.
    if (value instanceof String) {
        count = component.size();
        // The values follow the order of the group vector, which is the order the children were
        // found in.
        String[] values = new String[count];
        for (int i = 0; i < count; i++) {
            ProxyTestObject m = (ProxyTestObject)component.elementAt(i);
            Object newValue = m.getProperty(ddp);
            if (newValue != null) {
                values[i] = newValue.toString();
            } else {
                //just use the reference to the value as is
                count = 0;
                break;
            }
        }
        if (count > 0) {
            ret = MethodSpecification.datapoolRef(value, values);
            
        } else {
            ret = MethodSpecification.datapoolRef(value);
        }
    } else {
        ret = MethodSpecification.datapoolRef(value);
    }
    
    return ret;
}

public void ping(){
}

// channel support
private static BaseChannel baseChannel = null;

public IChannel getChannel() {
	// The channel is held in a static field, so every proxy shares the first one fetched from
	// TestContext.
	if (baseChannel == null)
	{
		baseChannel = TestContext.getBaseChannel();
	}
	return baseChannel;
}

/**
 * hasSpecialFrameState
 * 
 * Returns false by default; subclasses may override.
 */
public boolean hasSpecialFrameState() {
	return false;
}

/**
 * findChildrenWithProperties
 * Given a list of properties and possibly compound properties, find the children objects that
 * have these properties.
 * 
 * See also TestObjectFinderAgent.findChildrenWithProperties().
 */
public ProxyTestObject[] findChildrenWithProperties(FindPropertySet fps, boolean mappableOnly) {
	return TestObjectFinderAgent.findChildrenWithProperties(this,fps,mappableOnly);
}

/**
 * findChildrenWithPropertiesAndInvoke
 * Like "findChildrenWithProperties" except that the given method is invoked on the resulting objects.
 * 
 * See also TestObjectFinderAgent.findChildrenWithPropertiesAndInvoke().
 */
public Object findChildrenWithPropertiesAndInvoke(
	FindPropertySet fps,
	String methodName,
	String methodSignature,
	Object[] args,
	boolean mappableOnly,
	boolean invokeOnProxy) {
	return TestObjectFinderAgent.findChildrenWithPropertiesAndInvoke(
		this,
		fps,
		methodName,
		methodSignature,
		args,
		mappableOnly,
		invokeOnProxy);
}

/**
 * getField
 * 
 * Return the value of a field (static or instance) of the object in the SUT
 * with the given field name.
 * 
 * Primitive field values are returned wrapped.
 */
public Object getField(String fieldName) {
	Object field= null;
	Object theObject= getObject();
	try {
		Field f= null;
        try {
            // getDeclaredField finds fields of any access level, but only those declared directly
            // on that class.
            f= theObject.getClass().getDeclaredField(fieldName);
        } catch (java.lang.NoSuchFieldException nsfe) {
            //need to go looking in interfaces of the class and in superclasses
            //look at the interfaces of the current class
            Class[] basicInterfaces = theObject.getClass().getInterfaces();
            for (int x = 0; f == null && x < basicInterfaces.length; x++) {
                try {
                    f= basicInterfaces[x].getDeclaredField(fieldName);
                } catch (java.lang.NoSuchFieldException nsfe_for_interface) {
                    //nothing to do, the field was not in the interface
                }
            }
            
            //look at the class and its super classes
            if (f == null) {
                // The walk starts again at the concrete class, which was already checked, and then
                // climbs through the superclasses until it reaches Object.
                Class superClass = theObject.getClass();
                do {
                    try {
                        f = superClass.getDeclaredField(fieldName);
                    } catch (java.lang.NoSuchFieldException nsfe_for_interface) {
                        //nothing to do, the field was not in the class
                    }
                    superClass = superClass.getSuperclass();
                } while (f == null && superClass != null);
            
                if (f == null) {
                    //give up and throw the exception that was thrown above
                    throw nsfe;
                }
            }
        }

        f.setAccessible(true); // If private, setAccesible so we can get
		try {
			// Field.get(null) returns the value of a static field; for an instance field it throws
			// NullPointerException, which sends the read to the instance instead. Primitive values
			// come back wrapped.
			field= f.get(null);
		} //If static, use null instance
		catch (NullPointerException np) {
			field= f.get(theObject);
		} //If not static, etc.
	} catch (NoSuchFieldException nsf) {
		// A missing field and a field that cannot be read both produce the same
		// BadArgumentException message.
		throw new BadArgumentException(Message.fmt("proxy.bad_field", fieldName)); //$NON-NLS-1$
	} catch (IllegalAccessException iae) {
		throw new BadArgumentException(Message.fmt("proxy.bad_field", fieldName)); //$NON-NLS-1$
	}
	return field;
}

/**
 * isClassIndexConsidered
 * 
 * Hook to enable or disable index support in ProxyManager.
 */
public boolean isClassIndexConsidered() { 
	return true; 
}

/**
 * getVisualTopParent
 * 
 * Returns the top mappable parent of this object, going through the
 * channel when not called on the current channel.
 */
public ProxyTestObject getVisualTopParent() {
	// On the current channel the lookup runs directly; otherwise it is sent through the channel
	// and the result is cast back to a proxy.
	if (getChannel().isCurrentChannel())
	{
		return getTopMappableParent();
	}
	else
	{
		return (ProxyTestObject)getChannel().send(new ChannelRunnable() {
			public Object send() {
				return getTopMappableParent();
			}
		});
	}
}

/**
 * canTakeVP
 * 
 * Returns true by default: the object can take an object
 * or bitmap verification point.
 */
public boolean canTakeVP() { 
	return true; 
}

/**
 * getVisualClippableParent
 * 
 * Returns the parent whose clipped rectangle limits this object's visual
 * rectangle. Returns null unless overridden.
 */
protected ProxyTestObject getVisualClippableParent() {
	return null;
}

/**
 * vomClippedRectangle
 * 
 * Cached result of getVisualClippedRectangle(), set there.
 */
protected Rectangle vomClippedRectangle;

/**
 * getVisualClippedRectangle
 * 
 * Returns the visually clipped screen rectangle. If there is a visual clippable
 * parent with a non-empty clipped rectangle, the intersection with it is used;
 * otherwise the clipped screen rectangle of the object.
 * 
 * The result is cached in vomClippedRectangle.
 */
public Rectangle getVisualClippedRectangle() {
	// Once a non-null rectangle is computed it is returned from then on, even if the object has
	// moved, because this class never resets it; a null result is not cached and is computed again
	// on each call.
	if (vomClippedRectangle != null)
		return vomClippedRectangle;

	// this only applies to implementations of IGraphical.
	if (this instanceof IGraphical) {
		ProxyTestObject visualClipParent;
		Rectangle objectRect = ((IGraphical) this).getScreenRectangle();
		Rectangle parentClipRect = null;

		if (objectRect != null && !(objectRect.isEmpty())) {
			if ((visualClipParent = getVisualClippableParent()) != null) {
				// This recurses up the chain of clippable parents, and each parent fills its own
				// cache on the way.
				if (	(parentClipRect = visualClipParent.getVisualClippedRectangle()) 
						!= null && 
						!(parentClipRect.isEmpty())) {
					// need to get the intersection with the ancestors.
					vomClippedRectangle = objectRect.intersection(parentClipRect);
					return vomClippedRectangle;
				}
			}
		}
		// This is reached when the object's rectangle is null or empty, when there is no clippable
		// parent, or when the parent's clip is null or empty.
		vomClippedRectangle =
			((IGraphical) this).getClippedScreenRectangle();
	}

	// Objects that are not IGraphical always get null.
	return vomClippedRectangle;
}

/**
 * getVisualMappableChildren
 * 
 * Returns the visually correct mappable children for mapping.
 * By default these are the mappable children.
 */
public ProxyTestObject[] getVisualMappableChildren() {
	return getMappableChildren();
}

/**
 * baseClassMatch
 * 
 * True when the SUT object's class, or one of its superclasses, has the given name.
 */
public boolean baseClassMatch(String className) {
	Object objectInSut= getObject();
	for (Class c= objectInSut == null ? null : objectInSut.getClass(); c != null; c= c.getSuperclass()) {
		if (c.getName().equals(className))
			return true;
	}
	return false;
}

/**
 * getVOMSpecificProperty
 * 
 * Returns a property that only the visual object map records (such as ".vomTopId");
 * null when the domain has none.
 */
public Object getVOMSpecificProperty(String name) {
	return null;
}

}
