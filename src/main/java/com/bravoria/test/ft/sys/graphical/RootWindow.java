/*
 * Holds the root window, found once by a native call when the class loads, and get returns that
 * same Window on every call.
 */
package com.bravoria.test.ft.sys.graphical;

/**
* Gives access to the root window.
*/
public class RootWindow extends Window {
    private static Window root;

    /**
    * Returns the root window.
    */
    private static native Window getRootWindow();

    // looked up once when the class is loaded
    static{
       root = getRootWindow();
    }
    
    /**
    * Returns the root window.
    */
    public static Window get(){
        return root;
    }

}
