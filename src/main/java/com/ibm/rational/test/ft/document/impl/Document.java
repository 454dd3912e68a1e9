package com.ibm.rational.test.ft.document.impl;

import com.ibm.rational.test.ft.document.DocumentManager;
import com.ibm.rational.test.ft.document.IDocument;
import com.ibm.rational.test.ft.document.IStatementBlock;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A keyword document read from its XML file: each element with a "name" attribute is a statement
 * block, the document element is the root block.
 */
public class Document implements IDocument {

	private DocumentManager.Factory factory;
	private IStatementBlock rootBlock;

	public void setFactory(DocumentManager.Factory factory) {
		this.factory = factory;
	}

	/**
	 * @throws RuntimeException when the file can't be read or parsed
	 */
	public void load(String path) {
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setExpandEntityReferences(false);
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Element root = dbf.newDocumentBuilder().parse(new File(path)).getDocumentElement();
			rootBlock = toBlock(root);
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	private IStatementBlock toBlock(Element e) {
		IStatementBlock block = factory.createStatementBlock(e.getAttribute("name"));
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && ((Element) n).hasAttribute("name")) {
				block.getBlocks().add(toBlock((Element) n));
			}
		}
		return block;
	}

	public IStatementBlock getRootBlock() {
		return rootBlock;
	}
}
