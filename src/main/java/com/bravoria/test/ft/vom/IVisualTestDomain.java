package com.bravoria.test.ft.vom;

import com.bravoria.test.ft.object.map.IMappedTestObject;

/**
 * How a test domain tells, for its mapped objects, which ancestor is the top of what is shown in
 * the visual object map, and which is the top object of the application.
 */
public interface IVisualTestDomain
{
	public IMappedTestObject getTopVisualParent(IMappedTestObject mto);

	public IMappedTestObject[] getTopVisualParentForTopObjects(IMappedTestObject topObj);

	public IMappedTestObject getTopAUTParent(IMappedTestObject mto);
}
