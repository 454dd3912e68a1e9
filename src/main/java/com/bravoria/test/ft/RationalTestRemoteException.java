/*
 * NestedException subclass for a failure reported by another process. Its constructors only pass
 * through; the four-string one rebuilds the remote exception from its class name, message and
 * trace via RationalTestException.create.
 */
package com.bravoria.test.ft;

/**
* The RationalTestRemoteException is a special subclass that appears in
* many cases where an exception thrown by the internal remote process
* is logged as a failure locally within the application under test.
*/
public class RationalTestRemoteException extends NestedException
{

  public RationalTestRemoteException(String message, String str, 
                              String remoteMessage, String remoteTrace) {
	super(message, str, remoteMessage, remoteTrace);
  }

  public RationalTestRemoteException(String message, Throwable t) {
	super(message, t);
  }

  public RationalTestRemoteException(String message) {
	super(message);
  }

}
