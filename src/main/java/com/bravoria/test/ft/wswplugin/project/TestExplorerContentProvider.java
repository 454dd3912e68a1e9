/*
 * Supplies the test explorer tree. At the workspace level it lists projects that are closed, carry
 * the test or log nature, or can be converted into a datastore. Inside containers it filters
 * folders and files by the nature of their project, and in log projects it builds
 * FailedVerificationPoint and ScreenSnapshot items from each log folder's execution file. It also
 * listens for workspace resource changes and refreshes the viewer on the UI thread. The listener
 * is added on the first inputChanged and removed in dispose. fHasDatastores is recomputed as a
 * side effect of listing children and is read through hasDatastores.
 */
package com.bravoria.test.ft.wswplugin.project;

import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.services.LogManager;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.vp.impl.VPManager;
import com.bravoria.test.ft.wswplugin.PluginUtil;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.log.FailedVerificationPoint;
import com.bravoria.test.ft.wswplugin.log.ILogItem;
import com.bravoria.test.ft.wswplugin.log.ScreenSnapshot;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

@SuppressWarnings("rawtypes")
public class TestExplorerContentProvider implements ITreeContentProvider, IResourceChangeListener {
  /**
   * Set in inputChanged before the listener is registered, so resourceChanged always has a viewer
   * to refresh.
   */
  private Viewer viewer;
  /**
   * Reset by getElements and by the workspace branch, but only ever set to true in the container
   * branch, so its value reflects the most recent listing.
   */
  private boolean fHasDatastores = false;
  //Not used by getChildren; each log folder creates its own instance
  private ScreenSnapshot shot = new ScreenSnapshot();

  public TestExplorerContentProvider() {
    super();
  }

  public void dispose() {
    RftUIPlugin.getWorkspace().removeResourceChangeListener(this);
  }

  /**
   * The full listing; hasChildren uses the short form instead.
   */
  public Object[] getChildren(Object element) {
    return getChildren(element, true);
  }

  /**
   * With return_all false, the container branch stops after the first member that produced a
   * child; the workspace branch ignores the flag.
   */
  public Object[] getChildren(Object element, boolean return_all) {
    if (element instanceof IWorkspace) { //just the projects
      fHasDatastores = false;
      IProject[] projects = ((IWorkspace)element).getRoot().getProjects();
      List<IProject> testProjects = new ArrayList<IProject>();
      for (int i = 0; i < projects.length; i++) {
        // isOpen is tested first because asking a closed project for its nature fails; closed
        // projects are listed whatever they contain.
        if (!projects[i].isOpen() || hasNature(projects[i], "com.bravoria.test.ft.wswplugin.testnature") || hasNature(projects[i], "com.bravoria.test.ft.wswplugin.lognature"))
          testProjects.add(projects[i]);
        else 
        if (canBeRftProject(projects[i])) {
          // A project converted here is part of this result.
          if (addIfDatastore(projects[i]))
            testProjects.add(projects[i]);
        }
      }
      // Based on the closed, nature-carrying and converted projects found in this pass.
      fHasDatastores = testProjects.size() > 0;//return nothing if no test projects found
      // The flag is true exactly when at least one project was listed.
      return testProjects.toArray();

    } else
      if (element instanceof IContainer) {
        IContainer container = (IContainer)element;
        // An inaccessible container, such as a closed project, or a failed members() call yields
        // no children.
        if (!container.isAccessible())
          return new Object[0];
        List<Object> children = new ArrayList<Object>();
        IResource[] members;
        try {
          members = container.members();
        } catch (CoreException e) {
          return new Object[0];
        }
        IProject proj = null;
        for (int i = 0; i < members.length; i++) {
          IResource res = members[i];
          // Each member's own project decides the filtering, which is why a workspace root,
          // handled here as a container, can list projects of different natures.
          proj = res.getProject();        
          switch (res.getType()) {
            case IContainer.FOLDER :
              // In log projects a folder is shown only if LogManager finds a log at its file
              // system path; elsewhere every folder that is not special is shown.
              if (hasNature(proj, "com.bravoria.test.ft.wswplugin.lognature")) {
                String folderName = res.getLocation().toOSString();
                if (LogManager.hasLog(folderName)) {//display a folder only if it is a log
                  if (PluginUtil.isNotASpecialFolder(res))
                    children.add(res);
                }
              } else {
                if (PluginUtil.isNotASpecialFolder(res))
                  children.add(res);
              }

              break;
            case IContainer.PROJECT :
              // Open projects are handled as in the workspace branch, and each listed project also
              // sets the flag.
              if (proj.isOpen()) {
                if (hasNature(proj, "com.bravoria.test.ft.wswplugin.testnature") || hasNature(proj, "com.bravoria.test.ft.wswplugin.lognature")) {
                  fHasDatastores = true;
                  children.add(res);
                } else {
                  if (canBeRftProject(proj)) {
                    // Converted projects count toward fHasDatastores and are added to children
                    // in this pass.
                    if (addIfDatastore(proj)) {
                      fHasDatastores = true;
                      children.add(res);
                    }
                  }
                }
              } else {//closed projects must be added wether they have a datastore or not
                // Closed projects are listed without any datastore check.
                fHasDatastores = true;
                children.add(res);
              }
              break;
            case IResource.FILE :
              String name = res.getName();
              String lc = name.toLowerCase();
              // files we never want to see.
              
              if (hasNature(proj, "com.bravoria.test.ft.wswplugin.testnature")) {              
                // When the flag ends up true, the .java file is hidden because its generated
                // sibling exists.
                boolean showJava = false;
                if (lc.endsWith(".java")) {
                  // hide *.java scripts whose sibling generated java-model exists
                  String pathName = res.getLocation().toOSString();
                  // Because the index is lastIndexOf(".")+1, the dot is kept: ".../Script1.java"
                  // becomes ".../Script1." followed by the suffix.
                  String modelName = pathName.substring(0, pathName.lastIndexOf(".") + 1) + FileManager.getFileSuffix(41);
                  if (new File(modelName).exists()) {
                    showJava = true;
                  }
                }
                // The rest of the listed names and extensions never appear in test projects,
                // whatever the nature of the file.
                if (!lc.equals(".classpath") && !lc.equals(".gitignore") && !lc.equals(".project") && !lc.equals(".cc_meta") 
                        && !lc.equals(".cdtproject") && !lc.endsWith(".class") && !lc.endsWith(".contrib") && !lc.contains(".keep") && !lc.endsWith(".orig")
                        && !lc.endsWith(".csv.metadata") && !lc.endsWith(".rftdp") && !lc.equals("options.rftdval") && !lc.endsWith(".testsuite") && !showJava) {
                  children.add(res);
                }
              } else
              if (hasNature(proj, "com.bravoria.test.ft.wswplugin.lognature")) {
                //in the Logs project, only log files should be visible
                if ((res.getParent() instanceof IFolder) && (res.getParent().getParent() instanceof IProject)) {
                  IFolder folder = (IFolder)res.getParent();
                  String folderName = folder.getLocation().toOSString();
                  if (lc.endsWith(".act.rftvp")) {
                    children.add(res);
                  } else
                    if (lc.equals("rational_ft_screensnapshot.jpg")) {
                      children.add(res);
                    } else
                      if (lc.endsWith(".execution")) {
                        try {
                          // For each actual verification point file in the folder, an item is
                          // added whose parent is the log folder and whose name comes from that
                          // file.
                          boolean hasActualVP = VPManager.hasActualVP(folderName);
                          if (hasActualVP) {
                            String[] vps = VPManager.getActualVPs(folderName);
                            for (int j = 0; j < vps.length; j++) {
                              FailedVerificationPoint fvp = new FailedVerificationPoint();
                              fvp.setParent(folder);
                              fvp.setName(VPManager.getVPNameFromActual(vps[j]));
                              fvp.setFileName(vps[j]);
                              children.add(fvp);
                            }
                          }
                          // add a ScreenSnapshot entry if any annotations subfolder
                          // holds a screen snapshot
                          File folderFile = new File(folderName + File.separator + "annotations");
                          File[] folders = folderFile.listFiles();
                          boolean hasScreenSnapshot = false;
                          FilenameFilter ff = new FilenameFilter() {
                            public boolean accept(File dir, String name) {
                              return name.toLowerCase().equals("rational_ft_screensnapshot.jpg");
                            }
                          };
                          // listFiles returns null when the annotations folder is missing, which
                          // is treated as having no subfolders.
                          int foldersLength = folders != null ? folders.length : 0;
                          for (int j = 0; j < foldersLength; j++) {
                            // However many subfolders contain a snapshot, the folder gets a single
                            // ScreenSnapshot entry.
                            if (folders[j].isDirectory() && folders[j].listFiles(ff).length > 0) {
                              hasScreenSnapshot = true;
                            }
                          }
                          if (hasScreenSnapshot) {
                            // Each log folder gets its own object, whose parent is that folder.
                            ScreenSnapshot shot = new ScreenSnapshot();
                            shot.setParent(folder);
                            children.add(shot);
                          }
                        } catch (Throwable e) {
                          // A failure is only logged, and items added before it remain in the
                          // result.
                          new FtDebug("exec").stackTrace("***** Execution file processing failure", e, 0);
                        }

                      }
                }
              }
              break;
          }
          // This break leaves the member loop, not the switch, and it is what lets hasChildren
          // stop after the first child it finds.
          if (!return_all && (children.size() > 0)) {
            break;
          }
          
        }
        return children.toArray();
      }
    // Log items and any other element have no children.
    return new Object[0];
  }

  public Object[] getElements(Object element) {
    // The flag is cleared so that the listing that follows decides it from scratch.
    fHasDatastores = false;
    return getChildren(element);
  }

  /**
   * The parent of a synthesized log item is the log folder set on it when it was built.
   */
  public Object getParent(Object element) {
    if (element instanceof IResource)
      return ((IResource)element).getParent();
    else
      if (element instanceof ILogItem)
        return ((ILogItem)element).getParent();
      else
        return null;
  }

  public boolean hasChildren(Object element) {
    if (getChildren(element, false).length > 0)
      return true;
    return false;
  }

  public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
    //used in 'resourceChanged'
    this.viewer = viewer;
    // The listener is registered only on the first input, so later changes of input keep that
    // single registration until dispose.
    if (oldInput == null) {
      RftUIPlugin.getWorkspace().
      addResourceChangeListener(this);
    }
  }

  public void resourceChanged(IResourceChangeEvent event) {
    // syncExec makes the notifying thread wait until the refresh has run on the display thread.
    RftUIPlugin.getDisplay(null).syncExec(new Runnable() {
      public void run() {
        viewer.refresh();
      }
    });
  }

  /**
   * A CoreException, raised for a closed or missing project, is taken to mean the nature is
   * absent.
   */
  private boolean hasNature(IProject proj, String nature) {
    try {
      return proj.hasNature(nature);
    } catch (CoreException e) {
      return false;
    }
  }

  public boolean hasDatastores() {
    return this.fHasDatastores;
  }

  public boolean canBeRftProject(IProject project) {
    String datastore = project.getLocation().toOSString();
    if (datastore != null && datastore != "") {
      return DatastoreDefinition.isValidDatastore(datastore);
    }
    return false;
  }

  /**
   * Creates a datastore at the project's location with no progress monitor; any exception counts
   * as false, and the project is then left out of the listing.
   */
  public boolean addIfDatastore(IProject proj) {
    try {
      return Datastore.createDatastore(proj.getLocation(), proj, null, false, false);
    } catch (Exception e) {
      return false;
    }
  }
}
