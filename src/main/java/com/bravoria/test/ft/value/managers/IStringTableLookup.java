package com.bravoria.test.ft.value.managers;

/**
 * An interface that can be implemented to encode strings into something
 * possibly smaller (and faster to compare). Implementing object must
 * to be immutable. Creating them must be very cheap. Typical
 * implementation of <i>IStringTableLookup</i> will hold the passed
 * object.<br>
 * Whenever a script object is being vectorized all strings in in
 * its data structures are "replaced" by the output of <code>doLookup</code>
 * which gets the object and returns the String used in its place.
 */

public interface IStringTableLookup 
{
    /**
     * Takes the object whose strings are being replaced and returns the String that stands in
     * their place.
     */
    public String doLookup(Object object);
}
