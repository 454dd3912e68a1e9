/*
 * Ensures the IDE client knows the current datastore: when a client and a datastore both exist and
 * hasDatastore is false, it adds the datastore. Either outcome is printed to standard output.
 */
package com.bravoria.test.ft.application;

public class CheckDatastore extends ScriptBase implements ICmdLineObject {
	
   public void run(){	
	  IRational_ide ideClient = rational_ft_impl.getIDEClient();
      if(ideClient != null) { 
      	String datastore = rational_ft_impl.getDatastore();
      	if(datastore != null) {
      	  if (ideClient.hasDatastore(datastore) == false) {
           System.out.println("hasDatastore returned false on " + datastore + ", adding it");
           ideClient.addDatastore(datastore, null);
          } else {
      	   System.out.println("hasDatastore returned true on " + datastore);
          }
         }
      }        
   }
   
   public String toString(){
      return new String("CheckDatastore");
   }   

}
