/*
 * A service that turns a ProxyTestObject into another object through convertProxyToMto.
 */
package com.bravoria.test.ft.sys;

import com.ibm.rational.test.ft.IFtService;
import com.bravoria.test.ft.domain.ProxyTestObject;

public interface IMethodSpecUtility extends IFtService {
	Object convertProxyToMto(ProxyTestObject pto);
}
