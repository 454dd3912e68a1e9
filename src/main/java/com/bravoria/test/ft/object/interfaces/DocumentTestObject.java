package com.bravoria.test.ft.object.interfaces;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.script.AjaxWaitTimeOutException;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.util.Message;

/**
 * Represents a test object for an html document. The <code>DocumentTestObject</code> interface corresponds
 * to an html document or an embedded frame.
 *
 * @see TopLevelTestObject
 * @see IWindow
 * @see IGraphical
 */
public class DocumentTestObject extends GuiTestObject
{
    /**
     * Creates an <code>DocumentTestObject</code> instance given a <code>SpyMappedTestObject</code>.
     * 
     * @param testobject The mapped testobject for the document
     */
    public DocumentTestObject(SpyMappedTestObject testobject)
    {
        super(testobject);
    }
    
    
    /**
     * Creates an <code>DocumentTestObject</code> instance given a mapped testobject and a reference testobject.
     * 
     * @param testobject the mapped testobject for the document.
     * @param baseTestObject the base testobject.
     */
    public DocumentTestObject(SpyMappedTestObject testobject, TestObject baseTestObject)
    {
        super(testobject, baseTestObject);
    }
    
    /**
     * Creates an instance of <code>DocumentTestObject</code> given a mapped testobject,a reference testobject and script command flags.
     * 
     * @param testobject the mapped testobject for the document.
     * @param baseTestObject the base testobject.
     * @param flags the script command flags.
     */
    public DocumentTestObject(SpyMappedTestObject testobject, TestObject baseTestObject, long flags)
    {
        super(testobject, baseTestObject, flags);
    }
    
    /**
     * Creates an <code>DocumentTestObject</code> instance given a <code>TestObjectReference</code>.
     * 
     * @param testobject A reference to the document test object.
     */
    public DocumentTestObject(TestObjectReference testobject)
    {
        super(testobject);
    }

    /**
     * Creates an <code>DocumentTestObject</code> instance given a <code>TestObject</code>.
     * 
     * @param testobject A reference to the document test object.
     */
    public DocumentTestObject(TestObject testobject)
    {
        super(testobject);
    }

    /** 
     * 
     * Enables or disables Ajax tracing.
     * 
     * @param value If true, enables Ajax tracing; otherwise, disables Ajax tracing.
     */	
    public void setAjaxTrace(boolean value){
        if (value == true){
	    invokeProxy("setAjaxTraceOn", null, null);
	    invokeProxy("setAjaxTraceOn", null, null);
	} else{
	    invokeProxy("setAjaxTraceOff", null, null);
	}
    }
    /** 
     * 
     * Gets the number of remaining pending Ajax requests. 
     * 
     * @return The number of remaining pending Ajax requests. 
     */	
    public int getAjaxPendingRequests(){
        // The proxy must return an Integer; a null reply fails on unboxing.
        return (Integer)invokeProxy("getAjaxPendingRequests", null, null);		
    }
    /** 
     * 
     * Waits for all outstanding Ajax server requests to complete. Note: Throws an exception if some 
     * pending Ajax requests do not complete before the time-out.
     */
    public void waitForAjaxPendingRequests() {
	// Zero means the wait ends only when no requests remain pending.
	waitForAjaxPendingRequests(0);
    }
    /** 
     * 
     * Waits for a given number of outstanding Ajax server requests to complete. Note: Throws an exception 
     * if some pending Ajax requests do not complete before the time-out. A time-out of zero attempts
     * waits without limit.
     * 
     * @param noOfPendingRequests The number of pending Ajax requests allowed before the method returns.
     * In other words, if this parameter is set to 1, 
     * the method returns when the number of outstanding AJax server requests is 1 or less.
     */	
    public void waitForAjaxPendingRequests(int noOfPendingRequests){
	// The proxy's timeout is a count of 100 ms polls; for example, 50 attempts allow about 5
	// seconds. A value of zero polls without limit.
	long ajaxTimeoutValue = (Integer)invokeProxy("getAjaxTimeoutAttempts", null, null);
	long inAjaxtimeoutValue = ajaxTimeoutValue;
	int pendingReqsts = getAjaxPendingRequests();
	// The second condition keeps an unlimited wait running after the counter goes negative. A
	// negative setting skips the loop entirely.
	while ( (ajaxTimeoutValue > 0) || (inAjaxtimeoutValue ==0)){
	    if (pendingReqsts <= noOfPendingRequests) break;
	    try {
		Thread.sleep(100);
		ajaxTimeoutValue -= 1;
		pendingReqsts = getAjaxPendingRequests();
	    } catch (Exception ignore) {
		break;
	    }
	}
	// Throws when the count is still above the allowed number after the loop ends.
	if (pendingReqsts > noOfPendingRequests) 
	    throw new AjaxWaitTimeOutException(Message.fmt("html.document.ajaxtimeout"));
    }
    /** 
     * 
     * Returns the number of completed Ajax Requests.
     * 
     * @return The number of completed Ajax Requests.	
     */	
    public int getAjaxCompletedRequests(){
	return (Integer) invokeProxy("getAjaxCompletedRequests", null, null);
    }
	
    /** 
     * 
     * Wait for a given number of Ajax server requests to complete. Note: Throws an exception when the number of received ajax responses is less than the number passed to the method.
     * 
     * @param noOfCompletedRequests completed requests allowed before the method returns.
     */	
    public void waitForAjaxCompletedRequests(int noOfCompletedRequests){
	// Same polling scheme as the pending-request wait: one 100 ms poll per attempt, with zero
	// meaning no limit.
	long ajaxTimeoutValue = (Integer)invokeProxy("getAjaxTimeoutAttempts", null, null);
	long inAjaxtimeoutValue = ajaxTimeoutValue;
	int completedRequests = getAjaxCompletedRequests();
	while ( (ajaxTimeoutValue > 0) || (inAjaxtimeoutValue == 0)){
	    if (completedRequests >= noOfCompletedRequests) break;
	    try {
		Thread.sleep(100);
		ajaxTimeoutValue -= 1;
		completedRequests = getAjaxCompletedRequests();
	    } catch (Exception ignore) {
		break;
	    }
	}
	// Throws when fewer responses than requested have arrived.
	if (completedRequests <  noOfCompletedRequests) 
	    throw new AjaxWaitTimeOutException(Message.fmt("html.document.ajaxtimeout"));
    }

    /**
     * Provides access to the scripting capabilities of the HtmlDocument object.
     * Allows the execution of a function in an .html file.
     * 
     * @param functionName Name of the function to invoke.
     * @return value returned from the function being invoked.
     */
    public String invokeScript(String functionName) {
	// The function is always invoked as JScript.
	String scriptLang = "JScript";
	Object[] args = { functionName, scriptLang };
	Object o = invokeProxy("invokeScript", "(L.String;L.String;)", args);
	String retVal = (String)o;
	return retVal;
    }

    /**
     * Pretend to click the mouse pointer on a specified subitem of this test object.
     * @param subitem The identifier of the subitem.
     */
    public void click(Subitem subitem) {
	// The subitem signature selects the proxy overload that clicks a subitem.
	invokeProxyWithGuiDelay("click", "(L.script.Subitem;)", new Object[] { subitem });
    }
}
