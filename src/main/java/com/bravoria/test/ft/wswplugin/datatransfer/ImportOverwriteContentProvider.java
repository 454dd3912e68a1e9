/*
 * Supplies a viewer with the workspace files that an import would overwrite. The constructor
 * fetches the list of matching OS paths once from ImportHelper. getElements then walks the input
 * container recursively, descending only into folders PluginUtil.isNotASpecialFolder accepts, and
 * keeps each file whose location equals an entry ignoring case. In log-store projects a matching
 * file is kept only if it is the log file LogManager reports for its folder.
 */
package com.bravoria.test.ft.wswplugin.datatransfer;

import com.bravoria.test.ft.services.LogManager;
import com.bravoria.test.ft.services.ide.datatransfer.ImportHelper;
import com.bravoria.test.ft.wswplugin.PluginUtil;
import com.bravoria.test.ft.wswplugin.log.Logstore;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content provider listing the workspace files an import would overwrite.
 */

public class ImportOverwriteContentProvider implements IStructuredContentProvider
{
    /**
     * Fixed for the life of the provider, which is why inputChanged has nothing to refresh.
     */
    private String[] filesToOverwrite;

    public ImportOverwriteContentProvider(String project, String zipFile) {

        filesToOverwrite = ImportHelper.getMatchingDataTransferFiles(project, zipFile);
    }

    public void dispose() {}

    /**
     * Any input other than a container, including null, yields an empty array.
     */
    public Object[] getElements(Object element) {
        List<IResource> elements = new ArrayList<IResource>();
        if (element instanceof IContainer) {
            getElements(element, elements);
            return elements.toArray();
        }
        else
            return new Object[0];
    }

    private void getElements(Object element, List<IResource> elements) {
        if (element instanceof IContainer) {
            IContainer container = (IContainer) element;

            // Closed or missing containers are skipped; a CoreException from members drops that
            // container's subtree and the walk continues with the rest.
            if (container.isAccessible()) {
                try {
                    IResource[] members = container.members();
                    for (int i = 0; i < members.length; i++) {
                        IResource res = members[i];
                        if (res.getType() == IResource.FILE) {
                            String filePath = res.getLocation().toOSString();
                            for (int j = 0; j < filesToOverwrite.length; j++) {

                                if (filesToOverwrite[j].equalsIgnoreCase(filePath)) {

                                    if (Logstore.isLogstore(res.getProject())) {

                                        String logName = LogManager.getLogFile(res.getParent().getLocation().toOSString());
                                        if (logName.equals(res.getLocation().toOSString()))
                                            elements.add(res);
                                    }
                                    else
                                        elements.add(res);

                                    // The inner loop stops at the first matching path, even when
                                    // the log check rejected the file.
                                    break;
                                }
                            }
                        }
                        else if (PluginUtil.isNotASpecialFolder(res))
                            getElements(res, elements);
                    }
                }
                catch (CoreException e) {/*ignore and continue*/
                }
            }
        }
    }

    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}

    /**
     * Anything other than an IResource counts as not deleted.
     */
    public boolean isDeleted(Object element) {
        if (element instanceof IResource)
            return !((IResource) element).exists();
        else
            return false;
    }
}
