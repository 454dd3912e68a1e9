package com.bravoria.test.ft.domain;

import java.util.Vector;

/**
 * A proxy that picks, from the recognition properties of a mapped object, those worth searching
 * with when a dynamic find looks for the object below its parent.
 */
public interface IGetInterestingRecogProsForDynFind
{
	/**
	 * @param recognitionProperties the cached recognition properties (name, value, weight) of the
	 * mapped object, .class left out
	 * @return the com.bravoria.test.ft.script.Property objects to search with; null or empty to
	 * search by class alone
	 */
	public Vector getInterestingRecogPropsForDynFind(Vector recognitionProperties);
}
