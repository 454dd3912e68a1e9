/*
 * Reads an integer shared variable from the TSS library entirely through reflection, using classes
 * loaded by the class loader given to the constructor. The constructor loads TSSSync and marks the
 * run as remote through a system property. getTSSSharedVarValue creates a TSS integer holder,
 * passes it to the static sharedVarEval method together with the variable name and an adjustment
 * constant, and then reads the value back from the holder with getValue. After each reflective
 * call it checks FtReflection's exception flag and rethrows the recorded exception.
 */
package com.bravoria.test.ft.services;

import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.util.FtDebug;

public class TSSRemoteProvider extends TSSProvider
{

    private static final String TSSSYNC    = "com.bravoria.test.tss.TSSSync";
    private Class tssSyncClass = null;


    /**
     * Create a new TSSRemoteProvider instance.
     * @param cl    the classloader that should be used to load TSS classes.
     */
    public
    TSSRemoteProvider ( ClassLoader cl ) throws ClassNotFoundException
    {
        super( cl );
        // A ClassNotFoundException here reaches the caller, so no instance is created without
        // TSSSync.
        tssSyncClass = cl.loadClass( TSSSYNC );

        // Sets a system property for the whole JVM, and it stays set after this object is gone.
        System.setProperty( "rt.tssjava.remote", "true" );
    }


    public int
    getTSSSharedVarValue( String varName )
    throws Throwable
    {
        if( FtDebug.DEBUG )
            debug.debug( "get tss shared variable [" + varName + "] value..." );

        //
        // get the result variable handle
        //
        FtReflection.clearLastException();
        Object [] args = { new Integer( 0 ) };
        Class [] cls = {  Integer.TYPE };
        FtReflection.clearLastException();
        Object tssInteger = FtReflection.invokeConstructor( tssIntegerClass, args, cls );
        if( FtReflection.invokeExceptionRaised )
            throw FtReflection.getLastException();

        //
        // get the shared variable value
        //
        int myTSS_SHVADJ_post_inc = getTSSConstant( "SHVADJ_post_inc" );
        // sharedVarEval fills the holder created above rather than returning the value, which is
        // why the value is read from the holder afterwards.
        Object [] sVESArgs = { varName, tssInteger, new Integer( myTSS_SHVADJ_post_inc ) };
        Class [] sVESClass = { String.class, tssIntegerClass, Integer.TYPE };
        FtReflection.invokeStaticMethod( "sharedVarEval", tssSyncClass, sVESArgs, sVESClass );
        if( FtReflection.invokeExceptionRaised )
            throw FtReflection.getLastException();

        FtReflection.clearLastException();
        Integer intobj = (Integer)FtReflection.invokeMethod( "getValue", tssInteger, FtReflection.NilArgs, FtReflection.NilCls );
        if( FtReflection.invokeExceptionRaised )
            throw FtReflection.getLastException();

        // If getValue returns null the result is 0, so the caller cannot tell it apart from a real
        // zero.
        int intval = intobj==null?0:intobj.intValue();
        if( FtDebug.DEBUG )
            debug.debug( "got tss shared variable [" + varName + "] value: " + intval );

        return intval;
    }
}
