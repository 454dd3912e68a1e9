/*
 * Turns recorded MethodSpecification objects into visual-script model elements and inserts them
 * into a script model at one insertion line. The calls run in order: start sets up the language
 * manager, the model IO and the insertion line; addMethodSpecification caches specs;
 * writeSessionCache or stop emits them. vsImage dispatches each spec by type to a vsFormat
 * builder, and the builders call vsImage again for nested specs, anchors and arguments.
 * getMonitorImage builds the same elements with forMonitor set and renders them as simplified text
 * instead of inserting them. autoDatapool is a separate path: it reloads the saved model file,
 * swaps data-drivable literals for dataset references and fills matching dataset columns.
 */
package com.bravoria.test.ft.recorder;

import com.hcl.onetest.ui.dataset.DatasetUtil;
import com.hcl.onetest.ui.dataset.FtDataSetFactory;
import com.hcl.products.onetest.datasets.DataSet;
import com.hcl.products.onetest.datasets.DataSetRow;
import com.ibm.rational.test.ft.tools.interfaces.ICommandLineParams;
import com.ibm.rational.test.ft.visualscript.Action;
import com.ibm.rational.test.ft.visualscript.Anchor;
import com.ibm.rational.test.ft.visualscript.Argument;
import com.ibm.rational.test.ft.visualscript.ArrayConstructor;
import com.ibm.rational.test.ft.visualscript.Assignment;
import com.ibm.rational.test.ft.visualscript.Cast;
import com.ibm.rational.test.ft.visualscript.Comment;
import com.ibm.rational.test.ft.visualscript.DataPool;
import com.ibm.rational.test.ft.visualscript.Expression;
import com.ibm.rational.test.ft.visualscript.ObjectMethod;
import com.ibm.rational.test.ft.visualscript.PredefinedObject;
import com.ibm.rational.test.ft.visualscript.ProxyMethod;
import com.ibm.rational.test.ft.visualscript.RFTScript;
import com.ibm.rational.test.ft.visualscript.ReferencedObject;
import com.ibm.rational.test.ft.visualscript.ScriptConstant;
import com.ibm.rational.test.ft.visualscript.ScriptMethod;
import com.ibm.rational.test.ft.visualscript.TestElement;
import com.ibm.rational.test.ft.visualscript.VPMethod;
import com.ibm.rational.test.ft.visualscript.VPPerformTest;
import com.ibm.rational.test.ft.visualscript.Value;
import com.ibm.rational.test.ft.visualscript.ValueConstructor;
import com.ibm.rational.test.ft.visualscript.VerificationPointTypes;
import com.ibm.rational.test.ft.visualscript.VisualscriptFactory;
import com.ibm.rational.test.ft.visualscript.common.IfCondition;
import com.ibm.rational.test.ft.visualscript.common.TestElementGroup;
import com.ibm.rational.test.ft.visualscript.util.SimplifiedScriptUtility;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.object.interfaces.ScreenTestObject;
import com.bravoria.test.ft.object.library.ObjectLibrary;
import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.object.map.ObjectMapPropertySetManager;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.script.IScript;
import com.bravoria.test.ft.script.IScriptDefinition;
import com.bravoria.test.ft.script.ScriptCommandFlags;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.services.IMonitor;
import com.bravoria.test.ft.services.Monitor;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.IValueFactoryProvider;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.RegisteredConverters;
import com.bravoria.test.ft.sys.RegisteredObjectReference;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.value.DPoint;

import java.awt.Color;
import java.awt.Point;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;

/**
 * Per-session state is set by start: the script, the language strings, the model IO, the spec
 * cache and the insertion line. The comment-path fields (commentIds, lastCommentDepth and the
 * templates) persist across calls, so object-context comments come out only when the object
 * hierarchy changes between recorded actions.
 */
public class VisualScriptGenerator implements ISession
{

	/**
	 * Compared with a mapped object's domain name in getTopParent, which applies browser and
	 * document rules only to this domain.
	 */
	private static final String HTML = "Html"; //$NON-NLS-1$

	private static final String SIMPLE_NAME = "simpleName"; //$NON-NLS-1$

	/**
	 * Debug channel for this generator; the verbose calls are guarded by FtDebug.DEBUG so their
	 * strings are not built otherwise.
	 */
	protected static FtDebug debug = new FtDebug("scriptgen"); //$NON-NLS-1$

	/**
	 * Line terminator used for comment text and multi-line values; it is CRLF whatever the host
	 * platform.
	 */
	private final static String EOL = "\r\n"; //$NON-NLS-1$

	/**
	 * Source of indentation text: vsFormatArgs takes a prefix of it up to maxIndentation (40), so
	 * it must stay at least that long.
	 */
	private final static String spaces = "                                                                                                                         "; //$NON-NLS-1$

	private IScript script = null;

	private String project = null;

	private boolean newScript = false;

	/**
	 * Used by getMappedObject to swap spy objects for their mapped counterparts; when null, no
	 * swap happens.
	 */
	private ObjectMap objectMap = null;

	/**
	 * Loaded lazily on the first getMtoComment call and then used to decide which ancestors count
	 * as context objects.
	 */
	private ObjectLibrary library = null;
	/**
	 * the EndStatement for this script language (";", or "", for example)
	 */
	private String endStatement = null;

	/**
	 * Written before the indentation in vsFormatArgs when the nesting depth exceeds the maximum
	 * and there is more than one argument.
	 */
	private String endLineArgStatement = null;

	/**
	 * The arrayString for this script language
	 */
	private String arrayString = null;

	/**
	 * Comment string
	 */
	private String commentString = null;

	/**
	 * Supplies every language-specific string and rule: casing, null word, escaping, cast syntax,
	 * comment templates and indent.
	 */
	private VisualScriptLanguageManager langManager = null;

	/**
	 * Stays null when persistence is off; elements are then still built but never inserted, and
	 * stop does not complete a model.
	 */
	private VisualScriptModelIo modelIo = null;

	/**
	 * Cache of specs waiting to be emitted; it is null until start, so addMethodSpecification
	 * before start throws an Error.
	 */
	private Vector methodSpecs = null;

	private int insertBeforeLine = -1;

	/**
	 * Passed unchanged to each insertBeforeLine call for every emitted element; start chooses it
	 * and fails when it stays negative while persisting.
	 */
	private int insertAfterLine = -1;

	/**
	 * Ids of the object path most recently commented, with index 0 holding the top-level ancestor;
	 * created with 64 slots on first use.
	 */
	private String[] commentIds = null;

	/**
	 * Path length of the previous getMtoComment call, used to clear deeper entries of commentIds
	 * when the path changes.
	 */
	private int lastCommentDepth = 0;

	/**
	 * Raw bytes of the top-level comment template, loaded once; a built-in fallback replaces it
	 * when loading fails.
	 */
	private byte[] commentTopLevel = null;

	private byte[] commentNested = null;

	/**
	 * Created together with commentResolver on the first top-level comment; the resolver is
	 * pointed at each object before processing.
	 */
	private Placeholders commentPlaceholders = null;

	private MtoResolvePlaceholder commentResolver = null;

	/**
	 * Set only by the four-argument start; the five-argument form leaves it as it was.
	 */
	private ICommandLineParams cliParam;

	private static final String CLEARSCRIPT_ID = "clearscript";
	
	/**
	 * Decides whether start fetches modelIo, whether stop emits and completes, and whether a
	 * missing insertion point is an error.
	 */
	private boolean shouldPersistModelFile = true;

	/**
	 * Takes effect only when called before start, because start reads the flag to decide whether
	 * to fetch the model IO.
	 */
	protected void setShouldPersitModelFile(boolean bPersistModelFile)
	{
		shouldPersistModelFile = bPersistModelFile;
	}
	
	/**
	 * Takes the project path and the insert-before line from the command-line parameters, keeps
	 * the parameters and delegates to the five-argument start.
	 */
	public void start(IScript script, boolean newScript, ICommandLineParams cliParams, ObjectMap objectMap)
	throws IOException, InvalidScriptFormatException
	{
		cliParam = cliParams;
		start(script, cliParam.getProjectPath(), newScript, cliParam.getInsertBeforeLineNumber(), objectMap);
	}

	/**
	 * The ISession form: the project and the line to insert before come as arguments.
	 */
	public void start(IScript script, String project, boolean newScript, int insertBefore, ObjectMap objectMap)
	throws IOException, InvalidScriptFormatException
	{
		// Resets the session: a fresh cache replaces any specs from an earlier session, and the
		// language strings are read again.
		if (FtDebug.DEBUG)
			debug.verbose("start: " + script); //$NON-NLS-1$

		this.script = script;
		this.project = project;
		this.newScript = newScript;
		// Starts with room for 100 specs and grows by 100 at a time.
		methodSpecs = new Vector(100, 100);

		langManager = new VisualScriptLanguageManager(project, script, newScript, false);
		
		// Without persistence modelIo stays null, and every later insertion is skipped by the null
		// checks in the emit paths.
		if (shouldPersistModelFile)
			modelIo = langManager.getModelIo();

		this.objectMap = objectMap;
		// The language strings are cached once here and used by the formatting methods throughout
		// the session.
		endStatement = langManager.getEndStatement();
		commentString = langManager.getComment(true);
		arrayString = langManager.getArrayString();
		endLineArgStatement = langManager.getEndLineArgStatement();

		// When a map is given, its properties are passed to a fresh property set manager before
		// any spec is formatted.
		if (objectMap != null)
		{
			ObjectMapPropertySetManager mngr = new ObjectMapPropertySetManager();

			mngr.setCurrentObjectMapProperties(objectMap.getMapProperties());
		}

		// Choice of insertion line: a new script uses 0; an existing script uses insertBefore when
		// it is positive and the model has no pause marker (or no model IO); otherwise the model's
		// pause line is used. Example: insertBefore 12 with a pause value of -1 gives 12; a pause
		// value of 30 gives 30 whatever insertBefore is.
		if (newScript)
			insertAfterLine = 0; // a new script has no lines yet
		else if ((!newScript && insertBefore > 0)
				 && (modelIo == null || modelIo.getScriptPauseInsertAfter() < 0))
		{
			insertAfterLine = insertBefore;
		}
		else if (modelIo != null)
			insertAfterLine = modelIo.getScriptPauseInsertAfter();
		// If no branch set a line, insertAfterLine keeps its initial -1, and a persisting session
		// refuses to start.
		if (shouldPersistModelFile) {
			if (insertAfterLine < 0) {
				throw new InvalidScriptFormatException("No script insertion point defined."); 
			}
		}
	}

	/**
	 * Emits the remaining cached specs and completes the model, but only when persisting; the
	 * return value is 0 in every case.
	 */
	public int stop() throws Exception
	{
		if (FtDebug.DEBUG)
			debug.verbose("stop: " + script); //$NON-NLS-1$

		if (shouldPersistModelFile){
			emitMethodSpecs();
			modelIo.complete();
		}
		
		return 0;
	}

	/**
	 * Only logs; the cache and the model are left as they are.
	 */
	public void abort()
	{
		if (FtDebug.DEBUG)
			debug.verbose("abort: " + script); //$NON-NLS-1$
	}

	public void setRecordToolbar(IRecordToolbar toolbar)
	{
	}

	/**
	 * Flattens a sequence spec depth-first, emitting each non-sequence child at the insertion line
	 * in child order. Its children are cast to MethodSpecification, and a spec of any other type
	 * does nothing here.
	 */
	private void handleSequence(MethodSpecification ms)
	{

		TestElement element;

		switch (ms.getSpecificationType())
		{
			case MethodSpecification.TYPE_SEQUENCE: // sequence
				Object[] specs = ms.getArgs();
				if (specs == null)
					return;
				for (int i = 0; i < specs.length; i++)
				{
					MethodSpecification msChild = (MethodSpecification) specs[i];
					if (msChild.getSpecificationType() == MethodSpecification.TYPE_SEQUENCE)
						handleSequence(msChild);
					else
					{
						// Children are imaged as top-level statements: not nested, depth 0, not
						// for the monitor.
						element = vsImage(msChild, false, 0, false);

						if (element != null && modelIo != null)
						{
							modelIo.insertBeforeLine(element, insertAfterLine);
						}

					}
				}
				break;
		}
	}

	/**
	 * Emits all cached method specs to the this session's script.
	 *
	 * MethodSpecs are cached to ensure that all objects for the script to be are
	 * mapped and aquired. This ensures that all dependencies are resolved, since
	 * the specs must all be emitted at the end of the recording session
	 * (actually, whenever writeSessionCache is called)
	 *
	 */
	private void emitMethodSpecs()
	{
		// Specs are imaged in the order they were added; a sequence is expanded by handleSequence
		// and every other spec is imaged directly.
		if (FtDebug.DEBUG)
			debug.verbose("emitMethodSpecs: start: " + script); //$NON-NLS-1$

		if (methodSpecs != null)
		{
			MethodSpecification ms;
			TestElement element;

			// The count is read once, so specs added during the loop are not emitted in this pass.
			int count = methodSpecs.size();
			for (int index = 0; index < count; ++index)
			{
				ms = (MethodSpecification) methodSpecs.elementAt(index);
				// A null cached entry is logged and skipped, so one bad entry does not stop the
				// rest from being emitted.
				if (index < 0 || ms == null)
				{
					debug.warning("VisualScriptGen::MethodSpec cache contains null spec at " + index); //$NON-NLS-1$
					continue;
				}

				switch (ms.getSpecificationType())
				{
					case MethodSpecification.TYPE_SEQUENCE: // sequence
						handleSequence(ms);
						break;
					default:
						element = vsImage(ms, false, 0, false);

						if (element != null && modelIo != null)
						{
							modelIo.insertBeforeLine(element, insertAfterLine);
						}

				}
			}
			// The cache is cleared after emission, so a later writeSessionCache or stop does not
			// insert the same specs twice.
			methodSpecs.removeAllElements();
		}
		if (FtDebug.DEBUG)
			debug.verbose("emitMethodSpecs: completed: " + script); //$NON-NLS-1$
	}

	/**
	 * Central dispatcher from spec type to builder. It returns null for a null spec, for filtered
	 * Data Driven comments, for ignore specs not meant for the monitor and for builders that
	 * return null; the callers treat null as nothing to insert. nested and depth pass through to
	 * the builders, and forMonitor selects base object names and enables failure text.
	 */
	protected TestElement vsImage(MethodSpecification methodSpec, boolean nested, int depth, boolean forMonitor)
	{

		if (methodSpec == null)
		{
			debug.warning("ViusalScriptGen::Nested MethodSpecification is null at nesting level " + depth); //$NON-NLS-1$
			return null;
		}

		Object result = null;
		Value vsVal = null;

		switch (methodSpec.getSpecificationType())
		{
			case MethodSpecification.TYPE_COMMENT: // comment
				// A comment spec carries one string per comment line; with no args the result
				// stays null.
				Object[] comments = methodSpec.getArgs();
				if (comments == null)
					break;

				// Check if the comment is the one added by ISession when it implements the deprecation of the Data Driven commands..
				String tempComment = comments[0].toString();
				// Comments starting with this text are dropped, so vsImage returns null and
				// nothing is inserted.
				if (tempComment.trim().startsWith("Data Driven Code inserted on")) //$NON-NLS-1$
				{
					break;
				}

				Comment cmt = VisualscriptFactory.eINSTANCE.createComment();

				// Only the first line decides the element type, so the pause marker must be the
				// whole first comment line to become a PauseComment.
				if (tempComment.equals("%script:pauseInsertBefore%")) //$NON-NLS-1$
					cmt.setElementType("PauseComment"); //$NON-NLS-1$
				else
					cmt.setElementType("Comment"); //$NON-NLS-1$

				String cmts = ""; //$NON-NLS-1$
				// Each line is formatted with the comment prefix and a CRLF ending, then joined;
				// every arg is cast to String.
				for (int index = 0; index < comments.length; index++)
					cmts = cmts + vsformatComment((String) comments[index], nested, depth, forMonitor);
				cmt.setValue(cmts);
				result = cmt;
				break;
			case MethodSpecification.TYPE_PROXY_METHOD: // proxy call
				result = vsFormatProxyCall(methodSpec, nested, depth, forMonitor);
				break;
			case MethodSpecification.TYPE_PROXY_OBJECT: // proxy object
				result = vsFormatProxyObject(methodSpec, nested, depth, forMonitor);
				break;
			case MethodSpecification.TYPE_OBJECT_METHOD: // object call
				result = vsFormatObjectCall(methodSpec, nested, depth, forMonitor);
				break;
			case MethodSpecification.TYPE_VALUE_CONSTRUCTOR: // value constructor
				result = vsFormatValueConstructor(methodSpec, (String) methodSpec.getObject(), methodSpec.getArgs(), nested, depth, forMonitor);
				break;
			case MethodSpecification.TYPE_ARRAY_CONSTRUCTOR: // array constructor
				result = vsFormatArrayConstructor(methodSpec, (String) methodSpec.getObject(), methodSpec.getArgs(), nested, depth, forMonitor);
				break;
			case MethodSpecification.TYPE_PREDEFINED_OBJECT: // predefined object
				// For predefined objects the spec's object is an Integer id that
				// vsFormatPredefinedObject interprets.
				int id = ((Integer) methodSpec.getObject()).intValue();
				result = vsFormatPredefinedObject(methodSpec, id, langManager.fixMethodNameCasing(methodSpec.getMethod()), methodSpec.getArgs(), nested,
				                                  depth, forMonitor);
				break;
			case MethodSpecification.TYPE_SCRIPT_METHOD: // script call
				result = vsFormatScriptCall(methodSpec, nested, depth, forMonitor);
				break;
			case MethodSpecification.TYPE_SCRIPT_CONSTANT: // script constant
				ScriptConstant vsConst = VisualscriptFactory.eINSTANCE.createScriptConstant();
				vsConst.setElementType("ScriptConstant"); //$NON-NLS-1$
				vsConst.setName(methodSpec.getMethod());
				result = vsConst;
				break;
			case MethodSpecification.TYPE_ASSIGNMENT: // assignment
				// The assignment's target comes from the spec's object, and its type, array flag
				// and initial value from the spec's extra fields.
				result = vsFormatAssignment(methodSpec, (String) methodSpec.getObject(), methodSpec.getArgs(), methodSpec.getAssignmentVarType(), nested,
				                            depth, forMonitor, methodSpec.isAssignmentVarTypeArray(), methodSpec.getExtraInfo());
				break;
			case MethodSpecification.TYPE_CAST: // cast
				result = vsFormatCast(methodSpec, nested, depth, forMonitor);
				break;
			case MethodSpecification.TYPE_VP_PERFORMTEST: // perform test
				// A spec without args uses the short perform-test form, which attaches no argument
				// list.
				if (methodSpec.getArgs() == null)
					result = vsFormatPerformTest(methodSpec.getMethod(), methodSpec.getObject(), methodSpec.getAnchor(), nested, depth, forMonitor);
				else
					result = vsFormatPerformTest(methodSpec, methodSpec.getMethod(), methodSpec.getObject(), methodSpec.getAnchor(), methodSpec.getArgs(),
					                             nested, depth, forMonitor);
				break;
            
			// Both datapool spec types go through the same builder, with the column name in the
			// method field.
			case MethodSpecification.TYPE_DATAPOOL_REF: // datapool references
			case MethodSpecification.TYPE_DATAPOOL_ENUM_REF:
				result = vsFormatDatapoolRef(methodSpec.getMethod(),methodSpec.getObject(),methodSpec.getArgs(), nested, depth, forMonitor);
				break;
			case MethodSpecification.TYPE_IGNORE: // failure
				// An ignore spec becomes a Value only for the monitor; for the script it yields
				// null and nothing is inserted.
				if (forMonitor) // only create a Value element if this image is only for the monitor
				{
					String val = ""; //$NON-NLS-1$
					vsVal = VisualscriptFactory.eINSTANCE.createValue();
					vsVal.setElementType("Value"); //$NON-NLS-1$
					Object[] reason = methodSpec.getArgs();
					if (reason[0] != null)
					{
						if (reason[0] instanceof String)
						{
							// reason[0] is used as a message key; when the formatted text starts
							// with three asterisks, the raw key text is shown instead.
							String message = Message.fmt((String) reason[0]);
							if (message != null && message.startsWith("***")) //$NON-NLS-1$
								message = (String) reason[0];
							val = val + message;
						}
					}
					vsVal.setValue(val);
					result = vsVal;
				}
				break;
			case MethodSpecification.TYPE_VP_METHOD: // verification point method
				result = vsFormatVpMethod(methodSpec.getMethod(), methodSpec.getObject(), methodSpec.getAnchor(), nested, depth, methodSpec.getExtraInfo(),methodSpec.getDataDescription(), forMonitor);
				break;
			// An unknown type becomes a visible Value whose text includes the type number, rather
			// than being dropped.
			default:
				vsVal =VisualscriptFactory.eINSTANCE.createValue(); 
				vsVal.setElementType("Value"); //$NON-NLS-1$
				vsVal.setValue("Invalid MethodSpecification Type: " //$NON-NLS-1$
						+ methodSpec.getSpecificationType());
				result = vsVal;
				break;
		}

		if (FtDebug.DEBUG && result != null)
			debug.verbose("TestElement is [" + result.toString() + "]");//$NON-NLS-1$ //$NON-NLS-2$
		// Every branch stores a TestElement or null, so this cast does not fail.
		return (TestElement)result;
	}
	
	/**
	 * Resolves the spec's object through the object map and builds a ProxyMethod. A mapped object
	 * gets an Action named after the method with nested arguments. A screen object in Java gets an
	 * unmapped ProxyMethod with a performTest action; in other languages only text is built and
	 * null is returned. Any other type gets a placeholder. The result string only feeds the debug
	 * output.
	 */
	private TestElement vsFormatProxyCall(MethodSpecification methodSpec, boolean nested, int depth, boolean forMonitor)
	{
		Object theObject = getMappedObject(methodSpec.getObject());
		TestElement element = null;
		boolean trace = false;
		// Trace level 3 logs each call and also turns on the argument-count trace inside
		// vsFormatArgs.
		if (debug.getTraceLevel() == 3)
		{
			if (theObject == null)
				debug.verbose("Method call[" + methodSpec.getMethod() + "]"); //$NON-NLS-1$ //$NON-NLS-2$
			else if (theObject instanceof IMappedTestObject)
				debug.verbose("Proxy call[" + ((IMappedTestObject) theObject).getSimpleDescription() + "." + methodSpec.getMethod() + "]"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			else
				debug.verbose("Proxy call[???." + methodSpec.getMethod() + "]"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			trace = true;
		}

		String result = null;
		String comment = null;

		boolean isMappedTestObject = theObject != null && theObject instanceof IMappedTestObject;

		// With no target object the call text is assembled, but element stays null, so the caller
		// gets null and nothing is inserted.
		if (theObject == null)
		{
			// Proxy cals without object
			result =  result += langManager.fixMethodNameCasing(methodSpec.getMethod()) + "("; //$NON-NLS-1$
			result = result + vsFormatArgs(methodSpec.getArgs(), trace, nested, depth, forMonitor,methodSpec.isDataDrivable()) + ")"; //$NON-NLS-1$
			return element;
		}
		ProxyMethod pMethod = null;
		if (isMappedTestObject)
		{
			// The method name is passed so that getTopParent can apply its inputChars and
			// inputKeys rule for top-level browser objects.
			pMethod = (ProxyMethod)vsFormatProxyObject((IMappedTestObject) theObject, methodSpec.getAnchor(), methodSpec.getCommandFlags(),
                forMonitor, methodSpec.getMethod());
			if (comment != null)
				pMethod.setTempAttribute("MTO_COMMENT", comment);//$NON-NLS-1$

			Action action = VisualscriptFactory.eINSTANCE.createAction();
			action.setName(langManager.fixMethodNameCasing(methodSpec.getMethod()));
			// Arguments are formatted as nested, whatever nested value this method received.
			Argument[] argList = vsFormatArgs(methodSpec.getArgs(), trace, true, depth, forMonitor,methodSpec.isDataDrivable());
			if(argList != null){
				for(int i=0; i < argList.length; i++) {
				  Argument vsarg = argList[i];
				  action.getArgument().add(vsarg);
				}
			}
			pMethod.getAction().add(action);
			
			
			if (FtDebug.DEBUG)
				debug.verbose("\twith args: " + result); //$NON-NLS-1$
		}
		else if (theObject instanceof ScreenTestObject)
		{
			// The script language string picks between the Java form, which builds elements, and
			// the other form, which builds only text.
			if(script.getLanguage().equals("java")){ // $NON-NLS-1$
				result = result + "RootTestObject.getScreenTestObject().performTest("; //$NON-NLS-1$

				pMethod = VisualscriptFactory.eINSTANCE.createProxyMethod();	
				pMethod.setName("RootTestObject.getScreenTestObject");
				pMethod.setControlName("RootTestObject.getScreenTestObject");
				pMethod.setElementType("TestObjectNotMapped");
				Action action = VisualscriptFactory.eINSTANCE.createAction();
				action.setName("performTest");
				Argument[] argList = vsFormatArgs(methodSpec.getArgs(), trace, true, depth, forMonitor,methodSpec.isDataDrivable());
				if(argList != null){
					for(int i=0; i < argList.length; i++) {
					  Argument vsarg = argList[i];
					  action.getArgument().add(vsarg);
					}
				}
				pMethod.getAction().add(action);
			}
			else{
				result = result + "RootTestObject.GetScreenTestObject().PerformTest("; //$NON-NLS-1$
				result = result + vsFormatArgs(methodSpec.getArgs(), trace, true, depth, forMonitor,methodSpec.isDataDrivable()) + ")"; //$NON-NLS-1$
			}
			if (FtDebug.DEBUG)
				debug.verbose("\twith args: " + result); //$NON-NLS-1$
		}
		else
		{
			result += EOL + commentString + "Unknown Proxy Object Type: " //$NON-NLS-1$
			+ theObject.getClass().getName();
			// The placeholder carries the object's class name in its name and control name, so the
			// unsupported type shows up in the output.
			pMethod = VisualscriptFactory.eINSTANCE.createProxyMethod();	
			pMethod.setName("Unknown Proxy Object Type: " //$NON-NLS-1$
			+ theObject.getClass().getName());
			pMethod.setControlName("Unknown Proxy Object Type: " //$NON-NLS-1$
			+ theObject.getClass().getName());
			pMethod.setElementType("TestObjectNotMapped");
		}
		return pMethod;
	}

	/**
	 * Handles a proxy-object spec, which has no method call. A null object gives null, and an
	 * object that is not mapped gives a placeholder. A mapped object is resolved through the map
	 * and built with no method name, so the anchor rule in getTopParent does not apply.
	 */
	private TestElement vsFormatProxyObject(MethodSpecification methodSpec, boolean nested, int depth, boolean forMonitor)
	{
		Object theObject = methodSpec.getObject();
		TestElement result = null;

		if (theObject!=null)
		{
			if (!(theObject instanceof IMappedTestObject))
			{
				ProxyMethod pMethod = VisualscriptFactory.eINSTANCE.createProxyMethod();	
				pMethod.setName("Unknown Proxy Object Type: " //$NON-NLS-1$
				+ theObject.getClass().getName());
				pMethod.setControlName("Unknown Proxy Object Type: " //$NON-NLS-1$
				+ theObject.getClass().getName());
				pMethod.setElementType("TestObjectNotMapped");
				return pMethod;
			}

			IMappedTestObject mto = (IMappedTestObject) getMappedObject(theObject);

			result = vsFormatProxyObject(mto, methodSpec.getAnchor(), methodSpec.getCommandFlags(), forMonitor, null);
		}

		return result;
	}

	/**
	 * Builds a ProxyMethod that describes a mapped object: type, script-level name, control name,
	 * role and domain. It records the top parent's id as a temporary attribute and adds that
	 * parent to the script definition when the definition has no name for it yet. It then attaches
	 * the context comment and, when present, the anchor and flags.
	 */
	private TestElement vsFormatProxyObject(IMappedTestObject mto, MethodSpecification anchor, long flags, boolean forMonitor, String methodName)
	{
		ProxyMethod pMethod = VisualscriptFactory.eINSTANCE.createProxyMethod();	
		String testObjectName = mto.getTestObjectClassName();
		String role = mto.getRole();
		pMethod.setType(testObjectName);
		// forMonitor selects the base name from the script definition, not its full test object
		// name.
		pMethod.setName(getTestObjectName(mto, forMonitor));
		pMethod.setControlName(mto.getSimpleName());
		pMethod.setRole(role);
		pMethod.setDomain(mto.getDomainName());
		pMethod.setElementType("TestObject");
		
		IMappedTestObject topParent = getTopParent(mto, anchor, methodName);
		if(topParent != null) {
			String topParentId = topParent.getId();
			pMethod.setTempAttribute("PARENT_WINDOW", topParentId); //$NON-NLS-1$
			ScriptDefinition scriptDef = ((ScriptDefinition)script);
			String topParentName = null;
			// Registering a new parent also stores the script definition file, so building this
			// element writes to disk.
			if(topParentId!= null){
				topParentName = scriptDef.getTestObjectName(topParentId);
				if(topParentName == null || topParentName.isEmpty()){
					scriptDef.addTestObjectName(scriptDef.getTestObjectName(topParent), topParentId, topParent.getRole());
					ScriptDefinition.store(scriptDef, scriptDef.getScriptDefinitionFile());
				}
			}
		}

		// getMtoComment returns null when no ancestor changed since the last call, and then no
		// comment attribute is set.
		String comment = getMtoComment(mto);
		if (comment != null)
		{
			comment = comment.trim();
			// A comment that is only the two slashes after trimming is replaced by the top
			// parent's simple name.
			if(comment.equals("//")){
				comment = topParent.getSimpleName();
			}
			pMethod.setTempAttribute("MTO_COMMENT", comment);//$NON-NLS-1$
		}
		// The anchor spec is imaged as nested at depth 0, whatever the current depth.
		TestElement anchorElement = anchor != null ? vsImage(anchor, true, 0, forMonitor) : null;
		// An anchor is attached when there is an anchor element or any flag is set; with flags but
		// no anchor, the anchor is the literal value ANY. The flags become text joined with the
		// language's or-operator.
		if (anchorElement != null || flags != 0)
		{
			Anchor objAnchor = VisualscriptFactory.eINSTANCE.createAnchor();		
			objAnchor.setElementType("Anchor");
			if (anchorElement != null)
				objAnchor.setTestelement(anchorElement);
			else{
				Value val = VisualscriptFactory.eINSTANCE.createValue();
				val.setElementType("Value");
				val.setValue("ANY");
				objAnchor.setTestelement(val);
			}
			pMethod.setObjectAnchor(objAnchor);
			pMethod.setFlags(
			                 ScriptCommandFlags.getFlagsText(flags,langManager.getOrOperator()));
		}
		return pMethod;
	}

	/**
	 * Finds the object that heads the given object's chain. It walks up to the root. For a
	 * parentless HTML browser object acting through inputChars or inputKeys with an anchor, it
	 * returns the anchor's mapped object; otherwise a parentless object is its own result. In the
	 * HTML domain, a root browser directly above a document yields the document.
	 */
	public IMappedTestObject getTopParent(IMappedTestObject mto, MethodSpecification anchor, String methodName) {

		IMappedTestObject previous = mto;
		IMappedTestObject parent = mto.getParent();
		String domain = mto.getDomainName();
		if(parent == null){
			if(methodName != null && anchor != null && domain.equals(HTML)) {
				if(previous.getTestObjectClassName().equalsIgnoreCase("BrowserTestObject")){
					if(methodName.equalsIgnoreCase("inputChars") || methodName.equalsIgnoreCase("inputKeys")){
						Object theObject = getMappedObject(anchor.getObject());
						if(theObject != null && theObject instanceof IMappedTestObject){
							return (IMappedTestObject) theObject;
						}
					}
				}
			}
			return previous;
		}

		// The loop stops one step below the top so that previous is the root's child. Example:
		// chain Link, Document, Browser starting at Link: parent Document moves to Browser and
		// previous to Document; Browser has no parent, so the loop ends.
		while(parent != null){
			IMappedTestObject tempParent = parent.getParent();
			if(tempParent == null){
				break;
			}
			previous = parent;
			parent = tempParent;
		}
		// Continuing the example: in the HTML domain the root is a browser and previous is a
		// document, so the document is returned instead of the browser.
		if(domain.equals(HTML)){
			if(parent.getTestObjectClassName().equalsIgnoreCase("BrowserTestObject")){
				if(previous != null && previous.getTestObjectClassName().equalsIgnoreCase("DocumentTestObject")){
					return previous; 
				}
			}
		}
		return parent;
	}

	/**
	 * Only SpyMappedTestObject instances are looked up by id in the map; the mapped object
	 * replaces them when found. Anything else, or a miss, comes back unchanged.
	 */
	private Object getMappedObject(Object theObject)
	{
		if (theObject != null && objectMap != null && theObject instanceof SpyMappedTestObject)
		{
			IMappedTestObject mto = (IMappedTestObject) theObject;
			String mapId = mto.getId();
			if (mapId != null)
			{
				IMappedTestObject temp = objectMap.find(mapId);
				if (temp != null)
					mto = temp;
			}
			return mto;
		}
		return theObject;
	}

	/**
	 * Builds an ObjectMethod in one of three forms: a call with no receiver when the object is
	 * null; a call on a nested expression when the object is itself a spec, held in a
	 * ReferencedObject; otherwise a placeholder naming the object's class. Null args leave the
	 * argument list empty, and the same element is returned either way.
	 */
	private TestElement vsFormatObjectCall(MethodSpecification methodSpec, boolean nested, int depth, boolean forMonitor)
	{
		Object theObject = methodSpec.getObject();
		ObjectMethod vsObjMethod = null;

		if (theObject == null)
		{	
			vsObjMethod = VisualscriptFactory.eINSTANCE.createObjectMethod();
			vsObjMethod.setElementType("ObjectMethod");
			vsObjMethod.setMethodName(langManager.fixMethodNameCasing(methodSpec.getMethod()));
			Argument[] argList = vsFormatArgs(methodSpec.getArgs(), false, nested, depth, forMonitor,methodSpec.isDataDrivable());
			if(argList != null){
				for(int i=0; i < argList.length; i++) {
				  Argument vsarg = argList[i];
				  vsObjMethod.getArgument().add(vsarg);
				}
				return vsObjMethod;
			}
		}
		else if (theObject instanceof MethodSpecification)
		{	
			MethodSpecification spec = (MethodSpecification)theObject;
			ReferencedObject refObject = VisualscriptFactory.eINSTANCE.createReferencedObject();
			refObject.setElementType("ReferencedObject");
			// The receiver spec is imaged at the same depth as this call, as a nested element.
			TestElement te = vsImage(spec,true,depth, forMonitor);
			refObject.setTestelement(te);
			
			vsObjMethod = VisualscriptFactory.eINSTANCE.createObjectMethod();
			vsObjMethod.setElementType("ObjectMethod");
			vsObjMethod.setMethodName(langManager.fixMethodNameCasing(methodSpec.getMethod()));
			vsObjMethod.setReferencedobject(refObject);
			Argument[] argList = vsFormatArgs(methodSpec.getArgs(), false, nested, depth, forMonitor,methodSpec.isDataDrivable());
			if(argList != null){
				for(int i=0; i < argList.length; i++) {
				  Argument vsarg = argList[i];
				  vsObjMethod.getArgument().add(vsarg);
				}
				return vsObjMethod;
			}
		}
		else
		{
			vsObjMethod = VisualscriptFactory.eINSTANCE.createObjectMethod();
			vsObjMethod.setElementType("ObjectMethod");	
			vsObjMethod.setMethodName("Unknown Proxy Object Type: " //$NON-NLS-1$
			+ theObject.getClass().getName());
		}
		return vsObjMethod;
	}

	/**
	 * Builds a call to a script-level method; the method name gets language casing, and null args
	 * give a call with no arguments.
	 */
	private TestElement vsFormatScriptCall(MethodSpecification methodSpec, boolean nested, int depth, boolean forMonitor)
	{
		ScriptMethod vsScriptMethod = VisualscriptFactory.eINSTANCE.createScriptMethod();
		vsScriptMethod.setElementType("ScriptMethod");
		vsScriptMethod.setName(langManager.fixMethodNameCasing(methodSpec.getMethod()));
		Argument[] argList = vsFormatArgs(methodSpec.getArgs(), false, nested, depth, forMonitor,methodSpec.isDataDrivable());
		if(argList != null){
			for(int i=0; i < argList.length; i++) {
			  Argument vsarg = argList[i];
			  vsScriptMethod.getArgument().add(vsarg);
			}
			return vsScriptMethod;
		}
		return vsScriptMethod;
	}

	/**
	 * The class name comes from the spec's object, and each constructor argument becomes one
	 * Argument in order.
	 */
	private TestElement vsFormatValueConstructor(MethodSpecification methodSpec, String className, Object[] args, boolean nested, int depth, boolean forMonitor)
	{
		ValueConstructor vsValueCons = VisualscriptFactory.eINSTANCE.createValueConstructor();
		vsValueCons.setElementType("ValueConstructor");
		vsValueCons.setClassName(className);
		Argument[] argList = vsFormatArgs(args, false, nested, depth, forMonitor,methodSpec.isDataDrivable());
		if(argList != null){
			for(int i=0; i < argList.length; i++) {
			  Argument vsarg = argList[i];
			  vsValueCons.getArgument().add(vsarg);
			}
			return vsValueCons;
		}
		return vsValueCons;
	}

	/**
	 * The array element type comes from the spec's object, and the array elements are formatted as
	 * the constructor's arguments.
	 */
	private TestElement vsFormatArrayConstructor(MethodSpecification methodSpec, String className, Object[] elements, boolean nested, int depth, boolean forMonitor)
	{
		ArrayConstructor vsArrayCons = VisualscriptFactory.eINSTANCE.createArrayConstructor();
		vsArrayCons.setElementType("ArrayConstructor");
		vsArrayCons.setClassname(className);
		Argument[] argList = vsFormatArgs(elements, false, nested, depth, forMonitor,methodSpec.isDataDrivable());
		if(argList != null){
			for(int i=0; i < argList.length; i++) {
			  Argument vsarg = argList[i];
			  vsArrayCons.getArgument().add(vsarg);
			}
			return vsArrayCons;
		}
		return vsArrayCons;
	}

	/**
	 * Builds an assignment that needs exactly one value argument. Any other count, including none,
	 * replaces the target with a malformed-assignment marker and adds no argument. An empty type
	 * string leaves the type unset, and the value is formatted as nested at depth 0.
	 */
	private TestElement vsFormatAssignment(MethodSpecification methodSpec, String target, Object[] args, String type, boolean nested, int depth,
	                              boolean forMonitor, boolean isArray, String initialValue)
	{
		Assignment vsAssign = VisualscriptFactory.eINSTANCE.createAssignment();
		vsAssign.setElementType("Assignment");
		if(type != null && !type.equals("")) {
			vsAssign.setType(type);
		}
		if(isArray) {
			vsAssign.setArray(true);
		}
		else {
			vsAssign.setArray(false);
		}
			
		vsAssign.setTarget(target);
		if (initialValue != null)
			vsAssign.setInitialValue(initialValue);
		
		if (args != null && args.length == 1){
			Argument[] argList = vsFormatArgs(args, false, true, 0, forMonitor,methodSpec.isDataDrivable());
			if(argList != null){
				for(int i=0; i < argList.length; i++) {
				  Argument vsarg = argList[i];
				  vsAssign.getArgument().add(vsarg);
				}
				return vsAssign;
			}
		}
		else
			vsAssign.setTarget("/*** <Malformed assignment to " + target + " ignored.> ***/"); //$NON-NLS-1$ //$NON-NLS-2$
		return vsAssign;
	}

	/**
	 * Only id 0 is handled: it becomes a getLog call whose Action carries the method and its
	 * arguments. Any other id gives a marker text containing the id.
	 */
	private TestElement vsFormatPredefinedObject(MethodSpecification methodSpec, int id, String method, Object[] args, boolean nested, int depth, boolean forMonitor)
	{
		PredefinedObject vsPredObj = VisualscriptFactory.eINSTANCE.createPredefinedObject();
		vsPredObj.setElementType("PredefinedObject");	
		if (id == 0){ 
			vsPredObj.setMethodName("getLog");
		  
			Action action = VisualscriptFactory.eINSTANCE.createAction();
			action.setName(method);
			vsPredObj.setAction(action);
			
			Argument[] argList = vsFormatArgs(args, false, nested, depth, forMonitor, methodSpec.isDataDrivable());
			if(argList != null){
				for(int i=0; i < argList.length; i++) {
				  Argument vsarg = argList[i];
				  action.getArgument().add(vsarg);
				}
				return vsPredObj;
			}
		}
		else
		{
			vsPredObj.setMethodName("/*** Invalid Predefined Script Object Type: " + id + " ***/"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return vsPredObj;
	}

	/**
	 * The cast type comes from the spec's method field, and the cast source must be a nested spec,
	 * imaged into an Expression. A source of another kind becomes a marker naming its class.
	 */
	private TestElement vsFormatCast(MethodSpecification castSpec, boolean nested, int depth, boolean forMonitor)
	{
		Cast vsCast = VisualscriptFactory.eINSTANCE.createCast();
		vsCast.setElementType("Cast");
		Object theObject = castSpec.getObject();
		if(theObject instanceof MethodSpecification){
			vsCast.setType(castSpec.getMethod());
			Expression expression = VisualscriptFactory.eINSTANCE.createExpression();
			expression.setElementType("Expression");
			TestElement testElem = vsImage((MethodSpecification)theObject, true, depth, forMonitor);
			expression.setTestelement(testElem);
			vsCast.setCastExpression(expression);
		}
		else{
			vsCast.setType("/*** Unknown Cast Source: " //$NON-NLS-1$
			+ theObject.getClass().getName() + " ***/"); //$NON-NLS-1$
		}
		return vsCast;
	}
	/**
	 * Builds a verification point call. extraInfo "data" or "property" picks those types; any
	 * other non-empty value picks the image type; an empty or null value leaves the type unset.
	 * The name is encoded and suffixed, for example login becomes loginVP when encoding leaves it
	 * unchanged. The raw test data rides along as a temporary attribute.
	 */
	private TestElement vsFormatVpMethod(String vpName, Object data, MethodSpecification anchor, boolean nested,int depth, String extraInfo, String dataVPDescription, boolean forMonitor)
	{
		VPMethod vsVP = VisualscriptFactory.eINSTANCE.createVPMethod();
		vsVP.setElementType("VPMethod");
		if(extraInfo != null && !extraInfo.equals("")) {
			if(extraInfo.equals("data"))
				vsVP.setType(VerificationPointTypes.VP_TYPE_DATA_LITERAL);
			else if (extraInfo.equals("property"))
				vsVP.setType(VerificationPointTypes.VP_TYPE_PROPERTY_LITERAL);
			else
				vsVP.setType(VerificationPointTypes.VP_TYPE_IMAGE_LITERAL);
		}
		if(dataVPDescription != null && !dataVPDescription.equals("")) {
			vsVP.setVpDescription(dataVPDescription);
		}
		vpName = ScriptEncodingManager.getEncodingManager().getEncodedString(vpName);
		vsVP.setVpname(vpName+"VP"); //$NON-NLS-1$

		if (anchor != null)
		{
			TestElement vsAnchor = vsImage(anchor, true, 0, forMonitor);
			if(vsAnchor != null){
				Anchor objAnchor = VisualscriptFactory.eINSTANCE.createAnchor();		
				objAnchor.setElementType("Anchor");
				objAnchor.setTestelement(vsAnchor);
				vsVP.setObjectAnchor(objAnchor);
			}
		}
		
		vsVP.setTempAttribute("VP_TEST_DATA", data);
				
		return vsVP;
	}

	/**
	 * Short perform-test form: the name is encoded and suffixed with VP, and an optional anchor is
	 * attached; no argument list is added.
	 */
	private TestElement vsFormatPerformTest(String vpName, Object data, MethodSpecification anchor, boolean nested, int depth, boolean forMonitor)
	{
		VPPerformTest vsVP = VisualscriptFactory.eINSTANCE.createVPPerformTest();
		vsVP.setElementType("VPPerformTest");
		vpName = ScriptEncodingManager.getEncodingManager().getEncodedString(vpName);
		vsVP.setVpName(vpName+"VP"); //$NON-NLS-1$

		if (anchor != null)
		{
			TestElement vsAnchor = vsImage(anchor, true, 0, forMonitor);
			if(vsAnchor != null){
				Anchor objAnchor = VisualscriptFactory.eINSTANCE.createAnchor();
				objAnchor.setElementType("Anchor");
				objAnchor.setTestelement(vsAnchor);
				vsVP.setObjectAnchor(objAnchor);
			}
		}
		
		return vsVP;
	}

	/**
	 * Same as the short form, plus one Argument for each spec arg in order; null args leave the
	 * list empty.
	 */
	private TestElement vsFormatPerformTest(MethodSpecification methodSpec, String vpName, Object data, MethodSpecification anchor, Object[] args, boolean nested, int depth, boolean forMonitor)
	{
		VPPerformTest vsVP = VisualscriptFactory.eINSTANCE.createVPPerformTest();
		vsVP.setElementType("VPPerformTest");
		vpName = ScriptEncodingManager.getEncodingManager().getEncodedString(vpName);
		vsVP.setVpName(vpName+"VP");

		if (anchor != null)
		{
			TestElement vsAnchor = vsImage(anchor, true, 0, forMonitor);
			if(vsAnchor != null){
				Anchor objAnchor = VisualscriptFactory.eINSTANCE.createAnchor();
				objAnchor.setElementType("Anchor");
				objAnchor.setTestelement(vsAnchor);
				vsVP.setObjectAnchor(objAnchor);
			}
		}	
		

		Argument[] argList = vsFormatArgs(args, false,nested, depth, forMonitor,methodSpec.isDataDrivable());
		if(argList != null){
			for(int i=0; i < argList.length; i++) {
			  Argument vsarg = argList[i];
			  vsVP.getArgument().add(vsarg);
			}
		
			return vsVP;
		}
		return vsVP;
	}
	
	/**
	 * Builds a DataPool element whose name is the accessor call text. The accessor follows the
	 * initial value's class: an Integer 5 for column Age gives dpInt("Age") with language casing
	 * and initial value 5. A class not in the table gives dpValue with a cast to its short name,
	 * and a null initial value gives dpString.
	 */
	private TestElement vsFormatDatapoolRef(String columnName, Object initialValue, Object[] enumLiterals, boolean nested, int depth, boolean forMonitor){
		String result = ""; //$NON-NLS-1$
		
		DataPool vsDp = VisualscriptFactory.eINSTANCE.createDataPool();
		vsDp.setElementType("Datapool");

		// The type table is an instance field filled on the first datapool reference and reused
		// for the rest of the session.
		if (datapoolTypeMap == null)
		{
			// Map primitive and wrapper class names to datapool accessors
			datapoolTypeMap = new HashtableEx(64);

			datapoolTypeMap.put("java.lang.String", "dpString"); //$NON-NLS-1$ //$NON-NLS-2$

			datapoolTypeMap.put("boolean", "dpBoolean"); //$NON-NLS-1$ //$NON-NLS-2$
			datapoolTypeMap.put("java.lang.Boolean", "dpBoolean"); //$NON-NLS-1$ //$NON-NLS-2$

			datapoolTypeMap.put("byte", "dpByte"); //$NON-NLS-1$ //$NON-NLS-2$
			datapoolTypeMap.put("java.lang.Byte", "dpByte"); //$NON-NLS-1$ //$NON-NLS-2$

			datapoolTypeMap.put("char", "dpChar"); //$NON-NLS-1$ //$NON-NLS-2$
			datapoolTypeMap.put("java.lang.Character", "dpChar"); //$NON-NLS-1$ //$NON-NLS-2$

			datapoolTypeMap.put("short", "dpShort"); //$NON-NLS-1$ //$NON-NLS-2$
			datapoolTypeMap.put("java.lang.Short", "dpShort"); //$NON-NLS-1$ //$NON-NLS-2$

			datapoolTypeMap.put("int", "dpInt"); //$NON-NLS-1$ //$NON-NLS-2$
			datapoolTypeMap.put("java.lang.Integer", "dpInt"); //$NON-NLS-1$ //$NON-NLS-2$

			datapoolTypeMap.put("long", "dpLong"); //$NON-NLS-1$ //$NON-NLS-2$
			datapoolTypeMap.put("java.lang.Long", "dpLong"); //$NON-NLS-1$ //$NON-NLS-2$

			datapoolTypeMap.put("float", "dpFloat"); //$NON-NLS-1$ //$NON-NLS-2$
			datapoolTypeMap.put("java.lang.Float", "dpFloat"); //$NON-NLS-1$ //$NON-NLS-2$

			datapoolTypeMap.put("double", "dpDouble"); //$NON-NLS-1$ //$NON-NLS-2$
			datapoolTypeMap.put("java.lang.Double", "dpDouble"); //$NON-NLS-1$ //$NON-NLS-2$
		}


		String dpName = null;
		String castTo = null;

		if (initialValue != null)
		{
		  // Record the initial value on the datapool element
		  vsDp.setInitialValue(initialValue.toString());
			String clsName = initialValue.getClass().getName();
			dpName = (String)datapoolTypeMap.get(clsName);
			
			String defaultValue = null; 
			defaultValue = initialValue.toString();
	
			if(defaultValue != null )
			  vsDp.setInitialValue(defaultValue);
			
			// A class missing from the table falls back to the generic accessor, and its name
			// becomes the cast target.
			if (dpName == null)
			{
			  dpName = "dpValue"; //$NON-NLS-1$
			  String nom = clsName;
			  int lastDot = nom.lastIndexOf('.');
		
			  // "com.bravoria.test.ft.script." is 28 characters, so lastDot == 27 means the class
			  // sits directly in that package and not in a subpackage. Example:
			  // com.bravoria.test.ft.script.X becomes X. The second prefix is 24 characters, with
			  // the last dot at 23.
			  if (nom.startsWith("com.bravoria.test.ft.script.") && lastDot == 27) //$NON-NLS-1$
				nom = nom.substring(28);
			  else if (nom.startsWith("Rational.Test.Ft.Script.") && lastDot == 23) //$NON-NLS-1$
				nom = nom.substring(24);  
			  castTo = nom;						
			}
		}
		  
		if (dpName == null)
		  dpName = "dpString"; //$NON-NLS-1$

		// The column name is escaped by the language's string formatting before it is placed in
		// quotes.
		String dpCall = langManager.fixMethodNameCasing(dpName) + "(\"" + addEscChars(columnName) + "\")"; //$NON-NLS-1$ //$NON-NLS-2$

		// With no cast target the call text is used as is; otherwise the language manager wraps it
		// in its cast syntax.
		if (castTo == null)
		  result += dpCall;
		else
		  result += langManager.getCastAction(dpCall, castTo);

		vsDp.setDpName(result);
		return vsDp;	
	}
	
	/**
	 * Maps primitive and wrapper class names to accessor names; it stays null until
	 * vsFormatDatapoolRef first runs.
	 */
	private HashtableEx datapoolTypeMap = null;
	/**
	 * Holds the last reference passed to addRegisteredObjectReference; each call overwrites it.
	 */
	private RegisteredObjectReference registeredObjectReference;
    
	/**
	 * Converts raw arguments to one Argument per entry, in order, and returns null for a null
	 * array. Strings, primitives, nulls, nested specs, points, colors, DPoints and registered
	 * value types each map to a specific element. Any other object becomes a comment-style String
	 * value. Nested specs are imaged at the capped depth.
	 */
	private Argument[] vsFormatArgs(Object[] args, boolean trace, boolean nested, int depth, boolean forMonitor,boolean isValueDataDrivable)
	{

		String result = ""; //$NON-NLS-1$
		TestElement vsVal = null;
		
		if (args != null)
		{
			final int maxIndentation = 40;       // 40 characters = 40 spaces
			int trueDepth = depth;               // Indentation is based on nesting level...

			// Depth is capped at 40, so a depth of 55 makes nested argument specs receive depth
			// 40.
			if (trueDepth > maxIndentation)      // But not to exceed the maximum indentation
			{
				trueDepth = maxIndentation;
				if (args.length > 1)
					result = result + endLineArgStatement + spaces.substring(0, trueDepth);
			}
			int length = trueDepth;

			if (trace)
				debug.verbose("\targ count[" + args.length + "]"); //$NON-NLS-1$ //$NON-NLS-2$

			Argument vsArgs = null;
			Argument[] argList = new Argument[args.length];
			for (int index = 0; index < args.length; index++)
			{
				vsArgs = VisualscriptFactory.eINSTANCE.createArgument();
				Object arg = args[index];
				vsVal = null;
				String value = null;
				
				// A null argument becomes the language's null word, typed as a String value.
				if (arg == null)
				{
					value = getNullReservedWord();
					vsVal = VisualscriptFactory.eINSTANCE.createValue();
					((Value)vsVal).setValue(value);
					((Value)vsVal).setValueType("String");
					((Value)vsVal).setElementType("Value");
				}
				else if (arg instanceof String)
				{
					// Strings are escaped and quoted, and the quotes become part of the stored
					// value; hello is stored with its surrounding double quotes.
					value = '"' + addEscChars(arg.toString()) + '"';
					vsVal = VisualscriptFactory.eINSTANCE.createValue();
					((Value)vsVal).setValue(value);
					((Value)vsVal).setValueType("String");
					((Value)vsVal).setElementType("Value");
				}
				else if (FtReflection.isPrimitive(arg.getClass()))
				{
					value = arg.toString();
					vsVal = VisualscriptFactory.eINSTANCE.createValue();
					((Value)vsVal).setValue(value);
					int primIndex = "java.lang.".length(); //$NON-NLS-1$
					String className = arg.getClass().getName(); 
					((Value)vsVal).setValueType(className.substring(primIndex));
					((Value)vsVal).setElementType("Value");
				}
				else if (arg.getClass().equals(MethodSpecification.class)) 
				{
					vsVal = vsImage((MethodSpecification)arg, true, length, forMonitor);
				}
				
				else if (arg instanceof Point)
				{
					Point pt = (Point)arg;
					vsVal = VisualscriptFactory.eINSTANCE.createScriptMethod();
					((ScriptMethod)vsVal).setName("atPoint");
					((ScriptMethod)vsVal).setElementType("ScriptMethod");
					Value valX = VisualscriptFactory.eINSTANCE.createValue();
					valX.setElementType("Value");
					valX.setValue(Integer.toString(pt.x));
					valX.setValueType("Integer");
					Value valY = VisualscriptFactory.eINSTANCE.createValue();
					valY.setElementType("Value");
					valY.setValue(Integer.toString(pt.y));
					valY.setValueType("Integer");
					
					Argument valArgX = VisualscriptFactory.eINSTANCE.createArgument();
					valArgX.setTestelement(valX);
					Argument valArgY = VisualscriptFactory.eINSTANCE.createArgument();
					valArgY.setTestelement(valY);
					
					((ScriptMethod)vsVal).getArgument().add(valArgX);
					((ScriptMethod)vsVal).getArgument().add(valArgY);
				}
				else if (arg instanceof Color)
				{
					Color color = (Color)arg;
					vsVal = VisualscriptFactory.eINSTANCE.createScriptMethod();
					
					((ScriptMethod)vsVal).setName("atColor");
					((ScriptMethod)vsVal).setElementType("ScriptMethod");
					Value valR = VisualscriptFactory.eINSTANCE.createValue();
					valR.setElementType("Value");
					valR.setValue(Integer.toString(color.getRed()));
					valR.setValueType("Integer");
					Value valG = VisualscriptFactory.eINSTANCE.createValue();
					valG.setElementType("Value");
					valG.setValue(Integer.toString(color.getGreen()));
					valG.setValueType("Integer");
					Value valB = VisualscriptFactory.eINSTANCE.createValue();
					valB.setElementType("Value");
					valB.setValue(Integer.toString(color.getBlue()));
					valB.setValueType("Integer");
					
					Argument valArgR = VisualscriptFactory.eINSTANCE.createArgument();
					valArgR.setTestelement(valR);
					Argument valArgG = VisualscriptFactory.eINSTANCE.createArgument();
					valArgG.setTestelement(valG);
					Argument valArgB = VisualscriptFactory.eINSTANCE.createArgument();
					valArgB.setTestelement(valB);
					
					((ScriptMethod)vsVal).getArgument().add(valArgR);
					((ScriptMethod)vsVal).getArgument().add(valArgG);
					((ScriptMethod)vsVal).getArgument().add(valArgB);
				}
				else if (arg instanceof DPoint)
				{
					DPoint pt = (DPoint)arg;
					vsVal = VisualscriptFactory.eINSTANCE.createScriptMethod();
					
					((ScriptMethod)vsVal).setName("atDPoint");
					((ScriptMethod)vsVal).setElementType("ScriptMethod");
					Value valX = VisualscriptFactory.eINSTANCE.createValue();
					valX.setElementType("Value");
					valX.setValue(Double.toString(pt.getX()));
					valX.setValueType("Double");
					Value valY = VisualscriptFactory.eINSTANCE.createValue();
					valY.setElementType("Value");
					valY.setValue(Double.toString(pt.getY()));
					valY.setValueType("Double");
					
					Argument valArgX = VisualscriptFactory.eINSTANCE.createArgument();
					valArgX.setTestelement(valX);
					Argument valArgY = VisualscriptFactory.eINSTANCE.createArgument();
					valArgY.setTestelement(valY);
					
					((ScriptMethod)vsVal).getArgument().add(valArgX);
					((ScriptMethod)vsVal).getArgument().add(valArgY);
				}
				else if (hasRegisteredValueFactory(arg.getClass()))
				{	
					vsVal = vsImage(((IValueFactoryProvider)RegisteredConverters.managerForClass(arg.getClass())).getValueFactory(arg), true, length, forMonitor);
				}
				else
				{
					// Unsupported types become a String value that starts with a line break and
					// the comment prefix, followed by the formatted message.
					value = EOL + commentString + Message.fmt("scriptgen.unknown_param_type", arg);
					vsVal = VisualscriptFactory.eINSTANCE.createValue();
					((Value)vsVal).setValue(value);
					((Value)vsVal).setValueType("String");
					((Value)vsVal).setElementType("Value");
				}

				// The data-drivable flag is set only on plain Value elements; method-call and
				// nested elements are not marked, so autoDatapool never swaps them.
				if(vsVal != null && vsVal instanceof Value) 
					((Value)vsVal).setIsValueDataDrivable(isValueDataDrivable);				
				vsArgs.setTestelement(vsVal);
				argList[index] = vsArgs;				
			}
			return argList;
		}
		return null;
	}

	/**
	 * Prefixes each line of the comment with the comment string and ends each line with CRLF; null
	 * or empty input gives a bare CRLF. Example with the prefix //: a, newline, b becomes //a CRLF
	 * //b CRLF. A trailing newline adds no empty line, because start then equals length.
	 */
	private String vsformatComment(String comment, boolean nested, int depth, boolean forMonitor)
	{
		if (comment == null || comment.equals(""))
		{
			return EOL;
		}

		String prefix = null;
		String result;
		prefix = commentString;

		int length = comment.length();
		StringBuffer resultBuf = new StringBuffer(length + 100);
		int start = 0;
		char c;
		for (int index = 0; index < length; ++index)
		{
			c = comment.charAt(index);
			if (c == '\n')
			{
				resultBuf.append(prefix + comment.substring(start, index));
				resultBuf.append(EOL);
				start = index + 1;
			}
		}
		// No newline was found, so the whole text is one line and the buffer is not used.
		if (start == 0)
		{
			// single line comment
			return prefix + comment + EOL;
		}
		else if (start != length)
		{
			// comment ends without new line
			resultBuf.append(prefix + comment.substring(start, length) + EOL);
		}

		result = resultBuf.toString();
		return result;
	}

	/**
	 * True only when the class is registered and its handler implements the value factory provider
	 * interface; this guards the cast in vsFormatArgs.
	 */
	private boolean hasRegisteredValueFactory(Class cls)
	{
		boolean result = false;
		Object handler;

		if (RegisteredConverters.isRegisteredClassName(cls))
		{
			handler = RegisteredConverters.managerForClass(cls);
			if (FtReflection.isInterfaceOf(handler, "com.bravoria.test.ft.sys.IValueFactoryProvider"))
				result = true;
		}
		return result;
	}

	/**
	 * Fetches the test object name for the given mapped test object.
	 */
	private String getTestObjectName(IMappedTestObject mto, boolean forMonitor)
	{
		// The session script is cast to a script definition, so the script passed to start must
		// implement it.
		IScriptDefinition scriptDef = (IScriptDefinition) script;
		if (forMonitor)
			return scriptDef.getTestObjectNameBase(mto);
		else
			return scriptDef.getTestObjectName(mto);
	}

	/**
	 * Adds escape characters to the given text.
	 */
	private String addEscChars(String text)
	{
		return langManager.formatStringArguments(text);
	}

	/**
	 * Gets the reserved word for the null object in the this session's script.
	 *
	 * @return null reserved word for this session's script language
	 */
	private String getNullReservedWord()
	{
		return langManager.getNullReservedWord();
	}

	/**
	 * Returns a text comment for the given mto
	 */
	private String getMtoComment(IMappedTestObject mto)
	{
		if (mto == null)
		{
			debug.stackTrace("null IMappedTestObject", new RuntimeException(), 0);
			return ""; //$NON-NLS-1$
		}

		Vector path = new Vector(24);
		IMappedTestObject parent = mto;
		while (parent != null)
		{
			path.addElement(parent);
			parent = parent.getParent();
		}

		if (commentIds == null)
		{
			commentIds = new String[64];
			for (int i = 0; i < commentIds.length; i++)
				commentIds[i] = null;
			library = ObjectLibrary.getObjectLibrary();
		}

		int pathLength = path.size();
		String mtoId = mto.getId();

		// Entries from the new path length up to the old depth are cleared, unless this is a
		// one-object path with the same root id. Example: a previous depth of 3 and a new path of
		// 2 clear indexes 2 and 3.
		if ((pathLength != 1 || (mtoId != null && mtoId.equals(commentIds[0]) == false)))
		{
			for (int i = pathLength; i <= lastCommentDepth; i++)
				commentIds[i] = null;
			lastCommentDepth = pathLength;
		}

		int index;
		String result = ""; //$NON-NLS-1$
		IMappedTestObject element;
		String id;
		boolean first = true;
		// Walks from the root down; index is the depth below the root, so the root is index 0 and
		// the object itself is pathLength minus 1.
		for (int i = pathLength - 1; i >= 0; i--)
		{
			element = (IMappedTestObject) path.get(i);
			id = element.getId();
			index = pathLength - i - 1;
			if (index < commentIds.length)
			{
				if (id != null && id.equals(commentIds[index]) == false)
				{
					// The root always gets the top-level template, and deeper ancestors get the
					// nested template only when the library marks them as context objects.
					if (index == 0 || library.isContextTestObject(element))
					{
						if (first == false)
							result = result + EOL;
						result = result + getMtoCommentText(element, index == 0);
						first = false;
					}
				}
			}
			// Each visited id is recorded at its depth, so the next call can tell which ancestors
			// have changed.
			commentIds[index] = id;
		}
		return (result.length() != 0) ? result : null;
	}

	/**
	 * Fetches a comment template file then processes it with real data
	 */
	private String getMtoCommentText(IMappedTestObject mto, boolean isTopLevel)
	{
		if (FtDebug.DEBUG)
			debug.debug("getMtoComment: " + mto.getSimpleDescription() + ": " + isTopLevel); //$NON-NLS-1$ //$NON-NLS-2$

		if (isTopLevel)
		{
			if (commentTopLevel == null)
			{
				try
				{
					commentTopLevel = langManager.getCommentTopLevelTemplateFile();
				}
				catch (Exception exc)
				{
					// If the template file isn't there, just write out the window title
				    String s =  EOL + commentString + "Window Context: %mto:title%"; //$NON-NLS-1$
				    commentTopLevel = s.getBytes();
					monitorError(Message.fmt("scriptgen.no_top_level_comment_template")); //$NON-NLS-1$
					if (FtDebug.DEBUG)
						debug.stackTrace("No top level comment template:", exc, 1);
				}
				if (commentPlaceholders == null)
				{
					commentResolver = new MtoResolvePlaceholder();
					commentPlaceholders = new Placeholders(commentResolver);
				}
			}
			commentResolver.updateMappedTestObject(mto);
			// The template bytes are decoded with the platform default charset.
			return commentPlaceholders.process(new String(commentTopLevel), langManager.getScriptStatementIndent());
		}
		else
		{
			if (commentNested == null)
			{
				try
				{
					commentNested = langManager.getCommentNestedTemplateFile();
				}
				catch (Exception e)
				{
					// If the template file isn't there, fall back to a default nested template
					String def = commentString + " %mto:comment% : %mto:{comment}%"; //$NON-NLS-1$
					commentNested = def.getBytes();
					monitorError(Message.fmt("scriptgen.no_nested_comment_template"));
				}
			}
			commentResolver.updateMappedTestObject(mto);
			return commentPlaceholders.process(new String(commentNested), langManager.getScriptStatementIndent());
		}
	}

	/**
	 * Caches a spec for later emission. A null spec is logged and ignored; calling before start
	 * throws an Error, not an exception.
	 */
	public void addMethodSpecification(MethodSpecification methodSpecification)
	{
		if (methodSpecs != null)
		{
			if (methodSpecification != null)
				methodSpecs.addElement(methodSpecification);
			else
				debug.error("Attempt to add a null method specification ignored"); //$NON-NLS-1$
		}
		else
			throw new Error(Message.fmt("scriptgen.session_not_started")); //$NON-NLS-1$
	}

	/**
	 * A null array is ignored, and each element goes through the single-spec form, so null
	 * elements are logged and skipped.
	 */
	public void addMethodSpecification(MethodSpecification[] methodSpecification)
	{
		if (methodSpecification == null)
			return;

		for (int index = 0; index < methodSpecification.length; index++)
		{
			addMethodSpecification(methodSpecification[index]);
		}
	}

	/**
	 * Emits and clears the cache right away; with persistence off the elements are built and
	 * discarded, and the cache is still cleared.
	 */
	public void writeSessionCache()
	{
		emitMethodSpecs();
	}

	/**
	 * Gets the monitor image of every specification in a sequence, one line
	 * per specification.
	 *
	 * @param ms sequence method specification
	 * @return string content describing the actions of the sequence
	 */
	private String handleSequenceMonitorImage(MethodSpecification ms)
	{
		String image = ""; //$NON-NLS-1$

		TestElement element;

		switch (ms.getSpecificationType())
		{
			case MethodSpecification.TYPE_SEQUENCE: // sequence
				Object[] specs = ms.getArgs();
				if (specs == null)
					return image;
				for (int i = 0; i < specs.length; i++)
				{
					MethodSpecification msChild = (MethodSpecification) specs[i];
					if (msChild.getSpecificationType() == MethodSpecification.TYPE_SEQUENCE)
						image += handleSequenceMonitorImage(msChild);
					else
					{
						// Children are imaged for the monitor, which selects base names and
						// includes failure text from ignore specs.
						element = vsImage(msChild, false, 0, true);

						if (element != null)
							image += SimplifiedScriptUtility.generateSimplifiedScriptLine(element) + "\r\n"; //$NON-NLS-1$
					}
				}
				break;
			
		}
		return image;
	}

	/**
	 * Gets a formated method specification suitable for display if the script
	 * generation session action monitor.
	 *
	 * @param methodSpecification specification of method action
	 * @return string content describing the specified action in script language
	 * of this session.
	 */
	public String getMonitorImage(MethodSpecification methodSpecification)
	{
		String image = ""; //$NON-NLS-1$
		TestElement element ;
		if (methodSpecification.getSpecificationType() == MethodSpecification.TYPE_SEQUENCE) // sequence
			return handleSequenceMonitorImage(methodSpecification);

		element = vsImage(methodSpecification, false, 0, true);
		image = SimplifiedScriptUtility.generateSimplifiedScriptLine(element);

		return image;
	}

	/**
	 * Writes an error to the user's monitor
	 */
	private void monitorError(String message)
	{
		try
		{
			IMonitor mon = Monitor.getMonitor();
			if (mon != null)
				mon.println(IMonitor.ERROR_MSG, message);
		}
		catch (Throwable t)
		{
		}
	}

	public String getProjectName()
	{
		return project;
	}

	/**
	 * Returns the script file's path, or null before start has set a script.
	 */
	public String getScriptName()
	{
		if (script != null)
			return script.getScriptFile().getPath();
		else
			return null;
	}

	/**
	 * The boolean is ignored.
	 */
	public void addMethodSpecification(MethodSpecification methodSpecification, boolean displayActionInMonitor)
	{
		addMethodSpecification(methodSpecification);
	}

	/**
	 * Replaces the stored reference with the given one.
	 */
	public void addRegisteredObjectReference(RegisteredObjectReference registeredObjectReference, MethodSpecification mSpec, IMouseActionInfo mActionInfo)
	{
		this.registeredObjectReference = registeredObjectReference;
	}
	
	/**
	 * Nothing happens unless script generation was requested. The dataset is created only when its
	 * file does not yet exist. On a creation failure dp keeps the value passed in, and nothing
	 * more is done if that is null.
	 */
	public void autoDatapool(ICommandLineParams cliParam, DataSet dp, IScriptDefinition scriptDef) {
		if(cliParam.getScriptGen() == null){
			return;
		}
		// The dataset name comes from the script named in the parameters, and its file is looked
		// up under the project path.
		String datapoolName = FileManager.getPrivateDatasetName(cliParam.getScript());
		File newFile = new File(cliParam.getProjectPath(), datapoolName);
		if(!newFile.exists()){
			try{
				dp = FtDataSetFactory.get().constructDataset(cliParam.getProjectPath(), datapoolName);
			}
			catch(Exception e){
				debug.debug(e.getMessage());
				if(dp == null)
					return;
			}
		}
		// The dataset name is saved into the script definition before the model is changed, so the
		// generated script refers to it.
		scriptDef.setDatasetName(datapoolName);
		ScriptDefinition definition =  (ScriptDefinition) scriptDef;
		ScriptDefinition.store(definition, cliParam.getProjectPath(), cliParam.getScript());

		// New columns are numbered after the existing headers: three headers give 4, and no
		// dataset gives 1.
		int colIndex = 1;
		if(dp != null)
			colIndex = dp.getMetaData().getColHdrs().size() + 1;
		// The model file of the script definition is loaded, rewritten and saved by
		// getValueElements.
		getValueElements(dp, colIndex, cliParam.getProjectPath(), scriptDef.getModelFile().getAbsolutePath(), scriptDef);
		if(dp != null)
			FtDataSetFactory.get().unload(dp);
	}
	
	/**
	 * Loads the script model and replaces its data-drivable values with dataset references, then
	 * saves it. A load error is logged and nothing more is done.
	 */
	private void getValueElements(DataSet dp, int colIndex, String datastore, String scriptPath, IScriptDefinition scriptDef) {
		ResourceSetImpl rsi = new ResourceSetImpl();
		URI fileURI = URI.createFileURI(scriptPath);
		Resource res = rsi.createResource(fileURI);
		try {
			res.load(Collections.EMPTY_MAP);
		} catch (Exception e) {
			debug.debug(e.getMessage());
			return;
		}
		// The first content object of the loaded resource is taken as the script root.
		RFTScript script = (RFTScript) res.getContents().get(0);
		EList elements = script.getTestElements();
		for(int i=0; i<elements.size();i++) {
			TestElement elem = (TestElement) elements.get(i);
			getChildren(dp, colIndex, scriptDef, elem, false, datastore);
		}
		// The resource is saved once, after every top-level element and its children have been
		// processed.
		SimplifiedScriptUtility.saveResource(res);
	}
	
	/**
	 * Walks the model recursively. An if-condition visits only its then and else blocks, and other
	 * groups visit their children. Leaves that are not script methods or assignments and are
	 * data-drivable values get a dataset reference. The caller's colIndex and flags are passed
	 * down unchanged.
	 */
	private void getChildren(DataSet dp, int colIndex, IScriptDefinition scriptDef, TestElement elem, boolean isSelectedElement, String datastore) {
		if (elem instanceof TestElementGroup) {
			List list = null;
			if (elem instanceof IfCondition) {
				list = new ArrayList();
				list.add(((IfCondition)elem).getThen());
		
				if(((IfCondition)elem).getElse() != null){
					list.add(((IfCondition)elem).getElse());
				}
			} else {				
				list = ((TestElementGroup) elem).getTestElements();
			}
			for(int i = 0; i< list.size(); i++) {
				TestElement element = (TestElement) list.get(i);
				getChildren(dp, colIndex, scriptDef, element, isSelectedElement, datastore);
			}
			return;
		}
		if (!(elem instanceof ScriptMethod || elem instanceof Assignment)) 
		{			
			if (SimplifiedScriptUtility.isValueElement(elem)) {
			    if (SimplifiedScriptUtility.isValueDataDrivable(elem))
			    {
			        dataDriveUserInputStep(colIndex,dp,elem,SimplifiedScriptUtility.getValueObject(),datastore, scriptDef);
			    }
			}
		}
	}
	    
	/**
	 * Replaces one literal with a dataset reference. It picks a column name, adds the column with
	 * the literal when the column is missing, and picks the accessor from the literal's shape. It
	 * then swaps the element into the model and writes the value into every row.
	 */
	private void dataDriveUserInputStep(int colIndex, DataSet dp, TestElement elem, Value value, String datastore, IScriptDefinition scriptDef) {
		String dpName = null;
		File dpDescFile = null;
		
		dpName = scriptDef != null? scriptDef.getDatasetName() : "";
		
		if(dpName!= null && !dpName.equals("")){
			dpDescFile = new File(datastore, dpName);
		}
			
		String val = value.getValue();
		String colName = null;
		// Uses the object's prior label when one is found, else a free ColumnN name.
		colName = constructColumnName(dp, colIndex, scriptDef, elem.getName(), datastore);   
		if(colName == null){
			colName = "Column" + colIndex;
		}
		if(colName != null && DatasetUtil.getColumnIndex(dp, colName) < 0)
			FtDataSetFactory.get().addVariable(DatasetUtil.getDataSetPathFromDataSet(dp), colName, val);
		int index = DatasetUtil.getColumnIndex(dp, colName);
		String replaceString = null;
		
			
		// A quoted literal uses dpString and has its quotes removed for the cell: a quoted Smith
		// stores Smith, and a bare pair of quotes stores an empty string.
		if(val.startsWith("\"") && val.endsWith("\"")) {
			replaceString = ("dpString(" + "\"" + colName + "\"" + ")");
			if (val.startsWith("\"") && val.endsWith("\"")) {
				if (val.length() > 2)
					val = val.substring(1, val.length() - 1);
				else if (val.length() == 2)
					val = "";
			}
		}
		else if(val.equalsIgnoreCase("true") || val.equalsIgnoreCase("false")){
			replaceString = ("dpBoolean(" + "\"" + colName + "\"" + ")");					
		}
		else{
			// A value made only of digits and dots is numeric; any dot makes it a float. Example:
			// 3.5 gives dpFloat and 42 gives dpInt, while -5 matches no form and leaves
			// replaceString null.
			boolean isFloat = false;
			boolean isNum = true;	
			char[] buffer = val.toCharArray();
			for (int i=0; i < buffer.length; i++) {
				boolean isDigit = Character.isDigit(buffer[i]);
				if(isDigit == false && buffer[i] != '.') 
				{
					isNum = false;
					break;
				}
				if (buffer[i] == '.')
					isFloat = true;
			}
			if (isNum && isFloat){
				isFloat = false;
				replaceString = ("dpFloat(" + "\"" + colName + "\"" + ")");
			}			
			else if (isNum){
				replaceString = ("dpInt("+ "\"" + colName + "\"" + ")");
			}			
		}
		DataPool datapoolElement = VisualscriptFactory.eINSTANCE.createDataPool();
		datapoolElement.setDpName(replaceString);
		datapoolElement.setElementType("Datapool");
		datapoolElement.setInitialValue(val);

		((Argument)value.eContainer()).setTestelement(datapoolElement);
		
		// With existing rows the value goes into this column of every row; with none, a null row
		// is passed to write one cell. The dataset is then saved.
		long totalRecord = dp.getMetaData().getTotalRows();
		if (totalRecord >= 1) {
		    List<DataSetRow> dsList = FtDataSetFactory.get().getDataSetRecord(dp, 0, (int)totalRecord);
		    for (DataSetRow ds : dsList){
		            DatasetUtil.setDatapoolCellValue(dp,ds, index, val);
		    }
		} 
		else {
		    DatasetUtil.setDatapoolCellValue(dp,null, index, val);
		}
		FtDataSetFactory.get().save(dp);	
	}
	
	/**
	 * Derives a unique column name. It uses the prior label with spaces and quotes removed and
	 * hyphens made underscores, and a long label is cut. A name that already exists, compared with
	 * and without case, gets a numeric suffix. Without a label it counts ColumnN upward from
	 * colIndex. Example: with Column4 taken and colIndex 4, the result is Column5.
	 */
	private String constructColumnName(DataSet dp, int colIndex, IScriptDefinition scriptDef, String testObjectName, String datastore){
		String priorLabel = null;
		String colName = null;
		
		priorLabel = getPriorLabel(dp,scriptDef, testObjectName, datastore); 
		
		if(priorLabel != null){
			Integer colIndexObj = new Integer(1);
			priorLabel = priorLabel.trim();
			// Spaces and double quotes are removed and hyphens become underscores. Example:
			// First-Name Field becomes First_NameField.
			priorLabel = priorLabel.replaceAll(" ", "");
			priorLabel = priorLabel.replaceAll("-", "_");
			priorLabel = priorLabel.replaceAll("\"", "");
			
			// Labels longer than 28 characters are cut to 13 characters
			if(priorLabel.length() > 28){ 
				priorLabel = priorLabel.substring(0, 13);
			}	
			
			// When the label is taken, suffixes start at 1: Name taken and Name1 free gives Name1.
			if(dp != null && (DatasetUtil.getColumnIndex(dp, priorLabel) > -1 || ignoreCaseExists(dp,priorLabel))){
				String tempStr = priorLabel + colIndexObj;
				while(DatasetUtil.getColumnIndex(dp, tempStr) > -1 || ignoreCaseExists(dp,tempStr)) {
					tempStr = priorLabel + colIndexObj++;
				}
				colName = tempStr;
			}
			else{
				colName = priorLabel;
			}
		}
		else{
			// colIndex is a local copy, so moving past taken names here does not change the
			// caller's value.
			colName = "Column" + colIndex;
			while(dp != null && (DatasetUtil.getColumnIndex(dp, colName) > -1 || ignoreCaseExists(dp, colName)))
				colName = "Column" + ++colIndex;
		}
		return colName;
	}
	 
	/**
	 * Finds the object behind a test object name through the script definition's map id. It loads
	 * that map from the datastore and reads the .priorLabel property, falling back to the
	 * descriptive name. Any exception while reading, including an object missing from the map,
	 * leaves the result null.
	 */
	private String getPriorLabel(DataSet dp, IScriptDefinition scriptDef, String testObjectName, String datastore){

		String priorLabel = null;

		String mapId = scriptDef.getMapId(testObjectName);
		if (mapId != null) {
			ObjectMap map = ObjectMap.load(new File(datastore, scriptDef.getMapName()));
			IMappedTestObject mto = map.find(mapId);
			try {
				priorLabel = (String) mto.getProperty(".priorLabel");
				if (priorLabel == null)
					priorLabel = mto.getDescriptiveName();
			} catch (Exception e) {
			}
		}
		return priorLabel;
	}
	 
	/**
	 * Linear, case-insensitive scan of the column headers; a null dataset reports false.
	 */
	private boolean ignoreCaseExists(DataSet dp, String priorLabel) {
		boolean nameExists = false;

		if(dp != null){
			int totalVar = dp.getMetaData().getColHdrs().size();
			for(int i = 0; i < totalVar; i++){
				if(dp.getMetaData().getColHdrs().get(i).toLowerCase().equals(priorLabel.toLowerCase())){
					nameExists = true;
					break;
				}
			}
		}
		return nameExists;

	}
	
	/**
	 * Has no body, so calling it does nothing.
	 */
	public void exit(){
	}
}
