/*
 * Keeps a worker transaction id and a timer transaction id in one shared instance; the timer id is
 * either set directly or copied from the worker id.
 */
package com.bravoria.test.ft.sys;

public class RegisteredObjectSynchroniser
{
   private long workerTransId;
   private long timerTransId;
   /**
    * Created eagerly when the class loads, so getInstance never returns null.
    */
   private static RegisteredObjectSynchroniser instance = new RegisteredObjectSynchroniser();
   
   private RegisteredObjectSynchroniser()
   {}
   
   public void setWorkerTransactionId( long transactionId )
   {
      workerTransId = transactionId;
   }
   
   public long getWorkerTransactionId()
   {
      return workerTransId;
   }
   
   public void copyWorkerIdToTimerId()
   {
      timerTransId = workerTransId;
   }
   
   public void setTimerTransactionId( long transactionId )
   {
      timerTransId = transactionId;
   }
   
   public long getTimerTransactionId()
   {
      return timerTransId;
   }
   
   public static RegisteredObjectSynchroniser getInstance() 
   {
      return instance; 
   }
   
}
