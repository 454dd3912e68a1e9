/*
 * Writes a JVM as seven named string fields and rebuilds one from either a named or a positional
 * reader. The positional reader depends on the write order, Name, Path, RunCommand, RunOptions,
 * ClasspathSpec, CompileCommand, CompileOptions at indexes 0 to 6. Adding or reordering a field
 * therefore means changing persistOut and both persistIn methods together. createValue returns
 * null and compare always reports 0.
 */
package com.bravoria.test.ft.enabler;

import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

public class JVMValue implements IManageValueClass
{
	private static final String CLASSNAME = "com.bravoria.test.ft.util.JVM"; //$NON-NLS-1$
	private static final String VALUECLASSNAME = ".JVM"; //$NON-NLS-1$

	/**
	 * These keys are used both when writing and as lookup names when reading named input, so
	 * renaming one stops data written under the old key from being read.
	 */
	private static final String NAME = "Name"; //$NON-NLS-1$
	private static final String PATH = "Path"; //$NON-NLS-1$
	private static final String RUNCOMMAND = "RunCommand"; //$NON-NLS-1$
	private static final String RUNOPTIONS = "RunOptions"; //$NON-NLS-1$
	private static final String CLASSPATHSPEC = "ClasspathSpec"; //$NON-NLS-1$
	private static final String COMPILECOMMAND = "CompileCommand"; //$NON-NLS-1$
	private static final String COMPILEOPTIONS = "CompileOptions"; //$NON-NLS-1$


	/////////////////////////////////////////////////////////////////////////////////////////
	//
	//	Creates a value using the object.

	public Object createValue(Object obj)
	{
		return null;
	}

	/////////////////////////////////////////////////////////////////////////////////////////
	//
	//	Writes a value using the object.

	public void persistOut(Object obj, IPersistOut po, IAuxiliaryDataManager adm)
	{
		// A null obj throws NullPointerException at the first write.
		JVM jvm = (JVM)obj;
		po.write(NAME, jvm.getName());
		po.write(PATH, jvm.getPath());
		po.write(RUNCOMMAND, jvm.getRunCommand());
		po.write(RUNOPTIONS, jvm.getRunOptions());
		po.write(CLASSPATHSPEC, jvm.getClasspathSpec());
		po.write(COMPILECOMMAND, jvm.getCompileCommand());
		po.write(COMPILEOPTIONS, jvm.getCompileOptions());
	}

	/////////////////////////////////////////////////////////////////////////////////////////
	//
	//	Reads the value using a non-named list and creates an object.

	public Object persistIn(IPersistIn pi, IAuxiliaryDataManager adm)
	{
		// Index 0 is the name, which goes to the constructor; indexes 1 to 6 follow the order
		// persistOut writes, and each value must be a String or the cast throws.
		String name = (String)pi.read(0);
		JVM result = new JVM(name);

		result.setPath((String)pi.read(1));
		result.setRunCommand((String)pi.read(2));
		result.setRunOptions((String)pi.read(3));
		result.setClasspathSpec((String)pi.read(4));
		result.setCompileCommand((String)pi.read(5));
		result.setCompileOptions((String)pi.read(6));

		return result;
	}

	/////////////////////////////////////////////////////////////////////////////////////////
	//
	//	Reads the value using a named list and creates an object.

	public Object persistIn(IPersistInNamed pi, IAuxiliaryDataManager adm)
	{
		// The named reader looks up each field by key, so it does not depend on the order the
		// fields were written.
		String name = (String)pi.read(NAME);
		JVM result = new JVM(name);

		result.setPath((String)pi.read(PATH));
		result.setRunCommand((String)pi.read(RUNCOMMAND));
		result.setRunOptions((String)pi.read(RUNOPTIONS));
		result.setClasspathSpec((String)pi.read(CLASSPATHSPEC));
		result.setCompileCommand((String)pi.read(COMPILECOMMAND));
		result.setCompileOptions((String)pi.read(COMPILEOPTIONS));

		return result;
	}

	/////////////////////////////////////////////////////////////////////////////////////////
	//
	//	Compares two value objects.

	public int compare(Object obj, Object obj1, ICompareValueClass comp)
	{
		return 0;
	}

	/////////////////////////////////////////////////////////////////////////////////////////
	//
	//	Returns the Class name.

	public String getClassName()
	{
		return CLASSNAME;
	}

	/////////////////////////////////////////////////////////////////////////////////////////
	//
	//	Returns the Value name..

	public String getCanonicalName()
	{
		return VALUECLASSNAME;
	}
}
