package com.ibm.rational.test.ft.internal.object;

import com.bravoria.test.ft.IRationalThrowable;
import com.bravoria.test.ft.WrappedException;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.util.FtDebug;

public class RationalTestExceptionUtil
{
	private static FtDebug debug = new FtDebug("exception");
	/**
	 * Recreates a throwable of the given class name with the given message and
	 * stack trace. Falls back to a WrappedException if the class cannot be
	 * instantiated as an IRationalThrowable.
	 */
	public static IRationalThrowable create(
		String theClassName,
		String theMessage,
		String theStackTrace)
	{
		IRationalThrowable thisObj;

		// theClassName must not be null. Only names under com.bravoria.test.ft. are loaded by
		// reflection. Any other name becomes a WrappedException that keeps the name, message and
		// stack trace.
		if (theClassName.startsWith("com.bravoria.test.ft."))
		{
			thisObj = null;
			try
			{
			    Class theClass = FtReflection.loadClassExt(theClassName, TestContext.getClassLoader());
			    Object new_obj = FtReflection.invokeConstructorExt(theClass, new Object[] {theMessage}, new Class[] {String.class});
				// The class needs a constructor that takes the message string. If loading or
				// construction fails, or the result is not an IRationalThrowable, the
				// WrappedException fallback below is used.
				if (new_obj instanceof IRationalThrowable)
					thisObj = (IRationalThrowable)new_obj;
			}
			catch (Throwable e)
			{
				if (FtDebug.DEBUG)
					System.err.println("RationalTestException.create: "+theClassName);
			}
			if (thisObj != null)
				thisObj.setStackTraceString(theStackTrace);
			else
			{
			if (FtDebug.DEBUG)
					debug.verbose("RationalTestException.create error: "+theClassName);
			thisObj = new WrappedException(theClassName, theMessage, theStackTrace);
			}
		}
		else
		{
			thisObj = new WrappedException(theClassName, theMessage, theStackTrace);
		}
		return thisObj;
	}
}
