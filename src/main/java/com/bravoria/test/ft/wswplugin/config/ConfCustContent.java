/*
 * Builds the root nodes of the export tree: a configuration node, a customization node and a proxy
 * node, all created once in the constructor and handed out through getters. The configuration and
 * customization nodes are offered only while their directories exist, and the proxy node is always
 * offered.
 */
package com.bravoria.test.ft.wswplugin.config;

import java.util.ArrayList;
import java.util.List;

/**
 * An instance of this provider provides the information for conf/cust object
 */                                                                  
public class ConfCustContent {
	public final static int CONFOBJECT = 1;
	public final static int CUSTOBJECT = 2;
	public final static int PROXYCUST = 3;
	public ConfCustObject confobj = null;
	public ConfCustObject custobj = null;
	public ProxyCust proxyCustObj = null;
	public ConfCustContent() {
		confobj = new ConfCustObject(CONFOBJECT);
		custobj = new ConfCustObject(CUSTOBJECT);
		proxyCustObj = new ProxyCust();
	}
	public String getString(){
		return "";
	}
	/**
	 * The array keeps the order configuration, customization, proxy. A missing directory drops its
	 * node, so the array holds one to three elements.
	 */
	public Object[] getConfCustObjects(){
		List objList = new ArrayList();
		if(confobj.isValid())
			objList.add(confobj);
		if(custobj.isValid())
			objList.add(custobj);
		objList.add(proxyCustObj);
		return objList.toArray();
	}

	public Object getProxyCustObj() {
		return proxyCustObj;
	}
	public Object getConfObject(){
		if(confobj.isValid())
			return confobj;
		else
			return null;			
	}
	public Object getCustObject(){
		if(custobj.isValid())
			return custobj;
		else
			return null;			
	}	
}
