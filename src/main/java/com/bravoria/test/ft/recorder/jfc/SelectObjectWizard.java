/*
 * Runs a four-page wizard that lets the user pick a test object, then choose an action, a property
 * value or verification point data for it, and insert the result through the record toolbar. Each
 * page gets a back-reference to this wizard when it is added. The pages share state through this
 * wizard's getters and setters: the selected object, its property table, the property name, and
 * the property or data verification point. Finish is allowed only on a completed last page, and
 * the page showing at that moment decides which insertAction runs.
 */
package com.bravoria.test.ft.recorder.jfc;

import com.bravoria.test.ft.recorder.CachedTestObject;
import com.bravoria.test.ft.recorder.IRecordToolbar;
import com.bravoria.test.ft.recorder.SelectObjectPreferences;
import com.bravoria.test.ft.recorder.TestObjectManager;
import com.bravoria.test.ft.script.ScriptCommandFlags;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.ui.wizarddialog.IWizardPage;
import com.bravoria.test.ft.ui.wizarddialog.Wizard;
import com.bravoria.test.ft.util.Message;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;

public class SelectObjectWizard extends Wizard implements ISelectObjectWizard
{

    /**
     * Resolved once when the class loads and returned by getWindowTitle for every instance.
     */
    static final String windowTitle = Message.fmt("selectobjectwizard.titlebar.text");

    IRecordToolbar toolbar;
    CachedTestObject objectAtPoint = null;
    Hashtable objectAtPointProperties = null;
    PropertyVP propertyVP= null;
    String propertyName = null;
    DataVP dataVP = null;
    SelectObjectPreferences preferences = null;
    ImageVP imageVP = null;
    Vector cachedObjectHierarchy = null;
    ScriptCommandFlags scriptCommandFlags = null;
    boolean includeRetry = false;
    Double retryInterval = null;
    Double retryMax = null;

    /**
     * Null when the constructor is given null; getTestObjectManager then creates one on first use.
     */
    TestObjectManager testObjectManager = null;

    SelectObjectWizardPage selectObjectPage = null;
    ObjectHierarchyWizardPage hierarchyPage = null;
    SelectActionWizardPage selectActionPage = null;
    SelectActionWizardPage.WaitForExistenceWizardPage waitForExistencePage = null;
    PropertyWizardPage getPropertyValuePage = null;
    VerificationPointDataWizardPage vpDataPage = null;
    /** Whether the object selection page offers only the verification point options. */
    boolean forVPCreation = false;
    /** Whether only the verification point actions are offered, and the name given for the VP. */
    boolean onlyShowVpOptions = false;
    String vpName = null;
    boolean finished = false;

/*****************public methods *******************************************/

/*******************************************************************************
 * Constructor
 *
 *  @param toolbar   The record toolbar
 */

    public SelectObjectWizard(
        IRecordToolbar toolbar, TestObjectManager objectManager)
    {
        this.toolbar = toolbar;
        setTestObjectManager(objectManager);
    }


    /**
     * The order of these addPage calls fixes the page order: object selection, object hierarchy
     * (after a timed selection), action, the page of each action, property value, verification
     * point data.
     */
    public void addPages() {
        selectObjectPage = new SelectObjectWizardPage(this.toolbar);
        selectObjectPage.setForVPCreation(forVPCreation);
        addPage(selectObjectPage);
        hierarchyPage = new ObjectHierarchyWizardPage();
        addPage(hierarchyPage);
        selectActionPage = new SelectActionWizardPage(this.toolbar, onlyShowVpOptions, vpName, false);
        addPage(selectActionPage);
        addPage(selectActionPage.constructVPDataWizardPage());
        addPage(selectActionPage.constructVPPropertyWizardPage());
        addPage(selectActionPage.constructGetPropertyWizardPage());
        waitForExistencePage = selectActionPage.constructWaitForExistenceWizardPage();
        addPage(waitForExistencePage);
        addPage(selectActionPage.constructVPImageWizardPage());
        getPropertyValuePage = new PropertyWizardPage(this.toolbar);
        addPage(getPropertyValuePage);
        vpDataPage = new VerificationPointDataWizardPage(this.toolbar);
        addPage(vpDataPage);
    }


    public void addPage(IWizardPage page)
    {
        // The back-reference is set before the base class registers the page, so the page can
        // reach shared wizard state as soon as it belongs to the wizard; other page types are
        // added unchanged.
        if(page instanceof ISelectObjectWizardPage)
        {
            ((ISelectObjectWizardPage)page).setSelectObjectWizard(this);
        }
        super.addPage(page);
    }


    public boolean canFinish()
    {
        IWizardPage page = getContainer().getCurrentPage();
        // Finish is enabled only when the current page has no following page and reports itself
        // complete, so a complete page in the middle of the sequence still offers only Next.
        if(page.getNextPage() == null && page.isPageComplete()) return true;
        return false;
    }


    public ImageIcon getDefaultPageImage()
    {
        return UiUtil.createImageIcon("banners/object_action_wiz");
    }



    public String getWindowTitle() 
    {
        return windowTitle;
    }


    public boolean performFinish()
    {
        boolean inserted = false;
        IWizardPage currentPage = getContainer().getCurrentPage();
        // Only these three pages can insert; finishing from the object selection page leaves
        // inserted false.
        if(currentPage == getPropertyValuePage)
            inserted = getPropertyValuePage.insertAction();
        else if(currentPage == waitForExistencePage)
            inserted = waitForExistencePage.insertAction();
        else if(currentPage == vpDataPage)
            inserted = vpDataPage.insertAction();
        finished = inserted;
        return inserted;
    }

/*******************************************************************************
 * Get the selected test object
 *
 * <BR><B>Implements: ISelectObjectWizard
 */

    public CachedTestObject getSelectedObject()
    {
        return objectAtPoint;
    }

    public boolean setSelectedObject(CachedTestObject object)
    {
        objectAtPoint = object;       
        // Clearing the object also clears its cached properties so they cannot outlive it; a new
        // non-null object keeps the old table until setSelectedObjectProperties is called.
        if(object == null) {
            setSelectedObjectProperties(null);
        }
        return true;
    }

    public Hashtable getSelectedObjectProperties(){
        return objectAtPointProperties;
    }
                                       
    public void setSelectedObjectProperties(Hashtable properties)
    {
        objectAtPointProperties = properties;
    }



    public TestObjectManager getTestObjectManager(){
        // Created lazily and then kept, so every caller shares one manager.
        if(testObjectManager == null){
            testObjectManager =  new TestObjectManager();
        }
        return  testObjectManager;
    }

    public void setTestObjectManager(TestObjectManager testObjectManager){
        this.testObjectManager = testObjectManager;
    }



    public PropertyVP getPropertyVP()
    {
        return propertyVP;
    }

    public void setPropertyVP(PropertyVP vp)
    {
        this.propertyVP = vp;
    }



    public String getPropertyName()
    {
        return propertyName;
    }

    public void setPropertyName(String name)
    {
        propertyName = name;
    }



    public DataVP getDataVP()
    {
        return dataVP;
    }

    public void setDataVP(DataVP vp)
    {
        dataVP = vp;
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

    /**
     * A timed selection goes on to the object hierarchy page.
     */
    public boolean isTimedObjectSelection()
    {
        return selectObjectPage.getNextPage() == hierarchyPage;
    }

    public boolean isFinished()
    {
        return finished;
    }

    /**
     * These are set before the wizard dialog builds the pages.
     */
    public void setOnlyShowVpOptions(boolean onlyShowVpOptions)
    {
        this.onlyShowVpOptions = onlyShowVpOptions;
    }

    public void setVpName(String vpName)
    {
        this.vpName = vpName;
    }

    public void setForVPCreation(boolean forVPCreation)
    {
        this.forVPCreation = forVPCreation;
    }

    public SelectObjectPreferences getSelectObjectPreferences(){
        // Loaded on first request and cached for the life of the wizard.
        if(preferences == null){
            preferences = SelectObjectPreferences.getSelectObjectPreferences();
        }
        return preferences;
    }


/*******************************************************************************
 * Activates the select object page and places the wizard window in object
 * selection mode.
 *
 * @see com.bravoria.test.ft.recorder.jfc.SelectObjectWizardPage
 */

    void startInObjectSelection()
    {
        // Needs addPages to have run, since selectObjectPage is null until then; the page is shown
        // first so that selection mode starts on the visible page.
        getContainer().showPage(selectObjectPage);
        selectObjectPage.startInObjectSelection();
    }

}
