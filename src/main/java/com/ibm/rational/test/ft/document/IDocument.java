package com.ibm.rational.test.ft.document;

/**
 * A keyword document: a tree of statement blocks read from a file.
 */
public interface IDocument {

	public void load(String path);

	public IStatementBlock getRootBlock();
}
