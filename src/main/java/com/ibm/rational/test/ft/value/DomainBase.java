/*
 * Holds what domains and sub-domains share: a required name kept in lower case, a class name from
 * which a bundle name and a bare class name are derived, and a Vector of priors that subclasses
 * add to. Both derived names come from StringUtilities when the class name is set.
 */
package com.ibm.rational.test.ft.value;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.StringUtilities;

import java.util.Vector;

public abstract class DomainBase {
    
    private String name;
    private String className;
    private String bundleName;
    private String classNameWithoutBundle = null;
	/**
	 * Protected so subclasses append to it directly; it starts empty and setPriors can swap the
	 * whole Vector.
	 */
	protected Vector priors;
    
    public DomainBase(String name)
    {
    	priors = new Vector();
        // A null, empty or whitespace-only name throws RationalTestException before the name is
        // stored.
        if(name == null || name.trim().length() == 0)
        {
            
            throw new RationalTestException(Message.fmt("proxysdk.invaliddomainname"));
            
        }
        // stored in lower case, to make "upperLower" the same as lowerUpper
        this.name = name.toLowerCase();
    }

    public String getName()
    {
        return name;
    }
    
    public void setClassName(String className)
    {
        this.className = className;
        // Each call recomputes both the bundle name and the bare class name, so a bundle set
        // earlier through setBundleName is overwritten.
        this.bundleName = StringUtilities.getBundleName(className);
        // now parse the className to just have the class name:
        setClassNameWithoutBundle(StringUtilities.getClassNameWithoutBundle(className));
    }
    
    public String getClassName()
    {
        return className;
    }
    
    public void setBundleName(String bundleName)
    {
        this.bundleName = bundleName;
    }
    
    public String getBundleName()
    {
        return this.bundleName;
    }
	
	public void setClassNameWithoutBundle(String classNameWithoutBundle) {
		this.classNameWithoutBundle = classNameWithoutBundle;
	}
	
	public String getClassNameWithoutBundle() {
		return classNameWithoutBundle;
	}
	
	public Vector getPriors() {
		return priors;
	}
	
	public void setPriors(Vector priors) {
		this.priors = priors;
	}
}
