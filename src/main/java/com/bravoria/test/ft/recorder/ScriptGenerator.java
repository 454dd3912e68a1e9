/*
 * Collects recorded MethodSpecification objects during a recording session and turns them into
 * script source inserted before a chosen line of the script file. start must run first: it opens
 * the script or a template through ScriptIo, finds the insertion line and creates the cache that
 * addMethodSpecification fills. writeSessionCache and stop then render each cached spec with image
 * and insert the text; stop also completes the file. image dispatches on the specification type to
 * format helpers, which call back into image and formatArgs for nested specs and pass along the
 * current column so long argument lists wrap. Calls on mapped test objects may be preceded by
 * context comments built from templates, with per-depth state kept between calls so only changed
 * hierarchy levels get one.
 */
package com.bravoria.test.ft.recorder;

import com.bravoria.test.ft.object.library.ObjectLibrary;
import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.script.IScript;
import com.bravoria.test.ft.script.IScriptDefinition;
import com.bravoria.test.ft.script.IScriptText;
import com.bravoria.test.ft.script.ScriptCommandFlags;
import com.bravoria.test.ft.services.IMonitor;
import com.bravoria.test.ft.services.Monitor;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.IConstructorMethodSpecification;
import com.bravoria.test.ft.sys.IMEUtil;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.RegisteredConverters;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.awt.Point;
import java.io.IOException;

/**
 * Default session that turns the cached MethodSpecification objects of a
 * recording session into script source and inserts it into the script.
 *
 * @see MethodSpecification
 * @see ISession
 */
public class ScriptGenerator implements ISession
{
//
//==========================================================
//  Private Fields
//==========================================================
//
protected static FtDebug debug = new FtDebug("scriptgen");
/**
 * The script being recorded into; getTestObjectName casts it to IScriptDefinition, and its
 * language selects the templates.
 */
private IScript script = null;
private String project = null;
private boolean newScript = false;
private ObjectMap objectMap = null;
private ObjectLibrary library = null;
private ScriptIo scriptIo = null;
/**
 * Cache of pending specifications; it stays null until start, which is how addMethodSpecification
 * detects a missing session.
 */
private java.util.Vector methodSpecs = null;
/**
 * Line before which all generated text is inserted; start throws unless this ends up positive.
 */
private int insertBeforeLine = -1;
private static final String EOL = "\r\n";
private static final String END_STATEMENT = ";" + EOL;
/**
 * Eight-space indentation prepended to statement-level output; its length is also subtracted when
 * measuring columns in formatProxyCall.
 */
private static final String START_STATEMENT = "        ";
/**
 * Pool of spaces whose prefixes indent wrapped arguments, so every wrap column used must stay
 * below its length.
 */
private static final String spaces = "                                                                                                                         ";
/**
 * Ids of the objects that last received context comments, indexed by depth below the top-level
 * object (0 is top-level); getMtoComment allocates 64 slots on first use.
 */
private String[] commentIds = null;
/**
 * Hierarchy size recorded at the last cache reset; slots from the new size up to this value are
 * cleared when the hierarchy changes.
 */
private int lastCommentDepth = 0;
/**
 * Raw template bytes for top-level and nested comments, loaded once on first use, with built-in
 * text as a fallback.
 */
private byte[] commentTopLevel = null;
private byte[] commentNested = null;
/**
 * Placeholder processor and its resolver, created when the first comment template is loaded and
 * shared by both comment templates.
 */
private Placeholders commentPlaceholders = null;
private MtoResolvePlaceholder commentResolver = null;


//
//==========================================================
//  Constructors & Initialization
//==========================================================
//
/**
 * ScriptGenerator constructor.
 */
public ScriptGenerator()
{
	super();
}

public void start(IScript script, String project, boolean isNewScript,
						int defaultScriptInsertBeforeLine, ObjectMap objectMap)
			throws IOException, InvalidScriptFormatException
{
	this.script = script;
	this.project = project;
	this.newScript = isNewScript;
	// Initial capacity 100, growing by 100 elements at a time.
	this.methodSpecs = new java.util.Vector(100, 100);
	this.scriptIo = new ScriptIo(script.getScriptFile());
	this.objectMap = objectMap;

	// Records the insertion points found while the script or template is read, so the insert line
	// can be chosen afterwards.
	IScriptResolvePlaceholder placeholders =
		new ScriptLanguageManager(project, script).getScriptResolvePlaceholder();

	if (isNewScript)
	{
		TemplateManager templateManager = new TemplateManager(this.project, script.getLanguage());
		this.scriptIo.initializeFromTemplate(templateManager.
				getScriptTemplateFile(), placeholders);
	}
	else this.scriptIo.initializeFromScript(placeholders);

	// Insert point found while reading the script or template
	this.insertBeforeLine = placeholders.getScriptInsertBefore();

	if (!isNewScript && defaultScriptInsertBeforeLine > 0)
		this.insertBeforeLine = defaultScriptInsertBeforeLine;
	else if (!isNewScript && this.insertBeforeLine <= 0)
		this.insertBeforeLine = placeholders.getScriptPauseInsertBefore();

	// Reached when a template has no marker, or when none of the three sources gave an existing
	// script a positive line.
	if (this.insertBeforeLine <= 0)
		throw new InvalidScriptFormatException("No script insertion point defined.");
}

/**
 * ISession.stop implementation for ScriptGenerator. Writes all cached
 * MethodSpecifications into the script and completes the script file.
 */
public int stop() throws Exception
{
	// Write out cache
	emitMethodSpecs();

	// The cache is emitted first so that everything recorded is in the text before the file is
	// completed.
	this.scriptIo.complete();

	return 0;
}

/**
 * Cached specifications are left unwritten; the script file only changes through the insertions
 * emitMethodSpecs makes.
 */
public void abort()
{
	// Nothing to do since we don't create any non-transient resources
}

/**
 * Extracts cached MethodSpecifications from the Vector methodSpecs, converts
 * them to strings using the image() method, and inserts the strings into
 * the script. If the methodSpecs Vector is null, then this method just
 * returns without error.
 */
private void emitMethodSpecs()
{
	// Nothing to do before a session is started
	if (this.methodSpecs == null) return;

	// Dump cached MethodSpecifications
	int count = this.methodSpecs.size();
	for (int i = 0; i < count; i++)
	{
		MethodSpecification spec =
			(MethodSpecification)this.methodSpecs.elementAt(i);
		if (spec != null)
		{
			// Rendered as a top-level statement (column 0, neither nested nor embedded), so the
			// helpers add indentation and statement terminators.
			String str = image(spec, false, 0, false);
			this.scriptIo.insertBeforeLine(str, this.insertBeforeLine);
		}
		else
		{
			debug.warning("ScriptGen::MethodSpec cache contains null spec at " + i);
		}
	}

	// Reset the cache
	this.methodSpecs.removeAllElements();
}

/**
 * Returns the script text for a MethodSpecification. Called for each cached
 * specification and recursively for nested specifications.
 * <p>
 * If <code>nested</code> is true, the result is an expression fragment;
 * otherwise it is a statement, normally terminated with a line end.
 * <code>nestingLevel</code> is the column at which the fragment starts and
 * is used to wrap long argument lists.
 *
 * @return The string representation of the MethodSpecification object.
 * @see MethodSpecification
 */
private String image(MethodSpecification spec, boolean nested, int nestingLevel,
						boolean embeddedSpec)
{
	// An empty result lets callers concatenate without special handling, so a null nested spec
	// contributes no text.
	if (spec == null)
	{
		debug.warning("ScriptGen::Nested MethodSpecification is null at nesting level " +
							nestingLevel);
		return "";
	}

	String str = "";

	// Format the method specification by its type
	switch(spec.getSpecificationType())
	{
	// Each argument is one comment string; each is formatted into its own comment line or lines
	// and concatenated.
	case MethodSpecification.TYPE_COMMENT: // comment lines
		Object[] args = spec.getArgs();
		if (args == null) break;
		for (int i = 0; i < args.length; i++)
			str += formatComment((String)args[i], nested, nestingLevel, embeddedSpec);
		break;

	// Every element is rendered with the same flags and column, so a list at statement level
	// yields consecutive statements.
	case MethodSpecification.TYPE_SEQUENCE: // list of specifications
		args = spec.getArgs();
		if (args == null) break;
		for (int j = 0; j < args.length; j++)
			str += image((MethodSpecification)args[j], nested, nestingLevel, embeddedSpec);
		break;

	case MethodSpecification.TYPE_PROXY_METHOD:
		str = formatProxyCall(spec, nested, nestingLevel, embeddedSpec);
		break;

	case MethodSpecification.TYPE_PROXY_OBJECT:
		str = formatProxyObject(spec, nested, nestingLevel, embeddedSpec);
		break;

	case MethodSpecification.TYPE_OBJECT_METHOD:
		str = formatObjectCall(spec, nested, nestingLevel, embeddedSpec);
		break;

	case MethodSpecification.TYPE_VALUE_CONSTRUCTOR:
		// The object field holds the type name and the arguments become the constructor arguments.
		str = formatValueConstructor((String)spec.getObject(), spec.getArgs(),
								nested, nestingLevel, embeddedSpec);
		break;

	case MethodSpecification.TYPE_ARRAY_CONSTRUCTOR:
		str = formatArrayConstructor((String)spec.getObject(), spec.getArgs(),
								nested, nestingLevel, embeddedSpec);
		break;

	case MethodSpecification.TYPE_PREDEFINED_OBJECT:
		// The object field holds an Integer object code; only code 0 is handled by
		// formatPredefinedObject.
		str = formatPredefinedObject(((Integer)spec.getObject()).intValue(),
					  spec.getMethod(), spec.getArgs(), nested, nestingLevel, embeddedSpec);
		break;

	case MethodSpecification.TYPE_SCRIPT_METHOD:
		str = formatScriptCall(spec, nested, nestingLevel, embeddedSpec);
		break;

	case MethodSpecification.TYPE_SCRIPT_CONSTANT: // text used as is
		str = spec.getMethod();
		break;

	case MethodSpecification.TYPE_ASSIGNMENT:
		str = formatAssignment((String)spec.getObject(), spec.getArgs(),
						 spec.getMethod(), nested, nestingLevel, embeddedSpec);
		break;

	case MethodSpecification.TYPE_CAST:
		str = formatCast(spec, nested, nestingLevel, embeddedSpec);
		break;

	case MethodSpecification.TYPE_VP_PERFORMTEST:
		// The method name is the verification point name, the anchor supplies the verification
		// point's argument spec, and the object is passed as the delay value.
		str = formatPerformTest(spec.getMethod(), spec.getObject(),
						 spec.getAnchor(), nested, nestingLevel, embeddedSpec);
		break;

	default:
		// Unknown type: return a marker comment in place of the statement
		if (!nested && !embeddedSpec) str += START_STATEMENT;
		str = "/*** Invalid MethodSpecification Type: " +
					spec.getSpecificationType() + " ***/";
		// Statement-level output ends with a line end so the next inserted text starts on its own
		// line.
		if (!nested) str += EOL;
		break;
	}

	return str;
}

/**
 * Splits commentText at each '\n' and prefixes every piece with "// ", indented by START_STATEMENT
 * unless embedded. Example: "a\nb" gives "        // a\r\n        // b\r\n", while "a\n" gives a
 * single line because the empty tail is dropped. Null or empty text yields a blank line.
 */
private String formatComment(String commentText, boolean nested,
									int nestingLevel, boolean embeddedSpec)
{
	if (commentText == null || commentText.equals("")) return EOL;

	String str = (!embeddedSpec ? START_STATEMENT + "// ": "// ");
    int count = commentText.length();

	// Parse comment for embedded, individual lines which need to have
	// comment tokens inserted
    StringBuffer buf = new StringBuffer(count + 100);
    int startIndex = 0;
    for(int i = 0; i < count; i++)
    {
		if(commentText.charAt(i) == '\n')
		{
			String line = commentText.substring(startIndex, i);
			buf.append(str + line);
			buf.append(EOL);
	    	startIndex = i + 1;
	    }
	}

	// startIndex still 0 means no newline was found, so the buffer is unused and the text becomes
	// one line.
	if (startIndex == 0) return str + commentText + EOL;
	// Text after the last newline gets its own line; a trailing newline adds nothing further.
	if (startIndex != count)
	{
		String line = commentText.substring(startIndex, count);
		buf.append(str + line + EOL);
	}
    return buf.toString();
}

private String formatProxyCall(MethodSpecification spec, boolean nested,
									int nestingLevel, boolean embeddedSpec)
{
	// The object is swapped for its entry in the current object map, so the generated name matches
	// the map.
	Object object = getMappedObject(spec.getObject());

	// Log information about the MethodSpecification if tracing verbosely
	boolean showingTrace = false;
	if (debug.getTraceLevel() == 3)
	{
		if (object == null)
		{
			debug.verbose("Method call[" + spec.getMethod() + "]");
		}
		else if (object instanceof IMappedTestObject)
		{
			debug.verbose("Proxy call[" +
					 ((IMappedTestObject)object).getSimpleDescription() +
					 "." + spec.getMethod() + "]");
		}
		else
		{
			debug.verbose("Proxy call[???." + spec.getMethod() + "]");
		}

		// With showingTrace set, formatArgs also logs the argument count and every argument image.
		showingTrace = true;
	}

	String str = "";
	Object temp = null;
	int callStartOffset = 0;
	IMappedTestObject mappedObject = null;
	boolean objectIsProxy = false;
	if (object != null && object instanceof IMappedTestObject)
	{
		mappedObject = (IMappedTestObject)object;
		objectIsProxy = true;
	}

   	// Format the beginning of the statement, with any object context comment
	if (!nested && !embeddedSpec)
	{
	    // getMtoComment returns null when no hierarchy level changed since the previous commented
	    // call, so no comment is written.
	    String tempStr = objectIsProxy ? getMtoComment(mappedObject) : null;
	    if (tempStr == null)
  	  		str = START_STATEMENT;
		else
		{
			str += tempStr + EOL + START_STATEMENT;
			// The comment lines and their EOL come before the statement, so their length is
			// excluded from column measurement. Example: a 30-character comment makes str 30+2+8 =
			// 40 characters and callStartOffset 32, so the arguments' column is counted from the 8
			// characters of indentation plus the call text.
			callStartOffset += str.length() - START_STATEMENT.length();
		}
	}

	// Format the call
	if (object == null)
	{
		str += spec.getMethod() + "(";
		// The column passed is nestingLevel plus the characters of the current line written for
		// this call so far.
		str += formatArgs(spec.getArgs(), showingTrace, nested,
					nestingLevel + str.length() - callStartOffset, embeddedSpec);
		str += ")";
	}
	else if (objectIsProxy)
	{
		// Writes the object's name with its anchor and flag arguments, e.g. "button()" before
		// ".click(...)" is appended.
		str += formatProxyObject(mappedObject,
					 spec.getAnchor(), spec.getCommandFlags(), embeddedSpec);

		str += "." + spec.getMethod() + "(";
		str += formatArgs(spec.getArgs(), showingTrace, true,
					nestingLevel + str.length() - callStartOffset, embeddedSpec);
		str += ")";
	}
	else
	{
		// An unknown object type produces a marker comment instead of a call, so something is
		// still recorded at this place.
		str += "/*** Unknown Proxy Object Type: " + object.getClass().getName() +
								" ***/";
	}

	// Format the end of the statement
	if (!nested) str += END_STATEMENT;

	return str;
}

/**
 * Renders only the reference to a mapped object, e.g. "name()"; a null object yields an empty
 * string and any other type a marker comment.
 */
private String formatProxyObject(MethodSpecification spec, boolean nested,
										int nestingLevel, boolean embeddedSpec)
{
	Object object = spec.getObject();
	String str = "";
	if (object != null)
	{
		if (object instanceof IMappedTestObject)
		{
			IMappedTestObject mtoObject =
							(IMappedTestObject)getMappedObject(object);
			str = formatProxyObject(mtoObject,
					 spec.getAnchor(), spec.getCommandFlags(), embeddedSpec);
		}
		else
			str = "/*** Unknown Proxy Object Type: " + object.getClass().getName() +
								" ***/";
	}

	return str;
}

/**
 * Formats a proxy object for output.
 * @param proxyObj The mapped test object.
 * @param anchor A specification of the anchor object, or null.
 * @param flags The command flags to write; 0 for none.
 * @param embeddedSpec Whether the base test object name is used.
 */
private String formatProxyObject(IMappedTestObject proxyObj, MethodSpecification anchor,
									long flags, boolean embeddedSpec)
{
	// The base name is used for embedded images; otherwise the script definition supplies the full
	// test object name.
	String name = getTestObjectName(proxyObj, embeddedSpec);
	String anchorImage = (anchor != null ?
			image(anchor, true, 0, embeddedSpec) : null);
	// An anchor that renders to nothing counts as absent.
	if (anchorImage != null && anchorImage.equals("")) anchorImage = null;
	// Example: no anchor and flags 0 give "name()"; flags without an anchor give "name(ANY,"
	// followed by the flag text and ")"; an anchor image "x" with flags gives "name(x," followed
	// by the flag text and ")".
	if (anchorImage != null || flags != 0)
	{
		name += "(" + (anchorImage != null ? anchorImage : "ANY") + "," +
			   	ScriptCommandFlags.getScriptText(flags) + ")";
	}
	else name += "()";

	return name;
}

/**
 * Only SpyMappedTestObject instances are looked up, by id, in the object map; everything else, spy
 * objects with a null id and ids missing from the map come back unchanged, as does everything when
 * there is no map.
 */
private Object getMappedObject(Object object)
{
	if (object == null || this.objectMap == null ||
		!(object instanceof SpyMappedTestObject ))
			return object;
	IMappedTestObject mto = (IMappedTestObject)object;
	String id = mto.getId();
	if (id == null) return mto;
	IMappedTestObject newMto = objectMap.find(id);
	return (newMto == null) ? mto : newMto;
}

/**
 * Renders a call on the result of another specification, e.g. "a().b(1)", or a bare call when
 * there is no object. Cast specifications are wrapped in parentheses, giving "((Type)expr).m()",
 * because the member call would otherwise bind before the cast.
 */
private String formatObjectCall(MethodSpecification spec, boolean nested,
									int nestingLevel, boolean embeddedSpec)
{
	Object object = spec.getObject();
	String str = "";

	// Format the beginning of the statement for statement-level calls
	if (!nested && !embeddedSpec) str = START_STATEMENT;

	// Format the call
	if (object == null)
	{
		str += spec.getMethod() + "(";
		str += formatArgs(spec.getArgs(), false, nested, nestingLevel + str.length(),
					embeddedSpec);
		str += ")";
	}
	else if (object instanceof MethodSpecification)
	{
		if (((MethodSpecification)object).getSpecificationType() != MethodSpecification.TYPE_CAST)
			str += image((MethodSpecification)object, true,
					 nestingLevel + str.length(), embeddedSpec);
		else str += "(" + image((MethodSpecification)object, true,
					 nestingLevel + str.length(), embeddedSpec) + ")";
		str += "." + spec.getMethod() + "(";
		str += formatArgs(spec.getArgs(), false, true, nestingLevel + str.length(),
					 embeddedSpec);
		str += ")";
	}
	else str += "/*** Unknown Proxy Object Type: " + object.getClass().getName() +
								" ***/";

	// Format the end of the statement for statement-level calls
	if (!nested) str += END_STATEMENT;

	return str;
}

/**
 * Renders method(args) with no receiver. Example: method "m" and arguments {"a", 2} at statement
 * level give "        m(\"a\", 2);" followed by EOL.
 */
private String formatScriptCall(MethodSpecification spec, boolean nested,
									int nestingLevel, boolean embeddedSpec)
{
	String str = "";
	Object object = spec.getObject();
	if (!nested && !embeddedSpec) str += START_STATEMENT;
	str += spec.getMethod() + "(";
	str += formatArgs(spec.getArgs(), false, nested, nestingLevel + str.length(),
			embeddedSpec);
	str += ")";

	if (!nested) str += END_STATEMENT;

	return str;
}

/**
 * Example: type "Point" with arguments {1, 2}, nested, gives "new Point(1, 2)"; the column handed
 * to formatArgs includes the "new Point(" prefix.
 */
private String formatValueConstructor(String typeName, Object[] args,
											 boolean nested, int nestingLevel,
											 boolean embeddedSpec)
{
	String str = "";
	// Value constructors get no statement indentation
	str += "new " + typeName + "(";
	str += formatArgs(args, false, nested, nestingLevel + str.length(),
				embeddedSpec);
	str += ")";
	if (!nested) str += END_STATEMENT;

	return str;
}

/**
 * Example: type "String" with arguments {"a", "b"} gives "new String[]{ \"a\", \"b\" }", with
 * spaces inside the braces.
 */
private String formatArrayConstructor(String typeName, Object[] args,
										 boolean nested, int nestingLevel,
										 boolean embeddedSpec)
{
	String str = "";
	// Array constructors get no statement indentation
	str += "new " + typeName + "[]{ ";
	str += formatArgs(args, false, nested, nestingLevel + str.length(), embeddedSpec);
	str += " }";
	if (!nested) str += END_STATEMENT;

	return str;
}

/**
 * Renders "[desc ]lvalue = value" when rvalue has exactly one element, formatted through
 * formatArgs; any other count gives a marker comment. Example: at column 0, "        String s = "
 * ends at column 19, so the value stays on the same line.
 */
private String formatAssignment(String lvalue, Object[] rvalue, String desc,
									boolean nested, int nestingLevel,
									boolean embeddedSpec)
{
	String str = "";
	if (!nested && !embeddedSpec) str += START_STATEMENT;
	if (desc != null && !desc.equals("")) str += desc + " ";

	if (rvalue != null && rvalue.length == 1)
	{
		str += lvalue + " = ";
		int startLevel = nestingLevel + str.length();
		// When the value would start past column 40 it moves to a new line indented by
		// START_STATEMENT plus three spaces, and the column handed on becomes START_STATEMENT's
		// length plus four.
		if (startLevel > 40)
		{
			str += EOL + START_STATEMENT;
			str += spaces.substring(0, 3);
			startLevel = START_STATEMENT.length() + 4;
		}

		str += formatArgs(rvalue, false, true, startLevel, embeddedSpec);
		if (!nested) str += END_STATEMENT;
	}
	else
	{
		// The marker replaces the indentation and description built so far.
		str = "/*** <Malformed assignment to " + lvalue + " ignored.> ***/";
		if (!nested) str += EOL;
	}

	return str;
}

/**
 * Only object code 0 is rendered, as "getLog().m(args)"; every other code becomes a marker comment
 * that replaces the indentation already added.
 */
private String formatPredefinedObject(int objectCode, String method,
											 Object[] args,
											 boolean nested, int nestingLevel,
											 boolean embeddedSpec)
{
	String str = "";

	// If the call is at statement level, format the beginning of the statement
	if (!nested && !embeddedSpec) str += START_STATEMENT;

	// Object code 0 is the script log
	if (objectCode == 0)
	{
		str += "getLog()." + method + "(";
		str += formatArgs(args, false, nested, nestingLevel + str.length(),
					 embeddedSpec);
		str += ")";
	}
	else
		str = "/*** Invalid Predefined Script Object Type: " + objectCode +
								" ***/";

	if (!nested) str += END_STATEMENT;

	return str;
}

/**
 * Renders "(Type)expr", taking the type name from the method field and the expression from the
 * nested specification in the object field.
 */
private String formatCast(MethodSpecification spec, boolean nested,
							 int nestingLevel, boolean embeddedSpec)
{
	String str = "";

	// If the call is at statement level, format the beginning of the statement
	if (!nested && !embeddedSpec) str += START_STATEMENT;

	// Format the cast itself
	Object object = spec.getObject();
	if (object instanceof MethodSpecification)
	{
		str += "(" + spec.getMethod() + ")";
		str += image((MethodSpecification)object,
				 true, nestingLevel + str.length(), embeddedSpec);
	}
	else str += "/*** Unknown Cast Source: " + object.getClass().getName() +
								" ***/";

	// Format the end of the statement
	if (!nested) str += END_STATEMENT;

	return str;
}

/**
 * Example: vpName "Grid" gives "GridVP(<spec image>).performTest()"; a null vpSpec leaves the
 * parentheses empty.
 */
private String formatPerformTest(String vpName, Object delayTime,
									MethodSpecification vpSpec, boolean nested,
									int nestingLevel, boolean embeddedSpec)
{
	String str = "";

	// If the call is at statement level, format the beginning of the statement
	if (!nested && !embeddedSpec) str += START_STATEMENT;

	// Format <vpName>VP(<vp spec>).performTest()
	str += vpName + "VP(";

	String vpStr = (vpSpec != null ?
			image(vpSpec, true, 0, embeddedSpec) : null);
	if (vpStr != null) str += vpStr;

	str += ").performTest()";

	if (!nested) str += END_STATEMENT;

	return str;
}

/**
 * Joins argument images with ", " and wraps by column. The wrap column is startOffset capped at
 * 40; when capped and there are several arguments, the list itself starts on a new line at column
 * 40. Example: startOffset 20 and two 30-character arguments: the first ends at 52 including ", ";
 * the second would end at 82, past 70, but fits from column 20, so it moves to a new line at
 * column 20.
 */
private String formatArgs(Object[] args, boolean traceData, boolean nested,
			 				int startOffset, boolean embeddedSpec)
{
	String argText = "";
	if (args == null) return argText;

	int argOffsetStart = startOffset;

	// Arguments starting past column 40 are wrapped to column 40
	if (argOffsetStart > 40)
	{
		argOffsetStart = 40;
		if (args.length > 1)
			argText += EOL + spaces.substring(0, argOffsetStart);
	}

    int argOffset = (startOffset > 40 && args.length > 1) ? argOffsetStart : startOffset;

	if (traceData) debug.verbose("\targ count[" + args.length + "]");
    for(int i = 0; i < args.length; i++)
    {
        Object arg = args[i];
        Object unused = null;

        // Figure out the string value of the argument
        String value = null;
        // Branch order decides each argument's image: null, quoted escaped string, primitive text,
        // nested spec, script text, point, registered converter, then an unknown-type marker.
        if (arg == null) value = "null";
        else if(arg instanceof String)
            value = '"' + addEscChars(arg.toString()) + '"';
        else if (FtReflection.isPrimitive(arg.getClass()))
            value = arg.toString();
        else if (arg.getClass().equals(MethodSpecification.class))
        	value = image((MethodSpecification)arg, true, argOffset, embeddedSpec);
        else if (arg instanceof IScriptText)
            value = ((IScriptText)arg).getScriptText();
        else if (arg instanceof Point)
        {
			Point point = (Point)arg;
	        value = "atPoint(" + point.x + "," + point.y + ")";
        }
        else if (hasRegisteredMethodSpecConstructor(arg.getClass().getName()))
        {
			IConstructorMethodSpecification constructor =
				(IConstructorMethodSpecification)RegisteredConverters.managerForClass(
					arg.getClass().getName());
        	MethodSpecification cspec =
	        	constructor.getConstructorMethodSpecification(arg);
        	value = image(cspec, true, argOffset, embeddedSpec);
		}
        else value = "/*** " + Message.fmt("scriptgen.unknown_param_type", arg) + " ***/";

        // The argument moves to a new line only if it would end past column 70 and would fit when
        // started at the wrap column; longer values stay on the current line.
        if (argOffset + value.length() > 70 &&
					argOffsetStart + value.length() <= 70)
        {
			argText += EOL + spaces.substring(0, argOffsetStart);
			argOffset = argOffsetStart;
        }

        argText += value;

        if (i + 1 < args.length)
        {
        	argText += ", ";
			argOffset += 2;
		}

        argOffset += value.length();

        // If we've run past the line width, jump to next line
        if (argOffset > 60 && i != args.length - 1)
        {
			argText += EOL + spaces.substring(0, argOffsetStart);
			argOffset = argOffsetStart;
        }

        if (traceData) debug.verbose("\targ[" + value + "]");
    }

    return argText;
}

/**
 * Both tests must pass; the cast to IConstructorMethodSpecification in formatArgs relies on the
 * interface check.
 */
private boolean hasRegisteredMethodSpecConstructor(String className)
{
	if (RegisteredConverters.managerForClass(className) != null)
		return FtReflection.
			isInterfaceOf(RegisteredConverters.managerForClass(className),
				"com.bravoria.test.ft.sys.IConstructorMethodSpecification");
	return false;
}

/**
 * Returns the script name of the test object, or its base name for
 * embedded specifications.
 */
private String getTestObjectName(IMappedTestObject object,
										boolean embeddedSpec)
{
	// The script given to start must also implement IScriptDefinition for this cast to succeed.
	IScriptDefinition script = (IScriptDefinition)this.script;
	if (embeddedSpec)
		return script.getTestObjectNameBase(object);

	return script.getTestObjectName(object);
}

private boolean isTopLevel(IMappedTestObject obj)
{
	// True only for a non-null object that has no parent.
	return obj != null && obj.getParent() == null;
}

/**
 * Adds escape characters so the string can be written as a literal.
 * Replaces control characters, quotes and backslashes with escape
 * sequences, and characters outside the code page with unicode escapes.
 * The input string is expected to not start & end with quotes.
 * @param str The input string to have escaped characters added to it.
 * @return The escaped string.
 */
private String addEscChars(String str)
{
	StringBuffer sbuf = new StringBuffer();
	int maxlen = str.length();
	// One flag per character; false marks a character outside the code page, which is written as a
	// unicode escape.
	boolean[] mapReal = IMEUtil.verifyCharsInCodepage(str);
	for (int i = 0; i < maxlen; i++)
	{
		char tmp = str.charAt(i);
		switch (tmp)
		{
			case '\n' : sbuf.append("\\n"); break;   // newline
			case '\f' : sbuf.append("\\f"); break;   // formfeed
			case '\r' : sbuf.append("\\r"); break;   // return
			case '\t' : sbuf.append("\\t"); break;   // tab
			case '\"' : sbuf.append("\\\"");break;   // quote
			case '\'' : sbuf.append("\\\'");break;   // apostrophe
			case '\\' : sbuf.append("\\\\");break;   // backslash
			case '\b' : sbuf.append("\\b"); break;   // backspace

			default:
				if ( i <= mapReal.length && !mapReal[i])
				{
					// character not in the code page
					sbuf.append("\\u");
					String hexStr = Integer.toHexString(tmp);
					for (int pad=0; pad < 4 - hexStr.length(); pad++)
					{
						sbuf.append("0");
					}
					sbuf.append(hexStr);
				}
			else
					sbuf.append(tmp);
		}
	}
	return sbuf.toString();
}

// Builds context comments for the objects of the hierarchy that changed
// since the previous call, or returns null if none did.
private String getMtoComment(IMappedTestObject leafMto)
{
	java.util.Vector names = new java.util.Vector(24);
	IMappedTestObject mto = leafMto;

	// Work up hierarchy to collect the object and its parents
	while (mto != null)
	{
		names.addElement(mto);
		mto = mto.getParent();
	}

	if (this.commentIds == null)
	{
		// Initialize implicit cache
		this.commentIds = new String[64];
		for (int i = 0; i < this.commentIds.length; i++)
			this.commentIds[i] = null;
		// The object library is fetched with the cache and later answers which nested objects are
		// context objects.
		this.library = ObjectLibrary.getObjectLibrary();
	}

	int mtoCount = names.size();

	// Clear cached ids deeper than the current hierarchy, unless the same
	// top-level object is seen again on its own.
	if (mtoCount != 1 || leafMto.getId() == null || !leafMto.getId().equals(this.commentIds[0]))
	{
		for (int j = mtoCount; j <= this.lastCommentDepth; j++)
			this.commentIds[j] = null;
		this.lastCommentDepth = mtoCount;
	}

	String allContent = "";
	boolean isTop = true;
	for (int i = mtoCount - 1; i >= 0; i--)
	{
		// Add a comment for each changed top-level or context object
		mto = (IMappedTestObject)names.get(i);
		String id = mto.getId();
		// 0 for the top-level object, growing toward the leaf.
		int nestingDepth = mtoCount - i - 1;
		if (nestingDepth >= this.commentIds.length ||
				id == null || id.equals(this.commentIds[nestingDepth]) ||
				(nestingDepth != 0 && !this.library.isContextTestObject(mto)))
		{
			this.commentIds[nestingDepth] = id;
			continue;
		}

		// Comments after the first are separated by a line end.
		if (!isTop) allContent += EOL;
		allContent += getMtoCommentText(mto, nestingDepth == 0);
		isTop = false;
		this.commentIds[nestingDepth] = id;
	}

	return (allContent.length() != 0 ? allContent : null);
}

/**
 * Each template is loaded once per generator; any load failure installs built-in text and reports
 * through the monitor instead of failing.
 */
private String getMtoCommentText(IMappedTestObject mto, boolean isTop)
{
	if (isTop)
	{
		if (this.commentTopLevel == null)
		{
			TemplateManager templateManager = new TemplateManager(this.project, this.script.getLanguage());

			try
			{
				this.commentTopLevel =
					templateManager.loadTemplate(
					templateManager.getCommentTopLevelTemplateFile());
			}
			catch (Exception ex)
			{
				this.commentTopLevel = ("\r\n        // Window Context: %mto:title%").getBytes();
				monitorError(Message.fmt("scriptgen.no_top_level_comment_template"));
			}

			if (this.commentPlaceholders == null)
			{
				this.commentResolver = new MtoResolvePlaceholder();
				this.commentPlaceholders = new Placeholders(this.commentResolver);
			}
		}

		// The resolver answers placeholders for the object set here, so it must be updated before
		// processing.
		this.commentResolver.updateMappedTestObject(mto);
		// The template bytes are decoded with the platform default charset.
		return this.commentPlaceholders.process(new String(this.commentTopLevel));
	}

	if (this.commentNested == null)
	{
		TemplateManager templateManager = new TemplateManager(this.project, this.script.getLanguage());

		try
		{
			this.commentNested =
				templateManager.loadTemplate(
				templateManager.getCommentNestedTemplateFile());
		}
		catch (Exception ex)
		{
			this.commentNested = ("        // %mto:comment% : %mto:{comment}%").getBytes();
			monitorError(Message.fmt("scriptgen.no_nested_comment_template"));
		}
	}

	if (this.commentPlaceholders == null)
	{
		this.commentResolver = new MtoResolvePlaceholder();
		this.commentPlaceholders = new Placeholders(this.commentResolver);
	}

	this.commentResolver.updateMappedTestObject(mto);
	return this.commentPlaceholders.process(new String(this.commentNested));
}

//
//==========================================================
// 	Public Methods
//==========================================================
//
/**
 * Add a method specification to the cache of spec objects to be dumped at
 * some later time. If this method is called without an open session being
 * started, then it will throw an error.  If the specification argument is
 * null, then a debug error is generated, and no specification is added.
 *
 * @see    writeSessionCache
 */
public void addMethodSpecification(MethodSpecification spec)
{
	// Calling this before start is a usage error, not a recoverable condition.
	if (this.methodSpecs == null)
		throw new Error(Message.fmt("scriptgen.session_not_started"));

	if (spec != null)
	{
		this.methodSpecs.addElement(spec);
	}
	else debug.error("Attempt to add a null method specification ignored");
}

/**
 * A null array is ignored; null elements are logged and skipped by the single-spec overload.
 */
public void addMethodSpecification(MethodSpecification[] specs)
{
	if (specs == null) return;

	for (int i = 0; i < specs.length; i++)
		addMethodSpecification(specs[i]);
}

/**
 * Writes pending specs now without completing the file; the cache is emptied so stop does not
 * write them twice.
 */
public void writeSessionCache()
{
	emitMethodSpecs();
}

/**
 * Return an image of the specification for display in the monitor. The
 * image is formatted without the prepended START_STATEMENT text and
 * without trailing EOLs.
 *
 * @param spec The MethodSpecification to be converted to text
 * @return A String representing the Method Specification, without
 *         indentation or trailing EOL.
 */
public String getMonitorImage(MethodSpecification spec)
{
	// Embedded mode drops START_STATEMENT and uses base object names; the loop strips every
	// trailing EOL, since lists and comments can end with several.
	String str = image(spec, false, 0, true);
	while (str != null && str.endsWith(EOL))
		str = str.substring(0, str.length() - EOL.length());

	return str;
}

/**
 * Prints at level 0 when a monitor exists; any Throwable is swallowed so reporting can never stop
 * script generation.
 */
private void monitorError(String msg)
{
	try
	{
		IMonitor mon = Monitor.getMonitor();
		if (mon != null) mon.println(IMonitor.ERROR_MSG, msg);
	}
	catch (Throwable thr)
	{
		// Just in case we fall down somehow
	}
}

}
