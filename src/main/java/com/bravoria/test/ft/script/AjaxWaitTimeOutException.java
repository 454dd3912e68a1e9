/*
 * Unchecked exception, so methods that throw it need no throws clause.
 */
package com.bravoria.test.ft.script;

public class AjaxWaitTimeOutException extends RuntimeException{
	
	public AjaxWaitTimeOutException(){
		super();
	}

	public AjaxWaitTimeOutException(String msg){
		super(msg);
	}

}
