/*
 * Runs a modal, resizable wizard that records a verification point for a test object, then reports
 * whether the user completed it. show builds a VpDynamicWizard from the four constructor values
 * and places the dialog using UiUtil. It blocks while the dialog is open, then copies the wizard's
 * finished flag so callers can read it through isFinished. The inner wizard adds an
 * object-selection page only when no test object was given, then an action page and a data page,
 * and performFinish hands off to whichever of the last two is current. It also answers the
 * selection and recording-toolbar callbacks from those pages, holds the selected object, property
 * and VP state they share, and forwards map lookups and merges to the given ObjectMap.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.recorder.CachedTestObject;
import com.bravoria.test.ft.recorder.IRecordListener;
import com.bravoria.test.ft.recorder.IRecordToolbar;
import com.bravoria.test.ft.recorder.TestObjectManager;
import com.bravoria.test.ft.recorder.jfc.DataVP;
import com.bravoria.test.ft.recorder.jfc.ImageVP;
import com.bravoria.test.ft.recorder.jfc.ISelectObjectWizard;
import com.bravoria.test.ft.recorder.jfc.ISelectObjectWizardPage;
import com.bravoria.test.ft.recorder.jfc.PropertyVP;
import com.bravoria.test.ft.recorder.jfc.PropertyWizardPage;
import com.bravoria.test.ft.recorder.jfc.SelectActionWizardPage;
import com.bravoria.test.ft.recorder.SelectObjectPreferences;
import com.bravoria.test.ft.recorder.jfc.SelectObjectWizardPage;
import com.bravoria.test.ft.recorder.jfc.VerificationPointDataWizardPage;
import com.bravoria.test.ft.script.IScriptDefinition;
import com.bravoria.test.ft.script.ScriptCommandFlags;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.SpyMap;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.ui.wizarddialog.IWizardPage;
import com.bravoria.test.ft.ui.wizarddialog.Wizard;
import com.bravoria.test.ft.ui.wizarddialog.WizardDialog;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;

public class VpDynamicDialog 
{

    /**
     * Support for tracing.
     */
	protected static final FtDebug debug = new FtDebug("ui");

    /**
     * Kept until show passes them to a new wizard; testObj may be null, in which case the wizard
     * starts with an object-selection page.
     */
    String vpName = null;
    TestObject testObj = null;
    IScriptDefinition scriptDef = null;
    ObjectMap objectMap = null;
    /**
     * Stays false until show returns from a wizard whose performFinish succeeded, so it is false
     * if the dialog was cancelled or show was never called.
     */
    boolean finished = false;

    public VpDynamicDialog(String vpName, TestObject testObj, IScriptDefinition scriptDef, ObjectMap objectMap) 
    {
	this.vpName = vpName;
	this.testObj = testObj;
	this.scriptDef = scriptDef;
	this.objectMap = objectMap;
    }
    
    /**
     * The verification point type (STATIC, MANUAL or DYNAMIC of FtVerificationPoint) asks for the
     * same pages, so it is not kept.
     */
    public VpDynamicDialog(String vpName, int vpType, TestObject testObj, IScriptDefinition scriptDef, ObjectMap objectMap) 
    {
	this(vpName, testObj, scriptDef, objectMap);
    }

    /**
     * The dialog that show has open, so that abort can close it from another thread.
     */
    private WizardDialog openDialog = null;

    /**
     * Closes the dialog that show has open, as a cancel; show then returns unfinished.
     */
    public void abort() 
    {
	WizardDialog dialog = openDialog;
	if (dialog != null)
	    dialog.dispose();
    }

    /**
     * Each call builds a new wizard and dialog, so pages and selections from an earlier call are
     * not reused.
     */
    public void show() 
    {
	VpDynamicWizard wiz = new VpDynamicWizard(vpName, testObj, scriptDef, objectMap);
        WizardDialog wizardDialog = new WizardDialog((Frame) null, wiz);
        openDialog = wizardDialog;
        wizardDialog.setResizable(true);
        wizardDialog.setModal(true);
        // The size is read before the dialog is shown; UiUtil turns that width and height into a
        // screen rectangle whose corner positions the dialog, and 10,10 is used when no size is
        // available.
        Dimension dialogSize = wizardDialog.getSize();
        if (dialogSize != null) 
        {
            Rectangle screen = UiUtil.getDefaultScreenRectangle(
            dialogSize.width,
            dialogSize.height);
            wizardDialog.setLocation(screen.x, screen.y);
        } 
        else 
        {
            wizardDialog.setLocation(10, 10);
        }
        // The dialog was made modal above, so this call does not return until the wizard closes,
        // and the flag read next reflects how it ended.
        wizardDialog.setVisible(true);
	finished = wiz.isFinished();
        openDialog = null;
    }
        
    public boolean isFinished() { return finished; }

   /**
    * A wizard that also implements the object-selection and recording-toolbar interfaces, so its
    * pages can call back into it for shared state.
    */
   protected static class VpDynamicWizard extends Wizard implements ISelectObjectWizard, IRecordToolbar
   { 
      	String vpName = null;
      	TestObject testObj = null;
      	IScriptDefinition scriptDef = null;
      	ObjectMap objectMap = null;
      	boolean finished = false;
      	/**
      	 * Starts as the constructor's test object and is replaced by setSelectedObject, so pages
      	 * always read the latest choice through getSelectedObject.
      	 */
      	CachedTestObject objectAtPoint = null;
    	PropertyVP propertyVP = null;
    	String propertyName = null;
    	DataVP dataVP = null;
    	ImageVP imageVP = null;
    	Vector cachedObjectHierarchy = null;
    	ScriptCommandFlags scriptCommandFlags = null;
    	boolean includeRetry = false;
    	Double retryInterval = null;
    	Double retryMax = null;
    	SelectObjectPreferences preferences = null;
    	TestObjectManager testObjectManager = null;
	/**
	 * Kept as fields so performFinish can tell by identity which page is current.
	 */
	SelectActionWizardPage selectActionPage = null;
	PropertyWizardPage getPropertyValuePage = null;
	VerificationPointDataWizardPage vpDataPage = null;
      
      	public VpDynamicWizard(String vpName, TestObject testObj, IScriptDefinition scriptDef, ObjectMap objectMap) 
      	{
	 	 this.vpName = vpName;
	 	 this.testObj = testObj;
 	 	 this.scriptDef = scriptDef;
	 	 this.objectMap = objectMap;
		 // Created here, but getTestObjectManager creates a new one if a caller later sets it to
		 // null.
		 testObjectManager = new TestObjectManager();
		 objectAtPoint = testObj != null ? testObjectManager.createCachedTestObject(testObj) : null;
         	// The title message is formatted with the VP name.
         	setWindowTitle(Message.fmt("vp.dynamic.window_title", vpName));
      	}

      	public boolean isFinished() 
      	{
      	   return finished;
      	}
      
      	/**
      	 * Pages are added in the order selection (only when testObj is null), action, data, and
      	 * Wizard's next and previous navigation follows that order. Both later pages receive
      	 * testObj != null as their last argument.
      	 */
      	public void addPages() 
      	{
		 if (testObj == null)
		 {
       		 	// Add page for selecting a test object, if it is not
			// already selected
        		addPage(new SelectObjectWizardPage(this));
		 }

		 // Add page for VP action selection
		selectActionPage = new SelectActionWizardPage(this, true, vpName, testObj != null); 
        	addPage(selectActionPage);
		// The verification point pages that the action page leads to
		addPage(selectActionPage.constructVPDataWizardPage());
		addPage(selectActionPage.constructVPPropertyWizardPage());
		addPage(selectActionPage.constructVPImageWizardPage());

		// Add page for the verification point data
        	vpDataPage = new VerificationPointDataWizardPage(this, false, testObj != null);
		addPage(vpDataPage);
      	}

       	/**
       	 * Overrides the base method so that every page implementing ISelectObjectWizardPage is
       	 * linked back to this wizard before the base class appends it. addPages relies on this
       	 * because it calls this override for each page.
       	 */
       	public void addPage(IWizardPage wizardPage) 
       	{
           	if(wizardPage instanceof ISelectObjectWizardPage) 
           	{
               		((ISelectObjectWizardPage)wizardPage).setSelectObjectWizard(this);
           	}
	   	super.addPage(wizardPage);
       	}

        	/* (non-Javadoc)
         	* @see com.bravoria.test.ft.ui.wizarddialog.Wizard#canFinish()
         	*/
        	public boolean canFinish() 
  	      	{
           		// Unlike the base version, which needs every page to be complete, this checks only
           		// the current page. That page must report no next page and be complete; earlier
           		// pages are not checked.
           		IWizardPage currentPage = getContainer().getCurrentPage();
           		//Can finish only on the last page, once it is complete
           		return (currentPage.getNextPage() == null && currentPage.isPageComplete());
        	}
       
        	/* (non-Javadoc)
         	* @see com.bravoria.test.ft.ui.wizarddialog.Wizard#getDefaultPageImage()
         	*/
        	public ImageIcon getDefaultPageImage() 
  	      	{
           		// Always returns this banner, ignoring any image given to setDefaultPageImage.
           		return UiUtil.createImageIcon("banners/object_action_wiz");
        	}

        	/* (non-Javadoc)
         	* @see com.bravoria.test.ft.ui.wizarddialog.Wizard#performFinish()
         	*/
        	public boolean performFinish() 
  	      	{
           		// Ask the current page to do the action.
			IWizardPage page = getContainer().getCurrentPage();
			// Stays false when the current page is neither the action page nor the data page, such
			// as the selection page, so finishing from there returns false.
			boolean ok = false;

			if (page == vpDataPage) ok = vpDataPage.insertAction();

			// Set only on success and never reset, so a later failed attempt keeps an earlier
			// success.
			if (ok) finished=true;
        	        return ok;
		}

		// ISelectObjectWizard methods
      // Returns the test object that the user selected.
      // @return the test object that the user selected.
      public CachedTestObject getSelectedObject()
	{ 
		return objectAtPoint;
	}

      // Sets the test object that the user selected.
      // @param t the test object that the user selected.
      public boolean setSelectedObject(CachedTestObject t)
	{
		objectAtPoint = t;
		return true;
	}

      public ImageVP getImageVP() { return imageVP; }
      public void setImageVP(ImageVP imageVP) { this.imageVP = imageVP; }
      public Vector getCachedObjectHierarchy() { return cachedObjectHierarchy; }
      public void setCachedObjectHierarchy(Vector hierarchy) { cachedObjectHierarchy = hierarchy; }
      public ScriptCommandFlags getScriptCommandFlags() { return scriptCommandFlags; }
      public void setScriptCommandFlags(ScriptCommandFlags flags) { scriptCommandFlags = flags; }
      public boolean includeRetry() { return includeRetry; }
      public void setIncludeRetry(boolean value) { includeRetry = value; }
      public Double getRetryInterval() { return retryInterval; }
      public void setRetryInterval(Double value) { retryInterval = value; }
      public Double getRetryMax() { return retryMax; }
      public void setRetryMax(Double value) { retryMax = value; }

      // This wizard has no object hierarchy page, so no selection is timed.
      public boolean isTimedObjectSelection() { return false; }
      
      // Returns the property keys and values (as a Hashtable)
      // for the selected object.
      // @return the keys and values for the selected object.
      public Hashtable getSelectedObjectProperties()
	{
		// Always null; setSelectedObjectProperties discards its argument, so no property table is
		// kept.
		return null;	
	}
      
      // Sets the property keys and values (as a Hashtable)
      // for the selected object.
      // @param h the keys and values for the selected object.
      public void setSelectedObjectProperties(Hashtable h)
	{
		//Don't care.
	}
      
      // Returns the TestObjectManager, which keeps track of
      // sibling lists while the test object is being selected.
      public TestObjectManager getTestObjectManager()
	{
		if (testObjectManager == null) testObjectManager = new TestObjectManager();
		return testObjectManager;
	}

      // Sets the TestObjectManager, which keeps track of
      // sibling lists while the test object is being selected.
      // @param t the test object manager
      public void setTestObjectManager(TestObjectManager t)
	{
		// Passing null makes the next getTestObjectManager call create a fresh manager.
		testObjectManager = t;
	}
      
      // Returns the PropertyVP, the dialog for choosing and verifying 
      // test object properties.
      // @return the property verification point dialog.
      public PropertyVP getPropertyVP()
	{
		return propertyVP;
	}
      
      // Sets the PropertyVP, the dialog for choosing and verifying 
      // test object properties.
      // @param p the property verification point dialog.
      public void setPropertyVP(PropertyVP p)
	{
		propertyVP = p;
	}
      
      // Returns the name of the property that the user selected.
      // @return the property name
      public String getPropertyName()
	{
		return propertyName;
	}

      // Sets the name of the property that the user selected.
      // @param s the property name	
      public void setPropertyName(String s)
	{
		propertyName = s;
	}
      
      // Returns the DataVP, the dialog for choosing and verifying
      // verification point data (for the Data Window).
      // @return the data verification point data.
      public DataVP getDataVP()
	{
	   return dataVP;
	}
      
      // Sets the DataVP, the dialog for choosing and verifying
      // verification point data (for the Data Window).
      // @param d the data verification point data.
      public void setDataVP(DataVP d)
	{
		dataVP = d;
	}	
      
      // Returns the user preferences for the select object dialog.
      // @return the object selection preferences.
      public SelectObjectPreferences getSelectObjectPreferences()
	{
		// Fetched from SelectObjectPreferences on the first call and cached for the life of this
		// wizard.
		if (preferences == null) preferences = SelectObjectPreferences.getSelectObjectPreferences();
		return preferences;
	}

	/**
	 * The recording-toolbar methods from here on are empty or return constants. Only
	 * addObjectsToMap, getScriptDefinition and getMappedTestObject use state passed to the
	 * constructor.
	 */
	public void pause()
	{
		//Don't care about pause.
	}

	public void stop()
	{
		//Don't care about stop.
	}

	public void insertAction(MethodSpecification methodSpec)
	{
		//Don't care about insertAction
	}

	public void insertAction(MethodSpecification methodSpec, TestObjectManager mgr)
	{
		//Don't care about insertAction
	}
	
	public void addObjectsToMap(SpyMap spyMap)
	{
		// Merges into the caller's ObjectMap, so objects recorded during the wizard appear in the
		// map the dialog was built with.
		objectMap.merge(spyMap);
	}

	public IScriptDefinition getScriptDefinition()
	{
		return scriptDef;
	}

	public IMappedTestObject getMappedTestObject(String s)
	{
		// Looks the name up in the same ObjectMap that addObjectsToMap merges into.
		return objectMap.find(s);
	}

	public void start(String script, String datastore, boolean newScript, int insertBeforeLine,
			String sharedMapName, String sharedDatapoolName, String helperSuperclass, boolean isNotModel)
		throws RationalTestException
	{
		//Do nothing
	}
	
	public void abort()
	{
		//Do nothing
	}

	public boolean isStopped()
	{
		//Never reported as stopped
		return false;
	}

	public boolean isPaused()
	{
		//Never reported as paused
		return false;
	}

	public void addRecordListener(IRecordListener irl)
	{
		//Don't care.
	}

	public void removeRecordListener(IRecordListener irl)
	{
		//Don't care.
	}

	} //End inner class
} //End main class
