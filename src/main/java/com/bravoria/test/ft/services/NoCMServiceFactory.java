/*
 * Supplies configuration management objects for working without a managed repository. Every
 * transaction factory method ignores its arguments and returns a new CMNoTransaction, while
 * getCMAPI still hands out the ClearCase instance.
 */
package com.bravoria.test.ft.services;

import com.bravoria.test.ft.cm.CMNoTransaction;
import com.bravoria.test.ft.cm.ClearCase;
import com.bravoria.test.ft.cm.ICMTransaction;
import com.bravoria.test.ft.script.impl.ScriptDefinition;

import java.io.File;
import java.util.ArrayList;

/**
 * NoCMServiceFactory is a factory that supplies the minimum set of configuration
 * management capabilities.
 */
public class NoCMServiceFactory implements ICMFactory
{
   /**
    * Package-private, so instances can only be created from within com.bravoria.test.ft.services.
    */
   NoCMServiceFactory()
   {
   }

   /**
    * Clearcase is used by the dialogs to perform the configuration mnagement operations
    */
   public ClearCase getCMAPI()
   {
      // Delegates to ClearCase.getInstance() on every call; this factory keeps no state of its
      // own.
      return ClearCase.getInstance();
   }

   /**
    * Create a single get operation using the name of a file
    */
   public ICMTransaction getCMFileTransaction(File mapName)
   {
      // The file is not read or checked; each call builds a fresh transaction, so callers never
      // share one.
      return new CMNoTransaction();
   }

   /**
    * Create a single get operation using the name of a file
    */
   public ICMTransaction getCMFileTransaction(String mapName)
   {
      return new CMNoTransaction();
   }

   /**
    * Create a single get operation using the file name and an input monitor that
    * will be used to provide feed back.
    */
   public ICMTransaction getCMFileTransaction(File mapName, IActionMonitor input)
   {
      // The monitor is not passed on, so this factory reports no progress through it.
      return new CMNoTransaction();
   }

   /**
    * Create a get operation that will collect multiple files using a file name, and
    * provide feed back using an action monitor.
    */
   public ICMTransaction getCMFileTransaction(String mapName, IActionMonitor input)
   {
      return new CMNoTransaction();
   }

   /**
    * Create a set of get operations that will collect multiple files based on the
    * contents of a map file.
    */
   public ICMTransaction getCMScriptTransaction(String rootDirectory, String mapName)
   {
      // Neither the root directory nor the map file is read, so a missing map file goes unnoticed.
      return new CMNoTransaction();
   }

   /**
    * Create a set of get operations that will collect multiple files based on the
    * contents of a map file. Toggle the requirement to up date the comment map
    */
   public ICMTransaction getCMScriptTransaction(String rootDirectory, String mapName, boolean update)
   {
      // The update flag has no effect.
      return new CMNoTransaction();
   }

   /**
    * Create a transaction that applies the regular expression supplied to the
    * referenced file names in the script definition.
    */
   public ICMTransaction getCMScriptTransaction(ArrayList roots, ScriptDefinition definition)
   {
      // The roots list and the script definition are ignored, so null or empty values are
      // accepted.
      return new CMNoTransaction();
   }

   /**
    * Create a transaction that applies the regular expression supplied to the
    * referenced file names in the script definition. It will also provide feed back
    * to the action monitor about the way the transaction is proceeding.
    */
   public ICMTransaction getCMScriptTransaction(String[] vobs, ScriptDefinition definition, IActionMonitor monitor)
   {
      // Neither the vobs nor the monitor is used.
      return new CMNoTransaction();
   }

   /**
    * Toggle the direction that the transaction is processing files and tell the
    * transaction how to treat the comment map.
    */
   public ICMTransaction getCMScriptTransaction(ScriptDefinition definition, boolean forward)
   {
      // The direction flag is ignored; the result is the same for true and false.
      return new CMNoTransaction();
   }

   /**
    * Create an empty transaction that can expand to accept any transaction process.
    */
   public ICMTransaction getCMScriptTransaction()
   {
      return new CMNoTransaction();
   }
}
