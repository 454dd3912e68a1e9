package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.services.IActionMonitor;
import com.bravoria.test.ft.services.NullActionMonitor;

import java.io.File;
import java.util.Enumeration;

/**
 * Transaction over a datastore's templates, optional visual and VP files, and its definition file.
 */
public class CMDatastoreTransaction extends CMBaseTransaction implements ICMTransaction {
	private String m_sDatastore;
	/**
	 * This hides CMBaseTransaction.m_feedback. init sets it to a null monitor, constructors given a
	 * non-null monitor then assign it, and update reports through it. Inherited methods use the base field set by the constructor.
	 */
	private IActionMonitor m_feedback;

	public static final int CREATE_COUNT = 12;

	void init()
	{
		m_sDatastore = "";
		m_feedback = new NullActionMonitor();
	}

	public CMDatastoreTransaction(String sDatastore, FileLinkedList list, IActionMonitor feedback) {
		super(list, feedback);
		// init runs after super and resets only this class's fields. The datastore must be
		// assigned after it, or it would be left as "".
		init();
		m_sDatastore = sDatastore;
		if (feedback != null)
			m_feedback = feedback;
	}

	public CMDatastoreTransaction(String sDatastore, IActionMonitor feedback) {
		super(feedback);
		init();
		m_sDatastore = sDatastore;
		if (feedback != null)
			m_feedback = feedback;
	}

	/**
	 * The implicit super() leaves m_filteredList null, so inherited list actions do nothing until
	 * setFilteredList is called.
	 */
	public CMDatastoreTransaction(String sDatastore) {
		init();
		m_sDatastore = sDatastore;
	}

	public void update()
		throws ClearCaseException {

		ActionUpdate action = new ActionUpdate();
		StringBuffer sbMessage = new StringBuffer();
		// The update runs on the datastore path itself, not on the file list.
		action.setFile(m_sDatastore);
		m_actionMgr.apply(action, m_feedback, sbMessage);
		throwErrorIfNecessary(sbMessage);
	}

	/**
	 * Lists the template files and the datastore definition file.
	 */
	public FileLinkedList list() {
		FileLinkedList list = new FileLinkedList();

		DatastoreDefinition datastore = DatastoreDefinition.get(m_sDatastore);
		Enumeration e = datastore.getTemplates();
		
		while (e.hasMoreElements()){
			// Template names are relative to the datastore. For example, "/ds" plus the separator
			// plus "t" gives "/ds/t".
			String sTemplateFile = m_sDatastore + 
					File.separator + 
					(String) e.nextElement();
			File templateFile = new File(sTemplateFile);
			list.add(templateFile);
		}
		String sDatastoreFile = datastore.getDatastoreDefinitionFileName();
		// The definition file name is added as returned, always last.
		list.add(new File(sDatastoreFile));
		return list;
	}

	/**
	 * Lists the template files, optionally the simplified script visual and VP
	 * files, and the datastore definition file.
	 */
	public FileLinkedList list(boolean addVisuals) {
		FileLinkedList list = new FileLinkedList();

		DatastoreDefinition datastore = DatastoreDefinition.get(m_sDatastore);
		Enumeration e = datastore.getTemplates();
		
		while (e.hasMoreElements()){
			String sTemplateFile = m_sDatastore + 
					File.separator + 
					(String) e.nextElement();
			File templateFile = new File(sTemplateFile);
			list.add(templateFile);
		}

		if (addVisuals) {
			// Add simplified visual file if there.  
			// There won't be any for complex visual scripts.
			Enumeration eVisuals = datastore.getSimplifiedScriptVisuals();
			if (eVisuals != null) {
				while (eVisuals.hasMoreElements()){
					String sVisualFile = m_sDatastore + File.separator + (String) eVisuals.nextElement();
					File visualFile = new File(sVisualFile);
					
					// Add this file only if it is not a dir.
					if (!visualFile.isDirectory())
						list.add(visualFile);
				}
			}
				
			Enumeration eVPs = datastore.getSimplifiedScriptVPs();
			// Add simplified vp file if there.  
			// There won't be any for complex visual scripts.
			if (eVPs != null) {
				while (eVPs.hasMoreElements()){
					String sVPFile = m_sDatastore + File.separator + (String) eVPs.nextElement();
					File vpFile = new File(sVPFile);
					list.add(vpFile);
				}
			}
		}

		String sDatastoreFile = datastore.getDatastoreDefinitionFileName();
		list.add(new File(sDatastoreFile));
		return list;
	}

	public boolean isUnderCM() {

		boolean bInstalled = ClearCase.isClearCaseInstalled();

		// Without ClearCase the datastore definition is not consulted at all.
		if (!bInstalled)
			return false;
			
		DatastoreDefinition datastore = DatastoreDefinition.get(m_sDatastore);
		String sFileName = datastore.getDatastoreDefinitionFileName();
		ClearCaseState state = ClearCase.getInstance().getState(sFileName);
		return state.isUnderCM();
	}

	public void addToClearCase(String sComment, boolean bKeepCheckedOut, boolean bReserved)
		throws ClearCaseException {
		// Types are registered before the base add runs.
		registerTypes();
		super.addToClearCase(sComment, bKeepCheckedOut, bReserved);
	}
	public void registerTypes() {
		ClearCase cc = ClearCase.getInstance();
		cc.registerTypes(m_sDatastore);
	}

	/**
	 * Returns the CM state of the datastore definition file.
	 */
	public ClearCaseState getState() {

		boolean bInstalled = ClearCase.isClearCaseInstalled();
		if (!bInstalled) {
			// A fresh state of 0 is returned when ClearCase is not installed.
			return new ClearCaseState(ClearCaseState.STATE_NOT_IN_VIEW);
		}
		DatastoreDefinition datastore = DatastoreDefinition.get(m_sDatastore);
		String sFileName = datastore.getDatastoreDefinitionFileName();
		return ClearCase.getInstance().getState(sFileName);
	}

	public void renameTo(String sNewName)
		throws ClearCaseException {}

	public void uncheckOut(boolean bKeepFiles)
		throws ClearCaseException {
		ActionUncheckout action = new ActionUncheckout();
		ActionUncheckoutCleanup actionCleanup = new ActionUncheckoutCleanup();
		applyToList(action);
		// Keeping the files skips only the cleanup. The uncheckout still reaches missing files.
		if (!bKeepFiles)
			applyToList(actionCleanup);
	}
}
