/*
 * Holds, with no setters, the declaring class, name and signature of a method. Equality compares
 * all three strings, and the hash is taken mainly from the signature.
 */
package com.bravoria.test.ft.value;

public class MethodInfo
{

    private String declaringClass;
    private String name;
    private String signature;

    public MethodInfo(String declaringClass, String name, String signature)
    {
        this.declaringClass = declaringClass;
        this.name = name;
        this.signature = signature;
    }

    public String getDeclaringClass()
    {
       return declaringClass;
    }

    public String getName()
    {
       return name;
    }

    public String getSignature()
    {
    	return signature;
    }

    @Override
    public String toString()
    {
    	return new StringBuffer("com.bravoria.test.ft.domain.MethodInfo[declaringClass=").append(declaringClass).append(
               ",name=").append(name).append(",signature=").append(signature).append("]").toString();
    }

    @Override
    public boolean equals(Object other) {
        // Uses instanceof, so subclasses of MethodInfo can also compare equal.
        if (!(other instanceof MethodInfo))
            return false;

        MethodInfo mi = (MethodInfo)other;
        // Compares name first, then declaring class, then signature. A null field on this side
        // throws, while a null on the other side only gives false.
        if (name.equals(mi.name) && declaringClass.equals(mi.declaringClass) &&
            signature.equals(mi.signature))
            return true;
        else
            return false;
    }

    @Override
    public int hashCode() {
        // Equal objects share a signature, so hashing on it stays consistent with equals. The name
        // is used only when the signature is null.
        return ((signature != null) ? signature.hashCode() : name.hashCode());
    }
}
