package com.bravoria.test.ft.cm;

/**
 * An {@link ICMTransaction} whose operations do nothing.
 */
public class CMNoTransaction implements ICMTransaction
{
	public boolean isUnderCM()
	{
		// This always returns false, so callers that check it never take a CM path.
		return false;
	}

	 /**
		* Add a file to ClearCase. Does nothing.
		*/
		public void addToClearCase( String sComment, boolean bKeepCheckedOut, boolean bReserved ) throws ClearCaseException
		{
		}

	   /**
	    * Cancel the current upcoming checkin. Does nothing.
	    */
	  	public void stopCheckin() throws ClearCaseException
	  	{
	  	}

	  	/**
	  	 * Check-in a file. Does nothing.
	  	 */
	  	public void checkIn( String sComment, boolean bKeepCheckedOut ) throws ClearCaseException
	  	{
	  	}

	   /**
	    * Check out a file. Does nothing.
	    */
	  	public void checkOut( String sComment, boolean bConvertHijackToCheckout, 
								 boolean bReserved, boolean bPreserveTime) throws ClearCaseException
	  	{
	  		
	  	}

	   /**
	    * Update a file. Does nothing.
	    */
	  	public void update() throws ClearCaseException
	  	{
	  		
	  	}


	   /**
	    * Check out a file if necessary. Does nothing.
	    */
	  	public void checkoutIfNecessary( String sComment, boolean bConvertHijackToCheckout, boolean bReserved) 
	  	throws ClearCaseException
	  	{
	  		
	  	}


	   /**
	    * Remove a file. Does nothing.
	  	 */
	  	public void remove(int nHow) throws ClearCaseException
	  	{
	  		
	  	}

	   /**
	    * Check in a file if necessary. Does nothing.
	    */
	  	public void checkinIfNecessary(String sComment) throws ClearCaseException
	  	{
	  	}

	   /**
	    * Check in a file if necessary. Does nothing.
	    */
	  	public void checkinIfNecessary(String sComment, ClearCaseState toState) throws ClearCaseException
	  	{
	  	}

	  	/**
	  	 * The merge does nothing and never throws.
	  	 */
	  	public void mergeIfNecessary() throws ClearCaseException {
			
		}


		/**
		 * bKeepFiles is ignored; no uncheckout, keep-file switch or cleanup happens.
		 */
		public void uncheckOut( boolean bKeepFiles ) throws ClearCaseException
		{
		}


	  	/**
	  	 * Rename a file. Does nothing.
	  	 */
		public void renameTo( String sNewName ) 
		throws ClearCaseException {
	  	}
}
