/*
 * Describes one recorded script action as a tree of specifications that can be persisted and
 * replayed. Static factory methods build each kind, identified by one of the TYPE_ constants, and
 * fill only the fields that kind uses. Object method, cast, assignment and sequence specifications
 * nest other specifications through the object or argument fields. Factories that take a
 * ProxyTestObject turn it into a mapped test object through an ObjectManagerAgent that is looked
 * up once and cached in a static field, and they must run while the action recorder is recording.
 * The package-private all-field constructor lets MethodSpecificationValue rebuild instances read
 * from storage, and the two update methods are the only public mutators.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.object.manager.ObjectManagerAgent;
import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.recorder.ActionRecorder;
import com.bravoria.test.ft.script.ScriptCommandFlags;
import com.bravoria.test.ft.vp.IFtVerificationPointData;

/**
 * MethodSpecification describes an action so that it can be recorded
 *	and replayed elsewhere. A MethodSpecification is defined by a type,
 *	an object, the name of a method, any parameters for the method,
 *	an optional anchor and a set of command flags.
 * <p>
 *	MethodSpecification itself provides very little error-checking; the
 *	static factory methods should be used to create instances.
 * @see	   ProxyTestObject
 */
public class MethodSpecification
{
	/**
	 * The TYPE_ codes are stored in specificationType, written out as an int by
	 * MethodSpecificationValue and mapped to names by getTypeString, so changing a value changes
	 * how already persisted specifications are read back.
	 */
	public static final int TYPE_COMMENT=0;
	public static final int TYPE_SEQUENCE=1;
	public static final int TYPE_PROXY_METHOD=2;
	public static final int TYPE_PROXY_OBJECT=3;
	public static final int TYPE_OBJECT_METHOD=4;
	public static final int TYPE_VALUE_CONSTRUCTOR=5;
	public static final int TYPE_ARRAY_CONSTRUCTOR=6;
	public static final int TYPE_PREDEFINED_OBJECT=7;
	public static final int TYPE_SCRIPT_METHOD=8;
	public static final int TYPE_SCRIPT_CONSTANT=9;
	public static final int TYPE_ASSIGNMENT=10;
	public static final int TYPE_CAST=11;
	public static final int TYPE_VP_PERFORMTEST = 12;
	/**
	 * LOG is not a specification type: log() boxes it as the object of a TYPE_PREDEFINED_OBJECT
	 * specification, so sharing the value 0 with TYPE_COMMENT does not clash.
	 */
	public static final int LOG=0;
	
	/**
	 * Set only by a constructor and never changed afterwards; updateMappedTestObject reads it to
	 * reject non-proxy kinds.
	 */
	private int specificationType;

	/**
	 * What these fields hold depends on the specification type, as the getters' javadoc lists per
	 * type; any field a factory does not set keeps its null or zero default.
	 */
	private Object theObject=null;
	private String method=null;
	private Object[] args=null;
	private MethodSpecification anchor=null;
	private long commandFlags=0;

	/**
	 * Maps the type code to its constant name for toString and for the error message in
	 * updateMappedTestObject; any code outside 0 to 12, such as 13 passed through the all-field
	 * constructor, gives <unknown type>.
	 */
	private String getTypeString()
	{
		String ret;
		switch(specificationType)
		{
			case TYPE_COMMENT: ret= "COMMENT"; break;
			case TYPE_SEQUENCE: ret= "SEQUENCE"; break;
			case TYPE_PROXY_METHOD: ret= "PROXY_METHOD"; break;
			case TYPE_PROXY_OBJECT: ret= "PROXY_OBJECT"; break;
			case TYPE_OBJECT_METHOD: ret= "OBJECT_METHOD"; break;
			case TYPE_VALUE_CONSTRUCTOR: ret= "VALUE_CONSTRUCTOR"; break;
			case TYPE_ARRAY_CONSTRUCTOR: ret= "ARRAY_CONSTRUCTOR"; break;
			case TYPE_PREDEFINED_OBJECT: ret= "PREDEFINED_OBJECT"; break;
			case TYPE_SCRIPT_METHOD: ret= "SCRIPT_METHOD"; break;
			case TYPE_SCRIPT_CONSTANT: ret= "SCRIPT_CONSTANT"; break;
			case TYPE_ASSIGNMENT: ret= "ASSIGNMENT"; break;
			case TYPE_CAST: ret ="CAST"; break;
			case TYPE_VP_PERFORMTEST: ret ="VP_PERFORMTEST"; break;
			default:
				ret="<unknown type>";
				break;
		}
		return ret;
	}
	
	/**
	 * Shows only the type and method, so comments, sequences, proxy objects and constructors print
	 * method as null because those factories never set it.
	 */
	public String toString()
	{
		return "MethodSpecification( type:"+getTypeString()+", method: "+getMethod()+")";
	}
/**
 *		define a MethodSpecification. Not exposed; the static factory
 *		methods should be used instead.
 **/
	MethodSpecification(int sType)
	{
		// Leaves every other field at its default, so each factory assigns only what its kind
		// needs.
		this.specificationType=sType;
	}
	/**
	 * Used by MethodSpecificationValue to rebuild a specification from persisted fields; it stores
	 * the references as given, with no check that they fit the type.
	 */
	MethodSpecification(int sType,Object theObject,String method,Object[] args,
			MethodSpecification anchor,long commandFlags)
	{
		this.specificationType=sType;
		this.theObject=theObject;
		this.method=method;
		this.args=args;
		this.anchor=anchor;
		this.commandFlags=commandFlags;
	}

/**
 *	getSpecificationType returns the type of this method specification,
 *	one of the TYPE_ constants.
 **/	
	public int getSpecificationType()
	{
		return specificationType;
	}
/**
 *	getObject returns the object for this method specification. A proxy
 *	method or proxy object will contain a mapped test object, a value or
 *	array constructor will contain the class name, an object method or
 *	cast will contain a method specification, an assignment will contain
 *	the variable name, a verification point test will contain the
 *	verification point data, a log will contain an integer (LOG), and
 *	script methods, script constants, comments and sequences contain null.
 **/	
	public Object getObject()
	{
		return theObject;
	}
/**
 *	getMethod returns the method for this method specification. A
 *	proxy method, object method, script method or script constant will
 *	contain the method name, a log will contain the message, a cast will
 *	contain the type, and a verification point test will contain the
 *	action name. This method returns null for proxy objects, value and
 *	array constructors, comments and sequences.
 **/	
	public String getMethod()
	{
		return method;
	}
/**
 *	getArgs returns the arguments for this method specification. A
 *	comment will return the comment in a single-element array, a
 *	sequence will return a list of method specifications, an assignment
 *	will return the source specification in a single-element array, and
 *	the other types return the list of values they were created with
 *	(which can be method specifications), or null.
 **/	
	public Object[] getArgs()
	{
		return args;
	}
/**
 *	getCommandFlags returns the flags for this method specification. These
 *	flags control how the command is issued during playback. A 
 *	MethodSpecification can be constructed in which the flags are
 *	specified as part of a ScriptCommandFlags object.
 *	@return the flags for this method specification
 **/	
	public long getCommandFlags()
	{
		return commandFlags;
	}
/**
 *		getAnchor returns the anchor for this method specification.
 *		The anchor will be null unless one was given when the
 *		specification was created.
 *		@return the anchor for this method specification, if any.
 **/
	public MethodSpecification getAnchor()
	{
		return anchor;
	}
	
	/**
	 * Replaces the object of this specification with the given mapped test object.
	 * Note: this method should only be used for specifications of type
	 * {@link #TYPE_PROXY_METHOD} or {@link #TYPE_PROXY_OBJECT}.
	 * @param obj
	 */
	public void updateMappedTestObject(IMappedTestObject obj) {
		// Only proxy kinds hold a mapped test object, so any other type raises a RuntimeException
		// naming the type, for example a cast specification fails with CAST in the message.
		if (!(this.specificationType == TYPE_PROXY_METHOD || this.specificationType == TYPE_PROXY_OBJECT))
			throw new RuntimeException("Invalid action for non-proxy method specification: "+getTypeString());
		
		this.theObject = obj;
	}
	
	/**
	 * Like updateMappedTestObject, this allows a change to the command flags.
	 * @param flags
	 */
	public void updateScriptCommandFlags(long flags) {
		// There is no type check here, so flags can be replaced on a specification of any kind.
		this.commandFlags = flags;
	}
	
/**
 *	proxyObject returns a method specification to create the object
 *	represented by the passed proxy test object. Must be called while
 *	action recording is active.
 *	@param pno is a reference to a proxy test object.
 **/	
	public static MethodSpecification proxyObject(ProxyTestObject pno)
	{
		MethodSpecification ret=new MethodSpecification(TYPE_PROXY_OBJECT);
		// Mapping goes through convertProxyToMto, which throws an Error when the recorder is not
		// recording, so this factory fails outside recording.
		ret.theObject=convertProxyToMto(pno);
		return ret;
	}
	
	public static MethodSpecification proxyObject(ProxyTestObject pno,MethodSpecification anchor,long commandFlags)
	{
		// Delegates to the one-argument form, so the same recording requirement applies before the
		// anchor and flags are set.
		MethodSpecification ret=proxyObject(pno);
		ret.anchor=anchor;
		ret.commandFlags=commandFlags;
		return ret;
	}
/**
 *	proxyObject returns a method specification to create the object
 *	represented by the passed IMappedTestObject.
 *	@param mto a test object mapped to an actual test object
 *	@see #proxyObject(ProxyTestObject)
*/	
	public static MethodSpecification proxyObject(IMappedTestObject mto)
	{
		// Unlike the ProxyTestObject overloads, this takes an already mapped object and needs no
		// active recording.
		MethodSpecification ret=new MethodSpecification(TYPE_PROXY_OBJECT);
		ret.theObject = mto;
		return ret;
	}
	
	public static MethodSpecification proxyObject(IMappedTestObject mto,MethodSpecification anchor,long commandFlags)
	{
		MethodSpecification ret=new MethodSpecification(TYPE_PROXY_OBJECT);
		ret.theObject = mto;
		ret.anchor = anchor;
		ret.commandFlags = commandFlags;
		return ret;
	}
		
/**
 *	objectMethod returns a method specification to call a method on the
 *	object represented by the passed method specification.
 *	@param mo is a reference to a method specification.
 *	@param method is the method to call
 *	@param args are the arguments for the method. Any of these can
 *		be a method specification.
 **/	
	public static MethodSpecification objectMethod(MethodSpecification mo,
		String method,Object[] args)
	{
		MethodSpecification ret=new MethodSpecification(TYPE_OBJECT_METHOD);
		ret.theObject=mo;
		ret.method=method;
		ret.args=args;
		return ret;
	}
/**
 *	scriptMethod returns a method specification to call a script
 *	method that does not require a reference to an object.
**/	
	public static MethodSpecification scriptMethod(String method,Object[] args)
	{
		MethodSpecification ret=new MethodSpecification(TYPE_SCRIPT_METHOD);
		ret.method=method;
		ret.args=args;
		return ret;
	}
/**
 *	scriptConstant returns a method specification to get a script
 *	constant by name.
**/	
	public static MethodSpecification scriptConstant(String method)
	{
		MethodSpecification ret=new MethodSpecification(TYPE_SCRIPT_CONSTANT);
		ret.method=method;
		return ret;
	}
/**
 *	valueConstructor returns a method specification to create a value
 *	with the passed type and parameter list.
 *	@param type is the class name of the object to construct.
 *	@param args are the parameters for the value constructor.
 **/	
	public static MethodSpecification valueConstructor(String type,Object[] args)
	{
		MethodSpecification ret=new MethodSpecification(TYPE_VALUE_CONSTRUCTOR);
		ret.theObject=type;
		ret.args=args;
		return ret;
	}
/**
 *	arrayConstructor returns a method specification to create an array
 *	with the passed type and parameter list for the elements.
 *	@param type is the class name of the object collection to construct.
 *	@param args are the elements of the array.
 **/	
	public static MethodSpecification arrayConstructor(String type,Object[] args)
	{
		MethodSpecification ret=new MethodSpecification(TYPE_ARRAY_CONSTRUCTOR);
		ret.theObject=type;
		ret.args=args;
		return ret;
	}
/**
 *	comment returns a method specification to place a comment
 *	in the specification.
 *	@param comment is the comment to be associated with this method
 *		specification.
 **/	
	public static MethodSpecification comment(String comment)
	{
		MethodSpecification ret=new MethodSpecification(TYPE_COMMENT);
		// The comment text goes into args[0] of a new one-element array, leaving object and method
		// null.
		ret.args=new Object[1];
		ret.args[0]=comment;
		return ret;
	}
/**
 *	sequence returns a method specification to create a sequence of method
 *	specifications.
 *	@param specifications is the collection of specifications to execute
 *		in the sequence
 *	@see #assign
 **/	
	public static MethodSpecification sequence(MethodSpecification[] specifications)
	{
		MethodSpecification ret=new MethodSpecification(TYPE_SEQUENCE);
		// Stores the caller's array itself, not a copy, so later changes to it show through
		// getArgs; its runtime type stays MethodSpecification[], so storing any other kind of
		// object into the returned array throws ArrayStoreException.
		ret.args=specifications;
		return ret;
	}
/**
 *	log returns a method specification to create an entry
 *	to be sent to the log.
 *	@param data is the message to put in the log
 *	@param logData is the additional data for the log
**/	
	public static MethodSpecification log(String data,Object[] logData)
	{
		MethodSpecification ret=new MethodSpecification(TYPE_PREDEFINED_OBJECT);
		// The object is an Integer holding LOG, the message goes in method and the extra log data
		// in args.
		ret.theObject=new Integer(LOG);
		ret.method=data;
		ret.args=logData;
		return ret;
	}
/**
 *	assign returns a method specification to assign the resulting output from the
 *	passed method specification to the named variable. This is typically used in
 *	a sequence.
 *	@param var is the name of the variable to be assigned in the calling environment
 *	@param source is the method specification whose result is assigned
 *	@param method is stored as the method of the specification
 *	@see #sequence
**/	
	public static MethodSpecification assign(String var,MethodSpecification source,String method)
	{
		MethodSpecification ret=new MethodSpecification(TYPE_ASSIGNMENT);
		ret.theObject=var;
		ret.method=method;
		// The source specification is wrapped in a one-element args array, while the variable name
		// is kept as the object.
		ret.args=new Object[1];
		ret.args[0]=source;
		return ret;
	}
/**
 *	cast returns a method specification to cast the passed method specification
 *	to the named type.
 *	@param object is method specification that defines the object
 *	to cast
 *	@param method is the type to which to cast the object
**/	
	public static MethodSpecification cast(MethodSpecification object,String method)
	{
		MethodSpecification ret=new MethodSpecification(TYPE_CAST);
		ret.theObject=object;
		ret.method=method; 
		return ret;
	}
	
	/**
	 * Method Specification to Run verification point performTest().
	 * @param action The action name to use for replay.
	 * @param data The verification point data to play back
	 * @return The method specification.
	 */
	public static MethodSpecification performTest(String action, IFtVerificationPointData data) {
		MethodSpecification spec = new MethodSpecification(TYPE_VP_PERFORMTEST);
		// The action name is stored in method and the verification point data in object; args stay
		// null.
		spec.method = action;
		spec.theObject = data;
		return spec;
	}
	
	/**
	 * Method Specification to Run verification point performTest().
	 * @param action The action name to use for replay.
	 * @param data The verification point data to play back
	 * @param proxy The anchor for this specification.
	 * @return The method specification.
	 */
	public static MethodSpecification performTest(String action, IFtVerificationPointData data, MethodSpecification proxy) {
		MethodSpecification spec = performTest(action, data);
		// The anchor is assigned even when proxy is null, which simply leaves it null.
		spec.anchor = proxy;
 		return spec;
	}
	
/**
 *	proxyMethod constructs a method specification for a method defined
 *	by a test object proxy. Must be called while action recording is active.
 *	@param pno is the proxy test object to contain the action
 *	@param method is the name of the method to send to the object
 *	@param args are the arguments for the method
**/	
	public static MethodSpecification proxyMethod(ProxyTestObject pno,
		String method, Object[] args)
	{
		MethodSpecification ret=new MethodSpecification(TYPE_PROXY_METHOD);
		// Needs an active recording, since mapping the proxy goes through convertProxyToMto.
		ret.theObject=convertProxyToMto(pno);
		ret.method=method;
		ret.args=args;
		return ret;
	}
	
	 /**
	  * Holds the ObjectManagerAgent found on the first proxy conversion; every later conversion
	  * reuses it.
	  */
	 private static ObjectManagerAgent objectManagerAgent=null; 
	 
	 /**
	  * Turns a live proxy into the mapped test object stored in a specification, using the
	  * recorder's object map and current transaction id.
	  */
	 private static Object convertProxyToMto(ProxyTestObject pno) {
		 // The agent lookup uses the running TestContext and happens before the recording check,
		 // so the first caller pays the lookup and stores the result even if it then fails the
		 // check.
		 if (objectManagerAgent==null) {
			 TestContext context=TestContext.getRunningTestContext();
			 objectManagerAgent=(ObjectManagerAgent)
					(context.getRegisteredObjects().getRegisteredObject("com.bravoria.test.ft.object.manager.ObjectManagerAgent"));
		  }
		 
		  // An Error, not an exception, is thrown here, so callers' catch (Exception) blocks do
		  // not intercept it.
		  if (!ActionRecorder.Info.isRecording()) {
			  // mapping the proxy depends on the recorder's object map
			  throw new Error("MethodSpecification.proxyMethod called when not in action recording");
		  }
		  
		  // The map and transaction id come from static ActionRecorder.Info state, so the result
		  // depends on the recording session active when this runs.
		  return objectManagerAgent.getMappedTestObject(
		        pno,
		        ActionRecorder.Info.getMapOfObjects(),
		        ActionRecorder.Info.getTransactionId(),
		        0,
		        0,
		        false,
		        false);

	 }
/**
 *	proxyMethod constructs a method specification for a method defined
 *	by a test object proxy. Must be called while action recording is active.
 *	@param pno is the proxy test object to contain the action
 *	@param method is the name of the method to send to the object
 *	@param args are the arguments for the method
 *	@param scf is a script command flags object describing the flags you wish to create
**/	
	public static MethodSpecification proxyMethod(ProxyTestObject pno,
		String method, Object[] args,ScriptCommandFlags scf)
	{
		MethodSpecification ret=proxyMethod(pno,method,args);
		// A null flags object leaves the command flags at 0.
		if (scf!=null)
			ret.commandFlags=scf.getFlags();
		return ret;
	}
	
	public static MethodSpecification proxyMethod(ProxyTestObject pno,
		String method, Object[] args,MethodSpecification anchor,ScriptCommandFlags scf)
	{
		MethodSpecification ret=proxyMethod(pno,method,args,scf);
		// A null anchor leaves the field at its null default, so the result then matches the
		// four-argument form.
		if (anchor!=null)
			ret.anchor=anchor;
		return ret;
	}

	public static MethodSpecification proxyMethod(IMappedTestObject mto,
		String method, Object[] args,MethodSpecification anchor,long commandFlags)
	{
		// Builds the same kind of specification as the ProxyTestObject overloads from an already
		// mapped object, setting every field directly without touching the recorder.
		MethodSpecification ret=new MethodSpecification(TYPE_PROXY_METHOD);
		ret.theObject = mto;
		ret.method = method;
		ret.args = args;
		ret.anchor = anchor;
		ret.commandFlags = commandFlags;
		return ret;
	}
}
