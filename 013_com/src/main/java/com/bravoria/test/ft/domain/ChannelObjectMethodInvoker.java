/*
 * Runs reflective calls (instance methods, static methods and constructors) through an IChannel,
 * so each call executes wherever that channel runs its requests. Each public method wraps the
 * call's description in a ChannelRunnable subclass whose send performs the reflection through
 * FtReflection. It then hands that request to channel.send, which returns the result or rethrows
 * the failure. Only the instance-method path checks for a missing channel.
 */
package com.bravoria.test.ft.domain;

import com.bravoria.test.ft.RationalTestError;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

public class ChannelObjectMethodInvoker
{
    private static FtDebug debug = new FtDebug("channel");
    public static Object invokeMethod(IChannelObject co, String methodName,
                                      Class[] paramTypes, Object[] args)
    {
        // The channel is taken from the object itself, and co is also passed on as the reflective
        // target.
        return invokeMethod(co.getChannel(), co, methodName, paramTypes, args);
    }

    public static Object invokeMethod(IChannel channel, Object target,
            String methodName, Class[] paramTypes, Object[] args)
    {
        
        Invoker invoker;
        Object rval = null;
        
        // A null channel is reported as a RationalTestError naming the target's class, so target
        // must be non-null or building the message throws NullPointerException.
        if (channel != null)
        {
            invoker = new Invoker(target, methodName, paramTypes, args);
            rval = channel.send(invoker);
        }
        else
        {
            String tname = target.getClass().getName();
            throw new RationalTestError(Message.fmt("channelobject." +
                                                            "nochannel", tname));
        }

        return rval;
    }
    
    public static Object invokeStaticMethod(IChannel channel, 
            String className,
            String methodName,
            Class[] paramTypes,
            Object[] args)
    {
        ChannelRunnable invoker = 
            new StaticInvoker(className, methodName, paramTypes, args);
        // A null channel fails here with NullPointerException before any reflection runs.
        return channel.send(invoker);
    }

    public static Object invokeConstructor(IChannel channel,
                                           String className,
                                           Class[] paramTypes,
                                           Object[] args)
    {
        ChannelRunnable invoker =
            new ConstructorInvoker(className, paramTypes, args);
        return channel.send(invoker);
    }
    
    private static class StaticInvoker extends ChannelRunnable
    {
        private String className;
        private String method;
        private Class[] signature;
        private Object[] args;

        public StaticInvoker(String className,
                             String method, 
                             Class[] signature,
                             Object[] args)
        {
            this.className = className;
            this.method = method;
            this.signature = signature;
            this.args = args;
        }

        public Object send()
        {
            Class cls;
            Object rval;
            
            // The class is resolved by name only at send time, so it is loaded in whatever context
            // runs the request, not where the request was built.
            cls = FtReflection.loadClassExt(className);
            rval = FtReflection.invokeStaticMethodExt(method, cls, args,
                                                      signature);
            return rval;
        }
    }

    private static class ConstructorInvoker extends ChannelRunnable
    {
        private String className;
        private Class[] signature;
        private Object[] args;

        public ConstructorInvoker(String className, Class[] signature,
                                  Object[] args)
        {
            this.className = className;
            this.signature = signature;
            this.args = args;
        }

        public Object send()
        {
            return FtReflection.invokeConstructorExt(className, args, signature);
        }
    }
    
    private static class Invoker extends ChannelRunnable
    {
        /**
         * Target, name and arrays are stored by reference, so changes the caller makes to args
         * before the channel runs the request are seen by the call.
         */
        private Object theObject;
        private String method;
        private Class[] signature;
        private Object[] args;
 

        public Invoker(Object theObject, String method, Class[] signature, 
                                                                 Object[] args)
        {
            this.theObject = theObject;
            this.method = method;
            this.signature = signature;
            this.args = args;
        }

        public Object send()
        {
            // FtReflection takes args before signature, the reverse of this class's constructor
            // order.
            return FtReflection.invokeMethodExt(method, theObject, args, 
                    signature);
        }
    }
}
