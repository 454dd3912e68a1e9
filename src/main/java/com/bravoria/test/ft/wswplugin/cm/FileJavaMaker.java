/*
 * Chooses which IFileContent wrapper handles a newly named file. It refreshes the workspace folder
 * that holds the path and looks up the file's resource. It returns a FileHelper when FileManager
 * reports the path as a helper within the file's project, a FileScript when a script definition
 * file exists for the resource, and a FileJava otherwise. A failed refresh or lookup becomes a
 * ClearCaseException built from the same formatted message.
 */
package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.cm.ClearCaseException;
import com.bravoria.test.ft.cm.IFileContent;
import com.bravoria.test.ft.cm.IFileMaker;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.PluginUtil;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * Create the apropiate <code>IFileContent</code> class for the given filename.
 */
public class FileJavaMaker implements IFileMaker {

    String m_sLocation;

    public IFileContent instantiate(String sNewName) {
        
        // Dropping the last segment leaves the parent folder, so "/proj/pkg/Script.java" becomes
        // "/proj/pkg".
        IPath newParent = new Path(sNewName).removeLastSegments(1);
        IResource source = RftUIPlugin.getContainerResource(newParent.toOSString());
        // Refresh the parent container so the new file is visible.
        try {
            source.refreshLocal(IResource.DEPTH_INFINITE, null);
        } catch(Exception e) {
            String sError = Message.fmt("wsw.filejavamaker", sNewName);
            throw new ClearCaseException(sError);
        }

 
        IResource rFile = RftUIPlugin.getFileResource(sNewName);
        if (rFile == null) {
            String sError = Message.fmt("wsw.filejavamaker", sNewName);
            throw new ClearCaseException(sError);
        }

        // get the project the file belongs to
		IProject project = rFile.getProject();
        // The helper check runs first, so a helper is never wrapped as a FileScript even when a
        // script definition exists for it.
        if (FileManager.isHelper(project.getLocation().toOSString(), sNewName)) {
            return new FileHelper(sNewName);
        }

        String fullPath =
            PluginUtil.getScriptDefinitionFromScriptResource(rFile);
        if (new File(fullPath).exists()) {
            return new FileScript(sNewName);
        }
        // Any file that is neither a helper nor backed by an existing script definition is treated
        // as plain Java.
        return new FileJava(sNewName);

    }
}
