/*
 * Runs reflective calls on an IChannel: an instance method named by a signature string, a static
 * method, or a constructor given Class argument types. Each public method wraps the call in a
 * ChannelRunnable subclass and passes it to channel.send. That subclass's send does the
 * reflection. ChannelRunnable.run stores the result or any exception the call throws, and with
 * BaseChannel, send runs it at once and rethrows that exception through throwException before
 * returning the value.
 */
package com.bravoria.test.ft.domain;

import com.bravoria.test.ft.RationalTestError;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

/**
 * This method allows you to call a method on a test object.
 * The method allows you to use Class and Member.invoke() without
 * any special code.  Just provide the object and method name
 * and arguments in string form and the appropriate channel support
 * is built in.
 */
public class ChannelObjectMethodInvoker
{
	private static FtDebug debug = new FtDebug("channel");

	public static Object invokeMethod(IChannelObject channelObject, 
		java.lang.String methodName, java.lang.String argTypes,
		java.lang.Object[] inputArgs)
	{
		// Uses the channel the object reports for itself. The object doubles as the reflection
		// target.
		return invokeMethod(channelObject.getChannel(), channelObject, methodName, argTypes, inputArgs);
	}

	public static Object invokeMethod(
		IChannel channel,
		Object theObject, 
		java.lang.String methodName, java.lang.String argTypes,
		java.lang.Object[] inputArgs)
	{
		// Checking the DEBUG flag first skips building the message string when debugging is off.
		if (FtDebug.DEBUG)
			debug.verbose("invokeMethod() called: " + methodName);

		Object returnValue = null;

		// A null channel does not fall back to a direct call. It raises RationalTestError, with
		// the target's class name added to the message.
		if (channel != null)
			returnValue = channel.send(new Invoker(theObject, methodName, argTypes, inputArgs));
		else
			throw new RationalTestError(Message.fmt("channelobject.nochannel", theObject.getClass().getName()));
		
		if (FtDebug.DEBUG)
			debug.verbose("invokeMethod() return: " + methodName);
		
		return returnValue;
	}
	
	public static Object invokeStaticMethod(IChannel channel,
											java.lang.String className,
											java.lang.String methodName,
											Class[] argTypes,
											java.lang.Object[] inputArgs)
	{
		if (FtDebug.DEBUG)
			debug.verbose("invokeStaticMethod() called method: " + methodName);
		// Unlike invokeMethod, this makes no null check on the channel before calling send.
		Object returnValue = channel.send(new StaticInvoker(className, methodName, argTypes, inputArgs));
		if (FtDebug.DEBUG)
			debug.verbose("invokeStaticMethod() returned for method: " + methodName);
		return returnValue;
	}
	
	public static Object invokeConstructor(IChannel channel,
											java.lang.String className,
											Class[] argTypes,
											java.lang.Object[] inputArgs)
	{
		if (FtDebug.DEBUG)
			debug.verbose("invokeConstructor() called for class: " + className);
		Object returnValue = channel.send(new ConstructorInvoker(className, argTypes, inputArgs));
		if (FtDebug.DEBUG)
			debug.verbose("invokeConstructor() returned for class: " + className);
		return returnValue;
	}
	
	/**
	 * The target, method name, signature string and arguments are held until the channel runs
	 * send. The argument array is kept as passed, not copied.
	 */
	private static class Invoker extends ChannelRunnable
	{
		private Object theObject;
		private String method;
		private String signature;
		private Object[] args;
		
		public Invoker(Object theObject, String method, String signature, Object[] args)
		{
			this.theObject = theObject;
			this.method = method;
			this.signature = signature;
			this.args = args;
		}
		
		public Object send()
		{
			// Whatever invokeMethodExt returns becomes the runnable's return value. If it throws,
			// ChannelRunnable.run catches the exception and throwException handles it later.
			return FtReflection.invokeMethodExt(method, theObject, args, signature);
		}
		
		public String toString()
		{
			// Names the target class and method. ChannelRunnable.run includes this text in its
			// warning when it finishes while SpyMemory is locked.
			return "ChannelObjectMethodInvoker.invoker["+theObject.getClass().getName()+"."
								+method+"()"+"]";
		}
	}
	
	private static class ConstructorInvoker extends ChannelRunnable
	{
		private String className;
		private Class[] signature;
		private Object[] args;
		
		public ConstructorInvoker(String className, Class[] types, Object[] args)
		{
			this.className = className;
			this.signature = types;
			this.args = args;
		}
		
		public Object send()
		{
			return FtReflection.invokeConstructorExt(className, args, signature);
		}
	}
	
	private static class StaticInvoker extends ChannelRunnable
	{
		private String className;
		private String method;
		private Class[] signature;
		private Object[] args;
		
		public StaticInvoker(String className, String method, Class[] types, Object[] args)
		{
			this.className = className;
			this.method = method;
			this.signature = types;
			this.args = args;
		}
		
		public Object send()
		{
			// The class is loaded by name inside send, so both loading and invocation happen
			// wherever the channel runs the runnable. A loading failure is captured the same way
			// as an invocation failure.
			return FtReflection.invokeStaticMethodExt(method, FtReflection.loadClassExt(className), args, signature);
		}
	}
}
