package com.bravoria.test.ft.wswplugin.assets;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * @.group rftIDEBase
 */
public class TestAsset implements ITestAsset {
  private String label; // label for a vp, ds, or testobject

  private String name; // name of vp, ds or test object

  private IFile script; // the main script for a vp or datastore

  private IFile file; // the file testasset target if files.

  public TestAsset() {
  }

  public TestAsset(String lbl) {
    label = lbl;
  }

  public void setLabel(String lbl) {
    label = lbl;
  }

  /**
   * Verification points and test objects can be deleted; other kinds say otherwise.
   */
  public boolean canBeDeleted() {
    return true;
  }

  public String getLabel() {
    return label;
  }

  public String getName() {
    return name;
  }

  public void setName(String nm) {
    name = nm;
  }

  public IFile getScript() {
    return script;
  }

  public void setScript(IFile f) {
    script = f;
  }

  public IFile getFile() {
    return file;
  }

  public void setFile(IFile f) {
    file = f;
  }

  /**
   * Plain assets carry no id. The getter always returns null and the setter ignores its argument;
   * TestObject overrides both.
   */
  public String getId() {
    return null;
  }

  public void setId(String id) {
  }

  /**
   * Adapts to the target file when one is set, otherwise to the script. The script must be set
   * whenever the file is null.
   */
  public Object getAdapter(Class c) {
    // if target is another file then it forwards all adapt calls
    // to that file, otherwise to the script

    if (file == null)
      return script.getAdapter(c);
    else
      return file.getAdapter(c);
  }

  public ImageDescriptor getImageDescriptor() {
    return null;
  }
}
