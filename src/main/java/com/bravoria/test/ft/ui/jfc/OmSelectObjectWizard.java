/*
 * Runs a two-page wizard in which the user picks a test object and then sets options for it,
 * collecting the results in a shared OmSelectOptions. setSelectedObject, the ISelectObjectWizard
 * hook, stores the picked object in that options object, and performFinish asks the options page
 * to write its settings there. The caller keeps its own reference to the same OmSelectOptions to
 * read the outcome. Each page that implements ISelectObjectWizardPage is linked back to this
 * wizard as it is added. The verification-point and property accessors required by
 * ISelectObjectWizard return null or do nothing here.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.recorder.CachedTestObject;
import com.bravoria.test.ft.recorder.TestObjectManager;
import com.bravoria.test.ft.recorder.jfc.DataVP;
import com.bravoria.test.ft.recorder.jfc.ImageVP;
import com.bravoria.test.ft.recorder.jfc.ISelectObjectWizard;
import com.bravoria.test.ft.recorder.jfc.ISelectObjectWizardPage;
import com.bravoria.test.ft.recorder.jfc.PropertyVP;
import com.bravoria.test.ft.recorder.SelectObjectPreferences;
import com.bravoria.test.ft.recorder.jfc.SelectObjectWizardPage;
import com.bravoria.test.ft.script.ScriptCommandFlags;
import com.bravoria.test.ft.ui.wizarddialog.IWizardPage;
import com.bravoria.test.ft.ui.wizarddialog.Wizard;
import com.bravoria.test.ft.util.Message;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JFrame;

/**
 * OmSelectObjectWizard dialog.
 */
public class OmSelectObjectWizard
    extends Wizard
    implements ISelectObjectWizard {

    // window title
    final static String windowTitle = Message.fmt("omselectobjectwizard.titlebar");

    /** Owner of this dialog */
    JFrame parent = null;

    /** what to do upon wizard completion */
    OmSelectOptions selectOptions = null;
    /**
     * Stored only so that pages can reach it through getTestObjectManager.
     */
    TestObjectManager testObjectManager = null;

    /**
     * Loaded lazily by getSelectObjectPreferences and then cached.
     */
    SelectObjectPreferences preferences = null;
    OmSelectOptionsWizardPage selectOptionsPage = null;
    boolean isFinished = false;

    /** The map the object is selected for, or null. */
    private ObjectMap objectMap = null;
    /** Whether the page of select options follows the selection of the object. */
    private boolean showSelectOptionsPage = true;
    private Vector cachedObjectHierarchy = null;
    private ScriptCommandFlags scriptCommandFlags = null;


    /**
     * Create a new OmSelectObjectWizard dialog.  This dialog contains pages
     * which guide the user through the selecting an object.
     */
    public OmSelectObjectWizard(JFrame parent, OmSelectOptions selectOptions, TestObjectManager testObjectManager, ObjectMap map)
    {
        this(parent, selectOptions, testObjectManager);
        objectMap = map;
    }

    public OmSelectObjectWizard(JFrame parent, OmSelectOptions selectOptions, TestObjectManager testObjectManager)
    {
        this.parent = parent;
        // This must be set before addPages, which hands it to the options page, and it must be
        // non-null for the selected-object accessors to work.
        setSelectOptions(selectOptions);
        setTestObjectManager(testObjectManager);
    }

    /**
     * Add pages to the Wizard.
     */
    public void addPages()
    {
        // The object-selection page comes first, with help file OMSelectanObject.htm, and the
        // options page comes second and last.
        addPage(new SelectObjectWizardPage(objectMap, "OMSelectanObject.htm"));
        if (showSelectOptionsPage) {
            selectOptionsPage = new OmSelectOptionsWizardPage(getSelectOptions());
            addPage(selectOptionsPage);
        }
    }

    /**
     * Registers this wizard with select-object pages before adding them.
     *
     * @param page  add to pages.
     */
    public void addPage(IWizardPage page)
    {
        // Linking happens before super.addPage, so the page already knows its wizard when it is
        // registered.
        if (page instanceof ISelectObjectWizardPage) {
            ((ISelectObjectWizardPage) page).setSelectObjectWizard(this);
        }
        super.addPage(page);
    }


    /**
     * Tell AbstractWizard if wizard can finish.
     * It can when we are at the end of all the pages
     * and the current page is complete.
     */
    public boolean canFinish()
    {
        // Finishing is allowed only on the last page, where there is no next page, and only when
        // that page reports itself complete.
        IWizardPage wp = getContainer().getCurrentPage();
        return wp.getNextPage() == null && wp.isPageComplete();
    }


    /**
     * Get Title for dialog.
     */
    public String getWindowTitle()
    {
        return windowTitle;
    }


    public boolean performFinish()
    {
        // Reset on each attempt: without an options page the result is true; otherwise it is true
        // only when the options page is current and its setOptions call succeeds.
        isFinished = false;

        // get values from Options page
        if (selectOptionsPage == null) {
            isFinished = true;
        } else if (getContainer().getCurrentPage() == selectOptionsPage) {
            isFinished = selectOptionsPage.setOptions();
        }
        return isFinished;
    }

    public boolean isFinished()
    {
        return isFinished;
    }

    public CachedTestObject getSelectedObject()
    {
        return selectOptions.getSelectedObject();
    }

    public boolean setSelectedObject(CachedTestObject to)
    {
        // The selection is stored in the shared options object, not in this wizard; a null
        // selectOptions throws NullPointerException here.
        selectOptions.setSelectedObject(to);
        cachedObjectHierarchy = null;
        return true;
    }

    /**
     * Whether the page of select options follows the selection of the object; set before the
     * pages are added.
     */
    public void setShowSelectOptionsPage(boolean show)
    {
        showSelectOptionsPage = show;
    }

    public Vector getCachedObjectHierarchy()
    {
        return cachedObjectHierarchy;
    }

    public void setCachedObjectHierarchy(Vector hierarchy)
    {
        cachedObjectHierarchy = hierarchy;
    }

    public boolean isTimedObjectSelection()
    {
        return false;
    }

    public ScriptCommandFlags getScriptCommandFlags()
    {
        return scriptCommandFlags;
    }

    public void setScriptCommandFlags(ScriptCommandFlags flags)
    {
        scriptCommandFlags = flags;
    }

    /*
     * A map selection records no command, so there is nothing to wait for and no image
     * verification point: these hold nothing.
     */
    public boolean includeRetry() { return false; }
    public void setIncludeRetry(boolean value) { }
    public Double getRetryInterval() { return null; }
    public void setRetryInterval(Double value) { }
    public Double getRetryMax() { return null; }
    public void setRetryMax(Double value) { }
    public ImageVP getImageVP() { return null; }
    public void setImageVP(ImageVP imageVP) { }

    public Hashtable getSelectedObjectProperties()
    {
        // This always returns null, and the matching setter ignores its argument.
        return null;
    }

    public void setSelectedObjectProperties(Hashtable table)
    {
    }

    /*
     * Get testObjectManager
     */
    public TestObjectManager getTestObjectManager()
    {
        return testObjectManager;
    }

    public void setTestObjectManager(TestObjectManager testObjectManager)
    {
        this.testObjectManager = testObjectManager;
    }

    /**
     * Get selectOptions
     */
    public OmSelectOptions getSelectOptions()
    {
        return selectOptions;
    }

    /**
     * Set selectOptions
     */
    public void setSelectOptions(OmSelectOptions selectOptions)
    {
        this.selectOptions = selectOptions;
    }

    ////////////////////////////////////////////////////////////
    //
    //  Methods not being used by OmSelectObjectWizard.
    //
    ////////////////////////////////////////////////////////////
    public com.bravoria.test.ft.recorder.jfc.PropertyVP getPropertyVP()
    {
        return null;
    }

    public void setPropertyVP(PropertyVP vp)
    {
    }

    public String getPropertyName()
    {
        return null;
    }

    public void setPropertyName(String propName)
    {
    }

    public DataVP getDataVP()
    {
        return null;
    }

    public void setDataVP(DataVP dp)
    {
    }

    public SelectObjectPreferences getSelectObjectPreferences()
    {
        // The preferences are fetched on first use and reused afterwards.
        if (preferences == null) {
            preferences = SelectObjectPreferences.getSelectObjectPreferences();
        }
        return preferences;
    }

}
