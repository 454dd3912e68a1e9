package com.bravoria.test.ft.adapter.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Helper class to handle all XML related operations
 * 
 */
public class XmlUtil {
	
	/**
	 * Created lazily on the first serialization and reused by every later call on the shared
	 * instance.
	 */
	private Transformer xmlTransformer = null;
	
	/**
	 * Volatile so that a thread taking the unsynchronized null check in getInstance sees a fully
	 * constructed instance.
	 */
	private static volatile XmlUtil instance = null;
	
	private XmlUtil(){}
	
	/**
	 * Singleton
	 * @return
	 */
	public static XmlUtil getInstance(){
		if(instance == null){
			synchronized(XmlUtil.class){
				// Checked again under the lock because another thread may have created the
				// instance while this one waited.
				if(instance == null){
					instance = new XmlUtil();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Create an XML Dom Element with the given tag name and content
	 * @param document Containing XML document of the element
	 * @param tagName Tag name of the element
	 * @param textContent Content text of the element
	 * @return
	 */
	public Element createDomElementWithTextContent(Document document, String tagName, String textContent){
		// create element
		Element elem = document.createElement(tagName);
		
		// set text content
		elem.setTextContent(textContent);
		
		return elem;
	}
	
	/**
	 * Create an XML Dom Element with the given tag name
	 * @param document Containing XML document of the element
	 * @param tagName Tag name of the element
	 * @return
	 */
	public Element createDomElement(Document document, String tagName){
		// create element
		return document.createElement(tagName);
	}
	
	/**
	 * Get the string representation of an XML document node
	 * @param node The XML node to be converted to a string
	 * @return The string representation of the XML node
	 */
	public String getStringFromXMLDocument(Node node){
		// set the document as a Dom source
		DOMSource source = new DOMSource(node);
		
		// byte stream holder for the resulting string
		ByteArrayOutputStream baout = new ByteArrayOutputStream();
		// The output goes to a byte buffer and is decoded as UTF-8, the transformer's default output encoding.
		Result result = new StreamResult(baout);
		
		// get the xml transformer, and perform the transformation
		try {
			synchronized (this) {
				Transformer transformer = getXMLTransformer();
				transformer.transform(source, result);
			}
			return baout.toString("UTF-8");
		} catch (TransformerFactoryConfigurationError
					| TransformerException | UnsupportedEncodingException e) {
			// should never go into here
			return null;
		} 
	}
	
	/**
	 * Get the transformer object for saving xml dom document to string
	 * @return
	 */
	private Transformer getXMLTransformer(){
		// If creation fails the field stays null, so creation is attempted again on the next call.
		if(xmlTransformer == null){
			try {
				xmlTransformer = TransformerFactory.newInstance().newTransformer();
			} catch (TransformerConfigurationException
						| TransformerFactoryConfigurationError e) {
				// should never go into here 
			}
		}
		return xmlTransformer;
	}
	
	/**
	 * Set the text content of all XML nodes with the given name, replacing the old one;
	 * does nothing if no such node exists
	 * @param elem Element which contains the node with the name parameter
	 * @param name Node name
	 * @param value New node value to be set
	 */
	public void setXMLNode(Element elem, String name, String value){
		// first get element by tag name
		NodeList nodeList = elem.getElementsByTagName(name);
		
		// An element with no matching descendants is left unchanged.
		if(null == nodeList || nodeList.getLength() == 0){
			return;
		}
		
		// set the text content of these nodes
		for(int i = 0; i < nodeList.getLength(); i++){
			Node curNode = nodeList.item(i);
			// Setting text content replaces all existing children of the matched node, including
			// any child elements.
			curNode.setTextContent(value);
		}
		return;
	}
	
	/**
	 * Get the text content of an node (the first one if multiple 
	 * nodes with the same name exist)
	 * @param elem Element contains nodes with the name parameter
	 * @param name Name of the node
	 * @return The string value of this first node with name, or null
	 * if not found
	 */
	public String getXMLNode(Element elem, String name){
		
		// first get element by tag name
		NodeList nodeList = elem.getElementsByTagName(name);
		if(null == nodeList || nodeList.getLength() <= 0){
			return null;
		}
		
		// Only the first match in document order is read; later nodes with the same name are
		// ignored.
		return nodeList.item(0).getTextContent();
	}
	
	/**
	 * Get a file reference from the current bundle directory given the file name
	 * @param fileName Name of the file to be referenced, without any path information
	 * @param qualifiedBundle Fully qualified bundle name
	 * @return File reference
	 */
	public File getFileReferenceInBundle(String fileName, String qualifiedBundle){
		// get local bundle info from  bundle ID
		Bundle curBundle = Platform.getBundle(qualifiedBundle);

		// get the URL path of the resource directory in the bundle
		URL url = curBundle.getEntry("/");	// path to resource 
		try {
			// If conversion fails, url keeps the bundle entry URL and the file is built from that
			// URL's path.
			url = Platform.asLocalURL(url);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// get the file resource in the bundle directory
		File file = null;
		if (null != url){
			file = new File(url.getPath()+File.separator+fileName);
		}
		return file;
	}
	
	/**
	 * Keep the parser from resolving external entities and DTDs
	 * @param factory The factory to configure
	 */
	private static void disableExternalEntities(DocumentBuilderFactory factory){
		try {
			// These features are set in order inside one try, so a feature the parser rejects
			// leaves the features after it unset.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (ParserConfigurationException e) {
			// feature not supported by this parser
		}
		factory.setXIncludeAware(false);
	}
	
	/**
	 *  Get the XMLDocument from an XML file
	 * 
	 * @param xmlFile - XML file containing the XML document to be parsed
	 * @return - The XML document, or null if any error occurs
	 */
	public Document getDocument(File xmlFile) {

		Document document = null;
		// Instantiate a DocumentBuilderFactory.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setValidating(false);
		factory.setNamespaceAware(true);
		disableExternalEntities(factory);
		try {
			// Use the DocumentBuilderFactory to create a DocumentBuilder.
			DocumentBuilder builder = factory.newDocumentBuilder();
			// Use the DocumentBuilder to parse the XML input.
			document = builder.parse(xmlFile);
		} catch (Exception ex) {
			//don't print any stack
		}
		return document;
	}
	
	/**
	 *  Get the XMLDocument from a XML content string
	 * @param xmlSource The XML source
	 * @param encoding The document encoding, set to null if to use the default one
	 * @return - The XML document, returns null if any error occur
	 */
	public Document getDocument(String xmlSource, String encoding){
		if(xmlSource == null){
			return null;
		}
		Document doc = null;
		DocumentBuilderFactory factory =
			   DocumentBuilderFactory.newInstance();
		disableExternalEntities(factory);
		DocumentBuilder builder = null;
		try {
			builder = factory.newDocumentBuilder();
		}catch (ParserConfigurationException e) {
			return null;
		}
		
		try{
			// read xml document contents
			InputSource is = new InputSource(new StringReader(xmlSource));
			// Only a UTF-16 encoding is passed to the parser; any other value, including the utf-8
			// passed by the one-argument overload, leaves the encoding unset.
			if (encoding != null && encoding.equalsIgnoreCase("utf-16")) {
				is.setEncoding(encoding);
			}
			doc = builder.parse(is);
		}catch(SAXException e){
			return null;
		}catch(IOException ex){
            return null;
		}
		return doc;
	}
	
	/**
	 *  Get the XMLDocument from a XML content string
	 * @param xmlSource The XML source
	 * @return - The XML document, returns null if any error occur
	 */
	public Document getDocument(String xmlSource){
		return getDocument(xmlSource, "utf-8");
	}
	
	/**
	 * Serialize a HashMap of properties to String in XML format
	 * @param properties The properties HashMap
	 * @return Serialized String of XML format
	 */
	public String serialize(HashMap<String, Object> properties){
		// A null or empty map gives null rather than an empty PROPERTIES element.
		if(properties == null || properties.isEmpty()){
			return null;
		}
		
		// get an empty XML document
		Document doc = getEmptyXMLDoc();
		if(doc == null){
			return null;
		}

		// first create the XML structure
		Element rootNode = createDomElement(doc, "PROPERTIES");
		// add all entries
		Set<String> keySet = properties.keySet();
		Iterator<String> iterator = keySet.iterator();
		while(iterator.hasNext()){
			String name = iterator.next();
			String resultValue = null;
			Object value = properties.get(name);
			// Values are written with toString, so an Integer 6 comes back from deSerialize as the
			// string "6".
			if(null != value){
				resultValue = value.toString();
			}
			// Entries with a null value are skipped and are absent after a round trip.
			if(null == resultValue){
				continue;
			}
			
			// create name/value elements
			Element nameElem = createDomElementWithTextContent(doc, "NAME", name);
			Element valueElem = createDomElementWithTextContent(doc, "VALUE", resultValue);
			// create the property
			Element propertyElem = createDomElement(doc, "PROPERTY");
			propertyElem.appendChild(nameElem);
			propertyElem.appendChild(valueElem);
			// add the property
			rootNode.appendChild(propertyElem);
		}
		
		// get the XML string
		return getStringFromXMLDocument(rootNode);
	}
	
	/**
	 * De-serialize an XML string to HashMap of properties
	 * @param xml The XML string
	 * @return HashMap of the properties
	 */
	public HashMap<String, Object> deSerialize(String xml){
		// A null string, including the null that serialize returns for an empty map, makes
		// getDocument return null.
		Document doc = getDocument(xml);
		if(doc == null){
			return null;
		}
		
		// get nodeList of property
		NodeList nodeList = doc.getElementsByTagName("PROPERTY");
		// A document without PROPERTY elements gives null, not an empty map.
		if(null == nodeList || nodeList.getLength() <= 0){
			return null;
		}
		
		// get the property elements 
		HashMap<String, Object> properties = new HashMap<String, Object>();
		for(int i = 0; i < nodeList.getLength(); i++){
			Element elem = (Element)nodeList.item(i);
			try{
				String name = this.getXMLNode(elem, "NAME");
				String value = this.getXMLNode(elem, "VALUE");
				// A missing NAME stores a null key, and a repeated NAME keeps the value from the
				// later PROPERTY.
				properties.put(name, value);
			}catch(Exception x){
				//skip invalid ones
			}
		}
		return properties;
	}
	
	/**
	 * Get an empty XML Document
	 * @return Empty XML Document
	 */
	public Document getEmptyXMLDoc(){
		// get document builder
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = null;
		try {
			builder = factory.newDocumentBuilder();
		}catch (ParserConfigurationException e) {
			return null;
		}
		
		return builder.newDocument();
	}
	
	/**
	 * Compare two Nodes
	 * @param n1            Node 1
	 * @param n2            Node 2 to be compared to Node 1
	 * @param ignoreIdProp  indicates if the differences in mutable properties (i.e. 'id')
	 *                      of XML tags should be ignored
	 * @return
	 */
	public static boolean isEqual(Node n1, Node n2, boolean ignoreIdProp){
		// Both null is caught here, so later checks only need to handle exactly one null.
		if(n1 == n2) // same reference
			return true;
		
		if(n1 == null&&n2 != null || n1 != null&& n2 == null)
			return false;

		String nodeName1 = n1.getNodeName();
		String nodeName2 = n2.getNodeName();
		
		// Any two text nodes count as equal whatever their content.
		if(n1.getNodeType() == Node.TEXT_NODE && n2.getNodeType() == Node.TEXT_NODE) {
			return true; //not interested in text nodes (for now)
		}
		
		//Compare the node name and value
		String nodeValue1 = n1.getNodeValue();
		String nodeValue2 = n2.getNodeValue();
		if(!isNameValuePairEqual(nodeName1, nodeValue1, nodeName2, nodeValue2, ignoreIdProp))
			return false;
		
		//Compare attributes
		NamedNodeMap n1Map = n1.getAttributes();
		NamedNodeMap n2Map = n2.getAttributes();

		// logically it can't happen that 'n1' has no attributes but 'n2' has some 
		// (if that *would* happen, indicates an error)
		if( (n1Map != null && n2Map == null) ||
			(n1Map != null && n2Map == null) ) {
			return false;
		}
		
		//Compare attributes (only do this, if both have attributes)
		// both are null -- no attributes, so fall through ... 
		if (n1Map != null && n2Map != null) {
			if (n1Map.getLength() != n2Map.getLength())
				return false;
			// Attributes are paired by index in each map, not looked up by name.
			for (int i = 0; i < n1Map.getLength(); i++) {
				Node attr1 = n1Map.item(i);				
				Node attr2 = n2Map.item(i);
				if(attr1 == null && attr2 == null)
					continue; // don't check this pair any further; this combination is qualified as match
				if (attr1 == null&&attr2 != null || attr1 != null && attr2 == null)
					return false;
				
				if(! isNameValuePairEqual(attr1.getNodeName(), attr1.getNodeValue(),attr2.getNodeName(),attr2.getNodeValue(), ignoreIdProp))
					return false;
			}
		}

		//Compare children
		NodeList nodeList1 = n1.getChildNodes();
		NodeList nodeList2 = n2.getChildNodes();
		if (nodeList1.getLength() != nodeList2.getLength())
			return false;
		for (int i = 0; i < nodeList1.getLength(); i++) {
			Node node1 = nodeList1.item(i);
			// Both nodes have the same number of children here, so each pair is compared in order.
			Node node2 = nodeList2.item(i);
			if (!isEqual(node1, node2, ignoreIdProp))
				return false;
		}
		return true;
	}
	
	/**
	 * Names and values must both match exactly; with ignoreIdProp, two names equal to "id" in any
	 * case match whatever their values, so id="a1" and ID="b2" are equal.
	 */
	public static boolean isNameValuePairEqual(String name1, String value1, String name2, String value2, 
			boolean ignoreIdProp) {
		
		if(ignoreIdProp && name1 != null && name1.equalsIgnoreCase("id")
				&& name2 != null && name2.equalsIgnoreCase("id"))
			return true;
		
		// compare name and value pair
		if( !(isStringEqual(name1, name2) && isStringEqual(value1, value2)) ) {
			return false;
		}
		return true;
	}
	
	public static boolean isStringEqual(String str1, String str2) {
    	// Two nulls are equal; a null and a non-null string are not.
    	if(str1 == str2)
    		return true;
    	
    	if(str1 != null && str1.equals(str2))
    		return true;
    	
    	return false;
    }
	
	/**
	 * For unit test only
	 * @param args
	 */
	public static void main(String[] args) {
		XmlUtil.getInstance().getEmptyXMLDoc();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("name1", "value1");
		map.put("name2", "value2");
		map.put("name3", "value3");
		map.put("name4", "value4");
		// This value checks that markup characters are escaped by serialize and restored by
		// deSerialize.
		map.put("name5", "valu&/>5");
		map.put("name6", Integer.toString(6));
		System.out.println(map);
		String xml = XmlUtil.getInstance().serialize(map);
		System.out.println(xml);
		HashMap<String, Object> map2 = XmlUtil.getInstance().deSerialize(xml);
		System.out.println(map2);
	}
}
