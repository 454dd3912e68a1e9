/*
 * Serializes Java objects to a compact XML file and rebuilds them from one, using the same object
 * for both directions. On the write path, persistOut opens the file and hands each value to
 * write(). Primitives, wrappers and Strings become single elements. Any other object goes to an
 * IManageValueClass manager, found by its class, which calls back into write() for its fields. On
 * the read path, persistIn runs a SAX parser with this object as handler: startElement opens a
 * CompositeObject per composite, and endElement asks the composite's manager to build the object
 * from the children through the read methods. All per-document state (current, compositeObjects,
 * cdata, flags, serializer) lives in instance fields.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.application.ScriptPlayback;
import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.services.TestScriptServices;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class XmlPersist extends DefaultHandler implements IPersistInNamed, IPersistOut, IAuxiliaryDataManager {

    /**
     * Shared debug channel named "xml" for every instance.
     */
    private static FtDebug debug = new FtDebug("xml"); 
    /**
     * The parser class is loaded by reflection in persistIn, and the feature URIs set there are
     * specific to this implementation.
     */
    private static final String DEFAULT_PARSER_NAME = "org.apache.xerces.parsers.SAXParser";
	private transient String xmlFileName = null;
	private transient String nodeName = null;
    /**
     * Buffer size for both the input and output streams: 262144 bytes.
     */
    private final static int FILECACHESIZE = 1024 * 256;		// 256K
	private transient boolean formatXML = false;

	private transient XmlUtfSerializer serializer = null;
	
	/**
	 * True from startElement to endElement for a primitive element whose value arrives as
	 * character data; endElement then converts cdata to typeName.
	 */
	private transient boolean inTypeElement = false;
	/**
	 * Fully qualified wrapper class (or java.lang.String) that endElement constructs from the
	 * accumulated text.
	 */
	private transient String typeName = null;
	/**
	 * Element name under which endElement stores the converted value.
	 */
	private transient String typeTag = null;
	/**
	 * Set when startElement has already stored the element's value (attribute-carried or null), so
	 * endElement only resets the flags.
	 */
	private transient boolean ignoreEndElement = false;
	/**
	 * Text collected since the last element boundary; cleared at every start and end tag so text
	 * never leaks between siblings.
	 */
	private transient String cdata = null;

	/**
	 * Defaults to this object, so managers get it as auxiliary manager unless persistIn or
	 * persistOut is given another; a non-null argument replaces it for later calls too.
	 */
	private transient IAuxiliaryDataManager auxData = this;
	
	/**
	 * Custom managers keyed by value name, consulted on read; null when none were supplied, in
	 * which case lookups go straight to RegisteredConverters.
	 */
	private transient Hashtable valueClassToValueMap = null;
	/**
	 * Same custom managers keyed by Java class name, consulted on write.
	 */
	private transient Hashtable classToValueMap = null;
	
	// XML attributes for composites and types
	private static final String tagComposite = "L"; 
	/**
	 * Composite elements carry one attribute named "L" whose value is the value-class name used to
	 * choose a manager when reading.
	 */
	private static final String attrName = "N";
	
	// XML tags for primitive types
	private static final String tagBoolean = "Z"; 
	/**
	 * Each letter serves both as an attribute name (e.g. I="5") and as the value of a T attribute
	 * naming the type.
	 */
	private static final String tagByte = "B"; 
	private static final String tagChar = "C"; 
	private static final String tagShort = "S"; 
	private static final String tagInt = "I"; 
	private static final String tagLong = "J"; 
	private static final String tagFloat = "F"; 
	private static final String tagDouble = "D"; 
	private static final String tagString = "U"; 
	private static final String tagType = "Type"; 
	/**
	 * The writer only emits "T" (for null); the reader accepts "Type" and "T" alike.
	 */
	private static final String tagTypeBrief = "T"; 

	/**
	 * fullToSimple holds primitive and wrapper names; simpleToFull maps a letter only to its
	 * wrapper, e.g. "I" gives "java.lang.Integer", never "int".
	 */
	private static transient Hashtable fullToSimpleClassNames = null;
	private static transient Hashtable simpleToFullClassNames = null;
	static {
		fullToSimpleClassNames = new Hashtable(20);
		simpleToFullClassNames = new Hashtable(20);

        // Primitive names are registered one way only, so reverse lookups always yield a wrapper
        // class that can be constructed from a String; String itself has no primitive form.
        addClassName("boolean", tagBoolean, false);
        addClassName("java.lang.Boolean", tagBoolean, true);
        addClassName("byte", tagByte, false);
        addClassName("java.lang.Byte", tagByte, true);
        addClassName("char", tagChar, false);
        addClassName("java.lang.Character", tagChar, true);
        addClassName("short", tagShort, false);
        addClassName("java.lang.Short", tagShort, true);
        addClassName("int", tagInt, false);
        addClassName("java.lang.Integer", tagInt, true);
        addClassName("long", tagLong, false);
        addClassName("java.lang.Long", tagLong, true);
        addClassName("float", tagFloat, false);
        addClassName("java.lang.Float", tagFloat, true);
        addClassName("double", tagDouble, false);
        addClassName("java.lang.Double", tagDouble, true);
        addClassName("java.lang.String", tagString, true);
	}

	/**
	 * With bothways false, the entry is added only to the full-to-simple table.
	 */
	private static void addClassName(String full, String simple, boolean bothways){
		fullToSimpleClassNames.put(full, simple);
		if(bothways)
			simpleToFullClassNames.put(simple, full);
	}

	/**
	 * Returns null for any class outside the registered primitives, wrappers and String.
	 */
	private String getSimpleName(String full){
		return (String)fullToSimpleClassNames.get(full);
	}

	/**
	 * Returns null for an unknown letter.
	 */
	private String getFullName(String simple){
		return (String)simpleToFullClassNames.get(simple);
	}
	
	/**
	 * Unchecked, since persistIn and others throw it without declaring it; persistIn rethrows this
	 * family unchanged rather than wrapping it.
	 */
	public static class RationalTestXmlException extends RationalTestException {
		public RationalTestXmlException(){
			super();
		}
		public RationalTestXmlException(String s){
			super(s);
		}
	}

	/**
	 * Signals malformed or unsupported content as opposed to file access problems.
	 */
	public static class RationalTestXmlFormatException extends RationalTestXmlException {
		public RationalTestXmlFormatException(){
			super();
		}
		public RationalTestXmlFormatException(String s){
			super(s);
		}
	}

	/**
	 * Implements a hierarchical data structure for building a Java object
	 * from its component pieces.  Pushed onto the stack when a composite is
	 * begun.  The composite is built by persist translators that call the 
	 * read* calls.  Whenever a new composite is begun, the current CompositeObject
	 * becomes the parent of the new one.  When the composite is completed (by the
	 * persist translators returning an object), the current CompositeObject is
	 * made the child of its parent.
	 */
	protected class CompositeObject {
		/**
		 * names and children are parallel lists sharing one index; duplicate names are kept, and
		 * read(String) finds only the first.
		 */
		private Vector names = new Vector(20);
		private Vector children = new Vector(20);
		private String name = null;			// name of this composite
		/**
		 * Value of the "L" attribute; endElement uses it to select the manager that builds this
		 * composite.
		 */
		private String valueClass = null;

		protected CompositeObject(String name, String valueClass){
			this.name = name;
			this.valueClass = valueClass;
		}

		public String getName(){
			return name;
		}

		public String getValueClass(){
			return valueClass;
		}
		
		public void addElement(String name, Object child){
			names.addElement(name);
			children.addElement(child);
		}

		public String getName(int index){
			return (String)names.elementAt(index);
		}

		public Object getChild(int index){
			return children.elementAt(index);
		}

		public int getSize(){
			return children.size();
		}
	}
	
	/**
	 * Stack of composite objects being used to build composite elements
	 */
	private transient Stack compositeObjects = null;
	/**
	 * The current CompositeObject, the parent of the element being read
	 */
	private transient CompositeObject current = null;

	public XmlPersist(){
		super();
	}

	/**
	 * Null entries are skipped; when two managers share a value name or class name, the later one
	 * wins.
	 */
	public XmlPersist(IManageValueClass[] customValueClasses) throws SAXException {
		if(customValueClasses != null){
			valueClassToValueMap = new Hashtable(20);
			classToValueMap = new Hashtable(20);
			for(int i=0; i<customValueClasses.length; i++){
				IManageValueClass md = customValueClasses[i];
				if(md != null){
					valueClassToValueMap.put(md.getValueName(), md);
					classToValueMap.put(md.getClassName(), md);
				}
			}
		}
	}
	
	/**
	 * Loads and deserializes an internal streamed data file belonging to the
	 * VP into memory.  The file is lifted from the datastore, if necessary.
	 * The loaded data is parsed into internal
	 * variables for rapid access.
	 * @return loaded VP state data
	 * @param xmlFileName string fully-qualified name of streamed data file
	 * @param auxDataManager manager for auxiliary data, or null to keep the current one
	 * @exception throws an exception if unable to open or parse the file
	 */
    public Object persistIn( String xmlFileName, IAuxiliaryDataManager auxDataManager ){
		// Kept in the field for this and later calls.
		if(auxDataManager != null)
			auxData = auxDataManager;

		/**
		 * Execute this only if the file to be read should exist in the datastore
		 */
		TestScriptServices tss = ScriptPlayback.getTss();
	    // The download happens only when a script services object exists and the file lies under
	    // the datastore root.
	    if (tss != null) { 
		    String datastore = rational_ft_impl.getDatastore();
			if(datastore != null){
				if(xmlFileName.startsWith(datastore)){
					// The +1 skips the separator after the root, e.g. datastore "/ds" and file
					// "/ds/vp/a.xml" give "vp/a.xml".
					String datastoreRelativeName = xmlFileName.substring(datastore.length()+1);
					tss.download(new String[]{datastoreRelativeName});
				}
			}
		}
		
		Object obj = null;
		
		// Make sure the specified file exists
		File inFile = new File(xmlFileName);
		if(!inFile.exists()){
			debug.verbose("XmlPersist file "+xmlFileName+" does not exist");
			throw new RationalTestXmlException(Message.fmt("xml.infileerror", xmlFileName));
		}
		
		// An empty file is rejected before any parser is created.
		if(inFile.length() <= 0){
			throw new RationalTestXmlException(Message.fmt("xml.fileempty", xmlFileName));
		}
		
		// Open it for reading
		BufferedInputStream inStream = null;
		try{
			FileInputStream is = new FileInputStream(inFile);
		    inStream = new BufferedInputStream(is, FILECACHESIZE);		
		}catch(IOException e){
			debug.error("XML: Unable to open file: " + xmlFileName + ": " + e.getMessage());
			throw new RationalTestXmlException(Message.fmt("xml.infileerror", xmlFileName));
		}
		if(inStream == null){
			throw new RationalTestXmlFormatException("Could not locate the data file["+xmlFileName+"]");
		}

		/**
		 * Parse the file with the SAX parser
		 */
		obj = null;
		try {
			// Create the stack of composite elements
			compositeObjects = new Stack();
			// Create the base composite element
			current = new CompositeObject("#base", "#baseClass");

			// The handler for both content and errors is this object, so the callbacks below drive
			// the whole read.
			XMLReader parser = (XMLReader)Class.forName(DEFAULT_PARSER_NAME).newInstance();
			parser.setContentHandler(this);
			parser.setErrorHandler(this);
		
			// continue until end of file reached
			parser.setFeature("http://apache.org/xml/features/continue-after-fatal-error", true);
			// do not resolve external entities or load external DTDs
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			InputSource source = new InputSource(inStream);
			parser.parse(source);
			// Check for consistency for the baseComposite composites
			if (!compositeObjects.empty()) {
				throw new RationalTestXmlFormatException(Message.fmt("xml.extraelements", xmlFileName));
			}
			// A valid document yields exactly one top-level element under the sentinel.
			if (current.getSize() != 1){
				throw new RationalTestXmlFormatException(Message.fmt("xml.toomanybaseelements", xmlFileName));
			}
			inStream.close();
		} catch (RationalTestXmlException e){
			throw e;
		}
		catch (Exception e) {
			debug.stackTrace("Exception parsing XML file", e, 0);
			throw new RationalTestXmlFormatException(
                Message.fmt("xml.parserfailure", xmlFileName));
		}
		finally {
			try {
				inStream.close();
			} catch (IOException ce) {
			}
		}
		// The size check above guarantees one child here; a root written as T="null" yields null.
		obj = (current.getSize() != 0 ? current.getChild(0) : null);
		
		return obj;
	}

	/** 
	 * Writes a Java Object to streamed file
	 * @param obj Object to be serialized to file
	 * @param xmlFileName name of streamed data file
	 */
	public void persistOut(Object obj, String xmlFileName, IAuxiliaryDataManager auxData){
		// Formatting defaults from the "rt.format_xml_output" option.
		boolean formatXML = OptionManager.getBoolean( "rt.format_xml_output" );
		persistOut(obj, xmlFileName, auxData, formatXML);
	}	

	/** 
	 * Writes a Java Object to streamed file, with explicit control over output formatting
	 */
	public void persistOut(Object obj, String xmlFileName, IAuxiliaryDataManager auxData, boolean formatXML){
		// Saved so getAuxiliaryDataFileName can derive sibling file names while managers write.
		this.xmlFileName = xmlFileName;
		if(auxData != null)
			this.auxData = auxData;
		this.formatXML = formatXML;
		File outFile = new File (xmlFileName);
		// A read-only file is refused before the delete below could be attempted.
		if (outFile.exists() && !outFile.canWrite()) {
		    throw new RationalTestXmlException(Message.fmt("xml.file.read_only", outFile.getPath ()));  
		}
		
		BufferedOutputStream outStream = null;
		try {
			if (outFile.exists ()) {
				outFile.delete ();  // replace any existing file
			} 

			FileOutputStream fOutStream = new FileOutputStream (outFile);
			outStream = new BufferedOutputStream(fOutStream, FILECACHESIZE);		
		} catch(IOException e) {
			debug.error("Cannot create XML output file[" + e + "]");
			throw new RationalTestXmlException(Message.fmt("xml.fileerror", xmlFileName, e.getMessage()));	
		}

		try {
			// Every write overload and manager callback uses this field, so it must be set before
			// the first write().
			serializer = new XmlUtfSerializer(outStream, formatXML);
			
			serializer.startDocument();
			/**
			 * Write the object in an XML element with a name of its class
			 * unless it is null
			 */
			if(obj != null)
				write(FtReflection.ComputeSimpleClassName(obj), obj);
			else
				write("DATA", obj, true);
			serializer.endDocument();
			outStream.flush();
			outStream.close();

		} catch (Exception e)  {
			debug.error("Exception serializing XML Data[" + e +  "]");
			try {
				outStream.close();
			} catch (IOException ce) {
			}
			throw new RationalTestXmlException(Message.fmt("xml.xmlerror", xmlFileName, e.getMessage()));	
		}
	}

	/**
	 * Return the number of child elements currently in the XML element
	 */
	public int getItemCount() { 
		// During a manager's persistIn, current is the composite being closed, so counts, names
		// and reads refer to its children.
		return current.getSize();
	}

	public String getName(int i) { 
		return current.getName(i);
	}

	/**
	 * raiseInvalidFormat always throws, so errors such as a bad index surface as format
	 * exceptions; the return only satisfies the compiler.
	 */
	public Object read(int i) {
		try {
			return current.getChild(i);
		}catch (RationalTestXmlException e){
			throw e;
		}
		catch (Exception e) {
			debug.stackTrace("Exception in XML parser: " + e, e, 0);
			raiseInvalidFormat(Message.fmt("xml.readfailure", e.getMessage())); 
			return null;
		}
	}

	/**
	 * A child is held either as a String (untyped text) or as a wrapper (typed attribute), so each
	 * reader parses or unboxes; "42" and Integer 42 both give 42.
	 */
	public int readInt(int i) { 
		Object val = read(i); 
		if (val instanceof String) { 
			return Integer.parseInt((String)val); 
		}else { 
			return ((Integer)val).intValue(); 
		} 
	} 

	public long readLong(int i) {
		Object val = read(i); 
		if (val instanceof String) { 
			return Long.parseLong((String)val); 
		}else { 
			return ((Long)val).longValue(); 
		} 
	} 

	public short readShort(int i) { 
		Object val = read(i); 
		if (val instanceof String) { 
			return Short.parseShort((String)val); 
		}else { 
			return ((Short)val).shortValue(); 
		} 
	} 

	public byte readByte(int i) { 
		Object val = read(i); 
		if (val instanceof String) { 
			return Byte.parseByte((String)val); 
		}else { 
			return ((Byte)val).byteValue(); 
		} 
	}

	public char readChar(int i) { 
		Object val = read(i); 
		if (val instanceof String) { 
			// Only the first character of the stored text is used.
			return ((String)val).charAt(0); 
		}else { 
			return ((Character)val).charValue(); 
		} 
	}

	public boolean readBoolean(int i) { 
		Object val = read(i); 
		if (val instanceof String) { 
			// Text conversion is case-insensitive: "TRUE" gives true, anything else false.
			return getBoolean((String)val); 
		}else { 
			return ((Boolean)val).booleanValue(); 
		} 
	} 

	public float readFloat(int i) { 
		Object val = read(i); 
		if (val instanceof String) { 
			return Float.valueOf((String)val).floatValue(); 
		}else { 
			return ((Float)val).floatValue(); 
		} 
	} 

	public double readDouble(int i) { 
		Object val = read(i); 
		if (val instanceof String) { 
			return Double.valueOf((String)val).doubleValue(); 
		}else { 
			return ((Double)val).doubleValue(); 
		} 
	}

	/**
	 * Return the value of a (named) element
	 * Used internally to implement the name-based read calls
	 */
	public Object read(String name) {
		int size = current.getSize();
		for(int i=0;i<size;i++){
			if(name.equals(current.getName(i)))
				return read(i);
		}
		return null;
	}
	
	/**
	 * Same string-or-wrapper conversion as the index-based readers.
	 */
	public int readInt(String name) {
		Object val = read(name);
		if (val instanceof String)
			return Integer.parseInt((String)val);
		else 
			return ((Integer)val).intValue();
	}
	
	public long readLong(String name) {
		Object val = read(name);
		if (val instanceof String)
			return Long.parseLong((String)val);
		else
			return ((Long)val).longValue();
	}
	
	public short readShort(String name) {
		Object val = read(name);
		if (val instanceof String)
			return Short.parseShort((String)val);
		else
			return ((Short)val).shortValue();
	}
	
	public byte readByte(String name) {
		Object val = read(name);
		if (val instanceof String)
			return Byte.parseByte((String)val);
		else
			return ((Byte)val).byteValue();
	}
	
	public char readChar(String name) {
		Object val = read(name);
		if (val instanceof String)
			return ((String)val).charAt(0);
		else
			return ((Character)val).charValue();
	}
	
	public boolean readBoolean(String name) {
		Object val = read(name);
		if (val instanceof String)
			return getBoolean((String)val);
		else
			return ((Boolean)val).booleanValue();
	}
	
	public float readFloat(String name) {
		Object val = read(name);
		if (val instanceof String)
			return Float.valueOf((String)val).floatValue();
		else
			return ((Float)val).floatValue();
	}
	
	public double readDouble(String name) {
		Object val = read(name);
		if (val instanceof String)
			return Double.valueOf((String)val).doubleValue();
		else
			return ((Double)val).doubleValue();
	}
	
	/**
	 * Null and any text other than a case-insensitive "true" yield false.
	 */
	private boolean getBoolean(String s){
		boolean b = false; 
		if((s != null) && (s.toLowerCase().equals("true")))
			b = true;
		return b;
	}
	
	/**
	 * Write named Java object to the serialization stream
	 */
	public void write(String tag, Object obj){
		// Omitting type information writes the value as character data.
		write(tag, obj, false);
	}

	/**
	 * Manager-handled classes take precedence; otherwise the object must be a registered wrapper
	 * or String. A null with includeType becomes <tag T="null"/>, which the reader stores as null;
	 * without it an empty element is written, which reads back as "".
	 */
	public void write(String tag, Object obj, boolean includeType){
		if (obj == null){
			if(includeType)
				writeValue(tag, tagTypeBrief, "null", true);
			else
				writeValue(tag, null, null, false);
			return;
		}

		Class objClass = obj.getClass();
		String className = objClass.getName();
		
		/**
		 * For non-primitive types, try to find a valueclass 
		 */
		IManageValueClass pvc = null;
		// Searches custom managers, registered converters and then superclasses; null means
		// primitive wrapper, String, or no manager at all.
		pvc = managerForClass(objClass);
		if(pvc != null){
			try {
				String valueName = pvc.getValueName();
				// The composite element carries L=valueName; the manager then writes its fields as
				// nested elements through this object.
				serializer.startElement(tag, new String[] {tagComposite, valueName}, true);
				serializer.incrementNestingLevel();
				pvc.persistOut(obj, this, auxData);
				serializer.decrementNestingLevel();
				serializer.endElement(tag);
			} catch (Exception e) {
				debug.stackTrace("Exception in stream: " + e, e, 0);
				raiseInvalidFormat(Message.fmt("xml.writefailure", tag, e.getMessage())); 
			}
		}else {
			/**
			 * Not a non-primitive - must be primitive, string, exception, or unknown
			 */
			// If not one of the built-in primitive types, raise an error
			String shortType = getSimpleName(className);
			// Anything with neither a manager nor a primitive tag cannot be serialized.
			if(shortType == null)
				throw new RationalTestXmlFormatException(Message.fmt("xml.novalueclass", className));

			// without type information, or for strings, write the value as character data
			if(!includeType || shortType.equals(tagString))
				try {
					serializer.startElement(tag, null, true);
					serializer.cdata(obj.toString());
					serializer.endElement(tag);
				} catch (Exception e) {
					raiseInvalidFormat(Message.fmt("xml.writefailure2", tag, e)); 
				}
			else
				writeValue(tag, shortType, obj.toString(), includeType);
		}
	}

	// Write out a primitive int
	public void write(String name, int value){
		// Each primitive overload defaults to untyped output and otherwise passes its tag letter
		// and string form to writeValue.
		write(name, value, false);
	}
		
	public void write(String name, int value, boolean includeType){
		writeValue(name, tagInt, Integer.toString(value), includeType);
	} 

	//Write out a primitive long
	public void write(String name, long value){
		write(name, value, false);
	}
		
	public void write(String name, long value, boolean includeType){
		writeValue(name, tagLong, Long.toString(value), includeType);
	} 

	//Write out a primitive short
	public void write(String name, short value){
		write(name, value, false);
	}

	public void write(String name, short value, boolean includeType){
		writeValue(name, tagShort, Short.toString(value), includeType);
	} 

	//Write out a primitive byte
	public void write(String name, byte value){
		write(name, value, false);
	}
		
	public void write(String name, byte value, boolean includeType){
		writeValue(name, tagByte, Byte.toString(value), includeType);
	} 

	//Write out a primitive char
	public void write(String name, char value){
		write(name, value, false);
	}
		
	public void write(String name, char value, boolean includeType){
		writeValue(name, tagChar, String.valueOf(value), includeType);
	} 
	
	//Write out the primitive boolean
	public void write(String name, boolean value){
		write(name, value, false);
	}
		
	public void write(String name, boolean value, boolean includeType){
		writeValue(name, tagBoolean, String.valueOf(value), includeType);
	} 

	// Write out a primitive float
	public void write(String name, float value){
		write(name, value, false);
	}
		
	public void write(String name, float value, boolean includeType){
		writeValue(name, tagFloat, Float.toString(value), includeType);
	} 

	// Write out a primitive double
	public void write(String name, double value){
		write(name, value, false);
	}
		
	public void write(String name, double value, boolean includeType){
		writeValue(name, tagDouble, Double.toString(value), includeType);
	} 
	
	/**
	 * Write a primitive data item to the XML output stream
	 */
	private void writeValue(String name, String simpleTypeName, String value, boolean includeType){
		try{
			if (includeType) {
				serializer.startElement(name, new String[]{simpleTypeName, value}, false);
			} else {
				boolean hasData = (value != null);
				serializer.startElement(name, null, hasData);
				if (hasData) {
					serializer.cdata(value);
					serializer.endElement(name);
				}
			}
		}catch(Exception e){
			// Write errors here are only logged, not rethrown, so output continues.
			debug.stackTrace("Exception in stream: " + e, e, 0);
		}
	}
	
	/**
	 * Replaces everything after the last dot, e.g. "vp/data.xml" with suffix "png" gives
	 * "vp/data.png". Returns null when no dot follows the first character or when no file name was
	 * set, which only persistOut does.
	 */
	public String getAuxiliaryDataFileName(String suffix){
		String name = null;
		if(xmlFileName != null){
			int ending = xmlFileName.lastIndexOf('.');
			if(ending > 0){
				name = xmlFileName.substring(0, ending+1) + suffix;
			}
		}
		return name;
	}
	
	public void registerAuxiliaryData(String name){
		// Do nothing here because each value will register each file it uses
		// as it is read.
	}

	/**
	 * XML handler methods***********************************
	 */
     public void startElement(String namespaceURI,
                               String sName, // simple name (localName)
                               String qName, // qualified name
                               Attributes attrs)
         throws SAXException
     {
    	// Text from a previous element must not be attributed to this one.
    	cdata = null;

		String name = sName;

		String type = null;
		String value = null;
		// At most one attribute is allowed; an element without one is read as a String, since T=U
		// resolves to java.lang.String.
		if (attrs.getLength() > 1)
			raiseInvalidFormat(Message.fmt("xml.invalidattrs", sName));
		else if (attrs.getLength() == 1){
			type = attrs.getLocalName(0);
			value = attrs.getValue(0);
		} else {
			// No attributes
			type = tagTypeBrief;
			value = tagString;
		}
	
		try {   
			Object obj = null;
			// A composite pushes the current parent and becomes the new current, so its children
			// collect until its end tag.
			if(type.equals(tagComposite)){
				// Composite - nested compositeObjects
				compositeObjects.push(current);
				current = new CompositeObject(name, value);
				inTypeElement = false;
			    ignoreEndElement = false;
			} else if(type.equals(tagType) || type.equals(tagTypeBrief)){
				// For Type, value specifies the data type
				if(value.equals("null")){
					// null is handled as a special-case data type
					current.addElement(name, null);
					// The value is stored now, so the matching end tag is skipped.
					ignoreEndElement = true;
				}else{
					// This starts an element of a predefined type
					typeTag = name;
					// Accepts a letter or a class name. "I" gives java.lang.Integer directly;
					// "int" or "java.lang.Integer" first map to "I" and then to java.lang.Integer.
					typeName = getFullName(value);
					if(typeName == null){
						typeName = getSimpleName(value);
						if(typeName == null)
							throw new RationalTestXmlFormatException("Unknown Data Type[" + value +"]"); 
						typeName = getFullName(typeName);
					}
					inTypeElement = true;
				    ignoreEndElement = false;
				}
			} else {
				// Type is specified by attribute name; interpret the attribute value now
				Class klass = null;
				// The attribute name is a type letter and its value is the data, e.g. I="42"
				// resolves to Integer and constructs it from "42".
				if((klass = getClass(type)) == null)
					throw new RationalTestXmlFormatException(Message.fmt("xml.unsupportedtype", name));
				String data = value;
				if(data != null){
					if(type.equals(tagChar))
						obj = new Character(data.charAt(0));
					else {
						// A null result from the String constructor lookup is reported as a
						// type/data mismatch.
						obj = FtReflection.invokeConstructor(klass, new Object[]{data}, new Class[]{data.getClass()});
						if (obj == null)
							throw new RationalTestXmlFormatException(Message.fmt("xml.typedatamismatch", type, data.getClass().getName()));
					}
					current.addElement(name, obj);
					cdata = null;
					inTypeElement = false;
				    ignoreEndElement = true;
				} else {
					// With no attribute data, the element's text is collected as a String until
					// endElement.
					inTypeElement = true;
                    typeName = "java.lang.String";
				    ignoreEndElement = false;
				}
			}
		}
		catch (Exception e){
			debug.stackTrace("Exception in XML parser: " + e, e, 0);
			// Any failure, including the format exceptions thrown above, is rethrown as a generic
			// parse failure format exception.
			raiseInvalidFormat(Message.fmt("xml.unknownparsefailure", e)); 
		}		 
    } 

	/**
	 * An unknown letter gives no full name and the lookup fails, so null is returned and the
	 * caller reports an unsupported type.
	 */
	private Class getClass(String type){
		try {
			return Class.forName(getFullName(type));
		} catch (Throwable t){
			return null;
		}
	}
	
	private Class getClassFromName(String name){
		try {
			return Class.forName(name);
		} catch (Throwable t){
			return null;
		}
	}
	
    public void endElement(String namespaceURI,
                           String sName, // simple name (localName)
                           String qName  // qualified name
                           )
    throws SAXException
    {

    	// Three cases: value already stored (skip), primitive or String text (convert cdata), or
    	// closing a composite (ask its manager).
    	if(!ignoreEndElement){
    		if (inTypeElement) {
                // A String element with no text yields "" rather than null.
                if(typeName.equals("java.lang.String"))
                	current.addElement(sName, cdata != null ? cdata : "");
                else {
        			Object obj = null;
                    if(typeName.equals("java.lang.Character"))
                    	obj = new Character(cdata.charAt(0));
                    else {
    					// The wrapper is built through its String constructor, e.g.
    					// java.lang.Double from "1.5".
    					obj = FtReflection.invokeConstructor(getClassFromName(typeName), new  Object[]{cdata}, new Class[]{cdata.getClass()});
    					if (obj == null)
    						throw new RationalTestXmlFormatException(Message.fmt("xml.typemismatch", typeName, cdata.getClass().getName()));
    				}
                	current.addElement(typeTag, obj);
                }
                typeTag = null;
                typeName = null;
    		} else {
		    	// End tag for non-primitive - resolve using persistManager
    			IManageValueClass pvc = managerForSpyValueClass(current.getValueClass());
    			if(pvc == null)
    				throw new RationalTestXmlFormatException(Message.fmt("xml.unknownvalueclass", current.getValueClass()));
    			Object obj = null;
    			try {
    				obj = pvc.persistIn(this, auxData);
    			} catch (Exception e){
    				debug.stackTrace("persistIn failure", e, 0);
    				// Manager failures are rewrapped with their class name and message.
    				throw new RationalTestXmlException(e.getClass().getName() +": "+ e.getMessage());
    			}
    			current = (CompositeObject)compositeObjects.pop();
    			current.addElement(sName, obj);
    	    }
    	}
		// Reset after every end tag so the next element starts from a clean state.
		inTypeElement = false;
	    ignoreEndElement = false;
	    cdata = null;
    }
 
    private void raiseInvalidFormat(String description) throws RationalTestXmlFormatException { 
    	throw new RationalTestXmlFormatException(description); 
    } 

       // Invoked when ignorable whitespace is encountered
       public void ignorableWhitespace(char ch[], int start, int length)
           throws SAXException{
       }

       // This is invoked by event-driven parsing
       public void fatalError(SAXParseException exception)
       throws SAXException {
			// Fatal errors are only logged; the parse goes on, and persistIn's structural checks
			// reject a damaged document afterwards.
			debug.error("XML Parser Fatal Error[" + exception.toString() + "]");
       }

	   // This is invoked by event-driven parsing
	   public void error(SAXParseException exception)
       throws SAXException {
			debug.error("XML Parser Error[" + exception.toString() + "]");
       }

    // This is invoked by event-driven parsing
    public void warning(SAXParseException exception)
       throws SAXException {
			debug.warning("XML Parser Warning[" + exception.toString() + "]");
    }

  	/**
  	 * Accumulates character data, which may arrive in several chunks.
  	 */
  	public void characters(char ch[], int start, int length) throws SAXException {
		// The parser may split one text node across several calls, so chunks are concatenated.
		if(cdata == null)
			cdata = new String(ch, start,length);
		else
			cdata = cdata + new String(ch, start,length);
  	}

	/**
	 * Returns null at once for primitives, wrappers and String. Otherwise it tries the custom map
	 * by exact class name, then registered converters, then recurses to the superclass, so a
	 * subclass inherits its nearest ancestor's manager. Passing null, after walking past the top
	 * of the hierarchy, ends the recursion with null.
	 */
	private IManageValueClass managerForClass(Class objClass){
   		IManageValueClass pvc = null;
   		String className = objClass != null ? objClass.getName() : null;
   		// First, check if the class is in the primitive list
		if((className != null) && !fullToSimpleClassNames.containsKey(className)){
			// If class has an associated valueclass, use it to write out the object
			if(classToValueMap != null){
				pvc = (IManageValueClass)classToValueMap.get(className);
				if(pvc != null)
					return pvc;
			}
			pvc = RegisteredConverters.managerForClass(className);
			if(pvc == null)
				pvc = managerForClass(objClass.getSuperclass());
			return pvc;
		} else {
			return null;
		}
	}

	/**
	 * Custom managers supplied to the constructor override registered converters for the same
	 * value name.
	 */
	private IManageValueClass managerForSpyValueClass(String objValueClass){
		if(valueClassToValueMap != null){
			IManageValueClass pvc = (IManageValueClass)valueClassToValueMap.get(objValueClass);
			if(pvc != null)
				return pvc;
		}
		return RegisteredConverters.managerForSpyValueClass(objValueClass);
	}
	
}
