/*
 * Deletes the newest keep file that carries the "_merge" name extension, if such a file exists,
 * which is the extension ActionMergeIfNecessary uses for its backups. Nothing is kept, so the
 * action reports itself as not undoable and ActionMgr clears its undo stack after applying it.
 */
package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.script.impl.IActionMonitor;

/**
* Deletes the latest _merge keep file of the file, if there is one.
*
* USE FOR FILES, NOT DIRECTORIES
**/
public class ActionMergeCleanup extends ActionBase implements IAction
{
    public ActionMergeCleanup()
    {
    }

    public ActionMergeCleanup(ActionMergeCleanup clone)
    {
    }

    public void apply(IActionMonitor feedback) throws ClearCaseException
    {
        ClearCase.getInstance();

        FileEx keepFile = new FileEx(m_file.getPath());

        // Same value as MERGE_KEEP, which backupOriginal in ActionMergeIfNecessary sets before
        // making its keep file.
        keepFile.setNameExtension("_merge");
        FileEx latestKeep = keepFile.getLatestKeepFile();

        if (latestKeep != null && latestKeep.exists())
        {
            latestKeep.delete();
        }
    }

    public boolean cancelable()
    {
        return true;
    }

    public boolean undoable()
    {
        return false;
    }

    public void undo(IActionMonitor feedback, boolean commit) throws ClearCaseException
    {
    }

      /**
    * clones this action but replaces the file with the new name.
    */
   public IAction cloneFromPrototype(String fullNewName)
   {
      ActionMergeCleanup a = new ActionMergeCleanup(this);
      a.setFile(fullNewName);
      return a;
   }
}
