package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.cm.ClearCase;
import com.bravoria.test.ft.cm.ClearCaseState;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;

/**
 *  This class checks the file/script out if needed
 */
public class CheckoutOnDemandWizard {
	/**
	 * Static but set by every constructor, so the last instance created decides the client type
	 * for all of them. The methods compare it only with 1 and 2.
	 */
	public static int m_nCcClientType = 0;
	
	// return status
	public static final int CANCEL = 1;
	public static final int NOCHANGE = 2;
	public static final int CHANGED = 3;
	
	// creation of the checkout wizard
	private boolean m_bFromEditor = false;

	public CheckoutOnDemandWizard()
	{
		m_nCcClientType = ClearCase.GetCMType();
	}

	/**
	 * Translate a vp filename in a project to the expected project script name.
	 * 
	 * @param sPath	the vp version-pool name
	 * @return String	-- the corresponding script name
	 */
	private String vpNameToScriptName(String sPath)
	{
		sPath = FileManager.stripFileSuffix(sPath); // strip ".vpc"
		sPath = FileManager.stripFileSuffix(sPath); // strip ".vp"
		sPath = FileManager.stripFileSuffix(sPath); // strip ".java", or other script suffix
		IPath path = new Path(sPath);
		// Assume sPath argument is of form "C:\root\project\vpname-pool\vpname.vp"
		
		String sBaseName = path.lastSegment(); // get "vpname"
		path = path.removeLastSegments(2); // ASSUMPTION: strip off "vpname.vp[c]"
		sPath =   path.toString() + File.separator + sBaseName + 
				".";
		// append the java script suffix
		sPath = sPath + FileManager.getScriptLanguageSuffix("java");
		return sPath;
	}
	
	/**
	 * Check the file out of clearcase recursively if needed. Based on the
	 * file passed in, may need to check out other files
	 * ( eg, map files checked out if caller passes in a dp, etc )
	 *
	 * @param   String  sDatastore	the datastore full path
	 * @param   String  sFile   the resource name:
     *  			1. one of the input resource files in data view obtained from dialogs;
	 *  			2. one of the files found in datastore browser, relative to datastore
	 * @return	int
	 */
	public int run(String sDatastore, String sFile)
	{
			String sSuffix = FileManager.getFileSuffix(sFile); 
			int nType = FileManager.getFileType(sSuffix); // map suffix to type
			String sPath = null; 
						
			// sfile is either relative or absolute
			if (nType == 6) {
				// handling VP file
				sPath = vpNameToScriptName( sFile );
			} else {
				sPath = sDatastore + java.io.File.separatorChar + sFile;
			}
			
			IFile file = RftUIPlugin.getWorkspace().
				getRoot().getFileForLocation( new Path(sPath) );
			
			if ( file != null) {
				return run(file);
			}

			return CANCEL;
	}

	public int run(File file)
	{
		// A location that maps to no workspace file, or to several, becomes null, which gives
		// NOCHANGE.
		return run(getIFileFromFile(file));	
	}

	/**
	 * For client type 1 with ClearCase installed, the checkout wizard opens only for a file under
	 * CM that is not isCheckedOutSelf. Without ClearCase the result is NOCHANGE. Every other
	 * client type goes through validateEdit, where any exception gives CANCEL.
	 */
	public int run(IFile file)
	{
		if (file == null)
			return NOCHANGE;
		
		Object[] object = {file};
     	StructuredSelection s = new StructuredSelection(object);
   
		if (1==m_nCcClientType){
			if(ClearCase.isClearCaseInstalled()){
				String sPath = file.getLocation().toOSString();

				ClearCaseState state=ClearCase.getInstance().getState(sPath); 
				
				// if file is checked out, return;
				if ( state.isCheckedOutSelf() || (!state.isUnderCM()) )
				{
					return NOCHANGE;
				}
				
				int rc = CANCEL;
				
				CheckoutCMCoreAction checkoutCMCore = new CheckoutCMCoreAction();
				checkoutCMCore.setFromEditor(m_bFromEditor);
				rc = checkoutCMCore.run(s);
					
				if ( rc == Window.CANCEL ) {
					return CANCEL;
				}
				// State is read again because a finished dialog alone does not show that the
				// checkout happened.
				ClearCaseState newState=ClearCase.getInstance().getState(sPath); 
				if(newState.isCheckedOutSelf())
					return CHANGED;
				else
					return NOCHANGE;
			}
			else
			{
				return NOCHANGE;
			}
		}
		else
		{
			try{
				return validateResourceForCCRC(file);				
			}catch(Exception e){return CANCEL;}
		}			
	}

	/**
	 * All files under CM that are not yet checked out are offered in one wizard. Unlike the
	 * single-file case, any result other than Window.CANCEL counts as CHANGED without rechecking
	 * state. Client types other than 1 and 2 return CHANGED with no action.
	 */
	public int run(IFile[] files)
	{
		if ( files == null || files.length == 0)
			return NOCHANGE;
			
			
		if ( 1 == m_nCcClientType ){
			if(ClearCase.isClearCaseInstalled()){
				int num = files.length;
				Vector<IFile> checkedIn = new Vector<IFile>(num);
					
				for(int i = 0; i < num; i++) {
					String sPath = files[i].getLocation().toOSString();
					ClearCaseState state=ClearCase.getInstance().getState(sPath); 
					if(!state.isCheckedOutSelf() && state.isUnderCM()) { 
						checkedIn.add(files[i]);
					}
				}

				// all files are checked out
				if (checkedIn.size() == 0) { 
					return NOCHANGE;
				}
			        
				Object[] object = checkedIn.toArray(); 
				StructuredSelection s = new StructuredSelection(object); 
              	int rc = CANCEL;
              	CheckoutCMCoreAction checkoutCMCore = new CheckoutCMCoreAction();
    			checkoutCMCore.setFromEditor(m_bFromEditor);
            	rc = checkoutCMCore.run(s);
                
              	if ( rc == Window.CANCEL ) {
                		return CANCEL;
              	}
              	return CHANGED;
			}
			else
			{
				return NOCHANGE;
			}
		} else if ( 2 == m_nCcClientType){
			try{
				return validateResourceForCCRC(files);				
			}catch(Exception e){return CANCEL;}
		} 		
		return CHANGED;	
     }

		
	/**
	 * isFromEditor
	 * Do not provide 'keep checked out' on 'save as'
	 * 
	 * @return boolean
	 */
	public boolean isFromEditor() {
		return m_bFromEditor;
	}
	/**
	 * setFromEditor
	 * Set creation of the checkout wizard to be from page within the editors
	 * 
	 * @param boolean
	 */
	public void setFromEditor(boolean isEditor) {
		m_bFromEditor = isEditor;
	}


	/**
	 * Each file goes through the single-file validation in turn. An exception from any of them
	 * stops the loop and gives CANCEL.
	 */
	public int validateResourceForCCRC(IFile []files) {
		
		if ( 1 == m_nCcClientType ) {
			return CANCEL;
		}
		
		if ( files.length < 1 ) {
			return NOCHANGE;
		}
		
		try {
			for ( int i = 0; i < files.length; i ++ ) {
				if ( validateResourceForCCRC(files[i]) == CANCEL ) {
					return CANCEL;
				}
			}
		} catch (Exception e) {
			return CANCEL;
		}		
		
		return CHANGED;		
	}
	
	/**
	 * Returns a file only when the location maps to exactly one workspace file; none or several
	 * give null.
	 */
	public IFile getIFileFromFile(File file)
	{
		IPath path = new Path(file.getAbsolutePath());
		IFile[] filesfiles = RftUIPlugin.getWorkspace().
			getRoot().findFilesForLocation( path );
			
		if ( filesfiles.length == 1 ) {
			return filesfiles[0];	
		} else {
			return null;
		}
	}
	//validate resource selected for CCRC type.
	public int validateResourceForCCRC(IFile resourceFile) {
		
		try {
			if ( 1 == m_nCcClientType ) {
				return CANCEL;
			}		
			Vector<Object> FileVector = new Vector<Object>();
			
			int nFileType = FileManager.getFileType(resourceFile.getFileExtension());
			if(nFileType != 9 && nFileType != 8) {
				ScriptDefinition scriptDef = null;
				
				String sPath = resourceFile.getLocation().toOSString();
				if (nFileType == 3) {
					File f = new File(sPath);
					scriptDef= ScriptDefinition.load(f);
				} else if (nFileType == 42) {
					File f = new File(sPath);
					FileVector.add(f);	 				
				} else {	
					scriptDef= RftUIPlugin.getScriptDefEx(resourceFile);
				}
				
				// collect all files belonging to the script
				if ( scriptDef != null )  {
					FileVector.add(scriptDef.getScriptFile());
					FileVector.add(scriptDef.getScriptHelperFile());
					FileVector.add(scriptDef.getTestSuiteFile());
					FileVector.add(scriptDef.getScriptDefinitionFile()); 
										
					if ( FileManager.isVisualScript(scriptDef.getDatastore(), sPath)) 
					{
						FileVector.add(scriptDef.getModelFile());
					}
										
					String sMapPath = scriptDef.getDatastore() + File.separatorChar + scriptDef.getMapName();
					if(sMapPath!=null )
					{
						if (!scriptDef.isPrivateMap())
							FileVector.add(new File(sMapPath));
						else
							FileVector.add(new File(sMapPath));
					}
												
					String sDpPath = scriptDef.getDatasetName();
					if(sDpPath!=null) 
					{
						sDpPath = scriptDef.getDatastore() + File.separatorChar + sDpPath;
						FileVector.add(new File(sDpPath));
					}

					// Adds each VP file, plus its image file when one exists.
					Enumeration<String> e = scriptDef.getVpNames();
					while(e.hasMoreElements()) 
					{
						String vpName=e.nextElement();
						String sFile=scriptDef.getVpFileName(vpName);
						FileVector.add(new File(sFile));
						File nImageFile=scriptDef.getImageFile(vpName);
						if(nImageFile!=null)
							FileVector.add(nImageFile);						
					}
				}
			} else {
				FileVector.add(resourceFile); 
			}
			
			int nCount = FileVector.size();
		
			// File entries are mapped to workspace files. One that maps to none or several is left
			// null in the array.
			IFile[] files = new IFile[nCount];
			for(int i=0;i < nCount; i ++) {
				Object obj = FileVector.get(i);
				if ( obj instanceof IFile)
					files[i] = (IFile)obj;
				else
					files[i] = getIFileFromFile((File)obj);
			}
			
			IStatus fStatus = RftUIPlugin.getWorkspace().
				validateEdit( files, RftUIPlugin.getShell());
				
			if (!fStatus.isOK()) {
				return CANCEL;
			} else {
				return CHANGED;
			}		
		} catch (Exception e) {
			return CANCEL;
		}
		
	}
}
