/*
 * Tree topic node for a script, carrying a display label, a script name and the script file, each
 * null until its setter runs; its child assets come from the inherited topic list and it always
 * shows the class icon.
 */
package com.bravoria.test.ft.wswplugin.assets;

import com.bravoria.test.ft.graphics.RftUIImages;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.resource.ImageDescriptor;

public class SuperScriptTopic extends TestAssetTopic {
  private String topic; // label name of tree topic

  private String scriptName;

  private IFile script;

  public String getTopic() {
    return topic;
  }

  public void setTopic(String lbl) {
    topic = lbl;
  }

  public void setScriptName(String name) {
    scriptName = name;
  }

  public String getScriptName() {
    return scriptName;
  }

  public void setScript(IFile file) {
    script = file;
  }

  public IFile getScript() {
    return script;
  }

  public ImageDescriptor getImageDescriptor() {
    return RftUIImages.CLASS_ICON;
  }
}
