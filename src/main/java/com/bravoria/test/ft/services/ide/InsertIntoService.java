package com.bravoria.test.ft.services.ide;

import com.bravoria.test.ft.application.FtClientManager;
import com.bravoria.test.ft.application.rational_ft_client;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.services.IActionMonitor;
import com.bravoria.test.ft.util.Message;

/**
 * Does all the UI-independent work for RTC actions that make Rational Functional Tester-like insertions
 * from the user into a script.
 */
public class InsertIntoService
{
   private IActionMonitor monitor;
   private IIDEModes ideModes;

   // a private, unreachable constructor to avoid use without an argument
   @SuppressWarnings("unused")
private InsertIntoService() {}

   /**
    * Returns a new service context that can be used to insert statements into scripts.  The IIDEModes
    * instance is consulted during the insertion operation to properly set the state (record vs.
    * playback) of the IDE.
    * 
    * @param monitor a monitor to receive status from the service
    * @param ideModes an object that allows control of the IDE to allow inserters to start
    */
   public InsertIntoService(IActionMonitor monitor, IIDEModes ideModes)
   {
      // monitor may be null for insertVP, but insertTestObject uses it without checking.
      this.monitor = monitor;
      this.ideModes = ideModes;
   }

   /**
    * Get the suffix string to use with a test object insertion.
    * @return <code>().</code>
    */
   public static String getTestObjectSuffix()
   {
      // For example, "button" + this suffix gives "button()." ready for a method call.
      return "().";
   }
   /**
    * Get the suffix string to use with a VP insertion.
    * @param vpname the vp name used with the vpSuffix
    * @param vpObjectRelative Signals if inserting into an object-based script.
    * @return <code>.performTest( [vpname]VP() );</code> if object-relative, otherwise <code>[vpname]VP().performTest();</code>
    */
   public static String getVpSuffix(String vpname, boolean vpObjectRelative){
      // For example, vpname "abc" gives ".performTest( abcVP() );" when true and
      // "abcVP().performTest();" when false.
      return vpObjectRelative ?
            new StringBuffer(".performTest( ").append(vpname).append("VP() );").toString() :
            new StringBuffer().append(vpname).append("VP().performTest();").toString();
   }

   /**
    * Returns the dynamic VP suffix for the specified vp name
    * 
    * @param vpName vp name to use in the suffix
    * @return vp dynamic suffix string
    */
   public static String getDynamicVpSuffix(String vpName)
   {
      // For example, "abc" gives vpDynamic("abc").performTest(). A null name returns null.
      return vpName != null ? new StringBuffer("vpDynamic(\"").append(vpName).append("\").performTest();").toString() : null;
   }

   /**
    * Returns the manual VP suffix for the specified vp name
    * 
    * @param vpName vp name to use in the suffix
    * @return vp manual suffix string
    */
   public static String getManualVpSuffix(String vpName)
   {
      // For example, "abc" gives vpManual("abc",).performTest(). A null name returns null.
      return vpName != null ? new StringBuffer("vpManual(\"").append(vpName).append("\",).performTest();").toString() : null;
   }

   /**
    * Insert a test object in the script at the given line 
    * @param scriptDef the script definition for the script (this needs to be loaded prior to 
    * this call, which can occur in one of a few different ways.)
    * @param datastore the ID of the datastore that contains the script.
    * @param scriptName the name of the script.
    * @param scriptEncoding the encoding of the script
    * @param startLine the starting line number for the insertion.
    * @param isNotModel false if the ft_model object map is to be used, true otherwise.
    */
   public String insertTestObject(ScriptDefinition scriptDef, String datastore, String scriptName,
                                  String scriptEncoding, int startLine, boolean isNotModel)
   {
	  rational_ft_client client = FtClientManager.getClient(datastore, false);
      // With no definition, the asset displays are left open and the insert still goes ahead.
      if (scriptDef != null)
      {
          String assets[] = scriptDef.getScriptAssets( false, true );
          client.closeDisplays( assets, true );
      }
      
      monitor.beginTask("", 1000);
      // The IDE is put in record mode before the client inserts and returned to after-record mode
      // once it finishes.
      String testObjectName;
      ideModes.setToRecord();
      try
      {
      monitor.subTask(Message.fmt("inserttestobjectaction.insert_testobject"));
      monitor.worked(250);

      // A null or empty encoding leaves the client's current encoding unchanged.
      if(scriptEncoding  != null && !scriptEncoding.equals(""))
          client.setCurrentScriptEncoding(scriptEncoding);
      testObjectName = client.createTestObject(scriptName, startLine, isNotModel);
      }
      finally
      {
         ideModes.setToAfterRecord();
      }
      monitor.worked(250);
      // The helper is regenerated after the insertion so it matches the new test object.
      client.recreateHelper(scriptName);
      return testObjectName;
   }

   /**
    * Insert a verification point in the script
    * @param scriptDef the loaded script def
    * @param datastore the project
    * @param scriptName the script to be recorded into
    * @param scriptEncoding the encoding of the script
    * @param startLine 0-based number from which the insert line number is calculated
    * @param isNotModel false if the ft_model object map is to be used, true otherwise.
    */
   public String[] insertVP(ScriptDefinition scriptDef, String datastore, String scriptName,
                            String scriptEncoding, int startLine, boolean isNotModel)
   {      
      rational_ft_client client = FtClientManager.getClient(datastore, false);
      if (scriptDef != null)
      {
          String assets[] = scriptDef.getScriptAssets( false, true );
          client.closeDisplays( assets, true );
      }

      String[] vpParams;
      ideModes.setToRecord();
      try
      {
      // Unlike insertTestObject, this method works with a null monitor.
      if (monitor != null)
      {
          monitor.beginTask("", 1000);
          monitor.subTask(Message.fmt("insertvpaction.insert_vp"));
          monitor.worked(250);
      }
      if(scriptEncoding  != null && !scriptEncoding.equals(""))
          client.setCurrentScriptEncoding(scriptEncoding);
      // Returns whatever parameters the client reports for the new VP.
      vpParams = client.createVP(scriptName, startLine, isNotModel);
      }
      finally
      {
         ideModes.setToAfterRecord();
      }
      if (monitor != null)
         monitor.worked(250);
      // The helper is regenerated after the VP is added.
      client.recreateHelper(scriptName);
      return vpParams;
   }
}
