/*
 * Extends a registered object reference with a HashtableEx map, attached either alongside the base
 * fields or when wrapping an existing reference; the proxy-based constructor leaves the map null.
 */
package com.bravoria.test.ft.domain;

import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.RegisteredObjectReference;
import com.bravoria.test.ft.sys.RemoteProxyReference;
import com.bravoria.test.ft.sys.TestContext;

public class RegisteredDescribedObjectReference extends RegisteredObjectReference {

  private HashtableEx map = null;

  public RegisteredDescribedObjectReference (int forwardingType, TestContext.Reference refToServer, Object result, HashtableEx map)
  {
  	super(forwardingType, refToServer, result);
  	this.map = map;
  }

  /**
   * The map stays null here, so getMap returns null for references built this way.
   */
  public RegisteredDescribedObjectReference (RemoteProxyReference srpc)
  {
    super(srpc);
  }

  public RegisteredDescribedObjectReference (RegisteredObjectReference ror, HashtableEx map)
  {
  	super(ror);
  	this.map = map;
  }

  public HashtableEx getMap() {
  	return map;
  }
}
