/*
 * Moves a mapped test object under a different ancestor or makes it a top-level object of the map.
 * The page shows the object's ancestor chain as a tree, with the topmost ancestor as root and the
 * direct parent as the single leaf, plus a checkbox that keeps a parent. With the box checked the
 * user must pick a node in the tree. With it unchecked the object gets no parent. performFinish
 * detaches the object from its current parent and then either attaches it to the picked ancestor
 * or registers it as top-level. Tree clicks and checkbox changes ask the container to update its
 * buttons, so isPageComplete is checked again.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.ui.RoleMap;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.ui.wizarddialog.Wizard;
import com.bravoria.test.ft.ui.wizarddialog.WizardPage;
import com.bravoria.test.ft.util.Message;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class OmConvertToDescriptionObjectWizard extends Wizard {

	private IOmObjectMapEditor editor = null;
	private IMappedTestObject selectedObject = null;
	private OmConvertToDescriptionObjectPage convertToDescPage = null;
	private OmMappedObjectTree omTree = null;
	/**
	 * Set only by performFinish; isFinished also requires the page to still be complete.
	 */
	private boolean canFinish = false;

    /**
     * Leaves the editor, object and tree null, yet createControl and performFinish use them, so
     * the three-argument constructor is needed for a working wizard.
     */
    public OmConvertToDescriptionObjectWizard () { super(); }

	public OmConvertToDescriptionObjectWizard (final IOmObjectMapEditor editor, final IMappedTestObject mto, final OmMappedObjectTree mappedObjectTree) {
	    super();
		this.editor = editor;
		this.selectedObject = mto;
		this.omTree = mappedObjectTree;
		setWindowTitle (Message.fmt ("map.ui.popupmenu.testobject.convertdo"));
		setHelpAvailable (true);		
		canFinish = false;
	}	
	
	public boolean performFinish() {		
	    // Null when the checkbox is cleared, which sends the object to the top level below.
	    final IMappedTestObject newParent = convertToDescPage.getSelected();
		final IMappedTestObject previousParent = selectedObject.getParent ();
		// The object must have a parent here, since it is dereferenced; the page's tree is built
		// from that same parent chain.
		selectedObject.getParent().removeChild(selectedObject);
		if (newParent != null ) {
			selectedObject.setParent(newParent);
		} else { 
		    // Without a new parent the object is registered by id as a top-level object of the
		    // editor's map, and its parent reference is cleared.
		    editor.getObjectMap().registerTopLevelObject(selectedObject.getId());
			if (previousParent != null) {
			    selectedObject.setParent((IMappedTestObject)null);
			}
		}		
		canFinish = true;
		return true; 
	}
	
	/**
	 * Both steps are needed: performFinish must have run, and the page must still accept the
	 * current checkbox and tree state.
	 */
	public boolean isFinished () {
		if (canFinish && convertToDescPage != null)
			return convertToDescPage.isPageComplete();
		else 
			return false;
	}

	public void addPages() {
		convertToDescPage =	new OmConvertToDescriptionObjectPage (Message.fmt ("map.ui.popupmenu.testobject.convertdo"));
		addPage(convertToDescPage);				
	}

	public String getWindowTitle() {return Message.fmt ("map.ui.popupmenu.testobject.convertdo");}

	public ImageIcon getDefaultPageImage() {
	    return UiUtil.createImageIcon ("banners/om_object_description_object_wiz");
	}

	/**
	 * An inner, non-static class, so it reads the wizard's selectedObject and omTree directly.
	 */
	class OmConvertToDescriptionObjectPage	extends WizardPage	{
		
		private JPanel pagePane = null;
		private JPanel containerPane = null;
		private JTree tree = null;
		private  JCheckBox anchorParent = null;
		private JScrollPane treePane = null;
		
		protected OmConvertToDescriptionObjectPage (final String pageName)
		{
			super(pageName);
			setTitle(pageName);
			setDescription(Message.fmt( "map.ui.testobject.convertdo.page.desc" ));

		}
		
		public Container createControl (Container parent) {

            pagePane = new JPanel ();
            pagePane.setBounds (0, 0, 500, 250);
            pagePane.setLayout (new BoxLayout(pagePane,BoxLayout.Y_AXIS));
            pagePane.add(Box.createVerticalStrut (15));

            containerPane = new JPanel ();
            containerPane.setLayout(new BoxLayout(containerPane,BoxLayout.Y_AXIS));
			containerPane.setBounds(0, 0, 500,250);
			final JLabel labelText = new JLabel(Message.fmt( "map.ui.testobject.convertdo.page.unanchor" ));
			labelText.setAlignmentX(JLabel.LEFT_ALIGNMENT);
			labelText.setAlignmentY(JLabel.TOP_ALIGNMENT);
			labelText.setHorizontalAlignment(JLabel.LEFT);
			containerPane.add(labelText);
			
			anchorParent = new JCheckBox(Message.fmt( "map.ui.saveparent" ));
			anchorParent.setToolTipText( Message.fmt("map.ui.testobject.convertdo.page.unanchor"));
			// Starts checked, so the tree is enabled and the page is complete only once a node is
			// selected. This is set before the listener is added, so no change event fires for it.
			anchorParent.setSelected(true);
			anchorParent.setAlignmentX(JCheckBox.LEFT_ALIGNMENT);
			anchorParent.setAlignmentY(JCheckBox.TOP_ALIGNMENT);
			anchorParent.addItemListener (new CheckBoxListener());
			anchorParent.setHorizontalAlignment(JLabel.LEFT);

			containerPane.add(anchorParent);

			// Null when the object has no parent, and the tree set-up below needs a non-null root.
			final DefaultMutableTreeNode top = createNode();
			tree = new JTree(top);
			LocalTreeCellRenderer renderer = new LocalTreeCellRenderer ();
			renderer.setClosedIcon (UiUtil.createImageIcon ("test_object_w_subobjects_16"));
			renderer.setOpenIcon (UiUtil.createImageIcon ("test_object_w_subobjects_expanded_16"));
			renderer.setLeafIcon (UiUtil.createImageIcon ("testobject_16"));
			tree.setCellRenderer (renderer);
			final DefaultTreeModel treeModel = (DefaultTreeModel)tree.getModel();
			treeModel.setRoot(top);
			tree.setRootVisible(true);
			// The chain has a single branch whose leaf is the direct parent. Making the leaf's
			// path visible opens the whole chain.
			tree.makeVisible(new TreePath(top.getFirstLeaf().getPath()));
			tree.setShowsRootHandles(true);
			tree.setAutoscrolls(true);
			// A click may select or clear a node, and selection decides completeness while the
			// checkbox is checked.
			tree.addMouseListener(new MouseListener() {
							public void mouseReleased(MouseEvent e) {}
							public void mousePressed(MouseEvent e) {}
							public void mouseExited(MouseEvent e) {}
							public void mouseEntered(MouseEvent e) {}
							public void mouseClicked(MouseEvent e) {
							    OmConvertToDescriptionObjectWizard.this.getContainer().updateButtons();
							}
			});
			treePane = new JScrollPane(tree);
			containerPane.add(treePane);
			pagePane.add (containerPane);
			return pagePane;
		}
		
     	public void performHelp () {
    		UiUtil.showHelp ("r_convert_dynamic_test_object.html");
    	}

		/**
		 * Builds the chain bottom-up, each new ancestor becoming the root above the previous one.
		 * Example: parent P1, whose parent is P2, whose parent is P3. The first pass makes P1 the
		 * top, the second makes P2 with child P1, and the third makes P3 with child P2. The result
		 * is the path P3 > P2 > P1, with P1 as the only leaf.
		 */
		private DefaultMutableTreeNode createNode()
		{
			// walk and get all parents in the hierarchy
			IMappedTestObject curMTO = selectedObject.getParent();
			DefaultMutableTreeNode top = null;
			while(curMTO!=null)
			{
				// create a node for this parent; it becomes the new top
				DefaultMutableTreeNode child = new DefaultMutableTreeNode(new MTOString(curMTO));
				curMTO = curMTO.getParent();
				if (top != null)
				{
					// add top to child object
					child.add(top);
				}
				top = child;
			}
			return top;
		}


		/**
		 * Complete when the box is cleared, or when it is checked and a tree node is selected.
		 * Before createControl has built the checkbox and tree, it is false.
		 */
		public boolean isPageComplete() {
		    if (anchorParent != null && tree != null) {
	            if (!anchorParent.isSelected()
	                || (anchorParent.isSelected() && (tree.getSelectionPath() != null))) {
                    return true;
	            }
		    }
			return false;
		}
		
		/**
		 * Any node in the chain can be picked, not only the direct parent; the node's user object
		 * is always an MTOString, as createNode builds it.
		 */
		private IMappedTestObject getSelected () {
		    if (anchorParent != null && anchorParent.isSelected() && tree != null) {
	    	    final TreePath tp = tree.getSelectionPath();
	    	    if (tp == null) return null;
                DefaultMutableTreeNode  dmtn = (DefaultMutableTreeNode) tp.getLastPathComponent();
                Object o = dmtn.getUserObject();
                return ((OmConvertToDescriptionObjectWizard.OmConvertToDescriptionObjectPage.MTOString) o).mto;
            }
        	return null;
		}

		/**
		 * Wraps a test object for the tree, whose node labels come from toString, formatted by the
		 * mapped-object tree with the given pattern.
		 */
		private class MTOString {

            private IMappedTestObject mto;

            public MTOString (final IMappedTestObject mto) {
                this.mto = mto;
            }

            public String toString () {                
                return omTree.mapTestObjectDescription (mto, "^%map:state%: ^%map:domain%: %map:role%^: %map:name%^: %map:.class%");
            }
        }// class - private class MTOString 
		
		
		/**
		 * Turns the tree on or off with the checkbox, then refreshes the buttons, since
		 * completeness depends on the box. The treePane check skips events that arrive before the
		 * tree has been built.
		 */
		class CheckBoxListener implements ItemListener {
	        public CheckBoxListener () {};
	        public void itemStateChanged   (ItemEvent  evt){
	            if (treePane != null) {
	                if( evt.getStateChange() == ItemEvent.SELECTED)
	                {
	                	tree.setEnabled(true);
	                }
	                else
	                {
	                	tree.setEnabled(false);
	                }
	                OmConvertToDescriptionObjectWizard.this.getContainer().updateButtons();
	            }
	        }
		}// class - class CheckBoxListener 

		class LocalTreeCellRenderer
		extends DefaultTreeCellRenderer {
			
			public LocalTreeCellRenderer() {}
			
			/**
			 * A role icon, when RoleMap has one, replaces the closed, open or leaf icon that the
			 * base renderer chose. Objects with no role, or with a role that has no icon, keep
			 * that default.
			 */
			public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
				super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
				if ((value != null) && (value instanceof DefaultMutableTreeNode)) {
					final DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
					final Object o = node.getUserObject();
					if (o instanceof MTOString) {
						final IMappedTestObject mo = ((MTOString)o).mto;
						String role = mo.getRole();
						Icon i = null;
						if (role != null) {
						    i = RoleMap.getImageIcon(role);
						}
						if(i!=null) {
							setIcon(i);
						}
						setToolTipText(mo.getSimpleDescription());
					}
				}
				return this;
			}
		}//class - class LocalTreeCellRenderer		
	}// class - class OmConvertToDescriptionObjectPage 
}
