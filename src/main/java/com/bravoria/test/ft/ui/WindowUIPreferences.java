/*
 * Holds per-window settings, such as saved bounds and the iconified state, in a table of key/value
 * pairs tied to a window name. getWindowUIPreferences fetches the object for a name from
 * UsersPreferences, or registers a new one. Callers change properties through the typed setters or
 * setProperty, and save writes the object back under its name and calls store.
 * WindowUIPreferencesValue persists only the table, so the name is restored by
 * getWindowUIPreferences when an object is fetched.
 */
package com.bravoria.test.ft.ui;

import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.util.UsersPreferences;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * A collection of user preferences on a specific windows, containing keyword/value
 * pairs with stored user preferences, such as the last location for this window.
 * Each preference collection is accessed by the name of the window, and provides
 * a convenient mechanism for saving UI preferences from one session to the next.
 * <p>
 */
 public class WindowUIPreferences {

	/**
	 * These are the keys used inside the table; any other string can also be set through
	 * setProperty.
	 */
	private static String RECTANGLE = "Rectangle";
	private static String ICONIFIED = "Iconified";

	protected HashtableEx preferences = null; // collection of key/value pairs
	/**
	 * The key under which save registers this object. The table-only constructor leaves it null
	 * until setName is called.
	 */
	String name = null;			// name of this window's UI preference

      /**
      * Returns a UI window preferences, suitable for updates and save back to the system
      * defined preference store by the name of the provided <i>window</i>. If no preferences
      * are stored for the window, a new empty collection is created and registered.
      *
      * @param window the title of the window.
      * @return preferences, in the form of a WindowUIPreferences
      */
      public static WindowUIPreferences getWindowUIPreferences(String window) {
		WindowUIPreferences wp;
		// The stored object is cast directly, so the name must not hold a value of another type.
		wp = (WindowUIPreferences) UsersPreferences.getPreferences(window);
		if (wp == null) {
			wp = new WindowUIPreferences(window);
			UsersPreferences.setPreferences(window, wp);
		}
		else {
			// Objects read back from storage have no name, because WindowUIPreferencesValue builds
			// them from the table alone, so the requested name is set here.
			wp.setName(window);
		}
		return wp;
       }

      /**
      * Constructs a default collection of user preferences for the specified <code>window</code>.
      *
      * @param window the title of the window.
      */
    public WindowUIPreferences(String window) {
        preferences = new HashtableEx(20);
        name = window;
    }

  	/**
	 * Constructs a UI window preferences, suitable for updates and save back to the system
	 * defined preference store by the title of the provided <i>window</i>.
	 * Each preferences object is associated with the <i>title</i> of a
	 * specific window, where <i>title</i> can be considered to be a 'key' for
	 * the registry, mapping to retrieve the user's preferences.
	 *
     * @param window The title of the window
	 * @param prefs The hashtable of key/value pairs.
	 */

	public WindowUIPreferences(String window, HashtableEx prefs) {
	    preferences = prefs;
	    if (preferences == null) {
	        preferences = new HashtableEx(20); // must be defined
	    }
        name = window;
	}

  	/**
	 * Constructs a UI window preferences, for the provided hashtable 
     * of UI preferences.
	 * Each preferences object is associated with the <i>title</i> of a
	 * specific window, where <i>title</i> can be considered to be a 'key' for
	 * the registry, mapping to retrieve the user's preferences.
	 *
	 * @param prefs The hashtable of key/value pairs.
	 */

	public WindowUIPreferences(HashtableEx prefs) {
	    preferences = prefs;
	    if (preferences == null) {
	        preferences = new HashtableEx(20); // must be defined
	    }
	}

    private WindowUIPreferences() {
    }
	
	/**
	 * Saves the updated collection of UI window preferences to the system defined preference store.
	 */
	public void save() {
		// Ensuring that this preferences object is inserted in UserPreferences table
	    UsersPreferences.getPreferences(name);	
		// Registering before store makes the name point to this object even if another object was
		// stored under it.
		UsersPreferences.setPreferences(name, this);	
		UsersPreferences.store();
	}

    /**
     * Sets the window title associated with this UI preferences object.
     * @param window the title of the window
     */
    public void setName(String window) {
        name = window;
    }

    /**
     * Retrieves a named UI window preference.
     * @param prop the object property (UI window preference) to retrieve
     * @return the property specified or <code>null</code> if the attribute/UI preference is not
     * set for this window
     */
    public Object getProperty(String prop){
        // Returns null for a missing key. getRectangle and isIconified both read through this
        // method.
        return preferences.get(prop);
    }

    /**
     * Sets a named UI window preference.
     * @param prop the object property (UI window preference) to set
     * @param value the object value for the property
     */
    public void setProperty(String prop, Object value){
        preferences.put(prop, value);
    }

	/**
	 * Sets the window location rectangle in this user preferences object.
	 * @param r the window location and size as a Rectangle
	 */
	public void setRectangle(Rectangle r) {
	    setProperty(RECTANGLE , r);
	}

	/**
	 * Retrieves the window location rectangle associated with this
     * window preferences object.
	 * @return r the window location and size as a Rectangle, or
	 * <code>null</code> if this UI object does
	 * not have one specified.
	 */
	public Rectangle getRectangle(){
	    // A value of another type stored under "Rectangle" through setProperty would fail this
	    // cast.
	    return (Rectangle) getProperty(RECTANGLE);
	}

	/**
	 * Sets the window location in this user preferences object.
	 * @param p the window location
	 */
	public void setLocation(Point p) {
	    // Keeps the stored width and height and replaces only the position. With no stored
	    // rectangle, the result sits at p with zero width and height. Example: a stored
	    // (10,10,300,200) and p at (50,60) give (50,60,300,200).
	    Rectangle r = getRectangle();
	    if (r != null) {
	        r.setLocation(p);
	    } else {
	        r = new Rectangle(p);
	    }
	    setRectangle(r);
	}

	/**
	 * Retrieves the window location associated with this
     * window preferences object.
	 * @return p the window location, or
	 * <code>null</code> if this UI object does
	 * not have one specified.
	 */
	public Point getLocation(){
	    Rectangle r = getRectangle();
	    // Rectangle.getLocation returns a new Point, so changing it does not change the stored
	    // rectangle.
	    return (r == null) ? null : r.getLocation();
	}

	/**
	 * Sets the window iconification in this user preferences object.
	 * @param b true if the window is to be iconified
	 */
	public void setIconified(boolean b) {
	    // Stored as a Boolean object because the table holds objects.
	    setProperty(ICONIFIED , new Boolean(b));
	}

	/**
	 * Returns wether the window is iconified
	 * @return a boolean value of 'true' if the window is iconified
	 */
	public boolean isIconified(){
	    Boolean b = (Boolean) getProperty(ICONIFIED);
	    // A missing entry reads as not iconified.
	    return (b != null) ? b.booleanValue() : false;
	}


	/**
	 * Retrieves the hashtable of UI preferences held by this
     * window preferences object.
	 * @return the user preferences UI hashtable
	 */
	public HashtableEx getPreferences() {
	    // Returns the table this object uses, which WindowUIPreferencesValue writes out as it is.
	    return preferences;
	}

}
