/*
 * Proxies an AWT window or dialog. It reports a Dialog or Window role, and a top-level or plain
 * GUI test-object class depending on isTopLevel. The caption comes from the window title, and the
 * .captionText property is never null, because a missing title becomes empty caption text.
 */
package com.bravoria.test.ft.domain.java.awt;

import com.bravoria.test.ft.object.interfaces.ITopWindow;
import com.bravoria.test.ft.script.CaptionText;
import com.bravoria.test.ft.sys.FtReflection;

import java.awt.Dialog;

public class WindowProxy extends TopLevelWindowProxy implements ITopWindow {

  public WindowProxy(Object theObjectInTheSUT) {
    super(theObjectInTheSUT);
  }

  public String getTestObjectClassName() {
    if (isTopLevel())
      return "TopLevelTestObject";
    else
      return "GuiTestObject";
  }

  protected CaptionText getCaption() {
    String title = null;
    try {
      // The cast covers dialogs. Other window types throw ClassCastException and get their title
      // through a reflective getTitle call instead.
      title = ((Dialog) theTestObject).getTitle();
    } catch (ClassCastException ccEx) {
      title = FtReflection.invokeStringMethod("getTitle", theTestObject);
    }
    if (title != null) {
      return new CaptionText(title);
    }
    return null;
  }

  protected CaptionText getCaptionProperty() {
    CaptionText ca = getCaption();
    if (ca != null)
      return ca;
    // Returning empty text instead of null lets .captionText always yield a CaptionText value.
    return new CaptionText("");
  }

  public String getRole() {
    if (theTestObject instanceof Dialog)
      return "Dialog";

    return "Window";
  }

  public Object getProperty(String propName) {
    if (propName.equals(".captionText")) {
      return getCaptionProperty();
    }
    return super.getProperty(propName);
  }

}
