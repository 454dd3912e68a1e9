/*
 * Static pass-throughs to Eclipse PlatformUI, letting callers reach the workbench, display,
 * testable object and preference store through one class. Each method forwards its arguments and
 * returns PlatformUI's result unchanged.
 */
package com.bravoria.test.ft.domain.java.eclipse;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.testing.TestableObject;

public class PlatformUIWrapper
{
  public static IWorkbench getWorkbench()
  {
    // PlatformUI throws IllegalStateException when no workbench is running, so callers can check
    // isWorkbenchRunning first.
    return PlatformUI.getWorkbench();
  }

  public static boolean isWorkbenchRunning()
  {
    return PlatformUI.isWorkbenchRunning();
  }

  public static int createAndRunWorkbench(Display display, WorkbenchAdvisor advisor)
  {
    // Blocks running the workbench until it closes, then returns PlatformUI's exit code.
    return PlatformUI.createAndRunWorkbench(display, advisor);
  }

  public static Display createDisplay()
  {
    return PlatformUI.createDisplay();
  }

  public static TestableObject getTestableObject()
  {
    return PlatformUI.getTestableObject();
  }

  public static IPreferenceStore getPreferenceStore()
  {
    return PlatformUI.getPreferenceStore();
  }
}
