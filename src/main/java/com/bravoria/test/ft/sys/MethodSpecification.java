package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.object.TODescribedObjectReference;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.manager.ObjectManagerInternal;
import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.object.map.SpyMappedDescribedObjectReference;
import com.bravoria.test.ft.recorder.ActionRecorderInfo;
import com.bravoria.test.ft.script.ScriptCommandFlags;
import com.bravoria.test.ft.vp.IFtVerificationPointData;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Describes a single call to a single method or constructor of
 * a single object reference.
 * <p>
 * <b>Indication of Persistence.</b>
 * This class is made persistent by the {@link MethodSpecificationValue}.
 */
public class MethodSpecification
{
/******************************/
/*       Private Data         */
/******************************/

	private static final int LAST_TYPE													= 16;

	/**
	 * Default converter from ProxyTestObject to mapped object. It can be replaced through
	 * setMethodSpecUtility.
	 */
	private static MethodSpecUtility specUtility										= new MethodSpecUtility();

/******************************/
/*       Public Fields        */
/******************************/

	/** This MethodSpecification object provides a comment and has a comment String as its first argument. */
	public	static final int TYPE_COMMENT													= 0;

	/** This MethodSpecification provides a sequence of recorded method calls.
	    The arguments are an array of MethodSpecification objects. */
	public	static final int TYPE_SEQUENCE													= 1;

	/** This MethodSpecification object provides a call to a method on a registered TestObject. */
	public	static final int TYPE_PROXY_METHOD												= 2;

	/** This MethodSpecification object is used to identify a proxy object. */
	public	static final int TYPE_PROXY_OBJECT												= 3;

	/** This MethodSpecification object provides a call to a method on a returned object. */
	public	static final int TYPE_OBJECT_METHOD												= 4;

	/** This MethodSpecification object provides a constructor call for an object of a value class. */
	public	static final int TYPE_VALUE_CONSTRUCTOR											= 5;

	/** This MethodSpecification object provides a constructor call for an array. */
	public	static final int TYPE_ARRAY_CONSTRUCTOR 										= 6;

	/** This MethodSpecification object provides a call to a method on an object of a registered predefined type. */
	public	static final int TYPE_PREDEFINED_OBJECT 										= 7;

	/** This MethodSpecification object provides a call to a method on the Script class. */
	public	static final int TYPE_SCRIPT_METHOD												= 8;

	/** This MethodSpecification object provides an element of an enumerated type of the Script class. */
	public	static final int TYPE_SCRIPT_CONSTANT											= 9;

	/** This MethodSpecification object provides an assignment statement.  The left side of the assignment
	  	is the object provided in this MethodSpecification object, and the right side is the one provided
	  	by the singleton argument in that object. */
	public	static final int TYPE_ASSIGNMENT												= 10;

	/** This MethodSpecification object provides a cast statement.  The cast is provided by the method name. */
	public	static final int TYPE_CAST														= 11;

	/** This MethodSpecification provides a performTest statement.  The name of the VP is provided by the method
	    name in this object. */
	public	static final int TYPE_VP_PERFORMTEST											= 12;

	/** This MethodSpecification provides a reference to datapool that doesn't get a datapool value. <p>*/
	public static final int TYPE_DATAPOOL_REF                                               = 13;

	/** This MethodSpecification provides a reference to datapool that results in an enumeration value. <p>*/
	public static final int TYPE_DATAPOOL_ENUM_REF                                          = 14;

	/** This MethodSpecification provides a command that is ignored. */
	public static final int TYPE_IGNORE                                                     = 15;

	/** This MethodSpecification provides a call to a method on a VP proxy object */
	public static final int TYPE_VP_METHOD                                                  = LAST_TYPE;

	/** This is a string key used to denote a fully qualified object map */
	public static final String SHARED_MAP_REF_ID                                            = "SharedObjectMapInstance";

	/** Predefined object id used as the target of log specifications. */
	public static final int LOG																= 0;

/******************************/
/*       Private Data         */
/******************************/

	private String getTypeString() {
		// Maps each TYPE_* value to a label for toString. Any value outside the listed constants
		// yields "<unknown type>" rather than an exception.
		switch(specificationType) {
			case TYPE_COMMENT:		return "COMMENT";
			case TYPE_SEQUENCE:		return "SEQUENCE";
			case TYPE_PROXY_METHOD:	return "PROXY_METHOD";
			case TYPE_PROXY_OBJECT:	return "PROXY_OBJECT";
			case TYPE_OBJECT_METHOD:	return "OBJECT_METHOD";
			case TYPE_VALUE_CONSTRUCTOR:	return "VALUE_CONSTRUCTOR";
			case TYPE_ARRAY_CONSTRUCTOR:	return "ARRAY_CONSTRUCTOR";
			case TYPE_PREDEFINED_OBJECT:	return "PREDEFINED_OBJECT";
			case TYPE_SCRIPT_METHOD:	return "SCRIPT_METHOD";
			case TYPE_SCRIPT_CONSTANT:	return "SCRIPT_CONSTANT";
			case TYPE_ASSIGNMENT:		return "ASSIGNMENT";
			case TYPE_CAST:		return "CAST";
			case TYPE_VP_PERFORMTEST:		return "VP_PERFORMTEST";
			case TYPE_DATAPOOL_ENUM_REF: return "TYPE_DATAPOOL_ENUM_REF";
			case TYPE_DATAPOOL_REF: return "TYPE_DATAPOOL_REF";
			case TYPE_VP_METHOD:                return "VP_METHOD";
			case TYPE_IGNORE:                   return "TYPE_IGNORE";
		}
		return "<unknown type>";
	}

	public String toString()
	{
	    // Assignment specs are printed through their variable type and array flag, because
	    // getMethod throws for TYPE_ASSIGNMENT.
	    if (specificationType == TYPE_ASSIGNMENT)
	       return
	           new StringBuffer("MethodSpecification( type:")
		         .append(getTypeString())
		         .append(", variable Type: ")
		         .append(getAssignmentVarType())
		         .append(", isArray: ")
		         .append(isAssignmentVarTypeArray())
		         .append(")")
		         .toString();
		else
	       return
	           new StringBuffer("MethodSpecification( type:")
		         .append(getTypeString())
		         .append(", method: ")
		         .append(getMethod())
		         .append(")")
		         .toString();
	}

	/**
	 * One of the TYPE_* constants, fixed at construction. It decides what theObject, method and
	 * args mean and which accessors are allowed to run.
	 */
	private int specificationType;
	private Object theObject = null;
	/**
	 * Holds different things depending on the type: the method name, the cast target type, the VP
	 * name, the assignment variable type, or the datapool column.
	 */
	private String method = null;
	private Object[] args = null;
	private MethodSpecification anchor = null;
	private long commandFlags = 0;
	private boolean isArray = false;
	private String dataDescription = null;
	private String extraInfo = null;
	private boolean dataDrivable = false;


/******************************/
/*      Public Interface      */
/******************************/


	MethodSpecification(int specificationType) {
		this.specificationType = specificationType;
	}

	MethodSpecification(int specificationType, Object theObject, String method, Object[] args,
			MethodSpecification anchor, long flags) {
		this.specificationType = specificationType;
		this.theObject = theObject;
		this.method = method;
		this.args = args;
		this.anchor = anchor;
		this.commandFlags = flags;
	}

	/**
	 * Get the type of method specification object.
	 * @return One of the specification types defined by the TYPE_* static constants.
	 */
	public int getSpecificationType() { return specificationType; }

	/**
	 * True for a command whose values a datapool may supply (a data-drivable command).
	 */
	public boolean isDataDrivable() { return dataDrivable; }

	public void setDataDrivable(boolean dataDrivable) { this.dataDrivable = dataDrivable; }

	/**
	 * This is whatever object is intended to be targeted for this
	 * MethodSpecification.  It can be of various classes: either a ProxyTestObject (at
	 * create time), an IMappedTestObject (recorded we), a RegisteredValueReference (at
	 * Execute or Translate times), a descendent of TestObject, or a String,
	 * depending on circumstances.
	 */
    public Object getObject() { return theObject; }

	/*
	Tests whether the target of this instance is the same object as the
	passed proxy.
	*/
	public boolean isSameObject(ProxyTestObject proxy) {
		    // When either side is null, or the target is not an IMappedTestObject, this falls back
		    // to reference identity. Two nulls therefore count as the same object.
		    if(proxy==null || theObject==null ||
				!(theObject instanceof IMappedTestObject))
				if(theObject==proxy)
					return(true);
				else
					return(false);
			// The class name is added under ".class" so it is compared together with the mapped
			// object's properties.
			Hashtable proxyRecProps=proxy.getRecognitionProperties();
			proxyRecProps.put(".class",proxy.getObjectClassName());
			IMappedTestObject mto=(IMappedTestObject)theObject;
			Hashtable recProps=new Hashtable(10);
			String propNames[]=mto.getPropertyNames();
			// A null property-name array is treated as having no properties.
			int t=0,numNames=(propNames!=null)?propNames.length:0;
			// Artificial properties are left out, so only real recognition properties take part in
			// the comparison.
			for(t=0;t<numNames;t++)
				if(! mto.isArtificialProperty(propNames[t]))
					recProps.put(propNames[t],mto.getProperty(propNames[t]));
			// Only a full score of exactly 100 counts as a match. Any partial score is treated as
			// a different object.
			if(RegisteredConverters.doCompare(proxyRecProps,recProps)==100)
				return(true);
			else
 				return(false);
	}


	/**
	 * This is the name of a method.  For regular method calls, this is the method name.
	 * For cast specifications, this is the target type of the cast.  For VP method calls,
	 * this is the name of the VP (e.g. "VP1").
	 */
    public String getMethod()
    {
        // For TYPE_ASSIGNMENT the method field holds the variable type, so reading it as a method
        // name is refused.
        if (specificationType != TYPE_ASSIGNMENT)
           return method;
        else
        	throw new MethodSpecificationException("An assignment method specification does not have a method");
    }

	/**
	 * This is the type specified in an assignment statement
	 */
    public String getAssignmentVarType()
    {
        if (specificationType == TYPE_ASSIGNMENT)
           return method;
        else
        	throw new MethodSpecificationException("Only an assignment method specification has a variable type");
    }

	/**
	 * This indicates if the type specified in an assignment statement
	 * has array notation
	 */
	public boolean isAssignmentVarTypeArray()
	{
	    if (specificationType == TYPE_ASSIGNMENT)
		   return isArray;
		else
			throw new MethodSpecificationException("Only an assignment method specification has a array notation");
	}

	/**
	 * This is the arguments for this method specification.  Many objecs of TYPE_PROXY_METHOD
	 * have as their Object a reference to another MethodSpecification object.  Some types
	 * have other object types.  See the TYPE_* documentation for details.  Note, this field
	 * is null if there are no arguments.
	 */
	public Object[] getArgs() { return args; }

	public long getCommandFlags() {
		return commandFlags;
	}

	/**
	 * This is the MethodSpecification object for the anchor of a proxy method.  It is null
	 * if there is no anchor for this object.
	 */
	public MethodSpecification getAnchor() { return anchor; }

	/**
	 * This is the extra information field used for verification point specs.
	 */
	public String getExtraInfo() { return extraInfo; }

	/**
	 * This is the description field used for verification points on datapool data.
	 */
	public String getDataDescription() { return dataDescription; }


	/*
	Changes the reference to the target TestObject.  This is needed because
	at the time translation occurs, we have a recorded IMappedTestObject and
	its corresponding RegisteredValueReference or RegisteredObjectReference
	on the test agent which has an additional reference to the recorded
	ProxyTestObject.  Out of a stack trace we can find the IMappedTestObject
	and not the object reference, so we use this method to patch up our
	MethodSpecification reference.
	*/
	public void updateMappedTestObject(IMappedTestObject mappedObject) {
			// Only proxy method and proxy object specs may be retargeted. Every other type throws.
			if((specificationType==TYPE_PROXY_METHOD) || (specificationType==TYPE_PROXY_OBJECT))
					theObject=mappedObject;
			else
					throw new RuntimeException(new StringBuffer("Invalid action for non-proxy method specification: ")
						.append(getTypeString()).toString());
	}

	//
	// Client only: resolves described object references among the parents
	// and owners of the target into mapped test objects.
	public void resolveDescribedObject() {
	    // The described objects are found and re-registered through client-side test objects, so
	    // any other context is refused.
	    if ( ! TestContext.isClient())
	        throw new RuntimeException("MethodSpecificaiton.resolveDescribedObject may only be called from a client!");
		// prevParent serves as the cursor for the current child, so that setParent relinks the node
		// that pointed at a described parent. It trails the last node visited, and the
		// owner walk starts from it.
		if (theObject instanceof IMappedTestObject) {
			IMappedTestObject parent = (((IMappedTestObject)theObject).getParent());
			IMappedTestObject prevParent =(IMappedTestObject)theObject;
			while ( parent != null) {
				// A described parent is located on the agent and its proxy is unregistered there.
				// It is then rewrapped as a reference in the current transaction and mapped into
				// the recorder's object map, which replaces it in the parent chain.
				if(parent instanceof SpyMappedDescribedObjectReference) {
					// The reference is built from the current transaction id, so it must be
					// created between begin and end. The finally block closes the transaction even
					// if find or invoke throws.
					Transaction.begin();
					try {
						TODescribedObjectReference describedObject=new TODescribedObjectReference( ((SpyMappedDescribedObjectReference)parent).getDescribedObjectReference());
						TestObject to = describedObject.find();
						RemoteProxyReference ref = to.getObjectReference().getRemoteProxyReference();
						ref.getTestContextReference().invoke(
								3,
								to.getObjectReference().getRemoteProxyReference().getObjectId(),
								"unregister", null, null );
						RegisteredObjectReference ror = new RegisteredObjectReference(Transaction.getCurrentTransactionId(),
								ref.getTestContextReference(), ref.getObjectId());
						parent = ObjectManagerInternal.getMappedTestObject(ror, ActionRecorderInfo.getMapOfObjects(),
								ActionRecorderInfo.getTransactionId());
						prevParent.setParent(parent);
					} finally {
						Transaction.end();
					}
				}
				prevParent=parent;
				parent=prevParent.getParent();
			}
			if (prevParent != null) {
				IMappedTestObject owner=prevParent.getOwner();
				IMappedTestObject prev=prevParent;
				// Walks the owner chain of the topmost ancestor. Each described owner is replaced
				// in the same way and linked back through setOwner on the previous node.
				while ( owner != null) {
					if(owner instanceof SpyMappedDescribedObjectReference) {
						Transaction.begin();
						try {
							TODescribedObjectReference describedObject=new TODescribedObjectReference( ((SpyMappedDescribedObjectReference)owner).getDescribedObjectReference());
							TestObject doObj = describedObject.find();
							RemoteProxyReference ref = doObj.getObjectReference().getRemoteProxyReference();
							ref.getTestContextReference().invoke(
									3,
									doObj.getObjectReference().getRemoteProxyReference().getObjectId(),
									"unregister", null, null );
							RegisteredObjectReference ror = new RegisteredObjectReference(Transaction.getCurrentTransactionId(),
									ref.getTestContextReference(), ref.getObjectId());
							owner = ObjectManagerInternal.getMappedTestObject(ror, ActionRecorderInfo.getMapOfObjects(),
									ActionRecorderInfo.getTransactionId());
							prev.setOwner(owner);
						} finally {
							Transaction.end();
						}
					}
					prev=owner;
					owner=owner.getOwner();
				}
			}
		}
	}

	/*
	Updates the script command flags value.
	*/
	public void updateScriptCommandFlags(long scriptCommandFlags) { this.commandFlags=scriptCommandFlags; }

    /*
    Sets the initial value found in the datapool (valid for TYPE_DATAPOOL_REF and TYPE_DATAPOOL_ENUM_REF).
    */
    public void setDatapoolInitialValue(Object iValue) {
        // The datapool setters and getter accept only the two datapool types and throw
        // RationalTestException for any other type.
        if((specificationType==TYPE_DATAPOOL_ENUM_REF) || (specificationType==TYPE_DATAPOOL_REF))
            theObject=iValue;
        else
            throw new RationalTestException(new StringBuffer("Invalid action for non-datapool method specification: ")
                .append(getTypeString()).toString());
    }

    /*
    Sets the column prop (valid for TYPE_DATAPOOL_REF and TYPE_DATAPOOL_ENUM_REF).
    */
    public void setDatapoolColumn(String column) {
        if((specificationType==TYPE_DATAPOOL_ENUM_REF) || (specificationType==TYPE_DATAPOOL_REF))
            method=column;
        else
            throw new RationalTestException(new StringBuffer("Invalid action for non-datapool method specification: ")
                .append(getTypeString()).toString());
    }

    /*
    Returns the datapool column name (valid for TYPE_DATAPOOL_REF and TYPE_DATAPOOL_ENUM_REF).
    */
    public String getDatapoolColumn() {
        if((specificationType==TYPE_DATAPOOL_ENUM_REF) || (specificationType==TYPE_DATAPOOL_REF))
            return(method);
        else
            throw new RationalTestException(new StringBuffer("Invalid action for non-datapool method specification: ")
                .append(getTypeString()).toString());
    }

	/**
	 * A flags value of -1 is treated as "no flags". It is passed on as null, so the stored command
	 * flags become 0. For example, getFlags() == -1L gives getCommandFlags() == 0.
	 */
	public static MethodSpecification proxyMethod(ProxyTestObject objRef, String method, Object[] args) {
		ScriptCommandFlags flags=objRef.getScriptCommandFlags();
		if(flags!=null && flags.getFlags()==-1L)
			flags=null;
		return(proxyMethod(objRef,method,args,null,flags));
	}

	private static Object convertProxyToMto(ProxyTestObject objRef){
		return specUtility.convertProxyToMto(objRef);
	}

	public static MethodSpecification proxyMethod(ProxyTestObject objRef, String method,
			Object[] args, ScriptCommandFlags flags) {
		return(proxyMethod(objRef,method,args,null,flags));
	}

	/**
	 * A null flags object stores 0. The proxy is converted through the current specUtility before
	 * it is stored as the target.
	 */
	public static MethodSpecification proxyMethod(ProxyTestObject objRef, String method,
			Object[] args,
			MethodSpecification anchor, ScriptCommandFlags flags) {
			MethodSpecification ret=new MethodSpecification(TYPE_PROXY_METHOD,
			  convertProxyToMto(objRef),method,args,anchor,
			  (flags!=null)?flags.getFlags():0);
			return(ret);
	}

	public static MethodSpecification proxyMethod(IMappedTestObject mappedObject,String method,
			Object[] args,
			MethodSpecification anchorMappedObject, long flags) {
			MethodSpecification ret=new MethodSpecification(TYPE_PROXY_METHOD,
			  mappedObject,method,args,anchorMappedObject,
			  flags);
			return(ret);
	}

	public static MethodSpecification proxyMethod(TestObject obj,String method,
			Object[] args,
			MethodSpecification anchorMappedObject, long flags) {
			MethodSpecification ret=new MethodSpecification(TYPE_PROXY_METHOD,
			  obj,method,args,anchorMappedObject,
			  flags);
			return(ret);
	}

	public static MethodSpecification proxyObject(ProxyTestObject objRef) {
	    return new MethodSpecification(TYPE_PROXY_OBJECT,
            convertProxyToMto(objRef),null,null,null,0);
	}

	/**
	 * The base factory passes a null anchor and 0 flags, so both are overwritten afterwards.
	 */
	public static MethodSpecification proxyObject(ProxyTestObject objRef, MethodSpecification anchor, long flags) {
		com.bravoria.test.ft.sys.MethodSpecification spec = proxyObject(objRef);
		spec.anchor = anchor;
		spec.commandFlags = flags;
		return spec;
	}

	public static MethodSpecification proxyObject(IMappedTestObject mappedObject) {
			MethodSpecification ret=new MethodSpecification(TYPE_PROXY_OBJECT,
			  mappedObject,null,null,null,0);
			return(ret);
	}

	public static MethodSpecification proxyObject(IMappedTestObject mappedObject, MethodSpecification anchor, long flags) {
		com.bravoria.test.ft.sys.MethodSpecification spec = proxyObject(mappedObject);
		spec.anchor = anchor;
		spec.commandFlags = flags;
		return spec;
	}

	/**
	 * The receiver is another MethodSpecification whose result the method is called on.
	 */
	public static MethodSpecification objectMethod(MethodSpecification theObject, String method, Object[] args) {
	    MethodSpecification ret = new MethodSpecification(TYPE_OBJECT_METHOD, theObject,
	    	method, args, null,0);
	    return ret;
	}

	public static MethodSpecification scriptMethod(String method, Object[] args) {
	    MethodSpecification ret = new MethodSpecification(TYPE_SCRIPT_METHOD, null,
	    	method, args, null,0);
	    return ret;
	}

	public static MethodSpecification scriptConstant(String constant) {
	    MethodSpecification ret = new MethodSpecification(TYPE_SCRIPT_CONSTANT, null,
	    	constant, null, null,0);
	    return ret;
	}

	public static MethodSpecification valueConstructor(String className, Object[] args) {
	    // The class name is stored as the target object, and the method stays null.
	    MethodSpecification ret = new MethodSpecification(TYPE_VALUE_CONSTRUCTOR, className,
		   	null, args, null, 0);
	    return ret;
	}

	public static MethodSpecification arrayConstructor(String className, Object[] elements) {
	    MethodSpecification ret = new MethodSpecification(TYPE_ARRAY_CONSTRUCTOR, className,
		   	null, elements, null, 0);
	    return ret;
	}

	/**
	 * The comment text is the single argument. TYPE_IGNORE below uses the same layout.
	 */
	public static MethodSpecification comment(String text) {
	    return new MethodSpecification(TYPE_COMMENT, null,
	        null, new Object[] { text }, null, 0);
	}

	public static MethodSpecification ignore(String text) {
	    return new MethodSpecification(TYPE_IGNORE, null,
	            null, new Object[] { text }, null, 0);
	}

	public static MethodSpecification sequence(MethodSpecification[] nestedSpecs) {
	    return new MethodSpecification(TYPE_SEQUENCE, null,
	        null, nestedSpecs, null, 0);
	}

	public static MethodSpecification sequence(Vector nestedSpecs) {
		// A null Vector gives an empty sequence. Every element must be a MethodSpecification,
		// otherwise the cast throws ClassCastException.
		int len=(nestedSpecs!=null)?nestedSpecs.size():0;
		MethodSpecification ret[]=new MethodSpecification[len];
		for(int t=0; t<len; t++)
			ret[t]=(MethodSpecification)nestedSpecs.elementAt(t);
	    return sequence(ret);
	}

	public static MethodSpecification log(String method, Object[] args) {
	    // The log target is the predefined object id LOG, boxed as an Integer.
	    return new MethodSpecification(TYPE_PREDEFINED_OBJECT, Integer.valueOf( LOG),
	    	method, args, null,0);
	}

	/**
	 * Used to create MethodSpecification object for a test executable.
	 *
	 * @param target    name of the variable to which this MethodSpecification is being assigned to
	 * @param source    MethodSpecification object whose execution generative value will be assigned to target
	 * @param type      type of the generative object being assigned to target
	 */
	public static MethodSpecification assign(String target, MethodSpecification source, String type, boolean isArray)
	{
	    // The target variable name is stored as the object, the type in the method field, and the
	    // source as the single argument.
	    MethodSpecification ret = new MethodSpecification(TYPE_ASSIGNMENT, target,
	    	type, new Object[] { source }, null, 0);
	    // isArray is set only here and can be read only through isAssignmentVarTypeArray.
	    ret.isArray = isArray;
	    return ret;
	}

 	/**
     * Used to create MethodSpecification object for a test executable.
     *
     * @param source    Source object being cast
     * @param targetType    target type to which this object is cast to
     */
	public static MethodSpecification cast(MethodSpecification source, String targetType)
	{
	    MethodSpecification ret = new MethodSpecification(TYPE_CAST, source,
	        targetType, null, null, 0);
	    return ret;
	}

	/**
	 * Used to create MethodSpecification object for a test executable.
	 *
	 * @param vpName    The name of the VP method being called by this spec
	 * @param data      The data being used during this vp method call
	 * @param anchor    The anchor for the vp method
	 * @param extraInformation
	 * @param dataVPDescription
	 */
	public static MethodSpecification vpMethod(String vpName,
	    IFtVerificationPointData data, MethodSpecification anchor,
	    String extraInformation, String dataVPDescription)
	{
	    MethodSpecification ret = new MethodSpecification(TYPE_VP_METHOD, data,
	    	vpName, null, anchor, 0);
	    // extraInfo and dataDescription are set only by this factory.
	    ret.extraInfo = extraInformation;
	    ret.dataDescription = dataVPDescription;
	    return ret;
	}

	/**
	 * Used to create MethodSpecification object for a test executable.
	 *
	 * @param vpName    The name of the VP being performed by this spec
	 * @param data      The data being used during this vp performTest call
	 */
	public static MethodSpecification performTest(String vpName, IFtVerificationPointData data)
	{
	    MethodSpecification ret = new MethodSpecification(TYPE_VP_PERFORMTEST, data,
	    	vpName, null, null, 0);
	    return ret;
	}

	/**
	 * Used to create MethodSpecification object for a test executable.
	 *
	 * @param vpName    The name of the VP being performed by this spec
	 * @param data      The data being used during this vp performTest call
	 * @param anchor    The anchor to be used with this vp performTest call
	 */
	public static MethodSpecification performTest(String vpName, IFtVerificationPointData data, MethodSpecification anchor)
	{
	    MethodSpecification ret = performTest(vpName, data);
	    ret.anchor = anchor;
	    return ret;
	}

	/**
	 * Used to create MethodSpecification object for a vp call with retry programmed in.
	 *
	 * @param vpName    The name of the VP being performed by this spec
	 * @param data      The data being used during this vp performTest call
	 * @param retryArgs Arguments for the retry method
	 * @param anchor    The anchor to be used with this vp performTest call
	 */
	public static MethodSpecification performTest(String vpName, IFtVerificationPointData data, Object[] retryArgs, MethodSpecification anchor) {
	    MethodSpecification ret = performTest(vpName, data);
	    ret.anchor = anchor;
	    // The retry arguments are kept in args. The other performTest forms leave args null.
	    ret.args = retryArgs;
	    return ret;
	}

	/**
	 * Used to make a reference to datapool data.  The initial value
	 * is held in theObject.
	 */

	public static MethodSpecification datapoolRef(Object iValue) {
		// The datapool column stays null until setDatapoolColumn is called.
		MethodSpecification m = new MethodSpecification(TYPE_DATAPOOL_REF);
		m.theObject=iValue;
		return(m);
	}

	public static MethodSpecification datapoolRef(Object iValue, String enumType[]) {
		MethodSpecification m = new MethodSpecification(TYPE_DATAPOOL_ENUM_REF);
		m.theObject=iValue;
		// The enumeration type names are kept in args.
		m.args=enumType;
		return(m);
	}

	/**
	 * Replaces the shared converter used by every later proxyMethod and proxyObject call that
	 * takes a ProxyTestObject.
	 */
	public static void setMethodSpecUtility(MethodSpecUtility spec){
		specUtility = spec;
	}


}
