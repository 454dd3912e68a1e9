package com.bravoria.test.ft.wswplugin.providers;

import com.hcl.onetest.ui.dataset.DatasetUtil;
import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.cm.CMDatastoreTransaction;
import com.bravoria.test.ft.cm.CMFileTransaction;
import com.bravoria.test.ft.cm.CMScriptTransaction;
import com.bravoria.test.ft.cm.ClearCase;
import com.bravoria.test.ft.cm.ClearCaseState;
import com.bravoria.test.ft.cm.FileLinkedList;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.script.impl.HyadesAssetManager;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.dialogs.UIFeedback;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Upgrades a datastore to the current major or minor version.
 */
public class DatastoreVersionUpdater 
{
  private DatastoreDefinition dsDef = null;
  private String datastoreLocation = null;
  UIFeedback feedback = new UIFeedback(null);
  private FtDebug debug = new FtDebug("update");
  
  /**
   * Instantiates a new DatastoreVersionUpdater
   * 
   * @param dd - The DatastoreDefinition for the datastore
   * @param dsLocation - the fully-qualified path to the datastore
   */
  public DatastoreVersionUpdater(DatastoreDefinition dd, String dsLocation) {
    this.dsDef = dd;
    this.datastoreLocation = dsLocation;
  }
  
  /**
   * Upgrade major version.
   * 
   * @return - true if upgrade was successful 
   */
  public boolean upGradeMajorVersion()
  {
    String sFeedback = Message.fmt("createdatastoreservice.feedback_upgrade");
    feedback.verbose(sFeedback);

    // The state of the definition file is recorded here so the final check-in can depend on
    // whether it was checked out to this user before the upgrade began. This default is only read
    // when the datastore is under CM.
    ClearCaseState currentState = new ClearCaseState(1);
    if (this.dsDef.isUnderCM())
    {
      String defFile = this.dsDef.getDatastoreDefinitionFileName();
      CMFileTransaction defTran = new CMFileTransaction(defFile);
      ClearCase cc = ClearCase.getInstance();
      currentState = cc.getState(defFile);
      // If the view holds an older definition file, any checkout by this user is undone and the
      // file is updated. If the updated file already reports the current major version, the method
      // returns without touching templates or suites.
      if (!this.dsDef.isLatestVersion())
      {
        if (currentState.isCheckedOutSelf()) {
          sFeedback = Message.fmt("createdatastoreservice.feedback_uncheckout", defFile);
          feedback.verbose(sFeedback);
          defTran.uncheckOut(false);
        } 
        sFeedback = Message.fmt("createdatastoreservice.feedback_update", defFile);
        feedback.verbose(sFeedback);
        defTran.update();
        //Check that upgrade was done
        if (this.dsDef.compareMajorVersion() == 0)
        {
          return true;
        }
      }
      // The definition file is checked out before anything else changes, so setVersionUpToDate
      // below can write it.
      defTran.checkoutIfNecessary("", false, true);
    }
    //We have to add the new template files here
    String templatesDir = FileManager.getFileDataStoreLocation(8);
    File datastoreTemplatesDir = new File(this.datastoreLocation, templatesDir);
    //Update whole templates dir
    if (datastoreTemplatesDir.exists())
    {
      // Updating the whole templates directory first means that templates already in source
      // control show up in existingV and are not copied again.
      CMFileTransaction dirTran = new CMFileTransaction(datastoreTemplatesDir.getAbsolutePath());
      dirTran.update();
      
    }
    
    // listFiles gives null when the directory is missing. existingV then stays empty, and the
    // isDirectory check below skips copying altogether.
    File[] existingTemplates = datastoreTemplatesDir.listFiles();
    Vector<String> existingV = new Vector<String>(20);

    if (existingTemplates != null && existingTemplates.length > 0)
    {
      for(int i=0; i<existingTemplates.length; i++)
      {
        existingV.addElement(existingTemplates[i].getName());
      }
    }

    // Keep track of all files copied
    // add them to source control, if the
    // datastore is in source control
    FileLinkedList list = new FileLinkedList();

    if (datastoreTemplatesDir.isDirectory())
    {
      File installTemplatesDir = new File(FtInstallOptions.getInstallDir(), templatesDir);

      //Use a filter to get the template files
      DatastoreDefinition.TemplateFileFilter filter = 
      new DatastoreDefinition.TemplateFileFilter();	

      File[] templates = installTemplatesDir.listFiles(filter);

      // Only template names missing from the datastore are copied, so templates already there are
      // never overwritten.
      for(int i=0; i<templates.length; i++)
      {
        String fileName = templates[i].getName();

        if (!existingV.contains(fileName))
        {//only add if doesn't already exist
          File toFile = new File(datastoreTemplatesDir, fileName);
          sFeedback = Message.fmt("createdatastoreservice.feedback_add", fileName);
          feedback.verbose(sFeedback);
          boolean copied = FileManager.copyFile(templates[i], toFile, true);
          // A failed copy throws before the version is marked current. Files copied so far stay on
          // disk and are not added to source control.
          if (!copied)
          {  	
            throw new RationalTestException(Message.fmt("datastore.create.template.copyerror", toFile.getPath()));
          }
          //If turned on CM, add file, later
          list.add(toFile);
        }
      }     
    }
    sFeedback = Message.fmt("createdatastoreservice.feedback_add", "test suite file for existing scripts");
    feedback.verbose(sFeedback);
    createTestSuites(this.datastoreLocation);
    
    sFeedback = Message.fmt("createdatastoreservice.feedback_version");	
    feedback.verbose(sFeedback);
    // The version is marked current only after the templates and suites are in place.
    this.dsDef.setVersionUpToDate();

    if (this.dsDef.isUnderCM())
    {//add only the file above that were copied, not the whole templates directory
      if (list.size()>0)
      {
        CMDatastoreTransaction dsTran = new CMDatastoreTransaction(this.datastoreLocation);
        dsTran.setFilteredList(list);
        dsTran.addToClearCase("", false, false);
      }

      //Add suites to source control
      addTestSuitesToSourceControl(this.datastoreLocation);

      CMFileTransaction defTran = new CMFileTransaction(this.dsDef.getDatastoreDefinitionFileName());

      // The check-in flag follows whether the definition file was checked out to this user before
      // the upgrade started.
      if (currentState.isCheckedOutSelf())
      {
        defTran.checkIn("", true);
      }
      else
      {
        defTran.checkIn("", false);
      }
    }
    return true;
  }

  /**
   * Upgrade minor version.
   * 
   * @return - true if upgrade was successful
   */
  public boolean upGradeMinorVersion()
  {
    String sFeedback = Message.fmt("createdatastoreservice.feedback_upgrade");
    feedback.verbose(sFeedback);

    ClearCaseState currentState = new ClearCaseState(1);
    if (this.dsDef.isUnderCM())
    {
      String defFile = this.dsDef.getDatastoreDefinitionFileName();
      CMFileTransaction defTran = new CMFileTransaction(defFile);
      ClearCase cc = ClearCase.getInstance();
      currentState = cc.getState(defFile);
      // This follows the same steps as the major upgrade, but it compares the minor version and
      // copies no templates.
      if (!this.dsDef.isLatestVersion())
      {
        if (currentState.isCheckedOutSelf()) {
          sFeedback = Message.fmt("createdatastoreservice.feedback_uncheckout", defFile);
          feedback.verbose(sFeedback);
          defTran.uncheckOut(false);
        } 
        sFeedback = Message.fmt("createdatastoreservice.feedback_update", defFile);
        feedback.verbose(sFeedback);
        defTran.update();
        //Check that upgrade was done
        if (this.dsDef.compareMinorVersion() == 0)
        {
          return true;
        }
      }
      defTran.checkoutIfNecessary("", false, true);
    }
    //Convert the datapools to datasets
    
    sFeedback = Message.fmt("createdatastoreservice.feedback_add", "test suite file for existing scripts");
    feedback.verbose(sFeedback);
    // An interrupted conversion is logged and ends the upgrade, so the version is not marked
    // current.
    try {
      DatasetUtil.convertDatapoolToDataset(this.datastoreLocation,true);
    } catch (InterruptedException e) {
      debug.exception("Error in upgrade of datapool to dataset", e);
      Thread.currentThread().interrupt();
      return false;
    }
    createTestSuites(this.datastoreLocation);
    
    sFeedback = Message.fmt("createdatastoreservice.feedback_version");	
    feedback.verbose(sFeedback);
    this.dsDef.setVersionUpToDate();

    // No template files were copied here, so only the test suites need adding to source control.
    if (this.dsDef.isUnderCM())
    {
      //Add suites to source control
      addTestSuitesToSourceControl(this.datastoreLocation);

      CMFileTransaction defTran = new CMFileTransaction(this.dsDef.getDatastoreDefinitionFileName());

      if (currentState.isCheckedOutSelf())
      {
        defTran.checkIn("", true);
      }
      else
      {
        defTran.checkIn("", false);
      }
    }
    return true;
  }
  
  /**
   * Creates the test suites for the datastore.
   * 
   * @param datastoreLocation - the datastore's location
   */
  private void createTestSuites(String datastoreLocation) 
  {
    // Any failure is logged and ends the loop, so the remaining scripts get no suite. The caller
    // still goes on and returns true.
    try 
    {
      HyadesAssetManager manager = HyadesAssetManager.get();
      DatastoreDefinition d = DatastoreDefinition.get(datastoreLocation);
      Enumeration<String> e = d.getScripts();
      
      while (e.hasMoreElements()) 
      {
        String script = e.nextElement();
        // Both branches create the suite. Only a suite that did not exist is reported to the user.
        if (!manager.hasTestSuite(datastoreLocation, script)) 
        { 
          // create the suite for this script
          String sFeedback = Message.fmt("createdatastoreservice.feedback_add_testsuite", script);
          feedback.verbose(sFeedback);
          manager.createTestSuite(datastoreLocation, script);
        } 
        else 
        {
          // the suite exists, create the one script test suite
          HyadesAssetManager.get().createTestSuite(datastoreLocation,script);
        }
      }
    } 
    catch (Throwable exc) 
    {
      debug.stackTrace("Create Suite", exc, 2);
    }
  }
  
  /**
   * Adds the test suites of the datastore's scripts to source control
   * 
   * @param datastoreLocation - The datastore's name and location
   */
  private void addTestSuitesToSourceControl(String datastoreLocation)
  {
    //Add suites to source control
    Enumeration<String> scripts = DatastoreDefinition.get(datastoreLocation).getScripts();
    // A suite is handled only if its script is under CM and the suite file exists on disk.
    while (scripts.hasMoreElements())
    {
      String script = scripts.nextElement();
      ScriptDefinition def = ScriptDefinition.load(datastoreLocation,script);
      CMScriptTransaction sTran = new CMScriptTransaction(def);
      File fTestSuite = FileManager.getFile(datastoreLocation, FileManager.getBaseName(script),25);
      if (sTran.isUnderCM() && fTestSuite.exists())
      {
        CMFileTransaction fileTran = new CMFileTransaction(fTestSuite.getAbsolutePath()); 
        if (!fileTran.isUnderCM())
        {//if hasn't been put under CM yet, do add
          String sFeedback = Message.fmt("createdatastoreservice.feedback_add_sourcecontrol", fTestSuite.getName());
          feedback.verbose(sFeedback);
          fileTran.addToClearCase("", false, false);
        }
        else
        {//if already in ClearCase, do checkin/out
          String sFeedback = Message.fmt("createdatastoreservice.feedback_checkout", fTestSuite.getName());
          feedback.verbose(sFeedback);
          // Checking the file out and straight back in records the regenerated suite as a new
          // version.
          fileTran.checkOut("",true,false,false); 
          sFeedback = Message.fmt("createdatastoreservice.feedback_checkin", fTestSuite.getName());
          feedback.verbose(sFeedback);
          fileTran.checkIn("",false);     
        }
      }
    }
  }  
}
