/*
 * Package-private contract returning a raw Class object and a boolean flag.
 */
package com.bravoria.test.ft.domain.java.eclipse.gef;

interface IGefUtilityClass {
	Class getGefUtilityClass() ;
	
	boolean hasEclipse() ;

}
