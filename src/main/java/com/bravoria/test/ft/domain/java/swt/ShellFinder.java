/*
 * Collects the top-level windows of the current SWT display, putting a modal dialog first when
 * Display reports one. Display.getCurrent() is null off a UI thread, so send must run on that
 * thread.
 */
package com.bravoria.test.ft.domain.java.swt;

import com.bravoria.test.ft.domain.ChannelRunnable;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class ShellFinder extends ChannelRunnable {
	  
	/**
	 * Name of the non-public Display method looked up by reflection.
	 */
	private static final String mGetModalDialog = "getModalDialog";

  /**
   * Shared by all instances; filled on the first lookup and reused afterwards.
   */
  static Class displayClass;
  
  public Object send() {
    Object modalDialog = getModalDialog();
    if (modalDialog != null){
    	Shell[] shells = Display.getCurrent().getShells();
    	// Capacity leaves room for the dialog plus every shell.
    	ArrayList children = new ArrayList(shells.length + 1);
    	children.add(modalDialog);
        if (shells != null) {		         
          int numShell = shells.length;
          for ( int i = 0; i < numShell; i++) {
            children.add(shells[i]);
          };
        };
    	return children.toArray();
    } else {
    	return Display.getCurrent().getShells();
    }
  }
  
  // Display.getModalDialog is not public, so it is called reflectively
  private Object getModalDialog()
  {
    try {
        Class c = displayClass;

        if(c==null)   {
          try {
            c = java.lang.Class.forName( "org.eclipse.swt.widgets.Display" );
          } catch( ClassNotFoundException e ){
            throw new NoClassDefFoundError( e.getMessage() );
          }
          displayClass = c;
        };
        
        Method mModalDialog = c.getDeclaredMethod(mGetModalDialog);
        mModalDialog.setAccessible(true);   
        return mModalDialog.invoke(Display.getCurrent());

    }catch(Throwable e) { 			// the method may be missing or inaccessible
           // A null result makes send fall back to the plain shell array.
           return null;
	  }
  }
};
