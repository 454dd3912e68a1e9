package com.ibm.rational.test.ft.document;

import java.util.List;

/**
 * A named block of statements in a keyword document; blocks nest.
 */
public interface IStatementBlock {

	public String getName();

	public List<IStatementBlock> getBlocks();
}
