package com.bravoria.test.ft.domain;

/**
 * All proxy objects which must support sending requests to adapter JVMS must implement this interface.
 *
 */
public interface IChannelObject {

	/** Returns the IChannel used by the object 
	 */
	IChannel getChannel ();
}
