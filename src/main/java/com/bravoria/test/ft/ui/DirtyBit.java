/*
 * Tracks a single clean/dirty flag and calls the registered IDirtyBitListener objects only when
 * the flag actually flips, so repeated makeDirty or makeClean calls stay silent. The listener
 * Vector is created on the first addListener, and fireListeners walks it in registration order,
 * calling changeToDirty or changeToClean depending on the new state.
 */
package com.bravoria.test.ft.ui;

import com.bravoria.test.ft.util.FtDebug;

import java.util.Enumeration;
import java.util.Vector;

/**  
 * The Dirty Bit class holds a boolean "changed and not saved" state and notifies
 * registered {@link IDirtyBitListener} listeners whenever that state changes.
 */
public class DirtyBit {
	
	private static final FtDebug debug = new FtDebug("ui");	

	// The actual state of the dirtyBit
	private boolean			dirtyBit			= false;	// false == cleaned, true == dirty

	// Used to manage attached listeners
	private Vector			listeners			= null;


	/**
	 * Create a new DirtyBit and initialize the state to "clean".
	 */
	public DirtyBit(){
		// DirtyBit initializes to "clean" in the field declaration above
	}

	
	/**
	 * The makeClean(), makeDirty() and isDirty() operations are provided to update and query this object.
	 *
	 * Set the state of the dirtyBit.
	 * After calling this method, the dirty bit will change to dirty.
	 * @see #makeClean
	 * @see #isDirty
	 */
	public void makeDirty() {
		// if the previous state was not dirty, notify all registered listeners
		if (!dirtyBit) {
			// Listeners run before dirtyBit is set, so a listener that calls isDirty() still sees
			// false. If a listener throws, the assignment below is skipped and the bit stays
			// clean, so the next makeDirty fires again.
			fireListeners(true);	// we have changed from clean to dirty
		}

		// reset the state
		dirtyBit = true;
	}

	
	/**
	 * The makeClean(), makeDirty() and isDirty() operations are provided to update and query this object.
	 *
	 * Set the the state of the dirtyBit.
	 * After calling this method, the dirty bit will change to clean.
	 * 
	 * @see #makeDirty
	 * @see #isDirty
	 */
	public  void makeClean() {
		// if the previous state was dirty, notify all registered listeners
		if (dirtyBit) {
			// This follows the same order as makeDirty: listeners see the old true state, and an
			// exception from one of them leaves the bit dirty.
			fireListeners(false);	// we have changed from dirty to clean
		}

		// reset the state
		dirtyBit = false;
	}

	
	/**
	 * The makeClean(), makeDirty() and isDirty() operations are provided to update and query this object.
	 *
	 * Return the state of the dirtyBit.
	 * @return true if the dirtyBit is dirty, false otherwise.
	 * @see #makeClean
	 * @see #makeDirty    
	 */
	public boolean isDirty() {
		return dirtyBit;
	}

	
	/**
	 * Add a listener for this dirtyBit.
	 * Only listeners implementing the IDirtyBitListener interface can be registered.
	 *
	 * @param listener of the IDirtyBitListener that is to be added
	 * @see #removeListener
	 */
	public void addListener(IDirtyBitListener listener) {
		// check for listener needing to create the vector
		if (listeners == null)
			listeners = new Vector(4);

		// add the listener if it is not already present
		if (!listeners.contains(listener)) {
			// contains compares with equals, so adding the same listener twice does nothing and it
			// is still notified only once per change.
			listeners.addElement(listener);
		}
	}

	
	/**
	 * Remove a listener from the list of attached listeners for this dirtyBit.
	 *
	 * @param listener of the IDirtyBitListener that is to be removed.
	 * @see #addListener
	 */
	public void removeListener(IDirtyBitListener listener) {
		// if the listeners list exists, remove this listener
		if (listeners != null) {
			// Removing a listener that was never added, or calling this before any addListener,
			// does nothing.
			listeners.removeElement(listener);
		}
	}


	// call into the attached listener methods
	// NOTE: Any exception thrown by a listener terminates this routine and is passed on to our caller
	private void fireListeners(boolean dirty) {
		// A null Vector means no listener was ever added; after removals the Vector may simply be
		// empty.
		if (listeners != null) {
			Enumeration en = listeners.elements();
			while (en.hasMoreElements()) {
				IDirtyBitListener listener = (IDirtyBitListener) en.nextElement();
				// The flag is the new state: true calls changeToDirty and false calls
				// changeToClean on every listener.
				if (dirty)
					listener.changeToDirty();
				else
					listener.changeToClean();
			}
		}
	}

}
