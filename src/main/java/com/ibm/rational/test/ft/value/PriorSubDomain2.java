/*
 * A PriorDomain2 that names a prior sub-domain; Domain2's ordering casts each sub-domain's priors
 * to this type.
 */
package com.ibm.rational.test.ft.value;

public class PriorSubDomain2 extends PriorDomain2 {

	public PriorSubDomain2(String name) {
		super(name);
	}
}
