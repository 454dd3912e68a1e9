package com.bravoria.test.ft.vom;

import com.bravoria.test.ft.sys.MethodSpecification;

import java.util.Vector;

/**
 * The data-drivable command of an object of a visual object map: the method that sets its value,
 * the value it had when recorded, and the values it can take (when the object offers a choice).
 */
public class VOMDataDrive
{
	private Object initialValue;
	private Vector enumLiteral;
	private String methodName;

	public VOMDataDrive(Object initialValue, Vector enumLiteral, String methodName)
	{
		this.initialValue = initialValue;
		this.enumLiteral = enumLiteral;
		this.methodName = methodName;
	}

	/**
	 * The data drive of a recorded command: its method, with its first argument as the value.
	 */
	public static VOMDataDrive getVOMDataDrive(MethodSpecification command)
	{
		Object[] args = command.getArgs();
		return new VOMDataDrive(args != null && args.length > 0 ? args[0] : null, null, command.getMethod());
	}

	public Object getInitialValue() { return initialValue; }
	public Vector getEnumLiteral() { return enumLiteral; }
	public String getMethodName() { return methodName; }
}
