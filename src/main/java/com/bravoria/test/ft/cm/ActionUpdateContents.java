package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.script.impl.IActionMonitor;
import com.bravoria.test.ft.util.FileManager;

/**
 * Updates the contents of a file by replacing an old name with a new name.
 *	   The script definition and its helper file are updated when m_bUpdateSD is true.
 *	   The image VP files are updated when m_bUpdateVP is true.
 * 
 */
public class ActionUpdateContents extends ActionBase implements IAction
{
	String m_sOldName = null;
	String m_sNewName = null;
    ScriptDefinition   m_sd = null;
    /**
     * Set by apply from the file suffix and never reset there, unlike m_bUpdateVP. Once true, it
     * stays true for later applies on this instance.
     */
    boolean   m_bUpdateSD = false;
    boolean   m_bUpdateVP = false;    
   
    /**
	 * Constructor.
	 * @param sOldName the name to replace
	 * @param sNewName the replacement name
	 * @param sd the script definition, may be null
	 */
	public ActionUpdateContents(String sOldName, String sNewName, ScriptDefinition sd)
	{
		this.m_sOldName = sOldName;
		this.m_sNewName  = sNewName;
		this.m_sd = sd;
	}  
	
	/**
	 * Copy Constructor.
	 *  
	 * @param action The action to copy
	 */ 
	public ActionUpdateContents(ActionUpdateContents action)
	{
		// The flags are not copied. A clone starts with both false, and apply sets them from its
		// own file.
		this.m_sOldName = action.m_sOldName;
		this.m_sNewName  = action.m_sNewName;
		this.m_sd = action.m_sd;
	}
	
	/**
	 * Updates the contents of a file. 
	 * IAction interface - Applies the action to the file.
	 * Update all occurrences of old name to the new name in the target
	 * and the ScriptDefinition if necessary depending on the target file
	 *
	 * @param feedback The feedback monitor    
	 *
	 * @exception ClearCaseException
	*/
	public void apply(IActionMonitor feedback) throws ClearCaseException
	{
		// set the flags
		this.m_bUpdateVP = false;
		String sLocation = this.m_file.getPath(); 
		
		FileFactory factory = FileFactory.getInstance();

		// The suffix is taken after the last dot of the whole path. For example, "a/Script.java"
		// gives "java". A path like "dir.x/file" gives "x/file", which matches neither suffix.
		int nIndex = sLocation.lastIndexOf('.');
		if (nIndex != -1)
		{
			String sSuffix = sLocation.substring(nIndex+1,sLocation.length());
			if (sSuffix.equals(FileManager.getFileSuffix(3)))
			{
				m_bUpdateSD = true;
			}
			else if (sSuffix.equals(FileManager.getFileSuffix(6)))
			{
				this.m_bUpdateVP = true;
			}
		}
		
		// For a script definition, the target path is not used for content. sLocation is replaced
		// by the helper file path, which is read only after update so it reflects the new name.
		if( this.m_bUpdateSD && (this.m_sd != null)	)
		{	
			// update the script definition first
			this.m_sd.update(m_sOldName, m_sNewName);
					
			// Get the script helper file, must be called.
			// after updating the ScriptDefinition
			sLocation = this.m_sd.getScriptHelperFile().getPath();
			// A null content means the factory has no handler for this file. The file is then left
			// unchanged.
			IFileContent content = factory.instantiate(sLocation);
			if( content != null )
			{
				content.update(m_sOldName, m_sNewName);
			}
		}
		else
		{   // update the image VP files if needed, then the target file itself
			// Here sLocation is still the target path, and image VP files are updated before the
			// target itself.
			if( this.m_bUpdateVP && (this.m_sd != null) )
			{
				this.m_sd.updateImageVPFiles(m_sOldName, m_sNewName, sLocation);
			} 
			IFileContent content = factory.instantiate(sLocation);
			if( content != null )
			{
				content.update(this.m_sOldName, this.m_sNewName);
			}
		}

		// apply succeeds
		this.m_bComplete = true;
	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.cm.IAction#cancelable()
	 */
	public boolean cancelable()
	{
		return true;
	}
	
	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.cm.IAction#undoable()
	 */
	public boolean undoable()
	{
		return true;
	}
	
   /**
	* Undo action.
	* replace the replaced ones back
   *If the target file is the 
	*		- script definition, then undo via the ScriptDefinition and its helper file
	*		- any other file, then undo via the content
	*
	* @param feedback The feedback monitor    
	*
	*/	
   public void undo(IActionMonitor feedback)throws ClearCaseException
   {
	   if( this.m_bComplete )
	   {
		   FileFactory factory = FileFactory.getInstance();
		   // Relies on the m_bUpdateSD value from apply. The names are swapped, and the order is
		   // the same as apply: definition first, then helper.
		   if( this.m_bUpdateSD && (this.m_sd != null) )
		   {
			   this.m_sd.update(this.m_sNewName, this.m_sOldName);
			   // If the target file is ScriptDefinition
			   String sLocation = this.m_sd.getScriptHelperFile().getPath();
			   IFileContent content = factory.instantiate(sLocation);
			   if( content != null )
			   {
				   content.update(this.m_sNewName, this.m_sOldName);
			   }
		   }
		   else
		   {
			   if( this.m_bUpdateVP && (this.m_sd != null) )
			   {
				   this.m_sd.updateImageVPFiles(this.m_sNewName, this.m_sOldName, this.m_file.getPath());
			   }
			   IFileContent from = factory.instantiate(this.m_file.getPath()); 
			   if( from != null )
			   {
				   from.update(this.m_sNewName, this.m_sOldName);
			   }
		   }
	   }
   }

   /* (non-Javadoc)
	* @see com.bravoria.test.ft.cm.IAction#cloneFromPrototype(java.lang.String)
	*/
   public IAction cloneFromPrototype( String sFileName )
   {
	   ActionUpdateContents tmp = new ActionUpdateContents(this); 
	   tmp.setFile(sFileName);
	   return tmp;
   }		

	/**
	 * The undo the action manager calls; this action undoes the same way whatever isForced says.
	 */
	public void undo(IActionMonitor monitor, boolean isForced) throws ClearCaseException
	{
		undo(monitor);
	}
}
