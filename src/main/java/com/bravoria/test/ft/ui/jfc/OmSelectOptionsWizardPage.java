/*
 * Lets the user choose how much to include around a selected test object through three mutually
 * exclusive radio buttons, and keeps that choice in a shared OmSelectOptions as 0, 1 or 2.
 * createControl lays out the labels and buttons. aboutToDisplay copies the options into the
 * widgets and marks the page complete. setOptions writes the chosen button back.
 * setSelectObjectWizard must be called before the page is shown, because populating reads the test
 * object manager from that wizard.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.recorder.CachedTestObject;
import com.bravoria.test.ft.recorder.TestObjectManager;
import com.bravoria.test.ft.recorder.jfc.ISelectObjectWizard;
import com.bravoria.test.ft.recorder.jfc.ISelectObjectWizardPage;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.ui.wizarddialog.WizardPage;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.awt.Container;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class OmSelectOptionsWizardPage extends WizardPage implements ISelectObjectWizardPage{
  public static final String PAGE_NAME  = "DataVPNameWizardPage";
  ISelectObjectWizard selectObjectWizard = null;
  OmSelectOptions selectOptions = null;
  static FtDebug debug = new FtDebug("toolbar");


  JPanel containerPane = null;
  JLabel description1 = new JLabel(Message.fmt("map.ui.options.description1"));
  JLabel description2 = new JLabel();
  /**
   * This button starts selected so the group has a selection even before populatePage runs.
   */
  JRadioButton one = new JRadioButton(Message.fmt("map.ui.options.justone"),true);
  JRadioButton siblings = new JRadioButton(Message.fmt("map.ui.options.siblings"));
  JRadioButton all = new JRadioButton(Message.fmt("map.ui.options.all"));

	public OmSelectOptionsWizardPage(OmSelectOptions options) {
		super(PAGE_NAME);
		setPageComplete(false);
    setTitle(Message.fmt("map.ui.options.page_title"));
    setDescription(Message.fmt("map.ui.options.page_description"));

    selectOptions = options;

	}

  public Container createControl(Container parent) {
    containerPane = new JPanel();
  	// With a null layout every child is placed only by its setBounds call, so resizing one row
  	// means shifting the coordinates of the rows below it by hand.
  	containerPane.setLayout(null);
	containerPane.setBounds(0, 0, 370, 150);

    description1.setHorizontalAlignment(JLabel.CENTER);
    description1.setBounds(30, 10, 300, 20);
    containerPane.add(description1);

    description2.setHorizontalAlignment(JLabel.CENTER);
    description2.setBounds(30,35,300,20);
    containerPane.add(description2);

    one.setBounds(30,80,330,25);
    containerPane.add(one);

    siblings.setBounds(30,105,330,25);
    containerPane.add(siblings);

    all.setBounds(30,130,330,25);
    containerPane.add(all);

    // The group keeps at most one of the three buttons selected; selecting one clears the others.
    ButtonGroup bg = new ButtonGroup();
    bg.add(one);
    bg.add(siblings);
    bg.add(all);
    return containerPane;
  }


  public ISelectObjectWizard getSelectObjectWizard() {
		return selectObjectWizard;
	}

  public void setSelectObjectWizard(ISelectObjectWizard wiz) {
		selectObjectWizard = wiz;
	}

  public void aboutToDisplay() {
      populatePage(selectOptions);
      // The constructor leaves the page incomplete; it becomes complete only after the widgets
      // have been filled from the options.
      setPageComplete(true);
  }

  private void populatePage(OmSelectOptions selectOptions) {
      CachedTestObject target = selectOptions.getSelectedObject();
      // A NullPointerException is thrown here if setSelectObjectWizard was never called.
      TestObjectManager tom = getSelectObjectWizard().getTestObjectManager();
      description2.setText(Message.fmt("map.ui.options.description2",tom.getDescriptiveName(target)));

      // The switch maps the stored value 0, 1 or 2 to one, siblings or all; any other value, e.g.
      // 5, falls to default and leaves one selected.
      one.setSelected(true);
      switch (selectOptions.getIncluded()) {
          case OmSelectOptions.INCLUDE_JUSTOBJECT:
              one.setSelected(true);
              break;
          case OmSelectOptions.INCLUDE_SIBLINGS:
              siblings.setSelected(true);
              break;
          case OmSelectOptions.INCLUDE_ALL:
              all.setSelected(true);
              break;
          default:
              one.setSelected(true);
              break;
      }
  }
  /**
   * This is the inverse of the mapping in populatePage, so an unchanged page stores back the value
   * it showed; choosing siblings stores 1. It returns false, without touching the options, only
   * when no button is selected.
   */
  public boolean setOptions() {
    if (one.isSelected()) {
        selectOptions.setIncluded(OmSelectOptions.INCLUDE_JUSTOBJECT);
    } else if (siblings.isSelected()) {
        selectOptions.setIncluded(OmSelectOptions.INCLUDE_SIBLINGS);
    } else if (all.isSelected()) {
        selectOptions.setIncluded(OmSelectOptions.INCLUDE_ALL);
    } else {
        return false;
    }
    return true;
   }



  public void performHelp() {
    UiUtil.showHelp("OmSelectObjectOptions.htm");
  }
}
