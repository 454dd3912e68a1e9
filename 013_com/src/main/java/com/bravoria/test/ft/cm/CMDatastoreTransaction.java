/*
 * Applies the base transaction to a datastore. Its state and CM membership are read from the
 * datastore definition file, list() gives the template files plus that definition file, and
 * update() acts on the datastore path itself. Adding first registers the datastore's types with
 * ClearCase. uncheckOut reverts the filtered list and, unless keepLocal is set, deletes the keep
 * copies.
 */
package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.services.IActionMonitor;
import com.bravoria.test.ft.services.NullActionMonitor;

import java.io.File;
import java.util.Enumeration;

public class CMDatastoreTransaction extends CMBaseTransaction implements ICMTransaction
{

	private String m_sDatastore;
	/**
	 * Hides the base class's m_feedback: init sets this one to a NullActionMonitor and the
	 * constructors given a monitor replace it, so update() reports to that monitor as well.
	 */
	private IActionMonitor m_feedback;

	public static final int CREATE_COUNT = 12;

	void init()
	{
		m_sDatastore = "";
		m_feedback = new NullActionMonitor();

	}

	public CMDatastoreTransaction(String s, FileLinkedList fll, IActionMonitor m)
	{
		super(fll, m);
		init();
		m_sDatastore = s;
		if (m != null) m_feedback = m;
	}

	public CMDatastoreTransaction(String s, IActionMonitor m)
	{
		super(m);
		init();
		m_sDatastore = s;
		if (m != null) m_feedback = m;
	}

	/**
	 * Uses the base default constructor, so the filtered list stays null and list-based operations
	 * such as uncheckOut do nothing until setFilteredList is called.
	 */
	public CMDatastoreTransaction(String s)
	{
		init();
		m_sDatastore = s;
	}

	public void update() throws ClearCaseException
	{
		ActionUpdate u = new ActionUpdate();
		StringBuffer errorBuff = new StringBuffer();

		u.setFile(m_sDatastore);
		m_actionMgr.apply(u, m_feedback, errorBuff);

		throwErrorIfNecessary(errorBuff);
	}

	public FileLinkedList list()
	{
		FileLinkedList fl = new FileLinkedList();

		DatastoreDefinition d = DatastoreDefinition.get(m_sDatastore);
		Enumeration utilFiles = d.getTemplates();

		while (utilFiles.hasMoreElements())
		{
			String utilFile = (String) utilFiles.nextElement();
			// Each template name is joined to the datastore path with the platform separator; for
			// example, "ds" and "t" give "ds/t" on Unix-like systems.
			StringBuffer path = new StringBuffer(m_sDatastore);
			path.append(File.separator).append(utilFile);
			fl.add(new File(path.toString()));
		}

		String sFile = d.getDatastoreDefinitionFileName();
		fl.add(new File(sFile));

		return fl;
	}

	public boolean isUnderCM()
	{
		if (!ClearCase.isClearCaseInstalled())
		{
			return false;
		}

		String sFile = DatastoreDefinition.get(m_sDatastore).getDatastoreDefinitionFileName();
		ClearCaseState ccs = ClearCase.getInstance().getState(sFile);
		return ccs.isUnderCM();
	}

	public void addToClearCase(String sComment, boolean bKeep, boolean bKeepReserved) throws ClearCaseException
	{
		registerTypes(); // to 'force' the type creation
		super.addToClearCase(sComment, bKeep, bKeepReserved);
	}

	public void registerTypes()
	{
		// for the DS
		ClearCase.getInstance().registerTypes(m_sDatastore);
	}

	public ClearCaseState getState()
	{
		if (!ClearCase.isClearCaseInstalled())
		{
			return new ClearCaseState(0);
		}

		String sFile = DatastoreDefinition.get(m_sDatastore).getDatastoreDefinitionFileName();
		return ClearCase.getInstance().getState(sFile);
	}

	public void renameTo(String sNewDS) throws ClearCaseException
	{
	}

	public void uncheckOut(boolean keepLocal) throws ClearCaseException
	{
		IAction unco = new ActionUncheckout();
		IAction uc = new ActionUncheckoutCleanup();

		applyToList(unco);

		if (!keepLocal)
		{
			applyToList(uc);
		}
	}


}
