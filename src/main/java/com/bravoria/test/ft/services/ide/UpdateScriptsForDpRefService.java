/*
 * Rewrites datapool references in a set of scripts when a datapool is renamed. update() first
 * builds a table that maps each call text naming the old datapool to the same call naming the new
 * one. It then hands that table to ScriptIo for every script whose definition file is writable,
 * and reports progress through the action monitor. The shared script-encoding option is switched
 * to each script's own encoding while that script is rewritten and switched back afterwards. The
 * paths of the scripts visited are returned.
 */
package com.bravoria.test.ft.services.ide;

import com.bravoria.test.ft.recorder.ScriptIo;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.services.IActionMonitor;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;
import com.bravoria.test.ft.util.OptionNotFoundException;

import java.util.ArrayList;
import java.util.Hashtable;

public class UpdateScriptsForDpRefService
{
   private IMessageDialog messageDialog;
   private IActionMonitor feedback;
   private IIDEModes ideModes;

   /**
    * Private so the service can only be built with its three collaborators.
    */
   private UpdateScriptsForDpRefService()
   {
   }

   public UpdateScriptsForDpRefService(IMessageDialog messageDialog, IActionMonitor feedback,
      IIDEModes ideModes)
   {
      this.messageDialog = messageDialog;
      this.feedback = feedback;
      this.ideModes = ideModes;
   }

   /**
    * strings holds call prefixes, and scriptDefs holds ScriptDefinition elements that are cast on
    * use.
    */
   public String[] update(ArrayList strings, ArrayList scriptDefs, String oldDpName,
      String newDpName)
   {
      feedback.beginTask("", 500);
      Hashtable ht = new Hashtable();
      for (int x = 0; x < strings.size(); x++) // populate the hashtable
      {
         StringBuffer sb = new StringBuffer();
         sb.append((String)strings.get(x));
         // Example: prefix "dpFoo", old "a" and new "b" map dpFoo("a") to dpFoo("b"); each prefix
         // adds one entry, and a repeated prefix overwrites the same key.
         sb.append("(\"");
         sb.append(oldDpName);
         sb.append("\")");
         String replaceThis = sb.toString();

         sb = new StringBuffer();
         sb.append((String)strings.get(x));
         sb.append("(\"");
         sb.append(newDpName);
         sb.append("\")");
         String replaceWithThis = sb.toString();

         ht.put(replaceThis, replaceWithThis);
      }

      String localEncoding = null;

      try
      {
         // The option value before any per-script change, kept to restore it later; it stays null
         // if the option is absent.
         localEncoding = OptionManager.getString("rt.script_encoding");
      }
      catch(OptionNotFoundException onfe)
      {
      }

      // propagate the hashtable through each selected script.
      ArrayList scripts = new ArrayList();
      for (int sdc = 0; sdc < scriptDefs.size(); sdc++)
      {
         try
         {
            ScriptDefinition sd = (ScriptDefinition)scriptDefs.get(sdc);
            // Scripts whose definition file is read-only are skipped and left out of the result.
            if (sd.getScriptDefinitionFile().canWrite())
            {
               String scriptName = sd.getScriptFile().getPath();
               // The path is recorded before the rewrite, and later errors for this script are
               // swallowed by the catch below. The returned list therefore names every writable
               // script visited, not only those that changed.
               scripts.add(scriptName);
               feedback.subTask(Message.fmt("wsw.feedback_update", scriptName)); //$NON-NLS-1$
               feedback.worked(100);

               boolean defaultEncoding = false;
               String thisEncoding = sd.getScriptEncoding();
               if ((thisEncoding != null) && !thisEncoding.equals(""))
               {
                  // The global option is switched only when the script declares an encoding that
                  // differs from the current one; defaultEncoding records that a restore is owed.
                  if (!thisEncoding.equals(localEncoding))
                  {
                     try
                     {
                        OptionManager.set("rt.script_encoding", thisEncoding);
                        defaultEncoding = true;
                     }
                     catch(OptionNotFoundException onfe)
                     { // don't care about error
                     }
                  }
               }

               try
               {
                  ScriptIo scriptIo = new ScriptIo(sd.getScriptFile());
                  // The script must be read in before updateDpRef can apply the replacement table.
                  scriptIo.initializeFromScript();
                  scriptIo.updateDpRef(ht);
               }
               finally
               {
                  if (defaultEncoding)
                  {
                     OptionManager.set("rt.script_encoding", localEncoding);
                  }
               }
            }
         }
         catch(Throwable t)
         {
         }
      }
      // Final progress tick once every script has been processed.
      feedback.worked(100);

      String[] scripts_changed = new String[scripts.size()];
      for (int sc = 0; sc < scripts.size(); sc++)
      {
         scripts_changed[sc] = (String)scripts.get(sc);
      }
      return scripts_changed;
   }
}
