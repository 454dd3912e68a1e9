package com.ibm.rational.test.ft.value;

/**
 * Names a domain that takes priority over the domain holding this entry.
 */
public class PriorDomain2 extends DomainBase {

	public PriorDomain2(String name) {
		super(name);
	}

	public boolean equals(Object obj) {
		return obj != null && obj.getClass() == getClass() && getName().equals(((PriorDomain2) obj).getName());
	}

	public int hashCode() {
		return getName().hashCode();
	}

	public String toString() {
		return getName();
	}
}
