/*
 * Rewrites the compilation unit at the page's target resource so that it matches its new script
 * name. It sets or removes the package declaration depending on the target container, points the
 * helper import from the source script's helper to the target's, and renames the root class along
 * with its helper superclass. The page supplies the resources and class names. A
 * RationalTestRemoteException is rethrown as is, and any other failure becomes the page's
 * SaveScriptAsException.
 */
package com.bravoria.test.ft.wswplugin.script;

import com.bravoria.test.ft.RationalTestRemoteException;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IImportDeclaration;
import org.eclipse.jdt.core.IJavaModel;
import org.eclipse.jdt.core.IPackageDeclaration;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

class SaveScriptAsPageOperation extends WorkspaceModifyOperation {

	private final SaveScriptAsPage page;
	private final String toScript;
	private final String fromScript;

	SaveScriptAsPageOperation(SaveScriptAsPage page, String toScript, String fromScript) {
			this.page = page;
			this.toScript = toScript;
			this.fromScript = fromScript;
	}
		
	protected void execute(IProgressMonitor monitor) throws CoreException {			
		try {
	
			monitor.beginTask("", 2000);
			monitor.subTask(Message.fmt("wsw.savescriptaspage.progress", toScript));	
			ICompilationUnit compUnit = (ICompilationUnit) JavaCore.create(page.toResource);
			IJavaModel javaModel = compUnit.getJavaModel();
		
			// A folder target gets a package declaration built from getScriptName; any other
			// container keeps no package, so existing declarations are deleted.
			if (page.toContainer instanceof IFolder) {
					// package name different -- rebuild package decl
					compUnit.createPackageDeclaration(RftUIPlugin.getScriptName(page.toContainer), monitor);
				} else {
					IPackageDeclaration[] packageDec = compUnit.getPackageDeclarations();
					if (null != packageDec && packageDec.length > 0)
						javaModel.delete(packageDec, true, monitor); 
				}

				// The import being matched is the datastore location, a dot, the script name and
				// the helper suffix.
				String datastoreLocation = FileManager.getFileDataStoreLocation(2) + ".";
				String helperSuffix = FileManager.getHelperClassNameSuffix();
				IImportDeclaration[] imports = compUnit.getImports();
				// point the helper import at the new script's helper
				for (int i = 0; i < imports.length; i++) {
					if (imports[i].getElementName().equals(datastoreLocation + fromScript + helperSuffix)) {
						// The new import is created relative to the old one before the old one is
						// deleted.
						compUnit.createImport(datastoreLocation + toScript + helperSuffix, imports[i], monitor);
						imports[i].delete(true, monitor);
					}			
				}
											
				// rename the root type (which should be a class)
				IType[] types = compUnit.getAllTypes();
				String fromClassName = page.getClassName(page.fromResource);
				String toClassName = page.getClassName(page.toResource);
				// When both class names are equal, the rename loop never runs.
				boolean done = fromClassName.equals(toClassName);
				
					for (int i = 0; !done && i < types.length; i++) {
						StringBuffer newToScript = new StringBuffer(types[i].getSource());
						if (types[i].getElementName().equals(fromClassName)) {
									
							// changing class statement
							int pos = newToScript.toString().indexOf("class");				
							// The class name is searched only after the first "class" in the type
							// source, which skips earlier text such as comments or annotations.
							int index = newToScript.toString().indexOf(fromClassName, pos+1);
							newToScript.replace(index, index + fromClassName.length(), toClassName);
							
							// change helper statement (if it is there)
							pos = newToScript.toString().indexOf("extends");
							// The helper name is replaced only when it appears after an "extends".
							if (pos != -1)
								pos = newToScript.toString().indexOf(fromClassName + helperSuffix, pos+1);
							if (pos != -1) {
								newToScript.replace(pos, pos + fromClassName.length() + helperSuffix.length(), 
										toClassName + helperSuffix);
							}
							// create new root type
							types[i].delete(true, monitor);
							// Recreating the type from the edited source replaces the deleted one,
							// and done stops the loop after the first matching type.
							compUnit.createType(newToScript.toString(), null, true, monitor);		
                            done = true;
								
						}
					}
				
		} catch (RationalTestRemoteException e) {
			throw e;
		} catch (Exception e) {
			throw page.new SaveScriptAsException("");	 //$NON-NLS-1$
		} finally {
			// The monitor is closed on both success and failure.
			monitor.done();
		}
	}

}
