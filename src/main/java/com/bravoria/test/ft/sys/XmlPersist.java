package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.services.IDownloadFiles;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;
import com.bravoria.test.ft.value.UnsupportedObject;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;
import com.bravoria.test.ft.value.managers.UnsupportedObjectValue;
import com.bravoria.test.util.IServiceBroker;
import com.bravoria.test.util.ServiceBroker;
import com.bravoria.test.value.Decimal;
import com.bravoria.test.value.UByte;
import com.bravoria.test.value.UInt32;
import com.bravoria.test.value.UInt64;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This object is both the writer and the SAX content handler. Parse state lives in its fields, so
 * one instance must not parse two documents at once.
 */
public class XmlPersist extends DefaultHandler 
		implements IPersistInNamed, IPersistOut, IAuxiliaryDataManager {		
	
	private static FtDebug debug = new FtDebug("xml");
	
	// name of the XML file for logging purposes
	private transient String xmlFileName = null;
	private transient String nodeName = null;
	
	/**
	 * Value managers receive auxData. It starts as this and is replaced when persistIn or
	 * persistOut gets a non-null manager, and the replacement stays for later calls.
	 */
	private transient IAuxiliaryDataManager auxData = this;

	/**
	 * The element name is the field name. A single attribute carries the
	 * type code as its name and the value as its content, e.g. <foo I="5"/>.
	 * Elements without an attribute hold a string as character data.
	 * For a composite element the attribute is "L" and its value is the
	 * canonical name of the value class; the children are its fields.
	 * A null value is written with the attribute T="null".
	 */

	// size of I/O buffer used in parsing XML file
	private final static int FILECACHESIZE = 0x40000;

	// flag used to determine if XML written by the persistOut call
	// should be formatted for readability.
	private transient boolean formatXML = false; // default OFF
	
	// Serializer used during persistOut to write data. This must be reset before each use
	private transient XmlUtfSerializer serializer = null;
	
	// flag used to de-serialize from xml
	private transient boolean inTypeElement = false;
	/**
	 * Set when a typed element opens inside another typed element; endElement uses it to skip the
	 * outer end tag.
	 */
	private transient boolean inTypeSubElement = false;
	private transient String typeName = null; // Class.getName of type
	private transient String typeTag = null;
	/**
	 * True when startElement has already stored the element's value, so endElement adds nothing.
	 */
	private transient boolean ignoreEndElement= false;
	/**
	 * True between an "xml.illegal.char" start tag and its end tag.
	 */
	private transient boolean isIllegalXmlTag = false;
	
	// Data between Elements
	private transient String cdata= null;

	// Hashtables for storing user extensions
	private transient Hashtable canonicalNameToValueManagerMap = null;
	private transient Hashtable classNameToValueManagerMap = null;
		
	/**
	 * These codes are the attribute names stored in the files, so changing one stops existing
	 * files from reading.
	 */
	public static final String tagComposite = "L";
	public static final String attrName = "N";
	public static final String tagBoolean = "Z";
	public static final String tagByte = "B";
	public static final String tagChar = "C";
	public static final String tagShort = "S";
	public static final String tagInt = "I";
	public static final String tagLong = "J";
	public static final String tagFloat = "F";
	public static final String tagDouble = "D";
	public static final String tagString = "U";
	public static final String tagType = "Type";
	public static final String tagTypeBrief = "T";
	
	// Unsigned and decimal value types
	public static final String tagUByte = "U8";
	public static final String tagUInt32 = "U32";	
	public static final String tagUInt64 = "U64";
	public static final String tagDecimal = "Decimal";
			
	/**
	 * Map used to convert the standard Java fully qualified class name to a
	 * shortened name for storage in the XML file.
	 */
	private static transient Hashtable fullToSimpleClassNames = null;
	private static transient Hashtable simpleToFullClassNames = null;
    static {
		fullToSimpleClassNames = new Hashtable(20);
		simpleToFullClassNames = new Hashtable(20);
		
	    // Primitive and wrapper names share one short tag, but only the wrapper is stored for the
	    // reverse lookup. Reading "I" therefore always yields "java.lang.Integer", whose String
	    // constructor builds the value.
	    addClassName("boolean", tagBoolean, false);
	    addClassName("java.lang.Boolean", tagBoolean, true);
	    addClassName("byte",tagByte, false);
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

		addClassName("com.bravoria.test.value.UByte", tagUByte, true);
		addClassName("com.bravoria.test.value.UInt32", tagUInt32, true);
		addClassName("com.bravoria.test.value.UInt64", tagUInt64, true);
		addClassName("com.bravoria.test.value.Decimal", tagDecimal, true);
	}
	
	/**
	 * @param fullName the fully qualified class name
	 * @return the simple name used to store values of this type in XML
	 */
	public static String getSimpleName(String fullName) {
		// Null means the class has no short tag, which write treats as unsupported.
		return (String) fullToSimpleClassNames.get(fullName);
	}
	
	/**
	 * @param simpleName the simple name used in XML
	 * @return the fully qualified class name of an object in XML
	 */
	public static String getFullName(String simpleName) {
		return (String) simpleToFullClassNames.get(simpleName);
	}
	
	/**
	 * Saves the two versions of the class name into the Hashtables of class names
	 */
	private static void addClassName(String fullName, String simpleName, boolean isCompleteName) {
		fullToSimpleClassNames.put(fullName, simpleName);
		if(isCompleteName) {
			simpleToFullClassNames.put(simpleName, fullName);
		}
	}
	
	/**
	 * Create an XMLPersister that uses the standard value managers.
	 */
	public XmlPersist() {}

	/**
	 * Create an XMLPersister with value managers other than the standard ones.
	 */
	public XmlPersist(IManageValueClass[] valueManagers) throws SAXException
	{
		// A null array leaves both maps null, so lookups go straight to RegisteredConverters. Null
		// entries are skipped, and for a repeated name the later manager wins.
		if (valueManagers != null)
		{
			canonicalNameToValueManagerMap = new Hashtable(20);
			classNameToValueManagerMap = new Hashtable(20);

			int cnt = valueManagers.length;
			for (int i = 0; i < cnt; i++)
			{
				IManageValueClass mgr = valueManagers[i];
				if (mgr != null)
				{
					canonicalNameToValueManagerMap.put(mgr.getCanonicalName(), mgr);
					classNameToValueManagerMap.put(mgr.getClassName(), mgr);
				}
			}
		}
	}
	
	/**
	 * Failures here are only logged, and the structure is not checked. Elements added before a
	 * failure still give a result, and null is returned when none was read.
	 */
	public Object persistStreamIn(InputStream stream, IAuxiliaryDataManager adm) {		
		if (adm != null) auxData = adm;
		BufferedInputStream fin = null;
		try {
		   fin = new BufferedInputStream(stream,FILECACHESIZE); 
		   compositeObjects = new Stack();
		   current = new CompositeObject("#base", "#baseClass");
	       runParser(fin);
           fin.close();
		}
		catch (Exception ex) {
			debug.debug("Exception in persistStreamIn : " + ex.getMessage());
		}
		
		if (current.getSize() != 0) {
		  return current.getChild(0);
		} else return null;
	}
	
	/**
     * Reads in an XML document from a file and returns the first element
     * stored under the base composite object.
     *
     * @param persistFileName XML input file
     * @param adm auxiliary data manager, or null to use this object
     * @return the object read from the file
     **/
	public Object persistIn(String persistFileName, IAuxiliaryDataManager adm) {		
		if (FtDebug.DEBUG) debug.debug("XML: persistIn: " + persistFileName); 
		if (adm != null) auxData = adm;
		
		IServiceBroker serviceBroker = ServiceBroker.getServiceBroker();
		IDownloadFiles downloader = (IDownloadFiles)serviceBroker.findService(IDownloadFiles.class.getName());
			
		// When a download service is registered, a file under the datastore is fetched before it
		// is opened.
		if (downloader != null) {
			String datastore = rational_ft_impl.getDatastore();
			String unixDatastore = FileManager.toUnixFileName(datastore);
			String unixPersistFileName = FileManager.toUnixFileName(persistFileName);	
			if ((datastore != null) && unixPersistFileName.startsWith(unixDatastore)) {
				// This strips the datastore and one separator: datastore "/ds" with file
				// "/ds/a/b.rftdef" gives "a/b.rftdef". The prefix test uses forward-slash forms,
				// so either separator matches.
				String datastoreSubfile = persistFileName.substring(datastore.length() + 1);
				if (FtDebug.DEBUG) debug.verbose("XmlPersist calling TSSDownload with " + datastoreSubfile);
				String[] downloadList = {datastoreSubfile};
				downloader.download(downloadList);
			}				
		}
		        
   	    BufferedInputStream fin = null;
        File persistFile = new File(persistFileName);
        xmlFileName = persistFileName;
        
        // A missing or empty file fails with its own message instead of a parser error.
        if( !persistFile.exists() ) {
			debug.verbose("XmlPersist file "+persistFileName+" does not exist");
			throw new RationalTestXmlException( Message.fmt("xml.infileerror",persistFileName) );
        }
        if( persistFile.length() <= 0 ) {
        	throw new RationalTestXmlException( Message.fmt("xml.fileempty",persistFileName) );
        }
        
        try {
            fin = new BufferedInputStream(new FileInputStream(persistFile), FILECACHESIZE); 
        }
        catch (IOException ioexc) {
	    	debug.error("XML: Unable to open file: "+ persistFileName + ": "+ ioexc.getMessage());
			throw new RationalTestXmlException( Message.fmt("xml.infileerror",persistFileName) );
        }
        
        if(fin == null) {
			throw new RationalTestXmlFormatException( Message.fmt("xml.filenotlocated",persistFileName) );
        }
	    
	    // Create new child
	    try {	    	
		   // Each parse starts with a fresh stack and a base composite that collects the top-level
		   // elements. The result is the base's first child.
		   compositeObjects = new Stack();
		   current = new CompositeObject("#base", "#baseClass");
		   
           runParser(fin);

	       // Basic check on the integrity
	       if(!compositeObjects.empty())
			   throw new RationalTestXmlFormatException( Message.fmt("xml.extraelements",persistFileName) );
	       
	       if(current.getSize() != 1)
			   throw new RationalTestXmlFormatException( Message.fmt("xml.toomanybaseelements",persistFileName) );
	       
           fin.close();
            
        } catch (RationalTestXmlException xmlte){
        	throw xmlte;
        } catch (Exception exc) {
        	debug.stackTrace("Exception parsing XML file",exc,0);
			throw new RationalTestXmlFormatException( Message.fmt("xml.parserfailure",persistFileName) );
        } finally {
        	try { fin.close(); } catch (IOException ioe) {}
        }

		if (current.getSize() != 0) {
		  return current.getChild(0);
		} else {
		  return null;
		}
	}
	
	//SAX      
	private SAXParserFactory parserFactory = null;
	
	/**
	 * The factory is created and configured once per instance and then reused. Namespace awareness
	 * is needed because the handlers read localName, which is otherwise empty. If newInstance
	 * fails, the setFeature calls fail quietly and no reader is made, so runParser raises
	 * "XMLReader not found".
	 */
	private XMLReader getParser() {
		// create a SAXParserFactory object and use it to create a SAXParser object
		if (parserFactory == null ){
			try {
				parserFactory = SAXParserFactory.newInstance();
				parserFactory.setNamespaceAware(true);
				parserFactory.setValidating(false);
			}
			catch (FactoryConfigurationError err) {
				debug.warning("Can't get SAXParserFactory: "+err);
			}
			// not every parser supports these features
			try {
				parserFactory.setFeature("http://xml.org/sax/features/validation", false);
			}
			catch (Exception ex) {}
			try{
				parserFactory.setFeature("http://xml.org/sax/features/namespace-prefixes", true);
			}
			catch (Exception ex) {}
			// never resolve external entities or DTDs
			try {
				// External general and parameter entities and external DTDs are off, so a document
				// cannot pull in other files. Each feature is set on its own because a parser
				// lacking one throws.
				parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			}
			catch (Exception ex) {}
			try {
				parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}
			catch (Exception ex) {}
			try {
				parserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			}
			catch (Exception ex) {}
		}

		XMLReader reader = null;
		if (parserFactory != null)  {
			try {
			   SAXParser parser = parserFactory.newSAXParser();
			   if (parser != null) {
				   reader = parser.getXMLReader();
			   }
			}
			catch (Exception ex) {
			   debug.warning("Can't get SAXParser from Factory: "+ex);
			}
		}
		return reader;
	}

	private void runParser(InputStream stream) throws Exception {
	    // create a SAXParser object, and parse the XML
		XMLReader reader = getParser();
		if (reader == null) {
			throw new SAXException("XMLReader not found");
		}
		// set specialized content handler to a composite object parser
		reader.setContentHandler(this);
		reader.setErrorHandler(this);	
		// This feature lets the parser go on after a fatal error. fatalError below rethrows,
		// however, so the parse still ends at the first one. If the feature is unsupported, that
		// is only logged.
		try {
			// Try and continue after fatal errors.
			reader.setFeature("http://apache.org/xml/features/continue-after-fatal-error",true);
		} catch(SAXException e) {
			debug.verbose("Error in setting feature: "+e.getMessage());
		}

		reader.parse(new InputSource(stream));
	}
          

	/**
	 * Stack of the enclosing composite objects while the XML is parsed.
	 */
	transient private Stack compositeObjects = null;

	/**
	 * Composite object that is created during the XML parsing.
	 */
	transient private CompositeObject current = null;

	/**
	 * names and children are parallel: names element i is the element name of children element i.
	 * Names may repeat, and read(String) returns the first match.
	 */
	protected class CompositeObject {
		private Vector names = new Vector(20);
		private Vector children = new Vector(20);
		private String name = null;
		private String canonicalName = null;

		protected CompositeObject(String newName, String newCanonName)
		{
			name = newName;
			canonicalName = newCanonName;
		}
		public String getName() { return name; }
		public String getCanonicalName() { return canonicalName; }
		public void addElement(String paramName, Object item) {
			names.addElement(paramName);
			children.addElement(item);
		}
		public String getName(int index) {
			return (String)names.elementAt(index);
		}
		public Object getChild(int index) {
			return children.elementAt(index);
		}
		public int getSize() { return children.size(); } 
	}
		
    // Persist this object out to an XML file
    public void persistOut(Object o, String persistFileName, IAuxiliaryDataManager adm) {
		// The formatting option is read on every call.
		boolean prettyxml = OptionManager.getBoolean("rt.format_xml_output");
		persistOut(o, persistFileName, adm, prettyxml);
    }


	/**
	 * This uses formatXML as the last persistOut left it, or false if none ran. It closes the
	 * caller's stream. The root is written with alwaysRef, so built-in values carry a type
	 * attribute.
	 */
	public void persistOutToStream(Object o, OutputStream stream) {
		if (FtDebug.DEBUG) debug.debug(" PersistOutToStream ");
		try {
			serializer = new XmlUtfSerializer(stream, formatXML);
			serializer.startDocument();
			if(o != null) {
				// The root element takes the object's simple class name. A null is written as
				// <DATA T="null"/>.
				write(FtReflection.ComputeSimpleClassName(o),o,true);
			} else {
				write("DATA",o,true);
			}
			serializer.endDocument();
			stream.close();
		} catch (IOException ioexc) {
			debug.debug("Exception in persisting to stream : " + ioexc.getMessage());
			throw new RationalTestXmlException(Message.fmt("xml.streamerror"));
		}
	}

	
	
	/**
	 * write out this object to an XML file. The data is written to a temporary
	 * file first, which is then moved over the target file.
	 */
	public void persistOut(Object o, String persistFileName, IAuxiliaryDataManager adm, boolean prettyxml) {
		if (FtDebug.DEBUG) debug.debug("XML: persistOut: " + persistFileName);  
		xmlFileName= persistFileName;
		if (adm != null) auxData = adm;
		
        formatXML = prettyxml;
        
		File persistFile = new File(persistFileName);

		// an existing file must be writable
		if (persistFile.exists() && !persistFile.canWrite()) {
			throw new RationalTestXmlException(Message.fmt("xml.file.read_only", persistFile.getPath()));
		}
		
		// Data goes to a temp file beside the target, and the target is untouched until the move.
		File tempFile = getTemporaryFile(persistFile);
		BufferedOutputStream fos = null;
        // First "try" block creates the output file
        try {
        	FileOutputStream fout = new FileOutputStream(tempFile);
            fos = new BufferedOutputStream(fout,FILECACHESIZE);
        } catch (IOException ioexc) {
        	debug.error("Cannot create XML output file[" + ioexc + "]");
			throw new RationalTestXmlException(Message.fmt("xml.fileerror", tempFile.getPath(), System.getProperty("user.name")));
        }
		String tmpPath = tempFile.getPath();
		String finPath = persistFile.getPath();
		persistFile = null;
		tempFile = null;

        // second "try" blocks write out the file
        try {
			serializer = new XmlUtfSerializer(fos, formatXML);
			serializer.startDocument();
			if(o != null) {
				write(FtReflection.ComputeSimpleClassName(o),o,true);
			} else {
				write("DATA",o,true);
			}
			serializer.endDocument();
            fos.flush();
            fos.close();
            int count= 0;
            try {
	            // The temp file is renamed over the target, with a garbage collection between
	            // attempts. count is tested before it is incremented, so the fifth failed move
	            // throws.
	            while (!OperatingSystem.moveFile(tmpPath, finPath, false)) {
	            	System.gc();
	            	if (count++ == 4) {
						if (FtDebug.DEBUG) {
	            			debug.error("Unable to rename XML to output file: " + finPath);
							debug.error("Unable to rename XML from temp file: " + tmpPath);
						}
		            	throw new RationalTestXmlException(Message.fmt("xml.fileerror", finPath, System.getProperty("user.name")));
	            	}
	            }
            } catch (com.bravoria.test.ft.RationalTestException ratl) {
	          debug.stackTrace("Cannot rename XML output file[" + ratl + "]", ratl, 0);
	          throw ratl;
            } catch (Throwable t) {
              debug.stackTrace("Cannot rename XML output file[" + t + "]", t, 0);
			  throw new RationalTestXmlException(Message.fmt("xml.fileerror", finPath, System.getProperty("user.name")));
            }
        } catch (Exception exc) {
        	debug.stackTrace("Exception serializing XML Data[" + exc + "]", exc, 0);
        	try { fos.close(); } catch (IOException ioe) {}
			throw new RationalTestXmlException(Message.fmt("xml.xmlerror", persistFileName, exc.getMessage()));
		}
	}
	

	/**
	 * Picks a temporary file name next to the given file. For a suffix starting
	 * with "rft" the temporary suffix is ".tmp" plus the rest of the suffix,
	 * otherwise ".rfttemp". If that name is in use, names with ".0" to ".9"
	 * inserted before the suffix are tried; if all are in use, the first name
	 * is deleted and reused.
	 *
	 * @param dataFile the file that will be written
	 */
	private File getTemporaryFile(File dataFile) {
		// With prefix "x" and suffix "rftdef" the names tried are "x.tmpdef", then "x.0.tmpdef" to
		// "x.9.tmpdef". Any other suffix gives "x.rfttemp", "x.0.rfttemp" and so on. If all eleven
		// names are in use, the first is deleted and reused.
		try	{
			String dataFilePath = dataFile.getPath();
			String pathPrefix = FileManager.stripFileSuffix(dataFilePath);
			String dataFileSuffix = FileManager.getFileSuffix(dataFilePath);
			
			String tmpExt = dataFileSuffix.toLowerCase();
			if(dataFileSuffix != null && dataFileSuffix.toLowerCase().startsWith("rft")) {
				tmpExt = ".tmp" + dataFileSuffix.substring(3);
			} else {
				tmpExt = ".rfttemp";
			}
			
			File tempFile = new File(pathPrefix+tmpExt); // 'xyz.rfttemp'
			if (!tempFile.exists()) { // 'xyz.rfttemp' is not in use
				return tempFile;	
			}		

			for (int count = 0; count < 10; count++) {
				// choose name like 'xyz.0rfttemp', 'xyz.1rfttemp', etc. and see what works
				File countedFile = new File(pathPrefix + "." + count +tmpExt);
				if(!countedFile.exists()) { 
					return countedFile;
				}
			}

			tempFile.delete();
			return tempFile;
		} catch (Throwable ex) {
			// fall back to a name derived directly from the file path
			debug.stackTrace("Error creating temporary file name for " + dataFile, ex, 1);
			// This appends to the full path, so "x.rftdef" becomes "x.rftdefrfttemp".
			return new File(dataFile.getPath() + "rfttemp");
		}
	}	
		
	/**
	 * Converts an object to an XML string without a document header.
	 * 
	 * @param inObj Object to translate into XML
	 * @return XML string representing this object.
	 */
    public String persistToString(Object inObj) {
		// No XML declaration or document events are written, and persistFromString adds the
		// declaration back. The root goes out without alwaysRef, so a non-null built-in value
		// reads back as a String.
		ByteArrayOutputStream baOut = new ByteArrayOutputStream();
		serializer = new XmlUtfSerializer(baOut, false);
		if(inObj != null) {
			write(FtReflection.ComputeSimpleClassName(inObj),inObj);
		} else { 
			write("DATA",inObj,true);
		}
		try {
			return baOut.toString("UTF-8");
		} catch (IOException ioexc) {
			return baOut.toString();
		}
    }

	/**
	 * Reads an object back from an XML string as written by persistToString.
	 */
    public Object persistFromString(String inStr) {
		if (inStr == null) {
			return null;
		}
	
		try
	    {
	        // The declaration tells the parser the bytes are UTF-8, matching getBytes below. The
	        // structure is not checked as it is in persistIn.
	        String xmlStr =  new StringBuffer().append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append(inStr).toString();
	        ByteArrayInputStream baIn = new ByteArrayInputStream(xmlStr.getBytes("UTF-8"));
		    compositeObjects = new Stack();
		    current = new CompositeObject("#base", "#baseClass");
	        runParser(baIn);
	        baIn.close();
	    } catch (RationalTestXmlException xmlte){
	    	throw xmlte;
	    } catch (Exception exc) {
	    	debug.stackTrace("Exception parsing XML string",exc,0);
			throw new RationalTestXmlFormatException( Message.fmt("xml.string.parserfailure",inStr) );
	    }
		if (current.getSize() != 0) {
		  return current.getChild(0);
		} else {
		  return null;
		}
    }

	public String getCanonicalName() {
		return current.getCanonicalName();
	}
	
	public int getItemCount() {
		return current.getSize();
	}

	public String getName(int idx) {
		return current.getName(idx);
	}

	public String getFileName() {
		return xmlFileName;
	}

	/**
	 * An index outside the element list is rethrown as the format error "xml.readfailure".
	 */
	public Object read(int idx) {
		try
		{
			return current.getChild(idx);
		}
		catch (RationalTestXmlException xmlte)
		{
			throw xmlte;
		}
		catch (Exception exc)
		{
			debug.stackTrace("Exception in XML parser: " + exc, exc, 0);
			throw new RationalTestXmlFormatException(Message.fmt("xml.readfailure", exc.getMessage()));
		}
	}

    /**
     * A child is either a String from an untyped element or an already typed value. Strings are
     * parsed, so "12" gives 12. A null child from T="null" cannot be unboxed.
     */
    public int readInt(int idx) {
		Object child = read(idx);
		if (child instanceof String) {
			return Integer.parseInt((String)child);
		} else { 
			return ((Integer)child).intValue();
		}
	}

    public long readLong(int idx) {
		Object child = read(idx);
		if (child instanceof String) {
			return Long.parseLong((String)child);
		} else { 
			return ((Long)child).longValue();
		}
	}

    public short readShort(int idx) {
		Object child = read(idx);
		if (child instanceof String) {
			return Short.parseShort((String)child);
		} else { 
			return ((Short)child).shortValue();
		}
	}

    public byte readByte(int idx) {
		Object child = read(idx);
		if (child instanceof String) {
			return Byte.parseByte((String)child);
		} else { 
			return ((Byte)child).byteValue();
		}
	}

    public char readChar(int idx) {
		Object child = read(idx);
		if (child instanceof String) {
			String cstr = (String)child;
			// Empty character data reads as a space.
			if(cstr == null || cstr.length() == 0) // no character data
					return ' ';
			return cstr.charAt(0);
		} else { 
			return ((Character)child).charValue();
		}
	}

    public boolean readBoolean(int idx) {
		Object child = read(idx);
		if (child instanceof String) {
			return getBoolean((String)child);
		} else { 
			return ((Boolean)child).booleanValue();
		}
	}

    public float readFloat(int idx) {
		Object child = read(idx);
		if (child instanceof String) {
			return (Float.valueOf((String)child)).floatValue();
		} else { 
			return ((Float)child).floatValue();
		}
	}

    public double readDouble(int idx) {
		Object child = read(idx);
		if (child instanceof String) {
			return (Double.valueOf((String)child)).doubleValue();
		} else { 
			return ((Double)child).doubleValue();
		}
	}

	public UByte readUByte(int idx) {
		Object child = read(idx);
		if (child instanceof String) {
			return UByte.valueOf((String)child);
		} else { 
			return (UByte)child;
		}
	}

	public UInt32 readUInt32(int idx) {
		Object child = read(idx);
		if (child instanceof String) {
			return UInt32.valueOf((String)child);
		} else { 
			return (UInt32)child;
		}
	}

	public UInt64 readUInt64(int idx) {
		Object child = read(idx);
		if (child instanceof String) {
			return UInt64.valueOf((String)child);
		} else { 
			return (UInt64)child;
		}
	}

	public Decimal readDecimal(int idx) {
		Object child = read(idx);
		if (child instanceof String) {
			return Decimal.valueOf((String)child);
		} else { 
			return (Decimal)child;
		}
	}


	/**
	 * This is a linear search, and the first element with this name wins. A missing name gives
	 * null.
	 */
	public Object read(String name) {
		int cnt = current.getSize();
		for(int i= 0; i < cnt; i++) {
			if (name.equals(current.getName(i)) ) {
				return read(i);
			}
	    }
		return null;
	}

	
    public int readInt(String name) {
		Object child = read(name);
		if (child instanceof String) {
			return Integer.parseInt((String)child);
		} else { 
			return ((Integer)child).intValue();
		}
	}

    public long readLong(String name) {
		Object child = read(name);
		if (child instanceof String) {
			return Long.parseLong((String)child);
		} else { 
			return ((Long)child).longValue();
		}
	}

    public short readShort(String name) {
		Object child = read(name);
		if (child instanceof String) {
			return Short.parseShort((String)child);
		} else { 
			return ((Short)child).shortValue();
		}
	}

    public byte readByte(String name) {
		Object child = read(name);
		if (child instanceof String) {
			return Byte.parseByte((String)child);
		} else { 
			return ((Byte)child).byteValue();
		}
	}

    public char readChar(String name) {
		Object child = read(name);
		if (child instanceof String) {
			String cstr = (String)child;
			if(cstr == null || cstr.length() == 0) // no character data
					return ' ';
			return cstr.charAt(0);
		} else { 
			return ((Character)child).charValue();
		}
	}

    public boolean readBoolean(String name) {
		Object child = read(name);
		if (child instanceof String) {
			return getBoolean((String)child);
		} else { 
			return ((Boolean)child).booleanValue();
		}
	}

    public float readFloat(String name) {
		Object child = read(name);
		if (child instanceof String) {
			return (Float.valueOf((String)child)).floatValue();
		} else { 
			return ((Float)child).floatValue();
		}
	}

    public double readDouble(String name) {
		Object child = read(name);
		if (child instanceof String) {
			return (Double.valueOf((String)child)).doubleValue();
		} else { 
			return ((Double)child).doubleValue();
		}
	}	

	public UByte readUByte(String name) {
		Object child = read(name);
		if (child instanceof String) {
			return UByte.valueOf((String)child);
		} else { 
			return (UByte)child;
		}
	}

	public UInt32 readUInt32(String name) {
		Object child = read(name);
		if (child instanceof String) {
			return UInt32.valueOf((String)child);
		} else { 
			return (UInt32)child;
		}
	}

	public UInt64 readUInt64(String name) {
		Object child = read(name);
		if (child instanceof String) {
			return UInt64.valueOf((String)child);
		} else { 
			return (UInt64)child;
		}
	}

	public Decimal readDecimal(String name) {
		Object child = read(name);
		if (child instanceof String) {
			return Decimal.valueOf((String)child);
		} else { 
			return (Decimal)child;
		}
	}

    /**
     * Only "true", in any letter case, is true. Null and any other text are false.
     */
    private boolean getBoolean(String bool) {
		if ((bool != null) && bool.toLowerCase().equals("true")) {
			return true;
		} else {
			return false;
		}
	}

	/**
     * Write out an object as an element with the given name. Objects with a
     * value manager are written as composite elements.
     * @param name the element name
     * @param newObj the data to write out
     **/
    public void write(String name, Object newObj) {
    	write(name, newObj, false);
    }

    /**
     * alwaysRef marks a top-level call. A null is then written as T="null", and built-in values
     * other than String get their type attribute.
     */
    public void write(String name, Object newObj, boolean alwaysRef) {		
		if (newObj == null) {
			// NULL handling
		    if (alwaysRef) {
				writeValue(name, tagTypeBrief, "null", true);
		    } else {
	           // Without alwaysRef a null is written as an empty untyped element, which reads back
	           // as "" instead of null.
	           writeValue(name, null, null, false);
		    }
        } else {
        	// This is an object, so find out class name
        	Class objClass = newObj.getClass();
			String objClassName = objClass.getName();
			
        	IManageValueClass manager = null;        
			String simpleName = null;

			// Now check to see if there is a special class to handle this object
			manager = managerForClass(objClass);
			// Objects of a class with a value manager become composites. An UnsupportedObject with
			// no manager is wrapped so it is still written.
			if (manager == null)
			{
				if (objClass == UnsupportedObject.class)
				{
					manager = new UnsupportedObjectValue((UnsupportedObject)newObj);
				}
			}

			if (manager != null) {
				try {
					String canonicalName = manager.getCanonicalName();

					// Persist out the value with an 'L' attribute to indicate a composite.
					serializer.startElement(name, new String[] {tagComposite, canonicalName}, true);
					// The manager writes the fields back through this object's write methods, one
					// nesting level deeper.
					serializer.incrementNestingLevel();
					manager.persistOut(newObj, this, auxData);
					serializer.decrementNestingLevel();
					serializer.endElement(name);
				} catch (Exception ex) {
					debug.stackTrace("Exception in stream: " + ex, ex, 0);
					throw new RationalTestXmlFormatException(Message.fmt("xml.writefailure", name, ex.getMessage()));
				}
			}
			else
			{
				// No value manager: only the built-in types can be written
				if ((simpleName = getSimpleName(objClassName)) == null) {
					throw new RationalTestXmlFormatException( Message.fmt("xml.novalueclass",objClassName) );
				} else {
					// Without a manager only built-in types can be written. Strings never carry a
					// type attribute, and without alwaysRef neither do other values. Those read
					// back as Strings, which the typed readers parse.
					if (alwaysRef && !simpleName.equals(tagString) ) { // for non-string objects, store type and value as attribute
						writeValue(name, simpleName, newObj.toString(), alwaysRef);
					} else { 
						try {
							serializer.startElement(name, null, true);
							serializer.cdata( newObj.toString() );
							serializer.endElement(name);
						} catch (Exception ex) {
							throw new RationalTestXmlFormatException( Message.fmt("xml.writefailure2",name, ex) );
						}
					}
				}
			}
		}		
	}

    public void write(String name, int newInt) {
    	write(name, newInt, false);
    }
    
    public void write(String name, int newInt, boolean force) {
       writeValue(name, tagInt, Integer.toString(newInt), force);
    }
    
    public void write(String name, long newInt) {
    	write(name, newInt, false);
    }

    public void write(String name, long newInt, boolean force) {
       writeValue(name, tagLong, Long.toString(newInt), force);
    }
    
    public void write(String name, short newInt) {
    	write(name, newInt, false);
    }

    public void write(String name, short newInt, boolean force) {
       writeValue(name, tagShort, Short.toString(newInt), force);
    }
    
    public void write(String name, byte newInt) {
    	write(name, newInt, false);
    }

    public void write(String name, byte newInt, boolean force) {
       writeValue(name, tagByte, Byte.toString(newInt), force);
    }

  	   public void write(String name, char newChar) {
           write(name, newChar, false);
       }
  
       public void write(String name, char newChar, boolean force) {
	      writeValue(name, tagChar, String.valueOf(newChar), force);
       }
  
       public void write(String name, boolean newBoolean) {
           write(name, newBoolean, false);
       }

       public void write(String name, boolean newBoolean, boolean force) {
	    writeValue(name, tagBoolean, String.valueOf(newBoolean), force);
       }

   	public void write(String name, float newInt) {
		write(name, newInt, false);
	}

	public void write(String name, float newInt, boolean force) {
	   writeValue(name, tagFloat, Float.toString(newInt), force);
	}

	public void write(String name, double newInt) {
		write(name, newInt, false);
	}

	public void write(String name, double newInt, boolean force) {
	   writeValue(name, tagDouble, Double.toString(newInt), force);
	}
	
	/**
	 * Generic utility that takes in an XML tag, and the content of the tag, and writes it out
	 */
	private void writeValue(String name, String xmlTag, String value, boolean forceType) {
			// in a type attribute, characters below 0x0A are written as "ch" followed by their code
			if(forceType && tagChar.equals(xmlTag) && value.charAt(0)<0x0A)
				value = "ch"+Integer.toString(value.charAt(0));
			// With forceType, characters below 0x0A were replaced above by "ch" and their decimal code, so a tab
			// (9) becomes "ch9". The limit keeps the code to one digit, which is what startElement
			// decodes. With forceType the value goes into the attribute, as in <x I="5"/>.
			// Otherwise it is untyped character data that reads back as a String. Exceptions here
			// are logged and rethrown.
			try {
			   if(forceType) {
			      serializer.startElement(name, new String[] {xmlTag, value}, false);			  
			   } else {
				   boolean hasdata = (value != null);
				   // The third argument says whether an endElement follows. A null value leaves an
				   // empty untyped element, which reads back as "" rather than null.
				   serializer.startElement(name,null,hasdata);
				   if(hasdata) {
					   serializer.cdata(value);
					   serializer.endElement(name);
				   }
			   }
			} catch (Exception ex) {
				debug.stackTrace("Exception in stream: " + ex, ex, 0); 
				throw new RationalTestXmlFormatException( Message.fmt("xml.writefailure2",name, ex) );
			}
	} 

    //-----------------------------------------------------------------
    // Auxiliary data manager methods - implemented by ourselves
    //-----------------------------------------------------------------
    /**
     * Get the name of an auxiliary file, given the unique identifier
     * for that file. The identifier replaces the suffix of the XML file name.
     **/
    public String getAuxiliaryDataFileName(String identifier) {
      // The identifier replaces everything after the last dot, so "x.rftdef" with "aux" gives
      // "x.aux". It returns null when there is no file name, or no dot after the first character.
      String auxDataFileName = null;
      if (xmlFileName != null) {
        int dotIndex = xmlFileName.lastIndexOf('.');
        if (dotIndex > 0) {
          auxDataFileName = xmlFileName.substring(0, dotIndex + 1) + identifier;
        }
      }
      return auxDataFileName;
    }
    
    public void registerAuxiliaryData(String identifier) {}

    //-----------------------------------------------------------------
	// DefaultHandler methods
	//-----------------------------------------------------------------
    
	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException { 
	   // an illegal character tag is appended to the character data of the enclosing element
	   if(localName.length() == XmlUtfSerializer.XML_ILLEGAL_CHAR_TAG_LENGTH && "xml.illegal.char".equals(localName)) {
	   	   // An "xml.illegal.char" element stands for one character XML cannot hold, and its
	   	   // attribute is the hex code, so "1b" gives 0x1B. The character is appended to the
	   	   // enclosing element's data without resetting cdata. isIllegalXmlTag makes the matching
	   	   // endElement a no-op. Without an attribute a space is used.
	   	   char ch[] = new char[]{' '};
	   	   if(atts.getLength() >= 1) {
	   	   	 ch[0] = (char)Integer.parseInt(atts.getValue(0),16); // hex character code
	   	   }
	   	   characters(ch,0,1);
	   	   isIllegalXmlTag = true;
	   	   return;
	   }
	   
	   // Text gathered since the last tag is dropped so whitespace between elements does not
	   // become part of this value.
	   cdata = null;
	   
	   String elementTag = localName;
	   String typeAttrName=null;
	   String typeAttrValue=null;
	   isIllegalXmlTag = false;
	   
	   // look at attribute to find which kind of tag this is
	   if(atts.getLength() > 1) {
		   // At most one attribute is allowed. Because namespace-prefixes is on, an xmlns
		   // declaration counts too. This throws outside the try below, so the format exception
		   // propagates unwrapped.
		   raiseInvalidFormat( Message.fmt("xml.invalidattrs",localName) );
	   } else if(atts.getLength() == 1){
	      typeAttrName = atts.getLocalName(0);
	      typeAttrValue = atts.getValue(0);
	   } else {
	   	  // no attribute: the element holds a string
	   	  typeAttrName = tagTypeBrief;
	   	  typeAttrValue= tagString;
	   }
	   
	   try {
	      Class cls = null;

	      // A composite pushes the enclosing object. Its child elements are then collected into
	      // the new one until its end tag.
	      if (typeAttrName.equals(tagComposite))
	      {
	    	  // Push the current composite
	    	  compositeObjects.push(current);
	    	  current = new CompositeObject(elementTag, typeAttrValue);
	    	  inTypeElement = false;
	    	  ignoreEndElement = false;
	      } else if( typeAttrName.equals(tagType) ||
		             typeAttrName.equals(tagTypeBrief) ) {
			 // <x T="null"/> records a null, and the end tag is then ignored.
			 if (typeAttrValue.equals("null")) { // Null object
			    current.addElement(elementTag,null);
			    ignoreEndElement = true; // this element is complete
			 } else { // not null Object
			    typeTag = elementTag;
	            typeName = getFullName(typeAttrValue);

				// T may hold a short tag or a class name. A short tag resolves at once. A name
				// such as "int" or "java.lang.Integer" is mapped to "I" and back, and both end as
				// "java.lang.Integer". Anything else is an unknown type.
				if (typeName == null)
				{
				   typeName = getSimpleName(typeAttrValue);
				   if (typeName == null)
				   {
					  throw new RationalTestXmlFormatException(new StringBuffer().append("Unknown Data Type[").append(typeAttrValue).append("]").toString());
				   }
				   else
				   {
					  typeName = getFullName(typeName);   
				   }
				} 

				// This is a typed element opened inside another typed element. When the inner one
				// ends, endElement sets ignoreEndElement, so the outer end tag adds nothing and
				// only the inner value is kept.
				if(inTypeElement) {
				   inTypeSubElement = true;
				}
				inTypeElement = true; // will have a cdata to assign later on

				ignoreEndElement = false; // this element is not complete
			 }
			} else {
			   // typed value held in the attribute, e.g. <i I="4"/>
			   if((cls = getClassForType(typeAttrName)) == null) {
				 // Here the attribute name is the type code and its value is the data, as in <i
				 // I="4"/>. The code must map back to a loadable class.
				 throw new RationalTestXmlFormatException( Message.fmt("xml.unsupportedtype",elementTag) );
			   } else {
			     // See if we have got a value
			     String inData = typeAttrValue;
			     if(inData != null) {
					 Object data = null;
					 if(typeAttrName.equals(tagChar)) {
						int lng = inData.length();
						// This reverses writeValue's encoding of characters below 0x0A, which is
						// "ch" plus one digit: "ch9" becomes U+0009. Any other text yields its
						// first character, or a space when it is empty.
						if(lng == 3 && inData.startsWith("ch")) {
						    char ch = inData.charAt(2);
						    if(ch >= 0x30 && ch <= 0x39 ) {
							   ch -= 0x30;
							   data = new Character(ch);
						    }
						}
						if(data == null) // not written as "ch" plus a digit
						   data = new Character((inData.length() > 0)?inData.charAt(0): ' ');
					 } else {
			         	// Built-in values are made with the class's String constructor, as in new
			         	// Integer("4"). A null result means construction failed, for instance
			         	// "abc" with I.
			         	data = FtReflection.invokeConstructor(cls,new Object[]{inData},new Class[]{inData.getClass()});
			         	if(data == null) {
			         		debug.stackTrace("XMLPersist",FtReflection.getLastException(),0);
			         		throw new RationalTestXmlFormatException( Message.fmt("xml.typedatamismatch",typeAttrName,cls.getName(),inData.getClass().getName()) );
			         	}
			         }
			         current.addElement(elementTag, data);
			         cdata = null;
			         inTypeElement = false;
			         // The value is already stored, so endElement must not add it again.
			         ignoreEndElement = true; // this element is complete
			     } else {
			         inTypeElement = true; // will have a cdata to assign later on
			         typeName = "java.lang.String";
			         ignoreEndElement = false;	
			     }				 
			   }
			}
		} catch(Exception ex) {
			debug.stackTrace("Exception in XML parser: " + ex, ex, 0);
			throw new RationalTestXmlFormatException( Message.fmt("xml.unknownparsefailure",ex) );
		}
	}
	
	private Class getClassForType(String xmlType) {
	   String classname = getFullName(xmlType);
	   return getClassForName(classname);
	}
	
	private Class getClassForName(String name) {
	   Class cls = null;
	   try {
		  cls = Class.forName(name);
	   } catch (Throwable loadEx) {
		   // only trace these errors for debugging, in some cases class may not exist
		   debug.trace("Error loading class: " + name);
		  cls = null;
	   }
	   return cls;
	}


	/**
	 * Receive notification of the end of an element.
	 * Note: this method is called even after " />" 
	 */
	public void endElement(String uri, String localName, String qName) throws SAXException
	{
	   if(isIllegalXmlTag) {
	   	   isIllegalXmlTag = false;
	   	   return;
	   }
		// Elements whose value was already added in startElement are complete.
		if (!ignoreEndElement)
		{ 
			// For a typed value given as text, a String element takes cdata, or "" for <x></x>.
			// Other types use the String constructor, and an empty Character gives a space.
			if (inTypeElement)
			{
				Object data = null;
				// Adding data to wrapper object
				if (typeName.equals("java.lang.String"))
				{
					// do not assume a String attribute has data. Use <...></...> for empty String entries.
					current.addElement(localName, (cdata != null ? cdata : ""));
				}
				else
				{
					if (typeName.equals("java.lang.Character"))
					{
						data = new Character((cdata.length() > 0 ? cdata.charAt(0) : ' '));
					}
					else
					{
						data = FtReflection.invokeConstructor(getClassForName(typeName), new Object[] {cdata}, new Class[] {cdata.getClass()});
						if(data == null) {
							throw new RationalTestXmlFormatException( Message.fmt("xml.typemismatch", typeName, cdata.getClass().getName()) );
						}					
					}
					current.addElement(typeTag, data);
				}
				
				typeTag = null;
				typeName = null;
		     } else {
		    // Popping object out of stack
				IManageValueClass manager = managerForCanonicalName(current.getCanonicalName());
				// An unregistered canonical name is read with UnsupportedObjectValue so the parse
				// can continue.
				if (manager == null)
				{
					manager = new UnsupportedObjectValue();
					debug.warning("Value class is not registered: " + current.getCanonicalName());
				}
				
				Object item = null;
				try
				{
					item = manager.persistIn(this,auxData);
				}
				catch (Exception e)
				{
					debug.stackTrace("persistIn failure", e, 0);
					// A manager failure keeps its exception class name and message.
					throw new RationalTestXmlException(new StringBuffer().append(e.getClass().getName()).append(": ").append(e.getMessage()).toString());
				}
				// The value manager reads the composite's fields through getItemCount, getName and
				// read, which all use current, so persistIn must run before this pop restores the
				// parent.
				current = (CompositeObject)compositeObjects.pop();
				current.addElement(localName, item);
		     }
		}
		
		// After an inner typed element the outer end tag is skipped, and the state is reset there.
		if (inTypeSubElement)
		{
			inTypeSubElement = false;
			inTypeElement = true;
			ignoreEndElement = true;
		}
		else
		{
			inTypeElement = false;
			ignoreEndElement = false;
		}
		cdata = null;
	}
    
    private void raiseInvalidFormat(String message) throws RationalTestXmlFormatException {
       throw new RationalTestXmlFormatException(message);
    }

    /**
     * Receive notification of character data. The parser may deliver the
     * data of one element in several calls, so the pieces are concatenated.
     * 
     * @param a The characters from the XML document.
     * @param start The start position in the array.
     * @param length The number of characters to read from the array.
     * @exception org.xml.sax.SAXException Any SAX exception, possibly
     *            wrapping another exception.
     */
    public void characters(char[] a, int start, int length) throws SAXException
    {
		if(cdata == null) 
		    cdata = new String(a,start,length);
		else
			cdata += new String(a,start,length);
    }

    /**
     * Receive notification of ignorable whitespace in element content.
     * The whitespace is ignored.
     * 
     * @param a The whitespace characters from the XML document.
     * @param start The start position in the array.
     * @param length The number of characters to read from the array.
     * @exception org.xml.sax.SAXException Any SAX exception, possibly
     *            wrapping another exception.
     */
    public void ignorableWhitespace(char[] a, int start, int length) throws SAXException
    {
    }

    /**
     * RationalTestXmlFormatException extends this class, so catching this one also catches format
     * errors.
     */
    public static class RationalTestXmlException extends RationalTestException {
		public RationalTestXmlException() {
			super();
		}
		public RationalTestXmlException(String message) {
			super(message);
		}
    };
	
	public static class RationalTestXmlFormatException extends RationalTestXmlException {
		public RationalTestXmlFormatException() {
			super();
		}
		public RationalTestXmlFormatException(String message) {
			super(message);
		}
	};

	public void error(SAXParseException exception)
		throws SAXException {
		// error and fatalError rethrow, so a malformed document aborts the parse. warning only
		// logs.
		debug.error("XML Parser Error[" + exception.toString() + "]");
		throw exception;
	}
	
	public void fatalError(SAXParseException exception)
		throws SAXException {
		debug.error("XML Parser Fatal Error[" + exception.toString() + "]");
		throw exception;
	}
	
	public void warning(SAXParseException exception)
		throws SAXException {
		debug.warning("XML Parser Warning[" + exception.toString() + "]");
	}
	

	/**
	 * Built-in types never get a manager, even a registered one. The instance map is tried by
	 * exact class, then RegisteredConverters, where every array uses the Object[] manager. Failing
	 * both, the superclass is tried the same way, which ends with null after Object.
	 */
	private IManageValueClass managerForClass(Class objClass) {
		IManageValueClass manager = null;
        String objClassName = (objClass != null ? objClass.getName() : null);
        if (objClassName == null || fullToSimpleClassNames.containsKey(objClassName)) {
        	// built-in types have no value manager
        	return null;
        }
		if (classNameToValueManagerMap != null)
		{
			manager = (IManageValueClass)classNameToValueManagerMap.get(objClassName);
			if (manager != null)
			{
				return manager;
			}
		}

		if (objClass.isArray()) {
			manager = RegisteredConverters.managerForClass(Object[].class);
		} else {
			manager = RegisteredConverters.managerForClass(objClass);
		}
		if (manager == null) {
				// Check if the superclass is handled (Recursive on superclasses)
				manager = managerForClass(objClass.getSuperclass());
		}
		return manager;
	}

	/**
	 * Managers passed to the constructor take precedence over registered ones.
	 */
	private IManageValueClass managerForCanonicalName(String canonicalName) {
		IManageValueClass manager = null;
		if (canonicalNameToValueManagerMap != null) {
			manager = (IManageValueClass)canonicalNameToValueManagerMap.get(canonicalName);
			if (manager != null) {
				return manager;
			}
		}

		manager = RegisteredConverters.managerForCanonicalName(canonicalName);		

		return manager;
	}

}
