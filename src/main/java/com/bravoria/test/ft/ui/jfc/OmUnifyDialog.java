/*
 * Runs a modal two-page wizard that unifies a source mapped test object with a target in the
 * editor's object map. OmUnifyDialog builds an OmUnifyWizard, which asks the object map for a
 * merged object as soon as it is constructed. The first page shows the source, the target and the
 * merged result side by side. The second page registers itself as a tracker with a
 * ScriptDefinitionManager: startScript opens one tree node per script, foundElement adds a leaf
 * for each reference, and endScript gives a placeholder to a script that has none. On finish, the
 * wizard commits the merge through setThisToThat, passes the script manager only when
 * needToUpdateScriptDefs asks for it, and saves the editor when that call returns true.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.cm.CMScriptTransaction;
import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.object.map.ScriptDefinitionManager;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.sys.RegisteredConverters;
import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.ui.wizarddialog.IWizardPage;
import com.bravoria.test.ft.ui.wizarddialog.Wizard;
import com.bravoria.test.ft.ui.wizarddialog.WizardDialog;
import com.bravoria.test.ft.ui.wizarddialog.WizardPage;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.value.RegularExpression;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Provides the wizard dialog for unifying a source object with a target object.
 * 
 */
public class OmUnifyDialog
{
	/**
	 * Shared debug channel; OmUnifyWizard.deb also logs through it, because that class declares no
	 * logger of its own.
	 */
	private static final FtDebug debug = new FtDebug("ui");


	private IOmObjectMapEditor editor = null;
	private IMappedTestObject   sourceMTO = null;
	private IMappedTestObject   targetMTO = null;

	/**
	 * Stays null until show runs, which is why isFinished guards it; each show call replaces it
	 * with a fresh wizard, so the merge is computed again.
	 */
	private OmUnifyWizard wizard = null;

	public OmUnifyDialog(IOmObjectMapEditor editor, IMappedTestObject sourceMTO, IMappedTestObject targetMTO) {
		this.editor      = editor;
		this.sourceMTO   = sourceMTO;
		this.targetMTO   = targetMTO;
	}
	/**
	 * Because the dialog is modal, setVisible blocks until the user finishes or cancels, so the
	 * dialog and wizard are disposed only after the user is done.
	 */
	public void show() {
		Frame frame = this.editor.getFrame();
		this.wizard = new OmUnifyWizard(editor, sourceMTO, targetMTO);
		WizardDialog dlg = new WizardDialog(frame, this.wizard);
		dlg.setResizable(true);
		dlg.setModal(true);
		UiUtil.setLocationCentered(dlg);
		dlg.setVisible(true);
		dlg.dispose();
		this.wizard.dispose();
	}
	/**
	 * Returns false before show has run; after that it reports the last wizard's flag, which only
	 * performFinish sets.
	 */
	public boolean isFinished() {
		return this.wizard != null ? this.wizard.isFinished() : false;
	}

    /**
 	 * The wizard page listing the scripts that reference the objects being unified.
 	 */
	public static class OmUnifyScriptDefWizardPage extends WizardPage
	                                               implements ScriptDefinitionManager.IScriptTracker  
	{
		private static FtDebug debug = new FtDebug("ui");

		public static final String PAGE_NAME = "OmUnifyScriptDefWizardPage";

		private IOmObjectMapEditor editor = null;
		
		private IMappedTestObject sourceMTO = null;
		private IMappedTestObject targetMTO = null;
		private IMappedTestObject mergedMTO = null;
		
		/**
		 * Created lazily by getScriptDefinitionManager and handed to the wizard's performFinish,
		 * so the manager that located the references is the same one given to setThisToThat.
		 */
		private ScriptDefinitionManager scriptDefMgr = null;
		/**
		 * Starts true, so performFinish still passes the script manager if aboutToDisplay never
		 * ran; aboutToDisplay clears it before each search, and foundElement sets it again on the
		 * first reference.
		 */
		private boolean                 foundIdInAScript = true;
		/**
		 * Set in startScript for a script that is read-only and not checked in; it is only ever
		 * OR-ed, so once true it stays true for this page instance and keeps the page incomplete.
		 */
		private boolean                 badJuJu = false;		

		private JPanel containerPane = null;

	    private JLabel description = null;
		private JTree  scriptAssets = null;
		private JScrollPane scriptsPane = null;

	    /**
	     * Its children are one node per script, each holding a ScriptElement, and each script node
	     * holds either one leaf per reference use or a single placeholder leaf.
	     */
	    DefaultMutableTreeNode treeRoot = null;
	    /**
	     * The node that foundElement appends to; startScript replaces it for each new script.
	     */
	    DefaultMutableTreeNode currentScriptNode = null;

        /**
         * Lazily creates the script definition manager for the edited map,
         * refreshing the datastore definitions first for a shared map.
         *
         * @return ScriptDefinitionManager
         */
        protected ScriptDefinitionManager getScriptDefinitionManager() {
        	// Because the manager is cached, the datastore refresh for a shared map happens at
        	// most once per page instance, on the first call.
        	if (this.scriptDefMgr == null) {
        		if (!editor.isPrivateMap()) {
					if (FtDebug.DEBUG) {
						debug.debug("DatastoreDefinition.refresh start");
					}
        			DatastoreDefinition.refresh(editor.getDatastore());
					if (FtDebug.DEBUG) {
						debug.debug("DatastoreDefinition.refresh completed");
					}
        		}
        		this.scriptDefMgr = new ScriptDefinitionManager(editor.getDatastore(), this.editor.getMapName());        		
        	}
        	return this.scriptDefMgr;
        }

        /**
         * Read by performFinish to decide whether the script manager or null goes to
         * setThisToThat.
         */
        protected boolean needToUpdateScriptDefs() {
        	return this.foundIdInAScript;
        }

		/**
		 * Constructs a new wizard page.
		 */
		public OmUnifyScriptDefWizardPage(IOmObjectMapEditor editor, IMappedTestObject mergedMTO, IMappedTestObject sourceMTO, IMappedTestObject targetMTO) {
			super(PAGE_NAME);

			// Starts incomplete; aboutToDisplay later sets completion from badJuJu once the script
			// search is done.
			setPageComplete(false);
			setTitle(Message.fmt("map.ui.unify.page2_title"));
			setDescription(Message.fmt("map.ui.unify.page2_description"));

			this.editor      = editor;
			this.sourceMTO   = sourceMTO;
			this.targetMTO   = targetMTO;
			this.mergedMTO   = mergedMTO;
		}

		/**
		 * Create the page controls.
		 */
		public Container createControl(Container parent) {
			if (FtDebug.DEBUG) {
				debug.debug("OmUnifyScriptDefWizardPage.createControl start");
		    }
			
			containerPane = new JPanel();
			containerPane.setLayout(new BorderLayout());
			containerPane.setPreferredSize(new Dimension(370, 250));
			containerPane.setBounds(0, 0, 370, 250);

			this.description = new JLabel(Message.fmt("map.ui.unify.scriptdef.nodes.description"));
			this.description.setHorizontalAlignment(JTextField.LEFT);
			this.description.setAlignmentX(JLabel.LEFT_ALIGNMENT);
			this.description.setAlignmentY(JLabel.TOP_ALIGNMENT);
			containerPane.add(this.description, BorderLayout.NORTH);

			this.scriptAssets = new JTree();
		    DefaultTreeCellRenderer rendrer = new DefaultTreeCellRenderer();
		    
		    rendrer.setClosedIcon(UiUtil.createImageIcon("script_16"));
		    rendrer.setOpenIcon(UiUtil.createImageIcon("script_16"));    			    
		    rendrer.setLeafIcon(UiUtil.createImageIcon("testobject_16"));    			    		   		
		    this.scriptAssets.setCellRenderer(rendrer);

			this.scriptAssets.setShowsRootHandles(true);
			this.scriptAssets.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

		    // The root label joins the map name and datastore with " : ", e.g. "Orders : shared";
		    // aboutToDisplay hides the root anyway with setRootVisible(false).
		    this.treeRoot = new DefaultMutableTreeNode(
		    						new StringBuffer().append(editor.getMapName())
		                                              .append(" : ")
		                                              .append(this.editor.getDatastore())
		                                              .toString());
            // A JTree built with no arguments uses a DefaultTreeModel filled with sample nodes, so
            // the cast holds, and setting the root discards that sample content.
            DefaultTreeModel model = (DefaultTreeModel)this.scriptAssets.getModel();                                              
		    model.setRoot(this.treeRoot);
		    			
			this.scriptsPane = new JScrollPane(this.scriptAssets,
												      JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
												      JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			
			this.scriptsPane.setPreferredSize(new Dimension(360, 200));
			containerPane.add(this.scriptsPane, BorderLayout.CENTER);
												            
			if (FtDebug.DEBUG) {
				debug.debug("OmUnifyScriptDefWizardPage.createControl complete");
		    }
			
			return this.containerPane;
		}
		
		/**
		 * Perform the help.
		 */
		public void performHelp() {
			UiUtil.showHelp("OmReplaceTestObjectDetails.htm");
		}

		/**
		 * Locates the scripts referencing the unified objects and fills the tree.
		 */
		public void aboutToDisplay() {
			if (FtDebug.DEBUG) {
				debug.debug("OmUnifyScriptDefWizardPage.aboutToDisplay start");
		    }

			// The first call makes sure the manager exists, including the refresh for a shared
			// map, before foundIdInAScript is cleared; the second call below just returns the
			// cached instance.
			getScriptDefinitionManager();
			this.foundIdInAScript = false;

			// Clearing the children lets each display rebuild the tree from scratch, for example
			// when the user goes back a page and then forward again.
			this.treeRoot.removeAllChildren();

            ScriptDefinitionManager defMgr = getScriptDefinitionManager();
            // The source comes first, followed by its descendants in depth-first order, so index 0
            // always holds the source's own id.
            String[] ids = getIds(this.sourceMTO);
            // When the merged object kept the source's id, the search looks for the target's id in
            // slot 0 instead, while the descendant ids stay those of the source subtree.
            if (this.mergedMTO.getId().equals(this.sourceMTO.getId())) {
				//    change source id to targets
				ids[0] = this.targetMTO.getId();            	
            }
            // locateMapIds calls back into startScript and foundElement on this page while it
            // walks the scripts.
            defMgr.locateMapIds(ids, this, true);
            // Closes the last script: startScript only closes the previous script when the next
            // one begins, so the final one needs this call to get its placeholder.
            endScript();			                     

            DefaultTreeModel model = (DefaultTreeModel)this.scriptAssets.getModel();
            // The nodes were added straight to treeRoot without model events, so the model has to
            // be told its structure changed before the tree can show them.
            model.nodeStructureChanged(this.treeRoot);
			this.scriptAssets.invalidate();
            this.scriptAssets.setRootVisible(false);

            if (FtDebug.DEBUG) {
				debug.debug("OmUnifyScriptDefWizardPage.aboutToDisplay walk script assets");
		    	
		    }            
			// Expands only the scripts that hold real references; a script whose only child is the
			// placeholder stays collapsed.
			for (int ii = 0; ii < this.treeRoot.getChildCount(); ii++) {
				DefaultMutableTreeNode scriptNode = (DefaultMutableTreeNode)this.treeRoot.getChildAt(ii);
			    if (hasScriptReferences(scriptNode)) {
				    this.scriptAssets.expandPath(new TreePath(scriptNode.getPath()));
				}
			}
			
			// One script that is read-only and not checked in is enough to block completion and
			// show the error text.
			setPageComplete(!this.badJuJu);
			if (this.badJuJu) {
				setErrorMessage(Message.fmt("objectmap.unify.can_not_update_script"));
			}

			if (FtDebug.DEBUG) {
			    debug.debug("OmUnifyScriptDefWizardPage.aboutToDisplay complete");
		    }
		}

		/**
		 * Flattens the object and all of its descendants into ids. For example, a source with two
		 * children, where the first child has one child of its own, gives four ids in the order
		 * source, child1, grandchild, child2.
		 */
		private String[] getIds(IMappedTestObject mtObj) {
			Vector allObjs = new Vector(100);
			
			getIds(mtObj, allObjs);
			String[] ids = new String[allObjs.size()];
			
			for (int ii = 0, iiMax = allObjs.size(); ii < iiMax; ii++) {
			    ids[ii] = ((IMappedTestObject)allObjs.get(ii)).getId();
			}
			return ids;			
		}
		
		/**
		 * Each object is added before its children are visited, which keeps parents ahead of their
		 * descendants; for a null object its children are skipped.
		 */
		private void getIds(IMappedTestObject mtObj, Vector allOjs) {
			allOjs.addElement(mtObj);
        	IMappedTestObject[] childObjs = (mtObj != null) ? mtObj.getChildren() : null;
			for (int ii = 0, iiMax = (childObjs != null) ? childObjs.length : 0; ii < iiMax; ii++) {
				getIds(childObjs[ii], allOjs);
			}							
		}		

		/**
		 * The tracking of use of an element begins now in a script
		 *
		 * @param   script                   The definition
		 * @param   transaction              The associated transaction
		 * @param   isReadOnly               Read only script.
		 * @param   isCheckedIn              Is checked in.
		 */
		public void startScript(ScriptDefinition script,
		                        CMScriptTransaction transaction,
		                        boolean isReadOnly, boolean isCheckedIn) {
			if (FtDebug.DEBUG) {
				debug.verbose(new StringBuffer().append("Map: Unify: Script: ").append(script).append(": ").append(isReadOnly).append(" ").append(isCheckedIn).toString());
		    }
			// The previous script is closed first, so it gets its placeholder if no reference was
			// reported for it.
			endScript();
		    ScriptElement elm = new ScriptElement(script.getScriptName(), isReadOnly, isCheckedIn);
		    this.currentScriptNode = new DefaultMutableTreeNode(elm);
		    this.treeRoot.add(this.currentScriptNode);
		    // For example, readOnly true with checkedIn false sets the flag, while readOnly true
		    // with checkedIn true leaves it unchanged; OR-ing keeps an earlier blocked script from
		    // being forgotten.
		    this.badJuJu = this.badJuJu || (isReadOnly && !isCheckedIn);
		}

		/**
		 * The tracking of use of an element is complete for a script
		 */
		private void endScript() {
			// Only an existing script node with no children gets the placeholder, so the call
			// before the first script, with the node still null, does nothing.
			if (this.currentScriptNode != null && this.currentScriptNode.getChildCount() == 0) {
				this.currentScriptNode.add(new DefaultMutableTreeNode(Message.fmt("map.ui.scriptdef.modify.none")));
			}
		}

		/**
		 * Returns false for a null node or a node with no children, and true for two or more
		 * children without looking at them; only a single child is compared against the
		 * placeholder.
		 */
		private boolean hasScriptReferences(DefaultMutableTreeNode scriptNode) {
			if (scriptNode == null || scriptNode.getChildCount() == 0) {
				return false;
			}
			if (scriptNode.getChildCount() > 1) { 
			    return true;
			}
			TreeNode node = scriptNode.getChildAt(0);
			DefaultMutableTreeNode n0 = (DefaultMutableTreeNode)node;
			// The same localized message that endScript inserts tells a placeholder apart from one
			// real reference, so a use text equal to that message also counts as no reference.
			return !n0.getUserObject().equals(Message.fmt("map.ui.scriptdef.modify.none"));
		}
		
		/**
		 * A reference to element found
		 */
		public void foundElement(String use, String id) {
			if (FtDebug.DEBUG) {
				debug.verbose(new StringBuffer().append("Map: Unify: Element: ").append(use).toString());
		    }
		    if (this.currentScriptNode.isLeaf()) {
		    	
		    }
		    // Each reference becomes a leaf labelled with its use text under the current script;
		    // the id argument is only passed in and not stored.
		    this.currentScriptNode.add(new DefaultMutableTreeNode(use));
		    // A single reference anywhere is enough to have performFinish pass the script manager
		    // along.
		    this.foundIdInAScript = true; 
		}

		/**
		 * User object of a script node; the tree shows it through toString.
		 */
		private static class ScriptElement {
			private static final String READ_ONLY        = new StringBuffer().append(" (")
			                                                                 .append(Message.fmt("objectmap.unify.read_only"))
			                                                                 .append(")").toString();
			private static final String REQUIRES_CHECK_OUT = new StringBuffer().append(" (")
                                                                             .append(Message.fmt("objectmap.unify.requires_check_out"))
                                                                             .append(")").toString();
            private String  name;
            private boolean readOnly;
            private boolean checkedIn;
			
            public ScriptElement(String name, boolean readOnly, boolean checkedIn) {
                this.name      = name;
				this.readOnly  = readOnly;
				this.checkedIn = checkedIn;
            }
            /**
             * Reports only the read-only state and ignores whether the script is checked in.
             */
            public boolean hasIssues() {
            	return this.readOnly;
            }
            /**
             * checkedIn is tested first, so a checked-in script gets the requires-check-out suffix
             * whether or not it is read-only. For example, name "Login" with readOnly true and
             * checkedIn false gives "Login (" plus the read-only text plus ")", and with both
             * false it gives just "Login".
             */
            public String toString() {
            	return (this.checkedIn)  ? new StringBuffer().append(this.name).append(REQUIRES_CHECK_OUT).toString() 
            		                     : (this.readOnly)   ? new StringBuffer().append(this.name).append(READ_ONLY).toString() 
            		                                         : this.name;		    	
            }
		}
	}

    /**
 	 * The wizard page for unifying two Mapped Test Objects.
 	 */
	public static class OmUnifyWizardPage extends WizardPage
	{
		private static FtDebug debug = new FtDebug("ui");

		public static final String PAGE_NAME = "OmUnifyWizardPage";

		private IOmObjectMapEditor editor = null;
		
		private IMappedTestObject sourceMTO = null;
		private IMappedTestObject targetMTO = null;
		private IMappedTestObject mergedMTO = null;
		
		private JPanel containerPane = null;

		private JLabel description1 = null;
		private JLabel description2 = null;
		private JLabel description3 = null;

		private JPanel mergedPanel = null;
		private OmMappedTestObjectDisplay mtoMergedDisplay = null;
		private JPanel mtoPanel = null;
		private OmMappedTestObjectDisplay mtoSourceDisplay = null;
		private JLabel mtoSeparator = null;
		private JLabel description4 = null;
		private OmMappedTestObjectDisplay mtoTargetDisplay = null;
		private JLabel description5 = null;
		
		/**
		 * Constructs a new wizard page.
		 */
		public OmUnifyWizardPage(IOmObjectMapEditor editor, IMappedTestObject mergedMTO, IMappedTestObject sourceMTO, IMappedTestObject targetMTO) {
			super(PAGE_NAME);

			setPageComplete(false);
			setTitle(Message.fmt("map.ui.unify.page_title"));
			setDescription(Message.fmt("map.ui.unify.page_description"));

			this.editor      = editor;
			this.mergedMTO   = mergedMTO;
			this.sourceMTO   = sourceMTO;
			this.targetMTO   = targetMTO;
		}

		/**
		 * Create the page controls.
		 */
		public Container createControl(Container parent) {
			if (FtDebug.DEBUG) {
				debug.debug("OmUnifyWizardPage.createControl start");
		    }
			
			this.containerPane = new JPanel();
			this.containerPane.setLayout(new BoxLayout(this.containerPane, BoxLayout.Y_AXIS));
			this.containerPane.setBounds(0, 0, 370, 250);
			this.containerPane.setAlignmentX(JPanel.LEFT_ALIGNMENT);
			this.containerPane.setAlignmentY(JPanel.TOP_ALIGNMENT);

			this.description1 = new JLabel(Message.fmt("map.ui.unify.description1"));
			this.description1.setPreferredSize(new Dimension(0, 20));
			this.description1.setAlignmentX(JLabel.LEFT_ALIGNMENT);
			this.description1.setAlignmentY(JLabel.TOP_ALIGNMENT);
			this.containerPane.add(this.description1);

			// Adds one to what getChildCount(true) reports, so the object itself is counted; for
			// example, 3 gives the text "4".
			String count = Integer.toString(this.sourceMTO.getChildCount(true)+1);
			this.description2 = new JLabel(Message.fmt("map.ui.unify.description2", count));
			this.description2.setPreferredSize(new Dimension(0, 20));
			this.description2.setAlignmentX(JLabel.LEFT_ALIGNMENT);
			this.description2.setAlignmentY(JLabel.TOP_ALIGNMENT);
			this.containerPane.add(this.description2);

			count = Integer.toString(this.targetMTO.getChildCount(true)+1);
			this.description3 = new JLabel(Message.fmt("map.ui.unify.description3", count));
			this.description3.setPreferredSize(new Dimension(0, 20));
			this.description3.setAlignmentX(JLabel.LEFT_ALIGNMENT);
			this.description3.setAlignmentY(JLabel.TOP_ALIGNMENT);
			this.containerPane.add(this.description3);

			this.mergedPanel = new JPanel();
			this.mergedPanel.setLayout(new BoxLayout(this.mergedPanel, BoxLayout.X_AXIS));
			TitledBorder border = BorderFactory.createTitledBorder(
					                             BorderFactory.createEmptyBorder(),
					                             Message.fmt("map.ui.unify.merged_mto_label"));
			 border.setTitlePosition(TitledBorder.ABOVE_TOP);
			 border.setTitleJustification(TitledBorder.LEFT);
			 this.mergedPanel.setBorder(border);
			 // Built with true where the source and target displays below pass false, and both of
			 // those receive this display as their last argument, which links them to it.
			 this.mtoMergedDisplay = new OmMappedTestObjectDisplay(this.mergedMTO, null, true, new DirtyBit());
			 this.mtoMergedDisplay.setPreferredSize(new Dimension(230, 150));
			 this.mergedPanel.add(this.mtoMergedDisplay);
			 this.mergedPanel.setAlignmentX(JLabel.LEFT_ALIGNMENT);
			 this.mergedPanel.setAlignmentY(JLabel.TOP_ALIGNMENT);
			 this.containerPane.add(this.mergedPanel);
			 
			this.mtoPanel = new JPanel();
			this.mtoPanel.setLayout(new BoxLayout(this.mtoPanel, BoxLayout.X_AXIS));
			this.mtoPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
			this.mtoPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
			this.mtoPanel.setAlignmentY(JPanel.TOP_ALIGNMENT);

			JPanel mtoSourcePanel = new JPanel();
			mtoSourcePanel.setLayout(new BoxLayout(mtoSourcePanel, BoxLayout.Y_AXIS));
			
			this.description4 = new JLabel(Message.fmt("map.ui.unify.description4", this.sourceMTO.getSimpleDescription()));
			this.description4.setHorizontalAlignment(JTextField.LEFT);
			this.description4.setAlignmentX(JLabel.LEFT_ALIGNMENT);
			this.description4.setAlignmentY(JLabel.TOP_ALIGNMENT);
			this.description4.setPreferredSize(new Dimension(0, 30));
			mtoSourcePanel.add(this.description4);

			// Passing mtoMergedDisplay connects the source display to the merged display above.
			this.mtoSourceDisplay = new OmMappedTestObjectDisplay(this.sourceMTO, null, false, new DirtyBit(), this.mtoMergedDisplay);
			this.mtoSourceDisplay.setPreferredSize(new Dimension(230, 150));
			this.mtoSourceDisplay.setAlignmentX(JLabel.LEFT_ALIGNMENT);
			this.mtoSourceDisplay.setAlignmentY(JLabel.TOP_ALIGNMENT);
			mtoSourcePanel.add(this.mtoSourceDisplay);

			this.mtoPanel.add(mtoSourcePanel);

			this.mtoSeparator = new JLabel(UiUtil.createImageIcon("forward_16"), JLabel.CENTER);
			this.mtoSeparator.setMinimumSize(new Dimension(30, 20));
			this.mtoSeparator.setMaximumSize(new Dimension(60, 20));
			this.mtoSeparator.setAlignmentX(JLabel.CENTER_ALIGNMENT);
			this.mtoSeparator.setAlignmentY(JLabel.CENTER_ALIGNMENT);

			this.mtoPanel.add(this.mtoSeparator);

			JPanel mtoTargetPanel = new JPanel();
			mtoTargetPanel.setLayout(new BoxLayout(mtoTargetPanel, BoxLayout.Y_AXIS));
			
			this.description5 = new JLabel(Message.fmt("map.ui.unify.description5", this.targetMTO.getSimpleDescription()));
			this.description5.setHorizontalAlignment(JTextField.LEFT);
			this.description5.setPreferredSize(new Dimension(0, 30));
			this.description5.setAlignmentX(JLabel.LEFT_ALIGNMENT);
			this.description5.setAlignmentY(JLabel.TOP_ALIGNMENT);
			mtoTargetPanel.add(this.description5);

			this.mtoTargetDisplay = new OmMappedTestObjectDisplay(this.targetMTO, null, false, new DirtyBit(), this.mtoMergedDisplay);
			this.mtoTargetDisplay.setPreferredSize(new Dimension(230, 150));
			this.mtoTargetDisplay.setAlignmentX(JLabel.LEFT_ALIGNMENT);
			this.mtoTargetDisplay.setAlignmentY(JLabel.TOP_ALIGNMENT);
			mtoTargetPanel.add(this.mtoTargetDisplay);

			this.mtoPanel.add(mtoTargetPanel);
			this.containerPane.add(this.mtoPanel);
												            
			if (FtDebug.DEBUG) {
				debug.debug("OmUnifyWizardPage.createControl complete");
		    }
			
			return this.containerPane;
		}
		
		/**
		 * Warns when the source and target class names do not fully match.
		 */
		public void aboutToDisplay() {
			if (FtDebug.DEBUG) {
				debug.debug("OmUnifyWizardPage.aboutToDisplay start");
		    }
		    boolean bOk = true;
		    // Kept as Object because a class name may be a RegularExpression instead of a plain
		    // value.
		    Object srcClassName = this.sourceMTO.getClassName();
		    Object tgtClassName = this.targetMTO.getClassName();
		    // When the source name is a RegularExpression it is passed first to doCompare;
		    // otherwise the target's name goes first. A score of at least 100 counts as a match,
		    // and any lower score only shows a warning.
		    if (srcClassName instanceof RegularExpression) {
		    	bOk = RegisteredConverters.doCompare(srcClassName, tgtClassName) >= 100;
		    }
		    else {
		    	bOk = RegisteredConverters.doCompare(tgtClassName, srcClassName) >= 100;
		    }
		    if (!bOk) {
				String[] msg = { Message.fmt("ui.om.editor.unify.different_types") };
				MessageDialog.show(this.editor.getFrame(),
							       msg,
							       Message.fmt("ui.om.editor.unify.different_types.title"),
							       MessageDialog.OK,
							       MessageDialog.WARNING_MSG,
							       null);
		    }
 
			// The page completes even after a mismatch warning, so the user can still go on.
			setPageComplete(true);
			
			if (FtDebug.DEBUG) {
				debug.debug("OmUnifyWizardPage.aboutToDisplay complete");
		    }
		}

		/**
		 * Always reports the page as complete.
		 */
		public boolean isPageComplete() {
			return true;
		}

		/**
		 * Perform the help.
		 */
		public void performHelp() {
			UiUtil.showHelp("OmReplaceTestObject.htm");
		}

		/**
		 * Saves the merged display's edits before moving to the next page.
		 */
		public IWizardPage getNextPage() {
			// The null check covers the case where createControl has not built the display;
			// otherwise its data is saved before the next page comes up.
			if (this.mtoMergedDisplay != null) {
				this.mtoMergedDisplay.saveData();
			}
			return super.getNextPage();
		}
	}

    /**
	 * Wizard that unifies a source test object with a target test object.
	 */
	public static class OmUnifyWizard extends Wizard
	{
		/**
		 * Only performFinish sets it; the dialog's isFinished reads it.
		 */
		private boolean finished = false;

		private IOmObjectMapEditor editor = null;

		private IMappedTestObject mergedMTO = null;
		private IMappedTestObject sourceMTO = null;
		private IMappedTestObject targetMTO = null;

		private OmUnifyWizardPage unifyPage = null;
		private OmUnifyScriptDefWizardPage scriptDefPage = null;

		/**
		 * Constructs a new wizard.
		 */
		public OmUnifyWizard(IOmObjectMapEditor editor, IMappedTestObject sourceMTO, IMappedTestObject targetMTO) {

			// deb writes output only when debugging is enabled, so these calls are harmless
			// otherwise.
			deb(sourceMTO);
			deb(targetMTO);
			
			this.editor      = editor;
  		    this.sourceMTO   = sourceMTO;
  		    this.targetMTO   = targetMTO;
  		    // The merge is computed here, before any page is shown, and the same mergedMTO goes to
  		    // both pages and to setThisToThat in performFinish.
  		    this.mergedMTO   = editor.getObjectMap().mergeThisToThat(sourceMTO, targetMTO);
  		    deb(this.mergedMTO);
  		    setWindowTitle(Message.fmt("map.ui.unify.testobject", editor.getMapName()));
			setHelpAvailable(true);
		}

		/**
		 * Add the pages for this wizard.
		 */
		public void addPages() {
			// Pages are added in order: the comparison page first, then the script references
			// page.
			this.unifyPage = new OmUnifyWizardPage(this.editor, this.mergedMTO, this.sourceMTO, this.targetMTO);
			addPage(this.unifyPage);
			this.scriptDefPage = new OmUnifyScriptDefWizardPage(this.editor, this.mergedMTO, this.sourceMTO, this.targetMTO);
			addPage(this.scriptDefPage);
		}

		/**
		 * Get the window title to display for this wizard.
		 */
		public String getWindowTitle() {
  	        // Returns the titlebar message no matter what title the constructor passed to
  	        // setWindowTitle.
  	        return Message.fmt("map.ui.unify.titlebar");
		}

		/**
		 * Get the default image for this wizard.
		 */
		public ImageIcon getDefaultPageImage() {
			return UiUtil.createImageIcon("banners/om_unify_objects_wiz");
		}

		/**
		 * Performs the finish of this wizard.
		 */
		public boolean performFinish() {
			
			// This branch is taken when a reference was found, or when the script page never ran
			// its search. In that case the manager is fetched, and created if needed, so that
			// setThisToThat gets it; otherwise null is passed. In both branches the editor is
			// saved only when setThisToThat returns true.
			if (this.scriptDefPage.needToUpdateScriptDefs()) {
				ScriptDefinitionManager  scriptDefMgr = scriptDefPage.getScriptDefinitionManager();
				if (this.editor.getObjectMap().setThisToThat(this.sourceMTO,
		                                                     this.targetMTO,
		                                                     this.mergedMTO,
		                                                     scriptDefMgr)) {
					this.editor.save(false);
				}
			}
			else {
				if (this.editor.getObjectMap().setThisToThat(this.sourceMTO,
                                                             this.targetMTO,
                                                             this.mergedMTO,
                                                             null)) {
					this.editor.save(false);
				}				
			}
			// Set even when setThisToThat returned false, so isFinished means finish ran, not that
			// the merge was applied.
			this.finished = true;
			return this.finished;
		}

		/**
		 * Logs the object's simple description and each property name and value, only when
		 * debugging is enabled; a null property list gives no property lines.
		 */
		private void deb(IMappedTestObject mtObj) {
			if (FtDebug.DEBUG) {
				debug.debug("Unify MTO: " + mtObj.getSimpleDescription());
				String[] props = mtObj.getPropertyNames();
				for (int ii = 0, iiMax = (props != null) ? props.length : 0; ii < iiMax; ii++) {
					debug.debug("    " + props[ii] + ": " + mtObj.getProperty(props[ii]));
				}
			}			
		}

		/**
		 * Will return true if this wizard was finished.
		 */
		public boolean isFinished() {
			return this.finished;
		}
	}

}
