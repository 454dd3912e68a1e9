/*
 * Wraps the OSProcessInformation of a running process as a test object reference. The constructor
 * accepts only that type. isProcess is overridden to return true, so callers can tell process
 * references apart through the base interface, while isBound stays false and the flags stay at the
 * base default of -1.
 */
package com.bravoria.test.ft.object;

import com.bravoria.test.ft.RationalTestError;
import com.bravoria.test.ft.sys.OSProcessInformation;
import com.bravoria.test.ft.util.Message;

/**
 * 
 * A test object reference that represents a process.
 */
public class TOProcessReference extends TestObjectReference {
    private OSProcessInformation process;
    
    public TOProcessReference(Object target) {
        process = null;
        // Null and any other type both end in the shared invalid_target_object RationalTestError.
        if(target == null || !(target instanceof OSProcessInformation)) {
            String msg = Message.fmt("testobjectreference.invalid_target_object"); //$NON-NLS-1$
            throw new RationalTestError(msg);
        }
        
        process = (OSProcessInformation)target;
    }
    
    public String toString() {
        String str = super.toString();
        // With the empty base string the result is "Process:" followed by the process
        // information's own toString.
        if(process != null)
            str = str + "Process:" + process.toString(); //$NON-NLS-1$
        
        return str;
    }
    
    public Object getTarget() {
        return process;
    }
    
    public boolean isProcess() {
        return true;
    }
    
    public OSProcessInformation getProcess() {
        return (OSProcessInformation)getTarget();
    }

}
