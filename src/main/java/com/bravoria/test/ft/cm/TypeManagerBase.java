/*
 * Runs a merge of a CM-managed file: run builds an instance from the four paths, setup creates the
 * test context for the datastore holding sOut, and invokeMerge loads this same class through the
 * context class loader and calls its static merge by reflection. merge picks a type manager by the
 * suffix of sTo, or by helper naming within the datastore, and hands it all four paths. Any
 * Exception inside merge is appended to the log at sTo plus ".log" instead of propagating.
 */
package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.sys.TestContextClient;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.io.File;

/**
   Front end for merging files: sets up the test context for the
   datastore of the output file and invokes merge, which hands the
   files to the type manager for their file type.  Errors are
   written to a log next to the target file.
 */

public class TypeManagerBase {

   String m_sFrom;
   String m_sTo;
   String m_sOriginal;
   String m_sOut;
   static FtDebug debug = new FtDebug("cm"); // First thing is to create logger

    /**
     * Expects four arguments in the order from, to, original, out; fewer throw
     * ArrayIndexOutOfBoundsException, and the boolean from run is discarded.
     */
    public static void main(String[] args) {
        run(args[0], args[1], args[2], args[3]);
    }

    TypeManagerBase(String sFrom, String sTo, String sOriginal, String sOut) {
        m_sFrom = sFrom;
        m_sTo = sTo;
        m_sOriginal = sOriginal;
        m_sOut = sOut;
     }


    /**
     * Returns false only when something escapes invokeMerge, since setup swallows its errors;
     * failures inside merge are logged to file and still yield true.
     */
    public static boolean run(String sFrom, String sTo, String sOriginal, String sOut) {
        try {
            TypeManagerBase base =  new TypeManagerBase(sFrom, sTo, sOriginal, sOut);
            base.setup();
            base.invokeMerge("com.bravoria.test.ft.cm.TypeManagerBase","merge");
            return true;
        }
        catch (Throwable e) {
            return false;
        }
    }

    void setup()  {

        FtDebug debug = new FtDebug("cm");

        try {

            if (FtDebug.DEBUG) {
                debug.error("In TypeManagerMerge new");
                debug.error(m_sFrom);
                debug.error(m_sTo);
                debug.error(m_sOriginal);
                debug.error(m_sOut);
            }

            //
            //  Setup the test context
            //  Get datastore for this file
            //
            File fOut = new File(m_sOut);
            String sDatastore = DatastoreDefinition.getDatastorePathForFile(fOut);

            //  Get name within the datastore
            String sDatastoreRelativeName = m_sTo.substring(sDatastore.length() + 1, m_sTo.length());

            if (FtDebug.DEBUG) {
                debug.error(sDatastore);
                debug.error(sDatastoreRelativeName);
            }

            // Setup failures are only written to debug output, so invokeMerge still runs without a
            // context.
            TestContextClient.create(sDatastore);
        }

        catch (Throwable e) {
            if (FtDebug.DEBUG) debug.error( "Failed to setup: " + e);
        }
    }

    void invokeMerge(String    sClassName, String    sMethodName) {
        try {

            ClassLoader classLoader = TestContext.getClassLoader();
            // Loading by name through the context loader, rather than calling merge directly, runs
            // merge in the class as that loader defines it.
            Class targetClass = classLoader.loadClass(sClassName);

            Object[] params = { m_sFrom, m_sTo, m_sOriginal, m_sOut };

            Class[] paramClass= { String.class, String.class, String.class, String.class };


            FtReflection.invokeStaticMethodExt( sMethodName,
                                                targetClass,
                                                params,
                                                paramClass);
        }

        catch (Throwable e) {
            if (FtDebug.DEBUG) debug.stackTrace("merge failed", e, 0);
            // Rethrowing as RuntimeException is what lets run report false.
            throw new RuntimeException(e);
        }
    }


	public static void merge(String sFrom, String sTo, String sOriginal, String sOut) {

        FtDebug debug = new FtDebug("cm");

        try {
            // The suffix is taken after the last dot of the whole path; with no dot,
            // nExtensionIndex is -1, sSuffix becomes the whole path, and the check below throws
            // before any type is chosen.
            int nExtensionIndex = sTo.lastIndexOf(".");
            String sSuffix = sTo.substring(nExtensionIndex+1, sTo.length());
            String sDatastore = DatastoreDefinition.getDatastorePathForFile(new File(sOut));

            if (nExtensionIndex == -1) {
                String sError = Message.fmt("typemanagerbase.internal_datastore", System.getProperty("file.separator"));
                throw new ClearCaseException(sError);
            }

            /*
             *  Let each class handle it's own type
             */
            String sRftdef = FileManager.getFileSuffix(3);
            if (sSuffix.equals(sRftdef)) {
                TypeManagerScriptDefinition sd = new TypeManagerScriptDefinition();
                sd.merge(sFrom, sTo, sOriginal, sOut);
            }
            else {
                /*
                 *  map special format
                 */
                String sXMap = FileManager.getFileSuffix(4);
                String sMap = FileManager.getFileSuffix(5);
                if (sSuffix.equals(sXMap) || sSuffix.equals(sMap)) {
                    TypeManagerMap mapMerge = new TypeManagerMap();
                    mapMerge.merge(sFrom, sTo, sOriginal, sOut);
                }
                else {

                    /*
                     *  Helpers
                     */
                    if( FileManager.isHelper(sDatastore, sTo) ) {
                        TypeManagerHelper helper = new TypeManagerHelper();
                        helper.merge(sFrom, sTo, sOriginal, sOut);
                    }
                    else {
                       /*
                        *  VP and the other remaining known types
                        */
                        String sVP = FileManager.getFileSuffix(6);
                        String sType22 = FileManager.getFileSuffix(22);
                        String sType21 = FileManager.getFileSuffix(21);
                        if (sSuffix.equals(sVP) ||
                            sSuffix.equals(sType22) ||
                            sSuffix.equals(sType21) ) {
                          TypeManagerVP vp = new TypeManagerVP();
                          vp.merge(sFrom, sTo, sOriginal, sOut);
                        }
                        else {
                            String sError = Message.fmt("typemanagerbase.internal", sTo);
                            throw new ClearCaseException(sError);
                        }
                    }
                }
            }
        }

        catch (Exception e) {
            if (FtDebug.DEBUG) debug.error( "logging error" + e.toString());
            /*
             *  Write the error description to the log
             */
            TypeManagerLog log = new TypeManagerLog(sTo);
            // Each failure appends one line to the log beside the target, so for "a.rftmap" the
            // text lands in "a.rftmap.log".
            if ((e != null) && (e.toString().length() != 0))
                log.log(e.toString());
            else{
                 log.log(Message.fmt("typemanagerbase.generic"));
             }

        }
    }
}
