package com.bravoria.test.ft.script;

import com.bravoria.test.ft.object.interfaces.TestObject;

/**
 * The state of a test object method call that is being played back, as the exception handlers
 * and the object manager's event listeners see it: what is called on which object, what became of
 * the find, and ways to find the object again or give the call its result.
 */
public interface ITestObjectMethodState
{
    public boolean invokeSuccessful();

    public TestObject getTestObject();

    public String getMethod();

    public String getMethodSignature();

    public Object[] getArgs();

    public ScriptCommandFlags getScriptCommandFlags();

    public void findObjectAgain();

    public void setFoundTestObject(TestObject foundTestObject);

    public void setReturnValue(Object returnValue);

    public Throwable getThrowable();

    public String getThrowableClassName();

    public String getThrowableMessage();

    public boolean isDomainFound();

    public boolean isProcessFound();

    public boolean isProblemHooking();

    public boolean isAppHang();

    public String getObjectNotFoundExplanation();
}
