/*
 * Shows a modal, single-page wizard in which the user picks scripts associated with the editor's
 * object map, with the given script names selected at the start. show builds the wizard and its
 * dialog, blocks until the dialog closes, then copies the wizard's finished flag. The page loads
 * the map's scripts from the datastore definition into a multi-select list and selects the entries
 * that match the given names. After show returns, getScriptNames reads the list's current
 * selection through the wizard and its page, so show must run first.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.ui.wizarddialog.Wizard;
import com.bravoria.test.ft.ui.wizarddialog.WizardDialog;
import com.bravoria.test.ft.ui.wizarddialog.WizardPage;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;

public class OmAssociatedScriptsDialog {
	
	private static final FtDebug debug =  new FtDebug ("ui");

    private IOmObjectMapEditor editor = null;
	/**
	 * Names to select at the start; passed unchanged to the page, which keeps only those also
	 * found among the map's scripts.
	 */
	private String[] scripts = null;
	private boolean finished = false;
	/**
	 * Created in show, so it is null until show has run.
	 */
	OmAssociatedScriptsWizard wizard = null;

	
	public OmAssociatedScriptsDialog (IOmObjectMapEditor editor, String [] scripts) {
		this.editor = editor;
		this.scripts = scripts;
	}
	
	public void show () {
		Frame frame = editor.getFrame();
		wizard = new OmAssociatedScriptsWizard (editor, scripts);
		WizardDialog wizardDialog = new WizardDialog (frame, wizard, true);
		wizardDialog.setResizable(true);
		// A modal dialog makes setVisible block until the dialog closes, so the check below sees
		// the wizard's final state.
		wizardDialog.setModal(true);
		UiUtil.setLocationCentered(wizardDialog);
        wizardDialog.setVisible (true);		
		// The wizard sets its flag only in performFinish, so closing the dialog any other way
		// leaves this false.
		if (wizard.isFinished())
			finished = true;		
    } 
	
	public boolean isFinished () {return finished;}
	
	/**
	 * Returns null, not an empty array, when nothing is selected.
	 */
	public String[] getScriptNames () { return wizard.getSelectedScripts(); };	
	
	static protected class OmAssociatedScriptsWizard extends Wizard {
		
		private boolean finished = false;
		private IOmObjectMapEditor editor = null;
		private String[] scripts = null;
		private OmAssociatedScriptsWizardPage scriptsPage = null;
		
		public OmAssociatedScriptsWizard (IOmObjectMapEditor editor, String [] scripts) {
			this.editor = editor;
			this.scripts = scripts;
			setWindowTitle (Message.fmt ("map.ui.assoc_scripts.title"));
			setHelpAvailable (true);			
		}

		public void addPages() {
			scriptsPage = new OmAssociatedScriptsWizardPage (editor, scripts);
			addPage(scriptsPage);						
        }
		
		public String getWindowTitle () {return Message.fmt ("map.ui.assoc_scripts.title");}
		
		public ImageIcon getDefaultPageImage () {return UiUtil.createImageIcon ("banners/associated_scripts_wiz");}
		
		/**
		 * Finishing only records the flag; the chosen scripts are read later from the list itself.
		 */
		public boolean performFinish() {
			finished = true;
			return finished;
		}
		
		public boolean isFinished () {return finished;};
		
		public String[] getSelectedScripts () {
			return scriptsPage.getSelectedScripts();
		}
		
			
	}// static class OmAssociatedScriptsWizard
	
	
	static protected class OmAssociatedScriptsWizardPage extends WizardPage {

	    public static final String PAGE_NAME = "OmAssociatedScriptsWizardPage";
		private IOmObjectMapEditor editor = null;
		private String[] selectedScripts = null;
        private JScrollPane containerPane = null;
		private JList scriptsList = null;
		
		public OmAssociatedScriptsWizardPage (IOmObjectMapEditor editor, String[] selectedScripts) {
			super (PAGE_NAME);
			// The page starts incomplete; aboutToDisplay and the isPageComplete override make it
			// complete once shown.
			setPageComplete(false);
			setTitle(Message.fmt ("map.ui.assoc_scripts.page_title"));
			setDescription(Message.fmt ("map.ui.assoc_scripts.page_description"));
			this.editor = editor;
			this.selectedScripts = selectedScripts;	
		}

		public Container createControl(Container parent) {
			String[] assocScripts = getAssociatedScripts();
			scriptsList = new JList(assocScripts);
			containerPane = new JScrollPane(scriptsList,
			JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
			JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			containerPane.setBorder( BorderFactory.createTitledBorder(
										   BorderFactory.createLoweredBevelBorder(), 
										   Message.fmt ("map.ui.assoc_scripts.label"),
										   TitledBorder.LEFT,
										   TitledBorder.ABOVE_TOP) );
            containerPane.setPreferredSize (new Dimension (150,150));
			scriptsList.setSelectionMode( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );				
			// The indices are computed against the same array the list was built from, so each
			// index points at the matching row.
			scriptsList.setSelectedIndices(getSelectedIndices (assocScripts, selectedScripts));										
			return containerPane;
		}
				
		/**
		 * The datastore definition is refreshed first, but only for maps that are not private. The
		 * map's script enumeration is then copied into an array, so a map with no scripts gives a
		 * zero-length array and an empty list.
		 */
		private String[] getAssociatedScripts () {
			if(!editor.isPrivateMap())
			{
			    if (FtDebug.DEBUG) debug.debug ("OM: AssociatedScripts: DatastoreDefinition.refresh start");
			    DatastoreDefinition.refresh(editor.getDatastore());
			    if (FtDebug.DEBUG) debug.debug ("OM: AssociatedScripts: DatastoreDefinition.refresh completed");
			}
			final Vector set = new Vector(20);
			String objectMapName = editor.getMapName();
			final Enumeration en = DatastoreDefinition.get(editor.getDatastore()).getObjectMapScripts(objectMapName);
			while (en.hasMoreElements()) {
				set.addElement(en.nextElement());
			}
			int size = set.size();
			String [] result = new String[size];
			for (int i = 0; i < size; i ++ ) {
				result[i] = (String) set.elementAt(i);
			}
			return result;			
		}
		
		/**
		 * Maps names to list positions, returning an empty array when either input is null or
		 * empty. One name is found by a linear scan that returns the first match. For more names,
		 * a table maps each associated script to its index; with a duplicated name the later index
		 * wins. Unknown names are dropped, and the order follows selectedScripts. Example: assoc
		 * {"a","b","c"} and selected {"c","x","a"} give [2, 0].
		 */
		private int[] getSelectedIndices(final String[] assocScripts, final String[] selectedScripts) {
			if (assocScripts == null || assocScripts.length == 0) return new int[0];
			if (selectedScripts == null || selectedScripts.length == 0) return new int[0];
			if (selectedScripts.length == 1) {
				final String script = selectedScripts[0];
				for (int i = 0; i < assocScripts.length; i++) {
					if (script.equals(assocScripts[i])) return new int[] {i};
				}
				return new int[0];
			}
			int scriptCount = assocScripts.length;						
			Hashtable hashem = new Hashtable(256);
			for (int i = 0; i < scriptCount; i++) {
			    String assocScript = assocScripts[i];
			    hashem.put(assocScript, new Integer (i));
			}
			Vector vectorem = new Vector(selectedScripts.length);
			for (int i = 0; i < selectedScripts.length; i++) {
			    String sc = selectedScripts[i];
				Object obj = hashem.get(sc);
				if (obj != null) vectorem.addElement(obj);
			}
			int size = vectorem.size();
			int [] result = new int[size];
			for (int i = 0; i < size; i++) {
				result[i] = ((Integer) vectorem.get(i)).intValue();
			}			
			return result;
		}
		
	    /**
	     * Returns null when the list is not built yet or has no selection; otherwise it returns
	     * the selected values in the list's order.
	     */
	    public String[] getSelectedScripts () {	
		    if (FtDebug.DEBUG) debug.debug ("OM: AssocScripts: getSelectedScripts: " +(scriptsList != null));		    
			final Object[] objs = (scriptsList != null) ? scriptsList.getSelectedValues() : null;
			String[] selectedScripts = null;
			if (objs != null && objs.length > 0) {
				int count = objs.length;
				selectedScripts = new String[count];
				for (int i = 0; i < count; i++) {
					selectedScripts[i] = (String) objs[i];
				}
			}
		    if (FtDebug.DEBUG) debug.debug ("OM: AssocScripts: getSelectedScripts: " +selectedScripts);
			return selectedScripts;
		}
	    
	    public void aboutToDisplay () { setPageComplete (true); }

	    /**
	     * Always true, so the wizard can finish even with no script selected.
	     */
	    public boolean isPageComplete () { return true; }
	    
	    public void performHelp () {
	        UiUtil.showHelp ("OmAssociatedScripts.htm");
	    }	
	}// End class - static class OmAssociatedScriptsWizardPage
}
