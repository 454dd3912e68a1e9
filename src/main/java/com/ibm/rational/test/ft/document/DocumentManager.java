package com.ibm.rational.test.ft.document;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the factory that keyword documents build their statement blocks with.
 */
public class DocumentManager {

	public final Factory factory = new Factory();

	/**
	 * Creates statement blocks.
	 */
	public static class Factory {

		public IStatementBlock createStatementBlock(final String name) {
			final List<IStatementBlock> blocks = new ArrayList<IStatementBlock>();
			return new IStatementBlock() {
				public String getName() {
					return name;
				}

				public List<IStatementBlock> getBlocks() {
					return blocks;
				}
			};
		}
	}
}
