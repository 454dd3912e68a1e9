/*
 * Feeds a tree viewer with the workspace's test projects and the scripts, libraries, maps,
 * datasets, logs and folders inside them, filtered by the show flags set at construction.
 * getChildren does all the work: for the workspace it lists the qualifying projects and records
 * whether any were found, and for a container it sorts each member by resource type. getElements
 * and hasChildren both delegate to it. The provider registers itself as a workspace resource
 * listener on first input and removes itself in dispose.
 */
package com.bravoria.test.ft.wswplugin.providers;

import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.services.LogManager;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.wswplugin.PluginUtil;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class ContainerContentProvider implements ITreeContentProvider, IResourceChangeListener {
	/**
	 * When non-null, restricts project listings to this one project; the dpName filter reads its
	 * location, so it must be set whenever dpName is.
	 */
	private IProject project = null;
	private boolean showScripts;
	private boolean showMaps;
	private boolean showLibraries;
	private boolean showDatapools;
	private boolean showLog;
	private boolean showLogFolder;
	private boolean fHasDatastores = false;
	/**
	 * Full path of a datapool; when set, only scripts whose dataset resolves to exactly this path
	 * are shown.
	 */
	private String dpName;

	public ContainerContentProvider(boolean showScripts, boolean showMaps, boolean showLibraries, boolean showDatapools) {
		this.showScripts = showScripts;
		this.showMaps = showMaps;
		this.showLibraries = showLibraries;
		this.showDatapools = showDatapools;
		this.showLog = false;
		this.showLogFolder = false;
	}

	public ContainerContentProvider(boolean showScripts, boolean showMaps, boolean showLibraries, boolean showDatapools, boolean showLog, boolean showLogFolder) {
		this.showScripts = showScripts;
		this.showMaps = showMaps;
		this.showLibraries = showLibraries;
		this.showDatapools = showDatapools;
		this.showLog = showLog;
		this.showLogFolder = showLogFolder;
	}

	public ContainerContentProvider(IProject project, boolean showScripts, boolean showMaps, boolean showLibraries, boolean showDatapools) {
		this.project = project;
		this.showScripts = showScripts;
		this.showMaps = showMaps;
		this.showLibraries = showLibraries;
		this.showDatapools = showDatapools;
		this.showLog = false;
		this.showLogFolder = false;
	}

	public ContainerContentProvider(IProject project, boolean showScripts, boolean showMaps, boolean showLibraries, boolean showDatapools, boolean showLog, boolean showLogFolder) {
		this.project = project;
		this.showScripts = showScripts;
		this.showMaps = showMaps;
		this.showLibraries = showLibraries;
		this.showDatapools = showDatapools;
		this.showLog = showLog;
		this.showLogFolder = showLogFolder;
	}

	/**
	 * Script-only view that keeps only the scripts whose dataset name, joined to the project
	 * location, equals dpName.
	 */
	public ContainerContentProvider(IProject project, String dpName) {
		this.project = project;
		this.dpName = dpName;
		this.showScripts = true;
		this.showMaps = false;
		this.showLibraries = false;
		this.showDatapools = false;
		this.showLog = false;
		this.showLogFolder = false;
	}

	public void dispose() {
		RftUIPlugin.getWorkspace().removeResourceChangeListener(this);
	}

	public Object[] getChildren(Object element) {
		if (element instanceof IWorkspace) {
			try {
				// Reset first, so that a CoreException thrown mid-loop leaves it false instead of
				// keeping the previous result.
				fHasDatastores = false;
				IProject[] projects = ((IWorkspace)element).getRoot().getProjects();
				List testProjects = new ArrayList();
				for (int i = 0; i < projects.length; i++) {
					if (projects[i].isOpen()) {
						// A project with the test nature always qualifies, while a log-nature
						// project qualifies only when showLog is set.
						if (projects[i].hasNature("com.bravoria.test.ft.wswplugin.testnature") || (projects[i].hasNature("com.bravoria.test.ft.wswplugin.lognature") && showLog)) {
							if (project == null) {
								testProjects.add(projects[i]);
							} else if (project.equals(projects[i])) {
								testProjects.add(projects[i]);
							}
						}
					}
				}
				fHasDatastores = testProjects.size() > 0;
				return testProjects.toArray();
			} catch (CoreException e) {}
		} else if (element instanceof IContainer) {
			IContainer container = (IContainer)element;
			if (container.isAccessible()) {
				try {
					boolean addChild;
					List children = new ArrayList();
					// A CoreException anywhere below, including one from hasNature, discards the
					// children gathered so far and falls through to the empty array.
					IResource[] members = container.members();
					IResource res;
					IProject proj = null;
					for (int i = 0; i < members.length; i++) {
						res = members[i];
						switch (res.getType()) {
							case IResource.FILE :
								addChild = false;
								boolean showJava = true;
								if (PluginUtil.isScript(res) && showScripts) {
									// hide the Java script when a model file with the same base name exists
									String pathName = res.getLocation().toOSString();
									// Keeps the path up to and including its last dot and appends
									// the suffix FileManager gives for code 41, so only the
									// extension changes; a path with no dot gives -1 + 1 = 0 and
									// leaves the bare suffix.
									String modelName = pathName.substring(0, pathName.lastIndexOf(".") + 1) + FileManager.getFileSuffix(41);
									if (new File(modelName).exists())  {
										showJava = false;
									}
								}if (PluginUtil.isVisualScript(res) && showScripts) {
									if (dpName != null) {
										String datastore = project.getLocation().toOSString();
										String scriptName = RftUIPlugin.getScriptName(res);
										// Each candidate script loads its ScriptDefinition from
										// disk, so the datapool filter costs one load per script.
										ScriptDefinition scriptDef = ScriptDefinition.load(datastore, scriptName);
										String scriptDpName = scriptDef.getDatasetName();
										if (scriptDpName != null) {
											String scriptDpFullName = new File(datastore,scriptDpName).getPath();
											if (scriptDpFullName.equals(dpName)) {
												addChild = true;										
											}											
										}
									} else {
										addChild = true;
									}
								} else if (PluginUtil.isScript(res) && showScripts && showJava) {
									if (dpName != null) {
										String datastore = project.getLocation().toOSString();
										String scriptName = RftUIPlugin.getScriptName(res);
										ScriptDefinition scriptDef = ScriptDefinition.load(datastore, scriptName);
										String scriptDpName = scriptDef.getDatasetName();
										if (scriptDpName != null) {
											String scriptDpFullName = new File(datastore,scriptDpName).getPath();
											if (scriptDpFullName.equals(dpName)) {
												addChild = true;										
											}											
										}
									} else {
										addChild = true;
									}
								} else if (PluginUtil.isLibrary(res) && showLibraries) {
									addChild = true;
								} else if (PluginUtil.isProperties(res) && showLibraries) {
									addChild = true;
								} else if (PluginUtil.isMap(res) && showMaps) {
									addChild = true;
								} else if (PluginUtil.isDataset(res) && showDatapools) {
									addChild = true;
								}

								if (addChild) {
									children.add(res);
								}
								break;
							case IResource.FOLDER :
								proj = res.getProject();

									// Inside a log-nature project listed with logs, a folder
									// holding a log appears only when showLogFolder is set, any
									// other folder always appears, and the special-folder test is
									// skipped.
									if (proj.hasNature("com.bravoria.test.ft.wswplugin.lognature") && showLog) {
										String folderName = res.getLocation().toOSString();
										if (LogManager.hasLog(folderName)) {
											if (showLogFolder) {
												children.add(res);
											}
										} else {
											children.add(res);
										}

										break;
									} else if (PluginUtil.isNotASpecialFolder(res)) {
										children.add(res);
									}
								break;
							case IResource.PROJECT :
								proj = (IProject)res;
								// Applies the same qualifying rule as the workspace branch, for
								// when the container is the workspace root.
								if (proj.isOpen() && (proj.hasNature("com.bravoria.test.ft.wswplugin.testnature") || (proj.hasNature("com.bravoria.test.ft.wswplugin.lognature") && showLog))) {
									if (project == null) {
										children.add(res);
									} else if (project.equals(proj)) {
										children.add(res);
									}
								}
								break;
							default :

						}
					}
					return children.toArray();
				} catch (CoreException e) {}
			}
		}
		// Returned for elements that are not containers, for inaccessible containers, and after
		// any CoreException.
		return new Object[0];
	}

	public Object[] getElements(Object element) {
		return getChildren(element);
	}

	public Object getParent(Object element) {
		if (element instanceof IResource) {
			return ((IResource)element).getParent();
		}
		return null;
	}

	public boolean hasChildren(Object element) {
		// Runs a full getChildren, including any script definition loads, only to test whether the
		// result is empty.
		if (getChildren(element).length > 0) {
			return true;
		}
		return false;
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// Registers only on the first input; later input changes keep the single registration,
		// which dispose removes.
		if (oldInput == null) {
			RftUIPlugin.getWorkspace().addResourceChangeListener(this);
		}
	}

	public void resourceChanged(IResourceChangeEvent event) {
	}
	public boolean hasDatastores() { return this.fHasDatastores;}
}
