/*
 * Defines a single-page wizard that carries the script support page for a record toolbar. addPages
 * builds that page from the toolbar given to the constructor; finishing always succeeds, and the
 * wizard asks for only a cancel button.
 */
package com.bravoria.test.ft.recorder.jfc;

import com.bravoria.test.ft.recorder.IRecordToolbar;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.ui.wizarddialog.Wizard;
import com.bravoria.test.ft.util.Message;

import javax.swing.ImageIcon;

/**
 * Wizard holding the script support page.
 */
public class ScriptSupportWizard extends Wizard
{
  /**
   * The title text is looked up once, when the class is loaded.
   */
  static final String windowTitle = Message.fmt ("scriptsupportwizard.titlebar.text");

  IRecordToolbar toolbar;

  ScriptSupportWizardPage scriptSupport = null;
  
/*
 * Constructor
 */
  public ScriptSupportWizard(IRecordToolbar toolbar)
  {
    this.toolbar = toolbar;
  }


  /**
   * Add the wizard pages to the wizard.
   */
  public void addPages()
  {
    scriptSupport = new ScriptSupportWizardPage(toolbar);
    addPage(scriptSupport);
  }

  /**
   * Return the default image icon for wizard pages.
   */
  public ImageIcon getDefaultPageImage()
  {
    return UiUtil.createImageIcon("banners/scriptsupport_wiz");
  }

  public String getWindowTitle()
  {
    return windowTitle;
  }


  /**
   * Perform finish
   */
   public boolean performFinish()
  {
    // Returning true lets the wizard close with no further work done here.
    return true;
  }

  public boolean needsCancelButtonOnly()
  {
    return true;
  }
}
