package com.bravoria.test.ft.ocr.vop;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.vp.impl.TestDataText;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/*
 * This class gets text for each rectangle
 * Expects an xml input. 
 * returns TestDataText
 */

public class ParseXMLRetrieveTxt {

	// contains an entire XML document structure
	private Document doc = null;
	private FtDebug debug = new FtDebug("Ocr");
	TestDataText txt = null;

	// call this method
	public TestDataText beginParse(String xmlContent, String field,
			String attr) throws IOException, SAXException,
			ParserConfigurationException {

		// A fresh TestDataText per call keeps text from earlier parses from carrying over.
		txt = new TestDataText();

		// Create instance of DocumentBuilderFactory
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// External entities and external DTD loading are off, so parsing never fetches files or
		// URLs named in the OCR output.
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		// Get the DocumentBuilder
		DocumentBuilder builder = factory.newDocumentBuilder();
		InputSource inStream = new InputSource();
		inStream.setCharacterStream(new StringReader(xmlContent));

		// Parse the XML content into a DOM Document
		doc = builder.parse(inStream);

		visitNodesWriteTxt(field, attr, doc, 0);
		return txt;
	}

	

	// collects the given attribute of every element with the given tag name
	public void visitNodesWriteTxt(String field, String attr, Node node,
			int level) {
		// get the nodes from the document, based on their tag name
		NodeList nl = doc.getElementsByTagName(field);
		// The search always covers the whole document held in doc, whatever node is passed. Each
		// match adds its attribute value and a newline; e.g. "A" and "B" give "A\nB\n". No matches
		// give empty text.
		String collectedText = new String();
		// get the node count
		int cnt = nl.getLength();

		for (int i = 0; i < cnt; i++) {
			Node n = nl.item(i);
			// cast the node element
			Element e = (Element) n;
			// get the attribute
			Attr attrNode = e.getAttributeNode(attr);
			// Every matching element must carry attr, since getAttributeNode returns null when it
			// is absent.
			collectedText = collectedText.concat(attrNode.getValue()+"\n");
		}
		txt.setText(collectedText);
		if(txt != null)
			if (FtDebug.DEBUG) {
			debug.debug("OCR : XML successfully parsed");
			}
	}

}
