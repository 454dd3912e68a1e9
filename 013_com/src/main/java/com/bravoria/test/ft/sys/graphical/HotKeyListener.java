package com.bravoria.test.ft.sys.graphical;

/**
* Interface for entities interested in hot key hits.
*/
public interface HotKeyListener {
	/**
	* Called when hot key is hit.
	* Called on a non-AWT thread.
	*/
	public void hotKeyHit();
}
