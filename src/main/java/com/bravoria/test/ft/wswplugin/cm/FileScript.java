package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.cm.ClearCaseException;
import com.bravoria.test.ft.cm.IFileContent;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import java.io.File;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IImportDeclaration;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;

/**   Script file wrapper
 *
 *    This class handles renames of script files.
 */
public class FileScript implements IFileContent {
    IResource m_resource;

    public FileScript(String full_path) {
        // creating class from a full path
        m_resource = RftUIPlugin.getFileResource(full_path);
    }

	public FileScript(String folder, String fileName) {
        // creating class folder and file.
        m_resource = RftUIPlugin.getFileResource(folder+File.separator+fileName);
    }

    /**
     * Renames the class first, then the helper import. A CoreException from either step is
     * rethrown as a ClearCaseException, so a failure in the class rename also skips the import fix-up.
     */
    public void update(String oldName, String newName) {
        try {
            fixUpClassName(oldName,newName);
            fixUpImports(oldName,newName);
        }
        catch (CoreException models) {
            // report the failure to the caller
            throw new ClearCaseException(models.getMessage());
        }
    }


    // Fix ups after script rename...
    private void fixUpImports(String oldName, String newName)
        throws CoreException {
        // The matched import is prefix + "." + oldName + helper suffix. Each match gets a new
        // import built from newName, created next to the old one before the old one is deleted.
        ICompilationUnit unit = (ICompilationUnit) JavaCore.create(m_resource);
        // we want to fix up the the reference
        // to the old helper/script combination
        String oldPrefix = FileManager.getFileDataStoreLocation(2);
		String oldVALImportName = oldPrefix + "." + oldName;
		String suffix = FileManager.getHelperClassNameSuffix();
		
		// add suffix for old name
		oldVALImportName = oldVALImportName + suffix;
		IImportDeclaration found = null;
		
		// fix up imports and then delete
        IImportDeclaration imports[] = null;
        imports = unit.getImports();
        for (int i=0; i<imports.length;i++) {
			String name = imports[i].getElementName();
			if (name.equals(oldVALImportName)) {
				found = imports[i];
				try {
					// create new import
					String sNewName = oldPrefix + "." + newName + suffix;
					// A failure on one import is passed on to the caller.
					unit.createImport(sNewName, found,null);
					found.delete(true, null);
				} catch (CoreException exp) {
					throw exp;
				}
			}
		}
    }


    /**
     * Returns the text after the last period, or the whole name when there is no period. For
     * example, "a.b.Script1" gives "Script1".
     */
    private String scriptName2ClassName(String scriptName) {
	    // get the index of the last period in the script name
		int index = scriptName.lastIndexOf('.');
		// account for no extension
		if (index != -1) {
			String className =
				scriptName.substring(index + 1, scriptName.length());
			return className;
		}
		return scriptName;
    }
    
    /**
     * Rewrites only the first type whose simple name equals the old class name. The first
     * occurrence of the name after "class" is replaced, then the first name + suffix after
     * "extends". The rewritten type is created beside the old one before the old one is deleted.
     */
    private void fixUpClassName(String oldName, String newName)
        throws CoreException {
        ICompilationUnit unit = (ICompilationUnit) JavaCore.create(m_resource);

        IType allTypes[] = unit.getAllTypes();
        IType type = null;

	    String className = scriptName2ClassName(oldName);
	    String suffix = FileManager.getHelperClassNameSuffix();
		// find the matching class name
        boolean found = false;
		// The found flag stops the scan after the first match.
		for (int idx=0; !found && idx < allTypes.length; idx++) {
            StringBuffer sBuffSource =
                new StringBuffer(allTypes[idx].getSource());
			if (allTypes[idx].getElementName().equals(className)) {
			    
				// get the name of the script and extension
				String newClassName = scriptName2ClassName(newName);

				// fix up new class name
				int classIdx = sBuffSource.toString().indexOf("class");
				int classNameIdx =
					sBuffSource.toString().indexOf(className,classIdx + 1);
                sBuffSource.replace(
                	classNameIdx,
                    classNameIdx + className.length(),
                    newClassName);
				// fix up extends
				int extendsIdx =
					sBuffSource.toString().indexOf("extends");
				int extendsClassIdx =
					sBuffSource.toString().indexOf(
						className + suffix,
						extendsIdx + 1);
                sBuffSource.replace(
                	extendsClassIdx,
                    extendsClassIdx + className.length() + suffix.length(),
                    newClassName + suffix);

				unit.createType(sBuffSource.toString(),allTypes[idx], 
				                true,null);		
				allTypes[idx].delete(true,null);
				found = true;
			}
		}
	}
}
