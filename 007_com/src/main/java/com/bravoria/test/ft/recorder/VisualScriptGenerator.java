/*
 * Turns recorded method specifications into a tree of visual-script model elements and inserts
 * them into a script model. A session calls start, then addMethodSpecification any number of times
 * to queue specs, then writeSessionCache or stop; both drain the queue through vsImage and insert
 * each top-level element at the chosen insertion line, and stop also completes the model. vsImage
 * dispatches on the spec's type number to the vsFormat builders, which call back into vsImage and
 * vsFormatArgs for receivers, anchors, casts and arguments, marking those as nested so only
 * top-level elements get a clear-script line. Proxy objects pick up context comments built from
 * their object-map ancestry, using per-depth ids remembered across calls. getMonitorImage runs the
 * same builders in monitor mode to render display text instead of inserting into the model.
 */
package com.bravoria.test.ft.recorder;

import com.ibm.rational.test.ft.visualscript.Action;
import com.ibm.rational.test.ft.visualscript.Anchor;
import com.ibm.rational.test.ft.visualscript.Argument;
import com.ibm.rational.test.ft.visualscript.ArrayConstructor;
import com.ibm.rational.test.ft.visualscript.ClearScript;
import com.ibm.rational.test.ft.visualscript.DataPool;
import com.ibm.rational.test.ft.visualscript.Expression;
import com.ibm.rational.test.ft.visualscript.ObjectMethod;
import com.ibm.rational.test.ft.visualscript.PredefinedObject;
import com.ibm.rational.test.ft.visualscript.ProxyMethod;
import com.ibm.rational.test.ft.visualscript.ReferencedObject;
import com.ibm.rational.test.ft.visualscript.ScriptMethod;
import com.ibm.rational.test.ft.visualscript.TestElement;
import com.ibm.rational.test.ft.visualscript.VPPerformTest;
import com.ibm.rational.test.ft.visualscript.Value;
import com.ibm.rational.test.ft.visualscript.ValueConstructor;
import com.ibm.rational.test.ft.visualscript.VerificationPointTypes;
import com.ibm.rational.test.ft.visualscript.VisualscriptFactory;
import com.ibm.rational.test.ft.visualscript.util.SimplifiedScriptUtility;
import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.script.IScriptDefinition;
import com.bravoria.test.ft.services.IMonitor;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.util.Message;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;

/**
 * One instance serves one session at a time: start resets the queue, the language strings and the
 * insertion point, while the comment-context fields, the comment templates and the datapool type
 * map are created lazily and then kept across later sessions on the same instance.
 */
public class VisualScriptGenerator implements ISession {
	/**
	 * Verbose output throughout the class sits behind FtDebug.DEBUG, so the log strings are only
	 * built when debugging is compiled in.
	 */
	protected static com.bravoria.test.ft.util.FtDebug debug = new com.bravoria.test.ft.util.FtDebug("scriptgen");
	// End-of-line used in generated comments
	private static final String EOL = "\r\n";
	// Assumption: no one indents their code more than this...
	private static final String spaces = "                                                                                                                         ";

	/**
	 * Set by start; getTestObjectName casts it to IScriptDefinition, so the session's script must
	 * also implement that interface.
	 */
	private com.bravoria.test.ft.script.IScript script = null;
	private String project = null;
	private boolean newScript = false;
	/**
	 * May be null; getMappedObject then hands spy objects back unchanged instead of swapping in
	 * the map's object.
	 */
	private ObjectMap objectMap = null;
	private com.bravoria.test.ft.object.library.ObjectLibrary library = null;
	/**
	 * These four strings are read from the language manager in start; commentString prefixes
	 * generated comment lines and unknown-argument text, and endLineArgStatement is used for deep
	 * argument lists.
	 */
	private String endStatement = null;
	private String endLineArgStatement = null;
	private String arrayString = null;
	private String commentString = null;
	/**
	 * Source of every language-specific detail: method name casing, string escaping, the null
	 * keyword, cast syntax, the OR operator for flags, indentation and the comment templates.
	 */
	private ScriptLanguageManager langManager = null;
	/**
	 * Receives each inserted element through insertBeforeLine; its complete call, made only from
	 * stop, finishes the model.
	 */
	private VisualScriptModelIo modelIo = null;

	// Pending method specifications of the session.
	private java.util.Vector methodSpecs = null;

	private int insertBeforeLine = -1;
	/**
	 * Every element is passed to modelIo.insertBeforeLine with this value; start sets it to 0 for
	 * a new script, to the caller's line, or to the model's pause insertion point.
	 */
	private int insertAfterLine = -1;

	/**
	 * Slot i holds the id of the ancestor at depth i (0 is the top-level window) that the last
	 * getMtoComment call saw, so context comments are only produced when an ancestor changes.
	 */
	private String[] commentIds;
	/**
	 * Path length recorded the last time the context was reset; slots from the new path length up
	 * to this value are cleared on the next reset.
	 */
	private int lastCommentDepth;

	/**
	 * Template bytes are loaded once from the language manager on first need, or replaced by a
	 * built-in default when loading fails.
	 */
	private byte[] commentTopLevel;
	private byte[] commentNested;
	/**
	 * Created together the first time a top-level comment is built; the nested branch of
	 * getMtoCommentText uses them too, so a top-level comment must come first.
	 */
	private com.bravoria.test.ft.recorder.Placeholders commentPlaceholders;
	private com.bravoria.test.ft.recorder.MtoResolvePlaceholder commentResolver;

	public VisualScriptGenerator() {
	}

	/**
	 * Called just prior to beginning session work.
	 * <p>
	 * <I>parameter <B>script</B></I>: the target script of the session<br>
	 * <I>parameter <B>project</B></I>: the project name<br>
	 * <I>parameter <B>newScript</B></I>: true if the script is new; code is then inserted at line 0<br>
	 * <I>parameter <B>insertBefore</B></I>: the insertion line within an existing script, if greater
	 * than 0; otherwise the script's pause insertion point is used<br>
	 * <I>parameter <B>objectMap</B></I>: pass in a reference to the object map if available, null
	 * otherwise
	 */
	public void start(
		com.bravoria.test.ft.script.IScript script,
		String project,
		boolean newScript,
		int insertBefore,
		com.bravoria.test.ft.object.map.ObjectMap objectMap)
		throws java.io.IOException, InvalidScriptFormatException {
		if (com.bravoria.test.ft.util.FtDebug.DEBUG) {
			debug.verbose("start: " + script);
		}
		this.script = script;
		this.project = project;
		this.newScript = newScript;
		// The queue exists only after start, which is why addMethodSpecification throws when start
		// has not run; it starts with room for 100 specs and grows by 100.
		methodSpecs = new java.util.Vector(100, 100);
		// The string fields below come from this manager, so it has to be built before they are
		// read.
		langManager =
			new ScriptLanguageManager(project, script, newScript, false);
		modelIo = langManager.getModelIo();

		this.objectMap = objectMap;

		endStatement = langManager.getEndStatement();
		commentString = langManager.getComment(true);
		arrayString = langManager.getArrayString();
		endLineArgStatement = langManager.getEndLineArgStatement();

		// Without a map there are no map properties to hand on, so the property set manager is
		// only configured when a map is supplied.
		if (objectMap != null) {
			com.bravoria.test.ft.object.map.ObjectMapPropertySetManager osm =
				new com.bravoria.test.ft.object.map.ObjectMapPropertySetManager();
			// Initialize the object map property set manager
			osm.setCurrentObjectMapProperties(objectMap.getMapProperties());
		}

		// Calculate insertion point
		if (newScript) {
			// Examples: a new script inserts at 0; an existing script with insertBefore 12 inserts
			// at 12; insertBefore 0 or below falls back to the model's pause point.
			insertAfterLine = 0;
		} else if (!newScript && insertBefore > 0) {
			insertAfterLine = insertBefore;
		} else {
			// find the script pause insertion point, which is the insertion point
			insertAfterLine = modelIo.getScriptPauseInsertAfter();
		}
		// A negative point, as the pause lookup can return, means nowhere to insert, so the
		// session fails here before any spec is queued.
		if (insertAfterLine < 0) {
			throw new InvalidScriptFormatException("No script insertion point defined.");
		}
	}

	/**
	 * Called just after finishing session work.
	 * Writes the pending method specs and completes the model.
	 */
	public int stop() throws java.lang.Exception {
		// The queue is emitted before complete so the new elements are in the model when it is
		// finished; the method returns 0 whenever it does not throw.
		if (com.bravoria.test.ft.util.FtDebug.DEBUG) {
			debug.verbose("stop: " + script);
		}

		// Now write the new method specs to intermediate format.
		emitMethodSpecs();
		// write it out.
		modelIo.complete();
		return 0;
	}

	/**
	 * Abort the current session work. Only logs the call.
	 */
	public void abort() {
		// Nothing is cleared here, so specs queued before the abort stay in the queue and a later
		// writeSessionCache or stop would still emit them.
		if (com.bravoria.test.ft.util.FtDebug.DEBUG) {
			debug.verbose("abort: " + script);
		}
	}

	/**
	 * Flattens a sequence (type 1) depth-first: nested sequences recurse and every other child is
	 * imaged as a top-level statement at depth 0, so it gets its own clear-script line, and is
	 * inserted at insertAfterLine. Specs of any other type are ignored here.
	 */
	private void handleSequence(MethodSpecification ms) {

		// type 1: a sequence of method specifications
		if (ms.getSpecificationType() == 1) {
			Object[] specs = ms.getArgs();
			if (specs == null) {
				return;
			}
			for (int i = 0; i < specs.length; i++) {
				// Every argument of a sequence must be a non-null MethodSpecification for this
				// cast and the type check that follows it.
				MethodSpecification msChild = (MethodSpecification) specs[i];
				if (msChild.getSpecificationType() == 1) {
					// Do recursive call to nested sequence 
					handleSequence(msChild);
				} else {
					TestElement element =
						vsImage(
							msChild,
							false,
							0,
							false);
					// vsImage returns null for specs that produce nothing, such as a comment with
					// no arguments, a data-driven marker or a message outside the monitor, and
					// those are skipped.
					if (element != null) {
						modelIo.insertBeforeLine(
							element,
							insertAfterLine);
					}
				}
			}
			return;
		}

	}

	/**
	 * Emit the Method specifications stored by this instance of the generator.
	 */
	private void emitMethodSpecs() {

		if (com.bravoria.test.ft.util.FtDebug.DEBUG) {
			debug.verbose("emitMethodSpecs: start: " + script);
		}

		// Each queued spec is either a sequence, flattened by handleSequence, or a single
		// statement inserted directly; null entries are logged and skipped.
		if (methodSpecs != null) {
			int count = methodSpecs.size();
			for (int index = 0; index < count; index++) {
				MethodSpecification ms =
					(MethodSpecification) methodSpecs.elementAt(
						index);
				if (index < 0 || ms == null) {
					debug.warning("VisualScriptGen::MethodSpec cache contains null spec at " + index);
					continue;
				}

				if (ms.getSpecificationType() == 1) {
					// Sequence of specifications
					handleSequence(ms);
				} else {
					TestElement element =
						vsImage(ms, false, 0, false);
					if (element != null) {
						modelIo.insertBeforeLine(
							element,
							insertAfterLine);
					}
				}
			}

			// Emptying the queue after insertion keeps a later writeSessionCache or stop from
			// inserting the same specs a second time.
			methodSpecs.removeAllElements();
		}

		if (com.bravoria.test.ft.util.FtDebug.DEBUG) {
			debug.verbose("emitMethodSpecs: completed: " + script);
		}

	}

	/**
	 * Attaches a clear-script line to a top-level element. The line comes from the recorder
	 * extension utility, given the element, its workspace project and the model file; any
	 * exception falls back to fixed text instead.
	 */
	private void addClearScript(TestElement element) {
		ClearScript cs = VisualscriptFactory.eINSTANCE.createClearScript();
		
		try {
			// The workspace project is found by the name of the directory that holds the script
			// file, and the model file by its own name inside that project.
			IProject projectHandle = ResourcesPlugin.getWorkspace().getRoot().getProject(script.getScriptFile().getParentFile().getName());
			IFile filerftss = projectHandle.getFile(script.getModelFile().getName());
			String cmdGenerated = com.ibm.rational.test.ft.recorder.extensions.RecorderExtensionsUtil.generateClearScriptLine(element, projectHandle, filerftss);
			cs.setTest(cmdGenerated);
		} catch (Exception e) {
			String actionName = null;
			// In the fallback text the action name stays null unless the element is a proxy method
			// with at least one action, in which case the first action's name is used.
			if (element instanceof ProxyMethod
				&& !((ProxyMethod) element).getAction().isEmpty()) {
				actionName =
					((Action) (((ProxyMethod) element).getAction().get(0))).getName();
			}
			cs.setTest(
				"Unsupported: TestObject is"
					+ element.getName()
					+ " Action is"
					+ actionName);
		}
		element.setClearscript(cs);
	}
	
	/**
	 * Central dispatcher from a spec's type number to a model element. nested false marks a
	 * top-level statement, which is the only case that gets a clear-script line; depth is passed
	 * on to argument formatting; forMonitor selects monitor-style object names and turns on
	 * message rendering.
	 */
	private TestElement vsImage(
		MethodSpecification methodSpec,
		boolean nested,
		int depth,
		boolean forMonitor) {
		// A null spec reached through an argument or anchor is logged with the nesting level it
		// came from and yields no element.
		if (methodSpec == null) {
			debug.warning(
				"ViusalScriptGen::Nested MethodSpecification is null at nesting level "
					+ depth);
			return null;
		}
		
		TestElement result = null;

		switch (methodSpec.getSpecificationType()) {
			case 4 :{ // object method call
				result =
					vsFormatObjectCall(
						methodSpec,
						nested,
						depth,
						forMonitor);
				if (!nested)
					addClearScript(result);
				break;
			}
			case 2 :{ // proxy method call
				result =
					vsFormatProxyCall(
						methodSpec,
						nested,
						depth,
						forMonitor);
				// Only this branch checks for null before attaching the clear-script line, because
				// vsFormatProxyCall can return null.
				if (!nested && result != null)
					addClearScript(result);
				break;
			}
			case 3 :{ // proxy object
				result =
					vsFormatProxyObject(
						methodSpec,
						nested,
						depth,
						forMonitor);
				if (!nested)
					addClearScript(result);
				break;
			}
			case 8 :{ // script method call
				result =
					vsFormatScriptCall(
						methodSpec,
						nested,
						depth,
						forMonitor);
				if (!nested)
					addClearScript(result);
				break;
			}
			case 9 :{ // script constant
				com.bravoria.test.ft.visualscript.ScriptConstant vsConst =
					VisualscriptFactory.eINSTANCE.createScriptConstant();
				vsConst.setElementType(
					"ScriptConstant");
				vsConst.setName(methodSpec.getMethod());
				result = vsConst;
				if (!nested)
					addClearScript(result);
				break;
			}
			case 7 :{ // predefined object
				// For a predefined object the spec's object must be an Integer id;
				// vsFormatPredefinedObject only builds a real call for id 0.
				int id = ((Integer) methodSpec.getObject()).intValue();
				result =
					vsFormatPredefinedObject(
						methodSpec,
						id,
						langManager.fixMethodNameCasing(
							methodSpec.getMethod()),
						methodSpec.getArgs(),
						nested,
						depth,
						forMonitor);
				if (!nested)
					addClearScript(result);
				break;
			}
			case 5 :{ // value constructor
				// For value and array constructors the spec's object carries the class name as a
				// String.
				result =
					vsFormatValueConstructor(
						methodSpec,
						(String) methodSpec.getObject(),
						methodSpec.getArgs(),
						nested,
						depth,
						forMonitor);
				if (!nested)
					addClearScript(result);
				break;
			}
			case 6 :{ // array constructor
				result =
					vsFormatArrayConstructor(
						methodSpec,
						(String) methodSpec.getObject(),
						methodSpec.getArgs(),
						nested,
						depth,
						forMonitor);
				if (!nested)
					addClearScript(result);
				break;
			}
			case 10 :{ // assignment
				// For an assignment the spec's object is the target variable name, and the extra
				// info carries the initial value.
				result =
					vsFormatAssignment(
						methodSpec,
						(String) methodSpec.getObject(),
						methodSpec.getArgs(),
						methodSpec.getAssignmentVarType(),
						nested,
						depth,
						forMonitor,
						methodSpec.isAssignmentVarTypeArray(),
						methodSpec.getExtraInfo());
				if (!nested)
					addClearScript(result);
				break;
			}
			case 0 :{ // comment
				Object[] comments = methodSpec.getArgs();
				if (comments == null) {
					break;
				}
				// Only the first entry, trimmed, is checked for the data-driven marker, and a
				// match drops the whole comment.
				String tempComment = comments[0].toString();
				// Skip data driven code markers
				if (tempComment
					.trim()
					.startsWith(
						"Data Driven Code inserted on")) {
					break;
				}

				com.bravoria.test.ft.visualscript.Comment cmt = VisualscriptFactory.eINSTANCE.createComment();
				// An exact match on the first entry marks the comment as the script's pause point,
				// giving it the PauseComment element type.
				if(tempComment.equals("%script:pauseInsertBefore%"))
					cmt.setElementType("PauseComment");
				else
					cmt.setElementType("Comment");

				// concate all the comments into single string
				String cmts = "";
				// Each entry is formatted separately and appended, so ["a", "b"] becomes the
				// comment prefix, a, EOL, then the prefix, b, EOL in one value.
				for (int index = 0;
					index < comments.length;
					index++) {
					cmts += vsformatComment(
						(String) comments[index],
						nested,
						depth,
						forMonitor);
				}
				cmt.setValue(cmts);				

				if (!nested)
					addClearScript(cmt);
				result = cmt;
				break;
			}
			case 11 :{ // cast
				result =
					vsFormatCast(
						methodSpec,
						nested,
						depth,
						forMonitor);
				if (!nested)
					addClearScript(result);
				break;
			}
			case 12 :{ // verification point perform test
				// Specs that carry arguments use the overload that also attaches them; without
				// arguments the verification point holds only its name and anchor.
				if (methodSpec.getArgs() != null) {
					result =
						vsFormatPerformTest(
							methodSpec,
							methodSpec.getMethod(),
							methodSpec.getObject(),
							methodSpec.getAnchor(),
							methodSpec.getArgs(),
							nested,
							depth,
							forMonitor);
				} else {
					result =
						vsFormatPerformTest(
							methodSpec.getMethod(),
							methodSpec.getObject(),
							methodSpec.getAnchor(),
							nested,
							depth,
							forMonitor);
				}

				if (!nested)
					addClearScript(result);
				break;
			}
			case 13 :{ // datapool reference
				result =
					vsFormatDatapoolRef(
						methodSpec.getMethod(),
						methodSpec.getObject(),
						methodSpec.getArgs(),
						nested,
						depth,
						forMonitor);
				if (!nested)
					addClearScript(result);
				break;
			}
			// Types 13 and 14 are built the same way as datapool references.
			case 14 :{ // datapool reference
				result =
					vsFormatDatapoolRef(
						methodSpec.getMethod(),
						methodSpec.getObject(),
						methodSpec.getArgs(),
						nested,
						depth,
						forMonitor);
				if (!nested)
					addClearScript(result);
				break;
			}
			case 15 :{ // message
					// Ignore these in code generation, if not for monitor
				if (!forMonitor)
					break;
					// Only do this to support traces in monitor window
				com.bravoria.test.ft.visualscript.Value vsVal = VisualscriptFactory.eINSTANCE.createValue();
					vsVal.setElementType("Value");
					String val = "";
					Object[] reason = methodSpec.getArgs();
					// The first argument is treated as a message key for Message.fmt; when the
					// formatted text starts with three asterisks, the raw argument is shown in its
					// place.
					if (reason[0] != null && reason[0] instanceof String) {
						String message =com.bravoria.test.ft.util.Message.fmt(
								(String) reason[0]);
						if (message != null && message.startsWith("***")) {
							message = (String) reason[0];
						}
						val = val + message;
					}
					vsVal.setValue(val);

				if (!nested)
					addClearScript(vsVal);
				result = vsVal;
				break; 
			}
			case 16 : // verification point method
				// Verification point methods get their kind from the extra info and an optional
				// description from the data description.
				result =
					vsFormatVpMethod(
						methodSpec.getMethod(),
						methodSpec.getObject(),
						methodSpec.getAnchor(),
						nested,
						depth,
						methodSpec.getExtraInfo(),
						methodSpec.getDataDescription(),
						forMonitor);
				if (!nested)
					addClearScript(result);
				break;			
			default :
				// An unknown type still yields a visible Value holding the bad type number, so the
				// problem shows up in the script instead of vanishing.
				com.bravoria.test.ft.visualscript.Value vsVal = VisualscriptFactory.eINSTANCE.createValue();
				vsVal.setElementType("Value");
				vsVal.setValue("Invalid MethodSpecification Type: "
							+ methodSpec.getSpecificationType());
				result = vsVal;
				if (!nested)
					addClearScript(result);
		}

		// Logging is skipped when there is no element to show.
		if (com.bravoria.test.ft.util.FtDebug.DEBUG && result != null) {
			debug.verbose(
				"TestElement is ["
					+ result.toString()
					+ "]");
		}

		return result;
	}

	/**
	 * Builds the element for a method called on a proxy object. The receiver decides the shape: a
	 * mapped test object becomes a full proxy method with one action, a screen test object becomes
	 * a performTest call, and any other type becomes a placeholder proxy method naming its class.
	 */
	private TestElement vsFormatProxyCall(
		MethodSpecification methodSpec,
		boolean nested,
		int depth,
		boolean forMonitor) {
		// A spy object is swapped for the object map's entry with the same id, so the call is
		// written against the mapped object.
		Object theObject = getMappedObject(methodSpec.getObject());
		TestElement element = null;
		boolean trace = false;

		// at trace level 3, log each call
		if (debug.getTraceLevel() == 3) {
			if (theObject == null) {
				debug.verbose(
					"Method call["
						+ methodSpec.getMethod()
						+ "]");
			} else if (theObject instanceof IMappedTestObject) {
				debug.verbose(
					"Proxy call["
						+ ((IMappedTestObject) theObject)
							.getSimpleDescription()
						+ "."
						+ methodSpec.getMethod()
						+ "]");
			} else {
				debug.verbose(
					"Proxy call[???."
						+ methodSpec.getMethod()
						+ "]");
			}
			trace = true;
		}
		String result = null;
		String comment = null;
		ProxyMethod pMethod = null;
		Action action = null;
		boolean isMappedTestObject =
			(theObject == null)
				? false
				: (theObject instanceof IMappedTestObject);
		if (theObject == null) {
			result = result + langManager.fixMethodNameCasing(methodSpec.getMethod()) + "(";
			result += vsFormatArgs(methodSpec.getArgs(), trace, nested, depth, forMonitor, methodSpec.isDataDrivable())+ ")";
		} 
		else {
			// Arguments are built with nested true, so specs inside them are imaged as parts of
			// this call and get no clear-script lines of their own.
			if (isMappedTestObject){
				// The method name is passed so getTopParent can apply its Html inputChars and
				// inputKeys rule.
				pMethod = (ProxyMethod) vsFormatProxyObject((IMappedTestObject) theObject, methodSpec.getAnchor(), methodSpec.getCommandFlags(), forMonitor,methodSpec.getMethod());
				if (comment != null){
					pMethod.setTempAttribute("MTO_COMMENT", comment);
				}
					// Set action name.
				action = VisualscriptFactory.eINSTANCE.createAction();
				action.setName(langManager.fixMethodNameCasing(methodSpec.getMethod()));
				// Generate argument list.
				com.bravoria.test.ft.visualscript.Argument[] argList =
					vsFormatArgs(methodSpec.getArgs(), trace, true, depth, forMonitor, methodSpec.isDataDrivable());
				if (argList != null) {
					for (int i = 0; i < argList.length; i++) {
						com.bravoria.test.ft.visualscript.Argument vsarg = argList[i];
						action.getArgument().add(vsarg);
						
					}
				}
				pMethod.getAction().add(action);
				if (com.bravoria.test.ft.util.FtDebug.DEBUG) {
					debug.verbose("\twith args: " + result);
				}				
				
			}else if (theObject instanceof com.bravoria.test.ft.object.interfaces.ScreenTestObject) {
				// Only the java language gets model elements for the screen object; the other
				// branch extends the text alone.
				if (script.getLanguage().equals("java")){
					result +=
						"RootTestObject.getScreenTestObject().performTest(";
					
					pMethod = VisualscriptFactory.eINSTANCE.createProxyMethod();
					pMethod.setName("RootTestObject.getScreenTestObject");
					pMethod.setControlName("RootTestObject.getScreenTestObject");
					pMethod.setElementType("TestObjectNotMapped");
										
					// Set action name.
					action = VisualscriptFactory.eINSTANCE.createAction();
					action.setName("performTest");
					com.bravoria.test.ft.visualscript.Argument[] argList =
						vsFormatArgs(methodSpec.getArgs(), trace, true, depth, forMonitor, methodSpec.isDataDrivable());
					if (argList != null) {
						for (int i = 0; i < argList.length; i++) {
							com.bravoria.test.ft.visualscript.Argument vsarg = argList[i];
							action.getArgument().add(vsarg);
							
						}
					}
					pMethod.getAction().add(action);
				}else{
					result += "RootTestObject.GetScreenTestObject().PerformTest(";
					result += vsFormatArgs(methodSpec.getArgs(), trace, true, depth, forMonitor, methodSpec.isDataDrivable()) + ")";
				}
				if (com.bravoria.test.ft.util.FtDebug.DEBUG) {
				debug.verbose("\twith args: " + result);
				}
			} else {
				// The unknown-type placeholder uses the receiver's class name as both the name and
				// the control name, so the class shows up in the script.
				result += "\r\n" + commentString+ "Unknown Proxy Object Type: "+theObject.getClass().getName();
				pMethod = VisualscriptFactory.eINSTANCE.createProxyMethod();
				pMethod.setName("Unknown Proxy Object Type: " + theObject.getClass().getName());
				pMethod.setControlName("Unknown Proxy Object Type: " + theObject.getClass().getName());
				pMethod.setElementType("TestObjectNotMapped");				
			}
		}

		return pMethod;
	}

	
	/**
	 * Image of a bare proxy object (type 3): a mapped test object is built through the overload
	 * below, any other object becomes an unmapped placeholder, and a spec with no object gives
	 * null.
	 */
	private TestElement vsFormatProxyObject(
			MethodSpecification methodSpec,
			boolean nested,
			int depth,
			boolean forMonitor) {
		Object theObject = methodSpec.getObject();
		TestElement result= null;
		if (theObject != null) {
			if (theObject instanceof IMappedTestObject) {
				// The object passed to getMappedObject is the spec's own object, so a spy object
				// resolves to its map entry when the map has one.
				IMappedTestObject mto =(IMappedTestObject) getMappedObject(theObject);
				result= vsFormatProxyObject(mto, methodSpec.getAnchor(), methodSpec.getCommandFlags(), forMonitor, null);
			} else {
				  ProxyMethod pMethod= VisualscriptFactory.eINSTANCE.createProxyMethod();
				  pMethod.setName ("Unknown Proxy Object Type: "+theObject.getClass().getName());
				  pMethod.setControlName ("Unknown Proxy Object Type: "+theObject.getClass().getName());
				  pMethod.setElementType("TestObjectNotMapped");
				  return pMethod;
			}
		}		
		return result;
	}
	

	/**
	 * Builds the proxy method element for a mapped test object: type, name, control name, role and
	 * domain come from the object, the top parent's id and any context comment go in temporary
	 * attributes, and an anchor plus command flags are added when present.
	 */
	private TestElement vsFormatProxyObject(
		IMappedTestObject mto,
		MethodSpecification anchor,
		long flags,
		boolean forMonitor, String methodName) {
		
		ProxyMethod pMethod = VisualscriptFactory.eINSTANCE.createProxyMethod();
		String testObjectName = mto.getTestObjectClassName();
		String role = mto.getRole();
		MethodSpecification msAnchor = anchor;
		// The element's type is the object's test object class name, while its name comes from the
		// script definition and depends on forMonitor.
		pMethod.setType(testObjectName);
		// get the name of the test object.
		pMethod.setName(getTestObjectName(mto, forMonitor));
		
		pMethod.setControlName(mto.getSimpleName());
		pMethod.setRole(role);
		// Add domain 
		pMethod.setDomain(mto.getDomainName());
		pMethod.setElementType("TestObject");
		
		// Remember the top-level parent
		IMappedTestObject topParent = getTopParent(mto,msAnchor, methodName);
		// The top parent's id is kept as the PARENT_WINDOW attribute for later use by the model.
		if (topParent != null) {
			    pMethod.setTempAttribute("PARENT_WINDOW", topParent.getId());
		}		
		// This runs for every proxy object, so it also moves the remembered context in commentIds
		// forward, even when it returns null.
		String comment = getMtoComment(mto);
		if (comment != null) {
			// After trimming, a comment that is exactly the bare marker // is replaced by the top
			// parent's simple name.
			comment = comment.trim();
			// A bare comment marker is replaced by the top parent's name.
			if (comment.equals("//"))
				comment = topParent.getSimpleName();			
			pMethod.setTempAttribute("MTO_COMMENT", comment);
		}		
				
		// The anchor spec is imaged as nested at depth 0, so it gets no clear-script line of its
		// own.
		TestElement anchorElement =
		(msAnchor == null) ? null : vsImage(anchor, true, 0, forMonitor);
		// An anchor is written when there is an anchor element or any nonzero flag; with flags
		// alone the anchor holds the value ANY. The flags are rendered with the language's OR
		// operator.
		if (anchorElement != null || flags != 0) {
			Anchor objAnchor = VisualscriptFactory.eINSTANCE.createAnchor();
			objAnchor.setElementType("Anchor");
			if (anchorElement != null){
				objAnchor.setTestelement(anchorElement);
			}
			else{
				Value val = VisualscriptFactory.eINSTANCE.createValue();
				val.setElementType("Value");
				val.setValue("ANY");
				objAnchor.setTestelement(val);
			}
			pMethod.setObjectAnchor(objAnchor);
			//Add command flags 
			pMethod.setFlags(
					com.bravoria.test.ft.script.ScriptCommandFlags.getFlagsText(flags, langManager.getOrOperator()));

		}
		
		return pMethod;
									
	}
	
	
	
	
	/**
	 * Finds the object that serves as the window context for mto. Normally this is the root of the
	 * parent chain, but in the Html domain a document directly under a browser is returned instead
	 * of the browser.
	 */
	public IMappedTestObject getTopParent(IMappedTestObject mto, MethodSpecification anchor, String methodName){
		IMappedTestObject previous = mto;
		IMappedTestObject parent = mto.getParent();
		String domain = mto.getDomainName();
		if(parent == null){
			// For a parentless Html BrowserTestObject receiving inputChars or inputKeys (compared
			// without case), the anchor's mapped object is used as the context when the anchor
			// resolves to one.
			if(methodName!=null && anchor!=null && domain.equals("Html")){
				if (previous.getTestObjectClassName().equalsIgnoreCase("BrowserTestObject") && (methodName.equalsIgnoreCase("inputChars") ||  methodName.equalsIgnoreCase("inputKeys")) ){
					Object theObject = getMappedObject(anchor.getObject());
					if(theObject!=null && theObject instanceof IMappedTestObject){
						return (IMappedTestObject) theObject;
					}else{
						return previous;
					}
				}
			}			
			
			return previous;
		}
			
		IMappedTestObject tempParent;
		// The loop stops when parent has no parent of its own, leaving parent at the root and
		// previous at the root's child. Example: button, document, browser gives parent = browser
		// and previous = document, so the Html rule below returns the document.
		while(parent!=null){
			tempParent = parent.getParent();
			if(tempParent==null)
				break;
			previous = parent;		
			parent = tempParent;			
		}
		// If mto's only parent is the root, previous is still mto, so an Html document directly
		// under a browser returns itself.
		if(domain.equals("Html")){
			if (parent.getTestObjectClassName().equalsIgnoreCase("BrowserTestObject")){
				if (previous!=null && previous.getTestObjectClassName().equalsIgnoreCase("DocumentTestObject"))
					return previous;				
			}
		}
		return parent;
		
	}

	/**
	 * Returns the object map's current test object for a spy mapped test object, if the map has one.
	 */
	private Object getMappedObject(Object theObject) {
		// Only spy objects are looked up, and only when a map exists; every other object,
		// including null, passes through unchanged.
		if (theObject != null
				&& objectMap != null
				&& theObject instanceof SpyMappedTestObject) {
			SpyMappedTestObject spyto = (SpyMappedTestObject) theObject;
			com.bravoria.test.ft.object.map.IMappedTestObject mto = spyto;
			String mapId = mto.getId();
			if (mapId != null) {
				// A spy object with a null id is returned as it is; an id the map doesn't know
				// also leaves the spy object in place.
				mto = (IMappedTestObject) objectMap.find(mapId);
				if (mto != null) {
					theObject = mto;
				} else {
					theObject = spyto;
				}

			}
		}
		return theObject;
	}

	/**
	 * Builds a method call on a plain object: with no receiver the call has no target, a receiver
	 * that is itself a spec is imaged nested and wrapped as a ReferencedObject, and any other
	 * receiver gives a placeholder method name.
	 */
	private TestElement vsFormatObjectCall(
			MethodSpecification methodSpec,
			boolean nested,
			int depth,
			boolean forMonitor) {

		Object theObject = methodSpec.getObject();
		ObjectMethod vsObjMethod= null;
			if (theObject == null){
				vsObjMethod = VisualscriptFactory.eINSTANCE.createObjectMethod();
				vsObjMethod.setElementType("ObjectMethod");
				vsObjMethod.setMethodName(langManager.fixMethodNameCasing(methodSpec.getMethod()));
				com.bravoria.test.ft.visualscript.Argument[] argList =
				vsFormatArgs(methodSpec.getArgs(), false, nested, depth, forMonitor, methodSpec.isDataDrivable());
				if (argList != null) {
					for (int i = 0; i < argList.length; i++) {
						com.bravoria.test.ft.visualscript.Argument vsarg = argList[i];
						vsObjMethod.getArgument().add(vsarg);
					}
				}
				return vsObjMethod;
				
			} else if (theObject instanceof MethodSpecification) {
				MethodSpecification spec = (MethodSpecification) theObject;
				ReferencedObject refObject = VisualscriptFactory.eINSTANCE.createReferencedObject();
					refObject.setElementType("ReferencedObject");					
					// The receiver keeps the caller's depth, while the arguments are formatted
					// with the caller's nested flag.
					TestElement te = vsImage(spec, true, depth, forMonitor);
					refObject.setTestelement(te);
					vsObjMethod = VisualscriptFactory.eINSTANCE.createObjectMethod();
					vsObjMethod.setElementType("ObjectMethod");
					vsObjMethod.setMethodName(langManager.fixMethodNameCasing(methodSpec.getMethod()));
				    vsObjMethod.setReferencedobject(refObject);
				    com.bravoria.test.ft.visualscript.Argument[] argList =
				    vsFormatArgs(methodSpec.getArgs(), false, nested, depth, forMonitor, methodSpec.isDataDrivable());
				    if (argList != null) {
				    	for (int i = 0; i < argList.length; i++) {
				    		com.bravoria.test.ft.visualscript.Argument vsarg = argList[i];
				    		vsObjMethod.getArgument().add(vsarg);
				    	}
				    }
				return vsObjMethod;
				
			} else {
				vsObjMethod = VisualscriptFactory.eINSTANCE.createObjectMethod();
				vsObjMethod.setElementType("ObjectMethod");
			    vsObjMethod.setMethodName("Unknown Proxy Object Type: " + theObject.getClass().getName());
				return vsObjMethod;
			}
		}
	
	

	/**
	 * A call to a script helper method: the name gets the language's casing and the arguments are
	 * attached in order.
	 */
	private TestElement vsFormatScriptCall(
			MethodSpecification methodSpec,
			boolean nested,
			int depth,
			boolean forMonitor) {
		ScriptMethod vsScriptMethod = VisualscriptFactory.eINSTANCE.createScriptMethod();
		vsScriptMethod.setElementType("ScriptMethod");
		vsScriptMethod.setName(langManager.fixMethodNameCasing(methodSpec.getMethod()));
		com.bravoria.test.ft.visualscript.Argument[] argList =
		vsFormatArgs(methodSpec.getArgs(), false, nested, depth, forMonitor, methodSpec.isDataDrivable());
		if (argList != null) {
			for (int i = 0; i < argList.length; i++) {
				com.bravoria.test.ft.visualscript.Argument vsarg = argList[i];
				vsScriptMethod.getArgument().add(vsarg);
			}
		}
		return vsScriptMethod;
	}


	/**
	 * Constructor call for a value class; the arguments become the constructor's arguments in
	 * order.
	 */
	private TestElement vsFormatValueConstructor(
			MethodSpecification methodSpec,
			String className,
			Object[] args,
			boolean nested,
			int depth,
			boolean forMonitor) {

		ValueConstructor vsValueCons = VisualscriptFactory.eINSTANCE.createValueConstructor();
		vsValueCons.setElementType("ValueConstructor");
		vsValueCons.setClassName(className);
		com.bravoria.test.ft.visualscript.Argument[] argList =
		vsFormatArgs(args, false, nested, depth, forMonitor, methodSpec.isDataDrivable());
		if (argList != null) {
			for (int i = 0; i < argList.length; i++) {
				com.bravoria.test.ft.visualscript.Argument vsarg = argList[i];
				vsValueCons.getArgument().add(vsarg);
			}
		}
		
		return vsValueCons;
	}



	/**
	 * Array constructor; each element spec becomes one argument of the ArrayConstructor in order.
	 */
	private TestElement vsFormatArrayConstructor(
		MethodSpecification methodSpec,
		String className,
		Object[] elements,
		boolean nested,
		int depth,
		boolean forMonitor) {
		
		ArrayConstructor vsArrayCons = VisualscriptFactory.eINSTANCE.createArrayConstructor();
		vsArrayCons.setElementType("ArrayConstructor");
		vsArrayCons.setClassname(className);
		com.bravoria.test.ft.visualscript.Argument[] argList =
		vsFormatArgs(elements, false, nested, depth, forMonitor, methodSpec.isDataDrivable());
		if (argList != null) {
			for (int i = 0; i < argList.length; i++) {
				com.bravoria.test.ft.visualscript.Argument vsarg = argList[i];
				vsArrayCons.getArgument().add(vsarg);
			}
		}
		return vsArrayCons;
	}

	/**
	 * Builds a variable assignment. The declared type, the array flag and the initial value come
	 * from the spec, and the right-hand side must be exactly one argument.
	 */
	private TestElement vsFormatAssignment(
		MethodSpecification methodSpec,
		String target,
		Object[] args,
		String type,
		boolean nested,
		int depth,
		boolean forMonitor, boolean isArray, String initialValue) {

		com.bravoria.test.ft.visualscript.Assignment vsAssign = VisualscriptFactory.eINSTANCE.createAssignment();
		vsAssign.setElementType("Assignment");
		// A null or empty type leaves the element's type unset.
		if (type != null && !type.equals("")) {
			vsAssign.setType(type);
		}
		if (isArray){
			vsAssign.setArray(true);
		}else{
			vsAssign.setArray(false);
		}
		vsAssign.setTarget(target);
		// add initial value 
		if (initialValue != null) {
			vsAssign.setInitialValue(initialValue);
		}
		// With zero or with two or more arguments no argument is attached, and the target is
		// overwritten with a malformed-assignment marker that names the original target.
		if (args != null && args.length == 1) {
			com.bravoria.test.ft.visualscript.Argument[] argList =
			vsFormatArgs(args, false, true, 0, forMonitor, methodSpec.isDataDrivable());
			if (argList != null) {
				for (int i = 0; i < argList.length; i++) {
					com.bravoria.test.ft.visualscript.Argument vsarg = argList[i];
					vsAssign.getArgument().add(vsarg);
				}
			}
			
		} else {
			vsAssign.setTarget(
				"/*** <Malformed assignment to "
					+ target
					+ " ignored.> ***/");
		}
		return vsAssign;

	}



	/**
	 * Builds a call on a predefined script object, identified by a number.
	 */
	private TestElement vsFormatPredefinedObject(
		MethodSpecification methodSpec,
		int id,
		String method,
		Object[] args,
		boolean nested,
		int depth,
		boolean forMonitor) {
		
		PredefinedObject vsPredObj = VisualscriptFactory.eINSTANCE.createPredefinedObject();
		vsPredObj.setElementType("PredefinedObject");
		// id 0: the log object
		if (id == 0) {
			// Id 0 becomes a getLog call with one action carrying the method name and its
			// arguments.
			vsPredObj.setMethodName("getLog");
			// build the the action
			Action action = VisualscriptFactory.eINSTANCE.createAction();
			action.setName(method);
			vsPredObj.setAction(action);
			
			
		
			// Generate argument list.
			com.bravoria.test.ft.visualscript.Argument[] argList =
			vsFormatArgs(args, false, nested, depth, forMonitor, methodSpec.isDataDrivable());
			if (argList != null) {
				for (int i = 0; i < argList.length; i++) {
					com.bravoria.test.ft.visualscript.Argument vsarg = argList[i];
					action.getArgument().add(vsarg);
				}
			}

		} else {
			// Any other id gives an element whose method name is a marker text containing the id.
			vsPredObj.setMethodName("/*** Invalid Predefined Script Object Type: " +id+" ***/");
			
		}
		return vsPredObj;
	}


	/**
	 * Builds a cast whose target type is the spec's method name and whose source is the spec's
	 * object.
	 */
	private TestElement vsFormatCast(
			MethodSpecification castSpec,
			boolean nested,
			int depth,
			boolean forMonitor) {
		com.bravoria.test.ft.visualscript.Cast vsCast = VisualscriptFactory.eINSTANCE.createCast();
		vsCast.setElementType("Cast");
		TestElement vsExp = null;
		Object theObject = castSpec.getObject();
		
		if (theObject instanceof MethodSpecification) {
			// The source spec is imaged nested at the caller's depth and wrapped in an Expression
			// before being set as the cast expression.
			vsCast.setType(castSpec.getMethod());
			Expression expression = VisualscriptFactory.eINSTANCE.createExpression();
			expression.setElementType("Expression");
			TestElement testElem = vsImage(
					(MethodSpecification) theObject,
					true,
					depth,
					forMonitor);
			expression.setTestelement(testElem);
			vsCast.setCastExpression(expression);
			
			vsExp = vsCast;
		} else {
			// A source that is not a spec leaves the cast with a marker type naming the source's
			// class.
			vsCast.setType("/*** Unknown Cast Source: " + theObject.getClass().getName() + " ***/");
			vsExp = vsCast;
		}

		return vsExp; 
	}


	

	/**
	 * Builds a verification point method from its name, its kind, an optional description and an
	 * optional anchor; the data argument is not read.
	 */
	private TestElement vsFormatVpMethod(
			String vpName,
			Object data,
			MethodSpecification anchor,
			boolean nested,
			int depth,
			String extraInfo,
			String dataVPDescription,
			boolean forMonitor) {

		com.bravoria.test.ft.visualscript.VPMethod vsVP = VisualscriptFactory.eINSTANCE.createVPMethod();
		vsVP.setElementType("VPMethod");
		
		// The kind comes from the extra info: data and property pick their literals, and any other
		// nonempty text picks the image kind; null or empty leaves the kind unset.
		if (extraInfo != null && !extraInfo.equals("")) {
			if (extraInfo.equals("data"))
				vsVP.setType(VerificationPointTypes.VP_TYPE_DATA_LITERAL);
			else if (extraInfo.equals("property"))
				vsVP.setType(VerificationPointTypes.VP_TYPE_PROPERTY_LITERAL);
			else
				vsVP.setType(VerificationPointTypes.VP_TYPE_IMAGE_LITERAL);
		}
		if (dataVPDescription != null && !dataVPDescription.equals("")) {
			vsVP.setVpDescription(dataVPDescription);
		}
		// The name goes through the script encoding manager before VP is appended; a name the
		// encoder leaves as it is, such as total, becomes totalVP.
		vpName = ScriptEncodingManager.getEncodingManager().getEncodedString(vpName);
		vsVP.setVpname(vpName + "VP");		
		// The anchor is imaged nested at depth 0, and an Anchor is only attached when that image
		// is not null.
		if (anchor != null) {
			//This is a comparison verification point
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
	 * Verification point performTest without arguments; it builds the name and anchor like the
	 * argument overload below.
	 */
	private TestElement vsFormatPerformTest(
		String vpName,
		Object data,
		MethodSpecification anchor,
		boolean nested,
		int depth,
		boolean forMonitor) {

		VPPerformTest vsVP = VisualscriptFactory.eINSTANCE.createVPPerformTest();
		vsVP.setElementType("VPPerformTest");
		vpName = ScriptEncodingManager.getEncodingManager().getEncodedString( vpName);
		vsVP.setVpName(vpName + "VP");
		
		if (anchor != null) {
			//This is a comparison verification point
			TestElement vsAnchor = vsImage(anchor, true, 0, forMonitor);
			if (vsAnchor != null) {
				Anchor objAnchor = VisualscriptFactory.eINSTANCE.createAnchor();
				objAnchor.setElementType("Anchor");
				objAnchor.setTestelement(vsAnchor);
				vsVP.setObjectAnchor(objAnchor);
			}
			
		}
		return vsVP;
	}


	/**
	 * Same as the overload above, with the spec's arguments attached after the anchor; the spec is
	 * only read for its data-drivable flag.
	 */
	private TestElement vsFormatPerformTest(
		MethodSpecification methodSpec,
		String vpName,
		Object data,
		MethodSpecification anchor,
		Object[] args,
		boolean nested,
		int depth,
		boolean forMonitor) {

		VPPerformTest vsVP = VisualscriptFactory.eINSTANCE.createVPPerformTest();
		vsVP.setElementType("VPPerformTest");
		vpName = ScriptEncodingManager.getEncodingManager().getEncodedString(vpName);
		vsVP.setVpName(vpName + "VP");
		
		if (anchor != null) {
			//This is a comparison verification point
			TestElement vsAnchor = vsImage(anchor, true, 0, forMonitor);
			if (vsAnchor != null) {
				Anchor objAnchor = VisualscriptFactory.eINSTANCE.createAnchor();
				objAnchor.setElementType("Anchor");
				objAnchor.setTestelement(vsAnchor);
				vsVP.setObjectAnchor(objAnchor);
			}
			
		}
		com.bravoria.test.ft.visualscript.Argument[] argList =
		vsFormatArgs(args, false, nested, depth, forMonitor, methodSpec.isDataDrivable());
			if (argList != null) {
				for (int i = 0; i < argList.length; i++) {
					com.bravoria.test.ft.visualscript.Argument vsarg = argList[i];
					vsVP.getArgument().add(vsarg);
				}
			}
		
		return vsVP;
	}

	
	/**
	 * Builds a datapool reference whose text calls the accessor that matches the initial value's
	 * type, with the column name as a quoted argument and a cast when no typed accessor fits.
	 */
	private TestElement vsFormatDatapoolRef(
			String columnName,
			Object initialValue,
			Object[] enumLiterals,
			boolean nested,
			int depth,
			boolean forMonitor) {
		String result = "";

		DataPool vsDp = VisualscriptFactory.eINSTANCE.createDataPool();
		vsDp.setElementType("Datapool");

		// Maps value class names to datapool accessor names
		if (datapoolTypeMap == null) {
			// The map is built once per instance on first use and keyed by class name, with a
			// primitive and a wrapper name for each accessor.
			datapoolTypeMap = new HashtableEx(64);
			datapoolTypeMap.put("java.lang.String", "dpString");
			datapoolTypeMap.put("boolean", "dpBoolean");
			datapoolTypeMap.put("java.lang.Boolean", "dpBoolean");
			datapoolTypeMap.put("byte", "dpByte");
			datapoolTypeMap.put("java.lang.Byte", "dpByte");
			datapoolTypeMap.put("char", "dpChar");
			datapoolTypeMap.put("java.lang.Character", "dpChar");
			datapoolTypeMap.put("short", "dpShort");
			datapoolTypeMap.put("java.lang.Short", "dpShort");
			datapoolTypeMap.put("int", "dpInt");
			datapoolTypeMap.put("java.lang.Integer", "dpInt");
			datapoolTypeMap.put("long", "dpLong");
			datapoolTypeMap.put("java.lang.Long", "dpLong");
			datapoolTypeMap.put("float", "dpFloat");
			datapoolTypeMap.put("java.lang.Float", "dpFloat");
			datapoolTypeMap.put("double", "dpDouble");
			datapoolTypeMap.put("java.lang.Double", "dpDouble");
		}

		String dpName = null;
		String castTo = null;

		// The initial value's runtime class picks the accessor. Example: an Integer 5 on column
		// qty gives dpInt, and the text becomes dpInt("qty") after the casing fix, with no cast.
		if (initialValue != null) {
			vsDp.setInitialValue(initialValue.toString());
			// try to generate a reasonable implicit type conversion
			String clsName = initialValue.getClass().getName();
			dpName = (String) datapoolTypeMap.get(clsName);
			
			String defaultValue = initialValue.toString();
			if(defaultValue!=null){
				vsDp.setInitialValue(defaultValue);
			}
			
			// A class not in the map uses the generic dpValue accessor, and the result is cast to
			// the value's class.
			if (dpName == null) {
				// Use generic function name
				dpName = "dpValue";
				// use the short name of the proxy class -
				String simpleName = clsName;
				// The script package prefix is 28 characters long, so a class directly inside it
				// has its last dot at index 27 and keeps only the text from 28; a class in a
				// subpackage keeps its full name. The second prefix is 24 characters, giving 23
				// and 24.
				int lastDot = simpleName.lastIndexOf('.');

				// Remove the script package name if the class is directly in it.
				if (simpleName.startsWith("com.bravoria.test.ft.script.")
					&& lastDot == 27)
					simpleName = simpleName.substring(28);

				else if (
					simpleName.startsWith("Rational.Test.Ft.Script.")
						&& lastDot == 23)
					simpleName = simpleName.substring(24);

				castTo = simpleName;
 			}
		}

		// With no initial value there is no class to look up, so the string accessor is used.
		if (dpName == null) {
			// Must be String
			dpName = "dpString";
		}
		
		// The column name is escaped for the script language and wrapped in double quotes.
		String dpCall = langManager.fixMethodNameCasing(dpName) + "(" + "\"" + addEscChars(columnName) + "\")";
		if (castTo == null) {
			// assumes that the caller does whatever cast is necessary
			result = result + dpCall;
		} else {
			// The cast syntax comes from the language manager, which is given the accessor call
			// and the target class name.
			result = result + langManager.getCastAction(dpCall, castTo);
		}
		vsDp.setDpName(result);
		return vsDp;
	}

	/**
	 * Filled lazily by vsFormatDatapoolRef; see there.
	 */
	private HashtableEx datapoolTypeMap = null;

	/**
	 * Turns raw argument values into Argument elements, one per input value in the same order.
	 * Nulls, strings and primitives become Values, points and colors become helper calls, specs
	 * and registered value types are imaged recursively as nested elements, and anything else
	 * becomes a comment value.
	 */
	private com.bravoria.test.ft.visualscript.Argument[] vsFormatArgs(
		Object[] args,
		boolean trace,
		boolean nested,
		int depth,
		boolean forMonitor,
		boolean isValueDataDrivable) {
			
		String result = "";
		// A null array gives null rather than an empty array, so every caller checks before adding
		// arguments.
		if (args == null) {
			return null;
		}
		int trueDepth = depth;
		// Depth is capped at 40; a call at depth 55 passes depth 40 to the nested specs in its
		// arguments.
		if (trueDepth > 40) {
			trueDepth = 40;
			if (args.length > 1) {
				result +=
					endLineArgStatement
						+ spaces.substring(0, trueDepth);
			}
		}
		int length = trueDepth;
		if (trace)
			debug.verbose("\targ count[" + args.length + "]");

		com.bravoria.test.ft.visualscript.Argument[] argList = new com.bravoria.test.ft.visualscript.Argument[args.length];
		for (int index = 0; index < args.length; index++) {
			com.bravoria.test.ft.visualscript.Argument vsArgs = VisualscriptFactory.eINSTANCE.createArgument();			
			Object o = args[index];
			TestElement vsVal = null;
			String value = null;
			// A null argument is written as the language's null keyword.
			if (o == null) {
				// its possible that a test script may directly use a null value as an
				// argument to a proxy method
				value = getNullReservedWord();
				vsVal = VisualscriptFactory.eINSTANCE.createValue();
				com.bravoria.test.ft.visualscript.Value temp = (com.bravoria.test.ft.visualscript.Value) vsVal;
				temp.setValue(value);
				temp.setValueType("String");
				temp.setElementType("Value");
								
			} else if (o instanceof String) {
				// Strings are escaped for the language and wrapped in double quotes, so He said
				// "hi" is written as an escaped, quoted literal.
				value =	'"' + addEscChars(o.toString()) + '"';
				vsVal = VisualscriptFactory.eINSTANCE.createValue();
				com.bravoria.test.ft.visualscript.Value temp = (com.bravoria.test.ft.visualscript.Value) vsVal;
				temp.setValue(value);
				temp.setValueType("String");
				temp.setElementType("Value");
			} else if (FtReflection.isPrimitive(o.getClass())) {
				value = o.toString();
				vsVal = VisualscriptFactory.eINSTANCE.createValue();
				com.bravoria.test.ft.visualscript.Value temp = (com.bravoria.test.ft.visualscript.Value) vsVal;
				temp.setValue(value);

				// The value type is the class name with its first ten characters dropped, so
				// java.lang.Integer 7 gives value 7 with type Integer.
				int primIndex = "java.lang.".length();
				String className = o.getClass().getName(); // java.lang.Integer
				temp.setValueType(className.substring(primIndex));
				temp.setElementType("Value");
				
				
			} else if (o.getClass().equals(MethodSpecification.class)) {
				vsVal = vsImage((MethodSpecification) o, true, length, forMonitor);
				
			} else if (o instanceof java.awt.Point) {
				java.awt.Point pt = (java.awt.Point) o;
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
				
				( (ScriptMethod) vsVal).getArgument().add(valArgX);
				( (ScriptMethod) vsVal).getArgument().add(valArgY);
				
			} else if (o instanceof java.awt.Color) {
				java.awt.Color color = (java.awt.Color) o;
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
				
				( (ScriptMethod) vsVal).getArgument().add(valArgR);
				( (ScriptMethod) vsVal).getArgument().add(valArgG);
				( (ScriptMethod) vsVal).getArgument().add(valArgB);				
			
				
			} else if (o instanceof com.bravoria.test.ft.value.DPoint) {
				com.bravoria.test.ft.value.DPoint pt = (com.bravoria.test.ft.value.DPoint) o;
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
				
				( (ScriptMethod) vsVal).getArgument().add(valArgX);
				( (ScriptMethod) vsVal).getArgument().add(valArgY);				
				
			} else if (hasRegisteredValueFactory(o.getClass())) {
				int nestedDepth = length;
				vsVal =
					vsImage(
						(
							(
								com.bravoria.test.ft.sys.IValueFactoryProvider) com.bravoria.test.ft.sys.RegisteredConverters.managerForClass(
									o.getClass()))
								.getValueFactory(
									o),
						true,
						nestedDepth,
						forMonitor);
			} else {
				// Any other type yields a value that begins on a new line as a comment, holding
				// the formatted unknown-parameter message for the object.
				value = "\r\n" + commentString + Message.fmt("scriptgen.unknown_param_type",o);
				vsVal = VisualscriptFactory.eINSTANCE.createValue();
				com.bravoria.test.ft.visualscript.Value temp = (com.bravoria.test.ft.visualscript.Value) vsVal;
				temp.setValue(value);
				temp.setValueType("String");
				temp.setElementType("Value");
				
			}
			// Only Value elements record the data-drivable flag; helper calls and nested images do
			// not get it.
			if(vsVal != null && vsVal instanceof Value)
				((Value)vsVal).setIsValueDataDrivable(isValueDataDrivable);
			vsArgs.setTestelement(vsVal);
			argList[index] = vsArgs;
		}
		return argList;
	}

	/**
	 * Prefixes each line of a comment with the language's comment marker and ends it with CRLF.
	 * Examples: abc gives prefix, abc, EOL; a\nb gives two prefixed lines; a\n gives only one,
	 * since nothing follows the last newline.
	 */
	private String vsformatComment(
		String comment,
		boolean nested,
		int depth,
		boolean forMonitor) {


		// A null or empty comment becomes a bare line break, with no comment marker.
		if (comment == null || comment.equals("")) {

			return EOL;
		}

		String prefix = commentString;
		int length = comment.length();
		StringBuffer result = new StringBuffer(length + 100);
		int start = 0;
		for (int index = 0; index < length; index++) {
			char c = comment.charAt(index);
			// Lines are split on \n alone, so a \r before it stays in that line's text: a\r\nb
			// gives the line a\r followed by EOL.
			if (c == '\n') {
				result.append(prefix+comment.substring(start, index));
				// By hard coding in the \r\n, comments are formatted correctly 
				// no matter where script is loaded or how it is saved.
				result.append(EOL);
				start = index + 1;
			}
		}
		if (start == 0) { // no newlines at all
			return prefix + comment + EOL; 

		}
		if (start != length) {
			result.append(prefix+comment.substring(start, length) + EOL); 

		}
		return result.toString(); 
	}


	/**
	 * True only when the class has a registered converter and that converter's manager implements
	 * IValueFactoryProvider, which vsFormatArgs relies on before its cast.
	 */
	private boolean hasRegisteredValueFactory(Class cls) {
		if (com.bravoria.test.ft.sys.RegisteredConverters
			.isRegisteredClassName(
				cls)
			&& com.bravoria.test.ft.sys.FtReflection.isInterfaceOf(
				com.bravoria.test.ft.sys.RegisteredConverters.managerForClass(cls),
				com.bravoria.test.ft.sys.IValueFactoryProvider.class.getName()))
			return true;
		else
			return false;
	}

	/**
	 * Monitor output uses the base name from the script definition; script output uses the full
	 * test object name.
	 */
	private String getTestObjectName(IMappedTestObject mto, boolean forMonitor) {
		IScriptDefinition scriptDef = (IScriptDefinition) script;
		if (forMonitor)
			return scriptDef.getTestObjectNameBase(mto);
		else
			return scriptDef.getTestObjectName(mto);
	}

	
	/**
	 * Escaping is delegated entirely to the language manager.
	 */
	private String addEscChars(String text){
		return langManager.formatStringArguments(text);
	}

	private String getNullReservedWord(){
		return langManager.getNullReservedWord();
	}
	
	/**
	 * Builds context comments for mto's ancestry, top-level first. Only ancestors whose id differs
	 * from the id remembered for their depth contribute, and among those, below the top only
	 * context test objects count. The remembered ids are updated on every call. Returns null when
	 * nothing changed.
	 */
	private String getMtoComment(IMappedTestObject mto) {
		// A null object logs a stack trace and returns an empty string, not null.
		if (mto == null) {
			debug.stackTrace("null IMappedTestObject", new RuntimeException(), 0);
			return "";
		}
		// collect the path from mto up to its top-level parent
		java.util.Vector path = new java.util.Vector(24);
		// The path runs from mto at index 0 up to the top-level object at the last index.
		IMappedTestObject parent = mto;
		while (parent != null) {
			path.addElement(parent);
			parent = parent.getParent();
		}

		// The 64 depth slots and the object library are set up on the first call only.
		if (commentIds == null) { 
			commentIds = new String[64];				
			for (int i = 0; i < commentIds.length; i++) {
				commentIds[i] = null;
			}
			library =com.bravoria.test.ft.object.library.ObjectLibrary.getObjectLibrary();
		}

		// The top of the path is the last element. A lone top-level object with the
		// same id as last time keeps the remembered context.
		int pathLength = path.size();
		String mtoId = mto.getId();
		// Unless the call is for the same lone top-level object as last time, slots from the
		// current path length up to the last recorded depth are cleared. Example: a depth-4 path
		// followed by a depth-2 path clears slots 2 to 4.
		if (pathLength != 1 || (mtoId != null && !mtoId.equals(commentIds[0]))) {
			// Clear out ids that are now deeper.
			for (int i = pathLength; i <= lastCommentDepth; i++) {
				commentIds[i] = null;
			}
			lastCommentDepth = pathLength;
		}
		
		// Only context levels whose id changed since the last call get a comment.
		String result = "";
		boolean first = true;

		// Walking from the last path element down makes index the depth from the top: for button,
		// panel, window, the window is at index 0 and the button at index 2.
		for (int i = pathLength - 1; i >=0; i--) {
			IMappedTestObject element = (IMappedTestObject) path.get(i);
			String id = element.getId();
			
				
			int index = pathLength-i-1;
			if (index >= commentIds.length) {
				// deeper than the tracked levels
			} else if (id == null || id.equals(commentIds[index])) {
				// unchanged context at this level
			} else {
				// A changed top-level object is always commented; a changed deeper object only if
				// the object library counts it as a context object. Several comments are joined
				// with EOL.
				if(index ==0 || library.isContextTestObject(element)){
					if(!first){
						result += EOL;
					}
					result += getMtoCommentText(element, index == 0);
					first = false;
				}
			}

			// Each level's id is recorded even when it produced no comment, so the next call
			// compares against what was seen, not what was printed.
			commentIds[index] = id;
		}
		return result.length() == 0 ? null : result;
	}

	/**
	 * Expands the top-level or nested comment template for one object, loading the template once
	 * and falling back to a built-in default, with an error sent to the monitor, when loading
	 * fails.
	 */
	private String getMtoCommentText(IMappedTestObject mto, boolean isTopLevel) {
		if (com.bravoria.test.ft.util.FtDebug.DEBUG)
			debug.debug(
			"getMtoComment: "
				+ mto.getSimpleDescription()
				+ ": "
				+ isTopLevel);

		if (isTopLevel) {
			if (commentTopLevel == null) {
				try {
					// The default top-level text begins with EOL and the comment marker, followed
					// by a title placeholder filled from the object.
					commentTopLevel = langManager.getCommentTopLevelTemplateFile();
				} catch (Exception exc) {
					String def = EOL+ commentString + "Window Context: %mto:title%";
					commentTopLevel = def.getBytes();
					monitorError(com.bravoria.test.ft.util.Message.fmt("scriptgen.no_top_level_comment_template"));
					if (com.bravoria.test.ft.util.FtDebug.DEBUG)
						debug.stackTrace("No top level comment template:", exc, 1);
				}

				// The resolver and placeholder processor are created only in this branch, yet both
				// branches use them.
				if (commentPlaceholders == null) {
					commentResolver = new com.bravoria.test.ft.recorder.MtoResolvePlaceholder();
					commentPlaceholders =
						new Placeholders(commentResolver);
				}

			}
			// The resolver is pointed at this object before processing, so the placeholders in the
			// template resolve against it; the statement indent comes from the language manager.
			commentResolver.updateMappedTestObject(mto);
			return commentPlaceholders.process(
				new String(commentTopLevel),
				langManager.getScriptStatementIndent());
		} else {
			if (commentNested == null) {
				try {
					commentNested = langManager.getCommentNestedTemplateFile();
				} catch (Exception e) {
					// The default nested text starts with the comment marker and holds two
					// placeholders filled from the object.
					String def = commentString + " %mto:comment% : %mto:{comment}%";
					commentNested = def.getBytes();
					monitorError(com.bravoria.test.ft.util.Message.fmt("scriptgen.no_nested_comment_template"));
				}
			}
			commentResolver.updateMappedTestObject(mto);
			return commentPlaceholders.process(
				new String(commentNested),
				langManager.getScriptStatementIndent());
		}
	}


	/**
	 * Add a method specification to the cache of pending session work.
	 * <p>
	 * The specs are cached until <tt>writeSessionCache</tt> or <tt>stop</tt> writes them to the
	 * target script.
	 * <p>
	 * <I>parameter <B>methodSpecification</B></I>: the specification to cache for later work. A null
	 * specification is logged and ignored.
	 */

	public void addMethodSpecification(MethodSpecification methodSpecification) {
		// methodSpecs is only created by start, so adding before start throws an Error here rather
		// than a checked exception.
		if (methodSpecs == null) { 

			throw new Error(com.bravoria.test.ft.util.Message.fmt("scriptgen.session_not_started"));
		}
		if (methodSpecification != null) {
			methodSpecs.addElement(methodSpecification);
		}
		else
			debug.error("Attempt to add a null method specification ignored");
	}

	/**
	 * A null array is ignored; each element goes through the single add, so null elements are
	 * logged and skipped, and a non-empty array added before start throws the same Error.
	 */
	public void addMethodSpecification(MethodSpecification[] methodSpecification) {
		if (methodSpecification == null) {
			return;
		}
		for (int index = 0; index < methodSpecification.length; index++) {
			addMethodSpecification(methodSpecification[index]);
		}
	}	
	/**
	 * Write the session cache to the target script at the insertion point specified in the start
	 * call.
	 */

	public void writeSessionCache() 
		 {
				// Inserts the queued specs now without completing the model; only stop calls
				// modelIo.complete.
				emitMethodSpecs();
	}


	// Helper method to build string of sequence of MethodSpecifications	
	private String handleSequenceMonitorImage(MethodSpecification ms) {
		// Mirrors handleSequence but, rather than inserting, renders each non-sequence child in
		// monitor mode as one simplified line ending with CRLF and concatenates them; a
		// non-sequence spec gives an empty string.
		String image = "";
		if (ms.getSpecificationType() == 1) {
			Object[] specs = ms.getArgs();
			if (specs == null) {
				return image;
			}
			for (int i = 0; i < specs.length; i++) {
				MethodSpecification msChild = (MethodSpecification) specs[i];
				if (msChild.getSpecificationType() == 1) {
					// Do recursive call to nested sequence
					image += handleSequenceMonitorImage(msChild);
				} else {
					TestElement element =
						vsImage(
							msChild,
							false,
							0,
							true);
					if (element != null) {
						image += SimplifiedScriptUtility.generateSimplifiedScriptLine(element) + "\r\n";
					}
				}
			}
			return image;
		}
		return image;
	}


	/**
	 * return a line of displayable script
	 * <p>
	 * <I>parameter <B>methodSpecification</B></I>: the command to emit
	 * <p>
	 * A sequence yields one line per element.
	 */

	public String getMonitorImage(MethodSpecification methodSpecification) {
		// Monitor mode uses base object names and includes message specs, which are dropped when
		// generating a script.
		String image = "";
		if (methodSpecification
			.getSpecificationType()
			== 1) {
			// Special case. Need special handling to return a string with every element
			return handleSequenceMonitorImage(methodSpecification);
		}
		TestElement element = vsImage(methodSpecification, false, 0, true);
		image = SimplifiedScriptUtility.generateSimplifiedScriptLine(element);
		
		return image;
	}


	/**
	 * Any failure to reach the monitor is swallowed, so a missing template never stops comment
	 * generation.
	 */
	private void monitorError(String message) {
		try {
			// Feedback
			IMonitor mon =com.bravoria.test.ft.services.Monitor.getMonitor();
			if (mon != null)
				mon.println(0, message);	
		} catch (Throwable ignore) {
		}
	}

	/**
	 * Null until start has been called.
	 */
	public String getProjectName() {
		return project;
	}
	
	/**
	 * The path of the script file, or null when no session has started.
	 */
	public String getScriptName () {
	  if (script != null)
	    return script.getScriptFile().getPath();
	  return null;
	}	
}
