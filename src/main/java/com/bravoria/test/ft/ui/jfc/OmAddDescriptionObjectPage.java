/*
 * Builds the wizard page that turns the object chosen on the previous page into a new description
 * object. That object is a fresh mapped object carrying the chosen object's basic attributes, its
 * weighted recognition properties and a few properties read from its top-level parent.
 * createControl lays out a label, an anchor-to-parent checkbox and a display of that object. Each
 * time the page is shown, aboutToDisplay rebuilds the object from the wizard's current selection,
 * refreshes the display and activates the hosting OmAddDescriptionObjectWizard. That wizard later
 * reads getDescriptionTO, getAnchoredParent and shouldAnchorToParent to add the object to the map.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.object.map.MappedTestObject;
import com.bravoria.test.ft.recorder.CachedTestObject;
import com.bravoria.test.ft.recorder.TestObjectManager;
import com.bravoria.test.ft.recorder.jfc.ISelectObjectWizard;
import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.ui.wizarddialog.WizardPage;
import com.bravoria.test.ft.util.Message;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class OmAddDescriptionObjectPage extends WizardPage {

	public static final String PAGE_NAME = "OmAddDescriptionObjectPage";

	/**
	 * Rebuilt on every aboutToDisplay; null when nothing is selected or no mapped object is found.
	 */
	private IMappedTestObject descriptionTO = null;
	private IMappedTestObject anchoredParent = null; // parent to which
														// description object
														// should be anchored
														// to.
	private ISelectObjectWizard selectObjectWizard = null;
	private JPanel pagePane = null;
	private JPanel containerPane = null;
	private JLabel description1 = null;

	private JCheckBox anchorParent = null;
	/**
	 * Starts true to match the checkbox, which is selected before its listener is attached and so
	 * fires no event for that first state.
	 */
	private boolean anchorToParent = true;

	private TestObjectManager testObjMgr = null;
	private OmMappedTestObjectDisplay mtoDisplay = null;

	@Override
	public Container createControl(Container parent) {

		pagePane = new JPanel();
		pagePane.setBounds(0, 0, 500, 250);
		pagePane.setLayout(new BoxLayout(pagePane, BoxLayout.Y_AXIS));
		pagePane.add(Box.createVerticalStrut(15));

		// for new description object we need class name and property
		// so we use this panel which opens the properties after we select
		// an object.
		containerPane = new JPanel();
		containerPane.setLayout(new BoxLayout(containerPane, BoxLayout.Y_AXIS));
		containerPane.setBounds(0, 0, 500, 250);

		description1 = new JLabel(Message
				.fmt("map.ui.adddescriptionobject.description1"));
		description1.setHorizontalAlignment(SwingConstants.LEFT);
		description1.setAlignmentX(Component.LEFT_ALIGNMENT);
		description1.setAlignmentY(Component.TOP_ALIGNMENT);
		description1.setPreferredSize(new Dimension(300, 20));
		containerPane.add(description1);

		anchorParent = new JCheckBox(Message.fmt("map.ui.saveparent"));
		anchorParent.setSelected(true);
		anchorParent.addItemListener(new CheckBoxListener());
		containerPane.add(anchorParent);

		// The display starts with whatever descriptionTO holds now; refreshMTODisplay refills it
		// each time aboutToDisplay rebuilds the object.
		mtoDisplay = new OmMappedTestObjectDisplay(descriptionTO, null, true,
				new DirtyBit());
		mtoDisplay.setPreferredSize(new Dimension(360, 150));
		mtoDisplay.setAlignmentX(Component.LEFT_ALIGNMENT);
		mtoDisplay.setAlignmentY(Component.TOP_ALIGNMENT);
		mtoDisplay.setEditable(false);
		containerPane.add(mtoDisplay);
		pagePane.add(containerPane);

		refreshMTODisplay();

		return pagePane;
	}

	public OmAddDescriptionObjectPage(ISelectObjectWizard wizard,
			IMappedTestObject selectedParent, TestObjectManager testObjManager) {
		super(OmAddDescriptionObjectPage.PAGE_NAME);
		// Starts incomplete, but isPageComplete is overridden below, so completeness really
		// follows descriptionTO.
		setPageComplete(false);
		setTitle(Message.fmt("map.ui.add.descriptionobject.page_title"));
		setDescription(Message.fmt("map.ui.descriptionobject.page_description"));
		selectObjectWizard = wizard;
		anchoredParent = selectedParent;
		testObjMgr = testObjManager;
	}

	@Override
	public void aboutToDisplay() {
		initMappedTestObject();
		refreshMTODisplay();
		// The cast below requires this page to be hosted by OmAddDescriptionObjectWizard;
		// goActive(true) is what lets that wizard's performFinish act at all.
		setPageComplete(true);
		((OmAddDescriptionObjectWizard) getWizard()).goActive(true);
	}

	/**
	 * The selection's own mapped object is preferred, with the test object manager as the fallback
	 * lookup.
	 */
	private void initMappedTestObject() {
		CachedTestObject cto = selectObjectWizard.getSelectedObject();
		// With no selection, or no mapped object found, descriptionTO stays null.
		descriptionTO = null;
		if (cto != null) {
			cto.loadData(false);
			IMappedTestObject temp = cto.getMappedObject();
			if (temp == null) {
				temp = testObjMgr.getMappedObject(cto.getTestObject());
			}
			if (temp != null) {
				// Description TOs are designed for properties, so only the
				// basic attributes of the mapped object are copied.
				descriptionTO = new MappedTestObject();
				descriptionTO.setClassName(temp.getClassName());
				descriptionTO.setSimpleName(temp.getSimpleName());
				descriptionTO.setDescriptiveName(temp.getDescriptiveName());
				descriptionTO.setDomainName(temp.getDomainName());
				descriptionTO.setRole(temp.getRole());
				descriptionTO.setProxyClassName(temp.getProxyClassName());
				descriptionTO.setTestObjectClassName(temp
						.getTestObjectClassName());
				descriptionTO.setNew(temp.isNew());
				descriptionTO.setIgnoreOwner(temp.isIgnoreOwner());
				descriptionTO.setUsed(temp.isUsed());
				// copy only the recognition properties.
				Hashtable recogProp = cto.getRecognitionProperties();
				appendProperties(cto, recogProp);

				// Get and add the DO-specific properties such as processName
				// and
				// browserName
				CachedTestObject ctoParent = cto.getTopParent();
				appendDOSpecificProperties(ctoParent, ".browserName");
				appendDOSpecificProperties(ctoParent, ".processName");
				appendDOSpecificProperties(ctoParent, "sapl");
				((MappedTestObject) descriptionTO).setDescriptionObject(true);
			}

		}
	}

	/**
	 * Weights each property before copying it: .class always gets 100, any other key gets the
	 * weight the cached object reports. For example, keys .class and name give .class weight 100
	 * and name whatever getRecognitionPropertyWeight("name") returns.
	 */
	private void appendProperties(CachedTestObject cto, Hashtable properties) {
		Enumeration keys = properties.keys();
		while (keys.hasMoreElements()) {
			String prop = (String) keys.nextElement();
			Object value = properties.get(prop);
			int weight = 0;
			if (prop.equals(".class")) // NON-NLS-1
				weight = 100;
			else
				weight = cto.getRecognitionPropertyWeight(prop);
			appendProperty(prop, value, weight);
		}

	}

	/**
	 * Complete only when a description object exists and has a class name, whatever
	 * setPageComplete last set.
	 */
	public boolean isPageComplete() {
		return (descriptionTO != null)
				&& (descriptionTO.getClassName() != null);
	}

	public void performHelp() {
		UiUtil.showHelp("OmAddDescriptionObject.htm"); //$NON-NLS-1$
	}

	/**
	 * Pushes the current descriptionTO, possibly null, into the display and repaints it.
	 */
	private void refreshMTODisplay() {
		mtoDisplay.setData(descriptionTO, false);
		mtoDisplay.repaint();
	}

	/**
	 * Does nothing until descriptionTO exists; a null value adds nothing, and any exception from
	 * reading the property or its weight is caught so the rest of the build continues.
	 */
	private void appendDOSpecificProperties(CachedTestObject cto, String propName) {
		if ((descriptionTO != null) && (cto != null) && (propName != null)) {
			Object propValue = null;
			int propWeight = 0; 
			try 
			{
				propValue = cto.getProperty(propName);
				if(propValue != null)
				{
					propWeight = cto.getRecognitionPropertyWeight(propName);
					appendProperty(propName, propValue, propWeight);
				}
			}
			catch (Exception e){}
		}
	}
	/**
	 * Every property write to descriptionTO goes through here, and it ignores a missing object,
	 * name or value.
	 */
	private void appendProperty(String propName, Object propValue, int weight) {
		if ((descriptionTO != null) && (propName != null)
				&& (propValue != null)) {
			descriptionTO.setProperty(propName, propValue, weight);
		}
	}

	public boolean shouldAnchorToParent() {
		return anchorToParent;
	}

	public IMappedTestObject getAnchoredParent() {
		return anchoredParent;
	}

	public IMappedTestObject getDescriptionTO() {
		return descriptionTO;
	}

	/**
	 * Mirrors the checkbox into anchorToParent: checked means the wizard anchors the object to the
	 * constructor's parent, unchecked means it gets no parent.
	 */
	class CheckBoxListener implements ItemListener {

		public CheckBoxListener() {
			super();
		}

		public void itemStateChanged(ItemEvent evt) {
			if (evt.getStateChange() == ItemEvent.SELECTED) {
				setFlagToSaveParent(true);
			} else {
				setFlagToSaveParent(false);
			}
		}
	}

	private void setFlagToSaveParent(boolean anchorToParent)
	{
		this.anchorToParent = anchorToParent;
	}

}
