/*
 * Wraps an operating-system process as a test object: it reports the process id as its one
 * property, checks whether the process is alive, kills it, and builds a DomainTestObject for the
 * process domain. All process data is read from the OSProcessInformation held by the object
 * reference, so every method relies on that reference carrying a process.
 */
package com.bravoria.test.ft.object.interfaces;

import com.bravoria.test.ft.PropertyNotFoundException;
import com.bravoria.test.ft.domain.ProcessDomainImplementation;
import com.bravoria.test.ft.domain.TestDomainImplementation;
import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.sys.OSProcessInformation;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.RemoteProxyReference;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.util.Message;

import java.util.Hashtable;

/**
 * A ProcessTestObject represents a TestObjectReference to an
 * OSProcessInformation object which can be used to kill the process or get
 * the DomainTestObject of the process domain.
 */
public class ProcessTestObject extends TestObject {
    /**
     * Java requires super(ref) to come first, so the null-process check runs only after the
     * superclass has taken the reference; a missing process then raises IllegalArgumentException.
     */
    public ProcessTestObject(TestObjectReference ref) {
        super(ref.isProcess() || ref.getProcess() == null ? ref
                : TestObjectReference.create(ref.getProcess()));
        OSProcessInformation process = ref.getProcess();
        if (process == null)
            throw new IllegalArgumentException(
                    "TestObjectReference does not refer to a process");
    }

    public ProcessTestObject(OSProcessInformation process) {
        super(TestObjectReference.create(process));
    }

    /**
     * Only the key held in PID is known; any other name throws PropertyNotFoundException with a
     * formatted message, and a null name throws NullPointerException from equals.
     */
    public Object getProperty(String propertyName) {
        if (propertyName.equals(PID)) {
            return new Integer(getObjectReference().getProcess().processId);
        } else {
            throw new PropertyNotFoundException(Message.fmt(
                    "processtestobject.propertynotfound",
                    propertyName));
        }
    }

    public boolean isAlive() {
        return OperatingSystem.isAlive(getObjectReference().getProcess());
    }

    public String toString() {
        return (getObjectReference().getProcess()).toString();
    }

    /**
     * Builds a new table on each call, holding the single PID entry with the same value
     * getProperty returns.
     */
    public Hashtable getProperties() {
        Hashtable result = new Hashtable();
        result.put(PID, new Integer(getObjectReference().getProcess().processId));
        return result;
    }

    /**
     * The domain comes from the running test context and from the process domain implementation's
     * name and proxy class, not from this object's own process.
     */
    public DomainTestObject getDomain() {
        TestDomainImplementation tdi = ProcessDomainImplementation
                .getTheDomainImplementation();
        TestObjectReference ref = TestObjectReference.create(new RemoteProxyReference(
            TestContext.getRunningTestContextReference(),
            tdi.getName(),
            tdi.getDomainProxy().getTestObjectClassName()));
        return new DomainTestObject(ref);
    }

    /**
     * Checks for null and liveness first, so killing a missing or already exited process does
     * nothing.
     */
    public void kill() {
        OSProcessInformation o = getObjectReference().getProcess();
        if (o != null && OperatingSystem.isAlive(o))
            o.kill();
    }

    /**
     * The operating system's id of the process, or -1 when it is not known.
     */
    public long getProcessId() {
        OSProcessInformation o = getObjectReference().getProcess();
        return o != null ? o.processId : -1;
    }

    private final static String PID = ".pid";
}
