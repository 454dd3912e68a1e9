/*
 * Runs one configuration-management command against a whole datastore by building a
 * CMDatastoreTransaction from the stored datastore, the file list and the inherited feedback
 * object. Only the command "addtocc" does anything: it lists the datastore, sets that listing as
 * the filtered list, then adds it with the stored comment. A ClearCaseException is turned into a
 * RationalTestException that carries its message.
 */
package com.bravoria.test.ft.application;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.cm.CMDatastoreTransaction;
import com.bravoria.test.ft.cm.ClearCaseException;
import com.bravoria.test.ft.cm.FileLinkedList;

/// Command line object for Config Mgmt actions that operate
/// against a whole datastore.
///

public class DatastoreCMCmdLine extends BaseCMCmdLine implements ICmdLineObject
{
	private String m_sDatastore;
	private String m_sCommand;
	private FileLinkedList m_fileList;
	private String m_sComment;
	
	private void init()
	{
		m_fileList = null;
		m_sComment = "";
	}


	public DatastoreCMCmdLine(String sDatastore,
							  String sCommand)
	{
		super(null);
		init();
		m_sDatastore = sDatastore;
		m_sCommand = sCommand;
	}

	/**
	 * With this constructor the command stays null, so run matches no command and does nothing.
	 */
	public DatastoreCMCmdLine(String sDatastore)
	{
		super(null);
		init();
		m_sDatastore = sDatastore;
	}
	
	public void setComment(
		String sComment)
	{
		m_sComment = sComment;
	}

	public void run()
	{
		StringBuffer sbMessage = new StringBuffer();
		CMDatastoreTransaction datastoreCM =
		  new CMDatastoreTransaction(m_sDatastore, m_fileList, m_feedback);
		
		try
		{
			if ("addtocc".equals(m_sCommand))
			{
				datastoreCM.setFilteredList(datastoreCM.list());
				datastoreCM.addToClearCase(m_sComment, false, false);		
			}
		}
		catch (ClearCaseException e)
		{
			sbMessage.append(e.getMessage());
			throw new RationalTestException(sbMessage.toString());
		}
	}
}
