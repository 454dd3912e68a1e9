/*
 * Wizard contract carrying the state shared by the select-object steps: the chosen test object and
 * its property table, a TestObjectManager, an optional property or data verification point, a
 * property name and the current SelectObjectPreferences.
 */
package com.bravoria.test.ft.recorder.jfc;

import com.bravoria.test.ft.recorder.CachedTestObject;
import com.bravoria.test.ft.recorder.SelectObjectPreferences;
import com.bravoria.test.ft.recorder.TestObjectManager;
import com.bravoria.test.ft.script.ScriptCommandFlags;
import com.bravoria.test.ft.ui.wizarddialog.IWizard;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Define interface for wizard data
 */
public interface ISelectObjectWizard extends IWizard {
	/**
	 * Get the selected test object.
	 * 
	 * @return test object
	 */
	CachedTestObject getSelectedObject();
	
	/**
	 * Set the selected test object.
	 * 
	 * @param to - test object
	 * @return whether the object was taken
	 */
	boolean setSelectedObject(CachedTestObject to);

	/**
	 * A Hashtable of the selected object's properties, the same type that
	 * GetPropTableModel.populateModel accepts as its optional property source.
	 */
	Hashtable getSelectedObjectProperties();
	void setSelectedObjectProperties(Hashtable objectProperties);
	
	/**
	 * Get the test object manager
	 * 
	 * @return TestObjectManager object
	 */
	TestObjectManager getTestObjectManager();
	
	/**
	 * Set the test object manager
	 * 
	 * @param tom the TestObjectManager
	 */
	void setTestObjectManager(TestObjectManager tom);
	
	/**
	 * Get the PropertyVP associated with this wizard
	 * 
	 * @return - PropertyVP associated, or null if none
	 */
	PropertyVP getPropertyVP();
	
	/**
	 * Set the PropertyVP to be associated with this wizard
	 * 
	 * @param _pvp - PropertyVP
	 */
	void setPropertyVP(PropertyVP _pvp);

	/**
	 * Get the name of the object property
	 * 
	 * @return property ID name
	 */
	String getPropertyName();
	
	/**
	 * Set the property ID name
	 * 
	 * @param name property ID name
	 */
	void setPropertyName(String name);
	
	/**
	 * Get the DataVP associated with this wizard
	 * 
	 * @return - DataVP associated, or null if none
	 */
	DataVP getDataVP();
	
	/**
	 * Set the DataVP to be associated with this wizard
	 * 
	 * @param _dvp - DataVP
	 */
	void setDataVP(DataVP _dvp);

	/**
	 * Get current preferences
	 */
	SelectObjectPreferences getSelectObjectPreferences();

	/**
	 * The selected object's ancestors as they were when it was selected.
	 */
	Vector getCachedObjectHierarchy();

	void setCachedObjectHierarchy(Vector hierarchy);

	/**
	 * Whether the object is selected by a delay rather than by a click.
	 */
	boolean isTimedObjectSelection();

	ScriptCommandFlags getScriptCommandFlags();

	void setScriptCommandFlags(ScriptCommandFlags flags);

	/**
	 * The waiting for the object that the recorded command asks for: whether it waits, and the
	 * retry interval and most time in seconds.
	 */
	boolean includeRetry();

	void setIncludeRetry(boolean value);

	Double getRetryInterval();

	void setRetryInterval(Double value);

	Double getRetryMax();

	void setRetryMax(Double value);

	/**
	 * Get the image verification point associated with this wizard, or null
	 */
	ImageVP getImageVP();

	void setImageVP(ImageVP imageVP);
}
