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

import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.recorder.TestObjectManager;
import com.bravoria.test.ft.recorder.jfc.DataVP;
import com.bravoria.test.ft.recorder.jfc.ISelectObjectWizard;
import com.bravoria.test.ft.recorder.jfc.ISelectObjectWizardPage;
import com.bravoria.test.ft.recorder.jfc.PropertyVP;
import com.bravoria.test.ft.recorder.SelectObjectPreferences;
import com.bravoria.test.ft.recorder.jfc.SelectObjectWizardPage;
import com.bravoria.test.ft.ui.wizarddialog.IWizardPage;
import com.bravoria.test.ft.ui.wizarddialog.Wizard;
import com.bravoria.test.ft.util.Message;

import java.util.Hashtable;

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


    /**
     * Create a new OmSelectObjectWizard dialog.  This dialog contains pages
     * which guide the user through the selecting an object.
     */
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
        addPage(new SelectObjectWizardPage(null, "OMSelectanObject.htm"));
        selectOptionsPage = new OmSelectOptionsWizardPage(getSelectOptions());
        addPage(selectOptionsPage);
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
        // Reset on each attempt: the result is true only when the options page is current and its
        // setOptions call succeeds, and false otherwise.
        isFinished = false;

        // get values from Options page
        if (getContainer().getCurrentPage() == selectOptionsPage) {
            isFinished = selectOptionsPage.setOptions();
        }
        return isFinished;
    }

    public boolean isFinished()
    {
        return isFinished;
    }

    public TestObject getSelectedObject()
    {
        return selectOptions.getSelectedObject();
    }

    public void setSelectedObject(TestObject to)
    {
        // The selection is stored in the shared options object, not in this wizard; a null
        // selectOptions throws NullPointerException here.
        selectOptions.setSelectedObject(to);
    }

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
