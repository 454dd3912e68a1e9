/*
 * Runs a three-page wizard: choose a test object, optionally view its hierarchy, then choose which
 * related objects go into a datapool with it. One DatapoolSelectOptions instance is shared by the
 * wizard and the options page. It carries the chosen object in and the include level out. Pages
 * are linked back to the wizard as they are added, so they can reach the manager, the map and the
 * page routing. Finish succeeds only from the options page, and only once a radio choice is
 * written back. Most other ISelectObjectWizard members are stubs that store nothing and return
 * null or false.
 */
package com.bravoria.test.ft.recorder.jfc;

import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.recorder.CachedTestObject;
import com.bravoria.test.ft.recorder.SelectObjectPreferences;
import com.bravoria.test.ft.recorder.TestObjectManager;
import com.bravoria.test.ft.script.ScriptCommandFlags;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.ui.jfc.DialogRadioButton;
import com.bravoria.test.ft.ui.wizarddialog.IWizardPage;
import com.bravoria.test.ft.ui.wizarddialog.Wizard;
import com.bravoria.test.ft.ui.wizarddialog.WizardPage;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.awt.Component;
import java.awt.Container;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * A wizard for selecting a test object and choosing which related objects
 * are included with it for a datapool.
 */
public class DatapoolSelectObjectWizard extends Wizard implements ISelectObjectWizard {
	/**
	 * Debug channel used to trace pages as they are added.
	 */
	private static final FtDebug debug = new FtDebug("toolbar");

       	/** Title of this wizard */
	static final String windowTitle = Message.fmt("datapoolselectobjectwizard.titlebar");

	// The parent frame of the wizard
	JFrame parent;

	// The reference to the input/output parameter, selected object & include option
	DatapoolSelectOptions selectOptions = null;

	// The object-specific information
	TestObjectManager testObjectManager = null;

	// The map where objects are stored
	ObjectMap objectMap = null;

	// The selection preferences
	SelectObjectPreferences preferences = null;

	// Cached object hierarchy
	Vector objectHierarchy = null;

	/* Wizard pages */
	SelectObjectWizardPage		selectObjectPage = null; /* Page 1: Select object */
	/**
	 * Compared against the select page's next page to decide whether selection is timed, which
	 * also drives back navigation from the options page.
	 */
	ObjectHierarchyWizardPage	hierarchyPage    = null; /* Page 2: Object hierarchy */
	/**
	 * Holds a reference to the same selectOptions object as the wizard, so its writes in
	 * setOptions are what getSelectOptions returns afterwards.
	 */
	DatapoolSelectOptionsWizardPage		selectOptionsPage	    = null; /* Page 3: Datapool options */

	// Whether dialog is finished successfully or not
	boolean isFinished = false;

	/**
	 * Constructs a wizard.
	 * @param parent parent frame of wizard
	 * @param options selected object and include option in wizard
	 * @param manager test object manager containing object-specific information
	 * @param map object map containing cached objects
	 */
	public DatapoolSelectObjectWizard(JFrame parent, DatapoolSelectOptions options, TestObjectManager manager, ObjectMap map) {
		// The pages are not built here; they are built in addPages, so page fields stay null until
		// then and isTimedObjectSelection needs addPages to have run.
		this.parent = parent;
		setSelectOptions(options);
		setTestObjectManager(manager);
		setObjectMap(map);
		setHelpAvailable(true);
	}



	public void addPages() {
		// Pages are shown in the order they are added: select object, hierarchy, options.
		selectObjectPage = new SelectObjectWizardPage(getObjectMap(), "dp_r_SelectObjectPg.htm", true);
		addPage(selectObjectPage);

		hierarchyPage = new ObjectHierarchyWizardPage();
		addPage(hierarchyPage);

		// The options page gets the wizard's own options object rather than a copy.
		selectOptionsPage = new DatapoolSelectOptionsWizardPage(getSelectOptions());
		addPage(selectOptionsPage);
	}



	/**
	 * Adds a page to this wizard by appending it to the list
	 * of pages.  Pages implementing ISelectObjectWizardPage are
	 * linked back to this wizard.
	 * @param page the page to add
	 */
	public void addPage(IWizardPage page) {
		// Logs each page's name as it is added.
		debug.debug("SelectWizard: addPage: " + page.getName());
		// The link is made before super.addPage, so a page already knows its wizard once the base
		// wizard holds it; the options page relies on this in populatePage and getPreviousPage.
		if (page instanceof ISelectObjectWizardPage) {
		  ((ISelectObjectWizardPage)page).setSelectObjectWizard(this);
		}
	   super.addPage(page);
	}

	public ImageIcon getDefaultPageImage() {
		return UiUtil.createImageIcon("banners/datapool_wiz");
	}

	public boolean canFinish() {
		boolean returnVal = false;
		// Finish is allowed only on a page that has no next page and reports itself complete. The
		// options page starts incomplete and turns complete in aboutToDisplay, so Finish stays off
		// until it has been shown.
		IWizardPage current = getContainer().getCurrentPage();
		IWizardPage nextPage = current.getNextPage();
		if (nextPage == null && current.isPageComplete()) {
			returnVal = true;
		}

		return returnVal;
	}

    public String getWindowTitle() {
		return windowTitle;
	}

 	public boolean performFinish() {
 		// Reset first so a failed or misplaced finish never leaves a stale true from an earlier
 		// attempt.
 		isFinished = false;

		IWizardPage currentPage = getContainer().getCurrentPage();
		// Finishing from any page other than the options page returns false and writes nothing;
		// otherwise the result is whether a radio button was selected.
		if (currentPage == selectOptionsPage) {
			isFinished = selectOptionsPage.setOptions();
		}

		return isFinished;
 	}

	
	public boolean isFinished() {
		return isFinished;
	}	
	
	protected void setFinished(boolean isFinished) {
		this.isFinished = isFinished;
	}
    
    /**
     * For implementing interface ISelectObject
     */
	public CachedTestObject getSelectedObject() {
		// Reads through to the shared options object, so the selected object and the options
		// page's view of it are the same field.
		return selectOptions.getSelectedObject();
	}

        
    /**
     * For implementing interface ISelectObject
     */
    public boolean setSelectedObject(CachedTestObject obj) {
    	selectOptions.setSelectedObject(obj);
    	// Always reports success; the object is stored without checks, and null is accepted.
    	return true; // was set successfully
    }
    
    /**
     * For implementing interface ISelectObject
     */
    public Hashtable getSelectedObjectProperties() {
    	// This wizard keeps no property table; callers always get null here and the setter below
    	// discards its argument.
    	return null;
    }    

    /**
     * For implementing interface ISelectObject
     */    
    public void setSelectedObjectProperties(Hashtable props) {    	
    }
    
    
    /**
     * For implementing interface ISelectObjectWizard
     */    
	public ScriptCommandFlags getScriptCommandFlags() {
		 // No script command flags are kept; the setter below ignores its argument.
		 return null;
	}
	
	/**
     * For implementing interface ISelectObjectWizard
     */        
	public void setScriptCommandFlags(ScriptCommandFlags flags) {		 
	}
	
	/**
	 * For implementing interface ISelectObjectWizard
	 */
	public TestObjectManager getTestObjectManager() {
		return testObjectManager;
	}
	
	/**
	 * For implementing interface ISelectObjectWizard
	 */	
	public void setTestObjectManager(TestObjectManager testObjectManager) {
		this.testObjectManager = testObjectManager;
	}
	
	public ObjectMap getObjectMap() {
		return objectMap;
	}
	
	public void setObjectMap(ObjectMap objectMap) {
		this.objectMap = objectMap;
	}
	
	public DatapoolSelectOptions getSelectOptions() {
		 return selectOptions;
	}

	public void setSelectOptions(DatapoolSelectOptions options) {
		selectOptions = options;
	}	
	
	/**
     * For implementing interface ISelectObjectWizard
     */	
	public PropertyVP getPropertyVP() { return null; }
	/**
	 * The verification point and property name accessors hold nothing: getters always return null
	 * and setters discard their value.
	 */
	public void setPropertyVP(PropertyVP value) { return; }
	public String getPropertyName() { return null; }
	public void setPropertyName(String str) { return; }
	public DataVP getDataVP() { return null; }
	public void setDataVP(DataVP value) { return; }
	public ImageVP getImageVP() { return null; }
	public void setImageVP(ImageVP value) { return; }
	
	/**
	 * For implementing interface ISelectObjectWizard
	 */
	public SelectObjectPreferences getSelectObjectPreferences() {
		// Fetched once on first use and cached for the life of the wizard.
		if (preferences == null) {	
	  	  preferences = SelectObjectPreferences.getSelectObjectPreferences();
		}
	  	return preferences;
	}
	
	/**
	 * For implementing interface ISelectObjectWizard
	 */
	public void setCachedObjectHierarchy(Vector hierarchy) {
		objectHierarchy = hierarchy;
	}
	
	/**
	 * For implementing interface ISelectObjectWizard
	 */
	public Vector getCachedObjectHierarchy() {
		return objectHierarchy;
	}
	
	/**
	 * For implementing interface ISelectObjectWizard
	 */	 
	public boolean isTimedObjectSelection() {
	 	// Selection counts as timed exactly when the select page routes next to the hierarchy
	 	// page. For example, if its next page is the options page, this returns false and Back
	 	// from the options page goes to the select page.
	 	return selectObjectPage.getNextPage() == hierarchyPage;
	}
	
	/**
	 * Retry settings are not kept: getters return null, includeRetry is always false, and the
	 * setters do nothing.
	 */
	public void setRetryInterval(Double value) { }
	public void setRetryMax(Double value) { }
	public Double getRetryInterval() { return null; }			
	public Double getRetryMax() { return null; }			
	public boolean includeRetry() { return false; }
	public void setIncludeRetry(boolean value) { return; }	
	
	/*-----------------------------------------------------
	 *  Page for choosing which objects are included with
	 *  the selected object (just the object, siblings, all)
	 *-----------------------------------------------------*/	
	  public class DatapoolSelectOptionsWizardPage extends WizardPage implements ISelectObjectWizardPage {

  		/**
  		 * Name this page is registered under with the base wizard page.
  		 */
  		public static final String PAGE_NAME = "DatapoolSelectOptionsWizardPage";
  		
  		/**
  		 * Set by the wizard's addPage; null until the page has been added.
  		 */
  		ISelectObjectWizard selectObjectWizard = null;
        DatapoolSelectOptions selectOptions = null;        
        /**
         * Object the page was last filled for, compared by reference to skip repopulating when
         * nothing changed.
         */
        CachedTestObject obj = null;
  		JPanel containerPane = null;

  		JLabel description1 = new JLabel(Message.fmt("datapoolwizard.options.description1"));
  		JLabel description2 = new JLabel();
  		/**
  		 * "one" starts selected, so a fresh page offers just the object.
  		 */
  		DialogRadioButton one = new DialogRadioButton(Message.fmt("datapoolwizard.options.justone"), true , Message.fmt("datapoolwizard.options.justone.mnemonic"));
  		DialogRadioButton siblings = new DialogRadioButton(Message.fmt("datapoolwizard.options.siblings"), false, Message.fmt("datapoolwizard.options.siblings.mnemonic"));
  		DialogRadioButton all = new DialogRadioButton(Message.fmt("datapoolwizard.options.all"), false, Message.fmt("datapoolwizard.options.all.mnemonic"));


  		/**
  		 * Creates the options page of this wizard.
  		 */
  		public DatapoolSelectOptionsWizardPage(DatapoolSelectOptions selectOptions) {
  		  super(PAGE_NAME);
  		  // Incomplete until aboutToDisplay runs, which keeps canFinish false before this page is
  		  // reached.
  		  setPageComplete(false);
  		  setTitle(Message.fmt("datapoolwizard.options.page_title"));
  		  setDescription(Message.fmt("datapoolwizard.options.page_description"));

          this.selectOptions = selectOptions;
  		}

  		/**
  		 * Creates the graphic user interface.
  		 * @return the new panel
  		 */
  		public Container createControl(Container parent) {
  			JPanel descriptionPanel = new JPanel();
  			descriptionPanel.setLayout(new BoxLayout(descriptionPanel, BoxLayout.Y_AXIS));

  			descriptionPanel.add(description1);
  			descriptionPanel.add(description2);
  			// Left alignment on both labels keeps them flush in the vertical BoxLayout; otherwise
  			// they could sit at different offsets.
  			description1.setAlignmentX(Component.LEFT_ALIGNMENT);
  			description2.setAlignmentX(Component.LEFT_ALIGNMENT);

  			JPanel selectionPanel = new JPanel();
  			selectionPanel.setLayout(new BoxLayout(selectionPanel, BoxLayout.Y_AXIS));

  			// X-gap between inside edge of dialog and radio buttons
  			Border border = BorderFactory.createEmptyBorder(15,10,5,10);
  			// Gaps in pixels: 15 above, 10 left, 5 below, 10 right of the radio buttons.
  			selectionPanel.setBorder(border);

  			// The group makes the three buttons exclusive, so setOptions never sees more than one
  			// selected.
  			ButtonGroup group = new ButtonGroup();
  			group.add(one);
  			group.add(siblings);
  			group.add(all);

  			selectionPanel.add(one);
  			selectionPanel.add(siblings);
  			selectionPanel.add(all);

  			containerPane = new JPanel();
  			containerPane.setLayout(new BoxLayout(containerPane, BoxLayout.Y_AXIS));
  			containerPane.add(descriptionPanel);
  			containerPane.add(selectionPanel);

  			return containerPane;
  		}

  		public ISelectObjectWizard getSelectObjectWizard() {
  			return selectObjectWizard;
  		}

  		public void setSelectObjectWizard(ISelectObjectWizard wizard) {
  			selectObjectWizard = wizard;
  		}

  		/*
  		 * Repopulates the page if the selected object has changed
  		 * since the page was last shown.
  		 */

  		public void aboutToDisplay() {
  			CachedTestObject newObj = selectOptions.getSelectedObject();
  			// Repopulating resets the radio buttons from the stored options, so it runs only when
  			// the object changed. Going back and forth without picking a new object keeps the
  			// user's current choice.
  			if (obj != newObj) {
  				obj = newObj;
  				populatePage(selectOptions);
  			}
            // The page counts as complete once shown, since a radio button is always selected
            // after populatePage.
            setPageComplete(true);
  		}

  		private void populatePage( DatapoolSelectOptions selectOptions ) {
		  // Deliberately reads from the options object passed in, not the obj field, though both
		  // hold the same object here.
		  CachedTestObject obj = selectOptions.getSelectedObject();
		  ISelectObjectWizard wizard = getSelectObjectWizard();
		  TestObjectManager objectManager = wizard.getTestObjectManager();
		  String description = objectManager.getDescriptiveName(obj);
		  // The descriptive name from the test object manager is placed into the second
		  // description line.
		  description2.setText( Message.fmt("datapoolwizard.options.description2",description));
		  // Reset to the default before the switch; a later setSelected on another button
		  // deselects this one through the group.
		  one.setSelected(true);
		  // Maps the stored level to a button. For example, 1 selects siblings, 2 selects all, and
		  // any value outside 0 to 2 falls back to just the object.
		  switch (selectOptions.getIncluded()) {
		   case DatapoolSelectOptions.INCLUDE_JUSTOBJECT:
  		     one.setSelected(true);
		    break;
		   case DatapoolSelectOptions.INCLUDE_SIBLINGS:
  		     siblings.setSelected(true);
		    break;
		   case DatapoolSelectOptions.INCLUDE_ALL:
  		     all.setSelected(true);
		    break;
		   default:
  		     one.setSelected(true);
		    break;
		  }
  		}

  		public IWizardPage getPreviousPage() {
  			IWizardPage page = null;
  			ISelectObjectWizard wizard = getSelectObjectWizard();

  			// Back goes to whichever page came before this one: the hierarchy page for timed
  			// selection, the select page otherwise. Both are looked up by their registered page
  			// names.
  			if (wizard.isTimedObjectSelection()) {
  				page = wizard.getPage("ObjectHierarchyWizardPage");
  			} else {
  				page = wizard.getPage("SelectObjectWizardPage");
  			}

  			return page;
  		}

  		/**
  		 * Sets the include option of the DatapoolSelectOptions from the
  		 * user's selection.
  		 * @return false if no option is selected, true otherwise
  		 */
	    public boolean setOptions() {
		  boolean returnVal = true;
		  // Checks the buttons in order and writes the first selected level. The final branch is
		  // reached only if none is selected, which makes performFinish fail.
		  if ( one.isSelected() ) {
   		   selectOptions.setIncluded(DatapoolSelectOptions.INCLUDE_JUSTOBJECT);
		  } else if (siblings.isSelected()) {
   		   selectOptions.setIncluded(DatapoolSelectOptions.INCLUDE_SIBLINGS);
		  } else if (all.isSelected()) {
   		   selectOptions.setIncluded(DatapoolSelectOptions.INCLUDE_ALL);
		  } else {
		   returnVal=false;
		  }
		  return returnVal;
	    }

  		public void performHelp() {
  			// Opens this page's help file in a browser.
  			UiUtil.showHelpInBrowser("DPSelectObjectOptionsDB.htm");
  		}

  	}

    // In-out parameter for this wizard
    public static class DatapoolSelectOptions {
    	/**
    	 * Null until the select step stores an object.
    	 */
    	private CachedTestObject selectedObject = null;
		/**
		 * Starts at 0, which is INCLUDE_JUSTOBJECT.
		 */
		private int included = 0;

        // Include only the selected object
		public static final int INCLUDE_JUSTOBJECT 	= 0;
		// Include the object and its siblings
		public static final int INCLUDE_SIBLINGS 	= 1;
		// Include all objects
		public static final int INCLUDE_ALL 	       	= 2;



    	/**
		 * Returns the selected test object.
		 * @return The selected test object
		 */
    	public CachedTestObject getSelectedObject() {
    		return selectedObject;
    	}

		/**
		 * Sets the test object selected variable.
		 * @param selectedObject The new selected test object
		 */
    	public void setSelectedObject(CachedTestObject selectedObject) {
    		this.selectedObject = selectedObject;
    	}

        public int getIncluded() {
			return included;
		}

		/**
		 * Stored without range checks; populatePage treats unknown values as INCLUDE_JUSTOBJECT.
		 */
		public void setIncluded(int included) {
			this.included = included;
		}
    }



}
