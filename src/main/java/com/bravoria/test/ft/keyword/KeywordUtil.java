package com.bravoria.test.ft.keyword;

import com.ibm.rational.test.ft.document.DocumentManager;
import com.ibm.rational.test.ft.document.IDocument;
import com.ibm.rational.test.ft.document.IStatementBlock;
import com.ibm.rational.test.ft.document.impl.Document;
import com.bravoria.test.ft.util.FtDebug;

import java.io.File;

/**
 * Provides methods to manage Keyword files.
 */
public class KeywordUtil {
	/**
	 * Created on first use and then reused by every later call.
	 */
	private static DocumentManager dm = null;

	public KeywordUtil() {
	}

	/** Retrieve the Keyword script name from a Keyword file.
	 * @param rmtPath The location of the Keyword File
	 * @param keywordFile The name of the Keyword File
	 */
	public static String getKeywordName( String rmtPath, String keywordFile ) {
		FtDebug debug = new FtDebug( "deleteactionservice" );
		String keywordName = null;

		try {
			IDocument modelDocument = null;
			IStatementBlock rootBlockElement = null;

			if ( dm == null )
				dm = new DocumentManager();

			Document modelDoc = new Document();
			modelDoc.setFactory( dm.factory );
			modelDocument = modelDoc;
			// The keyword file is always read from the Libraries folder under rmtPath.
			modelDocument.load( rmtPath + File.separator + "Libraries" + File.separator
			                    + keywordFile );
			rootBlockElement = modelDocument.getRootBlock();
			keywordName = rootBlockElement.getName();
		} catch ( RuntimeException e ) {
			debug.debug( "Exception while reading the keyword file  " + e );
		}
		return keywordName;
	}
}
