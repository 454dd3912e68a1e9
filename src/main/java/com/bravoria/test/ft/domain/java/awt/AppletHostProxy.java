/*
 * Panel proxy that reports no component children while the topmost context menu is a non-HTML
 * popup; otherwise it returns the panel's usual children.
 */
package com.bravoria.test.ft.domain.java.awt;

import com.bravoria.test.ft.sys.graphical.Window;
import com.bravoria.test.ft.util.FtDebug;

import java.awt.Component;

public class AppletHostProxy
  extends PanelProxy
{

  public AppletHostProxy  (Object theObjectInTheSUT)
  {
    super(theObjectInTheSUT);
  }

  protected Component[] getComponentChildren() {

    Window top = Window.getTopContextMenu();

    if (FtDebug.DEBUG) {
      debug.debug("TopContextMenu: "+top);
    }

    if (top != null && !top.getPopupMenu().isHTMLMenu()) {

      return null;

    } else {

      return super.getComponentChildren();
    }
  }
}
