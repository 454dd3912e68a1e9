package com.bravoria.test.ft.keyword;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.application.ScriptRecord;
import com.bravoria.test.ft.recorder.IRecord;
import com.bravoria.test.ft.recorder.Recorder;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

/**
 * The -kwrecord command: records a script (new, or inserted into one) for a keyword of a manual
 * test, with the keyword toolbar.
 */
public class KeywordScriptRecord extends ScriptRecord
{
	private static FtDebug debug = new FtDebug("keyword");

	private String keyword = null;
	private String datastore = null;
	private String rmtDatastore = null;
	private String kwFileName = null;
	private String[] keywordSteps = null;

	/**
	 * Records the script for the keyword, from the keyword file of the test manager datastore.
	 */
	public KeywordScriptRecord(String keyword, String datastore, String rmtDatastore, String kwFileName,
		String script, boolean isNewScript, int insertBefore, String sharedMapFileName,
		String sharedDatapoolFileName, String helperSuperclass, String language, String[] keywordSteps,
		boolean isNotModel)
	{
		super(script, isNewScript, insertBefore, sharedMapFileName, sharedDatapoolFileName,
			helperSuperclass, language, isNotModel);
		this.keyword = keyword;
		this.datastore = datastore;
		this.rmtDatastore = rmtDatastore;
		this.kwFileName = kwFileName;
		this.keywordSteps = keywordSteps;
	}

	/**
	 * Records into the script the keyword of the given keyword file.
	 */
	public KeywordScriptRecord(String kwFileName, String script, boolean isNewScript, int insertBefore,
		String sharedMapFileName, String sharedDatapoolFileName, String helperSuperclass, String language,
		boolean isNotModel)
	{
		this(null, null, null, kwFileName, script, isNewScript, insertBefore, sharedMapFileName,
			sharedDatapoolFileName, helperSuperclass, language, null, isNotModel);
	}

	public String getKeyword() { return keyword; }
	public String getDatastore() { return datastore; }
	public String getRmtDatastore() { return rmtDatastore; }
	public String getKeywordFileName() { return kwFileName; }
	public String[] getKeywordSteps() { return keywordSteps; }

	protected IRecord createRecordToolbar() throws RationalTestException
	{
		try
		{
			return new KeywordToolbar(true, true, new Recorder(language), language);
		}
		catch (Throwable t)
		{
			if (FtDebug.DEBUG)
				debug.stackTrace("Keyword toolbar failure: ", t, 0);
			throw new RationalTestException(Message.fmt("scriptrecord.create_toolbar_error", t));
		}
	}

	public String toString()
	{
		return "KeywordScriptRecord- keyword[" + keyword + "] script[" + getScript() + "]";
	}
}
