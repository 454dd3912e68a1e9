/*
 * Records a method as three strings: the declaring class, the method name and the argument text.
 * Two instances are equal when all three strings match exactly. The hash uses the signature, or
 * the name when the signature is null.
 */
package com.bravoria.test.ft.value;

/**
 * Stores information about a method on an object.
 */
public class MethodInfo{
	private String declaringClass;
	private String name;
	private String signature;

        /**
        * Creates a MethodInfo object.
        * @param aClass The qualified name of the class of the object on which
        * the method was called.
        * @param methodName The name of the method.
        * @param args The arguments to the method in string form.
        */
        public MethodInfo(String aClass, String methodName, String args) {
            // The three strings are only stored here, not checked; equals later calls equals on
            // this object's name, declaringClass and signature, so those are expected to be
            // non-null when instances are compared.
            declaringClass = aClass;
            name = methodName;
            signature = args;
        }

        /**
        * Gets the declaring class of the method represented by this MethodInfo object.
        * @return A String representing the declaring class.
        */
	public String getDeclaringClass(){
		return declaringClass;
	}

        /**
        * Gets the name of the method represented by this MethodInfo object.
        * @return A String representing the method name.
        */
	public String getName(){
		return name;
	}

        /**
        * Gets the signature of the method represented by this MethodInfo object.
        * @return A String representing the signature of the method.
	 */
	public String getSignature(){
		return signature;
	}

        /**
        * Returns a String representation of this MethodInfo object.
        * @return A String representing the MethodInfo object.
        */
	public String toString(){
            // Null fields appear as the text null, because StringBuffer.append prints a null
            // String that way.
            return new StringBuffer().append("com.bravoria.test.ft.domain.MethodInfo[declaringClass=")
                    .append(declaringClass).append(",name=").append(name)
                    .append(",signature=").append(signature).append("]")
                    .toString();
	}

        /**
        * Compares this MethodInfo to an Object.
        * These are equal if they have the same name, declaring class and signature.
        * @param obj The Object to compare with.
        * @return true if and only if <CODE>this</CODE>
        * represents the same method as <CODE>obj</CODE>.
	 */
	public boolean equals(Object obj){
		// A null argument fails the instanceof test, so equals returns false for it rather than
		// throwing.
		if (!(obj instanceof MethodInfo)) return false;
		MethodInfo that = (MethodInfo)obj;
		return (name.equals(that.name) &&
				declaringClass.equals(that.declaringClass) &&
				signature.equals(that.signature) );
	}

        /**
        * Returns a hash code for this MethodInfo object.
        * @return An integer hash code for this MethodInfo object.
        */
	public int hashCode(){
		// Equal instances share a signature, so hashing on the signature alone keeps equal objects
		// in the same bucket. The fallback to name covers a null signature.
		if (signature != null)
			return signature.hashCode();
		return name.hashCode();
	}
}
