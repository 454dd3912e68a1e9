/*
 * Common contract for the CM wrappers over datastores, files, folders and scripts. It covers add,
 * checkout, checkin, uncheckout, update, merge, rename and remove, with failures reported as
 * ClearCaseException.
 */
package com.bravoria.test.ft.cm;

public interface IBaseCM
{
    /**
     * Interface fields are implicitly public, static and final.
     */
    public final int RMNAME_FROM_CLEARCASE = 1;
    public final int REMOVE_FROM_FILE_SYSTEM = 2;
    public final int MARK_FOR_CLEARCASE_RMNAME = 3;


   public void addToClearCase(String comment) throws ClearCaseException ;

   public void checkOut (String comment, boolean reserved, boolean unreserved, boolean bRecursive) throws ClearCaseException ;

   public void checkIn (String comment, boolean keep) throws ClearCaseException;

   public void uncheckOut(boolean keep) throws ClearCaseException ;

   public void update() throws ClearCaseException ;

   public void mergeIfNecessary() throws ClearCaseException ;

   public void checkoutIfNecessary (String comment, boolean reserved, boolean unreserved) throws ClearCaseException ;

   public void renameTo (String sNewBaseName) throws ClearCaseException ;

   public void remove(int how) throws ClearCaseException ;


   /**
    * Create and apply transactional information to the store.
    * <br>
    * Commit has to work, as the transaction has already occurred.
    */
   public void commit();
   /**
    * When a checkin is after applyTransaction, <br> 
    * We have to stop this recursion somewhere
    * @throws ClearCaseException 
    */
   public void stopCheckin() throws ClearCaseException;

}
